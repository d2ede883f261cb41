/*
 * Keeps a typed PlaceholderView reference alongside the base presenter so that getView can return
 * it.
 */
package com.ixbevan.app.oledu.presenter;

import android.content.Context;

import com.ixbevan.app.oledu.view.PlaceholderView;
import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

/**
 * 带context的Presenter
 */
public class ContextPresenter extends BasePresenter {

	private PlaceholderView view;
	private Context context;

	public ContextPresenter(PlaceholderView view) {
		super(view);
		this.view = view;
	}

	@Override
	public BaseView getView() {
		return view;
	}

}
