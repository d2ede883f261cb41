/*
 * Extends BaseView rather than PageView, with methods that receive notices, Hyphenate EMMessage
 * objects, emoji lists and chat room details.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.ChatRoomInfoDetailsP;
import com.app.model.protocol.bean.EmojiB;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import app.view.BaseView;

public interface ChatView extends BaseView{

    /**
     * Pairs an int index with the notice text, and the interface sets no range for that index.
     */
    void showNotice(int index, String notice);

    void appendMessage(EMMessage message);

    void showMessageItem(EMMessage message);

    void showEmojis(List<EmojiB> datas);

    void showRoomDetails(ChatRoomInfoDetailsP chatRoomInfoDetailsP);
}
