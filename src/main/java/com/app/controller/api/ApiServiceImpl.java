package com.app.controller.api;

import android.text.TextUtils;
import android.widget.Toast;
import com.app.controller.ApiService;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.UserRequestParms;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.AccompanyTalentP;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.BeforeEnterGameP;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.GameHallP;
import com.app.model.protocol.GeneralOSSResultP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.LiveP;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.RoomThemeResultP;
import com.app.model.protocol.SearchInfoP;
import com.app.model.protocol.SignInResultP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.VideoUserInfoP;
import com.app.model.protocol.VoiceCallP;
import com.app.model.protocol.bean.CallHistoriesP;
import com.app.model.protocol.bean.RegisterB;
import com.app.model.protocol.bean.RoomsTypeB;
import com.app.util.CacheStore;
import com.app.util.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiServiceImpl implements ApiService {

    private static ApiServiceImpl instance;

    private UserDetailP userDetail = null;

    private Set<String> cachedIds = null;

    private String localUserKey = "localuser";

    /**
     * Sends the push token with explicit session headers. If sid or cid is empty it only logs and
     * returns, so dataCallback is never invoked in those cases.
     */
    private void bindPushCidRequest(final String cid, final String cidFrom,
                                    final DataCallback<GeneralResultP> dataCallback) {

        Logger.debugTag("PushCid", "bindPushCID");

        if (TextUtils.isEmpty(RuntimeData.getInstance().getSid())) {

            Logger.warnTag("PushCid", "bindPushCID:sid为空");
            return;
        }

        if (TextUtils.isEmpty(cid)) {

            Logger.warnTag("PushCid", "bindPushCID:cid为空");
            return;
        }


        String url = RuntimeData.getInstance().getURL("/api/users/push_token");

        List<NameValuePair> pair = new ArrayList<NameValuePair>();
        pair.add(new NameValuePair("push_token", cid));
        pair.add(new NameValuePair("push_from", cidFrom));

        HTTPCaller.Instance().post(GeneralResultP.class, "bindPushCID", url, RuntimeData.getInstance().getHeaders(), pair, dataCallback);

    }


    /**
     * Creates the shared instance on the first call. Later calls return the same object.
     */
    public static ApiServiceImpl getInstance() {
        if (instance == null) {
            instance = new ApiServiceImpl();
        }
        return instance;
    }

    /**
     * Protected, so callers obtain the object through getInstance while subclasses can still
     * extend it.
     */
    protected ApiServiceImpl() {

    }

    /**
     * 缓存本地用户 UserDetailP
     */
    @Override
    public void cacheUserDetail(UserDetailP userDetailP) {

        // Serialises the whole UserDetailP to JSON and stores it under localUserKey, replacing any
        // earlier cached user.
        Gson gson = new Gson();
        String userJson = gson.toJson(userDetailP);
        CacheStore.getInstance().putString(localUserKey, userJson);
    }

    /**
     * The sid must be stored before bindPushCid runs, because bindPushCidRequest drops the request
     * while sid is empty.
     */
    private void onLoginSuccess(UserDetailP header) {
        saveCurrentUser(header);//保存当前登录用户信息
        RuntimeData.getInstance().setSid(header.getSid());
        RuntimeData.getInstance().setLoginStatus(true);


        bindPushCid(RuntimeData.getInstance().getCid(),
                RuntimeData.getInstance().getCidFrom());
    }

    /**
     * A Toast needs a thread with a Looper, normally the main thread. The context is the activity
     * that RuntimeData reports as current.
     */
    private void showToast(String message) {
        Toast.makeText(RuntimeData.getInstance().getCurrentActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setSpeaker(boolean b, DataCallback<GeneralResultP> dataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/users/set_speaker");
        List<NameValuePair> pros = new ArrayList<NameValuePair>();
        // The flag is sent as the text "true" or "false".
        pros.add(new NameValuePair("speaker", String.valueOf(b)));

        HTTPCaller.Instance().post(GeneralResultP.class, url, pros, dataCallback);
    }
    @Override
    public void supplementSignIn(int week,DataCallback<SignInResultP> objectCallback) {

        String url = RuntimeData.getInstance().getURL("/api/users/supplement_sign_in_v4");
        List<NameValuePair> param = new ArrayList();
        // The weekday is sent as its decimal string.
        param.add(new NameValuePair("sign_week_day", week+""));

        HTTPCaller.Instance().post(SignInResultP.class, url, param, objectCallback);

    }
    @Override
    public void getGameHall(DataCallback<GameHallP> objectCallback, GameHallP gameHallP) {
        // Next page, wrapping back to 1 once the last page is reached. For example, current 3 of 5
        // gives page 4, and current 5 of 5 gives page 1. A null gameHallP, or 0 of 0, also gives
        // page 1.
        int pageIndex = 1;
        if(gameHallP!=null){
            int currentPage = gameHallP.getCurrent_page();
            int totalPage = gameHallP.getTotal_page();
            pageIndex=(currentPage<totalPage)?currentPage+1:1;
        }

        // Pages hold 20 items here. Friends and rooms use 30.
        int pageSize = 20;
        String url = RuntimeData.getInstance().getURL("/api/games/hall");
        url+=String.format("?page=%d&per_page=%d",pageIndex,pageSize);

        HTTPCaller.Instance().get(GameHallP.class, url, objectCallback);
    }

    @Override
    public void signInV4(DataCallback<SignInResultP> signInPCallback) {

        String url = RuntimeData.getInstance().getURL("/api/users/sign_in_v4");
        // The sign-in post carries no body parameters.
        List pair = new ArrayList<NameValuePair>();

        HTTPCaller.Instance().post(SignInResultP.class, url, pair, signInPCallback);
    }
    @Override
    public void reportShareResult(int sourceId,int type,int resultType,Map<String, String> map,DataCallback<GeneralResultP> dataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/shares/result");

        List mList = new ArrayList<NameValuePair>();

        mList.add(new NameValuePair("share_history_id",""+sourceId));
        mList.add(new NameValuePair("type",""+type));
        mList.add(new NameValuePair("status",""+resultType));

        if(map!=null){

            // Only the user_ids and group_chat_ids keys are forwarded; any other map keys are
            // ignored. The order of the two follows the map's iteration order.
            for(String key : map.keySet()){
                if(key.equals("user_ids")){
                    mList.add(new NameValuePair("user_ids",map.get(key)));
                }else if(key.equals("group_chat_ids")){
                    mList.add(new NameValuePair("group_chat_ids",map.get(key)));
                }
            }
        }
        HTTPCaller.Instance().post(GeneralResultP.class, url, mList, dataCallback);

    }

    @Override
    public void cancelBlack(int userId, DataCallback<GeneralResultP> f) {
        String url = RuntimeData.getInstance().getURL("/api/blacks");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("user_id", userId + ""));
        // The delete request carries user_id only in the query string.
        url += "?"+"user_id=" + userId;

        HTTPCaller.Instance().delete(GeneralResultP.class,"blckCancle", url, RuntimeData.getInstance().getHeaders(),f);
    }

    @Override
    public void searchUserByUid(String keyword, DataCallback<UserDetailP> objectCallback) {
        String url = RuntimeData.getInstance().getURL("/api/users/search_by_uid");
        // The uid is appended to the query string as given.
        url+="?uid="+keyword;
        HTTPCaller.Instance().get(UserDetailP.class, url, objectCallback);
    }

    @Override
    public void enterGame(int id, DataCallback<BeforeEnterGameP> objectCallback) {
        String url = RuntimeData.getInstance().getURL("/api/games/enter");
        // The id is formatted with %d into the query string.
        url+=String.format("?id=%d",id);
        HTTPCaller.Instance().get(BeforeEnterGameP.class, url, objectCallback);
    }

    @Override
    public void getCallHistories(CallHistoriesP callHistoriesP, DataCallback<CallHistoriesP> objectCallback) {
        // Same paging rule as the game hall: advance one page, or wrap to 1 after the last page or
        // when no previous result is given.
        int pageIndex = 1;
        if(callHistoriesP!=null){
            int currentPage = callHistoriesP.getCurrent_page();
            int totalPage = callHistoriesP.getTotal_page();
            pageIndex=(currentPage<totalPage)?currentPage+1:1;
        }

        int pageSize = 20;
        String url = RuntimeData.getInstance().getURL("/api/call_histories");
        url+=String.format("?page=%d&per_page=%d",pageIndex,pageSize);

        HTTPCaller.Instance().get(CallHistoriesP.class, url, objectCallback);
    }

    @Override
    public void closeRoomTheme(int id, DataCallback<RoomThemeResultP> objectCallback) {

        String url = RuntimeData.getInstance().getURL("/api/rooms/close_theme");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id",""+id));
        HTTPCaller.Instance().post(RoomThemeResultP.class, url, pairs,objectCallback);
    }

    @Override
    public void enterGroupChat(String keyword, DataCallback<GroupChatP> objectCallback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/entrance");

        List pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id",""+keyword));

        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, objectCallback);
    }

    @Override
    public void setRoomChatOpen(boolean open,int id, DataCallback<GeneralResultP> objectCallback) {

        String url = "";
        if(open){
            url = RuntimeData.getInstance().getURL("/api/rooms/open_chat");
        }else{
            url = RuntimeData.getInstance().getURL("/api/rooms/close_chat");
        }

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id",""+id));
        // The id is sent twice, once in the query string and once in the form body.
        url += "?"+"id=" + id;
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs,objectCallback);

    }
    @Override
    public void pauseDownload(String path) {
        HTTPCaller.Instance().downloadFilePause(path);
    }
    @Override
    public void clickPoster(int posterId,DataCallback<GeneralResultP> objectCallback) {

        String url = RuntimeData.getInstance().getURL("/api/posters/click");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id",""+posterId));
        HTTPCaller.Instance().post(GeneralResultP.class, url,pairs,objectCallback);
    }

    @Override
    public void connectCallHistory(int id, DataCallback<VideoUserInfoP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/call_histories/connect");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id",""+id));
        HTTPCaller.Instance().post(VideoUserInfoP.class, url,pairs,dataCallback);
    }

    @Override
    public void refuseFriend(int userId, DataCallback<CommomsResultP> dataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/friends/refuse");
        List<NameValuePair> pair = new ArrayList<NameValuePair>();
        pair.add(new NameValuePair("user_id", "" + userId));

        HTTPCaller.Instance().post(CommomsResultP.class, url, pair, dataCallback);
    }

    @Override
    public void getOtherUserDetail(UserRequestParms userDetailParms, DataCallback<UserDetailP> userDetailPDataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/users/other_detail");
        url += "?user_id=" + userDetailParms.user_id + "&feed_num=" + userDetailParms.feed_num + "&need_medals=" + userDetailParms.need_medals + "&need_ornaments=" + userDetailParms.need_ornaments
                + "&car_num=" + "1";
        // need_user_gift_num is added only when the flag is exactly 1. car_num is always sent as
        // 1.
        if (userDetailParms.need_user_gift_num == 1){
            url += "&need_user_gift_num=1";
        }
        HTTPCaller.Instance().get(UserDetailP.class, url, userDetailPDataCallback);
    }

    @Override
    public void startVoiceCall(int talentOrderHistoryId, int callType, int userId, DataCallback<VoiceCallP> voiceCallPDataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/call_histories/call");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // talent_order_history_id and user_id are sent only when positive, so 0 or a negative
        // value leaves the parameter out. call_type is always sent.
        if (talentOrderHistoryId > 0) {
            pairs.add(new NameValuePair("talent_order_history_id", "" + talentOrderHistoryId));
        }
        pairs.add(new NameValuePair("call_type", "" + callType));
        if (userId > 0)
            pairs.add(new NameValuePair("user_id", "" + userId));
        HTTPCaller.Instance().post(VoiceCallP.class, url, pairs, voiceCallPDataCallback);
    }

    @Override
    public void searchUnions(String keyword, DataCallback<SearchInfoP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/unions/search");
        // The name is appended to the query string as given.
        url += "?name="+keyword;
        HTTPCaller.Instance().get(SearchInfoP.class, url, dataCallback);
    }

    @Override
    public void openGroupChat(String id, DataCallback<GroupChatP> dataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/open_chat");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id",""+id));

        HTTPCaller.Instance().post(GroupChatP.class, url, params,dataCallback);

    }

    @Override
    public void getMyGroupChatApply(GroupChatP groupChatP, DataCallback<GroupChatP> dataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/my_apply");

        // Unlike the other pagers, this one stops at the last page instead of wrapping to 1. For
        // example, current 5 of 5 asks for page 5 again. A null list or current_page 0 starts at
        // page 1. If total_page is 0 while current_page is not, page becomes 0.
        int page = 1;

        // next page, but never past the last one
        if(groupChatP!=null && groupChatP.getGroup_chats()!=null
                && groupChatP.getCurrent_page()!=0){
            int currentPage = groupChatP.getCurrent_page();
            int totalPage = groupChatP.getTotal_page();
            page=(currentPage<totalPage)?currentPage+1:totalPage;
        }
        url+="?page="+page;

        HTTPCaller.Instance().get(GroupChatP.class, url, dataCallback);
    }

    @Override
    public void clearVisitedHistory(int id, DataCallback<GeneralResultP> dataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/rooms/clear_visited_history");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // An id of 0 sends the request with no id parameter at all.
        if (id != 0) {
            pairs.add(new NameValuePair("id", "" + id));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, dataCallback);
    }

    @Override
    public void uploadTalentVideo(String file, String image, String image1, int width, int height, DataCallback<GeneralOSSResultP> generalResultPDataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/talent_auth_histories/video_upload");
        // The three true flags mark file parts. Width and height go as plain fields.
        List<NameValuePair> params = new ArrayList<NameValuePair>(4);
        params.add(new NameValuePair("file", file, true));
        params.add(new NameValuePair("cover_image", image, true));
        params.add(new NameValuePair("fragment_image", image1, true));
        params.add(new NameValuePair("width", String.valueOf(width)));
        params.add(new NameValuePair("height", String.valueOf(height)));
        HTTPCaller.Instance().postFile(GeneralOSSResultP.class, url, params, generalResultPDataCallback);
    }

    @Override
    public void getAccompanyTalentSquare(AccompanyTalentP accompanyTalentP, int type, DataCallback<AccompanyTalentP> generalResultPDataCallback) {


        // Same wrap-around paging. type is appended as a decimal number after the page parameters.
        int pageIndex = 1;
        if (accompanyTalentP != null) {
            int currentPage = accompanyTalentP.getCurrent_page();
            int totalPage = accompanyTalentP.getTotal_page();
            pageIndex = (currentPage < totalPage) ? currentPage + 1 : 1;
        }
        int pageSize = 20;
        String url = RuntimeData.getInstance().getURL("/api/talent_auth_histories/square");
        url += String.format("?page=%d&per_page=%d&type=%d", pageIndex, pageSize, type);

        HTTPCaller.Instance().get(AccompanyTalentP.class, url, generalResultPDataCallback);


    }

    @Override
    public void updateAvatar(String avatarFile, DataCallback<UserP> userPDataCallback) {
        // This path is passed to getURL as written, without a leading slash.
        String url = RuntimeData.getInstance().getURL("kapi/users/update_avatar");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        NameValuePair pair = new NameValuePair("avatar_file", avatarFile);
        // Marks the avatar as a file part so postFile sends it as a file rather than as text.
        pair.setFile(true);
        pairs.add(pair);

        HTTPCaller.Instance().postFile(UserP.class, url, pairs, userPDataCallback);
    }

    @Override
    public void login(RegisterB registerB, DataCallback<UserDetailP> userDetailPDataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/users/login");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // All four fields are sent even if the caller left some unset.
        pairs.add(new NameValuePair("sms_token", registerB.getSms_token()));
        pairs.add(new NameValuePair("mobile", registerB.getMobile()));
        pairs.add(new NameValuePair("password", registerB.getPassword()));
        pairs.add(new NameValuePair("auth_code", registerB.getAuth_code()));

        // Wraps the caller's callback. On a success response it stores the user and sid before
        // forwarding, so the caller already sees the new sid. An error response is still
        // forwarded, and a null response is forwarded as null.
        DataCallback<UserDetailP> rf = new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP f) {
                if (f != null) {
                    if (f.isErrorNone()) {
                        ApiServiceImpl.this.saveCurrentUser(f);//保存当前登录用户信息
                        RuntimeData.getInstance().setSid(f.getSid());
                    }
                    userDetailPDataCallback.dataCallback(f);
                }else{
                    userDetailPDataCallback.dataCallback(null);
                }
            }
        };
        HTTPCaller.Instance().postFile(UserDetailP.class, url, pairs, rf);
    }

    /**
     * 关注用户
     */
    @Override
    public void followUser(String src, int userId, DataCallback<GeneralResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/followers");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Concatenating with empty strings turns the int id into its decimal text.
        pairs.add(new NameValuePair("user_id", "" + userId + ""));
        pairs.add(new NameValuePair("src", "" + src + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, dataCallback);
    }

    @Override
    public void refuseCall(int id, DataCallback<GeneralResultP> dataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/call_histories/call_refuse");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", "" + id));

        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, dataCallback);
    }


    @Override
    public void checkUpdate(DataCallback<UpdateP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/soft_versions/upgrade");
        // Passes a tag and explicit headers, and sends no body parameters.
        HTTPCaller.Instance().post(UpdateP.class, "checkUpdate", url, RuntimeData.getInstance().getHeaders(), null, dataCallback);
    }

    @Override
    public void getFriends(UserP userP, String keyword, DataCallback<UserP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/friends");
        // Wraps to page 1 after the last page, with 30 items per page.
        int pageIndex = 1;
        if (userP != null) {
            int currentPage = userP.getCurrent_page();
            int totalPage = userP.getTotal_page();
            pageIndex = (currentPage < totalPage) ? currentPage + 1 : 1;
        }
        int pageSize = 30;
        url += String.format("?page=%d&per_page=%d", pageIndex, pageSize);
        // keyword is appended only when it is non-empty.
        if (!TextUtils.isEmpty(keyword)) {
            url += "&keyword=" + keyword;
        }

        HTTPCaller.Instance().get(UserP.class, url, dataCallback);
    }

    @Override
    public void enterMatch(String id, int type, DataCallback<GeneralResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/games/match_enter");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // id is passed as given, without conversion to a number.
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("scene_type", String.valueOf(type)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, dataCallback);
    }

    /**
     * 同意加好友
     */
    @Override
    public void agreeFriend(int userId, DataCallback<GeneralResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/friends/agree");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("user_id", "" + userId + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, dataCallback);
    }

    @Override
    public void uploadAlbum(final List<String> imagePaths, final DataCallback<AlbumP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/albums");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Files are named image_file0, image_file1, and so on, in list order. A null or empty list
        // posts with no file parts.
        if (imagePaths != null && imagePaths.size() > 0) {
            for (int i = 0; i < imagePaths.size(); i++) {
                pairs.add(new NameValuePair("image_file" + i, imagePaths.get(i), true));
            }
        }
        HTTPCaller.Instance().postFile(AlbumP.class, url, pairs, dataCallback);

    }

    @Override
    public void uploadVoice(String img1, String img2, String img3, String prevIds, String file, String tab, int time, DataCallback<GeneralResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/talent_auth_histories/voice_upload");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("image0", img1, true));
        pairs.add(new NameValuePair("image1", img2, true));
        pairs.add(new NameValuePair("image2", img3, true));
        pairs.add(new NameValuePair("prev_upload_urls", prevIds));
        // The file part is skipped when file is null. duration is skipped when time is 0.
        if (file != null) {
            pairs.add(new NameValuePair("file", file, true));
        }
        pairs.add(new NameValuePair("tab", tab));
        if (time != 0) {
            pairs.add(new NameValuePair("duration", String.valueOf(time)));
        }
        HTTPCaller.Instance().postFile(GeneralResultP.class, url, pairs, dataCallback);
    }

    /**
     * 获取未读消息数量
     */
    @Override
    public void getUnreadNum(DataCallback<CommomsResultP> dataCallback) {
        // When isLoggedIn is false this returns without a request, and dataCallback is never
        // invoked.
        if (!isLoggedIn()) {
            return;
        }
        String url = RuntimeData.getInstance().getURL("/api/chats/unread_num");
        HTTPCaller.Instance().get(CommomsResultP.class, url, dataCallback, false);
    }

    @Override
    public void getLive(DataCallback<LiveP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/live");
        HTTPCaller.Instance().get(LiveP.class, url, dataCallback);
    }

    @Override
    public void setRoomTheme(int id, int themeId, DataCallback<RoomThemeResultP> dataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/rooms/set_theme");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", "" + id));
        pairs.add(new NameValuePair("room_theme_id", "" + themeId));
        HTTPCaller.Instance().post(RoomThemeResultP.class, url, pairs, dataCallback);
    }

    @Override
    public void getRoomList(RoomsTypeB roomsTypeB, RoomListP room, DataCallback<RoomListP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms");
        // Wraps to page 1 after the last page, with 30 items per page. The room type filter is
        // appended after the paging parameters.
        int pageIndex = 1;
        if (room != null) {
            int currentPage = room.getCurrent_page();
            int totalPage = room.getTotal_page();
            pageIndex = (currentPage < totalPage) ? currentPage + 1 : 1;
        }

        int pageSize = 30;
        url += String.format("?page=%d&per_page=%d", pageIndex, pageSize);

        if (roomsTypeB != null) {
            // roomsTypeB supplies both the parameter name and its value. For example, type "tag"
            // with value "3" appends "&tag=3".
            url += "&" + roomsTypeB.getType() + "=" + roomsTypeB.getValue();
        }

        HTTPCaller.Instance().get(RoomListP.class, url, dataCallback);
    }

    @Override
    public void createVoiceCall(final int id, final DataCallback<VoiceCallP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_calls");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id", "" + id));
        HTTPCaller.Instance().post(VoiceCallP.class, url, params, dataCallback);
    }

    @Override
    public void clickPush(String id, DataCallback<GeneralResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/push/click");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id", "" + id));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, dataCallback);
    }

    @Override
    public void searchUsers(String search, SearchInfoP searchInfoP, DataCallback<SearchInfoP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/users/search");
        // Wraps to page 1 after the last page, with 20 items per page.
        int pageIndex = 1;
        if (searchInfoP != null) {
            int currentPage = searchInfoP.getCurrent_page();
            int totalPage = searchInfoP.getTotal_page();
            pageIndex = (currentPage < totalPage) ? currentPage + 1 : 1;
        }
        int pageSize = 20;
        url += String.format("?page=%d&per_page=%d", pageIndex, pageSize);
        // keyword is always appended. A null search becomes the text "null" through string
        // concatenation.
        url += "&keyword=" + search;

        HTTPCaller.Instance().get(SearchInfoP.class, url, dataCallback);
    }
}
