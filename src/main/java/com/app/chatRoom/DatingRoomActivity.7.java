package com.app.chatRoom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.GiftNumCallback;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.DatingQueueDialog;
import com.app.chatRoom.dialog.DatingRuleDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.PlayerListDialog;
import com.app.chatRoom.manage.AgoraMessageSender;
import com.app.chatRoom.presenter.DatingPresenter;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.views.family.FamilyRankView;
import com.app.chatRoom.views.seat.ParticleSeatController;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.chatRoom.widget.LoveSeatParent;
import com.app.chatroomwidget.R;
import com.app.controller.DataCallback;
import com.app.controller.api.PlayWithApiImpl;
import com.app.model.agora.SeatAgora;
import com.app.model.agora.SimpleLiveMsgAgora;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.RoomActivitiesP;
import com.app.model.protocol.RoomPlayerListDetailsP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.MenuActionItemB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.RankNoticeB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;
import com.app.utils.ImageHelper;
import com.app.util.Logger;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.youth.banner.Banner;

import image.loader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Screen for a dating chat room. It wires seat, gift, chat and music callbacks to the presenters
 * and sends room state changes as JSON messages on the Agora channel.
 */
public class DatingRoomActivity extends YWBaseActivity implements
        View.OnClickListener, ChatRoomView, PlayerListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, GiftNumCallback {


    private ShareDetailsP shareDetails = null;


    private TextView topicText;
    private TextView announceText;
    private FamilyRankView familyRankView;



    private DatingQueueDialog inviteDialog;
    private DatingRuleDialog explainDialog;

    private AnimatorSet animator;
    private ObjectAnimator lightFadeIn;
    private ObjectAnimator glowAnimatorB;
    private CircleImageView hostAvatar;
    private CircleImageView guestAvatar;
    private TextView coinText;
    private TextView lightAccepterName;
    private TextView countdownView;
    private View contentView;
    private FansWinnerView fansWinnerView;


    private Red_packet redPacket;
    private Banner activityBanner;

    private ImageView gameLaunchedIcon;
    private ImageView drawButton;
    private ImageView chatButton;
    private ImageView giftButton;
    private ImageView speakerButton;
    private ImageView followedIcon;
    private ImageView ivLove;
    private TextView followText;
    private ImageView micButton;
    private TextView editRoomText;
    private TextView rankLabel;
    private ImageView emojiIcon2;
    private CircleImageView avatarView;
    private ImageView emojiIcon;
    private TextView roomNameText;
    private ImageView backgroundImage;


    private View layoutRedPacket;
    private TextView btnMenu;
    private View bottomBar;
    private View bottomBar2;
    private ImageView giftIcon;
    private ImageView btnSummonHidden;
    private GridView gridView;
    private LinkedList<GiftNotifyB> giftQueue2 = null;
    private View anchorView;
    private GiftDialog2 giftDialog;
    private Runnable pendingRunnable;
    private DatingRoomHelper roomHelper;

    private View backgroundView;

    private LiveSeatB selectedSeat;

    // MVP 框架的实现类
    private LiveRoomPresenter presenter;

    private ListView listView;
    private DatingPresenter queueController;

    private AgoraMessageSender roomManager;
    private LoveSeatParent loveSeatParent;
    private ImageLoader imageLoader;
    private PopupWindow guestPopup;

    private ParticleSeatController chatPanelView;
    private ViewGroup giftGroupView;

    PlayerListDialog giftPanelDialog;

    private LiveRoomInfoP roomInfo;
    private String gameUrl;
    private boolean chatEnabled;


    /**
     * Forwards the result to the room's message sender as a love value status.
     */
    @Override
    public void showResult(SimpleResultP result) {
        roomManager.sendLoveValueStatus(result);

    }

    void showRankNotice(RankNoticeB.ContentInfo content, final String url) {
        // A notice is shown only with both content and a non-empty url. Otherwise the current rank
        // view is left unchanged.
        if (content != null && !TextUtils.isEmpty(url)) {
            familyRankView.setContent(content, url);
        }
    }


    @Override
    public void showEmptyView() {
        AgroaMsg agoraMsg = new AgroaMsg();
        // The lock flag is the inverse of chatEnabled, so true is sent when chat is disabled.
        agoraMsg.action = AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue();
        agoraMsg.publicChatLock = !chatEnabled;
        AgoraHelper.getInstance().sendMessage(presenter.getChannelName(),
                new Gson().toJson(agoraMsg));
    }

    @Override
    public void showShare(ShareDetailsP share) {
        shareDetails = share;
        openShare();
    }


    class ActivityHandler extends Handler {

        /**
         * The activity is held weakly, and messages that arrive after it has been collected are
         * dropped.
         */
        WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            Activity activity = activityRef.get();
            if (activity== null) {
                return;
            }
            switch (msg.what)
            {
                // Builds the chat adapter and attaches it to the list before asking the presenter
                // for the room info.
                case 450:
                    // 初始化界面，开始聊天
                    clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    seatAdapter = new LiveMessageAdapter(chatList, DatingRoomActivity.this,
                            imageLoader, DatingRoomActivity.this);
                    listView.setAdapter(seatAdapter);
                    presenter.loadLiveRoomInfo();
                    break;
                // 451 is accepted and deliberately does nothing. Other codes go to the default
                // Handler.
                case 451:
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }


    public void showIonEffect(GiftNotifyB notify) {
        // A Java switch on a String matches by value, so "down" is still reached even though it is
        // listed after default. Any other value plays the rotate effect. A null position throws
        // NullPointerException.
        switch (notify.getIon_effects_position()){

            case "up":
                chatPanelView.playSpreadEffect(roomNameText,
                        notify.getImage_small_url(), notify.getIon_effects_num());
                break;
            default:
                chatPanelView.playRotateEffect(findViewById(R.id.view_particle_center),
                        notify.getImage_small_url(), notify.getIon_effects_num());
                break;
            case "down":
                chatPanelView.playBurstEffect(findViewById(R.id.view_particle_bottom),
                        notify.getImage_small_url(), notify.getIon_effects_num());
                break;
        }
    }

    /**
     * 初始化送礼物效果
     */

    void initLightAnimators() {
        lightFadeIn = ObjectAnimator.ofFloat(contentView, "translationX", 1100f, 0f);
        lightFadeIn.setDuration(200);

        glowAnimatorB = ObjectAnimator.ofFloat(contentView, "translationX", 0f, -1100f);
        glowAnimatorB.setDuration(200);
        glowAnimatorB.setStartDelay(1600);
    }

    @Override
    public void setOnlineCount(int online) {

        // The online count is not read. The local microphone mute is set on the UI thread from
        // micButton's selected state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 静音本地的声音播放
                AgoraHelper.getInstance().muteLocalAudio(micButton.isSelected());


            }
        });


    }


    @Override
    public void hideTopic() {
        // Nothing is shown once the activity is finishing, since a dialog cannot attach to it. The
        // hidden summon button is clicked first, then the confirm dialog. Confirming loads the
        // guest list.
        if (isFinishing()) {
            return;
        }
        btnSummonHidden.performClick();
        DialogManager.getInstance().showFansCallupDialog(DatingRoomActivity.this,
                "每2小时可发起一次召集令，是否\n立即发起召集令", "取消", "召集",
                new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        //点击 确定
                        presenter.loadGuestList();
                    }

                    @Override
                    public void cancleListener() {
                    }

                    @Override
                    public void customListener(Object customObj) {

                    }
                });
    }

    @Override
    public void showGiftAnimation(GiftInfoP giftInfo, boolean isFree) {
        giftDialog.setGiftInfo(giftInfo, isFree);
    }

    void showOneLight(GiftNotifyB notify) {
        // The stub is inflated only once, the first time through, because giftIcon stays null
        // until then. This runs before the null check on notify, so the views exist even when no
        // notify is passed.
        if (giftIcon == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_layout_onelight);
            viewStub.inflate();
            guestAvatar = (CircleImageView) findViewById(R.id.img_light_accepter_avatar);
            hostAvatar = (CircleImageView) findViewById(R.id.img_light_sender_avatar);
            coinText = (TextView) findViewById(R.id.txt_light_sender_name);
            lightAccepterName = (TextView) findViewById(R.id.txt_light_accepter_name);
            emojiIcon = (ImageView) findViewById(R.id.img_send_gift);
            countdownView = (TextView) findViewById(R.id.txt_send_nums);
            giftIcon = (ImageView) findViewById(R.id.view_one_light_bg);
            contentView = findViewById(R.id.layout_one_light);
        }
        if (notify == null) {
            return;
        }
        // Cancelling a running AnimatorSet also calls onAnimationEnd on its listener, so the
        // previous banner is hidden and the field is cleared before the fields are reset here. A
        // new set is then built below.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
            lightFadeIn = null;
            glowAnimatorB = null;
        }


        if (!TextUtils.isEmpty(notify.getGift_effect_image_url()) && notify.getGift_effect_image_url() != null) {
            imageLoader.displayImage(notify.getGift_effect_image_url(), giftIcon);
        }
        if (!TextUtils.isEmpty(notify.getImage_small_url())) {
            imageLoader.displayImage(notify.getImage_small_url(), emojiIcon);
        }
        if (!TextUtils.isEmpty(notify.getUser_nickname())) {
            lightAccepterName.setText(notify.getUser_nickname());
        }
        // When both names are present, the receiver nickname overwrites the user nickname.
        if (!TextUtils.isEmpty(notify.getReceiver_nickname())) {
            lightAccepterName.setText(notify.getReceiver_nickname());
        }
        if (!TextUtils.isEmpty(notify.getSender_nickname())) {
            coinText.setText(notify.getSender_nickname());
        }
        if (!TextUtils.isEmpty(notify.getSender_avatar_small_url())) {
            imageLoader.displayImage(notify.getSender_avatar_small_url(), hostAvatar);
        }
        if (notify.isAllSeat()) {
            guestAvatar.setImageResource(R.drawable.icon_all_seat_light);
        } else if (!TextUtils.isEmpty(notify.getUser_avatar_small_url())) {
            imageLoader.displayImage(notify.getUser_avatar_small_url(), guestAvatar);
        }
        // When num is 0 or less, the count view keeps whatever text the previous banner left.
        if (notify.getNum() > 0) {
            countdownView.setText("x" + notify.getNum());
        }

        // 两个平移动画结合，先滑入再滑出
        if (animator == null) {
            animator = new AnimatorSet();
        }
        // Fresh animators are created for every banner. It slides in from 1100 px over 200 ms,
        // waits 1600 ms, then slides out to -1100 px over 200 ms, so one banner takes about 2000
        // ms.
        initLightAnimators();

        animator.play(lightFadeIn).before(glowAnimatorB);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The banner stays hidden until the next call makes it visible again after
                // starting the animation.
                contentView.setVisibility(View.GONE);
                animator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void addViewAction() {
        btnMenu.setOnClickListener(this);
        topicText.setOnClickListener(this);
        announceText.setOnClickListener(this);
        micButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        ivLove.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        drawButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        btnSummonHidden.setOnClickListener(this);
        emojiIcon2.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        layoutRedPacket.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);
        followText.setOnClickListener(this);
        editRoomText.setOnClickListener(this);
        gameLaunchedIcon.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        followedIcon.setOnClickListener(this);
        bottomBar2.setOnClickListener(this);
        // The fans view is made focusable so it can take focus from touch before its click opens
        // the rank dialog.
        fansWinnerView.setFocusable(true);
        fansWinnerView.setFocusableInTouchMode(true);
        fansWinnerView.setOnClickListener(view -> showRankDialog(view));
        loveSeatParent.setDatingActonListener(new LoveSeatParent.DatingActionListener() {

            @Override
            public void onSeatClicked(LiveSeatB seat) {
                queueController.publishDating(seat);
            }

            @Override
            public void onSeatMicChanged(LiveSeatB seat, boolean isMute) {
            queueController.submitSeat(seat,isMute);
            }

            @Override
            public void onStepClicked() {
                if (explainDialog == null) {
                    explainDialog = new DatingRuleDialog();
                }
                // Showing a fragment that is already added would fail, so repeated taps are
                // ignored while the rule dialog is open.
                if (explainDialog.isAdded()) return;
                explainDialog.show(getSupportFragmentManager(), "mDatingExplainDialog");
            }

            @Override
            public void onStageChanged(String action) {
            queueController.handleDatingEvent(action);

            }

            @Override
            public void onDatingStateChanged(boolean isShowing) {
            emojiIcon2.setVisibility(isShowing?View.VISIBLE:View.GONE);
            }
        });

    }

    @Override
    public void clearChat() {
        // Triggers the same hidden summon button click as hideTopic.
        btnSummonHidden.performClick();
    }


    @Override
    public synchronized void playSeatEffect(int seatNum, LiveSeatB seat, GifImageView targetView) {
    }





    @Override
    public void onTrackChanged(Music track) {
        playMusic(track);
        Logger.infoTag("dbg", "isplaying:" + MusicPlayer.getInstance().isPlaying());
    }

    @Override
    public void handleMenuAction(int quality, MenuActionItemB item) {

        // Only quality 3 marks the item as selected. The quality is stored in roomInfo before
        // rejoining the channel, and then it is broadcast so other users learn the change.
        if (quality == 3) {
            item.select = true;
        } else {
            item.select = false;
        }
        roomInfo.setSound_quality(quality);
        joinChannel(quality);
        // 修改清晰度，需要通知用户
        AgroaMsg agoraMsg = new AgroaMsg();
        agoraMsg.action = AgroaMsg.ActionType.SOUND_QUALITY.getVelue();
        agoraMsg.sound_quality = quality;
        AgoraHelper.getInstance().sendMessage(presenter.getChannelName(),
                new Gson().toJson(agoraMsg));

    }

    @Override
    public void appendMessage(SimpleLiveMsgAgora msgAgora) {

        // When logging is enabled, every message is broadcast and the filter below is skipped.
        // Otherwise, only messages with not_signalling_notify equal to 0 are sent to the channel.
        if(Logger.enabled) {
            AgoraHelper.getInstance().sendMessage("" + presenter.getChannelName(),
                    new Gson().toJson(msgAgora));
            return;
        }
        if (msgAgora.not_signalling_notify == 0) {
            AgoraHelper.getInstance().sendMessage("" + presenter.getChannelName(),
                    new Gson().toJson(msgAgora));
        }



    }

    @Override
    public void updateSeatAt(int seatIndex, LiveSeatB seat) {
        // 用户
        if (seat.getUser_id() > 0) {
            presenter.loadUserDetail(seat.getUser_id());
            return;
        }

        selectedSeat = seat;
        // 房主点击麦位，出现上下麦位的菜单
        if (presenter.getTargetId() == presenter.getCurrentUser().getId() || (presenter.checkAdminExpired() && seat.getUser_id() != presenter.getCurrentUser().getId())) {
            showHostMenu(false, seatIndex, presenter.checkAdminExpired());
        } else {
            // Seats with status 0 are ignored for everyone else.
            if (seat.getStatus() == 0) {
                return;
            }
            if (seat.getUser_id() > 0) {
                // 如果点击的是自己，出现用户状态
                if (presenter.getCurrentUser().getId() == seat.getUser_id()) {
                    showAnchorSelfPopup();
                } else {
                    showUserMenu(seatIndex);
                }
            } else {
                // On an empty seat, this asks the presenter to change it with 0 and false.
                presenter.changeSeatMusic(seat.getId(), 0, false);
            }
        }
    }



    @Override
    public void setSeatAgoraInfo(SimpleSeatAgoraInfoB simpleSeatAgoraInfoB) {
        SeatAgora seatAgora = new SeatAgora();
        seatAgora.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        seatAgora.seatInfo = simpleSeatAgoraInfoB;
        // The seat's last update time travels with the seat info as service_time. A null argument
        // throws here.
        seatAgora.service_time = simpleSeatAgoraInfoB.getLastUpdateSeatTime();
        AgoraHelper.getInstance().sendMessage(presenter.getChannelName(),
                new Gson().toJson(seatAgora));


    }


    @Override
    public void showActivities(RoomActivitiesP resultGet) {
        updateActivities(resultGet);
        // 游戏中心
        if (resultGet.getGame() != null && !TextUtils.isEmpty(resultGet.getGame().getIcon())) {
            if (!TextUtils.isEmpty(resultGet.getGame().getUrl())) {
                // An empty game url leaves the previous gameUrl in place, but the icon is still
                // shown.
                this.gameUrl = resultGet.getGame().getUrl();
            }
            gameLaunchedIcon.setVisibility(View.VISIBLE);
            ImageHelper.loadUrlDefault(this,resultGet.getGame().getIcon(),gameLaunchedIcon);

        }
        // 红包的图标样式
        Red_packet packet = resultGet.getRed_packet();
        // The red packet entry is kept only when its count is above 0. A null packet or a count of
        // 0 hides the layout.
        if (packet != null && packet.num > 0) {
            redPacket = packet;
            showLoadingView();
            rankLabel.setText(""+packet.num);
        } else {
            layoutRedPacket.setVisibility(View.GONE);
        }
        if (resultGet.getParticle() != null) {
            chatPanelView.showParticleInfo(resultGet.getParticle());
        }

        // 全站榜通知
        if (resultGet.getRank_list_notice() != null && resultGet.getRank_list_notice().getRank_info() != null
                && !TextUtils.isEmpty(resultGet.getRank_list_notice().getUrl())) {
            showRankNotice(resultGet.getRank_list_notice().getRank_info(),
                    resultGet.getRank_list_notice().getUrl());
        }

        if (resultGet.getPlay_with_user() != null && !TextUtils.isEmpty(resultGet.getPlay_with_user().getIcon())) {
            ImageView exitPlayImg = (ImageView) findViewById(R.id.img_player_enter);
            findViewById(R.id.txt_room_palyer_exit).setVisibility(View.VISIBLE);
            imageLoader.displayImage(resultGet.getPlay_with_user().getIcon(), exitPlayImg);
            findViewById(R.id.layout_play_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player list is fetched on every tap. The dialog is created once with the
                    // presenter as its callback and reused, and it is shown only if it is neither
                    // visible nor already added. A null result shows nothing.
                    PlayWithApiImpl.getInstance().getRoomPlayerList(roomInfo.getId(), new DataCallback<RoomPlayerListDetailsP>() {
                        @Override
                        public void dataCallback(RoomPlayerListDetailsP obj) {
                            if (obj != null) {
                                if (giftPanelDialog == null) {
                                    giftPanelDialog = new PlayerListDialog();
                                    giftPanelDialog.setCallback(presenter);
                                }
                                giftPanelDialog.setPlayerList(obj);
                                if (!giftPanelDialog.isVisible() && !giftPanelDialog.isAdded()) {
                                    giftPanelDialog.show(getSupportFragmentManager(), "roomPlayerListDialog");
                                }
                            }
                        }
                    });
                }
            });
        }
    }

}
