/*
 * Runs one side of a one-to-one voice call on a single screen, for both outgoing and incoming
 * calls; the incoming flag from the CallInfoForm passed in at start picks between them. The screen
 * rings, connects through AgoraHelper and a signaling listener, and then manages the in-call
 * countdown, mic and speaker toggles, emoji GIFs, gifts and add-time banners. Peer events arrive
 * through CallEventListener and a local "websocket hand up" broadcast, and are moved onto the UI
 * thread before they touch views. Gifts, emojis and time extensions go out as JSON messages on the
 * call channel, and incoming ones of those kinds are dispatched in onPeerMessage. Exits mostly go
 * through presenter.loadRoomInfo, while showVideoResult leaves the call and then either shows the
 * rating dialog or finishes.
 */
package com.app.chatRoom;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.ChatRoomMainView;
import com.app.chatRoom.callbacks.OnGiftSelectListener;
import com.app.chatRoom.presenter.VoiceCallPresenter;
import com.app.chatRoom.roomwidget.EmojiClickListener;
import com.app.chatRoom.roomwidget.EmojiPager;
import com.app.chatRoom.roomwidget.GiftClickListener;
import com.app.chatRoom.roomwidget.GiftPager;
import com.app.chatRoom.widget.GiftInvitePopup;
import com.app.chatinputmenu.popwindow.CustomPopupWindow;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.CallInfoForm;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.VideoResultP;
import com.app.model.protocol.VideoUserInfoP;
import com.app.model.protocol.VoiceCallP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.VChatMessage;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.utils.EventTracker;
import com.app.utils.GifDownloadTask;
import com.app.views.CircleImageView;
import com.app.widget.GiftManager;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.RtmChatManager;
import com.io.agoralib.SignalingListener;
import com.io.agoralib.SignalingRelay;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;

import common.image.loader.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements ChatRoomMainView so the presenter can push its results back into the screen: user
 * info, gift results, time updates and errors. As the View.OnClickListener, it receives every
 * control's click in onClick.
 */
public class VioceRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomMainView {


    ImageView addTimeGiftImage;
    private View normalGiftLayout;
    /**
     * Non-null once the rating dialog has been built. While it is showing, showValuationDialog and
     * showExitConfirm both return early, so the two dialogs never stack.
     */
    Dialog valuationDialog = null;
    private View giftView;
    private ViewPager emojiViewPager;
    private View emojiView;
    private CircleImageView callAvatar;
    private TextView callNickname;
    private TextView callHint;
    private View callRefuseAcceptLayout;
    private View callCancelLayout;
    private ImageView callRefuseButton;
    private ImageView callAcceptButton;
    private Ringtone ringtone;
    private AudioManager audioManager;
    /**
     * True when this device is receiving the call. It decides which peer id, channel key and
     * button set each branch uses, and it is fixed in onAfterCreate.
     */
    private boolean incoming;
    /**
     * Set when the user taps Accept or the channel-joined event arrives. Once set, it stops the
     * no-answer timer from acting, turns Back into a confirmation prompt, and makes onDestroy
     * leave the media channel.
     */
    private boolean callConnected;
    /**
     * Set only by onMemberKicked. When true, endCall skips the confirmation and showVideoResult
     * does not send leaveCall.
     */
    private boolean peerEnded = false;
    private CallInfoForm callInfo;
    private GifImageView leftGifView;
    private GifImageView rightGifView;
    private boolean micOn = true;
    private boolean speakerOn = true;
    private SVGAImageView svgaImageView;
    private SVGACallback svgaCallback;
    private boolean svgaPlaying;
    /**
     * Package-visible so GifLoadCallback can post GifHideRunnable on it. It is created in initView
     * on the UI thread, so posted work runs there.
     */
    Handler handler;
    private TextView chooseSizeText;
    private CustomPopupWindow sizePopupWindow;
    private TextView giveText;
    private GiftInvitePopup addTimeDialog;
    private UserDetailP userDetail;
    private VideoUserInfoP videoUserInfo;
    /**
     * Call length in seconds as given by showVideoUser. The add-time popup and the minute count in
     * handleAddTime read it, but the countdown does not decrement it.
     */
    private int remainTime = 0;
    /**
     * One-shot no-answer timer for outgoing calls. onChannelJoined and onDestroy cancel it.
     */
    private Timer callTimer;
    private TimerTask callTimerTask;
    private LocalBroadcastManager broadcastManager;
    private HandUpReceiver handUpReceiver;

    /**
     * Ends the call through presenter.loadRoomInfo. The one exception is a connected call whose
     * peer is still present: there the user is asked first through showExitConfirm. For example,
     * Exit in the popup during a live call opens the prompt, but after onMemberKicked has set
     * peerEnded the same tap exits at once.
     */
    private void endCall() {
        if (callConnected) {
            if (peerEnded) {
                presenter.loadRoomInfo();
            } else showExitConfirm();
        } else {
            presenter.loadRoomInfo();
        }
    }


    /**
     * Builds a SENDGIF message carrying the current user's id, nickname, GIF url and segment, plus
     * the medal when one is set, and sends it on the call channel. The gray mask is up while the
     * user's own previous GIF is still on screen, so a tap then sends nothing and the panel stays
     * open.
     */
    private EmojiClickListener emojiListener = new EmojiClickListener() {
        @Override
        public void onEmojiClick(int categoryIndex, final EmojiB emojiV2) {
            AgroaMsg msg = new AgroaMsg();
            msg.action = AgroaMsg.ActionType.SENDGIF.getVelue();
            msg.isBySelf = true;
            LiveSeatB liveSeatB = new LiveSeatB();
            liveSeatB.setCode(emojiV2.getCode());
            liveSeatB.setUser_id(presenter.getUserDetail().getId());
            liveSeatB.setNickname(presenter.getUserDetail().getNickname());
            liveSeatB.setGifPicUrl(emojiV2.getDynamic_image_url());
            liveSeatB.setSegment(presenter.getUserDetail().getSegment());
            if (!TextUtils.isEmpty(presenter.getUserDetail().getMedal_image_url())) {
                liveSeatB.setMedal_image_url(presenter.getUserDetail().getMedal_image_url());
            }
            // The duration travels with the message; the receiving side passes it to playGifEmoji
            // to time GifHideRunnable.
            msg.duration = emojiV2.getDuration();
            msg.seatInfo = liveSeatB;
            if (grayMask.getVisibility() != View.VISIBLE) {
                AgoraHelper.getInstance().sendMessage(callInfo.videoCallP.channel_name, new Gson().toJson(msg));
                emojiView.setVisibility(View.GONE);
            }

        }
    };
    /**
     * Package-visible: GifHideRunnable hides it when the current user's GIF is removed, which
     * re-enables emoji sending.
     */
    View grayMask;
    /**
     * Keeps a single highlighted gift. The previous cell's background is reset to color 0
     * (transparent), then the tapped cell is marked and its gift is stored in selectedGift for the
     * Give button.
     */
    private GiftClickListener giftListener = new GiftClickListener() {
        @Override
        public void onGiftClick(int categoryIndex, View view, GiftB giftN) {

            if (!AppUtils.isNull(selectedGiftView)) {
                selectedGiftView.setBackgroundColor(0);
            }
            selectedGiftView = view;
            selectedGiftView.setBackgroundResource(R.drawable.shape_item_talent_press);
            selectedGift = giftN;
        }
    };
    private ImageView speakerButton;
    private TextView countdownText;
    private ImageLoader imageLoader;
    private TextView rightFollow;
    private TextView leftFollow;
    private View callLayout;
    /**
     * Null until a gift cell is tapped. The Give button and showGiftResult both read it.
     */
    private GiftB selectedGift;
    /**
     * Seconds left as counted by startCountdown's ticks, unlike remainTime, which stays at the
     * value it was set to.
     */
    private int remainSeconds = 0;
    private CircleImageView leftAvatar;
    private CircleImageView rightAvatar;
    private TextView leftUsername;
    private TextView rightUsername;
    private TextView durationText;
    private ImageView callCancelButton;
    private ImageView micButton;
    private ImageView emojiButton;
    private ImageView giftButton;
    private TextView addTimeText;
    private LinearLayout giftIndicatorLayout;
    private ViewPager giftViewPager;
    private TextView goldRestText;
    private TextView diamondRestText;
    /**
     * Cell highlighted by giftListener; its background is cleared when another gift is picked.
     */
    private View selectedGiftView;
    private LinearLayout emojiIndicatorLayout;
    private View addTimeBannerLayout;
    private TextView addTimeContent;
    private Gson gson;
    private TextView addTimeBannerDesc;
    private ObjectAnimator fadeAnimator;
    private ImageView giftBannerImage;
    private TextView giftBannerText;
    private AnimatorSet giftBannerAnimator;
    /**
     * Call-length countdown. handleAddTime cancels it before starting a replacement, and onDestroy
     * cancels it too.
     */
    private CountDownTimer countDownTimer;
    /**
     * Running set for the add-time banner; kept so a newer addTimer message can cancel it.
     */
    private AnimatorSet addTimeBannerAnimator;
    private ObjectAnimator slideAnimator;
    private CountDownTimer hintCountDownTimer;

