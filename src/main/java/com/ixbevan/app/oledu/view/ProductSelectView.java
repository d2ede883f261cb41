/*
 * Extends PageView with empty-state show and hide, a ProductListP display, and a redeclared
 * startRequestData.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.ProductListP;

import app.view.PageView;

/**
 * 商品展示
 */
public interface ProductSelectView extends PageView {

    void showEmpty();

    void hideEmpty();

    /**
     * The annotation makes compilation fail unless a supertype declares a matching
     * startRequestData.
     */
    @Override
    void startRequestData();

    /**
     * 获取商品列表
     */
    void showProducts(ProductListP mProductsP);
}
