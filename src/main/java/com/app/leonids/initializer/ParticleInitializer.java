package com.app.leonids.initializer;

import com.app.leonids.Particle;

import java.util.Random;

/**
 * A ParticleInitializer is used to initialize each particle state. 
 * The order of initializers is important.
 */
public interface ParticleInitializer {

	/**
	 * Initializers that write the same field, such as rotation, overwrite earlier ones.
	 */
	void initialize(Particle p, Random r);
}
