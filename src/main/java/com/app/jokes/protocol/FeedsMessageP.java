/*
 * Response holder that adds a list of FeedsMessageB under feed_messages to BaseListProtocol. The
 * getter returns null until the setter runs.
 */
package com.app.jokes.protocol;

import com.app.jokes.protocol.model.FeedsMessageB;
import com.app.model.protocol.BaseListProtocol;

import java.util.List;

public class FeedsMessageP extends BaseListProtocol {
    public List<FeedsMessageB> getFeed_messages() {
        return feed_messages;
    }

    public void setFeed_messages(List<FeedsMessageB> feed_messages) {
        this.feed_messages = feed_messages;
    }

    private List<FeedsMessageB>feed_messages;

}
