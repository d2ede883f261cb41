/*
 * Hosts MessageFragment and listens to the Hyphenate chat manager for as long as the activity
 * lives: the listener is added in onCreateContent and removed in onDestroy. Received messages
 * refresh the fragment and post a red-dot event on EventBus. When the last message of a batch is a
 * talent invite, an in-app call notification is shown on the current YWBaseActivity. Command
 * messages are forwarded as "refresh.conver" broadcasts, each carrying a SystemUserB built from
 * the message attributes.
 */
package com.ixbevan.app.oledu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.VioceRoomActivity;
import com.app.controller.BaseController;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.model.protocol.bean.SystemUserB;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.app.yuewangame.ChatActivity;
import com.app.yuewangame.fragment.MessageFragment;
import com.ixbevan.app.oledu.AppConstants;
import com.ixbevan.app.oledu.R;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageActivity extends YWBaseActivity {
    private MessageFragment fragment;

    @Override
    protected boolean isApplySystemBarTint() {
        // System bar tint applies only from API 23 up, since LOLLIPOP_MR1 is API 22.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_localmusic);
        fragment = new MessageFragment();
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved, instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commitAllowingStateLoss();
        super.onCreateContent(savedInstanceState);
        // Paired with the removal in onDestroy, so the chat manager stops calling into this
        // activity once it is gone.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    private EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            boolean showMsgTip = false;
            boolean showNoticeTip = false;
            for (EMMessage message : messages) {
                Logger.infoTag("XX", "环杏:onMessageReceived(主页)" + message.toString());
                int extrachatType = message.getIntAttribute("extra_group_chat_id", -1);
                if (extrachatType > 0) {
                    showNoticeTip = true;
                } else {
                    showMsgTip = true;
                }
            }
            final boolean refreshContacts = showMsgTip;
            final boolean refreshConversations = showNoticeTip;
            // UI work is posted with runOnUiThread so it runs on the main thread, whatever thread
            // delivers the callback. The red-dot event is posted even when neither flag is set.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (fragment != null) {
                        if (refreshContacts) {
                            fragment.refreshContactsAndConversations();
                        }
                        if (refreshConversations) {
                            fragment.refreshConversationsAndContacts();
                        }
                    }
                    EventBus.getDefault().post("app://users/news_reddot");
                }
            });

            // An empty batch stops here, before the last element is indexed.
            if (AppUtils.isEmptyList(messages)) {
                return;
            }
            EMMessage message = messages.get(messages.size() - 1);
            // Only the batch's last message is considered, and it continues only if it is a talent
            // invite.
            if (!AppUtils.isEqual(message.getStringAttribute("Chat_SupportType", ""), "TalentInviteType")) {
                return;
            }
            // A missing chat_talent_invite_user_if_show defaults to true and ends here, so the
            // notification appears only when the flag is explicitly false.
            boolean ifShowInviteMessage = message.getBooleanAttribute(
                    "chat_talent_invite_user_if_show",
                    true);
            if (ifShowInviteMessage) {
                return;
            }
            Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
            // The click flag is set to true before the activity checks, so it stays true even when
            // no notification follows. In VioceRoomActivity it is reset to false, but the
            // notification is still shown.
            FRuntimeData.getInstance().setClickMessage(true);
            if (currentActivity == null || !(currentActivity instanceof YWBaseActivity)) {
                return;
            }
            // No notification is shown while the user is already chatting with the sender.
            if (currentActivity.getClass().getName().equals(ChatActivity.class.getName())) {
                ChatActivity chatActivity = (ChatActivity) currentActivity;
                if (chatActivity.getChatUserId().equals(message.getUserName())) {
                    Logger.infoTag("wzc", "ChatActivity.class.getName():" + ChatActivity.class.getName()
                            + "--getToUserId:" + chatActivity.getChatUserId());
                    return;
                }
            }
            if (currentActivity.getClass().getName().equals(VioceRoomActivity.class.getName())) {
                FRuntimeData.getInstance().setClickMessage(false);
            }
            YWBaseActivity YWBaseActivity = (YWBaseActivity) currentActivity;
            NotifiesItemB notifiesItemB = new NotifiesItemB();
            notifiesItemB.setTitle(message.getStringAttribute("chat_from_nick_name", ""));
            notifiesItemB.setIcon_url(message.getStringAttribute("chat_from_avatar", ""));
            notifiesItemB.setToUserId(message.getUserName());
            // A missing chat_if_video_invite_chat defaults to true, which labels the notice a
            // video call; only an explicit false makes it a voice call.
            if(message.getBooleanAttribute(
                    "chat_if_video_invite_chat",
                    true)){
                notifiesItemB.setMessageType("视频通话");
            }else{
                notifiesItemB.setMessageType("语音通话");
            }
            YWBaseActivity.showMessage(notifiesItemB);
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {

            for (EMMessage msg : messages) {
                EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) msg.getBody();
                String action = cmdMsgBody.action();//获取自定义action
                Logger.infoTag("sz", "===cmdMsgBody==action== " + action + "===Body====" + cmdMsgBody.toString());
                EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
                AppConstants.reserved += 1;
                SystemUserB bean = new SystemUserB();
                bean.setDescription(msg.getStringAttribute("content", ""));
                bean.setCreated_at(msg.getIntAttribute("created_at", 0));
                bean.setLast_message_time(msg.getStringAttribute("created_at_text", ""));
                Intent it = new Intent("refresh.conver");
                BaseController.getAppController().sendBroadcast(it, bean);
                //透传消息
                try {
                    Logger.infoTag("sz", "message.getFrom()==" + msg.getFrom());
                    Logger.infoTag("sz", "cmdMsgBody.action()==" + action);

                    Logger.infoTag("sz", "ext.id" + msg.getIntAttribute("id"));
                    Logger.infoTag("sz", "ext.sender_id" + msg.getStringAttribute("sender_id"));

                    Logger.infoTag("sz", "ext.receiver_id" + msg.getIntAttribute("receiver_id"));
                    Logger.infoTag("sz", "ext.created_at" + msg.getIntAttribute("created_at"));
                    Logger.infoTag("sz", "ext.content" + msg.getStringAttribute("content"));
                    Logger.infoTag("sz", "ext.content_type" + msg.getStringAttribute("content_type"));


                } catch (Exception e) {
                    Logger.infoTag("sz", "onCmdMessageReceived ===" + e.toString());
                }

            }

        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {

        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {

        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops callbacks into the destroyed activity and its fragment.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

}
