/*
 * Posted by GifLoadCallback once a GIF's display time has passed. It hides the GIF view and clears
 * it, and recycles the drawable unless that was already done. When the GIF belonged to the current
 * user, it also drops the activity's gray mask.
 */
package com.app.chatRoom;

import android.view.View;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 隐藏GIF的Runnable
 */
class GifHideRunnable implements Runnable {
    final GifLoadCallback callback;
    final GifDrawable gifDrawable;

    GifHideRunnable(GifLoadCallback callback, GifDrawable gifDrawable) {
        this.callback = callback;
        this.gifDrawable = gifDrawable;
    }

    @Override
    public void run() {
        callback.view.setVisibility(View.GONE);
        callback.view.setImageDrawable(null);
        if (!gifDrawable.isRecycled()) {
            gifDrawable.recycle();
        }
        if (callback.userId == callback.activity.presenter.getUserDetail().getId()) {
            callback.activity.grayMask.setVisibility(View.GONE);
        }
    }
}
