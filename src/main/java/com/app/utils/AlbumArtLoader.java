/*
 * Loads album covers for songs through the content resolver and keeps the decoded bitmaps in an
 * LruCache keyed by album id, so songs from one album share one cover. init(context) must run
 * before getAlbumArt returns anything.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.util.LruCache;

import com.app.model.protocol.bean.Music;

import java.io.FileDescriptor;

/**
 * Reads a song's album cover from the media store and keeps recent covers in memory.
 */
public class AlbumArtLoader {

    private static AlbumArtLoader instance;
    private Context context;
    /**
     * The limit is in bytes because sizeOf reports each bitmap's byte count, so about 4 MB of
     * covers stay in memory, and the least recently used are dropped first.
     */
    private final LruCache<Long, Bitmap> cache = new LruCache<Long, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(Long key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized AlbumArtLoader getInstance() {
        if (instance == null) {
            instance = new AlbumArtLoader();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The cover of the song's album, or null when it has none or init was not called. */
    public Bitmap getAlbumArt(Music music) {
        if (context == null || music == null) {
            return null;
        }
        long albumId = music.getAlbumId();
        Bitmap bitmap = cache.get(albumId);
        if (bitmap != null) {
            return bitmap;
        }
        ParcelFileDescriptor pfd = null;
        try {
            // Opening a cover that doesn't exist throws here; the exception is caught and gives
            // null.
            pfd = context.getContentResolver().openFileDescriptor(MusicUtils.getAlbumArtUri(albumId), "r");
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bitmap = BitmapFactory.decodeFileDescriptor(fd);
            }
        } catch (Exception e) {
            bitmap = null;
        } finally {
            // The descriptor is closed in every case, since the decoded bitmap no longer needs it.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Failures are not cached, so a song without a cover is looked up again on each call.
        if (bitmap != null) {
            cache.put(albumId, bitmap);
        }
        return bitmap;
    }
}
