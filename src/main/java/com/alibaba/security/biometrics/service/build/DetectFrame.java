/*
 * The constructor builds the per-frame detection record that the states read. It copies the face
 * box, angles, ratios, landmarks and scores from a native result into a new DetectInfo. It also
 * adds a normalised face position, padded eye regions, a scale level and a detect code that
 * depends on the action type. The getters expose the image bytes, size and rotation, and a status
 * of 1002 makes isReady return false.
 */
package com.alibaba.security.biometrics.service.build;

import android.graphics.Rect;
import android.graphics.RectF;

import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;
import com.alibaba.security.biometrics.jni.DetectType;
import com.alibaba.security.biometrics.jni.NativeFrame;

/**
 * 封装算法检测结果和帧数据的类，实现 {@link AbstractFrameDetector} 类的接口，方便状态类进行处理
 */
public class DetectFrame extends AbstractFrameDetector {
    /**
     * 日志标签
     */
    public static final String TAG = "ABDetectFrame";
    /**
     * 帧数据缩放比例
     */
    public final float scaleRatio;
    /**
     * 算法返回的原始检测结果
     */
    public NativeFrame sourceFrame;
    /**
     * 每帧的图像数据
     */
    public byte[] imageData;
    /**
     * 图像的宽度
     */
    public int width;
    /**
     * 图像的高度
     */
    public int height;
    /**
     * 图像的旋转角度
     */
    public int rotation;
    /**
     * 图像的状态码
     */
    public int status;

