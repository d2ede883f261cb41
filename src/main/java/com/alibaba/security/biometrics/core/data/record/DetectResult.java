package com.alibaba.security.biometrics.core.data.record;

import com.alibaba.security.biometrics.core.data.info.BaseInfo;

/**
 * A detection result handed back for checking: its result code, 0 meaning passed.
 */
public class DetectResult extends BaseInfo {

    public int code = -1;

    public DetectResult(int code) {
        this.code = code;
    }
}
