/*
 * Adapts a WebWidgetListener to the WidgetView interface the base web widget calls: initWebView
 * wraps the listener in a ListenerView and hands it to init, and destroyWebView calls release.
 * Each page call then passes one-to-one to the listener, and only onPageFinish changes its
 * argument.
 */
package com.app.widget.webwidgetoriginal;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.app.controller.DataCallback;
import com.app.model.form.WebForm;
import com.app.widget.webwidget.WidgetView;
import com.tencent.smtt.sdk.WebView;

/**
 * The web widget as the older web pages use it: initWebView with a WebWidgetListener, and
 * destroyWebView. Page events reach the listener with the system web view behind the page.
 */
public class WebWidget extends com.app.widget.webwidget.WebWidget {

    public WebWidget(Context context) {
        super(context);
    }

    public WebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initWebView(WebWidgetListener listener, String name, boolean showProgress) {
        // Every ListenerView call goes straight to this listener, so it must not be null.
        init(new ListenerView(listener), name, showProgress);
    }

    public void destroyWebView() {
        // Same as release; pairs with initWebView for callers that use a listener.
        release();
    }

    /**
     * Passes the widget's calls on to the listener.
     */
    private static class ListenerView implements WidgetView {
        private final WebWidgetListener listener;

        ListenerView(WebWidgetListener listener) {
            this.listener = listener;
        }

        @Override
        public WebForm getForm() {
            return listener.getForm();
        }

        @Override
        public void getPicture(DataCallback<String> dataCallback) {
            // The callback is handed on as is, so the listener answers the widget directly.
            listener.getPicture(dataCallback);
        }

        @Override
        public void hideProgress() {
            listener.hideProgress();
        }

        @Override
        public void onFinish() {
            listener.onFinish();
        }

        @Override
        public void onPageFinish(WebView webView) {
            // The inner view from getView is passed on only when it is a platform
            // android.webkit.WebView; any other kind, or a null webView, reaches the listener as
            // null.
            View inner = webView == null ? null : webView.getView();
            listener.onPageFinish(inner instanceof android.webkit.WebView ? (android.webkit.WebView) inner : null);
        }

        @Override
        public void title(String title) {
            listener.title(title);
        }

        @Override
        public void webError() {
            listener.webError();
        }

        @Override
        public boolean onWebViewStatus(int keyCode) {
            // The listener's answer goes back to the widget unchanged.
            return listener.onWebViewStatus(keyCode);
        }

        @Override
        public void webFullScreen() {
            listener.webFullScreen();
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            listener.startActivityForResult(intent, requestCode);
        }

        @Override
        public void showToast(String text) {
            listener.showToast(text);
        }

        @Override
        public void showToast(int resId) {
            listener.showToast(resId);
        }

        @Override
        public void startRequestData() {
            listener.startRequestData();
        }

        @Override
        public void requestDataFinish() {
            listener.requestDataFinish();
        }

        @Override
        public void requestDataFail(String errorString) {
            listener.requestDataFail(errorString);
        }

        @Override
        public void netUnablePrompt() {
            listener.netUnablePrompt();
        }

        @Override
        public void netUnable() {
            listener.netUnable();
        }
    }
}
