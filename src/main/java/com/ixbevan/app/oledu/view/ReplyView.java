/*
 * Extends PageView with a ReplyMessagesB display and a call that clears the replies.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.bean.ReplyMessagesB;

import app.view.PageView;

public interface ReplyView extends PageView {

    void showReply(ReplyMessagesB replyMessagesB);

    void clearReplies();
}
