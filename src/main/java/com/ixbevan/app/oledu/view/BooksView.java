/*
 * Adds to PageView a BooksP display method and a chapter callback that takes a string.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.BooksP;

import app.view.PageView;

public interface BooksView extends PageView {

    void openChapter(String msg);

    void showBooks(BooksP booksP);
}
