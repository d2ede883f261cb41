/*
 * Maps a numeric fan level to one of seven tiers and returns that tier's icon, background image
 * and color from three parallel arrays. It also maps a theme name to one of six live background
 * drawables. levelIndex is the single place that turns a level into an array index, so levelIcon,
 * levelBackground and levelColor always agree on the tier for a given level.
 */
package com.app.chatRoom.theme;

import android.text.TextUtils;

import com.app.chatroomwidget.R;

public class FansLevelResources {
    /**
     * Icons, backgrounds and colors are all indexed by levelIndex, so each of these three arrays
     * needs seven entries in the same tier order.
     */
    public static final int[] fansLevelIcons = new int[] {
            R.mipmap.icon_fans_level1, R.mipmap.icon_fans_level2, R.mipmap.icon_fans_level3,
            R.mipmap.icon_fans_level4, R.mipmap.icon_fans_level5, R.mipmap.icon_fans_level6,
            R.mipmap.icon_fans_level7
    };

    public static final int[] fansLevelBackgrounds = new int[] {
            R.mipmap.img_fans_level1_bg, R.mipmap.img_fans_level2_bg, R.mipmap.img_fans_level3_bg,
            R.mipmap.img_fans_level4_bg, R.mipmap.img_fans_level5_bg, R.mipmap.img_fans_level6_bg,
            R.mipmap.img_fans_level7_bg
    };

    /**
     * ARGB values with full alpha, one per tier.
     */
    public static final int[] fansLevelColors = new int[] {
            0xFF3AB7AF, 0xFF2F85CA, 0xFF6567DD, 0xFFFF7800,
            0xFFFF463A, 0xFFE32981, 0xFF8B21B5
    };

    /**
     * Six entries, ordered to match the indices used in themeBackgroundRes rather than the seven
     * fan tiers.
     */
    public static final int[] liveBackgrounds = new int[] {
            R.drawable.live_content_bg_orange, R.drawable.live_content_bg_cyan, R.drawable.live_content_bg_green,
            R.drawable.live_content_bg_blue, R.drawable.live_content_bg_violet, R.drawable.live_content_bg_golden,
    };

    /**
     * Levels fall into buckets of five: up to 5 is tier 0, 6 to 10 is tier 1, and so on; 26 to 29
     * give tier 5, and 30 or above gives tier 6. Zero and negative levels land in tier 0. For
     * example, level 12 fails the first two tests and returns 2.
     */
    private static int levelIndex(int level) {
        int index = 0;
        if (level <= 5) {
            index = 0;
        } else if (level <= 10) {
            index = 1;
        } else if (level <= 15) {
            index =  2;
        } else if (level <= 20) {
            index = 3;
        } else if (level <= 25) {
            index = 4;
        } else if (level < 30) {
            index = 5;
        } else {
            index = 6;
        }
        return index;
    }

    public static int levelIcon(int level) {
        return fansLevelIcons[levelIndex(level)];
    }

    public static int levelBackground(int level) {
        return fansLevelBackgrounds[levelIndex(level)];
    }

    public static int levelColor(int level) {
        return fansLevelColors[levelIndex(level)];
    }

    /**
     * Null, empty and unknown names all resolve to the first drawable, because the default label
     * falls through into the "orange" case.
     */
    public static int themeBackgroundRes(String theme) {
        int res = liveBackgrounds[0];
        if (TextUtils.isEmpty(theme)) {
            return res;
        }
        switch (theme) {
            default:
            case "orange":
                res = liveBackgrounds[0];
                break;
            case "cyan":
                res = liveBackgrounds[1];
                break;
            case "green":
                res = liveBackgrounds[2];
                break;
            case "blue":
                res = liveBackgrounds[3];
                break;
            case "violet":
                res = liveBackgrounds[4];
                break;
            case "golden":
                res = liveBackgrounds[5];
                break;
        }
        return res;
    }
}
