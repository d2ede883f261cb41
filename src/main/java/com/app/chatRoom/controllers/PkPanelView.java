/*
 * Shows a PK between a left and a right PkUserB in a large and a small panel. Both panels are
 * inflated from ViewStubs on demand and switched by taps: closing the large panel reveals the
 * small one, and tapping the small one reveals the large. updatePk is the entry point; it stores
 * the two users, inflates missing panels, chooses which panel is visible and draws avatars and
 * scores. On an action-type-1 update that has not expired, it restarts a one-second countdown on
 * the shared Handler. An update marked over makes endPk show win, fail or equal badges, zero the
 * scores and hide both panels after 500 ms, while leftScoreShown and rightScoreShown keep the
 * small scores from going backwards within a match.
 */
package com.app.chatRoom.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.chatRoom.callback.PkUserView;
import com.app.chatroomwidget.R;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.bean.PkUserB;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;

import common.image.loader.ImageLoader;

/**
 * pk面板
 */
public class PkPanelView {


    private View smallView, bigView, closeView;
    private CircleImageView bigLeftAvatar, bigRightAvatar;
    private CircleImageView smallLeftAvatar, smallRightAvatar;
    private ImageView bigPkIcon, smallLeftResult, smallRightResult, bigLeftResult, bigRightResult;
    private TextView bigLeftName, bigRightName, smallLeftScore, smallRightScore;
    private TextView bigLeftCount, bigRightCount, smallTime, bigTime;
    private TextView bigCountdown, pkTypeText;
    private SeekBar smallSeekBar, bigSeekBar;
    /**
     * One Handler carries both the countdown runnable and endPk's delayed hide;
     * removeCallbacksAndMessages(null) in endPk, updatePk and cancelTimers clears both at once.
     */
    private Handler handler;

    private Dialog dialog;
    private Activity activity;
    /**
     * leftUser and rightUser are replaced on each valid ongoing updatePk; lastLeftUser and
     * lastRightUser are set when a countdown starts and cleared in endPk.
     */
    private PkUserB leftUser, rightUser, lastLeftUser, lastRightUser;
    private ImageLoader imageLoader;
    private ViewStub smallStub, bigStub;
    private PkUserView pkListener;
    /**
     * Highest score shown so far on each side; reset to 0 by an action-type-1 update and by endPk.
     */
    private int leftScoreShown = 0;
    private int rightScoreShown = 0;

    /**
     * Looks up both stubs and creates the image loader and Handler; nothing is inflated here.
     * Runnables posted to the Handler run on the thread that built this object, and they touch
     * views.
     */
    public PkPanelView(Activity activity, PkUserView pkUserListener) {
        smallStub = activity.findViewById(R.id.pk_small_view);
        bigStub = activity.findViewById(R.id.pk_big_view);
        this.activity = activity;
        this.pkListener = pkUserListener;

        imageLoader = new ImageLoader(R.drawable.img_load_default);

        handler = new Handler();
    }

    /**
     * 计算 pk 剩余秒数
     */
    private int remainingSeconds(PkActionInfoP data) {
        // expire_at is in seconds. Example: expire_at = 1060 with a clock of 1000000 ms gives 1060
        // − 1000 = 60; the result turns negative once the match has expired.
        return (int) (data.getExpire_at() - (System.currentTimeMillis() / 1000));
    }

