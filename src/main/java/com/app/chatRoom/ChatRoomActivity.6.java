package com.app.chatRoom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.FirstRechargeDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.SendOrderDialog;
import com.app.chatRoom.dialog.ThemeManagerDialog;
import com.app.chatRoom.manage.AgoraMessageSender;
import com.app.chatRoom.popup.TopicPopupWindow;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatroomwidget.R;
import com.app.controller.api.GifLoader;
import com.app.model.AgChannelMsgManager;
import com.app.model.FRuntimeData;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.RoomFansDetailsP;
import com.app.model.protocol.TopicDetailsP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.ThemeB;
import com.app.views.CircleImageView;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;
import app.ui.anim.AnimPoint;
import app.ui.image.ImageLoader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import pl.droidsonroids.gif.GifImageView;

// This file shows part of the ChatRoomActivity class: the game result animations, the seat and
// gift banner displays, and the hooks that open and update the room dialogs.
// Members used here but declared in other parts of the class:
//   private void updateRoomMusic(Music music)
//   private void addSequenceGameResult(LiveSeatB seat, int index)
//   private void updateSeatInfo2(LiveSeatB seat)
//   private void clearPkState()
//   synchronized void handleSeatUpdate(AgroaMsg msg)
//   void initSlideAnimators()
//   class ChatHandler extends Handler
public class ChatRoomActivity extends YWBaseActivity implements View.OnClickListener,ChatRoomView, PlayerListener, PkUserView,RocketView.RocketListener ,RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {
    public static String MORA="mora";
    public static String DICE="dice";
    public static String SLOT_MACHINE="slot_machine";
    public static String PUMPING_NUMBER="pumping_number";
    public static String FLIP_COIN="flipcoin";   //硬币

    private int userCount = 0;
    private HashSet<Integer> enteredUserIds = new HashSet<>();
    private ImageLoader imageLoader;
    public static WeakReference<ChatRoomActivity> activityRef = null;
    private LiveRoomPresenter roomPresenter;
    private int[] moraIds;
    private int[] diceIds;
    private int[] pumpingResIds;
    private int[] coinIds;
    private AgoraMessageSender effectManager;
    private CircleImageView avatarViewA;
    private CircleImageView avatarView2;
    private CircleImageView avatarView3;
    private TextView nameText;
    private TextView accepterNameText;
    private TextView sendNumsText;
    private TextView onlineCountText;
    private ImageView anchorImage;
    private GifImageView effectGifView;
    private boolean roomLocked;
    LiveSeatAdapter seatAdapter;
    private SVGAImageView svgaImageView;
    private int pendingSeatIndex;
    private List<AnimPoint> gifts;
    private View controlsView;
    private ViewGroup container;
    private ImageView giftImage;
    private GridView gridView;
    private ImageView bottomRightIcon;
    private GifImageView gifView;
    private View anchorView;
    private LiveRoomInfoP roomInfo;
    private Red_packet redPacket;
    private TextView topicView;
    private TextView tipText;
    private boolean isLoaded = false;


    ChatHandler handler;
    private View continueButtonView;
    private final String roomName;
    private PkActionInfoP pkActionInfo;
    private View giftBannerView;
    private TextView errorText;
    private TextView giftCountText;
    private SendOrderDialog dialog;
    private ContinueCountdown continueButtonHelper;

    private boolean flagTwo;
    private boolean isSeatScanDone;
    private GiftDialog2 giftDialog;
    private AnimPoint[] menuItemArray;
    boolean emojiPending;
    AnimationDrawable frameAnimation;
    private CountDownTimer countdownTimer;
    private LinkedList<RoomNotice> roomNotices;
    private int playWithStatus;
    private CountDownTimer autoHideTimer;
    private FirstRechargeDialog firstRechargeDialog;

