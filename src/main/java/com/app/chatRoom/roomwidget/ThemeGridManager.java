/*
 * Lays a list of room themes out as ViewPager pages, each a four-column GridView of up to eight
 * themes backed by its own ThemeAdapter, with a row of dot indicators when there is more than one
 * page. init marks the theme matching the selected image URL, splits the list into pages, and
 * builds the grids, then the dots, then the pager, each step reading what the previous one built.
 * A shared adapterListener keeps only one theme selected across pages by clearing the flag on the
 * others and refreshing the affected page adapters. The single shared instance holds its views
 * until release drops them.
 */
package com.app.chatRoom.roomwidget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.chatRoom.adapter.ThemeAdapter;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.ThemeB;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题管理类
 */

public class ThemeGridManager {
    private List<ThemeB> themes;
    /** 主题分页列表 */
    private List<List<ThemeB>> themePages;

    /**
     * One adapter per page, indexed the same as themePages and pageViews, so page i's grid is
     * refreshed through adapters.get(i).
     */
    private List<ThemeAdapter> adapters;
    private int pageSize = 8;
    private Context context;
    private ThemeSelectListener listener;
    private LinearLayout pointContainer;
    private ViewPager viewPager;
    private List<View> pageViews;
    private List<ImageView> pointIcons;
    private static ThemeGridManager instance;

    private String selectedImageUrl;

    /**
     * Lazily creates one shared instance; its state persists between init calls until release
     * clears it.
     */
    public static ThemeGridManager getInstance() {
        if (instance == null) {
            instance = new ThemeGridManager();
        }
        return instance;
    }

    /**
     * 获取主题适配器
     */
    public List<ThemeAdapter> getAdapters(){
        return adapters;
    }


    /**
     * 初始化主题数据
     */
    public void init(Context context, LiveRoomPresenter presenter,
                     LinearLayout pointContainer, ViewPager viewPager, List<ThemeB> themeList,
                     String selecteImageUrl, boolean isCP) {
        // A null or empty list leaves every field as it was, including any views from an earlier
        // init.
        if (themeList == null || themeList.size() == 0) {

        } else {
            this.context = context;
            this.pointContainer = pointContainer;
            this.viewPager = viewPager;
            this.themes = new ArrayList<>();

            // Selection is matched by image URL, and every theme with that URL is flagged; the
            // flags live on the caller's ThemeB objects, because addAll below copies only
            // references.
            if (!TextUtils.isEmpty(selecteImageUrl)) {
                for (ThemeB theme : themeList) {
                    if (theme.getTheme_image_url().equals(selecteImageUrl)) {
                        theme.setSeletor(true);
                    }
                }
            }

            this.themes.addAll(themeList);
            splitIntoPages();
            // The listener set through setListener is handed to each adapter here, so it must be
            // set before init to reach the pages.
            buildGridViews(isCP, presenter);
            initPointIcons();
            initViewPager();
        }
    }

