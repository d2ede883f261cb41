/*
 * Declares a chat screen contract on top of PageView. Messages arrive in two types: the EMMessage
 * from the imported com.hyphenate.chat package, and the app's own ChatMessageP. Alongside these
 * are methods for gift, game, emoji, call and unread-count data. Several methods are queries that
 * return a value from the implementer's state instead of drawing anything.
 */
package com.ixbevan.app.oledu.view;

import android.app.Activity;

import com.app.form.CallInfoForm;
import com.app.form.MessageChatForm;
import com.app.model.form.Form;
import com.app.model.protocol.GamesP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.ChatMessageP;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftB;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import app.view.PageView;

public interface  ChatView extends PageView {

    void clearChat();

    void scrollToBottom();

    void showChatNotice(String userName, String text);

    /**
     * This and the other boolean queries, isRecording and isMuted, let a caller branch on what the
     * implementer currently reports.
     */
    boolean isChatActive();

    void showCallInfo(CallInfoForm callInfoForm);

    /**
     * appendMessage and updateMessage take the EMMessage type, whereas showChatMessage and
     * insertChatMessage take ChatMessageP.
     */
    void appendMessage(EMMessage msg);

    void refreshChat();

    boolean isRecording();

    void updateMessage(EMMessage message);

    void showGroupChat(GroupChatP groupChatP);

    void showChatMessage(ChatMessageP chatMessageP);

    void showGiftEffect(GiftInfoP giftInfo);

    /**
     * Returns a MessageChatForm that the implementer must hold, because an interface keeps no
     * fields of its own.
     */
    MessageChatForm getChatForm();

    void insertChatMessage(ChatMessageP p);

    void showMessageFrom(String tips, ChatMessageP chatMessageP);

    /**
     * The bounded wildcard accepts only Activity subclasses as the target class, which is paired
     * with a Form.
     */
    void goTo(Class<? extends Activity> cls, Form form);

    void showMessageCount(String tips,int count);

    /**
     * Receives both the gift-back result and the GiftB it concerns.
     */
    void showGiftBack(GiftBackP giftBack, GiftB giftB);

    void hideKeyboard();

    void setInputEnabled(boolean enabled);

    void onChatClosed();

    void onChatOpened();

    void showUnread(int count);

    void showGames(GamesP result);

    boolean isMuted();

    void showEmojis(List<EmojiB> emojiBList);

    void showCallRequest(CallInfoForm callInfoForm);
}
