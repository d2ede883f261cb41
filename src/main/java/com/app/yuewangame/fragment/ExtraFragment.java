/*
 * Shows a collapsing header (banner and a horizontal list of recommended rooms) above a swipeable
 * pager with one skill-user list page per play type. onCreateView reads the "type" argument,
 * inflates the layout and wires every listener in initPageViews; onFirstVisible and
 * pull-to-refresh both ask the presenter for recommended rooms, whose result arrives in
 * showRecommendRooms. The first result carrying play types builds the pages once and opens the
 * page matching the argument; later results only reload the current page. The pull-to-refresh
 * gesture is switched off while the app bar is collapsed, the room list is scrolling or a page is
 * being dragged. currentPage is shared between the pager listener, the filter dialog and the
 * refresh path.
 */
package com.app.yuewangame.fragment;

import com.app.controller.ControllerFacade;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.dialog.BottomGridDialog;
import com.app.model.protocol.ReconmendPlayRoomP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.SkillsInfoB;
import com.app.util.Logger;
import com.app.utils.GifUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.jalvirio.activity.SendOrderRoomListActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.widget.recycler.VerticalSwipeRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;
import app.base.BaseLazyFragment;
import lib.core.image.ImageTransforms;
import app.adapter.RecommendRoomAdapter;
import app.order.list.SkillUserListFragment;
import app.presenter.RecommendRoomPresenter;
import com.app.yuewangame.view.RecommendRoomView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ExtraFragment extends BaseLazyFragment implements RecommendRoomView {


    private View loadingView;
    private GifImageView loadingGif;
    private TextView searchFilterView;
    private Banner banner;
    private RecyclerView roomRecycler;
    private View roomView;
    private AppBarLayout appBarLayout;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private VerticalSwipeRefreshLayout refreshLayout;
    private View bannerLayout;
    private RecommendRoomPresenter presenter;
    private RecommendRoomAdapter adapter;

    private List<Fragment> fragments = new ArrayList<>();
    private List<SkillsInfoB> skills;
    /**
     * Index of the selected pager page, kept in step by onPageSelected; the filter dialog and
     * later refreshes act on this page.
     */
    private int currentPage = 0;
    private ImageLoader imageLoader = new ImageLoader(R.drawable.img_load_default);
    /**
     * Time of the last banner tap, used to drop taps that come too close together.
     */
    private long lastClickTime = 0;
    /**
     * Created on first use by showFilterDialog and then reused.
     */
    private BottomGridDialog filterDialog = null;
    /**
     * Raw "type" argument string, matched against each play type's integer type when the pages are
     * built.
     */
    private String roomType;


    /**
     * Splits the banners into two parallel lists, link URLs and image URLs, so a tap at position i
     * opens urls[i] for the image shown at i.
     */
    private void setupBanners(final List<BannerB> banners) {
        this.banner.setBannerStyle(1);
        this.banner.setIndicatorGravity(7);
        List<String> imgs = new ArrayList<>();
        final List<String> urls = new ArrayList<>();

        for (BannerB bannerB : banners) {
            urls.add(bannerB.getUrl());
            imgs.add(bannerB.getImage_url());
        }
        if (banner != null) {
            // Autoplay only makes sense with at least two images; with zero or one the carousel
            // stays still.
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
                    // A tap counts only if more than 200 ms have passed since the previous tap,
                    // and lastClickTime is updated on every tap, even ignored ones. Example: the
                    // first tap passes, a tap 150 ms later is dropped, and a tap 150 ms after that
                    // is dropped too, because the gap is measured from the dropped tap.
                    if (System.currentTimeMillis() - lastClickTime > 200) {
                        ExtraFragment.this.presenter.sendChatMessage(banners.get(position).getId());
                        ControllerFacade.getAccountController().openUrl(urls.get(position));
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            });
            banner.start();
        }

    }

    /**
     * Builds the gender filter with three options, the first preselected. A choice is applied to
     * every page so pages opened later use it too, but users are requested only for the visible
     * page. Before any pages exist the size check makes the choice do nothing.
     */
    private void initFilterDialog() {
        filterDialog = new BottomGridDialog();

        List<String> data = new ArrayList<>();
        data.add("不限制");
        data.add("男生");
        data.add("女生");
        filterDialog.setItems(data, 0);
        filterDialog.setTitle("请选择筛选条件");
        filterDialog.setSingleSelectListener(new BottomGridDialog.OnSingleSelectListener() {
            @Override
            public void onSelected(int position) {
                if (fragments.size() > currentPage) {
                    SkillUserListFragment currentFragment = (SkillUserListFragment) fragments.get(currentPage);
                    for (int i = 0; i < fragments.size(); i++) {
                        ((SkillUserListFragment)fragments.get(i)).setUserType(position);
                    }
                    currentFragment.setUserType(position);
                    currentFragment.requestUsers();
                }
            }
        });
    }


    /**
     * Finds all views of the root view and wires their listeners; findView depends on setRootView
     * having been called first.
     */
    private void initPageViews() {
        loadingView = (RelativeLayout) findView(R.id.rl_gif_loading);
        loadingGif = (GifImageView) findView(R.id.giftView_loading);
        appBarLayout = (AppBarLayout) findView(R.id.appbar_layout);
        tabLayout = (SlidingTabLayout) findView(R.id.tl_7);
        GifUtils.loadGif(getActivity(), loadingGif);
        banner = (Banner) findView(R.id.banner);
        refreshLayout = (VerticalSwipeRefreshLayout) findView(R.id.rlRefresh);
        refreshLayout.setProgressViewOffset(true, -20, 100);
        bannerLayout = findView(R.id.layout_banner_view);
        roomView = findView(R.id.view_room);
        searchFilterView = (TextView) findView(R.id.tv_search_fliter);

        roomRecycler = (RecyclerView) findView(R.id.recycleview_room);
        roomRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Adds 20 px after each room card in the horizontal list.
        roomRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.right = 20;
            }
        });

        viewPager = (ViewPager) findView(R.id.mViewPager);

        skills = new ArrayList<>();

        // Pull-to-refresh is allowed only while the room list is idle, so a sideways swipe over
        // the list cannot start a refresh.
        roomRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshLayout.setEnabled(true);
                    Logger.debugTag("ljx","recyclerView_rooms."+true);
                } else {
                    refreshLayout.setEnabled(false);

                }
            }
        });

        // verticalOffset is 0 when the app bar is fully expanded and negative as it collapses, so
        // refresh is possible only at the very top; for example an offset of -50 disables it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Logger.debugTag("ljx","onOffsetChanged=="+verticalOffset);
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the page so the filter dialog and the next refresh act on it.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A page drag turns off both refresh and the app bar; going idle turns them back on.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    refreshLayout.setEnabled(false);
                    appBarLayout.setEnabled(false);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    refreshLayout.setEnabled(true);
                    appBarLayout.setEnabled(true);
                }
            }
        });

        refreshLayout.setOnRefreshListener(() -> {
            refreshRooms();
        });

        findView(R.id.tv_more_room).setOnClickListener(view -> {
            onMoreRoomClick(view);
        });

        findView(R.id.ivBack).setOnClickListener(view -> {
            onBackClick(view);
        });

        searchFilterView.setOnClickListener(view -> {
            showFilterDialog(view);
        });

        ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior()).setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    private void refreshRooms() {
        presenter.loadRecommendRooms();
    }

    private void onMoreRoomClick(View view) {
        goToActivity(SendOrderRoomListActivity.class);
    }

    private void onBackClick(View view) {
        requireActivity().finish();
    }

    private void showFilterDialog(View view) {
        if (filterDialog == null) {
            initFilterDialog();
        }
        filterDialog.show(getChildFragmentManager(), "fliter_dialog");
    }

    /**
     * Loads the recommended rooms the first time the fragment becomes visible; the pages are built
     * from this result.
     */
    @Override
    protected void onFirstVisible() {
        Logger.debugTag("ljx","onFragmentFirstVisible:"+getClass().getSimpleName());
        presenter.loadRecommendRooms();
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        Logger.debugTag("ljx","onFragmentVisibleChange:"+getClass().getSimpleName());
    }

    /**
     * Creates the presenter once and hands back the same instance on every later call.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null){
            presenter = new RecommendRoomPresenter(this);
        }
        return presenter;
    }

    /**
     * On the first result that has play types and while no pages exist, one SkillUserListFragment
     * is made per type with that type as its "type" argument, and the page whose type equals
     * roomType is selected. Example: types 2, 5 and 7 with roomType "5" select position 1; with no
     * match position 0 stays. roomType must hold a decimal integer, since Integer.parseInt throws
     * otherwise. Once pages exist, later results only reselect currentPage and reload its users.
     */
    @Override
    public void showRecommendRooms(ReconmendPlayRoomP playRoomP) {
        roomView.setVisibility(View.GONE);
        if (playRoomP.getPlay_with_types() != null && skills.size() == 0) {
            skills.addAll(playRoomP.getPlay_with_types());

            fragments.clear();
            int currentPosition = 0;
            for (int i = 0; i < skills.size(); i++) {
                SkillsInfoB skillsInfoB = skills.get(i);
                SkillUserListFragment fragment = new SkillUserListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", skillsInfoB.getType());
                if (skillsInfoB.getType() == Integer.parseInt(roomType)) {
                    currentPosition = i;
                }
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }

            // The offscreen limit equals the page count, so every page stays alive after it is
            // first created.
            viewPager.setOffscreenPageLimit(fragments.size());
            RoomPagerAdapter mPagerAdapter = new RoomPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(mPagerAdapter);
            tabLayout.setViewPager(viewPager);
            Log.i("TAG", "PlayOrderRoomFragment onCreateView currentPosition: " + currentPosition);
            viewPager.setCurrentItem(currentPosition);
        } else if (skills.size() > 0) {
            viewPager.setCurrentItem(currentPage);
            ((SkillUserListFragment) fragments.get(currentPage)).requestUsers();
        }
    }

    /**
     * Serves the prebuilt pages; titles come from skills at the same index, which lines up because
     * fragments were built from skills in order.
     */
    class RoomPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        public RoomPagerAdapter(FragmentManager fm) {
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
            return skills.get(position).getName();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paly_order_room, null);
        // getArguments must be non-null and hold "type", since it is read without checks.
        roomType = getArguments().getString("type");
        Log.i("TAG", "PlayOrderRoomFragment onCreateView mType: " + roomType);
        // The root view is set before initPageViews, which finds every view through findView.
        setRootView(rootView);
        initPageViews();
        Logger.debugTag("ljx",getClass().getSimpleName()+"onCreateView");
        return rootView;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        loadingView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    private void initPlaceholder() {

    }
}
