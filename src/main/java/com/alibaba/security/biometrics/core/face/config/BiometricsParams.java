/*
 * Holds the settings the face SDK reads, one public field per setting, each tied to a Bundle key
 * by @Param. The initializers give each field's value before any Bundle value is applied. The key
 * strings match constants in ParamKeys. ABParamsHelper adjusts many of these keys after
 * construction, so a default here can be replaced first by a caller value and then by a cloud
 * BiometricsConfig. The biometricsConfig field names JsonValueConverter as its converter instead
 * of taking the value directly, and unkeyedFlag carries no @Param. As the class is Serializable,
 * writing an instance out needs each non-transient field type, BiometricsConfig included, to be
 * serializable.
 */
package com.alibaba.security.biometrics.core.face.config;

import com.alibaba.security.biometrics.e.image.param.JsonValueConverter;
import com.alibaba.security.biometrics.e.image.param.Param;

import java.io.Serializable;
import java.util.List;

/**
 * 活体SDK的参数类。
 */
public class BiometricsParams implements Serializable {

    /**
     * 是否展示步骤导航
     */
    @Param(key = "stepNav")
    public boolean stepNav = false;

    /**
     * SDK类型
     */
    @Param(key = "sdkType")
    public int sdkType = 1;

    /**
     * 是否支持x86
     * boolean参数，默认false
     */
    @Param(key = "supportX86")
    public boolean supportX86 = false;

    /**
     * secToken字段
     */
    @Param(key = "secToken")
    public String secToken = "";

    /**
     * 动作是否按顺序执行
     * boolean，默认为true
     */
    @Param(key = "stepAdjust")
    public boolean stepAdjust = true;

    /**
     * 动作个数
     * int, 默认为2
     */
    @Param(key = "actionCount")
    public int actionCount = 2;

    /**
     * 合作方app id
     */
    @Param(key = "appId")
    public String appId = "";

    /**
     * 用户id
     */
    @Param(key = "uid")
    public String uid = "";

    /**
     * 设备id
     */
    @Param(key = "deviceId")
    public String deviceId = "";

    /**
     * 场景id
     */
    @Param(key = "sceneId")
    public String sceneId = "";

    /**
     * boolean，默认为false
     */
    @Param(key = "faceOnly")
    public boolean faceOnly = false;

    /**
     * 有效区域_左
     */
    @Param(key = "validRegionLeft")
    public float validRegionLeft = 0.1f;

    /**
     * 有效区域_右
     */
    @Param(key = "validRegionRight")
    public float validRegionRight = 0.9f;

    /**
     * 有效区域_上
     */
    @Param(key = "validRegionTop")
    public float validRegionTop = 0.1f;

    /**
     * 有效区域_下
     */
    @Param(key = "validRegionBottom")
    public float validRegionBottom = 0.8f;

    /**
     * 是否需要返回原图
     */
    @Param(key = "needOriginalImage")
    public boolean originalImage;

    /**
     * 人脸质量阈值
     * int，默认25
     */
    @Param(key = "minQuality")
    public int minQuality = 25;

    /**
     * 最少检测出多少个有脸的帧
     * int，默认1
     */
    @Param(key = "mineThreshold")
    public int mineThreshold = 1;

    /**
     * 重试次数
     * int，默认5
     */
    @Param(key = "retryThreshold")
    public int retryThreshold = 5;

    /**
     * 是否记录图片
     * boolean，默认false
     */
    @Param(key = "logImages")
    public boolean logImages = false;

    /**
     * 动作策略
     * int[]
     */
    @Param(key = "strategy")
    public int[] strategy = null;
    /**
     * 用户名
     */
    @Param(key = "userName")
    public String userName = "";
    /**
     * 是否展示提示弹窗
     */
    @Param(key = "SHOW_CHECK_DIALOG")
    public boolean showCheckDialog = true;
    /**
     * 是否保存图片文件
     * boolean，默认true
     */
    @Param(key = "saveImagesFile")
    public boolean saveImagesFile = true;
    /**
     * 少图模式
     * boolean，默认true
     */
    @Param(key = "lessImageMode")
    public boolean lessImageMode = true;
    /**
     * 大图尺寸
     * int，默认280
     */
    @Param(key = "bigImageSize")
    public int bigImageSize = 280;
    /**
     * 是否检测错误动作
     * boolean，默认true
     */
    @Param(key = "detectWrongAction")
    public boolean detectWrongAction = true;
    /**
     * 是否检测面部遮挡
     * boolean，默认true
     */
    @Param(key = "detectOcclusion")
    public boolean detectOcclusion = true;

