/*
 * Holds one frame's face-detection results as a mutable record: head pose and its smoothed values,
 * blur, brightness and quality measures, eye and mouth height/width ratios, landmarks, pupil and
 * eye rectangles, and the reflect-check outcome (step, frame counts, best-frame scores, per-eye
 * results). Every field is public, and most also have a plain getter and setter; the setters that
 * return this can be chained. A few read-only helpers derive face-info values such as blurriness,
 * roll and occlusion from the stored fields. The reflect states read a detector's DetectInfo to
 * decide when to stop and to fill the SDK's reflect info and report bundle.
 */
package com.alibaba.security.biometrics.service.build;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

/**
 * DetectInfo
 */
public class DetectInfo {

    /**
     * VALUE_0 has no initializer, so like any static int it starts at 0; the six VALUE_ fields are
     * static and not final, so an assignment anywhere changes them for every instance.
     */
    public static int                   VALUE_0;

    public static int                   VALUE_1                   = 1;

    public static int                   VALUE_2                   = 2;

    public static int                   VALUE_3                   = 3;

    public static int                   VALUE_4                   = 4;

    public static int                   VALUE_5                   = 5;

    /**
     * The per-action scores have no initializer and start at 0f, so a reader cannot tell a score
     * that was never set from a real score of 0.
     */
    public float                        pitchScore;

    public float                        yawScore;

    public float                        mouthScore;

    /** 眨眼分值 */
    public float                        blinkScore;

    public float                        landmarkScore;

    public float                        brightDiff;

    public float                        backHightlight;

    /**
     * ReflectDetectBeginState passes motionQuality to setScore and compares it against 20: below
     * 20, with an allowed state and a running dispatch, the reflect check ends early.
     */
    public float                        motionQuality;

    /**
     * Holds the array reference handed to setLandmarks, so later writes into the caller's array
     * show up here; it is null until set.
     */
    public float[]                      landmarks;

    /**
     * ReflectDetectEndState checks frameCount: with a nonzero step and fewer than 5 frames, the
     * end state returns without recording anything.
     */
    public int                          frameCount;

    /**
     * Copied into the reflect info and reported under the key score when the reflect check ends.
     */
    public float                        score;

    /**
     * The best-frame fields are reported by the reflect end state as b_frm, b_score, b_scores,
     * b_his and b_result; bestResult is also copied into the reflect info.
     */
    public int                          bestFrame;

    public float                        bestScore;

    /**
     * Stores the caller's array reference and starts null; toString leaves it out.
     */
    public float[]                      reflectScores;

    /** 人脸位置 */
    public Rect                         faceSize;

    /**
     * eyeFrame and eyeVideoFrame start at 0 and are reported as e_frm and e_v_frm.
     */
    public int                          eyeFrame;

    /**
     * A float rectangle, unlike faceSize and faceRect, which are integer Rects; all three are kept
     * by reference and start null.
     */
    public RectF                        position;

    public int                          eyeVideoFrame;

    public String                       bestHistory;

    public String                       bestScores;

    public float                        staticQuality;

    /**
     * Eye rectangles and pupil centers are stored by reference; getRoll reads both pupil centers.
     */
    public Rect                         leftEyeRect;

    public Point                        leftPupilCenter;

    public Rect                         rightEyeRect;

    public Point                        rightPupilCenter;

    /** 扩展数据 */
    public Bundle                       data;

    /**
     * checkResult defaults to 0, while faceIndex, the flow and step codes, actionCode and the
     * result codes below default to -1 as their unset value.
     */
    public int                          checkResult               = 0;

    /**
     * setFaceIndex stores any int with no range check, so -1 stays until a caller replaces it.
     */
    public int                          faceIndex                 = -1;

    public int                          flowCode                  = -1;

    public int                          flowStep                  = -1;

    /**
     * Starts as an empty string rather than null, so getLeftEyeDetail returns a non-null value
     * until a caller sets null.
     */
    public String                       leftEyeDetail             = "";

    /**
     * Starts at -1f; setFrameRatio stores any float without checks.
     */
    public float                        frameRatio                = -1f;

    public int                          detectStep                = -1;

    /**
     * The default of -1 lies outside the ACTION_CODE_ constants 0 to 3 declared below, so an unset
     * code matches none of them.
     */
    public int                          actionCode                = -1;

