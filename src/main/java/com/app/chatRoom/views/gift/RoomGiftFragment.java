/*
 * Shows a room's gifts as swipeable pages of eight in a four-column grid, with a circle indicator
 * and a tip for an empty list. setGifts copies the incoming list and re-marks the earlier choice
 * by id. fillPages and createPage cut the list into padded pages, and buildPageViews makes one
 * RecyclerView per page and appends it to pageViews, the same list GiftPageAdapter reads, before
 * notifying the pager. Every page adapter shares one select listener and one deselect listener,
 * which keep selectedGift and the per-page flags in step. obtain keeps one instance in a static
 * field, onDestroy releases it, and the first showing asks the presenter to load gift info.
 */
package com.app.chatRoom.views.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.chatRoom.adapter.GiftAdapter2;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatroomwidget.R;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;
import com.viewpagerindicator.CirclePageIndicator;

import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class RoomGiftFragment extends BaseLazyFragment {

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private TextView emptyTipView;
    private GiftPageAdapter pagerAdapter;
    /**
     * Gifts per page; with the four-column grid in buildPageViews that makes two rows per page.
     */
    private int pageSize = 8;
    /**
     * Page i holds the gifts from index i * pageSize, padded up to pageSize by createPage, and is
     * rebuilt from scratch by setGifts.
     */
    private List<List<GiftB>> pages = new ArrayList<>();
    /**
     * The same list object is handed to GiftPageAdapter in onCreateView, so clearing or appending
     * here changes what the pager shows once it is notified.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * Kept parallel to pages and pageViews: index i is the adapter of page i, which the deselect
     * listener relies on.
     */
    private List<GiftAdapter2> adapters = new ArrayList<>();
    /**
     * Outlives setGifts calls, but is kept only while a gift with the same id is still in the new
     * list.
     */
    private GiftB selectedGift = null;
    private List<GiftB> gifts;
    private GiftInfoP giftInfo;
    private GiftInfoP lastGiftInfo;

    /**
     * Shared instance handed out by obtain; onDestroy clears it only while it still points at this
     * fragment.
     */
    private static RoomGiftFragment instance;
    private LiveRoomPresenter roomPresenter;

    /**
     * Returns page index as pageSize entries. For 10 gifts and index 1, start is 8 and end is
     * clamped from 16 to 10, giving two real gifts followed by six empty GiftB objects, so every
     * grid page has the same cell count.
     */
    private List<GiftB> createPage(int index) {
        int start = index * pageSize;
        int end = start + pageSize;
        if (end > gifts.size()) {
            end = gifts.size();
        }
        List<GiftB> list = new ArrayList<>();
        try {
            // subList throws when start lies past the end of gifts, and the empty catch then
            // returns the list as built so far.
            list.addAll(gifts.subList(start, end));
            //默认填充空白页
            if (list.size() < pageSize) {
                int num = list.size();
                for (int i = num; i < pageSize; i++) {
                    GiftB gift = new GiftB();
                    list.add(gift);
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Reuses the static instance when there is one and replaces its presenter on every call, so
     * the latest caller's presenter is the one onFirstVisible and createPresenter use.
     */
    public static RoomGiftFragment obtain(LiveRoomPresenter presenter) {
        if (null == instance) {
            instance = new RoomGiftFragment();
        }
        instance.setPresenter(presenter);
        return instance;
    }

    private void fillPages() {
        // Page count is the ceiling of size / pageSize. For 10 gifts, 10 % 8 is not 0, integer 10
        // / 8 is 1, plus 0.1 gives 1.1 and ceil yields 2. 16 gifts give 2 through the exact
        // branch, and an empty list gives 0 pages.
        int pageCount = gifts.size() % pageSize == 0 ? (gifts.size() / pageSize) : (int) Math.ceil(gifts.size() / pageSize + 0.1);
        for (int i = 0; i < pageCount; i++) {
            pages.add(createPage(i));
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Asks for gift info on the first showing without checking giftInfo.
        roomPresenter.loadGiftInfo();
    }

    public GiftB getSelectedGift() {
        return selectedGift;
    }

    void buildPageViews() {
        // When the fragment is not added there is no host Context for the RecyclerViews, so no
        // page is built and the pager is not notified.
        if (!isAdded()) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            RecyclerView view = new RecyclerView(getContext());
            GiftAdapter2 adapter = new GiftAdapter2(pages.get(i), i);
            // Four columns, so the eight cells of a page form two rows.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
            view.setLayoutManager(layoutManager);
            view.setItemAnimator(new DefaultItemAnimator());
            view.setHasFixedSize(false);
            // Each page adapter gets the same two listeners. The deselect listener reads its pos
            // as an index into pages and adapters, and these line up with i here.
            adapter.setDeselectListener(rowClickListener);
            adapter.setSelectListener(giftClickListener);
            view.setAdapter(adapter);
            // A zero change duration makes notifyItemChanged redraw a cell at once instead of
            // cross-fading it.
            view.getItemAnimator().setChangeDuration(0);
            // -1 is MATCH_PARENT in both directions, so each grid fills its pager page.
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            adapters.add(adapter);
            pageViews.add(view);
        }
        //viewpager adapter
        pagerAdapter.notifyDataSetChanged();
        //page indicator
        pageIndicator.invalidate();
    }

    /**
     * Rebuilds everything from a new list. A null argument is treated as empty, which gives no
     * pages and shows the empty tip.
     */
    public void setGifts(List<GiftB> gifts) {
        pages.clear();
        if (null == this.gifts) {
            this.gifts = new ArrayList<>();
        }
        this.gifts.clear();
        // pages, pageViews and adapters are all cleared before the rebuild, so their indexes stay
        // aligned.
        pageViews.clear();
        adapters.clear();
        if (null != gifts) {
            this.gifts.addAll(gifts);
        }
        if (null != selectedGift) {
            boolean isCan = false;
            // Marks every gift whose id equals the saved choice, which mutates the caller's
            // objects because only references were copied. If no id matches, the choice is
            // dropped.
            for (GiftB gift : this.gifts) {
                if (gift.getId() == selectedGift.getId()) {
                    gift.setBuy_status(true);
                    isCan = true;
                }
            }
            if (!isCan) {
                selectedGift = null;
            }
        }
        fillPages();
        buildPageViews();
        // The tip shows only when the new list is empty.
        if (this.gifts.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }

    }

    public void setSelectedGift(GiftB selectedGift) {
        this.selectedGift = selectedGift;
    }

    public void setGiftInfo(GiftInfoP giftInfo) {
        this.giftInfo = giftInfo;
    }

    private GiftAdapter2.GiftSelectListener giftClickListener = new GiftAdapter2.GiftSelectListener() {
        @Override
        public void onGiftSelected(GiftB gift) {
            // The tapped gift becomes what getSelectedGift returns.
            selectedGift = gift;
        }
    };

    private GiftAdapter2.GiftDeselectListener rowClickListener = new GiftAdapter2.GiftDeselectListener() {
        @Override
        public void onGiftDeselected(int pos) {
            // Returns when pos is at or past the page count, for example a page index left over
            // from before a rebuild that produced fewer pages.
            if (pages.size() == pos || pages.size() < pos) {
                return;
            }
            // Clears only the first flagged gift on that page, redraws that single cell and resets
            // the page adapter's own selection.
            for (int i = 0; i < pages.get(pos).size(); i++) {
                if (pages.get(pos).get(i).isBuy_status()) {
                    pages.get(pos).get(i).setBuy_status(false);
                    adapters.get(pos).notifyItemChanged(i);
                    adapters.get(pos).setSelectedGift(null);
                    break;
                }
            }
        }
    };

    public void setPresenter(LiveRoomPresenter presenter) {
        roomPresenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_roomgift, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_normal_gift);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicatorInside_normal_gift);
        emptyTipView = (TextView) view.findViewById(R.id.txt_lucky_backage);
        // The adapter gets pageViews itself, not a copy, so later buildPageViews calls feed it
        // directly.
        pagerAdapter = new GiftPageAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps an older instance being destroyed from clearing a newer one that obtain stored.
        if (instance == this) {
            instance = null;
        }
    }


    /**
     * Pager adapter over a live list of page views, keyed by each view object.
     */
    class GiftPageAdapter extends PagerAdapter {
        private List<View> views;

        public GiftPageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Views dropped by setGifts get POSITION_NONE, so after notifyDataSetChanged the
            // ViewPager destroys their pages, while views still present report their current
            // index.
            if (views.contains(object)) {
                return views.indexOf((View) object);
            }
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = views.get(position);
            // A View can have only one parent. A page still attached elsewhere, such as to a pager
            // from an earlier view hierarchy, is detached first, because addView would otherwise
            // throw.
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Hands the base class whatever presenter obtain or setPresenter stored.
        return roomPresenter;
    }
}
