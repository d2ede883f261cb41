/*
 * Feeds a ViewPager a fixed set of page views. The constructor copies the given view references
 * into its own list, so later changes to the caller's list are not seen. instantiateItem adds the
 * view at a position to the pager and returns it as the page key, and destroyItem removes it
 * again.
 */
package com.app.chatRoom.views.gift;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 页控件适配
 */
class FixedPageAdapter extends PagerAdapter {

    private List<View> views = new ArrayList<View>();


    public FixedPageAdapter(List<View> views) {
        if (this.views.size() > 0) {
            this.views.clear();
        }
        this.views.addAll(views);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

}
