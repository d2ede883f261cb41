/*
 * Wraps one shared Agora RtcEngine for voice rooms, video, one-to-one calls and cross-channel
 * relay. The app id arrives through applyRoomInfo or setAppId. Then initEngine, createEngine or
 * ensureEngine create the engine bound to engineEventHandler, and the join methods configure the
 * engine, call joinChannel and record channelName and token. engineEventHandler keeps joined and
 * inChannel in step with the SDK and forwards speaker volumes, joins and role changes to
 * AgoraEventBroadcaster and AudioVolumeController. Call signaling leaves as JSON peer messages
 * through RtmChatManager, and incoming signals are routed to SignalingRelay.
 */
package com.io.agoralib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.app.controller.AudioVolumeController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.listener.AudioVolumeListener;
import com.app.model.BaseAppContext;
import com.app.model.RuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.util.FileUtils;
import com.app.util.Logger;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.ChannelMediaInfo;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Agora RTC 引擎封装
public class AgoraHelper {
    private static final String TAG = "AgoraHelper";
    /**
     * Null until initEngine, createEngine, createEngineDebug or ensureEngine succeeds, and null
     * again after destroy. Most methods return early when it is null, but setVoiceChanger,
     * applyClientRole and startChannelRelay require it to exist.
     */
    protected RtcEngine rtcEngine = null;
    /**
     * 本地用户ID
     */
    private String userId = null;
    /**
     * 当前加入的频道
     */
    private String channelName = null;

    private String pendingId = null;

    /**
     * The context constructor keeps the application context, while updateContext stores whatever
     * context it is given.
     */
    private Context context;

    private static AgoraHelper sInstance;
    /**
     * 是否在房间
     */
    private boolean inChannel;
    /**
     * 是否加入房间
     */
    private boolean joined;
    /**
     * 是否准备好
     */
    private boolean ready;

    /**
     * Starts at 15 and is replaced by the voice-call stream maximum whenever a context is
     * supplied.
     */
    private int maxVolume = 15;

    /**
     * Read by every engine-creating method; initEngine writes it only after the engine is set up.
     */
    protected String appId;
    private String signalingKey;
    /**
     * 音量监听
     */
    private AudioVolumeListener rtcListener;

    private StatusCallback statusCallback;
    /**
     * 房间频道回调
     */
    private ChannelCallback channelCallback;
    /**
     * Receives onUserOffline from engineEventHandler; it is set by setUserOfflineListener and
     * cleared by clearUserOfflineListener.
     */
    private IRtcEngineEventHandler userOfflineListener;

    public interface ChannelCallback {
        void onChannelJoined(String channelId, int optionalUid);

        void onChannelEvent(String event);
    }

    private AudioManager audioManager;
    /**
     * Set by onUserJoined and cleared by onConnectionLost.
     */
    private boolean remoteUserJoined;

    /**
     * The AudioManager comes from the passed context, not from the stored application context;
     * listLogFiles runs here only for its debug log of existing log names.
     */
    public AgoraHelper(Context context) {
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        Log.i(TAG, "AgoraHelper: " + RtcEngine.getSdkVersion());
        listLogFiles();

    }

    /**
     * Leaves context and audioManager null, with maxVolume at 15, until updateContext is called.
     */
    public AgoraHelper() {
    }

    /**
     * Called before every audio join, so the X86 branch and the normal branch both set the same
     * profile and scenario pair.
     */
    private void applyAudioProfile() {
        rtcEngine.setAudioProfile(4, 3);
    }

