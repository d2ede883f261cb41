/*
 * Read-only hot word: its text content and an int id.
 */
package com.app.model.protocol.bean;

public class HotwordsB {
    private String content;
    private int id;

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }
}
