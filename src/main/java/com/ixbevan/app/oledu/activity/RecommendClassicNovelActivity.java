/*
 * Shows classic-novel recommendations as three swipeable pages, one RecommendClassicNovelFragment
 * per entry of titles, each told its list kind through a "type" argument from the parallel types
 * array. onCreateContent inflates the layout and calls setupTabs, which builds the fragments, the
 * tabs with custom views and the pager adapter, then registers the activity as listener on both
 * widgets. Tab taps and page swipes both go through updateTabStyle, so the selected tab is bold
 * white on a drawable background and the others plain grey. After layout, tab widths and margins
 * are rewritten through reflection on TabLayout internals.
 */
package com.ixbevan.app.oledu.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.model.protocol.BooksRecommendP;
import com.app.util.ScreenUtil;
import com.google.android.material.tabs.TabLayout;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.fragment.RecommendClassicNovelFragment;
import com.ixbevan.app.oledu.presenter.RecommendBooksPresenter;
import com.ixbevan.app.oledu.view.BooksRecommendView;

import app.base.presenter.BasePresenter2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 经典小说推荐页面
 */
public class RecommendClassicNovelActivity extends BaseActivity implements
        TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, BooksRecommendView, View.OnClickListener {
    // 标题
    private final String[] titles = {"综合排序", "热门排行","最新更新"};
    // 对应的接口类型
    private final String[] types = {"total","hot","new"};
    // 分页列表
    private ViewPager viewPager;
    // TabLayout
    private TabLayout tabLayout;
    // 列表
    private List<Fragment> fragments = new ArrayList<>();
    // 业务逻辑
    private RecommendBooksPresenter presenter = null;

    // 初始化Tab布局
    private View createTabView(int position) {
        // Inflated with no parent, so the root's layout attributes are not applied here; only the
        // title text is filled in, taken from titles by position.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_custom_view, null);
        TextView tab_item_textview = view.findViewById(R.id.tab_item_textview);
        ImageView tab_item_icon = view.findViewById(R.id.tab_item_icon);
        tab_item_textview.setText(titles[position]);
        return view;
    }

    // 初始化Tabs
    private void setupTabs() {
        // Clearing first keeps fragments in step with the pager adapter, which reads fragments by
        // position but counts by titles.length, so both must hold exactly one entry per title.
        fragments.clear();
        for (int i = 0; i < titles.length; i++) {
            RecommendClassicNovelFragment fragment = new RecommendClassicNovelFragment();
            Bundle bundle = new Bundle();
            // The fragment reads its list kind from this key; types[i] pairs with titles[i], e.g.
            // index 1 gives "hot" under the second title.
            bundle.putString("type",types[i]);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
        }

        if (tabLayout.getTabCount() > 0) {
            // Custom views must be attached before updateTabStyle runs, because it finds the text
            // view through getCustomView() and cannot style a tab without one.
            for (int index=0;index<tabLayout.getTabCount();index++) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(index);
                if (null != tabAt) {
                    tabAt.setCustomView(createTabView(index));
                }
            }
        }

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // TabLayout selects the first tab added, so this styles tab 0 by hand; no selection
        // callback has styled it because the listener is only added below.
        updateTabStyle(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()), true);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // A limit equal to the page count (3) keeps every fragment alive while swiping, so a
        // revisited page is not rebuilt.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);

        // Registered after the tabs are added and styled, so building the tabs does not run
        // onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);

        // 通过反射调整每个Tab的宽度与间距
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads TabLayout's private strip that holds one view per tab; if a field is
                    // missing or inaccessible the exception is printed and the tabs keep their
                    // default sizing.
                    Field field = tabLayout.getClass().getDeclaredField("slidingTabIndicator");
                    field.setAccessible(true);
                    LinearLayout linearLayout = (LinearLayout) field.get(tabLayout);
                    int leftDip = 8;
                    // 8dp converted to pixels becomes both the left and right margin, so
                    // neighbouring tabs sit 16dp apart.
                    int left = ScreenUtil.dpToPx(RecommendClassicNovelActivity.this, leftDip);
                    int right = left;

                    for (int j = 0; j < linearLayout.getChildCount(); j++) {
                        View child = linearLayout.getChildAt(j);
                        Field textViewField = child.getClass().getDeclaredField("textView");
                        textViewField.setAccessible(true);
                        TextView mTextView = (TextView) textViewField.get(child);
                        // Inner padding is dropped and replaced by a fixed width of text width
                        // plus 60px, e.g. a 120px title gives a 180px tab.
                        child.setPadding(0, 0, 0, 0);
                        int width = mTextView.getWidth();

                        // A text view not yet laid out reports 0; measure(0, 0) passes unspecified
                        // specs so it reports its natural width instead.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        params.width = width + 60;
                        params.leftMargin = left;
                        params.rightMargin = right;
                        child.setLayoutParams(params);
                        child.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 设置当前位置
    private void setCurrentPage(int position) {
        viewPager.setCurrentItem(position);
    }

    // 更新样式
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (isSelected) {
            // Colours are ARGB: opaque white for the selected tab here, opaque grey 0x666666 for
            // unselected tabs below.
            TextView textViewAtSelectPos = (TextView) tab.getCustomView().findViewById(R.id.tab_item_textview);
            textViewAtSelectPos.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textViewAtSelectPos.setBackgroundResource(R.drawable.shape_recommendclassicnovel_tab_selected);
            textViewAtSelectPos.setTextColor(0xffffffff);
        } else {
            TextView textViewAtNormalPos = (TextView) tab.getCustomView().findViewById(R.id.tab_item_textview);
            textViewAtNormalPos.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textViewAtNormalPos.setBackground(null);
            textViewAtNormalPos.setTextColor(0xff666666);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        updateTabStyle(tab, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("经典推荐");
        // The back arrow reports to onClick, which closes the page when the id is view_top_left.
        setLeftPic(R.mipmap.icon_title_back,this);
    }

    @Override
    public void showBooksRecommend(BooksRecommendP p) {

    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Created on the first request and reused afterwards.
        if (presenter == null) {
            presenter = new RecommendBooksPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position maps straight into fragments, so setupTabs must fill it with titles.length
            // entries before the adapter is attached.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    @Override
    public void onClick(View view) {
        int ids = view.getId();
        if (ids == R.id.view_top_left){
            finish();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Styles the tapped tab and moves the pager to it; the previously selected tab is unstyled
        // through onTabUnselected.
        updateTabStyle(tab, true);
        setCurrentPage(tab.getPosition());
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {

        setTransparentStatusbar();
        setContentView(R.layout.activity_recommendclassicnovel);
        // The layout is set before the base call, and the tab and pager views are looked up only
        // after it returns.
        super.onCreateContent(savedInstanceState);

        // 初始化Tab
        tabLayout = findViewById(R.id.tabs_title_room);
        // The indicator line is hidden because selection is shown by the text background set in
        // updateTabStyle.
        tabLayout.setSelectedTabIndicatorHeight(0);
        viewPager = findViewById(R.id.view_pager_room);
        setupTabs();
    }

    @Override
    public void onPageSelected(int position) {
        // Unstyles the tab selected before the swipe, then selects and styles the new one;
        // select() also fires onTabSelected, which styles it again and asks for the page the pager
        // already shows.
        int selectPos = tabLayout.getSelectedTabPosition();
        //取消原选中项样式
        updateTabStyle(tabLayout.getTabAt(selectPos), false);
        tabLayout.getTabAt(position).select();
        updateTabStyle(tabLayout.getTabAt(position), true);
        setCurrentPage(position);
    }
}
