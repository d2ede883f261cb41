package com.app.leonids.modifier;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.app.leonids.Particle;

/**
 * This modifier interpolates between two float values.<br>
 */
public class FloatInterpolationModifier implements ParticleModifier {

	private float startValue;
	private float endValue;
	
	private long startTime;
	private long endTime;
	
	/**
	 * Unlike the int modifier, duration is a long here.
	 */
	private long duration;
	private float valueRange;
	
	private Interpolator interpolator;

	/** Effectively initialize the inner state of the interpolation modifier */
	private void initialize(float startValue, float endValue, long startTime, long endTime) {
		this.startValue = startValue;
		this.endValue = endValue;
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration = endTime - startTime;
		this.valueRange = endValue - startValue;
	}

	/**
	 * @param startValue the value the modifier will give for particles for all times before startTime
	 * @param endValue the value the modifier will give for particles for all times after endTime
	 * @param startTime the time from which the modifier modifies particles.
	 * @param endTime the time until which the modifier interpolates between startValue and endValue
	 */
	public FloatInterpolationModifier(float startValue, float endValue, long startTime, long endTime) {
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
	public FloatInterpolationModifier(float startValue, float endValue, long startTime, long endTime, Interpolator interpolator) {
		initialize(startValue, endValue, startTime, endTime);
		this.interpolator = interpolator;
	}

	@Override
	public void update(Particle particle, long time) {
		// Before startTime and after endTime the value is held at the matching end point.
		if (time < startTime) {
			particle.life = startValue;
		} else if (time > endTime) {
			particle.life = endValue;
		} else {
			// The elapsed time is cast to float first. With long division, 250 / 1000 would be 0,
			// and every time inside the range would yield startValue.
			float interpolation = interpolator.getInterpolation(((float) (time - startTime)) / duration);
			// The result is written to life, e.g. 1 to 0 at fraction 0.25 gives 0.75.
			particle.life = startValue + interpolation * valueRange;
		}
	}
}
