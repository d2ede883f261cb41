/*
 * Runs a full-screen tree-watering draw dialog. show2 binds the views and, while drawInfo is still
 * null, fetches the draw data through the fans controller; it then fills the balances, the rules,
 * a paged prize grid, the 10x/100x promotion marquees and the kettle purchase hints. Draws go
 * through smashEggs, which sets drawInProgress, swaps the still image for a GIF and calls drawV5.
 * A response that arrives while the GIF plays is parked in pendingResult and shown when the GIF
 * completes; otherwise showDrawResult displays it at once. onClick dispatches taps on the
 * registered views by id, and the asynchronous callbacks check dialog for null because the
 * layout_root tap dismisses it and sets it to null.
 */
package com.app.chatRoom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.PrizeAdapter;
import com.app.chatRoom.views.gift.GiftPopupWindow;
import com.app.chatRoom.widget.FrameAnimation;
import com.app.chatroomwidget.R;
import com.app.controller.ApiService;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.dialog.FullScreenDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.DrawV3HisoriesP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.DrawV3HistoriesB;
import com.app.model.protocol.bean.MarqueeB;
import com.app.model.protocol.bean.PrizeB;
import com.app.util.Logger;
import com.app.views.marqueeView.MarqueeUtils;
import com.app.views.marqueeView.MarqueeView;
import com.app.widget.DialogManager;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the FrameAnimation callback, so onStart and onFinish follow the frame animation built
 * in show2 and coordinate it with pendingResult and animationStopped.
 */
public class EggTreeDialog extends FullScreenDialog implements FrameAnimation.AnimationCallback {

    /**
     * View holder for rows when a draw returned more than one history: one icon and one label per
     * row, stored in the row view's tag.
     */
    private static class ResultHolder {
        private View rootView;
        private ImageView avatarImage;

        private TextView nameText;

    }

    /**
     * View holder for the single-result layout, which has a main prize row plus an optional sub
     * row for the first free gift.
     */
    private static class SingleResultHolder {
        private View rootView;
        private ImageView avatarImage;
        private ImageView subAvatarImage;

        private TextView nameText;
        private TextView subNameText;

    }

    /**
     * Pager adapter over a fixed list of prebuilt page views (the prize RecyclerViews from
     * buildPages). Pages are added to and removed from the ViewPager by position, and each page
     * view also serves as its own key object.
     */
    class ResultPagerAdapter extends PagerAdapter {
        private List<View> pages = new ArrayList<View>();

        /**
         * Copies the given references into its own list, so a later clear of the caller's viewList
         * does not empty an adapter already set on the pager.
         */
        public ResultPagerAdapter(List<View> pages) {
            if (this.pages.size() > 0) {
                this.pages.clear();
            }
            this.pages.addAll(pages);

        }

        /**
         * Detaches the page at this position; the view stays in pages, so it can be attached again
         * when the pager returns to it.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        // 初始化position位置的界面
        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(pages.get(position));

            // The page view itself is returned as the key, which is why isViewFromObject compares
            // by identity.
            return pages.get(position);
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * List adapter for the draw result panel. Its row layout depends on the list length: exactly
     * one history uses the single-result layout with an optional free-gift sub row, and more than
     * one uses a plain icon-and-name row for every entry, appended free gifts included.
     */
    public class TreeResultAdapter extends BaseAdapter {
        List<DrawV3HistoriesB> histories;
        List<DrawV3HistoriesB> freeGiftList;
        /**
         * Built from the enclosing dialog's activity when the adapter is constructed.
         */
        private LayoutInflater inflater = LayoutInflater.from(activity);
        private Context context;

        /**
         * A null list is replaced by an empty one, so getCount returns 0 and no row is requested.
         */
        public TreeResultAdapter(List<DrawV3HistoriesB> histories) {
            this.histories = histories;
            if (histories == null) {
                this.histories = new ArrayList<DrawV3HistoriesB>();
            }

        }

        /**
         * Only the single-result layout reads this list, showing its first entry as the sub row.
         * When there are several rows, showResult has already appended these entries to histories.
         */
        public void setFreeGiftList(List<DrawV3HistoriesB> freeGiftList) {
            this.freeGiftList = freeGiftList;
        }


        @Override
        public int getCount() {

            return histories.size();
        }

        @Override
        public Object getItem(int position) {

            return histories.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * The layout is chosen from histories.size() on every call, and the holder cast assumes
         * that a recycled row came from the same layout choice. Example: one drawn prize plus one
         * free gift gives a single row showing the prize and, below it, '赠送“name”x1'. Three drawn
         * prizes give three rows of the plain layout.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            SingleResultHolder holder = null;
            ResultHolder resultHolder = null;
            DrawV3HistoriesB drawV3HistoriesB = histories.get(position);
            if (histories.size() == 1) {
                // A recycled row is reused only when it carries a holder tag. Otherwise the layout
                // is inflated and a new holder is stored in its tag.
                if (view != null && view.getTag() != null) {
                    holder = (SingleResultHolder) view.getTag();
                } else {
                    view = inflater.inflate(R.layout.item_dialog_tree_result_only_one, parent, false);
                    holder = new SingleResultHolder();
                    view.setTag(null);
                    holder.rootView = view.findViewById(R.id.layout_root);

                    holder.nameText = (TextView) view.findViewById(R.id.txt_name);
                    holder.subNameText = (TextView) view.findViewById(R.id.txt_name1);
                    holder.subAvatarImage = (ImageView) view.findViewById(R.id.imgView_avatar1);
                    holder.avatarImage = (ImageView) view.findViewById(R.id.imgView_avatar);

                    view.setTag(holder);
                }
            } else {
                if (view != null && view.getTag() != null) {
                    resultHolder = (ResultHolder) view.getTag();
                } else {
                    view = inflater.inflate(R.layout.item_dialog_tree_result, parent, false);
                    resultHolder = new ResultHolder();
                    view.setTag(null);
                    resultHolder.rootView = view.findViewById(R.id.layout_root);

                    resultHolder.nameText = (TextView) view.findViewById(R.id.txt_name);
                    resultHolder.avatarImage = (ImageView) view.findViewById(R.id.imgView_avatar);

                    view.setTag(resultHolder);
                }
            }
            if (histories.size() >1) {
                // Rows without a small image URL fall back to the launcher icon.
                if (TextUtils.isEmpty(drawV3HistoriesB.getGift_image_small_url())) {
                    resultHolder.avatarImage.setImageResource(R.mipmap.ic_launcher);
                } else {
                    imageLoader.displayImage(drawV3HistoriesB.getGift_image_small_url(), resultHolder.avatarImage);
                }

                // Free gifts flagged by showResult get the '赠送“name”xN' label, and drawn prizes
                // get 'name', a tab, then ' xN'.
                if (!drawV3HistoriesB.isFreeGift()) {
                    resultHolder.nameText.setText(drawV3HistoriesB.getGift_name() + "\t x" + drawV3HistoriesB.getGift_num());
                } else {
                    resultHolder.nameText.setText("赠送“" + drawV3HistoriesB.getGift_name() + "”" + "x" + drawV3HistoriesB.getGift_num());
                }
            }else {
                if (TextUtils.isEmpty(drawV3HistoriesB.getGift_image_small_url())) {
                    holder.avatarImage.setImageResource(R.mipmap.ic_launcher);
                } else {
                    imageLoader.displayImage(drawV3HistoriesB.getGift_image_small_url(), holder.avatarImage);
                }

                // The sub row is shown only when the free-gift list has a first entry with a
                // non-empty small image URL; this layout never shows a second free gift.
                if (freeGiftList != null && freeGiftList.size() >0 && !TextUtils.isEmpty(freeGiftList.get(0).getGift_image_small_url())) {
                    holder.subAvatarImage.setVisibility(View.VISIBLE);
                    holder.subNameText.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(freeGiftList.get(0).getGift_image_small_url(), holder.subAvatarImage);
                    holder.subNameText.setText("赠送“" + freeGiftList.get(0).getGift_name() + "”" + "x" + freeGiftList.get(0).getGift_num());
                } else {
                    holder.subAvatarImage.setVisibility(View.GONE);
                    holder.subNameText.setVisibility(View.GONE);
                }

                // A count of 0 or less shows the bare gift name without a multiplier.
                if (drawV3HistoriesB.getGift_num() > 0) {
                    holder.nameText.setText(drawV3HistoriesB.getGift_name() + "\t x" + drawV3HistoriesB.getGift_num());
                } else {
                    holder.nameText.setText("" + drawV3HistoriesB.getGift_name());
                }

            }

            return view;
        }
    }

