package core.mvp.presenter;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;

/**
 * Presenter that is handed its view when it is built; getView returns that view unless a
 * subclass keeps its own.
 */
public class BasePresenter extends BasePresenter2 {

    private BaseView view;

    public BasePresenter() {
    }

    public BasePresenter(BaseView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
