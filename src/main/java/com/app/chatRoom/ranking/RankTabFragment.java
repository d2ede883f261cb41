/*
 * Hosts the day, week and total rank pages in a ViewPager under three tab labels, and keeps the
 * two in step both ways. Swiping reaches updateTabs through onPageSelected, and tapping a tab
 * updates the labels and moves the pager. Page indices 0, 1 and 2 come from the order of the
 * fragments list and match the tags set on the tabs. Everything is set up in onActivityCreated,
 * with initTabPages before bindListeners, since the listeners need the views found there.
 */
package com.app.chatRoom.ranking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.base.TitleBarFragment;
import com.app.chatroomwidget.R;

import java.util.ArrayList;
import java.util.List;

import app.base.presenter.BasePresenter2;

public class RankTabFragment extends TitleBarFragment implements View.OnClickListener {

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The three pages are created with this fragment and reused each time initTabPages fills the
     * list.
     */
    private DayRankFragment dayFragment = new DayRankFragment();
    private WeekRankFragment weekFragment = new WeekRankFragment();
    private TotalRankFragment totalFragment = new TotalRankFragment();
    private ViewPager viewPager;
    private TextView dayTab, weekTab, totalTab;

    private void initTabPages() {
        // Clearing first keeps a repeated onActivityCreated from adding the pages twice.
        fragments.clear();
        fragments.add(dayFragment);
        fragments.add(weekFragment);
        fragments.add(totalFragment);
        dayTab = (TextView) findView(R.id.btn_day);
        weekTab = (TextView) findView(R.id.btn_week);
        totalTab = (TextView) findView(R.id.btn_total);
        viewPager = (ViewPager) findView(R.id.view_pager);
        // The pager opens on page 0, so the day tab starts selected.
        dayTab.setSelected(true);
        dayTab.setTextColor(getResources().getColor(R.color.mainColor));
        RankPagerAdapter pagerAdapter = new RankPagerAdapter(getActivity(), getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 with three pages keeps every page alive once created, so the day page stays
        // loaded while the total page is shown.
        viewPager.setOffscreenPageLimit(2);
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        // The tags are the page indices that onClick reads.
        dayTab.setTag(0);
        weekTab.setTag(1);
        totalTab.setTag(2);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        totalTab.setOnClickListener(this);
    }

    @Override
    public void showToast(String msg) {
    }

    /**
     * Only 0 and 1 are checked; any other index selects the total tab.
     */
    private void updateTabs(int index) {
        if (index == 0) {
            dayTab.setSelected(true);
            weekTab.setSelected(false);
            totalTab.setSelected(false);
            dayTab.setTextColor(getResources().getColor(R.color.mainColor));
            weekTab.setTextColor(getResources().getColor(R.color.color_ranking_normal_txt));
            totalTab.setTextColor(getResources().getColor(R.color.color_ranking_normal_txt));
        } else if (index == 1) {
            dayTab.setSelected(false);
            weekTab.setSelected(true);
            totalTab.setSelected(false);
            dayTab.setTextColor(getResources().getColor(R.color.color_ranking_normal_txt));
            weekTab.setTextColor(getResources().getColor(R.color.mainColor));
            totalTab.setTextColor(getResources().getColor(R.color.color_ranking_normal_txt));
        } else {
            dayTab.setSelected(false);
            weekTab.setSelected(false);
            totalTab.setSelected(true);
            dayTab.setTextColor(getResources().getColor(R.color.color_ranking_normal_txt));
            weekTab.setTextColor(getResources().getColor(R.color.color_ranking_normal_txt));
            totalTab.setTextColor(getResources().getColor(R.color.mainColor));
        }
    }


    @Override
    protected BasePresenter2 createPresenter() {
        // No presenter; this fragment only hosts the pages.
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTabPages();
        bindListeners();
    }


    @Override
    public void onClick(View v) {
        // The tag is the page index, for example 1 for the week tab, which then selects both the
        // label and the pager page.
        int index = (int) v.getTag();
        if (v.getId() == R.id.btn_day ||
                v.getId() == R.id.btn_week ||
                v.getId() == R.id.btn_total) {
            updateTabs(index);
            // When the page changes, ViewPager also calls onPageSelected, which applies the same
            // tab state again.
            viewPager.setCurrentItem(index);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charmrank, container, false);
        setRootView(view);
        return view;
    }
}
