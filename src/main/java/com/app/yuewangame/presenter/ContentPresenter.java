/*
 * Binds an EmptyView to the presenter base class and returns it from getView; it sends no requests
 * of its own.
 */
package com.app.yuewangame.presenter;

import com.app.controller.api.ApiServiceImpl;
import com.app.yuewangame.view.EmptyView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

public class ContentPresenter extends BasePresenter {
    private EmptyView view;
    private ApiServiceImpl controller;
    public ContentPresenter(EmptyView view) {
        super(view);
        this.view = view;
        controller = ApiServiceImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
