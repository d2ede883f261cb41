/*
 * Wraps a lazily created AudioPlayManager behind one process-wide instance and forwards playback
 * calls to it. The first getInstance call fetches the manager and registers the given listener on
 * it. The other methods delegate to the manager, and playLocal and stop return quietly when no
 * manager was obtained.
 */
package com.app.utils;

import com.app.service.AudioPlayManager;

/**
 * Audio Player
 */
public class AudioController {
    /**
     * Audio Manager
     */
    private AudioPlayManager audioManager;
    /**
     * Instance
     */
    private static volatile AudioController instance;

    /**
     * Constructor
     */
    private AudioController() {
        super();
    }

    /**
     * Get Instance
     */
    public static AudioController getInstance(AudioPlayManager.AudioLinstener linstener) {
        // Double-checked locking: the unlocked check skips the lock once the instance is built,
        // and the second check under the lock stops two racing threads from each creating one. The
        // listener passed in any later call is ignored.
        if (AppUtils.isNull(instance)) {
            synchronized (AudioController.class) {
                if (AppUtils.isNull(instance)) {
                    AudioController created = new AudioController();
                    created.audioManager = AudioPlayManager.instance();
                    if (!AppUtils.isNull(created.audioManager)) {
                        created.audioManager.regLinstener(linstener);
                        created.audioManager.regLinstener(linstener);
                    }
                    // Assigned only after the manager and listener are set, so the volatile write
                    // publishes a fully configured object to other threads.
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * getDuration
     */
    public long getDuration() {
        return audioManager.getDuration();
    }

    /**
     * getAudioManager
     */
    public AudioPlayManager getAudioManager() {
        return audioManager;
    }

    /**
     * Play
     */
    public void playLocal(String url) {
        if (AppUtils.isNull(audioManager)) {
            return;
        }
        audioManager.playLocal(url);
    }

    /**
     * Currently does nothing.
     */
    public void prepareLocal(String url) {
        if (AppUtils.isNull(audioManager)) {
        }
    }

    /**
     * Pause
     */
    public void pause() {
        audioManager.pause();
    }

    /**
     * Stop
     */
    public void stop() {
        if (AppUtils.isNull(audioManager)) {
            return;
        }
        audioManager.stop();
    }
}
