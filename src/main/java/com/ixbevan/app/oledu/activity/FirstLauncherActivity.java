/*
 * Runs the first-launch walkthrough: three full-screen images in a ViewPager, with a row of dot
 * indicators under them. The "go to main" button appears only on the last page. Tapping it asks
 * the presenter to record the first launch, opens ThirdAuthActivity and closes this screen. The
 * listeners are built in the constructor, the views and pages in onCreateContent, and the click is
 * wired in addViewAction. The listeners use fields set in onCreateContent, so they only work after
 * it has run.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.EdgeEffectCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.FirstLaunchPresenter;
import com.ixbevan.app.oledu.view.BaseMarkerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动引导页
 *
 */
public class FirstLauncherActivity extends BaseActivity implements BaseMarkerView {

    /**
     * Controls the image loop, the dot loop and the last-page check together.
     */
    private final int pageCount = 3;

    private List<View> pageViews;
    private List<ImageView> indicators;

    private View.OnClickListener clickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private FirstLaunchPresenter presenter;

    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;

    private ViewGroup container;
    private ViewPager viewPager;
    private TextView gotoMainButton;

    public FirstLauncherActivity() {
        pageViews = new ArrayList<>();
        indicators = new ArrayList<>();
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.tv_goto_main) {
                    // The launch is recorded before navigating, so finishing never skips it.
                    presenter.markFirstLaunch();
                    goTo(ThirdAuthActivity.class);
                    finish();
                }
            }
        };

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, only position 2 shows the button; the others hide it but keep
                // its space.
                if (position == pageCount - 1) {
                    gotoMainButton.setVisibility(View.VISIBLE);
                } else {
                    gotoMainButton.setVisibility(View.INVISIBLE);
                }
                highlightIndicator(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
    }

    /**
     * Gives only the dot at position the selected image and resets every other dot to normal.
     * Every branch for i 0 to 2 uses the same selected resource.
     */
    private void highlightIndicator(int position) {
        for (int i = 0; i < indicators.size(); i++) {
            if (i == position) {
                if (i == 0) {
                    indicators.get(i).setBackgroundResource(R.mipmap.icon_home_banner_selected);
                } else if (i == 1) {
                    indicators.get(i).setBackgroundResource(R.mipmap.icon_home_banner_selected);
                } else if (i == 2) {
                    indicators.get(i).setBackgroundResource(R.mipmap.icon_home_banner_selected);
                }
            } else {
                indicators.get(i).setBackgroundResource(R.mipmap.icon_home_banner_normal);
            }
        }
    }

    @Override
    public FirstLaunchPresenter getPresenter() {
        if (presenter == null)
            presenter = new FirstLaunchPresenter(this);
        return presenter;
    }

    @Override
    protected void addViewAction() {
        // gotoMainButton is only assigned in onCreateContent, so this needs that method to have
        // run first.
        gotoMainButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_first_launcher);
        super.onCreateContent(savedInstanceState);
        container = (ViewGroup) findViewById(R.id.viewGroup);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        gotoMainButton = (TextView) findViewById(R.id.tv_goto_main);

        try {
            // Reflection reads ViewPager's private edge-effect fields. Any exception, such as a
            // missing field or a failed cast, is caught and printed, and the edge fields stay
            // null.
            Field leftE = viewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightE = viewPager.getClass().getDeclaredField("mRightEdge");

            if (leftE != null && rightE != null) {
                leftE.setAccessible(true);
                rightE.setAccessible(true);

                leftEdge = (EdgeEffectCompat) leftE.get(viewPager);
                rightEdge = (EdgeEffectCompat) rightE.get(viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < pageCount; i++) {
            ImageView bgImage = new ImageView(this);
            // Each image fills its page.
            bgImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each index gets its own background image, and the list order matches the page order.
            if (i == 0) {
                bgImage.setImageResource(R.mipmap.bg_launcher_one);
                pageViews.add(bgImage);
            } else if (i == 1) {
                bgImage.setImageResource(R.mipmap.bg_launcher_two);
                pageViews.add(bgImage);
            } else if (i == 2) {
                bgImage.setImageResource(R.mipmap.bg_launcher_three);
                pageViews.add(bgImage);
            }
        }
        for (int i = 0; i < pageCount; i++) {
            ImageView imgView = new ImageView(this);
            // The dots are 10×10 pixels with 10 px margins on each side.
            imgView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            if (i == 0) {
                // The first dot starts selected, matching setCurrentItem(0) below.
                imgView.setBackgroundResource(R.mipmap.icon_home_banner_selected);
            } else {
                imgView.setBackgroundResource(R.mipmap.icon_home_banner_normal);
            }
            indicators.add(imgView);

            // These are the params that addView applies: wrap content with 10 px left and right
            // margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 10;
            params.rightMargin = 10;
            container.addView(imgView, params);
        }
        viewPager.setAdapter(new LauncherPagerAdapter());
        // A limit of 2 on either side keeps all three pages attached at once.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
    }

    /**
     * Serves the prebuilt views in pageViews instead of creating them, so each page is one object
     * that is reused.
     */
    public class LauncherPagerAdapter extends PagerAdapter {

        public LauncherPagerAdapter() {
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            // Guards against a position beyond the list before removing the view.
            if (arg1 < pageViews.size())
                ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View c, int pos) {
            ViewPager pager = (ViewPager) c;

            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            pager.addView(pageViews.get(pos));
            return pageViews.get(pos);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
            // keeping the old ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }
}
