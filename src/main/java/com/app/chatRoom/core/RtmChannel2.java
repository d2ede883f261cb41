/*
 * Keeps one RTM channel at a time for the chat room. login goes through RtmChatManager,
 * joinChannel creates a channel on that manager's client and passes text messages and member joins
 * and leaves to the listener, and leaveChannel leaves and releases it. The single instance holds
 * the current channel, so joining again replaces the previous one. Only a channel whose id matches
 * the given name can be left.
 */
package com.app.chatRoom.core;

import android.content.Context;

import com.io.agoralib.RtmChatManager;

import java.util.List;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;

/**
 * The chat room's signalling channel, on the app's RTM client (RtmChatManager). Channel messages
 * and members joining or leaving go to the one RtmChannelListener2 set last.
 */
public class RtmChannel2 {

    public interface RtmChannelListener2 {
        void onMessage(RtmMessage message);

        void onMemberJoined(String userId);

        void onMemberLeft(String userId);
    }

    /**
     * One instance per process, built on first use; getInstance ignores its context argument.
     */
    private static RtmChannel2 instance;
    /**
     * Read each time an event arrives, so a new listener gets every later event and a null
     * listener drops them.
     */
    private RtmChannelListener2 listener;
    /**
     * The channel joined or being joined; null before the first join and after leaveChannel.
     */
    private RtmChannel channel;

    public static synchronized RtmChannel2 getInstance(Context context) {
        if (instance == null) {
            instance = new RtmChannel2();
        }
        return instance;
    }

    public void setListener(RtmChannelListener2 listener) {
        this.listener = listener;
    }

    /** Logs the user into RTM with the room's RTM token. */
    public void login(int userId, String token, ResultCallback<Void> callback) {
        RtmChatManager.getInstance().loginWith(token, String.valueOf(userId), callback);
    }

    public void joinChannel(String channelName, ResultCallback<Void> callback) {
        RtmClient client = RtmChatManager.getInstance().getClient();
        // Fails at once with a null ErrorInfo when RtmChatManager has no client, so callbacks must
        // accept null.
        if (client == null) {
            callback.onFailure(null);
            return;
        }
        // Only one channel object is kept, so the earlier one is released before the new one takes
        // its place.
        if (channel != null) {
            channel.release();
        }
        // Only onMessageReceived, onMemberJoined and onMemberLeft reach the listener;
        // member-count, attribute, image and file events are dropped.
        channel = client.createChannel(channelName, new RtmChannelListener() {
            @Override
            public void onMemberCountUpdated(int memberCount) {
            }

            @Override
            public void onAttributesUpdated(List<RtmChannelAttribute> attributes) {
            }

            @Override
            public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
                if (listener != null) {
                    listener.onMessage(message);
                }
            }

            @Override
            public void onImageMessageReceived(RtmImageMessage message, RtmChannelMember fromMember) {
            }

            @Override
            public void onFileMessageReceived(RtmFileMessage message, RtmChannelMember fromMember) {
            }

            @Override
            public void onMemberJoined(RtmChannelMember member) {
                if (listener != null) {
                    listener.onMemberJoined(member.getUserId());
                }
            }

            @Override
            public void onMemberLeft(RtmChannelMember member) {
                if (listener != null) {
                    listener.onMemberLeft(member.getUserId());
                }
            }
        });
        // The join result goes straight to the caller's callback; the channel field is already
        // set, even if the join then fails.
        channel.join(callback);
    }

    public void leaveChannel(String channelName, final ResultCallback<Void> callback) {
        // A missing channel or a different name ends in onFailure(null), and the current channel
        // is kept.
        if (channel == null || !channel.getId().equals(channelName)) {
            callback.onFailure(null);
            return;
        }
        // The field is cleared before the asynchronous leave, so a joinChannel made meanwhile does
        // not release this object a second time. The local reference lets both outcomes release
        // it.
        final RtmChannel leaving = channel;
        channel = null;
        leaving.leave(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                leaving.release();
                callback.onSuccess(aVoid);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                leaving.release();
                callback.onFailure(errorInfo);
            }
        });
    }
}
