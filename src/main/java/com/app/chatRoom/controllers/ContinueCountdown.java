/*
 * Drives a "continue" overlay. showCount animates the number and then starts a four-second
 * countdown, which steps through three countdown images and finally hides the root view. Tapping
 * the background hides the countdown, shows the finger image and hands the stored content to the
 * ContinueListener. Only one CountDownTimer is kept at a time, so a new showCount or a cancelTimer
 * call stops the previous one.
 */
package com.app.chatRoom.controllers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatRoom.views.gifdoublehit.DoubleHitAnimator;
import com.app.chatroomwidget.R;

public class ContinueCountdown implements View.OnClickListener {

    public interface ContinueListener {
        void onContinue(String content);
    }

    private View rootView;
    private int count;
    private String content;
    private TextView countText;
    private View countdownView;
    private ImageView countdownImage;
    private View continueBg;
    private ImageView fingerImage;
    public ContinueListener listener;
    private CountDownTimer timer = null;
    /**
     * Indexed by whole seconds remaining minus one, so index 0 shows during the last second.
     */
    private int[] countdownImages = {R.drawable.img_coundown_1, R.drawable.img_coundown_2, R.drawable.img_coundown_3};

    public ContinueCountdown(View view) {
        this.rootView = view;
        initViews();
    }

    private void initViews() {
        countText = rootView.findViewById(R.id.txt_continue_nums);
        countdownView = rootView.findViewById(R.id.view_countdown);
        countdownImage = rootView.findViewById(R.id.img_countdown);
        continueBg = rootView.findViewById(R.id.layout_continue_bg);
        fingerImage = rootView.findViewById(R.id.img_finger);
        continueBg.setOnClickListener(this);
    }

    public String getContent() {
        return content;
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Cancels any running countdown first, so each call restarts the full four-second window
     * instead of running two timers at once.
     */
    public void showCount(int count) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        countText.setText("" + count);
        ObjectAnimator doubleAnimator = DoubleHitAnimator.createHitAnimator(countText);
        doubleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator anim) {
            }

            @Override
            public void onAnimationEnd(Animator anim) {
            }
        });
        doubleAnimator.start();
        startCountdown();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setListener(ContinueListener listener) {
        this.listener = listener;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void startCountdown() {
        countdownView.setVisibility(View.VISIBLE);
        fingerImage.setVisibility(View.GONE);
        // 4000 ms in total, with a tick every 1000 ms.
        timer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Turns the remaining time into an image index. For example, 2500 ms left gives
                // 2500/1000 - 1 = 1, the second image. Any result outside 0..2 leaves the current
                // image in place.
                int i = (int) (millisUntilFinished / 1000 - 1);//减1
                if (i >= 0 && i < countdownImages.length) {
                    countdownImage.setImageResource(countdownImages[i]);//修改倒计时的图片
                }

            }

            @Override
            public void onFinish() {
                // INVISIBLE rather than GONE, so the overlay keeps its layout space.
                rootView.setVisibility(View.INVISIBLE);
                // Clearing the field tells cancelTimer and showCount that no timer is running.
                timer = null;
            }
        }.start();

    }

    @Override
    public void onClick(View v) {
        // listener is called directly, so setListener must have run before the background can be
        // tapped; the countdown timer keeps running after the tap.
        if (v == continueBg) {
            countdownView.setVisibility(View.GONE);
            fingerImage.setVisibility(View.VISIBLE);
            listener.onContinue(getContent());
        }
    }
}
