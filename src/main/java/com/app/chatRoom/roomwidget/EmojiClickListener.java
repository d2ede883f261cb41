/*
 * Callback invoked when an emoji cell is clicked, with its position and entry.
 */
package com.app.chatRoom.roomwidget;

import com.app.model.protocol.bean.EmojiB;

public interface EmojiClickListener {
    void onEmojiClick(int position, EmojiB emojilB);
}
