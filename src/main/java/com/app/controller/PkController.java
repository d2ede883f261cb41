package com.app.controller;

import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PkHistoryP;
import com.app.model.protocol.RoomPKTimeP;
import com.app.model.protocol.RoomPkDetailsP;
import com.app.model.protocol.RoomPkResultP;

/**
 * Every method returns void; results arrive only through the DataCallback. loadPkDetailsD takes
 * user_id before pId, both int, and loadPkHistory takes params before page_name.
 */
public interface PkController {

    /**
     * @param user_id
     * @param callback
     */
    public void loadPkDetails(int user_id, DataCallback<RoomPkDetailsP> callback);

    /**
     * @param user_id
     * @param callback
     */
    public void loadPkDetailsB(int user_id, DataCallback<RoomPkDetailsP> callback);

    /**
     * @param user_id
     * @param pId
     * @param callback
     */
    public void loadPkDetailsD(int user_id, int pId, DataCallback<RoomPkDetailsP> callback);

    /**
     * PK结果信息
     *
     * @param urlAddress
     * @param room_user_id
     * @param callback
     */
    public void loadPkResult(String urlAddress, int room_user_id, DataCallback<RoomPkResultP> callback);

    /**
     * PK结果信息
     *
     * @param room_user_id
     * @param callback
     */
    public void loadPkResultE(int room_user_id, DataCallback<RoomPkResultP> callback);

    /**
     * Same signature as loadPkDetails and loadPkDetailsB.
     */
    public void loadPkDetailsK(int user_id, DataCallback<RoomPkDetailsP> callback);

    /**
     * PK时间
     *
     * @param callback
     */
    public void loadPkTime(DataCallback<RoomPKTimeP> callback);

    /**
     * PK历史信息
     *
     * @param params
     * @param page_name
     * @param callback
     */
    public void loadPkHistory(PkHistoryP params, int page_name, DataCallback<PkHistoryP> callback);

    /**
     * Pk结果
     * @param contain_id
     * @param callback
     */
    public void loadPkResultH(int contain_id, DataCallback<RoomPkResultP> callback);

    /**
     * @param contain_id
     * @param callback
     */
    public void submitPk(int contain_id, DataCallback<GeneralResultP> callback);

    /**
     * @param contain_id
     * @param callback
     */
    public void loadPkResultJ(int contain_id, DataCallback<RoomPkResultP> callback);
}
