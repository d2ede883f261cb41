/*
 * Shows a full-screen PK matching dialog. show2 finds the views, spins the loading image without
 * end, wires the cancel button, calls listener.onShow and consumes the back key. setChallengeMode
 * must come after show2, since it uses the views found there. Challenge mode shows a visible
 * 30-second countdown; matching mode shows no countdown but times out after 40 seconds. When the
 * countdown ends or cancel is pressed, cancelMatch notifies the listener and closes the dialog.
 * dismissLoading stops the spin and the timer, and dismisses only while the owning activity isn't
 * finishing.
 */
package com.app.chatRoom.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.chatroomwidget.R;
import com.app.dialog.FullScreenDialog;

public class PkLoadingDialog extends FullScreenDialog {
    private ImageView loadingImage;
    private ImageView cancelButton;

    private ImageView matchingImage;
    private ImageView waitAcceptImage;
    private TextView matchTimeText;

    private RotateAnimation rotateAnimation;
    public PkLoadingListener listener;

    private boolean challengeMode = false;

    private CountDownTimer countDownTimer;

    /**
     * Kept as an Activity so that dismissLoading can check isFinishing before dismissing.
     */
    private Activity activity2 = null;

    public PkLoadingDialog(YWBaseActivity activity) {
        super(activity);
        activity2 = activity;
    }

    private void hideViews(View... views)
    {
        for (int i = 0; i < views.length; ++i)
        {
            views[i].setVisibility(View.INVISIBLE);
        }
    }

    private void showViews(View... views)
    {
        for (int i = 0; i < views.length; ++i)
        {
            views[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels any running timer first, so switching modes never leaves two countdowns that could
     * both call cancelMatch.
     */
    private void startCountdown(int seconds)
    {
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Fires onTick every 1000 ms for seconds*1000 ms. Integer division truncates, so 29,400 ms
        // remaining shows as "29S".
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks update text only in challenge mode, where the time text is visible. In
                // matching mode the timer still runs and still ends the match.
                if (challengeMode)
                {
                    matchTimeText.setText(millisUntilFinished / 1000 + "S");
                }
            }

            @Override
            public void onFinish() {
                // Timing out is handled exactly like pressing cancel.
                cancelMatch();
            }
        };

        countDownTimer.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pk_loading;
    }

    @Override
    public void show2() {
        super.show2();

        // These lookups need the dialog that super.show2 has just set up.
        loadingImage = (ImageView) dialog.findViewById(R.id.iv_pk_loading);
        cancelButton = (ImageView) dialog.findViewById(R.id.btn_cancel_match);
        matchTimeText = (TextView) dialog.findViewById(R.id.tv_match_time);
        matchingImage = (ImageView) dialog.findViewById(R.id.iv_matching);
        waitAcceptImage = (ImageView)dialog.findViewById(R.id.iv_wait_accept);

        // Pivots on the image center (0.5, 0.5 relative to itself) and turns once per 1000 ms at a
        // linear rate. It repeats until dismissLoading clears the animation.
        rotateAnimation = new RotateAnimation(0f,  360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingImage.startAnimation(rotateAnimation);

        cancelButton.setOnClickListener(this);

        if (listener != null) {
            listener.onShow();
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            //监听返回键
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for a back-key event with repeat count 0 consumes it, so the back
                // key does not close the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }

    public void setChallengeMode(boolean challenge)
    {
        this.challengeMode = challenge;

        if (this.challengeMode)
        {
            showViews(matchTimeText, waitAcceptImage);
            hideViews(matchingImage);
            cancelButton.setImageResource(R.mipmap.img_cancel_challenge);
            startCountdown(30);
        }
        else
        {
            showViews(matchingImage);
            hideViews(matchTimeText, waitAcceptImage);
            cancelButton.setImageResource(R.mipmap.img_cancel_match);
            startCountdown(40);
        }
    }

    public void dismissLoading()
    {
        // dialog is set to null after a dismiss here, so a repeated call does nothing.
        if (dialog == null)
        {
            return;
        }
        loadingImage.clearAnimation();//清除动画
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }

        // If the activity is finishing, the dismiss is skipped and dialog stays non-null.
        if ( activity2 != null && !activity2.isFinishing())
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void cancelMatch()
    {
        // Both the notification and the dismissal depend on a listener. With no listener, cancel
        // and timeout leave the dialog open.
        if (listener != null)
        {
            listener.onCancel();
            dismissLoading();
        }
    }

    public void setListener(PkLoadingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_cancel_match == id)
        {
            cancelMatch();
        }
    }

    public interface PkLoadingListener
    {
        void onShow();
        void onCancel();
    }
}
