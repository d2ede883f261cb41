package com.umeng.loginshare;

/**
 * Told of a completed share, to report it to the server: the review type the share dialog was
 * opened for, the share record id and the platform code (see SharePopwindow).
 */
public interface ShareListener {
    void shareReport(int review_type, int user_review_id, int user_platform);
}
