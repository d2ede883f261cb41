/*
 * Builds one gift page holding a ViewPager that pages through four images, each showing the
 * default load drawable. onCreateView inflates the layout and finds the pager, and
 * onActivityCreated, which runs after it, creates the page views and sets a GiftPageAdapter. The
 * adapter adds a page view to the pager's container when the pager asks for it and removes it when
 * the pager destroys it. The view itself serves as the page's key object.
 */
package com.app.chatRoom.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.chatroomwidget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物界面的一个分页
 */
public class GiftPagerFragment extends Fragment
{
	//分页部分
	private ViewPager viewPager;

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		//TODO 加入每一页礼物的信息
		List<View> pageViews = new ArrayList<>();
		//每一页需要独立的View,同一个View不能被多次添加到ViewPager
		for (int i = 0; i < 4; i++)
		{
			ImageView imageView = new ImageView(getContext());
			// Each page wraps its width and fills the pager's height.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setImageResource(R.drawable.img_load_default);
			pageViews.add(imageView);
		}
		// viewPager was found in onCreateView, which runs before this callback.
		viewPager.setAdapter(new GiftPageAdapter(pageViews));
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater,
							 @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_gift_normal, container, false);
		viewPager = view.findViewById(R.id.gift_viewpager);
		return view;
	}

	class GiftPageAdapter extends PagerAdapter
	{
		private List<View> pages;

		public GiftPageAdapter(final List<View> pages)
		{
			this.pages = pages;
		}

		@Override
		public void destroyItem(@NonNull final ViewGroup container, final int position,
								@NonNull final Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public int getCount()
		{
			return pages.size();
		}

		@Override
		public int getItemPosition(@NonNull final Object object)
		{
			// A view still in the list keeps its index; a view no longer in it returns
			// POSITION_NONE, so the pager drops that page.
			if (pages.contains(object))
			{
				return pages.indexOf((View) object);
			}
			else
			{
				return POSITION_NONE;
			}
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull final ViewGroup container, final int position)
		{
			// The page view is returned as its own key, which isViewFromObject matches by
			// identity.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object)
		{
			return view == object;
		}
	}
}
