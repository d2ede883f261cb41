package com.app.chatRoom;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.dialog.EmojiDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.UserCardDialog2;
import com.app.chatRoom.manage.AgoraMessageSender;
import com.app.chatRoom.popup.TopicPopupWindow;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.views.family.FamilyRankView;
import com.app.chatRoom.views.particle.ParticleView;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatroomwidget.R;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.model.BindEventModel;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.RoomThemeResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.ContinueGiftB;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.model.protocol.bean.RankNoticeB;
import com.app.model.protocol.bean.Red_packet;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.SharePopwindow;
import com.youth.banner.Banner;

import base.image.loader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {

    private boolean audioReady;
    private int pendingSeatIndex;

    LiveSeatAdapter seatAdapter;
    private LiveMessageAdapter audienceAdapter;
    ChatHandler handler;

    private ListView audienceListView;
    private ImageView chatButton;
    private UserCardDialog2 giftBannerPresenter;
    private List<LiveSeatB> seatList;
    private List<LiveSeatB> audienceSeatList;
    private FamilyRankView familyRankView;

    private LiveRoomPresenter roomPresenter;
    private EmojiDialog emojiDialog;
    private GiftDialog2 giftDialog;
    private PkPanelView pkPresenter;
    /**
     * Emoji and seat codes that route an emoji to the presenter as a game and pick its animation.
     */
    public static String MORA = "mora";
    public static String DICE = "dice";
    public static String SLOT_MACHINE = "slot_machine";
    public static String PUMPING_NUMBER = "pumping_number";
    public static String FLIP_COIN = "flipcoin";
    private AgoraMessageSender effectManager;
    private TextView roomNameView;



    private TextView followHostView;
    private ImageView followIcon;

    private boolean gifLoading;
    private int disconnectTime;

    private Runnable delayedRunnable;

    private LiveRoomInfoP roomInfo;
    private RoomMusicView musicView;
    private Banner bannerView;
    private ImageView anchorImage;
    private CircleImageView avatarView3;
    private TextView redPacketCountText;
    private ClipboardManager clipboardManager;
    private View chatInputView;
    private ImageLoader imageLoader;
    private GridView gridView;
    private int currentRoomId;
    private Red_packet redPacket;
    private ImageView menuButton;
    private View overlayView;
    private View controlsView;
    private ParticleView particleView;
    private boolean statusFlag;
    AnimationDrawable animationDrawable;
    private SharePopwindow sharePopup;
    private CountDownTimer autoHideTimer;
    private TopicPopupWindow topicPopup;


    private View anchorView;
    private ObjectAnimator lightInAnimator, hideAnimator;

    private TextView errorText;
    private LiveSeatB selectedSeat;
    private SVGAImageView svgaImageView;
    private boolean speakerOn = true, isBlocked = false;
    private SparseIntArray contributorMap = new SparseIntArray();

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Keeps the screen on for the whole time the room is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_chatroom);
        initView();

        // Runs after setContentView and initView so view_top_line can be found.
        ImmersionBar.Y2(this)
                .N2(findViewById(R.id.view_top_line), false)
                .U2()
                .g1(R.color.charcoalColor)
                .P0();
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected boolean isApplySystemBarTint() {
        return false;
    }

    /**
     * Stops the PK timers, the delayed runnable and the auto-hide timer, and dismisses a showing
     * topic popup, so none of them run or stay attached after the window is gone.
     */
    @Override
    protected void onDestroy() {
        Logger.debug("XX", "moveTaskToBack:onDestroy");
        super.onDestroy();
        if (pkPresenter != null)
            pkPresenter.cancelTimers();
        if (handler != null)
            handler.removeCallbacks(delayedRunnable);
        if (this.autoHideTimer != null)
            this.autoHideTimer.cancel();
        if (this.topicPopup != null && this.topicPopup.isShowing()) {
            this.topicPopup.dismiss();
        }
    }

    /**
     * The back key is consumed on ACTION_DOWN and routed to onBackPressed, so super does not
     * handle it as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    onBackPressed();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Posts the bind event on every pause while isShowDown is set.
        if (isShowDown) {
            BindEventModel bindEventModel = new BindEventModel();
            String type = "type_bind_public";
            bindEventModel.setType(type);
            EventBus.getDefault().post(bindEventModel);
        }
    }

    @Override
    public void onPlayerPause() {
        Logger.info("wzc", "onPlayerPause:");
        if (musicView != null)
            musicView.setPlaySelected(false);
    }

    @Override
    public void onPlayerStart() {
        Logger.info("wzc", "onPlayerStart:");
        musicView.setPlaySelected(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to this screen the diamond balance is refreshed. This happens only if the gift
        // dialog exists and the result is not null.
        roomPresenter.getUserInfo(new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                if (object != null) {
                    if (giftDialog != null) {
                        giftDialog.setDiamond(object.getDiamond());
                    }
                }
            }
        });
    }

    @Override
    public void setRoomMode(int roomMode) {
        // Records the analytics event before the presenter applies the mode through kickSeatUser.
        MobclickAgent.onEvent(this, "10014", new HashMap<String, String>());
        roomPresenter.kickSeatUser(roomMode);
    }

    @Override
    protected void onResume() {
        Logger.debug("XX", "moveTaskToBack:onResume");
        super.onResume();
        checkCurrentMusic();

    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("XX", "moveTaskToBack:onStop");


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            int[] location = new int[2];
            if (anchorImage != null) {
                anchorImage.getLocationOnScreen(location);
            }
        }
    }

    /**
     * Runs its body on the UI thread so it can touch views and the engine whatever thread calls
     * it. channelName must not be null, because equals is called on it.
     */
    @Override
    public void setPkScore(final String channelName, int score) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (channelName.equals(roomPresenter.getChannelName())) {
                    if (roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId()) {
                        if (roomPresenter.getLastSessionKey() != null)
                            imageLoader.displayImage(roomPresenter.getLastSessionKey(), avatarView3, R.drawable.img_load_default);
                        AgoraHelper.getInstance().changeClientRole(1);
                    }
                }
                // When this screen's room id differs from the runtime's current room, every
                // occupied seat with its microphone on is unmuted.
                if (currentRoomId != FRuntimeData.getInstance().getCurrentRoomId()) {
                    if (seatList != null) {
                        for (LiveSeatB seatB : seatList) {
                            if (seatB.getUser_id() > 0 && seatB.isMicrophone()) {
                                AgoraHelper.getInstance().muteRemoteAudioIfReady(seatB.getUser_id(), false);
                            }
                        }
                    }
                }
                // Re-applies the stored speaker state so speakerOn matches the runtime data after
                // the checks above.
                speakerOn = FRuntimeData.getInstance().isSpeakerState();
                setSpeakerEnabled(speakerOn);
            }
        });
    }

    @Override
    public void updateSeatInfo(LiveSeatB liveSeatB) {
        // Only opens details for another user whose id is above 1, so ids 0 and 1 are skipped. The
        // seat is remembered first so the details shown later refer to it.
        if (liveSeatB.getUser_id() != roomPresenter.getCurrentUser().getId() && liveSeatB.getUser_id() > 1) {
            selectedSeat = liveSeatB;
            roomPresenter.loadUserDetail(liveSeatB.getUser_id());
        }
    }

    @Override
    public void onPlaylistCleared() {
        if (musicView != null)
            musicView.setVisibility(View.GONE);
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    @Override
    public void requestDataFail(String message) {
        if (!TextUtils.isEmpty(message) && !message.equals(""))
            showToast(message);
    }


    /**
     * Repeats the presenter's last continue gift and does nothing when there is none. A uri ending
     * in "backpack" stores gift_type before sending. Exactly one uid goes to sendGiftToUser, and
     * that uid must parse as an int. Any other count, including an empty list, goes to
     * sendBackpackGiftToAll.
     */
    @Override
    public void onContinue(String uri) {
        if (roomPresenter.getContinueGift() != null) {
            ContinueGiftB continueGift = roomPresenter.getContinueGift();
            if (uri != null && uri.endsWith("backpack")) {
                AppController.getInstance().putString("gift_type", "backpack");
            }
            if (continueGift.getUids().size() == 1) {
                roomPresenter.sendGiftToUser(continueGift.getGift_id(), continueGift.getNums(), Integer.parseInt(continueGift.getUids().get(0)), continueGift.getPay_type());
            } else {
                roomPresenter.sendBackpackGiftToAll(continueGift.getGift_id(), continueGift.getNums(), continueGift.getPay_type(), continueGift.getUids());
            }
        }
    }

    @Override
    public void setGiftCount(int value) {

    }


    /**
     * Marks the given seat as the selected gift receiver, mutating it in place. The dialog then
     * shows with that single seat. giftDialog must already exist.
     */
    public void showGiftDialog(LiveSeatB seatB) {
        List<LiveSeatB> seatBS = new ArrayList<>();
        seatB.setReceive_gift_uid(seatB.getUser_id());
        seatB.setSelect(true);

        seatBS.add(seatB);
        giftDialog.show(getSupportFragmentManager(), "giftdialog");
        giftDialog.setSeats(seatBS);
    }

    @Override
    public synchronized void showMessage(NotifiesItemB notice) {
        super.showMessage(notice);
    }

    @Override
    public void showError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        if (followHostView != null) {
            followHostView.setVisibility(View.GONE);
            followIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUserDetail(UserDetailP userDetailP) {
        // The card dialog is created once and reused. Its listeners are attached only on creation,
        // while the mode and user are refreshed on every call.
        if (giftBannerPresenter == null) {
            giftBannerPresenter = new UserCardDialog2();
            giftBannerPresenter.setSeatListener(roomPresenter);
            giftBannerPresenter.setActionListener(new UserCardDialog2.UserCardListener() {
                @Override
                public void onGift(LiveSeatB liveSeatB) {
                    showGiftDialog(liveSeatB);
                }

                @Override
                public void onManage(LiveSeatB liveSeatB) {
                    selectedSeat = liveSeatB;
                    // A seat with an id above 0 opens the host popup at that user's seat index.
                    // Otherwise the popup is opened with index 10.
                    if (liveSeatB.getId() > 0) {
                        int seatIndex = getSeatIndex(liveSeatB.getUser_id());
                        showHostPopup(false, seatIndex, true);
                    } else {
                        showHostPopup(true, 10, true);
                    }
                }
            });
        }
        giftBannerPresenter.setMode(roomInfo.getUser_role());
        giftBannerPresenter.setUser(userDetailP);

        // Shows the card only when it is not already added or visible and the activity is not
        // finishing. This avoids adding the same fragment twice or showing it on a dying activity.
        if (!giftBannerPresenter.isAdded() && !giftBannerPresenter.isVisible() && !isFinishing()) {
            giftBannerPresenter.show(getSupportFragmentManager(), "user_card");
        }
    }

    @Override
    public void showBlackList(List<String> blackLists) {

    }

    boolean emojiPending;

    /**
     * The panel slides in from 1100 px to 0 over 200 ms. The hide animation waits 1600 ms after it
     * is started, then slides to -1100 px over 200 ms, so about 2 s pass from the start of the
     * hide to the panel leaving.
     */
    void initSlideAnimators() {
        lightInAnimator = ObjectAnimator.ofFloat(controlsView, "translationX", 1100f, 0f);
        lightInAnimator.setDuration(200);
        hideAnimator = ObjectAnimator.ofFloat(controlsView, "translationX", 0f, -1100f);
        hideAnimator.setDuration(200);
        hideAnimator.setStartDelay(1600);

    }

    void showRankNotice(RankNoticeB.ContentInfo contentInfo, String action) {
        // A null content or an empty action shows nothing.
        if (contentInfo != null && !TextUtils.isEmpty(action))
            familyRankView.showNotice(contentInfo, action);
    }

    @Override
    public void showEmojis(List<EmojiB> emojis) {
        if (emojiDialog == null) {
            emojiDialog = new EmojiDialog();
        }
        emojiDialog.setEmojis(emojis);
        // The listener is replaced on every call, so only the latest emoji list's handler is
        // active.
        emojiDialog.setOnEmojiSelectedListener(new EmojiDialog.OnEmojiSelectedListener() {
            @Override
            public void onEmojiSelected(EmojiB emoji) {
                // Emojis with an id of 0 or below are ignored. getCode must not return null,
                // because equals is called on it.
                if (emoji.getId() > 0) {
                    // Game emojis are handled by the presenter, the rest are sent as plain emojis
                    if (emoji.getCode().equals(SLOT_MACHINE) || emoji.getCode().equals(MORA) || emoji.getCode().equals(DICE) ||
                            emoji.getCode().equals(FLIP_COIN) || emoji.getCode().equals(PUMPING_NUMBER)) {
                        roomPresenter.sendGameEmoji(emoji);
                        emojiPending = false;
                    } else {
                        effectManager.sendEmoji(emoji);
                        emojiPending = false;
                        MobclickAgent.onEvent(getActivity(), "10009", new HashMap<String, String>());
                    }
                }
            }
        });
        // Avoids showing the same dialog fragment twice.
        if (!emojiDialog.isAdded() && !emojiDialog.isVisible()) {
            emojiDialog.show(getSupportFragmentManager(), "emojiDialog");
        }
    }

    @Override
    public void hideMenu() {

    }

    @Override
    public void onPublish(int pk_id) {

    }

    @Override
    public void animateSeat(int rawId, LiveSeatB liveSeatB, ImageView imageView, ImageView[] multiplyImages, int[] dices) {
        // Animations play only while this activity is on top. Any code other than the four checked
        // below, including PUMPING_NUMBER, uses the default sequence. The code must not be null.
        if (AppUtils.isTopActivity(this, getClass().getName())) {
            int numberId = R.drawable.anim_sequence;
            String code = liveSeatB.getCode();
            if (code.equals(SLOT_MACHINE)) {
                numberId = R.drawable.anim_laohuji;
            } else if (code.equals(DICE)) {
                numberId = R.drawable.anim_dice;
            } else if (code.equals(MORA)) {
                numberId = R.drawable.anim_mora;
            } else if (code.equals(FLIP_COIN)) {
                numberId = R.drawable.anim_coins;
            }
            playEmojiAnimation(rawId, numberId, imageView, liveSeatB, multiplyImages, dices);
        }
    }

    @Override
    public void showThemeResult(RoomThemeResultP result) {
        effectManager.sendRoomTheme(result);
    }

    @Override
    public void handleAgoraNotice(final AgroaMsg msg) {
        if (msg == null) return;
        final String action = msg.action;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    public void showIonEffect(GiftNotifyB ion) {
        String position = ion.getIon_effects_position();
        // "up" anchors the particles at the room name and "down" at the bottom view. Any other
        // value, wherever default sits in the switch, uses the centre view. A null position throws
        // when the switch runs.
        switch (position) {
            case "up":
                particleView.showTop(roomNameView, ion.getImage_small_url(), ion.getIon_effects_num());
                break;
            default:
                particleView.showCenter(findViewById(R.id.view_particle_center), ion.getImage_small_url(), ion.getIon_effects_num());
                break;
            case "down":
                particleView.showBottom(findViewById(R.id.view_particle_bottom), ion.getImage_small_url(), ion.getIon_effects_num());
                break;
        }
    }


    /**
     * Keeps the activity weakly and drops messages once the reference has been cleared. Message
     * 451 is ignored.
     */
    class ChatHandler extends Handler {
        WeakReference<Activity> activityRef;

        public ChatHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Context context = activityRef.get();
            if (context == null) {
                return;
            }
            switch (msg.what) {
                case 451:
                    break;
                case 450:
                    // Sets up the seat and audience lists, then loads the room info
                    clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The seat and audience adapters are attached before the room info is
                    // requested.
                    seatAdapter = new LiveSeatAdapter(seatList, imageLoader, roomPresenter, gridView);
                    gridView.setAdapter(seatAdapter);

                    audienceAdapter = new LiveMessageAdapter(audienceSeatList, ChatRoomActivity.this, imageLoader, ChatRoomActivity.this);
                    audienceListView.setAdapter(audienceAdapter);

                    roomPresenter.loadLiveRoomInfo();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }


    }

    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Broadcasts other than the connectivity change, or ones with no action, are ignored.
            if (intent.getAction() == null || !intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }

            // Losing the network sets gifLoading and stores the time in whole seconds since the
            // epoch. The reconnect branch measures the gap against that stored second.
            if (!ScreenUtil.isNetworkAvailable(context)) {
                gifLoading = true;
                disconnectTime = (int) (System.currentTimeMillis() / 1000);
                showToast("网络已断开，请重新连接网络");
                MusicPlayer.getInstance().pause();
            } else {

                // When the Agora helper is not ready on reconnect, it is given the channel name
                // (only if one exists) and the current user's id as text.
                if (!AgoraHelper.getInstance().isReady()) {
                    if (roomPresenter.getChannelName() != null)
                        AgoraHelper.getInstance().setUserId(roomPresenter.getChannelName());
                    String uid = roomPresenter.getCurrentUser().getId() + "";
                    if (!TextUtils.isEmpty(uid))
                        AgoraHelper.getInstance().validateString(uid);
                }

                // After a disconnect of more than 35 seconds the engine is recreated
                int currentTime = (int) (System.currentTimeMillis() / 1000);
                int timeDifference = currentTime - disconnectTime;
                // Worked example: a disconnect recorded at 1000 s and a reconnect at 1040 s gives
                // 40, which is over 35 while gifLoading is set, so the engine is recreated and the
                // timeout dialog follows 2000 ms later. A gap of 35 s or less only resets
                // disconnectTime to the current second.
                if (timeDifference > 35 && gifLoading) {
                    AgoraHelper.getInstance().createEngineDebug();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNetworkTimeoutDialog();
                        }
                    }, 2000);
                } else {
                    disconnectTime = (int) (System.currentTimeMillis() / 1000);
                }
            }
        }
    }

}
