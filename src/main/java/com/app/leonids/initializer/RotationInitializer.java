package com.app.leonids.initializer;

import com.app.leonids.Particle;

import java.util.Random;

/**
 * This rotation initializer gives particles a random initial rotation.<br>
 */
public class RotationInitializer implements ParticleInitializer {
	
    private int minRotation;
    private int maxRotation;

    /**
     * Create an initializer specifying a rotation interval.
     * @param minRotation the minRotation of the interval. 
     * All particles will have a rotation superior to minRotation.
     * @param maxRotation the maxRotation of the interval. 
     * All particles will have a rotation inferior to maxRotation.
     */
    public RotationInitializer(int minRotation, int maxRotation) {
    	this.minRotation = minRotation;
    	this.maxRotation = maxRotation;
	}
    
	@Override
	public void initialize(Particle particle, Random r) {
		// Equal bounds must skip nextInt, which throws for a bound of zero.
		if(minRotation == maxRotation){
			particle.rotation = minRotation;
			return;
		}
        // Result is in [minRotation, maxRotation - 1], e.g. 0 and 360 give 0 to 359. A maxRotation
        // below minRotation throws.
        particle.rotation = minRotation + r.nextInt(maxRotation - minRotation);
	}
}
