/*
 * Lists friends who can be invited to a group, tracks their selection flags and invites the
 * selected ones. An invite goes first to the server and then into the Hyphenate group, followed by
 * a type-3 notice for each invitee. setGroup must be called before loading, searching or inviting,
 * because those methods read group. pageData holds the last friend-list response and is passed
 * back to getFriendList for paging. A null users field on pageData tells membersCallback to start
 * a fresh list. inviteSelected fills selectedUserIds, which the invite worker thread then reads.
 */
package com.app.yuewangame.presenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.hx.message.GroupNoticeSender;
import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.util.Logger;
import com.app.yuewangame.view.GroupAdminView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupInvitePresenter2 extends BasePresenter {
	private GroupAdminView view=null;
	private ApiService controller;
	private GroupChatP pageData= new GroupChatP();
	private List<UserSimpleB> members= new ArrayList<>();
	private String keyword="";
	private GroupChatB group;
	private String[] selectedUserIds;

	public GroupInvitePresenter2(GroupAdminView view) {
		super(view);
		this.view=view;
		controller= ControllerFacade.getFansController();
	}

	//刷新
	private void loadMembers(){
		controller.getFriendList(group.getId()+"", keyword, pageData, membersCallback);
	}

	/**
	 * Setting pageData's users to null marks the next response as a first page, so membersCallback
	 * clears the list before adding results.
	 */
	public void searchMembers(String keyword){
		this.keyword=keyword;
		pageData.setUsers(null);
		members.clear();
		loadMembers();
	}

	public GroupChatB getGroup() {
		return group;
	}

	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reached only after a successful Hyphenate add; obj is either the fixed success
                // text or the server's reason.
                case 0:
					String result = (String) msg.obj;
                    view.showToast(result + "");
                    view.onRequestDone();
                    break;
                case 1:
					view.showToast("邀请失败");
                    break;
                default:
                    break;
            }
        }
    };

	public Handler getHandler() {
		return handler;
	}

	public String getKeyword() {
		return keyword;
	}

	public List<UserSimpleB> getMembers() {
		return members;
	}

	public void loadMore(){
		if(pageData==null){
			return;
		}
		// On the last page no request is made; the toast and requestDataFinish are posted after
		// 222 ms instead.
		if(pageData.isLastPaged()){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					view.showToast("已经是最后一页了");
					view.requestDataFinish();
				}
			},222);
		}else{
			loadMembers();
		}
	}

	private DataCallback<GroupChatP> inviteCallback = new DataCallback<GroupChatP>() {

		@Override
		public void dataCallback(final GroupChatP object) {
			// Loading ends before the response is checked, so the view stops waiting even when the
			// response is rejected.
			view.requestDataFinish();
			if (checkCallbackData(object, true)) {
				if (object.getError()==0) {


					// The selected members are copied on this thread, so the worker sends notices
					// to the members selected when the response arrived.
					final List<UserSimpleB> selectedMembers = new ArrayList<>();
					for (int i=0;i<members.size();i++){
						if(members.get(i).isSeletor()){
							selectedMembers.add(members.get(i));
						}
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Adds users by the ids from inviteSelected, not by the copied
								// members list.
								EMClient.getInstance()
										.groupManager().addUsersToGroup(group.getGroup_id(), selectedUserIds);
								if (TextUtils.isEmpty(object.getError_reason())) {
									handler.obtainMessage(0, "邀请成功").sendToTarget();
								} else {
									handler.obtainMessage(0, object.getError_reason()).sendToTarget();
								}
								//环信推送
								for (int i=0;i<selectedMembers.size();i++){
									GroupNoticeSender.send(3, group, selectedMembers.get(i).getNickname(),
											group.getRole());
								}
							} catch (HyphenateException e) {
								Logger.errorTag("XX", "群聊:" + e.getLocalizedMessage());
								handler.sendEmptyMessage(1);
							}
						}
					}).start();
				} else {
					view.showToast(object.getError_reason());
				}
			}

		}
	};

	private DataCallback<GroupChatP> membersCallback = new DataCallback<GroupChatP>() {

		@Override
		public void dataCallback(GroupChatP object) {
            view.requestDataFinish();
			if (checkCallbackData(object, true)) {
				if (object.getError()==0) {
					// A null users field on the previous page data means a new search or first
					// load, so old members are dropped.
					if(pageData.getUsers()==null){
						members.clear();
					}
					// The response becomes the paging state used by the next loadMore.
					pageData=object;
					if(object.getUsers()!=null&&object.getUsers().size()>0){
						members.addAll(object.getUsers());
					}
					view.showGroupAdmin(object);
				} else {
					view.showToast(object.getError_reason());
				}
			}
		}
	};



	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}



	public void inviteSelected() {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < members.size(); i++) {
			if (members.get(i).isSeletor()) {
				list.add(members.get(i).getId() + "");
			}
		}
		// With nothing selected, no request is made and selectedUserIds keeps its previous value.
		if(list.size()<=0){
			return;
		}
		selectedUserIds = new String[list.size()];
		selectedUserIds = list.toArray(selectedUserIds);
		controller.hostInvite(group.getId() + "", selectedUserIds, inviteCallback);
	}



	/**
	 * Returns true as soon as any loaded member is flagged; only members already paged in are
	 * counted.
	 */
	public boolean hasSelection() {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < members.size(); i++) {
			if (members.get(i).isSeletor()) {
				list.add(members.get(i).getId() + "");
			}
		}
		if (list.size() > 0) {
			return true;
		}
		return false;
	}



	public void selectAll() {
		for (int i = 0; i < members.size(); i++) {
			members.get(i).setSeletor(true);
		}
	}

	

	public void setGroup(GroupChatB group) {
		this.group = group;
	}

	

	public void deselectAll() {
		for (int i = 0; i < members.size(); i++) {
			members.get(i).setSeletor(false);
		}

	}

}