    /** yaw */
    public float                        yaw                       = 0f;

    /**
     * Raw yaw and pitch; smoothYaw and smoothPitch are kept separately, and nothing in this class
     * derives one pair from the other.
     */
    public float                        pitch                     = 0f;

    /** 高斯模糊 */
    public float                        gaussianBlur              = 0f;

    public float                        motionBlur                = 0f;

    /** 亮度 */
    public float                        brightness                = 0f;

    public float                        wearGlass                 = 0f;

    public float                        faceQuality               = 0f;

    /**
     * getEyeOpenness averages the two eye ratios; both start at 0f, so openness reads 0 until they
     * are set.
     */
    public float                        leftEyeHWRatio            = 0f;

    public float                        rightEyeHWRatio           = 0f;

    /**
     * getMouthOpenness returns this value unchanged.
     */
    public float                        mouthHWRatio              = 0f;

    /**
     * Starts at 0f, which makes getOcclusion report 1 until integrity is set.
     */
    public float                        integrity                 = 0f;

    /** 3d判断 */
    public boolean                      pitch3d                   = false;

    public boolean                      notVideo                  = false;

    /**
     * The mouthOpen flag is independent of mouthHWRatio and mouthScore; no setter here updates one
     * from another.
     */
    public boolean                      mouthOpen                 = false;

    /** 是否已检测到眨眼 */
    public boolean                      eyeBlink                  = false;

    public float                        smoothYaw                 = 0f;

    public float                        smoothPitch               = 0f;

    public int                          bestResult                = -1;

    /**
     * ReflectDetectEndState reads step: 0 counts as a normal end, and any other value, including
     * the default -1, takes the failure path.
     */
    public int                          step                      = -1;

    /**
     * An eyeResult of -1, or leftEyeResult and rightEyeResult both -1, makes the reflect end state
     * record result code 402 when no earlier cause applies.
     */
    public int                          eyeResult                 = -1;

    public int                          leftEyeResult             = -1;

    public int                          rightEyeResult            = -1;

    public int getBestFrame() {
        return bestFrame;
    }

    /**
     * Returns this so calls can be chained, as with the other setters declared to return
     * DetectInfo; setters declared void cannot be chained.
     */
    public DetectInfo setBestFrame(int bestFrame) {
        this.bestFrame = bestFrame;
        return this;
    }

    public String getBestScores() {
        return bestScores;
    }

    public DetectInfo setBestScores(String bestScores) {
        this.bestScores = bestScores;
        return this;
    }

    public String getBestHistory() {
        return bestHistory;
    }

    public DetectInfo setBestHistory(String bestHistory) {
        this.bestHistory = bestHistory;
        return this;
    }

    public int getRightEyeResult() {
        return rightEyeResult;
    }

    public DetectInfo setRightEyeResult(int rightEyeResult) {
        this.rightEyeResult = rightEyeResult;
        return this;
    }

    public int getFlowCode() {
        return flowCode;
    }

    public void setFlowCode(int flowCode) {
        this.flowCode = flowCode;
    }

    public int getFlowStep() {
        return flowStep;
    }

    public void setFlowStep(int flowStep) {
        this.flowStep = flowStep;
    }

    public int getStep() {
        return step;
    }

    public DetectInfo setStep(int step) {
        this.step = step;
        return this;
    }

    public float getMouthScore() {
        return mouthScore;
    }

    public DetectInfo setMouthScore(float mouthScore) {
        this.mouthScore = mouthScore;
        return this;
    }

    public boolean getMouthOpen() {
        return mouthOpen;
    }

    public void setMouthOpen(boolean mouthOpen) {
        this.mouthOpen = mouthOpen;
    }

    public void setMouthHWRatio(float mouthHWRatio) {
        this.mouthHWRatio = mouthHWRatio;
    }

    public float getMouthHWRatio() {
        return mouthHWRatio;
    }

    public float getPitchScore() {
        return pitchScore;
    }

    public DetectInfo setPitchScore(float pitchScore) {
        this.pitchScore = pitchScore;
        return this;
    }

    public float getYawScore() {
        return yawScore;
    }

    public DetectInfo setYawScore(float yawScore) {
        this.yawScore = yawScore;
        return this;
    }

    public float getBrightDiff() {
        return brightDiff;
    }

