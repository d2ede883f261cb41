/*
 * Builds a topic's page around one FeedsPresenter set to tab type "main" and this topic's id. The
 * feed adapter's refresh and loadMore drive the requests, and the presenter answers through the
 * FeedsView callbacks: appendFeeds for a page with feeds, showFeeds for one without, and each also
 * redraws the header from that page. Follow taps go to the presenter with the current followed
 * flag, and the button changes only through showFollowed, from a page or from showEmptyView. The
 * presenter must be created and given the topic before the adapter is built and first refreshed.
 */
package com.app.jokes.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.imagePicker.bean.ImageItem;
import com.app.jokes.adapter.FeedAdapter;
import com.app.jokes.base.JokeBaseActivity;
import com.app.jokes.protocol.FeedCommentP;
import com.app.jokes.protocol.FeedsP;
import com.app.jokes.protocol.MessageForm;
import com.app.jokes.protocol.model.FeedCommentB;
import com.app.jokes.protocol.model.FeedsB;
import com.example.funnyjokeprojects.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.feed.api.JokesNavigator;
import app.feed.presenter.FeedsPresenter;
import app.feed.view.FeedsView;
import common.image.loader.ImageLoader;

import java.util.ArrayList;

/**
 * 话题主页: the topic's picture, counts and introduction with a follow button, the feeds posted
 * under it, and a button to post a feed in it. Opened with a MessageForm holding the topic id and
 * name. The topic's own data comes with each feed page (FeedsP).
 */
public class TopicMainActivity extends JokeBaseActivity implements FeedsView {

    /**
     * Created on first use by getPresenter; onCreateContent calls that first, so later code reads
     * the field directly.
     */
    private FeedsPresenter presenter;
    private String topicId;
    private String topicName;
    /**
     * Follow state last shown on the button; it is sent with each follow tap and set only in
     * showFollowed.
     */
    private boolean followed;
    private FeedAdapter feedAdapter;
    private PullToRefreshListView feedListView;
    private ImageView topicImage;
    private TextView nameText;
    private TextView numsText;
    private TextView introductionText;
    private TextView followText;
    private View emptyView;
    private ImageLoader imageLoader = new ImageLoader(0);

