/*
 * Builds HTTP requests for feeds, comments, topics, messages and privacy settings, and hands them
 * to HTTPCaller, which parses the response into the given protocol class and passes it to the
 * caller's DataCallback. Each method turns a relative path into a full URL through RuntimeData.
 * GET and DELETE requests then get query parameters; POST requests get a NameValuePair list. Paged
 * methods take the page object from the previous response and work out the next page number from
 * it, so a caller passes null for the first load. publishFeed wraps the caller's callback so it
 * can post a refresh event and show a toast before forwarding the result.
 */
package app.feed.api;

import android.net.Uri;
import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.jokes.protocol.FeedCommentP;
import com.app.jokes.protocol.FeedsMessageP;
import com.app.jokes.protocol.FeedsP;
import com.app.jokes.protocol.FollowJokesDetailsP;
import com.app.jokes.protocol.FollowJokesListP;
import com.app.jokes.protocol.FollowListP;
import com.app.jokes.protocol.MessageEvent;
import com.app.jokes.protocol.MessageForm;
import com.app.jokes.protocol.PrivacyPageP;
import com.app.model.protocol.SimpleResultP;
import com.app.jokes.protocol.TopicInfoP;
import com.app.jokes.protocol.model.FeedCommentB;
import com.app.jokes.protocol.model.FeedsB;
import com.app.jokes.protocol.model.FeedsNamesValue;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralOSSResultP;
import com.app.model.protocol.GeneralResultP;
import com.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Reached through getInstance. The only field is the shared instance, so every request's state
 * lives in locals and callbacks.
 */
public class FeedsApi extends ApiServiceImpl {
    public static FeedsApi instance = null;

    /**
     * Lazy singleton without locking. instance is public and non-final, so code elsewhere can
     * replace it.
     */
    public static FeedsApi getInstance() {
        if (instance == null) {
            instance = new FeedsApi();
        }
        return instance;
    }

    
    /**
     * Paging: a null p requests page 1. If current_page is below total_page, it requests
     * current_page + 1; otherwise it goes back to page 1. per_page is always 10. feednames must
     * not be null, because its fields are read without a check.
     */
    public void getFeeds(FeedsNamesValue feednames, final FeedsP p, DataCallback<FeedsP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/feeds");
        // Worked example: current_page 3 of total_page 5 gives "?page=4&per_page=10", and page 5
        // of 5 gives "?page=1&per_page=10". The type, topic and user filters below are appended
        // after this string with '&'.
        url += String.format("?page=%d&per_page=%d", p == null ? 1 : (p.getCurrent_page() < p.getTotal_page() ? p.getCurrent_page() + 1 : 1), 10);
        if (!TextUtils.isEmpty(feednames.type)) {
            url += "&type=" + feednames.type;
        }
        if (!TextUtils.isEmpty(feednames.feed_topic_id)) {
            url += "&feed_topic_id=" + feednames.feed_topic_id;
        }
        // A user_id of 0 or less leaves out the user filter, so the feed is not restricted by
        // user.
        if (feednames.user_id > 0) {
            url += "&user_id=" + feednames.user_id;
        }
        HTTPCaller.Instance().get(FeedsP.class, url, dataCallback);
    }

    
    /**
     * Uses the same next-page rule as getFeeds. need_recommend is sent only when it is positive,
     * so 0 or a negative value leaves the parameter out.
     */
    public void getFollowList(final FollowListP p, int need_recommend, DataCallback<FollowListP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/feed_topics/follow_list");
        url += String.format("?page=%d&per_page=%d", p == null ? 1 : (p.getCurrent_page() < p.getTotal_page() ? p.getCurrent_page() + 1 : 1), 10);
        int needRecommend = need_recommend;
        if (needRecommend > 0) {
            url += "&need_recommend=" + needRecommend;
        }
        HTTPCaller.Instance().get(FollowListP.class, url, dataCallback);
    }

    
    /**
     * Plain GET with no parameters. The response is parsed as PrivacyPageP.
     */
    public void getPrivacyConfig(DataCallback<PrivacyPageP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/users/privacy_config");
        HTTPCaller.Instance().get(PrivacyPageP.class, url, dataCallback);
    }

    
    /**
     * Sends comment_id as the "id" form field without checking whether it is empty.
     */
    public void likeComment(String comment_id, DataCallback<SimpleResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/feed_comments/like");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("id", comment_id));
        HTTPCaller.Instance().post(SimpleResultP.class, url, param, dataCallback);
    }

    
    /**
     * GET with no parameters. The response is parsed as SimpleResultP.
     */
    public void openPrivacyConfig(DataCallback<SimpleResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/users/open_privacy_config");
        HTTPCaller.Instance().get(SimpleResultP.class, url, dataCallback);
    }

