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
import com.app.chatRoom.callback.RoomEventListener;
import com.app.chatRoom.controllers.ChatInputController;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.controllers.RoomViewController;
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
import broadcast.BroadcastHelper;
import image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Chat room screen that acts as the room view, player listener, PK view and several controller
 * callbacks at once, so all of these callbacks arrive on this one object.
 */
public class CpRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener,
        PkUserView, RocketView.RocketListener, ChatInputController.ChatSendListener,
        ContinueCountdown.ContinueListener {

    private static final int ACTIVITY_REQUEST_CODE = 10086;
    public static String GAME_MORA = "mora";
    public static String DICE_CODE = "dice";
    public static String GAME_SLOT_MACHINE = "slot_machine";
    public static String GAME_PUMPING_NUMBER = "pumping_number";
    public static String FLIPCOIN_CODE = "flipcoin";
    /**
     * The static reference is weak, so holding it never keeps a finished activity from being
     * garbage collected; get() may return null.
     */
    public static WeakReference<CpRoomActivity> activityRef;
    LiveSeatAdapter seatAdapter;
    private Banner banner;
    private LiveMessageAdapter messageAdapter;
    private GifImageView giftGifView;
    private FamilyRankView familyRankView;
    private ImageLoader imageLoader;
    private GifImageView effectGifView2;
    private RecyclerView hotwordList;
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
    private PopupWindow popupWindow2;
    private int[] animFrames1;
    private View popupView2;
    private int[] animFrames2;
    private LiveRoomInfoP liveRoomInfo;
    private PopupWindow popupWindow3;
    private int[] animFrames3;
    private int seatCount;
    private View popupView3;
    private int[] animFrames4;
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
    private boolean isGiftShowing;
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
    private List<LiveSeatB> seatList;
    private boolean isGiftAnimating;
    private List<LiveSeatB> queueList;
    private RoomViewController roomViewController;
    private ImageView closeHotwordButton;
    private GiftControl giftControl;
    private ImageView chatButton;
    private SVGACallback svgaCallback;
    private ImageView actionButton;
    private AudioManager audioManager2;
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
    private RoomEventListener roomEventListener;
    private TextView giftNumText;
    private EventDispatcher eventDispatcher;
    private Runnable pendingTask;
    private ImageView badgeImage;
    private boolean giftThreadActive;
    private TextView giftInfoText;
    private CircleImageView avatarView3;
    private TextView countView;
    private CircleImageView avatarView2;
    private View oneLightLayout;
    private ImageView badgeImage2;
    private View hostInfoView;
    private TextView nameText;
    private TextView inviteText;
    private Thread giftThread;
    private TextView nameText2;
    private ImageView bottomAvatar;
    private RoomReceiver roomReceiver;
    private ImageView guestAvatar2;
    private ViewGroup rootLayout;
    private SeatReceiver seatReceiver;
    private TextView idText2;
    private LiveSeatB currentSeat;
    private BroadcastHelper broadcastHelper;
    private View giftLayout2;
    private boolean autoRefresh = true;
    private boolean isLiveStarted = false;
    private boolean isFirstLoad = true;
    private int onlineCount = 0;
    private HashMap<String, Integer> counterMap = new HashMap<>();
    /**
     * A set, so recording the same user id twice keeps one entry.
     */
    private HashSet<Integer> enteredUserIds = new HashSet<>();
    /**
     * Both gift queues start as null rather than empty, so they must be created before anything is
     * added to or read from them.
     */
    private LinkedList<GiftNotifyB> giftQueue = null;
    private LinkedList<GiftNotifyB> giftQueue2 = null;
    /**
     * On a List<Integer>, remove(int) removes by index, so removing a user id needs an Integer
     * argument to remove by value.
     */
    private List<Integer> mutedUserIds = new ArrayList<>();
    private ShareDetailsP shareDetails = null;
    /**
     * The message code that starts seat grid and message list setup; always 450, and it must equal
     * the literal checked in handleMessage.
     */
    private final int initMessageWhat;
    private List<int[]> frameList;
    private String[] optionTitles;
    Handler handler;
    ChatInputController chatInputController;
    private int maxSeatCount;
    private List<EventItem> eventItems;
    private EventItem[] eventItemArray;
    private boolean isSwitchingTheme;
    private boolean isMuted;
    private boolean emojiSendAllowed;
    private boolean isMicOpen;
    private ObjectAnimator bounceAnimator;
    private ObjectAnimator floatAnimator;
    private AnimatorSet animatorSet;
    private boolean isAnimating;
    private int currentStep;
    private String clientUrl;
    private ObjectAnimator rotateAnimator;
    private RoomCountDownTimer currentCountDownTimer;
    boolean canShowEffect;
    AnimationDrawable animationDrawable;
    private CountDownTimer countDownTimer;
    private CountDownTimer countDownTimer2;
    private ThemeSelectListener themeSelectListener;
    private SharePopwindow sharePopup;
    private Handler mainHandler;
    private LinkedList<RoomNotice> roomNotices;
    private Dialog currentDialog;

    public CpRoomActivity() {
        initMessageWhat = 450;
        frameList = new ArrayList<>();
        optionTitles = null;
        // Uses the looper of the constructing thread; activities are created on the main thread,
        // so these messages run on the UI thread and may touch views.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                // Message 1 is consumed with no action and never reaches the base handler.
                if (what != 1) {
                    // The literal 450 must stay equal to initMessageWhat; if they differ, the
                    // setup message falls through to the base handler, which does nothing with it.
                    if (what != 450) {
                        super.handleMessage(msg);
                    } else {
                        // Sets up the seat grid and the seat list, then loads the room
                        clipboardManager = (ClipboardManager) getSystemService("clipboard");
                        // gridView, danmuListView and roomController are used directly and
                        // seatList, queueList and imageLoader are handed to the adapters, so all
                        // of them must be assigned before message 450 is sent, or this branch
                        // throws a NullPointerException.
                        seatAdapter = new LiveSeatAdapter(seatList, imageLoader, roomController, gridView);
                        gridView.setAdapter(seatAdapter);
                        messageAdapter = new LiveMessageAdapter(queueList, CpRoomActivity.this, imageLoader,
                                CpRoomActivity.this);
                        danmuListView.setAdapter(messageAdapter);
                        // Loading starts only after both adapters are attached to their views.
                        roomController.loadLiveRoomInfo();
                    }
                }
            }
        };
        chatInputController = null;
        maxSeatCount = 2;
        eventItems = new ArrayList<>();
        eventItemArray = null;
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
        countDownTimer2 = null;
        // Created while roomController is still unset; the field is read only when a theme is
        // selected, so it must be assigned before the first selection.
        themeSelectListener = new ThemeSelectListener() {
            @Override
            public void onThemeSelected(int position, boolean selected) {
                roomController.selectTheme(position, selected);
            }
        };
        sharePopup = null;
        // The no-argument Handler also binds to the constructing thread's looper, the same one as
        // handler.
        mainHandler = new Handler();
        // Starts empty rather than null, so notices can be added without a null check.
        roomNotices = new LinkedList<>();
        currentDialog = null;
    }
}
