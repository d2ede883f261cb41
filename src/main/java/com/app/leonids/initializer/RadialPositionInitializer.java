package com.app.leonids.initializer;

import com.app.leonids.Particle;

import java.util.Random;

/**
 * This position initializer gives particles a random initial position contained in a radial area.<br>
 */
public class RadialPositionInitializer implements ParticleInitializer {
	
    private float minRadius;

    private float maxRadius;

    private int minAngle;

    private int maxAngle;

    /**
     * Create an initializer specifying a radial area.
     * @param minRadius the minRadius of the area. 
     * All particles will be spanned at a distance from origin superior to minRadius.
     * @param maxRadius the maxRadius of the area. 
     * All particles will be spanned at a distance from origin inferior to maxRadius.
     * @param minAngle the minAngle of the area. 
     * All particles will be spanned at an angle to origin superior to minAngle.
     * @param maxAngle the maxAngle of the area. 
     * All particles will be spanned at an angle to origin inferior to maxAngle.
     */
    public RadialPositionInitializer(float minRadius, float maxRadius, int minAngle, int maxAngle) {
    	this.minRadius = minRadius;
    	this.maxRadius = maxRadius;
    	this.minAngle = minAngle;
    	this.maxAngle = maxAngle;
	}
    
	@Override
	public void initialize(Particle particle, Random r) {
        // Angle is a whole degree in [minAngle, maxAngle). Equal bounds skip the draw, and a
        // maxAngle below minAngle makes nextInt throw.
        int angle = minAngle;
        if(maxAngle != minAngle){
            angle += r.nextInt(maxAngle - minAngle);
        }
        // Degrees to radians, e.g. 90 becomes about 1.571.
        float angleInRad = (float) (angle * Math.PI/180);
        // nextFloat is in [0, 1), so radius lands in [minRadius, maxRadius).
        float radius = minRadius + r.nextFloat() * (maxRadius - minRadius);
        // The polar point goes to speedX and speedY, e.g. radius 10 at 90 degrees gives about 0
        // and 10.
        particle.speedX = (float) (radius * Math.cos(angleInRad));
        particle.speedY = (float) (radius * Math.sin(angleInRad));
	}
}
