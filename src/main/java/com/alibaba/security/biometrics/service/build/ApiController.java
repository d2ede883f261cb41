/*
 * The open-mouth action's state: it answers to the MOUTH message code and leaves the decision
 * about the action to the machine.
 */
package com.alibaba.security.biometrics.service.build;

import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;
import com.alibaba.security.biometrics.core.face.frame.ActionType;

/**
 * 张嘴动作状态 (the mouth action's state)
 */
public class ApiController extends ActionState {

    public ApiController(BiometricStateMachine machine) {
        super(machine);
    }

    @Override
    public int getCode() {
        return MessageCodes.MOUTH;
    }

    @Override
    public boolean isActionDone(AbstractFrameDetector frame, ActionType action) {
        // The frame and requested action are not read; readiness comes only from the machine's own
        // check.
        return machine.isMouthReady();
    }

    @Override
    public String getName() {
        return "MouthState";
    }
}
