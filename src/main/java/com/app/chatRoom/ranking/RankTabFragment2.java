/*
 * Hosts the day, week and total ranking pages in a ViewPager, with three TextView tabs kept in
 * step with the current page. onActivityCreated runs initTabPages before setListeners, because
 * setListeners uses the buttons and pager that initTabPages looks up. A tab click and a page swipe
 * both end in updateTabs, which highlights the tab whose index matches the page. Each tab's tag
 * holds its page index, so that order must match the order of the fragments list.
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

import app.base.presenter.BasePresenter2;
import app.base.TitleBarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking tabs: day, week and total lists shown in a ViewPager.
 */

public class RankTabFragment2 extends TitleBarFragment implements View.OnClickListener {

    private TextView dayButton, weekButton, totalButton;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * The three pages are created once per host instance, and their order in fragments gives the
     * page indices 0, 1 and 2.
     */
    private RankListFragment dayFragment = new RankListFragment();
    private RankWeekFragment weekFragment = new RankWeekFragment();
    private RankTotalFragment totalFragment = new RankTotalFragment();

    @Override
    protected BasePresenter2 createPresenter() {
        // The tab host has no presenter of its own, since each page fragment builds its own.
        return null;
    }

    @Override
    public void showToast(String text) {

    }

    private void setListeners() {
        // onClick casts these tags back to int and passes them to setCurrentItem, so each tag must
        // equal that tab's position in fragments.
        dayButton.setTag(0);
        weekButton.setTag(1);
        totalButton.setTag(2);
        dayButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        totalButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This also fires when onClick calls setCurrentItem and the page changes, so a
                // click applies the same styling twice with the same result.
                updateTabs(position);
            }
        });
    }

    private void initTabPages() {
        // Clearing first keeps the list at three entries if onActivityCreated runs again for a
        // recreated view. Without it the same fragments would be appended a second time.
        fragments.clear();
        fragments.add(dayFragment);
        fragments.add(weekFragment);
        fragments.add(totalFragment);

        dayButton = (TextView) findView(R.id.btn_day);
        weekButton = (TextView) findView(R.id.btn_week);
        totalButton = (TextView) findView(R.id.btn_total);
        viewPager = (ViewPager) findView(R.id.view_pager);

        // The day tab is marked selected up front because the pager starts on page 0 and
        // onPageSelected does not fire for that first page.
        dayButton.setSelected(true);
        dayButton.setTextColor(getResources().getColor(R.color.mainColor));

        final RankPagerAdapter adapter = new RankPagerAdapter(getActivity(), getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both neighbours of any page alive, so all three pages stay created
        // and keep their list state when the user jumps from day to total.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * flag is a page index. 0 selects day, 1 selects week, and any other value, such as 2, falls
     * through to total. The selected state and the text colour are set together for every tab.
     */
    private void updateTabs(int flag) {
        if (flag == 0) {// day
            dayButton.setSelected(true);
            weekButton.setSelected(false);
            totalButton.setSelected(false);

            dayButton.setTextColor(getResources().getColor(R.color.mainColor));
            weekButton.setTextColor(getResources().getColor(R.color.color_ranking_normal_txt));
            totalButton.setTextColor(getResources().getColor(R.color.color_ranking_normal_txt));
        } else if (flag == 1) {
            dayButton.setSelected(false);
            weekButton.setSelected(true);
            totalButton.setSelected(false);

            dayButton.setTextColor(getResources().getColor(R.color.color_ranking_normal_txt));
            weekButton.setTextColor(getResources().getColor(R.color.mainColor));
            totalButton.setTextColor(getResources().getColor(R.color.color_ranking_normal_txt));
        } else {
            dayButton.setSelected(false);
            weekButton.setSelected(false);
            totalButton.setSelected(true);

            dayButton.setTextColor(getResources().getColor(R.color.color_ranking_normal_txt));
            weekButton.setTextColor(getResources().getColor(R.color.color_ranking_normal_txt));
            totalButton.setTextColor(getResources().getColor(R.color.mainColor));
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initTabPages();
        setListeners();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is passed to setRootView here, before onActivityCreated looks up the tabs and
        // pager with findView.
        View root = inflater.inflate(R.layout.fragment_charmrank,
                container, false);
        setRootView(root);
        return root;
    }

    @Override
    public void onClick(View view) {
        // The cast runs before the id check, so this listener should only be set on views that
        // setListeners has tagged with an int.
        int position = (int) view.getTag();
        if (view.getId() == R.id.btn_day || view.getId() == R.id.btn_week || view.getId() == R.id.btn_total) {
            updateTabs(position);
            viewPager.setCurrentItem(position);
        }
    }
}
