/*
 * Lists the members of a group chat page by page and adds a chosen user to a group. addUserToGroup
 * first asks the server to add the member, then adds the user to the Hyphenate group on a worker
 * thread. The worker reports back through handler: what 0 shows the server's message and reloads
 * the list, and what 1 sends a join failure report to the server. listProtocol acts as the paging
 * cursor for getGroupChatUsers, and listCallback merges each page into members.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.hx.message.GroupNoticeSender;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.util.Logger;
import com.app.yuewangame.view.GroupChatRoomView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupUserPresenter extends BasePresenter {
    private GroupChatRoomView view;

    private ApiService dataController;
    private GroupChatP listProtocol;
    private List<UserSimpleB> members;
    private Handler handler;


    public GroupUserPresenter(GroupChatRoomView view) {
        super(view);
        this.view = null;
        listProtocol = new GroupChatP();
        members = new ArrayList<>();
        // Runs on the constructing thread's Looper; messages come from the worker in
        // addUserToGroup. Any what other than 1 is read as a GroupChatP.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        GroupChatB groupChat = (GroupChatB) msg.obj;
                        // The GroupChatB here only carries values: id is the group chat id,
                        // error_reason the SDK message and user_id the user who failed to be
                        // added.
                        reportJoinFailure(groupChat.getId(), groupChat.getError_reason(), groupChat.getUser_id());
                        break;
                    default:
                        GroupChatP result = (GroupChatP) msg.obj;
                        view.showToast(result.getError_reason());
                        // Reloads from page one so the newly added member appears in the list.
                        refreshUsers();
                        break;
                }
            }
        };
        // 初始环境
        this.view = view;
        dataController = ControllerFacade.getFansController();
    }

    /**
     * Both branches show error_reason, so the server's text is shown on success and on error
     * alike.
     */
    private void reportJoinFailure(int groupChatId, String content, int userId){
        dataController.reportGroupJoinFailure(groupChatId, content, userId,
                new DataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP result) {
                        view.requestDataFinish();
                        if (!checkCallbackData(result, true)) {
                            return;
                        }
                        if (result.getError() == 0) {
                            view.showToast(result.getError_reason());
                        } else {
                            view.showToast(result.getError_reason());
                        }
                    }
                });
    }

    private void loadUsers() {
        dataController.getGroupChatUsers(listProtocol, listCallback);
    }

    private DataCallback<GroupChatP> listCallback = new DataCallback<GroupChatP>() {
        @Override
        public void dataCallback(GroupChatP result) {
            view.requestDataFinish();
            if (!checkCallbackData(result, true)) {
                return;
            }
            if (result.getError() == 0) {
                // A null user list in the cursor means a refresh, so the old rows are cleared
                // before this page is added.
                if(listProtocol.getUsers()==null){
                    members.clear();
                }
                // The response replaces the cursor and sets which page loadUsers requests next.
                listProtocol = result;
                if (result.getUsers() != null) {
                    members.addAll(result.getUsers());
                    view.showGroupChatRoomInfo(result);
                }
            } else {
                view.showToast(result.getError_reason());
            }
        }
    };

    public void refreshUsers() {
        listProtocol.setUsers(null);
        members.clear();
        loadUsers();
    }

    public List<UserSimpleB> getUsers(){
        return members;
    }

    public void loadNextPage() {
        if (listProtocol != null) {
            // At the last page no request is made; a toast and the end of loading follow after 222
            // ms.
            if (listProtocol.isLastPaged()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.showToast("已经是最后一页了");
                        view.requestDataFinish();
                    }
                }, 222);
            } else {
                loadUsers();
            }
        }
    }

    /**
     * 群聊拉人
     *
     * @param user
     */
    public void addUserToGroup(final UserSimpleB user) {
        DataCallback<GroupChatP> callback = new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP result) {
                view.requestDataFinish();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.getError() == 0) {
                    // The SDK call blocks, so it runs on a new thread once the server has accepted
                    // the member.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String[] name = {"" + user.getId()};
                            // Built before the try so both the success path and the failure paths
                            // can fill it: a notice target on success, a report payload on
                            // failure.
                            final GroupChatB groupChat = new GroupChatB();
                            groupChat.setId(user.getGroup_chat_id());
                            try {
                                // Adds by the Hyphenate group id, while the server request used
                                // the numeric group chat id.
                                EMClient.getInstance().groupManager().addUsersToGroup(user.getGroup_id(), name);//需异步处理
                                handler.obtainMessage(0, result).sendToTarget();
                                // Waits 888 ms on the worker before sending notice 2, after the
                                // message that refreshes the list has been posted.
                                SystemClock.sleep(888);
                                groupChat.setName(user.getGroup_name());
                                groupChat.setAvatar_file_small_url(user.getGroup_avatar_url());
                                groupChat.setGroup_id(user.getGroup_id());
                                GroupNoticeSender.send(2, groupChat, user.getNickname(), user.getRole());
                            } catch (HyphenateException e) {
                                // Error code 303 takes the same path as success: refresh, wait,
                                // then send the notice; the exception is still logged below.
                                if (e.getErrorCode() == 303) {
                                    handler.obtainMessage(0, result).sendToTarget();
                                    SystemClock.sleep(888);
                                    groupChat.setName(user.getGroup_name());
                                    groupChat.setAvatar_file_small_url(user.getGroup_avatar_url());
                                    groupChat.setGroup_id(user.getGroup_id());
                                    GroupNoticeSender.send(2, groupChat, user.getNickname(), user.getRole());
                                } else {
                                    // Any other SDK error is sent to the server through
                                    // reportJoinFailure using handler message 1.
                                    groupChat.setUser_id(user.getId());
                                    groupChat.setError_reason(e.getLocalizedMessage());// 调用后台
                                    handler.obtainMessage(1, groupChat).sendToTarget();
                                }
                                Logger.errorTag("XX", "群聊异常:" + e.getErrorCode() + ":" + e.getLocalizedMessage());
                            }catch (Exception e){
                                Logger.errorTag("XX", "群聊:" + e.getLocalizedMessage());
                                groupChat.setUser_id(user.getId());
                                groupChat.setError_reason(e.getLocalizedMessage());// 调用后台
                                handler.obtainMessage(1, groupChat).sendToTarget();
                            }
                        }
                    }).start();
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        };
        // Uses the group chat id and user id stored on the user bean, so the bean must already
        // carry the target group.
        dataController.addGroupChatMember("" + user.getGroup_chat_id(), "" + user.getId(), callback);
    }
}
