/*
 * Callbacks a screen implements to show the ornament list, a purchase result, an ornament's
 * details, a titled message or an empty state.
 */
package com.ixbevan.app.oledu.decorationmall.callback;

import com.app.model.protocol.OrnamentInfoP;
import com.app.model.protocol.bean.OrnamentInfoB;

import app.view.BaseView;

public interface OrnamentPurchaseView extends BaseView {

    void showOrnamentList(final OrnamentInfoP ornamentInfo);

    // 饰品购买
    void showOrnamentPurchase(OrnamentInfoB ornamentInfoB);

    void showOrnamentDetail(OrnamentInfoB ornamentInfoB);

    void showMessage(String title, String msg);

    void showEmpty();
}
