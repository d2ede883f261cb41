/*
 * Shows the daily couple ranking as a pull-to-refresh list inside a lazily loaded fragment. Once
 * the activity is created, the fragment binds its views and builds a RankListAdapter over the
 * list's inner ListView. It then asks the adapter to refresh, and the adapter forwards refresh and
 * load-more requests to the shared CoupleTopPresenter. Results come back through the
 * CoupleRankView callbacks: onCoupleData hands a page to the adapter, and requestDataFinish stops
 * the refresh indicator and hides the loading animation. The rank type is reset to "day" before
 * every request.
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

public class CoupleDayRankFragment extends LazyLoadFragment implements
        CoupleRankView {

    RankListAdapter adapter;
    private CoupleTopPresenter topPresenter;
    /**
     * Returned by getRankType; every path in this class sets it to "day".
     */
    private String rankType = "day";
    /**
     * One-shot flag read by loadData, which clears it whether or not a refresh ran.
     */
    private boolean needLoad;
    private PullToRefreshListView rankListView;
    private TextView emptyTextView;
    private TextView currentRankView;
    private TextView changedRankView;
    private RelativeLayout loadingLayout;
    private GifImageView loadingGif;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRankType("day");
        // initRankList needs topPresenter to be non-null, and it is only assigned in createPresenter.
        // The adapter is also built in initRankList, so the refresh below must come after it.
        initRankList();
        setupRefresh();
        adapter.refresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ranking_list, container, false);
        setRootView(v);
        return v;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Created once and then reused, so every call returns the same presenter that the adapter
        // and the list header are built with.
        if (topPresenter == null) {
            topPresenter = new CoupleTopPresenter(this);
        }
        return topPresenter;
    }

    private void setupRefresh() {
        // Both directions reset the rank type before calling the adapter, which passes true to the
        // presenter for a refresh and false for a load-more.
        rankListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRankType("day");
                adapter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRankType("day");
                adapter.loadMore();
            }
        });
    }

    private void initRankList() {
        emptyTextView = findView(R.id.txt_layout_null);
        currentRankView = findView(R.id.txt_current_rank);
        changedRankView = findView(R.id.txt_changed_rank);

        loadingLayout = findView(R.id.rl_gif_loading);
        loadingGif = findView(R.id.giftView_loading);
        GifUtils.loadGif(getActivity(), loadingGif);

        rankListView = findView(R.id.prl_list_days);
        // BOTH enables the pull-down and pull-up gestures, which fire the two callbacks set in
        // setupRefresh.
        rankListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new RankListAdapter(getActivity(), topPresenter, rankListView
                .getRefreshableView());
        // The presenter supplies the header shown above the ranked rows; it is added before
        // setAdapter, which older ListView versions require for header views.
        rankListView.getRefreshableView().addHeaderView(
                topPresenter.createTopView(getActivity()));
        rankListView.setAdapter(adapter);
    }

    @Override
    public String getRankType() {
        return rankType;
    }

    @Override
    public void onCoupleData(CoupleP coupleP) {
        // The pull indicator is stopped only after the adapter has the new page; an empty page
        // clears the list.
        adapter.updateData(coupleP);
        rankListView.onRefreshComplete();
    }

    @Override
    protected void loadData() {
        // Refreshes only when both flags hold; because needLoad is cleared either way, a second
        // call does nothing until the flag is set again.
        if (needLoad && visible) {
            adapter.refresh();
        }
        needLoad = false;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    @Override
    public void startRequestData() {

    }

    @Override
    public void requestDataFinish() {
        rankListView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
        // Clearing the drawable stops the animated GIF from being shown once its layout is hidden.
        loadingGif.setImageDrawable(null);
    }

    @Override
    public TextView getCurrentRankView() {
        return currentRankView;
    }

    @Override
    public TextView getChangedRankView() {
        return changedRankView;
    }

    @Override
    public TextView getEmptyView() {
        return emptyTextView;
    }

}
