/*
 * Fills in the face SDK's parameters once, at construction. The superclass is built from the
 * caller's Bundle. applyDefaultParams then adds defaults that depend on the action count, for keys
 * the Bundle lacks. applyBiometricsConfig finally overwrites single keys with values from a
 * cloud-delivered BiometricsConfig. Both steps read the current BiometricsParams through
 * getImageBytes() and write through setParam, using key names inherited from ParamKeys; the cloud
 * step runs last, so its value is the last one written for any key it shares with the defaults.
 */
package com.alibaba.security.biometrics.core.face.config;

import android.os.Bundle;

import com.app.util.Logger;
import lib.base.android.common.utils.CodecUtils;

/**
 * face SDK的参数运算helper类。
 */
public class ABParamsHelper extends com.alibaba.security.biometrics.e.image.param.ParamsHelper<BiometricsParams>
        implements ParamKeys {

    /**
     * Tag passed to Logger.error when a cloud value fails to parse or decode.
     */
    public static final String logTag = "ABParamsHelper";

    /**
     * 构造SDK的参数运算类。SDK的参数运算单元需要依赖BiometricsParams类。
     */
    public ABParamsHelper(Bundle bundle) {
        // Runs first, as Java requires; applyDefaultParams then reads the params object through
        // getImageBytes().
        super(bundle);

        // 根据Bundle内已有的参数补充默认参数
        applyDefaultParams(bundle);
    }

    /**
     * 根据动作个数补充Bundle内未设置的默认参数
     *
     * @param bundle
     */
    private void applyDefaultParams(Bundle bundle) {
        // With no Bundle, neither the defaults nor the cloud config are applied.
        if (bundle == null) {
            return;
        }

        BiometricsParams imageBytes = getImageBytes();

        // Picks the stepAdjust default from the action count. A count of 1 gives false only when
        // the caller did not set stepAdjust. A count of 0 forces true, even over a caller value.
        // Any other count, such as the field default 2, leaves it unchanged.
        if (imageBytes.actionCount == 1) {
            // 单动作场景下未设置stepAdjust时默认为false
            if (!bundle.containsKey(stepAdjust)) {
                setParam(stepAdjust, Boolean.FALSE);
            }
        } else if (imageBytes.actionCount == 0) {
            // 无动作场景下stepAdjust固定为true
            setParam(stepAdjust, Boolean.TRUE);
        }

        // 如果faceImgCheckEnable参数不存在，有动作时默认为true
        if (!bundle.containsKey(faceImgCheckEnableKey)) {
            // A count of 1 or more gives true; 0 or a negative count gives false. For example,
            // actionCount 0 with no key in the Bundle yields faceImgCheckEnable false.
            if (imageBytes.actionCount >= 1) {
                setParam(faceImgCheckEnableKey, Boolean.TRUE);
            } else {
                setParam(faceImgCheckEnableKey, Boolean.FALSE);
            }
        }

        // 如果faceRecognizeRetry参数不存在，有动作时默认为true
        if (!bundle.containsKey(faceRecognizeRetryKey)) {
            // Same rule as faceImgCheckEnable: the default follows whether any action is
            // configured.
            if (imageBytes.actionCount >= 1) {
                setParam(faceRecognizeRetryKey, Boolean.TRUE);
            } else {
                setParam(faceRecognizeRetryKey, Boolean.FALSE);
            }
        }

        // 如果下发了云端配置，要覆盖本地的参数配置
        applyBiometricsConfig(bundle);
    }

    /**
     * 如果下发了云端配置，要覆盖本地的参数配置
     * @param bundle
     */
    private void applyBiometricsConfig(Bundle bundle) {
        // The cloud step runs only when the Bundle holds the biometricsConfig key as a String and
        // params also carries a BiometricsConfig object, so both must be present.
        if (bundle == null || bundle.getString(biometricsConfigKey) == null) {
            return;
        }
        BiometricsParams params = getImageBytes();
        if (params == null) {
            return;
        }
        BiometricsConfig biometricsConfig = params.biometricsConfig;
        if (biometricsConfig == null){
            return;
        }
        // Each int in the config uses -1 or below to mean 'not delivered', and only values of 0
        // and above are copied. Flag-like ints become booleans by comparison with 1, so 1 gives
        // true and 0 or 2 give false.
        if (biometricsConfig.stepAdjust > -1) {
            setParam(stepAdjust, biometricsConfig.stepAdjust == 1);
        }
        if (biometricsConfig.actionCount > -1) {
            // The defaults above were already chosen from the earlier count, so a cloud
            // actionCount does not change the stepAdjust, faceImgCheckEnable or faceRecognizeRetry
            // defaults.
            setParam(actionCount, biometricsConfig.actionCount);
        }
        if (biometricsConfig.strategy != null) {
            try {
                // Splits on a literal '|', which the regex must escape. For example, "1|3|2"
                // becomes {1, 3, 2}; String.split drops trailing empty pieces, so "1|2|" gives {1,
                // 2}.
                String[] split = biometricsConfig.strategy.split("\\|");
                int[] strategyArray = new int[split.length];
                for (int i = 0; i < split.length; i ++) {
                    // One non-numeric piece, such as the empty middle of "1||2", throws
                    // NumberFormatException. It is caught below, so the whole strategy is skipped
                    // rather than partly set.
                    strategyArray[i] = Integer.parseInt(split[i]);
                }
                setParam(strategy, strategyArray);
            } catch (Throwable throwable) {
                Logger.error(logTag, throwable);
            }
        }
        if (biometricsConfig.lessImageMode > -1) {
            setParam(lessImageMode, biometricsConfig.lessImageMode == 1);
        }
        if (biometricsConfig.bigImageSize > -1) {
            setParam(bigImageSize, biometricsConfig.bigImageSize);
        }
        if (biometricsConfig.detectWrongAction > -1) {
            setParam(detectWrongAction, biometricsConfig.detectWrongAction == 1);
        }
        if (biometricsConfig.detectOcclusion > -1) {
            setParam(detectOcclusion, biometricsConfig.detectOcclusion == 1);
        }
        if (biometricsConfig.imageCount > -1) {
            setParam(imageCountKey, biometricsConfig.imageCount);
        }
        if (biometricsConfig.imageIntervals > -1) {
            setParam(imageIntervalsKey, biometricsConfig.imageIntervals);
        }
        if (biometricsConfig.recapEnable > -1) {
            setParam(recapEnable, biometricsConfig.recapEnable == 1);
        }
        if (biometricsConfig.recapMode > -1) {
            setParam(recapMode, biometricsConfig.recapMode);
        }
        if (biometricsConfig.recapThreshold > -1) {
            setParam(recapThreshold, biometricsConfig.recapThreshold);
        }
        // The backup field is used only when the primary one is null; a primary value that fails
        // to decode does not fall back to it.
        String faceRecognizeTargetData = biometricsConfig.faceRecognizeTargetData;
        if (faceRecognizeTargetData == null) {
            faceRecognizeTargetData = biometricsConfig.faceRecognizeTargetDataBackup;
        }
        if (faceRecognizeTargetData != null) {
            try {
                // A decode failure is logged, and setParam is not called for this key.
                setParam(faceRecognizeTargetDataKey, CodecUtils.decode(faceRecognizeTargetData));
            } catch (Throwable throwable) {
                Logger.error(logTag, throwable);
            }
        }
        if (biometricsConfig.needDisplayWaitingView > -1) {
            setParam(needDisplayWaitingViewKey, biometricsConfig.needDisplayWaitingView == 1);
        }
        if (biometricsConfig.reflectEnable > -1) {
            setParam(reflectEnable, biometricsConfig.reflectEnable == 1);
        }
        if (biometricsConfig.reflectMode > -1) {
            setParam(reflectMode, biometricsConfig.reflectMode);
        }
        if (biometricsConfig.reflectILThreshold > -1) {
            setParam(reflectILThreshold, biometricsConfig.reflectILThreshold);
        }
        if (biometricsConfig.reflectDistanceThreshold > -1) {
            setParam(reflectDistanceThreshold, biometricsConfig.reflectDistanceThreshold);
        }
        if (biometricsConfig.reflectPrevFailThreshold > -1) {
            setParam(reflectPrevFailThreshold, biometricsConfig.reflectPrevFailThreshold);
        }
        // Passed on as an int, not turned into a boolean like the flag fields around it.
        if (biometricsConfig.actionWhileCheckFail > -1) {
            setParam(actionWhileCheckFail, biometricsConfig.actionWhileCheckFail);
        }
        // Parsed the same way as strategy; one bad piece drops the whole array.
        if (biometricsConfig.strategyWhileCheckFail != null) {
            try {
                String[] split = biometricsConfig.strategyWhileCheckFail.split("\\|");
                int[] strategyWhileCheckFailArray = new int[split.length];
                for (int i = 0; i < split.length; i ++) {
                    strategyWhileCheckFailArray[i] = Integer.parseInt(split[i]);
                }
                setParam(strategyWhileCheckFail, strategyWhileCheckFailArray);
            } catch (Throwable throwable) {
                Logger.error(logTag, throwable);
            }
        }
        // Here -1 is both the 'not delivered' marker and the field default in BiometricsParams, so
        // only a cloud value of 0 or more changes it.
        if (biometricsConfig.bgDetectTimeIntervals > -1) {
            setParam(bgDetectTimeIntervalsKey, biometricsConfig.bgDetectTimeIntervals);
        }
        if (biometricsConfig.bgDetectColorThreshold > -1) {
            setParam(bgDetectColorThresholdKey, biometricsConfig.bgDetectColorThreshold);
        }
        if (biometricsConfig.needSuccessVideo > -1) {
            setParam(needSuccessVideoKey, biometricsConfig.needSuccessVideo == 1);
        }
        if (biometricsConfig.needFailVideo > -1) {
            setParam(needFailVideoKey, biometricsConfig.needFailVideo == 1);
        }
        // The license data and its time data are decoded separately, so one failing does not stop
        // the other.
        if (biometricsConfig.licenseData != null) {
            try {
                setParam(licenseData, CodecUtils.decode(biometricsConfig.licenseData));
            } catch (Throwable throwable) {
                Logger.error(logTag, throwable);
            }
        }
        if (biometricsConfig.licenseTimeData != null) {
            try {
                setParam(licenseTimeData, CodecUtils.decode(biometricsConfig.licenseTimeData));
            } catch (Throwable throwable) {
                Logger.error(logTag, throwable);
            }
        }
    }
}
