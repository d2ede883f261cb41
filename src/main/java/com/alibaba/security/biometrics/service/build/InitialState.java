/*
 * Acts as the first state of the biometric state machine: on entry it sets the SDK step to INIT
 * and calls ALBiometricsJni.bh, then routes message codes to the state that handles each one.
 * Action and finish codes are passed on through sendMessage before dispatch moves to the matching
 * state. ADJUST picks the yaw or blink path from the current config, and UPDATE_CONFIG replaces
 * the config in place. Known codes return true and any other code returns false.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Message;

import com.alibaba.security.biometrics.core.liveness.BiometricSdk;
import com.alibaba.security.biometrics.core.face.config.BiometricsParams;
import com.alibaba.security.biometrics.jni.ALBiometricsJni;

/**
 * 人脸识别初始状态
 */
public class InitialState extends AbstractState {

    public InitialState(BiometricStateMachine machine) {
        super(machine);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MessageCodes.START:
                // 开始
                return true;
            case MessageCodes.ADJUST:
                // With stepAdjust on, only a YAW code is sent; otherwise BLINK is dispatched with
                // the SDK's flow data as its object.
                if (detectConfig.stepAdjust) {
                    machine.sendMessageCode(MessageCodes.YAW);
                } else {
                    machine.dispatchObject(MessageCodes.BLINK,
                            BiometricSdk.getInstance().getFlowData());
                }
                return true;
            case MessageCodes.YAW:
                // 摇头
                sendMessage(message);
                dispatch(machine.getYawState());
                return true;
            case MessageCodes.PITCH:
                // 抬头
                sendMessage(message);
                dispatch(machine.getPitchState());
                return true;
            case MessageCodes.BLINK:
                // 眨眼
                sendMessage(message);
                dispatch(machine.getBlinkState());
                return true;
            case MessageCodes.MOUTH:
                sendMessage(message);
                dispatch(machine.getMouthState());
                return true;
            case MessageCodes.STILL:
                sendMessage(message);
                dispatch(machine.getStillState());
                return true;
            case MessageCodes.FINISH:
                // 完成
                sendMessage(message);
                dispatch(machine.getFinishState());
                return true;
            case MessageCodes.MULTI_FACE:
                sendMessage(message);
                dispatch(machine.getMultiFaceState());
                return true;
            // FAILED shares the value 100 with ERROR, so it lands here too; REFLECT_DONE also
            // leads to the error state.
            case MessageCodes.ERROR:
            case MessageCodes.REFLECT_DONE:
                sendMessage(message);
                dispatch(machine.getErrorState());
                return true;
            // Unlike ERROR, this code moves to the error state without passing the message on.
            case MessageCodes.ERROR_LIMIT:
                dispatch(machine.getErrorState());
                return true;
            case MessageCodes.UPDATE_CONFIG:
                // A null object keeps the current config; any other object must be a
                // BiometricsParams, or the cast throws ClassCastException.
                if (null != message.obj) {
                    setDetectConfig((BiometricsParams) message.obj);
                }
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public String getName() {
        return "InitialState";
    }


    @Override
    public void onEnter() {
        BiometricSdk.getInstance().setStep(FlowStep.INIT);
        ALBiometricsJni.bh(9, "");
    }
}
