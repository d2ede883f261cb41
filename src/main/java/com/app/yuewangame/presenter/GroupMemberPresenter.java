/*
 * Pages a member list from getGreetList into users for a GroupChatView, keeping the last response
 * as the request for the next page. reload clears both the held response's users and the local
 * list, so the next response starts a fresh list. refresh calls truncateGreet and, on success,
 * empties the local list and shows the returned data. It does not request a new page itself.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.yuewangame.view.GroupChatView;

import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberPresenter extends BasePresenter {
	private GroupChatView view = null;
	private ApiService service;
	private GroupChatP groupChat = new GroupChatP();
	private List<UserSimpleB> users = new ArrayList<UserSimpleB>();

	public GroupMemberPresenter(GroupChatView v) {
		super(v);
		this.view = v;
		this.service = ControllerFacade.getFansController();
	}

	private DataCallback<GroupChatP> loadCallback = new DataCallback<GroupChatP>() {
		@Override
		public void dataCallback(GroupChatP object) {
			view.requestDataFinish();
			if (checkCallbackData(object, true)) {
				if (object.getError() == object.ERROR_NONE) {
					// A null user list on the held response means a first load, so any rows left
					// from before are dropped.
					if (groupChat.getUsers() == null) {// 首次加载
						users.clear();
					}
					groupChat = object;
					// A page without users does not update the view, although requestDataFinish
					// has already run.
					if (object.getUsers() != null) {
						users.addAll(object.getUsers());
						view.showGroupChatRoom(object);
					}
				} else {
					view.showToast(object.getError_reason());
				}
			}
		}
	};

	private DataCallback<GroupChatP> refreshCallback = new DataCallback<GroupChatP>() {
		@Override
		public void dataCallback(GroupChatP object) {
			view.requestDataFinish();
			if (checkCallbackData(object, true)) {
				if (object.getError() == object.ERROR_NONE) {
					// Nulling the held users makes the next loadCallback response count as a first
					// load.
					groupChat.setUsers(null);
					users.clear();
					view.showGroupChatRoom(object);
				} else {
					view.showToast(object.getError_reason());
				}
			}
		}
	};

	private void requestMembers() {
		service.getGreetList(groupChat, loadCallback);
	}

	public void loadMore() {
		if (groupChat != null) {
			if (groupChat.isLastPaged()) {
				// The new Handler is bound to the calling thread's looper and delivers the
				// last-page toast and the finish signal 222 ms later.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						view.showToast("已经是最后一页了");
						view.requestDataFinish();
					}
				}, 222);
			} else {
				requestMembers();
			}
		}
	}

	public void refresh() {
		service.truncateGreet(refreshCallback);
	}

	public void reload() {
		groupChat.setUsers(null);
		users.clear();
		requestMembers();
	}

	public List<UserSimpleB> getUsers() {
		return users;
	}

}
