/*
 * Holds at most one IntEventListener and passes it error, switch and state codes; each notify does
 * nothing while no listener is set. getInstance lazily creates one shared instance, and
 * setMediaListener replaces the previous listener instead of adding one.
 */
package com.io.agoralib;

public class MediaStateRelay {
    private IntEventListener mediaListener = null;
    public static MediaStateRelay instance;

    public static MediaStateRelay getInstance() {
        if (instance == null) {
            instance = new MediaStateRelay();
        }
        return instance;
    }

    public void notifyError(int flag) {
        if (mediaListener != null) {
            mediaListener.onError(flag);
        }
    }

    public void notifySwitch(int flag, boolean onOff) {
        if (mediaListener != null) {
            mediaListener.onSwitch(flag, onOff);
        }
    }

    public void notifyStateChanged(int state) {
        if (mediaListener != null) {
            mediaListener.onStateChanged(state);
        }
    }

    public void setMediaListener(IntEventListener mediaListener) {
        this.mediaListener = mediaListener;
    }


    /**
     * Same effect as setMediaListener(null).
     */
    public void clearMediaListener() {
        if (this.mediaListener != null) {
            this.mediaListener = null;

        }
    }
}
