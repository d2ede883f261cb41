/*
 * Handles the server's reply to a group text message sent by GroupChatPresenter2.sendContent: it
 * ends the loading state, then either toasts the error reason or hands the sent message back to
 * the view.
 */
package com.app.yuewangame.presenter;

import com.app.model.protocol.GroupChatP;

class ChatMessageCallback extends GroupChatPresenter2.MessageCallback {
    final GroupChatPresenter2 presenter;

    ChatMessageCallback(GroupChatPresenter2 presenter) {
        // MessageCallback is an inner, non-static class of GroupChatPresenter2, so its constructor
        // needs an enclosing instance, which this qualified super call supplies.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void dataCallback(GroupChatP income) {
        presenter.appView.requestDataFinish();
        if (!presenter.checkResult(income, true)) {

            return;
        }
        if (income.getError() != income.ERROR_NONE) {
            presenter.appView.showToast(income.getError_reason());
            return;
        }
        if (income != null) {

            // message is the inherited field that sendContent fills in just before each send, so
            // the view receives the locally built message, not data from the reply.
            presenter.appView.onMessageSent(message.getContent_type(), message);
        }
    }
}
