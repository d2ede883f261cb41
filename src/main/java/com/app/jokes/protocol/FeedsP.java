/*
 * Response holder that adds topic data to BaseListProtocol: a topic image URL, an avatar URL, an
 * introduction, four counters, a top_feeds list and the main feeds list. Each of these has a plain
 * getter and setter. is_follow is a public field that is read and written directly.
 */
package com.app.jokes.protocol;

import com.app.jokes.protocol.model.FeedsB;
import com.app.model.protocol.BaseListProtocol;

import java.util.List;

public class FeedsP extends BaseListProtocol {
    private String feed_topic_image_url;
    /**
     * The four counters default to 0 when never set, so a 0 cannot be told apart from a value the
     * response left out.
     */
    private int feed_num;
    private int increased_feed_num;
    private int browse_num;
    private int browse_users_num;
    private String avatar_small_url;
    private String introduction;
    /**
     * top_feeds and feeds are separate lists. Both stay null until set, and the getters return the
     * stored reference.
     */
    private List<FeedsB> top_feeds;

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    private List<FeedsB> feeds;
    /**
     * Public with no accessors, so callers read and set it directly. It defaults to false.
     */
    public boolean is_follow;

    public String getFeed_topic_image_url() {
        return feed_topic_image_url;
    }

    public int getFeed_num() {
        return this.feed_num;
    }

    public int getIncreased_feed_num() {
        return increased_feed_num;
    }

    public int getBrowse_num() {
        return browse_num;
    }

    public int getBrowse_users_num() {
        return browse_users_num;
    }

    public void setFeed_topic_image_url(String feed_topic_image_url) {
        this.feed_topic_image_url = feed_topic_image_url;
    }


    public void setFeed_num(int feed_num) {
        this.feed_num = feed_num;
    }

    public void setIncreased_feed_num(int increased_feed_num) {
        this.increased_feed_num = increased_feed_num;
    }

    public void setBrowse_num(int browse_num) {
        this.browse_num = browse_num;
    }

    public void setBrowse_users_num(int browse_users_num) {
        this.browse_users_num = browse_users_num;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }


    public List<FeedsB> getFeeds() {
        return feeds;
    }


    public List<FeedsB> getTop_feeds() {
        return top_feeds;
    }

    public void setTop_feeds(List<FeedsB> top_feeds) {
        this.top_feeds = top_feeds;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setFeeds(List<FeedsB> feeds) {
        this.feeds = feeds;
    }
}
