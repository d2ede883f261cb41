/*
 * Extends PageView with one method receiving search results as a ProductListP.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.ProductListP;

import app.view.PageView;

public interface ProductSearchView extends PageView {

    /**
     * 显示搜索结果
     */
    void showSearchResult(ProductListP mProductsP);
}
