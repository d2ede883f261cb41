/*
 * Lists collected chapters through MyCollectionPresenter in a pull-to-refresh list. The "param"
 * argument chooses the data source: when it is empty or absent the general chapter calls are used,
 * otherwise the book chapter calls. onCreateView reads param and then calls initList, which
 * attaches the listener and adapter and starts the first load; later pulls repeat the same choice.
 * The context comes from onAttach, with RuntimeData as a fallback in onViewCreated.
 */
package com.ixbevan.app.oledu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.model.RuntimeData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.BooksCollectionAdapter;
import com.ixbevan.app.oledu.presenter.MyCollectionPresenter;
import com.ixbevan.app.oledu.view.ActionView;

import app.base.ProgressDialogFragment;
import app.base.presenter.BasePresenter2;

public class BooksCollectionFragment extends ProgressDialogFragment implements ActionView{

    private Context context;


    /**
     * Empty by default, which selects the general chapter calls.
     */
    private String param="";

    private MyCollectionPresenter presenter;
    private PullToRefreshListView refreshListView;

    private BooksCollectionAdapter adapter;

    public static BooksCollectionFragment newInstance(){
        return new BooksCollectionFragment();
    }

    private void initList() {
        refreshListView = (PullToRefreshListView) findView(R.id.ptr_list);
        refreshListView.setOnRefreshListener(refreshListener);
        adapter = new BooksCollectionAdapter(context, presenter);
        refreshListView.setAdapter(adapter);
        // param is read from the arguments before initList runs, so the first load already uses
        // the right source.
        if (TextUtils.isEmpty(param)) {
            presenter.reloadChapters();
        }else {
            presenter.reloadBookChapters();
        }
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (TextUtils.isEmpty(param)) {
                presenter.reloadChapters();
            }else
                presenter.reloadBookChapters();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            if (TextUtils.isEmpty(param)) {
                presenter.loadMoreChapters();
            }else
                presenter.loadMoreBookChapters();
        }
    };
    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new MyCollectionPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showActionMessage(String message) {

    }

    @Override
    public void showActionPopup(String message, View save, View view) {

    }

    @Override
    public void dismissActionPopup() {

        // Refreshes only once the presenter holds a books list.
        if (presenter.getBooks() != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            this.context=context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookscollection, container, false);
        setRootView(view);
        // getString returns null when the key is missing, and TextUtils.isEmpty treats null as
        // empty, so that case uses the general chapter calls too.
        if (getArguments() != null) {
            param = getArguments().getString("param");
        }
        initList();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initList, so this fallback only matters for later uses of context.
        if (context == null) {
            context = RuntimeData.getInstance().getContext();
        }

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        // Ends the pull indicator for both pull directions as well as the dialog.
        refreshListView.onRefreshComplete();

    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress("正在加载....");
    }
}
