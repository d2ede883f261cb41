/*
 * Shows one tab of a pull-to-refresh feed list, chosen by the "type" and "id" fragment arguments.
 * onCreateView reads the arguments, sets the root view and calls initFeedList. initFeedList builds
 * a FeedAdapter whose callbacks pass user actions to the FeedsPresenter and navigation to
 * JokesNavigator. The presenter answers through the FeedsView methods here: appendFeeds adds items
 * and can fade in a count tip, while showFeeds and requestDataFail end the loading state through
 * requestDataFinish. The first time the fragment becomes visible it registers with EventBus and
 * asks the presenter to refresh; teardown unregisters, cancels the tip animation and drops pending
 * handler tasks.
 */
package app.feed.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.controller.ControllerFacade;
import com.app.imagePicker.bean.ImageItem;
import com.app.jokes.adapter.FeedAdapter;
import com.app.jokes.protocol.FeedCommentP;
import com.app.jokes.protocol.FeedsP;
import com.app.jokes.protocol.MessageEvent;
import com.app.jokes.protocol.MessageForm;
import com.app.jokes.protocol.model.FeedCommentB;
import com.app.jokes.protocol.model.FeedsB;
import com.app.jokes.widgets.BannerHeaderView;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.utils.GifUtils;
import com.example.funnyjokeprojects.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.base.BaseLazyFragment;
import app.feed.api.JokesNavigator;
import app.feed.presenter.FeedsPresenter;
import app.feed.view.FeedsView;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

/**
 * 新帖/精华Fragment
 */

public class FeedListFragment extends BaseLazyFragment implements FeedsView {
    private ImageView animationImage;
    /**
     * Holds the tip fade last built in appendFeeds so onDestroy can cancel it; each new tip
     * replaces the reference.
     */
    private AnimatorSet animatorSet;
    private PullToRefreshListView refreshListView;
    private FeedAdapter feedAdapter;
    private TextView tipView;
    /**
     * GIF spinner inside loadingLayout; refreshWithLoading starts it, and requestDataFinish clears
     * its drawable and hides the layout.
     */
    private GifImageView loadingView;
    private RelativeLayout loadingLayout;
    /**
     * An empty type selects the follow tab in initFeedList. It starts as an empty string so the
     * equals checks below have a value before arguments are read.
     */
    private String feedType = "";
    private FeedsPresenter feedPresenter;
    /**
     * Bound to the looper of the thread that creates the fragment; it delays hideTipTask, and
     * onDestroyView removes everything posted to it.
     */
    private Handler handler = new Handler();
    /**
     * Read from the "id" argument; when non-empty, initFeedList starts the loading GIF and the
     * follow tab passes it to the presenter.
     */
    private String feedId = "";
    private View noFollowView, likeAnimView;
    /**
     * Set in onAttach and cleared in onDetach; initFeedList falls back to the RuntimeData context
     * when it is null.
     */
    private Context context;
    /**
     * Posted 2000 ms after showFeeds on the "new" tab to hide the tip again.
     */
    private Runnable hideTipTask = new Runnable() {
        public void run() {
            tipView.setVisibility(View.GONE);
        }
    };

