/*
 * Adds a payload string to BaseInfo. The JSONField annotation keeps fastjson from writing the
 * payload when the object is serialized.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.security.biometrics.core.data.info.BaseInfo;

public class ConfigInfo extends BaseInfo {

    @JSONField(serialize = false)
    public String payload;

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
