/*
 * Shows the new-friends list in a pull-to-refresh list backed by FriendListAdapter, which receives
 * the presenter and does the loading. Pulling down calls adapter.refresh, pulling up calls
 * adapter.loadMore, and a first refresh runs in onAfterCreate. The presenter reports back through
 * the view callbacks, which fill, clear or update the adapter, and requestDataFinish stops the
 * refresh indicator.
 */
package com.app.yuewangame;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.activity.YWBaseActivity;
import com.app.model.protocol.UserP;
import com.app.yuewangame.adapter.FriendListAdapter;
import com.app.yuewangame.presenter.FriendListPresenter;
import com.app.yuewangame.view.UserProfileView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;

import app.base.presenter.BasePresenter2;

public class NewFriendActiviy extends YWBaseActivity implements UserProfileView {

    private PullToRefreshListView listView;
    private FriendListAdapter adapter;

    private FriendListPresenter presenter;


    private boolean initialLoad = true;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_friend);
        super.onCreateContent(savedInstanceState);
        setTitle("新的朋友");
        setRightText("清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadFriendSummary();
            }
        });
        setLeftPic(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.prl_new_friend);
        // BOTH turns on both pull-down refresh and pull-up loading; their handlers are attached in
        // addViewAction.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter gets the presenter value held at this moment, so it relies on getPresenter
        // having created the presenter before onCreateContent runs.
        adapter = new FriendListAdapter(this, this, presenter, listView.getRefreshableView());
        listView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
    }

    private void loadMore() {
        adapter.loadMore();
    }

    private void initData() {
        adapter.refresh();
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new FriendListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initData();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Runs after each request, so the pull indicator is released whether the request filled,
        // emptied or updated the list.
        listView.onRefreshComplete();
    }

    @Override
    public void showEmptyState() {
        // Clears the adapter's data and redraws, leaving an empty list.
        adapter.clearData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showUserInfo(UserP user) {
        adapter.setUsers(user);
    }

    /**
     * Changes the status of the entry at index and redraws. It does nothing if the adapter has not
     * been created yet.
     */
    @Override
    public void updatePair(int index, int status) {
        if (adapter == null) {
            return;
        }
        adapter.updateFriendStatus(index, status);
        adapter.notifyDataSetChanged();
    }
}
