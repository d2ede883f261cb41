/*
 * Presents a bottom gift panel for a live room. It has three gift tabs, a row of seat users who
 * can receive a gift, a count picker, and gold and diamond balances. getInstance hands out one
 * shared instance and stores the presenter and activity that later steps use. Callers supply seats
 * through setSeats and gift data through setGiftInfo. initViews, run from onViewCreated, builds
 * the views and tab fragments, and onStart sizes the window and syncs the seat selection. sendGift
 * turns the current tab, the chosen receivers and the count into a presenter call, and onGiftBack
 * refreshes the balances afterwards.
 */
package com.app.chatRoom.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.chatRoom.adapter.GiftAdapter2;
import com.app.chatRoom.adapter.GiftNumAdapter;
import com.app.chatRoom.adapter.SendUserAdapter;
import com.app.chatRoom.callback.GiftNumCallback;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.views.gift.RoomGiftFragment;
import com.app.chatRoom.views.gift.RoomGiftPagerFragment;
import com.app.chatRoom.views.gift.RoomGiftSafeFragment;
import com.app.chatroomwidget.R;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.ContinueGiftB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftNumInfo;
import com.app.model.protocol.bean.LiveSeatB;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class GiftDialog2 extends DialogFragment implements
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        GiftNumCallback {

    private LiveRoomPresenter listener;
    /**
     * Shared across getInstance calls, so fields such as selectedUid, seats and continueGift carry
     * over between showings of the same object.
     */
    private static GiftDialog2 instance;
    /**
     * User id of the single chosen receiver; 0 means none, and initViews preselects it only when
     * it is positive.
     */
    private int selectedUid;
    /**
     * Backpack data from setGiftInfo with isBackbag true; currentGiftInfo holds the gift-tab data
     * and the balances that are shown.
     */
    private GiftInfoP giftInfo;
    private GiftInfoP currentGiftInfo;
    private View rootView, savedView;
    private TextView goldText, diamondText, numText, goldTag, diamondTag;
    private RecyclerView sendUserList, numList;
    private RoomGiftFragment bagGiftFragment;
    private RoomGiftSafeFragment starGiftFragment;
    private RoomGiftPagerFragment goldGiftFragment;
    private ImageView allSeatIcon;
    private Button sendButton;
    private List<GiftB> giftList;
    private GiftAdapter2 giftAdapter;
    private List<LiveSeatB> sendUsers;
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private SendUserAdapter seatAdapter;
    private FragmentActivity activity;
    /**
     * Created on the first send and reused after that; each send overwrites its receivers, count,
     * pay type and gift id before it goes to the presenter.
     */
    private ContinueGiftB continueGift = null;
    private boolean resetPending;
    private List<LiveSeatB> seats = null;
    /**
     * Records whether every seat was chosen, so onStart can restore the all-seat icon after the
     * views are rebuilt.
     */
    private boolean allSeatSelected = false;
    /**
     * Title for tab 0; setTabTitle replaces it only with a non-empty value.
     */
    private String tabTitle = "周星";

    /**
     * Creates the instance on first use. On every call it overwrites the presenter and activity,
     * and calls clearInstance on what RoomGiftPagerFragment and RoomGiftSafeFragment return for
     * this presenter. The activity must be set before initViews, which uses it for drawables,
     * layout managers and the count list.
     */
    public static GiftDialog2 getInstance(FragmentActivity activity, LiveRoomPresenter listener) {
        if (instance == null) {
            instance = new GiftDialog2();
        }
        instance.setListener(listener);
        instance.setActivity(activity);
        RoomGiftPagerFragment.obtain(listener).clearInstance();
        RoomGiftSafeFragment.obtain(listener).clearInstance();
        return instance;
    }

    public void setListener(LiveRoomPresenter listener) {
        this.listener = listener;
    }

    public void onGiftBack(GiftBackP giftBackP) {
        // allSeatIcon is null until initViews has run, so a result that arrives before the views
        // exist is ignored.
        if (allSeatIcon == null) {
            return;
        }
        if (giftBackP != null) {
            // The new balances go into both the stored model and the visible texts, so a later
            // onStart, which copies from currentGiftInfo, keeps them.
            if (currentGiftInfo != null) {
                currentGiftInfo.setDiamond(giftBackP.getDiamond());
                currentGiftInfo.setGold(giftBackP.getGold());
            }
            diamondText.setText("" + giftBackP.getDiamond());
            goldText.setText("" + giftBackP.getGold());
        }
        // After a send, all-seat mode is dropped and the adapter goes back to its single chosen
        // user.
        allSeatSelected = false;
        seatAdapter.applySelectedUser();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }

    public void setSeats(List<LiveSeatB> seats) {
        this.seats = seats;
        // If several seats are marked selected, the last one in the list wins; if none is
        // selected, selectedUid stays unchanged.
        for (LiveSeatB seat : seats) {
            if (seat.isSelect()) {
                selectedUid = seat.getUser_id();
            }
        }
    }

    @Override
    public void showGiftNum(GiftNumInfo num) {
        // Called from GiftNumAdapter with the chosen entry. The count text is later parsed by
        // sendGift, and the list is hidden with GONE.
        numText.setText("" + num.num);
        numList.setVisibility(View.GONE);
    }

    public void resetSelection() {
        selectedUid = 0;
        allSeatSelected = false;
    }

    public void setGiftInfo(GiftInfoP giftInfo, boolean isBackbag) {
        // Backpack data goes only to the bag tab. Other data is routed by its source type: "star"
        // goes to tab 0, and anything else goes to the gold tab and also updates the balance
        // texts. Fragments or texts that are not built yet are skipped, but the data is still kept
        // in the fields.
        if (isBackbag) {
            this.giftInfo = giftInfo;
            if (bagGiftFragment != null) {
                bagGiftFragment.setGifts(this.giftInfo.getBackpacks());
            }
        } else {
            currentGiftInfo = giftInfo;
            if ("star".equals(currentGiftInfo.getGift_source_type())) {
                if (starGiftFragment != null) {
                    starGiftFragment.setGiftInfo(currentGiftInfo);
                    starGiftFragment.setGifts(giftInfo.getGifts());
                }
            } else {
                if (goldGiftFragment != null) {
                    goldGiftFragment.setGiftInfo(currentGiftInfo);
                    goldGiftFragment.setGifts(giftInfo.getGifts());
                }
            }
            if (goldText != null && diamondText != null) {
                goldText.setText("" + giftInfo.getGold());
                diamondText.setText("" + giftInfo.getDiamond());
            }
        }
    }

    public void sendGift() {
        String from = "gift";
        GiftB gift;
        // Tab positions follow the order in which initViews adds the fragments: 0 is star, 1 is
        // gold, and any other position is the backpack, which alone reports the source
        // "back_pack".
        if (viewPager.getCurrentItem() == 0) {
            gift = starGiftFragment.getSelectedGift();
        } else if (viewPager.getCurrentItem() == 1) {
            gift = goldGiftFragment.getSelectedGift();
        } else {
            from = "back_pack";
            gift = bagGiftFragment.getSelectedGift();
        }
        if (gift == null) {
            Toast.makeText(getContext(), "您还未选择要赠送的礼物", Toast.LENGTH_LONG).show();
            return;
        }
        // A missing gift or no selected receivers stops here with a toast, and nothing is sent.
        if (seatAdapter.getSelectedUsers() == null || seatAdapter.getSelectedUsers().size() == 0) {
            Toast.makeText(getContext(), "您还未选择要赠送的主播", Toast.LENGTH_LONG).show();
            return;
        }
        if (continueGift == null) {
            continueGift = new ContinueGiftB();
        }
        List<String> uids = new ArrayList<>();
        // In all-seat mode every seat in the list from setSeats receives the gift; otherwise only
        // selectedUid does.
        if (allSeatIcon.isSelected()) {
            List<String> temp = new ArrayList<>();
            for (LiveSeatB seat : seats) {
                temp.add(String.valueOf(seat.getUser_id()));
            }
            continueGift.setUids(temp);
            // numText must hold a plain integer, as showGiftNum writes; any other text makes
            // parseInt throw.
            this.listener.sendGiftToAll(gift.getId(), Integer.parseInt(numText.getText().toString()), gift.getPay_type(), from, temp);
        } else {
            uids.add("" + selectedUid);
            continueGift.setUids(uids);
            this.listener.sendGiftToUserWithSource(gift.getId(), Integer.parseInt(numText.getText().toString()), selectedUid, gift.getPay_type(), from);
        }
        continueGift.setNums(Integer.parseInt(numText.getText().toString()));
        continueGift.setPay_type(gift.getPay_type());
        continueGift.setGift_id(gift.getId());
        // The presenter gets the filled continueGift after the send call, and then the dialog
        // closes.
        listener.setContinueGift(continueGift);
        dismiss();
    }

    public void setTabTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tabTitle = title;
        }
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the stored model changes; the text picks up the new value in onStart.
     */
    public void setGoldCount(int count) {
        if (currentGiftInfo != null) {
            currentGiftInfo.setGold(count);
        }
    }

    public void setDiamondCount(int count) {
        if (currentGiftInfo != null) {
            currentGiftInfo.setDiamond(count);
        }
    }

    class GiftPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public GiftPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the fragment order: tab 0 uses tabTitle, and tab 1 and any later tab
            // use fixed text.
            if (position == 0) {
                return tabTitle;
            } else if (position == 1) {
                return "礼物";
            } else {
                return "背包";
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // resetState also runs in onDestroy, so every creation starts with savedView cleared and
        // resetPending set.
        resetState();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_room_gift, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
    }

    private void resetState() {
        savedView = null;
        resetPending = true;
    }


    private void initViews() {
        // All lookups go through rootView, so nothing is built until onCreateView has inflated it.
        if (rootView == null) {
            return;
        }
        sendUserList = (RecyclerView) rootView.findViewById(R.id.recycle_send_user_avatar);
        goldText = (TextView) rootView.findViewById(R.id.tv_gold_num);
        diamondText = (TextView) rootView.findViewById(R.id.tv_diamond_num);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tab_layout_top);
        View layoutBackView = rootView.findViewById(R.id.view_all_seat);

        Drawable goldLeft = ContextCompat.getDrawable(activity, R.drawable.icon_gift_coins);
        Drawable goldRight = ContextCompat.getDrawable(activity, R.drawable.icon_sanjiao_gold);
        // setCompoundDrawables draws each drawable at its own bounds, so these pixel sizes (40 for
        // the icons, 18 for the arrows) decide whether and how large they appear.
        goldLeft.setBounds(0, 0, 40, 40);
        goldRight.setBounds(0, 0, 18, 18);

        Drawable diamondLeft = ContextCompat.getDrawable(activity, R.drawable.icon_gift_diamond);
        Drawable diamondRight = ContextCompat.getDrawable(activity, R.drawable.icon_sanjiao_money);
        diamondLeft.setBounds(0, 0, 40, 40);
        diamondRight.setBounds(0, 0, 18, 18);
        goldText.setCompoundDrawables(goldLeft, null, goldRight, null);
        diamondText.setCompoundDrawables(diamondLeft, null, diamondRight, null);

        numText = (TextView) rootView.findViewById(R.id.tv_send_gift_num);
        sendButton = (Button) rootView.findViewById(R.id.btn_gift_send);
        allSeatIcon = (ImageView) rootView.findViewById(R.id.img_all_seat);
        goldTag = (TextView) rootView.findViewById(R.id.tv_gold_num_tag);
        goldTag.setOnClickListener(this);
        diamondTag = (TextView) rootView.findViewById(R.id.tv_diamond_num_tag);
        diamondTag.setOnClickListener(this);
        sendUserList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        sendUserList.setItemAnimator(new DefaultItemAnimator());
        sendUserList.setHasFixedSize(false);
        sendUsers = new ArrayList<>();
        giftList = new ArrayList<>();
        // The adapter starts with an empty list; onStart later fills it from seats through
        // setUsers.
        seatAdapter = new SendUserAdapter(sendUsers, allSeatIcon);
        sendUserList.setAdapter(seatAdapter);
        if (selectedUid > 0) {
            seatAdapter.setSelectedUserId(selectedUid);
        }
        // Picking one user turns off the all-seat icon; allSeatSelected itself changes only on
        // icon clicks and after a send.
        seatAdapter.setListener(new SendUserAdapter.SelectedUserListener() {
            @Override
            public void onUserSelected(int selectedId) {
                selectedUid = selectedId;
                allSeatIcon.setSelected(false);
            }
        });
        numList = (RecyclerView) rootView.findViewById(R.id.recycle_giftnum);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        numList.setLayoutManager(layoutManager);
        numList.setHasFixedSize(false);
        numList.setItemAnimator(new DefaultItemAnimator());
        numList.setAdapter(new GiftNumAdapter(buildGiftNumList(), this));
        sendButton.setOnClickListener(this);
        numText.setOnClickListener(this);
        allSeatIcon.setOnClickListener(this);
        goldText.setOnClickListener(this);
        diamondText.setOnClickListener(this);
        // The order here fixes the tab positions that sendGift and getPageTitle rely on: star
        // fragment 0, gold 1, backpack 2.
        fragments = new ArrayList<Fragment>();
        goldGiftFragment = RoomGiftPagerFragment.obtain(listener);
        starGiftFragment = RoomGiftSafeFragment.obtain(listener);
        bagGiftFragment = RoomGiftFragment.obtain(listener);
        fragments.add(starGiftFragment);
        fragments.add(goldGiftFragment);
        fragments.add(bagGiftFragment);
        viewPager.setAdapter(new GiftPagerAdapter(getChildFragmentManager(), fragments));
        tabLayout.setViewPager(viewPager);
    }

    private List<GiftNumInfo> buildGiftNumList() {
        List<GiftNumInfo> giftNumInfos = new ArrayList<>();
        String[] items = activity.getResources().getStringArray(R.array.gift_num_des);
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            GiftNumInfo info = new GiftNumInfo();
            // entries have the form "description_number"
            String[] values = item.split("_");
            // Entries that do not split into exactly two parts are skipped; an entry like "x_10"
            // gives des "x" and num 10, and a non-numeric second part makes parseInt throw.
            if (values.length == 2) {
                info.des = values[0];
                info.num = Integer.parseInt(values[1]);
                giftNumInfos.add(info);
            }
        }
        return giftNumInfos;
    }

    @Override
    public void onClick(View view) {
        // A click from the view with id relative_pop_gift_parent does nothing.
        if (view.getId() != R.id.relative_pop_gift_parent) {
            if (view.getId() == R.id.btn_gift_send) {
                sendGift();
            } else if (view.getId() == R.id.img_all_seat) {
                // Turning all-seat mode off hands the selection back to the adapter's single user,
                // and turning it on selects every user; the flag then mirrors the icon.
                if (allSeatIcon.isSelected()) {
                    allSeatIcon.setSelected(false);
                    seatAdapter.applySelectedUser();
                } else {
                    allSeatIcon.setSelected(true);
                    seatAdapter.selectAll();
                }
                allSeatSelected = allSeatIcon.isSelected();
            } else if (view.getId() == R.id.tv_send_gift_num) {
                // Toggles between VISIBLE and INVISIBLE, while choosing a number hides the list
                // with GONE; a GONE list counts as not visible, so the next tap shows it.
                numList.setVisibility(numList.getVisibility() == View.VISIBLE ? View.INVISIBLE :  View.VISIBLE);
            } else if (view.getId() == R.id.tv_gold_num || view.getId() == R.id.tv_gold_num_tag) {
                ControllerFacade.getAccountController().openRecharge();
            } else if (view.getId() == R.id.tv_diamond_num || view.getId() == R.id.tv_diamond_num_tag) {
                if (listener != null) {
                    ControllerFacade.getAccountController().openWebPage("/m/users/account", true);
                } else {
                    ControllerFacade.getAccountController().openWebPage("/m/users/account", true);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.popupwindow_anim_style);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = getResources().getDisplayMetrics().widthPixels;
        wlp.dimAmount = 0f;
        window.setAttributes(wlp);
        // allSeatIcon is used without a null check, which relies on onViewCreated, and so
        // initViews, having run before onStart.
        if (allSeatSelected) {
            allSeatIcon.setSelected(true);
        }
        if (seats != null && seatAdapter != null) {
            if (allSeatIcon.isSelected()) {
                // In all-seat mode every seat is marked selected before the list goes to the
                // adapter.
                for (int k = 0; k < seats.size(); k++) {
                    LiveSeatB seat = seats.get(k);
                    seat.setSelect(true);
                }
                seatAdapter.setUsers(seats);
            } else {
                LiveSeatB seat = null;
                // Otherwise only the seat whose user id equals selectedUid is marked, and all
                // others are cleared.
                for (int k = 0; k < seats.size(); k++) {
                    if (selectedUid == seats.get(k).getUser_id()) {
                        seats.get(k).setSelect(true);
                        seat = seats.get(k);
                    } else {
                        seats.get(k).setSelect(false);
                    }
                }
                // fall back to the first seat when the previous receiver is gone
                if (seat == null && seats.size() > 0) {
                    // With seats [A, B] and selectedUid 0, no seat matches, so A is marked and its
                    // user id becomes selectedUid.
                    seats.get(0).setSelect(true);
                    selectedUid = seats.get(0).getUser_id();
                    seatAdapter.setSelectedUserId(seats.get(0).getReceive_gift_uid());
                }
                seatAdapter.setUsers(seats);
            }
        }
        // Balances are refreshed from the stored model, which setGiftInfo, setGoldCount,
        // setDiamondCount and onGiftBack keep current.
        if (currentGiftInfo != null) {
            goldText.setText(String.valueOf(currentGiftInfo.getGold()));
            diamondText.setText(String.valueOf(currentGiftInfo.getDiamond()));
        }
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initViews runs before the superclass call; the view is swapped only when resetPending is
        // set and savedView is not null.
        initViews();
        if (resetPending && savedView != null) {
            view = savedView;
        }
        super.onViewCreated(view, savedInstanceState);
    }
}
