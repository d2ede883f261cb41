/*
 * Loads system notices page by page into SysNoticeView, keeping the last successful page in
 * notifyChat so loadNextNotify can ask for the page after it. refreshNotify starts again from the
 * first page, and a request past the last page only ends the loading state through finishHandler.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.SysnotifyChatP;
import com.app.yuewangame.view.SysNoticeView;
import core.mvp.presenter.BasePresenter;

public class SysNotifyPresenter extends BasePresenter {
	private SysNoticeView view;
	private SysnotifyChatP notifyChat;
	private Handler finishHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			view.requestDataFinish();
		}
	};
	private final ApiServiceImpl controller;


	public SysNotifyPresenter(SysNoticeView view) {
		super(view);
		this.view = view;
		this.controller = ApiServiceImpl.getInstance();
	}

	public void loadNotify(SysnotifyChatP p) {
		controller.getChats(
				p, 1,
				new DataCallback<SysnotifyChatP>() {
					@Override
					public void dataCallback(SysnotifyChatP income) {
						view.requestDataFinish();
						if (!checkResult(income, false)) {
							return;
						}
						if (income.isErrorNone()) {
							notifyChat = income;
							view.showSysNotice(income);
						} else {
							view.showToast("user." + income.getError_code()
									+ "  user.getError_code() "
									+ income.getError_reason());
						}
						
					}
				});
	}

	public void refreshNotify() {
		loadNotify(null);
	}
	@Override
	public SysNoticeView getView() {
		return this.view;
	}
	public void loadNextNotify() {
		// With current page 4 of total 4, no request is sent and only loading ends; a null
		// notifyChat loads the first page.
		if(notifyChat!=null&&notifyChat.getCurrent_page() >= notifyChat.getTotal_page()){
			finishHandler.sendEmptyMessage(0);
		}else{
			loadNotify(notifyChat);
		}
	}

}
