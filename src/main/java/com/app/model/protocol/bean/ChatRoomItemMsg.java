/*
 * Holds a ChatUserInfo, content text, an image_small_url and an int content_type. Only user_info
 * and content have setters; image_small_url and content_type can only be read.
 */
package com.app.model.protocol.bean;

public class ChatRoomItemMsg {
    private ChatUserInfo user_info;
    private String content;
    private String image_small_url;
    private int content_type;

    public ChatUserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(ChatUserInfo user_info) {
        this.user_info = user_info;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public int getContent_type() {
        return content_type;
    }
}
