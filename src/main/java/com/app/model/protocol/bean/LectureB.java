/*
 * Read-only lecture text: a title and its content, each possibly null.
 */
package com.app.model.protocol.bean;

public class LectureB {
    private String content;
    private String title;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
