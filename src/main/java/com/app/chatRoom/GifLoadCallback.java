/*
 * Shows a GIF once GifDownloadTask delivers it, then schedules its removal. The fields carry what
 * the later GifHideRunnable needs: the activity, the target view, the sender id and the display
 * time in seconds.
 */
package com.app.chatRoom;

import android.view.View;

import com.app.utils.GifDownloadTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

class GifLoadCallback implements GifDownloadTask.GifLoadListener {
    final VioceRoomActivity activity;
    final GifImageView view;
    final int userId;
    final float duration;

    GifLoadCallback(VioceRoomActivity activity, GifImageView view, int userId, float duration) {
        this.activity = activity;
        this.view = view;
        this.userId = userId;
        this.duration = duration;
    }

    @Override
    public void onGifLoaded(GifDrawable gifDrawable) {
        if (gifDrawable != null) {
            gifDrawable.setLoopCount(10);
            view.setVisibility(View.VISIBLE);
            view.setImageDrawable(gifDrawable);
            // Converts seconds to milliseconds and truncates, so 2.5 gives 2500 ms. A null
            // drawable schedules nothing and leaves the view as it was.
            activity.handler.postDelayed(new GifHideRunnable(this, gifDrawable), (long)(duration * 1000));
        }
    }
}
