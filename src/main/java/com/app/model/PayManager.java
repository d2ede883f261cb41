/*
 * Abstract base for a payment flow; subclasses supply the progress start and the cancel, fail and
 * success tips. pay shows progress, keeps the form and captures the current activity. success and
 * fail then hide progress and show a tip when the form asks for one. When the payment has a result
 * url, they also record an sdk_result temp value and send a web-load intent through the app
 * controller. cancel shows its tip and sends an empty-url web load.
 */
package com.app.model;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.controller.AppController;
import com.app.controller.BaseController;
import com.app.model.form.PayForm;
import com.app.model.form.WebForm;
import com.app.model.protocol.PaymentsP;

public abstract class PayManager {
    protected AppController appController = null;
    protected CoreActivity currentActivity = null;
    protected PayForm payForm = null;
    protected PaymentsP payment = null;

    public PayManager() {
        // The controller is taken once at construction and used by every later step.
        appController = BaseController.getAppController();
    }

    private void sendBroadcast(String url) {
        // Wraps the url in a WebForm and hands it to the controller with the fixed web-load
        // action; webViewRefresh uses this with an empty url.
        Intent intent = new Intent();
        intent.setAction("action.com.google.web.load");
        WebForm webForm = new WebForm();
        webForm.setUrl(url);
        appController.startIntent(intent, webForm);
    }

    public void cancel() {
        showCancelTip();
        webViewRefresh();
    }

    public void fail() {
        stopProcess();
        appController.openUrl("wxpay_appid");

        if (payForm != null && payForm.showTip) {
            showFailTip();
        }

        if (payment != null && !TextUtils.isEmpty(payment.getResult_url())) {
            appController.putTempData("sdk_result", "success");
            sendResultBroadcast();
        }
    }

    public boolean pay(PayForm payForm) {
        // startProcess() runs before setCurrentActivity, so during it currentActivity is still the
        // one from an earlier pay call, or null on the first. pay itself always returns false,
        // leaving the outcome to success, fail or cancel.
        startProcess();
        this.payForm = payForm;
        setCurrentActivity();
        return false;
    }

    protected void sendResultBroadcast() {
        // Looks up the stored preference string whose key is the result url and sends that value,
        // not the url itself.
        sendBroadcast(appController.getPrefString(payment.getResult_url()));
    }

    protected void setCurrentActivity() {
        // Casts whatever activity the controller reports, so that activity must be a CoreActivity.
        currentActivity = (CoreActivity) appController.getActivity();
    }

    protected void showToast(int resId) {
        // Uses currentActivity as the context, so setCurrentActivity must have run first.
        Toast.makeText(currentActivity, resId, Toast.LENGTH_LONG).show();
    }

    protected void startProcess(int resId) {
        // Without a current activity, no progress is shown.
        if (currentActivity != null) {
            currentActivity.showProgress(currentActivity.getString(resId), true);
        }
    }

    protected void stopProcess() {
        if (currentActivity != null) {
            currentActivity.hideProgress();
        }
    }

    public void success() {
        stopProcess();
        if (payForm != null && payForm.showTip) {
            showSuccessTip();
        }
        appController.putTempData("sdk_result", "success");
        // payment is read here without the null check that fail makes, so it must be set before
        // success is called.
        if (!TextUtils.isEmpty(payment.getResult_url())) {
            sendResultBroadcast();
        }
    }

    public abstract void showCancelTip();

    public abstract void showFailTip();

    public abstract void showSuccessTip();

    public abstract void startProcess();

    protected void webViewRefresh() {
        sendBroadcast("");
    }
}
