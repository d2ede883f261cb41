/*
 * Plays single voice clips through one reused MediaPlayer and tracks its own idle, preparing,
 * playing and paused state. playUrl prepares asynchronously, and the prepared listener starts
 * playback only when needPlay is set. Completion, error and stop return the state to idle, and
 * registered listeners hear start, stop and error events. Starting a clip stops any course audio
 * playing in AudioPlayManager.
 */
package com.app.service;

import android.media.MediaPlayer;

import com.app.util.Logger;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 播放用户发语音
 */
public class VoicePlayer {

	private static VoicePlayer instance;

	private MediaPlayer mediaPlayer;

	private String currentAudioUrl;

	private static final int STATE_IDIE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PLAYING = 2;
	private static final int STATE_PAUSE = 3;
	private int state = STATE_IDIE;

	/**
	 * playUrl sets this true and getLocalDuration sets it false, so a prepare done only to read a
	 * duration never starts playback.
	 */
	private boolean needPlay;

	public static VoicePlayer get() {
		if (instance == null) {
			instance = new VoicePlayer();
		}
		return instance;
	}

	private Set<OnVoicePlayerListener> listeners;

	public VoicePlayer() {
		listeners = new HashSet<>();
		mediaPlayer = new MediaPlayer();

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (!needPlay){
					return;
				}
				mediaPlayer.start();
				state = STATE_PLAYING;
				if (listeners != null) {
					for (OnVoicePlayerListener l : listeners) {
						l.onVoicePlayStart();
					}
				}
			}
		});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				state = STATE_IDIE;
				if (listeners != null) {
					for (OnVoicePlayerListener l : listeners) {
						l.onVoicePlayStop();
					}
				}
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				state = STATE_IDIE;
				if (listeners != null) {
					for (OnVoicePlayerListener l : listeners) {
						l.onVoicePlayError(what);
					}
				}
				// Returning false makes MediaPlayer also call the completion listener, so
				// listeners get onVoicePlayStop after onVoicePlayError.
				return false;
			}
		});
	}

	public void registListener(OnVoicePlayerListener l) {
		if (l == null || listeners.contains(l))
			return;

		listeners.add(l);
	}

	public void unRegistListener(OnVoicePlayerListener l) {
		if (listeners != null && l != null && listeners.contains(l))
			listeners.remove(l);
	}

	public int getDuaration() {
		return mediaPlayer.getDuration();
	}

	/**
	 * Stops any clip, then prepares synchronously on the calling thread and reads the duration in
	 * milliseconds. The second stop resets the player, because state is PREPARING rather than
	 * idle. It returns -1 when the source cannot be opened.
	 */
	public int getLocalDuration(String audioUrl) {
		stop();
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(audioUrl);
			mediaPlayer.prepare();
			this.needPlay = false;
			state = STATE_PREPARING;
		} catch (IOException e) {
			Logger.errorTag("XX", "AudioPlayManager:getLocalDuration:" + e.toString());
			return -1;
		}
		int dura = mediaPlayer.getDuration();
		stop();
		return dura;
	}


	public boolean isIDLE() {
		return state == STATE_IDIE;
	}

	public boolean isPausing() {
		return state == STATE_PAUSE;
	}

	public boolean isPlaying() {
		return state == STATE_PLAYING;
	}

	public boolean isPreparing() {
		return state == STATE_PREPARING;
	}

	public void pause() {
		if (!isPlaying()) return;
		mediaPlayer.pause();
		state = STATE_PAUSE;
	}

	/**
	 * A null URL is ignored. The player is reset before each new source, and the state stays
	 * PREPARING until onPrepared starts playback. An IOException is reported to listeners as
	 * MEDIA_ERROR_UNKNOWN.
	 */
	public void playUrl(String audioUrl) {

		if (audioUrl == null)
			return;

		try {
			if (!isIDLE()) {
				stop();
			}

			if (AudioPlayManager.instance().isPlaying()) {
				AudioPlayManager.instance().stop();
			}

			mediaPlayer.reset();
			mediaPlayer.setDataSource(audioUrl);
			mediaPlayer.prepareAsync();

			needPlay=true;
			state = STATE_PREPARING;
		} catch (IOException e) {
			e.printStackTrace();
			if (listeners != null) {
				for (OnVoicePlayerListener l : listeners) {
					l.onVoicePlayError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
				}
			}
		}
	}

	/**
	 * From the preparing or paused states, pause() does nothing and reset() alone stops the
	 * player; listeners are told of every stop, including a stop during preparation.
	 */
	public void stop() {
		if (isIDLE())
			return;

		pause();
		mediaPlayer.reset();
		state = STATE_IDIE;

		if (listeners != null) {
			for (OnVoicePlayerListener l : listeners) {
				l.onVoicePlayStop();
			}
		}
	}


}
