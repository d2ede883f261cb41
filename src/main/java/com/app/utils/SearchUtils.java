package com.app.utils;

import com.app.model.protocol.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters a song list by a typed keyword.
 */
public class SearchUtils {

    /** Songs whose name or singer contains the keyword, ignoring case; null when there is nothing to search. */
    public static List<Music> search(CharSequence keyword, List<Music> musics) {
        if (keyword == null || musics == null) {
            return null;
        }
        String key = keyword.toString().trim().toLowerCase();
        List<Music> result = new ArrayList<>();
        for (Music music : musics) {
            if (contains(music.getName(), key) || contains(music.getSinger_name(), key)) {
                result.add(music);
            }
        }
        return result;
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase().contains(key);
    }
}
