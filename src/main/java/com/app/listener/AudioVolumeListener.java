package com.app.listener;

import java.util.List;

/**
 * Receiver of the speaking volumes in a voice channel (one value per speaker).
 */
public interface AudioVolumeListener {
    void onAudioVolumeIndication(List<Integer> volumes);
}