    /**
     * Fans controller set in show2; it serves the initial history fetch, drawV5 and the kettle
     * purchase.
     */
    private ApiService controller;

    /**
     * Latest server data, set by the initial fetch and replaced after a successful kettle
     * purchase. While it is null, smashEggs and addRules do nothing and the purchase panel keeps
     * its previous gift text.
     */
    private DrawV3HisoriesP drawInfo;

    /**
     * Receives the new diamond balance each time showDrawResult runs; onDismissed clears it.
     */
    private GiftDialog2 callback;

    private TextView goldText;
    private TextView diamondText;
    private ListView resultList;


    private View rulesLayout;
    private ViewPager viewPager;

    private LinearLayout rulesContainer;
    private LinearLayout smallRoundLayout;

    private View viewPagerLayout;

    private ImageView resultTitleImage;

    private View resultLayout;

    /**
     * Bound to the looper of the thread that constructs the dialog. It posts the delayed start of
     * the winner scroll and carries the refreshTask loop.
     */
    private Handler handler = new Handler();

    private TextView remainingNumberText;

    private TextView freeNumberText;
    private ImageLoader imageLoader = new ImageLoader(R.drawable.dialog_egg_prize_jewel);
    /**
     * Prizes split into lists of pageNum entries, one per ViewPager page; setPrizes rebuilds it.
     */
    private List<List<PrizeB>> pagerDatas = new ArrayList<List<PrizeB>>();
    private List<PrizeB> prizes = new ArrayList<PrizeB>();
    private List<PrizeAdapter> prizeAdapters = new ArrayList<PrizeAdapter>();
    private List<View> viewList = new ArrayList<View>();
    private List<ImageView> pointViews = new ArrayList<ImageView>();
    /**
     * Prizes per page; with the 3-column grid from buildPages, a full page fills two rows.
     */
    private int pageNum = 6;

    /**
     * Returns the prizes for one page, with the end clamped to the list size. Example: with 14
     * prizes, page 2 has start 12 and end 18 clamped to 14, so it holds two prizes.
     */
    private List<PrizeB> getPageDatas(int page) {
        int start = page * pageNum;
        int end = start + pageNum;
        if (end > prizes.size()) {
            end = prizes.size();
        }
        List<PrizeB> newList = new ArrayList<PrizeB>();
        // For a page past the end of the list, start exceeds the size and subList throws; the
        // exception is swallowed and an empty page is returned.
        try {
            newList.addAll(prizes.subList(start, end));
        } catch (Exception e) {

        }

        return newList;
    }

    /**
     * Appends one list per page to pagerDatas without clearing it first, so callers clear
     * pagerDatas beforehand, as setPrizes does.
     */
    private void splitPages() {
        int size = prizes.size();
        int pagerNum = 0;
        // An exact multiple gives size / pageNum pages, and an empty prize list gives 0 pages.
        if (size % pageNum == 0) {
            pagerNum = size / pageNum;
        } else {
            // size / pageNum is integer division, so adding 0.1 and taking the ceiling adds one
            // page for the remainder. Example: 14 prizes gives 14 / 6 = 2, then ceil(2.1) = 3
            // pages.
            pagerNum = (int) Math.ceil(size / pageNum + 0.1);
        }
        for (int i = 0; i < pagerNum; i++) {
            pagerDatas.add(getPageDatas(i));
        }
    }

