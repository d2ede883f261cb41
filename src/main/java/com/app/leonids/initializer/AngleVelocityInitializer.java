package com.app.leonids.initializer;

import com.app.leonids.Particle;

import java.util.Random;

/**
 * This velocity initializer gives particles an initial velocity of a random speed in a range, and at a random angle in another range.<br>
 */
public class AngleVelocityInitializer implements ParticleInitializer {

	private float minSpeed;
	private float maxSpeed;

	private int minAngle;
	private int maxAngle;

	/**
	 * Create an initializer specifying a speed interval and an angle interval.
	 * @param minSpeed the minSpeed of the speed interval. 
	 * All particles will have a speed superior to minSpeed.
	 * @param maxSpeed the maxSpeed of the speed interval. 
	 * All particles will have a speed inferior to maxSpeed.
	 * @param minAngle the minAngle of the angle interval (in degrees). 
	 * All particles will be emitted at an angle superior to minAngle.
	 * @param maxAngle the maxAngle of the angle interval (in degrees). 
	 * All particles will be emitted at an angle inferior to maxAngle.
	 */
	public AngleVelocityInitializer(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
		this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
		this.minAngle = minAngle;
		this.maxAngle = maxAngle;

		// Negative angles are raised by whole turns. Angles of 360 or more are left as they are.
		while(this.minAngle < 0){
			this.minAngle += 360;
		}

		while(this.maxAngle < 0){
			this.maxAngle += 360;
		}
		
		// Swapping keeps maxAngle - minAngle non-negative for nextInt, e.g. -90 and 90 become 270
		// and 90, then 90 and 270.
		if(this.minAngle > this.maxAngle){
			int tmp = this.minAngle;
			this.minAngle = this.maxAngle;
			this.maxAngle = tmp;
		}
	}

	@Override
	public void initialize(Particle particle, Random r) {
		float speed = minSpeed + r.nextFloat() * (maxSpeed - minSpeed);

		int randAngle = minAngle;
		if(maxAngle != minAngle){
			// Angle is in [minAngle, maxAngle). Equal bounds skip nextInt, which rejects zero.
			randAngle +=  r.nextInt(maxAngle - minAngle);
		}
		double angleInRad = Math.toRadians(randAngle);
		particle.velocityX = (float) (speed * Math.cos(angleInRad));
		particle.velocityY = (float) (speed * Math.sin(angleInRad));

		// Rotation is the emission angle plus 90, so a particle sent at 0 degrees gets rotation
		// 90.
		particle.rotation = 90 + randAngle;
	}

}
