/*
 * Each method builds its form pairs, resolves its endpoint with RuntimeData.getURL and passes both
 * to HTTPCaller with the response class its callback expects. Every POST carries the room_id from
 * roomParams, and the favourite calls add the seat's fields through seatParams. The two GET calls
 * put room_id in the query string instead. Callers share one instance from getInstance.
 */
package com.app.controller.api;

import com.app.controller.DataCallback;
import com.app.model.APIDefineConst;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.DatingPublishResultP;
import com.app.model.protocol.DatingSeatInfoP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.bean.LiveSeatB;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests of the blind-date (相亲) room: the queue, the stages, picking a favourite seat and
 * publishing the result; plus the rooms recommended when a room closes.
 */
public class RoomBlindDateApi {

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static RoomBlindDateApi instance;

    public static RoomBlindDateApi getInstance() {
        if (instance == null) {
            synchronized (RoomBlindDateApi.class) {
                if (instance == null) {
                    instance = new RoomBlindDateApi();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new mutable list so callers can append their own pairs to it.
     */
    private List<NameValuePair> roomParams(int roomId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("room_id", String.valueOf(roomId)));
        return params;
    }

    private List<NameValuePair> seatParams(int roomId, LiveSeatB seat) {
        List<NameValuePair> params = roomParams(roomId);
        // seat must not be null: room 12 with seat id 5 and select_id 8 sends room_id=12,
        // room_seat_id=5, select_id=8.
        params.add(new NameValuePair("room_seat_id", String.valueOf(seat.getId())));
        params.add(new NameValuePair("select_id", String.valueOf(seat.getSelect_id())));
        return params;
    }

    /** Moves the blind date to the named stage (e.g. "sweet_hand"). */
    public void selectBlindDateSegment(int roomId, String segment, DataCallback<GeneralResultP> callback) {
        List<NameValuePair> params = roomParams(roomId);
        // The segment is sent as given, without a check.
        params.add(new NameValuePair("segment", segment));
        HTTPCaller.Instance().post(GeneralResultP.class,
                RuntimeData.getInstance().getURL(APIDefineConst.API_DATING_STAGE_SELECT), params, callback);
    }

    public void endBlindDate(int roomId, DataCallback<GeneralResultP> callback) {
        // Only room_id is sent.
        HTTPCaller.Instance().post(GeneralResultP.class,
                RuntimeData.getInstance().getURL(APIDefineConst.API_DATING_STAGE_END), roomParams(roomId), callback);
    }

    /** Withdraws the seat's pick. */
    public void cancelBlindDate(int roomId, LiveSeatB seat, DataCallback<DatingSeatInfoP> callback) {
        // The same three pairs as selectBlindDateSeat, sent to the cancel endpoint.
        HTTPCaller.Instance().post(DatingSeatInfoP.class,
                RuntimeData.getInstance().getURL(APIDefineConst.API_DATING_FAVORITE_CANCLE), seatParams(roomId, seat), callback);
    }

    /** Stores the seat's pick (its select_id). */
    public void selectBlindDateSeat(int roomId, LiveSeatB seat, DataCallback<DatingSeatInfoP> callback) {
        HTTPCaller.Instance().post(DatingSeatInfoP.class,
                RuntimeData.getInstance().getURL(APIDefineConst.API_DATING_FAVORITE_SELECT), seatParams(roomId, seat), callback);
    }

    /** The queue of users waiting for a seat. */
    public void getBlindDateDetail(int roomId, DataCallback<RankUserP> callback) {
        // room_id is appended as a query, so the endpoint URL must not already have one: room 12
        // gives "...?room_id=12".
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_DATING_QUEUE_DETALS) + "?room_id=" + roomId;
        HTTPCaller.Instance().get(RankUserP.class, url, callback);
    }

    public void joinBlindDate(int roomId, DataCallback<GeneralResultP> callback) {
        // The same room-only POST as quitBlindDate and clearBlindDate; the three differ only in
        // endpoint.
        HTTPCaller.Instance().post(GeneralResultP.class,
                RuntimeData.getInstance().getURL(APIDefineConst.API_DATING_JOIN_QUEUE), roomParams(roomId), callback);
    }

    public void quitBlindDate(int roomId, DataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post(GeneralResultP.class,
                RuntimeData.getInstance().getURL(APIDefineConst.API_DATING_QUIT_QUEUE), roomParams(roomId), callback);
    }

    /** Empties the queue. */
    public void clearBlindDate(int roomId, DataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post(GeneralResultP.class,
                RuntimeData.getInstance().getURL(APIDefineConst.API_DATING_CLEAR_QUEUE), roomParams(roomId), callback);
    }

    /** Publishes the seat's pick and returns whether it is mutual. */
    public void getBlindDateResult(int roomId, LiveSeatB seat, DataCallback<DatingPublishResultP> callback) {
        // The same seat pairs as the select and cancel calls; the answer is parsed as
        // DatingPublishResultP.
        HTTPCaller.Instance().post(DatingPublishResultP.class,
                RuntimeData.getInstance().getURL(APIDefineConst.API_DATING_FAVORITE_PUBLISH), seatParams(roomId, seat), callback);
    }

    public void getRecommendRooms(int roomId, DataCallback<RoomListP> callback) {
        // Built like getBlindDateDetail's query, and parsed as RoomListP.
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_ROOM_RECOMEND_ROOMLIST) + "?room_id=" + roomId;
        HTTPCaller.Instance().get(RoomListP.class, url, callback);
    }
}
