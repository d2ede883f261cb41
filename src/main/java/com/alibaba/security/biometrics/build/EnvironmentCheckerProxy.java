/*
 * Forwards both check and getStatus to an EnvironmentCheckerImpl built in the constructor from the
 * given Context, so callers depend only on the EnvironmentChecker interface.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;

/**
 * 代理检测器，委托给实际的检测器
 */
public class EnvironmentCheckerProxy implements EnvironmentChecker {

    public EnvironmentChecker checker;

    public EnvironmentCheckerProxy(Context context) {
        checker = new EnvironmentCheckerImpl(context);
    }

    @Override
    public boolean check(boolean supportX86) {
        return checker.check(supportX86);
    }

    @Override
    public int getStatus() {
        return checker.getStatus();
    }
}
