/*
 * Extends PageView with methods that receive a GeneralResultP, a ProductChannelsDetailP and a
 * UserDetailP, plus setters for position, tab index, and enabled and loading flags.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductChannelsDetailP;
import com.app.model.protocol.UserDetailP;

import app.view.PageView;

public interface ProductDetailView extends PageView {

    void showGeneralResult(GeneralResultP p);

    void showChannelDetail(ProductChannelsDetailP p);

    /**
     * btnText is passed as an int rather than a String.
     */
    void showProductStatus(String name, boolean left, int btnText);

    void showPosition(int position);

    void showTabIndex(int position);

    void setProductEnabled(boolean enabled);

    void setLoading(boolean loading);

    void showProductUser(UserDetailP u);
}
