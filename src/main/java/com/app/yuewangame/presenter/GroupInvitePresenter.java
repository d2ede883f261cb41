/*
 * Loads and searches the members of one group for a GroupChatListView, lets the view tick or
 * untick all loaded members, and adds a group manager. setGroup must be called before search,
 * loadMore or addAdmin, because each of them reads the group id. Member pages collect in users,
 * and the last response is passed back as the next request. search clears the held user list and
 * the local list before it asks for members matching the new keyword. Responses go through
 * checkCallbackData, and error reasons are shown as toasts.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.yuewangame.view.GroupChatListView;
import com.ixbevan.app.oledu.AppConstants;

import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupInvitePresenter extends BasePresenter {
	private GroupChatListView view = null;
	private ApiService service;
	private GroupChatP groupChat = new GroupChatP();
	private List<UserSimpleB> users = new ArrayList<UserSimpleB>();
	private String keyword = "";
	private GroupChatB group;
	private String[] selectedIds;

	public GroupInvitePresenter(GroupChatListView v) {
		super(v);
		this.view = v;
		this.service = ControllerFacade.getFansController();
	}

	/**
	 * The handler is bound to the thread that creates the presenter. Message what 0 shows a
	 * success toast and 1 shows a failure toast, and its postDelayed also runs the deferred view
	 * updates below.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				view.showToast("邀请成功!");
				break;
			case 1:
				view.showToast("邀请失败");
				break;
			default:
				break;
			}

		}
	};;
	private DataCallback<GroupChatP> addAdminCallback = new DataCallback<GroupChatP>() {
		@Override
		public void dataCallback(final GroupChatP object) {
			view.requestDataFinish();
			if (checkCallbackData(object, true)) {
				if (object.getError() == object.ERROR_NONE) {

					// On success, the server's reason text replaces the default success toast
					// whenever it is non-empty.
					if (TextUtils.isEmpty(object.getError_reason())) {
						view.showToast("添加管理员成功");
					} else {
						view.showToast(object.getError_reason());
					}
					// When AppConstants.isX86 is set, the list update is deferred 250 ms through
					// resultHandler; otherwise it runs at once.
					if (AppConstants.isX86) {
						resultHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								view.showGroupChatList(object);
							}

						}, 250);
					} else
						view.showGroupChatList(object);

				} else {
					view.showToast(object.getError_reason());
				}
			}
		}
	};

	private DataCallback<GroupChatP> memberCallback = new DataCallback<GroupChatP>() {
		@Override
		public void dataCallback(GroupChatP object) {
			view.requestDataFinish();
			if (checkCallbackData(object, true)) {
				if (object.getError() == object.ERROR_NONE) {
					// A null user list on the held response marks a first load, for example after
					// search, so earlier members are discarded.
					if (groupChat.getUsers() == null) {// 首次加载
						users.clear();
					}
					groupChat = object;
					if (object.getUsers() != null) {
						// Filtering runs before appending, so members with these roles never reach
						// the accumulated list from this callback.
						removeSpecialRoles(object.getUsers());
						users.addAll(object.getUsers());
					}

					view.showGroupChatInfo(object);
				} else {
					view.showToast(object.getError_reason());
				}
			}
		}
	};

	/**
	 * Removes in place every user whose role is 5 or 10. The index steps back after each removal
	 * so the element that shifted into slot i is checked as well. Example: roles [5, 10, 3]. At
	 * i=0 the 5 is removed and i returns to 0. The 10 is then removed the same way, and the 3 is
	 * kept.
	 */
	private void removeSpecialRoles(List<UserSimpleB> users) {

		for (int i = 0; i < users.size(); i++) {
			UserSimpleB user = users.get(i);
			if (user.getRole() == 5) {
				users.remove(i);
				i--;
			} else if (user.getRole() == 10) {
				users.remove(i);
				i--;
			}

		}

	}

	private void loadMembers() {
		// The group id is sent as a string by concatenating it with an empty string.
		service.searchGroupUsers("" + group.getId(), keyword, groupChat,
				memberCallback);
	}

	public void search(String key) {
		this.keyword = key;
		groupChat.setUsers(null);
		users.clear();
		loadMembers();
	}

	public GroupChatB getGroup() {
		return group;
	}

	public String getKeyword() {
		return keyword;
	}

	public List<UserSimpleB> getUsers() {
		return users;
	}

	public void loadMore() {
		if (groupChat != null) {
			if (groupChat.isLastPaged()) {
				resultHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						view.showToast("已经是最后一页了");
						view.requestDataFinish();
					}
				}, 222);
			} else {
				loadMembers();
			}
		}
	}

	/**
	 * Sets the selector flag on every user loaded so far; users on pages not yet fetched are not
	 * affected.
	 */
	public void selectAll() {
		for (int i = 0; i < users.size(); i++) {
			UserSimpleB user = users.get(i);
			user.setSeletor(true);
		}
	}

	public void setGroup(GroupChatB group) {
		this.group = group;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void deselectAll() {

		for (int i = 0; i < users.size(); i++) {
			UserSimpleB user = users.get(i);
			user.setSeletor(false);
		}
	}

	/**
	 * The response goes to addAdminCallback, which shows a toast and passes the returned data to
	 * showGroupChatList.
	 */
	public void addAdmin(String adminId) {
		service.addGroupManager("" + group.getId(), adminId,
				addAdminCallback);

	}

}
