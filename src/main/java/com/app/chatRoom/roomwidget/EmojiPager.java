/*
 * Splits a list of emoji entries into pages of ten, builds one five-column GridView per page plus
 * one indicator dot each, and hands the grids to a ViewPager whose page changes switch the
 * highlighted dot. A single shared instance holds this state, so callers set the click listener,
 * then call init with the host containers, and call release when done. It also builds emoji game
 * messages and sends them over the Agora channel, and handles received ones by matching the seat
 * user against the clicked user.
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

import com.app.chatRoom.adapter.EmojiAdapter;
import com.app.chatroomwidget.R;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.util.ScreenUtil;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;

import java.util.ArrayList;
import java.util.List;

public class EmojiPager {
    /**
     * Lazily created by getInstance and shared by all callers, so a second init replaces the pages
     * and views built by the first.
     */
    private static EmojiPager instance;
    /**
     * Emoji codes that sendGif checks to attach a random outcome to the outgoing message.
     */
    public static String MORA_CODE = "mora";
    public static String DICE_CODE = "dice";
    public static String SLOT_MACHINE_CODE = "slot_machine";
    public static String PUMPING_NUMBER_CODE = "pumping_number";
    /**
     * Read only when buildGridViews creates the adapters, so it must be set before init to reach
     * the grid cells.
     */
    private EmojiClickListener listener;
    private Context context;
    private List<EmojiB> emojis;
    private List<List<EmojiB>> pages;
    private List<View> pageViews;
    private ViewPager viewPager;
    private LinearLayout dotContainer;
    private List<EmojiAdapter> adapters;
    private List<ImageView> dots;
    /**
     * Cells per page; with the five grid columns this gives two rows per page.
     */
    private int pageSize = 10;
    /**
     * Returns the slice for one page, padded with blank EmojiB entries so the grid is filled.
     * Example: 23 emojis, page 2: start 20, end 30 clamped to 23, three real entries plus seven
     * blanks. Any exception from subList is swallowed and the list built so far is returned.
     */
    private List<EmojiB> getPageEmojis(int page) {
        int start = page * pageSize;
        int end = start + pageSize;
        if (end > emojis.size()) {
            end = emojis.size();
        }
        List<EmojiB> result = new ArrayList<EmojiB>();
        try {
            result.addAll(emojis.subList(start, end));
            if (result.size() < pageSize) {
                for (int i = result.size(); i < pageSize; i++) {
                    result.add(new EmojiB());
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static EmojiPager getInstance() {
        if (instance == null) {
            instance = new EmojiPager();
        }
        return instance;
    }

    private void buildPages() {
        pages = new ArrayList<List<EmojiB>>();
        int count = emojis.size();
        // Ceiling division by ten: integer division drops the remainder, and adding 0.1 before
        // Math.ceil rounds up. Example: 23 gives 23 / 10 = 2, ceil(2.1) = 3 pages; 20 gives
        // exactly 2.
        int totalPageCount = count % 10 == 0 ? count / 10 : (int) Math.ceil(count / 10 + 0.1);
        for (int i = 0; i < totalPageCount; i++) {
            List<EmojiB> page = getPageEmojis(i);
            pages.add(page);
        }
    }
    /**
     * Needs pages from buildPages and the listener already set; the three lists it fills stay
     * index-aligned with pages, one grid, adapter and dot per page.
     */
    private void buildGridViews() {
        pageViews = new ArrayList<View>();
        dots = new ArrayList<ImageView>();
        adapters = new ArrayList<EmojiAdapter>();
        for (int i = 0; i < pages.size(); i++) {
            GridView girdView = new GridView(context);
            EmojiAdapter adapter = new EmojiAdapter(context, pages.get(i), listener);
            girdView.setAdapter(adapter);
            adapters.add(adapter);
            girdView.setNumColumns(5);
            girdView.setVerticalSpacing(5);
            girdView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            girdView.setCacheColorHint(0);
            girdView.setVerticalScrollBarEnabled(false);
            girdView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            girdView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            girdView.setGravity(Gravity.CENTER);
            pageViews.add(girdView);
            addDot();
        }
    }

    /**
     * Appends one dot without clearing the container; each new dot starts with the normal
     * drawable, and no dot is highlighted until the first onPageSelected call.
     */
    private void addDot() {
        ImageView dot = new ImageView(context);
        dot.setBackgroundResource(R.drawable.img_vp_point_normal);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dotParams.leftMargin = 10;
        dotParams.rightMargin = 10;
        // Size and margins are raw pixel values, not scaled by screen density.
        dotParams.width = 18;
        dotParams.height = 18;
        dotParams.gravity = Gravity.CENTER_VERTICAL;
        dotContainer.addView(dot, dotParams);
        dots.add(dot);
    }

    private void setupPager() {
        viewPager.setAdapter(new EmojiPagerAdapter(pageViews));
        // Highlights the dot whose index equals the selected page and resets all others.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                // dots is null after release, so a late page change does nothing.
                if (dots == null) {
                    return;
                }
                for (int i = 0; i < dots.size(); i++) {
                    if (position == i) {
                        dots.get(i).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_vp_point_presss));
                    } else {
                        dots.get(i).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_vp_point_normal));
                    }
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Acts on an incoming emoji message; only when the seat user equals clickUserId does it reach
     * onGifShown.
     */
    public void handleMessage(final AgroaMsg msg, int clickUserId) {
        int userId2 = msg.seatInfo.getUser_id();
        String code = msg.seatInfo.getCode();
        String url = msg.seatInfo.getGifPicUrl();
        boolean local = msg.isBySelf;

        // randomNumber is either one integer or up to three integers joined by underscores, the
        // format sendGif writes for the slot machine; parts past the third are ignored and a
        // non-numeric part ends parsing through the caught NumberFormatException.
        if(!TextUtils.isEmpty(msg.randomNumber)) {
            try {
                if(msg.randomNumber.contains("_")) {
                    String[] numbers = msg.randomNumber.split("_");
                    int[] ns = new int[3];
                    for(int i = 0; i < numbers.length && i < ns.length; i++) {
                        ns[i] = Integer.valueOf(numbers[i]);
                    }
                } else {
                    int result = Integer.valueOf(msg.randomNumber);
                }
            } catch (NumberFormatException e) {
            }
        }
        if (userId2 == clickUserId) {
            onGifShown();
        }
    }

    private void onGifShown() { }

    /**
     * Does nothing for a null or empty list, leaving any earlier state in place. Otherwise copies
     * the list, then builds pages, then grids and dots, then the pager adapter, in that order
     * because each step reads the lists the previous one filled.
     */
    public void init(Context context, List<EmojiB> emojis,
                     LinearLayout dotContainer, ViewPager viewPager) {
        if (emojis == null || emojis.size() <= 0) {
            return;
        }
        this.context = context;
        this.dotContainer = dotContainer;
        this.viewPager = viewPager;
        this.emojis = new ArrayList<EmojiB>();
        this.emojis.addAll(emojis);
        buildPages();
        buildGridViews();
        setupPager();
    }

    public void setListener(EmojiClickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a SENDGIF message marked as sent by this user, carrying the emoji's code, animation
     * URL and duration and the target user id, serializes it with Gson and sends it to the current
     * channel name from FRuntimeData.
     */
    public void sendGif(EmojiB emoji, int clickUserId) {
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.SENDGIF.getVelue();
        msg.isBySelf = true;
        msg.seatInfo = new LiveSeatB();
        msg.seatInfo.setCode(emoji.getCode());
        msg.seatInfo.setUser_id(clickUserId);
        msg.seatInfo.setGifPicUrl(emoji.getDynamic_image_url());
        msg.duration = emoji.getDuration();
        // Game emojis get a random outcome chosen here by the sender, so every receiver parses the
        // same value from randomNumber; other codes leave it unset. The slot machine gets three
        // values joined by underscores.
        if(msg.seatInfo.getCode().equals(SLOT_MACHINE_CODE)) {
            msg.randomNumber = ScreenUtil.randomInt(0, 8) + "_" + ScreenUtil.randomInt(0, 8) + "_" + ScreenUtil.randomInt(0, 8);
        } else if(msg.seatInfo.getCode().equals(MORA_CODE)) {
            msg.randomNumber = String.valueOf(ScreenUtil.randomInt(0, 2));
        } else if(msg.seatInfo.getCode().equals(PUMPING_NUMBER_CODE)) {
            msg.randomNumber = String.valueOf(ScreenUtil.randomInt(0, 8));
        } else if(msg.seatInfo.getCode().equals(DICE_CODE)) {
            msg.randomNumber = String.valueOf(ScreenUtil.randomInt(0, 5));
        }
        AgoraHelper.getInstance().sendMessage(FRuntimeData.getInstance().getCurrentChannelName(), new Gson().toJson(msg));
    }

    /**
     * Drops every held reference so the Context and views can be collected; init must run again
     * before the pager is rebuilt.
     */
    public void release() {
        listener = null;
        context = null;
        dotContainer = null;
        viewPager = null;
        emojis = null;
        pageViews = null;
        pages = null;
        adapters = null;
        dots = null;
    }


    /**
     * Serves the prebuilt grid views by index; each view is its own page key, which is why
     * isViewFromObject compares by identity.
     */
    class EmojiPagerAdapter extends PagerAdapter {
        private List<View> views = null;

        public EmojiPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.removeView(views.get(position));
        }

        public int getCount() {

            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

    }
}
