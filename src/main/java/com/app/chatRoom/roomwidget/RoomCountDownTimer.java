/*
 * Wraps Android's CountDownTimer to forward each tick and the finish to a TickListener, starting
 * the countdown as soon as it is constructed.
 */
package com.app.chatRoom.roomwidget;

import android.os.CountDownTimer;

public class RoomCountDownTimer extends CountDownTimer {
    private int index;
    private long totalMillis;
    private long intervalMillis;
    private TickListener listener;
    public RoomCountDownTimer(int index, long totalMillis, long intervalMillis, TickListener listener) {
        super(totalMillis, intervalMillis);
        this.index = index;
        this.totalMillis = totalMillis;
        this.intervalMillis = intervalMillis;
        this.listener = listener;
        // Starting here means callers never call start; each new instance begins counting at once.
        start();
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.onTick(millisUntilFinished);
    }

    public interface TickListener {
        void onTick(long millisUntilFinished);
        void onFinish();
    }
}
