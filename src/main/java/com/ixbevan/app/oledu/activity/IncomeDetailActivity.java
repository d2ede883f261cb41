/*
 * Shows the user's income records in a pull-to-refresh list, with the rows themselves held by a
 * MoneyHistoryPresenter4. The adapter reads straight from the presenter's list, so the activity
 * only redraws and toggles views when the presenter reports back. The first load starts in
 * onCreateContent. Pulling down calls refreshHistories and pulling up calls loadMoreHistories.
 * onComplete chooses between the list and the empty layout, requestDataFail shows the error, and
 * requestDataFinish ends the refresh indicator.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.MoneyHistorie;
import com.app.utils.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.MoneyHistoryPresenter4;
import com.ixbevan.app.oledu.view.StatusView;

import app.base.presenter.BasePresenter2;

/**
 * function:收入明细
 */
public class IncomeDetailActivity extends BaseActivity implements StatusView {

	private PullToRefreshListView pullListView;
	private ListView listView;
	private LinearLayout emptyLayout;
	private IncomeAdapter adapter;
	private MoneyHistoryPresenter4 presenter;


	/**
	 * The presenter field is read only when a pull gesture fires, so it must already be set by
	 * then even though this initializer runs before it.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			presenter.refreshHistories();
		}
		@Override
		public void onPullUpToRefresh(	PullToRefreshBase<ListView> refreshView) {
			presenter.loadMoreHistories();
		}
	};

	@Override
	protected void addViewAction() {
		super.addViewAction();
		setTitle("收入明细");
		// The listener drives both pull directions; the refresh indicator started here is stopped
		// in requestDataFinish.
		pullListView.setOnRefreshListener(refreshListener);
		setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onComplete() {
		adapter.notifyDataSetChanged();
		// Decides by row count: for example 3 rows hides the empty layout and shows the list, and
		// 0 rows does the reverse.
		if(presenter.getMoneyHistories().size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			pullListView.setVisibility(View.GONE);
		}
	}

	@Override
	protected BasePresenter2 getPresenter() {
		// Created lazily, so every caller of getPresenter, and the field used elsewhere in this
		// class, share one instance.
		if(presenter == null) {
			presenter = new MoneyHistoryPresenter4(this);
		}
		return presenter;
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		pullListView = (PullToRefreshListView) this.findViewById(R.id.pullToRefreshListView_income);
		emptyLayout = (LinearLayout) this.findViewById(R.id.layout_no_content);
		// The adapter goes on the inner ListView that the pull-to-refresh wrapper holds, not on
		// the wrapper itself.
		listView = pullListView.getRefreshableView();
		adapter = new IncomeAdapter();
		listView.setAdapter(adapter);
		// Reads the presenter field directly, so getPresenter must have been called before this
		// point.
		presenter.requestProductList();
	}

	/**
	 * A failure hides the list and shows the empty layout only when the presenter holds no rows
	 * from earlier loads.
	 */
	@Override
	public void requestDataFail(String error) {
		super.requestDataFail(error);
		showToast(error);
		if(presenter.getMoneyHistories().size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			pullListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		// Stops the pull-to-refresh animation so another pull can start.
		pullListView.onRefreshComplete();
	}

	class IncomeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is read live from the presenter, so any change to that list must be
			// followed by notifyDataSetChanged, as onComplete does.
			return presenter.getMoneyHistories().size();
		}

		@Override
		public Object getItem(int position) {
			return presenter.getMoneyHistories().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no id of their own, so the position is used as the id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			// A new row view is inflated only when there is none to reuse; reused views carry
			// their ItemHolder in the tag, which saves the findViewById calls.
			if(convertView == null) {
				convertView = LayoutInflater.from(IncomeDetailActivity.this).inflate(R.layout.item_income_detail, parent, false);
				holder = new ItemHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			MoneyHistorie item = presenter.getMoneyHistories().get(position);
			holder.titleView.setText(item.getTitle());
			holder.nicknameView.setText(item.getUser_nickname());
			// created_at (an int) is boxed before DateUtil formats it.
			holder.dateView.setText(DateUtil.formatDateTime(Integer.valueOf(item.getCreated_at())));
			holder.payView.setText(item.getAmount());
			return convertView;
		}

	}
	/**
	 * Keeps the four text views of one row, found once when the row is inflated.
	 */
	class ItemHolder {
		private TextView titleView;
		private TextView nicknameView;
		private TextView dateView;
		private TextView payView;
		public ItemHolder(View convertView) {
			titleView = (TextView) convertView.findViewById(R.id.txt_income_title);
			nicknameView = (TextView) convertView.findViewById(R.id.txt_income_nickname);
			dateView = (TextView) convertView.findViewById(R.id.txt_income_date);
			payView = (TextView) convertView.findViewById(R.id.txt_income_pay);
		}
	}

}
