/*
 * Base for expandable-list screens that mirrors BaseActivity's page handling: portrait
 * orientation, dark status bar icons from Lollipop on, and a progress dialog shown when a data
 * request starts and hidden when it finishes. It logs the device model when content is created.
 */
package com.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import com.app.baseproduct.R;
import com.app.util.Logger;
import com.ixbevan.app.oledu.utils.StatusBarUtil;

import app.view.PageView;

/**
 * expandablelistview基类
 */
public class BaseExpandableListActivity extends SimpleCoreExpandableListActivity implements PageView {
    /**
     * 返回根节点view
     */
    protected ViewGroup getRootView() {
        ViewGroup rootGroup= (ViewGroup) findViewById(android.R.id.content);
        return (ViewGroup) rootGroup.getChildAt(0);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Dark status bar icons are set only on Lollipop and later; earlier versions keep their
        // default icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setDarkIcon(this, true);
        }
        Logger.infoTag("XX", "手机型号:" + Build.MODEL);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // This closes the dialog opened by showProgress(true) in startRequestData.
        hideProgress();
    }

    /**
     * 设置竖屏
     */
    @Override
    protected void setRequestedOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 显示加载对话框，防异常处理
     **/
    public void showProgress() {
        try {
            // Only a NullPointerException is caught here; the log message names BaseActivity as
            // written.
            showStartProcess(true);
        } catch (NullPointerException e) {
            Logger.errorTag("XX", "BaseActivity:showProgress:" + e.toString());
        }
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress(true);
    }

    /**
     * 显示加载动画
     */
    public void showProgress(boolean can) {
        showProcess("", R.layout.process_dialog_ios, can);
    }

}
