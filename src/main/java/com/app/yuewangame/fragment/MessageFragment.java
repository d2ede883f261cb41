/*
 * Hosts a two-page message screen, conversations and contacts, switched by a tab bar and a
 * ViewPager that are kept in step. onCreateView builds the tabs, the pager and a hidden action
 * popup. initViews then wires the title bar, the popup entries, an EventBus subscription and a
 * group-change listener on the chat client, and onDestroy removes the last two. Results from
 * FriendManagementPresenter go to the child pages and are reposted on EventBus, where this
 * fragment's own subscribers turn counts into red dots on the tabs.
 */
package com.app.yuewangame.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseLazyFragment;
import com.app.controller.ControllerFacade;
import com.app.model.BaseAppContext;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.UserP;
import com.app.util.Logger;
import com.app.yuewangame.CreateGroupActivity;
import com.app.yuewangame.FindFriendActivity;
import com.app.yuewangame.GroupSearchActivity;
import com.app.yuewangame.YWQrCodeActivity;
import com.app.yuewangame.presenter.FriendManagementPresenter;
import com.app.yuewangame.view.CommonResultView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.ixbevan.app.oledu.R;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMucSharedFile;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseLazyFragment implements View.OnClickListener, CommonResultView {

    private FriendManagementPresenter presenter;
    private ViewPager viewPager;
    private CommonTabLayout tabLayout;
    private View popupView;
    private View statusView;
    /**
     * The titles also fix the page count, since the pager adapter returns this array's length.
     * Index 0 is conversations and index 1 is contacts, and the showDot and hideMsg calls below
     * rely on that order.
     */
    private String[] tabTitles = new String[]{"消息", "联系人"};
    /**
     * Both child pages are created lazily and reused afterwards: by the pager adapter, or for the
     * conversation page also by showCommonResult. Null means the page has not been built yet.
     */
    private ConversationFragment conversationFragment;
    private ContactFragment contactFragment;
    //群聊监听
    private EMGroupChangeListener groupChangeListener;

    @Override
    protected void initViews() {
        super.initViews();
        // Registered here and unregistered in onDestroy. Both onEventBus methods receive their
        // events on the main thread.
        EventBus.getDefault().register(this);
        final ImageView topLeftImgView = (ImageView) findView(com.app.chat.R.id.iv_top_left);
        // The right icon toggles the popup. Opening it also hides the three friend-management
        // guide views.
        setTopRightIcon(R.drawable.icon_friend_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupView.getVisibility() == View.VISIBLE) {
                    popupView.setVisibility(View.GONE);
                } else {
                    popupView.setVisibility(View.VISIBLE);
                    findView(R.id.imgView_friend_management_guide_bg).setVisibility(View.GONE);
                    findView(R.id.imgView_friend_management_guide_icon).setVisibility(View.GONE);
                    findView(R.id.txt_friend_management_guide).setVisibility(View.GONE);
                }
            }
        });
        setTopLeftIcon(R.drawable.icon_titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Only the icon is hidden by this flag; the finish listener set above stays attached.
        if (BaseAppContext.hideLeftDrawLayout) {
            topLeftImgView.setVisibility(View.GONE);
        }

        // popupView is inflated in onCreateView, so initViews depends on running after it. The
        // popup itself and all five entries route to this fragment's onClick.
        popupView.setOnClickListener(this);
        popupView.findViewById(R.id.txt_add_friend).setOnClickListener(this);
        popupView.findViewById(R.id.txt_join_group).setOnClickListener(this);
        popupView.findViewById(R.id.txt_create_group).setOnClickListener(this);
        popupView.findViewById(R.id.txt_richScan).setOnClickListener(this);
        popupView.findViewById(R.id.txt_friend_management).setOnClickListener(this);

        //实现群聊监听
        groupChangeListener = new EMGroupChangeListener() {

            @Override
            public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onInvitationReceived");
            }

            @Override
            public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onRequestToJoinAccepted");
            }

            @Override
            public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onRequestToJoinDeclined");
            }

            @Override
            public void onRequestToJoinReceived(String groupId, String groupName, String applyer, String reason) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onRequestToJoinReceived");

                presenter.loadCommons();
            }

            @Override
            public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onAutoAcceptInvitationFromGroup");
            }

            @Override
            public void onInvitationDeclined(String groupId, String invitee, String reason) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onInvitationDeclined");
            }

            @Override
            public void onUserRemoved(String groupId, String groupName) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onUserRemoved");
            }

            @Override
            public void onGroupDestroyed(String groupId, String groupName) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onGroupDestroyed");
            }

            @Override
            public void onSharedFileAdded(String groupId, EMMucSharedFile sharedFile) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onSharedFileAdded");
            }

            @Override
            public void onSharedFileDeleted(String groupId, String fileId) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onSharedFileDeleted");
            }

            @Override
            public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onOwnerChanged");
            }

            @Override
            public void onAdminAdded(String groupId, String administrator) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onAdminAdded");
            }

            @Override
            public void onAdminRemoved(String groupId, String administrator) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onAdminRemoved");
            }

            @Override
            public void onMuteListAdded(String groupId, List<String> mutes, final long muteExpire) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onMuteListAdded");
            }

            @Override
            public void onMuteListRemoved(String groupId, List<String> mutes) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onMuteListRemoved");
            }

            @Override
            public void onWhiteListAdded(String groupId, List<String> whitelist) {

            }

            @Override
            public void onWhiteListRemoved(String groupId, List<String> whitelist) {

            }

            @Override
            public void onAllMemberMuteStateChanged(String groupId, boolean isMuted) {

            }

            @Override
            public void onAnnouncementChanged(String groupId, String announcement) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onAnnouncementChanged");
            }

            @Override
            public void onInvitationAccepted(String groupId, String inviter, String reason) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onInvitationAccepted");
            }

            @Override
            public void onMemberJoined(String groupId, String member) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onMemberJoined");
            }

            @Override
            public void onMemberExited(String groupId, String member) {
                Logger.debugTag("XX", "环杏:群聊事件监听:onMemberExited");
            }
        };

        // The listener stays attached to the chat client's group manager for the fragment's whole
        // life. It is kept in a field so onDestroy can remove the same instance.
        EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeListener);

        presenter.checkFirstRun();
    }


    @Override
    public void showCommonResult(CommomsResultP commomsResult) {
        // Creates the conversation page here if the pager has not built it yet, so the result is
        // not lost; the pager's getItem then returns this same instance. The contact page is
        // refreshed only if it already exists.
        if (conversationFragment == null) {
            conversationFragment = new ConversationFragment();
        }
        conversationFragment.setCommomsResult(commomsResult);
        if (contactFragment != null) {
            contactFragment.refreshContactData(commomsResult);
        }
        // Pending join requests add a dot on the contacts tab, but not while that tab is selected.
        // For example, 2 requests with tab 0 selected shows the dot, while the same count with tab
        // 1 selected does not.
        if (commomsResult.getApply_add_group_chat_user_num() > 0) {
            if (tabLayout.getCurrentTab() != 1) {
                tabLayout.showDot(1);
            }
        }
        // This post also reaches this fragment's own onEventBus(CommomsResultP), which updates the
        // conversation tab's dot.
        EventBus.getDefault().post(commomsResult);
    }

    /**
     * The null checks make this skip pages not yet built. It differs from
     * refreshConversationsAndContacts only in calling refreshListFragment instead of refreshAll on
     * the contact page.
     */
    public void refreshContactsAndConversations() {
        if (contactFragment != null) {
            contactFragment.refreshListFragment();
        }
        if (conversationFragment != null) {
            conversationFragment.refreshData();
        }
    }


    @Override
    protected FriendManagementPresenter createPresenter() {
        if (presenter == null) {
            presenter = new FriendManagementPresenter(this);
        }
        return presenter;
    }

    public void refreshConversationsAndContacts() {
        if (contactFragment != null) {
            contactFragment.refreshAll();
        }
        if (conversationFragment != null) {
            conversationFragment.refreshData();
        }
    }

    /**
     * Only forwards the count to the conversation page, if that page exists; the selected tab is
     * not changed.
     */
    public void showConversationTab(int feedAddUnreadMsgCount) {
        if (conversationFragment != null) {
            conversationFragment.setFeedUnreadCount(feedAddUnreadMsgCount);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_menu:
                popupView.setVisibility(View.GONE);
                break;
            case R.id.txt_add_friend:
                goToActivity(FindFriendActivity.class);
                break;
            case R.id.txt_join_group:
                goToActivity(GroupSearchActivity.class);
                break;
            case R.id.txt_create_group:
                goToActivity(CreateGroupActivity.class);
                break;
            case R.id.txt_richScan:
                goToActivity(YWQrCodeActivity.class);
                break;
            case R.id.txt_friend_management:
                // Opens an in-app URL through the account controller, instead of starting an
                // activity like the other entries.
                ControllerFacade.getAccountController().openUrl("url://m/friends/index");
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);
        setRootView(rootView);
        statusView = findView(R.id.statusView);
        ViewGroup contentView = (ViewGroup) findView(R.id.view_basic);
        // The popup is added as the last child of view_basic and starts hidden until the title-bar
        // icon shows it.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_message_popup, contentView, false);
        contentView.addView(popupView);
        popupView.setVisibility(View.GONE);

        tabLayout = (CommonTabLayout) findView(R.id.tl_6);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            final int index = i;
            // index is a final copy of the loop variable, so each anonymous entry returns its own
            // title. Both icon getters return 0.
            CustomTabEntity tabEntity = new CustomTabEntity() {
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
            };
            tabEntities.add(tabEntity);
        }
        tabLayout.setTabData(tabEntities);
        viewPager = (ViewPager) findView(R.id.vp_contact);
        FragmentPagerAdapter pagerAdapter = new MessagePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Swiping selects the matching tab and clears its dot, and tapping a tab moves the pager.
        // Together the two listeners keep the pager and the tab bar in step.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                tabLayout.hideMsg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Tab bar and pager both start on the conversations page.
        tabLayout.setCurrentTab(0);
        viewPager.setCurrentItem(0);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener instance stored in initViews. removeAllStickyEvents then clears the
        // sticky events of the whole default bus, not only those posted here.
        EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CommomsResultP event) {
        // A clear request hides the conversation dot and skips the count check. Otherwise, for
        // example, unread_num 0 and feed_message_num 3 shows the dot, while both at 0 hides it.
        if (event.isClearMsg()) {
            tabLayout.hideMsg(0);
            return;
        }
        if (tabLayout != null) {
            if (event.getUnread_num() > 0 || event.getFeed_message_num() > 0) {
                tabLayout.showDot(0);
            } else {
                tabLayout.hideMsg(0);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.infoTag("XX", "fragment生命周期:" + getClass().getName() + ":onHiddenChanged:" + (hidden ? "true" : "false"));
        // Calls back into the base class each time the fragment is shown again; hiding it does
        // nothing extra.
        if (!hidden) {
            onRootViewReady();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the immersion bar's title-bar padding through statusView, which was looked up in
        // onCreateView.
        ImmersionBar.setTitleBar(this, statusView);
    }

    /**
     * Hands out the two shared page fields instead of a new fragment on each call. That way the
     * refresh methods and showCommonResult act on the same instances this adapter returned.
     */
    class MessagePagerAdapter extends FragmentPagerAdapter {
        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (conversationFragment == null) {
                    conversationFragment = new ConversationFragment();
                }
                return conversationFragment;
            } else {
                if (contactFragment == null) {
                    contactFragment = new ContactFragment();
                }
                return contactFragment;
            }
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(UserP event) {
        if (tabLayout != null) {
            // Sets each tab's dot independently from the two flags. The CommomsResultP event, by
            // contrast, touches only the conversation tab.
            if (event.isShowMessageRedDot()) {
                tabLayout.showDot(0);
            } else {
                tabLayout.hideMsg(0);
            }
            if (event.isShowContactRedDot()) {
                tabLayout.showDot(1);
            } else {
                tabLayout.hideMsg(1);
            }
        }

    }


}
