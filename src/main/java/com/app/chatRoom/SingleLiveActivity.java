/*
 * Runs a single-host live audio room screen. On creation it finds the views, registers a local
 * broadcast receiver and an RTM peer listener, then posts handler message 450, which builds the
 * chat adapter and asks the presenter to load room info. showRoomInfo stores the room, joins the
 * RTC and RTM channels, and applies the header, host seat, mic, speaker and chat state. Presenter
 * results and websocket broadcasts are mostly turned into JSON channel messages; incoming channel
 * messages reach handleAgoraMessage, which dispatches them by action on the UI thread. Gifts go
 * into two list-locked queues that one background thread drains one animation at a time, and
 * exitRoom or releaseResources tears the room down.
 */
package com.app.chatRoom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.MatchRoomView;
import com.app.chatRoom.callback.PkActionView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkController;
import com.app.chatRoom.controllers.PkEffectPlayer;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.CountdownDialogHelper;
import com.app.chatRoom.dialog.EmojiDialog;
import com.app.chatRoom.dialog.FansTaskDialog;
import com.app.chatRoom.dialog.FirstRechargeDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.PkInviteDialog;
import com.app.chatRoom.dialog.PkResultDialog;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.dialog.RoomRankDialog;
import com.app.chatRoom.dialog.RoomRightMenuDialog;
import com.app.chatRoom.dialog.ThemeManagerDialog;
import com.app.chatRoom.dialog.UserCardDialog2;
import com.app.chatRoom.popup.TopicPopupWindow;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.presenter.MatchRoomPresenter;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.theme.RoomTheme;
import com.app.chatRoom.theme.RoomThemes;
import com.app.chatRoom.views.gift.BannerWidget;
import com.app.chatRoom.views.gift.GiftPopupWindow;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.chatRoom.widget.SeatView;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.AgChannelMsgManager;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.RoomActivitiesP;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.MatchOrderB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.app.model.protocol.bean.RtmPointMessage;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.views.CircleImageView;
import com.app.views.MarqueeTextView;
import com.google.gson.Gson;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.io.agoralib.RtmChatManager;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.SharePopwindow;
import com.youth.banner.Banner;
import app.ui.anim.AnimController;
import app.ui.anim.AnimPoint;
import common.image.loader.ImageLoader;
import com.bumptech.glide.request.transition.Transition;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmMessage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import com.app.chatRoom.controllers.LiveSeatDispatcher;
import com.app.chatRoom.roomwidget.EmojiPager;
import com.app.chatRoom.roomwidget.ThemeGridManager;
import com.app.chatroomwidget.R;
import com.app.form.UserRoleForm;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.widget.DialogManager;
import com.io.agoralib.AgoraHelper;
import com.umeng.loginshare.ThirdManager;
import java.util.Map;
import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;
import android.view.animation.LinearInterpolator;
import androidx.appcompat.app.AlertDialog;
import com.app.controller.AppController;
import com.app.model.protocol.bean.GiftB;
import com.app.util.LogUtil;
import com.app.widget.GiftManager;
import app.ui.anim.SixSeatAnimator;
import app.ui.anim.NoticeMarquee;
import java.util.Collections;
import android.view.ViewStub;
import com.app.model.agora.GiftAgora;
import com.app.model.agora.SimpleLiveMsgAgora;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.RoomFansDetailsP;
import com.app.model.protocol.TopicDetailsP;
import com.app.model.protocol.bean.SimpleGiftAgoraInfoB;
import com.app.model.protocol.bean.SimpleLiveMsg;
import com.app.model.protocol.bean.ThemeB;
import com.app.util.Logger;
import com.app.util.ToastUtil;
import com.app.utils.ImageHelper;
import io.agora.rtc.IRtcEngineEventHandler;
import com.app.model.protocol.bean.PkUserB;
import com.app.model.protocol.bean.RManagerB;
import com.app.websocket.WSManager;
import com.app.model.agora.SeatAgora;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.bean.MenuActionItemB;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;
import pl.droidsonroids.gif.GifImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.app.chatRoom.adapter.HotwordsAdapter;
import com.app.model.MKConst;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.bean.HotwordsB;
import com.app.util.KeyValueStore;
import ui.adapter.RecyclerListAdapter;
import app.coursedb.CourseDataManager;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.app.chatRoom.views.gifdoublehit.GiftActionListener;
import com.app.controller.DataCallback;
import com.app.model.protocol.MatchRoomDetailsP;
import com.app.model.protocol.bean.Blasting_gift;
import com.app.model.protocol.bean.EmojiB;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.widget.WidgetManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import com.app.chatRoom.dialog.EggTreeDialog;
import com.app.controller.BaseController;
import com.app.model.protocol.RoomThemeResultP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgoraBroadInfo;
import com.app.model.protocol.bean.ContinueGiftB;
import com.gyf.immersionbar.ImmersionBar;
import com.app.model.WebSocketMsgForm;
import com.app.model.agora.PkAgora;
import com.app.model.agora.SimpleAgoraMsg;


