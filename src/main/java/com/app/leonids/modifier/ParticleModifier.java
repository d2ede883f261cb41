package com.app.leonids.modifier;

import com.app.leonids.Particle;

/**
 * Modifies the particle state over its lifetime
 */
public interface ParticleModifier {
	
	/**
	 * Time is in milliseconds. Interpolation modifiers compare it with their start and end times.
	 */
	void update(Particle particle, long deltaTimeInMillis);
}
