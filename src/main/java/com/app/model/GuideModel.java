/*
 * Serializable bean for one guide step: title and subtitle text, a video source path, its position
 * and two voice flags, all read and written through plain accessors.
 */
package com.app.model;

import java.io.Serializable;

public class GuideModel implements Serializable {

    public String getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(String titleRes) {
        this.titleRes = titleRes;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSubTitleText() {
        return subTitleText;
    }

    public void setSubTitleText(String subTitleText) {
        this.subTitleText = subTitleText;
    }

    private String titleRes;

    private String subTitleText;

    public String getVideoSourcePath() {
        return videoSourcePath;
    }

    public void setVideoSourcePath(String videoSourcePath) {
        this.videoSourcePath = videoSourcePath;
    }

    private String videoSourcePath;

    public boolean isGuideVoice() {
        return guideVoice;
    }

    public void setGuideVoice(boolean guideVoice) {
        this.guideVoice = guideVoice;
    }

    /**
     * Starts false, so a step reports no voice guide unless setGuideVoice(true) is called.
     */
    private boolean guideVoice = false;

    public boolean isOpenVoice() {
        return openVoice;
    }

    public void setOpenVoice(boolean openVoice) {
        this.openVoice = openVoice;
    }

    private boolean openVoice;


    private int position;

    @Override
    public String toString() {
        // Prints only the title, subtitle and video path; the position and both voice flags are
        // left out.
        return "GuideModel{" +
                "titleRes=" + titleRes +
                ", subTitleText='" + subTitleText + '\'' +
                ", videoSourcePath='" + videoSourcePath + '\'' +
                '}';
    }

}
