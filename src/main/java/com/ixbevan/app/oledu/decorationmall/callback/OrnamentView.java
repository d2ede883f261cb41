/*
 * Callbacks to show the ornament list, report a bought ornament, stop loading and show a titled
 * message.
 */
package com.ixbevan.app.oledu.decorationmall.callback;

import com.app.model.protocol.OrnamentInfoP;
import com.app.model.protocol.bean.OrnamentInfoB;

import app.view.BaseView;

public interface OrnamentView extends BaseView {

    void showOrnamentList(final OrnamentInfoP ornamentInfo);

    // 饰品购买
    void showOrnamentBought(OrnamentInfoB ornamentInfoB);

    void hideLoading();

    void showMessage(String title, String msg);

}
