/*
 * Feeds one page of a paged photo grid. Each adapter instance covers the slice of the shared item
 * list that starts at page * columnCount and holds at most columnCount cells. Cells are square
 * CircleImageViews whose size comes from the screen width. The first cell of page 0 shows a fixed
 * image; every other cell loads its item's path with Glide.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.app.imagePicker.bean.ImageItem;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {
    Context context;
    ArrayList<ImageItem> items;
    private int page;//当前页码
    private int columnCount;//每页数量
    ImageLoader imageLoader;
    private LinearLayout.LayoutParams layoutParams = null;

    /**
     * Converts dp to px, rounding to the nearest pixel by adding 0.5 before truncating. For
     * example, 7 dp at density 3.0 gives 21.0 + 0.5 = 21.5, which becomes 21 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public PhotoGridAdapter(ArrayList<ImageItem> items, Context context, int page, int columnCount) {
        super();
        this.items = items;
        this.context = context;
        this.page = page;
        this.columnCount = columnCount;
        imageLoader = new ImageLoader(R.drawable.avatar_default_round);
    }

    /**
     * Only position 0 counts as the header; getView also requires page 0.
     */
    private boolean isHeaderPosition(int position) {
        int start = 0;
        return position == start;
    }

    @Override
    public int getCount() {
        // A null list still yields one cell. On page 0 that cell is the fixed header image, which
        // never reads from the list.
        if (items == null) {
            return 1;
        }
        // A full page reports columnCount, and the last page reports what remains. With 10 items
        // and columnCount 4, pages 0 and 1 return 4 (10 > 4 and 10 > 8), and page 2 returns 10 - 8
        // = 2.
        if (items.size() > (page + 1) * columnCount) {
            return columnCount;
        }
        return items.size() - page * columnCount;
    }

    @Override
    public Object getItem(int position) {
        // The local grid position is shifted to an absolute list index; for example, page 1 with 4
        // columns turns position 2 into index 6.
        return items.get(position + page * columnCount);
    }

    @Override
    public long getItemId(int position) {
        return position + page * columnCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder2 viewHolder = null;
        View view = convertView;
        // puso is the same absolute index that getItem uses.
        int puso=position + page * columnCount;
        if (view == null) {
            viewHolder = new ViewHolder2();
            view = LayoutInflater.from(context).inflate(R.layout.item_userdetail_photo, null);
            viewHolder.photoView = (CircleImageView) view.findViewById(R.id.img_item_userdetail_photo);
            view.setTag(viewHolder);
            // setSize runs only when the cell is inflated; reused cells keep the size set then.
            viewHolder.photoView.setSize(8, 8);

        } else {
            viewHolder = (ViewHolder2) view.getTag();
        }
        // The first cell of the first page shows the add-photo button
        if (isHeaderPosition(position) && page == 0) {
            viewHolder.photoView.setImageResource(R.drawable.edit_sc_photo);
        } else {
            // On page 0, cell 0 shows the header image instead of a photo, so the item at index 0
            // is never drawn on that page.
            com.bumptech.glide.Glide.with(context)
                    .load(items.get(puso).getPath())
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.img_load_default))
                    .into( viewHolder.photoView);
        }

        // Three square cells share the screen width minus six 7 dp gaps. For example, on a 1080 px
        // screen at density 3.0: 6 * 21 = 126 and (1080 - 126) / 3 = 318 px per side. The size is
        // applied on every bind.
        int width = (ScreenUtil.getScreenWidth(context) - 6 * dpToPx(context, 7)) / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        viewHolder.photoView.setLayoutParams(params);
        return view;
    }

    class ViewHolder2 {
        CircleImageView photoView;
    }
}
