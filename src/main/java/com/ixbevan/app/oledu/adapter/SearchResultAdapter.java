/*
 * Shows course search results from CourseSearchPresenter, each row with cover image, title,
 * learner count and an update label. The type string decides the layout: "1" gets a plain title
 * and a hidden update label. Any other type gets a "系列" tag and an "更新N期" count. The row count is
 * capped, so later results are never bound.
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
import com.app.views.TagTextView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.CourseSearchPresenter;

import common.image.loader.ImageLoader;

public class SearchResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private CourseSearchPresenter dataSource;
    private Context context;
    private ImageLoader imageLoader = new ImageLoader(R.mipmap.test_image);

    public SearchResultAdapter(CourseSearchPresenter dataSource, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.dataSource = dataSource;
        this.context = context;
    }

    @Override
    public int getCount() {
        // At most eight results are shown
        if (dataSource.getCourses().size()>=8)return 8;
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
        CoursesB bannerB = dataSource.getCourse(i);

        if (view == null) {
            view = inflater.inflate(R.layout.item_search_result, viewGroup, false);

            viewHolder = new ViewHolder2(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) view.getTag();
        }


        // getType() must not be null, since equals is called on it. Type "1" uses INVISIBLE rather
        // than GONE, so the label still takes its space and the row layout stays the same.
        if (bannerB.getType().equals("1")) {
            viewHolder.updateText.setVisibility(View.INVISIBLE);
        } else {
            // For example, a has_chapter_num of 5 gives "更新5期".
            viewHolder.updateText.setText("更新" + bannerB.getHas_chapter_num() + "期");
            viewHolder.updateText.setVisibility(View.VISIBLE);
        }

        // The title uses the same type test as the update label; an empty title clears the view
        // whatever the type.
        if (!TextUtils.isEmpty(bannerB.getTitle())) {
            if (bannerB.getType().equals("1")) {
                viewHolder.titleText.setText(bannerB.getTitle());
            } else {
                viewHolder.titleText.setTagText("系列", bannerB.getTitle());
            }
        } else {
            viewHolder.titleText.setText("");
        }

        if (!TextUtils.isEmpty(bannerB.getView_num())) {
            // The view count is passed through AppUtils.formatCount and followed by 人学习. An empty
            // count clears the text.
            viewHolder.browseText.setText(AppUtils.formatCount(bannerB.getView_num()) + "人学习");
        } else {
            viewHolder.browseText.setText("");
        }

        // The placeholder is set first so a reused row does not show the previous result's cover
        // while the new one loads, or when there is no URL.
        viewHolder.picImage.setImageResource(R.mipmap.test_image);
        if (!TextUtils.isEmpty(bannerB.getSurface_image_url())) {
            imageLoader.display(bannerB.getSurface_image_url(), viewHolder.picImage);
        }
        return view;
    }

    class ViewHolder2 {
        private ImageView picImage;
        private TagTextView titleText;
        private TextView browseText;
        private TextView updateText;

        public ViewHolder2(View view) {
            picImage = (ImageView) view.findViewById(R.id.img_search_pic);
            titleText = (TagTextView) view.findViewById(R.id.tv_search_title);
            browseText = (TextView) view.findViewById(R.id.tv_search_browse);
            updateText = (TextView) view.findViewById(R.id.tv_search_update);
        }
    }
}
