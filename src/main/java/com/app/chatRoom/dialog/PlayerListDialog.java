/*
 * Shows a bottom sheet with three swipeable pages under a sliding tab strip. The page fragments
 * are kept in fields and created only once, so rebuilding the view reuses them. The presenter from
 * setCallback is handed to the rule page when that page is created. The player list from
 * setPlayerList is pushed into the rule and companion pages each time onStart runs, so both
 * setters need to be called before the dialog is shown.
 */
package com.app.chatRoom.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.rank.PlayerRuleFragment;
import com.app.chatRoom.rank.RoomOrderHistoryFragment;
import com.app.chatRoom.rank.RoomRuleFragment;
import com.app.chatroomwidget.R;
import com.app.dialog.BaseDialogFragment;
import com.app.model.protocol.RoomPlayerListDetailsP;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class PlayerListDialog extends BaseDialogFragment {

    /**
     * getPageTitle returns the entry at the same index as the page being titled.
     */
    private String[] tabTitles = {"玩法规则", "陪玩主播", "我的记录"};
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private RoomRuleFragment ruleFragment;
    private PlayerRuleFragment companionFragment;
    private RoomOrderHistoryFragment recordFragment;
    private RoomPlayerListDetailsP playerList;
    private LiveRoomPresenter callback;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room_player_list;
    }

    @Override
    protected void initViews() {
        tabLayout = (SlidingTabLayout) findDialogView(R.id.tabLayout);
        viewPager = (ViewPager) findDialogView(R.id.mViewPager);

        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        if (ruleFragment == null) {
            ruleFragment = new RoomRuleFragment();
            // callback is read only here, so a presenter set after the first initViews never
            // reaches the rule page.
            ruleFragment.setPresenter(callback);
            ruleFragment.setActionListener(new RoomRuleFragment.OnActionCompleteListener() {
                @Override
                public void onActionComplete() {
                    // The rule page reports a finished action through this listener, which closes
                    // the whole dialog.
                    dismiss();
                }
            });
        }
        if (companionFragment == null) {
            companionFragment = new PlayerRuleFragment();
        }
        if (recordFragment == null) {
            recordFragment = new RoomOrderHistoryFragment();
        }
        // The list is filled only when empty, so a second initViews does not add the same
        // fragments again. Page 0 is the companion page, 1 the rule page and 2 the record page.
        if (fragments.isEmpty()) {
            fragments.add(companionFragment);
            fragments.add(ruleFragment);
            fragments.add(recordFragment);
        }

        // The child fragment manager ties the page fragments to this dialog rather than to the
        // host activity.
        viewPager.setAdapter(new PlayerPagerAdapter(getChildFragmentManager()));
        // Opens on index 1, the rule fragment.
        viewPager.setCurrentItem(1);
        tabLayout.setViewPager(viewPager);
    }

    public void setPlayerList(RoomPlayerListDetailsP playerList) {
        this.playerList = playerList;
    }

    public void setCallback(LiveRoomPresenter callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setWindowAnimations(R.style.popupwindow_anim_style_bottom);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wlp);

        // The record page receives no details from here, and nothing is pushed while playerList is
        // null.
        if (playerList != null) {
            if (ruleFragment != null) {
                ruleFragment.setDetails(playerList);
            }
            if (companionFragment != null) {
                companionFragment.setDetails(playerList);
            }
        }
    }

    private class PlayerPagerAdapter extends FragmentPagerAdapter {
        public PlayerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