    @Override
    public FeedsPresenter getPresenter() {
        if (presenter == null) {
            presenter = new FeedsPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topic_main);
        super.onCreateContent(savedInstanceState);
        getPresenter();
        // A null or non-MessageForm param fails this check and leaves topicId and topicName null,
        // so the title falls back to "话题" and the name text is empty.
        if (getParam() instanceof MessageForm) {
            MessageForm form = (MessageForm) getParam();
            topicId = form.getTopicId();
            topicName = form.getTopicName();
        }
        // Example: topic name 猫 gives the title #猫#.
        setTitle(TextUtils.isEmpty(topicName) ? "话题" : "#" + topicName + "#");
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both are set before the adapter is built and refreshed below, so the presenter holds
        // this topic before the first page is asked for.
        presenter.setTabType("main");
        presenter.setFeedTopicId(topicId);

        topicImage = (ImageView) findViewById(R.id.iv_topic_image);
        nameText = (TextView) findViewById(R.id.txt_topic_name);
        numsText = (TextView) findViewById(R.id.txt_topic_nums);
        introductionText = (TextView) findViewById(R.id.txt_topic_introduction);
        followText = (TextView) findViewById(R.id.txt_topic_follow);
        emptyView = findViewById(R.id.txt_topic_empty);
        nameText.setText(topicName == null ? "" : "#" + topicName + "#");
        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows or unfollows; the button changes when the server agrees (showEmptyView).
                presenter.likeComment(topicId, followed);
            }
        });
        findViewById(R.id.btn_topic_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageForm form = new MessageForm();
                form.setTopicId(topicId);
                form.setTopicName(topicName);
                JokesNavigator.getInstance().openWriteJokes(form);
            }
        });

        feedListView = (PullToRefreshListView) findViewById(R.id.prl_view_topic_feeds);
        // BOTH lets pull-down refresh and pull-up load more; setRefreshEnabled switches between
        // this and DISABLED.
        feedListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter gets the list's inner ListView, and these overrides send user actions to the
        // presenter and navigation to JokesNavigator.
        feedAdapter = new FeedAdapter(this, presenter, feedListView.getRefreshableView()) {
            @Override
            public void postUserAction(String action, String id) {
                presenter.handleAction(TopicMainActivity.this, action, id);
            }

            @Override
            public void openImagePreview(ArrayList<ImageItem> images, int focusPosition) {
                JokesNavigator.getInstance().openImagePreview(images, focusPosition);
            }

            @Override
            public void onFeedClick(FeedsB feed) {
                // A null feed opens nothing.
                if (feed != null) {
                    JokesNavigator.getInstance().openFeedDetails(feed);
                }
            }

            @Override
            public void onTopicClick(MessageForm messageForm) {
                // Another topic opens its own page; this one is already shown.
                if (messageForm != null && !TextUtils.equals(messageForm.getTopicId(), topicId)) {
                    JokesNavigator.getInstance().openTopicMain(messageForm);
                }
            }

            @Override
            public void deleteFeed(String id, int position) {
                // The row is not removed here; onItemDeleted removes it when called back with the
                // position.
                presenter.deleteFeed(id, position);
            }
        };
        feedListView.setAdapter(feedAdapter);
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
        // First load; the page arrives in appendFeeds or showFeeds.
        feedAdapter.refresh();
    }

    /** The topic's header data, sent with each page of its feeds. */
    private void showTopic(FeedsP page) {
        // An empty image url keeps whatever image is already shown.
        if (!TextUtils.isEmpty(page.getFeed_topic_image_url())) {
            imageLoader.displayImage(page.getFeed_topic_image_url(), topicImage);
        }
        // Example: feed_num 12 and browse_num 340 show as 12条动态  340次浏览.
        numsText.setText(page.getFeed_num() + "条动态  " + page.getBrowse_num() + "次浏览");
        introductionText.setText(page.getIntroduction() == null ? "" : page.getIntroduction());
        // Each page resets the follow state from the page's is_follow, overwriting any state set
        // by showEmptyView.
        showFollowed(page.is_follow);
    }

    private void showFollowed(boolean isFollowed) {
        followed = isFollowed;
        followText.setText(isFollowed ? "已关注" : "+关注");
    }

    /** A page with feeds: page 1 replaces the list, later pages are appended. */
    @Override
    public void appendFeeds(FeedsP page) {
        showTopic(page);
        // Any page number of 1 or less counts as the first page: current_page 1 replaces the list,
        // while current_page 3 adds to it.
        if (page.getCurrent_page() <= 1) {
            feedAdapter.setItems(page.getFeeds());
        } else {
            feedAdapter.addItems(page.getFeeds());
        }
        // The empty view shows only when the list holds no items after this page.
        emptyView.setVisibility(feedAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** A page without feeds: on the first page the topic has none. */
    @Override
    public void showFeeds(FeedsP page) {
        showTopic(page);
        // An empty later page leaves the loaded feeds in place; only an empty first page clears
        // the list.
        if (page.getCurrent_page() <= 1) {
            feedAdapter.clear();
        }
        emptyView.setVisibility(feedAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** The presenter reports the topic's follow state here after a follow or unfollow. */
    @Override
    public void showEmptyView(boolean isFollowed) {
        showFollowed(isFollowed);
    }

    @Override
    public void onItemDeleted(int position) {
        // Positions outside 0 to count-1 are ignored, so a report for an item no longer in the
        // list changes nothing.
        if (position >= 0 && position < feedAdapter.getCount()) {
            feedAdapter.getItems().remove(position);
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This screen has no detail or comment views, so these callbacks do nothing.
     */
    @Override
    public void showFeedDetail(FeedsB feedsB) {
    }

    @Override
    public void showComments(FeedCommentP feedCommentP) {
    }

    @Override
    public void showNewComment(FeedCommentB feedCommentB) {
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        feedListView.setMode(enabled ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public FeedAdapter getAdapter() {
        return feedAdapter;
    }

    @Override
    public void stopRefresh() {
        feedListView.onRefreshComplete();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // feedListView stays null until onCreateContent looks it up, so this guard covers a finish
        // reported before then.
        if (feedListView != null) {
            feedListView.onRefreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
