/*
 * Shows a bottom popup where the user picks a gift, a count and recipients, then sends the gift.
 * On the live-room path the gift goes to seated users through a LiveRoomPresenter; on the
 * direct-send path it goes to a single receiver through an API call. The constructor used fixes
 * the path, and useGiftInfo records it. Gift data, either normal gifts or backpack items depending
 * on the radio tab, passes through setGiftList, which splits it into pages of eight, builds one
 * grid RecyclerView and GiftAdapter2 per page, and hands them to a ViewPager with a dot indicator.
 * The lists pages, pageAdapters, pageViews and pointImages stay parallel by page index, and the
 * static GiftAdapter2.selectedPosition is read as an index into pageAdapters to find the chosen
 * gift. The owner pushes data in through updateGiftInfo, selectSeats, updateSeats and onGiftSent,
 * and calls show to open or close the window.
 */
package com.app.chatRoom.views.gift;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.GiftAdapter2;
import com.app.chatRoom.adapter.GiftNumAdapter;
import com.app.chatRoom.adapter.SendUserAdapter;
import com.app.chatRoom.callback.GiftNumCallback;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatroomwidget.R;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.RuntimeData;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.ContinueGiftB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftNumInfo;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.ui.ToastManager;

import app.view.GiftSendListener;

import java.util.ArrayList;
import java.util.List;

public class GiftPopupWindow implements View.OnClickListener, GiftNumCallback, RadioGroup.OnCheckedChangeListener {
    private boolean showNormalGifts = true; // 标记当前是普通礼物还是背包礼物的Radiobutto
    /**
     * Id of the last selected or sent gift; giftSelectListener compares against it to decide
     * whether the count resets to 1, and -1 means nothing has been chosen yet.
     */
    private int selectedGiftId = -1;
    /**
     * Created on the first send and then reused; each send overwrites its uids, count, pay type
     * and gift id before it is handed to the presenter.
     */
    private ContinueGiftB continueGift = null; //人气币连击专用变量
    private TextView goldNumText;
    private TextView diamondNumText;
    private TextView sendGiftNumText;
    private Button sendButton;
    private PopupWindow pw;
    private RecyclerView giftRecycler;   //礼物列表Recycler
    private GiftAdapter2 giftAdapter;     //礼物列表适配器
    private List<GiftB> giftList;       //礼物列表数据
    private RecyclerView avatarRecycler;  // 座位员头像recycler
    private SendUserAdapter seatAdapter; // 座位员头像适配器
    private List<LiveSeatB> seatList; //座位数据
    private RecyclerView giftNumRecycler; //发送数量recycler
    private LiveRoomPresenter presenter;
    private ImageView allSeatImage; //全麦
    private TextView goldTagText;
    private TextView diamondTagText;
    private View popupView;

    private Context context;


    /**
     * Only set by the direct-send constructor, and only read in sendTalentGift's response
     * callback.
     */
    private GiftSendListener giftResultCallback;

    private GiftInfoP giftInfo; //礼物信息

    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private View viewPagerLayout;
    private TextView luckyBackpackText;
    private RadioGroup tabGroup;
    View parentLayout;

    /**
     * Set through setShowGuide; when it is true, show makes the guide overlay visible before
     * opening.
     */
    private boolean showGuide;

    /**
     * Keeps the direct-send path of show from rebuilding the pages from giftInfo once a show has
     * found gifts and built them.
     */
    private boolean giftsLoaded;

    /**
     * Backpack items for the direct-send path; the live-room path reads its backpack items from
     * presenter.getGiftInfo() instead.
     */
    private GiftInfoP backpackInfo;

    /**
     * Per-page state, all indexed by page number: pages holds each page's eight slots,
     * pageAdapters and pageViews hold the grid built for it, and pointImages holds its indicator
     * dot; allGifts is the flat source list. setGiftList clears and refills all of them together.
     */
    private List<List<GiftB>> pages = new ArrayList<List<GiftB>>();
    private List<GiftB> allGifts = new ArrayList<GiftB>();
    private List<GiftAdapter2> pageAdapters = new ArrayList<GiftAdapter2>();
    private List<View> pageViews = new ArrayList<>();
    private List<ImageView> pointImages = new ArrayList<>();

