/*
 * Treasure history screen with two pages of TreasureHistoryFragment, one built with type "time"
 * and one with type "prize", shown in a ViewPager under two tab labels. initView creates the
 * fragments and the adapter. initData then wires the clicks and the page listener, so it relies on
 * initView having run first. Tapping a tab and swiping to a page apply the same styling: the
 * chosen tab gets the selected background and white text, and the other tab gets the normal
 * background and the tab text colour. The delete and cancel views both leave the screen through
 * onBackPressed.
 */
package com.app.chatRoom;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.base.CommonActivity;
import com.app.chatRoom.adapter.PagerFragmentAdapter;
import com.app.chatRoom.rank.TreasureHistoryFragment;
import com.app.chatroomwidget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝箱历史记录
 */
public class TreasureHistoryActivity extends CommonActivity implements View.OnClickListener {

    private View deleteView;
    private View cancelView;
    private TextView timeTab;
    private TextView prizeTab;
    private ViewPager viewPager;
    private PagerFragmentAdapter pagerAdapter;
    private TreasureHistoryFragment timeFragment;
    private TreasureHistoryFragment prizeFragment;

    @Override
    public int getLayoutId() {
        return R.layout.layout_dialog_treasure_history;
    }

    @Override
    public void initData() {
        cancelView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        timeTab.setOnClickListener(this);
        prizeTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the time fragment and position 1 is the prize fragment, which
                // matches their order in fragmentList.
                if (position == 0) {
                    prizeTab.setBackground(getResources().getDrawable(R.drawable.bg_tab_treasure_history_right_normal));
                    prizeTab.setTextColor(getResources().getColor(R.color.color_treasure_tab_txt));
                    timeTab.setBackground(getResources().getDrawable(R.drawable.bg_tab_treasure_history_left));
                    timeTab.setTextColor(getResources().getColor(R.color.white));
                    viewPager.setCurrentItem(0);
                } else {
                    prizeTab.setBackground(getResources().getDrawable(R.drawable.bg_tab_treasure_history_right));
                    prizeTab.setTextColor(getResources().getColor(R.color.white));
                    timeTab.setBackground(getResources().getDrawable(R.drawable.bg_tab_treasure_history_left_normal));
                    timeTab.setTextColor(getResources().getColor(R.color.color_treasure_tab_txt));
                    viewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initView() {
        cancelView = findViewById(R.id.v_cancel);
        deleteView = findViewById(R.id.v_del);
        timeTab = findViewById(R.id.tv_time);
        prizeTab = findViewById(R.id.tv_prize);
        viewPager = findViewById(R.id.v_vp);
        timeFragment = new TreasureHistoryFragment();
        Bundle bundle = new Bundle();
        // The type argument is the only difference between the two fragments.
        bundle.putString("type", "time");
        timeFragment.setArguments(bundle);
        prizeFragment = new TreasureHistoryFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", "prize");
        prizeFragment.setArguments(bundle1);

        // The order of this list sets the page order: time first, prize second.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(timeFragment);
        fragmentList.add(prizeFragment);

        // The adapter takes the activity context and the support fragment manager along with the
        // list.
        pagerAdapter = new PagerFragmentAdapter(getActivityContext(), getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.v_del) {
            onBackPressed();
        } else if (id == R.id.v_cancel) {
            onBackPressed();
        } else if (id == R.id.tv_time) {
            prizeTab.setBackground(getResources().getDrawable(R.drawable.bg_tab_treasure_history_right_normal));
            prizeTab.setTextColor(getResources().getColor(R.color.color_treasure_tab_txt));
            timeTab.setBackground(getResources().getDrawable(R.drawable.bg_tab_treasure_history_left));
            timeTab.setTextColor(getResources().getColor(R.color.white));
            // Styles the tabs straight away. When the page actually changes, onPageSelected then
            // applies the same styles again.
            viewPager.setCurrentItem(0);
        } else if (id == R.id.tv_prize) {
            prizeTab.setBackground(getResources().getDrawable(R.drawable.bg_tab_treasure_history_right));
            prizeTab.setTextColor(getResources().getColor(R.color.white));
            timeTab.setBackground(getResources().getDrawable(R.drawable.bg_tab_treasure_history_left_normal));
            timeTab.setTextColor(getResources().getColor(R.color.color_treasure_tab_txt));
            // Same steps as the time tab, with the two tabs' roles swapped.
            viewPager.setCurrentItem(1);
        }
    }
}
