/*
 * Hosts three FeedListFragment tabs (latest, essence, follow) in a ViewPager that is kept in step
 * with a CommonTabLayout. initView creates one fragment for each entry in tabTypes, stores the
 * type in its "type" argument and shows the first tab. initData wires the tab and page listeners
 * and the back and write buttons, and it configures the shared ImagePicker; it uses views found in
 * initView, so initView must run first. lastRefreshTimes records, for each tab type, when that tab
 * was first shown or last refreshed. Selecting a page whose record has timed out makes
 * refreshFragment reload that tab.
 */
package com.app.jokes.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.base.CommonActivity;
import com.app.controller.ControllerFacade;
import com.app.imagePicker.view.CropImageView;
import com.app.jokes.adapter.TabFragmentAdapter;
import com.app.model.protocol.UserDetailP;
import com.app.utils.AppUtils;
import com.example.funnyjokeprojects.R;
import com.flyco.tablayout.CommonTabLayout;

import app.base.presenter.BasePresenter2;
import app.feed.api.JokesNavigator;
import app.feed.fragment.FeedListFragment;
import app.base.presenter.ImagePicker;
import app.image.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 段子页面
 */
public class JokesMainActivity extends CommonActivity {

    private ImageView backIcon;
    private ImageView editIcon;

    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Kept in the same order as tabTypes and tabTitles, so index i stands for tab i in the pager,
     * the tab bar and both arrays.
     */
    private List<Fragment> fragments = new ArrayList<>();

    //上次刷新的时间
    private Map<String, Long> lastRefreshTimes;

    //fragment标题
    private String[] tabTitles = new String[]{"最新", "精华", "关注"};
    //fragment类型
    private String[] tabTypes = new String[]{"new", "essence", "follow"};

    /**
     * 返回是否通过验证
     */
    private boolean isUserVerified() {
        // Returns true only when a user detail exists, its mobile is non-empty and id_card_auth
        // equals 1. Any other auth value, for example 0 or 2, fails.
        UserDetailP userDetail = ControllerFacade.getFansController().getUserDetail();
        if (userDetail == null) {
            return false;
        }
        if (TextUtils.isEmpty(userDetail.getMobile()) || userDetail
                .getId_card_auth() != 1) {
            return false;
        }
        return true;
    }

    /**
     * 配置图片选择工具
     */
    private void configureImagePicker() {
        // The settings go on the ImagePicker singleton, so they stay in effect for later uses of
        // the picker: no camera button, no cropping and at most 9 selected images.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(ImageLoaderImpl.getInstance());   //设置图片加载器
        imagePicker.setShowCamera(false);    //显示拍照按钮
        imagePicker.setCrop(false);    //允许裁剪
        imagePicker.setSaveRectangle(true);    //是否按矩形区域保存
        imagePicker.setSelectLimit(9);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setOutPutX(-1);    //保存文件的宽度
        imagePicker.setOutPutY(-2);    //保存文件的高度
        imagePicker.setFocusWidth(1000);   //裁剪框的宽度
        imagePicker.setFocusHeight(1000);   //裁剪框的高度
    }

    /**
     * 返回手机认证状态
     */
    private int getMobileState() {
        // Returns 1 when the user detail has a non-empty mobile, and 0 when there is no detail or
        // no mobile; identity-card status is not considered here.
        UserDetailP userDetail = ControllerFacade.getFansController().getUserDetail();
        if (userDetail == null) {
            return 0;
        }
        if (!TextUtils.isEmpty(userDetail.getMobile())) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_jokesmain;
    }

    /**
     * 刷新fragment
     */
    private void refreshFragment(String type) {
        // Finds the first fragment whose "type" argument equals type; a fragment without arguments
        // is compared as "". The loop stops after that match even if the refresh failed.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            Bundle bundle = fragment.getArguments();
            String selectType = bundle != null ? bundle.getString("type") : "";
            if (TextUtils.equals(type, selectType)) {
                try {
                    FeedListFragment jokesMainFragment = (FeedListFragment) fragment;
                    jokesMainFragment.refreshWithLoading();
                    // The time is recorded only after refreshWithLoading returns. If the cast or
                    // the refresh throws, the old time stays, so the next selection tries again.
                    lastRefreshTimes.put(type, AppUtils.now());
                } catch (Exception e) {
                    Log.i("XX", "JokesMainFragment外部计时刷新失败");
                }
                break;
            }
        }
    }

    @Override
    public void initData() {
        //跳转写段子页面
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JokesNavigator.getInstance().openWriteJokes(null);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Syncs the tab bar when the user swipes, because tab taps and swipes both end up
                // in this handler.
                tabLayout.setCurrentTab(position);
                //刷新
                String type = tabTypes[position];
                // On a type's first selection, only the current time is recorded. After that, the
                // recorded time and a 2*60*1000 = 120000 ms window go to AppUtils.isTimedOut, and
                // the tab reloads only when that check reports a timeout.
                if (!lastRefreshTimes.containsKey(type)) {
                    lastRefreshTimes.put(type, AppUtils.now());
                } else if (AppUtils.isTimedOut(2 * 60 * 1000, lastRefreshTimes.get(type))) {
                    refreshFragment(type);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {

            @Override
            public void onTabSelect(int i) {
                // A tab tap only moves the pager; the pager's onPageSelected then syncs the tab
                // and decides whether to refresh, so that logic lives in one place.
                viewPager.setCurrentItem(i);
            }

            @Override
            public void onTabReselect(int i) {

            }

        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //配置图片选择器
        configureImagePicker();
    }

    @Override
    public void initView() {
        backIcon = findViewById(R.id.icon_left);
        backIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_back_finish));
        editIcon = findViewById(R.id.icon_right_edit);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager_yougeng);

        lastRefreshTimes = new HashMap<>();
        //设置fragment
        for (String t : tabTypes) {
            // The fragments differ only in their "type" argument, which refreshFragment later
            // matches to find the right tab.
            Fragment f = new FeedListFragment();
            Bundle b = new Bundle();
            b.putString("type", t);
            f.setArguments(b);
            fragments.add(f);
        }

        ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            final int tabIndex = i;
            tabEntities.add(new com.flyco.tablayout.listener.CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return tabTitles[tabIndex];
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }

        tabLayout.setTabData(tabEntities);

        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        // With a limit equal to the page count (3), the ViewPager keeps all three fragments alive,
        // so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setCurrentTab(0);
        viewPager.setCurrentItem(0);
        // The first tab is stamped here because it is shown at start, so its two-minute window
        // begins now.
        lastRefreshTimes.put(tabTypes[0], AppUtils.now());
    }

    @Override
    protected BasePresenter2 getPresenter() {
        return null;
    }
}
