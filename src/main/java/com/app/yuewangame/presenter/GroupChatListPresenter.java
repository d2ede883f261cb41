/*
 * Pages through the current user's group chats for a GroupChatDetailView and collects every page
 * into one list. The last response is kept in groupChat and sent back as the request object on the
 * next call, so paging state travels with it. reload clears that response's group list and the
 * local list, so the callback treats the next response as a first page. When the last response was
 * the last page, loadMore does not fetch; it posts a short-delayed toast and a finish signal
 * instead.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.yuewangame.view.GroupChatDetailView;

import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupChatListPresenter extends BasePresenter {
	private GroupChatDetailView view = null;
	private ApiService service;
	private GroupChatP groupChat = new GroupChatP();
	private List<GroupChatB> groupChats = new ArrayList<GroupChatB>();

	public GroupChatListPresenter(GroupChatDetailView v) {
		super(v);
		this.view = v;
		this.service = ControllerFacade.getFansController();
	}
    /*
     * ControllerFacade加载CallBack
     */

	private DataCallback<GroupChatP> loadCallback = new DataCallback<GroupChatP>() {
		@Override
		public void dataCallback(GroupChatP object) {
			view.requestDataFinish();
			if (checkCallbackData(object, true)) {
				if (object.getError() == object.ERROR_NONE) {
					// A null list on the held response marks a first load after construction or
					// reload, so earlier rows are dropped before this page is appended.
					if (groupChat.getGroup_chats() == null) {// 首次加载
						groupChats.clear();
					}
					// The held response is replaced before appending, so the next request carries
					// this page's paging info.
					groupChat = object;
					if (object.getGroup_chats() != null) {
						groupChats.addAll(object.getGroup_chats());
						view.showGroupChatDetail(object);
					}

				} else {
					view.showToast(object.getError_reason());
				}
			}
		}
	};

	private void requestGroupChats() {
		service.getMyGroupChats(groupChat, loadCallback);
	}

	public void loadMore() {
		if (groupChat != null) {
			if (groupChat.isLastPaged()) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						view.showToast("已经是最后一页了");
						view.requestDataFinish();
					}
				}, 222);
			} else {
				requestGroupChats();
			}
		}
	}

	public void reload() {
		groupChat.setGroup_chats(null);
		groupChats.clear();
		requestGroupChats();
	}

	public List<GroupChatB> getGroupChats() {
		return groupChats;
	}

}
