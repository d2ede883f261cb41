/*
 * Holds one record of rank, expiry, type, name and display URLs in package-private fields. Each
 * field has a plain getter and setter except gift_type, which has no accessor.
 */
package com.app.model.protocol.bean;

/**
 * 座驾信息
 */
public class UserCarInfoB {

    /**
     * Package-private fields, so code in this package can read or write them directly without the
     * accessors.
     */
    int show_rank; // 座驾排名
    /**
     * An int with no conversion; the class does not compare it with any clock.
     */
    int expire_time; // 过期时间
    /**
     * A String here, while gift_type is an int in SimpleGiftAgoraInfoB; it has no getter or
     * setter, so only code in the same package can reach it.
     */
    String gift_type;
    String image_url;
    String image_small_url;
    String image_big_url;
    String dynamic_image_url;
    String render_type;
    String svga_image_url;
    String svga_image_name;
    String name;

    public String getDynamic_image_url() {
        return dynamic_image_url;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public String getImage_big_url() {
        return image_big_url;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getName() {
        return name;
    }

    public String getRender_type() {
        return render_type;
    }

    public int getShow_rank() {
        return show_rank;
    }

    public String getSvga_image_name() {
        return svga_image_name;
    }

    public String getSvga_image_url() {
        return svga_image_url;
    }

    public void setDynamic_image_url(String dynamic_image_url) {
        this.dynamic_image_url = dynamic_image_url;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRender_type(String render_type) {
        this.render_type = render_type;
    }

    public void setShow_rank(int show_rank) {
        this.show_rank = show_rank;
    }

    public void setSvga_image_name(String svga_image_name) {
        this.svga_image_name = svga_image_name;
    }

    public void setSvga_image_url(String svga_image_url) {
        this.svga_image_url = svga_image_url;
    }
}
