package com.app.chatRoom;
import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.dialog.EggTreeDialog;
import com.app.chatRoom.dialog.EmojiDialog;
import com.app.chatRoom.dialog.FansTaskDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.manage.AgoraMessageSender;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkController;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.SpreadView;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.AgChannelMsgManager;
import com.app.model.BaseAppContext;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.util.Logger;
import com.app.views.CircleImageView;
import com.app.widget.WidgetHelper;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.ThirdManager;

import app.ui.anim.AnimPoint;

import io.agora.rtc.IRtcEngineEventHandler;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Room screen that reacts to clicks, voice-volume callbacks, PK updates and seat changes. It
 * assumes roomPresenter, seatList and gridView are set before any callback arrives. Grid children
 * are matched to seatList entries by position.
 */
public class ChatRoomActivity extends YWBaseActivity
        implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {
    private RecyclerView hotWordRecycler;
    private View closeHotWordView;
    private LiveRoomPresenter roomPresenter;
    private PkController giftPanelPresenter;
    private PkActionInfoP pkActionInfo;
    private LiveRoomInfoP roomInfo;
    private android.widget.GridView gridView;
    private GifImageView gifView;
    private ImageView bgImage;
    private TextView hostNameView;
    private ImageView anchorImage;
    private ImageView roomIconView;
    private TextView topicView;
    private View topicLayout;
    private ImageView micButton;
    private ImageView chatButton;
    private View giftBannerView;
    private ObjectAnimator giftBannerAnimator;
    private boolean gifLoading;
    private ClipboardManager clipboardManager;
    private String channelName;
    private PkPanelView pkPresenter;
    private CircleImageView avatarView3;
    private List<LiveSeatB> seatList;
    private PopupWindow exitPopup;
    private TextView onlineCountText;
    private TextView redPacketCountText;
    private boolean speakerOn = true;
    private boolean isBlocked = false;
    private int userCount = 0;
    private Runnable noticeRunnable;
    private AgoraMessageSender effectManager;
    private SpreadView spreadView;
    private Red_packet redPacket;
    boolean emojiPending;
    private int pendingSeatIndex;
    private SparseIntArray contributorMap = new SparseIntArray();
    private EmojiDialog emojiDialog;
    private FansTaskDialog dialogHelper;
    private GiftDialog2 giftDialog;
    private RoomCountDownTimer roomWidgetManager;
    private HashSet<Integer> enteredUserIds = new HashSet<>();
    private ShareDetailsP shareDetails = null;
    ChatHandler handler;
    RoomChatInputDialog chatPresenter;
    private List<AnimPoint> gifts;
    private LinkedList<RoomNotice> noticeQueue;
    private AnimPoint[] menuItemArray;

    @Override
    public void handlePkAction(PkActionInfoP data) {
        // Converts the relative expire_time in seconds into an absolute expire_at in epoch
        // seconds. For example, a current time of 1,000,000 s plus an expire_time of 300 gives
        // 1,000,300.
        data.setExpire_at((int) (System.currentTimeMillis() / 1000L) + data.getExpire_time());
        data.actionType = 1;
        LiveSeatB seat = new LiveSeatB();
        seat.setMsgType(4);
        // Only the user who started the PK is marked as host, and only that user's room info keeps
        // the action as PK history.
        if (roomPresenter.getCurrentUser().getId() == data.getUser_id()) {
            data.ishost = true;
            roomInfo.setPk_history(data);
        }
        // A non-empty result shows an error but does not stop the update. The panel is still
        // refreshed below.
        if (!TextUtils.isEmpty(data.getResult())) {
            showPkError(data.getResult());
        }
        // The chat announcement needs both sides. When the room owner (target id) started the PK,
        // the text names the owner rather than the starter's nickname.
        if (data.getLeft_pk_user() != null && data.getRight_pk_user() != null) {
            if (data.getUser_id() == roomPresenter.getTargetId()) {
                seat.setLiveMsg("房主发起了" + data.getLeft_pk_user().getNickname() + "和" + data.getRight_pk_user().getNickname() + "的PK");
            } else {
                seat.setLiveMsg(data.getUser_nickname() + "发起了" + data.getLeft_pk_user().getNickname() + "和" + data.getRight_pk_user().getNickname() + "的PK");
            }
            AgChannelMsgManager.getInstance().addTopicMsg(seat);
            updateSeatInfo2(seat);
        }
        // The action is stored before the panel is updated, so later handlers see the same PK data
        // that the panel shows.
        this.pkActionInfo = data;
        data.getLeft_pk_user().setScore(data.getLeft_pk_user().getScore());
        pkActionInfo.getRight_pk_user().setScore(data.getRight_pk_user().getScore());
        pkPresenter.updatePk(data);
    }

    @Override
    public void onBubbleSelected(int random) {
        Fragment container;

        // The chat input is closed first so the two dialogs are never open together.
        if (chatPresenter != null) {
            chatPresenter.dismiss();
        }
        if (random == 1) {
            // The dialog and its listener are created once and reused. The listener is attached
            // only on that first creation.
            if (dialogHelper == null) {
                dialogHelper = new FansTaskDialog();
                dialogHelper.setListener(new FansTaskDialog.TaskActionListener() {
                    @Override
                    public void onAction(String taskType) {
                        dialogHelper.dismiss();
                        // An empty task type only closes the dialog. "watch" behaves the same way.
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
                                // With no share details yet, this only starts loading them. The
                                // popup is not shown on this tap.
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
            // Showing a DialogFragment that is already added throws IllegalStateException, so a
            // visible or added dialog is left as it is.
            if (container.isVisible() || container.isAdded()) {
                return;
            }
            dialogHelper.show(getSupportFragmentManager(), "mFansTaskFragment");
        }
    }

    @Override
    public void showEmojiMessage(EmojiB emoji, String emojiName) {
        // The flag stays true when emoji is null. It is cleared only after a send has gone out.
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
     * Tears down the room in a fixed order. Global room state and the channel are cleared first,
     * then messages, the gift thread, audio and handlers, and only then does the activity finish.
     * A room id of 0 means "no room".
     */
    public void exitRoom2(boolean returnSeat) {
        Logger.infoTag("ChatRoom", "exitRoom()");
        FRuntimeData.getInstance().setFloatUserForm(null);
        ControllerFacade.getAccountController().setCurrentRoom(null);
        AgoraHelper.getInstance().leaveChannel();

        // The mic order is reloaded only when the caller does not return the seat.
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
        releaseRoomResources();
        // On X86 the finish is deferred by 1000 ms through the handler. Otherwise it finishes at
        // once.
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

    @Override
    public void setCurrentSeat2(int seatNumber) {
        // Runs on the UI thread because it changes views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Viewers see the host-left icon when the host's id arrives. The host's own screen
                // does not change.
                if (seatNumber == roomPresenter.getTargetId()) {
                    if (roomPresenter.getTargetId() != roomPresenter.getCurrentUser().getId()) {
                        avatarView3.setImageResource(R.drawable.icon_host_leave_room);
                        gifView.setVisibility(View.INVISIBLE);
                    }
                }
                if (enteredUserIds != null && enteredUserIds.contains(seatNumber) && userCount > 1) {
                    enteredUserIds.remove(seatNumber);
                    userCount = userCount + enteredUserIds.size();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 10086 returns a serialized GiftNotifyB. Sender and receiver seat positions
            // are filled in before it is sent to the channel as a JSON gift message.
            if (requestCode == 10086) {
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
            if (WidgetHelper.getInstance().shouldHandleBack(this)) {
                onBackPressed();
                roomPresenter.unregisterAgoraHandler();
                finish();
            }
        }
        // Every result is also passed to the third-party login handler, whatever the request code.
        ThirdManager.getInstance().LoginResult(getApplicationContext(), requestCode, resultCode, data);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        startGiftThread();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Runtime permission requests exist only from API 23. On older versions the
            // install-time grant applies.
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
                    // The queue is known to be non-empty here, so removeFirst cannot throw.
                    notice = noticeQueue.removeFirst();

                    showRoomNotice(notice);
                }
                // The task re-posts itself even when the queue is empty, so it keeps polling every
                // 8 s. For example, expire_time 5 gives a 5000 ms delay.
                handler.postDelayed(this, null == notice || notice.expire_time == 0 ? 8000 : notice.expire_time * 1000);
            }
        };
        handler.post(noticeRunnable);
    }

    @Override
    public void onAudioVolumeIndication(final List<IRtcEngineEventHandler.AudioVolumeInfo> speakers) {
        // Volume reports can arrive off the main thread, and the seat animations need the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                giftPanelPresenter.onAudioVolume(speakers);

                for (int i = 0; i < seatList.size(); i++) {
                    for (int j = 0; j < speakers.size(); j++) {
                        View seatView = gridView.getChildAt(i);
                        if (seatView != null) {
                            SpreadView spreadViewNow = seatView.findViewById(R.id.view_voice_border);

                            // User id 0 marks an empty seat and is skipped. A remote seat animates
                            // only above volume 20.
                            if (seatList.get(i).getUser_id() != 0 && seatList.get(i).getUser_id() == speakers.get(j).uid && speakers.get(j).volume > 20) {
                                spreadViewNow.start();
                            }
                        }
                    }
                }


                for (IRtcEngineEventHandler.AudioVolumeInfo info : speakers) {
                    Logger.debugTag("onAudioVolumeIndication", "uid=" + info.uid + " volume==" + info.volume);
                    // Agora reports the local speaker as uid 0. The local user animates either the
                    // host ring or their own seat, at the lower threshold of 5.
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
                    // Any remote speaker who is not on a seat is passed on for a PK request check.
                    if (info.uid != 0 && !isUserOnSeat(info.uid)) {
                        roomPresenter.checkPkRequest(info.uid, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The topic is reloaded and room resources are released before super finishes the
        // activity.
        roomPresenter.loadRoomTopic();
        releaseRoomResources();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_topic) {
            // Only the host can open topic settings. Other users load the topic details instead.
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
                // Copies the topic only when it has text.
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
            showInputFragment();
        } else if (v.getId() == R.id.img_room_gift) {
            // Guards against adding the dialog twice or showing it while the activity is
            // finishing. The seats are set after show.
            if (!giftDialog.isAdded() && !isFinishing()) {
                giftDialog.show(getSupportFragmentManager(), "giftdialog");
                giftDialog.setSeats(getGiftSeats());
            }
        } else if (v.getId() == R.id.imgView_egg) {
            new EggTreeDialog(this, giftDialog).show2();
        } else if (v.getId() == R.id.imgb_speaker) {
            // Passes the current speaker state. The method decides the new state.
            toggleSpeaker(speakerOn);
        } else if (v.getId() == R.id.imgb_mic) {
            setMicState2(isBlocked, true);
        } else if (v.getId() == R.id.imgb_chat) {
            showInputFragment();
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
            // The first tap only refreshes the emoji data. A later tap shows the dialog once it
            // exists.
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
            if (!TextUtils.isEmpty(channelName)) {
                // Channel names with this prefix open first recharge for this room id. Any other
                // value is opened as a URL.
                if (channelName.startsWith("app://rooms/first_recharge")) {
                    roomPresenter.loadFirstRecharge(roomInfo.getId() + "");
                } else {
                    roomPresenter.getAppController().getFunctionRouter().openUrl(channelName);
                }
            }
        } else if (v.getId() == R.id.layout_redpack_view) {
            // Opens the red packet only when it has a non-empty client URL.
            if (redPacket != null && !TextUtils.isEmpty(redPacket.client_url)) {
                roomPresenter.getAppController().getFunctionRouter().openUrl(redPacket.client_url);
            }
        } else if (v.getId() == R.id.tv_follow_host) {
            roomPresenter.requestRoomMembers();
        } else if (v.getId() == R.id.img_close_hotword) {
            // Hides both the hot-word list and its close button.
            hotWordRecycler.setVisibility(View.GONE);
            closeHotWordView.setVisibility(View.GONE);
        }
    }
}