    /**
     * 运动模糊阈值
     * float，默认1.0
     */
    @Param(key = "motionBlur")
    public float motionBlur = 1f;
    /**
     * 高斯模糊阈值
     * float，默认0.8
     */
    @Param(key = "gaussianBlur")
    public float gaussianBlur = 0.8f;

    /**
     * 图片策略
     * int，默认1
     */
    @Param(key = "imageStrategy")
    public int imageStrategy = 1;

    /**
     * 无人脸帧数阈值
     * int，默认5
     */
    @Param(key = "noFaceThreshold")
    public int noFaceThreshold = 5;

    /**
     * 动作阈值
     * float，默认1.1
     */
    @Param(key = "activeActionThreshold")
    public float activeActionThreshold = 1.1f;
    /**
     * 非动作阈值
     * float，默认1.5
     */
    @Param(key = "inactiveActionThreshold")
    public float inactiveActionThreshold = 1.5f;
    /**
     * yaw阈值
     * float，默认0.1
     */
    @Param(key = "yawThreshold")
    public float yawThreshold = 0.1f;
    /**
     * pitch阈值
     * float，默认0.1
     */
    @Param(key = "pitchThreshold")
    public float pitchThreshold = 0.1f;
    /**
     * 超时时间
     * int，默认40
     */
    @Param(key = "timeout")
    public int timeout = 40;

    /**
     * Default 80; ABParamsHelper has no cloud path for this key, so it comes from the caller's
     * Bundle or this default.
     */
    @Param(key = "compressQuality")
    public int compressQuality = 80;

    /**
     * Sampling interval for sensor data, default 0; like compressQuality, the cloud config does
     * not touch it.
     */
    @Param(key = "sensorDataIntervals")
    public int sensorDataIntervals = 0;

    /**
     * Off by default; ABParamsHelper sets this key to true only when the cloud reflectEnable
     * equals 1, and to false for any other value of 0 or more.
     */
    @Param(key = "reflectEnable")
    public boolean reflectEnable = false;

    /**
     * Default 1, the value of ParamKeys.REFLECT_MODE_STATIC; 0 and 2 are REFLECT_MODE_ALL and
     * REFLECT_MODE_DYNAMIC.
     */
    @Param(key = "reflectMode")
    public int reflectMode = 1;

    /**
     * Default 400; a cloud value of 0 or more is set on this key.
     */
    @Param(key = "reflectILThreshold")
    public int reflectILThreshold = 400;

    /**
     * Default 5; any non-negative cloud value is set on this key.
     */
    @Param(key = "reflectPrevFailThreshold")
    public int reflectPrevFailThreshold = 5;

    /**
     * A float with default 1.0; the cloud config copies its value only when it is above -1.
     */
    @Param(key = "reflectDistanceThreshold")
    public float reflectDistanceThreshold = 1f;

    /**
     * Off by default; only a cloud recapEnable of 1 sets it to true.
     */
    @Param(key = "recapEnable")
    public boolean recapEnable = false;

    /**
     * Default 1, equal to ParamKeys.RECAP_MODE_LANDMARK; 0 is RECAP_MODE_ALL and 2 is
     * RECAP_MODE_MASK.
     */
    @Param(key = "recapMode")
    public int recapMode = 1;

    /**
     * A float written with the int literal 60, so it holds 60.0f. ParamKeys.recapThreshold and
     * recapThresholdKey both hold this key string.
     */
    @Param(key = "recapThreshold")
    public float recapThreshold = 60;

    /**
     * 翻拍检测是否使用MNN，取值true或false
     */
    @Param(key = "recapMNNEnable")
    public boolean recapMnnEnable = false;

    /**
     * 是否做人脸图片检查
     */
    @Param(key = "faceImgCheckEnable")
    public boolean faceImgCheckEnable = false;

    /**
     * 人脸对照分数阈值
     */
    @Param(key = "faceRecognizeScoreThreshold")
    public float faceRecognizeScoreThreshold = 0.54f;

