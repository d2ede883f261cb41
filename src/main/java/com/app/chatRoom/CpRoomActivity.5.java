package com.app.chatRoom;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkEffectPlayer;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.views.gift.GiftPopupWindow;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.SpreadView;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.ThemeB;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.PlayerListener;
import com.io.agoralib.RtmChatManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.SharePopwindow;

import app.ui.anim.AnimPoint;
import app.ui.anim.SixSeatAnimator;

import app.ui.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class CpRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {

    /**
     * Drives seat, room and gift requests; also supplies the room, target and current-user ids
     * that seat lookups compare against.
     */
    private LiveRoomPresenter roomController; //直播间管理类
    private LocalBroadcastManager broadcastManager; //全局广播管理器
    private ChatRoomReceiver eventReceiver; //定制广播接收器
    private ViewGroup ly_rootLayout;
    RoomChatInputDialog chatDialog;
    private HashSet<Integer> enteredUserIds = new HashSet<Integer>();
    private AudioManager audioManager2;
    private List<LiveSeatB> seatList;
    private LiveRoomInfoP roomInfo;

    /**
     * Seat gift notices; expired entries are dropped, the rest sorted, and one is shown every two
     * seconds.
     */
    private LinkedList<GiftNotifyB> giftQueue = null;
    /**
     * Served before giftQueue: while it has entries, seat gifts wait.
     */
    private LinkedList<GiftNotifyB> giftQueue2 = null;
    private Thread giftThread;
    private boolean giftThreadActive;

    private ShareDetailsP shareDetails = null;
    Handler handler;
    /**
     * Weak so this static does not keep a finished activity alive; closeActiveRoom clears it.
     */
    public static WeakReference<CpRoomActivity> activityRef;
    /**
     * Set when an SVGA gift starts; the gift thread waits while it is true, for at most about 14.6
     * s.
     */
    private boolean isGiftAnimating;
    private boolean isLiveStarted;
    private boolean isRoomMuted;

    /**
     * Matched against the status argument of startCountdownAnim to pick which result images to
     * show.
     */
    public static String GAME_MORA = "mora";
    public static String DICE_CODE = "dice";
    public static String GAME_SLOT_MACHINE = "slot_machine";
    public static String GAME_PUMPING_NUMBER = "pumping_number";
    public static String FLIPCOIN_CODE = "flipcoin";

    LiveSeatAdapter seatAdapter;
    private LiveMessageAdapter messageAdapter;

    private GifImageView effectView;
    private GifImageView effectGifView;
    private View backgroundView;
    private View containerView;
    private ImageView giftImageView;
    private ImageView[] redPacketImages;
    private AnimPoint[] effectArray;

    private int[] laohujiRedArray;
    private int[] laohujiGoldArray;
    private int[] laohujiThirdArray;
    private int[] micLocation;
    private int[] diceArray;
    private int[] ownerLocation;
    private int[] coinImages;
    private List<int[]> seatPositions;

    private Red_packet redPacket;
    private GridView seatGridView;
    private ListView messageListView;
    private ImageView iconView;
    private ImageView badgeView;
    private ImageView markView;
    private ImageView tagView;
    private SpreadView spreadView;
    private CircleImageView avatarView;
    private List<ThemeB> themeList;

    private GiftPopupWindow diamondView;
    private GiftDialog2 giftDialog;
    private PkEffectPlayer chatView;

    private SharePopwindow sharePopup;

    private String clientUrl;
    private ImageView clientBannerView;
    private ImageLoader imageLoader;
    boolean emojiSendAllowed;

    /**
     * The first call only builds the popup; showSharePop runs only on later calls, once the popup
     * exists.
     */
    private void openSharePop() {
        if (sharePopup == null) {
            sharePopup = new SharePopwindow(this, backgroundView, shareDetails, roomController.getRoomId()) {
                @Override
                protected void thirdShareReport(int status, int useId, int liveId) {
                    // Third-party share results are forwarded with their status, user id and live
                    // id.
                    roomController.updateSeatState(status, useId, liveId);
                }
            };
        } else {
            sharePopup.showSharePop();
        }
    }

    /**
     * After this call the static reference is null, so repeated calls do nothing until it is set
     * again.
     */
    public static void closeActiveRoom() {
        if (activityRef != null && activityRef.get() != null) {
            CpRoomActivity activity = activityRef.get();
            activity.setRoomActive(false);
            // 单例的引用给取消了
            activityRef = null;
        }
    }

    private boolean isFirstLoad = true;

    private void playGiftAnimation(LiveSeatB liveSeat, int giftStart, int[] av, String status, boolean status1, List<Integer> emojiCode, boolean isEndLuckyDraw) {
        // Effects only play while this activity is on top of the task.
        if (AppUtils.isTopActivity(this, getClass().getName())) {
            if (isEndLuckyDraw) {
                // countdownAnim is shared; the countdown timer stops it once the result is shown.
                countdownAnim = (AnimationDrawable) getResources().getDrawable(giftStart);
                effectView.setImageDrawable(countdownAnim);
                effectView.setVisibility(View.VISIBLE);
                countdownAnim.start();
                startSlotAnimation(liveSeat, av, status, status1, emojiCode, true);
            } else {
                countdownAnim = (AnimationDrawable) getResources().getDrawable(giftStart);
                effectGifView.setImageDrawable(countdownAnim);
                effectGifView.setVisibility(View.VISIBLE);
                countdownAnim.start();
                startCountdownAnim(liveSeat, av, status, status1, emojiCode, false);
            }
        }
    }

    // 加载客户端banner
    private void updateClientBanner(AgroaMsg agroaMsg) {
        if (agroaMsg != null) {
            if (!TextUtils.isEmpty(agroaMsg.client_url)) {
                // Keeps the last non-empty client_url even when a later message hides the banner.
                clientUrl = agroaMsg.client_url;
            }
            // The banner is visible only for a "start" message that carries a client_url; any
            // other message hides it.
            if (agroaMsg.type != null && agroaMsg.type.equals("start") && !TextUtils.isEmpty(agroaMsg.client_url)) {
                clientBannerView.setVisibility(View.VISIBLE);
                // Without an image_url the banner is still made visible and keeps whatever image
                // it already had.
                if (!TextUtils.isEmpty(agroaMsg.image_url)) {
                    imageLoader.load(agroaMsg.image_url, clientBannerView);
                }
            } else {
                clientBannerView.setVisibility(View.GONE);
            }
        }
    }

    private void showMicInvite(LiveSeatB seat) {
        DialogManager.getInstance().showCommonDialog(this, "温馨提示", "主播邀请你上麦", "拒绝",
                "开始聊天", new DialogManager.DialogActionListener() {

                    @Override
                    public void cancleListener() {
                        // Refusing only resets a seat when the current user already holds one.
                        LiveSeatB findMySeat = findMySeat();
                        if (findMySeat != null) {
                            // 拒绝上麦
                            roomController.refreshSeat(findMySeat.getId());
                        }
                    }

                    @Override
                    public void sureListener() {
                        // Accepting unlocks the offered seat, then switches the Agora client role.
                        roomController.unlockSeat(seat.getId());
                        AgoraHelper.getInstance().changeClientRole(1);
                    }

                    @Override
                    public void customListener(Object object) {

                    }
                });
    }


    private List<LiveSeatB> buildSeatList() {
        List<LiveSeatB> fristEntry = new ArrayList<>();
        // The owner entry is added only when the viewer is not the room target.
        if (roomController.getCurrentUser().getId() != roomController.getTargetId()) {
            // 构造一个房主的座位对象
            LiveSeatB sBean = new LiveSeatB();
            sBean.setAvatar_small_url(roomInfo.getAvatar_small_url());
            sBean.setAvatar_100x100_url(roomInfo.getAvatar_small_url());

            sBean.setUser_id(roomInfo.getUser_id());
            sBean.setNickname(roomInfo.getNickname());
            sBean.setSelect(false);
            sBean.setReceive_gift_uid(roomController.getTargetId());
            fristEntry.add(sBean);
        }
        // The guest entry is added only when the room has an other_user and the viewer is not that
        // guest; its user id comes from getPageNo().
        if (roomController.getCurrentUser().getId()!=roomController.getPageNo()&&roomInfo.getOther_user()!=null){
            // 构造一个嘉宾麦位的座位对象
            LiveSeatB sBean = new LiveSeatB();
            sBean.setAvatar_small_url(roomInfo.getOther_user().getAvatar_small_url());
            sBean.setAvatar_100x100_url(roomInfo.getOther_user().getAvatar_small_url());

            sBean.setUser_id(roomController.getPageNo());
            sBean.setNickname(roomInfo.getOther_user().getNickname());
            sBean.setSelect(false);
            sBean.setReceive_gift_uid(roomController.getPageNo());
            fristEntry.add(sBean);
        }

        // 构造麦位上其他用户的座位对象
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getUser_id() > 0&&seatList.get(i).getUser_id()!=roomController.getCurrentUser().getId()) {
                LiveSeatB sBean = new LiveSeatB();
                sBean.setSelect(false);
                sBean.setNickname((i + 1) + "麦");
                sBean.setAvatar_100x100_url(seatList.get(i).getAvatar_100x100_url());
                sBean.setUser_id(seatList.get(i).getUser_id());
                sBean.setReceive_gift_uid(seatList.get(i).getUser_id());
            }
        }
        return fristEntry;
    }

    private void showChatDialog() {

        // One dialog instance is reused; the send listener is set only on creation.
        if (chatDialog == null) {
            chatDialog = new RoomChatInputDialog();
            chatDialog.setSendListener(this);
        }

        chatDialog.show(getSupportFragmentManager(), "");
    }

    private int findSeatIndex(int senderId) {
        // Senders not found on a seat map to 7. The target and getPageNo() ids are checked last,
        // so they always map to 4 and 5, even when they also sit on a seat.
        int seatIndex = 7;
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getUser_id() == senderId) {
                seatIndex = i;
                break;
            }
        }
        if (senderId == roomController.getTargetId())
            seatIndex = 4;
        if (senderId == roomController.getPageNo())
            seatIndex = 5;
        return seatIndex;
    }

    private void loginRtm(LiveRoomInfoP roomP) {
        // No room info means no RTM channel join.
        if (roomP == null) {
            return;
        }
        // The RTM layer takes the user id as a string.
        RtmChatManager.getInstance().joinChannelAfterLogin(roomP.getAgora_rtm_token(), roomController.getCurrentUser().getId() + "", roomP.getChannel_name());
    }

    private LiveSeatB findMySeat() {
        // Returns the last seat held by the current user, or null if the user holds none.
        LiveSeatB mySeat = null;
        for (LiveSeatB seatB : seatList) {
            if (seatB.getUser_id() == roomController.getCurrentUser().getId()) {
                mySeat = seatB;
            }
        }

        return mySeat;
    }
    //展示礼物队列
    private void showGiftNotify(GiftNotifyB notice) {
        // 展示礼物动画...
        runOnUiThread(new Runnable() {
            // Runs on the UI thread because the gift thread calls this method.
            @Override public void run() {
                int feedId = findSeatIndex(notice.getSender_id());
                int atId = findSeatIndex(notice.getUser_id());
                //礼物展示
                if (notice.getRender_type() != null && notice.getRender_type().equals
                        (GiftB.RENDER_TYPE_SVGA)) {
                    // Makes the gift thread wait until the SVGA animation clears the flag or the
                    // wait times out.
                    isGiftAnimating = true;
                    playSvgaGift(notice);
                } else {
                    if (notice.isSame_room()) {
                        imageLoader.load(notice.getImage_small_url(), giftImageView);
                    }
                    if (!isLiveStarted) {
                        collectSeatPositions();
                    }
                    // 判断是否全麦
                    List<Integer> allSeatList = new ArrayList<Integer>();
                    if (notice.isAllSeat() && notice.getList_receiver() != null) {
                        for (int i = 0; i < notice.getList_receiver().size(); i++) {
                            // 收礼人id
                            int uid = Integer.parseInt(notice.getList_receiver().get(i));
                            // Unseated receivers map to 7, so they also pass this check.
                            if (findSeatIndex(uid) <= 8) {
                                allSeatList.add(findSeatIndex(uid));
                            }
                        }
                        SixSeatAnimator.animateAvatarDrop(allSeatList, ly_rootLayout, giftImageView, feedId, atId, effectArray);
                    } else {
                         //礼物直接飞到
                        SixSeatAnimator.flyInAt(giftImageView,feedId, atId, effectArray);
                    }

                    //礼物粒子
                    if (notice.getShow_ion_effects() == 1 && !TextUtils.isEmpty(notice.getIon_effects_position())) {
                        showGiftParticle(notice);
                    }
                }
                // Gifts of type 2, and gifts without a pay type, get no light or same-room effect.
                if (notice.getGift_type() != 2&&!TextUtils.isEmpty(notice.getPay_type())) {
                    if (!TextUtils.isEmpty(notice.getGift_effect_image_url())&&notice.getGift_effect_image_url()!=null) {
                        showOneLightGift(notice);
                    }
                    if (notice.isSame_room()) {
                        showSameRoomEffect(notice);
                    }
                }
            }
        });
    }

    private boolean hasTheme(String themeUrl) {
        boolean has = false;
        // A null or empty theme list always yields false.
        if (themeList == null || themeList.size() == 0) {
            return has;
        }
        for (ThemeB action : themeList) {
            if (action.getTheme_image_url().equals(themeUrl)) {
                has = true;
            }
        }
        return has;
    }

    /**
     * 开启显示队列
     */
    private void startGiftThread() {
        // At most one live gift thread; a second call while it runs does nothing.
        if (giftThread != null && giftThread.isAlive()) {
            return;
        }
        giftThread = new Thread() {
            @Override
            public void run() {
                // 连续等待礼物动画的次数
                int giftOverTime = 0;
                try {
                    while (giftThreadActive) {
                        if (isGiftAnimating) {
                            // 22 waits of 666 ms is about 14.6 s before animation state is reset
                            // and queues resume.
                            Thread.sleep(666);
                            // 等待超时后不再等待礼物动画
                            if (++giftOverTime > 22) {
                                isGiftAnimating = false;
                                giftOverTime = 0;
                            }
                        } else if (giftQueue2 != null && giftQueue2.size() > 0) {
                            giftOverTime = 0;
                            final GiftNotifyB pop = giftQueue2.removeFirst();
                            //礼物特效播放
                            playSvgaGift(pop);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTip(pop.getNotice_content());
                                }
                            });
                        } else {
                            giftOverTime = 0;
                            // 移除过期的礼物
                            for (int i = giftQueue.size() - 1; i >= 0; i--) {
                                if (giftQueue.get(i).getExpire_time() < System.currentTimeMillis()) {
                                    giftQueue.remove(i);
                                }
                            }

                            if (giftQueue != null && giftQueue.size() > 0) {
                                // Sorting comes first so moving the current user's gift to the
                                // front afterwards is not undone.
                                Collections.sort(giftQueue);

                                moveSelfGiftToFront(giftQueue);

                                final GiftNotifyB pop = giftQueue.removeFirst();
                                // 麦位礼物动画
                                showGiftNotify(pop);

                                // 两秒的展示时间
                                Thread.sleep(2000L);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.warnTag("XX", "giftThread:" + e.toString());
                    // The loop restarts after a short pause. When stopGiftThread has cleared
                    // giftThreadActive, the re-entered run() exits at once.
                    SystemClock.sleep(250);
                    run();
                }
            }
        };
        giftThread.start();
    }

    private void initData() {
        // Views are set up before the receiver is registered, so broadcasts that arrive can reach
        // them.
        initView();
        eventReceiver = new ChatRoomReceiver();
        // The application context keeps the manager's lifetime apart from this activity's.
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("editProflie");
        intentFilter.addAction("websocket exit_room");
        intentFilter.addAction("action.finish.liveroom");
        intentFilter.addAction("enterchatroom from chatroom");
        intentFilter.addAction("websocket game_start_or_over");
        intentFilter.addAction("websocket_normal");
        intentFilter.addAction("light_send_gift_notice");
        intentFilter.addAction("room_rank_list_notice");
        intentFilter.addAction("continuous_send_gift_notice");
        broadcastManager.registerReceiver(eventReceiver, intentFilter);
        audioManager2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        MobclickAgent.onEvent(CpRoomActivity.this, "chatroom");
        roomController.refreshRoomView();

        handler.obtainMessage(450).sendToTarget();
        diamondView = new GiftPopupWindow(CpRoomActivity.this, roomController);
        giftDialog = GiftDialog2.getInstance(CpRoomActivity.this, roomController);

        chatView = new PkEffectPlayer(this);
    }

    /**
     * 关闭消息队列线程
     */
    private void stopGiftThread() {
        // The flag is cleared before the interrupt, so the exception path's restart ends instead
        // of looping again.
        giftThreadActive = false;
        if (giftThread != null && giftThread.isAlive()) {
            giftThread.interrupt();
        }
    }

    private void showFakeGiftDialog() {
        // Only offered when Logger.enabled is true.
        if (Logger.enabled) {
            DialogManager.getInstance().showCommonDialog(this, "温馨提示", "发假礼物吗?", "拒绝", "确定",
                    new DialogManager.DialogActionListener() {
                        @Override
                        public void sureListener() {
                            sendFakeGift(450);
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

    private CountDownTimer countDownTimer2;
    AnimationDrawable countdownAnim;

    private void startCountdownAnim(LiveSeatB liveSeat, final int[] av, final String status, final boolean status1, final List<Integer> emojiCode, final boolean isEndLuckyDraw) {

        // Runs 6 s with 500 ms ticks; l counts the remaining half-seconds. For example, 3200 ms
        // left gives l = 6.
        countDownTimer2 = new CountDownTimer(6000, 500) {
            // 每隔多少秒后执行该方法
            public void onTick(long millisUntilFinished) {
                long l = millisUntilFinished / 500;
                long j = 6;
                // At l = 6, about 3 s in, the frame animation stops and the single result image
                // replaces it.
                if (l == j) {
                    if (countdownAnim != null) {
                        countdownAnim.stop();
                    }
                    // av[0] is used as an index into the game's image array, so it must be within
                    // that array's bounds.
                    if (av.length == 1) {
                        int[] xan = new int[1];
                        if (status.equals(GAME_MORA)) {
                            effectGifView.setImageResource(micLocation[av[0]]);
                            xan[0] = micLocation[av[0]];
                            showSeatResult(liveSeat, xan);
                        } else if (status.equals(DICE_CODE)) {
                            effectGifView.setImageResource(diceArray[av[0]]);
                            xan[0] = diceArray[av[0]];
                            showSeatResult(liveSeat, xan);
                        } else if (status.equals(GAME_PUMPING_NUMBER)) {
                            effectGifView.setImageResource(ownerLocation[av[0]]);
                            xan[0] = ownerLocation[av[0]];
                            // Pumping-number results go to updateSeatEffect with the raw index;
                            // the other single-result games pass the image id to showSeatResult.
                            updateSeatEffect(liveSeat, av[0]);
                        } else if (status.equals(FLIPCOIN_CODE)) {
                            effectGifView.setImageResource(coinImages[av[0]]);
                            xan[0] = coinImages[av[0]];
                            showSeatResult(liveSeat, xan);
                        }
                    }
                }
                if (av.length>1){
                    if (status.equals(GAME_SLOT_MACHINE)) {
                        // xan is rebuilt on every tick, so at l = 6 all three reels are read again
                        // before the result is reported.
                        int[] xan = new int[3];
                        // Reels are revealed one per half-second at l = 8, 7 and 6.
                        if (l == 8) {
                            redPacketImages[0].setVisibility(View.VISIBLE);
                            if (emojiCode != null && emojiCode.size() > 0) {
                                // emojiCode picks which image set each reel uses, and av picks the
                                // image inside that set; both indexes must be in range.
                                redPacketImages[0].setImageResource(seatPositions.get(emojiCode.get(0))[av[0]]);
                                xan[0] = seatPositions.get(emojiCode.get(0))[av[0]];
                            } else {
                                redPacketImages[0].setImageResource(laohujiRedArray[av[0]]);
                            }
                        } else if (l == 7) {
                            redPacketImages[1].setVisibility(View.VISIBLE);
                            if (emojiCode != null && emojiCode.size() > 0) {
                                redPacketImages[1].setImageResource(seatPositions.get(emojiCode.get(1))[av[1]]);
                                xan[1] = seatPositions.get(emojiCode.get(1))[av[1]];
                            } else {
                                redPacketImages[1].setImageResource(laohujiGoldArray[av[1]]);
                            }
                        } else if (l == 6) {
                            redPacketImages[2].setVisibility(View.VISIBLE);
                            if (emojiCode != null && emojiCode.size() > 0) {
                                redPacketImages[2].setImageResource(seatPositions.get(emojiCode.get(2))[av[2]]);
                                xan[0] = seatPositions.get(emojiCode.get(0))[av[0]];
                                xan[1] = seatPositions.get(emojiCode.get(1))[av[1]];
                                xan[2] = seatPositions.get(emojiCode.get(2))[av[2]];
                                showSeatResult(liveSeat, xan);
                            } else {
                                // Without emojiCode no slot result is reported to the seat; only
                                // the images change.
                                redPacketImages[2].setImageResource(laohujiThirdArray[av[2]]);
                            }
                        }
                    }
                }
            }
            // 计时完毕时触发

            public void onFinish() {
                // Cleanup runs only while the effect view is still visible.
                if (effectGifView.getVisibility() == View.VISIBLE) {
                    effectGifView.setVisibility(View.GONE);
                    effectGifView.setImageDrawable(null);
                    countdownAnim = null;
                    countDownTimer2.cancel();
                    countDownTimer2 = null;
                }
                // Emoji sending is re-enabled only for an end-of-draw run with status1 false.
                if (isEndLuckyDraw && !status1) {
                    emojiSendAllowed = true;
                }
            }
        };
        countDownTimer2.start();
    }


}
