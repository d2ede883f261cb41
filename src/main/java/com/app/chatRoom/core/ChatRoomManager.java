package com.app.chatRoom.core;

import android.content.Context;

import com.io.agoralib.AgoraHelper;

/**
 * The chat room's voice side, on the app's AgoraHelper: joins the RTC channel and mutes or unmutes
 * the local microphone. Mic state changes go to the one RtmClientListener2 set last.
 */
public class ChatRoomManager {

    public interface RtmClientListener2 {
        void onMicStateChanged(boolean enable);

        void onSeatMuteChanged(int index, boolean isMute);

        void onSeatLockChanged(int index, boolean isLock);

        void onVolumeChanged(int index, int volume);

        void onPeerMessage(String peerId);
    }

    private static ChatRoomManager instance;
    private final Context context;
    private RtmClientListener2 listener;

    private ChatRoomManager(Context context) {
        this.context = context;
    }

    public static synchronized ChatRoomManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChatRoomManager(context);
        }
        return instance;
    }

    public void setListener(RtmClientListener2 listener) {
        this.listener = listener;
    }

    /** Joins the voice channel with the room's channel key as token. */
    public void joinChannel(String channelKey, String channelName, int userId) {
        AgoraHelper.getInstance(context).joinChannel(channelKey, channelName, userId);
    }

    public void setMuted(boolean muted) {
        AgoraHelper.getInstance(context).muteLocalAudio(muted);
        if (listener != null) {
            listener.onMicStateChanged(!muted);
        }
    }
}
