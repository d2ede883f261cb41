/*
 * Runs a full-screen egg-smashing prize dialog. show2 binds the views and makes one history
 * request, and that response fills the rules list, the paged prize grid, the balances and a
 * winners marquee. Smashing one or ten eggs sends a draw request and starts a one-shot frame
 * animation at the same moment. The result appears only after both the request and the animation
 * have finished, whichever ends last. The flags paused, stopped and awaitingResult, plus
 * pendingHistories, carry that hand-off between the draw callback in drawEggs and the animation
 * callbacks onStart and onFinish.
 */
package com.app.chatRoom.dialog;

import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.PrizeAdapter;
import com.app.chatRoom.views.MarqueeView;
import com.app.chatRoom.views.gift.GiftPopupWindow;
import com.app.chatRoom.widget.FrameAnimation;
import com.app.chatroomwidget.R;
import com.app.controller.ApiService;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.dialog.FullScreenDialog;
import com.app.model.protocol.DrawV3HisoriesP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.DrawV3HistoriesB;
import com.app.model.protocol.bean.MarqueeB;
import com.app.model.protocol.bean.PrizeB;
import com.app.util.Logger;
import com.app.widget.DialogManager;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AnimationCallback so the egg animation reports its start and end to onStart and
 * onFinish. onClick serves every view that show2 registers.
 */
public class EggDialog extends FullScreenDialog implements FrameAnimation.AnimationCallback {

    /**
     * Main-thread handler used only for the delayed marquee start; onDismissed removes all its
     * callbacks.
     */
    private Handler handler = new Handler();
    //滑动页面
    private ViewPager viewPager;
    //小圆点
    private LinearLayout pointLayout;
    // 装ViewPager页面
    private List<View> pageViews = new ArrayList<>();
    // 指示器数组
    private List<ImageView> pointImages = new ArrayList<>();

    /**
     * Prizes grouped into pages of at most pageSize. After buildPageViews, index i here matches
     * index i of pageViews, pointImages and gridAdapters.
     */
    private List<List<PrizeB>> pages = new ArrayList<>();

    /**
     * Full prize list from the last history load; setPrizes replaces it rather than appending to
     * it.
     */
    private List<PrizeB> prizes = new ArrayList<>();

    private List<PrizeAdapter> gridAdapters = new ArrayList<>();

    /**
     * Prizes per page; the four-column grid shows them as two rows of four. splitPages counts
     * pages with a literal 8, so the two values must change together.
     */
    int pageSize = 8;

    /**
     * Draw API, taken from the fans controller in show2; it is null until show2 runs.
     */
    private ApiService drawController;
    /**
     * Set only after a successful history load; drawEggs and showRules do nothing while it is
     * null.
     */
    private DrawV3HisoriesP histories;

    private TextView eggTab, awardTab, rulesButton;

    private View eggMain, awardLayout;
    private ImageView eggImage;
    private FrameAnimation eggAnimation;
    private TextView remainingText, goldText, diamondText;
    private View rulesLayout;
    private LinearLayout rulesContent;

    private TextView resultTitle;
    private View resultView;
    private View resultPanel;
    private ImageView prizeOnceImage;
    private TextView prizeOnceText;
    private ScrollView prizeTenScroll;
    private boolean tenDraw = false;

    private GiftInfoP giftInfo;

