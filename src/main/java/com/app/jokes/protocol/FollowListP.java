/*
 * Adds two TopicInfoB lists to BaseListProtocol: feed_topics and recommend_feed_topics. Both are
 * null until their setters run, and the getters return the stored references rather than copies.
 */
package com.app.jokes.protocol;

import com.app.jokes.protocol.model.TopicInfoB;
import com.app.model.protocol.BaseListProtocol;

import java.util.List;

/**
 * 关注话题列表
 */

public class FollowListP extends BaseListProtocol {
    private List<TopicInfoB> feed_topics;
    private List<TopicInfoB> recommend_feed_topics;


    public List<TopicInfoB> getFeed_topics() {
        return feed_topics;
    }

    public void setFeed_topics(List<TopicInfoB> feed_topics) {
        this.feed_topics = feed_topics;
    }

    public List<TopicInfoB> getRecommend_feed_topics() {
        return recommend_feed_topics;
    }

    public void setRecommend_feed_topics(List<TopicInfoB> recommend_feed_topics) {
        this.recommend_feed_topics = recommend_feed_topics;
    }
}
