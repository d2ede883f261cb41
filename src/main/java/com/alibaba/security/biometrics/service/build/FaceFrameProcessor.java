/*
 * Runs native face detection for the state machine. processFrame counts each accepted preview
 * frame and posts it to the machine's worker handler, where detect runs the native detector for
 * the current action's detect type. The callback may replace the collect result, which becomes
 * this processor's latest result and is written into the frame's bundle. The frame then joins a
 * list of at most five recent frames, goes to the callback's onFrame and finally to the machine.
 * The face, image, landmark and pose getters all read the newest kept frame and give null when
 * none is kept; init and release both clear the frames and the result.
 */
package com.alibaba.security.biometrics.service.build;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.os.Bundle;

import com.alibaba.security.biometrics.core.data.record.DeviceInfo;
import com.alibaba.security.biometrics.core.face.config.BiometricsParams;
import com.alibaba.security.biometrics.core.face.config.ParamKeys;
import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;
import com.alibaba.security.biometrics.core.face.model.AUCollectResult;
import com.alibaba.security.biometrics.core.liveness.BiometricSdk;
import com.alibaba.security.biometrics.jni.ALBiometricsJni;
import com.alibaba.security.biometrics.jni.NativeFrame;

import java.util.ArrayList;

/**
 * The frame processor of the state machine: runs the native face detector on each preview frame
 * on the worker thread, for the current action's detect type, lets the callback look at the
 * collect result, keeps the latest frames and hands each one to the machine.
 */
public class FaceFrameProcessor extends FrameProcessor {

    public static final String TAG = "FaceFrameProcessor";

    /** How many recent frames are kept. */
    public static final int MAX_FRAMES = 5;

    /** Collect result code of a frame without a face. */
    public static final int RESULT_NO_FACE = 1;

    /**
     * Supplies the worker handler and receives every detected frame.
     */
    public final BiometricStateMachine machine;

    /**
     * May be null, in which case the default collect result stands and no onFrame is sent.
     */
    public final DetectCallback callback;

    /**
     * Passed along with every frame to dispatchFrame; this class never fills it.
     */
    public final DeviceInfo deviceInfo = new DeviceInfo();

    /**
     * Every read and write of this list holds its monitor, since detect fills it on the worker
     * thread while the getters may run elsewhere.
     */
    public final ArrayList<AbstractFrameDetector> frames = new ArrayList<>();

    public BiometricsParams params;

    /**
     * Volatile because init and release set it while processFrame and the worker-thread detect
     * read it.
     */
    public volatile boolean initialized;

    /**
     * Pausing stops only new frames from being queued; frames already posted are still detected.
     */
    public volatile boolean enabled = true;

    public int mode = MODE_ONE;

    /**
     * The latest collect result; null after reset until the next frame is detected.
     */
    public AUCollectResult result;

    public boolean faceIntegrity;

    public FaceFrameProcessor(BiometricStateMachine machine, DetectCallback callback) {
        this.machine = machine;
        this.callback = callback;
    }

    @Override
    public boolean init(Context context, BiometricsParams params) {
        // With null params the processor stays uninitialised and init returns false; reset first
        // drops frames and results left from an earlier run.
        this.params = params;
        reset();
        initialized = params != null;
        return initialized;
    }

