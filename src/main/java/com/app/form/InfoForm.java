/*
 * Form holding a duration, monologue text, name, voice URL and a match flag through plain getters
 * and setters; isHaveVoice is not stored but worked out from voice_url each time it is called.
 */
package com.app.form;

import com.app.model.form.Form;
import com.app.utils.AppUtils;

public class InfoForm extends Form {
private  int duration;
    private String monologue;
    private String name;
    private String voice_url;
    private boolean isMatch;

    public int getDuration() {
        return this.duration;
    }

    public String getMonologue() {
        return this.monologue;
    }

    public String getName() {
        return this.name;
    }

    public String getVoice_url() {
        return this.voice_url;
    }

    /**
     * True when AppUtils.isEmptyString rejects voice_url, so the result follows the latest
     * setVoice_url value.
     */
    public boolean isHaveVoice() {
        return !AppUtils.isEmptyString(voice_url);
    }

    public boolean isMatch() {
        return this.isMatch;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMatch(boolean isMatch) {
        this.isMatch = isMatch;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }
}
