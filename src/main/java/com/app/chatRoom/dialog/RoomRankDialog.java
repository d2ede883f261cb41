/*
 * Shows a bottom-anchored ranking dialog with two pager pages, contribution first and charm
 * second, under a sliding tab strip. Each onCreateView builds new page fragments and gives both of
 * them the listener. It also passes the listener to any page fragments the child manager already
 * holds, because those are the ones shown after a recreation. The listener must therefore be set
 * before the view is created. The remaining lifecycle overrides only log and defer to the
 * superclass.
 */
package com.app.chatRoom.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.chatRoom.rank.CharmRankFragment;
import com.app.chatRoom.rank.ContributionRankFragment;
import com.app.chatroomwidget.R;
import com.app.util.Logger;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class RoomRankDialog extends DialogFragment {

    /**
     * Forwarded to both page fragments as their user click listener whenever the view is built.
     */
    private OnRankListener listener;

    public void setListener(OnRankListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debugTag("RoomRankFragmentDialog", "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger.debugTag("RoomRankFragmentDialog", "onCreateView&&" + (savedInstanceState == null));
        // attachToRoot is false; the DialogFragment attaches the returned view to its dialog
        // itself.
        View baseView = inflater.inflate(R.layout.fragment_room_rank_main, container, false);
        ViewPager mViewPager = (ViewPager) baseView.findViewById(R.id.mViewPager);
        SlidingTabLayout mTabLayout = (SlidingTabLayout) baseView.findViewById(R.id.mTabLayout);
        CharmRankFragment charmRankFragment = CharmRankFragment.newInstance();
        ContributionRankFragment contributionRankFragment = new ContributionRankFragment();
        charmRankFragment.setUserClickListener(listener);
        contributionRankFragment.setUserClickListener(listener);
        // Fragments restored by the child manager are the ones the pager reuses, so hand them the listener too.
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            if (restored instanceof CharmRankFragment) {
                ((CharmRankFragment) restored).setUserClickListener(listener);
            } else if (restored instanceof ContributionRankFragment) {
                ((ContributionRankFragment) restored).setUserClickListener(listener);
            }
        }
        // Index 0 is the contribution page and index 1 the charm page, matching the labels chosen
        // in getPageTitle.
        List<Fragment> rankFragmentList = new ArrayList<>();
        rankFragmentList.add(contributionRankFragment);
        rankFragmentList.add(charmRankFragment);
        mViewPager.setAdapter(new RankPagerAdapter(getChildFragmentManager(), rankFragmentList));
        mTabLayout.setViewPager(mViewPager);
        // Always opens on the contribution page, even after a recreation.
        mViewPager.setCurrentItem(0);
        return baseView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debugTag("RoomRankFragmentDialog", "onDestroyView");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debugTag("RoomRankFragmentDialog", "onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setWindowAnimations(R.style.popupwindow_anim_style);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = getResources().getDisplayMetrics().widthPixels;
        // A dim amount of 0 leaves the content behind the dialog undimmed.
        wlp.dimAmount = 0.0f;
        window.setAttributes(wlp);
    }

    /**
     * Implemented by the host; this class only stores the listener and passes it on to the page
     * fragments.
     */
    public interface OnRankListener {
        void onTabSelected(int tab);
        void onDismissRequested();
    }

    private static class RankPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        /**
         * The list is held as given rather than copied, so it should not change after the adapter
         * is set.
         */
        public RankPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
            super(fragmentManager);
            fragments = fragmentList;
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
            // Position 0 gets the first label and every other position gets the second.
            return position == 0 ? "贡献榜" : "魅力榜";
        }
    }
}
