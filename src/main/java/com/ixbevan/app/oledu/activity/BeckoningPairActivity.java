/*
 * Drives a voice-pairing screen. The user taps start, and after leaving any current room and
 * holding the record-audio permission, a match order is created through MatchRoomPresenter with a
 * type taken from the checkbox. The presenter answers through the RechargeView callbacks, which
 * send an RTM peer notice to the ordered user, store the order id and start a countdown while the
 * scan animations play. An RTM "agree" from that same peer enters the returned room and closes the
 * screen. A "refuse", the countdown running out, a pause tap or back returns to idle, cancelling
 * the order where an id is known.
 */
package com.ixbevan.app.oledu.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.dialog.FirstRechargeDialog;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.MatchRoomDetailsP;
import com.app.model.protocol.MatchRoomOrderP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.MatchOrderB;
import com.app.model.protocol.bean.PrizeB;
import com.app.model.protocol.bean.RtmPointMessage;
import com.app.util.ScreenUtil;
import com.app.widget.DialogManager;
import com.google.gson.Gson;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.dialog.PairRulerDialog;
import com.ixbevan.app.oledu.presenter.MatchRoomPresenter;
import com.ixbevan.app.oledu.utils.StatusBarUtil;
import com.ixbevan.app.oledu.view.RechargeView;
import com.io.agoralib.RtmChatManager;

import common.image.loader.ImageLoader;
import app.base.presenter.BasePresenter2;

import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmMessage;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 匹配语音房间
 */
