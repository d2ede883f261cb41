package com.app.model;

import android.graphics.Bitmap;

import lib.core.web.JsCallback;

/**
 * What one share sends: the link, its title, text and icon, the bitmaps for the preview and the
 * callback told of the result.
 */
public class ShareB {
    public String title;
    public String content;
    public String url;
    public String icon;
    public JsCallback callback;
    private String uri;
    private Bitmap img_bitmap;
    private Bitmap compress_bitmap;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setImg_bitmap(Bitmap img_bitmap) {
        this.img_bitmap = img_bitmap;
    }

    public Bitmap getCompress_bitmap() {
        return compress_bitmap;
    }

    public void setCompress_bitmap(Bitmap compress_bitmap) {
        this.compress_bitmap = compress_bitmap;
    }
}
