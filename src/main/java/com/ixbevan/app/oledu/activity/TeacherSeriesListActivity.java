/*
 * Lists one teacher's courses in a pull-to-refresh list; getCourseType and getListTitle pick the
 * course type and title, so a subclass reuses the screen for another type. The presenter does the
 * loading: pull down calls refreshCourses, pull up calls loadMore, both with the course type and
 * teacher id, and a first refresh runs at the end of onCreateContent. The adapter shares that
 * presenter. Tapping a course row opens CourseActivity with that course's id.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.activity.BaseActivity;
import com.app.form.BaseForm;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.CoursesB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.TeacherSeriesAdapter2;
import com.ixbevan.app.oledu.presenter.UserCoursePresenter;
import com.ixbevan.app.oledu.view.UserListView;

/**
 * 讲师的系列课列表: all series courses of one teacher (from the teacher's home page). The param is a
 * BaseForm with the teacher's id and name.
 */
public class TeacherSeriesListActivity extends BaseActivity implements UserListView {

    private PullToRefreshListView refreshList;
    private TeacherSeriesAdapter2 adapter;
    private UserCoursePresenter presenter;
    /**
     * Taken from getParam; when it is null the teacher id is empty and the title carries no name.
     */
    private BaseForm teacherForm;

    /**
     * The course type listed: 1 single courses, 2 series.
     */
    protected int getCourseType() {
        return 2;
    }

    protected String getListTitle() {
        return "系列课";
    }

    private String getTeacherId() {
        // A missing form gives "" instead of failing.
        return teacherForm != null ? String.valueOf(teacherForm.getId()) : "";
    }

    @Override
    protected UserCoursePresenter getPresenter() {
        // Created lazily; the listeners and adapter read the field directly, so it must exist
        // before they run.
        if (presenter == null) {
            presenter = new UserCoursePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teacher_course_list);
        super.onCreateContent(savedInstanceState);
        // Called only so that the presenter field exists before the adapter and listeners below
        // use it.
        getPresenter();
        teacherForm = (BaseForm) getParam();
        String title = getListTitle();
        if (teacherForm != null && !TextUtils.isEmpty(teacherForm.getTitle())) {
            // For example, a teacher titled "A" gives "A的系列课"; an empty title leaves just the list
            // title.
            title = teacherForm.getTitle() + "的" + title;
        }
        setTitle(title);
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshList = (PullToRefreshListView) findViewById(R.id.ptr_teacher_course_list);
        // BOTH enables pull-down refresh and pull-up paging.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.refreshCourses(getCourseType(), getTeacherId());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadMore(getCourseType(), getTeacherId());
            }
        });
        ListView listView = refreshList.getRefreshableView();
        adapter = new TeacherSeriesAdapter2(presenter, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Rows that are not CoursesB are ignored.
                if (item instanceof CoursesB) {
                    BaseForm form = new BaseForm();
                    form.setId(((CoursesB) item).getId());
                    goTo(CourseActivity.class, form);
                }
            }
        });
        presenter.refreshCourses(getCourseType(), getTeacherId());
    }

    @Override
    public void onListEmpty() {
        // An empty result only redraws the adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showUser(UserP user) {
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        if (refreshList != null) {
            // Ends the pull gesture's refresh state so the list can be pulled again.
            refreshList.onRefreshComplete();
        }
    }
}
