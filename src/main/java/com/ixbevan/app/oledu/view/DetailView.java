/*
 * Extends PageView with a loaded callback and a pair of error show and hide methods.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface DetailView extends PageView {

    void onDetailLoaded();

    void showDetailError(String msg);

    void hideDetailError();

}
