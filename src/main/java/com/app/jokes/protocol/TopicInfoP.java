/*
 * List response holding TopicInfoB topics plus an id and name. Only id and name have setters, and
 * getFeed_topics returns the held list, which is null if unset.
 */
package com.app.jokes.protocol;

import com.app.jokes.protocol.model.TopicInfoB;
import com.app.model.protocol.BaseListProtocol;

import java.util.List;

public class TopicInfoP extends BaseListProtocol {
    private List<TopicInfoB> feed_topics;
    private String id;
    private String name;

    public List<TopicInfoB> getFeed_topics() {
        return feed_topics;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
