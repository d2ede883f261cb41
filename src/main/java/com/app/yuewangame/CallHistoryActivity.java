/*
 * Shows the call history in a pull-to-refresh list backed by CallHistoriesAdapter, which is given
 * the presenter to load data. Pulling down calls the adapter's refresh and pulling up calls its
 * loadMore. Results come back through showCallHistories or requestDataFinish, and both end the
 * pull animation.
 */
package com.app.yuewangame;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.activity.YWBaseActivity;
import com.app.model.protocol.bean.CallHistoriesP;
import com.app.yuewangame.adapter.CallHistoriesAdapter;
import com.app.yuewangame.presenter.CallHistoryPresenter;
import com.app.yuewangame.view.CallHistoryView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 通话记录
 */
public class CallHistoryActivity extends YWBaseActivity implements CallHistoryView{

	private PullToRefreshListView listView;
	private CallHistoriesAdapter historyAdapter;
	private CallHistoryPresenter presenter;

	@Override
	protected CallHistoryPresenter getPresenter() {
		if (presenter == null)
			presenter = new CallHistoryPresenter(this);
		return presenter;
	}

	@Override
	protected void addViewAction() {
		this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()  {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				historyAdapter.refresh();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				historyAdapter.loadMore();

			}
		});

	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_call_history);
		super.onCreateContent(savedInstanceState);
		MobclickAgent.onEvent(this, "phone_list");
		setTitle("通话记录");
		setLeftPic(R.drawable.icon_back_black, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.listView = ((PullToRefreshListView) findViewById(R.id.listview_call_history));
		// Mode BOTH enables both the pull-down and the pull-up gesture.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// The adapter receives the presenter field, so getPresenter must already have created it.
		// The first load starts right after the adapter is attached.
		this.historyAdapter = new CallHistoriesAdapter(this, presenter,
				this.listView.getRefreshableView());


		this.listView.setAdapter(this.historyAdapter);
		this.historyAdapter.refresh();


	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onEvent(this, "phone_list");
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		this.listView.onRefreshComplete();
	}

	@Override
	public void showCallHistories(CallHistoriesP p) {
		// Hands the loaded histories to the adapter, then stops the refresh animation.
		this.historyAdapter.setHistories(p);
		this.listView.onRefreshComplete();

	}
}