    private void startGameAnimation(final LiveSeatB liveSeatBParam, final int[] gamePicks,
                                    final String gameKey, final boolean resultReplay,
                                    final List<Integer> remoteUids) {
        final LiveSeatB liveSeatB = liveSeatBParam;
        countdownTimer = new CountDownTimer(6000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // CountDownTimer reports the remaining time, so dividing by the 500 ms tick gives
                // a bucket number. Bucket 6 covers 3000–3499 ms left (3250 / 500 = 6), so the
                // final result replaces the rolling frames about halfway through the 6 s run. It
                // then stays on screen until onFinish.
                if (millisUntilFinished / 500 == 6) {
                    if (frameAnimation != null) {
                        frameAnimation.stop();
                    }
                    // 显示最终结果图
                    if (gamePicks.length == 1) {
                        int[] resultIcons = new int[1];
                        if (gameKey.equals(MORA)) {
                            effectGifView.setImageResource(moraIds[gamePicks[0]]);
                            resultIcons[0] = moraIds[gamePicks[0]];
                            sendGameResult(liveSeatB, resultIcons);
                        } else if (gameKey.equals(DICE)) {
                            effectGifView.setImageResource(diceIds[gamePicks[0]]);
                            resultIcons[0] = diceIds[gamePicks[0]];
                            sendGameResult(liveSeatB, resultIcons);
                        } else if (gameKey.equals(PUMPING_NUMBER)) {
                            effectGifView.setImageResource(pumpingResIds[gamePicks[0]]);
                            resultIcons[0] = pumpingResIds[gamePicks[0]];
                            // The number game passes the raw pick to addSequenceGameResult instead
                            // of going through sendGameResult, so no topic message is built on
                            // this path.
                            addSequenceGameResult(liveSeatB, gamePicks[0]);
                        } else if (gameKey.equals(FLIP_COIN)) {
                            effectGifView.setImageResource(coinIds[gamePicks[0]]);
                            resultIcons[0] = coinIds[gamePicks[0]];
                            sendGameResult(liveSeatB, resultIcons);
                        }
                    }
                }

                if (gamePicks.length > 1) {
                    if (gameKey.equals(SLOT_MACHINE)) {
                    }
                }
            }

            @Override
            public void onFinish() {
                // Cleanup runs only while the effect view is still visible. If something else
                // already hid it, the frame animation and timer fields are left as they are.
                if (effectGifView.getVisibility() == View.VISIBLE) {
                    effectGifView.setVisibility(View.GONE);
                    effectGifView.setImageDrawable(null);
                    frameAnimation = null;
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                // A replayed result sets emojiPending once the 6 s have passed.
                if (resultReplay) {
                    emojiPending = true;
                }

            }
        }.start();

    }

    /**
     * Builds a separate message object that carries only identity, medal, segment and the result
     * icons. The seat passed in is also tagged with the same result and message type 2, so both
     * agree.
     */
    private void sendGameResult(LiveSeatB liveSeatBCopy, int[] gameResult) {
        LiveSeatB liveSeatB1 = new LiveSeatB();
        liveSeatB1.setUser_id(liveSeatBCopy.getUser_id());
        liveSeatB1.setNickname(liveSeatBCopy.getNickname());
        liveSeatB1.setGameResult(gameResult);
        liveSeatB1.setCode(liveSeatBCopy.getCode());
        // A non-empty medal list takes precedence, and the single medal URL is copied only when
        // there is no list.
        if (liveSeatBCopy.getMedal_image_urls() != null && liveSeatBCopy.getMedal_image_urls().size() > 0) {
            liveSeatB1.setMedal_image_urls(liveSeatBCopy.getMedal_image_urls());
        } else {
            if (!TextUtils.isEmpty(liveSeatBCopy.getMedal_image_url()))
                liveSeatB1.setMedal_image_url(liveSeatBCopy.getMedal_image_url());
            if (!TextUtils.isEmpty(liveSeatBCopy.getMedal_image_url()))
                liveSeatB1.setMedal_image_url(liveSeatBCopy.getMedal_image_url());
        }

        liveSeatB1.setSegment(liveSeatBCopy.getSegment());
        if (!TextUtils.isEmpty(liveSeatBCopy.getSegment_image_small_url()))
            liveSeatB1.setSegment_image_small_url(liveSeatBCopy.getSegment_image_small_url());
        liveSeatB1.setMsgType(2);
        liveSeatBCopy.setGameResult(gameResult);
        liveSeatBCopy.setMsgType(2);
        AgChannelMsgManager.getInstance().addTopicMsg(liveSeatB1);
        updateSeatInfo2(liveSeatB1);
    }

