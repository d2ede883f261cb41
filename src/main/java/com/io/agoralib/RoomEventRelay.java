/*
 * Passes room events, each a channel id and a type, to one StringPairCallback held by a lazily
 * created shared instance. notifyRoomEvent drops events while no callback is set, and
 * setRoomListener replaces any earlier callback.
 */
package com.io.agoralib;

public class RoomEventRelay {
    private static RoomEventRelay instance;
    private StringPairCallback roomListener;

    public static RoomEventRelay getInstance() {
        if (instance == null) {
            instance = new RoomEventRelay();
        }
        return instance;
    }

    public void notifyRoomEvent(String channelId, String type) {
        if (roomListener != null) {
            roomListener.onValues(channelId, type);
        }
    }

    public void setRoomListener(StringPairCallback roomListener) {
        this.roomListener = roomListener;
    }

    public void clearRoomListener() {
        this.roomListener = null;

    }
}
