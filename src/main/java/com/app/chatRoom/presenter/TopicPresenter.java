/*
 * Loads a topic's details and posts an update to it through the controller from
 * ControllerFacade.getFansController(). The detail callback is built lazily and reused across
 * loads. postReply makes a new callback per call and hides the topic view on success. Error
 * replies from either request go to requestDataFail with their reason.
 */
package com.app.chatRoom.presenter;

import com.app.chatRoom.callback.TopicView;
import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.TopicDetailsP;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class TopicPresenter extends BasePresenter2 {

	private TopicView view;
	private DataCallback<TopicDetailsP> topicCallback;
	private ApiService topicController;

	public TopicPresenter(TopicView view) {
		super();
		this.view = view;
		topicController = ControllerFacade.getFansController();
	}

	private void initTopicCallback() {
		if (topicCallback == null) {

			topicCallback = new DataCallback<TopicDetailsP>() {

				@Override
				public void dataCallback(TopicDetailsP object) {
					// Only a reply accepted by checkResponse reaches the view; success shows the
					// details and an error reports its reason.
					if (checkResponse(object, false)) {
						if (object.isErrorNone()) {
							view.showTopicDetails(object);
						} else {
							view.requestDataFail(object.getError_reason());
						}
					}
				}
			};
		}

	}

	private DataCallback<GeneralResultP> replyCallback;

	@Override
	public BaseView getView() {
		return view;
	}

	public void loadTopicDetail(int topicId) {
		initTopicCallback();
		topicController.getRoomTopic(topicId, topicCallback);
	}

	public void postReply(final int topicId, String name, String content) {
		// topicId, name and content are sent unchanged; only a success hides the topic view.
		topicController.updateRoom(topicId, name, content,
				new DataCallback<GeneralResultP>() {

					@Override
					public void dataCallback(GeneralResultP object) {

						if (checkResponse(object, false)) {
							if (object.isErrorNone()) {
								view.hideTopicView();
							} else {
								view.requestDataFail(object.getError_reason());
							}
						}
					}
				});
	}
}
