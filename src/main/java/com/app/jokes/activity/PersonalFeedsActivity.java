/*
 * Shows a pull-to-refresh list of one user's feed posts, taking the user id from the MessageForm
 * passed as the activity parameter. The activity is the FeedsView for a FeedsPresenter. The
 * adapter's refresh and loadMore calls run on creation and on each pull, and their results come
 * back through showFeeds or appendFeeds. Those fill the adapter or switch to the empty view, then
 * end the refresh and hide the loading gif. When the shown user is the current user, an edit
 * button and delete mode are turned on. Publishing is allowed only after ID-card verification;
 * otherwise a dialog offers the verification page.
 */
package com.app.jokes.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.activity.NameAuthActivity;
import com.app.controller.ControllerFacade;
import com.app.imagePicker.bean.ImageItem;
import com.app.jokes.adapter.FeedAdapter;
import com.app.jokes.base.JokeBaseActivity;
import com.app.jokes.protocol.FeedCommentP;
import com.app.jokes.protocol.FeedsP;
import com.app.jokes.protocol.MessageForm;
import com.app.jokes.protocol.model.FeedCommentB;
import com.app.jokes.protocol.model.FeedsB;
import com.app.model.protocol.UserDetailP;
import com.app.utils.AppUtils;
import com.app.utils.GifUtils;
import com.app.widget.DialogManager;
import com.example.funnyjokeprojects.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.feed.api.JokesNavigator;
import app.feed.presenter.FeedsPresenter;
import app.feed.view.FeedsView;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * 帖子列表activity
 */
public class PersonalFeedsActivity extends JokeBaseActivity implements FeedsView {

    private PullToRefreshListView feedListView;
    private FeedAdapter feedAdapter;
    private FeedsPresenter presenter;
    private int userId;
    private JokesNavigator feedManager;
    private View emptyView;
    private GifImageView loadingGif;
    private RelativeLayout loadingLayout;

    /**
     * Reads the cached user detail from the fans controller. A missing detail counts as
     * unverified, and only an id_card_auth value of exactly 1 counts as verified.
     */
    private boolean isIdCardAuthed() {
        UserDetailP userDetailP = ControllerFacade.getFansController().getUserDetail();
        if (userDetailP == null) {
            return false;
        }
        return userDetailP.getId_card_auth() == 1;
    }

    /**
     * Opens the compose page with no argument when verified. Otherwise a confirm dialog is shown
     * whose confirm button goes to NameAuthActivity and whose cancel button does nothing.
     */
    private void checkAuthBeforePublish() {
        if (isIdCardAuthed()) {
            JokesNavigator.getInstance().openWriteJokes(null);
        } else {
            DialogManager.getInstance().showCommonDialog(PersonalFeedsActivity.this, "温馨提示", "需先实名认证才可发布动态，是否前往完善信息", "取消", "确定", new DialogManager.DialogActionListener() {
                @Override
                public void sureListener() {
                    goTo(NameAuthActivity.class);
                }

                @Override
                public void cancleListener() {
                }

                @Override
                public void customListener(Object arg) {
                }
            });
        }
    }

