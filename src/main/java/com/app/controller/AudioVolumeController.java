/*
 * Lazily created singleton that forwards lists of audio volume levels to one registered
 * AudioVolumeListener. notifyAudioVolume does nothing while no listener is set.
 */
package com.app.controller;

import com.app.listener.AudioVolumeListener;

import java.util.List;

/**
 * 音量控制
 */
public class AudioVolumeController {

    private static AudioVolumeController instance;

    public static AudioVolumeController getInstance(){
        if(instance==null){
            instance = new AudioVolumeController();
        }
        return instance;
    }

    AudioVolumeListener listener = null;

    public void notifyAudioVolume(List<Integer> volumes){
        if(listener!=null){
            listener.onAudioVolumeIndication(volumes);
        }
    }


    /**
     * Replaces any earlier listener; only the latest one receives volumes until clearListener.
     */
    public void setListener(AudioVolumeListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }
}
