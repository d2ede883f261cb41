/*
 * Collects the string keys that the face SDK uses for its input parameters, its result and error
 * data and its start and stop notifications, plus a few int mode and switch values. Interface
 * fields are implicitly public static final, and ABParamsHelper implements this interface so it
 * can use the names unqualified. Many keys equal the @Param key of a BiometricsParams field.
 * Several strings can be reached under two names, so changing one constant does not change its
 * twin.
 */
package com.alibaba.security.biometrics.core.face.config;

/**
 * SDK接收和返回的参数key集合
 */
public interface ParamKeys {

    /**
     * SDK错误码
     */
    String errorCode = "K_ERROR_CODE";
    /**
     * SDK内部错误码
     */
    String errorInnerCode = "K_ERROR_INNER_CODE";
    /**
     * SDK错误描述信息
     */
    String errorMessage = "K_ERROR_MESSAGE";
    /**
     * 检测错误信息
     */
    String errorDetectKey = "KEY_ERROR_DETECT_K";
    /**
     * 检测结果
     */
    String resultKey = "K_RESULT";
    /**
     * 检测结果数据
     */
    String resultData = "K_RESULT_DATA";
    /**
     * 检测结果日志数据
     */
    String resultLogData = "K_RESULT_LOG_DATA";
    /**
     * 人脸对照的模板数据
     *
     * @see #faceRecognizeResult
     * @see #faceRecognizeResultScore
     */
    String faceRecognizeTemplateData = "K_FACE_RECOGNIZE_TEMLATE_DATA";

    /**
     * 人脸对照结果
     */
    String faceRecognizeResult = "K_FACE_R_RESULT";
    /**
     * 人脸对照分数
     */
    String faceRecognizeResultScore = "K_FACE_R_RESULT_SCORE";
    /**
     * 结束检测的通知
     */
    String finishBiometricsDetect = "finishBiometricsDetect";

    /**
     * 重新开始检测的通知
     */
    String restartBiometricsDetect = "restartBiometricsDetect";
    /**
     * 是否允许人脸对照重试，boolean
     */
    String faceRecognizeRetryKey = "faceRecognizeRetry";

    /**
     * 是否做人脸图片检查，boolean
     */
    String faceImgCheckEnableKey = "faceImgCheckEnable";

    /**
     * 人脸对照分数阈值，float
     */
    String faceRecognizeScoreThresholdKey = "faceRecognizeScoreThreshold";

    /**
     * 是否达到业务重试上限，boolean
     */
    String reachBusinessRetryLimitedKey = "reachBusinessRetryLimited";

    /**
     * 人脸对照的目标数据
     */
    String faceRecognizeTargetDataKey = "faceRecognizeTargetData";

    /**
     * 是否需要展示等待view，boolean
     */
    String needDisplayWaitingViewKey = "needDisplayWaitingView";

    /**
     * 动作是否按顺序执行，boolean
     */
    String stepAdjust = "stepAdjust";

    /**
     * 图片数量，int
     */
    String imageCountKey = "imageCount";

    /**
     * 动作数目，int，0表示无动作
     */
    String actionCount = "actionCount";

    /**
     * 图片之间的间隔时间，int
     */
    String imageIntervalsKey = "imageIntervals";

    /**
     * 合作方app id
     */
    String appId = "appId";

    /**
     * 背景检测时间间隔，int，-1表示不检测
     */
    String bgDetectTimeIntervalsKey = "bgDetectTimeIntervals";

    /**
     * 用户id
     */
    String uid = "uid";

    /**
     * 背景颜色阈值，int，-1表示不检测
     */
    String bgDetectColorThresholdKey = "bgDetectColorThreshold";

    /**
     * 设备id
     */
    String deviceId = "deviceId";

    /**
     * 是否需要认证成功的视频，boolean
     */
    String needSuccessVideoKey = "needSuccessVideo";

    /**
     * 场景id
     */
    String sceneId = "sceneId";

    /**
     * 是否需要认证失败的视频，boolean
     */
    String needFailVideoKey = "needFailVideo";

    /**
     * 是否不依赖session
     */
    String sessionless = "sessionless";

    /**
     * 有效区域_左，[0, 1.0]
     */
    String validRegionLeft = "validRegionLeft";

    /**
     * 有效区域_右
     */
    String validRegionRight = "validRegionRight";

    /**
     * 有效区域_上
     */
    String validRegionTop = "validRegionTop";

    /**
     * 有效区域_下
     */
    String validRegionBottom = "validRegionBottom";

    /**
     * 是否需要返回原图，boolean
     */
    String originalImage = "needOriginalImage";

    /**
     * 人脸质量阈值，int
     */
    String minQuality = "minQuality";

