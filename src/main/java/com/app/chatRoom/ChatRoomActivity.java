/*
 * Runs a voice chat room screen. Once the layout is set, a queued handler message builds the seat
 * and message adapters and asks LiveRoomPresenter for the room. The reply arrives in showRoomInfo,
 * which joins the Agora RTC and RTM channels and fills in seats, mic state, managers and room
 * extras. Room events arrive as AgroaMsg objects through handleAgoraMessage. Websocket events
 * arrive as local broadcasts in ChatRoomReceiver, which applies point-to-point ones on this device
 * and relays the rest into the channel. seatList is the shared seat state that handleSeatUpdate
 * rewrites, gifts wait in two queues drained by a background worker paced by gifWaiting, and
 * exitRoom2 leaves the channel, clears shared runtime data, stops that worker and finishes.
 */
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
import com.app.chatRoom.roomwidget.RoomMusicView;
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
import com.app.controller.BaseController;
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
import common.image.loader.ImageLoader;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;
import com.app.chatRoom.views.seat.ParticleSeatController;
import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.app.util.Logger;
import com.app.widget.DialogManager;
import com.google.gson.Gson;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.bean.GiftB;
import com.app.utils.AppUtils;
import com.app.widget.GiftManager;
import com.io.agoralib.RtmChatManager;
import app.ui.anim.AnimPoint;
import app.ui.anim.NineSeatAnimator;
import android.animation.Animator;
import android.os.Build;
import android.text.Html;
import android.view.animation.LinearInterpolator;
import com.app.controller.DataCallback;
import com.app.model.protocol.RoomsTypeP;
import com.app.model.protocol.bean.LoveValueB;
import java.util.Collections;
import org.greenrobot.eventbus.EventBus;
import pl.droidsonroids.gif.GifDrawable;
import android.content.Intent;
import android.content.IntentFilter;
import com.app.chatRoom.controllers.LiveSeatDispatcher;
import com.app.chatRoom.roomwidget.EmojiPager;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.roomwidget.ThemeGridManager;
import com.app.form.UserRoleForm;
import com.app.utils.GifDownloadTask;
import com.app.utils.ImageHelper;
import com.umeng.loginshare.ThirdManager;
import android.os.Looper;
import com.app.chatRoom.dialog.ThemeManagerDialog;
import com.app.controller.api.GifLoader;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.RoomFansDetailsP;
import com.app.model.protocol.TopicDetailsP;
import com.app.model.protocol.bean.ThemeB;
import com.app.websocket.WSManager;
import base.data.entity.ItemEntity;
import com.app.controller.api.PlayWithApiImpl;
import com.app.model.agora.SeatAgora;
import com.app.model.agora.SimpleLiveMsgAgora;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.RoomPlayerListDetailsP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.bean.MenuActionItemB;
import com.app.model.protocol.bean.PkUserB;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.app.chatRoom.adapter.HotwordsAdapter;
import com.app.model.MKConst;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.bean.HotwordsB;
import com.app.model.protocol.bean.SimpleLiveMsg;
import com.app.util.KeyValueStore;
import com.app.util.ToastUtil;
import ui.adapter.RecyclerListAdapter;
import app.coursedb.CourseDataManager;
import android.content.Context;
import android.widget.LinearLayout;
import com.app.chatRoom.views.gifdoublehit.GiftAnimation;
import com.app.model.protocol.bean.Blasting_gift;
import java.util.Iterator;
import android.Manifest;
import android.content.ClipData;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.app.model.BaseAppContext;
import com.app.model.protocol.bean.EmojiB;
import com.app.widget.WidgetManager;
import io.agora.rtc.IRtcEngineEventHandler;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import com.app.model.BindEventModel;
import com.app.model.protocol.RoomThemeResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ContinueGiftB;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.model.protocol.bean.RankNoticeB;
import com.app.util.ScreenUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.app.model.WebSocketMsgForm;
import com.app.model.agora.GiftAgora;
import com.app.model.agora.PkAgora;
import com.app.model.agora.SimpleAgoraMsg;
import com.app.model.protocol.bean.SimpleGiftAgoraInfoB;


