package com.alibaba.security.biometrics.core;

import android.content.Context;

import com.alibaba.security.biometrics.core.face.config.BiometricsParams;
import com.alibaba.security.biometrics.service.build.DetectCallback;

/**
 * What one detection runs with: the application context, the parameters and the callback that
 * receives the events.
 */
public class SdkConfig {

    public Context appContext;

    public BiometricsParams params;

    public DetectCallback callback;

    public SdkConfig(Context context, BiometricsParams params, DetectCallback callback) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.params = params;
        this.callback = callback;
    }

    public Context getAppContext() {
        return appContext;
    }

    public BiometricsParams getBiometricsParams() {
        return params;
    }

    /**
     * The parameters the detection states read; the same object as getBiometricsParams().
     */
    public BiometricsParams getDetectParams() {
        return params;
    }

    public DetectCallback getCallback() {
        return callback;
    }

    /**
     * Drops the callback, so no event reaches it after the detection is released.
     */
    public void release() {
        callback = null;
    }
}
