/*
 * Runs two independent paged lists for one DetailView: the user's messages, filtered by keyword
 * and sort order, and the user's questions. Each list has a page object that is sent with every
 * request and then replaced by the successful response. Each also has an accumulated item list
 * that later pages are appended to. Setting a page object's item list to null marks a fresh load,
 * and the matching callback then clears the accumulated items. The load-more methods check
 * isLastPaged and either request the next page or show a toast after a short delay.
 */
package com.ixbevan.app.oledu.presenter;

import android.content.Context;
import android.os.Handler;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.MessagesB;
import com.app.model.protocol.bean.QuestionsB;
import com.app.model.protocol.bean.ReplyMessagesB;
import com.app.util.Logger;
import com.ixbevan.app.oledu.view.DetailView;
import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyQuestionsPresenter extends BasePresenter {
	
	private DetailView view = null;
	
	private ProductListP questionsPage;
	private String keyword;
	private String sortOrder;
	private List<QuestionsB> questions;

	private ProductListP messagesPage;
	private List<MessagesB> messages;
	
	private CourseController dataController;

	public MyQuestionsPresenter(DetailView view) {
		super(view);

		this.view = view;
		this.messagesPage = new ProductListP();
		this.messages = new ArrayList<MessagesB>();
		this.questionsPage = new ProductListP();

		this.keyword = "";
		this.sortOrder = "";
		this.questions = new ArrayList<QuestionsB>();

		dataController = ControllerFacade.getCourseController();
	}

	private DataCallback<ProductListP> messagesCallback = new DataCallback<ProductListP>() {
		@Override
		public void dataCallback(ProductListP products) {
			view.requestDataFinish();
			// A null message list on the stored page marks a refresh, so earlier items are dropped
			// before the response is added.
			if (messagesPage.getMessages() == null) {
				messages.clear();
			}

			if (checkCallbackData(products, true)) {
				// A response with no message list is only logged. The view gets no error call, and
				// the stored page stays in place.
				if (products.getMessages() != null) {
					if (products.getError() == products.error_none) {
						messagesPage = products;
						// The stored page is replaced even when it holds zero messages, and
						// hideDetailError is still called.
						if (products.getMessages().size() > 0) {
							messages.addAll(products.getMessages());
						}
						view.hideDetailError();
					} else {
						view.showDetailError(products.getError_reason());
					}
				} else {
					Logger.warnTag("ct", "MyQuestionsPresenter:products为null");
				}
			} else {
				Logger.errorTag("ct", "MyQuestionsPresenter:checkCallbackData错误:" + products);
			}
		}
	};

	private DataCallback<ProductListP> questionsCallback = new DataCallback<ProductListP>() {
		@Override
		public void dataCallback(ProductListP products) {
			view.requestDataFinish();
			if (questionsPage.getQuestions() == null) {
				questions.clear();
			}

			if (checkCallbackData(products, true)) {
				if (products.getQuestions() != null) {
					if (products.getError() == products.error_none) {
						// The items are appended before the page object is replaced, so the next
						// request sends this response's paging state.
						questions.addAll(products.getQuestions());
						questionsPage = products;
						view.onDetailLoaded();
					} else {
						view.showToast(products.getError_reason());
					}
				}
			}
		}
	};

	private void loadMessages() {
		view.startRequestData();
		dataController.loadUserMessages(keyword, sortOrder, messagesPage, messagesCallback);
	}
	
	public void refreshMessages(String keyword) {
		// Nulling the list marks a refresh for messagesCallback. The new keyword is then used by
		// loadMessages.
		messagesPage.setMessages(null);

		this.keyword = keyword;
		loadMessages();
	}

	public MessagesB getMessageAt(int i) {
		// Returns null for an empty list, but throws for an out-of-range index on a non-empty one.
		if (messages.size() > 0) {
			return messages.get(i);
		}
		return null;
	}

	public List<MessagesB> getMessages() {
		return messages;
	}

	public Map<MessagesB, List<ReplyMessagesB>> getReplyMessagesMap() {
		// Keyed by message object, so messages that are equal by equals and hashCode share one
		// entry, and the last one put wins.
		Map<MessagesB, List<ReplyMessagesB>> chapterMap = new HashMap<MessagesB, List<ReplyMessagesB>>();

		if (messages.size() > 0) {
			for (int i = 0; i < messages.size(); i++) {
				chapterMap.put(messages.get(i), messages.get(i).getReply_messages());
			}
		}
		return chapterMap;
	}

	public List<QuestionsB> getQuestions() {
		return questions;
	}

	public void refreshQuestions() {
		// Marks a fresh load so questionsCallback clears the accumulated questions before adding
		// the new page.
		questionsPage.setQuestions(null);

		view.startRequestData();
		dataController.loadMyQuestions(questionsPage, questionsCallback);
	}

	public void loadMoreQuestions() {
		if (questionsPage != null) {
			if (questionsPage.isLastPaged()) {
				// The toast and requestDataFinish run 222 ms later on the calling thread's looper.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						view.showToast("已经是最后一页");
						view.requestDataFinish();
					}
				}, 222);
			} else {
				view.startRequestData();
				dataController.loadMyQuestions(questionsPage, questionsCallback);
			}
		}
	}

	public void loadMoreMessages() {
		if (messagesPage != null) {
			if (messagesPage.isLastPaged()) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						view.showToast("已经是最后一页");
						view.requestDataFinish();
					}
				}, 222);
			} else {
				loadMessages();
			}
		}
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Empty overrides: nothing is set up on attach or released on detach.
	 */
	@Override
	public void onAttach(Context context) {

	}

	@Override
	public void onDetach() {

	}

	@Override
	public BaseView getView() {
		return view;
	}

}
