/*
 * A presenter that makes no requests. Its getView returns a RecommendRoomView field that neither
 * the constructor nor any setter here assigns, so it stays null.
 */
package com.app.yuewangame.presenter;

import com.app.yuewangame.view.RecommendRoomView;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class SettingsPresenter extends BasePresenter2 {


    private RecommendRoomView view;

    public SettingsPresenter() {
    }

    @Override
    public BaseView getView() {
        return view;
    }

}
