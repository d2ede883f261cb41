/*
 * Builds the home screen: a banner carousel, horizontal lists of room types and recommended rooms,
 * and a two-column grid of hot rooms that can hold a full-width banner row at index 4. A tab
 * switches between this scrolling content and a follow-list fragment. HomePresenter3 loads data
 * when the fragment first becomes visible, on pull-to-refresh and on load-more, then calls back
 * through the HomeView methods (showBanner, showRoomList, showChatRoomDetail, setRoomCount,
 * hideRoomList, showHostDetail, requestDataFinish). The live button either enters the user's
 * existing room or opens a create-room dialog. Chat-room messages from EventBus, and being shown
 * again after more than 10 seconds, both start an automatic refresh.
 */
package com.ixbevan.app.oledu.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.activity.CoreActivity;
import com.app.chatRoom.dialog.FirstRechargeDialog;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.GifLoader;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.ChatRoomInfoDetailsP;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.HomeRoomListV2P;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.PosterB;
import com.app.model.protocol.bean.RoomListB;
import com.app.model.protocol.bean.RoomsTypeB;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.widget.DialogManager;
import com.app.yuewangame.HotChatMsgLIstActivity;
import com.app.yuewangame.RankListActivity;
import com.app.yuewangame.SearchModuleActivity;
import com.app.yuewangame.adapter.RoomAvatarAdapter;
import com.app.yuewangame.fragment.FollowFragment2;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.ixbevan.app.oledu.activity.RoomListV2Activity;
import com.ixbevan.app.oledu.adapter.HotRoomAdapter2;
import com.ixbevan.app.oledu.adapter.RecommendRoomAdapter;
import com.ixbevan.app.oledu.adapter.RoomTypeAdapter;
import com.ixbevan.app.oledu.chat.TopChatHolder;
import com.ixbevan.app.oledu.presenter.HomePresenter3;
import com.ixbevan.app.oledu.view.HomeView;
import com.hyphenate.chat.EMMessage;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mmkv.MMKV;
import com.youth.banner.Banner;

import ui.adapter.RecyclerListAdapter;
import app.base.BaseLazyFragment;
import lib.common.transform.RoundedCornersTransformation;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifImageView;

public class HomeFragmentV2 extends BaseLazyFragment implements HomeView {

    /**
     * Created on first call to createPresenter. onCreateView hands it to roomTypeAdapter as the
     * listener, so it must be set before the view is built for the adapter to get a non-null
     * listener.
     */
    private HomePresenter3 presenter;

    private View statusView;

    private Banner banner;

    //下拉刷新
    private SmartRefreshLayout refreshLayout;

    private GifImageView signImage;

    private View recommendLayout;
    private View hotLayout;

    private RecyclerView roomTypesList;

    private RecyclerView topRoomList;

    private RecyclerView hotRoomList;

    private HotRoomAdapter2 hotRoomAdapter;

    private RoomTypeAdapter roomTypeAdapter;

    private RecommendRoomAdapter recommendAdapter;

    private CommonTabLayout tabLayout;

    private FollowFragment2 roomListFragment;

    private final String logTag = "HomeFragmentV2";

    /**
     * First backing list given to HotRoomAdapter2; page-1 results later replace the adapter's
     * items through setItems.
     */
    private List<RoomListB> hotRooms = new ArrayList<>();
    private List<RoomsTypeB> roomTypes = new ArrayList<>();
    private ImageLoader defaultImage;

    /**
     * Index 0 shows the refresh layout with the room lists; index 1 shows the follow fragment in
     * fragment_container.
     */
    private String[] tabTitles = new String[]{"推荐", "关注"};

    private UserDetailP userDetail;
    /**
     * Set on every banner tap, including ignored ones, so a burst of fast taps keeps being ignored
     * until a 200 ms gap occurs.
     */
    private long lastBannerClickTime;

    private LottieAnimationView guideView;

    /**
     * Copy of the hot rooms from the latest page-1 result, including the banner placeholder row if
     * one was inserted.
     */
    private List<RoomListB> cachedHotRooms = new ArrayList<>();

