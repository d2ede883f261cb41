/*
 * Shows PK history in a pull-to-refresh list backed by a PkHistoryPresenter. Pulling down calls
 * the adapter's refresh and pulling up calls its loadMore, and initView starts a first refresh
 * itself. Results arrive in showPkHistory, which switches between the list and the empty text and
 * then stops the refresh indicator.
 */
package com.app.chatRoom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.PkHistoryAdapter2;
import com.app.chatRoom.callback.PkHistoryView;
import com.app.chatRoom.presenter.PkHistoryPresenter;
import com.app.chatroomwidget.R;
import com.app.model.protocol.PkHistoryP;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.base.presenter.BasePresenter2;

/**
 * PK记录页面
 *
 */
public class PKHistoryActivity extends YWBaseActivity implements PkHistoryView {

    // pkhistory页面的list
    private PullToRefreshListView historyList;
    private PkHistoryAdapter2 historyAdapter;
    private PkHistoryPresenter presenter;
    // 没有pk记录
    private TextView emptyText;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent, and initView runs afterwards because the
        // adapter it builds needs the presenter.
        setContentView(R.layout.activity_pkhistory);
        super.onCreateContent(savedInstanceState);
        initView();
    }

    private void initView() {
        setTitle("PK记录");
        emptyText = (TextView) findViewById(R.id.txt_null_history);
        historyList = (PullToRefreshListView) findViewById(R.id.lst_view_pk);
        // The presenter is passed to the adapter as it stands, so getPresenter must have created
        // it before initView runs.
        historyAdapter = new PkHistoryAdapter2(this, presenter, historyList.getRefreshableView());
        historyList.setMode(PullToRefreshBase.Mode.BOTH);
        historyList.setAdapter(historyAdapter);
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        historyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                historyAdapter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                historyAdapter.loadMore();
            }
        });
        // 执行下拉刷新历史pk记录
        historyAdapter.refresh();
    }

    /*
     * 显示查看pk历史记录结果
     */
    @Override
    public void showPkHistory(PkHistoryP pkHistoryp) {
        // Expects a non-null history list. A non-empty list replaces the adapter's records; an
        // empty one hides the list and shows emptyText without changing the adapter.
        if (pkHistoryp.getPk_histories().size() > 0) {
            historyList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            historyAdapter.updateRecords(pkHistoryp.getPk_histories());
        } else {
            historyList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
        requestDataFinish();
    }

    /*
     * 查看全部历史记录失败
     */
    @Override
    public void requestDataFail(String error) {
        // Empty error messages are dropped without a toast.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    @Override
    public void requestDataFinish() {
        // Runs the base handling and then ends the pull-to-refresh indicator.
        super.requestDataFinish();
        historyList.onRefreshComplete();
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Created on first request and reused afterwards.
        if (presenter == null) {
            presenter = new PkHistoryPresenter(this);
        }
        return presenter;
    }
}
