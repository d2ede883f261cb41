/*
 * View contract for topic lists and single topics. showTopics receives a list and appendTopics
 * receives later items. It also receives a whole TopicInfoP as a topic or topic detail.
 */
package app.feed.view;

import com.app.jokes.protocol.TopicInfoP;
import com.app.jokes.protocol.model.TopicInfoB;

import app.view.BaseView;

import java.util.List;

public interface TopicsView extends BaseView {
    
    void appendTopics(List<TopicInfoB> topicInfoBList);

    
    void showTopics(List<TopicInfoB> topicInfoBList);

    
    void showTopic(TopicInfoP topicInfoP);

    
    void showTopicDetail(TopicInfoP topicInfoP);
}
