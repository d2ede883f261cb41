/*
 * Wraps the server group-chat calls for a GroupMembersView and mirrors disband, leave and join on
 * the Hyphenate group manager (EMClient). Each public action first calls the server through
 * ApiServiceImpl. On success it may start a worker thread for the blocking EMClient call. That
 * thread reports back through the handler using message code 0 for disband, 1 for leave and 2 for
 * join, and the handler updates the view. The members list is filled only by the callback that
 * initMembersCallback builds, which createGroup sets up before requesting group details.
 */
package com.app.yuewangame.presenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.hx.message.GroupNoticeSender;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.util.Logger;
import com.app.utils.EventTracker;
import com.app.yuewangame.view.GroupMembersView;
import app.view.BaseView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupChatPresenter extends BasePresenter {
    private GroupMembersView view;
    private ApiServiceImpl controller;
    private DataCallback<GroupChatP> groupCallback;
    private List<UserSimpleB> members= new ArrayList<>();
    public GroupChatPresenter(GroupMembersView view){
        super(view);
        this.view=view;
        controller= ApiServiceImpl.getInstance();
    }


    /**
     * Built with no Looper argument, so it delivers on the looper of the thread that constructs
     * the presenter. The worker threads below rely on this to get results back to that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // An empty error_reason counts as success and shows the fixed disband text;
                // otherwise the server reason is shown. The view refreshes in both cases.
                case 0: {
                    GroupChatP result = (GroupChatP) msg.obj;
                    if (TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast("解散群成功");
                    } else {
                        view.showToast(result.getError_reason());
                    }
                    view.onRefresh();
                }
                break;
                case 1: {
                    GroupChatP result = (GroupChatP) msg.obj;
                    if (TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast("退出群成功");
                    } else {
                        view.showToast(result.getError_reason());
                    }
                    view.onRefresh();
                }
                break;
                // Posted by joinGroup2 after the Hyphenate join or apply attempt; the server-side
                // join happens here, on the handler's thread.
                case 2: {
                    GroupChatB result = (GroupChatB) msg.obj;
                    loadGroupInfo(result);
                }
                break;
            }
        }
    };

    /**
     * Clears members and builds a new callback on each call, so results of an earlier createGroup
     * are not mixed into the new list.
     */
    private void initMembersCallback(){
        members.clear();
        groupCallback = new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP model_p) {
                // Nothing reaches the view, not even requestDataFinish, unless checkCallbackData
                // accepts the response.
                if (checkCallbackData(model_p, false)) {
                    if (model_p != null && model_p.isErrorNone()) {
                        if(model_p.getUsers()!=null){
                            // Users are appended, not replaced; the clear in initMembersCallback
                            // is what resets the list.
                            members.addAll(model_p.getUsers());
                        }
                        view.showGroupChatMembers(model_p);
                    } else {
                        view.requestDataFail(model_p.getError_reason());
                    }
                    view.requestDataFinish();
                }
            }
        };
    }

    private void loadGroupInfo(final GroupChatB model_b){
        // The numeric id is sent as a string, e.g. id 42 becomes "42". The Hyphenate calls instead
        // use getGroup_id().
        controller.addGroupChat(""+model_b.getId(), new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP model_p) {
                if (checkCallbackData(model_p, false)) {
                    if (model_p != null && model_p.isErrorNone()) {
                        // On success the server's error_reason text is still what is shown, used
                        // here as the result message.
                        view.showToast(model_p.getError_reason());
                    } else {
                        view.requestDataFail(model_p.getError_reason());
                    }
                }
                // Sits outside the checkCallbackData branch, so loading ends even when the
                // response is rejected.
                view.requestDataFinish();
            }
        });
    }

    public List<UserSimpleB> getMembers() {
        return members;
    }

    /**
     * 解散群
     */
    public void dissolveGroup(final GroupChatB model_b) {
        // The server disband must succeed before the Hyphenate group is destroyed; a server
        // failure leaves the chat group untouched.
        controller.disbandGroupChat(""+model_b.getId(), new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP model_p) {
                if (checkCallbackData(model_p, false)) {
                    if (model_p != null && model_p.isErrorNone()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // destroyGroup blocks on the network, which is why it runs on
                                    // its own thread and the result returns through the handler.
                                    EMClient.getInstance().groupManager().destroyGroup(model_b.getGroup_id());
                                    handler.obtainMessage(0, model_p).sendToTarget();
                                } catch (HyphenateException e) {
                                    // On this path no message 0 is posted, so the view is not
                                    // refreshed.
                                    view.showToast("解散群失败:" + e.getLocalizedMessage());
                                }catch (NullPointerException e){
                                    // A NullPointerException is logged and still reported as
                                    // message 0, so the view shows the server result and
                                    // refreshes.
                                    Logger.errorTag("XX", "解散群:" + e.toString());
                                    handler.obtainMessage(0, model_p).sendToTarget();
                                }
                            }
                        }).start();

                    } else {
                        view.requestDataFail(model_p.getError_reason());
                    }
                    // Called as soon as the worker thread starts, before the Hyphenate call
                    // finishes.
                    view.requestDataFinish();
                }
            }
        });
    }



    /**
     * 退出群聊
     *
     */
    public void leaveGroup2(final GroupChatB model_b) {
        // Same order as dissolveGroup: server quit first, then leave the Hyphenate group on a
        // worker thread, then message 1.
        controller.quitGroupChat(""+model_b.getId(), new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP model_p) {
                if (checkCallbackData(model_p, false)) {
                    if (model_p != null && model_p.isErrorNone()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    EMClient.getInstance().groupManager().leaveGroup(model_b.getGroup_id());
                                    handler.obtainMessage(1, model_p).sendToTarget();
                                } catch (HyphenateException e) {
                                    // A Hyphenate failure only shows a toast; message 1 is not
                                    // sent and the view is not refreshed.
                                    view.showToast("退出群失败:" + e.getLocalizedMessage());
                                }
                            }
                        }).start();

                    } else {
                        view.requestDataFail(model_p.getError_reason());
                    }
                    view.requestDataFinish();
                }
            }
        });
    }



    /**
     * 设置消息屏蔽
     */
    public void setGroupShielded(final GroupChatB groupId, final int shielded) {
        // The local "shieldGroups" list is changed only after the server accepts the new remind
        // type.
        controller.setGroupRemindType(""+groupId.getId(), shielded, new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP model_p) {
                if (checkCallbackData(model_p, false)) {
                    if (model_p != null && model_p.isErrorNone()) {
                        EventTracker tracker=new EventTracker();
                        List<String> list = tracker.getList("shieldGroups");
                        // A value of 0 adds the group's Hyphenate id to the list, skipping it if
                        // already present. Any other value removes it.
                        if (shielded == 0) {
                            if(!list.contains(groupId.getGroup_id())) {
                                list.add(groupId.getGroup_id());
                                Logger.infoTag("XX", "环杏:群聊屏蔽:" + groupId.getGroup_id());
                            }
                            // Written back even when the id was already present, so the stored
                            // list is unchanged in that case.
                            tracker.setList("shieldGroups", list);
                        } else {
                            // Removes only the first matching entry. For example, list [a, b] with
                            // group b and shielded 1 becomes [a]. If there is no match, nothing is
                            // written.
                            Iterator<String> it = list.iterator();
                            while (it.hasNext()) {
                                String value = it.next();
                                if (!TextUtils.isEmpty(value) && value.equals(groupId.getGroup_id())) {
                                    list.remove(value);
                                    tracker.setList("shieldGroups", list);
                                    Logger.infoTag("XX", "环杏:解除群聊屏蔽:" + value);
                                    break;//避免ConcurrentModificationException异常
                                }
                            }
                        }
                        view.onSuccess();
                    } else {
                        view.requestDataFail(model_p.getError_reason());
                    }
                    view.requestDataFinish();
                }
            }
        });
    }

    /**
     * joinType is passed through unchanged; the view gets onSuccess only when the server reports
     * no error.
     */
    public void updateGroup(String groupId, String joinType) {
        controller.setJoinType(groupId, joinType, new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP object) {
                if (checkCallbackData(object, false)) {
                    if (object != null && object.isErrorNone()) {
                        view.onSuccess();
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                    view.requestDataFinish();
                }
            }
        });
    }


    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public UserDetailP getCurrentUser(){
        return ControllerFacade.getFansController().getCurrentUserDetail();
    }

    /**群聊*/
    public void joinGroup2(final GroupChatB group_model) {
        // Every Hyphenate call here blocks, so the whole sequence runs on one worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EMGroup group;
                try {
                    group = EMClient.getInstance().groupManager().getGroupFromServer(group_model.getGroup_id());
                } catch (HyphenateException e) {
                    Logger.errorTag("XX", "群聊:" + e.toString());
                    // If the group cannot be fetched, the thread ends without posting message 2,
                    // so loadGroupInfo and the server join never run.
                    return;
                }
                // Groups that are not member-only are joined directly, and a type-2 notice is sent
                // with the user's nickname and role. Member-only groups get a join request
                // instead.
                if (!group.isMemberOnly()) {
                    try {
                        EMClient.getInstance().groupManager().joinGroup(group_model.getGroup_id());
                        GroupNoticeSender.send(2, group_model, getCurrentUser().getNickname(),
                                group_model.getRole());
                    } catch (HyphenateException e) {
                        Logger.errorTag("XX", "群聊:" + e.toString());
                    }
                } else {
                    try {
                        EMClient.getInstance().groupManager().applyJoinToGroup(group_model.getGroup_id(), "求加入");
                    } catch (HyphenateException e) {
                        Logger.errorTag("XX", "群聊:" + e.toString());
                    }
                }
                // Posted whether the join or request succeeded or threw, as long as the group was
                // fetched.
                handler.obtainMessage(2, group_model).sendToTarget();
            }
        }).start();


    }


    /**
     * initMembersCallback must run before the request so that groupCallback exists and members is
     * empty when the response arrives.
     */
    public void createGroup(String topic, String introduction) {
        view.startRequestData();
        initMembersCallback();
        controller.getGroupChatDetail(topic, introduction, groupCallback);
    }
}
