package com.app.chatRoom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkController;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.PkInviteDialog;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.controller.DataCallback;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.RoomsTypeP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.LoveValueB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.app.zxing.display.ScreenUtil;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 直播间Activity
 */
public class ChatRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener,
        PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {

    boolean emojiPending;
    private final String roomName;
    private GridView gridView;
    private ImageView btnMic;
    private ImageView btnVoice;
    private ImageView btnChat;
    private TextView tvTaskTip;
    private TextView tvTask;
    private View mainView;
    private TextView carInfoView;
    private CircleImageView avatarView3;
    private GifImageView gifView;
    private FansWinnerView fansWinnerView;
    private View controlsView;
    private ImageView bgImage;
    private View anchorView;
    private ImageView finishIcon;
    AnimationDrawable frameAnimation;
    private View contributionListView;
    private PopupWindow exitPopup;
    private PopupWindow editPopup;
    private LiveRoomPresenter roomPresenter;
    private PkController giftPanelPresenter;
    private View chatInputView;
    private View headerView;
    RoomChatInputDialog chatPresenter;
    private LiveMessageAdapter messageAdapter;//消息适配器
    LiveSeatAdapter seatAdapter;//麦位适配器
    private List<LiveSeatB> seatList;
    private LiveRoomInfoP roomInfo;
    private boolean speakerOn = true;
    private boolean chatEnabled;
    private boolean isBlocked = false;
    ChatHandler handler;
    private LinkedList<GiftNotifyB> giftQueue = null;
    private LinkedList<RoomNotice> noticeQueue;
    private LinkedList<GiftNotifyB> pendingGiftQueue = null;
    private int lastPkHistoryId = 0;
    private int pendingCountB = 0;
    private Thread giftThread;
    private int pendingSeatIndex;
    private List<int[]> seatPositions;
    private Red_packet redPacket;
    private CountDownTimer countDownTimer;

    private boolean isSeatScanDone;
    private boolean gifWaiting;
    private boolean flagTwo;
    private PkInviteDialog dialogK;
    private String[] roomTagIds;
    private LiveSeatB mySeat;


    private void onEditRoomClick(View view) {
        showRoomEditDialog();
        editPopup.dismiss();
    }

    private void stopGiftThread() {
        // The flag is cleared before the interrupt, so the loop also stops when the interrupt
        // lands outside a sleep. An interrupt during a sleep throws, and the catch ends run().
        isSeatScanDone = false;
        if (giftThread != null && giftThread.isAlive()) {
            giftThread.interrupt();
        }
    }

    /**
     * Starts the gift worker only when none is alive, so repeated calls never run two loops over
     * the same queues. The loop runs while isSeatScanDone is true. Urgent gifts in
     * pendingGiftQueue are always served before anything in giftQueue.
     */
    private void startGiftThread() {
        if (giftThread == null || !giftThread.isAlive()) {
            giftThread = new Thread() {
                public void run() {
                    try {
                        int stayTime = 0;
                        while (isSeatScanDone) {
                            // While a gif is on screen the loop polls every 666 ms. After more
                            // than 22 polls (23 × 666 = 15318 ms, about 15.3 s) it clears
                            // gifWaiting itself, so a gif that never reports finishing cannot
                            // block the queues for good.
                            if (gifWaiting) {
                                Thread.sleep(666);
                                stayTime++;
                                if (stayTime > 22) {
                                    gifWaiting = false;
                                    stayTime = 0;
                                }
                            } else {
                                stayTime = 0;
                                if (pendingGiftQueue != null && pendingGiftQueue.size() > 0) {
                                    final GiftNotifyB gift = pendingGiftQueue.removeFirst();
                                    showSvgaGift(gift);
                                    // showSvgaGift runs on this worker thread, but the banner
                                    // touches views, so it is posted to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showNoticeBanner(gift.getNotice_content());
                                        }
                                    });

                                } else {
                                    // 移除已过期的礼物
                                    for (int i = giftQueue.size() - 1; i >= 0; i--) {
                                        // Expire times are compared with
                                        // System.currentTimeMillis(), so they are epoch
                                        // milliseconds. The walk goes backwards so each removal
                                        // does not shift the indexes still to be visited.
                                        if (giftQueue.get(i).getExpire_time() < System.currentTimeMillis()) {
                                            giftQueue.remove(i);
                                        }
                                    }
                                    if (giftQueue != null && giftQueue.size() > 0) {
                                        // The sort relies on GiftNotifyB's own ordering.
                                        // processGiftQueue sees the sorted list before its head is
                                        // taken for display.
                                        Collections.sort(giftQueue);
                                        processGiftQueue(giftQueue);
                                        GiftNotifyB uiGift = giftQueue.removeFirst();
                                        showGiftNotify(uiGift);
                                        // Holds each normal gift notice for 2 s. An idle pass
                                        // sleeps 1001 ms before checking again.
                                        Thread.sleep(2000);
                                    } else {
                                        Thread.sleep(1001);
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            };
            giftThread.start();
        }
    }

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
                // An empty password only shows a toast. The popup below is dismissed at once,
                // without waiting for the dialog.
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
        // From API 24 the flagged fromHtml is used. Older versions call toString(), which drops
        // the styling spans and keeps plain text only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            carInfoView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            carInfoView.setText(Html.fromHtml(text).toString());
        }
        // The animation runs either way. The banner is only made visible when
        // AppUtils.initPreferences() returns true.
        if (AppUtils.initPreferences()) {
            carInfoView.setVisibility(View.VISIBLE);
        }
        ObjectAnimator translate1 = ObjectAnimator.ofFloat(carInfoView, "translationX", ScreenUtil.getScreenWidth(), 0);
        translate1.setDuration(500);
        translate1.setInterpolator(new LinearInterpolator());
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(carInfoView, "alpha", 1f, 0.5f, 1);
        alphaAnimator.setDuration(2000);
        ObjectAnimator translate2 = ObjectAnimator.ofFloat(carInfoView, "translationX", 0, -ScreenUtil.getScreenWidth());
        translate2.setDuration(200);
        AnimatorSet as = new AnimatorSet();
        // The resulting order is translate2 (slide out, 200 ms), then translate1 (slide in from
        // the right edge, 500 ms), then the alpha pulse (2000 ms). That is 2700 ms in total before
        // the view is set to GONE.
        as.play(translate1).before(alphaAnimator).after(translate2);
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

    private void hideNoticeBanner() {
        ObjectAnimator translate2 = ObjectAnimator.ofFloat(carInfoView, "translationX", 0, -ScreenUtil.getScreenWidth());
        translate2.setDuration(200);
        translate2.addListener(new Animator.AnimatorListener() {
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
        translate2.start();
    }

    //用户是否在麦上
    private boolean isUserOnSeat(int uid) {
        // The target user and uid 0 always count as seated. Empty seats carry user_id 0 and are
        // skipped.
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

    private void onUnlockRoomClick(View view) {
        DialogManager.getInstance().showConfirmDialog(ChatRoomActivity.this, "温馨提示", "你确定要解锁房间吗？", "取消", "解锁", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
                // The ROOMOPEN message is broadcast on the channel before the presenter's
                // closeRoom call.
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

    private void onExitRoomClick(View view) {
        // Exit order: leave the room, dismiss the popup, unregister the Agora handler, then
        // finish.
        exitRoom2(false);
        exitPopup.dismiss();
        roomPresenter.unregisterAgoraHandler();
        finish();
    }

    private void enqueueUrgentGift(GiftNotifyB giftNotify) {
        // If the queue is null, the gift is dropped.
        if (pendingGiftQueue != null) {
            pendingGiftQueue.add(giftNotify);
        }
    }

    private void enqueueGift(GiftNotifyB giftNotify) {
        if (giftQueue != null) {
            giftQueue.add(giftNotify);
        }
    }

    private void onComplaintClick(View view) {
        exitPopup.dismiss();
        MobclickAgent.onEvent(ChatRoomActivity.this, "10015", new HashMap());
        roomPresenter.getController().getRouter().openUrl("/m/complaints?room_id=" + roomPresenter.getRoomId(), true);
    }

    private void onMoreCancelClick(View view) {
        exitPopup.dismiss();
    }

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
        DialogManager.getInstance().showConfirmDialog(ChatRoomActivity.this, "温馨提示", "你确定要解锁房间吗？", "取消", "解锁", new DialogManager.DialogActionListener() {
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

    private void playGifOnce(final GifImageView gifImageView, float duration, final GifDrawable gifDrawable) {
        if (gifDrawable != null) {
            gifDrawable.H(10);
            gifImageView.setImageDrawable(gifDrawable);
            // duration is in seconds. For example, 2.5 gives a 2500 ms delay before the view is
            // hidden and emojiPending is set.
            handler.postDelayed(new Runnable() {
                public void run() {
                    gifImageView.setVisibility(View.GONE);
                    gifImageView.setImageDrawable(null);
                    emojiPending = true;
                    if (!gifDrawable.y()) {
                        gifDrawable.z();
                    }
                }
            }, (long) (duration * 1000));
        }
    }

    private void sendSystemMessage(String str) {
        // This replaces every message in the list. mySeat is appended only when chat is enabled,
        // so initSystemTipSeat must have run before.
        messageAdapter.clear();
        List<LiveSeatB> list = new ArrayList<>();
        LiveSeatB seatB = new LiveSeatB();
        seatB.setLiveMsg(str);
        seatB.setNickname("消息");
        list.add(seatB);
        if (chatEnabled) {
            list.add(mySeat);
        }
        messageAdapter.addMessages(list);
    }

    private void initSystemTipSeat() {
        mySeat = new LiveSeatB();
        // Only the first system tip is used. With no tips the seat has just the app name.
        if (roomInfo.system_tips != null && roomInfo.system_tips.size() > 0) {
            mySeat.setLiveMsg(roomInfo.system_tips.get(0));
        }
        mySeat.setNickname(getString(com.app.chatroomwidget.R.string.app_name));
    }

    private void joinAgoraChannel(final int uid) {
        // A uid below 1 is ignored.
        if (uid < 1) {
            return;
        }
        // Music is stopped and the old channel left first. The rejoin is delayed 1000 ms after the
        // leave.
        MusicPlayer.getInstance().stop();
        AgoraHelper.getInstance().leaveChannel();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 动态设置角色
                AgoraHelper.getInstance().joinChannelWithRole(roomInfo.getChannel_key(), roomInfo.getChannel_name(), roomPresenter.getCurrentUser().getId(), uid);
                // Role 1 is applied only for the room's target user or a user who holds a seat.
                if (roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId() || getOwnSeat() != null) {
                    AgoraHelper.getInstance().changeClientRole(1);
                }
                //按当前麦克风状态设置本地音频
                AgoraHelper.getInstance().muteLocalAudio(!isBlocked);
            }
        }, 1000);

    }

    //处理PK消息
    private void handlePkEvent(final RoomPkDetailsB roomPkDetailsB, long votedCoins) {
        if (roomPkDetailsB.getAction_type().equals("invite")) {//邀请
            // Only user roles 5 and 10 get the invite dialog. The single dialog instance is
            // reused, and its details and listener are replaced on each invite.
            if (roomInfo.getUser_role() == 5 || roomInfo.getUser_role() == 10) {
                if (dialogK == null) {
                    dialogK = new PkInviteDialog();
                }
                dialogK.setPkDetails(roomPkDetailsB);
                dialogK.setPkInviteListener(new PkInviteDialog.PkInviteListener() {
                    @Override
                    public void onResult(boolean accept) {
                        roomPresenter.handlePkRequest(roomPkDetailsB.getId(), accept);
                    }

                    @Override
                    public void onTimeout() {
                        roomPresenter.loadPkDetails(roomPkDetailsB.getId());
                    }
                });
                // This guards against adding the fragment twice and against showing it while the
                // activity is finishing.
                if (!dialogK.isVisible() && !dialogK.isAdded() && !isFinishing()) {
                    dialogK.show(getSupportFragmentManager(), "invateDialog");
                }
            }
        } else if (roomPkDetailsB.getAction_type().equals("refuse")) {//拒绝
            // A refusal is only forwarded on the EventBus. It does not touch the stale-check state
            // or the presenter.
            EventBus.getDefault().post(roomPkDetailsB);
        } else {
            // A PK update is ignored as stale only when it can show the PK view, belongs to the
            // last PK seen, and its combined score is below the recorded total. Example: the last
            // total was 300, and an update for the same id has 120 + 150 = 270, so it is dropped.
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
                giftPanelPresenter.handlePkUpdate(roomPkDetailsB, votedCoins);
                // The id and total are recorded only for updates that were accepted. They are the
                // baseline for the stale check above.
                lastPkHistoryId = roomPkDetailsB.getId();
                pendingCountB = roomPkDetailsB.getAccept_user().getScore() + roomPkDetailsB.getUser().getScore();
                roomPresenter.setPkDetails(roomPkDetailsB);
            }
        }
    }

    private void updateLoveValues(List<LoveValueB> values) {
        if (values != null) {
            for (int i = 0; i < seatList.size(); i++) {
                for (int j = 0; j < values.size(); j++) {
                    // A value is applied only when both the user id and the seat id match. A null
                    // list skips the adapter refresh too.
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
    private void setMicState2(boolean isOn, boolean isStore) {
        if (isOn) {
            btnMic.setImageResource(com.app.chatroomwidget.R.drawable.icon_liveroom_mic_open);
        } else {
            btnMic.setImageResource(com.app.chatroomwidget.R.drawable.icon_liveroom_mic_close);
        }
        btnMic.setSelected(isOn);
        // isBlocked always mirrors the inverse of the last state set here.
        isBlocked = !isOn;
        // Only with isStore is the state saved per room id and globally, and listeners notified.
        // Agora is updated in every case.
        if (isStore) {
            FRuntimeData.getInstance().getMapMic().put(roomInfo.getId(), isOn);
            FRuntimeData.getInstance().setMicState(isOn);
            notifyMicChanged(isOn);
        }
        AgoraHelper.getInstance().muteLocalAudio(isOn);
    }


    private void updateSeatInfo2(LiveSeatB seatB) {
        if (messageAdapter == null || seatB == null) {
            return;
        }
        messageAdapter.addMessage(seatB);
    }

    private void setChatEnabled(boolean flag) {
        if (flag) {
            btnChat.setImageResource(com.app.chatroomwidget.R.drawable.icon_chatroom_chat);
        } else {
            btnChat.setImageResource(com.app.chatroomwidget.R.drawable.icon_chatroom_chat_false);
        }
        btnChat.setEnabled(flag);
    }

    private void showRoomEditDialog() {
        DialogManager.getInstance().setCancelable(true);
        if (FRuntimeData.getInstance().getRoomsTypeP() != null && FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags().size() > 0) {
            DialogManager.getInstance().showRoomTagDialog(ChatRoomActivity.this, FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags(),
                    roomTagIds, "修改房间名或标签", "确定", roomInfo.getName(), new DialogManager.RoomTypeListener() {
                        @Override
                        public void onRoomTypeSelected(List<String> typeName) {
                            // At least two entries are required. The second entry becomes the
                            // selected tag id, and the whole list goes to modifyRoomNoticeList.
                            if (typeName != null && typeName.size() > 1) {
                                roomPresenter.modifyRoomNoticeList(typeName);
                                roomTagIds = new String[]{typeName.get(1)};
                            }
                        }
                    });
        } else {
            // 房间类型未加载时先请求，成功后再显示
            roomPresenter.fetchRoomsType(new DataCallback<RoomsTypeP>() {
                @Override
                public void dataCallback(RoomsTypeP roomsType) {
                    if (roomsType != null) {
                        FRuntimeData.getInstance().setRoomsTypeP(roomsType);
                        showRoomEditDialog();
                    }
                }
            });
        }
    }
}
