/*
 * Backs a list of course images. setItems copies the caller's list into the adapter's own list and
 * triggers a redraw, and getView binds each entry's image URL onto a reused row. Rows are recycled
 * through a holder stored as the view's tag, and entries without a URL fall back to the launcher
 * icon.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.model.protocol.bean.ItemB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.CourseDetailPresenter;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActivityImageAdapter extends BaseAdapter {

    /**
     * Kept from the constructor but not read by any method shown.
     */
    private CourseDetailPresenter presenter;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = new ImageLoader(R.mipmap.ic_launcher);

    /**
     * The adapter owns this copy of the data. setItems replaces its contents rather than the
     * reference, so later changes to the caller's list do not reach the adapter.
     */
    private List<ItemB> items = new ArrayList<>();

    public ActivityImageAdapter(CourseDetailPresenter presenter, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        this.context = context;
    }

    public void setItems(List<ItemB> items) {
        // A null argument is ignored entirely, which leaves the previous items on screen and skips
        // the redraw.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final ItemB item = items.get(position);
        ImageHolder holder = null;

        // A recycled view that carries no tag is inflated anew as well, so a holder always exists
        // before it is read.
        if (contentView == null || contentView.getTag() == null) {
            contentView = inflater.inflate(R.layout.item_activity_course_images, parent, false);
            holder = new ImageHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ImageHolder) contentView.getTag();
        }
        // Both branches write the image view, so an entry without a URL does not keep the picture
        // the recycled row showed before.
        if (!TextUtils.isEmpty(item.getImage_url())) {
            imageLoader.displayImage(item.getImage_url(), holder.image);
        } else {
            holder.image.setImageResource(R.mipmap.ic_launcher);
        }
        return contentView;
    }

    private class ImageHolder {
        private ImageView image;

        public ImageHolder(View contentView) {
            image = (ImageView) contentView.findViewById(R.id.imageView);
        }
    }
}
