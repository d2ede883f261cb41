/*
 * Pass-or-fail environment check; getStatus supplies the code reported on failure.
 */
package com.alibaba.security.biometrics.build;

public interface EnvironmentChecker {

    boolean check(boolean supportX86);

    int getStatus();
}
