/*
 * Wraps one Agora RTM client as a shared instance. init creates the client, login signs in and
 * tracks the loggedIn flag, and joinChannel keeps a single current channel. Peer messages go to
 * RoomEventRelay, AgoraHelper's call signalling and the RtmChatListener. Channel messages and
 * member joins or leaves go to AgoraEventBroadcaster, and topic messages for the current room are
 * also added to AgChannelMsgManager. Calls must follow the order init, login, join: without a
 * client, login fails and nothing joins, and sendChannelMessage only joins when no channel exists.
 */
package com.io.agoralib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.app.activity.CoreActivity;
import com.app.controller.ControllerFacade;
import com.app.model.AgChannelMsgManager;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.util.FileUtils;
import com.app.util.Logger;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.io.File;
import java.util.List;
import java.util.Map;

public class RtmChatManager {

    private static final String TAG = "RtmChatManager";

    /**
     * Created lazily on the first call and shared afterwards.
     */
    private static RtmChatManager instance;

    public static RtmChatManager getInstance() {
        if (instance == null) {
            instance = new RtmChatManager();
        }
        return instance;
    }

    /**
     * Null until init succeeds, and set to null when a login retry releases it before init runs
     * again.
     */
    private RtmClient rtmClient;
    private RtmChatListener listener;
    /**
     * The one joined or joining channel: joinChannel replaces it, and leaveChannel or a failed
     * join clears it.
     */
    private RtmChannel channel;
    private Context context;
    /**
     * The id given to init, kept so that a login retry can create the client again.
     */
    private String userId;
    /**
     * Set true by a login success or error 8, and false by other login errors and connection
     * states 1 and 5. joinChannelAfterLogin skips logging in when it is true.
     */
    private boolean loggedIn; // 防止重复登录

    /**
     * Single app-level listener: members arrive after a successful join, and every peer text
     * message is passed on with its sender.
     */
    public interface RtmChatListener {
        void onMembersLoaded(List<RtmChannelMember> members);
        void onPeerMessage(RtmMessage message, String fromUserId);
    }

