/*
 * Lists the chapters of a course series from CourseDetailPresenter in a ListView and opens
 * CourseActivity for the tapped chapter. getView binds the cover, description, publish time and
 * view count, and stores the chapter on the row under a second tag key. The adapter is itself the
 * click listener and reads that key back in onClick to build a BaseForm with the chapter id. The
 * plain tag holds the row holder, so the two tags must not share a key.
 */
package com.ixbevan.app.oledu.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.BaseForm;
import com.app.model.protocol.ChaptersDetailP;
import com.app.utils.AppUtils;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.CourseActivity;
import com.ixbevan.app.oledu.presenter.CourseDetailPresenter;

import common.image.loader.ImageLoader;

public class CourseCatalogueAdapter extends BaseAdapter implements View.OnClickListener {

    private CourseDetailPresenter presenter;
    private LayoutInflater inflater;
    private BaseActivity activity;
    /**
     * The loader is built with -1 as its constructor argument, and rows without a cover URL clear
     * the image instead of showing a placeholder.
     */
    private ImageLoader imageLoader = new ImageLoader(-1);

    public CourseCatalogueAdapter(CourseDetailPresenter presenter, BaseActivity activit) {
        inflater = LayoutInflater.from(activit);
        this.presenter = presenter;
        this.activity = activit;
    }

    @Override
    public int getCount() {
        return presenter.getChapters().size();
    }

    @Override
    public Object getItem(int i) {
        return presenter.getChapters().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CatalogueHolder catalogueHolder = null;
        final ChaptersDetailP chaptersDetailP = presenter.getChapters().get(i);
        // A recycled view without a holder tag is handled like no view at all and re-inflated, so
        // the cast below only sees views this method tagged.
        if (view == null || view.getTag() == null) {
            view = inflater.inflate(R.layout.item_activity_courseseries_catalogue, viewGroup, false);
            catalogueHolder = new CatalogueHolder(view);
            view.setTag(catalogueHolder);
        } else {
            catalogueHolder = (CatalogueHolder) view.getTag();
        }
        if (!TextUtils.isEmpty(chaptersDetailP.getSurface_image_url())) {
            imageLoader.displayImage(chaptersDetailP.getSurface_image_url(), catalogueHolder.cover);
        } else {
            // Clearing the drawable keeps a reused row from showing the previous chapter's cover.
            catalogueHolder.cover.setImageDrawable(null);
        }
        catalogueHolder.content.setText(chaptersDetailP.getDescription() + "");
        catalogueHolder.time.setText(AppUtils.formatDateTime(chaptersDetailP.getPublish_at()) + "");
        catalogueHolder.viewNum.setText(AppUtils.formatCount(chaptersDetailP.getView_num()) + "");

        // Every bind overwrites the chapter tag, so a recycled row opens the chapter it currently
        // shows.
        view.setTag(R.layout.item_activity_courseseries_catalogue, chaptersDetailP);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // the plain tag holds the view holder; the chapter is stored under the layout key
        final ChaptersDetailP chaptersDetailP = (ChaptersDetailP) v.getTag(R.layout.item_activity_courseseries_catalogue);
        // A row lacking the chapter tag does nothing when tapped.
        if (chaptersDetailP != null) {
            activity.goTo(CourseActivity.class, new BaseForm(chaptersDetailP.getId()));
        }
    }

    private class CatalogueHolder {
        private ImageView cover;
        private TextView content;
        private TextView time;
        private TextView viewNum;

        public CatalogueHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.image_course_img);
            content = (TextView) view.findViewById(R.id.txt_content);
            time = (TextView) view.findViewById(R.id.txt_course_time);
            viewNum = (TextView) view.findViewById(R.id.txt_course_view_num);
        }
    }
}
