/*
 * Base for list adapters whose rows all count as enabled unless a subclass overrides it.
 */
package com.app.chatRoom.adapter;

import android.widget.BaseAdapter;

public abstract class BaseEnabledAdapter extends BaseAdapter {

    public boolean isItemEnabled(int position) {
        return true;
    }
}
