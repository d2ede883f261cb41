/*
 * Lists CP history entries in a pull-to-refresh list that can be pulled in both directions. The
 * list is backed by CpHistoriesAdapter, which receives CpHistoryPresenter and the inner ListView.
 * Pull-down and each onResume call adapter.refresh, and pull-up calls adapter.loadMore. Results
 * come back through showCpHistories, and requestDataFinish closes the pull animation and the
 * loading gif.
 */
package com.app.yuewangame.fragment;

import com.app.controller.ControllerFacade;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.TitleBarFragment;
import com.app.model.protocol.CpHistoriesP;
import com.app.utils.GifUtils;
import com.app.yuewangame.adapter.CpHistoriesAdapter;
import com.app.yuewangame.presenter.CpHistoryPresenter;
import com.app.yuewangame.view.CpHistoryView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import app.base.presenter.BasePresenter2;

import pl.droidsonroids.gif.GifImageView;

public class MyCpFragment extends TitleBarFragment implements CpHistoryView, View.OnClickListener {


    private CpHistoryPresenter presenter;
    private PullToRefreshListView listView;
    private CpHistoriesAdapter adapter;
    private View noCpView;
    private GifImageView gifLoading;
    private RelativeLayout loadingLayout;
    private TextView helpText;

    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new CpHistoryPresenter(this);
        }
        return presenter;
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mycp, container, false);
        setRootView(rootView);
        return rootView;
    }

    @Override
    public void showCpHistories(CpHistoriesP cpHistoriesP) {
        adapter.showCpHistories(cpHistoriesP);
        // The empty view shows when the result is null or its total is 0; for example,
        // total_entries 5 hides it. The adapter is given the result before this check, even when
        // it is null.
        if (cpHistoriesP != null && cpHistoriesP.getTotal_entries() > 0) {
            noCpView.setVisibility(View.GONE);
        } else {
            noCpView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initCpList must run first, because it assigns listView and helpText, which initListeners
        // uses.
        initCpList();
        initListeners();
    }

    private void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreData();
            }
        });
        helpText.setOnClickListener(this);
    }

    private void refreshData() {
        adapter.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cp_help:
                ControllerFacade.getAccountController().openWebPage("/m/cp_histories/guide", false);
                break;
        }
    }

    private void initCpList() {
        loadingLayout = (RelativeLayout) findView(R.id.rl_gif_loading);
        gifLoading = (GifImageView) findView(R.id.giftView_loading);
        GifUtils.loadGif(getActivity(), gifLoading);
        noCpView = findView(R.id.rl_no_cp);
        helpText = (TextView) findView(R.id.txt_cp_help);
        listView = (PullToRefreshListView) findView(R.id.prl_my_cp);
        // BOTH enables pull-down and pull-up, matching the two callbacks set in initListeners.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CpHistoriesAdapter(getContext(), this, presenter, listView.getRefreshableView());
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the list reloads each time the fragment
        // returns. The lifecycle puts onResume after onActivityCreated, so adapter is already set
        // here.
        refreshData();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        listView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
        // Hides the loading layout and releases the gif drawable from its view once any request
        // finishes.
        gifLoading.setImageDrawable(null);
    }

    private void loadMoreData() {
        adapter.loadMore();
    }
}
