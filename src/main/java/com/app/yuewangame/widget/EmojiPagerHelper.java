/*
 * Splits an emoji list into pages of 21, builds a seven-column GridView for each page, puts the
 * grids in a ViewPager and adds one indicator dot per page to a given container. init copies the
 * list and then runs paginate, buildGrids and setupPager in that order, since each step reads what
 * the previous one built. A single shared instance comes from getInstance, so a new init replaces
 * the pages, grids and dots of the last one, and release drops every reference until the next
 * init. The click listener must be set before init, because it is handed to each grid adapter when
 * the grids are built.
 */
package com.app.yuewangame.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.chatRoom.roomwidget.EmojiClickListener;
import com.app.model.protocol.bean.EmojiB;
import com.app.util.ScreenUtil;
import com.app.yuewangame.adapter.EmojiAdapter;
import com.ixbevan.app.oledu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 把表情列表分页显示到ViewPager中，并带页码指示点
 */
public class EmojiPagerHelper {

    private Context context;
    private LinearLayout dotContainer;
    // 每页21个，七列三行
    private int pageSize = 21;

    private List<EmojiB> emojis;
    private List<List<EmojiB>> pages;
    private List<ImageView> dotViews;
    private List<View> views;
    private List<EmojiAdapter> gridAdapters;
    private ViewPager viewPager;
    private EmojiClickListener callback;

    public static String MORA = "mora";
    public static String DICE = "dice";
    public static String SLOT_MACHINE = "slot_machine";//老虎机
    public static String PUMPING_NUMBER = "pumping_number";//抽号

    /**
     * Created lazily on the first getInstance call and kept in a static field; release clears the
     * instance's fields but not the instance itself.
     */
    private static EmojiPagerHelper instance;

    public static EmojiPagerHelper getInstance() {
        if (instance == null) {
            instance = new EmojiPagerHelper();
        }
        return instance;
    }

    public void init(Context context, List<EmojiB> emojiList, LinearLayout dotContainer, ViewPager viewPager) {
        // A null or empty list leaves every field as it was, so the pager keeps any pages it
        // already had.
        if (emojiList != null && emojiList.size() > 0) {
            this.context = context;
            this.dotContainer = dotContainer;
            this.viewPager = viewPager;
            // The list is copied, so later changes to the caller's list do not alter the pages.
            emojis = new ArrayList<>();
            emojis.addAll(emojiList);
            paginate();
            buildGrids();
            setupPager();
        }
    }

    public void setListener(EmojiClickListener listener) {
        // Only grids built after this call receive the listener, because each EmojiAdapter gets
        // the value callback holds when the adapter is constructed.
        callback = listener;
    }

    private void paginate() {
        pages = new ArrayList<>();
        int size = emojis.size();
        // Worked example: 25 emojis give 25 % 21 = 4, so 25 / 21 = 1 in integer division, and
        // ceil(1.1) = 2 pages; 42 give exactly 2. Since init rejects empty lists, size is at least
        // 1.
        int pageCount = size % pageSize == 0 ? size / pageSize : (int) Math.ceil(size / pageSize + 0.1);

        for (int i = 0; i < pageCount; i++) {
            pages.add(pageEmojis(i));
        }
    }

    private void buildGrids() {
        views = new ArrayList<View>();
        if (dotViews != null) {
            for (ImageView oldDot : dotViews) {
                dotContainer.removeView(oldDot);
            }
        }
        dotViews = new ArrayList<ImageView>();
        gridAdapters = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            GridView gridView = new GridView(context);
            // Each page gets its own adapter over its own 21-item list, built with the callback as
            // it stands now.
            EmojiAdapter adapter = new EmojiAdapter(context, pages.get(i), callback);
            gridView.setAdapter(adapter);
            gridAdapters.add(adapter);
            gridView.setNumColumns(7);
            gridView.setVerticalSpacing(5);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // A cache color hint of 0 (transparent), no scrollbar and no overscroll effect; each
            // grid fills its pager page.
            gridView.setCacheColorHint(0);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            gridView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            gridView.setGravity(Gravity.CENTER);
            views.add(gridView);
            addDot(i);
        }
    }

    private List<EmojiB> pageEmojis(int page) {
        // Worked example, page 1 of 25 emojis: start is 21 and end is 42, clipped to 25, which
        // gives 4 real emojis.
        int startIndex = pageSize * page;
        int endIndex = startIndex + pageSize;
        if (endIndex > emojis.size()) {
            endIndex = emojis.size();
        }
        List<EmojiB> perPagEmojis = new ArrayList<>();
        try {
            perPagEmojis.addAll(emojis.subList(startIndex, endIndex));
            // Short pages are filled with empty EmojiB objects up to 21, so every grid has the
            // same number of cells; the 4-item page above gains 17 blanks.
            if (perPagEmojis.size() < pageSize) {
                for (int i = perPagEmojis.size(); i < pageSize; i++) {
                    perPagEmojis.add(new EmojiB());
                }
            }
        } catch (Exception e) {

        }
        return perPagEmojis;
    }

    /**
     * One dot per page, with the first marked as selected to match the pager's start page. Dots
     * from an earlier init are removed in buildGrids before new ones are added.
     */
    private void addDot(int position) {
        ImageView dot = new ImageView(context);
        if (position == 0) {
            dot.setBackgroundResource(R.drawable.shape_dot_gray_chat_select);
        } else {
            dot.setBackgroundResource(R.drawable.shape_dot_gray_chat_unselect);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;
        // Dots are 4 dp square, with 10 px margins on each side; the margins are raw pixels, not
        // dp.
        layoutParams.width = ScreenUtil.dp2px(context, 4.0F);
        layoutParams.height = ScreenUtil.dp2px(context, 4.0F);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        dotContainer.addView(dot, layoutParams);
        dotViews.add(dot);
    }

    private void setupPager() {
        viewPager.setAdapter(new PagerViewsAdapter(views));

        // setOnPageChangeListener holds a single listener, so a later init replaces this one
        // rather than adding a second.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Skips page events that arrive after release has cleared dotViews.
                if (dotViews == null) return;
                // Only the dot at the selected page index gets the selected shape; all the others
                // are reset to unselected.
                for (int index = 0; index < dotViews.size(); index++) {
                    if (position == index) {
                        dotViews.get(index).setBackgroundResource(R.drawable.shape_dot_gray_chat_select); // 选中
                    } else {
                        dotViews.get(index).setBackgroundResource(R.drawable.shape_dot_gray_chat_unselect); // 正常
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Serves the prebuilt grid views directly: instantiateItem adds the page's view to the pager
     * and returns that view as the page key, which is why isViewFromObject compares by identity.
     */
    class PagerViewsAdapter extends PagerAdapter {

        private List<View> views;

        public PagerViewsAdapter(List<View> data) {
            views = data;
        }

        /**
         * Removes the same view that instantiateItem added, so the page can be added back when the
         * pager needs it again.
         */
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }
    }

    public void release() {
        // Drops every reference the shared instance holds; the instance remains, and a later init
        // rebuilds everything.
        callback = null;
        context = null;
        dotContainer = null;
        viewPager = null;
        gridAdapters = null;
        views = null;
        emojis = null;
        pages = null;
        dotViews = null;
    }
}
