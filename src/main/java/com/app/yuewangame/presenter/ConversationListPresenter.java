/*
 * Builds the private chat list shown by a conversation view and forwards a few server requests
 * (system notices, common settings, a greeting deletion) to the shared API service, passing each
 * result back to the view. getConversations reads every conversation held by the Hyphenate chat
 * client, keeps those that have messages and whose last message is a one-to-one chat, sorts them
 * newest first by last-message time, and returns the conversations alone. showConversations hands
 * that list straight to the view, and each network callback runs the base presenter's result check
 * before touching the view.
 */
package com.app.yuewangame.presenter;

import android.util.Pair;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.UserDetailP;
import com.app.yuewangame.view.ConversationView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ConversationListPresenter extends BasePresenter {
    private ConversationView view;
    private ApiServiceImpl dataController;

    public ConversationListPresenter(ConversationView view) {
        super(view);
        this.view = view;
        this.dataController = ApiServiceImpl.getInstance();
    }

    /**
     * Passes the tab position unchanged to the service's deleteGreet; nothing is reported back to
     * the view.
     */
    public void selectTab(int position) {
        this.dataController.deleteGreet(position);
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    public void showConversations() {
        this.view.showConversations(getConversations());
    }

    public UserDetailP getUserDetail() {
        return this.dataController.getUserDetail();
    }

    public void loadSysNotify() {
        // Sends null and 1 as the first two arguments; requestDataFinish runs before the result
        // check, so the view's loading state ends even when the check rejects the result.
        this.dataController.getChats(null, 1, new DataCallback<SysnotifyChatP>() {
            public void dataCallback(SysnotifyChatP user) {
                ConversationListPresenter.this.view.requestDataFinish();
                if (ConversationListPresenter.this.checkResult(user, false)) {
                    if (user.isErrorNone()) {
                        ConversationListPresenter.this.view.showSysNotify(user);
                    } else {
                        // The toast text joins the error code and the error reason.
                        ConversationListPresenter.this.view.showToast("user." + user.getError_code() + "  user.getError_code() " + user.getError_reason());
                    }
                }
            }
        });
    }

    public void loadCommons() {
        this.dataController.getCommons(new DataCallback<CommomsResultP>() {
            public void dataCallback(CommomsResultP result) {
                // Here requestDataFinish comes after the result is shown and runs whether or not
                // the check passes.
                if (ConversationListPresenter.this.checkResult(result, false) && result.isErrorNone()) {
                    ConversationListPresenter.this.view.showResult(result);
                }
                ConversationListPresenter.this.view.requestDataFinish();
            }
        });
    }

    // Newest conversation first
    private void sortByTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts in descending order by returning 1 when the second pair is newer, so times 100 and
        // 200 end up as 200, 100; equal times compare as 0, and Collections.sort is stable, so
        // ties keep the order they were collected in.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {
                if (con1.first.equals(con2.first)) {
                    return 0;
                }
                return con2.first.longValue() > con1.first.longValue() ? 1 : -1;
            }
        });
    }

    public List<EMConversation> getConversations() {
        ArrayList arrayList;
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<>();
        // Holds the map's monitor only while its values are walked and the pairs built; sorting
        // happens after the lock is released.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // The size test runs first, so getLastMessage is read only when at least one
                // message exists; the chat-type test drops every conversation whose last message
                // is not a one-to-one chat.
                if (conversation.getAllMessages().size() != 0 && conversation.getLastMessage().getChatType().equals(EMMessage.ChatType.Chat)) {
                    // The last-message time is captured once into the pair, so the sort works on
                    // these stored values rather than rereading each conversation.
                    sortList.add(new Pair(Long.valueOf(conversation.getLastMessage().getMsgTime()), conversation));
                }
            }
        }
        // A failure while sorting is printed and ignored, leaving the list in collection order.
        try {
            sortByTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops the timestamps but keeps the sorted order; an empty conversation map yields an
        // empty list.
        arrayList = new ArrayList();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            arrayList.add(sortItem.second);
        }
        return arrayList;
    }
}
