package com.alibaba.security.biometrics.service.build;

import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;
import com.alibaba.security.biometrics.core.face.frame.ActionType;

/**
 * 左右摇头动作状态. With stepAdjust it is also the adjusting step: the face has to look straight at
 * the camera, in a good frame, before the first action starts.
 */
public class YawState extends ActionState {

    public YawState(BiometricStateMachine machine) {
        super(machine);
    }

    @Override
    public int getCode() {
        return MessageCodes.YAW;
    }

    /**
     * Left and right need the head turned to that side (positive yaw is left).
     */
    @Override
    public boolean isActionDone(AbstractFrameDetector frame, ActionType action) {
        if (!machine.isYawReady()) {
            return false;
        }
        if (action == ActionType.POS_YAW_LEFT) {
            return frame.getFrame().getYaw() > 0;
        }
        if (action == ActionType.POS_YAW_RIGHT) {
            return frame.getFrame().getYaw() < 0;
        }
        return true;
    }

    @Override
    public boolean isAdjusted(AbstractFrameDetector frame) {
        return Math.abs(frame.getFrame().getYaw()) < detectConfig.yawThreshold && machine.isFrameAccepted(frame);
    }

    @Override
    public String getName() {
        return "YawState";
    }
}
