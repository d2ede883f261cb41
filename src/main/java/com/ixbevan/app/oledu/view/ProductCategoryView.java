/*
 * Extends PageView with a ProductListP display and two string methods, one for errors and one for
 * descriptions.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.ProductListP;

import app.view.PageView;

public interface ProductCategoryView extends PageView {

    void showCategoryProducts(ProductListP mProductsP);

    void showCategoryError(String tips);

    void showCategoryMessage(String description);
}