    /**
     * Relies on the Mode.BOTH setting in initFeedList so both gestures fire: pulling down reloads
     * through the adapter and pulling up fetches the next page. The list's refresh indicator is
     * stopped later in requestDataFinish.
     */
    private void setRefreshListener() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                feedAdapter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                feedAdapter.loadMore();
            }
        });
    }

    /**
     * Needs the root view from onCreateView and the presenter from createPresenter, because every
     * view lookup and the adapter setup use them.
     */
    private void initFeedList() {
        if (context == null) {
            context = RuntimeData.getInstance().getContext();
        }
        loadingLayout = (RelativeLayout) findView(R.id.rl_gif_loading);
        loadingView = (GifImageView) findView(R.id.giftView_loading);
        if (!TextUtils.isEmpty(feedId)) {
            GifUtils.showLoadingGif(getActivity(), loadingView);
        }
        tipView = (TextView) findView(R.id.txt_new_tip);
        refreshListView = (PullToRefreshListView) findView(R.id.prl_view_newlatest);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter subclass reads the context and presenter fields when its callbacks fire, so
        // it uses whatever those fields hold at that moment.
        feedAdapter = new FeedAdapter(context, feedPresenter, refreshListView.getRefreshableView()) {

            @Override
            public void postUserAction(String tag, String value) {
                feedPresenter.handleAction(context, tag, value);
            }

            @Override
            public void openImagePreview(ArrayList<ImageItem> images, int position) {
                JokesNavigator.getInstance().openImagePreview(images, position);
            }

            @Override
            public void onFeedClick(FeedsB feedsB) {
                if (feedsB != null) {
                    JokesNavigator.getInstance().openFeedDetails(feedsB);
                }
            }

            @Override
            public void onTopicClick(MessageForm message) {
                JokesNavigator.getInstance().openTopicMain(message);
            }

            @Override
            public void deleteFeed(String feedId, int count) {

            }
        };

        // A non-empty type gives the "main" tab with that type; for example, "essence" sets tab
        // "main" and feed type "essence". An empty type gives the "follow" tab, which also hands
        // the presenter this adapter and the feed id.
        if (!TextUtils.isEmpty(feedType)) {
            feedPresenter.setTabType("main");
            feedPresenter.setFeedType(feedType);
        } else {
            feedPresenter.setTabType("follow");
            feedPresenter.setAdapter(feedAdapter);
            feedPresenter.setFeedId(feedId);
        }

        noFollowView = findView(R.id.v_no_follow);
        likeAnimView = findView(R.id.v_anim_dianzan);
        animationImage = (ImageView) findView(R.id.iv_animation);
        setRefreshListener();
        // Builds the banner header only on the "essence" tab and only when the banner data and its
        // feed banner list both exist. The header is built before the adapter is attached to the
        // list.
        if (!TextUtils.isEmpty(feedType) && feedType.equals("essence"))
            if (FRuntimeData.getInstance().getBannerP() != null && FRuntimeData.getInstance().getBannerP().getFeed_banners() != null) {
                new BannerHeaderView(context, FRuntimeData.getInstance().getBannerP().getFeed_banners(), refreshListView);
            }
        refreshListView.setAdapter(feedAdapter);
        // On the essence tab the adapter also hides item meta.
        if (!TextUtils.isEmpty(feedType) && feedType.equals("essence")) {
            feedAdapter.setHideMeta(true);
        }
    }

    /**
     * Ends loading first, then acts per tab: "new" shows a fixed tip for 2 seconds, "follow"
     * empties the list and shows the no-follow view, and any other type changes nothing more.
     */
    @Override
    public void showFeeds(FeedsP feedsP) {
        requestDataFinish();
        if (feedType.equals("new")) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText("没有新内容啦，去精华看看吧");
            handler.postDelayed(hideTipTask, 2000);
        } else if (feedType.equals("follow")) {
            feedAdapter.clear();
            feedAdapter.notifyDataSetChanged();
            noFollowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {

    }

    /**
     * The isRegistered check stops a second call from registering again, which EventBus rejects
     * with an exception. The refresh is skipped when the list views or the presenter were never
     * set up.
     */
    @Override
    protected void onFirstVisible() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (feedAdapter == null)
            return;
        if (refreshListView == null || feedPresenter == null) {
            return;
        }
        feedPresenter.refresh();
    }

    /**
     * Builds the presenter on the first call and returns the same instance on later calls.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        if (feedPresenter == null) {
            feedPresenter = new FeedsPresenter(this);
        }
        return feedPresenter;
    }

    /**
     * Does nothing until initFeedList has created the adapter.
     */
    public void refreshWithLoading() {
        if (feedAdapter != null) {
            GifUtils.showLoadingGif(getActivity(), loadingView);
            loadingLayout.setVisibility(View.VISIBLE);
            feedAdapter.refresh();
        }
    }

    @Override
    public FeedAdapter getAdapter() {
        return feedAdapter;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void setRefreshEnabled(boolean isRefreshEnable) {

    }

    @Override
    public void stopRefresh() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_newlatest, container, false);
        // Replaces the fields only when a bundle was supplied; otherwise the empty-string defaults
        // stay.
        if (getArguments() != null) {
            feedType = getArguments().getString("type");
            feedId = getArguments().getString("id");
        }
        // Must come before initFeedList, whose findView calls read this root.
        setRootView(view);
        initFeedList();
        return view;
    }

    /**
     * Stops event delivery, notifies the account controller and cancels any running tip fade,
     * whose cancel callback hides the tip.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ControllerFacade.getAccountController().onFeedListDestroyed();
        if (animatorSet != null)
            animatorSet.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending hideTipTask along with any other message, so nothing touches the tip
        // after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    /**
     * Runs on the main thread. Only an "event_refresh" message with a form present reloads the
     * list, and only on the "new" tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getForm() == null)
            return;
        if (event.getForm().getMessage().equals("event_refresh")) {
            if (feedType.equals("new")) {
                feedAdapter.refresh();
            }
        }
    }

    /**
     * Shows a toast only for a non-empty message, then clears the loading state the same way a
     * success does.
     */
    @Override
    public void requestDataFail(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            showToast(errorMessage);
        }
        requestDataFinish();
    }

    /**
     * Stops the pull indicator, hides the loading layout and drops the GIF drawable; it needs the
     * views that initFeedList looked up.
     */
    @Override
    public void requestDataFinish() {
        refreshListView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
        loadingView.setImageDrawable(null);
    }

    @Override
    public void onItemDeleted(int position) {

    }

    @Override
    public void showNewComment(FeedCommentB commentB) {

    }

    @Override
    public void showEmptyView(boolean isShowEmpty) {

    }

    /**
     * A non-empty feed list goes to the adapter, and an empty or null list adds nothing. Any reply
     * on the follow tab hides the no-follow view, and the tip is hidden on every tab except
     * "essence".
     */
    @Override
    public void appendFeeds(FeedsP feeds) {
        if ((feeds.getFeeds() != null && feeds.getFeeds().size() > 0)) {
            feedAdapter.updateFeeds(feeds.getFeeds());
        } else if (!feedType.equals("follow")) {


        }
        if (feedType.equals("follow")) {
            noFollowView.setVisibility(View.GONE);
        }
        if (!feedType.equals("essence"))
            tipView.setVisibility(View.GONE);
        // Shows the count only on the "new" tab with a positive increase; for example, an increase
        // of 5 puts 5 into the tip text.
        if (feedType.equals("new") && feeds.getIncreased_feed_num() > 0) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText("又发现了" + feeds.getIncreased_feed_num() + "条内容");
            // Seven alpha keyframes over 3500 ms give six steps of about 583 ms each. The tip
            // fades in during the first step and stays fully visible for the rest. animator2 then
            // fades it out over 1000 ms, for 4.5 s in all.
            ObjectAnimator animator = ObjectAnimator.ofFloat(tipView, View.ALPHA, 0f, 1f, 1f, 1f, 1f, 1f, 1f);
            animator.setDuration(3500);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(tipView, View.ALPHA, 1f, 0f);
            animator2.setDuration(1000);
            animatorSet = new AnimatorSet();
            animatorSet.play(animator).before(animator2);
            // Hiding the tip on both end and cancel leaves it gone whether the fade finishes or
            // onDestroy cancels it.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    tipView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    tipView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    @Override
    public void showFeedDetail(FeedsB feedsB) {

    }

    @Override
    public void showComments(FeedCommentP feedCommentP) {

    }
}
