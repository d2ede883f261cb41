/*
 * Handles a tap on the delete entry of a comment's more menu. It opens a confirmation dialog whose
 * actions go to a DeleteConfirmListener holding the same adapter, comment and row position, then
 * dismisses the adapter's popup.
 */
package com.app.jokes.adapter;

import android.view.View;

import com.app.jokes.protocol.model.FeedCommentB;
import com.app.widget.DialogManager;

class DeleteCommentClickListener implements View.OnClickListener {
    final FeedCommentAdapter adapter;
    final FeedCommentB comment;
    final int position;

    DeleteCommentClickListener(FeedCommentAdapter adapter, FeedCommentB comment, int position) {
        this.adapter = adapter;
        this.comment = comment;
        this.position = position;
    }

    public void onClick(View v) {
        DialogManager.getInstance().showCommonDialog(this.adapter.context, "提示", "确定删除此评论吗？删除后将不能恢复哦！", "删除", "考虑一下", new DeleteConfirmListener(this.adapter, this.comment, this.position));
        this.adapter.popupWindow.dismiss();
    }
}
