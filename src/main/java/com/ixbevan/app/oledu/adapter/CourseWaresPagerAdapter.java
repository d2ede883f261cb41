/*
 * Pages through course-ware images. instantiateItem creates a fresh ImageView for each page and
 * destroyItem removes it again. The view itself is returned as the page key, which is why
 * isViewFromObject compares the two by identity. All pages share the single click listener passed
 * to the constructor.
 */
package com.ixbevan.app.oledu.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.viewpager.widget.PagerAdapter;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.CourseWaresB;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CourseWaresPagerAdapter extends PagerAdapter {


	private BaseActivity activity;
	private List<CourseWaresB> courseWares = new ArrayList<CourseWaresB>();
	private ImageLoader imageLoader = new ImageLoader(-1);
	private OnClickListener clickListener = null;


	public CourseWaresPagerAdapter(BaseActivity activity,
                                   List<CourseWaresB> courseWares, OnClickListener listener) {
		this.courseWares = courseWares;
		this.activity = activity;
		this.clickListener = listener;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}


	@Override
	public int getCount() {
		return courseWares.size();
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ScaleType.FIT_CENTER);
		imageView.setAdjustViewBounds(true);

		CourseWaresB info = courseWares.get(position);
		// With an empty image URL the new view stays blank, because no placeholder is set here.
		if (!TextUtils.isEmpty(info.getImage_url())) {
			imageLoader.displayImage(info.getImage_url(), imageView);
		}
		// 设置图片点击监听
		container.addView(imageView);
		imageView.setOnClickListener(clickListener);


		return imageView;
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the same ImageView it added to the container.
		return view == object;
	}

}