    public void setListener(ThemeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the context, views and page data while the singleton itself remains, so a later init
     * rebuilds everything.
     */
    public void release() {
        listener = null;
        context = null;
        pointContainer = null;
        viewPager = null;
        adapters = null;
        themePages = null;
        pointIcons = null;
        themes = null;
        pageViews = null;
    }

    /**
     * 获得一页的数据
     */
    private List<ThemeB> getPageThemes(int page) {
        // Page 1 with pageSize 8 covers indices 8 to 15, with end clamped to the list size; if
        // subList throws, the page comes back empty.
        int start = page * pageSize;
        int end = start + pageSize;
        if (end > themes.size()) {
            end = themes.size();
        }

        List<ThemeB> themes = new ArrayList<>();
        try {
            themes.addAll(this.themes.subList(start, end));
        } catch (Exception e) {

        }
        return themes;
    }


    /**
     * 将主题分为不同的页
     */
    private void splitIntoPages() {
        themePages = new ArrayList<>();
        int size = themes.size();

        // Integer division followed by ceil of the value plus 0.1 rounds a partial page up: 10
        // themes give 10/8 = 1 and ceil(1.1) = 2 pages, while 16 themes take the exact branch and
        // also give 2.
        int pageCount = size % pageSize == 0 ? size / pageSize : (int) Math.ceil(size / pageSize + 0.1);
        for (int i = 0; i < pageCount; i++) {
            themePages.add(getPageThemes(i));
        }
    }

    /**
     * 初始化页码icon
     */
    private void initPointIcons() {
        pointIcons = new ArrayList<>();
        // A single page gets no dots, leaving pointIcons empty so onPageSelected has nothing to
        // update.
        if (themePages.size() > 1) {
            for (int i = 0; i < themePages.size(); i++) {
                ImageView point = new ImageView(context);
                point.setImageResource(R.drawable.img_vp_point_normal);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT));

                // Margins and size are raw pixel values, not dp.
                params.leftMargin = 10;
                params.rightMargin = 10;
                params.width = 20;
                params.height = 20;
                params.gravity = Gravity.CENTER_VERTICAL;
                pointContainer.addView(point, params);
                // Dot 0 starts highlighted because the pager opens on the first page.
                if (i == 0) {
                    point.setImageResource(R.drawable.img_vp_point_presss);

                }
                pointIcons.add(point);
            }
        }
    }

    /**
     * 创建gridView
     */
    private void buildGridViews(boolean isCP, LiveRoomPresenter presenter) {
        adapters = new ArrayList<>();
        pageViews = new ArrayList<>();

        for (int i = 0; i < themePages.size(); i++) {
            GridView gridView = new GridView(context);
            List<ThemeB> pageTheme = this.themePages.get(i);
            ThemeAdapter adapter = new ThemeAdapter(context, presenter,
                    pageTheme, i, listener,isCP);

            gridView.setAdapter(adapter);
            adapters.add(adapter);
            adapter.setThemeListener(adapterListener);

            gridView.setNumColumns(4);
            gridView.setVerticalSpacing(20);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);

            gridView.setVerticalScrollBarEnabled(false);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT));
            gridView.setGravity(Gravity.CENTER);
            pageViews.add(gridView);
        }
    }

    /**
     * Each page adapter reports selections here with the chosen image path.
     */
    private ThemeAdapter.ThemeListener adapterListener = new ThemeAdapter.ThemeListener() {
        @Override
        public void onThemeSelected(String path) {
            // After release themePages is null, so a late selection callback returns without
            // touching anything.
            if (themePages == null) {
                return;
            }
            for (int i = 0; i < themePages.size(); i++) {
                for (int j = 0; j < themePages.get(i).size(); j++) {
                    ThemeB theme = themePages.get(i).get(j);
                    if (theme == null) {
                        continue;
                    }
                    // Clears every selected theme on any page whose URL differs from path,
                    // refreshing that page's adapter once per cleared theme.
                    if (theme.isSeletor() && !theme.getTheme_image_url().equals(path)) {
                        theme.setSeletor(false);
                        adapters.get(i).notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onPositionCleared(int excludePage) {
            // Clears only the first selected theme on the given page and then stops; other pages
            // are untouched.
            for (int j = 0; j < themePages.get(excludePage).size(); j++) {
                ThemeB theme = themePages.get(excludePage).get(j);
                if (theme.isSeletor()) {
                    theme.setSeletor(false);
                    adapters.get(excludePage).notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    private void initViewPager() {
        // The pager shows the prebuilt grids directly; ThemePagerAdapter adds and removes those
        // same view objects instead of creating new ones.
        viewPager.setAdapter(new ThemePagerAdapter(pageViews));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (pointIcons == null) {
                    return;
                }
                for (int i = 0; i < pointIcons.size(); i++) {
                    if (position == i) {
                        //设置当前页面的点图片为选中样式
                        pointIcons.get(i).setImageResource(R.drawable.img_vp_point_presss);
                    } else {
                        //设置其他页面点图片为未选中样式
                        pointIcons.get(i).setImageResource(R.drawable.img_vp_point_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Serves the prebuilt page views and uses each view as its own key object, which is why
     * isViewFromObject compares identity.
     */
    public class ThemePagerAdapter extends PagerAdapter {
        private List<View> views;

        public ThemePagerAdapter(List<View> pageViews) {
            this.views = pageViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

    }
}
