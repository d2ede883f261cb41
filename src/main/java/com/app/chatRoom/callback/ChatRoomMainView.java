/*
 * Declares the callbacks of a chat room main screen on top of BaseView. Gift info, video user,
 * video result and gift-back results each arrive as one protocol object, alongside a count, a tip,
 * a notice and an emoji list.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.VideoResultP;
import com.app.model.protocol.VideoUserInfoP;
import com.app.model.protocol.bean.EmojiB;

import app.view.BaseView;

import java.util.List;

public interface ChatRoomMainView extends BaseView {
    void showGiftInfo(GiftInfoP object);

    void showVideoUser(VideoUserInfoP object);

    void showVideoResult(VideoResultP object);

    void showGiftBack(GiftBackP object);

    void updateCount(int count);

    void showTip(String tip);

    void showNotice(String notice);

    void showEmojis(List<EmojiB> list);

    void showGiftResult(GiftBackP object);
}
