/*
 * Public-field holder for a poster's id, icon, image url and url.
 */
package com.app.model.protocol.bean;

public class PosterB {
    public String icon;
    public int id;
    public String image_url;
    public String url;
}
