/*
 * Response holder that adds three lists to BaseListProtocol: feed_topics of TopicInfoB, users of
 * UserSimpleB and feeds of FeedsB. Each list is null until its setter runs, and each getter
 * returns the stored list itself.
 */
package com.app.jokes.protocol;

import com.app.jokes.protocol.model.FeedsB;
import com.app.jokes.protocol.model.TopicInfoB;
import com.app.model.protocol.BaseListProtocol;
import com.app.model.protocol.bean.UserSimpleB;

import java.util.List;

public class FollowJokesDetailsP extends BaseListProtocol {
    public List<TopicInfoB> getFeed_topics() {
        return feed_topics;
    }

    public void setFeed_topics(List<TopicInfoB> feed_topics) {
        this.feed_topics = feed_topics;
    }

    private List<TopicInfoB> feed_topics;

    public List<UserSimpleB> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleB> users) {
        this.users = users;
    }

    public List<FeedsB> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<FeedsB> feeds) {
        this.feeds = feeds;
    }

    private List<UserSimpleB>users;
    private List<FeedsB>feeds;

}
