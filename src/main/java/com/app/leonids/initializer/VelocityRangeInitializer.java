package com.app.leonids.initializer;

import com.app.leonids.Particle;

import java.util.Random;

/**
 * This velocity initializer gives particles a random initial velocity within an x range and a y range.<br>
 */
public class VelocityRangeInitializer implements ParticleInitializer {
	
    private float minVelocityX;

    private float maxVelocityX;

    private float minVelocityY;
    
    private float maxVelocityY;
    
    /**
     * Create an initializer specifying velocity ranges.
     * @param minVelocityX the minimum velocity in x direction.
     * @param maxVelocityX the maximum velocity in x direction.
     * @param minVelocityY the minimum velocity in y direction.
     * @param maxVelocityY the maximum velocity in y direction.
     */
    public VelocityRangeInitializer(float minVelocityX, float maxVelocityX, float minVelocityY, float maxVelocityY) {
    	this.minVelocityX = minVelocityX;
    	this.maxVelocityX = maxVelocityX;
    	this.minVelocityY = minVelocityY;
    	this.maxVelocityY = maxVelocityY;
	}
    
	@Override
	public void initialize(Particle particle, Random random) {
        // The axes are drawn independently, so velocities fill a rectangle, not a disc. X takes
        // the first draw and Y the second, and reversed bounds also work.
        particle.velocityX = minVelocityX + random.nextFloat() * (maxVelocityX - minVelocityX);
        particle.velocityY = minVelocityY + random.nextFloat() * (maxVelocityY - minVelocityY);
	}
}
