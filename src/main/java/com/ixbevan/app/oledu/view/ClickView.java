/*
 * Unlike most of its siblings it extends nothing, declaring one callback that takes a View and an
 * int position.
 */
package com.ixbevan.app.oledu.view;

import android.view.View;

public interface ClickView {

    void onItemClick(View view, int position);

}
