package com.app.chatRoom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.HostSeatAdapter;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.LiveSeatDispatcher;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.EmojiPager;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.roomwidget.ThemeGridManager;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.SpreadView;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.form.UserRoleForm;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.ThirdManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

//房间页面
public class CpRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener,
        PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {
    private static final int ACTIVITY_REQUEST_CODE = 0x00002774;
    /**
     * A seat's code is compared with these values in startGiftAnimation to pick which result image
     * table is used.
     */
    public static String GAME_MORA = "mora";
    public static String DICE_CODE = "dice";
    public static String GAME_SLOT_MACHINE = "slot_machine";
    public static String GAME_PUMPING_NUMBER = "pumping_number";
    public static String FLIPCOIN_CODE = "flipcoin";
    /**
     * 指定引用的Activity
     */
    public static WeakReference<CpRoomActivity> activityRef;
    LiveSeatAdapter seatAdapter;
    private HostSeatAdapter hostSeatAdapter;
    private LiveRoomPresenter roomController;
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
    private View contentView;
    private int[] ownerLocation;
    private boolean roomLocked;
    private int[] coinImages;
    private View floatingView;
    private SVGAImageView svgaView;
    private Red_packet redPacket;
    private ContinueCountdown chatHelper;
    private GridView gridView;
    /**
     * 座位对象数据集合
     */
    private List<LiveSeatB> seatList;
    private boolean isLoading;
    private ImageView btn_share;
    private GiftControl giftControl;
    private ImageView btn_setting;
    private SparseArray<RoomCountDownTimer> countdownTimers;
    private ImageView badgeImage;
    private ImageView badgeImage2;
    private CircleImageView avatarView;
    private GiftDialog2 giftDialog;
    private CircleImageView avatarView2;
    private SpreadView spreadView;
    private SpreadView hostSpreadView;
    private Runnable pendingTask;
    private CircleImageView avatarView3;
    private ImageView hostAvatarView;
    /**
     * 广播接收者
     */
    private ChatRoomReceiver eventReceiver;
    private LiveSeatB selectedSeat;//当前选中的座位
    /**
     * 本地广播管理者
     */
    private LocalBroadcastManager broadcastManager;
    private boolean isFirstLoad = true;
    private HashMap<String, Integer> counterMap = new HashMap<>();
    private LinkedList<GiftNotifyB> giftQueue = null;
    private final int seatCount;
    Handler handler;
    private int maxSeatCount;
    private ObjectAnimator bounceAnimator;
    private ObjectAnimator animator;
    private AnimatorSet animatorSet;
    private boolean flag;
    private ObjectAnimator floatAnimator;
    private RoomCountDownTimer giftTimer;
    boolean emojiSendAllowed;
    private CountDownTimer countDownTimer, countDownTimer2;
    private Handler mainHandler;


    /**
     * Host menu. The labels follow the current state: isLoading picks the topic label, the visitor
     * grid's visibility picks the seat label, and roomLocked shows exactly one of the lock and
     * unlock buttons.
     */
    private void showHostExitPopup() {
        this.emojiView = View.inflate(this, R.layout.pop_liveroom_host_exit, null);
        giftPopup = new PopupWindow(emojiView, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        initPopupWindow(giftPopup);
        Button btn_modify_roomname = (Button) emojiView.findViewById(R.id.btn_modify_roomname);
        btn_modify_roomname.setText("修改房间名");
        Button btn_lock_room = (Button) emojiView.findViewById(R.id.btn_lock_room);
        Button btn_unlock_room = (Button) emojiView.findViewById(R.id.btn_unlock_room);
        Button btn_cancle = (Button) emojiView.findViewById(R.id.btn_cancle);
        Button btn_invite_official = (Button) emojiView.findViewById(R.id.btn_switch_control_seat);
        Button btn_CloseTopic = (Button) emojiView.findViewById(R.id.btn_switch_toptic);
        Button btn_change_svg_status = (Button) emojiView.findViewById(R.id.btn_change_svg_status);
        btn_change_svg_status.setVisibility(View.GONE);
        btn_CloseTopic.setText(getString(isLoading ? R.string.txt_liveroom_closetopic : R.string.txt_liveroom_opentopic));
        Button btn_exit_room = (Button) emojiView.findViewById(R.id.btn_exit_room);
        btn_invite_official.setText(gridView.getVisibility() == View.VISIBLE ? "隐藏访客麦位" : "显示访客麦位");
        btn_invite_official.setVisibility(View.VISIBLE);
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
                // Sends the opposite of the current isLoading state, so each press toggles the
                // topic.
                roomController.switchTopic(!isLoading);
                giftPopup.dismiss();
            }
        });
        btn_invite_official.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //是否显示访客麦位
                if (gridView.getVisibility() == View.VISIBLE) {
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
                                // The input dialog hands the typed text back here. An empty entry
                                // only shows a toast and nothing is sent.
                                String content = (String) object;
                                if (!TextUtils.isEmpty(content)) {
                                    roomController.sendRoomNotice(content);
                                } else {
                                    Toast.makeText(CpRoomActivity.this, "您未输入正确的房间密码", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                // The popup closes as soon as the input dialog opens, without waiting for its
                // result.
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
                                // Everyone in the channel is told the room is open before
                                // closeRoom is called on the presenter.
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
        bottomView = View.inflate(this, R.layout.pop_liveroom_normal_user, null);
        //弹窗视图的宽度与高度
        rankPopup = new PopupWindow(bottomView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        initPopupWindow(rankPopup);
        Button btn_send_gift = (Button) bottomView.findViewById(R.id.btn_send_gift);
        Button btn_checkuser_info = (Button) bottomView.findViewById(R.id.btn_checkuser_info);
        Button btn_cancle = (Button) bottomView.findViewById(R.id.btn_cancle);
        Button btn_follow = (Button) bottomView.findViewById(R.id.btn_follow_user);
        // Only user ids above 0 count as occupied seats in updateMicrophoneStates, so a seat with
        // id 0 has no one to follow.
        if (selectedSeat.getUser_id() == 0) {
            btn_follow.setVisibility(View.GONE);
        }
        btn_send_gift.setOnClickListener(new View.OnClickListener() {//赠送礼物
            @Override
            public void onClick(View view) {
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
                ControllerFacade.getAccountController().showUserDetail(form);
                // selectedSeat is cleared after the detail screen is opened. The other buttons of
                // this popup read it, so they rely on this button not having run first.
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
        rankPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**展示退出房间的弹窗*/
    private void showExitPopup() {
        this.contentView = View.inflate(this, R.layout.pop_liveroom_exit, null);
        exitPopup = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        initPopupWindow(exitPopup);
        Button btn_exit_room = (Button) contentView.findViewById(R.id.btn_exit_room);
        Button btn_report_room = (Button) contentView.findViewById(R.id.btn_report_room);
        Button btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);
        Button btn_change_svg_status = (Button) contentView.findViewById(R.id.btn_change_svg_status);
        btn_change_svg_status.setVisibility(View.GONE);
        btn_exit_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order: leave the room, close the popup, stop Agora callbacks, then finish the
                // activity.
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
                // The complaint page is opened by relative path, with this room's id as a query
                // parameter.
                roomController.getAppController().getFunctionRouter().openWebUrl("/m/complaints?room_id=" + roomController.getRoomId(), true);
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
     * Does nothing until the host seat adapter exists.
     */
    private void refreshSeat(LiveSeatB model) {
        if (hostSeatAdapter != null) {
            hostSeatAdapter.updateSeat(model);
        }
    }

    /**
     * Releases everything the room holds. Most steps are null-guarded, and timers and animators
     * are set to null afterwards so no field keeps them.
     */
    private void confirmLeave() {
        // The static weak reference is cleared so nothing reaches this activity through it after
        // leaving.
        if (activityRef != null){
            activityRef = null;
        }
        if (svgaView!=null){
            svgaView.stopAnimation();
        }
        roomController.release();
        // 解绑广播接收者
        if (eventReceiver != null) {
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
        // Removes this activity as a listener so the music player singleton stops calling back
        // into it.
        MusicPlayer.getInstance().removeListener(this);
        MobclickAgent.onEvent(this, "chatroom");
        LiveSeatDispatcher.getInstance().clearListener();
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler.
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
        // Only seats with a user id above 0 are touched. A seat with its microphone off is muted
        // remotely, and one with it on is unmuted.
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
        // Works in place and returns the same list. Each entry sent by the current user is swapped
        // with whatever sits at index 0, so with several such entries the last one ends up first:
        // [A, S1, B, S2] becomes [S1, A, B, S2] at i=1, then [S2, A, B, S1] at i=3. A list with no
        // such entry, or an empty list, comes back unchanged.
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
        final int gitAnimation = gitAnim;
        // gitAnim must name a drawable that inflates to an AnimationDrawable, otherwise this cast
        // throws.
        final AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(gitAnimation);
        imageView.setImageDrawable(animation);
        imageView.setVisibility(View.VISIBLE);
        animation.start();
        // The timer is keyed by the seat id. The field keeps only the most recent timer, which is
        // the one confirmLeave cancels.
        this.giftTimer = new RoomCountDownTimer(source.getId(), 6000, 500, new RoomCountDownTimer.TickListener() {
            @Override
            public void onTick2(final long millisUntilFinished) {
                // The timer runs 6000 ms with 500 ms ticks, so integer division gives 7 for any
                // remaining time from 3500 to 3999 ms, about 2 to 2.5 s after start. In that
                // window the rolling animation stops and the result picked by the first random
                // value is shown until onFinish clears it.
                if ((millisUntilFinished / 500) == 7) {
                    if (animation != null) {
                        animation.stop();
                    }
                    // With no random values the animation just stops, and no result image is set
                    // or reported.
                    if (source.getRandomArrays() != null) {
                        // giftArray carries the chosen image resource id, not the random value
                        // itself.
                        int[] giftArray = new int[1];
                        if (source.getCode().equals(GAME_MORA)) {
                            // The first random value indexes the image table. A value at or past
                            // the table's length is ignored, so no result image is set.
                            if (source.getRandomArrays() != null && source.getRandomArrays().length > 0 && source.getRandomArrays()[0] < micLocation.length) {
                                imageView.setImageResource(micLocation[source.getRandomArrays()[0]]);
                                giftArray[0] = micLocation[source.getRandomArrays()[0]];
                                updateMicroGift(source, giftArray);
                            }
                        } else if (source.getCode().equals(DICE_CODE)) {
                            if (CpRoomActivity.this.diceArray != null && source.getRandomArrays() != null && source.getRandomArrays().length > 0 && source.getRandomArrays()[0] < CpRoomActivity.this.diceArray.length) {
                                imageView.setImageResource(CpRoomActivity.this.diceArray[source.getRandomArrays()[0]]);
                                giftArray[0] = CpRoomActivity.this.diceArray[source.getRandomArrays()[0]];
                                updateMicroGift(source, giftArray);
                            }
                        } else if (source.getCode().equals(GAME_PUMPING_NUMBER)) {
                            if (CpRoomActivity.this.ownerLocation != null && source.getRandomArrays() != null && source.getRandomArrays().length > 0 && source.getRandomArrays()[0] < ownerLocation.length) {
                                imageView.setImageResource(ownerLocation[source.getRandomArrays()[0]]);
                                giftArray[0] = ownerLocation[source.getRandomArrays()[0]];
                                // Unlike the other games, the pumping number result is passed on
                                // as the raw random value rather than the image id.
                                updatePumpingNumber(source, source.getRandomArrays()[0]);
                            }
                        } else if (source.getCode().equals(FLIPCOIN_CODE)) {
                            if (source.getRandomArrays().length > 0 && source.getRandomArrays()[0] < coinImages.length) {
                                imageView.setImageResource(coinImages[source.getRandomArrays()[0]]);
                                giftArray[0] = coinImages[source.getRandomArrays()[0]];
                                updateMicroGift(source, giftArray);
                            }
                        }
                    }
                }
                if (source.getCode().equals(GAME_SLOT_MACHINE)) {

                }
            }

            @Override
            public void onFinish() {
                // Emoji sending is re-enabled only when the finished animation was sent by this
                // user.
                if (source.isBySelf()) {
                    emojiSendAllowed = true;
                }
                imageView.setImageDrawable(null);
                // Clearing the code, the sender flag and the random values returns the seat to its
                // idle state before the adapter redraws it.
                source.setCode("");
                source.setBySelf(false);
                source.setRandomArrays(null);
                seatAdapter.updateSeatGif(seatIndex, source);
                // Drops this seat's timer from the map. Once the map is empty it is set to null,
                // and startGiftAnimation creates a new one when needed.
                if (countdownTimers != null && countdownTimers.size() > 0 && countdownTimers.get(source.getId()) != null) {
                    RoomCountDownTimer giftTimer = countdownTimers.get(source.getId());
                    giftTimer.cancel();
                    countdownTimers.remove(source.getId());
                }
                if (countdownTimers != null && countdownTimers.size() == 0) {
                    countdownTimers.clear();
                    countdownTimers = null;
                }
            }
        });
        if (countdownTimers == null) {
            countdownTimers = new SparseArray<>();
        }
        // SparseArray.put replaces an earlier entry with the same seat id, so the map holds at
        // most one timer per seat.
        countdownTimers.put(source.getId(), giftTimer);
    }

    /**broadcast the microphone status of currentUser*/
    private void sendMicrophoneStatus(boolean isOpen) {
        // The status travels on the room's channel as a JSON AgroaMsg, tagged "microphoneStatus"
        // and carrying the current user's id.
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = "microphoneStatus";
        agroaMsg.user_id = roomController.getCurrentUser().getId();
        agroaMsg.microphone = isOpen;
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
    }

    private void showGiftDialog(int position, int source, LiveSeatB model) {
        HashMap<String, String> context = new HashMap<>();
        context.put("src", "房间");
        // Seats holding the chosen user are taken out, and the chosen seat is put first with its
        // user set as the gift receiver, so it heads the list passed to the dialog.
        List<LiveSeatB> data = buildSeatList();
        for (int i = 0; i < data.size(); i++) {
            if (model.getUser_id() == data.get(i).getUser_id()) {
                data.remove(i);
            }
        }
        model.setReceive_gift_uid(model.getUser_id());
        data.add(0, model);
        giftDialog.show(getSupportFragmentManager(), "giftdialog");
        giftDialog.setSeats(data);
    }

    private void openGiftStore(LiveSeatB data) {
        UserForm userForm = new UserForm();
        userForm.user_id = data.getUser_id();
        userForm.src = "room";
        goToForResult(GiftStoreActivity.class, userForm, ACTIVITY_REQUEST_CODE);
    }

    private void sendRoleChange(int isLoading) {
        // The int is sent as the role state of a UserRoleForm in a local broadcast with action
        // "action.user.role.change".
        Intent agoraReceiver = new Intent("action.user.role.change");
        UserRoleForm form = new UserRoleForm();
        form.setRolestate(isLoading);
        this.roomController.getAppController().sendLocalBroadcast(agoraReceiver, form);
    }

}
