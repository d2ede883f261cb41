/*
 * Lists the courses that match a keyword passed in as a SearchB launch parameter, using a
 * pull-to-refresh list backed by SearchPresenter. onCreateContent shows a progress dialog and runs
 * the first search. Pulling down runs the search again, and pulling up loads more results for the
 * same keyword. requestDataFinish hides the progress and ends the refresh. onToggle redraws the
 * adapter and switches between the list and the empty layout, depending on the presenter's course
 * count.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.activity.BaseActivity;
import com.app.form.BaseForm;
import com.app.model.protocol.bean.CoursesB;
import com.app.model.protocol.bean.SearchB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.ClassifyCourseListAdapter;
import com.ixbevan.app.oledu.presenter.SearchPresenter;
import com.ixbevan.app.oledu.view.ToggleView;

import app.base.presenter.BasePresenter2;

public class PartitionActivity extends BaseActivity implements ToggleView, View.OnClickListener {
    private SearchPresenter presenter;
    private PullToRefreshListView listView;
    private ListView contentList;
    private ClassifyCourseListAdapter courseAdapter;
    private LinearLayout emptyLayout;
    private SearchB searchParams;
    /**
     * Reads searchParams, which onCreateContent sets from the launch parameter.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.searchByKeyword(searchParams.getSearch_String());
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMoreByKeyword(searchParams.getSearch_String());
        }
    };

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Relies on searchParams already being set by onCreateContent.
        setTitle(searchParams.getTitle());
        setLeftPic(R.mipmap.icon_title_back, this);
        listView.setOnRefreshListener(refreshListener);
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before indexing the presenter's courses, so
                // row 1 maps to course 0. The course id must parse as an int.
                CoursesB course = presenter.getCourses().get(position - 1);
                BaseForm request = new BaseForm();
                request.setId(Integer.parseInt(course.getId()));
                goTo(CourseActivity.class, request);
            }
        });
    }

    @Override
    public void onToggle() {
        courseAdapter.notifyDataSetChanged();
        // An empty course list hides the list and shows the no-content layout.
        if (presenter.getCourses().size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new SearchPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_top_left) {
            finish();
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_partition);
        super.onCreateContent(savedInstanceState);
        // The adapter is built with the same presenter whose course list onToggle checks.
        courseAdapter = new ClassifyCourseListAdapter(presenter, this);
        listView = findViewById(R.id.ptr_partition_list);
        emptyLayout = findViewById(R.id.layout_no_content);
        contentList = listView.getRefreshableView();
        contentList.setAdapter(courseAdapter);
        searchParams = (SearchB) getParam();
        showProgress("正在加载");
        presenter.searchByKeyword(searchParams.getSearch_String());
    }

    @Override
    public void requestDataFail(String message) {
        // Any failure shows the empty layout, even when courses were loaded before.
        super.requestDataFail(message);
        showToast(message);
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        listView.onRefreshComplete();
    }

    @Override
    public void setToggle(boolean notifyOnChange) {

    }
}
