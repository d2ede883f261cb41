package core.mvp.presenter;

import app.base.presenter.BasePresenter2;

/**
 * Presenter with no view handed in at construction; the subclass returns its own view.
 */
public abstract class SimplePresenter extends BasePresenter2 {
}
