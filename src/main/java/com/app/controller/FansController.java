package com.app.controller;

import com.app.model.protocol.FansTaskListP;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.RoomFansDetailsP;

/**
 * user_id is a String in loadFansRank but an int in loadFansTasks, so callers convert between
 * them. room_id and contain_id are both int, so the compiler does not catch them swapped.
 */
public interface FansController {

    /**
     *
     * @param room_id
     * @param contain_id
     * @param user_id
     * @param p
     * @param callback
     */
    public void loadFansRank(int room_id, int contain_id, String user_id, RankUserP p, DataCallback<RankUserP> callback);


    /**
     * @param room_id
     * @param callback
     */
    public void loadRoomFansDetails(int room_id, DataCallback<RoomFansDetailsP> callback);

    /**
     * 加载粉丝团任务列表
     * @param user_id
     * @param callback
     */
    public void loadFansTasks(int user_id, DataCallback<FansTaskListP> callback);

}
