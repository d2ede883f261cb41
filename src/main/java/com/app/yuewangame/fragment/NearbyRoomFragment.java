/*
 * Shows nearby users in a vertical pull-to-refresh, load-more list, with an optional banner
 * header. Loading depends on location. checkLocationPermission requires the GPS provider to be on,
 * the fine-location permission on API 23 and above, and a latitude cached in RuntimeData. When the
 * latitude is missing, requestLocation fetches coordinates before the presenter's first load. The
 * NearbyPresenter reports back through the AnchorView callbacks: users, banners, finish, failure
 * and network errors. The permission result and the return from the settings screen both call
 * checkLocationPermission again, so the gate is re-evaluated until loading starts or the user
 * gives up.
 */
package com.app.yuewangame.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.app.activity.CoreActivity;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.AnchorDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.utils.GifUtils;
import com.app.widget.DialogManager;
import com.app.yuewangame.adapter.NearbyRoomAdapter;
import com.app.yuewangame.presenter.NearbyPresenter;
import com.app.yuewangame.view.AnchorView;
import com.ixbevan.app.oledu.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import app.base.BaseLazyFragment;
import lib.core.image.ImageTransforms;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * 房间列表里 附近的房间
 */
public class NearbyRoomFragment extends BaseLazyFragment implements AnchorView, XRecyclerView.LoadingListener {
    /**
     * Each request code must match its check: the permission code in onRequestPermissionsResult
     * and the settings code in onActivityResult.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 301;
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 1315;
    LocationManager locationManager;
    private NearbyPresenter presenter = null;
    private XRecyclerView recyclerView = null;
    private NearbyRoomAdapter adapter = null;
    private View netUnableLayout;//网络异常
    private ImageLoader imageLoader = new ImageLoader(0);
    private Banner banner = null;
    /**
     * Time of the previous banner tap, in milliseconds, used to drop taps that come within 200 ms
     * of it.
     */
    private long lastBannerClickTime;
    private RelativeLayout loadingLayout;
    private GifImageView loadingGifView;
    /**
     * Handed to the adapter in initView; this fragment never modifies the list itself.
     */
    private List<UserSimpleB> userList = new ArrayList<>();

