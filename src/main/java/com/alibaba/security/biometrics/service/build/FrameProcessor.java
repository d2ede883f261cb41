package com.alibaba.security.biometrics.service.build;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;

import com.alibaba.security.biometrics.core.face.config.BiometricsParams;
import com.alibaba.security.biometrics.core.face.model.AUCollectResult;
import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;

import java.util.ArrayList;

public abstract class FrameProcessor {

    /**
     * Values accepted by setMode.
     */
    public static final int MODE_ONE = 1;

    public static final int MODE_TWO = 2;

    public static final int MODE_THREE = 3;

    /**
     * Left null until setListener is called; the FrameDispatcher reaches the machine through it.
     */
    public DetectListener listener;

    public void setListener(DetectListener listener) {
        this.listener = listener;
    }

    /**
     * The screen brightness the preview is shown with.
     */
    public float brightness;

    /**
     * The ambient light, from the light sensor.
     */
    public float illuminance;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getIlluminance() {
        return illuminance;
    }

    public void setIlluminance(float illuminance) {
        this.illuminance = illuminance;
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    /**
     * Frees what init set up; init must run again before the next frame.
     */
    public abstract void release();

    /**
     * 检测输入帧
     */
    public abstract boolean processFrame(byte[] input, int width, int height, int rotated);

    /**
     * 取检测结果
     */
    public abstract AUCollectResult getResult();

    /**
     * 设置检测的模式
     *
     * @param mode
     */
    public abstract void setMode(int mode);


    /**
     * Takes a result, for example one returned by DetectCallback.onProcess, and an integrity flag.
     */
    public abstract void applyResult(AUCollectResult result, boolean faceIntegrity);

    public abstract void setEnabled(boolean enable);

    public abstract boolean hasFace();

    /**
     * Returns whether setup with the given params succeeded.
     */
    public abstract boolean init(Context context, BiometricsParams params);

    /**
     * 获取人脸框
     */
    public abstract Rect getFaceRect();

    public abstract byte[] getImageData();

    public abstract byte[] getPreviewImage();

    /**
     * 获取原始图片
     */
    public abstract byte[] getRawImage();

    public abstract byte[] getCropImage();

    /**
     * 获取人脸关键点坐标
     */
    public abstract float[] getLandmarks();

    /**
     * 获取人脸角度
     */
    public abstract float[] getPose();

    public abstract void reset();

    public abstract String getStatus();

    public abstract String getMessage();

    /**
     * FaceDetectState reads element 0's preview bytes, after checking that this list is non-null
     * and non-empty.
     */
    public abstract ArrayList<AbstractFrameDetector> getFrames();

    /**
     * Unlike processFrame, this takes an image format and returns results in a Bundle.
     */
    public abstract Bundle detectToBundle(byte[] data, int width, int height, int format);

}
