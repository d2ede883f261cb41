package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.security.biometrics.core.data.record.SessionInfo;
import com.alibaba.security.biometrics.core.face.config.ParamKeys;
import com.alibaba.security.biometrics.core.liveness.BiometricSdk;

/**
 * The last state of a run. Entering it stops the frames. An ERROR carrying a code was already
 * reported (DetectListener.reportError) and is only recorded; an ERROR without one ends a
 * face-only run with its face result; REFLECT_DONE ends a run whose actions (and reflect stage)
 * are through. The result goes to the callback once. Every message is consumed here.
 */
public class ErrorState extends AbstractState {

    public boolean finished;

    public ErrorState(BiometricStateMachine machine) {
        super(machine);
    }

    @Override
    public void onEnter() {
        finished = false;
        machine.setFlowCode(MessageCodes.NONE);
        BiometricSdk.getInstance().setStep(FlowStep.FINISH);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MessageCodes.ERROR:
                if (msg.obj instanceof Integer) {
                    errorRecorder.setErrorCode((Integer) msg.obj);
                    finished = true;
                } else {
                    SessionInfo session = BiometricSdk.getInstance().getSession();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(ParamKeys.resultKey, session != null && session.getFaceResult() != null
                            && session.getFaceResult().isSuccess());
                    finish(bundle);
                }
                break;
            case MessageCodes.REFLECT_DONE:
                Bundle bundle = new Bundle();
                bundle.putBoolean(ParamKeys.resultKey, true);
                bundle.putInt("reflectResult", BiometricSdk.getInstance().getReflectInfo().getResultCode());
                finish(bundle);
                break;
            default:
                break;
        }
        return true;
    }

    private void finish(Bundle bundle) {
        if (finished) {
            return;
        }
        finished = true;
        BiometricSdk.getInstance().stop();
        if (machine.timeoutTask != null) {
            machine.timeoutTask.stop();
        }
        listener.reportResult(bundle);
    }

    @Override
    public String getName() {
        return "ErrorState";
    }
}
