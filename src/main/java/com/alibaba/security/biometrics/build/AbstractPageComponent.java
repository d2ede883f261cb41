/*
 * Base page component that keeps the activity and parameters handed to initialize and gives each
 * shown hook a fixed default: false from initialize, onDestroy, onResume and isBlocking, true from
 * onKeyDown, and nothing from onEvent. Subclasses override only the hooks they need. A subclass
 * that overrides initialize must set config and activity itself, as EnvironmentComponent does.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.view.KeyEvent;

import com.alibaba.security.biometrics.BiometricsCallback;
import com.alibaba.security.biometrics.core.face.config.BiometricsParams;
import com.alibaba.security.biometrics.event.data.BiometricsEvent;
import com.alibaba.security.biometrics.listener.StateListener;

/**
 * 处理SDK通用功能抽象类，如：页面生命周期监听等
 */
public abstract class AbstractPageComponent implements PageComponent {

    public static final String TAG = "AlBiometricsPageComponent";

    public BiometricsParams config;
    public Activity activity;

    @Override
    public boolean initialize(Activity activity, BiometricsParams config, StateListener listener,
                               BiometricsCallback callback) {
        this.config = config;
        this.activity = activity;
        return false;
    }

    @Override
    public boolean onDestroy() {
        return false;
    }

    @Override
    public boolean onResume() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onEvent(BiometricsEvent event) {}

    @Override
    public boolean isBlocking() {
        return false;
    }
}
