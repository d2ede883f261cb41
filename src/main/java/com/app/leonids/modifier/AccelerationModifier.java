package com.app.leonids.modifier;

import com.app.leonids.Particle;

/**
 * This modifier is in charge of increasing the particles velocity while it in alive.
 */
public class AccelerationModifier implements ParticleModifier {

	private float accelX;
	private float accelY;
	
	public AccelerationModifier(float accel, float direction) {
		// Direction is in degrees, e.g. accel 2 at 90 gives accelX near 0 and accelY 2.
		double dir = (float) (direction * Math.PI/180);
		accelX = (float) (accel * Math.cos(dir));
		accelY = (float) (accel * Math.sin(dir));
	}
	
	@Override
	public void update(Particle particle, long miliseconds) {
		// The offset grows with the square of the time, e.g. 10 ms with accelY 2 adds 200.
		particle.x += accelX * miliseconds * miliseconds;
		particle.y += accelY * miliseconds * miliseconds;
	}
}
