/*
 * Shows the contribution ranking as a three-page pager: day and week contribution lists, then a
 * fans list. It also acts as the RankListView for its own RankPresenter. Each ranking result
 * arriving through showRankItem is sent to the child on the page visible at that moment, and
 * requestDataFinish is passed on to every child that exists. The lazy load builds the pages and
 * binds the tab bar to the pager.
 */
package com.app.chatRoom.rank;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.chatRoom.callback.RankListView;
import com.app.chatRoom.dialog.RoomRankDialog;
import com.app.chatRoom.presenter.RankPresenter;
import com.app.chatroomwidget.R;
import com.app.model.protocol.RankUserP;
import com.app.util.Logger;
import com.flyco.tablayout.SlidingTabLayout;

import app.base.LazyLoadFragment;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class ContributionRankFragment extends LazyLoadFragment implements RankListView {
    
    private ViewPager viewPager;
    /**
     * Index-aligned with tabTitles and read by position in the adapter; it must hold three entries
     * before the pager asks for pages, because getCount is fixed at 3.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private RoomContributionFragment dayFragment;
    private RoomContributionFragment weekFragment;
    private FansRankFragment fansFragment;
    private String[] tabTitles = new String[] {"日榜", "周榜", "粉丝榜"};
    private SlidingTabLayout tabLayout;
    
    private RoomRankDialog.OnRankListener listener;
    private RankPresenter presenter;
    
    public static ContributionRankFragment newInstance() {
        return new ContributionRankFragment();
    }
    
    private void initTabs() {}
    
    /**
     * Builds the pages from a given root view and shares this fragment's presenter with both
     * contribution lists. It also adds a page listener that only logs the selected index.
     */
    private void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.mTabLayout);
        
        dayFragment = new RoomContributionFragment();
        dayFragment.setPresenter(presenter);
        Bundle dayBundle = new Bundle();
        // Contribution lists carry type 1 together with a list_type of "day" or "week" in their
        // arguments.
        dayBundle.putInt("type", 1);
        dayBundle.putString("list_type", "day");
        dayFragment.setArguments(dayBundle);
        
        weekFragment = new RoomContributionFragment();
        weekFragment.setPresenter(presenter);
        Bundle weekBundle = new Bundle();
        weekBundle.putInt("type", 1);
        weekBundle.putString("list_type", "week");
        weekFragment.setArguments(weekBundle);
        
        fansFragment = new FansRankFragment();
        fansFragment.setUserClickListener(listener);
        
        fragments.add(dayFragment);
        fragments.add(weekFragment);
        fragments.add(fansFragment);
        
        viewPager.setAdapter(new ContributionPagerAdapter(getChildFragmentManager()));
        tabLayout.setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(2);
        
        viewPager.addOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageScrolled(
                            int position, float positionOffset, int positionOffsetPixels) {}
                    
                    @Override
                    public void onPageSelected(int position) {
                        Logger.debugTag("onPageSelected", "index" + position);
                    }
                    
                    @Override
                    public void onPageScrollStateChanged(int state) {}
                });
    }
    
    /**
     * Routing follows the page currently shown, not the request that was sent: current item 0 goes
     * to day, 1 to week, and any other index (such as 2) to fans. A response that arrives after a
     * swipe therefore lands on the new page.
     */
    @Override
    public void showRankItem(RankUserP p) {
        if (viewPager.getCurrentItem() == 0) {
            dayFragment.showRankItem(p);
        } else if (viewPager.getCurrentItem() == 1) {
            weekFragment.showRankItem(p);
        } else {
            fansFragment.showRankItem(p);
        }
    }
    
    
    @Override
    protected BasePresenter2 createPresenter() {
        // The presenter is kept in a field so that bindViews can hand the same instance to the
        // child lists.
        presenter = new RankPresenter(this);
        return presenter;
    }
    
    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        setContentLayout(R.layout.fragment_room_rank_charm_main);
        viewPager = (ViewPager) findView(R.id.mViewPager);
        tabLayout = (SlidingTabLayout) findView(R.id.mTabLayout);
        
        dayFragment = new RoomContributionFragment();
        Bundle dayBundle = new Bundle();
        dayBundle.putInt("type", 1);
        dayBundle.putString("list_type", "day");
        dayFragment.setArguments(dayBundle);
        // Children get the listener that is set at this moment; a listener assigned later is not
        // passed on to them.
        dayFragment.setUserClickListener(listener);
        
        weekFragment = new RoomContributionFragment();
        Bundle weekBundle = new Bundle();
        weekBundle.putInt("type", 1);
        weekBundle.putString("list_type", "week");
        weekFragment.setArguments(weekBundle);
        weekFragment.setUserClickListener(listener);
        
        fansFragment = new FansRankFragment();
        fansFragment.setUserClickListener(listener);
        
        fragments.add(dayFragment);
        fragments.add(weekFragment);
        fragments.add(fansFragment);
        
        viewPager.setAdapter(new ContributionPagerAdapter(getChildFragmentManager()));
        tabLayout.setViewPager(viewPager);
        // With two pages held on each side, all three children stay attached, so showRankItem and
        // requestDataFinish always reach live fragments.
        viewPager.setOffscreenPageLimit(2);
    }
    
    public void setUserClickListener(RoomRankDialog.OnRankListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (dayFragment != null) {
            dayFragment.requestDataFinish();
        }
        if (weekFragment != null) {
            weekFragment.requestDataFinish();
        }
        if (fansFragment != null) {
            fansFragment.requestDataFinish();
        }
    }
    
    class ContributionPagerAdapter extends FragmentPagerAdapter {
        
        public ContributionPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
        
        @Override
        public int getCount() {
            // Fixed at 3, matching the three fragments added and the three titles.
            return 3;
        }
    }
    
}
