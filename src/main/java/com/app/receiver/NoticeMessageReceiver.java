package com.app.receiver;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.controller.ControllerFacade;
import com.app.model.RuntimeDataBase;
import com.app.model.form.NotificationForm;
import com.app.util.Logger;

import java.io.Serializable;

/**
 * Receives the tap on a push notification: the broadcast "&lt;package&gt;.action.notification"
 * carrying the notification's {@link NotificationForm} under "param". The notification is removed
 * and what it points at (its client_url) is opened; with no screen alive the app is started first.
 */
public class NoticeMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        if (!intent.getAction().equals(context.getPackageName() + ".action.notification")) {
            return;
        }
        Serializable param = intent.getSerializableExtra("param");
        if (!(param instanceof NotificationForm)) {
            return;
        }
        NotificationForm form = (NotificationForm) param;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(form.getId());
        }
        showNotification(context, form.getId(), form);
    }

    /**
     * Opens the content of the tapped notification, posted under number {@code alertNum}.
     */
    protected void showNotification(Context context, int alertNum, NotificationForm notificationForm) {
        Activity activity = RuntimeDataBase.getInstance().getCurrentActivity();
        if (activity == null) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent == null) {
                Logger.errorTag("XX", "APP not found!");
                return;
            }
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            return;
        }
        if (!TextUtils.isEmpty(notificationForm.getClient_url())) {
            ControllerFacade.getAccountController().openUrl(notificationForm.getClient_url());
        }
    }
}
