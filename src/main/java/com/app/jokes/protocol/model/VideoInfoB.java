/*
 * A video's int width and height, file url and image file url. There are no setters, so the sizes
 * are 0 unless filled elsewhere.
 */
package com.app.jokes.protocol.model;

public class VideoInfoB {
    private int width;
    private int height;
    private String video_file_url;
    private String video_image_file_url;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getVideo_file_url() {
        return video_file_url;
    }

    public String getVideo_image_file_url() {
        return video_image_file_url;
    }
}
