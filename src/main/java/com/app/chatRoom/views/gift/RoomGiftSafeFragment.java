/*
 * Shows star gifts as swipeable pages of eight in a four-column grid, with a circle indicator.
 * setGifts copies the incoming list, re-marks the earlier choice by id, and pages it through
 * fillPages and createPage. buildPageViews then fills pageViews, the list the pager adapter reads,
 * with one RecyclerView per page and notifies the pager. The shared select and deselect listeners
 * track the chosen gift, and obtain and clearInstance manage the single static instance.
 * onDestroyView detaches the cached page views from their parents, because the adapter re-adds
 * them without checking.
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

public class RoomGiftSafeFragment extends BaseLazyFragment {

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private GiftPageAdapter pagerAdapter;
    /**
     * Gifts per page, which is two rows of the four-column grid.
     */
    private int pageSize = 8;
    private List<List<GiftB>> pages = new ArrayList<>();
    /**
     * The same list object backs GiftPageAdapter, so changes here reach the pager once it is
     * notified.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * adapters.get(i) belongs to page i, and the deselect listener indexes both lists with one
     * pos.
     */
    private List<GiftAdapter2> adapters = new ArrayList<>();
    private GiftB selectedGift = null;
    private List<GiftB> gifts;
    private GiftInfoP giftInfo;

    LiveRoomPresenter roomPresenter;
    private static RoomGiftSafeFragment instance;

    /**
     * Pads page index to pageSize with empty GiftB objects. For 12 gifts and index 1, start is 8
     * and end is clamped to 12, giving four gifts and four blanks.
     */
    private List<GiftB> createPage(int index) {
        int start = index * pageSize;
        int end = start + pageSize;
        if (end > gifts.size()) {
            end = gifts.size();
        }
        List<GiftB> list = new ArrayList<>();
        try {
            // subList throws when start lies past the end of gifts, leaving the list as built so
            // far for the return.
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
    public static RoomGiftSafeFragment obtain(LiveRoomPresenter presenter) {
        if (null == instance) {
            instance = new RoomGiftSafeFragment();
        }
        instance.setPresenter(presenter);
        return instance;
    }

    private void fillPages() {
        // Rounds size / pageSize up. For 12 gifts, 12 % 8 is 4, integer 12 / 8 is 1, plus 0.1
        // gives 1.1 and ceil yields 2. An empty list gives 0 pages.
        int pageCount = gifts.size() % pageSize == 0 ? (gifts.size() / pageSize) : (int) Math.ceil(gifts.size() / pageSize + 0.1);
        for (int i = 0; i < pageCount; i++) {
            pages.add(createPage(i));
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Star gifts load only when no gift info has been set.
        if(giftInfo == null){
            roomPresenter.loadStarGifts();
        }
    }

    public GiftB getSelectedGift() {
        return selectedGift;
    }

    void buildPageViews() {
        // Checked once up front. Without a Context or an attached host, no page is built and
        // neither the pager nor the indicator is touched.
        if(getContext() == null ||!isAdded()){
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            RecyclerView view = new RecyclerView(getContext());
            GiftAdapter2 adapter = new GiftAdapter2(pages.get(i), i);
            // Four columns, so eight cells make two rows.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
            view.setLayoutManager(layoutManager);
            view.setItemAnimator(new DefaultItemAnimator());
            view.setHasFixedSize(false);
            adapter.setDeselectListener(rowClickListener);
            adapter.setSelectListener(giftClickListener);
            view.setAdapter(adapter);
            // A zero change duration lets notifyItemChanged redraw a cell without a cross-fade.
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
     * A null argument counts as empty. A saved choice is kept even when no new gift has its id.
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
            // Flags every gift whose id equals the saved choice, on the caller's own objects.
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
     * Releases the shared instance so the next obtain builds a new fragment.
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
            // Ignores a pos at or past the page count.
            if( pages.size() == pos || pages.size() < pos){
                return;
            }
            // Clears only the first flagged gift on that page, refreshes that cell and resets the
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
        // pageViews is passed by reference, so the adapter always reads the current page list.
        pagerAdapter = new GiftPageAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        return view;
    }

    @Override
    public void onDestroyView() {
        // pageViews is a field and outlives the view hierarchy. Each cached page is removed from
        // its old parent here, because instantiateItem adds pages without detaching them and a
        // view can have only one parent.
        for (View page : pageViews) {
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
        }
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
            // Pages dropped by setGifts get POSITION_NONE and are destroyed on
            // notifyDataSetChanged; the others report their current index.
            if (views.contains(object)) {
                return views.indexOf((View) object);
            }
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Adds the page without a parent check; onDestroyView is what frees pages from an old
            // pager.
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
        // Gives the base class the presenter stored by obtain or setPresenter.
        return roomPresenter;
    }
}
