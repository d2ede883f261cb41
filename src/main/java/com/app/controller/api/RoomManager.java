/*
 * Sends room-related HTTP requests through HTTPCaller: fetching a PK token for two rooms, loading
 * the home room list page by page, and opening or closing all seats in a room. Results reach the
 * caller's DataCallback, and the class keeps only its lazily created shared instance.
 */
package com.app.controller.api;

import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.HomeRoomListV2P;
import com.app.model.protocol.bean.ChannelPkDetailsP;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间管理
 */
public class RoomManager {

    private static RoomManager instance = null;

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both got past the outer check from each creating an instance.
     */
    public static RoomManager getInstance() {
        if (instance == null) {
            synchronized (RoomManager.class) {
                if (instance == null) {
                    instance = new RoomManager();
                }
            }
        }
        return instance;
    }

    public void getPkToken(int roomId, int otherRoomId, DataCallback<ChannelPkDetailsP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/get_pk_token");
        // Both room ids are appended to the query as decimal numbers.
        url = url + "?room_id=" + roomId + "&other_room_id=" + otherRoomId;
        HTTPCaller.Instance().get(ChannelPkDetailsP.class, url, callback);
    }

    /**
     * 首页房间列表
     */
    public void getHomeRoomList(HomeRoomListV2P context, DataCallback<HomeRoomListV2P> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/home_v3");
        // Starts at page 1 and moves to current_page + 1 while pages remain. For example, current
        // 4 of 4 goes back to page 1.
        int page = 1;
        if (context != null) {
            if (context.getCurrent_page() < context.getTotal_page()) {
                page = context.getCurrent_page() + 1;
            }
        }
        url = url + String.format("?page=%d&per_page=%d", page, 30);

        HTTPCaller.Instance().get(HomeRoomListV2P.class, url, callback);
    }

    /**
     * 开启关闭所有麦位
     */
    public void setAllSeatsOpen(boolean close, int roomId, DataCallback<GeneralResultP> callback) {
        // Choosing close=true switches to close_all, otherwise open_all is kept. The relative path
        // is resolved through getURL only after that choice is made.
        String url = "/api/room_seats/open_all";
        if (close) {
            url = "/api/room_seats/close_all";
        }
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("room_id", String.valueOf(roomId)));
        url = RuntimeData.getInstance().getURL(url);
        HTTPCaller.Instance().post(GeneralResultP.class, url, param, callback);

    }


}
