package com.io.agoralib;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

/**
 * Receives RTC events; speakers use the engine's AudioVolumeInfo type.
 */
public interface RtcEventListener {

    void onStateChanged(int newState);

    void onError2(String msg);

    void onJoinChannel(String channelId, String accountId, String uid);

    void onFirstFrame(int uid);

    void onUserOffline(String accountId, int reason);

    void onVolumeChanged(int volumeLevel);

    void onAudioVolumeIndication(List<IRtcEngineEventHandler.AudioVolumeInfo> speakers);

    /** A raw text message on an RTM channel. */
    void onChannelMessage(String channelId, String userId, String message);

    /** A member joined (USER_JOINED) or left (USER_OFFLINE) the RTM channel. */
    void onUserEvent(String userId, int event);
}
