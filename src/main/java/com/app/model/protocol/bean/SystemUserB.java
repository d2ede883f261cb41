/*
 * Holds a system user entry that can only be written: description, int created_at and last message
 * time can be set, but no getter reads them back here.
 */
package com.app.model.protocol.bean;

public class SystemUserB {
    private String description;
    private int created_at;
    private String last_message_time;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setLast_message_time(String last_message_time) {
        this.last_message_time = last_message_time;
    }
}
