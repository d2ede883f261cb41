/*
 * Shows a pull-to-refresh list of the courses in a series and lets the user reorder them with up
 * and down buttons on each row, then submit the new order. The presenter owns the course list; the
 * adapter reads it for every row and the row buttons swap entries in it in place. Data is loaded
 * in onResume from the id of the BaseForm passed as the activity's parameter. The presenter
 * reports back through the ListPageView callbacks, which refresh the adapter, toggle the top-right
 * button and stop the refresh spinner.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.BaseForm;
import com.app.model.protocol.bean.CoursesB;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.ListPageView;
import com.ixbevan.app.oledu.presenter.CourseListPresenter2;

import common.image.loader.ImageLoader;
import app.base.presenter.BasePresenter2;

public class CourseSeriesListActivity extends BaseActivity implements View.OnClickListener, ListPageView {

    private PullToRefreshListView refreshList;
    private ListView listView;
    private CourseListPresenter2 presenter;
    private CourseSeriesAdapter adapter;
    private ImageLoader imageLoader;
    private TextView titleText;
    private ImageView backButton;
    private Button rightButton;
    private BaseForm form;

    @Override
    public void setPage(int courseIndex) {
        // Removing an entry shifts every later course down one index, so the adapter must be
        // notified; this redraws the rows and rewrites the position tags on their buttons.
        presenter.getCourses().remove(courseIndex);
        adapter.notifyDataSetChanged();
        showToast("移除成功");
    }

    @Override
    public void showNoMore() {
        showToast("保存成功");
    }

    class CourseSeriesAdapter extends BaseAdapter implements View.OnClickListener{

        @Override
        public int getCount() {
            // Reads the presenter's list directly, so the adapter holds no copy and reflects any
            // change to that list once it is notified.
            return presenter.getCourses().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getCourseAt(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so after a swap the same id belongs to a different
            // course.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder;
            CoursesB courses = presenter.getCourseAt(position);
            if (null == convertView){
                convertView = LayoutInflater.from(CourseSeriesListActivity.this).inflate(R.layout.item_courseseries, parent, false);
                viewHolder = new ViewHolder2(convertView);
                convertView.setTag(viewHolder);
            }
            else{
                viewHolder = (ViewHolder2) convertView.getTag();
            }
            // Rows are recycled, so the title and cover are reset before the conditional sets;
            // otherwise a course without a title or image would show the previous row's values.
            viewHolder.contentText.setText("");
            if (!TextUtils.isEmpty(courses.getTitle()))
                viewHolder.contentText.setText(courses.getTitle());

            viewHolder.coverImage.setImageResource(R.mipmap.test_image);
            if (!TextUtils.isEmpty(courses.getSurface_image_url()))
                imageLoader.displayImage(courses.getSurface_image_url(), viewHolder.coverImage);

            // The item position is stored as tag so the click handler knows which course to move
            viewHolder.downButton.setOnClickListener(this);
            viewHolder.topButton.setOnClickListener(this);
            // Tags are rewritten on every bind because a recycled row may now show a different
            // position.
            viewHolder.downButton.setTag(position);
            viewHolder.topButton.setTag(position);

            return convertView;
        }


        @Override
        public void onClick(View v) {
            // Unboxes the Integer stored by setTag(position) in getView.
            int position = (int) v.getTag();
            CoursesB course = presenter.getCourseAt(position);

            if (v.getId() == R.id.imgView_course_series_top){
                // Swap with the previous course
                if (position > 0){
                    CoursesB coursesB = presenter.getCourseAt(position - 1);
                    // course was read before this write, so the overwritten course is not lost.
                    // Example: moving index 2 up in [A, B, C] gives [A, C, B].
                    presenter.getCourses().set(position, coursesB);
                    presenter.getCourses().set(position - 1, course);
                    presenter.notifyViewChanged();
                    showToast("操作成功");
                }
                else {
                    showToast("已经是第一个了");
                }
            }
            else if (v.getId() == R.id.imgView_course_series_down){
                // Swap with the next course
                if (position < presenter.getCourses().size() - 1){
                    // The next course is read before either write so both values survive the swap.
                    // Example: moving index 0 down in [A, B, C] gives [B, A, C]. A list of one
                    // course takes the else branch, since 0 < 0 is false.
                    CoursesB coursesB = presenter.getCourseAt(position + 1);
                    presenter.getCourses().set(position, coursesB);
                    presenter.getCourses().set(position + 1, course);
                    presenter.notifyViewChanged();
                    showToast("操作成功");
                }
                else {
                    showToast("已经是最后一个了");
                }
            }
        }

        /**
         * Caches the four child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder2{
            private ImageView downButton, topButton,coverImage;
            private TextView contentText;

            public ViewHolder2(View v){
                downButton = (ImageView)v.findViewById(R.id.imgView_course_series_down);
                contentText = (TextView)v.findViewById(R.id.txt_course_series_content);
                topButton = (ImageView) v.findViewById(R.id.imgView_course_series_top);
                coverImage = (ImageView)v.findViewById(R.id.imgView_course_series);
            }
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_series_list);
        super.onCreateContent(savedInstanceState);
        refreshList = (PullToRefreshListView) findViewById(R.id.ptr_course_series_list);
        titleText = (TextView) findViewById(R.id.txt_top_center);
        rightButton = (Button) findViewById(R.id.btn_top_right);
        backButton = (ImageView) findViewById(R.id.iv_top_left);
        listView = refreshList.getRefreshableView();
        imageLoader = new ImageLoader(R.mipmap.ic_launcher);
        adapter = new CourseSeriesAdapter();
        listView.setAdapter(adapter);
        titleText.setText(getString(R.string.courseserieslist_title));
        // Inflated without a parent, so it gets match-parent layout params explicitly. It is added
        // to the ListView's parent so that setEmptyView can show it whenever the adapter reports
        // zero courses.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_content, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup)listView.getParent()).addView(v);
        listView.setEmptyView(v);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Creates the presenter lazily on the first call and returns the same instance afterwards.
        // Other methods use the presenter field directly, so the field is set only once this has
        // run.
        return presenter == null ? presenter = new CourseListPresenter2(this) : presenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        form = (BaseForm) getParam();
        // Runs on every resume, not just on creation, so the list is requested again each time the
        // activity returns to the foreground.
        presenter.loadChapters(String.valueOf(form.getId()));
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh indicator once a request finishes.
        refreshList.onRefreshComplete();
    }

    @Override
    public void showEmptyPage() {
        hideProgress();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideEmptyPage() {
        adapter.notifyDataSetChanged();
        // The submit button appears only once there are courses to show, and it is hidden again
        // after a submit.
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_top_left)
            finish();
        else if (v.getId() == R.id.btn_top_right){
            // Submit the course ids in their current order
            String[] courseIDs = new String[presenter.getCourses().size()];
            for (int i = 0; i < presenter.getCourses().size(); i++)
                courseIDs[i] = presenter.getCourses().get(i).getId();
            // The ids are passed in list order, so any swaps made with the row buttons are
            // reflected in the array.
            presenter.deleteCourses(courseIDs);
            rightButton.setVisibility(View.GONE);
        }
    }
}
