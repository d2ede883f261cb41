/*
 * Launch screen base: once the window is posted it runs lazy runtime initialisation, permission
 * checks, an SDK hook and deep-link handling, and it guides the user through lost network
 * connectivity. When the network is down, a dialog offers to turn it on. Choosing to do so starts
 * a Handler loop that checks the network every 1200 ms and repeats a toast until the network
 * returns or a tick limit is hit, then shows a dialog that opens network settings. The handler,
 * runnable and tick counter are shared across the loop and reset by cancelTimer.
 */
package com.app.activity;

import com.app.controller.ControllerFacade;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.BaseController;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.ui.DialogButtonListener;

import app.base.presenter.BasePresenter2;

/**
 * 软件启动基类，统一处理网络状态~
 */
public abstract class BaseLaunchActivity extends BaseActivity {
    /**
     * handler, runnable and timerCount are the state of the network polling loop; all three are
     * reset or cleared through cancelTimer.
     */
    private Handler handler = null;
    private Runnable runnable = null;
    private int timerCount = 0;

    /**
     * 打开网络异常时进行的 对话框设置
     *
     * @param listener 回调监听
     */
    private void openNetSettingDialog(int titleId, int contentID, int okId, int cancelId, Context context, final DialogButtonListener listener) {
        //判断界面有没有销毁
        if(isFinishing()){
            // No dialog is built while the activity is finishing, since showing one then would
            // have no window to attach to.
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(contentID);
        builder.setTitle(titleId);
        builder.setCancelable(false);
        builder.setPositiveButton(okId,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // Dialog buttons report to the listener with a null dialog and which
                            // set to 0 for OK or 1 for cancel; only the OK call is wrapped so its
                            // exceptions are swallowed.
                            listener.onClick(null, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

        builder.setNegativeButton(cancelId,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onClick(null, 1);
                    }
                });

        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    //检测网络可用性
    @Override
    public void netUnable() {
        // Nothing happens when there is no presenter or the network is already available.
        BasePresenter2 presenter = getPresenter();
        if (presenter != null) {
            boolean can = presenter.isNetworkAvailable();
            if (!can) {
                hideProgress();
                openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable, R.string.btn_open_net, R.string.btn_open_net_cancel, this, new DialogButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        /*
                          which=0为确定  1为取消
						 */
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (which == 0) {
                            // OK tries to turn the network on, then starts polling with a limit of
                            // 10 ticks.
                            getPresenter().openNetwork();
                            showToast(R.string.net_unable_opening_net, 10);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        // Posting to the decor view defers the startup work until after the current creation pass
        // on the UI thread; the steps then run in this order: runtime data, permissions, SDK
        // registration, deep link.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                //初始化第一次需要加载的数据
                RuntimeData.getInstance().initLazy();
                checkPermissions();
                registerSDK();
                processAndroidScheme();
            }
        });
    }

    /**
     * 进行SDK的注册
     */
    public void registerSDK() {
    }

    @Override
    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    /**
     * 请求数据异常进行提示
     */
    @Override
    public void requestDataFail(String message) {
        hideProgress();
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    @Override
    protected void showToast(final int resId, final int timer) {
        // initTimer removes any pending run of the loop and resets the tick count, so calling this
        // again restarts the count rather than adding a second loop.
        initTimer();
        if (runnable == null) {
            // The runnable is built only once, so the resId and timer captured on the first call
            // stay in effect for every later call.
            runnable = new Runnable() {
                public void run() {
                    BasePresenter2 presenter = getPresenter();
                    if (null == presenter) {
                        return;
                    }

                    // 网络打开了直接返回正常
                    if (presenter.isNetworkAvailable()) {
                        // As soon as the network is found, the loop stops, a success toast is
                        // shown and netCanUse is called.
                        cancelTimer();
                        showToast(R.string.net_unable_open_net_success);
                        netCanUse();
                    } else {
                        timerCount++;
                        // Worked case with timer = 10: runs at 0, 1200, ..., 9600 ms count 1 to 9
                        // and reschedule, and the run at 10800 ms reaches 10, which stops the loop
                        // and shows the settings dialog.
                        if (timerCount >= timer) {
                            cancelTimer();
                            cancelToast();
                            openNetSettingDialog(R.string.dialog_title_err_net,
                                    R.string.net_unable_prompt, R.string.net_unable_open_netsetting,
                                    R.string.btn_open_net_cancel, BaseLaunchActivity.this,
                                    new DialogButtonListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            if (which == 0) {
                                                openNetSetting();
                                            }
                                        }
                                    });
                        } else {
                            showToast(resId);
                            // 继续循环
                            handler.postDelayed(this, 1200);
                        }
                    }
                }
            };
        }
        handler.postDelayed(runnable, 0);
    }

    /**
     * 停止定时器
     */
    private void cancelTimer() {
        // Both the handler and the runnable are checked for null because cancelTimer can run
        // before either exists, for example from onDestroy.
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
        timerCount = 0;
    }

    /**
     * 初始化定时器
     */
    private void initTimer() {
        cancelTimer();
        if (handler == null) {
            handler = new Handler();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the loop first keeps the handler from running toasts or dialogs after the
        // activity is gone.
        cancelTimer();
        super.onDestroy();
    }

    /**
     * 网络能够使用时继承此方法操作
     */
    @Override
    protected void netCanUse() {
    }

    /**
     * 处理原生跳转到js
     */
    private void processAndroidScheme() {
        Intent intent = this.getIntent();
        String scheme = intent.getScheme();
        String uri = intent.getDataString();
        // A deep link is handled only when both the scheme and the data string are present and the
        // scheme equals the app config's xCode.
        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(uri)) {
            if (scheme.equals(BaseController.getAppController().getAppConfig().xCode)) {//用webview的接口方式跳转
                String jsUri = uri.replace(scheme + "://", "js://");
                ControllerFacade.getAccountController().openUrl(jsUri);
            }
        }
    }

    @Override
    public void startRequestData() {
    }
}
