/*
 * A mutable match order: an order number, a room id and a user id, each with a getter and setter.
 * The ids are ints, so unset values read as 0, while order_no reads as null.
 */
package com.app.model.protocol.bean;

public class MatchOrderB {
    private String order_no;
    private int room_id;
    private int user_id;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
