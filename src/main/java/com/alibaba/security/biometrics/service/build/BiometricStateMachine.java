/*
 * Runs one liveness session as a state machine. The constructor sets up a worker HandlerThread, a
 * main-thread Handler, the frame processor, dispatcher and reporter, then builds and registers the
 * states the config selects. startDetectLoop initialises the processor, starts the timer, rebuilds
 * the action strategy, states and action list, stores session info and moves to the running state.
 * Camera frames enter through onPreviewFrame, where they are throttled and then passed to the
 * processor and the dispatcher. Timeouts come back through onTimeoutRetry until the retry limit is
 * passed. stopDetection, releaseDetection and releaseResources tear the session down in stages.
 */
package com.alibaba.security.biometrics.service.build;

import android.content.Context;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.security.biometrics.core.SdkConfig;
import com.alibaba.security.biometrics.core.liveness.BiometricSdk;
import com.alibaba.security.biometrics.core.data.ConfigUtils;
import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;
import com.alibaba.security.biometrics.core.face.frame.ActionType;
import com.alibaba.security.biometrics.core.face.config.BiometricsParams;
import com.alibaba.security.biometrics.core.data.record.DetectResult;
import com.alibaba.security.biometrics.core.data.record.DeviceInfo;
import com.alibaba.security.biometrics.core.data.record.SessionInfo;
import com.alibaba.security.biometrics.e.h.strategy.ActionStrategy;
import com.alibaba.security.biometrics.e.h.strategy.GroupActionStrategy;
import com.alibaba.security.biometrics.e.h.strategy.ListActionStrategy;
import com.alibaba.security.biometrics.jni.ALBiometricsJni;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.core.common.base.util.DeviceUtils;
import lib.core.common.base.util.EncodeUtils;
import lib.core.common.base.util.JsonUtils;

/**
 * 人脸识别主状态机类，用来管理各检测状态的切换，并启动各个检测步骤
 */
