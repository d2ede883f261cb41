package com.app.widget;

/**
 * Progress of a download or of a widget step. HTTPCaller calls the onUI* methods on the main
 * thread: start with the total size, each change with bytes done, total, fraction (0..1) and
 * speed in bytes per second, then finish; a download that fails or is stopped ends in failed
 * instead of finish.
 */
public abstract class ProgressListener {

    public void onUIProgressStart(long totalBytes) {
    }

    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    public void onUIProgressFinish() {
    }

    public void onUIProgressFailed() {
    }

    public void onProgress(int progress) {
    }
}
