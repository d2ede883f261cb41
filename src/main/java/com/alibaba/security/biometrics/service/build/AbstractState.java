/*
 * Base for states of the biometric state machine: the constructor copies the machine's context,
 * detect params, frame processor and event reporter into public fields that subclasses read. enter
 * and exit do nothing unless overridden, and dispatch and sendMessage hand work back to the
 * machine.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Message;

import com.alibaba.security.biometrics.core.SdkConfig;
import com.alibaba.security.biometrics.core.face.config.BiometricsParams;

abstract public class AbstractState extends BaseHandler implements MessageCodes {

    public final static String  TAG = "StateMachine";

    public BiometricStateMachine machine;

    public SdkConfig config;

    public BiometricsParams detectConfig;

    public FrameProcessor detector;

    public DetectListener listener;

    public AbstractState(BiometricStateMachine machine) {
        this.machine = machine;
        this.config = machine.getBiometricsContext();
        this.detectConfig = config.getDetectParams();
        this.detector = machine.getFrameProcessor();
        this.listener = machine.getEventReporter();
    }

    @Override
    public void enter() {

    }

    @Override
    public void exit() {

    }

    public final void dispatch(StateEvent event) {
        machine.forwardMessage(event);
    }

    /**
     * A null argument is ignored, so the params taken from the context at construction stay in
     * place.
     */
    public final void setDetectConfig(BiometricsParams config) {
        if (null != config) {
            this.detectConfig = config;
        }
    }

    public final void sendMessage(Message msg) {
        machine.handleMessage(msg);
    }

    abstract public String getName();

}
