/*
 * Binds a list of courses held by a HomePresenter2 to rows inflated from item_hot_course. The
 * count and each item are read from the presenter's "more courses" list at call time, and the
 * adapter keeps no copy of its own. getView reuses recycled rows through a CourseViewHolder stored
 * as the view tag. It then resets the title, formatted learner count, cover, series marker and
 * price from the current course, so nothing from the row's earlier course stays visible.
 */
package com.ixbevan.app.oledu.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.CoursesB;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.HomePresenter2;

import common.image.loader.ImageLoader;

/**
 * 热门课程列表
 */

public class CourseAdapter extends BaseAdapter {
    private HomePresenter2 courseData;

    private LayoutInflater inflater;

    private ImageLoader placeholder = new ImageLoader(R.mipmap.test_image);

    private BaseActivity activity;

    /**
     * The presenter is the only data source, so the count and rows follow whatever it returns when
     * the list asks.
     */
    public CourseAdapter(HomePresenter2 courseData, BaseActivity activity) {
        inflater = LayoutInflater.from(activity);
        this.courseData = courseData;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return courseData.getMoreCourses().size();
    }

    @Override
    public Object getItem(int position) {
        return courseData.getMoreCourse(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CoursesB course = courseData.getMoreCourse(position);
        final CourseViewHolder finalHolder;

        // A row is inflated only when nothing is recycled; its holder is kept as the tag so later
        // reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hot_course, parent, false);
            finalHolder = new CourseViewHolder(convertView);
            convertView.setTag(finalHolder);
        } else {
            finalHolder = (CourseViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(course.getTitle())) {
            finalHolder.titleView.setText(course.getTitle());
        } else {
            finalHolder.titleView.setText("");
        }
        if (!TextUtils.isEmpty(course.getView_num())) {
            finalHolder.browseView.setText(AppUtils.formatCount(course.getView_num()) + "人学习");
        } else {
            finalHolder.browseView.setText("");
        }
        // The cover is reset to the local test image before any async load. A recycled row
        // therefore does not keep the previous course's cover while the new one loads, or when
        // this course has no cover URL.
        finalHolder.coverImage.setImageResource(R.mipmap.test_image);
        finalHolder.coverImage.setRoundRadius(4, 4);
        if (!TextUtils.isEmpty(course.getSurface_image_url())) {
            placeholder.displayImage(course.getSurface_image_url(), finalHolder.coverImage);
        }
        // Type "1" hides the series frame but keeps its space (INVISIBLE), and type "2" shows it;
        // other values leave its visibility unchanged.
        if (!TextUtils.isEmpty(course.getType())) {
            if (course.getType().equals("1")) {
                finalHolder.seriesFrame.setVisibility(View.INVISIBLE);
            } else if (course.getType().equals("2")) {
                finalHolder.seriesFrame.setVisibility(View.VISIBLE);
            }
        }
        // Visibility is restored first because a recycled row may have been hidden for a free
        // course.
        finalHolder.priceView.setVisibility(View.VISIBLE);
        finalHolder.priceView.setText(TextUtils.isEmpty(course.getPrice()) ? "" : course.getPrice() + "元");
        // A price of exactly "0" still gets the text "0元" from the line above, but is then hidden
        // with INVISIBLE so the row layout keeps its shape; a price such as "99" shows as "99元".
        if (!TextUtils.isEmpty(course.getPrice()) && course.getPrice().equals("0")) {
            finalHolder.priceView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views, looked up once per inflated row.
     */
    class CourseViewHolder {
        private FrameLayout seriesFrame;
        private TextView browseView;
        private TextView titleView;
        private TextView priceView;
        private CircleImageView coverImage;

        public CourseViewHolder(View convertView) {
            seriesFrame = (FrameLayout) convertView.findViewById(R.id.frame_course_pic_series);
            browseView = (TextView) convertView.findViewById(R.id.tv_course_browse);
            titleView = (TextView) convertView.findViewById(R.id.tv_course_title);
            priceView = (TextView) convertView.findViewById(R.id.tv_course_price);
            coverImage = (CircleImageView) convertView.findViewById(R.id.img_course_pic);
        }
    }
}
