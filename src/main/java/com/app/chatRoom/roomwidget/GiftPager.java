/*
 * Pages a gift list eight at a time into four-column grids inside a ViewPager, with one indicator
 * dot per page that follows the selected page. One shared instance holds the state: set the click
 * listener, call one of the init overloads with the host views, and call release when the panel
 * goes away. The gift type given to init is handed to every grid adapter.
 */
package com.app.chatRoom.roomwidget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.chatRoom.adapter.GiftAdapter;
import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.GiftB;
import com.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftPager {

    /**
     * Eight cells per page, two rows of the four grid columns.
     */
    private static final int PAGE_SIZE = 8;
    public static String moraCode = "mora";
    public static String diceCode = "dice";
    public static String slotMachineCode = "slot_machine";
    public static String pumpingNumberCode = "pumping_number";
    /**
     * Lazily created singleton; every caller shares the fields below.
     */
    private static GiftPager instance;
    private GiftClickListener clickListener;
    private Context context;
    private List<GiftB> gifts;
    private List<List<GiftB>> pages;
    private List<View> pageViews;
    private ViewPager viewPager;
    private LinearLayout dotContainer;
    private List<GiftAdapter> adapters;
    private List<ImageView> dots;
    /**
     * Passed to each GiftAdapter; only the five-argument init changes it, so the four-argument one
     * reuses whatever type the shared instance last held.
     */
    private int giftType = 0;

    /**
     * Pads the slice with blank GiftB entries up to PAGE_SIZE. Example: 17 gifts, page 2: start
     * 16, end 24 clamped to 17, one real gift plus seven blanks. Exceptions are swallowed and the
     * partial list returned.
     */
    private List<GiftB> pageGifts(int page) {
        int start = page * PAGE_SIZE;
        int end = start + PAGE_SIZE;
        if (end > gifts.size()) {
            end = gifts.size();
        }
        List<GiftB> result = new ArrayList<GiftB>();
        try {
            result.addAll(gifts.subList(start, end));
            if (result.size() < PAGE_SIZE) {
                for (int i = result.size(); i < PAGE_SIZE; i++) {
                    result.add(new GiftB());
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static GiftPager getInstance() {
        if (instance == null) {
            instance = new GiftPager();
        }
        return instance;
    }

    private void buildPages() {
        pages = new ArrayList<List<GiftB>>();
        int count = gifts.size();
        // Rounds up: 17 gifts give 17 % 8 = 1, so ceil(17 / 8 + 0.1) = ceil(2.1) = 3 pages; 16
        // gifts give exactly 2.
        int totalPageCount = count % PAGE_SIZE == 0 ? count / PAGE_SIZE : (int) Math.ceil(count / PAGE_SIZE + 0.1);
        for (int i = 0; i < totalPageCount; i++) {
            List<GiftB> page = pageGifts(i);
            pages.add(page);
        }
    }

    /**
     * Must run after buildPages and after setClickListener, since each adapter receives the
     * listener and giftType current at this point.
     */
    private void buildGridViews() {
        pageViews = new ArrayList<View>();
        dots = new ArrayList<ImageView>();
        adapters = new ArrayList<GiftAdapter>();
        for (int i = 0; i < pages.size(); i++) {
            GridView girdView = new GridView(context);
            GiftAdapter adapter = new GiftAdapter(context, pages.get(i), clickListener, giftType);
            girdView.setAdapter(adapter);
            adapters.add(adapter);
            girdView.setNumColumns(4);
            girdView.setVerticalSpacing(5);
            girdView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            girdView.setCacheColorHint(0);
            girdView.setVerticalScrollBarEnabled(false);
            girdView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            girdView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            girdView.setGravity(Gravity.CENTER);
            pageViews.add(girdView);
            addDot(i);
        }
    }

    /**
     * The first dot clears the container, removing dots from an earlier init, and starts selected
     * to match page 0 of the new adapter; later dots start unselected. Size is 4 dp converted to
     * pixels, margins are raw pixels.
     */
    private void addDot(int i) {
        ImageView dot = new ImageView(context);
        if (i == 0) {
            dotContainer.removeAllViews();
            dot.setBackgroundResource(R.drawable.shape_dot_gray_chat_select);
        } else {
            dot.setBackgroundResource(R.drawable.shape_dot_gray_chat_unselect);
        }
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dotParams.leftMargin = 10;
        dotParams.rightMargin = 10;
        dotParams.width = ScreenUtil.dpToPx(context, 4.0F);
        dotParams.height = ScreenUtil.dpToPx(context, 4.0F);
        dotParams.gravity = Gravity.CENTER_VERTICAL;
        // Appended after the dots already added for this list.
        dotContainer.addView(dot, dotParams);
        dots.add(dot);
    }

    private void setupPager() {
        viewPager.setAdapter(new GiftPagerAdapter(pageViews));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Marks the dot at the selected index and unmarks the rest; returns early once release
            // has nulled dots.
            public void onPageSelected(int arg0) {
                if (dots == null) {
                    return;
                }
                for (int i = 0; i < dots.size(); i++) {
                    if (arg0 == i) {
                        dots.get(i).setBackgroundResource(R.drawable.shape_dot_gray_chat_select);
                    } else {
                        dots.get(i).setBackgroundResource(R.drawable.shape_dot_gray_chat_unselect);
                    }
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Ignores a null or empty list and keeps earlier state. Otherwise copies the list, then builds
     * pages, grids with dots, and the pager adapter, in that order.
     */
    public void init(Context context, List<GiftB> gifts, LinearLayout dotContainer, ViewPager viewPager) {
        if (gifts == null || gifts.size() <= 0) {
            return;
        }
        this.context = context;
        this.dotContainer = dotContainer;
        this.viewPager = viewPager;
        this.gifts = new ArrayList<GiftB>();
        this.gifts.addAll(gifts);
        buildPages();
        buildGridViews();
        setupPager();
    }

    /**
     * Same as the four-argument init but first stores giftType, which buildGridViews hands to each
     * adapter.
     */
    public void init(Context context, List<GiftB> gifts, LinearLayout dotContainer, ViewPager viewPager, int giftType) {
        if (gifts == null || gifts.size() <= 0) {
            return;
        }
        this.context = context;
        this.dotContainer = dotContainer;
        this.viewPager = viewPager;
        this.giftType = giftType;
        this.gifts = new ArrayList<GiftB>();
        this.gifts.addAll(gifts);
        buildPages();
        buildGridViews();
        setupPager();
    }

    public void setClickListener(GiftClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Clears references so the Context and views can be freed; init must run again before the
     * pager is rebuilt.
     */
    public void release() {
        clickListener = null;
        context = null;
        dotContainer = null;
        viewPager = null;
        adapters = null;
        pageViews = null;
        gifts = null;
        pages = null;
        dots = null;
    }

    /**
     * Serves the prebuilt grids by position and uses each view as its own key, hence the identity
     * check in isViewFromObject.
     */
    class GiftPagerAdapter extends PagerAdapter {
        private List<View> views = null;

        public GiftPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ViewPager pViewPager = ((ViewPager) arg0);
            pViewPager.removeView(views.get(arg1));
        }

        public int getCount() {

            return views.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ViewPager pViewPager = ((ViewPager) arg0);
            pViewPager.addView(views.get(arg1));
            return views.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            return arg0 == arg1;
        }

    }

}
