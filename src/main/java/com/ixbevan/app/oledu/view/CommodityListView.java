/*
 * Extends PageView with a product list display, a common-result display, a loading hide, a string
 * message method and an int load state setter.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.ProductListP;

import app.view.PageView;

public interface CommodityListView extends PageView {

    void showProductList(ProductListP productListP);

    void showToast4(String msg);

    void setLoadState(int loadState);

    void hideLoading();

    void showCommonResult(CommomsResultP commomsResultP);

}
