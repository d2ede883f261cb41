package app.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.controller.BaseController;
import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.PushP;

/**
 * Handler bound to the given looper that, whatever message it receives, resolves the push's icon
 * URL through RuntimeData.getURL. It then starts an image load whose PushIconCallback hands the
 * bitmap back to helper.showNotification with the same push and form.
 */
class PushIconHandler extends Handler {

    NotificationHelper helper;
    PushP push;
    NotificationForm form;

    PushIconHandler(NotificationHelper helper, Looper looper, PushP push, NotificationForm form) {
        super(looper);
        this.helper = helper;
        this.push = push;
        this.form = form;
    }

    @Override
    public void handleMessage(Message msg) {
        RuntimeData runtimeData = RuntimeData.getInstance();
        String url = runtimeData.getURL(push.getIcon_url());
        BaseController.getImageController().loadBitmap(url, new PushIconCallback(this));
    }
}
