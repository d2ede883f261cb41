/*
 * Extends PageView with two methods that take ProductListP, one that takes a UserP, and a result
 * method taking tips and message strings.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.ProductListP;
import com.app.model.protocol.UserP;

import app.view.PageView;

public interface FollowView extends PageView {

    void showFollowProducts(ProductListP productListP);

    void showFollowList(ProductListP mProductsP);

    void showFollowResult(String tips, String msg);

    void showFollowUser(UserP mUserP);
}
