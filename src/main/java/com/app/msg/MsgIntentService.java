package com.app.msg;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Service of the Getui push channel: passes the client id and each message's payload on to the
 * listeners of EventBusHelper (PushReceiver and the pages that wait for pushes).
 */
public class MsgIntentService extends GTIntentService {

    public static final String CHANNEL = "getui";

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        EventBusHelper.getInstance().cid(clientid, CHANNEL);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        if (msg != null && msg.getPayload() != null) {
            EventBusHelper.getInstance().message(msg.getPayload());
        }
    }
}
