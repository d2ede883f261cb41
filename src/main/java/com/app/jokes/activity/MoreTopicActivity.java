/*
 * Shows a topic list in a PullToRefreshListView that can be pulled at both ends. Pulling down
 * calls the adapter's refresh and pulling up its loadMore; the first load is an adapter.refresh()
 * at creation. The TopicListAdapter holds the presenter and the inner ListView, and
 * TopicPresenter's results come back through showTopicInfo into adapter.updateTopics. handleIntent
 * returns a non-null intent to the caller as RESULT_OK and closes the screen.
 */
package com.app.jokes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.app.activity.YWBaseActivity;
import com.app.jokes.adapter.TopicListAdapter;
import com.app.jokes.protocol.TopicInfoP;
import com.example.funnyjokeprojects.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.base.presenter.BasePresenter2;
import app.feed.presenter.TopicPresenter;
import app.feed.view.TopicView;

/**
 * 更多话题页面
 */
public class MoreTopicActivity extends YWBaseActivity implements TopicView {

    private TopicPresenter presenter;

    private PullToRefreshListView listView;
    private TopicListAdapter adapter;

    private void initRefreshListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                adapter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                adapter.loadMore();
            }
        });
    }

    @Override
    public void showTopicInfo(TopicInfoP topicInfoP) {
        adapter.updateTopics(topicInfoP);
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new TopicPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_moretopic);
        super.onCreateContent(savedInstanceState);

        setTitle("话题集");
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.prl_view_more_topic);
        // BOTH enables pulling at the top and at the bottom, which the two-callback listener
        // needs.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // presenter is assigned only in getPresenter, so it must already have been created when
        // this adapter is built.
        adapter = new TopicListAdapter(this, presenter, listView.getRefreshableView());
        listView.setAdapter(adapter);
        initRefreshListener();

        adapter.refresh();
    }

    @Override
    public void requestDataFail(String error) {
        // An empty error shows no toast, but the pull indicator is still stopped.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
        requestDataFinish();
    }

    @Override
    public void requestDataFinish() {
        // Stops the pull indicator at either end; this override does not call the base
        // requestDataFinish.
        listView.onRefreshComplete();
    }

    @Override
    public void handleIntent(Intent intent) {
        // A null intent is ignored and the screen stays open.
        if (intent != null) {
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
