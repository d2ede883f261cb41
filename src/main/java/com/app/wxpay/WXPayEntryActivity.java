/*
 * Receives the intent WeChat sends back after a payment, lets the IWXAPI parse it, and passes the
 * resulting request or response to the WXPayManager singleton, which turns it into success, cancel
 * or failure. The app id comes from the "wxpay_appid" temp value that WXPayManager stores when it
 * sends a payment.
 */
package com.app.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.controller.BaseController;
import com.example.wxpay.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "WXPayEntryActivity";
	
    private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
    	api = WXAPIFactory.createWXAPI(this, (String)BaseController.getAppController().getTempData("wxpay_appid", true));
        
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the activity is reused, the new result intent is stored and parsed too. onResp then
		// closes the screen once the result has been handed on.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		WXPayManager.getInstance().onReq(req);
	}

	@Override
	public void onResp(BaseResp resp) {
		WXPayManager.getInstance().onResp(resp);
		finish();
	}
}
