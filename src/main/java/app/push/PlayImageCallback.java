package app.push;

import android.graphics.Bitmap;

import com.app.controller.DataCallback;

/**
 * Receives the bitmap loaded for the playing item and passes it, with the handler's audio title,
 * to showMusicNotification.
 */
class PlayImageCallback extends DataCallback<Bitmap> {

    PlayImageHandler handler;

    PlayImageCallback(PlayImageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void dataCallback(Bitmap obj) {
        handler.helper.showMusicNotification(obj, handler.audioTitle);
    }
}
