package com.app.chatRoom;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.MatchRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueDialog;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.EggTreeDialog;
import com.app.chatRoom.dialog.EmojiDialog;
import com.app.chatRoom.dialog.FirstRechargeDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.dialog.RoomRightMenuDialog;
import com.app.chatRoom.dialog.UserCardDialog2;
import com.app.chatRoom.popup.TopicPopupWindow;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.presenter.MatchRoomPresenter;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.views.gift.GiftPopupWindow;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatroomwidget.R;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.form.UserForm;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.MatchRoomDetailsP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.RoomThemeResultP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgoraBroadInfo;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.ContinueGiftB;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RtmPointMessage;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.ThemeB;
import com.app.util.ScreenUtil;
import com.app.util.Logger;
import com.app.util.ToastUtil;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.io.agoralib.RtmChatManager;
import com.umeng.analytics.MobclickAgent;

import io.agora.rtc.IRtcEngineEventHandler;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Screen for a single live room. It acts as the view for the room and match presenters, and as the
 * listener for the player, rocket, chat input and continue-gift callbacks. Most room actions go
 * through roomController, and chat-channel messages are sent as Gson-serialised AgroaMsg objects.
 */
public class SingleLiveActivity extends YWBaseActivity implements
        View.OnClickListener, ChatRoomView, PlayerListener, PkUserView,
        RocketView.RocketListener, RoomChatInputDialog.ChatSendListener,
        ContinueDialog.ContinueListener, MatchRoomView {

    public static String GAME_MORA = "mora";
    public static String GAME_DICE = "dice";
    public static String GAME_SLOT_MACHINE = "slot_machine";
    public static String GAME_PUMPING_NUMBER = "pumping_number";
    public static String GAME_FLIPCOIN = "flipcoin";

    private RecyclerView hotwordList;
    private ListView chatListView;
    private LiveRoomPresenter roomController;
    private ImageView bannerImage;
    private GiftDialog2 giftDialog2;
    private View bannerPanel;
    private TextView countTextView;
    private TextView nicknameText;
    private ImageView avatarImage;
    private TextView memberCountView;
    private TextView topicText;
    private ImageView effectImage;
    private ViewGroup effectContainer;
    private ImageView micIcon;
    private View fansPanel;
    private GiftPopupWindow diamondView;
    private TextView nameText;
    private View giftBanner;
    private TopicPopupWindow topicPopup;
    private EmojiDialog emojiDialog;
    private FirstRechargeDialog firstRechargeDialog;
    private RoomActionMenuDialog userDialog;
    private ClipboardManager clipboardManager;
    private boolean speakerEnabled = true;
    private boolean micMuted = false;
    private boolean chatOn = true;
    private View giftBarView;
    private LiveSeatB currentSeat;
    private UserCardDialog2 bannerDialog;
    private LinkedList<GiftNotifyB> giftNotifyQueue = null;
    private RoomRightMenuDialog rightMenuDialog;
    private ShareDetailsP shareDetails = null;
    private int lastPkId;
    private MatchRoomPresenter chatAdapter;
    private View topPanel;
    private LiveRoomInfoP roomInfo;
    private int lastPkScore;
    private Handler uiHandler;
    private String clientUrl;
    private RoomMusicView musicView;
    PopupWindow hostPopup;
    private LiveMessageAdapter messageAdapter;
    private boolean giftPlaying;
    private int disconnectTime;

    private Red_packet redPacket;

    @Override
    public void onBackPressed() {

        // Room resources are released before the activity finishes.
        releaseResources();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_topic) {
            // Only the room owner can open topic settings from here.
            if (roomController.getCurrentUser().getId() == roomController.getRoomOwnerId()) {
                UserForm _form = new UserForm();
                _form.channel_name = roomController.getChannelName();
                _form.room_id = roomController.getRoomId();
                goTo(TopicSettingActivity.class, _form);
            }
        } else if (id == R.id.tv_topic_content) {
            // Non-owners get the topic shown to them. The owner tapping this view does nothing.
            if (roomController.getRoomOwnerId() != roomController.getCurrentUser().getId()) {
                roomController.showRoomTopic(roomController.getRoomId());
            }
        } else if (id == R.id.img_copy_topic) {
            // The owner edits the topic. Other users copy the topic text, but only when a
            // clipboard manager exists and the text is non-empty.
            if (roomController.getCurrentUser().getId() == roomController.getRoomOwnerId()) {
                UserForm _form = new UserForm();
                _form.room_id = roomController.getRoomId();
                _form.channel_name = roomController.getChannelName();
                goTo(TopicSettingActivity.class, _form);
            } else if (clipboardManager != null) {
                if (!TextUtils.isEmpty(topicText.getText().toString())) {
                    ClipData clipData = ClipData.newPlainText(null, topicText.getText().toString());
                    clipboardManager.setPrimaryClip(clipData);
                    showToast("复制成功");
                }
            }
        } else if (id == R.id.img_match_chat) {
            chatAdapter.startMatchChat();
        } else if (id == R.id.img_live_top_left) {
            onBackPressed();
        } else if (id == R.id.img_live_top_right) {
            roomController.showTopRightMenu();
        } else if (id == R.id.img_room_gift) {
            // The seat list is set right after show on each open.
            if (!giftDialog2.isAdded() && !isFinishing()) {
                giftDialog2.show(getSupportFragmentManager(), "giftdialog");
                giftDialog2.setSeats(createSelfSeatList());

            }
        } else if (id == R.id.imgView_egg) {
            EggTreeDialog eggTreeDialog = new EggTreeDialog(this, giftDialog2);
            eggTreeDialog.show2();
        } else if (id == R.id.imgb_speaker) {
            applySpeakerState(speakerEnabled);
        } else if (id == R.id.imgb_mic) {
            applyMicState(micMuted, true);
        } else if (id == R.id.imgb_chat) {
            showUserListDialog();
        } else if (id == R.id.img_host_avatar || id == R.id.img_host_avatar_right) {

        } else if (id == R.id.icon_more) {
            roomController.showMoreMenu();
        } else if (id == R.id.icon_emoji) {
            // The first tap only requests emojis. The dialog is built and shown in showEmojis when
            // they arrive.
            if (emojiDialog == null) {
                roomController.loadEmojis();
            } else {
                if (!emojiDialog.isAdded() && !emojiDialog.isVisible()) {
                    emojiDialog.show(getSupportFragmentManager(), "emojiDialog");
                }
            }

        } else if (id == R.id.tv_liveroom_usernum) {
            UserForm _form = new UserForm();
            _form.user_id = roomController.getCurrentUser().getId();
            _form.room_src = 0;
            _form.room_id = roomController.getRoomId();
            goTo(RoomUserListActivity.class, _form);


        } else if (id == R.id.layout_total_view) {

        } else if (id == R.id.img_room_followed) {
            showUserListDialog();
        } else if (id == R.id.icon_share) {
            // Share details are requested while unset. After that the popup opens directly.
            if (shareDetails == null) roomController.loadShareDetails();
            else showSharePopup();
        } else if (v == giftBanner) {
            UserForm _form = new UserForm();
            _form.room_id = roomController.getRoomId();
            goTo(RoomGiftActivity.class, _form);
        } else if (id == R.id.view_contribution_list) {
            roomController.openContributionList();
        } else if (id == R.id.img_game_launched) {
            if (!TextUtils.isEmpty(clientUrl)) {
                // Links with the first-recharge prefix are handled in place for this room, which
                // requires roomInfo to be set. All other links go to the app router.
                if (clientUrl.startsWith("app://rooms/first_recharge")) {
                    roomController.loadFirstRecharge("" + roomInfo.getId());
                } else {
                    roomController.getAppController().getFunctionRouter().openUrl(clientUrl);
                }
            }
        } else if (id == R.id.layout_redpack_view) {

            if (redPacket != null) {
                if (!TextUtils.isEmpty(redPacket.client_url)) {
                    roomController.getAppController().getFunctionRouter().openUrl(redPacket.client_url);
                }
            }
        } else if (id == R.id.tv_follow_host) {
            roomController.followHost();
        } else if (id == R.id.tv_edit_room) {
            showModifyRoomNameDialog();
        } else if (id == R.id.img_close_hotword) {
            hotwordList.setVisibility(View.GONE);
            fansPanel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The keep-screen-on flag is added before super so the room screen never dims while audio
        // is live.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreateContent(savedInstanceState);
        ImmersionBar.with(this).U2().init();
        setContentView(R.layout.activity_single_live);
        initChatRoom();
        // This second ImmersionBar call comes after setContentView and initChatRoom because it
        // looks up view_top_line, which exists only once the layout is inflated.
        ImmersionBar.with(this).N2(findViewById(R.id.view_top_line), false).U2()
                .g1(R.color.charcoalColor)
                .init();
        chatAdapter = new MatchRoomPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key-down and routed through onBackPressed, so releaseResources always
        // runs. Returning true stops the default back handling from running a second time.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAudioVolumeIndication(List<IRtcEngineEventHandler.AudioVolumeInfo> speakers) {
        // The engine reports volumes off the main thread, so view updates are posted to the UI
        // thread.
        runOnUiThread(() -> onAudioVolume(speakers));
    }

    @Override
    public void handlePkAction(PkActionInfoP action) {

    }

    class RoomActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Some broadcasts carry no action. Returning here avoids calling equals on null.
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!ScreenUtil.isNetworkAvailable(context)) {
                    // giftPlaying is used here as the "went offline" flag. The reconnect branch
                    // checks it together with disconnectTime, which is kept in whole epoch
                    // seconds.
                    giftPlaying = true;
                    disconnectTime = (int) (System.currentTimeMillis() / 1000);
                    showToast("网络已断开，请重新连接网络");
                    MusicPlayer.getInstance().pause();
                } else {
                    // Rejoins the channel and logs in again only when the Agora helper reports it
                    // is logged out. A reconnect that never lost the session skips this.
                    if (!AgoraHelper.getInstance().isLoggedIn()) {
                        if (roomController.getChannelName() != null) {
                            AgoraHelper.getInstance().joinChannel(roomController.getChannelName());
                        }
                        if (!TextUtils.isEmpty(roomController.getCurrentUser().getId() + "")) {
                            AgoraHelper.getInstance().login(roomController.getCurrentUser().getId() + "");
                        }
                    }
                    // Offline for more than 35 seconds: reset the connection and prompt the user
                    if ((int) (System.currentTimeMillis() / 1000) - disconnectTime > 35 && giftPlaying) {
                        AgoraHelper.getInstance().leaveChannel();
                        uiHandler.postDelayed(() -> showNetworkTimeoutDialog(), 2000);
                    } else {
                        disconnectTime = (int) (System.currentTimeMillis() / 1000);
                    }
                }
            }
        }
    }


    @Override
    public void setRoomMode(int i) {
        // The analytics event is logged before the mode change is passed to the presenter.
        MobclickAgent.onEvent(this, "10014", new HashMap());
        roomController.setRoomMode(i);
    }

    @Override
    public void onPlayerPause() {
        Logger.infoTag("qlm", "onPlayerPause:");
        if (musicView != null)
        {
            musicView.setPlaySelected(false);
        }
    }

    @Override
    public void onPlayerStart() {
        Logger.infoTag("qlm", "onPlayerStart:");
        musicView.setPlaySelected(true);
    }


    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs after the activity was stopped. The diamond balance is re-fetched so both
        // the diamond view and the gift dialog show the current value. A null result changes
        // nothing.
        roomController.refreshUserDetail(new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                if (object != null) {
                    if (diamondView != null) {
                        diamondView.setDiamondNum(object.getDiamond());
                    }
                    if (giftDialog2 != null) {
                        giftDialog2.setDiamondCount(object.getDiamond());
                    }
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }


    @Override
    public void setGiftCount(int hide_room_seat) {
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.HIDDENALLSEAT.getVelue();
        agroaMsg.hide_room_seat = hide_room_seat;
        AgoraHelper.getInstance().sendChannelMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkCurrentMusic();
    }

    @Override
    public void updateSeat(LiveSeatB seatInfo) {

    }

    @Override
    public void updateSeatAt(int index, final LiveSeatB seatInfo) {

    }

    @Override
    public void onPublish(int state) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (effectImage != null) {
                int[] location = new int[2];
                effectImage.getLocationOnScreen(location);
            }
        }
    }

    @Override
    public void animateSeat(int matchState, LiveSeatB atSeat, ImageView nseat,
                            ImageView[] seats, int[] positions) {

    }

    @Override
    public void showPointMessage(RtmPointMessage pMessage, String talkerId) {
        // Accepting a match: reply "agree" to the requester peer-to-peer, announce "matching" on
        // this room's channel, then open the match room. Both messages go out before
        // exitRoom(true) leaves this room.
        pMessage.setMatch_chat_action("agree");
        RtmChatManager.getInstance().sendPeerMessage(talkerId, new Gson().toJson(pMessage));

        AgroaMsg _msg = new AgroaMsg();
        _msg.action = "matching";
        RtmChatManager.getInstance().sendChannelMessage(roomInfo.getChannel_name(), new Gson().toJson(_msg));

        UserForm form = new UserForm();
        form.room_id = pMessage.getMatch_chat_order().getRoom_id();
        ControllerFacade.getInstance().openMatchRoom(this, form);
        exitRoom(true);
    }

    @Override
    public void showMatchDetails(MatchRoomDetailsP mRoomDetailsP) {

    }

    @Override
    public void setPkScore(String topSeatId, int simpleResultP) {
        // The speaker refresh touches views, so it runs on the UI thread.
        runOnUiThread(() ->refreshSpeaker(topSeatId));
    }

    @Override
    public void setMicStatus(int status) {

    }

    @Override
    public void showResult(SimpleResultP result) {

    }

    @Override
    public void updateSeatInfo(LiveSeatB asSeat) {
        // Cards open only for other users whose id is above 1. The tapped seat is kept in
        // currentSeat for later actions.
        if (asSeat.getUser_id() != roomController.getCurrentUser().getId() && asSeat.getUser_id() > 1) {
            currentSeat = asSeat;
            roomController.loadUserCard(asSeat.getUser_id());
        }
    }

    @Override
    public void showBlackList(List<String> list) {
        runOnUiThread(()->{

        });
    }

    @Override
    public void hideMenu() {

    }

    @Override
    public void onPlaylistCleared() {
        if (musicView != null) musicView.setVisibility(View.GONE);
    }

    @Override
    public void requestDataFail(String erString) {
        // Null messages are dropped, not shown as empty toasts.
        if (erString != null) {
            showToast(erString);
        }
    }


    @Override
    public void onEmptyEvent() {

    }

    private void clearPendingState() {

    }

    @Override
    public void showError(String error) {
        // Empty errors show no toast. The name view is swapped for the banner image only when
        // nameText exists, and in that case bannerImage must exist too.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }

        if (nameText != null) {
            nameText.setVisibility(View.GONE);
            bannerImage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onContinue(String action) {
        // Resends the last gift kept by the presenter. An action ending in "backpack" stores
        // "backpack" as gift_type before sending. With exactly one recipient the uid must be a
        // numeric string, or parseInt throws. Any other count, including zero, goes through the
        // multi-user call.
        if (roomController.getContinueGift() != null) {
            ContinueGiftB giftrequestinfo = roomController.getContinueGift();
            if (action != null && action.endsWith("backpack")) {
                BaseController.getAppController().saveValue("gift_type", "backpack");
            }
            if (giftrequestinfo.getUids().size() == 1) {
                roomController.sendGiftToUser(giftrequestinfo.getGift_id(), giftrequestinfo.getNums(), Integer.parseInt((String) giftrequestinfo.getUids().get(0)), giftrequestinfo.getPay_type());
            } else {
                roomController.sendGiftToUsers(giftrequestinfo.getGift_id(), giftrequestinfo.getNums(), giftrequestinfo.getPay_type(), giftrequestinfo.getUids());
            }
        }
    }

    @Override
    public void showUserDetail(UserDetailP url) {
        // The user card dialog and its listeners are created once. Mode and user are refreshed on
        // every call.
        if (bannerDialog == null) {
            bannerDialog = new UserCardDialog2();
            bannerDialog.setSeatListener(roomController);
            bannerDialog.setActionListener(new UserCardDialog2.UserCardListener() {
                @Override
                public void onGift(LiveSeatB seat) {
                    showGiftDialog(seat);
                }

                @Override
                public void onManage(LiveSeatB seat) {
                    currentSeat = seat;
                    showHostSeatMenu(seat);
                }
            });
        }
        bannerDialog.setMode(roomInfo.getUser_role());
        bannerDialog.setUser(url);
        // Showing an already-added fragment throws, and so can showing one while finishing. The
        // same guard is used for the gift dialog.
        if (!bannerDialog.isAdded() && !bannerDialog.isVisible() && !isFinishing()) {
            bannerDialog.show(getSupportFragmentManager(), "user_card");
        }
    }

    @Override
    public void showEmojis(List<EmojiB> emojis) {
        // The emoji dialog is created once and reused. Later calls only replace its emoji list.
        if (emojiDialog == null) {
            emojiDialog = new EmojiDialog();
        }
        emojiDialog.setEmojis(emojis);
        // The listener is set again on every call, so the reused dialog always acts on the current
        // room.
        emojiDialog.setOnEmojiSelectedListener(new EmojiDialog.OnEmojiSelectedListener() {
            @Override
            public void onEmojiSelected(EmojiB emoji) {
                // Only emojis with a positive id are sent. Game codes go to the presenter. Every
                // other emoji is broadcast as a SENDGIF channel message carrying the sender's
                // profile.
                if (emoji.getId() > 0) {
                    if (emoji.getCode().equals(GAME_SLOT_MACHINE) || emoji.getCode().equals(GAME_MORA) || emoji.getCode().equals(GAME_DICE) || emoji.getCode().equals(GAME_FLIPCOIN) || emoji.getCode().equals(GAME_PUMPING_NUMBER)) {
                        roomController.sendGameEmoji(emoji);
                    } else {
                        AgroaMsg msg = new AgroaMsg();
                        msg.action = AgroaMsg.ActionType.SENDGIF.getVelue();
                        msg.isBySelf = true;
                        msg.seatInfo = new LiveSeatB();
                        msg.seatInfo.setCode(emoji.getCode());
                        msg.seatInfo.setUser_id(roomController.getCurrentUser().getId());
                        msg.seatInfo.setNickname(roomController.getCurrentUser().getNickname());
                        msg.seatInfo.setGifPicUrl(emoji.getDynamic_image_url());
                        msg.seatInfo.setSegment(roomController.getCurrentUser().getSegment());
                        msg.seatInfo.setSegment_image_small_url(roomController.getCurrentUser().getSegment_image_small_url());
                        // A non-empty medal list takes precedence. The single medal URL is sent
                        // only when there is no list.
                        if (roomController.getCurrentUser().getMedal_image_urls() != null && roomController.getCurrentUser().getMedal_image_urls().size() > 0) {
                            msg.seatInfo.setMedal_image_urls(roomController.getCurrentUser().getMedal_image_urls());
                        } else if (!TextUtils.isEmpty(roomController.getCurrentUser().getMedal_image_url())) {
                            msg.seatInfo.setMedal_image_url(roomController.getCurrentUser().getMedal_image_url());
                        }
                        msg.duration = emoji.getDuration();
                        AgoraHelper.getInstance().sendChannelMessage(roomController.getChannelName(), new Gson().toJson(msg));
                        MobclickAgent.onEvent(getActivity(), "10009", new HashMap());
                    }
                }

            }
        });
        if (!emojiDialog.isAdded() && !emojiDialog.isVisible()) {
            emojiDialog.show(getSupportFragmentManager(), "emojiDialog");
        }
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    @Override
    public void showThemeResult(RoomThemeResultP roomThemeResultP) {
        // A theme change is relayed to the channel with its image URL, background code and service
        // time.
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.ROOMTHEME.getVelue();
        msg.themeUrl = roomThemeResultP.getTheme_image_url();
        msg.bg_code = roomThemeResultP.getBg_code();
        msg.service_time = roomThemeResultP.getService_time();
        AgoraHelper.getInstance().sendChannelMessage(roomController.getChannelName(), new Gson().toJson(msg));
    }

    private void onThemeListLoaded(final List<ThemeB> themeList) {

    }

    @Override
    public void handleAgoraNotice(final AgroaMsg _msg) {
        // Null notices are ignored. The action is read before posting and must be non-null,
        // because equals is called on it.
        if (_msg == null)
            return;

        final String action = _msg.action;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (action.equals(AgroaMsg.ActionType.MODIFYRSEAT.getVelue())) {
                    ToastUtil.showToast(SingleLiveActivity.this, "您已被设为旁听", 1);
                    hideMusicView();
                } else if (action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())) {
                    // When kicked, a local role-change broadcast with the leave state is sent
                    // before exitRoom(false).
                    Intent intent = new Intent("action.user.role.change");
                    intent.putExtra("action.user.role.change", AgoraBroadInfo.STATE_LEAVE_ROOM);
                    roomController.getAppController().sendLocalBroadcast(intent, null);
                    Toast.makeText(SingleLiveActivity.this, "您已被踢出房间", Toast.LENGTH_LONG).show();

                    exitRoom(false);
                } else if (action.equals(AgroaMsg.ActionType.TEXT.getVelue())) {
                    Toast.makeText(SingleLiveActivity.this, _msg.content, Toast.LENGTH_LONG).show();
                }
            }
        });

    }


}
