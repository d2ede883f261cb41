/*
 * Drives a feed screen that shows one of three lists, chosen by tabType: "main" for feeds,
 * "comment" for comments and "follow" for follow details. It also handles single-feed actions such
 * as detail, comment, delete, like and follow. refresh rebuilds the list's callback and requests
 * the first page, and loadMore reuses that callback with the last stored page, so refresh for the
 * same tab must run first. Query values go into feedsParams and commentFilter through the setters
 * before loading. finishHandler ends the view's loading state when the last page has already been
 * reached.
 */
package app.feed.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.feed.api.FeedsApi;
import app.feed.view.FeedsView;
import app.view.BaseView;
import app.base.presenter.BasePresenter2;

import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.jokes.activity.FeedsDetailsActivity;
import com.app.jokes.adapter.FeedAdapter;
import com.app.jokes.protocol.FeedCommentP;
import com.app.jokes.protocol.FeedsP;
import com.app.jokes.protocol.FollowJokesDetailsP;
import com.app.jokes.protocol.MessageEvent;
import com.app.jokes.protocol.MessageForm;
import com.app.model.protocol.SimpleResultP;
import com.app.jokes.protocol.model.FeedCommentB;
import com.app.jokes.protocol.model.FeedsB;
import com.app.jokes.protocol.model.FeedsNamesValue;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FeedsPresenter extends BasePresenter2 {
    FeedsView view;
    private FeedsApi dataManager;

    //Params
    private FeedsNamesValue feedsParams;

    //Data
    private UserDetailP userDetail;
    /**
     * Starts as an empty page object, so loadMoreFeeds has a page to compare before any answer
     * arrives. Each non-empty answer replaces it.
     */
    private FeedsP feedsPage;
    private FeedCommentP commentPage;
    private FollowJokesDetailsP followDetails;
    /**
     * Sent to getComments as the filter for the first page and for every later page.
     */
    private String commentFilter = "";
    /**
     * Must equal "main", "comment" or "follow" exactly. Any other value makes refresh and loadMore
     * do nothing.
     */
    private String tabType = "";
    private boolean editable = false;
    private boolean loadingFlag;
    private FeedAdapter adapter;

    /**
     * Callbacks are kept in fields so that paging calls reuse the one the last refresh or load
     * built.
     */
    private DataCallback<FollowJokesDetailsP> followDetailsCallback;
    private DataCallback<FeedCommentB> replyCallback;
    private DataCallback<SimpleResultP> resultCallback;
    private DataCallback<FeedsP> feedsCallback;
    private DataCallback<FeedCommentP> commentCallback;
    private DataCallback<FeedsB> feedCallback;
    /**
     * Built on the constructing thread. For what 0 it calls requestDataFinish on that thread's
     * looper.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                view.requestDataFinish();
            }
        }
    };

    public FeedsPresenter(FeedsView view) {
        this.view = view;
        dataManager = FeedsApi.getInstance();
        feedsPage = new FeedsP();
        commentPage = new FeedCommentP();
        feedsParams = new FeedsNamesValue();
        userDetail = dataManager.getUserDetail();
    }

    /**
     * Nothing in this class assigns userDetail after the constructor, so this returns null until a
     * new presenter is built. With no user detail the account controller sends the user to log in
     * again (the empty pair, as the login guards use it).
     */
    public UserDetailP getUserDetail() {
        if (null == userDetail) {
            ControllerFacade.getAccountController().saveUserPair("", "");
        }
        return userDetail;
    }

    public boolean isLoading() {
        return loadingFlag;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setAdapter(FeedAdapter adapter) {
        this.adapter = adapter;
    }

    public void setLoading(boolean loadingFlag) {
        this.loadingFlag = loadingFlag;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setCommentFilter(String commentFilter) {
        this.commentFilter = commentFilter;
    }

    public void setFeedTopicId(String id) {
        feedsParams.feed_topic_id = id;
    }

    public void setUserId(int id) {
        feedsParams.user_id = id;
    }

    public void setFeedId(String id) {
        feedsParams.id = id;
    }

    public void setFeedType(String feedType) {
        feedsParams.type = feedType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public void setProgressVisible(boolean isVisible) {
        view.setRefreshEnabled(isVisible);
    }

    public String getFeedType() {
        return feedsParams.type;
    }

    //显示加载更多
    public void loadMore() {
        if (tabType.equals("main")) {
            loadMoreFeeds();
        } else if (tabType.equals("comment")) {
            loadMoreComments();
        } else if (tabType.equals("follow")) {
            // With no follow details loaded yet, loadMore on this tab does nothing, not even
            // finish the loading state. Example: page 1 of 2 requests page 2, while page 2 of 2
            // only posts the finish message.
            if (null != followDetails) {
                if (followDetails.getCurrent_page() < followDetails.getTotal_page())
                    dataManager.getFollowJokesDetail(feedsParams.id, followDetails, followDetailsCallback);
                else
                    finishHandler.sendEmptyMessage(0);
            }
        }
    }

    //显示刷新新内容
    public void refresh() {
        if (tabType.equals("main")) {
            loadFeeds();
        } else if (tabType.equals("comment")) {
            loadComments();
        } else if (tabType.equals("follow")) {
            loadFollowDetails();
        }
    }

    //显示关注详情列表
    private void loadFollowDetails() {
        // A new callback is built on each refresh and replaces the one that loadMore passes on.
        followDetailsCallback = new DataCallback<FollowJokesDetailsP>() {
            @Override
            public void dataCallback(FollowJokesDetailsP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        followDetails = object;
                        // The adapter comes from setAdapter. Without it the page is still stored
                        // but not shown.
                        if (object.getFeeds() != null && adapter != null)
                            adapter.updateFeeds(object.getFeeds());
                    }
                    // Only reached for answers that checkResult accepts.
                    view.requestDataFinish();
                }
            }
        };
        dataManager.getFollowJokesDetail(feedsParams.id, null, followDetailsCallback);
    }

    public void loadComments() {
        initCommentCallback();
        dataManager.getComments(commentFilter, null, commentCallback);
    }

    //显示新feed项
    private void loadFeeds() {
        initFeedsCallback();
        dataManager.getFeeds(feedsParams, null, feedsCallback);
    }

    //加载更多feed项
    private void loadMoreFeeds() {
        // Same page-limit rule as the other lists: when current page is at or above total page,
        // loading ends without a request.
        if (null != feedsPage && feedsPage.getCurrent_page() >= feedsPage.getTotal_page()) {
            finishHandler.sendEmptyMessage(0);
        } else {
            dataManager.getFeeds(feedsParams, feedsPage, feedsCallback);
        }
    }

    //加载更多评论
    public void loadMoreComments() {
        if (null != commentPage && commentPage.getCurrent_page() >= commentPage.getTotal_page()) {
            finishHandler.sendEmptyMessage(0);
        } else {
            dataManager.getComments(commentFilter, commentPage, commentCallback);
        }
    }

    //显示feed详情
    public void loadFeedDetail(String id) {
        initFeedCallback();
        dataManager.getFeedDetail(id, feedCallback);
    }

    //添加评论
    public void addComment(String id, String text) {
        initReplyCallback();
        dataManager.addComment(id, text, replyCallback);
    }

    public void deleteFeed(String id, final int index) {
        // The index goes to onItemDeleted so the view can remove the matching row.
        initDeleteCallback(index);
        dataManager.deleteFeed(id, resultCallback);
    }

    public void favoriteFeed(String id, final int index) {
        // Sends deleteComment for the id and reuses the delete callback. On success the view is
        // told the row at index was deleted.
        initDeleteCallback(index);
        dataManager.deleteComment(id, resultCallback);
    }

    //删除feed
    public void deleteFeedAndExit(final String id, final FeedsDetailsActivity activity) {
        dataManager.deleteFeed(id, new DataCallback<SimpleResultP>() {
            @Override
            public void dataCallback(SimpleResultP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        // runOnUiThread puts the toast, the event post and finish on the
                        // activity's UI thread, whatever thread delivers the result.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showToast("删除成功!");
                                MessageForm form = new MessageForm();
                                // Posted on the default EventBus with the "event_refresh" message
                                // before the activity finishes.
                                form.setMessage("event_refresh");
                                MessageEvent event = new MessageEvent(form);
                                EventBus.getDefault().post(event);
                                activity.finish();
                            }
                        });
                    }
                }
            }
        });
    }

    //点赞
    public void setFeedLike(boolean isLiked, String id) {
        dataManager.likeFeed(isLiked, id, new DataCallback<SimpleResultP>() {
            @Override
            public void dataCallback(SimpleResultP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        // A successful like only stops the refresh indicator. The list is not
                        // reloaded here.
                        view.stopRefresh();
                    }
                }
            }
        });
    }

    public void setFeedFollow(boolean isFollowed, String id) {
        // Sends unlikeFeed with the flag and id, using a callback that adds no handling of its
        // own.
        dataManager.unlikeFeed(isFollowed, id, new DataCallback<>());
    }

    //关注用户
    public void followUser(String id) {
        // Integer.valueOf throws NumberFormatException when id is not a decimal integer, and that
        // happens before any request is sent.
        dataManager.followUser("feed", Integer.valueOf(id),
                new DataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP object) {
                        if (checkResult(object, false)) {
                            if (object.isErrorNone()) {
                                // A successful answer can still carry reason text, which is then
                                // shown through requestDataFail.
                                if (!TextUtils.isEmpty(object.getError_reason()))
                                    view.requestDataFail(object.getError_reason());
                            }
                        }
                    }
                });
    }

    //带回调的关注功能
    public void followUserWithCallback(String id, final DataCallback<GeneralResultP> callback) {
        dataManager.followUser("feed", Integer.valueOf(id),
                new DataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP object) {
                        if (checkResult(object, false)) {
                            if (object.isErrorNone()) {
                                if (!TextUtils.isEmpty(object.getError_reason()))
                                    view.requestDataFail(object.getError_reason());
                                // The caller's callback runs only for successful answers, after
                                // any reason text has been shown.
                                callback.dataCallback(object);
                            }
                        }
                    }
                });
    }

    public void cancelTopicFollow(String id) {
        // Sends likeComment for the id. On success only a non-empty reason text reaches the view.
        dataManager.likeComment(id, new DataCallback<SimpleResultP>() {
            @Override
            public void dataCallback(SimpleResultP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        if (!TextUtils.isEmpty(object.getError_reason()))
                            view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    public void likeComment(String id, boolean isFollowed) {
        // When isFollowed is true it sends unfollowTopic and hides the empty view on success.
        // Otherwise it sends followTopic and shows the empty view on success.
        if (isFollowed) {
            dataManager.unfollowTopic(id, new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP object) {
                    if (checkResult(object, false)) {
                        if (object.isErrorNone()) {
                            view.showEmptyView(false);
                        }
                    }
                }
            });
        } else {
            dataManager.followTopic(id, new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP object) {
                    if (checkResult(object, false)) {
                        if (object.isErrorNone()) {
                            view.showEmptyView(true);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the adapter's countdown timer when both the adapter and the timer exist.
        if (view.getAdapter() != null && view.getAdapter().getCountDownTimer() != null)
            view.getAdapter().getCountDownTimer().cancel();
    }

    //处理用户行为可以关注feed
    public void handleAction(Context context, String action, String id) {
        // Any action other than "followUser" or "likeUser" goes to setFeedFollow with false.
        if (action.equals("followUser")) {
            followUser(id);
        } else if (action.equals("likeUser")) {
            // openFlower runs only when the context is a YWBaseActivity. The like request is sent
            // either way.
            if (context instanceof YWBaseActivity) {
                ((YWBaseActivity) context).openFlower();
            }
            setFeedLike(false, id);
        } else {
            setFeedFollow(false, id);
        }
    }

    private void initFeedsCallback() {
        feedsCallback = new DataCallback<FeedsP>() {
            @Override
            public void dataCallback(FeedsP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        // An answer with feeds is stored as the current page. An empty answer goes
                        // to showFeeds and leaves feedsPage unchanged.
                        if (object.getFeeds() != null && object.getFeeds().size() > 0) {
                            feedsPage = object;
                            //显示带标签的feed
                            if (object.getCurrent_page() == 1 &&
                                    object.getTop_feeds() != null &&
                                    object.getTop_feeds().size() > 0) {
                                // Top feeds are merged only into page 1. Each one is marked as top
                                // and inserted at index i, so top feeds A, B and feeds X, Y become
                                // A, B, X, Y.
                                List<FeedsB> topList = object.getTop_feeds();
                                for (int i = 0; i < topList.size(); i++) {
                                    topList.get(i).setTop(true);
                                    object.getFeeds().add(i, topList.get(i));
                                }
                            }
                            view.appendFeeds(object);
                        } else {
                            view.showFeeds(object);
                        }
                    }
                    view.requestDataFinish();
                }
            }
        };
    }

    private void initCommentCallback() {
        commentCallback = new DataCallback<FeedCommentP>() {
            @Override
            public void dataCallback(FeedCommentP object) {
                if (checkResult(object, false)) {
                    // Only successful answers replace commentPage, so a failed page can be asked
                    // for again from the same point.
                    if (null != object && object.isErrorNone()) {
                        commentPage = object;
                        view.showComments(object);
                    }
                }
                // Runs for every answer, including ones that checkResult rejects.
                view.requestDataFinish();
            }
        };
    }

    private void initDeleteCallback(final int position) {
        resultCallback = new DataCallback<SimpleResultP>() {
            @Override
            public void dataCallback(SimpleResultP object) {
                if (checkResult(object, false)) {
                    if (object != null && object.isErrorNone()) {
                        if (!TextUtils.isEmpty(object.getError_reason()))
                            view.requestDataFail(object.getError_reason());
                        // The row is reported deleted even when a reason text was shown just
                        // before.
                        view.onItemDeleted(position);
                    }
                }
            }
        };
    }

    private void initFeedCallback() {
        feedCallback = new DataCallback<FeedsB>() {
            @Override
            public void dataCallback(FeedsB object) {
                // Only a non-null detail is shown. No checkResult or error check is done on it.
                if (object != null) {
                    view.showFeedDetail(object);
                }
            }
        };
    }

    private void initReplyCallback() {
        replyCallback = new DataCallback<FeedCommentB>() {
            @Override
            public void dataCallback(FeedCommentB object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.showNewComment(object);
                    } else {
                        // A failed comment send reports the server's reason instead of adding the
                        // comment.
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        };
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
