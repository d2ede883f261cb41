/*
 * Holds a BooksDetailB, type and title strings, and an int has_more, which reads 0 when never
 * assigned.
 */
package com.app.model.protocol.bean;

public class BooksB {
    private BooksDetailB detail;
    private String type;
    private String title;
    private int has_more;

    public BooksDetailB getDetail() {
        return detail;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getHas_more() {
        return has_more;
    }
}
