package com.app.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same dial as DashboardView4, fed straight with the raw magnetic reading; the reading is
 * rounded to a whole value.
 */
public class NoiseboardView extends DashboardView4 {

    public NoiseboardView(Context context) {
        super(context);
    }

    public NoiseboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoiseboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRealTimeValue(float value) {
        setVelocity(Math.round(value));
    }
}
