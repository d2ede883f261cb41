/*
 * Extends PageView with an enabled flag and methods that take book share details, chapter details,
 * and a chapter page paired with an int position.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.BookChapterDetailsP;
import com.app.model.protocol.BookChapterP;
import com.app.model.protocol.bean.ShareDetailsP;

import app.view.PageView;

public interface BookChapterView extends PageView {

    void setBookEnabled(boolean enabled);

    /**
     * 显示图书共享
     */
    void showBookShare(ShareDetailsP shareDetailsP);

    void showBookChapterDetails(BookChapterDetailsP bookChapterDetailsP);

    void showBookChapterPage(BookChapterP bookChapterP1,int pos);

}