    /**
     * DetectFrame 类的构造方法
     *
     * @param sourceFrame 原始数据对象
     * @param imageData 图像数据
     * @param width 图像宽度
     * @param height 图像高度
     * @param rotation 图像旋转角度
     */
    public DetectFrame(NativeFrame sourceFrame, byte[] imageData, int width, int height,
                       int rotation) {
        this.sourceFrame = sourceFrame;
        this.imageData = imageData;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.scaleRatio = sourceFrame.scaleRatio;
        // For 90 or 270 degree rotation, width and height are swapped, and the swapped values are
        // the divisors for the face box below.
        int  newWidth = width;
        int newHeight = height;
        if (rotation == 90 || rotation == 270) {
            newWidth = height;
            newHeight = width;
        }
        // A fresh DetectInfo is installed first; every setter below writes into it through the
        // inherited frame field.
        setFrame(new DetectInfo());
        // 获取人脸框的位置信息
        final Rect faceRect = sourceFrame.faceRect;
        frame.setFaceRect(faceRect);
        RectF normalizedRect = new RectF();
        // Each edge becomes a fraction of the possibly swapped size. For example, left 120 in a
        // 640x480 frame at rotation 90 is divided by 480, giving 0.25. A side of 1 or less leaves
        // the RectF at all zeros.
        if (newWidth > 1 && newHeight > 1) {
            normalizedRect.left = faceRect.left / (float) newWidth;
            normalizedRect.right = faceRect.right / (float) newWidth;
            normalizedRect.top = faceRect.top / (float) newHeight;
            normalizedRect.bottom = faceRect.bottom / (float) newHeight;
        }
        frame.setPosition(normalizedRect);
        // 获取左眼框的位置信息
        Rect leftEyeRegion = new Rect();
        // The eye box edges come from fixed slots of the landmarks array, so the array needs at
        // least 24 entries.
        leftEyeRegion.left = (int) sourceFrame.landmarks[8];
        leftEyeRegion.right = (int) sourceFrame.landmarks[12];
        leftEyeRegion.top = (int) sourceFrame.landmarks[11];
        leftEyeRegion.bottom = (int) sourceFrame.landmarks[15];
        // Padding is one eighth of the larger side, using integer division, so a 40x16 box gets 5
        // pixels each way. The edges are then clamped to 0 and to the unswapped width and height.
        int safeEyeExt = Math.max(leftEyeRegion.width(), leftEyeRegion.height()) / 8;
        leftEyeRegion.left = Math.max(0, leftEyeRegion.left - safeEyeExt);
        leftEyeRegion.right = Math.min(width, leftEyeRegion.right + safeEyeExt);
        leftEyeRegion.top = Math.max(0, leftEyeRegion.top - safeEyeExt);
        leftEyeRegion.bottom = Math.min(height, leftEyeRegion.bottom + safeEyeExt);
        frame.setLeftEyeRegion(leftEyeRegion);
        // 获取右眼框的位置信息
        Rect rightEyeRegion = new Rect();
        rightEyeRegion.left = (int) sourceFrame.landmarks[16];
        rightEyeRegion.right = (int) sourceFrame.landmarks[20];
        rightEyeRegion.top = (int) sourceFrame.landmarks[19];
        rightEyeRegion.bottom = (int) sourceFrame.landmarks[23];
        // Same padding and clamping as the left eye, using slots 16, 20, 19 and 23.
        int extWidth = Math.max(rightEyeRegion.width(), rightEyeRegion.height()) / 8;
        rightEyeRegion.left = Math.max(0, rightEyeRegion.left - extWidth);
        rightEyeRegion.right = Math.min(width, rightEyeRegion.right + extWidth);
        rightEyeRegion.top = Math.max(0, rightEyeRegion.top - extWidth);
        rightEyeRegion.bottom = Math.min(height, rightEyeRegion.bottom + extWidth);
        frame.setRightEyeRegion(rightEyeRegion);
        frame.setPitch3d(sourceFrame.pitch3d);
        frame.setNotVideo(sourceFrame.notVideo);
        // 设置嘴巴张开程度的信息
        frame.setMouthOpen(sourceFrame.mouthOpen);
        // 获取亮度信息
        frame.setBrightness(sourceFrame.getBrightnessInfo().getValue());
        frame.setLandmarkValid(true);
        // 设置俯仰角
        frame.setPitch(sourceFrame.pitch);
        // 设置左右摇头角
        frame.setYaw(sourceFrame.yaw);
        // 平滑操作之后的俯仰角
        frame.setSmoothPitch(sourceFrame.smoothPitch);
        // 左眼的矩形框
        frame.setLeftEyeRect(sourceFrame.leftEyeRect);
        // 左眼中心点
        frame.setLeftPupilCenter(sourceFrame.leftPupilCenter);
        // 右眼的矩形框
        frame.setRightEyeRect(sourceFrame.rightEyeRect);
        // 右眼中心点
        frame.setRightPupilCenter(sourceFrame.rightPupilCenter);
        // 算法库内部数据
        frame.setData(sourceFrame.data);
        // 左眼的高宽比
        frame.setLeftEyeHWRatio(sourceFrame.leftEyeHWRatio);
        // 右眼的高宽比
        frame.setRightEyeHWRatio(sourceFrame.rightEyeHWRatio);
        // 嘴巴的高宽比
        frame.setMouthHWRatio(sourceFrame.mouthHWRatio);
        // 完整性评估
        frame.setIntegrity(sourceFrame.integrityScore);
        // landmarks 信息
        frame.setLandmarks(sourceFrame.landmarks);
        // checkResult
        frame.setCheckResult(sourceFrame.checkResult);
        // 根据缩放比例设置级别
        frame.setScaleLevel(0);
        // The ratio bands are (0, 0.5] for level 1, (0.5, 1) for level 2 and 1 or more for level
        // 3. Zero, a negative ratio or NaN keeps level 0, and 0.75 gives level 2.
        if (scaleRatio > 0 && scaleRatio <= 0.5) {
            frame.setScaleLevel(1);
        } else if (scaleRatio > 0.5 && scaleRatio < 1) {
            frame.setScaleLevel(2);
        } else if (scaleRatio >= 1) {
            frame.setScaleLevel(3);
        }
        // The default of -1 stays for detect types not listed. Yaw types map the sign of yaw to
        // positive, negative or straight. Pitch types give NONZERO for either sign and STRAIGHT
        // only at exactly 0. Mouth and blink types always give NONZERO.
        frame.setDetectCode(-1);
        if (sourceFrame.getDetectType() == DetectType.DETECT_TYPE_YAW
                || sourceFrame.getDetectType() == DetectType.DETECT_TYPE_YAW_STILL) {
            if (sourceFrame.yaw > 0) {
                frame.setDetectCode(DetectInfo.ACTION_CODE_YAW_POS);
            } else if (sourceFrame.yaw < 0) {
                frame.setDetectCode(DetectInfo.ACTION_CODE_YAW_NEG);
            } else if (sourceFrame.yaw == 0) {
                frame.setDetectCode(DetectInfo.ACTION_CODE_STRAIGHT);
            }
        } else if (sourceFrame.getDetectType() == DetectType.DETECT_TYPE_PITCH
                || sourceFrame.getDetectType() == DetectType.DETECT_TYPE_PITCH_STILL) {
            if (sourceFrame.pitch > 0) {
                frame.setDetectCode(DetectInfo.ACTION_CODE_NONZERO);
            } else if (sourceFrame.pitch < 0) {
                frame.setDetectCode(DetectInfo.ACTION_CODE_NONZERO);
            } else if (sourceFrame.pitch == 0) {
                frame.setDetectCode(DetectInfo.ACTION_CODE_STRAIGHT);
            }
        } else if (sourceFrame.getDetectType() == DetectType.DETECT_TYPE_MOUTH
                || sourceFrame.getDetectType() == DetectType.DETECT_TYPE_MOUTH_STILL
                || sourceFrame.getDetectType() == DetectType.DETECT_TYPE_BLINK
                || sourceFrame.getDetectType() == DetectType.DETECT_TYPE_BLINK_STILL) {
            frame.setDetectCode(DetectInfo.ACTION_CODE_NONZERO);
        }

        // The score and quality fields are copied only when the native flag is exactly 1;
        // otherwise they keep whatever DetectInfo starts with.
        if (sourceFrame.extendedFlag == 1) {
            // 扩展字段
            frame.setPitchScore(sourceFrame.pitchScore);
            frame.setYawScore(sourceFrame.yawScore);
            frame.setMouthScore(sourceFrame.mouthScore);
            frame.setBlinkScore(sourceFrame.blinkScore);
            frame.setLandmarkScore(sourceFrame.landmarkScore);
            frame.setBrightDiff(sourceFrame.brightDiff);
            frame.setGaussianBlur(sourceFrame.gaussianBlur);
            frame.setMotionBlur(sourceFrame.motionBlur);
            frame.setBackHightlight(sourceFrame.backHighlight);
            frame.setWearGlass(sourceFrame.wearGlass);
            frame.setStaticQuality(sourceFrame.staticQuality);
            frame.setFaceQuality(sourceFrame.faceQuality);
            frame.setFaceSize(sourceFrame.faceSize);
        }
    }

