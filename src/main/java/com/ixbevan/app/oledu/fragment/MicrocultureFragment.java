/*
 * Shows a list of trainings in a pull-to-refresh list, with an end-of-list footer and an
 * empty-state layout. MicroTrainingListPresenter holds the data: the adapter gets the presenter,
 * and onSwitchToggled reads its trainings to choose between list and empty layout. Pull down
 * reloads, pull up loads more, and each time the page becomes visible it reloads from the start.
 * Each request shows a progress dialog at start, and on finish hides it and ends the refresh
 * animation.
 */
package com.ixbevan.app.oledu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.MicroCultureAdapter;
import com.ixbevan.app.oledu.presenter.MicroTrainingListPresenter;
import com.ixbevan.app.oledu.view.SwitchView;

import app.base.ProgressDialogFragment;
import app.base.presenter.BasePresenter2;

public class MicrocultureFragment extends ProgressDialogFragment implements SwitchView, View.OnClickListener {
    private MicroTrainingListPresenter presenter;
    private PullToRefreshListView listView;
    /**
     * Inner ListView of the pull-to-refresh wrapper; the footer and adapter are attached to it,
     * not to the wrapper.
     */
    private ListView refreshableListView;
    private MicroCultureAdapter adapter;

    /**
     * End-of-list footer: hidden on each reload and shown by setChecked(true).
     */
    private View footerView;
    private LinearLayout emptyLayout;

    /**
     * Pull down hides the footer before reloading from the start; pull up asks the presenter for
     * the next page.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            footerView.setVisibility(View.GONE);
            presenter.reload();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMore();
        }
    };

    @Override
    public void setChecked(boolean checked) {
        // True shows the footer; false hides it and starts a new request through requestData.
        if (checked) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
            presenter.requestData();
        }
    }

    @Override
    public void onSwitchToggled() {
        // The list is shown only with at least one training, for example 0 trainings shows the
        // empty layout instead; the adapter is notified only in the non-empty case.
        if (presenter.getTrainings().size() > 0) {
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Reuses one presenter, so the adapter and the listeners all use the same instance.
        if (presenter == null) {
            presenter = new MicroTrainingListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView.setOnRefreshListener(refreshListener);
        // The first page of a pager is made visible before its view exists: it loads here.
        if (getUserVisibleHint()) {
            presenter.reload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_microculture, null);
        emptyLayout = (LinearLayout) view.findViewById(R.id.layout_no_content);
        listView = (PullToRefreshListView)view.findViewById(R.id.microculture_list);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pull_to_end, null);
        refreshableListView = listView.getRefreshableView();
        // The footer is added before setAdapter.
        refreshableListView.addFooterView(footerView);

        adapter = new MicroCultureAdapter(presenter, getContext());
        refreshableListView.setAdapter(adapter);
        return view;
    }

    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        listView.onRefreshComplete();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, it reloads from the start and hides the footer
        // (once its view exists; initViews loads a page shown first).
        if (isVisibleToUser && footerView != null) {
            // Reload runs before the footer is hidden.
            presenter.reload();
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        // Paired with hideProgress in requestDataFinish, which also ends the list's refresh
        // animation.
        showCancelableProgress("正在加载", false);
    }
}
