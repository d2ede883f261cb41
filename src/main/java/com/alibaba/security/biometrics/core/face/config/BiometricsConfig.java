package com.alibaba.security.biometrics.core.face.config;

import java.io.Serializable;

/**
 * The configuration sent down from the server, as JSON under the "biometricsConfig" key. A number
 * below 0 (or a null text) means "not set" and keeps the local parameter; for flags 1 means true.
 * Texts of lists are '|'-separated ("3|1|2"); binary data is encoded text.
 */
public class BiometricsConfig implements Serializable {

    public int stepAdjust = -1;

    public int actionCount = -1;

    public String strategy;

    public int lessImageMode = -1;

    public int bigImageSize = -1;

    public int detectWrongAction = -1;

    public int detectOcclusion = -1;

    public int imageCount = -1;

    public int imageIntervals = -1;

    public int recapEnable = -1;

    public int recapMode = -1;

    public float recapThreshold = -1;

    public String faceRecognizeTargetData;

    public String faceRecognizeTargetDataBackup;

    public int needDisplayWaitingView = -1;

    public int reflectEnable = -1;

    public int reflectMode = -1;

    public int reflectILThreshold = -1;

    public float reflectDistanceThreshold = -1;

    public int reflectPrevFailThreshold = -1;

    public int actionWhileCheckFail = -1;

    public String strategyWhileCheckFail;

    public int bgDetectTimeIntervals = -1;

    public int bgDetectColorThreshold = -1;

    public int needSuccessVideo = -1;

    public int needFailVideo = -1;

    public String licenseData;

    public String licenseTimeData;
}
