/*
 * Shared constants for the combo animation; DEFAULT_SCALE, times three, is where the counter's
 * enter zoom starts.
 */
package com.app.chatRoom.views.comboAnimation;

public class ComboAnimationConfig {
    public static int screenWidth = 720;
    public static int screenHeight = 1280;
    public static final int   SHORT_DELAY = 200;
    public static final float DEFAULT_SCALE = 1.0f;
    public static final String DEFAULT_TEXT = "0";
    public static final long   DISPLAY_DURATION = 3000;
}
