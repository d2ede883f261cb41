/*
 * Runs the matching wait screen. It shows the user's avatar, a ripple animation and a 10-second
 * countdown label. After a random delay it asks the server for a match. A successful reply enters
 * the live room tagged "match". Error -100 hands the sid and error URL to the app router and
 * closes the screen. The cancel button closes the screen, and onDestroy stops the timer and the
 * animation.
 */
package com.app.yuewangame;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.RoomsTypeP;
import com.app.util.ScreenUtil;
import com.ixbevan.app.oledu.R;
import com.skyfishjy.library.RippleBackground;

import common.image.loader.ImageLoader;

public class MatchRoomActivity extends YWBaseActivity {

    private RippleBackground rippleView;
    private Button cancelButton;
    private ImageLoader imageLoader = new ImageLoader(0);
    private ImageView avatarView;
    private Handler handler = new Handler();
    private int waitTime;
    private TextView timerText;
    private CountDownTimer countDownTimer = null;
    /**
     * Posted through the handler so the request starts on the main thread once the random delay
     * has passed.
     */
    private Runnable matchRequestTask = new Runnable() {
        @Override
        public void run() {
            requestMatch();
        }
    };

    /**
     * A null reply, or any error code other than -100, does nothing, so the screen keeps waiting
     * with its animation running.
     */
    public void requestMatch() {
        ApiServiceImpl.getInstance().getMatchRoomTypes(new DataCallback<RoomsTypeP>() {
            @Override
            public void dataCallback(RoomsTypeP roomsTypeP) {
                if (roomsTypeP != null) {
                    if (roomsTypeP.isErrorNone()) {
                        UserForm form = new UserForm();
                        form.room_id = roomsTypeP.getId();
                        form.click_from = "match";
                        ControllerFacade.getAccountController().enterLiveRoom(form);
                    } else if (roomsTypeP.getError() == -100) {
                        com.app.controller.ControllerManager.getInstance().getAppRouter().saveUserPair(roomsTypeP.getSid(), roomsTypeP.getError_url());
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_matchroom);
        super.onCreateContent(savedInstanceState);
        timerText = (TextView) findViewById(R.id.txt_wait_timer);
        // This id comes from the chat module's R class, unlike the other views found here.
        cancelButton = (Button) findViewById(com.app.chat.R.id.btn_cancle);
        rippleView = (RippleBackground) findViewById(R.id.rippleView);
        avatarView = (ImageView) findViewById(R.id.icon_user_avatar);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The avatar is only loaded when a user detail is available. Otherwise the view keeps its
        // layout image.
        if (ApiServiceImpl.getInstance().getUserDetail() != null) {
            imageLoader.displayImage(ApiServiceImpl.getInstance().getUserDetail().getAvatar_url(), avatarView, com.app.chat.R.drawable.avatar_default_round);
        }
        // Ticks every 1000 ms for 10000 ms, and the label shows whole seconds left, so 9999 ms
        // shows 9. onFinish is empty, so the last shown value stays on screen.
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerText.setText("匹配中，" + "预计等待时间" + millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {

            }
        }.start();
        // 随机延时后发起匹配
        int waitTime = ScreenUtil.randomInt(0, 7) + 2;
        // The delay is randomInt(0, 7) plus 2 seconds, converted to milliseconds. For example, a
        // result of 3 posts the request after 5000 ms.
        handler.postDelayed(matchRequestTask, waitTime * 1000);
        rippleView.startRippleAnimation();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and cleared so that no tick writes to the label after destroy.
        // The ripple is only stopped if its view was found.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (rippleView != null) {
            rippleView.stopRippleAnimation();
        }
        handler.removeMessages(0);
    }

}
