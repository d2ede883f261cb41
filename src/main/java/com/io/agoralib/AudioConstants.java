/*
 * Shared audio constants: a channel tag, mode bounds from 0 to 3, and six volume steps from 0 to
 * 50.
 */
package com.io.agoralib;

public class AudioConstants {

    public static final String CHANNEL_TAG = "ecHANEL";

    public static final int MODE_NONE = 0;

    public static final int MODE_MAX = 3;

    public static int[] VOLUME_LEVELS = new int[]{
        0,10, 20, 30, 40,50
    };

}
