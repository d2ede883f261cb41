/*
 * Shows the current user's followed accounts in a pull-to-refresh list, with a GIF loading overlay
 * until the first request ends. onCreateView registers the root view, and onActivityCreated then
 * builds the views, attaches the pull listeners and starts the first load, in that order. The
 * adapter does the paging through the presenter it is given. The FormView callbacks
 * showFollowerInfo and requestDataFinish hand results to the adapter, switch the empty view and
 * stop the refresh indicator. submitForm logs an analytics event and enters a live room for the
 * chosen user.
 */
package com.app.yuewangame.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.FollowerP;
import com.app.utils.GifUtils;
import com.app.yuewangame.adapter.FollowListAdapter;
import com.app.yuewangame.presenter.FollowerBasePresenter;
import com.app.yuewangame.view.FormView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.umeng.analytics.MobclickAgent;

import app.base.TitleBarFragment;
import app.base.presenter.BasePresenter2;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * desc：关注
 *
 */
public class FollowFragment  extends TitleBarFragment implements FormView {

    /**
     * Assigned in initFollowList, so requestDataFinish and the pull listeners only work after
     * onActivityCreated has run.
     */
    private PullToRefreshListView listView;
    private FollowerBasePresenter presenter;
    private FollowListAdapter adapter;
    private View emptyView;
    private boolean loaded = false;
    /**
     * The overlay is visible from layout inflation until requestDataFinish hides it and drops its
     * GIF drawable.
     */
    private RelativeLayout loadingLayout;
    private GifImageView loadingView;

    /**
     * Created once and reused on later calls. initFollowList passes presenter to the adapter, so it
     * must already exist by then.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        if(presenter == null){
            presenter = new FollowerBasePresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View  rootView =  inflater.inflate(R.layout.fragment_follow, container, false);
        // Registered before onActivityCreated, so the findView calls in initFollowList run after
        // the root view is set.
        setRootView(rootView);
        return rootView;
    }

    /**
     * Views must be built before listeners are attached and data is requested, because refreshData
     * and both listeners use the adapter and list built in initFollowList.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFollowList();
        initListeners();
        refreshData();
    }

    private void initListeners() {
        // onPullDownToRefresh: pull down refreshes, onPullUpToRefresh: pull up loads the next page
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
    }

    private void refreshData() {
        // Paging state lives in the adapter; the fragment only forwards pull-down and first-load
        // requests to it.
        adapter.refresh();
    }

    private void initFollowList() {
        loadingLayout = (RelativeLayout) findView(R.id.rl_gif_loading);
        loadingView = (GifImageView) findView(R.id.giftView_loading);
        // Starts the loading animation that requestDataFinish later hides and clears.
        GifUtils.loadGif(getActivity(), loadingView);

        emptyView = findView(R.id.rl_nofollow);
        listView = (PullToRefreshListView) findView(R.id.prl_follow);
        // BOTH enables pulling in either direction, so both onPullDownToRefresh and onPullUpToRefresh can fire.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The inner ListView from getRefreshableView is passed, not the PullToRefreshListView
        // wrapper.
        adapter = new FollowListAdapter(getContext(), this, presenter, listView.getRefreshableView());
        listView.setAdapter(adapter);

    }



    private void loadMoreData() {
        adapter.loadMore();
    }

    @Override
    public void showFollowerInfo(FollowerP followerP) {
        // Results reach the adapter before the empty-state check; a null result or total_entries
        // of 0 shows emptyView, and any positive total hides it.
        adapter.refreshFollowers(followerP);
        if(followerP != null && followerP.getTotal_entries()>0){
            emptyView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void submitForm(UserForm form) {
        Map<String, String> map = new HashMap<>();
        // Event id 10007 is shared with FriendsFragment; only the src value tells the two entry
        // tabs apart.
        map.put("src", "关注");
        MobclickAgent.onEvent(getActivity(), "10007",map);
        // The cast requires the hosting activity to be a CoreActivity, or a ClassCastException is
        // thrown.
        ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) getActivity(), form);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the refresh indicator for either pull direction, then hides the overlay and
        // releases the GIF drawable.
        listView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
        loadingView.setImageDrawable(null);
    }
}
