package com.app.chatRoom;

import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.MatchRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkController;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.FirstRechargeDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.PkResultDialog;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.dialog.ThemeManagerDialog;
import com.app.chatRoom.popup.TopicPopupWindow;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.presenter.MatchRoomPresenter;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.SeatView;
import com.app.chatroomwidget.R;
import com.app.model.AgChannelMsgManager;
import com.app.model.FRuntimeData;
import com.app.model.agora.GiftAgora;
import com.app.model.agora.SimpleLiveMsgAgora;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.RoomFansDetailsP;
import com.app.model.protocol.TopicDetailsP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.SimpleGiftAgoraInfoB;
import com.app.model.protocol.bean.SimpleLiveMsg;
import com.app.model.protocol.bean.ThemeB;
import com.app.controller.ControllerFacade;
import com.app.util.Logger;
import com.app.util.ToastUtil;
import com.app.utils.ImageHelper;
import com.app.widget.DialogManager;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.umeng.analytics.MobclickAgent;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 单主播
 */
public class SingleLiveActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, MatchRoomView {

    private SeatView seatView;
    private LiveRoomPresenter roomController;
    private PkController pkPresenter;
    private MatchRoomPresenter chatAdapter;
    private ListView chatListView;
    private RoomMusicView musicView;
    private PopupWindow giftPopup;
    private ImageView chatButton;
    private RoomActionMenuDialog userDialog;
    private ThemeManagerDialog rankDialog;
    private FirstRechargeDialog firstRechargeDialog;

    private TextView countTextView;
    private ImageView avatarIcon, muteIcon;
    private TopicPopupWindow topicPopup;
    private PopupWindow audioPopup;
    private TextView topicText;
    private GiftDialog2 giftDialog2;
    private Red_packet redPacket;
    private TextView nameText2;
    private LiveRoomInfoP roomInfo;
    private View chatPanel;
    private Runnable delayedTask;
    private boolean micEnabled;
    private ContinueCountdown continueButtonHelper;
    private boolean roomLocked;
    private View continueButtonView;
    private View bannerPanel;
    private ImageView closeBtn;
    private boolean speakerEnabled = true;
    private boolean micMuted = false;
    private boolean chatOn = true;
    private View giftBarView;

    /**
     * A weak reference lets exitActiveRoom reach the open room without keeping a finished activity
     * in memory.
     */
    public static WeakReference<SingleLiveActivity> liveActivityRef;
    private PkResultDialog optionsDialog;
    private ShareDetailsP shareDetails = null;
    private CountDownTimer countDownTimer2;

    private ObjectAnimator showAnimator;
    private ObjectAnimator fadeAnimator;
    private String clientUrl;

    /**
     * The icon and selected state always follow enabled. Only a user action (fromUser) updates the
     * server mic lock, the per-room and global mic state, and the broadcast, so restoring state in
     * code never re-sends it.
     */
    private void applyMicState(boolean enabled, boolean fromUser) {
        if (enabled) {
            avatarIcon.setImageResource(R.drawable.icon_liveroom_mic_open);
        } else {
            avatarIcon.setImageResource(R.drawable.icon_liveroom_mic_close);
        }
        avatarIcon.setSelected(enabled);
        micMuted = !enabled;
        if (fromUser) {
            roomController.setMicLock(enabled);
            chatOn = enabled;
            FRuntimeData.getInstance().getMapMic().put(roomInfo.getId(), enabled);
            FRuntimeData.getInstance().setMicState(enabled);
            sendMicrophoneStatus(enabled);
        }
        AgoraHelper.getInstance().muteLocalAudio(enabled);
    }

