/*
 * Drives a voice chat room screen with a host avatar, a guest avatar (their ids are held by
 * roomController as getTargetId and getPageNo), a grid of listener seats, a public message list,
 * gift effects and small dice-style games. Startup runs onCreateContent, then initData, then
 * initView; message 450 on handler then builds the seat and message adapters and requests room
 * data, which arrives through showRoomInfo to join the channel and fill the seats. Most changes
 * are broadcast as JSON AgroaMsg objects on the channel and applied when such messages reach
 * handleAgoraMessage on the UI thread. ChatRoomReceiver turns local websocket broadcasts into the
 * same messages. Gift and car notices go into giftQueue and carNoticeQueue, which a background
 * giftThread drains one at a time, held back by isGiftAnimating during SVGA playback. seatList,
 * countdownTimers, onlineCount and the emojiSendAllowed gate are shared by these paths, and
 * exitRoom or onBackPressed tear everything down through confirmLeave.
 */
package com.app.chatRoom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.io.agoralib.StringPairCallback;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.manage.RoomController;
import com.app.chatRoom.dialog.EmojiDialog;
import com.app.chatRoom.dialog.FansTaskDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.dialog.ThemeManagerDialog;
import com.app.chatRoom.dialog.UserCardDialog2;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.roomwidget.ThemeSelectListener;
import com.app.chatRoom.views.family.FamilyRankView;
import com.app.chatRoom.views.floating.FloatingWindow;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.SpreadView;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.ThemeB;
import com.app.views.CircleImageView;
import com.app.views.MarqueeTextView;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.loginshare.SharePopwindow;
import com.youth.banner.Banner;
import base.event.EventDispatcher;
import base.event.EventItem;
import common.image.loader.ImageLoader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import pl.droidsonroids.gif.GifImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.form.UserForm;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.RManagerB;
import com.app.util.Logger;
import com.app.widget.DialogManager;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.umeng.analytics.MobclickAgent;
import java.util.Map;
import android.app.ActionBar;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.app.chatRoom.callback.SeatView2;
import com.app.chatRoom.controllers.LiveSeatDispatcher;
import com.app.chatRoom.roomwidget.EmojiPager;
import com.app.chatRoom.roomwidget.ThemeGridManager;
import com.app.form.UserRoleForm;
import com.io.agoralib.MusicPlayer;
import com.umeng.loginshare.ThirdManager;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AlertDialog;
import com.app.model.AgChannelMsgManager;
import com.app.model.BaseAppContext;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.MenuActionItemB;
import com.app.model.protocol.bean.Music;
import com.app.util.CacheStore;
import com.app.util.ScreenUtil;
import com.app.utils.GifDownloadTask;
import com.app.websocket.WSManager;
import com.app.widget.GiftManager;
import com.app.util.ScreenUtil;
import app.ui.anim.NoticeMarquee;
import pl.droidsonroids.gif.GifDrawable;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;
import com.app.chatRoom.controllers.PkEffectPlayer;
import com.app.chatRoom.views.gift.GiftPopupWindow;
import com.app.model.protocol.bean.GiftB;
import com.app.utils.AppUtils;
import com.io.agoralib.RtmChatManager;
import app.ui.anim.AnimPoint;
import app.ui.anim.SixSeatAnimator;
import java.util.Collections;
import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import com.app.chatRoom.views.gift.BannerWidget;
import com.app.controller.api.GifLoader;
import com.app.model.agora.GiftAgora;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.RoomActivitiesP;
import com.app.model.protocol.bean.SimpleGiftAgoraInfoB;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.app.model.agora.SimpleLiveMsgAgora;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.RoomFansDetailsP;
import com.app.model.protocol.bean.SimpleLiveMsg;
import com.app.util.ToastUtil;
import com.app.model.protocol.bean.PkUserB;
import com.app.model.RuntimeDataBase;
import com.app.model.agora.SeatAgora;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;
import common.room.RoomRecordManager;
import java.io.IOException;
import android.annotation.SuppressLint;
import android.app.Activity;
import com.app.chatRoom.views.gifdoublehit.GiftHitCallback;
import com.app.model.protocol.bean.Blasting_gift;
import com.app.model.protocol.bean.EmojiB;
import com.app.widget.WidgetManager;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import com.app.controller.BaseController;
import com.app.model.protocol.RoomThemeResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ContinueGiftB;
import com.gyf.immersionbar.ImmersionBar;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import android.content.BroadcastReceiver;
import android.net.ConnectivityManager;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.TopicDetailsP;
import com.app.model.protocol.bean.AgoraBroadInfo;
import com.app.model.WebSocketMsgForm;
import com.app.model.agora.PkAgora;
import com.app.model.agora.SimpleAgoraMsg;


