package com.app.chatRoom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ChatSendController;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.LiveSeatDispatcher;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.EmojiPager;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.roomwidget.ThemeGridManager;
import com.app.chatRoom.views.family.FamilyRankView;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.views.seat.ParticleSeatController;
import com.app.form.UserForm;
import com.app.form.UserRoleForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.utils.GifDownloadTask;
import com.app.utils.ImageHelper;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.ThirdManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class ChatRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener, ChatSendController.ChatSendListener, ContinueCountdown.ContinueListener {
    private static final int requestCode = 10086;
    public static String MORA = "mora";
    public static String DICE = "dice";
    public static String SLOT_MACHINE = "slot_machine";
    public static String PUMPING_NUMBER = "pumping_number";
    public static String FLIP_COIN = "flipcoin";
    public static WeakReference<ChatRoomActivity> activityRef = null;
    LiveSeatAdapter seatAdapter;
    private MMKV kvStore;
    private LiveRoomPresenter roomPresenter;
    private boolean speakerOn = true; // 扬声器状态
    private LiveRoomInfoP roomInfo;
    private ListView audienceListView;
    private ImageView chatButton;
    private ImageView micButton;
    private ImageView avatarView;
    private GridView gridView;
    private View giftBannerView;
    private RoomMusicView musicView;

    private ImageView bgImage;

    private TextView hostNameView;

    private SVGAImageView svgaImageView;
    private GifImageView gifView;
    private FamilyRankView familyRankView;

    private int pendingSeatIndex;

    // 音量大小
    private AudioManager audioManager2;
    ChatHandler handler;
    private CountDownTimer countdownTimer;
    private ChatRoomReceiver handler2;
    private d.h.b.a_2 chatClient;

    // 游戏图标
    private ImageView gameIconView;

    private int[] moraIds;
    private int[] diceIds;
    private int[] pumpingResIds;
    private int[] coinIds;
    private List<LiveSeatB> seatList;
    private RoomCountDownTimer roomWidgetManager;

    private ParticleSeatController particleView;

    private SparseIntArray contributorMap = new SparseIntArray(); // 贡献榜数据 key为userId value为爱心数
    private SparseArray<RoomCountDownTimer> countdownTasks; //座位倒计时任务

    private Red_packet redPacket;

    private GiftDialog2 giftDialog;

    AnimationDrawable frameAnimation;

    private ContinueCountdown continueButtonHelper;

    private boolean roomFlag;
    private ObjectAnimator lightInAnimator;
    private ObjectAnimator hideAnimator;
    private AnimatorSet animatorSet;
    private String channelName;
    private ObjectAnimator giftBannerAnimator;
    boolean emojiPending;

    private void releaseResources() {
        giftDialog.resetSelection();
        // Clearing the reference stops exitRoomIfActive from reaching this activity once teardown
        // has begun.
        activityRef = null;
        if (svgaImageView != null) {
            svgaImageView.stopAnimation();
        }
        roomPresenter.release();
        // The receiver is unregistered only if it was registered. Nulling it makes a repeated
        // release skip this step.
        if (handler2 != null) {
            chatClient.f(handler2);
            handler2 = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (roomWidgetManager != null) {
            roomWidgetManager.cancel();
            roomWidgetManager = null;
        }
        if (countdownTasks != null) {
            countdownTasks.clear();
        }
        countdownTasks = null;
        // 释放表情视图池
        EmojiPager.getInstance().release();
        // 释放主题网格管理器
        ThemeGridManager.getInstance().release();
        ThirdManager.getInstance().releaseManager(this);
        MusicPlayer.getInstance().removeListener(this);
        MobclickAgent.onEvent(this, "chatroom");
        LiveSeatDispatcher.getInstance().clearListener();
        if (handler != null) {
            // A null token removes every pending callback and message, including the 450 message
            // queued at init.
            handler.removeCallbacksAndMessages(null);
        }
        if (contributorMap != null) {
            contributorMap.clear();
        }
        if (giftBannerView != null) {
            if (giftBannerAnimator != null) {
                giftBannerAnimator.cancel();
            }
            giftBannerView.clearAnimation();
        }
        if (giftBannerAnimator != null) {
            giftBannerAnimator.cancel();
            giftBannerAnimator = null;
        }

        // The set is cancelled as a whole; the child animators are then only dropped.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
            hideAnimator = null;
            lightInAnimator = null;
        }
        if (continueButtonHelper != null) {
            continueButtonHelper.cancelTimer();
        }
    }


    /**
     * 设置扬声器的基本状态
     */
    private void setSpeakerState(boolean isSpeaker) {
        if (isSpeaker) {
            avatarView.setImageResource(com.app.chatroomwidget.R.drawable.icon_liveroom_speaker_open);
        } else {
            avatarView.setImageResource(com.app.chatroomwidget.R.drawable.icon_liveroom_speaker_close);
        }
        speakerOn = !isSpeaker;
        roomPresenter.getCurrentUser().setSpeaker(isSpeaker);
        AgoraHelper.getInstance().muteAllRemoteAudio(isSpeaker);
        FRuntimeData.getInstance().setSpeakerState(isSpeaker);
    }


    private void syncRemoteAudioMute() {
        // 同步麦上用户的声音设置
        for (int i = 0; i < seatList.size(); i++) {
            // Only occupied seats are synced; each remote stream's mute follows that seat's
            // microphone flag.
            if (seatList.get(i).getUser_id() > 0) {
                if (seatList.get(i).isMicrophone()) {
                    AgoraHelper.getInstance().muteRemoteAudioIfReady(seatList.get(i).getUser_id(), false);
                } else {
                    AgoraHelper.getInstance().muteRemoteAudioIfReady(seatList.get(i).getUser_id(), true);
                }
            }
        }
    }

    private void stopMusicIfPlaying() {
        // A paused player also counts, so paused music is stopped and the music view is hidden as
        // well.
        if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
            if (musicView != null) {
                musicView.setVisibility(View.GONE);
            }
            MusicPlayer.getInstance().stop();
        }
    }

    /**
     * 把自己的礼物放到第一的位置
     */
    private void moveSelfGiftToFront(LinkedList<GiftNotifyB> linkedList) {
        // Each entry sent by the current user is swapped into index 0. If there are several, the
        // last one found ends up first. An empty list is left unchanged.
        for (int i = 0; i < linkedList.size(); i++) {
            if (linkedList.get(i).getSender_id() == roomPresenter.getCurrentUser().getId()) {
                GiftNotifyB tmp = linkedList.get(0);
                linkedList.set(0, linkedList.get(i));
                linkedList.set(i, tmp);
            }
        }
    }

    /**
     * 开始游戏
     */
    private synchronized void startSeatGame(int position, int id, ImageView iconView, LiveSeatB seat, ImageView[] countView, int[] res) {
        AnimationDrawable animationDrawable = (AnimationDrawable) (getResources().getDrawable(id));
        iconView.setImageDrawable(animationDrawable);
        iconView.setVisibility(View.VISIBLE);
        animationDrawable.start();
        // Builds the game countdown: 6000 ms in 500 ms steps, keyed by seat id. Only the newest
        // timer stays in roomWidgetManager; every running one is kept in countdownTasks.
        roomWidgetManager = new RoomCountDownTimer(seat.getId(), 6 * 1000, 500, new RoomCountDownTimer.TickListener() {
            @Override
            public void onTick2(long millisUntilFinished) {
                // The result is revealed once, when 4000 to 4499 ms remain (4000 / 500 = 8), about
                // 2 s into the 6 s run. Until then the frame animation keeps spinning.
                if ((millisUntilFinished / 500) == 8) {//剩余8次
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    if (seat.getRandomArrays() != null) {

                        int[] params = new int[1];
                        if (seat.getCode().equals(MORA) == true) {//猜拳
                            // The result index must fall inside the resource table. An
                            // out-of-range or empty result leaves the animation stopped with no
                            // result image and nothing sent.
                            if (seat.getRandomArrays() != null && seat.getRandomArrays().length > 0 &&
                                    seat.getRandomArrays()[0] < moraIds.length) {
                                iconView.setImageResource(moraIds[seat.getRandomArrays()[0]]);
                                params[0] = moraIds[seat.getRandomArrays()[0]];
                                sendGameResult(seat, params);
                            }
                        } else if (seat.getCode().equals(DICE) == true) {//猜大小
                            if (diceIds != null && seat.getRandomArrays() != null && seat.getRandomArrays().length > 0 && seat.getRandomArrays()[0] < diceIds.length) {
                                iconView.setImageResource(diceIds[seat.getRandomArrays()[0]]);
                                params[0] = diceIds[seat.getRandomArrays()[0]];
                                sendGameResult(seat, params);
                            }
                        } else if (seat.getCode().equals(PUMPING_NUMBER) == true) {//拉霸
                            if (pumpingResIds != null && seat.getRandomArrays() != null && seat.getRandomArrays().length > 0 && seat.getRandomArrays()[0] < pumpingResIds.length) {
                                iconView.setImageResource(pumpingResIds[seat.getRandomArrays()[0]]);
                                params[0] = pumpingResIds[seat.getRandomArrays()[0]];
                                // Unlike the other games, this passes the raw result index on, not
                                // the drawable id held in params.
                                addSequenceGameResult(seat, seat.getRandomArrays()[0]);
                            }
                        } else if (seat.getCode().equals(FLIP_COIN) == true) {//抛硬币
                            if (seat.getRandomArrays().length > 0 && seat.getRandomArrays()[0] < coinIds.length) {
                                iconView.setImageResource(coinIds[seat.getRandomArrays()[0]]);
                                params[0] = coinIds[seat.getRandomArrays()[0]];
                                sendGameResult(seat, params);
                            }
                        }
                    }
                }

                if (seat.getCode().equals(SLOT_MACHINE) == true) {//老虎机

                }

            }

            @Override
            public void onFinish() {
                // Only a game the current user played sets emojiPending; games seen on other seats
                // do not.
                if (seat.isBySelf() == true) {//如果是我自己玩游戏
                    emojiPending = true;
                }
                iconView.setImageDrawable(null);
                // Clears the game state on the seat so the adapter stops drawing the game on it.
                seat.setCode("");
                seat.setBySelf(false);
                seat.setRandomArrays(null);
                seatAdapter.updateSeatGif(position, seat);
                if (countdownTasks != null && countdownTasks.size() > 0 && countdownTasks.get(seat.getId()) != null) {
                    countdownTasks.get(seat.getId()).cancel();
                    countdownTasks.remove(seat.getId());
                }
                // An empty task map is dropped to null; the put below builds a new one for the
                // next game.
                if (countdownTasks != null && countdownTasks.size() == 0) {
                    countdownTasks.clear();
                    countdownTasks = null;
                }
            }
        });
        if (countdownTasks == null) {
            countdownTasks = new SparseArray<>();
        }
        countdownTasks.put(seat.getId(), roomWidgetManager);
    }

    //离开房间
    public static void exitRoomIfActive() {
        // Static entry point that reaches the live room through a weak reference. Clearing it
        // makes a second call do nothing.
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().exitRoom2(false);
            activityRef = null;
        }
    }

    private void sendMicrophoneStatus(boolean isOn) {
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = "microphoneStatus";
        agroaMsg.user_id = roomPresenter.getCurrentUser().getId();
        agroaMsg.microphone = isOn;
        // The status is sent as JSON to everyone in the current channel under the action
        // "microphoneStatus".
        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(agroaMsg));
    }

    /**********************
     * ****************游戏代码相关*************
     **********************/
    private void updateGameIcon(AgroaMsg msg) {
        if (msg != null) {
            // The last non-empty client_url is kept even when the message is not a start event.
            if (!TextUtils.isEmpty(msg.client_url)) {
                channelName = msg.client_url;
            }
            // The icon shows only for a "start" message that has a client_url. Any other message
            // hides it, and a null message changes nothing.
            if (msg.type != null && msg.type.equals("start") && !TextUtils.isEmpty(msg.client_url)) {
                gameIconView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msg.image_url)) {
                    ImageHelper.loadUrlDefault(this,msg.image_url,gameIconView);
                }
            } else {
                gameIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 打开礼物面板
     */
    private void openGiftDialog(int index, int type, LiveSeatB seat) {
        Map<String, String> params = new HashMap<>();
        params.put("src", "房间");
        List<LiveSeatB> seatBS = buildGiftTargets();
        // Selection matches by user id, so if the owner is also seated, both of that user's
        // entries are selected.
        for (int i = 0; i < seatBS.size(); i++) {
            if (seat.getUser_id() == seatBS.get(i).getUser_id()) {
                seatBS.get(i).setSelect(true);
                seatBS.get(i).setReceive_gift_uid(seat.getUser_id());
            } else {
                seatBS.get(i).setSelect(false);
            }
        }
        // The dialog is shown first and then given its list of targets.
        giftDialog.show(getSupportFragmentManager(), "giftdialog");
        giftDialog.setSeats(seatBS);
    }

    private int findSeatIndexByUser(int userId) {
        // Zero and negative ids never match; unoccupied seats are treated as having no positive
        // user id.
        if (userId <= 0) {
            return -1;
        }
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getUser_id() == userId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 礼物跳转
     */
    private void openGiftStore(LiveSeatB seatB) {//进入礼物商城
        if (seatB == null) {
            return;
        }
        UserForm userForm = new UserForm();
        userForm.user_id = seatB.getUser_id();
        userForm.src = "room";
        // The store reports back through onActivityResult with requestCode 10086.
        goToForResult(GiftStoreActivity.class, userForm, requestCode);
    }

    private List<LiveSeatB> buildGiftTargets() {
        // The owner entry comes first. It is left out only when the current user is the owner and
        // can_send_self_gift is not 1.
        List<LiveSeatB> seatBS = new ArrayList<>();
        if (roomPresenter.getCurrentUser().getId() != roomPresenter.getTargetId()) {
            LiveSeatB seat = new LiveSeatB();
            if (!TextUtils.isEmpty(roomInfo.getAvatar_small_url())) {
                seat.setAvatar_small_url(roomInfo.getAvatar_small_url());
                seat.setAvatar_100x100_url(roomInfo.getAvatar_small_url());
            }
            seat.setUser_id(roomInfo.getUser_id());
            seat.setNickname("房主");
            seat.setSelect(false);
            seat.setReceive_gift_uid(roomPresenter.getTargetId());
            seatBS.add(seat);
        } else {
            if (roomInfo != null && roomInfo.getCan_send_self_gift() == 1) {
                LiveSeatB seat = new LiveSeatB();
                if (!TextUtils.isEmpty(roomInfo.getAvatar_small_url())) {
                    seat.setAvatar_small_url(roomInfo.getAvatar_small_url());
                    seat.setAvatar_100x100_url(roomInfo.getAvatar_small_url());
                }
                seat.setUser_id(roomInfo.getUser_id());
                seat.setNickname("房主");
                seat.setSelect(false);
                seat.setReceive_gift_uid(roomPresenter.getTargetId());
                seatBS.add(seat);
            }
        }
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getUser_id() > 0) {
                // The current user's own seat is listed only when self-gifting is allowed. Only
                // seats with a positive user id are listed.
                if (seatList.get(i).getUser_id() != roomPresenter.getCurrentUser().getId() || roomInfo.getCan_send_self_gift() == 1) {
                    LiveSeatB seat = new LiveSeatB();
                    seat.setSelect(false);
                    // The label is the 1-based seat number; index 0 shows as "1麦".
                    seat.setNickname((i + 1) + "麦");
                    seat.setAvatar_100x100_url(seatList.get(i).getAvatar_100x100_url());
                    seat.setUser_id(seatList.get(i).getUser_id());
                    seat.setReceive_gift_uid(seatList.get(i).getUser_id());
                    seatBS.add(seat);
                }
            }
        }
        return seatBS;
    }

    private void changeUserRole(int type) {
        Intent intent = new Intent("action.user.role.change");
        UserRoleForm form = new UserRoleForm();
        form.setRolestate(type);
        roomPresenter.getAppController().sendBroadcast(intent, form);
    }

    /**
     * 获取用户的座位号
     *
     * @param id
     * @return
     */
    private int getSeatPosition(int id) {
        // Returns 10 when the id is not on any seat, and 0 never matches a seat. The room owner
        // always gets 8, even if seated, because this check runs after the loop.
        int position = 10;
        for (int i = 0; i < seatList.size(); i++) {
            if (id != 0) {
                if (seatList.get(i).getUser_id() == id) {
                    position = i;
                    break;
                }
            }
        }
        if (id == roomPresenter.getTargetId()) {//房主
            return 8;
        }
        return position;
    }

    private LiveSeatB findSelfSeat() {
        LiveSeatB targetSeat = null;
        for (LiveSeatB seat : seatList) {
            // The last matching seat wins; returns null when the current user holds no seat.
            if (seat.getUser_id() == roomPresenter.getCurrentUser().getId()) {
                targetSeat = seat;
            }
        }
        return targetSeat;
    }

    private void syncRoomSeats() {
        if (roomInfo != null) {
            roomInfo.setRoom_seats(seatList);
        }
        // The stored room info is replaced even when roomInfo is null.
        FRuntimeData.getInstance().setLiveRoomInfoP(roomInfo);
    }

    private boolean hasSeatWithStatusOne() {
        for (LiveSeatB liveSeatB : seatList) {
            if (liveSeatB.getStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    private void setupPopupWindow(PopupWindow popupWindow2) {
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        popupWindow2.setFocusable(true);
        popupWindow2.setTouchable(true);
        // 关键：设置一个背景，能响应返回键
        popupWindow2.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setAnimationStyle(com.app.chatroomwidget.R.style.animation_camera_pop_menu);
    }

    private void initRoomComponents() {
        // MMKV must be initialized before defaultMMKV() is called.
        MMKV.initialize(this.getApplicationContext());
        this.kvStore = MMKV.defaultMMKV();
        this.initView();
        this.handler2 = new ChatRoomReceiver();
        this.chatClient = d.h.b.a_2.b(this.getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("editProflie");
        filter.addAction("websocket exit_room");
        filter.addAction("action.finish.liveroom");
        filter.addAction("websocket game_start_or_over");
        filter.addAction("websocket_normal");
        filter.addAction("light_send_gift_notice");
        filter.addAction("room_rank_list_notice");
        filter.addAction("continuous_send_gift_notice");
        filter.addAction("love_value_notice");
        // The receiver is registered for all of these actions at once; releaseResources
        // unregisters it.
        this.chatClient.c(this.handler2, filter);
        this.audioManager2 = (AudioManager) this.getSystemService("audio");
        MobclickAgent.onEvent(this, "chatroom");
        this.handler = new ChatHandler(this);
        // Queues message 450 on the room handler once setup is done.
        this.handler.obtainMessage(450).sendToTarget();
        // Uses roomPresenter, so the presenter must be assigned before this method runs.
        this.giftDialog = GiftDialog2.getInstance(this, this.roomPresenter);
        this.particleView = new ParticleSeatController(this, this.roomPresenter);
    }

    private void playGifFromUrl(String url, GifImageView gifImageView, float speed) {
        // The download is asynchronous; the GIF plays once, at the given speed, after the file
        // arrives.
        GifDownloadTask downloadTask = new GifDownloadTask(url, gifFromFile -> playGifOnce(gifImageView, speed, gifFromFile));
        downloadTask.execute("");
    }

}
