/*
 * Shows two fragment pages under a segmented tab bar. The tab bar and the ViewPager each move the
 * other: selecting a tab sets the pager's page, and swiping to a page selects the matching tab.
 * The titles list is filled in onCreateContent before the adapter and the tab bar read it, and its
 * size sets how many pages exist.
 */
package com.app.yuewangame;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.YWBaseActivity;
import com.app.model.protocol.GroupChatP;
import com.app.util.Logger;
import com.app.yuewangame.fragment.GroupApplyFragment;
import com.app.yuewangame.fragment.GroupApplyFragment2;
import com.app.yuewangame.presenter.GroupChatListPresenter;
import com.app.yuewangame.view.GroupChatDetailView;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixbevan.app.oledu.R;

import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class GroupApplyActivity extends YWBaseActivity implements GroupChatDetailView, View.OnClickListener {

    private SegmentTabLayout tabLayout;
    private ViewPager viewPager;

    private GroupApplyFragment firstFragment;
    private GroupApplyFragment2 secondFragment;

    private GroupChatListPresenter presenter = null;

    private List<String> titles = new ArrayList<>();

    /**
     * Required by the view interface; this screen does nothing with detail results.
     */
    @Override
    public void showGroupChatDetail(GroupChatP p) {
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("");
        setLeftPic(R.drawable.icon_return_arrow, this);
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Created once and reused, so later calls return the same presenter.
        if (presenter == null) {
            presenter = new GroupChatListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_top_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_groupapply);
        super.onCreateContent(savedInstanceState);
        tabLayout = (SegmentTabLayout) findViewById(R.id.tl_3);
        viewPager = (ViewPager) findViewById(R.id.vp_contact);
        // Two titles mean two pages and two tabs; they must be added before the adapter and
        // setTabData read the list.
        titles.add("");
        titles.add("");
        GroupPagerAdapter adapter = new GroupPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        tabLayout.setTabData(titles.toArray(new String[titles.size()]));
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab selection drives the pager, and the pager's own listener below then selects
                // the same tab, keeping both in step.
                Logger.debugTag("", "" + position);
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping updates the tab bar to match the page now showing.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Caches each fragment in an activity field so repeated getItem calls for a position return
     * the same instance; position 0 gets the first fragment and every other position the second.
     */
    class GroupPagerAdapter extends FragmentPagerAdapter {
        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (firstFragment == null) {
                    firstFragment = new GroupApplyFragment();
                }
                return firstFragment;
            } else {
                if (secondFragment == null) {
                    secondFragment = new GroupApplyFragment2();
                }
                return secondFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            // Page count follows the titles list, which holds two entries once onCreateContent has
            // run.
            return titles.size();
        }
    }
}
