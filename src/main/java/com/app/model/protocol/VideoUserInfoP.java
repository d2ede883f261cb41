/*
 * Public fields only: sender and receiver VideoUserInfoB, an int remain_time and a description
 * string.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.VideoUserInfoB;

public class VideoUserInfoP extends BaseProtocol {
    public VideoUserInfoB sender_info;
    public VideoUserInfoB receiver_info;
    public int remain_time;
    public String description;
}