    /**
     * Three parallel id tables for the ten slots of a multi-draw result. Slot i uses the layout,
     * text and image at index i, so the tables must keep the same length and order.
     */
    private final int[] itemLayoutIds = new int[]{R.id.layout_item_1, R.id.layout_item_2,
            R.id.layout_item_3, R.id.layout_item_4,
            R.id.layout_item_5, R.id.layout_item_6,
            R.id.layout_item_7, R.id.layout_item_8,
            R.id.layout_item_9, R.id.layout_item_10};
    private final int[] itemTextIds = new int[]{R.id.txt_item_1, R.id.txt_item_2,
            R.id.txt_item_3, R.id.txt_item_4,
            R.id.txt_item_5, R.id.txt_item_6,
            R.id.txt_item_7, R.id.txt_item_8,
            R.id.txt_item_9, R.id.txt_item_10};
    private final int[] itemImageIds = new int[]{R.id.imgView_item_1, R.id.imgView_item_2,
            R.id.imgView_item_3, R.id.imgView_item_4,
            R.id.imgView_item_5, R.id.imgView_item_6,
            R.id.imgView_item_7, R.id.imgView_item_8,
            R.id.imgView_item_9, R.id.imgView_item_10};
    private MarqueeView winMarquee;
    private TextView winRecordName;
    private View[] itemLayouts;
    private TextView[] itemTexts;
    private ImageView[] itemImages;
    /**
     * Shared loader for prize images in both the single and the multi result view.
     */
    private ImageLoader imageLoader = new ImageLoader(R.drawable.dialog_egg_prize_jewel);
    /**
     * Draw result that arrived while the animation was still running; onFinish shows it and then
     * clears it.
     */
    private DrawV3HisoriesP pendingHistories = null;
    /**
     * Set when a draw is refused or fails, telling onFinish to reset the egg instead of waiting
     * for a result.
     */
    private boolean stopped = false;
    /**
     * True while the egg animation plays; it blocks new draws and the award and rules tabs.
     */
    private boolean paused = false;
    /**
     * True when the animation ended before the draw response; the response then shows itself
     * directly.
     */
    private boolean awaitingResult = false;

    /**
     * Receives the new diamond balance after each successful draw; onDismissed clears it, and the
     * draw callback checks for null.
     */
    private GiftPopupWindow listener;

    public EggDialog(YWBaseActivity activity, GiftPopupWindow listener) {
        super(activity);
        this.listener = listener;
    }


    /**
     * Closes both result layers together; the confirm button uses it.
     */
    private void hideResult() {
        resultView.setVisibility(View.GONE);
        resultPanel.setVisibility(View.GONE);
    }

