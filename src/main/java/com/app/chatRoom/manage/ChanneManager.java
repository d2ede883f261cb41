/*
 * Ties the ChatRoomManager and RtmChannel2 singletons to one room session and passes their events
 * to a single ChannelEventListener. The constructor registers two listener objects. Of the client
 * events, only mic state and volume are forwarded; channel messages go to onRtmMessage. enterRoom
 * logs in first; only when login succeeds does it store the room id and room info and join the
 * channel. The join result then reaches the caller's callback. setEventListener should be called
 * before events arrive, since events with no listener are dropped.
 */
package com.app.chatRoom.manage;

import android.content.Context;

import com.app.chatRoom.core.ChatRoomManager;
import com.app.chatRoom.core.RtmChannel2;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.LiveSeatB;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmMessage;

public class ChanneManager extends RoomController {
    private ChatRoomManager rtmClient;
    private RtmChannel2 rtmChannel;
    private int userId;
    private SeatManager seatManager;
    private ChannelEventListener eventListener;
    private Context context;
    /**
     * Made on the first getInstance call; the Context given then is kept, and later contexts are
     * ignored.
     */
    private static ChanneManager instance;
    /**
     * Stays 0 until a login in enterRoom succeeds.
     */
    private int roomId = 0;

    public static ChanneManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChanneManager.class) {
                if (instance == null) {
                    instance = new ChanneManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Registers this object's listeners on the shared client and channel singletons.
     */
    public ChanneManager(Context context) {
        this.context = context;
        rtmClient = ChatRoomManager.getInstance(context);
        rtmChannel = RtmChannel2.getInstance(context);
        seatManager = new SeatManager();
        // The user id is read here and read again on each enterRoom, so login and join use the
        // current user.
        userId = ControllerFacade.getFansController().getCurrentUser().getId();

        rtmClient.setListener(rtmClientListener);
        rtmChannel.setListener(messageListener);
    }

    /**
     * rtk消息监听
     */
    ChatRoomManager.RtmClientListener2 rtmClientListener = new ChatRoomManager.RtmClientListener2() {


        @Override
        public void onMicStateChanged(boolean enable) {
            if (eventListener != null) {
                eventListener.onMicStateChanged(enable);
            }
        }

        @Override
        public void onSeatMuteChanged(int index, boolean isMute) {

        }

        @Override
        public void onSeatLockChanged(int index, boolean isLock) {

        }

        @Override
        public void onVolumeChanged(int index, int volume) {
            if (eventListener != null) {
                eventListener.onUserVolumeChanged(String.valueOf(index), volume);
            }
        }

        @Override
        public void onPeerMessage(String peerId) {

        }
    };


    /**
     * Channel messages go to onRtmMessage, which has an empty body here. Member joins and leaves
     * are ignored.
     */
    RtmChannel2.RtmChannelListener2 messageListener = new RtmChannel2.RtmChannelListener2() {
        @Override
        public void onMessage(RtmMessage message) {
            onRtmMessage(message);
        }

        @Override
        public void onMemberJoined(String ss) {

        }

        @Override
        public void onMemberLeft(String ss) {

        }
    };

    @Override
    public SeatManager getMusicPlayer() {
        return seatManager;
    }

    @Override
    public ChatRoomManager getView() {
        return rtmClient;
    }

    @Override
    public RtmChannel2 getSeatController() {
        return rtmChannel;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        if (eventListener != null) {
            eventListener.onLocalMuteChanged(isEnabled);
        }
    }

    @Override
    public void setStatus(int status) {
        if (eventListener != null) {
            eventListener.onCountdown(status);
        }
    }

    public void onSeatUpdate(LiveSeatB liveSeatB) {

    }

    public void onRtmMessage(RtmMessage message) {
    }

    /**
     * 加入频道
     *
     * @param channelName
     * @param channelKey
     */
    void joinChannel(String channelName, String channelKey, final ResultCallback<Void> callback) {
        rtmClient.joinChannel(channelKey, channelName, userId);
        rtmChannel.joinChannel(channelName, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                callback.onSuccess(aVoid);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onFailure(errorInfo);
            }
        });
    }

    /**
     * The callback hears whether the channel was joined; a failed login or join reaches its
     * onFailure.
     */
    public void enterRoom(final LiveRoomInfoP liveInfoP, final ResultCallback<Void> callback) {
        userId = ControllerFacade.getFansController().getCurrentUser().getId();
        // Joining starts only after login succeeds, and the room's state is kept only then.
        rtmChannel.login(userId, liveInfoP.getAgora_rtm_token(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                roomId = liveInfoP.getId();
                seatManager.setRoomInfo(liveInfoP);
                joinChannel(liveInfoP.getChannel_name(), liveInfoP.getChannel_key(), callback);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onFailure(errorInfo);
            }
        });
    }

    /**
     * The result is ignored. roomId and the seat manager's room info are left as they were.
     */
    public void leaveChannel(String channelName) {
        rtmChannel.leaveChannel(channelName, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });

    }


    /**
     * Holds one listener; a new one replaces the old, and null stops all forwarding.
     */
    public void setEventListener(ChannelEventListener listener) {
        this.eventListener = listener;
    }
}
