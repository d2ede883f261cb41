/*
 * Counts down from a start value once per period on a java.util.Timer thread and reports each
 * value to a TickListener. start reports the start value at once and then replaces any running
 * timer. Each scheduled task checks that it still owns the current timer, and the tick that
 * reaches zero cancels and drops the timer. Listener calls are made outside the lock.
 */
package com.alibaba.security.biometrics.service.build;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时工具类
 */
public class CountdownTimer {

    /**
     * 内含Timer, 用于计时
     */
    public Timer timer = null;

    /**
     * 倒计时初始值
     */
    public int initialCount = 30;

    /**
     * 倒计时剩余时间
     */
    public int remaining = 30;

    /**
     * 起始延时
     */
    public int initialDelay = 1000;

    /**
     * 间隔周期
     */
    public int period = 1000;

    /**
     * 监听器
     */
    public TickListener listener;

    public CountdownTimer(int initialCount) {
        this.initialCount = initialCount;
        this.remaining = initialCount;
    }

    public synchronized int getRemaining() {
        return remaining;
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isFinished() {
        return remaining == 0;
    }

    public synchronized void reset() {
        remaining = initialCount;
    }

    public void start() {
        int first;
        synchronized (this) {
            remaining = initialCount;
            first = remaining;
        }
        // The first tick is sent on the caller's thread; later ticks come from the Timer thread.
        if (null != listener) {
            listener.onTick(first);
        }
        final Timer newTimer;
        synchronized (this) {
            // stop cancels the previous timer so only one countdown runs at a time.
            stop();
            newTimer = new Timer();
            timer = newTimer;
        }
        newTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int current;
                synchronized (CountdownTimer.this) {
                    // A task whose timer was replaced by a later start or cleared by stop returns
                    // without touching the count.
                    if (timer != newTimer) {
                        return;
                    }
                    --remaining;
                    // Example: with initialCount 3 the ticks are 3 at once, then 2, 1 and 0 one
                    // period apart; at 0 the timer is cancelled and cleared.
                    if (remaining <= 0) {
                        remaining = 0;
                        newTimer.cancel();
                        timer = null;
                    }
                    current = remaining;
                }
                if (null != listener) {
                    listener.onTick(current);
                }
            }
        }, initialDelay, period);
    }

    public synchronized void stop() {

        // Restoring the full count here means isFinished reports false after stop unless
        // initialCount is zero.
        remaining = initialCount;

        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 计时回调监听器
     */
    public interface TickListener {

        /**
         * 计时回调
         */
        void onTick(int remaining);
    }

}
