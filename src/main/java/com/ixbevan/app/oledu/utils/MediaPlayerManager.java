package com.ixbevan.app.oledu.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.Surface;

import com.app.util.Logger;

import java.io.IOException;

/**
 * One looping video on a surface (the guide pages). The source is an asset name ("guide1.mp4"), or
 * else a file path or URL. start may come before the video is prepared: playback then begins once
 * it is. Sound can be switched off and on at any time; the choice holds for the whole video.
 */
public class MediaPlayerManager {

    private final Context context;
    private MediaPlayer player;
    private boolean prepared;
    /** start was asked for and not cancelled by pause. */
    private boolean playWhenReady;
    private boolean muted;

    public MediaPlayerManager(Context context) {
        this.context = context.getApplicationContext();
        player = new MediaPlayer();
        player.setLooping(true);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                applyVolume();
                if (playWhenReady) {
                    mp.start();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.errorTag("MediaPlayerManager", "error " + what + "/" + extra);
                prepared = false;
                return true;
            }
        });
    }

    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /**
     * Opens the source and starts preparing it in the background.
     */
    public void setDataSource(String source) {
        if (player == null || source == null) {
            return;
        }
        prepared = false;
        try {
            player.reset();
            player.setLooping(true);
            if (!openAsset(source)) {
                player.setDataSource(source);
            }
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            Logger.errorTag("MediaPlayerManager", "cannot open " + source + ": " + e);
        }
    }

    private boolean openAsset(String name) throws IOException {
        AssetFileDescriptor fd;
        try {
            fd = context.getAssets().openFd(name);
        } catch (IOException e) {
            return false;
        }
        try {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        } finally {
            fd.close();
        }
        return true;
    }

    public void start() {
        playWhenReady = true;
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void mute() {
        muted = true;
        applyVolume();
    }

    public void unmute() {
        muted = false;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    /**
     * Frees the player. Safe to call more than once; the manager does nothing afterwards.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playWhenReady = false;
    }
}