    /**
     * 人脸对照的目标数据
     */
    @Param(key = "faceRecognizeTargetData")
    public byte[] faceRecognizeTargetData = null;
    /**
     * 是否需要展示等待view，取值为true或者false
     */
    @Param(key = "needDisplayWaitingView")
    public boolean needDisplayWaitingView = false;
    /**
     * 是否允许人脸对照重试
     */
    @Param(key = "faceRecognizeRetry")
    public boolean faceRecognizeRetry;

    /**
     * 是否达到业务重试上限
     */
    @Param(key = "reachBusinessRetryLimited")
    public boolean reachBusinessRetryLimited;

    /**
     * 检查失败后的动作
     * int，默认-1
     */
    @Param(key = "actionWhileCheckFail")
    public int actionWhileCheckFail = -1;

    /**
     * 检查失败后的动作策略
     * int[]
     */
    @Param(key = "strategyWhileCheckFail")
    public int[] strategyWhileCheckFail = null;

    /**
     * Default 1; ABParamsHelper writes cloud imageCount values of 0 or more under imageCountKey.
     */
    @Param(key = "imageCount")
    public int imageCount = 1;

    /**
     * Interval between images, default 250; a non-negative cloud imageIntervals is written under
     * imageIntervalsKey.
     */
    @Param(key = "imageIntervals")
    public int imageIntervals = 250;

    // 背景检测相关
    @Param(key = "bgDetectTimeIntervals")
    public int bgDetectTimeIntervals = -1;

    /**
     * ParamKeys documents -1 as 'no detection' for this field and for bgDetectTimeIntervals. The
     * cloud config copies only values of 0 or more, so it can set a threshold but cannot send -1
     * through this path.
     */
    @Param(key = "bgDetectColorThreshold")
    public int bgDetectColorThreshold = -1;

    /**
     * Off by default; a cloud needSuccessVideo of 1 sets the key to true.
     */
    @Param(key = "needSuccessVideo")
    public boolean needSuccessVideo = false;

    /**
     * Off by default; a cloud needFailVideo of 1 sets the key to true.
     */
    @Param(key = "needFailVideo")
    public boolean needFailVideo = false;

    /**
     * Null until set; ABParamsHelper passes the cloud licenseData through CodecUtils.decode before
     * setting this key.
     */
    @Param(key = "licenseData")
    public byte[] licenseData = null;

    /**
     * Decoded the same way as licenseData, separately from it.
     */
    @Param(key = "licenseTimeData")
    public byte[] licenseTimeData = null;

    /**
     * ABParamsHelper applies the contents of this object only when the Bundle also holds this key
     * as a String.
     */
    @Param(
            key = "biometricsConfig",
            converter = JsonValueConverter.class
    )
    public BiometricsConfig biometricsConfig = null;

    /**
     * 声音开启
     */
    @Param(key = "soundOn")
    public boolean soundOn = true;
    /**
     * 是否显示声音开关
     * boolean，默认true
     */
    @Param(key = "K_SHOW_SOUND_SWITCH")
    public boolean showSoundSwitch = true;

    /**
     * 是否展示其他按钮
     */
    @Param(key = "showOtherButton")
    public boolean showOtherButton;

    /**
     * 业务配置
     */
    @Param(key = "KEY_BIZ_CONF")
    public String bizConf;

    /**
     * 业务步骤
     */
    @Param(key = "KEY_BIZ_STEPS")
    public List<Integer> bizSteps;

    /**
     * A String with no initializer, so it is null unless supplied.
     */
    @Param(key = "K_ROTATION_ANGLE_CFG")
    public String rotationAngleConfig;

    @Param(key = "K_BACK_CAMERA_CFG")
    public String backCameraConfig;

    /**
     * An int with no initializer, so it is 0 unless supplied.
     */
    @Param(key = "KEY_ACTIVITY_ORIENTATION")
    public int activityOrientation;

    @Param(key = "KEY_ACTIVITY_BRIGNTHNESS_REVERSE")
    public int activityBrightnessReverse;

    /**
     * 是否使用Camera2
     */
    @Param(key = "KEY_CAMERA2_OPEN")
    public boolean camera2Open;

    /**
     * 是否支持前后摄像头切换
     * boolean，默认true
     */
    @Param(key = "KEY_CAMERA_PREVIEW_SWITCH")
    public boolean cameraPreviewSwitch = true;

    /**
     * 美颜开关
     * boolean，默认true
     */
    @Param(key = "KEY_BEAUTY_SWITCH")
    public boolean beautySwitch = true;

    public int unkeyedFlag = 1;
}
