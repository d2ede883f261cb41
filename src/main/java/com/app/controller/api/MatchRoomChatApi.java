/*
 * Wraps each room-matching chat endpoint in one method: each method resolves a relative path
 * through RuntimeData.getURL, builds a list of name/value parameters, and hands the URL, the
 * expected response class and the caller's DataCallback to the shared HTTPCaller instance. The two
 * detail lookups use GET with no parameters, and every other call uses POST. No state is kept
 * between calls; the only field is the lazily created singleton. The methods return nothing, so
 * any result reaches the caller through the DataCallback passed in.
 */
package com.app.controller.api;

import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MatchReportP;
import com.app.model.protocol.MatchRoomDetailsP;
import com.app.model.protocol.MatchRoomOrderP;

import java.util.ArrayList;
import java.util.List;

public class MatchRoomChatApi {
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static MatchRoomChatApi instance = null;

    public static MatchRoomChatApi getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (MatchRoomChatApi.class) {
                if (instance == null) {
                    instance = new MatchRoomChatApi();
                }
            }
        }
        return instance;
    }

    public void receiveMatchRoomChat(String orderNo, DataCallback<GeneralResultP> dataCallback) {
        String receiveMatchRoomChat = RuntimeData.getInstance().getURL("/api/rooms/receive_match_room_chat");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // String.valueOf on a String returns the same text, but it turns a null order number into
        // the text "null" instead of throwing.
        params.add(new NameValuePair("order_no", String.valueOf(orderNo)));
        HTTPCaller.Instance().post(GeneralResultP.class, receiveMatchRoomChat, params, dataCallback);
    }

    public void cancelMatchRoomChat(String orderNo, DataCallback<GeneralResultP> dataCallback) {
        String cancelMatchRoomChat = RuntimeData.getInstance().getURL("/api/rooms/cancel_match_room_chat");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("order_no", String.valueOf(orderNo)));
        HTTPCaller.Instance().post(GeneralResultP.class, cancelMatchRoomChat, params, dataCallback);
    }

    /**
     * Sends the room, user and history ids; history_id is added as is, unlike in
     * getMatchRoomChatReport, so a null here stays null in the list.
     */
    public void endMatchRoomChat(int room_id, int user_id, String history_id, DataCallback<MatchRoomDetailsP> dataCallback) {
        String endMatchRoomChat = RuntimeData.getInstance().getURL("/api/rooms/end_match_room_chat");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("room_id", String.valueOf(room_id)));
        params.add(new NameValuePair("user_id", String.valueOf(user_id)));
        params.add(new NameValuePair("history_id", history_id));
        HTTPCaller.Instance().post(MatchRoomDetailsP.class, endMatchRoomChat, params, dataCallback);
    }

    /**
     * The int is sent as its decimal text, e.g. 1 becomes "1", and the response is read as
     * MatchRoomOrderP rather than the general result type.
     */
    public void matchRoomChat(int sex, DataCallback<MatchRoomOrderP> dataCallback) {
        String matchRoomChat = RuntimeData.getInstance().getURL("/api/rooms/match_room_chat");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("sex", String.valueOf(sex)));
        HTTPCaller.Instance().post(MatchRoomOrderP.class, matchRoomChat, params, dataCallback);
    }

    /**
     * The refuse type travels as decimal text next to the order number, e.g. 2 becomes "2".
     */
    public void refuseMatchRoomChat(String order_no, int refuse_type, DataCallback<GeneralResultP> dataCallback) {
        String refusedMatchRoomChat = RuntimeData.getInstance().getURL("/api/rooms/refused_match_room_chat");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("order_no", String.valueOf(order_no)));
        params.add(new NameValuePair("refuse_type", String.valueOf(refuse_type)));
        HTTPCaller.Instance().post(GeneralResultP.class, refusedMatchRoomChat, params, dataCallback);
    }

    public void getMatchRoomChatReport(int room_id, String history_id, DataCallback<MatchReportP> dataCallback) {
        String matchRoomChatReport = RuntimeData.getInstance().getURL("/api/rooms/match_room_chat_report");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("room_id", String.valueOf(room_id)));
        // Here history_id goes through String.valueOf, so a null is sent as "null" rather than as
        // a null value.
        params.add(new NameValuePair("history_id", String.valueOf(history_id)));
        HTTPCaller.Instance().post(MatchReportP.class, matchRoomChatReport, params, dataCallback);
    }

    /**
     * Only the URL and the response type are passed, so no parameter list is built for this
     * request.
     */
    public void getMatchRoomChatDetail( DataCallback<MatchRoomDetailsP> dataCallback) {
        String matchRoomChatDetail = RuntimeData.getInstance().getURL("/api/rooms/match_room_chat_detail");
        HTTPCaller.Instance().get(MatchRoomDetailsP.class, matchRoomChatDetail, dataCallback);
    }


    public void startMatchRoomChat(int room_id, DataCallback<MatchRoomDetailsP> dataCallback) {
        String startMatchRoomChat = RuntimeData.getInstance().getURL("/api/rooms/start_match_room_chat");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("room_id", String.valueOf(room_id)));
        HTTPCaller.Instance().post(MatchRoomDetailsP.class, startMatchRoomChat, params, dataCallback);
    }

    /**
     * Same GET shape as getMatchRoomChatDetail, but it reads the start_match_room_chat_detail
     * path.
     */
    public void getStartMatchRoomChatDetail( DataCallback<MatchRoomDetailsP> dataCallback) {
        String matchRoomChatDetail = RuntimeData.getInstance().getURL("/api/rooms/start_match_room_chat_detail");
        HTTPCaller.Instance().get(MatchRoomDetailsP.class, matchRoomChatDetail, dataCallback);
    }

}
