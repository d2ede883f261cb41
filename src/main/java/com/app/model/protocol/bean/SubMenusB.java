/*
 * Holds a read-only submenu item: a name and its url.
 */
package com.app.model.protocol.bean;

public class SubMenusB {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
