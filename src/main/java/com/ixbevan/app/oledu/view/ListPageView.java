/*
 * Extends PageView with an int page setter, plus no-more and empty-page state calls.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface ListPageView extends PageView {

    void setPage(int page);

    void showNoMore();

    void showEmptyPage();

    void hideEmptyPage();
}
