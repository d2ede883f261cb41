/*
 * Builds a frame animation from drawable resource ids, showing every frame for 111 ms, and reports
 * its start and end through an optional callback. Because AnimationDrawable has no end
 * notification, start() also posts a Runnable on a Handler. That Runnable wakes once per frame
 * delay and checks whether the last frame is showing; if not, it reposts itself, otherwise it
 * finishes. stop() and finishAnimation both remove the Runnable, so no pending check outlives the
 * animation.
 */
package com.app.chatRoom.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

import androidx.core.content.ContextCompat;

/**
 * 帧动画
 */
public class FrameAnimation extends AnimationDrawable {
    private Handler handler;
    private AnimationCallback callback;
    private Runnable frameRunnable;
    private int maxFrameDuration; // 最大帧间显示时长

    public FrameAnimation(Context context, int[] frameIds) {
        for (int i=0; i<frameIds.length; i++) {
            addFrame(ContextCompat.getDrawable(context, frameIds[i]), 111);
        }
        // Handler() binds to the looper of the constructing thread, so the object must be created
        // on a thread that has a looper.
        handler = new Handler();
        frameRunnable = new Runnable() {
            @Override
            public void run() {
                if (getFrame(getNumberOfFrames()-1) != getCurrent()) {
                    scheduleNextFrame();
                } else {
                    finishAnimation();
                }
            }
        };
    }

    /**
     * The delay is the longest frame duration, capped at 1000 ms in the returned value; with every
     * frame at 111 ms it returns 111. scheduleNextFrame calls this only while maxFrameDuration is
     * still 0.
     */
    private int computeFrameDelay() {
        for (int i=0; i<getNumberOfFrames(); i++) {
            if (maxFrameDuration < getDuration(i)) {
                maxFrameDuration = getDuration(i);
            }
        }
        return maxFrameDuration > 1000 ? 1000 : maxFrameDuration;
    }

    private void scheduleNextFrame() {
        handler.postDelayed(frameRunnable, maxFrameDuration==0 ?
                computeFrameDelay() : maxFrameDuration);
    }

    /**
     * stop() and onFinish run only when a callback is set; without one, only the polling Runnable
     * is removed here.
     */
    private void finishAnimation() {
        if (callback != null) {
            stop();
            callback.onFinish();
        }
        handler.removeCallbacks(frameRunnable);
    }

    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    public void startWithCallback(AnimationCallback callback) {
        this.callback = callback;
        start();
    }

    @Override
    public void start() {
        super.start();
        scheduleNextFrame();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void stop() {
        super.stop();
        handler.removeCallbacks(frameRunnable);
    }

    public interface AnimationCallback {
        void onStart();
        void onFinish();
    }

}
