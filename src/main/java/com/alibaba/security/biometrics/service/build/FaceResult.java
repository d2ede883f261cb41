/*
 * Holds one face-only detection's outcome as public fields, each with a setter: the face measures,
 * the pose angles, the image size, where the face lies, landmarks, a pass flag with its error
 * codes and a preview image.
 */
package com.alibaba.security.biometrics.service.build;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The result of a face-only detection: the face's measures, where it is, and whether it passed.
 */
public class FaceResult {

    /**
     * Quality, brightness and blurriness start at -1 until set, while every other number starts at
     * 0, so 0 here can only come from a setter.
     */
    public float quality = -1;

    public float brightness = -1;

    public float blurriness = -1;

    public int imageWidth;

    public int imageHeight;

    public float yaw;

    public float pitch;

    public float roll;

    public float eyeOpenness;

    public float mouthOpenness;

    public float occlusion;

    public float gaussianBlur;

    public float motionBlur;

    public int faceCount;

    /**
     * Float bounds of the face, kept apart from the integer frameRect; nothing here relates the
     * two.
     */
    public RectF faceBounds;

    public Rect frameRect;

    public float[] landmarks;

    /**
     * False until set; isSuccess is the only getter in this class.
     */
    public boolean success;

    public byte[] previewImage;

    /**
     * Null until set; like the other array setters, setErrorCodes stores the given array itself,
     * so later changes by the caller show through.
     */
    public int[] errorCodes;

    public void setQuality(float quality) {
        this.quality = quality;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setBlurriness(float blurriness) {
        this.blurriness = blurriness;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public void setEyeOpenness(float eyeOpenness) {
        this.eyeOpenness = eyeOpenness;
    }

    public void setMouthOpenness(float mouthOpenness) {
        this.mouthOpenness = mouthOpenness;
    }

    public void setOcclusion(float occlusion) {
        this.occlusion = occlusion;
    }

    public void setGaussianBlur(float gaussianBlur) {
        this.gaussianBlur = gaussianBlur;
    }

    public void setMotionBlur(float motionBlur) {
        this.motionBlur = motionBlur;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    public void setFaceBounds(RectF faceBounds) {
        this.faceBounds = faceBounds;
    }

    public void setFrameRect(Rect frameRect) {
        this.frameRect = frameRect;
    }

    public void setLandmarks(float[] landmarks) {
        this.landmarks = landmarks;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setPreviewImage(byte[] previewImage) {
        this.previewImage = previewImage;
    }

    public void setErrorCodes(int[] errorCodes) {
        this.errorCodes = errorCodes;
    }
}
