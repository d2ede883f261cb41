/*
 * Lists courses from a CourseListPresenter3, each row with a cover, title, price, commission and
 * share button. Each bind first resets the cover, the texts and the series marker to defaults,
 * then applies the course's own values, because rows are recycled and would otherwise keep the
 * previous course's content. The share button needs a logged-in fan: a click either opens
 * ShareDialog2 for the course or opens ThirdAuthActivity.
 */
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
import com.app.model.protocol.bean.CoursesB;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.ThirdAuthActivity;
import com.ixbevan.app.oledu.dialog.ShareDialog2;
import com.ixbevan.app.oledu.presenter.CourseListPresenter3;

import common.image.loader.ImageLoader;

public class DistributionAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = new ImageLoader(R.mipmap.ic_launcher);
    private CourseListPresenter3 dataSource;

    public DistributionAdapter(CourseListPresenter3 source, Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.dataSource = source;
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
        // Declared final so the click listener below can capture this row's course.
        final CoursesB course = dataSource.getCourse(i);
        DistributionViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_distribution, viewGroup, false);
            viewHolder = new DistributionViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (DistributionViewHolder) view.getTag();
        }


        // 系列标识默认显示
        viewHolder.seriesFrameLayout.setVisibility(View.VISIBLE);

        viewHolder.coverImage.setRadius(2, 2);
        //封面
        viewHolder.coverImage.setImageResource(R.mipmap.test_image);
        // When the cover URL is empty, the test_image placeholder set just above stays in place.
        if (!TextUtils.isEmpty(course.getSurface_image_url())) {
            imageLoader.displayImage(course.getSurface_image_url(), viewHolder.coverImage);
        }
        //价格
        viewHolder.moneyText.setText("");
        if (!TextUtils.isEmpty(course.getPrice())) {
            viewHolder.moneyText.setText(course.getPrice());
        }
        //课程名称
        viewHolder.nameText.setText("");
        if (!TextUtils.isEmpty(course.getTitle())) {
            viewHolder.nameText.setText(course.getTitle());
        }
        //课程类型
        if (!TextUtils.isEmpty(course.getType())) {
            // Only "1" hides the series marker and only "2" shows it. Any other type, or an empty
            // one, keeps the visible default set at the start of the bind.
            if (course.getType().equals("1")) {
                viewHolder.seriesFrameLayout.setVisibility(View.GONE);
            } else if (course.getType().equals("2")) {
                viewHolder.seriesFrameLayout.setVisibility(View.VISIBLE);
            }
        }
        //分成
        viewHolder.shareMoneyText.setText("¥" + course.getCommission());
        //分享
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            // A new listener is set on every bind, so a recycled share button always acts on the
            // course of its current row.
            @Override
            public void onClick(View view) {
                // When logged in, the click opens the share dialog; otherwise it opens
                // ThirdAuthActivity through the account controller.
                if (ControllerFacade.getFansController().isLogin()) {
                    // Integer.parseInt throws NumberFormatException if the course id is not a
                    // decimal integer. The trailing 1 is passed to ShareDialog2 as it is.
                    ShareDialog2 shareDialog = new ShareDialog2(context, Integer.parseInt(course.getId()), 1);
                    shareDialog.show();
                } else {
                    ControllerFacade.getAccountController().openActivity(ThirdAuthActivity.class);
                }
            }
        });

        return view;
    }

    /**
     * It extends RecyclerView.ViewHolder only to hold the row's views; it is stored as the row tag
     * and read back from there.
     */
    class DistributionViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView coverImage;
        private TextView nameText;
        private TextView moneyText;
        private View seriesFrameLayout;
        private TextView shareMoneyText;
        private View shareButton;

        public DistributionViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.txt_distribution_name);
            coverImage = (CircleImageView) view.findViewById(R.id.imageView_distribution);
            moneyText = (TextView) view.findViewById(R.id.txt_distribution_money);
            seriesFrameLayout = view.findViewById(R.id.frame_course_pic_series);
            shareMoneyText = (TextView) view.findViewById(R.id.txt_distribution_share_money);
            shareButton = view.findViewById(R.id.img_share);
        }
    }
}
