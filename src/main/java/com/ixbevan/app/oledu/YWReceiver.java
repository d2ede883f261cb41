/*
 * Receiver for notification broadcasts: NoticeMessageReceiver handles each intent first, then its
 * string form is logged under the tag XX.
 */
package com.ixbevan.app.oledu;

import android.content.Context;
import android.content.Intent;

import com.app.receiver.NoticeMessageReceiver;
import com.app.util.Logger;

public class YWReceiver  extends NoticeMessageReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Logger.infoTag("XX","NotificationReceiver:"+intent.toString());
    }
}
