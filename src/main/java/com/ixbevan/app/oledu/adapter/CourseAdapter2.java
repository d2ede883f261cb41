package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ControllerFacade;
import com.app.form.BaseForm;
import com.app.model.protocol.bean.CoursesB;
import com.app.utils.DateUtil;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.StudentQuestionsActivity;
import com.ixbevan.app.oledu.presenter.UserCoursePresenter;

import common.image.loader.ImageLoader;

/**
 * Course rows are read live from the presenter on every call.
 */
public class CourseAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private UserCoursePresenter presenter;
    private Context context;
    private ImageLoader imageLoader = new ImageLoader(R.mipmap.ic_launcher);
    private boolean enabled = false;

    public CourseAdapter2(UserCoursePresenter presenter, Context context) {
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        this.context = context;
    }

    /**获取总数据量*/
    @Override
    public int getCount() {
        return presenter.getCourses().size();
    }

    /**获取指定索引的数据*/
    @Override
    public Object getItem(int position) {
        return presenter.getCourse(position);
    }

    /**获取数据项的标识*/
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**数据项的展示视图*/
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final CoursesB course = presenter.getCourse(position);

        final CourseHolder holder;

        if (contentView == null) {
            contentView = inflater.inflate(R.layout.adapter_mycourse_list, parent, false);
            holder = new CourseHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (CourseHolder) contentView.getTag();
        }

        // This is the default for every row. The check below overrides it only when a price string
        // is present.
        holder.priceView.setVisibility(View.VISIBLE);
        holder.priceView.setText("");

        if (!TextUtils.isEmpty(course.getPrice())) {
            // A price of "0" hides the label but keeps its space (INVISIBLE, not GONE).
            if (!course.getPrice().equals("0")) {
                holder.priceView.setVisibility(View.VISIBLE);
                holder.priceView.setText(course.getPrice() + "元");
            } else {
                holder.priceView.setVisibility(View.INVISIBLE);
            }
        }

        if (!TextUtils.isEmpty(course.getTitle())) {
            holder.titleView.setText(course.getTitle());
        }

        // getType() must be a numeric string, or Integer.valueOf throws. Type 1 shows the
        // formatted publish time, which must also be numeric. Any other type shows the number of
        // updated chapters.
        if (Integer.valueOf(course.getType()) == 1) {
            if (!TextUtils.isEmpty(course.getPublish_at())) {
                holder.dateView.setText(DateUtil.formatDate(Integer.valueOf(course.getPublish_at())));
            }
        } else {
            holder.dateView.setText("已更新"+ course.getHas_chapter_num() +"期");
        }
        if (course.isIs_open()) {
            holder.questionView.setVisibility(View.VISIBLE);
            holder.questionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseForm f = new BaseForm();
                    // The chapter id is sent as a string and the course id as returned.
                    f.setChapter_id(course.getChapter_id() + "");
                    f.setCourse_id(course.getId());
                    ControllerFacade.getAccountController().openActivityWithForm(StudentQuestionsActivity.class, f);
                }
            });
        } else {
            holder.questionView.setVisibility(View.GONE);
        }
        // A zero unread count hides the badge entirely.
        if (course.getMessage_unread_num()!=0){
            holder.unreadView.setText(course.getMessage_unread_num()+"");
            holder.unreadView.setVisibility(View.VISIBLE);
        }else {
            holder.unreadView.setVisibility(View.GONE);
        }

        // Status "1" hides the empty overlay and "0" shows it. Any other value leaves the
        // visibility from this view's last bind.
        if (course.getStatus().equals("1")){
            holder.emptyLayout.setVisibility(View.GONE);
        }else if (course.getStatus().equals("0")){
            holder.emptyLayout.setVisibility(View.VISIBLE);
        }

        holder.courseImage.setCornerRadius(2, 2);
        // Without an image URL a fixed drawable is set, so a recycled row does not keep the
        // previous course's cover.
        if (!TextUtils.isEmpty(course.getSurface_image_url())) {
            imageLoader.displayImage(course.getSurface_image_url(), holder.courseImage);
        } else {
            holder.courseImage.setImageDrawable(holder.courseImage.getResources().getDrawable(R.mipmap.test_image));
        }


        return contentView;
    }

    /**
     * Used only as the row view's tag. The RecyclerView base class requires a non-null item view
     * in super.
     */
    class CourseHolder extends RecyclerView.ViewHolder {
        private CircleImageView courseImage;
        private TextView priceView;
        private TextView titleView;
        private TextView dateView;
        private TextView questionView,unreadView;
        private View emptyLayout;

        public CourseHolder(View item) {
            super(item);
            courseImage = (CircleImageView) item.findViewById(R.id.imageView_course);
            priceView = (TextView) item.findViewById(R.id.txt_course_money);
            titleView = (TextView) item.findViewById(R.id.txt_course_name);
            dateView = (TextView) item.findViewById(R.id.txt_course_date);
            questionView = (TextView) item.findViewById(R.id.txt_course_question);
            unreadView = (TextView)item.findViewById(R.id.tv_unread_count);
            emptyLayout = item.findViewById(R.id.ll_my_course_null);
        }
    }
}
