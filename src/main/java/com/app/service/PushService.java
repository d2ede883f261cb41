/*
 * Push receiver built on MsgIntentService; each callback lets the superclass handle the client id
 * or message first, then logs it.
 */
package com.app.service;

import android.content.Context;

import com.app.msg.MsgIntentService;
import com.app.util.Logger;
import com.igexin.sdk.message.GTTransmitMessage;

public class PushService extends MsgIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        super.onReceiveClientId(context, clientid);
        // The client id is logged at debug level and the message payload at info level.
        Logger.debugTag("XX", "PushService:收到cid:" + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        super.onReceiveMessageData(context, msg);
        Logger.infoTag("XX", "PushService:推送内容:" + msg.getPayload());
    }
}
