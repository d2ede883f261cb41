/*
 * Shows the user's course purchases under two tabs: a flat list of group-buy ("spell") courses on
 * the left and purchase records grouped by month in an expandable list on the right. The views,
 * listeners and adapters are set up in onCreateContent, and the left tab is shown first. One
 * presenter holds both data lists. Tab clicks ask it to load data, and its PlayerView callbacks
 * redraw the matching adapter and decide whether that list or the empty layout is visible. Tapping
 * a record opens CourseActivity for that course and chapter.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseExpandableListActivity;
import com.app.form.BaseForm;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.BuyRecordAdapter;
import com.ixbevan.app.oledu.adapter.BuyRecordsAdapter;
import com.ixbevan.app.oledu.presenter.BuyHistoryPresenter;
import com.ixbevan.app.oledu.view.PlayerView;

public class BuyRecordsActivity extends BaseExpandableListActivity implements PlayerView, View.OnClickListener{
    private PullToRefreshExpandableListView expandablePullList;
    private ExpandableListView expandableList;
    private PullToRefreshListView coursePullList;
    private ListView courseList;
    private BuyHistoryPresenter presenter;
    private LinearLayout emptyLayout;
    private TextView leftTab;
    private TextView rightTab;
    /**
     * Marks which tab is current. The presenter callbacks read it, so a reply for one tab only
     * reveals that tab's list.
     */
    private boolean leftSelected = true;

    private BuyRecordsAdapter recordAdapter;
    private BuyRecordAdapter courseAdapter;

    /**
     * Clears both tabs first so that at most one is selected afterwards. An id matching neither
     * tab leaves both unselected.
     */
    private void updateTabSelection(int viewId) {
        leftTab.setSelected(false);
        rightTab.setSelected(false);
        if (R.id.txt_function_left == viewId) {
            leftTab.setSelected(true);
        } else if (R.id.txt_function_right == viewId) {
            rightTab.setSelected(true);
        }

    }

    private void bindListeners() {
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group tap, so groups stay expanded as
                // expandAllGroups leaves them instead of collapsing.
                return true;
            }
        });
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                BaseForm form = new BaseForm();
                // The chapter id and course id both come from the same child record, found by the
                // tapped group and child positions in the presenter's month groups.
                form.setChapter_id(presenter.getMonthGroups().get(groupPosition).getHistoriesBS().get(childPosition).getChapter_id());
                // course_id is held as a string, so it is parsed here: "15" becomes 15.
                // Integer.parseInt throws NumberFormatException if the string is not a plain
                // integer.
                form.setId(Integer.parseInt(presenter.getMonthGroups().get(groupPosition).getHistoriesBS().get(childPosition).getCourse_id()));
                goTo(CourseActivity.class, form);
                return false;
            }
        });

        expandablePullList.setOnRefreshListener(refreshListener);
    }

    /**
     * Pull-to-refresh drives only the purchase-record list. Pulling down reloads the histories and
     * pulling up asks the presenter for more.
     */
    private PullToRefreshBase.OnRefreshListener2<ExpandableListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            presenter.reloadBuyHistories();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            presenter.loadMore();
        }
    };

    /**
     * Expands every month group, because groups show collapsed after the adapter changes. With
     * zero groups nothing is expanded.
     */
    private void expandAllGroups() {
        if (presenter.getMonthGroups().size() > 0) {
            int groupCount = presenter.getMonthGroups().size();
            for (int i = 0; i < groupCount; i++) {
                expandableList.expandGroup(i);
            }
        }
    }

    /**
     * Handles the spell-course list. It redraws the list, then shows it only when it has entries
     * and the left tab is current. Otherwise it hides the list and shows the empty layout.
     */
    @Override
    public void onPlayStart() {
        courseAdapter.notifyDataSetChanged();
        if (presenter.getSpellCourses().size() > 0 && leftSelected) {
            emptyLayout.setVisibility(View.GONE);
            coursePullList.setVisibility(View.VISIBLE);
        } else {
            coursePullList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does the same as onPlayStart for the month-grouped purchase records, but requires the right
     * tab instead. The groups are re-expanded after each redraw.
     */
    @Override
    public void onPlayPause() {
        recordAdapter.notifyDataSetChanged();
        expandAllGroups();
        if (presenter.getMonthGroups().size() > 0 && !leftSelected) {
            emptyLayout.setVisibility(View.GONE);
            expandablePullList.setVisibility(View.VISIBLE);
        } else {
            expandablePullList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws and re-expands the records without changing which view is visible.
     */
    @Override
    public void onPlayEnd() {
        recordAdapter.notifyDataSetChanged();
        expandAllGroups();
    }

    /**
     * Creates the presenter once and then returns the same instance, so both adapters and all
     * listeners share its lists.
     */
    @Override
    public BuyHistoryPresenter getPresenter() {
        if (null == presenter) {
            presenter = new BuyHistoryPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("购课记录");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_records);
        super.onCreateContent(savedInstanceState);
        expandablePullList = (PullToRefreshExpandableListView) findViewById(R.id.ptr_buy_record_list);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_no_orders);
        expandableList = expandablePullList.getRefreshableView();
        expandableList.setGroupIndicator(null);
        // Both adapters are handed the presenter field directly, so getPresenter must already have
        // run when this executes.
        recordAdapter = new BuyRecordsAdapter(presenter, this);
        this.setListAdapter(recordAdapter);

        coursePullList = (PullToRefreshListView) findViewById(R.id.ptr_spell_courses_list);
        courseList = coursePullList.getRefreshableView();
        courseAdapter = new BuyRecordAdapter(presenter, this);
        courseList.setAdapter(courseAdapter);

        leftTab = (TextView) findViewById(R.id.txt_function_left);
        rightTab = (TextView) findViewById(R.id.txt_function_right);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        bindListeners();
        // Starts on the left tab: it is marked selected, spell courses are requested, and their
        // list is shown in place of the records.
        updateTabSelection(R.id.txt_function_left);
        leftTab.setText("拼课中");
        rightTab.setText("购课记录");
        leftSelected = true;
        // Only the record list can be pulled, which is why requestDataFinish completes the refresh
        // on the expandable list alone.
        coursePullList.setPullToRefreshEnabled(false);
        presenter.loadSpellCourses();
        expandablePullList.setVisibility(View.GONE);
        coursePullList.setVisibility(View.VISIBLE);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        // Stops the pull-to-refresh animation started through refreshListener.
        expandablePullList.onRefreshComplete();
    }

    // Tab的点击事件
    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        if (viewId == R.id.txt_function_left) {
            leftSelected = true;
            presenter.loadSpellCourses();
            updateTabSelection(viewId);
            expandablePullList.setVisibility(View.GONE);
            coursePullList.setVisibility(View.VISIBLE);
            // The emptiness check uses whatever list the presenter holds at this moment.
            // onPlayStart applies the same rule again.
            if (presenter.getSpellCourses().size() > 0 && leftSelected) {
                emptyLayout.setVisibility(View.GONE);
                coursePullList.setVisibility(View.VISIBLE);
            } else {
                coursePullList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }


        } else if (viewId == R.id.txt_function_right) {
            // Reloads the records each time the right tab is chosen. The visibility below follows
            // the same rule as onPlayPause.
            presenter.reloadBuyHistories();
            leftSelected = false;
            updateTabSelection(viewId);
            coursePullList.setVisibility(View.GONE);
            expandablePullList.setVisibility(View.VISIBLE);
            if (presenter.getMonthGroups().size() > 0 && !leftSelected) {
                emptyLayout.setVisibility(View.GONE);
                expandablePullList.setVisibility(View.VISIBLE);
            } else {
                expandablePullList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

        }
    }
}
