package com.app.hx.util;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * Small helpers over IM messages shared by the notifier, the chat screens and the order screens.
 */
public class ChatHelper {

    public static final int CHAT_TYPE_SINGLE = 1;
    public static final int CHAT_TYPE_GROUP = 2;
    public static final int CHAT_TYPE_CHAT_ROOM = 3;

    /** Extension key by which a sender asks that a message raise no alert. */
    public static final String ATTR_IGNORE_NOTIFICATION = "em_ignore_notification";

    private ChatHelper() {
    }

    /**
     * 1 is a one-to-one chat, 2 a group, 3 a chat room; any other value is taken as one-to-one.
     */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        switch (chatType) {
            case CHAT_TYPE_GROUP:
                return EMConversation.EMConversationType.GroupChat;
            case CHAT_TYPE_CHAT_ROOM:
                return EMConversation.EMConversationType.ChatRoom;
            default:
                return EMConversation.EMConversationType.Chat;
        }
    }

    /**
     * System messages arrive as command messages carrying "title" and "content".
     */
    public static boolean isSystemMessage(EMMessage message) {
        return message != null && message.getType() == EMMessage.Type.CMD;
    }

    /**
     * True when the message asks to be delivered silently.
     */
    public static boolean isDoNotDisturb(EMMessage message) {
        return message != null && message.getBooleanAttribute(ATTR_IGNORE_NOTIFICATION, false);
    }

    /**
     * The one-line text a notification shows for the message.
     */
    public static String getMessageText(EMMessage message, Context context) {
        if (message == null || message.getType() == null) {
            return "";
        }
        switch (message.getType()) {
            case TXT:
                String shareType = message.getStringAttribute("shareContent_type", "");
                if (!TextUtils.isEmpty(shareType)) {
                    return "[分享]" + message.getStringAttribute("shareContent_title", "");
                }
                if ("GiftType".equals(message.getStringAttribute("Chat_SupportType", ""))) {
                    return "[礼物]" + message.getStringAttribute("gift_name", "");
                }
                if (message.getBody() instanceof EMTextMessageBody) {
                    return ((EMTextMessageBody) message.getBody()).getMessage();
                }
                return "";
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case LOCATION:
                return "[位置]";
            case FILE:
                return "[文件]";
            case CMD:
                return message.getStringAttribute("content", "");
            default:
                return "";
        }
    }
}
