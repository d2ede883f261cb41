/*
 * Extends PageView with one method receiving a BooksRecommendP result to display.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.BooksRecommendP;

import app.view.PageView;

public interface BooksRecommendView extends PageView {

    void showBooksRecommend(BooksRecommendP recommendP);
}
