/*
 * Pages through a fixed list of ready-made views, using each view itself as the page key.
 * instantiateItem attaches the list element and returns it, isViewFromObject compares by identity,
 * and destroyItem detaches the same object.
 */
package com.ixbevan.app.oledu.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewListPagerAdapter(List<View> views) {
        this.views=views;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never called for it.
        return views != null ? views.size() : 0;//设置成本身数
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A View can have only one parent, so a listed view must not be attached elsewhere when
        // the pager adds it; otherwise addView throws IllegalStateException.
        container.addView(views.get(position));
        return views.get(position);
    }
}
