/*
 * Shows a list of picked or uploaded images, each with a delete button that can be hidden. An item
 * is drawn from its remote image_url when one is set, otherwise from its local path decoded into a
 * bitmap, with the default image as placeholder. The adapter does not remove anything itself: a
 * tap on delete reports the item's id and row position to an OnImageDeleteListener, and the
 * adapter shows whatever list setItems last received.
 */
package com.ixbevan.app.oledu.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.model.protocol.bean.ItemB;
import com.app.utils.AppUtils;
import com.app.utils.NativeUtil;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageAddAdapter extends BaseAdapter {

    /**
     * Receives the tapped ItemB's id and the adapter position of its row.
     */
    public interface OnImageDeleteListener {
        void onImageDelete(int imageId, int position);
    }

    private List<ItemB> items = new ArrayList<ItemB>();
    private Activity activity;

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Fixed at construction; when false, every row's delete button is hidden.
     */
    private boolean deletable;

    /**
     * Public, so callers can assign it directly as well as through setOnImageDeleteListener.
     */
    public OnImageDeleteListener deleteListener;

    public ImageAddAdapter(Activity activity, boolean deletable) {
        inflater = LayoutInflater.from(activity);
        imageLoader = new ImageLoader(R.mipmap.image_default);
        this.deletable = deletable;
        this.activity = activity;
        AppUtils.initScreenSize(activity);
    }

    /**
     * Stores the given list itself, not a copy, then redraws; it must be non-null because getCount
     * calls size().
     */
    public void setItems(List<ItemB> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnImageDeleteListener(OnImageDeleteListener listener) {
        this.deleteListener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ItemB item = items.get(position);

        final String path = item.getPath();
        final String url = item.getImage_url();

        ImageViewHolder holder = null;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.layout_item_add_image,
                    parent, false);
            holder = new ImageViewHolder();

            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.image_item_add_image);
            holder.deleteButton = (ImageView) convertView
                    .findViewById(R.id.image_item_add_delete);

            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // This only hides the button, which is enough because the flag never changes after
        // construction.
        if (!deletable)
            holder.deleteButton.setVisibility(View.GONE);

        // Resetting to the placeholder first keeps a recycled row from showing the previous image
        // while loading, or when both url and path are empty.
        holder.imageView.setImageResource(R.mipmap.image_default);
        // When an item has both a remote URL and a local path, the URL is used.
        if (!TextUtils.isEmpty(url)) {
            imageLoader.displayImageWithPlaceholder(url, holder.imageView, R.mipmap.image_default, 600);
        } else if(!TextUtils.isEmpty(path)){
            // The file is decoded again on each bind; the adapter caches no bitmap.
            Bitmap bitmap = NativeUtil.decodeCompressed(path);
            holder.imageView.setImageBitmap(bitmap);
        }

        // The listener is rebound each time so the captured item and position match the row now
        // shown.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener registered, a delete tap does nothing.
                if (deleteListener != null) {
                    deleteListener.onImageDelete(item.getId(), position);
                }
            }
        });
        return convertView;
    }

    class ImageViewHolder {
        public ImageView imageView;
        public ImageView deleteButton;
    }
}