    /**
     * 当 GiftPage 变更选中的 GiftB 的时候, 通过监听器把之前的 GiftB 取消
     */
    private GiftAdapter2.GiftDeselectListener buyStatusListener = new GiftAdapter2.GiftDeselectListener() {
        @Override
        public void onGiftDeselected(int pageIndex) {
            // Clears the first item flagged with buy_status on the given page, refreshes only that
            // cell, and drops the adapter's selected gift; the break means at most one flagged
            // item per page is handled.
            for (int i = 0; i < pages.get(pageIndex).size(); i++) {
                if (pages.get(pageIndex).get(i).isBuy_status()) {
                    pages.get(pageIndex).get(i).setBuy_status(false);
                    pageAdapters.get(pageIndex).notifyItemChanged(i);
                    pageAdapters.get(pageIndex).setSelectedGift(null);
                    break;
                }
            }
        }
    };

    private GiftAdapter2.GiftSelectListener giftSelectListener = new GiftAdapter2.GiftSelectListener() {
        @Override
        public void onGiftSelected(GiftB selectedGift) {
            // Because the new id is compared with the previous one, reselecting the same gift
            // keeps the count already chosen.
            if (selectedGift.getId() != selectedGiftId && sendGiftNumText != null) { // 换了礼物, 数量重置为1
                sendGiftNumText.setText(String.valueOf(1));
            }
            selectedGiftId = selectedGift.getId();
        }
    };

    private boolean useGiftInfo = false; //是礼物是跟用户和主播视频礼物有关的，不是直播间礼物有关的

    /**
     * Both ids are read only by sendTalentGift, where roomId is sent as a string.
     */
    private int receiverId; //主播Id
    private int roomId; //房间id

    /**
     * 构造方法，主要用于用户跟主题视频礼物赋值
     *
     * @param context
     * @param receiverId       主播Id
     * @param roomId           房间Id
     * @param giftInfo         全部的礼物
     * @param backpackInfo     背包的礼物
     * @param giftResultCallback
     */
    public GiftPopupWindow(Context context, int receiverId, int roomId, GiftInfoP giftInfo, GiftInfoP backpackInfo, GiftSendListener giftResultCallback) {
        this.context = context;
        if (null != giftResultCallback) {
            this.giftResultCallback = giftResultCallback;
        }
        this.giftInfo = giftInfo;
        this.backpackInfo = backpackInfo;
        this.receiverId = receiverId;
        this.roomId = roomId;

        if (null != popupView) {
            popupView = null;
        }
        popupView = View.inflate(context, R.layout.pop_room_gift_window, null);
        // Must be set before initViews, which hides the all-seat control when this flag is true;
        // the field's false initializer has already run by this point, so it does not overwrite
        // this value.
        useGiftInfo = true;
        initViews();
        // Full-width, content-height window; it is focusable and outside-touchable with a
        // background drawable, so a back press or a tap outside closes it.
        pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setAnimationStyle(R.style.animation_camera_pop_menu);
        pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }



