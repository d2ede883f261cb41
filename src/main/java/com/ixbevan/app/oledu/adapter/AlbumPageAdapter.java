/*
 * Shows one page of a shared album list as grid cells, mapping each cell position to the list
 * index position + pageIndex * pageSize. getCount, getItem, getItemId and getView all use that
 * same offset, so several adapters built over one list, each with its own pageIndex, each show
 * their own slice of it. Each cell loads its small image through Glide and is sized so three
 * square cells fit across the screen.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.app.model.protocol.bean.AlbumB;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * @类名: AlbumPageAdapter
 * @功能描述: 相册图片的分页适配器
 */
public class AlbumPageAdapter extends BaseAdapter {

    private List<AlbumB> albums;
    ImageLoader imageLoader;
    private Context context;
    private int pageIndex;
    private int pageSize;

    public AlbumPageAdapter(Context context, List<AlbumB> albums, int pageIndex, int pageSize) {
        this.context = context;
        this.albums = albums;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        imageLoader = new ImageLoader(R.drawable.avatar_default_round);
    }

    /**
     * Converts dp to pixels and rounds half up; for example 7 dp at density 2.0 gives (int) 14.5 =
     * 14.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public AlbumB getItem(int position) {
        return albums.get(position + pageIndex * pageSize);
    }

    @Override
    public int getCount() {
        if (albums.size() == 0) {
            return 0;
        }
        // A full page returns pageSize and the last page returns the remainder. For 20 albums and
        // a pageSize of 8, page 1 gives 8 because 20 > 16, and page 2 gives 20 - 16 = 4.
        if (albums.size() > (1 + pageIndex) * pageSize) {
            return pageSize;
        } else {
            return albums.size() - pageIndex * pageSize;
        }
    }

    @Override
    public long getItemId(int position) {
        return position + pageIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        if (convertView == null) {
            holder = new PhotoViewHolder();
            convertView = View.inflate(context, R.layout.item_userdetail_photo, null);
            holder.photoImage = (CircleImageView) convertView.findViewById(R.id.img_item_userdetail_photo);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // This is the same offset getItem uses, so with a pageSize of 8, cell 0 of page 2 reads
        // album 16.
        int index = position + pageIndex * pageSize;
        holder.photoImage.setRadius(8, 8);
        if (!TextUtils.isEmpty(albums.get(index).getImage_small_url())) {
            Glide.with(context).load(albums.get(index).getImage_small_url()).thumbnail(0.1f).into(holder.photoImage);
        } else {
            // Loading a null model clears whatever a recycled view showed last.
            Glide.with(context).load((String) null).into(holder.photoImage);
        }

        //动态设置每个item的宽高
        int width = ScreenUtil.getScreenWidth(context);
        // Subtracts six 7 dp gaps from the screen width and splits the rest into three. A 1080 px
        // screen at density 3 gives (1080 - 6 * 21) / 3 = 318 px per cell.
        width = (width - dpToPx(context, 7) * 6) / 3;  //相片墙一行有3个图片位置
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        holder.photoImage.setLayoutParams(layoutParams);
        return convertView;
    }

    static class PhotoViewHolder {
        private CircleImageView photoImage;
    }

}
