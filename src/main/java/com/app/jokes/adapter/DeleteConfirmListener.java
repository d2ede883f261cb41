/*
 * Receives the actions of the delete-comment dialog for one comment and row. cancleListener passes
 * the comment id and position to the adapter's presenter through favoriteFeed; sureListener and
 * customListener have empty bodies.
 */
package com.app.jokes.adapter;

import com.app.jokes.protocol.model.FeedCommentB;
import com.app.widget.DialogManager;

class DeleteConfirmListener implements DialogManager.DialogActionListener {
    final FeedCommentAdapter adapter;
    final FeedCommentB comment;
    final int position;

    DeleteConfirmListener(FeedCommentAdapter adapter, FeedCommentB comment, int position) {
        this.adapter = adapter;
        this.comment = comment;
        this.position = position;
    }

    public void sureListener() {
    }

    public void cancleListener() {
        this.adapter.callback.favoriteFeed(this.comment.getId(), this.position);
    }

    public void customListener(Object cusObject) {
    }
}