/**
 * Implements the presenter-facing ChatRoomView and PkUserView callbacks, the music PlayerListener,
 * and the rocket, chat-input and continue-gift listeners, and also handles its own clicks. Most
 * callbacks either change seatList and the views, or turn a user action into an AgroaMsg sent to
 * the room channel as Gson JSON.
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
     * Weak reference to the room currently shown. It is set in showRoomInfo and cleared in
     * releaseResources and clearRoomState. Because it is weak, the static clearRoomState can reach
     * a live room without keeping a finished activity in memory.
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
    private LiveRoomPresenter roomPresenter;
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
    private SparseArray<RoomCountDownTimer> roomWidgets;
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
    private androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager;
    private TextView announcementText;
    /**
     * Together with setSpeakerState this acts as a toggle. setSpeakerState stores the inverse of
     * what it applied here, and the speaker button passes this value straight back in.
     */
    private boolean speakerOn = true;
    /**
     * Holds the opposite of the last mic state applied by setMicState. The mic button passes it
     * back in to toggle, and joinAgoraChannel hands its inverse to muteLocalAudio after a rejoin.
     */
    private boolean isBlocked = false;
    private int userCount = 0; //房间用户数
    /**
     * Ids of users whose leave notice arrived while they were not in enteredUserIds. The first
     * notice for such an id lowers userCount and stores the id. A second notice for it only
     * deletes the entry, so a leave reported twice lowers the count once. The stored value is the
     * id itself, so an id of 0 or below never reads back as stored.
     */
    private SparseIntArray contributorMap = new SparseIntArray();
    private HashSet<Integer> handledIds = new HashSet<>();
    /**
     * Normal gift queue, created in initView and shared with the gift worker thread. Every add and
     * every removal is done while holding its monitor. Entries carry an absolute expire time and
     * are sorted before each take.
     */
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
    /**
     * User id from the last websocket exit_room broadcast. When a seat update that came from the
     * websocket (MSG_FROM 1) is handled, this id is passed to WSManager.exitRoomReport. It starts
     * at -1.
     */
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
    private RoomCountDownTimer currentRoomWidget;
    boolean isFirstShow;
    AnimationDrawable frameAnimation;
    private CountDownTimer pkTimer;
    private SharePopwindow sharePopup;
    /**
     * Filled by ROOMNOTICE messages in handleAgoraMessage and drained one entry per run by
     * noticeRunnable, so notices never overlap.
     */
    private LinkedList<RoomNotice> noticeQueue; //系统信息列表
    private int noticeIndex;
    private CountDownTimer gameTimer;
    private FirstRechargeDialog firstRechargeDialog;
    private CountDownTimer rechargeTimer;
    private TopicPopupWindow topicPopup;

    /**
     * Sets the field defaults. isSeatScanDone starts true because the gift worker started in
     * onAfterCreate loops only while it holds. pendingSeatIndex starts at -1 until an exit_room
     * broadcast supplies a user id.
     */
    public ChatRoomActivity() {
        giftRequestCode = 450;
        rechargeRequestCode = 451;
        seatPositions = new ArrayList<>();
        gifts = new ArrayList<>();
        roomTagIds = null;
        lastClickTime = 0L;
        lastSendTime = 0L;
        handler = null;
        isFirstLoad = true;
        familyRankView = null;
        pendingSeatIndex = -1;
        giftGuideKey = "SHOW_GIFTGUIDE_KEY";
        isSeatScanDone = true;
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
     * Hides the banner when the activity list is null or empty. Otherwise, on every call after the
     * first, the banner view is looked up again by id and a fresh BannerWidget is built on it, so
     * the newest list replaces the old one. The argument itself must not be null.
     */
    private void showActivityBanner(RoomActivitiesP carousel) {//展示最新活动
        if (carousel.getActivities() == null || carousel.getActivities().size() <= 0) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            if (activityBannerAdapter == null) { //初始化轮播图
                activityBannerAdapter = new BannerWidget(this, carousel.getActivities(), bannerView);
            } else {//重新获取轮播图控件
                bannerView = null;
                bannerView = findViewById(com.app.chatroomwidget.R.id.layout_room_banner);
                activityBannerAdapter = new BannerWidget(this, carousel.getActivities(), bannerView);
            }
        }
    }

    private void updateRoomMusic(Music music) {//展示音乐信息
        musicView.showMusic(music);
        // The play state comes from the MusicPlayer singleton rather than from the music object,
        // so the button matches what the player is really doing.
        musicView.setPlaySelected(MusicPlayer.getInstance().isPlaying());
    }

    /**
     * Fills the header and the message list from the loaded room. It must run after roomPresenter
     * knows the room id and the owner id, which showRoomInfo sets before calling it. Both the
     * message restore and the owner checks read those ids.
     */
    private void bindRoomInfo(LiveRoomInfoP roomInfo) {//展示房间相关信息
        if (roomInfo.system_tips != null && roomInfo.system_tips.size() > 0) {//系统提示
            // The handler message that builds the adapters normally runs first. This creates an
            // adapter only if the room reply arrived before that message.
            if (audienceAdapter == null) {
                audienceAdapter = new LiveMessageAdapter(audienceSeatList, this, imageLoader, this);
            }
            List<LiveSeatB> topicSeatList = new ArrayList<>();
            // Each system tip becomes a message row whose sender name is the app name.
            // replaceMessages then puts them in place of the rows already in the list.
            for (int index = 0; index < roomInfo.system_tips.size(); ++index) {
                LiveSeatB topicSeat = new LiveSeatB();
                topicSeat.setLiveMsg(roomInfo.system_tips.get(index));
                topicSeat.setNickname(this.getString(com.app.chatroomwidget.R.string.app_name));
                topicSeatList.add(topicSeat);
            }

            if (topicSeatList.size() > 0) {
                audienceAdapter.replaceMessages(topicSeatList);
            }
        }

        // Rows and gifts kept by AgChannelMsgManager are restored only while its stored room id
        // equals this room. The check has to come before setRoomId below, which overwrites that
        // stored id with the current one.
        if (AgChannelMsgManager.getInstance().getTopicMsgList() != null
                && AgChannelMsgManager.getInstance().getRoomId() == roomPresenter.getRoomId()) {//恢复本房间已有的消息
            audienceAdapter.addMessages(AgChannelMsgManager.getInstance().getTopicMsgList());
            // Only the newest stored gift is replayed as a banner. With three stored gifts, the
            // one at index 2 is shown.
            int giftIndex = AgChannelMsgManager.getInstance().getmGiftList().size();
            if (giftIndex > 0) {
                this.showGiftBanner(AgChannelMsgManager.getInstance().getmGiftList().get(giftIndex - 1));
            }
        }
        AgChannelMsgManager.getInstance().setRoomId(roomPresenter.getRoomId());
        roomNameView.setText(roomInfo.getName());
        onlineCountText.setText("" + roomInfo.getUser_num());
        this.userCount = roomInfo.getUser_num();
        hostNameView.setText(roomInfo.getNickname());//设置主持人名字
        // The viewer is the owner when the current user id equals the presenter's target id, which
        // showRoomInfo sets to the room's user id. The owner gets the admin tag and keeps the old
        // topic text if the new one is empty. A visitor always gets the topic text.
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
        // roomLocked later decides whether the lock or the unlock button appears in the owner's
        // and visitors' menus. ROOMLOCK and ROOMOPEN messages flip it.
        roomLocked = roomInfo.isLock();
        if (roomInfo.isLock()) {
            roomNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.app.chatroomwidget.R.drawable.icon_liveroom_lock, 0);
        }

        //设置大头像
        if (roomInfo.getOnline_status() == 1 && !TextUtils.isEmpty(roomInfo.getAvatar_small_url()) && avatarView3 != null) {
            imageLoader.load(roomInfo.getAvatar_small_url(), avatarView3, com.app.chatroomwidget.R.drawable.img_load_default);
        } else {
            avatarView3.setImageResource(com.app.chatroomwidget.R.drawable.icon_host_leave_room);
        }

        // The speaker state survives room changes in FRuntimeData. setSpeakerState stores its
        // inverse in speakerOn, which is the value the speaker button applies on its next click.
        speakerOn = FRuntimeData.getInstance().isSpeakerState();//设置扬声器
        this.setSpeakerState(speakerOn);

        //设置关注
        if (roomPresenter.getTargetId() == roomPresenter.getCurrentUser().getId()) {
            // The owner never sees the follow text and gets the edit entry (countText) instead. A
            // visitor who already follows sees the followed icon and loses the follow text.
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
     * Shown when the connection stayed down too long. Back and outside touches cannot dismiss it.
     * Its only button destroys the RTC engine and exits through exitRoom2(false), which also
     * reports the exit. The dialog is skipped on a finishing activity, where adding a window would
     * fail.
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
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void updateLoveSeats(List<LiveSeatB> loveSeatList) {//刷新麦位及心动值
        // The seat adapter switches between plain and love-value display by roomInfo's status, so
        // roomInfo must already be set.
        seatAdapter.setMode(roomInfo.getLove_value_status());
        seatAdapter.replaceSeats(loveSeatList);
    }

    /**
     * Uses a packaged Lottie theme when RoomThemes knows the type code, and otherwise falls back
     * to a plain background. Glide is bound to the application context, so the load is not
     * cancelled along with this activity. The finishing and destroyed checks stop a new load from
     * starting for a closing screen. An empty URL shows the default background drawable.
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
                Glide.with(this.getApplication()).asDrawable().load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        backgroundView.setBackground(resource);
                    }
                });
            } else {
                backgroundView.setBackgroundResource(com.app.chatroomwidget.R.drawable.bg_liveroom);
            }
        }

    }

    /**
     * Posts a sequence-game result row (message type 6) whose text is picked from a string array
     * by resultIndex, so the index must lie inside that array. The row copies the player's id,
     * name, code, medals and segment. It is added both to the shared message history and to the
     * visible list.
     */
    private void addSequenceGameResult(LiveSeatB dataItem, int resultIndex) {//添加游戏结果消息
        String[] resultArray = this.getResources().getStringArray(com.app.chatroomwidget.R.array.sequence_game_result_des);
        String result = resultArray[resultIndex];
        LiveSeatB gameResultSeat = new LiveSeatB();
        gameResultSeat.setUser_id(dataItem.getUser_id());
        gameResultSeat.setNickname(dataItem.getNickname());
        gameResultSeat.setLiveMsg(result);
        gameResultSeat.setCode(dataItem.getCode());
        // A non-empty medal list wins over the single medal URL.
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
        gameResultSeat.setMsgType(6);// 游戏结果消息类型
        if (!TextUtils.isEmpty(dataItem.getSegment_image_small_url())) {
            gameResultSeat.setSegment_image_small_url(dataItem.getSegment_image_small_url());
        }
        AgChannelMsgManager.getInstance().addTopicMsg(gameResultSeat);
        this.updateSeatInfo2(gameResultSeat);
    }

    /**
     * Popup for the user's own seat. The leave button requests openSeat with user id 0 for the
     * selected seat. The info button opens the current user's profile with room_src 1 and no user
     * id. A new popup and view are inflated on each call.
     */
    private void showAnchorSelfPopup() {//主持人自己的麦位操作弹框
        anchorPopupView = View.inflate(this, com.app.chatroomwidget.R.layout.pop_liveroom_anchorself, null);
        anchorPopup = new PopupWindow(anchorPopupView, -1, -2);
        Button leaveSeatButton = anchorPopupView.findViewById(com.app.chatroomwidget.R.id.btn_seat_leave);
        Button checkInfoButton = anchorPopupView.findViewById(com.app.chatroomwidget.R.id.btn_checkuser_info);
        Button cancleButton = anchorPopupView.findViewById(com.app.chatroomwidget.R.id.btn_cancle);
        anchorPopup.setBackgroundDrawable(new ColorDrawable(0));
        anchorPopup.setOutsideTouchable(true);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anchorPopup.dismiss();
            }
        });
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
                ControllerFacade.getAccountController().openUserDetail(form);

                anchorPopup.dismiss();
            }
        });

        anchorPopup.showAtLocation(anchorPopupView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The notice area is a ViewStub, which can be inflated only once. noticeController doubles as
     * the marker that inflation already happened, so later notices reuse the same views. Notices
     * with empty content are dropped.
     */
    private void showRoomNotice(RoomNotice room) {//显示房间公告
        if (!TextUtils.isEmpty(room.content)) {
            if (this.noticeController == null) {
                this.noticeInflatedView = ((ViewStub) this.findViewById(com.app.chatroomwidget.R.id.view_room_notify)).inflate();
                this.noticeMarqueeView = (MarqueeTextView) this.noticeInflatedView.findViewById(com.app.chatroomwidget.R.id.tv_room_notidy_content);
                this.noticeController = new NoticeMarquee(this, this.noticeInflatedView, this.noticeMarqueeView); //滚动文字消息
            }
            this.noticeController.show(room);//滚动显示公告
        }

    }
    private PkResultDialog actionDialog;
    private View anchorView;
    private View giftView;
    private View mainView;
    private GridView seatGridView;
    private boolean isRoomReady;
    private CircleImageView avatarView;
    private ImageView bgImage;
    private CircleImageView ownerAvatarView;
    /**
     * Running seat game timers, keyed by seat id. The map is created on first use in startSeatGame
     * and set back to null when the last timer finishes, so every reader checks for null.
     */
    private SparseArray<RoomCountDownTimer> countdownTasks;
    private ParticleSeatController particleView;
    private ImageView treasureBox;
    // 被禁言的用户id
    private List<Integer> mutedUserIds = new ArrayList<>();
    private long lastActionTime;
    private Runnable delayedRunnable;
    private boolean isLeaving;

    /**
     * 显示麦位操作popwindow
     *
     * @param isHost2 是否显示禁言操作
     * @param seatPosition 麦位号
     * @param permission 是否允许显示操作信息
     */
    private void showHostPopup(boolean isHost2, final int seatPosition,
                               boolean permission) {
        // Builds the management sheet for selectedSeat by starting with every button and hiding
        // those that do not fit. The order matters: the seat object is refreshed from seatList
        // before the seat-state rules read it. A user found on no seat gets seat id 0, so all
        // seat-level actions are hidden for them.
        if (selectedSeat == null)
            return;
        mainView = View.inflate(this, R.layout.pop_liveroom_host,
                null);
        actionPopup = new PopupWindow(mainView,
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setupPopupWindow(actionPopup);

        Button btnGift = (Button) mainView
                .findViewById(R.id.btn_send_gift);
        Button btnUserInfo = (Button) mainView
                .findViewById(R.id.btn_checkuser_info);
        Button btnCloseMicro = (Button) mainView
                .findViewById(R.id.btn_seat_mute);
        Button btnOpenMicro = (Button) mainView
                .findViewById(R.id.btn_seat_unmute);
        Button btnLeave = (Button) mainView
                .findViewById(R.id.btn_seat_setuser_leave);

        Button btnLock = (Button) mainView
                .findViewById(R.id.btn_seat_close);

        Button btnUnLock = (Button) mainView
                .findViewById(R.id.btn_seat_open);
        Button btnCancle = (Button) mainView.findViewById(R.id.btn_cancle);

        Button btnUp = (Button) mainView.findViewById(R.id.btn_setuserup);

        Button btnMute = (Button) mainView.findViewById(R.id.btn_seat_mutemsg);
        Button btnUnMute = (Button) mainView
                .findViewById(R.id.btn_seat_unmutemsg);

        Button mBtnUserleave =  mainView.findViewById(R.id.btn_seat_setuser_leaveroom);

        Button btnSetup=mainView.findViewById(R.id.btn_setup);

        Button btnMusicOper = mainView.findViewById(R.id.btn_music_permissions);


        Button btFollowUser  = mainView.findViewById(R.id.btn_follow_user);
        // The all-seat button is made visible only for the room owner. Its label reads the seat
        // states now: any seat with status 1 gives the close-all label, and otherwise the open-all
        // label is used.
        Button btnAllSeatOper = mainView.findViewById(R.id.btn_seat_all_control);
        if(roomPresenter.getCurrentUser().getId()==roomInfo.getUser_id()){
            btnAllSeatOper.setVisibility(View.VISIBLE);
        }
        if (hasSeatWithStatusOne()) {
            btnAllSeatOper.setText("封闭全麦");
        } else {
            btnAllSeatOper.setText("解封全麦");
        }
        btnAllSeatOper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasSeatWithStatusOne() is read again at click time, so the request follows the seats'
                // current state even if it changed after the label was set.
                roomPresenter.setAllSeatLock(hasSeatWithStatusOne());
                actionPopup.dismiss();
            }
        });

        // There is nobody to follow on an empty seat, so the follow button goes away.
        if (selectedSeat.getUser_id()==0){
            btFollowUser.setVisibility(View.GONE);
        }
        // Music permission is offered only to the owner, and never for position 10. Position 10 is
        // what getSeatPosition returns for a user on no seat, and what the user card passes for a
        // seatless user. Any other seatPosition is used as an index into seatList, so it must be
        // below the list's size.
        if (roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId()) {
            if (seatPosition != 10){
                btnMusicOper.setVisibility(View.VISIBLE);
                // The flag is captured once when the sheet is built. A click sends its inverse to
                // the server and mirrors it on the local seat object, so a reopened sheet shows
                // the new label.
                boolean canPlayMusic = seatList.get(seatPosition).isCan_play_music();
                if (canPlayMusic) {
                    btnMusicOper.setText("关闭音乐权限");
                } else {
                    btnMusicOper.setText("打开音乐权限");
                }
                btnMusicOper.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roomPresenter.setMusicPowerHost(!canPlayMusic, selectedSeat.getId());
                        selectedSeat.setCan_play_music(!canPlayMusic);
                        actionPopup.dismiss();
                    }
                });
            }
        }
        //如果是管理员自己则不能踢自己
        if(permission) {
            // With manager rights, the manager list is pruned while it is scanned. Null entries
            // are removed, and so are entries for which isAdminExpired returns false. After each
            // removal i steps back, so the entry that slides into the hole is not skipped.
            // Example: for [A, null, B], removing index 1 sets i to 0, and the next pass reads B
            // at index 1. If the selected user matches a kept entry, kicking and seat setup are
            // hidden and the scan stops.
            if(roomPresenter.getManagerList()!=null) {
                for (int i = 0; i < roomPresenter.getManagerList().size(); i++) {
                    RManagerB managerB = roomPresenter.getManagerList().get(i);

                    if(managerB==null){
                        roomPresenter.getManagerList().remove(i);
                        i--;
                        Logger.warnTag("XX", "管理员不能踢管理员:"+"managerB==null");
                    }else {
                        Logger.infoTag("XX", "判断管理员是否过期:" + managerB.getDeadline() + "," + System.currentTimeMillis() / 1000);
                        if (!roomPresenter.isAdminExpired(managerB.getDeadline())) {
                            roomPresenter.getManagerList().remove(i);
                            i--;
                            Logger.debugTag("XX", "干掉过期管理员:" + managerB.getUser_id() + "," + managerB.getNickname());
                        } else if (selectedSeat.getUser_id() == managerB.getUser_id()) {
                            Logger.debugTag("XX", "管理员不能踢管理员:" + managerB.getNickname());
                            mBtnUserleave.setVisibility(View.GONE);
                            btnSetup.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
            }

            // With manager rights, the seat setup action is never offered on an occupied seat.
            if(selectedSeat.getUser_id()>0){
                btnSetup.setVisibility(View.GONE);
            }
        }
        // Nothing in the sheet may act on the room owner, so every management button is hidden
        // when the owner is selected.
        if(selectedSeat.getUser_id()==roomPresenter.getTargetId()){
            btnSetup.setVisibility(View.GONE);
            btnMute.setVisibility(View.GONE);//禁言
            btnUnMute.setVisibility(View.GONE);//解除禁言
            btnUp.setVisibility(View.GONE);//抱用户上麦
            btnUnLock.setVisibility(View.GONE);//解封麦位
            btnLock.setVisibility(View.GONE);//封麦
            btnLeave.setVisibility(View.GONE); //将用户踢下麦
            mBtnUserleave.setVisibility(View.GONE);//将用户踢出房间
            btnOpenMicro.setVisibility(View.GONE); //解除禁麦
            btnCloseMicro.setVisibility(View.GONE); //禁麦
        }

        // 用麦位列表中的最新数据替换当前麦位
        boolean isOk=false;
        // Only a real user id (above 0) is matched. Empty seats all share user id 0, so matching 0
        // would pick the first empty seat.
        for (int i = 0; i < seatList.size(); i++) {
            if (selectedSeat.getUser_id() == seatList.get(i).getUser_id()&& selectedSeat.getUser_id()>0) {//有的很多时候selectedSeat.getUser_id()==0
                selectedSeat = seatList.get(i);
                isOk=true;
                break;
            }
        }
        // 用户不在麦位上
        if(!isOk && selectedSeat.getUser_id()>0)
            selectedSeat.setId(0);
        // Above, a user with an id who was found on no seat got seat id 0, which the seat branch
        // below treats as seatless. Without isHost2 both chat-mute buttons go away. With isHost2
        // exactly one stays: unmute when the user is already in mutedUserIds, and mute otherwise.
        if(!isHost2){
            btnMute.setVisibility(View.GONE);//禁言
            btnUnMute.setVisibility(View.GONE);//解除禁言

        }else{
            if (mutedUserIds.contains(selectedSeat.getUser_id()))
                btnMute.setVisibility(View.GONE);
            else
                btnUnMute.setVisibility(View.GONE);
        }
        // For a seatless target, only user-level actions (gift, info, follow, kick, chat mute) can
        // remain. For a real seat, status 0 and the microphone flag decide which of lock/unlock,
        // mic on/off, pull-up and kick are kept. An empty seat loses every user action.
        if (selectedSeat.getId() <= 0) {
            btnCloseMicro.setVisibility(View.GONE);
            btnOpenMicro.setVisibility(View.GONE);
            btnLock.setVisibility(View.GONE);
            btnUnLock.setVisibility(View.GONE);
            btnLeave.setVisibility(View.GONE);
            btnSetup.setVisibility(View.GONE);
        }else {
            if (selectedSeat.getStatus() == 0) {// 麦位已封闭，隐藏封麦按钮
                btnGift.setVisibility(View.GONE);
                btnUserInfo.setVisibility(View.GONE);
                btnCloseMicro.setVisibility(View.GONE);
                btnOpenMicro.setVisibility(View.GONE);
                btnLeave.setVisibility(View.GONE);
                mBtnUserleave.setVisibility(View.GONE);
                btnLock.setVisibility(View.GONE);
                btnSetup.setVisibility(View.GONE);
            } else {
                if (!selectedSeat.isMicrophone()) {// 麦位上禁麦
                    if (selectedSeat.getUser_id() > 0)
                    {
                        btnUnLock.setVisibility(View.GONE);
                        btnUp.setVisibility(View.GONE);
                    } else {
                        btnGift.setVisibility(View.GONE);
                        btnUserInfo.setVisibility(View.GONE);
                        btnLeave.setVisibility(View.GONE);
                        mBtnUserleave.setVisibility(View.GONE);
                        btnUnLock.setVisibility(View.GONE);
                    }

                    btnCloseMicro.setVisibility(View.GONE);
                } else {
                    if (selectedSeat.getUser_id() > 0) {//麦位上有人 麦位未禁
                        btnOpenMicro.setVisibility(View.GONE);
                        btnUnLock.setVisibility(View.GONE);
                        btnUp.setVisibility(View.GONE);
                    } else {//麦位上无人
                        btnOpenMicro.setVisibility(View.GONE);
                        btnGift.setVisibility(View.GONE);
                        btnUserInfo.setVisibility(View.GONE);
                        btnLeave.setVisibility(View.GONE);
                        mBtnUserleave.setVisibility(View.GONE);
                        btnUnLock.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The setup button survives only for a manager on an existing empty seat. Its click goes
        // through onSeatMicClick, which dismisses this sheet.
        if (permission && selectedSeat.getId() > 0 && selectedSeat.getUser_id() <= 0) {
            btnSetup.setVisibility(View.VISIBLE);
            btnSetup.setOnClickListener((view) -> {
                onSeatMicClick(view);
            });
        } else {
            btnSetup.setVisibility(View.GONE);
        }
        // 禁言
        btnMute.setOnClickListener(new OnClickListener() {

            // Mutes chat. The server is notified through cancelSeatOrder, then a MUTEMSG carrying
            // the seat is sent so the target's own client disables its chat button. The local seat
            // is flagged user_chat and the id is recorded once. The message list is refreshed so
            // rows from that user redraw.
            @Override
            public void onClick(View v) {
                roomPresenter.cancelSeatOrder(selectedSeat
                        .getUser_id());
                actionPopup.dismiss();
                AgroaMsg msg=new AgroaMsg();
                msg.action = AgroaMsg.ActionType.MUTEMSG.getVelue();
                msg.seatInfo = selectedSeat;
                String msgStr = new Gson().toJson(msg);
                AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), msgStr);
                selectedSeat.setUser_chat(true);
                if(!mutedUserIds.contains(selectedSeat.getUser_id()))
                    mutedUserIds.add(selectedSeat.getUser_id());
                audienceAdapter.notifyDataSetChanged();
            }
        });
        // 解除禁言
        btnUnMute.setOnClickListener(new OnClickListener() {

            // Unmutes chat. It calls roomPresenter.sendGiftFromRoom with the user id and sends
            // ALLOWMSG for the target's client. It clears user_chat and removes the first matching
            // id from mutedUserIds; the return ends the click once that id is gone.
            @Override
            public void onClick(View v) {
                roomPresenter.sendGiftFromRoom(selectedSeat.getUser_id());
                actionPopup.dismiss();
                AgroaMsg msg=new AgroaMsg();
                msg.action = AgroaMsg.ActionType.ALLOWMSG.getVelue();
                msg.seatInfo = selectedSeat;
                String msgStr = new Gson().toJson(msg);
                AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), msgStr);
                selectedSeat.setUser_chat(false);
                if(mutedUserIds.contains(selectedSeat.getUser_id())) {
                    for(int i=0;i<mutedUserIds.size();i++){
                        if(mutedUserIds.get(i)==selectedSeat.getUser_id()){
                            mutedUserIds.remove(i);
                            return;
                        }
                    }
                }
            }
        });
       //抱用户上麦
        btnUp.setOnClickListener(new OnClickListener() {
            // Pulling a user up works only for an existing empty seat. It opens the room user list
            // with the seat id so a user can be picked. An occupied seat shows a toast, and a
            // seatless target triggers updateMusicPower for that user instead.
            @Override
            public void onClick(View view) {
                if (selectedSeat.getId() > 0 && selectedSeat.getUser_id() <= 0) {
                    //友盟事件
                    Map<String, String> map = new HashMap<>();
                    map.put("src", "抱用户上麦");
                    MobclickAgent.onEvent(ChatRoomActivity.this, "10011", map);

                    UserForm form = new UserForm();
                    form.room_src= 1;
                    form.user_id = roomPresenter.getCurrentUser().getId();
                    form.room_id = roomPresenter.getRoomId();
                    form.channel_name = roomPresenter.getChannelName();
                    form.seat_id = selectedSeat.getId();
                    goTo(RoomUserListActivity.class, form);
                } else if (selectedSeat.getId() > 0) {
                    showToast("当前用户已经在麦位上");
                } else {
                    roomPresenter.updateMusicPower(selectedSeat.getUser_id(),true);
                }
                actionPopup.dismiss();
            }
        });
        // 禁麦
        btnCloseMicro.setOnClickListener(new OnClickListener() {

            // Closing the seat mic only sends refreshSeatNo for the seat. The visible change
            // arrives later as a seat update.
            @Override
            public void onClick(View v) {
                Map<String,String> map1 = new HashMap<>();
                map1.put("src","禁麦");
                MobclickAgent.onEvent(ChatRoomActivity.this,"10011",map1);
                Toast.makeText(ChatRoomActivity.this, "禁麦", Toast.LENGTH_LONG).show();
                roomPresenter.refreshSeatNo(selectedSeat.getId());
                actionPopup.dismiss();
            }
        });

        // 解除禁麦
        btnOpenMicro.setOnClickListener(new OnClickListener() {
            // Reopening the seat mic likewise only sends loadSeatInfo for the seat and waits for
            // the resulting seat update.
            @Override
            public void onClick(View v) {
                Map<String,String> map1 = new HashMap<>();
                map1.put("src","解除禁麦");
                MobclickAgent.onEvent(ChatRoomActivity.this,"10011",map1);
                roomPresenter.loadSeatInfo(selectedSeat
                        .getId());
                Toast.makeText(ChatRoomActivity.this, "解除禁麦", Toast.LENGTH_LONG).show();
                actionPopup.dismiss();
            }
        });


        //踢下麦
        btnLeave.setOnClickListener(new OnClickListener() {
            // Kicks the user off the seat with openSeat(seat id, user id). If the seat is showing
            // an emoji or a game, its code is cleared and its countdown is cancelled and removed
            // right away. That way the seat cell stops the effect without waiting for the server
            // update.
            @Override
            public void onClick(View v) {
                roomPresenter.openSeat(selectedSeat.getId(),selectedSeat.getUser_id());
                if(!TextUtils.isEmpty(selectedSeat.getCode())){
                    //通道不为空时
                    selectedSeat.setCode("");
                    if(countdownTasks!=null&&countdownTasks.size()>0){
                        if(countdownTasks.get(selectedSeat.getId())!=null){
                            countdownTasks.get(selectedSeat.getId()).cancel();
                            countdownTasks.remove(selectedSeat.getId());
                        }
                    }
                    // 刷新一次该麦位
                    seatAdapter.updateSeatGif(seatPosition,selectedSeat);
                }
                actionPopup.dismiss();
            }
        });
        //踢出房间
        mBtnUserleave.setOnClickListener(new OnClickListener() {
            // The manager pruning is repeated at click time because the list may have changed
            // since the sheet was built. A selected user who is still a manager cannot be kicked
            // and gets a toast instead. Otherwise a confirmation dialog runs setRoomMode with the
            // user id, which asks the presenter to kick that user.
            @Override
            public void onClick(View v) {
                if(permission&&roomPresenter.getManagerList()!=null) {
                    for (int i = 0; i < roomPresenter.getManagerList().size(); i++) {
                        RManagerB managerB = roomPresenter.getManagerList().get(i);
                        if(managerB==null){
                            roomPresenter.getManagerList().remove(i);
                            i--;
                            Logger.warnTag("XX", "管理员不能踢管理员:"+"managerB==null");
                        }else {
                            Logger.infoTag("XX", "判断管理员是否过期:" + managerB.getDeadline() + "," + System.currentTimeMillis() / 1000);
                            if (!roomPresenter.isAdminExpired(managerB.getDeadline())) {
                                roomPresenter.getManagerList().remove(i);
                                i--;
                                Logger.debugTag("XX", "干掉过期管理员:" + managerB.getUser_id() + "," + managerB.getNickname());
                            } else if (selectedSeat.getUser_id() == managerB.getUser_id()) {
                                showToast("您没有此权限,不能这样操作!");
                                actionPopup.dismiss();
                                return;
                            }
                        }
                    }
                }
                DialogManager.getInstance().showCommonDialog(ChatRoomActivity.this, "温馨提示", "是否将" + selectedSeat.getNickname() + "踢出房间", "取消", "确定", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        setRoomMode(selectedSeat.getUser_id());
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object object) {

                    }
                });
                actionPopup.dismiss();
            }
        });

        //封闭麦位
        btnLock.setOnClickListener(new OnClickListener() {

            // Lock and unlock only send loadSeatUpdate or requestRoomSeat for the seat. The seat
            // state itself changes afterwards, through MODIFYRSEAT updates.
            @Override
            public void onClick(View v) {
                Map<String,String> map1 = new HashMap<>();
                map1.put("src","封闭麦位");
                MobclickAgent.onEvent(ChatRoomActivity.this,"10011",map1);
                roomPresenter.loadSeatUpdate(selectedSeat.getId());
                actionPopup.dismiss();
            }
        });

         //解封此麦位
        btnUnLock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> map1 = new HashMap<>();
                map1.put("src","解封此麦位");
                MobclickAgent.onEvent(ChatRoomActivity.this,"10011",map1);
                roomPresenter
                        .requestRoomSeat(selectedSeat.getId());
                actionPopup.dismiss();
            }
        });


        btnCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                actionPopup.dismiss();
            }
        });

        actionPopup.showAtLocation(getWindow()
                .getDecorView(), Gravity.BOTTOM, 0, 0);


    }

    /**
     * Reuses one result dialog. The added and visible checks keep the same fragment from being
     * shown twice, which the fragment manager would reject.
     */
    private void showPkResultDialog(RoomPkDetailsB bean){
        if (actionDialog == null) {
            actionDialog = new PkResultDialog();
        }
        actionDialog.setPkResult(bean, roomInfo);
        if (!isFinishing() && !actionDialog.isAdded() && !actionDialog.isVisible()) {
            actionDialog.show(getSupportFragmentManager(), "RoomPkResultDialog");
        }
    }
    private ImageView giftImage;
    private GifImageView effectGifView;
    private ViewGroup seatContainer;
    private View managerView;
    private PopupWindow normalUserPopup;
    RoomRankDialog rankDialog;
    private View exitView;
    private PopupWindow seatPopup;
    private View seatPopupView;
    private boolean chatEnabled;
    private SVGAImageView svgaImageView;
    private android.widget.GridView gridView;
    private ImageView iconImage;
    private CircleImageView hostAvatar;
    private int currentIndex;
    private CircleImageView userAvatar;
    RoomChatInputDialog inputDialog;
    /**
     * Screen positions of seats, host avatar, gift image and online counter, indexed as
     * collectSeatLocations builds them. The fly and drop animations use it.
     */
    private AnimPoint[] menuItemArray; //坐标数组
    private boolean seatPointsReady;
    private boolean svgaShowing;
    private String noticeText;
    /**
     * Play-with mode of the room (0 or 1). It comes from room info, CHANGE_ROOM_TYPE messages and
     * setMicStatus, and it drives the send-order button and the seat sort order.
     */
    private int playWithStatus;

    /**
     * The owner's room menu. Every call inflates a new view into mainView and creates a new
     * editPopup, and each button dismisses the popup after acting.
     */
    private void showHostExitPopup() {
        mainView = View.inflate(this, com.app.chatroomwidget.R.layout.pop_liveroom_host_exit, null);
        editPopup = new PopupWindow(mainView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setupPopupWindow(editPopup);
        Button btn_modify_roomname = (Button) mainView.findViewById(com.app.chatroomwidget.R.id.btn_modify_roomname);
        Button btn_lock_room = (Button) mainView.findViewById(com.app.chatroomwidget.R.id.btn_lock_room);
        Button btn_unlock_room = (Button) mainView.findViewById(com.app.chatroomwidget.R.id.btn_unlock_room);
        Button btn_cancle = (Button) mainView.findViewById(com.app.chatroomwidget.R.id.btn_cancle);
        Button btn_switch_toptic = (Button) mainView.findViewById(com.app.chatroomwidget.R.id.btn_switch_toptic);
        btn_switch_toptic.setText(getString(chatEnabled ? com.app.chatroomwidget.R.string.txt_liveroom_closetopic : com.app.chatroomwidget.R.string.txt_liveroom_opentopic));
        Button btn_exit_room = (Button) mainView.findViewById(com.app.chatroomwidget.R.id.btn_exit_room);
        Button btn_switch_room_type = (Button) mainView.findViewById(com.app.chatroomwidget.R.id.btn_switch_room_type);

        // The room-type switch is shown for playWithStatus 0 or 1 and hidden for any other value.
        // Clicking requests the opposite value: 0 becomes 1, and 1 becomes 0.
        if (playWithStatus == 0) {
            btn_switch_room_type.setText("");
            btn_switch_room_type.setVisibility(View.VISIBLE);
        } else if (playWithStatus == 1) {
            btn_switch_room_type.setText("");
            btn_switch_room_type.setVisibility(View.VISIBLE);
        } else {
            btn_switch_room_type.setVisibility(View.GONE);
        }
        btn_switch_room_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomPresenter.updateRoomTheme(playWithStatus == 0 ? 1 : 0);
                editPopup.dismiss();
            }
        });


        Button btn_change_svg_status = (Button) mainView.findViewById(com.app.chatroomwidget.R.id.btn_change_svg_status);

        // svg_anim_status in MMKV (default true) is the switch showSvgaGift reads before playing
        // any SVGA gift. This button flips the stored value.
        boolean isStatus = kvStore.getBoolean("svg_anim_status", true);
        btn_change_svg_status.setVisibility(View.VISIBLE);
        if (isStatus) {
            btn_change_svg_status.setText("");
        } else {
            btn_change_svg_status.setText("");
        }
        btn_change_svg_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kvStore.getBoolean("svg_anim_status", true)) {
                    kvStore.putBoolean("svg_anim_status", false);
                    btn_change_svg_status.setText("");
                } else {
                    kvStore.putBoolean("svg_anim_status", true);
                    btn_change_svg_status.setText("");
                }
                editPopup.dismiss();
            }
        });

        if (roomLocked) {
            btn_lock_room.setVisibility(View.GONE);
            btn_unlock_room.setVisibility(View.VISIBLE);
        } else {
            btn_lock_room.setVisibility(View.VISIBLE);
            btn_unlock_room.setVisibility(View.GONE);
        }
        // Toggling the public screen sends the inverse of chatEnabled. chatEnabled itself changes
        // only when the PUBLICCHATLOCK message comes back through handleAgoraMessage.
        btn_switch_toptic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomPresenter.setRoomMicLock(!chatEnabled);
                editPopup.dismiss();
            }
        });
        //修改房间名称
        btn_modify_roomname.setOnClickListener(v -> onEditRoomClick(v));
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPopup.dismiss();
            }
        });
        btn_exit_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPopup.dismiss();
                DialogManager.getInstance().showCommonDialog(ChatRoomActivity.this, "", "退出房间将从房间列表里消失,\n请问确定退出吗?", "", "", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        editPopup.dismiss();
                        exitRoom2(false);
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object customContent) {

                    }
                });
            }
        });
        //锁房间
        btn_lock_room.setOnClickListener(v -> onLockRoomClick(v));
        //解锁房间
        btn_unlock_room.setOnClickListener(v -> onUnlockRoomClick(v));

        editPopup.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Plays a full-screen SVGA gift. It is called both from the gift worker thread and from the UI
     * thread. Gifts from another room (room id above 0 and not ours) return before gifWaiting is
     * set, and so do all gifts while the animation switch is off. The worker therefore moves on at
     * once in those cases.
     */
    private void showSvgaGift(final GiftNotifyB notify) {
        // 只播放本房间的礼物动画
        if (notify.getRoom_id() > 0 && notify.getRoom_id() != roomPresenter.getRoomId()) {
            return;
        }
        if (!kvStore.getBoolean("svg_anim_status", true)) {
            return;
        }

        //名字头像
        HashMap<String, String> mapParms = new HashMap<String, String>();
        mapParms.put("sender_avatar", notify.getSender_avatar_small_url());

        HashMap<String, String> textParams = new HashMap<>();
        if (notify.isAllSeat()) {
            textParams.put("receiver_nickname", "");
            mapParms.put("receiver_avatar", GiftManager.ALLSEAT);
        } else {
            textParams.put("receiver_nickname", notify.getUser_nickname());
            mapParms.put("receiver_avatar", notify.getUser_avatar_small_url());
        }
        textParams.put("sender_nickname", notify.getSender_nickname());
        textParams.put("sender_receiver", notify.getSender_nickname() + "" + notify.getUser_nickname() + "" + notify.getName());
        Logger.debugTag("", "" + notify.getName() + "" + notify.getId());
        if (Logger.enabled) {
            textParams.put("sender_data", "");
            textParams.put("sender_des", "牵手成功了宝贝");
        }

        // Set before starting, so the worker loop waits. The SVGA callback set in initView clears
        // it when playback finishes, and the worker clears it itself after about 15 seconds.
        gifWaiting = true;
        GiftManager.getIntance().showLocalGift(svgaImageView, notify.getSvga_image_name(), notify.getSvga_image_url(), mapParms, textParams, true, notify.getMusic_url());
    }

    /**
     * Sheet for another user's seat. The parameter is only compared with 10. Callers pass a seat
     * position, and 10 is what getSeatPosition gives for a user on no seat. That case opens the
     * single-target gift dialog, while any other value opens the full target list with this user
     * preselected.
     */
    private void showNormalUserPopup(int userRole) {
        if (selectedSeat == null) {
            return;
        }
        anchorView = View.inflate(this, com.app.chatroomwidget.R.layout.pop_liveroom_normal_user, null);
        normalUserPopup = new PopupWindow(anchorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setupPopupWindow(normalUserPopup);
        Button btn_send_gift = (Button) anchorView.findViewById(com.app.chatroomwidget.R.id.btn_send_gift);
        Button btn_checkuser_info = (Button) anchorView.findViewById(com.app.chatroomwidget.R.id.btn_checkuser_info);
        Button btn_cancle = (Button) anchorView.findViewById(com.app.chatroomwidget.R.id.btn_cancle);
        Button btn_follow_user = (Button) anchorView.findViewById(com.app.chatroomwidget.R.id.btn_follow_user);


        if (selectedSeat.getUser_id() == 0) {
            btn_follow_user.setVisibility(View.GONE);
        }

        btn_send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userRole == 10) {
                    showGiftDialog(selectedSeat);
                } else {
                    openGiftDialog(findSeatIndexByUser(roomPresenter.getCurrentUser().getId()), userRole, selectedSeat);
                }
                normalUserPopup.dismiss();
            }
        });


        btn_checkuser_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看资料
                Map<String, String> params = new HashMap<>();
                params.put("src", "");
                MobclickAgent.onEvent(ChatRoomActivity.this, "10013", params);

                UserForm form = new UserForm();
                if (selectedSeat == null) {
                    return;
                }
                form.user_id = selectedSeat.getUser_id();
                form.room_src = 1;
                form.room_id = roomPresenter.getRoomId();
                ControllerFacade.getAccountController().openUserDetail(form);

                selectedSeat = null;
                normalUserPopup.dismiss();
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalUserPopup.dismiss();
            }
        });

        btn_follow_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomPresenter.followUser(selectedSeat.getUser_id());
                normalUserPopup.dismiss();
            }
        });

        normalUserPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * The first call builds the share popup with a hook that reports third-party shares to the
     * presenter. Later calls reuse it and call showSharePop unless the activity is finishing.
     */
    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopwindow(this, backgroundView, shareDetails, roomPresenter.getRoomId()) {
                @Override
                protected void thirdShareReport(int share_type, int room_id, int target_type) {
                    roomPresenter.reportThirdShare(share_type, room_id, target_type);
                }
            };
        } else {
            if (!isFinishing()) {
                sharePopup.showSharePop();
            }
        }

    }

    /**
     * The visitors' room menu. Each call inflates a fresh view and popup, and every action
     * dismisses exitPopup.
     */
    private void showExitPopup() {
        exitView = View.inflate(this, com.app.chatroomwidget.R.layout.pop_liveroom_exit, null);
        exitPopup = new PopupWindow(exitView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setupPopupWindow(exitPopup);
        Button btn_exit_room = (Button) exitView.findViewById(com.app.chatroomwidget.R.id.btn_exit_room);
        Button btn_report_room = (Button) exitView.findViewById(com.app.chatroomwidget.R.id.btn_report_room);
        Button btn_lock_room = (Button) exitView.findViewById(com.app.chatroomwidget.R.id.btn_lock_room);
        Button btn_unlock_room = (Button) exitView.findViewById(com.app.chatroomwidget.R.id.btn_unlock_room);
        Button btn_cancle = (Button) exitView.findViewById(com.app.chatroomwidget.R.id.btn_cancle);
        Button btn_change_voice = (Button) exitView.findViewById(com.app.chatroomwidget.R.id.btn_change_voice);
        Button btn_change_svg_status = (Button) exitView.findViewById(com.app.chatroomwidget.R.id.btn_change_svg_status);

        // Lock and unlock appear only for user role 10 when the room allows lock control, and
        // roomLocked picks which one is shown.
        if (roomInfo.getUser_role() == 10
                && roomInfo.isShow_lock_room()) {
            btn_unlock_room.setVisibility(roomLocked ? View.VISIBLE : View.GONE);

            btn_lock_room.setVisibility(!roomLocked ? View.VISIBLE : View.GONE);
        }


        boolean isStatus = kvStore.getBoolean("svg_anim_status", true);
        btn_change_svg_status.setVisibility(View.VISIBLE);
        if (isStatus) {
            btn_change_svg_status.setText("");
        } else {
            btn_change_svg_status.setText("");
        }
        btn_change_svg_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kvStore.getBoolean("svg_anim_status", true)) {
                    kvStore.putBoolean("svg_anim_status", false);
                    btn_change_svg_status.setText("");
                } else {
                    kvStore.putBoolean("svg_anim_status", true);
                    btn_change_svg_status.setText("");
                }
                exitPopup.dismiss();
            }
        });


        //退出
        btn_exit_room.setOnClickListener(v -> onExitRoomClick(v));
        //举报
        btn_report_room.setOnClickListener(v -> onComplaintClick(v));
        //取消
        btn_cancle.setOnClickListener(v -> onMoreCancelClick(v));
        //锁房间
        btn_lock_room.setOnClickListener(v -> onLockPopupClick(v));
        //解锁房间
        btn_unlock_room.setOnClickListener(v -> onUnlockPopupClick(v));

        exitPopup.showAtLocation(exitView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Plays a game emoji in the host area, but only while this activity is on top. The frame
     * animation is kept in frameAnimation so the countdown in startGameAnimation can stop it when
     * the result image replaces it.
     */
    private void playSeatAnimation(final LiveSeatB seatB, int resID, final int[] last_diamond_point, final String diamondTaskNum, final boolean gotDiamond, final List<Integer> mallReceiverSeats) {
        // 仅在当前页面位于前台时播放
        if (AppUtils.isTopActivity(this, this.getClass().getName())) {
            AnimationDrawable drawable = frameAnimation = (AnimationDrawable) getResources().getDrawable(resID);
            effectGifView.setImageDrawable(drawable);
            effectGifView.setVisibility(View.VISIBLE);
            frameAnimation.start();
            startGameAnimation(seatB, last_diamond_point, diamondTaskNum, gotDiamond, mallReceiverSeats);
        }
    }

    /**
     * Answers a host invitation. Accepting calls unlockSeat for that seat, switches the RTC role
     * to 1 and stores the mic as off. Declining asks the presenter to refresh the user's current
     * seat, if there is one.
     */
    private void showInviteOnSeatDialog(final LiveSeatB seatB) {
        DialogManager.getInstance().showCommonDialog(this, "", "主播邀请你上麦", "", "", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
                roomPresenter.unlockSeat(seatB.getId());
                AgoraHelper.getInstance().changeClientRole(1);
                setMicState(false, true);
            }

            @Override
            public void cancleListener() {
                if (findSelfSeat() != null) {
                    LiveSeatB currentSeat = findSelfSeat();
                    roomPresenter.refreshSeat(currentSeat.getId());
                }
            }

            @Override
            public void customListener(Object customContent) {

            }
        });
    }

    /**
     * The listener is set on every call, so it always refers to this dialog. A selected tab passes
     * its value to loadUserDetail. A dismiss request closes the ranking and clicks the gift
     * button, which opens the gift panel.
     */
    private void showRoomRankDialog(View view) {
        if (rankDialog == null) {
            rankDialog = new RoomRankDialog();
        }
        rankDialog.setListener(new RoomRankDialog.OnRankListener() {
            @Override
            public void onTabSelected(int i) {
                rankDialog.dismiss();
                roomPresenter.loadUserDetail(i);
            }

            @Override
            public void onDismissRequested() {
                rankDialog.dismiss();
                bgImage.performClick();
            }
        });
        if (!rankDialog.isAdded() && !rankDialog.isVisible()) {
            rankDialog.show(getSupportFragmentManager(), "mRoomRankFragmentDialog");
        }
    }

    /**
     * One input dialog is reused. The added, visible and removing checks stop it from being shown
     * while a previous show or dismiss is still in progress.
     */
    private void showInputDialog() {
        if (inputDialog == null) {
            (inputDialog = new RoomChatInputDialog()).setSendListener(this);
        }
        if (!inputDialog.isAdded() && !inputDialog.isVisible() && !inputDialog.isRemoving() && !isFinishing()) {
            inputDialog.show(getSupportFragmentManager(), "inputfragment");
        }
    }

    /**
     * Joins the RTM message channel with the room's RTM token, using the current user id as a
     * string for the login.
     */
    private void loginRtm(LiveRoomInfoP liveRoomInfo) {
        if (liveRoomInfo == null) {
            return;
        }
        RtmChatManager.getInstance().joinChannelAfterLogin(liveRoomInfo.getAgora_rtm_token(), "" + roomPresenter.getCurrentUser().getId(), liveRoomInfo.getChannel_name());
    }

    /**
     * Used only from the host sheet's setup button, because it dismisses actionPopup.
     */
    private void onSeatMicClick(View view) {
        roomPresenter.changeSeatMusic(selectedSeat.getId(), selectedSeat.getUser_id(), false);
        actionPopup.dismiss();
    }

    /**
     * Called from the gift worker thread, so all view work is posted to the UI thread. SVGA gifts
     * go to showSvgaGift when the device can play SVGA. Other gifts fly the gift image between
     * seat positions, optionally followed by an ion effect. Banners and the one-light card then
     * follow for paid gifts.
     */
    private void showGiftAnimation(final GiftNotifyB notify) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int senderIndex = getSeatPosition(notify.getSender_id());
                int receiverIndex = getSeatPosition(notify.getUser_id());
                if (notify.getRender_type() != null && notify.getRender_type().equals(GiftB.RENDER_TYPE_SVGA)) {
                    if (AppUtils.canPlaySvga()) {
                        svgaShowing = true;
                        showSvgaGift(notify);
                    }
                } else {
                    if (notify.isSame_room()) {
                        if (!TextUtils.isEmpty(notify.getImage_url())) {
                            imageLoader.loadImage(notify.getImage_url(), anchorImage);
                        } else if (!TextUtils.isEmpty(notify.getImage_small_url())) {
                            imageLoader.loadImage(notify.getImage_small_url(), anchorImage);
                        }
                    }
                    // Seat screen positions are collected once and then reused.
                    // collectSeatLocations sets flagTwo only after every seat cell has been laid
                    // out.
                    if (!flagTwo) {
                        collectSeatLocations();
                    }
                    // 全麦礼物：收集在座位上的接收者
                    List<Integer> list = new ArrayList<>();
                    if (notify.isAllSeat() && notify.getList_receiver() != null) {
                        for (int index = 0; index < notify.getList_receiver().size(); index++) {
                            int userId = Integer.parseInt(notify.getList_receiver().get(index));
                            // Positions up to 8 keep seat indices and the owner's 8, and drop 10,
                            // the not-seated value. Only receivers visible on the seat grid get a
                            // drop animation.
                            if (getSeatPosition(userId) <= 8) {
                                list.add(Integer.valueOf(getSeatPosition(userId)));
                            }
                        }
                        if (notify.isSame_room()) {
                            NineSeatAnimator.animateAvatarDrop(list, seatContainer, anchorImage, senderIndex, receiverIndex, menuItemArray);
                        }
                    } else if (notify.isSame_room()) {
                        NineSeatAnimator.flyInAt(anchorImage, senderIndex, receiverIndex, menuItemArray);
                    }
                    if (notify.getShow_ion_effects() == 1 && !TextUtils.isEmpty(notify.getIon_effects_position())) {
                        showIonEffect(notify);
                    }
                }
                // Banners are skipped for gift type 2, the type the enter_room handler gives to
                // car entrances, and for gifts without a pay type. The gift banner itself shows
                // only for gifts of this room.
                if (notify.getGift_type() != 2 && !TextUtils.isEmpty(notify.getPay_type())) {
                    if (!TextUtils.isEmpty(notify.getGift_effect_image_url()) && notify.getGift_effect_image_url() != null) {
                        showOneLight(notify);
                    }
                    if (notify.isSame_room()) {
                        showGiftBanner(notify);
                    }
                }
            }
        });
    }

    boolean emojiPending;
    private String roomName;
    private ImageView btnMic;
    private ImageView btnVoice;
    private ImageView btnChat;
    private TextView tvTaskTip;
    private TextView tvTask;
    private TextView carInfoView;
    private CircleImageView avatarView3;
    private GifImageView gifView;
    private ImageView finishIcon;
    private View contributionListView;
    private PkController giftPanelPresenter;
    private View chatInputView;
    RoomChatInputDialog chatPresenter;
    private LiveMessageAdapter messageAdapter;//消息适配器
    /**
     * Urgent queue for car entrances. The worker always empties it before it touches giftQueue.
     */
    private LinkedList<GiftNotifyB> pendingGiftQueue = null;
    /**
     * Id of the last PK update applied in handlePkEvent. Updates with an older id are dropped
     * before they reach it.
     */
    private int lastPkHistoryId = 0;
    /**
     * Combined score of the last applied PK update, used with lastPkHistoryId to spot out-of-order
     * updates of the same PK.
     */
    private int pendingCountB = 0;
    private CountDownTimer countDownTimer;

    private boolean isSeatScanDone;
    /**
     * True while an SVGA gift plays. It is volatile because the worker thread reads it while the
     * UI thread and the SVGA callback write it.
     */
    private volatile boolean gifWaiting;
    /**
     * Whether seat screen positions have already been collected into menuItemArray.
     */
    private boolean flagTwo;
    private PkInviteDialog dialogK;


    private void onEditRoomClick(View view) {
        showRoomEditDialog();
        editPopup.dismiss();
    }

    /**
     * Clearing the loop flag and then interrupting wakes a worker that is sleeping. That worker
     * then leaves through the InterruptedException branch.
     */
    private void stopGiftThread() {
        isSeatScanDone = false;
        if (giftThread != null && giftThread.isAlive()) {
            giftThread.interrupt();
        }
    }

    /**
     * Starts the single gift worker if none is alive. Each pass does one of three things: wait for
     * a playing SVGA, play the next urgent gift, or play the next normal gift. Only one big
     * animation therefore runs at a time.
     */
    private void startGiftThread() {
        if (giftThread == null || !giftThread.isAlive()) {
            giftThread = new Thread() {
                public void run() {
                    try {
                        int stayTime = 0;
                        while (isSeatScanDone) {
                            // While an SVGA plays, the worker polls every 666 ms. After the 23rd
                            // poll (about 15.3 s) it clears gifWaiting itself, so one lost finish
                            // callback cannot stall the queue.
                            if (gifWaiting) {
                                Thread.sleep(666);
                                stayTime++;
                                if (stayTime > 22) {
                                    gifWaiting = false;
                                    stayTime = 0;
                                }
                            } else {
                                stayTime = 0;
                                // Urgent gifts take priority and are shown as SVGA, with their
                                // notice text sliding in on the UI thread. Only this thread
                                // removes entries from the urgent queue.
                                if (pendingGiftQueue != null && pendingGiftQueue.size() > 0) {
                                    final GiftNotifyB gift;
                                    synchronized (pendingGiftQueue) {
                                        gift = pendingGiftQueue.removeFirst();
                                    }
                                    showSvgaGift(gift);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showNoticeBanner(gift.getNotice_content());
                                        }
                                    });

                                } else {
                                    GiftNotifyB uiGift = null;
                                    // Under the lock, expired gifts are dropped by walking
                                    // backwards, so a removal does not shift entries still to be
                                    // visited. The rest is sorted by GiftNotifyB's natural order,
                                    // the user's own gifts are moved to the front, and the first
                                    // one is taken.
                                    synchronized (giftQueue) {
                                        // 移除已过期的礼物
                                        for (int i = giftQueue.size() - 1; i >= 0; i--) {
                                            if (giftQueue.get(i).getExpire_time() < System.currentTimeMillis()) {
                                                giftQueue.remove(i);
                                            }
                                        }
                                        if (giftQueue.size() > 0) {
                                            Collections.sort(giftQueue);
                                            moveSelfGiftToFront(giftQueue);
                                            uiGift = giftQueue.removeFirst();
                                        }
                                    }
                                    // A played gift holds the worker for 2 s before the next one.
                                    // An empty queue is checked again after about 1 s.
                                    if (uiGift != null) {
                                        showGiftAnimation(uiGift);
                                        Thread.sleep(2000);
                                    } else {
                                        Thread.sleep(1001);
                                    }
                                }
                            }
                        }
                    } catch (InterruptedException ignored) {
                    } catch (Exception e) {
                        // Any other failure is logged. If the loop is still wanted, a fresh worker
                        // is started, since this thread's run is ending.
                        Logger.warnTag("XX", "gift thread: " + e);
                        if (isSeatScanDone) {
                            giftThread = null;
                            startGiftThread();
                        }
                    }
                }
            };
            giftThread.start();
        }
    }

    /**
     * The owner's lock. The typed password arrives in customListener and is sent with
     * roomPresenter.sendRoomNotice, while an empty entry only shows a toast. The menu popup is
     * dismissed at once, before the user answers.
     */
    private void onLockRoomClick(View view) {
        DialogManager.getInstance().showInputDialog(ChatRoomActivity.this, "房间加锁", "", "请输入房间密码", 0, "取消", "确定", new DialogManager.DialogActionListener() {
            @Override
            public void cancleListener() {

            }

            @Override
            public void sureListener() {

            }

            @Override
            public void customListener(Object content) {
                String password = (String) content;
                if (!TextUtils.isEmpty(password)) {
                    roomPresenter.sendRoomNotice(password);
                } else {
                    Toast.makeText(ChatRoomActivity.this, "您未输入正确的房间密码", Toast.LENGTH_LONG).show();
                }
            }
        });
        editPopup.dismiss();
    }

    /**
     * 显示滚动公告
     */
    private void showNoticeBanner(String text) {
        if (text == null) {
            return;
        }
        // From API 24 the flagged fromHtml is used. Older versions use the single-argument call
        // and keep only the plain text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            carInfoView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            carInfoView.setText(Html.fromHtml(text).toString());
        }
        // The view is made visible only when AppUtils.initPreferences() allows it; the animation
        // runs either way.
        if (AppUtils.initPreferences()) {
            carInfoView.setVisibility(View.VISIBLE);
        }
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(carInfoView, "translationX", ScreenUtil.getScreenWidth(), 0);
        slideIn.setDuration(500);
        slideIn.setInterpolator(new LinearInterpolator());
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(carInfoView, "alpha", 1f, 0.5f, 1);
        alphaAnimator.setDuration(2000);
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(carInfoView, "translationX", 0, -ScreenUtil.getScreenWidth());
        slideOut.setDuration(200);
        AnimatorSet as = new AnimatorSet();
        // The resulting order is slideOut (200 ms), then slideIn (from
        // the right edge, 500 ms), then the alpha pulse (2000 ms). That is 2700 ms in total before
        // the view is set to GONE.
        as.play(slideIn).before(alphaAnimator).after(slideOut);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                carInfoView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        as.start();
    }

    /**
     * Slides the car banner off in 200 ms and then hides it. The SVGA finish callback calls this
     * when the banner is still showing.
     */
    private void hideNoticeBanner() {
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(carInfoView, "translationX", 0, -ScreenUtil.getScreenWidth());
        slideOut.setDuration(200);
        slideOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                carInfoView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slideOut.start();
    }

    //用户是否在麦上
    private boolean isUserOnSeat(int uid) {
        // The owner and uid 0 always count as seated; in Agora's volume callback, uid 0 is the
        // local user. As a result, only remote non-seated speakers make onAudioVolumeIndication
        // call checkPkRequest.
        if (uid == roomPresenter.getTargetId() || uid == 0) {
            return true;
        }
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getUser_id() != 0) {
                if (seatList.get(i).getUser_id() == uid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The ROOMOPEN message is sent before roomPresenter.closeRoom, so other clients drop the lock
     * icon at once.
     */
    private void onUnlockRoomClick(View view) {
        DialogManager.getInstance().showCommonDialog(ChatRoomActivity.this, "温馨提示", "你确定要解锁房间吗？", "取消", "解锁", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
                AgroaMsg msg = new AgroaMsg();
                msg.action = AgroaMsg.ActionType.ROOMOPEN.getVelue();
                AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), (new Gson()).toJson(msg));
                editPopup.dismiss();
                roomPresenter.closeRoom();
                Toast.makeText(ChatRoomActivity.this, "房间已解锁", Toast.LENGTH_LONG).show();
            }

            @Override
            public void cancleListener() {

            }

            @Override
            public void customListener(Object content) {

            }
        });
    }

    /**
     * Visitor exit. exitRoom2(false) reports the exit, leaves the channel and finishes; the calls
     * after it dismiss the popup and unregister the handler again.
     */
    private void onExitRoomClick(View view) {
        exitRoom2(false);
        exitPopup.dismiss();
        roomPresenter.unregisterAgoraHandler();
        finish();
    }

    /**
     * Both enqueue methods lock the same queue the worker removes from. They do nothing if
     * initView has not yet created the queue.
     */
    private void enqueueUrgentGift(GiftNotifyB giftNotify) {
        if (pendingGiftQueue != null) {
            synchronized (pendingGiftQueue) {
                pendingGiftQueue.add(giftNotify);
            }
        }
    }

    private void enqueueGift(GiftNotifyB giftNotify) {
        if (giftQueue != null) {
            synchronized (giftQueue) {
                giftQueue.add(giftNotify);
            }
        }
    }

    private void onComplaintClick(View view) {
        exitPopup.dismiss();
        MobclickAgent.onEvent(ChatRoomActivity.this, "10015", new HashMap());
        ControllerFacade.getAccountController().openWebPage("/m/complaints?room_id=" + roomPresenter.getRoomId(), true);
    }

    private void onMoreCancelClick(View view) {
        exitPopup.dismiss();
    }

    /**
     * Same lock flow as onLockRoomClick, but started from the visitors' menu, so exitPopup is the
     * popup dismissed.
     */
    private void onLockPopupClick(View view) {
        DialogManager.getInstance().showInputDialog(ChatRoomActivity.this, "房间加锁", "", "请输入房间密码", 0, "取消", "确定", new DialogManager.DialogActionListener() {
            @Override
            public void cancleListener() {

            }

            @Override
            public void sureListener() {

            }

            @Override
            public void customListener(Object content) {
                String password = (String) content;
                if (!TextUtils.isEmpty(password)) {
                    roomPresenter.sendRoomNotice(password);
                } else {
                    Toast.makeText(ChatRoomActivity.this, "您未输入正确的房间密码", Toast.LENGTH_LONG).show();
                }
            }
        });
        exitPopup.dismiss();
    }

    private void onUnlockPopupClick(View view) {
        DialogManager.getInstance().showCommonDialog(ChatRoomActivity.this, "温馨提示", "你确定要解锁房间吗？", "取消", "解锁", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
                AgroaMsg msg = new AgroaMsg();
                msg.action = AgroaMsg.ActionType.ROOMOPEN.getVelue();
                AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), (new Gson()).toJson(msg));
                exitPopup.dismiss();
                roomPresenter.closeRoom();
                Toast.makeText(ChatRoomActivity.this, "房间已解锁", Toast.LENGTH_LONG).show();
            }

            @Override
            public void cancleListener() {

            }

            @Override
            public void customListener(Object content) {

            }
        });
    }

    /**
     * Shows a downloaded GIF for duration seconds (2.5 gives 2500 ms). Afterwards it hides the
     * view, marks emojiPending and recycles the drawable once. The loop count of 10 only caps
     * repeats if the delay outlasts ten loops. A null drawable, as from a failed download, does
     * nothing.
     */
    private void playGifOnce(final GifImageView gifImageView, float duration, final GifDrawable gifDrawable) {
        if (gifDrawable != null) {
            gifDrawable.setLoopCount(10);
            gifImageView.setImageDrawable(gifDrawable);
            handler.postDelayed(new Runnable() {
                public void run() {
                    gifImageView.setVisibility(View.GONE);
                    gifImageView.setImageDrawable(null);
                    emojiPending = true;
                    if (!gifDrawable.isRecycled()) {
                        gifDrawable.recycle();
                    }
                }
            }, (long) (duration * 1000));
        }
    }

    /**
     * Empties the visible list, then posts one system row. When chat is open, the room's first
     * system tip (mySeat) follows it; mySeat is built by initSystemTipSeat in showRoomInfo.
     */
    private void sendSystemMessage(String message) {
        audienceAdapter.clearMessages();
        List<LiveSeatB> list = new ArrayList<>();
        LiveSeatB seatB = new LiveSeatB();
        seatB.setLiveMsg(message);
        seatB.setNickname("消息");
        list.add(seatB);
        if (chatEnabled) {
            list.add(mySeat);
        }
        audienceAdapter.addMessages(list);
    }

    private void initSystemTipSeat() {
        mySeat = new LiveSeatB();
        if (roomInfo.system_tips != null && roomInfo.system_tips.size() > 0) {
            mySeat.setLiveMsg(roomInfo.system_tips.get(0));
        }
        mySeat.setNickname(getString(com.app.chatroomwidget.R.string.app_name));
    }

    /**
     * Rejoins the RTC channel with a new value in the last slot of joinChannelWithRole, the slot
     * showRoomInfo fills with the sound quality; callers pass the quality here. Values below 1 are
     * ignored. Music stops and the channel is left first. The rejoin waits 1 s on the handler,
     * then restores role 1 for the owner or a seated user, and the local mute that matches
     * isBlocked.
     */
    private void joinAgoraChannel(final int uid) {
        if (uid < 1) {
            return;
        }
        MusicPlayer.getInstance().stop();
        AgoraHelper.getInstance().leaveChannel();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 动态设置角色
                AgoraHelper.getInstance().joinChannelWithRole(roomInfo.getChannel_key(), roomInfo.getChannel_name(), roomPresenter.getCurrentUser().getId(), uid);
                if (roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId() || findSelfSeat() != null) {
                    AgoraHelper.getInstance().changeClientRole(1);
                }
                //按当前麦克风状态设置本地音频
                AgoraHelper.getInstance().muteLocalAudio(!isBlocked);
            }
        }, 1000);

    }

    //处理PK消息
    private void handlePkEvent(final RoomPkDetailsB roomPkDetailsB, long votedCoins) {
        // Invites open a reused accept dialog, but only for user roles 5 and 10. The answer goes
        // to handlePkRequest, and a timeout reloads the PK details.
        if (roomPkDetailsB.getAction_type().equals("invite")) {//邀请
            if (roomInfo.getUser_role() == 5 || roomInfo.getUser_role() == 10) {
                if (dialogK == null) {
                    dialogK = new PkInviteDialog();
                }
                dialogK.setPkDetails(roomPkDetailsB);
                dialogK.setListener(new PkInviteDialog.PkInviteListener() {
                    @Override
                    public void onResult(boolean accept) {
                        roomPresenter.handlePkRequest(roomPkDetailsB.getId(), accept);
                    }

                    @Override
                    public void onTimeout() {
                        roomPresenter.loadPkDetails(roomPkDetailsB.getId());
                    }
                });
                if (!dialogK.isVisible() && !dialogK.isAdded() && !isFinishing()) {
                    dialogK.show(getSupportFragmentManager(), "invateDialog");
                }
            }
        } else if (roomPkDetailsB.getAction_type().equals("refuse")) {//拒绝
            EventBus.getDefault().post(roomPkDetailsB);
        } else {
            // Drops a stale update: same PK id as the last one applied, with a lower combined
            // score. Example: the last applied update was id 7 with scores summing to 120. Another
            // id-7 update summing to 100 is ignored, and one summing to 130 is applied. Only
            // updates with canShowPkView true can be dropped this way.
            if ((roomPkDetailsB.canShowPkView()
                    && lastPkHistoryId == roomPkDetailsB.getId() && (roomPkDetailsB.getAccept_user().getScore() +
                    roomPkDetailsB.getUser().getScore()) < pendingCountB)) {
                // 同一场PK的旧数据，忽略
            } else {
                if (roomPkDetailsB.getAction_type().equals("start")) {
                    EventBus.getDefault().post(roomPkDetailsB);
                } else if (roomPkDetailsB.getAction_type().equals("end")) {  //PK结果
                    showPkResultDialog(roomPkDetailsB);
                }
                // Every applied update, start and end included, goes to the PK controller and
                // becomes the new reference for the stale check.
                giftPanelPresenter.handlePkUpdate(roomPkDetailsB, votedCoins);
                lastPkHistoryId = roomPkDetailsB.getId();
                pendingCountB = roomPkDetailsB.getAccept_user().getScore() + roomPkDetailsB.getUser().getScore();
                roomPresenter.setPkDetails(roomPkDetailsB);
            }
        }
    }

    /**
     * Sets each seat's love value from the entries matching both the user id and the seat id.
     * Entries whose seat no longer holds that user are skipped. A null list leaves the seats
     * unchanged.
     */
    private void updateLoveValues(List<LoveValueB> values) {
        if (values != null) {
            for (int i = 0; i < seatList.size(); i++) {
                for (int j = 0; j < values.size(); j++) {
                    if (seatList.get(i).getUser_id() == values.get(j).getUser_id()) {
                        if (seatList.get(i).getId() == values.get(j).getRoom_seat_id()) {
                            seatList.get(i).setLove_value(values.get(j).getLove_value());
                        }
                    }
                }
            }
            seatAdapter.notifyDataSetChanged();
        }
    }

    // 直播间麦克风状态处理
    private void setMicState(boolean isOn, boolean isStore) {
        // Applies a mic state to the button and to RTC. isBlocked becomes the opposite of isOn,
        // and the mic button passes isBlocked back in. So a click while on (isBlocked false) turns
        // the mic off, and the next click turns it on. With isStore, the state is saved per room
        // and globally and announced to the room. Seat-driven changes pass false, so they stay
        // local.
        if (isOn) {
            micButton.setImageResource(com.app.chatroomwidget.R.drawable.icon_liveroom_mic_open);
        } else {
            micButton.setImageResource(com.app.chatroomwidget.R.drawable.icon_liveroom_mic_close);
        }
        micButton.setSelected(isOn);
        isBlocked = !isOn;
        if (isStore) {
            FRuntimeData.getInstance().getMapMic().put(roomInfo.getId(), isOn);
            FRuntimeData.getInstance().setMicState(isOn);
            sendMicrophoneStatus(isOn);
        }
        AgoraHelper.getInstance().muteLocalAudio(isOn);
    }


    /**
     * Appends one row to the visible list. It is ignored when the adapter is not built yet or the
     * row is null.
     */
    private void updateSeatInfo2(LiveSeatB seatB) {
        if (audienceAdapter == null || seatB == null) {
            return;
        }
        audienceAdapter.addMessage(seatB);
    }

    /**
     * The enabled state and the icon always change together. The MUTEMSG, ALLOWMSG and
     * PUBLICCHATLOCK handlers all switch chat through this method.
     */
    private void setChatEnabled(boolean flag) {
        if (flag) {
            chatButton.setImageResource(com.app.chatroomwidget.R.drawable.icon_chatroom_chat);
        } else {
            chatButton.setImageResource(com.app.chatroomwidget.R.drawable.icon_chatroom_chat_false);
        }
        chatButton.setEnabled(flag);
    }

    /**
     * Shows the room name and tag editor when tag types are cached in FRuntimeData. If they are
     * not, it loads them and calls itself once they arrive. The callback requires a non-empty tag
     * list, so the second call always takes the dialog branch.
     */
    private void showRoomEditDialog() {
        DialogManager.getInstance().setPlainInput(true);
        if (FRuntimeData.getInstance().getRoomsTypeP() != null && FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags().size() > 0) {
            DialogManager.getInstance().showRoomTypeDialog(ChatRoomActivity.this, FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags(),
                    roomTagIds, "修改房间名或标签", "确定", roomInfo.getName(), new DialogManager.RoomTypeListener() {
                        @Override
                        public void onRoomTypeSelected(List<String> typeName) {
                            // Only a result with at least two entries is applied. Its second entry
                            // is kept as the preselected tag for the next edit.
                            if (typeName != null && typeName.size() > 1) {
                                roomPresenter.modifyRoomNoticeList(typeName);
                                roomTagIds = new String[]{typeName.get(1)};
                            }
                        }
                    });
        } else {
            // 房间类型未加载时先请求，成功后再显示
            roomPresenter.loadRoomTypes(new DataCallback<RoomsTypeP>() {
                @Override
                public void dataCallback(RoomsTypeP roomsType) {
                    if (roomsType != null) {
                        FRuntimeData.getInstance().setRoomsTypeP(roomsType);
                        if (roomsType.getRoom_tags() != null && roomsType.getRoom_tags().size() > 0) {
                            showRoomEditDialog();
                        }
                    }
                }
            });
        }
    }
    /**
     * Request code for the gift store. It equals REQUEST_CODE, which onActivityResult checks.
     */
    private static final int requestCode = 10086;
    private ListView audienceListView;
    private ImageView chatButton;
    private View giftBannerView;
    private CountDownTimer countdownTimer;
    private ChatRoomReceiver localReceiver;
    private androidx.localbroadcastmanager.content.LocalBroadcastManager chatClient;

    /**
     * Result image resource ids for each game, filled in initView and indexed by the game's random
     * number.
     */
    private int[] moraIds;
    private int[] diceIds;
    private int[] pumpingResIds;
    private int[] coinIds;
    private RoomCountDownTimer roomWidgetManager;

    private ContinueCountdown continueButtonHelper;

    private boolean roomFlag;
    private ObjectAnimator lightInAnimator;
    private String channelName;
    private ObjectAnimator giftBannerAnimator;

    /**
     * Frees resources bound to the room. It is reached from exitRoom2 and from onBackPressed, so
     * each step either checks for null or clears its field. The receiver is nulled so onDestroy
     * does not unregister it a second time. Clearing the handler also drops pending work such as
     * noticeRunnable and delayed rejoins.
     */
    private void releaseResources() {
        giftDialog.resetSelection();
        activityRef = null;
        if (svgaImageView != null) {
            svgaImageView.stopAnimation();
        }
        roomPresenter.release();
        if (localReceiver != null) {
            chatClient.unregisterReceiver(localReceiver);
            localReceiver = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (roomWidgetManager != null) {
            roomWidgetManager.cancel();
            roomWidgetManager = null;
        }
        if (countdownTasks != null) {
            countdownTasks.clear();
        }
        countdownTasks = null;
        // 释放表情视图池
        EmojiPager.getInstance().release();
        // 释放主题网格管理器
        ThemeGridManager.getInstance().release();
        ThirdManager.getInstance().releaseManager(this);
        MusicPlayer.getInstance().removeListener(this);
        MobclickAgent.onEvent(this, "chatroom");
        LiveSeatDispatcher.getInstance().clearListener();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (contributorMap != null) {
            contributorMap.clear();
        }
        if (giftBannerView != null) {
            if (giftBannerAnimator != null) {
                giftBannerAnimator.cancel();
            }
            giftBannerView.clearAnimation();
        }
        if (giftBannerAnimator != null) {
            giftBannerAnimator.cancel();
            giftBannerAnimator = null;
        }

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
            hideAnimator = null;
            lightInAnimator = null;
        }
        if (continueButtonHelper != null) {
            continueButtonHelper.cancelTimer();
        }
    }


    /**
     * 设置扬声器的基本状态
     */
    private void setSpeakerState(boolean isSpeaker) {
        // Applies a speaker state and stores it in FRuntimeData. speakerOn is left holding the
        // opposite value, and the speaker button passes speakerOn back in. With a stored state S,
        // the first click applies !S and the next one applies S again. The same flag is passed
        // unchanged to muteAllRemoteAudio.
        if (isSpeaker) {
            avatarView.setImageResource(com.app.chatroomwidget.R.drawable.icon_liveroom_speaker_open);
        } else {
            avatarView.setImageResource(com.app.chatroomwidget.R.drawable.icon_liveroom_speaker_close);
        }
        speakerOn = !isSpeaker;
        roomPresenter.getCurrentUser().setSpeaker(isSpeaker);
        AgoraHelper.getInstance().muteAllRemoteAudio(isSpeaker);
        FRuntimeData.getInstance().setSpeakerState(isSpeaker);
    }


    /**
     * Unmutes every seated user whose seat mic flag is on and mutes the others. handleSeatUpdate
     * runs this after a seat change while speakerOn is false.
     */
    private void syncRemoteAudioMute() {
        // 同步麦上用户的声音设置
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getUser_id() > 0) {
                if (seatList.get(i).isMicrophone()) {
                    AgoraHelper.getInstance().muteRemoteAudioIfReady(seatList.get(i).getUser_id(), false);
                } else {
                    AgoraHelper.getInstance().muteRemoteAudioIfReady(seatList.get(i).getUser_id(), true);
                }
            }
        }
    }

    /**
     * Brings the bottom bar in line with the seat just applied: music keeps playing only while the
     * current user holds a seat with the music right, or is the room owner.
     */
    private void refreshBottomBar() {
        LiveSeatB seat = FRuntimeData.getInstance().getCurrentSeat();
        boolean canPlayMusic = (seat != null && seat.isCan_play_music())
                || roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId();
        if (!canPlayMusic) {
            stopMusicIfPlaying();
        }
    }

    /**
     * Closes the PK invite and PK result dialogs before another PK screen opens.
     */
    private void clearPkState() {
        if (dialogK != null && dialogK.isAdded()) {
            dialogK.dismissAllowingStateLoss();
        }
        if (actionDialog != null && actionDialog.isAdded()) {
            actionDialog.dismissAllowingStateLoss();
        }
    }

    private void stopMusicIfPlaying() {
        if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
            if (musicView != null) {
                musicView.setVisibility(View.GONE);
            }
            MusicPlayer.getInstance().stop();
        }
    }

    /**
     * 把自己的礼物放到第一的位置
     */
    private void moveSelfGiftToFront(LinkedList<GiftNotifyB> linkedList) {
        // Swaps each of the user's own gifts into index 0 as it is met, so with several own gifts
        // the last one found ends up first. Example: [other, own1, own2] becomes [own1, other,
        // own2], then [own2, other, own1]. It is called only while the worker holds the queue
        // lock, right after sorting.
        for (int i = 0; i < linkedList.size(); i++) {
            if (linkedList.get(i).getSender_id() == roomPresenter.getCurrentUser().getId()) {
                GiftNotifyB tmp = linkedList.get(0);
                linkedList.set(0, linkedList.get(i));
                linkedList.set(i, tmp);
            }
        }
    }

    /**
     * 开始游戏
     */
    private synchronized void startSeatGame(int position, int id, ImageView iconView, LiveSeatB seat, ImageView[] countView, int[] res) {
        // Plays a seat game. The frame animation starts at once, and a 6 s seat timer ticking
        // every 500 ms later replaces it with the result. The timer is stored under the seat id in
        // countdownTasks, so seat updates and kicks can cancel it. It is also kept in
        // roomWidgetManager, so releaseResources can cancel it.
        AnimationDrawable animationDrawable = (AnimationDrawable) (getResources().getDrawable(id));
        iconView.setImageDrawable(animationDrawable);
        iconView.setVisibility(View.VISIBLE);
        animationDrawable.start();
        roomWidgetManager = new RoomCountDownTimer(seat.getId(), 6 * 1000, 500, new RoomCountDownTimer.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished / 500 == 8 holds for the tick with 4000 to 4499 ms left,
                // about 2 s in. The first random number selects the result image, bounded by the
                // array length. Mora, dice and coin post a game row, and the number draw posts a
                // sequence row.
                if ((millisUntilFinished / 500) == 8) {//剩余8次
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    if (seat.getRandomArrays() != null) {

                        int[] params = new int[1];
                        if (seat.getCode().equals(MORA) == true) {//猜拳
                            if (seat.getRandomArrays() != null && seat.getRandomArrays().length > 0 &&
                                    seat.getRandomArrays()[0] < moraIds.length) {
                                iconView.setImageResource(moraIds[seat.getRandomArrays()[0]]);
                                params[0] = moraIds[seat.getRandomArrays()[0]];
                                sendGameResult(seat, params);
                            }
                        } else if (seat.getCode().equals(DICE) == true) {//猜大小
                            if (diceIds != null && seat.getRandomArrays() != null && seat.getRandomArrays().length > 0 && seat.getRandomArrays()[0] < diceIds.length) {
                                iconView.setImageResource(diceIds[seat.getRandomArrays()[0]]);
                                params[0] = diceIds[seat.getRandomArrays()[0]];
                                sendGameResult(seat, params);
                            }
                        } else if (seat.getCode().equals(PUMPING_NUMBER) == true) {//拉霸
                            if (pumpingResIds != null && seat.getRandomArrays() != null && seat.getRandomArrays().length > 0 && seat.getRandomArrays()[0] < pumpingResIds.length) {
                                iconView.setImageResource(pumpingResIds[seat.getRandomArrays()[0]]);
                                params[0] = pumpingResIds[seat.getRandomArrays()[0]];
                                addSequenceGameResult(seat, seat.getRandomArrays()[0]);
                            }
                        } else if (seat.getCode().equals(FLIP_COIN) == true) {//抛硬币
                            if (seat.getRandomArrays().length > 0 && seat.getRandomArrays()[0] < coinIds.length) {
                                iconView.setImageResource(coinIds[seat.getRandomArrays()[0]]);
                                params[0] = coinIds[seat.getRandomArrays()[0]];
                                sendGameResult(seat, params);
                            }
                        }
                    }
                }

                if (seat.getCode().equals(SLOT_MACHINE) == true) {//老虎机

                }

            }

            @Override
            public void onFinish() {
                // When the timer ends, the seat's code, self flag and random numbers are reset and
                // its cell is redrawn. The map is dropped once it is empty, so the next game
                // creates it again. A game played by this user also lets emojis be sent again
                // through emojiPending.
                if (seat.isBySelf() == true) {//如果是我自己玩游戏
                    emojiPending = true;
                }
                iconView.setImageDrawable(null);
                seat.setCode("");
                seat.setBySelf(false);
                seat.setRandomArrays(null);
                seatAdapter.updateSeatGif(position, seat);
                if (countdownTasks != null && countdownTasks.size() > 0 && countdownTasks.get(seat.getId()) != null) {
                    countdownTasks.get(seat.getId()).cancel();
                    countdownTasks.remove(seat.getId());
                }
                if (countdownTasks != null && countdownTasks.size() == 0) {
                    countdownTasks.clear();
                    countdownTasks = null;
                }
            }
        });
        if (countdownTasks == null) {
            countdownTasks = new SparseArray<>();
        }
        countdownTasks.put(seat.getId(), roomWidgetManager);
    }

    //离开房间
    public static void clearRoomState() {
        // Static hook so other screens can close the room that is open. It exits without returning
        // the seat, which reports the exit, and then clears the reference.
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().exitRoom2(false);
            activityRef = null;
        }
    }

    /**
     * Tells the room that this user's mic is on or off. It is sent only when setMicState is asked
     * to store the state.
     */
    private void sendMicrophoneStatus(boolean isOn) {
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = "microphoneStatus";
        agroaMsg.user_id = roomPresenter.getCurrentUser().getId();
        agroaMsg.microphone = isOn;
        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(agroaMsg));
    }

    /**********************
     * ****************游戏代码相关*************
     **********************/
    private void updateGameIcon(AgroaMsg msg) {
        // Game notices keep the game link in channelName, which the game icon's click opens. The
        // icon shows only for a start notice that has a link, and any other notice hides it.
        if (msg != null) {
            if (!TextUtils.isEmpty(msg.client_url)) {
                channelName = msg.client_url;
            }
            if (msg.type != null && msg.type.equals("start") && !TextUtils.isEmpty(msg.client_url)) {
                gameIconView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msg.image_url)) {
                    ImageHelper.loadUrlDefault(this,msg.image_url,gameIconView);
                }
            } else {
                gameIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 打开礼物面板
     */
    private void openGiftDialog(int index, int type, LiveSeatB seat) {
        // Opens the gift panel on the full target list, with the matching user selected and set as
        // receiver. All other targets are deselected.
        Map<String, String> params = new HashMap<>();
        params.put("src", "房间");
        List<LiveSeatB> seatBS = buildGiftTargets();
        for (int i = 0; i < seatBS.size(); i++) {
            if (seat.getUser_id() == seatBS.get(i).getUser_id()) {
                seatBS.get(i).setSelect(true);
                seatBS.get(i).setReceive_gift_uid(seat.getUser_id());
            } else {
                seatBS.get(i).setSelect(false);
            }
        }
        giftDialog.show(getSupportFragmentManager(), "giftdialog");
        giftDialog.setSeats(seatBS);
    }

    /**
     * Index of the seat holding userId, or -1 for a non-positive id or when no seat matches.
     */
    private int findSeatIndexByUser(int userId) {
        if (userId <= 0) {
            return -1;
        }
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getUser_id() == userId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 礼物跳转
     */
    private void openGiftStore(LiveSeatB seatB) {//进入礼物商城
        // Opens the gift store for a result. onActivityResult handles request code 10086 by
        // sending the bought gift to the room.
        if (seatB == null) {
            return;
        }
        UserForm userForm = new UserForm();
        userForm.user_id = seatB.getUser_id();
        userForm.src = "room";
        goToForResult(GiftStoreActivity.class, userForm, requestCode);
    }

    /**
     * Builds fresh gift target rows. A visitor always gets the owner first, while the owner sees
     * themself only when can_send_self_gift is 1. Each occupied seat follows, labelled by its
     * 1-based number, so seat index 2 gives 3麦. The user's own seat is skipped unless self gifts
     * are allowed.
     */
    private List<LiveSeatB> buildGiftTargets() {
        List<LiveSeatB> seatBS = new ArrayList<>();
        if (roomPresenter.getCurrentUser().getId() != roomPresenter.getTargetId()) {
            LiveSeatB seat = new LiveSeatB();
            if (!TextUtils.isEmpty(roomInfo.getAvatar_small_url())) {
                seat.setAvatar_small_url(roomInfo.getAvatar_small_url());
                seat.setAvatar_100x100_url(roomInfo.getAvatar_small_url());
            }
            seat.setUser_id(roomInfo.getUser_id());
            seat.setNickname("房主");
            seat.setSelect(false);
            seat.setReceive_gift_uid(roomPresenter.getTargetId());
            seatBS.add(seat);
        } else {
            if (roomInfo != null && roomInfo.getCan_send_self_gift() == 1) {
                LiveSeatB seat = new LiveSeatB();
                if (!TextUtils.isEmpty(roomInfo.getAvatar_small_url())) {
                    seat.setAvatar_small_url(roomInfo.getAvatar_small_url());
                    seat.setAvatar_100x100_url(roomInfo.getAvatar_small_url());
                }
                seat.setUser_id(roomInfo.getUser_id());
                seat.setNickname("房主");
                seat.setSelect(false);
                seat.setReceive_gift_uid(roomPresenter.getTargetId());
                seatBS.add(seat);
            }
        }
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getUser_id() > 0) {
                if (seatList.get(i).getUser_id() != roomPresenter.getCurrentUser().getId() || roomInfo.getCan_send_self_gift() == 1) {
                    LiveSeatB seat = new LiveSeatB();
                    seat.setSelect(false);
                    seat.setNickname((i + 1) + "麦");
                    seat.setAvatar_100x100_url(seatList.get(i).getAvatar_100x100_url());
                    seat.setUser_id(seatList.get(i).getUser_id());
                    seat.setReceive_gift_uid(seatList.get(i).getUser_id());
                    seatBS.add(seat);
                }
            }
        }
        return seatBS;
    }

    /**
     * Announces a role change through the app controller's broadcast. The state constant tells
     * listeners whether the user joined, left a seat, or gained or lost mic or music rights.
     */
    private void changeUserRole(int type) {
        Intent intent = new Intent("action.user.role.change");
        UserRoleForm form = new UserRoleForm();
        form.setRolestate(type);
        roomPresenter.getAppController().sendBroadcast(intent, form);
    }

    /**
     * 获取用户的座位号
     *
     * @param id
     * @return
     */
    private int getSeatPosition(int id) {
        // Returns the seat index of id, 8 when id is the owner (even if the owner also sits on a
        // seat), and 10 when id is 0 or is found nowhere. Example: a user on the third seat gives
        // 2, and an audience member gives 10. These values index the animation points built by
        // collectSeatLocations.
        int position = 10;
        for (int i = 0; i < seatList.size(); i++) {
            if (id != 0) {
                if (seatList.get(i).getUser_id() == id) {
                    position = i;
                    break;
                }
            }
        }
        if (id == roomPresenter.getTargetId()) {//房主
            return 8;
        }
        return position;
    }

    /**
     * Returns the last seat holding the current user, or null when the user sits nowhere.
     */
    private LiveSeatB findSelfSeat() {
        LiveSeatB targetSeat = null;
        for (LiveSeatB seat : seatList) {
            if (seat.getUser_id() == roomPresenter.getCurrentUser().getId()) {
                targetSeat = seat;
            }
        }
        return targetSeat;
    }

    /**
     * Pushes the current seat list into roomInfo and publishes roomInfo to FRuntimeData.
     */
    private void syncRoomSeats() {
        if (roomInfo != null) {
            roomInfo.setRoom_seats(seatList);
        }
        FRuntimeData.getInstance().setLiveRoomInfoP(roomInfo);
    }

    private boolean hasSeatWithStatusOne() {
        for (LiveSeatB liveSeatB : seatList) {
            if (liveSeatB.getStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared popup setup. The popup is focusable so it takes back presses, outside touches dismiss
     * it, and the bottom-sheet animation style is applied.
     */
    private void setupPopupWindow(PopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // 关键：设置一个背景，能响应返回键
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(com.app.chatroomwidget.R.style.animation_camera_pop_menu);
    }

    /**
     * Order matters here. MMKV must be initialized before defaultMMKV is read. initView creates
     * roomPresenter and the seat lists that the gift dialog, the particle controller and the
     * handler message need. Message 450 is queued, not run, so it executes after creation finishes
     * and then builds the adapters and loads the room.
     */
    private void initRoomComponents() {
        MMKV.initialize(this.getApplicationContext());
        this.kvStore = MMKV.defaultMMKV();
        this.initView();
        // The local receiver hears only the actions in this filter. It is unregistered in
        // releaseResources or in onDestroy, whichever runs first.
        this.localReceiver = new ChatRoomReceiver();
        this.chatClient = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("editProflie");
        filter.addAction("websocket exit_room");
        filter.addAction("action.finish.liveroom");
        filter.addAction("websocket game_start_or_over");
        filter.addAction("websocket_normal");
        filter.addAction("light_send_gift_notice");
        filter.addAction("room_rank_list_notice");
        filter.addAction("continuous_send_gift_notice");
        filter.addAction("love_value_notice");
        this.chatClient.registerReceiver(this.localReceiver, filter);
        this.audioManager2 = (AudioManager) this.getSystemService("audio");
        MobclickAgent.onEvent(this, "chatroom");
        this.handler = new ChatHandler(this);
        this.handler.obtainMessage(450).sendToTarget();
        this.giftDialog = GiftDialog2.getInstance(this, this.roomPresenter);
        this.particleView = new ParticleSeatController(this, this.roomPresenter);
    }

    /**
     * Downloads a GIF and plays it for speed seconds through playGifOnce.
     */
    private void playGifFromUrl(String url, GifImageView gifImageView, float speed) {
        GifDownloadTask downloadTask = new GifDownloadTask(url, gifFromFile -> playGifOnce(gifImageView, speed, gifFromFile));
        downloadTask.execute("");
    }
    /**
     * Ids counted by setRoomLevel as entered. LEAVEROOM and setCurrentSeat2 remove them and lower
     * the count, and a positive online number in a chat row clears the whole set.
     */
    private HashSet<Integer> enteredUserIds = new HashSet<>();
    private CircleImageView avatarViewA;
    private CircleImageView avatarView2;
    private TextView nameText;
    private TextView accepterNameText;
    private TextView sendNumsText;
    private ImageView anchorImage;
    /**
     * Animation points gathered by collectSeatLocations before being copied into menuItemArray.
     */
    private List<AnimPoint> gifts;
    private ViewGroup container;
    private ImageView bottomRightIcon;
    private TextView tipText;
    private boolean isLoaded = false;
    private View continueButtonView;
    private TextView errorText;
    private TextView giftCountText;
    private SendOrderDialog dialog;
    private LinkedList<RoomNotice> roomNotices;
    private CountDownTimer autoHideTimer;

    /**
     * Host-area game countdown: 6 s, ticking every 500 ms. The tick with 3000 to 3499 ms left
     * stops the frames. For exactly one random number, it also shows the matching result image and
     * posts its row. On finish the view is hidden and cleared. resultReplay, which callers fill
     * with the message's isBySelf flag, sets emojiPending so the player can send again.
     */
    private void startGameAnimation(final LiveSeatB liveSeatBParam, final int[] gamePicks,
                                    final String gameKey, final boolean resultReplay,
                                    final List<Integer> remoteUids) {
        final LiveSeatB liveSeatB = liveSeatBParam;
        countdownTimer = new CountDownTimer(6000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished / 500 == 6) {
                    if (frameAnimation != null) {
                        frameAnimation.stop();
                    }
                    // 显示最终结果图
                    if (gamePicks.length == 1) {
                        int[] resultIcons = new int[1];
                        if (gameKey.equals(MORA)) {
                            effectGifView.setImageResource(moraIds[gamePicks[0]]);
                            resultIcons[0] = moraIds[gamePicks[0]];
                            sendGameResult(liveSeatB, resultIcons);
                        } else if (gameKey.equals(DICE)) {
                            effectGifView.setImageResource(diceIds[gamePicks[0]]);
                            resultIcons[0] = diceIds[gamePicks[0]];
                            sendGameResult(liveSeatB, resultIcons);
                        } else if (gameKey.equals(PUMPING_NUMBER)) {
                            effectGifView.setImageResource(pumpingResIds[gamePicks[0]]);
                            resultIcons[0] = pumpingResIds[gamePicks[0]];
                            addSequenceGameResult(liveSeatB, gamePicks[0]);
                        } else if (gameKey.equals(FLIP_COIN)) {
                            effectGifView.setImageResource(coinIds[gamePicks[0]]);
                            resultIcons[0] = coinIds[gamePicks[0]];
                            sendGameResult(liveSeatB, resultIcons);
                        }
                    }
                }

                if (gamePicks.length > 1) {
                    if (gameKey.equals(SLOT_MACHINE)) {
                    }
                }
            }

            @Override
            public void onFinish() {
                if (effectGifView.getVisibility() == View.VISIBLE) {
                    effectGifView.setVisibility(View.GONE);
                    effectGifView.setImageDrawable(null);
                    frameAnimation = null;
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                if (resultReplay) {
                    emojiPending = true;
                }

            }
        }.start();

    }

    /**
     * Posts a game result row (message type 2) and also marks the source seat with the result and
     * type. The row copies id, name, code, medals and segment. It goes to the shared history and
     * to the visible list.
     */
    private void sendGameResult(LiveSeatB liveSeatBCopy, int[] gameResult) {
        LiveSeatB resultMsg = new LiveSeatB();
        resultMsg.setUser_id(liveSeatBCopy.getUser_id());
        resultMsg.setNickname(liveSeatBCopy.getNickname());
        resultMsg.setGameResult(gameResult);
        resultMsg.setCode(liveSeatBCopy.getCode());
        if (liveSeatBCopy.getMedal_image_urls() != null && liveSeatBCopy.getMedal_image_urls().size() > 0) {
            resultMsg.setMedal_image_urls(liveSeatBCopy.getMedal_image_urls());
        } else {
            if (!TextUtils.isEmpty(liveSeatBCopy.getMedal_image_url()))
                resultMsg.setMedal_image_url(liveSeatBCopy.getMedal_image_url());
            if (!TextUtils.isEmpty(liveSeatBCopy.getMedal_image_url()))
                resultMsg.setMedal_image_url(liveSeatBCopy.getMedal_image_url());
        }

        resultMsg.setSegment(liveSeatBCopy.getSegment());
        if (!TextUtils.isEmpty(liveSeatBCopy.getSegment_image_small_url()))
            resultMsg.setSegment_image_small_url(liveSeatBCopy.getSegment_image_small_url());
        resultMsg.setMsgType(2);
        liveSeatBCopy.setGameResult(gameResult);
        liveSeatBCopy.setMsgType(2);
        AgChannelMsgManager.getInstance().addTopicMsg(resultMsg);
        updateSeatInfo2(resultMsg);
    }

    /**
     * Records the screen positions used by the fly animations: seat cells as 0..n-1, the host
     * avatar as 8, the gift image as 9, then the online counter. If any cell is not laid out yet,
     * it returns early without setting flagTwo, so the next gift tries again. With 8 seat cells
     * the array holds 11 points.
     */
    private void collectSeatLocations() {
        gifts.clear();
        for (int i = 0; i < seatAdapter.getCount(); i++) {
            AnimPoint position = new AnimPoint();
            View view = gridView.getChildAt(i);

            int[] location = new int[2];
            if (view == null) return;
            view.getLocationOnScreen(location);

            position.x = location[0];
            position.y = location[1];
            position.index = i;
            gifts.add(position);
        }
        AnimPoint position = new AnimPoint();
        int[] location = new int[2];
        avatarView3.getLocationOnScreen(location);
        position.x = location[0];
        position.y = location[1];
        position.index = 8;
        gifts.add(position);
        AnimPoint anchorPosition = new AnimPoint();
        int[] location2 = new int[2];
        anchorImage.getLocationOnScreen(location2);
        anchorPosition.index = 9;
        anchorPosition.x = location2[0];
        anchorPosition.y = location2[1];
        gifts.add(anchorPosition);
        AnimPoint onlineCountPosition = new AnimPoint();
        int[] location3 = new int[2];
        onlineCountText.getLocationInWindow(location3);
        onlineCountPosition.x = location3[0];
        onlineCountPosition.y = location3[1];
        gifts.add(onlineCountPosition);
        flagTwo = true;
        menuItemArray = new AnimPoint[gifts.size()];
        gifts.toArray(menuItemArray);
    }

    /**
     * Slides the gift banner in, or out and back when it is already showing, over 1.8 s. The
     * animator is built once, so its path is the one chosen on the first call. Names longer than 4
     * characters are cut to 4 plus .., so abcdefg shows as abcd... The count appears only above 1.
     */
    private void showGiftBanner(GiftNotifyB giftNotify) {
        float start;
        if (giftBannerView.getVisibility() == View.VISIBLE) {
            start = giftBannerView.getTranslationX();
            if (giftBannerAnimator == null) {
                giftBannerAnimator = ObjectAnimator.ofFloat(giftBannerView, "translationX", start, -500.0f, start);
            }
        } else {
            start = giftBannerView.getTranslationX();
            //使用ObjectAnimator.ofFloat()函数实现动画，ofFloat函数会自动计算出点在某一时刻的位移值
            if (giftBannerAnimator == null) {
                giftBannerAnimator = ObjectAnimator.ofFloat(giftBannerView, "translationX", -500f, start);
            }
        }
        giftBannerAnimator.setDuration(1800);
        giftBannerAnimator.start();
        giftBannerView.setVisibility(View.VISIBLE);
        giftBannerView.setOnClickListener(this);


        StringBuffer msg = new StringBuffer();

        String nick = giftNotify.getSender_nickname();
        String userNick = giftNotify.getUser_nickname();

        if (!TextUtils.isEmpty(nick)
                && !TextUtils.isEmpty(userNick)) {
            if (nick.length() > 4) {
                nick = nick.substring(0, 4) + "..";

            }
            if (userNick.length() > 4) {
                userNick = userNick.substring(0, 4) + "..";
            }

            msg.append("<font color='#FFEB38'>" + nick + "</font>").append("送给").append("<font color='#FFEB38'>" + userNick + "</font>").append(giftNotify.getName());
            errorText.setText(Html.fromHtml(msg.toString()));


            if (giftNotify.getNum() > 1) {
                giftCountText.setVisibility(View.VISIBLE);
                giftCountText.setText("X" + giftNotify.getNum());
            } else {
                giftCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On resume, refreshes the music bar when the player is playing or paused.
     */
    private void checkCurrentMusic() {
        if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
            Music currentMusic = MusicPlayer.getInstance().getCurrentMusic();
            if (currentMusic != null) {
                updateRoomMusic(currentMusic);
            }
        }
    }

    /**
     * Switches the room's play-with mode. The send-order button shows for 1, and the presenter
     * sorts seats by the value. A CHANGE_ROOM_TYPE message tells the other clients.
     */
    @Override
    public void setMicStatus(int value) {
        if (value == 1) {
            findViewById(R.id.tv_sendOrder).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_sendOrder).setVisibility(View.GONE);
        }
        playWithStatus = value;
        roomPresenter.setSortType(value);
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.CHANGE_ROOM_TYPE.getVelue();
        msg.play_with_status = playWithStatus;
        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(msg));

    }

    /**
     * PK errors show as a system row (message type 4) and are also kept in the shared history.
     */
    @Override
    public void showPkError(String error) {
        LiveSeatB liveSeatB = new LiveSeatB();
        liveSeatB.setMsgType(4);
        liveSeatB.setLiveMsg(error);
        updateSeatInfo2(liveSeatB);
        AgChannelMsgManager.getInstance().addTopicMsg(liveSeatB);
    }

    /**
     * One-light gift card. Its layout is a ViewStub inflated on the first call, with
     * bottomRightIcon doubling as the inflated marker. A card still running is cancelled and
     * replaced.
     */
    void showOneLight(GiftNotifyB notifyGift) {
        if (bottomRightIcon == null) {
            ((ViewStub) findViewById(R.id.viewstub_layout_onelight)).inflate();
            avatarView2 = findViewById(R.id.img_light_accepter_avatar);
            avatarViewA = findViewById(R.id.img_light_sender_avatar);
            nameText = findViewById(R.id.txt_light_sender_name);
            accepterNameText = findViewById(R.id.txt_light_accepter_name);
            giftImage = findViewById(R.id.img_send_gift);
            sendNumsText = findViewById(R.id.txt_send_nums);
            bottomRightIcon = findViewById(R.id.view_one_light_bg);
            controlsView = findViewById(R.id.layout_one_light);
        }
        if (notifyGift == null) {
            return;
        }
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
            lightInAnimator = null;
            hideAnimator = null;
        }
        if (!TextUtils.isEmpty(notifyGift.getGift_effect_image_url()) && notifyGift.getGift_effect_image_url() != null) {
            imageLoader.load(notifyGift.getGift_effect_image_url(), bottomRightIcon);
        }
        if (!TextUtils.isEmpty(notifyGift.getImage_small_url()))
            imageLoader.load(notifyGift.getImage_small_url(), giftImage);

        if (!TextUtils.isEmpty(notifyGift.getUser_nickname())) {
            accepterNameText.setText(notifyGift.getUser_nickname());
        }
        // When both nicknames are set, the receiver nickname wins over the user nickname.
        if (!TextUtils.isEmpty(notifyGift.getReceiver_nickname())) {
            accepterNameText.setText(notifyGift.getReceiver_nickname());
        }
        if (!TextUtils.isEmpty(notifyGift.getSender_nickname())) {
            nameText.setText(notifyGift.getSender_nickname());
        }
        if (!TextUtils.isEmpty(notifyGift.getSender_avatar_small_url()))
            imageLoader.load(notifyGift.getSender_avatar_small_url(), avatarViewA);
        if (notifyGift.isAllSeat()) {
            avatarView2.setImageResource(R.drawable.icon_all_seat_light);
        } else {
            if (!TextUtils.isEmpty(notifyGift.getUser_avatar_small_url()))
                imageLoader.load(notifyGift.getUser_avatar_small_url(), avatarView2);
        }
        if (notifyGift.getNum() > 0) {
            sendNumsText.setText("x" + notifyGift.getNum());
        }

        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }

        // Fresh animators are made each time. The card slides in for 200 ms, then the slide-out
        // waits 1600 ms and takes 200 ms. So the card stays on screen for about 2 s before it is
        // hidden and the set is released.
        initSlideAnimators();

        animatorSet.play(lightInAnimator).before(hideAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                controlsView.setVisibility(View.GONE);
                animatorSet = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();


        controlsView.setVisibility(View.VISIBLE);
    }


    /**
     * Handles a gift send result. When continuing is allowed (continue_num above 0), the continue
     * button is inflated once, shown and restarted with the count. The result always goes to the
     * gift dialog and is announced to the room.
     */
    @Override
    public void showGiftBack(GiftBackP giftBack) {
        if (giftBack == null) return;
        if (giftBack.getContinue_num() > 0) {
            if (continueButtonView == null) {
                continueButtonView = ((ViewStub) findViewById(R.id.view_continue_button)).inflate();

            }
            if (continueButtonHelper == null) {
                continueButtonHelper = new ContinueCountdown(continueButtonView);
                continueButtonHelper.setListener(this);

            }
            if (continueButtonView.getVisibility() != View.VISIBLE) {
                continueButtonView.setVisibility(View.VISIBLE);
            }
            continueButtonHelper.setContent(giftBack.getSend_src());
            continueButtonHelper.showCount(giftBack.getContinue_num());
        }

        giftDialog.onGiftBack(giftBack);
        effectManager.sendGiftMessage(giftBack);
    }

    @Override
    public void showTopic(TopicDetailsP topic) {
        if (topicPopup == null) {
            topicPopup = new TopicPopupWindow(this);
        }
        topicPopup.bindTopic(topic);
        if (!isFinishing())
            topicPopup.showAt(topicView);
    }

    @Override
    public void onSendMessage(String txtContent, String uid, RoomFansDetailsP fansDetails) {
        effectManager.sendChatMessage(txtContent, uid, fansDetails);

    }

    @Override
    public void updateSeatState(int muter, boolean isMuter) {
        if (muter != roomPresenter.getTargetId()) {
            AgoraHelper.getInstance().muteRemoteAudio(muter, isMuter);
        }
    }

    @Override
    public void showFirstRecharge(FIrstRechargeDerails rechargeDerails) {
        if (firstRechargeDialog == null) {
            firstRechargeDialog = new FirstRechargeDialog();
        }
        if (autoHideTimer != null)
            autoHideTimer.cancel();

        if (!firstRechargeDialog.isAdded() && !this.isFinishing() && !firstRechargeDialog.isVisible()) {
            try {
                firstRechargeDialog.setRechargeData(rechargeDerails);
                firstRechargeDialog.show(getSupportFragmentManager(), "FirstRechargeDialog");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void showRoomNotice(String txtContent) {
        effectManager.sendEnterRoomMessage(txtContent);
    }

    /**
     * targetId is a user entering the room. If it is the owner, the avatar and ornament are
     * restored. Each id raises the online count once, and a second enter for the same id is
     * ignored while it stays in enteredUserIds.
     */
    @Override
    public void setRoomLevel(final int targetId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (targetId == roomPresenter.getTargetId()) {
                    if (roomPresenter.getLastSessionKey() != null) {
                        imageLoader.load(roomPresenter.getLastSessionKey(), avatarView3, R.drawable.img_load_default);
                    }
                    if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getOrnament_dynamic_image_url())) {
                        gifView.setVisibility(View.VISIBLE);
                        GifLoader.displayGif(roomInfo.getOrnament_dynamic_image_url(), gifView);
                    }
                }

                if (enteredUserIds != null && !enteredUserIds.contains(targetId)) {
                    enteredUserIds.add(targetId);
                    userCount += 1;
                    onlineCountText.setText(String.valueOf(userCount));
                }
            }
        });
    }

    @Override
    public void showKickUser(KickUserInfoP kickUser, int types) {
        effectManager.sendKickMessage(kickUser, types);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Closes any open PK dialogs, hands the current PK history to the runtime room info and opens
     * the PK creation screen.
     */
    @Override
    public void hideLoading() {
        clearPkState();
        if (pkActionInfo != null) {
            FRuntimeData.getInstance().getLiveRoomInfoP().setPk_history(pkActionInfo);
        }
        goTo(CreatPkActivity.class);
    }

    private ThemeManagerDialog themeDialog;

    /**
     * The theme dialog and its listener are built once. Every call refreshes the selected theme
     * and the list, and shows the dialog unless it is already added.
     */
    @Override
    public void showThemes(List<ThemeB> themes) {
        if (themeDialog == null) {
            themeDialog = new ThemeManagerDialog();
            themeDialog.setThemeListener(new ThemeManagerDialog.ThemeSelectListener() {
                @Override
                public void onBuyClicked() {
                }

                @Override
                public void onThemeSelected(int id, boolean isExpire) {
                    roomPresenter.switchTheme(id, isExpire);
                }
            });
        }
        themeDialog.setSelectedThemeUrl(roomInfo.getTheme_image_url());
        themeDialog.setThemes(themes);
        if (!isFinishing() && !themeDialog.isAdded()) {
            themeDialog.show(getSupportFragmentManager(), "themeManageDialog");
        }
    }

    /**
     * Feeds a presenter seat result through the same path as a channel seat update, stamped with
     * the seat's update time.
     */
    @Override
    public void updateSeat(LiveSeatB seat) {
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        msg.seatInfo = seat;
        msg.service_time = seat.getLastUpdateSeatTime();
        handleSeatUpdate(msg);
    }

    /**
     * Marks the room locked locally and announces the lock, after logging the analytics event.
     */
    @Override
    public void refreshSeats() {
        MobclickAgent.onEvent(getActivity(), "10017", new HashMap());
        effectManager.sendRoomLock();
        roomLocked = true;
    }
    private BannerWidget bannerWidget;
    private PkPanelView pkPresenter;
    private CircleImageView userAvatarCircle;
    private View redPacketView;
    private TextView redPacketCountText;

    /**
     * Cutoff for stale channel messages. It starts at the room's service time and moves forward
     * with each stamped seat update.
     */
    private long serviceStartTime;
    private List<ItemEntity> itemEntities;
    private boolean statusFlag;

    /**
     * Applies one room message on the UI thread. Messages for another room are ignored, and so are
     * messages stamped before serviceStartTime. With serviceStartTime 1000, a message with
     * service_time 990 is dropped, while 0 means unstamped and always passes. Each action has its
     * own branch, and messages relayed from the websocket get a report back at the end.
     */
    @Override
    public void handleAgoraMessage(AgroaMsg agroaMsg) {
        if (agroaMsg == null) return;
        final String action = agroaMsg.action;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //过滤房间之外的消息
                if (agroaMsg.room_id > 0 && agroaMsg.room_id != roomPresenter.getRoomId()) return;

                //过滤直播之前的消息
                if (agroaMsg.service_time > 0 && agroaMsg.service_time < serviceStartTime) return;

                if (action.equals(AgroaMsg.ActionType.MODIFYRSEAT.getVelue())) {
                    // A seat update that started as a websocket exit_room report sends the pending
                    // user id back.
                    if (agroaMsg.MSG_FROM == 1) {
                        WSManager.instance().exitRoomReport(pendingSeatIndex);
                    }

                    //麦位更新
                    handleSeatUpdate(agroaMsg);
                } else if (action.equals(AgroaMsg.ActionType.CHANGE_ROOM_TYPE.getVelue())) {
                    //设置抢单
                    playWithStatus = agroaMsg.play_with_status;
                    // When play-with turns on, only user role 10 sees the send-order button; any
                    // other value hides it for everyone.
                    if (playWithStatus == 1) {
                        if (null != roomInfo && roomInfo.getUser_role() == 10) {
                            findViewById(R.id.tv_sendOrder).setVisibility(View.VISIBLE);
                        }

                    } else {
                        findViewById(R.id.tv_sendOrder).setVisibility(View.GONE);
                    }

                    roomPresenter.setSortType(playWithStatus); //排序方式
                    seatAdapter.notifyDataSetChanged();

                } else if (action.equals(AgroaMsg.ActionType.ENTER_ROOM.getVelue())) {

                    //进入房间
                    userCount++;
                    if (null != onlineCountText) {
                        onlineCountText.setText(String.valueOf(userCount));
                    }

                } else if (action.equals(AgroaMsg.ActionType.SENDTOPICMSG.getVelue())) {

                    // Chat rows are dropped while the public screen is closed. A red_packet row
                    // becomes message type 5. A positive online number in the row resets the count
                    // and the set of counted entrants.
                    if (!chatEnabled) return;
                    //房间消息
                    //生成红包消息
                    if (null != agroaMsg.seatInfo && !TextUtils.isEmpty(agroaMsg.seatInfo.content_type)
                            && agroaMsg.seatInfo.content_type.equals("red_packet"))
                        agroaMsg.seatInfo.setMsgType(5);

                    if (null != agroaMsg.seatInfo) {
                        int onlineNum = agroaMsg.seatInfo.onlineNum;
                        if (onlineNum > 0) {
                            userCount = onlineNum;

                            //先清理在新增
                            if (enteredUserIds != null) enteredUserIds.clear();
                            if (null != onlineCountText) {
                                onlineCountText.setText(String.valueOf(userCount));
                            }
                        }
                    }

                    Logger.infoTag("wzc", "size=" + AgChannelMsgManager.getInstance().getTopicMsgList().size());
                    updateSeatInfo2(agroaMsg.seatInfo);
                } else if (action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())) {


                    // The leaving user is receive_uid when it is set, and otherwise user_id.
                    int closeVoiceChatUserId = agroaMsg.receive_uid == 0 ? agroaMsg.user_id : agroaMsg.receive_uid;
                    //自已被踢出房间了
                    if (roomPresenter.getCurrentUser().getId() == agroaMsg.receive_uid || agroaMsg.user_id == roomPresenter.getCurrentUser().getId()) {

                        //恢复用户状态
                        changeUserRole(UserRoleForm.STATE_LEAVE_ROOM);

                        // When this user is the one leaving, the float window form is cleared and
                        // the account controller is told no room is open. The room is then exited
                        // with a report. The toast shows only for a kick that has a role and no
                        // content; the websocket abnormal-exit path sets content, so it stays
                        // silent.
                        FRuntimeData.getInstance().setFloatUserForm(null);
                        ControllerFacade.getAccountController().onOpenRoom(null);
                        exitRoom2(false); //退出房间

                        if (agroaMsg.use_role > 0 && TextUtils.isEmpty(agroaMsg.content))
                            Toast.makeText(ChatRoomActivity.this, "您被踢出房间", Toast.LENGTH_LONG).show();
                    } else {
                        //其它用户离开了
                        for (int i = 0; i < seatList.size(); i++) {
                            // Another user's seat is emptied locally by running the seat through
                            // handleSeatUpdate with user id 0.
                            if (closeVoiceChatUserId != 0 && seatList.get(i).getUser_id() == closeVoiceChatUserId) {
                                seatList.get(i).setUser_id(0);
                                AgroaMsg msg = new AgroaMsg();
                                msg.seatInfo = seatList.get(i);
                                handleSeatUpdate(msg);
                            }
                        }
                    }

                    // The count drops by the same rule as in setCurrentSeat2. A counted entrant is
                    // removed once; otherwise contributorMap stops a second leave notice for the
                    // same id from counting again. Since it only drops while above 1, the count
                    // never goes below 1 this way.
                    if (userCount > 1) {
                        //用户离开
                        if (null != enteredUserIds && enteredUserIds.contains(closeVoiceChatUserId)) {
                            enteredUserIds.remove(closeVoiceChatUserId);
                            userCount--;
                        } else {
                            if (null != contributorMap) {
                                int key = contributorMap.get(closeVoiceChatUserId);
                                if (key <= 0) {
                                    contributorMap.put(closeVoiceChatUserId, closeVoiceChatUserId);
                                    userCount--;
                                } else {
                                    contributorMap.delete(closeVoiceChatUserId);
                                }
                            }

                        }
                    }

                    if (null != onlineCountText) {
                        onlineCountText.setText(String.valueOf(userCount));
                    }

                    //清除离开用户麦位上的表情
                    for (int i = 0; i < seatList.size(); i++) {
                        // Any game or emoji still running on the leaver's seat is stopped and its
                        // cell redrawn.
                        if (seatList.get(i).getUser_id() == agroaMsg.receive_uid
                                && !TextUtils.isEmpty(seatList.get(i).getCode())) {
                            seatList.get(i).setCode("");
                            if (null != countdownTasks && null != countdownTasks.get(seatList.get(i).getId())) {
                                countdownTasks.get(seatList.get(i).getId()).cancel();
                                countdownTasks.remove(seatList.get(i).getId());
                            }
                            seatAdapter.updateSeatGif(i, seatList.get(i));
                        }
                    }
                } else if (action.equals(AgroaMsg.ActionType.ROOMLOCK.getVelue())) {
                    //锁房
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_liveroom_lock);
                    // Lock and unlock only change the name icon and roomLocked; the server state
                    // was changed by whoever sent the message.
                    roomNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    roomLocked = true;

                } else if (action.equals(AgroaMsg.ActionType.ROOMOPEN.getVelue())) {
                    //开房间
                    roomNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    roomLocked = false;

                } else if (action.equals(AgroaMsg.ActionType.MODIFYROOM.getVelue())) {
                    //修改房间名
                    if (!TextUtils.isEmpty(agroaMsg.content))
                        roomInfo.setName(agroaMsg.content);
                    // The name is stored in roomInfo only when it is non-empty, but the label
                    // shows the content exactly as sent.
                    roomNameView.setText(agroaMsg.content);
                    if (!(roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId()))
                        Toast.makeText(ChatRoomActivity.this, "房主已修改房间名", Toast.LENGTH_LONG).show();

                } else if (action.equals(AgroaMsg.ActionType.ROOMDES.getVelue())) {
                    //话题
                    //不是房主

                    if (!(roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId()))
                        topicLayout2.setVisibility(View.VISIBLE);

                    topicView.setText(agroaMsg.content);
                    if (!(roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId()))
                        Toast.makeText(ChatRoomActivity.this, "房主已修改聊天话题", Toast.LENGTH_LONG).show();
                } else if (action.equals(AgroaMsg.ActionType.GIFT.getVelue())) {

                    GiftNotifyB giftB = agroaMsg.gift;
                    // Each gift gets a timestamp for ordering, and an all-seat gift is labelled
                    // for all seats. Gifts without a room id, or for this room, join the shared
                    // gift history. Gifts for another room are marked not same-room, which
                    // suppresses their fly animation and banner.
                    giftB.setTimer(System.currentTimeMillis());
                    if (giftB.isAllSeat()) {
                        giftB.setUser_nickname("全麦主播");
                    }

                    if (agroaMsg.room_id == 0)
                        AgChannelMsgManager.getInstance().addGiftMsg(giftB);
                    else if (agroaMsg.room_id > 0 && agroaMsg.room_id == roomPresenter.getRoomId())
                        AgChannelMsgManager.getInstance().addGiftMsg(giftB);
                    else if (agroaMsg.room_id > 0 && agroaMsg.room_id != roomPresenter.getRoomId())
                        giftB.setSame_room(false);

                    // expire_time arrives as seconds relative to now and becomes an absolute time
                    // in ms, so 30 gives now plus 30000. Without one, the gift expires after 2
                    // minutes, and the worker drops it unplayed after that.
                    if (giftB.getExpire_time() > 0)
                        giftB.setExpire_time(System.currentTimeMillis() + (giftB.getExpire_time() * 1000l));
                    else
                        giftB.setExpire_time(System.currentTimeMillis() + 60 * 1000L * 2);
                    enqueueGift(giftB);
                    updateLoveValues(agroaMsg.love_value_data);
                    fansWinnerView.bindRankUsers(agroaMsg.rank_users);
                } else if (action.equals(AgroaMsg.ActionType.CAR.getVelue())) {
                    //播放豪车
                    GiftNotifyB carGift = agroaMsg.gift;
                    carGift.setTimer(System.currentTimeMillis());
                    enqueueUrgentGift(carGift);
                } else if (action.equals(AgroaMsg.ActionType.GAMENOTICE.getVelue())) {
                    updateGameIcon(agroaMsg);

                    LiveSeatB noticeSeatInfo = new LiveSeatB();
                    noticeSeatInfo.setMsgType(3);
                    noticeSeatInfo.setLiveMsg(agroaMsg.content);
                    updateSeatInfo2(noticeSeatInfo);
                } else if (action.equals(AgroaMsg.ActionType.MUTEMSG.getVelue())) {
                    //禁言
                    if (null != agroaMsg.seatInfo && agroaMsg.seatInfo.getUser_id() == roomPresenter.getCurrentUser().getId()) {
                        chatButton.setEnabled(false);
                        Toast.makeText(ChatRoomActivity.this, "您已被禁言", Toast.LENGTH_LONG).show();
                        setChatEnabled(false);
                    }
                } else if (action.equals(AgroaMsg.ActionType.ALLOWMSG.getVelue())) {
                    //解除禁言
                    if (null != agroaMsg.seatInfo && agroaMsg.seatInfo.getUser_id() == roomPresenter.getCurrentUser().getId()) {
                        chatButton.setEnabled(true);
                        Toast.makeText(ChatRoomActivity.this, "您已被解除禁言", Toast.LENGTH_LONG).show();
                        setChatEnabled(true);
                    }
                } else if (action.equals(AgroaMsg.ActionType.ROOMADMIN.getVelue())) {
                    //房管
                    int aimId = agroaMsg.user_id;
                    // The target is the admin entry's user when present, and otherwise user_id.
                    // adminActionType 0 grants or extends; any other value revokes.
                    if (null != agroaMsg.admin) {
                        aimId = agroaMsg.admin.getUser_id();
                    }
                    int adminActionType = agroaMsg.adminActionType;

                    //目标用户为本人
                    if (roomPresenter.getCurrentUser().getId() == aimId) {
                        // For this user, a grant first stores the new deadline. If
                        // checkAdminExpired then returns true, only the extension toast shows.
                        // Otherwise the user becomes admin, is added to the manager list and gets
                        // user role 10, and the send-order button follows the play-with mode. A
                        // revoke hides that button and removes the user's entries.
                        if (adminActionType == 0) {
                            //增加时长
                            roomPresenter.setAdminExpireTime(agroaMsg.admin.getDeadline());
                            if (roomPresenter.checkAdminExpired()) {
                                //提示
                                roomPresenter.showToastIfForeground("您已被房主增加管理员时长");
                            } else {
                                //成为管理员
                                roomPresenter.setAdmin(true);
                                //提示
                                roomPresenter.showToastIfForeground("您已被房主设置为管理员");
                                //增加
                                roomPresenter.getManagerList().add(agroaMsg.admin);
                                if (playWithStatus == 1) {
                                    findViewById(R.id.tv_sendOrder).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.tv_sendOrder).setVisibility(View.GONE);
                                }
                                roomInfo.setUser_role(10);
                            }

                        } else {
                            findViewById(R.id.tv_sendOrder).setVisibility(View.GONE);
                            //取消管理员
                            roomPresenter.showToastIfForeground("您已被房主取消管理员");
                            roomPresenter.setAdmin(false);

                            for (int j = 0; j < roomPresenter.getManagerList().size(); j++) {
                                if (aimId == roomPresenter.getManagerList().get(j).getUser_id()) {
                                    roomPresenter.getManagerList().remove(j);
                                }
                            }
                        }
                    } else {
                        // For other users, the local manager list is kept in step. An existing
                        // entry for the target is removed and, for a grant, replaced by the new
                        // one; a grant for an absent user is appended.
                        if (roomPresenter.getManagerList().size() == 0) {
                            if (null != agroaMsg.admin) {
                                roomPresenter.getManagerList().add(agroaMsg.admin);
                            }
                        } else {
                            if (roomPresenter != null && roomPresenter.getManagerList() != null) {
                                boolean flag = false;
                                for (int j = 0; j < roomPresenter.getManagerList().size(); j++) {
                                    if (roomPresenter.getManagerList().get(j) == null
                                            || roomPresenter.getManagerList().get(j).getUser_id() != aimId) {
                                        continue;
                                    }
                                    //如果id相同，删除之前的数据
                                    roomPresenter.getManagerList().remove(j);
                                    flag = true;
                                    if (adminActionType == 0) {
                                        roomPresenter.getManagerList().add(agroaMsg.admin);
                                    }
                                    break;
                                }

                                if (!flag) {
                                    if (adminActionType == 0 && null != agroaMsg.admin) {
                                        roomPresenter.getManagerList().add(agroaMsg.admin);
                                    }

                                }
                            }
                        }

                    }
                    Logger.debugTag("XX", "id:" + aimId + "被进行管理员操作:" + adminActionType);
                } else if (action.equals(AgroaMsg.ActionType.ROOMTHEME.getVelue())) {
                    //房间主题
                    showRoomEffect(agroaMsg.themeUrl, agroaMsg.bg_code);
                } else if (action.equals(AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue())) {
                    //公屏锁
                    AgChannelMsgManager.getInstance().clearTopicMsg();
                    // Turning the public screen on or off clears the shared message history and
                    // the visible list, then posts one system row.
                    chatEnabled = agroaMsg.publicChatLock;
                    String tips = "";
                    if (chatEnabled) {
                        Toast.makeText(ChatRoomActivity.this, "成功打开公屏", Toast.LENGTH_LONG).show();
                        tips = "房主打开公屏";
                    } else {
                        Toast.makeText(ChatRoomActivity.this, "成功关闭公屏", Toast.LENGTH_LONG).show();
                        tips = "房主关闭公屏";
                    }

                    sendSystemMessage(tips);
                    setChatEnabled(chatEnabled);

                } else if (action.equals(AgroaMsg.ActionType.MODIFY_ALL_SEAT.getVelue())) {
                    //开，关所有麦位
                    for (LiveSeatB seat : seatList) {
                        // Every seat is emptied, with status 0 when closing all and 1 when
                        // opening, and closing also sets the mic flag. If this user was seated,
                        // the mic is turned off without storing, the mic button is disabled and
                        // the RTC role is set to 2.
                        if (seat.getUser_id() == roomPresenter.getCurrentUser().getId()) {
                            setMicState(false, false);
                            micButton.setEnabled(false);
                            AgoraHelper.getInstance().changeClientRole(2); //改变角色
                        }
                        seat.setStatus(agroaMsg.close_All_seat ? 0 : 1);
                        seat.setUser_id(0);
                        if (agroaMsg.close_All_seat) {
                            seat.setMicrophone(true);
                        }
                    }
                    if (agroaMsg.close_All_seat)
                        showToast("房主已关闭麦位");
                    seatAdapter.notifyDataSetChanged();


                } else if (action.equals(AgroaMsg.ActionType.ROOMNOTICE.getVelue())) {
                    //房间大喇叭
                    RoomNotice roomNotice = new RoomNotice();
                    roomNotice.client_url = agroaMsg.client_url;
                    roomNotice.content = agroaMsg.content;
                    roomNotice.expire_time = agroaMsg.expire_time;
                    // Notices are queued here, and noticeRunnable shows them one at a time.
                    noticeQueue.add(roomNotice);
                } else if (action.equals(AgroaMsg.ActionType.SENDGIF.getVelue())) {
                    if (null == agroaMsg.seatInfo) return;
                    int aimUserId = agroaMsg.seatInfo.getUser_id();
                    String code = agroaMsg.seatInfo.getCode();
                    final String GifPicUrl = agroaMsg.seatInfo.getGifPicUrl();
                    final float duration = agroaMsg.duration;
                    boolean isBySelf = agroaMsg.isBySelf;
                    List<Integer> colorRandomNumbers = new ArrayList<Integer>();

                    // colorRandomNumber is an underscore list such as 3_1_4. Any part that is not
                    // a number clears the whole list.
                    if (null != agroaMsg.colorRandomNumber && !TextUtils.isEmpty(agroaMsg.colorRandomNumber)) {
                        String[] strings = agroaMsg.colorRandomNumber.split("_");
                        try {
                            if (strings.length > 0)
                                for (String string : strings) {
                                    colorRandomNumbers.add(Integer.valueOf(string));
                                }
                        } catch (NumberFormatException e) {
                            colorRandomNumbers.clear();
                        }

                    }


                    int[] arrays = null;
                    // A randomNumber with underscores fills a three-slot array from the left, so
                    // 2_0_1 gives [2,0,1] and 1_2 gives [1,2,0]. Extra parts are ignored. Without
                    // underscores it becomes a one-element array, and a non-number leaves arrays
                    // null.
                    if (null != agroaMsg.randomNumber && !TextUtils.isEmpty(agroaMsg.randomNumber)) {
                        try {
                            if (agroaMsg.randomNumber.contains("_")) {
                                arrays = new int[3];
                                String[] strings = agroaMsg.randomNumber.split("_");
                                for (int i = 0; i < strings.length && i < arrays.length; i++) {
                                    arrays[i] = Integer.valueOf(strings[i]);
                                }

                            } else {
                                arrays = new int[]{Integer.valueOf(agroaMsg.randomNumber)};
                            }
                        } catch (NumberFormatException e) {
                            arrays = null;
                        }
                    }


                    // Emojis for a seated user are attached to that seat and drawn by the seat
                    // cell. Emojis from the owner play in the host area: as a game animation for a
                    // known game code, or as a downloaded GIF otherwise.
                    if (aimUserId != roomPresenter.getTargetId()) {

                        //显示表情
                        for (int i = 0; i < seatList.size(); i++) {
                            if (aimUserId == seatList.get(i).getUser_id()) {
                                if (isBySelf) {
                                    seatList.get(i).setBySelf(true);
                                }
                                seatList.get(i).setCode(code);
                                seatList.get(i).setGifPicUrl(GifPicUrl);
                                if (null != arrays)
                                    seatList.get(i).setRandomArrays(arrays);
                                if (colorRandomNumbers.size() > 0)
                                    seatList.get(i).setColorRandomNumber(colorRandomNumbers);
                                seatList.get(i).setSegment(agroaMsg.seatInfo.getSegment());
                                seatList.get(i).setGifDuration(duration);
                                seatList.get(i).setMedal_image_urls(agroaMsg.seatInfo.getMedal_image_urls());
                                seatList.get(i).setSegment_image_small_url(agroaMsg.seatInfo.getSegment_image_small_url());
                                seatAdapter.updateSeatGif(i, seatList.get(i));
                                break;
                            }
                        }
                    } else {//显示动画
                        if (code.equals(DICE)) {
                            playSeatAnimation(agroaMsg.seatInfo, R.drawable.anim_dice, arrays, code, isBySelf, null);
                        } else if (code.equals(PUMPING_NUMBER)) {//选号动画
                            playSeatAnimation(agroaMsg.seatInfo, R.drawable.anim_sequence, arrays, code, isBySelf, null);

                        } else if (code.equals(SLOT_MACHINE)) {//老虎机
                            playSeatAnimation(agroaMsg.seatInfo, R.drawable.anim_laohuji, arrays, code, isBySelf, colorRandomNumbers);
                        } else if (code.equals(MORA)) { //猜拳
                            playSeatAnimation(agroaMsg.seatInfo, R.drawable.anim_mora, arrays, code, isBySelf, null);
                        } else if (code.equals(FLIP_COIN)) {//翻硬币
                            playSeatAnimation(agroaMsg.seatInfo, R.drawable.anim_coins, arrays, code, isBySelf, null);
                        } else {
                            effectGifView.setVisibility(View.VISIBLE);
                            playGifFromUrl(GifPicUrl, effectGifView, duration);
                        }
                    }
                } else if (action.equals(AgroaMsg.ActionType.INITIATE_PK.getVelue())) {

                    // actionType 1 means a new PK: the local info is dropped and full details are
                    // requested with loadPkAction. Other types only carry scores. The scores are
                    // copied into the current info and shown when the PK id matches, and a
                    // finished PK clears the info.
                    if (agroaMsg.pkInfo.actionType == 1) {
                        //发起PK
                        pkActionInfo = null;
                        roomPresenter.loadPkAction(agroaMsg.pkInfo.getId());

                        Logger.debugTag("INITIATE_PK", "ACTION_INITIATE");
                    } else {
                        //同步数据
                        if (pkActionInfo != null) { //先同步数值
                            pkActionInfo.getLeft_pk_user().setScore(agroaMsg.pkInfo.getLeft_pk_user().getScore());
                            pkActionInfo.getRight_pk_user().setScore(agroaMsg.pkInfo.getRight_pk_user().getScore());
                        }

                        if (pkActionInfo != null && agroaMsg.pkInfo != null
                                && pkActionInfo.getId() == agroaMsg.pkInfo.getId()) {   //是否同局
                            pkPresenter.updatePk(agroaMsg.pkInfo);

                            if (null != agroaMsg.pkInfo && agroaMsg.pkInfo.isIs_over()) {
                                pkActionInfo = null;
                            }
                        }

                    }
                } else if (action.equals(AgroaMsg.ActionType.BOOM_GIFT.getVelue())) {

                    if (rocketView != null) {
                        rocketView.updateGift(agroaMsg.boom_gift, false);
                    }

                } else if (action.equals(AgroaMsg.ActionType.RED_PACKET.getVelue())) {
                    // A red packet with a positive count shows the entry with that count; a
                    // missing one or a zero count hides it.
                    Red_packet red_packet = agroaMsg.red_packet;
                    if (null != red_packet && red_packet.num > 0) {
                        redPacket = red_packet;
                        showRedpackView();
                        redPacketCountText.setText(String.valueOf(red_packet.num));
                    } else {
                        redPacketView.setVisibility(View.GONE);
                    }
                } else if (action.equals(AgroaMsg.ActionType.SOUND_QUALITY.getVelue())) {
                    //设置房间音质
                    int quality = agroaMsg.sound_quality;
                    // Non-owners rejoin the RTC channel with the quality the owner chose; the
                    // owner already rejoined in handleMenuAction.
                    if (roomPresenter.getCurrentUser().getId() != roomPresenter.getTargetId()) //房主不处理
                        joinAgoraChannel(quality);

                } else if (action.equals(AgroaMsg.ActionType.LOVE_VALUE_NOTICE.getVelue())) {
                    //亲密度礼物值
                    List<LoveValueB> data = agroaMsg.love_value_data;
                    updateLoveValues(data);
                } else if (action.equals(AgroaMsg.ActionType.LOVE_VALUE_NOTICE_STATUS.getVelue())) {
                    //亲密度模式变化
                    seatAdapter.setMode(agroaMsg.love_value_status);
                    seatAdapter.notifyDataSetChanged();

                } else if (action.equals(AgroaMsg.ActionType.ROOM_PK.getVelue())) {
                    //房间PK更新消息
                    RoomPkDetailsB roomPkDetailsB = agroaMsg.room_pk_history;
                    if (roomPkDetailsB != null) {
                        // Updates for an older PK than the last applied one are ignored.
                        if (roomPkDetailsB.getId() < lastPkHistoryId) return;
                        handlePkEvent(roomPkDetailsB, agroaMsg.service_time);
                    }
                }

                // Messages relayed from the websocket for this user report the original action
                // back through WSManager.
                if (agroaMsg.MSG_FROM == 1
                        && !TextUtils.isEmpty(agroaMsg.reprotAction)
                        && agroaMsg.webform_receive_uid == roomPresenter.getCurrentUser().getId()) {
                    WSManager.instance().reportAction(agroaMsg.user_id, agroaMsg.reprotAction);
                }
            }
        });

    }


    private int requestCode2;
    private boolean publicChatLocked;
    private ImageView backgroundImage;
    private TextView titleText;
    private ImageView eggImage;
    private ImageView callOrderButton;
    private ImageView closeImage;
    private View topicLayout2;
    private View closeHotWordView;

    private RoomRightMenuDialog menuDialog;

    /**
     * Wires this activity as the click handler for the header and the bottom bar; onClick routes
     * by view id.
     */
    @Override
    protected void addViewAction() {
        hostNameView.setOnClickListener(this);
        topicView.setOnClickListener(this);
        followHostView.setOnClickListener(this);
        micButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        bgImage.setOnClickListener(this);
        eggImage.setOnClickListener(this);
        avatarView3.setOnClickListener(this);
        callOrderButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        contributionListView.setOnClickListener(this);
        redPacketView.setOnClickListener(this);
        adminTag.setOnClickListener(this);
        followButtonView.setOnClickListener(this);
        onlineCountText.setOnClickListener(this);
        gameIconView.setOnClickListener(this);
        closeHotWordView.setOnClickListener(this);
        followIcon.setOnClickListener(this);
        countText.setOnClickListener(this);
        findViewById(R.id.tv_sendOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send-order dialog is built once with the room's play-with skills, and its
                // submit reports the order through roomPresenter.reportRoom.
                if (dialog == null) {
                    dialog = new SendOrderDialog();
                    dialog.addSkills(roomInfo.getPlay_with_types());
                    dialog.setSubmitListener(new SendOrderDialog.OnSubmitListener() {
                        @Override
                        public void onSubmit(int type, String mobile, int gender, String remark) {
                            roomPresenter.reportRoom(type, mobile, gender, remark);
                        }
                    });
                    if (!dialog.isAdded() && !isFinishing()) {
                        dialog.show(getSupportFragmentManager(), "sendOrderDialog");
                    }
                } else {
                    if (!dialog.isAdded() && !isFinishing())
                        dialog.show(getSupportFragmentManager(), "sendOrderDialog");
                }
            }
        });
        fansWinnerView.setFocusable(true);
        fansWinnerView.setFocusableInTouchMode(true);
        fansWinnerView.setOnClickListener(v -> showRoomRankDialog(v));
    }


    /**
     * The count argument is never used. The call only reapplies the local mute from the mic
     * button's selected state.
     */
    @Override
    public void setOnlineCount(final int onlineCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AgoraHelper.getInstance().muteLocalAudio(micButton.isSelected());
            }
        });
    }

    @Override
    public void showRoomList(RoomListP p) {
        // The right menu is built once. Share first loads share details when none are cached, and
        // showShare then opens them. Report opens the complaint page, and any other action behaves
        // like back.
        if (menuDialog == null) {
            menuDialog = new RoomRightMenuDialog();
            menuDialog.setActionListener(new RoomRightMenuDialog.OnMenuActionListener() {
                @Override
                public void onAction(int action) {
                    if (action == RoomRightMenuDialog.ACTION_SHARE) {
                        if (shareDetails == null) {
                            roomPresenter.loadRoomOnlineInfo();
                        } else {
                            showSharePopup();
                        }
                    } else if (action == RoomRightMenuDialog.ACTION_REPORT) {
                        //举报
                        ControllerFacade.getAccountController().openWebPage("/m/complaints?room_id=" + roomPresenter.getRoomId(), true);
                    } else {
                        onBackPressed();
                    }
                    menuDialog.dismiss();
                }
            });
        }
        if (!menuDialog.isAdded()) {
            menuDialog.updateRooms(p);
            menuDialog.show(getSupportFragmentManager(), "mRecomendListDialog");
        }
    }

    @Override
    public void showEmptyView() {
        // Sends the negated current chat state to the channel. chatEnabled itself is not changed
        // here.
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue();
        msg.publicChatLock = !chatEnabled;
        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(msg));
    }


    @Override
    public void hideTopic() {
        // Clicks the more button, which requests the menu config, then asks whether to start a
        // fans call-up; confirming calls loadGuestList.
        if (!isFinishing()) {
            callOrderButton.performClick();

            DialogManager.getInstance().showFansCallupDialog(this, "每2小时可发起一次召集令，是否\n立即发起召集令", "取消", "召集", new DialogManager.DialogActionListener() {
                @Override
                public void sureListener() {
                    roomPresenter.loadGuestList();
                }

                @Override
                public void cancleListener() {

                }

                @Override
                public void customListener(Object data) {

                }
            });
        }
    }

    @Override
    public void showShare(ShareDetailsP shareDetails) {
        this.shareDetails = shareDetails;
        showSharePopup();
    }

    @Override
    public void showGiftAnimation(GiftInfoP gift, boolean pk) {
        giftDialog.setGiftInfo(gift, pk);
    }

    @Override
    public void showResult(SimpleResultP p) {
        effectManager.sendLoveValueStatus(p);
    }

    @Override
    public void clearChat() {
        callOrderButton.performClick();

    }

    /**
     * A seat without a GIF URL finishes at once by marking emojiPending. Otherwise the GIF is
     * loaded with a callback tied to this seat and index.
     */
    @Override
    public synchronized void playSeatEffect(int index, LiveSeatB seat, GifImageView effect) {
		if(TextUtils.isEmpty(seat.getGifPicUrl())){
			emojiPending = true;
			return ;
		}
        GifLoader.load(seat.getGifPicUrl(), effect, new ChatRoomGifLoadCallback(this, seat, effect,index));
    }


    @Override
    public void onTrackChanged(Music music) {
        updateRoomMusic(music);
        Logger.infoTag("wzc","isplaying:"+ MusicPlayer.getInstance().isPlaying());

    }

    /**
     * Sets the room's sound quality. The menu item is marked selected only for value 3, and the
     * quality is stored in roomInfo. This client rejoins with it, and a SOUND_QUALITY message
     * makes the other non-owner clients rejoin too.
     */
    @Override
    public void handleMenuAction(int actionFirst, MenuActionItemB menuActionItemB) {
        if (actionFirst == 3) {
            menuActionItemB.select = true;
        } else {
            menuActionItemB.select = false;
        }
        roomInfo.setSound_quality(actionFirst);
        joinAgoraChannel(actionFirst);
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.SOUND_QUALITY.getVelue();
        msg.sound_quality = actionFirst;
        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(msg));
    }

    /**
     * With logging enabled every message goes out; otherwise messages flagged
     * not_signalling_notify are kept off the channel.
     */
    @Override
    public void appendMessage(SimpleLiveMsgAgora agora) {

        if (Logger.enabled) {
            AgoraHelper.getInstance().sendMessage("" + roomPresenter.getChannelName(), new Gson().toJson(agora));
        } else {
            if (agora.not_signalling_notify == 0)
                AgoraHelper.getInstance().sendMessage("" + roomPresenter.getChannelName(), new Gson().toJson(agora));
        }
    }

    /**
     * Seat tap. An occupied seat opens the user's card. For an empty seat, the owner or a manager
     * gets the host sheet with their manager rights. For others, a closed seat (status 0) does
     * nothing, and an open one is passed to changeSeatMusic with user id 0.
     */
    @Override
    public void updateSeatAt(int index, LiveSeatB seatB) {
        if (seatB.getUser_id() > 0) {
            roomPresenter.loadUserDetail(seatB.getUser_id());
            return;
        }

        selectedSeat = seatB;

        if ((roomPresenter.getTargetId() == roomPresenter.getCurrentUser().getId()) || (roomPresenter.checkAdminExpired() && seatB.getUser_id() != roomPresenter.getCurrentUser().getId())) {
            showHostPopup(false, index, roomPresenter.checkAdminExpired());
            return;
        }
        if (seatB.getStatus() == 0) {
            return;
        }
        if (seatB.getUser_id() > 0) {
            //如果该麦位有用户

            if (roomPresenter.getCurrentUser().getId() == seatB.getUser_id()) {
                //自己的麦位
                showAnchorSelfPopup();
            } else {
                //别人的麦位
                showNormalUserPopup(index);
            }
        } else {
            //如果该麦位无用户
            roomPresenter.changeSeatMusic(seatB.getId(), 0, false);
        }
    }

    /**
     * Tap on a PK avatar. The owner tapping themself opens their own profile, and a visitor
     * tapping the owner gets the user sheet at position 8. Tapping oneself does nothing, and
     * anyone else gets the sheet at their seat position.
     */
    @Override
    public void showPkUser(PkUserB pkUserB) {
        selectedSeat = new LiveSeatB();
        selectedSeat.setUser_id(pkUserB.getId());
        selectedSeat.setNickname(pkUserB.getNickname());
        selectedSeat.setAvatar_small_url(pkUserB.getAvatar_small_url());
        if (pkUserB.getId() == roomPresenter.getTargetId()) {
            if (roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId()) {
                UserForm form = new UserForm();
                form.room_src = 1;
                ControllerFacade.getAccountController().openUserDetail(form);
            } else {
                showNormalUserPopup(8);
            }
        } else {
            if (roomPresenter.getCurrentUser().getId() == pkUserB.getId()) {
                return;
            }
            showNormalUserPopup(getSeatPosition(pkUserB.getId()));
        }
    }

    /**
     * Applies the room extras: banner, rocket progress, room PK, game icon and link, user PK
     * (stored with actionType 1), red packet, particles, rank notice and the play-with entry.
     */
    @Override
    public void showActivities(RoomActivitiesP activitiesP) {
        showActivityBanner(activitiesP);
        if (activitiesP.getBoom_gift() != null) {
            rocketView.updateGift(activitiesP.getBoom_gift(), true);
        }
        if (activitiesP.getRoom_pk_history() != null) {
            giftPanelPresenter.handlePkUpdate(activitiesP.getRoom_pk_history(), activitiesP.getService_time());
        }
        if (activitiesP.getGame() != null && !TextUtils.isEmpty(activitiesP.getGame().getIcon())) {
            if (!TextUtils.isEmpty(activitiesP.getGame().getUrl())) {
                channelName = activitiesP.getGame().getUrl();
            }
            gameIconView.setVisibility(View.VISIBLE);
            ImageHelper.loadUrlDefault(this, activitiesP.getGame().getIcon(), gameIconView);
        }
        PkActionInfoP pkInfo = activitiesP.getPk_history();
        if (pkInfo != null) {
            pkInfo.actionType = 1;
            this.pkActionInfo = pkInfo;
            pkPresenter.updatePk(activitiesP.getPk_history());
        } else {
            pkPresenter.hideViews();
        }
        Red_packet redPacket = activitiesP.getRed_packet();
        if (redPacket != null && redPacket.num > 0) {
            this.redPacket = redPacket;
            showRedpackView();
            redPacketCountText.setText(redPacket.num + "");
        } else {
            redPacketView.setVisibility(View.GONE);
        }

        if (activitiesP.getParticle() != null) {
            particleView.showParticleInfo(activitiesP.getParticle());
        }
        if (activitiesP.getRank_list_notice() != null && activitiesP.getRank_list_notice().getRank_info() != null && !TextUtils.isEmpty(activitiesP.getRank_list_notice().getUrl())) {
            showRankNotice(activitiesP.getRank_list_notice().getRank_info(), activitiesP.getRank_list_notice().getUrl());
        }

        /**
         * 房间陪玩
         */
        if (activitiesP.getPlay_with_user() != null && !TextUtils.isEmpty(activitiesP.getPlay_with_user().getIcon())) {
            // The play-with entry loads the room's players on each click and shows them in one
            // reused list dialog.
            ImageView img_room_palyer_enter = findViewById(R.id.img_player_enter);
            findViewById(R.id.txt_room_palyer_exit).setVisibility(View.VISIBLE);
            imageLoader.load(activitiesP.getPlay_with_user().getIcon(), img_room_palyer_enter);
            findViewById(R.id.layout_play_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 显示当前房间所有陪玩
                     */
                    PlayWithApiImpl.getInstance().getRoomPlayerList(roomInfo.getId(), new DataCallback<RoomPlayerListDetailsP>() {
                        @Override
                        public void dataCallback(RoomPlayerListDetailsP PlayerListDetailsP) {
                            if (PlayerListDetailsP != null) {
                                if (playerListDialog == null) {
                                    playerListDialog = new PlayerListDialog();
                                    playerListDialog.setCallback(roomPresenter);
                                }
                                playerListDialog.setPlayerList(PlayerListDetailsP);
                                if (!playerListDialog.isVisible()) {
                                    if (!playerListDialog.isAdded()) playerListDialog.show(getSupportFragmentManager(), "roomPlayerListDialog");
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Announces the user's seat change with the seat's update time as service_time, so other
     * clients can order it against earlier updates.
     */
    @Override
    public void setSeatAgoraInfo(SimpleSeatAgoraInfoB simpleSeatAgoraInfoB) {
        SeatAgora agora = new SeatAgora();
        agora.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        agora.seatInfo = simpleSeatAgoraInfoB;
        agora.service_time = simpleSeatAgoraInfoB.getLastUpdateSeatTime();
        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(agora));
    }
    private FansTaskDialog dialogHelper;
    private long lastServiceTime;
    private boolean effectShowing;
    private ObjectAnimator objectAnimator;
    private boolean animating;
    AnimationDrawable animationDrawable;

    private int currentRoomId;
    private RoomRightMenuDialog dialogM;


    /**
     * Room load reply. Order matters: roomInfo and the presenter's ids must be set before
     * bindRoomInfo and the seat loop read them.
     */
    @Override
    public void showRoomInfo(LiveRoomInfoP liveRoomInfoP) {
        micButton.setSelected(false);
        effectManager = new AgoraMessageSender(this, liveRoomInfoP, roomPresenter);
        giftPanelPresenter.setLiveRoom(liveRoomInfoP);
        activityRef = new WeakReference<ChatRoomActivity>(this);
        roomInfo = liveRoomInfoP;
        roomPresenter.setRoomId(liveRoomInfoP.getId());
        // The previous room id is read before the new one is stored two steps later. If they
        // differ, the shared message and gift history are cleared and the RTC engine is created
        // when missing. Coming from exitRoom2 the stored id is 0, so any room counts as a switch.
        currentRoomId=FRuntimeData.getInstance().getCurrentRoomId();
        // serviceStartTime becomes the cutoff for stale channel messages in handleAgoraMessage.
        serviceStartTime=liveRoomInfoP.getService_time();
        lastServiceTime=liveRoomInfoP.getService_time();
        roomPresenter.setTargetId(liveRoomInfoP.getUser_id());
        roomPresenter.getCurrentUser().setCurrent_room_id(liveRoomInfoP.getId());
        roomPresenter.setChannelName(liveRoomInfoP.getChannel_name());
        roomPresenter.setThemeId(liveRoomInfoP.getRoom_theme_id());
        rocketView.setChannelId(roomPresenter.getChannelName());
        FRuntimeData.getInstance().setCurrentRoomId(liveRoomInfoP.getId());
        // A diamond value of -1 or less carries no balance data. Otherwise gold, diamonds and the
        // tab title go to the gift dialog.
        if (liveRoomInfoP.getDiamond()>-1){
            if (giftDialog!=null){
                giftDialog.setGoldCount(liveRoomInfoP.getGold());
                giftDialog.setDiamondCount(liveRoomInfoP.getDiamond());
                giftDialog.setTabTitle(liveRoomInfoP.getTitle());
            }
        }

        if (!TextUtils.isEmpty(liveRoomInfoP.getTheme_image_url())) {
            showRoomEffect(liveRoomInfoP.getTheme_image_url(), liveRoomInfoP.getBg_code());
        }
        if (liveRoomInfoP.getAvatar_small_url() != null) {
            roomPresenter.setLastSessionKey(liveRoomInfoP.getAvatar_small_url());
        }
        if (liveRoomInfoP.getOnline_status()==1&& !TextUtils.isEmpty(liveRoomInfoP.getOrnament_dynamic_image_url())){
            gifView.setVisibility(View.VISIBLE);
            GifLoader.load(liveRoomInfoP.getOrnament_dynamic_image_url(), gifView,null);
        }else {
            gifView.setVisibility(View.INVISIBLE);
        }
        if (liveRoomInfoP.isShow_draw()){
            eggImage.setVisibility(View.VISIBLE);
            eggImage.setClickable(true);
        }else {
            eggImage.setClickable(false);
        }
        if (currentRoomId!=FRuntimeData.getInstance().getCurrentRoomId()){
            AgChannelMsgManager.getInstance().clearTopicMsg();
            AgChannelMsgManager.getInstance().clearGiftMsg();
            if (AgoraHelper.getInstance().getRtcEngine()==null) {
                AgoraHelper.getInstance().initEngine(liveRoomInfoP.getApp_id());
            }
        }
        loginRtm(liveRoomInfoP);
        AgoraHelper.getInstance().joinChannelWithRole(liveRoomInfoP.getChannel_key(), liveRoomInfoP.getChannel_name(), roomPresenter.getCurrentUser().getId(),liveRoomInfoP.getSound_quality());
        bindRoomInfo(liveRoomInfoP);
        // Without seats, the rest of the setup is skipped: mic, managers, chat state, tags,
        // activities, float form and hot words.
        List<LiveSeatB> seats = liveRoomInfoP.getRoom_seats();
        if (seats == null) {
            return;
        }
        updateLoveSeats(seats);
        // Everyone starts as role 2 with the mic disabled. A seated user is switched to role 1 and
        // becomes the current seat. If the seat mic is allowed, that user gets the stored per-room
        // mic state, or on by default.
        AgoraHelper.getInstance().changeClientRole(2);
        micButton.setEnabled(false);
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() == (roomPresenter.getCurrentUser().getId())) {
                closeImage.setVisibility(View.VISIBLE);
                AgoraHelper.getInstance().changeClientRole(1);
                if (seats.get(i).isMicrophone()) {
                    if (FRuntimeData.getInstance().getMapMic().indexOfKey(liveRoomInfoP.getId())>=0){
                        setMicState(FRuntimeData.getInstance().getMapMic().get(liveRoomInfoP.getId(),false),false);
                    }else {
                        setMicState(true, false);
                    }
                    micButton.setEnabled(true);
                }else {
                    setMicState(false, false);
                }
                roomPresenter.getCurrentUser().setSeatId(seats.get(i).getId());
                FRuntimeData.getInstance().setCurrentSeat(seats.get(i));
                seats.get(i).isCan_play_music();
                break;
            }
        }

        // The owner always broadcasts, with the same mic rule.
        if(liveRoomInfoP.getUser_id() == roomPresenter.getCurrentUser().getId()){
            AgoraHelper.getInstance().changeClientRole(1);
            if (FRuntimeData.getInstance().getMapMic().indexOfKey(liveRoomInfoP.getId())>=0){
                setMicState(FRuntimeData.getInstance().getMapMic().get(liveRoomInfoP.getId(),false),false);
            }else {
                setMicState(true, false);
            }
            micButton.setEnabled(true);
        }
        List<RManagerB> managersList = liveRoomInfoP.getManagers();
        // The manager list is replaced. If the user is in it, the deadline is stored and the admin
        // flag is set.
        if (managersList != null) {
            roomPresenter.setManagerList(managersList);
            for (int i = 0; i < managersList.size(); i++) {
                Logger.debugTag("",managersList.get(i).getUser_id()+""+roomPresenter.getCurrentUser().getId());
                if (managersList.get(i).getUser_id() == roomPresenter.getCurrentUser().getId()) {
                    roomPresenter.setAdminExpireTime(managersList.get(i).getDeadline());
                    roomPresenter.setAdmin(true);
                    break;
                }
            }
        }
        playWithStatus = liveRoomInfoP.getPlay_with_status();
        roomPresenter.setSortType(playWithStatus);
        fansWinnerView.bindRankUsers(liveRoomInfoP.getRank_users());
        // User roles 5 and 15 also get the emoji button.
        if (liveRoomInfoP.getUser_role() == 5 || liveRoomInfoP.getUser_role() == 15) {
            closeImage.setVisibility(View.VISIBLE);
        }
        if (playWithStatus == 1) {
            if (liveRoomInfoP.getUser_id() == roomPresenter.getCurrentUser().getId() || liveRoomInfoP.getUser_role() == 10) {
                findViewById(com.app.chatroomwidget.R.id.tv_sendOrder).setVisibility(View.VISIBLE);
            }
        }

        MusicPlayer.getInstance().addListener(this);

        chatEnabled = liveRoomInfoP.isChat();
        setChatEnabled(chatEnabled);

        initSystemTipSeat();
        if(liveRoomInfoP.getRoom_tag_ids()!=null&&liveRoomInfoP.getRoom_tag_ids().length>0){
            roomTagIds=new String[liveRoomInfoP.getRoom_tag_ids().length];
            for (int i=0;i<liveRoomInfoP.getRoom_tag_ids().length;i++){
                roomTagIds[i]=String.valueOf(liveRoomInfoP.getRoom_tag_ids()[i]);
            }
        }

        roomPresenter.loadRoomActivities();

        // 悬浮窗使用的房间信息
        UserForm userForm = new UserForm();
        userForm.room_id = roomPresenter.getRoomId();
        userForm.avatar_url = roomPresenter.getLastSessionKey();
        userForm.roomType = 1;
        userForm.nickName = liveRoomInfoP.getName();
        FRuntimeData.getInstance().setFloatUserForm(userForm);
        ControllerFacade.getAccountController().onOpenRoom(userForm);
        CourseDataManager.getInstance().saveDraftCourse(roomPresenter.getRoomId() + "", roomPresenter.getLastSessionKey(), "liveroom");
        RuntimeDataBase.getInstance().setPlayImageUrl(liveRoomInfoP.getAvatar_small_url());

        if (liveRoomInfoP.isShow_topic()) {
            roomPresenter.loadTopicDetails(liveRoomInfoP.getId());
        }

        // 首充计时
        if (liveRoomInfoP.getFirst_recharge_time() > 0) {
            // 倒计时 N 秒
            autoHideTimer = new CountDownTimer(liveRoomInfoP.getFirst_recharge_time() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (!isFinishing() && firstRechargeDialog == null) {
                        roomPresenter.loadFirstRecharge("" + roomPresenter.getRoomId());
                    }
                }
            };
            autoHideTimer.start();
        }

        // Hot words appear as a horizontal strip. Tapping one sends it as a chat message with the
        // user's medals, segment, saved bubble color and fans level. The last two come from
        // KeyValueStore under keys built from a constant, the user id and the room id, and fans
        // data that fails to parse is ignored.
        if (liveRoomInfoP.getHot_words() != null && liveRoomInfoP.getHot_words().size() > 0) {
            hotWordRecycler.setVisibility(View.VISIBLE);
            closeHotWordView.setVisibility(View.VISIBLE);
            RecyclerListAdapter<HotwordsB> hotwordsAdapter = new HotwordsAdapter(this, liveRoomInfoP.getHot_words(),
                    com.app.chatroomwidget.R.layout.item_room_hotwords);
            hotWordRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            hotWordRecycler.setAdapter(hotwordsAdapter);
            hotwordsAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener(){

                @Override
                public void onItemClick(View view, int position) {
                    SimpleLiveMsgAgora simpleLiveMsgAgora = new SimpleLiveMsgAgora();
                    simpleLiveMsgAgora.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                    simpleLiveMsgAgora.content = liveRoomInfoP.getHot_words().get(position).getContent();
                    SimpleLiveMsg simpleLiveMsg = new SimpleLiveMsg();
                    simpleLiveMsg.setUser_id(roomPresenter.getCurrentUser().getId());
                    simpleLiveMsg.setNickname(roomPresenter.getCurrentUser().getNickname());
                    if (roomPresenter.getCurrentUser().getMedal_image_urls() != null && roomPresenter.getCurrentUser().getMedal_image_urls().size() > 0) {
                        simpleLiveMsg.setMedal_image_urls(roomPresenter.getCurrentUser().getMedal_image_urls());
                    } else if (!TextUtils.isEmpty(roomPresenter.getCurrentUser().getMedal_image_url())) {
                        simpleLiveMsg.setMedal_image_url(roomPresenter.getCurrentUser().getMedal_image_url());
                    }

                    simpleLiveMsg.setLiveMsg(simpleLiveMsgAgora.content);
                    if (!TextUtils.isEmpty(roomPresenter.getCurrentUser().getSegment())) {
                        simpleLiveMsg.setSegment(roomPresenter.getCurrentUser().getSegment());
                    }
                    if (!TextUtils.isEmpty(roomPresenter.getCurrentUser().getSegment_image_small_url())) {
                        simpleLiveMsg.setSegment_image_small_url(roomPresenter.getCurrentUser().getSegment_image_small_url());
                    }

                    // 气泡色值
                    String colorValue = KeyValueStore.getString(MKConst.ROOM_AIR_BUTTLE_COLOR + roomPresenter.getCurrentUser().getId() + liveRoomInfoP.getId());
                    if(!TextUtils.isEmpty(colorValue)){
                        simpleLiveMsg.setAir_bubble_color(colorValue);
                    }

                    // 粉丝团信息
                    String fansDetails = KeyValueStore.getString(MKConst.ROOM_FANS_DETAILS + roomPresenter.getCurrentUser().getId() + liveRoomInfoP.getId());
                    if(!TextUtils.isEmpty(fansDetails)){
                        RoomFansDetailsP mFansDetails = null;
                        try {
                            mFansDetails = new Gson().fromJson(fansDetails, RoomFansDetailsP.class);
                        } catch (Exception toJson){
                        }
                        if(mFansDetails != null) {
                            simpleLiveMsg.setFans_level(mFansDetails.getLevel());
                            simpleLiveMsg.setCard_name(mFansDetails.getCard_name());
                        }
                    }

                    simpleLiveMsgAgora.seatInfo = simpleLiveMsg;
                    simpleLiveMsgAgora.room_id = roomPresenter.getRoomId();
                    simpleLiveMsgAgora.msg_id = (liveRoomInfoP.getHot_words().get(position).getId());
                    roomPresenter.sendChatMessage(simpleLiveMsgAgora, simpleLiveMsgAgora.content);
                }
            });
        }

    }
    /**
     * Returns the UserForm this screen was opened with.
     */
    @Override
    public UserForm getUserForm() {
        return (UserForm) getParam();
    }
    /**
     * Announces a seat change without a service time.
     */
    @Override
    public void showSeatUser(LiveSeatB liveSeatB) {
        AgroaMsg message = new AgroaMsg();
        message.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        message.seatInfo = liveSeatB;
        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(message));
    }

    @Override
    public List<int[]> getSeatPositions() {
        return seatPositions;
    }

    private List<AnimPoint> menuItems;
    private RoomActionMenuDialog giftDialogA;
    /**
     * Builds the action menu dialog once; null items show as an empty menu.
     */
    @Override
    public void showMenuItems(List<MenuActionItemB> items) {
        if (giftDialogA == null) {
            giftDialogA = new RoomActionMenuDialog();
            giftDialogA.setOnMenuActionListener(new RoomActionMenuDialog.OnMenuActionListener() {
                @Override
                public void onMenuActionSelected(MenuActionItemB item) {
                    showMenuItem(item);
                }
            });
        }
        List<MenuActionItemB> resolvedItems = items != null ? items : new ArrayList<>();
        giftDialogA.setMenuItems(resolvedItems);
        if (!giftDialogA.isAdded() && !giftDialogA.isVisible() && !isFinishing()) {
            giftDialogA.show(getSupportFragmentManager(), "roomMenuDialog");
        }
    }
    /**
     * Routes a menu URL: share, more (the owner's or the visitors' menu), themes, music library,
     * user PK, managers, love-value mode, and any other URL through openUrl.
     */
    @Override
    public void showMenuItem(MenuActionItemB item) {
        if (item.getUrl().equals("app://rooms/share")) {
            if (shareDetails == null) {
                roomPresenter.loadRoomOnlineInfo();
            } else {
                showSharePopup();
            }

        } else if (item.getUrl().equals("app://rooms/more")) {
            if (roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId()) {
                if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getChannel_name())) {
                    showHostExitPopup();
                }
            } else {
                showExitPopup();
            }


        }
        // 主题
        if (item.getUrl().startsWith("app://room_themes")) {
            if (themeDialog == null) {
                roomPresenter.loadThemeEmoji(roomInfo.getId());
            } else {
                if (!isFinishing() && !themeDialog.isAdded()) {
                    themeDialog.show(getSupportFragmentManager(), "themeManageDialog");
                }
            }

        } else if (item.getUrl().startsWith("app://musics")) {
                // A non-owner on a seat whose mic is closed cannot open the music library.
                if (roomPresenter.getCurrentUser().getId() != roomPresenter.getTargetId()) {
                    for (LiveSeatB liveSeatB : seatList) {
                        if (liveSeatB.getUser_id() == roomPresenter.getCurrentUser().getId() && !liveSeatB.isMicrophone()) {
                            ToastUtil.show(this, "当前麦位处于禁麦状态，不能播放音乐", Toast.LENGTH_LONG);
                            return;
                        }
                    }
                }

            goTo(MusicLibraryActivity.class);

        }  else if (item.getUrl().startsWith("app://users/pk")) {
            hideLoading();

        } else if (item.getUrl().startsWith("app://rooms/managers")) {
            // 房间管理
            UserForm userForm = new UserForm();
            userForm.room_id = roomPresenter.getRoomId();
            goTo(RoomManagerActivity.class, userForm);

        } else if (item.getUrl().startsWith("app://rooms/set_love_value_status")) {
            // Turning love-value mode off (mode 1) first warns that every love value will be
            // cleared; turning it on needs no confirmation.
            if (seatAdapter.getMode() == 1) {
                DialogManager.getInstance().showCommonDialog(this, "", "关闭后将清空所有用户的爱意值", "", "", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        roomPresenter.loadRoomSummary();
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object object) {

                    }
                });
            } else {
                roomPresenter.loadRoomSummary();
            }


        } else {
            ControllerFacade.getAccountController().openUrl(item.getUrl());
        }
    }

    private View giftLayout;
    private int who;
    private ImageView playVideoButton;

    /**
     * Applies one seat update to seatList and derives the user's own seat, mic, role and bottom
     * bar. It is synchronized, so calls from different threads run one at a time. Updates with a
     * non-zero update time older than the stored seat's are dropped. With 1000 stored, an incoming
     * 900 is ignored, and an incoming 0 is always applied.
     */
    synchronized void handleSeatUpdate(AgroaMsg msg) {
        LiveSeatB changedSeat = msg.seatInfo;
        if (seatList.size() == 0)
            return;
        if (changedSeat == null)
            return;
        Iterator<LiveSeatB> seatIterator = seatList.iterator();
        while (seatIterator.hasNext()) {
            LiveSeatB seatB = seatIterator.next();
            if (seatB.getId() == changedSeat.getId()) {
                if (changedSeat.getLastUpdateSeatTime() != 0 && changedSeat.getLastUpdateSeatTime() < seatB.getLastUpdateSeatTime()) {
                    return;
                }
            }
        }

        LiveSeatDispatcher.getInstance().notifySeatChanged(changedSeat);

        boolean myFlag = false;
        int targetIndex = -1;
        int targetSeatIndex = 0;
        // Remembers the index of the changed seat and whether this user sat on it before the
        // change.
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getId() == changedSeat.getId()) {
                targetIndex = i;
                targetSeatIndex = seatList.get(i).getUser_id();
                if (targetSeatIndex == roomPresenter.getCurrentUser().getId()) {
                    myFlag = true;

                }
            }
        }
        // The incoming user is taken off any seat they held, so a move leaves no copy behind, and
        // their game timer is cancelled. When the incoming seat is empty (user id 0), every
        // already-empty seat matches and gets the same reset.
        for (int i = 0; i < seatList.size(); i++) {
            if (changedSeat.getUser_id() == seatList.get(i).getUser_id()) {
                seatList.get(i).setUser_id(0);
                seatList.get(i).setNickname("");

                if (countdownTasks != null && countdownTasks.get(seatList.get(i).getId()) != null) {
                    //取消计时
                    countdownTasks.get(seatList.get(i).getId()).cancel();
                    countdownTasks.remove(seatList.get(i).getId());
                }
                seatList.get(i).setCode("");

                seatAdapter.updateSeatGif(i, seatList.get(i));
                emojiPending = true;
            }
        }

        // The target seat's running game is stopped too, before the entry is replaced by the
        // incoming object.
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getId() == changedSeat.getId()) {
                seatList.get(i).setCode("");
                if (countdownTasks != null && countdownTasks.get(changedSeat.getId()) != null) {
                    //取消计时
                    countdownTasks.get(changedSeat.getId()).cancel();
                    countdownTasks.remove(changedSeat.getId());
                }
                seatAdapter.updateSeatGif(i, seatList.get(i));
                emojiPending = true;
                break;
            }
        }

        if (targetIndex != -1) {
            seatList.set(targetIndex, changedSeat);
            seatAdapter.notifyDataSetChanged();
        }

        if (!speakerOn) {
            syncRemoteAudioMute();
        }

        // RTC role used when the user ends up seatless. The branch that uses it is only reached
        // for non-owners, where it is 2.
        int seatIndex = 2;
        if (roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId()) {
            seatIndex = 1;
        }
        LiveSeatB userSeat = null;
        for (int j = 0; j < seatList.size(); j++) {
            if (seatList.get(j).getUser_id() == roomPresenter.getCurrentUser().getId()) {
                userSeat = seatList.get(j);
                closeImage.setVisibility(View.VISIBLE);
                break;
            }
        }
        if (changedSeat.getUser_id() == roomPresenter.getCurrentUser().getId()) {
            // A seat filled by the host asks the user to accept the invitation.
            if (changedSeat.isByHost()) {
                if (isFinishing()) {
                    return;
                }
                LiveSeatB s = new LiveSeatB();
                s.setByHost(false);
                s.setUser_id(changedSeat.getUser_id());
                s.setId(changedSeat.getId());
                showInviteOnSeatDialog(changedSeat);
            }
            // Music permission changes made by the host are announced with a toast and a role
            // broadcast.
            if (changedSeat.isMusicPowerByHost() && changedSeat.getUser_id() == roomPresenter.getCurrentUser().getId()) {
                if (changedSeat.isCan_play_music()) {
                    ToastUtil.showToast(ChatRoomActivity.this, "房主打开了该麦位音乐权限", Toast.LENGTH_LONG);
                    changeUserRole(UserRoleForm.STATE_OPEN_MUSIC_POWER);
                } else {
                    ToastUtil.showToast(ChatRoomActivity.this, "房主关闭了该麦位音乐权限", Toast.LENGTH_LONG);
                    changeUserRole(UserRoleForm.STATE_CLOSE_MUSIC_POWER);
                }
            }
            // The user is seated after the update: the seat is stored, and the user broadcasts
            // unless the host placed them. A host-placed seat with the mic allowed starts muted,
            // and that state is stored. Otherwise the stored per-room state is used, on by
            // default. A closed seat mic forces the mic off and disables the button.
            if (userSeat != null) {
                //上麦
                roomPresenter.getCurrentUser().setSeatId(userSeat.getId());
                micButton.setEnabled(userSeat.isMicrophone());
                FRuntimeData.getInstance().setCurrentSeat(userSeat);
                if (!userSeat.isByHost()) {
                    AgoraHelper.getInstance().changeClientRole(1);
                }
                if (userSeat.isMicrophone()) {
                    if (userSeat.isByHost()) {
                        setMicState(false, true);
                    } else {
                        if (FRuntimeData.getInstance().getMapMic().indexOfKey(roomInfo.getId()) >= 0) {
                            Boolean isOpenMic = FRuntimeData.getInstance().getMapMic().get(roomInfo.getId(), false);
                            setMicState(isOpenMic, false);
                        } else {
                            setMicState(true, false);
                        }
                    }
                    micButton.setEnabled(true);
                } else {
                    setMicState(false, false);
                    micButton.setEnabled(false);
                }

                if (!userSeat.isMicrophone()) {
                    changeUserRole(UserRoleForm.STATE_MUTE_MIC);
                } else if (userSeat.isMicrophone() && userSeat.isCan_play_music()) {
                    changeUserRole(UserRoleForm.STATE_OPEN_MIC);
                }

                closeImage.setVisibility(View.VISIBLE);
                refreshBottomBar();
            }
        } else {
            // The user is not seated and is not the owner: the seat is reset, the role switches to
            // audience, the mic is turned off and the emoji button is hidden. The set-to-audience
            // toast appears only when the host emptied the user's own seat and left it open
            // (status 1).
            if (userSeat == null && roomPresenter.getCurrentUser().getId() != roomPresenter.getTargetId()) {
                //下麦
                micButton.setEnabled(false);
                roomPresenter.getCurrentUser().setSeatId(0);
                FRuntimeData.getInstance().setCurrentSeat(null);
                AgoraHelper.getInstance().changeClientRole(seatIndex);
                setMicState(false, false);
                closeImage.setVisibility(View.INVISIBLE);
                refreshBottomBar();

                if (changedSeat.getUser_id() == 0 && changedSeat.isByHost() && myFlag && changedSeat.getStatus() == 1) {
                    ToastUtil.showToast(ChatRoomActivity.this, "你被设为旁听", Toast.LENGTH_LONG);
                    changeUserRole(UserRoleForm.STATE_LEAVE_SEAT);
                } else {
                    changeUserRole(UserRoleForm.STATE_SEAT_CLOSE);

                }
            }
        }
        // A positive service time moves the stale-message cutoff forward.
        long service_time = msg.service_time;
        if (service_time > 0) {
            this.serviceStartTime = service_time;
        }

    }

    /**
     * Finds the views and builds the helpers. The presenter, the lists and the queues are created
     * here, before the handler message that builds the adapters and loads the room.
     */
    void initView() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        roomPresenter = new LiveRoomPresenter(this);
        imageLoader = new ImageLoader(0);
        svgaImageView = findViewById(R.id.imgView_SVGA);
        svgaImageView.setLoops(1);
        // When an SVGA gift ends, the gift worker may continue and the car banner slides away.
        svgaCallback = new SVGACallback() {
            @Override
            public void onFinished() {
                Logger.debugTag("", "");
                gifWaiting = false;
                if (carInfoView.getVisibility() == View.VISIBLE) {
                    hideNoticeBanner();
                }
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        };
        svgaImageView.setCallback(svgaCallback);
        bgLottieView = findViewById(R.id.mlottiebg);
        hotWordRecycler = findViewById(R.id.recycle_hotword);
        closeHotWordView = findViewById(R.id.img_close_hotword);
        musicView = findViewById(R.id.music_pop_view);
        gridView = findViewById(R.id.mgridview);
        audienceListView = findViewById(R.id.listview_danmu);
        anchorImage = findViewById(R.id.img_giftview);
        container = seatContainer = (ViewGroup) findViewById(R.id.giftgroupview);
        chatButton = findViewById(R.id.imgb_chat);
        avatarView = findViewById(R.id.imgb_speaker);
        micButton = findViewById(R.id.imgb_mic);
        bgImage = findViewById(R.id.img_room_gift);
        eggImage = findViewById(R.id.imgView_egg);
        backgroundImage = findViewById(R.id.img_live_top_right);

        roomNameView = findViewById(R.id.tv_liveroom_name);
        onlineCountText = findViewById(R.id.tv_liveroom_usernum);
        avatarView3 = findViewById(R.id.img_host_avatar);
        hostNameView = findViewById(R.id.tv_host_name);
        giftBannerView = findViewById(R.id.layout_gift_show);
        errorText = (TextView) findViewById(R.id.tv_showgiftinfo);
        giftCountText = (TextView) findViewById(R.id.tv_giftnum);
        topicView = findViewById(R.id.tv_topic);
        topicLayout2 = findViewById(R.id.layout_topic);
        followButtonView = findViewById(R.id.tv_topic_content);
        adminTag = findViewById(R.id.img_copy_topic);
        followHostView = findViewById(R.id.tv_follow_host);
        countText = findViewById(R.id.tv_edit_room);
        followIcon = findViewById(R.id.img_room_followed);
        contributionListView = findViewById(R.id.view_contribution_list);
        contributionListView.setVisibility(View.INVISIBLE);
        AppUtils.initScreenSize(this);
        rocketView = (RocketView) findViewById(R.id.rocketView);
        rocketView.setRocketListener(this);
        new ArrayList<>();

        effectGifView = findViewById(R.id.img_host_emoji);

        closeImage = findViewById(R.id.icon_emoji);
        gameIconView = findViewById(R.id.img_game_launched);
        callOrderButton = findViewById(R.id.icon_more);

        backgroundView = findViewById(R.id.layout_total_view);

        // Result images for each game, indexed by the game's random number.
        moraIds = AppUtils.getResourceIds(this, R.array.arrays_mora);
        diceIds = AppUtils.getResourceIds(this, R.array.arrays_dice);
        pumpingResIds = AppUtils.getResourceIds(this, R.array.arrays_sequence);
        coinIds = AppUtils.getResourceIds(this, R.array.arrays_conis);

        spreadView = (SpreadView) findViewById(R.id.view_voice_border);
        gifView = (GifImageView) findViewById(R.id.img_host_ornament);

        carInfoView = findViewById(R.id.tv_user_with_car_info);

        redPacketView = findViewById(R.id.layout_redpack_view);
        redPacketCountText = findViewById(R.id.txt_redpack_num);
        pkPresenter = new PkPanelView(this, this);
        // PK controller callbacks. Reset clears the presenter's PK. Left vote enters the other
        // room for anyone except user role 5. Right vote, for roles 5 and 10, confirms a surrender
        // with a 30-minute lockout before calling loadPkResult. The mic toggle is passed on for
        // roles 5 and 10.
        giftPanelPresenter = new PkController(this, new PkController.PkCallback() {
            @Override
            public void onReset() {
                roomPresenter.setPkDetails(null);

            }

            @Override
            public void onLeftVote(int room_id) {
                if (roomInfo.getUser_role() != 5) {
                    UserForm form = new UserForm();
                    form.room_id = room_id;
                    ControllerFacade.getAccountController().enterLiveRoom(ChatRoomActivity.this, form);
                }
            }

            @Override
            public void onRightVote(int room_id) {
                if (roomInfo.getUser_role() == 5
                        || roomInfo.getUser_role() == 10) {
                    DialogManager.getInstance().showCommonDialog(ChatRoomActivity.this, "", "主动投降后的30分钟内,不可以再参与PK,请谨慎选择！", "", "", new DialogManager.DialogActionListener() {
                        @Override
                        public void sureListener() {
                            roomPresenter.loadPkResult(room_id);

                        }

                        @Override
                        public void cancleListener() {

                        }

                        @Override
                        public void customListener(Object t) {

                        }
                    });
                }
            }

            @Override
            public void toggleMic(int room_id, int type, DataCallback<Boolean> callback) {
                if (roomInfo.getUser_role() == 5
                        || roomInfo.getUser_role() == 10) {
                    roomPresenter.confirmPkRequest(room_id, type, callback);
                }

            }

        });
        // From here on, the seat list, the message list and both gift queues exist; the worker and
        // the enqueue methods expect them.
        seatList = new ArrayList<>();
        audienceSeatList = new ArrayList<>();
        giftQueue = new LinkedList<>();
        pendingGiftQueue = new LinkedList<>();

        bannerView = findViewById(R.id.layout_room_banner);
        familyRankView = findViewById(R.id.familyRankView);
        fansWinnerView = findViewById(R.id.fans_winner_view);
        LinearLayout ll_gift = findViewById(R.id.ll_gift_parent);
        // Combo gift animations use two stacked slots in ll_gift_parent.
        giftControl = new GiftControl(ChatRoomActivity.this);
        giftControl.setGiftLayout(ll_gift, 2).setHideMode(false).setCustomAnim(new GiftAnimation());
        addViewAction();

    }

    void showRedpackView() {
        if (redPacketView != null) {
            redPacketView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns a rocket launch into a normal queued gift; without an SVGA URL nothing happens. The
     * SVGA file name is the text after the last slash, so a/b/boom.svga gives boom.svga. The gift
     * expires after 24 hours (86400000 ms) and uses -1 as sender and receiver.
     */
    @Override
    public void onRocketFire(Blasting_gift blastingGift) {
        if (blastingGift == null)
            return;
        if (TextUtils.isEmpty(blastingGift.svga_image_url)) {
            return;
        }
        GiftNotifyB gift = new GiftNotifyB();
        gift.setName("");
        gift.setRender_type("");
        gift.setRender_type(blastingGift.render_type);
        gift.setNum(1);
        gift.setShow_rank(blastingGift.show_rank);
        gift.setImage_url("");
        gift.setSvga_image_url(blastingGift.svga_image_url);
        int slashIndex = blastingGift.svga_image_url.lastIndexOf("/");
        if (slashIndex < 0) {
            Logger.debugTag("", "" + blastingGift.svga_image_url);
        } else {
            char[] chars = blastingGift.svga_image_url.toCharArray();
            String path = String.copyValueOf(chars, slashIndex + 1, chars.length - slashIndex - 1);
            gift.setSvga_image_name(path);
            Logger.debugTag("", "" + path);
        }
        gift.setImage_big_url("");
        gift.setUser_id(-1);
        gift.setUser_nickname("");
        gift.setSender_id(-1);
        gift.setSender_nickname("");
        gift.setExpire_time(System.currentTimeMillis() + 86400000);
        gift.setReceiver_nickname("");
        gift.setTimer(System.currentTimeMillis());
        gift.setUser_nickname("");
        rocketView.setVisibility(View.VISIBLE);
        enqueueGift(gift);
    }
    private ImageView roomIconView;

    /**
     * Stores a started user PK. expire_at is in seconds: now plus expire_time, so 1000 s plus 300
     * gives 1300. The starter's own room info records the PK, an error text becomes a row, and
     * another row names the starter (the owner or a user) and both sides.
     */
    @Override
    public void handlePkAction(PkActionInfoP data) {
        data.setExpire_at((int) (System.currentTimeMillis() / 1000L) + data.getExpire_time());
        data.actionType = 1;
        LiveSeatB seat = new LiveSeatB();
        seat.setMsgType(4);
        if (roomPresenter.getCurrentUser().getId() == data.getUser_id()) {
            data.ishost = true;
            roomInfo.setPk_history(data);
        }
        if (!TextUtils.isEmpty(data.getResult())) {
            showPkError(data.getResult());
        }
        if (data.getLeft_pk_user() != null && data.getRight_pk_user() != null) {
            if (data.getUser_id() == roomPresenter.getTargetId()) {
                seat.setLiveMsg("房主发起了" + data.getLeft_pk_user().getNickname() + "和" + data.getRight_pk_user().getNickname() + "的PK");
            } else {
                seat.setLiveMsg(data.getUser_nickname() + "发起了" + data.getLeft_pk_user().getNickname() + "和" + data.getRight_pk_user().getNickname() + "的PK");
            }
            AgChannelMsgManager.getInstance().addTopicMsg(seat);
            updateSeatInfo2(seat);
        }
        this.pkActionInfo = data;
        data.getLeft_pk_user().setScore(data.getLeft_pk_user().getScore());
        pkActionInfo.getRight_pk_user().setScore(data.getRight_pk_user().getScore());
        pkPresenter.updatePk(data);
    }

    /**
     * A value of 1 opens the fans task dialog, whose tasks route to chat, gift or share. Any other
     * value opens the gift panel, unless the panel is missing or already visible. The chat input
     * is dismissed first.
     */
    @Override
    public void onBubbleSelected(int random) {
        Fragment container;

        if (chatPresenter != null) {
            chatPresenter.dismiss();
        }
        if (random == 1) {
            if (dialogHelper == null) {
                dialogHelper = new FansTaskDialog();
                dialogHelper.setListener(new FansTaskDialog.TaskActionListener() {
                    @Override
                    public void onAction(String taskType) {
                        dialogHelper.dismiss();
                        if (taskType.isEmpty())
                            return;
                        switch (taskType) {
                            case "chat":
                                chatButton.performClick();
                                break;
                            case "gift":
                                bgImage.performClick();
                                break;
                            case "share":
                                if (shareDetails == null) {
                                    roomPresenter.loadRoomOnlineInfo();
                                    return;
                                }
                                showSharePopup();
                                break;
                            case "watch":
                                break;
                        }
                    }
                });
                container = dialogHelper;
            } else {
                container = dialogHelper;
            }
        } else if (giftDialog == null || giftDialog.isVisible()) {
            container = null;
        } else {
            bgImage.performClick();
            return;
        }
        if (container != null) {
            if (container.isVisible() || container.isAdded()) {
                return;
            }
            dialogHelper.show(getSupportFragmentManager(), "mFansTaskFragment");
        }
    }

    /**
     * emojiPending is cleared only after a successful send. A null emoji leaves it set and shows a
     * network toast.
     */
    @Override
    public void showEmojiMessage(EmojiB emoji, String emojiName) {
        emojiPending = true;
        if (emoji == null) {
            showToast("请检查网络是否可用");
            return;
        }
        effectManager.sendEmojiWithRandom(emoji,emojiName);
        emojiPending = false;
        MobclickAgent.onEvent(getActivity(), "10009", new HashMap());
    }

    /**
     * Leaves the room, clearing shared state in order: the float window, the RTC channel, an exit
     * report unless returnSeat, the current seat and room id, and the message and gift history.
     * Then it stops the gift worker, music, audio and the handler, and releases resources.
     * BaseAppContext.X86 delays finish by 1 s.
     */
    public void exitRoom2(boolean returnSeat) {
        Logger.infoTag("ChatRoom", "exitRoom()");
        FRuntimeData.getInstance().setFloatUserForm(null);
        ControllerFacade.getAccountController().onOpenRoom(null);
        AgoraHelper.getInstance().leaveChannel();

        // The exit is reported to the server (loadMicOrder) unless returnSeat is true.
        if (!returnSeat) {
            roomPresenter.loadMicOrder();
        }
        FRuntimeData.getInstance().setCurrentSeat(null);
        FRuntimeData.getInstance().setCurrentRoomId(0);
        AgChannelMsgManager.getInstance().setRoomId(0);
        AgChannelMsgManager.getInstance().clearTopicMsg();
        AgChannelMsgManager.getInstance().clearGiftMsg();
        stopGiftThread();
        MusicPlayer.getInstance().stop();
        roomPresenter.stopAudioPlay();
        roomPresenter.unregisterAgoraHandler();
        releaseResources();
        if (BaseAppContext.X86) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000L);
        } else {
            finish();
        }
    }

    /**
     * A user left. seatNumber is compared with the owner id and counted like a user id. If the
     * owner left, visitors see the host-left icon. The online count then drops with the same
     * once-per-user rule as the LEAVEROOM branch.
     */
    @Override
    public void setCurrentSeat2(int seatNumber) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seatNumber == roomPresenter.getTargetId()) {
                    if (roomPresenter.getTargetId() != roomPresenter.getCurrentUser().getId()) {
                        avatarView3.setImageResource(R.drawable.icon_host_leave_room);
                        gifView.setVisibility(View.INVISIBLE);
                    }
                }
                if (enteredUserIds != null && enteredUserIds.contains(seatNumber) && userCount > 1) {
                    enteredUserIds.remove(seatNumber);
                    userCount--;
                    onlineCountText.setText(String.valueOf(userCount));
                } else if (userCount > 1 && null != contributorMap) {
                    if (contributorMap.get(seatNumber) > 0) {
                        contributorMap.delete(seatNumber);
                    } else {
                        contributorMap.put(seatNumber, seatNumber);
                        userCount--;
                    }
                    onlineCountText.setText(String.valueOf(userCount));
                }
                for (int i = 0; i < seatList.size(); i++) {
                    if (seatList.get(i).getId() == seatNumber) {
                        if (gridView != null) {
                            View seatView = gridView.getChildAt(i);
                            if (seatView != null) {
                                View spreadView = seatView.findViewById(R.id.view_voice_border);

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Request 10086 returns a gift bought in the store; its sender and receiver positions are
     * filled and it is sent to the room as a GIFT message. A non-OK result for request 200 leaves
     * the room when WidgetManager.isAllowed is true. Every result also goes to ThirdManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                GiftNotifyB giftNotifyB =
                        (GiftNotifyB) data.getSerializableExtra("data");
                AgroaMsg agroaMsg = new AgroaMsg();
                agroaMsg.action = AgroaMsg.ActionType.GIFT.getVelue();

                giftNotifyB.setSend_position(getSeatPosition(giftNotifyB.getSender_id()));
                giftNotifyB.setReceive_position(getSeatPosition(giftNotifyB.getUser_id()));

                agroaMsg.gift = giftNotifyB;

                AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(agroaMsg));
            }
        } else if (requestCode == 200) {
            if (WidgetManager.getInstance().isAllowed(this)) {
                onBackPressed();
                roomPresenter.unregisterAgoraHandler();
                finish();
            }
        }
        ThirdManager.getInstance().LoginResult(this, requestCode, resultCode, data);
    }

    /**
     * Starts the gift worker, asks for microphone permission from API 23 on, and starts the notice
     * loop.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        startGiftThread();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        10000);
            }
        }
        // Shows queued room notices one at a time, each for its own duration (8 s by default)
        noticeRunnable = new Runnable() {
            @Override
            public void run() {
                RoomNotice notice = null;
                if (noticeQueue != null && noticeQueue.size() > 0) {
                    notice = noticeQueue.removeFirst();

                    showRoomNotice(notice);
                }
                // Each run reposts itself after the shown notice's expire_time in seconds, so 5
                // gives 5000 ms.
                handler.postDelayed(this, null == notice || notice.expire_time == 0 ? 8000 : notice.expire_time * 1000);
            }
        };
        handler.post(noticeRunnable);
    }

    /**
     * Runs on the UI thread. Seated remote speakers above volume 20 get a ripple on their seat.
     * The local user's voice (uid 0, above 5) ripples the host area for the owner, or the user's
     * own seat otherwise. The owner's voice ripples the host area. Any speaker not on a seat
     * triggers checkPkRequest.
     */
    @Override
    public void onAudioVolumeIndication(final List<IRtcEngineEventHandler.AudioVolumeInfo> speakers) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                giftPanelPresenter.onAudioVolume(speakers);

                for (int i = 0; i < seatList.size(); i++) {
                    for (int j = 0; j < speakers.size(); j++) {
                        View seatView = gridView.getChildAt(i);
                        if (seatView != null) {
                            SpreadView spreadViewNow = seatView.findViewById(R.id.view_voice_border);

                            if (seatList.get(i).getUser_id() != 0 && seatList.get(i).getUser_id() == speakers.get(j).uid && speakers.get(j).volume > 20) {
                                spreadViewNow.start();
                            }
                        }
                    }
                }


                for (IRtcEngineEventHandler.AudioVolumeInfo info : speakers) {
                    Logger.debugTag("onAudioVolumeIndication", "uid=" + info.uid + " volume==" + info.volume);
                    if (info.uid == 0 && info.volume > 5) {
                        if (roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId()) {
                            spreadView.start();
                        } else {
                            for (int i = 0; i < seatList.size(); i++) {
                                if (seatList.get(i).getUser_id() == roomPresenter.getCurrentUser().getId()) {
                                    View seatView = gridView.getChildAt(i);
                                    if (seatView != null) {
                                        SpreadView spreadViewNow = seatView.findViewById(R.id.view_voice_border);
                                        spreadViewNow.start();
                                    }
                                }

                            }

                        }
                    } else if (info.uid == roomPresenter.getTargetId() && info.volume > 5) {
                        spreadView.start();
                    }
                    if (info.uid != 0 && !isUserOnSeat(info.uid)) {
                        roomPresenter.checkPkRequest(info.uid, 0);
                    }
                }
            }
        });
    }

    /**
     * Back asks the presenter for loadRoomTopic and releases resources before the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        roomPresenter.loadRoomTopic();
        releaseResources();
        super.onBackPressed();
    }

    /**
     * Routes clicks by view id. Topic edits are owner-only, and visitors can view or copy the
     * topic. The mic button passes isBlocked and the speaker button passes speakerOn, which makes
     * each a toggle. The gift button opens the panel with fresh targets.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_topic) {
            if (roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId()) {
                UserForm userForm;
                userForm = new UserForm();
                userForm.channel_name = roomPresenter.getChannelName();
                userForm.room_id = roomPresenter.getRoomId();
                goTo(TopicSettingActivity.class, userForm);
            }
        } else if (v.getId() == R.id.tv_topic_content) {
            if (roomPresenter.getTargetId() != roomPresenter.getCurrentUser().getId()) {
                roomPresenter.loadTopicDetails(roomPresenter.getRoomId());
            }
        } else if (v.getId() == R.id.img_copy_topic) {
            if (roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId()) {
                UserForm form = new UserForm();
                form.room_id = roomPresenter.getRoomId();
                form.channel_name = roomPresenter.getChannelName();
                goTo(TopicSettingActivity.class, form);
            } else {
                if (clipboardManager != null && !TextUtils.isEmpty(topicView.getText().toString())) {
                    ClipData clip =
                            ClipData.newPlainText(null, topicView.getText().toString());
                    clipboardManager.setPrimaryClip(clip);
                    showToast("复制成功");
                }
            }
        } else if (v.getId() == R.id.img_live_top_left) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_edit_room) {
            showRoomEditDialog();
        } else if (v.getId() == R.id.img_live_top_right) {
            roomPresenter.loadRoomList();
        } else if (v.getId() == R.id.img_room_followed) {
            showInputDialog();
        } else if (v.getId() == R.id.img_room_gift) {
            if (!giftDialog.isAdded() && !isFinishing()) {
                giftDialog.show(getSupportFragmentManager(), "giftdialog");
                giftDialog.setSeats(buildGiftTargets());
            }
        } else if (v.getId() == R.id.imgView_egg) {
            new EggTreeDialog(this, giftDialog).show2();
        } else if (v.getId() == R.id.imgb_speaker) {
            setSpeakerState(speakerOn);
        } else if (v.getId() == R.id.imgb_mic) {
            setMicState(isBlocked, true);
        } else if (v.getId() == R.id.imgb_chat) {
            showInputDialog();
        } else if (v.getId() == R.id.tv_liveroom_usernum) {
            UserForm form = new UserForm();
            form.user_id = roomPresenter.getCurrentUser().getId();
            form.room_src = 0;
            form.room_id = roomPresenter.getRoomId();
            goTo(RoomUserListActivity.class, form);
        } else if (v.getId() == R.id.img_host_avatar) {
            roomPresenter.loadUserDetail(roomInfo.getUser_id());
        } else if (v.getId() == R.id.icon_more) {
            roomPresenter.loadMenuConfig();
        } else if (v.getId() == R.id.icon_emoji) {
            if (emojiDialog == null) {
                roomPresenter.refreshEmoji();
            } else if (!emojiDialog.isAdded() && !emojiDialog.isVisible() && !isFinishing()) {
                emojiDialog.show(getSupportFragmentManager(), "emojiDialog");
            }
        } else if (v.getId() == R.id.layout_total_view) {
        } else if (v.getId() == R.id.icon_share) {
            if (shareDetails == null) {
                roomPresenter.loadRoomOnlineInfo();
            } else
                showSharePopup();
        } else if (v == giftBannerView) {
            UserForm form = new UserForm();
            form.room_id = roomPresenter.getRoomId();
            goTo(RoomGiftActivity.class, form);
        } else if (v.getId() == R.id.view_contribution_list) {
            roomPresenter.openWealthRank();
        } else if (v.getId() == R.id.img_game_launched) {
            // The game icon opens the saved link. The first-recharge link loads the offer instead
            // of opening a page.
            if (!TextUtils.isEmpty(channelName)) {
                if (channelName.startsWith("app://rooms/first_recharge")) {
                    roomPresenter.loadFirstRecharge(roomInfo.getId() + "");
                } else {
                    ControllerFacade.getAccountController().openUrl(channelName);
                }
            }
        } else if (v.getId() == R.id.layout_redpack_view) {
            if (redPacket != null && !TextUtils.isEmpty(redPacket.client_url)) {
                ControllerFacade.getAccountController().openUrl(redPacket.client_url);
            }
        } else if (v.getId() == R.id.tv_follow_host) {
            roomPresenter.followHost();
        } else if (v.getId() == R.id.img_close_hotword) {
            hotWordRecycler.setVisibility(View.GONE);
            closeHotWordView.setVisibility(View.GONE);
        }
    }

    private boolean audioReady;
    private UserCardDialog2 giftBannerPresenter;
    private int disconnectTime;
    private ImageView menuButton;
    private View overlayView;

    /**
     * Keep-screen-on is set before the content. initRoomComponents must run after setContentView,
     * because initView looks up views.
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_chatroom);
        initRoomComponents();

        ImmersionBar.with(this)
                .titleBar(findViewById(R.id.view_top_line), false)
                .transparentStatusBar()
                .navigationBarColor(R.color.charcoalColor)
                .init();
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
     * Stops the PK timers, the self-reposting notice runnable, the auto-hide timer and the gift
     * worker, dismisses a showing topic popup and releases the broadcast receiver and the music
     * listener, so none of them run or stay attached after the window is gone.
     */
    @Override
    protected void onDestroy() {
        Logger.debug("XX", "moveTaskToBack:onDestroy");
        super.onDestroy();
        if (pkPresenter != null)
            pkPresenter.cancelTimers();
        if (handler != null)
            handler.removeCallbacks(noticeRunnable);
        if (this.autoHideTimer != null)
            this.autoHideTimer.cancel();
        if (this.topicPopup != null && this.topicPopup.isShowing()) {
            this.topicPopup.dismiss();
        }
        stopGiftThread();
        if (localReceiver != null) {
            chatClient.unregisterReceiver(localReceiver);
            localReceiver = null;
        }
        MusicPlayer.getInstance().removeListener(this);
    }

    /**
     * Back is consumed here and always goes through onBackPressed.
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

    /**
     * Returning to the screen refreshes the diamond count in the gift dialog.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        roomPresenter.loadUserInfo(new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                if (object != null) {
                    if (giftDialog != null) {
                        giftDialog.setDiamondCount(object.getDiamond());
                    }
                }
            }
        });
    }

    @Override
    public void setRoomMode(int roomMode) {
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
     * When the channel matches, the owner refreshes the avatar and broadcasts. After a room
     * switch, seated users with an open mic are unmuted. The stored speaker state is reapplied
     * either way.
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
                if (currentRoomId != FRuntimeData.getInstance().getCurrentRoomId()) {
                    if (seatList != null) {
                        for (LiveSeatB seatB : seatList) {
                            if (seatB.getUser_id() > 0 && seatB.isMicrophone()) {
                                AgoraHelper.getInstance().muteRemoteAudioIfReady(seatB.getUser_id(), false);
                            }
                        }
                    }
                }
                speakerOn = FRuntimeData.getInstance().isSpeakerState();
                setSpeakerState(speakerOn);
            }
        });
    }

    /**
     * Opens another user's card. The user's own seat and ids of 1 or lower are ignored.
     */
    @Override
    public void updateSeatInfo(LiveSeatB liveSeatB) {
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
     * Repeats the last gift for the continue button. A URI ending in backpack marks it as a
     * backpack gift. One receiver uses sendGiftToUser with the id parsed as an int, and several
     * use sendBackpackGiftToAll.
     */
    @Override
    public void onContinue(String uri) {
        if (roomPresenter.getContinueGift() != null) {
            ContinueGiftB continueGift = roomPresenter.getContinueGift();
            if (uri != null && uri.endsWith("backpack")) {
                BaseController.getAppController().putTempData("gift_type", "backpack");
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
     * Gift panel with this seat as the only target, already selected.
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

    /**
     * Errors also switch the follow text to the followed icon.
     */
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

    /**
     * User card, built once. Gift opens a single-target panel. Manage opens the host sheet at the
     * seat position for a seated user, or at position 10 with the chat-mute buttons for a seatless
     * one.
     */
    @Override
    public void showUserDetail(UserDetailP userDetailP) {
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
                    if (liveSeatB.getId() > 0) {
                        int seatIndex = getSeatPosition(liveSeatB.getUser_id());
                        showHostPopup(false, seatIndex, true);
                    } else {
                        showHostPopup(true, 10, true);
                    }
                }
            });
        }
        giftBannerPresenter.setMode(roomInfo.getUser_role());
        giftBannerPresenter.setUser(userDetailP);

        if (!giftBannerPresenter.isAdded() && !giftBannerPresenter.isVisible() && !isFinishing()) {
            giftBannerPresenter.show(getSupportFragmentManager(), "user_card");
        }
    }

    @Override
    public void showBlackList(List<String> blackLists) {

    }

    /**
     * Slide-in from 1100 px right in 200 ms, and slide-out to 1100 px left in 200 ms after a 1600
     * ms delay.
     */
    void initSlideAnimators() {
        lightInAnimator = ObjectAnimator.ofFloat(controlsView, "translationX", 1100f, 0f);
        lightInAnimator.setDuration(200);
        hideAnimator = ObjectAnimator.ofFloat(controlsView, "translationX", 0f, -1100f);
        hideAnimator.setDuration(200);
        hideAnimator.setStartDelay(1600);

    }

    void showRankNotice(RankNoticeB.ContentInfo contentInfo, String action) {
        if (contentInfo != null && !TextUtils.isEmpty(action))
            familyRankView.setContent(contentInfo, action);
    }

    /**
     * Emoji picker. Only emojis with a positive id are sent. Game codes go to the presenter, and
     * other emojis go to effectManager directly.
     */
    @Override
    public void showEmojis(List<EmojiB> emojis) {
        if (emojiDialog == null) {
            emojiDialog = new EmojiDialog();
        }
        emojiDialog.setEmojis(emojis);
        emojiDialog.setOnEmojiSelectedListener(new EmojiDialog.OnEmojiSelectedListener() {
            @Override
            public void onEmojiSelected(EmojiB emoji) {
                if (emoji.getId() > 0) {
                    // Game emojis are handled by the presenter, the rest are sent as plain emojis
                    if (emoji.getCode().equals(SLOT_MACHINE) || emoji.getCode().equals(MORA) || emoji.getCode().equals(DICE) ||
                            emoji.getCode().equals(FLIP_COIN) || emoji.getCode().equals(PUMPING_NUMBER)) {
                        roomPresenter.sendEmoji(emoji);
                        emojiPending = false;
                    } else {
                        effectManager.sendEmoji(emoji);
                        emojiPending = false;
                        MobclickAgent.onEvent(getActivity(), "10009", new HashMap<String, String>());
                    }
                }
            }
        });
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

    /**
     * Seat game started from the seat adapter, only while this activity is on top. The number
     * draw's animation is also the default for unknown codes.
     */
    @Override
    public void animateSeat(int rawId, LiveSeatB liveSeatB, ImageView imageView, ImageView[] multiplyImages, int[] dices) {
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
            startSeatGame(rawId, numberId, imageView, liveSeatB, multiplyImages, dices);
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

    /**
     * Ion effect position up spreads from the room name, down bursts at the bottom, and any other
     * value rotates at the center.
     */
    public void showIonEffect(GiftNotifyB ion) {
        String position = ion.getIon_effects_position();
        switch (position) {
            case "up":
                particleView.playSpreadEffect(roomNameView, ion.getImage_small_url(), ion.getIon_effects_num());
                break;
            default:
                particleView.playRotateEffect(findViewById(R.id.view_particle_center), ion.getImage_small_url(), ion.getIon_effects_num());
                break;
            case "down":
                particleView.playBurstEffect(findViewById(R.id.view_particle_bottom), ion.getImage_small_url(), ion.getIon_effects_num());
                break;
        }
    }


    /**
     * Handler bound to this activity through a weak reference. Message 450 builds the seat and
     * message adapters and loads the room, and 451 is ignored.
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

    /**
     * Network receiver. A drop records the time and pauses music. On reconnect, a not-ready RTC
     * helper gets its ids again. If the drop lasted more than 35 s (down at 100 s and back at 140
     * s gives 40), the engine is recreated and the timeout dialog follows 2 s later. Otherwise the
     * reference time is reset.
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction() == null || !intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }

            if (!ScreenUtil.isNetworkAvailable(context)) {
                gifLoading = true;
                disconnectTime = (int) (System.currentTimeMillis() / 1000);
                showToast("网络已断开，请重新连接网络");
                MusicPlayer.getInstance().pause();
            } else {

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
    private ImageView iconImageView;
    private ImageView coverImageView;
    private ImageView badgeImageView;
    private TextView titleTextView;

    /**
     * Local broadcast receiver. Websocket events for another room are ignored. Point-to-point
     * events apply on this device only. Room events are relayed into the channel as AgroaMsg JSON,
     * with MSG_FROM 1 and this user as receiver.
     */
    class ChatRoomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null == action) {
                return;
            }
            WebSocketMsgForm form = intent
                    .getParcelableExtra("parcel");
            if (form != null && form.room_id > 0 && form.room_id != roomPresenter.getRoomId()) {//是本房间才通知显示
                return;
            }
            // Profile edits update the user in the presenter and in the sender. For the owner they
            // also update the host avatar and the ornament, as GIF or still.
            if ("editProflie".equals(action)) {//修改个人资料;
                UserDetailP currentUser = ControllerFacade.getFansController().getCurrentUser();
                if (null == currentUser) {
                    return;
                }
                roomPresenter.setCurrentUser(currentUser);
                effectManager.setCurrentUser(currentUser);
                effectManager.getCurrentUser().setAvatar_small_url(currentUser.getAvatar_url());
                roomPresenter.getCurrentUser().setAvatar_url(currentUser.getAvatar_url());
                if (currentUser.getId() == roomPresenter.getTargetId()) {
                    roomPresenter.setLastSessionKey(currentUser.getAvatar_url());
                    imageLoader.displayImage(currentUser.getAvatar_url(), avatarView3,
                            com.app.chatroomwidget.R.drawable.img_load_default);
                    if (!TextUtils.isEmpty(currentUser.getOrnament_dynamic_image_url())) {
                        if (currentUser.getOrnament_dynamic_image_url().endsWith(".gif")) {
                            GifLoader.displayGif(currentUser.getOrnament_dynamic_image_url(), gifView);
                        } else {
                            imageLoader.displayPicture(currentUser.getOrnament_dynamic_image_url(), gifView);
                        }
                    }
                }
            } else if ("enterchatroom from chatroom".equals(action)) {
                // 已在房间内,不做处理;
            } else if ("action.finish.liveroom".equals(action)) {
                exitRoom2(false);
            } else if ("websocket game_start_or_over".equals(action)) {
                WebSocketMsgForm webForm = intent
                        .getParcelableExtra("parcel");
                if (null == webForm) {
                    return;
                }
                AgroaMsg agoraMsg = new AgroaMsg();
                agoraMsg.content = webForm.content;
                agoraMsg.reprotAction = webForm.action;
                agoraMsg.MSG_FROM = 1;//来自哪儿
                agoraMsg.webform_receive_uid = roomPresenter.getCurrentUser().getId();//接口收到人
                agoraMsg.type = webForm.type;
                agoraMsg.image_url = webForm.image_url;
                agoraMsg.client_url = webForm.client_url;
                agoraMsg.action = AgroaMsg.ActionType.GAMENOTICE.getVelue();
                AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(agoraMsg));

            } else if ("websocket exit_room".equals(action)) {
                // A websocket exit for another user is relayed as LEAVEROOM with content set, so
                // the leaver's client shows no kick toast. The id is also kept for the seat-update
                // report.
                WebSocketMsgForm webForm = intent
                        .getParcelableExtra("parcel");
                if (null == webForm) {
                    return;
                }
                pendingSeatIndex = webForm.user_id;
                AgroaMsg agoraMsg = new AgroaMsg();
                agoraMsg.reprotAction = webForm.action;
                agoraMsg.MSG_FROM = 1;//来自哪儿
                agoraMsg.webform_receive_uid = roomPresenter.getCurrentUser().getId();//接口收到人
                agoraMsg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
                agoraMsg.content = "异常退出";
                agoraMsg.user_id = pendingSeatIndex;
                agoraMsg.proxy_id = roomPresenter.getCurrentUser().getId();
                AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(agoraMsg));

            } else if ("continuous_send_gift_notice".equals(action)) {
                // Combo gift: copies the key, the replace key, the type and the combo range into
                // the gift and adds it to the combo animation.
                WebSocketMsgForm webForm = intent
                        .getParcelableExtra("parcel");
                if (webForm != null) {
                    GiftNotifyB simpleGiftAgoraInfoB = webForm.getGift();
                    if (simpleGiftAgoraInfoB == null) {
                        simpleGiftAgoraInfoB = new GiftNotifyB();
                    }
                    simpleGiftAgoraInfoB.setKey(webForm.getKey());// 设置单次送礼的key
                    simpleGiftAgoraInfoB.setReplace_key(webForm.getReplace_key());
                    if (!TextUtils.isEmpty(webForm.getReplace_key()))
                        Logger.debug("dev..replace_key==" + webForm.getReplace_key());

                    simpleGiftAgoraInfoB.setType(webForm.type);
                    if (webForm.getContinue_start_num() > 1) {
                        simpleGiftAgoraInfoB.setHitCombo(webForm.getContinue_start_num());
                    }
                    simpleGiftAgoraInfoB.setCurrentStart(true);
                    simpleGiftAgoraInfoB.setJumpCombo(webForm.getContinue_end_num());
                    simpleGiftAgoraInfoB.setContinue_end_num(webForm.getContinue_end_num());
                    simpleGiftAgoraInfoB.setContinue_start_num(webForm.getContinue_start_num());
                    Logger.debug("dev..gift double==" + new Gson().toJson(simpleGiftAgoraInfoB));
                    giftControl.addGift(simpleGiftAgoraInfoB);
                } else {
                    Logger.warnTag("XX", "连击动画:服务器数据有问题,form为null");
                }
            } else {
                WebSocketMsgForm webForm = intent
                        .getParcelableExtra("parcel");
                if (null == webForm || null == webForm.action) {
                    return;
                }
                Logger.infoTag("XX", "" + webForm.toString());
                switch (webForm.action) {
                    case "red_packet":
                        SimpleAgoraMsg agoraMsg2 = new SimpleAgoraMsg();
                        agoraMsg2.MSG_FROM = 1;//来自哪儿
                        agoraMsg2.reprotAction = webForm.action;
                        agoraMsg2.webform_receive_uid = roomPresenter.getCurrentUser().getId();//接口收到人
                        agoraMsg2.action = AgroaMsg.ActionType.RED_PACKET.getVelue();
                        agoraMsg2.red_packet = webForm.getRed_packet();
                        agoraMsg2.room_id = webForm.room_id;
                        //点对点的红包，不要发广播
                        if (webForm.getNotify_type() != null && webForm.getNotify_type().equals("ptp")) {
                            // Point-to-point red packets update only this device and return before
                            // anything is relayed.
                            Red_packet receivedPacket = agoraMsg2.red_packet;
                            if (receivedPacket != null && receivedPacket.num > 0) {
                                redPacket = receivedPacket;
                                showRedpackView();
                                redPacketCountText.setText(String.valueOf(receivedPacket.num));
                            } else {
                                redPacketView.setVisibility(View.GONE);
                            }
                            return;
                        }
                        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(agoraMsg2));
                        break;
                    case "boom_gift":
                        // Boom gifts for another room are dropped.
                        if (null != webForm.getBoom_gift() && null != roomPresenter && webForm.getBoom_gift().room_id != roomPresenter.getRoomId()) {//是本房间才通知显示;
                            Logger.warnTag("XX", "爆礼物不是本房间:" + webForm.getBoom_gift().room_id + ",本房间:" + roomPresenter.getRoomId());
                            return;
                        }

                        SimpleAgoraMsg agoraMsg8 = new SimpleAgoraMsg();
                        agoraMsg8.MSG_FROM = 1;//来自哪儿
                        agoraMsg8.reprotAction = webForm.action;
                        agoraMsg8.webform_receive_uid = roomPresenter.getCurrentUser().getId();//接口收到人
                        agoraMsg8.action = AgroaMsg.ActionType.BOOM_GIFT.getVelue();
                        agoraMsg8.boom_gift = webForm.getBoom_gift();
                        agoraMsg8.room_id = webForm.room_id;
                        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(agoraMsg8));
                        break;
                    case "room_pk":
                        if (webForm.room_id != roomPresenter.getRoomId()) {
                            return;
                        }

                        RoomPkDetailsB pkDetailsB = webForm.getRoom_pk_history();
                        if (null != pkDetailsB) {
                            Logger.debugTag("showRoomPkResult", "pkDetailsB action  web:" + pkDetailsB.getAction_type());
                        }
                        // Point-to-point PK updates are applied here with the same stale rules.
                        // Room-wide ones are posted to EventBus and relayed.
                        if (webForm.getNotify_type() != null && webForm.getNotify_type().equals("ptp")) {
                            if (null != pkDetailsB) {
                                if (pkDetailsB.getId() < lastPkHistoryId) {
                                    return;
                                }
                                handlePkEvent(pkDetailsB, webForm.getService_time());
                            }
                            return;
                        }
                        EventBus.getDefault().post(pkDetailsB);
                        AgroaMsg gameNoticeMsg = new AgroaMsg();
                        gameNoticeMsg.service_time = webForm.getService_time();
                        gameNoticeMsg.action = AgroaMsg.ActionType.ROOM_PK.getVelue();
                        gameNoticeMsg.room_pk_history = webForm.getRoom_pk_history();
                        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(gameNoticeMsg));

                        break;
                    case "light_send_gift_notice":
                        if (null != webForm.getGift()) {
                            showOneLight(webForm.getGift());
                        }
                        break;
                    case "room_notice":

                        SimpleAgoraMsg msg = new SimpleAgoraMsg();
                        msg.room_id = webForm.room_id;
                        msg.MSG_FROM = 1;//来自哪儿
                        msg.reprotAction = webForm.action;
                        msg.webform_receive_uid = roomPresenter.getCurrentUser().getId();//接口收到人
                        if (!TextUtils.isEmpty(webForm.getContent())) {
                            msg.content = webForm.getContent();
                            msg.action = AgroaMsg.ActionType.ROOMNOTICE.getVelue();
                            msg.expire_time = webForm.expire_time;
                            msg.client_url = webForm.client_url;
                            AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(msg));
                        }
                        break;

                    case "send_gift":
                        GiftAgora giftAgroaMsg = new GiftAgora();
                        Gson giftGson = new Gson();
                        // The Gson round trip converts the GiftNotifyB into the smaller channel
                        // type by copying the fields whose names match.
                        SimpleGiftAgoraInfoB gift = giftGson.fromJson(giftGson.toJson(webForm.getGift()), SimpleGiftAgoraInfoB.class);
                        giftAgroaMsg.gift = gift;
                        giftAgroaMsg.action = AgroaMsg.ActionType.GIFT.getVelue();
                        if (null == gift) {
                            Logger.warnTag("XX", "虚拟用户::送礼物:gift为null");
                            return;
                        }
                        giftAgroaMsg.MSG_FROM = 1;//来自哪儿
                        giftAgroaMsg.reprotAction = webForm.action;
                        giftAgroaMsg.webform_receive_uid = roomPresenter.getCurrentUser().getId();//接口收到人
                        if (webForm.room_id > 0) {
                            giftAgroaMsg.room_id = webForm.room_id;//是本房间才通知显示
                            gift.setRoom_id(webForm.room_id);
                        }
                        // Receiver position is 8 for the owner, and otherwise the last seat index
                        // holding the receiver.
                        if (webForm.getGift().getReceiver_id() > -1) {
                            if (webForm.getGift().getReceiver_id() == roomPresenter.getTargetId()) {
                                gift.setReceive_position(8);
                            } else {
                                for (int i = 0; i < seatList.size(); i++) {
                                    LiveSeatB seat = seatList.get(i);
                                    if (webForm.getGift().getReceiver_id() == seat.getUser_id()) {
                                        gift.setReceive_position(i);
                                    }
                                }
                            }
                        }
                        gift.setUser_id(gift.getReceiver_id());
                        gift.setUser_nickname(gift.getReceiver_nickname());
                        // Point-to-point gifts skip the channel and are queued locally, with the
                        // same expire rule as channel gifts.
                        if (webForm.isptpTypeMsg()) {
                            GiftNotifyB giftB = webForm.getGift();
                            if (giftB == null) return;
                            giftB.setUser_id(giftB.getReceiver_id());
                            giftB.setUser_nickname(giftB.getReceiver_nickname());
                            if (webForm.room_id > 0 && webForm.room_id != roomPresenter.getRoomId()) {//是本房间才通知显示
                                giftB.setSame_room(false);
                            }
                            if (giftB.getExpire_time() > 0) {//过期是相对时间
                                giftB.setExpire_time(System.currentTimeMillis() + giftB.getExpire_time() * 1000);
                            } else {
                                giftB.setExpire_time(System.currentTimeMillis() + 2 * 60 * 1000);
                            }
                            enqueueGift(giftB);
                            return;
                        }
                        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(giftAgroaMsg));
                        break;
                    // Seat up and down events are relayed as seat updates; down clears the seat's
                    // user id first.
                    case "up":
                        SimpleSeatAgoraInfoB vitualUser = webForm.room_seat;
                        if (null != vitualUser) {
                            Logger.debugTag("XX", "虚拟用户:" + vitualUser.getId() + "," + vitualUser.getNickname() + ":上麦");
                        } else {
                            return;
                        }
                        SeatAgora modifySeat = new SeatAgora();
                        modifySeat.MSG_FROM = 1;//来自哪儿
                        modifySeat.reprotAction = webForm.action;
                        modifySeat.webform_receive_uid = roomPresenter.getCurrentUser().getId();//接口收到人
                        modifySeat.user_id = vitualUser.getUser_id();
                        modifySeat.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                        //修改麦上用户信息;
                        modifySeat.seatInfo = vitualUser;
                        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(modifySeat));
                        break;
                    case "down":
                        SimpleSeatAgoraInfoB downStart = webForm.room_seat;
                        if (null != downStart) {
                            Logger.debugTag("XX", "虚拟用户:" + downStart.getId() + "," + downStart.getNickname() + ":下麦");
                        } else {
                            return;
                        }
                        SeatAgora modifySeat2 = new SeatAgora();
                        modifySeat2.MSG_FROM = 1;//来自哪儿
                        modifySeat2.reprotAction = webForm.action;
                        modifySeat2.webform_receive_uid = roomPresenter.getCurrentUser().getId();//接口收到人
                        modifySeat2.user_id = downStart.getUser_id();
                        modifySeat2.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                        modifySeat2.room_id = webForm.room_id;
                        //修改麦上用户信息;
                        downStart.setUser_id(0);
                        modifySeat2.seatInfo = downStart;
                        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(modifySeat2));
                        break;
                    // Entering announces the count change and posts a join row (message type 1),
                    // locally for point-to-point. A car gift is given type 2 and goes to the
                    // urgent queue or the channel.
                    case "enter_room":
                        //进入房间;
                        AgroaMsg enterRoomMsg = new AgroaMsg();
                        enterRoomMsg.action = AgroaMsg.ActionType.ENTER_ROOM.getVelue();
                        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(enterRoomMsg));

                        AgroaMsg joinMsg = new AgroaMsg();
                        joinMsg.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                        joinMsg.seatInfo = new LiveSeatB();
                        enterRoomMsg.MSG_FROM = 1;//来自哪儿
                        enterRoomMsg.webform_receive_uid = roomPresenter.getCurrentUser().getId();//接口收到人
                        enterRoomMsg.reprotAction = webForm.action;
                        joinMsg.user_id = webForm.user_id;
                        joinMsg.seatInfo.setMsgType(1);
                        joinMsg.seatInfo.setLiveMsg("加入房间");
                        joinMsg.seatInfo.setNickname(webForm.getNickname());
                        joinMsg.seatInfo.setUser_id(webForm.getUser_id());
                        joinMsg.seatInfo.setSegment(webForm.getSegment());
                        joinMsg.room_id = webForm.room_id;
                        if (webForm.isptpTypeMsg()) {
                            updateSeatInfo2(joinMsg.seatInfo);
                        } else {
                            AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(joinMsg));
                        }
                        if (null != webForm.getUser_car_gift()) {
                            GiftAgora giftAgora = new GiftAgora();
                            GiftNotifyB carGift = webForm.getUser_car_gift();
                            carGift.setGift_type(2);
                            enterRoomMsg.MSG_FROM = 1;//来自哪儿
                            giftAgora.room_id = webForm.room_id;
                            enterRoomMsg.reprotAction = webForm.action;
                            enterRoomMsg.webform_receive_uid = roomPresenter.getCurrentUser().getId();//接口收到人
                            giftAgora.action = AgroaMsg.ActionType.CAR.getVelue();
                            Gson gson = new Gson();
                            giftAgora.gift = gson.fromJson(gson.toJson(carGift), SimpleGiftAgoraInfoB.class);
                            if (webForm.getNotify_type() != null && webForm.getNotify_type().equals("ptp")) {
                                enqueueUrgentGift(carGift);
                            } else {
                                AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(giftAgora));
                            }

                        }
                        break;
                    // Custom chat rows: red_packet becomes type 5, and other content types are
                    // kept on the row.
                    case "send_topic_msg":
                        //自定义消息;
                        String content = webForm.getContent();
                        if (!TextUtils.isEmpty(content)) {
                            AgroaMsg agoraMsg4 = new AgroaMsg();
                            agoraMsg4.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                            agoraMsg4.MSG_FROM = 1;//来自哪儿
                            agoraMsg4.reprotAction = webForm.action;
                            agoraMsg4.webform_receive_uid = roomPresenter.getCurrentUser().getId();//接口收到人
                            agoraMsg4.user_id = webForm.user_id;
                            agoraMsg4.room_id = webForm.room_id;
                            LiveSeatB seatB = new LiveSeatB();
                            seatB.setUser_id(webForm.getUser_id());
                            seatB.setNickname(webForm.getNickname());
                            if (!TextUtils.isEmpty(webForm.content_type)) {
                                if (webForm.content_type.equals("red_packet"))
                                    seatB.setMsgType(5);
                                else
                                    seatB.content_type = webForm.content_type;
                            }
                            seatB.setLiveMsg(content);
                            seatB.setSegment(webForm.getSegment());
                            agoraMsg4.seatInfo = seatB;
                            //点对点消息只在本地显示;
                            if (webForm.isptpTypeMsg()) {
                                updateSeatInfo2(seatB);
                            } else {
                                AgoraHelper.getInstance().sendMessage("" + roomPresenter.getChannelName(), new Gson().toJson(agoraMsg4));
                            }
                        }
                        break;
                    // Websocket PK updates carry actionType 2, so receivers only sync scores.
                    // Point-to-point ones update the local PK directly.
                    case "pk":
                        //发起PK
                        PkAgora pkAgora = new PkAgora();
                        pkAgora.MSG_FROM = 1;//来自哪儿
                        pkAgora.room_id = webForm.room_id;
                        pkAgora.reprotAction = webForm.action;
                        pkAgora.webform_receive_uid = roomPresenter.getCurrentUser().getId();//接口收到人
                        pkAgora.action = AgroaMsg.ActionType.INITIATE_PK.getVelue();
                        PkActionInfoP pkInfo = webForm.getPk_history();
                        pkAgora.pkInfo = pkInfo;
                        if (pkAgora.pkInfo != null) {
                            pkAgora.pkInfo.actionType = 2;
                        }
                        if (webForm.getNotify_type() != null && webForm.getNotify_type().equals("ptp")) {
                            if (pkActionInfo != null && pkAgora.pkInfo != null) {//更新pk分数
                                pkActionInfo.getLeft_pk_user().setScore(pkAgora.pkInfo.getLeft_pk_user().getScore());
                                pkActionInfo.getRight_pk_user().setScore(pkAgora.pkInfo.getRight_pk_user().getScore());
                            }
                            if (pkActionInfo != null && pkAgora.pkInfo != null && pkActionInfo.getId() == pkAgora.pkInfo.getId())//更新pk分值
                                pkPresenter.updatePk(pkAgora.pkInfo);
                        } else {
                            AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(pkAgora));

                        }
                        break;
                    // Love values apply locally for point-to-point and are otherwise relayed.
                    case "love_value_notice":
                        AgroaMsg loveMsg = new AgroaMsg();
                        loveMsg.action = AgroaMsg.ActionType.LOVE_VALUE_NOTICE.getVelue();
                        loveMsg.room_id = webForm.room_id;
                        loveMsg.love_value_data = webForm.getLove_value_data();
                        if (webForm.getNotify_type() != null && webForm.getNotify_type().equals("ptp")) {
                            updateLoveValues(loveMsg.love_value_data);
                        } else {
                            AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(loveMsg));
                        }


                        break;
                    case "room_rank_list_notice":
                        if (webForm.rank_info != null && !TextUtils.isEmpty(webForm.getUrl()))
                            showRankNotice(webForm.rank_info, webForm.getUrl());
                        break;
                }
            }
        }
    }

    private boolean isOnline;
}
