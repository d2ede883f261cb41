/*
 * Fallback state whose handleMessage returns true for every message without acting on it.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Message;

public class DefaultState extends AbstractState {

    public DefaultState(BiometricStateMachine machine) {
        super(machine);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

    @Override
    public String getName() {
        return "DefaultState";
    }
}