    private void collectSeatLocations() {
        for (int i = 0; i < seatAdapter.getCount(); i++) {
            AnimPoint position = new AnimPoint();
            View view = gridView.getChildAt(i);

            int[] location = new int[2];
            // If any seat cell has not been laid out yet, the whole scan stops before flagTwo is
            // set and before the extra points are added. This lets a later call try again.
            if (view == null) return;
            view.getLocationOnScreen(location);

            position.x = location[0];
            position.y = location[1];
            position.index = i;
            gifts.add(position);
        }
        AnimPoint position = new AnimPoint();
        int[] location = new int[2];
        avatarView3.getLocationOnScreen(location);
        position.x = location[0];
        position.y = location[1];
        // The fixed points use indices 8 and 9, which come after the seat indices.
        position.index = 8;
        gifts.add(position);
        AnimPoint postion2 = new AnimPoint();
        int[] location2 = new int[2];
        anchorImage.getLocationOnScreen(location2);
        postion2.index = 9;
        postion2.x = location2[0];
        postion2.y = location2[1];
        gifts.add(postion2);
        AnimPoint postion3 = new AnimPoint();
        int[] location3 = new int[2];
        // This point uses window coordinates rather than screen coordinates, and its index is not
        // set here.
        onlineCountText.getLocationInWindow(location3);
        postion3.x = location3[0];
        postion3.y = location3[1];
        gifts.add(postion3);
        flagTwo = true;
        // The array is a snapshot of the list as it is at this moment. Points added to the list
        // later do not appear in it.
        menuItemArray = new AnimPoint[gifts.size()];
        gifts.toArray(menuItemArray);
    }
    private ObjectAnimator lightInAnimator;
    private ObjectAnimator hideAnimator;
    private AnimatorSet animatorSet;
    private ObjectAnimator giftBannerAnimator;

    private void showGiftBanner(GiftNotifyB giftNotify) {
        float start;
        if (giftBannerView.getVisibility() == View.VISIBLE) {
            start = giftBannerView.getTranslationX();
            // The animator is created only once and then reused. Its from/to values are fixed by
            // whichever branch ran first: slide out to -500 and back if the banner was visible, or
            // slide in from -500 if it was not.
            if (giftBannerAnimator == null) {
                giftBannerAnimator = ObjectAnimator.ofFloat(giftBannerView, "translationX", start, -500.0f, start);
            }
        } else {
            start = giftBannerView.getTranslationX();
            //使用ObjectAnimator.ofFloat()函数实现动画，ofFloat函数会自动计算出点在某一时刻的位移值
            if (giftBannerAnimator == null) {
                giftBannerAnimator = ObjectAnimator.ofFloat(giftBannerView, "translationX", -500f, start);
            }
        }
        giftBannerAnimator.setDuration(1800);
        giftBannerAnimator.start();
        giftBannerView.setVisibility(View.VISIBLE);
        giftBannerView.setOnClickListener(this);


        StringBuffer msg = new StringBuffer();

        String nick = giftNotify.getSender_nickname();
        String nick1 = giftNotify.getUser_nickname();

        // The banner text and count are updated only when both nicknames are present. Otherwise
        // the banner animates with its previous text.
        if (!TextUtils.isEmpty(nick)
                && !TextUtils.isEmpty(nick1)) {
            // Nicknames longer than 4 characters are cut down, for example "ABCDEFG" becomes
            // "ABCD..".
            if (nick.length() > 4) {
                nick = nick.substring(0, 4) + "..";

            }
            if (nick1.length() > 4) {
                nick1 = nick1.substring(0, 4) + "..";
            }

            msg.append("<font color='#FFEB38'>" + nick + "</font>").append("送给").append("<font color='#FFEB38'>" + nick1 + "</font>").append(giftNotify.getName());
            errorText.setText(Html.fromHtml(msg.toString()));


            // A count of 1 or less hides the multiplier label.
            if (giftNotify.getNum() > 1) {
                giftCountText.setVisibility(View.VISIBLE);
                giftCountText.setText("X" + giftNotify.getNum());
            } else {
                giftCountText.setVisibility(View.GONE);
            }
        }
    }

