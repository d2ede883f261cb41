/*
 * A full-width, non-focusable topic popup. The constructor inflates the topic layout and wires the
 * close and copy buttons, and bindTopic fills the topic and content texts. showAt anchors the
 * popup under a view and starts a 10 s countdown that dismisses it if it is still showing. The
 * close button cancels that countdown, and outside touches do not dismiss the popup.
 */
package com.app.chatRoom.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.chatroomwidget.R;
import com.app.model.protocol.TopicDetailsP;
import com.app.util.ScreenUtil;

/**
 * popupwindow弹框
 */
public class TopicPopupWindow extends PopupWindow {

    private View contentView;
    private TextView topicText;
    private TextView contentText;
    /**
     * 10000 ms with 1000 ms ticks and an empty onTick, so the only effect is one dismiss about 10
     * s after showAt. The isShowing check skips it when the popup is already gone.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public TopicPopupWindow(Context context) {
        contentView = View.inflate(context, R.layout.dialog_room_topic, null);
        setContentView(contentView);
        setWidth(RadioGroup.LayoutParams.MATCH_PARENT);
        setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);

        ImageView imgClose = contentView.findViewById(R.id.img_close);
        TextView tvCopy = contentView.findViewById(R.id.tv_copy);
        topicText = contentView.findViewById(R.id.tv_topic);
        contentText = contentView.findViewById(R.id.tv_content);

        // Not focusable, so the popup takes no key focus from the window below. Within this class,
        // only the close button, the timer and showAt dismiss it.
        setFocusable(false);
        setTouchable(true);
        //设置透明背景
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击外部区域时窗口不消失
        setOutsideTouchable(false);
        //设置Popwindow的弹框进入和退出的动画
        setAnimationStyle(R.style.popupwindow_anim_style_center);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling first keeps the pending countdown from firing after this manual
                // close.
                countDownTimer.cancel();
                TopicPopupWindow.this.dismiss();
            }
        });

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only the topic text, not the content, under the clip label "topic".
                ScreenUtil.copyToClipboard(context, "topic", topicText.getText().toString());
            }
        });

    }

    /**
     * Expects a non-null object. It writes straight into the inflated views, so it can be called
     * before or after showAt.
     */
    public void bindTopic(TopicDetailsP object) {
        topicText.setText(object.getTopic());
        contentText.setText(object.getTopic_content());
    }

    public void showAt(View view) {
        // PopupWindow ignores show calls while already showing, so a showing popup is dismissed
        // first to be shown again at the new anchor.
        if (isShowing()) {
            dismiss();
        }
        showAsDropDown(view, 0, 0, Gravity.CENTER);
        //开启倒计时
        countDownTimer.start();
    }
}
