/*
 * Holds voice-timbre data: a list of tab names and one voice certification record. The record type
 * is declared inside this class and carries a status, tab, audio link and duration, image links, a
 * description and an id.
 */
package com.app.model.protocol;

import java.util.List;

public class TimbreP extends BaseProtocol {

    private List<String> tabs;

    private TalentAuthHistory talent_auth_history;

    public List<String> getTabs() {
        return tabs;
    }

    public TalentAuthHistory getTalent_auth_history() {
        return talent_auth_history;
    }

    public void setTabs(List<String> tabs) {
        this.tabs = tabs;
    }

    public void setTalent_auth_history(TalentAuthHistory talent_auth_history) {
        this.talent_auth_history = talent_auth_history;
    }

    /**
     * Declared without static, so creating one with new needs an enclosing TimbreP instance, for
     * example outer.new TalentAuthHistory().
     */
    public class TalentAuthHistory {

        /**
         * voice_auth_status is a raw int here; the label helper in TalentListP is not applied to
         * it.
         */
        private int voice_auth_status;
        private String voice_tab;
        private String voice_url;
        private String image_desc;
        /**
         * The duration is stored as a plain int exactly as given.
         */
        private int voice_file_duration;
        private int id;
        /**
         * voice_image_urls is a list while voice_url is a single string; both are returned as
         * stored.
         */
        private List<String> voice_image_urls;

        public int getId() {
            return id;
        }

        public String getImage_desc() {
            return image_desc;
        }

        public int getVoice_auth_status() {
            return voice_auth_status;
        }

        public int getVoice_file_duration() {
            return voice_file_duration;
        }

        public List<String> getVoice_image_urls() {
            return voice_image_urls;
        }

        public String getVoice_tab() {
            return voice_tab;
        }

        public String getVoice_url() {
            return voice_url;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage_desc(String image_desc) {
            this.image_desc = image_desc;
        }

        public void setVoice_auth_status(int voice_auth_status) {
            this.voice_auth_status = voice_auth_status;
        }

        public void setVoice_file_duration(int voice_file_duration) {
            this.voice_file_duration = voice_file_duration;
        }

        public void setVoice_image_urls(List<String> voice_image_urls) {
            this.voice_image_urls = voice_image_urls;
        }

        public void setVoice_tab(String voice_tab) {
            this.voice_tab = voice_tab;
        }

        public void setVoice_url(String voice_url) {
            this.voice_url = voice_url;
        }
    }
}
