/*
 * Shows a pull-to-refresh list of single lessons for one category and lets the user pick some and
 * add them. onCreateContent reads the BaseForm parameter and wires the list to
 * SingleLessonListAdapter; addViewAction then asks CourseListPresenter for the category's courses.
 * The presenter reports back through onCoursesLoaded, which hands the courses to the adapter, and
 * onAddSuccess, which closes the screen. Each request shows a progress indicator in
 * startRequestData, and requestDataFinish hides it and ends the pull animation.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.app.activity.BaseActivity;
import com.app.form.BaseForm;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.SingleLessonListAdapter;
import com.ixbevan.app.oledu.presenter.CourseListPresenter;
import com.ixbevan.app.oledu.view.LifecycleView;

import app.base.presenter.BasePresenter2;

/**
 * 点击单课页面显示list的界面Activity
 */

public class SingleLessonListActivity extends BaseActivity implements LifecycleView {

    private PullToRefreshListView refreshList;
    private ListView listView;
    private SingleLessonListAdapter adapter;
    private CourseListPresenter presenter;
    /**
     * Set from the screen parameter in onCreateContent; its category id selects what to load and
     * its id goes into the add request.
     */
    private BaseForm lessonForm;

    /**
     * Pull down reloads the courses from scratch, pull up asks the presenter for more.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.refreshCourses();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMore();
        }
    };

    @Override
    public void onAddSuccess() {
        finish();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        setTitle("单课列表");
        // Needs lessonForm and presenter, so onCreateContent must have run first.
        presenter.loadCoursesPage(lessonForm.getCategory_id());
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setRightText("确认添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty joined selection stops with a prompt; otherwise the form id as a string
                // and the joined selection are submitted.
                if (TextUtils.isEmpty(adapter.joinSelectedValues())) {
                    showToast("请选择添加的单课");
                } else {
                    presenter.submitFeedback(lessonForm.getId() + "", adapter.joinSelectedValues());
                }
            }
        });
    }

    @Override
    public void onCoursesLoaded() {
        // The adapter takes the presenter's whole current list on each load, not just the new
        // page.
        adapter.setCourses(presenter.getCourses());
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new CourseListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle arg0) {
        setContentView(R.layout.activity_single_lesson_list);
        super.onCreateContent(arg0);
        refreshList = (PullToRefreshListView) this.findViewById(R.id.pullToRefreshListView_singlelesson);
        refreshList.setOnRefreshListener(refreshListener);

        lessonForm = (BaseForm) this.getParam();

        listView = refreshList.getRefreshableView();
        listView.setOnItemClickListener(null);
        adapter = new SingleLessonListAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        // Ends the pull indicator started by either refresh direction.
        refreshList.onRefreshComplete();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress();
    }
}
