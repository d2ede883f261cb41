/*
 * A manager page view on BaseView: it shows an RManagerP page, shows one RManagerB item and hides
 * the page.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.RManagerP;
import com.app.model.protocol.bean.RManagerB;

import app.view.BaseView;

public interface RManagerPageView extends BaseView {
    void showManagerPage(RManagerP object);

    void showManagerItem(RManagerB managerB);

    void hideManagerPage();
}
