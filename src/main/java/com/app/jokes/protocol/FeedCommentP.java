/*
 * Response holder that adds a list of FeedCommentB under feed_comments to BaseListProtocol. The
 * list stays null until setFeed_comments runs.
 */
package com.app.jokes.protocol;

import com.app.jokes.protocol.model.FeedCommentB;
import com.app.model.protocol.BaseListProtocol;

import java.util.List;

/**
 * 评论列表
 */
public class FeedCommentP extends BaseListProtocol{

    public List<FeedCommentB> getFeed_comments() {
        return feed_comments;
    }

    public void setFeed_comments(List<FeedCommentB> feed_comments) {
        this.feed_comments = feed_comments;
    }

    private List<FeedCommentB> feed_comments;
}