    /**
     * Set when a page-1 result arrives; onHiddenChanged compares against it to decide whether to
     * auto-refresh.
     */
    private long lastRefreshTime = 0;

    /**
     * Stays null if MMKV.defaultMMKV throws in initListeners, so readers must null-check it as
     * showRoomList does.
     */
    private MMKV mmkvStore;

    /**
     * Kept across clicks so one dialog instance is reused rather than a new one per tap.
     */
    private FirstRechargeDialog firstRechargeDialog;
    private RoomAvatarAdapter chatMsgAdapter;
    private TopChatHolder chatRoomMsgView;
    private View chatRoomMsgLayout;
    /**
     * Latest chat-room details, kept so showChatRoomMsgView can apply them when it creates the
     * holder later than the data arrives.
     */
    private ChatRoomInfoDetailsP chatRoomInfo;


    @Override
    protected BasePresenter2 createPresenter() {
        // Lazy creation means repeated calls return the same presenter instance.
        if (presenter == null) {
            presenter = new HomePresenter3(this);
        }
        return presenter;
    }

    @Override
    protected void onFirstVisible() {
        // The room list and banners load on first visibility; the chat-room request is sent only
        // while the fragment is attached.
        presenter.loadRoomList();
        presenter.loadBanners();
        if (isAdded()) presenter.loadChatRoomInfo();
    }

