/*
 * Shows a pull-to-refresh list of courses whose header holds an auto-scrolling banner pager with
 * one dot indicator per banner. The presenter loads banners and courses. onShow builds the
 * banners, and onHide refreshes the list. A daemon Timer posts a message every few seconds to a
 * main-thread Handler, which advances the pager unless the user is dragging it. Page changes
 * update the dots through a modulo of the page position. Pulling down reloads the courses, pulling
 * up loads the next page, and tapping a course row opens CourseActivity.
 */
package com.app.yuewangame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.form.BaseForm;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.CoursesB;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.CourseActivity;
import com.ixbevan.app.oledu.adapter.BannerPagerAdapter2;
import com.ixbevan.app.oledu.adapter.DistributionAdapter;
import com.ixbevan.app.oledu.presenter.CourseListPresenter3;
import com.ixbevan.app.oledu.view.SimpleView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DistributionActivity extends BaseActivity implements SimpleView, ViewPager.OnPageChangeListener {
    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private DistributionAdapter listAdapter;

    private CourseListPresenter3 presenter;

    private List<BannerB> banners;
    private ViewPager bannerPager;
    private ViewGroup indicatorGroup;
    /**
     * Serves both as the Handler message code and as the timer delay and period in milliseconds,
     * so a tick fires about every 4.4 seconds.
     */
    public static final int BANNER_SCROLL_DELAY = 4444;
    private ImageView[] indicators;
    private BannerPagerAdapter2 bannerAdapter;
    private boolean autoScrollEnabled = true;
    private int currentBanner = 0;
    private Timer timer;
    private BannerScrollTask bannerTask;

    /**
     * Built during construction on the main thread, so it handles messages there and can safely
     * move the pager.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores ticks before any indicators exist and while autoScrollEnabled is off during
            // a user drag.
            if (msg.what == BANNER_SCROLL_DELAY &&
                    indicators != null && indicators.length > 0 && autoScrollEnabled) {
                // The index only grows and is never wrapped. The visible dot is found later with a
                // modulo in onPageSelected.
                currentBanner++;
                bannerPager.setCurrentItem(currentBanner);
            }
        }
    };

    /**
     * Runs on the Timer's background thread, so it only posts a message instead of touching views.
     */
    class BannerScrollTask extends TimerTask {
        @Override
        public void run() {
            scrollHandler.sendEmptyMessage(BANNER_SCROLL_DELAY);
        }
    }

    @Override
    public void onShow() {
        showBanners();
        hideProgress();
    }

    private void showBanners() {
        List<BannerB> banners = presenter.getBanners();
        // Compares by reference, so if the presenter returns the same list instance again, the
        // rebuild is skipped.
        if (this.banners == banners) {
            return;
        }
        this.banners = banners;
        // A null or empty list is stored but leaves any existing dots and timer as they are.
        if (banners == null || banners.size() <= 0) {
            return;
        }
        // Cancels the previous task and its timer so the old ticks and thread stop.
        if (bannerTask != null) {
            bannerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        indicatorGroup.removeAllViews();
        bannerTask = new BannerScrollTask();
        // Passing true makes the timer a daemon thread, so it does not keep the process alive.
        timer = new Timer(true);
        timer.schedule(bannerTask, BANNER_SCROLL_DELAY, BANNER_SCROLL_DELAY);
        indicators = new ImageView[banners.size()];
        for (int i = 0; i < indicators.length; i++) {
            ImageView imageView = new ImageView(this);
            if (i == 0) {
                imageView.setImageResource(R.mipmap.icon_home_banner_selected);
            } else {
                imageView.setImageResource(R.mipmap.icon_home_banner_normal);
            }
            indicators[i] = imageView;
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            // Margins are set in raw pixels.
            mParams.leftMargin = 4;
            mParams.rightMargin = 4;
            indicatorGroup.addView(imageView, mParams);
        }
        bannerAdapter.setBanners(banners);
        // start far from position 0 so the banner can be scrolled in both directions
        currentBanner = bannerAdapter.getBanners().size() * 100;
        // With 3 banners this selects page 300, and 300 % 3 = 0, so the first dot stays selected.
        // The selection also fires onPageSelected, which resets currentBanner.
        bannerPager.setCurrentItem(currentBanner);
    }

    /**
     * Expects indicators to have been built by showBanners; the index must lie within 0 to
     * indicators.length - 1.
     */
    private void selectIndicator(int selectIndex) {
        for (int i = 0; i < indicators.length; i++) {
            if (i == selectIndex) {
                indicators[i].setImageResource(R.mipmap.icon_home_banner_selected);
            } else {
                indicators[i].setImageResource(R.mipmap.icon_home_banner_normal);
            }
        }

    }

    @Override
    public CourseListPresenter3 getPresenter() {
        // Created once and reused on later calls.
        if (presenter == null) {
            presenter = new CourseListPresenter3(this);
        }
        return presenter;
    }

    @Override
    public void onHide() {
        hideProgress();
        // Redraws the list so that newly loaded courses appear.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("分销中心");
        setLeftPic(com.app.hx.R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the first two rows are list headers
                if (position <= 1) return;
                // Subtracts the two header rows to get the course index. For example, row 2 maps
                // to the first course.
                CoursesB course = presenter.getCourses().get(position - 2);
                BaseForm form = new BaseForm();
                // Integer.parseInt throws NumberFormatException if the course id is not a decimal
                // integer.
                form.setId(Integer.parseInt(course.getId()));
                goTo(CourseActivity.class, form);
            }
        });
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_distribution);
        super.onCreateContent(savedInstanceState);
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.ptr_distribution_list);
        listView = pullRefreshList.getRefreshableView();
        listAdapter = new DistributionAdapter(presenter, this);
        listView.setAdapter(listAdapter);
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.activity_distribution_head, null);
        listView.addHeaderView(head);
        pullRefreshList.setOnRefreshListener(refreshListener);

        bannerPager = (ViewPager) head.findViewById(R.id.vp_banner);
        indicatorGroup = (ViewGroup) head.findViewById(R.id.viewGroup);
        bannerAdapter = new BannerPagerAdapter2(this, presenter);
        // Keeps two pages on each side of the current one alive, which makes swiping both ways
        // smooth.
        bannerPager.setOffscreenPageLimit(2);
        bannerPager.setCurrentItem(0);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.addOnPageChangeListener(this);
        AppUtils.initScreenSize(getActivity());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
        // The pager size is 690 by 380 units, converted to pixels by ScreenUtil.
        layoutParams.width = ScreenUtil.toPixels(this, 690.0F);
        layoutParams.height = ScreenUtil.toPixels(this, 380.0F);
        bannerPager.setLayoutParams(layoutParams);
        // Asks the parent list not to steal the touch events that the pager needs for swiping.
        bannerPager.requestDisallowInterceptTouchEvent(true);

        // Starts both loads only after the views and adapters they fill have been set up.
        presenter.loadBanners(1);
        presenter.refreshCourses();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is idle and state 1 is dragging. State 2, settling, leaves the flag as it was,
        // so auto-scroll resumes only once the pager comes to rest.
        if (state == 0) {
            autoScrollEnabled = true;
        } else if (1 == state) {
            autoScrollEnabled = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentBanner = position;
        // Maps the ever-growing position back to a banner. For example, position 301 with 3
        // banners gives dot 2.
        int showIndex = position % bannerAdapter.getBanners().size();
        selectIndicator(showIndex);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh animation once a request has finished, whether it was a refresh
        // or a next-page load.
        pullRefreshList.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread and drops any pending tick, so the pager is never moved after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        scrollHandler.removeMessages(BANNER_SCROLL_DELAY);
        super.onDestroy();
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Reloads the courses from the start.
            presenter.refreshCourses();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Appends the next page of courses.
            presenter.loadNextPage();
        }
    };
}
