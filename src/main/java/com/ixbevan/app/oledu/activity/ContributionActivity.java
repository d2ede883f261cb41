/*
 * Shows a K-coin contribution ranking on three pages of a ViewPager: day, week and total, each its
 * own fragment. Three buttons and page swipes both pick the page. Both paths end in
 * updateTabStyle, which highlights the button for the current page. onCreateContent builds the
 * fragment list, then the pager and adapter, then the click handlers.
 */
package com.ixbevan.app.oledu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.YWBaseActivity;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.FragmentPageAdapter;
import com.ixbevan.app.oledu.fragment.ContributionFragment;
import com.ixbevan.app.oledu.fragment.TotalContributionFragment;
import com.ixbevan.app.oledu.fragment.WeekContributionFragment;

import java.util.ArrayList;
import java.util.List;

public class ContributionActivity extends YWBaseActivity implements View.OnClickListener {
    ViewPager viewPager;
    /**
     * The order of this list sets the page index: 0 is day, 1 is week and 2 is total, matching
     * updateTabStyle and onClick.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    FragmentPageAdapter pageAdapter;
    Button dayButton, weekButton, totalButton;

    //    添加Fragment
    private void initFragments() {
        fragments.add(new ContributionFragment());
        fragments.add(new WeekContributionFragment());
        fragments.add(new TotalContributionFragment());
    }

    //  初始化控件
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dayButton = findViewById(R.id.btn_day_contribution);
        weekButton = findViewById(R.id.btn_week_contribution);
        totalButton = findViewById(R.id.btn_total_contribution);
        pageAdapter = new FragmentPageAdapter(this, getSupportFragmentManager(), fragments);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(pageAdapter);
        // A limit of 2 with three pages keeps every page alive. From page 0, pages 1 and 2 are
        // both within reach, so no fragment view is torn down when switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the button styles in step when the user swipes instead of tapping a
                // button.
                updateTabStyle(position);
            }

        });
    }

    // 绑定事件
    private void bindEvents() {
        setLeftPic(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dayButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        totalButton.setOnClickListener(this);
    }

    /**
     * Resets all three buttons to the grey style, then highlights one. Any position other than 0
     * or 1 highlights the total button.
     */
    public void updateTabStyle(int position) {
        dayButton.setBackgroundResource(R.drawable.shape_btn_conversation);
        dayButton.setTextColor(Color.parseColor("#A4A4A4"));
        weekButton.setBackgroundResource(R.drawable.shape_btn_conversation);
        weekButton.setTextColor(Color.parseColor("#A4A4A4"));
        totalButton.setBackgroundResource(R.drawable.shape_btn_conversation);
        totalButton.setTextColor(Color.parseColor("#A4A4A4"));
        if (position == 0) {
            dayButton.setBackgroundResource(R.drawable.shape_loginregister_btn_sel);
            dayButton.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (position == 1) {
            weekButton.setBackgroundResource(R.drawable.shape_loginregister_btn_sel);
            weekButton.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            totalButton.setBackgroundResource(R.drawable.shape_loginregister_btn_sel);
            totalButton.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_day_contribution:
                viewPager.setCurrentItem(0);
                // The style is also set directly because setCurrentItem on the page already shown
                // fires no onPageSelected.
                updateTabStyle(0);
                break;
            case R.id.btn_week_contribution:
                viewPager.setCurrentItem(1);
                updateTabStyle(1);
                break;
            case R.id.btn_total_contribution:
                viewPager.setCurrentItem(2);
                updateTabStyle(2);
                break;
        }

    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contribution);
        super.onCreateContent(savedInstanceState);
        setTitle("K币贡献榜");
        // Order matters here. Fragments must be in the list before initView hands it to the
        // adapter, and the buttons must be looked up before bindEvents sets their listeners.
        // updateTabStyle is not called here.
        initFragments();
        initView();
        bindEvents();
    }
}
