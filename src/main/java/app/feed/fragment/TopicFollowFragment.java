/*
 * Shows the topics being followed in an XRecyclerView with pull-to-refresh and paging, without a
 * presenter. Every request goes through FeedsApi.getFollowList with one shared callback. That
 * callback keeps the latest successful page in followList, passes its topics to the adapter and
 * ends both the refresh and load-more states. A refresh starts over with a null page, while
 * load-more passes the last page and asks for more only while its current page is below its total.
 */
package app.feed.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.controller.DataCallback;
import com.app.jokes.adapter.TopicItemAdapter;
import com.app.jokes.protocol.FollowListP;
import com.example.funnyjokeprojects.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.base.BaseLazyFragment;
import app.feed.api.FeedsApi;
import app.base.presenter.BasePresenter2;

public class TopicFollowFragment extends BaseLazyFragment {
    private XRecyclerView recyclerView;
    /**
     * Last page that came back without error; load-more reads its page counters and sends it back
     * as the request.
     */
    private FollowListP followList;
    private TopicItemAdapter topicAdapter;
    private FeedsApi feedsApi;
    private DataCallback<FollowListP> followCallback;
    private Context context;

    /**
     * Keeps the previous context when a null one is passed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null)
            this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topicfollow, container, false);
        setRootView(view);
        return view;
    }

    /**
     * The callback must exist before the first request, because requestFollowList passes the field
     * as it stands at that moment.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (XRecyclerView) findView(R.id.x_recy_view);
        feedsApi = FeedsApi.getInstance();
        initFollowCallback();
        requestFollowList(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setPullRefreshEnabled(true);
        topicAdapter = new TopicItemAdapter(context);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                topicAdapter.setRefreshing(true);
                requestFollowList(null);
            }

            // For example, page 2 of 3 requests again, while page 3 of 3, or no page yet, only
            // ends the loading state.
            @Override
            public void onLoadMore() {
                topicAdapter.setRefreshing(false);
                if (followList != null) {
                    if (followList.getCurrent_page() < followList.getTotal_page()) {
                        requestFollowList(followList);
                    } else {
                        requestDataFinish();
                    }
                } else {
                    requestDataFinish();
                }
            }
        });
        recyclerView.setAdapter(topicAdapter);
    }

    private void showTopics(FollowListP result) {
        if (result.getFeed_topics() != null)
            topicAdapter.refreshTopics(result.getFeed_topics());
    }

    private void requestFollowList(FollowListP lastFollow) {
        feedsApi.getFollowList(lastFollow, 0, followCallback);
    }

    /**
     * Ends both states because one callback serves refresh and load-more alike; the null check
     * covers a call made before the view exists.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
    }

    private void initFollowCallback() {
        followCallback = new DataCallback<FollowListP>() {
            @Override
            public void dataCallback(FollowListP object) {
                // A null or failed reply keeps the old page and list but still stops the
                // indicators.
                if (object != null && object.isErrorNone()) {
                    followList = object;
                    showTopics(object);
                }
                requestDataFinish();
            }
        };
    }

    /**
     * No presenter is used; requests go straight to FeedsApi.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }
}
