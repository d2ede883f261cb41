/*
 * Lists either followed topics or followed users for the FeedMediaInfo passed as the page
 * parameter, through FollowJokesDetailPresenter and TopicUserAdapter. The parameter's type becomes
 * the presenter's index (0 for topics, otherwise users), and its id becomes the feed id. Pull-down
 * calls loadFirst and scrolling to the end calls loadMore. The results come back through
 * showFollowJokesDetail, which adds them to the adapter's lists.
 */
package com.app.jokes.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.YWBaseActivity;
import com.app.jokes.adapter.TopicUserAdapter;
import com.app.jokes.protocol.FollowJokesDetailsP;
import com.app.utils.AppUtils;
import com.example.funnyjokeprojects.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.base.presenter.BasePresenter2;
import app.feed.media.FeedMediaInfo;
import app.feed.presenter.FollowJokesDetailPresenter;
import app.feed.view.FollowJokesDetailView;

public class ManyFollowActivity extends YWBaseActivity
        implements FollowJokesDetailView {

    private FollowJokesDetailPresenter presenter;
    private XRecyclerView recyclerView;
    private TopicUserAdapter adapter;
    private FeedMediaInfo followParam;

    @Override
    public void showFollowJokesDetail(FollowJokesDetailsP followJokesDetailsP) {
        if (followJokesDetailsP == null) {
            return;
        }
        //刷新
        if (followJokesDetailsP.getCurrent_page() == 1) {
            // On page 1, only the list for the current index is cleared. For example, index 0
            // clears topics and leaves users untouched, so the new first page does not pile onto
            // old rows.
            if (presenter.getIndex() == 0) {
                adapter.getTopics().clear();
            } else {
                adapter.getUsers().clear();
            }
        }

        // Both lists are appended whenever the response has entries, whatever the index is.
        if (!AppUtils.isEmptyList(followJokesDetailsP.getFeed_topics())) {
            adapter.getTopics().addAll(followJokesDetailsP.getFeed_topics());
        }
        if (!AppUtils.isEmptyList(followJokesDetailsP.getUsers())) {
            adapter.getUsers().addAll(followJokesDetailsP.getUsers());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new FollowJokesDetailPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_manyfollow);
        super.onCreateContent(savedInstanceState);

        if (getParam() == null) {
            finish();
            return;
        }
        followParam = (FeedMediaInfo) getParam();
        // presenter is assigned only in getPresenter, so these calls assume that method has
        // already run at this point.
        presenter.setIndex(followParam.getType());
        presenter.setFeedId(followParam.getId());

        setLeftFinishIcon();
        // Type 0 means topics; any other value gets the users title, which matches the index split
        // in showFollowJokesDetail.
        if (followParam.getType() == 0) {
            setTitle("关注话题");
        } else {
            setTitle("关注用户");
        }

        recyclerView = (XRecyclerView) findViewById(R.id.x_recy_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        //开启下拉刷新功能
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }

            @Override
            public void onRefresh() {
                presenter.loadFirst();
            }
        });

        adapter = new TopicUserAdapter(this, presenter);
        recyclerView.setAdapter(adapter);

        // Starts the first load through the pull-down listener, which reaches presenter.loadFirst.
        recyclerView.refresh();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.destroy();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both indicators are ended because one callback finishes either kind of request.
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
    }
}