    /**
     * Set after the first location callback that brings coordinates, and never reset, so only that
     * callback starts the presenter's load.
     */
    boolean locationInitialized = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nearby_room, container, false);
        // The root view is set before initView, whose findView lookups come from this inflated
        // layout.
        setRootView(rootView);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * 初始化Banner
     */
    private void showBanners(List<BannerB> bannerData) {

        // Both lists are filled in the same order, so a banner position picks matching entries:
        // position 1 opens jumpUrls.get(1) and reports bannerData.get(1).getId().
        final List<String> jumpUrls = new ArrayList<>();
        final List<String> imagePaths = new ArrayList<>();

        for (BannerB item : bannerData) {
            jumpUrls.add(item.getUrl());
            imagePaths.add(item.getImage_url());
        }

        if (banner != null) {
            // Autoplay is on only for two or more images, because a single image has nothing to
            // rotate to.
            if (imagePaths.size() > 1) {
                banner.isAutoPlay(true);
            } else {
                banner.isAutoPlay(false);
            }

            // Each slide stays for 5000 ms before autoplay advances.
            banner.setDelayTime(5000);
            banner.setImages(imagePaths);
            banner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Each image is drawn with rounded corners of radius 10, with the default
                    // banner drawable as placeholder.
                    imageLoader.displayRoundedImage((String) path, imageView, 10, ImageTransforms.ImageScaleType.ALL, R.drawable.icon_banner_default, null);
                }

            });
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // A tap counts only if more than 200 ms have passed since the last one. The
                    // timestamp is updated on every tap, dropped ones included. Example: with taps
                    // at 0, 150 and 300 ms, only the first fires, because the third is 150 ms
                    // after the second.
                    if (System.currentTimeMillis() - lastBannerClickTime > 200) {
                        presenter.submitRequest(bannerData.get(position).getId());
                        ControllerFacade.getAccountController().openUrl(jumpUrls.get(position));
                    }
                    lastBannerClickTime = System.currentTimeMillis();
                }
            });

            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }
    }

    private void initBanner() {
        // A header is added only when the cache holder exists and has near banners. Otherwise
        // banner stays null, and any later showBanners call does nothing.
        if (FRuntimeData.getInstance().getBannerP() != null && FRuntimeData.getInstance().getBannerP().getNear_banners().size() > 0) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_banner, null);
            banner = view.findViewById(R.id.banner);
            //该方法设置banner数据
            showBanners(FRuntimeData.getInstance().getBannerP().getNear_banners());
            banner.setBannerStyle(4);
            banner.setIndicatorGravity(7);
            recyclerView.addHeaderView(view);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        loadingLayout = (RelativeLayout) findView(R.id.rl_gif_loading);
        loadingGifView = (GifImageView) findView(R.id.giftView_loading);
        GifUtils.showLoadingGif(getActivity(), loadingGifView);
        netUnableLayout = findView(R.id.layout_net_unable);
        recyclerView = (XRecyclerView) this.findView(R.id.prl_near_room);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setPullRefreshEnabled(true);
        // The adapter gets the presenter so that actions on list items reach it, and it shares
        // userList with this fragment.
        adapter = new NearbyRoomAdapter(getContext(), presenter, userList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Created once; later calls return the same presenter.
        if (presenter == null) {
            presenter = new NearbyPresenter(this);
        }
        return presenter;
    }


    @Override
    protected void onFirstVisible() {
        // A null adapter means initView has not run yet, so there is nothing to load into.
        if (adapter == null) {
            return;
        }
        if (recyclerView != null) {
            //权限问题，获取到的定位
            checkLocationPermission();
        }
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress("正在加载..");
    }

    @Override
    public void requestDataFinish() {
        // Ends both the pull and load-more indicators, then hides the GIF overlay and drops its
        // drawable so the animation is released.
        hideProgress();
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
            loadingGifView.setImageDrawable(null);
        }
    }

    @Override
    public void requestDataFail(String error) {
        hideProgress();
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
        showToast(error);
    }

    public void stopPresenter() {
        if (presenter != null) {
            presenter.loadBanners();
        }
    }

    @Override
    public void netUnablePrompt() {
        // The error layout stays visible until showUserSummary hides it after the next successful
        // load. This assumes initView has run, because netUnableLayout is not null-checked.
        netUnableLayout.setVisibility(View.VISIBLE);
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // Load-more goes straight to the presenter's paging. Pull-to-refresh goes back through the
        // location gate instead.
        presenter.loadNextPage();
    }

    @Override
    public void onRefresh() {
        checkLocationPermission();
    }


    @Override
    public void showAnchorDetail(AnchorDetailP detailP) {
        // Only copies the presenter's media state onto the detail object; nothing is shown here.
        // The adapter stores it through setNoMoreData right before loadAnchorDetail (true: video).
        detailP.setMediaState(presenter.isNoMoreData());
    }

    /**
     * 将数据加载到用户列表中
     */
    @Override
    public void showUserSummary(UserP userP) {
        // The adapter is updated before the null check, so data still reaches it after onDestroy
        // has cleared recyclerView.
        adapter.refreshUsers(userP);
        if (recyclerView == null) return;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (netUnableLayout.getVisibility() == View.VISIBLE) {
            netUnableLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void showAnchorBanners(List<BannerB> bannerList) {
        // The cache is filled only when its holder exists and has no near banners, so existing
        // cached banners are kept. initBanner then builds the header from the cache, and
        // showBanners shows the list just delivered.
        if (FRuntimeData.getInstance().getBannerP() != null && FRuntimeData.getInstance().getBannerP().getNear_banners().size() == 0) {
            FRuntimeData.getInstance().getBannerP().setNear_banners(bannerList);
        }
        //设置banner
        initBanner();
        showBanners(bannerList);
    }

    @Override
    public void submitAnchorForm(UserForm form) {
        // Records an analytics event tagged with this list as its source, then enters the room.
        // The host activity must be a CoreActivity for the cast to work.
        Map<String, String> map = new HashMap<>();
        map.put("src", "附近的人");
        MobclickAgent.onEvent(getActivity(), "10007", map);
        ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) getActivity(), form);
    }


    public void checkLocationPermission() {
        // The checks run in order: GPS provider enabled (otherwise the settings dialog),
        // permission on API 23 and above, then the cached latitude. An empty latitude fetches a
        // location first; otherwise loading starts at once.
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {
            if (Build.VERSION.SDK_INT >= 23) {
                //是否有该权限
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The fragment's own requestPermissions is used, so the result comes to this
                    // fragment's onRequestPermissionsResult.
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION_PERMISSION);
                } else {
                    if (TextUtils.isEmpty(RuntimeData.getInstance().latitude)) {
                        requestLocation();
                    } else {
                        presenter.startLoad();
                    }
                }
            } else {
                if (TextUtils.isEmpty(RuntimeData.getInstance().latitude)) {
                    requestLocation();
                } else {
                    presenter.startLoad();
                }
            }
        } else {
            // Confirming opens the system location settings, and returning there calls
            // checkLocationPermission again through onActivityResult. Cancelling only stops the
            // loading indicators.
            DialogManager.getInstance().showCommonDialog(getContext(),
                    "开启定位服务",
                    "开启定位获取附近用户信息，更快更方便沟通交流，请允许我们为你提供精彩内容",
                    "暂不", "允许", new DialogManager.DialogActionListener() {
                        @Override
                        public void sureListener() {
                            Toast.makeText(getActivity(), "系统检测到未开启GPS定位服务,请开启", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
                        }

                        @Override
                        public void cancleListener() {
                            NearbyRoomFragment.this.requestDataFinish();
                        }

                        @Override
                        public void customListener(Object o) {

                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
            // Access counts as granted only when the results are non-empty and none is DENIED; an
            // empty array, as from an interrupted request, counts as a refusal. When granted, the
            // whole gate runs again and now reaches the location or load step.
            if (grantResults.length > 0) {
                boolean granted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    checkLocationPermission();
                } else {
                    showToast("未能获取权限");
                    requestDataFinish();
                }
            } else {
                showToast("未能获取权限");
                requestDataFinish();
            }

        }
    }

    // 定位请求
    private void requestLocation() {
        // The callback receives the coordinates as a double array, and a null array is ignored.
        // Non-null coordinates are saved through RuntimeData.updateLocation, so the next refresh
        // finds a latitude and calls startLoad directly.
        BaseController.getAppController().loadLevels(new DataCallback<double[]>() {
            @Override
            public void dataCallback(double[] object) {
                super.dataCallback(object);
                if (object != null) {
                    RuntimeData.getInstance().updateLocation(object);
                    BaseController.getAppController().logout();
                    if (!locationInitialized) {
                        presenter.startLoad();
                    }
                    locationInitialized = true;
                }
            }
        });
    }

    // 跳转定位开启的回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The resultCode is not examined; the GPS state and permission are checked again
            // instead.
            case REQUEST_CODE_LOCATION_SETTINGS:
                checkLocationPermission();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the progress display so it does not outlive the view.
        hideProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        // recyclerView is set to null after destroy, so later presenter callbacks that null-check
        // it leave it alone.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

}
