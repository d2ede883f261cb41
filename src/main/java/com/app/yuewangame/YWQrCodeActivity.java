/*
 * Scans QR codes and, for http or https links, asks the server about the link, then asks the user
 * to confirm before submitting the returned auth URL. The scanner base class hands each decoded
 * string to handleResult. A successful first request stores authUrl and opens a dialog: confirm
 * runs loginWithQrCode, and cancel resumes scanning. Errors and rejected codes show a toast and
 * call sleep, which restarts the preview two seconds later through the shared handler. Only a
 * successful second request finishes the activity.
 */
package com.app.yuewangame;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.QrcodeP;
import com.app.ui.ToastManager;
import com.app.util.Logger;
import com.app.widget.DialogManager;
import com.app.zxing.activity.QrCodeActivity;

public class YWQrCodeActivity extends QrCodeActivity implements DialogManager.DialogActionListener {

    /**
     * Set in onCreate only while still null, and both server requests go through it, so scan
     * results must not arrive before onCreate.
     */
    private ApiService controller = null;

    /**
     * This no-argument Handler is bound to the thread that creates the activity, and only the
     * delayed preview restart from sleep is posted to it.
     */
    Handler handler = new Handler() {

    };
    /**
     * Filled from the first response and read when the user confirms, so it links the dialog to
     * the later login request.
     */
    private String authUrl;

    private Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            restartPreview();
        }
    };

    private void loginWithQrCode(String authUrl) {
        showProgress("");
        controller.requestQrcode(authUrl, new DataCallback<QrcodeP>() {
            @Override
            public void dataCallback(QrcodeP result) {
                super.dataCallback(result);
                hideProgress();
                if (result != null) {
                    // On success the activity closes; on an error or a null response it stays open
                    // and scanning resumes after the delay.
                    if (result.isErrorNone()) {
                        if (TextUtils.isEmpty(result.getError_reason())) {
                            ToastManager.getInstance().showCentered(getApplicationContext(), "");
                        } else {
                            ToastManager.getInstance().showCentered(getApplicationContext(), result.getError_reason());
                        }
                        finish();

                    } else {
                        if (TextUtils.isEmpty(result.getError_reason())) {
                            ToastManager.getInstance().showCentered(getApplicationContext(),
                                    "");
                        } else {
                            ToastManager.getInstance().showCentered(getApplicationContext(),
                                    result.getError_reason());
                        }
                        sleep();
                    }
                } else {
                    ToastManager.getInstance().showCentered(getApplicationContext(),
                            "");
                    sleep();
                }
            }
        });
    }


    // 2秒后重新开始扫描
    private void sleep() {
        // Each call posts one more delayed run of restartPreview, so two calls in a row restart
        // the preview twice.
        handler.postDelayed(restartRunnable, 2000);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (controller == null) {
            controller = ControllerFacade.getFansController();
        }
    }

    @Override
    public void handleResult(String resultString) {
        // An empty scan result falls through both checks, so no request is made and no restart is
        // scheduled.
        super.handleResult(resultString);
        if (!TextUtils.isEmpty(resultString)) {
            // Only http and https links go to the server; any other text shows the invalid-code
            // toast and resumes scanning.
            if (resultString.startsWith("http://") ||
                    resultString.startsWith("https://")) {
                controller.requestQrcode(resultString, new DataCallback<QrcodeP>() {
                    @Override
                    public void dataCallback(QrcodeP result) {
                        super.dataCallback(result);
                        if (result != null) {
                            if (result.isErrorNone()) {
                              authUrl=  result.getAuth_url();
                                // The activity itself is the listener, so the dialog's confirm
                                // button leads to sureListener and its cancel button to
                                // cancleListener.
                                DialogManager.getInstance().showCommonDialog(YWQrCodeActivity.this,"","","","",YWQrCodeActivity.this);
                            } else {
                                ToastManager.getInstance().showCentered(YWQrCodeActivity.this, result.getError_reason());
                                sleep();
                            }
                        } else {
                            ToastManager.getInstance().showCentered(YWQrCodeActivity.this, "");
                            sleep();

                        }
                    }
                });

                Logger.debugTag("", resultString + "");
            } else {

                ToastManager.getInstance().showCentered(this, "二维码不合法");

                sleep();
            }


        }
    }

    @Override
    public void customListener(Object object) {

    }

    @Override
    public void cancleListener() {
        // Declining the dialog sends no request and only resumes scanning after the usual delay.
        sleep();
    }

    @Override
    public void sureListener() {
        loginWithQrCode(authUrl);
    }
}
