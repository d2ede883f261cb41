/*
 * Page component that checks the device on each resume and reports any failure through the
 * registered ResultComponent. initialize must run first, because it creates the checker and stores
 * config, and onResume reads both.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.BiometricsCallback;
import com.alibaba.security.biometrics.core.face.config.BiometricsParams;
import com.alibaba.security.biometrics.listener.StateListener;
import common.lib.base.util.device.CpuUtils;

/**
 * 检查运行环境组件
 */
@ComponentPriority(priority = 8)
public class EnvironmentComponent extends AbstractPageComponent {

    public EnvironmentChecker checker;

    @Override
    public boolean initialize(Activity activity, BiometricsParams config, StateListener listener,
                               BiometricsCallback callback) {
        this.config = config;
        this.activity = activity;
        checker = new EnvironmentCheckerProxy(activity.getApplicationContext());
        return false;
    }

    @Override
    public boolean onResume() {
        // NEON support is tested before the checker runs. Without it, the fixed code -10100 is
        // reported and true is returned, the same result as a failed check.
        if (!CpuUtils.isNeonSupported()) {
            ComponentRegistry.get(ResultComponent.class).onError(-10100, "EnvironmentComponent ERROR_DEVICE_NOT_SUPPORT_NEON");
            return true;
        }
        final boolean supportX86 = config.supportX86;
        if (!checker.check(supportX86)) {
            int status = checker.getStatus();
            ComponentRegistry.get(ResultComponent.class).onError(status, "EnvironmentComponent");
            return true;
        }
        return false;
    }
}