    /**
     * 最少检测出多少个有脸的帧，int
     */
    String mineThreshold = "mineThreshold";

    /**
     * 重试次数，int
     */
    String retryThreshold = "retryThreshold";

    /**
     * 是否记录图片，boolean
     */
    String logImages = "logImages";

    /**
     * 动作策略，int[]
     */
    String strategy = "strategy";

    /**
     * 用户名，String
     */
    String userName = "userName";

    /**
     * 是否保存图片文件，boolean
     */
    String saveImagesFile = "saveImagesFile";

    /**
     * 是否使用少图模式，boolean
     */
    String lessImageMode = "lessImageMode";

    /**
     * 大图尺寸，int
     */
    String bigImageSize = "bigImageSize";

    /**
     * 是否检测错误动作，boolean
     */
    String detectWrongAction = "detectWrongAction";

    /**
     * 是否检测面部遮挡，boolean
     */
    String detectOcclusion = "detectOcclusion";

    /**
     * 是否显示声音开关，boolean
     */
    String showSoundSwitch = "K_SHOW_SOUND_SWITCH";

    /**
     * 声音开关的默认状态
     */
    String soundSwitchDefault = "KEY_SOUND_SWITCH_DEFAULT";

    /**
     * 图片策略，int
     */
    String imageStrategy = "imageStrategy";

    /**
     * 无人脸帧数阈值，int
     */
    String noFaceThreshold = "noFaceThreshold";

    /**
     * 运动模糊阈值，float
     */
    String motionBlur = "motionBlur";

    /**
     * 高斯模糊阈值，float
     */
    String gaussianBlur = "gaussianBlur";

    /**
     * 动作阈值，float
     */
    String activeActionThreshold = "activeActionThreshold";

    /**
     * 非动作阈值，float
     */
    String inactiveActionThreshold = "inactiveActionThreshold";

    /**
     * yaw阈值，float
     */
    String yawThreshold = "yawThreshold";

    /**
     * pitch阈值，float
     */
    String pitchThreshold = "pitchThreshold";

    /**
     * 超时时间，int
     */
    String timeout = "timeout";

    /**
     * 压缩图片质量，int
     */
    String compressQuality = "compressQuality";

    /**
     * sensor采样间隔，int
     */
    String sensorDataIntervals = "sensorDataIntervals";


    /**
     * SDK Activity开关，boolean
     */
    String startNoAffinityAct = "startNoAffinityAct";

    /**
     * SDK 启动动画展示开关，boolean
     */
    String showStartAnimation = "showStartAnimation";

    /**
     * 反光检测开关，boolean
     */
    String reflectEnable = "reflectEnable";

    /**
     * 反光检测模式，int
     */
    String reflectMode = "reflectMode";

    /**
     * 反光检测阈值，int
     */
    String reflectILThreshold = "reflectILThreshold";

    /**
     * 反光检测失败帧数阈值，int
     */
    String reflectPrevFailThreshold = "reflectPrevFailThreshold";

    /**
     * 反光检测距离阈值，float
     */
    String reflectDistanceThreshold = "reflectDistanceThreshold";

    /**
     * 翻拍检测开关，boolean
     */
    String recapEnable = "recapEnable";

    /**
     * 翻拍检测模式，int
     */
    String recapMode = "recapMode";

    /**
     * 翻拍检测阈值，float
     */
    String recapThreshold = "recapThreshold";

    /**
     * 翻拍检测是否使用MNN，boolean
     */
    String recapMNNEnable = "recapMNNEnable";

    /**
     * 人脸模型路径
     */
    String faceModelPath = "KEY_FACEMODEL_PATH";

    /**
     * 展示提示弹窗
     */
    String showCheckDialog = "SHOW_CHECK_DIALOG";

    String iconOrange = "ic_orange";

    String iconBlue = "ic_blue";

    /**
     * Key for BiometricsParams.sdkType, which defaults to 1.
     */
    String sdkType = "sdkType";

    String secToken = "secToken";

    /**
     * Key for BiometricsParams.faceOnly, false by default.
     */
    String faceOnly = "faceOnly";

    /**
     * Same string as actionWhileCheckFail below; ABParamsHelper writes through the name without
     * the suffix.
     */
    String actionWhileCheckFailKey = "actionWhileCheckFail";

    /**
     * Same string as strategyWhileCheckFail below, which is the name ABParamsHelper uses.
     */
    String strategyWhileCheckFailKey = "strategyWhileCheckFail";

    /**
     * Same string as needSuccessVideoKey; ABParamsHelper writes through the name with the Key
     * suffix.
     */
    String needSuccessVideo = "needSuccessVideo";

