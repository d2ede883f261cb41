/*
 * Runs a voice dating room screen: it loads the room through LiveRoomPresenter, joins the RTC and
 * RTM channels, draws seats through LoveSeatParent and keeps a chat list in a ListView through
 * LiveMessageAdapter. Start-up runs onCreateContent, then initRoom and initView, then a handler
 * message that requests room info. When the info arrives, showRoomInfo stores roomInfo, creates
 * the AgoraMessageSender and binds the views, and most later callbacks depend on those fields.
 * Channel messages arrive in handleAgoraMessage and are dispatched by action on the UI thread,
 * while RoomEventReceiver turns local websocket broadcasts into channel messages or handles them
 * locally. Gift effects pass through two locked queues drained by one background thread, and
 * exitRoom3 with releaseResources undoes the set-up.
 */
package com.app.chatRoom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.RankInfoView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.LiveSeatDispatcher;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.DatingQueueDialog;
import com.app.chatRoom.dialog.DatingRuleDialog;
import com.app.chatRoom.dialog.EmojiDialog;
import com.app.chatRoom.dialog.FansTaskDialog;
import com.app.chatRoom.dialog.FirstRechargeDialog;
import com.app.chatRoom.dialog.PlayerListDialog;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.dialog.RoomRankDialog;
import com.app.chatRoom.dialog.ThemeManagerDialog;
import com.app.chatRoom.dialog.UserCardDialog;
import com.app.chatRoom.manage.AgoraMessageSender;
import com.app.chatRoom.popup.TopicPopupWindow;
import com.app.chatRoom.presenter.DatingPresenter;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.EmojiPager;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.roomwidget.ThemeGridManager;
import com.app.chatRoom.views.gift.BannerWidget;
import com.app.chatRoom.views.effect.RoomEffectView;
import com.app.chatRoom.views.family.FamilyRankView;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.chatRoom.widget.LoveSeatParent;
import com.app.chatroomwidget.R;
import com.app.controller.DataCallback;
import com.app.form.UserForm;
import com.app.form.UserRoleForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.RoomsTypeP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.LoveValueB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.views.MarqueeTextView;
import com.app.widget.DialogManager;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.SharePopwindow;
import com.umeng.loginshare.ThirdManager;
import com.youth.banner.Banner;
import app.ui.anim.AnimPoint;
import app.ui.anim.NoticeMarquee;
import common.image.loader.ImageLoader;
import io.agora.rtc.IRtcEngineEventHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import pl.droidsonroids.gif.GifImageView;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.ViewStub;
import androidx.appcompat.app.AlertDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.theme.RoomTheme;
import com.app.chatRoom.theme.RoomThemes;
import com.app.chatRoom.views.seat.ParticleSeatController;
import com.app.model.AgChannelMsgManager;
import com.app.model.protocol.RoomActivitiesP;
import com.app.model.protocol.bean.Music;
import com.app.util.LogUtil;
import com.app.utils.ImageHelper;
import com.app.widget.GiftManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.widget.Button;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.model.protocol.bean.RManagerB;
import com.app.util.Logger;
import java.util.Map;
import android.animation.Animator;
import android.os.Build;
import android.view.animation.LinearInterpolator;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.bean.GiftB;
import com.app.utils.AppUtils;
import com.app.util.ScreenUtil;
import com.io.agoralib.RtmChatManager;
import java.util.Collections;
import com.app.chatRoom.dialog.UserCardDialog2;
import com.app.model.BaseAppContext;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.RoomFansDetailsP;
import com.app.model.protocol.TopicDetailsP;
import com.app.model.protocol.bean.ThemeB;
import com.app.model.protocol.bean.DatingResultMsg;
import com.app.websocket.WSManager;
import com.app.chatRoom.callback.GiftNumCallback;
import com.app.model.protocol.bean.GiftNumInfo;
import com.app.controller.api.PlayWithApiImpl;
import com.app.model.agora.SeatAgora;
import com.app.model.agora.SimpleLiveMsgAgora;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.RoomPlayerListDetailsP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.bean.MenuActionItemB;
import com.app.model.protocol.bean.RankNoticeB;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;
import android.os.Looper;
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
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;
import com.app.chatRoom.views.gifdoublehit.CustomAnim;
import com.app.model.protocol.bean.EmojiB;
import com.app.widget.WidgetManager;
import android.content.ClipData;
import android.view.KeyEvent;
import android.view.WindowManager;
import com.app.chatRoom.dialog.EggTreeDialog;
import com.app.chatRoom.LoveResultDialog;
import com.app.controller.BaseController;
import com.app.model.BindEventModel;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.RoomThemeResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ContinueGiftB;
import com.app.model.protocol.bean.NotifiesItemB;
import com.gyf.immersionbar.ImmersionBar;
import org.greenrobot.eventbus.EventBus;
import com.app.model.WebSocketMsgForm;
import com.app.model.agora.GiftAgora;
import com.app.model.agora.SimpleAgoraMsg;
import com.app.model.protocol.bean.SimpleGiftAgoraInfoB;


