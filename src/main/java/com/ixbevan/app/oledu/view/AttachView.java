/*
 * Extends PageView with a single no-argument attach callback, onAttach.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface AttachView extends PageView {

    void onAttach();

}
