package com.alibaba.security.biometrics.core.liveness;

import com.alibaba.security.biometrics.core.data.record.SessionInfo;
import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;
import com.alibaba.security.biometrics.core.face.frame.ActionType;
import com.alibaba.security.biometrics.service.build.FlowStep;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the running detection, shared by the state machine, its states and the frame
 * path: whether it runs, the flow step, the action list and how far it got, the session, the
 * latest frame, the reflect outcome and the retry count.
 */
public class BiometricSdk {

    private static final BiometricSdk INSTANCE = new BiometricSdk();

    public volatile boolean running;

    public volatile FlowStep flowStep = FlowStep.INIT;

    public final List<ActionType> actionList = new ArrayList<>();

    public int actionIndex;

    public SessionInfo session;

    public volatile AbstractFrameDetector flowData;

    public ReflectInfo reflectInfo = new ReflectInfo();

    public final FrameStats frameStats = new FrameStats();

    public int retryCount;

    public long startTime;

    /** When frames without a face began, 0 while a face is seen. */
    public long noFaceStartTime;

    public float score;

    public int previewWidth;

    public int previewHeight;

    public int rotation;

    public static BiometricSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a run: frames are taken from now on.
     */
    public void begin() {
        running = true;
        startTime = System.currentTimeMillis();
    }

    /**
     * Puts the run back to its first step and first action; the retry count is kept.
     */
    public synchronized void reset() {
        flowStep = FlowStep.INIT;
        actionIndex = 0;
        flowData = null;
        noFaceStartTime = 0;
        score = 0;
        int failLimit = reflectInfo.failLimit;
        reflectInfo = new ReflectInfo();
        reflectInfo.setFailLimit(failLimit);
    }

    public void stop() {
        running = false;
    }

    /**
     * Ends the run and drops everything it held, the retry count included.
     */
    public synchronized void clear() {
        running = false;
        actionList.clear();
        actionIndex = 0;
        session = null;
        flowData = null;
        retryCount = 0;
        frameStats.resetFrameStats();
    }

    public boolean isRunning() {
        return running;
    }

    public FlowStep getFlowStep() {
        return flowStep;
    }

    public void setFlowStep(FlowStep step) {
        this.flowStep = step;
    }

    /**
     * Same as setFlowStep.
     */
    public void setStep(FlowStep step) {
        setFlowStep(step);
    }

    public synchronized void setActionList(List<ActionType> actions) {
        actionList.clear();
        actionList.addAll(actions);
        actionIndex = 0;
    }

    /**
     * The action being checked, or DONE once all are through.
     */
    public synchronized ActionType getCurrentAction() {
        if (actionIndex < actionList.size()) {
            return actionList.get(actionIndex);
        }
        return ActionType.DONE;
    }

    /**
     * Moves on to the next action and returns it (DONE after the last).
     */
    public synchronized ActionType nextAction() {
        if (actionIndex < actionList.size()) {
            actionIndex++;
        }
        return getCurrentAction();
    }

    public SessionInfo getSession() {
        return session;
    }

    public void setSession(SessionInfo session) {
        this.session = session;
    }

    /**
     * The latest detected frame of the flow; null before the first.
     */
    public AbstractFrameDetector getFlowData() {
        return flowData;
    }

    public void setFlowData(AbstractFrameDetector flowData) {
        this.flowData = flowData;
    }

    public ReflectInfo getReflectInfo() {
        return reflectInfo;
    }

    public FrameStats getFrameStats() {
        return frameStats;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Starts the reflect stage afresh: score and no-face timer cleared, a new reflect outcome.
     */
    public synchronized void resetDetectState() {
        score = 0;
        noFaceStartTime = 0;
        int failCount = reflectInfo.failCount;
        int failLimit = reflectInfo.failLimit;
        reflectInfo = new ReflectInfo();
        reflectInfo.setFailCount(failCount);
        reflectInfo.setFailLimit(failLimit);
    }

    /**
     * Clears the no-face timer (a face was seen).
     */
    public void clearTimer() {
        noFaceStartTime = 0;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
