/*
 * Fans RTC and RTM events out to every registered RtcEventListener through one lazily created
 * shared instance; getInstance is not synchronized. AgoraHelper's engine callbacks feed
 * notifyAudioVolume, notifyJoinChannelSuccess and notifyClientRoleChanged. Listeners are called in
 * registration order; register ignores a listener that is already present, while setListener drops
 * all the others. Some loops walk a copy of the list and some walk the live list, so a listener
 * must not register or unregister from inside onFirstFrame or onJoinChannel.
 */
package com.io.agoralib;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public class AgoraEventBroadcaster {
    private static AgoraEventBroadcaster instance;

    /**
     * Shared by every notify method and changed by register, unregister, setListener and
     * removeListener; the list order is the delivery order.
     */
    private List<RtcEventListener> listeners = new ArrayList<>();
    private static int CODE_PRIMARY = 10010;
    private static int CODE_SECONDARY = 10086;
    /**
     * Passed as the second argument of onUserEvent: notifyUserJoined sends USER_JOINED and
     * notifyUserOffline sends USER_OFFLINE.
     */
    public static final int USER_JOINED = 1;
    public static final int USER_OFFLINE = 0;

    public static AgoraEventBroadcaster getInstance() {
        if (instance == null) {
            instance = new AgoraEventBroadcaster();
        }
        return instance;
    }

    /**
     * The new role is delivered through onFirstFrame, and this loop walks the live list.
     */
    public void notifyClientRoleChanged(int role) {
        for (RtcEventListener listener : listeners) {
            listener.onFirstFrame(role);
        }
    }

    public void notifyAudioVolume(List<IRtcEngineEventHandler.AudioVolumeInfo> volumes) {
        for (RtcEventListener listener : new ArrayList<>(listeners)) {
            listener.onAudioVolumeIndication(volumes);
        }
    }

    public void notifyStateChanged(int code) {
        for (RtcEventListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(code);
        }
    }

    public void notifyVolumeChanged(int code) {
        for (RtcEventListener listener : new ArrayList<>(listeners)) {
            listener.onVolumeChanged(code);
        }
    }

    public void notifyError(String message) {
        for (RtcEventListener listener : new ArrayList<>(listeners)) {
            listener.onError2(message);
        }
    }

    /**
     * AgoraHelper passes the joined uid as rtcCode, so uid 1234 in channel room1 arrives as
     * onJoinChannel("room1", "rtc", "1234").
     */
    public void notifyJoinChannelSuccess(String channelId, int rtcCode) {
        for (RtcEventListener listener : listeners) {
            listener.onJoinChannel(channelId, "rtc", String.valueOf(rtcCode));
        }
    }

    public void notifyJoinChannel(String channelId, String type, String data) {
        for (RtcEventListener listener : listeners) {
            listener.onJoinChannel(channelId, type, data);
        }
    }

    public void notifyCustom(String channelId, String userId, String message) {
        for (RtcEventListener listener : new ArrayList<>(listeners)) {
            listener.onChannelMessage(channelId, userId, message);
        }
    }

    /**
     * The numeric uid is turned into its decimal string, so 1234 becomes "1234".
     */
    public void notifyUserJoined(int uid) {
        for (RtcEventListener listener : new ArrayList<>(listeners)) {
            listener.onUserEvent(String.valueOf(uid), USER_JOINED);
        }
    }

    public void notifyUserOffline(int uid) {
        for (RtcEventListener listener : new ArrayList<>(listeners)) {
            listener.onUserEvent(String.valueOf(uid), USER_OFFLINE);
        }
    }

    /** The RTM channel was joined. */
    public void notifyChannelEvent(String channelId) {
        // Uses the same callback as the RTC join but with type "rtm" and null data, so listeners
        // tell the two apart by the type argument.
        for (RtcEventListener listener : new ArrayList<>(listeners)) {
            listener.onJoinChannel(channelId, "rtm", null);
        }
    }

    /** Adds a listener next to the ones already registered. */
    public void register(RtcEventListener listener) {
        // contains uses equals, so registering the same listener twice leaves one entry and one
        // call per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(RtcEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Replaces every registered listener with this single one.
     */
    public void setListener(RtcEventListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    /**
     * A listener may remove itself while a notify loop runs; the state, volume and error loops
     * iterate over a copy of the list.
     */
    public void removeListener(RtcEventListener listener) {
        listeners.remove(listener);
    }

}
