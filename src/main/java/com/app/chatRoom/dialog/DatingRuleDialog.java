/*
 * Centred dialog that loads the dating rules page into a WebView. onStart sizes the window to two
 * thirds of the screen width and half its height. initViews configures the WebView and builds the
 * page URL, adding the app's common query fields only when the URL points at the current server.
 */
package com.app.chatRoom.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.app.chatroomwidget.R;
import com.app.dialog.BaseWindowDialogFragment;
import com.app.model.RuntimeData;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 约会交友规则
 */
public class DatingRuleDialog extends BaseWindowDialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // For example, a 1080 by 2400 px screen gives a 720 by 1200 px window.
        window.setLayout(screenWidth*2/3, screenHeight/2);
        setCenterStyle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_dating_rule;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        WebView webview = (WebView) findViewById(R.id.webview);

        // Colour value zero is fully transparent, so the dialog background shows through the page.
        webview.setBackgroundColor(0); // 设置背景色
        WebSettings mWebSettings = webview.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebSettings.setAppCachePath(RuntimeData.getInstance().getContext().getCacheDir()
                .getAbsolutePath());
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        String url = RuntimeData.getInstance().getURL("m/room_blind_dates/rule");
        // Common fields are added only to URLs on the current server. The separator is & when a
        // query already exists and ? otherwise, so a URL ending in /rule gets ? followed by the
        // fields.
        if (url.indexOf(RuntimeData.getInstance().getCurrentServerUrl()) > -1) {
            if (url.contains("?")) {
                url = url + "&" + RuntimeData.getInstance().getCommonFieldString();
            } else {
                url = url + "?" + RuntimeData.getInstance().getCommonFieldString();
            }
        }
        webview.loadUrl(url);
    }

}
