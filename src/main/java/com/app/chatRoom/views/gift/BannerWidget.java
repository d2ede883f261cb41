/*
 * Shows a list of BannerB entries in a youth Banner carousel. Entries with both a link and a small
 * image become parallel image and link lists, images are drawn through the inner loader, and a tap
 * opens the matching link. updateBanners stores a new list and repeats the same setup on the
 * banner given at construction. The popup helpers show popupWindow only when it exists and is not
 * already showing.
 */
package com.app.chatRoom.views.gift;

import com.app.controller.ControllerFacade;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;

import com.app.activity.YWBaseActivity;
import com.app.chatroomwidget.R;
import com.app.chatRoom.views.treasure.TreasureDialog;
import com.app.controller.BaseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.BannerB;
import com.app.util.Logger;
import com.youth.banner.Banner;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerWidget {

    private YWBaseActivity activity;

    private List<BannerB> banners = new ArrayList<>();
    private View rootView;
    private Banner banner;
    private ImageLoader imageLoader = new ImageLoader(0);
    /**
     * Time of the previous tap, used to drop taps that come within 200 ms. It is updated on every
     * tap, even an ignored one, so taps at 1000, 1150 and 1300 ms open only the first link.
     */
    private long lastClickTime = 0L;
    private PopupWindow popupWindow = null;

    public BannerWidget(YWBaseActivity activity, List<BannerB> banners, Banner banner) {
        this.activity = activity;
        this.banners = banners;
        initBanner(banner, banners);
    }


    /**
     * 初始化banner
     */
    private void initBanner(Banner banner, List<BannerB> list) {
        this.banner = banner;
        final List<String> imageList = new ArrayList<>();
        final List<String> urlList = new ArrayList<>();
        // Entries missing either field are skipped, so both lists stay the same length and slide i
        // matches link i; three entries with the middle image empty give two slides, linked to the
        // first and third entries.
        for (BannerB bannerP : list) {
            if (!TextUtils.isEmpty(bannerP.getUrl()) && !TextUtils.isEmpty(bannerP.getImage_small_url())) {
                urlList.add(bannerP.getUrl());
                imageList.add(bannerP.getImage_small_url());
                Logger.debugTag("XX","initBanner:urlList: "+bannerP.getUrl());
            }
        }
        // When no entry qualifies, the banner is not reconfigured or started and keeps whatever it
        // showed before.
        if (urlList.size() <= 0||imageList.size() <= 0) {
            return;
        }
        // Auto-play only with more than one slide; a single image stays still.
        if (imageList.size() > 1) {
            banner.isAutoPlay(true);
        } else {
            banner.isAutoPlay(false);
        }
        banner.setBannerStyle(1);
        // Slides advance every 5000 ms while auto-playing.
        banner.setDelayTime(5000);
        banner.setIndicatorGravity(6);
        banner.setImages(imageList);
        banner.setImageLoader(new BannerImageLoader());
        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                long time = System.currentTimeMillis();
                if (urlList == null) {
                    return;
                }
                // ignore clicks that follow the previous one within 200 ms
                if (time - lastClickTime > 200) {
                    // position indexes the filtered urlList, which is in the same order as the
                    // images. Treasure box links open a dialog here instead of going to openUrl.
                    if (urlList.get(position).startsWith("url://m/activities/treasure_box")) {
                        TreasureDialog td = new TreasureDialog(BannerWidget.this.activity);
                        td.show2();
                    } else if (!TextUtils.isEmpty(urlList.get(position))) {
                        ControllerFacade.getAccountController().openUrl(urlList.get(position));
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        });
        banner.start();
    }

    /**
     * Does nothing until a banner is set; list must not be null because it is iterated. What is
     * finally shown comes from initBanner, which filters the list again.
     */
    public void updateBanners(List<BannerB> list) {
        if (this.banner != null) {
            final List<String> imageList = new ArrayList<>();
            final List<String> urlList = new ArrayList<>();
            for (BannerB bannerP : list) {
                urlList.add(bannerP.getUrl());
                imageList.add(bannerP.getImage_small_url());
            }
            if (imageList.size() > 1) {
                banner.isAutoPlay(true);
            } else {
                banner.isAutoPlay(false);
            }
            banner.setBannerStyle(1);
            banner.setDelayTime(5000);
            banner.setIndicatorGravity(6);
            this.banners = list;
            // Re-running the setup replaces the images and the click listener, so taps index the
            // new list.
            initBanner(this.banner, list);
        }
    }

    /**
     * Inner class so it can use the outer imageLoader; path is cast to String because setImages
     * received the image URL strings.
     */
    public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage((String) path, imageView, R.drawable.icon_banner_default);
        }
    }
    /**
     * The showAsDropDown overload that takes a gravity needs API 19.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showPopupBelow(View anchorView) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchorView, -50, 20, Gravity.RIGHT);
        }
    }

    public void showPopupAtLocation(View anchorView) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            // Placed at the bottom-right of the anchor's window, offset 50 px horizontally and 300
            // px vertically.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.RIGHT, 50, 300);
        }
    }

    DataCallback<GeneralResultP> resultCallback = new DataCallback<GeneralResultP>() {
        @Override
        public void dataCallback(GeneralResultP result) {

        }
    };
}
