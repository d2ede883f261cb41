/*
 * Callback interface that reports a new integer index to a registered listener.
 */
package com.app.chatRoom.callbacks;

public interface OnIndexChangeListener {
    void onIndexChanged(int i);
}
