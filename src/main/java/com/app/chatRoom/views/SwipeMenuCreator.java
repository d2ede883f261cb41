package com.app.chatRoom.views;

/**
 * Fills the swipe menu of a SwipeMenuListView row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
