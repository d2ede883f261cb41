/*
 * Holds a read-only sale zone entry: a name, an icon URL, a target url and a sale zone code
 * string. None of them has a setter.
 */
package com.app.model.protocol.bean;

public class SaleZonesB {
    private String name;
    private String icon_url;
    private String url;
    private String sale_zone_code;

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getUrl() {
        return url;
    }

    public String getSale_zone_code() {
        return sale_zone_code;
    }
}
