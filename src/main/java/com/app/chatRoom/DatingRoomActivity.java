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
import com.app.chatRoom.dialog.GiftDialog;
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
import com.app.chatRoom.roomwidget.RoomWidgetTimer;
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
import com.app.utils.ListUtils;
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

import app.broadcast.local.BroadcastManager;
import app.ui.anim.AnimPoint;
import app.ui.anim.NoticeMarquee;
import app.ui.image.ImageLoader;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * This is the dating chat room screen. It joins the voice channel, shows seats, messages and
 * gifts, and releases those resources in releaseResources.
 */
public class DatingRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener,
        RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, RankInfoView {

    /**
     * The activity is held only weakly; once it is gone, messages are ignored.
     */
    class ActivityHandler extends Handler {
        WeakReference<Activity> mActivity;

        public ActivityHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                // set up the message list once the room is ready
                case 450:
                    DatingRoomActivity.this.clipboardManager = (ClipboardManager) DatingRoomActivity.this.getSystemService(CLIPBOARD_SERVICE);
                    DatingRoomActivity.this.seatAdapter = new LiveMessageAdapter(DatingRoomActivity.this.chatList, DatingRoomActivity.this, DatingRoomActivity.this.imageLoader, DatingRoomActivity.this);
                    DatingRoomActivity.this.listView.setAdapter(DatingRoomActivity.this.seatAdapter);
                    DatingRoomActivity.this.presenter.loadLiveRoomInfo();
                    break;
                // Message 451 is accepted and does nothing.
                case 451:
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    private static final int REQUEST_GIFT_STORE = 10086;
    public static WeakReference<DatingRoomActivity> activityRef = null;
    private ImageLoader imageLoader;
    private MarqueeTextView marqueeNotice;
    private int currentRoomId;
    private DatingPresenter presenter;
    private AudioManager audioManager;
    private RoomEffectView roomEffectView;
    private TextView onlineCountText;
    private LiveSeatB systemTipSeat;
    private UserCardDialog userCardDialog;
    private PopupWindow morePopup;
    private boolean chatEnabled;
    private PlayerListDialog playerListDialog;
    private View morePopupView;
    private SVGACallback svgaCallback;
    private boolean micPanelVisible;
    private PopupWindow managePopup;
    private AudioManager audioManager2;
    private View guestMicPanel;
    private View managePopupView;
    private ClipboardManager clipboardManager;
    private PopupWindow micPopup;
    private View micPopupView;
    private PopupWindow exitPopup;
    private GiftDialog giftDialog;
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
    private SparseArray<RoomWidgetTimer> countdownTimers;
    private Banner activityBanner;
    private Thread workerThread;
    private BannerWidget activityAdapter;
    private RoomEventReceiver roomEventReceiver;
    private Red_packet redPacket;
    private GridView gridView;
    private Runnable pendingTask;
    private ListView listView;
    RoomActionMenuDialog roomActionMenuDialog;
    private List<LiveSeatB> seatList;
    private RoomRankDialog roomRankDialog;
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
    private BroadcastManager broadcastManager;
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
    private boolean speakerEnabled = true;
    private boolean isLocked = false;
    private int enterCount = 0;
    private SparseIntArray kickedUsers = new SparseIntArray();
    private HashSet<Integer> enteredUserIds = new HashSet<>();
    private LinkedList<GiftNotifyB> giftQueue = null;
    private LinkedList<GiftNotifyB> giftQueue2 = null;
    private List<Integer> mutedUserIds = new ArrayList<>();
    private ShareDetailsP shareDetails = null;
    private final int minSeatCount;
    private final int maxSeatCount;
    private List<int[]> seatPositions;
    private String[] roomTagIds;
    private long lastGiftTime;
    private long enterTime;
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
    private ObjectAnimator bounceAnimator;
    private RoomWidgetTimer activeRoomWidget;
    private boolean isFirstLoad;
    private CountDownTimer hideTimer;
    private SharePopwindow sharePopup;
    private LinkedList<RoomNotice> roomNotices;
    private int noticeIndex;
    private CountDownTimer countDownTimer;
    private FirstRechargeDialog firstRechargeDialog;
    private CountDownTimer giftGuideTimer;
    private TopicPopupWindow topicPopup;

    public DatingRoomActivity() {
        // These two values equal the message codes 450 and 451 that ActivityHandler switches on.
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

    private void showUnlockDialog(View view) {
        DialogManager.getInstance().showCommonDialog(this, "温馨提示", "你确定要解锁房间吗？", "取消", "解锁",
                new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        // The channel is told the room is open before the popup closes and the
                        // presenter closes the room. exitPopup must already exist when the user
                        // confirms.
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
     * This clears every message in the list first, so afterwards the list holds only this message.
     * It also holds the system tip when chatEnabled is set.
     */
    private void sendSystemMessage(String message) {
        this.seatAdapter.clearMessages();
        List<LiveSeatB> seats = new ArrayList<>();
        LiveSeatB seat = new LiveSeatB();
        seat.setLiveMsg(message);
        seat.setNickname("消息");
        seats.add(seat);
        // systemTipSeat is assigned only in initSystemTips. If that has not run, a null entry is
        // added here.
        if (this.chatEnabled) {
            seats.add(this.systemTipSeat);
        }
        this.seatAdapter.addMessages(seats);
    }

    private void handleVolumeUpdate(List obj) {
        // The cast is unchecked. Every element must be an AudioVolumeInfo, or iteration throws
        // ClassCastException.
        for (IRtcEngineEventHandler.AudioVolumeInfo volume : (List<IRtcEngineEventHandler.AudioVolumeInfo>) obj) {
            // Only volumes strictly above 20 show the spread effect; a volume of exactly 20 does
            // not.
            if (volume.volume > 20) {
                loveSeatParent.showSpread(volume.uid);
            }
        }
    }

    private void queueGiftX(GiftNotifyB giftB) {
        // Gifts are dropped while this queue is null, which is its state after construction.
        if (this.giftQueue2 != null) {
            this.giftQueue2.add(giftB);
        }
    }

    private void queueGiftW(GiftNotifyB giftB) {
        // Gifts are dropped while this queue is null, which is its state after construction.
        if (this.giftQueue != null) {
            this.giftQueue.add(giftB);
        }
    }

    /**
     * Only the first system tip is used. A null or empty tip list leaves the message text unset
     * but still sets the nickname. roomInfo must already be loaded.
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

    private void notifySeatChanged(LiveSeatB seatB) {
        LiveMessageAdapter adapter = this.seatAdapter;
        // This is ignored until message 450 has created the adapter, and for a null seat.
        if (adapter != null && seatB != null) {
            adapter.updateItem(seatB);
        }
    }

    /**
     * A delay below 1 returns before anything is stopped, so music and the current channel stay as
     * they are. Otherwise music stops and the channel is left before the rejoin. The rejoin always
     * waits a fixed 1000 ms; delay is only passed on to joinChannelWithRole.
     */
    private void joinChannel(int delay) {
        if (delay < 1) {
            return;
        }
        MusicPlayer.getInstance().stop();
        AgoraHelper.getInstance().leaveChannel();
        // This runs on activityHandler, so the handler must be created before this is called,
        // since the constructor leaves it null. releaseResources removes its callbacks, which
        // drops a rejoin that has not run yet.
        activityHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AgoraHelper.getInstance().joinChannelWithRole(
                        DatingRoomActivity.this.roomInfo.getChannel_key(),
                        DatingRoomActivity.this.roomInfo.getChannel_name(),
                        DatingRoomActivity.this.presenter.getCurrentUser().getId(), delay);
                // Only the room's target user or a user who already holds a seat is switched to
                // role 1 after joining.
                if (DatingRoomActivity.this.presenter.getCurrentUser().getId() == DatingRoomActivity.this.presenter.getTargetId() || DatingRoomActivity.this.getMySeat() != null) {
                    AgoraHelper.getInstance().changeClientRole(1);
                }
                AgoraHelper.getInstance().muteLocalAudio(!DatingRoomActivity.this.isLocked);
            }
        }, 1000L);
    }

    private void updateLoveValues(List<LoveValueB> values) {
        // An empty list leaves every seat bubble unchanged.
        if (ListUtils.isEmpty(values)) {
            return;
        }
        for (LoveValueB value : values) {
            loveSeatParent.showSeatBubble(value.getUser_id(), value.getHeartbeat_value());
        }
    }

    /**
     * giftDialog must be non-null here, because resetSelection is called without a check. The
     * receiver is nulled after it is unregistered, so a second call does not unregister it again.
     */
    private void releaseResources() {
        giftDialog.resetSelection();
        activityRef = null;
        if (svgaView != null) {
            svgaView.stopAnimation();
        }
        presenter.destroy();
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
        // This drops pending messages and the delayed rejoin posted by joinChannel, so they cannot
        // run after release.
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
        // The fade and glow animators belong to this set, so their references are cleared with it.
        if (lightAnimatorSet != null) {
            lightAnimatorSet.cancel();
            lightAnimatorSet = null;
            glowAnimatorB = null;
            lightFadeIn = null;
        }
        if (this.continueCountdown != null) {
            this.continueCountdown.release();
        }
    }

    /**
     * The first two steps set the icon and the client role: role 1 when open, role 2 when closed.
     * With b false, only the local button and engine change. With b true, the state is also stored
     * per room id and globally, and announced to the channel.
     */
    private void setMicState3(boolean open, boolean b) {
        if (open) {
            micButton.setImageResource(R.drawable.icon_liveroom_mic_open);
            AgoraHelper.getInstance().changeClientRole(1);
        } else {
            micButton.setImageResource(R.drawable.icon_liveroom_mic_close);
            AgoraHelper.getInstance().changeClientRole(2);
        }
        micButton.setSelected(open);
        isLocked = !open;
        if (b) {
            FRuntimeData.getInstance().getMapMic().put(roomInfo.getId(), open);
            FRuntimeData.getInstance().setMicState(open);
            sendMicrophoneStatus(open);
        }
        AgoraHelper.getInstance().muteLocalAudio(open);
    }

    /**
     * When several entries are the current user's, each one is swapped into slot 0 in turn, so the
     * last one found ends up first and the earlier ones move back. For example, [a, s1, b, s2]
     * becomes [s2, a, b, s1]. Other entries can shift too: a moves from index 0 to index 1.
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
     * The icon and the enabled state always change together, so a disabled button also shows the
     * disabled icon.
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

    private void showRoomNameDialog() {
        DialogManager.getInstance().setPlainInput(true);
        if (FRuntimeData.getInstance().getRoomsTypeP() != null && FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags().size() > 0) {
            DialogManager.getInstance().showRoomTypeDialog(DatingRoomActivity.this, FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags(),
                    roomTagIds, "修改房间名或标签", "确定", roomInfo.getName(),
                    new DialogManager.RoomTypeListener() {
                        @Override
                        public void onTagsSelected(List<String> strings) {
                            // At least two strings are needed. The whole list is sent on, and only
                            // the second element is kept as the single selected tag id.
                            if (strings != null && strings.size() > 1) {
                                presenter.modifyRoomNoticeList(strings);
                                roomTagIds = new String[]{strings.get(1)};
                            }
                        }
                    });
        } else {
            // With no cached tags, the room types are fetched. They are cached and the dialog is
            // retried only when the result is non-null; a null result shows nothing.
            presenter.loadRoomTypes(new DataCallback<RoomsTypeP>() {
                @Override
                public void dataCallback(RoomsTypeP object) {
                    if (object != null) {
                        FRuntimeData.getInstance().setRoomsTypeP(object);
                        showRoomNameDialog();
                    }
                }
            });
        }
    }

    /**
     * The status goes to every member of the current channel as Gson JSON, tagged with the
     * sender's user id.
     */
    private void sendMicrophoneStatus(boolean open) {
        AgroaMsg msg = new AgroaMsg();
        msg.action = "microphoneStatus";
        msg.user_id = presenter.getCurrentUser().getId();
        msg.microphone = open;
        AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(msg));
    }

    private void setSpeakerState2(boolean open) {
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
     * Only the seat whose user id matches currentV is selected and gets it as the gift receiver;
     * all other seats are deselected. getGiftSenders must not return null.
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
        this.giftDialog.setSeatList(res);
    }

    private void stopMusicPlayback() {
        // Nothing happens unless music is playing or paused. When it is, the music view is hidden
        // before playback stops.
        if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
            FrameLayout musicLayout = this.musicView;
            if (musicLayout != null) {
                musicLayout.setVisibility(View.GONE);
            }
            MusicPlayer.getInstance().stop();
        }
    }

    private void openGiftStore(LiveSeatB seat) {
        // A null seat opens nothing. The result returns to this activity under REQUEST_GIFT_STORE.
        if (seat == null) {
            return;
        }
        UserForm form = new UserForm();
        form.user_id = seat.getUser_id();
        form.src = "room";
        goToForResult(GiftStoreActivity.class, form, REQUEST_GIFT_STORE);
    }

    /**
     * The role change goes out as an intent with this action, carrying a UserRoleForm that holds
     * the new role state.
     */
    private void sendRoleChange(int role) {
        Intent intent = new Intent("action.user.role.change");
        UserRoleForm roleForm = new UserRoleForm();
        roleForm.setRolestate(role);
        presenter.getAppController().sendIntent(intent, roleForm);
    }
}