public class DatingRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener,
        RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, RankInfoView, GiftNumCallback {

    /**
     * Handler on the main looper, since initRoom creates it on the UI thread. One instance serves
     * as activityHandler, uiHandler and handler, so the delayed rejoin, the notice loop and the
     * delayed finish all share its queue. The weak reference lets it skip messages once the
     * activity has been collected.
     */
    class ActivityHandler extends Handler {
        WeakReference<Activity> mActivity;

        public ActivityHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A cleared reference means the activity is gone; the pending message then does
            // nothing.
            if (mActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                // set up the message list once the room is ready
                case 450:
                    // Message 450 is sent from initRoom after initView has run, so listView,
                    // chatList and presenter already exist here. The adapter is built before
                    // loadLiveRoomInfo starts, so messages appended by later room callbacks have a
                    // list to land in; bindRoomInfo builds its own adapter only if this one is
                    // still missing.
                    DatingRoomActivity.this.clipboardManager = (ClipboardManager) DatingRoomActivity.this.getSystemService(CLIPBOARD_SERVICE);
                    DatingRoomActivity.this.seatAdapter = new LiveMessageAdapter(DatingRoomActivity.this.chatList, DatingRoomActivity.this, DatingRoomActivity.this.imageLoader, DatingRoomActivity.this);
                    DatingRoomActivity.this.listView.setAdapter(DatingRoomActivity.this.seatAdapter);
                    DatingRoomActivity.this.presenter.loadLiveRoomInfo();
                    break;
                case 451:
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Request code for GiftStoreActivity. onActivityResult compares against the literal 10086,
     * which is the same value, so both must change together.
     */
    private static final int REQUEST_GIFT_STORE = 10086;
    /**
     * Static weak link to the room currently shown. It is set in showRoomInfo and cleared by
     * releaseResources, so exitActiveRoom can close the room from outside without keeping the
     * activity alive.
     */
    public static WeakReference<DatingRoomActivity> activityRef = null;
    private ImageLoader imageLoader;
    private MarqueeTextView marqueeNotice;
    /**
     * Room id that FRuntimeData held before showRoomInfo stores the new one. Comparing the two
     * separates a fresh entry, which clears the shared message caches, from a return to the same
     * room, which keeps them.
     */
    private int currentRoomId;
    private LiveRoomPresenter presenter;
    private AudioManager audioManager;
    private RoomEffectView roomEffectView;
    private TextView onlineCountText;
    /**
     * Chat entry built from the first system tip of the room. sendSystemMessage appends it after
     * its notice while public chat is on.
     */
    private LiveSeatB systemTipSeat;
    private UserCardDialog userCardDialog;
    private PopupWindow morePopup;
    /**
     * Public chat switch. It comes from info.isChat and is flipped by PUBLICCHATLOCK messages. The
     * SENDTOPICMSG branch drops chat while it is false, and the owner menu reads it for the topic
     * button label.
     */
    private boolean chatEnabled = false;
    private PlayerListDialog playerListDialog;
    private View morePopupView;
    private SVGACallback svgaCallback;
    /**
     * Holds the room lock state. It is set from roomInfo.isLock, by ROOMLOCK and ROOMOPEN messages
     * and by refreshSeats, and both menus read it to choose between the lock and unlock buttons.
     */
    private boolean micPanelVisible;
    private PopupWindow managePopup;
    private AudioManager audioManager2;
    private View guestMicPanel;
    private View managePopupView;
    /**
     * Obtained in the 450 message handler, so it is null until that has run; the topic copy action
     * checks for that.
     */
    private ClipboardManager clipboardManager;
    private PopupWindow micPopup;
    private View micPopupView;
    private PopupWindow exitPopup;
    private GiftDialog2 giftDialog;
    private View exitPopupView;
    private PopupWindow cpInfoPopup;
    private View cpInfoPopupView;
    private NoticeMarquee noticeHelper;
    private View bounceAnchor;
    private boolean isLoveMode;
    private TextView roomTitle;
    private CircleImageView heartAvatarLeft;
    private TextView roomInfoText;
    private CircleImageView heartAvatarRight;
    private FansWinnerView fansWinnerView;
    private ImageView contributionIcon;
    private int userCardId;
    private SVGAImageView svgaView;
    private TextView cpNameText;
    private TextView leaveMsgIntro;
    private ImageView alertIconView;
    private TextView announceText;
    private View systemMsgLayout;
    /**
     * Per-seat countdown timers keyed by seat id. The kick action cancels and removes the entry of
     * the kicked seat, and releaseResources clears the array and drops it.
     */
    private SparseArray<RoomCountDownTimer> countdownTimers;
    private Banner activityBanner;
    private Thread workerThread;
    private BannerWidget activityAdapter;
    private RoomEventReceiver roomEventReceiver;
    /**
     * Last red packet seen with a count above zero, from room activities or from a RED_PACKET
     * message. Tapping the red packet view opens its client_url.
     */
    private Red_packet redPacket;
    private GridView gridView;
    private Runnable pendingTask;
    private ListView listView;
    RoomActionMenuDialog roomActionMenuDialog;
    /**
     * Seat list used for lookups by user id. findSeatIndex, isUserInRoom, the music permission
     * check and the send_gift receive position all scan it, and saveRoomInfo writes it back into
     * roomInfo.
     */
    private List<LiveSeatB> seatList;
    private RoomRankDialog roomRankDialog;
    /**
     * Backing list handed to LiveMessageAdapter. The adapter's add, replace and clear calls act on
     * the messages shown in listView.
     */
    private List<LiveSeatB> chatList;
    private GiftControl giftControl;
    private ImageView speakerButton;
    private ImageView giftIcon;
    private ImageView micButton;
    private ImageView chatButton;
    private ImageView emojiIcon;
    private ImageView drawButton;
    private RecyclerView seatRecyclerView;
    private CircleImageView avatarView;
    private View hostInfoLayout;
    private TextView hostNameText;
    private View coverImageContainer;
    private TextView fansNumText;
    private MMKV mmkv;
    private TextView seatCountText;
    private EmojiDialog emojiDialog;
    private TextView queueCountText;
    private DatingRuleDialog datingRuleDialog;
    private View bottomBar;
    private RoomMusicView musicView;
    private TextView topicText;
    private ThemeManagerDialog themeManagerDialog;
    private ImageView backgroundImage;
    private androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager;
    private TextView lastSpeakerText;
    private FansTaskDialog fansTaskDialog;
    private TextView announceByUser;
    private GifImageView flowerAnimView;
    private RoomHelper roomHelper;
    private ImageView backIcon;
    private ImageView giftButton;
    private DatingQueueDialog datingQueueDialog;
    private View editRoomBtn;
    private ImageView muteBtn;
    private AgoraMessageSender agoraMessageSender;
    private TextView moreRedText;
    private ImageView muteBtnAdmin;
    private LoveSeatParent loveSeatParent;
    private ViewGroup manageLayout;
    private View rippleEffect;
    private LiveRoomPresenter liveRoomPresenter;
    private LiveSeatB currentSeat;
    private LottieAnimationView beatingLight;
    private TextView loveShowText;
    private LiveMessageAdapter seatAdapter;
    private View closeBtn;
    private LiveRoomInfoP roomInfo;
    /**
     * Holds the opposite of the last value passed to setSpeakerState, so passing it back on each
     * tap flips the speaker. Trace: with stored state true, bindRoomInfo calls
     * setSpeakerState(true) and this becomes false. A tap then calls setSpeakerState(false), this
     * becomes true and the stored state becomes false.
     */
    private boolean speakerEnabled = true;
    /**
     * Opposite of the mic open state set by applyMicState. The mic button passes it back, so each
     * tap asks for the other state. Example: an open mic leaves this false, so the tap calls
     * applyMicState(false, true) and closes the mic.
     */
    private boolean isLocked = false;
    private int enterCount = 0;
    /**
     * Set of user ids, stored as both key and value, whose leave lowered userCount without an
     * entry in enteredUserIds. A missing key reads as 0, so the first leave records the id and
     * decrements. A second leave or seat-clear event for the same id only removes the record.
     * LEAVEROOM handling and setCurrentSeat2 share this set.
     */
    private SparseIntArray kickedUsers = new SparseIntArray();
    /**
     * Ids counted by setRoomLevel, so each id raises userCount once. A leave for a listed id
     * lowers the count and removes the id. An onlineNum in a chat message clears the set, because
     * the count is then reset to the server figure.
     */
    private HashSet<Integer> enteredUserIds = new HashSet<Integer>();
    /**
     * Ordinary gift notices, added by queueGiftW and drained by the gift thread. Every access
     * holds the list's own monitor, because producers run on the UI thread and the consumer runs
     * on its own thread.
     */
    private LinkedList<GiftNotifyB> giftQueue = null;
    /**
     * Entry-car effects added by queueGiftX. The gift thread serves this queue before giftQueue,
     * locking on the list for each removal.
     */
    private LinkedList<GiftNotifyB> urgentGiftQueue = null;
    /**
     * User ids the host muted for chat during this session. showHostMenu shows unmute for listed
     * users and mute for others, and the two actions keep at most one entry per id.
     */
    private List<Integer> mutedUserIds = new ArrayList<>();
    /**
     * Share data from the last showShare call. While it is null, the share actions request room
     * online info instead of opening the share popup.
     */
    private ShareDetailsP shareDetails = null;
    private final int minSeatCount;
    private final int maxSeatCount;
    private List<int[]> seatPositions;
    private String[] roomTagIds;
    private long lastGiftTime;
    /**
     * Server time from the room info at entry. handleAgoraMessage drops channel messages whose
     * service_time is positive and earlier than this, so updates sent before the user entered are
     * not applied.
     */
    private long enterTime;
    /**
     * Same handler instance as uiHandler and handler; joinChannel posts its delayed rejoin on it.
     */
    private ActivityHandler activityHandler;
    private boolean visible;
    private FamilyRankView familyRankView;
    private int currentNoticeSeatNum;
    private final String giftGuideKey;
    private Runnable hideRunnable;
    private RoomChatInputDialog chatInputDialog;
    private ContinueCountdown continueCountdown;
    private List<AnimPoint> animPoints;
    private AnimPoint[] animPointArray;
    private boolean isHideMicList;
    private boolean chatEnabled2;
    private boolean isMicListExpanded;
    private ObjectAnimator lightFadeIn;
    private ObjectAnimator glowAnimatorB;
    private AnimatorSet lightAnimatorSet;
    private boolean isAnimating;
    private int roleState;
    private String topicContent;
    /**
     * Banner slide animator, built only while it is null. Later banners restart it with the values
     * captured on first use, until releaseResources clears it.
     */
    private ObjectAnimator bounceAnimator;
    private RoomCountDownTimer activeRoomWidget;
    private boolean isFirstLoad;
    private CountDownTimer hideTimer;
    private SharePopwindow sharePopup;
    private LinkedList<RoomNotice> roomNotices;
    private int noticeIndex;
    private CountDownTimer countDownTimer;
    private FirstRechargeDialog firstRechargeDialog;
    private CountDownTimer giftGuideTimer;
    private TopicPopupWindow topicPopup;

    /**
     * Only field defaults are set here; the views, presenter and queues come later from initRoom
     * and initView. chatEnabled2 starts true because the gift thread loops while it holds.
     */
    public DatingRoomActivity() {
        minSeatCount = 450;
        maxSeatCount = 451;
        seatPositions = new ArrayList<>();
        roomTagIds = null;
        lastGiftTime = 0L;
        enterTime = 0L;
        activityHandler = null;
        visible = true;
        familyRankView = null;
        currentNoticeSeatNum = -1;
        giftGuideKey = "SHOW_GIFTGUIDE_KEY";
        hideRunnable = null;
        chatInputDialog = null;
        continueCountdown = null;
        animPoints = new ArrayList<>();
        animPointArray = null;
        isHideMicList = false;
        chatEnabled2 = true;
        isMicListExpanded = false;
        lightFadeIn = null;
        glowAnimatorB = null;
        lightAnimatorSet = null;
        isAnimating = false;
        roleState = 0;
        topicContent = null;
        bounceAnimator = null;
        activeRoomWidget = null;
        isFirstLoad = true;
        hideTimer = null;
        sharePopup = null;
        roomNotices = new LinkedList<>();
        noticeIndex = 0;
        countDownTimer = null;
        firstRechargeDialog = null;
        giftGuideTimer = null;
        topicPopup = null;
    }

    /**
     * Exit-menu twin of showUnlockDialog3. On confirm it broadcasts ROOMOPEN, whose branch in
     * handleAgoraMessage clears the lock icon and the lock flag on each client that receives it.
     * It then dismisses the exit popup and calls presenter.closeRoom.
     */
    private void showUnlockDialog(View view) {
        DialogManager.getInstance().showCommonDialog(this, "温馨提示", "你确定要解锁房间吗？", "取消", "解锁",
                new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        AgroaMsg msg = new AgroaMsg();
                        msg.action = AgroaMsg.ActionType.ROOMOPEN.getVelue();
                        AgoraHelper.getInstance().sendMessage(DatingRoomActivity.this.presenter.getChannelName(), new Gson().toJson(msg));
                        DatingRoomActivity.this.exitPopup.dismiss();
                        DatingRoomActivity.this.presenter.closeRoom();
                        Toast.makeText(DatingRoomActivity.this, "房间已解锁", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object o) {

                    }
                });
    }

    /**
     * Clears the whole chat list before adding a single notice, so each public chat toggle wipes
     * the messages on screen. The PUBLICCHATLOCK branch updates chatEnabled first, so the system
     * tip is appended only when chat is being opened.
     */
    private void sendSystemMessage(String message) {
        this.seatAdapter.clearMessages();
        List<LiveSeatB> seats = new ArrayList<>();
        LiveSeatB seat = new LiveSeatB();
        seat.setLiveMsg(message);
        seat.setNickname("消息");
        seats.add(seat);
        if (this.chatEnabled) {
            seats.add(this.systemTipSeat);
        }
        this.seatAdapter.addMessages(seats);
    }

    /**
     * Reached on the UI thread through onAudioVolumeIndication. Each reported uid above the
     * threshold gets a speaking ripple on its seat.
     */
    private void handleVolumeUpdate(List volumeInfos) {
        for (IRtcEngineEventHandler.AudioVolumeInfo volume : (List<IRtcEngineEventHandler.AudioVolumeInfo>) volumeInfos) {
            // The test is strictly greater than 20 on the engine's volume scale: a level of 35
            // shows the ripple, 20 does not.
            if (volume.volume > 20) {
                loveSeatParent.showSpread(volume.uid);
            }
        }
    }

    /**
     * The queue is null until initView creates it, so notices that arrive earlier are dropped
     * instead of failing.
     */
    private void queueGiftX(GiftNotifyB giftB) {
        if (this.urgentGiftQueue != null) {
            synchronized (this.urgentGiftQueue) {
                this.urgentGiftQueue.add(giftB);
            }
        }
    }

    /**
     * Same guard and locking as queueGiftX, for the ordinary queue whose entries the gift thread
     * expires, sorts and spaces out.
     */
    private void queueGiftW(GiftNotifyB giftB) {
        if (this.giftQueue != null) {
            synchronized (this.giftQueue) {
                this.giftQueue.add(giftB);
            }
        }
    }

    /**
     * Needs roomInfo, so showRoomInfo calls it after assigning that field. Only the first tip is
     * used; an empty or null tip list leaves the message text unset but keeps the app-name
     * nickname.
     */
    private void initSystemTips() {
        LiveSeatB tip = new LiveSeatB();
        systemTipSeat = tip;
        List<String> tips = this.roomInfo.system_tips;
        if (tips != null && tips.size() > 0) {
            systemTipSeat.setLiveMsg(this.roomInfo.system_tips.get(0));
        }
        systemTipSeat.setNickname(getString(R.string.app_name));
    }

    /**
     * Appends one chat entry. Calls made before the adapter exists, or with a null entry, are
     * ignored.
     */
    private void notifySeatChanged(LiveSeatB seatB) {
        LiveMessageAdapter adapter = this.seatAdapter;
        if (adapter != null && seatB != null) {
            adapter.addMessage(seatB);
        }
    }

    /**
     * The argument is a sound quality value, passed to the join as its quality, not a time;
     * handleMenuAction and the SOUND_QUALITY branch call this method. Music stops and the channel
     * is left at once, and the rejoin waits one second on the handler.
     */
    private void joinChannel(int delay) {
        // Values below 1 do nothing, so a SOUND_QUALITY message carrying 0 leaves the connection
        // alone.
        if (delay < 1) {
            return;
        }
        MusicPlayer.getInstance().stop();
        AgoraHelper.getInstance().leaveChannel();
        activityHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AgoraHelper.getInstance().joinChannelWithRole(
                        DatingRoomActivity.this.roomInfo.getChannel_key(),
                        DatingRoomActivity.this.roomInfo.getChannel_name(),
                        DatingRoomActivity.this.presenter.getCurrentUser().getId(), delay);
                // After the rejoin, the host and any user holding a seat are set to broadcaster
                // again.
                if (DatingRoomActivity.this.presenter.getCurrentUser().getId() == DatingRoomActivity.this.presenter.getTargetId() || DatingRoomActivity.this.getMySeat() != null) {
                    AgoraHelper.getInstance().changeClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
                }
                // Passes !isLocked, the same mute value applyMicState passes for the current mic
                // state, so the mic keeps the state it had before the rejoin.
                AgoraHelper.getInstance().muteLocalAudio(!DatingRoomActivity.this.isLocked);
            }
        }, 1000L);
    }

    /**
     * Null or empty lists do nothing; each entry shows its heartbeat value as a bubble on its
     * user's seat.
     */
    private void updateLoveValues(List<LoveValueB> values) {
        if (AppUtils.isEmptyList(values)) {
            return;
        }
        for (LoveValueB value : values) {
            loveSeatParent.showSeatBubble(value.getUser_id(), value.getHeartbeat_value());
        }
    }

    /**
     * Shared teardown for onBackPressed and exitRoom3. giftDialog must already exist, which
     * initRoom ensures. The method releases the receiver, the timers, the singleton helpers, the
     * music listener and the seat dispatcher listener, and removes all handler work. The gift
     * thread is stopped by exitRoom3 and onDestroy, not here.
     */
    private void releaseResources() {
        giftDialog.resetSelection();
        activityRef = null;
        if (svgaView != null) {
            svgaView.stopAnimation();
        }
        presenter.onDestroy();
        RoomEventReceiver receiver = roomEventReceiver;
        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
            roomEventReceiver = null;
        }
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (activeRoomWidget != null) {
            activeRoomWidget.cancel();
            activeRoomWidget = null;
        }
        if (countdownTimers != null) {
            countdownTimers.clear();
        }
        countdownTimers = null;
        EmojiPager.getInstance().release();
        ThemeGridManager.getInstance().release();
        ThirdManager.getInstance().releaseManager(this);
        MusicPlayer.getInstance().removeListener(this);
        MobclickAgent.onEvent(this, "chatroom");
        LiveSeatDispatcher.getInstance().clearListener();
        // Removing everything also drops the self-reposting notice task and any pending rejoin.
        // exitRoom3 posts its delayed finish after this call, so that post survives.
        if (this.activityHandler != null) {
            this.activityHandler.removeCallbacksAndMessages(null);
        }
        if (this.kickedUsers != null) {
            this.kickedUsers.clear();
        }
        if (bounceAnchor != null) {
            if (bounceAnimator != null) {
                bounceAnimator.cancel();
            }
            bounceAnchor.clearAnimation();
        }
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
            bounceAnimator = null;
        }
        if (lightAnimatorSet != null) {
            lightAnimatorSet.cancel();
            lightAnimatorSet = null;
            glowAnimatorB = null;
            lightFadeIn = null;
        }
        if (this.continueCountdown != null) {
            this.continueCountdown.cancelTimer();
        }
    }

    /**
     * The first two steps set the icon and the client role: role 1 when open, role 2 when closed.
     * With fromUser false, only the local button and engine change. With fromUser true, the state is also stored
     * per room id and globally, and announced to the channel.
     */
    private void applyMicState(boolean open, boolean fromUser) {
        if (open) {
            micButton.setImageResource(R.drawable.icon_liveroom_mic_open);
            AgoraHelper.getInstance().changeClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
        } else {
            micButton.setImageResource(R.drawable.icon_liveroom_mic_close);
            AgoraHelper.getInstance().changeClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
        }
        micButton.setSelected(open);
        isLocked = !open;
        if (fromUser) {
            // Stored per room id so that showRoomInfo can restore this mic state when the user
            // comes back to the same room while seated. The global flag and the channel status
            // message follow.
            FRuntimeData.getInstance().getMapMic().put(roomInfo.getId(), open);
            FRuntimeData.getInstance().setMicState(open);
            sendMicrophoneStatus(open);
        }
        // This also runs for remote-driven calls with fromUser false, so seat changes applied from
        // channel messages set the engine's local mute as well as the icon.
        AgoraHelper.getInstance().muteLocalAudio(open);
    }

    /**
     * Each gift from the current user found while scanning is swapped with index 0, so the last
     * one found ends up first. Trace: [A, m1, B, m2] becomes [m1, A, B, m2] at i=1, then [m2, A,
     * B, m1] at i=3. The caller holds the queue lock.
     */
    private void moveSelfGiftToFront(LinkedList<GiftNotifyB> liveUserLinkedList) {
        for (int i = 0; i < liveUserLinkedList.size(); i++) {
            if (liveUserLinkedList.get(i).getSender_id() == presenter.getCurrentUser().getId()) {
                GiftNotifyB temp = liveUserLinkedList.get(0);
                liveUserLinkedList.set(0, liveUserLinkedList.get(i));
                liveUserLinkedList.set(i, temp);
            }
        }
    }

    /**
     * The icon and the button's enabled flag both follow the argument, so a muted user's chat
     * button stops taking taps.
     */
    private void setChatEnabled(boolean enabled) {
        if (enabled) {
            chatButton.setImageResource(R.drawable.icon_chatroom_chat);
        } else {
            chatButton.setImageResource(R.drawable.icon_chatroom_chat_false);
        }
        chatButton.setEnabled(enabled);
    }

    private synchronized void updateSeatViews(int seatNo, int seatType, ImageView seatIcon, LiveSeatB currentV, ImageView[] seats1, int[] seat4) {
    }

    /**
     * With cached room types the dialog shows at once. Otherwise the types are fetched, and this
     * method runs again and takes the cached branch.
     */
    private void showRoomNameDialog() {
        DialogManager.getInstance().setPlainInput(true);
        if (FRuntimeData.getInstance().getRoomsTypeP() != null && FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags().size() > 0) {
            DialogManager.getInstance().showRoomTypeDialog(DatingRoomActivity.this, FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags(),
                    roomTagIds, "修改房间名或标签", "确定", roomInfo.getName(),
                    new DialogManager.RoomTypeListener() {
                        @Override
                        public void onRoomTypeSelected(List<String> strings) {
                            // The callback needs at least two strings. The whole list goes to the
                            // presenter, and the second entry becomes the preselected tag the next
                            // time the dialog opens.
                            if (strings != null && strings.size() > 1) {
                                presenter.modifyRoomNoticeList(strings);
                                roomTagIds = new String[]{strings.get(1)};
                            }
                        }
                    });
        } else {
            // With no cached tags, the room types are fetched. They are cached and the dialog is
            // retried only when the result holds tags; a null result or no tags shows nothing.
            presenter.loadRoomTypes(new DataCallback<RoomsTypeP>() {
                @Override
                public void dataCallback(RoomsTypeP object) {
                    if (object != null) {
                        FRuntimeData.getInstance().setRoomsTypeP(object);
                        if (object.getRoom_tags() != null && object.getRoom_tags().size() > 0) {
                            showRoomNameDialog();
                        }
                    }
                }
            });
        }
    }

    /**
     * Announces the current user's mic state to the channel as a JSON message with action
     * microphoneStatus.
     */
    private void sendMicrophoneStatus(boolean open) {
        AgroaMsg msg = new AgroaMsg();
        msg.action = "microphoneStatus";
        msg.user_id = presenter.getCurrentUser().getId();
        msg.microphone = open;
        AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(msg));
    }

    /**
     * The same flag is written to the user object, the engine's remote-audio mute and the global
     * store; bindRoomInfo and setPkScore read the store to restore it.
     */
    private void setSpeakerState(boolean open) {
        if (open) {
            speakerButton.setImageResource(R.drawable.icon_liveroom_speaker_open);
        } else {
            speakerButton.setImageResource(R.drawable.icon_liveroom_speaker_close);
        }
        speakerEnabled = !open;
        presenter.getCurrentUser().setSpeaker(open);
        AgoraHelper.getInstance().muteAllRemoteAudio(open);
        FRuntimeData.getInstance().setSpeakerState(open);
    }

    /**
     * Only the seat whose user matches currentV is marked selected and set as gift receiver. All
     * other seats are deselected, so the dialog opens on that one receiver.
     */
    private void showGiftDialog(int type, int index, LiveSeatB currentV) {
        HashMap<String, String> map = new HashMap<>();
        map.put("src", "房间");
        List<LiveSeatB> res = getGiftSenders();
        for (int i = 0; i < res.size(); i++) {
            if (currentV.getUser_id() == res.get(i).getUser_id()) {
                res.get(i).setSelect(true);
                res.get(i).setReceive_gift_uid(currentV.getUser_id());
            } else {
                res.get(i).setSelect(false);
            }
        }
        this.giftDialog.show(getSupportFragmentManager(), "giftdialog");
        this.giftDialog.setSeats(res);
    }

    /**
     * Acts only while music is playing or paused, hiding the music bar before stopping playback.
     */
    private void stopMusicPlayback() {
        if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
            FrameLayout musicLayout = this.musicView;
            if (musicLayout != null) {
                musicLayout.setVisibility(View.GONE);
            }
            MusicPlayer.getInstance().stop();
        }
    }

    /**
     * Null seats are ignored. The store opens for a result; on success, onActivityResult sends the
     * returned gift to the channel as a GIFT message with seat positions.
     */
    private void openGiftStore(LiveSeatB seat) {
        if (seat == null) {
            return;
        }
        UserForm form = new UserForm();
        form.user_id = seat.getUser_id();
        form.src = "room";
        goToForResult(GiftStoreActivity.class, form, REQUEST_GIFT_STORE);
    }

    /**
     * Sends the role change as an intent through the app controller. The LEAVEROOM branch uses it
     * with the leave-room state when the current user leaves.
     */
    private void sendRoleChange(int role) {
        Intent intent = new Intent("action.user.role.change");
        UserRoleForm roleForm = new UserRoleForm();
        roleForm.setRolestate(role);
        presenter.getAppController().startIntent(intent, roleForm);
    }

    private View giftBannerView;//礼物动画顶层容器
    private TextView titleView;//礼物标题
    private TextView countText;//礼物数量数量(连击)
    private View queueLayout;
    private ParticleSeatController chatPanelView;

    private View hintPanel;
    private View backgroundView;
    private ImageView ivLove;
    private TextView editRoomText;
    private ImageView followedIcon;
    private TextView followText;
    private TextView roomNameText; //房间标题
    private ImageView gameLaunchedIcon; //游戏活动Banner

    private DatingQueueDialog inviteDialog;
    /**
     * Local store for the svg_anim_status flag, which defaults to true. showSvgaGift returns early
     * when the flag is false, and both menus flip it.
     */
    private MMKV kvStore; //kv存储，本地局部标识

    /**
     * Dating and queue controller. It joins and leaves the queue, loads the rank list and receives
     * seat actions from LoveSeatParent.
     */
    private DatingPresenter queueController;
    private RoomObserver roomObserver;

    /**
     * Online count shown on btnMenu. It rises on ENTER_ROOM and on new ids in setRoomLevel, and it
     * is reset from a chat message's onlineNum. Leaves lower it only while it is above 1, so
     * leaves never take it below 1.
     */
    private int userCount = 0;

    private LottieAnimationView lottieView;
    private String gameUrl;
    /**
     * Alias of activityHandler and handler, set in initRoom.
     */
    private ActivityHandler uiHandler;

    /**
     * Closes whatever room is showing, from outside the activity. It does nothing when no room is
     * registered or the activity was collected.
     */
    public static void exitActiveRoom() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().exitRoom3(false);
            activityRef = null;
        }
    }

    /**
     * Handles a game start or end notice. A non-empty client_url is kept as gameUrl whatever the
     * type. The icon shows only for type start with a URL and is hidden otherwise; without an
     * image URL it keeps its previous image.
     */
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

    /**
     * Copies seatList into roomInfo before publishing it globally; a null roomInfo is still
     * stored. hideLoading calls this before opening PK creation.
     */
    private void saveRoomInfo() {
        if (roomInfo != null) {
            roomInfo.setRoom_seats(seatList);
        }
        FRuntimeData.getInstance().setLiveRoomInfoP(roomInfo);
    }

    private List<LiveSeatB> getGiftSenders() {
        return loveSeatParent.getGiftSenderList();
    }

    /**
     * Shared popup set-up: the window is focusable and has a transparent background drawable with
     * outside touch enabled, so taps outside the window dismiss it.
     */
    private void setupPopupWindow(PopupWindow window) {
        window.setFocusable(true);
        window.setTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setOutsideTouchable(true);
        window.setAnimationStyle(R.style.animation_camera_pop_menu);
    }

    //查找用户位置：未找到返回 10，房主返回 8
    private int findSeatIndex(int userId) {
        // A user id of 0 never matches a seat, even an empty seat whose user id is 0.
        // onActivityResult sends these results as gift send and receive positions.
        int seatIndex = 10;
        for (int i = 0; i < seatList.size(); i++) {
            if ((userId != 0) && (seatList.get(i).getUser_id() == userId)) {
                seatIndex = i;
                break;
            }
        }
        // The host check runs after the scan and takes precedence: a host found at index 2 still
        // yields 8.
        if (userId == presenter.getTargetId()) {
            seatIndex = 8;
        }
        return seatIndex;
    }

    /**
     * Null while the current user holds no seat; joinChannel, seat updates and the invite dialog
     * branch on that.
     */
    private LiveSeatB getMySeat() {
        return loveSeatParent.getMySeat();
    }

    /**
     * Builds a type-2 chat entry carrying the result, preferring the medal list over the single
     * medal URL, and stamps the result on the source seat too. The entry goes to
     * AgChannelMsgManager's topic list, which bindRoomInfo replays on re-entry, and to the
     * adapter.
     */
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

    /**
     * Reads loveSeatParent.isInDating. showHostMenu uses it for the all-seat lock label and also
     * as the argument to setAllSeatLock.
     */
    private boolean isOnSeat() {
        return loveSeatParent.isInDating();
    }

    /**
     * Slides the gift banner in from -500 px over 1.8 s or, if it is already visible, out to -500
     * and back. The text is rebuilt only when both nicknames are non-empty; otherwise the previous
     * text and count stay.
     */
    private void showGiftBanner(GiftNotifyB giftNotify) {
        if (giftBannerView.getVisibility() == View.VISIBLE) {
            float translationX = giftBannerView.getTranslationX();
            if (bounceAnimator == null) {
                bounceAnimator = ObjectAnimator.ofFloat(giftBannerView, "translationX", translationX, -500, translationX);
            }
        } else {
            float translationX = giftBannerView.getTranslationX();
            if (bounceAnimator == null) {
                bounceAnimator = ObjectAnimator.ofFloat(giftBannerView, "translationX", -500, translationX);
            }
        }
        bounceAnimator.setDuration(1800);
        bounceAnimator.start();
        giftBannerView.setVisibility(View.VISIBLE);
        giftBannerView.setOnClickListener(this);
        StringBuffer content = new StringBuffer();
        String senderNickname = giftNotify.getSender_nickname();
        String userNickname = giftNotify.getUser_nickname();
        if (!TextUtils.isEmpty(senderNickname) && !TextUtils.isEmpty(userNickname)) {
            String sender_nickname;
            String user_nickname;
            // Nicknames longer than four characters are cut to four characters plus two dots:
            // abcdefg becomes abcd..
            if (senderNickname.length() > 4) {
                sender_nickname = senderNickname.substring(0, 4) + "..";
            } else {
                sender_nickname = senderNickname;
            }
            if (userNickname.length() > 4) {
                user_nickname = userNickname.substring(0, 4) + "..";
            } else {
                user_nickname = userNickname;
            }
            content.append("<font color='#FFEB38'>").append(sender_nickname).append("</font>")//
                    .append("").append("<font color='#FFEB38'>").append(user_nickname).append("</font>")//
                    .append(giftNotify.getName());
            titleView.setText(Html.fromHtml(content.toString()));
            // The count view appears only for quantities above one.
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
        // MMKV is initialised before defaultMMKV is read. initView runs before the handler, the
        // gift dialog and the particle controller because it creates the presenter they use.
        MMKV.initialize(getApplicationContext());
        kvStore = MMKV.defaultMMKV();
        initView();
        roomEventReceiver = new RoomEventReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        // Registered intents other than the five that RoomEventReceiver handles by name fall into
        // its switch on the form's own action. These include websocket_normal and the rank, light
        // and heart notices.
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
        broadcastManager.registerReceiver(roomEventReceiver, filter);
        audioManager2 = (AudioManager) getSystemService("audio");
        MobclickAgent.onEvent(this, "chatroom");
        // One handler serves as activityHandler, uiHandler and handler, so removing its callbacks
        // in releaseResources clears work queued under any of the three names.
        activityHandler = uiHandler = new ActivityHandler(this);
        handler = uiHandler;
        // The message is queued rather than handled now, so the adapter set-up and the room-info
        // request happen after onCreateContent returns.
        uiHandler.obtainMessage(450).sendToTarget();
        // Both of these need the presenter that initView just created.
        giftDialog = GiftDialog2.getInstance(this, presenter);
        chatPanelView = new ParticleSeatController(this, presenter);
    }

    /**
     * A gift count picked from the count list is shown in the gift dialog.
     */
    @Override
    public void showGiftNum(GiftNumInfo giftNumInfo) {
        if (giftDialog != null) {
            giftDialog.showGiftNum(giftNumInfo);
        }
    }

    /**
     * Binds the track to the music bar and mirrors the player's playing state on its play button.
     */
    private void playMusic(Music music) {
        musicView.setMusic(music);
        musicView.setPlaySelected(MusicPlayer.getInstance().isPlaying());
    }

    /**
     * The dialog cannot be cancelled. Its only button leaves the channel and exits the room, and
     * the dialog is not shown while the activity is finishing.
     */
    private void showDisconnectDialog() {
        Dialog d = new AlertDialog.Builder(this).setMessage("网络长时间未连接，已断开连接")
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AgoraHelper.getInstance().leaveChannel();
                        exitRoom3(false);
                    }
                }).setCancelable(false).create();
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

    /**
     * Expects a non-null result. Later calls re-find the banner view and build a new BannerWidget
     * for it. A null or empty activity list hides the banner.
     */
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

    /**
     * resultType indexes the sequence_game_result_des string array, so it must be within that
     * array's bounds. The entry is chat type 6 and, like sendGameResultMsg, goes to the shared
     * topic list and to the adapter.
     */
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

    /**
     * Fills the header and the chat from the room info. System tips are added first. If the shared
     * message cache belongs to this room, replaceMessages then swaps in the cached list, so on
     * re-entry the tips give way to the earlier chat.
     */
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

        // The manager still holds the previous room id here, because the id is only updated below.
        // exitRoom3 resets it to 0, so after a full exit nothing is replayed.
        if (AgChannelMsgManager.getInstance().getTopicMsgList() != null && AgChannelMsgManager.getInstance().getRoomId() == this.presenter.getRoomId()) {
            seatAdapter.replaceMessages(AgChannelMsgManager.getInstance().getTopicMsgList());
            // Replays the newest cached gift as the banner, so re-entry shows the last gift.
            int lastIndex = AgChannelMsgManager.getInstance().getmGiftList().size();
            if (lastIndex > 0) {
                showGiftBanner(AgChannelMsgManager.getInstance().getmGiftList().get(lastIndex - 1));
            }
        }
        AgChannelMsgManager.getInstance().setRoomId(this.presenter.getRoomId());
        roomNameText.setText(roomInfo.getName());
        btnMenu.setText("" + roomInfo.getUser_num());
        userCount = roomInfo.getUser_num();
        hostNameText.setText(roomInfo.getNickname());
        // For the host, the follow view is hidden and an empty topic leaves the old text. Guests
        // always get the topic text.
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
        // The lock state seeds the menus' choice between the lock and unlock buttons.
        micPanelVisible = roomInfo.isLock();
        if (roomInfo.isLock()) {
            roomNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_liveroom_lock, 0);
        }
        // The host avatar is shown only when the host is online (status 1) and has a URL;
        // otherwise the away icon appears.
        if (roomInfo.getOnline_status() == 1 && !TextUtils.isEmpty(roomInfo.getAvatar_small_url()) && this.avatarView != null) {
            imageLoader.displayImage(roomInfo.getAvatar_small_url(), this.avatarView, R.drawable.img_load_default);
        } else {
            avatarView.setImageResource(R.drawable.icon_host_leave_room);
        }
        // Restores the stored speaker state; see the speakerEnabled field for why the value flips.
        speakerEnabled = FRuntimeData.getInstance().isSpeakerState();
        setSpeakerState(speakerEnabled);

        // The owner sees the edit entry instead of follow; a guest who already follows sees the
        // followed icon.
        if (presenter.getTargetId() == presenter.getCurrentUser().getId()) {
            announceText.setVisibility(View.GONE);
            editRoomText.setVisibility(View.VISIBLE);
        } else if (roomInfo.isIs_follow()) {
            announceText.setVisibility(View.GONE);
            followedIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Notices with empty content are skipped. The ViewStub is inflated on the first notice and the
     * NoticeMarquee is kept, because a stub can be inflated only once.
     */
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

    /**
     * Binds the controller before the seats, so the seat views can reach roomInfo and the
     * presenter.
     */
    private void updateSeats(List<LiveSeatB> currentSeats) {
        // currentSeats，此处视为最新座位
        loveSeatParent.bindController(roomInfo, this.presenter);
        loveSeatParent.bindSeats(currentSeats);

    }

    /**
     * Called from the gift thread for entry cars and from showGift on the UI thread. Gifts tagged
     * with another positive room id are ignored, and so are all gifts while effects are switched
     * off.
     */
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

        // For all-seat gifts, the receiver avatar key carries GiftManager.ALLSEAT and the receiver
        // name is blank.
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
        if (RoomThemes.findTheme(themeName) != null) {
            RoomTheme theme = RoomThemes.findTheme(themeName);
            lottieView.setAnimation(theme.getJsonPath());
            lottieView.setImageAssetsFolder(theme.getImagePath());
            lottieView.playAnimation();
            lottieView.setVisibility(View.VISIBLE);
        } else {
            lottieView.cancelAnimation();
            lottieView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(backgroundUrl) && !isFinishing() && !isDestroyed()) {
                // Loading through the application context ties the request to the application
                // rather than to this activity. The finishing and destroyed checks keep the load
                // from starting for a closing screen.
                com.bumptech.glide.Glide.with(getApplication()).asDrawable().load(backgroundUrl).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        DatingRoomActivity.this.backgroundView.setBackground(resource);
                    }
                });
            } else {
                backgroundView.setBackgroundResource(R.drawable.bg_liveroom);
            }
        }
    }

    /**
     * The popup is built on the first call with the share details of that moment. showSharePop is
     * called only on later calls, when the popup already exists.
     */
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
    private TextView queueCountView;

    private LiveSeatB selectedSeat;//选中座位
    private PopupWindow hostPopup, guestPopup, anchorPopup;//不同模式下的弹窗
    private View contentView, bannerPanel, anchorPopupView;

    private RoomRankDialog adminDialog;

    private RoomChatInputDialog inputFragment;
    private LoveResultDialog bottomSheet;


    /**
     * Menu for the current user's own seat. The leave button calls openSeat for the selected seat
     * with user 0, and the info button opens the user detail screen.
     */
    private void showAnchorSelfPopup() {
        anchorPopupView = View.inflate(this, R.layout.pop_liveroom_anchorself, null);
        anchorPopup = new PopupWindow(anchorPopupView, -1, -2);
        Button goChat = (Button) anchorPopupView.findViewById(R.id.btn_seat_leave);
        Button goHome = (Button) anchorPopupView.findViewById(R.id.btn_checkuser_info);
        Button cancel = (Button) anchorPopupView.findViewById(R.id.btn_cancle);
        anchorPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        anchorPopup.setOutsideTouchable(true);
        //设置弹窗监听事件



        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                anchorPopup.dismiss();
            }
        });


        goChat.setOnClickListener(new OnClickListener() { //下麦
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "下麦");
                MobclickAgent.onEvent(DatingRoomActivity.this, "10011", map);
                presenter.openSeat(selectedSeat.getId(), 0);
                anchorPopup.dismiss();
            }
        });


        goHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "房间");
                MobclickAgent.onEvent(DatingRoomActivity.this, "10013", map);
                UserForm f = new UserForm();
                f.room_src = 1;
                com.app.controller.ControllerFacade.getAccountController().openUserDetail(f);
                anchorPopup.dismiss();
            }
        });

        anchorPopup.showAtLocation(anchorPopupView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shown when a seat update puts the current user on a seat by the host. Refusing refreshes the
     * seat the user already holds, if any. Accepting unlocks the offered seat, stores a closed mic
     * and enables the mic and gift buttons.
     */
    private void showInviteToSeatDialog(final LiveSeatB seat) {
        DialogManager.getInstance().showCommonDialog(this, "温馨提示", "主播邀请你上麦", "拒绝", "开始聊天", new DialogManager.DialogActionListener() {


            @Override
            public void cancleListener() {
                if (getMySeat() != null) {
                    LiveSeatB mySeat = getMySeat();

                    presenter.refreshSeat(mySeat.getId());
                }

            }

            @Override
            public void sureListener() {
                presenter.unlockSeat(seat.getId());
                AgoraHelper.getInstance().changeClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
                applyMicState(false,true);
                micButton.setEnabled(true);
                giftButton.setEnabled(true);
            }

            @Override
            public void customListener(Object data) {

            }
        });
    }


    //主播给用户点击的pop
    private void showHostMenu(boolean isMuted, int selfpostion, boolean isSuper) {
        if (selectedSeat == null) {
            return;
        }

        bannerPanel = View.inflate(this, R.layout.pop_liveroom_host, null);
        hostPopup = new PopupWindow(bannerPanel, -1, -2);
        setupPopupWindow(hostPopup);
        final Button chatMsg = (Button) bannerPanel.findViewById(R.id.btn_send_gift);
        Button userinfo = (Button) bannerPanel.findViewById(R.id.btn_checkuser_info);
        Button mute = (Button) bannerPanel.findViewById(R.id.btn_seat_mute);
        Button unMute = (Button) bannerPanel.findViewById(R.id.btn_seat_unmute);
        Button kick = (Button) bannerPanel.findViewById(R.id.btn_seat_setuser_leave);
        Button kickRoom = (Button) bannerPanel.findViewById(R.id.btn_seat_setuser_leaveroom);
        Button closeSeat = (Button) bannerPanel.findViewById(R.id.btn_seat_close);
        Button openSeat = (Button) bannerPanel.findViewById(R.id.btn_seat_open);
        Button cancel = (Button) bannerPanel.findViewById(R.id.btn_cancle);//取消
        Button setupUp = (Button) bannerPanel.findViewById(R.id.btn_setuserup);//上麦 抱用户
        Button muteChat = (Button) bannerPanel.findViewById(R.id.btn_seat_mutemsg);
        Button unmuteChat = (Button) bannerPanel.findViewById(R.id.btn_seat_unmutemsg); //取消禁言
        Button setup = (Button) bannerPanel.findViewById(R.id.btn_setup);//上麦
        Button goVoiceChat = (Button) bannerPanel.findViewById(R.id.btn_music_permissions);
        Button attation = (Button) bannerPanel.findViewById(R.id.btn_follow_user);//添加关注
        Button goTheHost = (Button) bannerPanel.findViewById(R.id.btn_seat_all_control);//封麦
        goTheHost.setVisibility(View.GONE);
        // The all-seat control is offered only to the room owner, whose id comes from roomInfo.
        if (presenter.getCurrentUser().getId()==this.roomInfo.getUser_id()){
            goTheHost.setVisibility(View.VISIBLE);
        }
        mute.setVisibility(View.GONE); //去掉禁麦功能

        //为封麦按钮赋值
        if (isOnSeat()) {
            goTheHost.setText("封闭全麦");
        } else {
            goTheHost.setText("解封全麦");
        }

        // Passes the same isOnSeat value that chose the button label.
        goTheHost.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setAllSeatLock(isOnSeat());
                hostPopup.dismiss();
            }
        });

        if (selectedSeat.getUser_id() == 0) {
            attation.setVisibility(View.GONE); //隐藏关注按钮
        }


        // An existing seat with no user gets the take-seat button, which calls removeSeatUser for
        // that seat id.
        if (selectedSeat.getId() > 0 && selectedSeat.getUser_id() <= 0) {
            setup.setVisibility(View.VISIBLE);
            setup.setOnClickListener((View v)->{
                removeSeatUser(v);

            });
        }

        if (selectedSeat.getUser_id() == presenter.getTargetId()) { //排除主播自己
            unmuteChat.setVisibility(View.GONE);
            muteChat.setVisibility(View.GONE);
            setupUp.setVisibility(View.GONE);
            openSeat.setVisibility(View.GONE);
            closeSeat.setVisibility(View.GONE);
            kickRoom.setVisibility(View.GONE);
            kick.setVisibility(View.GONE);
            unMute.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
        }


        // A user shown in the card but not seated gets seat id 0, so the rules below treat that
        // user as off-seat.
        if (!loveSeatParent.isOnSeat(selectedSeat.getUser_id()) && selectedSeat.getUser_id() > 0) { //把不在麦上的用户重新归为空麦
            selectedSeat.setId(0);
        }


        // With isMuted false both chat buttons are hidden. With true, ids in mutedUserIds get
        // unmute and other users get mute.
        if (!isMuted) {
            muteChat.setVisibility(View.GONE);
            unmuteChat.setVisibility(View.GONE);
        } else if (mutedUserIds.contains(selectedSeat.getUser_id())) {
            muteChat.setVisibility(View.GONE);
        } else {
            unmuteChat.setVisibility(View.GONE);
        }


        // Three cases: a seat id of 0 or less means the user is off-seat, status 0 means a closed
        // seat, and anything else is an open seat with or without a user.
        if (selectedSeat.getId() <= 0) { //用户没在麦上
            mute.setVisibility(View.GONE);
            unMute.setVisibility(View.GONE);
            closeSeat.setVisibility(View.GONE);
            openSeat.setVisibility(View.GONE);
            kick.setVisibility(View.GONE);
            setup.setVisibility(View.GONE);
        } else if (selectedSeat.getStatus() == 0) { //如果座次是闭麦
            chatMsg.setVisibility(View.GONE);
            userinfo.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            unMute.setVisibility(View.GONE);
            kick.setVisibility(View.GONE);
            kickRoom.setVisibility(View.GONE);
            closeSeat.setVisibility(View.GONE);
        } else {
            //用户在麦上
            if (selectedSeat.getUser_id() > 0) { //有同学在麦上
                unMute.setVisibility(View.GONE);
                openSeat.setVisibility(View.GONE);
                setupUp.setVisibility(View.GONE);
            } else { //麦上无同学
                unMute.setVisibility(View.GONE);
                chatMsg.setVisibility(View.GONE);
                userinfo.setVisibility(View.GONE);
                kick.setVisibility(View.GONE);
                kickRoom.setVisibility(View.GONE);
                openSeat.setVisibility(View.GONE);

            }
        }

        //禁言 取消禁言
        muteChat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The mute goes to the server first, then to the channel as MUTEMSG, whose
                // receivers disable chat only when the seat's user is themselves. The id is
                // recorded once and the chat list is redrawn.
                presenter.cancelSeatOrder(selectedSeat.getUser_id());
                hostPopup.dismiss();
                AgroaMsg msg = new AgroaMsg();
                msg.action = AgroaMsg.ActionType.MUTEMSG.getVelue();
                msg.seatInfo = selectedSeat;
                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(msg));
                selectedSeat.setUser_chat(true);
                if (!mutedUserIds.contains(selectedSeat.getUser_id())) {
                    mutedUserIds.add(selectedSeat.getUser_id());
                }
                seatAdapter.notifyDataSetChanged();

            }
        });


        //取消禁聊
        unmuteChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消禁言
                presenter.allowUserChat(selectedSeat.getUser_id());
                hostPopup.dismiss();
                AgroaMsg msg = new AgroaMsg();
                msg.action = AgroaMsg.ActionType.ALLOWMSG.getVelue();
                msg.seatInfo = selectedSeat;
                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(msg));
                selectedSeat.setUser_chat(false);
                // Removes the first matching id and returns; the add side never stores duplicates,
                // so one removal is enough.
                if (mutedUserIds.contains(selectedSeat.getUser_id())) {
                    for (int i = 0; i < mutedUserIds.size(); i++) {
                        if (mutedUserIds.get(i) == selectedSeat.getUser_id()) {
                            mutedUserIds.remove(i);
                            return;
                        }
                    }
                }
            }
        });


        setupUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {  //上麦 抱用户
                // On an empty seat this opens the user list to pick someone for the seat. On an
                // occupied seat it shows a toast. With no seat it grants music permission to the
                // user.
                if (selectedSeat.getId() > 0 && selectedSeat.getUser_id() <= 0) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("src", "抱用户上麦");
                    MobclickAgent.onEvent(DatingRoomActivity.this, "10011", map);
                    UserForm f = new UserForm();
                    f.room_src = 1;
                    f.user_id = presenter.getCurrentUser().getId();
                    f.room_id = presenter.getRoomId();
                    f.channel_name = presenter.getChannelName();
                    f.seat_id = selectedSeat.getId();
                    goTo(RoomUserListActivity.class, f);
                } else if (selectedSeat.getId() > 0) {
                    showToast("当前用户已经在麦位上");
                } else {
                    presenter.updateMusicPower(selectedSeat.getUser_id(), true);
                }
                hostPopup.dismiss();
            }
        });


        mute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "禁麦");
                MobclickAgent.onEvent(DatingRoomActivity.this, "10011", map);
                Toast.makeText(DatingRoomActivity.this, "禁麦", Toast.LENGTH_LONG).show();
                presenter.refreshSeatNo(selectedSeat.getId());
                hostPopup.dismiss();
            }
        });

        unMute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "解除禁麦");
                MobclickAgent.onEvent(DatingRoomActivity.this, "10011", map);
                presenter.loadSeatInfo(selectedSeat.getId());
                Toast.makeText(DatingRoomActivity.this, "解除禁麦", Toast.LENGTH_LONG).show();
                hostPopup.dismiss();
            }
        });


        kick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openSeat(selectedSeat.getId(), selectedSeat.getUser_id());

                // A non-empty seat code is cleared, and the timer stored for that seat id is
                // cancelled and removed.
                if (!TextUtils.isEmpty(selectedSeat.getCode())) {
                    selectedSeat.setCode("");
                    if (countdownTimers != null && countdownTimers.size() > 0 && countdownTimers.get(selectedSeat.getId()) != null) {
                        countdownTimers.get(selectedSeat.getId()).cancel();
                        countdownTimers.remove(selectedSeat.getId());
                    }
                }

                hostPopup.dismiss();
            }
        });


        kickRoom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {  //踢出房间
                // Admins may not kick managers. While scanning, the loop removes null entries and
                // entries for which isAdminExpired returns false, and i-- keeps the index on the
                // next entry. A match with the target shows a toast and stops the kick.
                if (isSuper && null != presenter.getManagerList()) {
                    RManagerB managerB;
                    for (int i = 0; i < presenter.getManagerList().size(); i++) {
                        managerB = presenter.getManagerList().get(i);
                        if (managerB == null) {
                            presenter.getManagerList().remove(i);
                            i--;
                            Logger.warnTag("XX", "管理员不能踢管理员:managerB==null");
                        } else {
                            Logger.infoTag("XX", "判断管理员是否过期:" + managerB.getDeadline() + "," + System.currentTimeMillis() / 1000);
                            if (!presenter.isAdminExpired(managerB.getDeadline())) { //已经过期
                                presenter.getManagerList().remove(i);
                                i--;

                                Logger.debugTag("XX", "干掉过期管理员:" + managerB.getUser_id() + "," + managerB.getNickname());
                            } else {
                                //被踢的用户是管理员时不允许操作
                                if (selectedSeat.getUser_id() == managerB.getUser_id()) {
                                    showToast("您没有此权限,不能这样操作!");
                                    hostPopup.dismiss();
                                    return;
                                }
                            }
                        }
                    }
                }
                DialogManager.getInstance().showCommonDialog(DatingRoomActivity.this, "温馨提示", "是否将" + selectedSeat.getNickname() + "踢出房间", "取消", "确定", new DialogManager.DialogActionListener() {
                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void sureListener() {
                        // setRoomMode receives the user id and asks the presenter to kick that
                        // user.
                        setRoomMode(selectedSeat.getUser_id());
                    }

                    @Override
                    public void customListener(Object data) {

                    }
                });

                hostPopup.dismiss();
            }
        });

        closeSeat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "封闭麦位");
                MobclickAgent.onEvent(DatingRoomActivity.this, "10011", map);
                presenter.loadSeatUpdate(selectedSeat.getId());
                hostPopup.dismiss();
            }
        });


        openSeat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "解封此麦位");
                MobclickAgent.onEvent(DatingRoomActivity.this, "10011", map);
                presenter.requestRoomSeat(selectedSeat.getId());
                hostPopup.dismiss();

            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hostPopup.dismiss();
            }
        });


        hostPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);


    }

    private void showInputFragment() {
        if (inputFragment == null) {
            inputFragment = new RoomChatInputDialog();
            inputFragment.setSendListener(this);
        }
        // These three checks keep the fragment from being shown twice, which would throw because a
        // fragment can be added only once.
        if (!inputFragment.isAdded() && !inputFragment.isVisible() && !inputFragment.isRemoving()) {
            if (!isFinishing())
                inputFragment.show(getSupportFragmentManager(), "inputfragment");
        }

    }

    private TextView btnMenu;
    private int roomType;
    private TextView carInfoText;
    private View anchorView;
    private View exitMenuView;
    private View headerView;
    private PopupWindow infoPopup;

    private boolean isManager;

    private Thread refreshThread;
    private Runnable delayedTask;

    /**
     * Owner's more menu, opened from showMenuItem. Its lock buttons follow micPanelVisible, the
     * effects button flips svg_anim_status, and the topic button asks the presenter for the
     * opposite of chatEnabled.
     */
    private void showHostMenu() {
        anchorView = View.inflate(this, R.layout.pop_liveroom_host_exit, null);
        guestPopup = new PopupWindow(anchorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setupPopupWindow(guestPopup);
        Button btnModifyRoomName = anchorView.findViewById(R.id.btn_modify_roomname);
        Button btnPauseSendMsg = anchorView.findViewById(R.id.btn_lock_room);
        Button btnStartSendMsg = anchorView.findViewById(R.id.btn_unlock_room);
        Button btnCancle = anchorView.findViewById(R.id.btn_cancle);
        Button btnSwitchTopic = anchorView.findViewById(R.id.btn_switch_toptic);
        btnSwitchTopic.setText(getString(chatEnabled ? R.string.txt_liveroom_closetopic : R.string.txt_liveroom_opentopic));
        Button btnExitRoom = anchorView.findViewById(R.id.btn_exit_room);
        Button bt_switch_room_type = anchorView.findViewById(R.id.btn_switch_room_type);
        bt_switch_room_type.setVisibility(View.GONE);
        bt_switch_room_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.updateRoomTheme(roomType == 0 ? 1 : 0);
                guestPopup.dismiss();
            }
        });

        Button btnChangeSvgStatus = anchorView.findViewById(R.id.btn_change_svg_status);
        boolean status = kvStore.getBoolean("svg_anim_status", true);
        btnChangeSvgStatus.setVisibility(View.VISIBLE);
        if (status) {
            btnChangeSvgStatus.setText("关闭特效");
        } else {
            btnChangeSvgStatus.setText("开启特效");
        }
        btnChangeSvgStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (kvStore.getBoolean("svg_anim_status", true)) {
                    kvStore.putBoolean("svg_anim_status", false);
                    btnChangeSvgStatus.setText("开启特效");
                } else {
                    kvStore.putBoolean("svg_anim_status", true);
                    btnChangeSvgStatus.setText("关闭特效");
                }
                guestPopup.dismiss();

            }
        });

        if (micPanelVisible) {
            btnPauseSendMsg.setVisibility(View.GONE);
            btnStartSendMsg.setVisibility(View.VISIBLE);
        } else {
            btnPauseSendMsg.setVisibility(View.VISIBLE);
            btnStartSendMsg.setVisibility(View.GONE);
        }

        btnSwitchTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setRoomMicLock(!chatEnabled);
                guestPopup.dismiss();
            }
        });
        btnModifyRoomName.setOnClickListener(this::onEditRoomClick);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guestPopup.dismiss();
            }
        });
        btnExitRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guestPopup.dismiss();
                DialogManager.getInstance().showCommonDialog(DatingRoomActivity.this, "温馨提示", "退出房间将从房间列表里消失,\n请问确定退出吗?", "取消", "退出", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        guestPopup.dismiss();
                        exitRoom3(false);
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
        btnPauseSendMsg.setOnClickListener(this::showLockDialog);
        btnStartSendMsg.setOnClickListener(this::showUnlockDialog3);

        guestPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    private void joinRtmChannel(LiveRoomInfoP roomInfo) {
        if (roomInfo == null) return;
        // The RTM user id is the numeric user id as a string; a null room does nothing.
        RtmChatManager.getInstance().joinChannelAfterLogin(roomInfo.getAgora_rtm_token(), "" + presenter.getCurrentUser().getId(), roomInfo.getChannel_name());
    }

    /**
     * Menu for another user's seat. type 10 sends the gift button to the gift store; any other
     * value opens the gift dialog on the selected seat.
     */
    private void showUserMenu(final int type) {
        if (selectedSeat == null)
            return;
        headerView = View.inflate(this, R.layout.pop_liveroom_normal_user, null);
        infoPopup = new PopupWindow(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setupPopupWindow(infoPopup);
        Button btnGift = headerView.findViewById(R.id.btn_send_gift);
        Button btnInfo = headerView.findViewById(R.id.btn_checkuser_info);
        Button btnCancle = headerView.findViewById(R.id.btn_cancle);
        Button btnFollow = headerView.findViewById(R.id.btn_follow_user);

        if (selectedSeat.getUser_id() == 0) {
            btnFollow.setVisibility(View.GONE);
        }

        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 10) {
                    openGiftStore(selectedSeat);
                } else {
                    showGiftDialog(findSeatIndex(presenter.getCurrentUser().getId()), type, selectedSeat);
                }
                infoPopup.dismiss();
            }
        });
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> maps = new HashMap<String, String>();
                maps.put("src", "房间");
                MobclickAgent.onEvent(DatingRoomActivity.this, "10013", maps);

                UserForm userForm = new UserForm();
                if (selectedSeat == null) {
                    return;
                }
                userForm.user_id = selectedSeat.getUser_id();
                userForm.room_src = 1;
                userForm.room_id = presenter.getRoomId();
                ControllerFacade.getAccountController().openUserDetail(userForm);
                // selectedSeat is cleared after the profile opens, so later menu actions need a
                // new selection.
                selectedSeat = null;
                infoPopup.dismiss();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoPopup.dismiss();
            }
        });
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.checkRoomStatus(selectedSeat.getUser_id());
                infoPopup.dismiss();
            }
        });
        infoPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Called from the gift thread, so the work is posted to the UI thread. SVGA gifts play only
     * when AppUtils.initPreferences returns true, and they set isManager, which pauses the gift
     * thread until the effect ends. Other gifts fly from sender to receiver when they belong to
     * this room.
     */
    private void showGift(final GiftNotifyB gift) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (gift.getRender_type() != null && gift.getRender_type().equals(GiftB.RENDER_TYPE_SVGA)) {
                    if (AppUtils.initPreferences()) {
                        isManager = true;
                        showSvgaGift(gift);
                    }
                } else {
                    if (gift.isSame_room()) {
                        View remoteSrcView = null;
                        // Senders without a seat fly from the online count view.
                        if (loveSeatParent.getSeatViewByUserId(gift.getSender_id()) == null) {
                            remoteSrcView = btnMenu;
                        } else {
                            remoteSrcView = loveSeatParent.getSeatViewByUserId(gift.getSender_id());
                        }
                        // All-seat gifts fly once per receiver id that has a seat. The ids are
                        // parsed from strings, and receivers without a seat are skipped.
                        if (gift.isAllSeat()) {
                            for (int j = 0; j < gift.getList_receiver().size(); j++) {
                                int receiverId = Integer.parseInt(gift.getList_receiver().get(j));
                                View remoteSinkView = null;
                                remoteSinkView = loveSeatParent.getSeatViewByUserId(receiverId);
                                if (remoteSinkView == null) {
                                    continue;
                                }
                                showGiftAnim(remoteSrcView, remoteSinkView, gift.getImage_url());
                            }
                        } else {
                            View remoteSinkView = null;
                            remoteSinkView = loveSeatParent.getSeatViewByUserId(gift.getUser_id());

                            // A single receiver without a seat falls back to the online count
                            // view.
                            if (remoteSinkView == null) {
                                remoteSinkView = btnMenu;
                            }
                            showGiftAnim(remoteSrcView, remoteSinkView, gift.getImage_url());
                        }

                    }
                    if (gift.getShow_ion_effects() == 1 && !TextUtils.isEmpty(gift.getIon_effects_position())) {
                        showIonEffect(gift);
                    }
                }
                // Gift type 2, which RoomEventReceiver sets on entry cars, and gifts without a pay
                // type skip the light strip and the banner.
                if (gift.getGift_type() != 2 && !TextUtils.isEmpty(gift.getPay_type())) {
                    if (!TextUtils.isEmpty(gift.getGift_effect_image_url()) && gift.getGift_effect_image_url() != null) {
                        showOneLight(gift);
                    }
                    if (gift.isSame_room())
                        showGiftBanner(gift);
                }
            }
        });

    }


    /**
     * Guest more menu. The lock buttons appear only for role 10, the role set when the user
     * becomes admin, and only if the room allows locking.
     */
    private void showExitMenu() {
        exitMenuView = View.inflate(this, R.layout.pop_liveroom_exit, null);
        exitPopup = new PopupWindow(exitMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setupPopupWindow(exitPopup);

        Button btnExitRoom = exitMenuView.findViewById(R.id.btn_exit_room);
        Button btnReport = exitMenuView.findViewById(R.id.btn_report_room);
        Button btnMicLock = exitMenuView.findViewById(R.id.btn_lock_room);
        Button mBtnMicUnlock = exitMenuView.findViewById(R.id.btn_unlock_room);
        Button btnCancle = exitMenuView.findViewById(R.id.btn_cancle);
        Button btnChangeVoice = exitMenuView.findViewById(R.id.btn_change_voice);
        Button btnChangeSvgStatus = exitMenuView.findViewById(R.id.btn_change_svg_status);

        if (roomInfo.getUser_role() == 10) {
            if (roomInfo.isShow_lock_room()) {
                mBtnMicUnlock.setVisibility(micPanelVisible ? View.VISIBLE : View.GONE);
                btnMicLock.setVisibility(!micPanelVisible ? View.VISIBLE : View.GONE);
            }
        }

        boolean status = kvStore.getBoolean("svg_anim_status", true);
        btnChangeSvgStatus.setVisibility(View.VISIBLE);
        if (status) {
            btnChangeSvgStatus.setText("关闭特效");
        } else {
            btnChangeSvgStatus.setText("开启特效");
        }

        btnChangeSvgStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kvStore.getBoolean("svg_anim_status", true)) {
                    kvStore.putBoolean("svg_anim_status", false);
                    btnChangeSvgStatus.setText("开启特效");
                } else {
                    kvStore.putBoolean("svg_anim_status", true);
                    btnChangeSvgStatus.setText("关闭特效");
                }
                exitPopup.dismiss();

            }
        });

        btnExitRoom.setOnClickListener(this::exitRoomAndFinish);
        btnReport.setOnClickListener(this::reportRoom);
        btnCancle.setOnClickListener(this::clearRoom);
        btnMicLock.setOnClickListener(this::showLockDialog2);
        mBtnMicUnlock.setOnClickListener(this::showUnlockDialog);
        exitPopup.showAtLocation(exitMenuView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Starts the single gift consumer unless one is alive. While chatEnabled2 holds, it waits out
     * SVGA effects, serves entry cars first, then expires, sorts and serves ordinary gifts spaced
     * 2 s apart.
     */
    private void startGiftThread() {
        if (refreshThread != null && refreshThread.isAlive()) {
            return;
        }
        refreshThread = new Thread() {
            @Override
            public void run() {

                while (chatEnabled2) {
                try {
                    // counts the waits while an SVGA effect is playing; reset once the queues are served again
                    int count = 0;
                    while (chatEnabled2) {
                        // isManager is set when an SVGA gift starts and cleared by the SVGA finish
                        // callback. Each check sleeps 666 ms. After 23 sleeps, about 15.3 s, the
                        // flag is forced off so a missing callback cannot stall the queues.
                        if (isManager) {
                            sleep(666);
                            if (++count > 22) {
                                isManager = false;
                                count = 0;
                            }
                            continue;
                        }
                        count = 0;
                        // SVGA gifts in urgentGiftQueue come before anything in giftQueue, and they are
                        // served without the 2 s pause that ordinary gifts get.
                        if (urgentGiftQueue != null && urgentGiftQueue.size() > 0) {
                            GiftNotifyB gift;
                            synchronized (urgentGiftQueue) {
                                gift = urgentGiftQueue.removeFirst();
                            }
                            showSvgaGift(gift);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showNoticeText(gift.getNotice_content());
                                }
                            });
                            continue;
                        }

                        synchronized (giftQueue) {
                            // Walks backwards so removals do not shift entries not yet checked.
                            // Expire times are absolute milliseconds, set when the gift was
                            // queued.
                            for (int i = giftQueue.size() - 1; i >= 0; i--) {
                                if (giftQueue.get(i).getExpire_time() < System.currentTimeMillis()) {
                                    giftQueue.remove(i);
                                }
                            }
                        }

                        if (giftQueue != null && giftQueue.size() > 0) {
                            GiftNotifyB gift;
                            synchronized (giftQueue) {
                                // Sorts by GiftNotifyB's own ordering, then moves the current
                                // user's gifts to the front, all under the lock so producers
                                // cannot add entries mid-sort.
                                Collections.sort(giftQueue);
                                moveSelfGiftToFront(giftQueue);
                                gift = giftQueue.removeFirst();
                            }
                            showGift(gift);
                            // Two seconds pass between ordinary gifts; an empty queue is polled
                            // every 1001 ms.
                            sleep(2000);
                        } else {
                            sleep(1001);
                        }
                    }
                } catch (InterruptedException e) {
                    // The interrupt comes from stopGiftThread and ends the thread.
                    return;
                } catch (Exception e) {
                    // Other failures are logged, and the outer loop starts the inner loop again
                    // while chatEnabled2 holds.
                    Logger.warnTag("XX", "gift loop: " + e);
                }
                }
            }
        };
        refreshThread.start();
    }

    /**
     * Clears the loop flag and interrupts any sleep, so the thread leaves its loop promptly.
     */
    private void stopGiftThread() {
        chatEnabled2 = false;
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
        }
    }

    /**
     * The dialog is kept, but its listener is set again on every call. A tab pick passes the
     * position to loadUserDetail, and a dismiss request opens the gift dialog through the gift
     * button.
     */
    private void showRankDialog(View view) {
        if (adminDialog == null) {
            adminDialog = new RoomRankDialog();
        }
        adminDialog.setListener(new RoomRankDialog.OnRankListener() {
            @Override
            public void onTabSelected(int position) {
                adminDialog.dismiss();
                presenter.loadUserDetail(position);
            }

            @Override
            public void onDismissRequested() {
                adminDialog.dismiss();
                giftButton.performClick();
            }
        });
        if (!adminDialog.isAdded() && !adminDialog.isVisible()) {
            adminDialog.show(getSupportFragmentManager(), "mRoomRankFragmentDialog");
        }
    }

    /**
     * Slides the entry notice off to the left over 200 ms and hides it at the end. The SVGA finish
     * callback calls this while the notice is still visible.
     */
    private void hideNoticeView() {
        ObjectAnimator animatorOut = ObjectAnimator.ofFloat(carInfoText, "translationX", 0, -ScreenUtil.getScreenWidth());

        animatorOut.setDuration(200);
        animatorOut.addListener(new Animator.AnimatorListener() {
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
        animatorOut.start();
    }

    /**
     * Null text does nothing. The set plays out, then in, then flash: play(in).before(flash) puts
     * flash after in, and after(out) puts in after out. The text leaves over 200 ms, enters over
     * 500 ms, pulses for 2 s and is hidden at the end, 2.7 s in all.
     */
    private void showNoticeText(String content) {
        if (content == null) return;
        // From API 24 the overload with HTML flags is used; older versions show plain text,
        // because toString drops the styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            carInfoText.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY | Html.FROM_HTML_MODE_COMPACT));
        } else {
            carInfoText.setText(Html.fromHtml(content).toString());
        }
        // The text is made visible only when AppUtils.initPreferences returns true; otherwise the
        // animations run on a hidden view.
        if (AppUtils.initPreferences()) {
            carInfoText.setVisibility(View.VISIBLE);
        }
        ObjectAnimator animatorIn = ObjectAnimator.ofFloat(carInfoText, "translationX", ScreenUtil.getScreenWidth(), 0);
        animatorIn.setDuration(500); // 动画持续时间
        animatorIn.setInterpolator(new LinearInterpolator()); // 缓动

        ObjectAnimator animatorFlash = ObjectAnimator.ofFloat(carInfoText, "alpha", 1f, 0.5f, 1f);
        animatorFlash.setDuration(2000);

        ObjectAnimator animatorOut = ObjectAnimator.ofFloat(carInfoText, "translationX", 0, -ScreenUtil.getScreenWidth());
        animatorOut.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorIn).before(animatorFlash).after(animatorOut);

        animatorSet.addListener(new Animator.AnimatorListener() {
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
        animatorSet.start();
    }

    /**
     * Calls changeSeatMusic with the selected seat, its user and false, then closes the host menu.
     */
    private void removeSeatUser(View view) {
        int position = selectedSeat.getId();
        presenter.changeSeatMusic(position, selectedSeat.getUser_id(), false);
        hostPopup.dismiss();
    }

    /**
     * Returns true for the host and for user id 0 without scanning. Any other id is true only when
     * a seat in seatList holds it.
     */
    private boolean isUserInRoom(int userId) {
        if (userId != presenter.getTargetId() && userId != 0) {
            for (int i = 0; i < seatList.size(); i++) {
                if (seatList.get(i).getUser_id() != 0 && seatList.get(i).getUser_id() == userId)
                    return true;
            }
            return false;
        }
        return true;
    }

    private void onEditRoomClick(View view) {
        showRoomNameDialog();
        guestPopup.dismiss();
    }
    private BannerWidget bannerWidget;
    private View continueButtonView;
    private TextView countdownView;
    private ThemeManagerDialog themeDialog;
    private RecyclerView giftRecycler;
    private View layoutRedPacket;
    private AgoraMessageSender roomManager;
    private LiveMessageAdapter messageAdapter;
    private int requestCode;
    private int permissionRequestCode;
    private ActivityHandler handler;
    private ContinueCountdown continueGiftButton;
    private boolean isFollowing;
    private AnimatorSet animator;
    private SharePopwindow sharePopwindow;
    private CountDownTimer autoExitTimer;

    /**
     * Password lock for the owner's menu. A non-empty password goes to presenter.sendRoomNotice,
     * and an empty one only shows a toast. The menu is dismissed right after the dialog opens.
     */
    private void showLockDialog(View view) {
        DialogManager.getInstance().showInputDialog(this, "房间加锁", "", "请输入房间密码", 0, "取消", "确定", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
            }

            @Override
            public void cancleListener() {

            }

            @Override
            public void customListener(Object object) {
                String pwd = (String) object;
                if (!TextUtils.isEmpty(pwd)) {
                    presenter.sendRoomNotice(pwd);
                } else {
                    Toast.makeText(DatingRoomActivity.this, "您未输入正确的房间密码", Toast.LENGTH_LONG).show();
                }
            }
        });
        guestPopup.dismiss();
    }

    // 关闭加密房
    private void showUnlockDialog3(View view) {
        DialogManager.getInstance().showCommonDialog(this, "温馨提示", "你确定要解锁房间吗？", "取消", "解锁", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
                AgroaMsg agroaMsg = new AgroaMsg();
                agroaMsg.action = AgroaMsg.ActionType.ROOMOPEN.getVelue();
                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(agroaMsg));
                guestPopup.dismiss();
                presenter.closeRoom();
                Toast.makeText(DatingRoomActivity.this, "房间已解锁", Toast.LENGTH_LONG).show();
            }

            @Override
            public void cancleListener() {

            }

            @Override
            public void customListener(Object object) {

            }
        });
    }

    /**
     * exitRoom3 already leaves the channel and finishes; the popup dismissal and the presenter
     * call follow it.
     */
    private void exitRoomAndFinish(View view) {
        exitRoom3(false);
        exitPopup.dismiss();
        presenter.unregisterAgoraHandler();
        finish();
    }

    /**
     * Opens the complaint page with the room id as a query parameter.
     */
    private void reportRoom(View view) {
        exitPopup.dismiss();
        MobclickAgent.onEvent(this, "10015", new HashMap<String, String>());
        ControllerFacade.getAccountController().openWebPage("/m/complaints?room_id=" + presenter.getRoomId(), true);
    }

    private void clearRoom(View view) {
        exitPopup.dismiss();
    }

    private void showLockDialog2(View view) {
        DialogManager.getInstance().showInputDialog(this, "房间加锁", "", "请输入房间密码", 0, "取消", "确定", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
            }

            @Override
            public void cancleListener() {

            }

            @Override
            public void customListener(Object object) {
                String pwd = (String) object;
                if (!TextUtils.isEmpty(pwd)) {
                    presenter.sendRoomNotice(pwd);
                } else {
                    Toast.makeText(DatingRoomActivity.this, "您未输入正确的房间密码", Toast.LENGTH_LONG).show();
                }
            }
        });
        exitPopup.dismiss();
    }

    /**
     * Null results do nothing. A positive continue count inflates the repeat button once and shows
     * the count. This activity is the button's listener, so a tap lands in onContinue. The gift
     * dialog is then updated and the gift is sent to the channel.
     */
    @Override
    public void showGiftBack(GiftBackP giftBack) {
        if (giftBack == null) {
            return;
        }
        if (giftBack.getContinue_num() > 0) {
            if (continueButtonView == null) {
                ViewStub viewStub = findViewById(R.id.view_continue_button);
                continueButtonView = viewStub.inflate();
            }
            if (continueGiftButton == null) {
                continueGiftButton = new ContinueCountdown(continueButtonView);
                continueGiftButton.setListener(this);
            }
            if (continueButtonView.getVisibility() != View.VISIBLE) {
                continueButtonView.setVisibility(View.VISIBLE);
            }
            continueGiftButton.setContent(giftBack.getSend_src());
            continueGiftButton.showCount(giftBack.getContinue_num());
        }
        giftDialog.onGiftBack(giftBack);

        roomManager.sendGiftMessage(giftBack); // 发送礼物消息
    }

    /**
     * The popup is built once and rebound with each topic. It anchors to the topic text unless the
     * activity is finishing.
     */
    @Override
    public void showTopic(TopicDetailsP topicDetails) {
        if (topicPopup == null) {
            topicPopup = new TopicPopupWindow(this);
        }
        topicPopup.bindTopic(topicDetails);
        if (!isFinishing()) {
            topicPopup.showAt(topicText);
        }
    }

    /**
     * roomManager is created in showRoomInfo, so sending works only after the room info has
     * arrived.
     */
    @Override
    public void onSendMessage(String msg, String sendTo, RoomFansDetailsP roomFansDetailsP) {
        roomManager.sendChatMessage(msg, sendTo, roomFansDetailsP); // 发送消息
    }

    synchronized void sendRoomMessage(AgroaMsg msg) {
    }

    /**
     * Mutes or unmutes the remote audio of any uid other than the host; the host's audio is left
     * untouched.
     */
    @Override
    public void updateSeatState(int uid, boolean open) {
        if (uid != presenter.getTargetId()) {
            AgoraHelper.getInstance().muteRemoteAudioIfReady(uid, open);
        }
    }

    /**
     * Shows the red packet entry when its view exists.
     */
    void showLoadingView() {
        if (layoutRedPacket != null) {
            layoutRedPacket.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels autoExitTimer if it is set, then shows the dialog once. The dialog is skipped while
     * it is added or visible or the activity is finishing, and any exception from show is
     * swallowed.
     */
    @Override
    public void showFirstRecharge(FIrstRechargeDerails details) {
        if (firstRechargeDialog == null) {
            firstRechargeDialog = new com.app.chatRoom.dialog.FirstRechargeDialog();
        }
        if (autoExitTimer != null ){
            autoExitTimer.cancel();
        }
        if (!firstRechargeDialog.isAdded()  && !isFinishing() && !firstRechargeDialog.isVisible()) {
            try {
                firstRechargeDialog.setRechargeData(details);
                firstRechargeDialog.show(getSupportFragmentManager(), "FirstRechargeDialog");
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void showRoomNotice(String msg) {
        roomManager.sendEnterRoomMessage(msg);
    }

    /**
     * Posted to the UI thread. The host avatar is refreshed when the id is the host's, and each id
     * is counted into userCount only once.
     */
    @Override
    public void setRoomLevel(final int targetId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (targetId == presenter.getTargetId()) {
                    // 更新头像
                    if (presenter.getLastSessionKey() != null) {
                        imageLoader.displayImage(
                                presenter.getLastSessionKey(),
                                avatarView, R.drawable.img_load_default);
                    }
                }
                if (enteredUserIds == null) {
                    return;
                }
                // 更新数量
                if (!enteredUserIds.contains(targetId)) {
                    enteredUserIds.add(targetId);
                    userCount++;
                    btnMenu.setText(String.valueOf(userCount));
                }
            }
        });
    }

    @Override
    public void showKickUser(KickUserInfoP kiu, int kickSeatId) {
        roomManager.sendKickMessage(kiu, kickSeatId);
    }

    @Override
    public void showRankError(String msg) {
        showToast(msg);
    }

    /**
     * Saves the room info and opens PK creation; showMenuItem calls this for the PK url.
     */
    @Override
    public void hideLoading() {
        saveRoomInfo();
        goTo(CreatPkActivity.class);
    }

    /**
     * The dialog and its listener are made once. Each call passes the current theme url and the
     * theme list before showing.
     */
    @Override
    public void showThemes(final List<ThemeB> themeBList) {
        if (themeDialog == null) {
            themeDialog = new ThemeManagerDialog();
            themeDialog.setThemeListener(new ThemeManagerDialog.ThemeSelectListener() {
                @Override
                public void onThemeSelected(int id, boolean isVip) {
                    presenter.switchTheme(id, isVip);
                }

                @Override
                public void onBuyClicked() {
                }
            });
        }
        themeDialog.setSelectedThemeUrl(roomInfo.getTheme_image_url());
        themeDialog.setThemes(themeBList);
        if (!isFinishing() && !themeDialog.isAdded()) {
            themeDialog.show(getSupportFragmentManager(), "themeManageDialog");
        }
    }

    @Override
    public void updateSeat(LiveSeatB seat) {
        AgroaMsg agoraMsg = new AgroaMsg();
        agoraMsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        agoraMsg.seatInfo = seat;
        agoraMsg.service_time = seat.getLastUpdateSeatTime();
        sendRoomMessage(agoraMsg);
    }

    /**
     * Tear-down order: the floating-room form and the channel go first. Then comes the mic order
     * request, unless onlyOnKickSelf is set. Shared room state and message caches are reset, the
     * gift thread and audio stop, and releaseResources runs before finish.
     */
    public void exitRoom3(boolean onlyOnKickSelf) {
        Logger.infoTag("wzc", "exitRoom()");
        FRuntimeData.getInstance().setFloatUserForm(null);
        ControllerFacade.getAccountController().onOpenRoom(null);
        AgoraHelper.getInstance().leaveChannel();
        if (!onlyOnKickSelf) {
            presenter.loadMicOrder();
        }
        FRuntimeData.getInstance().setCurrentSeat(null);
        FRuntimeData.getInstance().setCurrentRoomId(0);
        // Resetting the cache's room id stops bindRoomInfo from replaying old chat on the next
        // entry.
        com.app.model.AgChannelMsgManager.getInstance().setRoomId(0);
        AgChannelMsgManager.getInstance().clearTopicMsg();
        AgChannelMsgManager.getInstance().clearGiftMsg();
        stopGiftThread();
        MusicPlayer.getInstance().stop();
        presenter.stopAudioPlay();
        presenter.unregisterAgoraHandler();
        releaseResources();
        // With BaseAppContext.X86 the finish waits one second on the handler. This post comes
        // after releaseResources emptied the handler, so it still runs.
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

    /**
     * Sends the room lock through the message sender and marks the room locked locally.
     */
    @Override
    public void refreshSeats() {
        MobclickAgent.onEvent(getActivity(), "10017", new HashMap<String, String>());
        roomManager.sendRoomLock();
        micPanelVisible = true;
    }

    /**
     * Changes the passed seat in place to be the only selected receiver, then opens the gift
     * dialog on it.
     */
    public void sendGiftToSeat(LiveSeatB seat) {
        List<LiveSeatB> seats = new ArrayList<>();
        seat.setReceive_gift_uid(seat.getUser_id());
        seat.setSelect(true);
        seats.add(seat);// 一个人送礼
        giftDialog.show(getSupportFragmentManager(), "giftdialog");
        giftDialog.setSeats(seats);
    }

    /**
     * The dialog and its listener are made once, so the listener keeps the rankUser of that first
     * call; the join and quit counts come from that first response's user list. isOwner is true
     * for an admin or for the owner.
     */
    @Override
    public void showRankUser(RankUserP rankUser) {
        if (inviteDialog == null) {
            inviteDialog = new DatingQueueDialog();
            inviteDialog.setListener(new DatingQueueDialog.QueueActionListener() {
                @Override
                public void onJoin(int micType) {
                    int count = 0;
                    if (!AppUtils.isEmptyList(rankUser.getUsers())) {
                        count = rankUser.getUsers().size();
                    }
                    queueController.joinQueue(count);
                    inviteDialog.dismiss();
                }

                @Override
                public void onKick(int targetUserId) {
                    presenter.updateMusicPower(targetUserId,  true);
                    inviteDialog.dismiss();
                }

                @Override
                public void onQuit(int micPosition) {
                    int count = 0;
                    if (!AppUtils.isEmptyList(rankUser.getUsers())) {
                        count = rankUser.getUsers().size();
                    }
                    queueController.leaveQueue(count);
                    inviteDialog.dismiss();
                }

                @Override
                public void clear() {
                    queueController.startDating();
                    inviteDialog.dismiss();
                    queueCountView.setVisibility(View.GONE);
                }
            });
        }
        boolean isOwner = presenter.checkAdminExpired() || (roomInfo.getUser_id() == presenter.getCurrentUser().getId());
        inviteDialog.setData(rankUser.getUsers(), isOwner);
        if (!AppUtils.isEmptyList(rankUser.getUsers())) {
            queueCountView.setVisibility(View.VISIBLE);
            queueCountView.setText(String.valueOf(rankUser.getUsers().size()));
        } else {
            queueCountView.setVisibility(View.GONE);
        }
        if (!inviteDialog.isVisible() && !inviteDialog.isAdded()) {
            inviteDialog.show(getSupportFragmentManager(), "datingQueueDialog");
        }
    }
    private View roomDescContainer;
    private LinkedList<RoomNotice> noticeQueue = new LinkedList<>();

    private int pendingGiftCount;
    private int managerDeadline;
    private TextView rankLabel;

    /**
     * Entry point for every channel message. Null messages are dropped. The rest runs on the UI
     * thread, ignores messages for other rooms and messages older than enterTime, then branches on
     * action. Relayed messages (MSG_FROM 1) addressed to the current user are reported back at the
     * end.
     */
    @Override
    public void handleAgoraMessage(final AgroaMsg message) {
        if (message == null) {
            return;
        }
        final String action = message.action;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message.room_id > 0 && message.room_id != presenter.getRoomId()) {
                    return;
                }
                // A service_time of 0 skips the age check; showSeatUser sends seat messages
                // without a time, so they always pass.
                if (message.service_time > 0 && message.service_time < enterTime) {
                    return;
                }
                if (action.equals(AgroaMsg.ActionType.MODIFYRSEAT.getVelue())) {
                    // Relayed seat updates send the exit report with the user id saved from the
                    // last exit_room broadcast.
                    if (message.MSG_FROM == 1) {
                        WSManager.instance().exitRoomReport(pendingGiftCount);
                    }
                    LiveSeatB seatB = message.seatInfo;
                    sendRoomMessage(message);
                    // A seated user whose seat was just emptied gets the mic closed and disabled.
                    // An unseated user named on the seat gets the invite dialog for a host
                    // placement; for a self placement the mic is closed but enabled.
                    if (loveSeatParent.getMySeat() != null) {
                        if (seatB.getId() == loveSeatParent.getMySeat().getId() && seatB.getUser_id() == 0) {
                            applyMicState(false, false);
                            micButton.setEnabled(false);
                        }
                    } else if (seatB.getUser_id() == presenter.getCurrentUser().getId()) {
                        if (seatB.isByHost()) {
                            showInviteToSeatDialog(seatB);
                        } else {
                            applyMicState(false, false);
                            micButton.setEnabled(true);
                        }
                    }
                    // The seat view is updated in every case, after the mic handling.
                    loveSeatParent.updateSeat(seatB);
                } else if (action.equals(AgroaMsg.ActionType.CHANGE_ROOM_TYPE.getVelue())) {
                    //房间类型发生变化
                } else if (action.equals(AgroaMsg.ActionType.ENTER_ROOM.getVelue())) {
                    // ENTER_ROOM raises the count with no duplicate check.
                    userCount++;
                    if (btnMenu != null) {
                        btnMenu.setText(String.valueOf(userCount));
                    }
                } else if (action.equals(AgroaMsg.ActionType.SENDTOPICMSG.getVelue())) {
                    //非公屏不显示过滤消息
                    if (!chatEnabled) {
                        // While public chat is off, chat messages are neither shown nor used for
                        // the online count.
                        return;
                    }
                    if (message.seatInfo != null && !TextUtils.isEmpty(message.seatInfo.content_type)
                        && message.seatInfo.content_type.equals("red_packet")) {
                        message.seatInfo.setMsgType(5);
                    }
                    // A positive onlineNum replaces the count and clears enteredUserIds, so
                    // setRoomLevel counts ids from the new base.
                    if (message.seatInfo != null && message.seatInfo.onlineNum > 0) {
                        userCount = message.seatInfo.onlineNum;
                        if (enteredUserIds != null) {
                            enteredUserIds.clear();
                        }
                        if (btnMenu != null) {
                            btnMenu.setText(String.valueOf(userCount));
                        }
                    }
                    Logger.infoTag("wzc", "size=" + AgChannelMsgManager.getInstance().getTopicMsgList().size());
                    notifySeatChanged(message.seatInfo);
                } else if (action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())) {
                    int LeaveUid;
                    // Kicks carry the target in receive_uid; plain leaves use user_id.
                    if (message.receive_uid != 0) {
                        LeaveUid = message.receive_uid;
                    } else {
                        LeaveUid = message.user_id;
                    }
                    // When the current user is the one leaving, the full exit runs. The toast
                    // shows only when the message carries a role and no content.
                    if (presenter.getCurrentUser().getId() == LeaveUid) {
                        sendRoleChange(UserRoleForm.STATE_LEAVE_ROOM);
                        FRuntimeData.getInstance().setFloatUserForm(null);
                        ControllerFacade.getAccountController().onOpenRoom(null);
                        exitRoom3(false);
                        if (message.use_role > 0 && TextUtils.isEmpty(message.content)) {
                            Toast.makeText(DatingRoomActivity.this, "您被踢出房间", Toast.LENGTH_LONG).show();
                        }
                    }
                    loveSeatParent.clearSeatUser(LeaveUid);
                    // Trace with userCount 5: when id 42, which is in enteredUserIds, leaves, the
                    // count becomes 4 and the id is dropped. When id 77, which is not listed,
                    // leaves, it is recorded in kickedUsers and the count becomes 4. A second
                    // leave for 77 removes the record and leaves the count unchanged. At a count
                    // of 1 nothing changes.
                    if (userCount > 1) {
                        if (enteredUserIds != null && enteredUserIds.contains(LeaveUid)) {
                            enteredUserIds.remove(LeaveUid);
                            userCount--;
                        } else {
                            if (kickedUsers != null) {
                                if (kickedUsers.get(LeaveUid) <= 0) {
                                    kickedUsers.put(LeaveUid, LeaveUid);
                                    userCount--;
                                } else {
                                    kickedUsers.delete(LeaveUid);
                                }
                            }
                        }
                    }
                    if (btnMenu != null) {
                        btnMenu.setText(String.valueOf(userCount));
                    }
                } else if (action.equals(AgroaMsg.ActionType.ROOMLOCK.getVelue())) {
                    Drawable drawable = getResources().getDrawable(com.app.chatroomwidget.R.drawable.icon_liveroom_lock);
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    micPanelVisible = true;
                } else if (action.equals(AgroaMsg.ActionType.ROOMOPEN.getVelue())) {
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    micPanelVisible = false;
                } else if (action.equals(AgroaMsg.ActionType.MODIFYROOM.getVelue())) {
                    // An empty name keeps roomInfo's old name but still blanks the title view.
                    if (!TextUtils.isEmpty(message.content)) {
                        roomInfo.setName(message.content);
                    }
                    roomNameText.setText(message.content);
                    if (presenter.getCurrentUser().getId() != presenter.getTargetId()) {
                        Toast.makeText(DatingRoomActivity.this, "房主已修改房间名", Toast.LENGTH_LONG).show();
                    }
                } else if (action.equals(AgroaMsg.ActionType.ROOMDES.getVelue())) {
                    if (presenter.getCurrentUser().getId() != presenter.getTargetId()) {
                        roomDescContainer.setVisibility(View.VISIBLE);
                    }
                    topicText.setText(message.content);
                    if (presenter.getCurrentUser().getId() != presenter.getTargetId()) {
                        Toast.makeText(DatingRoomActivity.this, "房主已修改聊天话题", Toast.LENGTH_LONG).show();
                    }
                } else if (action.equals(AgroaMsg.ActionType.GIFT.getVelue())) {
                    // Stamps the arrival time, names all-seat receivers and caches gifts for room
                    // 0 or for this room. Gifts for another room are marked as not same room,
                    // which skips their fly animation and banner.
                    GiftNotifyB giftnotifyB = message.gift;
                    giftnotifyB.setTimer(System.currentTimeMillis());
                    if (giftnotifyB.isAllSeat()) {
                        giftnotifyB.setUser_nickname("全麦主播");
                    }
                    if (message.room_id == 0) {
                        AgChannelMsgManager.getInstance().addGiftMsg(giftnotifyB);
                    } else if (message.room_id > 0 && message.room_id == presenter.getRoomId()) {
                        AgChannelMsgManager.getInstance().addGiftMsg(giftnotifyB);
                    } else if (message.room_id > 0 && message.room_id != presenter.getRoomId()) {
                        giftnotifyB.setSame_room(false);
                    }
                    // The expire time arrives in seconds and becomes absolute ms: 30 at time T
                    // gives T+30000, and 0 or less gives T+120000, two minutes. The gift thread
                    // drops entries past this time.
                    if (giftnotifyB.getExpire_time() > 0) {
                        giftnotifyB.setExpire_time(System.currentTimeMillis() + (1000 * giftnotifyB.getExpire_time()));
                    } else {
                        giftnotifyB.setExpire_time(System.currentTimeMillis() + 2 * 60 * 1000);
                    }

                    queueGiftW(giftnotifyB);

                    updateLoveValues(message.heart_seat_value_data);
                    fansWinnerView.bindRankUsers(message.rank_users);
                } else if (action.equals(AgroaMsg.ActionType.CAR.getVelue())) {
                    GiftNotifyB giftnotifyB = message.gift;
                    giftnotifyB.setTimer(System.currentTimeMillis());

                    // Entry cars get no expiry and go to the urgent queue, which the gift thread
                    // serves first.
                    queueGiftX(giftnotifyB);
                } else if (action.equals(AgroaMsg.ActionType.GAMENOTICE.getVelue())) {
                    //游戏公告
                    updateStartBanner(message);
                    LiveSeatB notice = new LiveSeatB();
                    notice.setMsgType(3);
                    notice.setLiveMsg(message.content);
                    notifySeatChanged(notice);
                } else if (action.equals(AgroaMsg.ActionType.MUTEMSG.getVelue())) {
                    if (message.seatInfo != null && message.seatInfo.getUser_id() == presenter.getCurrentUser().getId()) {
                        chatButton.setEnabled(false);
                        Toast.makeText(DatingRoomActivity.this, "您已被禁言", Toast.LENGTH_LONG).show();
                        setChatEnabled(false);
                    }
                } else if (action.equals(AgroaMsg.ActionType.ALLOWMSG.getVelue())) {
                    if (message.seatInfo != null && message.seatInfo.getUser_id() == presenter.getCurrentUser().getId()) {
                        chatButton.setEnabled(true);
                        Toast.makeText(DatingRoomActivity.this, "您已被解除禁言", Toast.LENGTH_LONG).show();
                        setChatEnabled(true);
                    }
                } else if (action.equals(AgroaMsg.ActionType.ROOMADMIN.getVelue())) {
                    // The target id comes from the admin record when there is one, otherwise from
                    // user_id. Action type 0 grants or extends; other values revoke.
                    int UserId = message.user_id;
                    RManagerB admin = message.admin;
                    if (admin != null) {
                        UserId = message.admin.getUser_id();
                    }
                    int adminActionType = message.adminActionType;
                    if (presenter.getCurrentUser().getId() == UserId) {
                        if (adminActionType == 0) {
                            presenter.setAdminExpireTime(message.admin.getDeadline());
                            // When checkAdminExpired returns true, only the extension toast
                            // follows. Otherwise the user becomes admin with role 10, which makes
                            // showExitMenu offer the lock buttons.
                            if (presenter.checkAdminExpired()) {
                                presenter.showToastIfForeground("您已被房主增加管理员时长");
                            } else {
                                presenter.setAdmin(true);
                                presenter.showToastIfForeground("您已被房主设置为管理员");
                                presenter.getManagerList().add(message.admin);
                                roomInfo.setUser_role(10);
                            }
                        } else {
                            presenter.showToastIfForeground("您已被房主取消管理员");
                            presenter.setAdmin(false);
                            for (int i = 0; i < presenter.getManagerList().size(); i++) {
                                if (UserId == presenter.getManagerList().get(i).getUser_id()) {
                                    presenter.getManagerList().remove(i);
                                }
                            }
                        }
                    } else {
                        // For other users the local manager list is kept in step: an existing
                        // entry is replaced on grant or removed on revoke, and a missing one is
                        // added on grant.
                        boolean exists = false;
                        if (presenter.getManagerList().size() == 0) {
                            if (message.admin != null) {
                                presenter.getManagerList().add(message.admin);
                            }
                        } else {
                            if (presenter != null && presenter.getManagerList() != null) {
                                for (int i = 0; i < presenter.getManagerList().size(); i++) {
                                    RManagerB managerObj = presenter.getManagerList().get(i);
                                    if (managerObj == null || managerObj.getUser_id() != UserId) {
                                        continue;
                                    } else {
                                        exists = true;
                                        presenter.getManagerList().remove(i);
                                        if (adminActionType == 0) {
                                            presenter.getManagerList().add(message.admin);
                                        }
                                        break;
                                    }
                                }
                                if (!exists) {
                                    if (adminActionType == 0 && message.admin != null) {
                                        presenter.getManagerList().add(message.admin);
                                    }
                                }
                            }
                        }
                    }

                    Logger.debugTag("XX", "id:" + UserId + "被进行管理员操作:" + adminActionType);
                } else if (action.equals(AgroaMsg.ActionType.ROOMTHEME.getVelue())) {
                    updateRoomTheme(message.themeUrl, message.bg_code);
                } else if (action.equals(AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue())) {
                    //公屏开关
                    AgChannelMsgManager.getInstance().clearTopicMsg();
                    // Clearing the shared cache and the chat list means re-entry does not replay
                    // messages from before the switch.
                    chatEnabled = message.publicChatLock;
                    if (chatEnabled) {
                        Toast.makeText(DatingRoomActivity.this, "成功打开公屏", Toast.LENGTH_LONG).show();
                        sendSystemMessage("房主打开公屏");
                    } else {
                        Toast.makeText(DatingRoomActivity.this, "成功关闭公屏", Toast.LENGTH_LONG).show();
                        sendSystemMessage("房主关闭公屏");
                    }
                    setChatEnabled(chatEnabled);
                } else if (action.equals(AgroaMsg.ActionType.MODIFY_ALL_SEAT.getVelue())) {
                    loveSeatParent.toggleAllSeats();
                } else if (action.equals(AgroaMsg.ActionType.ROOMNOTICE.getVelue())) {
                    RoomNotice roomNotice = new RoomNotice();
                    roomNotice.client_url = message.client_url;
                    roomNotice.content = message.content;
                    roomNotice.expire_time = message.expire_time;
                    // Notices wait in noticeQueue; the task started in onAfterCreate shows them
                    // one at a time.
                    noticeQueue.add(roomNotice);
                } else if (action.equals(AgroaMsg.ActionType.SENDGIF.getVelue())) {
                    LiveSeatB seatB = message.seatInfo;
                    loveSeatParent.updateEmoji(seatB);
                } else if (action.equals(AgroaMsg.ActionType.INITIATE_PK.getVelue())) {

                } else if (action.equals(AgroaMsg.ActionType.BOOM_GIFT.getVelue())) {

                } else if (action.equals(AgroaMsg.ActionType.RED_PACKET.getVelue())) {
                    Red_packet redPacket = message.red_packet;
                    // A red packet with a positive count shows the entry with that count;
                    // otherwise the entry is hidden.
                    if (redPacket != null && redPacket.num > 0) {
                        DatingRoomActivity.this.redPacket = redPacket;
                        showLoadingView();
                        rankLabel.setText(String.valueOf(redPacket.num));
                    } else {
                        layoutRedPacket.setVisibility(View.GONE);
                    }
                } else if (action.equals(AgroaMsg.ActionType.SOUND_QUALITY.getVelue())) {
                    if (presenter.getCurrentUser().getId() != presenter.getTargetId()) {
                        // The sender of the change rejoined in handleMenuAction, so only guests
                        // rejoin here, with the new quality.
                        joinChannel(message.sound_quality);
                    }
                } else if (action.equals(AgroaMsg.ActionType.HEART_SEAT_VALUE_NOTICE.getVelue())) {
                    //公告爱心座位互动值
                    List<LoveValueB> loveValueBList = message.heart_seat_value_data;
                    updateLoveValues(loveValueBList);
                } else if (action.equals(AgroaMsg.ActionType.LOVE_VALUE_NOTICE_STATUS.getVelue())) {

                } else if (action.equals(AgroaMsg.ActionType.ROOM_PK.getVelue())) {

                } else if (action.equals(AgroaMsg.ActionType.DATING_STAGE_CHANGE.getVelue())) {
                    // 心动一刻阶段信息更新
                    loveSeatParent.setStage(message.dating_stage);
                } else if (action.equals(AgroaMsg.ActionType.DATING_PUBLISH_RESULT.getVelue())) {
                    //心动一刻结果
                    DatingResultMsg resultMsg = message.dating_publish_msg;
                    // The result dialog opens only when there is a background SVGA url. The heart
                    // flies from the chooser's seat to the chosen seat id whenever both views
                    // exist.
                    if (!TextUtils.isEmpty(resultMsg.getBg_svga_url())) {
                        if (bottomSheet == null) {
                            bottomSheet = new LoveResultDialog();
                        }
                        bottomSheet.setResultMsg(resultMsg);
                        bottomSheet.show(getSupportFragmentManager(), "DatingResultMsg");
                    }
                    LiveSeatB seat = message.seatInfo;
                    final View actionView = loveSeatParent.getSeatViewByUserId(seat.getUser_id());
                    final View seatView = loveSeatParent.getSeatViewById(seat.getSelect_id());
                    if (actionView != null && seatView != null) {
                        showGiftAnim(actionView, seatView, resultMsg.getHeart_image_url());
                    }
                } else if (action.equals(AgroaMsg.ActionType.DATING_QUEUE_CHANGE.getVelue())) {
                    //心动一刻匹配人数变化事件
                    int count = message.dating_queue_num_change;
                    // Counts of zero or less hide the badge; positive counts show it.
                    queueCountView.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
                    queueCountView.setText(String.valueOf(count));
                }
                // The report goes out only from the device whose user id matches
                // webform_receive_uid, the id RoomEventReceiver stamps when it relays an event.
                if (message.MSG_FROM == 1 && !TextUtils.isEmpty(message.reprotAction)
                    && message.webform_receive_uid == presenter.getCurrentUser().getId()) {
                    WSManager.instance().reportAction(message.user_id, message.reprotAction);
                }
            }
        });
    }
    private DatingRuleDialog explainDialog;
    private CircleImageView hostAvatar;
    private CircleImageView guestAvatar;
    private TextView coinText;
    private TextView lightAccepterName;
    private ImageView emojiButton;
    private ImageView btnSummonHidden;
    private Runnable pendingRunnable;
    private ViewGroup giftGroupView;

    PlayerListDialog giftPanelDialog;


    @Override
    public void showResult(SimpleResultP result) {
        roomManager.sendLoveValueStatus(result);

    }

    void showRankNotice(RankNoticeB.ContentInfo content, final String url) {
        if (content != null && !TextUtils.isEmpty(url)) {
            familyRankView.setContent(content, url);
        }
    }


    /**
     * Sends the opposite of the current public chat state to the channel; the change is applied in
     * the PUBLICCHATLOCK branch.
     */
    @Override
    public void showEmptyView() {
        AgroaMsg agoraMsg = new AgroaMsg();
        agoraMsg.action = AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue();
        agoraMsg.publicChatLock = !chatEnabled;
        AgoraHelper.getInstance().sendMessage(presenter.getChannelName(),
                new Gson().toJson(agoraMsg));
    }

    @Override
    public void showShare(ShareDetailsP share) {
        shareDetails = share;
        showSharePopup();
    }


    /**
     * up spreads particles from the room name, down bursts them at the bottom view, and any other
     * value rotates them around the centre view. showGift calls this only with a non-empty
     * position.
     */
    public void showIonEffect(GiftNotifyB notify) {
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
        // Recreated for each light strip: it slides in from 1100 px over 200 ms, then slides out
        // over 200 ms after a 1600 ms delay. contentView must already be inflated, which
        // showOneLight ensures.
        lightFadeIn = ObjectAnimator.ofFloat(contentView, "translationX", 1100f, 0f);
        lightFadeIn.setDuration(200);

        glowAnimatorB = ObjectAnimator.ofFloat(contentView, "translationX", 0f, -1100f);
        glowAnimatorB.setDuration(200);
        glowAnimatorB.setStartDelay(1600);
    }

    /**
     * The online count is not used. Only the local mute is reapplied from the mic button's
     * selected state, matching the mute that applyMicState sets.
     */
    @Override
    public void setOnlineCount(int online) {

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
        if (isFinishing()) {
            return;
        }
        // Clicks the more icon, which loads the menu config, then offers the fans call-up;
        // confirming loads the guest list.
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

    /**
     * The stub is inflated on first use, detected by giftIcon still being null. A running
     * animation is cancelled before the strip is refilled.
     */
    void showOneLight(GiftNotifyB notify) {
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
        // When both names are set, the receiver nickname wins over the user nickname.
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
        if (notify.getNum() > 0) {
            countdownView.setText("x" + notify.getNum());
        }

        // 两个平移动画结合，先滑入再滑出
        if (animator == null) {
            animator = new AnimatorSet();
        }
        // Fresh animators are made each time; when the set ends it hides the strip and clears the
        // animator field.
        initLightAnimators();

        animator.play(lightFadeIn).before(glowAnimatorB);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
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

    /**
     * Wires every clickable header and bar view to onClick, the fan ranking to the rank dialog,
     * and the dating seat actions to queueController. The rule dialog is not shown again while it
     * is already added.
     */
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
        emojiButton.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        layoutRedPacket.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);
        followText.setOnClickListener(this);
        editRoomText.setOnClickListener(this);
        gameLaunchedIcon.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        followedIcon.setOnClickListener(this);
        queueLayout.setOnClickListener(this);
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
                if (explainDialog.isAdded()) return;
                explainDialog.show(getSupportFragmentManager(), "mDatingExplainDialog");
            }

            @Override
            public void onStageChanged(String action) {
            queueController.handleDatingEvent(action);

            }

            @Override
            public void onDatingStateChanged(boolean isShowing) {
            emojiButton.setVisibility(isShowing?View.VISIBLE:View.GONE);
            }
        });

    }

    @Override
    public void clearChat() {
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

    /**
     * The item is marked selected only for quality 3. The quality is stored and the channel
     * rejoined, then the change is broadcast so other clients rejoin in the SOUND_QUALITY branch.
     */
    @Override
    public void handleMenuAction(int quality, MenuActionItemB item) {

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

    /**
     * With logging enabled every message is sent; otherwise only messages with
     * not_signalling_notify equal to 0 are sent.
     */
    @Override
    public void appendMessage(SimpleLiveMsgAgora msgAgora) {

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
            // A seat with a user opens that user's details and ends the method here.
            presenter.loadUserDetail(seat.getUser_id());
            return;
        }

        selectedSeat = seat;
        // 房主点击麦位，出现上下麦位的菜单
        if (presenter.getTargetId() == presenter.getCurrentUser().getId() || (presenter.checkAdminExpired() && seat.getUser_id() != presenter.getCurrentUser().getId())) {
            showHostMenu(false, seatIndex, presenter.checkAdminExpired());
        } else {
            // Other users ignore closed seats and otherwise call changeSeatMusic with the seat id
            // and user 0.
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
                presenter.changeSeatMusic(seat.getId(), 0, false);
            }
        }
    }



    /**
     * Carries the seat's update time as service_time, so clients that entered after this update
     * ignore it.
     */
    @Override
    public void setSeatAgoraInfo(SimpleSeatAgoraInfoB simpleSeatAgoraInfoB) {
        SeatAgora seatAgora = new SeatAgora();
        seatAgora.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        seatAgora.seatInfo = simpleSeatAgoraInfoB;
        seatAgora.service_time = simpleSeatAgoraInfoB.getLastUpdateSeatTime();
        AgoraHelper.getInstance().sendMessage(presenter.getChannelName(),
                new Gson().toJson(seatAgora));


    }


    @Override
    public void showActivities(RoomActivitiesP resultGet) {
        showActivityBanner(resultGet);
        // 游戏中心
        if (resultGet.getGame() != null && !TextUtils.isEmpty(resultGet.getGame().getIcon())) {
            // Applies the room activities: banner, game icon and url, red packet, particles,
            // site-wide rank notice and the companion list entry.
            if (!TextUtils.isEmpty(resultGet.getGame().getUrl())) {
                this.gameUrl = resultGet.getGame().getUrl();
            }
            gameLaunchedIcon.setVisibility(View.VISIBLE);
            ImageHelper.loadUrlDefault(this,resultGet.getGame().getIcon(),gameLaunchedIcon);

        }
        // 红包的图标样式
        Red_packet packet = resultGet.getRed_packet();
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

        // The companion list is fetched on each tap. The dialog is built once with the presenter
        // as callback and is shown unless it is already added.
        if (resultGet.getPlay_with_user() != null && !TextUtils.isEmpty(resultGet.getPlay_with_user().getIcon())) {
            ImageView exitPlayImg = (ImageView) findViewById(R.id.img_player_enter);
            findViewById(R.id.txt_room_palyer_exit).setVisibility(View.VISIBLE);
            imageLoader.displayImage(resultGet.getPlay_with_user().getIcon(), exitPlayImg);
            findViewById(R.id.layout_play_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayWithApiImpl.getInstance().getRoomPlayerList(roomInfo.getId(), new DataCallback<RoomPlayerListDetailsP>() {
                        @Override
                        public void dataCallback(RoomPlayerListDetailsP playerList) {
                            if (playerList != null) {
                                if (giftPanelDialog == null) {
                                    giftPanelDialog = new PlayerListDialog();
                                    giftPanelDialog.setCallback(presenter);
                                }
                                giftPanelDialog.setPlayerList(playerList);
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
	private RoomRankDialog rankDialog;
	private ViewGroup loveSeatContainer;
	private List<int[]> listXY;
	private String[] tagIds;
	private PopupWindow popupWindow;
	private PopupWindow extraPopupWindow;
	private ImageView iconView;
	private ImageView extraIconView;
	private View bottomLayout;
	private TextView labelView;
	private RoomActionMenuDialog floatingDialog;
	private TextView hintView;
	private RoomMusicView roomMusicView;
	private TextView tipView;
	private RoomViewHelper roomViewHelper;
	private DatingPresenter datingPresenter;
	private String pageTag;
	private boolean pendingFlag;
	private boolean activeFlag;
	private int counter;
	private String pendingText;
	private RoomCountDownTimer roomCountDownTimer;
	private boolean enabledFlag;
	private CountDownTimer delayTimer;

	/**
	 * Returns the parameter passed to the activity on launch, cast to UserForm.
	 */
	@Override
	public UserForm getUserForm() {
		return (UserForm) getParam();
	}

	/**
	 * No service_time is set, so the age filter in handleAgoraMessage lets this message through.
	 */
	@Override
	public void showSeatUser(LiveSeatB seat) {
		AgroaMsg seatMsg = new AgroaMsg();
		seatMsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
		seatMsg.seatInfo = seat;
		AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(seatMsg));
	}

	@Override
	public List<int[]> getSeatPositions() {
		return listXY;
	}

	/**
	 * A null list becomes an empty one. The dialog and its listener are made once, and the dialog
	 * is shown unless it is added or visible or the activity is finishing.
	 */
	@Override
	public void showMenuItems(List<MenuActionItemB> list) {
		if (floatingDialog == null) {
			floatingDialog = new RoomActionMenuDialog();
			floatingDialog.setOnMenuActionListener(new RoomActionMenuDialog.OnMenuActionListener() {

				@Override
				public void onMenuActionSelected(MenuActionItemB itemAction) {
					MenuActionItemB item = itemAction;
					showMenuItem(item);
				}
			});
		}

		if (list == null) {
			list = new ArrayList<>();
		}

		floatingDialog.setMenuItems(list);
		// 防止异常
		if (!floatingDialog.isAdded() && !floatingDialog.isVisible() && !isFinishing()) {
			floatingDialog.show(getSupportFragmentManager(), "roomMenuDialog");
		}
	}

	/**
	 * Routes by url; item.getUrl must not be null. Share loads the share data first when it is
	 * missing, more picks the owner or guest menu, and unmatched urls go to openUrl.
	 */
	@Override
	public void showMenuItem(MenuActionItemB item) {
		if (item.getUrl().equals("app://rooms/share")) {
			if (shareDetails == null) {
				presenter.loadRoomOnlineInfo();
			} else {
				showSharePopup();
			}
		} else if (item.getUrl().equals("app://rooms/more")) {
			// 主播
			if (presenter.getCurrentUser().getId() == presenter.getTargetId()) {
				if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getChannel_name())) {
					showHostMenu();
				}
			} else {
				// 普通用户
				showExitMenu();
			}
		} else if (item.getUrl().startsWith("app://room_themes")) {
			if (themeDialog == null) {
				presenter.loadThemeEmoji(roomInfo.getId());
			} else {
				if (!isFinishing() && !themeDialog.isAdded()) {
					themeDialog.show(getSupportFragmentManager(), "themeManageDialog");
				}
			}
		} else if (item.getUrl().startsWith("app://musics")) {
			// Non-owners sitting on a seat with the microphone off cannot open the music library.
			if (presenter.getCurrentUser().getId() != presenter.getTargetId()) {
				for (LiveSeatB seats : seatList) {
					if (seats.getUser_id() == presenter.getCurrentUser().getId()) {
						if (!seats.isMicrophone()) {
							ToastUtil.show(this, "当前麦位处于禁麦状态，不能播放音乐", 1);
							return;
						}
					}
				}
			}

			goTo(MusicLibraryActivity.class);
		} else if (item.getUrl().startsWith("app://users/pk")) {
			hideLoading();
		} else if (item.getUrl().startsWith("app://rooms/managers")) {//房管列表
			UserForm userForm = new UserForm();
			userForm.room_id = presenter.getRoomId();
			goTo(RoomManagerActivity.class, userForm);
		} else if (item.getUrl().startsWith("app://rooms/set_love_value_status")) {
		} else {
			ControllerFacade.getAccountController().openUrl(item.getUrl());
		}
	}

	public boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

	/**
	 * Main set-up after the room info arrives. roomManager and roomInfo are set first because
	 * later calls and callbacks use them. Then come the presenter ids, theme, badges, channels,
	 * header, seats, mic, managers, chat, tips, activities and the floating-room form.
	 */
	@Override
	public void showRoomInfo(final LiveRoomInfoP info) {
		micButton.setSelected(false);
		roomManager = new AgoraMessageSender(this, info, presenter);
		activityRef = new WeakReference<>(this);
		roomInfo = info;
		queueController.setRoomInfo(info);
		presenter.setRoomId(info.getId());
		// Read before setCurrentRoomId below, so the comparison further down sees the previous
		// room. Example: after a full exit it is 0, so entering room 123 clears the caches; coming
		// back to 123 keeps them.
		currentRoomId = FRuntimeData.getInstance().getCurrentRoomId();
		lastGiftTime = info.getService_time();
		// enterTime is the cut-off for stale channel messages.
		enterTime = info.getService_time();
		presenter.setTargetId(info.getUser_id());
		presenter.getCurrentUser().setCurrent_room_id(info.getId());
		presenter.setChannelName(info.getChannel_name());
		presenter.setThemeId(info.getRoom_theme_id());
		FRuntimeData.getInstance().setCurrentRoomId(info.getId());
		// The gift dialog balances are set only when the diamond count is not negative.
		if (info.getDiamond() > -1) {
			if (giftDialog != null) {
				giftDialog.setGoldCount(info.getGold());
				giftDialog.setDiamondCount(info.getDiamond());
				giftDialog.setTabTitle(info.getTitle());

			}
		}
		if (!TextUtils.isEmpty(info.getTheme_image_url())) {
			updateRoomTheme(info.getTheme_image_url(), info.getBg_code());
		}
		if (info.getAvatar_small_url() != null) {
			presenter.setLastSessionKey(info.getAvatar_small_url());
		}
		if (info.getWait_up_seat_user_num() > 0) {
			queueCountView.setVisibility(View.VISIBLE);
			queueCountView.setText(String.valueOf(info.getWait_up_seat_user_num()));
		} else {
			queueCountView.setVisibility(View.GONE);
		}
		if (info.isShow_draw()) {
			drawButton.setVisibility(View.VISIBLE);
			drawButton.setClickable(true);
		} else {
			drawButton.setClickable(false);
		}
		// On a room change the engine is initialised with the app id only if no engine exists yet.
		if (currentRoomId != FRuntimeData.getInstance().getCurrentRoomId()) {
			AgChannelMsgManager.getInstance().clearTopicMsg();
			AgChannelMsgManager.getInstance().clearGiftMsg();
			if (AgoraHelper.getInstance().getRtcEngine() == null) {
				AgoraHelper.getInstance().initEngine(info.getApp_id());
			}
		}

		joinRtmChannel(info);// 先加入RTM频道
		AgoraHelper.getInstance().joinChannelWithRole(info.getChannel_key(), info.getChannel_name(), presenter.getCurrentUser().getId(), info.getSound_quality());
		bindRoomInfo(info);
		List<LiveSeatB> seats = info.getRoom_seats();
		// Without seats, everything after this point is skipped: mic, managers, rank, music
		// listener, chat state, tips, activities, the floating-room form and the first-recharge
		// timer.
		if (seats == null) {
			return;
		}
		updateSeats(seats);
		// Everyone starts as audience; a seated user's role is then set again by applyMicState.
		AgoraHelper.getInstance().changeClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
		if (loveSeatParent.isInDating()) {
			// A seated user gets the mic state stored for this room, or a closed mic by default,
			// without broadcasting it again.
			if (FRuntimeData.getInstance().getMapMic().indexOfKey(info.getId()) >= 0) {
				applyMicState(FRuntimeData.getInstance().getMapMic().get(info.getId(), false), false);
			} else {
				applyMicState(false, false);
			}
			emojiButton.setVisibility(View.VISIBLE);
			micButton.setEnabled(true);
		} else {
			micButton.setEnabled(false);
		}
		// The current user becomes admin when listed, and the deadline is kept for expiry checks.
		List<RManagerB> managers = info.getManagers();
		if (managers != null) {
			presenter.setManagerList(managers);
			for (int i = 0; i < managers.size(); i++) {
				Logger.debugTag("", "" + managers.get(i).getUser_id() + presenter.getCurrentUser().getId());
				if (managers.get(i).getUser_id() == presenter.getCurrentUser().getId()) {
					presenter.setAdminExpireTime(managers.get(i).getDeadline());
					presenter.setAdmin(true);
					break;
				}
			}
		}

		// 显示房间排名
		fansWinnerView.bindRankUsers(info.getRank_users());
		MusicPlayer player = MusicPlayer.getInstance();
		player.addListener(this);// 添加播放回调监听
		// chatEnabled is assigned inside the call so the field and the button agree.
		setChatEnabled(chatEnabled = info.isChat());
		initSystemTips();
		if (info.getRoom_tag_ids() != null && info.getRoom_tag_ids().length > 0) {
			tagIds = new String[info.getRoom_tag_ids().length];
			for (int i = 0; i < info.getRoom_tag_ids().length; i++) {
				tagIds[i] = String.valueOf(info.getRoom_tag_ids()[i]);
			}
		}

		presenter.loadRoomActivities();

		UserForm form = new UserForm();
		form.room_id = presenter.getRoomId();
		form.avatar_url = presenter.getLastSessionKey();
		form.roomType = 1;
		form.nickName = info.getName();
		FRuntimeData.getInstance().setFloatUserForm(form);
		ControllerFacade.getAccountController().onOpenRoom(form);

		CourseDataManager.getInstance().saveDraftCourse(presenter.getRoomId() + "", presenter.getLastSessionKey(), "liveroom");
		RuntimeDataBase.getInstance().setPlayImageUrl(info.getAvatar_small_url());

		if (info.isShow_topic()) {
			presenter.loadTopicDetails(info.getId());
		}

		// 首充倒计时
		if (info.getFirst_recharge_time() > 0) {
			// Seconds become ms: 300 gives a five-minute timer. When it finishes, first-recharge
			// data is loaded unless the dialog was already made or the activity is finishing.
			countDownTimer = new CountDownTimer(info.getFirst_recharge_time() * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					if (!isFinishing() && firstRechargeDialog == null) {
						presenter.loadFirstRecharge("" + presenter.getRoomId());
					}
				}
			};

			countDownTimer.start();
		}

		// Hot words show a tappable strip. Each tap sends that phrase as a chat message carrying
		// the user's medals, segment, bubble colour and fans card.
		if (info.getHot_words() != null && info.getHot_words().size() > 0) {
			giftRecycler.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			RecyclerListAdapter<HotwordsB> hotAdapter = new HotwordsAdapter(this, info.getHot_words(), com.app.chatroomwidget.R.layout.item_room_hotwords);
			giftRecycler.setLayoutManager(new LinearLayoutManager(DatingRoomActivity.this, LinearLayoutManager.HORIZONTAL, false));
			giftRecycler.setAdapter(hotAdapter);//猜你想问
			hotAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int posit) {
					SimpleLiveMsgAgora msg = new SimpleLiveMsgAgora();
					msg.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
					msg.content = info.getHot_words().get(posit).getContent();
					SimpleLiveMsg msgB = new SimpleLiveMsg();
					msgB.setUser_id(presenter.getCurrentUser().getId());
					msgB.setNickname(presenter.getCurrentUser().getNickname());
					if (presenter.getCurrentUser().getMedal_image_urls() != null && presenter.getCurrentUser().getMedal_image_urls().size() > 0) {
						msgB.setMedal_image_urls(presenter.getCurrentUser().getMedal_image_urls());
					} else {
						if (!TextUtils.isEmpty(presenter.getCurrentUser().getMedal_image_url())) {
							msgB.setMedal_image_url(presenter.getCurrentUser().getMedal_image_url());
						}
					}

					msgB.setLiveMsg(msg.content);
					if (!TextUtils.isEmpty(presenter.getCurrentUser().getSegment())) {
						msgB.setSegment(presenter.getCurrentUser().getSegment());
					}
					if (!TextUtils.isEmpty(presenter.getCurrentUser().getSegment_image_small_url())) {
						msgB.setSegment_image_small_url(presenter.getCurrentUser().getSegment_image_small_url());
					}

					// Bubble colour and fans details are read per user and room; a malformed fans
					// JSON is ignored.
					String mBuButtleColor = KeyValueStore.getString(MKConst.ROOM_AIR_BUTTLE_COLOR + presenter.getCurrentUser().getId() + info.getId());
					if (!TextUtils.isEmpty(mBuButtleColor)) {
						msgB.setAir_bubble_color(mBuButtleColor);
					}

					String seat = KeyValueStore.getString(MKConst.ROOM_FANS_DETAILS + presenter.getCurrentUser().getId() + info.getId());
					if (!TextUtils.isEmpty(seat)) {
						RoomFansDetailsP detailsP = null;
						try {
							detailsP = new Gson().fromJson(seat, RoomFansDetailsP.class);
						} catch (Exception e) {
						}
						if (detailsP != null) {
							msgB.setFans_level(detailsP.getLevel());
							msgB.setCard_name(detailsP.getCard_name());

						}
					}
					msg.seatInfo = msgB;
					msg.room_id = presenter.getRoomId();
					msg.msg_id = info.getHot_words().get(posit).getId();
					// msg_id carries the hot word id with the message.
					presenter.sendChatMessage(msg, msg.content);
				}
			});//猜你想问绑定
		}
	}
    private Red_packet red_packet;
    private GifImageView giftGif;
    private DatingQueueDialog queueDialog;
    private boolean autoScroll;

    /**
     * presenter and queueController are created first because GiftDialog2, ParticleSeatController
     * and the listeners need them. addViewAction runs last, after every view is found.
     */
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
                // Clearing isManager lets the gift thread resume at once instead of waiting for
                // its timeout.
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
        giftBannerView = findViewById(R.id.layout_gift_show);
        titleView = findViewById(R.id.tv_showgiftinfo);
        countText = findViewById(R.id.tv_giftnum);
        topicText = findViewById(R.id.tv_topic);
        roomDescContainer = findViewById(R.id.layout_topic);
        followText = findViewById(R.id.tv_topic_content);
        loveSeatParent = findViewById(R.id.mloveSeatParen);
        queueLayout = findViewById(R.id.layout_queue);
        queueCountView = findViewById(R.id.tv_dating_queue_num);
        backgroundImage = findViewById(R.id.img_copy_topic);
        announceText = findViewById(R.id.tv_follow_host);
        editRoomText = findViewById(R.id.tv_edit_room);
        followedIcon = findViewById(R.id.img_room_followed);
        AppUtils.initScreenSize(this);
        List<LiveSeatB> liveSeatToShows = new ArrayList<>();
        giftGif = findViewById(R.id.img_host_emoji);

        emojiButton = findViewById(R.id.icon_emoji);
        gameLaunchedIcon = findViewById(R.id.img_game_launched);
        btnSummonHidden = findViewById(R.id.icon_more);
        backgroundView = findViewById(R.id.layout_total_view);
        carInfoText = findViewById(R.id.tv_user_with_car_info);
        layoutRedPacket = findViewById(R.id.layout_redpack_view);
        rankLabel = findViewById(R.id.txt_redpack_num);
        seatList = new ArrayList<>();
        chatList = new ArrayList<>();
        giftQueue = new LinkedList<>();
        urgentGiftQueue = new LinkedList<>();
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

    /**
     * The input dialog is closed first. Bubble 1 opens the fans task dialog, whose actions trigger
     * gift, chat or share; any other id opens the gift dialog if it is hidden.
     */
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
                        // An empty action ends the handler after the dismissal.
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
                                    showSharePopup();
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

    /**
     * A null emoji shows a network toast; otherwise the emoji is sent through sendEmojiWithRandom.
     */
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
                // The id is treated as a user id for the count, with the same floor of 1 and the
                // same shared kickedUsers record as LEAVEROOM.
                if (enteredUserIds != null && enteredUserIds.contains(seatId) && userCount > 1) {
                    enteredUserIds.remove(seatId);
                    userCount--;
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

    /**
     * A successful gift store result becomes a GIFT channel message, with send and receive
     * positions from findSeatIndex. Request 200, when WidgetManager allows it, leaves the room.
     * Share and login results always go to ThirdManager.
     */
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
        ThirdManager.getInstance().LoginResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        startGiftThread();
        // Starts the gift consumer and, on API 23 and above, asks for record-audio permission when
        // it is not granted.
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

                // Each notice stays up for its expire_time in seconds, so 5 gives 5000 ms; with no
                // notice, or a time of 0, the loop checks again after 8000 ms.
                int delay = roomNotice != null
                        && roomNotice.expire_time != 0 ? 1000 * roomNotice.expire_time : 8000;
                handler.postDelayed(this, delay);
            }
        };
        handler.post(pendingTask);
    }

    /**
     * The engine calls this off the UI thread, so the seat ripples are drawn through
     * runOnUiThread.
     */
    @Override
    public void onAudioVolumeIndication(List<IRtcEngineEventHandler.AudioVolumeInfo> list) {
        runOnUiThread(() -> handleVolumeUpdate(list));
    }

    /**
     * Requests the room topic, releases resources, then lets the default back handling finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
        presenter.loadRoomTopic();
        releaseResources();
        super.onBackPressed();
    }
    private TextView followHostText;
    private UserCardDialog2 roomDialog;
    private RankController rankController;

    /**
     * Routes clicks by view id; the gift banner is matched by reference.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_topic) {
            if (presenter.getCurrentUser().getId() == presenter.getTargetId()) {
                UserForm userForm = new UserForm();
                userForm.channel_name = presenter.getChannelName();
                userForm.room_id = presenter.getRoomId();
                goTo(TopicSettingActivity.class, userForm);
            }
        } else if (id == R.id.tv_topic_content) {
            // The owner does nothing here; guests load the topic details.
            if (presenter.getTargetId() == presenter.getCurrentUser().getId()) return;
            presenter.loadTopicDetails(presenter.getRoomId());
        } else if (id == R.id.img_copy_topic) {
            if (presenter.getCurrentUser().getId() == presenter.getTargetId()) {
                UserForm userForm = new UserForm();
                userForm.room_id = presenter.getRoomId();
                userForm.channel_name = presenter.getChannelName();
                goTo(TopicSettingActivity.class, userForm);
            } else if (clipboardManager != null && !TextUtils.isEmpty(topicText.getText().toString())) {
                // Guests copy the topic text when the clipboard is ready and the text is
                // non-empty.
                ClipData clipData = ClipData.newPlainText(null, topicText.getText().toString());
                clipboardManager.setPrimaryClip(clipData);
                showToast("复制成功");
            }
        } else if (id == R.id.img_live_top_left) {
            onBackPressed();
        } else if (id == R.id.tv_edit_room) {
            showRoomNameDialog();
        } else if (id == R.id.img_live_top_right) {
            onBackPressed();
        } else if (id == R.id.img_room_followed) {
            showInputFragment();
        } else if (id == R.id.img_room_gift) {
            // Opens on all seat holders, only when the dialog is not added and the activity is not
            // finishing.
            if (!giftDialog.isAdded() && !isFinishing()) {
                giftDialog.show(getSupportFragmentManager(), "giftdialog");
                giftDialog.setSeats(getGiftSenders());
            }

        } else if (id == R.id.imgView_egg) {
            new EggTreeDialog(this,giftDialog).show2();
        } else if (id == R.id.imgb_speaker) {
            // Passing the stored inverse toggles the speaker; see speakerEnabled.
            setSpeakerState(speakerEnabled);
        } else if (id == R.id.imgb_mic) {
            // Passing isLocked toggles the mic and broadcasts the new state.
            applyMicState(isLocked, true);
        } else if (id == R.id.imgb_chat) {
            showInputFragment();
        } else if (id == R.id.tv_liveroom_usernum) {
            UserForm userForm = new UserForm();
            userForm.user_id = presenter.getCurrentUser().getId();
            userForm.room_src = 0;
            userForm.room_id = presenter.getRoomId();
            goTo(RoomUserListActivity.class, userForm);
        } else if (id == R.id.img_host_avatar) {
            presenter.loadUserDetail(roomInfo.getUser_id());
        } else if (id == R.id.icon_more) {
            presenter.loadMenuConfig();
        } else if (id == R.id.icon_emoji) {
            // The first tap fetches emojis through the presenter; later taps reopen the kept
            // dialog.
            if (emojiDialog == null) {
                presenter.refreshEmoji();
            } else {
                if (emojiDialog != null && !emojiDialog.isAdded() && !emojiDialog.isVisible() && !isFinishing()) {
                    emojiDialog.show(getSupportFragmentManager(), "emojiDialog");
                }
            }
        } else if (id == R.id.layout_total_view) {
            // no action for this view
        } else if (id == R.id.icon_share) {
            if (shareDetails == null) presenter.loadRoomOnlineInfo();
            else showSharePopup();
        } else if (v == giftBannerView) {
            UserForm userForm = new UserForm();
            userForm.room_id = presenter.getRoomId();
            goTo(RoomGiftActivity.class, userForm);
        } else if (id == R.id.view_contribution_list) {
            presenter.openWealthRank();
        } else if (id == R.id.img_game_launched) {
            if (!TextUtils.isEmpty(gameUrl)) {
                // First-recharge links load data instead of being opened as URLs.
                if (gameUrl.startsWith("app://rooms/first_recharge"))
                    presenter.loadFirstRecharge("" + roomInfo.getId());
                else ControllerFacade.getAccountController().openUrl(gameUrl);
            }
        } else if (id == R.id.layout_redpack_view) {
            if (redPacket == null) return;
            if (!TextUtils.isEmpty(redPacket.client_url)) {
                ControllerFacade.getAccountController().openUrl(redPacket.client_url);
            }
        } else if (id == R.id.tv_follow_host) {
            presenter.followHost();
        } else if (id == R.id.img_close_hotword) {
            giftRecycler.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else if (id == R.id.layout_queue) {//排位
            queueController.loadRank();
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreateContent(savedInstanceState);
        // The layout is set before initRoom so its view lookups find the views; the screen is kept
        // on for the whole room.
        setContentView(R.layout.activity_loveroom);
        initRoom();
        ImmersionBar.with(this).titleBar(findViewById(R.id.view_top_line), false).transparentStatusBar()
                .navigationBarColor(R.color.charcoalColor).init();
    }

    @Override
    protected void onDestroy() {
        Logger.debugTag("XX", "moveTaskToBack:onDestroy");
        super.onDestroy();
        stopGiftThread();
        // The handler and timer can still be null here; removing hideRunnable keeps a queued hide
        // from reaching views after destroy, and removing pendingTask stops the notice task that
        // re-posts itself.
        if (null != handler) {
            handler.removeCallbacks(hideRunnable);
            handler.removeCallbacks(pendingTask);
        }
        if (null != autoExitTimer) {
            autoExitTimer.cancel();
        }
        if (topicPopup != null && topicPopup.isShowing()) topicPopup.dismiss();
    }

    /* 监听 手机返回键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press goes through onBackPressed and is consumed.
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
        // When the inherited isShowDown flag is set, a type_bind_public event is posted on pause.
        if (isShowDown) {
            BindEventModel model = new BindEventModel();
            model.setType("type_bind_public");
            EventBus.getDefault().post(model);
        }
    }

    @Override
    public void onPlayerPause() {
        Logger.infoTag("wzc", "onPlayerPause:");
        if (roomMusicView != null) roomMusicView.setPlaySelected(false);
    }

    @Override
    public void onPlayerStart() {
        Logger.infoTag("wzc", "onPlayerStart:");
        roomMusicView.setPlaySelected(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the diamond balance in the gift dialog when the user returns to the screen.
        presenter.loadUserInfo(new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP userDetailP) {
                if (userDetailP != null&&giftDialog!=null) {
                    giftDialog.setDiamondCount(userDetailP.getDiamond());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        Logger.debugTag("XX", "moveTaskToBack:onResume");
        super.onResume();
        restorePlayingMusic();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debugTag("XX", "moveTaskToBack:onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setPkScore(String channelName, int pkScore) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (channelName.equals(presenter.getChannelName())
                        && presenter.getCurrentUser().getId() == presenter.getTargetId()
                        && presenter.getLastSessionKey() != null) {
                    imageLoader.displayImage(presenter.getLastSessionKey(), avatarView, R.drawable.img_load_default);
                }
                //重新初始化音量
                speakerEnabled = FRuntimeData.getInstance().isSpeakerState();
                // The score is not used. For the owner in this channel the avatar is refreshed,
                // and the speaker state is reapplied from the store.
                setSpeakerState(speakerEnabled);
            }
        });
    }

    @Override
    public void setGiftCount(int count) {
    }

    @Override
    public void hideMenu() {
    }

    @Override
    public void onPublish(int msec) {
    }

    @Override
    public void updateSeatInfo(LiveSeatB seatInfo) {
        // Only other users with ids above 1 are selected and have their details loaded.
        if (seatInfo.getUser_id() != presenter.getCurrentUser().getId() && seatInfo.getUser_id() > 1) {
            selectedSeat = seatInfo;
            presenter.loadUserDetail(seatInfo.getUser_id());
        }
    }

    @Override
    public void showBlackList(List<String> list) {

    }

    @Override
    public void onPlaylistCleared() {
        if (roomMusicView != null) roomMusicView.setVisibility(View.GONE);
    }

    @Override
    public void requestDataFail(String message) {
        if (!TextUtils.isEmpty(message) && !message.equals("")) showToast(message);
    }

    @Override
    public void onContinue(String giftName) {
        // Repeats the last continuous gift. A name ending in backpack marks it as a backpack gift.
        // One uid sends the gift to that user; several send it to all listed.
        if (presenter.getContinueGift() == null) return;
        ContinueGiftB temp = presenter.getContinueGift();
        if (giftName != null && giftName.endsWith("backpack")) {
            BaseController.getAppController().putTempData("gift_type", "backpack");
        }
        if (temp.getUids().size() == 1) {
            presenter.sendGiftToUser(temp.getGift_id(), temp.getNums(),
                    Integer.parseInt(temp.getUids().get(0)), temp.getPay_type());
        } else {
            presenter.sendBackpackGiftToAll(temp.getGift_id(), temp.getNums(), temp.getPay_type(), temp.getUids());
        }
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    @Override
    public void showError(String message) {
        if (!TextUtils.isEmpty(message)) showToast(message);
        if (followHostText != null) {
            followHostText.setVisibility(View.GONE);
            followedIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUserDetail(UserDetailP model) {
        if (roomDialog == null) {
            roomDialog = new UserCardDialog2();
            roomDialog.setSeatListener(presenter);
            roomDialog.setActionListener(new UserCardDialog2.UserCardListener() {
                @Override
                public void onManage(LiveSeatB pend) {
                    // Prefers the live seat object from loveSeatParent. A seated user gets the
                    // host menu with the chat buttons hidden. An unseated user gets it with
                    // isMuted true and index 10, so chat mute and unmute are offered only for
                    // users off a seat.
                    LiveSeatB temp = loveSeatParent.getSeatByUserId(pend.getUser_id());
                    if (temp == null)
                        selectedSeat = pend;
                    else selectedSeat = temp;
                    if (selectedSeat.getId() > 0) {
                        int index = findSeatIndex(pend.getUser_id());
                        showHostMenu(false, index, true);
                    } else {
                        showHostMenu(true, 10, true);
                    }

                }

                @Override
                public void onGift(LiveSeatB seatB) {
                    sendGiftToSeat(seatB);
                }
            });
        }
        roomDialog.setMode(roomInfo.getUser_role());
        roomDialog.setUser(model);
        if (!roomDialog.isAdded() && !roomDialog.isVisible() && !isFinishing())
            roomDialog.show(getSupportFragmentManager(), "user_card");
    }

    @Override
    public void setRoomMode(int position) {
        // The argument is the user to kick, as passed by the kick-from-room confirm.
        HashMap<String, String> event = new HashMap<>();
        MobclickAgent.onEvent(this, "10014", event);
        presenter.kickSeatUser(position);
    }

    @Override
    public void showEmojis(List<EmojiB> emojis) {
        // The listener is set again on each call. Only emojis with positive ids are sent, and they
        // are sent for the current user's seat.
        if (emojiDialog == null) emojiDialog = new EmojiDialog();
        emojiDialog.setEmojis(emojis);
        emojiDialog.setOnEmojiSelectedListener(new EmojiDialog.OnEmojiSelectedListener() {
            @Override
            public void onEmojiSelected(EmojiB emoji) {
                if (emoji.getId() > 0) {
                    roomManager.sendEmojiForSeat(emoji, loveSeatParent.getMySeat());
                    autoScroll = false;
                    MobclickAgent.onEvent(getActivity(), "10009", new HashMap<String, String>());
                }
            }
        });
        if (!emojiDialog.isAdded() && !emojiDialog.isVisible()) {
            emojiDialog.show(getSupportFragmentManager(), "emojiDialog");
        }
    }

    @Override
    public void showThemeResult(RoomThemeResultP result) {
        roomManager.sendRoomTheme(result);
    }

    @Override
    public void showRoomList(RoomListP p) {

    }

    private void noopSetup() {

    }

    @Override
    protected boolean isApplySystemBarTint() {
        return false;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    public void setMicStatus(int type) {

    }

    @Override
    public void handleAgoraNotice(AgroaMsg msg) {
        if (msg==null) {
            return;
        }
        final String action = msg.action;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void handlePkAction(PkActionInfoP info) {

    }

    @Override
    public void animateSeat(int index, LiveSeatB seatInfo, ImageView container, ImageView[] holders, int[] locations) {
    }

    @Override
    public synchronized void showMessage(NotifiesItemB msg) {
        super.showMessage(msg);
    }

    /**
     广播接收器
     */
    class RoomEventReceiver extends android.content.BroadcastReceiver {
        /**
         * Local broadcasts arrive on the main thread. Forms for another positive room id are
         * ignored. Most websocket events are turned into channel messages stamped with MSG_FROM 1
         * and the current user's id, so handleAgoraMessage on this device reports them back.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //--- 判断房间号，ID等
            //--- 获取form
            String chatAction = intent.getAction();
            if (chatAction == null) {
                return;
            }
            WebSocketMsgForm form = intent.getParcelableExtra("parcel");
            if (form != null && form.room_id > 0 && form.room_id != presenter.getRoomId()) {
                return;
            }
            // Profile edits update the user in both the presenter and the sender, and also the
            // host avatar when the current user is the host.
            if ("editProflie".equals(chatAction)) {
                UserDetailP profile = ControllerFacade.getFansController().getUserDetail();
                if (profile == null) {
                    return;
                }
                presenter.setCurrentUser(profile);
                roomManager.setCurrentUser(profile);
                roomManager.getCurrentUser().setAvatar_small_url(profile.getAvatar_url());
                presenter.getCurrentUser().setAvatar_url(profile.getAvatar_url());
                if (profile.getId() == presenter.getTargetId()) {
                    presenter.setLastSessionKey(profile.getAvatar_url());
                    imageLoader.displayImage(profile.getAvatar_url(), avatarView, com.app.chatroomwidget.R.drawable.img_load_default);
                }
            }else if ("enterchatroom from chatroom".equals(chatAction)) {
            } else if ("action.finish.liveroom".equals(chatAction)) {
                exitRoom3(false);
            } else if ("websocket game_start_or_over".equals(chatAction)) {//--- 游戏开始或者结束
                // A game start or end becomes a GAMENOTICE channel message.
                WebSocketMsgForm form2 = intent.getParcelableExtra("parcel");
                if (form2 == null) {
                    return;
                }
                AgroaMsg gameMsg = new AgroaMsg();
                gameMsg.content = form2.content;
                gameMsg.reprotAction=form2.action;
                gameMsg.MSG_FROM=1;
                gameMsg.webform_receive_uid=presenter.getCurrentUser().getId();
                gameMsg.type=form2.type;
                gameMsg.image_url=form2.image_url;
                gameMsg.client_url=form2.client_url;
                gameMsg.action = AgroaMsg.ActionType.GAMENOTICE.getVelue();
                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(gameMsg));
            } else if ("websocket exit_room".equals(chatAction)) {
                WebSocketMsgForm form2 = intent.getParcelableExtra("parcel");
                if (form2==null)
                    return;
                // The departing user id is kept in pendingGiftCount for the exit report in the
                // MODIFYRSEAT branch. It is also sent as both user_id and receive_uid, so
                // LEAVEROOM handling finds it either way.
                pendingGiftCount =form2.user_id;
                AgroaMsg msg = new AgroaMsg();
                msg.reprotAction=form2.action;
                msg.MSG_FROM=1;
                msg.webform_receive_uid=presenter.getCurrentUser().getId();
                msg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
                msg.content = "";
                msg.user_id= pendingGiftCount;
                msg.receive_uid= pendingGiftCount;
                msg.proxy_id=presenter.getCurrentUser().getId();
                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(msg));
            }else if ("continuous_send_gift_notice".equals(chatAction)) {
                // Combo gift notices go straight to GiftControl. A missing gift becomes an empty
                // one carrying the key and the combo range. hitCombo is set only when the start
                // number is above 1.
                WebSocketMsgForm form2 = intent.getParcelableExtra("parcel");
                if (form2!=null) {
                    GiftNotifyB gift = form2.getGift();
                    if (gift == null) {
                        gift = new GiftNotifyB();
                    }
                    gift.setKey(form2.getKey());
                    gift.setReplace_key(form2.getReplace_key());
                    if (!TextUtils.isEmpty(form2.getReplace_key())){
                        Logger.debug("ljx..replace_key=="+form2.getReplace_key());
                    }
                    gift.setType(form2.type);
                    if (form2.getContinue_start_num()>1){
                        gift.setHitCombo(form2.getContinue_start_num());
                    }
                    gift.setCurrentStart(true);
                    gift.setJumpCombo(form2.getContinue_end_num());
                    gift.setContinue_end_num(form2.getContinue_end_num());
                    gift.setContinue_start_num(form2.getContinue_start_num());
                    Logger.debug("ljx..gift double=="+new Gson().toJson(gift));
                    giftControl.addGift(gift);
                }else {
                    Logger.warnTag("XX","连击动画:服务器数据有问题,form为null");
                }
            }else{
                // Everything else switches on the form's own action.
                WebSocketMsgForm websocketMsgForm = intent.getParcelableExtra("parcel");

                if (websocketMsgForm != null && websocketMsgForm.action != null) {
                    Logger.infoTag("XX", "" + websocketMsgForm.toString());
                    switch (websocketMsgForm.action) {
                        case "room_rank_list_notice":
                            if (websocketMsgForm.rank_info != null && !TextUtils.isEmpty(websocketMsgForm.getUrl())) {
                                showRankNotice(websocketMsgForm.rank_info, websocketMsgForm.getUrl());
                            }
                            break;
                        case "enter_room":
                            AgroaMsg enterRoomMsg = new AgroaMsg();
                            // Entry broadcasts ENTER_ROOM to raise counts, then adds an empty
                            // type-1 chat entry for the newcomer; point-to-point forms keep that
                            // entry local, and others send it to the channel.
                            enterRoomMsg.action = AgroaMsg.ActionType.ENTER_ROOM.getVelue();
                            AgoraHelper.getInstance().sendMessage(""+presenter.getChannelName(), new Gson().toJson(enterRoomMsg));

                            AgroaMsg topicMsg = new AgroaMsg();
                            topicMsg.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                            topicMsg.seatInfo = new LiveSeatB();
                            enterRoomMsg.MSG_FROM=1;
                            enterRoomMsg.webform_receive_uid=presenter.getCurrentUser().getId();
                            enterRoomMsg.reprotAction=websocketMsgForm.action;
                            topicMsg.user_id=websocketMsgForm.user_id;
                            topicMsg.seatInfo.setMsgType(1);
                            topicMsg.seatInfo.setLiveMsg("");
                            topicMsg.seatInfo.setNickname(websocketMsgForm.getNickname());
                            topicMsg.seatInfo.setUser_id(websocketMsgForm.getUser_id());
                            topicMsg.seatInfo.setSegment(websocketMsgForm.getSegment());
                            topicMsg.room_id=websocketMsgForm.room_id;
                            if (websocketMsgForm.isptpTypeMsg()) {
                                notifySeatChanged(topicMsg.seatInfo);
                            }else{
                                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(topicMsg));
                            }
                            //进房间动画
                            if (websocketMsgForm.getUser_car_gift()!=null) {
                                GiftAgora tmpGift = new GiftAgora();
                                GiftNotifyB gf = websocketMsgForm.getUser_car_gift();
                                // Type 2 keeps entry cars out of the light strip and the banner in
                                // showGift.
                                gf.setGift_type(2);
                                enterRoomMsg.MSG_FROM=1;
                                tmpGift.room_id = websocketMsgForm.room_id;
                                enterRoomMsg.reprotAction=websocketMsgForm.action;
                                enterRoomMsg.webform_receive_uid=presenter.getCurrentUser().getId();
                                tmpGift.action = AgroaMsg.ActionType.CAR.getVelue();
                                Gson gson = new Gson();
                                tmpGift.gift = gson.fromJson(gson.toJson(gf), SimpleGiftAgoraInfoB.class);
                                // 通知类型为空串时在本地直接处理，否则经声网转发
                                if (websocketMsgForm.getNotify_type()!=null && websocketMsgForm.getNotify_type().equals("")){
                                    queueGiftX(gf);
                                }else {
                                    AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(tmpGift));
                                }
                            }

                            break;
                        case "up":
                            // A taken seat is relayed as MODIFYRSEAT; a null seat is only logged.
                            SimpleSeatAgoraInfoB newSeat = websocketMsgForm.room_seat;
                            if (newSeat!=null) {
                                Logger.debugTag("", "" + newSeat.getId() + "" + newSeat.getNickname() + "");
                                SeatAgora seatAgora = new SeatAgora();
                                seatAgora.MSG_FROM=1;
                                seatAgora.reprotAction=websocketMsgForm.action;
                                seatAgora.webform_receive_uid=presenter.getCurrentUser().getId();
                                seatAgora.user_id = newSeat.getUser_id();
                                seatAgora.action=AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                                seatAgora.seatInfo=newSeat;
                                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(seatAgora));
                            }else{
                                SimpleSeatAgoraInfoB leftSeat = websocketMsgForm.room_seat;
                                Logger.debugTag("", "" + leftSeat);
                            }
                            break;
                        case "down":
                            SimpleSeatAgoraInfoB leftSeat = websocketMsgForm.room_seat;
                            if (leftSeat!=null) {
                                Logger.debugTag("", "" + leftSeat.getId() + "" + leftSeat.getNickname() + "");
                                SeatAgora seatAgora = new SeatAgora();
                                seatAgora.MSG_FROM=1;
                                seatAgora.reprotAction=websocketMsgForm.action;
                                seatAgora.webform_receive_uid=presenter.getCurrentUser().getId();
                                seatAgora.user_id = leftSeat.getUser_id();
                                seatAgora.action=AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                                seatAgora.room_id = websocketMsgForm.room_id;
                                // User id 0 makes the seat read as empty in the MODIFYRSEAT
                                // branch, which closes the mic of the user who held it.
                                leftSeat.setUser_id(0);
                                seatAgora.seatInfo=leftSeat;
                                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(seatAgora));
                            }
                            break;
                        case "send_gift":
                            GiftAgora agoralGift = new GiftAgora();
                            agoralGift.action = AgroaMsg.ActionType.GIFT.getVelue();
                            Gson gson = new Gson();
                            // A JSON round trip converts the gift type. A null gift becomes JSON
                            // null, parses back to null and ends the case at the check below, so
                            // the later getGift calls see a gift.
                            agoralGift.gift = gson.fromJson(gson.toJson(websocketMsgForm.getGift()), SimpleGiftAgoraInfoB.class);
                            agoralGift.MSG_FROM=1;
                            agoralGift.reprotAction=websocketMsgForm.action;
                            agoralGift.webform_receive_uid=presenter.getCurrentUser().getId();
                            if (websocketMsgForm.room_id > 0) {
                                agoralGift.room_id = websocketMsgForm.room_id;
                                if (agoralGift.gift != null) {
                                    agoralGift.gift.setRoom_id(websocketMsgForm.room_id);
                                }
                            }
                            if (agoralGift.gift ==null){
                                Logger.warnTag("XX","虚拟用户::送礼物:gift为null");
                                break;
                            }
                            // Receive position is 8 for the host; otherwise it is the index of the
                            // last seat holding the receiver.
                            if (websocketMsgForm.getGift().getReceiver_id()>-1){
                                if (websocketMsgForm.getGift().getReceiver_id()==presenter.getTargetId()){
                                    agoralGift.gift.setReceive_position(8);
                                }else {
                                    for (int i=0;i<seatList.size();i++){
                                        if (websocketMsgForm.getGift().getReceiver_id()==seatList.get(i).getUser_id()) {
                                            agoralGift.gift.setReceive_position(i);
                                        }
                                    }
                                }
                            }
                            agoralGift.gift.setUser_id(agoralGift.gift.getReceiver_id());
                            agoralGift.gift.setUser_nickname(agoralGift.gift.getReceiver_nickname());
                            // Point-to-point gifts are queued locally with the same expiry rule as
                            // the GIFT branch.
                            if (websocketMsgForm.isptpTypeMsg()) {
                                GiftNotifyB gift=websocketMsgForm.getGift();
                                if (gift == null){
                                    return;
                                }
                                gift.setUser_id(gift.getReceiver_id());
                                gift.setUser_nickname(gift.getReceiver_nickname());
                                if (websocketMsgForm.room_id >0 && websocketMsgForm.room_id!=presenter.getRoomId()){
                                    gift.setSame_room(false);
                                }
                                if (gift.getExpire_time()>0) {
                                    gift.setExpire_time(System.currentTimeMillis() +gift.getExpire_time()*1000);
                                }else {
                                    gift.setExpire_time(System.currentTimeMillis() + 120 * 1000);
                                }
                                queueGiftW(gift);
                            }else{
                                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(agoralGift));
                            }
                            break;
                        case "send_topic_msg":
                            // Empty text is skipped. red_packet content becomes type 5, and other
                            // content types are kept on the entry.
                            String msgContent = websocketMsgForm.getContent();
                            if (!TextUtils.isEmpty(msgContent)) {
                                AgroaMsg seatMessage = new AgroaMsg();
                                seatMessage.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                                seatMessage.MSG_FROM=1;
                                seatMessage.reprotAction=websocketMsgForm.action;
                                seatMessage.webform_receive_uid=presenter.getCurrentUser().getId();
                                seatMessage.user_id=websocketMsgForm.user_id;
                                seatMessage.room_id = websocketMsgForm.room_id;
                                LiveSeatB newMsg = new LiveSeatB();

                                newMsg.setUser_id(websocketMsgForm.getUser_id());
                                newMsg.setNickname(websocketMsgForm.getNickname());
                                if (!TextUtils.isEmpty(websocketMsgForm.content_type)){
                                    if (websocketMsgForm.content_type.equals("red_packet")){
                                        newMsg.setMsgType(5);
                                    }else {
                                        newMsg.content_type = websocketMsgForm.content_type ;
                                    }
                                }
                                newMsg.setLiveMsg(msgContent);
                                newMsg.setSegment(websocketMsgForm.getSegment());
                                seatMessage.seatInfo = newMsg;
                                if (websocketMsgForm.isptpTypeMsg()) {
                                    notifySeatChanged(newMsg);
                                }else{
                                    AgoraHelper.getInstance().sendMessage(""+presenter.getChannelName(), new Gson().toJson(seatMessage));
                                }
                            }
                            break;
                        case "room_notice":
                            // Non-empty notices are relayed as ROOMNOTICE; the ROOMNOTICE branch
                            // then queues them on arrival.
                            SimpleAgoraMsg msg_notice =new SimpleAgoraMsg();
                            msg_notice.room_id =websocketMsgForm.room_id;
                            msg_notice.MSG_FROM=1;
                            msg_notice.reprotAction=websocketMsgForm.action;
                            msg_notice.webform_receive_uid=presenter.getCurrentUser().getId();
                            if (!TextUtils.isEmpty(websocketMsgForm.getContent())) {
                                msg_notice.content = websocketMsgForm.getContent();
                                msg_notice.action = AgroaMsg.ActionType.ROOMNOTICE.getVelue();
                                msg_notice.expire_time=websocketMsgForm.expire_time;
                                msg_notice.client_url=websocketMsgForm.client_url;
                                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(msg_notice));
                            }
                            break;
                        case "boom_gift":
                            // Boom gifts for another room are dropped.
                            if (websocketMsgForm.getBoom_gift() != null && presenter!=null && websocketMsgForm.getBoom_gift().room_id!=presenter.getRoomId()) {
                                Logger.warnTag("XX", "爆礼物不是本房间:" + websocketMsgForm.getBoom_gift().room_id+"" + presenter.getRoomId());
                                break;
                            }
                            SimpleAgoraMsg boomMsg = new SimpleAgoraMsg();
                            boomMsg.MSG_FROM=1;
                            boomMsg.reprotAction=websocketMsgForm.action;
                            boomMsg.webform_receive_uid=presenter.getCurrentUser().getId();
                            boomMsg.action = AgroaMsg.ActionType.BOOM_GIFT.getVelue();
                            boomMsg.boom_gift = websocketMsgForm.getBoom_gift();
                            boomMsg.room_id=websocketMsgForm.room_id;
                            AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(boomMsg));
                            break;
                        case "room_pk":
                            break;
                        case "pk":
                            break;
                        case "room_expression_notice":
                            break;
                        case "light_send_gift_notice":
                            // The light strip is shown directly, without a relay.
                            GiftNotifyB giftNotifyB = websocketMsgForm.getGift();
                            if (null != giftNotifyB){
                                showOneLight(giftNotifyB);
                            }
                            break;
                        case "red_packet":
                            SimpleAgoraMsg msg_empty =new SimpleAgoraMsg();
                            msg_empty.MSG_FROM=1;
                            msg_empty.reprotAction=websocketMsgForm.action;
                            msg_empty.webform_receive_uid=presenter.getCurrentUser().getId();
                            msg_empty.action = AgroaMsg.ActionType.RED_PACKET.getVelue();
                            msg_empty.red_packet = websocketMsgForm.getRed_packet();
                            msg_empty.room_id=websocketMsgForm.room_id;
                            // A non-null empty notify type keeps the red packet local and returns.
                            if (websocketMsgForm.getNotify_type()!=null && websocketMsgForm.getNotify_type().equals("")){
                                if (msg_empty.red_packet !=null && msg_empty.red_packet.num >0){
                                    redPacket = msg_empty.red_packet;
                                    showLoadingView();
                                    rankLabel.setText(String.valueOf(redPacket.num));
                                }else{
                                    layoutRedPacket.setVisibility(View.GONE);
                                }
                                return;
                            }else {
                                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(msg_empty));
                            }
                            break;
                        case "heart_seat_value_notice":
                            AgroaMsg lovemsg = new AgroaMsg();
                            lovemsg.action = AgroaMsg.ActionType.HEART_SEAT_VALUE_NOTICE.getVelue();
                            lovemsg.room_id = websocketMsgForm.room_id;
                            lovemsg.heart_seat_value_data = websocketMsgForm.getHeart_seat_value_data();
                            // Heartbeat values follow the same choice between local handling and
                            // relay.
                            if (websocketMsgForm.getNotify_type()!=null && websocketMsgForm.getNotify_type().equals("")){
                                updateLoveValues(lovemsg.heart_seat_value_data);
                            }else {
                                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(lovemsg));
                            }
                            break;
                    }
                }
            }
        }
    }
}
