/*
 * Contract for components of the detection page. initialize hands over the activity, parameters,
 * state listener and callback, and the other methods receive destroy, resume, key-press and event
 * notifications. Every method except onEvent returns a boolean; EnvironmentComponent, for one,
 * returns true from onResume after reporting an error.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.view.KeyEvent;

import com.alibaba.security.biometrics.BiometricsCallback;
import com.alibaba.security.biometrics.core.face.config.BiometricsParams;
import com.alibaba.security.biometrics.event.data.BiometricsEvent;
import com.alibaba.security.biometrics.listener.StateListener;

/**
 * 页面组件，处理页面生命周期回调等
 */
public interface PageComponent {

    /**
     * 初始化检测组件
     *
     * @param activity  检测页面
     * @param config    检测配置信息
     * @param guardian  状态通知者
     * @param callback  详细状态通知者
     */
    boolean initialize(Activity activity, BiometricsParams config, StateListener guardian,
                       BiometricsCallback callback);

    /**
     * 销毁回调函数
     */
    boolean onDestroy();

    /**
     * 按键回调
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * 恢复回调函数
     */
    boolean onResume();

    /**
     * 事件通知
     */
    void onEvent(BiometricsEvent event);

    boolean isBlocking();
}
