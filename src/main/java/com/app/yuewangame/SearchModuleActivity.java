/*
 * Hosts a three-tab search screen for rooms, friends and families, each tab a fragment in a
 * ViewPager served by the inner adapter. An optional UserForm parameter carries a name and a
 * search type, and these are handed only to the room tab.
 */
package com.app.yuewangame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.YWBaseActivity;
import com.app.form.UserForm;
import com.app.utils.AppUtils;
import com.app.yuewangame.fragment.FindFamilyFragment;
import com.app.yuewangame.fragment.FindFriendFragment;
import com.app.yuewangame.fragment.FindRoomFragment;
import com.google.android.material.tabs.TabLayout;
import com.ixbevan.app.oledu.R;

import java.util.ArrayList;
import java.util.List;

public class SearchModuleActivity extends YWBaseActivity {

    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private String nickName = "";
    private String searchType ="";

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void initView() {
        setLeftPic(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("搜索");
        // The parameter is cast to UserForm; without it both fields keep their empty defaults.
        if (getParam() != null) {
            UserForm userForm = (UserForm) getParam();
            nickName = userForm.nickName;
            searchType = userForm.search_Type;
        }
        FindRoomFragment findRoomFragment = new FindRoomFragment();
        // Arguments are attached only when a search type was passed, so a plain launch gives the
        // room fragment no bundle at all.
        if (!TextUtils.isEmpty(searchType)) {
            Bundle bundle = new Bundle();
            bundle.putString("name", nickName);
            bundle.putString("search_type", searchType);
            findRoomFragment.setArguments(bundle);
        }

        // Fragment order here must match the title order below, because adapter position i pairs
        // fragments.get(i) with titles.get(i).
        fragments.add(findRoomFragment);
        fragments.add(new FindFriendFragment());
        fragments.add(new FindFamilyFragment());
        tabLayout = (TabLayout) findViewById(R.id.tabs_title);
        viewPager = (ViewPager )findViewById(R.id.view_pager);
        titles.add(getResString(R.string.txt_search_room));
        titles.add(getResString(R.string.txt_search_friend));
        titles.add(getResString(R.string.txt_search_family));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(2)));
        SearchPagerAdapter searchPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(searchPagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the labels shown come from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // With three pages a limit of 2 keeps every page alive, since from any tab the other two
        // are within two positions.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // 等 Tab 布局完成后再设置间距
                AppUtils.setTabPadding(tabLayout, 35, 35);
            }
        });
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchmodule);
        // The layout is set before the base class runs and before initView looks up the tab and
        // pager views.
        super.onCreateContent(savedInstanceState);
        initView();
    }

    /**
     * Serves the fragments built in initView instead of creating them on demand; the count is the
     * list size, 3.
     */
    class SearchPagerAdapter extends FragmentStatePagerAdapter {

        public SearchPagerAdapter(FragmentManager fm) {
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
            return titles.get(position);
        }
    }

}
