package com.alibaba.security.biometrics.core.face.model;

/**
 * The collect result of one frame: the detector's result code (0 when a face was collected) and
 * whether the face was whole. DetectCallback.onProcess may hand back a changed one.
 */
public class AUCollectResult {

    public int code;

    public boolean faceIntegrity;

    public AUCollectResult(int code, boolean faceIntegrity) {
        this.code = code;
        this.faceIntegrity = faceIntegrity;
    }
}
