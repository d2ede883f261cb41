package com.app.hx.router;

import com.hyphenate.chat.EMMessage;

/**
 * Decides whether an incoming message is announced. While a chat screen is open it enables the
 * router, which pauses the notifier (the screen shows the messages itself); the filter set by the
 * IM manager says which messages may notify, ring and vibrate.
 */
public class MessageRouter {

    /**
     * Which messages may be announced, and how.
     */
    public static abstract class MessageFilter {
        public abstract boolean isNotifyAllowed(EMMessage message);

        public abstract boolean isSoundAllowed(EMMessage message);

        public abstract boolean isVibrateAllowed(EMMessage message);

        public abstract boolean isSpeakerOn();

        public boolean shouldNotify(EMMessage message) {
            return isNotifyAllowed(message);
        }

        public boolean shouldPlaySound(EMMessage message) {
            return isNotifyAllowed(message) && isSoundAllowed(message);
        }

        public boolean shouldVibrate(EMMessage message) {
            return isNotifyAllowed(message) && isVibrateAllowed(message);
        }
    }

    /** Used until a filter is set: every message is announced. */
    private static final MessageFilter ALLOW_ALL = new MessageFilter() {
        @Override
        public boolean isNotifyAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isSoundAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isVibrateAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isSpeakerOn() {
            return true;
        }
    };

    private static MessageRouter instance;

    private volatile boolean enabled;
    private volatile MessageFilter filter;

    private MessageRouter() {
    }

    public static synchronized MessageRouter getInstance() {
        if (instance == null) {
            instance = new MessageRouter();
        }
        return instance;
    }

    /**
     * True while a chat screen has taken over the messages.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Notifications are paused while the router is enabled.
     */
    public boolean isPaused() {
        return enabled;
    }

    public void setMessageFilter(MessageFilter filter) {
        this.filter = filter;
    }

    public MessageFilter getFilter() {
        MessageFilter f = filter;
        return f != null ? f : ALLOW_ALL;
    }
}
