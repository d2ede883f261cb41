/*
 * Carries one video file url; nothing here sets it.
 */
package com.app.jokes.protocol.model;

public class FeedVideoB {
    private String video_file_url;

    public String getVideo_file_url() {
        return video_file_url;
    }
}
