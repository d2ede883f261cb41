/*
 * Shows backpack gifts as swipeable pages of eight in a four-column grid, with a circle indicator.
 * setGifts copies the incoming list, re-marks the earlier choice by id, and cuts the list into
 * padded pages through fillPages and createPage. buildPageViews then makes one RecyclerView per
 * page in pageViews, the list the pager adapter reads, and notifies the pager. The shared select
 * and deselect listeners keep selectedGift and the per-page flags in step. obtain keeps one
 * instance in a static field until clearInstance, and the first showing loads backpack gifts
 * unless gift info was already set.
 */
package com.app.chatRoom.views.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class RoomGiftPagerFragment extends BaseLazyFragment {

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private GiftPageAdapter pagerAdapter;
    /**
     * Gifts per page; the four-column grid lays them out as two rows.
     */
    private int pageSize = 8;
    private List<List<GiftB>> pages = new ArrayList<>();
    /**
     * The same list object backs GiftPageAdapter, so setGifts and buildPageViews change the
     * pager's pages in place.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * Parallel to pages: adapters.get(i) drives page i, which the deselect listener relies on.
     */
    private List<GiftAdapter2> adapters = new ArrayList<>();
    private GiftB selectedGift = null;
    private List<GiftB> gifts;
    private GiftInfoP giftInfo;

    /**
     * Shared instance handed out by obtain and cleared only by clearInstance.
     */
    private static RoomGiftPagerFragment instance;
    LiveRoomPresenter roomPresenter;

    /**
     * Returns page index padded to pageSize. For 3 gifts and index 0, end is clamped from 8 to 3,
     * giving three real gifts and five empty GiftB objects.
     */
    private List<GiftB> createPage(int index) {
        int start = index * pageSize;
        int end = start + pageSize;
        if (end > gifts.size()) {
            end = gifts.size();
        }
        List<GiftB> list = new ArrayList<>();
        try {
            // A start past the end of gifts makes subList throw, and the empty catch then returns
            // the list as built so far.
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
     * Reuses the static instance when there is one and replaces its presenter on every call.
     */
    public static RoomGiftPagerFragment obtain(LiveRoomPresenter presenter) {
        if (null == instance) {
            instance = new RoomGiftPagerFragment();
        }
        instance.setPresenter(presenter);
        return instance;
    }

    private void fillPages() {
        // Rounds size / pageSize up. For 17 gifts, 17 % 8 is 1, integer 17 / 8 is 2, plus 0.1
        // gives 2.1 and ceil yields 3 pages. An empty list gives 0.
        int pageCount = gifts.size() % pageSize == 0 ? (gifts.size() / pageSize) : (int) Math.ceil(gifts.size() / pageSize + 0.1);
        for (int i = 0; i < pageCount; i++) {
            pages.add(createPage(i));
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Backpack gifts are requested only while setGiftInfo has not supplied any info.
        if(giftInfo == null){
            roomPresenter.loadBackpackGifts();
        }
    }

    public GiftB getSelectedGift() {
        return selectedGift;
    }

    void buildPageViews() {
        for (int i = 0; i < pages.size(); i++) {
            // Checked before each page. If the fragment is detached or has no Context partway
            // through, the method returns at once, skipping the pager notify and leaving the pages
            // built so far in pageViews.
            if( isDetached() || getContext() == null){
                return;
            }
            RecyclerView view = new RecyclerView(getContext());
            GiftAdapter2 adapter = new GiftAdapter2(pages.get(i), i);
            // Four columns, so a full page of eight forms two rows.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
            view.setLayoutManager(layoutManager);
            view.setItemAnimator(new DefaultItemAnimator());
            view.setHasFixedSize(false);
            adapter.setDeselectListener(rowClickListener);
            adapter.setSelectListener(giftClickListener);
            view.setAdapter(adapter);
            // With no change animation, notifyItemChanged redraws a toggled cell immediately.
            view.getItemAnimator().setChangeDuration(0);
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
     * A null argument counts as empty and gives zero pages. A saved choice is kept even when no
     * gift in the new list has its id.
     */
    public void setGifts(List<GiftB> gifts) {
        pages.clear();
        if (null == this.gifts) {
            this.gifts = new ArrayList<>();
        }
        this.gifts.clear();
        pageViews.clear();
        adapters.clear();
        if (null != gifts) {
            this.gifts.addAll(gifts);
        }
        if (null != selectedGift) {
            // Every gift matching the saved id is flagged, and these are the caller's own objects,
            // since only references were copied.
            for (GiftB gift : this.gifts) {
                if (gift.getId() == selectedGift.getId()) {
                    gift.setBuy_status(true);
                }
            }
        }
        fillPages();
        buildPageViews();
    }

    /**
     * Releases the shared instance so the next obtain creates a fresh fragment.
     */
    public void clearInstance() {
        instance = null;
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
            selectedGift = gift;
        }
    };

    private GiftAdapter2.GiftDeselectListener rowClickListener = new GiftAdapter2.GiftDeselectListener() {
        @Override
        public void onGiftDeselected(int pos) {
            // Ignores a pos at or past the page count, such as an index from before a rebuild.
            if( pages.size() == pos || pages.size() < pos){
                return;
            }
            // Clears only the first flagged gift on the page, refreshes that cell and resets that
            // page adapter's selection.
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
        // Passes pageViews itself, so views appended later reach the pager after
        // notifyDataSetChanged.
        pagerAdapter = new GiftPageAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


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
            // Views no longer in the list get POSITION_NONE, so the pager drops pages removed by
            // setGifts, while views still present report their current index.
            if (views.contains(object)) {
                return views.indexOf((View) object);
            }
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // detach the page from a previous parent before re-adding it
            if(views.get(position).getParent() != null){
                ((ViewGroup)views.get(position).getParent()).removeView(views.get(position));
            }
            // The view itself is returned as the page key that isViewFromObject compares.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Supplies the presenter stored by obtain or setPresenter to the base class.
        return roomPresenter;
    }
}
