/*
 * Serves a fixed list of fragments to a ViewPager, one page per entry, through
 * FragmentStatePagerAdapter.
 */
package com.app.chatRoom.ranking;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class RankPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    Context context;
    FragmentManager fragmentManager;
    List<Fragment> fragments;

    public RankPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.context = context;
        fragmentManager = fm;
        this.fragments = fragments;
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }



    @Override
    public int getCount() {
        return fragments.size();
    }


    /**
     * POSITION_NONE reports every page as changed, so notifyDataSetChanged makes the ViewPager
     * recreate all pages instead of keeping existing ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

}
