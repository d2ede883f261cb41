/*
 * Shows the daily ranking in a pull-to-refresh list whose header comes from RankPresenter.
 * onActivityCreated sets the period to "day", builds the views and adapter, binds the pull
 * listeners and refreshes at once, so this page loads without waiting to be visible. Pull down
 * refreshes and pull up loads more through RankListAdapter2, and replies come back through
 * onRankUserData and requestDataFinish. period, returned by getRankType, is the field the other
 * methods share.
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

public class DayRankFragment extends LazyLoadFragment implements RankUserView {

    private PullToRefreshListView listView;
    RankListAdapter2 adapter;
    private TextView emptyText, currentRankText, changedRankText;
    private RankPresenter presenter;
    private String period = "day";//属于日榜还是周榜或总榜
    private boolean pendingLoad;
    private RelativeLayout loadingLayout;
    private GifImageView loadingGif;


    /**
     * Always 0 here; passed to the adapter and returned by getType.
     */
    private int rankType = 0;


    private void bindRefreshListener() {
        // Both directions set the period back to "day" before the adapter loads, so getRankType
        // reports day during the request.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setPeriod("day");
                adapter.loadMore();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setPeriod("day");
                adapter.refresh();
            }
        });
    }

    private void initRankList() {
        emptyText = (TextView) findView(R.id.txt_layout_null);
        currentRankText = (TextView) findView(R.id.txt_current_rank);
        changedRankText = (TextView) findView(R.id.txt_changed_rank);
        listView = (PullToRefreshListView) findView(R.id.prl_list_days);
        loadingLayout = (RelativeLayout) findView(R.id.rl_gif_loading);
        loadingGif = (GifImageView) findView(R.id.giftView_loading);
        GifUtils.loadGif(getActivity(), loadingGif);
        // BOTH enables pull down and pull up, so both listener methods can fire.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // presenter must already exist from createPresenter: the adapter receives it and the next
        // line calls createTopView on it.
        adapter = new RankListAdapter2(getActivity(), presenter, listView.getRefreshableView(), rankType);
        // The header is added before setAdapter; on older Android versions ListView throws if a
        // header is added after an adapter is set.
        listView.getRefreshableView().addHeaderView(presenter.createTopView(getActivity()));
        listView.setAdapter(adapter);

    }

    @Override
    public void startRequestData() {

    }

    @Override
    public void requestDataFinish() {
        listView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
        // The loading GIF set up in initRankList is removed when a request finishes. This class never
        // loads it again.
        loadingGif.setImageDrawable(null);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking_list, container, false);
        setRootView(view);
        return view;
    }

    @Override
    public void onRankUserData(RankUserP p) {
        // Hands the reply to the adapter, then ends the pull indicator.
        adapter.updateData(p);
        listView.onRefreshComplete();
    }

    @Override
    public String getRankType() {
        return period;
    }

    @Override
    public int getType() {
        return rankType;
    }

    @Override
    public TextView getCurrentRankView() {
        return currentRankText;
    }

    @Override
    public TextView getChangedRankView() {
        return changedRankText;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Creates the presenter once; repeat calls return the same instance.
        if (presenter == null) {
            presenter = new RankPresenter(this);
        }
        return presenter;
    }

    @Override
    public TextView getEmptyView() {
        return emptyText;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPeriod("day");
        // initRankList must run before bindRefreshListener and adapter.refresh, which both use
        // listView and adapter.
        initRankList();
        bindRefreshListener();
        // Loads at once instead of setting pendingLoad, so this page does not wait for a
        // visibility change.
        adapter.refresh();
    }

    @Override
    protected void loadData() {
        // Refreshes only when a load is pending and the page is visible; the flag is cleared
        // either way, so one pending load causes at most one refresh.
        if (pendingLoad && visible) {
            adapter.refresh();
        }
        pendingLoad = false;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