    private void checkCurrentMusic() {
        // A paused track still counts as current, so the room's music display matches the player
        // after a pause.
        if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
            Music currentMusic = MusicPlayer.getInstance().getCurrentMusic();
            if (currentMusic != null) {
                updateRoomMusic(currentMusic);
            }
        }
    }

    @Override
    public void setMicStatus(int value) {
        // Status 1 shows the send-order button. The new status is also broadcast on the channel as
        // JSON so that other clients change the room type too.
        if (value == 1) {
            findViewById(R.id.tv_sendOrder).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_sendOrder).setVisibility(View.GONE);
        }
        playWithStatus = value;
        roomPresenter.setSortType(value);
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.CHANGE_ROOM_TYPE.getVelue();
        msg.play_with_status = playWithStatus;
        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(msg));

    }

    @Override
    public void showPkError(String error) {
        LiveSeatB liveSeatB = new LiveSeatB();
        // Message type 4 carries a plain PK error text. It is shown in the seat area and kept in
        // the topic list.
        liveSeatB.setMsgType(4);
        liveSeatB.setLiveMsg(error);
        updateSeatInfo2(liveSeatB);
        AgChannelMsgManager.getInstance().addTopicMsg(liveSeatB);
    }

    void showOneLight(GiftNotifyB notifyGift) {
        // bottomRightIcon acts as the marker that the stub has already been inflated. A ViewStub
        // can be inflated only once, so the stub views are looked up a single time. A null gift
        // still triggers this inflation.
        if (bottomRightIcon == null) {
            ((ViewStub) findViewById(R.id.viewstub_layout_onelight)).inflate();
            avatarView2 = findViewById(R.id.img_light_accepter_avatar);
            avatarViewA = findViewById(R.id.img_light_sender_avatar);
            nameText = findViewById(R.id.txt_light_sender_name);
            accepterNameText = findViewById(R.id.txt_light_accepter_name);
            giftImage = findViewById(R.id.img_send_gift);
            sendNumsText = findViewById(R.id.txt_send_nums);
            bottomRightIcon = findViewById(R.id.view_one_light_bg);
            controlsView = findViewById(R.id.layout_one_light);
        }
        if (notifyGift == null) {
            return;
        }
        // Cancelling a running set also calls its onAnimationEnd, which hides the controls and
        // clears animatorSet. The animators are dropped here so that initSlideAnimators builds
        // fresh ones, and the controls are made visible again at the end of this method.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
            lightInAnimator = null;
            hideAnimator = null;
        }
        if (!TextUtils.isEmpty(notifyGift.getGift_effect_image_url()) && notifyGift.getGift_effect_image_url() != null) {
            imageLoader.load(notifyGift.getGift_effect_image_url(), bottomRightIcon);
        }
        if (!TextUtils.isEmpty(notifyGift.getImage_small_url()))
            imageLoader.load(notifyGift.getImage_small_url(), giftImage);

        if (!TextUtils.isEmpty(notifyGift.getUser_nickname())) {
            accepterNameText.setText(notifyGift.getUser_nickname());
        }
        // When both names are present, the receiver nickname overrides the user nickname.
        if (!TextUtils.isEmpty(notifyGift.getReceiver_nickname())) {
            accepterNameText.setText(notifyGift.getReceiver_nickname());
        }
        if (!TextUtils.isEmpty(notifyGift.getSender_nickname())) {
            nameText.setText(notifyGift.getSender_nickname());
        }
        if (!TextUtils.isEmpty(notifyGift.getSender_avatar_small_url()))
            imageLoader.load(notifyGift.getSender_avatar_small_url(), avatarViewA);
        // A gift sent to all seats shows a fixed icon instead of one receiver's avatar.
        if (notifyGift.isAllSeat()) {
            avatarView2.setImageResource(R.drawable.icon_all_seat_light);
        } else {
            if (!TextUtils.isEmpty(notifyGift.getUser_avatar_small_url()))
                imageLoader.load(notifyGift.getUser_avatar_small_url(), avatarView2);
        }
        // A count of 0 or less leaves the previous count text in place.
        if (notifyGift.getNum() > 0) {
            sendNumsText.setText("x" + notifyGift.getNum());
        }

        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }

        initSlideAnimators();

        // The light slides in and then plays the hide animation. When the set ends, the overlay is
        // hidden and animatorSet is cleared for the next gift.
        animatorSet.play(lightInAnimator).before(hideAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                controlsView.setVisibility(View.GONE);
                animatorSet = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();


        controlsView.setVisibility(View.VISIBLE);
    }


    @Override
    public void showGiftBack(GiftBackP giftBack) {
        if (giftBack == null) return;
        // The continue button appears only when continue_num is above zero. Its stub and countdown
        // helper are created once and reused. The gift dialog and the channel message are updated
        // in every case.
        if (giftBack.getContinue_num() > 0) {
            if (continueButtonView == null) {
                continueButtonView = ((ViewStub) findViewById(R.id.view_continue_button)).inflate();

            }
            if (continueButtonHelper == null) {
                continueButtonHelper = new ContinueCountdown(continueButtonView);
                continueButtonHelper.setListener(this);

            }
            if (continueButtonView.getVisibility() != View.VISIBLE) {
                continueButtonView.setVisibility(View.VISIBLE);
            }
            continueButtonHelper.setContent(giftBack.getSend_src());
            continueButtonHelper.showCount(giftBack.getContinue_num());
        }

        giftDialog.onGiftBack(giftBack);
        effectManager.sendGiftMessage(giftBack);
    }

    private TopicPopupWindow topicPopup;

    @Override
    public void showTopic(TopicDetailsP topic) {
        if (topicPopup == null) {
            topicPopup = new TopicPopupWindow(this);
        }
        topicPopup.bindTopic(topic);
        // The popup is shown only while the activity is not finishing, because it needs a live
        // window to attach to.
        if (!isFinishing())
            topicPopup.showAt(topicView);
    }

    @Override
    public void onSendMessage(String txtContent, String uid, RoomFansDetailsP fansDetails) {
        effectManager.sendChatMessage(txtContent, uid, fansDetails);

    }

    @Override
    public void updateSeatState(int muter, boolean isMuter) {
        // The presenter's target id is never muted remotely from this path.
        if (muter != roomPresenter.getTargetId()) {
            AgoraHelper.getInstance().muteRemoteAudio(muter, isMuter);
        }
    }

    @Override
    public void showFirstRecharge(FIrstRechargeDerails rechargeDerails) {
        if (firstRechargeDialog == null) {
            firstRechargeDialog = new FirstRechargeDialog();
        }
        // Any pending auto-hide timer is cancelled before the recharge dialog may be shown.
        if (autoHideTimer != null)
            autoHideTimer.cancel();

        // The dialog is shown only if it is not already added or visible and the activity is still
        // alive. Exceptions from show are dropped so the room keeps running.
        if (!firstRechargeDialog.isAdded() && !this.isFinishing() && !firstRechargeDialog.isVisible()) {
            try {
                firstRechargeDialog.setRechargeData(rechargeDerails);
                firstRechargeDialog.show(getSupportFragmentManager(), "FirstRechargeDialog");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void showRoomNotice(String txtContent) {
        effectManager.sendEnterRoomMessage(txtContent);
    }

    @Override
    public void setRoomLevel(final int targetId) {
        // View updates are posted to the UI thread, so this method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (targetId == roomPresenter.getTargetId()) {
                    if (roomPresenter.getLastSessionKey() != null) {
                        imageLoader.load(roomPresenter.getLastSessionKey(), avatarView3, R.drawable.img_load_default);
                    }
                    if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getOrnament_dynamic_image_url())) {
                        gifView.setVisibility(View.VISIBLE);
                        GifLoader.displayGif(roomInfo.getOrnament_dynamic_image_url(), gifView);
                    }
                }

                // Each distinct id is counted once through the set. The count only ever goes up
                // here, and repeated ids do not change it.
                if (enteredUserIds != null && !enteredUserIds.contains(targetId)) {
                    enteredUserIds.add(targetId);
                    userCount += 1;
                    onlineCountText.setText(String.valueOf(userCount));
                }
            }
        });
    }

    @Override
    public void showKickUser(KickUserInfoP kickUser, int types) {
        effectManager.sendKickMessage(kickUser, types);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    public void hideLoading() {
        clearPkState();
        // PK history is stored in the global room info before CreatPkActivity opens, so that
        // screen can read it.
        if (pkActionInfo != null) {
            FRuntimeData.getInstance().getLiveRoomInfoP().setPk_history(pkActionInfo);
        }
        goTo(CreatPkActivity.class);
    }

    private ThemeManagerDialog themeDialog;

    @Override
    public void showThemes(List<ThemeB> themes) {
        // The dialog and its listener are created once and kept. roomInfo must be non-null before
        // this is called.
        if (themeDialog == null) {
            themeDialog = new ThemeManagerDialog();
            themeDialog.setThemeListener(new ThemeManagerDialog.ThemeSelectListener() {
                @Override
                public void onBuyClicked() {
                }

                @Override
                public void onThemeSelected(int id, boolean isExpire) {
                    roomPresenter.switchTheme(id, isExpire);
                }
            });
        }
        themeDialog.setSelectedThemeUrl(roomInfo.getTheme_image_url());
        themeDialog.setThemes(themes);
        if (!isFinishing() && !themeDialog.isAdded()) {
            themeDialog.show(getSupportFragmentManager(), "themeManageDialog");
        }
    }

    @Override
    public void updateSeat(LiveSeatB seat) {
        // A local seat change is wrapped as a MODIFYRSEAT message with its update time. It then
        // goes through the same synchronized handler as seat changes received from the channel.
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        msg.seatInfo = seat;
        msg.service_time = seat.getLastUpdateSeatTime();
        handleSeatUpdate(msg);
    }

    @Override
    public void refreshSeats() {
        // The analytics event is logged before the room-lock message is broadcast and the local
        // lock flag is set.
        MobclickAgent.onEvent(getActivity(), "10017", new HashMap());
        effectManager.sendRoomLock();
        roomLocked = true;
    }
}
