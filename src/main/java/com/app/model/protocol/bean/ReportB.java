/*
 * Holds a read-only report type: an int type code and its display text.
 */
package com.app.model.protocol.bean;

public class ReportB {
    private String type_text;
    private int type;

    public String getType_text() {
        return type_text;
    }

    public int getType() {
        return type;
    }
}
