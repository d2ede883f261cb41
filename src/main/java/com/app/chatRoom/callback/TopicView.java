/*
 * A BaseView that shows a TopicDetailsP result or is told to hide its topic view.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.TopicDetailsP;

import app.view.BaseView;

public interface TopicView extends BaseView {

    void showTopicDetails(TopicDetailsP topicDetails);
    void hideTopicView();//隐藏
}
