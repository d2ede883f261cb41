/*
 * Builds the charm ranking panel as a tabbed pager with three pages: a day list, a week list and a
 * fans list. When the lazy load runs, it creates the three child fragments, gives the two charm
 * lists their "type" and "list_type" arguments, and hands all three the click listener stored
 * earlier. A nested adapter serves those children and their titles by index, and the sliding tab
 * bar is bound to the same pager. The listener has to be set before the lazy load runs, because it
 * is copied into the children only at that point.
 */
package com.app.chatRoom.rank;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.chatRoom.dialog.RoomRankDialog;
import com.app.chatroomwidget.R;
import com.flyco.tablayout.SlidingTabLayout;

import app.base.LazyLoadFragment;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class CharmRankFragment extends LazyLoadFragment {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Page order is day, week, fans. The adapter reads this list by position, so it must stay
     * index-aligned with tabTitles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private RoomCharmRankFragment dayFragment;
    private RoomCharmRankFragment weekFragment;
    private FansRankFragment fansFragment;
    private RoomRankDialog.OnRankListener listener;
    private String[] tabTitles = new String[] {"日榜", "周榜", "粉丝榜"};

    /**
     * Holds the fragment most recently made by newInstance; each call overwrites it.
     */
    private static CharmRankFragment instance;

    public static CharmRankFragment newInstance() {
        CharmRankFragment fragment = new CharmRankFragment();
        instance = fragment;
        return fragment;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        setContentLayout(R.layout.fragment_room_rank_charm_main);
        viewPager = (ViewPager) findView(R.id.mViewPager);
        tabLayout = (SlidingTabLayout) findView(R.id.mTabLayout);

        dayFragment = new RoomCharmRankFragment();
        Bundle dayBundle = new Bundle();
        dayBundle.putInt("type", 2);
        dayBundle.putString("list_type", "day");
        dayFragment.setArguments(dayBundle);
        // The listener is copied here, so a later setUserClickListener call does not reach the
        // children that already exist.
        dayFragment.setUserClickListener(listener);

        weekFragment = new RoomCharmRankFragment();
        Bundle weekBundle = new Bundle();
        weekBundle.putInt("type", 2);
        weekBundle.putString("list_type", "week");
        weekFragment.setArguments(weekBundle);
        weekFragment.setUserClickListener(listener);

        fansFragment = new FansRankFragment();
        fansFragment.setUserClickListener(listener);

        fragments.add(dayFragment);
        fragments.add(weekFragment);
        fragments.add(fansFragment);

        viewPager.setAdapter(new CharmPagerAdapter(getChildFragmentManager()));

        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 2 next to the current page keeps all three pages alive, so swiping between
        // them does not recreate the children.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Only takes effect if called before onLazyLoad, which is when the children receive it.
     */
    public void setUserClickListener(RoomRankDialog.OnRankListener listener) {
        this.listener = listener;
    }

    class CharmPagerAdapter extends FragmentPagerAdapter {

        public CharmPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles share their indexes with the fragments list, so position 1 gives the week
            // title for the week fragment.
            return tabTitles[position];
        }
    }

    @Override
    public void netUnable() {
        super.netUnable();
    }
}
