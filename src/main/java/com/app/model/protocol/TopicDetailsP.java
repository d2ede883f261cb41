/*
 * Holds two strings, topic and topic_content, each returned by a getter and never set here.
 */
package com.app.model.protocol;

public class TopicDetailsP extends BaseProtocol {
    private String topic;
    private String topic_content;

    public String getTopic() {
        return topic;
    }

    public String getTopic_content() {
        return topic_content;
    }
}
