/*
 * Runs the room-list home screen: a title bar with a create-room or my-room button and shortcut
 * icons, a banner carousel, and a tabbed pager of room categories. onCreateView inflates the
 * layout, registers for EventBus and finds the banner; onActivityCreated binds the search box,
 * tabs and pager; onFirstVisible asks the presenter for banners and the sign-in box. Tabs come
 * either from server room types via showRoomTypes or from the built-in name and type arrays via
 * showLoadingDone, and both paths go through setupTabs, which also rewires the title bar, so they
 * need bindViews to have run. A GoHotRoomModel event jumps to the 热门 tab, and the EventBus
 * registration is dropped in onDestroy.
 */
package com.app.yuewangame.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.GoHotRoomModel;
import com.app.model.protocol.SignBoxP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.RoomsTypeB;
import com.app.ui.CameraWifiCheckActivity;
import com.app.widget.DialogManager;
import com.app.yuewangame.PersonalCenterActivity;
import com.app.yuewangame.SearchModuleActivity;
import com.app.yuewangame.presenter.HomePresenter2;
import com.app.yuewangame.view.HomeView;
import com.flyco.tablayout.SlidingTabLayout;
import com.ixbevan.app.oledu.R;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;
import app.base.BaseLazyFragment;
import lib.core.image.ImageTransforms;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomListFragment extends BaseLazyFragment implements HomeView, View.OnClickListener {

    private LinearLayout searchLayout;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backIcon;
    private List<String> tabTitles = new ArrayList<>();
    private List<RoomsTypeB> roomTypes = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private HomePresenter2 presenter;
    private UserDetailP userDetail;
    private Button createRoomButton;
    private Animator heartAnimator;
    private long lastClickTime;
    private Context context;
    private View emptyView;
    /**
     * Parallel to tabTypes: the entry at index i is the title shown for the type at index i.
     */
    private String[] tabNames = {"最新", "热门", "娱乐", "开黑", "交友", "电台", "关注", "附近"};
    private String[] tabTypes = {"new", "recommend", "amuse", "gang_up", "friend", "broadcast", "follow", "nearby"};

    /**
     * The follow, recommend and nearby tabs reuse these single instances each time the tabs are
     * rebuilt; every other type gets a new RoomOnceFragment.
     */
    private HotRecommendFragment recommendFragment = new HotRecommendFragment();
    private NearbyRoomFragment nearbyFragment = new NearbyRoomFragment();
    private FollowFragment2 followFragment = new FollowFragment2();


    /**
     * Needs userDetail to be loaded, and enters the room only while the fragment is attached to an
     * activity, which must be a CoreActivity for the cast.
     */
    private void openMyRoom() {
        UserForm userForm = new UserForm();
        userForm.room_id = userDetail.getRoom_id();
        if (getActivity() != null) {
            ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) getActivity(), userForm);
        }
    }

    private Banner banner = null;
    private ImageLoader imageLoader = new ImageLoader(-1);

    /**
     * Same carousel setup as in the other list screen, but shows the small image URLs and reports
     * taps through requestGeneralAction; a tap is dropped unless more than 200 ms have passed
     * since the previous one, counted from every tap.
     */
    private void setupBanners(final List<BannerB> banners) {
        this.banner.setBannerStyle(1);
        this.banner.setIndicatorGravity(7);
        List<String> imgs = new ArrayList<>();
        final List<String> urls = new ArrayList<>();

        for (BannerB bannerB : banners) {
            urls.add(bannerB.getUrl());
            imgs.add(bannerB.getImage_small_url());
        }
        if (banner != null) {
            if (imgs.size() > 1) {
                banner.isAutoPlay(true);
            } else {
                banner.isAutoPlay(false);
            }
            banner.setDelayTime(5000);
            banner.setImages(imgs);
            banner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageLoader.load((String) path, imageView, 10, ImageTransforms.ImageScaleType.ALL, R.drawable.icon_banner_default, null);
                }
            });
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    if (System.currentTimeMillis() - lastClickTime > 200) {
                        RoomListFragment.this.presenter.requestGeneralAction(banners.get(position).getId());
                        ControllerFacade.getAccountController().openUrl(urls.get(position));
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            });
            banner.start();
        }
    }

    /**
     * Rebuilds titles and pages from scratch on each call. An entry with an empty name is skipped
     * before either list grows, which keeps tabTitles and fragments the same length and
     * index-aligned.
     */
    private void setupTabs(List<RoomsTypeB> roomTypes) {
        tabTitles.clear();
        fragments.clear();
        initTitleBar();
        if (roomTypes != null && roomTypes.size() > 0) {
            for (int i = 0; i < roomTypes.size(); i++) {
                if (!TextUtils.isEmpty(roomTypes.get(i).getName())) {
                    tabTitles.add(roomTypes.get(i).getName());
                } else {
                    continue;
                }

                switch (roomTypes.get(i).getType()) {
                    case "follow":
                        fragments.add(followFragment);
                        break;
                    case "recommend":
                        fragments.add(recommendFragment);
                        break;
                    case "nearby":
                        fragments.add(nearbyFragment);
                        break;
                    default:
                        Fragment fragment = new RoomOnceFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", roomTypes.get(i).getType());
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                        break;
                }

            }
        }
        RoomTypePagerAdapter adapter = new RoomTypePagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        // Selects the tab titled 热门; the loop does not stop at a match, so the last such tab wins.
        // With the built-in arrays it sits at index 1.
        for (int i = 0; i < tabTitles.size(); i++) {
            if (tabTitles.get(i).equals("热门")) {
                viewPager.setCurrentItem(i);
            }
        }
        tabLayout.setViewPager(viewPager);
    }

    /*
        右上角按钮，顶部标题
     */
    private void initTitleBar() {
        createRoomButton = (Button) findView(com.app.hx.R.id.btn_top_right);
        createRoomButton.setVisibility(View.VISIBLE);
        userDetail = ApiServiceImpl.getInstance().getUserDetail();
        setTitleText("房间");
        ImageView backImg = (ImageView) findView(com.app.hx.R.id.iv_top_left);
        backImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_titlebar_back));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (userDetail.getRoom_id() > 0) {
            createRoomButton.setText("我的房间");
        } else {
            createRoomButton.setText("创建房间");
        }
        createRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecks userDetail at tap time, since showSignDays can give the user a room
                // after the label was set.
                if (userDetail == null || userDetail.getRoom_id() <= 0) {
                    createRoom();
                } else {
                    openMyRoom();
                }
            }
        });

        findView(R.id.imgView_live).setOnClickListener(this);
        findView(R.id.imgView_profile).setOnClickListener(this);
        findView(R.id.img_sign).setOnClickListener(this);
        // searchLayout is only assigned in bindViews, so this must run after onActivityCreated.
        searchLayout.setOnClickListener(this);
        findView(R.id.img_qr_code).setOnClickListener(this);
    }

    /**
     * Must run before initTitleBar, which sets a listener on searchLayout.
     */
    private void bindViews() {
        searchLayout = (LinearLayout) findView(R.id.layout_search);
        tabLayout = (SlidingTabLayout) findView(R.id.tabs_title_room);
        viewPager = (ViewPager) findView(R.id.view_pager_room);
    }

    /**
     * Uses the cached room types when they exist and have at least one tag; otherwise it asks the
     * presenter to load them instead of opening the dialog. Only a non-empty selection starts the
     * live room.
     */
    private void createRoom() {

        DialogManager.getInstance().setPlainInput(true);

        if (FRuntimeData.getInstance().getRoomsTypeP() == null
                || FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags().size() <= 0) {
            this.presenter.loadRoomTypes();
        } else {

            DialogManager.getInstance().showRoomTypeDialog(getActivity(), FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags(),
                    null, "创建房间", "创建", "", new DialogManager.RoomTypeListener() {
                        @Override
                        public void onRoomTypeSelected(List<String> selectedTypes) {
                            if (selectedTypes != null && selectedTypes.size() > 0) {
                                RoomListFragment.this.presenter.enterLive(selectedTypes);
                            }
                        }
                    });
        }
    }

    /**
     * Builds eight room types from the built-in arrays, pairing tabNames[i] with tabTypes[i], and
     * lays out the tabs from them.
     */
    @Override
    public void showLoadingDone() {

        List<RoomsTypeB> backData = new ArrayList<>();
        for (int i = 0; i < tabNames.length; i++) {
            RoomsTypeB typeB = new RoomsTypeB();
            typeB.setName(tabNames[i]);
            typeB.setType(tabTypes[i]);
            backData.add(typeB);
        }
        if (backData.size() > 0) {
            setupTabs(backData);
        }
    }

    @Override
    public void showRoomTypes(List<RoomsTypeB> types) {
        if (roomTypes.size() > 0) {
            roomTypes.clear();
        }
        roomTypes.addAll(types);
        setupTabs(roomTypes);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        presenter.loadBanners();
        presenter.checkSignBox();
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
    }


    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new HomePresenter2(this);
        }
        return presenter;
    }

    @Override
    public void showSignBox(SignBoxP signBoxP) {
        if (signBoxP.isNoSign()) {
            ImageView signView = (ImageView) findView(R.id.img_sign);
            signView.setVisibility(View.VISIBLE);
            heartAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.anim_heartbeat);
            heartAnimator.setTarget(signView);
            if (isAdded()) {
                heartAnimator.start();
            }
        }
    }

    @Override
    public void showSignDays(int room_id) {
        userDetail.setRoom_id(room_id);
        ApiServiceImpl.getInstance().saveCurrentUser(userDetail);
        createRoomButton.setText("我的房间");
        openMyRoom();
    }

    @Override
    public void hideBanner() {
        createRoom();
    }

    @Override
    public void showBanners(List<BannerB> banners) {
        setupBanners(banners);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are bound here, after the activity is created, rather than in onCreateView.
        MobclickAgent.onEvent(getActivity(), "lastonline");
        bindViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            this.context = context;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_qr_code:
                goToActivity(CameraWifiCheckActivity.class);
                break;
            case R.id.layout_search:
                goToActivity(SearchModuleActivity.class);
                break;
            // Opens the sign-in page, then hides the icon and stops its animation so it does not
            // show again in this view.
            case R.id.img_sign:
                ControllerFacade.getAccountController().openUrl("url://m/users/sign_in_v3");
                view.setVisibility(View.GONE);
                if (heartAnimator != null) {
                    heartAnimator.cancel();
                }
                break;
            case R.id.imgView_live:
                if (null != userDetail && userDetail.getRoom_id() > 0) {
                    openMyRoom();
                } else {
                    createRoom();
                }
                break;
            // A user who is not logged in gets empty credentials saved; otherwise the personal
            // center opens.
            case R.id.imgView_profile:
                if (!ControllerFacade.getFansController().isLoggedIn()) {
                    ControllerFacade.getAccountController().saveUserPair("", "");
                } else {
                    goToActivity(PersonalCenterActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_roomlist, container, false);
        setRootView(rootView);
        EventBus.getDefault().register(this);

        banner = (Banner) findView(R.id.banner);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; matches tab titles by text, so it does nothing until the tabs
     * have been built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(GoHotRoomModel goHotRoomModel) {
        if (tabLayout != null && tabLayout.getTabCount() > 0) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                if (tabLayout.getTitleView(i).getText().toString().equals("热门")) {
                    viewPager.setCurrentItem(i);
                }
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * FragmentPagerAdapter keeps the page fragments in memory. The count comes from tabTitles,
     * which setupTabs keeps the same length as fragments.
     */
    class RoomTypePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public RoomTypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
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
