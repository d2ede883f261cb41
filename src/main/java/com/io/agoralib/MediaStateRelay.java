package com.io.agoralib;

/**
 * Keeps a single media listener. Events sent while it is unset are dropped.
 */
public class MediaStateRelay {
    private IntEventListener mediaListener = null;
    /**
     * This field is public, so code can replace the instance directly without going through
     * getInstance.
     */
    public static MediaStateRelay instance;

    public static MediaStateRelay getInstance() {
        if (instance == null) {
            instance = new MediaStateRelay();
        }
        return instance;
    }

    public void notifyError(int param1) {
        if (mediaListener != null) {
            mediaListener.onError(param1);
        }
    }

    public void notifySwitch(int param1, boolean param2) {
        if (mediaListener != null) {
            mediaListener.onSwitch(param1, param2);
        }
    }

    public void notifyStateChanged(int param1) {
        if (mediaListener != null) {
            mediaListener.onStateChanged(param1);
        }
    }

    public void setMediaListener(IntEventListener mediaListener) {
        this.mediaListener = mediaListener;
    }


    public void clearMediaListener() {
        if (this.mediaListener != null) {
            this.mediaListener = null;

        }
    }
}
