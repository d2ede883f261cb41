package com.app.jokes.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.YWBaseActivity;
import com.ixbevan.app.oledu.R;

import app.feed.fragment.TopicSelectionFragment;

/**
 * Picks the topic of a new feed: hosts the topic selection (list, search, base topics), which
 * closes this screen with the chosen topic's id and name in the "topic_id" and "topic_name"
 * extras.
 */
public class TopicTableActivity extends YWBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topic_table);
        super.onCreateContent(savedInstanceState);
        setTitle("选择话题");
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_topic_container, new TopicSelectionFragment())
                    .commit();
        }
    }
}