    @Override
    public int getFaceCount() {
        // The native result reports a single face flag, so the count is 0 or 1. It is also 0 when
        // there is no source frame.
        if (sourceFrame != null) {
            return sourceFrame.faceDetected ? 1 : 0;
        }
        return 0;
    }

    @Override
    public byte[] getImageBytes() {
        return imageData;
    }

    /**
     * The quality and crop arguments are not applied; this method and the other byte getters hand
     * back the stored image array itself.
     */
    @Override
    public byte[] getFrameBytes(int quality) {
        return imageData;
    }

    @Override
    public byte[] getCroppedBytes(int quality, Rect cropRect) {
        return imageData;
    }

    @Override
    public byte[] getRegionBytes(final Rect region) {
        return imageData;
    }

    @Override
    public RectF getFaceBounds() {
        // Null when no DetectInfo is set; otherwise the normalised face rect built in the
        // constructor.
        if (this.getFrame() == null) {
            return null;
        }

        return getFrame().getPosition();
    }

    @Override
    public float getFaceQuality() {
        return frame.getFaceQuality();
    }

    @Override
    public int getFrameIndex() {
        return rotation;
    }

    @Override
    public byte[] getPreviewBytes() {
        return imageData;
    }

    @Override
    public int getImageWidth() {
        return width;
    }

    @Override
    public int getImageHeight() {
        return height;
    }

    @Override
    public float getRotationAngle() {
        return rotation;
    }

    @Override
    public boolean isReady() {
        // Status 1002 forces not-ready; any other status defers to the base class.
        if (status == 1002) {
            return false;
        }
        return super.isReady();
    }

    public NativeFrame getSourceFrame() {
        return sourceFrame;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSourceFrame(NativeFrame sourceFrame) {
        this.sourceFrame = sourceFrame;
    }

    public int getStatus() {
        return status;
    }
}
