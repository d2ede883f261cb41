/*
 * Presents one group chat: it sends emoji and text messages to the group through the fans API
 * controller and reports each sent message back to the view. It also lists the group's member
 * names from the Hyphenate IM SDK on a background thread. setGroup must be called before any send
 * or fetchMembers, because all of them read the stored group. Emoji sends build a fresh message
 * per call, while text sends reuse the one message object held by messageCallback, filled in just
 * before each request. Server replies go through checkResult, then an error toast, then the view
 * update.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.BaseListProtocol;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.ChatMessageP;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.util.Logger;
import com.app.yuewangame.view.AppView;
import com.ixbevan.app.oledu.presenter.ChatPresenter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class GroupChatPresenter2 extends ChatPresenter {

    AppView appView = null;
    /**
     * Notification items handed to the view by getNotifyItems; clearNotifies empties this same
     * list.
     */
    private List<NotifiesItemB> notifyItems = new ArrayList<NotifiesItemB>();
    private BaseListProtocol lastPage;
    private ApiService chatController;
    private GroupChatB group;

    /**
     * Carries the message being sent, so the reply handler can pass that same object to
     * onMessageSent.
     */
    public abstract class MessageCallback extends DataCallback<GroupChatP> {
        public ChatMessageP message = new ChatMessageP();
    }

    private DataCallback<BaseListProtocol> listCallback = new DataCallback<BaseListProtocol>() {
        @Override
        public void dataCallback(BaseListProtocol income) {
            appView.requestDataFinish();
            if (!checkResult(income, true)) {
                return;
            }
            if (income.getError() != income.ERROR_NONE) {
                appView.showToast(income.getError_reason());
            }
        }
    };
    /**
     * One callback instance shared by every sendContent call, together with its single message
     * object.
     */
    private MessageCallback messageCallback = new ChatMessageCallback(this);

    public GroupChatPresenter2(AppView view) {
        super(view);
        this.appView = view;
        chatController =  ControllerFacade.getFansController();
    }

    public List<NotifiesItemB> getNotifyItems() {
        return notifyItems;
    }

    /**
     * Does nothing until lastPage is set. On the last page it sends no request and instead answers
     * after a 222 ms delay with a toast and the end of loading.
     */
    public void loadMore() {
        if (lastPage != null) {
            if (lastPage.isLastPaged()) {
                // Handler() binds to the calling thread's looper, so loadMore must be called from
                // a thread that has one, normally the main thread.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        appView.showToast("已经是最后一页了");
                        appView.requestDataFinish();
                    }
                }, 222);
            } else {
                reloadNotifies();
            }
        }
    }

    private void reloadNotifies() {
    }

    public void setGroup(GroupChatB group) {
        // A null group is ignored and the previous group is kept; an accepted group is marked as a
        // membership before it is stored.
        if (group != null) {
            group.setIs_member(true);
            this.group = group;
        }
    }

    public void fetchMembers() {
        // Runs on a new thread because fetchGroupMembers returns its pages synchronously and can
        // throw HyphenateException.
        new Thread(new Runnable() {
            public void run() {
                List<String> userNames = new ArrayList<String>();
                EMCursorResult<String> result = null;
                try {
                    // 以cursor方式分页获取群组成员，每页20个
                    do {
                        // Each page request passes the previous cursor, starting from an empty
                        // one. Paging stops when the cursor comes back empty or a page holds fewer
                        // than 20 names; for 45 members that means pages of 20, 20 and 5.
                        result = EMClient
                                .getInstance()
                                .groupManager()
                                .fetchGroupMembers(group.getGroup_id(),
                                        result != null ? result.getCursor()
                                                : "", 20);
                        userNames.addAll(result.getData());
                    } while (!TextUtils.isEmpty(result.getCursor())
                            && result.getData().size() == 20);
                } catch (HyphenateException e) {
                    // On an SDK error the names gathered so far are dropped, and the per-name
                    // logging below never runs.
                    Logger.errorTag("XX","" + e.toString());
                    return;
                }
                // The collected names are only written to the debug log; none of them reach the
                // view.
                for (int i = 0; i < userNames.size(); i++) {
                    Logger.debugTag("","" + userNames.get(i));
                }
            }
        }).start();
    }

    @Override
    public void sendEmoji(final String contentType, EmojiB content) {
        final ChatMessageP message = new ChatMessageP();

        message.setContent_type(contentType);
        // The recipient id is parsed from the chat form when one exists; a non-numeric id is
        // logged as a warning and the user id is left unset.
        if (appView.getChatForm() != null) {
            try {
                message.setUser_id(Integer
                        .parseInt(appView.getChatForm().toUserId));
            } catch (NumberFormatException e) {
                Logger.warnTag("XX",
                        "reportChatMessage:" + e.toString());
            }
        }

        message.setEmojiB(content);
        // The text form of an emoji is its name in square brackets, so an emoji named smile is
        // sent as [smile].
        message.setContent("[" + content.getName() + "]");

        // Sent to the group's id, not the group_id used by the IM SDK in fetchMembers, with an
        // empty file id; on success the view gets the locally built message.
        chatController.sendGroupMessage("" + group.getId(),
                message.getContent(), contentType,
                "", new DataCallback<GroupChatP>() {
                    @Override
                    public void dataCallback(GroupChatP income) {
                        appView.requestDataFinish();
                        if (!checkResult(income, true)) {
                            return;
                        }
                        if (income.getError() != income.ERROR_NONE) {
                            appView.showToast(income.getError_reason());
                            return;
                        }
                        if (income != null) {
                            appView.onMessageSent(contentType, message);
                        }
                    }
                });
    }

    @Override
    public void sendContent(String contentType, String content, String fileId) {
        // These writes overwrite the shared message before the request, so the reply handler
        // reports whatever the latest sendContent stored there.
        messageCallback.message.setContent_type(contentType);
        messageCallback.message.setContent(content);
        messageCallback.message.setFile(fileId);
        chatController.sendGroupMessage("" + group.getId(),
                content, contentType, fileId, messageCallback);
    }

    public GroupChatB getGroup() {
        return group;
    }

    public void deleteMessage(int groupId) {
        // Loads the chat of the given group, with an empty second argument, and passes a
        // successful reply to showGroupChat.
        chatController.loadGroupChat("" + groupId, "", new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP income) {
                appView.requestDataFinish();
                if (!checkResult(income, true)) {
                    return;
                }
                if (income.getError() != income.ERROR_NONE) {
                    appView.showToast(income.getError_reason());
                    return;
                }
                if (income != null) {
                    appView.showGroupChat(income);
                }
            }
        });
    }

    public void clearNotifies() {
        notifyItems.clear();
        reloadNotifies();
    }
}
