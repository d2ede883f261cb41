/*
 * Keeps a fixed registry of sixteen room themes, built once when the class is loaded, and looks
 * one up by name. The themes come in four groups of four: a base entry plus _1 to _3 variants,
 * each pointing to a JSON file under theme_bg/ and an image path under image/. findTheme does a
 * linear scan of the list, so the first entry with a matching name wins. Every name added here is
 * distinct, so each name maps to exactly one theme.
 */
package com.app.chatRoom.theme;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间主题背景
 */
public class RoomThemes {

    /**
     * Filled only by the static block; nothing in this class adds or removes entries afterwards.
     */
    private static List<RoomTheme> themes = new ArrayList<>();

    static {
        themes.add(new RoomTheme("room_bg_chengbao",
                "theme_bg/room_bg_chengbaoyueye.json",
                "image/room_bg_chengbaoyueye"));
        themes.add(new RoomTheme("room_bg_chengbao_1",
                "theme_bg/room_bg_chengbaoyueye_1.json",
                "image/room_bg_chengbaoyueye_1"));
        themes.add(new RoomTheme("room_bg_chengbao_2",
                "theme_bg/room_bg_chengbaoyueye_2.json",
                "image/room_bg_chengbaoyueye_2"));
        themes.add(new RoomTheme("room_bg_chengbao_3",
                "theme_bg/room_bg_chengbaoyueye_3.json",
                "image/room_bg_chengbaoyueye_3"));

        themes.add(new RoomTheme("room_bg_gongshang",
                "theme_bg/room_bg_gongshang.json",
                "image/room_bg_gongshang"));
        themes.add(new RoomTheme("room_bg_gongshang_1",
                "theme_bg/room_bg_gongshang_1.json",
                "image/room_bg_gongshang_1"));
        themes.add(new RoomTheme("room_bg_gongshang_2",
                "theme_bg/room_bg_gongshang_2.json",
                "image/room_bg_gongshang_2"));
        themes.add(new RoomTheme("room_bg_gongshang_3",
                "theme_bg/room_bg_gongshang_3.json",
                "image/room_bg_gongshang_3"));

        themes.add(new RoomTheme("room_bg_zhongguo",
                "theme_bg/room_bg_zhongguo.json",
                "image/room_bg_zhongguo"));
        themes.add(new RoomTheme("room_bg_zhongguo_1",
                "theme_bg/room_bg_zhongguo_1.json",
                "image/room_bg_zhongguo_1"));
        themes.add(new RoomTheme("room_bg_zhongguo_2",
                "theme_bg/room_bg_zhongguo_2.json",
                "image/room_bg_zhongguo_2"));
        themes.add(new RoomTheme("room_bg_zhongguo_3",
                "theme_bg/room_bg_zhongguo_3.json",
                "image/room_bg_zhongguo_3"));

        themes.add(new RoomTheme("room_bg_nongqing",
                "theme_bg/room_bg_nongqing.json",
                "image/room_bg_nongqing"));
        themes.add(new RoomTheme("room_bg_nongqing_1",
                "theme_bg/room_bg_nongqing_1.json",
                "image/room_bg_nongqing_1"));
        themes.add(new RoomTheme("room_bg_nongqing_2",
                "theme_bg/room_bg_nongqing_2.json",
                "image/room_bg_nongqing_2"));
        themes.add(new RoomTheme("room_bg_nongqing_3",
                "theme_bg/room_bg_nongqing_3.json",
                "image/room_bg_nongqing_3"));
    }

    /**
     * Returns null both for a null or empty key and for a key that matches no theme, so callers
     * must handle null. Matching is exact, case-sensitive equality on the name.
     */
    public static RoomTheme findTheme(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        RoomTheme theme = null;
        for (RoomTheme t : themes) {
            if (t.getName().equals(key)) {
                theme = t;
                break;
            }
        }
        return theme;
    }
}
