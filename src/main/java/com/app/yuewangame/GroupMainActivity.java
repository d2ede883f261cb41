/*
 * Group chat screen built on ChatActivity, using GroupChatPresenter2 as the chat presenter and
 * keeping the current GroupChatB in it. Setup runs in onAfterCreate: it reads the MessageChatForm
 * param, stores the group on the presenter, sets chatForm.toUserId to the group id, then calls
 * addViewAction and initData in that order. An OK result from the group details screen closes the
 * chat. Group system messages from the websocket are shown as local reminder messages.
 */
package com.app.yuewangame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.app.form.MessageChatForm;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.utils.AppUtils;
import com.app.yuewangame.presenter.GroupChatPresenter2;
import com.app.yuewangame.view.AppView;
import com.ixbevan.app.oledu.AppConstants;
import com.ixbevan.app.oledu.presenter.ChatPresenter;
import com.hyphenate.chat.EMMessage;

import common.image.loader.ImageLoader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Group chat variant of ChatActivity. getPresenter returns groupPresenter, which also holds the
 * current group.
 */
public class GroupMainActivity extends ChatActivity implements AppView, View.OnClickListener {
    private GroupChatPresenter2 groupPresenter = null;
    private ImageLoader imageLoader2 = new ImageLoader(-1);


    @Override
    protected boolean isCpRoomMode() {
        return true;
    }

    @Override
    protected ChatPresenter getPresenter() {
        if (groupPresenter == null) {
            groupPresenter = new GroupChatPresenter2(this);
        }
        return groupPresenter;
    }

    /**
     * The group in the response replaces the one held by both the presenter and chatForm before
     * the base class handles it, so the title and the settings target use it.
     */
    @Override
    public void showGroupChat(GroupChatP object) {
        groupPresenter.setGroup(object.getGroup_chat());
        chatForm.setGroupChat(object.getGroup_chat());
        super.showGroupChat(object);
    }

    @Override
    protected void addViewAction() {
        // The title and the settings target read groupPresenter.getGroup(), so this must run after
        // setGroup. onAfterCreate calls it only after that; the earlier call of onCreate is passed.
        if (groupPresenter.getGroup() == null) {
            return;
        }
        super.addViewAction();
        setTitle("" + groupPresenter.getGroup().getName());
        setLeftPic(com.ixbevan.app.oledu.R.drawable.icon_return_arrow, this);
        setRightPic(com.ixbevan.app.oledu.R.drawable.activity_groupmain_members, this);
    }

    @Override
    protected void openChatSettings() {
        // The request code 451 is matched in onActivityResult to close this chat.
        goToForResult(GroupDetailsActivity.class, groupPresenter.getGroup(), 451);
    }

    @Override
    protected void initData() {
        // Dereferences the group directly, so it relies on onAfterCreate having set it; that
        // method returns before this call when the group is missing.
        getPresenter().startChat(groupPresenter.getGroup().getGroup_id(), 2, 20);
        inputMenu.getIv_action_cp().setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including cancel, leaves the chat open.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 451:
                // On x86 builds the finish is posted 250 ms later on a Handler bound to the
                // calling thread's looper; otherwise the chat closes at once.
                if (AppConstants.isX86) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GroupMainActivity.this.finish();
                        }
                    }, 250);

                } else {
                    GroupMainActivity.this.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        MessageChatForm object = (MessageChatForm) getParam();
        // chatForm is assigned before the null check, so a null param also leaves chatForm null
        // before finishing.
        chatForm = object;
        if (null == object) {
            showToast("群聊:进入群聊没传数据");
            finish();
        } else {
            // Group mode and the hidden game entry are applied only when the form carries a group.
            if (!AppUtils.isNull(chatForm.getGroupChat())) {
                inputMenu.setGroup(true);
                inputMenu.hideGameEntry();
            }

            GroupChatB groupChatB = chatForm.getGroupChat();
            if (null == groupChatB) {
                // Returns right after finish so that addViewAction and initData never run without
                // a group.
                com.app.util.Logger.errorTag("XX", "群聊:进入群聊没传群聊数据");
                finish();
                return;
            }
            this.groupPresenter.setGroup(groupChatB);
            // The group id becomes the chat target; the websocket handler below uses it as the
            // recipient of local reminder messages.
            chatForm.toUserId = groupChatB.getGroup_id();

            // Deletes by the group's getId(), while the chat itself is started with getGroup_id().
            groupPresenter.deleteMessage(groupChatB.getId());
            addViewAction();
            initData();
        }
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, and handles only
     * group_chat_system_message. It builds a group text message, adds it straight to the adapter's
     * list with no send call here, and scrolls to the last row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebsocketMessage(WebSocketMsgForm messageForm) {
        if (messageForm.getAction().equals("group_chat_system_message")) {
            EMMessage textMessage = EMMessage.createTxtSendMessage(messageForm.getContent(), chatForm.toUserId);
            textMessage.setAttribute("GroupReminder", "GroupReminder");//群消息备注
            textMessage.setChatType(EMMessage.ChatType.GroupChat);//需要设置为群聊类型
            textMessage.setAttribute("Reminder_type", 99);
            textMessage.setAttribute("chat_beOperatedname", messageForm.getContent());

            messageAdapter.getMessages().add(textMessage);
            messageAdapter.notifyDataSetChanged();
            if (refreshListView != null) {
                refreshListView.getRefreshableView().setSelection(messageAdapter.getCount() - 1);//定位到该行
            }
        }
    }

    @Override
    public void requestDataFail(String message) {
        hideProgress();
        if (TextUtils.isEmpty(message)) {
            // An empty message only logs a warning; a non-empty one is shown as a toast. The
            // progress indicator is hidden in both cases.
            com.app.util.Logger.warnTag("XX", "GroupMainActivity:" + "requestDataFail");
        } else {
            showToast(message);
        }
    }

}