    @Override
    public void showBanner(BannerP bannerP) {
        // The banner data is stored globally even when it holds no hot banners; in that case the
        // carousel is left unchanged.
        FRuntimeData.getInstance().setBannerP(bannerP);
        if (bannerP.getHot_banners() != null && bannerP.getHot_banners().size() > 0) {
            banner.setBannerStyle(1);
            banner.setIndicatorGravity(7);
            List<String> images = new ArrayList<>();
            List<String> urls = new ArrayList<>();
            for (BannerB bannerB : bannerP.getHot_banners()) {
                urls.add(bannerB.getUrl());
                images.add(bannerB.getImage_small_url());
            }
            if (banner != null) {
                // Autoplay is switched on only when there are two or more images; a single image
                // stays still.
                if (images.size() > 1) {
                    banner.isAutoPlay(true);
                } else {
                    banner.isAutoPlay(false);
                }
                banner.setDelayTime(5000);
                banner.setImages(images);
                banner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().optionalTransform(new RoundedCornersTransformation(ScreenUtil.dp2px(context, 4.0F), RoundedCornersTransformation.CornerType.ALL));
                        // Glide is not started for a destroyed or finishing activity, so late
                        // image loads after leaving the screen are dropped.
                        if (getActivity() != null && !getActivity().isDestroyed()
                                && !getActivity().isFinishing()) {
                            Glide.with(getContext()).load(path).apply(options).into(imageView);
                        }
                    }
                });
                // The lambda captures this call's bannerP and urls, so a tap resolves against the
                // banner set that was shown, not against later data.
                banner.setOnBannerListener(position -> onBannerClick(bannerP, urls, position));
                banner.start();
            }
        }
    }

    /**
     * Sends feedback and opens the URL for the tapped banner, with a 200 ms debounce. Example:
     * taps at 0, 150 and 300 ms open only the first, because the stamp moves to 150 and then 300 -
     * 150 = 150 is still under 200.
     */
    private void onBannerClick(BannerP bannerP, List<String> urls, int position) {
        //防止重复点击
        if (System.currentTimeMillis() - lastBannerClickTime > 200L) {
            // urls and getHot_banners() share indices because both were filled in the same loop in
            // showBanner.
            presenter.sendFeedback(bannerP.getHot_banners().get(position).getId());
            // urls and the hot-banner list have the same order, so the same position selects both
            // the id and the link.
            ControllerFacade.getAccountController().openUrl(urls.get(position));
        }
        lastBannerClickTime = System.currentTimeMillis();
    }

    /**
     * A page-1 result replaces the hot, recommended and type lists; any other page only appends
     * hot rooms that the adapter does not already hold.
     */
    @Override
    public void showRoomList(HomeRoomListV2P homeRoomListV2P) {
        if (homeRoomListV2P.getCurrent_page() == 1) {
            // Refresh time is recorded even when every list in the page is empty.
            lastRefreshTime = System.currentTimeMillis();
            if (!AppUtils.isEmptyList(homeRoomListV2P.getHot_rooms())) {
                // A banner placeholder row is inserted at index 4 only when banners exist and
                // there are at least four hot rooms. Example: six rooms become seven entries, with
                // the banner between rooms 3 and 4 (zero-based). This changes the response's own
                // list.
                if (!AppUtils.isEmptyList(homeRoomListV2P.getHot_banners()) && homeRoomListV2P.getHot_rooms().size() >= 4) {
                    RoomListB roomListB = new RoomListB();
                    roomListB.setBannerBS(homeRoomListV2P.getHot_banners());
                    // The adapter's banner list drives both the span lookup and the item
                    // decoration, which check for a non-empty list at position 4.
                    hotRoomAdapter.setBanners(homeRoomListV2P.getHot_banners());
                    homeRoomListV2P.getHot_rooms().add(4, roomListB);
                } else {
                    // Clearing the banners returns position 4 to an ordinary one-column cell.
                    hotRoomAdapter.setBanners(null);
                }
                hotRoomAdapter.setItems(homeRoomListV2P.getHot_rooms());
                hotLayout.setVisibility(View.VISIBLE);
            } else {
                hotLayout.setVisibility(View.GONE);
            }
            if (!AppUtils.isEmptyList(homeRoomListV2P.getTop_rooms())) {
                recommendAdapter.setItems(homeRoomListV2P.getTop_rooms());
                recommendLayout.setVisibility(View.VISIBLE);
                topRoomList.setVisibility(View.VISIBLE);
                // The guide animation plays while the key "first_guide_v2" is missing or true; if
                // MMKV could not be opened, it is cancelled instead.
                if (mmkvStore != null && mmkvStore.getBoolean("first_guide_v2", true)) {
                    guideView.playAnimation();
                } else {
                    guideView.cancelAnimation();
                }
            } else {
                recommendLayout.setVisibility(View.GONE);
                topRoomList.setVisibility(View.GONE);
                guideView.cancelAnimation();
            }
            // An empty or missing type list keeps the previous types on screen rather than
            // clearing them.
            if (!AppUtils.isEmptyList(homeRoomListV2P.getPlay_with_types())) {
                roomTypeAdapter.setItems(homeRoomListV2P.getPlay_with_types());
            }

            // This drops every pending callback on handler before the cached list is rebuilt from
            // the fresh page.
            handler.removeCallbacksAndMessages(null);
            // The cache is rebuilt from the same list the adapter received, so it includes any
            // inserted banner row.
            cachedHotRooms.clear();
            if (homeRoomListV2P.getHot_rooms() != null) {
                cachedHotRooms.addAll(homeRoomListV2P.getHot_rooms());
            }

        } else {
            // Later pages are filtered with contains, which uses RoomListB equality. Example: the
            // adapter holds A, B and the page brings B, C, so only C is appended. If either list
            // is null, the page is dropped.
            if (homeRoomListV2P.getHot_rooms() != null && hotRoomAdapter.getItems() != null) {
                List<RoomListB> roomListBS1 = new ArrayList<>();
                for (RoomListB listB : homeRoomListV2P.getHot_rooms()) {
                    if (!hotRoomAdapter.getItems().contains(listB)) {
                        roomListBS1.add(listB);
                    }
                }
                hotRoomAdapter.addAll(roomListBS1);
            }
        }

    }

    /**
     * Called with the user's room id. Loads the cached user detail if none is held, stores the id,
     * saves it locally, and then enters that room.
     */
    @Override
    public void setRoomCount(int value) {
        if (userDetail == null) {
            userDetail = ControllerFacade.getFansController().getUserDetail();
        }
        userDetail.setRoom_id(value);
        //更新本地数据
        ApiServiceImpl.getInstance().saveCurrentUser(userDetail);
        joinCurrentRoom();
    }

    /**
     * No room list for the user means a room must be created, so the create-room flow starts.
     */
    @Override
    public void hideRoomList() {
        showCreateRoomDialog();
    }

    /**
     * Shows the activity poster GIF; an empty icon leaves the image's visibility unchanged.
     */
    public void showSignPoster(PosterB posterB) {
        //显示活动海报
        if (!TextUtils.isEmpty(posterB.icon)) {
            GifLoader.displayGif(RuntimeData.getInstance().getURL(posterB.icon), signImage);
            signImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null check allows this to be called before onCreateView has found the view.
     */
    public void hideSignImage() {
        if (signImage != null) {
            signImage.setVisibility(View.GONE);
        }
    }

    /**
     * Registers with EventBus on attach; onDetach unregisters, so each attach/detach cycle keeps
     * one registration.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    /**
     * Chat-room messages trigger a pull-to-refresh; other chat types and calls while not added are
     * ignored.
     */
    @Subscribe
    public void onChatRoomMsChange(EMMessage emMessage) {
        if (!isAdded()) return;
        if (emMessage != null && emMessage.getChatType().equals(EMMessage.ChatType.ChatRoom)) {
            refreshLayout.autoRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are found through setRootView/findView, so setRootView has to run before any
        // findView call below.
        View layoutView = inflater.inflate(R.layout.fragment_homev2, container, false);
        setRootView(layoutView);

        statusView = findView(R.id.statusView);

        banner = (Banner) findView(R.id.banner);

        refreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        refreshLayout.setRefreshFooter(new BallPulseFooter(getContext()));

        signImage = (GifImageView) findView(R.id.img_sign);

        chatRoomMsgLayout = findView(R.id.layout_home_chatroom_msg_view);

        guideView = (LottieAnimationView) findView(R.id.lottile_guide_view);

        recommendLayout = findView(R.id.layout_room_reconmand);

        hotLayout = findView(R.id.layout_room_hot);

        tabLayout = (CommonTabLayout) findView(R.id.tab_layout_top);
        roomTypesList = (RecyclerView) findView(R.id.recyclerView_roomTypes);
        topRoomList = (RecyclerView) findView(R.id.recycle_TopRoomList);
        hotRoomList = (RecyclerView) findView(R.id.recyclerView_hotList);

        // Nested scrolling is off so the grid scrolls with the outer refresh content instead of on
        // its own.
        hotRoomList.setNestedScrollingEnabled(false);
        hotRoomList.setHasFixedSize(true);

        // Room types scroll horizontally in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);//这里用线性显示 类似于list listView
        layoutManager.setSmoothScrollbarEnabled(true);
        roomTypesList.setLayoutManager(layoutManager);
        roomTypesList.setHasFixedSize(true);
        roomTypesList.setNestedScrollingEnabled(false);

        hotRoomList.setHasFixedSize(true);

        // Recommended rooms also use a single horizontal row.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);//这里用线性显示 类似于list listView
        layoutManager2.setSmoothScrollbarEnabled(true);
        topRoomList.setLayoutManager(layoutManager2);
        topRoomList.setHasFixedSize(true);
        topRoomList.setNestedScrollingEnabled(false);

        // The hot rooms use a two-column grid; the span lookup and decoration below adjust it
        // around the banner row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        hotRoomList.setLayoutManager(gridLayoutManager);

        // Position 4 spans both columns only when banners are set, matching the index where
        // showRoomList inserts the placeholder.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 4) {
                    if (hotRoomAdapter.getBanners() != null && hotRoomAdapter.getBanners().size() > 0) {
                        return 2;
                    }
                }
                return 1;
            }
        });

        // Sets a 20 px bottom gap and uneven side gaps: 20 on the outer edge and 10 on the inner
        // edge of each column.
        hotRoomList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = 20;
                if (hotRoomAdapter.getBanners() != null && hotRoomAdapter.getBanners().size() > 0) {
                    // The full-width banner row gets 20 px on both sides.
                    if (parent.getChildLayoutPosition(view) == 4) {
                        outRect.left = 20;
                        outRect.right = 20;
                    } else if (parent.getChildLayoutPosition(view) > 4) {
                        if (parent.getChildLayoutPosition(view) % 2 == 0) {
                            outRect.left = 10;
                            outRect.right = 20;
                        } else {
                            outRect.left = 20;
                            outRect.right = 10;
                        }
                    } else {
                        // Before the banner row, even positions are the left column, the same as
                        // when there is no banner.
                        if (parent.getChildLayoutPosition(view) % 2 == 0) {
                            outRect.left = 20;
                            outRect.right = 10;
                        } else {
                            outRect.left = 10;
                            outRect.right = 20;
                        }
                    }
                } else {
                    if (parent.getChildLayoutPosition(view) % 2 == 0) {
                        outRect.left = 20;
                        outRect.right = 10;
                    } else {
                        outRect.left = 10;
                        outRect.right = 20;
                    }
                }
            }
        });

        // Nested scroll is enabled and overscroll bounce and drag are disabled, so pulls only
        // start refresh or load-more.
        refreshLayout.setEnableNestedScroll(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setNestedScrollingEnabled(true);

        // Created after the span lookup and decoration are attached; those callbacks read
        // hotRoomAdapter only during layout, by which time it is set.
        hotRoomAdapter = new HotRoomAdapter2(getContext(), hotRooms, R.layout.item_home_hot_item_view);
        hotRoomList.setAdapter(hotRoomAdapter);

        defaultImage = new ImageLoader(R.drawable.img_load_default);

        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        // finalI is a copy of the loop index, so each tab entity returns its own title.
        for (int i = 0; i < tabTitles.length; i++) {
            int finalI = i;
            mTabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return tabTitles[finalI];
                }

                @Override
                public int getTabSelectedIcon() {
                    // Zero icon ids give text-only tabs.
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        tabLayout.setTabData(mTabEntities);
        tabLayout.setCurrentTab(0);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Switching back to tab 0 only changes container visibility; the follow fragment
                // is not hidden through a transaction.
                if (position == 0) {
                    findView(R.id.fragment_container).setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.fragment_container).setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // The follow fragment is added once and shown on later selections.
                    // commitAllowingStateLoss lets the commit run even after state is saved, at
                    // the cost of possibly losing it on restore.
                    if (roomListFragment == null) {
                        roomListFragment = new FollowFragment2();
                        transaction.add(R.id.fragment_container, roomListFragment);
                    } else {
                        transaction.show(roomListFragment);
                    }
                    transaction.commitAllowingStateLoss();
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Room-type events go to the presenter, which acts as the adapter's listener.
        roomTypeAdapter = new RoomTypeAdapter(getContext(), roomTypes, R.layout.item_home_top_room_types);
        roomTypeAdapter.setListener(presenter);
        roomTypesList.setAdapter(roomTypeAdapter);

        // The recommended list starts empty and is filled by page-1 results.
        recommendAdapter = new RecommendRoomAdapter(getContext(), new ArrayList<>(), R.layout.item_home_reconmand_view);
        topRoomList.setAdapter(recommendAdapter);

        // Runs last because it uses recommendAdapter, refreshLayout and the views found above.
        initListeners();

        return layoutView;
    }

    /**
     * The details are always stored. They are shown only if the holder exists; otherwise
     * showChatRoomMsgView applies them when it creates the holder.
     */
    @Override
    public void showChatRoomDetail(ChatRoomInfoDetailsP chatRoomInfoDetailsP) {
        chatRoomInfo = chatRoomInfoDetailsP;
        //设置信息：
        if (chatRoomMsgView != null) {
            chatRoomMsgLayout.setVisibility(View.VISIBLE);
            chatRoomMsgView.setData(chatRoomInfoDetailsP);
        }
    }

    /**
     * A host who is in a room (id > 0) leads straight into that room with src "hot"; otherwise
     * their profile page opens.
     */
    @Override
    public void showHostDetail(UserDetailP userDetailP) {
        if (userDetailP.getCurrent_room_id() > 0) {
            UserForm form = new UserForm();
            form.room_id = userDetailP.getCurrent_room_id();
            form.src = "hot";
            ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) RuntimeData.getInstance().getCurrentActivity(), form);
        } else {
            UserForm form = new UserForm();
            form.user_id = userDetailP.getId();
            ControllerFacade.getAccountController().openUserDetail(form);
        }
    }

    /**
     * Creates the top chat holder once, only when the view exists; passing false does nothing.
     */
    public void showChatRoomMsgView(boolean showChatRoomMsg) {
        if (showChatRoomMsg) {
            if (chatRoomMsgView == null && getView() != null) {
                chatRoomMsgView = new TopChatHolder(getView(), getContext(), new TopChatHolder.TopChatListener() {
                    @Override
                    public void onTopChatClick(ChatRoomInfoDetailsP chatRoomInfoDetailsP) {
                        //聊天室信息
                        if (chatRoomInfoDetailsP != null && chatRoomInfoDetailsP.getTop() != null && chatRoomInfoDetailsP.getTop().getUser_info() != null) {
                            presenter.loadUserDetail(chatRoomInfoDetailsP.getTop().getUser_info().getUser_id());
                        } else {
                            goToActivity(HotChatMsgLIstActivity.class);
                        }
                    }
                });
                // Applies details that arrived before the holder existed.
                if (chatRoomInfo != null) {
                    chatRoomMsgLayout.setVisibility(View.VISIBLE);
                    chatRoomMsgView.setData(chatRoomInfo);
                }
            }
        }
    }

    private void initListeners() {
        // defaultMMKV throws IllegalStateException when MMKV has not been initialized; the field
        // then stays null.
        try {
            mmkvStore = MMKV.defaultMMKV();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // With an advert config present, the sign image is shown at once; the GIF is loaded only
        // when the icon is non-empty.
        if (FRuntimeData.getInstance().getAdvert_config() != null) {
            signImage.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(FRuntimeData.getInstance().getAdvert_config().icon)) {
                GifLoader.displayGif(RuntimeData.getInstance().getURL(FRuntimeData.getInstance().getAdvert_config().icon), signImage);
            }
        }

        signImage.setOnClickListener(view -> {
            onAdvertClick(view);
        });

        // Opens the personal centre through the account controller with the current activity.
        findView(R.id.img_user_avatar).setOnClickListener(view -> {
            //个人中心
            ControllerFacade.getAccountController().onActivityReady(RuntimeData.getInstance().getCurrentActivity());
        });
        findView(R.id.imgView_rank).setOnClickListener(view -> {
            //排行榜
            onRankClick(view);
        });

        findView(R.id.imgView_live).setOnClickListener(view -> {
            onLiveClick(view);
        });

        findView(R.id.imgView_search).setOnClickListener(view -> {
            onSearchClick(view);
        });
        findView(R.id.tv_moreType_roomList).setOnClickListener(view -> {
            onMoreRoomTypesClick(view);

        });

        findView(R.id.tv_moreHot_roomlist).setOnClickListener(view -> {
            onMoreHotClick(view);
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull reloads page 1 and chat-room info, and refreshes user data when hosted in
                // MainActivity. Both pulls end in requestDataFinish.
                presenter.loadRoomList();
                //聊天室信息
                presenter.loadChatRoomInfo();
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).loadUserData();
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for the next page, which showRoomList appends.
                presenter.loadNextPage();
            }
        });

        recommendAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                //item点击
                RoomListB roomListB = recommendAdapter.getItems().get(position % recommendAdapter.getItems().size());
                UserForm form = new UserForm();
                form.click_from = "hot";
                form.room_id = roomListB.getId();
                ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) RuntimeData.getInstance().getCurrentActivity(), form);
            }
        });

        //聊天室相关
        chatMsgAdapter = new RoomAvatarAdapter(getContext(), new ArrayList<>(), R.layout.item_home_chat_live_msg);
        // Taps on chat avatars open the hot chat message list.
        chatMsgAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                goToActivity(HotChatMsgLIstActivity.class);
            }
        });

    }

    /**
     * If no room tags are cached, this call only asks the presenter to load them and shows no
     * dialog. Otherwise the type dialog opens, and only a non-empty choice goes on to create and
     * enter a room.
     */
    private void showCreateRoomDialog() {
        //设置输入方式：
        DialogManager.getInstance().setPlainInput(true);
        if (FRuntimeData.getInstance().getRoomsTypeP() == null || FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags().size() <= 0) {
            presenter.loadRoomsTypes();
        } else {
            //提示弹框选择房间类型
            DialogManager.getInstance().showRoomTypeDialog(getActivity(),
                    FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags(), null,
                    "创建房间", "创建", "", new DialogManager.RoomTypeListener() {
                        @Override
                        public void onRoomTypeSelected(List<String> room_type) {
                            if (room_type != null && room_type.size() > 0) {
                                presenter.enterLiveRoom(room_type);
                            }
                        }
                    });
        }
    }


    /**
     * Needs userDetail to hold the room id; the room is entered only while an activity is
     * attached.
     */
    private void joinCurrentRoom() {
        UserForm form = new UserForm();
        form.room_id = userDetail.getRoom_id();
        if (getActivity() != null) {
            ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) getActivity(), form);
        }
    }


    /**
     * Adverts whose URL starts with the first-recharge scheme load recharge data and show the
     * dialog; any other URL is opened directly.
     */
    private void onAdvertClick(View view) {
        if (FRuntimeData.getInstance().getAdvert_config() != null) {
            if (FRuntimeData.getInstance().getAdvert_config().url.startsWith("app://rooms/first_recharge")) {
                presenter.loadFirstRecharge("0", new DataCallback<FIrstRechargeDerails>() {
                    @Override
                    public void dataCallback(FIrstRechargeDerails data) {
                        if (data != null) {
                            if (firstRechargeDialog == null) {
                                firstRechargeDialog = new FirstRechargeDialog();
                            }
                            // The dialog is shown only when it is not already added or visible and
                            // the activity is alive. Exceptions from show are swallowed.
                            if (!firstRechargeDialog.isAdded() && getActivity() != null
                                    && !getActivity().isDestroyed()
                                    && !firstRechargeDialog.isVisible()) {
                                try {
                                    firstRechargeDialog.setRechargeData(data);
                                    firstRechargeDialog.show(getChildFragmentManager(), "FirstRechargeDialog");
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                });
            } else {
                ControllerFacade.getAccountController().openUrl(FRuntimeData.getInstance().getAdvert_config().url);
            }
        }
    }

    private void onRankClick(View view) {
        //排行榜
        goToActivity(RankListActivity.class);
    }

    private void onLiveClick(View view) {
        //声音直播
        userDetail = ApiServiceImpl.getInstance().getUserDetail();
        if (userDetail != null && userDetail.getRoom_id() > 0) {
            joinCurrentRoom();
        } else {
            showCreateRoomDialog();
        }
    }


    private void onSearchClick(View view) {
        //搜索
        goToActivity(SearchModuleActivity.class);
    }

    private void onMoreRoomTypesClick(View view) {
        //查看更多房间
        UserForm form = new UserForm();
        // src "party" opens the room list in a different mode from the "hot" link below.
        form.src = "party";
        goTo(RoomListV2Activity.class, form);
    }


    private void onMoreHotClick(View view) {
        //更多热门房间
        UserForm form = new UserForm();
        form.src = "hot";
        goTo(RoomListV2Activity.class, form);
    }

    /**
     * Stops the barrage, unregisters from EventBus, and removes every sticky event on the default
     * bus, which affects all of its subscribers.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (chatRoomMsgView != null)
            chatRoomMsgView.stopBarrage();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * When the fragment becomes visible, more than 10 s have passed since the last page-1 result,
     * and no refresh is running, a refresh starts. With lastRefreshTime still 0, the first show
     * qualifies.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //超过10s自动刷新一次
        if (!hidden && System.currentTimeMillis() - lastRefreshTime > 10000
                && refreshLayout.getState() == RefreshState.None) {
            refreshLayout.autoRefresh();
        }
        Logger.debugTag(logTag, "onHiddenChanged:" + hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes statusView serve as the title bar spacer for the immersive status bar.
        ImmersionBar.setTitleBar(this, statusView);
    }

    /**
     * handler runs on the main thread and is cleared on each first-page load.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Ends both the refresh and load-more indicators, whichever one started the request.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }


}
