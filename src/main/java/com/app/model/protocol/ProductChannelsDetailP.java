/*
 * Holds one string, official_website, readable only through its getter.
 */
package com.app.model.protocol;

public class ProductChannelsDetailP extends BaseProtocol {
    private String official_website;

    public String getOfficial_website() {
        return official_website;
    }
}
