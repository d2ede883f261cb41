/*
 * A SeekBar the user cannot move: every touch is consumed before SeekBar's own handling, so
 * progress changes only through code.
 */
package com.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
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

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public NoSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

           // Returning true without calling super swallows each event, so no drag or tap moves the
           // thumb, while setProgress calls still work.
           return  true;
        }


}
