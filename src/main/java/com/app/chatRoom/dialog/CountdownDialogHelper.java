/*
 * Shows one countdown confirmation dialog at a time from a process-wide singleton, and closes it
 * by itself when the countdown ends. show cancels any earlier timer and dialog, builds a new
 * dialog, and starts a CountDownTimer whose ticks update a seconds label. The dialog and timer
 * fields always refer to the latest show call, so the button handlers and onFinish dismiss
 * whichever dialog is current. Confirm, cancel and timeout call onConfirm, cancel and onFinish2. A
 * back-press or outside-touch cancel only stops the timer and calls no listener method.
 */
package com.app.chatRoom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.chatroomwidget.R;

public class CountdownDialogHelper{
    private Dialog dialog;
    private static CountdownDialogHelper instance;
    private CountDownTimer timer;

    /**
     * Creates the shared instance lazily, re-checking under the class lock so that two first calls
     * that race each other see one object.
     */
    public static CountdownDialogHelper getInstance() {
        if (null == instance) {
            synchronized (CountdownDialogHelper.class) {
                if (null == instance) {
                    instance = new CountdownDialogHelper();
                }
            }
        }
        return instance;
    }
    public interface CountdownListener{
        void onFinish2();
        void onConfirm();
        void cancel();
    }
    /**
     * Notifies first, then cancels the timer so onFinish2 cannot also fire for this dialog, then
     * dismisses the dialog in the field.
     */
    private void onConfirmClick(CountdownListener listener,View view) {
        listener.onConfirm();

        if (timer!=null){
            timer.cancel();
        }
        dialog.dismiss();
    }

    private void onCancelClick(CountdownListener listener,View view) {
        listener.cancel();
        if (timer!=null){
            timer.cancel();
        }
        dialog.dismiss();
    }

    /**
     * countdownTime is in seconds. An empty title hides the title row, and other empty texts
     * become empty strings.
     */
    public void show(Context context, int countdownTime, String title, String content, String cancelButton, String confirmButton, boolean isCancelable, CountdownListener listener) {
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
        if (dialog!=null){
            dialog.cancel();
        }
        dialog = new Dialog(context, R.style.custom_dialog2);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_with_countdown_layout, null);
        dialog.setContentView(view);

        dialog.setCancelable(isCancelable);

        TextView msg = view.findViewById(R.id.txt_center_message);
        Button btnCancle = view.findViewById(R.id.btn_cancle_event);

        Button btnConfirm = view.findViewById(R.id.btn_sure_event);

        TextView txtTitle = view.findViewById(R.id.txt_top_title);
        TextView txtTimer = view.findViewById(R.id.txt_timer);

        txtTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        if (TextUtils.isEmpty(title)){
            txtTitle.setVisibility(View.GONE);
        }
        msg.setText(TextUtils.isEmpty(content) ? "" : content);

        btnCancle.setText(TextUtils.isEmpty(cancelButton) ? "" : cancelButton);
        btnConfirm.setText(TextUtils.isEmpty(confirmButton) ? "" : confirmButton);

        // Seconds are turned into milliseconds with a one-second tick; for example, 5 gives a 5000
        // ms run.
        timer = new CountDownTimer(countdownTime*1000, 1000) {
            public void onTick(long millisUntilFinished) {
                int second = (int) millisUntilFinished / 1000;
                String msg = second + "秒后关闭";
                txtTimer.setText(msg);
            }

            public void onFinish() {
                listener.onFinish2();
                if (timer!=null){
                    timer.cancel();
                }
                dialog.dismiss();
            }
        };
        timer.start();
        // Captured in a local so the cancel listener stops the timer started here, even after a
        // later show replaces the field.
        final CountDownTimer dialogTimer = timer;
        dialog.setOnCancelListener(d -> dialogTimer.cancel());
        btnConfirm.setOnClickListener(v -> onConfirmClick(listener,v));

        btnCancle.setOnClickListener(v -> onCancelClick(listener,v));

        dialog.show();

    }
}
