/*
 * Hosts a four-page contact screen: a segmented tab bar and a ViewPager kept on the same index in
 * both directions, with pages for friends, follows, fans and a CP list. Red dots on tabs 0, 1 and
 * 3 come from UserP and CommomsResultP events on the default EventBus and from unread-count
 * callbacks, and choosing tab 3 clears its dot. Outside callers use refreshContactData or
 * refreshAll to refresh the group-chat listener when one is set and the friends page once it is
 * added. The bus registration made in onCreateView lasts until onDestroy.
 */
package com.app.yuewangame.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.UserP;
import com.app.util.Logger;
import com.app.yuewangame.presenter.ContentPresenter;
import com.app.yuewangame.view.EmptyView;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixbevan.app.oledu.R;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactFragment extends BaseLazyFragment implements View.OnClickListener, EmptyView, GroupChatFragment.OnUnreadCountListener {

	private ViewPager viewPager;
	
	/**
	 * Titles for the tab bar; its size also sets the pager's page count, so adding or removing an
	 * entry changes how many pages exist. Only the fourth entry has text.
	 */
	private List<String> tabTitles = new ArrayList<>();

	private SegmentTabLayout tabLayout;

	/**
	 * Page fragments are kept here once the adapter creates them, so the same instance is returned
	 * again and refreshListFragment can reach the friends page.
	 */
	private FriendsFragment friendFragment;

	private FollowFragment groupFragment;
	private FansFragment fansFragment;
	private MyCpFragment otherFragment;

	private ContentPresenter contactPresenter;


	private void initViewPager() {
		viewPager = (ViewPager) findView(R.id.vp_contact);

		tabTitles.clear();
		tabTitles.add("");
		tabTitles.add("");
		tabTitles.add("");
		tabTitles.add(getActivity().getString(com.app.chat.R.string.CP));

		ContactPagerAdapter adapter = new ContactPagerAdapter(
				getChildFragmentManager());

		viewPager.setAdapter(adapter);
		// The tab data comes from the same list the adapter counts, so tab index and page index
		// match one to one.
		tabLayout.setTabData(tabTitles.toArray(new String[tabTitles.size()]));

		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabReselect(int position) {

			}

			@Override
			public void onTabSelect(int position) {
				Logger.debugTag("",position+"");
				viewPager.setCurrentItem(position);
				// Opening the CP tab clears its dot, which is the one set from new_followed_num in
				// the CommomsResultP handler.
				if (position==3){
					tabLayout.hideMsg(3);
				}
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Swipes feed back into the tab bar; together with onTabSelect this keeps both
				// widgets on one index.
				tabLayout.setCurrentTab(position);
			}
		});

		viewPager.setCurrentItem(3);
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onUnreadCountChanged(int total) {
		// Tab 1's dot is shared with the CommomsResultP handler, so whichever reports last decides
		// it: a total of 0 here hides a dot that was set by a pending group-chat join request.
		if (total > 0) {
			tabLayout.showDot(1);
		} else {
			tabLayout.hideMsg(1);
		}
	}

	/**
	 * 刷新数据
	 *
	 * @param data
	 */
	public void refreshContactData(CommomsResultP data) {

		// listener is the GroupChatFragment field; when it is null, only the friends page is
		// refreshed.
		if (listener != null) {
			listener.showCommonOutcome(data);
		}
		refreshListFragment();
	}

	@Override
	protected BasePresenter2 createPresenter() {
		// Created once and reused, so repeated calls return the same presenter, which gets this
		// fragment as its EmptyView.
		if (contactPresenter == null) {
			contactPresenter = new ContentPresenter(this);
		}
		return contactPresenter;
	}

	// 刷新FriendsFragment的列表
	public void refreshListFragment(){
		// isAdded keeps refreshData from running before the pager has attached the friends page or
		// after it was removed.
		if(null != friendFragment && friendFragment.isAdded()){
			friendFragment.refreshData();
		}
	}

	// 刷新多聊 群聊
	public void refreshAll() {

		if (listener != null) {
			listener.refreshIfStale();
		}

		refreshListFragment();
	}

	private GroupChatFragment listener;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MobclickAgent.onEvent(getActivity(), "contact");
		// initViewPager needs tabLayout, which onCreateView has already looked up.
		initViewPager();
		initData();
		initListeners();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact, container, false);
		setRootView(view);
		tabLayout = (SegmentTabLayout) findView(R.id.tl_3);

		// A view made again finds the fragment still registered: it unregisters in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// This clears every sticky event on the default bus, not only ones meant for this
		// fragment.
		EventBus.getDefault().removeAllStickyEvents();

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBus(UserP user) {
		if (null != tabLayout) {
			// Tab 0's dot follows the flag carried by each UserP event.
			if (user.isShowContactRedDot()) {
				tabLayout.showDot(0);
			} else {
				tabLayout.hideMsg(0);
			}
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBus(CommomsResultP result) {
		if (null != tabLayout) {
			// Tab 1 reflects pending group-chat join requests and tab 3 new followers; a count of
			// 0 or less hides the dot.
			if(result.getApply_add_group_chat_user_num() > 0){
				tabLayout.showDot(1);
			} else {
				tabLayout.hideMsg(1);
			}

			if(result.getNew_followed_num() > 0){
				tabLayout.showDot(3);
			} else {
				tabLayout.hideMsg(3);
			}
		}

	}

	private void initData() {

	}

	private void initListeners() {

	}


	/**
	 * <b>作用</b>:用来维护 tabLayout 和 viewPager 的关系
	 */
	class ContactPagerAdapter extends FragmentPagerAdapter {

		public ContactPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 to 2 map to friends, follows and fans; any other position, including 3,
			// yields the CP page.
			if (position == 0) {
				if(null == friendFragment){
					friendFragment = new FriendsFragment();
				}
				return friendFragment;
			} else if (position == 1) {
				if(null == groupFragment){
					groupFragment = new FollowFragment();
				}
				return groupFragment;
			} else if (position == 2) {
				if(null == fansFragment){
					fansFragment = new FansFragment();
				}
				return fansFragment;
			}else{
				if(null == otherFragment){
					otherFragment = new MyCpFragment();
				}
				return otherFragment;
			}
		}

		@Override
		public int getCount() {
			return tabTitles.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles.get(position);
		}
	}
}
