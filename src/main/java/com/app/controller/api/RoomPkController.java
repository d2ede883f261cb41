/*
 * Sends the room PK requests to the server through one shared instance, each method targeting an
 * endpoint under /api/room_pk_histories. Each method builds the URL with RuntimeData.getURL,
 * gathers its parameters and issues a GET or a POST of name-value pairs through HTTPCaller,
 * passing the expected response class and the caller's callback; nothing is returned directly.
 * Most methods add room_id from FRuntimeData's current room, read at call time, so a call made
 * after switching rooms targets the new room.
 */
package com.app.controller.api;

import com.app.controller.DataCallback;
import com.app.controller.PkController;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PkHistoryP;
import com.app.model.protocol.RoomPKTimeP;
import com.app.model.protocol.RoomPkDetailsP;
import com.app.model.protocol.RoomPkResultP;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unchecked")
public class RoomPkController implements PkController
{

    /**
     * Lazily creates the singleton; the second null check inside the class lock stops two threads
     * that both saw null from each building an instance.
     */
    public static RoomPkController getInstance()
    {
        if (instance == null)
        {
            synchronized (RoomPkController.class)
            {
                if (instance == null)
                {
                    instance = new RoomPkController();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPkDetails(int id, DataCallback<RoomPkDetailsP> callback)
    {
        // GET list?id=<id>, so id 7 gives .../list?id=7. Unlike the POST calls it sends no
        // room_id, and it uses the same path as loadPkHistory with different query parameters.
        String url = RuntimeData.getInstance().getURL("/api/room_pk_histories/list");
        url += "?id=" + id;
        HTTPCaller.Instance().get(RoomPkDetailsP.class, url, callback);
    }


    @Override
    public void loadPkDetailsB(int id, DataCallback<RoomPkDetailsP> callback)
    {
        String url = RuntimeData.getInstance().getURL("/api/room_pk_histories/surrender");
        // Posts id and the current room_id to the surrender endpoint.
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("id", String.valueOf(id)));
        int currentRoomId = FRuntimeData.getInstance().getCurrentRoomId();
        param.add(new NameValuePair("room_id", String.valueOf(currentRoomId)));
        HTTPCaller.Instance().post(RoomPkDetailsP.class, url, param, callback);
    }

    @Override
    public void loadPkResult(String userUid, int pkTime, DataCallback<RoomPkResultP> callback)
    {
        // Posts pk_time, user_uid and room_id to initiate; a null userUid goes out as the text
        // "null", because String.valueOf turns a null object into that string.
        String url = RuntimeData.getInstance().getURL("/api/room_pk_histories/initiate");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("pk_time", String.valueOf(pkTime)));
        param.add(new NameValuePair("user_uid", String.valueOf(userUid)));
        int currentRoomId = FRuntimeData.getInstance().getCurrentRoomId();
        param.add(new NameValuePair("room_id", String.valueOf(currentRoomId)));
        HTTPCaller.Instance().post(RoomPkResultP.class, url, param, callback);
    }

    @Override
    public void loadPkDetailsD(int id, int userId, DataCallback<RoomPkDetailsP> callback)
    {
        // Sends id plus user_id and room_id to set_microphone.
        String url = RuntimeData.getInstance().getURL("/api/room_pk_histories/set_microphone");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("id", String.valueOf(id)));
        param.add(new NameValuePair("user_id", String.valueOf(userId)));
        int currentRoomId = FRuntimeData.getInstance().getCurrentRoomId();
        param.add(new NameValuePair("room_id", String.valueOf(currentRoomId)));
        HTTPCaller.Instance().post(RoomPkDetailsP.class, url, param, callback);
    }

    @Override
    public void loadPkResultE(int id, DataCallback<RoomPkResultP> callback)
    {
        // Same id and room_id pair as surrender, sent to overtime_refuse.
        String url = RuntimeData.getInstance().getURL("/api/room_pk_histories/overtime_refuse");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("id", String.valueOf(id)));
        int currentRoomId = FRuntimeData.getInstance().getCurrentRoomId();
        param.add(new NameValuePair("room_id", String.valueOf(currentRoomId)));
        HTTPCaller.Instance().post(RoomPkResultP.class, url, param, callback);
    }

