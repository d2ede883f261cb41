/*
 * Each page is a ready-made view held in the list, and ViewPager uses that same view as its page
 * key.
 */
package com.app.chatinputmenu;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the emoji panel: each page is one ready-made view.
 */
public class AdapterFacePagerChat extends PagerAdapter {

    private final List<View> views;

    public AdapterFacePagerChat(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent. A page the pager instantiates again may still hang on
        // its old parent, so it is detached first to keep addView from throwing.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
