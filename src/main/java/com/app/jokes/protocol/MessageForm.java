/*
 * Mutable carrier built on Form. It holds a message, share details, a feed list, a user id, feed
 * and topic ids, a topic name, and top and refresh flags, each with its own getter and setter.
 */
package com.app.jokes.protocol;

import com.app.jokes.protocol.model.FeedsB;
import com.app.model.form.Form;
import com.app.model.protocol.bean.ShareDetailsP;

import java.util.ArrayList;
import java.util.List;

/**
 * 方便传递传递的参数
 */

public class MessageForm extends Form {
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private String message;

    public ShareDetailsP getShareDetailsP() {
        return shareDetailsP;
    }

    public void setShareDetailsP(ShareDetailsP shareDetailsP) {
        this.shareDetailsP = shareDetailsP;
    }

    /**
     * ShareDialog.requestShare sets this from a successful share details response before passing
     * the form to JokesNavigator.openShareInfo.
     */
    private ShareDetailsP shareDetailsP;
    /**
     * Starts as an empty ArrayList, so getList returns a non-null list unless setList is given
     * null. setList replaces the reference rather than copying the list.
     */
    private List<FeedsB> list = new ArrayList<>();
    /**
     * Stays 0 until setUser_id runs.
     */
    private int user_id;
    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    /**
     * Both flags start false until their setters run.
     */
    private boolean isTop;
    private boolean isRefresh;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    /**
     * feedId, topicId and topicName are left null until their setters run.
     */
    private String feedId;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    private String topicId;

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    private String topicName;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }


    public List<FeedsB> getList() {
        return list;
    }

    public void setList(List<FeedsB> list) {
        this.list = list;
    }
}
