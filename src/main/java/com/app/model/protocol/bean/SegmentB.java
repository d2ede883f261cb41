/*
 * Holds a read-only segment level: an int segment value and its name.
 */
package com.app.model.protocol.bean;

public class SegmentB {
    private String name;
    private int segment;

    public String getName() {
        return name;
    }

    public int getSegment() {
        return segment;
    }
}
