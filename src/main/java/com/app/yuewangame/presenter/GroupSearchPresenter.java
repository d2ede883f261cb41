/*
 * Searches for group chats or lists recommended ones, and joins a chosen group. recommendMode
 * decides which server list loadGroups fetches, and listProtocol carries paging between pages that
 * listCallback appends to groups. Joining runs in two stages: a worker thread first joins or
 * applies through the Hyphenate SDK, then posts to handler, which sends addGroupChat to the server
 * with joinCallback. joinView and selectedGroup hold the last join target between those stages.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.hx.message.GroupNoticeSender;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.util.Logger;
import com.app.yuewangame.view.GroupInfoView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchPresenter extends BasePresenter {
	private ApiService dataController;
	private GroupInfoView view;
	private GroupChatP listProtocol;
	private List<GroupChatB> groups;
	private String keyword;
	private Handler handler;

	/**
	 * The row view of the latest join; joinCallback binds the server's outcome into it.
	 */
	private TextView joinView;
	public GroupSearchPresenter(GroupInfoView view) {
		super(view);
		this.view = null;
		listProtocol = new GroupChatP();
		groups = new ArrayList<>();
		keyword = "";
		// Treats every message it handles as a join request carrying a GroupChatB; the Runnables
		// posted by loadNextPage and search run directly and do not reach handleMessage.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				GroupChatB groupChat = (GroupChatB) msg.obj;
				dataController.addGroupChat(""+groupChat.getId(),joinCallback);
			}
		};
		// 初始环境
		this.view = view;
		dataController = ControllerFacade.getFansController();
	}

	public void joinGroup(final GroupChatB groupChat, final TextView textView) {
		// 判断加入群聊是否需要验证
		new Thread(new Runnable() {
			@Override
			public void run() {
				EMGroup group;
				try {
					// If fetching the group from the server fails, the error is shown and the
					// server-side join is never sent.
					group = EMClient.getInstance().groupManager().getGroupFromServer(groupChat.getGroup_id());
				} catch (HyphenateException e) {
					Logger.errorTag("XX","群聊:"+e.toString());
					showMessage(e.getLocalizedMessage());
					return;
				}
				// Groups that are not members-only are joined directly and notice 2 goes out;
				// members-only groups get an application with a fixed reason text.
				if (!group.isMemberOnly()) {
					// 支持直接加入
					try {
						EMClient.getInstance().groupManager().joinGroup(groupChat.getGroup_id());
						GroupNoticeSender.send(2, groupChat, getCurrentUser().getNickname(), groupChat.getRole());
					} catch (HyphenateException e) {
						Logger.errorTag("XX","群聊:"+e.toString());
						showMessage(e.getLocalizedMessage());
					}
				} else {
					// 需要验证
					try {
						EMClient.getInstance().groupManager().applyJoinToGroup(groupChat.getGroup_id(), "求加入");
					} catch (HyphenateException e) {
						Logger.errorTag("XX","群聊:"+e.toString());
						showMessage(e.getLocalizedMessage());
					}
				}
				// Set on the worker thread just before posting, so joinCallback sees the latest
				// target; a second join started before the first finishes overwrites both fields.
				joinView   = textView;
				selectedGroup = groupChat;
				// Posted even when the direct join or the application threw, so the server request
				// still runs in those cases.
				handler.obtainMessage(0,groupChat).sendToTarget();
			}
		}).start();
	}


	/** The SDK's join errors arrive on the worker thread; the toast is shown on the main thread. */
	private void showMessage(final String message) {
		new Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				view.showToast(message);
			}
		});
	}

	/**
	 * Uses keyword only when recommendMode is false; it defaults to true, so
	 * setRecommendMode(false) is required for search results.
	 */
	private void loadGroups() {
		if (isRecommendMode()) {
			dataController.getRecommendGroupChats(listProtocol, listCallback);
		}else{
			dataController.searchGroupChats(keyword, listProtocol, listCallback);
		}
	}

	private DataCallback<GroupChatP> listCallback = new DataCallback<GroupChatP>() {
		@Override
		public void dataCallback(GroupChatP result) {
			view.requestDataFinish();
			if (!checkCallbackData(result, true)) {
				return;
			}
			if (result.getError() == 0) {
				// A null list in the cursor marks a new search, so earlier results are cleared
				// before this page is added.
				if(listProtocol.getGroup_chats()==null){
					groups.clear();
				}
				listProtocol = result;
				if (result.getGroup_chats() != null) {
					groups.addAll(result.getGroup_chats());
					view.showGroupInfo(result);
				}
			} else {
				view.showToast(result.getError_reason());
			}
		}
	};

	private GroupChatB selectedGroup = new GroupChatB();

	/**
	 * 加入群聊申请
	 */
	private DataCallback<GroupChatP> joinCallback = new DataCallback<GroupChatP>() {
		@Override
		public void dataCallback(GroupChatP result) {
			view.requestDataFinish();
			if (!checkCallbackData(result, true)) {
				return;
			}
			if (result.getError() == 0) {
				if (TextUtils.isEmpty(result.getError_reason())) {
					view.showToast("申请加入成功，请等待群主审核");
				} else {
					view.showToast(result.getError_reason());

				}
				if(joinView!=null){
					view.bindGroupChat(joinView,selectedGroup);
				}

			} else {
				view.showToast(result.getError_reason());
			}
		}
	};

	/**
	 * Fetches recommended groups whatever recommendMode holds, using the current cursor without
	 * resetting it.
	 */
	public void loadRecommendGroups() {
		dataController.getRecommendGroupChats(listProtocol, listCallback);
	}



	public String getKeyword() {
		return keyword;
	}

	public List<GroupChatB> getGroups(){
		return groups;
	}

	public void loadNextPage() {
		if (listProtocol != null) {
			if (listProtocol.isLastPaged()) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						view.showToast("已经是最后一页了");
						view.requestDataFinish();
					}
				}, 222);
			}else{
				loadGroups();
			}
		}
	}


	public boolean isRecommendMode() {
		return recommendMode;
	}

	private boolean recommendMode = true;
	public void setKeyword(String keyword_) {
		keyword = keyword_;
	}

	public void setRecommendMode(boolean flag){
		recommendMode = flag;

	}

	public void search(String keyword_) {
		// An empty keyword sends no request; the loading state just ends after 222 ms, and the
		// previous results stay.
		if (TextUtils.isEmpty(keyword_)) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					view.requestDataFinish();
				}
			}, 222);
			return;
		}
		keyword = keyword_;
		// Resetting the cursor's list makes listCallback start a new result list.
		listProtocol.setGroup_chats(null);
		groups.clear();
		loadGroups();
	}
}
