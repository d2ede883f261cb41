/*
 * Feeds a ViewPager with one image page per banner, repeated many times so the pager can be swiped
 * far in either direction. getCount reports a fixed large page count whenever banners exist, and
 * instantiateItem folds each page position back onto the banner list. The view itself is the page
 * key. Tapping a page reads the banner stored in the view's tag, passes its id to the presenter,
 * then opens its link through the account controller.
 */
package com.ixbevan.app.oledu.adapter;

import com.app.controller.ControllerFacade;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.BannerB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.HomePresenter2;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Page count reported whenever at least one banner exists; with 3 banners, page 4999 maps to
     * banner 4999 % 3 = 1.
     */
    public static final int LOOP_COUNT = 5000;

    private List<BannerB> banners = new ArrayList<>();
    private ImageLoader imageLoader;
    private CoreActivity activity;
    private AdapterView.OnItemClickListener itemClickListener;
    private HomePresenter2 presenter;

    public List<BannerB> getBanners() {
        return banners;
    }

    /**
     * Keeps the caller's list itself, not a copy, and must not be null because getCount calls
     * size() on it.
     */
    public void setBanners(List<BannerB> banners) {
        this.banners = banners;
        this.notifyDataSetChanged();

    }

    public void setOnItemClickListener(
            AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BannerPagerAdapter(CoreActivity activity, HomePresenter2 presenter) {
        super();
        this.activity = activity;
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Zero pages for an empty list means the pager never calls instantiateItem, so the modulo
        // there never divides by zero.
        return banners.size() == 0 ? 0 : LOOP_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds the virtual page index onto a real banner index.
        position = position % banners.size();
        ImageView view = new ImageView(activity);
        view.setBackgroundResource(R.drawable.shape_home_bg);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        if (!TextUtils.isEmpty(banners.get(position).getImage_url())) {
            imageLoader.displayImage(banners.get(position).getImage_url(), view);
        }
        // The tag is the only way the shared click listener learns which banner was tapped.
        view.setTag(banners.get(position));
        view.setOnClickListener(pageClickListener);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison matches
        // them.
        return view == object;
    }

    private View.OnClickListener pageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final BannerB banner = (BannerB) v.getTag();
            final String url = banner.getUrl();
            // The presenter is given the banner id before the link is opened.
            presenter.loadBanner(banner.getId());
            ControllerFacade.getAccountController().openUrl(url);

        }
    };

}
