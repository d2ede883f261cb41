package com.app.chatRoom;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.RankInfoView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.DatingQueueDialog;
import com.app.chatRoom.dialog.EmojiDialog;
import com.app.chatRoom.dialog.FansTaskDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.manage.AgoraMessageSender;
import com.app.chatRoom.popup.TopicPopupWindow;
import com.app.chatRoom.presenter.DatingPresenter;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.views.family.FamilyRankView;
import com.app.chatRoom.views.gifdoublehit.CustomAnim;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.chatRoom.widget.LoveSeatParent;
import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.widget.WidgetManager;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.ThirdManager;
import com.youth.banner.Banner;

import base.core.image.ImageLoader;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class DatingRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, RankInfoView {
    private ActivityHandler handler;
    private LiveRoomPresenter presenter;
    private DatingPresenter queueController;
    private ImageLoader imageLoader;
    private AgoraMessageSender roomManager;
    private Red_packet red_packet;

    private TextView roomNameText, btnMenu, topicText, announceText, followText, queueCountView, hostNameText, titleView, countText, editRoomText, rankLabel;
    private CircleImageView avatarView;
    private View bottomBar, backgroundView, anchorView2, roomDescContainer, layoutRedPacket, bottomBar2;
    private ImageView chatButton, micButton, speakerButton, giftButton, ivLove, drawButton,
            backgroundImage, followedIcon, gameLaunchedIcon, btnSummonHidden, emojiIcon2;
    private RoomMusicView musicView;
    private SVGAImageView svgaView;

    private TextView carInfoText;
    private FamilyRankView familyRankView;
    private GridView gridView;
    private Runnable pendingTask;
    private LoveSeatParent loveSeatParent;
    private GifImageView giftGif;
    private ListView listView;
    private RecyclerView giftRecycler;
    private int userCount = 0;
    private SparseIntArray kickedUsers = new SparseIntArray();
    private HashSet<Integer> enteredUserIds = new HashSet<Integer>();
    private LiveMessageAdapter seatAdapter;
    private List<LiveSeatB> seatList;
    private List<LiveSeatB> chatList;
    private GiftControl giftControl;
    private LottieAnimationView lottieView;
    private LinkedList<GiftNotifyB> giftQueue = null;
    private LinkedList<GiftNotifyB> giftQueue2 = null;
    private ShareDetailsP shareDetails = null;
    private ViewGroup giftGroupView;
    private Banner activityBanner;
    private SVGACallback svgaCallback;
    private TopicPopupWindow topicPopup;
    private AudioManager audioManager;
    private FansWinnerView fansWinnerView;
    private RoomChatInputDialog inputFragment;
    private FansTaskDialog fansTaskDialog;
    private GiftDialog2 giftDialog;
    private DatingQueueDialog queueDialog;
    private EmojiDialog emojiDialog;
    private RoomHelper roomHelper;
    private boolean isManager;
    private boolean autoScroll;
    private LinkedList<RoomNotice> noticeQueue;
    private CountDownTimer countDownTimer;

    class ActivityHandler extends Handler {
        WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 450:
                        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        seatAdapter = new LiveMessageAdapter(chatList, DatingRoomActivity.this, DatingRoomActivity.this.imageLoader, DatingRoomActivity.this);
                        listView.setAdapter(seatAdapter);
                        presenter.loadLiveRoomInfo();
                        break;
                    case 451:
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        }
    }

    void initView() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        presenter = new LiveRoomPresenter(this);

        queueController = new DatingPresenter(this);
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
                isManager = false;
                if (carInfoText.getVisibility() == View.VISIBLE) {
                    hideNoticeView();
                }
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        };
        svgaView.setCallback(svgaCallback);

        lottieView = findViewById(R.id.mlottiebg);
        giftRecycler = findViewById(R.id.recycle_hotword);
        bottomBar = findViewById(R.id.img_close_hotword);
        musicView = findViewById(R.id.music_pop_view);
        gridView = findViewById(R.id.mgridview);
        listView = findViewById(R.id.listview_danmu);
        giftGroupView = findViewById(R.id.giftgroupview);
        chatButton = findViewById(R.id.imgb_chat);
        speakerButton = findViewById(R.id.imgb_speaker);
        micButton = findViewById(R.id.imgb_mic);
        giftButton = findViewById(R.id.img_room_gift);
        drawButton = findViewById(R.id.imgView_egg);
        ivLove = findViewById(R.id.img_live_top_right);
        roomNameText = findViewById(R.id.tv_liveroom_name);
        btnMenu = findViewById(R.id.tv_liveroom_usernum);
        avatarView = findViewById(R.id.img_host_avatar);
        hostNameText = findViewById(R.id.tv_host_name);
        anchorView2 = findViewById(R.id.layout_gift_show);
        titleView = findViewById(R.id.tv_showgiftinfo);
        countText = findViewById(R.id.tv_giftnum);
        topicText = findViewById(R.id.tv_topic);
        roomDescContainer = findViewById(R.id.layout_topic);
        followText = findViewById(R.id.tv_topic_content);
        loveSeatParent = findViewById(R.id.mloveSeatParen);
        bottomBar2 = findViewById(R.id.layout_queue);
        queueCountView = findViewById(R.id.tv_dating_queue_num);
        backgroundImage = findViewById(R.id.img_copy_topic);
        announceText = findViewById(R.id.tv_follow_host);
        editRoomText = findViewById(R.id.tv_edit_room);
        followedIcon = findViewById(R.id.img_room_followed);
        AppUtils.initScreenSize(this);
        List<LiveSeatB> liveSeatToShows = new ArrayList<>();
        giftGif = findViewById(R.id.img_host_emoji);

        emojiIcon2 = findViewById(R.id.icon_emoji);
        gameLaunchedIcon = findViewById(R.id.img_game_launched);
        btnSummonHidden = findViewById(R.id.icon_more);
        backgroundView = findViewById(R.id.layout_total_view);
        carInfoText = findViewById(R.id.tv_user_with_car_info);
        layoutRedPacket = findViewById(R.id.layout_redpack_view);
        rankLabel = findViewById(R.id.txt_redpack_num);
        seatList = new ArrayList<>();
        chatList = new ArrayList<>();
        giftQueue = new LinkedList<>();
        giftQueue2 = new LinkedList<>();
        activityBanner = findViewById(R.id.layout_room_banner);
        familyRankView = findViewById(R.id.familyRankView);
        fansWinnerView = findViewById(R.id.fans_winner_view);

        LinearLayout ll_gift_parent = (LinearLayout) findViewById(R.id.ll_gift_parent);
        giftControl = new GiftControl(this);
        giftControl.setGiftLayout(ll_gift_parent, 2)
                .setHideMode(false)
                .setCustomAnim(new CustomAnim());

        addViewAction();
    }

    @Override
    public void onBubbleSelected(int bubbleId) {
        if (inputFragment != null) {
            inputFragment.dismiss();
        }
        if (bubbleId == 1) {
            if (fansTaskDialog == null) {
                fansTaskDialog = new FansTaskDialog();
                fansTaskDialog.setListener(new FansTaskDialog.TaskActionListener() {
                    @Override
                    public void onAction(String action) {
                        fansTaskDialog.dismiss();
                        if (action.isEmpty()) return;

                        switch (action) {
                            case "gift":
                                giftButton.performClick();
                                break;
                            case "chat":
                                chatButton.performClick();
                                break;
                            case "share":
                                if (shareDetails == null) {
                                    presenter.loadRoomOnlineInfo();
                                } else {
                                    openShare();
                                }
                                break;
                            case "watch":
                                break;
                        }
                    }
                });
            }
            if (!fansTaskDialog.isVisible() && !fansTaskDialog.isAdded()) {
                fansTaskDialog.show(getSupportFragmentManager(), "mFansTaskFragment");
            }
        } else {
            if (giftDialog != null && !giftDialog.isVisible()) {
                giftButton.performClick();
            }
        }
    }

    @Override
    public void showEmojiMessage(EmojiB emojiExpressionB, String content) {
        autoScroll = true;
        if (emojiExpressionB == null) {
            showToast("请检查网络是否可用");
        } else {
            roomManager.sendEmojiWithRandom(emojiExpressionB, content);
            autoScroll = false;
            MobclickAgent.onEvent(getActivity(), "10009", new HashMap<String, String>());
        }
    }

    @Override
    public void setCurrentSeat2(final int seatId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enteredUserIds != null && enteredUserIds.contains(seatId) && userCount > 1) {
                    enteredUserIds.remove(seatId);
                    userCount = userCount + enteredUserIds.size();
                    btnMenu.setText(String.valueOf(userCount));
                } else if (userCount > 1 && kickedUsers != null) {
                    if (kickedUsers.get(seatId) > 0) {
                        kickedUsers.delete(seatId);
                    } else {
                        kickedUsers.put(seatId, seatId);
                        userCount--;
                    }
                    btnMenu.setText(String.valueOf(userCount));
                }

                for (int i = 0; i < seatList.size(); ++i) {
                    if (seatList.get(i).getId() == seatId) {
                        if (gridView != null) {
                            View view = gridView.getChildAt(i);
                            if (view != null) {
                                View background = view.findViewById(R.id.view_voice_border);
                            }
                        }
                    }
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10086) {
                GiftNotifyB giftNotifyB = (GiftNotifyB) data.getSerializableExtra("data");
                AgroaMsg agroaMsg = new AgroaMsg();
                agroaMsg.action = AgroaMsg.ActionType.GIFT.getVelue();
                giftNotifyB.setSend_position(findSeatIndex(giftNotifyB.getSender_id()));
                giftNotifyB.setReceive_position(findSeatIndex(giftNotifyB.getUser_id()));
                agroaMsg.gift = giftNotifyB;
                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(agroaMsg));
            }
        } else if (requestCode == 200 && WidgetManager.getInstance().isAllowed(this)) {
            onBackPressed();
            presenter.unregisterAgoraHandler();
            finish();
        }
        ThirdManager.getInstance().LoginResult(getApplicationContext(), requestCode, resultCode, data);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        startGiftThread();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT > 22) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 10000);
        }

        // Shows queued room notices one at a time, each for its own expire time or 8 seconds.
        pendingTask = new Runnable() {
            @Override
            public void run() {
                RoomNotice roomNotice = null;
                if (noticeQueue != null) {
                    if (noticeQueue.size() > 0) {
                        roomNotice = noticeQueue.removeFirst();
                        showRoomNotice(roomNotice);
                    }
                }

                int delay = roomNotice != null
                        && roomNotice.expire_time != 0 ? 1000 * roomNotice.expire_time : 8000;
                handler.postDelayed(this, delay);
            }
        };
        handler.post(pendingTask);
    }

    @Override
    public void onAudioVolumeIndication(List<IRtcEngineEventHandler.AudioVolumeInfo> list) {
        runOnUiThread(() -> handleVolumeUpdate(list));
    }

    @Override
    public void onBackPressed() {
        presenter.loadRoomTopic();
        releaseResources();
        super.onBackPressed();
    }
}
