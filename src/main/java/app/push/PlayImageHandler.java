package app.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.controller.BaseController;
import com.app.model.RuntimeData;

/**
 * Handler bound to the given looper that, on any message, resolves imageUrl through
 * RuntimeData.getURL and starts a bitmap load. Its PlayImageCallback hands the result to
 * helper.showMusicNotification together with audioTitle.
 */
class PlayImageHandler extends Handler {

    NotificationHelper helper;
    String imageUrl, audioTitle;

    PlayImageHandler(NotificationHelper helper, Looper looper, String url, String audioTitle) {
        super(looper);
        this.helper = helper;
        this.imageUrl = url;
        this.audioTitle = audioTitle;
    }

    @Override
    public void handleMessage(Message msg) {
        RuntimeData runtimeData = RuntimeData.getInstance();
        String url = runtimeData.getURL(imageUrl);
        BaseController.getImageController().loadBitmap(url, new PlayImageCallback(this));
    }
}
