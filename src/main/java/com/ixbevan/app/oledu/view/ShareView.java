/*
 * Extends BaseView with an enabled flag, a share details display, and a book chapter display that
 * also takes an int position.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.BookChapterP;
import com.app.model.protocol.bean.ShareDetailsP;

import app.view.BaseView;

public interface ShareView extends BaseView {

    void setShareEnabled(boolean enabled);

    /**
     * 显示共享详细信息
     */
    void showShareDetails(ShareDetailsP shareDetailsP);

    void showBookChapter(BookChapterP mBookChapterP, int pos);
}
