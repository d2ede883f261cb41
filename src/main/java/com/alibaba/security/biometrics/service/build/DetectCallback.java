/*
 * Callback contract for the detection flow: notifications, errors and state changes each carry an
 * int code and a Bundle, and onProcess lets the implementer return a replacement for the
 * algorithm's result.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.core.face.model.AUCollectResult;
import com.alibaba.security.biometrics.core.face.frame.AbstractFrameDetector;

public interface DetectCallback {

    /**
     * frame检测调用的接口
     */
    void onFrame(long time, AbstractFrameDetector frame);


    void onNotify(int code, Bundle bundle);

    void onError(int code, Bundle bundle);

    void onStateChanged(int state, Bundle bundle);

    /**
     * 外部处理
     * @param detector
     * @param code 算法输出的结果
     */
    AUCollectResult onProcess(AbstractFrameDetector detector, AUCollectResult code);


}
