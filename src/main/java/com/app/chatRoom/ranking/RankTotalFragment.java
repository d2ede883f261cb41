/*
 * Shows the total ranking in a pull-to-refresh list and loads it only once the page is visible.
 * onActivityCreated sets up views, adapter and listeners and then sets needsLoad, and loadData
 * does the first refresh only when that flag and visible are both true. Pulling down calls
 * rankAdapter.refresh and pulling up calls loadMore. Results arrive through onRankUserData and
 * requestDataFinish, which stop the pull indicator and hide the loading animation. A single
 * presenter from createPresenter is shared by the adapter and the list header.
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

/**
 * 总榜Fragment
 */
public class RankTotalFragment extends LazyLoadFragment implements
        RankUserView {

    private PullToRefreshListView listView;
    private RelativeLayout loadingLayout;
    private boolean needsLoad;
    private RankPresenter presenter;
    private String rankType = "total";
    /**
     * type goes to the adapter and to getType. The week page also uses 1, so only rankType tells
     * the two pages apart.
     */
    private int type = 1;
    private TextView currentRankView, changedRankView, emptyView;
    RankListAdapter2 rankAdapter;
    private GifImageView loadingGif;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ranking_list,
                container, false);
        setRootView(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rankType is set again here and before each pull, so getRankType reports "total" whenever
        // a load starts.
        setRankType("total");
        initRankList();
        setListeners();
        needsLoad = true;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getRankType() {
        return rankType;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    private void setListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRankType("total");
                rankAdapter.refresh();
            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRankType("total");
                rankAdapter.loadMore();
            }
        });
    }

    private void initRankList() {
        emptyView = (TextView) findView(R.id.txt_layout_null);
        currentRankView = (TextView) findView(R.id.txt_current_rank);
        changedRankView = (TextView) findView(R.id.txt_changed_rank);
        loadingLayout = (RelativeLayout) findView(R.id.rl_gif_loading);
        loadingGif = (GifImageView) findView(R.id.giftView_loading);
        GifUtils.showLoadingGif(getActivity(), loadingGif);
        listView = (PullToRefreshListView) findView(R.id.prl_list_days);
        // BOTH turns on the pull-down and pull-up gestures that setListeners maps to refresh and
        // loadMore.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // presenter is assigned only in createPresenter, so that must have run by now or
        // createTopView below throws.
        rankAdapter = new RankListAdapter2(getActivity(), presenter,
                listView.getRefreshableView(), type);
        // The header is added before setAdapter, since older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.getRefreshableView().addHeaderView(
                presenter.createTopView(getActivity()));
        listView.setAdapter(rankAdapter);
    }

    @Override
    public void requestDataFinish() {
        // Stops the pull indicator. Clearing the gif drawable ends the loading animation once a
        // request has finished.
        listView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
        loadingGif.setImageDrawable(null);
    }

    @Override
    public void startRequestData() {
    }

    @Override
    public void onRankUserData(RankUserP userP) {
        // onRefreshComplete is also called here, so the pull indicator stops when data arrives
        // even if requestDataFinish does not run.
        rankAdapter.updateData(userP);
        listView.onRefreshComplete();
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
        return emptyView;
    }

    @Override
    protected void loadData() {
        // needsLoad is cleared on every call, so loadData refreshes at most once after each
        // onActivityCreated, and later loads come only from pull gestures.
        if (needsLoad && visible) {
            rankAdapter.refresh();
        }
        needsLoad = false;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // The null check gives the fragment one presenter no matter how often createPresenter is
        // called, and that same instance reaches the adapter.
        if (null == presenter) {
            presenter = new RankPresenter(this);
        }
        return presenter;
    }
}
