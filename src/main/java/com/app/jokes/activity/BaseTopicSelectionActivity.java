package com.app.jokes.activity;

import android.content.Intent;

import com.app.jokes.protocol.TopicInfoP;

/**
 * Picks one topic from the whole topic collection for the topic selection screen: the list of
 * {@link MoreTopicActivity}, whose chosen topic goes back as a {@link TopicInfoP} (id and name)
 * in the "data" extra.
 */
public class BaseTopicSelectionActivity extends MoreTopicActivity {

    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        TopicInfoP topic = new TopicInfoP();
        topic.setId(intent.getStringExtra("feedid"));
        topic.setName(intent.getStringExtra("feedname"));
        Intent result = new Intent();
        result.putExtra("data", topic);
        super.handleIntent(result);
    }
}
