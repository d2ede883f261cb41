package com.app.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.model.protocol.bean.Music;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Local music helpers for the room music pages: duration text, album art uri and the device's
 * song list from the media store.
 */
public class MusicUtils {

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /** Milliseconds as "mm:ss", e.g. 185000 gives "03:05". */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }

    /** Songs on the device's storage, as local (type 2) Music items. Runs a media store query, so call it off the main thread. */
    public static List<Music> loadLocalMusic(Context context) {
        List<Music> musics = new ArrayList<>();
        if (context == null) {
            return musics;
        }
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM_ID};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + "!=?", new String[]{"0"}, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        if (cursor == null) {
            return musics;
        }
        try {
            while (cursor.moveToNext()) {
                Music music = new Music();
                music.setId(cursor.getInt(0));
                music.setName(cursor.getString(1));
                music.setSinger_name(cursor.getString(2));
                music.setFile_local_url(cursor.getString(3));
                music.setFile_size(String.valueOf(cursor.getLong(4)));
                music.setDuration(cursor.getLong(5));
                music.setAlbumId(cursor.getLong(6));
                music.setType(2);
                musics.add(music);
            }
        } finally {
            cursor.close();
        }
        return musics;
    }
}
