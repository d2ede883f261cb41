package com.alibaba.security.biometrics.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.biometrics.build.ConfigInfo;
import com.app.util.Logger;

/**
 * The UI configuration: a JSON object (the payload of a ConfigInfo) whose entries are read by key
 * into their model classes.
 */
public class ConfigManager {

    public static final String TAG = "ConfigManager";

    private static final ConfigManager INSTANCE = new ConfigManager();

    public JSONObject config;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfigInfo(ConfigInfo info) {
        config = null;
        if (info == null || info.getPayload() == null) {
            return;
        }
        try {
            config = JSON.parseObject(info.getPayload());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The entry under key as a T; null when there is none or it does not parse.
     */
    public synchronized <T> T getConfig(String key, Class<T> cls) {
        if (config == null || !config.containsKey(key)) {
            return null;
        }
        try {
            return config.getObject(key, cls);
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }
}
