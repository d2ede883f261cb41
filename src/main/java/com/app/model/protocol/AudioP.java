/*
 * Wraps a list-style response whose only added field is a list of AudioB chapters, exposed through
 * one getter and setter pair.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AudioB;

import java.util.List;

public class AudioP extends BaseListProtocol {
    private List<AudioB> audio_chapters;

    public List<AudioB> getAudio_chapters() {
        return audio_chapters;
    }

    public void setAudio_chapters(List<AudioB> audio_chapters) {
        this.audio_chapters = audio_chapters;
    }
}
