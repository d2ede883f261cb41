/*
 * Builds a home recommendation screen: a pull-to-refresh course list whose header holds an
 * auto-scrolling banner with indicator dots, a grid of category zones, a two-column grid of
 * featured courses and up to two Q&A previews. onCreateView inflates and wires the views and
 * adapters, initViews attaches listeners, and onFirstVisible asks HomePresenter2 for home data,
 * courses, zones and banners. The presenter owns the data, and its view callbacks (onManageOpen,
 * showManagedProducts, showManageEmpty, refreshManage and others) redraw the matching part. Banner
 * rotation runs on a Timer whose task posts a message to a Handler that advances the pager;
 * dragging pauses it.
 */
package com.ixbevan.app.oledu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.controller.BaseController;
import com.app.controller.AppController;
import com.app.controller.ControllerFacade;
import com.app.form.BaseForm;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.CoursesB;
import com.app.model.protocol.bean.QuestionsB;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.views.NoScrollGridLayoutManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.CourseActivity;
import com.ixbevan.app.oledu.activity.KoalaQueDetailsActivity;
import com.ixbevan.app.oledu.activity.KoalaQuestionActivity;
import com.ixbevan.app.oledu.activity.ThirdAuthActivity;
import com.ixbevan.app.oledu.adapter.BannerPagerAdapter;
import com.ixbevan.app.oledu.adapter.ClassifyAdapter;
import com.ixbevan.app.oledu.adapter.CourseAdapter;
import com.ixbevan.app.oledu.adapter.CourseRecommendAdapter;
import com.ixbevan.app.oledu.presenter.HomePresenter2;
import com.ixbevan.app.oledu.view.ProductManageView;

