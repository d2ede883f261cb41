package com.app.model.protocol.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * A phone number used to log in, with the time of that login. The natural order puts the most
 * recent login first.
 */
public class UserPhoneB implements Comparable<UserPhoneB> {
    @DatabaseField(columnName = "userphone", id = true)
    private String user_phone;
    @DatabaseField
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

    @Override
    public int compareTo(UserPhoneB other) {
        return Long.compare(other.date, date);
    }
}
