// Stand-in for the old WeChat SDK package (com.tencent.mm.sdk), which is not served; payment answers unpaid; see stubs/README.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Makes the WeChat API object. WeChat is not on this machine: sign-in and share requests are
 * refused (sendReq answers false). A complete payment request is answered, through the handler
 * last given to handleIntent, as not paid (ERR_COMM) unless a test has called
 * answerPaymentsAsPaidForTest(true).
 */
public final class WXAPIFactory {
    private static volatile boolean paidForTest;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(appId);
    }

    /** For tests only: make later payment requests come back paid (true) or unpaid (false). */
    public static void answerPaymentsAsPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    private static final class Api implements IWXAPI {
        private final Handler main = new Handler(Looper.getMainLooper());
        private String appId;
        private IWXAPIEventHandler handler;

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || appId.length() == 0) {
                return false;
            }
            this.appId = appId;
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            this.handler = handler;
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq) || !req.checkArgs() || appId == null) {
                return false;
            }
            final PayResp resp = new PayResp();
            resp.prepayId = ((PayReq) req).prepayId;
            resp.transaction = req.transaction;
            resp.errCode = paidForTest ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
            resp.errStr = paidForTest ? null : "not paid";
            final IWXAPIEventHandler target = handler;
            if (target != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onResp(resp);
                    }
                });
            }
            return true;
        }
    }
}
