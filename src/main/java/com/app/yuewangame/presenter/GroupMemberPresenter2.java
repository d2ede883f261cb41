/*
 * Manages the member list of one group chat and the actions of an admin on those members: paged
 * keyword search, kick, mute, unmute and entering a live room. setGroupChat must run before any
 * request, because each request reads group's id. listProtocol acts as the paging cursor and is
 * sent with each search, and listCallback appends each page to users. Kicks, mutes and unmutes
 * update the local UserSimpleB and send a group notice. A kick also removes the user from the
 * Hyphenate group on a worker thread and reports back through a main-looper handler.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.form.UserForm;
import com.app.hx.message.GroupNoticeSender;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.util.Logger;
import com.app.yuewangame.view.GroupStatusView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberPresenter2 extends BasePresenter {
    private GroupStatusView view;

    private ApiService dataController;
    private GroupChatP listProtocol;
    /**
     * Accumulated member rows across pages; returned by reference from getMembers, so local
     * removals and mute flags show up in the adapter's data directly.
     */
    private List<UserSimpleB> users;

    /**
     * Target group for every request; stays null until setGroupChat, and any load, kick or mute
     * before then throws on group.getId().
     */
    private GroupChatB group;


    /**
     * Search filter sent with every page; starts empty, so the first load lists all members.
     */
    private String keyword;
    /**
     * Created without a Looper argument, so it runs on the thread that builds the presenter; the
     * worker in kickMember uses it to get back to that thread for the toast.
     */
    private Handler handler;

    public GroupMemberPresenter2(GroupStatusView view) {
        super(view);
        this.view = null;
        listProtocol = new GroupChatP();
        users = new ArrayList<>();
        keyword = "";
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Only what 0 is handled, and it comes from kickMember with the server's
                        // kick result; an empty error_reason counts as success.
                        GroupChatP result = (GroupChatP) msg.obj;
                        if (TextUtils.isEmpty(result.getError_reason())) {
                            view.showToast("踢出本群成功");
                        } else {
                            view.showToast(result.getError_reason());

                        }
                        break;
                }
            }
        };
        // 初始环境
        this.view = view;
        dataController = ControllerFacade.getFansController();
    }



    /**
     * Shares listProtocol with the cursor, so the page requested depends on the last stored
     * response.
     */
    private void loadMembers() {
        dataController.searchGroupUsers(""+group.getId(), keyword, listProtocol, listCallback);
    }


    private DataCallback<GroupChatP> listCallback = new DataCallback<GroupChatP>() {
        @Override
        public void dataCallback(GroupChatP result) {
            view.requestDataFinish();
            if (!checkCallbackData(result, true)) {
                return;
            }
            if (result.getError() == 0) {
                // A null user list in the cursor means a fresh search or refresh, so earlier rows
                // are dropped before the new page is added.
                if(listProtocol.getUsers()==null){
                    users.clear();
                }
                // The response replaces the cursor, moving paging forward for loadNextPage.
                listProtocol = result;
                if (result.getUsers() != null) {
                    users.addAll(result.getUsers());
                    // The view is notified only when the page carries a user list; a null list
                    // leaves it untouched.
                    view.showGroupChatStatus(result);
                }

            } else {
                view.showToast(result.getError_reason());
            }
        }
    };


    public void enterRoom(final int room_id,final int userId,  String passWord, String extra) {
        DataCallback callback = new DataCallback<LiveSimpleP>() {
            @Override
            public void dataCallback(LiveSimpleP result) {

                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showFailure(result.getId(),userId,result.getChannel_name());
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        };
        // Builds the room request from the room id, user id and password and passes it to the
        // account controller's enterLiveRoom.
        UserForm form = new UserForm();
        form.room_id = room_id;
        form.user_id = userId;
        form.passWord = passWord;
        ControllerFacade.getAccountController().enterLiveRoom(form);
    }



    /**
     * Keeps the current keyword, and resets only the paging and the rows.
     */
    public void refreshMembers() {
        listProtocol.setUsers(null);
        users.clear();
        loadMembers();
    }

    public GroupChatB getGroupChat(){
        return  group;
    }
    public String getKeyword() {
        return keyword;
    }

    public List<UserSimpleB> getMembers(){
        return users;
    }

    public void loadNextPage() {
        if (listProtocol != null) {
            // On the last page no request is sent; after 222 ms the view shows a toast and its
            // loading state ends.
            if (listProtocol.isLastPaged()) {
                handler.postDelayed(new Runnable() {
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
     * 踢人
     *
     * @param user
     */
    public void kickMember(final UserSimpleB user) {

        // Flow on success: drop the user locally, close the dialog at once with onCancel, then
        // finish the Hyphenate removal in the background.
        DataCallback<GroupChatP> callback = new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP result) {
                view.requestDataFinish();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.getError() == 0) {
                    users.remove(user);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Blocking SDK call, hence the worker thread; if it throws, only a
                                // log is written, and neither the toast nor the notice is sent.
                                EMClient.getInstance().groupManager().removeUserFromGroup(group.getGroup_id(), "" + user.getId());//需异步处理
                                // Posts to the handler so the toast runs on its thread rather than
                                // on this worker.
                                handler.obtainMessage(0, result).sendToTarget();
                                // Notice code 8 is sent with the kicked user's nickname and the
                                // role of the current member in this group.
                                GroupNoticeSender.send(8, group,user.getNickname(),group.getRole());
                            } catch (HyphenateException e) {
                                Logger.errorTag("XX", "群聊踢人:" + e.getLocalizedMessage());
                            }
                        }
                    }).start();
                    view.onCancel();
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        };
        dataController.kickGroupUser("" + group.getId(), "" + user.getId(), callback);
    }

    /**
     * 禁言（恢复发言）
     *
     * @param user
     */
    public void cancelMute(final UserSimpleB user) {

        DataCallback<GroupChatP> callback = new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP result) {
                view.requestDataFinish();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.getError() == 0) {
                    // Marks the user as allowed to chat again so the list row updates without
                    // reloading.
                    user.setUser_chat(true);
                    if (TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast("解除禁言成功");
                    } else {
                        view.showToast(result.getError_reason());
                    }
                    // Notice code 5 is sent after a successful unmute; an error_reason in a
                    // successful result is shown in place of the default text.
                    GroupNoticeSender.send(5, group,user.getNickname(),group.getRole());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        };
        dataController.openUserChat("" + group.getId(), "" + user.getId(), callback);

    }

    /**
     * Same as refreshMembers but with a new keyword: clears cursor and rows, then requests the
     * first page directly.
     */
    public void searchMembers(String keyword_) {
        keyword = keyword_;
        listProtocol.setUsers(null);
        users.clear();
        dataController.searchGroupUsers(""+group.getId(), keyword, listProtocol, listCallback);
    }

    /**
     * 设置禁言
     *
     * @param user
     */
    public void muteMember(final UserSimpleB user) {
        DataCallback<GroupChatP> callback = new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP result) {
                view.requestDataFinish();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.getError() == 0) {
                    // Marks the user as muted locally, the reverse of cancelMute.
                    user.setUser_chat(false);
                    if (TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast("设置禁言成功");
                    } else {
                        view.showToast(result.getError_reason());
                    }
                    // Notice code 4 is sent after a successful mute.
                    GroupNoticeSender.send(4, group,user.getNickname(),group.getRole());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        };
        dataController.closeUserGroupChat("" + group.getId(), "" + user.getId(), callback);
    }


    public void setGroupChat(GroupChatB group) {
        this.group = group;
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }



}
