/*
 * Hands the given PageView to the base presenter only. Its own view field stays unset, and getView
 * returns null.
 */
package com.ixbevan.app.oledu.presenter;

import com.ixbevan.app.oledu.view.EmptyView;
import app.view.PageView;
import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

public class PlaceholderPresenter extends BasePresenter {
	private EmptyView view;

	public PlaceholderPresenter(PageView pageView) {
		super(pageView);
	}

	@Override
	public BaseView getView() {
		return null;
	}

}
