/*
 * Final detection step: on message 99 it copies face metrics, and for a ready frame its geometry
 * and bundle outcome, into a FaceResult. It then stores the result in the SDK session and finishes
 * step 100. Leaving the state records FACE_DETECT as the flow step.
 */
package com.alibaba.security.biometrics.service.build;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;

import com.alibaba.security.biometrics.core.liveness.BiometricSdk;
import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;

/**
 * 检测的最后阶段，转化人脸Frame成预期的输出结果
 */
public class FaceDetectState extends AbstractState {

    public FaceDetectState(BiometricStateMachine machine) {
        super(machine);

    }

    /**
     * Fields are left at FaceResult's defaults when faceInfo is missing or the frame is not ready;
     * the result is still stored and the step still finished.
     */
    private void reportResult(AbstractFrameDetector frame) {
        FaceResult result = new FaceResult();
        if (null != frame && null != frame.getFaceInfo()) {
            // A positive measured quality wins, else a non-negative default is used; e.g. quality
            // 0 with default 0.5 gives 0.5, and both negative leaves quality unset.
            if (frame.getFaceInfo().getQuality() > 0) {
                result.setQuality(frame.getFaceInfo().getQuality());
            } else if (frame.getFaceInfo().getDefaultQuality() >= 0) {
                result.setQuality(frame.getFaceInfo().getDefaultQuality());
            }
            // Negative brightness and blurriness are treated as absent and left unset.
            if (frame.getFaceInfo().getBrightness() >= 0) {
                result.setBrightness(frame.getFaceInfo().getBrightness());
            }
            if (frame.getFaceInfo().getBlurriness() >= 0) {
                result.setBlurriness(frame.getFaceInfo().getBlurriness());
            }
            /**
             * 图片的信息
             */
            result.setImageHeight(frame.getImageHeight());
            result.setImageWidth(frame.getImageWidth());
            result.setYaw(frame.getFaceInfo().getYaw());
            result.setPitch(frame.getFaceInfo().getPitch());
            result.setRoll(frame.getFaceInfo().getRoll());
            result.setEyeOpenness(frame.getFaceInfo().getEyeOpenness());
            result.setMouthOpenness(frame.getFaceInfo().getMouthOpenness());
            result.setOcclusion(frame.getFaceInfo().getOcclusion());
            result.setGaussianBlur(frame.getFaceInfo().getGaussianBlur());
            result.setMotionBlur(frame.getFaceInfo().getMotionBlur());
        }

        // Face count, geometry, landmarks and the outcome are taken only from a frame that reports
        // ready.
        if (null != frame && frame.isReady()) {
            result.setFaceCount(frame.getFaceCount());
            if (frame.getFaceBounds() != null) {
                // New rect objects are built from the frame's bounds, so later changes to the
                // frame's rects do not alter the result.
                result.setFaceBounds(new RectF(frame.getFaceBounds()));
            }
            if (frame.getFrameRect() != null) {
                result.setFrameRect(new Rect(frame.getFrameRect()));
            }
            if (frame.getFaceInfo() != null) {
                result.setLandmarks(frame.getFaceInfo().getLandmarks());
            }
            // The success flag is read only when the bundle holds K_RESULT; on success the
            // processor's first frame supplies the preview image.
            if (frame.getBundle() != null && frame.getBundle().containsKey("K_RESULT")) {
                result.setSuccess(frame.getBundle().getBoolean("K_RESULT", false));
                if (result.isSuccess() && detector.getFrames() != null &&
                    detector.getFrames().size() > 0) {
                    result.setPreviewImage(detector.getFrames().get(0).getPreviewBytes());
                }
            }
            // Error codes are copied whenever the bundle holds K_ERROR_CODE, whether or not the
            // result succeeded.
            if (frame.getBundle() != null && frame.getBundle().containsKey("K_ERROR_CODE")) {
                result.setErrorCodes(frame.getBundle().getIntArray("K_ERROR_CODE"));
            }
        }

        BiometricSdk.getInstance().getSession().setFaceResult(result);
        machine.finishStep(100);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 人脸检测结果，obj 为检测到的帧
            case 99:
                if (null != msg.obj) {
                    reportResult((AbstractFrameDetector)msg.obj);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void exit() {
        // Runs on every exit, even when no result was reported.
        BiometricSdk.getInstance().setFlowStep(FlowStep.FACE_DETECT);
    }

    @Override
    public String getName() {
        return "FaceDetectState";
    }
}
