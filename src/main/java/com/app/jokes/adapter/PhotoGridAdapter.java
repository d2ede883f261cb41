/*
 * Supplies the image grid of a post. Each cell loads its photo with a placeholder, labels GIFs and
 * images larger than the screen, and is sized as a square fraction of the screen width chosen by
 * how many photos there are.
 */
package com.app.jokes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.jokes.protocol.model.FeedsImageInfo;
import com.app.model.ViewHolder;
import com.app.util.ScreenUtil;
import com.app.utils.ScreenSize;
import com.app.views.CircleImageView;
import com.example.funnyjokeprojects.R;
import common.image.loader.ImageLoader;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
	private AbsListView.LayoutParams layoutParams = null;
    Context context;
    List<FeedsImageInfo> photos;
	private ImageLoader imageLoader = new ImageLoader(0);

	public PhotoGridAdapter(Context ct, List<FeedsImageInfo> photos) {
		this.context = ct;
		this.photos = photos;
	}

	/**
	 * photos个数
	 */
	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * list中的视图创建
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cell is inflated without a parent, so a new cell has no layout params yet; the null
		// check further down handles that case.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_nine_photo, null);
		}
		CircleImageView img_photo = ViewHolder.get(convertView, R.id.civ_nine_photo);
		img_photo.setCornerRadius(3,3);
		TextView txt_type = ViewHolder.get(convertView, R.id.txt_photo_type);


		if (!TextUtils.isEmpty(photos.get(position).image_url)) {
			imageLoader.loadImage(photos.get(position).image_url, img_photo,
					R.drawable.icon_hotroom_defalut);
		} else {
			img_photo.setImageResource(R.drawable.icon_hotroom_defalut);
		}
		txt_type.setVisibility(View.GONE);

		// The GIF test is a case-insensitive suffix check on the URL, so "a.GIF" matches. It takes
		// priority over the long-image label.
		if (!TextUtils.isEmpty(photos.get(position).image_url) && photos.get(position).image_url.toLowerCase().endsWith(".gif")) {
			txt_type.setVisibility(View.VISIBLE);
			txt_type.setText("GIF");
		} else {
			// An image wider or taller than the size held in ScreenSize gets the 长图 label.
			if(ScreenSize.width < photos.get(position).width || ScreenSize.height < photos.get(position).height){
				txt_type.setVisibility(View.VISIBLE);
				txt_type.setText("长图");
			}else {
				txt_type.setVisibility(View.GONE);
			}
		}

		// The cell side is a fraction of the screen width: 0.7 for one photo, 0.45 for two or
		// four, 0.31 otherwise. On a 1080 px screen with three photos, 1080 × 0.31 = 334.8, which
		// is truncated to a 334 px square.
		if (photos.size() == 1) {
			layoutParams = new AbsListView.LayoutParams((int) (ScreenUtil.getScreenWidth(context) * 0.7), (int) (ScreenUtil.getScreenWidth(context) * 0.7));
		}else {
			if (photos.size() == 2 || photos.size() == 4) {
				layoutParams = new AbsListView.LayoutParams((int) (ScreenUtil.getScreenWidth(context) * 0.45), (int) (ScreenUtil.getScreenWidth(context) * 0.45));
			} else {
				layoutParams = new AbsListView.LayoutParams((int) (ScreenUtil.getScreenWidth(context) * 0.31), (int) (ScreenUtil.getScreenWidth(context) * 0.31));
			}
		}
		// A cell the grid hands back keeps its own params (the grid's flags on them attach it to the window).
		if (convertView.getLayoutParams() == null) {
			convertView.setLayoutParams(layoutParams);
		} else {
			convertView.getLayoutParams().width = layoutParams.width;
			convertView.getLayoutParams().height = layoutParams.height;
		}
		return convertView;
	}

}
