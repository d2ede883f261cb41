/*
 * Extends PageView with methods taking MessagesB, a ChaptersRoomP chat room, a ProductListP
 * product panel, and an error string. Both showMessage and addMessage accept a MessagesB.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.ChaptersRoomP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.MessagesB;

import app.view.PageView;

public interface MessageView extends PageView {

    void showMessage(MessagesB messagesB);

    void showChatRoom(ChaptersRoomP mChaptersRoomP);

    void showMessageError(String msg);

    void showProductPanel(ProductListP mProductsP);

    void addMessage(MessagesB message);
}
