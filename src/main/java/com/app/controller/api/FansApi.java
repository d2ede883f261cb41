/*
 * Wraps the room fan endpoints as GET requests: rank lists are paged from the previous page
 * object, and details and tasks take just a room id.
 */
package com.app.controller.api;

import com.app.controller.DataCallback;
import com.app.controller.FansController;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.FansTaskListP;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.RoomFansDetailsP;

import java.util.Locale;

public class FansApi implements FansController {

    private static FansApi instance;

    public static FansApi getInstance(){
        if(instance == null){
            synchronized (FansApi.class){
                if(instance == null){
                    instance = new FansApi();
                }
            }
       }
       return instance;
    }

    @Override
    public void loadFansRank(int roomId, int type, String key, RankUserP lastPage, DataCallback<RankUserP> callback) {
        // The page advances only while current_page < total_page. For example, 1 of 4 gives
        // page=2, while 4 of 4 gives page 1.
        int current_page = 1;
        if (lastPage != null) {
            if (lastPage.getCurrent_page() < lastPage.getTotal_page()) {
                current_page = lastPage.getCurrent_page() + 1;
            }
        }
        String builder = RuntimeData.getInstance().getURL("/api/room_fans/rank_list");
        // Locale.US keeps the %d digits ASCII whatever the device locale. The page size is fixed
        // at 30, and a null key is formatted as "null".
        builder += String.format(Locale.US,
                "?page=%d&per_page=%d&room_id=%d&type=%d&list_type=%s",
                current_page, 30, roomId, type, key);
        HTTPCaller.Instance().get(RankUserP.class, builder, callback);
    }

    @Override
    public void loadRoomFansDetails(int roomId, DataCallback<RoomFansDetailsP> callback) {
        String builder = RuntimeData.getInstance().getURL("/api/room_fans/user_fan_detail");
        // The room id opens the query with "?"; loadFansTasks builds its URL the same way.
        builder += "?room_id=" + roomId;
        HTTPCaller.Instance().get(RoomFansDetailsP.class, builder, callback);
    }

    @Override
    public void loadFansTasks(int roomId, DataCallback<FansTaskListP> callback) {
        String builder = RuntimeData.getInstance().getURL("/api/room_fans/user_tasks");
        builder += "?room_id=" + roomId;
        HTTPCaller.Instance().get(FansTaskListP.class, builder, callback);
    }

}
