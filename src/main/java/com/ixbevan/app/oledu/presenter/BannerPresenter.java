/*
 * Binds a UserActionView to the presenter base and keeps its own typed reference, which getView
 * returns as the BaseView.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.model.protocol.bean.BannerB;
import com.ixbevan.app.oledu.view.UserActionView;
import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

import java.util.List;

public class BannerPresenter extends BasePresenter {

	private UserActionView view = null;
	private List<BannerB> banners;

	public BannerPresenter(UserActionView view) {
		super(view);
		this.view = view;
	}

	public List getBanners() {
		return null;
	}

	@Override
	public BaseView getView() {
		return view;
	}
}
