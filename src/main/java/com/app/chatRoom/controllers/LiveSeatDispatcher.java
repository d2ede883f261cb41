/*
 * Relays seat updates to one LiveSeatListener through a shared, lazily created instance; when no
 * listener is registered, notifySeatChanged drops the update.
 */
package com.app.chatRoom.controllers;

import com.app.listener.LiveSeatListener;
import com.app.model.protocol.bean.LiveSeatB;

public class LiveSeatDispatcher {
    private static LiveSeatDispatcher instance;
    private LiveSeatListener listener;

    public static LiveSeatDispatcher getInstance() {
        if (instance == null) {
            instance = new LiveSeatDispatcher();
        }
        return instance;
    }

    public void setListener(LiveSeatListener listener) {
        this.listener = listener;
    }

    public void notifySeatChanged(LiveSeatB seat) {
        if (listener != null) {
            listener.onSeatUpdated(seat);
        }
    }

    /**
     * The static instance keeps the listener referenced until this runs, so hosts clear it when
     * they go away.
     */
    public void clearListener() {
        listener = null;
    }
}
