package com.alibaba.security.biometrics.service.build;

import android.os.Message;

import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;
import com.alibaba.security.biometrics.core.face.frame.ActionType;
import com.alibaba.security.biometrics.core.liveness.BiometricSdk;

/**
 * A state that checks one kind of action (its message code) on the frames sent under that code.
 * When the current action belongs to another state, this state is only a step on the way: once
 * the face is set right it passes the flow on. When its action is done it moves to the next action,
 * and after the last one to the reflect stage (reflectEnable) or straight to the end.
 */
public abstract class ActionState extends AbstractState {

    public ActionType action = ActionType.AIMLESS;

    public long startTime;

    public ActionState(BiometricStateMachine machine) {
        super(machine);
    }

    /**
     * The message code of the actions this state checks.
     */
    public abstract int getCode();

    public abstract boolean isActionDone(AbstractFrameDetector frame, ActionType action);

    /**
     * Whether the face is set right to go on to another state's action.
     */
    public boolean isAdjusted(AbstractFrameDetector frame) {
        return true;
    }

    @Override
    public void onEnter() {
        BiometricSdk.getInstance().setStep(FlowStep.ACTION_BEGIN);
        action = BiometricSdk.getInstance().getCurrentAction();
        startTime = System.currentTimeMillis();
        if (action.getMessageCode() == getCode()) {
            // The silent form of an action is checked without showing its hint.
            machine.dispatchAction(action, !action.isStill(), true);
        }
        machine.setFlowCode(getCode());
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != getCode()) {
            return false;
        }
        if (!(msg.obj instanceof AbstractFrameDetector)) {
            return true;
        }
        AbstractFrameDetector frame = (AbstractFrameDetector) msg.obj;
        if (frame.getFaceCount() <= 0) {
            return true;
        }
        if (action.getMessageCode() != getCode()) {
            if (isAdjusted(frame)) {
                moveTo(action);
            }
            return true;
        }
        if (isActionDone(frame, action)) {
            BiometricSdk.getInstance().setStep(FlowStep.ACTION_END);
            moveTo(BiometricSdk.getInstance().nextAction());
        }
        return true;
    }

    /**
     * Sends the flow on to the state of the given action, or past the actions when there is none.
     */
    public void moveTo(ActionType next) {
        machine.setFlowCode(MessageCodes.NONE);
        if (next == ActionType.DONE || next == ActionType.AIMLESS) {
            if (detectConfig.reflectEnable) {
                machine.setFlowCode(MessageCodes.STILL);
                machine.sendMessageCode(MessageCodes.STILL);
            } else {
                machine.sendMessageCode(MessageCodes.REFLECT_DONE);
            }
        } else if (next.getMessageCode() == getCode()) {
            // The next action is checked here too: start over on it.
            onEnter();
        } else {
            machine.sendMessageCode(next.getMessageCode());
        }
    }
}