    private Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

            }
        }
    };

    /**
     * Fetches the current channel's member list and hands it to the listener if one is set;
     * failures are ignored.
     */
    private void fetchMembers() {
        if (channel == null) {
            return;
        }
        channel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(List<RtmChannelMember> members) {
                if (listener != null) {
                    listener.onMembersLoaded(members);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * The logged-in user's id as a string, or an empty string when there is no user.
     */
    private String currentUserId() {
        if (ControllerFacade.getFansController().getCurrentUser() != null) {
            return ControllerFacade.getFansController().getCurrentUser().getId()+"";
        } else {
            return "";
        }
    }

    /**
     * 加入频道 (每个频道都会有一个独立的频道对象)
     *
     * @param channelId 频道id
     */
    public void joinChannel(String channelId) {
        // Any old channel is left and released before a new channel object is created.
        if (channel != null) {
            leaveChannel();
        }
        // With no client, the old channel has still been left, and the channel stays null.
        if (rtmClient == null) {
            return;
        }
        // The channel listener handles text messages and member joins and leaves; count,
        // attribute, image and file events are ignored.
        channel = rtmClient.createChannel(channelId, new RtmChannelListener() {
            @Override
            public void onMemberCountUpdated(int memberCount) {

            }

            @Override
            public void onAttributesUpdated(List<RtmChannelAttribute> attributes) {

            }

            @Override
            public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
                // Every text is passed on raw before it is parsed. Only topic messages for the
                // current room are added, and a text that does not parse or has no action is
                // skipped.
                Logger.debugTag(TAG,"onMessageReceived:"+rtmMessage.getText());
                AgoraEventBroadcaster.getInstance().notifyCustom(rtmChannelMember.getChannelId(),rtmChannelMember.getUserId(),rtmMessage.getText());
                try{
                    AgroaMsg agroaMsg=JSON.parseObject(rtmMessage.getText(), AgroaMsg.class);
                    if (agroaMsg.action.equals(AgroaMsg.ActionType.SENDTOPICMSG.getVelue())){
                        if (FRuntimeData.getInstance().getCurrentRoomId() == agroaMsg.room_id){
                            AgChannelMsgManager.getInstance().addTopicMsg(agroaMsg.seatInfo);
                        }
                    }
                }catch(IllegalStateException | JSONException | NullPointerException e){

                }

            }

            @Override
            public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

            }

            @Override
            public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

            }

            @Override
            public void onMemberJoined(RtmChannelMember rtmChannelMember) {
                // Members whose id is empty or not an integer are not announced; the parse failure
                // is swallowed, and the event is still logged.
                if (!TextUtils.isEmpty(rtmChannelMember.getUserId())) {
                    try {
                        AgoraEventBroadcaster.getInstance().notifyUserJoined(Integer.parseInt(rtmChannelMember.getUserId()));
                    } catch (Exception e) {
                    }
                }
                Logger.debugTag(TAG, "onMemberJoined:channel==" + rtmChannelMember.getChannelId() + ";userId==" + rtmChannelMember.getUserId());
            }

            @Override
            public void onMemberLeft(RtmChannelMember rtmChannelMember) {
                // Leaves follow the same rule: only integer ids reach notifyUserOffline.
                if (!TextUtils.isEmpty(rtmChannelMember.getUserId())) {
                    try {
                        AgoraEventBroadcaster.getInstance().notifyUserOffline(Integer.parseInt(rtmChannelMember.getUserId()));
                    } catch (Exception e) {
                    }
                }
                Logger.debugTag(TAG, "onMemberLeft:channel==" + rtmChannelMember.getChannelId() + ";userId==" + rtmChannelMember.getUserId());
            }
        });
        // Holds the channel this call made, so a failure that arrives after a later join does not
        // release the newer channel.
        final RtmChannel joining = channel;
        channel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // On success the channel event is sent first, then AgoraHelper's user id is set to
                // the channel id, then members are loaded. On failure the error is logged and the
                // channel, if still current, is released and cleared.
                Logger.debugTag(TAG, "onJoinRtmChannel sucess:" + channel.getId());
                AgoraEventBroadcaster.getInstance().notifyChannelEvent(channelId);
                AgoraHelper.getInstance().setUserId(channelId);
                fetchMembers();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Logger.debugTag(TAG,"加入频道失败errorInfo code=="+errorInfo.getErrorCode());
                if (channel == joining) {
                    channel.release();
                    channel = null;
                }
            }
        });
    }

    /**
     * An empty string when no channel is held.
     */
    public String getChannelId() {
        if (channel != null) {
            return channel.getId();
        } else {
            return "";
        }
    }

    public RtmClient getClient() {
        return rtmClient;
    }

    /**
     *
     * @param context 上下文
     * @param userId 创建RtmClient所用的App ID
     */
    public void init(Context context, String userId) {
        try {
            // Stored first so a login retry can call init again with it. An exception from
            // createInstance leaves rtmClient unchanged, and any exception in this block is logged
            // and swallowed.
            this.userId=userId;
            rtmClient = RtmClient.createInstance(context, userId, new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    Logger.debugTag(TAG, "onConnectionStateChanged==" + state);
                    // State 5 logs, calls requestCode with an empty string and clears loggedIn;
                    // state 1 clears loggedIn; 3 and all other states change nothing.
                    switch (state) {
                        case 3:
                            break;
                        case 5:
                            Logger.debugTag(TAG, "被挤账户");
                            ControllerFacade.getAccountController().requestCode("");
                            loggedIn=false;
                            break;
                        case 1:
                            loggedIn=false;
                            break;
                    }
                }

                @Override
                public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
                    RoomEventRelay.getInstance().notifyRoomEvent(peerId, rtmMessage.getText());
                    AgoraHelper.getInstance().receiveCallSignal(peerId, rtmMessage.getText());
                    if (listener != null) {
                        listener.onPeerMessage(rtmMessage, peerId);
                    }
                }

                @Override
                public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {

                }

                @Override
                public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {

                }

                @Override
                public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

                }

                @Override
                public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

                }

                @Override
                public void onTokenExpired() {

                }

                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

                }
            });
            // Log output goes to rtm.log in the app's log directory and is configured only after
            // the client exists.
            File file = new File(FileUtils.getLogDir(), "rtm.log");
            rtmClient.setLogFile(file.getAbsolutePath());
            rtmClient.setLogFilter(15);
            rtmClient.setLogFileSize(10240);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debugTag(TAG, e.getMessage());
        }
        // Logged on every call, including when creation failed.
        Logger.debugTag("AgoraHelper", "rtmVersion=" + RtmClient.getSdkVersion());
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Leaves without a result callback, then releases the channel and clears it; with no channel
     * it does nothing.
     */
    public void leaveChannel() {
        if (channel != null) {
            channel.leave(null);
            channel.release();
            channel = null;
        }
    }

    /**
     * Errors 8 and 101 are handled in the callback; any other error, or a missing client, sets
     * loggedIn false.
     */
    public void login(String userAccount, String x5rtctoken) {
        loginWith(userAccount, x5rtctoken, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Logger.debugTag(TAG, "login success");
                loggedIn = true;
            }

            // Per-callback flag: the retry passes this same object to loginWith, so a second 101
            // finds the flag set and falls to the final branch, which allows at most one retry.
            private boolean retried;

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // A null ErrorInfo comes from loginWith when there is no client, including when
                // the retry's init could not create one.
                if (errorInfo == null) {
                    loggedIn = false;
                    return;
                }
                Logger.debugTag(TAG, "login failure" + errorInfo.getErrorCode());
                // Error 8 is treated as logged in. Error 101 releases the client, creates it again
                // and retries once.
                if (errorInfo.getErrorCode() == 8){
                    loggedIn = true;
                } else  if (errorInfo.getErrorCode() == 101 && !retried){
                    retried = true;
                    loggedIn=false;
                    if (rtmClient != null) {
                        // The old channel is left before its client is released, and init then
                        // builds a fresh client under the stored id.
                        leaveChannel();
                        rtmClient.release();
                        rtmClient = null;
                    }
                    init(RuntimeData.getInstance().getContext(),userId);
                    loginWith(userAccount,x5rtctoken,this);
                }  else{
                    loggedIn = false;
                }
                Logger.debugTag(TAG, errorInfo.getErrorDescription() + "code==" + errorInfo.getErrorCode());
            }
        });
    }

    /**
     * Without a client it calls onFailure with null at once, on the caller's thread, so every
     * callback must accept null.
     */
    public void loginWith(String userAccount, String x5rtctoken, ResultCallback<Void> call) {
        if (rtmClient == null) {
            call.onFailure(null);
            return;
        }
        rtmClient.login(userAccount, x5rtctoken, call);
    }

    /**
     * Joins at once when already logged in. Otherwise it joins after the login succeeds or fails
     * with error 8, and any other failure joins nothing.
     */
    public void joinChannelAfterLogin(String userAccount, String x5rtctoken, String channel) {
        if (loggedIn) {
            joinChannel(channel);
        } else {
            loginWith(userAccount, x5rtctoken, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    loggedIn = true;
                    joinChannel(channel);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    if (errorInfo != null && errorInfo.getErrorCode() == 8){
                        loggedIn = true;
                        joinChannel(channel);
                    }
                }
            });
        }
    }

    /**
     * The flag is cleared at once, without waiting for the logout to finish.
     */
    public void logout() {
        leaveChannel();
        if (rtmClient != null) {
            rtmClient.logout(null);
        }
        loggedIn = false;
    }

    /**
     * With no channel it only starts a join of channelId, and the text is dropped. With a channel
     * it sends on the current channel, whatever that channel's id is.
     */
    public void sendChannelMessage(String channelId, String text) {
        if (channel == null) {
            joinChannel(channelId);
        } else {
            RtmMessage rtmMessage = rtmClient.createMessage(text);
            channel.sendMessage(rtmMessage, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // On success the text is echoed locally under the sender's own user id, then
                    // handled as a topic message in the same way as a received one.
                    AgoraEventBroadcaster.getInstance().notifyCustom(channelId,currentUserId(),text);
                    try{
                        AgroaMsg agroaMsg=JSON.parseObject(text, AgroaMsg.class);
                        if (agroaMsg.action.equals(AgroaMsg.ActionType.SENDTOPICMSG.getVelue())){
                            if (FRuntimeData.getInstance().getCurrentRoomId() == agroaMsg.room_id){
                                AgChannelMsgManager.getInstance().addTopicMsg(agroaMsg.seatInfo);
                            }
                        }
                    }catch(IllegalStateException e){

                    }
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    // A failed send shows a toast on the current activity, which is cast to
                    // CoreActivity.
                    if (RuntimeData.getInstance().getCurrentActivity()!=null){
                        ((CoreActivity) RuntimeData.getInstance().getCurrentActivity()).showToast("房间连接断开，请退出房间重试");
                    }

                }
            });
        }
    }

    /**
     * Sends one text to a peer with no send options; nothing happens without a client, and results
     * are ignored.
     */
    public void sendPeerMessage(String peerId, String text) {
        if (rtmClient != null) {
            RtmMessage rtmMessage = rtmClient.createMessage(text);
            rtmClient.sendMessageToPeer(peerId, rtmMessage, null, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
        }
    }

    /**
     * Replaces any earlier listener; null silences both callbacks.
     */
    public void setListener(RtmChatListener listener) {
        this.listener = listener;
    }

    /**
     * Lets callers set the flag directly, bypassing the login callbacks.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
