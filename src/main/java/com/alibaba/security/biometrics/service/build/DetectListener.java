package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.core.face.config.BiometricsParams;
import com.alibaba.security.biometrics.core.face.config.ParamKeys;
import com.alibaba.security.biometrics.core.liveness.BiometricSdk;

/**
 * Tells the detection's callback about errors, hints, state changes and the final result, on the
 * main thread.
 */
public class DetectListener {

    public final BiometricStateMachine machine;

    public BiometricsParams config;

    public DetectListener(BiometricStateMachine machine) {
        this.machine = machine;
        this.config = machine.config;
    }

    public void setConfig(BiometricsParams config) {
        this.config = config;
    }

    /**
     * A fatal error: the run stops, the callback gets onError, and the machine moves to its error
     * state.
     */
    public void reportError(final int code) {
        BiometricSdk.getInstance().stop();
        if (machine.timeoutTask != null) {
            machine.timeoutTask.stop();
        }
        final Bundle bundle = new Bundle();
        bundle.putInt(ParamKeys.errorCode, code);
        post(new Runnable() {
            @Override
            public void run() {
                DetectCallback callback = callback();
                if (callback != null) {
                    callback.onError(code, bundle);
                }
            }
        });
        machine.sendMessage(MessageCodes.ERROR, code);
    }

    /**
     * A hint about the current frames (for example a frame not good enough); the run goes on.
     */
    public void notifyError(final int code) {
        final Bundle bundle = new Bundle();
        bundle.putInt(ParamKeys.errorCode, code);
        post(new Runnable() {
            @Override
            public void run() {
                DetectCallback callback = callback();
                if (callback != null) {
                    callback.onNotify(code, bundle);
                }
            }
        });
    }

    public void notifyState(final int state, final Bundle bundle) {
        post(new Runnable() {
            @Override
            public void run() {
                DetectCallback callback = callback();
                if (callback != null) {
                    callback.onStateChanged(state, bundle);
                }
            }
        });
    }

    /**
     * The final result, as the state change to FINISH.
     */
    public void reportResult(Bundle bundle) {
        notifyState(FlowStep.FINISH.getCode(), bundle);
    }

    private DetectCallback callback() {
        return machine.getBiometricsContext().getCallback();
    }

    private void post(Runnable runnable) {
        machine.getMainHandler().post(runnable);
    }
}
