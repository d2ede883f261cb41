/*
 * Polls the match room chat report for one room and turns each report into a dialog. startPolling
 * posts a runnable on the calling thread's Looper that sends a request at once and then every 60
 * seconds; stopPolling removes that runnable. An error of -2 opens the balance dialog, whose
 * confirm button opens the account page. Otherwise an end tip opens a dialog with close and
 * rematch buttons, which closes by itself after 5 seconds. The MatchCallback hears onMatchEnd from
 * that timer or from either button.
 */
package com.app.chatRoom.manage;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.MatchRoomChatApi;
import com.app.model.protocol.MatchReportP;
import com.app.model.protocol.bean.CommonContentB;

/**
 * 匹配接口的调度助手类
 */
public class MatchReportHelper {

    /**
     * Host for both dialogs; each dialog method returns without showing anything when the activity
     * is null or finishing.
     */
    private Activity activity;

    /**
     * Non-null only while polling: startPolling uses it as its already-running flag and
     * stopPolling clears it.
     */
    private Handler handler;

    /**
     * Shared MatchRoomChatApi instance, fetched once in the constructor.
     */
    private MatchRoomChatApi controller;

    /**
     * May be null; every call to onMatchEnd checks it first.
     */
    private MatchCallback listener;

    /**
     * Notified when the end-tip dialog closes, whether by timeout or by either button.
     */
    public interface MatchCallback {
        void onMatchEnd();
    }

    /**
     * Only stores its arguments and fetches the API instance; no request goes out until
     * startPolling.
     */
    public MatchReportHelper(Activity activity, MatchCallback listener) {
        this.activity = activity;
        this.listener = listener;
        controller = MatchRoomChatApi.getInstance();
    }

    /**
     * 创建handler执行请求
     */
    public void startPolling(int roomId, String type) {
        // A second call while polling is ignored, so the first roomId and type stay in use until
        // stopPolling. Looper.myLooper() means this must run on a thread that has a Looper, and
        // the runnable then runs on that thread.
        if (handler == null) {
            // 创建一个Handler对象
            handler = new Handler(Looper.myLooper());

            // Reposts itself after each request, so a start at t=0 sends requests at 0 s, 60 s,
            // 120 s and so on. It reads the handler field each time it runs.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    requestMatchReport(roomId, type);
                    // 延迟60000毫秒后重复执行Runnable中的代码
                    handler.postDelayed(this, 60 * 1000);
                }
            };
            // 执行Runnable中的代码
            handler.post(runnable);
        }
    }

    /**
     * Nothing is returned: a null report is ignored, error -2 takes precedence over an end tip,
     * and at most one dialog opens per report. Polling keeps running in every case.
     */
    private void requestMatchReport(int roomId, String type) {
        controller.getMatchRoomChatReport(roomId, type, new DataCallback<MatchReportP>() {
            @Override
            public void dataCallback(MatchReportP object) {
                if (object != null) {
                    // 如果余额不足
                    if (object.getError() == -2) {
                        // The server's error_reason text becomes the dialog message.
                        showMatchDialog(activity, object.getError_reason());
                    } else if (object.getNeed_end_tip() != null) {
                        showEndTip(object.getNeed_end_tip());
                    }
                }
            }
        });
    }

    /**
     * Static, so it can be used without a helper instance. The account page opens only from the
     * confirm button, after the dialog is dismissed.
     */
    public static void showMatchDialog(Activity activity, String msg) {
        // Guard before building the Dialog, which needs a live Activity context.
        if (activity == null || activity.isFinishing()) return;

        Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
        dialog.setContentView(R.layout.dialog_paylive_nomony);

        // The layout must contain tv_content, tv_cancel and tv_ok; findViewById returns null
        // otherwise and the following call fails.
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        tv_content.setText(msg);

        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_ok = dialog.findViewById(R.id.tv_ok);

        tv_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tv_ok.setOnClickListener(v -> {
            dialog.dismiss();
            ControllerFacade.getAccountController().openUrl("/m/users/account");
        });

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 停止handler任务
     */
    public void stopPolling() {
        // Does nothing when not polling. removeCallbacksAndMessages(null) drops the pending
        // repeat, and clearing the field lets a later startPolling begin again with new arguments.
        if (handler != null) {
            // 移除Runnable中的代码
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Expects a non-null commonContentB, whose title and des fill the common dialog. The two
     * buttons are relabelled for close and rematch.
     */
    public void showEndTip(CommonContentB commonContentB) {
        if (activity == null || activity.isFinishing()) return;
        Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
        dialog.setContentView(R.layout.dialog_common_layout);


        TextView title = dialog.findViewById(R.id.txt_top_title);
        TextView content = dialog.findViewById(R.id.txt_center_message);
        TextView tvCancel = dialog.findViewById(R.id.btn_cancle_event);
        TextView tvSure = dialog.findViewById(R.id.btn_sure_event);
        tvCancel.setText("关闭");
        tvSure.setText("重新匹配");
        content.setText(commonContentB.getDes());
        title.setText(commonContentB.getTitle());

        // 开始倒计时
        CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
            // Built with 5000 ms in total and 1000 ms ticks; this tick does nothing, so the only
            // effect is onFinish about 5 s after start.
            @Override
            public void onTick(long millisUntilFinished) {
                // 每秒钟执行一次倒计时
            }

            // The isShowing check makes onFinish do nothing when the dialog was never shown
            // because the activity was finishing, or was already closed by a button, so onMatchEnd
            // is not sent twice.
            @Override
            public void onFinish() {
                // 倒计时结束后逻辑关闭弹窗
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onMatchEnd();
                    }

                }
            }
        };
        // Started before show. If show is skipped because the activity is finishing, the timer
        // still runs, but onFinish finds the dialog not showing.
        countDownTimer.start();

        // Both handlers cancel the timer, so once a button is clicked onFinish cannot fire.
        tvCancel.setOnClickListener(v -> onCancelClicked(dialog, countDownTimer, v));
        tvSure.setOnClickListener(v -> onRematchClicked(countDownTimer, dialog, v));

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Notifies first, then closes the dialog and cancels the timer, which keeps onFinish from
     * repeating the notification.
     */
    private void onCancelClicked(Dialog dialog, CountDownTimer countDownTimer, View view) {
        if (listener != null) {
            listener.onMatchEnd();
        }
        dialog.dismiss();
        countDownTimer.cancel();
    }

    /**
     * The listener hears the match ended before openGameMatch begins a new one.
     */
    private void onRematchClicked(CountDownTimer countDownTimer, Dialog dialog, View view) {
        if (listener != null) {
            listener.onMatchEnd();
        }
        ControllerFacade.getAccountController().openGameMatch();

        // Cancelling here stops onFinish from sending a second onMatchEnd after this click.
        countDownTimer.cancel();
        dialog.dismiss();
    }
}
