/*
 * Feeds a ListView of courses from SearchPresenter, with the count and each item read from the
 * presenter on every call, so its course list must be updated before the list is notified. Rows
 * reuse an inflated item_classify_course layout whose holder sits in the view's tag, and show a
 * cover, title, price, learner count and a series badge.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.CoursesB;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.SearchPresenter;

import common.image.loader.ImageLoader;

public class ClassifyCourseListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private SearchPresenter dataSource;

    private ImageLoader imageLoader = new ImageLoader(R.mipmap.test_image);


    public ClassifyCourseListAdapter(SearchPresenter dataSource, Context context) {
        this.dataSource = dataSource;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataSource.getCourses().size();
    }

    @Override
    public Object getItem(int i) {
        return dataSource.getCourse(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        CoursesB course = dataSource.getCourse(i);

        ClassifyCourseListHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_classify_course, parent, false);
            holder = new ClassifyCourseListHolder(view);
            view.setTag(holder);
        } else {
            holder = (ClassifyCourseListHolder) view.getTag();
        }

        // Only types "1" (plain course, badge hidden) and "2" (series, badge shown) change the
        // badge; a null type throws on equals.
        if (course.getType().equals("1")) { // 课程
            holder.tag.setVisibility(View.GONE);
        } else if (course.getType().equals("2")){ // 系列课
            holder.tag.setVisibility(View.VISIBLE);
        }

        holder.title.setText(course.getTitle());

        // Each bind first makes the price visible and empty. A price of "0" then hides it while
        // keeping its layout space, and any other non-empty price gets the 元 suffix, e.g. "29.9"
        // shows "29.9元".
        holder.price.setVisibility(View.VISIBLE);
        holder.price.setText("");
        if (!TextUtils.isEmpty(course.getPrice())) {
            if (course.getPrice().equals("0")) {
                holder.price.setVisibility(View.INVISIBLE);
            } else {
                holder.price.setText(course.getPrice() + "元");
            }
        }

        // 浏览数量
        holder.viewNum.setText("");
        // The text stays blank by default and is filled with the formatted count plus 人学习 only
        // when a view count is present.
        if (!TextUtils.isEmpty(course.getView_num())) {
            holder.viewNum.setText(AppUtils.formatCount(course.getView_num()) + "人学习");
        }
        // The placeholder goes on first and the URL load follows only if a URL exists, so reused
        // rows do not show a stale cover; the border is reapplied on every bind.
        holder.cover.setImageResource(R.mipmap.test_image);
        holder.cover.setBorder(4, 4);

        if (!TextUtils.isEmpty(course.getSurface_image_url())) {
            imageLoader.displayImage(course.getSurface_image_url(), holder.cover);
        }

        return view;
    }

    class ClassifyCourseListHolder {

        private CircleImageView cover;
        private TextView viewNum;
        private TextView title;
        private TextView price;
        private ImageView tag;

        public ClassifyCourseListHolder(View itemView) {
            cover = (CircleImageView) itemView.findViewById(R.id.img_course_pic);
            viewNum = (TextView) itemView.findViewById(R.id.tv_course_browse);
            title = (TextView) itemView.findViewById(R.id.tv_course_title);
            price = (TextView) itemView.findViewById(R.id.tv_course_price);
            tag = (ImageView) itemView.findViewById(R.id.img_class_tag);
        }
    }
}
