/*
 * Home screen that pairs a collapsing app bar and pull-to-refresh with a ViewPager of category
 * pages. onCreateView finds the views through initAppBarAndPager, asks the CategoryPresenter for
 * categories and registers with EventBus. initViews wires the header clicks and calls loadCommons.
 * When showProductList is called, it builds the tabs, pager fragments, play-with row, match-room
 * row and advert icon from the returned data and the presenter's category list. Pager position,
 * app-bar offset and drag state together decide when refresh is enabled, and onRefresh forwards to
 * whichever page is current. Room entry uses the user's saved room id, or a create-room dialog
 * when there is none.
 */
package com.ixbevan.app.oledu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.GifLoader;
import com.app.form.CategoryForm;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.CategoriesB;
import com.app.model.protocol.bean.PosterB;
import com.app.model.protocol.bean.RoomsTypeB;
import com.app.ui.CameraWifiCheckActivity;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.widget.DialogManager;
import com.app.yuewangame.PlayOrderRoomActivity;
import com.app.yuewangame.RankListActivity;
import com.app.yuewangame.SearchModuleActivity;
import com.app.yuewangame.fragment.ExtraFragment;
import com.app.yuewangame.fragment.FollowFragment2;
import com.app.yuewangame.fragment.HotRecommendFragment;
import com.app.yuewangame.fragment.NearbyRoomFragment;
import com.app.yuewangame.fragment.RoomOnceFragment;
import com.app.yuewangame.misc.Placeholder;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.BeckoningPairActivity;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.ixbevan.app.oledu.activity.ThirdAuthActivity;
import com.ixbevan.app.oledu.presenter.CategoryPresenter;
import com.ixbevan.app.oledu.view.CommodityListView;
import com.ixbevan.app.oledu.widget.recycler.VerticalSwipeRefreshLayout;