    /**
     * Wraps viewList in a new adapter, keeps the indicator dots in step with the selected page and
     * opens on page 0.
     */
    private void setupPager() {

        viewPager.setAdapter(new ResultPagerAdapter(viewList));
        // With several pages, up to two pages on each side of the current one stay attached to the
        // pager.
        if(viewList.size()>1){
            viewPager.setOffscreenPageLimit(2);
        }else {
            viewPager.setOffscreenPageLimit(0);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {

                if (pointViews == null) {
                    return;
                }

                // Only the dot whose index equals the selected page gets the pressed drawable;
                // every other dot is reset to normal.
                for (int i = 0; i < pointViews.size(); i++) {
                    if (page == i) {
                        pointViews.get(i).setImageResource(R.drawable.img_vp_point_presss);
                    } else {
                        pointViews.get(i).setImageResource(R.drawable.img_vp_point_normal);
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        viewPager.setCurrentItem(0);

    }

    /**
     * Adds one text row for each rule in drawInfo; does nothing until drawInfo is loaded.
     */
    private void addRules() {
        if (drawInfo == null) {
            return;
        }
        String[] rules = drawInfo.getRules();

        for (int i = 0; i < rules.length; i++) {
            TextView view = (TextView) View.inflate(activity, R.layout.dialog_egg_rules_item, null);
            view.setText(rules[i]);
            // The insert index grows with each added child, so the rules keep their order and all
            // land before the container's last two children. Example: with children A, B, C, the
            // first rule goes to index 1 (A, r0, B, C) and the second to index 2 (A, r0, r1, B,
            // C).
            rulesContainer.addView(view, rulesContainer.getChildCount() - 2);
        }
    }

    /**
     * Adds one 20x20 px dot with 10 px side margins to smallRoundLayout and records it in
     * pointViews. Index 0 starts pressed because setupPager opens on page 0.
     */
    private void addPageIndicator(int index) {
        ImageView view = new ImageView(activity);
        if (index == 0) {
            view.setImageResource(R.drawable.img_vp_point_presss);
        } else {
            view.setImageResource(R.drawable.img_vp_point_normal);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.width = 20;
        params.height = 20;
        params.gravity = Gravity.CENTER_VERTICAL;
        smallRoundLayout.addView(view, params);
        pointViews.add(view);
    }

    /**
     * Rebuilds the prize pages from scratch. All five lists are cleared first because splitPages
     * and buildPages only append to them.
     */
    private void setPrizes(List<PrizeB> list) {
        if (pagerDatas.size() > 0) {
            pagerDatas.clear();
        }
        if (prizes.size() > 0) {
            prizes.clear();
        }
        if (prizeAdapters.size() > 0) {
            prizeAdapters.clear();
        }
        if (viewList.size() > 0) {
            viewList.clear();
        }
        if (pointViews.size() > 0) {
            pointViews.clear();
        }
        prizes.addAll(list);
        splitPages();

        buildPages();

    }

    // Result that arrived while the watering animation was still playing
    private DrawV3HisoriesP pendingResult = null;
    /**
     * Set when the recharge prompt stops the frame animation, so that onFinish only rewinds to
     * frame 0 instead of starting a new loading state. smashEggs resets it before each draw.
     */
    private boolean animationStopped = false;
    /**
     * True from the start of a draw until its GIF completes or the recharge prompt clears it.
     * While true, new draws and the award and rules tabs are refused.
     */
    private boolean drawInProgress = false;
    private boolean pendingRefresh = false;

    /**
     * Aborts the current watering: stops the frame animation at its first frame, clears
     * drawInProgress so a new draw is accepted, offers the account page for recharging, and ends
     * the loading state.
     */
    private void showRechargeDialog() {
        animationStopped = true;
        frameAnimation.stop();
        frameAnimation.selectDrawable(0);
        drawInProgress = false;
        DialogManager.getInstance().showCommonDialog(activity, "温馨提示", "您的钻石余额不足，请先充值", "取消", "去充值", new
                DialogManager.DialogActionListener() {

                    @Override
                    public void sureListener() {

                        ControllerFacade.getAccountController().openWebPage(RuntimeData.getInstance().getURL2("/m/users/account"), true);
                    }

                    @Override
                    public void cancleListener() {
                    }

                    @Override
                    public void customListener(Object obj) {
                    }

                });
        activity.requestDataFinish();
    }

    /**
     * Fills the result list from a draw response. Free-send entries are first flagged as free
     * gifts so the plain layout labels them as gifts. They are appended as extra rows only when
     * more than one history was drawn; with a single history or a null list, the single layout
     * shows the first of them in its sub row instead.
     */
    private void showResult(DrawV3HisoriesP hisoriesP) {
        List<DrawV3HistoriesB> histories = hisoriesP.getDraw_v5_histories();
        if(hisoriesP.getFree_send_prize_list()!=null){

            for(DrawV3HistoriesB drawV3HistoriesB : hisoriesP.getFree_send_prize_list()){
                drawV3HistoriesB.setFreeGift(true);
            }
        }
        if(histories!=null&&histories.size() >1){
            if(hisoriesP.getFree_send_prize_list()!=null){
                histories.addAll(hisoriesP.getFree_send_prize_list());
            }
        }
        TreeResultAdapter adapter = new TreeResultAdapter(histories);
        adapter.setFreeGiftList(hisoriesP.getFree_send_prize_list());
        resultList.setAdapter(adapter);
        resultList.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.imgView_egg_prize_confirm).setVisibility(View.VISIBLE);

    }

    /**
     * Shows a draw or purchase response. It opens the result panel, fills the list through
     * showResult, refreshes the balances, kettle count and free draws, and clears pendingResult so
     * that smashEggs accepts the next draw.
     */
    private void showDrawResult(DrawV3HisoriesP hisoriesP) {
        // The list and the confirm button start hidden; showResult makes both visible again once
        // the adapter is set.
        resultList.setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.imgView_egg_prize_confirm).setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        showResult(hisoriesP);
        goldText.setText("" + hisoriesP.getGold());
        diamondText.setText("" + hisoriesP.getDiamond());
        if (hisoriesP.getKettle_num() > 0) {
            remainingNumberText.setVisibility(View.GONE);
        }
        // Taken together with the check above, the kettle count is shown with its number only when
        // it is above 0, and hidden otherwise.
        if (hisoriesP.getKettle_num() > 0) {
            remainingNumberText.setText("拥有的水壶数量：" + hisoriesP.getKettle_num());
            remainingNumberText.setVisibility(View.VISIBLE);
        } else {
            remainingNumberText.setVisibility(View.GONE);
        }
        freeNumberText.setText("剩余免费浇树次数：" + hisoriesP.getFree_draw_num());

        // The diamond balance is passed on only while callback is set; onDismissed clears it.
        if (callback != null) {
            callback.setDiamondCount(hisoriesP.getDiamond());
        }
        pendingResult = null;
    }


    private TextView myPrizeText;
    private TextView shareText;

    private TextView eggTabText;
    private View eggMainLayout;
    private View contentLayout;
    private View bgView;
    private View bgGreenView;
    private TextView awardTabText;
    private com.app.chatRoom.views.MarqueeView winRecordView;
    private TextView winRecordNameText;
    private ImageView eggImage;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_trees;
    }

    /**
     * Binds the views, builds the frame animation and the purchase quantity watcher, registers
     * this dialog as the click listener, and loads the draw data while drawInfo is still null. The
     * views are looked up again on every call, but the fetch is skipped once drawInfo is set.
     */
    @Override
    public void show2() {
        super.show2();

        controller = ControllerFacade.getFansController();


        myPrizeText = (TextView) dialog.findViewById(R.id.txt_myPrize);

        shareText = (TextView) dialog.findViewById(R.id.txt_share);
        bgView = dialog.findViewById(R.id.view_bg);
        bgGreenView = dialog.findViewById(R.id.view_bg_green);
        eggTabText = (TextView) dialog.findViewById(R.id.txt_tab_egg);
        awardTabText = (TextView) dialog.findViewById(R.id.txt_tab_award);
        winRecordView = (com.app.chatRoom.views.MarqueeView) dialog.findViewById(R.id.txt_win_record);
        winRecordNameText = (TextView) dialog.findViewById(R.id.txt_win_record_name);
        eggMainLayout = dialog.findViewById(R.id.layout_egg_main);
        contentLayout = dialog.findViewById(R.id.layout_content);
        rulesContainer = (LinearLayout) dialog.findViewById(R.id.layout_rules_content);
        int[] drawableRes = new int[]{R.drawable.dialog_egg_0, R.drawable.dialog_egg_1, R.drawable
                .dialog_egg_2, R.drawable.dialog_egg_3, R.drawable.dialog_egg_4,
                R.drawable.dialog_egg_5, R.drawable.dialog_egg_6, R.drawable.dialog_egg_7, R.drawable
                .dialog_egg_8,
                R.drawable.dialog_egg_9};

        frameAnimation = new FrameAnimation(activity, drawableRes);
        frameAnimation.setOneShot(true);
        eggImage = (ImageView) dialog.findViewById(R.id.imgView_egg);
        eggImage.setImageDrawable(frameAnimation);
        frameAnimation.stop();
        remainingNumberText = (TextView) dialog.findViewById(R.id.txt_remaining_number);
        freeNumberText = (TextView) dialog.findViewById(R.id.txt_free_number);
        goldText = (TextView) dialog.findViewById(R.id.txt_gold);
        diamondText = (TextView) dialog.findViewById(R.id.txt_diamond_num);
        rulesLayout = dialog.findViewById(R.id.layout_rules);
        viewPager = (ViewPager) dialog.findViewById(R.id.view_pager);
        smallRoundLayout = (LinearLayout) dialog.findViewById(R.id.layout_small_round);
        viewPagerLayout = dialog.findViewById(R.id.layout_view_pager);
        resultTitleImage = (ImageView) dialog.findViewById(R.id.txt_result_title);
        resultLayout = dialog.findViewById(R.id.layout_result);
        resultList = (ListView) dialog.findViewById(R.id.listView);

        // The item arrays are sized from the id tables declared further down, and the loops below
        // fill them in the same order.
        itemLayouts = new View[itemLayoutIds.length];
        itemTexts = new TextView[itemTextIds.length];
        itemImages = new ImageView[itemImageIds.length];
        eggGifView = (GifImageView) dialog.findViewById(R.id.giftView_egg);
        frequency1Text = (TextView) dialog.findViewById(R.id.txt_frequency_1);

        frequency2Text = (TextView) dialog.findViewById(R.id.txt_frequency_2);
        frequency2Layout = dialog.findViewById(R.id.layout_frequency_2);
        frequency3Layout = dialog.findViewById(R.id.layout_frequency_3);
        frequency2Marquee = (MarqueeView) dialog.findViewById(R.id.txt_frequency_22);

        frequency3Text = (TextView) dialog.findViewById(R.id.txt_frequency_3);
        frequency3Marquee = (MarqueeView) dialog.findViewById(R.id.txt_frequency_33);
        buyKettleText = (TextView) dialog.findViewById(R.id.txt_buy_kettle);
        buyLayout = dialog.findViewById(R.id.layout_buy);
        priceLayout = dialog.findViewById(R.id.layout_price);
        numLayout = dialog.findViewById(R.id.layout_num);
        buySuccessText = (TextView) dialog.findViewById(R.id.txt_buy_sucess);
        getMahoNumText = (TextView) dialog.findViewById(R.id.txt_get_maho_num);
        buyGiftText = (TextView) dialog.findViewById(R.id.txt_buy_gift);
        buyMahoText = (TextView) dialog.findViewById(R.id.txt_buy_maho);
        buyDiamondText = (TextView) dialog.findViewById(R.id.txt_buy_diamond);
        buyImmediatelyText = (TextView) dialog.findViewById(R.id.txt_buy_immediately);
        buyMahoImage = (ImageView) dialog.findViewById(R.id.imgView_buy_maho);
        smallGiftImage = (ImageView) dialog.findViewById(R.id.imgview_small_gift);
        buyCancelText = (TextView) dialog.findViewById(R.id.txt_buy_cancel);
        bubbleLeftImage = (ImageView) dialog.findViewById(R.id.imgView_buy_bubble_left);
        buyGiftImage = (ImageView) dialog.findViewById(R.id.imgView_buy_gift);
        buyNumEdit = (EditText) dialog.findViewById(R.id.txt_buy_num);
        // Keeps buyCount in step with the typed text. Values below 1 become 1, and text that is
        // not a number, including an empty field, is ignored, so buyCount keeps its last value.
        // Example: with buyCount 3 and unitPrice 10, typing '0' sets buyCount to 1 and shows
        // '10钻石' while the field still reads '0'.
        buyNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int buy = Integer.parseInt(s.toString());
                    if (buy < 1) {
                        buy = 1;
                    }
                    // setText calls from the plus and minus buttons also reach this watcher, but
                    // the parsed value already equals buyCount, so nothing changes.
                    if (buy != buyCount) {
                        buyCount = buy;
                        buyDiamondText.setText(buyCount * unitPrice + "钻石");
                    }
                } catch (NumberFormatException e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Clearing FLAG_ALT_FOCUSABLE_IM lets the quantity field bring up the soft keyboard inside
        // the dialog window.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // The tag records the purchase panel's state: false while a quantity is being chosen, and
        // true once a purchase succeeded and the button reads '确定'. onClick casts it to Boolean,
        // so it has to be set before any tap.
        buyImmediatelyText.setTag(false);
        buyImmediatelyText.setOnClickListener(this);
        buyCancelText.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
        // onClick has no branch for contentLayout, so a tap on it is consumed by this clickable
        // view and does nothing else.
        contentLayout.setOnClickListener(this);
        dialog.findViewById(R.id.imgView_minus).setOnClickListener(this);
        dialog.findViewById(R.id.imgView_plus).setOnClickListener(this);
        dialog.findViewById(R.id.imgView_buy_close).setOnClickListener(this);
        exclamationText = (TextView) dialog.findViewById(R.id.imgView_exclamation);


        for (int i = 0; i < itemLayoutIds.length; i++) {
            itemLayouts[i] = dialog.findViewById(itemLayoutIds[i]);
        }
        for (int i = 0; i < itemTextIds.length; i++) {
            itemTexts[i] = (TextView) dialog.findViewById(itemTextIds[i]);
        }
        for (int i = 0; i < itemImageIds.length; i++) {
            itemImages[i] = (ImageView) dialog.findViewById(itemImageIds[i]);
        }
        // The draw data is loaded only while drawInfo is null; later shows reuse what was loaded.
        if (drawInfo == null) {
            activity.startRequestData();
            controller.getDrawHistories(new DataCallback<DrawV3HisoriesP>() {
                @Override
                public void dataCallback(DrawV3HisoriesP hisoriesP) {
                    // Only a response that checkProtocolError accepts with error 0 updates the
                    // dialog; a non-zero error shows its reason as a toast.
                    if (checkProtocolError(hisoriesP, true)) {
                        if (hisoriesP.getError() == 0) {
                            drawInfo = hisoriesP;
                            if (hisoriesP.getGift() != null) {
                                // The server price of the purchasable gift becomes unitPrice; a
                                // non-positive price falls back to 10, so the shown total buyCount
                                // * unitPrice stays positive.
                                unitPrice = hisoriesP.getGift().getGift_price();
                                if (unitPrice <= 0) {
                                    unitPrice = 10;
                                }

                            }
                            // addRules and setPrizes run only on this path, which is taken just
                            // once, while drawInfo was null.
                            addRules();
                            setPrizes(hisoriesP.getPrize_list());
                            goldText.setText("" + hisoriesP.getGold());
                            diamondText.setText("" + hisoriesP.getDiamond());

                            draw10Text = hisoriesP.getDraw_num10_text();
                            draw100Text = hisoriesP.getDraw_num100_text();
                            // The promotion marquees are built only when both the 10x and the 100x
                            // texts are present. Each one alternates the green 13sp label with the
                            // orange 10sp promotion text, and the plain buttons are hidden while
                            // the marquees run.
                            if (!TextUtils.isEmpty(draw10Text) && !TextUtils.isEmpty(draw100Text)) {

                                List<CharSequence> talist = new ArrayList<CharSequence>();

                                //区别字体颜色
                                SpannableString builder = new SpannableString("浇树x10次");
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFF299103);

                                builder.setSpan(redSpan, 0, builder.length(), SpannableString
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, the same flag as
                                // the color span; the text size is 13sp converted to pixels by
                                // spToPx.
                                builder.setSpan(new AbsoluteSizeSpan(spToPx(context, 13)), 0, builder
                                        .length(), 33);

                                talist.add(builder);
                                builder = new SpannableString(draw10Text);
                                redSpan = new ForegroundColorSpan(0xFFFF7912);

                                builder.setSpan(redSpan, 0, builder.length(), SpannableString
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.setSpan(new AbsoluteSizeSpan(spToPx(context, 10)), 0, builder
                                        .length(), 33);
                                talist.add(builder);

                                List<CharSequence> talist2 = new ArrayList<CharSequence>();


                                //区别字体颜色
                                builder = new SpannableString("浇树x100次");
                                redSpan = new ForegroundColorSpan(0xFF299103);

                                builder.setSpan(redSpan, 0, builder.length(), SpannableString
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.setSpan(new AbsoluteSizeSpan(spToPx(context, 13)), 0, builder
                                        .length(), 33);

                                talist2.add(builder);
                                builder = new SpannableString(draw100Text);
                                redSpan = new ForegroundColorSpan(0xFFFF7912);

                                builder.setSpan(redSpan, 0, builder.length(), SpannableString
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.setSpan(new AbsoluteSizeSpan(spToPx(context, 10)), 0, builder
                                        .length(), 33);
                                talist2.add(builder);


                                frequency2Marquee.setMessages(talist);
                                frequency3Marquee.setMessages(talist2);
                                frequency2Marquee.startWithList(talist);
                                frequency3Marquee.startWithList(talist2);
                                frequency2Text.setVisibility(View.GONE);
                                frequency3Text.setVisibility(View.GONE);
                                // Tapping a marquee forwards the tap to the hidden plain button,
                                // so onClick selects that frequency; the marquee is then stopped
                                // and hidden.
                                frequency2Marquee.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position, TextView textView) {
                                        frequency2Text.performClick();
                                        frequency2Marquee.stopFlipping();
                                        frequency2Marquee.setVisibility(View.GONE);
                                    }

                                });
                                frequency3Marquee.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position, TextView textView) {
                                        frequency3Text.performClick();
                                        frequency3Marquee.stopFlipping();
                                        frequency3Marquee.setVisibility(View.GONE);
                                    }

                                });
                            }


                            // The layout_root tap sets dialog to null when it dismisses, so a
                            // response arriving after that ends the loading state here instead of
                            // looking up views in a null dialog.
                            if(dialog == null){
                                activity.requestDataFinish();
                                return;
                            }
                            // Buy status 1 with no kettles left hides the kettle count and every
                            // purchase hint. With kettles left, the count is shown with its
                            // number; in any other case only the count view is made visible, and
                            // it keeps its current text.
                            if (hisoriesP.getBuy_kettle_status() == 1 && hisoriesP.getKettle_num() <= 0) {
                                remainingNumberText.setVisibility(View.GONE);
                                dialog.findViewById(R.id.imgView_tree_bubble_small).setVisibility(View
                                        .GONE);
                                dialog.findViewById(R.id.imgView_tree_bubble_arrow).setVisibility(View.GONE);
                                dialog.findViewById(R.id.txt_buy_tip).setVisibility(View.GONE);
                                smallGiftImage.setVisibility(View.GONE);
                            } else if (hisoriesP.getKettle_num() > 0) {
                                remainingNumberText.setVisibility(View.VISIBLE);
                                remainingNumberText.setText("拥有的水壶数量：" + hisoriesP.getKettle_num());
                            } else {
                                remainingNumberText.setVisibility(View.VISIBLE);
                            }
                            freeNumberText.setText("剩余免费浇树次数：" + hisoriesP.getFree_draw_num());

                            // Builds one winner line for each recent history, from the masked user
                            // id and the gift name, for the scrolling record view.
                            List<MarqueeB> marquees = new ArrayList<MarqueeB>();
                            List<DrawV3HistoriesB> recentHistoryList =
                                    hisoriesP.getDraw_v5_histories();
                            if (recentHistoryList != null) {

                                for (DrawV3HistoriesB history : recentHistoryList) {
                                    marquees.add(new MarqueeB("恭喜 " + history.getUser_masked_uid(), " 砸中了",
                                            "" + history.getGift_name()));
                                }
                            }

                            winRecordView.setTextList(marquees);
                            // Scrolling starts 888 ms after the list is set, posted on handler.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    winRecordView.startScroll();
                                }
                            }, 888);


                            if (hisoriesP.getGift() != null) {
                                // Uses the small image first, then the full image, then an empty
                                // string, so displayImage is never passed null.
                                String url = hisoriesP.getGift().getImage_small_url();
                                if (TextUtils.isEmpty(url)) {
                                    url = hisoriesP.getGift().getImage_url();
                                }
                                if (url == null) {
                                    url = "";
                                }
                                if (dialog == null)
                                    return;

                                ImageView imageView = (ImageView) dialog.findViewById(R.id
                                        .imgView_gift_needbuy);
                                // buyMahoImage gets the same gift image, but only when the needbuy
                                // image view exists in the layout.
                                if (imageView != null) {
                                    imageLoader.displayImage(url, imageView);

                                    imageLoader.displayImage(url, buyMahoImage);
                                }
                            } else {
                                // Without a purchasable gift in the response, the big bubble is
                                // hidden.
                                dialog.findViewById(R.id.imgView_tree_bubble_big).setVisibility(View.GONE);
                            }
                        } else {
                            activity.showToast(hisoriesP.getError_reason());
                        }
                    }
                    activity.requestDataFinish();
                }
            });
        }


        eggImage.setOnClickListener(this);
        eggTabText.setOnClickListener(this);
        awardTabText.setOnClickListener(this);
        resultLayout.setOnClickListener(this);
        rulesLayout.setOnClickListener(this);
        goldText.setOnClickListener(this);
        frequency1Text.setOnClickListener(this);
        frequency2Text.setOnClickListener(this);
        frequency3Text.setOnClickListener(this);
        buyKettleText.setOnClickListener(this);
        dialog.findViewById(R.id.txt_myPrize).setOnClickListener(this);
        dialog.findViewById(R.id.txt_share).setOnClickListener(this);
        dialog.findViewById(R.id.imgView_rules).setOnClickListener(this);
        exclamationText.setOnClickListener(this);
        dialog.findViewById(R.id.imgView_egg_prize_confirm).setOnClickListener(this);

        // smash_one draws drawCount times (1, 10 or 100, set by the frequency buttons); smash_ten
        // always draws 10.
        dialog.findViewById(R.id.imgView_egg_smash_one).setOnClickListener(this);
        dialog.findViewById(R.id.imgView_egg_smash_ten).setOnClickListener(this);


        dialog.findViewById(R.id.layout_root).setOnClickListener(this);
        dialog.findViewById(R.id.imgView_egg_prize_close).setOnClickListener(this);
        dialog.findViewById(R.id.txt_diamond).setOnClickListener(this);


    }


    /**
     * FrameAnimation callback: while the frame animation runs, a draw counts as in progress.
     */
    @Override
    public void onStart() {
        drawInProgress = true;
    }

    /**
     * When the frame animation ends, a parked result is shown through showResult, which fills the
     * list but leaves the balances untouched. With nothing parked, a stopped animation is rewound
     * to frame 0; otherwise pendingRefresh is set and a new loading state begins.
     */
    @Override
    public void onFinish() {
        drawInProgress = false;
        Logger.debugTag("XX", "浇水动画结束");
        if (pendingResult == null) {
            if (animationStopped) {
                frameAnimation.selectDrawable(0);
            } else {
                pendingRefresh = true;
                activity.startRequestData();
            }
        } else {
            showResult(pendingResult);
            pendingResult = null;
        }

    }

    private void hideResult() {
        resultLayout.setVisibility(View.GONE);
    }

    /**
     * Draw count for the main water button and the confirm button; the frequency buttons set it to
     * 1, 10 or 100.
     */
    private int drawCount = 1;

    /**
     * Marks a frequency button as selected. Without promotion marquees, only that button's
     * background and white text change. With marquees, the chosen button is shown as plain text
     * while each other multi-count button shows its flipping marquee; choosing 1 shows both
     * marquees.
     */
    private void selectFrequency(TextView textView) {

        if (MarqueeUtils.isEmpty(frequency2Marquee.getMessages())) {

            textView.setBackgroundResource(R.drawable.shape_dialog_frequency_select);
            textView.setTextColor(Color.parseColor("#ffffffff"));
        } else {
            textView.setTextColor(Color.parseColor("#ffffffff"));

            if (textView.getId() == R.id.txt_frequency_1) {

                frequency1Text.setBackgroundResource(R.drawable.shape_dialog_frequency_select);
                frequency2Text.setVisibility(View.GONE);
                frequency3Text.setVisibility(View.GONE);
                frequency2Marquee.setVisibility(View.VISIBLE);
                frequency3Marquee.setVisibility(View.VISIBLE);
                frequency2Marquee.startFlipping();
                frequency3Marquee.startFlipping();
            } else if (textView.getId() == R.id.txt_frequency_2) {
                frequency2Layout.setBackgroundResource(R.drawable.shape_dialog_frequency_select);
                frequency2Text.setBackgroundResource(R.drawable.shape_dialog_frequency_select);
                frequency2Text.setVisibility(View.VISIBLE);
                frequency2Marquee.setVisibility(View.GONE);
                frequency3Text.setVisibility(View.GONE);
                frequency3Marquee.setVisibility(View.VISIBLE);
                frequency3Marquee.startFlipping();
            } else if (textView.getId() == R.id.txt_frequency_3) {
                frequency3Layout.setBackgroundResource(R.drawable.shape_dialog_frequency_select);
                frequency3Text.setBackgroundResource(R.drawable.shape_dialog_frequency_select);
                frequency3Marquee.setVisibility(View.GONE);
                frequency2Text.setVisibility(View.GONE);
                frequency3Text.setVisibility(View.VISIBLE);
                frequency2Marquee.setVisibility(View.VISIBLE);
                frequency2Marquee.startFlipping();
            }
        }
    }

    /**
     * Gives the 10x or 100x layout the selected background; any other count changes nothing.
     */
    private void highlightFrequency(int count) {
        if (count == 10) {
            frequency2Layout.setBackgroundResource(R.drawable.shape_dialog_frequency_select);
        } else if (count == 100) {
            frequency3Layout.setBackgroundResource(R.drawable.shape_dialog_frequency_select);
        }
    }


    /**
     * Restores the unselected background and the green text of the given frequency button; for 10x
     * and 100x, the surrounding layout is reset as well.
     */
    private void deselectFrequency(TextView textView) {
        if (textView.getId() == R.id.txt_frequency_1) {
            frequency1Text.setBackgroundResource(R.drawable.shape_dialog_frequency_unselect);
            frequency1Text.setTextColor(Color.parseColor("#FF299103"));
        } else if (textView.getId() == R.id.txt_frequency_2) {
            frequency2Text.setTextColor(Color.parseColor("#FF299103"));

            frequency2Layout.setBackgroundResource(R.drawable.shape_dialog_frequency_unselect);
            frequency2Text.setBackgroundResource(R.drawable.shape_dialog_frequency_unselect);

        } else if (textView.getId() == R.id.txt_frequency_3) {
            frequency3Text.setTextColor(Color.parseColor("#FF299103"));

            frequency3Layout.setBackgroundResource(R.drawable.shape_dialog_frequency_unselect);
            frequency3Text.setBackgroundResource(R.drawable.shape_dialog_frequency_unselect);
        }
    }

    //浇树按钮
    private void smashEggs(final int count) {
        // Starts a draw of count. Without drawInfo nothing happens, and with buy_kettle_status 0
        // the purchase panel opens instead of a draw.
        if (drawInfo == null) {
            return;
        }
        if (drawInfo.getBuy_kettle_status() == 0) {
            buyKettleText.performClick();
        } else {


            // One draw at a time: a running draw, a parked result or an open result panel rejects
            // the tap and ends the loading state.
            if (drawInProgress || pendingResult != null || resultLayout.getVisibility() == View.VISIBLE) {
                Logger.debugTag("XX", "浇水:正在浇水中,hisoriesPRes:" + pendingResult);
                activity.requestDataFinish();
                return;
            }

            // drawInProgress is set before the request is sent, so a second tap is rejected even
            // while the response is still pending.
            activity.startRequestData(false);
            drawInProgress = true;


            // Swaps the still image for the GIF. The GIF is loaded and given its completion
            // listener only when the view has no drawable, which is the case again after each
            // completed play because the listener clears the drawable.
            if (eggGifView.getVisibility() != View.VISIBLE) {
                eggImage.setVisibility(View.GONE);
                eggGifView.setVisibility(View.VISIBLE);

            if (eggGifView.getDrawable() == null) {
                eggGifView.setImageResource(R.drawable.dialog_trees_anime_gif);
                GifDrawable gif = (GifDrawable) eggGifView.getDrawable();
                gif.addAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationCompleted(int loopNumber) {

                        // On completion the GIF is detached and recycled, the still image comes
                        // back, drawInProgress ends, and a result that arrived during playback is
                        // shown with its balances through showDrawResult.
                        eggGifView.setImageDrawable(null);
                        if(!gif.isRecycled()){
                            gif.recycle();
                        }
                        eggGifView.setVisibility(View.GONE);
                        eggImage.setVisibility(View.VISIBLE);
                        drawInProgress = false;
                        if (pendingResult != null) {
                            showDrawResult(pendingResult);
                        }
                    }
                });
            }
                }

            // Reset so that onFinish handles this draw's frame animation as a normal run, not as
            // one stopped by the recharge prompt.
            animationStopped = false;
            controller.drawV5(count, new DataCallback<DrawV3HisoriesP>() {

                @Override
                public void dataCallback(final DrawV3HisoriesP hisoriesP) {
                    // A success that arrives while the draw is still in progress is parked in
                    // pendingResult; otherwise it is shown at once. Error -2 closes the result
                    // panel and offers recharge, and any other error shows its reason and closes
                    // the panel.
                    activity.requestDataFinish();
                    if (checkProtocolError(hisoriesP, true)) {
                        if (hisoriesP.getError() == 0) {
                            if (drawInProgress) {
                                pendingResult = hisoriesP;
                            } else {
                                showDrawResult(hisoriesP);
                            }
                        } else if (hisoriesP.getError() == -2) {
                            hideResult();
                            DialogManager.getInstance().showCommonDialog(activity, "温馨提示",
                                    "您的钻石余额不足，请先充值", "取消", "去充值", new DialogManager.DialogActionListener() {

                                        @Override
                                        public void sureListener() {
                                            ControllerFacade.getAccountController().openWebPage(RuntimeData.getInstance()
                                                    .getURL2("/m/users/account"), true);
                                        }

                                        @Override
                                        public void cancleListener() {
                                        }

                                        @Override
                                        public void customListener(Object obj) {
                                        }

                                    });
                        } else {
                            activity.showToast(hisoriesP.getError_reason());
                            hideResult();
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the purchase panel; smashEggs also clicks it programmatically while buy_kettle_status
     * is 0.
     */
    private TextView buyKettleText;

    //购买提示
    private View buyLayout;
    private View priceLayout;
    private View numLayout;
    private TextView buySuccessText;
    private TextView getMahoNumText;
    private TextView buyGiftText;
    private TextView buyMahoText;
    private TextView buyDiamondText;
    private ImageView buyMahoImage;
    private TextView buyImmediatelyText;
    private TextView buyCancelText;
    private ImageView smallGiftImage;
    //提示图
    private ImageView bubbleLeftImage;
    private ImageView buyGiftImage;
    //购买数量
    private EditText buyNumEdit;

    /**
     * Quantity in the purchase panel, kept at 1 or more by the minus button and the text watcher;
     * the price shown is buyCount * unitPrice diamonds.
     */
    private int buyCount = 1;

    /**
     * Diamonds per unit; stays 10 unless the loaded gift has a positive price.
     */
    private int unitPrice = 10;


    /**
     * Builds one 3-column grid RecyclerView per page, with its PrizeAdapter and indicator dot,
     * then hands the collected views to the pager. Example: 14 prizes make pages of 6, 6 and 2, so
     * three grids and three dots.
     */
    void buildPages() {

        for (int i = 0; i < pagerDatas.size(); i++) {
            PrizeAdapter adapter = null;
            RecyclerView recyclerView = new RecyclerView(activity);
            adapter = new PrizeAdapter(pagerDatas.get(i), i);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);
            recyclerView.setAdapter(adapter);
            // A zero change duration makes item changes in a PrizeAdapter apply without the
            // default cross-fade.
            recyclerView.getItemAnimator().setChangeDuration(0L);
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addPageIndicator(i);

            prizeAdapters.add(adapter);
            viewList.add(recyclerView);

        }

        setupPager();
    }

    /**
     * Stops the frame animation, the winner scroll and both marquees, removes any pending
     * refreshTask run, and releases overlay and callback, so no diamond update reaches the caller
     * after dismissal.
     */
    @Override
    protected void onDismissed() {
        super.onDismissed();


        if (winRecordView != null) {
            winRecordView.stopScroll();
        }
        if (frameAnimation != null && frameAnimation.isRunning()) {
            frameAnimation.stop();
        }

        overlay = null;
        callback = null;
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
        if (frequency2Marquee != null) {
            frequency2Marquee.stopFlipping();
        }
        if (frequency3Marquee != null) {
            frequency3Marquee.stopFlipping();
        }
    }

    /**
     * Ids of the ten item slots. show2 sizes itemLayouts, itemTexts and itemImages from these
     * tables and fills them in the same order.
     */
    private final int[] itemLayoutIds = new int[]{R.id.layout_item_1, R.id.layout_item_2, R.id.layout_item_3,
            R.id.layout_item_4, R.id.layout_item_5, R.id.layout_item_6, R.id.layout_item_7, R.id.layout_item_8,
            R.id.layout_item_9, R.id.layout_item_10};

    private final int[] itemTextIds = new int[]{R.id.txt_item_1, R.id.txt_item_2, R.id.txt_item_3, R.id
            .txt_item_4,
            R.id.txt_item_5, R.id.txt_item_6, R.id.txt_item_7, R.id.txt_item_8, R.id.txt_item_9, R.id
            .txt_item_10};

    private final int[] itemImageIds = new int[]{R.id.imgView_item_1, R.id.imgView_item_2, R.id
            .imgView_item_3,
            R.id.imgView_item_4, R.id.imgView_item_5, R.id.imgView_item_6, R.id.imgView_item_7,
            R.id.imgView_item_8, R.id.imgView_item_9, R.id.imgView_item_10};

    private View[] itemLayouts;
    private TextView[] itemTexts;
    private ImageView[] itemImages;


    /**
     * Ten-frame one-shot animation set on eggImage in show2; onStart and onFinish follow it.
     */
    private FrameAnimation frameAnimation;

    private GiftInfoP giftInfo;

    private GiftPopupWindow overlay;
    private Context context;

    /**
     * Stores the activity as context and prepares single-entry white 13sp label lists for the 10x
     * and 100x buttons. context has to be assigned before the spans are built, because spToPx
     * reads its display metrics.
     */
    public EggTreeDialog(YWBaseActivity activity, GiftDialog2 callback) {
        super(activity);
        context = activity;
        this.callback = callback;


        draw10Labels = new ArrayList<CharSequence>();

        //区别字体颜色
        SpannableString builder = new SpannableString("浇树x10次");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFFFFFFF);

        builder.setSpan(redSpan, 0, builder.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(spToPx(context, 13)), 0, builder.length(), 33);

        draw10Labels.add(builder);


        draw100Labels = new ArrayList<CharSequence>();

        //区别字体颜色
        builder = new SpannableString("浇树x100次");
        redSpan = new ForegroundColorSpan(0xFFFFFFFF);

        builder.setSpan(redSpan, 0, builder.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(spToPx(context, 13)), 0, builder.length(), 33);
        draw100Labels.add(builder);


    }

    private TextView exclamationText;
    private View frequency2Layout;
    private View frequency3Layout;
    private TextView frequency1Text;
    private TextView frequency2Text;
    private TextView frequency3Text;
    private MarqueeView frequency2Marquee;
    private MarqueeView frequency3Marquee;

    /**
     * GIF shown in place of eggImage during a draw; its completion listener ends drawInProgress.
     */
    private GifImageView eggGifView;


    /**
     * Promotion texts for the 10x and 100x buttons from the loaded data. The marquees are built
     * only when both are present, while refreshTask checks each one on its own.
     */
    private String draw10Text;
    private String draw100Text;
    private List<CharSequence> draw10Labels;
    private List<CharSequence> draw100Labels;

    /**
     * Converts sp to whole pixels using the font scale, rounded to the nearest pixel. Example:
     * 13sp at scaledDensity 2.75 gives 35.75 + 0.5 = 36.25, truncated to 36.
     */
    public int spToPx(Context context, float sp) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }

    // Alternates the 10x / 100x buttons between their labels and the promotion texts every second
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (frequency2Text != null) {
                // A text starting with '浇树' means the plain label is showing. If this count is the
                // selected one or has no promotion text, the button is styled as selected instead;
                // otherwise the orange 10sp promotion text replaces the label. Any other text
                // switches back to the green 13sp label.
                if (frequency2Text.getText().toString().startsWith("浇树")) {

                    if (drawCount == 10 || TextUtils.isEmpty(draw10Text)) {
                        selectFrequency(frequency2Text);
                    } else {
                        frequency2Text.setText(draw10Text);
                        frequency2Text.setTextColor(0xFFFF7912);
                        frequency2Text.setTextSize(10);
                    }
                } else {
                    frequency2Text.setText("浇树x10次");
                    frequency2Text.setTextSize(13);
                    frequency2Text.setTextColor(0xFF299103);
                }
                if (frequency3Text.getText().toString().startsWith("浇树")) {
                    if (drawCount == 100 || TextUtils.isEmpty(draw100Text)) {
                        selectFrequency(frequency3Text);
                    } else {
                        frequency3Text.setText(draw100Text);
                        frequency3Text.setTextColor(0xFFFF7912);
                        frequency3Text.setTextSize(10);
                    }
                } else {
                    frequency3Text.setText("浇树x100次");
                    frequency3Text.setTextSize(13);
                    frequency3Text.setTextColor(0xFF299103);
                }
            }
            // Reposts itself on every run; the loop ends only when onDismissed removes it from
            // handler.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Single click handler for every registered view, dispatched by view id. The award and rules
     * tabs are ignored while drawInProgress is true.
     */
    @Override
    public void onClick(View view) {

        // Egg tab: shows the main layout, hides the pager and the rules, and leaves the result
        // panel as it is.
        if (view.getId() == R.id.txt_tab_egg) {
            rulesLayout.setVisibility(View.GONE);
            eggMainLayout.setVisibility(View.VISIBLE);
            viewPagerLayout.setVisibility(View.GONE);

            eggTabText.setTextColor(activity.getResources().getColor(R.color.dialog_trees_tabcolor_selected));
            awardTabText.setTextColor(activity.getResources().getColor(R.color.dialog_trees_tabcolor_unselect));
            exclamationText.setTextColor(activity.getResources().getColor(R.color.dialog_trees_tabcolor_unselect));
            bgView.setVisibility(View.VISIBLE);
            bgGreenView.setVisibility(View.GONE);
            eggTabText.getPaint().setFakeBoldText(true);
            awardTabText.getPaint().setFakeBoldText(false);
            exclamationText.getPaint().setFakeBoldText(false);
            myPrizeText.setVisibility(View.VISIBLE);
            shareText.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.txt_tab_award) {
            if (drawInProgress) {
                return;//正在浇树，点击不响应
            }
            rulesLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
            eggMainLayout.setVisibility(View.GONE);
            viewPagerLayout.setVisibility(View.VISIBLE);

            eggTabText.setTextColor(activity.getResources().getColor(R.color.dialog_trees_tabcolor_unselect));
            awardTabText.setTextColor(activity.getResources().getColor(R.color.dialog_trees_tabcolor_selected));
            exclamationText.setTextColor(activity.getResources().getColor(R.color.dialog_trees_tabcolor_unselect));
            bgView.setVisibility(View.VISIBLE);
            bgGreenView.setVisibility(View.GONE);
            eggTabText.getPaint().setFakeBoldText(false);
            awardTabText.getPaint().setFakeBoldText(true);
            exclamationText.getPaint().setFakeBoldText(false);
            myPrizeText.setVisibility(View.GONE);
            shareText.setVisibility(View.GONE);
        } else if (view.getId() == R.id.imgView_exclamation) {
            if (drawInProgress) {
                return;//正在浇树，点击不响应
            }
            eggMainLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
            viewPagerLayout.setVisibility(View.GONE);

            eggTabText.setTextColor(activity.getResources().getColor(R.color.dialog_trees_tabcolor_unselect));
            awardTabText.setTextColor(activity.getResources().getColor(R.color.dialog_trees_tabcolor_unselect));
            exclamationText.setTextColor(activity.getResources().getColor(R.color
                    .dialog_trees_tabcolor_selected));
            rulesLayout.setVisibility(View.VISIBLE);
            bgView.setVisibility(View.INVISIBLE);
            bgGreenView.setVisibility(View.VISIBLE);
            eggTabText.getPaint().setFakeBoldText(false);
            awardTabText.getPaint().setFakeBoldText(false);
            exclamationText.getPaint().setFakeBoldText(true);
            myPrizeText.setVisibility(View.GONE);
            shareText.setVisibility(View.GONE);
        } else if (R.id.imgView_egg_smash_one == view.getId()) {
            smashEggs(drawCount);
        } else if (view.getId() == R.id.txt_myPrize) {
            ControllerFacade.getAccountController().openUrl("/m/draw_v5_histories/list");
        } else if (view.getId() == R.id.txt_share) {
            ControllerFacade.getAccountController().openUrl("url://m/activities/share_draw");
        } else if (view.getId() == R.id.imgView_rules) {
            rulesLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.imgView_egg_prize_close) {
            hideResult();
        } else if (view.getId() == R.id.imgView_egg_prize_confirm) {
            // Confirm closes the current result first, because smashEggs refuses to draw while
            // resultLayout is visible.
            hideResult();
            smashEggs(drawCount);
        } else if (view.getId() == R.id.imgView_egg_smash_ten) {
            smashEggs(10);
        } else if (view.getId() == R.id.layout_root) {
            // After dismissal dialog is set to null, and the pending network callbacks check it
            // before touching views.
            dialog.dismiss();
            dialog = null;
        } else if (view.getId() == R.id.layout_result) {

        } else if (view.getId() == R.id.txt_gold || view.getId() == R.id.txt_diamond) {
            ControllerFacade.getAccountController().openWebPage(RuntimeData.getInstance().getURL2
                    ("/m/users/account"), true);
        } else if (view.getId() == R.id.txt_frequency_1) {
            // Each frequency button deselects the other two, selects itself and sets drawCount.
            // The 10x and 100x buttons also restore their plain label in case refreshTask left
            // promotion text on them.
            deselectFrequency(frequency2Text);
            deselectFrequency(frequency3Text);
            selectFrequency(frequency1Text);
            drawCount = 1;
        } else if (view.getId() == R.id.txt_frequency_2) {
            deselectFrequency(frequency1Text);
            deselectFrequency(frequency3Text);
            selectFrequency(frequency2Text);
            frequency2Text.setText("浇树x10次");
            frequency2Text.setTextSize(13);
            drawCount = 10;
        } else if (view.getId() == R.id.txt_frequency_3) {
            deselectFrequency(frequency1Text);
            deselectFrequency(frequency2Text);
            selectFrequency(frequency3Text);
            drawCount = 100;
            frequency3Text.setText("浇树x100次");
            frequency3Text.setTextSize(13);
        }
        //水壶购买逻辑
        else if (view.getId() == R.id.txt_buy_kettle) {
            // Resets the panel to its quantity state: success lines hidden, cancel and price
            // visible, and the button tag set back to false.
            buySuccessText.setVisibility(View.GONE);
            getMahoNumText.setVisibility(View.GONE);
            buyCancelText.setVisibility(View.VISIBLE);
            priceLayout.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.GONE);
            buyImmediatelyText.setText("立即购买");
            buyImmediatelyText.setTag(false);
            // Each opening resets the quantity to 1. drawInfo may not be loaded yet.
            buyCount = 1;
            // This setText passes through the text watcher, which sees the same value and leaves
            // buyCount alone.
            buyNumEdit.setText("" + buyCount);
            buyDiamondText.setText(buyCount * unitPrice + "钻石");
            if (drawInfo != null && drawInfo.getGift() != null) {
                buyGiftText.setText(drawInfo.getGift().getName() + "x" + "1个");
            }

            buyMahoText.setText("水壶" + "x" + "1个");

            buyLayout.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.imgView_buy_close || view.getId() == R.id.txt_buy_cancel) {
            buyLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.imgView_minus) {
            // The minus button never takes the quantity below 1.
            if (buyCount > 1) {
                buyCount = buyCount - 1;
                buyNumEdit.setText("" + buyCount);
                buyDiamondText.setText(buyCount * unitPrice + "钻石");
            }

        } else if (view.getId() == R.id.imgView_plus) {
            if (buyCount < Integer.MAX_VALUE) {
                buyCount = buyCount + 1;
                buyNumEdit.setText("" + buyCount);
                buyDiamondText.setText(buyCount * unitPrice + "钻石");
            }
        } else if (view.getId() == R.id.txt_buy_immediately) {

            // A true tag means a purchase already succeeded, so this tap only closes the panel and
            // resets the tag. Otherwise drawGiftKettle is sent with buyCount.
            if ((Boolean) buyImmediatelyText.getTag()) {
                buyLayout.setVisibility(View.GONE);
                buyImmediatelyText.setTag(false);
            } else {
                activity.startRequestData();
                controller.drawGiftKettle(buyCount, new DataCallback<DrawV3HisoriesP>() {
                    @Override
                    public void dataCallback(DrawV3HisoriesP hisoriesP) {
                        activity.requestDataFinish();
                        if (checkProtocolError(hisoriesP, true)) {
                            if (hisoriesP.getError() == 0) {

                                // Stops here if the layout_root tap dismissed the dialog while the
                                // purchase was pending.
                                if(dialog == null)return;

                                // A successful purchase replaces drawInfo and refreshes the
                                // balances through showDrawResult. The panel stays open as the
                                // purchase confirmation, updated with the purchased quantity.
                                drawInfo = hisoriesP;
                                showDrawResult(hisoriesP);
                                // '限定礼物' is used as the gift name when the response has no gift.
                                // Example: buying 3 shows '购买“name”成功', '赠送水壶x3个' and 'namex3个'.
                                String name = "限定礼物";
                                if (drawInfo.getGift() != null) {
                                    name = drawInfo.getGift().getName();
                                }
                                buySuccessText.setText("购买“" + name + "”成功");
                                getMahoNumText.setText("赠送水壶" + "x" + buyCount + "个");
                                buyGiftText.setText(name + "x" + buyCount + "个");

                                buyMahoText.setText("水壶" + "x" + buyCount + "个");

                                buySuccessText.setVisibility(View.VISIBLE);
                                getMahoNumText.setVisibility(View.VISIBLE);
                                buyCancelText.setVisibility(View.GONE);
                                // With the tag now true, the next tap on this button just closes
                                // the panel.
                                buyImmediatelyText.setText("确定");
                                buyImmediatelyText.setTag(true);
                                priceLayout.setVisibility(View.GONE);
                                numLayout.setVisibility(View.GONE);
                                diamondText.setText("" + hisoriesP.getDiamond());
                                // Status 1 hides the remaining-count row and every purchase hint,
                                // as the initial load does.
                                if (hisoriesP.getBuy_kettle_status() == 1) {
                                    dialog.findViewById(R.id.layout_remaining_number).setVisibility(View
                                            .GONE);
                                    dialog.findViewById(R.id.imgView_tree_bubble_small)
                                            .setVisibility
                                                    (View.GONE);
                                    dialog.findViewById(R.id.imgView_tree_bubble_arrow).setVisibility(View
                                            .GONE);
                                    dialog.findViewById(R.id.txt_buy_tip).setVisibility(View.GONE);
                                    smallGiftImage.setVisibility(View.GONE);
                                }
                                freeNumberText.setText("剩余免费浇树次数：" + hisoriesP.getFree_draw_num());
                            } else {
                                activity.showToast(hisoriesP.getError_reason());
                                // An error code of -2 also opens the recharge prompt, which stops
                                // the frame animation and clears drawInProgress.
                                if (hisoriesP.getError_code() == -2) {
                                    showRechargeDialog();
                                }
                            }
                        }
                    }
                });
            }
        } else if (view.getId() == R.id.txt_buy_num) {
            Logger.debugTag("XX", "点击txt_buy_num");
        }
    }

}
