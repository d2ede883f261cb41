/*
 * Holds the relative request paths for the feed, comment, topic, message, privacy and interaction
 * endpoints as package-private string constants, so only code in app.feed.api can read them. Some
 * constants share the same text, such as FEEDS_LIKE with FEEDS_LIKE_ALT and COMMENTS with
 * COMMENTS_ALT. FeedsApi reads only some of these constants and writes the other paths as string
 * literals, so editing a value here does not change every request.
 */
package app.feed.api;

public class ApiPaths {
    static final String FEEDS = "/api/feeds";
    static final String FEEDS_LIKE = "/api/feeds/like";
    static final String FEEDS_LIKE_ALT = "/api/feeds/like";
    static final String FEEDS_UNLIKE = "/api/feeds/un_like";
    static final String FEEDS_STEP = "/api/feeds/step";
    static final String COMMENTS = "/api/feed_comments";
    static final String FEEDS_FOLLOW = "/api/feeds/follow";
    static final String FEEDS_DETAIL = "/api/feeds/detail";
    static final String COMMENTS_ALT = "/api/feed_comments";
    static final String TOPICS = "/api/feed_topics";
    static final String MESSAGES = "/api/feed_messages";
    static final String MESSAGES_CLEAR = "/api/feed_messages/clear";
    static final String COMMENT_LIKE = "/api/feed_comments/like";
    static final String TOPIC_FOLLOW_LIST = "/api/feed_topics/follow_list";
    static final String PRIVACY_CONFIG = "/api/users/privacy_config";
    static final String PRIVACY_OPEN = "/api/users/open_privacy_config";
    static final String PRIVACY_SET = "/api/users/set_privacy_config";
    static final String INTERACT_MESSAGES = "/api/user_interact_messages";
    static final String INTERACT_MESSAGE_DETAIL = "/api/user_interact_messages/detail";
    static final String TOPIC_FOLLOW = "/api/feed_topics/follow";
    static final String TOPIC_UNFOLLOW = "/api/feed_topics/un_follow";
}
