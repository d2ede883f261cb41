package com.app.chatRoom;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.RankInfoView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.EggTreeDialog;
import com.app.chatRoom.dialog.EmojiDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.LoveResultDialog;
import com.app.chatRoom.dialog.UserCardDialog2;
import com.app.chatRoom.manage.AgoraMessageSender;
import com.app.chatRoom.popup.TopicPopupWindow;
import com.app.chatRoom.presenter.DatingPresenter;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.widget.LoveSeatParent;
import com.app.chatroomwidget.R;
import com.app.controller.BaseController;
import com.app.controller.DataCallback;
import com.app.form.UserForm;
import com.app.model.BindEventModel;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.RoomThemeResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.ContinueGiftB;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.util.Logger;
import com.app.views.CircleImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.io.agoralib.PlayerListener;
import com.umeng.analytics.MobclickAgent;

import image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DatingRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, RankInfoView {
    private RecyclerView giftRecycler;

    private LoveSeatParent loveSeatParent;

    private ListView listView;
    private GridView gridView;
    private RoomMusicView roomMusicView;
    private TextView topicText;
    private ImageView chatButton;
    private View anchorView2;
    private ImageLoader imageLoader;
    private Red_packet redPacket;
    private TextView followHostText;
    private ImageView followedIcon;
    private CircleImageView avatarView;
    private LiveMessageAdapter seatAdapter;
    private List<LiveSeatB> chatList;

    private LiveRoomInfoP roomInfo;//房间信息

    private boolean speakerEnabled = true;//默认开启扬声器
    private boolean isLocked  = false;
    private UserCardDialog2 roomDialog;
    private LiveSeatB selectedSeat;
    private DatingPresenter queueController;
    private LiveRoomPresenter presenter;
    private LoveResultDialog bottomSheet;
    private RankController rankController;
    private EmojiDialog emojiDialog;
    private AgoraMessageSender roomManager;

    private String gameUrl;
    private GiftDialog2 giftDialog;//礼物弹窗
    private TopicPopupWindow topicPopup;
    private boolean autoScroll;
    private d.h.b.a_2 broadcastManager;
    private List<Integer> mutedUserIds = new ArrayList<>();
    private ShareDetailsP shareDetails = null;
    private View bottomBar;
    private Thread refreshThread;
    private Runnable pendingTask;
    private ActivityHandler handler;
    private LinkedList<RoomNotice> roomNotices;
    private CountDownTimer autoExitTimer;
    private Runnable hideRunnable;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_topic) {
            // Only the room owner (current user equal to the target id) can open topic settings;
            // other users get nothing from this view.
            if (presenter.getCurrentUser().getId() == presenter.getTargetId()) {
                UserForm userForm = new UserForm();
                userForm.channel_name = presenter.getChannelName();
                userForm.room_id = presenter.getRoomId();
                goTo(TopicSettingActivity.class, userForm);
            }
        } else if (id == R.id.tv_topic_content) {
            // The owner gets no topic details, only other users do.
            if (presenter.getTargetId() == presenter.getCurrentUser().getId()) return;
            presenter.loadTopicDetails(presenter.getRoomId());
        } else if (id == R.id.img_copy_topic) {
            if (presenter.getCurrentUser().getId() == presenter.getTargetId()) {
                UserForm userForm = new UserForm();
                userForm.room_id = presenter.getRoomId();
                userForm.channel_name = presenter.getChannelName();
                goTo(TopicSettingActivity.class, userForm);
            } else if (clipboardManager != null && !TextUtils.isEmpty(topicText.getText().toString())) {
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
            // Seats are passed after show, each time the dialog opens.
            if (!giftDialog.isAdded() && !isFinishing()) {
                giftDialog.show(getSupportFragmentManager(), "giftdialog");
                giftDialog.setSeats(getGiftSenders());
            }

        } else if (id == R.id.imgView_egg) {
            new EggTreeDialog(this,giftDialog).show2();
        } else if (id == R.id.imgb_speaker) {
            setSpeakerState2(speakerEnabled);
        } else if (id == R.id.imgb_mic) {
            setMicState3(isLocked, true);
        } else if (id == R.id.imgb_chat) {
            showInputFragment();
        } else if (id == R.id.tv_liveroom_usernum) {
            UserForm userForm = new UserForm();
            userForm.user_id = presenter.getCurrentUser().getId();
            userForm.room_src = 0;
            userForm.room_id = presenter.getRoomId();
            goTo(RoomUserListActivity.class, userForm);
        } else if (id == R.id.img_host_avatar) {
            // Needs roomInfo to be loaded, or this throws.
            presenter.loadUserDetail(roomInfo.getUser_id());
        } else if (id == R.id.icon_more) {
            presenter.loadMenuConfig();
        } else if (id == R.id.icon_emoji) {
            // The first tap only requests emojis; showEmojis builds and shows the dialog, and
            // later taps reuse it.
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
            // The first tap loads room info instead of sharing; sharing opens on a later tap once
            // details are set.
            if (shareDetails == null) presenter.loadRoomOnlineInfo();
            else openShare();
        } else if (v == anchorView2) {
            UserForm userForm = new UserForm();
            userForm.room_id = presenter.getRoomId();
            goTo(RoomGiftActivity.class, userForm);
        } else if (id == R.id.view_contribution_list) {
            presenter.openWealthRank();
        } else if (id == R.id.img_game_launched) {
            if (!TextUtils.isEmpty(gameUrl)) {
                // This prefix is handled in-app with the room id; every other non-empty URL goes
                // to the function router.
                if (gameUrl.startsWith("app://rooms/first_recharge"))
                    presenter.loadFirstRecharge("" + roomInfo.getId());
                else presenter.getAppController().getFunctionRouter().openUrl(gameUrl);
            }
        } else if (id == R.id.layout_redpack_view) {
            if (redPacket == null) return;
            if (!TextUtils.isEmpty(redPacket.client_url)) {
                presenter.getAppController().getFunctionRouter().openUrl(redPacket.client_url);
            }
        } else if (id == R.id.tv_follow_host) {
            presenter.requestRoomMembers();
        } else if (id == R.id.img_close_hotword) {
            // The close button hides both the recycler and the bottom bar.
            giftRecycler.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else if (id == R.id.layout_queue) {//排位
            queueController.loadRank();
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Added before content is set so the screen stays on for the whole time the room is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_loveroom);
        setupRoom();
        // Runs after setContentView because it looks up view_top_line in the inflated layout.
        ImmersionBar.Y2(this).N2(findViewById(R.id.view_top_line), false).U2()
                .g1(R.color.charcoalColor).P0();
    }

    @Override
    protected void onDestroy() {
        Logger.debugTag("XX", "moveTaskToBack:onDestroy");
        super.onDestroy();
        // The handler and timer can still be null here; removing hideRunnable keeps a queued hide
        // from reaching views after destroy.
        if (null != handler) {
            handler.removeCallbacks(hideRunnable);
        }
        if (null != autoExitTimer) {
            autoExitTimer.cancel();
        }
        // A popup still showing at destroy would leak its window, so it is dismissed.
        if (topicPopup != null && topicPopup.isShowing()) topicPopup.dismiss();
    }

    /* 监听 手机返回键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down goes through onBackPressed and returns true, so default key handling
        // does not also close the activity.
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
        // The bind event is posted only when isShowDown is set.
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
        // The balance can change while the activity is stopped, so the gift dialog's diamond count
        // is refreshed; the null checks cover a failed request and a dialog not built yet.
        presenter.refreshUserDetail(new DataCallback<UserDetailP>() {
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
        resumeMusic();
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
        // Marshalled to the main thread because it touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The avatar changes only for the current channel, only when the current user is
                // the target, and only when a session key exists.
                if (channelName.equals(presenter.getChannelName())
                        && presenter.getCurrentUser().getId() == presenter.getTargetId()
                        && presenter.getLastSessionKey() != null) {
                    imageLoader.displayImage(presenter.getLastSessionKey(), avatarView, R.drawable.img_load_default);
                }
                //重新初始化音量
                speakerEnabled = FRuntimeData.getInstance().isSpeakerState();
                setSpeakerState2(speakerEnabled);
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
        // Only seats held by someone other than the current user, with a user id above 1, open a
        // card; selectedSeat is stored before the detail request.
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
        // Without a stored continuous gift there is nothing to repeat.
        if (presenter.getContinueGift() == null) return;
        ContinueGiftB temp = presenter.getContinueGift();
        // The backpack flag is stored before either send call and is never cleared here.
        if (giftName != null && giftName.endsWith("backpack")) {
            BaseController.getAppController().setTempData("gift_type", "backpack");
        }
        // A single recipient is sent as one user; its uid must be a numeric String, or the cast or
        // parseInt throws. Zero or several uids go through the send-to-all call.
        if (temp.getUids().size() == 1) {
            presenter.sendGiftToUser(temp.getGift_id(), temp.getNums(),
                    Integer.parseInt((String) temp.getUids().get(0)), temp.getPay_type());
        } else {
            presenter.sendBackpackGiftToAll(temp.getGift_id(), temp.getNums(), temp.getPay_type(), temp.getUids());
        }
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    @Override
    public void onFollowResult(String message) {
        if (!TextUtils.isEmpty(message)) showToast(message);
        if (followHostText != null) {
            followHostText.setVisibility(View.GONE);
            followedIcon.setVisibility(View.VISIBLE);
        }
    }

    class ActivityHandler extends Handler {

        WeakReference<Activity> activityRef = null;

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the referenced activity is collected are dropped.
            Context activity = activityRef.get();
            if (activity == null) return;

            // 450 wires up the clipboard and the message adapter before the room load starts, so
            // room data always finds the list ready; 451 is consumed with no action and other
            // codes go to Handler.
            switch (msg.what) {
                case 450:
                    // set up the clipboard and the message list, then load the room
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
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

    private ClipboardManager clipboardManager;

    @Override
    public void showUserDetail(UserDetailP model) {
        // The card dialog and its listeners are built once and reused; mode and user are refreshed
        // on every show, so roomInfo must already be loaded.
        if (roomDialog == null) {
            roomDialog = new UserCardDialog2();
            roomDialog.setSeatListener(presenter);
            roomDialog.setActionListener(new UserCardDialog2.UserCardListener() {
                @Override
                public void onManage(LiveSeatB pend) {
                    // Prefer the seat the user holds now in loveSeatParent over the one passed in,
                    // since the card's copy may be stale; pend must be non-null.
                    LiveSeatB temp = loveSeatParent.getSeatByUserId(pend.getUser_id());
                    if (temp == null)
                        selectedSeat = pend;
                    else selectedSeat = temp;
                    // A positive seat id takes the seated branch, whose menu index is looked up by
                    // user id; any other id takes the off-seat branch with fixed arguments.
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
        // Guards against a second show while the fragment is attached or the activity is
        // finishing.
        if (!roomDialog.isAdded() && !roomDialog.isVisible() && !isFinishing())
            roomDialog.show(getSupportFragmentManager(), "user_card");
    }

    @Override
    public void setRoomMode(int position) {
        HashMap<String, String> event = new HashMap<>();
        // The analytics event is sent with an empty map before the kick request.
        MobclickAgent.onEvent(this, "10014", event);
        presenter.kickSeatUser(position);
    }

    @Override
    public void showEmojis(List<EmojiB> emojis) {
        // The listener is set again on every call, replacing the previous one.
        if (emojiDialog == null) emojiDialog = new EmojiDialog();
        emojiDialog.setEmojis(emojis);
        emojiDialog.setOnEmojiSelectedListener(new EmojiDialog.OnEmojiSelectedListener() {
            @Override
            public void onEmojiSelected(EmojiB emoji) {
                // Only emojis with a positive id are sent.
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
    public void showThemeResult(RoomThemeResultP obj) {
        roomManager.sendRoomTheme(obj);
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
    public void handleAgoraNotice(AgroaMsg obj) {
        if (obj==null) {
            return;
        }
        final String action = obj.action;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void handlePkAction(PkActionInfoP obj) {

    }

    @Override
    public void animateSeat(int index, LiveSeatB seatInfo, ImageView container, ImageView[] holders, int[] locations) {
    }

    @Override
    public synchronized void showMessage(NotifiesItemB msg) {
        super.showMessage(msg);
    }
}
