/*
 * Extends PageView with a ProductListP display, an enabled flag, open and close callbacks, an
 * empty state and a refresh.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.ProductListP;

import app.view.PageView;

public interface ProductManageView extends PageView {

    void showManagedProducts(ProductListP productListP);

    void setManageEnabled(boolean enabled);

    void onManageOpen();

    void onManageClose();

    void showManageEmpty();

    void refreshManage();
}
