/*
 * Mutable description of one game: its name, an int id and two icon links. Setters let code build
 * or change an instance directly; an unset id reads as 0 and unset texts as null.
 */
package com.app.model.protocol.bean;

public class GamesB {
    private String name;
    private int id;
    private String icon_small_url;
    private String icon_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon_small_url() {
        return icon_small_url;
    }

    public void setIcon_small_url(String icon_small_url) {
        this.icon_small_url = icon_small_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
