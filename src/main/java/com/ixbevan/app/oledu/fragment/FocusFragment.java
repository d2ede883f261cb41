/*
 * Shows a list of follows with pull-to-refresh; the presenter holds the data and the adapter reads
 * from it. A pull-down or a restored connection reloads the list, and a pull-up loads more. The
 * request callbacks show and hide a progress dialog and end the pull indicator. Tapping a row
 * opens TeacherHomeActivity for that row's id and stores the row index in the presenter. A later
 * unfollow event on the EventBus removes the entry at that stored index.
 */
package com.ixbevan.app.oledu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.app.form.BaseForm;
import com.app.utils.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.TeacherHomeActivity;
import com.ixbevan.app.oledu.adapter.FocusAdapter;
import com.ixbevan.app.oledu.presenter.MyCollectionPresenter;
import com.ixbevan.app.oledu.view.ActionView;

import app.base.ProgressDialogFragment;
import app.base.presenter.BasePresenter2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FocusFragment extends ProgressDialogFragment implements ActionView {
    private FocusAdapter adapter;
    private MyCollectionPresenter presenter;
    private PullToRefreshListView pullListView;
    private ListView listView;

    /**
     * createPresenter must have run first, because the adapter and the click handler both take the
     * presenter.
     */
    private void initViews(View v) {
        pullListView = (PullToRefreshListView) v.findViewById(R.id.ptr_focus_list);
        pullListView.setOnRefreshListener(refreshListener);
        listView = pullListView.getRefreshableView();
        adapter = new FocusAdapter(presenter, getBaseActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseForm form = new BaseForm();
                // List positions are one higher than follow indexes, so position 1 reads the first
                // follow. The id is a string parsed as an int, and a non-numeric id throws
                // NumberFormatException.
                form.setId(Integer.parseInt(presenter.getFollow(position - 1).getId()));
                goTo(TeacherHomeActivity.class, form);
                // The index is kept so that onEventMainThread can remove this entry if an unfollow
                // event arrives later.
                presenter.setTabIndex(position - 1);
            }
        });

    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            presenter.reloadFollows();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            presenter.loadMoreFollows();
        }
    };

    public static FocusFragment newInstance() {
        return new FocusFragment();
    }

    @Override
    public void showActionMessage(String message) {
        showToast(message);
    }

    @Override
    public void showActionPopup(String message, View attView, View toggledView) {
        // Swaps which of the two views is visible. The message argument is not used.
        if (attView.getVisibility() == View.VISIBLE) {
            attView.setVisibility(View.GONE);
            toggledView.setVisibility(View.VISIBLE);
        } else {
            attView.setVisibility(View.VISIBLE);
            toggledView.setVisibility(View.GONE);
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new MyCollectionPresenter(this);
        }
        return presenter;
    }

    @Override
    public void dismissActionPopup() {
        // Redraws the rows from the presenter's current data.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onNetConnected() {
        super.onNetConnected();
        presenter.reloadFollows();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_focus, null);
        // EventBus throws if a subscriber registers twice, and onCreateView can run more than once
        // for the same fragment. onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews(view);
        setRootView(view);
        // Starts the first load as soon as the views exist.
        presenter.reloadFollows();
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 取消关注
     */
    @Subscribe
    public void onEventMainThread(Integer eventType) {
        // Removes the entry at the index stored by the last row tap and redraws the list. Any
        // other event value is ignored.
        if (eventType.intValue() == ScreenSize.UNFOLLOW) {
            presenter.getFollows().remove(presenter.getTabIndex());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Hides the dialog opened in startRequestData and ends the pull indicator.
        hideProgress();
        pullListView.onRefreshComplete();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress("正在加载....");
    }
}
