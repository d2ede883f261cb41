/*
 * A SeekBar that shows progress but ignores the user's touches. onTouchEvent reports every event
 * as handled without passing it on to SeekBar, so the thumb cannot be dragged and progress changes
 * only when code sets it.
 */
package com.app.yuewangame.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.annotation.RequiresApi;

@SuppressLint("AppCompatCustomView")
public class NoSeekBar extends SeekBar {
    public NoSeekBar(Context context) {
        super(context);
    }

    public NoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public NoSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
