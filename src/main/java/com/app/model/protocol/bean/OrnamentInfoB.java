/*
 * Holds one ornament entry: names and ids, image links, price and pay type, expiry and day counts,
 * wear and buy status, and activity text and link. It implements Serializable, so the whole object
 * can go through Java serialization. Every field except is_wear is read-only from outside.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class OrnamentInfoB implements Serializable {
    private String name;
    private int id;
    private String image_url;
    private String pay_type;
    private int expire_day;
    private int is_wear;
    private String image_small_url;
    private int amount;
    private String activity_text;
    private String activity_url;
    private String dynamic_image_url;
    private int buy_status;
    /**
     * This is the only boolean flag. The other status values are ints, and its getter takes the
     * isX form, which gives isIs_new.
     */
    private boolean is_new;
    private int ornament_id;
    private int day_num;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getPay_type() {
        return pay_type;
    }

    public int getExpire_day() {
        return expire_day;
    }

    public int getIs_wear() {
        return is_wear;
    }

    /**
     * This is the one setter, so the wear flag is the only value other code can change after the
     * object is built.
     */
    public void setIs_wear(int is_wear) {
        this.is_wear = is_wear;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public int getAmount() {
        return amount;
    }

    public String getActivity_text() {
        return activity_text;
    }

    public String getActivity_url() {
        return activity_url;
    }

    public String getDynamic_image_url() {
        return dynamic_image_url;
    }

    public int getBuy_status() {
        return buy_status;
    }

    public boolean isIs_new() {
        return is_new;
    }

    public int getOrnament_id() {
        return ornament_id;
    }

    public int getDay_num() {
        return day_num;
    }
}
