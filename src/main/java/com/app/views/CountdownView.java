/*
 * Wraps an Android CountDownTimer. start cancels any previous timer, shows the starting time at
 * once, then rewrites the text on each one-second tick and at the end. stop and
 * onDetachedFromWindow cancel the timer, so no callbacks reach a view that has left the window.
 */
package com.app.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows the time left as HH:mm:ss, counting down each second, and tells the listener at zero.
 */
public class CountdownView extends AppCompatTextView {

    /**
     * Told when the countdown reaches zero.
     */
    public interface CountDownListener {
        void onFinish();
    }

    /**
     * Null while no countdown is running.
     */
    private CountDownTimer timer;
    private CountDownListener countDownListener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    /**
     * Counts down from millis milliseconds; a running countdown is replaced.
     */
    public void start(long millis) {
        stop();
        // Shown before the timer starts, so the text is right without waiting for the first tick.
        show(millis);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Sets 00:00:00 at the end, whatever the last tick showed.
                show(0);
                if (countDownListener != null) {
                    countDownListener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void show(long millis) {
        // Whole seconds, rounded down: 3,725,900 ms gives 3725 s, shown as 01:02:05. Hours are not
        // wrapped at 24.
        long seconds = Math.max(0, millis / 1000);
        // Locale.US keeps the digits ASCII whatever the device locale.
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