    /**
     * Returns a copy of one page's slice, with the end clamped to the list size. With 10 prizes,
     * page 1 gives indices 8 to 10, so two prizes. If the start lies past the end, subList throws
     * and an empty list is returned.
     */
    private List<PrizeB> getPagePrizes(int page) {
        int startIdx = page * pageSize;
        int endIdx = page * pageSize + pageSize;
        if (endIdx > prizes.size()) {
            endIdx = prizes.size();
        }
        List<PrizeB> list = new ArrayList<>();
        try {
            list.addAll(prizes.subList(startIdx, endIdx));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Appends one slice per page to pages, so callers must clear pages first. For 10 prizes, 10 /
     * 8 is 1 by integer division and the ceiling of 1.1 is 2, giving two pages. For 16 prizes the
     * exact branch gives 2, and for no prizes it gives zero pages.
     */
    private void splitPages() {
        int count = prizes.size();
        int pageCount;
        if (count % 8 == 0) {
            pageCount = count / 8;
        } else {
            pageCount = (int) Math.ceil(count / 8 + 0.1);
        }

        for (int i = 0; i < pageCount; ++i) {
            pages.add(getPagePrizes(i));
        }
    }

    /**
     * Installs a fresh adapter over the current pageViews and returns to the first page, whose dot
     * addPageIndicator already marks as selected.
     */
    private void setupViewPager() {
        viewPager.setAdapter(new PrizePagerAdapter(pageViews));

        // With more than one page, neighbouring pages stay built, so swiping does not recreate
        // their grids.
        if (pageViews.size() > 1) {
            viewPager.setOffscreenPageLimit(2);//缓存页面
        } else {
            viewPager.setOffscreenPageLimit(0);//缓存页面
        }

        // Keeps the dots in step with the page: only the dot at the selected position gets the
        // pressed image.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pointImages == null) {
                    return;
                }
                for (int i = 0; i < pointImages.size(); ++i) {
                    if (position == i) {
                        pointImages.get(i).setImageResource(R.drawable.img_vp_point_presss);
                    } else {
                        pointImages.get(i).setImageResource(R.drawable.img_vp_point_normal);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setCurrentItem(0);
    }

    /**
     * Adds one text row per rule string from the loaded history. Each row goes in at the child
     * count minus two. This keeps the last two children of rulesContent at the bottom and the
     * rules in order, so the layout must hold at least two children.
     */
    private void showRules() {
        if (histories == null) {
            return;
        }
        String[] rules = histories.getRules();
        for (int i = 0; i < rules.length; i++) {
            TextView textView = (TextView) View.inflate(activity, R.layout.dialog_egg_rules_item, null);
            textView.setText(rules[i]);
            rulesContent.addView(textView, rulesContent.getChildCount() - 2);
        }
    }

    /**
     * Creates the dot for one page. Its size and margins are raw pixel values in the layout params
     * and are not scaled for screen density.
     */
    private void addPageIndicator(int position) {
        ImageView imageView = new ImageView(activity);
        // 默认选中第0个点
        if (position == 0) {
            imageView.setImageResource(R.drawable.img_vp_point_presss);
        } else {
            imageView.setImageResource(R.drawable.img_vp_point_normal);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.width = 20;
        params.height = 20;
        params.gravity = Gravity.CENTER_VERTICAL;
        pointLayout.addView(imageView, params);

        // Kept in page order, so onPageSelected can find a dot by its position.
        pointImages.add(imageView);
    }

    /**
     * Rebuilds everything from a new prize list. Every per-page list is cleared first because
     * splitPages and buildPageViews only append; without this, a second load would double the
     * pages and dots.
     */
    private void setPrizes(List<PrizeB> list) {
        if (pages.size() > 0) {
            pages.clear();
        }
        if (prizes.size() > 0) {
            prizes.clear();
        }
        if (gridAdapters.size() > 0) {
            gridAdapters.clear();
        }
        if (pageViews.size() > 0) {
            pageViews.clear();
        }
        if (pointImages.size() > 0) {
            pointImages.clear();
        }

        prizes.addAll(list);
        splitPages();
        buildPageViews();
    }

    /**
     * Handles the insufficient-diamond reply. stopped marks the draw as abandoned, the animation
     * halts on its first frame, and paused is cleared here so taps work again without waiting for
     * onFinish. The confirm button opens the account page for recharging.
     */
    private void showRechargeDialog() {
        stopped = true;
        eggAnimation.stop();
        eggAnimation.selectDrawable(0);
        paused = false;
        DialogManager.getInstance().showCommonDialog(activity, "温馨提示", "您的钻石余额不足，请先充值", "取消", "去充值", new DialogManager.DialogActionListener() {

            @Override
            public void sureListener() {
                ControllerFacade.getAccountController().openWebPage("/m/users/account", true);
            }

            @Override
            public void cancleListener() {

            }

            @Override
            public void customListener(Object params) {

            }
        });
        // Ends the loading state, since no result will follow.
        activity.requestDataFinish();
    }

    /**
     * Shows the draw outcome in one of two forms. A single result uses the large image and text,
     * adding the count only when it is above zero. Any other size fills the ten slots and adds x
     * with the count only when it is above one.
     */
    private void showDrawResult(DrawV3HisoriesP result) {
        final List<DrawV3HistoriesB> drawList = result.getDraw_v5_histories();
        if (drawList.size() == 1) {
            final DrawV3HistoriesB draw = drawList.get(0);
            if (draw.getTotal_gift_num() > 0) {
                prizeOnceText.setText("获得" + draw.getTotal_gift_num() + draw.getGift_name());
            } else {
                prizeOnceText.setText("获得" + draw.getGift_name());
            }
            imageLoader.displayImage(draw.getGift_image_small_url(), prizeOnceImage);
            prizeOnceImage.setVisibility(View.VISIBLE);
            prizeOnceText.setVisibility(View.VISIBLE);
            prizeTenScroll.setVisibility(View.GONE);
            resultTitle.setVisibility(View.VISIBLE);
        } else {
            // Scrolls back to the top so a new multi result starts at its first slot.
            this.prizeTenScroll.fullScroll(ScrollView.FOCUS_UP);
            // Results beyond the ten slots are not shown, and unused slots are hidden. With three
            // results, slots 0 to 2 show and slots 3 to 9 are GONE.
            for (int i = 0; i < itemLayouts.length; i++) {
                final View layout = itemLayouts[i];
                if (drawList.size() > i) {
                    final DrawV3HistoriesB draw = drawList.get(i);
                    layout.setVisibility(View.VISIBLE);
                    if (draw.getTotal_gift_num() > 1) {
                        itemTexts[i].setText("获得" + draw.getGift_name() + "x" + draw.getTotal_gift_num());
                    } else {
                        itemTexts[i].setText("获得" + draw.getGift_name());
                    }
                    //设置礼物的图片
                    imageLoader.displayImage(draw.getGift_image_small_url(), itemImages[i]);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }

            resultTitle.setVisibility(View.GONE);
            prizeOnceImage.setVisibility(View.GONE);
            prizeOnceText.setVisibility(View.GONE);
            prizeTenScroll.setVisibility(View.VISIBLE);
        }

        // Puts the egg back on its first frame behind the result.
        eggAnimation.selectDrawable(0);
        resultView.setVisibility(View.VISIBLE);
        resultPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a draw of count eggs, with the request and the animation running side by side. Calls
     * made while the animation plays, or before the history has loaded, are ignored. stopped is
     * reset first so an earlier failure does not cancel this draw.
     */
    private void drawEggs(int count) {
        stopped = false;
        if (paused || histories == null) {
            Logger.debugTag("XX", "砸蛋:正在砸蛋中,hisoriesP:" + histories);
            return;
        }
        if (count > 1) {
            tenDraw = true;
        } else {
            tenDraw = false;
        }

        // If onFinish has already set awaitingResult, the callback shows the result now; otherwise
        // it parks the result in pendingHistories for onFinish. Balances update at once in both
        // cases.
        drawController.drawV5(count,
                new DataCallback<DrawV3HisoriesP>() {

                    @Override
                    public void dataCallback(final DrawV3HisoriesP result) {
                        // Closes the loading state that onFinish opens while it waits.
                        activity.requestDataFinish();
                        // A rejected protocol result is handled like a failed draw, so onFinish
                        // resets the egg.
                        if (!checkProtocolError(result, true)) {
                            stopped = true;
                            awaitingResult = false;
                            return;
                        }

                        if (result.getError() == 0) {
                            if (awaitingResult) {
                                awaitingResult = false;
                                showDrawResult(result);
                            } else {
                                pendingHistories = result;
                            }
                            // 更新用户余额
                            goldText.setText("" + result.getGold());
                            diamondText.setText("" + result.getDiamond());
                            remainingText.setText("剩余免费砸蛋次数：" + result.getFree_draw_num());
                            if (listener != null) {
                                listener.setDiamondNum(result.getDiamond());
                            }
                        } else {
                            awaitingResult = false;
                            // 余额不足
                            if (result.getError() == -2) {
                                showRechargeDialog();
                            } else {
                                // Any other error also cancels the result, then shows the server's
                                // reason.
                                stopped = true;
                                activity.showToast(result.getError_reason());
                            }

                        }
                    }
                });

        // This dialog is passed as the callback, so its onStart and onFinish handle the
        // animation's start and end. The start is skipped if the animation is already running.
        if (eggAnimation != null && !eggAnimation.isRunning()) {
            eggAnimation.startWithCallback(this);
        }
    }


    /**
     * Builds one four-column grid and one dot per page, in page order, then hands the views to a
     * new pager adapter. A change duration of zero makes item updates redraw without a fade.
     */
    void buildPageViews() {
        for (int i = 0; i < pages.size(); ++i) {
            RecyclerView rv = new RecyclerView(activity);
            List<PrizeB> list = pages.get(i);
            PrizeAdapter adapter = new PrizeAdapter(list, i);
            rv.setLayoutManager(new GridLayoutManager(activity, 4, 1, false));
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setHasFixedSize(false);
            rv.setAdapter(adapter);
            rv.getItemAnimator().setChangeDuration(0L);
            rv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addPageIndicator(i);
            gridAdapters.add(adapter);
            pageViews.add(rv);
        }

        setupViewPager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_egg;
    }

    @Override
    public void show2() {
        // super.show2 comes first because every lookup below goes through dialog.
        super.show2();
        drawController = ControllerFacade.getFansController();

        eggTab = (TextView) dialog.findViewById(R.id.txt_tab_egg);
        awardTab = (TextView) dialog.findViewById(R.id.txt_tab_award);
        winMarquee = (MarqueeView) dialog.findViewById(R.id.txt_win_record);
        winRecordName = (TextView) dialog.findViewById(R.id.txt_win_record_name);
        eggMain = dialog.findViewById(R.id.layout_egg_main);
        rulesContent = (LinearLayout) dialog.findViewById(R.id.layout_rules_content);

        // Ten frames, played once per start because of setOneShot; stop leaves the animation idle
        // until a draw.
        int[] drawableIds = new int[10];
        drawableIds[0] = R.drawable.dialog_egg_0;
        drawableIds[1] = R.drawable.dialog_egg_1;
        drawableIds[2] = R.drawable.dialog_egg_2;
        drawableIds[3] = R.drawable.dialog_egg_3;
        drawableIds[4] = R.drawable.dialog_egg_4;
        drawableIds[5] = R.drawable.dialog_egg_5;
        drawableIds[6] = R.drawable.dialog_egg_6;
        drawableIds[7] = R.drawable.dialog_egg_7;
        drawableIds[8] = R.drawable.dialog_egg_8;
        drawableIds[9] = R.drawable.dialog_egg_9;
        eggAnimation = new FrameAnimation(activity, drawableIds);
        eggAnimation.setOneShot(true);

        eggImage = (ImageView) dialog.findViewById(R.id.imgView_egg);
        eggImage.setImageDrawable(eggAnimation);
        eggAnimation.stop();
        remainingText = (TextView) dialog.findViewById(R.id.txt_remaining_number);
        goldText = (TextView) dialog.findViewById(R.id.txt_gold);
        diamondText = (TextView) dialog.findViewById(R.id.txt_diamond);
        rulesLayout = dialog.findViewById(R.id.layout_rules);

        viewPager = (ViewPager) dialog.findViewById(R.id.view_pager);
        pointLayout = (LinearLayout) dialog.findViewById(R.id.layout_small_round);
        awardLayout = dialog.findViewById(R.id.layout_view_pager);

        resultTitle = (TextView) dialog.findViewById(R.id.txt_result_title);
        resultPanel = dialog.findViewById(R.id.layout_result);
        resultView = dialog.findViewById(R.id.view_result);
        prizeOnceImage = (ImageView) dialog.findViewById(R.id.imgView_egg_prize_once);
        prizeOnceText = (TextView) dialog.findViewById(R.id.txt_egg_prize_once);
        prizeTenScroll = (ScrollView) dialog.findViewById(R.id.layout_egg_prize_ten);
        // The arrays take their sizes from the id tables, so slot i lines up across all three.
        itemLayouts = new View[itemLayoutIds.length];
        itemTexts = new TextView[itemTextIds.length];
        itemImages = new ImageView[itemImageIds.length];
        rulesButton = (TextView) dialog.findViewById(R.id.imgView_exclamation);
        for (int i = 0; i < itemLayoutIds.length; i++) {
            itemLayouts[i] = dialog.findViewById(itemLayoutIds[i]);
        }
        for (int i = 0; i < itemTextIds.length; i++) {
            itemTexts[i] = (TextView) dialog.findViewById(itemTextIds[i]);
        }
        for (int i = 0; i < itemImageIds.length; i++) {
            itemImages[i] = (ImageView) dialog.findViewById(itemImageIds[i]);
        }

        // Prizes, rules and balances load on every show2, since each show inflates new views.
        histories = null;
        if (histories == null) {
            activity.startRequestData();
            drawController
                    .getDrawHistories(new DataCallback<DrawV3HisoriesP>() {

                        @Override
                        public void dataCallback(final DrawV3HisoriesP result) {
                            // On a rejected response the loading state ends and the dialog stays
                            // unfilled.
                            if (!checkProtocolError(result, true)) {
                                activity.requestDataFinish();
                                return;
                            }
                            if (result.getError() == 0) {
                                // The order matters: histories must be set before showRules, which
                                // returns early while it is null.
                                histories = result;
                                showRules();
                                setPrizes(result.getPrize_list());

                                goldText.setText("" + result.getGold());
                                diamondText.setText("" + result.getDiamond());
                                remainingText.setText("剩余免费砸蛋次数：" + result.getFree_draw_num());

                                List<MarqueeB> marqueeBans = new ArrayList<MarqueeB>();
                                // This local list shadows the histories field inside the loop; it
                                // gives the marquee one entry per recent win.
                                List<DrawV3HistoriesB> histories = result.getDraw_v5_histories();
                                for (DrawV3HistoriesB draw : histories) {
                                    marqueeBans.add(new MarqueeB("恭喜 " + draw.getUser_masked_uid(), " 砸中了", draw.getGift_name() + ""));
                                }
                                winMarquee.setTextList(marqueeBans);
                                // 启动
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        winMarquee.startMarquee();
                                    }
                                }, 888L);
                            } else {
                                activity.showToast(result.getError_reason());
                            }
                            activity.requestDataFinish();
                        }
                    });
        }

        // This dialog is the listener for every view; onClick tells them apart by id.
        eggImage.setOnClickListener(this);
        eggTab.setOnClickListener(this);
        awardTab.setOnClickListener(this);
        resultPanel.setOnClickListener(this);
        rulesLayout.setOnClickListener(this);
        goldText.setOnClickListener(this);
        diamondText.setOnClickListener(this);
        dialog.findViewById(R.id.txt_myPrize).setOnClickListener(this);
        dialog.findViewById(R.id.imgView_rules).setOnClickListener(this);
        rulesButton.setOnClickListener(this);
        dialog.findViewById(R.id.imgView_egg_prize_confirm).setOnClickListener(this);
        dialog.findViewById(R.id.imgView_egg_smash_one).setOnClickListener(this);
        dialog.findViewById(R.id.imgView_egg_smash_ten).setOnClickListener(this);
        dialog.findViewById(R.id.layout_root).setOnClickListener(this);

    }

    /**
     * Dispatches by view id. The award and rules tabs are ignored while the animation plays, and
     * both hide the result layers. The egg tab is always allowed.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txt_tab_egg) {
            rulesLayout.setVisibility(View.GONE);
            eggMain.setVisibility(View.VISIBLE);
            awardLayout.setVisibility(View.GONE);
            eggTab.setTextColor(Color.parseColor("#ffff508e"));
            awardTab.setTextColor(Color.parseColor("#ccffffff"));
            rulesButton.setTextColor(Color.parseColor("#ccffffff"));
        } else if (id == R.id.txt_tab_award) {
            if (paused) {
                return;
            }
            rulesLayout.setVisibility(View.GONE);
            resultView.setVisibility(View.GONE);
            resultPanel.setVisibility(View.GONE);

            eggMain.setVisibility(View.GONE);
            awardLayout.setVisibility(View.VISIBLE);
            eggTab.setTextColor(Color.parseColor("#ccffffff"));
            awardTab.setTextColor(Color.parseColor("#ffff508e"));
            rulesButton.setTextColor(Color.parseColor("#ccffffff"));
        } else if (id == R.id.imgView_exclamation) {
            if (paused) {
                return;
            }
            eggMain.setVisibility(View.GONE);
            resultView.setVisibility(View.GONE);
            resultPanel.setVisibility(View.GONE);
            awardLayout.setVisibility(View.GONE);
            eggTab.setTextColor(Color.parseColor("#ccffffff"));
            awardTab.setTextColor(Color.parseColor("#ccffffff"));
            rulesButton.setTextColor(Color.parseColor("#ffff508e"));
            rulesLayout.setVisibility(View.VISIBLE);
        } else if (R.id.imgView_egg_smash_one == id) {
            // 砸蛋
            drawEggs(1);

        } else if (id == R.id.txt_myPrize) {
            // 查看我的奖品
            ControllerFacade.getAccountController().openUrl("url://m/draw_v3_histories/list");

        } else if (id == R.id.imgView_rules) {
            // 关闭砸蛋规则
            rulesLayout.setVisibility(View.GONE);
        } else if (id == R.id.imgView_egg_prize_confirm) {
            hideResult();
        } else if (R.id.imgView_egg_smash_ten == id) {
            // 10次砸蛋
            drawEggs(10);
        } else if (R.id.layout_root == id) {
            // Tapping the root closes the dialog and sets the dialog field to null.
            dialog.dismiss();
            dialog = null;
        } else if (R.id.layout_result == id) {
            // 结果面板的点击不做处理
        } else if (R.id.txt_gold == id || R.id.txt_diamond == id) {
            // 充值
            ControllerFacade.getAccountController().openWebPage("/m/users/account", true);
        }

    }

    /**
     * Once the animation starts, further draws and tab switches are blocked until onFinish.
     */
    @Override
    public void onStart() {
        // 在这个阶段，停止响应其它点击
        paused = true;
    }

    /**
     * When the animation ends, the result appears now if it has already arrived. Otherwise, unless
     * the draw failed, awaitingResult is set and a loading state starts, and the draw callback
     * shows the result when it comes.
     */
    @Override
    public void onFinish() {
        // 动画结束，恢复响应点击
        paused = false;
        Logger.debugTag("XX", "砸蛋动画结束");

        // 如果显示结果
        if (pendingHistories == null) {
            // stopped is set when the draw is refused or fails, so the egg drops back to
            // its first frame instead of waiting for a result that will not come.
            if (stopped) {
                // 砸蛋已中止,不显示结果,退到最开始的图片
                eggAnimation.selectDrawable(0);
                return;
            }

            awaitingResult = true;
            activity.startRequestData();
        } else {
            // The result arrived during the animation; it is shown and cleared so the next draw
            // starts clean.
            showDrawResult(pendingHistories);
            pendingHistories = null;
        }
    }

    /**
     * Drops queued marquee starts, stops the marquee and any running animation, and releases the
     * listener so later draw callbacks skip the balance update.
     */
    @Override
    protected void onDismissed() {
        super.onDismissed();
        handler.removeCallbacksAndMessages(null);
        if (winMarquee != null) {
            winMarquee.stopMarquee();
        }
        if (eggAnimation != null && eggAnimation.isRunning()) {
            eggAnimation.stop();
        }
        listener = null;
    }

    /**
     * Pager adapter over a fixed list of prebuilt page views, where each page's key object is the
     * view itself.
     */
    class PrizePagerAdapter extends PagerAdapter {
        private List<View> items = new ArrayList<>();

        /**
         * Copies the list, so when setPrizes later clears pageViews this adapter keeps its pages.
         */
        public PrizePagerAdapter(List<View> views) {
            if (items.size() > 0) {
                items.clear();
            }
            items.addAll(views);
        }

        // 内存不够时销毁
        @Override
        public void destroyItem(View container, int position, Object object) {
            // Takes the view for that position out of the pager when the pager drops the page.
            ViewPager vp = (ViewPager) container;
            vp.removeView(items.get(position));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Adds the prebuilt view and returns it as the page key, which isViewFromObject compares
         * by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager vp = (ViewPager) container;
            vp.addView(items.get(position));
            return items.get(position);
        }

        // 判断页面视图与对象是否相同
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
