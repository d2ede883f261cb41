package com.app.leonids.initializer;

import com.app.leonids.Particle;

import java.util.Random;

/**
 * This life initializer gives particles a random life.<br>
 */
public class LifeInitializer implements ParticleInitializer {
	
    private float minLife;
    private float maxLife;

    /**
     * Create an initializer specifying a life interval.
     * @param minLife the minLife of the interval. 
     * All particles will have a life superior to minLife.
     * @param maxLife the maxLife of the interval. 
     * All particles will have a life inferior to maxLife.
     */
    public LifeInitializer(float minLife, float maxLife) {
    	this.minLife = minLife;
    	this.maxLife = maxLife;
	}
    
	@Override
	public void initialize(Particle particle, Random r) {
        // nextFloat in [0, 1) puts life in [minLife, maxLife), e.g. 1000 and 3000 with a draw of
        // 0.5 give 2000.
        particle.life = minLife + r.nextFloat() * (maxLife - minLife);
	}
}
