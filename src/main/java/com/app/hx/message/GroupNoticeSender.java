package com.app.hx.message;

import android.text.TextUtils;

import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GroupChatB;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * Posts a notice into a group chat when its membership changes (created, joined, invited, muted,
 * unmuted, admin set or revoked, removed). The notice is a text message marked "GroupReminder",
 * which the conversation list shows in brackets and the notifier never announces; the kind, the
 * member concerned and the sender's role travel in its extension.
 */
public class GroupNoticeSender {

    public static final int TYPE_CREATE = 1;
    public static final int TYPE_JOIN = 2;
    public static final int TYPE_INVITE = 3;
    public static final int TYPE_MUTE = 4;
    public static final int TYPE_UNMUTE = 5;
    public static final int TYPE_SET_ADMIN = 6;
    public static final int TYPE_REVOKE_ADMIN = 7;
    public static final int TYPE_KICK = 8;

    private GroupNoticeSender() {
    }

    /**
     * The notice text for a kind, naming the member it concerns.
     */
    public static String getNoticeText(int type, String name) {
        String who = TextUtils.isEmpty(name) ? "" : name;
        switch (type) {
            case TYPE_CREATE:
                return who + "创建了群聊";
            case TYPE_JOIN:
                return who + "加入了群聊";
            case TYPE_INVITE:
                return who + "被邀请加入了群聊";
            case TYPE_MUTE:
                return who + "已被禁言";
            case TYPE_UNMUTE:
                return who + "已被解除禁言";
            case TYPE_SET_ADMIN:
                return who + "设置了管理员";
            case TYPE_REVOKE_ADMIN:
                return who + "取消了管理员";
            case TYPE_KICK:
                return who + "被移出了群聊";
            default:
                return who;
        }
    }

    /**
     * Sends the notice in the name of the signed-in user, with the group's own role.
     */
    public static void send(int type, GroupChatB group) {
        String name = "";
        UserDetailP user = ApiServiceImpl.getInstance().getCurrentUser();
        if (user != null && user.getNickname() != null) {
            name = user.getNickname();
        }
        send(type, group, name, group == null ? 0 : group.getRole());
    }

    /**
     * Sends the notice of the given kind about member {@code name} into the group's IM conversation.
     * Nothing is sent without a group id.
     */
    public static void send(int type, GroupChatB group, String name, int role) {
        if (group == null || TextUtils.isEmpty(group.getGroup_id())) {
            return;
        }
        String text = getNoticeText(type, name);
        EMMessage message = EMMessage.createTxtSendMessage(text, group.getGroup_id());
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("GroupReminder", "GroupReminder");
        message.setAttribute("Reminder_type", type);
        message.setAttribute("Reminder_role", role);
        message.setAttribute("chat_beOperatedname", name == null ? "" : name);
        message.setAttribute("extra_group_chat_id", group.getId());
        message.setAttribute("extra_group_name", group.getName() == null ? "" : group.getName());
        message.setAttribute("extra_group_avatar",
                group.getAvatar_file_small_url() == null ? "" : group.getAvatar_file_small_url());
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