public class BeckoningPairActivity extends YWBaseActivity implements RechargeView, View.OnClickListener {
    /**
     * Root layout, used as the anchor and size reference for the prize popup.
     */
    private View parentView;
    private FrameLayout backLayout;
    private FrameLayout rulerLayout;
    private TextView contentText;
    private ImageView iconImage;
    private GifImageView gifView;
    private ImageView scanLine;
    private TextView startPairTips;
    private CheckBox sexCheckBox;
    private TextView startPairText;
    private TextView pairRulerText;
    private TextView pauseOrContinueText;
    private ImageView centerImage;
    private MatchRoomPresenter presenter;
    private PopupWindow tipsPopup;
    private ImageLoader imageLoader = new ImageLoader(View.NO_ID);
    /**
     * Last details from the presenter; the rules button does nothing until this and its rules list
     * are non-null.
     */
    private MatchRoomDetailsP matchRoomDetails;
    private ObjectAnimator rotateAnimator;
    private AnimatorSet scanAnimatorSet;
    /**
     * Loaded from assets in initData; it stays null if loading fails, and then startScanAnimation
     * does nothing and showIdleState skips the rewind.
     */
    private GifDrawable gifDrawable;
    /**
     * Match order id, set only through showRechargeError; when non-empty, pause, back and
     * countdown expiry cancel this order through the presenter.
     */
    private String orderId;
    /**
     * User id the match notice was sent to; only an "agree" whose sender equals it is accepted.
     */
    private String matchPeerId;
    /**
     * True from sendMatchRequest until an accepted agree, a pause tap or countdown expiry; agree
     * and refuse messages are ignored while false.
     */
    private boolean isRun = false;
    /**
     * Countdown for the current match attempt; it is replaced on each setRechargeAmount and
     * cancelled when pairing stops.
     */
    private MatchCountdownTimer mTime;
    private FirstRechargeDialog firstRechargeDialog = null;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setTransparentStatusbar();
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_beckoning_pair_layout);
        // Registration is what lets onMatchUserSuccessEvent receive posts; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Order matters: bindListeners and initData use the views found here, and initData also
        // calls the presenter, whose field is assigned only in getPresenter.
        findViews();
        bindListeners();
        initData();
    }

    private void findViews() {
        parentView = this.findViewById(R.id.llParent);
        backLayout = this.findViewById(R.id.flBack);
        rulerLayout = this.findViewById(R.id.flRuler);
        contentText = this.findViewById(R.id.tvContent);
        iconImage = this.findViewById(R.id.ivIcon);
        gifView = this.findViewById(R.id.gifImageView);
        scanLine = this.findViewById(R.id.ivScanLine);
        startPairTips = this.findViewById(R.id.tvStartPairTips);
        sexCheckBox = this.findViewById(R.id.cbSelectSex);
        startPairText = this.findViewById(R.id.tvStartPair);
        pairRulerText = this.findViewById(R.id.tvPairRuler);
        pauseOrContinueText = this.findViewById(R.id.tvPauseOrContinuePair);
        centerImage = this.findViewById(R.id.ivCenterView);
        RelativeLayout relItem = this.findViewById(R.id.rlTopBar);
        RelativeLayout.LayoutParams relLayPar = (RelativeLayout.LayoutParams) relItem.getLayoutParams();
        // The top bar gets the status bar height as top margin so it is not drawn under the
        // transparent status bar set in onCreateContent.
        relLayPar.topMargin = StatusBarUtil.getStatusBarHeight(getApplicationContext());
        relItem.setLayoutParams(relLayPar);
    }

    private void bindListeners() {
        startPairText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        rulerLayout.setOnClickListener(this);
        pauseOrContinueText.setOnClickListener(this);
        // Installs this activity's RTM listener; onDestroy clears it by passing null.
        RtmChatManager.getInstance().setListener(new RtmChatManager.RtmChatListener() {
            @Override
            public void onPeerMessage(RtmMessage message, String sender) {
                // RTM callbacks are moved to the UI thread because the handling changes views and
                // activity state.
                runOnUiThread(() -> onRtmMessage(message, sender));
            }

            private void onRtmMessage(RtmMessage rtmMessage, String sender) {
                if (!TextUtils.isEmpty(rtmMessage.getText())) {
                    // The text is parsed as JSON into RtmPointMessage; action, order and match
                    // action must all be present, otherwise the message is dropped.
                    RtmPointMessage message = new Gson().fromJson(rtmMessage.getText(), RtmPointMessage.class);
                    if (message != null && message.getAction() != null && message.getMatch_chat_order() != null && message.getMatch_chat_action() != null) {
                        if (message.getMatch_chat_action().equals("agree")) {
                            // Drops an agree that arrives when no match is running or from anyone
                            // but the peer the notice went to, for example a late reply after a
                            // pause.
                            if (!isRun || matchPeerId == null || !matchPeerId.equals(sender)) {
                                return;
                            }
                            // Cleared before entering so a repeated agree from the same peer is
                            // ignored by the check above.
                            isRun = false;
                            showIdleState();
                            if (mTime != null) {
                                mTime.cancel();
                            }
                            UserForm form = new UserForm();
                            // Only the room id is copied from the order; enterRoom then checks
                            // audio permission before joining and finishing.
                            form.room_id = message.getMatch_chat_order().getRoom_id();
                            enterRoom(form);
                        } else if (message.getMatch_chat_action().equals("refuse")) {
                            // A refuse while running shows the retry toast, stops the countdown
                            // and returns the view to idle.
                            if (isRun) {
                                showToast("匹配有点拥挤，请重试");
                                if (mTime != null) {
                                    mTime.cancel();
                                }
                                showIdleState();
                            }
                        }
                    }
                }

            }

            @Override
            public void onMembersLoaded(List<RtmChannelMember> members) {

            }
        });
    }


    private void initData() {
        UserDetailP detailP = ControllerFacade.getFansController().getCurrentUser();
        Log.i(TAG, "initData: " + detailP.getSex());
        // Sex 1 checks the box, so sendMatchRequest will send type 2; any other value leaves it
        // unchecked, giving type 1.
        if (detailP.getSex() == 1) {
            sexCheckBox.setChecked(true);
        } else {
            sexCheckBox.setChecked(false);
        }
        // The details arrive later through showMatchRoomDetails.
        presenter.loadMatchRoom();
        try {
            // The GIF is parked on its first frame and paused so it stays still until
            // startScanAnimation resets and starts it; an IOException only prints, leaving
            // gifDrawable null.
            gifDrawable = new GifDrawable(getAssets(), "gif_beckoning_pair.gif");
            gifView.setImageDrawable(gifDrawable);
            gifDrawable.seekTo(0);
            gifDrawable.pause();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Created lazily; the presenter field is assigned only here, so initData and the click
        // handlers depend on this having run first.
        if (presenter == null) {
            presenter = new MatchRoomPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvStartPair) {
            //开始语音匹配框
            if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
                confirmLeaveRoom(FRuntimeData.getInstance().getCurrentRoomId());
            } else {
                checkPermissionAndMatch();
            }

        } else if (view.getId() == R.id.tvPauseOrContinuePair) {
            if (TextUtils.isEmpty(orderId)) {
                showToast("订单号为空");
            } else {
                // Pause stops the local attempt and asks the presenter to cancel with false; back
                // makes the same call with true.
                sexCheckBox.setEnabled(true);
                isRun = false;
                presenter.cancelMatchOrder(orderId, false);
                if (mTime != null) {
                    mTime.cancel();
                }
                showIdleState();
            }
        } else if (view.getId() == R.id.flRuler) {
            if (matchRoomDetails != null && matchRoomDetails.getRules() != null) {
                PairRulerDialog ruler = new PairRulerDialog();
                ruler.setItems(matchRoomDetails.getRules());
                ruler.show(getSupportFragmentManager(), "BeckoningPairRulerDialog");
            }
        } else if (view.getId() == R.id.flBack) {
            onBackPressed();
        }
    }

    /**
     * 在房间内时先确认退出房间
     */
    private void confirmLeaveRoom(int roomId) {
        DialogManager.getInstance().showCommonDialog(this, "", "匹配需要先退出房间，是否退出", "取消", "确定", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
                // Only exitRoom is called here; no match request is sent from this callback.
                presenter.exitRoom(roomId);
            }

            @Override
            public void cancleListener() {

            }

            @Override
            public void customListener(Object o) {

            }
        });
    }

    private void checkPermissionAndMatch() {
        // Runtime permissions apply above API 22; on older versions matching starts directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int readPermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                // The refuse callback is empty, so a denied request leaves the screen idle without
                // a message.
                setOnRequestPermissionInterface(new CoreActivity.onRequestPermissionsResult() {

                    @Override
                    public void storageRefuse() {


                    }

                    @Override
                    public void storageAccepted() {
                        sendMatchRequest();
                    }
                });
                // Uses request code 201, the same as enterRoom; the callback registered just above
                // decides what happens on the result.
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 201);
            } else {
                sendMatchRequest();
            }
        } else {
            sendMatchRequest();
        }
    }

    private void sendMatchRequest() {
        // Marks the attempt as running before the asynchronous order request; the pairing UI
        // appears only later, in setRechargeAmount.
        isRun = true;
        int type = sexCheckBox.isChecked() ? 2 : 1;
        presenter.createMatchOrder(type);
    }

    private void enterRoom(UserForm form) {
        // Same permission gate as matching, but a refusal shows a toast, and each granted branch
        // hands the form to enterLiveRoom and then finishes this activity.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int readPermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                setOnRequestPermissionInterface(new CoreActivity.onRequestPermissionsResult() {
                    @Override
                    public void storageRefuse() {
                        showToast("请先授予权限方可进入");
                    }

                    @Override
                    public void storageAccepted() {
                        ControllerFacade.getAccountController().enterLiveRoom(BeckoningPairActivity.this, form);
                        finish();
                    }
                });
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 201);
            } else {
                ControllerFacade.getAccountController().enterLiveRoom(BeckoningPairActivity.this, form);
                finish();
            }
        } else {
            ControllerFacade.getAccountController().enterLiveRoom(BeckoningPairActivity.this, form);
            finish();
        }
    }

    @Override
    public void showMatchOrder(MatchRoomOrderP detailP) {
        // The order's user_id becomes matchPeerId and receives a "match_room_chat_notice" carrying
        // the whole order as JSON; the reply comes back through onRtmMessage.
        MatchOrderB orderB = detailP.getMatch_chat_order();
        if (detailP.getMatch_chat_order() != null) {
            RtmPointMessage message = new RtmPointMessage();
            message.setAction("match_room_chat_notice");
            message.setMatch_chat_order(orderB);
            matchPeerId = String.valueOf(orderB.getUser_id());
            RtmChatManager.getInstance().sendPeerMessage(matchPeerId, new Gson().toJson(message));
        }
    }

    @Override
    public void showFirstRecharge(FIrstRechargeDerails firstRechargeDerails) {
        // One dialog instance is reused; it is shown only when not already added or visible and
        // the activity is not finishing, and any exception from show is swallowed.
        if (firstRechargeDialog == null)
            firstRechargeDialog = new FirstRechargeDialog();
        if (!firstRechargeDialog.isAdded() && !isFinishing() && !firstRechargeDialog.isVisible()) {
            try {
                firstRechargeDialog.setRechargeData(firstRechargeDerails);
                firstRechargeDialog.show(getSupportFragmentManager(), "FirstRechargeDialog");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void showRechargeError(String orderId) {
        // Only stores the order id used later for cancelling; no view changes here.
        this.orderId = orderId;
    }

    @Override
    public void setRechargeAmount(int amount) {
        // The pairing UI is shown for any amount, but the countdown starts only when amount is
        // positive: 30 gives a 30000 ms timer with 1000 ms ticks, while 0 shows pairing with no
        // timeout.
        showPairingState();
        if (amount > 0) {
            // Any earlier timer is cancelled first so only one expiry can fire.
            if (mTime != null) {
                mTime.cancel();
                mTime = null;
            }
            Log.i(TAG, "startMatchUser: " + amount);
            mTime = new MatchCountdownTimer(amount * 1000, 1000);
            mTime.start();
        }
    }

    @Override
    public void setRechargeEnabled(boolean finishCurrentActivity) {
        // The activity closes only when the presenter passes true.
        if (finishCurrentActivity) {
            finish();
        }
    }

    @Override
    public void showMatchRoomDetails(MatchRoomDetailsP detailP) {
        if (detailP == null) return;
        this.matchRoomDetails = detailP;
        Log.i(TAG, "getMatchRoomDetailsSuccess: " + detailP.toString());
        // Each part is optional: no chat-card text means no tips popup, and no des keeps the
        // layout's own text.
        if (!TextUtils.isEmpty(detailP.getChat_card_text())) {
            showChatCardTips(detailP.getChat_card_text());
        }

        if (!TextUtils.isEmpty(detailP.getDes())) {
            pairRulerText.setText(detailP.getDes());
        }
        if (detailP.getFirst_recharge() != null) {
            contentText.setText(detailP.getFirst_recharge().getDesc());
            if (!TextUtils.isEmpty(detailP.getFirst_recharge().getIcon())) {
                imageLoader.displayImage(detailP.getFirst_recharge().getIcon(), iconImage);
                iconImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (detailP.getFirst_recharge().getUrl().startsWith("app://rooms/first_recharge")) {
                            presenter.loadFirstRechargeDetails("0");
                        } else {
                            ControllerFacade.getAppController().openUrl(detailP.getFirst_recharge().getUrl());
                        }
                    }
                });
            }
        }

    }

    /**
     * 显示匹配悬浮框
     */
    private void showChatCardTips(String tip) {
        // A popup still showing is dismissed and dropped before the new one replaces it.
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.popup_beckoning_pair_tips_layout, null);
        TextView textView = view.findViewById(R.id.tvRule);
        textView.setText(tip);
        tipsPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Measured with unspecified specs so its width and height are known before the
        // WRAP_CONTENT window is shown.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        tipsPopup.setFocusable(false);
        tipsPopup.setOutsideTouchable(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(this::onTipsPopupKey);
        int[] location = new int[2];
        startPairText.getLocationOnScreen(location);
        tipsPopup.setAnimationStyle(R.style.popwin_anim_style);
        // Centres the popup over the start button and lifts it 10dp above: a button at x 100 with
        // width 400 and a popup width of 200 gives x = 100 + 200 - 100 = 200, and y is the
        // button's top minus the popup height minus 10dp.
        tipsPopup.showAtLocation(startPairText, Gravity.NO_GRAVITY, location[0] + startPairText.getWidth() / 2 - width / 2, location[1] - height - ScreenUtil.dpToPx(this, 10));

    }

    //提示框返回键监听
    private boolean onTipsPopupKey(View v, int keyCode, KeyEvent event) {
        // Back dismisses the tips and closes the whole activity, consuming the event; other keys
        // return false so they continue.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tipsPopup.dismiss();
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // With an order id, back only asks the presenter to cancel with true and does not finish
        // here; otherwise the activity closes at once.
        if (!TextUtils.isEmpty(orderId)) {
            presenter.cancelMatchOrder(orderId, true);
        } else {
            finish();
        }
    }

    /**
     * 显示充值提示框
     */
    private void showPrizePopup(PrizeB prize) {

        View view = LayoutInflater.from(this).inflate(R.layout.popup_beckoning_pair_activity_layout, null);
        ImageView imageView = view.findViewById(R.id.ivIcon);
        if (!TextUtils.isEmpty(prize.getIcon())) {
            imageLoader.displayImage(prize.getIcon(), imageView);
        }
        TextView contentText = view.findViewById(R.id.tvContent);
        contentText.setText(prize.getDesc());
        PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(this::onPairPopupKey);
        view.setOnClickListener(v -> onPrizeClick(prize, v));
        // The x offset equals the parent's width and the y offset is the parent's mid-height plus
        // 50dp.
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, parentView.getWidth(), parentView.getHeight() / 2 + ScreenUtil.dpToPx(this, 50));
    }

    private void onPrizeClick(PrizeB prize, View view) {
        // Same routing as the first-recharge icon in showMatchRoomDetails.
        if (prize.getUrl().startsWith("app://rooms/first_recharge")) {
            presenter.loadFirstRechargeDetails("0");
        } else {
            ControllerFacade.getAppController().openUrl(prize.getUrl());
        }
    }

    //提示框返回键监听
    private boolean onPairPopupKey(View v, int keyCode, KeyEvent event) {
        // Back is consumed and the activity finishes; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tipsPopup.dismiss();
            finish();
            return true;
        }
        return false;
    }

    /**
     * 显示正在匹配状态
     */

    private void showPairingState() {
        // The checkbox is locked so the match type cannot change during an attempt; the tips popup
        // is dismissed but the field still holds it.
        sexCheckBox.setEnabled(false);
        startScanAnimation();
        if (tipsPopup != null && tipsPopup.isShowing()) {
            //开始匹配，去掉提示框
            tipsPopup.dismiss();
        }
        pauseOrContinueText.setVisibility(View.VISIBLE);
        startPairText.setVisibility(View.GONE);
        startPairTips.setVisibility(View.VISIBLE);
    }

    /**
     * 显示空闲状态
     */
    private void showIdleState() {
        sexCheckBox.setEnabled(true);
        // Pausing the set fires its pause listener, which hides the scan line; the GIF is rewound
        // to frame 0 and paused.
        if (scanAnimatorSet != null) {
            scanAnimatorSet.pause();
        }
        if (gifDrawable != null) {
            gifDrawable.seekTo(0);
            gifDrawable.pause();
        }
        pauseOrContinueText.setVisibility(View.GONE);
        startPairText.setVisibility(View.VISIBLE);
        startPairTips.setVisibility(View.GONE);
    }

    /**
     * 开始动画
     */
    private void startRotateAnimation() {
        // Built once and afterwards only resumed: an endless linear 0 to 360 degree turn every
        // 2000 ms around the image centre.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(centerImage, View.ROTATION, 0f, 360f);
            centerImage.setPivotX(centerImage.getWidth() / 2f);
            centerImage.setPivotY(centerImage.getHeight() / 2f);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.setDuration(2000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.start();
        } else {
            rotateAnimator.resume();
        }
    }

    /**
     * 开始匹配动画
     */
    private void startScanAnimation() {
        if (gifDrawable != null) {
            // The GIF is rewound before starting so each attempt plays from its first frame.
            gifDrawable.reset();
            gifDrawable.start();
            if (scanAnimatorSet == null) {
                scanLine.setVisibility(View.VISIBLE);
                scanAnimatorSet = new AnimatorSet();
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(scanLine, View.ALPHA, 0.2f, 1f);
                alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                // The line sweeps between half the GIF's intrinsic height less 10dp on either
                // side: height 400 px with 10dp as 30 px gives 170 to -170 and back, while alpha
                // fades between 0.2 and 1.
                ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(scanLine, View.TRANSLATION_Y,
                        gifDrawable.getIntrinsicHeight() / 2f - ScreenUtil.dpToPx(this, 10),
                        -gifDrawable.getIntrinsicHeight() / 2f + ScreenUtil.dpToPx(this, 10));
                translationAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                translationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                scanAnimatorSet.addPauseListener(new Animator.AnimatorPauseListener() {
                    @Override
                    public void onAnimationPause(Animator animation) {
                        scanLine.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationResume(Animator animation) {
                        scanLine.setVisibility(View.VISIBLE);
                    }
                });
                // The duration set on the AnimatorSet applies to both child animators, so each
                // sweep and each fade takes 2000 ms.
                scanAnimatorSet.setDuration(2000);
                scanAnimatorSet.playTogether(translationAnimator, alphaAnimator);
                scanAnimatorSet.start();
            } else {
                // Later attempts resume the paused set, and its resume listener makes the scan
                // line visible again.
                scanAnimatorSet.resume();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop animators and the timer, and drop the RTM listener, so their callbacks cannot touch
        // views after destroy.
        RtmChatManager.getInstance().setListener(null);
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (scanAnimatorSet != null) {
            scanAnimatorSet.cancel();
            scanAnimatorSet = null;
        }
        if (mTime != null) {
            mTime.cancel();
            mTime = null;
        }
        if (gifDrawable != null) {
            gifDrawable.recycle();
            gifDrawable = null;
        }
        // Removes every sticky event on the default bus, not only those posted for this screen.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isApplySystemBarTint() {
        return false;
    }

    /**
     * Delivered on the main thread; forwards the posted message unchanged to the order's user id
     * and stops the countdown, leaving isRun and the view as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchUserSuccessEvent(RtmPointMessage message) {
        if (message.getMatch_chat_order() != null) {
            if (mTime != null) {
                mTime.cancel();
            }
            RtmChatManager.getInstance().sendPeerMessage(String.valueOf(message.getMatch_chat_order().getUser_id()), new Gson().toJson(message));
        }
    }

    @Override
    public void onRechargeSuccess() {
        // Returns to idle and stops the countdown; isRun and orderId keep their values.
        showIdleState();
        if (mTime != null) {
            mTime.cancel();
        }
    }

    /**
     * Timeout for one match attempt; onTick is empty, so only expiry has an effect.
     */
    class MatchCountdownTimer extends CountDownTimer {

        public MatchCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Expiry shows the retry toast, clears isRun, returns to idle and cancels the order
            // with false when an id is known.
            showToast("匹配有点拥挤，请重试");
            isRun = false;
            showIdleState();
            if (!TextUtils.isEmpty(orderId)) {
                presenter.cancelMatchOrder(orderId, false);
            }
        }
    }
}
