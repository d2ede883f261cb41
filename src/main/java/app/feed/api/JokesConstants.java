/*
 * Shared request and result codes plus string keys for intent extras, tabs and events in the feed
 * screens. TopicSelectionFragment finishes with RESULT_TOPIC_SELECTED and puts the picked topic
 * under TOPIC_ID and TOPIC_NAME.
 */
package app.feed.api;

public class JokesConstants {
    public static final int REQUEST_IMAGE_PREVIEW = 0x4A39;
    public static final String STEP_UP = "stepUp";
    public static final String LIKE_USER = "likeUser";
    public static final String FOLLOW_USER = "followUser";
    public static final String TOPIC_ID = "topic_id";
    public static final String TOPIC_NAME = "topic_name";
    public static final String EVENT_REFRESH = "event_refresh";
    public static final int REQUEST_TOPIC_SELECTION = 0x4DBF;
    /**
     * This is a result code, not a request code: the returning screen sets it together with the
     * topic extras.
     */
    public static final int RESULT_TOPIC_SELECTED = 0x4DBE;
    public static final String VOICE_PATH = "voice_path";
    public static final String VOICE_DURATION = "voice_duration";
    public static final String FOLLOW_TAB = "follow";
    public static final String COMMENT_TAB = "comment";
    public static final String MAIN_TAB = "main";
}
