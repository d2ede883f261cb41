/*
 * Defines a per-frame view of a face detection result. Subclasses supply image bytes, frame index,
 * face count, size, bounds, rotation and quality. The shared code holds the current DetectInfo and
 * Bundle and turns the frame's pitch and yaw into a point in the unit square. setFrame must come
 * before any read of the frame. getPosition returns null when getFaceCount() is 0 or less.
 */
package com.alibaba.security.biometrics.core.face.frame;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import com.alibaba.security.biometrics.service.build.DetectInfo;

public abstract class AbstractFrameDetector {
    /**
     * 当前帧的检测信息
     */
    public DetectInfo frame;

    /**
     * 当前帧的附带信息
     */
    public Bundle bundle;

    public abstract byte[] getImageBytes();

    public abstract byte[] getFrameBytes(int imageSizeMode);

    public abstract byte[] getCroppedBytes(int quality, Rect cropRect);

    public abstract byte[] getPreviewBytes();

    public abstract byte[] getRegionBytes(Rect region);

    /**
     * 按默认范围获取归一化位置
     */
    public PointF getDefaultPosition() {
        // getPosition passes its first pair on as the pitch bounds, so deltaX limits pitch to
        // ±0.17 and deltaY limits yaw to ±0.22.
        float deltaX = 0.17f;
        float deltaY = 0.22f;
        return getPosition(-deltaX, deltaX, -deltaY, deltaY);
    }

    /**
     * 返回映射到[0,1]范围的Position，没有人脸时返回null
     */
    public PointF getPosition(float minus_x, float delta_x, float minus_y, float delta_y) {
        // 如果没有人脸直接return
        if (getFaceCount() <= 0) {
            return null;
        }

        // The arguments follow normalizePoint(minY, maxY, minX, maxX, y, x). The first pair bounds
        // the pitch and the second the yaw.
        return normalizePoint(minus_x, delta_x, minus_y, delta_y,
                frame.getPitch(), frame.getYaw());
    }

    /**
     * 按给定上下限把y、x映射到[0,1]，x方向取镜像
     */
    public static PointF normalizePoint(float minY, float maxY, float minX,
                                        float maxX, float y, float x) {
        PointF pointF = new PointF();
        // Yaw is mirrored. With bounds ±0.22, x = -0.11 gives 0.5 and then 0.75, x = 0.11 gives
        // 0.25, and 0 maps to 0.5. A zero bound yields an infinite or NaN coordinate, not an
        // exception.
        if (x < 0) {
            x = x / minX;
        } else {
            x = -x / maxX;
        }
        x = x * 0.5f + 0.5f;
        pointF.x = x;

        // Pitch is not mirrored. With bounds ±0.17, y = 0.17 maps to 1.0 and y = -0.085 maps to
        // 0.25; values past a bound land outside [0, 1].
        if (y < 0) {
            y = -y / minY;
        } else {
            y = y / maxY;
        }
        y = y * 0.5f + 0.5f;
        pointF.y = y;
        return pointF;
    }

    /**
     * 判断点在单位坐标系中[0,1]
     */
    public static boolean isInUnitRange(PointF point) {
        // Both ends are inclusive, so a pose exactly at a bound still counts as inside.
        if (point.x >= 0 && point.x <= 1f) {
            if (point.y >= 0 && point.y <= 1f) {
                return true;
            }
        }
        return false;
    }

    public DetectInfo getFrame() {
        return frame;
    }

    /**
     * The face measures of the current frame: its DetectInfo.
     */
    public DetectInfo getFaceInfo() {
        return frame;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public abstract int getFrameIndex();

    public abstract int getFaceCount();

    public abstract int getImageWidth();

    public abstract int getImageHeight();

    public abstract RectF getFaceBounds();

    public Rect getFrameRect() {
        DetectInfo frame = getFrame();
        return frame.getFaceSize();
    }

    public abstract float getRotationAngle();

    public abstract float getFaceQuality();

    public boolean isReady() {
        return getFaceCount() > 0 && getFrame() != null;
    }

    public void setFrame(DetectInfo frame) {
        this.frame = frame;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