import app.base.ProgressDialogFragment;
import app.order.list.RoomListFragment;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class HomeFragment extends ProgressDialogFragment implements CommodityListView, View.OnClickListener {

	/**
	 * Converts dp to whole pixels for the current display density. The cast truncates, so 30dp at
	 * density 2.75 gives 82.5, then 82.
	 */
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private UserDetailP userDetail;
	private CategoryPresenter presenter;

	private LinearLayout categoryListLayout;
	private LinearLayout actionListLayout;

	private GifImageView signImage;

	/**
	 * Set by showAdvert and cleared by clearAdvert. While it is non-null, page changes show
	 * signImage only on a HotRecommendFragment page.
	 */
	private PosterB advertPoster;

	private AppBarLayout appBarLayout;
	private ImageView liveImage;
	private ImageView searchLiveImage;
	private ImageView rankImage;
	private VerticalSwipeRefreshLayout refreshLayout;
	private ViewPager viewPager;
	private View searchLayout;
	/**
	 * Index of the selected pager page, read by onRefresh and showAdvert. It can point past
	 * fragments before they are built, so both guard against that.
	 */
	private int currentPage;
	/**
	 * Remembers whether the app bar is fully expanded, so refresh is restored correctly when a
	 * pager drag ends.
	 */
	private boolean appBarExpanded = true;
	private SlidingTabLayout slidingTabLayout;

	private ImageLoader imageDisplayer;

	/**
	 * Filled by initFragments with one fragment per category, in category order. The pager adapter
	 * serves pages straight from this list.
	 */
	private List<Fragment> fragments;
	private ExtraFragment listFragment;
	/**
	 * Created the first time a non-zero tab of categoryTabLayout is selected; later selections
	 * only show it again.
	 */
	private FollowFragment2 followFragment;

	private HomePagerAdapter pagerAdapter;

	private LayoutInflater inflater;

	private CommonTabLayout categoryTabLayout;
	/**
	 * showProductList replaces this with two titles before it calls initTabs.
	 */
	private String[] tabTitles = {"房间"};

	private void initAppBarAndPager() {
		appBarLayout = (AppBarLayout) findView(R.id.appbar_layout);
		rankImage = (ImageView) findView(R.id.imgView_rank);
		categoryTabLayout = (CommonTabLayout) findView(R.id.tab_layout_top);
		signImage = (GifImageView) findView(R.id.img_sign);
		refreshLayout = (VerticalSwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
		viewPager = (ViewPager) findView(R.id.mViewPager);
		liveImage = (ImageView) findView(R.id.imgView_live);
		searchLiveImage = (ImageView) findView(R.id.img_search_live);
		searchLayout = findView(R.id.layout_search_live);
		slidingTabLayout = (SlidingTabLayout) findView(R.id.tl_7);
		categoryListLayout = (LinearLayout) findView(R.id.ll_category_list_parent);
		actionListLayout = (LinearLayout) findView(R.id.ll_action_list_parent);

		findView(R.id.img_user_avatar).setOnClickListener(this::onAvatarClick);

		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				//verticalOffset>=0是完全展开的时候,所以这个时候让刷新可用
				appBarExpanded = verticalOffset >= 0;
				if (verticalOffset >= 0) {
					refreshLayout.setEnabled(true);
				} else {//这个时候是折叠了
					refreshLayout.setEnabled(false);
				}
			}
		});
		refreshLayout.setOnRefreshListener(this::onRefresh);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				// Before initFragments has run, or when the index is past the list, nothing is
				// toggled.
				if (fragments == null || fragments.size() <= currentPage) {
					return;
				}
				// The sign icon follows the page only while an advert poster is set; otherwise its
				// visibility is left as it is.
				if (advertPoster != null) {
					if (fragments.get(currentPage) instanceof HotRecommendFragment) {
						signImage.setVisibility(View.VISIBLE);
					} else {
						signImage.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
					case ViewPager.SCROLL_STATE_DRAGGING:
						//开始拖动滚动,禁用下拉刷新和appbarlayout的拖动
						refreshLayout.setEnabled(false);
						appBarLayout.setEnabled(false);
						break;
					case ViewPager.SCROLL_STATE_IDLE:
						// Dragging disabled refresh and the app bar; going idle turns both back on,
						// with refresh only while the app bar is fully expanded.
						refreshLayout.setEnabled(appBarExpanded);
						appBarLayout.setEnabled(true);
						break;
				}
			}
		});

		((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior()).setDragCallback(new AppBarLayout.Behavior.DragCallback() {
			//始终允许拖动appbar
			@Override
			public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
				return true;
			}
		});
	}

	/**
	 * Reads the room id from userDetail, so callers must set userDetail first; setLoadState and
	 * the live button both do. Nothing happens once the fragment has no activity.
	 */
	private void joinRoom() {
		UserForm form = new UserForm();
		form.room_id = userDetail.getRoom_id();
		if (getActivity() != null) {
			ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) getActivity(), form);
		}
	}

	private void initPlayWithTypes(ProductListP commoditysP) {

		List<RoomsTypeB> list = commoditysP.getPlay_with_types();
		// A missing or empty list leaves the current row as it is instead of clearing it.
		if (list == null || list.isEmpty()) {
			return;
		}
		// Clearing first means repeated product loads replace the row rather than append a second
		// copy.
		categoryListLayout.removeAllViews();
		for (RoomsTypeB item : list) {
			String type = item.getName();
			String imagePath = item.getImage_small_url();
			View view = LayoutInflater.from(getContext()).inflate(R.layout.view_category_item_layout, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every item, including the last, gets a 30dp gap on its right.
			params.rightMargin = dpToPx(30);
			ImageView imageView = view.findViewById(R.id.iv_img);
			TextView textView = view.findViewById(R.id.tv_text);
			textView.setText(type);
			// With no image path, the inflated layout's default image stays.
			if (!TextUtils.isEmpty(imagePath)) {
				imageDisplayer.display(imagePath, imageView);
			}
			view.setOnClickListener(v -> onPlayWithClick(item, v));
			categoryListLayout.addView(view, params);
		}
	}

	/**
	 * Builds one fragment per category in the same order, because the pager gets its pages from
	 * this list and its titles from presenter by the same index. The code "book" is checked
	 * before the type. Live codes without their own fragment open a RoomOnceFragment, with the
	 * code passed as "type". A missing code, or an unknown non-live code, falls back to
	 * CategoryCoursesFragment.
	 */
	private void initFragments() {
		// Makes a fresh list on each call, so every page is rebuilt whenever initTabs runs again.
		fragments = new ArrayList<>();
		for (CategoriesB category : presenter.getCategories()) {
			Fragment fragment;
			String type = category.getType();
			String code = category.getCode();
			if (!TextUtils.isEmpty(code) && category.getCode().equals("book")) {
				fragment = new RecommendNovelFragment();
			} else if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(type) && type.equals("live")) {
				if (code.equals("recommend")) {
					fragment = new HotRecommendFragment();
				} else if (code.equals("nearby")) {
					fragment = new NearbyRoomFragment();
				} else if (code.equals("follow")) {
					fragment = new FollowFragment2();
				} else if (code.equals("play_order")) {
					fragment = new RoomListFragment();
				} else {
					fragment = new RoomOnceFragment();
					Bundle bundle = new Bundle();
					bundle.putString("type", code);
					fragment.setArguments(bundle);
				}
			} else if (!TextUtils.isEmpty(code)) {
				if (code.equals("curriculum")) {
					fragment = new RecommendFragment();
				} else if (code.equals("micro_training")) {
					fragment = new MicrocultureFragment();
				} else {
					fragment = CategoryCoursesFragment.newInstance(category);
				}
			} else {
				fragment = CategoryCoursesFragment.newInstance(category);
			}
			fragments.add(fragment);
		}
	}

	private void initMatchRooms(ProductListP commoditysP) {
		List<RoomsTypeB> list = commoditysP.getMatch_rooms();
		if (list == null || list.isEmpty()) {
			return;
		}
		Log.i("TAG", "initTopActionItemView: " + list.toString());
		actionListLayout.removeAllViews();
		for (RoomsTypeB item : list) {
			String imagePath = item.getImage_small_url();
			View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_top_action_list_layout, null);
			// Fits three items across the screen: take away 15dp of padding on each side and two
			// 12dp gaps, then divide by 3. For example, at 1080px wide and density 3: (1080 - 90 -
			// 72) / 3 = 306px.
			int itemWidth = (ScreenUtil.getScreenWidth(requireContext()) - dpToPx(15) * 2 - dpToPx(12) * 2) / 3;
			Log.i("TAG", "initTopActionItemView:itemWidth " + itemWidth);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each item gets a 12dp right margin, the same gap used in the width formula.
			params.rightMargin = dpToPx(12);
			ImageView imageView = view.findViewById(R.id.iv_bg);
			if (!TextUtils.isEmpty(imagePath)) {
				imageDisplayer.display(imagePath, imageView);
			}
			view.setOnClickListener(v -> onMatchRoomClick(item, v));
			actionListLayout.addView(view, params);
		}
	}

	/**
	 * Builds the top tab bar from tabTitles, then the pager fragments and adapter. It is reached
	 * from showProductList, so the pager is filled only after product data arrives.
	 */
	private void initTabs() {
		ArrayList<CustomTabEntity> list = new ArrayList<>();
		for (int i = 0; i < tabTitles.length; i++) {
			final int index = i;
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
		categoryTabLayout.setTabData(list);
		categoryTabLayout.setCurrentTab(0);
		categoryTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int i) {
				// Tab 0 hides fragment_container. Any other tab shows the container with
				// followFragment inside it, adding the fragment only the first time.
				if (i == 0) {
					findView(R.id.fragment_container).setVisibility(View.GONE);
				} else {
					findView(R.id.fragment_container).setVisibility(View.VISIBLE);
					// Uses the FragmentManager this fragment belongs to, not its child manager.
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					if (followFragment == null) {
						followFragment = new FollowFragment2();
						transaction.add(R.id.fragment_container, followFragment);
					} else {
						transaction.show(followFragment);
					}
					transaction.commitAllowingStateLoss();
				}
			}

			@Override
			public void onTabReselect(int i) {

			}
		});
		initFragments();
		// The adapter reads fragments, so initFragments must run before this line.
		pagerAdapter = new HomePagerAdapter(getActivity().getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Keeps all but two pages alive off screen; for example, 6 categories give a limit of 4.
		viewPager.setOffscreenPageLimit(presenter.getCategories().size() - 2);
	}


	private void onAvatarClick(View view) {
		ControllerFacade.getAccountController().onActivityReady(this.getActivity());
	}


	private void onRefresh() {
		// With no fragments yet, or a page index past the list, the spinner is stopped right away.
		if (fragments == null || fragments.size() <= currentPage) {
			stopRefresh();
			return;
		}
		final Fragment curFragment = fragments.get(currentPage);
		// Only these three page types refresh. For a hot-recommend page the host is cast to
		// MainActivity to reload user data, so that page type assumes MainActivity as host. The
		// spinner is stopped later through stopRefresh, for example by a Placeholder event.
		if (curFragment instanceof HotRecommendFragment && curFragment.isAdded()) {
			((MainActivity) requireActivity()).loadUserData();
			((HotRecommendFragment) curFragment).refreshData();
		} else if (curFragment instanceof RoomOnceFragment) {
			((RoomOnceFragment) curFragment).startRefresh();
		} else if (curFragment instanceof RecommendNovelFragment) {
			((RecommendNovelFragment) curFragment).loadData();
		}
	}

	/**
	 * Opens PlayOrderRoomActivity with the item's type carried in a CategoryForm.
	 */
	private void onPlayWithClick(RoomsTypeB commoditysB, View view) {
		String type = commoditysB.getType();

		CategoryForm form = new CategoryForm();
		form.setType(type);
		goTo(PlayOrderRoomActivity.class, form);
	}

	private void onMatchRoomClick(RoomsTypeB commoditysB, View view) {
		// The item's type must be a numeric string. 1 opens pairing, 2 and 3 ask the presenter to
		// enter a room or a match room, and any other number does nothing.
		int id = Integer.parseInt(commoditysB.getType());

		switch (id) {
			case 1:
				goToActivity(BeckoningPairActivity.class);
				break;
			case 2:
				presenter.enterRoom();
				break;
			case 3:
				presenter.enterMatchRoom();
				break;
			default:
				break;
		}
	}

	/**
	 * When room tags are cached in FRuntimeData, shows the tag picker and loads a live room with
	 * the chosen tags. Otherwise it asks the presenter to load room types. hideLoading also calls
	 * this method.
	 */
	private void showCreateRoomDialog() {
		DialogManager.getInstance().setPlainInput(true);
		if (FRuntimeData.getInstance().getRoomsTypeP() != null && FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags().size() > 0) {
			DialogManager.getInstance().showRoomTypeDialog(getActivity(), FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags(), null,
					"创建房间", "创建", "", new DialogManager.RoomTypeListener() {
						@Override
						public void onRoomTypeSelected(List<String> tagSelected) {
							// An empty or null selection creates no room.
							if (tagSelected != null && tagSelected.size() > 0) {
								presenter.loadLiveRoom(tagSelected);
							}
						}
					}
			);
		} else {
			presenter.loadRoomsType();
		}
	}

	@Override
	public void showProductList(ProductListP commoditysP) {
		// From now on there are two tabs; index 0 keeps fragment_container hidden.
		tabTitles = new String[]{"推荐", "关注"};
		initTabs();
		initPlayWithTypes(commoditysP);
		initMatchRooms(commoditysP);
		initPlaceholder();
		hideProgress();

		slidingTabLayout.setViewPager(viewPager);
		// The loop does not stop at the first match, so the last category coded "recommend"
		// becomes the current page and tab.
		if (presenter.getCategories() != null) {
			for (int i = 0; i < presenter.getCategories().size(); i++) {
				CategoriesB data = presenter.getCategories().get(i);

				if (!TextUtils.isEmpty(data.getCode()) && data.getCode().equals("recommend")) {
					viewPager.setCurrentItem(i);
					slidingTabLayout.setCurrentTab(i);
				}
			}
		}

		// The sign icon is shown whenever an advert config exists. With an empty icon path, no GIF
		// is loaded into it.
		if (FRuntimeData.getInstance().getAdvert_config() != null) {
			signImage.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(FRuntimeData.getInstance().getAdvert_config().icon)) {
				GifLoader.displayGif(RuntimeData.getInstance().getURL(FRuntimeData.getInstance().getAdvert_config().icon), signImage);
			}
		}
	}

	private void initPlaceholder() {

	}

	@Override
	public void showToast4(String toast) {
		showToast(toast);
	}

	@Override
	protected BasePresenter2 createPresenter() {
		// Creates the presenter and image loader only once. onCreateView and the row builders
		// dereference both, so this must have run before them.
		if (presenter == null) {
			presenter = new CategoryPresenter(this);
		}
		if (imageDisplayer == null) {
			imageDisplayer = new ImageLoader(-1);
		}
		return presenter;
	}

	public void stopRefresh() {
		// Does nothing before the view exists or when no refresh is running, so events may call it
		// at any time.
		if (refreshLayout != null && refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
	}

	public void clearAdvert() {
		// Dropping the poster stops page changes from toggling the sign icon; the icon is also
		// hidden if the view exists.
		advertPoster = null;
		if (signImage != null) {
			signImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void setLoadState(int roomId) {
		// Fetches the user details only if they are not yet known. It then stores the new room id,
		// saves the user as current, and joins that room.
		if (userDetail == null) {
			userDetail = ControllerFacade.getFansController().getUserDetail();
		}
		userDetail.setRoom_id(roomId);
		ApiServiceImpl.getInstance().saveCurrentUser(userDetail);
		joinRoom();
	}


	@Override
	protected void initViews() {
		super.initViews();
		rankImage.setOnClickListener(this);
		liveImage.setOnClickListener(this);
		searchLiveImage.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		signImage.setOnClickListener(this);

		presenter.loadCommons();
	}

	@Override
	public void hideLoading() {
		showCreateRoomDialog();
	}

	@Override
	public void showCommonResult(CommomsResultP t) {
		// Unread messages or new friends post the red-dot event string on EventBus; when both
		// counts are zero, nothing is posted.
		if (t.getUnread_num() > 0 || t.getNew_friend_num() > 0) {
			EventBus.getDefault().post("app://users/news_reddot");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_search_live || v.getId() == R.id.layout_search_live) {
			goToActivity(SearchModuleActivity.class);
		} else if (v.getId() == R.id.imgView_live) {
			// Re-reads the user so the room id is current. A positive id means the user already
			// has a room to join; otherwise the create-room dialog opens.
			userDetail = ApiServiceImpl.getInstance().getUserDetail();
			if (userDetail != null && userDetail.getRoom_id() > 0) {
				joinRoom();
			} else {
				showCreateRoomDialog();
			}
		} else if (v.getId() == R.id.imgView_rank) {
			goToActivity(RankListActivity.class);
		}

		// This is a second, separate if-chain, so one click runs at most one branch of each chain.
		if (v.getId() == R.id.img_qr_code) {
			// Logged-in users go to the camera Wi-Fi check; everyone else goes to third-party auth
			// first.
			if (ControllerFacade.getAccountController().isLoggedIn()) {
				goToActivity(CameraWifiCheckActivity.class);
			} else {
				goToActivity(ThirdAuthActivity.class);
			}
		} else if (v.getId() == R.id.img_sign) {
			if (FRuntimeData.getInstance().getAdvert_config() != null) {
				ControllerFacade.getAccountController().openUrl(FRuntimeData.getInstance().getAdvert_config().url);
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the container argument is not used here.
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
		setRootView(rootView);
		// The views must be found before loadCategories, because its results later drive the pager
		// and tabs.
		initAppBarAndPager();
		presenter.loadCategories();

		// EventBus throws if the same subscriber registers twice, so the check covers a view built
		// again while this fragment lives. Unregistering happens only in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(String event) {
		// The news event refreshes the unread state. The hot-courses event jumps to the page coded
		// "recommend", and the live-home event jumps to the page coded "live"; in both jumps the
		// last match wins.
		switch (event) {
			case "app://users/news":
				RuntimeDataBase.getInstance().isHasNotRead();
				break;
			case "app://courses/hot":
				for (int i = 0; i < presenter.getCategories().size(); i++) {
					CategoriesB data = presenter.getCategory(i);
					if (!TextUtils.isEmpty(data.getCode()) && data.getCode().equals("recommend")) {
						viewPager.setCurrentItem(i);
					}
				}
				break;
			case "app://live/home":
				for (int i = 0; i < presenter.getCategories().size(); i++) {
					CategoriesB data = presenter.getCategory(i);

					if (!TextUtils.isEmpty(data.getCode()) && data.getCode().equals("live")) {
						viewPager.setCurrentItem(i);
					}
				}
				break;
			default:
				break;
		}
		Logger.infoTag("XX", "HomeFragment:onEventMainThread:" + event);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshEvent(Placeholder placeholder) {
		// Any Placeholder event posted on EventBus ends the pull-to-refresh spinner on the main
		// thread.
		stopRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * Stores the poster first so later page changes can use it, then shows the icon now only if
	 * the current page is a HotRecommendFragment. In that case poster must be non-null, since its
	 * icon is read.
	 */
	public void showAdvert(PosterB poster) {
		this.advertPoster = poster;
		if (fragments == null || fragments.size() <= currentPage) {
			return;
		}
		if (fragments.get(currentPage) instanceof HotRecommendFragment) {
			if (signImage != null) {
				signImage.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(poster.icon)) {
					GifLoader.displayGif(RuntimeData.getInstance().getURL(poster.icon), signImage);
				}
			}
		}
	}


	/**
	 * Pages and titles both come from the outer fragment, so fragments must be built in
	 * presenter's category order before this adapter is used.
	 */
	public class HomePagerAdapter extends FragmentPagerAdapter {
		public HomePagerAdapter(FragmentManager fm) {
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

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			return presenter.getCategory(position).getName();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}
	}
}
