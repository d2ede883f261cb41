/*
 * Stand-in for the per-frame result of the face-liveness native library (libALBiometrics), which
 * is native-only and cannot be had here. It is a plain holder of the detector's outputs; a new
 * instance is a neutral frame: no face, zero scores, empty rectangles.
 */
package com.alibaba.security.biometrics.jni;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;

public class NativeFrame {

    /** Number of landmark coordinates (x, y pairs) the detector fills. */
    public static final int LANDMARK_VALUES = 24;

    public int detectType = DetectType.DETECT_TYPE_NONE;

    public boolean faceDetected;

    public Rect faceRect = new Rect();

    public Rect faceSize = new Rect();

    public float[] landmarks = new float[LANDMARK_VALUES];

    public float scaleRatio = 1f;

    public float yaw;

    public float pitch;

    public float smoothPitch;

    public boolean pitch3d;

    public boolean notVideo;

    public boolean mouthOpen;

    public Rect leftEyeRect = new Rect();

    public Rect rightEyeRect = new Rect();

    public Point leftPupilCenter = new Point();

    public Point rightPupilCenter = new Point();

    public Bundle data = new Bundle();

    public float leftEyeHWRatio;

    public float rightEyeHWRatio;

    public float mouthHWRatio;

    public float integrityScore;

    public int checkResult;

    /** 1 when the extended scores below were filled. */
    public int extendedFlag;

    public float pitchScore;

    public float yawScore;

    public float mouthScore;

    public float blinkScore;

    public float landmarkScore;

    public float brightDiff;

    public float gaussianBlur;

    public float motionBlur;

    public float backHighlight;

    public float wearGlass;

    public float staticQuality;

    public float faceQuality;

    public BrightnessInfo brightnessInfo = new BrightnessInfo();

    public int getDetectType() {
        return detectType;
    }

    public BrightnessInfo getBrightnessInfo() {
        return brightnessInfo;
    }

    /**
     * Mean luma of the frame.
     */
    public static class BrightnessInfo {

        public float value;

        public float getValue() {
            return value;
        }
    }
}
