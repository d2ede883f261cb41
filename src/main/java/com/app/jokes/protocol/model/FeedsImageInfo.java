package com.app.jokes.protocol.model;

public class FeedsImageInfo {
    public String image_big_url;
    public String image_url;
    public int height;
    public int width;
    /** True when this entry is the feed's video rather than a picture. */
    public boolean isVideo;

    public boolean isVideo() {
        return isVideo;
    }
}
