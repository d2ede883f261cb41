/*
 * Holds two read-only strings, des and title, returned by getters.
 */
package com.app.model.protocol.bean;

public class CommonContentB {
    private String des;
    private String title;

    public String getDes() {
        return des;
    }

    public String getTitle() {
        return title;
    }
}
