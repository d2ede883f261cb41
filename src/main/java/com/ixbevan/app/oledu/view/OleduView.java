package com.ixbevan.app.oledu.view;

import com.app.model.protocol.bean.ChatMessageP;

/**
 * A chat screen whose messages go through the app's server (group chat) rather than straight
 * through the chat service.
 */
public interface OleduView extends ChatView {

    /**
     * The server accepted the message: it goes out through the chat service and into the message
     * list, as a private chat's message does once the server has taken it.
     */
    default void onMessageSent(String contentType, ChatMessageP message) {
        showMessageFrom(contentType, message);
    }
}