    /**
     * Same string as needFailVideoKey, which is the name ABParamsHelper uses.
     */
    String needFailVideo = "needFailVideo";

    /**
     * The BiometricsParams field for this key holds bytes that ABParamsHelper decodes from the
     * cloud config.
     */
    String licenseData = "licenseData";

    String licenseTimeData = "licenseTimeData";

    /**
     * 云端下发的检测配置
     */
    String biometricsConfigKey = "biometricsConfig";

    /**
     * Key for BiometricsParams.stepNav, false by default.
     */
    String stepNav = "stepNav";

    /**
     * Key for BiometricsParams.soundOn, true by default.
     */
    String soundOn = "soundOn";

    /**
     * Key for BiometricsParams.rotationAngleConfig, a String field.
     */
    String rotationAngleConfig = "K_ROTATION_ANGLE_CFG";

    String backCameraConfig = "K_BACK_CAMERA_CFG";

    /**
     * Key for an int field in BiometricsParams that is 0 unless supplied.
     */
    String activityOrientation = "KEY_ACTIVITY_ORIENTATION";

    String activityBrightnessReverse = "KEY_ACTIVITY_BRIGNTHNESS_REVERSE";

    /**
     * No BiometricsParams field uses this key.
     */
    String yuvAngle = "KEY_YUV_ANGLE";

    /**
     * Differs from reflectEnable, the key bound to BiometricsParams.reflectEnable; no field there
     * uses this string.
     */
    String enableReflect = "enableReflect";

    /**
     * Differs from recapEnable; no BiometricsParams field uses this string.
     */
    String enableRecap = "enableRecap";

    String recapThresholdKey = "recapThreshold";

    /**
     * Its BiometricsParams field is a boolean with no initializer, so false unless supplied.
     */
    String showOtherButton = "showOtherButton";

    /**
     * ABParamsHelper uses this name when writing the cloud actionWhileCheckFail; the field default
     * is -1.
     */
    String actionWhileCheckFail = "actionWhileCheckFail";

    /**
     * Its BiometricsParams field is an int[] that is null by default, filled from a '|'-separated
     * cloud string.
     */
    String strategyWhileCheckFail = "strategyWhileCheckFail";

    String cameraViewScale = "cameraViewScale";

    String angle = "K_ANGLE";

    String previewWidth = "K_PREVIEW_WIDTH";

    String previewHeight = "K_PREVIEW_HEIGHT";

    String faceParams = "KEY_FACE_PARAMS";

    String bioConfig = "KEY_BIO_CONFIG";

    String bioParamsBundle = "KEY_BIO_PARAMS_BUNDLE";

    /**
     * Shares the K_RESULT_ prefix with resultData and resultLogData; no BiometricsParams field is
     * bound to it.
     */
    String resultRetryTimes = "K_RESULT_RETRYTIMES";

    String resultCode = "K_RESULT_CODE";

    String resultMessage = "K_RESULT_MESSAGE";

    String promptRange = "K_PROMPT_RANGE";

    String promptPosition = "K_PROMPT_POSITION";

    String camera2Open = "KEY_CAMERA2_OPEN";

    /**
     * Its BiometricsParams field defaults to true.
     */
    String cameraPreviewSwitch = "KEY_CAMERA_PREVIEW_SWITCH";

    String bizConf = "KEY_BIZ_CONF";

    String dazzleCollectSwitch = "KEY_DAZZLE_COLLECT_SWITCH";

    /**
     * Its BiometricsParams field is a List<Integer> with no initializer.
     */
    String bizSteps = "KEY_BIZ_STEPS";

    /**
     * Its BiometricsParams field defaults to true.
     */
    String beautySwitch = "KEY_BEAUTY_SWITCH";

    /**
     * Values for the reflectMode key; BiometricsParams defaults it to 1, REFLECT_MODE_STATIC.
     */
    int REFLECT_MODE_ALL = 0;

    int REFLECT_MODE_STATIC = 1;

    int REFLECT_MODE_DYNAMIC = 2;

    /**
     * Values for the recapMode key; BiometricsParams defaults it to 1, RECAP_MODE_LANDMARK.
     */
    int RECAP_MODE_ALL = 0;

    int RECAP_MODE_LANDMARK = 1;

    int RECAP_MODE_MASK = 2;

    /**
     * The on value 1 matches the one ABParamsHelper treats as true when it turns cloud ints into
     * booleans.
     */
    int STATE_OFF = 0;

    int STATE_ON = 1;

    /**
     * Same numbers as STATE_OFF and STATE_ON.
     */
    int SWITCH_OFF = 0;

    int SWITCH_ON = 1;
}
