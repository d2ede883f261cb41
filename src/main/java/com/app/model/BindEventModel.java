package com.app.model;

/**
 * Event posted on the event bus when a room page leaves the front, so the floating room window
 * can bind; type tells which binding (e.g. "type_bind_public").
 */
public class BindEventModel {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
