/*
 * Extends PageView with one method receiving a ProductListP of order products.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.ProductListP;

import app.view.PageView;

public interface OrderView extends PageView {

    void showOrderProducts(ProductListP productListP);

}