    /**
     * The finishing check runs before posting, not inside the Runnable. The message is errMsg
     * followed by "code==" and the code, so "Join failed" with 17 shows "Join failedcode==17".
     */
    private void showErrorDialog(final Activity activity, final String finalErrMsg, final int finalCode) {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(finalErrMsg + "code==" + finalCode).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            });
        }
    }

    /**
     * Shows the dialog only when Logger.enabled is set and RuntimeData has a current activity that
     * is not finishing.
     */
    private void showDebugError(String errMsg, int code) {
        if (com.app.util.Logger.enabled) {
            Activity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity != null) {
                if (!activity.isFinishing() && com.app.util.Logger.enabled) {
                    showErrorDialog(activity, errMsg, code);
                }
            }
        }
    }

    public interface StatusCallback {
        void onMessage(String message);

        void onClosed();
    }


    /**
     * Lazily creates the shared instance without synchronization. Whichever overload runs first
     * decides whether the instance has a context, and later calls with a context do not update it.
     */
    public static AgoraHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AgoraHelper();
        }
        return sInstance;
    }

    public static AgoraHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AgoraHelper(context);
        }
        return sInstance;
    }

    public void muteLocalAudio(boolean mute) {
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.muteLocalAudioStream(!mute);
    }


    public void muteAllRemoteAudio(boolean mute) {

        if (rtcEngine != null) {
            rtcEngine.muteAllRemoteAudioStreams(!mute);
        }
    }

    /**
     * joined drops at once, while inChannel waits for onLeaveChannel; the RTM channel is left even
     * when no engine exists.
     */
    public void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            joined = false;
        }
        if (rtcListener != null) {
            rtcListener = null;
        }
        RtmChatManager.getInstance().leaveChannel();
    }


    /**
     * 不会清空数据，只会停止播放通信
     */
    public void leaveChannelWithCallback(final DataCallback<Boolean> data) {
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.addHandler(new IRtcEngineEventHandler() {
            @Override
            public void onLeaveChannel(RtcStats stats) {
                joined = false;
                if (rtcEngine != null) {
                    rtcEngine.removeHandler(this);
                }
                data.dataCallback(Boolean.TRUE);
            }
        });
        rtcEngine.leaveChannel();
    }


    public void ensureAudibleVolume(int volume) {
        if (rtcEngine == null) {
            return;
        }
        if (maxVolume == 0) {
            maxVolume = 1;

        }
    }

    public void reset() {
        leaveChannel();

    }

    /**
     * Leaves the RTC and RTM channels, then logs out of RTM.
     */
    public void leaveAndDisconnect() {
        leaveChannel();
        RtmChatManager.getInstance().logout();
    }

    /**
     * 屏蔽某个远端用户的音频。
     *
     * @param uid  需要屏蔽音频的用户 ID。
     * @param mute 是否屏蔽指定远端用户的音频：
     *             true: 屏蔽指定远端用户的音频
     *             false: 取消屏蔽指定远端用户的音频
     */
    public void muteRemoteAudio(int uid, boolean mute) {
        if (rtcEngine == null) {
            return;
        }

        rtcEngine.muteRemoteAudioStream(uid, mute);

    }

    public void setRtcListener(AudioVolumeListener rtcListener) {
        this.rtcListener = rtcListener;
    }

    /**
     * Only stores the app id and the signaling key, and a null info changes nothing. Call it
     * before creating the engine, because every creation path needs appId.
     */
    public void applyRoomInfo(LiveRoomInfoP liveRoomInfoP) {
        if(liveRoomInfoP==null){
            return;
        }
        setAppId(liveRoomInfoP.getApp_id());
        setSignalingKey(liveRoomInfoP.getSignaling_key());
    }

    /**
     * 静音远端用户
     */
    public void muteRemoteAudioIfReady(int uid, boolean mute) {
        if (rtcEngine != null) {
            rtcEngine.muteRemoteAudioStream(uid, mute);
        }

    }

    public void enableAudio() {
        if (rtcEngine != null) {
            rtcEngine.enableAudio();
        }
    }

    public void validateString(String str) {
        TextUtils.isEmpty(str);
    }

    /**
     * Passed to every RtcEngine.create call in this class, so each engine reports into the same
     * flags and listeners.
     */
    final IRtcEngineEventHandler engineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onWarning(int i) {
            Logger.debug(TAG, "onWarning: warn==" + i);
        }

        @Override
        public void onAudioRouteChanged(int i) {
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            // Collects the speakers reporting volume 25 or more. uid 0 marks the local user and is
            // replaced by the current user's id when one is logged in.
            List<Integer> speakingUids = new ArrayList<>();
            for (AudioVolumeInfo info : speakers) {
                if (info.volume >= 25) {
                    if (info.uid == 0) {
                        if (ControllerFacade.getFansController().getCurrentUser() != null) {
                            speakingUids.add(ControllerFacade.getFansController().getCurrentUser().getId());
                        }
                    } else {
                        speakingUids.add(info.uid);
                    }

                }

                // The controller is notified inside the loop, once per entry, with the list built
                // so far. Speakers uid 0 at 30, uid 7 at 10 and uid 9 at 40 give three calls:
                // [me], [me] and [me, 9].
                AudioVolumeController.getInstance().notifyAudioVolume(speakingUids);
            }

            // The broadcaster gets the full array, quiet speakers included; Arrays.asList wraps
            // the array without copying it.
            List<AudioVolumeInfo> uids = Arrays.asList(speakers);
            AgoraEventBroadcaster.getInstance().notifyAudioVolume(uids);
        }

        @Override
        public void onLastmileQuality(int i) {

        }

        @Override
        public void onError(int i) {
            Logger.debug(TAG, "onError: error==" + i);
        }

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            // The joined uid is broadcast as the rtc data string before the flags are set.
            AgoraEventBroadcaster.getInstance().notifyJoinChannelSuccess(channel, uid);

            joined = true;
            inChannel = true;
            Logger.debug(TAG, "onJoinChannelSuccess: uid==" + uid);
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            joined = true;
            inChannel = true;
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            inChannel = false;

            System.out.print("onLeaveChannel");
            joined = false;
        }

        @Override
        public void onClientRoleChanged(int oldRole, final int newRole) {
            AgoraEventBroadcaster.getInstance().notifyClientRoleChanged(newRole);
        }

        @Override
        public void onChannelMediaRelayStateChanged(int state, int code) {
            super.onChannelMediaRelayStateChanged(state, code);
            Logger.debug(TAG, "onChannelMediaRelayStateChanged state==" + state + "code==" + code);
        }

        @Override
        public void onChannelMediaRelayEvent(int code) {
            Logger.debug(TAG, "onChannelMediaRelayEvent code==" + code);
        }

        @Override
        public void onConnectionLost() {
            remoteUserJoined = false;
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            if (state == 3) {
                Logger.debug(TAG, "被服务器踢了");

            }
        }

        /**
         * 远端用户加入房间
         */
        @Override
        public void onUserJoined(int uid, int elapsed) {
            System.out.print("onUserJoineduid==" + uid);
            remoteUserJoined = true;
            Logger.debug(TAG, "onUserJoined: uid==" + uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // Forwarded only to the listener set through setUserOfflineListener.
            if (userOfflineListener != null) {
                userOfflineListener.onUserOffline(uid, reason);
            }
            System.out.print("onUserOfflineuid==" + uid);
        }

        @Override
        public void onRtcStats(RtcStats stats) {
        }
    };


    public void setUserOfflineListener(IRtcEngineEventHandler userOfflineListener) {
        this.userOfflineListener = userOfflineListener;
    }

    public void enableAudioAgain() {
        if (rtcEngine != null) {
            rtcEngine.enableAudio();
        }
    }

    /**
     * True only when both ids are non-null and equal and isInChannel holds. A stored "42" and "42"
     * inside a channel give true; the same ids outside a channel give false.
     */
    public boolean isSameUserId(String userId) {
        if (this.userId != null && userId != null) {
            if (isInChannel()) {
                if (this.userId.equals(userId)) {
                    if (isInChannel()) {
                        return true;

                    }
                }


            }
        }


        return false;
    }

    /**
     * A null id is ignored; otherwise the id is handed to RtmChatManager as the target of a
     * channel message.
     */
    public void sendMessage(String mRemoteUserId, String messageType) {
        if (mRemoteUserId != null) {
            RtmChatManager.getInstance().sendChannelMessage(mRemoteUserId, messageType);
        }
    }

    public void sendCommand(String mRemoteUserId, String messageType) {
        RtmChatManager.getInstance().sendPeerMessage(mRemoteUserId, messageType);
    }

    /**
     * Call signaling for one-to-one voice calls, sent to the peer as an RTM peer message: a JSON
     * object with the action, the call's channel and the caller's extra text (the CallInfoForm
     * JSON, or "").
     */
    public void sendCallInvite(String channelName, String peerId, String extra) {
        sendCallSignal("call_invite", channelName, peerId, extra);
    }

    public void acceptCall(String channelName, String peerId, String extra) {
        sendCallSignal("call_accept", channelName, peerId, extra);
    }

    public void cancelCall(String channelName, String peerId, String extra) {
        sendCallSignal("call_cancel", channelName, peerId, extra);
    }

    /** Tells the peer the call ended, then leaves the call's channel. */
    public void leaveCall(String channelName, String peerId) {
        sendCallSignal("call_leave", channelName, peerId, "");
        leaveChannel();
    }

    /**
     * Nothing is sent for a null peerId, and a null extra becomes "". For example, call_accept for
     * room1 with a null extra sends an object with action call_accept, channel_name room1 and an
     * empty extra. org.json drops a key put with a null value, so a null channelName leaves
     * channel_name out. A JSONException is logged and nothing is sent.
     */
    private void sendCallSignal(String action, String channelName, String peerId, String extra) {
        if (peerId == null) {
            return;
        }
        try {
            org.json.JSONObject signal = new org.json.JSONObject();
            signal.put("action", action);
            signal.put("channel_name", channelName);
            signal.put("extra", extra == null ? "" : extra);
            RtmChatManager.getInstance().sendPeerMessage(peerId, signal.toString());
        } catch (org.json.JSONException e) {
            Logger.errorTag("AgoraHelper", "call signal " + action + ": " + e.getMessage());
        }
    }

    /**
     * A peer's call signal (see sendCallSignal) handed to the call screen's SignalingListener: an
     * accept joins the call (its extra is the callee's CallInfoForm JSON), a leave ends it from the
     * other side, a cancel closes the screen. Other peer messages are left alone.
     */
    public void receiveCallSignal(String peerId, String text) {
        // A cheap filter before parsing: only text that contains a quote followed by call_, as in
        // the JSON value "call_accept", gets parsed.
        if (text == null || !text.contains("\"call_")) {
            return;
        }
        try {
            org.json.JSONObject signal = new org.json.JSONObject(text);
            // optString yields "" for a missing key, so a message without a known action falls
            // through every branch and does nothing.
            String action = signal.optString("action");
            String channel = signal.optString("channel_name");
            if ("call_accept".equals(action)) {
                // Reaches SignalingListener.onChannelJoined as channel, peer id, 0 and the
                // callee's extra.
                SignalingRelay.getInstance().sendInvite(channel, peerId, 0, signal.optString("extra"));
            } else if ("call_leave".equals(action)) {
                // Reaches SignalingListener.onMemberKicked as channel, peer id and 0.
                SignalingRelay.getInstance().notifyMemberKicked(channel, peerId, 0);
            } else if ("call_cancel".equals(action)) {
                // Reaches SignalingListener.onPresence as channel, peer id, 0, and the channel
                // again in the last slot.
                SignalingRelay.getInstance().sendSignal(channel, peerId, 0, channel);
            }
        } catch (org.json.JSONException e) {
            Logger.errorTag("AgoraHelper", "call signal from " + peerId + ": " + e.getMessage());
        }
    }

    /**
     * @param voiceChanger 语音参数
     */
    public void setVoiceChanger(int voiceChanger) {
        rtcEngine.setLocalVoiceChanger(voiceChanger);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelCallback(ChannelCallback channelCallback) {
        this.channelCallback = channelCallback;
    }

    public void setChannelProfile(int channelProfile) {
        if (rtcEngine != null) {
            rtcEngine.setChannelProfile(channelProfile);
        }
    }

    /**
     * Returns -1 without an engine; otherwise it returns the SDK's own result.
     */
    public int changeClientRole(int role) {
        return rtcEngine == null ? -1 : rtcEngine.setClientRole(role);
    }

    /**
     * Stores the given context as is rather than its application context, and refreshes
     * audioManager and maxVolume from it.
     */
    public void updateContext(android.content.Context tempContext) {
        this.context = tempContext;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * Every join method records this right after calling joinChannel, not on the success callback.
     */
    private String token;

    /**
     * Requires an existing engine and discards the SDK result; changeClientRole is the variant
     * that checks.
     */
    public void applyClientRole(int role) {
        rtcEngine.setClientRole(role);
    }

    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    public void setSignalingKey(String signalingKey) {
        this.signalingKey = signalingKey;
    }

    /**
     * 跨频道媒体流转发
     */
    public void startChannelRelay(String channelId, String personId, String personToken, String pushChannelUrl, final int length) {
        Logger.debug(TAG, "startChannelMedia:souce=" + channelId + "desChannel:" + personId);
        ChannelMediaInfo sourceInfo = new ChannelMediaInfo(channelId, personToken, 0);
        ChannelMediaRelayConfiguration configuration = new ChannelMediaRelayConfiguration();
        configuration.setSrcChannelInfo(sourceInfo);
        configuration.setDestChannelInfo(personId, new ChannelMediaInfo(personId, pushChannelUrl, length));
        rtcEngine.startChannelMediaRelay(configuration);
        relayChannel = personId;

    }

    /**
     * Destination of the last relay started; empty until a relay starts.
     */
    private String relayChannel = "";

    public void stopChannelRelay(String channelId) {
        if (rtcEngine == null) {
            return;
        }
        // The relay stops only when channelId differs from the recorded destination. After
        // relaying to B, stopChannelRelay("B") does nothing and stopChannelRelay("A") stops it.
        if (!relayChannel.equals(channelId)) {
            Logger.debug(TAG, "stopChannleMedia");
            rtcEngine.stopChannelMediaRelay();
        }
    }

    /**
     * Creates an engine only when appId is set, without checking for an existing one; exceptions
     * are printed and leave rtcEngine as it was.
     */
    public void createEngine() {
        try {
            if (appId != null) {
                rtcEngine = RtcEngine.create(context, appId, engineEventHandler);
                rtcEngine.setChannelProfile(1);
                rtcEngine.enableAudioVolumeIndication(500, 3, false);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as createEngine, plus the audience role and an SDK log filter parameter.
     */
    public void createEngineDebug() {
        try {
            if (appId != null) {
                rtcEngine = RtcEngine.create(context, appId, engineEventHandler);
                rtcEngine.setChannelProfile(1);
                rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
                rtcEngine.enableAudioVolumeIndication(500, 3, false);
                rtcEngine.setParameters("{\"rtc.log_filter\":65535}");
                if (Logger.enabled) {
                } else {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when appId is null or an engine already exists. The SDK log goes to rtc.log in
     * the app log directory, X86 builds get a fixed codec with AGC, AEC and noise suppression off,
     * and audio defaults to the speakerphone. appId is stored last, so a failed setup leaves it
     * unchanged. Exceptions are printed, not thrown.
     */
    public void initEngine(String appId) {
        try {
            if (appId != null) {

                if (rtcEngine == null) {
                    rtcEngine = RtcEngine.create(context, appId, engineEventHandler);
                    File tempFile = new File(FileUtils.getLogDir(), "rtc.log");
                    rtcEngine.setLogFile(tempFile.getAbsolutePath());
                    rtcEngine.setLogFileSize(2048);
                    rtcEngine.setLogFilter(15);
                    rtcEngine.adjustPlaybackSignalVolume(200);
                    rtcEngine.setParameters(
                            "{\"che.audio.gamestreaming.volume\":100}");
                    if (BaseAppContext.X86) {
                        rtcEngine.setParameters(
                                "{\"che.audio.specify.codec\":\"HEAAC_2ch\"}");
                        rtcEngine.setParameters("{\"che.audio.enable.agc\":false}");
                        rtcEngine.setParameters(
                                "{\"che.audio.enable.aec\":false}");
                        rtcEngine.setParameters(
                                "{\"che.audio.enable.ns\":false}");
                        rtcEngine.setParameters(
                                "{\"che.android_simulator\": \"true\"}");
                    }

                    rtcEngine.setChannelProfile(1);
                    rtcEngine.enableAudioVolumeIndication(500, 3, false);
                    rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
                    this.appId = appId;
                    Logger.debug(TAG, "rtcEngine version==" + RtcEngine.getSdkVersion());
                    listLogFiles();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void onIgnoredEvent(String param1, String param2, String param3) {
    }


    /**
     * The engine is nulled even when RtcEngine.destroy throws. inChannel is cleared directly
     * because no leave callback is awaited, and the RTM channel is not touched.
     */
    public void destroy() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            try {
                RtcEngine.destroy();
            } catch (Exception e) {
                Logger.error("XX", "detoryEngine:" + e.toString());
            }
            rtcEngine = null;

        }
        inChannel = false;
        clearRtcListener();
    }

    public void clearUserOfflineListener() {
        this.userOfflineListener = null;
    }

    public void clearRtcListener() {
        rtcListener = null;
    }

    public void joinChannelDefault(String token, String channel, int userId) {
        joinChannelWithRole(token, channel, userId, 1);
    }

    public void onIgnoredPair(String param1, String param2) {
    }

    public void onIgnoredNotice(String param1, String param2, String param3) {
    }

    public void onIgnoredUpdate(String param1, String param2, String param3) {
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the absolute paths of regular files ending in .log, or an empty list when the
     * directory is missing. Each match is logged by its name up to the first dot, so rtc.log and
     * rtc.1.log both log rtc.
     */
    public List<String> listLogFiles() {
        File file;
        String logDir = FileUtils.getLogDir();
        // 日志目录
        file = new File(logDir);
        List<String> files = new ArrayList<>();
        if (!file.exists() || !file.isDirectory()) {
            return files;
        }
        String[] arr = file.list();
        for (String name : arr) {

            File subFile = new File(logDir, name);
            if (subFile.isFile()) {
                if (name.endsWith(".log")) {
                    files.add(subFile.getAbsolutePath());
                    String substring = name.substring(0, name.indexOf("."));
                    Logger.debug(TAG, substring);
                }
            }
        }
        return files;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }


    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    /**
     * 确认一下 是否真的加入房间
     */
    public boolean isInChannel() {
        // A null userId reports false whatever the flag says, so setUserId must run for a join to
        // count.
        if (userId == null) {
            return false;
        }
        return inChannel;
    }

    public boolean isJoined() {
        return joined;
    }

    public boolean isReady() {
        return ready;
    }


    /**
     * Uses RuntimeData's context rather than the stored one, and returns false when there is none.
     */
    public boolean isHeadsetConnected() {
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }

    /**
     * 加入房间，角色固定设为观众（role 参数不使用）
     */
    public void joinChannelWithRole(String token, String channel, int userId, int role) {
        // Creates the engine lazily from the stored appId. If appId is null no engine is made, so
        // appId must be set before joining.
        if (rtcEngine == null) {
            initEngine(appId);
        }
        rtcEngine.enableAudio();

        // The first join configures the engine and joins. While joined, only a different channel
        // triggers a rejoin; the same channel changes nothing beyond enableAudio.
        if (!joined) {
            if (BaseAppContext.X86) {
                rtcEngine.setChannelProfile(1);
                applyAudioProfile();
                rtcEngine.setParameters(
                        "{\"che.audio.specify.codec\":\"HEAAC_2ch\"}");
                rtcEngine.setParameters("{\"che.audio.enable.agc\":false}");
                rtcEngine.setParameters(
                        "{\"che.audio.enable.aec\":false}");
                rtcEngine.setParameters(
                        "{\"che.audio.enable.ns\":false}");
                rtcEngine.setParameters(
                        "{\"che.android_simulator\": \"true\"}");
            } else {
                rtcEngine.setChannelProfile(1);
                applyAudioProfile();
            }
            rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            rtcEngine.enableAudioVolumeIndication(500, 3, false);
            // channelName and token are recorded as soon as the join request is made, before the
            // success callback.
            rtcEngine.joinChannel(token, channel, "", userId);
            channelName = channel;
            this.token = token;

        } else {
            if (!channelName.equals(channel)) {
                if (BaseAppContext.X86) {
                    rtcEngine.setChannelProfile(1);
                    applyAudioProfile();
                    rtcEngine.setParameters(
                            "{\"che.audio.specify.codec\":\"HEAAC_2ch\"}");
                    rtcEngine.setParameters("{\"che.audio.enable.agc\":false}");
                    rtcEngine.setParameters(
                            "{\"che.audio.enable.aec\":false}");
                    rtcEngine.setParameters(
                            "{\"che.audio.enable.ns\":false}");
                    rtcEngine.setParameters(
                            "{\"che.android_simulator\": \"true\"}");
                } else {
                    rtcEngine.setChannelProfile(1);
                    applyAudioProfile();
                }
                rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
                rtcEngine.enableAudioVolumeIndication(500, 3, false);
                rtcEngine.joinChannel(token, channel, "", userId);
                channelName = channel;
                this.token = token;

            }
        }

    }

    /**
     * 加入房间默认为主播
     */
    public void joinChannel(String token, String channel, int userId) {

        if (rtcEngine == null) {
            initEngine(appId);
        }
        rtcEngine.enableAudio();
        rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        if (!joined) {
            if (BaseAppContext.X86) {
                rtcEngine.setChannelProfile(1);
                applyAudioProfile();
                rtcEngine.setParameters(
                        "{\"che.audio.specify.codec\":\"HEAAC_2ch\"}");
                rtcEngine.setParameters("{\"che.audio.enable.agc\":false}");
                rtcEngine.setParameters(
                        "{\"che.audio.enable.aec\":false}");
                rtcEngine.setParameters(
                        "{\"che.audio.enable.ns\":false}");
                rtcEngine.setParameters(
                        "{\"che.android_simulator\": \"true\"}");
            } else {
                rtcEngine.setChannelProfile(1);
                applyAudioProfile();
            }
            rtcEngine.enableAudioVolumeIndication(500, 3, false);
            if (Logger.enabled) {
            } else {
            }

            rtcEngine.joinChannel(token, channel, "", userId);
            channelName = channel;
            this.token = token;
        } else {
            if (!channelName.equals(channel)) {
                if (BaseAppContext.X86) {
                    rtcEngine.setChannelProfile(1);
                    applyAudioProfile();
                    rtcEngine.setParameters(
                            "{\"che.audio.specify.codec\":\"HEAAC_2ch\"}");
                    rtcEngine.setParameters("{\"che.audio.enable.agc\":false}");
                    rtcEngine.setParameters(
                            "{\"che.audio.enable.aec\":false}");
                    rtcEngine.setParameters(
                            "{\"che.audio.enable.ns\":false}");
                    rtcEngine.setParameters(
                            "{\"che.android_simulator\": \"true\"}");
                } else {
                    rtcEngine.setChannelProfile(1);
                    applyAudioProfile();
                }
                rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
                rtcEngine.enableAudioVolumeIndication(500, 3, false);
                if (Logger.enabled) {
                } else {
                }

                rtcEngine.joinChannel(token, channel, "", userId);
                channelName = channel;
                this.token = token;

            }
        }

        /**
         * 设置本地语音变声参数
         */
        int i = rtcEngine.setLocalVoiceChanger(1);
        // The status of the voice changer call is only logged, and the call runs even when no join
        // happened above.
        com.app.util.Logger.debug(TAG, "setLocalVoiceChanger status =" + i);
    }

    /**
     * Uses createEngine, so without an appId rtcEngine stays null. A joined session is left
     * without waiting for the callback, and joined is not changed here. The new join skips profile
     * and audio setup and always uses the broadcaster role.
     */
    public void rejoinChannel(String token, String channel, int userId) {
        if (rtcEngine == null) {
            createEngine();
        }
        if (joined) {
            rtcEngine.leaveChannel();
        }
        rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);

        rtcEngine.joinChannel(token, channel, "", userId);
        channelName = channel;
        this.token = token;
    }

    /**
     * leaveChannel also leaves the RTM channel. Like the audio joins, this method records
     * channelName and token.
     */
    public void joinVideoChannel(String token, String channel, int userId) {
        if (joined) {
            // Leaving first clears joined and rtcListener, so the join below is always a fresh
            // one.
            leaveChannel();
        }
        // ensureEngine leaves rtcEngine null when appId is empty, so appId must be set first.
        ensureEngine();
        rtcEngine.setChannelProfile(1);
        rtcEngine.enableVideo();
        rtcEngine.enableAudio();
        rtcEngine.enableDualStreamMode(true);
        rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        rtcEngine.setVideoProfile(AudioConstants.VOLUME_LEVELS[3], true);
        if (Logger.enabled) {
        } else {
        }
        rtcEngine.joinChannel(token, channel, "", userId);
        channelName = channel;
        this.token = token;
    }

    /**
     * Does nothing when an engine exists or appId is null or empty. Unlike initEngine, it adds no
     * logging or audio setup and does not store appId.
     */
    public void ensureEngine() {
        if (rtcEngine != null) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        try {
            rtcEngine = RtcEngine.create(context, appId, engineEventHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
