package com.ixbevan.app.oledu.view;

import com.app.model.protocol.bean.ChatMessageP;

/**
 * A chat screen whose messages go through the app's server (group chat) rather than straight
 * through the chat service.
 */
public interface OleduView extends ChatView {

    /**
     * The server accepted the message. It reaches the message list the way every group message
     * does, through the chat service's push, so nothing more is needed by default.
     */
    default void onMessageSent(String contentType, ChatMessageP message) {
    }
}
