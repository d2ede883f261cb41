package com.io.agoralib;

import app.callback.FileUploadCallback;

/**
 * Holds at most one SignalingListener and one FileUploadCallback. Each setter replaces the
 * previous one. Calls made while none is set are dropped.
 */
public class SignalingRelay {
    SignalingListener signalingClient = null;
    FileUploadCallback messageSender;
    private static SignalingRelay instance;

    public static SignalingRelay getInstance() {
        if (instance == null) {
            instance = new SignalingRelay();
        }
        return instance;
    }


    public void notifyLogout(String param1) {
        if (signalingClient != null) {
            signalingClient.onLogout(param1);
        }
    }

    public void sendInvite(String param1, String param2, int param3, String param4) {
        if (signalingClient != null) {
            signalingClient.onChannelJoined(param1, param2, param3, param4);
        }
    }

    public void notifyMemberLeft(String param1, String param2, int param3) {
        if (signalingClient != null) {
            signalingClient.onMemberLeft(param1, param2, param3);
        }
    }

    public void notifyMemberJoined(String param1, String param2, int param3, String param4) {
        if (signalingClient != null) {
            signalingClient.onMemberJoined(param1, param2, param3, param4);
        }
    }

    public void notifyMessage(String param1, String param2, int param3, int param4, String param5) {
        if (signalingClient != null) {
            signalingClient.onMessage(param1, param2, param3, param4, param5);
        }
    }

    public void notifyFileUploaded(String param1, String param2, int param3, String param4) {
        if (messageSender != null) {
            messageSender.onFileUploaded(param1, param2, param3, param4);

        }
    }

    public void notifyMemberKicked(String param1, String param2, int param3) {
        if (signalingClient != null) {
            signalingClient.onMemberKicked(param1, param2, param3);
        }
    }


    /**
     * The mapping is sendSignal to onPresence, sendPair to onAttributeUpdated, sendTriple to
     * onPeerMessage and sendInvite to onChannelJoined, with the arguments in the same order.
     */
    public void sendSignal(String channel, String peerId, int uid, String token) {
        if (signalingClient != null) {
            signalingClient.onPresence(channel, peerId, uid, token);
        }
    }

    public void sendPair(String channel, String peerId) {
        if (signalingClient != null) {
            signalingClient.onAttributeUpdated(channel, peerId);
        }
    }

    public void sendTriple(String channel, String channel_2, String key) {
        if (signalingClient != null) {
            signalingClient.onPeerMessage(channel, channel_2, key);
        }
    }

    public void setSignalingClient(SignalingListener signalingClient) {
        this.signalingClient = signalingClient;

    }

    public void setMessageSender(FileUploadCallback messageSender) {
        this.messageSender = messageSender;
    }

    public void clearSignalingClient() {
        this.signalingClient = null;

    }

    public void clearMessageSender() {
        this.messageSender = null;

    }
}
