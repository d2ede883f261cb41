/*
 * Topic summary: name, image, id, feed count and two browse counts. show_title is the only public
 * and writable field, so display code can set it per item; everything else is read through
 * getters.
 */
package com.app.jokes.protocol.model;

public class TopicInfoB {
    private String name;
    private int feed_num;
    private String image_url;
    private String id;
    private int browse_users_num;
    public boolean show_title;
    private int browse_num;
    private String avatar_small_url;

    public String getName() {
        return name;
    }

    public int getFeed_num() {
        return feed_num;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getId() {
        return id;
    }

    public int getBrowse_users_num() {
        return browse_users_num;
    }

    public int getBrowse_num() {
        return browse_num;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }
}
