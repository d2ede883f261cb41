/*
 * Hosts two child screens under a text-only top tab bar: a ConversationFragment at tab 0 and a
 * NearbyRoomFragment at any other tab. onCreateView inflates the layout and finds the tab bar.
 * onViewCreated then fills the tabs, picks up any child fragments the child FragmentManager
 * restored by tag, and shows tab 0. Each tab switch runs showTab, which in one transaction hides
 * every known child and then shows the chosen one, adding it with its tag the first time.
 */
package com.ixbevan.app.oledu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.app.yuewangame.fragment.ConversationFragment;
import com.app.yuewangame.fragment.NearbyRoomFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.ixbevan.app.oledu.R;

import app.base.presenter.BasePresenter2;
import app.base.BaseLazyFragment;

import java.util.ArrayList;

public class HomeCheckFragment extends BaseLazyFragment {
    private CommonTabLayout tabLayout;

    /**
     * Null until it is found by tag in onViewCreated or first created by showTab. After that, tab
     * switches reuse this one instance.
     */
    private ConversationFragment conversationFragment;
    private NearbyRoomFragment nearbyFragment;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_checkv, container, false);
        setRootView(view);
        tabLayout = (CommonTabLayout) view.findViewById(R.id.tab_layout_top);
        return view;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Lets ImmersionBar offset statusView by the status bar height, so the tab bar sits below
        // the status bar.
        ImmersionBar.setTitleBar(this, findView(R.id.statusView));
        ArrayList<CustomTabEntity> list = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            final int index = i;
            // Tabs carry text only; both icon getters return 0 instead of an icon resource id.
            list.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return tabTitles[index];
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        tabLayout.setTabData(list);
        // Tab 0 is selected before the listener is attached, so this call cannot reach showTab;
        // the explicit showTab(0) at the end does that.
        tabLayout.setCurrentTab(0);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener(){
            @Override
            public void onTabSelect(int i) {
                showTab(i);
            }
            @Override
            public void onTabReselect(int i) {
            }
        });
        // After recreation the child FragmentManager restores its fragments. Looking them up by
        // the tags used in showTab keeps a second copy from being added on top.
        if (conversationFragment == null) {
            conversationFragment = (ConversationFragment) getChildFragmentManager().findFragmentByTag("conversation");
        }
        if (nearbyFragment == null) {
            nearbyFragment = (NearbyRoomFragment) getChildFragmentManager().findFragmentByTag("nearby");
        }
        showTab(0);
    }
    private void showTab(int pos) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Hiding every known child first leaves only the selected one visible. For example,
        // switching from tab 0 to tab 1 hides conversation, then shows or adds nearby.
        detachFragments(transaction);
        // Any position other than 0 selects the nearby screen.
        if (pos == 0) {
            if (conversationFragment == null) {
                conversationFragment = new ConversationFragment();
            }
            // An attached fragment is just shown. Otherwise it is added once under its tag, so
            // onViewCreated can find it again after recreation.
            if (conversationFragment.isAdded()) {
                transaction.show(conversationFragment);
            } else {
                transaction.add(R.id.fragment_container, conversationFragment, "conversation");
            }
        } else {
            if (nearbyFragment == null) {
                nearbyFragment = new NearbyRoomFragment();
            }
            if (nearbyFragment.isAdded()) {
                transaction.show(nearbyFragment);
            } else {
                transaction.add(R.id.fragment_container, nearbyFragment, "nearby");
            }
        }
        // Lets the switch commit even after the host has saved its state, though the change may
        // then be missing from that saved state.
        transaction.commitAllowingStateLoss();
    }

    private void detachFragments(FragmentTransaction transaction) {
        if (conversationFragment != null) {
            transaction.hide(conversationFragment);
        }
        if (nearbyFragment != null) {
            transaction.hide(nearbyFragment);
        }
    }
    /**
     * Order matters: index 0 is the conversation child in showTab, and any later index is the
     * nearby child.
     */
    private String[] tabTitles = {"推荐", "附近"};
    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }
}
