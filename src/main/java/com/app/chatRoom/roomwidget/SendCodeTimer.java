/*
 * Countdown that locks a button and shows the seconds left, then unlocks it and restores its send
 * label when time runs out.
 */
package com.app.chatRoom.roomwidget;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.app.util.ScreenUtil;

/**
 * 按钮倒计时
 */

public class SendCodeTimer extends CountDownTimer {
    private Button button;
    private Context context;

    /**
     * Leaves button and context null, so onTick and onFinish need the four-argument constructor.
     */
    public SendCodeTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public SendCodeTimer(long millisInFuture, long countDownInterval, Context context, Button button) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.button = button;
    }

    @Override
    public void onFinish() {
        // Padding is reapplied with the same 5dp vertical and 10dp horizontal values used while
        // counting.
        button.setClickable(true);
        button.setEnabled(true);

        int paddingVertical = ScreenUtil.dp2px(context, 5.0F);
        int paddingHorizontal = ScreenUtil.dp2px(context, 10.0F);
        button.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        button.setText("发送");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        button.setEnabled(false);
        button.setTextColor(0xffffffff);

        int paddingVertical = ScreenUtil.dp2px(context, 5.0F);
        int paddingHorizontal = ScreenUtil.dp2px(context, 10.0F);
        button.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        //按钮中，显示逐秒计时
        button.setText((millisUntilFinished / 1000) + "S");
    }
}
