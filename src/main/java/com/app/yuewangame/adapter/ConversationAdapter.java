/*
 * Backs a conversation list. setConversations filters incoming chat-SDK conversations and stores
 * them. getView binds each row's avatar, name, time, unread badge and tag, plus a one-line preview
 * that setMessageText or setGroupMessageText builds from the last message's attributes. Each row's
 * position travels through the view tag under tag_position, which getView writes on every bind and
 * onClick and onLongClick read back. A click opens the chat or group screen through
 * openConversation and then recomputes the loading state; a long click asks for confirmation,
 * deletes the conversation, and has the presenter reload the list.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.chat.R;
import com.app.chatinputmenu.ChatTextParser;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.MessageChatForm;
import com.app.model.protocol.bean.GroupChatB;
import com.app.utils.EventTracker;
import com.app.util.Logger;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.app.widget.DialogManager.DialogActionListener;
import com.app.yuewangame.ChatActivity;
import com.app.yuewangame.GroupMainActivity;
import com.app.yuewangame.presenter.ConversationListPresenter;
import com.app.yuewangame.view.ConversationView;
import com.ixbevan.app.oledu.AppConstants;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The adapter registers itself as the click and long-click listener of every row, so both handlers
 * below recover the row's position from the view tag rather than from arguments.
 */
