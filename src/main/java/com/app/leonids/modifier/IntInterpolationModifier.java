package com.app.leonids.modifier;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.app.leonids.Particle;

/**
 * This modifier interpolates between two int values.<br>
 */
public class IntInterpolationModifier implements ParticleModifier {

	private int startValue;
	private int endValue;
	
	private long startTime;
	private long endTime;
	
	private float duration;
	private float valueRange;
	
	private Interpolator interpolator;

	/** Effectively initialize the inner state of the interpolation modifier */
	private void initialize(int startValue, int endValue, long startTime, long endTime) {
		this.startValue = startValue;
		this.endValue = endValue;
		this.startTime = startTime;
		this.endTime = endTime;
		// Kept as a float so the progress division is done in floating point.
		this.duration = endTime - startTime;
		this.valueRange = endValue - startValue;
	}

	/**
	 * @param startValue the value the modifier will give for particles for all times before startTime
	 * @param endValue the value the modifier will give for particles for all times after endTime
	 * @param startTime the time from which the modifier modifies particles.
	 * @param endTime the time until which the modifier interpolates between startValue and endValue
	 */
	public IntInterpolationModifier(int startValue, int endValue, long startTime, long endTime) {
		initialize(startValue, endValue, startTime, endTime);
		interpolator = new LinearInterpolator();
	}

	/**
	 * 
	 * @param startValue the value the modifier will give for particles for all times before startTime
	 * @param endValue the value the modifier will give for particles for all times after endTime
	 * @param startTime the time from which the modifier modifies particles.
	 * @param endTime the time until which the modifier interpolates between startValue and endValue
	 * @param interpolator the interpolator which will do the interpolation between startValue and endValue
	 */
	public IntInterpolationModifier(int startValue, int endValue, long startTime, long endTime, Interpolator interpolator) {
		initialize(startValue, endValue, startTime, endTime);
		this.interpolator = interpolator;
	}

	@Override
	public void update(Particle particle, long time) {
		// Times equal to startTime or endTime take the interpolation branch, with fractions 0 and
		// 1.
		if (time < startTime) {
			particle.alpha = startValue;
		} else if (time > endTime) {
			particle.alpha = endValue;
		} else {
			// E.g. startTime 0, endTime 1000 and time 250 give 0.25. Linear from 255 to 0 then
			// yields 191.25.
			float interpolation = interpolator.getInterpolation((time-startTime) * 1f / duration);
			// The cast truncates toward zero, so 191.25 becomes 191, stored in alpha.
			particle.alpha = (int) (startValue + interpolation * valueRange);
		}
	}
}
