package ui.widget.anim.interpolator;

import android.view.animation.Interpolator;

/**
 * Ease-in-out: starts slowly, speeds up through the middle and slows into the end (a half cosine
 * wave from 0 to 1). Input outside 0..1 is held at the ends.
 */
public class EaseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float t = Math.max(0f, Math.min(1f, input));
        return (float) (1 - Math.cos(Math.PI * t)) / 2f;
    }
}
