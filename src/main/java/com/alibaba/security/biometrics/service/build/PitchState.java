/*
 * The nod action's state: it answers to the PITCH code and compares the frame's pitch with the
 * configured threshold, by direction when the action names one.
 */
package com.alibaba.security.biometrics.service.build;

import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;
import com.alibaba.security.biometrics.core.face.frame.ActionType;

/**
 * 点头动作状态: the head is raised or lowered past pitchThreshold (positive pitch is up).
 */
public class PitchState extends ActionState {

    public PitchState(BiometricStateMachine machine) {
        super(machine);
    }

    @Override
    public int getCode() {
        return MessageCodes.PITCH;
    }

    @Override
    public boolean isActionDone(AbstractFrameDetector frame, ActionType action) {
        // The frame must carry detect info; it is read without a check.
        float pitch = frame.getFrame().getPitch();
        float threshold = detectConfig.pitchThreshold;
        if (action == ActionType.POS_PITCH_UP) {
            return pitch >= threshold;
        }
        if (action == ActionType.POS_PITCH_DOWN) {
            return pitch <= -threshold;
        }
        // Example with threshold 15 and pitch -20: POS_PITCH_UP fails, POS_PITCH_DOWN passes since
        // -20 ≤ -15, and any other action passes because |-20| ≥ 15.
        return Math.abs(pitch) >= threshold;
    }

    @Override
    public String getName() {
        return "PitchState";
    }
}