    /**
     * Caches the large panel's widgets and starts the seek bar thumb animation; the cast requires
     * the thumb to be an AnimationDrawable. Does nothing while bigView is null.
     */
    private void bindBigView() {
        if (bigView != null) {
            closeView = bigView.findViewById(R.id.ll_close);
            bigLeftAvatar = bigView.findViewById(R.id.iv_big_avatar_1);
            bigRightAvatar = bigView.findViewById(R.id.iv_big_avatar_2);
            bigLeftResult = bigView.findViewById(R.id.iv_big_result_1);
            bigRightResult = bigView.findViewById(R.id.iv_big_result_2);
            bigLeftName = bigView.findViewById(R.id.txt_big_name_1);
            bigRightName = bigView.findViewById(R.id.txt_big_name_2);
            bigLeftCount = bigView.findViewById(R.id.txt_big_count_1);
            bigRightCount = bigView.findViewById(R.id.txt_count_2);
            bigTime = bigView.findViewById(R.id.txt_big_time);
            bigCountdown = bigView.findViewById(R.id.tv_big_coundown_time);
            bigPkIcon = bigView.findViewById(R.id.iv_big_pk);
            bigSeekBar = (SeekBar) bigView.findViewById(R.id.seekBar_pk);
            pkTypeText = (TextView) bigView.findViewById(R.id.tv_pk_type);
            ((AnimationDrawable) bigSeekBar.getThumb()).start();

            // Closing inflates the small panel the first time it is needed; after that it only
            // toggles visibility.
            closeView.setOnClickListener(new View.OnClickListener() {

                                             @Override
                                             public void onClick(View v) {

                                                 bigView.setVisibility(View.GONE);
                                                 if (smallView != null) {
                                                     smallView.setVisibility(View.VISIBLE);
                                                 } else {
                                                     smallView = smallStub.inflate();
                                                     bindSmallView();
                                                 }
                                             }
                                         }

            );

            // Avatar taps pass that side's current user to the listener; before the first update
            // the users are null and the tap is ignored.
            bigLeftAvatar.setOnClickListener(new View.OnClickListener() {

                                                 @Override
                                                 public void onClick(View v) {

                                                     if (leftUser != null) {
                                                         pkListener.showPkUser(leftUser);
                                                     }
                                                 }
                                             }

            );
            bigRightAvatar.setOnClickListener(new View.OnClickListener() {

                                                  @Override
                                                  public void onClick(View v) {
                                                      if (rightUser != null) {
                                                          pkListener.showPkUser(rightUser);
                                                      }
                                                  }
                                              }

            );
        }
    }

