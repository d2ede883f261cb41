/*
 * Carries one notification or pushed message and implements Serializable for Java serialization.
 * As the field comments note, room pushes use body, while ordinary IM messages use body_json,
 * content_type and toUserId. An item can also embed a full LiveSeatB in room_seat and an order in
 * play_with_order. The JSONField annotation fixes the JSON key of isWebSocket as "isWebSocket"
 * instead of one derived from its accessors. toString prints a subset of fields and leaves out
 * content_type, toUserId, image_url, messageType, play_with_order and isWebSocket.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NotifiesItemB implements Serializable {

    /**
     * A String id, unlike the int user_id below, so it is compared and stored as text.
     */
    private String id;
    private int created_at;
    private int user_id;
    private String push_type;
    private String model;
    private String action;
    private String client_url;
    private String body;//推送消息体 房间使用字段
    private String body_json;//普通IM使用字段
    private String content_type;//普通IM使用字段
    private String toUserId;//普通IM使用字段
    private String icon_url;
    private String title;
    /**
     * A raw int with no named values here; defaults to 0.
     */
    private int show_type;
    /**
     * Holds a whole seat object, whose equality rests on its user_id alone.
     */
    private LiveSeatB room_seat;
    private String image_url;
    private String sid;
    private String messageType;
    private OrderDetailsinfoB play_with_order;
    @JSONField(name = "isWebSocket")
    private boolean isWebSocket = false;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public LiveSeatB getRoom_seat() {
        return room_seat;
    }

    public void setRoom_seat(LiveSeatB room_seat) {
        this.room_seat = room_seat;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public boolean isWebSocket() {
        return isWebSocket;
    }

    public void setWebSocket(boolean webSocket) {
        isWebSocket = webSocket;
    }

    public String getBody_json() {
        return body_json;
    }

    public void setBody_json(String body_json) {
        this.body_json = body_json;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public OrderDetailsinfoB getPlay_with_order() {
        return play_with_order;
    }

    public void setPlay_with_order(OrderDetailsinfoB play_with_order) {
        this.play_with_order = play_with_order;
    }

    @Override
    public String toString() {
        // Strings are wrapped in quotes, so a null title prints as title='null'. room_seat goes
        // through Object's toString, since LiveSeatB does not override it, and prints the class
        // name, '@' and its hash in hex; for user_id 5 the hash is 36, which prints as @24.
        return "NotifiesItemB{" +
                "id='" + id + '\'' +
                ", created_at=" + created_at +
                ", user_id=" + user_id +
                ", sid='" + sid + '\'' +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", body_json='" + body_json + '\'' +
                ", push_type='" + push_type + '\'' +
                ", model='" + model + '\'' +
                ", action='" + action + '\'' +
                ", client_url='" + client_url + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", room_seat=" + room_seat +
                ", show_type=" + show_type +
                '}';
    }

}
