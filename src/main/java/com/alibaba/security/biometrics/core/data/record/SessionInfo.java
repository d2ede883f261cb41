/*
 * Describes one session through public fields that are filled one at a time by setters. The face
 * result is the only field that also has a getter, and it stays null until setFaceResult is
 * called.
 */
package com.alibaba.security.biometrics.core.data.record;

import com.alibaba.security.biometrics.core.data.info.BaseInfo;
import com.alibaba.security.biometrics.service.build.FaceResult;

/**
 * One detection session: who runs it, where, when, and its face result.
 */
public class SessionInfo extends BaseInfo {

    public long startTime;

    public String appId;

    public String deviceId;

    public String sceneId;

    public String uid;

    /**
     * The values of this record come from android.os.Build when the DeviceInfo object is created,
     * not when it is set here.
     */
    public DeviceInfo deviceInfo;

    public String keyToken;

    public String dateString;

    /**
     * This field has no default value, so it can be read as null before a detection has produced a
     * result.
     */
    public FaceResult faceResult;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setKeyToken(String keyToken) {
        this.keyToken = keyToken;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public FaceResult getFaceResult() {
        return faceResult;
    }

    public void setFaceResult(FaceResult faceResult) {
        this.faceResult = faceResult;
    }
}
