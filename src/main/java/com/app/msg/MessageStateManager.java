package com.app.msg;

/**
 * Whether the app is in the background, as the push service last heard; the message layer reads
 * it to decide between showing a message in-app and raising a notification.
 */
public class MessageStateManager {

    private static MessageStateManager instance;

    private volatile boolean background;

    private MessageStateManager() {
    }

    public static synchronized MessageStateManager getInstance() {
        if (instance == null) {
            instance = new MessageStateManager();
        }
        return instance;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public boolean isBackground() {
        return background;
    }
}
