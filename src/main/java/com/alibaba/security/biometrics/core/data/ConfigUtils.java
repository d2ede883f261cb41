package com.alibaba.security.biometrics.core.data;

/**
 * Reads the flags of the SDK configuration.
 */
public class ConfigUtils {

    /**
     * The unkeyed flag is 0 (or below) when the session runs without a key: then no action states
     * are set up and a face ends the flow at once. The default flag 1 is keyed.
     */
    public static boolean isUnkeyed(int unkeyedFlag) {
        return unkeyedFlag <= 0;
    }
}
