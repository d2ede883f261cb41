/*
 * Holds a room notice in public fields: an int expire time, content and a client URL.
 */
package com.app.model.protocol.bean;

public class RoomNotice {
    public int expire_time;
    public String content;
    public String client_url;
}
