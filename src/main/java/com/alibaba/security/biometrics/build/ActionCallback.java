/*
 * Declares one callback, onAction, taking no arguments and returning nothing.
 */
package com.alibaba.security.biometrics.build;

public interface ActionCallback {

    void onAction();
}
