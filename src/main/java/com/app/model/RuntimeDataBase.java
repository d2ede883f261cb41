package com.app.model;

import com.app.model.protocol.UserDetailP;

/**
 * The app's runtime data (handed to AppController.initRuntime at start): FRuntimeData's headers
 * and fields plus the audio that is playing and the course room state.
 */
public class RuntimeDataBase extends FRuntimeData {

    private static RuntimeDataBase instance;

    public boolean needShowSignBox = true;

    private String playAudioID = ""; // "" while nothing is named as playing, as the listen history resets it
    private String playAudioUrl;
    private String playAudioTitle;
    private String playImageUrl;
    private String roomChapterId;
    private boolean collection;
    private boolean hasNotRead;

    public static RuntimeDataBase getInstance() {
        if (instance == null) {
            instance = new RuntimeDataBase();
        }
        return instance;
    }

    /**
     * Id of the signed-in user: as the page scripts report it, else the user saved at sign-in.
     */
    public String getUid() {
        UserDetailP user = getUserId() == null ? com.app.controller.api.ApiServiceImpl.getInstance().getUserDetail() : null;
        return user != null ? String.valueOf(user.getId()) : getUserId();
    }

    public void cleanUpAllActivity() {
        ActivityManager.getInstance().finishAllActivity();
    }

    public String getPlayAudioID() {
        return playAudioID;
    }

    public void setPlayAudioID(String playAudioID) {
        this.playAudioID = playAudioID;
    }

    public String getPlayAudioUrl() {
        return playAudioUrl;
    }

    public void setPlayAudioUrl(String playAudioUrl) {
        this.playAudioUrl = playAudioUrl;
    }

    public String getPlayAudioTitle() {
        return playAudioTitle;
    }

    public void setPlayAudioTitle(String playAudioTitle) {
        this.playAudioTitle = playAudioTitle;
    }

    public String getPlayImageUrl() {
        return playImageUrl;
    }

    public void setPlayImageUrl(String playImageUrl) {
        this.playImageUrl = playImageUrl;
    }

    public String getRoomChapterId() {
        return roomChapterId;
    }

    public void setRoomChapterId(String roomChapterId) {
        this.roomChapterId = roomChapterId;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public boolean isHasNotRead() {
        return hasNotRead;
    }

    public void setHasNotRead(boolean hasNotRead) {
        this.hasNotRead = hasNotRead;
    }
}
