/*
 * A presenter that does nothing: it keeps no state and its getView always returns null.
 */
package app.presenter;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;

/**
 * 什么也没有做的演示者
 */
public class BlankPresenter  extends BasePresenter2 {

    public BlankPresenter() {
    }

    @Override
    public BaseView getView() {
        return null;
    }
}
