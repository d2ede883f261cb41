/*
 * Supplies a ViewPager with banner images that appear to loop. Once banners are set, the pager
 * reports 5000 pages and maps each page back onto the banner list by modulo. Each page is a new
 * ImageView tagged with its BannerB. One shared click listener reads that tag, reports the banner
 * id to the CourseListPresenter3 and then opens the banner's URL through the account controller.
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
import com.ixbevan.app.oledu.presenter.CourseListPresenter3;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 滚动图片
 *
 *
 */
public class BannerPagerAdapter2 extends PagerAdapter {

    private CoreActivity activity;
    private List<BannerB> banners = new ArrayList<>();
    private ImageLoader imageLoader;
    private AdapterView.OnItemClickListener onItemClickListener;
    private CourseListPresenter3 listener;

    public BannerPagerAdapter2(CoreActivity activity, CourseListPresenter3 listener) {
        this.activity = activity;
        this.listener = listener;
        imageLoader = new ImageLoader(-1);
    }

    public List<BannerB> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerB> banners) {
        this.banners = banners;
        // The notify is needed so the pager asks getCount again, which switches between 0 and 5000
        // as the list becomes empty or non-empty.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // An empty list must report zero pages, because instantiateItem takes the position modulo
        // the list size and would throw ArithmeticException on a size of 0.
        if (banners.size() == 0)
            return 0;
        else return 5000;//返回一个足够大的数，目的就是轮播广告
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the virtual page onto a real banner. For example, with 3 banners page 4 gives 4 % 3
        // = 1, the second banner, and pages 0, 3 and 6 all show banner 0.
        int pp = position % banners.size();
        ImageView image = new ImageView(activity);
        image.setBackgroundResource(R.drawable.shape_home_bg);
        image.setScaleType(ImageView.ScaleType.FIT_XY);

        if (!TextUtils.isEmpty(banners.get(pp).getImage_url())) {
            imageLoader.display(banners.get(pp).getImage_url(), image);
        }
        // The tag is the only link from a clicked view back to its banner, and bannerClickListener
        // casts it straight back to BannerB.
        image.setTag(banners.get(pp));
        image.setOnClickListener(bannerClickListener);
        container.addView(image);
        return image;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    private View.OnClickListener bannerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BannerB banner = (BannerB) v.getTag();
            String openUrl = banner.getUrl();
            // The banner id goes to the presenter first, and then the banner's URL is opened.
            listener.loadBanner(banner.getId());
            ControllerFacade.getAccountController().openUrl(openUrl);
        }
    };
}