    /**
     * Binds every view field, so it has to run after setContentView and before any listener or
     * presenter callback reads those fields. It also creates the shared Gson and Handler, and sets
     * the SVGA player to one loop. The player's finish callback only clears svgaPlaying.
     */
    private void initView() {
        userDetail = ControllerFacade.getFansController().getCurrentUser();
        imageLoader = new ImageLoader(R.drawable.img_load_default);
        leftAvatar = (CircleImageView) findViewById(R.id.img_voice_left_avatar);
        rightAvatar = (CircleImageView) findViewById(R.id.img_voice_right_avatar);
        leftUsername = (TextView) findViewById(R.id.tv_left_username);
        rightUsername = (TextView) findViewById(R.id.tv_right_username);
        leftFollow = (TextView) findViewById(R.id.tv_left_follow);
        rightFollow = (TextView) findViewById(R.id.tv_right_follow);
        durationText = (TextView) findViewById(R.id.tv_voice_duration);
        countdownText = (TextView) findViewById(R.id.tv_voice_call_countdowm);
        micButton = (ImageView) findViewById(R.id.img_mic);
        speakerButton = (ImageView) findViewById(R.id.img_speaker);
        emojiButton = (ImageView) findViewById(R.id.img_emoji);
        giftButton = (ImageView) findViewById(R.id.img_gift);
        addTimeText = (TextView) findViewById(R.id.tv_add_time);
        emojiViewPager = (ViewPager) findViewById(R.id.view_pager_emoji);
        emojiIndicatorLayout = (LinearLayout) findViewById(R.id.layout_small_zero);
        emojiView = findViewById(R.id.layout_emoji_view);
        callLayout = findViewById(R.id.view_call);
        callAvatar = (CircleImageView) findViewById(R.id.img_call_avatar);
        callAvatar.setBorder(getResources().getColor(R.color.color_online_usersnums), 8);
        callNickname = (TextView) findViewById(R.id.txt_call_nickname);
        callHint = (TextView) findViewById(R.id.txt_call_hint);
        callRefuseAcceptLayout = findViewById(R.id.ll_call_refuse_accept);
        callCancelLayout = findViewById(R.id.ll_call_cancle);
        callRefuseButton = (ImageView) findViewById(R.id.img_call_refuse);
        callAcceptButton = (ImageView) findViewById(R.id.img_call_accept);
        grayMask = findViewById(R.id.view_gray_mask);
        giftView = findViewById(R.id.layout_gift_view);
        giftViewPager = (ViewPager) findViewById(R.id.view_pager_gift);
        giftIndicatorLayout = (LinearLayout) findViewById(R.id.layout_small_gift);
        goldRestText = (TextView) findViewById(R.id.tv_gold_rest);
        diamondRestText = (TextView) findViewById(R.id.tv_diamond_rest);
        chooseSizeText = (TextView) findViewById(R.id.tv_choose_size);
        giveText = (TextView) findViewById(R.id.tv_give);
        addTimeBannerDesc = (TextView) findViewById(R.id.tv_add_time_banner_des);
        addTimeBannerLayout = findViewById(R.id.view_add_time_banner);
        addTimeContent = (TextView) findViewById(R.id.tv_voice_add_time_content);
        leftGifView = (GifImageView) findViewById(R.id.img_gif_left);
        rightGifView = (GifImageView) findViewById(R.id.img_gif_right);
        addTimeGiftImage = (ImageView) findViewById(R.id.img_addtime_gift);
        giftBannerText = (TextView) findViewById(R.id.tv_gift_banner);
        normalGiftLayout = findViewById(R.id.layout_normal_gift);
        giftBannerImage = (ImageView) findViewById(R.id.img_gift_banner);
        callCancelButton = (ImageView) findViewById(R.id.img_call_cancle);
        gson = new Gson();
        // Created with no looper argument, so the Handler binds to the thread running initView,
        // which is the UI thread via onCreateContent.
        handler = new Handler();
        svgaImageView = (SVGAImageView) findViewById(R.id.imgView_SVGA);
        svgaImageView.setLoops(1);
        svgaCallback = new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                Logger.debugTag("", "");
                svgaPlaying = false;

            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        };
        svgaImageView.setCallback(svgaCallback);


    }

    /**
     * Swaps the mic icon and passes the same flag straight to AgoraHelper.muteLocalAudio. onClick
     * flips micOn before calling this.
     */
    private void setMicEnabled(boolean enable) {
        if (enable) {
            micButton.setImageResource(R.drawable.icon_liveroom_mic_open);
        } else {
            micButton.setImageResource(R.drawable.icon_liveroom_mic_close);
        }

        AgoraHelper.getInstance().muteLocalAudio(enable);
    }


    /**
     * Same pattern for the speaker: the icon follows the flag, and the flag goes to
     * AgoraHelper.muteAllRemoteAudio.
     */
    private void setSpeakerEnabled(boolean enable) {

        if (enable) {
            speakerButton.setImageResource(R.drawable.icon_liveroom_speaker_open);
        } else {
            speakerButton.setImageResource(R.drawable.icon_liveroom_speaker_close);
        }

        AgoraHelper.getInstance().muteAllRemoteAudio(enable);

    }

    /**
     * Sets up the ringing screen. On an outgoing call it shows the callee, offers only Cancel, and
     * arms a 60 s one-shot Timer that cancels the invite and exits if the call is still
     * unconnected. On an incoming call it shows the caller with Accept and Refuse, and hides the
     * add-time button.
     */
    private void showCallState(final CallInfoForm callInfo) {
        if (!incoming) {
            imageLoader.displayImage(callInfo.to_avatar, callAvatar);
            callNickname.setText(callInfo.to_nickname);
            callHint.setText(R.string.txt_hint_call_waiting);
            callRefuseAcceptLayout.setVisibility(View.GONE);
            callCancelLayout.setVisibility(View.VISIBLE);
            callTimer = new Timer();
            callTimerTask = new TimerTask() {
                public void run() {                        //定时执行的内容
                    if (callTimer == null || callConnected) {
                        callTimer.cancel();
                        callTimer = null;
                    } else {
                        // The TimerTask runs on the Timer's own thread, so the toast, the call
                        // cancel and the exit are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("对方无应答！");
                                // The callee id is sent as a string. loadRoomInfo then takes the
                                // same exit path as a normal hang-up.
                                AgoraHelper.getInstance().cancelCall(callInfo.videoCallP.channel_name, "" + callInfo.to_user_id, "");
                                presenter.loadRoomInfo();

                            }
                        });
                    }

                }
            };

            //延迟60s后执行操作
            callTimer.schedule(callTimerTask, 60 * 1000);

        } else {
            addTimeText.setVisibility(View.INVISIBLE);
            imageLoader.loadImage(callInfo.from_avatar, callAvatar);
            callNickname.setText(callInfo.from_nickname);
            callHint.setText(R.string.txt_hint_call_coming);
            callRefuseAcceptLayout.setVisibility(View.VISIBLE);
            callCancelLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Routes each quantity option in the size popup to onClick, where the option's id picks the
     * count written into chooseSizeText.
     */
    private void bindSizeOptions(View chooseView) {
        chooseView.findViewById(R.id.v_yixinyiyi).setOnClickListener(this);
        chooseView.findViewById(R.id.v_wufulinmen).setOnClickListener(this);
        chooseView.findViewById(R.id.v_shiquanshimei).setOnClickListener(this);
        chooseView.findViewById(R.id.v_aini).setOnClickListener(this);
        chooseView.findViewById(R.id.v_xiangni).setOnClickListener(this);
        chooseView.findViewById(R.id.v_liuliu).setOnClickListener(this);
        chooseView.findViewById(R.id.v_baobao).setOnClickListener(this);
        chooseView.findViewById(R.id.v_woaini).setOnClickListener(this);
        chooseView.findViewById(R.id.v_yishengyishi).setOnClickListener(this);
    }

    /**
     * Inflates a new popup and view on every tap. The option listeners are bound after the popup
     * is shown.
     */
    private void showSizePopup() {
        sizePopupWindow = new CustomPopupWindow(this);
        View chooseView = LayoutInflater.from(this).inflate(R.layout.layout_choose_size, null);
        sizePopupWindow.setPopupView(chooseView);
        sizePopupWindow.showAtAnchor(chooseSizeText, Gravity.TOP, 0);

        bindSizeOptions(chooseView);

    }

    /**
     * Called from onChannelJoined on the callback's own thread, before the UI work is posted. It
     * tracks a talent_over event only when the call carries a message id, and sets RESULT_OK for
     * whoever started this screen.
     */
    private void notifyTalentOver() {
        if (!TextUtils.isEmpty(callInfo.getMsgId())) {
            EventTracker eventTracker = new EventTracker();
            eventTracker.track("talent_over", callInfo.getMsgId());
        }
        setResult(RESULT_OK);
        Logger.debugTag("", "" + callInfo.getMsgId());
    }


    /**
     * Applies an addTimer message from the peer. A remain_time of zero or less is ignored.
     * Otherwise the countdown restarts from the new value, and a banner naming both parties slides
     * in, holds about 3 s, slides out, and is hidden when its animation set ends.
     */
    private void handleAddTime(AgroaMsg msg) {
        if (msg.remain_time <= 0) {
            return;
        }
        // The old timer is cancelled first so two timers don't both write durationText and both
        // call loadRoomInfo when they finish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        startCountdown(msg.remain_time);
        // Whole minutes of the remainTime field by integer division; for example 150 gives 2.
        addTimeContent.setText("" + remainTime / 60 + "");
        StringBuffer s = new StringBuffer();
        String senderNickname = videoUserInfo.sender_info.nickname;
        String receiverNickname = videoUserInfo.receiver_info.nickname;
        // Names are cut to their first four chars for the banner, so "abcdefg" becomes "abcd".
        // Shorter names are kept whole.
        if (senderNickname.length() > 4) {
            senderNickname = senderNickname.substring(0, 4);
        }
        if (receiverNickname.length() > 4) {
            receiverNickname = receiverNickname.substring(0, 4);
        }
        // Html.fromHtml renders the font tags, so both names appear in the given yellow.
        s.append("<font color='#FFEB38'>").append(senderNickname).append("</font>").append("").append("<font color='#FFEB38'>").append(receiverNickname).append("</font>");
        addTimeBannerDesc.setText(Html.fromHtml(s.toString()));
        // Cancelling a started set also fires its end listener, which sets the banner GONE. A
        // banner caught mid-animation is therefore replayed through the else branch below.
        if (this.addTimeBannerAnimator != null) {
            this.addTimeBannerAnimator.cancel();
        }
        // This branch runs when the banner is already on screen with no running set. It waits 3 s,
        // slides out to -1000, comes back in from 1000, and slides out again.
        if (addTimeBannerLayout.getVisibility() == View.VISIBLE) {
            float TX = addTimeBannerLayout.getTranslationX();
            this.addTimeBannerAnimator = new AnimatorSet();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(this.addTimeBannerLayout,
                    "translationX", 0, -1000);
            animator1.setDuration(100);
            animator1.setStartDelay(3 * 1000);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(this.addTimeBannerLayout,
                    "translationX", 1000, 0);
            animator2.setDuration(100);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(this.addTimeBannerLayout,
                    "translationX", 0, -1000);
            animator1.setDuration(100);
            animator1.setStartDelay(3 * 1000);
            this.addTimeBannerAnimator.play(animator2).after(animator1).before(animator3);
        } else {
            // A fresh banner is made visible, enters from translationX 1000 to 0 in 100 ms, then
            // after a 3 s delay leaves to -1000 in 100 ms.
            this.addTimeBannerLayout.setVisibility(View.VISIBLE);
            this.addTimeBannerAnimator = new AnimatorSet();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(this.addTimeBannerLayout,
                    "translationX", 0, -1000);
            animator1.setDuration(100);
            animator1.setStartDelay(3 * 1000);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(this.addTimeBannerLayout,
                    "translationX", 1000, 0);
            animator2.setDuration(100);
            this.addTimeBannerAnimator.play(animator2).before(animator1);
        }
        // The gift image is loaded only when the message carries a url; otherwise the image from
        // the previous banner stays.
        if (!TextUtils.isEmpty(msg.gift_url)) {
            imageLoader.displayImage(msg.gift_url, this.addTimeGiftImage);
        }
        // Hides the banner when the whole set ends, which includes the end that follows a cancel.
        addTimeBannerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                addTimeBannerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        addTimeBannerAnimator.start();

    }


    /**
     * Downloads the GIF in the background. The url goes in through the task's constructor, and
     * GifLoadCallback shows the result in the given view for duration seconds before
     * GifHideRunnable clears it.
     */
    private void playGifEmoji(String gifpicurl, GifImageView gifImageView, float duration, int userId) {
        GifDownloadTask task = new GifDownloadTask(gifpicurl, new GifLoadCallback(this, gifImageView, userId, duration));
        task.execute("");
    }


    /**
     * Post-call rating dialog. It returns at once if one is already showing; otherwise it leaves
     * the media channel and then fills in the other party. When the current user is the sender, it
     * shows the receiver's profile with like and dislike; otherwise it shows the sender's profile
     * with the like row hidden. The dialog can't be dismissed by Back or an outside tap, so only
     * its buttons close the screen.
     */
    private void showValuationDialog(VideoResultP result) {
        if (valuationDialog != null && valuationDialog.isShowing()) {
            return;
        }
        AgoraHelper.getInstance().leaveChannel();
        valuationDialog = new Dialog(this, R.style.myDialogTheme);
        valuationDialog.setContentView(R.layout.dialog_video_valuation);
        TextView reportText;
        View backButton;
        CircleImageView callAvatar;
        TextView callUserName;
        TextView ageText;
        View ageLayout;
        TextView callMessage;
        ImageView sexImage;
        ImageView medalImage;
        TextView chatTimerText;
        TextView giftText;
        View likeOptionLayout;
        View dislikeText;
        View likeText;
        reportText = (TextView) valuationDialog.findViewById(R.id.txt_report);
        backButton = valuationDialog.findViewById(R.id.img_back);
        callAvatar = (CircleImageView) valuationDialog.findViewById(R.id.img_user_avatar);
        callUserName = (TextView) valuationDialog.findViewById(R.id.txt_user_name);
        ageText = (TextView) valuationDialog.findViewById(R.id.img_age);
        ageLayout = valuationDialog.findViewById(R.id.view_age);
        callMessage = (TextView) valuationDialog.findViewById(R.id.txt_message);
        sexImage = (ImageView) valuationDialog.findViewById(R.id.img_sex);
        medalImage = (ImageView) valuationDialog.findViewById(R.id.img_medal);

        chatTimerText = (TextView) valuationDialog.findViewById(R.id.txt_chat_timer);
        giftText = (TextView) valuationDialog.findViewById(R.id.txt_gift_nums);
        likeOptionLayout = valuationDialog.findViewById(R.id.view_like_status);
        dislikeText = valuationDialog.findViewById(R.id.txt_dislike);
        likeText = valuationDialog.findViewById(R.id.txt_like);
        // A null result returns after the channel was left but before the dialog is filled or
        // shown.
        if (result == null) return;
        if (presenter.getUserDetail().getId() == videoUserInfo.sender_info.id) {
            imageLoader.displayImage(videoUserInfo.receiver_info.avatar_100x100_url, callAvatar);
            callUserName.setText(videoUserInfo.receiver_info.nickname);
            ageText.setText("" + videoUserInfo.receiver_info.age);
            // Age 0 hides the whole age badge instead of showing "0".
            if (videoUserInfo.receiver_info.age == 0) {
                ageLayout.setVisibility(View.INVISIBLE);
            }
            // Sex 1 picks the girl icon; any other value picks the boy icon.
            if (videoUserInfo.receiver_info.sex == 1) {
                sexImage.setImageResource(R.drawable.img_sex_girl);
            } else {
                sexImage.setImageResource(R.drawable.img_sex_boy);
            }
            // The medal view stays as the layout defines it unless a segment is present.
            if (!TextUtils.isEmpty(videoUserInfo.receiver_info.segment)) {
                medalImage.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(getMedalIcon(videoUserInfo.receiver_info.segment));
                medalImage.setImageDrawable(drawable);
            }
        } else {
            imageLoader.displayImage(videoUserInfo.sender_info.avatar_100x100_url, callAvatar);
            if (videoUserInfo.sender_info.age == 0) {
                ageLayout.setVisibility(View.INVISIBLE);
            }
            callUserName.setText(videoUserInfo.sender_info.nickname);
            ageText.setText("" + videoUserInfo.sender_info.age);
            if (videoUserInfo.sender_info.sex == 1) {
                sexImage.setImageResource(R.drawable.img_sex_girl);
            } else {
                sexImage.setImageResource(R.drawable.img_sex_boy);
            }
            if (!TextUtils.isEmpty(videoUserInfo.sender_info.segment)) {
                medalImage.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(getMedalIcon(videoUserInfo.sender_info.segment));
                medalImage.setImageDrawable(drawable);
            }
            likeOptionLayout.setVisibility(View.GONE);


        }
        // Call length and gift count both come from the server result, not from the local
        // countdown.
        chatTimerText.setText(ScreenUtil.formatTime(result.getDuration()));
        giftText.setText("" + result.getGift_num());


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Dislike sends 2 and like sends 1 to requestCallRecharge; both then close the screen.
        dislikeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.requestCallRecharge(2);
                finish();
            }
        });


        likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.requestCallRecharge(1);
                finish();
            }
        });

        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sender files a complaint against this call record by room id. The receiver
                // instead opens the complaint page for the sender's user id.
                if (videoUserInfo.sender_info.id == presenter.getUserDetail().getId()) {
                    ControllerFacade.getAccountController().openUrl("url://m/complaints/call_history?call_history_id=" + presenter.getRoomId());
                } else
                    ControllerFacade.getAccountController().openWebPage("/m/complaints" + "?user_id=" + videoUserInfo.sender_info.id, true);
            }
        });

        // Together these two calls leave only the dialog's own buttons able to close it.
        valuationDialog.setCanceledOnTouchOutside(false);
        valuationDialog.setCancelable(false);
        valuationDialog.show();
    }

    /**
     * Bottom sheet with Exit, Report and Cancel, each of which dismisses the popup first. Exit
     * runs endCall. Report targets the peer, whose id is callInfo.account on an incoming call and
     * to_user_id on an outgoing one.
     */
    private void showExitPopup() {
        View pop_view = View.inflate(this, R.layout.pop_call_exit, null);
        final PopupWindow popWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        // A background drawable combined with setOutsideTouchable lets a tap outside the popup
        // dismiss it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
        TextView exitText;
        TextView reportText;
        TextView cancelText;
        exitText = (TextView) pop_view.findViewById(R.id.btn_exit);
        reportText = (TextView) pop_view.findViewById(R.id.btn_report);
        cancelText = (TextView) pop_view.findViewById(R.id.btn_cancle);
        popWindow.setContentView(pop_view);
        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                endCall();

            }
        });
        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                String accountId = "";
                if (incoming) {
                    accountId = callInfo.account;
                } else {
                    accountId = callInfo.to_user_id + "";
                }
                ControllerFacade.getAccountController().openWebPage("/m/complaints" + "?user_id=" + accountId, true);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        popWindow.showAtLocation(pop_view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Confirmation before hanging up a live call. The dialog is built only when the field is null,
     * and confirming runs loadRoomInfo. Nothing is shown while it is already up or while the
     * rating dialog is showing.
     */
    private void showExitConfirm() {
        if (exitConfirmDialog == null) {
            exitConfirmDialog = new AlertDialog.Builder(this).setTitle("").setMessage("是否要结束当前通话").setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    presenter.loadRoomInfo();
                }
            }).setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).create();
        }
        // The dismiss listener nulls the field, so the next call builds a fresh dialog. Both
        // buttons call dialog.cancel(), which also dismisses and so clears the field.
        exitConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                exitConfirmDialog = null;
            }
        });
        if (exitConfirmDialog.isShowing()) {
            return;
        }
        if (valuationDialog != null && valuationDialog.isShowing()) {
            return;
        }

        exitConfirmDialog.show();

    }

    /**
     * Null whenever no confirmation dialog exists. onKeyDown uses that null check to choose
     * between opening the dialog and closing it.
     */
    private Dialog exitConfirmDialog = null;


    /**
     * Shows a received gift. The quantity text appears only for more than one (3 shows "3", 1
     * shows nothing), and the small image only when a url is given. Both axes then pulse from 1x
     * to 3x and back over 3 s, after which the layout is hidden. The method does nothing until
     * videoUserInfo holds both parties.
     */
    private void showGiftBanner(GiftNotifyB gift) {
        if (videoUserInfo != null && videoUserInfo.sender_info != null && videoUserInfo.receiver_info != null) {
            String senderNickname = videoUserInfo.sender_info.nickname;
            String receiverNickname = videoUserInfo.receiver_info.nickname;
            if (senderNickname.length() > 4) {
                senderNickname = senderNickname.substring(0, 4);
            }
            if (receiverNickname.length() > 4) {
                receiverNickname = receiverNickname.substring(0, 4);
            }
            giftBannerText.setText(gift.getNum() > 1 ? gift.getNum() + "" : "");
            if (!TextUtils.isEmpty(gift.getImage_small_url())) {
                imageLoader.displayImage(gift.getImage_small_url(), giftBannerImage);
            }
            // A running pulse is cancelled so the new gift's animation starts again from 1x.
            if (giftBannerAnimator != null && giftBannerAnimator.isRunning()) {
                giftBannerAnimator.cancel();
            }
            normalGiftLayout.setVisibility(View.VISIBLE);
            giftBannerAnimator = new AnimatorSet();
            ObjectAnimator sxObjectAnimator = ObjectAnimator.ofFloat(normalGiftLayout, "scaleX", new float[]{1.0f, 3.0f, 1.0f});
            ObjectAnimator syObjectAnimator = ObjectAnimator.ofFloat(normalGiftLayout, "scaleY", new float[]{1.0f, 3.0f, 1.0f});
            AnimatorSet animatorSet = giftBannerAnimator;
            animatorSet.play(sxObjectAnimator).with(syObjectAnimator);
            animatorSet.setDuration(3 * 1000);
            if (gift.getRender_type() != null && gift.getRender_type().equals("")) {
                playSvgaGift(gift);
            }


            giftBannerAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    normalGiftLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            giftBannerAnimator.start();
        }
    }


    /**
     * Fills the SVGA template's dynamic slots: avatars go into imgs and texts into stext, keyed by
     * the names the animation expects. For a gift to all seats, the receiver avatar key gets
     * GiftManager.ALLSEAT; otherwise it gets the receiver's own nickname and avatar. The gift's
     * music url is passed along with the animation.
     */
    private void playSvgaGift(GiftNotifyB gift) {
        HashMap<String, String> imgs = new HashMap<>();
        imgs.put("sender_avatar", gift.getSender_avatar_small_url());
        HashMap<String, String> stext = new HashMap<>();
        if (gift.isAllSeat()) {
            stext.put("receiver_nickname", "");
            imgs.put("receiver_avatar", GiftManager.ALLSEAT);
        } else {
            stext.put("receiver_nickname", gift.getUser_nickname());
            imgs.put("receiver_avatar", gift.getUser_avatar_small_url());

        }
        stext.put("sender_nickname", gift.getSender_nickname());
        stext.put("sender_receiver", gift.getSender_nickname() + "" + gift.getUser_nickname() + "" + gift.getName());
        Logger.debugTag("", "" + gift.getName() + "" + gift.getId());
        GiftManager.getIntance().showLocalGift(svgaImageView, gift.getSvga_image_name(), gift.getSvga_image_url(), imgs, stext, true, gift.getMusic_url());
    }


    /**
     * Signaling callbacks, registered in onAfterCreate and cleared in onDestroy. Handlers post
     * their view and state changes with runOnUiThread, so these happen on the main thread
     * whichever thread delivers the event.
     */
    class CallEventListener implements SignalingListener {

        @Override
        public void onLogout(String reason) {


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });


        }

        /**
         * Any signaling message stops the ring and goes through endCall. A live call therefore
         * prompts first, and an unconnected one exits straight away.
         */
        @Override
        public void onMessage(String from, String to, int notificationType, int messageType, String message) {


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("");
                    if (ringtone != null) {
                        ringtone.stop();
                    }
                    endCall();
                }
            });


        }

        /**
         * Marks the peer as gone before endCall, so the call ends without a prompt and
         * showVideoResult skips leaveCall.
         */
        @Override
        public void onMemberKicked(String from, String to, int code) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("");
                    if (ringtone != null) {
                        ringtone.stop();
                    }
                    peerEnded = true;
                    endCall();
                }
            });

        }

        /**
         * The peer joining only silences the ringtone; connection state is set in onChannelJoined
         * and on Accept.
         */
        @Override
        public void onMemberJoined(String from, String to, int code, String extra) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ringtone != null) {
                        ringtone.stop();
                    }
                }
            });

        }

        /**
         * Closes the screen directly with finish, bypassing loadRoomInfo and the rating dialog.
         */
        @Override
        public void onPresence(String from, String to, int code, String extra) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VioceRoomActivity.this, "", Toast.LENGTH_LONG).show();
                    if (ringtone != null) {
                        ringtone.stop();
                    }
                    finish();
                }
            });

        }

        /**
         * Dispatches channel messages by action. "gift" shows the gift banner, "addTimer" extends
         * the countdown, and SENDGIF plays the sender's GIF. JSON that fails to parse, a missing
         * or empty action, and a missing payload are all dropped without notice.
         */
        @Override
        public void onPeerMessage(String peerId, String channelName, final String msg) {


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AgroaMsg msgObject = null;
                    // Gson errors are swallowed here; msgObject then stays null and the next check
                    // returns.
                    try {
                        msgObject = new Gson().fromJson(msg, AgroaMsg.class);
                    } catch (Exception e) {

                    }

                    if (msgObject == null || AppUtils.isNull(msgObject.action)) return;
                    if (TextUtils.isEmpty(msgObject.action)) return;

                    if (msgObject.action.equals("gift")) {
                        GiftNotifyB giftNotifyB = msgObject.gift;
                        if (giftNotifyB == null)
                            return;
                        showGiftBanner(giftNotifyB);
                    } else if (msgObject.action.equals("addTimer")) {
                        handleAddTime(msgObject);
                    } else if (msgObject.action.equals(AgroaMsg.ActionType.SENDGIF.getVelue())) {
                        LiveSeatB liveSeatB = msgObject.seatInfo;
                        if (liveSeatB == null) return;
                        int senderId = liveSeatB.getUser_id();
                        String code = liveSeatB.getCode();
                        String gifpicurl = liveSeatB.getGifPicUrl();
                        float duration = msgObject.duration;
                        // The call's sender is drawn on the left and the receiver on the right,
                        // matching the avatars placed by showVideoUser.
                        if (senderId == videoUserInfo.sender_info.id) {
                            playGifEmoji(gifpicurl, leftGifView, duration, senderId);
                        } else {
                            playGifEmoji(gifpicurl, rightGifView, duration, senderId);
                        }
                    }
                }
            });


        }

        /**
         * eventExtra is the peer's CallInfoForm as JSON, and its userInfo fills the screen through
         * showVideoUser. The method then marks the call connected, stops the ring, cancels the 60
         * s no-answer timer, joins the media channel with sender_channel_key and hides the ringing
         * layout. The incoming side joins with receiver_channel_key inside showVideoUser instead.
         */
        @Override
        public void onChannelJoined(String channelName, final String accountName, int accountNum, final String eventExtra) {

            notifyTalentOver();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CallInfoForm callInfoForm = gson.fromJson(eventExtra, CallInfoForm.class);
                    showVideoUser(callInfoForm.userInfo);
                    callConnected = true;
                    if (ringtone != null) {
                        ringtone.stop();
                    }
                    // The task is cancelled along with the Timer, and both fields are nulled so
                    // onDestroy skips them.
                    if (callTimer != null) {
                        callTimer.cancel();
                        callTimerTask.cancel();
                        callTimer = null;
                        callTimerTask = null;
                    }
                    AgoraHelper.getInstance().joinChannel(callInfo.videoCallP.sender_channel_key, callInfo.videoCallP.channel_name, presenter.getUserDetail().getId());
                    AgoraHelper.getInstance().applyClientRole(0);
                    callLayout.setVisibility(View.GONE);
                }
            });


        }

        @Override
        public void onMemberLeft(String accountName, String channelName, int arg2) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

        /**
         * Reacts only to the callee's attribute. The value "0" shows a notice, leaves the channel
         * and exits through loadRoomInfo after 1 s. Any other value re-sends the call invite with
         * the current callInfo as JSON.
         */
        @Override
        public void onAttributeUpdated(final String uid, final String dataWithUid) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (String.valueOf(callInfo.to_user_id).equals(uid)) {
                        if (dataWithUid.equals("0")) {
                            showToast("");
                            AgoraHelper.getInstance().leaveChannel();

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    presenter.loadRoomInfo();
                                }
                            }, 1 * 1000);

                        } else {
                            AgoraHelper.getInstance().sendCallInvite(callInfo.videoCallP.channel_name, "" + callInfo.to_user_id, gson.toJson(callInfo));
                        }
                    }
                }
            });
        }
    }

    /**
     * Closes the screen; the notice text itself is not shown.
     */
    @Override
    public void showNotice(String notice) {

        this.finish();

    }

    /**
     * Handles a successful send. It hides the gift panel, stamps the gift with the response's pay
     * type and, when present, its effect image, refreshes both balances, and broadcasts the gift
     * as a "gift" message on the call channel. A response without data only hides the panel.
     */
    @Override
    public void showGiftBack(GiftBackP originalGiftResult) {
        giftView.setVisibility(View.GONE);
        GiftNotifyB giftNotifyB = originalGiftResult.getData();
        if (giftNotifyB != null) {
            giftNotifyB.setPay_type(originalGiftResult.getPay_type());
            if (!TextUtils.isEmpty(originalGiftResult.getGift_effect_image_url())) {
                giftNotifyB.setGift_effect_image_url(originalGiftResult.getGift_effect_image_url());
            }
            goldRestText.setText("" + originalGiftResult.getGold());
            diamondRestText.setText("" + originalGiftResult.getDiamond());
            AgroaMsg msg = new AgroaMsg();
            msg.action = AgroaMsg.ActionType.GIFT.getVelue();
            msg.gift = giftNotifyB;
            AgoraHelper.getInstance().sendMessage(callInfo.videoCallP.channel_name, new Gson().toJson(msg));
        }
    }

    /**
     * Handles the add-time gift picked in GiftInvitePopup. The gift's image url is kept as the
     * presenter's remark, and queryRemainTime asks for the new time. updateCount later sends that
     * remark as the banner's gift url.
     */
    private class GiftSendListener implements OnGiftSelectListener {
        @Override
        public void onGiftSelected(GiftB gift) {
            presenter.setRemark(gift.getImage_url());
            presenter.queryRemainTime(gift.getId());
        }
    }


    /**
     * Receives the local "websocket hand up" broadcast registered in onAfterCreate. leaveCall is
     * addressed to to_user_id when the payload's user_id equals it, and to callInfo.account
     * otherwise.
     */
    class HandUpReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent.getAction() == null) {
                return;
            }
            if ("websocket hand up".equals(action)) {
                WebSocketMsgForm webSocketMsgForm = intent.getParcelableExtra("parcel");
                // A broadcast without the parcel extra is ignored.
                if (webSocketMsgForm == null) return;
                if (webSocketMsgForm.user_id == callInfo.to_user_id) {
                    AgoraHelper.getInstance().leaveCall(callInfo.videoCallP.channel_name, "" + callInfo.to_user_id);
                } else AgoraHelper.getInstance().leaveCall(callInfo.videoCallP.channel_name, "" + callInfo.account);
            }

        }


    }

    /**
     * Other send outcome: hides the panel and opens the no-power dialog with the selected gift's
     * pay type and the response's pay url. selectedGift must already be set by a gift tap.
     */
    @Override
    public void showGiftResult(GiftBackP originalGiftResult) {
        giftView.setVisibility(View.GONE);
        com.app.widget.DialogManager.getInstance()
                .showNoPowerDialog(this, selectedGift.getPay_type(), originalGiftResult.getPay_url());
    }

    /**
     * Main setup once both parties are known, and it returns early unless sender and receiver info
     * are both present. It hands both profiles to the presenter and callInfo; on an incoming call
     * it then accepts the invite and joins the media channel. It fills avatars and names (sender
     * left, receiver right) and sets the follow buttons. A positive remain_time is stored and
     * starts the countdown, while zero or less hides all timing views and runs no timer.
     */
    @Override
    public void showVideoUser(VideoUserInfoP videoUserInfoP) {
        if (videoUserInfoP.sender_info == null || videoUserInfoP.receiver_info == null) {
            return;
        }

        presenter.setSenderInfo(videoUserInfoP.sender_info);
        presenter.setReceiverInfo(videoUserInfoP.receiver_info);
        // userInfo is set before acceptCall so the serialized callInfo carries both profiles to
        // the caller.
        callInfo.userInfo = videoUserInfoP;
        if (incoming) {

            AgoraHelper.getInstance().acceptCall(callInfo.videoCallP.channel_name, callInfo.account, gson.toJson(callInfo));

            AgoraHelper.getInstance().joinChannel(callInfo.videoCallP.receiver_channel_key, callInfo.videoCallP.channel_name, presenter.getUserDetail().getId());
            AgoraHelper.getInstance().applyClientRole(0);
        }

        videoUserInfo = videoUserInfoP;

        imageLoader.displayImage(videoUserInfoP.sender_info.avatar_small_url, leftAvatar);
        imageLoader.displayImage(videoUserInfoP.receiver_info.avatar_small_url, rightAvatar);
        leftUsername.setText(videoUserInfoP.sender_info.nickname);
        rightUsername.setText(videoUserInfoP.receiver_info.nickname);
        if (presenter.getUserDetail() != null) {
            // When the user is the sender, the right button shows unless sender_info.is_follow is
            // set. When the user is the receiver, the left one shows unless
            // receiver_info.is_follow is set. A user matching neither leaves both buttons as they
            // were.
            if (presenter.getUserDetail().getId() == videoUserInfoP.sender_info.id) {
                rightFollow.setVisibility(videoUserInfoP.sender_info.is_follow ? View.GONE : View.VISIBLE);
                leftFollow.setVisibility(View.GONE);
            } else if (presenter.getUserDetail().getId() == videoUserInfoP.receiver_info.id) {
                rightFollow.setVisibility(View.GONE);
                leftFollow.setVisibility(videoUserInfoP.receiver_info.is_follow ? View.GONE : View.VISIBLE);
            }
        }
        if (videoUserInfoP.remain_time <= 0) {
            countdownText.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
            addTimeText.setVisibility(View.INVISIBLE);
            return;
        } else {
            countdownText.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
        }
        // Both copies start equal: remainTime then stays fixed, while remainSeconds follows each
        // tick.
        remainTime = remainSeconds = videoUserInfoP.remain_time;
        String remainStr = ScreenUtil.formatTime(remainSeconds);
        durationText.setText(remainStr);
        startCountdown(remainSeconds);
    }

    /**
     * Counts remain_time seconds down, one tick per second. Each tick writes the time left to
     * durationText, and the large countdown appears at 10 and counts down to 1, hidden at other
     * values. For example, remain_time 60 builds a 60000 ms timer, and a tick at 9800 ms gives 9
     * and shows "9". onFinish shows a toast and exits through loadRoomInfo.
     */
    private void startCountdown(int remain_time) {
        countDownTimer = new CountDownTimer(remain_time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainSeconds = ((int) millisUntilFinished) / 1000;
                String remainStr = "" + ScreenUtil.formatTime(remainSeconds);
                durationText.setText(remainStr);
                long remain_second = millisUntilFinished / 1000;
                // 10 is the only value that makes the view visible. Values 9 to 1 just update the
                // text, and anything else, including the first ticks of a longer call, hides it.
                if (remain_second == 10) {
                    countdownText.setVisibility(View.VISIBLE);
                    countdownText.setText("" + remain_second);
                } else if (remain_second < 10 && remain_second >= 1) {
                    countdownText.setText("" + remain_second);
                } else {
                    countdownText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                showToast("会话时间到，通话结束");
                presenter.loadRoomInfo();
            }
        };
        countDownTimer.start();
    }

    /**
     * A non-empty tip is shown as a toast and hides both follow buttons; null or empty does
     * nothing.
     */
    @Override
    public void showTip(String tip) {

        if (!TextUtils.isEmpty(tip)) {
            showToast(tip);
            leftFollow.setVisibility(View.GONE);
            rightFollow.setVisibility(View.GONE);
        }
    }

    /**
     * Routes every control in the main layout to onClick. The size options inside the popup are
     * wired separately in bindSizeOptions.
     */
    @Override
    protected void addViewAction() {
        micButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        addTimeText.setOnClickListener(this);
        callAcceptButton.setOnClickListener(this);
        callRefuseButton.setOnClickListener(this);
        callCancelButton.setOnClickListener(this);
        goldRestText.setOnClickListener(this);
        diamondRestText.setOnClickListener(this);
        chooseSizeText.setOnClickListener(this);
        giveText.setOnClickListener(this);
        rightFollow.setOnClickListener(this);
        leftFollow.setOnClickListener(this);
        findViewById(R.id.img_live_top_right).setOnClickListener(this);
    }

    /**
     * Sends an "addTimer" message with the new remain time, plus the remark stored by
     * GiftSendListener as gift_url; the peer applies it in handleAddTime. It is serialized from
     * VChatMessage but parsed on arrival as AgroaMsg, so both types must use the same JSON field
     * names.
     */
    @Override
    public void updateCount(int remainTime) {
        VChatMessage msg = new VChatMessage();
        msg.gift_url = presenter.getRemark();
        msg.remain_time = remainTime;
        msg.action = "addTimer";
        AgoraHelper.getInstance().sendMessage(callInfo.videoCallP.channel_name, gson.toJson(msg));

    }

    /**
     * Refreshes the gold and diamond balances and builds the shared gift pager. giftListener is
     * attached so taps set selectedGift.
     */
    @Override
    public void showGiftInfo(GiftInfoP info) {
        goldRestText.setText("" + info.getGold());
        diamondRestText.setText("" + info.getDiamond());
        GiftPager.getInstance().setClickListener(giftListener);
        GiftPager.getInstance().init(this, info.getGifts(),
                giftIndicatorLayout, giftViewPager, 1);
    }


    /**
     * Package-visible: GifHideRunnable reads the current user id through it.
     */
    VoiceCallPresenter presenter;

    /**
     * Creates the presenter on first call and returns the same instance afterwards.
     */
    @Override
    public VoiceCallPresenter getPresenter() {
        if (presenter == null) {
            presenter = new VoiceCallPresenter(this);
        }
        return presenter;
    }

    /**
     * Ends the call. Unless the peer already left, leaveCall names the peer: callInfo.account when
     * incoming, to_user_id otherwise. The rating dialog appears only for a timed call with
     * remain_time above zero. If showVideoUser never ran or the call was untimed, the screen
     * simply finishes.
     */
    @Override
    public void showVideoResult(VideoResultP result) {

        if (!peerEnded) {
            if (incoming) {
                AgoraHelper.getInstance().leaveCall(callInfo.videoCallP.channel_name, callInfo.account);
            } else {
                AgoraHelper.getInstance().leaveCall(callInfo.videoCallP.channel_name, callInfo.to_user_id + "");
            }
        }


        if (videoUserInfo != null && videoUserInfo.remain_time > 0) {
            showValuationDialog(result);
        } else
            this.finish();

    }

    int getMedalIcon(String color) {
        return -1;
    }

    /**
     * Starts ringing at once, with the audio mode set to ringtone and speakerphone on, and makes
     * the volume keys control the voice-call stream. With no CallInfoForm it stops there.
     * Otherwise it fixes the call direction, sets the room id, loads chat and gifts, registers
     * CallEventListener, shows the ringing state and listens for the hand-up broadcast.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_RINGTONE);
        audioManager.setSpeakerphoneOn(true);
        if (uri != null) {
            ringtone = RingtoneManager.getRingtone(this, uri);
            ringtone.play();
        }
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        callInfo = (CallInfoForm) getParam();
        if (callInfo == null) {
            return;
        }
        incoming = callInfo.iscoming;
        presenter.setRoomId(callInfo.sessionId);
        presenter.joinGroupChat();
        presenter.loadGiftList();
        // Registered before showCallState so signaling events that arrive while ringing already
        // reach this screen.
        SignalingRelay.getInstance().setSignalingClient(new CallEventListener());
        showCallState(callInfo);
        handUpReceiver = new HandUpReceiver();
        IntentFilter intentFilter = new IntentFilter("websocket hand up");
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        broadcastManager.registerReceiver(handUpReceiver, intentFilter);

    }

    /**
     * Dispatches every click by view id, including the size options inflated in the popup.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_call_accept) {
            // Runtime permission applies on API 23 and above. If RECORD_AUDIO is not granted, it
            // is requested with code 201 and this click ends without accepting.
            if (Build.VERSION.SDK_INT > 22) {
                if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 201);
                    return;
                }
            }
            // Accepting hides the ringing view, fetches the session's users and marks the call
            // connected. The invite is accepted and the channel joined later, in showVideoUser.
            callLayout.setVisibility(View.GONE);
            presenter.getAppController().showToast("action.finish.liveroom");
            presenter.fetchUserInfo(callInfo.sessionId);
            callConnected = true;
            if (ringtone != null) {
                ringtone.stop();
            }
        } else if (view.getId() == R.id.img_call_refuse) {
            // Refuse cancels the invite toward callInfo.account, reports the rejection and closes
            // the screen.
            AgoraHelper.getInstance().cancelCall(callInfo.videoCallP.channel_name, callInfo.account, "");
            presenter.rejectCall();
            finish();
        } else if (view.getId() == R.id.img_call_cancle) {
            // Cancel on an outgoing call runs the normal exit, withdraws the invite to the callee,
            // and finishes.
            presenter.loadRoomInfo();
            AgoraHelper.getInstance().cancelCall(callInfo.videoCallP.channel_name, callInfo.to_user_id + "", "");
            finish();
        } else if (view.getId() == R.id.tv_left_follow) {
            presenter.startVoiceCall(videoUserInfo.sender_info.id);
        } else if (view.getId() == R.id.tv_right_follow) {
            presenter.startVoiceCall(videoUserInfo.receiver_info.id);
        } else if (view.getId() == R.id.img_mic) {
            micOn = !micOn;
            setMicEnabled(micOn);
        } else if (view.getId() == R.id.img_speaker) {
            speakerOn = !speakerOn;
            setSpeakerEnabled(speakerOn);
        } else if (view.getId() == R.id.tv_add_time) {
            // The popup is built once, with remainTime as it was at that moment, and togglePopup
            // reuses it on later taps.
            if (addTimeDialog == null) {
                addTimeDialog = new GiftInvitePopup(callInfo.to_user_id,
                        this, remainTime,
                        new GiftSendListener(), 2);
            }
            addTimeDialog.togglePopup();

        } else if (view.getId() == R.id.img_gift) {
            // Gift and emoji panels are mutually exclusive: opening either one hides the other.
            giftView.setVisibility(giftView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            emojiView.setVisibility(View.GONE);
        } else if (view.getId() == R.id.img_emoji) {
            emojiView.setVisibility(emojiView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            // When the emoji panel opens, the gray mask covers it while the user's own GIF is
            // still on screen. That is the right view for an incoming user, who is the receiver,
            // and the left view for the sender.
            if (emojiView.getVisibility() == View.VISIBLE) {
                if (incoming) {
                    if (rightGifView.getVisibility() == View.VISIBLE) {
                        grayMask.setVisibility(View.VISIBLE);
                    } else
                        grayMask.setVisibility(View.GONE);
                } else {
                    if (leftGifView.getVisibility() == View.VISIBLE) {
                        grayMask.setVisibility(View.VISIBLE);
                    } else {
                        grayMask.setVisibility(View.GONE);
                    }
                }
            } else
                grayMask.setVisibility(View.GONE);
            giftView.setVisibility(View.GONE);

        } else if (view.getId() == R.id.img_live_top_right) {
            showExitPopup();
        } else if (view.getId() == R.id.tv_gold_rest) {
            ControllerFacade.getAccountController().openRecharge();
        } else if (view.getId() == R.id.tv_diamond_rest) {
            MobclickAgent.onEvent(getActivity(), "10025", new HashMap());
            ControllerFacade.getAccountController().openWebPage("/m/users/account", true);
        } else if (view.getId() == R.id.tv_choose_size) {
            showSizePopup();
        } else if (view.getId() == R.id.v_yixinyiyi) {
            // Each size option writes its count into chooseSizeText and closes the popup. tv_give
            // later parses that text, so picking v_aini leads to sendGift(id, 21).
            chooseSizeText.setText("1");
            if (sizePopupWindow != null) {
                sizePopupWindow.dismiss();
            }

        } else if (view.getId() == R.id.v_wufulinmen) {
            chooseSizeText.setText("5");
            if (sizePopupWindow != null) {
                sizePopupWindow.dismiss();
            }

        } else if (view.getId() == R.id.v_shiquanshimei) {
            chooseSizeText.setText("10");
            if (sizePopupWindow != null) {
                sizePopupWindow.dismiss();
            }

        } else if (view.getId() == R.id.v_aini) {
            chooseSizeText.setText("21");
            if (sizePopupWindow != null) {
                sizePopupWindow.dismiss();
            }

        } else if (view.getId() == R.id.v_xiangni) {
            chooseSizeText.setText("38");
            if (sizePopupWindow != null) {
                sizePopupWindow.dismiss();
            }

        } else if (view.getId() == R.id.v_liuliu) {
            chooseSizeText.setText("66");
            if (sizePopupWindow != null) {
                sizePopupWindow.dismiss();
            }

        } else if (view.getId() == R.id.v_baobao) {
            chooseSizeText.setText("188");
            if (sizePopupWindow != null) {
                sizePopupWindow.dismiss();
            }

        } else if (view.getId() == R.id.v_woaini) {
            chooseSizeText.setText("520");
            if (sizePopupWindow != null) {
                sizePopupWindow.dismiss();
            }

        } else if (view.getId() == R.id.v_yishengyishi) {
            chooseSizeText.setText("1314");
            if (sizePopupWindow != null) {
                sizePopupWindow.dismiss();
            }

        } else if (view.getId() == R.id.tv_give) {
            // Sends the selected gift with the chosen count, which requires the size text to parse
            // as an int. Without a selected gift it only shows a toast.
            if (!AppUtils.isNull(selectedGift)) {
                presenter.sendGift(selectedGift.getId(), Integer.parseInt(chooseSizeText.getText().toString()));
            } else {
                showToast("");
            }
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voice_room);
        initView();
        // The layout and initView come before super.onCreateContent, so the view fields are set
        // before the base class carries on.
        super.onCreateContent(savedInstanceState);
    }


    /**
     * Drops the signaling listener and stops the ring. It leaves the media channel only if the
     * call was connected, cancels the countdown and the no-answer timer, unregisters the hand-up
     * receiver, and releases the GiftPager singleton set up in showGiftInfo.
     */
    @Override
    protected void onDestroy() {
        SignalingRelay.getInstance().clearSignalingClient();
        if (ringtone != null) {
            ringtone.stop();
        }
        ringtone = null;
        audioManager = null;
        if (callConnected) {
            AgoraHelper.getInstance().leaveChannel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (callTimer != null) {
            callTimer.cancel();
            callTimerTask.cancel();
        }
        // Both are null when onAfterCreate returned early for lack of a CallInfoForm.
        if (broadcastManager != null && handUpReceiver != null) {
            broadcastManager.unregisterReceiver(handUpReceiver);
        }
        GiftPager.getInstance().release();
        super.onDestroy();
    }


    /**
     * Back is always consumed. During a call it opens the confirmation, or closes it when one
     * exists and is showing. Before connection, a user whose own id equals callInfo.account exits
     * through loadRoomInfo; anyone else rejects and cancels toward that account. In both cases the
     * screen then finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (callConnected) {
                if (exitConfirmDialog == null) {
                    showExitConfirm();
                } else {
                    if (exitConfirmDialog != null && exitConfirmDialog.isShowing()) {
                        exitConfirmDialog.dismiss();
                    }
                }
            } else {
                // callInfo.account must parse as an int on this path.
                if (null != callInfo.account && Integer.parseInt(callInfo.account) == userDetail.getId()) {
                    presenter.loadRoomInfo();
                } else {
                    presenter.rejectCall();
                    AgoraHelper.getInstance().cancelCall(callInfo.videoCallP.channel_name, callInfo.account, "");
                }
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Logs back in to RTM with the user's token and id whenever the session is not logged in,
        // before the base resume runs.
        if (!RtmChatManager.getInstance().isLoggedIn()) {
            RtmChatManager.getInstance().login(presenter.getUserDetail().getAgora_rtm_token(), presenter.getUserDetail().getId() + "");
            VoiceCallP videoCallP = callInfo.videoCallP;
            if (videoCallP != null && !TextUtils.isEmpty(videoCallP.channel_name)) {

            }
        }
        super.onResume();

    }

    @Override
    public void requestDataFail(String error) {
        // Errors are shown as a toast only when the text is non-empty.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    /**
     * Builds the shared emoji pager with emojiListener attached, so each tap sends a SENDGIF
     * message.
     */
    @Override
    public void showEmojis(List<EmojiB> list) {
        EmojiPager.getInstance().setListener(emojiListener);
        EmojiPager.getInstance().init(this, list,
                emojiIndicatorLayout, emojiViewPager);
    }
}
