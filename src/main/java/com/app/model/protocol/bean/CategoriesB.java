/*
 * Holds four read-only strings (code, name, id and type), each returned by its getter unchanged.
 */
package com.app.model.protocol.bean;

public class CategoriesB {
    private String code;
    private String name;
    private String id;
    private String type;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
