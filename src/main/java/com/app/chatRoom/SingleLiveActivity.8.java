package com.app.chatRoom;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.dialog.FansTaskDialog;
import com.app.chatRoom.dialog.FirstRechargeDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.PkResultDialog;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.dialog.UserCardDialog2;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.MatchRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.controllers.PkController;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.views.gifdoublehit.GiftActionListener;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.chatRoom.widget.SeatView;
import com.app.chatRoom.presenter.MatchRoomPresenter;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.form.UserForm;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.MatchRoomDetailsP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.Blasting_gift;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.views.MarqueeTextView;
import com.app.widget.DialogManager;
import com.app.widget.ExitDialogHelper;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.ThirdManager;
import com.youth.banner.Banner;

import base.image.loader.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SingleLiveActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, MatchRoomView {
    private static final int REQUEST_CODE_SPECIAL = 10086;
    public static String GAME_MORA = "mora";
    public static String GAME_DICE = "dice";
    public static String GAME_SLOT_MACHINE = "slot_machine";
    public static String GAME_PUMPING_NUMBER = "pumping_number";
    public static String GAME_FLIPCOIN = "flipcoin";

    private LiveRoomPresenter roomController;

    private AudioManager audioService;

    private ImageView chatButton; // 聊天图片按钮；
    private ImageView rightIcon;
    private ImageView micIcon;
    private ImageView handIcon;
    private ImageView muteIcon; // 静音按钮；
    private ImageView avatarIcon; // 语音按钮；
    private ImageView closeImage;
    private View giftBanner;
    private View rankPanel;
    private View contentView;

    private TextView countTextView; // 内容；
    private TextView nicknameText; // 昵称；
    private TextView nameText2; // 标题；
    private TextView memberCountView;

    private TextView sendNumsText; // 赠送数量；
    private TextView giftMessageText; // 礼物通知；
    private TextView giftCountText;  // 礼物数量；
    private TextView onlineCountView; // 在线人数；
    private TextView topicText; // 话题；

    private boolean hasPkRunning;
    private GiftControl giftControl;
    private ViewGroup effectContainer;
    private ListView chatListView; // 聊天列表；
    private ImageLoader imageLoader;

    private Handler uiHandler;
    private SVGACallback svgaCallback;
    private FirstRechargeDialog firstRechargeDialog;
    private UserCardDialog2 bannerDialog;

    private RoomMusicView musicView;

    private SVGAImageView svgaView;
    private RocketView rocketView;
    private GiftDialog2 giftDialog2;
    private PkPanelView giftDialog;
    private RoomActionMenuDialog userDialog;
    private FansTaskDialog invitePanelDialog;
    private RoomChatInputDialog roomTimer;

    private ImageView effectImage;
    private ObjectAnimator fadeAnimator;
    private LinkedList<GiftNotifyB> giftQueue = null;
    private LinkedList<GiftNotifyB> giftNotifyQueue = null;
    private RecyclerView hotwordList; // 热词列表；
    private View fansPanel;
    private View backgroundView;

    private TextView nameText;
    private TextView ownerText; // 编辑按钮；
    private ImageView bannerImage;
    private ImageView avatarImage, shareIcon, avatarFrame;
    private View giftBarView, noticeView, chatPanel;
    private TextView countdownText, pkTimerText, leftNameText;
    private CircleImageView rightIcon2;
    private CircleImageView leftIcon;
    private SeatView seatView;

    private PkController pkPresenter;

    private int lastPkId, lastPkScore;

    private LiveRoomInfoP roomInfo;
    private MarqueeTextView marqueeText;
    private LottieAnimationView animationView;
    private View anchorView;
    private ImageView bg;
    private Banner bannerView;
    private FansWinnerView fansWinnerView;
    private MatchRoomPresenter micCardController;
    private List<LiveSeatB> chatSeatList;
    private List<LiveSeatB> seatList;
    private PopupWindow popupWindow;
    private Red_packet redPacket;
    private LiveMessageAdapter messageAdapter;
    private ShareDetailsP shareDetails = null;
    private Runnable delayedTask;
    private LinkedList<RoomNotice> noticeQueue;
    private SeatView.OnGameResultListener gameResultListener;
    private SeatView.SeatClickListener seatClickListener;
    private ImageView copyTopicImage;
    private ImageView gameLaunchedImage;
    private PkResultDialog pkResultDialog;


    @SuppressLint("WrongViewCast")
    void initView() {
        audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        roomController = new LiveRoomPresenter(this);
        imageLoader = new ImageLoader(0);

        svgaView = findViewById(R.id.imgView_SVGA);
        svgaView.setLoops(1);
        svgaCallback = new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                Logger.debugTag("", "");
                hasPkRunning = false;
                if (pkTimerText.getVisibility() == View.VISIBLE) {
                    hideScrollText();
                }
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        };

        svgaView.setCallback(svgaCallback);

        pkPresenter = new PkController(this, new PkController.PkCallback() {
            @Override
            public void onReset() {
                roomController.setPkDetails(null);
            }

            @Override
            public void onVote(int pkId, int opRoomId, DataCallback<Boolean> callback) {
                if (roomInfo.getUser_role() == 5 || roomInfo.getUser_role() == 10) {
                    roomController.sendVote(pkId, opRoomId, callback);
                }
            }

            @Override
            public void onRightVote(int pkId) {
                if (roomInfo.getUser_role() == 5 || roomInfo.getUser_role() == 10) {
                    DialogManager.getInstance().showCommonDialog(SingleLiveActivity.this, "", "主动投降后的30分钟内,不可以再参与PK,请谨慎选择！", "", "", new DialogManager.DialogActionListener() {
                        @Override
                        public void sureListener() {
                            roomController.loadPkResult(pkId);
                        }

                        @Override
                        public void cancleListener() {
                        }

                        @Override
                        public void customListener(Object object) {
                        }
                    });
                }
            }

            @Override
            public void onLeftVote(int room_id) {
                if (roomInfo.getUser_role() != 5) {
                    UserForm form = new UserForm();
                    form.room_id = room_id;
                    ControllerFacade.getAccountController().openRoom(SingleLiveActivity.this, form);
                }
            }
        });

        seatView = findViewById(R.id.seat_host);
        animationView = findViewById(R.id.mlottiebg);
        rocketView = findViewById(R.id.rocketView);
        rocketView.setRocketListener(this);
        topicText = findViewById(R.id.tv_topic);
        contentView = findViewById(R.id.layout_topic);
        countTextView = findViewById(R.id.tv_topic_content);
        nicknameText = findViewById(R.id.tv_user_name);
        musicView = (RoomMusicView) findViewById(R.id.music_pop_view);

        copyTopicImage = findViewById(R.id.img_copy_topic);

        nameText = findViewById(R.id.tv_follow_host);
        ownerText = findViewById(R.id.tv_edit_room);
        bannerImage = findViewById(R.id.img_room_followed);

        seatView.setOnGameResultListener(gameResultListener);
        seatView.setSeatClickListener(seatClickListener);

        hotwordList = findViewById(R.id.recycle_hotword);
        fansPanel = findViewById(R.id.img_close_hotword);
        backgroundView = findViewById(R.id.layout_total_view);

        hotwordList.setVisibility(View.GONE);
        fansPanel.setVisibility(View.GONE);
        findViewById(R.id.imgView_egg).setVisibility(View.GONE);

        chatListView = findViewById(R.id.listview_danmu);
        effectImage = (ImageView) findViewById(R.id.img_giftview);
        effectContainer = (ViewGroup) findViewById(R.id.giftgroupview);

        chatButton = findViewById(R.id.imgb_chat);
        muteIcon = findViewById(R.id.imgb_speaker);
        avatarIcon = (ImageView) findViewById(R.id.imgb_mic);

        micIcon = (ImageView) findViewById(R.id.img_room_gift);
        handIcon = (ImageView) findViewById(R.id.imgView_egg);

        closeImage = findViewById(R.id.img_live_top_right);
        nameText2 = findViewById(R.id.tv_liveroom_name);
        onlineCountView = findViewById(R.id.tv_liveroom_usernum);
        giftBanner = findViewById(R.id.layout_gift_show);
        giftMessageText = findViewById(R.id.tv_showgiftinfo);
        giftCountText = findViewById(R.id.tv_giftnum);

        anchorView = findViewById(R.id.view_contribution_list);
        anchorView.setVisibility(View.INVISIBLE);
        AppUtils.initScreenSize(this);
        new ArrayList<>();

        shareIcon = (ImageView) findViewById(R.id.icon_emoji);
        gameLaunchedImage = findViewById(R.id.img_game_launched);

        rightIcon = findViewById(R.id.img_match_chat);

        avatarFrame = findViewById(R.id.icon_more);

        rankPanel = findViewById(R.id.layout_bottom);
        noticeView = findViewById(R.id.view_room_notify);
        marqueeText = findViewById(R.id.tv_room_notidy_content);

        pkTimerText = findViewById(R.id.tv_user_with_car_info);

        giftBarView = findViewById(R.id.layout_redpack_view);
        countdownText = findViewById(R.id.txt_redpack_num);

        giftDialog = new PkPanelView(this, this);

        chatSeatList = new ArrayList<>();
        seatList = new ArrayList<>();

        // 添加供单人使用的礼物控制器,加入到单独的视图中
        LinearLayout vgContainer = findViewById(R.id.ll_gift_parent);
        giftControl = new GiftControl(this);
        giftControl.attachTo(vgContainer, 2).setDoubleHit(false).setListener(new GiftActionListener());

        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        giftQueue = new LinkedList<>();
        giftNotifyQueue = new LinkedList<>();

        leftIcon = findViewById(R.id.img_light_accepter_avatar);
        rightIcon2 = findViewById(R.id.img_light_sender_avatar);
        leftNameText = findViewById(R.id.txt_light_sender_name);
        memberCountView = findViewById(R.id.txt_light_accepter_name);
        avatarImage = findViewById(R.id.img_send_gift);
        sendNumsText = findViewById(R.id.txt_send_nums);
        bg = findViewById(R.id.view_one_light_bg);
        chatPanel = findViewById(R.id.layout_one_light);

        bannerView = (Banner) findViewById(R.id.layout_room_banner);

        fansWinnerView = findViewById(R.id.fans_winner_view);

        addViewAction();
    }

    @Override
    public void onRocketFire(Blasting_gift blastingGift) {
        if (blastingGift != null && !TextUtils.isEmpty(blastingGift.svga_image_url)) {
            GiftNotifyB giftNotify = new GiftNotifyB();

            giftNotify.setName("");
            giftNotify.setRender_type("");
            giftNotify.setRender_type(blastingGift.render_type);
            giftNotify.setNum(1);
            giftNotify.setShow_rank(blastingGift.show_rank);
            giftNotify.setImage_url("");
            giftNotify.setSvga_image_url(blastingGift.svga_image_url);
            int index = blastingGift.svga_image_url.lastIndexOf("/");
            if (index >= 0) {
                char[] chars = blastingGift.svga_image_url.toCharArray();
                String substring = String.copyValueOf(chars, index + 1, chars.length - index - 1);
                giftNotify.setSvga_image_name(String.valueOf(substring));
                Logger.debugTag("", "" + substring);
            } else {
                Logger.debugTag("", "" + blastingGift.svga_image_url);
            }
            giftNotify.setImage_big_url("");
            giftNotify.setUser_id(-1);
            giftNotify.setUser_nickname("");
            giftNotify.setSender_id(-1);
            giftNotify.setSender_nickname("");
            giftNotify.setExpire_time(System.currentTimeMillis() + 86400000);
            giftNotify.setReceiver_nickname("");
            giftNotify.setTimer(System.currentTimeMillis());
            giftNotify.setUser_nickname("");
            rocketView.setVisibility(View.VISIBLE);
            enqueueGift(giftNotify);
        }
    }

    @Override
    public void updateMatchDetails(final MatchRoomDetailsP details) {
        DialogManager.getInstance().showCommonDialog(this, details.getTitle(), details.getDes(),
                "", "", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        // 执行撮合逻辑;
                        micCardController.sendMatchChatNotice(roomInfo.getId(), roomInfo.getUser_id());
                    }

                    @Override
                    public void cancleListener() {
                    }

                    @Override
                    public void customListener(Object object) {
                    }
                });
    }

    @Override
    public void onMenuSelected(int type) {
        DialogFragment dialog = roomTimer;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (type == 1) {
            if (invitePanelDialog == null) {
                invitePanelDialog = new FansTaskDialog();
                invitePanelDialog.setListener(new FansTaskDialog.TaskActionListener() {
                    @Override
                    public void onAction(String id) {
                        invitePanelDialog.dismiss();
                        if (id.isEmpty()) {
                            return;
                        }
                        int index = -1;
                        switch (id) {
                            case "gift":
                                index = 0;
                                break;
                            case "chat":
                                index = 1;
                                break;
                            case "share":
                                index = 2;
                                break;
                            case "watch":
                                index = 3;
                                break;
                            default:
                                break;
                        }
                        switch (index) {
                            case 0:
                                // 打开送礼物;
                                micIcon.performClick();
                                break;
                            case 1:
                                //打开公屏聊天;
                                chatButton.performClick();
                                break;
                            case 2:
                                //分享;
                                if (shareDetails == null) {
                                    roomController.loadRoomOnlineInfo();
                                    return;
                                }
                                showSharePopup();
                                break;
                            default:
                                break;

                        }
                    }
                });
            }
            if (!invitePanelDialog.isVisible() && !invitePanelDialog.isAdded()) {
                invitePanelDialog.show(getSupportFragmentManager(), "mFansTaskFragment");
            }
        } else {
            Fragment fragment = giftDialog2;
            if (fragment != null && !fragment.isVisible()) {
                micIcon.performClick();
                return;
            }
        }
    }

    @Override
    public void showEmojiMessage(EmojiB emojiConfig, String rndNumber) {
        if (emojiConfig == null) { // 网络断开;
            showToast("请检查网络是否可用");
            return;
        }
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.SENDGIF.getVelue();
        agroaMsg.isBySelf = true;
        agroaMsg.seatInfo = new LiveSeatB();
        agroaMsg.seatInfo.setCode(emojiConfig.getCode());
        agroaMsg.seatInfo.setUser_id(roomController.getCurrentUser().getId());
        agroaMsg.seatInfo.setNickname(roomController.getCurrentUser().getNickname());
        agroaMsg.seatInfo.setGifPicUrl(emojiConfig.getDynamic_image_url());
        agroaMsg.seatInfo.setSegment(roomController.getCurrentUser().getSegment());
        if (roomController.getCurrentUser().getMedal_image_urls() != null && roomController.getCurrentUser().getMedal_image_urls().size() > 0) {
            agroaMsg.seatInfo.setMedal_image_urls(roomController.getCurrentUser().getMedal_image_urls());
        } else if (!TextUtils.isEmpty(roomController.getCurrentUser().getMedal_image_url())) {
            agroaMsg.seatInfo.setMedal_image_url(roomController.getCurrentUser().getMedal_image_url());
        }
        agroaMsg.duration = emojiConfig.getDuration();

        if (agroaMsg.seatInfo.getCode().equals(GAME_SLOT_MACHINE)) {
            String randomNumber = ScreenUtil.randomInt(0, 8) + "_" + ScreenUtil.randomInt(0, 8) + "_" + ScreenUtil.randomInt(0, 8);
            String colorRandomNumber = ScreenUtil.randomInt(0, 2) + "_" + ScreenUtil.randomInt(0, 2) + "_" + ScreenUtil.randomInt(0, 2);
            agroaMsg.randomNumber = rndNumber;
            agroaMsg.colorRandomNumber = colorRandomNumber;
        } else if (agroaMsg.seatInfo.getCode().equals(GAME_MORA)) {
            agroaMsg.randomNumber = String.valueOf(ScreenUtil.randomInt(0, 2));
        } else if (agroaMsg.seatInfo.getCode().equals(GAME_PUMPING_NUMBER)) {
            agroaMsg.randomNumber = String.valueOf(ScreenUtil.randomInt(0, 8));
        } else if (agroaMsg.seatInfo.getCode().equals(GAME_DICE)) {
            agroaMsg.randomNumber = String.valueOf(ScreenUtil.randomInt(0, 5));
        } else if (agroaMsg.seatInfo.getCode().equals(GAME_FLIPCOIN)) {
            agroaMsg.randomNumber = String.valueOf(ScreenUtil.randomInt(0, 1));
        }

        agroaMsg.randomNumber = rndNumber;
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
        rankPanel.setBackgroundColor(getResources().getColor(R.color.transparent));
        MobclickAgent.onEvent(this.getActivity(), "10009", new HashMap<>());
    }

    @Override
    public void setCurrentSeat2(final int id) {

        runOnUiThread(() -> {
            onUserLeft(id);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SPECIAL) {
                GiftNotifyB giftNotifyB = (GiftNotifyB) data.getSerializableExtra("data");
                AgroaMsg agroaMsg = new AgroaMsg();
                agroaMsg.action = AgroaMsg.ActionType.GIFT.getVelue();
                giftNotifyB.setSend_position(getSeatTypeForUser(giftNotifyB.getSender_id()));
                giftNotifyB.setReceive_position(getSeatTypeForUser(giftNotifyB.getUser_id()));
                agroaMsg.gift = giftNotifyB;
                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
            } else if (requestCode == 10010) {
                roomController.loadThemeEmoji(roomController.getRoomId());
            }
        } else if (requestCode == 200) {
            if (ExitDialogHelper.getInstance().shouldConfirmExit(this)) {
                onBackPressed();
                // 释放声网;
                roomController.unregisterAgoraHandler();
                finish();
            }
        }
        ThirdManager.getInstance().LoginResult(this.getApplicationContext(), requestCode, resultCode, data);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        startGiftThread();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT > 22) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 10000);
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                RoomNotice roomNotice = null;
                if (noticeQueue != null && noticeQueue.size() > 0) {
                    roomNotice = noticeQueue.removeFirst();
                    showRoomNotice(roomNotice);
                }
                //延时时间;
                long time = roomNotice != null && roomNotice.expire_time != 0 ? roomNotice.expire_time * 1000 : 8000L;
                uiHandler.postDelayed(this, time);
            }
        };
        delayedTask = r;
        uiHandler.post(delayedTask);
    }
}
