/*
 * Starts the reflect check: onEnter resets the counter and detect state and records the start
 * time, and each STILL message carrying a frame detector is judged by the time since then. With no
 * face the check ends after 3 seconds. With a face, a bad frame in the first 2 seconds reports an
 * error; otherwise the check ends once motion quality drops below 20 in an allowed state, or after
 * 1.2 seconds. Ending dispatches FINISH with the detector for the end state.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.security.biometrics.core.liveness.BiometricSdk;
import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;
import com.alibaba.security.biometrics.core.face.frame.ActionType;
import com.alibaba.security.biometrics.jni.ALBiometricsJni;

/**
 * 反光截屏检测开始
 */
public class ReflectDetectBeginState extends AbstractState {

    public ReflectDetectBeginState(BiometricStateMachine machine) {
        super(machine);
    }

    public int reflectCount = 0;

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MessageCodes.STILL:
                if (null != message.obj) {
                    handleDetectFrame((AbstractFrameDetector) message.obj);
                }
                return true;
            default:
                break;
        }

        return false;
    }


    @Override
    public String getName() {
        return "ReflectDetectBeginState";
    }

    @Override
    public void onEnter() {
        reflectCount = 0;
        BiometricSdk.getInstance().setStep(FlowStep.REFLECT_BEGIN);
        // The start time must be set here before any frame arrives, since every elapsed-time check
        // in handleDetectFrame subtracts it.
        BiometricSdk.getInstance().setStartTime(System.currentTimeMillis());
        BiometricSdk.getInstance().resetDetectState();
    }

    /**
     * 处理检测结果
     *
     * @param detector 检测帧
     */
    private void handleDetectFrame(final AbstractFrameDetector detector) {
        // Runs before the null check, so it is called even for a null detector or frame.
        ALBiometricsJni.bh(16, "");
        if (detector == null || detector.getFrame() == null) {
            return;
        }

        long currentTime = System.currentTimeMillis() - BiometricSdk.getInstance().getStartTime();

        // 人脸数量
        int faceNum = detector.getFaceCount();

        // The no-face branch returns before clearTimer, so the timer is not cleared while no face
        // is seen.
        if (faceNum <= 0) {

            // 3 秒没有检测到人脸
            if (currentTime >= 3000) {
                finishReflect(1, detector);
            }
            return;
        }

        DetectInfo detectInfo = detector.getFrame();
        float score = detector.getFrame().getMotionQuality();

        BiometricSdk.getInstance().clearTimer();


        BiometricSdk.getInstance().setScore(score);

        boolean isExceptCode = machine.isStateAllowed(detector.getFrame());
        boolean isFrameGood = machine.isFrameAccepted(detector);

        // For example, a bad frame at 800 ms notifies 1008, but a bad frame at 2500 ms falls to
        // the else branch and, being past 1200 ms, finishes; a good frame at 800 ms with motion
        // quality 15 finishes only if the state is allowed and dispatch is running.
        if (!isFrameGood && currentTime <= 2000) {
            listener.notifyError(1008);
        } else {

            if ((detectInfo.getMotionQuality() < 20 && isExceptCode && machine.isDispatchRunning())
                    || currentTime >= 1200) {
                finishReflect(1, detector);
            }
        }
    }

    /**
     * 结束动作检测
     *
     * @param resultCode 结果码
     */
    private void finishReflect(int resultCode, final AbstractFrameDetector detector) {

        // Every call here passes resultCode 1; FINISH carries the detector so the end state can
        // read its frame.
        machine.dispatchAction(ActionType.AIMLESS, false, false);
        errorRecorder.setErrorCode(resultCode);

        ReportHelper.getInstance().report("10039", new Bundle());

        machine.setFlowCode(MessageCodes.FINISH);
        machine.dispatchObject(MessageCodes.FINISH, detector);
    }

}
