/*
 * Extends PageView with three methods, each receiving a ProductListP: new, hot and recommended
 * products.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.ProductListP;

import app.view.PageView;

public interface ProductTabView extends PageView {

    void showNewProducts(ProductListP mProductsP);

    void showHotProducts(ProductListP mProductsP);

    void showRecommendProducts(ProductListP recommendP);
}
