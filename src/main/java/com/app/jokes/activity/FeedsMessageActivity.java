/*
 * Shows the message center list, which is driven by a FeedMessagePresenter. The XRecyclerView's
 * pull-down and scroll-to-end callbacks ask the presenter to refresh or load more, and the
 * presenter answers through the FeedMessagesView callbacks. showFeedMessages passes each batch to
 * the adapter and hides the empty placeholder, stopRefresh shows the placeholder when the
 * presenter has no data, and requestDataFinish ends both loading indicators. The "清空" title action
 * asks for confirmation in a dialog, then tells the presenter to clear messages, and
 * onClearSuccess reloads the list.
 */
package com.app.jokes.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.YWBaseActivity;
import com.app.jokes.adapter.FeedMessageAdapter;
import com.app.jokes.protocol.FeedsMessageP;
import com.app.jokes.protocol.model.FeedsMessageB;
import com.app.utils.AppUtils;
import com.app.widget.DialogManager;
import com.example.funnyjokeprojects.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.base.presenter.BasePresenter2;
import app.feed.presenter.FeedMessagePresenter;
import app.feed.view.FeedMessagesView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心页面
 */
public class FeedsMessageActivity extends YWBaseActivity implements FeedMessagesView {

    private XRecyclerView feedsList;
    private FeedMessagePresenter presenter;
    private FeedMessageAdapter adapter;

    private LinearLayout emptyView;

    /**
     * Backing list given to the adapter when it is built; the activity never reads or changes it
     * after that.
     */
    private List<FeedsMessageB> feedMessages = new ArrayList<FeedsMessageB>();

    /**
     * Maps the two list gestures onto the presenter; the results come back through
     * showFeedMessages, stopRefresh and requestDataFinish, not through this listener.
     */
    private void initLoadListener() {
        feedsList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }

            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });
    }

    /**
     * Builds the title bar and the list, then starts a refresh so the first page loads without the
     * user pulling. The adapter and the loading listener are attached before feedsList.refresh(),
     * so the refresh started at the end has somewhere to report.
     */
    private void initView() {
        setTitle(getString(R.string.string_yougeng_inform));
        setRightText("清空", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearDialog();
            }
        });
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        emptyView = (LinearLayout) findViewById(R.id.ll_message_empty);

        feedsList = (XRecyclerView) findViewById(R.id.prl_feeds_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        feedsList.setLayoutManager(layoutManager);
        feedsList.setPullRefreshEnabled(true);
        feedsList.setFootViewText("加载更多..", "已经到底了，试试刷新吧");
        // presenter is assigned only in getPresenter, so that method must have run before this
        // line, or the adapter gets null.
        adapter = new FeedMessageAdapter(this, feedMessages, presenter);
        feedsList.setAdapter(adapter);
        initLoadListener();

        feedsList.refresh();
    }

    /**
     * 显示清空对话框
     */
    public void showClearDialog() {
        // Of the three dialog callbacks, only the confirm button does anything; cancel and the
        // custom action leave the list unchanged.
        DialogManager.getInstance().showGroupDialog(this, "温馨提示", getString(R.string.string_delete_prompt)
                , "取消", "确认", "", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        // The clearing result does not come back here; it arrives through
                        // onClearSuccess.
                        presenter.clearMessages();
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object o) {

                    }
                });
    }


    @Override
    protected BasePresenter2 getPresenter() {
        // Created lazily and kept in the field, so every later call and every other method share
        // one presenter.
        if (presenter == null) {
            presenter = new FeedMessagePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClearSuccess() {
        // Reloads after a clear so that the list and the empty placeholder match the new server
        // state.
        presenter.refresh();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent and initView, so the findViewById calls
        // in initView can find its views.
        setContentView(R.layout.activity_feedsmessage);
        super.onCreateContent(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // feedsList is set to null after destroy, so a request that finishes later returns early
        // in requestDataFinish instead of touching the destroyed list.
        if (!AppUtils.isNull(feedsList)) {
            feedsList.destroy();
            feedsList = null;
        }
    }

    @Override
    public void requestDataFail(String error) {
        showToast(error);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (feedsList == null) {
            return;
        }
        // Both are ended because the same callback finishes a pull-down refresh and a load-more.
        feedsList.refreshComplete();
        feedsList.loadMoreComplete();
    }

    @Override
    public void stopRefresh() {
        // The placeholder is made visible only here and hidden only in showFeedMessages; if data
        // exists, its current visibility stays as it is.
        if (presenter.isDataEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
        requestDataFinish();
    }

    @Override
    public void showFeedMessages(FeedsMessageP feedsMessageP) {
        emptyView.setVisibility(View.GONE);
        adapter.setMessages(feedsMessageP.getFeed_messages());
    }
}