    /**
     * Pull down restarts the list through the adapter's refresh, and pull up asks the adapter for
     * the next page. Both directions are active because onCreateContent sets Mode.BOTH.
     */
    private void setRefreshListener() {
        feedListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
     * Creates the presenter on first use and returns the same instance afterwards, so the adapter
     * and this view share one presenter.
     */
    @Override
    public FeedsPresenter getPresenter() {
        if(presenter == null)
        {
            presenter = new FeedsPresenter(this);
        }
        return presenter;
    }

    @Override
    public void setRefreshEnabled(boolean enable) {

    }

    @Override
    public void showFeeds(FeedsP model) {
        emptyView.setVisibility(View.VISIBLE);
        feedListView.setVisibility(View.GONE);
        requestDataFinish();
    }

    @Override
    public void appendFeeds(FeedsP model) {
        // A total of zero entries replaces the list with the empty view. Any other total adds this
        // page's feeds to the adapter.
        if(model.getTotal_entries() == 0 )
        {
            emptyView.setVisibility(View.VISIBLE);
            feedListView.setVisibility(View.GONE);
        }else {
            feedAdapter.addItems(model.getFeeds());
        }
        // Runs on both branches, so the pull indicator stops and the loading overlay goes away
        // once a page arrives.
        requestDataFinish();
    }

    @Override
    public void showFeedDetail(FeedsB model) {

    }

    @Override
    public void showEmptyView(boolean show) {

    }

    @Override
    public void showComments(FeedCommentP model) {

    }

    @Override
    public void showNewComment(FeedCommentB model) {

    }

    @Override
    public void stopRefresh() {

    }

    /**
     * Removes the row at the given adapter position and redraws. The position must still match the
     * adapter's current list, or another row is removed or remove throws
     * IndexOutOfBoundsException.
     */
    @Override
    public void onItemDeleted(int position) {
        feedAdapter.getItems().remove(position);
        feedAdapter.notifyDataSetChanged();
    }

    @Override
    public FeedAdapter getAdapter() {
        return feedAdapter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base setup runs. presenter is used right after, and
        // getPresenter is the only place in this class that creates it.
        setContentView(R.layout.activity_persolfeed);
        super.onCreateContent(savedInstanceState);
        presenter.setTabType("main");
        // Without a parameter userId stays 0, and that 0 is what the presenter is given.
        if (!AppUtils.isNull(getParam())) {
            MessageForm msgParam = (MessageForm) getParam();
            userId = msgParam.getUser_id();
        }
        presenter.setUserId(userId);
        // Compares the shown user with the logged-in one to decide whether the edit button
        // appears. For example, userId 42 with current id 42 shows it, and 43 does not.
        if (presenter.getCurrentUser().getId() == userId) {
            setRightPic(R.drawable.icon_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkAuthBeforePublish();
                }
            });
        }
        setTitle("动态");
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_gif_loading);
        loadingGif = (GifImageView) findViewById(R.id.giftView_loading);
        GifUtils.showGif(PersonalFeedsActivity.this, loadingGif);
        feedManager = JokesNavigator.getInstance();
        emptyView = findViewById(R.id.view_null_feed);
        feedListView = (PullToRefreshListView) findViewById(R.id.prl_view_persol_feed);
        feedListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter subclass routes row events. Clicks, image taps and topic taps go to the
        // navigator, while user actions and deletes go to the presenter. Their results return
        // through FeedsView methods such as onItemDeleted.
        feedAdapter = new FeedAdapter(this, presenter, feedListView.getRefreshableView()) {
            @Override
            public void onFeedClick(FeedsB feedsB) {
                if (!AppUtils.isNull(feedsB)) {
                    feedManager.openFeedDetails(feedsB);
                }
            }

            @Override
            public void openImagePreview(ArrayList<ImageItem> pics, int showPosition) {
                feedManager.openImagePreview(pics, showPosition);
            }

            @Override
            public void postUserAction(String action, String feedId) {
                presenter.handleAction(PersonalFeedsActivity.this, action, feedId);
            }

            @Override
            public void onTopicClick(MessageForm form) {
                JokesNavigator.getInstance().openTopicMain(form);
            }

            @Override
            public void deleteFeed(String feedId, int position) {
                presenter.deleteFeed(feedId, position);
            }
        };
        feedListView.setAdapter(feedAdapter);
        // Delete controls apply only to the user's own feed, using the same check as the edit
        // button.
        if(userId == presenter.getCurrentUser().getId())
        {
            feedAdapter.setDeleteMode(true);
        }
        setRefreshListener();
        // Starts the first load. The loading gif stays visible until requestDataFinish runs.
        feedAdapter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void requestDataFinish() {
        feedListView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
        loadingGif.setImageDrawable(null);
    }

}
