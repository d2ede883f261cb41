package com.ixbevan.app.oledu.view;

import com.app.model.protocol.ProductListP;

import app.view.BaseView;

/**
 * 商品处理
 */
public interface ProductFilterView extends BaseView {
    /**
     * 获取商品列表
     */
    void showProductFilter(ProductListP mProductsP);
}