    /**
     * ROOMOPEN is broadcast before closeRoom is called. audioPopup must already exist when the
     * user confirms.
     */
    private void showUnlockDialog(View view) {
        DialogManager.getInstance().showCommonDialog(this, "温馨提示", "你确定要解锁房间吗？", "取消", "解锁", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
                AgroaMsg msg = new AgroaMsg();
                msg.action = AgroaMsg.ActionType.ROOMOPEN.getVelue();
                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));
                audioPopup.dismiss();
                roomController.closeRoom();
                Toast.makeText(SingleLiveActivity.this, "房间已解锁", Toast.LENGTH_LONG).show();
            }

            @Override
            public void cancleListener() {
            }

            @Override
            public void customListener(Object obj) {

            }
        });
    }

    /**
     * When disabled, the click listener is removed, so taps do nothing, not just change the icon.
     */
    private void applyChatState(boolean enabled) {
        if (enabled) {
            chatButton.setImageResource(R.drawable.icon_chatroom_chat);
            chatButton.setOnClickListener(this);
        } else {
            chatButton.setImageResource(R.drawable.icon_chatroom_chat_false);
            chatButton.setOnClickListener(null);
        }
    }

    /**
     * This updates the icon, the current user's speaker flag, remote audio, and global speaker
     * state together.
     */
    private void applySpeakerState(boolean enabled) {
        if (enabled) {
            muteIcon.setImageResource(R.drawable.icon_liveroom_speaker_open);
        } else {
            muteIcon.setImageResource(R.drawable.icon_liveroom_speaker_close);
        }
        speakerEnabled = !enabled;
        roomController.getCurrentUser().setSpeaker(enabled);
        AgoraHelper.getInstance().muteAllRemoteAudio(enabled);
        FRuntimeData.getInstance().setSpeakerState(enabled);
    }


    private void onAudioVolume(List list) {
        pkPresenter.updateVolume(list);
        // The presenter gets the full volume list before any filtering. Entries under volume 5 are
        // skipped so quiet frames do not start the speaking animation.
        for (IRtcEngineEventHandler.AudioVolumeInfo volumeInfo : (List<IRtcEngineEventHandler.AudioVolumeInfo>) list) {
            int volume = volumeInfo.volume;
            if (volume < 5) {
                continue;
            }
            int uid = volumeInfo.uid;
            // uid 0 is the local user
            if (uid == 0) {
                // The local user is reported as uid 0, so the seat animates for them only when
                // they own the room.
                if (roomInfo.getUser_id() == roomController.getCurrentUser().getId()) {
                    SeatView mainThread = seatView;
                    mainThread.startSpeakAnimation();
                }
                continue;
            }
            if (uid == roomInfo.getUser_id()) {
                SeatView mainThread = seatView;
                mainThread.startSpeakAnimation();
            }
        }
    }

    /**
     * This acts only when music is playing or paused. Otherwise the view's visibility is left
     * unchanged.
     */
    private void hideMusicView() {
        if (MusicPlayer.getInstance().isPlaying()
                || MusicPlayer.getInstance().isPaused()) {
            musicView.setVisibility(View.GONE);
            MusicPlayer.getInstance().stop();
        }
    }

    /**
     * Float-window state is cleared and the channel left before the current seat and room id are
     * reset to 0. A visitor's per-room mic and speaker entries are removed. The room owner's
     * (target id equals current user) entries are kept.
     */
    private void exitRoom(boolean b) {
        ControllerFacade.getInstance().setFloatRoomInfo(null);
        FRuntimeData.getInstance().setFloatUserForm(null);
        ControllerFacade.getInstance().setFloatRoomInfo(null);
        AgoraHelper.getInstance().leaveChannel();
        // Mic order is reloaded only when b is false, as in exitActiveRoom.
        if (!b) {
            roomController.loadMicOrder();
        }
        FRuntimeData.getInstance().setCurrentSeat(null);
        FRuntimeData.getInstance().setCurrentRoomId(0);
        AgChannelMsgManager.getInstance().setRoomId(0);
        if (roomController.getTargetId() != roomController.getCurrentUser().getId()) {
            // Entries are removed only when present in the map.
            if (FRuntimeData.getInstance().getMapMic().indexOfKey(roomController.getRoomId()) >= 0) {
                FRuntimeData.getInstance().getMapMic().remove(roomController.getRoomId());
            }
            if (FRuntimeData.getInstance().getMapSpeaker().indexOfKey(roomController.getRoomId()) >= 0) {
                FRuntimeData.getInstance().getMapSpeaker().remove(roomController.getRoomId());
            }
        }


        AgChannelMsgManager.getInstance().clearTopicMsg();
        AgChannelMsgManager.getInstance().clearGiftMsg();
        stopGiftThread();
        MusicPlayer.getInstance().stop();
        roomController.stopAudioPlay();
        roomController.unregisterAgoraHandler();
        releaseResources();
        finish();
    }

    /**
     * This does nothing when no room is open or the activity has been collected. The reference is
     * cleared after exiting so a second call is a no-op.
     */
    public static void exitActiveRoom() {
        if (liveActivityRef != null && liveActivityRef.get() != null) {
            liveActivityRef.get().exitRoom(false);
            liveActivityRef = null;
        }
    }

    private void refreshSpeaker(String channelName) {
        // The client role changes only for this room's own channel and only when the current user
        // is the room's target. Speaker state is reapplied from global runtime data either way.
        if (channelName.equals(roomController.getChannelName()) && roomController.getCurrentUser().getId() == roomController.getTargetId()) {
            AgoraHelper.getInstance().changeClientRole(1);
        }
        speakerEnabled = FRuntimeData.getInstance().isSpeakerState();
        applySpeakerState(speakerEnabled);
    }

    private void updateClientUrl(AgroaMsg msg) {
        if (msg == null) {
            return;
        }
        // clientUrl is kept from any message with a url, not only "start" ones.
        if (!TextUtils.isEmpty(msg.client_url)) {
            clientUrl = msg.client_url;
        }
        // The button is shown only for a "start" message carrying a url. Any other message hides
        // it. Without image_url it keeps its previous image.
        if (msg.type != null && msg.type.equals("start") && !TextUtils.isEmpty(msg.client_url)) {
            closeBtn.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(msg.image_url)) {
                ImageHelper.loadUrlDefault(this, msg.image_url, closeBtn);
            }
        } else {
            closeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPkError(String content) {
        LiveSeatB showtTextB = new LiveSeatB();
        // Message type 4 puts the text into the chat list as a line of its own.
        showtTextB.setMsgType(4);
        showtTextB.setLiveMsg(content);
        appendChatSeat(showtTextB);
    }

    @Override
    public void showGiftBack(GiftBackP p) {
        if (p == null) {
            return;
        }

        // The ViewStub can be inflated only once, so the inflated view is cached in
        // continueButtonView. The countdown helper is created once and reused for later combo
        // gifts.
        if (p.getContinue_num() > 0) {
            if (continueButtonView == null) {
                ViewStub stub = findViewById(R.id.view_continue_button);
                continueButtonView = stub.inflate();
            }
            if (continueButtonHelper == null) {
                continueButtonHelper = new ContinueCountdown(continueButtonView);
                continueButtonHelper.setListener(this);
            }
            if (continueButtonView.getVisibility() != View.VISIBLE) {
                continueButtonView.setVisibility(View.VISIBLE);
            }
            continueButtonHelper.setContent(p.getSend_src());
            continueButtonHelper.showCount(p.getContinue_num());

        }

        // The gift dialog gets the result before the null check on data, so it updates even when
        // the response has no notify payload.
        giftDialog2.onGiftBack(p);
        GiftNotifyB data = p.getData();
        if (data == null) {
            return;
        }
        data.setPay_type(p.getPay_type());
        data.setSend_position(getSeatTypeForUser(roomController.getCurrentUser().getId()));
        data.setReceive_position(getSeatTypeForUser(data.getUser_id()));
        data.setTotal_amount(p.getTotal_amount());
        if (!TextUtils.isEmpty(p.getGift_effect_image_url())) {
            data.setGift_effect_image_url(p.getGift_effect_image_url());
        }
        // The big image is always cleared. A gif gift with no effect image also has both avatar
        // urls blanked.
        data.setImage_big_url("");
        if (data.getRender_type().equals("gif")) {
            if (TextUtils.isEmpty(data.getGift_effect_image_url())) {
                data.setSender_avatar_small_url("");
                data.setUser_avatar_small_url("");
            }
        }
        data.setRank_users(p.getRank_users());
        data.setRoom_id(roomController.getRoomId());
        GiftAgora agora = new GiftAgora();
        agora.action = AgroaMsg.ActionType.GIFT.getVelue();
        Gson gson = new Gson();
        // The Gson round trip copies GiftNotifyB into SimpleGiftAgoraInfoB by matching field
        // names. Fields with no counterpart are dropped from the channel message.
        agora.gift = gson.fromJson(gson.toJson(data), SimpleGiftAgoraInfoB.class);
        agora.rank_users = p.getRank_users();
        agora.service_time = p.getService_time();
        Logger.debugTag("sendGiftSuccess", "getNot_signalling_notify==" + p.getNot_signalling_notify());
        // The gift is broadcast on the channel only when not_signalling_notify is 0. Any other
        // value sends nothing here, though the sender's own dialog has already been updated above.
        if (p.getNot_signalling_notify() == 0) {
            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agora));

        }

    }



    void initSlideAnimators() {
        // The panel slides in from 1100 px to 0 in 200 ms. The exit animation waits 1600 ms, then
        // slides to -1100 px in 200 ms.
        showAnimator = ObjectAnimator.ofFloat(chatPanel, "translationX", 1100, 0);
        showAnimator.setDuration(200);

        fadeAnimator = ObjectAnimator.ofFloat(chatPanel, "translationX", 0, -1100);
        fadeAnimator.setDuration(200);
        fadeAnimator.setStartDelay(1600);
    }

    @Override
    public void showTopic(TopicDetailsP p) {
        if (topicPopup == null) {
            topicPopup = new TopicPopupWindow(this);
        }
        topicPopup.bindTopic(p);
        // The topic is bound even while finishing. Only showing the window is skipped, because a
        // popup cannot attach to a closing activity.
        if (!isFinishing()) {
            topicPopup.showAt(topicText);
        }
    }


    @Override
    public void onSendMessage(String str, String chatBubbleColor, RoomFansDetailsP roomFansDetailsP) {
        // Empty text is rejected with a toast and nothing is sent.
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(this, "亲，不能发表空的信息哟！", Toast.LENGTH_LONG).show();
        } else {
            MobclickAgent.onEvent(getActivity(), "10008", new HashMap());
            SimpleLiveMsgAgora agora = new SimpleLiveMsgAgora();
            agora.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
            agora.content = str;
            SimpleLiveMsg liveMsg = new SimpleLiveMsg();
            liveMsg.setUser_id(roomController.getCurrentUser().getId());
            liveMsg.setNickname(roomController.getCurrentUser().getNickname());
            // The medal list wins. The single medal url is used only when the list is null or
            // empty.
            if (roomController.getCurrentUser().getMedal_image_urls() != null && roomController.getCurrentUser().getMedal_image_urls().size() > 0) {
                liveMsg.setMedal_image_urls(roomController.getCurrentUser().getMedal_image_urls());
            } else {
                if (!TextUtils.isEmpty(roomController.getCurrentUser().getMedal_image_url())) {
                    liveMsg.setMedal_image_url(roomController.getCurrentUser().getMedal_image_url());
                }
            }
            liveMsg.setLiveMsg(str);
            if (!TextUtils.isEmpty(roomController.getCurrentUser().getSegment())) {
                liveMsg.setSegment(roomController.getCurrentUser().getSegment());
            }
            if (!TextUtils.isEmpty(roomController.getCurrentUser().getSegment_image_small_url())) {
                liveMsg.setSegment_image_small_url(roomController.getCurrentUser().getSegment_image_small_url());
            }
            if (!TextUtils.isEmpty(chatBubbleColor)) {
                liveMsg.setAir_bubble_color(chatBubbleColor);
            }
            // Fan level and card name are attached only for a level above 0.
            if (roomFansDetailsP != null && roomFansDetailsP.getLevel() > 0) {
                liveMsg.setFans_level(roomFansDetailsP.getLevel());
                liveMsg.setCard_name(roomFansDetailsP.getCard_name());
            }
            agora.seatInfo = liveMsg;
            agora.room_id = roomController.getRoomId();
            roomController.sendChatMessage(agora, agora.content);
        }
    }

    synchronized void handleAgoraMsg(AgroaMsg agroaMsg) {
    }

    @Override
    public void setRemoteAudioMuted(int uid, boolean muted) {
        AgoraHelper.getInstance().muteRemoteAudioStream(uid, muted);
    }

    void showOverlay() {
        // bringToFront draws the bar above its siblings. Nothing happens before the bar is
        // assigned.
        if (giftBarView != null) {
            giftBarView.bringToFront();
            giftBarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFirstRecharge(FIrstRechargeDerails p) {
        if (firstRechargeDialog == null) {
            firstRechargeDialog = new FirstRechargeDialog();
        }
        // Any running countDownTimer2 is cancelled whenever the first-recharge dialog is
        // requested, even if the dialog is not shown.
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
        if (!firstRechargeDialog.isAdded() && !isFinishing() && !firstRechargeDialog.isVisible()) {
            // If show fails, it is ignored and no dialog appears.
            try {
                firstRechargeDialog.setRechargeData(p);
                firstRechargeDialog.show(getSupportFragmentManager(), "FirstRechargeDialog");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void showRoomNotice(String strocketView) {
        SimpleLiveMsgAgora agora = new SimpleLiveMsgAgora();
        agora.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
        agora.user_id = roomController.getCurrentUser().getId();
        agora.seatInfo = new SimpleLiveMsg();
        agora.seatInfo.setMsgType(1);
        agora.seatInfo.setLiveMsg("进入房间");
        agora.seatInfo.setUser_id(roomController.getCurrentUser().getId());
        agora.seatInfo.setNickname(roomController.getCurrentUser().getNickname());
        agora.seatInfo.setSegment(roomController.getCurrentUser().getSegment());
        agora.seatInfo.setSegment_image_small_url(roomController.getCurrentUser().getSegment_image_small_url());
        if (roomController.getCurrentUser().getMedal_image_urls() != null && roomController.getCurrentUser().getMedal_image_urls().size() > 0) {
            agora.seatInfo.setMedal_image_urls(roomController.getCurrentUser().getMedal_image_urls());
        } else {
            if (!TextUtils.isEmpty(roomController.getCurrentUser().getMedal_image_url())) {
                agora.seatInfo.setMedal_image_url(roomController.getCurrentUser().getMedal_image_url());
            }
        }
        // The entry notice and car gift go out only when roomInfo is loaded and
        // not_signalling_notify is 0. The car gift always follows the entry notice.
        if (roomInfo != null && roomInfo.getNot_signalling_notify() == 0) {
            agora.service_time = roomInfo.getService_time();
            agora.seatInfo.onlineNum = roomInfo.getUser_num();
            agora.room_id = roomInfo.getId();
            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agora));
            if (roomInfo.getUser_car_gift() != null) {
                GiftNotifyB data = roomInfo.getUser_car_gift();
                // This sets gift_type to 2 on the object held by roomInfo itself.
                data.setGift_type(2);
                GiftAgora agroaMsg = new GiftAgora();
                agroaMsg.action = AgroaMsg.ActionType.CAR.getVelue();
                Gson gson = new Gson();
                agroaMsg.gift = gson.fromJson(gson.toJson(data), SimpleGiftAgoraInfoB.class);
                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
            }
        }
    }


    @Override
    public void setRoomLevel(int value) {
        // onUserJoined runs on the UI thread whatever thread calls this.
        runOnUiThread(() -> onUserJoined(value));
    }

    @Override
    public void showKickUser(KickUserInfoP p, int uid) {
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
        msg.service_time = p.getService_time();
        msg.receive_uid = uid;
        // use_role is 5 when the room's target is the current user and 10 otherwise.
        if (roomController.getTargetId() == roomController.getCurrentUser().getId()) {
            msg.use_role = 5;
        } else {
            msg.use_role = 10;
        }

        // The toast needs both nickname and kick message. The content only needs the message.
        if (!TextUtils.isEmpty(p.getUser_nickname())
                && !TextUtils.isEmpty(p.getKick_user_message())) {
            showToast("您已成功将" + p.getUser_nickname() + "踢出房间" + p.getKick_user_message());
        }
        if (!TextUtils.isEmpty(p.getKick_user_message())) {
            msg.content = p.getKick_user_message();
        }
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));
    }

    @Override
    public void hideLoading() {
        // Room info is saved before moving to the next screen.
        saveRoomInfo();
        goTo(CreatPkActivity.class);

    }

    @Override
    public void showThemes(List<ThemeB> response) {
        // The theme listener is attached once, when the dialog is first created. The selected
        // theme and list are refreshed on every call, so roomInfo must be loaded.
        if (rankDialog == null) {
            rankDialog = new ThemeManagerDialog();
            rankDialog.setThemeListener(new ThemeManagerDialog.ThemeSelectListener() {
                @Override
                public void onThemeSelected(int i, boolean isDiamond) {
                    roomController.switchTheme(i, isDiamond);
                }

                @Override
                public void onBuyClicked() {

                }
            });
        }
        rankDialog.setSelectedThemeUrl(roomInfo.getTheme_image_url());
        rankDialog.setThemes(response);
        if (!isFinishing() && !rankDialog.isAdded()) {
            rankDialog.show(getSupportFragmentManager(), "themeManageDialog");
        }
    }

    public boolean isMainThread() {
        // This is false on any thread without a looper, since myLooper then returns null.
        return (Looper.getMainLooper() == Looper.myLooper());

    }

    @Override
    public void refreshSeats() {
        MobclickAgent.onEvent(getActivity(), "10017", new HashMap());
        AgroaMsg msg = new AgroaMsg();
        // This broadcasts the lock to the channel and marks the room locked locally.
        msg.action = AgroaMsg.ActionType.ROOMLOCK.getVelue();
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));
        ToastUtil.showToast(this, "房间已加密", 1);
        roomLocked = true;

    }
}
