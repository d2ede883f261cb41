/*
 * Reports once that a marquee has stopped scrolling, by timing redraws. After arming, the first
 * onDraw records a time and the second records a baseline interval between frames. Each later draw
 * compares the gap since the previous draw to ten times that baseline.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    public interface MarqueeCompleteListener {
        void onComplete();
    }
    /**
     * -1 in both means armed and waiting for samples; frameInterval 0 means the detector is idle,
     * including when the first two draws fall in the same millisecond.
     */
    private long startTime = 0, frameInterval = 0;
    private MarqueeCompleteListener listener;
    private boolean notifyPending = true;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        } else if (frameInterval == -1) {
            long now = System.currentTimeMillis();
            frameInterval = now - startTime;
            startTime = now;
        } else if (frameInterval != 0) {
            long now = System.currentTimeMillis();
            long delta = now - startTime;
            startTime = now;
            // With a 16 ms baseline, a gap over 160 ms counts as stopped; notifyPending limits
            // this to one call per arming.
            if (delta > 10 * frameInterval) {
                if (null != listener && notifyPending) {
                    listener.onComplete();
                    notifyPending = false;
                }

            }
        }
    }

    /**
     * Arms the detector after delay ms on the view's thread; setOnMarqueeCompleteListener does the
     * same with a fixed 5000 ms.
     */
    public void startMarquee(MarqueeCompleteListener listener, long delay) {
        this.listener = listener;
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTime = -1;
                frameInterval = -1;
                notifyPending = true;
            }
        }, delay);
    }

    public void setOnMarqueeCompleteListener(MarqueeCompleteListener listener) {
        this.listener = listener;
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTime = -1;
                frameInterval = -1;
                notifyPending = true;
            }
        }, 5000);
    }
}