    /**
     * Live-room constructor: useGiftInfo stays false, so sends go through the presenter and the
     * all-seat control stays visible.
     */
    public GiftPopupWindow(Context context, LiveRoomPresenter presenter) {
        this.context = context;
        this.presenter = presenter;

        popupView = View.inflate(context, R.layout.pop_room_gift_window, null);
        initViews();
        pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setAnimationStyle(R.style.animation_camera_pop_menu);
        pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Only the live-room window resets the all-seat toggle on dismiss, so the next opening
        // starts in single-recipient mode; the seat adapter's own selection is not touched here.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                allSeatImage.setSelected(false);
            }
        });
    }

    /**
     * 刷新礼物
     */
    private void refreshGifts() {
        //移除之前的View
        viewPager.removeAllViewsInLayout();
        pointLayout.removeAllViewsInLayout();

        //普通礼物
        if (showNormalGifts) {
            // Normal tab: clears any leftover buy_status flags so no gift appears preselected,
            // then rebuilds the pages; when there are no gifts, nothing is rebuilt after the views
            // are removed.
            if (null != giftInfo && null != giftInfo.getGifts() && giftInfo.getGifts().size() > 0) {
                viewPagerLayout.setVisibility(View.VISIBLE);
                luckyBackpackText.setVisibility(View.GONE);
                for (GiftB giftB : giftInfo.getGifts()) {
                    if (giftB.isBuy_status()) {
                        giftB.setBuy_status(false);
                    }
                }
                setGiftList(giftInfo.getGifts());
            }
        } else {
            // 背包礼物
            if (null == backpackInfo || null == backpackInfo.getBackpacks() ||
                    backpackInfo.getBackpacks().size() == 0) {
                // Backpack tab with nothing cached asks the presenter to load data, and does
                // nothing on the direct-send path, which has no presenter; cached data goes
                // through updateGiftInfo, which ends in refreshBackpack.
                if (null != presenter) {
                    presenter.loadGiftInfo();
                }
            } else {
                updateGiftInfo(backpackInfo, true);
            }
        }
    }

    /**
     * 构建礼物页面
     * @param page
     * @return
     */
    private List<GiftB> buildPage(int page) {
        // Slot range for one page. With 10 gifts, page 1 covers index 8 to 16, clamped to 10, so
        // it gets two real gifts plus six empty GiftB placeholders that fill the grid to eight
        // cells.
        int index = page * pageSize;
        int toIndex = pageSize + index;
        if (toIndex > allGifts.size()) {
            toIndex = allGifts.size();
        }

        List<GiftB> gifts = new ArrayList<>();
        try {
            gifts.addAll(allGifts.subList(index, toIndex));
            if (gifts.size() < pageSize) {
                for (int i = gifts.size(); i < pageSize; i++) {
                    gifts.add(new GiftB());
                }
            }
        } catch (Exception e) {
        }
        return gifts;
    }

    /**
     * Reads the count choices from a string array whose entries have the form text_number; for
     * example, label_10 gives des label and num 10. Entries that do not split into exactly two
     * parts are skipped, and a second part that is not an integer makes parseInt throw.
     */
    private List<GiftNumInfo> loadGiftNumList() {
        List<GiftNumInfo> giftNums = new ArrayList<GiftNumInfo>();
        String[] entries = context.getResources()
                .getStringArray(R.array.gift_num_des);
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i];
            GiftNumInfo bean = new GiftNumInfo();
            String[] parts = entry.split("_");
            if (parts.length == 2) {
                bean.des = parts[0];
                bean.num = Integer.parseInt(parts[1]);
                giftNums.add(bean);
            }
        }
        return giftNums;
    }

    /**
     * 构建礼物页面
     */
    private void buildPages() {
        int giftCount = allGifts.size();
        // Rounds up: the integer division runs first, so the +0.1 only pushes ceil to the next
        // whole number. For example, 10 gifts give 10/8 = 1 and ceil(1.1) = 2 pages, 16 gifts give
        // exactly 2, and 0 gifts give 0. This 8 and pageSize, which buildPage slices by, hold the
        // same value.
        int pageCount = giftCount % 8 == 0 ? giftCount / 8 : (int) Math.ceil(giftCount / 8 + 0.1);
        // Appends to pages without clearing it, so callers clear it first, as setGiftList does.
        for (int i = 0; i < pageCount; i++) {
            pages.add(buildPage(i));
        }
    }
    /**
     * Slots per page; with the four-column grid in initGiftPages, eight slots make two rows. Field
     * initializers run before any constructor body, so the value is set even though it is declared
     * below its first use.
     */
    int pageSize = 8;

    /**
     * 设置礼物列表
     *
     * @param gifts
     */
    private void setGiftList(List<GiftB> gifts) {
        // Every per-page list is emptied before the rebuild because buildPages and initGiftPages
        // only append, and the page indices held by the adapters and by
        // GiftAdapter2.selectedPosition must match positions in these lists.
        if (pages.size() > 0) {
            pages.clear();
        }
        if (allGifts.size() > 0) {
            allGifts.clear();
        }
        if (pageAdapters.size() > 0) {
            pageAdapters.clear();
        }
        if (pageViews.size() > 0) {
            pageViews.clear();
        }
        if (pointImages.size() > 0) {
            pointImages.clear();
        }

        if (null != pointLayout) {
            pointLayout.removeAllViews();
        }
        // The gifts are copied into allGifts, so the clears at the top of later calls do not empty
        // the caller's list.
        allGifts.addAll(gifts);
        buildPages();
        initGiftPages();
    }


    /**
     * 向用户赠送礼物
     */
    private void sendGiftToSeats() {

        // Recipients come from the seat adapter's selection; the send count is parsed from the
        // count text, which this class only ever sets to digits.
        List<LiveSeatB> users = seatAdapter.getSelectedUsers();

        if (users.size() == 0) {
            ToastManager.getInstance().showCentered(RuntimeData.getInstance().getContext(), "您还没有选择赠送的用户");
            return;
        }
        // GiftAdapter2.selectedPosition serves as the page index of the selected gift: a negative
        // value means nothing is selected, and a value equal to the number of pages is rejected
        // before pageAdapters is indexed.
        if (GiftAdapter2.selectedPosition < 0) {
            ToastManager.getInstance().showCentered(RuntimeData.getInstance().getContext(), "您还没有选择要赠送的礼物");
            return;
        }
        if (pageAdapters == null || pageAdapters.size() == 0 || pageAdapters.size() == GiftAdapter2.selectedPosition) {
            ToastManager.getInstance().showCentered(RuntimeData.getInstance().getContext(), "您还没有选择要赠送的礼物");
            return;
        }
        GiftB giftB = this.pageAdapters.get(GiftAdapter2.selectedPosition).getSelectedGift();

        if (giftB == null) {
            ToastManager.getInstance().showCentered(RuntimeData.getInstance().getContext(), "您还没有选择要赠送的礼物");
            return;
        }
        selectedGiftId = giftB.getId(); //发送选中礼物的Id
        //对人气币连击赋值（点击发送,显示连击屏蔽）

        if (null == continueGift) {
            continueGift = new ContinueGiftB();
        }

        List<String> uids = new ArrayList<String>();

        // All-seat mode: the receive_gift_uid of every selected user goes into seatUids, which is
        // both sent in one presenter call and stored on continueGift.
        if (allSeatImage.isSelected()) {
            List<String> seatUids = new ArrayList<String>();
            if (users.size() == 1) {
                seatUids.add(users.get(0).getReceive_gift_uid() + "");
                uids.add(users.get(0).getReceive_gift_uid() + "");
            } else {
                for (int i = 0; i < users.size(); i++) {
                    seatUids.add(users.get(i).getReceive_gift_uid() + "");
                    uids.add(users.get(i).getReceive_gift_uid() + ",");
                }
            }
            // On the backpack tab, gift_type = backpack is put into the app controller's temp data
            // before the presenter call is made.
            if (!showNormalGifts) {
                BaseController.getAppController().putTempData("gift_type", "backpack");
            }
            // 向全麦人赠送礼物
            presenter.sendBackpackGiftToAll(
                    giftB.getId(),
                    Integer.parseInt(sendGiftNumText.getText().toString()),
                    giftB.getPay_type(),
                    seatUids);
            continueGift.setUids(seatUids);
        } else {
            // Single mode sends only to the first selected user, even if the adapter reports
            // several.
            if (!showNormalGifts) {
                BaseController.getAppController().putTempData("gift_type", "backpack");
            }
            uids.add(users.get(0).getReceive_gift_uid() + "");
            presenter.sendGiftToUser(
                    giftB.getId(),
                    Integer.parseInt(sendGiftNumText.getText().toString()),
                    users.get(0).getReceive_gift_uid(),
                    giftB.getPay_type());
            continueGift.setUids(uids);
        }

        //对人气币连击赋值（点击发送,显示连击键）
        continueGift.setNums(Integer.parseInt(sendGiftNumText.getText().toString()));
        // continueGift is filled after the send call and handed to the presenter for the
        // combo-send feature; the window closes without waiting for any result.
        continueGift.setPay_type(giftB.getPay_type());
        continueGift.setGift_id(giftB.getId());
        presenter.setContinueGift(continueGift);

        pw.dismiss();
    }

    /**
     * 向主播赠送礼物
     */

    private void sendTalentGift() {
        // Direct-send path: the same selection checks as the live-room path, but the gift goes
        // straight through ApiServiceImpl to receiverId with the source talent_video and the room
        // id as a string.
        if (GiftAdapter2.selectedPosition < 0) {
            ToastManager.getInstance().showCentered(RuntimeData.getInstance().getContext(), "您还没有选择要赠送的礼物");
            return;
        }
        GiftB giftB = this.pageAdapters.get(GiftAdapter2.selectedPosition).getSelectedGift();

        if (giftB == null) {
            ToastManager.getInstance().showCentered(RuntimeData.getInstance().getContext(), "您还没有选择要赠送的礼物");
            return;
        }

        if (!showNormalGifts) {
            BaseController.getAppController().putTempData("gift_type", "backpack");
        }


        ApiServiceImpl.getInstance().sendGiftWithSource(giftB.getId(), Integer.parseInt(sendGiftNumText.getText().toString()), receiverId, roomId + "", "talent_video", new DataCallback<GiftBackP>() {
            @Override
            public void dataCallback(GiftBackP giftBackP) {
                // Runs after the window has already been dismissed. On success the listener
                // receives the new gold and diamond balances; otherwise a non-empty error reason
                // is shown as a toast, which requires context to be a YWBaseActivity.
                if (null != giftBackP) {
                    if (giftBackP.isErrorNone()) {
                        giftResultCallback.onGiftSent(giftBackP, giftBackP.getGold(), giftBackP.getDiamond());
                    } else {
                        if (!TextUtils.isEmpty(giftBackP.getError_reason())) {
                            ((YWBaseActivity) context).showToast(giftBackP.getError_reason());
                        }
                    }
                }
            }
        });
        pw.dismiss();
    }

    /**
     * 选中当前要赠礼物的用户座位
     *
     * @param userIds
     */
    public void selectSeats(List<LiveSeatB> userIds) {
        // selectedUser stays null unless an entry matches; with no break in the loop, every
        // matching entry is flagged and selectedUser ends as the last match.
        LiveSeatB selectedUser = null;
        for (int i = 0; i < userIds.size(); i++) {
            // The previously chosen seat stays selected if that user is still seated. Matching
            // compares the remembered id against receive_gift_uid.
            if (seatAdapter.getSelectedUserId() == userIds.get(i).getReceive_gift_uid()) {
                userIds.get(i).setSelect(true);
                selectedUser = userIds.get(i);
            }
        }
        if (null == selectedUser) { // 如果没有记录或者记录中的用户已经下麦了, 选中第一个用户
            if (null != userIds && userIds.size() > 0) {
                userIds.get(0).setSelect(true);
                seatAdapter.setSelectedUserId(userIds.get(0).getReceive_gift_uid());
            }
        }
        // setUsers receives the same list objects with their select flags already set.
        seatAdapter.setUsers(userIds);
    }



    public void setShowGuide(boolean show){
        showGuide = show;
    }

    /**
     * A call while the window is showing only dismisses it. When opening, the live-room path
     * requests data if no normal gifts are cached and rebuilds the backpack pages if that tab is
     * active; the direct-send path builds its pages once and refreshes the balance texts.
     */
    public void show() {
        if (pw != null) {
            if (pw.isShowing()) {
                pw.dismiss();
            } else {
                if(isGuideShown()){
                    popupView.findViewById(R.id.img_gift_pop_guid).setVisibility(View.VISIBLE);
                }
                if (!useGiftInfo) {
                    if (null == giftInfo || null == giftInfo.getGifts() ||
                            giftInfo.getGifts().size() == 0) {
                        // On this path giftInfo is filled only by updateGiftInfo, so until then
                        // every opening triggers this request.
                        presenter.loadBackpackGifts();
                    }
                    // Backpack items are read from the presenter's own gift info, and their
                    // buy_status is cleared so that none appears selected on reopening.
                    if (null != presenter && null != presenter.getGiftInfo() && !showNormalGifts) {
                        if (null != presenter.getGiftInfo().getBackpacks() && presenter.getGiftInfo().getBackpacks().size() > 0) {
                            for (int i = 0; i < presenter.getGiftInfo().getBackpacks().size(); i++) {
                                presenter.getGiftInfo().getBackpacks().get(i).setBuy_status(false);
                            }
                            setGiftList(presenter.getGiftInfo().getBackpacks());
                        } else {
                            viewPagerLayout.setVisibility(View.GONE);
                            luckyBackpackText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (!giftsLoaded) {
                        if (null != giftInfo && null != giftInfo.getGifts() && giftInfo.getGifts().size() > 0) {
                            setGiftList(giftInfo.getGifts());
                            giftsLoaded = true;
                        }
                    }
                    if (null != giftInfo && null != giftInfo.getGifts() && giftInfo.getGifts().size() > 0) {
                        goldNumText.setText(giftInfo.getGold() + "");
                        diamondNumText.setText(giftInfo.getDiamond() + "");
                    }
                }

                // Each opening resets the count to 1 and anchors the window at the bottom of the
                // screen.
                sendGiftNumText.setText("1");
                pw.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
            }
        }
    }


    @Override
    public void showGiftNum(GiftNumInfo bean) {
        sendGiftNumText.setText(bean.num + "");
        giftNumRecycler.setVisibility(View.GONE);
    }

    /**
     * Entry point for fresh data. Backpack data replaces backpackInfo and is rebuilt through
     * refreshBackpack. Normal data first updates the balance texts, so giftInfoP must be non-null
     * here, and is then rebuilt through refreshGifts, which shows it only while the normal tab is
     * active.
     */
    public void updateGiftInfo(GiftInfoP giftInfoP, boolean isBackPack) {
        if (isBackPack) {
            this.backpackInfo = giftInfoP;
            refreshBackpack();
        } else {
            goldNumText.setText(giftInfoP.getGold() + "");
            diamondNumText.setText(giftInfoP.getDiamond() + "");
            this.giftInfo = giftInfoP;
            refreshGifts();
        }
    }

    public void refreshBackpack() {
        // The live-room path takes its backpack items from presenter.getGiftInfo() rather than
        // from the backpackInfo stored by updateGiftInfo; the direct-send path uses backpackInfo.
        // On either path an empty list hides the pager and shows the empty-backpack text.
        if (!useGiftInfo) {
            if (null != presenter && null != presenter.getGiftInfo() && null != presenter.getGiftInfo().getBackpacks() && presenter.getGiftInfo().getBackpacks().size() > 0) {
                viewPagerLayout.setVisibility(View.VISIBLE);
                luckyBackpackText.setVisibility(View.GONE);
                for (GiftB giftB : presenter.getGiftInfo().getBackpacks()) {
                    if (giftB.isBuy_status()) {
                        giftB.setBuy_status(false);
                    }
                }
                setGiftList(presenter.getGiftInfo().getBackpacks());
            } else {
                viewPagerLayout.setVisibility(View.GONE);
                luckyBackpackText.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != backpackInfo && null != backpackInfo.getBackpacks() && backpackInfo.getBackpacks().size() > 0) {
                viewPagerLayout.setVisibility(View.VISIBLE);
                luckyBackpackText.setVisibility(View.GONE);
                for (GiftB giftB : backpackInfo.getBackpacks()) {
                    if (giftB.isBuy_status()) {
                        giftB.setBuy_status(false);
                    }
                }

                setGiftList(backpackInfo.getBackpacks());
            } else {
                viewPagerLayout.setVisibility(View.GONE);
                luckyBackpackText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 普通礼物和背包的切换逻辑
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The flag is flipped rather than derived from checkedId, which relies on the group
        // holding two buttons and reporting one change per switch. Resetting the static
        // selectedPosition keeps a send from reading a page index that belongs to the previous
        // list.
        showNormalGifts = !showNormalGifts; // 翻转监听的选项
        GiftAdapter2.selectedPosition = -1;
        refreshGifts();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_gift_send) { //赠送
            if (!useGiftInfo) {
                sendGiftToSeats();
            } else {
                sendTalentGift();
            }
        } else if (v.getId() == R.id.img_gift_pop_guid) {
            v.setVisibility(View.GONE);
        } else if (v.getId() == R.id.relative_pop_gift_parent) {
            // 点击弹窗背景不做处理
        } else if (v.getId() == R.id.tv_send_gift_num) { //选择礼物数量
            // Toggles between VISIBLE and INVISIBLE, so a list hidden here keeps its space;
            // showGiftNum hides it with GONE instead.
            giftNumRecycler.setVisibility(giftNumRecycler.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        } else if (v.getId() == R.id.img_all_seat) {//全麦
            // Turning all-seat off restores the adapter's remembered single user; turning it on
            // selects every seated user, which sends sendGiftToSeats down its all-seat branch.
            if (allSeatImage.isSelected()) {
                allSeatImage.setSelected(false);
                seatAdapter.applySelectedUser(); // 恢复选中的用户
            } else {
                allSeatImage.setSelected(true);
                seatAdapter.selectAll();
            }
        } else if (v.getId() == R.id.tv_gold_num || v.getId() == R.id.tv_gold_num_tag) {
            // Recharge opens only on the live-room path, while the diamond texts open the same
            // account page on both paths.
            if (!useGiftInfo) {
                ControllerFacade.getAccountController().openRecharge();
            }
        } else if (v.getId() == R.id.tv_diamond_num || v.getId() == R.id.tv_diamond_num_tag) {
            if (presenter != null) {
                ControllerFacade.getAccountController().openWebPage("/m/users/account", true);
            } else {
                ControllerFacade.getAccountController().openWebPage("/m/users/account", true);
            }
        }
    }

    /**
     * 初始化分页的礼物列表
     */
    void initGiftPages() {
        // One grid per page, with four columns in the vertical orientation (the literal 1), so
        // eight slots form two rows. Each adapter receives its page index, which the deselect
        // listener uses to find the page, and is stored in pageAdapters at that same index.
        for (int i = 0; i < pages.size(); i++) {
            RecyclerView recyclerView = new RecyclerView(context);

            GiftAdapter2 pageAdapter = new GiftAdapter2(pages.get(i), i);

            recyclerView.setLayoutManager(new GridLayoutManager(context, 4, 1, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);

            pageAdapter.setDeselectListener(buyStatusListener);
            pageAdapter.setSelectListener(giftSelectListener);

            recyclerView.setAdapter(pageAdapter);
            // A zero change duration keeps notifyItemChanged from cross-fading a cell when its
            // selection flips.
            recyclerView.getItemAnimator().setChangeDuration(0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(layoutParams);

            addPageIndicator(i);

            pageAdapters.add(pageAdapter);
            pageViews.add(recyclerView);
        }
        setupViewPager();
    }

    /**
     * 配置ViewPager
     */
    private void setupViewPager() {
        // FixedPageAdapter shows pageViews in page order; with more than one page, up to two pages
        // on each side of the current one are kept off-screen.
        viewPager.setAdapter(new FixedPageAdapter(pageViews));
        if (pageViews.size() > 1) {
            viewPager.setOffscreenPageLimit(2);
        } else {
            viewPager.setOffscreenPageLimit(0);
        }

        //切换时点的绑定事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Gives the dot of the shown page the pressed image and resets every other dot;
                // dots start with the normal drawable as their background, and this sets their
                // image on top of it.
                if (null == pointImages) {
                    return;
                }
                for (int i = 0; i < pointImages.size(); i++) {
                    if (position == i) {
                        pointImages.get(i).setImageResource(R.drawable.img_vp_point_presss);
                    } else {
                        pointImages.get(i).setImageResource(R.drawable.img_vp_point_normal);
                    }
                }
            }
        });
    }

    /**
     * 添加每页的分页指示器(小圆点)
     *
     * @param index
     */
    private void addPageIndicator(int index) {
        // Dots are 20 by 20 pixels with 10-pixel side margins and are added to pointLayout in page
        // order, so dot i matches page i.
        ImageView pointImage = new ImageView(context);
        pointImage.setBackgroundResource(R.drawable.img_vp_point_normal);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.width = 20;
        params.height = 20;
        params.gravity = Gravity.CENTER_VERTICAL;
        pointLayout.addView(pointImage, params);
        pointImages.add(pointImage);
    }



    private void initViews() {
        // Both constructors inflate popupView before calling here, so this return only guards
        // against a missing view.
        if (popupView == null) {
            return;
        }
        avatarRecycler = (RecyclerView) popupView.findViewById(R.id.recycle_send_user_avatar);   //座位用户头像列表
        giftRecycler = (RecyclerView) popupView.findViewById(R.id.recycle_gift);  //礼物列表
        goldNumText = (TextView) popupView.findViewById(R.id.tv_gold_num);  //拥有金币数量
        diamondNumText = (TextView) popupView.findViewById(R.id.tv_diamond_num);  //拥有钻石数量
        viewPager = (ViewPager) popupView.findViewById(R.id.view_pager);
        pointLayout = (LinearLayout) popupView.findViewById(R.id.layout_small_round);
        tabGroup = (RadioGroup) popupView.findViewById(R.id.rgroup);
        viewPagerLayout = popupView.findViewById(R.id.layout_view_pager);
        luckyBackpackText = (TextView) popupView.findViewById(R.id.txt_lucky_backage);
        parentLayout = popupView.findViewById(R.id.relative_pop_gift_parent);
        // Reads useGiftInfo, which is why the first constructor sets that flag before calling
        // here; the all-seat control appears only on the live-room path.
        popupView.findViewById(R.id.view_all_seat).setVisibility(useGiftInfo ? View.GONE : View.VISIBLE);

        Drawable coinsIcon = ContextCompat.getDrawable(context, R.drawable.icon_gift_coins);
        Drawable goldArrow = ContextCompat.getDrawable(context, R.drawable.icon_sanjiao_gold);

        // setCompoundDrawables draws with the bounds set here, so the icons are 40 pixels square
        // and the arrows 18 pixels square.
        coinsIcon.setBounds(0, 0, 40, 40);
        goldArrow.setBounds(0, 0, 18, 18);

        Drawable diamondIcon = ContextCompat.getDrawable(context, R.drawable.icon_gift_diamond);
        Drawable moneyArrow = ContextCompat.getDrawable(context, R.drawable.icon_sanjiao_money);
        diamondIcon.setBounds(0, 0, 40, 40);
        moneyArrow.setBounds(0, 0, 18, 18);
        goldNumText.setCompoundDrawables(coinsIcon, null, goldArrow, null);
        diamondNumText.setCompoundDrawables(diamondIcon, null, moneyArrow, null);

        sendGiftNumText = (TextView) popupView.findViewById(R.id.tv_send_gift_num);  //赠送礼物的数量
        sendButton = (Button) popupView.findViewById(R.id.btn_gift_send); //礼物点击发送按钮
        allSeatImage = (ImageView) popupView.findViewById(R.id.img_all_seat);  //全麦按钮
        goldTagText = (TextView) popupView.findViewById(R.id.tv_gold_num_tag);
        goldTagText.setOnClickListener(this);
        diamondTagText = (TextView) popupView.findViewById(R.id.tv_diamond_num_tag);
        diamondTagText.setOnClickListener(this);
        //座位用户头像list设置
        avatarRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        avatarRecycler.setItemAnimator(new DefaultItemAnimator());
        avatarRecycler.setHasFixedSize(false);

        giftRecycler.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
        giftRecycler.setItemAnimator(new DefaultItemAnimator());
        giftRecycler.setHasFixedSize(false);

        seatList = new ArrayList<LiveSeatB>();
        giftList = new ArrayList<GiftB>();

        seatAdapter = new SendUserAdapter(seatList, allSeatImage);
        avatarRecycler.setAdapter(seatAdapter);

        giftRecycler.setAdapter(giftAdapter);


        //发送数量
        giftNumRecycler = (RecyclerView) popupView.findViewById(R.id.recycle_giftnum);
        giftNumRecycler.setLayoutManager(new LinearLayoutManager(context));
        giftNumRecycler.setHasFixedSize(false);
        giftNumRecycler.setItemAnimator(new DefaultItemAnimator());
        // The count choices are loaded once, here; GiftNumAdapter reports a tapped choice back
        // through showGiftNum.
        GiftNumAdapter adapter = new GiftNumAdapter(loadGiftNumList(), this);
        giftNumRecycler.setAdapter(adapter);

        popupView.findViewById(R.id.img_gift_pop_guid).setOnClickListener(this);
        parentLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        sendGiftNumText.setOnClickListener(this);
        allSeatImage.setOnClickListener(this);
        goldNumText.setOnClickListener(this);
        diamondNumText.setOnClickListener(this);

        ((RadioButton) popupView.findViewById(R.id.rb_nornal_gift)).setChecked(true);
        tabGroup.setOnCheckedChangeListener(this);
    }



    /**
     * 礼物赠送结果返回，用户更新余额
     * @param result
     */
    public void onGiftSent(GiftBackP result){
        // Balances are updated only when a result is given, but the recipient state is reset
        // either way: all-seat turns off and the remembered single user is selected again.
        if(null!=result){
            diamondNumText.setText(result.getDiamond() + "");
            goldNumText.setText(result.getGold() + "");
        }
        allSeatImage.setSelected(false);
        seatAdapter.applySelectedUser();
    }



    /**
     * 实时更新座位上座员信息，需要实时刷新
     * @param users
     */
    public void updateSeats(List<LiveSeatB> users){
        // Replaces the seat list as given, without the remembered-selection handling that
        // selectSeats applies.
        seatAdapter.setUsers(users);
    }

    /**
     * 实时更新用户钻石余额
     * @param diamond
     */
    public void setDiamondNum(int diamond){
        diamondNumText.setText(diamond + "");
    }

    public boolean isGuideShown(){
        return showGuide;
    }

    public void onSeatSelected(LiveSeatB seatB){
        seatAdapter.addUserFirst(seatB);
    }
}
