/*
 * Hosts the day, week and total couple rankings as three pages of a ViewPager, with three text
 * buttons acting as tabs. The page fragments are created together with this fragment. After the
 * activity is created, initTabPages binds the buttons and the pager, then setListeners wires up
 * clicks and page changes. A button click moves the pager to the index stored in that button's
 * tag, and a swipe reports the new page back. Both paths go through updateTabs, so one button is
 * selected and tinted with the main color while the other two use the normal color.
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

import com.app.chatroomwidget.R;

import java.util.ArrayList;
import java.util.List;

import core.mvp.presenter.BasePresenter;
import app.base.TitleBarFragment;

public class CpRankFragment extends TitleBarFragment implements
        View.OnClickListener {

    private TextView dayButton;
    private TextView weekButton;
    private TextView totalButton;
    /**
     * The order of this list is the pager's page order, and the button tags depend on it.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Created together with the host, so each run of initTabPages hands the same instances to the
     * pager.
     */
    private CoupleDayRankFragment dayFragment = new CoupleDayRankFragment();
    private CoupleWeekRankFragment weekFragment = new CoupleWeekRankFragment();
    private CoupleTotalRankFragment totalFragment = new CoupleTotalRankFragment();

    private ViewPager viewPager;

    @Override
    protected BasePresenter createPresenter() {
        // Returns null, since this fragment only switches pages and makes no requests of its own.
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTabPages();
        setListeners();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_charmrank, container, false);
        setRootView(v);
        return v;
    }

    private void setListeners() {
        // Each tag is the page index of its button. It must match the order in which initTabPages
        // adds the fragments: day 0, week 1, total 2.
        dayButton.setTag(0);
        weekButton.setTag(1);
        totalButton.setTag(2);
        dayButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        totalButton.setOnClickListener(this);
        // Keeps the buttons in step when the user swipes between pages instead of tapping.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void initTabPages() {
        // Clearing first keeps the list at exactly three entries if this runs again for a
        // recreated view.
        fragments.clear();
        fragments.add(dayFragment);
        fragments.add(weekFragment);
        fragments.add(totalFragment);
        dayButton = findView(R.id.btn_day);
        weekButton = findView(R.id.btn_week);
        totalButton = findView(R.id.btn_total);
        viewPager = findView(R.id.view_pager);
        // Day is page 0 and appears first, so its button starts selected and tinted without
        // waiting for a page callback.
        dayButton.setSelected(true);
        dayButton.setTextColor(getResources().getColor(R.color.mainColor));
        RankPagerAdapter adapter = new RankPagerAdapter(getActivity(),
                getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With a limit of 2 and only three pages, every page stays alive wherever the pager sits,
        // so switching tabs does not rebuild a ranking list.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Any position other than 0 or 1 falls into the last branch; for example, position 2 selects
     * and tints the total button and resets day and week to the normal color.
     */
    private void updateTabs(int position) {
        if (position == 0) {
            dayButton.setSelected(true);
            weekButton.setSelected(false);
            totalButton.setSelected(false);
            dayButton.setTextColor(getResources().getColor(R.color.mainColor));
            weekButton.setTextColor(getResources().getColor(
                    R.color.color_ranking_normal_txt));
            totalButton.setTextColor(getResources().getColor(
                    R.color.color_ranking_normal_txt));
        } else if (position == 1) {
            dayButton.setSelected(false);
            weekButton.setSelected(true);
            totalButton.setSelected(false);
            dayButton.setTextColor(getResources().getColor(
                    R.color.color_ranking_normal_txt));
            weekButton.setTextColor(getResources().getColor(
                    R.color.mainColor));
            totalButton.setTextColor(getResources().getColor(
                    R.color.color_ranking_normal_txt));

        } else {
            dayButton.setSelected(false);
            weekButton.setSelected(false);
            totalButton.setSelected(true);
            dayButton.setTextColor(getResources().getColor(
                    R.color.color_ranking_normal_txt));
            weekButton.setTextColor(getResources().getColor(
                    R.color.color_ranking_normal_txt));
            totalButton.setTextColor(getResources().getColor(
                    R.color.mainColor));
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer set in setListeners and is unboxed here; only the three tab
        // buttons are registered with this listener.
        int index = (int) view.getTag();
        if (view.getId() == R.id.btn_day || view.getId() == R.id.btn_week
                || view.getId() == R.id.btn_total) {
            updateTabs(index);
            // Moving to a different page also fires onPageSelected, which calls updateTabs again
            // with the same index, so the tab state does not change.
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void showToast(String text) {

    }

}
