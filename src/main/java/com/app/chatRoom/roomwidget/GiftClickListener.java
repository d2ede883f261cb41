/*
 * Callback for a gift cell click, with position, view and gift.
 */
package com.app.chatRoom.roomwidget;

import android.view.View;

import com.app.model.protocol.bean.GiftB;

public interface GiftClickListener {
    void onGiftClick(int position, View v, GiftB gift);
}
