package com.app.chatRoom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkController;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.EggTreeDialog;
import com.app.chatRoom.dialog.EmojiDialog;
import com.app.chatRoom.dialog.FansTaskDialog;
import com.app.chatRoom.dialog.FirstRechargeDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.PkInviteDialog;
import com.app.chatRoom.dialog.PkResultDialog;
import com.app.chatRoom.dialog.PlayerListDialog;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.dialog.RoomRankDialog;
import com.app.chatRoom.dialog.RoomRightMenuDialog;
import com.app.chatRoom.dialog.SendOrderDialog;
import com.app.chatRoom.dialog.UserCardDialog2;
import com.app.chatRoom.manage.AgoraMessageSender;
import com.app.chatRoom.popup.TopicPopupWindow;
import com.app.chatRoom.presenter.ChatRoomPresenter;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.roomwidget.RoomWidget;
import com.app.chatRoom.theme.RoomTheme;
import com.app.chatRoom.theme.RoomThemes;
import com.app.chatRoom.views.gift.BannerWidget;
import com.app.chatRoom.views.effect.RoomEffectView;
import com.app.chatRoom.views.family.FamilyRankView;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.chatRoom.widget.SpreadView;
import com.app.controller.AppController;
import com.app.form.UserForm;
import com.app.model.AgChannelMsgManager;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.RoomActivitiesP;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.views.CircleImageView;
import com.app.views.MarqueeTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.SharePopwindow;
import com.youth.banner.Banner;

import lib.common.image.ImageLoader;
import lib.common.notice.NoticeItem;
import app.ui.anim.NoticeMarquee;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * Room screen that binds room info, seats, messages, notices and popups. It also receives the
 * callbacks for the player, PK users, the rocket, chat sending and the continue countdown.
 */
