package com.alibaba.security.biometrics.service.build;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Bundle;

import com.alibaba.security.biometrics.core.SdkConfig;
import com.alibaba.security.biometrics.core.data.ConfigUtils;
import com.alibaba.security.biometrics.core.data.record.DetectResult;
import com.alibaba.security.biometrics.core.data.record.DeviceInfo;
import com.alibaba.security.biometrics.core.face.config.BiometricsParams;
import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;
import com.alibaba.security.biometrics.core.face.frame.ActionType;
import com.alibaba.security.biometrics.core.liveness.BiometricSdk;

import java.util.List;

/**
 * Hands the detected frames and other events to the state machine. Frames go out under the flow
 * code: START until a good face is seen, which then starts the flow (ADJUST, or MULTI_FACE in
 * face-only mode, or the end in unkeyed mode); afterwards the code of the state checking the
 * current action; NONE sends nothing. It also judges frames and actions for the states.
 */
public class FrameDispatcher {

    public final Context context;

    public final SdkConfig sdkConfig;

    public final FrameProcessor processor;

    public BiometricsParams config;

    public volatile int flowCode = MessageCodes.NONE;

    /** The progress carried across runs (the reflect stage's fail count). */
    public volatile int flowStep;

    public volatile boolean running = true;

    public ActionType currentAction = ActionType.AIMLESS;

    /** The most open eyes seen since the current action began. */
    public float maxEyeOpenness;

    public FrameDispatcher(Context context, SdkConfig sdkConfig, FrameProcessor processor) {
        this.context = context;
        this.sdkConfig = sdkConfig;
        this.processor = processor;
        updateConfig(sdkConfig.getBiometricsParams());
    }

    private BiometricStateMachine machine() {
        DetectListener listener = processor == null ? null : processor.listener;
        return listener == null ? null : listener.machine;
    }

    public void updateConfig(BiometricsParams config) {
        this.config = config;
        BiometricSdk.getInstance().getReflectInfo().setFailLimit(config.reflectPrevFailThreshold);
    }

    public void setFlowCode(int code) {
        flowCode = code;
    }

    public void setFlowStep(int step) {
        flowStep = step;
    }

    public int getDispatchProgress() {
        return flowStep;
    }

    public boolean isDispatchRunning() {
        return running;
    }

    public boolean isReady() {
        return running && processor != null && config != null;
    }

    public void release() {
        running = false;
        flowCode = MessageCodes.NONE;
    }

    /**
     * Sets the action being checked. AIMLESS (no action yet) at the start of a run, when no state
     * takes frames, puts the flow back to START. With needNotify the callback gets the action as a
     * state change; needHint says whether its hint is shown.
     */
    public void dispatchAction(ActionType type, boolean needHint, boolean needNotify) {
        currentAction = type;
        maxEyeOpenness = 0;
        if (type == ActionType.AIMLESS && flowCode == MessageCodes.NONE) {
            flowCode = MessageCodes.START;
        }
        BiometricStateMachine machine = machine();
        if (needNotify && machine != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", type.name());
            bundle.putBoolean("needHint", needHint);
            machine.getEventReporter().notifyState(type.getCode(), bundle);
        }
    }

    public void dispatchFrame(AbstractFrameDetector detector, DeviceInfo deviceInfo) {
        BiometricStateMachine machine = machine();
        if (!running || detector == null || machine == null) {
            return;
        }
        BiometricSdk sdk = BiometricSdk.getInstance();
        sdk.setFlowData(detector);
        if (detector.getFaceCount() > 0) {
            sdk.clearTimer();
        } else if (sdk.noFaceStartTime == 0) {
            sdk.noFaceStartTime = System.currentTimeMillis();
        }
        // The run's time is up: the machine retries or gives up.
        if (machine.timeoutTask != null && machine.timeoutTask.isFinished()) {
            flowCode = MessageCodes.NONE;
            machine.onTimeoutRetry();
            return;
        }
        int code = flowCode;
        if (code == MessageCodes.NONE) {
            return;
        }
        if (code == MessageCodes.START && isFrameAccepted(detector)) {
            flowCode = MessageCodes.NONE;
            if (config.faceOnly) {
                code = MessageCodes.MULTI_FACE;
            } else if (ConfigUtils.isUnkeyed(config.unkeyedFlag)) {
                code = MessageCodes.REFLECT_DONE;
            } else {
                code = MessageCodes.ADJUST;
            }
        }
        machine.sendMessage(code, detector);
    }

