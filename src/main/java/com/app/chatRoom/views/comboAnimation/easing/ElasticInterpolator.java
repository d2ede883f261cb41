/*
 * Maps animation progress to an elastic curve whose swing overshoots and oscillates inside a
 * power-of-two envelope, in one of three modes fixed at construction. getInterpolation dispatches
 * on the mode to easeIn, easeOut or easeInOut. Each of these pins input 0 to 0 and input of 1 or
 * more to 1, uses a default period when period is 0, and raises any amplitude below 1 to 1.
 */
package com.app.chatRoom.views.comboAnimation.easing;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    public enum EasingMode {
        IN, OUT, INOUT
    }

    /**
     * Multiplies time in the power-of-two envelope, so the envelope spans 2^-10 to 2^0 across the
     * animation.
     */
    public static final float EXPONENT_SCALE = 10f;

    private EasingMode mode;
    private float period;
    private float amplitude;

    public ElasticInterpolator(EasingMode mode, float amplitude, float period) {
        super();
        this.mode = mode;
        this.amplitude = amplitude;
        this.period = period;
    }

    @Override
    public float getInterpolation(float input) {

        // A null mode matches no branch and yields 0 for every input.
        if (mode == EasingMode.IN) {
            return (easeIn(input, amplitude, period));
        } else if (mode == EasingMode.OUT) {
            return (easeOut(input, amplitude, period));
        } else if (mode == EasingMode.INOUT) {
            return (easeInOut(input, amplitude, period));
        }
        return 0f;

    }

    private float easeIn(float time, float amplitude, float period) {
        float a = amplitude;
        float s;
        if (time == 0) return 0;
        if (time >= 1) return 1;
        float p = period == 0 ? 0.3f : period;

        // Any amplitude below 1, negatives included, becomes 1 with phase shift p/4. For a of 1 or
        // more the shift is p/(2π)·asin(1/a), which also gives p/4 when a is 1.
        if (a == 0 || a < 1) {
            a = 1;
            s = p / 4;
        } else {
            s = (float) (p / (Math.PI * 2) * Math.asin(1 / a));
        }
        time = time - 1;
        return  (float) -(a * Math.pow(2, time * EXPONENT_SCALE) * Math.sin((time - s) * (Math.PI * 2) / p));
    }

    private float easeOut(float time, float amplitude, float period) {

        float a = amplitude;
        float s;
        if (time == 0) return 0;
        if (time >= 1) return 1;
        float p = period == 0 ? 0.3f : period;

        if (a == 0 || a < 1) {
            a = 1;
            s = p / 4;
        } else {
            s = (float) (p / (Math.PI * 2) * Math.asin(1 / a));

        }
        // Example with amplitude 0.5 and period 0: a becomes 1, p is 0.3 and s is 0.075. At time
        // 0.5 the envelope is 2^-5 = 0.03125 and sin is 0.5, so the result is 1.015625, just past
        // 1.
        return (float) (a * Math.pow(2, -EXPONENT_SCALE * time) * Math.sin((time - s) * (Math.PI * 2) / p) + 1);
    }

    private float easeInOut(float time, float amplitude, float period) {
        float a = amplitude;
        float s;
        if (time == 0) return 0;
        if (time >= 1) return 1;
        float p = period == 0 ? 0.45000002f : period;

        if (a == 0 || a < 1) {
            a = 1;
            s = p / 4;
        } else {
            s = (float) (p / (Math.PI * 2) * Math.asin(1 / a));
        }

        // The first half reuses the ease-in shape scaled by 0.5, and the second half the ease-out
        // shape scaled by 0.5 and lifted by 1. With a of 1, both halves meet at 0.5.
        time = time * 2;

        if (time < 1) {

            float c = time - 1;
            return (float) (-0.5 * a * Math.pow(2, EXPONENT_SCALE * c) * Math.sin((c - s) * (Math.PI * 2) / (p)));
        } else {

            float c = time - 1;
            return (float) (a * Math.pow(2, -EXPONENT_SCALE * c)
                    * Math.sin((c - s) * (Math.PI * 2) / (p)) * 0.5 + 1);

        }
    }
}
