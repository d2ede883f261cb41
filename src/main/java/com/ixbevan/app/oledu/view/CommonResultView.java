/*
 * Extends PageView with a submit-result display taking CommomsResultP, plus a form reset.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.CommomsResultP;

import app.view.PageView;

public interface CommonResultView extends PageView {

    void showSubmitResult(CommomsResultP mCommomsResultP);

    void resetForm();

}
