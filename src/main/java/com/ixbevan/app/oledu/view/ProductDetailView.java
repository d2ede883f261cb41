/*
 * Extends PageView with a ProductListP detail display, an int count setter and a hide call.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.ProductListP;

import app.view.PageView;

public interface ProductDetailView extends PageView {

    void showProductDetail(ProductListP productsP);

    void setProductCount(int size);

    void hideProductDetail();
}
