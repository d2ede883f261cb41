/*
 * Lists the topics the user follows, followed by recommended topics, loaded through
 * FeedsApi.getFollowList. Every load goes through loadTopics. A successful response is stored in
 * followList, and bindTopics merges its two topic lists into one list for TopicItemAdapter. Every
 * response, failed or not, then ends the loading indicators through requestDataFinish. Pull-down
 * and onResume load with a null argument, while load-more passes the last response, but only when
 * its current_page is below total_page.
 */
package com.app.jokes.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.jokes.adapter.TopicItemAdapter;
import com.app.jokes.protocol.FollowListP;
import com.app.jokes.protocol.model.TopicInfoB;
import com.example.funnyjokeprojects.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.feed.api.FeedsApi;

import java.util.ArrayList;
import java.util.List;

public class FocusOnTopicActivity extends YWBaseActivity {

    private FeedsApi model;//用于获取内容
    private XRecyclerView recyclerView;//上拉加载控件
    private LinearLayout emptyView;
    private RecyclerView topicList;
    /**
     * Last successful response; it stays null until the first success and acts as the paging
     * cursor for load-more.
     */
    private FollowListP followList = null;//关注列表

    private TopicItemAdapter adapter;

    private int currentPage = 0;

    /**
     * 绑定关注列表数据
     */
    private void bindTopics(FollowListP followListP) {
        // A fresh list is built on every bind, and either source list is skipped when it is null.
        List<TopicInfoB> topicInfos = new ArrayList<>();
        if (followListP.getFeed_topics() != null) {
            topicInfos.addAll(followListP.getFeed_topics());
        }
        if (followListP.getRecommend_feed_topics() != null && followListP.getRecommend_feed_topics().size() > 0) {
            // Sets show_title only on the first recommended topic, which marks where the
            // recommended part begins in the merged list.
            followListP.getRecommend_feed_topics().get(0).show_title = true;
            topicInfos.addAll(followListP.getRecommend_feed_topics());
        }
        adapter.refreshTopics(topicInfos);
    }

    /**
     * 加载关注列表
     */
    private void loadTopics(final FollowListP followListP) {
        // The previous response (or null) and the literal 1 are passed unchanged to getFollowList.
        model.getFollowList(followListP, 1, new DataCallback<FollowListP>() {
            @Override
            public void dataCallback(FollowListP o) {
                // A null or error response leaves followList as it was, so load-more keeps paging
                // from the last good page.
                if (o != null && o.isErrorNone()) {
                    followList = o;
                    bindTopics(o);
                }
                // Called on every outcome so that the refresh or load-more spinner always stops.
                requestDataFinish();
            }
        });
    }

    /**
     * 去隐私设置页
     */
    public void go_private_page(View view) {
        ControllerFacade.getAccountController().openUrl("url://m/users/privacy_config");
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_focusontopic);
        super.onCreateContent(savedInstanceState);

        model = FeedsApi.getInstance();
        //绑定下拉刷新控件
        recyclerView = (XRecyclerView) findViewById(R.id.x_recy_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        //开启下拉刷新功能
        recyclerView.setPullRefreshEnabled(true);
        adapter = new TopicItemAdapter(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                if (adapter != null) {
                    adapter.setRefreshing(false);
                }
                // For example, current_page 2 of total_page 3 loads the next page, while 3 of 3
                // only stops the spinner. Before the first success, followList is null, so
                // load-more does nothing.
                if (followList != null && followList.getCurrent_page() < followList.getTotal_page()) {
                    loadTopics(followList);
                } else {
                    requestDataFinish();
                }
            }

            //开始下拉刷新
            @Override
            public void onRefresh() {
                if (adapter != null) {
                    adapter.setRefreshing(true);
                }
                // A refresh always reloads from the first page.
                loadTopics(null);
            }
        });
        recyclerView.setAdapter(adapter);

        setLeftFinishIcon();
        setTitle("我关注的话题");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume empties the list and reloads each time the screen returns, which also covers
        // the first start; onCreateContent therefore starts no load of its own.
        if (adapter != null) {
            adapter.clearTopics();
            adapter.notifyDataSetChanged();
        }
        loadTopics(null);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (recyclerView != null) {
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
        }
    }
}
