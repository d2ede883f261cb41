/*
 * Runs a WeChat payment on top of PayManager's shared state and result hooks. pay() fetches signed
 * payment parameters from the server URL in the PayForm, while payWithPayments() takes parameters
 * that were already fetched. Both copy them into a PayReq, register the app id with a fresh IWXAPI
 * and send the request, which opens WeChat. WeChat's answer returns through WXPayEntryActivity,
 * which calls onResp on this same singleton, so the inherited payForm, payment and currentActivity
 * fields set when the payment started are still in place for the result.
 */
package com.app.wxpay;

import com.app.controller.ControllerFacade;
import android.app.Activity;
import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.controller.DataCallback;
import com.app.model.PayManager;
import com.app.model.RuntimeData;
import com.app.model.form.PayForm;
import com.app.model.protocol.PaymentsP;
import com.app.util.Logger;
import com.example.wxpay.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WXPayManager extends PayManager implements IWXAPIEventHandler {

    /**
     * A single shared instance, created on the first getInstance call. The entry activity reports
     * results through getInstance, so it must reach this same object.
     */
    private static WXPayManager instance;
    /**
     * 微信应用接口
     */
    private IWXAPI api = null;


    private WXPayManager() {

    }

    public static WXPayManager getInstance() {
        if (instance == null) {
            instance = new WXPayManager();
        }
        return instance;
    }

    /**
     * Builds a new IWXAPI on each call and registers appId with it. It then lets the API parse the
     * activity's current intent, with this manager as the handler.
     */
    public void initWxApi(Activity activity, String appId) {

        api = WXAPIFactory.createWXAPI(activity, null);

        api.registerApp(appId);
        api.handleIntent(activity.getIntent(), this);
        // announce wxpay to the sdk list when WeChat is installed and new enough
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 0x22000001) {
            // The list is searched with commas around both sides so that only a whole entry
            // matches. For example, with sdks "alipay,wxpaylite", ",alipay,wxpaylite," holds no
            // ",wxpay,", so the list becomes "alipay,wxpaylite,wxpay". An empty list becomes just
            // "wxpay".
            if (TextUtils.isEmpty(appController.getAppConfig().sdks)) {
                appController.getAppConfig().sdks = "wxpay";
            } else if (("," + appController.getAppConfig().sdks + ",").indexOf(",wxpay,") == -1) {
                appController.getAppConfig().sdks += ",wxpay";
            }
        }
    }


    /**
     * Always returns true, because the real outcome arrives later through success, cancel or fail.
     * A null paymentsP calls fail at once with the tip enabled. When isErrorNone is false, no
     * request is sent.
     */
    public boolean payWithPayments(PaymentsP paymentsP) {
        currentActivity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
        this.payment = paymentsP;
        if (payment == null) {
            if (payForm != null) {
                payForm.showTip = true;
            }
            fail();
        } else {
            if (payment.isErrorNone()) {
                PayReq req = new PayReq();
                req.appId = payment.getAppid();
                req.nonceStr = payment.getNoncestr();
                req.packageValue = payment.getPackage_value();
                req.sign = payment.getSign();
                req.partnerId = payment.getPartnerid();
                req.prepayId = payment.getPrepayid();
                req.timeStamp = payment.getTimestamp();
                initWxApi(currentActivity, payment.getAppid());
                // checkArgs validates the filled fields and sendReq reports whether the request
                // was handed to WeChat. Both results are only logged, and the flow waits for
                // onResp either way.
                boolean isArgs = req.checkArgs();
                boolean b = api.sendReq(req);
                Logger.infoTag("ansen", "微信支付:" + payment.toString());
                Logger.infoTag("ansen", "发起微信支付:" + b + " isArgs:" + isArgs);
                // The request's app id is kept under "wxpay_appid" so that WXPayEntryActivity can
                // build its own IWXAPI with it when WeChat returns.
                appController.putTempData("wxpay_appid", req.appId);
                MobclickAgent.onEvent(currentActivity, "wx_02");
                if(b){
                	Logger.errorTag("mx", "send");
                }
            }
        }
        return true;
    }
    
    /**
     * Sends a payment for a caller-supplied activity and already fetched parameters. It does not
     * set the manager's payment or currentActivity fields and does not store "wxpay_appid".
     */
    public void payFromActivity(Activity activity, PaymentsP paymentsP){
    	PayReq req = new PayReq();
        req.appId = paymentsP.getAppid();
        req.nonceStr = paymentsP.getNoncestr();
        req.packageValue = paymentsP.getPackage_value();
        req.sign = paymentsP.getSign();
        req.partnerId = paymentsP.getPartnerid();
        req.prepayId = paymentsP.getPrepayid();
        req.timeStamp = paymentsP.getTimestamp();
        initWxApi(activity, paymentsP.getAppid());
        req.checkArgs();
        api.sendReq(req);
		MobclickAgent.onEvent(activity, "wx_02");
        
        
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
    	Logger.errorTag("wxpay", "onResp");
        // The progress display is stopped first, so it closes whatever the outcome.
        stopProcess();
        // Only a pay-type response with ERR_OK counts as success. User cancel maps to cancel, and
        // every other code or response type fails.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                success();
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                cancel();
            } else {
                fail();
            }
        } else {
            fail();
        }
    }


    @Override
    public boolean pay(PayForm payForm) {
        // super.pay runs before the fetch. The callback below later uses the inherited payForm and
        // currentActivity fields, which this method does not set itself.
        super.pay(payForm);
        // The server request completes through a callback, so this method returns true before any
        // payment is sent. Unlike payWithPayments, a response whose isErrorNone is false calls
        // fail here.
        ControllerFacade.getFansController().getPayments(payForm.url, new DataCallback<PaymentsP>() {
            @Override
            public void dataCallback(PaymentsP paymentsP) {
                payment = paymentsP;
                if (payment == null) {
                    WXPayManager.this.payForm.showTip = true;
                    fail();
                } else {
                    if (payment.isErrorNone()) {
                        PayReq req = new PayReq();
                        req.appId = payment.getAppid();
                        req.nonceStr = payment.getNoncestr();
                        req.packageValue = payment.getPackage_value();
                        req.sign = payment.getSign();
                        req.partnerId = payment.getPartnerid();
                        req.prepayId = payment.getPrepayid();
                        req.timeStamp = payment.getTimestamp();
                        initWxApi(currentActivity, payment.getAppid());
                        boolean isArgs = req.checkArgs();
                        boolean b = api.sendReq(req);
                        Logger.infoTag("ansen", "微信支付:" + paymentsP.toString());
                        Logger.infoTag("ansen", "发起微信支付:" + b + " isArgs:" + isArgs);
                        appController.putTempData("wxpay_appid", req.appId);
                        MobclickAgent.onEvent(currentActivity, "wx_02");
                        if(b){
                            Logger.errorTag("mx", "send");
                        }
                    } else {
                        fail();
                    }
                }
            }
        });
        return true;
    }

    /**
     * These hooks give PayManager's shared tip and progress flow WeChat-specific string resources.
     */
    @Override
    public void showSuccessTip() {
        showToast(R.string.wxpay_success);
    }

    @Override
    public void showFailTip() {
        showToast(R.string.wxpay_fail);
    }

    @Override
    public void showCancelTip() {
        showToast(R.string.wxpay_cancel);
    }

    @Override
    public void startProcess() {
        startProcess(R.string.wxpay_process);
    }

}