    @Override
    public void release() {
        // Cleared before the reset, so detect tasks still queued on the worker return without
        // adding frames.
        initialized = false;
        reset();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Queues the frame for detection; false when the processor is not initialised or disabled.
     */
    @Override
    public boolean processFrame(final byte[] input, final int width, final int height, final int rotated) {
        // A refused frame is neither counted nor queued.
        if (!initialized || !enabled || input == null) {
            return false;
        }
        BiometricSdk.getInstance().getFrameStats().onFrame(System.currentTimeMillis());
        // The input array itself, not a copy, goes to the worker, where detection runs later.
        machine.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                detect(input, width, height, rotated);
            }
        });
        return true;
    }

    public void detect(byte[] input, int width, int height, int rotated) {
        // Release can come between posting and running; such a frame is dropped.
        if (!initialized) {
            return;
        }
        int detectType = BiometricSdk.getInstance().getCurrentAction().getDetectType();
        NativeFrame nativeFrame = ALBiometricsJni.detect(input, width, height, rotated, detectType);
        DetectFrame frame = new DetectFrame(nativeFrame, input, width, height, rotated);
        boolean hasFace = frame.getFaceCount() > 0;
        // Default result: any face gives code 0 with integrity true; no face gives RESULT_NO_FACE
        // (1) with integrity false.
        AUCollectResult collected = new AUCollectResult(hasFace ? 0 : RESULT_NO_FACE, hasFace);
        if (callback != null) {
            // A null return from the callback keeps the default result.
            AUCollectResult processed = callback.onProcess(frame, collected);
            if (processed != null) {
                collected = processed;
            }
        }
        // Stored before the frame is kept, so getResult already matches this frame when the
        // machine sees it.
        applyResult(collected, collected.faceIntegrity);
        Bundle bundle = new Bundle();
        // True only when both hold: a callback result with code 0 but integrity false gives false
        // and adds no errorCode array, while code 1 gives false plus the array {1}.
        bundle.putBoolean(ParamKeys.resultKey, collected.code == 0 && collected.faceIntegrity);
        if (collected.code != 0) {
            bundle.putIntArray(ParamKeys.errorCode, new int[]{collected.code});
        }
        frame.setBundle(bundle);
        synchronized (frames) {
            frames.add(frame);
            // Adding a sixth frame removes the oldest at index 0, so the list holds the five
            // newest.
            if (frames.size() > MAX_FRAMES) {
                frames.remove(0);
            }
        }
        if (callback != null) {
            callback.onFrame(System.currentTimeMillis(), frame);
        }
        // The machine gets the frame last, after the callback has seen it.
        machine.dispatchFrame(frame, deviceInfo);
    }

    /**
     * The newest kept frame, or null when the list is empty.
     */
    private AbstractFrameDetector latest() {
        synchronized (frames) {
            return frames.isEmpty() ? null : frames.get(frames.size() - 1);
        }
    }

    @Override
    public AUCollectResult getResult() {
        return result;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void applyResult(AUCollectResult result, boolean faceIntegrity) {
        this.result = result;
        this.faceIntegrity = faceIntegrity;
    }

    @Override
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public boolean hasFace() {
        AbstractFrameDetector latest = latest();
        return latest != null && latest.getFaceCount() > 0;
    }

    @Override
    public Rect getFaceRect() {
        AbstractFrameDetector latest = latest();
        // Null when no frame is kept or the frame carries no detect info.
        return latest == null || latest.getFrame() == null ? null : latest.getFrame().getFaceRect();
    }

    @Override
    public byte[] getImageData() {
        AbstractFrameDetector latest = latest();
        return latest == null ? null : latest.getImageBytes();
    }

    @Override
    public byte[] getPreviewImage() {
        AbstractFrameDetector latest = latest();
        return latest == null ? null : latest.getPreviewBytes();
    }

    @Override
    public byte[] getRawImage() {
        AbstractFrameDetector latest = latest();
        return latest == null ? null : latest.getFrameBytes(0);
    }

    @Override
    public byte[] getCropImage() {
        AbstractFrameDetector latest = latest();
        if (latest == null) {
            return null;
        }
        // Compresses at quality 80 when no params are set; the crop uses getFaceRect, which may be
        // null.
        return latest.getCroppedBytes(params == null ? 80 : params.compressQuality, getFaceRect());
    }

    @Override
    public float[] getLandmarks() {
        AbstractFrameDetector latest = latest();
        return latest == null || latest.getFrame() == null ? null : latest.getFrame().getLandmarks();
    }

    /**
     * Yaw, pitch and roll of the latest face; null without one.
     */
    @Override
    public float[] getPose() {
        AbstractFrameDetector latest = latest();
        if (latest == null || latest.getFrame() == null) {
            return null;
        }
        DetectInfo info = latest.getFrame();
        // Order is yaw, pitch, roll.
        return new float[]{info.getYaw(), info.getPitch(), info.getRoll()};
    }

    @Override
    public void reset() {
        synchronized (frames) {
            frames.clear();
        }
        result = null;
        faceIntegrity = false;
    }

    @Override
    public String getStatus() {
        // Released takes precedence over paused: a released processor reports released even when
        // disabled.
        if (!initialized) {
            return "released";
        }
        return enabled ? "running" : "paused";
    }

    @Override
    public String getMessage() {
        if (result == null) {
            // Empty text until a frame has been detected since the last reset.
            return "";
        }
        return "code=" + result.code + ", faceIntegrity=" + faceIntegrity;
    }

    @Override
    public ArrayList<AbstractFrameDetector> getFrames() {
        synchronized (frames) {
            // Returns a copy, so callers can iterate without holding the lock while detect keeps
            // adding.
            return new ArrayList<>(frames);
        }
    }

    /**
     * Detects one NV21 image at once and returns its measures; other formats give an empty
     * bundle.
     */
    @Override
    public Bundle detectToBundle(byte[] data, int width, int height, int format) {
        Bundle bundle = new Bundle();
        // A null array or any format other than NV21 gives an empty bundle.
        if (format != ImageFormat.NV21 || data == null) {
            return bundle;
        }
        int detectType = BiometricSdk.getInstance().getCurrentAction().getDetectType();
        // Runs on the caller's thread with rotation 0 and touches neither the kept frames nor the
        // stored result.
        NativeFrame nativeFrame = ALBiometricsJni.detect(data, width, height, 0, detectType);
        bundle.putBoolean("faceDetected", nativeFrame.faceDetected);
        bundle.putFloat("yaw", nativeFrame.yaw);
        bundle.putFloat("pitch", nativeFrame.pitch);
        bundle.putFloat("brightness", nativeFrame.getBrightnessInfo().getValue());
        bundle.putParcelable("faceRect", nativeFrame.faceRect);
        return bundle;
    }
}
