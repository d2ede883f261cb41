package com.app.widget.webwidgetoriginal;

import android.content.Intent;
import android.webkit.WebView;

import com.app.controller.DataCallback;
import com.app.model.form.WebForm;

import app.view.BaseView;

/**
 * What an older web page gives the web widget: its form, pictures, and the page events.
 */
public interface WebWidgetListener extends BaseView {

    WebForm getForm();

    void getPicture(DataCallback<String> dataCallback);

    void hideProgress();

    void onFinish();

    /**
     * The page finished loading; webView is the system web view showing it, or null when the page
     * is not shown by one.
     */
    void onPageFinish(WebView webView);

    void title(String title);

    void webError();

    boolean onWebViewStatus(int keyCode);

    void webFullScreen();

    void startActivityForResult(Intent intent, int requestCode);
}
