package com.app.listener;

import android.view.View;

/**
 * Clicks on views inside a list row: the view and the row's position.
 */
public interface OnItemActionListener {
    void onItemChildClick(View v, int position);

    void onItemChildLongClick(View v, int position);
}