public class CpRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener,
        PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener,
        ContinueCountdown.ContinueListener {

    /**
     * Request code for GiftStoreActivity, started by openGiftStore. onActivityResult matches it,
     * reads the returned GiftNotifyB, fills the sender and receiver positions with findSeatIndex
     * and sends it on the channel as a GIFT message.
     */
    private static final int ACTIVITY_REQUEST_CODE = 10086;
    /**
     * Game codes compared against a seat's or emoji's code. They pick the frame animation in
     * animateSeat and in the SENDGIF branch, and the result image array (mora, dice, sequence,
     * coins or the three slot reels). They are plain mutable statics, so every instance reads the
     * same values.
     */
    public static String GAME_MORA = "mora";
    public static String DICE_CODE = "dice";
    public static String GAME_SLOT_MACHINE = "slot_machine";
    public static String GAME_PUMPING_NUMBER = "pumping_number";
    public static String FLIPCOIN_CODE = "flipcoin";
    /**
     * Set in showRoomInfo and cleared in confirmLeave and closeActiveRoom. Because it is static
     * and weak, closeActiveRoom can reach the open room screen from outside without keeping a
     * finished activity alive.
     */
    public static WeakReference<CpRoomActivity> activityRef;
    /**
     * Built in the handler's message 450 branch on top of seatList. Calls to updateSeatGif or
     * notifyDataSetChanged that run before that message is handled have no adapter to work on.
     */
    LiveSeatAdapter seatAdapter;
    private Banner banner;
    private LiveMessageAdapter messageAdapter;
    private GifImageView giftGifView;
    private FamilyRankView familyRankView;
    private ImageLoader imageLoader;
    private GifImageView rightOrnamentView;
    private RecyclerView hotwordList;
    /**
     * Created in initView. Nearly every user action is passed to it, and it holds the room id,
     * channel name, host id (getTargetId) and guest id (getPageNo) that the rest of this class
     * compares against the current user.
     */
    private LiveRoomPresenter roomController;
    private ImageView giftIconView;
    private View floatingLayout;
    private ImageView emojiIcon;
    private FansTaskDialog fansTaskDialog;
    private ImageView bottomIcon;
    private View giftLayout;
    private EmojiDialog emojiDialog;
    private PopupWindow popupWindow;
    private ViewPager emojiPager;
    private RoomActionMenuDialog roomActionDialog;
    private View popupView;
    private LinearLayout emojiIndicatorLayout;
    private ThemeManagerDialog themeManagerDialog;
    private PopupWindow seatMenuPopup;
    private int[] animFrames1;
    private View popupView2;
    private int[] animFrames2;
    private LiveRoomInfoP liveRoomInfo;
    private PopupWindow popupWindow3;
    private int[] animFrames3;
    /**
     * Holds the user id carried by the last "websocket exit_room" broadcast. When a MODIFYRSEAT
     * message arrives with MSG_FROM 1, this value is handed to WSManager.exitRoomReport.
     */
    private int seatCount;
    private View popupView3;
    private int[] animFrames4;
    /**
     * The seat every popup menu acts on. updateSeatAt, showPkUser, updateSeatInfo and the user
     * card's onManage set it before a menu opens; the normal-user "check info" button sets it back
     * to null.
     */
    private LiveSeatB selectedSeat;
    private PopupWindow popupWindow4;
    private int[] animFrames5;
    private UserCardDialog2 userCardDialog;
    private View popupView4;
    private int[] animFrames6;
    private boolean isPkRunning;
    private PopupWindow popupWindow5;
    private int[] animFrames7;
    private View popupView5;
    private ImageView[] seatIconViews;
    private View roomInfoView;
    private View closeView;
    private ImageView[] seatBadgeViews;
    private View contentView;
    private View boxView;
    private TextView liveRoomNameText;
    private MarqueeTextView marqueeTextView;
    private TextView countText;
    private AudioManager audioManager;
    /**
     * Holds the opposite of the last mic flag passed to setMicState, so the mic button flips the
     * mic by passing it back. After setMicState(true, ...) it is false, and the next click calls
     * setMicState(false, true).
     */
    private boolean isGiftShowing = false;
    private GifImageView effectView;
    private PkActionInfoP pkActionInfo;
    private GifImageView effectGifView;
    private TextView coinText;
    private RocketView rocketView;
    private View redPacketView;
    private RoomMusicView musicView;
    private TextView redPacketCountView;
    private SVGAImageView svgaView;
    private PkPanelView pkController;
    private Red_packet redPacket;
    private ContinueCountdown continueCountdown;
    private GridView gridView;
    private ImageView closeButton;
    private ListView danmuListView;
    private int giftGroupCount;
    /**
     * Seat models in grid order. The adapter is built on this same list, so in-place edits here
     * show once the adapter redraws. Its index is the seat position used by updateSeatGif and by
     * the grid child lookup for speaking rings.
     */
    private List<LiveSeatB> seatList;
    /**
     * True while an SVGA gift plays. showGiftNotify sets it, svgaCallback.onFinished clears it,
     * and the gift thread waits on it, giving up after 23 checks spaced 666 ms apart.
     */
    private boolean isGiftAnimating;
    private List<LiveSeatB> queueList;
    private RoomController roomViewController;
    private ImageView closeHotwordButton;
    private GiftControl giftControl;
    private ImageView chatButton;
    private SVGACallback svgaCallback;
    private ImageView actionButton;
    private AudioManager audioManager2;
    /**
     * One game countdown per seat id, filled by startGiftAnimation. The map is created on first
     * use and set back to null once its last timer finishes, so every reader checks for null
     * first.
     */
    private SparseArray<RoomCountDownTimer> countdownTimers;
    private ImageView arrowLeft;
    private ClipboardManager clipboardManager;
    private ImageView arrowRight;
    private ImageView avatarImage;
    private FloatingWindow floatingWindow;
    private CircleImageView leftAvatar;
    private GiftDialog2 giftDialog;
    private CircleImageView guestAvatar;
    private SpreadView spreadView;
    private List<ThemeB> themeList;
    private SpreadView hostSpreadView;
    private TextView lightSenderNameText;
    private StringPairCallback roomEventListener;
    private TextView giftNumText;
    private EventDispatcher eventDispatcher;
    private Runnable pendingTask;
    private ImageView badgeImage;
    /**
     * Loop condition for the gift thread. The constructor sets it true and stopGiftThread sets it
     * false; the thread reads it on every pass, including after it restarts itself from an
     * exception.
     */
    private boolean giftThreadActive;
    private TextView giftInfoText;
    private CircleImageView lightReceiverAvatar;
    private TextView countView;
    private CircleImageView hostAvatarImage;
    private View oneLightLayout;
    private ImageView oneLightBgImage;
    private View hostInfoView;
    private TextView nameText;
    private TextView inviteText;
    private Thread giftThread;
    private TextView nameText2;
    private ImageView bottomAvatar;
    private ChatRoomReceiver roomReceiver;
    private ImageView guestAvatar2;
    private ViewGroup rootLayout;
    private ConnectivityReceiver seatReceiver;
    private TextView idText2;
    private LiveSeatB currentSeat;
    private LocalBroadcastManager broadcastHelper;
    private View giftLayout2;
    /**
     * Holds the opposite of the last speaker flag passed to setSpeakerState, so the speaker button
     * toggles by passing it back. While it is true, onSeatMessage also re-applies each seat's
     * remote mute through updateMicrophoneStates.
     */
    private boolean autoRefresh = true;
    /**
     * Set by collectSeatPositions. showGiftNotify measures the seat, avatar and gift anchor
     * positions only while it is false, so they are measured once, on the first non-SVGA gift.
     */
    private boolean isLiveStarted = false;
    private boolean isFirstLoad = true;
    /**
     * Shown as the online count label. Seeded from room info, raised by ENTER_ROOM and
     * setRoomLevel, replaced by onlineNum in topic messages, and lowered by LEAVEROOM and
     * setCurrentSeat2, which both lower it only while it is above 1.
     */
    private int onlineCount = 0;
    /**
     * Uids seen leaving that were not in enteredUserIds. Each leave for such a uid toggles its
     * key: the first lowers onlineCount and records the uid, the next drops the record and leaves
     * the count alone.
     */
    private HashMap<String, Integer> counterMap = new HashMap<>();
    /**
     * Uids that setRoomLevel counted as arrivals, so a repeated join for the same uid raises
     * onlineCount only once. Cleared whenever a topic message carries a fresh onlineNum.
     */
    private HashSet<Integer> enteredUserIds = new HashSet<Integer>();
    /**
     * Gift notices waiting for display. Created in initView; until then addToGiftQueue drops
     * notices. Producers and the gift thread both lock on the list object itself.
     */
    private LinkedList<GiftNotifyB> giftQueue = null;
    /**
     * Car (entry) notices. The gift thread takes these ahead of anything in giftQueue.
     */
    private LinkedList<GiftNotifyB> carNoticeQueue = null;
    /**
     * User ids muted in public chat from this device's seat menu; it decides whether the menu
     * offers mute or unmute. The mute path adds an id only when it is absent, so each id appears
     * at most once.
     */
    private List<Integer> mutedUserIds = new ArrayList<>();
    private ShareDetailsP shareDetails = null;
    /**
     * Same value as the literal 450 that initData posts and the handler matches for the setup
     * message.
     */
    private final int initMessageWhat;
    private List<int[]> frameList;
    private String[] optionTitles;
    /**
     * Bound to the looper of the thread that constructs the activity. Message 450 builds the
     * adapters and requests room data, message 1 is dropped, and anything else goes to the default
     * handling. It also runs the notice loop and delayed hides; confirmLeave and onDestroy clear
     * it.
     */
    Handler handler;
    RoomChatInputDialog chatInputController;
    /**
     * Value sent to roomController.removeFromRoom when the host toggles guest seats: 1 when the
     * seat grid is currently visible, 2 when it is hidden.
     */
    private int maxSeatCount;
    private List<EventItem> eventItems;
    private EventItem[] eventItemArray;
    private boolean isSwitchingTheme;
    private boolean isMuted;
    /**
     * Gate for picking an emoji or game. Sending sets it false; showGifDelayed's hide, the end of
     * the sender's own game, seat changes in onSeatMessage and showEmojiMessage set it back to
     * true.
     */
    boolean emojiSendAllowed;
    private boolean isMicOpen;
    private ObjectAnimator bounceAnimator;
    private ObjectAnimator floatAnimator;
    private AnimatorSet animatorSet;
    private boolean isAnimating;
    /**
     * Seconds timestamp of the last network loss seen by ConnectivityReceiver, or of the last
     * reconnect that did not bring up the timeout dialog.
     */
    private int currentStep;
    /**
     * Link opened by the game banner. Set from a GAMENOTICE message with client_url, or from the
     * game entry of the room activities.
     */
    private String clientUrl;
    private ObjectAnimator rotateAnimator;
    private RoomCountDownTimer currentCountDownTimer;
    boolean canShowEffect;
    AnimationDrawable animationDrawable;
    private CountDownTimer countDownTimer;
    private CountDownTimer countdownAnimTimer;
    private ThemeSelectListener themeSelectListener;
    private SharePopwindow sharePopup;
    private Handler mainHandler;
    private LinkedList<RoomNotice> roomNotices;
    private Dialog currentDialog;

    /**
     * Sets field defaults and builds the main handler and the theme listener. No view work happens
     * here, since the layout is set later in onCreateContent.
     */
    public CpRoomActivity() {
        initMessageWhat = 450;
        giftThreadActive = true;
        seatPositions = new ArrayList<>();
        optionTitles = null;
        // Created with Looper.myLooper(); the system constructs activities on the main thread, so
        // this handler runs on the main looper. initData posts message 450 to it.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                if (what != 1) {
                    if (what != 450) {
                        super.handleMessage(msg);
                    } else {
                        // Sets up the seat grid and the seat list, then loads the room
                        clipboardManager = (ClipboardManager) getSystemService("clipboard");
                        seatAdapter = new LiveSeatAdapter(seatList, imageLoader, roomController, gridView);
                        gridView.setAdapter(seatAdapter);
                        messageAdapter = new LiveMessageAdapter(queueList, CpRoomActivity.this, imageLoader,
                                CpRoomActivity.this);
                        danmuListView.setAdapter(messageAdapter);
                        // Room data is requested last, after both adapters are attached, because
                        // showRoomInfo and bindRoomInfo write seats and system tips through them.
                        roomController.loadLiveRoomInfo();
                    }
                }
            }
        };
        chatInputController = null;
        maxSeatCount = 2;
        eventItems = new ArrayList<>();
        eventItemArray = null;
        animPonits = new ArrayList<>();
        isSwitchingTheme = false;
        isMuted = false;
        emojiSendAllowed = true;
        isMicOpen = false;
        bounceAnimator = null;
        floatAnimator = null;
        animatorSet = null;
        isAnimating = false;
        currentStep = 0;
        clientUrl = null;
        rotateAnimator = null;
        currentCountDownTimer = null;
        canShowEffect = true;
        animationDrawable = null;
        countDownTimer = null;
        countdownAnimTimer = null;
        // Theme picks from a ThemeSelectListener go straight to roomController.switchTheme with
        // the position and the selected flag.
        themeSelectListener = new ThemeSelectListener() {
            @Override
            public void onThemeChanged(int position, boolean selected) {
                roomController.switchTheme(position, selected);
            }
        };
        sharePopup = null;
        mainHandler = new Handler();
        roomNotices = new LinkedList<>();
        currentDialog = null;
    }
    private View headView;
    private View bodyView;
    private View footView;
    private TextView titleText;
    private SVGAImageView svgaImage;
    private boolean isLoading;
    private CircleImageView rightAvatar;
    private TextView leftNameText;
    private TextView rightNameText;
    private ImageView lightImage;
    private boolean flag;

    private interface IndexCallback {

        void onResult(int seatPos);
    }

    /**
     * Shows the action menu for the selected seat.
     */
    private void showSeatMenu(final boolean isChatValid, final int seatPos, final boolean showArrow) {
        // A new popup and view are inflated on every call. seatMenuPopup refers to the latest one,
        // and each button closes it after acting.
        if (selectedSeat == null) return;
        popupView = View.inflate(this, R.layout.pop_liveroom_host, null);
        seatMenuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setupPopupWindow(seatMenuPopup);
        Button sendGiftBtn = (Button) popupView.findViewById(R.id.btn_send_gift);
        Button checkInfoBtn = (Button) popupView.findViewById(R.id.btn_checkuser_info);
        Button muteBtn = (Button) popupView.findViewById(R.id.btn_seat_mute);
        Button unmuteBtn = (Button) popupView.findViewById(R.id.btn_seat_unmute);
        Button leaveRoomBtn = (Button) popupView.findViewById(R.id.btn_seat_setuser_leave);
        Button kickBtn = (Button) popupView.findViewById(R.id.btn_seat_setuser_leaveroom);
        Button closeBtn = (Button) popupView.findViewById(R.id.btn_seat_close);
        Button openBtn = (Button) popupView.findViewById(R.id.btn_seat_open);
        Button cancelBtn = (Button) popupView.findViewById(R.id.btn_cancle);
        Button setupBtn = (Button) popupView.findViewById(R.id.btn_setuserup);
        Button muteChatBtn = (Button) popupView.findViewById(R.id.btn_seat_mutemsg);
        Button unmuteChatBtn = (Button) popupView.findViewById(R.id.btn_seat_unmutemsg);
        Button setUpBtn = (Button) popupView.findViewById(R.id.btn_setup);
        Button musicBtn = (Button) popupView.findViewById(R.id.btn_music_permissions);
        Button followBtn = (Button) popupView.findViewById(R.id.btn_follow_user);
        // The music-permission toggle is offered only to the host or the guest, and only for a
        // real seat index. The value 10 is what onManage passes for a user with no seat, and
        // seatList.get would not be valid for it.
        if (seatPos != 10 && (roomController.getCurrentUser().getId() == roomController.getTargetId()
                || roomController.getCurrentUser().getId() == roomController.getPageNo())) {
            musicBtn.setVisibility(View.VISIBLE);
            // The flag is captured when the menu opens. The click sends its negation to
            // setMusicPowerHost and writes the same negation into selectedSeat, so the label is
            // right the next time.
            final boolean canPlayMusic = seatList.get(seatPos).isCan_play_music();
            if (canPlayMusic) musicBtn.setText("关闭音乐权限");
            else musicBtn.setText("打开音乐权限");
            musicBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    roomController.setMusicPowerHost(!canPlayMusic, selectedSeat.getId());
                    selectedSeat.setCan_play_music(!canPlayMusic);
                    seatMenuPopup.dismiss();
                }
            });
        }
        // showArrow is true for admins and when the menu comes from the user card. The loop prunes
        // the manager list while scanning: null entries and entries whose deadline isAdminExpired
        // rejects are removed, and i-- keeps the entry that slides into place from being skipped.
        if (showArrow) {
            if (roomController.getManagerList() != null) {
                for (int i = 0; i < roomController.getManagerList().size(); i++) {
                    RManagerB managerB = roomController.getManagerList().get(i);
                    if (managerB == null) {
                        roomController.getManagerList().remove(i);
                        i--;
                        Logger.warnTag("XX", "管理员不能踢管理员:managerB==null");
                    } else {
                        Logger.infoTag("XX", "判断管理员是否过期:" + managerB.getDeadline() + "," + System.currentTimeMillis() / 1000);
                        if (!roomController.isAdminExpired(managerB.getDeadline())) {
                            roomController.getManagerList().remove(i);
                            i--;
                            Logger.debugTag("XX", "干掉过期管理员:" + managerB.getUser_id() + "," + managerB.getNickname());
                        } else {
                            // A manager cannot be kicked or moved by another admin, so kick and
                            // move-to-seat are hidden and the scan stops.
                            if (selectedSeat.getUser_id() == managerB.getUser_id()) {
                                Logger.debugTag("XX", "管理员不能踢管理员:" + managerB.getNickname());
                                kickBtn.setVisibility(View.GONE);
                                setUpBtn.setVisibility(View.GONE);
                                break;
                            }
                        }
                    }
                }
            }
            // Move-to-seat only targets an empty seat, so it is hidden once the seat has a user.
            if (selectedSeat.getUser_id() > 0) setUpBtn.setVisibility(View.GONE);
        }
        //主播麦位点击隐藏按钮
        if (selectedSeat.getUser_id() == roomController.getTargetId()
                || selectedSeat.getUser_id() == roomController.getPageNo()) {
            // All seat-management buttons are hidden for the host's and guest's own entries. Gift,
            // profile, follow and cancel are left as they were.
            setUpBtn.setVisibility(View.GONE);
            unmuteChatBtn.setVisibility(View.GONE);
            muteChatBtn.setVisibility(View.GONE);
            setupBtn.setVisibility(View.GONE);
            openBtn.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
            leaveRoomBtn.setVisibility(View.GONE);
            kickBtn.setVisibility(View.GONE);
            unmuteBtn.setVisibility(View.GONE);
            muteBtn.setVisibility(View.GONE);
        }
        // selectedSeat may be a stale or built copy (from the user card or the PK panel), so it is
        // swapped for the live seat holding the same user. If the user holds no seat, the id is
        // forced to 0: for user 42 not seated, the check below then hides mute, unmute, close,
        // open, leave and move.
        boolean isUpdated = false;
        for (int i = 0; i < seatList.size(); i++) {
            if (selectedSeat.getUser_id() == seatList.get(i).getUser_id() && selectedSeat.getUser_id() > 0) {
                isUpdated = true;
                selectedSeat = seatList.get(i);
                break;
            }
        }
        if (!isUpdated && selectedSeat.getUser_id() > 0) {
            selectedSeat.setId(0);
        }
        // The chat mute pair appears only when isChatValid is true, which onManage passes for
        // users without a seat. mutedUserIds then decides which one of the pair stays.
        if (!isChatValid) {
            muteChatBtn.setVisibility(View.GONE);
            unmuteChatBtn.setVisibility(View.GONE);
        } else {
            //判断是否禁言
            if (mutedUserIds.contains(selectedSeat.getUser_id())) {
                muteChatBtn.setVisibility(View.GONE);
            } else {
                unmuteChatBtn.setVisibility(View.GONE);
            }
        }
        // A seat id of 0 or less means there is no real seat to manage, so all seat-specific
        // buttons are removed.
        if (selectedSeat.getId() <= 0) {
            muteBtn.setVisibility(View.GONE);
            unmuteBtn.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
            openBtn.setVisibility(View.GONE);
            leaveRoomBtn.setVisibility(View.GONE);
            setUpBtn.setVisibility(View.GONE);
        } else {
            //已封麦
            if (selectedSeat.getStatus() == 0) {
                // A closed seat (status 0) has no user to act on. Of the seat actions, only open
                // and invite-to-seat can remain, subject to the checks above.
                sendGiftBtn.setVisibility(View.GONE);
                checkInfoBtn.setVisibility(View.GONE);
                muteBtn.setVisibility(View.GONE);
                unmuteBtn.setVisibility(View.GONE);
                leaveRoomBtn.setVisibility(View.GONE);
                kickBtn.setVisibility(View.GONE);
                closeBtn.setVisibility(View.GONE);
                setUpBtn.setVisibility(View.GONE);
            } else {
                if (!selectedSeat.isMicrophone()) {//无麦
                    // Seat without microphone: an occupied seat keeps unmute-mic, leave, kick and
                    // close; an empty one keeps unmute-mic, close and invite. The mute-mic button
                    // is hidden in both cases.
                    if (selectedSeat.getUser_id() > 0) {
                        openBtn.setVisibility(View.GONE);
                        setupBtn.setVisibility(View.GONE);
                    } else {
                        sendGiftBtn.setVisibility(View.GONE);
                        checkInfoBtn.setVisibility(View.GONE);
                        leaveRoomBtn.setVisibility(View.GONE);
                        kickBtn.setVisibility(View.GONE);
                        openBtn.setVisibility(View.GONE);
                    }
                    muteBtn.setVisibility(View.GONE);
                } else {//有麦
                    // Seat with microphone: the unmute-mic button is hidden. Occupied seats keep
                    // mute-mic, leave, kick and close; empty seats keep mute-mic, close and
                    // invite.
                    if (selectedSeat.getUser_id() > 0) {
                        unmuteBtn.setVisibility(View.GONE);
                        openBtn.setVisibility(View.GONE);
                        setupBtn.setVisibility(View.GONE);
                    } else {
                        unmuteBtn.setVisibility(View.GONE);
                        sendGiftBtn.setVisibility(View.GONE);
                        checkInfoBtn.setVisibility(View.GONE);
                        leaveRoomBtn.setVisibility(View.GONE);
                        kickBtn.setVisibility(View.GONE);
                        openBtn.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Move-to-seat is offered only on the admin path and never for the current user's own
        // seat. Its click moves the current user into the selected seat.
        if (!showArrow || roomController.getCurrentUser().getId() == selectedSeat.getUser_id()) {
            setUpBtn.setVisibility(View.GONE);
        } else {
            setUpBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> map = new HashMap<>();
                    map.put("src", "上麦");
                    MobclickAgent.onEvent(CpRoomActivity.this, "10011", map);
                    // Finds the current user's present seat. If they hold one, occupySeat is asked
                    // to move them, and the seat its callback returns is broadcast as MODIFYRSEAT
                    // with user_id cleared. If they hold none, only changeSeatMusic is called for
                    // the selected seat id.
                    LiveSeatB hostSelf = null;
                    for (int i = 0; i < seatList.size(); i++) {
                        if (roomController.getCurrentUser().getId() == seatList.get(i).getUser_id()) {
                            hostSelf = seatList.get(i);
                            break;
                        }
                    }
                    if (hostSelf != null) {
                        roomController.occupySeat(selectedSeat.getId(), hostSelf, 0, new DataCallback<LiveSeatB>() {
                            @Override
                            public void dataCallback(LiveSeatB seatB) {
                                seatB.setUser_id(0);
                                AgroaMsg agroaMsg = new AgroaMsg();
                                agroaMsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                                agroaMsg.seatInfo = seatB;
                                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
                            }
                        });
                    } else {
                        //麦位
                        roomController.changeSeatMusic(selectedSeat.getId(), 0, false);
                    }
                    seatMenuPopup.dismiss();
                }
            });
        }
        // Inviting a user to a seat is offered only while the seat grid is visible;
        // updateBottomLayout makes it INVISIBLE for menuType 1.
        if (gridView.getVisibility() != View.VISIBLE) {
            setupBtn.setVisibility(View.GONE);
        }
        // Mute chat: passes the user to cancelSeatOrder, then broadcasts MUTEMSG with the seat.
        // The MUTEMSG branch of handleAgoraMessage disables chat on the muted user's device. The
        // id is recorded and the message list redrawn.
        muteChatBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                roomController.cancelSeatOrder(selectedSeat.getUser_id());
                seatMenuPopup.dismiss();
                AgroaMsg nMsg = new AgroaMsg();
                nMsg.action = AgroaMsg.ActionType.MUTEMSG.getVelue();
                nMsg.seatInfo = selectedSeat;
                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(),
                        new Gson().toJson(nMsg));
                selectedSeat.setUser_chat(true);
                if (!mutedUserIds.contains(selectedSeat.getUser_id())) {
                    mutedUserIds.add(selectedSeat.getUser_id());
                }
                messageAdapter.notifyDataSetChanged();
            }
        });
        // Unmute chat: passes the user to sendGiftFromRoom, broadcasts ALLOWMSG and drops the id
        // from mutedUserIds. The list never holds duplicates, so one pass removes it.
        unmuteChatBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                roomController.sendGiftFromRoom(selectedSeat.getUser_id());
                seatMenuPopup.dismiss();
                AgroaMsg nMsg = new AgroaMsg();
                nMsg.action = AgroaMsg.ActionType.ALLOWMSG.getVelue();
                nMsg.seatInfo = selectedSeat;
                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(),
                        new Gson().toJson(nMsg));
                selectedSeat.setUser_chat(false);
                if (mutedUserIds.contains(selectedSeat.getUser_id())) {
                    for (int i = 0; i < mutedUserIds.size(); i++) {
                        if (mutedUserIds.get(i) == selectedSeat.getUser_id()) {
                            mutedUserIds.remove(i);
                        }
                    }
                }
            }
        });
        // Invite-to-seat has three cases. An occupied real seat gets a toast. A user with no seat
        // (id 0 or less) is passed to updateMusicPower with true. An empty real seat opens
        // RoomUserListActivity with the seat id, room id and channel, so a listener can be picked
        // for it.
        setupBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSeat.getId() <= 0 || selectedSeat.getUser_id() > 0) {
                    if (selectedSeat.getId() > 0) {
                        showToast("当前用户已经在麦位上");
                    } else {
                        roomController.updateMusicPower(selectedSeat.getUser_id(), true);
                    }
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("src", "抱用户上麦");
                    MobclickAgent.onEvent(CpRoomActivity.this, "10011", map);
                    UserForm login = new UserForm();
                    login.seat_id = selectedSeat.getId();
                    login.room_src = 1;
                    login.user_id = roomController.getCurrentUser().getId();
                    login.room_id = roomController.getRoomId();
                    login.channel_name = roomController.getChannelName();
                    goTo(RoomUserListActivity.class, login);
                }
                seatMenuPopup.dismiss();
            }
        });
        //打开礼物窗
        sendGiftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 10 marks a user without a seat, who is served through the gift store
                // activity; otherwise the gift dialog opens. showGiftDialog reads only the seat
                // model from its arguments.
                if (seatPos == 10) {
                    openGiftStore(selectedSeat);
                } else
                    showGiftDialog(8, seatPos, selectedSeat);
                seatMenuPopup.dismiss();
            }
        });
        followBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                roomController.checkRoomStatus(selectedSeat.getUser_id());
                seatMenuPopup.dismiss();
            }
        });
        checkInfoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("src", "房间");
                MobclickAgent.onEvent(CpRoomActivity.this, "10013", map);
                UserForm form = new UserForm();
                form.user_id = selectedSeat.getUser_id();
                form.room_id = roomController.getRoomId();
                form.room_src = 1;
                ControllerFacade.getAccountController().openUserDetail(form);
                seatMenuPopup.dismiss();
            }
        });
        muteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("src", "禁麦");
                MobclickAgent.onEvent(CpRoomActivity.this, "10011", map);
                Toast.makeText(CpRoomActivity.this, "禁麦", Toast.LENGTH_LONG).show();
                roomController.refreshSeatNo(selectedSeat.getId());
                seatMenuPopup.dismiss();
            }
        });
        unmuteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("src", "解除禁麦");
                MobclickAgent.onEvent(CpRoomActivity.this, "10011", map);
                roomController.loadSeatInfo(selectedSeat.getId());
                Toast.makeText(CpRoomActivity.this, "解除禁麦", Toast.LENGTH_LONG).show();
                seatMenuPopup.dismiss();
            }
        });
        // Leave seat: openSeat gets the seat id and the user. If a game was running on the seat,
        // its code is cleared, its countdown cancelled and removed from countdownTimers, and the
        // seat's gif redrawn.
        leaveRoomBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                roomController.openSeat(selectedSeat.getId(), selectedSeat.getUser_id());
                if (!TextUtils.isEmpty(selectedSeat.getCode())) {
                    selectedSeat.setCode("");
                    if (countdownTimers != null && countdownTimers.size() > 0 && countdownTimers.get(selectedSeat.getId()) != null) {
                        countdownTimers.get(selectedSeat.getId()).cancel();
                        countdownTimers.remove(selectedSeat.getId());
                    }
                    seatAdapter.updateSeatGif(seatPos, selectedSeat);
                }
                seatMenuPopup.dismiss();
            }
        });
        // Kick asks for confirmation first. Confirming calls setRoomMode with the user id, which
        // records an analytics event and passes the id to kickSeatUser.
        kickBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().showCommonDialog(CpRoomActivity.this, "温馨提示", "是否将" + selectedSeat.getNickname() + "踢出房间", "取消", "确定", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        setRoomMode(selectedSeat.getUser_id());
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object ob) {

                    }
                });
                seatMenuPopup.dismiss();
            }
        });
        // Close seat sends only the seat id, to loadSeatUpdate.
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("src", "封闭麦位");
                MobclickAgent.onEvent(CpRoomActivity.this, "10011", map);
                roomController.loadSeatUpdate(selectedSeat.getId());
                seatMenuPopup.dismiss();
            }
        });
        // Open seat sends only the seat id, to requestRoomSeat.
        openBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("src", "解封此麦位");
                MobclickAgent.onEvent(CpRoomActivity.this, "10011", map);
                roomController.requestRoomSeat(selectedSeat.getId());
                seatMenuPopup.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seatMenuPopup.dismiss();
            }
        });
        seatMenuPopup.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
    }
    private SeatView2 hostSeatAdapter;
    /**
     * 底部弹出弹窗
     */
    private PopupWindow giftPopup;
    private View emojiView;
    private PopupWindow rankPopup;
    private View bottomView;
    private int[] micLocation;
    private PopupWindow exitPopup;
    private int[] diceArray;
    private int[] ownerLocation;
    private boolean roomLocked;
    private int[] coinImages;
    private View floatingView;
    private ContinueCountdown chatHelper;
    private ImageView btn_share;
    private ImageView btn_setting;
    private ImageView avatarView;
    private ImageView hostAvatarView;
    /**
     * 广播接收者
     */
    private ChatRoomReceiver eventReceiver;
    /**
     * 本地广播管理者
     */
    private LocalBroadcastManager broadcastManager;
    private ObjectAnimator animator;
    private RoomCountDownTimer giftTimer;


    /**
     * Opens the host's room menu: rename, lock or unlock, toggle public chat, show or hide guest
     * seats, and leave. Labels and visible buttons are chosen from the current state each time it
     * opens.
     */
    private void showHostExitPopup() {
        this.emojiView = View.inflate(this, R.layout.pop_liveroom_host_exit, null);
        giftPopup = new PopupWindow(emojiView, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        setupPopupWindow(giftPopup);
        Button btn_modify_roomname = (Button) emojiView.findViewById(R.id.btn_modify_roomname);
        btn_modify_roomname.setText("修改房间名");
        Button btn_lock_room = (Button) emojiView.findViewById(R.id.btn_lock_room);
        Button btn_unlock_room = (Button) emojiView.findViewById(R.id.btn_unlock_room);
        Button btn_cancle = (Button) emojiView.findViewById(R.id.btn_cancle);
        Button btn_invite_official = (Button) emojiView.findViewById(R.id.btn_switch_control_seat);
        Button btn_CloseTopic = (Button) emojiView.findViewById(R.id.btn_switch_toptic);
        Button btn_change_svg_status = (Button) emojiView.findViewById(R.id.btn_change_svg_status);
        btn_change_svg_status.setVisibility(View.GONE);
        // isLoading holds the public chat state (true when open). The button label follows it, and
        // the click passes its opposite to setRoomMicLock.
        btn_CloseTopic.setText(getString(isLoading ? R.string.txt_liveroom_closetopic : R.string.txt_liveroom_opentopic));
        Button btn_exit_room = (Button) emojiView.findViewById(R.id.btn_exit_room);
        // The guest-seat toggle reads gridView visibility, which updateBottomLayout drives from
        // hide_room_seat.
        btn_invite_official.setText(gridView.getVisibility() == View.VISIBLE ? "隐藏访客麦位" : "显示访客麦位");
        btn_invite_official.setVisibility(View.VISIBLE);
        // roomLocked decides which of lock and unlock is offered. refreshSeats and the ROOMLOCK
        // and ROOMOPEN messages keep it current.
        if (roomLocked) {
            btn_lock_room.setVisibility(View.GONE);
            btn_unlock_room.setVisibility(View.VISIBLE);
        } else {
            btn_lock_room.setVisibility(View.VISIBLE);
            btn_unlock_room.setVisibility(View.GONE);
        }
        btn_CloseTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roomController.setRoomMicLock(!isLoading);
                giftPopup.dismiss();
            }
        });
        btn_invite_official.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //是否显示访客麦位
                if (gridView.getVisibility() == View.VISIBLE) {
                    // With the grid visible, 1 is sent to hide guest seats; otherwise 2 is sent to
                    // show them. In this class the grid itself changes only in updateBottomLayout,
                    // reached from showRoomInfo and HIDDENALLSEAT messages.
                    maxSeatCount = 1;
                } else {
                    maxSeatCount = 2;
                }
                roomController.removeFromRoom(maxSeatCount);
                giftPopup.dismiss();
            }
        });
        btn_modify_roomname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showModifyRoomNameDialog();
                giftPopup.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                giftPopup.dismiss();
            }
        });
        // Leaving as host asks for confirmation first, then runs exitRoom(false), which also calls
        // roomController.loadMicOrder.
        btn_exit_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                giftPopup.dismiss();
                DialogManager.getInstance().showCommonDialog(CpRoomActivity.this, "温馨提示", "退出房间将从房间列表里消失," +
                        "\n请问确定退出吗?", "取消", "退出", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        giftPopup.dismiss();
                        exitRoom(false);
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object object) {

                    }
                });
            }
        });
        btn_lock_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CpRoomActivity.this, "房间加锁", Toast.LENGTH_LONG).show();
                // The lock password comes from an input dialog through customListener. An empty
                // entry only shows a toast; otherwise the text goes to sendRoomNotice. roomLocked
                // is set in refreshSeats and on ROOMLOCK messages, not here.
                DialogManager.getInstance().showInputDialog(CpRoomActivity.this, "房间加锁", "", "请输入房间密码",
                        0, "取消", "确定", new DialogManager.DialogActionListener() {
                            @Override
                            public void sureListener() {

                            }

                            @Override
                            public void cancleListener() {

                            }

                            @Override
                            public void customListener(Object object) {
                                String content = (String) object;
                                if (!TextUtils.isEmpty(content)) {
                                    roomController.sendRoomNotice(content);
                                } else {
                                    Toast.makeText(CpRoomActivity.this, "您未输入正确的房间密码", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                giftPopup.dismiss();
            }
        });
        btn_unlock_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.getInstance().showCommonDialog(CpRoomActivity.this, "温馨提示", "你确定要解锁房间吗？",
                        "取消", "解锁", new DialogManager.DialogActionListener() {
                            @Override
                            public void sureListener() {
                                // Unlocking broadcasts ROOMOPEN first, whose branch in
                                // handleAgoraMessage removes the lock icon and clears roomLocked,
                                // then calls closeRoom.
                                AgroaMsg agroaMsg = new AgroaMsg();
                                agroaMsg.action = AgroaMsg.ActionType.ROOMOPEN.getVelue();
                                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
                                giftPopup.dismiss();
                                roomController.closeRoom();
                                Toast.makeText(CpRoomActivity.this, "房间已解锁", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void cancleListener() {

                            }

                            @Override
                            public void customListener(Object o) {

                            }
                        });
            }
        });
        giftPopup.showAtLocation(emojiView, Gravity.BOTTOM, 0, 0);
    }


    /**显示普通用户点击的弹窗*/
    private void showNormalUserPopup(final int type) {
        // Menu for a regular listener tapping another user: send gift, view profile, follow and
        // cancel. type is a seat position, 8 for the host, or 10 for a user without a seat.
        bottomView = View.inflate(this, R.layout.pop_liveroom_normal_user, null);
        //弹窗视图的宽度与高度
        rankPopup = new PopupWindow(bottomView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        setupPopupWindow(rankPopup);
        Button btn_send_gift = (Button) bottomView.findViewById(R.id.btn_send_gift);
        Button btn_checkuser_info = (Button) bottomView.findViewById(R.id.btn_checkuser_info);
        Button btn_cancle = (Button) bottomView.findViewById(R.id.btn_cancle);
        Button btn_follow = (Button) bottomView.findViewById(R.id.btn_follow_user);
        // Follow is hidden for user id 0, which is what an empty seat carries.
        if (selectedSeat.getUser_id() == 0) {
            btn_follow.setVisibility(View.GONE);
        }
        btn_send_gift.setOnClickListener(new View.OnClickListener() {//赠送礼物
            @Override
            public void onClick(View view) {
                // Type 10 goes to the gift store; otherwise the gift dialog opens with the tapped
                // user first.
                if (type == 10) {
                    openGiftStore(selectedSeat);
                } else {
                    showGiftDialog(findSeatIndex(roomController.getCurrentUser().getId()), type, selectedSeat);
                }
                rankPopup.dismiss();
            }
        });
        btn_checkuser_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<>();
                map.put("src", "房间");
                MobclickAgent.onEvent(CpRoomActivity.this, "10013", map);
                UserForm form = new UserForm();
                form.user_id = selectedSeat.getUser_id();
                form.room_src = 1;
                form.room_id = roomController.getRoomId();
                ControllerFacade.getAccountController().openUserDetail(form);
                // selectedSeat is set to null here and stays empty until the next tap sets it.
                selectedSeat = null;
                rankPopup.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rankPopup.dismiss();
            }
        });
        btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//关注用户
                roomController.checkRoomStatus(selectedSeat.getUser_id());
                rankPopup.dismiss();
            }
        });
        // Anchored to the decor view, while the other popups are anchored to their own inflated
        // view.
        rankPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**展示退出房间的弹窗*/
    private void showExitPopup() {
        // Listener's leave menu with exit, report room and cancel; the SVGA toggle button from the
        // shared layout is hidden.
        this.contentView = View.inflate(this, R.layout.pop_liveroom_exit, null);
        exitPopup = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        setupPopupWindow(exitPopup);
        Button btn_exit_room = (Button) contentView.findViewById(R.id.btn_exit_room);
        Button btn_report_room = (Button) contentView.findViewById(R.id.btn_report_room);
        Button btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);
        Button btn_change_svg_status = (Button) contentView.findViewById(R.id.btn_change_svg_status);
        btn_change_svg_status.setVisibility(View.GONE);
        btn_exit_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitRoom(false);
                exitPopup.dismiss();
                roomController.unregisterAgoraHandler();
                finish();
            }
        });
        btn_report_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitPopup.dismiss();
                MobclickAgent.onEvent(CpRoomActivity.this, "10015", new HashMap<String, String>());
                // Report opens the complaints web page for this room id through the account
                // controller.
                ControllerFacade.getAccountController().openWebPage("/m/complaints?room_id=" + roomController.getRoomId(), true);
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitPopup.dismiss();
            }
        });
        exitPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }




    /**
     * Adds a message (text, entry, game result) to the room's message list; does nothing until the list exists.
     */
    private void refreshSeat(LiveSeatB model) {
        if (messageAdapter != null && model != null) {
            messageAdapter.addMessage(model);
        }
    }

    /**
     * Releases what the room screen holds: the static reference, SVGA playback, the presenter, the
     * local receiver, the gift thread, timers and animators, shared pickers and listeners, and
     * every pending handler message. onBackPressed and exitRoom both call it.
     */
    private void confirmLeave() {
        if (activityRef != null){
            // Clearing the static reference first stops closeActiveRoom from reaching this
            // instance while it shuts down.
            activityRef = null;
        }
        if (svgaView!=null){
            svgaView.stopAnimation();
        }
        roomController.release();
        // 解绑广播接收者
        if (eventReceiver != null) {
            // Unregistering here and setting eventReceiver to null lets onDestroy skip its own
            // unregister.
            broadcastManager.unregisterReceiver(eventReceiver);
            eventReceiver = null;
        }
        this.stopGiftThread();
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
            this.animatorSet = null;
            this.animator = null;
            this.bounceAnimator = null;
        }
        if (giftTimer != null) {
            this.giftTimer.cancel();
            this.giftTimer = null;
        }
        if (this.countdownTimers != null) {
            this.countdownTimers.clear();
        }
        this.countdownTimers = null;
        EmojiPager.getInstance().release();
        ThemeGridManager.getInstance().release();
        ThirdManager.getInstance().releaseManager(this);
        MusicPlayer.getInstance().removeListener(this);
        MobclickAgent.onEvent(this, "chatroom");
        LiveSeatDispatcher.getInstance().clearListener();
        if (handler != null) {
            // Removing all callbacks stops the notice loop (hideTask) and pending delayed hides.
            // The delayed finish that exitRoom posts on x86 is posted after this call, so it still
            // runs.
            handler.removeCallbacksAndMessages(null);
        }
        if (this.counterMap != null) {
            this.counterMap.clear();
        }
        if (this.floatingView != null) {
            if (floatAnimator != null) {
                floatAnimator.cancel();
            }

            this.floatingView.clearAnimation();
        }
    }


    /**同步麦克风状态*/
    private void updateMicrophoneStates() {
        // Applies each seat's microphone flag to the remote audio of the user on it: a seat with
        // microphone is unmuted, one without is muted. Empty seats (user id 0) are skipped.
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
     * 把当前用户送出的礼物换到队首。
     * @param giftForRemove Gift Animation List.
     */
    private LinkedList<GiftNotifyB> moveSelfGiftToFront(LinkedList<GiftNotifyB> giftForRemove) {
        // Each gift from the current user is swapped with index 0 as the scan reaches it, so the
        // last such gift ends up first. For [a, me1, b, me2] the scan gives [me1, a, b, me2] and
        // then [me2, a, b, me1]. The gift thread calls this right after sorting, inside the queue
        // lock, and then takes index 0.
        for (int i = 0; i < giftForRemove.size(); i++) {
            if (giftForRemove.get(i).getSender_id() == roomController.getCurrentUser().getId()) {
                GiftNotifyB reSource = giftForRemove.get(0);
                giftForRemove.set(0, giftForRemove.get(i));
                giftForRemove.set(i, reSource);
            }
        }
        return giftForRemove;
    }

    /**
     * 开启礼物动画。
     * @param seatIndex 座位下标
     * @param gitAnim   动画资源
     * @param imageView 要显示动画的ImageView
     * @param source       座位
     * @param views     座位集合
     */
    synchronized private void startGiftAnimation(final int seatIndex, int gitAnim, final ImageView imageView,
                                                 final LiveSeatB source, final ImageView[] views, final int[] animArrays) {
        // Plays the game's frame animation on a seat's image. About 2 to 2.5 s later it replaces
        // the animation with the result image chosen by the seat's random numbers and posts the
        // result message.
        final int gitAnimation = gitAnim;
        final AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(gitAnimation);
        imageView.setImageDrawable(animation);
        imageView.setVisibility(View.VISIBLE);
        animation.start();
        // A 6000 ms countdown with 500 ms ticks, tagged with the seat id. millisUntilFinished /
        // 500 equals 7 on one tick, while 3500 to 3999 ms remain, and that tick swaps the
        // animation for the result. The giftTimer field points at the newest timer;
        // countdownTimers keeps one per seat.
        this.giftTimer = new RoomCountDownTimer(source.getId(), 6000, 500, new RoomCountDownTimer.TickListener() {
            @Override
            public void onTick(final long millisUntilFinished) {
                if ((millisUntilFinished / 500) == 7) {
                    if (animation != null) {
                        animation.stop();
                    }
                    // Each game's result index is checked against its image array before use. An
                    // index out of range shows no result image and posts no message.
                    if (source.getRandomArrays() != null) {
                        int[] giftArray = new int[1];
                        if (source.getCode().equals(GAME_MORA)) {
                            if (source.getRandomArrays() != null && source.getRandomArrays().length > 0 && source.getRandomArrays()[0] < micLocation.length) {
                                imageView.setImageResource(micLocation[source.getRandomArrays()[0]]);
                                giftArray[0] = micLocation[source.getRandomArrays()[0]];
                                sendGameResult(source, giftArray);
                            }
                        } else if (source.getCode().equals(DICE_CODE)) {
                            if (CpRoomActivity.this.diceArray != null && source.getRandomArrays() != null && source.getRandomArrays().length > 0 && source.getRandomArrays()[0] < CpRoomActivity.this.diceArray.length) {
                                imageView.setImageResource(CpRoomActivity.this.diceArray[source.getRandomArrays()[0]]);
                                giftArray[0] = CpRoomActivity.this.diceArray[source.getRandomArrays()[0]];
                                sendGameResult(source, giftArray);
                            }
                        } else if (source.getCode().equals(GAME_PUMPING_NUMBER)) {
                            if (CpRoomActivity.this.ownerLocation != null && source.getRandomArrays() != null && source.getRandomArrays().length > 0 && source.getRandomArrays()[0] < ownerLocation.length) {
                                imageView.setImageResource(ownerLocation[source.getRandomArrays()[0]]);
                                giftArray[0] = ownerLocation[source.getRandomArrays()[0]];
                                // The pumping-number game reports through sendGameResultMessage,
                                // which turns the index into text from a string array, instead of
                                // the image-based sendGameResult.
                                sendGameResultMessage(source, source.getRandomArrays()[0]);
                            }
                        } else if (source.getCode().equals(FLIPCOIN_CODE)) {
                            if (source.getRandomArrays().length > 0 && source.getRandomArrays()[0] < coinImages.length) {
                                imageView.setImageResource(coinImages[source.getRandomArrays()[0]]);
                                giftArray[0] = coinImages[source.getRandomArrays()[0]];
                                sendGameResult(source, giftArray);
                            }
                        }
                    }
                }
                if (source.getCode().equals(GAME_SLOT_MACHINE)) {

                }
            }

            @Override
            public void onFinish() {
                // Only the sender's own game reopens the emoji gate, so watching someone else's
                // game does not unlock sending.
                if (source.isBySelf()) {
                    emojiSendAllowed = true;
                }
                imageView.setImageDrawable(null);
                // Clearing code, bySelf and random numbers returns the seat to its idle look when
                // updateSeatGif redraws it.
                source.setCode("");
                source.setBySelf(false);
                source.setRandomArrays(null);
                seatAdapter.updateSeatGif(seatIndex, source);
                if (countdownTimers != null && countdownTimers.size() > 0 && countdownTimers.get(source.getId()) != null) {
                    RoomCountDownTimer giftTimer = countdownTimers.get(source.getId());
                    giftTimer.cancel();
                    countdownTimers.remove(source.getId());
                }
                // The map is dropped once empty; the next startGiftAnimation creates a new one.
                if (countdownTimers != null && countdownTimers.size() == 0) {
                    countdownTimers.clear();
                    countdownTimers = null;
                }
            }
        });
        if (countdownTimers == null) {
            countdownTimers = new SparseArray<>();
        }
        // Stored after creation; put replaces any earlier entry for the same seat id.
        countdownTimers.put(source.getId(), giftTimer);
    }

    /**broadcast the microphone status of currentUser*/
    private void sendMicrophoneStatus(boolean isOpen) {
        // Broadcasts the current user's mic flag under the raw action "microphoneStatus" instead
        // of an ActionType value. setMicState calls it only for changes made by the user.
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = "microphoneStatus";
        agroaMsg.user_id = roomController.getCurrentUser().getId();
        agroaMsg.microphone = isOpen;
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
    }

    private void showGiftDialog(int position, int source, LiveSeatB model) {
        // Builds the recipient list for the gift dialog with the tapped user first. If
        // buildSeatList gives [host 1, guest 2, seat user 5] and the model is user 5, the entry
        // for 5 is removed and the model inserted at 0, giving [5, 1, 2]. position and source are
        // not read.
        HashMap<String, String> context = new HashMap<>();
        context.put("src", "房间");
        List<LiveSeatB> data = buildSeatList();
        for (int i = 0; i < data.size(); i++) {
            if (model.getUser_id() == data.get(i).getUser_id()) {
                data.remove(i);
            }
        }
        model.setReceive_gift_uid(model.getUser_id());
        data.add(0, model);
        // The dialog is shown first and then given its seats through setSeats.
        giftDialog.show(getSupportFragmentManager(), "giftdialog");
        giftDialog.setSeats(data);
    }

    private void openGiftStore(LiveSeatB data) {
        // Starts GiftStoreActivity for a result under ACTIVITY_REQUEST_CODE, with src "room" and
        // the target user. The returned gift is broadcast in onActivityResult.
        UserForm userForm = new UserForm();
        userForm.user_id = data.getUser_id();
        userForm.src = "room";
        goToForResult(GiftStoreActivity.class, userForm, ACTIVITY_REQUEST_CODE);
    }

    private void sendRoleChange(int isLoading) {
        // Announces a role change for the current user: a UserRoleForm carrying the state rides on
        // an "action.user.role.change" intent sent through the app controller. The int parameter
        // is a UserRoleForm state constant.
        Intent agoraReceiver = new Intent("action.user.role.change");
        UserRoleForm form = new UserRoleForm();
        form.setRolestate(isLoading);
        this.roomController.getAppController().sendBroadcast(agoraReceiver, form);
    }
    /**
     * Marquee helper for room notices, created on the first non-empty notice and reused.
     */
    private NoticeMarquee dataProvider;
    private LiveRoomInfoP roomInfo;    //房间数据
    private View roomNotifyView;
    private LiveSeatB mySeat;

    private MarqueeTextView marqueeText;
    private int clipboardMessageWhat;
    /**
     * Image sets for the slot reels: red, green and gold, added in initView in that order. A
     * reel's colour number picks the set by index; getSeatPositions exposes the list.
     */
    private List<int[]> seatPositions;

    /**
     * Debug helper reached only from showFakeGiftDialog, which sends 450 of these. Each fake gift
     * goes out as a GIFT channel message from the current user and is reported to WSManager as
     * send_gift_report.
     */
    private void sendRandomGifts(int count) {
        for (int i = 0; i < count; i++) {
            // index is 0, 1 or 2. The value 1 builds a two-piece non-gif gift with id 30; 0 and 2
            // build a gif gift with id 12 and count 12450.
            int index = (int)(Math.random() * 3);
            AgroaMsg msg = new AgroaMsg();
            msg.action = AgroaMsg.ActionType.GIFT.getVelue();

            GiftNotifyB giftNotifyB = new GiftNotifyB();
            msg.gift = giftNotifyB;
            if (index == 1) {
                giftNotifyB.setName("");
                msg.gift.setId(30);
                msg.gift.setRender_type("");
                msg.gift.setNum(2);
            } else {
                giftNotifyB.setName("");
                msg.gift.setId(12);
                msg.gift.setRender_type("gif");
                msg.gift.setNum(12450);
            }
            msg.gift.setImage_url("http://cdn-dev.example/chance/gifts/big_image/5a7954e601f13.png");
            msg.gift.setSvga_image_url("https://img.media.example/chance/gifts/svga_image/5ab2166079c6f.svga");
            msg.gift.setSvga_image_name("");
            String[] sss = new String[]{
                    "http://cdn-dev.example/chance/albums/256_20180323205ab4f8ad646a9.jpg",
                    "https://pics.example/chara2/115/13.png",
                    "https://pics.example/chara2/101/11.png",
                    "https://pics.example/puchi/200511.png",
                    "https://pics.example/puchi/100509.png",
                    "https://img.media.example/chance/albums/1001308_20180322165ab36c6f84315.jpg",
                    "https://img.media.example/chance/albums/1001308_20180322155ab35ab539651.jpg",
            };
            msg.gift.setImage_big_url(sss[(int)(Math.random() * sss.length)]);
            msg.gift.setUser_id(roomController.getCurrentUser().getId());
            msg.gift.setUser_nickname(roomController.getCurrentUser().getNickname());
            msg.gift.setSender_id(roomController.getCurrentUser().getId());
            msg.gift.setSender_nickname(roomController.getCurrentUser().getNickname());
            msg.gift.setExpire_time(System.currentTimeMillis() + 10 * 3600 * 1000);
            // A random receiver position from 0 to 8. If that seat exists and has a nickname, its
            // user becomes the receiver; otherwise the receiver id stays 30 with an empty name.
            // The send position is the current user's seat index, or 4 when they hold none.
            int position = (int)(Math.random() * 9);
            msg.gift.setSend_position(4);
            msg.gift.setReceiver_id(30);
            msg.gift.setReceiver_nickname("");
            for (int j = 0; j < seatList.size(); j++) {
                if (seatList.get(j).getUser_id() == roomController.getCurrentUser().getId()) {
                    msg.gift.setSend_position(j);
                    break;
                }
            }
            for (int j = 0; j < seatList.size(); j++) {
                if (j == position) {
                    if (!TextUtils.isEmpty(seatList.get(j).getNickname())) {
                        msg.gift.setReceiver_id(seatList.get(j).getUser_id());
                        msg.gift.setReceiver_nickname(seatList.get(j).getNickname());
                        break;
                    }
                }
            }
            msg.gift.setTimer(System.currentTimeMillis());
            Logger.debugTag("",""+msg.gift.getId() + msg.gift.getSender_nickname() + msg.gift.getName() + msg.gift.getReceiver_nickname());
            msg.gift.setReceive_position(position);

            // user_nickname takes the receiver's name, which is the name showGiftBanner prints as
            // the recipient.
            msg.gift.setUser_nickname(msg.gift.getReceiver_nickname());
            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));
            WSManager.instance().reportAction(roomController.getCurrentUser().getId(), "send_gift_report");
        }
    }

    /**
     * Copies the live seat list into roomInfo and publishes it through FRuntimeData; hideLoading
     * calls it right before opening CreatPkActivity. If roomInfo is still null, null is stored.
     */
    private void saveRoomInfo() {
        if (roomInfo != null) {
            roomInfo.setRoom_seats(seatList);
        }
        FRuntimeData.getInstance().setLiveRoomInfoP(roomInfo);
    }

    /**
     * Makes the popup focusable and dismissible by an outside tap. The empty BitmapDrawable
     * background is what lets outside touches dismiss a PopupWindow on older Android versions.
     */
    private void setupPopupWindow(PopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);

    }

    /**
     * 修改房间名
     */
    private void showModifyRoomNameDialog() {
        // Opens a rename dialog whose counter shows the typed length over 10. The dialog is kept
        // in currentDialog so its buttons can cancel it.
        currentDialog = new Dialog(CpRoomActivity.this, R.style.myDialogTheme);
        currentDialog.setContentView(R.layout.dialog_modify_room_name);
        final EditText edtRoomName = (EditText) currentDialog
                .findViewById(R.id.edt_room_name);
        final TextView roomNameWather = (TextView) currentDialog
                .findViewById(R.id.tv_room_name_wather);
        Button btnSubmit = (Button) currentDialog.findViewById(R.id.btn_submit);
        ImageView imgClose = (ImageView) currentDialog.findViewById(R.id.img_close);
        if (roomInfo != null) {
            // The current name is shown as the hint and its length seeds the counter; a
            // 6-character name shows "6/10".
            edtRoomName.setHint(roomInfo.getName());
            roomNameWather.setText(roomInfo.getName().length() + "/10");
        }

        edtRoomName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                roomNameWather.setText(s.length() + "/10");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.cancel();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String roomName = edtRoomName.getText().toString();
                // An empty name shows a toast and keeps the dialog open; anything else goes to
                // modifyRoomName with an empty second argument. The counter only displays the
                // length and does not cut the text.
                if (TextUtils.isEmpty(roomName)) {
                    showToast("");
                    return;
                }
                roomController.modifyRoomName(roomName, "");
                currentDialog.cancel();
            }
        });

        currentDialog.show();
    }


    /**
     * Downloads a gif in the background, plays it for up to 10 loops, and after time seconds hides
     * the view, frees the drawable and reopens the emoji gate. A duration of 2.5 gives a 2500 ms
     * delay. If the download returns null, nothing is shown or scheduled here.
     */
    private void showGifDelayed(String url, final GifImageView gifView, final float time) {
        new GifDownloadTask(url, new GifDownloadTask.GifLoadListener() {

            @Override
            public void onGifLoaded(final GifDrawable gifDrawable) {
                if (gifDrawable != null) {
                    gifDrawable.setLoopCount(10);
                    gifView.setImageDrawable(gifDrawable);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gifView.setVisibility(View.GONE);
                            gifView.setImageDrawable(null);

                            emojiSendAllowed = true;
                            if (!gifDrawable.isRecycled()) {
                                gifDrawable.recycle();
                            }
                        }
                    }, (long) (time * 1000));
                }

            }
        }).execute("");
    }


    //游戏结果消息
    private void sendGameResult(LiveSeatB liveSeatB, int[] results) {
        // Adds a game result line to the message list. A new entry (msgType 2) copies the player's
        // id, name, code, segment and medals, preferring the medal list over the single medal url,
        // and carries the result image ids. The player's seat model is also marked with the result
        // and msgType 2. The entry goes into the shared topic store, so bindRoomInfo restores it
        // when the same room is entered again.
        LiveSeatB resultEntry = new LiveSeatB();
        resultEntry.setUser_id(liveSeatB.getUser_id());
        resultEntry.setNickname(liveSeatB.getNickname());
        resultEntry.setGameResult(results);
        resultEntry.setCode(liveSeatB.getCode());
        resultEntry.setSegment(liveSeatB.getSegment());
        if (liveSeatB.getMedal_image_urls() != null && liveSeatB.getMedal_image_urls().size() > 0) {
            resultEntry.setMedal_image_urls(liveSeatB.getMedal_image_urls());
        } else {
            if (!TextUtils.isEmpty(liveSeatB.getMedal_image_url())) {
                resultEntry.setMedal_image_url(liveSeatB.getMedal_image_url());
            }
        }
        resultEntry.setMsgType(2);
        liveSeatB.setGameResult(results);
        liveSeatB.setMsgType(2);
        AgChannelMsgManager.getInstance().addTopicMsg(resultEntry);
        refreshSeat(resultEntry);
    }


    /**
     * 显示礼物横幅
     */
    private void showGiftBanner(GiftNotifyB gift) {
        // The floating banner slides with floatAnimator, which is built once and reused. The path
        // chosen on the first call (out and back when the banner is already visible, in from -500
        // otherwise) is kept for later calls.
        if (floatingView.getVisibility() == View.VISIBLE) {
            float curTrans = floatingView.getTranslationX();
            if (floatAnimator == null) {
                floatAnimator = ObjectAnimator.ofFloat(floatingView, "translationX", curTrans, -500, curTrans);
            }
        } else {
            float curTrans = floatingView.getTranslationX();
            if (floatAnimator == null) {
                floatAnimator = ObjectAnimator.ofFloat(floatingView, "translationX", -500, curTrans);
            }
        }

        floatAnimator.setDuration(1800);
        floatAnimator.start();
        floatingView.setVisibility(View.VISIBLE);
        floatingView.setOnClickListener(this);
        StringBuffer buffer = new StringBuffer();
        String nickname = gift.getSender_nickname();
        String liveMsg = gift.getUser_nickname();
        // The slide starts before this check, so a gift missing either nickname still animates the
        // banner but leaves its previous text.
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(liveMsg)) {
            return;
        }
        String userNickname = nickname;
        // Names longer than four characters are cut to four plus "..", so "abcdefg" becomes
        // "abcd..". Both names are wrapped in yellow font tags and the gift name follows.
        if (userNickname != null && userNickname.length() > 4) {
            userNickname = userNickname.substring(0, 4) + "..";
        }
        String newNickname = liveMsg;
        if (newNickname != null && newNickname.length() > 4) {
            newNickname = newNickname.substring(0, 4) + "..";
        }
        buffer.append("<font color='#FFEB38'>").append(userNickname).append("</font>").
                append("").append("<font color='#FFEB38'>").append(newNickname).append("</font>").
                append(gift.getName());
        giftInfoText.setText(Html.fromHtml(buffer.toString()));
        // The count label shows only for more than one piece.
        if (gift.getNum() > 1) {
            giftNumText.setVisibility(View.VISIBLE);
            giftNumText.setText("" + gift.getNum());
        } else {
            giftNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the whole message list with one system line. While public chat is open (isLoading)
     * the notice entry from initNoticeSeat follows it. Used when the public chat is toggled.
     */
    private void sendLiveMessage(String content) {
        messageAdapter.clearMessages();
        List<LiveSeatB> list = new ArrayList<>();
        LiveSeatB liveSeatB = new LiveSeatB();
        liveSeatB.setLiveMsg(content);
        liveSeatB.setNickname("");
        list.add(liveSeatB);
        if (isLoading) {
            list.add(mySeat);
        }
        messageAdapter.addMessages(list);
    }

    //添加礼物到列表2
    private void addToCarNoticeQueue(GiftNotifyB giftNotifyB) {
        // Locks on the list because the gift thread removes from it. Before initView creates the
        // list, the notice is dropped.
        if (carNoticeQueue != null) {
            synchronized (carNoticeQueue) {
                carNoticeQueue.add(giftNotifyB);
            }
        }
    }

    /**
     * Shows a full-screen guide image only when ScreenUtil.getDeviceType returns 21, only for the
     * host, and never again once the cache flag is set. The flag is written as soon as the guide
     * shows, and dismissing it opens the rename dialog.
     */
    private void showGuide() {
        if (CacheStore.getInstance().getBoolean("cp_room_guide")) {
            return;
        }
        if (ScreenUtil.getDeviceType(this) != 21) {
            return;
        }
        if (roomController.getCurrentUser().getId() != roomController.getTargetId() && roomController.getCurrentUser().getId() != roomController.getTargetId()) {
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight()));
        PopupWindow popWind = new PopupWindow(this);
        imageView.setImageResource(R.drawable.guide_cp_room);
        popWind.setContentView(imageView);
        popWind.setBackgroundDrawable(new BitmapDrawable());
        popWind.setOutsideTouchable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWind.dismiss();
            }
        });
        popWind.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        CacheStore.getInstance().putBoolean("cp_room_guide", true);
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showModifyRoomNameDialog();
            }
        });


    }


    //添加礼物到礼物队列
    private void addToGiftQueue(GiftNotifyB giftNotifyB) {
        // Same locking as addToCarNoticeQueue. The GIFT message branch and onRocketFire add gifts
        // through here.
        if (giftQueue != null) {
            synchronized (giftQueue) {
                giftQueue.add(giftNotifyB);
            }
        }
    }

    /**
     * Shows the track in the music bar and matches its play button to the player's state.
     */
    private void playMusic(Music music) {
        musicView.showMusic(music);
        musicView.setPlaySelected(MusicPlayer.getInstance().isPlaying());
    }

    /**
     * Builds the fixed notice entry that sendLiveMessage appends while public chat is open, with
     * the app name as its sender.
     */
    private void initNoticeSeat() {
        mySeat = new LiveSeatB();
        mySeat.setLiveMsg("\u5b98\u65b9\u7684\u5587\u53ed\u516c\u544a\uff0c\u8bf7\u9075\u5b88\u79e9\u5e8f");
        mySeat.setNickname(getString(R.string.app_name));
    }


    /**
     * A dialog that cannot be cancelled, whose only button destroys the engine and leaves the
     * room. It is not shown when the activity is already finishing. ConnectivityReceiver posts it
     * 2 s after a long outage.
     */
    private void showNetworkTimeoutDialog() {
        Dialog dialog = new AlertDialog.Builder(this).setMessage("\u7f51\u7edc\u957f\u65f6\u95f4\u672a\u8fde\u63a5\uff0c\u5df2\u65ad\u5f00\u8fde\u63a5")
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AgoraHelper.getInstance().destroy();
                        exitRoom(false);
                    }
                }).setCancelable(false).create();
        if (!isFinishing()) {
            dialog.show();
        }
    }


    private void setMicState(boolean b, boolean isExcute) {
        // Shows the open or closed mic icon for the first argument; isGiftShowing gets its
        // opposite for the toggle.
        if (b) {
            avatarImage.setImageResource(R.drawable.icon_liveroom_mic_open);
        } else {
            avatarImage.setImageResource(R.drawable.icon_liveroom_mic_close);

        }
        isGiftShowing = !b;
        // Only changes made by the user are persisted and announced. The per-room map entry and
        // the global mic state let the choice return on the next visit, and sendMicrophoneStatus
        // broadcasts it. This path reads roomInfo, which must be set.
        if (isExcute) {
            roomController.setMicLock(b);
            isFirstLoad = b;
            FRuntimeData.getInstance().getMapMic().put(roomInfo.getId(), b);
            FRuntimeData.getInstance().setMicState(b);
            sendMicrophoneStatus(b);
        }
        // The engine call runs in every case, with the same flag.
        AgoraHelper.getInstance().muteLocalAudio(b);
    }


    private void sendMusicAction(boolean isPlay) {
        MenuActionItemB actionItem = new MenuActionItemB();
        actionItem.action = "action_muisc";
        actionItem.menuType = 0;
    }

    /**
     * menuType 1 hides the seat grid with INVISIBLE and a 250 dp top margin; any other value shows
     * it with a 300 dp margin. INVISIBLE keeps the grid laid out, and the host menu and the invite
     * button read this visibility.
     */
    private void updateBottomLayout(int menuType) {
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        if (menuType == 1) {
            linearParams.setMargins(0, ScreenUtil.dp2px(this, 250), 0, 0);

        } else {
            linearParams.setMargins(0, ScreenUtil.dp2px(this, 300), 0, 0);


        }
        gridView.setLayoutParams(linearParams);
        gridView.setVisibility(menuType == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Besides the icon, the click listener is removed when chat is off, so taps do nothing until
     * chat is enabled again.
     */
    private void setChatEnabled(boolean canChat) {
        if (canChat) {
            chatButton.setImageResource(R.drawable.icon_chatroom_chat);
            chatButton.setOnClickListener(this);
        } else {
            chatButton.setImageResource(R.drawable.icon_chatroom_chat_false);
            chatButton.setOnClickListener(null);
        }
    }


    //游戏结束的播报
    private void sendGameResultMessage(LiveSeatB liveSeatB, int type) {
        // type indexes the sequence_game_result_des string array, so it must be inside that array.
        // The text becomes a msgType 6 line carrying the player's medals, segment and segment
        // badge.
        String resultMsg = getResources().getStringArray(R.array.sequence_game_result_des)[type];
        LiveSeatB resultEntry = new LiveSeatB();
        resultEntry.setUser_id(liveSeatB.getUser_id());
        resultEntry.setNickname(liveSeatB.getNickname());
        resultEntry.setLiveMsg(resultMsg);
        resultEntry.setCode(liveSeatB.getCode());
        if (liveSeatB.getMedal_image_urls() != null && liveSeatB.getMedal_image_urls().size() > 0) {
            resultEntry.setMedal_image_urls(liveSeatB.getMedal_image_urls());
        } else {
            if (!TextUtils.isEmpty(liveSeatB.getMedal_image_url())) {
                resultEntry.setMedal_image_url(liveSeatB.getMedal_image_url());
            }
            if (!TextUtils.isEmpty(liveSeatB.getMedal_image_url())) {
                resultEntry.setMedal_image_url(liveSeatB.getMedal_image_url());
            }

        }
        resultEntry.setSegment(liveSeatB.getSegment());
        resultEntry.setMsgType(6);
        if (!TextUtils.isEmpty(liveSeatB.getSegment_image_small_url())) {
            resultEntry.setSegment_image_small_url(liveSeatB.getSegment_image_small_url());
        }
        AgChannelMsgManager.getInstance().addTopicMsg(resultEntry);
        refreshSeat(resultEntry);
    }


    /**
     * Shows the open or closed speaker icon and stores the opposite in autoRefresh for the toggle.
     * The flag is also recorded on the current user and in FRuntimeData and passed to
     * muteAllRemoteAudio.
     */
    private void setSpeakerState(boolean b) {
        if (b) {
            avatarView.setImageResource(R.drawable.icon_liveroom_speaker_open);
        } else {
            avatarView.setImageResource(R.drawable.icon_liveroom_speaker_close);
        }

        autoRefresh = !b;
        roomController.getCurrentUser().setSpeaker(b);
        AgoraHelper.getInstance().muteAllRemoteAudio(b);
        FRuntimeData.getInstance().setSpeakerState(b);
    }

    private void showRoomNotice(RoomNotice notice) {
        // Notices with empty content are skipped. The marquee helper is created on first use and
        // reused; hideTask feeds one notice per cycle.
        if (!TextUtils.isEmpty(notice.content)) {
            if (dataProvider == null) {
                dataProvider = new NoticeMarquee(this, roomNotifyView, marqueeText);
            }
            dataProvider.show(notice);
        }
    }


    /**
     * Stops a playing or paused track and hides the music bar. refreshSeatControls and
     * handleAgoraNotice call it when the user loses music rights.
     */
    private void stopMusicIfPlaying() {
        if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
            musicView.setVisibility(View.GONE);
            MusicPlayer.getInstance().stop();
        }
    }

    private void showGiftMessage(GiftNotifyB msg) {
        // Fills the SVGA placeholders: sender avatar and nickname, receiver avatar and nickname
        // (an all-seat gift uses GiftManager.ALLSEAT and an empty name), and a joined sender,
        // receiver and gift string. It then plays on svgaView with the gift's music. The gift
        // thread calls this directly for car notices.
        HashMap<String, String> nickMap = new HashMap<>();
        HashMap<String, String> imageMap = new HashMap<>();
        imageMap.put("sender_avatar", msg.getSender_avatar_small_url());
        if (msg.isAllSeat()) {
            nickMap.put("receiver_nickname", "");
            imageMap.put("receiver_avatar", GiftManager.ALLSEAT);
        } else {
            nickMap.put("receiver_nickname", msg.getUser_nickname());
            imageMap.put("receiver_avatar", msg.getUser_avatar_small_url());
        }
        nickMap.put("sender_nickname", msg.getSender_nickname());
        String sender = msg.getSender_nickname() + msg.getUser_nickname() + msg.getName();
        nickMap.put("sender_receiver", sender);
        Logger.debugTag("",""+msg.getName()+""+msg.getId());

        GiftManager.getIntance().showLocalGift(svgaView, msg.getSvga_image_name(), msg.getSvga_image_url(), imageMap, nickMap, true, msg.getMusic_url());

    }

    /**
     * Leaves the room and finishes the screen. quitClick is true only when another room is entered
     * from this one, and it skips loadMicOrder.
     */
    private void exitRoom(boolean quitClick) {
        ControllerFacade.getAccountController().onOpenRoom(null);
        FRuntimeData.getInstance().setFloatUserForm(null);
        ControllerFacade.getAccountController().onOpenRoom(null);
        AgoraHelper.getInstance().leaveChannel();
        if (!quitClick) {
            roomController.loadMicOrder();
        }
        FRuntimeData.getInstance().setCurrentSeat(null);
        FRuntimeData.getInstance().setCurrentRoomId(0);
        AgChannelMsgManager.getInstance().setRoomId(0);
        // For anyone but the host, the saved mic and speaker choices for this room are removed, so
        // a later visit starts from defaults; the host keeps theirs.
        if (roomController.getTargetId() != roomController.getCurrentUser().getId()) {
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
        confirmLeave();
        // On x86 builds, finish waits 1 s on handler. The post happens after confirmLeave has
        // cleared the handler, so it still runs.
        if (BaseAppContext.X86) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else {
            finish();
        }
    }
    private ViewGroup ly_rootLayout;
    RoomChatInputDialog chatDialog;
    private boolean isRoomMuted;
    private View backgroundView;
    private View containerView;
    private ImageView giftImageView;
    private ImageView[] redPacketImages;
    private AnimPoint[] effectArray;

    /**
     * Slot reel image sets, loaded in initView. laohujiThirdArray refers to the same array as
     * laohujiGreenArray.
     */
    private int[] laohujiRedArray;
    private int[] laohujiGoldArray;
    private int[] laohujiThirdArray;
    private GridView seatGridView;
    private ListView messageListView;
    private ImageView iconView;
    private ImageView badgeView;
    private ImageView markView;
    private ImageView tagView;

    private GiftPopupWindow diamondView;
    private PkEffectPlayer chatView;
    private ImageView clientBannerView;

    /**
     * The first call only constructs the share popup and does not call showSharePop; later calls
     * show it. Share reports from the popup go to roomController.updateSeatState.
     */
    private void openSharePop() {
        if (sharePopup == null) {
            sharePopup = new SharePopwindow(this, backgroundView, shareDetails, roomController.getRoomId()) {
                @Override
                protected void thirdShareReport(int status, int useId, int liveId) {
                    roomController.updateSeatState(status, useId, liveId);
                }
            };
        } else {
            sharePopup.showSharePop();
        }
    }

    /**
     * Static entry that runs exitRoom(false) on the room screen registered in showRoomInfo, if
     * that screen is still alive.
     */
    public static void closeActiveRoom() {
        if (activityRef != null && activityRef.get() != null) {
            CpRoomActivity activity = activityRef.get();
            activity.exitRoom(false);
            // 单例的引用给取消了
            activityRef = null;
        }
    }

    /**
     * Runs only while this activity is on top. Host games (isEndLuckyDraw true) play on effectView
     * through startSlotAnimation; guest games play on effectGifView through startCountdownAnim.
     * Both keep the frame animation in countdownAnim.
     */
    private void playGiftAnimation(LiveSeatB liveSeat, int giftStart, int[] randomNum, String status, boolean isBySelf, List<Integer> emojiCode, boolean isEndLuckyDraw) {
        if (AppUtils.isTopActivity(this, getClass().getName())) {
            if (isEndLuckyDraw) {
                countdownAnim = (AnimationDrawable) getResources().getDrawable(giftStart);
                effectView.setImageDrawable(countdownAnim);
                effectView.setVisibility(View.VISIBLE);
                countdownAnim.start();
                startSlotAnimation(liveSeat, randomNum, status, isBySelf, emojiCode, true);
            } else {
                countdownAnim = (AnimationDrawable) getResources().getDrawable(giftStart);
                effectGifView.setImageDrawable(countdownAnim);
                effectGifView.setVisibility(View.VISIBLE);
                countdownAnim.start();
                startCountdownAnim(liveSeat, randomNum, status, isBySelf, emojiCode, false);
            }
        }
    }

    // 加载客户端banner
    private void updateClientBanner(AgroaMsg agroaMsg) {
        // A GAMENOTICE with type "start" and a link shows the game banner and loads its image; any
        // other type hides it. A non-empty link is kept even when the banner is hidden.
        if (agroaMsg != null) {
            if (!TextUtils.isEmpty(agroaMsg.client_url)) {
                clientUrl = agroaMsg.client_url;
            }
            if (agroaMsg.type != null && agroaMsg.type.equals("start") && !TextUtils.isEmpty(agroaMsg.client_url)) {
                clientBannerView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(agroaMsg.image_url)) {
                    imageLoader.load(agroaMsg.image_url, clientBannerView);
                }
            } else {
                clientBannerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the current user to accept a host invitation to a seat. Refusing passes their current
     * seat id to refreshSeat; accepting passes the invited seat id to unlockSeat and switches the
     * engine role to 1.
     */
    private void showMicInvite(LiveSeatB seat) {
        DialogManager.getInstance().showCommonDialog(this, "温馨提示", "主播邀请你上麦", "拒绝",
                "开始聊天", new DialogManager.DialogActionListener() {

                    @Override
                    public void cancleListener() {
                        LiveSeatB findMySeat = findMySeat();
                        if (findMySeat != null) {
                            // 拒绝上麦
                            roomController.refreshSeat(findMySeat.getId());
                        }
                    }

                    @Override
                    public void sureListener() {
                        roomController.unlockSeat(seat.getId());
                        AgoraHelper.getInstance().changeClientRole(1);
                    }

                    @Override
                    public void customListener(Object object) {

                    }
                });
    }


    /**
     * Candidate gift recipients other than the current user: the host first, then the guest if
     * there is one, then each occupied seat labelled by its 1-based number. With seats [user 7,
     * empty, user 9] and a listener sending, the list is host, guest, "1麦" for user 7 and "3麦" for
     * user 9.
     */
    private List<LiveSeatB> buildSeatList() {
        List<LiveSeatB> fristEntry = new ArrayList<>();
        if (roomController.getCurrentUser().getId() != roomController.getTargetId()) {
            // 构造一个房主的座位对象
            LiveSeatB sBean = new LiveSeatB();
            sBean.setAvatar_small_url(roomInfo.getAvatar_small_url());
            sBean.setAvatar_100x100_url(roomInfo.getAvatar_small_url());

            sBean.setUser_id(roomInfo.getUser_id());
            sBean.setNickname(roomInfo.getNickname());
            sBean.setSelect(false);
            sBean.setReceive_gift_uid(roomController.getTargetId());
            fristEntry.add(sBean);
        }
        if (roomController.getCurrentUser().getId()!=roomController.getPageNo()&&roomInfo.getOther_user()!=null){
            // 构造一个嘉宾麦位的座位对象
            LiveSeatB sBean = new LiveSeatB();
            sBean.setAvatar_small_url(roomInfo.getOther_user().getAvatar_small_url());
            sBean.setAvatar_100x100_url(roomInfo.getOther_user().getAvatar_small_url());

            sBean.setUser_id(roomController.getPageNo());
            sBean.setNickname(roomInfo.getOther_user().getNickname());
            sBean.setSelect(false);
            sBean.setReceive_gift_uid(roomController.getPageNo());
            fristEntry.add(sBean);
        }

        // 构造麦位上其他用户的座位对象
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getUser_id() > 0&&seatList.get(i).getUser_id()!=roomController.getCurrentUser().getId()) {
                LiveSeatB sBean = new LiveSeatB();
                sBean.setSelect(false);
                sBean.setNickname((i + 1) + "麦");
                sBean.setAvatar_100x100_url(seatList.get(i).getAvatar_100x100_url());
                sBean.setUser_id(seatList.get(i).getUser_id());
                sBean.setReceive_gift_uid(seatList.get(i).getUser_id());
                fristEntry.add(sBean);
            }
        }
        return fristEntry;
    }

    private void showChatDialog() {

        // One input dialog is created and reused; its text comes back to this activity in
        // onSendMessage.
        if (chatDialog == null) {
            chatDialog = new RoomChatInputDialog();
            chatDialog.setSendListener(this);
        }

        chatDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Maps a user to the animation point index used by gifts: their seat index, 4 for the host, 5
     * for the guest and 7 for anyone else. The host and guest checks run last, so they win even if
     * those users sit on a seat. With a four-seat grid these match collectSeatPositions: host 4,
     * guest 5, gift image 6 and room name 7.
     */
    private int findSeatIndex(int senderId) {
        int seatIndex = 7;
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getUser_id() == senderId) {
                seatIndex = i;
                break;
            }
        }
        if (senderId == roomController.getTargetId())
            seatIndex = 4;
        if (senderId == roomController.getPageNo())
            seatIndex = 5;
        return seatIndex;
    }

    /**
     * Joins the messaging channel with the room's token and the user id as a string; a null room
     * does nothing.
     */
    private void loginRtm(LiveRoomInfoP roomP) {
        if (roomP == null) {
            return;
        }
        RtmChatManager.getInstance().joinChannelAfterLogin(roomP.getAgora_rtm_token(), roomController.getCurrentUser().getId() + "", roomP.getChannel_name());
    }

    /**
     * Scans the whole list without stopping, so if the user appears on two seats the later one is
     * returned.
     */
    private LiveSeatB findMySeat() {
        LiveSeatB mySeat = null;
        for (LiveSeatB seatB : seatList) {
            if (seatB.getUser_id() == roomController.getCurrentUser().getId()) {
                mySeat = seatB;
            }
        }

        return mySeat;
    }
    //展示礼物队列
    private void showGiftNotify(GiftNotifyB notice) {
        // 展示礼物动画...
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // Posted to the UI thread because the gift thread calls this method. Sender and
                // receiver positions come from findSeatIndex.
                int feedId = findSeatIndex(notice.getSender_id());
                int atId = findSeatIndex(notice.getUser_id());
                //礼物展示
                if (notice.getRender_type() != null && notice.getRender_type().equals
                        (GiftB.RENDER_TYPE_SVGA)) {
                    // SVGA gifts set isGiftAnimating first, so the gift thread waits until
                    // svgaCallback reports the end.
                    isGiftAnimating = true;
                    showGiftMessage(notice);
                } else {
                    if (notice.isSame_room()) {
                        imageLoader.load(notice.getImage_small_url(), giftImageView);
                    }
                    // Anchor points are measured lazily, on the first non-SVGA gift, once the grid
                    // and avatars have been laid out.
                    if (!isLiveStarted) {
                        collectSeatPositions();
                    }
                    // 判断是否全麦
                    List<Integer> allSeatList = new ArrayList<Integer>();
                    // For an all-seat gift, each receiver id is parsed and its index kept when it
                    // is at most 8, and the image drops onto each of those points. Otherwise it
                    // flies from the sender's point to the receiver's.
                    if (notice.isAllSeat() && notice.getList_receiver() != null) {
                        for (int i = 0; i < notice.getList_receiver().size(); i++) {
                            // 收礼人id
                            int uid = Integer.parseInt(notice.getList_receiver().get(i));
                            if (findSeatIndex(uid) <= 8) {
                                allSeatList.add(findSeatIndex(uid));
                            }
                        }
                        SixSeatAnimator.animateAvatarDrop(allSeatList, ly_rootLayout, giftImageView, feedId, atId, effectArray);
                    } else {
                         //礼物直接飞到
                        SixSeatAnimator.flyInAt(giftImageView,feedId, atId, effectArray);
                    }

                    //礼物粒子
                    if (notice.getShow_ion_effects() == 1 && !TextUtils.isEmpty(notice.getIon_effects_position())) {
                        showGiftParticle(notice);
                    }
                }
                // Car notices (gift_type 2) and gifts without a pay type skip the one-light strip
                // and the banner; the banner shows only for gifts from this room.
                if (notice.getGift_type() != 2&&!TextUtils.isEmpty(notice.getPay_type())) {
                    if (!TextUtils.isEmpty(notice.getGift_effect_image_url())&&notice.getGift_effect_image_url()!=null) {
                        showOneLightGift(notice);
                    }
                    if (notice.isSame_room()) {
                        showGiftBanner(notice);
                    }
                }
            }
        });
    }

    /**
     * True when any theme in themeList has exactly this image url; an empty or missing list gives
     * false.
     */
    private boolean hasTheme(String themeUrl) {
        boolean has = false;
        if (themeList == null || themeList.size() == 0) {
            return has;
        }
        for (ThemeB action : themeList) {
            if (action.getTheme_image_url().equals(themeUrl)) {
                has = true;
            }
        }
        return has;
    }

    /**
     * 开启显示队列
     */
    private void startGiftThread() {
        // Only one gift thread runs at a time; a live thread is kept.
        if (giftThread != null && giftThread.isAlive()) {
            return;
        }
        giftThread = new Thread() {
            @Override
            public void run() {
                // 连续等待礼物动画的次数
                int giftOverTime = 0;
                try {
                    while (giftThreadActive) {
                        // While an SVGA plays, the thread polls every 666 ms. After 23 polls
                        // (about 15.3 s) it assumes the animation ended and moves on.
                        if (isGiftAnimating) {
                            Thread.sleep(666);
                            // 等待超时后不再等待礼物动画
                            if (++giftOverTime > 22) {
                                isGiftAnimating = false;
                                giftOverTime = 0;
                            }
                        } else if (carNoticeQueue != null && carNoticeQueue.size() > 0) {
                            // Car notices go first, one per pass: their SVGA is started from this
                            // thread and the text tip is posted to the UI thread.
                            giftOverTime = 0;
                            final GiftNotifyB pop;
                            synchronized (carNoticeQueue) {
                                pop = carNoticeQueue.removeFirst();
                            }
                            //礼物特效播放
                            showGiftMessage(pop);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTip(pop.getNotice_content());
                                }
                            });
                        } else {
                            giftOverTime = 0;
                            // 移除过期的礼物
                            GiftNotifyB next = null;
                            // Expired gifts are removed walking backwards, so removals do not
                            // shift entries still to be checked. The rest are sorted, the current
                            // user's gift moved to the front and the first taken, all under the
                            // queue lock.
                            synchronized (giftQueue) {
                                for (int i = giftQueue.size() - 1; i >= 0; i--) {
                                    if (giftQueue.get(i).getExpire_time() < System.currentTimeMillis()) {
                                        giftQueue.remove(i);
                                    }
                                }

                                if (giftQueue != null && giftQueue.size() > 0) {
                                    Collections.sort(giftQueue);

                                    moveSelfGiftToFront(giftQueue);

                                    next = giftQueue.removeFirst();
                                }
                            }

                            // Each gift holds the stage for 2 s before the next one is taken.
                            if (next != null) {
                                // 麦位礼物动画
                                showGiftNotify(next);

                                // 两秒的展示时间
                                Thread.sleep(2000L);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including the interrupt from stopGiftThread, is logged, and
                    // run() starts again after 250 ms. With giftThreadActive false the new loop
                    // exits at once.
                    Logger.warnTag("XX", "giftThread:" + e.toString());
                    SystemClock.sleep(250);
                    run();
                }
            }
        };
        giftThread.start();
    }

    /**
     * Setup order: initView creates the presenter, views and lists that everything else uses. Then
     * the local receiver is registered, the presenter refreshes the room view, and message 450 is
     * queued, so adapter setup and the room request run after onCreateContent returns.
     */
    private void initData() {
        initView();
        eventReceiver = new ChatRoomReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        // Actions this screen reacts to through ChatRoomReceiver; those without their own case in
        // its switch fall to the default branch and are read by form.action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("editProflie");
        intentFilter.addAction("websocket exit_room");
        intentFilter.addAction("action.finish.liveroom");
        intentFilter.addAction("enterchatroom from chatroom");
        intentFilter.addAction("websocket game_start_or_over");
        intentFilter.addAction("websocket_normal");
        intentFilter.addAction("light_send_gift_notice");
        intentFilter.addAction("room_rank_list_notice");
        intentFilter.addAction("continuous_send_gift_notice");
        broadcastManager.registerReceiver(eventReceiver, intentFilter);
        audioManager2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        MobclickAgent.onEvent(CpRoomActivity.this, "chatroom");
        roomController.refreshRoomView();

        handler.obtainMessage(450).sendToTarget();
        diamondView = new GiftPopupWindow(CpRoomActivity.this, roomController);
        giftDialog = GiftDialog2.getInstance(CpRoomActivity.this, roomController);

        chatView = new PkEffectPlayer(this);
    }

    /**
     * 关闭消息队列线程
     */
    private void stopGiftThread() {
        // Clears the loop flag and interrupts a live thread, so a sleeping one wakes at once.
        giftThreadActive = false;
        if (giftThread != null && giftThread.isAlive()) {
            giftThread.interrupt();
        }
    }

    private void showFakeGiftDialog() {
        // Offers to send 450 fake gifts, only while debug logging is on.
        if (Logger.enabled) {
            DialogManager.getInstance().showCommonDialog(this, "温馨提示", "发假礼物吗?", "拒绝", "确定",
                    new DialogManager.DialogActionListener() {
                        @Override
                        public void sureListener() {
                            sendRandomGifts(450);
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
    /**
     * Frame animation of the current host or guest game; stopped on the result tick.
     */
    AnimationDrawable countdownAnim;

    /**
     * Guest-side game timer: 6000 ms with 500 ms ticks. Tick 6 falls while 3000 to 3499 ms remain;
     * for single-number games that tick stops the animation, shows the result image and posts the
     * result.
     */
    private void startCountdownAnim(LiveSeatB liveSeat, final int[] randomNum, final String status, final boolean isBySelf, final List<Integer> emojiCode, final boolean isEndLuckyDraw) {

        countdownAnimTimer = new CountDownTimer(6000, 500) {
            // 每隔多少秒后执行该方法
            public void onTick(long millisUntilFinished) {
                long l = millisUntilFinished / 500;
                long j = 6;
                if (l == j) {
                    if (countdownAnim != null) {
                        countdownAnim.stop();
                    }
                    // randomNum[0] is used as an index into the game's image array, so it must be within
                    // that array's bounds.
                    if (randomNum.length == 1) {
                        int[] resultImages = new int[1];
                        if (status.equals(GAME_MORA)) {
                            effectGifView.setImageResource(micLocation[randomNum[0]]);
                            resultImages[0] = micLocation[randomNum[0]];
                            sendGameResult(liveSeat, resultImages);
                        } else if (status.equals(DICE_CODE)) {
                            effectGifView.setImageResource(diceArray[randomNum[0]]);
                            resultImages[0] = diceArray[randomNum[0]];
                            sendGameResult(liveSeat, resultImages);
                        } else if (status.equals(GAME_PUMPING_NUMBER)) {
                            effectGifView.setImageResource(ownerLocation[randomNum[0]]);
                            resultImages[0] = ownerLocation[randomNum[0]];
                            sendGameResultMessage(liveSeat, randomNum[0]);
                        } else if (status.equals(FLIPCOIN_CODE)) {
                            effectGifView.setImageResource(coinImages[randomNum[0]]);
                            resultImages[0] = coinImages[randomNum[0]];
                            sendGameResult(liveSeat, resultImages);
                        }
                    }
                }
                // Slot machine results carry three numbers. The reels appear on ticks 8, 7 and 6,
                // that is with 4000 to 4499, 3500 to 3999 and 3000 to 3499 ms left.
                if (randomNum.length>1){
                    if (status.equals(GAME_SLOT_MACHINE)) {
                        // resultImages is rebuilt on every tick, so at l = 6 all three reels are read again
                        // before the result is reported.
                        int[] resultImages = new int[3];
                        if (l == 8) {
                            redPacketImages[0].setVisibility(View.VISIBLE);
                            if (emojiCode != null && emojiCode.size() > 0) {
                                // emojiCode picks which image set each reel uses, and randomNum picks the
                                // image inside that set; both indexes must be in range.
                                redPacketImages[0].setImageResource(seatPositions.get(emojiCode.get(0))[randomNum[0]]);
                                resultImages[0] = seatPositions.get(emojiCode.get(0))[randomNum[0]];
                            } else {
                                redPacketImages[0].setImageResource(laohujiRedArray[randomNum[0]]);
                            }
                        } else if (l == 7) {
                            redPacketImages[1].setVisibility(View.VISIBLE);
                            if (emojiCode != null && emojiCode.size() > 0) {
                                redPacketImages[1].setImageResource(seatPositions.get(emojiCode.get(1))[randomNum[1]]);
                                resultImages[1] = seatPositions.get(emojiCode.get(1))[randomNum[1]];
                            } else {
                                redPacketImages[1].setImageResource(laohujiGoldArray[randomNum[1]]);
                            }
                        } else if (l == 6) {
                            redPacketImages[2].setVisibility(View.VISIBLE);
                            if (emojiCode != null && emojiCode.size() > 0) {
                                redPacketImages[2].setImageResource(seatPositions.get(emojiCode.get(2))[randomNum[2]]);
                                resultImages[0] = seatPositions.get(emojiCode.get(0))[randomNum[0]];
                                resultImages[1] = seatPositions.get(emojiCode.get(1))[randomNum[1]];
                                resultImages[2] = seatPositions.get(emojiCode.get(2))[randomNum[2]];
                                sendGameResult(liveSeat, resultImages);
                            } else {
                                redPacketImages[2].setImageResource(laohujiThirdArray[randomNum[2]]);
                            }
                        }
                    }
                }
            }
            // 计时完毕时触发

            public void onFinish() {
                // Cleanup runs only if the effect view is still visible; that branch also drops
                // the timer and animation references.
                if (effectGifView.getVisibility() == View.VISIBLE) {
                    effectGifView.setVisibility(View.GONE);
                    effectGifView.setImageDrawable(null);
                    countdownAnim = null;
                    countdownAnimTimer.cancel();
                    countdownAnimTimer = null;
                }
                // Emoji sending is re-enabled only for an end-of-draw run with isBySelf false.
                if (isEndLuckyDraw && !isBySelf) {
                    emojiSendAllowed = true;
                }
            }
        };
        countdownAnimTimer.start();
    }

    private View moreView;
    private TextView hostNameLeft;
    private ImageView backgroundImage;
    private TextView carInfoText;
    private GifImageView effectImageView;

    private int[] emojiLocation;
    /**
     * Anchor points collected by collectSeatPositions, in index order; copied into animPoint and
     * effectArray.
     */
    private List<AnimPoint> animPonits;
    private AnimPoint[] animPoint;
    private ImageView[] seatImageViews;
    private List<int[]> emojiList;
    boolean emoji;

    private CountDownTimer recountDownTimer;


    /**
     * Host-side game timer with the same 6000 ms and 500 ms schedule as startCountdownAnim,
     * drawing on effectImageView, which initView sets to the same view as effectView.
     * Single-number games resolve on tick 6. The timer is kept in countDownTimer so confirmLeave
     * can cancel it.
     */
    private void startSlotAnimation(LiveSeatB liveSeatB, int[] currPosition, String game_code, boolean isLuckyGift, List<Integer> list, boolean slotFullScreen) {
        countDownTimer = new CountDownTimer(6000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                long poisition = millisUntilFinished / 500;
                if (poisition == 6) {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    if (currPosition.length == 1) {
                        int[] win = new int[1];
                        if (game_code.equals(GAME_MORA)) {
                            effectImageView.setImageResource(micLocation[currPosition[0]]);
                            win[0] = micLocation[currPosition[0]];
                            sendGameResult(liveSeatB, win);
                        } else if (game_code.equals(DICE_CODE)) {
                            effectImageView.setImageResource(diceArray[currPosition[0]]);
                            win[0] = (diceArray[currPosition[0]]);
                            sendGameResult(liveSeatB, win);

                        } else if (game_code.equals(GAME_PUMPING_NUMBER)) {

                            effectImageView.setImageResource(ownerLocation[currPosition[0]]);
                            win[0] = (ownerLocation[currPosition[0]]);
                            sendGameResultMessage(liveSeatB, currPosition[0]);

                        } else if (game_code.equals(FLIPCOIN_CODE)) {
                            effectImageView.setImageResource(coinImages[currPosition[0]]);
                            win[0] = coinImages[currPosition[0]];
                            sendGameResult(liveSeatB, win);

                        }
                    }
                }
                // The three slot machine reels stop one after another at ticks 8, 7 and 6
                if (currPosition.length > 1 && game_code.equals(GAME_SLOT_MACHINE)) {
                    // With colour numbers, each reel image comes from emojiList (red, green and
                    // gold sets); without them, fixed sets are used per reel. Only the colour path
                    // reports a result.
                    int[] win = new int[3];
                    if (poisition == 8) {
                        seatImageViews[0].setVisibility(View.VISIBLE);
                        if (list != null && list.size() > 0) {
                            seatImageViews[0].setImageResource(emojiList.get(list.get(0))[currPosition[0]]);
                            win[0] = (emojiList.get(list.get(0))[currPosition[0]]);
                        } else {
                            seatImageViews[0].setImageResource(laohujiRedArray[currPosition[0]]);
                        }
                    } else if (poisition == 7) {
                        seatImageViews[1].setVisibility(View.VISIBLE);
                        if (list != null && list.size() > 0) {
                            seatImageViews[1].setImageResource(emojiList.get(list.get(1))[currPosition[1]]);
                            win[1] = (emojiList.get(list.get(1))[currPosition[1]]);
                        } else {
                            seatImageViews[1].setImageResource(emojiLocation[currPosition[1]]);
                        }

                    } else if (poisition == 6) {
                        seatImageViews[2].setVisibility(View.VISIBLE);
                        if (list != null && list.size() > 0) {
                            seatImageViews[2].setImageResource(emojiList.get(list.get(2))[currPosition[2]]);
                            win[0] = (emojiList.get(list.get(0))[currPosition[0]]);
                            win[1] = (emojiList.get(list.get(1))[currPosition[1]]);
                            win[2] = (emojiList.get(list.get(2))[currPosition[2]]);
                            sendGameResult(liveSeatB, win);
                        } else {
                            seatImageViews[2].setImageResource(laohujiGoldArray[currPosition[2]]);
                        }

                    }
                }
            }

            @Override
            public void onFinish() {
                if (effectImageView.getVisibility() == View.VISIBLE) {
                    effectImageView.setVisibility(View.GONE);
                    effectImageView.setImageDrawable(null);
                    animationDrawable = null;
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // emoji becomes true only for a lucky run in full-screen mode.
                if (isLuckyGift && slotFullScreen) {
                    emoji = true;
                }
            }
        }.start();

    }

    /**
     * Slides the car tip off to the left in 200 ms and hides it at the end. svgaCallback calls it
     * when an SVGA ends with the tip still visible.
     */
    private void hideTip() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(carInfoText, "translationX", 0f, -ScreenUtil.getScreenWidth());
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                carInfoText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();

    }


    /**
     * Records screen positions for gift flights: one per grid child, indexed 0 to n-1, then the
     * host avatar (n), guest avatar (n+1), gift image (n+2) and the room name text. Every grid
     * child must exist, so this has to run after layout. The list is then copied into effectArray,
     * which SixSeatAnimator reads by findSeatIndex values.
     */
    private void collectSeatPositions() {
        for (int i = 0; i < seatAdapter.getCount(); i++) {
            AnimPoint seatPoint = new AnimPoint();
            View view = gridView.getChildAt(i);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            seatPoint.x = location[0];
            seatPoint.y = location[1];
            seatPoint.index = i;
            animPonits.add(seatPoint);
        }

        AnimPoint hostAvatarPoint = new AnimPoint();
        int[] location = new int[2];
        hostAvatarImage.getLocationOnScreen(location);
        hostAvatarPoint.x = location[0];
        hostAvatarPoint.y = location[1];
        hostAvatarPoint.index = seatAdapter.getCount();
        animPonits.add(hostAvatarPoint);


        AnimPoint guestAvatarPoint = new AnimPoint();
        int[] guestLocation = new int[2];
        guestAvatar.getLocationOnScreen(guestLocation);
        guestAvatarPoint.x = guestLocation[0];
        guestAvatarPoint.y = guestLocation[1];
        guestAvatarPoint.index = seatAdapter.getCount() + 1;
        animPonits.add(guestAvatarPoint);

        AnimPoint giftPoint = new AnimPoint();
        int[] giftLocation = new int[2];
        giftImageView.getLocationOnScreen(giftLocation);
        giftPoint.index = seatAdapter.getCount() + 2;
        giftPoint.x = giftLocation[0];
        giftPoint.y = giftLocation[1];
        animPonits.add(giftPoint);

        AnimPoint talkPoint = new AnimPoint();
        int[] talkBowlLocation = new int[2];
        // The room name point uses window coordinates, unlike the others, and its index is not set
        // here.
        liveRoomNameText.getLocationInWindow(talkBowlLocation);
        talkPoint.x = talkBowlLocation[0];
        talkPoint.y = talkBowlLocation[1];
        animPonits.add(talkPoint);
        isLiveStarted = true;
        effectArray = animPoint = new AnimPoint[animPonits.size()];
        animPonits.toArray(animPoint);
    }

    /**
     * Renders server HTML into the car tip. API 24 and up use compact mode; older versions turn it
     * into plain text, dropping styling. The tip slides in over 500 ms and then pulses its alpha
     * for 2 s.
     */
    private void showTip(String string) {
        if (string == null)
            return;
        if (Build.VERSION.SDK_INT >= 24) {
            carInfoText.setText(android.text.Html.fromHtml(string, android.text.Html.FROM_HTML_MODE_COMPACT));
        } else {
            carInfoText.setText(android.text.Html.fromHtml(string).toString());
        }
        carInfoText.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(carInfoText, "translationX", ScreenUtil.getScreenWidth(), 0f);

        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());

        ObjectAnimator pulseAnimator = ObjectAnimator.ofFloat(carInfoText, "alpha", 1f, 0.5f, 1f);
        pulseAnimator.setDuration(2000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(pulseAnimator).after(animator);
        animatorSet.start();


    }

    /**
     * On resume, shows the music bar again if the shared player still has a track playing or
     * paused.
     */
    private void resumePlayingMusic() {
        if (com.io.agoralib.MusicPlayer.getInstance().isPlaying() || com.io.agoralib.MusicPlayer.getInstance().isPaused()) {
            Music m = com.io.agoralib.MusicPlayer.getInstance().getCurrentMusic();
            if (m != null) {
                playMusic(m);
            }
        }
    }

    /**
     * Counts host, guest and uid 0 as seated, then checks the grid. onAudioVolumeIndication passes
     * any other speaking uid to checkPkRequest.
     */
    private boolean isUserOnSeat(int userId) {
        if (userId == roomController.getTargetId() ||
                userId == roomController.getPageNo() || userId == 0)
            return true;
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getUser_id() != 0 &&
                    seatList.get(i).getUser_id() == userId)
                return true;
        }
        return false;
    }

    /**
     * Shows the activity banner only when there is at least one activity; a new BannerWidget is
     * built for it each time.
     */
    private void showActivityBanner(RoomActivitiesP p) {
        if (p.getActivities() != null && p.getActivities().size() > 0) {
            banner.setVisibility(View.VISIBLE);
            new BannerWidget(this,
                    p.getActivities(), banner);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header and message list from room data: system tips first, then stored messages
     * when the same room is entered again, then names, counts, avatars and ornaments.
     */
    private void bindRoomInfo(LiveRoomInfoP roomInfo) {
        if (roomInfo.system_tips != null && roomInfo.system_tips.size() > 0) {
            for (int i = 0; i < roomInfo.system_tips.size(); i++) {
                LiveSeatB liveSeatB = new LiveSeatB();
                liveSeatB.setLiveMsg(roomInfo.system_tips.get(i));
                liveSeatB.setNickname(getString(R.string.app_name));
                messageAdapter.addMessage(liveSeatB);
            }
        }
        // Stored messages belong to the room id AgChannelMsgManager last held. Only on a match are
        // they restored, and the newest stored gift is replayed.
        if (AgChannelMsgManager.getInstance().getRoomId() == roomController.getRoomId()) {
            messageAdapter.addMessages(AgChannelMsgManager.getInstance().getTopicMsgList());
            int length = AgChannelMsgManager.getInstance().getmGiftList().size();
            if (length > 0) {
                showGiftNotify(AgChannelMsgManager.getInstance().getmGiftList().get(length - 1));
            }
        }
        // The store is then bound to this room, so messages kept from here on are restored on a
        // later visit.
        AgChannelMsgManager.getInstance().setRoomId(roomController.getRoomId());

        this.liveRoomNameText.setText(roomInfo.getName());
        countView.setText(roomInfo.getUser_num() + "人同时在线");

        this.onlineCount = roomInfo.getUser_num();
        hostNameLeft.setText(roomInfo.getNickname());

        if (roomInfo.getOther_user() != null) {
            if (!TextUtils.isEmpty(roomInfo.getOther_user().getNickname())) {
                coinText.setText(roomInfo.getOther_user().getNickname());
            }
        }
        roomController.setSessionId(roomInfo.getName());
        roomLocked = roomInfo.isLock();

        if (roomInfo.isLock()) {
            liveRoomNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_liveroom_lock, 0);
        }
        // An offline host or guest shows a leave icon instead of the avatar; ornament gifs show
        // only for an online user.
        if (roomInfo.getOnline_status() == 1 && !TextUtils.isEmpty(roomInfo.getAvatar_small_url())
                && hostAvatarImage != null) {
            this.imageLoader.display(roomInfo.getAvatar_small_url(), hostAvatarImage, R.drawable.img_load_default);
        } else {
            hostAvatarImage.setImageResource(R.drawable.icon_host_leave_room);

        }
        if (roomInfo.getOther_user_online_status() == 1
                && roomInfo.getOther_user() != null
                && !TextUtils.isEmpty(roomInfo.getOther_user().getAvatar_small_url())) {
            this.imageLoader.display(roomInfo.getOther_user().getAvatar_small_url(), guestAvatar, R.drawable.img_load_default);
        } else {
            guestAvatar.setImageResource(R.drawable.icon_host_leave_room);

        }


        if (roomInfo.getOnline_status() == 1 && !TextUtils.isEmpty(roomInfo.getOrnament_dynamic_image_url())) {
            GifLoader.displayGif(roomInfo.getOrnament_dynamic_image_url(), giftGifView);
            giftGifView.setVisibility(View.VISIBLE);
        }

        if (roomInfo.getOther_user() != null
                && !TextUtils.isEmpty(roomInfo.getOther_user().ornament_dynamic_image_url)
                && roomInfo.getOther_user_online_status() == 1) {
                GifLoader.displayGif(roomInfo.getOther_user().ornament_dynamic_image_url, rightOrnamentView);
                rightOrnamentView.setVisibility(View.VISIBLE);

        }

        this.chatButton.setEnabled(roomInfo.isUser_chat());
        // The speaker state comes from runtime data, so the user's choice carries across rooms.
        autoRefresh = FRuntimeData.getInstance().isSpeakerState();
        setSpeakerState(autoRefresh);
    }


    private void updateSeatList(List<LiveSeatB> liveSeatList) {
        seatAdapter.replaceSeats(liveSeatList);
    }

    /**
     * Loads the theme image with Glide only when called on the main thread; an empty url sets the
     * default background.
     */
    private void setRoomBackground(String image_url) {
        if (!TextUtils.isEmpty(image_url)) {
            if (com.bumptech.glide.util.Util.isOnMainThread()) {
                Glide.with(getApplication()).asDrawable().load(image_url).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        backgroundView.setBackground(resource);
                    }
                });
            }

        } else {
            backgroundView.setBackgroundResource(R.drawable.cp_liveroom_default_bg);
        }
        // performClick runs onClick for layout_total_view, which clears the bottom bar's
        // background.
        backgroundView.performClick();
        // The avatar strip background follows roomInfo's avatar background url and falls back to
        // the default image.
        if (roomInfo != null) {
            if (!TextUtils.isEmpty(roomInfo.getAvatar_background_image_url())) {
                if (!TextUtils.isEmpty(roomInfo.getAvatar_background_image_url())) {
                    Glide.with(getApplication()).asDrawable().load(roomInfo.getAvatar_background_image_url()).apply(new com.bumptech.glide.request.RequestOptions().dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                            backgroundImage.setBackground(resource.getCurrent());
                        }
                    });
                } else {
                    backgroundImage.setImageResource(R.drawable.cp_avatar_group_bg_default);
                }
            } else {
                backgroundImage.setImageResource(R.drawable.cp_avatar_group_bg_default);
            }
        } else {
            backgroundImage.setImageResource(R.drawable.cp_avatar_group_bg_default);
        }
        // A non-empty url is then saved as the room theme.
        if (TextUtils.isEmpty(image_url))
            return;
        roomInfo.setTheme_image_url(image_url);
        if (hasTheme(image_url)) {
            if (!TextUtils.isEmpty(roomInfo.getTheme_image_url()) && !roomInfo.getTheme_image_url().equals(image_url)) {
                showThemeList(themeList);
            }
        }


    }


    /**
     * Menu for the current user tapping their own seat: leave the seat or view their profile.
     * Leaving passes the seat id and user 0 to openSeat.
     */
    private void showAnchorMenu() {
        moreView = View.inflate(CpRoomActivity.this, R.layout.pop_liveroom_anchorself, null);
        popupWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btnBackSeat = (Button) moreView.findViewById(R.id.btn_seat_leave);
        Button btnCheckUserInfo = (Button) moreView.findViewById(R.id.btn_checkuser_info);
        Button btnCancle = (Button) moreView.findViewById(R.id.btn_cancle);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击外部可关闭popupwindow
        popupWindow.setOutsideTouchable(true);

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btnBackSeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "下麦");
                MobclickAgent.onEvent(CpRoomActivity.this, "10011", map);
                roomController.openSeat(selectedSeat.getId(), 0);
                popupWindow.dismiss();
            }
        });
        btnCheckUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "房间");
                MobclickAgent.onEvent(CpRoomActivity.this, "10013", map);
                UserForm form = new UserForm();
                form.room_src = 1;
                ControllerFacade.getAccountController().openUserDetail(form);
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(moreView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showPkError(String message) {
        // Shows the error as a msgType 4 line, the same type used for PK announcements.
        LiveSeatB liveSeatB = new LiveSeatB();
        liveSeatB.setMsgType(4);
        liveSeatB.setLiveMsg(message);
        refreshSeat(liveSeatB);
    }

    @Override
    public void showGiftBack(GiftBackP giftBackP) {
        // Handles a successful send: shows the combo button while continues remain, updates the
        // gift dialog, and broadcasts the gift so receivers queue its animation.
        if (giftBackP == null)
            return;
        if (giftBackP.getContinue_num() > 0) {
            // The combo view is inflated from its ViewStub once and its ContinueCountdown built
            // once, with this activity as listener through onContinue.
            if (boxView == null) {
                boxView = ((ViewStub) findViewById(R.id.view_continue_button)).inflate();
            }
            if (chatHelper == null) {
                chatHelper = new com.app.chatRoom.controllers.ContinueCountdown(boxView);
                chatHelper.setListener(this);
            }
            if (boxView.getVisibility() != View.VISIBLE) {
                boxView.setVisibility(View.VISIBLE);
            }
            chatHelper.setContent(giftBackP.getSend_src());
            chatHelper.showCount(giftBackP.getContinue_num());

        }
        giftDialog.onGiftBack(giftBackP);
        GiftNotifyB giftNotifyB = giftBackP.getData();
        if (giftNotifyB == null)
            return;
        giftNotifyB.setPay_type(giftBackP.getPay_type());
        // Sender and receiver positions are computed here with findSeatIndex.
        giftNotifyB.setSend_position(findSeatIndex(roomController.getCurrentUser().getId()));

        giftNotifyB.setReceive_position(findSeatIndex(giftNotifyB.getUser_id()));

        giftNotifyB.setTotal_amount(giftBackP.getTotal_amount());

        if (!TextUtils.isEmpty(giftBackP.getGift_effect_image_url())) {

            giftNotifyB.setGift_effect_image_url(giftBackP.getGift_effect_image_url());
        }
        // The big image is cleared, and for a gif gift without an effect image both avatars are
        // cleared too.
        giftNotifyB.setImage_big_url("");
        if (giftNotifyB.getRender_type().equals("gif") && TextUtils.isEmpty(giftNotifyB.getGift_effect_image_url())) {
            giftNotifyB.setSender_avatar_small_url("");
            giftNotifyB.setUser_avatar_small_url("");
        }
        giftNotifyB.setRoom_id(roomController.getRoomId());
        GiftAgora agora = new GiftAgora();
        agora.action = AgroaMsg.ActionType.GIFT.getVelue();
        Gson gson = new Gson();
        // Converted to SimpleGiftAgoraInfoB by a Gson round trip, which copies the fields whose
        // JSON names match.
        agora.gift = gson.fromJson(gson.toJson(giftNotifyB), SimpleGiftAgoraInfoB.class);
        agora.service_time = giftBackP.getService_time();
        Logger.debugTag("sendGiftSuccess", "getNot_signalling_notify==" + giftBackP.getNot_signalling_notify());
        // Sent on the channel only when not_signalling_notify is 0.
        if (giftBackP.getNot_signalling_notify() == 0) {
            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agora));

        }


    }

    public boolean isOnMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
    private ThemeManagerDialog seatDialog;
    private LinearLayout containerLayout;
    private int[] idArray;
    private View extraView;
    private View redPacketLayout;
    private View coverView;
    private int currentIndex;

    @Override
    public void onSendMessage(String content, String flower_type, RoomFansDetailsP medalDetailsP) {

        // Sends a public chat line. Empty text gets a toast; otherwise a SENDTOPICMSG is built
        // with the user's name, medals (list preferred), segment and segment badge, plus the fans
        // card and bubble colour for a fans level above 0, and handed to sendChatMessage.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "亲，不能发表空的信息哟！", Toast.LENGTH_LONG).show();
        } else {
            MobclickAgent.onEvent(getActivity(), "10008", new HashMap());
            SimpleLiveMsgAgora msgAgora = new SimpleLiveMsgAgora();
            msgAgora.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
            msgAgora.content = content;

            SimpleLiveMsg simpleLiveMsg = new SimpleLiveMsg();
            simpleLiveMsg.setUser_id(roomController.getCurrentUser().getId());
            simpleLiveMsg.setNickname(roomController.getCurrentUser().getNickname());
            if (roomController.getCurrentUser().getMedal_image_urls() != null && roomController.getCurrentUser().getMedal_image_urls().size() > 0) {
                simpleLiveMsg.setMedal_image_urls(roomController.getCurrentUser().getMedal_image_urls());
            } else if (!TextUtils.isEmpty(roomController.getCurrentUser().getMedal_image_url())) {
                simpleLiveMsg.setMedal_image_url(roomController.getCurrentUser().getMedal_image_url());
            }
            simpleLiveMsg.setLiveMsg(content);
            if (!TextUtils.isEmpty(roomController.getCurrentUser().getSegment())) {
                simpleLiveMsg.setSegment(roomController.getCurrentUser().getSegment());
            }
            if (!TextUtils.isEmpty(roomController.getCurrentUser().getSegment_image_small_url())) {
                simpleLiveMsg.setSegment_image_small_url(roomController.getCurrentUser().getSegment_image_small_url());
            }
            if (medalDetailsP != null && medalDetailsP.getLevel() > 0 && !TextUtils.isEmpty(flower_type)) {
                simpleLiveMsg.setAir_bubble_color(flower_type);
                simpleLiveMsg.setFans_level(medalDetailsP.getLevel());
                simpleLiveMsg.setCard_name(medalDetailsP.getCard_name());
            }
            msgAgora.seatInfo = simpleLiveMsg;
            msgAgora.room_id = roomController.getRoomId();
            roomController.sendChatMessage(msgAgora, msgAgora.content);
        }
    }

    //主播和用户上座下座消息
    synchronized void onSeatMessage(AgroaMsg message) {
        // Applies a seat change from the channel, synchronized on the activity. Messages without
        // seats loaded or without seat info are ignored.
        if (seatList.size() == 0) {
            return;
        }

        final LiveSeatB seat = message.seatInfo;
        if (seat == null) {
            return;
        }
        // Listeners registered with LiveSeatDispatcher hear about every seat change before this
        // screen applies it.
        LiveSeatDispatcher.getInstance().notifySeatChanged(seat);

        int roleValue = 2;
        int index = -1;
        boolean flag = false;
        // One pass finds the target seat's index, notes in flag whether the current user sat
        // there, and empties any seat holding the incoming user, cancelling its game. If user 9
        // moves from seat 101 at index 0 to seat 103 at index 2, index 0 is emptied and index 2 is
        // found. For a leave (user id 0) every empty seat matches and is simply reset.
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getId() == seat.getId()) {
                if (seatList.get(i).getUser_id() == roomController.getCurrentUser().getId()) {
                    flag = true;
                }
                index = i;
            }
            if (seat.getUser_id() == seatList.get(i).getUser_id()) {
                //清理座位上用户的信息
                seatList.get(i).setUser_id(0);
                seatList.get(i).setNickname("");
                if (countdownTimers != null && countdownTimers.get(seatList.get(i).getId()) != null) {
                    countdownTimers.get(seatList.get(i).getId()).cancel();
                    countdownTimers.remove(seatList.get(i).getId());
                }

                seatList.get(i).setCode("");
                seatAdapter.updateSeatGif(i, seatList.get(i));
                emojiSendAllowed = true;
            }
        }

        // The target seat's own game is cleared before the seat is replaced.
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getId() == seat.getId()) {
                //更新座位的状态
                seatList.get(i).setCode("");
                if (countdownTimers != null && countdownTimers.get(seatList.get(i).getId()) != null) {
                    countdownTimers.get(seat.getId()).cancel();
                    countdownTimers.remove(seat.getId());
                }
                seatAdapter.updateSeatGif(i, seatList.get(i));
                emojiSendAllowed = true;
                break;
            }
        }
        // The incoming object replaces the list entry, so later reads see the new seat.
        if (index != -1) {
            seatList.set(index, seat);
            seatAdapter.notifyDataSetChanged();
        }

        if (autoRefresh) {
            updateMicrophoneStates();
        }

        // Role 1 for host or guest and 2 for everyone else; used when a listener loses their seat.
        if (roomController.getCurrentUser().getId() == roomController.getTargetId() || roomController.getCurrentUser().getId() == roomController.getPageNo()) {
            roleValue = 1;
        }

        // The current user's seat after the change, if they have one.
        LiveSeatB preMineSeat = null;
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getUser_id() == roomController.getCurrentUser().getId()) {
                preMineSeat = seatList.get(i);
                break;
            }
        }
        // Messages about the current user: a host placement asks for confirmation,
        // music-permission changes are announced, and the mic, role and controls follow the new
        // seat.
        if (seat.getUser_id() == roomController.getCurrentUser().getId()) {
            if (seat.isByHost()) {
                if (isFinishing())
                    return;
                showMicInvite(seat);

            }
            if (seat.isMusicPowerByHost() && seat.getUser_id() == roomController.getCurrentUser().getId()) {// 主播开关播放音乐开关
                if (seat.isCan_play_music()) {
                    ToastUtil.show(this, "房主打开了该麦位音乐权限", Toast.LENGTH_LONG);
                    sendRoleChange(UserRoleForm.STATE_OPEN_MUSIC_POWER);
                } else {
                    ToastUtil.show(this, "房主关闭了该麦位音乐权限", Toast.LENGTH_LONG);
                    sendRoleChange(UserRoleForm.STATE_CLOSE_MUSIC_POWER);
                }
            }
            if (preMineSeat != null) {
                roomController.getCurrentUser().setSeatId(preMineSeat.getId());

                avatarImage.setEnabled(preMineSeat.isMicrophone());

                FRuntimeData.getInstance().setCurrentSeat(preMineSeat);
                // A seat the user took themselves switches the engine to role 1 at once; a host
                // placement waits for the invitation to be accepted in showMicInvite.
                if (!preMineSeat.isByHost()) {
                    AgoraHelper.getInstance().changeClientRole(1);
                }
                // A host placement starts with the mic closed, persisted and broadcast; a
                // self-taken seat restores this room's saved mic state or opens the mic.
                if (preMineSeat.isMicrophone()) {
                    if (preMineSeat.isByHost()) {
                        setMicState(false, true);
                    } else {

                        if (FRuntimeData.getInstance().getMapMic().indexOfKey(roomInfo.getId()) >= 0) {
                            setMicState(FRuntimeData.getInstance().getMapMic().get(roomInfo.getId(), false), false);
                        } else {
                            setMicState(true, false);
                        }
                    }
                    avatarImage.setEnabled(true);
                } else {
                    setMicState(false, false);
                    avatarImage.setEnabled(false);
                }

                if (!preMineSeat.isMicrophone()) {
                    sendRoleChange(UserRoleForm.STATE_MUTE_MIC);
                } else if (preMineSeat.isMicrophone() && preMineSeat.isCan_play_music()) {
                    sendRoleChange(UserRoleForm.STATE_OPEN_MIC);
                }
                emojiIcon.setVisibility(View.VISIBLE);
                setMusicEnabled(preMineSeat.isCan_play_music());
                refreshSeatControls();
            }

        } else {
            // 是旁听而且报文不是自己上下座报文
            if (preMineSeat == null && (roomController.getCurrentUser().getId() != roomController.getTargetId() && roomController.getCurrentUser().getId() != roomController.getPageNo())) {
                // A listener left with no seat is reset to audience: seat id 0, role 2, mic off,
                // emoji button hidden and music rights removed.
                avatarImage.setEnabled(false);
                roomController.getCurrentUser().setSeatId(0);
                FRuntimeData.getInstance().setCurrentSeat(null);

                AgoraHelper.getInstance().changeClientRole(roleValue);

                setMicState(false, false);
                emojiIcon.setVisibility(View.INVISIBLE);
                setMusicEnabled(false);
                refreshSeatControls();

                // The toast shows only when the host emptied the seat this user was on and the
                // seat stays open (status 1); other cases send the seat-close state.
                if (seat.getUser_id() == 0 && seat.isByHost() && flag && seat.getStatus() == 1) {
                    ToastUtil.show(this, "你被设为旁听", Toast.LENGTH_LONG);
                    sendRoleChange(UserRoleForm.STATE_LEAVE_SEAT);
                } else {
                    sendRoleChange(UserRoleForm.STATE_SEAT_CLOSE);
                }

            }
        }
    }

    @Override
    public void updateSeatState(int uid, boolean enabled) {
        // Passes the uid and flag straight to muteRemoteAudioIfReady.
        AgoraHelper.getInstance().muteRemoteAudioIfReady(uid, enabled);
    }

    /**
     * Brings the red packet entry above other views and shows it; used for red packets handled
     * only on this device.
     */
    void showOverlay() {
        if (redPacketLayout != null) {
            redPacketLayout.bringToFront();
            redPacketLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRoomNotice(String titleMessage) {
        // Announces the current user's arrival: a msgType 1 topic message with name, segment,
        // medals and the online count from room info. It is sent only when not_signalling_notify
        // is 0, and then the user's car gift, if any, also goes out as a CAR message with
        // gift_type 2. titleMessage is not read.
        SimpleLiveMsgAgora msgAgora = new SimpleLiveMsgAgora();
        msgAgora.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
        msgAgora.user_id = roomController.getCurrentUser().getId();
        msgAgora.seatInfo = new SimpleLiveMsg();
        msgAgora.seatInfo.setMsgType(1);
        msgAgora.seatInfo.setLiveMsg("进入房间");
        msgAgora.seatInfo.setUser_id(roomController.getCurrentUser().getId());
        msgAgora.seatInfo.setNickname(roomController.getCurrentUser().getNickname());
        msgAgora.seatInfo.setSegment(roomController.getCurrentUser().getSegment());
        msgAgora.seatInfo.setSegment_image_small_url(roomController.getCurrentUser().getSegment_image_small_url());
        if (roomController.getCurrentUser().getMedal_image_urls() != null && roomController.getCurrentUser().getMedal_image_urls().size() > 0) {
            msgAgora.seatInfo.setMedal_image_urls(roomController.getCurrentUser().getMedal_image_urls());
        } else if (!TextUtils.isEmpty(roomController.getCurrentUser().getMedal_image_url())) {
            msgAgora.seatInfo.setMedal_image_url(roomController.getCurrentUser().getMedal_image_url());
        }
        if (roomInfo != null && 0 == roomInfo.getNot_signalling_notify()) {
            msgAgora.service_time = roomInfo.getService_time();
            msgAgora.seatInfo.onlineNum = roomInfo.getUser_num();
            msgAgora.room_id = roomInfo.getId();
            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msgAgora));

            if (roomInfo.getUser_car_gift() != null) {
                GiftNotifyB giftNotifyb = roomInfo.getUser_car_gift();
                giftNotifyb.setGift_type(2);

                GiftAgora giftAgora = new GiftAgora();
                giftAgora.action = AgroaMsg.ActionType.CAR.getVelue();
                Gson gson = new Gson();
                giftAgora.gift = gson.fromJson(gson.toJson(giftNotifyb), SimpleGiftAgoraInfoB.class);
                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(giftAgora));
            }
        }
    }

    @Override
    public void setRoomLevel(final int uid) {
        // Handles a user joining the channel, run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A returning host or guest has their avatar drawn again over the leave icon.
                if (uid == roomController.getTargetId()) {
                    if (roomController.getLastSessionKey() != null) {
                        imageLoader.displayImage(roomController.getLastSessionKey(), hostAvatarImage, com.app.chatroomwidget.R.drawable.img_load_default);
                    }
                }

                if (uid == roomController.getPageNo()) {
                    if (roomInfo.getOther_user() != null) {
                        if (!TextUtils.isEmpty(roomInfo.getOther_user().getAvatar_small_url())) {
                            imageLoader.displayImage(roomInfo.getOther_user().getAvatar_small_url(), guestAvatar, com.app.chatroomwidget.R.drawable.img_load_default);
                        }
                    }
                }

                if (enteredUserIds == null)
                    return;
                // Each uid raises the count once; a repeat for the same uid is ignored until
                // enteredUserIds is cleared.
                if (!enteredUserIds.contains(uid)) {
                    enteredUserIds.add(uid);
                    onlineCount++;
                    countView.setText(onlineCount + "人同时在线");
                }
            }
        });
    }

    @Override
    public void showKickUser(KickUserInfoP request, int target) {
        // Broadcasts LEAVEROOM for the kicked user with use_role 5 from the host and 10 from
        // anyone else. The receiver's LEAVEROOM branch makes them exit and shows a kick toast when
        // use_role is above 0. The local toast needs both the nickname and the server message.
        AgroaMsg kickMsg = new AgroaMsg();
        kickMsg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
        kickMsg.service_time = request.getService_time();
        kickMsg.receive_uid = target;
        if (roomController.getTargetId() == roomController.getCurrentUser().getId()) {
            kickMsg.use_role = 5;
        } else {
            kickMsg.use_role = 10;
        }
        if (!TextUtils.isEmpty(request.getUser_nickname()) && !TextUtils.isEmpty(request.getKick_user_message())) {
            showToast("您已成功将" + request.getUser_nickname() + "踢出房间" + request.getKick_user_message());
        }
        if (!TextUtils.isEmpty(request.getKick_user_message())) {
            kickMsg.content = request.getKick_user_message();
        }
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(kickMsg));
    }

    @Override
    public void hideLoading() {
        saveRoomInfo();
        goTo(CreatPkActivity.class);
    }

    @Override
    public void showThemes(List<ThemeB> themeList) {
        // The theme dialog is built once. Picks go to switchTheme and the buy button opens
        // ThemeStoreActivity under request 10010. It is shown only if not already added and the
        // activity is not finishing.
        if (seatDialog == null) {
            seatDialog = new ThemeManagerDialog();
            seatDialog.setBuyVisible(true);
            seatDialog.setThemeListener(new ThemeManagerDialog.ThemeSelectListener() {
                @Override
                public void onThemeSelected(int themeId, boolean selected) {
                    roomController.switchTheme(themeId, selected);
                }

                @Override
                public void onBuyClicked() {
                    UserForm form = new UserForm();
                    form.room_id = roomController.getRoomId();
                    form.channel_name = roomController.getChannelName();
                    goToForResult(ThemeStoreActivity.class, form, 10010);
                }
            });
        }
        seatDialog.setSelectedThemeUrl(roomInfo.getTheme_image_url());
        seatDialog.setThemes(themeList);
        if (isFinishing() == false && seatDialog.isAdded() == false) {
            seatDialog.show(getSupportFragmentManager(), "themeManageDialog");
        }
    }

    @Override
    public void refreshSeats() {
        // Marks the room locked and broadcasts ROOMLOCK, whose branch in handleAgoraMessage adds
        // the lock icon.
        MobclickAgent.onEvent(getActivity(), "10017", new HashMap());
        AgroaMsg lockMsg = new AgroaMsg();
        lockMsg.action = AgroaMsg.ActionType.ROOMLOCK.getVelue();
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(lockMsg));
        ToastUtil.show(this, "房间已加密", Toast.LENGTH_LONG);
        roomLocked = true;
    }
    /**
     * Room notices waiting for the marquee: filled by ROOMNOTICE messages and taken one per cycle
     * by hideTask.
     */
    private LinkedList<RoomNotice> noticeQueue = new LinkedList<>();
    /**
     * The latest PK started in this room; used to post the previous PK's result and to match score
     * updates by id.
     */
    private PkActionInfoP pkInfo;

    //频道消息
    @Override
    public void handleAgoraMessage(final AgroaMsg message) {
        // Dispatches one channel message by its action, on the UI thread. After the matching
        // branch, messages made from websocket events (MSG_FROM 1) may be reported back.
        if (message == null) {
            return;
        }
        final String action = message.action;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //更新麦位信息
                if (action.equals(AgroaMsg.ActionType.MODIFYRSEAT.getVelue())) {
                    //上报房间退出
                    if (message.MSG_FROM == 1) {
                        WSManager.instance().exitRoomReport(seatCount);
                    }
                    onSeatMessage(message);
                }

                else if (action.equals(AgroaMsg.ActionType.ENTER_ROOM.getVelue())) {
                    // ENTER_ROOM only raises the count; the arrival line comes as its own topic
                    // message.
                    onlineCount++;
                    if (countView != null) {
                        countView.setText(onlineCount + "人同时在线");
                    }
                }
                //公屏消息
                else if (action.equals(AgroaMsg.ActionType.SENDTOPICMSG.getVelue())) {
                    // Red packet lines are marked msgType 5 for the message adapter.
                    if (message.seatInfo != null && !TextUtils.isEmpty(message.seatInfo.content_type) && message.seatInfo.content_type.equals("red_packet")) {
                        message.seatInfo.setMsgType(5);
                    }
                    // A positive onlineNum replaces the local count and resets the arrival set, so
                    // counting starts over.
                    if (message.seatInfo != null && message.seatInfo.onlineNum > 0) {
                        onlineCount = message.seatInfo.onlineNum;
                        if (enteredUserIds != null) {
                            enteredUserIds.clear();
                        }
                        if (countView != null) {
                            countView.setText(onlineCount + "人同时在线");
                        }
                    }
                    //刷新消息列表
                    Logger.infoTag("wzc", "size=" + AgChannelMsgManager.getInstance().getTopicMsgList().size());
                    refreshSeat(message.seatInfo);
                }
                //用户离开房间
                else if (action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())) {
                    // The target is receive_uid for kicks and user_id for voluntary leaves.
                    int uid = message.receive_uid != 0 ? message.receive_uid : message.user_id;

                    if (roomController.getCurrentUser().getId() == message.receive_uid || message.user_id == roomController.getCurrentUser().getId()) {
                        //如果是自己被踢
                        sendRoleChange(UserRoleForm.STATE_LEAVE_ROOM);
                        ControllerFacade.getAccountController().onOpenRoom(null);
                        exitRoom(false);
                        if (message.use_role > 0) {
                            Toast.makeText(CpRoomActivity.this, "您被踢出房间", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // For someone else leaving, each seat they hold goes through
                        // onSeatMessage. The new message's seatInfo is the list's own object, so
                        // the clearing step in onSeatMessage empties that seat in place.
                        for (int i = 0; i < seatList.size(); i++) {
                            if (uid != 0 && seatList.get(i).getUser_id() == uid) {
                                AgroaMsg message = new AgroaMsg();
                                message.seatInfo = seatList.get(i);
                                onSeatMessage(message);
                            }
                        }
                    }

                    // The count only changes while it is above 1, so this path never takes it
                    // below 1. A uid in enteredUserIds is removed and the count drops by one.
                    // Otherwise counterMap toggles per uid: with count 5 and an empty map,
                    // a leave for uid 7 gives 4 and records "7"; a second leave for 7 drops the
                    // record and leaves the count at 4.
                    if (onlineCount > 1) {
                        if (enteredUserIds != null && enteredUserIds.contains(uid)) {
                            enteredUserIds.remove(uid);
                            onlineCount--;
                        } else {
                            if (counterMap != null) {
                                if (!counterMap.containsKey("" + uid)) {
                                    counterMap.put("" + uid, uid);
                                    onlineCount--;
                                } else {
                                    counterMap.remove("" + uid);
                                }
                            }
                        }
                    }

                    if (countView != null) {
                        countView.setText(onlineCount + "人同时在线");
                    }

                    // A game running on a seat held by receive_uid is stopped and the seat
                    // redrawn.
                    for (int i = 0; i < seatList.size(); i++) {
                        if (seatList.get(i).getUser_id() == message.receive_uid && !TextUtils.isEmpty(seatList.get(i).getCode())) {
                            seatList.get(i).setCode("");
                            if (countdownTimers != null && countdownTimers.get(seatList.get(i).getId()) != null) {
                                countdownTimers.get(seatList.get(i).getId()).cancel();
                                countdownTimers.remove(seatList.get(i).getId());
                            }
                            seatAdapter.updateSeatGif(i, seatList.get(i));
                        }
                    }
                }
                //房间上锁
                else if (action.equals(AgroaMsg.ActionType.ROOMLOCK.getVelue())) {
                    // The lock state is kept in roomLocked for the host menu.
                    Drawable lock = getResources().getDrawable(com.app.chatroomwidget.R.drawable.icon_liveroom_lock);
                    liveRoomNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, lock, null);
                    roomLocked = true;
                }
                //房间密码已解除
                else if (action.equals(AgroaMsg.ActionType.ROOMOPEN.getVelue())) {
                    liveRoomNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    roomLocked = false;
                }
                //房间信息修改
                else if (action.equals(AgroaMsg.ActionType.MODIFYROOM.getVelue())) {

                    // The name is stored only when non-empty, but the title shows the content
                    // either way; the host gets no toast.
                    if (!TextUtils.isEmpty(message.content)) {
                        roomInfo.setName(message.content);
                    }
                    liveRoomNameText.setText(message.content);

                    if (roomController.getCurrentUser().getId() != roomController.getTargetId()) {
                        Toast.makeText(CpRoomActivity.this, "房主已修改房间名", Toast.LENGTH_LONG).show();
                    }
                }
                //修改房间聊天话题
                else if (action.equals(AgroaMsg.ActionType.ROOMDES.getVelue())) {

                    if (roomController.getCurrentUser().getId() != roomController.getTargetId()) {
                        Toast.makeText(CpRoomActivity.this, "房主已修改聊天话题", Toast.LENGTH_LONG).show();
                    }
                }

                //发送礼物
                else if (action.equals(AgroaMsg.ActionType.GIFT.getVelue())) {
                    // Stamps the arrival time, names all-seat gifts, stores gifts from this room
                    // (room id 0 counts as this room) and marks others as coming from another
                    // room.
                    GiftNotifyB notifyB = message.gift;
                    //存储系统时间
                    notifyB.setTimer(System.currentTimeMillis());
                    if (notifyB.isAllSeat()) {
                        notifyB.setUser_nickname("全麦主播");
                    }
                    if (message.room_id == 0 || message.room_id == roomController.getRoomId()) {
                        //如果不是本房间的礼物。则不存入数据库
                        AgChannelMsgManager.getInstance().addGiftMsg(notifyB);
                    } else {
                        //不是本房间礼物
                        notifyB.setSame_room(false);
                    }

                    // A positive expire_time is read as seconds from now, so 30 gives now plus
                    // 30000 ms; zero or less gives a 120 s window. The gift thread drops gifts
                    // past this time.
                    if (notifyB.getExpire_time() > 0) {
                        notifyB.setExpire_time(System.currentTimeMillis() + notifyB.getExpire_time() * 1000L);
                    } else {
                        notifyB.setExpire_time(System.currentTimeMillis() + 120 * 1000L);
                    }
                    addToGiftQueue(notifyB);
                }

                //发送座驾飘屏
                else if (action.equals(AgroaMsg.ActionType.CAR.getVelue())) {
                    // Car notices go to their own queue, which the gift thread serves first.
                    GiftNotifyB notifyB = message.gift;
                    //存储系统时间
                    notifyB.setTimer(System.currentTimeMillis());
                    addToCarNoticeQueue(notifyB);
                }

                //游戏通知
                else if (action.equals(AgroaMsg.ActionType.GAMENOTICE.getVelue())) {
                    // A game notice updates the launch banner and adds a msgType 3 line.
                    updateClientBanner(message);
                    LiveSeatB gameNoticeEntry = new LiveSeatB();
                    gameNoticeEntry.setMsgType(3);
                    gameNoticeEntry.setLiveMsg(message.content);
                    refreshSeat(gameNoticeEntry);
                }


                //用户被禁言
                else if (action.equals(AgroaMsg.ActionType.MUTEMSG.getVelue())) {
                    if (message.seatInfo != null) {
                        if (message.seatInfo.getUser_id() == roomController.getCurrentUser().getId()) {
                            //自己被禁言，关闭输入框
                            chatButton.setEnabled(false);
                            Toast.makeText(CpRoomActivity.this, "您已被禁言", Toast.LENGTH_LONG).show();
                            setChatEnabled(false);
                        }
                    }
                }

                //解除禁言
                else if (action.equals(AgroaMsg.ActionType.ALLOWMSG.getVelue())) {
                    if (message.seatInfo != null) {
                        if (message.seatInfo.getUser_id() == roomController.getCurrentUser().getId()) {
                            // Unmuting brings the chat button back only while public chat is open,
                            // through setChatEnabled(isLoading).
                            chatButton.setEnabled(true);
                            setChatEnabled(isLoading);
                            Toast.makeText(CpRoomActivity.this, "您已被解除禁言", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                //设置房间管理员
                else if (action.equals(AgroaMsg.ActionType.ROOMADMIN.getVelue())) {
                    // The target id comes from admin when present, else from user_id. actionType 0
                    // adds or extends; any other value removes.
                    int user_id = message.user_id;
                    if (message.admin != null) {
                        user_id = message.admin.getUser_id();
                    }
                    int actionType = message.adminActionType;
                    boolean isCancle = false;
                    //设置管理员
                    if (roomController.getCurrentUser().getId() == user_id) {
                        //赋值给自己
                        //判断状态，确定是设置管理还是取消
                        if (actionType == 0) {
                            // For the current user, the new deadline is stored first. If
                            // checkAdminExpired then returns true, only the extension toast shows;
                            // otherwise admin is set, a toast shows and the entry is added to the
                            // list.
                            roomController.setAdminExpireTime(message.admin.getDeadline());
                            if (roomController.checkAdminExpired()) {
                                roomController.showToastIfForeground("您已被房主增加管理员时长");
                            } else {
                                roomController.setAdmin(true);
                                roomController.showToastIfForeground("您已被房主设置为管理员");
                                roomController.getManagerList().add(message.admin);
                            }

                        } else {
                            roomController.showToastIfForeground("您已被房主取消管理员");
                            roomController.setAdmin(false);
                            for (int i = 0; i < roomController.getManagerList().size(); i++) {
                                if (user_id == roomController.getManagerList().get(i).getUser_id()) {
                                    roomController.getManagerList().remove(i);
                                }
                            }
                        }
                    } else {
                        //赋值给别人
                        //如果列表为空
                        if (roomController.getManagerList().size() == 0) {
                            if (message.admin != null) {
                                roomController.getManagerList().add(message.admin);
                            }
                        } else {
                            //否则，判断列表中是否包含ID
                            //不包含增加管理，包含根据状态确定是否增加或者删除
                            if (roomController != null && roomController.getManagerList() != null) {
                                // For other users, an existing entry is removed and, for
                                // actionType 0, replaced by the new one; an unknown user is added
                                // only for actionType 0.
                                for (int i = 0; i < roomController.getManagerList().size(); i++) {
                                    if (roomController.getManagerList().get(i) != null && roomController.getManagerList().get(i).getUser_id() == user_id) {
                                        isCancle = true;
                                        roomController.getManagerList().remove(i);
                                        if (actionType == 0) {
                                            roomController.getManagerList().add(message.admin);
                                        }
                                        break;
                                    }
                                }

                                if (!isCancle) {
                                    if (actionType == 0) {
                                        if (message.admin != null) {
                                            roomController.getManagerList().add(message.admin);
                                        }
                                    }
                                }
                            }

                        }

                    }
                    Logger.debugTag("XX", "id:" + user_id + "被进行管理员操作:" + actionType);
                }

                //修改房间皮肤
                else if (action.equals(AgroaMsg.ActionType.ROOMTHEME.getVelue())) {

                    // Theme parts missing from the message are stored as empty strings; the seat
                    // background goes through setSelectedUserId and the grid redraws.
                    if (!TextUtils.isEmpty(message.title_background_image_url)) {
                        roomInfo.setTitle_background_image_url(message.title_background_image_url);
                    } else {
                        roomInfo.setTitle_background_image_url("");
                    }
                    if (!TextUtils.isEmpty(message.avatar_background_image_url)) {
                        roomInfo.setAvatar_background_image_url(message.avatar_background_image_url);
                    } else {
                        roomInfo.setAvatar_background_image_url("");
                    }
                    if (!TextUtils.isEmpty(message.seat_background_image_small_url)) {
                        roomController.setSelectedUserId(message.seat_background_image_small_url);
                        seatAdapter.notifyDataSetChanged();
                    } else {
                        roomController.setSelectedUserId("");
                        seatAdapter.notifyDataSetChanged();
                    }
                    setRoomBackground(message.themeUrl);
                }

                //关闭或者打开公屏
                else if (action.equals(AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue())) {
                    // Public chat toggle: stored messages are cleared, isLoading takes the new
                    // state, the list is replaced by the system line and the chat button follows.
                    AgChannelMsgManager.getInstance().clearTopicMsg();
                    isLoading = message.publicChatLock;
                    String content = "";
                    if (isLoading) {
                        Toast.makeText(CpRoomActivity.this, "成功打开公屏", Toast.LENGTH_LONG).show();
                        content = "房主打开公屏";
                    } else {
                        Toast.makeText(CpRoomActivity.this, "成功关闭公屏", Toast.LENGTH_LONG).show();
                        content = "房主关闭公屏";
                    }
                    sendLiveMessage(content);
                    setChatEnabled(isLoading);
                }

                //添加房间公告
                else if (action.equals(AgroaMsg.ActionType.ROOMNOTICE.getVelue())) {
                    // Notices are only queued here; hideTask shows them one per cycle.
                    RoomNotice notice = new RoomNotice();
                    notice.client_url = message.client_url;
                    notice.content = message.content;
                    notice.expire_time = message.expire_time;
                    noticeQueue.add(notice);
                }

                //表情及小游戏动画
                else if (action.equals(AgroaMsg.ActionType.SENDGIF.getVelue())) {
                    // Emoji and game message. isBySelf is kept only when the sender is the current
                    // user, so other people's games never reopen the local emoji gate.
                    int user_id = message.seatInfo.getUser_id();
                    String code = message.seatInfo.getCode();
                    String gifPicUrl = message.seatInfo.getGifPicUrl();

                    float duration = message.duration;
                    boolean isBySelf = message.isBySelf;
                    if (message.seatInfo.getUser_id() != roomController.getCurrentUser().getId()) {
                        isBySelf = false;
                    }
                    List<Integer> colorRandomNumber = new ArrayList<>();
                    // colorRandomNumber "1_2_0" becomes [1, 2, 0]; parts that are not numbers
                    // become 0 through parseNumber.
                    if (message.colorRandomNumber != null && !TextUtils.isEmpty(message.colorRandomNumber)) {
                        String[] strings = message.colorRandomNumber.split("_");
                        if (strings.length > 0) {
                            for (String s : strings) {
                                colorRandomNumber.add(parseNumber(s));
                            }
                        }
                    }


                    int[] randomNum = null;
                    // A randomNumber with underscores fills up to three reels: "3_0_7" gives [3,
                    // 0, 7] and "5_1" gives [5, 1, 0]. Without an underscore it is a single
                    // number, "4" giving [4]. An empty value leaves randomNum null.
                    if (!TextUtils.isEmpty(message.randomNumber)) {
                        if (message.randomNumber.contains("_")) {
                            randomNum = new int[3];
                            String[] strings = message.randomNumber.split("_");
                            int count = Math.min(strings.length, randomNum.length);
                            for (int i = 0; i < count; i++) {
                                randomNum[i] = parseNumber(strings[i]);
                            }
                        } else {
                            randomNum = new int[1];
                            randomNum[0] = parseNumber(message.randomNumber);
                        }
                    }
                    // Host games play full-size in the host area with isEndLuckyDraw true; other
                    // codes are plain gif emojis shown for duration seconds.
                    if (user_id == roomController.getTargetId()) {
                        if (code.equals(DICE_CODE)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_dice, randomNum, code, isBySelf, null, true);
                        } else if (code.equals(GAME_PUMPING_NUMBER)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_sequence, randomNum, code, isBySelf, null, true);
                        } else if (code.equals(GAME_SLOT_MACHINE)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_laohuji, randomNum, code, isBySelf, colorRandomNumber, true);
                        } else if (code.equals(GAME_MORA)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_mora, randomNum, code, isBySelf, null, true);
                        } else if (code.equals(FLIPCOIN_CODE)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_coins, randomNum, code, isBySelf, null, true);
                        } else {
                            effectView.setVisibility(View.VISIBLE);
                            showGifDelayed(gifPicUrl, effectView, duration);
                        }
                    } else if (user_id == roomController.getPageNo()) {
                        // Guest games use the guest area with isEndLuckyDraw false.
                        if (code.equals(DICE_CODE)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_dice, randomNum, code, isBySelf, null, false);
                        } else if (code.equals(GAME_PUMPING_NUMBER)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_sequence, randomNum, code, isBySelf, null, false);
                        } else if (code.equals(GAME_SLOT_MACHINE)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_laohuji, randomNum, code, isBySelf, colorRandomNumber, false);
                        } else if (code.equals(GAME_MORA)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_mora, randomNum, code, isBySelf, null, false);
                        } else if (code.equals(FLIPCOIN_CODE)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_coins, randomNum, code, isBySelf, null, false);
                        } else {
                            effectGifView.setVisibility(View.VISIBLE);
                            showGifDelayed(gifPicUrl, effectGifView, duration);
                        }
                    } else {
                        // For seated users, the game or emoji is stored on their seat and handed
                        // to the adapter through updateSeatGif.
                        for (int i = 0; i < seatList.size(); i++) {
                            if (user_id == seatList.get(i).getUser_id()) {
                                if (isBySelf) {
                                    seatList.get(i).setBySelf(true);
                                }
                                seatList.get(i).setCode(code);
                                seatList.get(i).setGifPicUrl(gifPicUrl);
                                if (randomNum != null) {
                                    seatList.get(i).setRandomArrays(randomNum);
                                }
                                if (colorRandomNumber.size() > 0) {
                                    seatList.get(i).setColorRandomNumber(colorRandomNumber);
                                }
                                seatList.get(i).setSegment(message.seatInfo.getSegment());
                                seatList.get(i).setGifDuration(duration);

                                seatAdapter.updateSeatGif(i, seatList.get(i));
                                break;
                            }
                        }

                    }

                }
                //游戏消息(PK消息)
                else if (action.equals(AgroaMsg.ActionType.INITIATE_PK.getVelue())) {
                    // actionType 1 starts a PK; websocket score updates arrive as 2. If the
                    // previous PK has not expired, its result is posted first: scores 12 and 8
                    // name the left user as winner with "12:8", the winner's score written first.
                    if (message.pkInfo.actionType == 1) {
                        if (pkInfo != null && pkInfo.getExpire_at() > (int) (System.currentTimeMillis() / 1000)) {
                            PkUserB left_power = pkInfo.getLeft_pk_user();
                            PkUserB right_power = pkInfo.getRight_pk_user();

                            if (left_power != null && right_power != null && left_power.getNickname() != null) {
                                LiveSeatB pkResultEntry = new LiveSeatB();
                                String content = "";
                                if (left_power.getScore() > right_power.getScore()) {
                                    content = "本场PK结果:" + left_power.getNickname() + "胜利了! PK值 " + left_power.getScore() + ":" + right_power.getScore();
                                } else if (left_power.getScore() < right_power.getScore()) {
                                    content = "本场PK结果:" + right_power.getNickname() + "胜利了! PK值 " + right_power.getScore() + ":" + left_power.getScore();
                                } else {
                                    content = "本场PK结果:平局! PK值 " + left_power.getScore() + ":" + left_power.getScore();
                                }

                                pkResultEntry.setMsgType(4);
                                pkResultEntry.setLiveMsg(content);
                                refreshSeat(pkResultEntry);
                            }

                        }
                        LiveSeatB pkStartEntry = new LiveSeatB();
                        pkStartEntry.setMsgType(4);
                        if (message.pkInfo.getLeft_pk_user() != null && message.pkInfo.getRight_pk_user() != null) {
                            String pkInfo = "房主发起了" + message.pkInfo.getLeft_pk_user().getNickname() + "和" + message.pkInfo.getRight_pk_user().getNickname() + "的PK";
                            pkStartEntry.setLiveMsg(pkInfo);

                            refreshSeat(pkStartEntry);
                        }
                        CpRoomActivity.this.pkInfo = message.pkInfo;
                    }
                    // The host keeps the new PK in roomInfo's history.
                    if (roomController.getTargetId() == roomController.getCurrentUser().getId() && message.pkInfo.actionType == 1) {
                        message.pkInfo.ishost = true;
                        roomInfo.setPk_history(message.pkInfo);
                    }
                    // Scores of the tracked PK are updated from each message before the panel
                    // refreshes.
                    if (pkInfo != null) {
                        pkInfo.getLeft_pk_user().setScore(message.pkInfo.getLeft_pk_user().getScore());
                        pkInfo.getRight_pk_user().setScore(message.pkInfo.getRight_pk_user().getScore());
                    }
                    pkController.updatePk(message.pkInfo);

                }
                //火箭消息
                else if (action.equals(AgroaMsg.ActionType.BOOM_GIFT.getVelue())) {
                    if (rocketView != null) {
                        rocketView.updateGift(message.boom_gift, false);
                    }
                }
                //红包消息
                else if (action.equals(AgroaMsg.ActionType.RED_PACKET.getVelue())) {
                    // A red packet with a positive count shows the entry with its count; otherwise
                    // the entry is hidden.
                    if (message.red_packet != null && message.red_packet.num > 0) {
                        Red_packet red_packet = message.red_packet;
                        redPacket = red_packet;
                        redPacketLayout.setVisibility(View.VISIBLE);
                        redPacketCountView.setText(String.valueOf(red_packet.num));
                    } else {
                        redPacketLayout.setVisibility(View.GONE);
                    }

                }
                //隐藏座位
                else if (action.equals(AgroaMsg.ActionType.HIDDENALLSEAT.getVelue())) {
                    // hide_room_seat 1 hides the seat grid; other values show it.
                    updateBottomLayout(message.hide_room_seat);
                }

                // Messages made from websocket events are reported back only on the device that
                // made them, where webform_receive_uid matches.
                if (message.MSG_FROM == 1) {
                    if (!TextUtils.isEmpty(message.reprotAction) && message.webform_receive_uid == roomController.getCurrentUser().getId()) {
                        WSManager.instance().reportAction(message.user_id, message.reprotAction);
                    }
                }

            }
        });
    }

    /**
     * Any string that is not an int, including null, becomes 0.
     */
    private static int parseNumber(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private RoomActionMenuDialog roomMenuDialog;
    private ThemeManagerDialog themeDialog;

    private int lastRoomId;

    private String[] roomTagIds;
    private View bottomLayout;
    private ImageView emojiIconView;

    @Override
    protected void addViewAction() {
        // Sends taps on the header, bottom bar and banners to onClick; the floating gift banner is
        // wired later in showGiftBanner.
        avatarImage.setOnClickListener(this);
        bottomIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        badgeImage.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        hostAvatarView.setOnClickListener(this);
        countView.setOnClickListener(this);
        hostAvatarImage.setOnClickListener(this);
        guestAvatar.setOnClickListener(this);
        giftIconView.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        redPacketLayout.setOnClickListener(this);
        clientBannerView.setOnClickListener(this);
    }


    @Override
    public void showEmptyView() {
        // Broadcasts PUBLICCHATLOCK with the opposite of isLoading, which the PUBLICCHATLOCK
        // branch applies.
        AgroaMsg ag = new AgroaMsg();
        ag.action = AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue();
        ag.publicChatLock = !isLoading;
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(ag));
    }

    @Override
    public void clearChat() {
        // Simulates a tap on the more icon, whose click calls loadMenuConfig.
        giftIconView.performClick();
    }

    @Override
    public void showShare(ShareDetailsP share) {
        // Keeps the share details so later share taps skip loadRoomOnlineInfo.
        shareDetails = share;
        openSharePop();
    }

    @Override
    public void showGiftAnimation(GiftInfoP gift, boolean giftBag) {
        giftDialog.setGiftInfo(gift, giftBag);
    }

    @Override
    public synchronized void playSeatEffect(final int index, final LiveSeatB seat, final GifImageView imageView) {
        // Downloads the seat's emoji gif; CpRoomGifLoadCallback is given the view, seat and index
        // along with the loaded drawable.
        new GifDownloadTask(seat.getGifPicUrl(), new CpRoomGifLoadCallback(this, imageView, seat, index)).execute(new String[]{""});

    }

    @Override
    public void showMenuItems(List<MenuActionItemB> items) {
        // The menu dialog is created once; a null list becomes empty so the dialog still opens.
        // Picks go to showMenuItem.
        if (roomMenuDialog == null) {
            roomMenuDialog = new RoomActionMenuDialog();
            roomMenuDialog.setOnMenuActionListener(new RoomActionMenuDialog.OnMenuActionListener() {
                @Override
                public void onMenuActionSelected(MenuActionItemB item) {
                    showMenuItem(item);
                }
            });
        }
        if (null == items) {
            items = new ArrayList<>();
        }
        roomMenuDialog.setMenuItems(items);
        if (!roomMenuDialog.isAdded() && !isFinishing()) {
            roomMenuDialog.show(getSupportFragmentManager(), "roomMenuDialog");
        }
    }

    @Override
    public void showMenuItem(MenuActionItemB item) {
        // Routes menu items by url: share (loading details first when missing), more (host menu
        // for the host, exit menu for others), themes, music library, managers and PK setup;
        // anything else goes to openUrl.
        if (item.getUrl().equals("app://rooms/share")) {
            if (shareDetails == null) {
                roomController.loadRoomOnlineInfo();
            } else {
                openSharePop();
            }
        } else if (item.getUrl().equals("app://rooms/more")) {
            if (roomController.getCurrentUser().getId() == roomController.getTargetId()) {
                LiveRoomInfoP info = roomInfo;
                if (info != null && !TextUtils.isEmpty(info.getChannel_name())) {
                    showHostExitPopup();
                }
            } else {
                showExitPopup();
            }
        } else if (item.getUrl().startsWith("app://room_themes")) {
            if (themeDialog == null) {
                roomController.loadThemeEmoji(roomInfo.getId());
            } else if (!isFinishing() && !themeDialog.isAdded()) {
                themeDialog.show(getSupportFragmentManager(), "themeManageDialog");
            }
        } else if (item.getUrl().startsWith("app://musics")) {
            goTo(MusicLibraryActivity.class);
        } else if (item.getUrl().startsWith("app://rooms/managers")) {
            UserForm form = new UserForm();
            form.room_id = roomController.getRoomId();
            goTo(RoomManagerActivity.class, form);
        } else if (item.getUrl().startsWith("app://users/pk")) {
            hideLoading();
        } else {
            ControllerFacade.getAccountController().openUrl(item.getUrl());
        }
    }

    @Override
    public void appendMessage(SimpleLiveMsgAgora simpleLiveMsgP) {
        // Forwards a topic message to the channel only when not_signalling_notify is 0.
        if (simpleLiveMsgP.not_signalling_notify==0)
            AgoraHelper.getInstance().sendMessage("" + roomController.getChannelName(), new Gson().toJson(simpleLiveMsgP));
    }

    /**
     * Picks the particle effect by ion_effects_position: empty rains from the room name, "down"
     * sprays from the bottom anchor, and anything else spins at the centre anchor; ion_effects_num
     * sets the count.
     */
    public void showGiftParticle(GiftNotifyB giftNotifyB) {

        if (chatView == null)
            return;
        if (giftNotifyB.getIon_effects_position().equals("")) {
            chatView.playRain(liveRoomNameText, giftNotifyB.getImage_small_url(), giftNotifyB.getIon_effects_num());
        } else if (giftNotifyB.getIon_effects_position().equals("down")) {
            chatView.playFountain(findViewById(R.id.view_particle_bottom), giftNotifyB.getImage_small_url(), giftNotifyB.getIon_effects_num());
        } else {
            chatView.playSpin(findViewById(R.id.view_particle_center), giftNotifyB.getImage_small_url(), giftNotifyB.getIon_effects_num());
        }
    }

    @Override
    public void showActivities(RoomActivitiesP data) {
        // Applies room activity data: banner, rocket progress, game launcher, current PK, red
        // packet and popularity rank.
        showActivityBanner(data);
        if (data.getBoom_gift() != null)
            rocketView.updateGift(data.getBoom_gift(), true);

        if (data.getGame() != null&&!TextUtils.isEmpty(data.getGame().getIcon())) {
            if (!TextUtils.isEmpty(data.getGame().getUrl()))
            {
                clientUrl=data.getGame().getUrl();
            }
            clientBannerView.setVisibility(View.VISIBLE);
            imageLoader.loadImage(data.getGame().getIcon(),clientBannerView);
        }

        PkActionInfoP pk = data.getPk_history();
        if (null != pk) {
            // A PK from history is passed to the panel as a start (actionType 1).
            pk.actionType = 1;
            pkController.updatePk(data.getPk_history());
        }

        Red_packet redPacket_data = data.getRed_packet();
        if (null != redPacket_data && redPacket_data.num > 0) {
            redPacket = redPacket_data;

            redPacketLayout.setVisibility(View.VISIBLE);
            redPacketCountView.setText("" + redPacket_data.num);
        } else {
            redPacketLayout.setVisibility(View.GONE);
        }
        if (data.getRank_list_notice()!=null&&data.getRank_list_notice().getRank_info()!=null&&!TextUtils.isEmpty(data.getRank_list_notice().getUrl())){
            familyRankView.setContent(data.getRank_list_notice().getRank_info(),data.getRank_list_notice().getUrl());
        }
    }

    @Override
    public void showSeatUser(LiveSeatB data) {
        // Broadcasts the seat as MODIFYRSEAT; receivers apply it in onSeatMessage.
        AgroaMsg agoraMsg = new AgroaMsg();
        agoraMsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        agoraMsg.seatInfo = data;
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agoraMsg));
    }

    /**
     * Opens the gift dialog with only this user, preselected.
     */
    public void showGiftDialog(LiveSeatB user) {
        List<LiveSeatB> seats = new ArrayList<>();
        user.setReceive_gift_uid(user.getUser_id());
        user.setSelect(true);
        seats.add(user);
        giftDialog.show(getSupportFragmentManager(), "giftdialog");
        giftDialog.setSeats(seats);
    }


    @Override
    public void setSeatAgoraInfo(SimpleSeatAgoraInfoB data) {
        // Broadcasts a seat update stamped with its last update time as service_time.
        SeatAgora seatAgora = new SeatAgora();
        seatAgora.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        seatAgora.seatInfo = data;
        seatAgora.service_time=data.getLastUpdateSeatTime();
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(seatAgora));
    }

    /**
     * Shows the one-light strip for a gift. The ViewStub is inflated only while the strip's
     * background view has not been found.
     */
    void showOneLightGift(GiftNotifyB giftNotifyB) {

        if (oneLightBgImage == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.viewstub_layout_onelight);
            stub.inflate();
            lightReceiverAvatar = findViewById(R.id.img_light_accepter_avatar);
            leftAvatar = findViewById(R.id.img_light_sender_avatar);
            lightSenderNameText = findViewById(R.id.txt_light_sender_name);
            countText = findViewById(R.id.txt_light_accepter_name);
            emojiIconView = findViewById(R.id.img_send_gift);
            inviteText = findViewById(R.id.txt_send_nums);
            oneLightBgImage = findViewById(R.id.view_one_light_bg);
            oneLightLayout = findViewById(R.id.layout_one_light);
        }
        if (null != giftNotifyB) {
            // A running slide is cancelled and its animators dropped, so the new gift restarts
            // from the right.
            if (null != animatorSet && (animatorSet.isRunning())) {
                animatorSet.cancel();
                animatorSet = null;
                bounceAnimator = null;
                animator = null;
            }
            if (!TextUtils.isEmpty(giftNotifyB.getGift_effect_image_url()) && giftNotifyB.getGift_effect_image_url() != null)
                imageLoader.loadImage(giftNotifyB.getGift_effect_image_url(), oneLightBgImage);
            if (!TextUtils.isEmpty(giftNotifyB.getImage_small_url()))
                imageLoader.loadImage(giftNotifyB.getImage_small_url(), emojiIconView);
            if (!TextUtils.isEmpty(giftNotifyB.getUser_nickname()))
                countText.setText(giftNotifyB.getUser_nickname());
            // The receiver nickname replaces the user nickname when both are set.
            if (!TextUtils.isEmpty(giftNotifyB.getReceiver_nickname()))
                countText.setText(giftNotifyB.getReceiver_nickname());
            if (!TextUtils.isEmpty(giftNotifyB.getSender_nickname()))
                lightSenderNameText.setText(giftNotifyB.getSender_nickname());
            if (!TextUtils.isEmpty(giftNotifyB.getSender_avatar_small_url()))
                imageLoader.loadImage(giftNotifyB.getSender_avatar_small_url(), leftAvatar);
            if (giftNotifyB.isAllSeat())
                lightReceiverAvatar.setImageResource(R.drawable.icon_all_seat_light);
            else if (!TextUtils.isEmpty(giftNotifyB.getUser_avatar_small_url()))
                imageLoader.loadImage(giftNotifyB.getUser_avatar_small_url(), lightReceiverAvatar);
            if (giftNotifyB.getNum()>0)
                inviteText.setText(""+giftNotifyB.getNum());

            // Slides in from 1100 px over 200 ms, rests 1600 ms, slides out over 200 ms, then
            // hides. The end listener also drops animatorSet so the next gift builds a new one.
            if (null == animatorSet) {
                animatorSet = new AnimatorSet();
            }
            initSlideAnimators();
            animatorSet.play(bounceAnimator).before(animator);
            animatorSet.setInterpolator(new LinearInterpolator());

            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    oneLightLayout.setVisibility(View.GONE);
                    animatorSet = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

            });
            animatorSet.start();
            oneLightLayout.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void showPkUser(PkUserB data) {
        // Tap on a PK participant. The host tapping themselves opens a profile form; others get
        // the normal-user menu with position 8 for the host or the participant's findSeatIndex.
        // Tapping oneself as a non-host does nothing.
        LiveSeatB pkUserSeat = new LiveSeatB();
        pkUserSeat.setUser_id(data.getId());
        pkUserSeat.setNickname(data.getNickname());
        pkUserSeat.setAvatar_small_url(data.getAvatar_small_url());
        selectedSeat = pkUserSeat;
        if (data.getId() == roomController.getTargetId()) {
            if (roomController.getCurrentUser().getId() == roomController.getTargetId()) {// 房主
                UserForm form = new UserForm();
                form.room_src = 1;
                ControllerFacade.getAccountController().openUserDetail(form);
            } else {
                showNormalUserPopup(8);
            }
        } else {
            if (roomController.getCurrentUser().getId() != data.getId()) //点击是自己不显示
                showNormalUserPopup(findSeatIndex(data.getId()));
        }
    }

    @Override
    public void onTrackChanged(Music music) {
        playMusic(music);
        Logger.infoTag( "", "isplaying:" + MusicPlayer.getInstance().isPlaying());
    }

    @Override
    public void handleMenuAction(int action, MenuActionItemB menuActionItemB) {
        // Action 3 marks the item selected and any other action clears it; the action is stored as
        // the room's sound quality.
        if (action == 3)
            menuActionItemB.select = true;
        else menuActionItemB.select = false;
        roomInfo.setSound_quality(action);
    }

    @Override
    public void updateSeatAt(int index, LiveSeatB data) {
        // Seat tap from the grid. An occupied seat loads that user's details, which lead to the
        // user card; only empty seats reach the menus below.
        if (data.getUser_id() > 0) {      //当用户id大于0的时候进入用户界面
            roomController.loadUserDetail(data.getUser_id());

            return;
        }
        selectedSeat = data;
        bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Host, guest and admins (for a seat that is not their own) get the management menu, with
        // showArrow set from checkAdminExpired.
        if (roomController.getTargetId() == roomController.getCurrentUser().getId()
                || roomController.getPageNo() == roomController.getCurrentUser().getId() ||(roomController.checkAdminExpired()&&data!=null&&data.getUser_id()!=roomController.getCurrentUser().getId())) {
            showSeatMenu(false, index, roomController.checkAdminExpired());
        } else {

            // A closed seat does nothing for regular listeners.
            if (0 == data.getStatus()) {
                return;
            }
            if (data.getUser_id() > 0) {

                if (roomController.getCurrentUser().getId() == data.getUser_id())//点击的是自己需要管理界面
                    showAnchorMenu();
                else {
                    showNormalUserPopup(index);
                }
            } else {
                // A regular listener tapping an open empty seat sends its id to changeSeatMusic.
                roomController.changeSeatMusic(data.getId(), 0, false);
            }
        }

    }

    @Override
    public void showRoomInfo(LiveRoomInfoP info) {
        // Enters the room from loaded data in this order: register the instance, store ids, theme
        // and layout, clear old messages on a room change, join, fill header and messages, then
        // seats, role, mic, music rights, admins, chat and the floating-room record.
        activityRef = new WeakReference<>(this);
        roomInfo = info;
        roomController.setRoomId(info.getId());
        // The previous room id is read before setCurrentRoomId overwrites it, so the check below
        // can tell that the room changed.
        lastRoomId = FRuntimeData.getInstance().getCurrentRoomId();
        roomController.setTargetId(info.getUser_id());
        LiveSeatB otherUser = info.getOther_user();
        if (otherUser != null) {
            roomController.setPageNo(info.getOther_user_id());
            // The guest's audio is unmuted on entry.
            AgoraHelper.getInstance().muteRemoteAudio(info.getOther_user_id(), false);
        }
        if (!TextUtils.isEmpty(info.getSeat_background_image_small_url())) {
            roomController.setSelectedUserId(info.getSeat_background_image_small_url());
        }
        roomController.getCurrentUser().setCurrent_room_id(info.getId());
        roomController.setChannelName(info.getChannel_name());
        roomController.setThemeId(info.getRoom_theme_id());
        rocketView.setChannelId(roomController.getChannelName());
        FRuntimeData.getInstance().setCurrentRoomId(info.getId());
        if (!TextUtils.isEmpty(info.getTheme_image_url())) {
            setRoomBackground(info.getTheme_image_url());
        }
        updateBottomLayout(info.getHide_room_seat());
        if (info.getAvatar_small_url() != null) {
            roomController.setLastSessionKey(info.getAvatar_small_url());
        }
        // entering a different room: drop the messages kept for the previous one
        if (lastRoomId != FRuntimeData.getInstance().getCurrentRoomId()) {
            AgChannelMsgManager.getInstance().clearTopicMsg();
            AgChannelMsgManager.getInstance().clearGiftMsg();
            // The engine is initialised only if none exists yet.
            if (AgoraHelper.getInstance().getRtcEngine() == null) {
                AgoraHelper.getInstance().initEngine(info.getApp_id());
            }
        }
        loginRtm(info);
        AgoraHelper.getInstance().joinChannelWithRole(info.getChannel_key(), info.getChannel_name(), roomController.getCurrentUser().getId(), info.getSound_quality());
        bindRoomInfo(info);
        List<LiveSeatB> roomSeats = info.getRoom_seats();
        if (roomSeats == null) {
            return;
        }
        updateSeatList(roomSeats);
        // Everyone starts as audience (role 2) with the mic button disabled; the seat scan and the
        // host check below raise that.
        AgoraHelper.getInstance().changeClientRole(2);
        avatarImage.setEnabled(false);
        // look for the seat taken by the current user
        boolean canPlayMusic = false;
        // If the current user is already seated they become role 1, the emoji button shows, and
        // the mic takes this room's saved state or opens; a seat without microphone forces it
        // closed.
        for (int i = 0; i < roomSeats.size(); i++) {
            if (roomSeats.get(i).getUser_id() != roomController.getCurrentUser().getId()) {
                continue;
            }
            emojiIcon.setVisibility(View.VISIBLE);
            AgoraHelper.getInstance().changeClientRole(1);
            emojiIcon.setVisibility(View.VISIBLE);
            if (roomSeats.get(i).isMicrophone()) {
                if (FRuntimeData.getInstance().getMapMic().indexOfKey(info.getId()) >= 0) {
                    setMicState(FRuntimeData.getInstance().getMapMic().get(info.getId(), Boolean.FALSE), false);
                } else {
                    setMicState(true, false);
                }
                avatarImage.setEnabled(true);
            } else {
                setMicState(false, false);
            }
            roomController.getCurrentUser().setSeatId(roomSeats.get(i).getId());
            FRuntimeData.getInstance().setCurrentSeat(roomSeats.get(i));
            canPlayMusic = roomSeats.get(i).isCan_play_music();
            break;
        }
        // Music is allowed for the host, the guest, or a seat with music permission.
        if (roomController.getTargetId() != roomController.getCurrentUser().getId()
                && roomController.getPageNo() != roomController.getCurrentUser().getId() && !canPlayMusic) {
            setMusicEnabled(false);
        } else {
            setMusicEnabled(true);
        }
        List<RManagerB> managers = info.getManagers();
        // Admin status and deadline are set when the current user is in the manager list.
        if (managers != null) {
            roomController.setManagerList(managers);
            for (int i = 0; i < managers.size(); i++) {
                Logger.debugTag("", "" + managers.get(i).getUser_id() + "" + roomController.getCurrentUser().getId());
                if (managers.get(i).getUser_id() == roomController.getCurrentUser().getId()) {
                    roomController.setAdminExpireTime(managers.get(i).getDeadline());
                    roomController.setAdmin(true);
                    break;
                }
            }
        }
        // Host and guest are made broadcasters, with the saved mic state or an open mic.
        if (info.getUser_id() == roomController.getCurrentUser().getId() || info.getOther_user_id() == roomController.getCurrentUser().getId()) {
            AgoraHelper.getInstance().changeClientRole(1);
            if (FRuntimeData.getInstance().getMapMic().indexOfKey(info.getId()) >= 0) {
                setMicState(FRuntimeData.getInstance().getMapMic().get(info.getId(), Boolean.FALSE), false);
            } else {
                setMicState(true, false);
            }
            avatarImage.setEnabled(true);
        }
        // Roles 5 and 15 and the guest get the emoji button even without a seat.
        if (info.getUser_role() == 5 || info.getUser_role() == 15 || info.getOther_user_id() == roomController.getCurrentUser().getId()) {
            emojiIcon.setVisibility(View.VISIBLE);
        }
        MusicPlayer.getInstance().addListener(this);
        // isLoading takes the room's chat flag here and the chat button follows it.
        setChatEnabled(isLoading = info.isChat());
        initNoticeSeat();
        if (info.getRoom_tag_ids() != null && info.getRoom_tag_ids().length > 0) {
            roomTagIds = new String[info.getRoom_tag_ids().length];
            for (int i = 0; i < info.getRoom_tag_ids().length; i++) {
                roomTagIds[i] = String.valueOf(info.getRoom_tag_ids()[i]);
            }
        }
        roomController.loadRoomActivities();
        // A form describing this room is stored as the float user form and passed to onOpenRoom;
        // exitRoom clears both.
        UserForm form = new UserForm();
        form.room_id = roomController.getRoomId();
        form.avatar_url = roomController.getLastSessionKey();
        form.roomType = 2;
        form.nickName = info.getName();
        FRuntimeData.getInstance().setFloatUserForm(form);
        ControllerFacade.getAccountController().onOpenRoom(form);
        RoomRecordManager.getInstance().saveRoom("" + roomController.getRoomId(), roomController.getLastSessionKey(), "liveroom");
        RuntimeDataBase.getInstance().setPlayImageUrl(info.getAvatar_small_url());
    }

    @Override
    public UserForm getUserForm() {
        return (UserForm) getParam();
    }

    @Override
    public List<int[]> getSeatPositions() {
        return seatPositions;
    }
    private int[] laohujiGreenArray;
    private LinearLayout bottomBar;
    private String[] labels;
    private ImageView lightGiftImage;
    private TextView sendNumText;
    private ThemeSelectListener roomMessageHelper;

    @SuppressLint("WrongViewCast")
    void initView() {
        // Finds views and builds helpers. It runs first in initData, so the rest of the class can
        // rely on these fields.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        roomController=new LiveRoomPresenter(this);
        imageLoader=new ImageLoader(0);

        svgaView = (SVGAImageView) findViewById(R.id.imgView_SVGA);
        svgaView.setLoops(1);
        // When an SVGA finishes, the gift thread is released and a visible car tip slides away.
        svgaCallback = new SVGACallback() {
            @Override
            public void onFinished() {
                Logger.debugTag("", "");
                isGiftAnimating = false;
                if(carInfoText.getVisibility() == View.VISIBLE){
                    hideTip();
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
        svgaView.setCallback(svgaCallback);
        hotwordList = (RecyclerView) findViewById(R.id.recycle_hotword);
        closeHotwordButton = findViewById(R.id.img_close_hotword);
        hotwordList.setVisibility(View.GONE);
        closeHotwordButton.setVisibility(View.GONE);
        musicView = findViewById(R.id.music_pop_view);

        findViewById(R.id.imgView_egg).setVisibility(View.GONE);

        gridView = findViewById(R.id.mgridview);
        danmuListView = (ListView) findViewById(R.id.listview_danmu);
        giftImageView = (ImageView) findViewById(R.id.img_giftview);
        ly_rootLayout = rootLayout = findViewById(R.id.giftgroupview);
        chatButton = (ImageView) findViewById(R.id.imgb_chat);
        avatarView = (ImageView) findViewById(R.id.imgb_speaker);
        avatarImage = (ImageView) findViewById(R.id.imgb_mic);
        hostAvatarView = (ImageView) findViewById(R.id.img_room_gift);
        bottomIcon = (ImageView) findViewById(R.id.img_live_top_left);
        badgeImage = (ImageView) findViewById(R.id.img_live_top_right);
        liveRoomNameText = (TextView) findViewById(R.id.tv_liveroom_name);
        countView = (TextView) findViewById(R.id.tv_liveroom_usernum);
        hostAvatarImage = findViewById(R.id.img_host_avatar);
        guestAvatar = findViewById(R.id.img_host_avatar_right);
        hostNameLeft = (TextView) findViewById(R.id.tv_host_name);
        coinText = (TextView) findViewById(R.id.tv_host_name_right);
        floatingView = findViewById(R.id.layout_gift_show);
        giftInfoText = (TextView) findViewById(R.id.tv_showgiftinfo);
        giftNumText = (TextView) findViewById(R.id.tv_giftnum);
        closeView = findViewById(R.id.view_contribution_list);

        AppUtils.initScreenSize(this);
        rocketView = findViewById(R.id.rocketView);
        rocketView.setRocketListener(this);

        List<View> views = new ArrayList<>();

        backgroundImage = (ImageView) findViewById(R.id.layout_cp_group_avatar);
        effectView = (GifImageView) findViewById(R.id.img_host_ornament);
        effectImageView = effectView;
        rightOrnamentView = (GifImageView) findViewById(R.id.img_host_ornament_right);
        effectGifView = (GifImageView) findViewById(R.id.img_host_emoji);
        giftGifView = (GifImageView) findViewById(R.id.img_host_emoji_right);
        emojiIcon = (ImageView) findViewById(R.id.icon_emoji);
        clientBannerView = (ImageView) findViewById(R.id.img_game_launched);
        giftIconView = (ImageView) findViewById(R.id.icon_more);
        backgroundView = findViewById(R.id.layout_total_view);
        emojiPager = (ViewPager) findViewById(R.id.view_pager_emoji);
        bottomBar = (LinearLayout) findViewById(R.id.layout_small_zero);
        // Result image sets come from resource arrays. seatPositions holds red, green and gold at
        // indexes 0, 1 and 2, which the colour numbers select.
        laohujiRedArray = AppUtils.getResourceIds(this, R.array.arrays_laohuji_red);
        laohujiGreenArray = AppUtils.getResourceIds(this, R.array.arrays_laohuji_green);
        laohujiGoldArray = AppUtils.getResourceIds(this, R.array.arrays_laohuji_glod);
        micLocation = AppUtils.getResourceIds(this, R.array.arrays_mora);
        diceArray = AppUtils.getResourceIds(this, R.array.arrays_dice);
        ownerLocation = AppUtils.getResourceIds(this, R.array.arrays_sequence);
        coinImages = AppUtils.getResourceIds(this, R.array.arrays_conis);
        seatPositions.add(laohujiRedArray);
        seatPositions.add(laohujiGreenArray);
        seatPositions.add(laohujiGoldArray);
        // The slot machine's reels share the colour sets; the layout has no place for them, so
        // their throw shows in the room's messages.
        emojiList = seatPositions;
        emojiLocation = laohujiThirdArray = laohujiGreenArray;
        seatImageViews = redPacketImages = new ImageView[]{new ImageView(this), new ImageView(this), new ImageView(this)};
        hostSpreadView = (SpreadView) findViewById(R.id.view_voice_border);
        spreadView = (SpreadView) findViewById(R.id.view_voice_border_right);

        bottomLayout = findViewById(R.id.layout_bottom);

        actionButton = (ImageView) findViewById(R.id.icon_share);
        roomNotifyView = findViewById(R.id.view_room_notify);
        marqueeText = (MarqueeTextView) findViewById(R.id.tv_room_notidy_content);
        carInfoText = (TextView) findViewById(R.id.tv_user_with_car_info);
        redPacketLayout = findViewById(R.id.layout_redpack_view);
        redPacketCountView = (TextView) findViewById(R.id.txt_redpack_num);

        pkController = new PkPanelView(this, this);
        familyRankView = (FamilyRankView) findViewById(R.id.familyRankView);

        seatList = new ArrayList<>();
        queueList = new ArrayList<>();

        // Combo gift animations use two rows inside ll_gift_parent.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_gift_parent);
        giftControl = new GiftControl(this);
        giftControl.setGiftLayout(linearLayout, 2).setHideMode(false).setHitCallback(new GiftHitCallback());
        addViewAction();
        // Volume keys control the voice-call stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // The queues are created here, so the add helpers drop notices that arrive earlier.
        giftQueue = new LinkedList<GiftNotifyB>();
        carNoticeQueue = new LinkedList<GiftNotifyB>();

        lightReceiverAvatar = (CircleImageView) findViewById(R.id.img_light_accepter_avatar);
        leftAvatar = (CircleImageView) findViewById(R.id.img_light_sender_avatar);
        lightSenderNameText = (TextView) findViewById(R.id.txt_light_sender_name);
        countText = (TextView) findViewById(R.id.txt_light_accepter_name);
        lightGiftImage = (ImageView) findViewById(R.id.img_send_gift);
        sendNumText = (TextView) findViewById(R.id.txt_send_nums);
        oneLightBgImage = (ImageView)findViewById(R.id.view_one_light_bg);
        oneLightLayout = findViewById(R.id.layout_one_light);
        banner = findViewById(R.id.layout_room_banner);
    }

    @Override
    public void onRocketFire(Blasting_gift blated) {
        // Turns a fired rocket into a queued SVGA gift with no real sender or receiver (ids -1),
        // valid for 24 h. A rocket without an SVGA url is ignored.
        if(blated == null){
            return;
        }

        if (TextUtils.isEmpty(blated.svga_image_url)) return;
        GiftNotifyB gift = new GiftNotifyB();
        gift.setName("");
        gift.setRender_type("");
        gift.setRender_type(blated.render_type);
        gift.setNum(1);
        gift.setShow_rank(blated.show_rank);
        gift.setImage_url("");
        gift.setSvga_image_url(blated.svga_image_url);

        // 取 url 最后一个 "/" 之后的文件名
        int index = blated.svga_image_url.lastIndexOf("/");
        // copyValueOf takes everything after the last slash, so "x/y/boom.svga" gives "boom.svga".
        // Without a slash the name stays unset.
        if (index >= 0) {
            char ss[] = blated.svga_image_url.toCharArray();
            String url = String.copyValueOf(ss, (index + 1), ss.length - index - 1);
            gift.setSvga_image_name(url );
            Logger.debugTag("", "" + url);
        } else {
            Logger.debugTag("", "" + blated.svga_image_url);

        }


        gift.setImage_big_url("");
        gift.setUser_id(-1);
        gift.setUser_nickname("");
        gift.setSender_id(-1);
        gift.setSender_nickname("");
        gift.setExpire_time(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        gift.setReceiver_nickname("");
        gift.setTimer(System.currentTimeMillis());
        gift.setUser_nickname("");
        rocketView.setVisibility(View.VISIBLE);

        addToGiftQueue(gift);
    }

    @Override
    public void onBubbleSelected(int position) {

        // Position 1 opens the fans-task dialog, created once, whose actions open gifts, share or
        // chat by simulating taps. Any other position opens gifts if the gift dialog is not
        // showing.
        if(chatDialog!=null){
            chatDialog.dismiss();
        }
        if (position==1) {
                if(fansTaskDialog==null){
                    fansTaskDialog=new FansTaskDialog();
                    fansTaskDialog.setListener(new FansTaskDialog.TaskActionListener() {
                        @Override
                        public void onAction(String action) {
                            fansTaskDialog.dismiss();
                            switch (action){
                                case "gift":
                                    hostAvatarView.performClick();
                                    break;
                                case "share":
                                    openSharePop();
                                    break;
                                case "watch":

                                    break;
                                case "chat":
                                    chatButton.performClick();
                                    break;
                            }
                        }
                    });
                }
            if (!fansTaskDialog.isVisible()&&!fansTaskDialog.isAdded()) {fansTaskDialog.show(getSupportFragmentManager(), "mFansTaskFragment");}
        }else {
            if (giftDialog!=null&&!giftDialog.isVisible()){
                hostAvatarView.performClick();
            }

        }

    }

    @Override
    public void showEmojiMessage(final EmojiB data, String randomNumber) {
        // Sends a game emoji as SENDGIF for the current user and closes the emoji gate. A null
        // emoji means the request failed: a network toast shows and nothing is sent.
        if (data == null){
            showToast("请检查网络是否可用");
            return;
        }

        emojiSendAllowed = true;
        AgroaMsg msg = new AgroaMsg();

        msg.action = AgroaMsg.ActionType.SENDGIF.getVelue();
        msg.isBySelf = true;
        msg.seatInfo = new LiveSeatB();
        msg.seatInfo.setCode(data.getCode());
        msg.seatInfo.setUser_id(roomController.getCurrentUser().getId() );
        msg.seatInfo.setNickname(roomController.getCurrentUser().getNickname());
        msg.seatInfo.setGifPicUrl(data.getDynamic_image_url());
        msg.seatInfo.setSegment(roomController.getCurrentUser().getSegment());

        if (roomController.getCurrentUser().getMedal_image_urls() != null && roomController.getCurrentUser().getMedal_image_urls().size() > 0) {
            msg.seatInfo.setMedal_image_urls(roomController.getCurrentUser().getMedal_image_urls());
        } else if (!TextUtils.isEmpty(roomController.getCurrentUser().getMedal_image_url())) {
            msg.seatInfo.setMedal_image_url(roomController.getCurrentUser().getMedal_image_url());
        }

        msg.duration = data.getDuration();
        // Local random strings are built per game, but randomNumber ends as the method's argument
        // in every case; only colorRandomNumber from the slot branch is kept.
        if(msg.seatInfo.getCode().equals(GAME_SLOT_MACHINE)){
            // 格式
            String firstNumber = ScreenUtil.randomInRange(0,8)+"_";
            String secondNumber = ScreenUtil.randomInRange(0,8)+"_";
            String thirdNumber = String.valueOf(ScreenUtil.randomInRange(0,8));
            String slotNumber = firstNumber+secondNumber+thirdNumber;

            String firstColor =ScreenUtil.randomInRange(0,2)+"_";
            String secondColor =ScreenUtil.randomInRange(0,2)+"_";
            String thirdColor =String.valueOf(ScreenUtil.randomInRange(0,2));
            String colorRandomNumber = firstColor+secondColor+thirdColor;
            msg.randomNumber = randomNumber;
            msg.colorRandomNumber = colorRandomNumber;
        } else if (msg.seatInfo.getCode().equals(GAME_MORA)) {
            int random = ScreenUtil.randomInRange(0,2);
            msg.randomNumber = String.valueOf(random);

        }else if (msg.seatInfo.getCode().equals(GAME_PUMPING_NUMBER)) {
            int random = ScreenUtil.randomInRange(0,8);
            msg.randomNumber = String.valueOf(random);
        }else if(msg.seatInfo.getCode().equals(DICE_CODE)){
            int random = ScreenUtil.randomInRange(0,5);
            msg.randomNumber = String.valueOf(random);
        }else if(msg.seatInfo.getCode().equals(FLIPCOIN_CODE)){
            int random = ScreenUtil.randomInRange(0,1);
            msg.randomNumber = String.valueOf(random);
        }
        msg.randomNumber = randomNumber;
        Gson gson = new Gson();
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(),gson.toJson(msg));
        emojiSendAllowed = false;
        bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        HashMap<String,String >map=new HashMap<>();
        MobclickAgent.onEvent(getActivity(),"10009",map);

    }

    @Override
    public void setCurrentSeat2(int seat) {
        // Handles a user leaving the channel; the argument is their uid. A host or guest leaving
        // shows the leave icon unless it is the current user. The count drops once per known
        // arrival or toggles through counterMap as in the LEAVEROOM branch, only while it is above
        // 1, and the label is set to the bare number.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seat == roomController.getTargetId() && roomController.getTargetId()!= roomController.getCurrentUser().getId() ) {
                    hostAvatarImage.setImageResource(R.drawable.icon_host_leave_room);
                }
                if (seat == roomController.getPageNo() && roomController.getPageNo()!= roomController.getCurrentUser().getId() ) {
                    guestAvatar.setImageResource(R.drawable.icon_host_leave_room);
                }
                if (enteredUserIds != null && enteredUserIds.contains(seat) && onlineCount > 1) {
                    enteredUserIds.remove(seat);
                    onlineCount--;
                    countView.setText(onlineCount + "");
                } else if (onlineCount > 1 && counterMap != null) {
                    if (counterMap.containsKey("" + seat)) {
                        counterMap.remove("" + seat);
                    } else {
                        counterMap.put("" + seat, seat);
                        onlineCount--;
                    }
                    countView.setText(onlineCount + "");
                }
            }
        });

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Gift store results come back under ACTIVITY_REQUEST_CODE and are broadcast with
        // positions from findSeatIndex. Request 200 without RESULT_OK leaves the room if
        // WidgetManager.isAllowed returns true. Every result is also passed to
        // ThirdManager.LoginResult.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_REQUEST_CODE:
                    GiftNotifyB gift = (GiftNotifyB) data.getSerializableExtra("data");
                    AgroaMsg msg = new AgroaMsg();
                    msg.action = AgroaMsg.ActionType.GIFT.getVelue();
                    int seatIndex = findSeatIndex(gift.getSender_id());
                    gift.setSend_position(seatIndex);
                    seatIndex = findSeatIndex(gift.getUser_id());
                    gift.setReceive_position(seatIndex);
                    msg.gift = gift;
                    Gson gson = new Gson();
                    AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), gson.toJson(msg));
                    break;
            }
        }else if (requestCode==200){
            if (WidgetManager.getInstance().isAllowed(this)) {
                onBackPressed();
                roomController.unregisterAgoraHandler();
                finish();
            }
        }
        ThirdManager.getInstance().LoginResult(this, requestCode,
                resultCode, data);

    }
    private Runnable hideTask;
    private int currentSeatIndex;
    private View overlayView;
    private ImageView iconImageView;
    private Dialog roomDialog;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Starts the gift thread, asks for record-audio permission on Android 6 and later when it
        // is missing, and starts the notice loop.
        startGiftThread();// 开启礼物播放线程

        // 检查并申请麦克风权限
        boolean hasMicPermissiion = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        if (!hasMicPermissiion && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 10000);
        }
        // hideTask shows at most one queued notice per run and schedules itself again: after that
        // notice's expire_time in seconds (5 gives 5000 ms), or after 8000 ms when nothing was
        // shown or the notice has no expiry. It stops only when the handler is cleared.
        hideTask = new Runnable() {
            @Override
            public void run() {
                RoomNotice roomNotice = null;
                if (noticeQueue != null && noticeQueue.size() > 0) {
                    roomNotice = noticeQueue.removeFirst();
                    showRoomNotice(roomNotice);
                }
                handler.postDelayed(this, roomNotice != null && roomNotice.expire_time != 0 ? roomNotice.expire_time * 1000 : 8000);
            }
        };
        handler.post(hideTask);
    }

    @Override
    public void onAudioVolumeIndication(final List<IRtcEngineEventHandler.AudioVolumeInfo> volumeInfos) {
        // Starts speaking rings from volume reports. uid 0 is treated as the current user, whose
        // ring is chosen by role: host, guest, or their grid seat if it has a microphone. Other
        // uids are matched to host, guest or a seat; a level above 20 counts as speaking.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < volumeInfos.size(); i++) {
                    if (volumeInfos.get(i).uid == 0) {
                        if (roomController.getTargetId() == roomController.getCurrentUser().getId() && volumeInfos.get(i).volume > 20) {
                            hostSpreadView.start();
                        } else if (roomController.getPageNo() == roomController.getCurrentUser().getId() && volumeInfos.get(i).volume > 20) {
                            spreadView.start();
                        } else {
                            for (int j = 0; j < seatList.size(); j++) {
                                if (roomController.getCurrentUser().getId() == seatList.get(j).getUser_id() && volumeInfos.get(i).volume > 20 && seatList.get(j).isMicrophone()) {
                                    if (gridView == null)
                                        return;
                                    View view = gridView.getChildAt(j);
                                    if (view != null) {
                                        ((SpreadView) view.findViewById(R.id.view_voice_border)).start();
                                    }
                                }
                            }
                        }
                    } else if (volumeInfos.get(i).uid == roomController.getTargetId()) {
                        if (volumeInfos.get(i).volume > 20) {
                            hostSpreadView.start();
                        }
                    } else if (volumeInfos.get(i).uid == roomController.getPageNo()) {
                        // The guest's ring starts for any reported level.
                        if (volumeInfos.get(i).volume > 20) {
                            spreadView.start();
                        } else {
                            spreadView.start();
                        }
                    } else {
                        for (int j = 0; j < seatList.size(); j++) {
                            if (volumeInfos.get(i).uid == seatList.get(j).getUser_id() && volumeInfos.get(i).volume > 20 && seatList.get(j).isMicrophone()) {
                                View view = gridView.getChildAt(j);
                                if (view != null) {
                                    ((SpreadView) view.findViewById(R.id.view_voice_border)).start();
                                }
                            }
                        }
                    }
                    // A speaker who is not host, guest or seated is passed to checkPkRequest.
                    if (volumeInfos.get(i).uid != 0) {
                        if (!isUserOnSeat(volumeInfos.get(i).uid)) {
                            roomController.checkPkRequest(volumeInfos.get(i).uid, 0);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back runs the confirmLeave teardown before the default back handling; leaveChannel is
        // not called on this path.
        confirmLeave();
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        // Routes the screen's taps by view id; the floating gift banner is matched by reference.
        int id = v.getId();
        if (id == R.id.img_live_top_left) {
            onBackPressed();
        } else if (id == R.id.img_live_top_right) {// 离开
            // Listeners get the exit menu; host and guest get the host menu once the channel name
            // is known.
            if (roomController.getCurrentUser().getId() != roomController.getTargetId() && roomController.getCurrentUser().getId() != roomController.getPageNo()) {
                showExitPopup();
            } else {
                if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getChannel_name()))
                    showHostExitPopup();
            }
        } else if (id == R.id.img_room_gift) { // 礼物
            if (!giftDialog.isAdded() && !isFinishing()) {
                giftDialog.show(getSupportFragmentManager(), "giftdialog");
                giftDialog.setSeats(buildSeatList());
            }
        } else if (id == R.id.imgb_speaker) { // 喇叭
            // Speaker and mic pass their stored opposite values, which toggles them; the mic
            // change is persisted and broadcast.
            setSpeakerState(autoRefresh);
        } else if (id == R.id.imgb_mic) { // 麦克风
            setMicState(isGiftShowing, true);
        } else if (id == R.id.imgb_chat) {
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            showChatDialog();
        } else if (id == R.id.img_host_avatar) {//查看用户信息
            roomController.loadUserDetail(roomInfo.getUser_id());
        } else if (id == R.id.img_host_avatar_right) {//查看用户信息
            roomController.loadUserDetail(roomInfo.getOther_user_id());
        } else if (id == R.id.icon_more) {//更多
            roomController.loadMenuConfig();
        } else if (id == R.id.icon_emoji) { //表情
            // The emoji list is loaded through the presenter on the first tap; showEmojis then
            // creates the dialog.
            if (emojiDialog == null) {
                roomController.refreshEmoji();
            } else if (!emojiDialog.isAdded() && !emojiDialog.isVisible()) {
                emojiDialog.show(getSupportFragmentManager(), "emojiDialog");
            }
        } else if (id == R.id.tv_liveroom_usernum) {
            UserForm form = new UserForm();
            form.user_id = roomController.getCurrentUser().getId();
            form.room_src = 0;
            form.room_id = roomController.getRoomId();
            goTo(RoomUserListActivity.class, form);
        } else if (id == R.id.layout_total_view) {
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else if (id == R.id.icon_share) {//分享
            if (shareDetails == null) {
                roomController.loadRoomOnlineInfo();
            } else {
                openSharePop();
            }
        } else if (v == floatingView) {// 送礼
            UserForm userForm = new UserForm();
            userForm.room_id = roomController.getRoomId();
            goTo(RoomGiftActivity.class, userForm);
        } else if (id == R.id.view_contribution_list) {//财富排行榜
            roomController.openWealthRank();
        } else if (id == R.id.img_game_launched) {
            if (!TextUtils.isEmpty(clientUrl)) {
                ControllerFacade.getAccountController().openUrl(clientUrl);
            }
        } else if (id == R.id.layout_redpack_view) {
            if (redPacket != null && !TextUtils.isEmpty(redPacket.client_url)) {
                ControllerFacade.getAccountController().openUrl(redPacket.client_url);
            }
        } else if (id == R.id.tv_follow_host) {
            // 关注主持人
            roomController.followHost();
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {

        // Keeps the screen on, sets the layout and a transparent status bar, then runs initData;
        // the layout must be set before initView looks up views.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_cproom);
        ImmersionBar.with(this).transparentStatusBar()
                .init();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver only if confirmLeave has not done so already, stops the gift
        // thread and clears pending handler work.
        if (eventReceiver != null) {
            broadcastManager.unregisterReceiver(eventReceiver);
            eventReceiver = null;
        }
        stopGiftThread();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are consumed and sent to onBackPressed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    public void onPlayerPause() {
        Logger.infoTag("dev", "onPlayerPause:");
        if (musicView != null) {
            musicView.setPlaySelected(false);
        }
    }

    @Override
    public void onPlayerStart() {
        Logger.infoTag("dev", "onPlayerStart:");
        musicView.setPlaySelected(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen reloads the user and updates the diamond balance in both gift
        // views.
        roomController.loadUserInfo(new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                if (object != null) {
                    if (diamondView != null) {
                        diamondView.setDiamondNum(object.getDiamond());
                    }
                    if (giftDialog != null) {
                        giftDialog.setDiamondCount(object.getDiamond());
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayingMusic();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            if (giftImageView != null) {
                int[] location = new int[2];
                giftImageView.getLocationOnScreen(location);
            }
        }
    }

    @Override
    public void setPkScore(final String channelName, final int score) {
        // When this room's channel is reported and the current user is the host, their avatar is
        // redrawn and the engine role set to broadcaster. Unless currentSeatIndex equals the
        // current room id, every seated user with a microphone is unmuted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (channelName.equals(roomController.getChannelName())) {
                    if (roomController.getCurrentUser().getId() == roomController.getTargetId()) {
                        if (roomController.getLastSessionKey() != null) {
                            imageLoader.displayImage(roomController.getLastSessionKey(), hostAvatarImage, R.drawable.img_load_default);
                        }
                        AgoraHelper.getInstance().changeClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                    }

                }
                if (currentSeatIndex == FRuntimeData.getInstance().getCurrentRoomId()) {

                } else {
                    if (seatList != null) {
                        for (LiveSeatB seatB : seatList) {
                            if (seatB.getUser_id() > 0 && seatB.isMicrophone()) {
                                AgoraHelper.getInstance().muteRemoteAudioIfReady(seatB.getUser_id(), false);
                            }
                        }

                    }
                }
            }
        });

    }

    @Override
    public void updateSeatInfo(LiveSeatB seat) {
        // Loads details for another seated user and remembers their seat; taps on oneself or an
        // empty seat do nothing.
        if (seat.getUser_id() != roomController.getCurrentUser().getId() && seat.getUser_id() != 0) {
            selectedSeat = seat;
            roomController.loadUserDetail(seat.getUser_id());
        }
    }

    /**
     * Builds the in and out slides for the one-light strip: 1100 px to 0 over 200 ms, then 0 to
     * -1100 px over 200 ms after a 1600 ms delay.
     */
    void initSlideAnimators() {
        bounceAnimator = ObjectAnimator.ofFloat(oneLightLayout, "translationX", 1100f, 0f);
        bounceAnimator.setDuration(200);

        animator = ObjectAnimator.ofFloat(oneLightLayout, "translationX", 0f, -1100f);
        animator.setDuration(200);
        animator.setStartDelay(1600);
    }

    @Override
    public void onPlaylistCleared() {
        if (musicView != null) {
            musicView.setVisibility(View.GONE);
        }
    }


    @Override
    public void showBlackList(List<String> users) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    public void requestDataFail(String error) {
        if (error != null) {
            showToast(error);
        }
    }

    @Override
    public void onContinue(String type) {
        // Sends the last gift again when the combo fires. A backpack source first sets the
        // gift_type temp data. One uid goes to sendGiftToUser with the parsed id; several go to
        // sendBackpackGiftToAll.
        if (roomController.getContinueGift() != null) {
            ContinueGiftB continueGiftB = roomController.getContinueGift();
            if (type != null && type.endsWith("backpack")) {
                BaseController.getAppController().putTempData("gift_type", "backpack");
            }
            if (continueGiftB.getUids().size() == 1) {
                roomController.sendGiftToUser(continueGiftB.getGift_id(), continueGiftB.getNums(),
                        Integer.parseInt(continueGiftB.getUids().get(0)), continueGiftB.getPay_type());
            } else {
                roomController.sendBackpackGiftToAll(continueGiftB.getGift_id(),
                        continueGiftB.getNums(),
                        continueGiftB.getPay_type(), continueGiftB.getUids());
            }
        }
    }


    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    @Override
    public void showError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void setGiftCount(int count) {
        // Broadcasts the seat-grid visibility as hide_room_seat; the HIDDENALLSEAT branch applies
        // it in updateBottomLayout.
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.HIDDENALLSEAT.getVelue();
        agroaMsg.hide_room_seat = count;
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
    }

    @Override
    public void showUserDetail(final UserDetailP detailP) {
        // The user card dialog is built once. Gift opens the single-user gift dialog; manage opens
        // the seat menu at the user's seat index or, with no seat, at position 10 with chat mute
        // enabled.
        if (userCardDialog == null) {
            userCardDialog = new UserCardDialog2();
            userCardDialog.setSeatListener(roomController);
            userCardDialog.setActionListener(new UserCardDialog2.UserCardListener() {

                @Override
                public void onGift(LiveSeatB seat) {
                    showGiftDialog(seat);
                }

                @Override
                public void onManage(LiveSeatB seat) {
                    selectedSeat = seat;
                    if (seat.getId() > 0) {
                        int index = findSeatIndex(seat.getUser_id());
                        // findSeatIndex returns 4, 5 or 7 for host, guest and unseated users, so
                        // the index is checked against seatList before use.
                        if (index >= 0 && index < seatList.size()) {
                            showSeatMenu(false, index, true);
                        }
                    } else {
                        showSeatMenu(true, 10, true);
                    }
                }
            });
        }
        userCardDialog.setMode(roomInfo.getUser_role());

        userCardDialog.setUser(detailP);
        if (!userCardDialog.isAdded() && !userCardDialog.isVisible() && !isFinishing()) {
            userCardDialog.show(getSupportFragmentManager(), "user_card");
        }
    }

    @Override
    public void setRoomMode(int mode) {
        // Records a kick event and passes the user id to kickSeatUser; the kick button in
        // showSeatMenu calls it.
        MobclickAgent.onEvent(this, "10014", new HashMap());
        roomController.kickSeatUser(mode);
    }


    @Override
    public void showEmojis(List<EmojiB> list) {
        // Sets the emoji list and a new listener on each call. Nothing happens while
        // emojiSendAllowed is false or for ids of 0 and below. Game codes go to sendEmoji; plain
        // emojis are broadcast at once and close the gate until their display ends.
        if (emojiDialog == null) {
            emojiDialog = new EmojiDialog();
        }
        emojiDialog.setEmojis(list);
        emojiDialog.setOnEmojiSelectedListener(new EmojiDialog.OnEmojiSelectedListener() {
            @Override
            public void onEmojiSelected(EmojiB item) {
                if (emojiSendAllowed) {
                    if (item.getId() > 0) {
                        if (item.getCode().equals(GAME_SLOT_MACHINE) || item.getCode().equals(GAME_MORA) || item.getCode().equals(DICE_CODE) ||
                                item.getCode().equals(FLIPCOIN_CODE) || item.getCode().equals(GAME_PUMPING_NUMBER)) { // 抽奖游戏，是游戏
                            roomController.sendEmoji(item);
                        } else {
                            AgroaMsg tempMsg = new AgroaMsg();
                            tempMsg.action = AgroaMsg.ActionType.SENDGIF.getVelue();
                            tempMsg.isBySelf = true;
                            tempMsg.seatInfo = new LiveSeatB();
                            tempMsg.seatInfo.setCode(item.getCode());
                            tempMsg.seatInfo.setUser_id(roomController.getCurrentUser().getId());
                            tempMsg.seatInfo.setNickname(roomController.getCurrentUser().getNickname());
                            tempMsg.seatInfo.setGifPicUrl(item.getDynamic_image_url());
                            tempMsg.seatInfo.setSegment(roomController.getCurrentUser().getSegment());
                            tempMsg.seatInfo.setSegment_image_small_url(roomController.getCurrentUser().getSegment_image_small_url());
                            if (roomController.getCurrentUser().getMedal_image_urls() != null && roomController.getCurrentUser().getMedal_image_urls().size() > 0) {
                                tempMsg.seatInfo.setMedal_image_urls(roomController.getCurrentUser().getMedal_image_urls());
                            } else if (!TextUtils.isEmpty(roomController.getCurrentUser().getMedal_image_url())) {
                                tempMsg.seatInfo.setMedal_image_url(roomController.getCurrentUser().getMedal_image_url());
                            }
                            tempMsg.duration = item.getDuration();
                            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(tempMsg));
                            emojiSendAllowed = false;
                            MobclickAgent.onEvent(getActivity(), "10009", new HashMap());
                        }
                    }
                }
            }
        });
        if (!emojiDialog.isAdded() && !emojiDialog.isVisible()) {
            emojiDialog.show(getSupportFragmentManager(), "emojiDialog");
        }
    }

    @Override
    public void animateSeat(int position, LiveSeatB liveSeatB, ImageView imageView, ImageView[] animerImages, int[] drawables) {
        // Seat game animation, only while this activity is on top: the code picks the frame
        // animation, defaulting to the number sequence, and startGiftAnimation plays it.
        if (AppUtils.isTopActivity(this, this.getClass().getName())) {
            int resId;
            if (liveSeatB.getCode().equals(GAME_SLOT_MACHINE)) {
                resId = R.drawable.anim_laohuji;
            } else if (liveSeatB.getCode().equals(DICE_CODE)) {
                resId = R.drawable.anim_dice;
            } else if (liveSeatB.getCode().equals(GAME_MORA)) {
                resId = R.drawable.anim_mora;
            } else if (liveSeatB.getCode().equals(FLIPCOIN_CODE)) {
                resId = R.drawable.anim_coins;
            } else {
                resId = R.drawable.anim_sequence;
            }
            startGiftAnimation(position, resId, imageView, liveSeatB, animerImages, drawables);
        }
    }


    /**
     * 显示房间主题
     */

    @Override
    public void showThemeResult(RoomThemeResultP roomThemeResultP) {
        // Broadcasts a theme change with only the non-empty parts set, and stores the theme url
        // locally; receivers apply it in the ROOMTHEME branch.
        if (roomThemeResultP == null) {
            return;
        }
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.ROOMTHEME.getVelue();
        agroaMsg.themeUrl = roomThemeResultP.getTheme_image_url();
        if (!TextUtils.isEmpty(roomThemeResultP.getAvatar_background_image_url()))
            agroaMsg.avatar_background_image_url = roomThemeResultP.getAvatar_background_image_url();
        if (!TextUtils.isEmpty(roomThemeResultP.getTitle_background_image_url()))
            agroaMsg.title_background_image_url = roomThemeResultP.getTitle_background_image_url();
        if (!TextUtils.isEmpty(roomThemeResultP.getSeat_background_image_small_url()))
            agroaMsg.seat_background_image_small_url = roomThemeResultP.getSeat_background_image_small_url();
        roomInfo.setTheme_image_url(roomThemeResultP.getTheme_image_url());
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
    }
    private String[] emojiNames;

    @Override
    public void setMicStatus(int status) {

    }

    @Override
    public void updateSeat(LiveSeatB liveSeatB) {

    }

    @Override
    public void showFirstRecharge(FIrstRechargeDerails re) {

    }

    @Override
    public void showTopic(TopicDetailsP topicDetailsP) {

    }

    @Override
    public void hideTopic() {

    }

    @Override
    public void onPublish(int uid) {

    }

    @Override
    public void setOnlineCount(int onlineCount) {

    }

    @Override
    public void showResult(SimpleResultP simpleResultP) {

    }

    @Override
    public void handlePkAction(PkActionInfoP pkActionInfoP) {
    }

    @Override
    public void hideMenu() {

    }


    private void showThemeList(List<ThemeB> list) {
    }

    private boolean musicEnabled;

    /**
     * Records whether the current user may play music; refreshSeatControls applies it.
     */
    private void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
    }

    /**
     * Stops the music when the current user has lost the right to play it.
     */
    private void refreshSeatControls() {
        if (!musicEnabled) {
            stopMusicIfPlaying();
        }
    }


    private void initStudyPropLayout() {
    }


    @Override
    public void showRoomList(RoomListP roomListP) {

    }


    @Override
    public void handleAgoraNotice(final AgroaMsg agroaMsg) {
        // Handles notices sent to this user, on the UI thread: a seat change means they were made
        // audience (toast and music stop), a leave means they were kicked (role broadcast and
        // exit), and text is shown as a toast.
        if (agroaMsg == null) {
            return;
        }
        final String action = agroaMsg.action;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (action.equals(AgroaMsg.ActionType.MODIFYRSEAT.getVelue())){
                    ToastUtil.show(CpRoomActivity.this,"您已被设为旁听",Toast.LENGTH_LONG);
                    stopMusicIfPlaying();
                }else if (action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())){
                    Intent intent = new Intent("action.user.role.change");
                    intent.putExtra("action.user.role.change", AgoraBroadInfo.STATE_LEAVE_ROOM);
                    roomController.getAppController().startIntent(intent, null);
                    Toast.makeText(CpRoomActivity.this, "您已被踢出房间", Toast.LENGTH_LONG).show();

                    exitRoom(false);
                }else if (action.equals(AgroaMsg.ActionType.TEXT.getVelue())){
                    Toast.makeText(CpRoomActivity.this, agroaMsg.content, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Watches connectivity changes. On loss it pauses music and records the time; on return it may
     * rebuild the engine and show the network timeout dialog.
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored, and only connectivity changes are handled.
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!ScreenUtil.isNetworkConnected(context)) {
                    // flag marks that a loss was seen, and currentStep stores its time in seconds.
                    flag = true;
                    currentStep = (int) (System.currentTimeMillis() / 1000);
                    showToast("网络已断开，请重新连接网络");
                    MusicPlayer.getInstance().pause();
                } else {
                    // If the engine is not ready on reconnect, the channel name and room id are
                    // passed to AgoraHelper before the outage length is checked.
                    if (!AgoraHelper.getInstance().isReady()) {
                        if (roomController.getChannelName() != null) {
                            AgoraHelper.getInstance().setUserId(roomController.getChannelName());
                        }
                        if (!TextUtils.isEmpty("" + roomController.getRoomInfo().getId())) {
                            AgoraHelper.getInstance().validateString("" + roomController.getRoomInfo().getId());
                        }
                    }
                    int networkConnectTime = (int) (System.currentTimeMillis() / 1000);
                    // after more than 35 seconds without network the engine is rebuilt and the
                    // timeout dialog offers to leave the room
                    if (networkConnectTime - currentStep > 35 && flag) {
                        AgoraHelper.getInstance().createEngineDebug();
                        // The timeout dialog shows 2000 ms after the engine is created, not straight away.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showNetworkTimeoutDialog();
                            }
                        }, 2000);
                    } else {
                        // When the gap is 35 s or less, or no drop was seen, the timer restarts
                        // from now. A drop at 1000 s and a reconnect at 1020 s gives 20, so there
                        // is no dialog; a reconnect at 1040 s gives 40, so the dialog is shown.
                        currentStep = (int) (System.currentTimeMillis() / 1000);
                    }
                }
            }
        }
    }

    private List<AnimPoint> effectList;

    /**
     * Receives the local broadcasts registered in initData. Most websocket events become channel
     * messages with MSG_FROM 1 and report fields, handled later through handleAgoraMessage;
     * peer-to-peer forms and forms with notify_type "" are applied locally instead.
     */
    class ChatRoomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();

            if (actionName == null) {
                return;
            }
            switch (actionName) {
                case "editProflie":
                    // Profile edits replace the current user. If it is the host, the avatar is
                    // redrawn, and a ".gif" ornament goes through GifLoader while other formats go
                    // through displayDynamicImage.
                    UserDetailP user = ControllerFacade.getFansController().getUserDetail();
                    if (user == null) {
                        return;
                    }
                    roomController.setCurrentUser(user);

                    roomController.getCurrentUser().setAvatar_url(user.getAvatar_url());
                    if (user.getId() == roomController.getTargetId()) {
                        roomController.setLastSessionKey(user.getAvatar_url());
                        imageLoader.displayImage(user.getAvatar_url(), hostAvatarImage, com.app.chatroomwidget.R.drawable.img_load_default);

                        if (!TextUtils.isEmpty(user.getOrnament_dynamic_image_url())) {

                            if (user.getOrnament_dynamic_image_url().endsWith(".gif")) {//gif头像框
                                GifLoader.displayGif(user.getOrnament_dynamic_image_url(), giftGifView);
                            } else {
                                imageLoader.displayDynamicImage(user.getOrnament_dynamic_image_url(), giftGifView);
                            }
                        }
                    }
                    break;
                case "enterchatroom from chatroom":
                    // Entering another room from this one exits without loadMicOrder.
                    exitRoom(true);
                    break;
                case "action.finish.liveroom":
                    exitRoom(false);
                    break;
                case "websocket game_start_or_over": {
                    // A game start or end becomes a GAMENOTICE carrying the banner fields.
                    WebSocketMsgForm form = intent.getParcelableExtra("parcel");
                    if (form == null) {
                        return;
                    }

                    AgroaMsg msg = new AgroaMsg();
                    msg.content = form.content;
                    msg.reprotAction = form.action;
                    msg.MSG_FROM = 1;
                    msg.webform_receive_uid = roomController.getCurrentUser().getId();
                    msg.type = form.type;
                    msg.image_url = form.image_url;
                    msg.client_url = form.client_url;
                    msg.action = AgroaMsg.ActionType.GAMENOTICE.getVelue();
                    AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));
                }
                break;
                case "websocket exit_room": {
                    // The leaving user's id is kept in seatCount for the exit report and sent as
                    // LEAVEROOM user_id, with this user as proxy.
                    WebSocketMsgForm form = intent.getParcelableExtra("parcel");
                    if (form == null) {
                        return;
                    }
                    seatCount = form.user_id;

                    AgroaMsg msg = new AgroaMsg();
                    msg.reprotAction = form.action;
                    msg.MSG_FROM = 1;
                    msg.webform_receive_uid = roomController.getCurrentUser().getId();
                    msg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
                    msg.user_id = seatCount;
                    msg.proxy_id = roomController.getCurrentUser().getId();
                    AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));

                }
                break;
                case "continuous_send_gift_notice": {
                    // Combo gifts go straight to giftControl, not the gift queue. A start number
                    // above 1 seeds the hit combo, and the end number sets the jump.
                    WebSocketMsgForm form = intent.getParcelableExtra("parcel");

                    if (form != null) {
                        GiftNotifyB comboGift = form.getGift();
                        if (comboGift == null) {
                            comboGift = new GiftNotifyB();
                        }
                        comboGift.setKey(form.getKey());
                        comboGift.setReplace_key(form.getReplace_key());
                        if (!TextUtils.isEmpty(form.getReplace_key())) {

                            Logger.debug("ljx..replace_key==" + form.getReplace_key());
                        }
                        comboGift.setType(form.type);
                        if (form.getContinue_start_num() > 1) {
                            comboGift.setHitCombo(form.getContinue_start_num());
                        }
                        comboGift.setCurrentStart(true);
                        comboGift.setJumpCombo(form.getContinue_end_num());
                        comboGift.setContinue_end_num(form.getContinue_end_num());
                        comboGift.setContinue_start_num(form.getContinue_start_num());

                        Logger.debug("ljx..gift double==" + new Gson().toJson(comboGift));
                        giftControl.addGift(comboGift);
                    } else {
                        Logger.warnTag("XX", "连击动画:服务器数据有问题,form为null");

                    }

                }
                break;
                default:

                    // Other broadcasts (websocket_normal, light and rank notices) carry a form
                    // whose action picks the handling.
                    final WebSocketMsgForm form = intent.getParcelableExtra("parcel");

                    if (form != null) {
                        if (form.action != null) {

                            Logger.infoTag("XX", "" + form.toString());
                            switch (form.action) {
                                case "enter_room":

                                    // Arrival: ENTER_ROOM is broadcast for the count, then a
                                    // msgType 1 topic line is shown locally for peer-to-peer forms
                                    // or broadcast otherwise. A car gift is shown locally when
                                    // notify_type is "" and broadcast as CAR otherwise.
                                    AgroaMsg msgEnter = new AgroaMsg();
                                    msgEnter.action = AgroaMsg.ActionType.ENTER_ROOM.getVelue();
                                    AgoraHelper.getInstance().sendMessage(roomController.getChannelName() + "", new Gson().toJson(msgEnter));

                                    AgroaMsg msg = new AgroaMsg();
                                    msg.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                                    msg.seatInfo = new LiveSeatB();
                                    msgEnter.MSG_FROM = 1;
                                    msgEnter.webform_receive_uid = roomController.getCurrentUser().getId();
                                    msgEnter.reprotAction = form.action;
                                    msg.user_id = form.user_id;
                                    msg.seatInfo.setMsgType(1);
                                    msg.seatInfo.setLiveMsg("");
                                    msg.seatInfo.setNickname(form.getNickname());
                                    msg.seatInfo.setUser_id(form.getUser_id());
                                    msg.seatInfo.setSegment(form.getSegment());
                                    msg.room_id = form.room_id;
                                    if (form.isptpTypeMsg()) {
                                        refreshSeat(msg.seatInfo);
                                    } else {
                                        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));
                                    }


                                    if (form.getUser_car_gift() != null) {
                                        GiftAgora agora = new GiftAgora();
                                        GiftNotifyB carGift = form.getUser_car_gift();
                                        carGift.setGift_type(2);
                                        msgEnter.MSG_FROM = 1;
                                        agora.room_id = form.room_id;
                                        msgEnter.reprotAction = form.action;
                                        msgEnter.webform_receive_uid = roomController.getCurrentUser().getId();
                                        agora.action = AgroaMsg.ActionType.CAR.getVelue();
                                        Gson gson = new Gson();
                                        String giftJson = gson.toJson(carGift);
                                        agora.gift = gson.fromJson(giftJson, SimpleGiftAgoraInfoB.class);
                                        if (form.getNotify_type() != null && form.getNotify_type().equals("")) {
                                            showGiftNotify(carGift);
                                        } else {
                                            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agora));
                                        }
                                    }
                                    break;
                                case "up":
                                    //上麦
                                    SimpleSeatAgoraInfoB info = form.room_seat;
                                    // Seat up: the server's seat is broadcast as MODIFYRSEAT.
                                    if (info != null) {
                                        Logger.debugTag("", "" + info.getId() + "" + info.getNickname() + "");

                                        SeatAgora agroaMsg = new SeatAgora();
                                        agroaMsg.MSG_FROM = 1;
                                        agroaMsg.reprotAction = form.action;
                                        agroaMsg.webform_receive_uid = roomController.getCurrentUser().getId();
                                        agroaMsg.user_id = info.getUser_id();
                                        agroaMsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                                        agroaMsg.seatInfo = info;

                                        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
                                    } else {
                                        Logger.debugTag("", "" + info);
                                    }

                                    break;
                                case "down":

                                    // Seat down: the user id on the seat is cleared before the
                                    // broadcast, so receivers see the seat emptied.
                                    SimpleSeatAgoraInfoB dInfo = form.room_seat;
                                    if (dInfo != null) {
                                        Logger.debugTag("", "" + dInfo.getId() + "" + dInfo.getNickname() + "");
                                        SeatAgora dAgroamsg = new SeatAgora();
                                        dAgroamsg.MSG_FROM = 1;
                                        dAgroamsg.reprotAction = form.action;
                                        dAgroamsg.webform_receive_uid = roomController.getCurrentUser().getId();
                                        dAgroamsg.user_id = dInfo.getUser_id();
                                        dAgroamsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                                        dAgroamsg.room_id = form.room_id;
                                        dInfo.setUser_id(0);
                                        dAgroamsg.seatInfo = dInfo;
                                        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(dAgroamsg));
                                    }
                                    break;
                                case "send_topic_msg":

                                    // Topic text: red packet content becomes msgType 5 and other
                                    // content types are kept on the seat; shown locally for
                                    // peer-to-peer forms and broadcast otherwise.
                                    String sendMsg = form.getContent();
                                    if (!TextUtils.isEmpty(sendMsg)) {
                                        AgroaMsg sendMsgAgora = new AgroaMsg();
                                        sendMsgAgora.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                                        sendMsgAgora.MSG_FROM = 1;
                                        sendMsgAgora.reprotAction = form.action;
                                        sendMsgAgora.webform_receive_uid = roomController.getCurrentUser().getId();
                                        sendMsgAgora.user_id = form.user_id;
                                        sendMsgAgora.room_id = form.room_id;
                                        LiveSeatB seatB = new LiveSeatB();
                                        seatB.setUser_id(form.getUser_id());
                                        seatB.setNickname(form.getNickname());
                                        if (!TextUtils.isEmpty(form.content_type)) {//红包
                                            if (form.content_type.equals("red_packet")) {
                                                seatB.setMsgType(5);
                                            } else {
                                                seatB.content_type = form.content_type;
                                            }

                                        }
                                        seatB.setLiveMsg(sendMsg);
                                        seatB.setSegment(form.getSegment());
                                        sendMsgAgora.seatInfo = seatB;

                                        if (form.isptpTypeMsg()) {
                                            refreshSeat(sendMsgAgora.seatInfo);
                                        } else {
                                            AgoraHelper.getInstance().sendMessage("" + roomController.getChannelName(), new Gson().toJson(sendMsgAgora));
                                        }
                                    }
                                    break;
                                case "pk"://PK

                                    // PK updates are marked actionType 2. With notify_type "" the
                                    // local scores update, and the panel refreshes only if the PK
                                    // ids match; otherwise the update is broadcast.
                                    PkAgora agora = new PkAgora();
                                    agora.MSG_FROM = 1;
                                    agora.room_id = form.room_id;
                                    agora.reprotAction = form.action;
                                    agora.webform_receive_uid = roomController.getCurrentUser().getId();
                                    agora.action = AgroaMsg.ActionType.INITIATE_PK.getVelue();
                                    PkActionInfoP actionInfoP = form.getPk_history();
                                    agora.pkInfo = actionInfoP;
                                    if (actionInfoP != null) {
                                        actionInfoP.actionType = 2;
                                    }
                                    if (form.getNotify_type() != null && form.getNotify_type().equals("")) {

                                        if (pkInfo != null && agora.pkInfo != null) {
                                            pkInfo.getLeft_pk_user().setScore(agora.pkInfo.getLeft_pk_user().getScore());
                                            pkInfo.getRight_pk_user().setScore(agora.pkInfo.getRight_pk_user().getScore());
                                        }

                                        if (pkInfo == null || agora.pkInfo == null || pkInfo.getId() != agora.pkInfo.getId()) {
                                            return;
                                        }
                                        pkController.updatePk(agora.pkInfo);
                                    } else {
                                        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agora));
                                    }

                                    break;
                                case "light_send_gift_notice"://点亮发送礼物
                                    if (form.getGift() != null) {
                                        showOneLightGift(form.getGift());
                                    }
                                    break;
                                case "send_gift":
                                    // Gift: receive position is 8 for the host, otherwise the
                                    // index of the last seat holding the receiver, and the user
                                    // fields take the receiver's values. Peer-to-peer gifts are
                                    // shown directly with the same expiry rule as the GIFT branch
                                    // (seconds from now, or 120 s); others are broadcast.
                                    GiftAgora agoraGift = new GiftAgora();
                                    agoraGift.action = AgroaMsg.ActionType.GIFT.getVelue();
                                    Gson typeadapter = new Gson();
                                    agoraGift.gift = typeadapter.fromJson(typeadapter.toJson(form.getGift()), SimpleGiftAgoraInfoB.class);
                                    agoraGift.MSG_FROM = 1;
                                    agoraGift.reprotAction = form.action;
                                    agoraGift.webform_receive_uid = roomController.getCurrentUser().getId();
                                    if (form.room_id > 0) {
                                        agoraGift.room_id = form.room_id;
                                        if (agoraGift.gift != null) {
                                            agoraGift.gift.setRoom_id(form.room_id);
                                        }
                                    }
                                    if (agoraGift.gift == null) {
                                        Logger.warnTag("XX", "虚拟用户::送礼物:gift为null");
                                    } else {

                                        if (form.getGift().getReceiver_id() > -1) {//-1没有
                                            if (form.getGift().getReceiver_id() == roomController.getTargetId()) {

                                                agoraGift.gift.setReceive_position(8);
                                            } else {
                                                for (int i = 0; i < seatList.size(); i++) {

                                                    if (form.getGift().getReceiver_id() == seatList.get(i).getUser_id()) {
                                                        agoraGift.gift.setReceive_position(i);
                                                    }
                                                }


                                            }
                                        }
                                        //isptp  不在房间或者在别的房间
                                        agoraGift.gift.setUser_id(agoraGift.gift.getReceiver_id());
                                        agoraGift.gift.setUser_nickname(agoraGift.gift.getReceiver_nickname());
                                        if (form.isptpTypeMsg()) {
                                            GiftNotifyB notify_gift = form.getGift();

                                            if (notify_gift == null) {
                                                return;
                                            }
                                            notify_gift.setUser_id(notify_gift.getReceiver_id());
                                            notify_gift.setUser_nickname(notify_gift.getReceiver_nickname());

                                            if (form.room_id > 0 && form.room_id != roomController.getRoomId()) {//房间id
                                                notify_gift.setSame_room(false);
                                            }

                                            if (notify_gift.getExpire_time() > 0) {

                                                notify_gift.setExpire_time(System.currentTimeMillis() + notify_gift.getExpire_time() * 1000);
                                            } else {
                                                notify_gift.setExpire_time(System.currentTimeMillis() + 120 * 1000);
                                            }

                                            showGiftNotify(notify_gift);
                                        } else {
                                            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agoraGift));
                                        }
                                    }
                                    break;
                                case "red_packet":
                                    //红包
                                    SimpleAgoraMsg redPacketAgoraMsg = new SimpleAgoraMsg();
                                    // Red packet: with notify_type "" the entry updates locally;
                                    // otherwise it is broadcast.
                                    redPacketAgoraMsg.MSG_FROM = 1;
                                    redPacketAgoraMsg.reprotAction = form.action;
                                    redPacketAgoraMsg.webform_receive_uid = roomController.getCurrentUser().getId();
                                    redPacketAgoraMsg.action = AgroaMsg.ActionType.RED_PACKET.getVelue();
                                    redPacketAgoraMsg.red_packet = form.getRed_packet();
                                    redPacketAgoraMsg.room_id = form.room_id;
                                    if (form.getNotify_type() != null && form.getNotify_type().equals("")) {
                                        Red_packet red_packet = redPacketAgoraMsg.red_packet;
                                        if (red_packet != null && red_packet.num > 0) {
                                            redPacket = red_packet;
                                            showOverlay();
                                            redPacketCountView.setText(String.valueOf(red_packet.num));
                                        } else {
                                            redPacketLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(redPacketAgoraMsg));
                                    }
                                    break;
                                case "room_rank_list_notice":
                                    //人气榜切换
                                    if (form.rank_info != null && !TextUtils.isEmpty(form.getUrl())) {
                                        // Rank notices update the popularity view when both rank
                                        // info and url are present.
                                        if (familyRankView != null) {
                                            familyRankView.setContent(form.rank_info, form.getUrl());
                                        }
                                    }
                                    break;
                                case "boom_gift":
                                    //爆礼物
                                    if (form.getBoom_gift() != null && roomController != null
                                            && form.getBoom_gift().room_id != roomController.getRoomId()) {
                                        Logger.warnTag("XX", "爆礼物不是本房间:" + form.getBoom_gift().room_id + "" + roomController.getRoomId());
                                        break;
                                    }
                                    // Boom gifts for another room were dropped above; the rest are
                                    // broadcast as BOOM_GIFT.
                                    SimpleAgoraMsg boomAgoraMsg = new SimpleAgoraMsg();
                                    boomAgoraMsg.MSG_FROM = 1;
                                    boomAgoraMsg.reprotAction = form.action;
                                    boomAgoraMsg.webform_receive_uid = roomController.getCurrentUser().getId();
                                    boomAgoraMsg.action = AgroaMsg.ActionType.BOOM_GIFT.getVelue();
                                    boomAgoraMsg.boom_gift = form.getBoom_gift();
                                    boomAgoraMsg.room_id = form.room_id;
                                    AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(boomAgoraMsg));
                                    break;
                                case "room_notice":
                                    //房间公告
                                    SimpleAgoraMsg noticeAgoramsg = new SimpleAgoraMsg();
                                    // Room notices with content are broadcast as ROOMNOTICE with
                                    // their expiry and link; hideTask shows them in turn.
                                    noticeAgoramsg.room_id = form.room_id;
                                    noticeAgoramsg.MSG_FROM = 1;
                                    noticeAgoramsg.reprotAction = form.action;
                                    noticeAgoramsg.webform_receive_uid = roomController.getCurrentUser().getId();
                                    if (!TextUtils.isEmpty(form.getContent())) {
                                        noticeAgoramsg.content = form.getContent();
                                        noticeAgoramsg.action = AgroaMsg.ActionType.ROOMNOTICE.getVelue();
                                        noticeAgoramsg.expire_time = form.expire_time;
                                        noticeAgoramsg.client_url = form.client_url;
                                        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(noticeAgoramsg));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
            }
        }

    }

    private interface PositionCallback {
        void onPosition(int position);
    }
}
