package com.app.model.protocol.bean;

public class UserPhoneB {
    private String user_phone;
    private long date;

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
