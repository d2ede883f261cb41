/*
 * Extends PageView with methods that receive two RoomListB lists with a refresh flag, failure
 * details, an item binding, and an empty signal.
 */
package com.app.yuewangame.view;

import android.view.View;

import com.app.model.protocol.bean.RoomListB;

import java.util.List;

import app.view.PageView;

public interface RoomGridView extends PageView {

    void showRoomLists(List<RoomListB> roomListBs, List<RoomListB> topBs, boolean refresh);

    void showGridFailure(int code, int position, String error);

    /**
     * Receives the Android View to bind, together with its RoomListB and a scale flag.
     */
    void bindRoomItem(View picView, RoomListB roomListB, boolean isScaleEnabled);

    void onGridEmpty();
}