    public DetectInfo setBrightDiff(float brightDiff) {
        this.brightDiff = brightDiff;
        return this;
    }

    public float getBackHightlight() {
        return backHightlight;
    }

    public DetectInfo setBackHightlight(float backHightlight) {
        this.backHightlight = backHightlight;
        return this;
    }

    public boolean getPitch3d() {
        return pitch3d;
    }

    public void setPitch3d(boolean pitch3d) {
        this.pitch3d = pitch3d;
    }

    public boolean getNotVideo() {
        return notVideo;
    }

    public void setNotVideo(boolean notVideo) {
        this.notVideo = notVideo;
    }

    public int getDetectStep() {
        return detectStep;
    }

    public DetectInfo setDetectStep(int detectStep) {
        this.detectStep = detectStep;
        return this;
    }

    public float getGaussianBlur() {
        return gaussianBlur;
    }

    public void setGaussianBlur(float gaussianBlur) {
        this.gaussianBlur = gaussianBlur;
    }

    public float getIntegrity() {
        return integrity;
    }

    public void setIntegrity(float integrity) {
        this.integrity = integrity;
    }

    public float getMotionQuality() {
        return motionQuality;
    }

    public DetectInfo setMotionQuality(float motionQuality) {
        this.motionQuality = motionQuality;
        return this;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getWearGlass() {
        return wearGlass;
    }

    public void setWearGlass(float wearGlass) {
        this.wearGlass = wearGlass;
    }

    public float getFaceQuality() {
        return faceQuality;
    }

    public void setFaceQuality(float faceQuality) {
        this.faceQuality = faceQuality;
    }

    public int getLeftEyeResult() {
        return leftEyeResult;
    }

    public DetectInfo setLeftEyeResult(int leftEyeResult) {
        this.leftEyeResult = leftEyeResult;
        return this;
    }

    public void setLeftEyeDetail(String leftEyeDetail) {
        this.leftEyeDetail = leftEyeDetail;
    }

    public String getLeftEyeDetail() {
        return leftEyeDetail;
    }

    public float getLeftEyeHWRatio() {
        return leftEyeHWRatio;
    }

    public void setLeftEyeHWRatio(float leftEyeHWRatio) {
        this.leftEyeHWRatio = leftEyeHWRatio;
    }

    public float getRightEyeHWRatio() {
        return rightEyeHWRatio;
    }

    public void setRightEyeHWRatio(float rightEyeHWRatio) {
        this.rightEyeHWRatio = rightEyeHWRatio;
    }

    public Rect getLeftEyeRect() {
        return leftEyeRect;
    }

    public void setLeftEyeRect(Rect leftEyeRect) {
        this.leftEyeRect = leftEyeRect;
    }

    public Rect getRightEyeRect() {
        return rightEyeRect;
    }

    public void setRightEyeRect(Rect rightEyeRect) {
        this.rightEyeRect = rightEyeRect;
    }

    public Point getLeftPupilCenter() {
        return leftPupilCenter;
    }

    public void setLeftPupilCenter(Point leftPupilCenter) {
        this.leftPupilCenter = leftPupilCenter;
    }

    public Point getRightPupilCenter() {
        return rightPupilCenter;
    }

    public void setRightPupilCenter(Point rightPupilCenter) {
        this.rightPupilCenter = rightPupilCenter;
    }

    public int getEyeVideoFrame() {
        return eyeVideoFrame;
    }

    public DetectInfo setEyeVideoFrame(int eyeVideoFrame) {
        this.eyeVideoFrame = eyeVideoFrame;
        return this;
    }

    public int getEyeFrame() {
        return eyeFrame;
    }

    public DetectInfo setEyeFrame(int eyeFrame) {
        this.eyeFrame = eyeFrame;
        return this;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public DetectInfo setCheckResult(int result) {
        this.checkResult = result;
        return this;
    }

    public float getFrameRatio() {
        return frameRatio;
    }

    public DetectInfo setFrameRatio(float frameRatio) {
        this.frameRatio = frameRatio;
        return this;
    }

    public int getFaceIndex() {
        return faceIndex;
    }

    public void setFaceIndex(int index) {
        this.faceIndex = index;
    }

    public boolean getEyeBlink() {
        return eyeBlink;
    }

    public void setEyeBlink(boolean eyeBlink) {
        this.eyeBlink = eyeBlink;
    }

    public int getEyeResult() {
        return eyeResult;
    }

    public DetectInfo setEyeResult(int eyeResult) {
        this.eyeResult = eyeResult;
        return this;
    }

    public float getBestScore() {
        return bestScore;
    }

    public DetectInfo setBestScore(float bestScore) {
        this.bestScore = bestScore;
        return this;
    }

    public int getBestResult() {
        return bestResult;
    }

    public DetectInfo setBestResult(int bestResult) {
        this.bestResult = bestResult;
        return this;
    }

    public int getActionCode() {
        return actionCode;
    }

    public DetectInfo setActionCode(int actionCode) {
        this.actionCode = actionCode;
        return this;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public float getStaticQuality() {
        return staticQuality;
    }

    public DetectInfo setStaticQuality(float staticQuality) {
        this.staticQuality = staticQuality;
        return this;
    }

    public float getScore() {
        return score;
    }

    public DetectInfo setScore(float score) {
        this.score = score;
        return this;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public DetectInfo setFrameCount(int frameCount) {
        this.frameCount = frameCount;
        return this;
    }

    public Rect getFaceSize() {
        return faceSize;
    }

    public void setFaceSize(Rect faceSize) {
        this.faceSize = faceSize;
    }

    public float[] getLandmarks() {
        return landmarks;
    }

    /**
     * Stores ps itself, with no copy and no length check.
     */
    public DetectInfo setLandmarks(float[] ps) {
        this.landmarks = ps;
        return this;
    }

    public RectF getPosition() {
        return position;
    }

    public void setPosition(RectF position) {
        this.position = position;
    }

    /**
     * Returns the stored Bundle itself, so changes made through it are seen by every holder of
     * this DetectInfo.
     */
    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public float getMotionBlur() {
        return motionBlur;
    }

    public void setMotionBlur(float motionBlur) {
        this.motionBlur = motionBlur;
    }

    public float getSmoothYaw() {
        return smoothYaw;
    }

    public void setSmoothYaw(float smoothYaw) {
        this.smoothYaw = smoothYaw;
    }

    public float getSmoothPitch() {
        return smoothPitch;
    }

    public void setSmoothPitch(float smoothPitch) {
        this.smoothPitch = smoothPitch;
    }

    public float getBlinkScore() {
        return blinkScore;
    }

    public DetectInfo setBlinkScore(float blinkScore) {
        this.blinkScore = blinkScore;
        return this;
    }

    public float getLandmarkScore() {
        return landmarkScore;
    }

    public DetectInfo setLandmarkScore(float landmarkScore) {
        this.landmarkScore = landmarkScore;
        return this;
    }

    public float[] getReflectScores() {
        return reflectScores;
    }

    public DetectInfo setReflectScores(float[] reflectScores) {
        this.reflectScores = reflectScores;
        return this;
    }

    /**
     * Detect codes of a head action: the head straight, turned to the positive or negative yaw
     * side, or moved for any other action.
     */
    public static final int             ACTION_CODE_STRAIGHT      = 0;

    public static final int             ACTION_CODE_YAW_POS       = 1;

    public static final int             ACTION_CODE_YAW_NEG       = 2;

    public static final int             ACTION_CODE_NONZERO       = 3;

    /** 人脸框（像素） */
    public Rect                         faceRect;

    /**
     * The eye regions, landmarkValid and scaleLevel have setters but no getters here, so callers
     * read them through the public fields.
     */
    public Rect                         leftEyeRegion;

    public Rect                         rightEyeRegion;

    public boolean                      landmarkValid             = false;

    /** 0 unknown, 1 for a scale ratio up to 0.5, 2 below 1, 3 from 1 up */
    public int                          scaleLevel                = 0;

    public int                          detectCode                = -1;

    public Rect getFaceRect() {
        return faceRect;
    }

    public void setFaceRect(Rect faceRect) {
        this.faceRect = faceRect;
    }

    public void setLeftEyeRegion(Rect leftEyeRegion) {
        this.leftEyeRegion = leftEyeRegion;
    }

    public void setRightEyeRegion(Rect rightEyeRegion) {
        this.rightEyeRegion = rightEyeRegion;
    }

    public void setLandmarkValid(boolean landmarkValid) {
        this.landmarkValid = landmarkValid;
    }

    public void setScaleLevel(int scaleLevel) {
        this.scaleLevel = scaleLevel;
    }

    public int getDetectCode() {
        return detectCode;
    }

    public void setDetectCode(int detectCode) {
        this.detectCode = detectCode;
    }

    /**
     * The face measures read as a face-info: quality is the face quality, the default quality the
     * static one.
     */
    public float getQuality() {
        return faceQuality;
    }

    /**
     * Returns staticQuality, which has no initializer and so reads 0f until setStaticQuality runs.
     */
    public float getDefaultQuality() {
        return staticQuality;
    }

    /**
     * The stronger of the two blurs.
     */
    public float getBlurriness() {
        // For example, gaussianBlur 0.4 and motionBlur 0.7 give 0.7, and both unset give 0;
        // Math.max returns NaN if either blur is NaN.
        return Math.max(gaussianBlur, motionBlur);
    }

    /**
     * The tilt of the line through the pupils, in radians; 0 without both pupils.
     */
    public float getRoll() {
        if (leftPupilCenter == null || rightPupilCenter == null) {
            return 0f;
        }
        // atan2 of the pupil offsets gives a signed angle between -pi and pi. Left (100, 200) and
        // right (200, 210) give atan2(10, 100) ≈ 0.0997, and a positive roll means the right pupil
        // has the larger y. If the right pupil's x is below the left's, the angle lands near plus
        // or minus pi rather than near 0.
        return (float) Math.atan2(rightPupilCenter.y - leftPupilCenter.y, rightPupilCenter.x - leftPupilCenter.x);
    }

    /**
     * The mean height/width ratio of the eyes.
     */
    public float getEyeOpenness() {
        // One unset eye at 0f halves the other's ratio: 0.3 and 0 give 0.15, while 0.3 and 0.2
        // give 0.25.
        return (leftEyeHWRatio + rightEyeHWRatio) / 2f;
    }

    public float getMouthOpenness() {
        return mouthHWRatio;
    }

    /**
     * The part of the face not seen whole: 1 - integrity, kept within 0 to 1.
     */
    public float getOcclusion() {
        // For example, integrity 0.8 gives 0.2; 1.3 gives -0.3, which is clamped to 0; and -0.5
        // gives 1.5, which is clamped to 1.
        return Math.max(0f, Math.min(1f, 1f - integrity));
    }

    @Override
    public String toString() {
        // Lists the pose, blur, quality, ratio, flag, eye, data and score fields but leaves out
        // landmarks, motionQuality, the frame counts, best-frame data, step and result codes, and
        // the face and eye regions; null references print as null.
        return new StringBuilder("DetectInfo{faceSize=").append(faceSize).append(", position=").append(position)
                .append(", yaw=").append(yaw).append(", pitch=").append(pitch).append(", gaussianBlur=")
                .append(gaussianBlur).append(", motionBlur=").append(motionBlur).append(", brightness=")
                .append(brightness).append(", wearGlass=").append(wearGlass).append(", faceQuality=")
                .append(faceQuality).append(", staticQuality=").append(staticQuality).append(", leftEyeHWRatio=")
                .append(leftEyeHWRatio).append(", rightEyeHWRatio=").append(rightEyeHWRatio)
                .append(", mouthHWRatio=").append(mouthHWRatio).append(", integrity=").append(integrity)
                .append(", pitch3d=").append(pitch3d).append(", notVideo=").append(notVideo)
                .append(", mouthOpen=").append(mouthOpen).append(", eyeBlink=").append(eyeBlink)
                .append(", smoothYaw=").append(smoothYaw).append(", smoothPitch=").append(smoothPitch)
                .append(", leftEyeRect=").append(leftEyeRect).append(", leftPupilCenter=").append(leftPupilCenter)
                .append(", rightEyeRect=").append(rightEyeRect).append(", rightPupilCenter=")
                .append(rightPupilCenter).append(", data=").append(data).append(", checkResult=")
                .append(checkResult).append(", pitchScore=").append(pitchScore).append(", yawScore=")
                .append(yawScore).append(", mouthScore=").append(mouthScore).append(", blinkScore=")
                .append(blinkScore).append(", landmarkScore=").append(landmarkScore).append(", brightDiff=")
                .append(brightDiff).append(", backHightlight=").append(backHightlight).append('}').toString();
    }

}
