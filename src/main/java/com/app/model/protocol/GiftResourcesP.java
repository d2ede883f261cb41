/*
 * Carries a gift resource package's code, stored as a long, and the URL of its file for download;
 * both are stored and returned as given.
 */
package com.app.model.protocol;

/**
 * 礼物资源下载
 */
public class GiftResourcesP extends BaseProtocol{
    private long resource_code;
    private String resource_file_url;

    public long getResource_code() {
        return resource_code;
    }

    public void setResource_code(long resource_code) {
        this.resource_code = resource_code;
    }

    public String getResource_file_url() {
        return resource_file_url;
    }

    public void setResource_file_url(String resource_file_url) {
        this.resource_file_url = resource_file_url;
    }
}
