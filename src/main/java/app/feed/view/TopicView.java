/*
 * View contract for a single topic screen: it shows a TopicInfoP and handles the incoming Intent.
 */
package app.feed.view;

import android.content.Intent;

import com.app.jokes.protocol.TopicInfoP;

import app.view.BaseView;

public interface TopicView extends BaseView {
    
    void showTopicInfo(TopicInfoP topicInfoP);

    
    void handleIntent(Intent intent);
}