public class ConversationAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    /**
     * The adapter's own backing list. setConversations replaces its contents but keeps the same
     * list object, and every index used by getView, onClick and onLongClick points into it.
     */
    List<EMConversation> conversations = new ArrayList<EMConversation>();
    /**
     * Supplies the disturb_users list that getView checks for each row's peer.
     */
    EventTracker settings = new EventTracker();
    private LayoutInflater inflater;
    private ConversationView navigator;
    private ImageLoader imageLoader;
    private ConversationListPresenter controller;

    public ConversationAdapter(Context context, ConversationView navigator, ConversationListPresenter controller) {
        this.context = context;
        this.navigator = navigator;
        this.controller = controller;
        // The fallback avatar is the round default drawable, shown for rows with an empty avatar
        // URL as well as rows without messages.
        imageLoader = new ImageLoader(R.drawable.avatar_default_round);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Builds the preview for group messages. The sender's nickname is prefixed unless it equals
     * the current user's nickname, so "mine" is decided by comparing nicknames, not ids. Message
     * types other than text, image and voice leave the TextView as it was.
     */
    private void setGroupMessageText(EMMessage message, TextView lastMessage) {
        switch (message.getType()) {
            case TXT:
                EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                // Parsed once and reused by the reminder branch and the plain-text branch below.
                SpannableString span = ChatTextParser.getInstance().parseText(context, body.getMessage());
                // Reminder messages take priority over everything else and carry no sender prefix.
                // They are shown in brackets, or as the fixed placeholder when the parsed text is
                // empty.
                if (!TextUtils.isEmpty(message.getStringAttribute("GroupReminder", ""))) {
                    if (TextUtils.isEmpty(span)) {
                        lastMessage.setText("[提示消息]");
                        return;
                    }
                    lastMessage.setText("[" + span + "]");
                    return;
                }
                // Share messages show the share title instead of the body. For example, sender
                // nickname "A" (another member) with title "T" gives "A:[分享]T", while the current
                // user's own share gives "[分享]T".
                if (!TextUtils.isEmpty(message.getStringAttribute("shareContent_type", ""))) {

                    if (controller.getCurrentUser().getNickname().equals(
                            message.getStringAttribute("chat_from_nick_name", ""))) {
                        lastMessage.setText("[分享]" + message.getStringAttribute(
                                "shareContent_title", ""));
                    } else {
                        lastMessage.setText(
                                message.getStringAttribute("chat_from_nick_name",
                                        "") + ":[分享]" + message.getStringAttribute(
                                        "shareContent_title", ""));
                    }

                    return;
                }
                // Reached only when neither the reminder nor the share attribute is set, and uses
                // the same nickname prefix rule as above.
                if (controller.getCurrentUser().getNickname().equals(
                        message.getStringAttribute("chat_from_nick_name", ""))) {
                    lastMessage.setText("" + span);
                } else {
                    lastMessage.setText(
                            message.getStringAttribute("chat_from_nick_name",
                                    "") + ":" + span);
                }
                break;
            case IMAGE:
                if (controller.getCurrentUser().getNickname().equals(
                        message.getStringAttribute("chat_from_nick_name", ""))) {
                    lastMessage.setText("[图片]");
                } else {
                    lastMessage.setText(
                            message.getStringAttribute("chat_from_nick_name",
                                    "") + ":[图片]");
                }
                break;
            case VOICE:
                if (controller.getCurrentUser().getNickname().equals(
                        message.getStringAttribute("chat_from_nick_name", ""))) {
                    lastMessage.setText("[语音]");
                } else {
                    lastMessage.setText(
                            message.getStringAttribute("chat_from_nick_name",
                                    "") + ":[语音]");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the preview for one-to-one rows. A non-empty gift_name takes precedence over the
     * message type. Otherwise text messages are checked for share, game result, system notice,
     * invite result, invite and plain text, in that order. Image and voice messages get fixed
     * labels.
     */
    private void setMessageText(EMMessage message, TextView lastMessage) {

        if (!TextUtils.isEmpty(message.getStringAttribute("gift_name", ""))) {// 礼物消息


            int colorButtonBg = Color.parseColor("#FF3D80");
            String text = "";
            String give_gift_type = message.getStringAttribute("give_gift_type", "");
            // This default label is replaced only for the two known give_gift_type values. All
            // three labels are four characters long, which the colour span over indices 0 to 4
            // below relies on.
            String giftName = "【礼物】";
            if (!TextUtils.isEmpty(give_gift_type)) {
                if (give_gift_type.equals("receive_decorate")) {// 装饰
                    giftName = "【装饰】";
                } else if (give_gift_type.equals("receive_car")) {// 座驾
                    giftName = "【座驾】";
                }
            }

            // Received gifts name the sender and sent gifts name the recipient. Names longer than
            // four characters are cut, for example "abcdef" becomes "abcd...".
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                String receiveName = message.getStringAttribute("chat_from_nick_name", "");
                if (receiveName.length() > 4) {
                    receiveName = receiveName.substring(0, 4) + "...";
                }
                text = giftName + receiveName + "送你"
                        + message.getStringAttribute("gift_name", "礼物");
            } else {
                String receiveName = message.getStringAttribute("chat_to_nick_name", "");
                if (receiveName.length() > 4) {
                    receiveName = receiveName.substring(0, 4) + "...";
                }
                text = giftName + "你送了" + receiveName
                        + message.getStringAttribute("gift_name", "礼物");
            }
            SpannableString styledText = new SpannableString(text);
            // Colours exactly the four-character bracketed label at the start of the text.
            styledText.setSpan(new ForegroundColorSpan(colorButtonBg), 0, 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastMessage.setText(styledText);
        } else {

            switch (message.getType()) {
                case TXT:
                    EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                    SpannableString span = ChatTextParser.getInstance().parseText(context, body.getMessage());
                    // -1 is the default and means the message carries no game result.
                    int winnerId = message.getIntAttribute("winner_id", -1);
                    if (!TextUtils.isEmpty(
                            message.getStringAttribute("shareContent_type", ""))) {//分享消息
                        lastMessage.setText(
                                "[分享]" + message.getStringAttribute("shareContent_title",
                                        ""));
                    } else if (winnerId != -1) {
                        String gameText;
                        // A winner id of 0 means a draw. Otherwise the id is compared with the
                        // current user's id from ApiServiceImpl to choose win or loss.
                        if (winnerId == 0) {
                            gameText = "[平局] " + message.getStringAttribute("chat_game_name",
                                    "");
                        } else {
                            if (winnerId == ApiServiceImpl.getInstance().getCurrentUser().getId()) {
                                gameText = "[胜利] " + message.getStringAttribute("chat_game_name",
                                        "");
                            } else {
                                gameText = "[失败] " + message.getStringAttribute("chat_game_name",
                                        "");
                            }

                        }
                        SpannableString styledText = new SpannableString(gameText);
                        int colorButtonBg = Color.parseColor("#ff3d80");
                        // The first four characters are the bracketed result label; the space and
                        // game name after it stay uncoloured.
                        styledText.setSpan(new ForegroundColorSpan(colorButtonBg), 0, 4,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        lastMessage.setText(styledText);

                    } else if (!TextUtils.isEmpty(
                            message.getStringAttribute("Reminder_systemNotify", null))) {
                        // The null default in the check above works because TextUtils.isEmpty
                        // treats null as empty.
                        lastMessage.setText(
                                message.getStringAttribute("Reminder_systemNotify", ""));

                    } else if (message.getStringAttribute("Chat_SupportType", "").equals(
                            "TalentInviteResultType")) {
                        // A missing chat_if_video_invite_chat flag defaults to true, so the video
                        // label is shown.
                        if (message.getBooleanAttribute("chat_if_video_invite_chat",
                                true)) {
                            lastMessage.setText("[视频邀请]");
                        } else {
                            lastMessage.setText("[语音邀请]");
                        }
                    } else if (message.getStringAttribute("Chat_SupportType", "").equals(
                            "TalentInviteType")) {
                        if (message.getBooleanAttribute("chat_if_video_invite_chat",
                                true)) {
                            lastMessage.setText("[对方向你发起了视频邀请]");
                        } else {
                            lastMessage.setText("[对方向你发起了语音邀请]");
                        }
                    } else {
                        boolean reg = message.getBooleanAttribute("chat_is_say_hi_mes", false);
                        // 收到的招呼显示为对方向你打招呼
                        lastMessage.setText("" + body.getMessage());
                        // The rewrite applies only to received greetings whose body is exactly
                        // 你向对方打招呼. Sent greetings and all other texts show the raw body, not the
                        // parsed span.
                        if (reg && message.direct() == EMMessage.Direct.RECEIVE
                                && body.getMessage().equals("你向对方打招呼")) {
                            lastMessage.setText("对方向你打招呼");
                        }
                    }
                    break;
                case IMAGE:
                    // Image and voice previews in one-to-one rows have no sender prefix, unlike
                    // the group formatter.
                    lastMessage.setText("[图片]");
                    break;
                case VOICE:
                    lastMessage.setText("[语音]");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 打开会话
     *
     * @param position
     */
    public void openConversation(int position) {

        // The position must be a valid index into conversations, as written by getView. A
        // conversation with no messages opens nothing.
        EMConversation conversation = conversations.get(position);

        if (conversation.getAllMsgCount() <= 0) {
            return;
        }
        // The conversation is marked read before navigating, so the unread scan that onClick runs
        // afterwards no longer counts it.
        conversation.markAllMessagesAsRead();
        EMMessage lastMessage = conversation.getLastMessage();
        String msgUserId = conversation.conversationId();
        String msgUserHead = null;
        String msgUserName = null;
        int msgGroupId = 0;
        try {
            // The peer's name and avatar come from the last message: sender fields if it was
            // received, recipient fields if it was sent. For group conversations both are then
            // replaced by the group's attributes.
            if (lastMessage.direct() == EMMessage.Direct.RECEIVE) {
                msgUserHead = conversation.getLastMessage().getStringAttribute(
                        "chat_from_avatar", "");
                msgUserName = conversation.getLastMessage().getStringAttribute(
                        "chat_from_nick_name", "");
            } else {
                msgUserHead = conversation.getLastMessage().getStringAttribute(
                        "chat_to_avatar", "");
                msgUserName = conversation.getLastMessage().getStringAttribute(
                        "chat_to_nick_name", "");
            }
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                msgUserHead = conversation.getLastMessage().getStringAttribute(
                        "extra_group_avatar", "");
                msgUserName = conversation.getLastMessage().getStringAttribute(
                        "extra_group_name", "");
            }

            if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                // If a lookup in this block throws HyphenateException, the stack trace is printed
                // and the chat still opens with the values assigned before the throw; msgGroupId
                // then stays 0.
                msgGroupId = conversation.getLastMessage().getIntAttribute(
                        "extra_group_chat_id");
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        MessageChatForm msgForm = new MessageChatForm();
        msgForm.toNickName = msgUserName;
        msgForm.toUserAvatar = msgUserHead;
        // The conversation id is passed as the peer id. For group chats the same id also becomes
        // the group_id of the GroupChatB built below.
        msgForm.toUserId = msgUserId;
        msgForm.setWhereFrom(ChatActivity.FROM_MESSAGE_TYPE);
        Logger.infoTag("sz",
                "msgForm.toUserId====" + msgUserId + ",type:" + conversation.getType());
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            GroupChatB groupChat = new GroupChatB();
            groupChat.setId(msgGroupId);
            groupChat.setGroup_id(conversation.conversationId());
            groupChat.setName(msgUserName);
            groupChat.setAvatar_file_small_url(msgUserHead);
            msgForm.setGroupChat(groupChat);
            // Both branches pass the same fixed value 452 to goToForResult; only the target
            // activity differs.
            navigator.goToForResult(GroupMainActivity.class, msgForm,
                    452);// 调用群聊
        } else {
            navigator.goToForResult(ChatActivity.class, msgForm,
                    452);
        }


    }

    /**
     * Removes from the caller's list itself every conversation whose last message is a received
     * greeting (chat_is_say_hi_mes true). Sent greetings and conversations with no last message
     * are kept. The remaining conversations are copied into the adapter's own list, so later
     * changes to the caller's list need another call.
     */
    public void setConversations(List<EMConversation> conversations) {

        /*去除招呼消息*/
        for (Iterator<EMConversation> it = conversations.iterator(); it.hasNext(); ) {
            EMConversation value = it.next();
            EMMessage lastMessage = value.getLastMessage();
            if (lastMessage == null) {
                continue;
            }
            boolean reg = lastMessage.getBooleanAttribute("chat_is_say_hi_mes", false);

            /* 发出的招呼  保留*/
            if (reg) {
                if (lastMessage.direct() == EMMessage.Direct.RECEIVE) {/* 收到的招呼  去除*/
                    Logger.infoTag("对话属性:", "isGreet：" + reg);
                    // Removal goes through the iterator because removing through the list while
                    // iterating would throw ConcurrentModificationException.
                    it.remove();
                }
            }
        }


        this.conversations.clear();
        this.conversations.addAll(conversations);
        notifyDataSetChanged();
        // Broadcasts refresh.msg.tag only when the SDK's total unread count and
        // AppConstants.reserved are both zero or less. That total is client-wide, so unread
        // messages in the greeting conversations removed above still count toward it.
        if (EMClient.getInstance().chatManager().getUnreadMessageCount() <= 0 && AppConstants.reserved <= 0) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent().setAction("refresh.msg.tag"));
        }


    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across setConversations calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder2 holder = null;
        // Child views are looked up and cached only when a row is first inflated. The click
        // listener is attached once here, while the long-click listener is attached on every bind
        // below.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = inflater.inflate(com.ixbevan.app.oledu.R.layout.item_conversation, parent, false);
            holder.avatar = (CircleImageView) convertView.findViewById(com.ixbevan.app.oledu.R.id.user_avatar);
            holder.name = (TextView) convertView.findViewById(com.ixbevan.app.oledu.R.id.user_name);
            holder.lastMessage = (TextView) convertView.findViewById(com.ixbevan.app.oledu.R.id.user_lastmsg);
            holder.time = (TextView) convertView.findViewById(com.ixbevan.app.oledu.R.id.msg_lasttime);
            holder.unread = (TextView) convertView.findViewById(com.ixbevan.app.oledu.R.id.unreadLabel);
            holder.tag = (TextView) convertView.findViewById(com.ixbevan.app.oledu.R.id.txt_tag);
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // Written on every bind because a recycled row may now show a different position; onClick
        // and onLongClick depend on this value.
        convertView.setTag(com.ixbevan.app.oledu.R.id.tag_position, position);
        EMConversation conversation = conversations.get(position);
        String conversationId = conversation.conversationId();
        // The conversation id is the fallback title. It is kept only for rows with no messages and
        // overwritten otherwise.
        holder.name.setText(conversationId);

        if (conversation.getAllMsgCount() != 0) {
            EMMessage lastMessage = conversation.getLastMessage();
            String imgHead = null;
            String userName = null;
            if (lastMessage.direct() == EMMessage.Direct.RECEIVE) {
                imgHead = conversation.getLastMessage().getStringAttribute(
                        "chat_from_avatar", "");
                userName = conversation.getLastMessage().getStringAttribute(
                        "chat_from_nick_name", "");
            } else {
                imgHead = conversation.getLastMessage().getStringAttribute(
                        "chat_to_avatar", "");
                userName = conversation.getLastMessage().getStringAttribute(
                        "chat_to_nick_name", "");
            }

            // Group rows take their avatar and name from the group attributes, with the name
            // defaulting to 群消息.
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                imgHead = conversation.getLastMessage().getStringAttribute("extra_group_avatar","");
                userName = conversation.getLastMessage().getStringAttribute(
                        "extra_group_name","群消息");
            }

            imageLoader.displayAvatar(imgHead, holder.avatar);
            holder.name.setText(userName);
            holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
            if (conversation.getUnreadMsgCount() > 0) {
                holder.unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
                holder.unread.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
                // shift when the count drops to zero.
                holder.unread.setVisibility(View.INVISIBLE);
            }

            // The formatter is chosen by whether the last message has a non-empty
            // extra_group_avatar, not by the conversation type.
            if (TextUtils.isEmpty(lastMessage.getStringAttribute("extra_group_avatar",""))){
                setMessageText(lastMessage, holder.lastMessage);
            }else {
                setGroupMessageText(lastMessage, holder.lastMessage);
            }


            // matching_chat wins over CP_chat when both are set; with neither, the tag is removed
            // from the layout.
            if (lastMessage.getBooleanAttribute("matching_chat", false)) {
                holder.tag.setText("匹配");
                holder.tag.setVisibility(View.VISIBLE);
            } else if (lastMessage.getBooleanAttribute("CP_chat", false)) {
                holder.tag.setText(context.getString(R.string.CP));
                holder.tag.setVisibility(View.VISIBLE);
            } else {
                holder.tag.setVisibility(View.GONE);
            }

            String targetId = null;
            // The peer id is the recipient for sent messages and the sender for received ones. It
            // is compared with each entry of disturb_users.
            if (lastMessage.direct() == EMMessage.Direct.SEND) {
                targetId = lastMessage.getTo();
            } else {
                targetId = lastMessage.getFrom();
            }

            // The badge is reset to the default background first, because a recycled row may still
            // carry the blue badge of a listed user.
            holder.unread.setBackgroundResource(com.ixbevan.app.oledu.R.drawable.shape_conversation_bage);
            //判断特殊用户
            for (String disturb : settings.getStringList("disturb_users")) {
                if (targetId.equals(disturb)) {
                    Logger.debugTag("XX", "小林:消息列表:用户" + disturb + "被屏蔽");
                    holder.unread.setBackgroundResource(com.ixbevan.app.oledu.R.drawable.shape_conversation_bage_blue);
                    break;
                }
            }
            convertView.setOnLongClickListener(this);

        } else {
            // Empty conversations clear every field so a recycled row shows no stale data; the
            // title stays the conversation id.
            imageLoader.displayAvatar("", holder.avatar);
            holder.lastMessage.setText("");
            holder.time.setText("");
            holder.unread.setVisibility(View.INVISIBLE);
            holder.tag.setVisibility(View.GONE);
            convertView.setOnLongClickListener(this);
            return convertView;
        }

        return convertView;
    }


    @Override
    public void onClick(View convertView) {
        // Only views whose id is ll_parent_id are handled. Their plain tag holds the ViewHolder2,
        // and the tag_position key holds the row index.
        if (convertView.getId() == com.ixbevan.app.oledu.R.id.ll_parent_id) {
            int position = (int) convertView.getTag(com.ixbevan.app.oledu.R.id.tag_position);
            openConversation(position);
            ((ViewHolder2) convertView.getTag()).unread.setVisibility(View.GONE);

            // If any conversation still has unread messages, the loading state is set on and the
            // method returns early, skipping the broadcast. Only when none are left is the state
            // turned off and the same broadcast condition as in setConversations checked.
            for (EMConversation conversation : conversations) {
                if (conversation.getUnreadMsgCount() > 0) {
                    navigator.setLoadingState(true);
                    return;
                }
            }
            navigator.setLoadingState(false);

            if (EMClient.getInstance().chatManager().getUnreadMessageCount() <= 0  && AppConstants.reserved <= 0) {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent().setAction("refresh.msg.tag"));
            }
        }
    }

    @Override
    public boolean onLongClick(final View convertView) {
        // Returning true consumes the long press so the click handler does not also run; any other
        // view returns false.
        if (convertView.getId() == com.ixbevan.app.oledu.R.id.ll_parent_id) {
            DialogManager.getInstance().showCommonDialog(context, "提示消息",
                    "确认删除会话和聊天消息吗？", "取消", "确认", new DialogActionListener() {
                        @Override
                        public void sureListener() {
                            // The position is read when the user confirms, not when the dialog
                            // opens.
                            int position = (int) convertView.getTag(com.ixbevan.app.oledu.R.id.tag_position);
                            EMConversation conversation = conversations.get(position);
                            // The second argument, true, also deletes the conversation's stored
                            // messages, matching what the dialog asks.
                            EMClient.getInstance()
                                    .chatManager()
                                    .deleteConversation(conversation.conversationId(), true);
                            Logger.infoTag("XX测试", "删除的会话id:" + conversation.conversationId());
                            if (conversation.getType()
                                    != EMConversation.EMConversationType.GroupChat) {
                                // One-to-one conversation ids are parsed as integers here, so a
                                // non-numeric id throws NumberFormatException before the list
                                // reloads.
                                controller.selectTab(Integer.parseInt(conversation.conversationId()));
                            }
                            // The list is reloaded through the presenter instead of removing the
                            // row locally.
                            controller.showConversations();// 加载列表
                        }

                        @Override
                        public void cancleListener() {

                        }

                        @Override
                        public void customListener(Object object) {

                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    private class ViewHolder2 {
        private TextView tag;
        private CircleImageView avatar;
        private TextView name;
        private TextView time;
        private TextView lastMessage;
        private TextView unread;
    }
}
