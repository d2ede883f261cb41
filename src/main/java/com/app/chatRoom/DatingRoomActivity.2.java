package com.app.chatRoom;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.RankInfoView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.DatingQueueDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.popup.TopicPopupWindow;
import com.app.chatRoom.presenter.DatingPresenter;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.theme.RoomTheme;
import com.app.chatRoom.theme.RoomThemes;
import com.app.chatRoom.views.gift.BannerWidget;
import com.app.chatRoom.views.seat.ParticleSeatController;
import com.app.chatRoom.widget.LoveSeatParent;
import com.app.chatroomwidget.R;
import com.app.model.AgChannelMsgManager;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.RoomActivitiesP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.util.LogUtil;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;
import com.app.views.MarqueeTextView;
import com.app.widget.GiftManager;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.SharePopwindow;
import com.youth.banner.Banner;

import app.ui.anim.NoticeMarquee;
import app.ui.image.ImageLoader;
import d.h.b.a_2;
import e.f.a.s.j.l_2;
import e.f.a.s.k.f_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatingRoomActivity extends YWBaseActivity implements View.OnClickListener,
        ChatRoomView, PlayerListener, RoomChatInputDialog.ChatSendListener,
        ContinueCountdown.ContinueListener, RankInfoView {

    private MarqueeTextView marqueeNotice;  // 公告跑马灯
    private LoveSeatParent loveSeatParent;

    private NoticeMarquee noticeHelper;

    private View anchorView2;//礼物动画顶层容器
    private TextView titleView;//礼物标题
    private TextView countText;//礼物数量数量(连击)
    private SVGAImageView svgaView; //礼物播到屏幕的动画
    private Banner activityBanner; //活动Banner

    private View bottomBar;
    private View bottomBar2;
    private ParticleSeatController chatPanelView;

    private View hintPanel;

    public static WeakReference<DatingRoomActivity> activityRef = null;
    private ObjectAnimator bounceAnimator;
    private View backgroundView;

    private RoomEventReceiver activityHandler;//广播
    private GridView gridView;
    private BannerWidget activityAdapter;//活动Banner的adapter

    private Runnable pendingTask;

    private List<LiveSeatB> seatList;//保存当前座位

    private List<LiveSeatB> chatList;
    private LiveRoomPresenter presenter;
    private ImageLoader imageLoader;
    private LiveMessageAdapter seatAdapter;
    private ListView listView;

    private ImageView speakerButton;
    private ImageView chatButton;
    private ImageView ivLove;

    private CircleImageView avatarView;
    private TextView hostNameText;//房主名称
    private TextView announceText;
    private TextView editRoomText;
    private ImageView followedIcon;

    private TextView topicText;
    private TextView followText;
    private TextView roomNameText; //房间标题
    private TextView userCountText;
    private ImageView backgroundImage;
    private ImageView gameLaunchedIcon; //游戏活动Banner

    private DatingQueueDialog inviteDialog;

    private LiveRoomInfoP roomInfo;
    private boolean micPanelVisible;
    private AudioManager audioManager2;
    private a_2 broadcastManager;
    private boolean speakerEnabled = true;
    private TopicPopupWindow topicPopup;
    private RoomMusicView musicView;
    private MMKV kvStore; //kv存储，本地局部标识

    private DatingPresenter queueController;
    private RoomObserver roomObserver;
    private Red_packet redPacket;

    private int userCount = 0;
    private GiftDialog2 giftDialog;

    private ShareDetailsP shareDetails = null;
    private SharePopwindow sharePopup;

    private LottieAnimationView lottieView;
    private String gameUrl;
    private ActivityHandler uiHandler;

    class ActivityHandler extends Handler {
        WeakReference<Activity> activityRef;

        public ActivityHandler(Activity liveRoomActivity) {
            this.activityRef = new WeakReference<>(liveRoomActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = activityRef.get();
            if (context == null) {
                return;
            }
            switch (msg.what) {
                case 450:
                    clipboardManager = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
                    seatAdapter = new LiveMessageAdapter(chatList, DatingRoomActivity.this, imageLoader, DatingRoomActivity.this);
                    listView.setAdapter(seatAdapter);
                    presenter.loadLiveRoomInfo();
                    break;
                case 451:
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    public static void releaseInstance() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().exitRoom3(false);
            activityRef = null;
        }
    }

    private void updateStartBanner(AgroaMsg msg) {
        if (msg != null) {

            if (!TextUtils.isEmpty(msg.client_url)) {
                gameUrl = msg.client_url;
            }

            if (msg.type != null && msg.type.equals("start") && !TextUtils.isEmpty(msg.client_url)) {
                gameLaunchedIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msg.image_url)) {
                    ImageHelper.loadUrlDefault(this, msg.image_url, gameLaunchedIcon);
                }
            } else {
                gameLaunchedIcon.setVisibility(View.GONE);
            }
        }
    }

    private void saveRoomInfo() {
        if (roomInfo != null) {
            roomInfo.setRoom_seats(seatList);
        }
        FRuntimeData.getInstance().setLiveRoomInfoP(roomInfo);
    }

    private List<LiveSeatB> getGiftSenders() {
        return loveSeatParent.getGiftSenderList();
    }

    private void setupPopupWindow(PopupWindow window) {
        window.setFocusable(true);
        window.setTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setOutsideTouchable(true);
        window.setAnimationStyle(R.style.animation_camera_pop_menu);
    }

    //查找用户位置：未找到返回 10，房主返回 8
    private int findSeatIndex(int userId) {
        int seatIndex = 10;
        for (int i = 0; i < seatList.size(); i++) {
            if ((userId != 0) && (seatList.get(i).getUser_id() == userId)) {
                seatIndex = i;
                break;
            }
        }
        if (userId == presenter.getTargetId()) {
            seatIndex = 8;
        }
        return seatIndex;
    }

    private LiveSeatB getMySeat() {
        return loveSeatParent.getMySeat();
    }

    private void sendGameResultMsg(LiveSeatB seat, int[] result) {
        LiveSeatB item = new LiveSeatB();
        item.setUser_id(seat.getUser_id());
        item.setNickname(seat.getNickname());
        item.setGameResult(result);
        item.setCode(seat.getCode());
        if (seat.getMedal_image_urls() != null && seat.getMedal_image_urls().size() > 0)
            item.setMedal_image_urls(seat.getMedal_image_urls());
        else {
            if (!TextUtils.isEmpty(seat.getMedal_image_url())) {
                item.setMedal_image_url(seat.getMedal_image_url());
            }
            if (!TextUtils.isEmpty(seat.getMedal_image_url()))
                item.setMedal_image_url(seat.getMedal_image_url());
        }
        item.setSegment(seat.getSegment());
        if (!TextUtils.isEmpty(seat.getSegment_image_small_url())) {
            item.setSegment_image_small_url(seat.getSegment_image_small_url());
        }
        item.setMsgType(2);
        seat.setGameResult(result);
        seat.setMsgType(2);
        AgChannelMsgManager.getInstance().addTopicMsg(item);
        notifySeatChanged(item);
    }

    private boolean isOnSeat() {
        return loveSeatParent.isOnSeat();
    }

    private void showGiftBanner(GiftNotifyB giftNotify) {
        if (anchorView2.getVisibility() == View.VISIBLE) {
            float translationX = anchorView2.getTranslationX();
            if (bounceAnimator == null) {
                bounceAnimator = ObjectAnimator.ofFloat(anchorView2, "translationX", translationX, -500, translationX);
            }
        } else {
            float translationX = anchorView2.getTranslationX();
            if (bounceAnimator == null) {
                bounceAnimator = ObjectAnimator.ofFloat(anchorView2, "translationX", -500, translationX);
            }
        }
        bounceAnimator.setDuration(1800);
        bounceAnimator.start();
        anchorView2.setVisibility(View.VISIBLE);
        anchorView2.setOnClickListener(this);
        StringBuffer content = new StringBuffer();
        String senderNickname = giftNotify.getSender_nickname();
        String userNickname = giftNotify.getUser_nickname();
        if (!TextUtils.isEmpty(senderNickname) && !TextUtils.isEmpty(userNickname)) {
            String sender_nickname;
            String userNickname2;
            if (senderNickname.length() > 4) {
                sender_nickname = senderNickname.substring(0, 4) + "..";
            } else {
                sender_nickname = senderNickname;
            }
            if (userNickname.length() > 4) {
                userNickname2 = userNickname.substring(0, 4) + "..";
            } else {
                userNickname2 = userNickname;
            }
            content.append("<font color='#FFEB38'>").append(sender_nickname).append("</font>")//
                    .append("").append("<font color='#FFEB38'>").append(userNickname2).append("</font>")//
                    .append(giftNotify.getName());
            titleView.setText(Html.fromHtml(content.toString()));
            if (giftNotify.getNum() > 1) {
                countText.setVisibility(View.VISIBLE);
                countText.setText("" + giftNotify.getNum());
            } else {
                countText.setVisibility(View.GONE);
            }
        }
    }

    // 初始化存储、视图、广播和消息列表
    private void initRoom() {
        MMKV.initialize(getApplicationContext());
        kvStore = MMKV.defaultMMKV();
        initView();
        activityHandler = new RoomEventReceiver();
        broadcastManager = a_2.b(getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("editProflie");
        filter.addAction("websocket exit_room");
        filter.addAction("action.finish.liveroom");
        filter.addAction("websocket game_start_or_over");
        filter.addAction("websocket_normal");
        filter.addAction("light_send_gift_notice");
        filter.addAction("room_rank_list_notice");
        filter.addAction("continuous_send_gift_notice");
        filter.addAction("heart_seat_value_notice");
        broadcastManager.c(activityHandler, filter);
        audioManager2 = (AudioManager) getSystemService("audio");
        MobclickAgent.onEvent(this, "chatroom");
        uiHandler = new ActivityHandler(this);
        uiHandler.obtainMessage(450).sendToTarget();
        giftDialog = GiftDialog2.newInstance(this, presenter);
        chatPanelView = new ParticleSeatController(this, presenter);
    }

    private void playMusic(Music music) {
        musicView.setMusic(music);
        musicView.setPlaying(MusicPlayer.getInstance().isPlaying());
    }

    private void showDisconnectDialog() {
        Dialog d = new AlertDialog.Builder(this).n("网络长时间未连接，已断开连接")
                .C("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AgoraHelper.getInstance().leaveChannel();
                        exitRoom3(false);
                    }
                }).d(false).a();
        if (!isFinishing()) {
            d.show();
        }
    }

    // 正在播放或暂停时恢复音乐栏
    private void restorePlayingMusic() {
        if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
            Music music = MusicPlayer.getInstance().getCurrentMusic();
            if (music != null) {
                playMusic(music);
            }
        }
    }

    private void showActivityBanner(RoomActivitiesP activitiesP) {
        if (activitiesP.getActivities() != null && activitiesP.getActivities().size() > 0) {
            activityBanner.setVisibility(View.VISIBLE);
            if (activityAdapter == null) {
                activityAdapter = new BannerWidget(this, activitiesP.getActivities(), activityBanner);
            } else {
                activityBanner = null;
                activityBanner = (Banner) findViewById(R.id.layout_room_banner);
                activityAdapter = new BannerWidget(this, activitiesP.getActivities(), activityBanner);
            }
        } else {
            activityBanner.setVisibility(View.GONE);
        }
    }

    private void sendSequenceResultMsg(LiveSeatB seat, int resultType) {
        String message = getResources().getStringArray(R.array.sequence_game_result_des)[resultType];
        LiveSeatB item = new LiveSeatB();
        item.setUser_id(seat.getUser_id());
        item.setNickname(seat.getNickname());
        item.setLiveMsg(message);
        item.setCode(seat.getCode());
        if (seat.getMedal_image_urls() != null && seat.getMedal_image_urls().size() > 0)
            item.setMedal_image_urls(seat.getMedal_image_urls());
        else {
            if (!TextUtils.isEmpty(seat.getMedal_image_url())) {
                item.setMedal_image_url(seat.getMedal_image_url());
            }
            if (!TextUtils.isEmpty(seat.getMedal_image_url()))
                item.setMedal_image_url(seat.getMedal_image_url());
        }
        item.setSegment(seat.getSegment());
        item.setMsgType(6);
        if (!TextUtils.isEmpty(seat.getSegment_image_small_url()))
            item.setSegment_image_small_url(seat.getSegment_image_small_url());
        AgChannelMsgManager.getInstance().addTopicMsg(item);
        notifySeatChanged(item);
    }

    private void bindRoomInfo(LiveRoomInfoP roomInfo) {
        if (roomInfo.system_tips != null && roomInfo.system_tips.size() > 0) {
            if (seatAdapter == null) {
                seatAdapter = new LiveMessageAdapter(chatList, this, imageLoader, this);
            }
            List<LiveSeatB> list = new ArrayList<LiveSeatB>();
            for (int i = 0; i < roomInfo.system_tips.size(); i++) {
                LiveSeatB seat = new LiveSeatB();
                seat.setLiveMsg(roomInfo.system_tips.get(i));
                seat.setNickname(getString(R.string.app_name));
                list.add(seat);
            }
            if (list.size() > 0) {
                seatAdapter.addMessages(list);
            }
        }

        if (AgChannelMsgManager.getInstance().getTopicMsgList() != null && AgChannelMsgManager.getInstance().getRoomId() == this.presenter.getRoomId()) {
            seatAdapter.setMessages(AgChannelMsgManager.getInstance().getTopicMsgList());
            int lastIndex = AgChannelMsgManager.getInstance().getmGiftList().size();
            if (lastIndex > 0) {
                showGiftBanner((GiftNotifyB) AgChannelMsgManager.getInstance().getmGiftList().get(lastIndex - 1));
            }
        }
        AgChannelMsgManager.getInstance().setRoomId(this.presenter.getRoomId());
        roomNameText.setText(roomInfo.getName());
        userCountText.setText("" + roomInfo.getUser_num());
        userCount = roomInfo.getUser_num();
        hostNameText.setText(roomInfo.getNickname());
        if (presenter.getCurrentUser().getId() == this.presenter.getTargetId()) {
            followText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(roomInfo.getTopic())) {
                topicText.setText(roomInfo.getTopic());
            }
            backgroundImage.setVisibility(View.VISIBLE);
        } else {
            topicText.setText(roomInfo.getTopic());
        }
        presenter.setRoomName(roomInfo.getName());
        micPanelVisible = roomInfo.isLock();
        if (roomInfo.isLock()) {
            roomNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_liveroom_lock, 0);
        }
        if (roomInfo.getOnline_status() == 1 && !TextUtils.isEmpty(roomInfo.getAvatar_small_url()) && this.avatarView != null) {
            imageLoader.displayImage(roomInfo.getAvatar_small_url(), this.avatarView, R.drawable.img_load_default);
        } else {
            avatarView.setImageResource(R.drawable.icon_host_leave_room);
        }
        speakerEnabled = FRuntimeData.getInstance().isSpeakerState();
        setSpeakerState2(speakerEnabled);

        if (presenter.getTargetId() == presenter.getCurrentUser().getId()) {
            announceText.setVisibility(View.GONE);
            editRoomText.setVisibility(View.VISIBLE);
        } else if (roomInfo.isIs_follow()) {
            announceText.setVisibility(View.GONE);
            followedIcon.setVisibility(View.VISIBLE);
        }
    }

    private void showRoomNotice(RoomNotice important) {
        if (TextUtils.isEmpty(important.content)) {
            return;
        }

        if (noticeHelper == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.view_room_notify);
            hintPanel = stub.inflate();
            MarqueeTextView mTvRoomNotidy = (MarqueeTextView) hintPanel.findViewById(R.id.tv_room_notidy_content);
            marqueeNotice = mTvRoomNotidy;
            noticeHelper = new NoticeMarquee(this, hintPanel, mTvRoomNotidy);
        }

        noticeHelper.show(important);
    }

    private void updateSeats(List<LiveSeatB> currentSeats) {
        // currentSeats，此处视为最新座位
        loveSeatParent.bindController(roomInfo, this.presenter);
        loveSeatParent.bindSeats(currentSeats);

    }

    private void showSvgaGift(GiftNotifyB giftNotify) {
        if (giftNotify.getRoom_id() > 0 && giftNotify.getRoom_id() != presenter.getRoomId()) {
            return;
        }

        if (!kvStore.getBoolean("svg_anim_status", true)) {
            return;
        }
        HashMap<String, String> headUrls = new HashMap<String, String>();
        headUrls.put("sender_avatar", giftNotify.getSender_avatar_small_url());
        HashMap<String, String> texts = new HashMap<String, String>();

        if (giftNotify.isAllSeat()) {
            texts.put("receiver_nickname", "");
            headUrls.put("receiver_avatar", GiftManager.ALLSEAT);
        } else {
            texts.put("receiver_nickname", giftNotify.getUser_nickname());
            headUrls.put("receiver_avatar", giftNotify.getUser_avatar_small_url());
        }

        texts.put("sender_nickname", giftNotify.getSender_nickname());
        texts.put("sender_receiver", giftNotify.getSender_nickname() + "" + giftNotify.getUser_nickname() + "" + giftNotify.getName());
        LogUtil.debug("", "" + giftNotify.getName() + "" + giftNotify.getId());

        GiftManager.getIntance().showLocalGift(svgaView, giftNotify.getSvga_image_name(), giftNotify.getSvga_image_url(), headUrls, texts, true, giftNotify.getMusic_url());
    }

    // 有主题动画时播放动画，否则加载背景图
    private void updateRoomTheme(String backgroundUrl, String themeName) {
        if (RoomThemes.find(themeName) != null) {
            RoomTheme theme = RoomThemes.find(themeName);
            lottieView.setAnimation(theme.getAnimationName());
            lottieView.setImageAssetsFolder(theme.getImageFolder());
            lottieView.B();
            lottieView.setVisibility(View.VISIBLE);
        } else {
            lottieView.m();
            lottieView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(backgroundUrl) && !isFinishing() && !isDestroyed()) {
                e.f.a.c_2.A(getApplication()).d().r(backgroundUrl).l(new l_2<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, f_2<? super Drawable> transition) {
                        DatingRoomActivity.this.backgroundView.setBackground(resource);
                    }
                });
            } else {
                backgroundView.setBackgroundResource(R.drawable.bg_liveroom);
            }
        }
    }

    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopwindow(this, backgroundView, shareDetails, presenter.getRoomId()) {
                @Override
                protected void thirdShareReport(int channel, int shareType, int result) {
                    DatingRoomActivity.this.presenter.reportThirdShare(channel, shareType, result);
                }
            };
        } else if (!isFinishing()) {
            sharePopup.showSharePop();
        }
    }
}
