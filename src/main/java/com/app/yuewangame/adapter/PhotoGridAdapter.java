/*
 * Shows one page of a shared AlbumB list as grid cells. page and pageSize choose a window over the
 * list, and each grid position maps to list index position + page * pageSize. Each cell loads the
 * photo's small image into a rounded view. The cell is sized to a third of the screen width after
 * subtracting spacing.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.app.chat.R;
import com.app.model.protocol.bean.AlbumB;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;

import common.image.loader.ImageLoader;
import image.request.ImageRequests;

import java.util.List;

/**
 * 配图适配器
 */
public class PhotoGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so every adapter built on the same list sees the same photos.
     */
    private List<AlbumB> photos;
    private int page;
    private int pageSize;

    public PhotoGridAdapter(Context context, List<AlbumB> photos, int page, int pageSize) {
        super();
        this.context = context;
        this.photos = photos;
        this.page = page;
        this.pageSize = pageSize;
        imageLoader=new ImageLoader(R.drawable.avatar_default_round);
    }
    ImageLoader imageLoader;

    /**
     * Converts dp to pixels and rounds to the nearest whole pixel. At density 2.0, 7dp gives 7 * 2
     * + 0.5 = 14.5, which truncates to 14.
     */
    public static int dpToPx(final Context context, float dp) {
        float DENSITY = context.getResources().getDisplayMetrics().density;
        return (int)(dp * DENSITY + 0.5f);
    }
    @Override
    public AlbumB getItem(int position) {
        AlbumB p=null;
        // Converts the page-local position into an index in the full list.
        p=photos.get(position + page * pageSize);
        return p;
    }

    @Override
    public int getCount() {
        // For 20 photos and a pageSize of 9: on page 0, 20 > 9, so the count is 9; on page 2, 20 >
        // 27 is false, so the count is 20 - 18 = 2.
        if (photos.size() == 0) {
            return 0;
        } else {
            if (photos.size() > (page + 1) * pageSize) {
                return pageSize;
            } else {
                return photos.size() - page * pageSize;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the photo's index in the full list, not its position within the page.
        return position + page * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        if (convertView == null) {
            holder = new PhotoViewHolder();
            convertView = View.inflate(context, com.ixbevan.app.oledu.R.layout.item_userdetail_photo, null);
            holder.image = (CircleImageView) convertView.findViewById(com.ixbevan.app.oledu.R.id.img_item_userdetail_photo);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        final int index = position + page * pageSize;
        // Set on every bind, because a recycled cell is rebound through here as well.
        holder.image.setRadius(8,8);

        // An empty URL clears the drawable, so a recycled cell doesn't show another photo.
        if(!TextUtils.isEmpty(photos.get(index).getImage_small_url()))
            ImageRequests.from(context).load(photos.get(index).getImage_small_url()).thumbnail(0.1f).into(holder.image);
        else
            holder.image.setImageDrawable(null);

        // Six gaps of 7dp are taken from the screen width before dividing by three. At 1080px and
        // density 3, each gap is 21px, so the width is (1080 - 126) / 3 = 318px, and the cell is
        // 318 by 318.
        int width = (ScreenUtil.getScreenWidth(context)-dpToPx(context,7f)*6)/3;
        LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(width,width);
        holder.image.setLayoutParams(params);
        return convertView;
    }

    static class PhotoViewHolder {
        private CircleImageView image;
    }

}
