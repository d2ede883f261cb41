/*
 * Holds one skill type: an int type, a name, a small image URL, an auth status and its list of
 * SegmentB levels, all read-only.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class SkillsInfoB {
    /**
     * This list stays null until it is filled, so callers should iterate it only after a null
     * check.
     */
    private List<SegmentB> segment_list;
    private int type;
    private String name;
    private String image_small_url;
    private int auth_status;

    public List<SegmentB> getSegment_list() {
        return segment_list;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public int getAuth_status() {
        return auth_status;
    }
}
