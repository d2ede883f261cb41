package com.app.service;

/**
 * State changes of the voice player: playing started, stopped, or failed with an error code.
 */
public interface OnVoicePlayerListener {
    void onVoicePlayStart();

    void onVoicePlayStop();

    void onVoicePlayError(int code);
}
