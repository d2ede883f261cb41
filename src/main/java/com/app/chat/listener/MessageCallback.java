/*
 * Receives batches of new chat and command messages forwarded by ChatListenerRegistry.
 */
package com.app.chat.listener;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 消息回调
 */
public interface MessageCallback {
    void onMessageReceived(List<EMMessage> list);

    void onCmdMessageReceived(List<EMMessage> list);
}