    public void dispatchObject(int msgType, Object object) {
        BiometricStateMachine machine = machine();
        if (machine != null) {
            machine.sendMessage(msgType, object);
        }
    }

    public void dispatchBundle(int msgType, Bundle bundle) {
        dispatchObject(msgType, bundle);
    }

    /**
     * The light sensor gives the processor its illuminance; every reading may be logged.
     */
    public void dispatchSensorEvent(SensorEvent event) {
        if (event == null) {
            return;
        }
        if (event.sensor != null && event.sensor.getType() == Sensor.TYPE_LIGHT && event.values != null
                && event.values.length > 0 && processor != null) {
            processor.setIlluminance(event.values[0]);
        }
        Reporter.getInstance().logSensor(event);
    }

    /**
     * Keeps the frame for the recapture video while recording.
     */
    public void submitPreviewFrame(byte[] data, int width, int height, int rotation) {
        VideoRecorder.getInstance().addFrame(data, width, height, rotation);
    }

    /**
     * A good frame: one face, of enough quality where measured, its centre inside the valid
     * region, and not blurred past the limits.
     */
    public boolean isFrameAccepted(AbstractFrameDetector frame) {
        if (frame == null || frame.getFaceCount() != 1 || frame.getFrame() == null) {
            return false;
        }
        DetectInfo info = frame.getFrame();
        float quality = frame.getFaceQuality();
        if (quality > 0 && quality < config.minQuality) {
            return false;
        }
        RectF position = info.getPosition();
        if (position != null && position.width() > 0 && position.height() > 0) {
            float x = position.centerX();
            float y = position.centerY();
            if (x < config.validRegionLeft || x > config.validRegionRight
                    || y < config.validRegionTop || y > config.validRegionBottom) {
                return false;
            }
        }
        return info.getGaussianBlur() <= config.gaussianBlur && info.getMotionBlur() <= config.motionBlur;
    }

    /**
     * The detector's own checks passed for this frame.
     */
    public boolean isStateAllowed(DetectInfo info) {
        return info != null && info.getCheckResult() == 0;
    }

    private DetectInfo latestInfo(FrameProcessor processor) {
        if (processor == null) {
            return null;
        }
        List<AbstractFrameDetector> frames = processor.getFrames();
        if (frames == null || frames.isEmpty()) {
            return null;
        }
        AbstractFrameDetector latest = frames.get(frames.size() - 1);
        if (latest.getFaceCount() <= 0) {
            return null;
        }
        return latest.getFrame();
    }

    /**
     * A blink: the detector saw one, or the eyes closed by the active-action factor from the most
     * open they were since the action began.
     */
    public boolean isBlinkReady(FrameProcessor processor) {
        DetectInfo info = latestInfo(processor);
        if (info == null) {
            return false;
        }
        if (info.getEyeBlink()) {
            return true;
        }
        float openness = info.getEyeOpenness();
        if (openness > maxEyeOpenness) {
            maxEyeOpenness = openness;
            return false;
        }
        return maxEyeOpenness > 0 && openness * config.activeActionThreshold <= maxEyeOpenness;
    }

    public boolean isMouthReady(FrameProcessor processor) {
        DetectInfo info = latestInfo(processor);
        return info != null && info.getMouthOpen();
    }

    public boolean isYawReady(FrameProcessor processor) {
        DetectInfo info = latestInfo(processor);
        return info != null && Math.abs(info.getYaw()) >= config.yawThreshold;
    }

    /**
     * A result passes when its code is 0 and the processor still sees a face.
     */
    public boolean validateResult(FrameProcessor processor, DetectResult result) {
        return result != null && result.code == 0 && processor != null && processor.hasFace();
    }
}
