/*
 * Hosts one ranking list as a lazily loaded fragment and acts as the RankUserView that
 * RankPresenter reads from and writes to. onCreateView sets the root view; onActivityCreated
 * builds the list, header and adapter, wires the pull listeners and requests the first page.
 * Results come back through onRankUserData and requestDataFinish.
 */
package com.app.chatRoom.ranking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.chatroomwidget.R;
import com.app.model.protocol.RankUserP;
import com.app.utils.GifUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import app.base.presenter.BasePresenter2;

import pl.droidsonroids.gif.GifImageView;

public class RankListFragment extends LazyLoadFragment implements RankUserView{

	private PullToRefreshListView listView;
	RankListAdapter2 adapter;

	private RankPresenter presenter;

	private TextView emptyTextView;

	private TextView rankTextView;

	private TextView changeTextView;
	private RelativeLayout loadingLayout;
	private GifImageView loadingGif;
	/**
	 * Sent to the service as the ranking period; onActivityCreated and every pull reset it to
	 * "day".
	 */
	private String dateRange = "day";

	private boolean firstLoad;
	/**
	 * Returned by getType; with 1 the adapter takes the wealth path and the header shows wealth
	 * values.
	 */
	private int rankType = 1;

	private void setupRefreshListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				setDateRange("day");

				adapter.refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				setDateRange("day");
				adapter.loadMore();
			}
		});
	}

	/**
	 * Needs the root view from onCreateView and the presenter from createPresenter. The header is
	 * added before setAdapter, as older Android releases require.
	 */
	private void initRankList() {
		emptyTextView = (TextView) findView(R.id.txt_layout_null);

		rankTextView = (TextView) findView(R.id.txt_current_rank);
		changeTextView = (TextView) findView(R.id.txt_changed_rank);

		loadingLayout = (RelativeLayout) findView(R.id.rl_gif_loading);
		loadingGif = (GifImageView) findView(R.id.giftView_loading);
		GifUtils.loadGif(getActivity(), loadingGif);

		listView = (PullToRefreshListView) findView(R.id.prl_list_days);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new RankListAdapter2(getActivity(), presenter, listView.getRefreshableView(), rankType);
		listView.getRefreshableView().addHeaderView(presenter.createTopView(getActivity()));
		listView.setAdapter(adapter);
	}

	@Override
	public void onRankUserData(RankUserP data) {
		// A pending first page of three or fewer users goes only to the header and never reaches
		// this method.
		adapter.updateData(data);
		listView.onRefreshComplete();
	}

	@Override
	public String getRankType() {
		return dateRange;
	}

	@Override
	protected void loadData() {
		// Refreshes only when firstLoad and the base class's visible flag are both true, then
		// clears firstLoad.
		if(firstLoad && visible){
			adapter.refresh();
		}
		firstLoad = false;
	}

	public void setDateRange(String dateRange) {
		this.dateRange = dateRange;
	}

	@Override
	public TextView getCurrentRankView() {
		return rankTextView;
	}

	@Override
	protected BasePresenter2 createPresenter() {
		if (this.presenter == null) {
			this.presenter = new RankPresenter(this);
		}
		return this.presenter;
	}

	@Override
	public int getType() {
		return rankType;
	}

	@Override
	public TextView getChangedRankView() {
		return changeTextView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setDateRange("day");
		// initRankList must come before the listener, which uses listView, and before refresh,
		// whose callbacks use the header it creates.
		initRankList();
		setupRefreshListener();
		adapter.refresh();
	}

	@Override
	public void startRequestData() {

	}

	@Override
	public TextView getEmptyView() {
		return emptyTextView;
	}

	@Override
	public void requestDataFinish() {
		// Runs after every response and when no page is left, clearing both the pull indicator and
		// the loading GIF.
		listView.onRefreshComplete();

		loadingLayout.setVisibility(View.GONE);
		loadingGif.setImageDrawable(null);
	}

	@Override
	public @Nullable View onCreateView(@NonNull LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View chatRoomView = inflater.inflate(R.layout.fragment_ranking_list,
				container, false);
		// findView resolves views against this root, so it must be set before initRankList runs.
		setRootView(chatRoomView);
		return chatRoomView;
	}



}
