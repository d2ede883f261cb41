/*
 * Read-only medal details: days until it expires, a remark, a large image, a name and segment
 * text. expire_day is an int, so an unset value reads as 0.
 */
package com.app.model.protocol.bean;

public class MedalsInfoB {
    private int expire_day;
    private String remark;
    private String big_image_url;
    private String name;
    private String segment_text;

    public int getExpire_day() {
        return expire_day;
    }

    public String getRemark() {
        return remark;
    }

    public String getBig_image_url() {
        return big_image_url;
    }

    public String getName() {
        return name;
    }

    public String getSegment_text() {
        return segment_text;
    }
}
