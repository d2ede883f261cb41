package com.app.widget;

import android.text.style.ClickableSpan;
import android.view.View;

import com.app.controller.ControllerFacade;

/**
 * Link inside a text that opens one of the app's own web pages (a path such as
 * "/m/product_channels/user_agreement") when tapped.
 */
public class UrlClickSpan extends ClickableSpan {

    private final String path;

    public UrlClickSpan(String path) {
        this.path = path;
    }

    @Override
    public void onClick(View widget) {
        ControllerFacade.getAccountController().openWebPage(path, true);
    }
}