    @Override
    public void loadPkTime(DataCallback<RoomPKTimeP> callback)
    {
        // GET index with room_id in the query string, so room 12 gives .../index?room_id=12.
        String url = RuntimeData.getInstance().getURL("/api/room_pk_histories/index");
        int currentRoomId = FRuntimeData.getInstance().getCurrentRoomId();
        url += "?room_id=" + currentRoomId;
        HTTPCaller.Instance().get(RoomPKTimeP.class, url, callback);
    }

    @Override
    public void loadPkHistory(PkHistoryP resultP, int roomId, DataCallback<PkHistoryP> callback)
    {
        // Pages through history 20 rows at a time. With no previous result, or when the previous
        // page was the last one, page 1 is requested; otherwise the next page is. For example,
        // current_page 2 of total_page 5 asks for page 3, while 5 of 5 starts again at page 1.
        String url = RuntimeData.getInstance().getURL("/api/room_pk_histories/list");
        int current_page = 1;
        int per_page = 20;
        if (resultP != null && (resultP.getCurrent_page() < resultP.getTotal_page()))
        {
            current_page = resultP.getCurrent_page() + 1;
        }
        // Locale.US keeps the %d digits as ASCII whatever the device locale, so the numbers are
        // not localised.
        url += String.format(Locale.US, "?page=%d&per_page=%d", current_page, per_page);
        // Uses the roomId argument rather than FRuntimeData's current room, so the history of any
        // room can be loaded.
        url += "&room_id=" + roomId;
        HTTPCaller.Instance().get(PkHistoryP.class, url, callback);
    }

    @Override
    public void loadPkResultH(int id, DataCallback<RoomPkResultP> callback)
    {
        // Posts the same id and room_id pair to refuse.
        String url = RuntimeData.getInstance().getURL("/api/room_pk_histories/refuse");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("id", String.valueOf(id)));
        int currentRoomId = FRuntimeData.getInstance().getCurrentRoomId();
        param.add(new NameValuePair("room_id", String.valueOf(currentRoomId)));
        HTTPCaller.Instance().post(RoomPkResultP.class, url, param, callback);
    }

    @Override
    public void submitPk(int id, DataCallback<GeneralResultP> callback)
    {
        // Asks HTTPCaller for a GeneralResultP rather than a PK-specific response type.
        String url = RuntimeData.getInstance().getURL("/api/room_pk_histories/cancel");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("id", String.valueOf(id)));
        int currentRoomId = FRuntimeData.getInstance().getCurrentRoomId();
        param.add(new NameValuePair("room_id", String.valueOf(currentRoomId)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, param, callback);
    }

    @Override
    public void loadPkResultJ(int pkTime, DataCallback<RoomPkResultP> callback)
    {
        // Sends only pk_time and room_id, with no opponent id as initiate has.
        String url = RuntimeData.getInstance().getURL("/api/room_pk_histories/match");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("pk_time", String.valueOf(pkTime)));
        int currentRoomId = FRuntimeData.getInstance().getCurrentRoomId();
        param.add(new NameValuePair("room_id", String.valueOf(currentRoomId)));
        HTTPCaller.Instance().post(RoomPkResultP.class, url, param, callback);
    }

    @Override
    public void loadPkDetailsK(int id, DataCallback<RoomPkDetailsP> callback)
    {
        // Accept uses the id and room_id pair and expects RoomPkDetailsP.
        String url = RuntimeData.getInstance().getURL("/api/room_pk_histories/accept");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("id", String.valueOf(id)));
        int currentRoomId = FRuntimeData.getInstance().getCurrentRoomId();
        param.add(new NameValuePair("room_id", String.valueOf(currentRoomId)));
        HTTPCaller.Instance().post(RoomPkDetailsP.class, url, param, callback);
    }

    public void setTruce(DataCallback<RoomPKTimeP> callback)
    {
        // Its only parameter is the current room_id, and the reply type is RoomPKTimeP, the same
        // as loadPkTime.
        String url = RuntimeData.getInstance().getURL("/api/room_pk_histories/set_truce");
        List<NameValuePair> param = new ArrayList<>();
        int currentRoomId = FRuntimeData.getInstance().getCurrentRoomId();
        param.add(new NameValuePair("room_id", String.valueOf(currentRoomId)));
        HTTPCaller.Instance().post(RoomPKTimeP.class, url, param, callback);
    }

    /**
     * Shared instance, created on the first getInstance call and not replaced afterwards.
     */
    private static RoomPkController instance;
}
