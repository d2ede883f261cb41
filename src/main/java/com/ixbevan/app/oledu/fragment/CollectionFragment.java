/*
 * Shows the user's collection list through MyCollectionPresenter and loads it when the view is
 * created. Tapping an item whose status is not "0" opens CourseActivity with its chapter and
 * course ids and stores its index in the presenter's tab index. An EVENT_COLLECTION_REMOVED
 * integer posted on the default EventBus then removes the entry at that stored index from the
 * local list. For status "0" a dialog is shown, and its setCancelClick callback sends a removal
 * request; showActionMessage then toasts the result and reloads the list after a short delay.
 */
package com.ixbevan.app.oledu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.app.dialog.DialogHelper;
import com.app.form.BaseForm;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.bean.CollectionB;
import com.app.utils.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.CourseActivity;
import com.ixbevan.app.oledu.adapter.TeacherSeriesAdapter;
import com.ixbevan.app.oledu.presenter.MyCollectionPresenter;
import com.ixbevan.app.oledu.view.ActionView;

import app.base.ProgressDialogFragment;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CollectionFragment extends ProgressDialogFragment implements ActionView{

    private MyCollectionPresenter presenter;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TeacherSeriesAdapter adapter;
    /**
     * Rebuilt on each dialog callback, so it holds only the last request's parameters.
     */
    private List<NameValuePair> pendingParams;

    public static CollectionFragment newInstance(){
        return new CollectionFragment();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new MyCollectionPresenter(this);
        }
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_collection,null);
        setRootView(view);
        // onCreateView can run again on the same instance while it is still registered, and
        // registering twice would throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initList(view);
        presenter.reloadCollections();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView; it stays registered between view rebuilds until
        // the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onEventMainThread(Integer data) {

        if (data == ScreenSize.EVENT_COLLECTION_REMOVED) {
            // Relies on the index stored by setTabIndex when the course was opened; if the list
            // was reloaded in between, a different entry may be removed.
            presenter.getCollections().remove(presenter.getTabIndex());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showActionMessage(String message) {
        showToast(message);
        // A Handler created with no arguments uses the current thread's Looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {//使用handle的postDelayed实现延时刷新的功能
            public void run() {
                presenter.reloadCollections();
            }
        }, 400);
    }

    @Override
    public void showActionPopup(String message, View save, View view) {

    }

    @Override
    public void dismissActionPopup() {

        adapter.notifyDataSetChanged();
    }

    private void initList(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.ptr_collection_list);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(refreshListener);

        adapter = new TeacherSeriesAdapter(presenter, getBaseActivity());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Row 0 is the refresh header, so position 1 is collection index 0. For example,
                // tapping row 3 with status "1" opens index 2, while status "0" shows the removal
                // dialog.
                if (!presenter.getCollection(position-1).getStatus().equals("0")) {
                    BaseForm baseForm = new BaseForm();
                    baseForm.setChapter_id(presenter.getCollections().get(position-1).getChapter_id());
                    baseForm.setId(Integer.parseInt(presenter.getCollections().get(position-1).getCourse_id()));
                    goTo(CourseActivity.class,baseForm);

                    // Saved so a later EVENT_COLLECTION_REMOVED removes this entry.
                    presenter.setTabIndex(position-1);
                }else{

                    DialogHelper.getInstance().showCurrencyDialog("此课程已下架，是否移除收藏夹 ","取消","移除");
                    DialogHelper.getInstance().setCallback(new DialogHelper.DialogCallback() {
                        @Override
                        public void setCancelClick(Object content) {
                            pendingParams = new ArrayList<>();
                            // Sends chapter_id when it is not "0"; otherwise, if the item id is
                            // not "0", it sends course_id. When both are "0" an empty list is
                            // submitted.
                            if (!presenter.getCollection(position-1).getChapter_id().equals("0")){
                                pendingParams.add(new NameValuePair("chapter_id", presenter.getCollections().get(position-1).getChapter_id()));
                            }else if (!presenter.getCollection(position - 1).getId().equals("0")){
                                pendingParams.add(new NameValuePair("course_id", presenter.getCollections().get(position-1).getCourse_id()));
                            }
                            presenter.submitSettings(pendingParams);
                        }

                        @Override
                        public void setSureClick(Object content) {

                        }
                    });
                }

            }
        });
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down repeats the initial load; pull-up calls loadMoreCollections.
            presenter.reloadCollections();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMoreCollections();
        }
    };

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull indicator before the dialog is hidden.
        refreshListView.onRefreshComplete();
        hideProgress();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress("加载中...");
    }
}