public class SingleLiveActivity extends YWBaseActivity implements
        View.OnClickListener,
        ChatRoomView,
        PlayerListener,
        PkUserView, RocketView.RocketListener,
        RoomChatInputDialog.ChatSendListener,
        ContinueCountdown.ContinueListener,
        MatchRoomView {

    /**
     * Request code checked in onActivityResult. A RESULT_OK result carrying this code must hold a
     * serialized GiftNotifyB under "data"; it is given seat positions and rebroadcast to the
     * channel as a GIFT message.
     */
    private static final int REQUEST_CODE_SPECIAL = 10086;
    /**
     * Emoji codes that mark game emojis. showEmojis sends emojis with these codes through
     * roomController.sendEmoji instead of building a SENDGIF message, and showEmojiMessage
     * compares against them to attach per-game values. They are public and not final, so any code
     * can reassign them.
     */
    public static String GAME_MORA = "mora";
    public static String GAME_DICE = "dice";
    public static String GAME_SLOT_MACHINE = "slot_machine";
    public static String GAME_PUMPING_NUMBER = "pumping_number";
    public static String GAME_FLIPCOIN = "flipcoin";
    /**
     * Set to this activity in showRoomInfo and cleared in releaseResources and exitActiveRoom. The
     * static exitActiveRoom reaches the open room through it. The weak reference lets a finished
     * activity be collected even though the field is static.
     */
    public static WeakReference<SingleLiveActivity> liveActivityRef;
    private View exitView;
    private View noticeView;
    private PopupWindow exitPopup;
    private MarqueeTextView marqueeText;
    private View giftPopupView;
    private AudioManager audioService;
    /**
     * Room description from the latest showRoomInfo. Many handlers below read it without a null
     * check, so they depend on room info having been delivered first.
     */
    private LiveRoomInfoP roomInfo;
    private PkActionInfoP pkActionInfo;
    private int maxSeatCount;
    private View audioPopupView;
    private TextView pkTimerText;
    private LiveSeatB pkSeat;
    private PopupWindow audioPopup;
    private View inputPanel;
    private RoomActionMenuDialog userDialog;
    private View morePopupView;
    private PkEffectPlayer pkEffectPlayer;
    /**
     * Mirrors the room lock. It is taken from room info, set by ROOMLOCK and ROOMOPEN channel
     * messages and by refreshSeats. The host and viewer exit menus use it to show either the lock
     * or the unlock button.
     */
    private boolean roomLocked;
    PopupWindow morePopup;
    private ContinueCountdown continueCountdown;
    private View giftBanner;
    private View inputView2;
    private View revokeView;
    private boolean chatOn = true;
    private TextView leftText;
    private PkPanelView pkPanelView;
    private TextView rightText;
    private GiftControl giftControl;
    private TextView topicText;
    private SVGACallback svgaCallback;
    private View contentView;
    private AudioManager volumeManager;
    private TextView countTextView;
    private ClipboardManager clipboardManager;
    private ImageView topicIcon;
    private TextView ownerText;
    private GiftPopupWindow diamondView;
    private TextView giftCountText;
    private GiftDialog2 sendGiftDialog;
    private ImageView closeBtn;
    private RocketView rocketView;
    private int receiveUserId;
    private TextView nicknameText;
    private PkActionView pkView;
    private SVGAImageView svgaView;
    private AnimController animController;
    private CircleImageView leftIcon;
    private CircleImageView rightIcon;
    private ImageView fansWinIcon;
    private SparseArray<RoomCountDownTimer> seatWidgetMap;
    private TextView giftMessageText;
    private Red_packet redPacket;
    private TextView countdownText;
    private ListView chatListView;
    private ImageView revokeImage;
    /**
     * Seat list read by getSeatIndex and by the music-menu mic check. initView creates it empty,
     * and saveRoomInfo writes it into roomInfo before the PK screen opens.
     */
    private List<LiveSeatB> seatList;
    private TextView titleText;
    private Runnable noticeRunnable;
    /**
     * Backing list handed to LiveMessageAdapter when handler message 450 builds the chat adapter.
     * initView creates it, so it exists before that message is handled.
     */
    private List<LiveSeatB> chatSeatList;
    private View chatPanel;
    private FansTaskDialog invitePanelDialog;
    private ImageView shareIcon;
    private Banner bannerView;
    private ImageView fansPanel;
    private RecyclerView hotwordList;
    private ImageView chatButton;
    private View rankPanel;
    private ImageView muteIcon;
    private SeatView seatView;
    private View audioPanel;
    private MatchRoomPresenter matchRoomPresenter;
    private ImageView countIcon;
    private RoomMusicView musicView;
    private TextView nameText2;
    private LottieAnimationView animationView;
    private TextView onlineCountView;
    private FansWinnerView fansWinnerView;
    private View backgroundView;
    private PkInviteDialog invitePanel;
    private View topPanel;
    private PkController pkPresenter;
    private View continueButtonView;
    private TextView giftTitleText;
    private ImageView effectImage;
    private RoomRankDialog roomRankDialog;
    private ViewGroup effectContainer;
    private LiveSeatB currentSeat;
    private Thread workerThread;
    private EmojiDialog emojiDialog;
    private LiveMessageAdapter chatMessageAdapter;
    private RoomActionReceiver receiver;
    private ThemeManagerDialog themeManagerDialog;
    private ImageLoader imageLoader;
	private androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager2;
    private TopicPopupWindow topicPopup;
    private LiveRoomPresenter mediaPlayer;
    private FirstRechargeDialog firstRechargeDialog;
    private ImageView giftGifImage;
    private ImageView soundIcon;
    private MMKV kvStore;
    private ImageView giftIcon;
    private PkResultDialog pkResultDialog;
    private PopupWindow popupWindow;
    private ImageView pkIcon;
    private RoomRightMenuDialog rightMenuDialog;
    /**
     * Holds the value the next speaker tap will apply. applySpeakerState stores the inverse of
     * what it has just applied, so passing this field back in toggles the speaker.
     */
    private boolean speakerEnabled = true;
    /**
     * Holds the mic value the next mic tap will apply. applyMicState stores the inverse of what it
     * has just applied, and the mic button passes this field back in, so each tap toggles.
     */
    private boolean micMuted = false;
    private boolean micMuteFresh = true;
    /**
     * Displayed online count. applyRoomInfo takes it from user_num. Joins, leaves, ENTER_ROOM
     * messages and chat messages that carry onlineNum then adjust it.
     */
    private int onlineCount = 0;
    /**
     * Ids, as strings, of users who left without a counted join. The first leave for such an id
     * stores the key and decrements the count. A second leave for the same id removes the key and
     * leaves the count as it is.
     */
    private HashMap<String, Integer> guestCountMap = new HashMap<>();
    /**
     * Users whose join has been counted, so a repeated join for the same id does not raise
     * onlineCount again. A chat message carrying a server onlineNum clears it, so joins after that
     * are counted afresh.
     */
    private HashSet<Integer> enteredUserIds = new HashSet<>();
    /**
     * Main queue of channel gifts. Producers and the gift thread synchronize on the list object.
     * The gift thread drops expired entries, sorts the rest, moves the user's own gift to the
     * front and plays the head.
     */
    private LinkedList<GiftNotifyB> giftQueue = null;
    /**
     * Queue of entry notices (CAR messages and local car notices). The gift thread serves it
     * before giftQueue and plays each entry as an SVGA animation plus a sliding notice line.
     */
    private LinkedList<GiftNotifyB> giftNotifyQueue = null;
    /**
     * Ids added by muteSeatChat and removed by allowUserChat. showHostSeatMenu uses it to show
     * either the mute-message button or the unmute button for the selected user.
     */
    private List<Integer> allowedChatUserIds = new ArrayList<>();
    private ShareDetailsP shareDetails = null;
    private final int maxMessageWidth;
    /**
     * Returned by getSeatPositions. It is created empty here and not filled in this class.
     */
    private List<int[]> giftPositions;
    private String[] giftNames;
    /**
     * Id and combined score of the last room PK update applied. handlePkDetails skips an update
     * with the same id whose total score is lower, and ROOM_PK messages with a smaller id are
     * dropped before reaching it.
     */
    private int lastPkId;
    private int lastPkScore;
    /**
     * Bound to the looper of the thread that constructs the activity, which for an Android
     * activity is the main thread. It handles message 450 and runs the repeating room-notice task
     * posted in onAfterCreate.
     */
    private Handler uiHandler;
    private CountDownTimer countDownTimer;
    private RoomChatInputDialog roomTimer;
    private UserCardDialog2 bannerDialog;
    /**
     * showRoomInfo uses this to hold the previous current room id from FRuntimeData. It then
     * compares the value with the new id to decide whether to clear cached chat and gifts.
     */
    private int pkState;
    private List<AnimPoint> seatLocations;
    private AnimPoint[] giftFrames;
    /**
     * Becomes true once initSeatLocations has filled seatLocations and giftFrames.
     * playGiftAnimation calls that method only while this is false, so screen points are measured
     * once.
     */
    private boolean locationsReady;
    /**
     * Set by a "matching" channel message. While it is set, a leave by the room owner shows the
     * host status instead of the host-leave view. Any join or leave by the owner resets it.
     */
    private boolean matching;
    private boolean micAutoOpen;
    private boolean hasPkRunning;
    private ObjectAnimator alphaAnimator;
    private ObjectAnimator fadeAnimator;
    private AnimatorSet animatorSet;
    private boolean giftPlaying;
    private int disconnectTime;
    private String clientUrl;
    private ObjectAnimator bounceAnimator;
    private RoomCountDownTimer seatWidget;
    private SharePopwindow sharePopup;
    private Handler mainHandler;
    /**
     * Room notices queued by ROOMNOTICE messages. The repeating task from onAfterCreate removes
     * and shows one per run. Both run on the main thread, so the list needs no lock.
     */
    private LinkedList<RoomNotice> noticeQueue;
    private Dialog loadingDialog;
    private SeatView.SeatGameResultListener seatClickListener;
    private SeatView.SeatClickListener seatLongClickListener;

    public SingleLiveActivity() {
        maxMessageWidth = 450;
        // Must start true, because the gift thread's inner loop runs only while it holds.
        // stopGiftThread clears it.
        giftThreadRunning = true;
        giftPositions = new ArrayList<>();
        giftNames = null;
        lastPkId = 0;
        lastPkScore = 0;
        // Only what 450 does work. A message with what 1 is swallowed, and any other value goes to
        // the default Handler handling.
        uiHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                if (what != 1) {
                    if (what != 450) {
                        super.handleMessage(message);
                    } else {
                        // set up the chat message list
                        SingleLiveActivity activity = SingleLiveActivity.this;
                        // The copy-topic click does nothing for viewers while this is still null,
                        // so copying works only after this message has run.
                        activity.clipboardManager = (ClipboardManager) activity.getSystemService("clipboard");
                        // The adapter is built from chatSeatList before loadLiveRoomInfo is called.
                        // appendChatSeat checks for a null chatMessageAdapter but applyRoomInfo does
                        // not, so room info must not be applied before this handler has run.
                        activity.chatMessageAdapter = new LiveMessageAdapter(activity.chatSeatList,
                                activity, activity.imageLoader, activity);
                        activity.chatListView.setAdapter(activity.chatMessageAdapter);
                        activity.roomController.loadLiveRoomInfo();
                    }
                }
            }
        };
        countDownTimer = null;
        roomTimer = null;
        bannerDialog = null;
        pkState = 2;
        seatLocations = new ArrayList<>();
        giftFrames = null;
        locationsReady = false;
        matching = false;
        micAutoOpen = true;
        hasPkRunning = false;
        alphaAnimator = null;
        fadeAnimator = null;
        animatorSet = null;
        giftPlaying = false;
        disconnectTime = 0;
        clientUrl = null;
        bounceAnimator = null;
        seatWidget = null;
        sharePopup = null;
        mainHandler = new Handler();
        noticeQueue = new LinkedList<>();
        loadingDialog = null;
        // Game results reported by the host seat view become type 2 chat rows through
        // sendGameResultMessage.
        seatClickListener = new SeatView.SeatGameResultListener() {
            @Override
            public void onGameResult(LiveSeatB seat, int[] result) {
                SingleLiveActivity.this.sendGameResultMessage(seat, result);
            }
        };
        // Only a click on the seat of the room owner (roomInfo's user) loads user detail;
        // showUserDetail then opens the user card. It reads roomInfo, so room info must be loaded
        // before seats can be clicked.
        seatLongClickListener = new SeatView.SeatClickListener() {
            @Override
            public void onSeatClicked(LiveSeatB seat) {
                if (seat != null && seat.getUser_id() == SingleLiveActivity.this.roomInfo.getUser_id()) {
                    SingleLiveActivity.this.roomController.loadUserDetail(seat.getUser_id());
                }
            }
        };
    }

    /**
     * Builds the gift recipient list for a viewer: a single host entry whose receive_gift_uid is
     * the target id, using the small avatar for both avatar fields. When the current user is the
     * target (the host), the list is empty.
     */
    private List<LiveSeatB> createSelfSeatList() {
        List<LiveSeatB> list = new ArrayList<>();
        if (this.roomController.getCurrentUser().getId() != this.roomController.getTargetId()) {
            LiveSeatB seat = new LiveSeatB();
            seat.setAvatar_small_url(this.roomInfo.getAvatar_small_url());
            seat.setAvatar_100x100_url(this.roomInfo.getAvatar_small_url());
            seat.setUser_id(this.roomInfo.getUser_id());
            seat.setNickname(this.roomInfo.getNickname());
            seat.setSelect(false);
            seat.setReceive_gift_uid(this.roomController.getTargetId());
            list.add(seat);
        }

        return list;
    }

    /**
     * Runs on the UI thread through setRoomLevel. A join by the target user loads the host avatar
     * and ends the matching state. Each id is counted once: with the count at 3, user 42 joining
     * twice gives 4, not 5.
     */
    private void onUserJoined(int userId) {
        if (userId == this.roomController.getTargetId()) {
            this.seatView.loadAvatar(this.roomInfo.getAvatar_small_url());
            this.matching = false;
        }

        if (this.enteredUserIds != null) {
            if (!this.enteredUserIds.contains(userId)) {
                this.enteredUserIds.add(userId);
                this.onlineCount += 1;
                this.onlineCountView.setText("" + this.onlineCount);
            }
        }

    }

    /**
     * Runs on the UI thread through setCurrentSeat2. Trace with count 5: user 42, whose join was
     * counted, leaves, so the count drops to 4. User 77, whose join was not counted, leaves, so
     * "77" is stored and the count drops to 3. A second leave by 77 removes the key and keeps 3.
     * Both branches need a count above 1, so leaves never take it below 1.
     */
    private void onUserLeft(int userId) {
        if (userId == this.roomController.getTargetId()) {
            if (this.matching) {
                this.seatView.setHostStatusVisible(true);
            } else {
                this.seatView.showHostLeave();
            }

            this.matching = false;
        }

        if (this.enteredUserIds != null && this.enteredUserIds.contains(userId) && this.onlineCount > 1) {
            this.enteredUserIds.remove(userId);
            this.onlineCount -= 1;
            this.onlineCountView.setText("" + this.onlineCount);
        } else if (this.onlineCount > 1 && this.guestCountMap != null) {
            if (this.guestCountMap.containsKey("" + userId)) {
                this.guestCountMap.remove("" + userId);
            } else {
                this.guestCountMap.put("" + userId, userId);
                --this.onlineCount;
            }

            this.onlineCountView.setText("" + this.onlineCount);
        }

    }

    /**
     * Position code for gift send and receive fields: 5 for the target user (the host), 7 for
     * anyone else. These match the host and audience indices returned by getSeatIndex.
     */
    private int getSeatTypeForUser(int userId) {
        return userId == this.roomController.getTargetId() ? 5 : 7;
    }

    /**
     * Called from onCreateContent after setContentView, so initView finds the layout's views.
     * initView must run before the rest, because it creates roomController, which refreshRoomView,
     * the gift dialogs and handler message 450 use.
     */
    private void initChatRoom() {
        // MMKV has to be initialised before defaultMMKV is fetched. kvStore then holds the
        // "svg_anim_status" switch read by playSvgaGift.
        MMKV.initialize(this.getApplicationContext());
        this.kvStore = MMKV.defaultMMKV();
        this.initView();
        this.receiver = new RoomActionReceiver();
        this.broadcastManager2 = LocalBroadcastManager.getInstance(this.getApplicationContext());
        // Actions without their own case in RoomActionReceiver ("websocket_normal" and the two
        // light or rank notices) go to its default branch, which switches on the action inside the
        // "parcel" extra. releaseResources and onDestroy both unregister, and each nulls receiver
        // so only the first does it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("editProflie");
        filter.addAction("websocket exit_room");
        filter.addAction("action.finish.liveroom");
        filter.addAction("enterchatroom from chatroom");
        filter.addAction("websocket game_start_or_over");
        filter.addAction("websocket_normal");
        filter.addAction("light_send_gift_notice");
        filter.addAction("room_rank_list_notice");
        filter.addAction("continuous_send_gift_notice");
        this.broadcastManager2.registerReceiver(this.receiver, filter);
        this.volumeManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        MobclickAgent.onEvent(this, "chatroom");
        this.roomController.refreshRoomView();
        // The message is queued rather than handled inline, so the chat adapter is built and room
        // info requested on a later looper pass, after onCreateContent has returned.
        this.uiHandler.obtainMessage(450).sendToTarget();
        this.diamondView = new GiftPopupWindow(this, this.roomController);
        this.sendGiftDialog = GiftDialog2.getInstance(this, roomController);
        this.pkEffectPlayer = new PkEffectPlayer(this);
        // Only peer messages are handled. Each is parsed as RtmPointMessage JSON on the UI thread,
        // and only the "match_room_chat_notice" action is acted on.
        RtmChatManager.getInstance().setListener(new RtmChatManager.RtmChatListener() {
            @Override
            public void onMembersLoaded(List<RtmChannelMember> list) {

            }

            @Override
            public void onPeerMessage(RtmMessage message, String peerId) {
                SingleLiveActivity.this.runOnUiThread(() -> {
                    RtmPointMessage pointMessage = JSON.parseObject(message.getText(), RtmPointMessage.class);

                    if (pointMessage != null && !TextUtils.isEmpty(pointMessage.getAction())) {
                        String action = pointMessage.getAction();
                        MatchOrderB order = pointMessage.getMatch_chat_order();

                        // Three cases by match_chat_action. "agree" with an order enters the
                        // order's room and exits this one as a room switch. "refuse" shows a
                        // toast. An empty action shows a 10-second accept dialog.
                        if (action.equals("match_room_chat_notice")) {
                            if ("agree".equals(pointMessage.getMatch_chat_action())) {
                                if (order != null) {
                                    UserForm form = new UserForm();
                                    form.room_id = order.getRoom_id();
                                    ControllerFacade.getAccountController().enterChatRoom(form);
                                    SingleLiveActivity.this.exitRoom(true);
                                }
                            } else if ("refuse".equals(pointMessage.getMatch_chat_action())) {
                                SingleLiveActivity.this.showToast("对方拒绝了您的申请");
                            } else if (TextUtils.isEmpty(pointMessage.getMatch_chat_action())) {
                                CountdownDialogHelper.getInstance().show(RuntimeData.getInstance().getCurrentActivity(), 10, "心动速配", "你有一个新的速配 接受后将会开启锁房私聊", "10秒暂不接受", "立即接受",
                                        false, new CountdownDialogHelper.CountdownListener() {
                                            @Override
                                            public void onFinish2() {
                                                if (order != null) {
                                                    SingleLiveActivity.this.matchRoomPresenter.submitMatchRequest(order.getOrder_no(), 2);
                                                }
                                                pointMessage.setMatch_chat_action("refuse");
                                                RtmChatManager.getInstance().sendPeerMessage(peerId, new Gson().toJson(pointMessage));
                                            }

                                            @Override
                                            public void onConfirm() {
                                                if (order != null) {
                                                    SingleLiveActivity.this.matchRoomPresenter.sendRoomMessage(order.getOrder_no(), pointMessage, peerId);
                                                }

                                            }

                                            @Override
                                            public void cancel() {
                                                if (order != null) {
                                                    SingleLiveActivity.this.matchRoomPresenter.submitMatchRequest(order.getOrder_no(), 1);
                                                }
                                                pointMessage.setMatch_chat_action("refuse");
                                                RtmChatManager.getInstance().sendPeerMessage(peerId, new Gson().toJson(pointMessage));
                                            }
                                        });
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Called from showRoomInfo to fill the chat list and the header. System tips go in first.
     * Cached topic messages are replayed only when AgChannelMsgManager still holds this room's id,
     * then that id is recorded for the next visit.
     */
    private void applyRoomInfo(LiveRoomInfoP info) {
        List<String> systemTips = info.system_tips;
        if (systemTips != null && systemTips.size() > 0) {
            for (int i = 0; i < info.system_tips.size(); ++i) {
                // Each tip becomes its own chat row with the app name as the nickname.
                LiveSeatB tipSeat = new LiveSeatB();
                tipSeat.setLiveMsg(info.system_tips.get(i));
                tipSeat.setNickname(this.getString(com.app.chatroomwidget.R.string.app_name));
                chatMessageAdapter.addMessage(tipSeat);
            }
        }

        // A match means the cache belongs to this room. Its topic rows are replayed, the list
        // scrolls to the last row, and the newest cached gift is shown in the banner.
        if (AgChannelMsgManager.getInstance().getRoomId() == this.roomController.getRoomId()) {
            this.chatMessageAdapter.addMessages(AgChannelMsgManager.getInstance().getTopicMsgList());
            this.chatListView.setSelection(this.chatMessageAdapter.getCount() - 1);
            int giftCount = AgChannelMsgManager.getInstance().getmGiftList().size();
            if (giftCount > 0) {
                List<GiftNotifyB> giftList = AgChannelMsgManager.getInstance().getmGiftList();
                this.showGiftBanner(giftList.get(giftCount - 1));
            }
        }

        AgChannelMsgManager.getInstance().setRoomId(this.roomController.getRoomId());
        this.nameText2.setText(info.getName());
        this.onlineCountView.setText("" + info.getUser_num());
        this.onlineCount = info.getUser_num();
        this.nicknameText.setText(info.getNickname());
        if (this.roomController.getCurrentUser().getId() == this.roomController.getTargetId()) {
            this.countTextView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.getTopic())) {
                this.topicText.setText(info.getTopic());
            }
        }

        // The room name is handed to the presenter as its session id.
        this.roomController.setSessionId(info.getName());
        this.roomLocked = info.isLock();
        if (info.isLock()) {
            this.nameText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.app.chatroomwidget.R.drawable.icon_liveroom_lock, 0);
        }

        // The host seat is rebuilt from room fields (id, avatar, ornament, nickname) and bound to
        // the single seat view.
        LiveSeatB hostSeat = new LiveSeatB();
        hostSeat.setUser_id(info.getUser_id());
        hostSeat.setAvatar_small_url(info.getAvatar_small_url());
        hostSeat.ornament_dynamic_image_url = info.getOrnament_dynamic_image_url();
        hostSeat.setNickname(info.getNickname());
        this.seatView.bindSeat(hostSeat);
        if (info.getOther_user() != null) {
            info.getOther_user().setUser_id(info.getOther_user_id());
        }

        // Topic display: the host sees the topic text. A viewer with no topic gets the topic
        // layout made INVISIBLE, which keeps its space. A viewer with a topic sees it with the
        // copy icon hidden.
        if (this.roomController.getCurrentUser().getId() == this.roomController.getTargetId()) {
            this.countTextView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.getTopic())) {
                this.topicText.setText(info.getTopic());
            }
        } else if (TextUtils.isEmpty(info.getTopic())) {
            this.contentView.setVisibility(View.INVISIBLE);
        } else {
            this.topicText.setText(info.getTopic());
            this.topicIcon.setVisibility(View.GONE);
        }

        // The chat button is enabled only when the room's user_chat flag is set.
        this.chatButton.setEnabled(info.isUser_chat());
        // The stored speaker state is applied, after which applySpeakerState leaves its inverse in
        // speakerEnabled for the next tap.
        this.applySpeakerState(this.speakerEnabled = FRuntimeData.getInstance().isSpeakerState());
    }

    /**
     * A theme name that RoomThemes knows takes priority and plays its Lottie JSON with its image
     * folder. Otherwise the Lottie view is hidden and the image URL is loaded through Glide into
     * the background. An empty URL falls back to the default background drawable.
     */
    private void setRoomBackground(String imageUrl, String themeName) {
        if (RoomThemes.findTheme(themeName) != null) {
            RoomTheme theme = RoomThemes.findTheme(themeName);
            animationView.setAnimation(theme.getJsonPath());
            animationView.setImageAssetsFolder(theme.getImagePath());
            animationView.playAnimation();
            animationView.setVisibility(View.VISIBLE);
        } else {
            animationView.cancelAnimation();
            animationView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(imageUrl)) {
                // Glide is bound to the application context, so the load is not tied to this
                // activity's lifecycle.
                com.bumptech.glide.Glide.with(getApplication()).asDrawable().load(imageUrl).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        SingleLiveActivity.this.backgroundView.setBackground(drawable);
                    }
                });
            } else {
                this.backgroundView.setBackgroundResource(com.app.chatroomwidget.R.drawable.img_signle_live_room_bg);
            }
        }
    }

    /**
     * Called from onResume, so the music bar is resynced with the shared player whenever this
     * screen returns, for example after the music library screen opened from the menu.
     */
    private void checkCurrentMusic() {
        // The current track is handed to updateMusicView only while the shared player is playing or
        // paused. A stopped player or a null track does nothing.
        if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
            Music music = MusicPlayer.getInstance().getCurrentMusic();
            if (music != null) {
                this.updateMusicView(music);
            }
        }
    }

    /**
     * The banner shows only when the activity list is non-empty. BannerWidget is created for its
     * effect on bannerView, and no reference to it is kept.
     */
    private void showActivityBanner(RoomActivitiesP result) {
        if (result.getActivities() != null && result.getActivities().size() > 0) {
            this.bannerView.setVisibility(View.VISIBLE);
            new BannerWidget(this, result.getActivities(), this.bannerView);
        } else {
            this.bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Rows passed before handler message 450 has built the adapter are dropped instead of failing.
     */
    private void appendChatSeat(LiveSeatB seat) {
        if (this.chatMessageAdapter != null) {
            this.chatMessageAdapter.addMessage(seat);
        }

    }

    /**
     * Builds giftFrames, the point array SixSeatAnimator indexes by seat index. Entries 0 to 4
     * come from new View objects that are never added to the layout. Entry 5 is the host seat, 6
     * the gift effect image, and the last (index 7) the room name in window coordinates. That
     * gives 8 points, matching the 5 and 7 returned by getSeatIndex.
     */
    private void initSeatLocations() {
        for (int i = 0; i < 5; ++i) {
            AnimPoint seatPoint = new AnimPoint();
            View view = new View(this);
            int[] seatPosition = new int[2];
            view.getLocationOnScreen(seatPosition);
            seatPoint.x = seatPosition[0];
            seatPoint.y = seatPosition[1];
            seatPoint.index = i;
            this.seatLocations.add(seatPoint);
        }

        {
            AnimPoint point = new AnimPoint();
            int[] position = new int[2];
            this.seatView.getLocationOnScreen(position);
            point.x = position[0];
            point.y = position[1];
            point.index = 5;
            this.seatLocations.add(point);
        }

        {
            AnimPoint effectPoint = new AnimPoint();
            int[] effectPosition = new int[2];
            this.effectImage.getLocationOnScreen(effectPosition);
            effectPoint.index = 6;
            effectPoint.x = effectPosition[0];
            effectPoint.y = effectPosition[1];
            this.seatLocations.add(effectPoint);
        }

        {
            AnimPoint namePoint = new AnimPoint();
            int[] namePosition = new int[2];
            this.nameText2.getLocationInWindow(namePosition);
            namePoint.x = namePosition[0];
            namePoint.y = namePosition[1];
            this.seatLocations.add(namePoint);
        }
        // Points are measured once. After this flag is set, a later layout change is not picked up
        // by gift animations.
        this.locationsReady = true;
        this.giftFrames = new AnimPoint[this.seatLocations.size()];
        this.seatLocations.toArray(this.giftFrames);
    }

    /**
     * Branches by action type. "invite" opens the invite dialog only for roles 5 and 10. "refuse"
     * is posted on EventBus. Any other type passes only if the id is new or the total score has
     * not dropped: with the last update id 12 at 30, id 12 at 25 is skipped, while id 12 at 30 or
     * id 13 at any score is applied.
     */
    private void handlePkDetails(final RoomPkDetailsB details, long timestamp) {
        if (details.getAction_type().equals("invite")) {
            if (this.roomInfo.getUser_role() == 5 || this.roomInfo.getUser_role() == 10) {
                // One invite dialog is reused. Its listener is replaced on each invite, so accept,
                // refuse and timeout act on the latest details id.
                if (this.invitePanel == null) {
                    this.invitePanel = new PkInviteDialog();
                }

                this.invitePanel.setPkDetails(details);
                this.invitePanel.setListener(new PkInviteDialog.PkInviteListener() {
                    @Override
                    public void onResult(boolean accepted) {
                        SingleLiveActivity.this.roomController.handlePkRequest(details.getId(), accepted);
                    }

                    @Override
                    public void onTimeout() {
                        SingleLiveActivity.this.roomController.loadPkDetails(details.getId());
                    }
                });
                // Checking visible, added and finishing keeps the same fragment from being added
                // twice or shown on a closing activity.
                if (!this.invitePanel.isVisible() && !this.invitePanel.isAdded() && !this.isFinishing()) {
                    this.invitePanel.show(this.getSupportFragmentManager(), "invateDialog");
                }
            }
        } else if (details.getAction_type().equals("refuse")) {
            EventBus.getDefault().post(details);
        } else if (this.lastPkId != details.getId() || details.getAccept_user().getScore() + details.getUser().getScore() >= this.lastPkScore) {
            // "start" is also posted on EventBus and "end" opens the result dialog. After that,
            // every passing update goes to pkPresenter with the server timestamp and becomes the
            // new baseline.
            if (details.getAction_type().equals("start")) {
                EventBus.getDefault().post(details);
            } else if (details.getAction_type().equals("end")) {
                this.showPkResultDialog(details);
            }
            pkPresenter.handlePkUpdate(details, timestamp);
            this.lastPkId = details.getId();
            this.lastPkScore = details.getAccept_user().getScore() + details.getUser().getScore();
            this.roomController.setPkDetails(details);
        }
    }
	/**
	 * Presenter created in initView. Almost every action in this class goes through it, so it must
	 * exist before any view listener or callback fires.
	 */
	private LiveRoomPresenter roomController;
	/**
	 * Public-screen (chat) open flag. It comes from room isChat and from PUBLICCHATLOCK messages.
	 * It drives the chat button state, the host toggle label, and whether the official notice is
	 * added on clearing.
	 */
	private boolean micEnabled;
    PopupWindow hostPopup;
	private View bannerPanel;
	private TextView memberCountView;
	private ImageView avatarImage, handIcon, avatarIcon, micIcon;
	private View anchorView, giftBarView;
	private MatchRoomPresenter matchPresenter;


	/**
	 * 释放资源
	 */
	private void releaseResources() {
		liveActivityRef = null;
		if (svgaView != null) {
			svgaView.stopAnimation();
		}
		roomController.release();
		if (receiver != null) {
			broadcastManager2.unregisterReceiver(receiver);
			receiver = null;
		}
		stopGiftThread();
		if (animatorSet != null) {
			animatorSet.cancel();
			animatorSet = null;
			fadeAnimator = null;
			alphaAnimator = null;
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;

		}
		if (seatWidgetMap != null) {
			seatWidgetMap.clear();
		}
		seatWidgetMap = null;
		EmojiPager.getInstance().release();
		ThemeGridManager.getInstance().release();
		ThirdManager.getInstance().releaseManager(this);
		MusicPlayer.getInstance().removeListener(this);
		MobclickAgent.onEvent(this, "chatroom");
		LiveSeatDispatcher.getInstance().clearListener();

		// Removes every pending handler task, including the self-reposting notice task and a
		// message 450 that has not run yet.
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
		if (guestCountMap != null) {
			guestCountMap.clear();
		}

		if (giftBanner != null) {
			if (bounceAnimator != null) {

				bounceAnimator.cancel();
			}
			giftBanner.clearAnimation();
		}
	}


	/**
	 * Opened from the user card's manage action, which sets currentSeat to the same seat just
	 * before. A new popup is built on each call, and only the mute or unmute message button, kick
	 * and cancel stay visible.
	 */
	private void showHostSeatMenu(LiveSeatB seatInfo) {
		if (seatInfo == null) return;

		// 加载布局并创建弹窗
		bannerPanel = View.inflate(this, R.layout.pop_liveroom_host, null);
		hostPopup = new PopupWindow(bannerPanel, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		configurePopup(hostPopup); // 统一配置弹窗样式和行为

		// 初始化所有按钮
		Button btnSendGift = bannerPanel.findViewById(R.id.btn_send_gift);
		Button btnCheckUserInfo = bannerPanel.findViewById(R.id.btn_checkuser_info);
		Button btnSeatMute = bannerPanel.findViewById(R.id.btn_seat_mute);
		Button btnSeatUnmute = bannerPanel.findViewById(R.id.btn_seat_unmute);
		Button btnSeatSetuserLeave = bannerPanel.findViewById(R.id.btn_seat_setuser_leave);
		Button btnSeatLeaveRoom = bannerPanel.findViewById(R.id.btn_seat_setuser_leaveroom);
		Button btnSeatClose = bannerPanel.findViewById(R.id.btn_seat_close);
		Button btnSeatOpen = bannerPanel.findViewById(R.id.btn_seat_open);
		Button btnCancel = bannerPanel.findViewById(R.id.btn_cancle);
		Button btnSetupUserUp = bannerPanel.findViewById(R.id.btn_setuserup);
		Button btnSeatMuteMsg = bannerPanel.findViewById(R.id.btn_seat_mutemsg);
		Button btnSeatUnmuteMsg = bannerPanel.findViewById(R.id.btn_seat_unmutemsg);
		Button btnSetup = bannerPanel.findViewById(R.id.btn_setup);
		Button btnMusicPermissions = bannerPanel.findViewById(R.id.btn_music_permissions);
		Button btnFollowUser = bannerPanel.findViewById(R.id.btn_follow_user);

		// 根据禁言状态调整按钮显示
		if (allowedChatUserIds.contains(currentSeat.getUser_id())) {
			btnSeatMuteMsg.setVisibility(View.GONE); // 已禁言时隐藏禁言按钮
		} else {
			btnSeatUnmuteMsg.setVisibility(View.GONE); // 未禁言时隐藏解禁按钮
		}

		// 保留踢出房间按钮，隐藏其余操作按钮
		btnSeatLeaveRoom.setVisibility(View.VISIBLE);
		btnSendGift.setVisibility(View.GONE);
		btnCheckUserInfo.setVisibility(View.GONE);
		btnSeatMute.setVisibility(View.GONE);
		btnSeatUnmute.setVisibility(View.GONE);
		btnSeatSetuserLeave.setVisibility(View.GONE);
		btnSeatClose.setVisibility(View.GONE);
		btnSeatOpen.setVisibility(View.GONE);
		btnSetupUserUp.setVisibility(View.GONE);
		btnMusicPermissions.setVisibility(View.GONE);
		btnFollowUser.setVisibility(View.GONE);
		btnSetup.setVisibility(View.GONE);

		// 设置按钮点击事件
		btnSeatMuteMsg.setOnClickListener(v -> muteSeatChat(seatInfo, v));
		btnSeatUnmuteMsg.setOnClickListener(v -> allowUserChat(seatInfo, v));
		btnSeatLeaveRoom.setOnClickListener(new KickSeatClickListener(this, seatInfo));
		btnCancel.setOnClickListener(this::dismissChatUserPopup);

		// 显示弹窗
		hostPopup.showAtLocation(bannerPanel, Gravity.BOTTOM, 0, 0);
	}




	/**
	 * Swaps each gift sent by the current user into slot 0. Trace with S1 and S2 sent by the user:
	 * [A, S1, B, S2] becomes [S1, A, B, S2], then [S2, A, B, S1]. With several own gifts, the last
	 * one found ends up first. Called under giftQueue's lock after sorting.
	 */
	private LinkedList<GiftNotifyB> moveSelfGiftToFront(LinkedList<GiftNotifyB> gifts) {
		for (int i = 0; i < gifts.size(); i++) {
			if (gifts.get(i).getSender_id() == roomController.getCurrentUser().getId()) {
				GiftNotifyB temp = gifts.get(0);
				gifts.set(0, gifts.get(i));
				gifts.set(i, temp);
			}
		}
		return gifts;
	}

	/**
	 * 房主房间设置弹窗
	 */
	private void showHostExitMenu() {
		audioPanel = View.inflate(this, R.layout.pop_liveroom_host_exit, null);
		audioPopup = new PopupWindow(audioPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		configurePopup(audioPopup);

		Button btnModifyRoomName = audioPanel.findViewById(R.id.btn_modify_roomname);
		btnModifyRoomName.setText("修改房间名");
		Button btnLock = audioPanel.findViewById(R.id.btn_lock_room);
		Button btnUnLock = audioPanel.findViewById(R.id.btn_unlock_room);
		Button btnCancel = audioPanel.findViewById(R.id.btn_cancle);
		Button btnMic = audioPanel.findViewById(R.id.btn_switch_control_seat);
		Button btnSpeak = audioPanel.findViewById(R.id.btn_switch_toptic);
		// The public-screen button is labelled from micEnabled, so it names the action a tap will
		// take.
		btnSpeak.setText(getString(micEnabled ? R.string.txt_liveroom_closetopic : R.string.txt_liveroom_opentopic));
		Button btnExit = audioPanel.findViewById(R.id.btn_exit_room);
		btnMic.setVisibility(View.GONE);

		final Button svgButton = audioPanel.findViewById(R.id.btn_change_svg_status);
		// Reads the same "svg_anim_status" switch that playSvgaGift checks, defaulting to on. The
		// button text names the opposite of the stored state, and a tap flips it and closes the
		// popup.
		boolean isOpen = kvStore.getBoolean("svg_anim_status", true);

		svgButton.setVisibility(View.VISIBLE);
		if (isOpen) {
			svgButton.setText("关闭特效");
		} else {
			svgButton.setText("开启特效");
		}

		svgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (kvStore.getBoolean("svg_anim_status", true)) {
					kvStore.putBoolean("svg_anim_status", false);
					svgButton.setText("开启特效");
				} else {
					kvStore.putBoolean("svg_anim_status", true);
					svgButton.setText("关闭特效");
				}
				audioPopup.dismiss();
			}
		});

		// Exactly one of lock or unlock is visible, chosen by the local roomLocked mirror.
		if (roomLocked) {
			btnLock.setVisibility(View.GONE);
			btnUnLock.setVisibility(View.VISIBLE);
		} else {
			btnLock.setVisibility(View.VISIBLE);
			btnUnLock.setVisibility(View.GONE);
		}


		btnSpeak.setOnClickListener(v -> togglePublicScreen(v));

		// The mode-change button was hidden above, so this listener can only fire if that
		// visibility is changed.
		btnMic.setOnClickListener(v -> changeRoomMode(v));

		btnModifyRoomName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showModifyRoomNameDialog();
				audioPopup.dismiss();
			}
		});


		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				audioPopup.dismiss();
			}
		});

		// Exiting asks for confirmation first. Only the confirm callback calls exitRoom(false),
		// which leaves the channel and finishes the screen.
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				audioPopup.dismiss();
				DialogManager.getInstance().showCommonDialog(SingleLiveActivity.this, "温馨提示", "退出房间将从房间列表里消失,\n请问确定退出吗?", "取消", "退出", new DialogManager.DialogActionListener() {
					@Override
					public void cancleListener() {
					}

					@Override
					public void sureListener() {
						audioPopup.dismiss();
						exitRoom(false);
					}

					@Override
					public void customListener(Object o) {
					}

				});
			}
		});

		// Locking asks for a password in an input dialog. The dialog returns the text through
		// customListener, and a non-empty text goes to roomController.sendRoomNotice; an empty one
		// shows a toast.
		btnLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(SingleLiveActivity.this, "房间加锁", Toast.LENGTH_LONG).show();
				DialogManager.getInstance().showInputDialog(SingleLiveActivity.this, "房间加锁", "", "请输入房间密码", 0, "取消", "确定", new DialogManager.DialogActionListener() {

					@Override
					public void cancleListener() {
					}

					@Override
					public void sureListener() {
					}

					@Override
					public void customListener(Object o) {
						String pwd = (String) o;
						if (!TextUtils.isEmpty(pwd)) {
							roomController.sendRoomNotice(pwd);
						} else {
							Toast.makeText(SingleLiveActivity.this, "您未输入正确的房间密码", Toast.LENGTH_LONG).show();
						}
					}
				});

				audioPopup.dismiss();
			}
		});
		// On confirm, ROOMOPEN is sent to the channel, so every client's handleAgoraMessage clears
		// the lock icon, and then the presenter's closeRoom runs.
		btnUnLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().showCommonDialog(SingleLiveActivity.this, "温馨提示", "你确定要解锁房间吗？", "取消", "解锁", new DialogManager.DialogActionListener() {
					@Override
					public void cancleListener() {
					}

					@Override
					public void sureListener() {
						AgroaMsg agroaMsg = new AgroaMsg();
						agroaMsg.action = AgroaMsg.ActionType.ROOMOPEN.getVelue();
						AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
						audioPopup.dismiss();
						roomController.closeRoom();
						Toast.makeText(SingleLiveActivity.this, "房间已解锁", Toast.LENGTH_LONG).show();
					}

					@Override
					public void customListener(Object o) {
					}
				});
			}
		});

		// 显示弹窗
		audioPopup.showAtLocation(audioPanel, Gravity.BOTTOM, 0, 0);
	}

	private synchronized void updateSeatAnimation(int gameResultSymbolCache, int symbolChangeCacheTag, ImageView iamge2, LiveSeatB seatInfo, ImageView[] allowMicrophoneViews, int[] allowMicrophoneView) {
	}

	/**
	 * 普通用户菜单
	 */
	private void showNormalUserMenu(LiveSeatB seatInfo) {
		exitView = View.inflate(this, R.layout.pop_liveroom_normal_user, null);
		seatPopup = new PopupWindow(exitView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		configurePopup(seatPopup);
		Button btnSendGift, btnCheckUserInfo, btnCancel, btnFollowUser;
		btnSendGift = (Button) exitView.findViewById(R.id.btn_send_gift);
		btnCheckUserInfo = (Button) exitView.findViewById(R.id.btn_checkuser_info);
		btnCancel = (Button) exitView.findViewById(R.id.btn_cancle);
		btnFollowUser = (Button) exitView.findViewById(R.id.btn_follow_user);
		if (seatInfo.getUser_id() == 0) {
			btnFollowUser.setVisibility(View.GONE);
		}
		btnSendGift.setOnClickListener(v -> onSeatGiftClick(seatInfo, v));
		btnCheckUserInfo.setOnClickListener(v -> openUserProfile(seatInfo, v));
		btnCancel.setOnClickListener(v -> dismissSeatPopup(v));
		btnFollowUser.setOnClickListener(v -> followSeatUser(seatInfo, v));
		seatPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Sends a "microphoneStatus" channel message with the current user id and the flag.
	 * applyMicState calls it only for changes made by the user.
	 */
	private void sendMicrophoneStatus(boolean status) {
		AgroaMsg agroaMsg = new AgroaMsg();
		agroaMsg.action = "microphoneStatus";
		agroaMsg.user_id = roomController.getCurrentUser().getId();
		agroaMsg.microphone = status;
		AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
	}

	/**
	 * 退出房间弹窗
	 */
	private void showExitMenu() {
		inputPanel = View.inflate(this, R.layout.pop_liveroom_exit, null);
		exitPopup = new PopupWindow(inputPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		configurePopup(exitPopup);
		Button  btnExit, btnReport, btnCancel, btnLock, btnUnLock;
		btnExit = (Button) inputPanel.findViewById(R.id.btn_exit_room);
		btnReport = (Button) inputPanel.findViewById(R.id.btn_report_room);
		btnCancel = (Button) inputPanel.findViewById(R.id.btn_cancle);
		btnLock = (Button) inputPanel.findViewById(R.id.btn_lock_room);
		btnUnLock = (Button) inputPanel.findViewById(R.id.btn_unlock_room);

		final Button svgButton = (Button) inputPanel.findViewById(R.id.btn_change_svg_status);
		boolean isOpen = kvStore.getBoolean("svg_anim_status", true);

		svgButton.setVisibility(View.VISIBLE);
		if (roomInfo.getUser_role() == 10 && roomInfo.isShow_lock_room()) {
			btnUnLock.setVisibility(roomLocked ? View.VISIBLE : View.GONE);
			btnLock.setVisibility(roomLocked ? View.GONE : View.VISIBLE);
		}


		if (isOpen) {
			svgButton.setText("关闭特效");
		} else {
			svgButton.setText("开启特效");
		}

		svgButton.setOnClickListener(v -> toggleSvgAnimation(svgButton, v));


		btnExit.setOnClickListener(v -> onExitClick(v));

		btnReport.setOnClickListener(v -> openComplaint(v));
		btnLock.setOnClickListener(v -> showSendMessageDialog(v));
		btnUnLock.setOnClickListener(v -> showUnlockDialog(v));

		btnCancel.setOnClickListener(v -> dismissExitPopup(v));

		exitPopup.showAtLocation(inputPanel, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 显示发送礼物
	 */
	private void showGiftDialog(LiveSeatB seatInfo) {
		Map<String, String> data = new HashMap<>();
		data.put("src", "房间");
		List<LiveSeatB> seatInfos = createSelfSeatList();
		for (int i = 0; i < seatInfos.size(); i++) {
			if (seatInfo.getUser_id() == seatInfos.get(i).getUser_id()) {
				seatInfos.remove(i);
			}
		}
		seatInfo.setReceive_gift_uid(seatInfo.getUser_id());
		seatInfos.add(0, seatInfo);
		sendGiftDialog.show(getSupportFragmentManager(), "giftdialog");
		sendGiftDialog.setSeats(seatInfos);
	}

	/**
	 * Sends "action.user.role.change" with the role through the app controller's broadcast.
	 */
	private void sendRoleChange(int role) {
		Intent intent = new Intent("action.user.role.change");
		UserRoleForm userRoleForm = new UserRoleForm();
		userRoleForm.setRolestate(role);
		roomController.getAppController().sendBroadcast(intent, userRoleForm);
	}

	/**
	 * One rank dialog is reused with its listener replaced on each call. A tab selection closes
	 * the dialog and passes the int to loadUserDetail; a dismiss request closes it and performs a
	 * click on avatarIcon.
	 */
	private void showRoomRankDialog(View view) {
		if (roomRankDialog == null) {
			roomRankDialog = new RoomRankDialog();
		}
		roomRankDialog.setListener(new RoomRankDialog.OnRankListener() {
			@Override
			public void onTabSelected(int position) {
				roomRankDialog.dismiss();
				roomController.loadUserDetail(position);
			}

			@Override
			public void onDismissRequested() {
				roomRankDialog.dismiss();
				avatarIcon.performClick();
			}
		});

		if (!roomRankDialog.isAdded() && !roomRankDialog.isVisible()) {
			roomRankDialog.show(getSupportFragmentManager(), "mRoomRankFragmentDialog");
		}
	}

	/**
	 * Runs just before hideLoading opens CreatPkActivity. It copies seatList into roomInfo and
	 * stores roomInfo in FRuntimeData. It stores even when roomInfo is null.
	 */
	private void saveRoomInfo() {
		if (roomInfo != null) {
			roomInfo.setRoom_seats(seatList);
		}
		FRuntimeData.getInstance().setLiveRoomInfoP(roomInfo);
	}

	/*
	 * 初始化弹窗公共方法
	 * */
	private void configurePopup(PopupWindow popup) {
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setAnimationStyle(R.style.animation_camera_pop_menu);
	}

	/*
	 * 禁止该座位用户发言
	 * */

	private void muteSeatChat(LiveSeatB seatInfo, View v) {
		roomController.cancelSeatOrder(seatInfo.getUser_id());
		hostPopup.dismiss();
		AgroaMsg agroaMsg = new AgroaMsg();
		agroaMsg.action = AgroaMsg.ActionType.MUTEMSG.getVelue();
		agroaMsg.seatInfo = seatInfo;
		AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
		seatInfo.setUser_chat(true);
		if (!allowedChatUserIds.contains(seatInfo.getUser_id())) {
			allowedChatUserIds.add(seatInfo.getUser_id());
		}
		chatMessageAdapter.notifyDataSetChanged();
	}

	/**
	 * A new dialog is built on each call. The hint shows the current name, and the counter shows
	 * the typed length as "n/10" on every change. An empty submit shows a toast and keeps the
	 * dialog open; otherwise the name goes to modifyRoomName with an empty second argument.
	 */
	private void showModifyRoomNameDialog() {
		loadingDialog = new Dialog(this, R.style.myDialogTheme);
		loadingDialog.setContentView(R.layout.dialog_modify_room_name);
		ImageView imageView = loadingDialog.findViewById(R.id.img_close);
		EditText editText = (EditText) loadingDialog.findViewById(R.id.edt_room_name);
		TextView textView = (TextView) loadingDialog.findViewById(R.id.tv_room_name_wather);
		Button submit_button = (Button) loadingDialog.findViewById(R.id.btn_submit);
		if (roomInfo != null) {
			editText.setHint(roomInfo.getName());
			textView.setText(roomInfo.getName().length() + "/10");
		}

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textView.setText(s.length() + "/10");
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.cancel();
			}
		});

		submit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String roomName = editText.getText().toString();
				if (TextUtils.isEmpty(roomName)) {
					showToast("请输入房间名");
					return;
				}
				roomController.modifyRoomName(roomName, "");
				loadingDialog.cancel();
			}
		});
		loadingDialog.show();
	}
    private View hostPopupView;
    private PopupWindow seatPopup;
    /**
     * The same TextView as pkTimerText; initView assigns one view to both fields.
     */
    private TextView giftNoticeText;
    private LiveSeatB officialNotice;
    private View exitPopupView;
    private ImageView bannerImage;
    private NoticeMarquee noticeMarquee;
    private ImageView closeImage;
    private TextView nameText;
    private View contentRoot;
    private ImageView giftImage;
    /**
     * Background gift player started by startGiftThread. stopGiftThread interrupts it to cut a
     * sleep short.
     */
    private Thread giftThread;
    private List<Integer> silencedUserIds = new ArrayList<>();
    private RoomChatInputDialog chatInputDialog;
    private int roomMode;
    private boolean giftThreadRunning;
    /**
     * Set when an SVGA gift starts. It is cleared by the SVGA onFinished callback, or by the gift
     * thread after its wait limit.
     */
    private boolean svgaPlaying;
    /**
     * Created on the first banner and reused, so later banners replay the path chosen on that
     * first call.
     */
    private ObjectAnimator giftBannerAnimator;

    /**
     * Builds a type 2 chat row with the seat's identity, code, segment and medals, preferring the
     * medal list over the single URL. The result is stored on both the row and the seat. The row
     * is cached in AgChannelMsgManager, so applyRoomInfo replays it if the user comes back to this
     * room.
     */
    private void sendGameResultMessage(LiveSeatB seat, int[] results) {
        LiveSeatB message = new LiveSeatB();
        message.setUser_id(seat.getUser_id());
        message.setNickname(seat.getNickname());
        message.setGameResult(results);
        message.setCode(seat.getCode());
        message.setSegment(seat.getSegment());
        if (seat.getMedal_image_urls() != null && seat.getMedal_image_urls().size() > 0) {
            message.setMedal_image_urls(seat.getMedal_image_urls());
        } else if (!TextUtils.isEmpty(seat.getMedal_image_url())) {
            message.setMedal_image_url(seat.getMedal_image_url());
        }
        message.setMsgType(2);
        seat.setGameResult(results);
        seat.setMsgType(2);
        AgChannelMsgManager.getInstance().addTopicMsg(message);
        appendChatSeat(message);
    }

    /**
     * Counterpart of muteSeatChat: the presenter allows chat, ALLOWMSG goes to the channel so the
     * target's chat button is re-enabled, and the id leaves allowedChatUserIds. muteSeatChat adds
     * an id only once, so at most one entry matches.
     */
    private void allowUserChat(LiveSeatB seatInfo, View view) {
        roomController.allowUserChat(seatInfo.getUser_id());
        hostPopup.dismiss();
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.ALLOWMSG.getVelue();
        msg.seatInfo = seatInfo;
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));
        int index = 0;
        seatInfo.setUser_chat(false);
        if (allowedChatUserIds.contains(seatInfo.getUser_id())) {
            for (; index < allowedChatUserIds.size(); index++) {
                if (allowedChatUserIds.get(index).intValue() == seatInfo.getUser_id()) {
                    allowedChatUserIds.remove(index);
                }
            }
        }
    }

    /**
     * Slides the gift banner. With no animator yet, a visible banner gets a -500 dip and return
     * path, a hidden one a slide from -500. Both run for 1800 ms. Nicknames over four characters
     * are cut to four plus "..", so "Alexander" shows as "Alex..". The count shows only for
     * quantities above 1.
     */
    private void showGiftBanner(GiftNotifyB gift) {
        if (giftBanner.getVisibility() == View.VISIBLE) {
            float translationX = giftBanner.getTranslationX();
            if (giftBannerAnimator == null) {
                giftBannerAnimator = ObjectAnimator.ofFloat(giftBanner, "translationX",
                        new float[]{translationX, -500.0F, translationX});
            }
        } else {
            float translationX = giftBanner.getTranslationX();
            if (giftBannerAnimator == null) {
                giftBannerAnimator = ObjectAnimator.ofFloat(giftBanner, "translationX",
                        new float[]{-500.0F, translationX});
            }
        }
        giftBannerAnimator.setDuration(1800L);
        giftBannerAnimator.start();
        giftBanner.setVisibility(View.VISIBLE);
        giftBanner.setOnClickListener(this);
        StringBuffer buffer = new StringBuffer();
        String sender_nickname = gift.getSender_nickname();
        String user_nickname = gift.getUser_nickname();
        // With either nickname empty, the banner still slides in but keeps its previous text and
        // count.
        if (!TextUtils.isEmpty(sender_nickname) && !TextUtils.isEmpty(user_nickname)) {
            // nicknames longer than four characters are shortened
            String senderName = sender_nickname != null && sender_nickname.length() > 4
                    ? sender_nickname.substring(0, 4) + ".." : sender_nickname;
            String receiverName = user_nickname != null && user_nickname.length() > 4
                    ? user_nickname.substring(0, 4) + ".." : user_nickname;
            StringBuffer text = buffer.append("<font color='#FFEB38'>").append(senderName).append("</font>")
                    .append("").append("<font color='#FFEB38'>").append(receiverName).append("</font>")
                    .append(gift.getName());
            giftMessageText.setText(Html.fromHtml(text.toString()));
            if (gift.getNum() > 1) {
                giftCountText.setVisibility(View.VISIBLE);
                giftCountText.setText("" + gift.getNum());
            } else {
                giftCountText.setVisibility(View.GONE);
            }
        }
    }

    private void dismissChatUserPopup(View view) {
        hostPopup.dismiss();
    }

    /**
     * The play button reflects whether the shared player is playing at the moment of the call.
     */
    private void updateMusicView(Music music) {
        musicView.setMusic(music);
        musicView.setPlaySelected(MusicPlayer.getInstance().isPlaying());
    }

    /**
     * The dialog cannot be cancelled, so its only button is the way out: it leaves the RTC channel
     * and exits the room. It is skipped while the activity is finishing.
     */
    private void showNetworkTimeoutDialog() {
        Dialog dialog = new AlertDialog.Builder(this)
                .setMessage("\u7f51\u7edc\u957f\u65f6\u95f4\u672a\u8fde\u63a5\uff0c\u5df2\u65ad\u5f00\u8fde\u63a5")
                .setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                AgoraHelper.getInstance().leaveChannel();
                SingleLiveActivity.this.exitRoom(false);
            }
        }).setCancelable(false).create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Requests the opposite of the current public-screen state. micEnabled itself changes only
     * when a PUBLICCHATLOCK message arrives.
     */
    private void togglePublicScreen(View view) {
        roomController.setRoomMicLock(!micEnabled);
        audioPopup.dismiss();
    }

    /**
     * The chat text is picked from the sequence_game_result_des array by resultIndex, so the index
     * must be within the array; an index past its end throws. The row is type 6 and is cached like
     * other topic messages.
     */
    private void sendSequenceGameResult(LiveSeatB seat, int resultIndex) {
        String description = getResources().getStringArray(
                com.app.chatroomwidget.R.array.sequence_game_result_des)[resultIndex];
        LiveSeatB message = new LiveSeatB();
        message.setUser_id(seat.getUser_id());
        message.setNickname(seat.getNickname());
        message.setLiveMsg(description);
        message.setCode(seat.getCode());
        if (seat.getMedal_image_urls() != null && seat.getMedal_image_urls().size() > 0) {
            message.setMedal_image_urls(seat.getMedal_image_urls());
        } else {
            if (!TextUtils.isEmpty(seat.getMedal_image_url())) {
                message.setMedal_image_url(seat.getMedal_image_url());
            }
            if (!TextUtils.isEmpty(seat.getMedal_image_url())) {
                message.setMedal_image_url(seat.getMedal_image_url());
            }
        }
        message.setSegment(seat.getSegment());
        message.setMsgType(6);
        if (!TextUtils.isEmpty(seat.getSegment_image_small_url())) {
            message.setSegment_image_small_url(seat.getSegment_image_small_url());
        }
        AgChannelMsgManager.getInstance().addTopicMsg(message);
        appendChatSeat(message);
    }

    /**
     * Passes the roomMode field to the presenter's removeFromRoom and closes the host popup.
     */
    private void changeRoomMode(View view) {
        roomController.removeFromRoom(roomMode);
        audioPopup.dismiss();
    }

    /**
     * Notices with empty content are ignored. One NoticeMarquee is created lazily and reused for
     * every notice.
     */
    public void showRoomNotice(RoomNotice roomNoticeB) {
        if (!TextUtils.isEmpty(roomNoticeB.content)) {
            if (noticeMarquee == null) {
                noticeMarquee = new NoticeMarquee(this, noticeView, marqueeText);
            }
            noticeMarquee.show(roomNoticeB);
        }
    }

    /**
     * One result dialog is reused; its data is refreshed before each show.
     */
    private void showPkResultDialog(RoomPkDetailsB pkDetails) {
        if (pkResultDialog == null) {
            pkResultDialog = new PkResultDialog();
        }
        pkResultDialog.setPkResult(pkDetails, roomInfo);
        if (!isFinishing() && !pkResultDialog.isVisible() && !pkResultDialog.isAdded()) {
            pkResultDialog.show(getSupportFragmentManager(), "RoomPkResultDialog");
        }
    }

    private void onSeatGiftClick(LiveSeatB seat, View view) {
        showGiftDialog(seat);
        seatPopup.dismiss();
    }

    /**
     * Does nothing while the "svg_anim_status" switch is off. Otherwise it fills the image and
     * text maps for GiftManager.showLocalGift. An all-seat gift uses GiftManager.ALLSEAT as the
     * receiver avatar with an empty receiver nickname.
     */
    private void playSvgaGift(GiftNotifyB gift) {
        if (!kvStore.getBoolean("svg_anim_status", true)) {
            return;
        }
        HashMap<String, String> imageMap = new HashMap<>();
        imageMap.put("sender_avatar", gift.getSender_avatar_small_url());
        HashMap textMap = new HashMap<>();
        if (gift.isAllSeat()) {
            textMap.put("receiver_nickname", "");
            imageMap.put("receiver_avatar", GiftManager.ALLSEAT);
        } else {
            textMap.put("receiver_nickname", gift.getUser_nickname());
            imageMap.put("receiver_avatar", gift.getUser_avatar_small_url());
        }
        textMap.put("sender_nickname", gift.getSender_nickname());
        textMap.put("sender_receiver",
                gift.getSender_nickname() + "" + gift.getUser_nickname() + "" + gift.getName());
        LogUtil.d("", "" + gift.getName() + "" + gift.getId());
        GiftManager.getIntance()
                .showLocalGift(svgaView, gift.getSvga_image_name(), gift.getSvga_image_url(), imageMap, textMap,
                        true, gift.getMusic_url());
    }

    /**
     * The first call only constructs the popup; its override reports share results to the
     * presenter. showSharePop is called on later calls.
     */
    private void showSharePopup() {
        SharePopwindow popwindow = sharePopup;
        if (popwindow == null) {
            sharePopup = new SharePopwindow(this, contentRoot, shareDetails, roomController.getRoomId()) {
                @Override
                protected void thirdShareReport(int platform, int shareType, int result) {
                    SingleLiveActivity.this.roomController.reportThirdShare(platform, shareType, result);
                }
            };
        } else {
            popwindow.showSharePop();
        }
    }

    /**
     * Logs the event, opens the seat user's profile from room source 1, clears currentSeat and
     * closes the seat popup.
     */
    private void openUserProfile(LiveSeatB seat, View view) {
        Map<String, String> map = new HashMap<>();
        map.put("src", "");
        MobclickAgent.onEvent(this, "10013", map);
        UserForm form = new UserForm();
        form.user_id = seat.getUser_id();
        form.room_src = 1;
        form.room_id = roomController.getRoomId();
        ControllerFacade.getAccountController().openUserDetail(form);
        currentSeat = null;
        seatPopup.dismiss();
    }

    /**
     * On confirm the seat is unlocked by its id and the local client switches to the broadcaster
     * role, so its audio is published.
     */
    private void showSeatInviteDialog(LiveSeatB seat) {
        DialogManager.getInstance()
                .showCommonDialog(this, "", "\u4e3b\u64ad\u9080\u8bf7\u4f60\u4e0a\u9ea6", "",
                "", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
                SingleLiveActivity.this.roomController.unlockSeat(seat.getId());
                AgoraHelper.getInstance().changeClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
            }

            @Override
            public void cancleListener() {}

            @Override
            public void customListener(Object result) {}
        });
    }

    /**
     * The input dialog is created once with this activity as its send listener, so text comes back
     * through onSendMessage.
     */
    private void showChatInputDialog() {
        if (chatInputDialog == null) {
            (chatInputDialog = new RoomChatInputDialog()).setSendListener(this);
        }
        if (!chatInputDialog.isVisible() && !isFinishing() && !chatInputDialog.isAdded()) {
            chatInputDialog.show(getSupportFragmentManager(), "");
        }
    }

    private void dismissSeatPopup(View view) {
        seatPopup.dismiss();
    }

    private void followSeatUser(LiveSeatB seat, View view) {
        roomController.followUser(seat.getUser_id());
        seatPopup.dismiss();
    }

    /**
     * The RTM user id is the current user's id as a string, joined with the room's RTM token and
     * channel name. A null room does nothing.
     */
    private void joinRtmChannel(LiveRoomInfoP room) {
        if (room == null) {
            return;
        }
        RtmChatManager.getInstance().joinChannelAfterLogin(room.getAgora_rtm_token(), "" + roomController.getCurrentUser().getId(),
                room.getChannel_name());
    }

    /**
     * Called from the gift thread, so all view work is moved to the UI thread. SVGA gifts set
     * svgaPlaying, which makes the thread wait. Other gifts fly from the sender's point to the
     * receiver's point in giftFrames, measured on first use.
     */
    private void playGiftAnimation(GiftNotifyB notify) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int senderIndex = SingleLiveActivity.this.getSeatIndex(notify.getSender_id());
                int receiverIndex = SingleLiveActivity.this.getSeatIndex(notify.getUser_id());
                if (notify.getRender_type() != null && notify.getRender_type().equals(GiftB.RENDER_TYPE_SVGA)) {
                    SingleLiveActivity.this.svgaPlaying = true;
                    SingleLiveActivity.this.playSvgaGift(notify);
                } else {
                    if (notify.isSame_room()) {
                        SingleLiveActivity.this.imageLoader.loadImage(notify.getImage_small_url(),
                                SingleLiveActivity.this.giftImage);
                    }
                    if (!SingleLiveActivity.this.locationsReady) {
                        SingleLiveActivity.this.initSeatLocations();
                    }
                    List<Integer> list = new ArrayList<>();
                    // Only all-seat gifts with a receiver list animate several receivers. Receiver
                    // ids are parsed as ints and only indices up to 8 are kept. Any other gift
                    // uses a single flight.
                    if (notify.isAllSeat() && notify.getList_receiver() != null) {
                        for (int i = 0; i < notify.getList_receiver().size(); i++) {
                            int receiverId = Integer.parseInt(notify.getList_receiver().get(i));
                            if (SingleLiveActivity.this.getSeatIndex(receiverId) <= 8) {
                                list.add(SingleLiveActivity.this.getSeatIndex(receiverId));
                            }
                        }
                        SixSeatAnimator.animateAvatarDrop(list, SingleLiveActivity.this.effectContainer,
                                SingleLiveActivity.this.giftImage, senderIndex, receiverIndex,
                                SingleLiveActivity.this.giftFrames);
                    } else {
                        SixSeatAnimator.flyInAt(SingleLiveActivity.this.giftImage, senderIndex, receiverIndex,
                                SingleLiveActivity.this.giftFrames);
                    }
                    if (notify.getShow_ion_effects() == 1 && !TextUtils.isEmpty(notify.getIon_effects_position())) {
                        SingleLiveActivity.this.playGiftEffect(notify);
                    }
                }
                // Gift type 2 (set on car and entry notices) and gifts without a pay type skip the
                // light effect and the banner. Gifts from another room also skip the banner.
                if (notify.getGift_type() != 2 && !TextUtils.isEmpty(notify.getPay_type())) {
                    if (!TextUtils.isEmpty(notify.getGift_effect_image_url())
                            && notify.getGift_effect_image_url() != null) {
                        SingleLiveActivity.this.showOneLight(notify);
                    }
                    if (notify.isSame_room()) {
                        SingleLiveActivity.this.showGiftBanner(notify);
                    }
                }
            }
        });
    }

    /**
     * Gift animation point of a user: the host seat is point 5, a user found in seatList its
     * index there, anyone else the audience point 7 (see initSeatLocations).
     */
    private int getSeatIndex(int userId) {
        if (userId == roomController.getTargetId()) {
            return 5;
        }
        for (int i = 0; i < seatList.size(); i++) {
            // A zero user id is never matched against a seat.
            if (userId != 0 && seatList.get(i).getUser_id() == userId) {
                return i;
            }
        }
        return 7;
    }

    /**
     * Kicks the seat user through the presenter and closes the seat popup.
     */
    private void kickSeatUser(LiveSeatB seat, View view) {
        roomController.kickSeatUser(seat.getUser_id());
        seatPopup.dismiss();
    }

    /**
     * At most one gift thread runs; a call while it is alive returns. Each pass serves one thing
     * in priority order: wait for a running SVGA, then one entry notice, then the best gift from
     * giftQueue, which is followed by a 2-second gap.
     */
    private void startGiftThread() {
        Thread thread = giftThread;
        if (thread != null && thread.isAlive()) {
            return;
        }
        (giftThread = new Thread() {
            @Override
            public void run() {
                // Each pass of the outer loop resets waitCount. The inner loop ends only when
                // giftThreadRunning turns false, and then the method returns.
                outer: while (true) {
                    int waitCount = 0;
                    try {
                        while (SingleLiveActivity.this.giftThreadRunning) {
                            // wait for a running svga animation, at most 22 rounds
                            if (SingleLiveActivity.this.svgaPlaying) {
                                // A running SVGA is polled every 666 ms. On the 23rd sleep, about
                                // 15.3 seconds, svgaPlaying is forced off and the queues are
                                // served again.
                                Thread.sleep(666L);
                                if (++waitCount > 22) {
                                    SingleLiveActivity.this.svgaPlaying = false;
                                    continue outer;
                                }
                                continue;
                            }
                            // The size check is made outside the lock. That holds because only
                            // this thread removes entries; producers only add.
                            if (SingleLiveActivity.this.giftNotifyQueue != null
                                    && SingleLiveActivity.this.giftNotifyQueue.size() > 0) {
                                GiftNotifyB gift;
                                synchronized (SingleLiveActivity.this.giftNotifyQueue) {
                                    gift = SingleLiveActivity.this.giftNotifyQueue.removeFirst();
                                }
                                SingleLiveActivity.this.playSvgaGift(gift);
                                SingleLiveActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SingleLiveActivity.this.showGiftNotice(gift.getNotice_content());
                                    }
                                });
                                continue outer;
                            }
                            GiftNotifyB nextGift = null;
                            synchronized (SingleLiveActivity.this.giftQueue) {
                                // drop expired gifts
                                for (int i = SingleLiveActivity.this.giftQueue.size() - 1; i >= 0; i--) {
                                    if (SingleLiveActivity.this.giftQueue.get(i).getExpire_time()
                                            < System.currentTimeMillis()) {
                                        SingleLiveActivity.this.giftQueue.remove(i);
                                    }
                                }
                                if (SingleLiveActivity.this.giftQueue != null
                                        && SingleLiveActivity.this.giftQueue.size() > 0) {
                                    // Sorted by GiftNotifyB's natural ordering, then the current
                                    // user's own gift is moved to the front before the head is
                                    // taken.
                                    Collections.sort(SingleLiveActivity.this.giftQueue);
                                    SingleLiveActivity activity = SingleLiveActivity.this;
                                    activity.moveSelfGiftToFront(activity.giftQueue);
                                    nextGift = SingleLiveActivity.this.giftQueue.removeFirst();
                                }
                            }
                            if (nextGift != null) {
                                SingleLiveActivity.this.playGiftAnimation(nextGift);
                                Thread.sleep(2000L);
                            }
                            continue outer;
                        }
                    } catch (Exception e) {
                        LogUtil.e("XX", "giftThread:" + e.toString());
                        SystemClock.sleep(250L);
                        run();
                    }
                    return;
                }
            }
        }).start();
    }

    /**
     * Clearing the flag ends the loop. The interrupt wakes a sleeping thread so it sees the flag
     * without waiting out 666 or 2000 ms. Nothing in this class sets the flag back to true.
     */
    private void stopGiftThread() {
        giftThreadRunning = false;
        Thread thread = giftThread;
        if (thread != null && thread.isAlive()) {
            giftThread.interrupt();
        }
    }

    private void dismissExitPopup(View view) {
        exitPopup.dismiss();
    }

    /**
     * Slides the notice left off screen over 200 ms and hides it at the end. The SVGA finish
     * callback calls it while the notice is visible.
     */
    private void hideGiftNotice() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(giftNoticeText, "translationX",
                new float[]{0.0F, -ScreenUtil.getScreenWidth()});
        animator.setDuration(200L);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                SingleLiveActivity.this.giftNoticeText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        });
        animator.start();
    }

    /**
     * A null content is ignored. On API 24 and later the HTML is parsed with flags; earlier
     * versions show its plain text via toString, dropping styling. The notice slides in from the
     * right over 500 ms, then pulses its alpha for 2 s, and stays until hideGiftNotice runs.
     */
    private void showGiftNotice(String content) {
        if (content == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            giftNoticeText.setText(Html.fromHtml(content, 63));
        } else {
            giftNoticeText.setText(Html.fromHtml(content).toString());
        }
        giftNoticeText.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(giftNoticeText, "translationX",
                new float[]{ScreenUtil.getScreenWidth(), 0.0F});
        animator.setDuration(500L);
        animator.setInterpolator(new LinearInterpolator());
        ObjectAnimator blinkAnimator = ObjectAnimator.ofFloat(giftNoticeText, "alpha", new float[]{1.0F, 0.5F, 1.0F});
        blinkAnimator.setDuration(2000L);
        AnimatorSet set = new AnimatorSet();
        set.play(blinkAnimator).after(animator);
        set.start();
    }

    /**
     * Flips the "svg_anim_status" switch read by playSvgaGift and closes the viewer exit popup.
     */
    private void toggleSvgAnimation(Button button, View view) {
        if (kvStore.getBoolean("svg_anim_status", true)) {
            kvStore.putBoolean("svg_anim_status", false);
            button.setText("");
        } else {
            kvStore.putBoolean("svg_anim_status", true);
            button.setText("");
        }
        exitPopup.dismiss();
    }

    /**
     * True for the target user, for an id equal to the presenter's getPageNo value, and for 0.
     */
    private boolean isRoomManager(int userId) {
        return userId == roomController.getTargetId() || userId == roomController.getPageNo() || userId == 0;
    }

    /**
     * exitRoom does the teardown and finishes; the popup dismiss, handler unregister and finish
     * follow it.
     */
    private void onExitClick(View view) {
        exitRoom(false);
        exitPopup.dismiss();
        roomController.unregisterAgoraHandler();
        finish();
    }

    /**
     * Replaces every chat row with the given notice. When the public screen is open, the official
     * notice made by initOfficialNotice in showRoomInfo is added after it.
     */
    private void clearChatMessages(String message) {
        chatMessageAdapter.clearMessages();
        List<LiveSeatB> list = new ArrayList<>();
        LiveSeatB seat = new LiveSeatB();
        seat.setLiveMsg(message);
        seat.setNickname("");
        list.add(seat);
        if (micEnabled) {
            list.add(officialNotice);
        }
        chatMessageAdapter.addMessages(list);
    }

    /**
     * Logs the event and opens the complaint page for this room id in a web view.
     */
    private void openComplaint(View view) {
        exitPopup.dismiss();
        MobclickAgent.onEvent(this, "10015", new HashMap<>());
        ControllerFacade.getAccountController().openWebPage("/m/complaints?room_id=" + roomController.getRoomId(), true);
    }

    /**
     * Locks the same list object the gift thread locks. Before initView creates the queue, the
     * notice is dropped.
     */
    private void enqueueNotifyGift(GiftNotifyB gift) {
        LinkedList<GiftNotifyB> queue = giftNotifyQueue;
        if (queue != null) {
            synchronized (queue) {
                queue.add(gift);
            }
        }
    }

    /**
     * Same locking as enqueueNotifyGift, for the main gift queue. Gifts arriving before initView
     * are dropped.
     */
    private void enqueueGift(GiftNotifyB gift) {
        LinkedList<GiftNotifyB> list = giftQueue;
        if (list != null) {
            synchronized (list) {
                list.add(gift);
            }
        }
    }

    /**
     * Lock button of the viewer exit menu. A non-empty input goes to
     * roomController.sendRoomNotice, as with the host lock; an empty one shows a toast.
     */
    private void showSendMessageDialog(View view) {
        DialogManager.getInstance()
                .showInputDialog(this, "", "", "", 0,
                "", "", new DialogManager.DialogActionListener() {
            @Override
            public void customListener(Object result) {
                String text = (String) result;
                if (!TextUtils.isEmpty(text)) {
                    SingleLiveActivity.this.roomController.sendRoomNotice(text);
                } else {
                    Toast.makeText(SingleLiveActivity.this,
                            "", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void cancleListener() {}

            @Override
            public void sureListener() {}
        });
        exitPopup.dismiss();
    }

    /**
     * Builds the fixed official notice row, named with the app name, that clearChatMessages adds
     * when the public screen is open.
     */
    private void initOfficialNotice() {
        (officialNotice = new LiveSeatB())
                .setLiveMsg("\u5b98\u65b9\u7684\u5587\u53ed\u516c\u544a\uff0c\u8bf7\u9075\u5b88\u79e9\u5e8f");
        officialNotice.setNickname(getString(com.app.chatroomwidget.R.string.app_name));
    }
    /**
     * Theme manager dialog. showThemes creates it once; after that the theme menu item shows it
     * again instead of reloading themes.
     */
    private ThemeManagerDialog rankDialog;
    private Runnable delayedTask;
    /**
     * Wraps the inflated combo button. It calls onContinue when the user repeats the last gift.
     */
    private ContinueCountdown continueButtonHelper;
    private PkResultDialog optionsDialog;
    /**
     * Started in showRoomInfo when the room has a first-recharge delay. showFirstRecharge cancels
     * it.
     */
    private CountDownTimer firstRechargeTimer;

    private ObjectAnimator showAnimator;

    /**
     * Always updates the icon, the selected state and micMuted, the inverse kept for the next tap.
     * Only user changes also lock the mic through the presenter, remember the state per room in
     * FRuntimeData, which showRoomInfo restores, and broadcast it. Trace: showRoomInfo applies
     * true, giving micMuted false; a tap applies false and broadcasts false.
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
        // The enabled flag itself is what is passed to muteLocalAudio.
        AgoraHelper.getInstance().muteLocalAudio(enabled);
    }

    /**
     * ROOMOPEN is broadcast before closeRoom is called. exitPopup must already exist when the
     * user confirms.
     */
    private void showUnlockDialog(View view) {
        DialogManager.getInstance().showCommonDialog(this, "温馨提示", "你确定要解锁房间吗？", "取消", "解锁", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
                AgroaMsg msg = new AgroaMsg();
                msg.action = AgroaMsg.ActionType.ROOMOPEN.getVelue();
                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));
                exitPopup.dismiss();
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
     * When the public screen is closed, the click listener is removed, so taps do nothing rather
     * than opening the input dialog; the icon changes to match.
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
     * Stores the inverse of what it applies, so the next tap toggles. Trace: stored true,
     * apply(true) gives the open icon and leaves false; a tap then applies false. The flag is also
     * written to the current user and FRuntimeData, and is what is passed to muteAllRemoteAudio.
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


    /**
     * Runs on the UI thread through onAudioVolumeIndication. The full list goes to pkPresenter
     * first, then entries below volume 5 are ignored. Uid 0 animates the host seat only when the
     * current user is the host; a remote uid equal to the host id animates it as well.
     */
    private void onAudioVolume(List list) {
        pkPresenter.onAudioVolume(list);
        for (IRtcEngineEventHandler.AudioVolumeInfo volumeInfo : (List<IRtcEngineEventHandler.AudioVolumeInfo>) list) {
            int volume = volumeInfo.volume;
            if (volume < 5) {
                continue;
            }
            int uid = volumeInfo.uid;
            // uid 0 is the local user
            if (uid == 0) {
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
     * Called when the user is muted or moved to the audience. It hides the music bar and stops the
     * player only while it is playing or paused.
     */
    private void hideMusicView() {
        if (MusicPlayer.getInstance().isPlaying()
                || MusicPlayer.getInstance().isPaused()) {
            musicView.setVisibility(View.GONE);
            MusicPlayer.getInstance().stop();
        }
    }

    /**
     * Full exit. It clears the floating room, leaves the RTC channel, resets the current seat and
     * room ids, and drops the cached chat and gifts. It stops the gift thread, music and audio,
     * releases resources and finishes. switchingRoom is true from the match and "enterchatroom
     * from chatroom" paths.
     */
    private void exitRoom(boolean switchingRoom) {
        ControllerFacade.getAccountController().onOpenRoom(null);
        FRuntimeData.getInstance().setFloatUserForm(null);
        ControllerFacade.getAccountController().onOpenRoom(null);
        AgoraHelper.getInstance().leaveChannel();
        // The exit is reported only when switchingRoom is false (leaving for another room).
        if (!switchingRoom) {
            roomController.loadMicOrder();
        }
        FRuntimeData.getInstance().setCurrentSeat(null);
        FRuntimeData.getInstance().setCurrentRoomId(0);
        AgChannelMsgManager.getInstance().setRoomId(0);
        // Only non-hosts lose their per-room mic and speaker memory; the host keeps it for the
        // next open.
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
        releaseResources();
        finish();
    }

    /**
     * Static way to close the open room from elsewhere. It does nothing when no room is open or
     * the activity has been collected.
     */
    public static void exitActiveRoom() {
        if (liveActivityRef != null && liveActivityRef.get() != null) {
            liveActivityRef.get().exitRoom(false);
            liveActivityRef = null;
        }
    }

    /**
     * Runs on the UI thread through setPkScore. A host whose channel name matches becomes
     * broadcaster. The stored speaker state is then re-applied, which leaves its inverse in
     * speakerEnabled again.
     */
    private void refreshSpeaker(String channelName) {
        if (channelName.equals(roomController.getChannelName()) && roomController.getCurrentUser().getId() == roomController.getTargetId()) {
            AgoraHelper.getInstance().changeClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
        }
        speakerEnabled = FRuntimeData.getInstance().isSpeakerState();
        applySpeakerState(speakerEnabled);
    }

    /**
     * The last non-empty client_url is kept even from messages that hide the button. Only a
     * "start" message with a link shows the button, loading its image when one is given. So an
     * "over" message hides the button while clientUrl still holds the earlier link.
     */
    private void updateClientUrl(AgroaMsg msg) {
        if (msg == null) {
            return;
        }
        if (!TextUtils.isEmpty(msg.client_url)) {
            clientUrl = msg.client_url;
        }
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
        showtTextB.setMsgType(4);
        showtTextB.setLiveMsg(content);
        appendChatSeat(showtTextB);
    }

    @Override
    public void showGiftBack(GiftBackP p) {
        if (p == null) {
            return;
        }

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

        sendGiftDialog.onGiftBack(p);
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
        data.setImage_big_url("");
        // A gif gift without an effect image has both avatar URLs blanked before it is sent.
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
        // The Gson round trip copies the gift into SimpleGiftAgoraInfoB, keeping only fields whose
        // JSON names both classes share.
        agora.gift = gson.fromJson(gson.toJson(data), SimpleGiftAgoraInfoB.class);
        agora.rank_users = p.getRank_users();
        agora.service_time = p.getService_time();
        Logger.debugTag("sendGiftSuccess", "getNot_signalling_notify==" + p.getNot_signalling_notify());
        if (p.getNot_signalling_notify() == 0) {
            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agora));

        }

    }



    /**
     * Builds the light-effect slide on chatPanel: in from 1100 px to the right over 200 ms, then
     * out to -1100 px over 200 ms after a 1600 ms delay. Played in sequence, the effect lasts
     * about 2 seconds. alphaAnimator refers to the same animator as showAnimator.
     */
    void initSlideAnimators() {
        showAnimator = ObjectAnimator.ofFloat(chatPanel, "translationX", 1100, 0);
        showAnimator.setDuration(200);
        alphaAnimator = showAnimator;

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
        if (!isFinishing()) {
            topicPopup.showAt(topicText);
        }
    }


    @Override
    public void onSendMessage(String message, String chatBubbleColor, RoomFansDetailsP roomFansDetailsP) {
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, "亲，不能发表空的信息哟！", Toast.LENGTH_LONG).show();
        } else {
            MobclickAgent.onEvent(getActivity(), "10008", new HashMap());
            SimpleLiveMsgAgora agora = new SimpleLiveMsgAgora();
            agora.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
            agora.content = message;
            SimpleLiveMsg liveMsg = new SimpleLiveMsg();
            liveMsg.setUser_id(roomController.getCurrentUser().getId());
            liveMsg.setNickname(roomController.getCurrentUser().getNickname());
            if (roomController.getCurrentUser().getMedal_image_urls() != null && roomController.getCurrentUser().getMedal_image_urls().size() > 0) {
                liveMsg.setMedal_image_urls(roomController.getCurrentUser().getMedal_image_urls());
            } else {
                if (!TextUtils.isEmpty(roomController.getCurrentUser().getMedal_image_url())) {
                    liveMsg.setMedal_image_url(roomController.getCurrentUser().getMedal_image_url());
                }
            }
            liveMsg.setLiveMsg(message);
            if (!TextUtils.isEmpty(roomController.getCurrentUser().getSegment())) {
                liveMsg.setSegment(roomController.getCurrentUser().getSegment());
            }
            if (!TextUtils.isEmpty(roomController.getCurrentUser().getSegment_image_small_url())) {
                liveMsg.setSegment_image_small_url(roomController.getCurrentUser().getSegment_image_small_url());
            }
            if (!TextUtils.isEmpty(chatBubbleColor)) {
                liveMsg.setAir_bubble_color(chatBubbleColor);
            }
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
    public void updateSeatState(int uid, boolean muted) {
        AgoraHelper.getInstance().muteRemoteAudio(uid, muted);
    }

    /**
     * Shows the red-packet bar and brings it above sibling views.
     */
    void showOverlay() {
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
        // Any running firstRechargeTimer is cancelled whenever the first-recharge dialog is
        // requested, even if the dialog is not shown.
        if (firstRechargeTimer != null) {
            firstRechargeTimer.cancel();
        }
        if (!firstRechargeDialog.isAdded() && !isFinishing() && !firstRechargeDialog.isVisible()) {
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
        if (roomInfo != null && roomInfo.getNot_signalling_notify() == 0) {
            agora.service_time = roomInfo.getService_time();
            agora.seatInfo.onlineNum = roomInfo.getUser_num();
            agora.room_id = roomInfo.getId();
            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agora));
            if (roomInfo.getUser_car_gift() != null) {
                GiftNotifyB data = roomInfo.getUser_car_gift();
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
        runOnUiThread(() -> onUserJoined(value));
    }

    @Override
    public void showKickUser(KickUserInfoP p, int uid) {
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
        msg.service_time = p.getService_time();
        msg.receive_uid = uid;
        if (roomController.getTargetId() == roomController.getCurrentUser().getId()) {
            msg.use_role = 5;
        } else {
            msg.use_role = 10;
        }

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
        saveRoomInfo();
        goTo(CreatPkActivity.class);

    }

    @Override
    public void showThemes(List<ThemeB> response) {
        if (rankDialog == null) {
            rankDialog = new ThemeManagerDialog();
            rankDialog.setThemeListener(new ThemeManagerDialog.ThemeSelectListener() {
                @Override
                public void onThemeSelected(int themeId, boolean isDiamond) {
                    roomController.switchTheme(themeId, isDiamond);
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
        return (Looper.getMainLooper() == Looper.myLooper());

    }

    @Override
    public void refreshSeats() {
        MobclickAgent.onEvent(getActivity(), "10017", new HashMap());
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.ROOMLOCK.getVelue();
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));
        ToastUtil.showToast(this, "房间已加密", 1);
        roomLocked = true;

    }
    //Dialogs
    private PkPanelView pkPanel;
    /**
     * Latest seat-PK info from INITIATE_PK messages. A message with actionType 1 replaces it;
     * other messages copy both scores into it.
     */
    private PkActionInfoP pkInfo;
    /**
     * User id from the last "websocket exit_room" broadcast. It is reported through WSManager when
     * a websocket-origin seat change arrives.
     */
    private int exitUserId;

    private SharePopwindow sharePopwindow;

    /**
     * 处理频道消息，在UI线程中按action分发
     */
    @Override
    public void handleAgoraMessage(final AgroaMsg msg) {
        if (msg == null) {
            return;
        }
        // The action is read before posting; every branch below compares it on the UI thread,
        // where the views it changes can be touched.
        final String action = msg.action;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (action.equals(AgroaMsg.ActionType.MODIFYRSEAT.getVelue())) {
                    // MSG_FROM 1 marks messages built from websocket broadcasts in
                    // RoomActionReceiver. For those, the exit report uses the user id recorded
                    // there.
                    if (msg.MSG_FROM == 1) {
                        //退房接口
                        WSManager.instance().exitRoomReport(exitUserId);
                    }
                    handleAgoraMsg(msg);
                    // 进入房间
                } else if (action.equals(AgroaMsg.ActionType.ENTER_ROOM.getVelue())) {
                    // ENTER_ROOM adds one with no duplicate check, unlike onUserJoined.
                    onlineCount++;
                    // 修改在线人数
                    if (onlineCountView != null) {
                        onlineCountView.setText(onlineCount + "");
                    }

                } else if (action.equals("matching")) {
                    matching = true;
                    // 公屏消息
                }else if (action.equals(AgroaMsg.ActionType.SENDTOPICMSG.getVelue())) {
                    // Red-packet content becomes message type 5. A positive onlineNum replaces the
                    // local count and clears enteredUserIds, so later joins are counted again.
                    LiveSeatB liveSeat = msg.seatInfo;
                    if (liveSeat != null && !TextUtils.isEmpty(liveSeat.content_type)) {
                        if (msg.seatInfo.content_type.equals("red_packet")) {
                            msg.seatInfo.setMsgType(5);
                        }
                    }

                    if (msg != null && msg.seatInfo != null && msg.seatInfo.onlineNum > 0) {
                        onlineCount = msg.seatInfo.onlineNum;
                        if (enteredUserIds != null) enteredUserIds.clear();
                        if (onlineCountView != null) {
                            onlineCountView.setText(onlineCount + "");
                        }
                    }
                    Logger.infoTag("dev", "size=" + AgChannelMsgManager.getInstance().getTopicMsgList().size());
                    appendChatSeat(msg.seatInfo);

                } else if (action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())) {

                    // The leaving user is receive_uid, or user_id when receive_uid is 0. If the
                    // current user is named by either field, a role change is broadcast, the open
                    // room cleared and the room exited; use_role above 0 marks a kick and adds a
                    // toast. The count then follows the same rules as onUserLeft.
                    int user_id = msg.receive_uid;
                    if (user_id == 0) {
                        user_id = msg.user_id;
                    }

                    // 踢人或房间关闭
                    if (roomController.getCurrentUser().getId() == msg.receive_uid || msg.user_id == roomController.getCurrentUser().getId()) {
                        //发送离开语音房的通知
                        sendRoleChange(UserRoleForm.STATE_LEAVE_ROOM);
                        //清除房间信息
                        com.app.controller.ControllerFacade.getAccountController().onOpenRoom(null);
                        exitRoom(false);
                        if (msg.use_role > 0) {
                            Toast.makeText(SingleLiveActivity.this, "您被踢出房间", Toast.LENGTH_LONG).show();
                        }
                    }
                    if (onlineCount > 1) {
                        if (enteredUserIds != null && enteredUserIds.contains(user_id)) {
                            enteredUserIds.remove(user_id);
                            onlineCount--;
                        } else {
                            if (guestCountMap != null) {
                                if (!guestCountMap.containsKey(user_id + "")) {
                                    guestCountMap.put(user_id + "", user_id);
                                    onlineCount--;
                                } else {
                                    guestCountMap.remove(user_id + "");
                                }
                            }

                        }
                    }
                    if (onlineCountView != null)
                        onlineCountView.setText(onlineCount + "");
                    // 锁房、开房
                } else if (action.equals(AgroaMsg.ActionType.ROOMLOCK.getVelue())) {
                    Drawable drawable =
                            getResources().getDrawable(com.app.chatroomwidget.R.drawable.icon_liveroom_lock);
                    nameText2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    roomLocked = true;
                } else if (action.equals(AgroaMsg.ActionType.ROOMOPEN.getVelue())) {
                    nameText2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    roomLocked = false;
                    // 修改房间名
                } else if (action.equals(AgroaMsg.ActionType.MODIFYROOM.getVelue())) {
                    // The stored name changes only for non-empty content, but the label takes the
                    // content either way. Non-owners get a toast.
                    if (!TextUtils.isEmpty(msg.content)) {
                        roomInfo.setName(msg.content);
                    }
                    nameText2.setText(msg.content);
                    if (roomController.getCurrentUser().getId() != roomController.getTargetId()) {
                        Toast.makeText(SingleLiveActivity.this, "房主已修改房间名", Toast.LENGTH_LONG).show();
                    }
                    // 修改聊天话题
                } else if (action.equals(AgroaMsg.ActionType.ROOMDES.getVelue())) {
                    if (roomController.getCurrentUser().getId() != roomController.getTargetId()) {
                        Toast.makeText(SingleLiveActivity.this, "房主已修改聊天话题", Toast.LENGTH_LONG).show();
                    }
                } else if (action.equals(AgroaMsg.ActionType.GIFT.getVelue())) { //礼物消息

                    // The gift is stamped with the arrival time. All-seat gifts get a fixed
                    // receiver nickname. Gifts for this room, or with room id 0, are cached for
                    // replay; others are flagged as another room's gift, which skips the image and
                    // banner.
                    GiftNotifyB giftNotify = msg.gift;
                    giftNotify.setTimer(System.currentTimeMillis());
                    if (giftNotify.isAllSeat()) {
                        giftNotify.setUser_nickname("全麦主播");
                    }
                    if (msg.room_id == 0 || msg.room_id == roomController.getRoomId()) {
                        //cache
                        AgChannelMsgManager.getInstance().addGiftMsg(giftNotify);
                    } else {
                        giftNotify.setSame_room(false);
                    }

                    // expire_time arrives in seconds and becomes absolute milliseconds. At time T,
                    // 30 gives T + 30000; 0 or less gives the default T + 120000. The gift thread
                    // drops it after that.
                    if (giftNotify.getExpire_time() > 0) {
                        giftNotify.setExpire_time(System.currentTimeMillis() + giftNotify.getExpire_time() * 1000);
                    } else {
                        giftNotify.setExpire_time(System.currentTimeMillis() + 2 * 60 * 1000);
                    }

                    enqueueGift(giftNotify);
                    // 礼物排行榜展示
                    fansWinnerView.bindRankUsers(msg.rank_users);

                } else if (action.equals(AgroaMsg.ActionType.CAR.getVelue())) { //靓号或进房通知
                    // Car and entry notices go to the notice queue and have no expiry.
                    GiftNotifyB notify = msg.gift;
                    notify.setTimer(System.currentTimeMillis());
                    enqueueNotifyGift(notify);
                } else if (action.equals(AgroaMsg.ActionType.GAMENOTICE.getVelue())) {
                    // Updates the game button, then adds the notice as a type 3 chat row.
                    updateClientUrl(msg);
                    LiveSeatB liveSeat = new LiveSeatB();
                    liveSeat.setMsgType(3);
                    liveSeat.setLiveMsg(msg.content);
                    appendChatSeat(liveSeat);

                } else if (action.equals(AgroaMsg.ActionType.MUTEMSG.getVelue())) {
                    // Only the muted user reacts: the chat button is disabled, a toast is shown
                    // and music is stopped.
                    LiveSeatB liveSeat = msg.seatInfo;
                    if (liveSeat != null) {

                        if (liveSeat.getUser_id() == roomController.getCurrentUser().getId()) {
                            chatButton.setEnabled(false);
                            Toast.makeText(SingleLiveActivity.this, "您已被禁言", Toast.LENGTH_LONG).show();
                            hideMusicView();
                        }
                    }
                } else if (action.equals(AgroaMsg.ActionType.ALLOWMSG.getVelue())) {
                    LiveSeatB liveSeat = msg.seatInfo;
                    if (liveSeat != null) {
                        if (liveSeat.getUser_id() == roomController.getCurrentUser().getId()) {
                            chatButton.setEnabled(true);
                            Toast.makeText(SingleLiveActivity.this, "您已被解除禁言", Toast.LENGTH_LONG).show();
                        }
                    }
                    //房间管理员添加和移除
                } else if (action.equals(AgroaMsg.ActionType.ROOMADMIN.getVelue())) {
                    // 被操作的用户ID
                    int uid = msg.user_id;
                    // The affected id comes from the admin object when present. actionType 0 adds
                    // or extends an admin; any other value removes one.
                    RManagerB admin = msg.admin;
                    if (admin != null) {
                        uid = admin.getUser_id();
                    }
                    int actionType = msg.adminActionType;
                    //若操作的是自己，则判断是取消还是增加
                    if (roomController.getCurrentUser().getId() == uid) {
                        // For the current user: after storing the new deadline, an expired check
                        // gives the extension toast; otherwise the user becomes admin with role 10
                        // and joins the manager list.
                        if (actionType == 0) {
                            roomController.setAdminExpireTime(msg.admin.getDeadline());
                            if (roomController.checkAdminExpired()) {
                                roomController.showToastIfForeground("您已被房主增加管理员时长");
                            } else {
                                roomController.setAdmin(true);
                                roomController.showToastIfForeground("您已被房主设置为管理员");
                                roomController.getManagerList().add(msg.admin);
                                roomInfo.setUser_role(10);
                            }
                        } else {
                            roomController.showToastIfForeground("您已被房主取消管理员");
                            roomController.setAdmin(false);
                            for (int i = 0; i < roomController.getManagerList().size(); i++) {
                                if (uid == roomController.getManagerList().get(i).getUser_id()) {
                                    roomController.getManagerList().remove(i);
                                }
                            }
                        }
                    } else {
                        // 不是自己的，若当前房间管理员列表为空，直接添加
                        if (roomController.getManagerList().size() == 0) {
                            if (msg.admin != null) {
                                roomController.getManagerList().add(msg.admin);
                            }
                        } else if (roomController != null && roomController.getManagerList() != null) {
                            boolean managerIsNull = true;
                            for (int i = 0; i < roomController.getManagerList().size(); i++) {
                                if (roomController.getManagerList().get(i) != null && roomController.getManagerList().get(i).getUser_id() == uid) {
                                    managerIsNull = false;
                                    roomController.getManagerList().remove(i);
                                    if (actionType == 0) {
                                        roomController.getManagerList().add(msg.admin);
                                    }
                                    break;
                                }
                            }
                            if (managerIsNull && actionType == 0) {
                                if (msg.admin != null) {
                                    roomController.getManagerList().add(msg.admin);
                                }
                            }
                        }
                    }
                    Logger.debugTag("XX", "id:" + uid + "被进行管理员操作:" + actionType);

                } else if (action.equals(AgroaMsg.ActionType.ROOMTHEME.getVelue())) {
                    setRoomBackground(msg.themeUrl, msg.bg_code);
                    //公屏开关
                } else if (action.equals(AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue())) {
                    // Turning the public screen on or off clears the cached and shown chat,
                    // leaving only the owner's notice, and enables or disables the chat button.
                    AgChannelMsgManager.getInstance().clearTopicMsg();//清空聊天数据
                    String notice = "";
                    micEnabled = msg.publicChatLock;
                    if (micEnabled) {
                        Toast.makeText(SingleLiveActivity.this, "成功打开公屏", Toast.LENGTH_LONG).show();
                        notice = "房主打开公屏";
                    } else {
                        Toast.makeText(SingleLiveActivity.this, "成功关闭公屏", Toast.LENGTH_LONG).show();
                        notice = "房主关闭公屏";
                    }
                    clearChatMessages(notice);
                    applyChatState(micEnabled);
                    //房间公告
                } else if (action.equals(AgroaMsg.ActionType.ROOMNOTICE.getVelue())) {
                    // Notices are queued, not shown at once. The repeating task from onAfterCreate
                    // shows one per run.
                    RoomNotice roomNotice = new RoomNotice();
                    roomNotice.client_url = msg.client_url;
                    roomNotice.content = msg.content;
                    roomNotice.expire_time = msg.expire_time;
                    noticeQueue.add(roomNotice);
                } else if (action.equals(AgroaMsg.ActionType.SENDGIF.getVelue())) {
                    int userId = msg.seatInfo.getUser_id();
                    String gifCode = msg.seatInfo.getCode();
                    String gifPath = msg.seatInfo.getGifPicUrl();
                    float time = msg.duration;
                    boolean isBySelf = msg.isBySelf;
                    boolean mySelfSend = msg.seatInfo.getUser_id() == roomController.getCurrentUser().getId() ? true : false;
                    List<Integer> colors = new ArrayList<>();
                    if (msg.colorRandomNumber != null && !TextUtils.isEmpty(msg.colorRandomNumber)) {
                        String[] list = msg.colorRandomNumber.split("_");
                        if (list.length > 0) {
                            try {
                                for (String token : list) {
                                    colors.add(Integer.valueOf(token.trim()));
                                }
                            } catch (NumberFormatException e) {
                                colors.clear();
                            }
                        }
                    }
                    int[] randomNumbers = null;
                    // randomNumber holds "_"-separated ints filling up to three slots, or a single
                    // int. "3_0_7" gives [3, 0, 7], "1_2" gives [1, 2, 0], "4" gives [4], and a
                    // non-number gives null.
                    if (!TextUtils.isEmpty(msg.randomNumber)) {
                        try {
                            if (msg.randomNumber.contains("_")) {
                                randomNumbers = new int[3];
                                String[] listStr = msg.randomNumber.split("_");
                                for (int i = 0; i < listStr.length && i < randomNumbers.length; i++) {
                                    randomNumbers[i] = Integer.valueOf(listStr[i].trim());
                                }
                            } else {
                                randomNumbers = new int[1];
                                randomNumbers[0] = Integer.valueOf(msg.randomNumber.trim());
                            }
                        } catch (NumberFormatException e) {
                            randomNumbers = null;
                        }
                    }

                    LiveSeatB liveSeat = msg.seatInfo;
                    liveSeat.setGifDuration(msg.duration);
                    liveSeat.setRandomArrays(randomNumbers);

                    // Only emojis from the room owner are shown, on the host seat.
                    if (liveSeat.getUser_id() == roomInfo.getUser_id()) {
                        seatView.showEmoji(liveSeat);
                    }

                } else if (action.equals(AgroaMsg.ActionType.INITIATE_PK.getVelue())) {
                    // actionType 1 starts a seat PK. If the previous PK is still unexpired
                    // (expire_at in seconds), its result goes to chat first: left 12 against right
                    // 8 names the left user winner "12:8", and a tie names no one. The new PK is
                    // then announced and stored.
                    if (msg.pkInfo.actionType == 1) {
                        if (pkInfo != null && pkInfo.getExpire_at() > (int) (System.currentTimeMillis() / 1000)) {
                            PkUserB left = pkInfo.getLeft_pk_user();
                            PkUserB right = pkInfo.getRight_pk_user();
                            if (left != null && right != null) {
                                if (left.getNickname() != null) {
                                    String liveText = null;
                                    LiveSeatB liveSeat = new LiveSeatB();
                                    if (left.getScore() > right.getScore()) {
                                        liveText = "本场PK结果:" + left.getNickname() + "胜利了! PK值 " + left.getScore() + ":" + right.getScore();
                                    } else if (left.getScore() < right.getScore()) {
                                        liveText = "本场PK结果:" + right.getNickname() + "胜利了! PK值 " + right.getScore() + ":" + left.getScore();
                                    } else {
                                        liveText = "本场PK结果:平局! PK值 " + left.getScore() + ":" + left.getScore();
                                    }
                                    liveSeat.setMsgType(4);
                                    liveSeat.setLiveMsg(liveText);
                                    appendChatSeat(liveSeat);
                                }
                            }
                        }
                        LiveSeatB liveSeat = new LiveSeatB();
                        liveSeat.setMsgType(4);
                        if (msg.pkInfo.getLeft_pk_user() != null && msg.pkInfo.getRight_pk_user() != null) {
                            liveSeat.setLiveMsg("房主发起了" + msg.pkInfo.getLeft_pk_user().getNickname() + "和" + msg.pkInfo.getRight_pk_user().getNickname() + "的PK");
                            appendChatSeat(liveSeat);
                        }
                        pkInfo = msg.pkInfo;
                    }
                    // On the host's client a starting PK is flagged as the host's and kept as the
                    // room's PK history.
                    if (roomController.getTargetId() == (roomController.getCurrentUser().getId())) {
                        if (msg.pkInfo.actionType == 1) {
                            //开启
                            msg.pkInfo.ishost = true;
                            roomInfo.setPk_history(msg.pkInfo);
                        }
                    }
                    // Scores from every INITIATE_PK message are copied into the stored PK before
                    // the panel redraws.
                    if (pkInfo != null) {
                        pkInfo.getLeft_pk_user().setScore(msg.pkInfo.getLeft_pk_user().getScore());
                        pkInfo.getRight_pk_user().setScore(msg.pkInfo.getRight_pk_user().getScore());
                    }
                    //PK
                    pkPanel.updatePk(msg.pkInfo);

                } else if (action.equals(AgroaMsg.ActionType.BOOM_GIFT.getVelue())) {
                    if (rocketView != null) {
                        rocketView.updateGift(msg.boom_gift, false);
                    }
                } else if (action.equals(AgroaMsg.ActionType.RED_PACKET.getVelue())) {
                    // A packet with a positive count is stored and shows the bar with the count;
                    // otherwise the bar is hidden.
                    Red_packet packet = msg.red_packet;
                    if (packet != null && packet.num > 0) {
                        redPacket = packet;
                        giftBarView.setVisibility(View.VISIBLE);
                        countdownText.setText(String.valueOf(packet.num));
                    } else {
                        giftBarView.setVisibility(View.GONE);
                    }
                } else if (action.equals(AgroaMsg.ActionType.ROOM_PK.getVelue())) {
                    RoomPkDetailsB details = msg.room_pk_history;
                    if (details != null) {
                        // Updates older than the last applied PK id are dropped; newer ones go to
                        // handlePkDetails with the server time.
                        if (details.getId() < lastPkId) {
                            return;
                        }
                        handlePkDetails(details, msg.service_time);

                    }

                }
                // After dispatch, websocket-origin messages addressed to this user are reported
                // back through WSManager with the sender id and the original action.
                if (msg.MSG_FROM == 1 && !TextUtils.isEmpty(msg.reprotAction)) {
                    if (msg.webform_receive_uid == roomController.getCurrentUser().getId()) {
                        WSManager.instance().reportAction(msg.user_id, msg.reprotAction);
                    }
                }
            }
        });

    }
    private ImageView chatIcon;
    private ImageView avatarFrame;
    private TextView senderName;
    private TextView sendNumsText;
    private ImageView oneLightBg;
    private View oneLightLayout;

    @Override
    public void showRoomList(RoomListP mPopupCurRoomList) {
        if (rightMenuDialog == null) {
            rightMenuDialog = new RoomRightMenuDialog();
            rightMenuDialog.setActionListener(new RoomRightMenuDialog.OnMenuActionListener() {
                @Override
                public void onAction(int action) {
                    if (action == RoomRightMenuDialog.ACTION_SHARE) {
                        if (shareDetails == null) {
                            roomController.loadRoomOnlineInfo();
                        } else {
                            showSharePopup();
                        }
                    } else if (action == RoomRightMenuDialog.ACTION_REPORT) {
                        ControllerFacade.getAccountController().openWebPage("/m/complaints?room_id=" + roomController.getRoomId(), true);
                    } else {
                        onBackPressed();
                    }
                    rightMenuDialog.dismiss();
                }
            });
        }
        if (!rightMenuDialog.isAdded() && !isFinishing()) {
            rightMenuDialog.updateRooms(mPopupCurRoomList);
            rightMenuDialog.show(getSupportFragmentManager(), "mRecomendListDialog");
        }

    }

    @Override
    public void showEmptyView() {
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue();
        msg.publicChatLock = !micEnabled;
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));

    }


    @Override
    public void showShare(ShareDetailsP share) {
        shareDetails = share;
        showSharePopup();
    }


    /**
     * The ion effect position picks the animation: "up" rains from the room name, "down" fountains
     * from the bottom particle view, and any other value spins at the centre, using the gift image
     * and effect count. playGiftAnimation calls it only with a non-empty position.
     */
    public void playGiftEffect(GiftNotifyB giftNotifyB) {
        if (pkEffectPlayer == null) {
            return;
        }
        if (giftNotifyB.getIon_effects_position().equals("up")) {
            pkEffectPlayer.playRain(nameText2, giftNotifyB.getImage_small_url(), giftNotifyB.getIon_effects_num());
        } else if (giftNotifyB.getIon_effects_position().equals("down")) {
            pkEffectPlayer.playFountain(findViewById(com.app.chatroomwidget.R.id.view_particle_bottom), giftNotifyB.getImage_small_url(), giftNotifyB.getIon_effects_num());
        } else {
            pkEffectPlayer.playSpin(findViewById(com.app.chatroomwidget.R.id.view_particle_center), giftNotifyB.getImage_small_url(), giftNotifyB.getIon_effects_num());
        }
    }

    @Override
    public void setOnlineCount(int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AgoraHelper.getInstance().muteLocalAudio(avatarIcon.isSelected());
            }
        });
    }

    /**
     * The first call inflates the light layout from its ViewStub and rebinds the light views to
     * it. A running slide is cancelled and dropped. Fields fill only from non-empty values, so a
     * receiver nickname overrides the user nickname, and a count of 3 shows "x3".
     */
    void showOneLight(GiftNotifyB giftNotifyB) {
        if (oneLightBg == null) {
            ViewStub light = findViewById(com.app.chatroomwidget.R.id.viewstub_layout_onelight);
            light.inflate();
            rightIcon = findViewById(com.app.chatroomwidget.R.id.img_light_accepter_avatar);
            leftIcon = findViewById(com.app.chatroomwidget.R.id.img_light_sender_avatar);
            senderName = findViewById(com.app.chatroomwidget.R.id.txt_light_sender_name);
            memberCountView = findViewById(com.app.chatroomwidget.R.id.txt_light_accepter_name);
            avatarImage = findViewById(com.app.chatroomwidget.R.id.img_send_gift);
            sendNumsText = findViewById(com.app.chatroomwidget.R.id.txt_send_nums);
            oneLightBg = findViewById(com.app.chatroomwidget.R.id.view_one_light_bg);
            oneLightLayout = findViewById(com.app.chatroomwidget.R.id.layout_one_light);
        }
        if (giftNotifyB == null)
            return;
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
            alphaAnimator = null;
            fadeAnimator = null;
        }
        if (!TextUtils.isEmpty(giftNotifyB.getGift_effect_image_url()) && giftNotifyB.getGift_effect_image_url() != null) {
            imageLoader.load(giftNotifyB.getGift_effect_image_url(), oneLightBg);
        }
        if (!TextUtils.isEmpty(giftNotifyB.getImage_small_url())) {
            imageLoader.load(giftNotifyB.getImage_small_url(), avatarImage);
        }
        if (!TextUtils.isEmpty(giftNotifyB.getUser_nickname())) {
            memberCountView.setText(giftNotifyB.getUser_nickname());
        }
        if (!TextUtils.isEmpty(giftNotifyB.getReceiver_nickname())) {
            memberCountView.setText(giftNotifyB.getReceiver_nickname());
        }
        if (!TextUtils.isEmpty(giftNotifyB.getSender_nickname())) {
            senderName.setText(giftNotifyB.getSender_nickname());
        }
        if (!TextUtils.isEmpty(giftNotifyB.getSender_avatar_small_url())) {
            imageLoader.load(giftNotifyB.getSender_avatar_small_url(), leftIcon);
        }
        if (giftNotifyB.isAllSeat()) {
            rightIcon.setImageResource(com.app.chatroomwidget.R.drawable.icon_all_seat_light);
        } else {
            if (!TextUtils.isEmpty(giftNotifyB.getUser_avatar_small_url())) {
                imageLoader.load(giftNotifyB.getUser_avatar_small_url(), rightIcon);
            }
        }
        if (giftNotifyB.getNum() > 0) {
            sendNumsText.setText("x" + giftNotifyB.getNum());
        }

        // A new set plays slide-in before slide-out. At its end the layout is hidden and the set
        // cleared, so the next light starts fresh.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        initSlideAnimators();
        animatorSet.play(alphaAnimator).before(fadeAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                oneLightLayout.setVisibility(View.GONE);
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
        oneLightLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void showGiftAnimation(GiftInfoP giftInfo2, boolean combo) {
        // Passes gift info and the combo flag to the gift dialog.
        sendGiftDialog.setGiftInfo(giftInfo2, combo);
    }

    @Override
    protected void addViewAction() {
        bannerImage.setOnClickListener(this);
        avatarIcon.setOnClickListener(this);
        ownerText.setOnClickListener(this);
        muteIcon.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        micIcon.setOnClickListener(this);
        handIcon.setOnClickListener(this);
        onlineCountView.setOnClickListener(this);
        avatarFrame.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        anchorView.setOnClickListener(this);
        giftBarView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        chatIcon.setOnClickListener(this);
        topicText.setOnClickListener(this);
        countTextView.setOnClickListener(this);
        nameText.setOnClickListener(this);
        topicIcon.setOnClickListener(this);
        fansPanel.setOnClickListener(this);
        fansWinnerView.setOnClickListener(v -> showRoomRankDialog(v));
    }

    @Override
    public void clearChat() {
        avatarFrame.performClick();
    }

    @Override
    public synchronized void playSeatEffect(int index, LiveSeatB seat, GifImageView view) {
    }

    @Override
    public void onTrackChanged(Music music) {
        updateMusicView(music);
        Logger.infoTag("wzc", "isplaying:" + MusicPlayer.getInstance().isPlaying());
    }

    @Override
    public void handleMenuAction(int action, MenuActionItemB menuAction) {
        if (action == 3) {
            menuAction.select = true;
        } else {
            menuAction.select = false;
        }
        roomInfo.setSound_quality(action);
    }

    @Override
    public void appendMessage(SimpleLiveMsgAgora msgStruct) {
        if (Logger.enabled && msgStruct.not_signalling_notify != 0) {
            AgoraHelper.getInstance().sendMessage("" + roomController.getChannelName(), new Gson().toJson(msgStruct));
        }
        if (msgStruct.not_signalling_notify == 0) {
            AgoraHelper.getInstance().sendMessage("" + roomController.getChannelName(), new Gson().toJson(msgStruct));
        }

    }

    @Override
    public void showPkUser(PkUserB pkTarget) {
        currentSeat = new LiveSeatB();
        currentSeat.setUser_id(pkTarget.getId());
        currentSeat.setNickname(pkTarget.getNickname());
        currentSeat.setAvatar_small_url(pkTarget.getAvatar_small_url());
        if (pkTarget.getId() == roomController.getTargetId()) {
            if (roomController.getCurrentUser().getId() == roomController.getTargetId()) {
                UserForm userForm = new UserForm();
                userForm.room_src = 1;
                ControllerFacade.getAccountController().openUserDetail(userForm);
            } else {
                showNormalUserMenu(currentSeat);
            }

        } else if (roomController.getCurrentUser().getId() != pkTarget.getId()) {
            showNormalUserMenu(currentSeat);
        }
    }

    @Override
    public void showActivities(RoomActivitiesP roomActivitiesP) {
        //更新活动信息
        showActivityBanner(roomActivitiesP);
        if (roomActivitiesP.getBoom_gift() != null) {
            rocketView.updateGift(roomActivitiesP.getBoom_gift(), true);
        }
        if (roomActivitiesP.getRoom_pk_history() != null) {
            pkPresenter.handlePkUpdate(roomActivitiesP.getRoom_pk_history(), roomActivitiesP.getService_time());

        }
        if (roomActivitiesP.getGame() != null && !TextUtils.isEmpty(roomActivitiesP.getGame().getIcon())) {
            if (!TextUtils.isEmpty(roomActivitiesP.getGame().getUrl())) {
                clientUrl = roomActivitiesP.getGame().getUrl();
            }
            closeBtn.setVisibility(View.VISIBLE);
            ImageHelper.loadUrlDefault(this, roomActivitiesP.getGame().getIcon(), closeBtn);
        }
        PkActionInfoP actionInfoP = roomActivitiesP.getPk_history();
        // actionType is set to 1, the value INITIATE_PK uses for a new PK, before the panel takes
        // the snapshot.
        if (actionInfoP != null) {
            actionInfoP.actionType = 1;
            pkPanel.updatePk(roomActivitiesP.getPk_history());
        }
        Red_packet red_packet = roomActivitiesP.getRed_packet();
        if (red_packet != null && red_packet.num > 0) {
            this.redPacket = red_packet;
            giftBarView.setVisibility(View.VISIBLE);
            countdownText.setText("" + red_packet.num);
        } else {
            giftBarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSeatAgoraInfo(SimpleSeatAgoraInfoB agoraInfoB) {
        SeatAgora seatAgora = new SeatAgora();
        seatAgora.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        seatAgora.seatInfo = agoraInfoB;
        seatAgora.service_time = agoraInfoB.getLastUpdateSeatTime();
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(seatAgora));
    }
    private ListView messageListView;
    private ImageView moreIcon;
    private String[] emojiList;
    private TextView titleView;

    // Callback carrying an int value.
    private interface IntCallback {
        void call(int value);
    }

    @Override
    public void showRoomInfo(final LiveRoomInfoP roomInfo) {
        avatarIcon.setSelected(false);
        liveActivityRef = new WeakReference<SingleLiveActivity>(this);
        this.roomInfo = roomInfo;
        this.pkPresenter.setLiveRoom(roomInfo);
        this.roomController.setRoomId(roomInfo.getId());
        // pkState captures the previous current room id before the new one is stored, so the check
        // below can tell a new room from a reopened one.
        this.pkState = FRuntimeData.getInstance().getCurrentRoomId();
        this.rocketView.setChannelId(roomController.getChannelName());
        roomController.setTargetId(roomInfo.getUser_id());
        if (!TextUtils.isEmpty(roomInfo.getSeat_background_image_small_url()))
            roomController.setSelectedUserId(roomInfo.getSeat_background_image_small_url());
        this.roomController.getCurrentUser().setCurrent_room_id(roomInfo.getId());
        this.roomController.setChannelName(roomInfo.getChannel_name());
        this.roomController.setThemeId(roomInfo.getRoom_theme_id());
        FRuntimeData.getInstance().setCurrentRoomId(roomInfo.getId());
        if (!TextUtils.isEmpty(roomInfo.getTheme_image_url()))
            setRoomBackground(roomInfo.getTheme_image_url(), roomInfo.getBg_code());
        if (sendGiftDialog != null)
            sendGiftDialog.setTabTitle(roomInfo.getTitle());
        if (roomInfo.getAvatar_small_url() != null)
            roomController.setLastSessionKey(roomInfo.getAvatar_small_url());

        if (roomInfo.isShow_draw()) {
            handIcon.setVisibility(View.VISIBLE);
            handIcon.setClickable(true);
        } else {
            handIcon.setClickable(false);
        }
        //离开其他直播间加入新的直播间
        if (pkState != FRuntimeData.getInstance().getCurrentRoomId()) {
            AgChannelMsgManager.getInstance().clearTopicMsg();
            AgChannelMsgManager.getInstance().clearGiftMsg();
            if (AgoraHelper.getInstance().getRtcEngine() == null) {
                AgoraHelper.getInstance().initEngine(roomInfo.getApp_id());
            }
        }
        joinRtmChannel(roomInfo);
        AgoraHelper.getInstance().joinChannelWithRole(roomInfo.getChannel_key(),
                roomInfo.getChannel_name(), roomController.getCurrentUser().getId(), roomInfo.getSound_quality());
        applyRoomInfo(roomInfo);
        // The audience role is set after joining; only the owner or the other user is made
        // broadcaster below.
        AgoraHelper.getInstance().changeClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
        avatarIcon.setEnabled(false);

        if (roomInfo.isShow_topic()) {
            roomController.loadTopicDetails(roomInfo.getId());
        }
        List<RManagerB> managerBList = roomInfo.getManagers();
        if(managerBList!=null){
            roomController.setManagerList(managerBList);
            for (int i = 0; i <managerBList.size() ; i++) {
                Logger.debugTag("",managerBList.get(i).getUser_id() + "" + roomController.getCurrentUser().getId());
                if(managerBList.get(i).getUser_id() == roomController.getCurrentUser().getId()){
                    roomController.setAdminExpireTime(managerBList.get(i).getDeadline());
                    roomController.setAdmin(true);
                    break;
                }
            }
        }

        if (roomInfo.getUser_id() == roomController.getCurrentUser()
                .getId() || roomInfo.getOther_user_id() == roomController.getCurrentUser().getId()) {
            AgoraHelper.getInstance().changeClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
            // The mic state remembered for this room in FRuntimeData is restored; without an entry
            // the mic starts on. Passing false skips the broadcast.
            if (FRuntimeData.getInstance().getMapMic().indexOfKey(roomInfo.getId()) >= 0) {
                applyMicState(FRuntimeData.getInstance().getMapMic().get(roomInfo.getId(), false), false);
            } else {
                applyMicState(true, false);
            }
            avatarIcon.setEnabled(true);
            chatIcon.setVisibility(View.GONE);
        }
        // The share icon shows for roles 5 and 15 and for the room's other user.
        if (roomInfo.getUser_role() == 5 || roomInfo.getUser_role() == 15 || roomInfo.getOther_user_id() == roomController.getCurrentUser().getId()) {
            shareIcon.setVisibility(View.VISIBLE);
        }
        MusicPlayer.getInstance().addListener(this);
        micEnabled = roomInfo.isChat();
        applyChatState(micEnabled);
        initOfficialNotice();
        if (roomController.getTargetId() == roomController.getCurrentUser().getId()) {
            nameText.setVisibility(View.GONE);
            ownerText.setVisibility(View.VISIBLE);
        } else {
            if (roomInfo.isIs_follow()) {
                nameText.setVisibility(View.GONE);
                bannerImage.setVisibility(View.VISIBLE);
            }
        }
        if(roomInfo.getRoom_tag_ids()!=null&&roomInfo.getRoom_tag_ids().length>0){
            emojiList=new String[roomInfo.getRoom_tag_ids().length];
            for (int i = 0; i < roomInfo.getRoom_tag_ids().length ; i++) {
                emojiList[i]=String.valueOf(roomInfo.getRoom_tag_ids()[i]);
            }
        }
        fansWinnerView.bindRankUsers(roomInfo.getRank_users());
        roomController.loadRoomActivities();
        // The room is recorded as the open floating room and saved as a draft entry with its
        // avatar key.
        UserForm roomForm = new UserForm();
        roomForm.room_id = roomController.getRoomId();
        roomForm.avatar_url = roomController.getLastSessionKey();
        roomForm.roomType = 2;
        roomForm.nickName = roomInfo.getName();
        FRuntimeData.getInstance().setFloatUserForm(roomForm);
        ControllerFacade.getAccountController().onOpenRoom(roomForm);
        CourseDataManager.getInstance().saveDraftCourse(roomController.getRoomId() + "", roomController.getLastSessionKey(), "liveroom");
        RuntimeDataBase.getInstance().setPlayImageUrl(roomInfo.getAvatar_small_url());
        // first_recharge_time is in seconds: 60 gives a 60000 ms timer ticking each second. At the
        // end it loads the offer only if the dialog has never been created.
        if (roomInfo.getFirst_recharge_time() > 0) {
            firstRechargeTimer = new CountDownTimer(roomInfo.getFirst_recharge_time() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // 定时过后显示优惠领取窗口
                    if (!isFinishing() && firstRechargeDialog == null) {
                        roomController.loadFirstRecharge(roomController.getRoomId() + "");
                    }
                }
            };
            firstRechargeTimer.start();
        }
        //热词以及背景
        if (roomInfo.getHot_words() != null && roomInfo.getHot_words().size() > 0) {
            hotwordList.setVisibility(View.VISIBLE);
            fansPanel.setVisibility(View.VISIBLE);
            RecyclerListAdapter<HotwordsB> adapter = new HotwordsAdapter(this, roomInfo.getHot_words(),
                    com.app.chatroomwidget.R.layout.item_room_hotwords);
            hotwordList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            hotwordList.setAdapter(adapter);
            adapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    SimpleLiveMsgAgora simpleLiveMsgAgora = new SimpleLiveMsgAgora();
                    // 热词
                    simpleLiveMsgAgora.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                    simpleLiveMsgAgora.content = roomInfo.getHot_words().get(position).getContent();
                    SimpleLiveMsg simpleLiveMsg = new SimpleLiveMsg();
                    simpleLiveMsg.setUser_id(roomController.getCurrentUser().getId());
                    simpleLiveMsg.setNickname(roomController.getCurrentUser().getNickname());
                    if (roomController.getCurrentUser().getMedal_image_urls() != null && roomController.getCurrentUser().getMedal_image_urls().size() > 0) {
                        simpleLiveMsg.setMedal_image_urls(roomController.getCurrentUser().getMedal_image_urls());
                    } else if (!TextUtils.isEmpty(roomController.getCurrentUser().getMedal_image_url())) {
                        simpleLiveMsg.setMedal_image_url(roomController.getCurrentUser().getMedal_image_url());
                    }
                    simpleLiveMsg.setLiveMsg(simpleLiveMsgAgora.content);
                    if (!TextUtils.isEmpty(roomController.getCurrentUser().getSegment())) {
                        simpleLiveMsg.setSegment(roomController.getCurrentUser().getSegment());
                    }
                    if (!TextUtils.isEmpty(roomController.getCurrentUser().getSegment_image_small_url())) {
                        simpleLiveMsg.setSegment_image_small_url(roomController.getCurrentUser().getSegment_image_small_url());
                    }
                    String color = KeyValueStore.getString(MKConst.ROOM_AIR_BUTTLE_COLOR + roomController.getCurrentUser().getId() + roomInfo.getId());
                    if (!TextUtils.isEmpty(color)) {
                        simpleLiveMsg.setAir_bubble_color(color);
                    }
                    String json = KeyValueStore.getString(MKConst.ROOM_FANS_DETAILS + roomController.getCurrentUser().getId() + roomInfo.getId());
                    if (!TextUtils.isEmpty(json)) {
                        RoomFansDetailsP room_fansDetails = null;
                        try {
                            room_fansDetails = new Gson().fromJson(json, RoomFansDetailsP.class);
                        } catch (Exception e) {
                        }
                        if (room_fansDetails != null) {
                            simpleLiveMsg.setFans_level(room_fansDetails.getLevel());
                            simpleLiveMsg.setCard_name(room_fansDetails.getCard_name());
                        }
                    }
                    simpleLiveMsgAgora.seatInfo = simpleLiveMsg;
                    simpleLiveMsgAgora.room_id = roomController.getRoomId();
                    simpleLiveMsgAgora.msg_id = roomInfo.getHot_words().get(position).getId();
                    roomController.sendChatMessage(simpleLiveMsgAgora, simpleLiveMsgAgora.content);

                }
            });
        }
    }

    @Override
    public UserForm getUserForm() {
        return (UserForm) getParam();
    }

    @Override
    public void showSeatUser(LiveSeatB liveSeatB) {
        AgroaMsg simpleLiveMsg = new AgroaMsg();
        simpleLiveMsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        simpleLiveMsg.seatInfo = liveSeatB;
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(simpleLiveMsg));
    }

    @Override
    public List<int[]> getSeatPositions() {
        return giftPositions;
    }

    @Override
    public void showMenuItems(List<MenuActionItemB> menuActionItemBList) {

        if (userDialog == null) {
            userDialog = new RoomActionMenuDialog();
            userDialog.setOnMenuActionListener(new RoomActionMenuDialog.OnMenuActionListener() {
                @Override
                public void onMenuActionSelected(MenuActionItemB menuActionItemB) {
                    showMenuItem(menuActionItemB);
                }
            });
        }
        if (menuActionItemBList == null) {
            menuActionItemBList = new ArrayList<MenuActionItemB>();
        }
        userDialog.setMenuItems(menuActionItemBList);
        if (!userDialog.isAdded() && !isFinishing()) {
            userDialog.show(getSupportFragmentManager(), "roomMenuDialog");
        }

    }

    @Override
    public void showMenuItem(MenuActionItemB menuActionItemB) {
        // 分享
        if (menuActionItemB.getUrl().equals("app://rooms/share")) {
            if (shareDetails == null) {
                roomController.loadRoomOnlineInfo();
            } else {
                showSharePopup();
            }
        }
        // 退出房间或关闭直播间
        else if (menuActionItemB.getUrl().equals("app://rooms/more")) {
            // 如果自己是主持人
            if (roomController.getCurrentUser().getId() == roomController.getTargetId()) {
                // 渠道不为空
                if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getChannel_name()))
                    showHostExitMenu();
            } else {
                showExitMenu();
            }
        }
        // 房间主题
        else if (menuActionItemB.getUrl().startsWith("app://room_themes")) {
            //获取主题
            if (rankDialog == null) {
                roomController.loadThemeEmoji(roomInfo.getId());
            } else if (!isFinishing() && !rankDialog.isAdded()) {
                rankDialog.show(getSupportFragmentManager(), "themeManageDialog");
            }
        }
        else if (menuActionItemB.getUrl().startsWith("app://musics")) {
            // 判断麦状态
            if (roomController.getCurrentUser().getId() != roomController.getTargetId()) {
                // A non-host who sits on a seat with the microphone off cannot open the music
                // library.
                for (LiveSeatB liveSeatB : seatList) {
                    if (liveSeatB.getUser_id() == roomController.getCurrentUser().getId()) {
                        if (!liveSeatB.isMicrophone()) {
                            ToastUtil.show(this, "当前麦位处于禁麦状态，不能播放音乐", 1);
                            return;
                        }
                    }
                }
            }
            goTo(MusicLibraryActivity.class);
        } else if (menuActionItemB.getUrl().startsWith("app://users/pk")) {
            hideLoading();
        } else if (menuActionItemB.getUrl().startsWith("app://rooms/managers")) {
            UserForm userForm = new UserForm();
            userForm.room_id = roomController.getRoomId();
            goTo(RoomManagerActivity.class, userForm);
        } else {
            ControllerFacade.getAccountController().openUrl(menuActionItemB.getUrl());
        }
    }
    private TextView leftNameText;
    private CircleImageView senderAvatar;
    private ImageView bg;


    @SuppressLint("WrongViewCast")
    void initView() {
        audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        roomController = new LiveRoomPresenter(this);
        imageLoader = new ImageLoader(0);

        svgaView = findViewById(R.id.imgView_SVGA);
        // Each SVGA gift plays once. Its finish callback clears svgaPlaying, which frees the gift
        // thread, and hides the notice line if it is showing.
        svgaView.setLoops(1);
        svgaCallback = new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                Logger.debugTag("", "");
                hasPkRunning = false;
                svgaPlaying = false;
                if (pkTimerText.getVisibility() == View.VISIBLE) {
                    hideGiftNotice();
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

        // PK controller callbacks: confirming a PK and surrendering are limited to roles 5 and 10,
        // surrender only after a confirm dialog. A left vote by a non-owner enters the given room.
        pkPresenter = new PkController(this, new PkController.PkCallback() {
            @Override
            public void onReset() {
                roomController.setPkDetails(null);
            }

            @Override
            public void toggleMic(int pkId, int opRoomId, DataCallback<Boolean> callback) {
                if (roomInfo.getUser_role() == 5 || roomInfo.getUser_role() == 10) {
                    roomController.confirmPkRequest(pkId, opRoomId, callback);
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
                    ControllerFacade.getAccountController().enterLiveRoom(form);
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

        topicIcon = findViewById(R.id.img_copy_topic);

        nameText = findViewById(R.id.tv_follow_host);
        ownerText = findViewById(R.id.tv_edit_room);
        bannerImage = findViewById(R.id.img_room_followed);

        seatView.setOnGameResultListener(seatClickListener);
        seatView.setSeatClickListener(seatLongClickListener);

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
        closeBtn = findViewById(R.id.img_game_launched);

        chatIcon = findViewById(R.id.img_match_chat);

        avatarFrame = findViewById(R.id.icon_more);

        rankPanel = findViewById(R.id.layout_bottom);
        noticeView = findViewById(R.id.view_room_notify);
        marqueeText = findViewById(R.id.tv_room_notidy_content);

        // One TextView serves as both the car notice line and pkTimerText.
        giftNoticeText = pkTimerText = findViewById(R.id.tv_user_with_car_info);

        giftBarView = findViewById(R.id.layout_redpack_view);
        countdownText = findViewById(R.id.txt_redpack_num);

        pkPanel = new PkPanelView(this, this);

        chatSeatList = new ArrayList<>();
        seatList = new ArrayList<>();

        // 添加供单人使用的礼物控制器,加入到单独的视图中
        LinearLayout vgContainer = findViewById(R.id.ll_gift_parent);
        giftControl = new GiftControl(this);
        // Combo animations from "continuous_send_gift_notice" broadcasts play here, with
        // double-hit turned off.
        giftControl.attachTo(vgContainer, 2).setDoubleHit(false).setListener(new GiftActionListener());

        // Hardware volume keys adjust the voice-call stream, which the room's audio uses.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // The gift queues are created here; enqueue calls before this point drop their gifts.
        giftQueue = new LinkedList<>();
        giftNotifyQueue = new LinkedList<>();

        leftIcon = findViewById(R.id.img_light_accepter_avatar);
        senderAvatar = findViewById(R.id.img_light_sender_avatar);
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
                        matchRoomPresenter.sendMatchChatNotice(roomInfo.getId(), roomInfo.getUser_id());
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
    public void onBubbleSelected(int type) {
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
            Fragment fragment = sendGiftDialog;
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
            if (WidgetManager.getInstance().isAllowed(this)) {
                onBackPressed();
                // 释放声网;
                roomController.unregisterAgoraHandler();
                finish();
            }
        }
        ThirdManager.getInstance().LoginResult(this, requestCode, resultCode, data);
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

    @Override
    public void onBackPressed() {

        releaseResources();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_topic) {
            if (roomController.getCurrentUser().getId() == roomController.getTargetId()) {
                UserForm _form = new UserForm();
                _form.channel_name = roomController.getChannelName();
                _form.room_id = roomController.getRoomId();
                goTo(TopicSettingActivity.class, _form);
            }
        } else if (id == R.id.tv_topic_content) {
            if (roomController.getTargetId() != roomController.getCurrentUser().getId()) {
                roomController.loadTopicDetails(roomController.getRoomId());
            }
        } else if (id == R.id.img_copy_topic) {
            if (roomController.getCurrentUser().getId() == roomController.getTargetId()) {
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
            matchRoomPresenter.loadCurrentMatch();
        } else if (id == R.id.img_live_top_left) {
            onBackPressed();
        } else if (id == R.id.img_live_top_right) {
            roomController.loadRoomList();
        } else if (id == R.id.img_room_gift) {
            if (!sendGiftDialog.isAdded() && !isFinishing()) {
                sendGiftDialog.show(getSupportFragmentManager(), "giftdialog");
                sendGiftDialog.setSeats(createSelfSeatList());

            }
        } else if (id == R.id.imgView_egg) {
            EggTreeDialog eggTreeDialog = new EggTreeDialog(this, sendGiftDialog);
            eggTreeDialog.show2();
        } else if (id == R.id.imgb_speaker) {
            applySpeakerState(speakerEnabled);
        } else if (id == R.id.imgb_mic) {
            applyMicState(micMuted, true);
        } else if (id == R.id.imgb_chat) {
            showChatInputDialog();
        } else if (id == R.id.img_host_avatar || id == R.id.img_host_avatar_right) {

        } else if (id == R.id.icon_more) {
            roomController.loadMenuConfig();
        } else if (id == R.id.icon_emoji) {
            if (emojiDialog == null) {
                roomController.refreshEmoji();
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
            showChatInputDialog();
        } else if (id == R.id.icon_share) {
            if (shareDetails == null) roomController.loadRoomOnlineInfo();
            else showSharePopup();
        } else if (v == giftBanner) {
            UserForm _form = new UserForm();
            _form.room_id = roomController.getRoomId();
            goTo(RoomGiftActivity.class, _form);
        } else if (id == R.id.view_contribution_list) {
            roomController.openWealthRank();
        } else if (id == R.id.img_game_launched) {
            if (!TextUtils.isEmpty(clientUrl)) {
                if (clientUrl.startsWith("app://rooms/first_recharge")) {
                    roomController.loadFirstRecharge("" + roomInfo.getId());
                } else {
                    ControllerFacade.getAccountController().openUrl(clientUrl);
                }
            }
        } else if (id == R.id.layout_redpack_view) {

            if (redPacket != null) {
                if (!TextUtils.isEmpty(redPacket.client_url)) {
                    ControllerFacade.getAccountController().openUrl(redPacket.client_url);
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
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreateContent(savedInstanceState);
        ImmersionBar.with(this).transparentStatusBar().init();
        setContentView(R.layout.activity_single_live);
        initChatRoom();
        ImmersionBar.with(this).titleBar(findViewById(R.id.view_top_line), false).transparentStatusBar()
                .navigationBarColor(R.color.charcoalColor)
                .init();
        matchRoomPresenter = new MatchRoomPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            broadcastManager2.unregisterReceiver(receiver);
            receiver = null;
        }
        stopGiftThread();
        uiHandler.removeCallbacksAndMessages(null);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
        runOnUiThread(() -> onAudioVolume(speakers));
    }

    @Override
    public void handlePkAction(PkActionInfoP action) {

    }

    /**
     * Turns local broadcasts into room actions. Websocket events are mostly rebuilt as channel
     * messages tagged MSG_FROM 1 with this user as webform_receive_uid, so handleAgoraMessage
     * reports them back. Point-to-point forms and an empty notify_type are applied locally instead
     * of broadcast.
     */
    class RoomActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            GiftAgora giftAgora;
            switch (action) {
                case "editProflie":
                    break;
                case "enterchatroom from chatroom":
                    exitRoom(true);
                    break;
                case "action.finish.liveroom":
                    exitRoom(false);
                    break;
                case "websocket game_start_or_over":
                    // A game start or end is broadcast as GAMENOTICE, carrying the websocket
                    // action for reporting.
                    WebSocketMsgForm fromGame = intent.getParcelableExtra("parcel");
                    if (fromGame == null) return;
                    AgroaMsg game = new AgroaMsg();
                    game.content = fromGame.content;
                    game.reprotAction = fromGame.action;
                    game.MSG_FROM = 1;
                    game.webform_receive_uid = roomController.getCurrentUser().getId();
                    game.type = fromGame.type;
                    game.image_url = fromGame.image_url;
                    game.client_url = fromGame.client_url;
                    game.action = AgroaMsg.ActionType.GAMENOTICE.getVelue();
                    AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(game));
                    break;

                case "websocket exit_room":
                    // The leaving user's id is kept for the later exit report and broadcast as
                    // LEAVEROOM, with this user as proxy.
                    WebSocketMsgForm exit = intent.getParcelableExtra("parcel");
                    if (exit == null) return;
                    exitUserId = exit.user_id;
                    AgroaMsg agroaMsg = new AgroaMsg();
                    agroaMsg.reprotAction = exit.action;
                    agroaMsg.MSG_FROM = 1;
                    agroaMsg.webform_receive_uid = roomController.getCurrentUser().getId();
                    agroaMsg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
                    agroaMsg.user_id = exitUserId;
                    agroaMsg.proxy_id = roomController.getCurrentUser().getId();
                    AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
                    break;
                case "continuous_send_gift_notice":
                    // A missing gift becomes an empty one. The combo starts from
                    // continue_start_num only when it is above 1 and jumps to continue_end_num;
                    // the gift control plays it.
                    WebSocketMsgForm fromNotice = intent.getParcelableExtra("parcel");
                    if (fromNotice != null) {
                        GiftNotifyB comboGift = fromNotice.getGift();
                        if(comboGift == null){
                            comboGift = new GiftNotifyB();
                        }
                        comboGift.setKey( fromNotice.getKey() );
                        comboGift.setReplace_key( fromNotice.getReplace_key() );
                        if (!TextUtils.isEmpty( fromNotice.getReplace_key() )) {
                            Logger.debug("dev..replace_key=="+fromNotice.getReplace_key() );
                        }
                        comboGift.setType(fromNotice.type);
                        if(fromNotice.getContinue_start_num() > 1){
                            comboGift.setHitCombo(fromNotice.getContinue_start_num());
                        }
                        comboGift.setCurrentStart( true );
                        comboGift.setJumpCombo( fromNotice.getContinue_end_num() );
                        comboGift.setContinue_end_num( fromNotice.getContinue_end_num() );
                        comboGift.setContinue_start_num( fromNotice.getContinue_start_num() );
                        giftControl.addGift( comboGift );
                    }else{
                        Logger.warnTag("XX","连击动画:服务器数据有问题,form为null");
                    }
                    break;
                default:
                    // Other broadcasts must carry a parcel with an action, which picks the case
                    // below.
                    WebSocketMsgForm form = intent.getParcelableExtra("parcel");
                    if (form == null || form.action == null) return;
                    Logger.infoTag("XX", "" + form.toString());
                    switch (form.action) {
                        case "enter_room":
                            // ENTER_ROOM is broadcast so every client raises its count. The entry
                            // line is appended locally for point-to-point forms and broadcast
                            // otherwise. A car gift, typed 2, is queued locally for an empty
                            // notify_type and broadcast as CAR otherwise.
                            AgroaMsg msg = new AgroaMsg();
                            msg.action = AgroaMsg.ActionType.ENTER_ROOM.getVelue();
                            AgoraHelper.getInstance().sendMessage("" + roomController.getChannelName(), new Gson().toJson(msg));

                            AgroaMsg agroaMsg_ = new AgroaMsg();
                            agroaMsg_.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                            agroaMsg_.seatInfo = new LiveSeatB();
                            msg.MSG_FROM = 1;
                            msg.webform_receive_uid = roomController.getCurrentUser().getId();
                            msg.reprotAction = form.action;

                            agroaMsg_.user_id = form.user_id;
                            agroaMsg_.seatInfo.setMsgType(1);
                            agroaMsg_.seatInfo.setLiveMsg("");
                            agroaMsg_.seatInfo.setNickname(form.getNickname());
                            agroaMsg_.seatInfo.setUser_id(form.getUser_id());
                            agroaMsg_.seatInfo.setSegment(form.getSegment());
                            agroaMsg_.room_id = form.room_id;
                            if (form.isptpTypeMsg()) {
                                appendChatSeat(agroaMsg_.seatInfo);
                            } else {
                                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg_));
                            }

                            if (form.getUser_car_gift() != null) {
                                GiftAgora gift = new GiftAgora();
                                GiftNotifyB notifyGift = form.getUser_car_gift();
                                notifyGift.setGift_type(2);// 座驾 类型为2
                                msg.MSG_FROM = 1;
                                gift.room_id = form.room_id;
                                msg.reprotAction = form.action;
                                msg.webform_receive_uid = roomController.getCurrentUser().getId();
                                gift.action = AgroaMsg.ActionType.CAR.getVelue();
                                Gson g = new Gson();
                                String to = g.toJson(notifyGift);
                                gift.gift = g.fromJson(to, SimpleGiftAgoraInfoB.class);
                                if (form.getNotify_type() != null && form.getNotify_type().equals("")) {
                                    enqueueNotifyGift(notifyGift);
                                } else {
                                    AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(gift));
                                }
                            }
                            break;
                        case "send_gift":
                            // The websocket gift is converted through Gson. Gifts to the room's
                            // target get receive position 8, and receiver fields are copied into
                            // the user fields. Point-to-point gifts get the same expiry conversion
                            // as channel gifts and are queued locally.
                            giftAgora = new GiftAgora();
                            giftAgora.action = AgroaMsg.ActionType.GIFT.getVelue();
                            Gson gg = new Gson();
                            String g_ = gg.toJson(form.getGift());
                            giftAgora.gift = gg.fromJson(g_, SimpleGiftAgoraInfoB.class);
                            giftAgora.MSG_FROM = 1;
                            giftAgora.reprotAction = form.action;
                            giftAgora.webform_receive_uid = roomController.getCurrentUser().getId();
                            if (giftAgora.gift == null) {
                                Logger.warnTag("XX", "虚拟用户::送礼物:gift为null");
                                break;
                            }
                            if (form.room_id > 0) {
                                giftAgora.room_id = form.room_id;
                                giftAgora.gift.setRoom_id(form.room_id);
                            }
                            if (form.getGift().getReceiver_id() > -1 && form.getGift().getReceiver_id() == roomController.getTargetId()) {
                                giftAgora.gift.setReceive_position(8);
                            }
                            giftAgora.gift.setUser_id(giftAgora.gift.getReceiver_id());
                            giftAgora.gift.setUser_nickname(giftAgora.gift.getReceiver_nickname());
                            if (form.isptpTypeMsg()) {
                                GiftNotifyB object = form.getGift();
                                if (object == null) return;
                                object.setUser_id(object.getReceiver_id());
                                object.setUser_nickname(object.getReceiver_nickname());
                                if (form.room_id > 0 && form.room_id != roomController.getRoomId()) {
                                    object.setSame_room(false);  // 不是本房间的礼物
                                }
                                if (object.getExpire_time() > 0) {
                                    object.setExpire_time(System.currentTimeMillis() + object.getExpire_time() * 1000);
                                } else {
                                    object.setExpire_time(System.currentTimeMillis() + 120 * 1000);
                                }
                                enqueueGift(object);
                            } else {
                                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(giftAgora));
                            }
                            break;
                        // Empty content is ignored. Red-packet content becomes type 5, and other
                        // content types are kept on the row.
                        case "send_topic_msg":
                            String content = form.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                AgroaMsg msg_t = new AgroaMsg();
                                msg_t.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                                msg_t.MSG_FROM = 1;
                                msg_t.reprotAction = form.action;
                                msg_t.webform_receive_uid = roomController.getCurrentUser().getId();
                                msg_t.user_id = form.user_id;
                                msg_t.room_id = form.room_id;
                                LiveSeatB liveSeatB = new LiveSeatB();
                                liveSeatB.setUser_id(form.getUser_id());
                                liveSeatB.setNickname(form.getNickname());
                                if (!TextUtils.isEmpty(form.content_type)) {
                                    if (form.content_type.equals("red_packet")) {
                                        liveSeatB.setMsgType(5);
                                    } else {
                                        liveSeatB.content_type = form.content_type;
                                    }
                                }
                                liveSeatB.setLiveMsg(content);
                                liveSeatB.setSegment(form.getSegment());
                                msg_t.seatInfo = liveSeatB;
                                if (form.isptpTypeMsg()) {
                                    appendChatSeat(liveSeatB);
                                } else {
                                    AgoraHelper.getInstance().sendMessage("" + roomController.getChannelName(), new Gson().toJson(msg_t));
                                }
                            }
                            break;
                        case "up":
                            SimpleSeatAgoraInfoB info = form.room_seat;
                            if (info == null) {
                                return;
                            } else {
                                Logger.debugTag("", "" + info.getId() + "" + info.getNickname() + "");
                            }
                            SeatAgora seatAgora = new SeatAgora();
                            seatAgora.MSG_FROM = 1;
                            seatAgora.reprotAction = form.action;
                            seatAgora.webform_receive_uid = roomController.getCurrentUser().getId();
                            seatAgora.user_id = info.getUser_id();
                            seatAgora.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                            seatAgora.seatInfo = info;
                            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(seatAgora));
                            break;
                        // The seat info's user id is set to 0 before broadcasting, while the
                        // message's user_id keeps the user who left.
                        case "down":
                            SimpleSeatAgoraInfoB seatInfo = form.room_seat;
                            if (seatInfo != null) {
                                Logger.debugTag("", "" + seatInfo.getId() + "" + seatInfo.getNickname() + "");
                                SeatAgora seat = new SeatAgora();
                                seat.MSG_FROM = 1;
                                seat.reprotAction = form.action;
                                seat.webform_receive_uid = roomController.getCurrentUser().getId();
                                seat.user_id = seatInfo.getUser_id();
                                seat.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                                seat.room_id = form.room_id;
                                seatInfo.setUser_id(0);
                                seat.seatInfo = seatInfo;
                                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(seat));
                            }
                            break;
                        // Marked actionType 2, so handleAgoraMessage treats it as a score update.
                        // Locally, the scores are copied and the panel is refreshed only for the
                        // same PK id.
                        case "pk":
                            PkAgora pkAgora = new PkAgora();
                            pkAgora.MSG_FROM = 1;
                            pkAgora.room_id = form.room_id;
                            pkAgora.reprotAction = form.action;
                            pkAgora.webform_receive_uid = roomController.getCurrentUser().getId();
                            pkAgora.action = AgroaMsg.ActionType.INITIATE_PK.getVelue();
                            pkAgora.pkInfo = form.getPk_history();
                            if (pkAgora.pkInfo != null) pkAgora.pkInfo.actionType = 2;
                            if (form.getNotify_type() != null && form.getNotify_type().equals("")) {
                                if (pkInfo != null && pkAgora.pkInfo != null) {
                                    pkInfo.getLeft_pk_user().setScore(pkAgora.pkInfo.getLeft_pk_user().getScore());
                                    pkInfo.getRight_pk_user().setScore(pkAgora.pkInfo.getRight_pk_user().getScore());
                                }
                                if (pkInfo != null && pkAgora.pkInfo != null && pkInfo.getId() == pkAgora.pkInfo.getId()) {
                                    pkPanel.updatePk(pkAgora.pkInfo);
                                }
                            } else {
                                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(pkAgora));
                            }
                            break;
                        // With an empty notify_type the bar is updated locally, hidden when the
                        // packet is missing or empty; otherwise RED_PACKET is broadcast.
                        case "red_packet":
                            SimpleAgoraMsg redAgora = new SimpleAgoraMsg();
                            redAgora.MSG_FROM = 1;
                            redAgora.reprotAction = form.action;
                            redAgora.webform_receive_uid = roomController.getCurrentUser().getId();
                            redAgora.action = AgroaMsg.ActionType.RED_PACKET.getVelue();
                            redAgora.red_packet = form.getRed_packet();
                            redAgora.room_id = form.room_id;
                            if (form.getNotify_type() != null && form.getNotify_type().equals("")) {
                                Red_packet red_packet = redAgora.red_packet;
                                if (red_packet == null || red_packet.num <= 0) {
                                    giftBarView.setVisibility(View.GONE);
                                    return;
                                }
                                redPacket = red_packet;
                                showOverlay();
                                countdownText.setText(String.valueOf(red_packet.num));
                            } else {
                                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(redAgora));
                            }
                            break;
                        // Notices without content are dropped; the rest are broadcast as
                        // ROOMNOTICE with their expiry and link.
                        case "room_notice":
                            SimpleAgoraMsg roomNotice = new SimpleAgoraMsg();
                            roomNotice.room_id = form.room_id;
                            roomNotice.MSG_FROM = 1;
                            roomNotice.reprotAction = form.action;
                            roomNotice.webform_receive_uid = roomController.getCurrentUser().getId();
                            if (TextUtils.isEmpty(form.getContent())) {
                                return;
                            }
                            roomNotice.content = form.getContent();
                            roomNotice.action = AgroaMsg.ActionType.ROOMNOTICE.getVelue();
                            roomNotice.expire_time = form.expire_time;
                            roomNotice.client_url = form.client_url;
                            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(roomNotice));
                            break;
                        case "light_send_gift_notice":
                        case "room_rank_list_notice":
                            if (form.getGift() != null) {
                                showOneLight(form.getGift());
                            }
                            break;
                        // Updates for other rooms are ignored. An empty notify_type applies the
                        // update locally, skipping older ids. Otherwise it is posted on EventBus
                        // and broadcast as ROOM_PK.
                        case "room_pk":// 房间pk状态改变
                            if (form.room_id != roomController.getRoomId()) {
                                return;
                            }
                            RoomPkDetailsB detailsB = form.getRoom_pk_history();
                            if (form.getNotify_type().equals("")) {
                                if (detailsB != null) {
                                    if (detailsB.getId() < lastPkId) return;
                                    handlePkDetails(detailsB, form.getService_time());
                                }
                            } else {
                                EventBus.getDefault().post(detailsB);
                                AgroaMsg agroaMsg_pk = new AgroaMsg();
                                agroaMsg_pk.service_time = form.getService_time();
                                agroaMsg_pk.action = AgroaMsg.ActionType.ROOM_PK.getVelue();
                                agroaMsg_pk.room_pk_history = form.getRoom_pk_history();
                                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg_pk));
                            }
                            break;
                        // A boom gift for another room is logged and dropped; the rest are
                        // broadcast.
                        case "boom_gift":
                            if (form.getBoom_gift() != null && roomController != null) {
                                if (form.getBoom_gift().room_id != roomController.getRoomId()) {
                                    Logger.warnTag("XX", "爆礼物不是本房间:" + form.getBoom_gift().room_id + "" + roomController.getRoomId());
                                    return;
                                }
                            }
                            SimpleAgoraMsg giftNotice = new SimpleAgoraMsg();
                            giftNotice.MSG_FROM = 1;
                            giftNotice.reprotAction = form.action;
                            giftNotice.webform_receive_uid = roomController.getCurrentUser().getId();
                            giftNotice.action = AgroaMsg.ActionType.BOOM_GIFT.getVelue();
                            giftNotice.boom_gift = form.getBoom_gift();
                            giftNotice.room_id = form.room_id;
                            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(giftNotice));
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }


    @Override
    public void setRoomMode(int i) {
        MobclickAgent.onEvent(this, "10014", new HashMap());
        roomController.kickSeatUser(i);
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
        roomController.loadUserInfo(new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                if (object != null) {
                    if (diamondView != null) {
                        diamondView.setDiamondNum(object.getDiamond());
                    }
                    if (sendGiftDialog != null) {
                        sendGiftDialog.setDiamondCount(object.getDiamond());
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
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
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
        pMessage.setMatch_chat_action("agree");
        RtmChatManager.getInstance().sendPeerMessage(talkerId, new Gson().toJson(pMessage));

        AgroaMsg _msg = new AgroaMsg();
        _msg.action = "matching";
        RtmChatManager.getInstance().sendChannelMessage(roomInfo.getChannel_name(), new Gson().toJson(_msg));

        UserForm form = new UserForm();
        form.room_id = pMessage.getMatch_chat_order().getRoom_id();
        ControllerFacade.getAccountController().enterLiveRoom(this, form);
        exitRoom(true);
    }

    @Override
    public void showMatchDetails(MatchRoomDetailsP mRoomDetailsP) {

    }

    @Override
    public void setPkScore(String topSeatId, int simpleResultP) {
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
        if (asSeat.getUser_id() != roomController.getCurrentUser().getId() && asSeat.getUser_id() > 1) {
            currentSeat = asSeat;
            roomController.loadUserDetail(asSeat.getUser_id());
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
        if (erString != null) {
            showToast(erString);
        }
    }


    @Override
    public void hideTopic() {

    }

    private void clearPendingState() {

    }

    @Override
    public void showError(String error) {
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
        if (roomController.getContinueGift() != null) {
            ContinueGiftB giftrequestinfo = roomController.getContinueGift();
            if (action != null && action.endsWith("backpack")) {
                BaseController.getAppController().putTempData("gift_type", "backpack");
            }
            if (giftrequestinfo.getUids().size() == 1) {
                roomController.sendGiftToUser(giftrequestinfo.getGift_id(), giftrequestinfo.getNums(), Integer.parseInt(giftrequestinfo.getUids().get(0)), giftrequestinfo.getPay_type());
            } else {
                roomController.sendBackpackGiftToAll(giftrequestinfo.getGift_id(), giftrequestinfo.getNums(), giftrequestinfo.getPay_type(), giftrequestinfo.getUids());
            }
        }
    }

    @Override
    public void showUserDetail(UserDetailP url) {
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
        if (!bannerDialog.isAdded() && !bannerDialog.isVisible() && !isFinishing()) {
            bannerDialog.show(getSupportFragmentManager(), "user_card");
        }
    }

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
                    if (emoji.getCode().equals(GAME_SLOT_MACHINE) || emoji.getCode().equals(GAME_MORA) || emoji.getCode().equals(GAME_DICE) || emoji.getCode().equals(GAME_FLIPCOIN) || emoji.getCode().equals(GAME_PUMPING_NUMBER)) {
                        roomController.sendEmoji(emoji);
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
                        if (roomController.getCurrentUser().getMedal_image_urls() != null && roomController.getCurrentUser().getMedal_image_urls().size() > 0) {
                            msg.seatInfo.setMedal_image_urls(roomController.getCurrentUser().getMedal_image_urls());
                        } else if (!TextUtils.isEmpty(roomController.getCurrentUser().getMedal_image_url())) {
                            msg.seatInfo.setMedal_image_url(roomController.getCurrentUser().getMedal_image_url());
                        }
                        msg.duration = emoji.getDuration();
                        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));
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
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.ROOMTHEME.getVelue();
        msg.themeUrl = roomThemeResultP.getTheme_image_url();
        msg.bg_code = roomThemeResultP.getBg_code();
        msg.service_time = roomThemeResultP.getService_time();
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));
    }

    private void onThemeListLoaded(final List<ThemeB> themeList) {

    }

    @Override
    public void handleAgoraNotice(final AgroaMsg _msg) {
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
                    Intent intent = new Intent("action.user.role.change");
                    intent.putExtra("action.user.role.change", AgoraBroadInfo.STATE_LEAVE_ROOM);
                    roomController.getAppController().startIntent(intent, null);
                    Toast.makeText(SingleLiveActivity.this, "您已被踢出房间", Toast.LENGTH_LONG).show();

                    exitRoom(false);
                } else if (action.equals(AgroaMsg.ActionType.TEXT.getVelue())) {
                    Toast.makeText(SingleLiveActivity.this, _msg.content, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private interface ResultCallback2 {
        void onResult(int result);
    }
}
