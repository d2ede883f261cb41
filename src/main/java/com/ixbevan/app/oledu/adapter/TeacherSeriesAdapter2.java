/*
 * Lists a teacher's courses from UserCoursePresenter. Each row has a cover, title, price, chapter
 * progress, learner count and a status overlay. The numeric type splits single courses (1: plain
 * title, no chapter row) from series (any other number: "系列" tag and chapter counts). A price of
 * "0" hides the price, and status "1" or "0" hides or shows the overlay. Holders keep the
 * looked-up views in each row's tag.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.CoursesB;
import com.app.utils.AppUtils;
import com.app.views.TagTextView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.UserCoursePresenter;

import common.image.loader.ImageLoader;

public class TeacherSeriesAdapter2 extends BaseAdapter {

    private UserCoursePresenter dataSource;
    private Context context;
    private ImageLoader imageLoader = new ImageLoader(R.mipmap.ic_launcher);

    public TeacherSeriesAdapter2(UserCoursePresenter dataSource, Context context) {
        this.dataSource = dataSource;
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
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder2 viewHolder = null;
        CoursesB teacherSeriesB = dataSource.getCourse(i);

        if (view == null) {
            // The row is inflated with a null parent, so layout parameters on the XML root are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_techer_series_course, null);

            viewHolder = new ViewHolder2(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) view.getTag();
        }

        // The type must be an integer string; Integer.parseInt throws NumberFormatException on
        // null or non-numeric text.
        if (Integer.parseInt(teacherSeriesB.getType()) == 1) {//课程
            viewHolder.titleText.setText(teacherSeriesB.getTitle());
        } else {//系列
            viewHolder.titleText.setTagText("系列", teacherSeriesB.getTitle());
        }
        // There is no else branch, so with an empty URL a reused row keeps whatever image its
        // cover view already held.
        if (!TextUtils.isEmpty(teacherSeriesB.getSurface_image_url())) {
            imageLoader.display(teacherSeriesB.getSurface_image_url(), viewHolder.coverImage);
        }

        // Only the exact string "0" hides the price. Any other value is shown after a ¥ sign; for
        // example, "99" gives "¥99".
        if (teacherSeriesB.getPrice().equals("0")) {//免费课程和系列,无价格
            viewHolder.priceText.setVisibility(View.GONE);
        } else {
            viewHolder.priceText.setVisibility(View.VISIBLE);
            viewHolder.priceText.setText("¥" + teacherSeriesB.getPrice());
        }
        // This repeats the type test from the title step, so a series always gets both the tag and
        // the chapter counts.
        if (Integer.valueOf(teacherSeriesB.getType()) == 1) {//单期
            viewHolder.chapterLayout.setVisibility(View.GONE);
        } else {//多期,显示期数
            viewHolder.chapterLayout.setVisibility(View.VISIBLE);
            // Both labels are followed by the raw counts; for example, chapter_num 10 and
            // has_chapter_num 3 give "预计更新10" and "已经更新3".
            viewHolder.expectedPeriodText.setText("预计更新" + teacherSeriesB.getChapter_num());
            viewHolder.updatePeriodText.setText("已经更新" + teacherSeriesB.getHas_chapter_num());
        }
        if (!TextUtils.isEmpty(teacherSeriesB.getView_num())) {
            // The view count is formatted by AppUtils.formatCount and followed by 人学习; an empty
            // count clears the text.
            viewHolder.learnNumText.setText(AppUtils.formatCount(teacherSeriesB.getView_num()) + "人学习");

        } else {
            viewHolder.learnNumText.setText("");
        }
        // getStatus() must not be null. A status other than "1" or "0" leaves the overlay's
        // visibility as the row's earlier bind left it.
        if (teacherSeriesB.getStatus().equals("1")){//展示
            viewHolder.emptyView.setVisibility(View.GONE);
        }else if (teacherSeriesB.getStatus().equals("0")){//隐藏
            viewHolder.emptyView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Fields are looked up once per inflated row in the constructor and reused on every later
     * bind.
     */
    class ViewHolder2 {
        public ImageView coverImage;
        public View emptyView;
        public TagTextView titleText;
        public TextView updatePeriodText;
        public TextView expectedPeriodText;
        public TextView priceText;
        public LinearLayout chapterLayout;
        public TextView learnNumText;

        public ViewHolder2(View view) {
            coverImage = (ImageView) view.findViewById(R.id.image_teacher_series_pic);
            emptyView= view.findViewById(R.id.ll_my_course_null);
            titleText = (TagTextView) view.findViewById(R.id.txt_teacher_series_title);
            updatePeriodText = (TextView) view.findViewById(R.id.txt_teacher_series_update_period);
            expectedPeriodText = (TextView) view.findViewById(R.id.txt_teacher_series_expected_period);
            priceText = (TextView) view.findViewById(R.id.txt_teacher_series_price);
            chapterLayout = (LinearLayout) view.findViewById(R.id.layout_chapter_num);
            learnNumText = (TextView) view.findViewById(R.id.txt_teacher_series_learn_num);
        }
    }
}
