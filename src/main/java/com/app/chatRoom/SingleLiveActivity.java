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
import app.ui.image.ImageLoader;
import e.f.a.s.k.f_2;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Single-host live room screen. It wires room, PK, match, chat-send, rocket, player and countdown
 * callbacks into one activity.
 */
public class SingleLiveActivity extends YWBaseActivity implements
        View.OnClickListener,
        ChatRoomView,
        PlayerListener,
        PkUserView, RocketView.RocketListener,
        RoomChatInputDialog.ChatSendListener,
        ContinueCountdown.ContinueListener,
        MatchRoomView {

    private static final int REQUEST_CODE_SPECIAL = 10086;
    public static String GAME_MORA = "mora";
    public static String GAME_DICE = "dice";
    public static String GAME_SLOT_MACHINE = "slot_machine";
    public static String GAME_PUMPING_NUMBER = "pumping_number";
    public static String GAME_FLIPCOIN = "flipcoin";
    /**
     * Held weakly so that other code can reach the live room without keeping a finished activity
     * from being collected.
     */
    public static WeakReference<SingleLiveActivity> liveActivityRef;
    private View exitView;
    private View noticeView;
    private PopupWindow exitPopup;
    private MarqueeTextView marqueeText;
    private View giftPopupView;
    private AudioManager audioService;
    private LiveRoomInfoP roomInfo;
    private PopupWindow giftPopup;
    private PkActionInfoP pkActionInfo;
    private int maxSeatCount;
    private View audioPopupView;
    private TextView pkTimerText;
    private LiveSeatB pkSeat;
    private PopupWindow audioPopup;
    private View inputPanel;
    private RoomActionMenuDialog userDialog;
    private View morePopupView;
    private PkEffectPlayer messageAdapter;
    private boolean roomLocked;
    PopupWindow morePopup;
    private ContinueCountdown continueCountdown;
    private View giftBanner;
    private View inputView2;
    private View revokeView;
    private boolean chatOn;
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
    private GiftDialog2 giftDialog2;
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
    private List<LiveSeatB> seatList;
    private TextView titleText;
    private Runnable noticeRunnable;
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
    private ImageView audioPanel;
    private MatchRoomPresenter chatAdapter;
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
    private LiveMessageAdapter chatAdapter2;
    private RoomActionReceiver receiver;
    private ThemeManagerDialog themeManagerDialog;
    private ImageLoader imageLoader;
    private LocalBroadcastManager broadcastManager2;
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
    private boolean speakerEnabled = true;
    private boolean micMuted = false;
    private boolean micMuteFresh = true;
    private int onlineCount = 0;
    private HashMap<String, Integer> guestCountMap = new HashMap<>();
    private HashSet<Integer> enteredUserIds = new HashSet<>();
    private LinkedList<GiftNotifyB> giftQueue = null;
    private LinkedList<GiftNotifyB> giftNotifyQueue = null;
    private List<Integer> allowedChatUserIds = new ArrayList<>();
    private ShareDetailsP shareDetails = null;
    private final int maxMessageWidth;
    private List<int[]> giftPositions;
    private String[] giftNames;
    private int lastPkId;
    private int lastPkScore;
    private Handler uiHandler;
    private CountDownTimer countDownTimer;
    private RoomChatInputDialog roomTimer;
    private UserCardDialog2 bannerDialog;
    private int pkState;
    private List<AnimPoint> seatLocations;
    private AnimPoint[] giftFrames;
    private boolean locationsReady;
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
    private LinkedList<RoomNotice> noticeQueue;
    private Dialog loadingDialog;
    private SeatView.SeatGameResultListener seatClickListener;
    private SeatView.SeatClickListener seatLongClickListener;

    public SingleLiveActivity() {
        maxMessageWidth = 450;
        giftPositions = new ArrayList<>();
        giftNames = null;
        lastPkId = 0;
        lastPkScore = 0;
        // The handler binds to the looper of the constructing thread. The framework creates
        // activities on the main thread, so handleMessage runs there.
        uiHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                // Messages with what == 1 match neither branch and are silently consumed. 450
                // builds the chat list, and any other value goes to the default handling.
                if (what != 1) {
                    if (what != 450) {
                        super.handleMessage(message);
                    } else {
                        // set up the chat message list
                        SingleLiveActivity activity = SingleLiveActivity.this;
                        activity.clipboardManager = (ClipboardManager) activity.getSystemService("clipboard");
                        // The adapter is built from chatSeatList before loadRoomData is called.
                        // appendChatSeat checks for a null chatAdapter2 but applyRoomInfo does
                        // not, so room info must not be applied before this handler has run.
                        activity.chatAdapter2 = new LiveMessageAdapter(activity.chatSeatList,
                                activity, activity.imageLoader, activity);
                        activity.chatListView.setAdapter(activity.chatAdapter2);
                        activity.mediaPlayer.loadRoomData();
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
        seatClickListener = new SeatView.SeatGameResultListener() {
            @Override
            public void onGameResult(LiveSeatB seat, int[] result) {
                SingleLiveActivity.this.sendGameResult(seat, result);
            }
        };
        seatLongClickListener = new SeatView.SeatClickListener() {
            @Override
            public void onSeatClicked(LiveSeatB seat) {
                // Only a click on the room owner's seat loads user details. roomInfo must already
                // be set when a seat is clicked.
                if (seat != null && seat.getUser_id() == SingleLiveActivity.this.roomInfo.getUser_id()) {
                    SingleLiveActivity.this.mediaPlayer.loadUserDetail(seat.getUser_id());
                }
            }
        };
    }

    /**
     * For a viewer, returns a single entry for the room owner, with the gift receiver set to the
     * target id. The small avatar URL is also used as the 100x100 URL. When the current user is
     * the target, the list is empty.
     */
    private List<LiveSeatB> createSelfSeatList() {
        List<LiveSeatB> list = new ArrayList<>();
        if (this.mediaPlayer.getCurrentUser().getId() != this.mediaPlayer.getTargetId()) {
            LiveSeatB seat = new LiveSeatB();
            seat.setAvatar_small_url(this.roomInfo.getAvatar_small_url());
            seat.setAvatar_100x100_url(this.roomInfo.getAvatar_small_url());
            seat.setUser_id(this.roomInfo.getUser_id());
            seat.setNickname(this.roomInfo.getNickname());
            seat.setSelect(false);
            seat.setReceive_gift_uid(this.mediaPlayer.getTargetId());
            list.add(seat);
        }

        return list;
    }

    /**
     * When the target user joins, the host avatar is reloaded and any pending match state is
     * cleared.
     */
    private void onUserJoined(int userId) {
        if (userId == this.mediaPlayer.getTargetId()) {
            this.seatView.loadAvatar(this.roomInfo.getAvatar_small_url());
            this.matching = false;
        }

        if (this.enteredUserIds != null) {
            // Each user id is counted once, so repeated join events for the same id leave
            // onlineCount unchanged.
            if (!this.enteredUserIds.contains(userId)) {
                this.enteredUserIds.add(userId);
                this.onlineCount += 1;
                this.onlineCountView.setText("" + this.onlineCount);
            }
        }

    }

    /**
     * If the target leaves while matching, the host status is shown instead of the host-left view.
     * Either way matching is cleared.
     */
    private void onUserLeft(int userId) {
        if (userId == this.mediaPlayer.getTargetId()) {
            if (this.matching) {
                this.seatView.setHostStatusVisible(true);
            } else {
                this.seatView.showHostLeave();
            }

            this.matching = false;
        }

        // A user counted in enteredUserIds is removed from the set when they leave. Leaves are
        // processed only while the count is above 1.
        if (this.enteredUserIds != null && this.enteredUserIds.contains(userId) && this.onlineCount > 1) {
            this.enteredUserIds.remove(userId);
            this.onlineCount += this.enteredUserIds.size();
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

    private int getSeatTypeForUser(int userId) {
        return userId == this.mediaPlayer.getTargetId() ? 5 : 7;
    }

    private void initChatRoom() {
        // MMKV must be initialized before defaultMMKV() is called.
        MMKV.initialize(this.getApplicationContext());
        this.kvStore = MMKV.defaultMMKV();
        this.initView();
        this.receiver = new RoomActionReceiver();
        this.broadcastManager2 = LocalBroadcastManager.getInstance(this.getApplicationContext());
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
        // These actions arrive only through LocalBroadcastManager, so only broadcasts from inside
        // this app reach the receiver.
        this.broadcastManager2.registerReceiver(this.receiver, filter);
        this.volumeManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        MobclickAgent.onEvent(this, "chatroom");
        this.mediaPlayer.refreshRoomView();
        // sendToTarget queues message 450 rather than running it inline. The chat adapter is
        // therefore built after initChatRoom returns, once initView has created chatListView.
        this.uiHandler.obtainMessage(450).sendToTarget();
        this.diamondView = new GiftPopupWindow(this, this.mediaPlayer);
        this.giftDialog2 = GiftDialog2.newInstance(this, mediaPlayer);
        this.messageAdapter = new PkEffectPlayer(this);
        RtmChatManager.getInstance().setListener(new RtmChatManager.RtmChatListener() {
            @Override
            public void onMembersLoaded(List<RtmChannelMember> list) {

            }

            @Override
            public void onPeerMessage(RtmMessage message, String peerId) {
                // The callback may arrive off the main thread. Parsing and all dialog or toast
                // work are moved to the UI thread.
                SingleLiveActivity.this.runOnUiThread(() -> {
                    RtmPointMessage pointMessage = JSON.parseObject(message.getText(), RtmPointMessage.class);

                    // A message that parses to null, or has an empty action, is ignored. Only
                    // "match_room_chat_notice" is acted on below.
                    if (pointMessage != null && !TextUtils.isEmpty(pointMessage.getAction())) {
                        String action = pointMessage.getAction();
                        MatchOrderB order = pointMessage.getMatch_chat_order();

                        if (action.equals("match_room_chat_notice")) {
                            // On "agree" with an order, the order's room is entered first and this
                            // room is exited afterwards.
                            if ("agree".equals(pointMessage.getMatch_chat_action())) {
                                if (order != null) {
                                    UserForm form = new UserForm();
                                    form.room_id = order.getRoom_id();
                                    ControllerFacade.getAccountController().enterChatRoom(SingleLiveActivity.this, form);
                                    SingleLiveActivity.this.exitRoom(true);
                                }
                            } else if ("refuse".equals(pointMessage.getMatch_chat_action())) {
                                SingleLiveActivity.this.showToast("对方拒绝了您的申请");
                            } else if (TextUtils.isEmpty(pointMessage.getMatch_chat_action())) {
                                // An empty match action is a new offer. The countdown dialog runs
                                // for 10 seconds on whatever activity is current, which may not be
                                // this one.
                                CountdownDialogHelper.getInstance().show(RuntimeData.getInstance().getCurrentActivity(), 10, "心动速配", "你有一个新的速配 接受后将会开启锁房私聊", "10秒暂不接受", "立即接受",
                                        false, new CountdownDialogHelper.CountdownListener() {
                                            @Override
                                            public void onFinish2() {
                                                // When time runs out the request is submitted with
                                                // code 2, while an explicit cancel uses 1. Both
                                                // reply "refuse" to the peer by rewriting the
                                                // received message object.
                                                SingleLiveActivity.this.chatAdapter.submitMatchRequest(order.getOrder_no(), 2);
                                                pointMessage.setMatch_chat_action("refuse");
                                                RtmChatManager.getInstance().sendPeerMessage(peerId, new Gson().toJson(pointMessage));
                                            }

                                            @Override
                                            public void onConfirm() {
                                                // Accepting forwards the order only when it is
                                                // present. Without an order nothing is sent.
                                                if (order != null) {
                                                    SingleLiveActivity.this.chatAdapter.sendRoomMessage(order.getOrder_no(), pointMessage, peerId);
                                                }

                                            }

                                            @Override
                                            public void cancel() {
                                                SingleLiveActivity.this.chatAdapter.submitMatchRequest(order.getOrder_no(), 1);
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

    private void applyRoomInfo(LiveRoomInfoP info) {
        List<String> systemTips = info.system_tips;
        if (systemTips != null && systemTips.size() > 0) {
            for (int i = 0; i < info.system_tips.size(); ++i) {
                LiveSeatB tipSeat = new LiveSeatB();
                tipSeat.setLiveMsg(info.system_tips.get(i));
                tipSeat.setNickname(this.getString(com.app.chatroomwidget.R.string.app_name));
                chatAdapter2.addMessage(tipSeat);
            }
        }

        if (AgChannelMsgManager.getInstance().getRoomId() == this.mediaPlayer.getRoomId()) {
            this.chatAdapter2.addMessages(AgChannelMsgManager.getInstance().getTopicMsgList());
            this.chatListView.setSelection(this.chatAdapter2.getCount() - 1);
            int giftCount = AgChannelMsgManager.getInstance().getmGiftList().size();
            if (giftCount > 0) {
                List<GiftNotifyB> giftList = AgChannelMsgManager.getInstance().getmGiftList();
                // Only the newest cached gift, the last element, goes to the banner. Older ones
                // are not replayed.
                this.showGiftBanner(giftList.get(giftCount - 1));
            }
        }

        AgChannelMsgManager.getInstance().setRoomId(this.mediaPlayer.getRoomId());
        this.nameText2.setText(info.getName());
        this.onlineCountView.setText("" + info.getUser_num());
        // The online count is seeded from the server's user_num. Join and leave events adjust it
        // from here on.
        this.onlineCount = info.getUser_num();
        this.nicknameText.setText(info.getNickname());
        if (this.mediaPlayer.getCurrentUser().getId() == this.mediaPlayer.getTargetId()) {
            this.countTextView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.getTopic())) {
                this.topicText.setText(info.getTopic());
            }
        }

        this.mediaPlayer.setSessionId(info.getName());
        this.roomLocked = info.isLock();
        if (info.isLock()) {
            this.nameText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.app.chatroomwidget.R.drawable.icon_liveroom_lock, 0);
        }

        LiveSeatB hostSeat = new LiveSeatB();
        hostSeat.setUser_id(info.getUser_id());
        hostSeat.setAvatar_small_url(info.getAvatar_small_url());
        hostSeat.ornament_dynamic_image_url = info.getOrnament_dynamic_image_url();
        hostSeat.setNickname(info.getNickname());
        this.seatView.bindSeat(hostSeat);
        if (info.getOther_user() != null) {
            // The nested other_user object gets its user_id copied from the other_user_id field.
            info.getOther_user().setUser_id(info.getOther_user_id());
        }

        if (this.mediaPlayer.getCurrentUser().getId() == this.mediaPlayer.getTargetId()) {
            this.countTextView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.getTopic())) {
                this.topicText.setText(info.getTopic());
            }
        } else if (TextUtils.isEmpty(info.getTopic())) {
            // INVISIBLE keeps the topic area's layout space while hiding it for viewers when the
            // topic is empty.
            this.contentView.setVisibility(View.INVISIBLE);
        } else {
            this.topicText.setText(info.getTopic());
            this.topicIcon.setVisibility(View.GONE);
        }

        this.chatButton.setEnabled(info.isUser_chat());
        // The speaker state from FRuntimeData is both stored in speakerEnabled and applied in one
        // step.
        this.applySpeakerState(this.speakerEnabled = FRuntimeData.getInstance().isSpeakerState());
    }

    private void setRoomBackground(String imageUrl, String themeName) {
        // A known theme name takes precedence over imageUrl. Without one, the image is loaded, or
        // the default background is used when the URL is empty.
        if (RoomThemes.findTheme(themeName) != null) {
            RoomTheme theme = RoomThemes.findTheme(themeName);
            animationView.setAnimation(theme.getJsonPath());
            animationView.setImageAssetsFolder(theme.getImagePath());
            animationView.B();
            animationView.setVisibility(View.VISIBLE);
        } else {
            animationView.m();
            animationView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(imageUrl)) {
                e.f.a.c_2.A(getApplication()).d().r(imageUrl).l(new e.f.a.s.j.l_2<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, f_2<? super Drawable> transition) {
                        SingleLiveActivity.this.backgroundView.setBackground(drawable);
                    }
                });
            } else {
                this.backgroundView.setBackgroundResource(com.app.chatroomwidget.R.drawable.img_signle_live_room_bg);
            }
        }
    }

    private void checkCurrentMusic() {
        // The current track is handed to playMusic only while the shared player is playing or
        // paused. A stopped player or a null track does nothing.
        if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
            Music music = MusicPlayer.getInstance().getCurrentMusic();
            if (music != null) {
                this.playMusic(music);
            }
        }
    }

    private void showActivities5(RoomActivitiesP result) {
        // A null or empty activity list hides the banner.
        if (result.getActivities() != null && result.getActivities().size() > 0) {
            this.bannerView.setVisibility(View.VISIBLE);
            new BannerWidget(this, result.getActivities(), this.bannerView);
        } else {
            this.bannerView.setVisibility(View.GONE);
        }
    }

    private void appendChatSeat(LiveSeatB seat) {
        if (this.chatAdapter2 != null) {
            this.chatAdapter2.addMessage(seat);
        }

    }

    /**
     * Fills seatLocations by position. Entries 0–4 come from fresh View objects, 5 from seatView,
     * 6 from effectImage, and the last from nameText2. The list is appended to without clearing,
     * and giftFrames is a snapshot of it taken at the end.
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
            // getLocationOnScreen reports zeros until the view has been laid out, so this must run
            // after layout.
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
            // This entry uses window coordinates, while the others use screen coordinates.
            this.nameText2.getLocationInWindow(namePosition);
            namePoint.x = namePosition[0];
            namePoint.y = namePosition[1];
            this.seatLocations.add(namePoint);
        }
        this.locationsReady = true;
        this.giftFrames = new AnimPoint[this.seatLocations.size()];
        this.seatLocations.toArray(this.giftFrames);
    }

    private void handlePkDetails(final RoomPkDetailsB details, long timestamp) {
        if (details.getAction_type().equals("invite")) {
            if (this.roomInfo.getUser_role() == 5 || this.roomInfo.getUser_role() == 10) {
                // One invite dialog is reused across invites. The details and listener are rebound
                // each time so its callbacks act on the latest PK id.
                if (this.invitePanel == null) {
                    this.invitePanel = new PkInviteDialog();
                }

                this.invitePanel.setPkDetails(details);
                this.invitePanel.setListener(new PkInviteDialog.PkInviteListener() {
                    @Override
                    public void onResult(boolean accepted) {
                        SingleLiveActivity.this.mediaPlayer.handlePkRequest(details.getId(), accepted);
                    }

                    @Override
                    public void onTimeout() {
                        // On timeout the PK details are reloaded rather than sent as an answer.
                        SingleLiveActivity.this.mediaPlayer.loadPkDetails(details.getId());
                    }
                });
                // Showing is skipped if the fragment is already visible or added, or if the
                // activity is finishing. Without this, showing an added dialog again would throw.
                if (!this.invitePanel.isVisible() && !this.invitePanel.isAdded() && !this.isFinishing()) {
                    this.invitePanel.show(this.getSupportFragmentManager(), "invateDialog");
                }
            }
        } else if (details.getAction_type().equals("refuse")) {
            EventBus.getDefault().post(details);
        } else if (this.lastPkId != details.getId() || details.getAccept_user().getScore() + details.getUser().getScore() >= this.lastPkScore) {
            if (details.getAction_type().equals("start")) {
                EventBus.getDefault().post(details);
            } else if (details.getAction_type().equals("end")) {
                this.showPkResult(details);
            }
            // Every accepted update reaches the PK controller, including "start" and "end", and
            // only after the event post or result dialog above. The id and score are recorded
            // afterwards, so the next comparison uses this update.
            pkPresenter.handlePkUpdate(details, timestamp);
            this.lastPkId = details.getId();
            this.lastPkScore = details.getAccept_user().getScore() + details.getUser().getScore();
            this.mediaPlayer.setPkDetails(details);
        }
    }
}
