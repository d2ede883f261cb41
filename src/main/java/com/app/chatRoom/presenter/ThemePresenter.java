/*
 * Lists the room theme store page by page and buys a theme through the ApiServiceImpl singleton.
 * setThemeType must run before requests, since every request sends themeType. Buying needs a
 * non-zero homeId. themes collects the themes of every page, and themePage is the paging cursor.
 */
package com.app.chatRoom.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.chatRoom.callback.ThemeView;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.ThemeP;
import com.app.model.protocol.bean.ThemeB;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class ThemePresenter extends BasePresenter2 {
	private ThemeView view;
	private int themeType;
	private ApiServiceImpl themeController;

	private DataCallback<ThemeP> themeListCallback = null;
	private DataCallback<ThemeP> buyCallback = null;

	private ThemeP themePage;
	/**
	 * Public and replaceable through setThemes; later pages are appended to whichever list is set.
	 */
	public List<ThemeB> themes = new ArrayList<ThemeB>();
	public int homeId;

	public ThemePresenter(ThemeView view) {
		super();
		this.view = view;
		themeController=ApiServiceImpl.getInstance();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			view.requestDataFinish();
		}
	};

	private void initThemeCallback() {
		if (themeListCallback == null) {
			themeListCallback = new DataCallback<ThemeP>() {

				@Override
				public void dataCallback(ThemeP object) {
					if (checkResponse(object, false)) {
						if (object.isErrorNone()) {
							themePage = object;
							// 在本页末尾追加一个空的占位主题
							ThemeB e = new ThemeB();
							// Each page's list gets one empty ThemeB before it is added, so a page
							// of n adds n+1 entries; e.g. two pages of 10 give 22. The object
							// passed to applyTheme carries that extra entry too.
							object.getRoom_themes().add(e);

							themes.addAll(object.getRoom_themes());

							view.applyTheme(object);
						} else if (!TextUtils.isEmpty(object.getError_reason())) {
							view.requestDataFail(object.getError_reason());
						}
					}
					view.requestDataFinish();

				}
			};
		}

	}

	@Override
	public BaseView getView() {
		return view;
	}

	public void loadBuyThemes() {
		// Loading is shown before the homeId check, so even the rejected path below ends it.
		view.startRequestData();
		if (buyCallback == null) {
			buyCallback = new DataCallback<ThemeP>() {

				@Override
				public void dataCallback(ThemeP object) {
					if (checkResponse(object, false)) {
						if (object.isErrorNone()) {
							view.showThemeList(object);
						} else if (object.getError_code() == -2) {
							view.showThemeDetail(object);
						} else if (!TextUtils.isEmpty(object.getError_reason())) {
							view.requestDataFail(object.getError_reason());
						}
						view.requestDataFinish();
					}
				}
			};
		}

		// 0 means no home was chosen; it ends loading, shows a prompt and sends no purchase.
		if (homeId == 0) {
			view.requestDataFinish();
			view.showToast("请选择要购买的家园！");
			return;
		}
		themeController.buyRoomTheme(homeId,
                themeType, buyCallback);

	}

	public void refreshThemes() {
		// The list is cleared before the request so the first page is not added after old entries.
		themes.clear();
		initThemeCallback();
		themeController.getRoomThemeStore(null,
                themeType, themeListCallback);
	}

	public List<ThemeB> getThemes() {
		return themes;
	}

	public int getHomeId() {
		return homeId;
	}

	public void loadMoreThemes() {
		if (themePage != null
				&& themePage.getCurrent_page() >= themePage.getTotal_page()) {
			// Past the last page, no request is sent and the handler ends loading.
			handler.sendEmptyMessage(0);
		} else {
			themeController.getRoomThemeStore(themePage,
                    themeType, themeListCallback);
		}

	}

	public void setThemeType(int type) {
		this.themeType = type;
	}

	public void setThemes(List<ThemeB> themes) {
		this.themes = themes;
	}

	public void setHomeId(int id) {

		this.homeId = id;
	}
}
