/*
 * Manages a group's member list and its admin actions for an ActionView. Members are fetched page
 * by page: lastPage holds the last accepted response and is passed back to getGroupMembers as the
 * cursor, and each page's users are appended to the shared users list. Setting or revoking an
 * admin and removing a member each call the server, and on success they show a toast, reload the
 * list from the start through refresh and send a group notice. setGroupId must be called first,
 * because every server call except removal uses groupId.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;
import android.os.Message;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.hx.message.GroupNoticeSender;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.yuewangame.view.ActionView;

import java.util.ArrayList;
import java.util.List;

public class GroupManagePresenter extends BasePresenter {

    private GroupChatB group;
    private List<UserSimpleB> users = new ArrayList<>();
    /**
     * Starts as an empty response with null users, so the first page clears users before
     * appending; refresh restores that state.
     */
    private GroupChatP lastPage = new GroupChatP();
    private ActionView view;
    private ApiServiceImpl manager;
    private DataCallback<GroupChatP> chatCallback;
    private String groupId;


    public GroupManagePresenter(ActionView view) {
        super(view);
        this.view = view;
        manager = ApiServiceImpl.getInstance();
    }

    /**
     * A new callback is built for each request, and it both advances lastPage and fills users.
     */
    private void createCallback() {
        chatCallback = new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP object) {
                if (checkResponse(object, false)) {
                    if (object != null && object.isErrorNone()) {
                        // Null users on lastPage marks a restart (the initial state or after
                        // refresh), so the list is emptied first; on later pages, 20 users plus a
                        // page of 20 grows the list to 40.
                        if (lastPage.getUsers() == null) {
                            users.clear();
                        }
                        lastPage = object;
                        if (object.getUsers() != null) {
                            users.addAll(object.getUsers());
                        }
                        view.onLoaded();

                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }

                // Runs on every outcome, including when checkResponse rejects the response, so the
                // view's loading state ends.
                view.requestDataFinish();

            }
        };
    }

    private void requestMembers() {
        createCallback();
        manager.getGroupMembers(groupId, lastPage, chatCallback);
    }

    public String getGroupId() {
        return groupId;
    }

    public void loadMore() {
        view.startRequestData();
        if (lastPage == null) return;
        // On the last page no request is made; the handler delivers the "last page" failure and
        // the finish, so they reach the view after loadMore returns.
        if (lastPage.isLastPaged()) {
            handler.sendEmptyMessage(0);
        } else {
            requestMembers();
        }
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the presenter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.requestDataFail("已经是最后一页了");
            view.requestDataFinish();
        }
    };

    /**
     * Returns the live list that the callbacks clear and fill, not a copy.
     */
    public List<UserSimpleB> getUsers() {
        return users;
    }


    public void setAdmin(GroupChatB group) {
        view.startRequestData();
        // The request sends only groupId; the group argument is used just for the notice after
        // success.
        manager.setGroupAdmin(groupId, new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP object) {
                if (!checkResponse(object,false)) {
                    view.requestDataFinish();
                    return;
                }
                if (object != null && object.isErrorNone()) {
                    view.showToast("设置成功");
                    view.onRetry();
                    // refresh starts the view's loading again and reloads the members from the
                    // first page.
                    refresh();
                    // Notice code 6 carries the current user's nickname and the group's role;
                    // revokeAdmin sends 7 the same way, and removeMember sends 5 with the removed
                    // member's nickname.
                    GroupNoticeSender.send(6, group, getCurrentUser().getNickname(), group.getRole());

                } else {
                    view.requestDataFail(object.getError_reason());
                }
                view.requestDataFinish();

            }
        });
    }

    public void revokeAdmin(GroupChatB group) {
        view.startRequestData();
        manager.cancelGroupAdmin(groupId, new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP object) {
                if (!checkResponse(object,false)) {
                    view.requestDataFinish();
                    return;
                }
                if (object != null && object.isErrorNone()) {
                    view.showToast("设置成功");
                    view.onRetry();
                    refresh();
                    GroupNoticeSender.send(7, group, getCurrentUser().getNickname(), group.getRole());


                } else {
                    view.requestDataFail(object.getError_reason());
                }
                view.requestDataFinish();

            }
        });

    }


    public void removeMember(GroupChatB group,UserSimpleB b) {
        view.startRequestData();
        // The group id and member id are sent as strings through openUserChat; here the group
        // comes from the argument, not from groupId.
        manager.openUserChat("" + group.getId(), "" + b.getId(), new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP object) {
                if (!checkResponse(object,false)) {
                    view.requestDataFinish();
                    return;
                }
                if (object != null && object.isErrorNone()) {
                    view.showToast("移除成功");
                    view.onRetry();
                    refresh();
                    GroupNoticeSender.send(5,group, b.getNickname(), group.getRole());


                } else {
                    view.requestDataFail(object.getError_reason());
                }
                view.requestDataFinish();

            }
        });

    }

    public void setGroup(GroupChatB group) {
        this.group = group;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public UserDetailP getCurrentUser() {
        return ControllerFacade.getFansController().getCurrentUser();
    }


    /**
     * Nulling lastPage's users makes the next callback clear the list before appending; the rest
     * of lastPage is still passed as the cursor.
     */
    public void refresh() {
        view.startRequestData();
        lastPage.setUsers(null);
        users.clear();
        requestMembers();
    }
    public GroupChatB getGroup() {
        return group;
    }
}
