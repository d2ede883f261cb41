/*
 * Lets a caller receive new chat and command messages from the chat SDK through a MessageCallback.
 * registerListener wraps the callback in an SDK message listener and adds it to the chat manager,
 * and unregisterListener removes that listener again. Read, delivered, changed and recalled events
 * are received but dropped. The registry itself is a lazily created singleton that holds only one
 * listener at a time.
 */
package com.app.chat.listener;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class ChatListenerRegistry {

    private static ChatListenerRegistry instance = null;
    /**
     * Only the listener built by the latest registerListener call is kept, so after two
     * registrations unregisterListener removes just the newer one.
     */
    private EMMessageListener listener = null;

    public static ChatListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ChatListenerRegistry();
        }
        return instance;
    }

    public void registerListener(final MessageCallback callback) {
        listener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                callback.onMessageReceived(messages);
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                callback.onCmdMessageReceived(messages);
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {

            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {

            }

            @Override
            public void onMessageRecalled(List<EMMessage> list) {}
        };
        EMClient.getInstance().chatManager().addMessageListener(listener);
    }

    public void unregisterListener() {
        EMClient.getInstance().chatManager().removeMessageListener(listener);
    }
}
