/*
 * Shows a PK invitation from another user, with accept and refuse buttons and a 30-second
 * countdown shown on the accept label. setPkDetails stores the invitation, takes its duration for
 * the description and starts the countdown, which may run before the views exist. The listener
 * gets onResult(true) or onResult(false) from the buttons, and both buttons close the dialog. When
 * the countdown ends, the listener gets onTimeout instead.
 */
package com.app.chatRoom.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.dialog.BaseDialogFragment;
import com.app.form.UserForm;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;

import java.util.Objects;

public class PkInviteDialog extends BaseDialogFragment {
    private PkInviteListener finishListener;
    private String tipStr = "可在“图片”中的“跨房PK”查看挑战记录";
    private String desStr = "是否接受挑战，时长%s分钟";
    private RoomPkDetailsB info;
    private TextView tvTip;
    private TextView tvDes;
    private CircleImageView circleTheme;
    private TextView tvUid;
    private TextView tvRefuse;
    private TextView tvAccept;
    private TextView tvName;
    private CountDownTimer countDownTimer;
    /**
     * Duration from the invitation details, which initViews formats into the description;
     * setPkDetails must run before the views are built for the real value to show.
     */
    private int pkTime;


    public void setListener(PkInviteListener listener) {
        this.finishListener = listener;
    }

    public void setPkDetails(RoomPkDetailsB info) {
        this.info = info;
        pkTime = info.getPk_time();
        startCountdown();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching cancels and drops the timer, so a later startCountdown builds a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The timer is created once and then reused; cancel followed by start restarts the full 30
     * seconds, so calling setPkDetails again resets the countdown.
     */
    private void startCountdown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(30 * 1000, 1000) {
                @Override
                public void onFinish() {
                    // On expiry, the listener gets onTimeout(), and the dialog dismisses itself
                    // only if still attached.
                    if (finishListener != null) {
                        finishListener.onTimeout();
                    }
                    if (isAdded()) {
                        dismiss();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (tvAccept != null) {
                        // Shows whole seconds left, rounded down: 12,400 ms left shows 12.
                        tvAccept.setText(String.format("(%s)接受", (millisUntilFinished / 1000)));
                    }
                }
            };
        }
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room_pk_invate;
    }

    @Override
    protected void initViews() {
        tvTip = findDialogView(R.id.tv_tip);
        tvDes = findDialogView(R.id.tv_des);
        circleTheme = findDialogView(R.id.img_avatar);
        tvUid = findDialogView(R.id.tv_uid);
        tvDes.setText(String.format(desStr, pkTime));
        tvRefuse = findDialogView(R.id.tv_refuse);
        tvAccept = findDialogView(R.id.tv_accepet);
        tvName = findDialogView(R.id.tv_name);
        SpannableString spannableString = new SpannableString(tipStr);
        // The icon replaces characters 3 and 4 of tipStr, since the end offset 5 is exclusive, so
        // these offsets must follow any change to tipStr.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_tip_menu);
        // replace the quoted word in the tip with the menu icon
        spannableString.setSpan(new ImageSpan(getContext(), bitmap), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(spannableString);
        tvRefuse.setOnClickListener(view -> onRefuseClick(view));
        tvAccept.setOnClickListener(view -> onAcceptClick(view));
        // Without details, the avatar, id and name stay empty and the avatar gets no click
        // handler, which keeps onAvatarClick from reading a null info.
        if (info != null) {
            ImageHelper.loadUrl(getContext(), info.getUser().getAvatar_small_url(), circleTheme);
            tvUid.setText(String.valueOf(info.getUser().getUid()));
            circleTheme.setOnClickListener(view -> onAvatarClick(view));
            tvName.setText(info.getUser().getNickname());
        }
    }

    private void onAvatarClick(View view) {
        UserForm form = new UserForm();
        // Opens the profile for the user id in the invitation details.
        form.user_id = info.getUser().getId();
        ControllerFacade.getAccountController().openUserDetail(form);
    }

    private void onRefuseClick(View view) {
        if (finishListener != null) {
            finishListener.onResult(false);
        }
        // The dialog closes whether or not a listener is set.
        dismiss();
    }

    /**
     * Accepting is reported as onResult(true).
     */
    private void onAcceptClick(View view) {
        if (finishListener != null) {
            finishListener.onResult(true);
        }
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Throws if the fragment has no dialog. Touching outside does not close it, so it ends
        // only through a button, the countdown or a call from code.
        Objects.requireNonNull(dialog);
        dialog.setCanceledOnTouchOutside(false);
    }

    public interface PkInviteListener {
        void onResult(boolean success);
        void onTimeout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            // The timer is cancelled but kept, so startCountdown can restart it if the view is
            // rebuilt.
            countDownTimer.cancel();
        }
    }
}