public class ChatRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView,
        RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {
    private static final int REQUEST_CODE = 10086;
    //互动游戏类型
    public static String MORA = "mora";
    public static String DICE = "dice";
    public static String SLOT_MACHINE = "slot_machine";
    public static String PUMPING_NUMBER = "pumping_number";
    public static String FLIP_COIN = "flipcoin";
    /**
     * A weak reference, so this static field never keeps a destroyed activity alive; readers must
     * null-check get().
     */
    public static WeakReference<ChatRoomActivity> activityRef = null;
    private ImageView topBarIcon;
    private GifImageView gifEffectView;
    private Animation enterAnimation;
    private ViewGroup rootLayout;
    private ImageView giftButton;
    private LiveSeatB selectedSeat;
    private ImageView micButton;
    private RecyclerView hotWordRecycler;
    LiveSeatAdapter seatAdapter;
    private ImageView emojiButton;
    private View hotWordLayout;
    private LiveMessageAdapter audienceAdapter;
    private View backgroundView;
    private MMKV kvStore;
    private ImageLoader imageLoader;
    private LottieAnimationView bgLottieView;
    private EmojiDialog emojiDialog;
    private ChatRoomPresenter roomPresenter;
    private int[] seatLocation;
    private FansTaskDialog fansTaskDialog;
    private int[] hostLocation;
    private RoomMusicView musicView;
    private int[] giftLocation;
    private PkController pkController;
    private PopupWindow anchorPopup; //主持人麦位操作弹框
    private int[] targetLocation;
    private AgoraMessageSender effectManager;
    private View anchorPopupView;
    private PkInviteDialog pkInviteDialog;
    private PopupWindow editPopup;
    private EggTreeDialog eggTreeDialog; // 砸金蛋
    private View editPopupView;
    private View noticeInflatedView;
    private PkResultDialog pkResultDialog;
    private PopupWindow exitPopup;
    private MarqueeTextView noticeMarqueeView;
    RoomRankDialog roomRankDialog;
    private View exitPopupView;
    private AudioManager audioManager;
    private PopupWindow actionPopup;
    private PkActionInfoP pkActionInfo;
    private View actionPopupView;
    private TextView pkInfoText;
    private LiveRoomInfoP roomInfo;
    private PopupWindow morePopup;
    private int roomInfoId;
    private View morePopupView;
    private boolean gifLoading;
    private BannerWidget activityBannerAdapter; //活动横幅显示
    private View controlsView;
    private PkPanelView pkPanelView;
    private LiveSeatB mySeat;
    private TextView roomIdText;
    private SVGACallback svgaCallback;
    private SendOrderDialog sendOrderDialog;
    private TextView roomTagText;
    private AudioManager audioManager2;
    private UserCardDialog2 userCardDialog;
    private RocketView rocketView;// 火箭
    private ClipboardManager clipboardManager; // 剪切板管理
    private boolean roomLocked; // 房间是否上锁
    private FansWinnerView fansWinnerView;
    private View pkLayout;
    private SVGAImageView svgaView;
    private GiftDialog2 giftDialog;
    private Red_packet redPacket;
    private GridView seatGrid;
    private ListView messageListView;
    private NoticeMarquee noticeController;
    private List<LiveSeatB> seatList;// 座位列表
    private boolean isOnSeat;
    private List<LiveSeatB> audienceSeatList;
    private CircleImageView playerAvatarLeft;
    private ImageView shareButton;
    private CircleImageView playerAvatarRight;
    private ImageView moreButton;
    private ImageView gameResultView;
    private ImageView closeButton;
    private TextView playerNameLeft;
    private ImageView speakerButton;
    private TextView playerNameRight;
    private int pkRemainSeconds;
    private ImageView messageButton;
    private ImageView gameIconView;
    private CircleImageView hostAvatarView;
    private TextView gameTitleText;
    private SpreadView spreadView;
    private View gameLayout;
    private GifImageView hostSpeakingGif;
    private View redPacketLayout;
    private TextView hostNameView;
    private View rocketLayout;
    private SparseArray<RoomWidget> roomWidgets;
    private TextView roomNameView;
    private Banner bannerView;
    private TextView onlineCountText;
    private Dialog loadingDialog;
    private TextView topicView;
    private RoomEffectView roomEffectView;
    private View topicLayout;
    private TextView followButtonView;
    private ImageView adminTag;
    private Runnable noticeRunnable;
    private TextView followHostView;
    PlayerListDialog playerListDialog; // 房间用户列表弹框
    private TextView countText;
    private Thread giftThread;
    private RoomRightMenuDialog rightMenuDialog;
    private ImageView followIcon;
    private ChatRoomReceiver chatRoomReceiver;
    private GiftControl giftControl;
    private View headerView;
    private ConnectivityReceiver connectivityReceiver;
    private ImageView rocketIcon;
    private View footerView;
    private d.h.b.a_2 broadcastManager;
    private TextView announcementText;
    private boolean speakerOn = true;
    private boolean isBlocked = false;
    private int userCount = 0; //房间用户数
    private SparseIntArray contributorMap = new SparseIntArray();
    private HashSet<Integer> handledIds = new HashSet<>();
    private LinkedList<GiftNotifyB> giftQueue = null;
    private LinkedList<GiftNotifyB> bigGiftQueue = null;
    private List<Integer> gifResIds = new ArrayList<>();
    private int giftPlayCount = 0;
    private int giftQueueCount = 0;
    private ShareDetailsP shareDetails = null; //分享详情数据
    private final int giftRequestCode;
    private final int rechargeRequestCode;
    private List<int[]> seatPositions;
    private String[] roomTagIds;  // 房间标签id
    private long lastClickTime;
    private long lastSendTime;
    ChatHandler handler;
    private boolean isFirstLoad;
    private FamilyRankView familyRankView;
    private int pendingSeatIndex;
    private final String giftGuideKey;
    private Runnable delayTask;
    RoomChatInputDialog chatInputDialog;
    private RoomActionMenuDialog actionMenuDialog;
    private ContinueCountdown continueCountdown;
    private List<NoticeItem> noticeItems;
    private NoticeItem[] noticeItemArray;
    private boolean isAnimating;
    private boolean isFirstEnter;
    private boolean isMenuShown;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private AnimatorSet animatorSet;
    private boolean isRocketShown;
    private int currentPosition;
    private String currentGameType;
    private ObjectAnimator rotateAnimator;
    private RoomWidget currentRoomWidget;
    boolean isFirstShow;
    AnimationDrawable frameAnimation;
    private CountDownTimer pkTimer;
    private SharePopwindow sharePopup;
    private LinkedList<RoomNotice> noticeQueue; //系统信息列表
    private int noticeIndex;
    private CountDownTimer gameTimer;
    private FirstRechargeDialog firstRechargeDialog;
    private CountDownTimer rechargeTimer;
    private TopicPopupWindow topicPopup;

    /**
     * The defaults set here are the state for a fresh room entry. pendingSeatIndex starts at -1,
     * outside any list index, and noticeQueue starts empty so notices can be queued before any
     * view exists.
     */
    public ChatRoomActivity() {
        giftRequestCode = 450;
        rechargeRequestCode = 451;
        seatPositions = new ArrayList<>();
        roomTagIds = null;
        lastClickTime = 0L;
        lastSendTime = 0L;
        handler = null;
        isFirstLoad = true;
        familyRankView = null;
        pendingSeatIndex = -1;
        giftGuideKey = "SHOW_GIFTGUIDE_KEY";
        delayTask = null;
        chatInputDialog = null;
        actionMenuDialog = null;
        continueCountdown = null;
        noticeItems = new ArrayList<>();
        noticeItemArray = null;
        isAnimating = false;
        isFirstEnter = true;
        isMenuShown = false;
        showAnimator = null;
        hideAnimator = null;
        animatorSet = null;
        isRocketShown = false;
        currentPosition = 0;
        currentGameType = null;
        rotateAnimator = null;
        currentRoomWidget = null;
        isFirstShow = true;
        frameAnimation = null;
        pkTimer = null;
        sharePopup = null;
        noticeQueue = new LinkedList<>();
        noticeIndex = 0;
        gameTimer = null;
        firstRechargeDialog = null;
        rechargeTimer = null;
        topicPopup = null;
    }

    /**
     * The carousel must be non-null. A null or empty activity list hides the banner instead of
     * building an empty one.
     */
    private void showActivities2(RoomActivitiesP carousel) {//展示最新活动
        if (carousel.getActivities() == null || carousel.getActivities().size() <= 0) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            if (activityBannerAdapter == null) { //初始化轮播图
                activityBannerAdapter = new BannerWidget(this, carousel.getActivities(), bannerView);
            } else {//重新获取轮播图控件
                // On later updates the banner view is looked up again by id, so the new
                // BannerWidget binds to the view that is in the layout now.
                bannerView = null;
                bannerView = findViewById(com.app.chatroomwidget.R.id.layout_room_banner);
                activityBannerAdapter = new BannerWidget(this, carousel.getActivities(), bannerView);
            }
        }
    }

    /**
     * The play state comes from the shared MusicPlayer singleton, not from the music argument. It
     * reflects whatever is actually playing.
     */
    private void updateRoomMusic(Music music) {//展示音乐信息
        musicView.showMusic(music);
        musicView.setPlaySelected(MusicPlayer.getInstance().isPlaying());
    }

    /**
     * Fills the header, messages, host avatar, speaker and follow state from one room info
     * response. Views and the presenter must already be initialised.
     */
    private void bindRoomInfo(LiveRoomInfoP roomInfo) {//展示房间相关信息
        if (roomInfo.system_tips != null && roomInfo.system_tips.size() > 0) {//系统提示
            // The message adapter is created lazily here if no earlier step built it.
            if (audienceAdapter == null) {
                audienceAdapter = new LiveMessageAdapter(audienceSeatList, this, imageLoader, this);
            }
            List<LiveSeatB> topicSeatList = new ArrayList<>();
            for (int index = 0; index < roomInfo.system_tips.size(); ++index) {
                LiveSeatB topicSeat = new LiveSeatB();
                topicSeat.setLiveMsg(roomInfo.system_tips.get(index));
                topicSeat.setNickname(this.getString(com.app.chatroomwidget.R.string.app_name));
                topicSeatList.add(topicSeat);
            }

            // replaceMessages drops any earlier list, so system tips start the message list. Each
            // tip is shown under the app name as sender.
            if (topicSeatList.size() > 0) {
                audienceAdapter.replaceMessages(topicSeatList);
            }
        }

        // Old messages are restored only when the shared manager still holds this room's id. This
        // comparison must run before setRoomId below, or every room would restore the previous
        // room's messages.
        if (AgChannelMsgManager.getInstance().getTopicMsgList() != null
                && AgChannelMsgManager.getInstance().getRoomId() == roomPresenter.getRoomId()) {//恢复本房间已有的消息
            audienceAdapter.addMessages(AgChannelMsgManager.getInstance().getTopicMsgList());
            int giftIndex = AgChannelMsgManager.getInstance().getmGiftList().size();
            // Only the newest gift is replayed as a banner; with 3 stored gifts, index 2 is shown.
            if (giftIndex > 0) {
                this.showGiftBanner((GiftNotifyB) AgChannelMsgManager.getInstance().getmGiftList().get(giftIndex - 1));
            }
        }
        // Records this room so a later re-entry to the same room restores its messages.
        AgChannelMsgManager.getInstance().setRoomId(roomPresenter.getRoomId());
        roomNameView.setText(roomInfo.getName());
        // Concatenating with "" passes a String. setText(int) would treat the count as a string
        // resource id.
        onlineCountText.setText("" + roomInfo.getUser_num());
        this.userCount = roomInfo.getUser_num();
        hostNameView.setText(roomInfo.getNickname());//设置主持人名字
        // The current user is the host. Their topic is only overwritten when non-empty, while
        // other users always get the server topic, even an empty one.
        if (roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId()) {//设置关注按钮
            followButtonView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(roomInfo.getTopic())) {
                topicView.setText(roomInfo.getTopic());
            }
            adminTag.setVisibility(View.VISIBLE);
        } else {
            topicView.setText(roomInfo.getTopic());
        }
        roomPresenter.setSessionId(roomInfo.getName());
        roomLocked = roomInfo.isLock();
        // The lock icon is only added when locked and is never cleared in this method.
        if (roomInfo.isLock()) {
            roomNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.app.chatroomwidget.R.drawable.icon_liveroom_lock, 0);
        }

        //设置大头像
        if (roomInfo.getOnline_status() == 1 && !TextUtils.isEmpty(roomInfo.getAvatar_small_url()) && hostAvatarView != null) {
            imageLoader.load(roomInfo.getAvatar_small_url(), hostAvatarView, com.app.chatroomwidget.R.drawable.img_load_default);
        } else {
            hostAvatarView.setImageResource(com.app.chatroomwidget.R.drawable.icon_host_leave_room);
        }

        // Speaker state comes from runtime data so the user's choice carries across rooms.
        speakerOn = FRuntimeData.getInstance().isSpeakerState();//设置扬声器
        this.applySpeakerState(speakerOn);

        //设置关注
        if (roomPresenter.getTargetId() == roomPresenter.getCurrentUser().getId()) {
            followHostView.setVisibility(View.GONE);
            countText.setVisibility(View.VISIBLE);
        } else {
            if (roomInfo.isIs_follow()) {
                followHostView.setVisibility(View.GONE);
                followIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Not cancelable, so the user must confirm. Confirming tears down the Agora engine before
     * leaving the room.
     */
    private void showNetworkTimeoutDialog() {
        Dialog dialog = new AlertDialog.Builder(this)
                .setMessage("网络长时间未连接，已断开连接")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AgoraHelper.getInstance().destroy();
                        exitRoom2(false);
                    }
                }).setCancelable(false).create();
        // Showing a dialog on a finishing activity can fail with a window token error, so it is
        // skipped then.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * roomInfo must already be set. The mode is applied before the seats are replaced so the new
     * list is drawn in the current love-value mode.
     */
    private void updateLoveSeats(List<LiveSeatB> loveSeatList) {//刷新麦位及心动值
        seatAdapter.setMode(roomInfo.getLove_value_status());
        seatAdapter.replaceSeats(loveSeatList);
    }

    /**
     * A known theme type takes priority over the URL and plays its Lottie animation. Otherwise the
     * animation is stopped and hidden, and the static background is used.
     */
    private void showRoomEffect(String url, String type) {//展示背景图
        if (RoomThemes.findTheme(type) != null) {//有对应的主题动画
            RoomTheme theme = RoomThemes.findTheme(type);
            bgLottieView.setAnimation(theme.getJsonPath());//设置动画
            bgLottieView.setImageAssetsFolder(theme.getImagePath());
            bgLottieView.playAnimation();//播放
            bgLottieView.setVisibility(View.VISIBLE);//显示
        } else {//没有主题动画时使用背景图
            bgLottieView.cancelAnimation();//停止动画
            bgLottieView.setVisibility(View.GONE);//隐藏

            if (!TextUtils.isEmpty(url) && !isFinishing() && !isDestroyed()) {
                // The load goes through the application context, and only starts while the
                // activity is alive.
                Glide.with(this.getApplication()).asDrawable().load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        backgroundView.setBackground(resource);
                    }
                });
            } else {
                // An empty URL, or an activity that is going away, falls back to the bundled
                // background.
                backgroundView.setBackgroundResource(com.app.chatroomwidget.R.drawable.bg_liveroom);
            }
        }

    }

    /**
     * resultIndex must lie within sequence_game_result_des, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    private void addSequenceGameResult(LiveSeatB dataItem, int resultIndex) {//添加游戏结果消息
        String[] resultArray = this.getResources().getStringArray(com.app.chatroomwidget.R.array.sequence_game_result_des);
        String result = resultArray[resultIndex];
        LiveSeatB gameResultSeat = new LiveSeatB();
        gameResultSeat.setUser_id(dataItem.getUser_id());
        gameResultSeat.setNickname(dataItem.getNickname());
        gameResultSeat.setLiveMsg(result);
        gameResultSeat.setCode(dataItem.getCode());
        // A medal list takes priority over the single medal URL.
        if (dataItem.getMedal_image_urls() != null && dataItem.getMedal_image_urls().size() > 0) {
            gameResultSeat.setMedal_image_urls(dataItem.getMedal_image_urls());
        } else {
            if (!TextUtils.isEmpty(dataItem.getMedal_image_url())) {
                gameResultSeat.setMedal_image_url(dataItem.getMedal_image_url());
            }

            if (!TextUtils.isEmpty(dataItem.getMedal_image_url())) {
                gameResultSeat.setMedal_image_url(dataItem.getMedal_image_url());
            }
        }
        gameResultSeat.setSegment(dataItem.getSegment());
        // Message type 6 marks a game result for the message list.
        gameResultSeat.setMsgType(6);// 游戏结果消息类型
        if (!TextUtils.isEmpty(dataItem.getSegment_image_small_url())) {
            gameResultSeat.setSegment_image_small_url(dataItem.getSegment_image_small_url());
        }
        // The result is stored in the shared channel message manager as well as shown now.
        AgChannelMsgManager.getInstance().addTopicMsg(gameResultSeat);
        this.updateSeatInfo2(gameResultSeat);
    }

    /**
     * A new view and popup are built on every call. Width -1 is MATCH_PARENT and height -2 is
     * WRAP_CONTENT.
     */
    private void showAnchorSelfPopup() {//主持人自己的麦位操作弹框
        anchorPopupView = View.inflate(this, com.app.chatroomwidget.R.layout.pop_liveroom_anchorself, null);
        anchorPopup = new PopupWindow(anchorPopupView, -1, -2);
        Button leaveSeatButton = anchorPopupView.findViewById(com.app.chatroomwidget.R.id.btn_seat_leave);
        Button checkInfoButton = anchorPopupView.findViewById(com.app.chatroomwidget.R.id.btn_checkuser_info);
        Button cancleButton = anchorPopupView.findViewById(com.app.chatroomwidget.R.id.btn_cancle);
        // A transparent background together with outside touch lets a tap outside the popup
        // dismiss it.
        anchorPopup.setBackgroundDrawable(new ColorDrawable(0));
        anchorPopup.setOutsideTouchable(true);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anchorPopup.dismiss();
            }
        });
        // selectedSeat must be set before this popup is shown. The leave action sends an analytics
        // event, then asks the presenter to change that seat.
        leaveSeatButton.setOnClickListener(new View.OnClickListener() {//下麦
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("src", "下麦");
                MobclickAgent.onEvent(ChatRoomActivity.this, "10011", params);

                roomPresenter.openSeat(selectedSeat.getId(), 0);

                anchorPopup.dismiss();
            }
        });
        checkInfoButton.setOnClickListener(new View.OnClickListener() {//查看资料
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("src", "房间");
                MobclickAgent.onEvent(ChatRoomActivity.this, "10013", params);

                UserForm form = new UserForm();
                form.room_src = 1;//表示从房间进入的查看资料
                AppController.getInstance().openUserInfo(form);

                anchorPopup.dismiss();
            }
        });

        // Anchored at the bottom of the window, full width.
        anchorPopup.showAtLocation(anchorPopupView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Blank notice content is ignored and does not inflate anything.
     */
    private void showRoomNotice(RoomNotice room) {//显示房间公告
        if (!TextUtils.isEmpty(room.content)) {
            // A ViewStub can be inflated only once and then leaves the hierarchy. Checking
            // noticeController keeps inflation to the first notice, and later notices reuse the
            // same marquee.
            if (this.noticeController == null) {
                this.noticeInflatedView = ((ViewStub) this.findViewById(com.app.chatroomwidget.R.id.view_room_notify)).inflate();
                this.noticeMarqueeView = (MarqueeTextView) this.noticeInflatedView.findViewById(com.app.chatroomwidget.R.id.tv_room_notidy_content);
                this.noticeController = new NoticeMarquee(this, this.noticeInflatedView, this.noticeMarqueeView); //滚动文字消息
            }
            this.noticeController.show(room);//滚动显示公告
        }

    }
}