import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecommendFragment extends BaseLazyFragment implements ProductManageView, ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * BANNER轮播消息
     */
    public static final int BANNER_SWITCH_MSG = 4444;
    private PullToRefreshListView refreshList;
    private ListView courseList;
    private RecyclerView masterCourseList;

    private GridView classifyGrid;
    private TextView changeDataButton;
    /**
     * Adapter of the main pull-to-refresh list courseList; refreshManage redraws it.
     */
    private CourseAdapter questionAdapter;

    /**
     * Adapter of the featured-course RecyclerView in the header; onManageClose redraws it.
     */
    private CourseRecommendAdapter courseAdapter;
    private ClassifyAdapter classifyAdapter;

    private HomePresenter2 presenter;
    private View footerView;
    private ImageLoader imageLoader;

    /**
     * //提问
     */
    private TextView itemTwoContent, itemTwoTitle, itemTwoTwoName, itemTwoName;
    private View itemTwoLayout, itemOneLayout;
    private CircleImageView itemTwoAvatar, itemOneAvatar;
    private TextView itemOneContent, itemOneTitle, itemOneTwoName, itemOneName;
    private View recommendEnquireTitle;


    /**
     * Banner数据
     */
    private List<BannerB> banners;
    private ViewPager bannerPager;
    private ViewGroup dotContainer;
    private boolean autoScroll = true;/* 是否自动滚动 **/
    /**
     * Absolute pager page, not a banner index. It grows as the timer advances and is reduced
     * modulo the banner count only when choosing which dot to select.
     */
    private int bannerPosition = 0;
    private BannerPagerAdapter bannerAdapter;
    /**
     * One dot per banner. It stays null until a non-empty banner list arrives, which also keeps
     * the handler from scrolling.
     */
    private ImageView[] bannerDots;
    /**
     * Q&A entries from the last showManagedProducts call; onClick reads entries 0 and 1 from it.
     */
    private List<QuestionsB> questions;
    private Timer bannerTimer;
    private BannerTimerTask bannerTask;

    /**
     * Banner图片切换
     **/
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread whose looper the Handler was built with, so the timer thread
            // never touches the pager directly. The step is skipped while no dots exist or while
            // the user is dragging.
            if (msg.what == BANNER_SWITCH_MSG) {
                if (bannerDots != null && bannerDots.length > 0) {
                    if (autoScroll) {
                        bannerPosition++;
                        bannerPager.setCurrentItem(bannerPosition);
                    }

                }
            }
        }
    };

    /**
     * banner自动滚动定时器
     */
    class BannerTimerTask extends TimerTask {

        @Override
        public void run() {
            // Only posts a message, because TimerTask.run executes on the Timer's own thread.
            bannerHandler.sendEmptyMessage(BANNER_SWITCH_MSG);
        }
    }

    /**
     * banner图片布局
     */
    private void updateBanners() {

        List<BannerB> bannerList = presenter.getBanners();

        // Reference comparison: getting the same list object again means there is nothing to
        // rebuild, which also keeps the running timer from being restarted.
        if (banners == bannerList)// 无需刷新
            return;
        banners = bannerList;

        if (banners != null && banners.size() > 0) {
            // Cancels the old task and timer before making new ones, so repeated updates do not
            // stack several timers switching pages.
            if (bannerTask != null)
                bannerTask.cancel();
            if (bannerTimer != null)
                bannerTimer.cancel();
            // Removes the dots of the previous list before the new ones are added below.
            dotContainer.removeAllViews();
//创建定时器
            bannerTask = new BannerTimerTask();
            // A daemon timer. Both the first delay and the period reuse BANNER_SWITCH_MSG, so the
            // pager advances after 4444 ms and then every 4444 ms.
            bannerTimer = new Timer(true);
            bannerTimer.schedule(bannerTask, RecommendFragment.BANNER_SWITCH_MSG, RecommendFragment.BANNER_SWITCH_MSG);
        }
        if (banners !=null && banners.size() > 0) {

            bannerDots = new ImageView[banners.size()];

            for (int i = 0; i < bannerDots.length; i++) {
                ImageView iv = new ImageView(getActivity());
                // The first dot starts selected, matching the starting page chosen below.
                if (i == 0) {
                    iv.setImageResource(R.mipmap.icon_home_banner_selected);
                } else {
                    iv.setImageResource(R.mipmap.icon_home_banner_normal);
                }
                bannerDots[i] = iv;
//为小圆点左右添加间距
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                // Margins are raw pixel values, 4 on each side of every dot.
                params.leftMargin = 4;
                params.rightMargin = 4;
                dotContainer.addView(iv, params);
            }

            bannerAdapter.setBanners(banners);
            // Starts far from page 0; with 3 banners, for example, it starts at page 300.
            // onPageSelected maps 300 % 3 = 0 to the first dot, and this leaves many pages to
            // swipe back through.
            bannerPosition = bannerAdapter.getBanners().size() * 100;
            bannerPager.setCurrentItem(bannerPosition);
        } else {
            // Hides the whole banner block when the presenter has no banners.
            if (banners == null || banners.size() <= 0) {
                findView(R.id.layout_banner).setVisibility(View.GONE);
            }
        }
    }

    private void bindClickListeners() {
//我要提问
        recommendEnquireTitle.setOnClickListener(this);
//item two
        itemTwoLayout.setOnClickListener(this);
//item 1
        itemOneLayout.setOnClickListener(this);
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
//上拉加载更多
            presenter.loadNextMore();
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
// 下拉刷新
            footerView.setVisibility(View.GONE);
            presenter.loadMoreExcellent();
        }
    };

    @Override
    public void showManagedProducts(ProductListP courseListP) {
        // getQuestions() must not be null here; an empty list hides both previews.
        questions = courseListP.getQuestions();
        // All eight texts are blanked first so that a field whose new value is empty does not keep
        // text from the previous result. Avatars are not reset.
        itemOneTitle.setText("");
        itemOneContent.setText("");
        itemOneName.setText("");
        itemOneTwoName.setText("");
        itemTwoContent.setText("");
        itemTwoTitle.setText("");
        itemTwoName.setText("");
        itemTwoTwoName.setText("");
        // Only the first two questions are ever shown; with three or more, the extra entries are
        // ignored.
        if (questions.size() < 1) {
//全部隐藏
            itemTwoLayout.setVisibility(View.GONE);
            itemOneLayout.setVisibility(View.GONE);
        } else if (questions.size() < 2) {
//显示一条
            if (!TextUtils.isEmpty(questions.get(0).getTitle())) {
                itemOneTitle.setText(questions.get(0).getTitle());
            }
            // The answer line is shown only when the answerer nickname is present, formatted as
            // nickname:content; getAnswerB() must not return null.
            if (!TextUtils.isEmpty(questions.get(0).getAnswerB().getNickname())) {
                itemOneContent.setText(questions.get(0).getAnswerB().getNickname() + ":" + questions.get(0).getAnswerB().getContent());
            }
            if (!TextUtils.isEmpty(questions.get(0).getLabel_name())) {
                itemOneName.setText(questions.get(0).getLabel_name());
            }
            if (!TextUtils.isEmpty(questions.get(0).getSecond_label_name())) {
                itemOneTwoName.setText(questions.get(0).getSecond_label_name());
            }
            if (!TextUtils.isEmpty(questions.get(0).getLabel_image_url())) {
                imageLoader.displayImage(questions.get(0).getLabel_image_url(), itemOneAvatar);
            }

            itemOneLayout.setVisibility(View.VISIBLE);
            itemTwoLayout.setVisibility(View.GONE);

        } else {
//显示两条
            if (!TextUtils.isEmpty(questions.get(1).getAnswerB().getNickname())) {
                itemTwoContent.setText(questions.get(1).getAnswerB().getNickname() + ":" + questions.get(1).getAnswerB().getContent());
            }
            if (!TextUtils.isEmpty(questions.get(0).getAnswerB().getNickname())) {
                itemOneContent.setText(questions.get(0).getAnswerB().getNickname() + ":" + questions.get(0).getAnswerB().getContent());
            }
//新标题
            if (!TextUtils.isEmpty(questions.get(1).getTitle())) {
                itemTwoTitle.setText(questions.get(1).getTitle());
            }
//旧标题
            if (!TextUtils.isEmpty(questions.get(0).getTitle())) {
                itemOneTitle.setText(questions.get(0).getTitle());
            }
            //旧1级
            if (!TextUtils.isEmpty(questions.get(0).getLabel_name())) {
                itemOneName.setText(questions.get(0).getLabel_name());
            }
//新1级
            if (!TextUtils.isEmpty(questions.get(1).getLabel_name())) {
                itemTwoName.setText(questions.get(1).getLabel_name());
            }
//旧二级
            if (!TextUtils.isEmpty(questions.get(0).getSecond_label_name())) {
                itemOneTwoName.setText(questions.get(0).getSecond_label_name());
            }
//新二级
            if (!TextUtils.isEmpty(questions.get(1).getSecond_label_name())) {
                itemTwoTwoName.setText(questions.get(1).getSecond_label_name());
            }
//旧头像
            if (!TextUtils.isEmpty(questions.get(0).getLabel_image_url())) {
                imageLoader.displayImage(questions.get(0).getLabel_image_url(), itemOneAvatar);
            }
//新头像
            if (!TextUtils.isEmpty(questions.get(1).getLabel_image_url())) {
                imageLoader.displayImage(questions.get(1).getLabel_image_url(), itemTwoAvatar);
            }
            itemOneLayout.setVisibility(View.VISIBLE);
            itemTwoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置小圆点效果
     *
     * @param index 选中的圆点位置
     */
    private void updateBannerDots(int index) {
        // The caller passes an index already reduced modulo the banner count, so exactly one dot
        // is shown as selected.
        for (int i = 0; i < bannerDots.length; i++) {
            if (i == index) {
                bannerDots[i].setImageResource(R.mipmap.icon_home_banner_selected);
            } else {
                bannerDots[i].setImageResource(R.mipmap.icon_home_banner_normal);
            }
        }
    }

    /**
     * Shows the end-of-list footer when enabled is true and hides it otherwise.
     */
    @Override
    public void setManageEnabled(boolean enabled) {
//显示或隐藏列表底部视图
        if (enabled) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onManageOpen() {
        // Banner data is ready, so the banner and dots are rebuilt; updateBanners returns early if
        // the list object is unchanged.
        updateBanners();
        hideProgress();
    }

    @Override
    public void onManageClose() {
        hideProgress();
        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public void showManageEmpty() {
        hideProgress();
        // Starts another excellent-course load, then gives the zone grid one column per sale zone
        // so all zones sit on a single row; for example, 5 zones give 5 columns.
        presenter.loadMoreExcellent();
//刷新分类栏目
        classifyGrid.setNumColumns(presenter.getSaleZones().size());
        classifyAdapter.notifyDataSetChanged();
        classifyGrid.setVisibility(View.GONE);
        classifyGrid.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
//请求数据
        presenter.loadHomeData();
        presenter.loadExcellentCourses();
        presenter.loadSaleZones();
        presenter.loadBanners(0);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Created once and cached. onCreateView hands it to every adapter, so it must exist before
        // onCreateView runs.
        if (presenter == null) {
            presenter = new HomePresenter2(this);
        }
        return presenter;
    }

    @Override
    public void refreshManage() {
        hideProgress();
        questionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Uses views found in onCreateView, which must already be set when this runs.
        changeDataButton.setOnClickListener(this);
//点击监听
        bindClickListeners();
        refreshList.setOnRefreshListener(refreshListener);
        classifyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Zone positions map directly to presenter.getSaleZones() indexes.
                String url = presenter.getSaleZones().get(position).getUrl();
//url不为空时跳转
                if (!TextUtils.isEmpty(url)) {
// 「课程 tab 下的课程类型按钮跳转地址」以 app://courses/sale_zone?id= 开头的链接
// 则需要用到：title（课堂名称）和 sale_zone_code（课堂码）拼接链接；
                    if (url.startsWith("app://courses/sale_zone")) {
                        url += "&title=" + presenter.getSaleZones().get(position).getName() + "&sale_zone_code=" + presenter.getSaleZones().get(position).getSale_zone_code();
                    }
                    AppController baseController = BaseController.getAppController();
                    // Every non-empty URL, whether extended or not, is handed to the account
                    // controller to open.
                    ControllerFacade.getAccountController().openUrl(url);
                }
            }
        });
        courseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 and 1 come before the courses and are ignored, so position 2 opens
                // getMoreCourses().get(0). Course ids are strings and are parsed with
                // Integer.parseInt.
                if (position > 1) {
//跳入课程详情
                    CoursesB coursesB = presenter.getMoreCourses().get(position - 2);
                    BaseForm baseForm = new BaseForm();
                    baseForm.setId(Integer.parseInt(coursesB.getId()));
                    goTo(CourseActivity.class, baseForm);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One form serves whichever branch matches; the ids checked are distinct, so at most one
        // branch runs.
        BaseForm baseForm = new BaseForm();
        if (id == R.id.tv_change_data) {
            presenter.loadNextCourses();
        }
//我要提问
        if (id == R.id.ll_recommond_enquire_title) {
            goToActivity(KoalaQuestionActivity.class);
        }

//item1 to q&a
        if (id == R.id.ll_item_one_enquire) {
            // Q&A details require a login; otherwise the user is sent to ThirdAuthActivity. The
            // question list is filled by showManagedProducts, which is also what makes this row
            // visible.
            if (ControllerFacade.getAccountController().isLoggedIn()) {
                baseForm.setId(Integer.parseInt(questions.get(0).getId()));
                baseForm.setTitle(questions.get(0).getTitle());
                goTo(KoalaQueDetailsActivity.class, baseForm);
            } else {
                goToActivity(ThirdAuthActivity.class);
            }
        }
//item2 to q&a
        if (id == R.id.ll_item_two_enquire) {
            // Same as item one, but it reads questions.get(1), which exists only when
            // showManagedProducts got two or more entries and made this row visible.
            if (ControllerFacade.getAccountController().isLoggedIn()) {
                baseForm.setId(Integer.parseInt(questions.get(1).getId()));
                baseForm.setTitle(questions.get(1).getTitle());
                goTo(KoalaQueDetailsActivity.class, baseForm);
            } else {
                goToActivity(ThirdAuthActivity.class);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views come from two layouts: the list comes from the fragment layout, and everything
        // else comes from a header layout that is added to the list at the end.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recommond, container, false);
        setRootView(view);
//开启图片加载工具类
        imageLoader = new ImageLoader(R.mipmap.ic_launcher);
        refreshList = (PullToRefreshListView) view.findViewById(R.id.ptr_course_list);
        courseList = refreshList.getRefreshableView();
//加载头部框
        View courseListHeardView = inflater.inflate(R.layout.layout_recommond_header, null);
//热门课堂列表
        masterCourseList = courseListHeardView.findViewById(R.id.recycle_master_course);
//下方课堂默认选择栏目
        classifyGrid = courseListHeardView.findViewById(R.id.gdv_top_classify);
//换一批
        changeDataButton = courseListHeardView.findViewById(R.id.tv_change_data);
//添加banner相关的数据
        bannerPager = (ViewPager) courseListHeardView.findViewById(R.id.vp_banner);
        dotContainer = (ViewGroup) courseListHeardView.findViewById(R.id.viewGroup);
//列表底部视图
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pull_to_end, null);
        courseList.addFooterView(footerView);
//Q&A
//我要提问
        recommendEnquireTitle = courseListHeardView.findViewById(R.id.ll_recommond_enquire_title);
//item two
        itemTwoContent = (TextView) courseListHeardView.findViewById(R.id.txt_item_two_enquire_content);
        itemTwoTitle = (TextView) courseListHeardView.findViewById(R.id.txt_item_two_enquire_title);
//item two name
        itemTwoName = (TextView) courseListHeardView.findViewById(R.id.txt_item_two_enquire_name);
        itemTwoAvatar = courseListHeardView.findViewById(R.id.iv_item_two_enquire);
        itemTwoLayout = courseListHeardView.findViewById(R.id.ll_item_two_enquire);
        itemTwoTwoName = (TextView) courseListHeardView.findViewById(R.id.txt_item_two_enquire_two_name);
//item 1
        itemOneContent = (TextView) courseListHeardView.findViewById(R.id.txt_item_one_enquire_content);
        itemOneTitle = (TextView) courseListHeardView.findViewById(R.id.txt_item_one_enquire_title);
//item one name
        itemOneName = (TextView) courseListHeardView.findViewById(R.id.txt_item_one_enquire_name);
        itemOneAvatar = courseListHeardView.findViewById(R.id.iv_item_one_enquire);
        itemOneLayout = courseListHeardView.findViewById(R.id.ll_item_one_enquire);
        itemOneTwoName = (TextView) courseListHeardView.findViewById(R.id.txt_item_one_enquire_two_name);
//初始化
        questionAdapter = new CourseAdapter(presenter, getBaseActivity());
        courseList.setAdapter(questionAdapter);
//上方banner
        bannerAdapter = new BannerPagerAdapter(getBaseActivity(), presenter);
        bannerPager.setOffscreenPageLimit(2);
        bannerPager.setCurrentItem(0);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.addOnPageChangeListener(this);
        //初始化屏幕
        AppUtils.initScreenSize(getActivity());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
        // Banner size is fixed at a 690:280 ratio through ScreenUtil.toScreenPx.
        layoutParams.width = ScreenUtil.toScreenPx(getContext(), 690);
        layoutParams.height = ScreenUtil.toScreenPx(getContext(), 280);
        bannerPager.setLayoutParams(layoutParams);
//解决banner和列表的滑动冲突
        bannerPager.requestDisallowInterceptTouchEvent(true);
//加载热门课程
//不可滚动
        NoScrollGridLayoutManager manager = new NoScrollGridLayoutManager(getActivity(), 2);
        manager.setScrollEnabled(false);
//指定Recycler使用的layoutManager
        masterCourseList.setLayoutManager(manager);
//创建adapter
        courseAdapter = new CourseRecommendAdapter(presenter, getActivity(),this);
//为recycler设置adapter
        masterCourseList.setAdapter(courseAdapter);
//初始化学科
        classifyAdapter = new ClassifyAdapter(presenter, getActivity());
        classifyGrid.setAdapter(classifyAdapter);
//添加头部视图
        courseList.addHeaderView(courseListHeardView);
        return view;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the timer's next step going on from a page the user swiped to.
        bannerPosition = position;
        // Reduces the absolute page to a banner index; for example, page 301 with 3 banners
        // selects dot 1.
        updateBannerDots(position % bannerAdapter.getBanners().size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging pauses auto-advance and the idle state resumes it; the settling state leaves
        // the flag unchanged.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            autoScroll = true;
        } else if (ViewPager.SCROLL_STATE_DRAGGING == state) {
            autoScroll = false;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer and drops any queued switch message, so no page change reaches the pager
        // after destroy.
        if (bannerTimer != null)
            bannerTimer.cancel();
        bannerHandler.removeMessages(BANNER_SWITCH_MSG);
        super.onDestroy();
    }

    @Override
    public void requestDataFail(String message) {
        showToast(message);
    }

    @Override
    public void requestDataFinish() {
        // Stops the pull-to-refresh indicator and hides the progress view once a request has
        // ended.
        super.requestDataFinish();
        refreshList.onRefreshComplete();
        hideProgress();
    }
}