    /**
     * Both branches resolve the same like path, so the request is the same whatever isLike is. The
     * id is added only when it is non-empty; otherwise the POST goes out with an empty parameter
     * list.
     */
    public void likeFeed(boolean isLike, String id, DataCallback<SimpleResultP> dataCallback) {
        List<NameValuePair> param = new ArrayList<>();
        String url;
        if (isLike) {
            url = RuntimeData.getInstance().getURL("/api/feeds/like");
        } else {
            url = RuntimeData.getInstance().getURL("/api/feeds/like");
        }
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(id)) {
            param.add(new NameValuePair("id", "" + id));
        }
        HTTPCaller.Instance().post(SimpleResultP.class, url, param, dataCallback);
    }

    /**
     * isLike true posts to the un_like path and false posts to the step path. The id rule is the
     * same as in likeFeed.
     */
    public void unlikeFeed(boolean isLike, String id, DataCallback<SimpleResultP> dataCallback) {
        List<NameValuePair> param = new ArrayList<>();
        String url;
        if (isLike) {
            url = RuntimeData.getInstance().getURL("/api/feeds/un_like");
        } else {
            url = RuntimeData.getInstance().getURL("/api/feeds/step");
        }
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(id)) {
            param.add(new NameValuePair("id", "" + id));
        }
        HTTPCaller.Instance().post(SimpleResultP.class, url, param, dataCallback);
    }

    
    /**
     * POST with a null parameter list, since the clear endpoint takes no fields.
     */
    public void clearMessages(DataCallback<SimpleResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/feed_messages/clear");
        HTTPCaller.Instance().post(SimpleResultP.class, url, null, dataCallback);
    }

    /**
     * The id is appended to the query as given, without encoding. The DELETE is sent with an empty
     * body and the headers from RuntimeData.
     */
    public void deleteFeed(String feeds_id, DataCallback<SimpleResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/feeds") + "?id=" + feeds_id;
        HTTPCaller.Instance().delete(SimpleResultP.class, "", url, RuntimeData.getInstance().getHeaders(), dataCallback);
    }

    
    /**
     * Each map entry becomes one form field holding the value's string form. For example {"a": 1}
     * sends a=1, and a null Integer becomes the text "null" through string concatenation. A null
     * map sends an empty list. There is no callback parameter, so the caller cannot see the
     * result.
     */
    public void setPrivacyConfig(Map<String, Integer> privacy_configs) {
        String url = RuntimeData.getInstance().getURL("/api/users/set_privacy_config");
        List<NameValuePair> param = new ArrayList<>();
        if (privacy_configs != null) {
            for (Map.Entry<String, Integer> entry : privacy_configs.entrySet()) {
                NameValuePair nameValuePair = new NameValuePair(entry.getKey(), "" + entry.getValue());
                param.add(nameValuePair);
            }
        }
        // The callback only calls DataCallback's own dataCallback, so the response goes to its
        // default handling.
        DataCallback<SimpleResultP> dataCallback = new DataCallback<SimpleResultP>() {
            @Override
            public void dataCallback(SimpleResultP simpleResultP) {
                super.dataCallback(simpleResultP);
            }
        };
        HTTPCaller.Instance().post(SimpleResultP.class, url, param, dataCallback);
    }

    
    /**
     * Posts the topic id to the follow path. The response is parsed as GeneralResultP.
     */
    public void followTopic(String id, DataCallback<GeneralResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL(ApiPaths.TOPIC_FOLLOW);
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(GeneralResultP.class, url, param, dataCallback);
    }

    
    /**
     * Mirror of followTopic on the un_follow path, with the same id field and result type.
     */
    public void unfollowTopic(String id, DataCallback<GeneralResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/feed_topics/un_follow");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(GeneralResultP.class, url, param, dataCallback);
    }

    
    /**
     * Uses the same next-page rule as getFeeds. feed_id is added only when it is non-empty and is
     * not URL-encoded.
     */
    public void getComments(String feed_id, final FeedCommentP p, DataCallback<FeedCommentP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/feed_comments");
        url += String.format("?page=%d&per_page=%d", p == null ? 1 : (p.getCurrent_page() < p.getTotal_page() ? p.getCurrent_page() + 1 : 1), 10);
        if (!TextUtils.isEmpty(feed_id)) {
            url += "&feed_id=" + feed_id;
        }
        HTTPCaller.Instance().get(FeedCommentP.class, url, dataCallback);
    }

    
    /**
     * Uses the same next-page rule as getFeeds. Only the name filter below is encoded; the other
     * methods append ids as plain text.
     */
    public void getTopics(final TopicInfoP p, String topicname, DataCallback<TopicInfoP> dataCallback) {
        String url = RuntimeData.getInstance().getURL(ApiPaths.TOPICS);
        url += String.format("?page=%d&per_page=%d", p == null ? 1 : (p.getCurrent_page() < p.getTotal_page() ? p.getCurrent_page() + 1 : 1), 10);
        // topicname is appended URL-encoded, so spaces or '&' stay part of the name.
        if (!TextUtils.isEmpty(topicname)) {
            url += "&name=" + Uri.encode(topicname);
        }
        HTTPCaller.Instance().get(TopicInfoP.class, url, dataCallback);
    }

    
    /**
     * feed_id and content are each left out when empty. The response is parsed as a single
     * FeedCommentB, not as a page.
     */
    public void addComment(String id, String comment, DataCallback<FeedCommentB> dataCallback) {
        String url = RuntimeData.getInstance().getURL(ApiPaths.COMMENTS);
        List<NameValuePair> param = new ArrayList<>();
        if (!TextUtils.isEmpty(id)) {
            param.add(new NameValuePair("feed_id", id));
        }
        if (!TextUtils.isEmpty(comment)) {
            param.add(new NameValuePair("content", comment));
        }
        HTTPCaller.Instance().post(FeedCommentB.class, url, param, dataCallback);
    }

    
    /**
     * The name is sent only when it is non-empty. The response is parsed as TopicInfoP.
     */
    public void addTopic(String topicname, DataCallback<TopicInfoP> dataCallback) {
        String url = RuntimeData.getInstance().getURL(ApiPaths.TOPICS);
        List<NameValuePair> param = new ArrayList<>();
        if (!TextUtils.isEmpty(topicname)) {
            param.add(new NameValuePair("name", topicname));
        }
        HTTPCaller.Instance().post(TopicInfoP.class, url, param, dataCallback);
    }

    
    /**
     * Each optional field is added only when it is set. Text fields use the two-argument
     * NameValuePair, and voice, image and video-cover paths use the three-argument form with true.
     * The request goes through postFile. A null feedsB still posts, with an empty list.
     */
    public void publishFeed(FeedsB feedsB, DataCallback<GeneralOSSResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/feeds");
        List<NameValuePair> param = new ArrayList<>();
        if (feedsB != null) {
            if (!TextUtils.isEmpty(feedsB.getContent())) {
                param.add(new NameValuePair("content", feedsB.getContent()));
            }
            if (!TextUtils.isEmpty(feedsB.getLocation())) {
                param.add(new NameValuePair("location", feedsB.getLocation()));
            }
            if (!TextUtils.isEmpty(feedsB.getFeed_topic_id())) {
                param.add(new NameValuePair("feed_topic_id", "" + feedsB.getFeed_topic_id()));
            }
            // A duration of 0 or less leaves out the voice duration field.
            if (feedsB.getDuration() > 0) {
                param.add(new NameValuePair("duration", "" + feedsB.getDuration()));
            }
            if (!TextUtils.isEmpty(feedsB.getVoice_file_url())) {
                param.add(new NameValuePair("voice_file", "" + feedsB.getVoice_file_url(), true));
            }
            // Field names come from the list position i, so an entry with an empty image_big_url
            // leaves a gap. For example, URLs at positions 0 and 2 produce feed_image0 and
            // feed_image2.
            if (feedsB.getFeed_images() != null && feedsB.getFeed_images().size() > 0) {
                for (int i = 0; i < feedsB.getFeed_images().size(); i++) {
                    if (!TextUtils.isEmpty(feedsB.getFeed_images().get(i).image_big_url)) {
                        param.add(new NameValuePair("feed_image" + i, feedsB.getFeed_images().get(i).image_big_url, true));
                        int[] size = AppUtils.getImageSize(feedsB.getFeed_images().get(i).image_big_url);
                        // An empty array from getImageSize skips the size field. A non-empty array
                        // must hold at least two entries, because size[1] is read. For example,
                        // {720, 1280} sends feed_image0_size=720x1280.
                        if (size.length > 0) {
                            param.add(new NameValuePair("feed_image" + i + "_size", size[0] + "x" + size[1]));
                        }
                    }
                }
            }
            // Only a non-empty video URL adds the file_type=video marker.
            if (!TextUtils.isEmpty(feedsB.getVideo_file_url())) {
                param.add(new NameValuePair("file_type", "video"));
            }
            if (!TextUtils.isEmpty(feedsB.getVideo_image_file_url())) {
                param.add(new NameValuePair("video_image_file", "" + feedsB.getVideo_image_file_url(), true));
            }
            if (!TextUtils.isEmpty(feedsB.getVideo_image_size())) {
                param.add(new NameValuePair("video_image_size", feedsB.getVideo_image_size()));
            }
            if (feedsB.getVideo_duration() > 0) {
                param.add(new NameValuePair("video_duration", "" + feedsB.getVideo_duration()));
            }
        }
        // A null response is dropped, so the caller's callback is never called. On success it
        // posts a MessageEvent with message "event_refresh" on the default EventBus and shows a
        // fixed success toast. On failure it shows error_reason if that is non-empty. Both toasts
        // cast the current activity to CoreActivity, so that activity must be one.
        DataCallback<GeneralOSSResultP> datacallback = new DataCallback<GeneralOSSResultP>() {
            @Override
            public void dataCallback(GeneralOSSResultP generalResultP) {
                if (generalResultP != null) {
                    if (generalResultP.isErrorNone()) {
                        MessageForm mf = new MessageForm();
                        mf.setMessage("event_refresh");
                        EventBus.getDefault().post(new MessageEvent(mf));
                        ((CoreActivity) RuntimeData.getInstance().getCurrentActivity()).showToast("\u53d1\u5e03\u6210\u529f");
                    } else if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                        ((CoreActivity) RuntimeData.getInstance().getCurrentActivity()).showToast(generalResultP.getError_reason());
                    }
                    // Runs after the toast on both success and failure, so the caller always
                    // receives a non-null response.
                    dataCallback.dataCallback(generalResultP);
                }
            }
        };
        HTTPCaller.Instance().postFile(GeneralOSSResultP.class, url, param, datacallback);
    }

    
    /**
     * Same request as deleteFeed, but on the comments path: the id goes into the query unencoded,
     * followed by a DELETE with an empty body and the RuntimeData headers.
     */
    public void deleteComment(String id, DataCallback<SimpleResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL(ApiPaths.COMMENTS_ALT) + "?id=" + id;
        HTTPCaller.Instance().delete(SimpleResultP.class, "", url, RuntimeData.getInstance().getHeaders(), dataCallback);
    }

    
    /**
     * The id is sent only when it is non-empty. The response is parsed as SimpleResultP.
     */
    public void followFeed(String feeds_id, DataCallback<SimpleResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/feeds/follow");
        List<NameValuePair> param = new ArrayList<>();
        if (!TextUtils.isEmpty(feeds_id)) {
            param.add(new NameValuePair("id", "" + feeds_id));
        }
        HTTPCaller.Instance().post(SimpleResultP.class, url, param, dataCallback);
    }

    
    /**
     * Uses the same next-page rule as getFeeds, then appends liket_id as given. There is no
     * emptiness check here, unlike getFeedDetail.
     */
    public void getFollowJokesDetail(String liket_id, final FollowJokesDetailsP p, DataCallback<FollowJokesDetailsP> dataCallback) {
        String url = RuntimeData.getInstance().getURL(ApiPaths.INTERACT_MESSAGE_DETAIL);
        url += String.format("?page=%d&per_page=%d", p == null ? 1 : (p.getCurrent_page() < p.getTotal_page() ? p.getCurrent_page() + 1 : 1), 10);
        String detailUrl = url + "&id=" + liket_id;
        HTTPCaller.Instance().get(FollowJokesDetailsP.class, detailUrl, dataCallback);
    }

    
    /**
     * Builds the same page query inline, using the same next-page rule as getFeeds.
     */
    public void getInteractMessages(final FollowJokesListP p, DataCallback<FollowJokesListP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/user_interact_messages");
        HTTPCaller.Instance().get(FollowJokesListP.class, url + String.format("?page=%d&per_page=%d", p == null ? 1 : (p.getCurrent_page() < p.getTotal_page() ? p.getCurrent_page() + 1 : 1), 10), dataCallback);
    }

    
    /**
     * Uses the same next-page rule as getFeeds. There are no extra filters.
     */
    public void getFeedMessages(final FeedsMessageP p, DataCallback<FeedsMessageP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/feed_messages");
        url += String.format("?page=%d&per_page=%d", p == null ? 1 : (p.getCurrent_page() < p.getTotal_page() ? p.getCurrent_page() + 1 : 1), 10);
        HTTPCaller.Instance().get(FeedsMessageP.class, url, dataCallback);
    }

    /**
     * With an empty feeds_id, the GET goes to the detail path with no query. The response is
     * parsed straight into FeedsB.
     */
    public void getFeedDetail(String feeds_id, final DataCallback<FeedsB> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/feeds/detail");
        if (!TextUtils.isEmpty(feeds_id)) {
            url += "?id=" + feeds_id;
        }
        HTTPCaller.Instance().get(FeedsB.class, url, dataCallback);
    }
}
