/*
 * Holds share content as a BaseProtocol response: title, description, url, image URL, type, QR
 * code string, int id and commission text. All fields are read-only.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class ShareInfoB extends BaseProtocol {
    private String description;
    private String title;
    private String url;
    private String image_url;
    private String type;
    /**
     * The QR code is kept as a plain string, and nothing in this class decodes or renders it.
     */
    private String qrcode;
    private int id;
    /**
     * Commission is held as a string rather than a number, so any arithmetic on it needs parsing
     * by the caller.
     */
    private String commission;

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getType() {
        return type;
    }

    public String getQrcode() {
        return qrcode;
    }

    public int getId() {
        return id;
    }

    public String getCommission() {
        return commission;
    }
}
