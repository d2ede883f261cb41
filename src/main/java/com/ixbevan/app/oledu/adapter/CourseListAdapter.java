/*
 * Lists courses from an AnswerCoursePresenter, each row showing title, price, learner count, cover
 * and a collect toggle. Items are fetched from the presenter by position on every call, so the
 * adapter holds no list of its own. getView fills a new or recycled row through a holder kept in
 * the view tag. Type "1" shows a plain title and type "2" shows a tagged series title. Tapping the
 * toggle flips the course's local flag and submits the course id through the presenter.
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

import com.app.model.net.NameValuePair;
import com.app.model.protocol.bean.CoursesB;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.views.TagTextView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.AnswerCoursePresenter;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private AnswerCoursePresenter dataSource;
    private Context context;

    private ImageLoader imageLoader = new ImageLoader(R.mipmap.ic_launcher);

    public CourseListAdapter(AnswerCoursePresenter dataSource, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.dataSource = dataSource;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataSource.getCourses().size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getCourse(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a course only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CoursesB course = dataSource.getCourse(position);

        CourseViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_koalaquedetails,
                    parent, false);
            holder = new CourseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }
        // On either branch, the toggle's selected state mirrors the course's is_collection flag.
        if (course.getIs_collection()) {
            holder.collectButton.setSelected(course.getIs_collection());
        } else {
            holder.collectButton.setSelected(course.getIs_collection());
        }

        // Only types "1" and "2" set the title; for any other type, or an empty title, the view
        // keeps the text it already had.
        if (course.getType().equals("1")) {
            if (!TextUtils.isEmpty(course.getTitle())) {
                holder.titleView.setText(course.getTitle());
            }
        } else if (course.getType().equals("2")) {
            if (!TextUtils.isEmpty(course.getTitle())) {
                // For series courses, TagTextView draws a fixed tag label in front of the title.
                holder.titleView.setTagAndText("系列", course.getTitle());
            }
        }

        holder.priceView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(course.getPrice())) {
            // A price of "0" shows the free label; any other value, such as "30", is shown as "30"
            // followed by the currency suffix. An empty price leaves the previous text in place.
            if (course.getPrice().equals("0")) {
                holder.priceView.setText("免费");
            } else {
                holder.priceView.setText(course.getPrice() + "元");
            }
        }

        if (!TextUtils.isEmpty(course.getView_num())) {
            // formatCount shortens the raw view number before the learner suffix is appended; an
            // empty value clears the text so a recycled row shows nothing.
            holder.learnerCountView.setText(AppUtils.formatCount(course.getView_num()) + "人学习");
        } else {
            holder.learnerCountView.setText("");
        }

        // The placeholder is set before loading so a recycled row never shows the old cover while
        // the new one arrives; the border is reapplied on every bind.
        holder.avatarView.setImageResource(R.mipmap.test_image);
        holder.avatarView.setBorder(4, 4);
        if (!TextUtils.isEmpty(course.getSurface_image_url())) {
            imageLoader.displayImage(course.getSurface_image_url(),
                    holder.avatarView);
        }

        holder.collectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<NameValuePair> parms = new ArrayList<>();
                // The request carries only the course id, with no add or remove flag in the
                // parameters.
                parms.add(new NameValuePair("course_id", course.getCourse_id()));
                // The local flag is flipped before the request is sent. The toggle's look changes
                // only when the row is bound again, because onClick does not call setSelected.
                course.setIs_collection(!course.getIs_collection());
                dataSource.submitForm(parms);
            }
        });

        return convertView;
    }

    class CourseViewHolder {
        private CircleImageView avatarView;
        private TagTextView titleView;
        private ImageView badgeView;
        private TextView priceView;
        private TextView learnerCountView;
        private ImageView collectButton;

        public CourseViewHolder(View convertView) {
            titleView = (TagTextView) convertView
                    .findViewById(R.id.txt_koalaquedetails_subtitle);
            priceView = (TextView) convertView
                    .findViewById(R.id.txt_koalaquedetails_subprice);
            learnerCountView = (TextView) convertView
                    .findViewById(R.id.txt_koalaquedetails_subnum);
            collectButton = (ImageView) convertView
                    .findViewById(R.id.imgView_koaladetails_subuntag);
            avatarView = (CircleImageView) convertView
                    .findViewById(R.id.imgView_koaladetails_subicon);
        }
    }
}
