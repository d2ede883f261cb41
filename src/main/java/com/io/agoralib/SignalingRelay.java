/*
 * Forwards signaling events to one SignalingListener and file-upload results to one
 * FileUploadCallback, both held by a lazily created shared instance. Every method checks its
 * target and drops the event when none is set, so events that arrive before registration or after
 * clearing are lost. AgoraHelper.receiveCallSignal drives sendInvite, notifyMemberKicked and
 * sendSignal from peer call messages. The methods named send only call listener callbacks locally;
 * they put nothing on the network.
 */
package com.io.agoralib;

import app.callback.FileUploadCallback;

public class SignalingRelay {
    /**
     * Package-private, so code in the same package can read or replace these without the setters.
     */
    SignalingListener signalingClient = null;
    FileUploadCallback messageSender;
    private static SignalingRelay instance;

    public static SignalingRelay getInstance() {
        if (instance == null) {
            instance = new SignalingRelay();
        }
        return instance;
    }


    public void notifyLogout(String kicker) {
        if (signalingClient != null) {
            signalingClient.onLogout(kicker);
        }
    }

    /**
     * Despite the name, nothing is sent: the four arguments go to onChannelJoined unchanged, and
     * receiveCallSignal fills them with the channel, the peer id, 0 and the extra.
     */
    public void sendInvite(String user, String channelName, int interfaceId, String userNick) {
        if (signalingClient != null) {
            signalingClient.onChannelJoined(user, channelName, interfaceId, userNick);
        }
    }

    public void notifyMemberLeft(String channelName, String user, int interfaceId) {
        if (signalingClient != null) {
            signalingClient.onMemberLeft(channelName, user, interfaceId);
        }
    }

    public void notifyMemberJoined(String channelName, String user, int interfaceId, String userNick) {
        if (signalingClient != null) {
            signalingClient.onMemberJoined(channelName, user, interfaceId, userNick);
        }
    }

    public void notifyMessage(String channelName, String from, int type, int msgId, String payload) {
        if (signalingClient != null) {
            signalingClient.onMessage(channelName, from, type, msgId, payload);
        }
    }

    /**
     * Goes to the FileUploadCallback, not the SignalingListener, so it works even when no
     * signaling client is set.
     */
    public void notifyFileUploaded(String objectName, String url, int index, String errorReason) {
        if (messageSender != null) {
            messageSender.onFileUploaded(objectName, url, index, errorReason);

        }
    }

    public void notifyMemberKicked(String user, String kicker, int state) {
        if (signalingClient != null) {
            signalingClient.onMemberKicked(user, kicker, state);
        }
    }


    /**
     * Local dispatch to onPresence with the arguments unchanged; receiveCallSignal passes the
     * channel in both the first and the last slot.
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
