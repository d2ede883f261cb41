/*
 * Sets a particle's scale on each update from the time passed in: the initial factor before
 * startMillis, the final factor after endMillis, and a straight-line blend between them inside
 * that window.
 */
package com.app.leonids.modifiers;

import com.app.leonids.Particle;
import com.app.leonids.modifier.ParticleModifier;

/**
 * Scales particles linearly from one factor to another between two points of their life.
 */
public class ScaleModifier implements ParticleModifier {
    private final float initialScale;
    private final float finalScale;
    private final long startMillis;
    private final long endMillis;

    public ScaleModifier(float initialScale, float finalScale, long startMillis, long endMillis) {
        this.initialScale = initialScale;
        this.finalScale = finalScale;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public void update(Particle particle, long time) {
        if (time < startMillis) {
            particle.scale = initialScale;
        } else if (time > endMillis) {
            particle.scale = finalScale;
        } else {
            // The fraction runs from 0 to 1 across the window; for example, with start 100, end
            // 300 and time 200 it is 0.5, so scaling from 1 to 3 gives 2.
            float fraction = (float) (time - startMillis) / (endMillis - startMillis);
            particle.scale = initialScale + (finalScale - initialScale) * fraction;
        }
    }
}
