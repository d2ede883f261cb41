package com.app.jokes.protocol.model;

public class FeedsImageInfo {
    public String image_big_url;
    public String image_url;
    public int height;
    public int width;
    private boolean video;

    public boolean isVideo() {
        return video;
    }
}
