/*
 * The blink action's state: it answers to the BLINK message code and leaves the decision about the
 * action to the machine.
 */
package com.alibaba.security.biometrics.service.build;

import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;
import com.alibaba.security.biometrics.core.face.frame.ActionType;

/**
 * 眨眼动作状态
 */
public class BlinkState extends ActionState {

    public BlinkState(BiometricStateMachine machine) {
        super(machine);
    }

    @Override
    public int getCode() {
        return MessageCodes.BLINK;
    }

    @Override
    public boolean isActionDone(AbstractFrameDetector frame, ActionType action) {
        // Neither the frame nor the requested action is read; the machine's blink check decides.
        return machine.isBlinkReady();
    }

    @Override
    public String getName() {
        return "BlinkState";
    }
}
