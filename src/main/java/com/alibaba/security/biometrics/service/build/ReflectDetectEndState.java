/*
 * Ends the reflect check: on FINISH it copies the frame's step, score, best and eye results and
 * frame count, plus rotation angle, illuminance and dispatch progress, into the SDK's reflect
 * info. Step 0 counts as a normal end. Any other step raises the fail count, picks a result code
 * from illuminance, earlier failures or missing eye results, then sends REFLECT_DONE, or, when
 * mode 0 has no tries left, notifies an error. The frame's results are then reported in a bundle.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.security.biometrics.core.liveness.BiometricSdk;
import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;
import com.alibaba.security.biometrics.jni.ALBiometricsJni;

public class ReflectDetectEndState extends AbstractState {

    public String reportTag;

    public ReflectDetectEndState(BiometricStateMachine machine) {
        super(machine);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MessageCodes.FINISH:
                // message.obj must be a non-null detector with a frame, since handleReflectEnd
                // calls getFrame on it without a check.
                handleReflectEnd((AbstractFrameDetector) message.obj);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 反光检测结束
     */
    private void handleReflectEnd(AbstractFrameDetector detector) {

        ALBiometricsJni.bh(17, "");

        DetectInfo frame = detector.getFrame();

        // A failed step with fewer than 5 frames returns before anything is recorded or reported
        // (step 2 with 3 frames, for example); step 0 always continues.
        if (frame.getStep() != 0 && frame.getFrameCount() < 5) {
            return;
        }

        int mode = detectConfig.reflectMode;

        BiometricSdk.getInstance().getReflectInfo().setStep(frame.getStep());
        BiometricSdk.getInstance().getReflectInfo().setScore(frame.getScore());
        BiometricSdk.getInstance().getReflectInfo().setBestResult(frame.getBestResult());

        BiometricSdk.getInstance().getReflectInfo().setLeftEyeResult(frame.getLeftEyeResult());
        BiometricSdk.getInstance().getReflectInfo().setRightEyeResult(frame.getRightEyeResult());

        BiometricSdk.getInstance().getReflectInfo().setFrameCount(frame.getFrameCount());
        BiometricSdk.getInstance().getReflectInfo().setRotationAngle(detector.getRotationAngle());
        BiometricSdk.getInstance().getReflectInfo().setIlluminance(machine.getFrameProcessor().getIlluminance());
        // The fail count is reset to the dispatch progress on every pass, so the increment below
        // adds one to that value, not to a count kept across calls.
        BiometricSdk.getInstance().getReflectInfo().setFailCount(machine.getDispatchProgress());
        if (frame.getStep() == 0) {
            // 正常结束
            machine.setFlowStep(0);
            machine.sendMessageCode(MessageCodes.REFLECT_DONE);
        } else {
            BiometricSdk.getInstance().getReflectInfo().setFailCount(BiometricSdk.getInstance().getReflectInfo().getFailCount() + 1);
            // 需要时重来或抛出
            machine.setFlowStep(BiometricSdk.getInstance().getReflectInfo().getFailCount());

            // Only the first matching cause sets a result code: with threshold 1000 and
            // illuminance 1500 the code is 400 whatever the fail count; a threshold of 0 or an
            // illuminance of 0 skips this test, and if no cause matches, no code is set here.
            if ((detectConfig.reflectILThreshold > 0 && machine.getFrameProcessor().getIlluminance() > 0) &&
                    machine.getFrameProcessor().getIlluminance() > detectConfig.reflectILThreshold) {
                // 1. 光线太强
                BiometricSdk.getInstance().getReflectInfo().setResultCode(400);
            } else if (detectConfig.reflectPrevFailThreshold > 0 &&
                    BiometricSdk.getInstance().getReflectInfo().getFailCount() > detectConfig.reflectPrevFailThreshold) {
                // 2. 前面检测失败太多次
                BiometricSdk.getInstance().getReflectInfo().setResultCode(401);
                // For example, dispatch progress 2 gives a fail count of 3; with
                // reflectPrevFailThreshold 2 the code is 401, and the flow step just set to 3 goes
                // back to 0.
                machine.setFlowStep(0);
            } else if ((frame.getEyeResult() == -1)
                    || (BiometricSdk.getInstance().getReflectInfo().getLeftEyeResult() == -1 && BiometricSdk.getInstance().getReflectInfo().getRightEyeResult() == -1)) {
                // 3. 没有眨眼结果
                BiometricSdk.getInstance().getReflectInfo().setResultCode(402);
            }

            // Mode 0 sends REFLECT_DONE only while the reflect info has remaining tries, and
            // otherwise notifies -10211; other modes always send it.
            if (mode == 0) {
                int remain = BiometricSdk.getInstance().getReflectInfo().getRemainCount();
                if (remain > 0) {
                    machine.sendMessageCode(MessageCodes.REFLECT_DONE);
                } else {
                    listener.notifyError(-10211);
                }
            } else {
                machine.sendMessageCode(MessageCodes.REFLECT_DONE);
            }
        }


        // The report is built for both normal and failed ends, after REFLECT_DONE or the error
        // notice has been sent.
        Bundle bundle = new Bundle();
        bundle.putInt("mode", detectConfig.reflectMode);
        bundle.putFloat("score", frame.getScore());
        bundle.putInt("frm", frame.getFrameCount());
        bundle.putInt("b_result", frame.getBestResult());
        bundle.putFloat("b_score", frame.getBestScore());
        bundle.putInt("b_frm", frame.getBestFrame());
        bundle.putString("b_scores", frame.getBestScores());
        bundle.putString("b_his", frame.getBestHistory());
        bundle.putInt("e_result", frame.getEyeResult());
        bundle.putInt("le_result", frame.getLeftEyeResult());
        bundle.putInt("re_result", frame.getRightEyeResult());
        bundle.putInt("e_frm", frame.getEyeFrame());
        bundle.putInt("e_v_frm", frame.getEyeVideoFrame());
        bundle.putFloat("illuminance", machine.getFrameProcessor().getIlluminance());
        bundle.putInt("il_p_t", detectConfig.reflectILThreshold);
        bundle.putInt("p_f_times", BiometricSdk.getInstance().getReflectInfo().getFailCount());

        ReportHelper.getInstance().report("10040", bundle);
    }

    @Override
    public String getName() {
        return "ReflectDetectEndState";
    }

    @Override
    public void onEnter() {
        BiometricSdk.getInstance().setStep(FlowStep.REFLECT_END);
    }
}
