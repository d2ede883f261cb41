/*
 * Callbacks the web widget uses to get its form and a picked picture and to report title, finish,
 * error, full-screen and status events.
 */
package com.app.widget.webwidget;

import android.content.Intent;

import com.app.controller.DataCallback;
import com.app.model.form.WebForm;
import com.tencent.smtt.sdk.WebView;

import app.view.BaseView;

public interface WidgetView  extends BaseView {

    /** 获取页面表单 **/
    WebForm getForm();

    /** 获取图片 **/
    void getPicture(DataCallback<String> dataCallback);

    /** 隐藏进度条 **/
    void hideProgress();

    /** 结束 **/
    void onFinish();

    /** 页面加载完成 **/
    void onPageFinish(WebView webView);

    /** 标题 **/
    void title(String title);

    void webError();

    /**
     * Receives back-key codes, 1 for empty history or 2 after back handling; its result becomes
     * onKeyDown's.
     */
    boolean onWebViewStatus(int keyCode);

    void webFullScreen();

    void startActivityForResult(Intent intent, int requestCode);
}
