/*
 * Steps of the biometric flow, each with a fixed int code. The codes are not contiguous, e.g.
 * REFLECT_BEGIN is 7, so compare getCode values rather than ordinals.
 */
package com.alibaba.security.biometrics.service.build;

public enum FlowStep {

    /**
     * 初始化
     */
    INIT(0),

    /**
     * 调整开始
     */
    ADJUST_BEGIN(1),

    /**
     * 调整结束
     */
    ADJUST_END(2),

    /**
     * action 开始
     */
    ACTION_BEGIN(3),

    /**
     * action 结束
     */
    ACTION_END(4),

    REFLECT_BEGIN(7),

    REFLECT_END(8),

    /**
     * Same value FaceDetectState passes to finishStep.
     */
    FACE_DETECT(100),

    /**
     * 完成
     */
    FINISH(10000);

    public int code = -1;

    private FlowStep(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
