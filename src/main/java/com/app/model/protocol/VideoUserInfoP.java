package com.app.model.protocol;

public class VideoUserInfoP extends BaseProtocol {
    public String sender_info;
    public String receiver_info;
    public int remain_time;
}
