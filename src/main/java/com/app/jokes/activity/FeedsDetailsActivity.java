/*
 * Drives a comment-tab FeedsPresenter for one feed id and serves as its FeedsView. The feed sits
 * in a NoScrollListView added as the header of the comment list. Presenter callbacks fill either
 * that header (showFeedDetail) or the comment adapter (showComments, showNewComment,
 * onItemDeleted). A feed passed in the MessageForm is shown at once and replaced when the load by
 * id returns. The feed-list callbacks of FeedsView do nothing on this page.
 */
package com.app.jokes.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.imagePicker.bean.ImageItem;
import com.app.jokes.adapter.FeedAdapter;
import com.app.jokes.adapter.FeedCommentAdapter;
import com.app.jokes.base.JokeBaseActivity;
import com.app.jokes.protocol.FeedCommentP;
import com.app.jokes.protocol.FeedsP;
import com.app.jokes.protocol.MessageForm;
import com.app.jokes.protocol.model.FeedCommentB;
import com.app.jokes.protocol.model.FeedsB;
import com.app.model.protocol.UserDetailP;
import com.app.widget.NoScrollListView;
import com.example.funnyjokeprojects.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.feed.api.JokesNavigator;
import app.feed.presenter.FeedsPresenter;
import app.feed.view.FeedsView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 帖子详情: the feed (as the list row shows it) above its comments, with a comment box below.
 * Opened with a MessageForm holding the feed id, and the feed item itself when the opener has it
 * (JokesNavigator.openFeedDetails); from a link only the id comes (FunctionRouter.openFeedDetail),
 * so the feed is always loaded again by id.
 */
public class FeedsDetailsActivity extends JokeBaseActivity implements FeedsView {

    private FeedsPresenter presenter;
    private String feedId;
    private FeedAdapter feedAdapter;
    private FeedCommentAdapter commentAdapter;
    private PullToRefreshListView commentListView;
    private EditText commentEdit;

    @Override
    public FeedsPresenter getPresenter() {
        // Created on first call and then reused; onCreateContent calls it before using the field
        // directly.
        if (presenter == null) {
            presenter = new FeedsPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The content view is set before the base class's setup runs.
        setContentView(R.layout.activity_feeds_details);
        super.onCreateContent(savedInstanceState);
        setTitle("详情");
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getPresenter();
        FeedsB feed = null;
        // Any other parameter leaves feedId null, and then no load starts below.
        if (getParam() instanceof MessageForm) {
            MessageForm form = (MessageForm) getParam();
            feedId = form.getFeedId();
            // Only the first feed of the form's list is used.
            if (form.getList() != null && form.getList().size() > 0) {
                feed = form.getList().get(0);
            }
        }
        // The presenter is set up for the comment tab of this feed before either adapter is given
        // it.
        presenter.setTabType("comment");
        presenter.setFeedId(feedId);
        presenter.setCommentFilter(feedId);

        commentListView = (PullToRefreshListView) findViewById(R.id.prl_view_feed_details);
        // BOTH allows pull-down to refresh and pull-up to load more.
        commentListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listView = commentListView.getRefreshableView();
        NoScrollListView feedView = new NoScrollListView(this);
        // The header is added before the comment adapter is set, which older Android versions of
        // ListView require.
        listView.addHeaderView(feedView);
        // Row actions go through the presenter, image previews and topics through the navigator.
        // Deleting the feed calls the presenter's deleteFeedAndExit with this activity, since the
        // page shows only that feed.
        feedAdapter = new FeedAdapter(this, presenter, feedView) {
            @Override
            public void postUserAction(String action, String id) {
                presenter.handleAction(FeedsDetailsActivity.this, action, id);
            }

            @Override
            public void openImagePreview(ArrayList<ImageItem> images, int focusPosition) {
                JokesNavigator.getInstance().openImagePreview(images, focusPosition);
            }

            @Override
            public void onFeedClick(FeedsB feed) {
                // Already on this feed's details.
            }

            @Override
            public void onTopicClick(MessageForm messageForm) {
                JokesNavigator.getInstance().openTopicMain(messageForm);
            }

            @Override
            public void deleteFeed(String id, int position) {
                presenter.deleteFeedAndExit(id, FeedsDetailsActivity.this);
            }
        };
        feedView.setAdapter(feedAdapter);
        // A passed-in feed is shown without waiting for the network.
        if (feed != null) {
            showFeed(feed);
        }
        commentAdapter = new FeedCommentAdapter(this, listView, presenter);
        commentListView.setAdapter(commentAdapter);
        commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads the feed as well as page 1 of the comments.
                presenter.loadFeedDetail(feedId);
                commentAdapter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                commentAdapter.loadMore();
            }
        });

        commentEdit = (EditText) findViewById(R.id.edt_feed_comment);
        findViewById(R.id.btn_feed_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so whitespace alone is refused with a toast.
                String text = commentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToast("请输入评论内容");
                    return;
                }
                // The box is not cleared here; showNewComment empties it once the presenter
                // reports the comment.
                presenter.addComment(feedId, text);
            }
        });

        // The first load starts only when an id came in.
        if (!TextUtils.isEmpty(feedId)) {
            presenter.loadFeedDetail(feedId);
            commentAdapter.refresh();
        }
    }

    /** Shows the feed as its only row; its author may delete it from here. */
    private void showFeed(FeedsB feed) {
        UserDetailP me = presenter.getCurrentUser();
        // Delete mode is on only when the signed-in user's id equals the feed's author id; with no
        // current user it stays off.
        feedAdapter.setDeleteMode(me != null && me.getId() == feed.getUser_id());
        // A single-item list, so each call replaces the header row rather than adding to it.
        feedAdapter.setItems(Collections.singletonList(feed));
    }

    @Override
    public void showFeedDetail(FeedsB feedsB) {
        showFeed(feedsB);
    }

    /** Page 1 replaces the comments, later pages are appended. */
    @Override
    public void showComments(FeedCommentP page) {
        // Page 1 (or lower) clears first and later pages append. A page with a null comment list
        // still clears on page 1 but adds nothing.
        if (page.getCurrent_page() <= 1) {
            commentAdapter.clearItems();
        }
        if (page.getFeed_comments() != null) {
            commentAdapter.addItems(page.getFeed_comments());
        }
    }

    /** The new comment goes on top and the box is emptied. */
    @Override
    public void showNewComment(FeedCommentB comment) {
        commentEdit.setText("");
        hideInputMethod(this, commentEdit);
        // Index 0 puts the new comment above the ones already loaded.
        commentAdapter.getItems().add(0, comment);
        commentAdapter.notifyDataSetChanged();
        showToast("评论成功");
    }

    /** A comment deleted through the comment menu. */
    @Override
    public void onItemDeleted(int position) {
        // Positions outside the adapter's range are ignored.
        if (position >= 0 && position < commentAdapter.getCount()) {
            commentAdapter.getItems().remove(position);
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void appendFeeds(FeedsP feedsP) {
    }

    @Override
    public void showFeeds(FeedsP feedsP) {
    }

    @Override
    public void showEmptyView(boolean isEmpty) {
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // Disabling turns off both pull directions.
        commentListView.setMode(enabled ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public FeedAdapter getAdapter() {
        return feedAdapter;
    }

    @Override
    public void stopRefresh() {
        commentListView.onRefreshComplete();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Null-checked because the presenter can report completion before onCreateContent has
        // built the list.
        if (commentListView != null) {
            commentListView.onRefreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class's teardown.
        presenter.onDestroy();
    }
}
