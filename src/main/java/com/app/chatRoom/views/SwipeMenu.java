package com.app.chatRoom.views;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions revealed when a SwipeMenuListView row is swiped left, in display order.
 */
public class SwipeMenu {
    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
