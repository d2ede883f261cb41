/*
 * Shows up to four recommended courses from HomePresenter2 in a RecyclerView and opens
 * CourseActivity when one is tapped. Each bound row's root view carries its CoursesB as a tag and
 * has this adapter as its click listener. onClick reads the tag back and passes the course's
 * numeric type and id through a BaseForm to the fragment's goTo.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseLazyFragment;
import com.app.form.BaseForm;
import com.app.model.protocol.bean.CoursesB;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.CourseActivity;
import com.ixbevan.app.oledu.presenter.HomePresenter2;

import common.image.loader.ImageLoader;

public class CourseRecommendAdapter extends RecyclerView.Adapter<CourseRecommendAdapter.CourseHolder> implements View.OnClickListener {

    private HomePresenter2 dataSource;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Fragment used only to navigate to CourseActivity from onClick.
     */
    private BaseLazyFragment navigator;
    private ImageLoader imageLoader = new ImageLoader(R.mipmap.test_image);

    public CourseRecommendAdapter(HomePresenter2 dataSource, Context context, BaseLazyFragment fragment) {

        inflater = LayoutInflater.from(context);
        this.dataSource = dataSource;
        this.navigator = fragment;
        this.context = context;
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.item_master_course, parent, false);
        return new CourseHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {

        CoursesB course = dataSource.getCourse(position);

        // 课程标题
        if (!TextUtils.isEmpty(course.getTitle())) {
            // The title and learner count are set only when non-empty, so an empty value leaves
            // whatever text the view already held.
            holder.title.setText(course.getTitle());
        }

        // 学习次数
        if (!TextUtils.isEmpty(course.getView_num())) {
            holder.browseCount.setText(AppUtils.formatCount(course.getView_num()) + "人学习");
        }

        // The placeholder is set before the optional load, so a missing URL does not leave another
        // course's cover on a reused holder.
        holder.coverImage.setImageResource(R.mipmap.test_image);
        if (!TextUtils.isEmpty(course.getSurface_image_url())) {
            imageLoader.displayImage(course.getSurface_image_url(), holder.coverImage);
        }

        // 课程类型
        if (course.getType().equals("1")) { // 课程
            // Type "1" hides the series overlay and "2" shows it; any other value leaves its
            // visibility unchanged.
            holder.seriesFrame.setVisibility(View.GONE);
        } else if (course.getType().equals("2")){ // 系列课
            holder.seriesFrame.setVisibility(View.VISIBLE);
        }

        holder.rootView.setTag(course);
        holder.rootView.setOnClickListener(this);
        holder.coverImage.setBorder(4, 4);
    }

    @Override
    public int getItemCount() {
        // Caps the list at four rows: 2 courses give 2 and 10 courses give 4, so both branches
        // yield the smaller of the size and four.
        if (dataSource.getCourses().size() <= 3) {
            return dataSource.getCourses().size();
        } else {
            return 4;
        }
    }

    @Override
    public void onClick(View view) {
        // The course comes from the tag set in onBindViewHolder; Integer.parseInt throws
        // NumberFormatException if its type or id is not a decimal integer string.
        CoursesB course = (CoursesB) view.getTag();
        // Only the root view is registered with this listener, so root_view is the only case
        // handled.
        switch (view.getId()) {
            case R.id.root_view:
                BaseForm r = new BaseForm();
                r.setType(Integer.parseInt(course.getType()));
                r.setId(Integer.parseInt(course.getId()));
                navigator.goTo(CourseActivity.class, r);
                break;
        }
    }

    class CourseHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootView;
        private CircleImageView coverImage;
        private TextView title;
        private TextView browseCount;
        private FrameLayout seriesFrame;

        public CourseHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
            coverImage = (CircleImageView) itemView.findViewById(R.id.img_course_pic);
            title = (TextView) itemView.findViewById(R.id.tv_course_title);
            browseCount = (TextView) itemView.findViewById(R.id.tv_course_browse);
            seriesFrame = (FrameLayout) itemView.findViewById(R.id.frame_course_pic_series);
        }
    }
}
