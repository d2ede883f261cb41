package com.app.model;

import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the chat messages and gift notices of the room the user is in, so a room page that is
 * opened again for the same room (getRoomId) shows them at once.
 */
public class AgChannelMsgManager {

    private static AgChannelMsgManager instance;

    private final List<LiveSeatB> topicMsgList = new ArrayList<>();
    private final List<GiftNotifyB> mGiftList = new ArrayList<>();
    private int roomId;

    public static synchronized AgChannelMsgManager getInstance() {
        if (instance == null) {
            instance = new AgChannelMsgManager();
        }
        return instance;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void addTopicMsg(LiveSeatB msg) {
        topicMsgList.add(msg);
    }

    public List<LiveSeatB> getTopicMsgList() {
        return topicMsgList;
    }

    public void clearTopicMsg() {
        topicMsgList.clear();
    }

    public void addGiftMsg(GiftNotifyB gift) {
        mGiftList.add(gift);
    }

    public List<GiftNotifyB> getmGiftList() {
        return mGiftList;
    }

    public void clearGiftMsg() {
        mGiftList.clear();
    }
}
