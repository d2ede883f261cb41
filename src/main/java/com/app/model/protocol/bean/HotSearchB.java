/*
 * Holds a name, a small image URL and a type, where the name and type getters swap in "" whenever
 * AppUtils.isEmptyString flags the stored value.
 */
package com.app.model.protocol.bean;

import com.app.utils.AppUtils;

public class HotSearchB {

    private String name;

    private String image_small_url;

    private String type;

    /**
     * Unlike the other two getters, returns the stored value as is, with no empty check.
     */
    public String getImage_small_url() {
        return image_small_url;
    }

    public String getName() {
        return AppUtils.isEmptyString(name)?"":name;
    }

    public String getType() {
        return AppUtils.isEmptyString(type)?"":type;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
