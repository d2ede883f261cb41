/*
 * Shows the user's follower list in a pull-to-refresh list whose paging lives in
 * FollowListAdapter, which is handed the presenter and the inner ListView. Once the views are
 * built, the first page is requested; pulling down reloads it and pulling up asks the adapter for
 * more. The presenter reports back through showFollowerInfo with each result and through
 * requestDataFinish to stop the spinner and hide the GIF loader. submitForm logs an analytics
 * event and opens a live room for the given form.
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
import com.app.yuewangame.presenter.FollowerListPresenter;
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

/*
* 我的粉丝
* */

public class FansFragment  extends TitleBarFragment implements FormView {

    private boolean loading = false;
    private FollowListAdapter adapter;
    private PullToRefreshListView listView;
    private FollowerListPresenter followerPresenter;

    private View emptyView;
    private RelativeLayout loadingLayout;
    private GifImageView gifView;


    @Override
    protected BasePresenter2 createPresenter() {
        // Built once and reused; initView passes this same instance to the adapter.
        if (followerPresenter == null) {
            followerPresenter = new FollowerListPresenter(this);
        }
        return followerPresenter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first, because the refresh listener and the first request both use
        // listView and adapter, which it creates.
        initView();
        initListListener();
        requestFirstPage();

    }

    private void initListListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
    }

    private void requestFirstPage() {
        adapter.refresh();
    }

    private void initView() {
        loadingLayout = (RelativeLayout) findView(R.id.rl_gif_loading);
        gifView = (GifImageView) findView(R.id.giftView_loading);

        GifUtils.loadGif(getActivity(), gifView);

        emptyView = findView(R.id.rl_nofollow);

        listView = (PullToRefreshListView) findView(R.id.prl_follow);
        // BOTH turns on the pull-down (reload) and pull-up (next page) gestures that
        // initListListener handles.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new FollowListAdapter(getContext(), this, followerPresenter, listView.getRefreshableView(), true);

        listView.setAdapter(adapter);
    }

    private void loadMore() {
        adapter.loadMore();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fans, container, false);
        setRootView(view);
        return view;
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull gesture's spinner; without it the list stays in its refreshing state.
        this.listView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
        // Drops the loading GIF from its view once the loading layout is hidden.
        gifView.setImageDrawable(null);
    }

    @Override
    public void showFollowerInfo(FollowerP info) {
        adapter.refreshFollowers(info);

        // A null result or a total_entries of 0 shows the empty placeholder; any positive total
        // hides it.
        if (info != null && info.getTotal_entries() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void submitForm(UserForm form) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("src", "");
        MobclickAgent.onEvent(getActivity(), "10007", map);

        // The cast requires the host activity to be a CoreActivity; any other host throws
        // ClassCastException.
        ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) getActivity(), form);
    }


}
