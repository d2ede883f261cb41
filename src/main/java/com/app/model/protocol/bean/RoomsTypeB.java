/*
 * Holds one room type option: name, type, code, id, value, small image URL and src. Only name and
 * type have setters.
 */
package com.app.model.protocol.bean;

public class RoomsTypeB {
    private String image_small_url;
    private String name;
    private String type;
    /**
     * This public selection flag has no setter, so other code writes it directly and reads it
     * through isCheck(). The field and the method share one name, which Java allows.
     */
    public boolean isCheck;
    private int id;
    private int value;
    private String src;
    private String code;

    public String getImage_small_url() {
        return image_small_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }

    public String getSrc() {
        return src;
    }

    public String getCode() {
        return code;
    }
}
