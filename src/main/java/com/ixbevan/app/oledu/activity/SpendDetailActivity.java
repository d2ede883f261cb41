/*
 * Shows the income and spending records in a pull-to-refresh list backed by
 * MoneyHistoryPresenter2, with an empty page when there are none. onCreateContent builds
 * SpendDetailAdapter on the presenter and starts the first request; addViewAction attaches refresh
 * and load-more to the list. The presenter's onDismiss callback redraws the list and picks list or
 * empty page by record count, requestDataFail shows the empty page only when nothing is loaded,
 * and requestDataFinish ends the pull animation.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.activity.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.SpendDetailAdapter;
import com.ixbevan.app.oledu.presenter.MoneyHistoryPresenter2;
import com.ixbevan.app.oledu.view.DismissView;

import app.base.presenter.BasePresenter2;

/**
 * 收款详情和支出详情界面
 */
public class SpendDetailActivity extends BaseActivity implements DismissView {
    private PullToRefreshListView refreshList;
    private ListView listView;
    private SpendDetailAdapter adapter;
    private MoneyHistoryPresenter2 presenter;

    //缺省页
    private View emptyView;

    /**
     * Pull down reloads from the start, pull up asks the presenter for the next records.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMore();
        }
    };

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("收支明细");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshList.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onDismiss() {
        // The adapter reads from the presenter, so a change notice is enough; then the list shows
        // for at least one record and the empty page for none.
        adapter.notifyDataSetChanged();
        if (presenter.getMoneyHistories().size() > 0) {
            emptyView.setVisibility(View.GONE);
            refreshList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            refreshList.setVisibility(View.GONE);
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new MoneyHistoryPresenter2(this);
        }
        return presenter;
    }


    @Override
    protected void onCreateContent(Bundle arg0) {
        setContentView(R.layout.activity_spend_detail);
        super.onCreateContent(arg0);
        refreshList = (PullToRefreshListView) this.findViewById(R.id.pullToRefreshListView_spend);
        emptyView = this.findViewById(R.id.layout_no_content);
        listView = refreshList.getRefreshableView();
        // The adapter is handed the presenter, which getPresenter must already have created.
        adapter = new SpendDetailAdapter(this, presenter);
        listView.setAdapter(adapter);
        presenter.requestData();
    }

    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
        showToast(message);
        // A failed request switches to the empty page only when no records were loaded.
        if (presenter.getMoneyHistories().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            refreshList.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Releases the pull indicator after a request.
        refreshList.onRefreshComplete();
    }
}
