package app.push;

import android.graphics.Bitmap;

import com.app.controller.DataCallback;

/**
 * Passes the loaded icon, plus the handler's push and form, to showNotification, which uses the
 * launcher icon when the bitmap is null.
 */
class PushIconCallback extends DataCallback<Bitmap> {

    PushIconHandler handler;

    PushIconCallback(PushIconHandler handler) {
        this.handler = handler;
    }

    @Override
    public void dataCallback(Bitmap obj) {
        handler.helper.showNotification(handler.push, obj, handler.form);
    }
}
