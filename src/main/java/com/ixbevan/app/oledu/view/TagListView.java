/*
 * Extends PageView with a string-list tag display, empty and loading states, and a retry.
 */
package com.ixbevan.app.oledu.view;

import java.util.List;

import app.view.PageView;

public interface TagListView extends PageView {

    void showEmptyTags();

    void showTags(List<String> data);

    void showTagLoading();

    void onRetry();
}
