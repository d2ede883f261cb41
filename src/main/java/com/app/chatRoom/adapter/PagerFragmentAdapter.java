/*
 * Serves a caller-supplied list of fragments to a state-saving pager, one page per list entry.
 */
package com.app.chatRoom.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class PagerFragmentAdapter extends FragmentStatePagerAdapter {

    Context context;
    FragmentManager fragmentManager;
    List<Fragment> fragments;

    public PagerFragmentAdapter(Context context, FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // `POSITION_NONE` makes the pager drop and rebuild every page on each
        // `notifyDataSetChanged()`, so the fragment list can be replaced or reordered in place.
        return POSITION_NONE;
    }
}