    /**
     * Mirror of bindBigView for the small panel: tapping it hides it and shows, or first inflates,
     * the large one.
     */
    private void bindSmallView() {
        if (smallView != null) {
            smallLeftAvatar = (CircleImageView) smallView.findViewById(R.id.iv_pk_left_avatar);
            smallRightAvatar = (CircleImageView) smallView.findViewById(R.id.iv_pk_right_avatar);
            smallLeftResult = smallView.findViewById(R.id.iv_small_result_1);
            smallRightResult = smallView.findViewById(R.id.iv_small_result_2);
            smallLeftScore = smallView.findViewById(R.id.txt_left_score);
            smallRightScore = smallView.findViewById(R.id.txt_right_score);
            smallTime = (TextView) smallView.findViewById(R.id.txt_time);
            smallSeekBar = (SeekBar) smallView.findViewById(R.id.seekBar_pk_small);

            smallView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    smallView.setVisibility(View.GONE);
                    if (bigView != null) {
                        bigView.setVisibility(View.VISIBLE);
                    } else {
                        bigView = bigStub.inflate();
                        bindBigView();
                    }
                }
            });
            ((AnimationDrawable) smallSeekBar.getThumb()).start();
        }
    }

    /**
     * Does nothing until updatePk has set both users; updatePk calls this before storing the over
     * update's users, so the result is judged on the scores of the previous update. Equal scores
     * give both sides the equal badge; otherwise the higher side gets win and the other fail.
     */
    private void endPk() {
        if (leftUser == null || rightUser == null) {
            return;
        }

        if (smallView != null) {
            smallLeftResult.setVisibility(View.VISIBLE);
            smallRightResult.setVisibility(View.VISIBLE);
            smallTime.setText("结束");
        }

        if (bigView != null) {
            bigRightResult.setVisibility(View.VISIBLE);
            bigLeftResult.setVisibility(View.VISIBLE);
            bigTime.setVisibility(View.VISIBLE);
            bigCountdown.setVisibility(View.INVISIBLE);
            bigPkIcon.setVisibility(View.VISIBLE);
            bigTime.setText("结束");
        }

        if (leftUser.getScore() == rightUser.getScore()) {
            bigLeftResult.setImageResource(R.drawable.img_room_big_equal);
            bigRightResult.setImageResource(R.drawable.img_room_big_equal);
        } else if (leftUser.getScore() > rightUser.getScore()) {
            bigLeftResult.setImageResource(R.drawable.img_room_big_win);
            bigRightResult.setImageResource(R.drawable.img_room_big_fail);
        } else {
            bigLeftResult.setImageResource(R.drawable.img_room_big_fail);
            bigRightResult.setImageResource(R.drawable.img_room_big_win);
        }
        // Zeroed only after the badges are chosen, since the comparison above reads these scores;
        // setScore(0) changes the same PkUserB objects that updatePk stored.
        rightScoreShown = 0;
        leftScoreShown = 0;
        lastLeftUser = null;
        lastRightUser = null;
        leftUser.setScore(0);
        rightUser.setScore(0);

        // Drops any running countdown before queuing the 500 ms hide of both panels.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bigView != null) {
                    bigView.setVisibility(View.GONE);
                }
                if (smallView != null) {
                    smallView.setVisibility(View.GONE);
                }
                handler.removeCallbacks(this);
            }
        }, 500);
    }

    /**
     * 刷新倒计时
     * @param data
     */
    private void startCountdown(PkActionInfoP data) {

        // Re-posts itself every 1000 ms and recomputes the remaining seconds from the device clock
        // each time, so the label follows expire_at. At 0 or below it writes the end label and
        // stops. In the last ten seconds the large panel shows the countdown digits in place of
        // its time label and hides the PK icon; earlier, both time labels use formatSeconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (remainingSeconds(data) <= 0) {
                    smallTime.setText("结束");
                    bigTime.setText("结束");
                    handler.removeCallbacks(this);
                    return;
                } else if (remainingSeconds(data) <= 10 && remainingSeconds(data) > 0) {
                    bigTime.setVisibility(View.VISIBLE);
                    bigTime.setText(remainingSeconds(data) + "S");
                    bigTime.setVisibility(View.INVISIBLE);
                    bigCountdown.setVisibility(View.VISIBLE);
                    bigCountdown.setText(remainingSeconds(data) + "");
                    bigPkIcon.setVisibility(View.INVISIBLE);
                    smallTime.setText(remainingSeconds(data) + "S");
                } else {
                    smallTime.setText(ScreenUtil.formatSeconds(remainingSeconds(data)));
                    if (bigView != null) {
                        bigTime.setText(ScreenUtil.formatSeconds(remainingSeconds(data)));
                        bigTime.setVisibility(View.VISIBLE);
                    }
                }
                handler.postDelayed(this, 1000);

            }
        }, 1000);

    }

    /**
     * Stops the countdown and any pending hide from endPk; the panels are left as they are.
     */
    public void cancelTimers() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only hides the panels: widgets, users and scores are kept, so a later updatePk can show the
     * same panels again.
     */
    public void hideViews() {
        if (smallView != null)
            smallView.setVisibility(View.GONE);
        if (bigView != null)
            bigView.setVisibility(View.GONE);
    }

    /**
     * Redraws the large panel from leftUser and rightUser and returns at once if that panel is not
     * inflated; updatePk calls it last, after the users are set.
     */
    void refreshViews(PkActionInfoP info) {
        if (bigView == null) return;

        if (!TextUtils.isEmpty(leftUser.getAvatar_small_url())) {
            imageLoader.displayImage(leftUser.getAvatar_small_url(), bigLeftAvatar);
        }
        if (!TextUtils.isEmpty(rightUser.getAvatar_small_url())) {
            imageLoader.displayImage(rightUser.getAvatar_small_url(), bigRightAvatar);
        }
        if (!TextUtils.isEmpty(leftUser.getNickname())) {
            bigLeftName.setText(leftUser.getNickname());
        }
        if (!TextUtils.isEmpty(rightUser.getNickname())) {
            bigRightName.setText(rightUser.getNickname());
        }

        // A score is written only if it is not below the last one shown; updatePk has just raised
        // leftScoreShown to the new score, so on that path these checks pass.
        if (leftScoreShown <= leftUser.getScore())
            bigLeftCount.setText(String.valueOf(leftUser.getScore()));
        if (rightScoreShown <= rightUser.getScore()) {
            bigRightCount.setText(String.valueOf(rightUser.getScore()));

        }
        // A pk_type equal to TYPE_USER_NUM labels the round as voting by head count; any other
        // non-empty value labels it as voting by gift value.
        if (!TextUtils.isEmpty(info.getPk_type())) {
            if (info.getPk_type().equals(PkActionInfoP.PkType.TYPE_USER_NUM.getValue()))  //按人数
                pkTypeText.setText("本轮按人数投票");
            else
                pkTypeText.setText("本轮按礼物价值投票");
        }
        // Progress is the left side's share of the total in percent, 50 when both scores are 0.
        // Example: 30 vs 70 gives 100·30/100 = 30; 0 vs 5 gives 0, raised to 1; 5 vs 0 gives 100,
        // lowered to 99.
        if (leftUser.getScore() == 0 && rightUser.getScore() == 0) {
            bigSeekBar.setProgress(50);
            if (smallSeekBar != null) {
                smallSeekBar.setProgress(50);
            }
        } else {
            // Non-zero scores that sum to 0 also give 50, which keeps the division below from
            // dividing by zero.
            if (leftUser.getScore() + rightUser.getScore() == 0) {
                bigSeekBar.setProgress(50);
                if (smallSeekBar != null) {
                    smallSeekBar.setProgress(50);
                }
            } else {
                int progress = 100 * leftUser.getScore() / (leftUser.getScore() + rightUser.getScore());
                if (progress <= 0) {
                    progress = 1;
                }
                if (progress >= 100) {
                    progress = 99;
                }
                if (smallSeekBar != null) {
                    smallSeekBar.setProgress(progress);
                }
                bigSeekBar.setProgress(progress);
            }

        }
    }

    /***
     * pk信息更新
     * @param pkData
     */
    public void updatePk(final PkActionInfoP pkData) {
        // Updates missing either user are dropped whole, before any state changes.
        if (pkData == null || pkData.getLeft_pk_user() == null || pkData.getRight_pk_user() == null) {
            return;
        }
        // actionType 1 starts a new score history, so scores lower than the previous match's can
        // be shown again.
        if (pkData.actionType == 1) {
            rightScoreShown = 0;
            leftScoreShown = 0;
        }
        // An over update ends the match and reports its result to the listener without inflating
        // or redrawing anything.
        if (pkData.isIs_over()) {   //如果pk结束
            endPk();
            pkListener.showPkError(pkData.getResult());
            return;
        }
        // Both panels are inflated on the first valid update; the large one is hidden right away,
        // and the block below decides which panel stays visible.
        if (bigView == null) {  //大面板未加载时加载
            bigView = bigStub.inflate();
            bindBigView();
            bigView.setVisibility(View.GONE);
        }
        if (smallView == null) {//小面板未加载时加载
            smallView = smallStub.inflate();
            bindSmallView();
        }
        // For the host the large panel is forced open; for others the current choice is kept, and
        // the small panel shows only while the large one is hidden.
        if (pkData.ishost) {    //大小屏动态切换
            bigView.setVisibility(View.VISIBLE);
            smallView.setVisibility(View.GONE);
            bigTime.setVisibility(View.INVISIBLE);

        } else {
            if (bigView.getVisibility() == View.VISIBLE) {
                smallView.setVisibility(View.GONE);
            } else {
                smallView.setVisibility(View.VISIBLE);
                bigView.setVisibility(View.GONE);
            }
        }

        // Result badges left from a finished match are hidden on every ongoing update.
        smallLeftResult.setVisibility(View.INVISIBLE);
        smallRightResult.setVisibility(View.INVISIBLE);
        bigRightResult.setVisibility(View.INVISIBLE);
        bigLeftResult.setVisibility(View.INVISIBLE);

        leftUser = pkData.getLeft_pk_user();
        rightUser = pkData.getRight_pk_user();

        if (!TextUtils.isEmpty(leftUser.getAvatar_small_url())) {
            if (smallLeftAvatar != null) {
                imageLoader.displayImage(leftUser.getAvatar_small_url(), smallLeftAvatar);
            }
        }
        if (!TextUtils.isEmpty(rightUser.getAvatar_small_url())) {
            if (smallRightAvatar != null) {
                imageLoader.displayImage(rightUser.getAvatar_small_url(), smallRightAvatar);
            }
        }

        if (leftScoreShown <= leftUser.getScore()) {
            if (smallLeftScore != null) {
                smallLeftScore.setText(leftUser.getScore() + "");
                leftScoreShown = leftUser.getScore();
            }
        }

        if (rightScoreShown <= rightUser.getScore()) {
            if (smallRightScore != null) {
                smallRightScore.setText(rightUser.getScore() + "");
                rightScoreShown = rightUser.getScore();
            }
        }

        // Only an action-type-1 update whose expire_at is still ahead restarts the countdown, and
        // the Handler is cleared first so only one countdown runnable is queued; later updates of
        // the same match keep the running one.
        if (pkData.getExpire_at() > ((int) (System.currentTimeMillis() / 1000)) && pkData.actionType == 1) {
            bigPkIcon.setVisibility(View.VISIBLE);
            bigCountdown.setVisibility(View.INVISIBLE);
            smallTime.setText(ScreenUtil.formatSeconds(remainingSeconds(pkData)));
            handler.removeCallbacksAndMessages(null);
            startCountdown(pkData);
            lastLeftUser = pkData.getLeft_pk_user();
            lastRightUser = pkData.getRight_pk_user();
        }
        refreshViews(pkData);

    }

}
