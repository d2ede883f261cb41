/*
 * Shows the couple ranking of type "week" in a pull-to-refresh list with a CoupleTopPresenter
 * header. The root view is created in onCreateView. onActivityCreated sets up the list, adapter
 * and listeners and marks a pending load, which loadData runs once the page is visible. Data,
 * refresh completion and view lookups flow between this fragment and the presenter through
 * CoupleRankView.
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
import com.app.model.protocol.CoupleP;
import com.app.utils.GifUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import core.mvp.presenter.BasePresenter;

import pl.droidsonroids.gif.GifImageView;

//周榜
public class CoupleWeekRankFragment extends LazyLoadFragment implements CoupleRankView {

    private PullToRefreshListView rankListView;
    RankListAdapter adapter;
    private TextView currentRankView;
    private TextView changedRankView;

    private RelativeLayout loadingLayout;
    private TextView emptyTextView;
    private GifImageView loadingGif;
    /**
     * Raised once the views exist and cleared by the first loadData call, whether that call loaded
     * or not.
     */
    private boolean needLoad;


    /**
     * Read by the presenter at each request and set back to "week" before every refresh.
     */
    private String rankType = "week";

    /**
     * Made once in createPresenter and shared by the adapter and the header.
     */
    private CoupleTopPresenter topPresenter;


    private void setupRefresh() {

        // A pull-down resets the type and calls the adapter's refresh; a pull-up resets it and
        // calls loadMore.
        rankListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRankType("week");
                adapter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRankType("week");
                adapter.loadMore();
            }
        });
    }


    /**
     * topPresenter must already exist, as both the adapter and the header view are taken from it.
     */
    private void initRankList() {
        emptyTextView = (TextView) findView(R.id.txt_layout_null);
        currentRankView = (TextView) findView(R.id.txt_current_rank);
        changedRankView = (TextView) findView(R.id.txt_changed_rank);
        loadingLayout = (RelativeLayout) findView(R.id.rl_gif_loading);
        loadingGif = (GifImageView) findView(R.id.giftView_loading);

        GifUtils.loadGif(getActivity(), loadingGif);

        rankListView = (PullToRefreshListView) findView(R.id.prl_list_days);
        // BOTH turns on pulling in both directions, which the two refresh callbacks handle.
        rankListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new RankListAdapter(getActivity(), topPresenter, rankListView.getRefreshableView());

        // Must precede setAdapter, because older ListView versions reject a header added after the
        // adapter.
        rankListView.getRefreshableView().addHeaderView(topPresenter.createTopView(getActivity()));
        rankListView.setAdapter(adapter);
    }


    @Override
    public void requestDataFinish() {
        rankListView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
        loadingGif.setImageDrawable(null);
    }


    @Override
    public void startRequestData() {

    }

    @Override
    public String getRankType() {
        return rankType;
    }

    @Override
    public void onCoupleData(CoupleP coupleP) {
        adapter.updateData(coupleP);
        rankListView.onRefreshComplete();
    }


    @Override
    protected void loadData() {
        // Only the first call after onActivityCreated can trigger a refresh, since needLoad is
        // cleared whatever the visibility.
        if (needLoad&&visible){
            adapter.refresh();
        }
        needLoad = false;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }


    @Override
    public TextView getCurrentRankView() {
        return currentRankView;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is created once and reused on later calls.
        if(topPresenter == null){
            topPresenter  = new CoupleTopPresenter(this);
        }
        return topPresenter;
    }

    @Override
    public TextView getChangedRankView() {
        return changedRankView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRankType("week");
        initRankList();
        setupRefresh();
        needLoad = true;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered with setRootView so that initRankList can find its views with findView.
        View view = inflater.inflate(R.layout.fragment_ranking_list, container, false);
        setRootView(view);
        return view;
    }

    @Override
    public TextView getEmptyView() {
        return emptyTextView;
    }

}
