/*
 * Serves a fixed list of fragments as ViewPager pages, one page per position.
 */
package com.app.jokes.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;

import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    String[] titles;
    List<Fragment> fragments;
    public TabFragmentAdapter(FragmentManager fm,List<Fragment> fragments,String[] titles) {
        super(fm);
        this.fragments=fragments;
        this.titles=titles;
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    /**
     * 返回ViewPager的item个数
     */
    public int getCount() {
        // The page count comes from titles, so fragments needs at least titles.length entries for
        // getItem to index.
        return titles.length;
    }
}
