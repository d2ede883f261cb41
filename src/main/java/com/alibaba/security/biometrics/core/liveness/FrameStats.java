package com.alibaba.security.biometrics.core.liveness;

/**
 * Counts the frames handed to the detector and keeps the time of the last one.
 */
public class FrameStats {

    public long lastFrameTime;

    public int frameCount;

    public synchronized void onFrame(long time) {
        lastFrameTime = time;
        frameCount++;
    }

    public synchronized long getLastFrameTime() {
        return lastFrameTime;
    }

    public synchronized int getFrameCount() {
        return frameCount;
    }

    public synchronized void resetFrameStats() {
        lastFrameTime = 0;
        frameCount = 0;
    }
}
