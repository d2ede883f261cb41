/*
 * Carries the values of one reflect run as plain fields with setters. BiometricSdk replaces the
 * whole object when it resets: reset carries over only failLimit, and resetDetectState carries
 * over failCount and failLimit. Every other field therefore returns to its default at those
 * points. getRemainCount works out the failures still allowed from those two counters.
 */
package com.alibaba.security.biometrics.core.liveness;

/**
 * The outcome of the reflect (screen-recapture) stage: the native step and scores, the light, and
 * how often the stage has failed. The fail limit comes from reflectPrevFailThreshold.
 */
public class ReflectInfo {

    /**
     * -1 marks a step or result that has not been set yet; the other numbers start at 0.
     */
    public int step = -1;

    public float score;

    public int bestResult = -1;

    /**
     * eyeResult has a getter but no setter, so it changes from -1 only when the field is written
     * directly.
     */
    public int eyeResult = -1;

    public int leftEyeResult = -1;

    public int rightEyeResult = -1;

    public int frameCount;

    public float rotationAngle;

    public float illuminance;

    public int failCount;

    public int failLimit;

    public int resultCode;

    public void setStep(int step) {
        this.step = step;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setBestResult(int bestResult) {
        this.bestResult = bestResult;
    }

    public int getEyeResult() {
        return eyeResult;
    }

    public int getLeftEyeResult() {
        return leftEyeResult;
    }

    public void setLeftEyeResult(int leftEyeResult) {
        this.leftEyeResult = leftEyeResult;
    }

    public int getRightEyeResult() {
        return rightEyeResult;
    }

    public void setRightEyeResult(int rightEyeResult) {
        this.rightEyeResult = rightEyeResult;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public void setIlluminance(float illuminance) {
        this.illuminance = illuminance;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setFailLimit(int failLimit) {
        this.failLimit = failLimit;
    }

    /**
     * Failures still allowed before the limit; never below 0.
     */
    public int getRemainCount() {
        // For example, a limit of 3 with 1 failure leaves 2. With 4 failures the difference of -1
        // is clamped to 0, and an unset limit of 0 gives 0 whenever failCount is 0 or more.
        return Math.max(0, failLimit - failCount);
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
