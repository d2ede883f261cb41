/*
 * Loads a group's manager list into a local member list for GroupChatItemView, and sends a
 * remove-manager request whose success closes the view. loadMembers clears the list and builds a
 * new callback before each request, so members holds only the users of the latest load.
 */
package com.app.yuewangame.presenter;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.yuewangame.view.GroupChatItemView;
import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersPresenter extends BasePresenter {
	private ApiServiceImpl controller;
	private GroupChatItemView view;
	private DataCallback<GroupChatP> membersCallback;
	/**
	 * Filled by the members callback; getMembers returns this same list object.
	 */
	private List<UserSimpleB> members = new ArrayList<UserSimpleB>();

	public GroupMembersPresenter(GroupChatItemView view) {
		super(view);
		this.view = view;
		controller = ApiServiceImpl.getInstance();
	}

	@Override
	public BaseView getView() {
		return view;
	}

	/**
	 * Called from loadMembers, so the list is cleared when a new load starts, not when its reply
	 * arrives.
	 */
	private void initMembersCallback() {
		members.clear();
		membersCallback = new DataCallback<GroupChatP>() {
			@Override
			public void dataCallback(GroupChatP income) {
				if (!checkResult(income, false)) {
					return;
				}
				if (income == null || !income.isErrorNone()) {
					view.requestDataFail(income.getError_reason());
				} else {
					// A reply with no user list leaves members unchanged but is still shown.
					if (income.getUsers() != null)
						members.addAll(income.getUsers());
					view.showGroupChatItem(income);
				}
				view.requestDataFinish();
			}
		};
	}

	public void addMember(String asManager, String id) {
		view.startRequestData();
		// Sends removeGroupManager with the two ids; success shows an empty toast and closes the
		// view.
		controller.removeGroupManager(asManager, id,
				new DataCallback<GroupChatP>() {

					@Override
					public void dataCallback(GroupChatP income) {
						if (!checkResult(income, false)) {
							return;
						}
						if (income == null || !income.isErrorNone()) {
							view.requestDataFail(income.getError_reason());
						} else {
							view.showToast("");
							view.onClose();
						}
						// Loading ends after either outcome, but not when checkResult rejects the
						// reply, because that path returns early.
						view.requestDataFinish();
					}
				});
	}

	public void loadMembers(String groupId) {
		view.startRequestData();
		initMembersCallback();
		controller.getManagerList(groupId, membersCallback);
	}

	public List<UserSimpleB> getMembers() {
		return members;
	}
}
