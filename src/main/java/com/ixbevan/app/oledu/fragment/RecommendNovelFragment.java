/*
 * Builds the novel channel screen: a header with an endlessly looping image banner, a category
 * grid and a floating advert icon, above a load-more list of recommended books. onCreateView
 * inflates the root and header and keeps references to the header's views, and onActivityCreated
 * then wires the list and click handlers and asks the BooksPresenter to load. The presenter calls
 * back showBooks, which installs fresh adapters, rebuilds the banner through refreshBanner and
 * starts the advert pulse once. Auto-scrolling runs on a Timer thread that only posts a message,
 * and the Handler moves the pager on its own thread. Page callbacks keep the shared position and
 * autoScroll fields in step with user swipes.
 */
package com.ixbevan.app.oledu.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.BooksP;
import com.app.model.protocol.bean.BooksInfoB;
import com.app.model.protocol.bean.MenuConfigB;
import com.app.ui.CameraWifiCheckActivity;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.views.DragView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.activity.SearchActivity;
import com.ixbevan.app.oledu.view.BooksView;
import com.ixbevan.app.oledu.presenter.BooksPresenter;
import com.app.yuewangame.adapter.RecommendBookAdapter;
import com.app.yuewangame.event.RefreshEvent;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 小说频道
 */

public class RecommendNovelFragment extends BaseLazyFragment implements BooksView, View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Timer task that never touches views itself; it posts BANNER_SCROLL_WHAT to handler, so the
     * page change happens on the handler's thread.
     */
    class BannerTask extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(BANNER_SCROLL_WHAT);
        }
    }

    /**
     * Pager adapter for the banner that presents a short list of books as a long virtual strip,
     * mapping each page index back onto the list by remainder.
     */
    public class BannerPagerAdapter extends PagerAdapter {

        private Context context;

        private List<BooksInfoB> books = new ArrayList<>();

        /**
         * Shared by every banner page; the book comes from the view tag set in instantiateItem,
         * and its URL is opened through the account controller.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = ((BooksInfoB) v.getTag()).getUrl();
                ControllerFacade.getAccountController().openUrl(url);
            }
        };

        private AdapterView.OnItemClickListener itemClickListener;

        public BannerPagerAdapter(Context context) {
            this.context = context;
        }

        /**
         * Never returns null: a null list is replaced by an empty one, so callers can call size()
         * directly.
         */
        public List<BooksInfoB> getBooks() {
            if (books == null) {
                books = new ArrayList<>();
            }
            return books;
        }

        /**
         * Stores the list as given rather than a copy, and tells the pager to rebuild its pages.
         */
        public void setBooks(List<BooksInfoB> books) {
            this.books = books;
            notifyDataSetChanged();
        }

        public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view added in instantiateItem, since each page is a new ImageView
            // and none are recycled.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Nulls are normalized first, so the size check below and the remainder in
            // instantiateItem never see a null list.
            if (books == null) {
                books = new ArrayList<>();
            }
            if (books.size() == 0) {
                return 0;
            }
            // 返回较大数量以实现循环轮播
            return 5000;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Turns the virtual page index into a list index; with 3 books, page 301 shows
            // books.get(1). Pages are only requested when getCount is non-zero, so the list is
            // non-empty here.
            position %= books.size();
            ImageView img = new ImageView(context);
            img.setBackgroundResource(R.drawable.shape_home_bg);

            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A page with an image URL loads it through the fragment's imageLoader. With no URL, a
            // fixed image is loaded only when Logger.enabled is set; otherwise the page keeps just
            // its background shape.
            if (!TextUtils.isEmpty(books.get(position).getImageUrl())) {
                imageLoader.load(books.get(position).getImageUrl(), img);
            } else if (Logger.enabled) {
                imageLoader.load("https://hidamarirhodonite.kirara.ca/spread/100733.png", img);
            }
            // The book is kept on the view so the shared clickListener can find which one was
            // tapped.
            img.setTag(books.get(position));
            img.setOnClickListener(clickListener);
            container.addView(img);
            return img;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Grid adapter for the category row. It holds no list of its own and reads the presenter's
     * category book on every call, so it reflects whatever the presenter last loaded.
     */
    public class ClassifyAdapter extends BaseAdapter implements View.OnClickListener {

        class ClassifyViewHolder {

            private CircleImageView image;

            private TextView title;

            public ClassifyViewHolder(View root) {
                title = (TextView) root.findViewById(R.id.tv_classify_name);
                image = (CircleImageView) root.findViewById(R.id.img_classify_pic);
            }

        }

        private LayoutInflater inflater;

        private ImageLoader imageLoader = new ImageLoader(R.mipmap.ic_launcher);

        private Context context;

        public ClassifyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Zero items when the category data or its detail is missing, so the grid shows
            // nothing before the first load instead of failing.
            if (presenter.getCategoryBook() == null || presenter.getCategoryBook().getDetail() == null) {
                return 0;
            }
            return presenter.getCategoryBook().getDetail().getBook_info().size();
        }

        @Override
        public Object getItem(int position) {
            // Relies on getCount having confirmed that the category data exists; the grid only
            // asks for indexes below that count.
            return presenter.getCategoryBook().getDetail().getBook_info().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final BooksInfoB item = (BooksInfoB) getItem(position);
            ClassifyViewHolder hold;
            // Holder pattern: a new row stores its holder as the default tag, and a recycled row
            // reuses it instead of repeating the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_top_classify, parent, false);
                hold = new ClassifyViewHolder(convertView);
                convertView.setTag(hold);
            } else {
                hold = (ClassifyViewHolder) convertView.getTag();
            }
            hold.title.setText(item.getName());
            // Image priority is the item's image URL, then its surface image URL, then a fixed
            // image only when Logger.enabled is set; otherwise no load is requested.
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                imageLoader.load(item.getImageUrl(), hold.image);
            } else if (!TextUtils.isEmpty(item.getSurface_image_url())) {
                imageLoader.load(item.getSurface_image_url(), hold.image);
            } else if (Logger.enabled) {
                imageLoader.loadWithPlaceholder("https://pics6.baidu.com/feed/8326cffc1e178a82b33f99ae722fd288a977e86b.jpeg?token=48636df05ce6fc438dd7c7557140563d&s=74816EBA3C425D47309AF4E90300E01B", hold.image, R.drawable.img_load_default);
            }
            // The item goes under a separate key, the layout id, because the default tag already
            // holds the view holder; onClick reads it back with the same key.
            convertView.setTag(R.layout.item_contact_group, item);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            final BooksInfoB item = (BooksInfoB) v.getTag(R.layout.item_contact_group);
            // Opens the item's URL and reports its id as a string to the presenter; a row with no
            // stored item does nothing.
            if (item != null) {
                ControllerFacade.getAccountController().openUrl(item.getUrl());
                presenter.submitGeneral(item.getId() + "");
            }
        }
    }

    /**
     * Used both as the Handler message code and, in refreshBanner, as the timer's delay and period
     * in milliseconds (0x115C is 4444 ms).
     */
    public static final int BANNER_SCROLL_WHAT = 0x115C;

    private LinearLayout searchLayout;

    private GridView classifyGrid;

    private BooksPresenter presenter;

    private ImageLoader imageLoader = new ImageLoader(-1);

    private ViewPager bannerPager;

    private ViewGroup dotGroup;

    /**
     * One indicator image per banner book, rebuilt in refreshBanner. It stays null until a banner
     * first loads, which handleMessage checks before scrolling.
     */
    private ImageView[] dots;

    /**
     * The banner list last applied. refreshBanner compares by identity and skips the rebuild when
     * the presenter hands back the same list object.
     */
    private List<BooksInfoB> books;

    private DragView powerBanner;

    private AnimatorSet animatorSet;

    private BannerPagerAdapter bannerAdapter;

    private ClassifyAdapter classifyAdapter;

    private RecommendBookAdapter bookAdapter;

    private XRecyclerView recyclerView;

    private BannerTask bannerTask;

    private Timer timer;

    private View headerView;

    private ImageView fmImage;

    /**
     * Cleared while the user drags the banner and set again when it settles, so the timer does not
     * fight a swipe.
     */
    private boolean autoScroll = true;

    private MenuConfigB advertConfig;

    /**
     * Current virtual page of the banner pager, advanced by the handler and overwritten by
     * onPageSelected.
     */
    private int position = 0;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BANNER_SCROLL_WHAT:
                    // Skips the tick when no banner is loaded or the user is dragging; otherwise
                    // it moves one page forward, for example from 300 to 301.
                    if (dots == null || dots.length <= 0 || !autoScroll) {
                        break;
                    }
                    position += 1;
                    bannerPager.setCurrentItem(position);
                    break;
            }
        }

    };

    /**
     * Rebuilds the banner from the presenter's banner data: restarts the timer, recreates the
     * indicator dots, hands the list to the adapter and jumps to a page far from zero.
     */
    private void refreshBanner() {
        if (presenter.getBanner() == null || presenter.getBanner().getDetail() == null) {
            return;
        }
        List<BooksInfoB> list = presenter.getBanner().getDetail().getBook_info();
        // Returns early when the list is missing, empty or the very object already shown, leaving
        // the running timer and dots untouched.
        if (books == list || list == null || list.size() <= 0) {
            return;
        }
        books = list;
        if (list != null && list.size() > 0) {
            fmImage.setVisibility(View.VISIBLE);

            // Cancels the previous task and timer first, so a rebuild never leaves two timers
            // posting scroll messages.
            if (bannerTask != null) {
                bannerTask.cancel();
                timer.cancel();
            }
            dotGroup.removeAllViews();
            bannerTask = new BannerTask();
            // A daemon timer, so its thread does not keep the process alive.
            timer = new Timer(true);
            timer.schedule(bannerTask, BANNER_SCROLL_WHAT, BANNER_SCROLL_WHAT);
            dots = new ImageView[list.size()];
            for (int i = 0; i < dots.length; i++) {
                ImageView img = new ImageView(getActivity());
                // The first dot starts selected, matching the page set below, which maps to book
                // 0.
                if (i == 0) {
                    img.setImageResource(R.mipmap.icon_home_banner_selected);
                } else {
                    img.setImageResource(R.mipmap.icon_home_banner_normal);
                }
                dots[i] = img;
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                param.leftMargin = 4;
                param.rightMargin = 4;
                dotGroup.addView(img, param);
            }
            bannerAdapter.setBooks(list);
            // Starts at size × 100 so the user can swipe backward as well as forward. With 3 books
            // that is page 300, and 300 % 3 = 0 shows the first book.
            position = bannerAdapter.getBooks().size() * 100;
            bannerPager.setCurrentItem(position);
        } else {
            fmImage.setVisibility(View.GONE);
        }
    }

    /**
     * Needs headerView and fmImage from onCreateView, because the header is added to the list here
     * and fmImage gets its listener here.
     */
    private void initContentViews() {
        searchLayout = (LinearLayout) findView(R.id.layout_search);
        recyclerView = (XRecyclerView) findView(R.id.xRecyclerView);
        bookAdapter = new RecommendBookAdapter(this.requireContext(), presenter);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.addHeaderView(headerView);
        recyclerView.setAdapter(bookAdapter);
        // Pull-to-refresh is off and only load-more is wired; loadMoreComplete in
        // requestDataFinish ends each load-more.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMoreBooks();
            }

            @Override
            public void onRefresh() {
            }
        });

        powerBanner = (DragView) findView(R.id.img_power_banner);

        // Taps on the floating advert open its URL only once showBooks has stored advertConfig;
        // before that they do nothing.
        powerBanner.setOnClickListener(new DragView.OnDragClickListener() {
            @Override
            public void onClick() {
                if (advertConfig != null) {
                    ControllerFacade.getAccountController().openUrl(advertConfig.getUrl());
                }
            }
        });

        fmImage.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        findView(R.id.img_qr_code).setOnClickListener(this);
    }

    /**
     * Marks the dot at the given list index as selected and resets all the others; callers pass
     * the virtual page reduced by the book count.
     */
    private void updateDots(int position) {
        for (int i = 0; i < dots.length; i++) {
            if (i == position) {
                dots[i].setImageResource(R.mipmap.icon_home_banner_selected);
            } else {
                dots[i].setImageResource(R.mipmap.icon_home_banner_normal);
            }
        }
    }

    public void postRefreshEvent() {
        EventBus.getDefault().post(new RefreshEvent());
    }

    @Override
    public void openChapter(final String error) {
        // Opens the received string as a URL through the account controller.
        ControllerFacade.getAccountController()
                .openUrl(error);
    }

    public void loadData() {
        // Reloads through the presenter, the same call made in onActivityCreated.
        presenter.refreshBooks();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Creates the presenter once and returns the same instance on later calls, so the adapters
        // and callbacks share one data source.
        if (presenter == null) {
            presenter = new BooksPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showBooks(BooksP model) {
        // 分类  ,分类的回调
        classifyAdapter = new ClassifyAdapter(getActivity());
        classifyGrid.setAdapter(classifyAdapter);

        //首页书籍
        if (bookAdapter != null) {
            bookAdapter.setBooks(presenter.getBooks());
        }
        //顶部广告业
        bannerAdapter = new BannerPagerAdapter(getActivity());
        // Keeps two pages on each side alive, so neighbouring banner images are ready before a
        // swipe.
        bannerPager.setOffscreenPageLimit(2);
        bannerPager.setCurrentItem(0);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.addOnPageChangeListener(this);
        AppUtils.initScreenSize(getActivity());

        // Resizes the pager from fixed design sizes through ScreenUtil.scaleSize; the cast needs
        // the pager's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
        params.width = ScreenUtil.scaleSize(getContext(), 345 * 2);
        params.height = ScreenUtil.scaleSize(getContext(), 140 * 2);
        bannerPager.setLayoutParams(params);
        // Asks the pager's parents not to intercept its touch events.
        bannerPager.requestDisallowInterceptTouchEvent(true);

        refreshBanner();

        //首页活动广告设置
        if (model != null && model.advert_config != null && animatorSet == null) {
            // Only the first callback that carries an advert config sets up the icon; the
            // animatorSet check keeps later refreshes from stacking a second pulse animation.
            advertConfig = model.advert_config;

            powerBanner.setVisibility(View.VISIBLE);
            imageLoader.load(advertConfig.getIcon(), powerBanner);

            // Scales both axes together from 1.1 down to 1.0 and back. A repeat count of -1
            // repeats forever, and setDuration(1000) makes each cycle last one second.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(powerBanner, "scaleX", 1.1f, 1.0f, 1.1f);
            scaleX.setInterpolator(new LinearInterpolator());
            scaleX.setRepeatCount(-1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(powerBanner, "scaleY", 1.1f, 1.0f, 1.1f);
            scaleY.setRepeatCount(-1);
            scaleY.setInterpolator(new LinearInterpolator());
            animatorSet = new AnimatorSet();
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.setDuration(1000);
            animatorSet.start();
        }
    }

    @Override
    public void onActivityCreated(final @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are wired before the first load, so the presenter's callbacks find the list and
        // header ready.
        initContentViews();
        presenter.refreshBooks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_power_banner:
                if (advertConfig != null) {
                    ControllerFacade.getAccountController().openUrl(advertConfig.getUrl());
                }
                break;

            case R.id.img_qr_code:
                goToActivity(CameraWifiCheckActivity.class);
                break;

            case R.id.imgView_fm:
                // Reads the presenter's banner data directly and opens the first book's URL; an
                // empty URL logs a warning and ends the click.
                if (presenter.getBanner().getDetail().getBook_info().size() > 0) {
                    BooksInfoB bookInfo = presenter.getBanner().getDetail().getBook_info().get(0);
                    if (TextUtils.isEmpty(bookInfo.getUrl())) {
                        Logger.warnTag("XX", "RecommendNovelFragment:私人FM没有跳转地址");
                        return;
                    }
                    ControllerFacade.getAccountController()
                            .openUrl(bookInfo.getUrl());
                }
                break;
            case R.id.layout_search:
                goToActivity(SearchActivity.class);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recommendnovel, container, false);
        setRootView(root);
        // The header is inflated without a parent because initContentViews adds it to the recycler
        // view as a header.
        headerView = inflater.inflate(R.layout.layout_fragment_recommendnovel_header, null);
        fmImage = (ImageView) headerView.findViewById(R.id.imgView_fm);
        classifyGrid = (GridView) headerView.findViewById(R.id.gdv_top_classify);

        classifyGrid.setFocusable(false);

        bannerPager = (ViewPager) headerView.findViewById(R.id.vp_banner);
        dotGroup = (ViewGroup) headerView.findViewById(R.id.viewGroup);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the endless animation and the timer, then drops queued scroll messages so none
        // reaches the pager after destroy.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Idle resumes auto-scroll and dragging pauses it; the settling state leaves the flag as
        // it was.
        if (state == ViewPager.SCROLL_STATE_IDLE) {

            autoScroll = true;

        } else if (ViewPager.SCROLL_STATE_DRAGGING == state) {

            autoScroll = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Storing the selected page lets the next timer tick continue from where a swipe ended
        // instead of jumping back.
        this.position = position;
        if (bannerAdapter.getBooks().size() > 0) {
            // Maps the virtual page to a dot; page 302 with 3 books selects dot 2.
            updateDots(position % bannerAdapter.getBooks().size());
        }
    }

    @Override
    public void requestDataFinish() {
        // Runs after each presenter request: it broadcasts a RefreshEvent on the default EventBus
        // and stops the list's load-more indicator.
        super.requestDataFinish();
        postRefreshEvent();
        recyclerView.loadMoreComplete();
    }

}
