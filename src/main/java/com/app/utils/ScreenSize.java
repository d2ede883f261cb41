package com.app.utils;

/**
 * Values shared across screens: the screen size (set by AppUtils.initScreenSize), the last known
 * location text, and the Integer event codes posted on the EventBus. Codes that name the same
 * event from two sides (the notification and the play screen) have the same value.
 */
public class ScreenSize {

    public static int width;
    public static int height;
    public static int screenWidth;

    /** Location text picked for a post, kept while the app runs. */
    public static String cachedLocation;
    /** The address of the last location fix. */
    public static String currentAddress;

    // audio player
    public static final int playStart = 1;
    public static final int playPause = 2;
    public static final int playNext = 3;
    public static final int playPrevious = 4;
    public static final int MUSIC_PLAY = playStart;
    public static final int MUSIC_PAUSE = playPause;
    public static final int MUSIC_NEXT = playNext;
    public static final int EVENT_AUDIO_START = playStart;
    public static final int EVENT_AUDIO_PAUSE = playPause;
    public static final int EVENT_AUDIO_CHANGE = playNext;
    public static final int EVENT_AUDIO_STOP = 5;

    // lists to reload
    public static final int REFRESH_EVENT = 6;
    public static final int REFRESH_DATA = 7;
    public static final int EVENT_COLLECTION_REMOVED = REFRESH_DATA;
    public static final int UNFOLLOW = 8;
    public static final int EVENT_UNFOLLOWED = UNFOLLOW;
    public static final int MUSIC_COLLECTION = 9;
    public static final int REFRESH_COLLECTION_DATA = MUSIC_COLLECTION;
}