public class BiometricStateMachine extends StateMachine implements MessageCodes,
        FrameCallback {
    public static final String TAG = "ABStateMachine";
    /**
     * 帧数据处理模块
     */
    public FrameProcessor frameProcessor;
    /**
     * 帧数据和事件的分发器
     */
    public FrameDispatcher frameDispatcher;
    /**
     * 检测结果的上报器，用来上报错误等结果
     */
    public DetectListener eventReporter;
    /**
     * 动作序列的生成策略
     */
    public ActionStrategy actionSequence;
    /**
     * 检测计时器
     */
    public CountdownTimer timeoutTask;
    /**
     * SDK的运行上下文
     */
    public SdkConfig biometricsContext;
    /**
     * 帧处理模块是否已初始化成功
     */
    public boolean detectRunning;
    /**
     * 配置参数
     */
    public BiometricsParams config;
    /**
     * 窗口管理器，用来在检测前获取屏幕大小信息
     */
    public WindowManager windowManager;
    /**
     * 工作线程的 Handler
     */
    public Handler workerHandler;
    /**
     * 主线程的 Handler，用来发布事件到 UI 线程
     */
    public Handler mainHandler;
    /**
     * 人脸识别工作线程
     */
    public HandlerThread workerThread;
    /**
     * 方向监听器
     */
    public OrientationListener orientationListener;
    /**
     * 应用的 Context
     */
    public Context appContext;
    /**
     * 根状态类的引用
     */
    public DefaultState idleState;
    /**
     * 检测主状态类的引用
     */
    public InitialState runningState;
    /**
     * 人脸检测状态类的引用
     */
    public FaceDetectState multiFaceState;
    /**
     * 眨眼动作状态类的引用
     */
    public BlinkState blinkState;
    /**
     * 张嘴动作状态类的引用
     */
    public ApiController mouthState;
    /**
     * 左右摇头动作状态类的引用
     */
    public YawState yawState;
    /**
     * 点头动作状态类的引用
     */
    public PitchState pitchState;
    /**
     * 反光检测开始状态类的引用
     */
    public ReflectDetectBeginState stillState;
    /**
     * 反光检测结束状态类的引用
     */
    public ReflectDetectEndState finishState;
    /**
     * 错误状态类的引用
     */
    public ErrorState errorState;

    public BiometricStateMachine(SdkConfig context) {
        super(TAG);
        biometricsContext = context;
        // 获取配置参数
        this.config = biometricsContext.getBiometricsParams();
        // 获取应用的 Context
        appContext = biometricsContext.getAppContext();
        // 获取窗口管理器实例
        windowManager =
                (WindowManager) biometricsContext.getAppContext()
                        .getSystemService(Context.WINDOW_SERVICE);
        // 创建并启用方向监听器
        this.orientationListener = new OrientationListener(appContext, this);
        // Enabled once for the machine's lifetime; stopDetection is the only place in this class
        // that disables it.
        orientationListener.enable();
        // 创建主线程运行的 Handler
        this.mainHandler = new Handler(Looper.getMainLooper());
        // 创建用来运行后台运算的线程
        this.workerThread = new HandlerThread("face_recognize_thread");
        // 启动工作线程
        workerThread.start();
        // 创建工作线程的 Handler
        this.workerHandler = new Handler(workerThread.getLooper());

        // 初始化输入模块
        frameProcessor = new FaceFrameProcessor(this, biometricsContext.getCallback());
        // The dispatcher wraps the processor built on the line above, so the processor must exist
        // first. The listener is attached right after, so processor results reach the reporter.
        frameDispatcher = new FrameDispatcher(appContext, biometricsContext, frameProcessor);
        eventReporter = new DetectListener(this);

        // 设置回调接口
        frameProcessor.setListener(eventReporter);

        // 初始化动作序列策略
        prepareActions();

        // 创建其它状态类的实例
        createStates();
    }

    /**
     * 添加所有的状态类到状态机
     */
    private void registerStates() {
        // The idle state is the root and the running state hangs under it; every other state, the
        // error state included, is a child of the running state. The children added here follow
        // the same config checks as createStates, so both methods must change together or a null
        // state would be added.
        addState(idleState);
        addState(runningState, idleState);
        if (!ConfigUtils.isUnkeyed(config.unkeyedFlag)) {
            if (config.faceOnly) {
                addState(multiFaceState, runningState);
            } else {
                addState(blinkState, runningState);
                addState(mouthState, runningState);
                addState(yawState, runningState);
                addState(pitchState, runningState);
                addState(stillState, runningState);
                addState(finishState, runningState);
            }
        }
        addState(errorState, runningState);
    }

    /**
     * Calls init a second time if the first call returns false. detectRunning is cleared first and
     * then mirrors the final outcome, so two failed attempts leave it false.
     */
    private boolean prepareSensors() {
        detectRunning = false;
        boolean inited = frameProcessor.init(appContext, config);
        if (!inited) {
            inited = frameProcessor.init(appContext, config);
        }
        detectRunning = inited;
        return detectRunning;
    }

    /**
     * Fresh idle, running and error states are always made. Action states exist only when the
     * unkeyed flag is off, and faceOnly chooses the single face-detect state over the six action
     * states. Registration runs last because it needs these instances.
     */
    private void createStates() {
        idleState = new DefaultState(this);
        runningState = new InitialState(this);
        if (!ConfigUtils.isUnkeyed(config.unkeyedFlag)) {
            if (config.faceOnly) {
                multiFaceState = new FaceDetectState(this);
            } else {
                blinkState = new BlinkState(this);
                mouthState = new ApiController(this);
                yawState = new YawState(this);
                pitchState = new PitchState(this);
                stillState = new ReflectDetectBeginState(this);
                finishState = new ReflectDetectEndState(this);
            }
        }
        errorState = new ErrorState(this);
        registerStates();
    }

    private boolean shouldProcessFrame() {
        // 距上一帧不足 200 毫秒时跳过
        final long now = System.currentTimeMillis();
        long lastProcessTime = BiometricSdk.getInstance().getFrameStats().getLastFrameTime();
        // Frames within 200 ms of the last recorded frame time are skipped. With a last time of
        // 1000 and now at 1150, the gap of 150 is at most 200, so the result is false. At now 1201
        // the frame is processed only if the flow step code is still below FINISH.
        if (now - lastProcessTime <= 200L) {
            return false;
        }
        final int step = BiometricSdk.getInstance().getFlowStep().getCode();
        return step < FlowStep.FINISH.getCode();
    }

    private void reportStart() {
        // The timeout is sent to the native layer before the timer starts.
        ALBiometricsJni.bh(6, JsonUtils.toJson(config.timeout));
        startDetection(config.timeout);
    }

    public final void handleMessage(final Message message) {
        processMessage(message);
    }

    /**
     * 启动计时器，开始计时
     * @param timeout 超时时间
     */
    public void startDetection(int timeout) {
        // The timer is built only on the first call, so later calls reuse that instance with the
        // timeout it was created with. reset runs before start on every call.
        if (timeoutTask == null) {
            // 创建计时器
            timeoutTask = new CountdownTimer(timeout);
        }
        // 重置计时器
        timeoutTask.reset();
        // 让计时器开始计时
        timeoutTask.start();
    }

    public final void setFlowCode(final int code) {
        frameDispatcher.setFlowCode(code);
    }

    public final void setFlowStep(final int state) {
        frameDispatcher.setFlowStep(state);
    }

    public final void prepareActionList() {
        if (config.faceOnly || ConfigUtils.isUnkeyed(config.unkeyedFlag)) {
            return;
        }
        // Skipped for faceOnly or unkeyed configs, where prepareActions never builds
        // actionSequence. The strategy picks config.actionCount actions.
        List<ActionType> actionList = actionSequence.pickActions(config.actionCount);
        // 未开启 stepAdjust 时，第一个动作转成静默类型
        if (!config.stepAdjust && actionList.size() > 0) {
            // Only the first entry is rewritten, to its still variant. For example, [POS_YAW,
            // BLINK] becomes [YAW_STILL, BLINK]. Pitch, pitch up and pitch down all map to
            // PITCH_STILL, and any other type is left as it was.
            ActionType firstAction = actionList.get(0);
            if (firstAction == ActionType.BLINK) {
                firstAction = ActionType.BLINK_STILL;
            } else if (firstAction == ActionType.MOUTH) {
                firstAction = ActionType.MOUTH_STILL;
            } else if (firstAction == ActionType.POS_YAW) {
                firstAction = ActionType.YAW_STILL;
            } else if (firstAction == ActionType.POS_PITCH) {
                firstAction = ActionType.PITCH_STILL;
            } else if (firstAction == ActionType.POS_PITCH_UP
                    || firstAction == ActionType.POS_PITCH_DOWN) {
                firstAction = ActionType.PITCH_STILL;
            }
            actionList.set(0, firstAction);
        }
        // The final list goes first to the native layer and then to the SDK singleton, which holds
        // it for the session.
        ALBiometricsJni.bh(7,
                JsonUtils.toJson(actionList));
        BiometricSdk.getInstance().setActionList(actionList);
    }

    public SdkConfig getBiometricsContext() {
        return biometricsContext;
    }

    // 以下为各状态实例的访问方法
    public final DefaultState getIdleState() {
        return this.idleState;
    }

    public final YawState getYawState() {
        return this.yawState;
    }

    public final PitchState getPitchState() {
        return this.pitchState;
    }

    public final BlinkState getBlinkState() {
        return this.blinkState;
    }

    public final ApiController getMouthState() {
        return this.mouthState;
    }

    public final FrameDispatcher getFrameDispatcher() {
        return this.frameDispatcher;
    }

    public final DetectListener getEventReporter() {
        return this.eventReporter;
    }

    public final FrameProcessor getFrameProcessor() {
        return this.frameProcessor;
    }

    public final FaceDetectState getMultiFaceState() {
        return this.multiFaceState;
    }

    public final ErrorState getErrorState() {
        return this.errorState;
    }

    public final Handler getMainHandler() {
        return this.mainHandler;
    }

    public final InitialState getRunningState() {
        return this.runningState;
    }

    public final Handler getWorkerHandler() {
        return this.workerHandler;
    }

    public final ReflectDetectBeginState getStillState() {
        return this.stillState;
    }

    public final ReflectDetectEndState getFinishState() {
        return this.finishState;
    }

    /**
     * Returns null when no frame processor exists.
     */
    public String getCurrentTag() {
        if (frameProcessor != null) {
            return frameProcessor.getTag();
        }
        return null;
    }

    public final boolean isDispatcherReady() {
        return this.frameDispatcher.isReady();
    }

    // 根据配置构造动作序列策略
    public final void prepareActions() {
        // Nothing is built for faceOnly or unkeyed configs. Each code in a non-empty
        // config.strategy is mapped in order through ActionType.fromCode into a fixed list
        // strategy, and a null or empty array falls back to the group strategy.
        if (config.faceOnly || ConfigUtils.isUnkeyed(config.unkeyedFlag)) {
            return;
        }

        // 接口传递的动作序列
        if (config.strategy != null && config.strategy.length > 0) {
            List<ActionType> actions = new ArrayList<ActionType>();
            for (int code: config.strategy) {
                actions.add(ActionType.fromCode(code));
            }
            actionSequence = new ListActionStrategy(actions);
        } else {
            actionSequence = new GroupActionStrategy();
        }
    }

    public final boolean isDispatchRunning() {
        return this.frameDispatcher.isDispatchRunning();
    }

    /**
     * The answer comes from the countdown timer's isFinished. timeoutTask is created only in
     * startDetection, so this needs a prior start.
     */
    public boolean isDetectRunning() {
        return timeoutTask.isFinished();
    }

    public final int getDispatchProgress() {
        return this.frameDispatcher.getDispatchProgress();
    }

    /**
     * Tears down a session in order: the machine is cleared, the processor released, recording
     * stopped, SDK data cleared, timer callbacks detached and orientation stopped. Resetting
     * detectRunning makes the next startDetectLoop run prepareSensors again.
     */
    public void stopDetection() {
        clear();
        if (frameProcessor != null) {
            // 释放帧处理模块
            frameProcessor.release();
        }
        VideoRecorder.stopRecording();
        // 清空 SDK 数据
        BiometricSdk.getInstance().clear();
        // 取消计时器的回调
        if (timeoutTask != null) {
            timeoutTask.setListener(null);
        }
        // 停止方向监听
        if (orientationListener != null) {
            orientationListener.disable();
        }
        detectRunning = false;
    }

    /**
     * 重试检测，超过最大重试次数时上报错误
     */
    public void onTimeoutRetry() {
        // Frame stats are reset before the retry is counted. The count is incremented before the
        // check, so with retryThreshold 2 the counts 1 and 2 restart detection, while the third
        // call (count 3) reports -10405 instead.
        BiometricSdk.getInstance().getFrameStats().resetFrameStats();
        // 重试计数器加一
        final int retryCount = BiometricSdk.getInstance().getRetryCount();
        BiometricSdk.getInstance().setRetryCount(retryCount + 1);
        // 如果重试次数达到最大，就不再重来
        if (BiometricSdk.getInstance().getRetryCount() > config.retryThreshold) {
            eventReporter.reportError(-10405);
            return;
        }
        // 开始重新检测
        ALBiometricsJni.bh(20, "");
        startDetectLoop();
    }

    public final boolean isBlinkReady() {
        return frameDispatcher.isBlinkReady(frameProcessor);
    }

    public final boolean isMouthReady() {
        return frameDispatcher.isMouthReady(frameProcessor);
    }

    public final boolean isYawReady() {
        return frameDispatcher.isYawReady(frameProcessor);
    }

    public void startDetectLoop() {
        // Emulators are rejected with -10105 unless supportX86 is set.
        if (!config.supportX86 && DeviceUtils.isEmulator()) {
            // 模拟器中运行检测时报错
            eventReporter.reportError(-10105);
            return;
        }

        // The processor is initialised only when it is not already running. If both init attempts
        // fail, this method returns here with no further step.
        if (!detectRunning && !prepareSensors()) {
            return;
        }

        // Code 0 is sent when an earlier run left the flow step somewhere other than INIT.
        if (BiometricSdk.getInstance().getFlowStep() != FlowStep.INIT) {
            sendCode(0);
        }

        // Sensors start with the configured intervals and reportStart then starts the timer. The
        // strategy, states and action list are rebuilt on every loop, so each retry gets a fresh
        // action sequence.
        Reporter.getInstance().startSensors(config.sensorDataIntervals);
        // 上报检测开始事件
        reportStart();
        // 重置动作序列策略
        prepareActions();
        // 重新创建状态
        createStates();
        // 构造活体动作序列
        prepareActionList();
        BiometricSdk.getInstance().begin();
        BiometricSdk.getInstance().reset();

        // 获取屏幕宽度和高度值
        Display display = windowManager.getDefaultDisplay();
        // The display size is only an initial value; onPreviewFrame overwrites both fields with
        // each frame's size.
        BiometricSdk.getInstance().setPreviewWidth(display.getWidth());
        BiometricSdk.getInstance().setPreviewHeight(display.getHeight());
        // 构造会话信息
        SessionInfo info = new SessionInfo();
        info.setStartTime(System.currentTimeMillis());
        info.setAppId(config.appId);
        info.setDeviceId(config.deviceId);
        info.setSceneId(config.sceneId);
        info.setUid(config.uid);
        info.setDeviceInfo(new DeviceInfo());
        // 设置key_token
        info.setKeyToken(EncodeUtils.encode(
                ALBiometricsJni.genKeyToken(config.secToken)));
        // Millisecond timestamp in the default time zone, stored as the session's date string.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        info.setDateString(dateFormat.format(new Date()));
        BiometricSdk.getInstance().setSession(info);
        // The first action dispatched is AIMLESS with both hint and notify on, before recording
        // starts and before the transition.
        dispatchAction(ActionType.AIMLESS, true, true);
        if (config.recapEnable) {
            // 录制视频
            VideoRecorder.getInstance().startRecording();
        }

        Reporter.getInstance().logConfig(config);

        // transitionTo targets the runningState instance that createStates just recreated.
        transitionTo(runningState);
    }

    public void onResultReady() {
        quit();
    }

    public void releaseDetection() {
        try {
            // Any failure while stopping is logged and swallowed, so callers never see it. Code
            // 998 is sent only after the timer has stopped.
            BiometricSdk.getInstance().stop();
            if (timeoutTask != null) {
                timeoutTask.stop();
            }
            sendCode(998);
        } catch (Throwable throwable) {
            Reporter.getInstance().logError(throwable);
        }
    }

    /**
     * The worker thread is quit last; HandlerThread.quit drops messages still pending on
     * workerHandler.
     */
    public final void releaseResources() {
        // 释放上下文资源
        biometricsContext.release();
        // 释放分发器资源
        frameDispatcher.release();
        // 退出工作线程
        if (workerThread != null) {
            workerThread.quit();
        }
    }

    public void setBrightness(float value) {
        if (frameProcessor != null) {
            frameProcessor.setBrightness(value);
        }
    }

    public final void forwardBundle(int msgType, Bundle bundle) {
        frameDispatcher.dispatchBundle(msgType, bundle);
    }

    public void onSensorChanged(SensorEvent event) {
        // Sensor events are dropped while the SDK is not running.
        if (BiometricSdk.getInstance().isRunning()) {
            frameDispatcher.dispatchSensorEvent(event);
        }
    }

    public final void dispatchAction(ActionType type, boolean needHint, boolean needNotify) {
        frameDispatcher.dispatchAction(type, needHint, needNotify);
    }

    public final void dispatchFrame(AbstractFrameDetector detector, DeviceInfo deviceInfo) {
        frameDispatcher.dispatchFrame(detector, deviceInfo);
    }

    /**
     * 用来重新设置配置信息
     *
     * @param config 新的配置信息对象
     */
    public void updateConfig(BiometricsParams config) {
        // A null config is ignored. A new one is pushed to the dispatcher and the reporter and
        // then posted as message 999.
        if (config != null) {
            this.config = config;
            if (this.frameDispatcher != null) {
                this.frameDispatcher.updateConfig(config);
            }
            if (this.eventReporter != null) {
                eventReporter.setConfig(com.alibaba.security.biometrics.service.build.BiometricStateMachine.this.config);
            }
            sendMessage(999, com.alibaba.security.biometrics.service.build.BiometricStateMachine.this.config);
        }
    }

    public void onPreviewFrame(final byte[] data, final int width, final int height,
                               final int dataSource) {
        // 人脸识别没有准备好不处理帧数据
        if (!BiometricSdk.getInstance().isRunning()) {
            return;
        }

        if (data == null) {
            eventReporter.reportError(-10106);
            return;
        }

        // Size and rotation are recorded for every frame, including frames the throttle later
        // skips.
        BiometricSdk.getInstance().setPreviewWidth(width);
        BiometricSdk.getInstance().setPreviewHeight(height);
        BiometricSdk.getInstance().setRotation(dataSource);
        // 交给帧处理模块处理
        boolean faceDetected = false;
        if (shouldProcessFrame()) {
            frameProcessor.processFrame(data, width, height, dataSource);
            faceDetected = true;
        }
        int dispatchWidth = width;
        int dispatchHeight = height;
        int dispatchSource = dataSource;
        // faceDetected only means the frame was handed to the processor. When it was and the
        // rotation is 90 or 270, the dispatcher gets swapped dimensions and rotation 0, so a
        // 640x480 frame at 90 becomes 480x640 at 0. Throttled frames keep their original size and
        // rotation.
        if (faceDetected && (dataSource == 90 || dataSource == 270)) {
            dispatchWidth = height;
            dispatchHeight = width;
            dispatchSource = 0;
        }
        // 提交帧数据给分发器
        frameDispatcher.submitPreviewFrame(data, dispatchWidth, dispatchHeight, dispatchSource);
    }

    public final boolean isStateAllowed(DetectInfo detector) {
        return frameDispatcher.isStateAllowed(detector);
    }

    public final boolean isFrameAccepted(AbstractFrameDetector frame) {
        return frameDispatcher.isFrameAccepted(frame);
    }

    public final boolean checkResult(DetectResult result) {
        return frameDispatcher.validateResult(frameProcessor, result);
    }

    public final void forwardMessage(StateEvent event) {
        // Null events are dropped.
        if (event != null) {
            dispatchEvent(event);
        }
    }

    public final void dispatchObject(int msgType, Object object) {
        frameDispatcher.dispatchObject(msgType, object);
    }
}
