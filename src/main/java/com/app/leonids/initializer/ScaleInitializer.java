package com.app.leonids.initializer;

import com.app.leonids.Particle;

import java.util.Random;

/**
 * This scale initializer gives particles a random initial scale.<br>
 */
public class ScaleInitializer implements ParticleInitializer {
	
    private float minScale;
    private float maxScale;

    /**
     * Create an initializer specifying a scale interval.
     * @param minScale the minScale of the interval. 
     * All particles will have a scale superior to minScale.
     * @param maxScale the maxScale of the interval. 
     * All particles will have a scale inferior to maxScale.
     */
    public ScaleInitializer(float minScale, float maxScale) {
    	this.minScale = minScale;
    	this.maxScale = maxScale;
	}
    
	@Override
	public void initialize(Particle particle, Random r) {
        // Scale falls in [minScale, maxScale). Equal bounds give a fixed scale, and reversed
        // bounds give values in (maxScale, minScale].
        particle.scale = minScale + r.nextFloat() * (maxScale - minScale);
	}
}
