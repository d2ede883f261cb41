/*
 * Shows a modal post-call rating dialog built from a layout and filled from a chat message; its
 * content depends on whether the viewer is the receiver. The constructor finds every view, binds
 * the data, then creates, shows and sizes the dialog. The dialog cannot be dismissed by the back
 * key or by an outside touch, so it closes only through its own click handlers. Those handlers
 * finish the hosting Activity, pass a like or dislike result to the callback, or open a complaint
 * page.
 */
package com.app.chatRoom.widget;

import com.app.controller.ControllerFacade;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatRoom.callbacks.OnIndexChangeListener;
import com.app.controller.BaseController;
import com.app.model.protocol.bean.VChatMessage;
import com.app.model.protocol.bean.VideoUserInfoB;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;
import com.example.agoralib.R;

import common.image.loader.ImageLoader;

// 视频聊天评价弹窗
public class ValuationDialog implements View.OnClickListener {
    private ImageLoader imageLoader = new ImageLoader(0);
    private Activity activity = null;
    private Dialog dialog = null;
    private OnIndexChangeListener callback;
    private boolean isReceiver;
    private VChatMessage message;

    TextView reportView;            // 举报
    ImageView backButton;           // 关闭按钮
    TextView nameView;              // 姓名
    CircleImageView avatarView;     // 头像
    ImageView medalView;            // 勋章
    ImageView sexView;              // 性别
    TextView ageView;               // 年龄
    TextView messageView;           // 内容
    TextView timerView;             // 通话时长
    TextView giftCountView;         // 礼物个数
    TextView dislikeView;           // 不喜欢
    TextView likeView;              // 喜欢
    private View likeStatusView;
    private View talentBgView;      // 擅长标签背景
    TextView talentTagView;         // 擅长标签

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException. The
     * window attributes are read and set after show(), giving a centered dialog 80% of the screen
     * width (for example 864 px on a 1080 px screen) whose height wraps its content.
     */
    public ValuationDialog(Context context, boolean isReceiver, VChatMessage message, OnIndexChangeListener callback) {
        activity = (Activity) context;
        this.callback = callback;
        this.isReceiver = isReceiver;
        this.message = message;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_video_valuation, null);
        reportView = view.findViewById(R.id.txt_report);
        backButton = view.findViewById(R.id.img_back);
        nameView = view.findViewById(R.id.txt_user_name);
        avatarView = view.findViewById(R.id.img_user_avatar);
        medalView = view.findViewById(R.id.img_medal);
        sexView = view.findViewById(R.id.img_sex);
        ageView = view.findViewById(R.id.img_age);
        messageView = view.findViewById(R.id.txt_message);
        timerView = view.findViewById(R.id.txt_chat_timer);
        giftCountView = view.findViewById(R.id.txt_gift_nums);
        dislikeView = view.findViewById(R.id.txt_dislike);
        likeView = view.findViewById(R.id.txt_like);
        likeStatusView = view.findViewById(R.id.view_like_status);
        talentBgView = view.findViewById(R.id.layout_talent_bg);
        talentTagView = view.findViewById(R.id.txt_talent_tag);

        bindData(isReceiver, message);

        dialog = new Dialog(context, R.style.custom_dialog2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (ScreenUtil.getScreenWidth(context)*0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(params);
    }

    private void bindData(boolean isReceiver, VChatMessage message) {
        // The receiver sees receiver_info and the sender sees sender_info; every profile field
        // bound below comes from this choice.
        VideoUserInfoB userInfoB = isReceiver ? message.form.userInfo.receiver_info : message.form.userInfo.sender_info;
        if (isReceiver) {
            reportView.setText("举报/退款");
            // Tags 0 and 1 are the values onClick passes to onIndexChanged. The like and dislike
            // listeners are attached only in this branch, so only the receiver can reach that
            // click path.
            dislikeView.setTag(0);
            likeView.setTag(1);
            dislikeView.setOnClickListener(this);
            likeView.setOnClickListener(this);

            talentBgView.setVisibility(View.GONE);
        } else {
            likeStatusView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            reportView.setText("举报");
        }
        // This boolean tag later decides which complaint page the report button opens.
        reportView.setTag(isReceiver);
        reportView.setOnClickListener(this);

        if (!TextUtils.isEmpty(userInfoB.avatar_100x100_url)) {
            imageLoader.displayImage(userInfoB.avatar_100x100_url, avatarView, R.drawable.avatar_default_round);
        }
        if (!TextUtils.isEmpty(userInfoB.description)) {
            messageView.setText(userInfoB.description);
        }

        // Runs after the profile description, so a non-empty message-level description overwrites
        // it; if both are empty, the layout's own text stays.
        if (!TextUtils.isEmpty(message.form.userInfo.description)) {
            messageView.setText("" + message.form.userInfo.description);
        }

        // A zero or negative duration leaves the timer view's layout text unchanged.
        int duration = message.getDuration();
        if (duration > 0) {
            timerView.setText(ScreenUtil.formatDuration(duration));
        }
        giftCountView.setText(message.getGift_num() + "个");
        nameView.setText("" + userInfoB.nickname);
        int age = userInfoB.age;
        if (age > 0) {
            ageView.setText(String.valueOf(age));
        } else {
            ageView.setVisibility(View.GONE);
        }
        // Sex 0 selects the girl drawable; any other value selects the boy drawable.
        sexView.setImageResource(userInfoB.sex==0 ? R.drawable.img_evaluation_girl : R.drawable.img_evaluation_boy);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) { // 关闭页面
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (activity != null) {
                activity.finish();
            }
        } else if (v.getId() == R.id.txt_like || v.getId() == R.id.txt_dislike) {
            // The tag is 0 for dislike and 1 for like, as set in bindData; the result is delivered
            // only when a callback exists and the dialog is still showing.
            int flag = (int)v.getTag();
            // 只有接收方才回调评价结果
            if (isReceiver && callback != null && dialog.isShowing()) {
                callback.onIndexChanged(flag);
                dialog.dismiss();
            }
            // The Activity is finished whether or not the rating was delivered.
            if (activity != null) {
                activity.finish();
            }
        } else if (v.getId() == R.id.txt_report) {
            boolean flag = (boolean)v.getTag();
            // True (receiver) opens a call-history complaint keyed by the message's session id
            // through openUrl; false opens the web complaint page for the sender's user id through
            // openWebPage.
            if (flag) {
                String uri = "url://m/complaints/call_history?call_history_id=" + message.form.sessionId;
                ControllerFacade.getAccountController().openUrl(uri);
            } else {
                String url = "/m/complaints?user_id=" + message.form.userInfo.sender_info.id;
                ControllerFacade.getAccountController().openWebPage(url, true);
            }
        }
    }

    /**
     * Returns -1 for every input.
     */
    public int indexOf(String str) {
        return -1;
    }
}
