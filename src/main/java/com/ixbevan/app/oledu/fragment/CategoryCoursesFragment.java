/*
 * Shows the courses of one CategoriesB, set through newInstance, in a lazily loaded
 * pull-to-refresh list backed by SearchPresenter. The first search runs in onFirstVisible,
 * pull-down repeats it and pull-up loads more for the same category id. The presenter reports back
 * through onToggle, which switches between the list and the empty layout, and through setToggle,
 * which shows or hides the end-of-list footer. onCreateView builds the list, footer and adapter
 * that initViews and the callbacks use without null checks.
 */
package com.ixbevan.app.oledu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.app.form.BaseForm;
import com.app.model.protocol.bean.CategoriesB;
import com.app.model.protocol.bean.CoursesB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.CourseActivity;
import com.ixbevan.app.oledu.adapter.ClassifyCourseListAdapter;
import com.ixbevan.app.oledu.presenter.SearchPresenter;
import com.ixbevan.app.oledu.view.ToggleView;

import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;

public class CategoryCoursesFragment extends BaseLazyFragment implements ToggleView {

    /* 分类详情的课程列表 */

    private SearchPresenter presenter;
    private PullToRefreshListView refreshListView;// 可以上拉下拉更新的ListView

    private ListView listView;
    private LinearLayout emptyView;
    private ClassifyCourseListAdapter adapter;
    /**
     * Must be set before onFirstVisible or a pull, since both call getId on it unguarded.
     */
    private CategoriesB category;
    private View footerView;
    public static CategoryCoursesFragment newInstance(CategoriesB category){
        CategoryCoursesFragment fragment = new CategoryCoursesFragment();
        fragment.setCategory(category);
        return fragment;
    }
    protected boolean created = false;//是否create过

    @Override
    public void setToggle(boolean isVisibleToUser) {
        if(isVisibleToUser) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        // Hides the footer so a fresh search does not show the end marker until setToggle(true)
        // reports it again.
        presenter.searchByCategory(category.getId());
        footerView.setVisibility(View.GONE);
    }

    public void setCategory(CategoriesB category) {
        this.category = category;
    }
    @Override
    public void onToggle() {
        adapter.notifyDataSetChanged();
        // For example, zero courses hides the refresh list and shows the empty layout; three
        // courses do the reverse.
        if(presenter.getCourses().size() > 0){
            emptyView.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
        }else{
            refreshListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>(){

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Cleared on every pull-down for the same reason as in onFirstVisible.
            footerView.setVisibility(View.GONE);
            presenter.searchByCategory(category.getId());
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMoreByCategory(category.getId());
        }
    };


    @Override
    protected BasePresenter2 createPresenter() {
        if(presenter == null)
            presenter = new SearchPresenter(this);
        return presenter;
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshListView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer's position is one past the last course, so without this check get
                // would go out of range.
                if (view == footerView)
                    return;
                // Row 0 is the pull-to-refresh header, so position 1 maps to course index 0.
                CoursesB courses = presenter.getCourses().get(position-1);
                BaseForm form = new BaseForm();
                // parseInt throws NumberFormatException if the course id is not numeric.
                form.setId(Integer.parseInt(courses.getId()));

                goTo(CourseActivity.class,form);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_classification,null);
        setRootView(rootView);
        emptyView = (LinearLayout)rootView.findViewById(R.id.layout_no_content);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ptr_course_list);
        listView = refreshListView.getRefreshableView();
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pull_to_end,null);
        // The footer is added before setAdapter, as older Android versions require.
        listView.addFooterView(footerView);
        adapter = new ClassifyCourseListAdapter(presenter,getContext());
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showCancelableProgress("正在加载",false);
    }

    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
        showToast(error);
        // A failed load shows the empty layout instead of a stale list.
        refreshListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        hideProgress();
    }
}
