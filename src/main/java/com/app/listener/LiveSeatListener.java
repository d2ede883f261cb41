/*
 * Callback that receives a live seat whenever it is updated.
 */
package com.app.listener;

import com.app.model.protocol.bean.LiveSeatB;

public interface LiveSeatListener {
    void onSeatUpdated(LiveSeatB seat);
}
