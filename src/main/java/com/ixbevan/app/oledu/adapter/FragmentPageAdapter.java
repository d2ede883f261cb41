/*
 * Supplies a fixed list of fragments to a view pager. The second constructor leaves the list null,
 * so the pager shows no pages.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentPageAdapter extends FragmentPagerAdapter {
    /**
     * Null until the three-argument constructor supplies a list; nothing here sets it later.
     */
    private List<Fragment> fragments = null;
    private Context context;

    public FragmentPageAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.notifyDataSetChanged();
    }

    public FragmentPageAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.notifyDataSetChanged();
    }

    /**
     * 返回当前处于指定位置的Fragment
     */
    @Override
    public Fragment getItem(int position) {
        // Expects a list to be present; getCount keeps positions within its size.
        return fragments.get(position);
    }

    /**
     * 返回总数
     */
    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据刷新时重新创建所有页面
        return POSITION_NONE;
    }
}
