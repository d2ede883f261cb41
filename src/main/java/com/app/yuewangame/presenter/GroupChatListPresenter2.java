/*
 * Loads a paged list of group chats from the fans controller and keeps every page fetched so far
 * in one list that the adapter reads through getGroupChats. listProtocol is sent with each request
 * and then replaced by the latest response, so it carries the paging cursor. The shared
 * listCallback merges each page and keeps a placeholder entry while the list is empty. Refresh
 * clears both the list and the cursor. Separate one-off requests fetch common data, send a text
 * value and open a group chat, each reporting back through the view.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.yuewangame.view.GroupChatDataView;

import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表展示
 */
public class GroupChatListPresenter2 extends BasePresenter {
	private ApiService dataController;
	private GroupChatDataView view;
	private GroupChatP listProtocol;
	/**
	 * Grows page by page and is handed out by reference from both list getters, so callers see the
	 * same live list.
	 */
	private List<GroupChatB> groupChats;

	/**
	 * Single shared entry with can_chat set, shown when no real groups came back; removed by
	 * identity before a later page is appended.
	 */
	private GroupChatB placeholder;

	public GroupChatB getPlaceholder(){
		return placeholder;
	}

	public GroupChatListPresenter2(GroupChatDataView view) {
		super(view);
		this.view = null;
		listProtocol = new GroupChatP();
		groupChats = new ArrayList<>();
		placeholder = new GroupChatB();
		placeholder.setCan_chat(true);
		this.view = view;
		dataController = ControllerFacade.getFansController();
	}


	private void loadGroupChats() {
		dataController.getGroupChats(listProtocol, listCallback);
	}

	/**
	 * A null group list in the current cursor marks a fresh load (see refreshGroupChats), so old
	 * entries are cleared; otherwise the placeholder is taken out so real rows are appended after
	 * existing ones.
	 */
	private DataCallback<GroupChatP> listCallback = new DataCallback<GroupChatP>() {
		@Override
		public void dataCallback(GroupChatP result) {
			view.requestDataFinish();
			if (!checkCallbackData(result, true)) {
				return;
			}
			if (result.getError() == 0) {
				if (listProtocol.getGroup_chats() == null) {
					groupChats.clear();
				}else{
					groupChats.remove(placeholder);
				}
				// The response becomes the new cursor, so the next loadGroupChats asks for the
				// page after this one.
				listProtocol = result;
				if (result.getGroup_chats() != null) {
					groupChats.addAll(result.getGroup_chats());
					// Example: a refresh that returns zero groups leaves the list empty, so the
					// placeholder becomes its only row; if the response list is null, no
					// placeholder is added.
					if(groupChats.size()==0){
						groupChats.add(placeholder);
					}
				}
				view.showGroupChatData(result);
				// Active only when the server reports zero entries in total, not when a single
				// page is empty.
				view.setActive(result.getTotal_entries() == 0);
			} else {
				view.showToast(result.getError_reason());
			}
		}
	};

	/**
	 * Nulling the cursor's list is what makes listCallback clear instead of append.
	 */
	public void refreshGroupChats() {
		listProtocol.setGroup_chats(null);
		groupChats.clear();
		loadGroupChats();
	}

	/**
	 * Returns null only when the list is empty; a non-empty list with an out-of-range index still
	 * throws.
	 */
	public GroupChatB getGroupChat(int index){
		return groupChats.size()>0 ? groupChats.get(index) : null;
	}
	public List<GroupChatB> getGroupChats() {
		return groupChats;
	}
	public List<GroupChatB> getGroupChatList() {
		return groupChats;
	}

	public void loadNextPage() {
		if (listProtocol != null) {
			// The delay lets the pull-to-load UI settle before requestDataFinish ends it.
			if (listProtocol.isLastPaged()) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						view.showToast("已经是最后一页了");
						view.requestDataFinish();
					}
				}, 222);
			} else {
				loadGroupChats();
			}
		}


	}


	// 是否是第一页
	public boolean isFirstPage() {
		// Examples: no cursor list or current_page 0 gives 1 (true); current_page 2 of 5 gives 3
		// (false); current_page 1 of 1 gives 2, capped to 1 (true).
		int nextPage = 1;
		if (listProtocol == null || listProtocol.getGroup_chats() == null
				|| listProtocol.getCurrent_page() == 0) {
			// 第一页
			nextPage = 1;
		} else {
			// 下一页
			nextPage = listProtocol.getCurrent_page() + 1;
			if (nextPage >= listProtocol.getTotal_page()) {
				nextPage = listProtocol.getTotal_page();
			}
		}
		if (nextPage == 1) {
			return true;
		}
		return false;
	}

	public void requestCommons() {
		DataCallback<CommomsResultP> callback = new DataCallback<CommomsResultP>() {
			@Override
			public void dataCallback(CommomsResultP result) {
				if (!checkCallbackData(result, false)) {
					return;
				}
				if (null != result && result.isErrorNone()) {
					view.showCommonOutcome(result);
				}
			}
		};
		dataController.getCommons(callback);
	}

	/**
	 * Sends the text through clickBanner; the view's loading state ends only if the result passes
	 * checkCallbackData.
	 */
	public void updateGroupChat(String text) {
		DataCallback<GeneralResultP> callback = new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP result) {
				if (!checkCallbackData(result, false)) {
					return;
				}
				if (result.isErrorNone()) {

				}
				view.requestDataFinish();
			}
		};
		dataController.clickBanner("" + text, callback);
	}

	/**
	 * The view receives the locally held groupChat bean, not data from the response, and
	 * requestDataFinish runs whether or not the check passes.
	 */
	public void checkGroupChat(final GroupChatB groupChat) {
		DataCallback<GroupChatP> callback = new DataCallback<GroupChatP>() {
			@Override
			public void dataCallback(GroupChatP result) {
				if (checkCallbackData(result, true)) {
					if (result.getError() == 0) {
						view.showGroupChatBean(groupChat);
					} else {
						view.showToast(result.getError_reason());
					}
				}
				view.requestDataFinish();
			}
		};
		dataController.openGroupChat("" + groupChat.getId(), callback);
	}
}
