/*
 * Shows a pull-to-refresh list of the courses under one item, whose id and title arrive in the
 * BaseForm launch parameter. MicroCourseListPresenter loads pages by that id and owns the course
 * list, which ClassifyCourseAdapter reads. The view callbacks redraw the adapter and end the pull
 * animation. Tapping a row opens CourseActivity for that course.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.activity.BaseActivity;
import com.app.form.BaseForm;
import com.app.model.protocol.bean.CoursesB;
import com.app.model.protocol.bean.MicroB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.ClassifyCourseAdapter;
import com.ixbevan.app.oledu.view.RefreshView;
import com.ixbevan.app.oledu.presenter.MicroCourseListPresenter;

public class MicroListActivity extends BaseActivity implements RefreshView {
    private MicroCourseListPresenter presenter;   //主要的presenter
   private  PullToRefreshListView refreshView;
   private  ListView listView;
   private ClassifyCourseAdapter adapter;
    /**
     * Starts as an empty form and is replaced by the launch parameter in onCreateContent.
     */
    BaseForm form = new BaseForm();

    /**
     * Holds only the id, as a string, that every load request uses.
     */
    private MicroB microInfo = new MicroB();

    @Override
    public MicroCourseListPresenter getPresenter() {
        if (null == presenter) {
            presenter = new MicroCourseListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        // The int form id becomes the string id used by reloadCourses and loadNextPage; for
        // example, 12 becomes "12".
        microInfo.setId(form.getId()+"");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle(form.getTitle());

        presenter.reloadCourses(microInfo.getId());

        refreshView.setOnRefreshListener(refreshListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions in the pull-to-refresh list view include its leading header row, so
                // row i maps to course i - 1. The course id string is parsed to an int, and a
                // non-numeric id throws NumberFormatException.
                CoursesB coursesB = presenter.getCourses().get(i - 1);
                BaseForm form = new BaseForm();
                form.setId(Integer.parseInt(coursesB.getId()));
                goTo(CourseActivity.class, form);
            }
        });

    }
    /**
     * Pull down restarts from the first page; pull up asks for the next page for the same id.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.reloadCourses(microInfo.getId());
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadNextPage(microInfo.getId());
        }
    };

    @Override
    public void onRefresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_micro_list);
        super.onCreateContent(savedInstanceState);
        form = (BaseForm) getParam();
        if (null == form) {
            finish();
        }

        refreshView = (PullToRefreshListView) findViewById(R.id.micro_list_list);
        listView = refreshView.getRefreshableView();

        adapter = new ClassifyCourseAdapter(presenter, this);
        listView.setAdapter(adapter);
    }

    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
        showToast(message);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull animation once a request has finished.
        refreshView.onRefreshComplete();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }
}
