/*
 * Wraps the app's backend HTTP endpoints behind the ApiService interface as one shared instance
 * that is created lazily. Almost every method resolves a path through RuntimeData.getURL and packs
 * its arguments either into a query string (for GET and DELETE) or into a NameValuePair list (for
 * POST). It then hands both to the HTTPCaller singleton, together with the response class and a
 * DataCallback that receives the parsed result. Login-style calls wrap the caller's callback so
 * that, on success, the user is saved through saveCurrentUser and the session sid is stored in
 * RuntimeData before the caller sees the response. The current user lives in the userDetail field
 * and is mirrored as Gson JSON in CacheStore under localUserKey, so getUserDetail can rebuild it
 * in a fresh process. Paged list methods take the previous page's response and derive the next
 * page number from its current and total page counts, and many later overrides only forward to an
 * earlier method that performs the same request.
 */
package com.app.controller.api;

import com.app.controller.ControllerFacade;
import android.text.TextUtils;
import android.net.Uri;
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
import com.app.model.protocol.AudioP;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.IdCardsAuthP;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.MenuConfigP;
import com.app.model.protocol.OrnamentInfoP;
import com.app.model.protocol.PkHistoryP;
import com.app.model.protocol.RoomPlayReportP;
import com.app.model.protocol.ThemeP;
import com.app.model.protocol.TopicDetailsP;
import com.app.model.protocol.TreasureDetailP;
import com.app.model.protocol.UserSearchP;
import com.app.model.protocol.UserTagsP;
import com.app.model.protocol.VideoResultP;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.HotRoomListP;
import com.app.model.protocol.bean.PayWebB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.UserSimpleB;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.app.controller.BaseController;
import com.app.model.MatchCpP;
import com.app.model.protocol.ChatResultP;
import com.app.model.protocol.DrawV3HisoriesP;
import com.app.model.protocol.FollowerP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.MusicP;
import com.app.model.protocol.MyGiftP;
import com.app.model.protocol.ParticleResultP;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.SignBoxP;
import com.app.model.protocol.TalentSettingP;
import com.app.model.protocol.bean.ChatMessageP;
import com.app.utils.AppUtils;
import com.app.websocket.SocketP;
import com.app.websocket.WSManager;
import com.app.model.FRuntimeData;
import com.app.model.protocol.AnchorDetailP;
import com.app.model.protocol.AuthCodeP;
import com.app.model.protocol.CallRecordP;
import com.app.model.protocol.CpHistoriesP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.LiveSeatP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.RecommendFriendsP;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.bean.BarragesP;
import com.app.model.protocol.bean.PkInitiateInfo;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.widget.ProgressListener;
import java.util.Locale;
import com.app.model.UserSimpleRoomInfoP;
import com.app.model.protocol.AgoraConfigP;
import com.app.model.protocol.CoupleP;
import com.app.model.protocol.EmojiP;
import com.app.model.protocol.FollowersP;
import com.app.model.protocol.GameP;
import com.app.model.protocol.GiftResourcesP;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.QrcodeP;
import com.app.model.protocol.RManagerP;
import com.app.model.protocol.RoomsTypeP;
import com.app.model.protocol.SignDetailsInfoP;
import com.app.model.protocol.TalentListP;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.util.ScreenUtil;
import com.app.form.UserForm;
import com.app.model.protocol.CurrentOrnamentInfoP;
import com.app.model.protocol.GamesP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.MedalsInfoP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.TimbreP;
import com.app.model.protocol.bean.MenuActonListP;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.MatchGameP;
import com.app.model.ShareParmes;
import com.app.model.protocol.CreateRuleP;
import com.app.model.protocol.CurrentUserCarGiftP;
import com.app.model.protocol.GameDetailsP;
import com.app.model.protocol.GiftRecordP;
import com.app.model.protocol.HomePingP;
import com.app.model.protocol.InitP;
import com.app.model.protocol.OssConfigP;
import com.app.model.protocol.ProductChannelsDetailP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.RoomActivitiesP;
import com.app.model.protocol.TalentVideoHistoryP;
import com.app.model.protocol.TreasureHistoryP;
import com.app.model.protocol.bean.Channels;


public class ApiServiceImpl implements ApiService {

    /**
     * The single shared instance. It is created on the first getInstance call and returned
     * unchanged by every later call.
     */
    private static ApiServiceImpl instance;

    /**
     * In-memory copy of the logged-in user. saveCurrentUser and cacheUserDetail set it. While it
     * is still null, getUserDetail fills it from the JSON kept in CacheStore, so a new process
     * reads the cache once and then serves this field.
     */
    private UserDetailP userDetail = null;

    private Set<String> cachedIds = null;

    /**
     * CacheStore key for the current user's Gson JSON. cacheUserDetail and saveCurrentUser write
     * under it and getUserDetail reads from it, so all three must agree on this key for a saved
     * user to come back after a restart.
     */
    private String localUserKey = "localuser";

    /**
     * Posts the push client id and where it came from to the push_token endpoint. It needs both a
     * session sid and a non-empty cid. If either is missing it logs a warning and returns, and in
     * that case the callback is not called at all. It is reached through bindCid, which
     * bindPushCid uses, and bindPushCid is called from onLoginSuccess.
     */
    private void bindPushCidRequest(final String cid, final String cidFrom,
                                    final DataCallback<GeneralResultP> dataCallback) {

        Logger.debugTag("PushCid", "bindPushCID");

        // The sid is checked before the cid. Failing either check ends the call here with a log
        // line, no request and no callback.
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

        // Uses the tagged post overload, with the tag "bindPushCID" and the RuntimeData headers
        // passed explicitly, instead of the short four-argument form most methods use.
        HTTPCaller.Instance().post(GeneralResultP.class, "bindPushCID", url, RuntimeData.getInstance().getHeaders(), pair, dataCallback);

    }


    /**
     * Lazy singleton. The first call builds the instance through the protected constructor, and
     * every later call returns that same object.
     */
    public static ApiServiceImpl getInstance() {
        if (instance == null) {
            instance = new ApiServiceImpl();
        }
        return instance;
    }

    /**
     * Protected, so code outside the package gets the service through getInstance instead of
     * constructing it; subclasses can still call it.
     */
    protected ApiServiceImpl() {

    }

    /**
     * 缓存本地用户 UserDetailP
     */
    @Override
    public void cacheUserDetail(UserDetailP userDetailP) {

        // Serializes the whole user with Gson and stores it under localUserKey, then replaces the
        // in-memory field. getUserDetail therefore returns this object now and can rebuild it from
        // the JSON later. Unlike saveCurrentUser, it leaves the login status in RuntimeData
        // untouched.
        Gson gson = new Gson();
        String userJson = gson.toJson(userDetailP);
        CacheStore.getInstance().putString(localUserKey, userJson);
        userDetail = userDetailP;
    }

    /**
     * Shared success path for loginByAuthCode. It saves the user (JSON cache plus login flag),
     * stores the session sid, marks the session logged in, and then re-binds the push client id
     * already held in RuntimeData. The sid has to be set before the bind, because
     * bindPushCidRequest returns without sending anything when the sid is empty.
     */
    private void onLoginSuccess(UserDetailP header) {
        saveCurrentUser(header);//保存当前登录用户信息
        RuntimeData.getInstance().setSid(header.getSid());
        RuntimeData.getInstance().setLoginStatus(true);


        bindPushCid(RuntimeData.getInstance().getCid(),
                RuntimeData.getInstance().getCidFrom());
    }

    /**
     * Shows a short toast on whatever activity RuntimeData reports as current, so it needs that
     * activity to be set.
     */
    private void showToast(String message) {
        Toast.makeText(RuntimeData.getInstance().getCurrentActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the speaker switch as the text "true" or "false" produced by String.valueOf, in the
     * POST body of set_speaker.
     */
    @Override
    public void setSpeaker(boolean enabled, DataCallback<GeneralResultP> dataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/users/set_speaker");
        List<NameValuePair> pros = new ArrayList<NameValuePair>();
        pros.add(new NameValuePair("speaker", String.valueOf(enabled)));

        HTTPCaller.Instance().post(GeneralResultP.class, url, pros, dataCallback);
    }
    /**
     * Requests a make-up sign-in for one weekday of the v4 sign-in week. The int goes out as
     * sign_week_day, so 3 becomes "3". signInByType forwards here.
     */
    @Override
    public void supplementSignIn(int week,DataCallback<SignInResultP> objectCallback) {

        String url = RuntimeData.getInstance().getURL("/api/users/supplement_sign_in_v4");
        List<NameValuePair> param = new ArrayList();
        param.add(new NameValuePair("sign_week_day", week+""));

        HTTPCaller.Instance().post(SignInResultP.class, url, param, objectCallback);

    }
    /**
     * Loads the game hall 20 entries at a time. With no previous response it asks for page 1.
     * Otherwise it asks for the page after the previous current_page and wraps back to 1 once the
     * last page was reached. For example, current 2 of 4 gives page 3 and current 4 of 4 gives
     * page 1.
     */
    @Override
    public void getGameHall(DataCallback<GameHallP> objectCallback, GameHallP gameHallP) {
        int pageIndex = 1;
        if(gameHallP!=null){
            int currentPage = gameHallP.getCurrent_page();
            int totalPage = gameHallP.getTotal_page();
            pageIndex=(currentPage<totalPage)?currentPage+1:1;
        }

        int pageSize = 20;
        String url = RuntimeData.getInstance().getURL("/api/games/hall");
        // Paging goes into the query string because the request is a GET, so page 3 becomes
        // "?page=3&per_page=20" after the hall path.
        url+=String.format("?page=%d&per_page=%d",pageIndex,pageSize);

        HTTPCaller.Instance().get(GameHallP.class, url, objectCallback);
    }

    /**
     * Posts an empty form to the v4 sign-in endpoint and receives the outcome as a SignInResultP.
     * userSignIn forwards here.
     */
    @Override
    public void signInV4(DataCallback<SignInResultP> signInPCallback) {

        String url = RuntimeData.getInstance().getURL("/api/users/sign_in_v4");
        List pair = new ArrayList<NameValuePair>();

        HTTPCaller.Instance().post(SignInResultP.class, url, pair, signInPCallback);
    }
    /**
     * Reports the outcome of a share. sourceId goes out as share_history_id, type as type and
     * resultType as status, each turned into text by concatenation. reportShare forwards here.
     */
    @Override
    public void reportShareResult(int sourceId,int type,int resultType,Map<String, String> map,DataCallback<GeneralResultP> dataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/shares/result");

        List mList = new ArrayList<NameValuePair>();

        mList.add(new NameValuePair("share_history_id",""+sourceId));
        mList.add(new NameValuePair("type",""+type));
        mList.add(new NameValuePair("status",""+resultType));

        // Only the user_ids and group_chat_ids keys of the optional map are forwarded. Any other
        // key is ignored, and a null map sends just the three fixed fields.
        if(map!=null){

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

    /**
     * Removes a user from the blacklist with an HTTP DELETE to /api/blacks.
     */
    @Override
    public void cancelBlack(int userId, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/blacks");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("user_id", userId + ""));
        // The DELETE carries its only argument in the query string, so user 42 gives
        // "/api/blacks?user_id=42". It goes through the tagged delete overload with the
        // RuntimeData headers.
        url += "?"+"user_id=" + userId;

        HTTPCaller.Instance().delete(GeneralResultP.class,"blckCancle", url, RuntimeData.getInstance().getHeaders(),callback);
    }

    /**
     * Looks a user up by the uid text the caller typed, with a GET. The keyword is appended to the
     * query as given, without Uri.encode. getUserById forwards to this overload.
     */
    @Override
    public void searchUserByUid(String keyword, DataCallback<UserDetailP> objectCallback) {
        String url = RuntimeData.getInstance().getURL("/api/users/search_by_uid");
        url+="?uid="+keyword;
        HTTPCaller.Instance().get(UserDetailP.class, url, objectCallback);
    }

    /**
     * Asks the games/enter endpoint about a game before entering it. %d formats the id, so 7 gives
     * "?id=7".
     */
    @Override
    public void enterGame(int id, DataCallback<BeforeEnterGameP> objectCallback) {
        String url = RuntimeData.getInstance().getURL("/api/games/enter");
        url+=String.format("?id=%d",id);
        HTTPCaller.Instance().get(BeforeEnterGameP.class, url, objectCallback);
    }

    /**
     * Pages the call history 20 entries at a time, using the same wrap-to-1 rule as the game hall.
     * Current 1 of 3 asks for page 2, and current 3 of 3 asks for page 1 again.
     */
    @Override
    public void getCallHistories(CallHistoriesP callHistoriesP, DataCallback<CallHistoriesP> objectCallback) {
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

    /**
     * Turns the room's theme off. The room id is the only form field, and the reply is parsed as a
     * RoomThemeResultP.
     */
    @Override
    public void closeRoomTheme(int id, DataCallback<RoomThemeResultP> objectCallback) {

        String url = RuntimeData.getInstance().getURL("/api/rooms/close_theme");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id",""+id));
        HTTPCaller.Instance().post(RoomThemeResultP.class, url, pairs,objectCallback);
    }

    /**
     * Posts the keyword argument as the id field of the group chat entrance request.
     */
    @Override
    public void enterGroupChat(String keyword, DataCallback<GroupChatP> objectCallback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/entrance");

        List pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id",""+keyword));

        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, objectCallback);
    }

    /**
     * Picks open_chat or close_chat from the flag, then sends the room id both in the query string
     * and in the POST body. For example, id 12 with open false posts to
     * "/api/rooms/close_chat?id=12" with id=12 in the form. setRoomMicMode forwards here.
     */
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
        url += "?"+"id=" + id;
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs,objectCallback);

    }
    /**
     * Asks HTTPCaller to pause the download that targets this path. downloadFile2 starts such
     * downloads and can later resume one with a byte range. stopDownload forwards here.
     */
    @Override
    public void pauseDownload(String path) {
        HTTPCaller.Instance().downloadFilePause(path);
    }
    /**
     * Records a click on a poster. The poster id goes out as the id form field.
     */
    @Override
    public void clickPoster(int posterId,DataCallback<GeneralResultP> objectCallback) {

        String url = RuntimeData.getInstance().getURL("/api/posters/click");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id",""+posterId));
        HTTPCaller.Instance().post(GeneralResultP.class, url,pairs,objectCallback);
    }

    /**
     * Connects to an earlier call by its call history id. The reply is parsed as a VideoUserInfoP.
     */
    @Override
    public void connectCallHistory(int id, DataCallback<VideoUserInfoP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/call_histories/connect");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id",""+id));
        HTTPCaller.Instance().post(VideoUserInfoP.class, url,pairs,dataCallback);
    }

    /**
     * Refuses a friend request from userId, posted as user_id to friends/refuse.
     */
    @Override
    public void refuseFriend(int userId, DataCallback<CommomsResultP> dataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/friends/refuse");
        List<NameValuePair> pair = new ArrayList<NameValuePair>();
        pair.add(new NameValuePair("user_id", "" + userId));

        HTTPCaller.Instance().post(CommomsResultP.class, url, pair, dataCallback);
    }

    /**
     * Builds a GET query from the request object. user_id, feed_num, need_medals and
     * need_ornaments are copied as given, and car_num is fixed at 1.
     */
    @Override
    public void getOtherUserDetail(UserRequestParms userDetailParms, DataCallback<UserDetailP> userDetailPDataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/users/other_detail");
        url += "?user_id=" + userDetailParms.user_id + "&feed_num=" + userDetailParms.feed_num + "&need_medals=" + userDetailParms.need_medals + "&need_ornaments=" + userDetailParms.need_ornaments
                + "&car_num=" + "1";
        // need_user_gift_num is sent only when it equals 1. Any other value, 0 included, leaves
        // the parameter out.
        if (userDetailParms.need_user_gift_num == 1){
            url += "&need_user_gift_num=1";
        }
        HTTPCaller.Instance().get(UserDetailP.class, url, userDetailPDataCallback);
    }

    /**
     * Starts a call through call_histories/call. talent_order_history_id and user_id are added
     * only when positive, while call_type is sent in every case. For example, (0, 2, 55) posts
     * call_type=2 and user_id=55 only. requestCall forwards here.
     */
    @Override
    public void startVoiceCall(int talentOrderHistoryId, int callType, int userId, DataCallback<VoiceCallP> voiceCallPDataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/call_histories/call");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (talentOrderHistoryId > 0) {
            pairs.add(new NameValuePair("talent_order_history_id", "" + talentOrderHistoryId));
        }
        pairs.add(new NameValuePair("call_type", "" + callType));
        if (userId > 0)
            pairs.add(new NameValuePair("user_id", "" + userId));
        HTTPCaller.Instance().post(VoiceCallP.class, url, pairs, voiceCallPDataCallback);
    }

    /**
     * Searches unions by name with a GET, and the matches come back as a SearchInfoP, the same
     * type the user and room searches use.
     */
    @Override
    public void searchUnions(String keyword, DataCallback<SearchInfoP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/unions/search");
        // The name is appended to the query string encoded.
        url += "?name="+Uri.encode(keyword);
        HTTPCaller.Instance().get(SearchInfoP.class, url, dataCallback);
    }

    /**
     * Opens chat in a group. The string id is concatenated onto an empty string, which in Java
     * turns a null id into the text "null".
     */
    @Override
    public void openGroupChat(String id, DataCallback<GroupChatP> dataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/group_chats/open_chat");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id",""+id));

        HTTPCaller.Instance().post(GroupChatP.class, url, params,dataCallback);

    }

    @Override
    public void getMyGroupChatApply(GroupChatP groupChatP, DataCallback<GroupChatP> dataCallback) {

        // Paging applies only when the previous response carried a group_chats list and a non-zero
        // current_page. Otherwise page 1 is requested.
        String url = RuntimeData.getInstance().getURL("/api/group_chats/my_apply");

        int page = 1;

        // next page, but never past the last one
        if(groupChatP!=null && groupChatP.getGroup_chats()!=null
                && groupChatP.getCurrent_page()!=0){
            int currentPage = groupChatP.getCurrent_page();
            int totalPage = groupChatP.getTotal_page();
            // For example, current 2 of 5 gives 3, while current 5 of 5 stays at 5. A finished
            // list therefore re-fetches its last page instead of wrapping to 1 as the game hall
            // does.
            page=(currentPage<totalPage)?currentPage+1:totalPage;
        }
        url+="?page="+page;

        HTTPCaller.Instance().get(GroupChatP.class, url, dataCallback);
    }

    /**
     * Clears the visited-room history. An id of 0 posts a form with no id field; any other id is
     * sent as id.
     */
    @Override
    public void clearVisitedHistory(int id, DataCallback<GeneralResultP> dataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/rooms/clear_visited_history");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (id != 0) {
            pairs.add(new NameValuePair("id", "" + id));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, dataCallback);
    }

    /**
     * Uploads a talent video through postFile. The video, its cover and a fragment image are three
     * pairs flagged as files by the third constructor argument, and width and height go as plain
     * text fields.
     */
    @Override
    public void uploadTalentVideo(String file, String image, String image1, int width, int height, DataCallback<GeneralOSSResultP> generalResultPDataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/talent_auth_histories/video_upload");
        List<NameValuePair> params = new ArrayList<NameValuePair>(4);
        params.add(new NameValuePair("file", file, true));
        params.add(new NameValuePair("cover_image", image, true));
        params.add(new NameValuePair("fragment_image", image1, true));
        params.add(new NameValuePair("width", String.valueOf(width)));
        params.add(new NameValuePair("height", String.valueOf(height)));
        HTTPCaller.Instance().postFile(GeneralOSSResultP.class, url, params, generalResultPDataCallback);
    }

    /**
     * Loads the talent square 20 entries at a time, filtered by type, using the wrap-to-1 paging
     * rule. For example, current 2 of 2 with type 1 asks for "?page=1&per_page=20&type=1".
     */
    @Override
    public void getAccompanyTalentSquare(AccompanyTalentP accompanyTalentP, int type, DataCallback<AccompanyTalentP> generalResultPDataCallback) {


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

    /**
     * Uploads a new avatar through postFile. The single pair is marked as a file through
     * setFile(true) instead of the three-argument constructor used elsewhere in this class.
     */
    @Override
    public void updateAvatar(String avatarFile, DataCallback<UserP> userPDataCallback) {
        String url = RuntimeData.getInstance().getURL("kapi/users/update_avatar");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        NameValuePair pair = new NameValuePair("avatar_file", avatarFile);
        pair.setFile(true);
        pairs.add(pair);

        HTTPCaller.Instance().postFile(UserP.class, url, pairs, userPDataCallback);
    }

    /**
     * Logs in with an SMS token, mobile number, password and auth code, all sent as given, through
     * postFile to /api/users/login.
     */
    @Override
    public void login(RegisterB registerB, DataCallback<UserDetailP> userDetailPDataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/users/login");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("sms_token", registerB.getSms_token()));
        pairs.add(new NameValuePair("mobile", registerB.getMobile()));
        pairs.add(new NameValuePair("password", registerB.getPassword()));
        pairs.add(new NameValuePair("auth_code", registerB.getAuth_code()));

        // Wraps the caller's callback. On an error-free response the user is saved and its sid
        // stored before forwarding, an error response is forwarded unchanged, and a null response
        // is forwarded as null. Unlike loginByPassword, it does not notify the account controller
        // or fetch a websocket address.
        DataCallback<UserDetailP> rf = new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP userDetail) {
                if (userDetail != null) {
                    if (userDetail.isErrorNone()) {
                        ApiServiceImpl.this.saveCurrentUser(userDetail);//保存当前登录用户信息
                        RuntimeData.getInstance().setSid(userDetail.getSid());
                    }
                    userDetailPDataCallback.dataCallback(userDetail);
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
        // The empty-string concatenations only turn the int into text. src goes out as given, and
        // a null src becomes the text "null".
        String url = RuntimeData.getInstance().getURL("/api/followers");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("user_id", "" + userId + ""));
        pairs.add(new NameValuePair("src", "" + src + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, dataCallback);
    }

    /**
     * Refuses an incoming call by its call history id through call_histories/call_refuse. The
     * String overload of refuseCall uses a different endpoint and field name.
     */
    @Override
    public void refuseCall(int id, DataCallback<GeneralResultP> dataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/call_histories/call_refuse");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", "" + id));

        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, dataCallback);
    }


    /**
     * Posts a null form to the upgrade endpoint through the tagged overload, with tag
     * "checkUpdate" and the RuntimeData headers. getUpdate forwards here.
     */
    @Override
    public void checkUpdate(DataCallback<UpdateP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/soft_versions/upgrade");
        HTTPCaller.Instance().post(UpdateP.class, "checkUpdate", url, RuntimeData.getInstance().getHeaders(), null, dataCallback);
    }

    /**
     * Pages the friend list 30 entries at a time with the wrap-to-1 rule, so current 1 of 3 asks
     * for page 2. The keyword filter is added, encoded, only when it is non-empty.
     */
    @Override
    public void getFriends(UserP userP, String keyword, DataCallback<UserP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/friends");
        int pageIndex = 1;
        if (userP != null) {
            int currentPage = userP.getCurrent_page();
            int totalPage = userP.getTotal_page();
            pageIndex = (currentPage < totalPage) ? currentPage + 1 : 1;
        }
        int pageSize = 30;
        url += String.format("?page=%d&per_page=%d", pageIndex, pageSize);
        if (!TextUtils.isEmpty(keyword)) {
            url += "&keyword=" + Uri.encode(keyword);
        }

        HTTPCaller.Instance().get(UserP.class, url, dataCallback);
    }

    /**
     * Enters matchmaking for a game. The scene type int is sent as scene_type text next to the
     * game id.
     */
    @Override
    public void enterMatch(String id, int type, DataCallback<GeneralResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/games/match_enter");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("scene_type", String.valueOf(type)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, dataCallback);
    }

    /**
     * 同意加好友
     */
    @Override
    public void agreeFriend(int userId, DataCallback<GeneralResultP> dataCallback) {
        // The user id goes out as user_id. acceptFriendRequest forwards here.
        String url = RuntimeData.getInstance().getURL("/api/friends/agree");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("user_id", "" + userId + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, dataCallback);
    }

    /**
     * Uploads album images as numbered file parts named image_file0, image_file1 and so on, in
     * list order. Two paths give image_file0 and image_file1, and a null or empty list still
     * posts, with no parts at all. uploadAlbumPhotos forwards here.
     */
    @Override
    public void uploadAlbum(final List<String> imagePaths, final DataCallback<AlbumP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/albums");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (imagePaths != null && imagePaths.size() > 0) {
            for (int i = 0; i < imagePaths.size(); i++) {
                pairs.add(new NameValuePair("image_file" + i, imagePaths.get(i), true));
            }
        }
        HTTPCaller.Instance().postFile(AlbumP.class, url, pairs, dataCallback);

    }

    /**
     * Uploads a voice for talent verification. The three images are file parts in every case and
     * prev_upload_urls and tab are plain fields. The voice file is added only when non-null, and
     * duration only when non-zero, so time 0 sends no duration.
     */
    @Override
    public void uploadVoice(String img1, String img2, String img3, String prevIds, String file, String tab, int time, DataCallback<GeneralResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/talent_auth_histories/voice_upload");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("image0", img1, true));
        pairs.add(new NameValuePair("image1", img2, true));
        pairs.add(new NameValuePair("image2", img3, true));
        pairs.add(new NameValuePair("prev_upload_urls", prevIds));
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
        // Skips the request when isLoggedIn reports no usable sid. The callback is then not
        // invoked, so callers get no reply in that state.
        if (!isLoggedIn()) {
            return;
        }
        String url = RuntimeData.getInstance().getURL("/api/chats/unread_num");
        HTTPCaller.Instance().get(CommomsResultP.class, url, dataCallback, false);
    }

    /**
     * Fetches the live overview with a plain GET and parses it as a LiveP.
     */
    @Override
    public void getLive(DataCallback<LiveP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/live");
        HTTPCaller.Instance().get(LiveP.class, url, dataCallback);
    }

    /**
     * Sets a room's theme. The room id goes out as id and the theme as room_theme_id.
     * switchRoomTheme forwards here.
     */
    @Override
    public void setRoomTheme(int id, int themeId, DataCallback<RoomThemeResultP> dataCallback) {

        String url = RuntimeData.getInstance().getURL("/api/rooms/set_theme");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", "" + id));
        pairs.add(new NameValuePair("room_theme_id", "" + themeId));
        HTTPCaller.Instance().post(RoomThemeResultP.class, url, pairs, dataCallback);
    }

    /**
     * Pages the room list 30 entries at a time with the wrap-to-1 rule. An optional filter from
     * the RoomsTypeB is appended after the paging.
     */
    @Override
    public void getRoomList(RoomsTypeB roomsTypeB, RoomListP room, DataCallback<RoomListP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms");
        int pageIndex = 1;
        if (room != null) {
            int currentPage = room.getCurrent_page();
            int totalPage = room.getTotal_page();
            pageIndex = (currentPage < totalPage) ? currentPage + 1 : 1;
        }

        int pageSize = 30;
        url += String.format("?page=%d&per_page=%d", pageIndex, pageSize);

        if (roomsTypeB != null) {
            // The filter's type becomes the query key and its value the query value, appended
            // without encoding. A type "t" with value "v" adds "&t=v".
            url += "&" + roomsTypeB.getType() + "=" + roomsTypeB.getValue();
        }

        HTTPCaller.Instance().get(RoomListP.class, url, dataCallback);
    }

    /**
     * Creates a voice call with the given user. The id argument is posted as user_id.
     */
    @Override
    public void createVoiceCall(final int id, final DataCallback<VoiceCallP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_calls");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id", "" + id));
        HTTPCaller.Instance().post(VoiceCallP.class, url, params, dataCallback);
    }

    /**
     * Reports a push click by id with a POST. The two-argument clickPush overload uses a different
     * kapi path and a GET.
     */
    @Override
    public void clickPush(String id, DataCallback<GeneralResultP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/push/click");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id", "" + id));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, dataCallback);
    }

    /**
     * Pages the user search 20 entries at a time with the wrap-to-1 rule. The keyword is encoded
     * and appended in every case, even when empty. searchAll forwards here with a null page, which
     * gives page 1.
     */
    @Override
    public void searchUsers(String search, SearchInfoP searchInfoP, DataCallback<SearchInfoP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/users/search");
        int pageIndex = 1;
        if (searchInfoP != null) {
            int currentPage = searchInfoP.getCurrent_page();
            int totalPage = searchInfoP.getTotal_page();
            pageIndex = (currentPage < totalPage) ? currentPage + 1 : 1;
        }
        int pageSize = 20;
        url += String.format("?page=%d&per_page=%d", pageIndex, pageSize);
        url += "&keyword=" + Uri.encode(search);

        HTTPCaller.Instance().get(SearchInfoP.class, url, dataCallback);
    }


	/**
	 * 更新用户标签
	 *
	 * @param src
	 *            修改类型
	 * @param tags
	 *            标签id列表, 以英文逗号拼接后提交
	 * @param callback
	 *            void
	 */
	@Override
	public void updateTags(String src, List<String> tags, DataCallback<UserTagsP> callback) {
		// For example, the tags ["3", "8", "15"] become "3,8,15". An empty list sends only src.
		// saveUserTags forwards here.
		final String url = RuntimeData.getInstance().getURL("/api/users/update_tags");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("src", src + ""));
		if (tags.size() > 0) {
			StringBuffer buffer = new StringBuffer(tags.get(0));
			for (int i = 1; i < tags.size(); i++) {
				buffer.append("," + tags.get(i));
			}
			data.add(new NameValuePair("tags", buffer.toString()));
		}
		HTTPCaller.Instance().post(UserTagsP.class, url, data, callback);
	}

	/**
	 * 获取场景房列表
	 * 
	 * @param scene_type
	 * @param p
	 * @param callback
	 */
	@Override
	public void getGameScenes(int scene_type, GameHallP p, DataCallback<GameHallP> callback) {
		// Pages the game scenes 20 entries at a time for one scene type. A null previous response,
		// or one already at its last page, asks for page 1, so current 4 of 4 wraps to page 1.
		int page = 1;
		if (null != p && p.getCurrent_page() < p.getTotal_page()) {
			page = p.getCurrent_page() + 1;
		}
		int pageSize = 20;

		final String url = RuntimeData.getInstance().getURL("/api/games/scenes")
						   + String.format("?page=%d&per_page=%d&scene_type=%d", page, pageSize, scene_type);
		HTTPCaller.Instance().get(GameHallP.class, url, callback);
	}

	/**
	 * 获取附近用户列表
	 *
	 * @param p
	 * @param callback
	 */
	@Override
	public void getNearbyUsers(UserP p, DataCallback<UserP> callback) {
		// Pages nearby users 30 entries at a time. The next page is the previous current_page plus
		// one while pages remain, and 1 otherwise.
		int page = 1;
		if (null != p && p.getCurrent_page() < p.getTotal_page()) {
			page = p.getCurrent_page() + 1;
		}
		int pageSize = 30;

		final String url = RuntimeData.getInstance().getURL("/api/users/nearby");
		HTTPCaller.Instance().get(UserP.class, url + String.format("?page=%d&per_page=%d", page, pageSize), callback);
	}

	/**
	 * 上报房间玩法
	 *
	 * @param id
	 *            房间id
	 * @param play_code
	 *            玩法code值
	 * @param callback
	 *            void
	 */
	@Override
	public void reportRoomPlay(int id, String play_code, DataCallback<RoomPlayReportP> callback) {
		// Reports a play mode used in a room. The room id is turned into text and play_code is
		// sent as given.
		final String url = RuntimeData.getInstance().getURL("/api/rooms/play_report");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("id", id + ""));
		data.add(new NameValuePair("play_code", play_code));
		HTTPCaller.Instance().post(RoomPlayReportP.class, url, data, callback);

	}

	/**
	 * 更新群信息
	 *
	 * @param b
	 *            群信息
	 * @param callback
	 *            void
	 */
	@Override
	public void updateGroupChat(GroupChatB groupChatB, DataCallback<GroupChatP> callback) {
		// A non-null GroupChatB always sends its id, and the other fields only when non-empty. The
		// small avatar URL is sent as a file part named avatar_file. A null GroupChatB posts an
		// empty form through postFile.
		final String url = RuntimeData.getInstance().getURL("/api/group_chats/update");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		if (groupChatB != null) {
			data.add(new NameValuePair("id", groupChatB.getId() + ""));
			if (!TextUtils.isEmpty(groupChatB.getGroup_id())) {
				data.add(new NameValuePair("group_id", groupChatB.getGroup_id() + ""));
			}
			if (!TextUtils.isEmpty(groupChatB.getName())) {
				data.add(new NameValuePair("name", groupChatB.getName() + ""));
			}
			if (!TextUtils.isEmpty(groupChatB.getIntroduce())) {
				data.add(new NameValuePair("introduce", groupChatB.getIntroduce()));
			}
			if (!TextUtils.isEmpty(groupChatB.getJoin_type())) {
				data.add(new NameValuePair("join_type", groupChatB.getJoin_type()));
			}
			if (!TextUtils.isEmpty(groupChatB.getAvatar_file_small_url())) {
				data.add(new NameValuePair("avatar_file", groupChatB.getAvatar_file_small_url() + "", true));
			}
		}
		HTTPCaller.Instance().postFile(GroupChatP.class, url, data, callback);
	}

	/**
	 * 视频通话：邀请
	 *
	 * @param user_id
	 *            接听人
	 * @param call_type
	 *            视频通话类型
	 * @param gift_id
	 *            礼物id
	 * @param callback
	 */
	@Override
	public void inviteCallUser(String user_id, String call_type, String gift_id, DataCallback<GeneralResultP> callback) {
		// All three values go out exactly as given. sendCallRequest and startCall pass an empty
		// gift_id through this method.
		final String url = RuntimeData.getInstance().getURL("/api/call_histories/invite");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("user_id", user_id));
		data.add(new NameValuePair("call_type", call_type));
		data.add(new NameValuePair("gift_id", gift_id));
		HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback);
	}

	/**
	 * 审核用户加群
	 *
	 * @param id
	 *            群ID
	 * @param user_id
	 *            用户ID
	 * @param callback
	 *            void
	 */
	@Override
	public void reviewGroupJoin(String id, String user_id, DataCallback<GroupChatP> callback) {
		// Approves a user's request to join a group. Both ids are concatenated onto an empty
		// string, so a null becomes "null".
		final String url = RuntimeData.getInstance().getURL("/api/group_chats/review_join");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("id", id + ""));
		data.add(new NameValuePair("user_id", user_id + ""));
		HTTPCaller.Instance().post(GroupChatP.class, url, data, callback);
	}

	/**
	 * 判断当前 sid 是否有效：非空且不以“数字+d”开头
	 *
	 * @return boolean
	 */
	@Override
	public boolean isLoggedIn() {
		// Returns false for an empty sid. Otherwise the sid counts as a login only if it does not
		// match the digits-then-d pattern checked below.
		String sid = RuntimeData.getInstance().getSid();
		if (TextUtils.isEmpty(sid))
			return false;
		else {
			// The pattern has to match the whole sid: one or more digits, the letter d, then
			// anything. "123d45" and "7d" match and count as not logged in, while "a123d" or
			// "d123" do not match and count as logged in. getUnreadNum and isLogin rely on this
			// test.
			Pattern p = Pattern.compile("(^\\d+d).*");
			Matcher m = p.matcher(sid);
			return !m.matches();
		}
	}

	/**
	 * 取得火热搜索
	 *
	 * @param dataCallback
	 *            void
	 */
	@Override
	public void getHotSearch(DataCallback<SearchInfoP> dataCallback) {
		// Fetches the room hot-search list. getSearchKeywords forwards here.
		final String url = RuntimeData.getInstance().getURL("/api/rooms/hot_search");
		HTTPCaller.Instance().get(SearchInfoP.class, url, dataCallback);
	}

	/**
	 * 设置信息
	 *
	 * @param dataCallback
	 *            回调函数 void
	 */
	@Override
	public void getSettingInfo(DataCallback<UserDetailP> dataCallback) {
		// Fetches the user's settings page data, parsed as a UserDetailP but not saved as the
		// current user.
		final String url = RuntimeData.getInstance().getURL("/api/users/setting_info");
		HTTPCaller.Instance().get(UserDetailP.class, url, dataCallback);

	}

	/**
	 * 增加通话时间
	 *
	 * @param id
	 *            视频通话ID
	 * @param giftId
	 *            礼物ID
	 * @param callback
	 *            void
	 */
	@Override
	public void addCallTime(int id, int giftId, DataCallback<VideoResultP> callback) {
		// Extends a running call by sending a gift. Both ints are turned into text as id and
		// gift_id.
		final String url = RuntimeData.getInstance().getURL("/api/call_histories/add_time");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("id", id + ""));
		data.add(new NameValuePair("gift_id", giftId + ""));
		HTTPCaller.Instance().post(VideoResultP.class, url, data, callback);

	}

	/**
	 * 开启宝箱
	 * 
	 * @param num
	 *            开启宝箱个数
	 * @param auto
	 *            是否自动开启宝箱
	 * @param no_prize_notice
	 *            无钥匙可开情况提示是否关闭
	 * @param callback
	 */
	@Override
	public void drawTreasureBox(int num, int auto, int no_prize_notice,DataCallback<TreasureDetailP> callback) {
		// Opens treasure boxes. All three ints are sent as text, so (10, 1, 0) posts num=10,
		// auto=1 and no_prize_notice=0.
		final String url = RuntimeData.getInstance().getURL("/api/treasure_box_draws");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("num", num + ""));
		data.add(new NameValuePair("auto", auto + ""));
		data.add(new NameValuePair("no_prize_notice", no_prize_notice + ""));
		HTTPCaller.Instance().post(TreasureDetailP.class, url, data, callback);

	}

	/**
	 * 开启小窗口模式
	 * 
	 * @param room_id
	 *            房间ID
	 * @param callback
	 *            void
	 */
	@Override
	public void joinMiniRoom(String room_id, DataCallback<GeneralResultP> callback) {
		// Posts the room id as id to mini_room, using the post overload that takes an extra true
		// flag.
		final String url = RuntimeData.getInstance().getURL("/api/rooms/mini_room");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("id", room_id));
		HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback, true);

	}

	/**
	 * 取得分享详情
	 *
	 * @param room_id
	 *            房间ID
	 * @param feed_id
	 *            动态ID
	 * @param callback
	 *            void
	 */
	@Override
	public void getShareDetails(int room_id, String feed_id, String share_source, int internalShare,
			DataCallback<ShareDetailsP> callback) {
		// share_source is sent in every case. room_id and internal_share are sent only when
		// positive and feed_id only when non-empty. For example, (0, "55", "wx", 0) posts
		// feed_id=55 and share_source=wx only.
		final String url = RuntimeData.getInstance().getURL("/api/shares/detail");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		if (room_id > 0) {
			data.add(new NameValuePair("room_id", room_id + ""));
		}
		if (!TextUtils.isEmpty(feed_id)) {
			data.add(new NameValuePair("feed_id", feed_id + ""));
		}
		if (internalShare > 0) {
			data.add(new NameValuePair("internal_share", internalShare + ""));
		}
		data.add(new NameValuePair("share_source", share_source));
		HTTPCaller.Instance().post(ShareDetailsP.class, url, data, callback);
	}

	/**
	 * 取得禁言&踢人
	 *
	 * @param room_id
	 *            房间ID
	 * @param user_id
	 *            用户ID
	 * @param callback
	 *            void
	 */
	@Override
	public void closeUserChat(int room_id, int user_id, DataCallback<GeneralResultP> callback) {
		// The room id is sent as id and the target user as user_id.
		final String url = RuntimeData.getInstance().getURL("/api/rooms/close_user_chat");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("id", room_id + ""));
		data.add(new NameValuePair("user_id", user_id + ""));
		HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback);

	}

	/**
	 * 设置群管理员
	 *
	 * @param id
	 *            群ID
	 * @param user_id
	 *            用户ID
	 * @param callback
	 *            void
	 */
	@Override
	public void addGroupManager(String id, String user_id, DataCallback<GroupChatP> callback) {
		// Both string ids are concatenated onto an empty string before posting, so a null becomes
		// "null".
		final String url = RuntimeData.getInstance().getURL("/api/group_chats/add_manager");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("id", id + ""));
		data.add(new NameValuePair("user_id", user_id + ""));
		HTTPCaller.Instance().post(GroupChatP.class, url, data, callback);
	}

	/**
	 * 获取房间主题
	 *
	 * @param callback
	 *            void
	 */
	@Override
	public void getRoomThemes(DataCallback<ThemeP> callback) {
		// Fetches the room themes with no room filter. The int overload adds room_id.
		final String url = RuntimeData.getInstance().getURL("/api/room_themes");
		HTTPCaller.Instance().get(ThemeP.class, url, callback);
	}

	/**
	 * 提交实名认证
	 *
	 * @param b
	 * @param callback
	 *            void
	 */
	@Override
	public void submitIdCardAuth(IdCardsAuthP authP, DataCallback<IdCardsAuthP> callback) {
		final String url = RuntimeData.getInstance().getURL("/api/id_card_auths");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// There are three cases. A null authP sends only use_diamond=0. An empty auth_type returns
		// without any request or callback. Otherwise auth_type and the non-empty identity fields
		// are added.
		if(null == authP){
			
		}else if(TextUtils.isEmpty(authP.getAuth_type())){
			return;
		}else{
			data.add(new NameValuePair("auth_type", authP.getAuth_type() + ""));
			if (!TextUtils.isEmpty(authP.getId_name())) {
				data.add(new NameValuePair("id_name", authP.getId_name() + ""));
			}
			if (!TextUtils.isEmpty(authP.getId_no())) {
				data.add(new NameValuePair("id_no", authP.getId_no() + ""));
			}
			// use_ormosia is sent whenever it is 0 or more, so only negative values leave it out.
			// For example, 0 is sent as "0".
			if(authP.getUse_ormosia()>-1){
				data.add(new NameValuePair("use_ormosia", String.valueOf(authP.getUse_ormosia())));
			}
		}
		// Every request this method sends carries use_diamond fixed at "0".
		data.add(new NameValuePair("use_diamond", "0"));
		// For the "live" auth type, the meglive_data string is attached as raw bytes under the
		// name meglive_data through the byte-array postFile overload. Other types, and a null
		// authP, use the plain postFile.
		if(null != authP && "live".equals(authP.getAuth_type())){
			HTTPCaller.Instance().postFile(IdCardsAuthP.class, url, data, "meglive_data", authP.getMeglive_data().getBytes(), callback, true);
		}else{
			HTTPCaller.Instance().postFile(IdCardsAuthP.class, url, data, callback);
		}
	}

	/**
	 * 删除好友
	 *
	 * @param friend_id
	 *            对方用户ID
	 * @param callback
	 *            void
	 */
	@Override
	public void deleteFriend(int friend_id, DataCallback<GeneralResultP> callback) {
		// Deletes a friend with an HTTP DELETE whose only argument is in the query string, so
		// friend 9 gives "/api/friends?user_id=9". An empty tag is passed to the tagged overload.
		final String url = RuntimeData.getInstance().getURL("/api/friends");
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new NameValuePair("user_id", friend_id + ""));
		String queryString = url + "?user_id="+friend_id;
		HTTPCaller.Instance().delete(GeneralResultP.class, "", queryString, RuntimeData.getInstance().getHeaders(), callback);

	}


	/**
	 * 取得一起玩扇子房
	 *
	 * @param callback
	 *
	 *            void
	 */
	@Override
	public void getGangUpRooms(DataCallback<HotRoomListP> callback) {
		// Fetches the gang-up room list in one GET, parsed as a HotRoomListP.
		final String url = RuntimeData.getInstance().getURL("/api/rooms/gang_up_rooms");
		HTTPCaller.Instance().get(HotRoomListP.class, url, callback);

	}

	/**
	 * 评价通话
	 * 
	 * @param call_id
	 *            通话ID
	 * @param is_satisfied
	 *            是否满意
	 * @param callback
	 *            void
	 */
	@Override
	public void assessCall(int call_id, int is_satisfied, DataCallback<GeneralResultP> callback) {
		// Rates a finished call. call_id goes out as id and is_satisfied as text.
		final String url = RuntimeData.getInstance().getURL("/api/call_histories/assess");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("id", call_id + ""));
		data.add(new NameValuePair("is_satisfied", is_satisfied + ""));
		HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback);

	}

	/**
	 * 取得房间Topic
	 *
	 * @param id
	 *            房间ID
	 * @param callback
	 *            void
	 */
	@Override
	public void getRoomTopic(int id, DataCallback<TopicDetailsP> callback) {
		// The room id is appended to the topic path as the id query parameter.
		final String url = RuntimeData.getInstance().getURL("/api/rooms/topic") + "?id=" + id;
		HTTPCaller.Instance().get(TopicDetailsP.class, url, callback);
	}

	/**
	 * 取得菜单配置
	 *
	 * @param callback
	 *            void
	 */
	@Override
	public void getMenuConfig(DataCallback<MenuConfigP> callback) {
		// Fetches the product-channel menu configuration. The int overload asks for a room's own
		// menu instead.
		final String url = RuntimeData.getInstance().getURL("/api/product_channels/menu_config");
		HTTPCaller.Instance().get(MenuConfigP.class, url, callback);
	}

	/**
	 * 
	 * 退出群聊
	 *
	 * @param room_id
	 *            群ID
	 * @param callback
	 *            void
	 */
	@Override
	public void quitGroupChat(String room_id, DataCallback<GroupChatP> callback) {
		// Leaves a group chat. The room_id argument is posted as id.
		final String url = RuntimeData.getInstance().getURL("/api/group_chats/quit_group_chat");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("id", room_id + ""));
		HTTPCaller.Instance().post(GroupChatP.class, url, data, callback);
	}

	/**
	 * 隐藏麦位
	 *
	 * @param room_id
	 *            房间ID
	 * @param hide_room_seat
	 *            是否关闭房间麦位
	 * @param callback
	 *            void
	 */
	@Override
	public void hideRoomSeat(int room_id, int hide_room_seat, DataCallback<GeneralResultP> callback) {
		// Posts both ints as text to hide_room_seat, under room_id and hide_room_seat.
		final String url = RuntimeData.getInstance().getURL("api/rooms/hide_room_seat");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("room_id", String.valueOf(room_id)));
		data.add(new NameValuePair("hide_room_seat", String.valueOf(hide_room_seat)));

		HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback);

	}

	/**
	 * 群成员搜索 group_chats/search_users
	 *
	 * @param room_id
	 *            群ID
	 * @param keyword
	 *            关键字
	 * @param p
	 *            分页
	 * @param callback
	 *            void
	 */
	@Override
	public void searchGroupUsers(String room_id, String keyword, GroupChatP p, DataCallback<GroupChatP> callback) {
		final String url = RuntimeData.getInstance().getURL("/api/group_chats/search_users");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// The group id and the encoded keyword are joined into the query string.
		String queryString = url + "?id=" + room_id;
		if (!TextUtils.isEmpty(keyword)) {
			queryString += "&keyword=" + Uri.encode(keyword);
		}
		// p must not be null, because getUsers is read from it directly. Paging applies only when
		// users is non-null and current_page is non-zero, and it is capped at the total, so
		// current 1 of 4 gives 2 and current 3 of 3 stays at 3.
		int page = 1;
		List<UserSimpleB> users = p.getUsers();
		if (null != users && p.getCurrent_page() != 0) {
			page = p.getCurrent_page() + 1;
			if (page >= p.getTotal_page()) {
				page = p.getTotal_page();
			}
		}
		queryString += "&page=" + page;
		HTTPCaller.Instance().get(GroupChatP.class, queryString, callback);

	}
	/**
	 * 搜索用户
	 * @param uid
	 * @param callback
	 * void
	 */
	@Override
	public void searchUserByUid(int uid, DataCallback<UserSearchP> callback) {
		// Unlike the String overload, which sends a GET and parses a UserDetailP, this one POSTs
		// uid in the form and parses a UserSearchP.
		final String url = RuntimeData.getInstance().getURL("/api/users/search_by_uid");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("uid", uid + ""));
		HTTPCaller.Instance().post(UserSearchP.class, url, data,callback);
	}

	/**
	 * 礼物连续赠送
	 *
	 * @param launch_expression_id
	 *            动画ID
	 * @param callback
	 *            void
	 */
	@Override
	public void continueLaunchExpression(int launch_expression_id, DataCallback<GeneralResultP> callback) {
		// Continues a running gift animation by its launch_expression_id, posted as text.
		final String url = RuntimeData.getInstance().getURL("/api/rooms/launch_expression_continue");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("launch_expression_id", launch_expression_id+""));
		HTTPCaller.Instance().post(GeneralResultP.class, url, data,callback);
	}

	/**
	 * 关闭自动开启宝箱
	 * @param callback
	 * void
	 */
	@Override
	public void closeAutoDraw(DataCallback<GeneralResultP> callback) {
		// Posts an empty form to turn off automatic treasure box opening.
		final String url = RuntimeData.getInstance().getURL("/api/treasure_box_draws/close_auto_draw");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		HTTPCaller.Instance().post(GeneralResultP.class, url, data,callback);
	}

	/**
	 * 设置当前账号
	 *
	 * @param broUser
	 */
	@Override
	public void saveCurrentUser(UserDetailP broUser) {
		// Does the same cache write as cacheUserDetail but also flags RuntimeData as logged in.
		// login, loginByPassword, loginByMobile, updateUserDetail and the other success wrappers
		// call it, so getUserDetail reflects the latest server copy. updateUserInfo forwards here.
		String value = new Gson().toJson(broUser);
		CacheStore.getInstance().putString(localUserKey, value);
		RuntimeData.getInstance().setLoginStatus(true);
		userDetail = broUser;
		Logger.infoTag("wzc","setCurrentLocalUser:"+ new Gson().toJson(userDetail));
	}

	/**
	 * 密码重置
	 * @param b
	 * @param dataCallback
	 * void
	 */
	@Override
	public void resetPassword(RegisterB registerB, DataCallback<GeneralResultP> dataCallback) {
		// Resets the password using an SMS token, auth code, mobile and new password, all taken as
		// given from the RegisterB.
		final String url = RuntimeData.getInstance().getURL("/api/users/reset_password");
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new NameValuePair("sms_token", registerB.getSms_token()));
		pairs.add(new NameValuePair("auth_code", registerB.getAuth_code()));
		pairs.add(new NameValuePair("mobile", registerB.getMobile()));
		pairs.add(new NameValuePair("password", registerB.getPassword()));
		HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, dataCallback);
	}

	/**
	 * 取得PK历史记录
	 * @param id
	 * @param p
	 * @param callback
	 * void
	 */
	@Override
	public void getPkHistories(int id, PkHistoryP p, DataCallback<PkHistoryP> callback) {
		// Pages a room's PK history 30 entries at a time. Page 1 is used when p is null or already
		// at its last page, so current 2 of 5 for room 8 gives "?id=8&page=3&per_page=30".
		int page = 1;
		if (null != p && p.getCurrent_page() < p.getTotal_page()) {
			page = p.getCurrent_page() + 1;
		}
		int per_page = 30;

		final String url = RuntimeData.getInstance().getURL("/api/rooms/pk_histories");
		String queryString = url +  String.format("?id=%d&page=%d&per_page=%d",id,page,per_page);
		HTTPCaller.Instance().get(PkHistoryP.class, queryString, callback);
	}

	/**
	 * 取得 type=2 的横幅列表
	 * @param callback
	 * void
	 */
	@Override
	public void getBanners(DataCallback<BannerP> callback) {
		final String url = RuntimeData.getInstance().getURL("/api/banners")+"?type=2" ;
		HTTPCaller.Instance().get(BannerP.class, url, callback);		
	}

	/**
	 * 设置麦克风
	 * @param microphone
	 *            开关麦克风
	 * @param callback
	 * void
	 */
	@Override
	public void setMicrophone(boolean microphone, DataCallback<GeneralResultP> callback) {
		// The microphone flag goes out as "true" or "false". setMicLock forwards here.
		final String url = RuntimeData.getInstance().getURL("/api/users/set_microphone");
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new NameValuePair("microphone", String.valueOf(microphone)));
		HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
	}

	/**
	 * 首充页数据
	 * @param roomId
	 * @param callback
	 * void
	 */
	@Override
	public void getFirstRecharge(String roomId,DataCallback<FIrstRechargeDerails> callback) {
		// The room id string is appended to the query as given. getFirstRechargeDetails forwards
		// here.
		final String url = RuntimeData.getInstance().getURL("/api/rooms/first_recharge_v2")+"?room_id="+roomId ;
		HTTPCaller.Instance().get(FIrstRechargeDerails.class, url, callback);
	}

	/**
	 * 取得房间用户列表
	 *
	 * @param p
	 * @param keyword
	 * @param roomId
	 * @param callback
	 * void
	 */
	@Override
	public void getRoomUsers(LiveUserP p, String keyword, int roomId, DataCallback<LiveUserP> callback) {
		// Pages room members 30 entries at a time. For example, room 9 at current 1 of 2 without a
		// keyword gives "?id=9&page=2&per_page=30".
		int page = 1;
		if (null != p && p.getCurrent_page() < p.getTotal_page()) {
			page = p.getCurrent_page() + 1;
		}
		int per_page = 30;

		final String url = RuntimeData.getInstance().getURL("/api/rooms/users");
		// keyword is added only when it is non-empty, and it is put into the query encoded.
		String queryString = url + (TextUtils.isEmpty(keyword) ?
				String.format("?id=%d&page=%d&per_page=%d",roomId,page,per_page) :
				String.format("?id=%d&page=%d&per_page=%d&keyword=%s",roomId,page,per_page,Uri.encode(keyword)));

		HTTPCaller.Instance().get(LiveUserP.class, queryString, callback);

	}

	/**
	 * 绑定手机
	 * @param sms_token 手机授权TOKEN
	 * @param auth_code 手机授权验证码
	 * @param mobile 要绑定的手机号码
	 * @param password 密码
	 * @param callback
	 * void
	 */
	@Override
	public void bindMobile(String sms_token, String auth_code, String mobile, String password, DataCallback<GeneralResultP> callback) {
		// Each of the four fields is added only when non-empty, so calling with all four empty
		// posts an empty form.
		final String url = RuntimeData.getInstance().getURL("/api/users/bind_mobile");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(sms_token)) {
			data.add(new NameValuePair("sms_token", sms_token));
		}
		if (!TextUtils.isEmpty(auth_code)) {
			data.add(new NameValuePair("auth_code", auth_code));
		}
		if (!TextUtils.isEmpty(mobile)){
			data.add(new NameValuePair("mobile", mobile));
		}
		if (!TextUtils.isEmpty(password)){
			data.add(new NameValuePair("password", password));
		}
		HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback);
	}

	/**
	 * 获取挂件列表
	 * @param p
	 * @param callback
	 * void
	 */
	@Override
	public void getOrnaments(OrnamentInfoP p, DataCallback<OrnamentInfoP> callback) {
		// Pages the ornament catalogue 30 entries at a time. The int overload pages the user's own
		// or another user's ornaments instead.
		int page = 1;
		if (null != p && p.getCurrent_page() < p.getTotal_page()) {
			page = p.getCurrent_page() + 1;
		}
		int pageSize = 30;

		final String url = RuntimeData.getInstance().getURL("/api/ornaments");
		HTTPCaller.Instance().get(OrnamentInfoP.class, url + String.format("?page=%d&per_page=%d", page, pageSize), callback);
	}

	/**
	 * 支付过渡页
	 *
	 * @param url 接口地址
	 * @param callback 回调
	 * void
	 */
	@Override
	public void getPayWeb(String url, DataCallback<PayWebB> callback) {
		// The url is used as received and not passed through RuntimeData.getURL, so callers must
		// supply the full address. getPayWebUrl forwards here.
		HTTPCaller.Instance().get(PayWebB.class, url, callback);
	}

	/**
	 * 设置入群方式
	 * @param id 群ID
	 * @param join_type
	 * @param callback
	 * void
	 */
	@Override
	public void setJoinType(String id, String join_type, DataCallback<GroupChatP> callback) {
		// Both values are concatenated onto an empty string, so a null join_type is sent as
		// "null".
		final String url = RuntimeData.getInstance().getURL("/api/group_chats/set_join_type");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("id", id + ""));
		data.add(new NameValuePair("join_type", join_type + ""));
		HTTPCaller.Instance().post(GroupChatP.class, url, data,callback);
	}

	/**
	 * 设置好友
	 * @param user_id
	 * @param shield
	 * @param disturb
	 * @param callback
	 * void
	 */
	@Override
	public void setFriendMessage(int user_id, int shield, int disturb, DataCallback<GeneralResultP> callback) {
		// user_id is sent in every case. shield and disturb are added only when positive, so a 0
		// value cannot be sent through this method.
		final String url = RuntimeData.getInstance().getURL("/api/chats/friend_message");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("user_id", user_id + ""));
		if(shield>0){
			data.add(new NameValuePair("shield", shield + ""));
		}
		if(disturb>0){
			data.add(new NameValuePair("disturb", disturb + ""));
		}
		HTTPCaller.Instance().post(GeneralResultP.class, url, data,callback);
	}

	/**
	 * 取得语音包章节
	 * @param audio_id 语音包ID
	 * @param page
	 * @param callback
	 * void
	 */
	@Override
	public void getAudioChapters(int audio_id, int page, DataCallback<AudioP> callback) {

		// The page number comes from the caller unchanged, and only per_page is fixed, at 30.
		// Audio 4 on page 2 gives "?audio_id=4&page=2&per_page=30".
		final String url = RuntimeData.getInstance().getURL("/api/audio_chapters");
		String queryString = url + String.format("?audio_id=%d&page=%d&per_page=%d",audio_id,page,30);
		HTTPCaller.Instance().get(AudioP.class, queryString, callback);
	}


    @Override
    public void getProductMenus(final DataCallback<CommomsResultP> callback) {
        // Fetches the product menus as a CommomsResultP. loadCommons forwards here.
        final String url = RuntimeData.getInstance().getURL("/api/product_menus");

        HTTPCaller.Instance().get(CommomsResultP.class, url, callback);
    }

    @Override
    public void getMyGroupChats(GroupChatP groupChatP, final DataCallback<GroupChatP> callback) {
        // Uses capped paging. The page advances only when group_chats is present and current_page
        // is non-zero, and it never passes total_page, so current 1 of 4 gives 2 and current 4 of
        // 4 stays at 4. getGroupChats forwards here.
        final String baseURL = RuntimeData.getInstance().getURL("/api/group_chats/my_group_chats");

        int page = 1;
        if (groupChatP != null && groupChatP.getGroup_chats() != null) {

            if (groupChatP.getCurrent_page() != 0) {
                page = groupChatP.getCurrent_page() + 1;
                if (page >= groupChatP.getTotal_page()) {
                    page = groupChatP.getTotal_page();
                }
            }
        }

        String url = baseURL + "?page=" + page;

        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }

    @Override
    public void getGoldWorks(final DataCallback<SignInResultP> callback) {
        // Fetches the share gold tasks, parsed as a SignInResultP.
        final String url = RuntimeData.getInstance().getURL("/api/shares/gold_works");

        HTTPCaller.Instance().get(SignInResultP.class, url, callback);
    }

    @Override
    public void sendChat(final ChatMessageP chatMessage, final DataCallback<ChatResultP> callback) {
        // A null message does nothing, with no request and no callback.
        if (chatMessage != null) {
            final String url = RuntimeData.getInstance().getURL("/api/chats");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new NameValuePair("user_id", "" + chatMessage.getUser_id()));
            if (!TextUtils.isEmpty(chatMessage.getContent())) {
                params.add(new NameValuePair("content", chatMessage.getContent()));
            }

            // is_greet goes out only when positive, and content and content_type only when
            // non-empty.
            if (chatMessage.getIs_greet() > 0) {
                params.add(new NameValuePair("is_greet", "" + chatMessage.getIs_greet()));
            }


            if (!TextUtils.isEmpty(chatMessage.getContent_type())) {
                params.add(new NameValuePair("content_type", chatMessage.getContent_type()));
            }

            // Without a file the text form is posted through post with a false flag. With a file,
            // a file part is added and the form goes through postFile.
            if (TextUtils.isEmpty(chatMessage.getFile())) {
                HTTPCaller.Instance().post(ChatResultP.class, url, params, callback, false);
            } else {
                params.add(new NameValuePair("file", chatMessage.getFile(), true));
                HTTPCaller.Instance().postFile(ChatResultP.class, url, params, callback);
            }
        }
    }

    /**
     * Updates a voice call's status. call_no is sent as given and call_status as text.
     */
    @Override
    public void updateVoiceCall(final String call_no, final int call_status, final DataCallback<GeneralResultP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/voice_calls/update");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("call_no", call_no));
        params.add(new NameValuePair("call_status", "" + call_status));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    /**
     * Pages music 20 entries at a time, starting at 1 for a null musicp or a finished list.
     */
    @Override
    public void searchMusics(String search_name, MusicP musicp, DataCallback<MusicP> callback) {
        final String baseURL = RuntimeData.getInstance().getURL("/api/musics");

        int page = 1;

        if (musicp != null) {
            if (musicp.getCurrent_page() < musicp.getTotal_page()) {
                page = musicp.getCurrent_page() + 1;
            }
        }

        // An empty search name asks for hot music with "&hot=1". Otherwise search_name is appended
        // as given, so "abc" on page 2 gives "?page=2&per_page=20&search_name=abc".
        if (TextUtils.isEmpty(search_name)) {
            String url = baseURL + String.format("?page=%d&per_page=%d", page, 20) + "&hot=1";
            HTTPCaller.Instance().get(MusicP.class, url, callback);
        } else {
            String url = baseURL + String.format("?page=%d&per_page=%d", page, 20) + "&search_name=" + search_name;
            HTTPCaller.Instance().get(MusicP.class, url, callback);
        }

    }

    /**
     * Pages gift orders 20 entries at a time. The type is appended as given after the paging.
     */
    @Override
    public void getGiftOrders(final MyGiftP myGiftP, final String type, final DataCallback<MyGiftP> callback) {
        final String baseURL = RuntimeData.getInstance().getURL("/api/gift_orders");
        int page = 1;

        if (myGiftP != null) {
            if (myGiftP.getCurrent_page() < myGiftP.getTotal_page()) {
                page = myGiftP.getCurrent_page() + 1;
            }
        }

        String url = baseURL + String.format("?page=%d&per_page=%d", page, 20);

        url += "&type=" + type;

        HTTPCaller.Instance().get(MyGiftP.class, url, callback);

    }

    @Override
    public void saveTalentSetting(TalentSettingP talentSettingP, final DataCallback<TalentSettingP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/talent_auth_histories/setting");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Each setting is sent only when its string is non-empty, so an empty string cannot be
        // sent to clear a value. talentSettingP must not be null, because its getters are called
        // directly.
        if(!TextUtils.isEmpty(talentSettingP.getDescription())){
            params.add(new NameValuePair("description", talentSettingP.getDescription()));
        }
        if(!TextUtils.isEmpty(talentSettingP.getIs_accept_stranger())){
            params.add(new NameValuePair("is_accept_stranger", talentSettingP.getIs_accept_stranger()));
        }
        if(!TextUtils.isEmpty(talentSettingP.getIs_accept_video())){
            params.add(new NameValuePair("is_accept_video", talentSettingP.getIs_accept_video()));
        }
        if(!TextUtils.isEmpty(talentSettingP.getIs_accept_voice())){
            params.add(new NameValuePair("is_accept_voice", talentSettingP.getIs_accept_voice()));
        }
        if(!TextUtils.isEmpty(talentSettingP.getVideo_start_time())){
            params.add(new NameValuePair("video_start_time", talentSettingP.getVideo_start_time()));
        }
        if(!TextUtils.isEmpty(talentSettingP.getVideo_over_time())){
            params.add(new NameValuePair("video_over_time", talentSettingP.getVideo_over_time()));
        }
        if(!TextUtils.isEmpty(talentSettingP.getVoice_start_time())){
            params.add(new NameValuePair("voice_start_time", talentSettingP.getVoice_start_time()));
        }
        if(!TextUtils.isEmpty(talentSettingP.getVoice_over_time())){
            params.add(new NameValuePair("voice_over_time", talentSettingP.getVoice_over_time()));
        }
        if(!TextUtils.isEmpty(talentSettingP.getVideo_duration())){
            params.add(new NameValuePair("video_duration", talentSettingP.getVideo_duration()));
        }
        if(!TextUtils.isEmpty(talentSettingP.getVoice_duration())){
            params.add(new NameValuePair("voice_duration", talentSettingP.getVoice_duration()));
        }
        if(!TextUtils.isEmpty(talentSettingP.getVideo_gift_ids())){
            params.add(new NameValuePair("video_gift_ids", talentSettingP.getVideo_gift_ids()));
        }
        if(!TextUtils.isEmpty(talentSettingP.getVoice_gift_ids())){
            params.add(new NameValuePair("voice_gift_ids", talentSettingP.getVoice_gift_ids()));
        }
        HTTPCaller.Instance().post(TalentSettingP.class, url, params, callback);
    }

    /**
     * user_id and renew are added only when positive. src defaults to "room" when empty, so (5, 1,
     * 0, "", 0) posts gift_id=5, gift_num=1 and src=room.
     */
    @Override
    public void sendGift(final int gift_id, final int gift_num, final int user_id, final String src, final int renew, final DataCallback<GiftBackP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/gifts");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("gift_id", "" + gift_id));
        params.add(new NameValuePair("gift_num", "" + gift_num));

        if (user_id > 0) {
            params.add(new NameValuePair("user_id", "" + user_id));
        }

        if(!TextUtils.isEmpty(src)){
            params.add(new NameValuePair("src", "" + src));
        }else{
            params.add(new NameValuePair("src", "room"));
        }
        if(renew > 0){
            params.add(new NameValuePair("renew", "" + renew));
        }
        HTTPCaller.Instance().post(GiftBackP.class, url, params, callback);
    }

    @Override
    public void getDrawHistories(final DataCallback<DrawV3HisoriesP> callback) {
        // Fetches the gift draw histories through the index_v5 endpoint.
        final String url = RuntimeData.getInstance().getURL("/api/draw_v3_histories/index_v5");

        HTTPCaller.Instance().get(DrawV3HisoriesP.class, url, callback);

    }

    /**
     * Pages the follower list 30 entries at a time. The next page is current_page plus one while
     * pages remain, and 1 otherwise.
     */
    @Override
    public void getFollowers(final FollowerP followerP, final DataCallback<FollowerP> callback) {
        final String baseURL = RuntimeData.getInstance().getURL("/api/followers/list");

        int page = 1;

        if (followerP != null) {
            if (followerP.getCurrent_page() < followerP.getTotal_page()) {
                page = followerP.getCurrent_page() + 1;
            }
        }

        String url = baseURL + String.format("?page=%d&per_page=%d", page, 30);

        HTTPCaller.Instance().get(FollowerP.class, url, callback);
    }

    /**
     * Pages room search results 20 entries at a time. type is added only when AppUtils reports it
     * non-empty, and recommend_room is sent in every case, as 1 for true and 0 for false.
     */
    @Override
    public void searchRooms(String roomType, boolean is_recommend_room, final SearchInfoP searchInfoP, final DataCallback<SearchInfoP> callback) {

        String baseURL = RuntimeData.getInstance().getURL("/api/rooms/search");

        int page = 1;
        if (searchInfoP != null) {
            if (searchInfoP.getCurrent_page() < searchInfoP.getTotal_page()) {
                page = searchInfoP.getCurrent_page() + 1;
            }
        }

        String url = baseURL + String.format("?page=%d&per_page=%d", page, 20);
        if (!AppUtils.isEmptyString(roomType)) {
            url += "&type=" + roomType;
        }

        if (is_recommend_room) {
            url += ("&recommend_room=" + 1);
        } else {
            url += ("&recommend_room=" + 0);
        }

        HTTPCaller.Instance().get(SearchInfoP.class, url, callback);

    }

    @Override
    public void loginByToken(String login_token, int user_id, final DataCallback<UserDetailP> callback) {
        // Logs in with a saved login token. user_id is posted under the name id.
        final String url = RuntimeData.getInstance().getURL("/api/users/select_login");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("login_token", login_token));
        params.add(new NameValuePair("id", "" + user_id));

        // On an error-free response the user is saved and the sid stored, then the response is
        // forwarded. An error response is forwarded unchanged and null is forwarded as null.
        DataCallback<UserDetailP> tempCallback = new DataCallback<UserDetailP>() {

            @Override
            public void dataCallback(UserDetailP object) {
                if (object != null) {
                    if (object.isErrorNone()) {

                        ApiServiceImpl.this.saveCurrentUser(object);

                        RuntimeData.getInstance().setSid(object.getSid());
                        callback.dataCallback(object);

                    } else {
                        callback.dataCallback(object);
                    }
                } else {
                    callback.dataCallback(null);
                }

            }
        };

        HTTPCaller.Instance().post(UserDetailP.class, url, params, tempCallback);
    }

    @Override
    public void createGroupChat(GroupChatB groupChatB, final DataCallback<GroupChatP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/group_chats");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A null GroupChatB posts an empty form. Otherwise name and the avatar file path pass
        // through empty-string concatenation, so a null becomes "null", and the avatar becomes a
        // file part named avatar_file.
        if (groupChatB != null) {
            params.add(new NameValuePair("name", "" + groupChatB.getName()));
            params.add(new NameValuePair("introduce", groupChatB.getIntroduce()));
            params.add(new NameValuePair("join_type", groupChatB.getJoin_type()));
            params.add(new NameValuePair("avatar_file", "" + groupChatB.getAvatar_file_small_url(), true));
        }

        HTTPCaller.Instance().postFile(GroupChatP.class, url, params, callback);
    }

    /**
     * Pages the charm ranking 20 entries at a time, with list_type appended as given.
     */
    @Override
    public void getCharmRank(String list_type, RankUserP rankUserP, final DataCallback<RankUserP> callback) {
        final String baseURL = RuntimeData.getInstance().getURL("/api/users/charm_rank_list");
        int page = 1;

        if (rankUserP != null) {
            if (rankUserP.getCurrent_page() < rankUserP.getTotal_page()) {
                page = rankUserP.getCurrent_page() + 1;
            }
        }

        String url = baseURL + String.format("?page=%d&per_page=%d", page, 20);
        url += "&list_type=" + list_type;
        HTTPCaller.Instance().get(RankUserP.class, url, callback);
    }

    @Override
    public void agreeCall(final String talent_order_history_id, final DataCallback<GeneralResultP> callback) {
        // Accepts a call. The talent order id is posted under talent_order_history_id.
        final String url = RuntimeData.getInstance().getURL("/api/call_histories/agree");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("talent_order_history_id", "" + talent_order_history_id));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void getProductChannels(final DataCallback<CommomsResultP> callback) {
        // Fetches the product-channel detail as a CommomsResultP. getCommons forwards here, and
        // getProductChannelsDetail parses the same path as a ProductChannelsDetailP.
        final String url = RuntimeData.getInstance().getURL("/api/product_channels/detail");

        HTTPCaller.Instance().get(CommomsResultP.class, url, callback);
    }

    @Override
    public void addFriend(final String user_id, final String self_introduce, final DataCallback<GeneralResultP> callback) {
        // Sends a friend request to user_id with a self-introduction text.
        final String url = RuntimeData.getInstance().getURL("/api/friends");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id", "" + user_id));
        params.add(new NameValuePair("self_introduce", self_introduce));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void register(final RegisterB registerB, final DataCallback<LoginRegistP> callback) {
        // Registers with an SMS token, mobile, password and auth code through postFile.
        final String url = RuntimeData.getInstance().getURL("/api/users/register");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("sms_token", registerB.getSms_token()));
        params.add(new NameValuePair("mobile", registerB.getMobile()));
        params.add(new NameValuePair("password", registerB.getPassword()));
        params.add(new NameValuePair("auth_code", registerB.getAuth_code()));

        DataCallback<LoginRegistP> dataCallback = new DataCallback<LoginRegistP>() {

            @Override
            public void dataCallback(LoginRegistP object) {


                // Success here means error_code 0. Then the sid is stored, the account
                // controller's onLoginSuccess runs and WSManager fetches the websocket address. No
                // user is saved locally, because the reply is a LoginRegistP. The caller receives
                // the response in every case, including null.
                if (object != null) {
                    if (object.getError_code() == 0) {
                        RuntimeData.getInstance().setSid(object.getSid());
                        ControllerFacade.getAccountController().onLoginSuccess();
                        WSManager.instance().getWebsocketAddress();
                    }
                    callback.dataCallback(object);
                } else {
                    callback.dataCallback(null);
                }

            }
        };

        HTTPCaller.Instance().postFile(LoginRegistP.class, url, params, dataCallback);
    }

    @Override
    public void logout(final DataCallback<GeneralResultP> callback) {
        // Logs out with a GET.
        final String url = RuntimeData.getInstance().getURL("/api/users/logout");

        DataCallback<GeneralResultP> dataCallback = new DataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP object) {
                // On error 0, RuntimeData takes the sid returned by the logout reply and the login
                // status becomes false. The callback runs after that in every case, including
                // null, so callers see the updated state. logout2 sends the same GET without
                // touching any state.
                if (object != null) {
                    if (object.getError() == 0) {
                        RuntimeData.getInstance().setSid(object.getSid());

                        RuntimeData.getInstance().setLoginStatus(false);

                    }
                }

                callback.dataCallback(object);
            }
        };

        HTTPCaller.Instance().get(GeneralResultP.class, url, dataCallback);
    }

    @Override
    public void updateTreasureBox(int no_prize_notice, final DataCallback<GeneralResultP> callback) {
        // Sends only the no_prize_notice setting, as text.
        final String url = RuntimeData.getInstance().getURL("/api/treasure_box_draws/update");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("no_prize_notice", "" + no_prize_notice));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void updateRoom(final int id, final String topic, final String topic_content, final DataCallback<GeneralResultP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/rooms/update");

        // topic is sent in every case, even when null, while topic_content is added only when
        // non-empty.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id", "" + id));
        params.add(new NameValuePair("topic", topic));
        if (!TextUtils.isEmpty(topic_content)) {
            params.add(new NameValuePair("topic_content", topic_content));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void getGroupChatDetail(final String id, final String user_number, final DataCallback<GroupChatP> callback) {
        // Fetches a group's detail. user_number is appended only when non-empty, so ("5", "")
        // gives "?id=5". loadGroupChat forwards here.
        final String baseURL = RuntimeData.getInstance().getURL("/api/group_chats/detail");

        String url = baseURL + "?id=" + id;

        if (!TextUtils.isEmpty(user_number)) {
            url += "&user_number=" + user_number;
        }

        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }

    @Override
    public void getFriends(final int newFollower, final UserP userP, final DataCallback<UserP> callback) {
        // Pages friends 30 entries at a time with the new flag first. For example, new 1 with
        // current 1 of 2 gives "?new=1&page=2&per_page=30".
        final String baseURL = RuntimeData.getInstance().getURL("/api/friends");

        int page = 1;
        if (userP != null) {
            if (userP.getCurrent_page() < userP.getTotal_page()) {
                page = userP.getCurrent_page() + 1;
            }
        }

        String url = baseURL + String.format("?new=%d&page=%d&per_page=%d", newFollower, page, 30);
        // click_from and the encoded keyword come from the previous response object, so they are
        // added only when userP is non-null and carries them.
        if (userP != null && !TextUtils.isEmpty(userP.getClick_from())) {
            url += ("&click_from=" + userP.getClick_from());
        }
        if (userP != null && !TextUtils.isEmpty(userP.getKeyword())) {
            url += ("&keyword=" + Uri.encode(userP.getKeyword()));
        }

        HTTPCaller.Instance().get(UserP.class, url, callback);

    }

    @Override
    public void getUserCard(final int user_id, final DataCallback<UserDetailP> callback) {
        // Fetches a user's card. Without a positive user_id the bare URL is requested with no
        // query string.
        final String baseURL = RuntimeData.getInstance().getURL("/api/users/detail_card");

        String url = baseURL;
        if (user_id > 0) {
            url += "?user_id=" + user_id;
        }

        HTTPCaller.Instance().get(UserDetailP.class, url, callback);
    }

    @Override
    public void likeCp(boolean isLike, final int id, final DataCallback<MatchCpP> callback) {
        // like or dislike picks the endpoint. user_id is added only when positive, so an id of 0
        // posts an empty form.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String url = null;
        if (isLike) {
            url = RuntimeData.getInstance().getURL("/api/cp_histories/like");
        } else {
            url = RuntimeData.getInstance().getURL("/api/cp_histories/dislike");
        }
        if (id > 0) {
            params.add(new NameValuePair("user_id", "" + id));
        }

        HTTPCaller.Instance().post(MatchCpP.class, url, params, callback);

    }

    @Override
    public void getHomeRooms(final DataCallback<HotRoomListP> callback) {
        // Asks for the home rooms with the star, recommend and hot_search_category flags all set
        // to 1.
        final String baseURL = RuntimeData.getInstance().getURL("/api/rooms/home");

        String url = baseURL + String.format("?star=%d&recommend=%d&hot_search_category=%d", 1, 1, 1);

        HTTPCaller.Instance().get(HotRoomListP.class, url, callback);
    }

    @Override
    public void getWebsocketEndpoint(final DataCallback<SocketP> callback) {
        // Fetches the websocket end point, parsed as a SocketP. requestWebsocketAddress forwards
        // here.
        final String url = RuntimeData.getInstance().getURL("/api/websocket/end_point");
        HTTPCaller.Instance().get(SocketP.class, url, callback);
    }

    @Override
    public void finishLaunchExpression(int id, int spend_seconds, final DataCallback<ParticleResultP> callback) {
        // Ends a gift animation and reports how many seconds it ran, both as text.
        final String url = RuntimeData.getInstance().getURL("/api/rooms/launch_expression_end");

        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("launch_expression_id", "" + id));
        params.add(new NameValuePair("spend_seconds", "" + spend_seconds));

        HTTPCaller.Instance().post(ParticleResultP.class, url, params, callback);
    }

    @Override
    public void bindMobile2(final String phoneNumber, final String sms_token, final String authCode, final String src, final DataCallback<UserDetailP> callback) {
        // Binds a mobile through the v2 endpoint. src is added only when non-empty.
        final String url = RuntimeData.getInstance().getURL("/api/users/bind_mobile_v2");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("sms_token", sms_token));
        params.add(new NameValuePair("mobile", phoneNumber));
        params.add(new NameValuePair("auth_code", authCode));
        if (!TextUtils.isEmpty(src)) {
            params.add(new NameValuePair("src", src));
        }

        // On success the returned user is saved as the current user. Unlike the login wrappers
        // this one leaves the sid untouched. Error and null responses are forwarded as received.
        DataCallback<UserDetailP> temp_callback = new DataCallback<UserDetailP>() {

            @Override
            public void dataCallback(UserDetailP object) {
                if (object != null) {
                    if (object.isErrorNone()) {

                        ApiServiceImpl.this.saveCurrentUser(object);

                        callback.dataCallback(object);

                    } else {
                        callback.dataCallback(object);
                    }
                } else {
                    callback.dataCallback(null);
                }

            }
        };

        HTTPCaller.Instance().post(UserDetailP.class, url, params, temp_callback);
    }

    @Override
    public void changePlayWithStatus(final int play_id, final int status, final DataCallback<GeneralResultP> callback) {
        // play_id goes out as id and status as play_with_status. setRoomMicStatus forwards here,
        // with its roomId becoming id.
        final String url = RuntimeData.getInstance().getURL("/api/rooms/change_play_with_status");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id", String.valueOf(play_id)));
        params.add(new NameValuePair("play_with_status", String.valueOf(status)));


        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void reportJoinException(int id, String reason, final int user_id, final DataCallback<GeneralResultP> callback) {
        // Reports why joining a group failed. reason is concatenated onto an empty string, so null
        // becomes "null". reportGroupJoinFailure forwards here.
        final String url = RuntimeData.getInstance().getURL("/api/group_chats/join_exce_report");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id", "" + id));
        params.add(new NameValuePair("reason", "" + reason));
        params.add(new NameValuePair("user_id", "" + user_id));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void addBlack(final int user_id, final DataCallback<GeneralResultP> callback) {
        // Adds a user to the blacklist with a POST. addBlacklist sends the same request.
        final String url = RuntimeData.getInstance().getURL("/api/blacks");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id", "" + user_id));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void getSignInStatus(DataCallback<SignBoxP> callback) {
        // Fetches the v4 sign-in status as a SignBoxP. getSignBox asks the v2 endpoint.
        final String url = RuntimeData.getInstance().getURL("/api/users/is_sign_in_v4");

        HTTPCaller.Instance().get(SignBoxP.class, url, callback);
    }

    @Override
    public void initiatePk(PkInitiateInfo pkInitiateInfo, DataCallback<PkActionInfoP> callback) {
        // Starts a PK. The room id and both user ids become text, pk_type is sent as given and
        // pk_time through String.valueOf. getPkActionInfo forwards here.
        String URL = RuntimeData.getInstance().getURL("/api/rooms/initiate_pk");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("id", pkInitiateInfo.getId() + ""));
        data.add(new NameValuePair("left_pk_user_id", String.valueOf(pkInitiateInfo.getLeft_pk_user_id())));
        data.add(new NameValuePair("right_pk_user_id", String.valueOf(pkInitiateInfo.getRight_pk_user_id())));
        data.add(new NameValuePair("pk_type", pkInitiateInfo.getPk_type()));
        data.add(new NameValuePair("pk_time", String.valueOf(pkInitiateInfo.getPk_time())));
        HTTPCaller.Instance().post(PkActionInfoP.class, URL, data, callback);
    }

    @Override
    public void clickBanner(String id, DataCallback<GeneralResultP> callback) {
        // Reports a banner click with a GET, with the id in the query string.
        String URL = RuntimeData.getInstance().getURL("/api/banners/click");
        URL = URL + "?id=" + id;
        HTTPCaller.Instance().get(GeneralResultP.class, URL, callback);
    }

    @Override
    public void sendGift(int id, int num, int user_id, String src, DataCallback<GiftBackP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/gifts");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        // A non-null "gift_type" temp value from the app controller switches this send to the
        // backpack endpoint, where the gift goes out as id instead of gift_id.
        Object gift_type = BaseController.getAppController().getTempData("gift_type", true);
        if (gift_type != null) {
            // gifts sent from the backpack use their own endpoint
            URL = RuntimeData.getInstance().getURL("api/backpacks/send_gift");
            data.add(new NameValuePair("id", id + ""));
        } else {
            data.add(new NameValuePair("gift_id", id + ""));
        }
        data.add(new NameValuePair("gift_num", num + ""));
        // 对方的user_id
        data.add(new NameValuePair("user_id", user_id + ""));
        if (!TextUtils.isEmpty(src)) {
            // A src containing "talent_video" carries a call history id. Every occurrence of the
            // marker is removed and the rest is parsed, so "talent_video88" sends
            // call_history_id=88 and no src. If the rest is not a number, as with "talent_video"
            // alone, the error is logged and neither src nor call_history_id is sent.
            if (src.contains("talent_video")) {
                String history_str = src.replace("talent_video", "");
                try {
                    int history_id = Integer.parseInt(history_str);
                    data.add(new NameValuePair("call_history_id", history_id + ""));
                    Logger.infoTag("wzc", "call_history_id:" + history_id);
                } catch (NumberFormatException e) {
                    Logger.errorTag("XX", "history_id错误:" + e.toString());
                }
            } else {
                data.add(new NameValuePair("src", src + ""));
            }
        } else {
            data.add(new NameValuePair("src", "room"));
        }
        // The current room id from FRuntimeData is attached when positive, so a gift sent outside
        // a room carries no room_id.
        if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
            data.add(new NameValuePair("room_id", FRuntimeData.getInstance().getCurrentRoomId() + ""));
        }
        HTTPCaller.Instance().post(GiftBackP.class, URL, data, callback);
    }

    @Override
    public void getBlacklist(FollowerP current,
                             DataCallback<FollowerP> callback) {
        // Pages the blacklist 30 entries at a time, parsed as a FollowerP. getBlacks pages the
        // same path but parses a UserP.
        String url = RuntimeData.getInstance().getURL("/api/blacks");
        int per_page = 30;// 每页的条数
        int page = 1;
        if (current != null
                && current.getCurrent_page() < current.getTotal_page()) {
            page = current.getCurrent_page() + 1;
        }
        url = url + String.format("?page=%d&per_page=%d", page, per_page);

        HTTPCaller.Instance()
                .get(FollowerP.class, url, callback);

    }

    @Override
    public void gameInitiateCallback(String id, String user_id, String message_id, DataCallback<GeneralResultP> callback) {
        // Reports back on a game invitation. All three strings are sent as given.
        String URL = RuntimeData.getInstance().getURL("/api/games/initiate_callback");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("id", id));
        data.add(new NameValuePair("user_id", user_id));
        data.add(new NameValuePair("message_id", message_id));
        HTTPCaller.Instance().post(GeneralResultP.class, URL, data, callback);
    }

    @Override
    public void thirdLogin(ThirdAuthB thirdAuthB, DataCallback<UserDetailP> callback) {
        // Logs in through a third-party account. access_token and openid are added only when
        // non-empty.
        String URL = RuntimeData.getInstance().getURL("/api/users/third_login");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("third_name", thirdAuthB.getThird_name()));
        if (!TextUtils.isEmpty(thirdAuthB.getAccess_token()))
            data.add(new NameValuePair("access_token", thirdAuthB.getAccess_token()));
        if (!TextUtils.isEmpty(thirdAuthB.getOpenid()))
            data.add(new NameValuePair("openid", thirdAuthB.getOpenid()));
        // app_id is sent only when non-empty and the third-party name is exactly "qq".
        if (!TextUtils.isEmpty(thirdAuthB.getAppid()) && thirdAuthB.getThird_name().equals("qq"))
            data.add(new NameValuePair("app_id", thirdAuthB.getAppid()));
        // On success it saves the user, stores the sid, sets the login status, runs the account
        // controller's onLoginSuccess and asks WSManager for the websocket address. An error
        // response is forwarded unchanged and null is forwarded as null.
        DataCallback callback2 = new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                UserDetailP userDetailP = object;
                if (userDetailP != null) {
                    if (userDetailP.isErrorNone()) {
                        saveCurrentUser(userDetailP);
                        RuntimeData.getInstance().setSid(userDetailP.getSid());
                        RuntimeData.getInstance().setLoginStatus(true);
                        ControllerFacade.getAccountController().onLoginSuccess();
                        WSManager.instance().getWebsocketAddress();
                    }
                    callback.dataCallback(object);
                } else {
                    callback.dataCallback(null);
                }
            }
        };
        HTTPCaller.Instance().post(UserDetailP.class, URL, data, callback2);
    }

    @Override
    public void loginByAuthCode(String mobile, String auth_code, String sms_token, DataCallback<UserDetailP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/users/login");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("mobile", mobile));
        data.add(new NameValuePair("auth_code", auth_code));
        data.add(new NameValuePair("sms_token", sms_token));
        DataCallback callback2 = new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                UserDetailP userDetailP = object;
                if (userDetailP != null) {
                    // Success here is tested as error == 0, and the result is handed to
                    // onLoginSuccess. The caller always receives the raw response, including
                    // null.
                    if (userDetailP.getError() == 0) {
                        onLoginSuccess(userDetailP);
                    }
                }
                callback.dataCallback(object);
            }
        };
        // Goes through the tagged post overload with tag "login" and the RuntimeData headers.
        HTTPCaller.Instance().post(UserDetailP.class, "login", URL, RuntimeData.getInstance().getHeaders(), data, callback2);
    }

    @Override
    public void getGreetList(GroupChatP current,
                             DataCallback<GroupChatP> callback) {
        // Pages the greeting list with the capped rule. It advances only when the previous
        // response has users and a non-zero current page, and it stays at total_page once reached.
        String URL = RuntimeData.getInstance().getURL("/api/chats/greet_list");
        int page = 1;
        if (current != null && current.getUsers() != null && current.getCurrent_page() != 0) {
            page = current.getCurrent_page() + 1;
            if (page >= current.getTotal_page()) {
                page = current.getTotal_page();
            }
        }

        URL = URL + "?page=" + page;
        HTTPCaller.Instance().get(GroupChatP.class, URL, callback);
    }

    @Override
    public void leaveGameChat(String user_id, String message_ids, DataCallback<GeneralResultP> callback) {
        // Leaves a game chat. message_ids is sent as one string, as given.
        String URL = RuntimeData.getInstance().getURL("/api/games/leave_chat");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("user_id", user_id));
        data.add(new NameValuePair("message_ids", message_ids));
        HTTPCaller.Instance().post(GeneralResultP.class, URL, data, callback);
    }

    @Override
    public void uploadLog(List<String> urls, DataCallback<GeneralResultP> callback) {
        // Uploads log files as numbered file parts file0, file1 and so on. A null or empty list
        // posts with no parts.
        String URL = RuntimeData.getInstance().getURL("/api/devices/upload_log");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                data.add(new NameValuePair("file" + i, urls.get(i), true));
            }
        }
        HTTPCaller.Instance().postFile(GeneralResultP.class, URL, data, callback);
    }

    @Override
    public void getCallRecords(CallRecordP current, DataCallback<CallRecordP> callback)
    {
        // Pages voice-call records 20 entries at a time. The page after the last one wraps to 1.
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = current.getCurrent_page() + 1;
        }
        String url = RuntimeData.getInstance().getURL("/api/voice_calls");
        url = url + String.format("?page=%d&per_page=%d", page, 20);
        HTTPCaller.Instance().get(CallRecordP.class, url, callback);

    }


    /**
     * The url is used as received, without RuntimeData.getURL. getPayments2 instead takes a path
     * and resolves it.
     */
    @Override
    public void getPayments(String url, DataCallback<PaymentsP> callback) {
        HTTPCaller.Instance().get(PaymentsP.class, url, callback);
    }

    @Override
    public void buyTreasureBoxKey(int num, DataCallback<TreasureDetailP> callback) {
        // Buys treasure box keys. num is posted as text.
        String url = RuntimeData.getInstance().getURL("/api/treasure_box_draws/buy_treasure_box_key");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("num", num + ""));
        HTTPCaller.Instance().post(TreasureDetailP.class, url, data, callback);
    }

    @Override
    public void getOrnaments(int user_id, OrnamentInfoP current, DataCallback<OrnamentInfoP> callback) {
        // A positive user_id switches from the caller's own ornaments to another user's. User 0
        // gives "/api/ornaments/mine?page=1&per_page=30", while user 5 gives
        // "/api/ornaments/other?page=1&per_page=30&user_id=5".
        String url = RuntimeData.getInstance().getURL("/api/ornaments/mine");
        if (user_id > 0) {
            url = RuntimeData.getInstance().getURL("/api/ornaments/other");
        }
        int per_page = 30;// 每页的条数
        int page = 1;
        if (current != null
                && current.getCurrent_page() < current.getTotal_page()) {
            page = current.getCurrent_page() + 1;
        }
        // Locale.CHINA fixes how %d is rendered, so the digits are plain ASCII whatever the device
        // locale is.
        url = url + String.format(Locale.CHINA, "?page=%d&per_page=%d", page, per_page);
        if (user_id > 0) {
            url = url + "&user_id=" + user_id;
        }
        HTTPCaller.Instance().get(OrnamentInfoP.class, url, callback);
    }

    @Override
    public void getUserDetail(UserRequestParms userRequestParms, final DataCallback<UserDetailP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/detail");
        // On an error-free response the user is saved as the current user and then forwarded.
        // Error and null responses both reach the caller as null, so error details are not passed
        // on.
        DataCallback callback2 = new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                UserDetailP userDetailP = object;
                if (userDetailP != null) {
                    if (userDetailP.isErrorNone()) {
                        saveCurrentUser(userDetailP);
                        callback.dataCallback(object);
                    } else {
                        callback.dataCallback(null);
                    }
                } else {
                    callback.dataCallback(null);
                }
            }
        };
        // No user_id is sent. Only the feed, medal, ornament and car options go out, with car_num
        // fixed at 1.
        url = url + "?feed_num=" + userRequestParms.feed_num
                + "&need_medals=" + userRequestParms.need_medals
                + "&need_ornaments=" + userRequestParms.need_ornaments + "&car_num=1";
        // need_user_gift_num is appended only when it equals 1.
        if (userRequestParms.need_user_gift_num == 1) {
            url = url + "&need_user_gift_num=" + userRequestParms.need_user_gift_num;
        }

        HTTPCaller.Instance().get(UserDetailP.class, url, callback2);
    }

    @Override
    public void sendBarrage(String content, DataCallback<BarragesP> callback) {
        // Sends a barrage message with its content as given.
        String URL = RuntimeData.getInstance().getURL("/api/barrages");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("content", content));
        HTTPCaller.Instance().post(BarragesP.class, URL, data, callback);
    }

    @Override
    public void sendAuthCode(String mobile, DataCallback<AuthCodeP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/users/send_auth");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("mobile", mobile));
        // Requests an SMS code through the tagged overload, with tag "sendAuthCode" and the
        // RuntimeData headers. The two-argument overload adds sms_type and parses a
        // MobileVerifyCodeP.
        HTTPCaller.Instance().post(AuthCodeP.class, "sendAuthCode", URL, RuntimeData.getInstance().getHeaders(), data, callback);
    }

    @Override
    public void getWaitReviewList(GroupChatP current, DataCallback<GroupChatP> callback) {
        // Pages the join requests waiting for review with the capped rule, so current 2 of 2 stays
        // at page 2.
        String URL = RuntimeData.getInstance().getURL("/api/group_chats/wait_review");
        int page = 1;
        if (current != null && current.getGroup_chats() != null && current.getCurrent_page() != 0) {
            page = current.getCurrent_page() + 1;
            if (page >= current.getTotal_page()) {
                page = current.getTotal_page();
            }
        }

        URL = URL + "?page=" + page;
        HTTPCaller.Instance().get(GroupChatP.class, URL, callback);
    }

    @Override
    public void updateManager(int id, int duration, int user_id, DataCallback<RManagerB> callback) {
        // Changes how long a room manager keeps the role. All three ints are sent as text and the
        // reply is parsed as an RManagerB.
        String URL = RuntimeData.getInstance().getURL("/api/rooms/update_manager");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("id", id + ""));
        data.add(new NameValuePair("duration", duration + ""));
        data.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(RManagerB.class, URL, data, callback);
    }

    @Override
    public void downloadFile2(String url, String filePath, String downloadStart, ProgressListener callback) {
        // A non-empty downloadStart resumes the download from that range through
        // downloadFileWithRange. An empty one starts a full download to filePath. downloadFile and
        // downloadGiftRequest forward here.
        if (!TextUtils.isEmpty(downloadStart))
            HTTPCaller.Instance().downloadFileWithRange(url, filePath, downloadStart, callback);
        else
            HTTPCaller.Instance().downloadFile(url, filePath, callback);
    }

    @Override
    public void getRoomThemeStore(ThemeP current, int id, DataCallback<ThemeP> callback) {
        // Unlike most paged calls, the page goes in the POST body next to room_id. For example,
        // current 1 of 3 for room 7 posts room_id=7 and page=2.
        String URL = RuntimeData.getInstance().getURL("/api/room_themes/store");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = current.getCurrent_page() + 1;
        }
        data.add(new NameValuePair("room_id", id + ""));
        data.add(new NameValuePair("page", page + ""));
        HTTPCaller.Instance().post(ThemeP.class, URL, data, callback);
    }

    @Override
    public void getPkDetail(int id, DataCallback<PkActionInfoP> callback) {
        // Fetches one PK by its id, given in the query string.
        String url = RuntimeData.getInstance().getURL("/api/pk_histories/detail");
        url = url + "?id=" + id;
        HTTPCaller.Instance().get(PkActionInfoP.class, url, callback);
    }

    @Override
    public void getBanedUserList(String chat_id, GroupChatP current, DataCallback<GroupChatP> callback) {
        // The chat id is appended without encoding. Paging uses the capped rule, advancing only
        // when group_chats is present and current_page is non-zero.
        String URL = RuntimeData.getInstance().getURL("/api/group_chats/baned_user_list");
        URL = URL + "?id=" + chat_id;
        int page = 1;
        if (current != null && current.getGroup_chats() != null && current.getCurrent_page() != 0) {
            page = current.getCurrent_page() + 1;
            if (page >= current.getTotal_page()) {
                page = current.getTotal_page();
            }
        }
        URL += "&page=" + page;
        HTTPCaller.Instance().get(GroupChatP.class, URL, callback);
    }

    @Override
    public void getChats(SysnotifyChatP sysnotifyChatP, int user_id, DataCallback<SysnotifyChatP> callback) {
        // Pages one conversation's messages 20 entries at a time. User 3 at current 1 of 4 gives
        // "?user_id=3&page=2&per_page=20".
        int page = 1;
        if (sysnotifyChatP != null && sysnotifyChatP.getCurrent_page() < sysnotifyChatP.getTotal_page()) {
            page = sysnotifyChatP.getCurrent_page() + 1;
        }
        String url = RuntimeData.getInstance().getURL("/api/chats");
        url = url + String.format("?user_id=%d&page=%d&per_page=%d", user_id, page, 20);
        HTTPCaller.Instance().get(SysnotifyChatP.class, url, callback);
    }

    @Override
    public void getAnchorDetail(String user_id, DataCallback<AnchorDetailP> callback) {
        // The user id string is appended to the query as given.
        String url = RuntimeData.getInstance().getURL("/api/talent_auth_histories/anchor_detail");
        url = url + "?user_id=" + user_id;

        HTTPCaller.Instance().get(AnchorDetailP.class, url, callback);
    }

    @Override
    public void updateUser(List<NameValuePair> data, DataCallback<UserP> callback) {
        // The caller builds the whole form, and this method only posts it to /kapi/users/update.
        String url = RuntimeData.getInstance().getURL("/kapi/users/update");
        HTTPCaller.Instance().post(UserP.class, url, data, callback);
    }

    @Override
    public void getMyCpList(CpHistoriesP current, DataCallback<CpHistoriesP> callback) {
        // Pages the CP list with the capped rule, advancing only when cp_histories is present and
        // current_page is non-zero.
        String URL = RuntimeData.getInstance().getURL("/api/cp_histories/my_cp_list");
        int page = 1;
        if (current != null && current.getCp_histories() != null && current.getCurrent_page() != 0) {
            page = current.getCurrent_page() + 1;
            if (page >= current.getTotal_page()) {
                page = current.getTotal_page();
            }
        }

        URL = URL + "?page=" + page;
        HTTPCaller.Instance().get(CpHistoriesP.class, URL, callback);
    }

    @Override
    public void kickGroupUser(String id, String user_ids, DataCallback<GroupChatP> callback) {
        // The user_ids string, which may hold several ids, is posted under the field name user_id.
        String URL = RuntimeData.getInstance().getURL("/api/group_chats/kick");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("id", id + ""));
        data.add(new NameValuePair("user_id", user_ids + ""));
        HTTPCaller.Instance().post(GroupChatP.class, URL, data, callback);
    }

    @Override
    public void getRecommendFriends(RecommendFriendsP current, DataCallback<RecommendFriendsP> callback) {
        // Pages the new-register recommendations 10 entries at a time. The page after the last one
        // wraps to 1.
        int page = 1;
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = current.getCurrent_page() + 1;
        }
        String url = RuntimeData.getInstance().getURL("/api/users/new_register_recommend");
        url = url + String.format("?page=%d&per_page=%d", page, 10);
        HTTPCaller.Instance().get(RecommendFriendsP.class, url, callback);
    }

    @Override
    public void getTalentSetting(DataCallback<TalentSettingP> callback) {
        // Reads the talent settings with a GET on the same path that saveTalentSetting POSTs to.
        String url = RuntimeData.getInstance().getURL("/api/talent_auth_histories/setting");
        HTTPCaller.Instance().get(TalentSettingP.class, url, callback);
    }

    @Override
    public void closeMicrophone(int id, DataCallback<LiveSeatP> callback) {
        // Closes the microphone on seat id, and the reply is parsed as a LiveSeatP.
        String URL = RuntimeData.getInstance().getURL("/api/room_seats/close_microphone");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(LiveSeatP.class, URL, data, callback);
    }

    @Override
    public void getSeatDetail(int id, int user_id, int room_id, DataCallback<LiveSeatP> callback) {
        // The query is built piece by piece. A positive user_id adds room_id and user_id, and a
        // positive id is added with "&" or "?" depending on whether a query already started. So
        // user 0 with id 7 gives "?id=7", and user 3, room 9 and id 7 give
        // "?room_id=9&user_id=3&id=7".
        String url = RuntimeData.getInstance().getURL("/api/room_seats/detail");
        if (user_id > 0) {
            url = url + "?room_id=" + room_id + "&user_id=" + user_id;
        }
        if (id > 0) {
            if (url.contains("?")) {
                url = url + "&id=" + id;
            } else {
                url = url + "?id=" + id;
            }
        }
        HTTPCaller.Instance().get(LiveSeatP.class, url, callback, false);
    }

    @Override
    public void getTreasureDetail(DataCallback<TreasureDetailP> callback) {
        // Fetches the treasure box state as a TreasureDetailP.
        String url = RuntimeData.getInstance().getURL("/api/treasure_box_draws/detail");
        HTTPCaller.Instance().get(TreasureDetailP.class, url, callback);
    }

    @Override
    public void loginByPassword(String mobile, String password, DataCallback<UserDetailP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/users/login");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("mobile", mobile));
        data.add(new NameValuePair("password", password));
        // On an error-free response it saves the user, stores the sid, runs the account
        // controller's onLoginSuccess and asks WSManager for the websocket address. The login flag
        // comes from saveCurrentUser. Error responses are forwarded unchanged and null as null.
        DataCallback callback2 = new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                UserDetailP userDetailP = object;
                if (userDetailP != null) {
                    if (userDetailP.isErrorNone()) {
                        saveCurrentUser(userDetailP);
                        RuntimeData.getInstance().setSid(userDetailP.getSid());
                        ControllerFacade.getAccountController()
                                .onLoginSuccess();
                        WSManager.instance()
                                .getWebsocketAddress();
                    }
                    callback.dataCallback(object);
                } else {
                    callback.dataCallback(null);
                }
            }
        };
        HTTPCaller.Instance().post(UserDetailP.class, URL, data, callback2);
    }

    @Override
    public void getGiftList(String src, DataCallback<GiftInfoP> callback) {
        // gift_type is fixed at 2. src is appended as given, only when non-empty.
        String url = RuntimeData.getInstance().getURL("/api/gifts");
        url += "?gift_type=2";
        if (!TextUtils.isEmpty(src))
            url = url + "&src=" + src;
        HTTPCaller.Instance().get(GiftInfoP.class, url, callback);
    }

    @Override
    public void searchGroupChats(String key, GroupChatP current, DataCallback<GroupChatP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/group_chats/search");
        URL = URL + "?keyword=" + Uri.encode(key);
        // For example, keyword "a b" at current 1 of 3 gives "?keyword=a%20b&page=2", because
        // Uri.encode escapes the space.
        int page = 1;
        // The keyword goes into the query encoded, followed by the capped page.
        if (current != null && current.getGroup_chats() != null && current.getCurrent_page() != 0) {
            page = current.getCurrent_page() + 1;
            if (page >= current.getTotal_page()) {
                page = current.getTotal_page();
            }
        }
        URL += "&page=" + page;
        HTTPCaller.Instance().get(GroupChatP.class, URL, callback);
    }

    private Set<String> cacheIds=null;


    @Override
    public void openUserChat(String id, String userId, final DataCallback<GroupChatP> callback) {
        // Opens chat for one user in a group. Both values are concatenated onto an empty string.
        String url = RuntimeData.getInstance().getURL("/api/group_chats/open_user_chat");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new NameValuePair("id", id + ""));
        parames.add(new NameValuePair("user_id", userId + ""));
        HTTPCaller.Instance().post(GroupChatP.class, url, parames, callback);
    }

    @Override
    public void setSoundQuality(int id,int soundQuality, final DataCallback<GeneralResultP> callback) {
        // Sets a room's sound quality. Both ints are sent as text.
        String url = RuntimeData.getInstance().getURL("/api/rooms/set_sound_quality");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new NameValuePair("id", id + ""));
        parames.add(new NameValuePair("sound_quality", soundQuality + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, parames, callback);
    }

    @Override
    public UserDetailP getUserDetail() {
        // Restores the user from the cached JSON only while the field is still null. If the cache
        // is empty, the method returns null. getCurrentUser, getLoginUser and getCurrentUserDetail
        // all forward here.
        if (userDetail == null) {
            String userJson= CacheStore.getInstance().getString(localUserKey);
            if(!TextUtils.isEmpty(userJson)){
                Gson gson=new Gson();
                userDetail=gson.fromJson(userJson,UserDetailP.class);
            }
        }
        return userDetail;
    }

    @Override
    public void getFriendList(String type, String keyword, GroupChatP bean, final DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/friend_list");
        // Paging uses the capped rule, advancing only when the previous response has users and a
        // non-zero current page.
        int page = 1;
        if (bean != null && bean.getUsers() != null && bean.getCurrent_page() != 0) {//加载更多
            page = bean.getCurrent_page() + 1;
            if (page >= bean.getTotal_page()) {
                page = bean.getTotal_page();
            }
        }
        // keyword (encoded) and type are appended to the query; type goes out under the
        // name "id". Either is left out when empty.
        String p = "?page=" + page;
        if (!TextUtils.isEmpty(keyword)) {
            p = p + "&keyword=" + Uri.encode(keyword);
        }
        if (!TextUtils.isEmpty(type)) {
            p = p + "&id=" + type;
        }
        url += p;
        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }

    @Override
    public void getCoupleRankList(String typeId, CoupleP baseP, final DataCallback<CoupleP> callback) {
        // Pages the couple ranking 20 entries at a time, with list_type appended as given.
        String url = RuntimeData.getInstance().getURL("/api/users/couple_rank_list");
        int page = 1;
        if (baseP != null && baseP.getCurrent_page() < baseP.getTotal_page()) {
            page = baseP.getCurrent_page() + 1;
        }
        String rawParames = "?page=%d&per_page=%d";
        String p = String.format(rawParames, page, 20);
        url = url + p;
        url += "&list_type=" + typeId;
        HTTPCaller.Instance().get(CoupleP.class, url, callback);
    }


    @Override
    public void deleteGreet(final int userId) {
        // Deletes one greeting. The reply goes to a fresh DataCallback created here, so the caller
        // gets no result.
        String url = RuntimeData.getInstance().getURL("/api/chats/del_greet");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("user_id", userId + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, new DataCallback<GeneralResultP>());
    }

    /**
     * 激活
     * @param callback
     */
    @Override
    public void activateDevice(final DataCallback<GeneralResultP> callback) {
        // The first call while the device is not yet activated posts the device identifiers. Later
        // calls answer immediately without a request.
        if(!RuntimeData.getInstance().isAct()) {
            String url = RuntimeData.getInstance().getURL("/api/devices/active");
            List<NameValuePair> parames = new ArrayList<>();
            // imei is sent in every case. imsi is read for slot 0 and added only when non-empty.
            parames.add(new NameValuePair("imei", ScreenUtil.getImei(
                    RuntimeData.getInstance().getContext())));
            String imsi=ScreenUtil.getImsi(0,RuntimeData.getInstance().getContext());
            if(!TextUtils.isEmpty(imsi)) {
                parames.add(new NameValuePair("imsi",
                        imsi));
            }
            DataCallback<GeneralResultP> innerCallback=new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP obj) {
                    // On error 0, the account controller's requestWith receives the new sid first.
                    // RuntimeData then stores the stable version, the sid and the activated flag,
                    // and that flag makes later calls take the local branch. The caller gets the
                    // response in every case, including null.
                    if(obj!=null&&obj.getError()==0){
                        ControllerFacade.getAccountController().requestWith(obj.getSid(), null);
                        RuntimeData.getInstance().setAndroid_stable_version(obj.getAndroid_stable_version());
                        RuntimeData.getInstance().setSid(obj.getSid());
                        RuntimeData.getInstance().setAct(true);
                    }
                    callback.dataCallback(obj);
                }
            };
            HTTPCaller.Instance().post(GeneralResultP.class,"act"
                    ,url, RuntimeData.getInstance().getHeaders(),parames,
                    innerCallback);
        }else{
            // The already-activated branch builds a fresh GeneralResultP with error 0 and hands it
            // over synchronously, so callers see the same success shape without a request.
            GeneralResultP obj=new GeneralResultP();
            obj.setError(0);
            callback.dataCallback(obj);
        }
    }

    @Override
    public void getHomePlay(DataCallback<GeneralResultP> callback) {
        // Posts an empty form to the home play endpoint.
        String url = RuntimeData.getInstance().getURL("/api/home/play");
        List<NameValuePair> params = new ArrayList<>();
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void getSignInInfo(DataCallback<SignDetailsInfoP> callback) {
        // Fetches the v4 sign-in details as a SignDetailsInfoP. getSignDialogDetails requests the
        // same path.
        String url = RuntimeData.getInstance().getURL("/api/users/sign_in_info_v4");
        List<NameValuePair> params = new ArrayList<>();
        HTTPCaller.Instance().get(SignDetailsInfoP.class, url, callback);
    }

    /**
     * 开始组局
     *
     * @param rid
     * @param callback
     */
    @Override
    public void assembleRoom(int rid, DataCallback<GeneralResultP> callback) {
        // Starts assembling a room. The id is sent only when positive, so 0 posts an empty form.
        String url = RuntimeData.getInstance().getURL("/api/rooms/assemble");
        List<NameValuePair> parames = new ArrayList<>();
        if (rid > 0) {
            parames.add(new NameValuePair("id", String.valueOf(rid)));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, url, parames, callback);
    }

    /**
     * A non-null "gift_type" temp value switches to the backpack endpoint with id instead of
     * gift_id. src is fixed at "room", and room_id comes from FRuntimeData when positive.
     */
    @Override
    public void sendGift(int giftId, int giftNum, String userId, final DataCallback<GiftBackP> callback) {// 发礼物
        String url = RuntimeData.getInstance().getURL(
                "/api/gifts");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        if(BaseController.getAppController().getTempData("gift_type",true)!=null){
            url = RuntimeData.getInstance().getURL(
                    "api/backpacks/send_gift");
            parames.add(new NameValuePair("id", giftId + ""));
        }else{
            parames.add(new NameValuePair("gift_id", giftId + ""));
        }
        parames.add(new NameValuePair("gift_num", giftNum + ""));
        parames.add(new NameValuePair("user_id", userId));
        parames.add(new NameValuePair("src", "room"));
        if( FRuntimeData.getInstance().getCurrentRoomId()>0){
            parames.add(new NameValuePair("room_id", FRuntimeData.getInstance().getCurrentRoomId() + ""));
        }
        HTTPCaller.Instance().post(GiftBackP.class, url, parames, callback);
    }


    /**
     * Kicks userId out of roomId, posted as id and user_id. removeFromRoom posts the same request
     * but parses a GeneralResultP.
     */
    @Override
    public void kickUser(int roomId, int userId, final DataCallback<KickUserInfoP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/kicking");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new NameValuePair("id", roomId + ""));
        parames.add(new NameValuePair("user_id", userId + ""));
        HTTPCaller.Instance().post(KickUserInfoP.class, url, parames, callback);
    }

    /**
     * Fetches the recommended unions. getUnions requests the same path.
     */
    @Override
    public void getRecommendUnions(DataCallback<SearchInfoP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/unions/recommend");
        HTTPCaller.Instance().get(SearchInfoP.class,url,  callback);
    }


    /**
     * Creates a room with a name and tag ids. The one-argument overload sends only the name.
     */
    @Override
    public void createRoom(String name, String roomTypeId, DataCallback<LiveSimpleP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/create");
        List<NameValuePair> parames = new ArrayList<>();
        parames.add(new NameValuePair("name", name));
        parames.add(new NameValuePair("room_tag_ids", roomTypeId));
        HTTPCaller.Instance().post(LiveSimpleP.class, url, parames, callback);
    }
    /**
     * Room emoji requests reuse getEmojiImages with the type "room".
     */
    @Override
    public void getRoomEmojis(int roomId, DataCallback<EmojiP> callback) {
        getEmojiImages("room", roomId, callback);
    }

    @Override
    public void getCurrentRoomId2(int userId, DataCallback<UserSimpleRoomInfoP> callback) {// 取得当前房间id
        // Asks which room a user is currently in. The user id goes in the query.
        String url = RuntimeData.getInstance().getURL("/api/users/current_room_id");
        url += "?user_id=" + userId;
        HTTPCaller.Instance().get(UserSimpleRoomInfoP.class, url, callback);
    }

    @Override
    public void skipRecommendFollower(DataCallback<FollowersP> callback) {
        // Posts an empty form to skip the follower recommendations, and the reply is parsed as a
        // FollowersP.
        String url = RuntimeData
                .getInstance()
                .getURL(
                        "/api/followers/skip_recommend_follower");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        HTTPCaller.Instance().post(FollowersP.class, url, parames, callback);
    }


    @Override
    public void unlockRoom(int roomId, final DataCallback<GeneralResultP> callback) {
        // Unlocks a room by its id. closeRoom forwards here.
        String url = RuntimeData.getInstance().getURL("/api/rooms/unlock");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new NameValuePair("id", roomId + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, parames, callback);
    }

    @Override
    public void signIn(DataCallback<SignBoxP> callback) {
        // Posts an empty form to the v2 sign-in endpoint, and the reply is parsed as a SignBoxP.
        String url = RuntimeData
                .getInstance()
                .getURL(
                        "/api/users/sign_in_v2");
        List<NameValuePair> params = new ArrayList<>();
        HTTPCaller.Instance().post(SignBoxP.class,url,params,callback);
    }

    @Override
    public void getMusics(MusicP mf, final DataCallback<MusicP> callback) {
        String url = RuntimeData
                .getInstance()
                .getURL("/api/users/musics");
        // mf must not be null, because its getters are called directly. The page advances only
        // when musics is present and current_page is below total_page.
        int page = 1;
        if (mf.getMusics()!=null&&mf.getCurrent_page()<mf.getTotal_page())
            page = mf.getCurrent_page() + 1;
        String rawParames = "?page=%d&per_page=%d";
        String p = String.format(rawParames, page, 20);
        url = url + p;
        HTTPCaller.Instance().get(MusicP.class, url, callback);
    }

    @Override
    public void buyRoomTheme(int themeId, int roomId, DataCallback<ThemeP> callback) {
        // Buys a theme for a room. Both ints are sent as text.
        String url = RuntimeData.getInstance().getURL("/api/room_themes/buy");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new NameValuePair("room_id", roomId + ""));
        parames.add(new NameValuePair("theme_id", themeId + ""));
        HTTPCaller.Instance().post(ThemeP.class, url, parames, callback);
    }

    @Override
    public void sendGiftWithSource(int giftId, int giftNum, int userId, String scid, String src,
                                   DataCallback<GiftBackP> callback) {// 发礼物
        String url = RuntimeData.getInstance().getURL(
                "/api/gifts");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        // Same backpack switch as the other sendGift variants. When src is non-empty, scid is sent
        // as call_history_id next to it, and an empty src falls back to "room" without a
        // call_history_id.
        if(BaseController.getAppController().getTempData("gift_type",true)!=null){
            url = RuntimeData.getInstance().getURL(
                    "api/backpacks/send_gift");
            parames.add(new NameValuePair("id", giftId + ""));
        }else{
            parames.add(new NameValuePair("gift_id", giftId + ""));
        }
        parames.add(new NameValuePair("gift_num", giftNum + ""));
        parames.add(new NameValuePair("user_id", userId + ""));
        if (!TextUtils.isEmpty(src)) {
            parames.add(new NameValuePair("src", src));
            parames.add(new NameValuePair("call_history_id", scid));
        }else
            parames.add(new NameValuePair("src", "room"));
        if( FRuntimeData.getInstance().getCurrentRoomId()>0){
            parames.add(new NameValuePair("room_id", FRuntimeData.getInstance().getCurrentRoomId() + ""));
        }
        HTTPCaller.Instance().post(GiftBackP.class, url, parames, callback);
    }

    @Override
    public void getFollowers2(FollowerP followerP, DataCallback<FollowerP> callback) {
        // Pages /api/followers 30 entries at a time, unlike getFollowers, which uses
        // /api/followers/list.
        String url = RuntimeData
                .getInstance()
                .getURL("/api/followers");
        int page = 1;
        if (followerP != null&&followerP.getCurrent_page()<followerP.getTotal_page())
            page = followerP.getCurrent_page() + 1;

        String rawParames = "?page=%d&per_page=%d";
        String p = String.format(rawParames, page, 30);
        url = url + p;
        HTTPCaller.Instance().get(FollowerP.class, url, callback);
    }

    @Override
    public void getRecommendRooms(HotRoomListP hotRoomListP, DataCallback<HotRoomListP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/recommend");
        int page = 1;
        // Recommended rooms use a page size of 12. A null hotRoomListP or a finished list restarts at page 1.
        if (hotRoomListP != null&&hotRoomListP.getCurrent_page()<hotRoomListP.getTotal_page())
            page = hotRoomListP.getCurrent_page() + 1;

        // For example, current 2 of 3 gives "?page=3&per_page=12".
        String rawParames = "?page=%d&per_page=%d";
        String p = String.format(rawParames, page, 12);
        url = url + p;
        HTTPCaller.Instance().get(HotRoomListP.class, url, callback);
    }

    @Override
    public void sendAuthCode(String mobile,String code, DataCallback<MobileVerifyCodeP> callback) {// get auth code
        // Requests an SMS code of a given kind. The code argument is posted as sms_type.
        String url = RuntimeData.getInstance().getURL(
                "/api/users/send_auth");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("mobile",mobile));
        params.add(new NameValuePair("sms_type",code));
        HTTPCaller.Instance().post(MobileVerifyCodeP.class, url, params, callback);
    }

    @Override
    public void getQrcode(String type,DataCallback<QrcodeP> callback) {// 取得二维码
        // The type argument is a path resolved through RuntimeData.getURL, not a query value.
        // requestQrcode forwards here.
        String url = RuntimeData.getInstance().getURL(type);
        HTTPCaller.Instance().get(QrcodeP.class, url, callback);
    }

    @Override
    public void getRoomTags(DataCallback<RoomsTypeP> callback) {
        // Fetches the room tags as a RoomsTypeP.
        String url = RuntimeData.getInstance().getURL(
                "/api/room_tags");
        HTTPCaller.Instance().get(RoomsTypeP.class, url, callback);
    }

    @Override
    public void getGiftResources(DataCallback<GiftResourcesP> callback) {
        // Fetches the gift resources as a GiftResourcesP.
        String url = RuntimeData.getInstance().getURL("/api/gift_resources");
        HTTPCaller.Instance().get(GiftResourcesP.class, url, callback);
    }

    @Override
    public void setMusicPermission(boolean isOpen,int id, final DataCallback<LiveSeatB> callback) {//开启/关闭背景音乐权限
        // Picks the open or close music-permission path from the flag, then sends the seat id both
        // in the query string and in the POST body. setMusicPower forwards here.
        String url = RuntimeData.getInstance().getURL(isOpen ? "/api/room_seats/open_music_permission" : "/api/room_seats/close_music_permission");
        List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
        httpParams.add(new NameValuePair("id", "" + id));
        url=url+"?id="+id;
        HTTPCaller.Instance().post(LiveSeatB.class, url, httpParams, callback);
    }
    @Override
    public void getTalentDescriptions(DataCallback<TalentListP> callback) {
        // Fetches the list of talent descriptions.
        String url = RuntimeData.getInstance().getURL(
                "/api/talent_auth_histories/description_list");
        HTTPCaller.Instance().get(TalentListP.class,url,  callback);
    }

    @Override
    public void autoLoginByMobile(String token, final DataCallback<UserDetailP> callback) {
        // Logs in with a carrier mobile token, posted as access_token.
        String url = RuntimeData.getInstance().getURL("/api/users/mobile_auto_login");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new NameValuePair("access_token", token));
        // On success it saves the user and stores the sid. Error responses are forwarded unchanged
        // and null as null.
        DataCallback<UserDetailP> customCallback = new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP userDetail) {
                if(userDetail!=null){
                    if(userDetail.isErrorNone()) {
                        saveCurrentUser(userDetail);
                        RuntimeData.getInstance().setSid(userDetail.getSid());
                        callback.dataCallback(userDetail);
                    }else{
                        callback.dataCallback(userDetail);
                    }
                }else{
                    callback.dataCallback(null);
                }
            }
        };
        HTTPCaller.Instance().post(UserDetailP.class, url, parames, customCallback);
    }

    @Override
    public void exitGameMatch(String id,int scene_type, DataCallback<GeneralResultP> callback) {
        // Leaves matchmaking for a game. scene_type is sent as text next to the id.
        String url = RuntimeData.getInstance().getURL(
                "/api/games/match_exit");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id",id));
        params.add(new NameValuePair("scene_type",String.valueOf(scene_type)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void getPayments2(String action,DataCallback<PaymentsP> callback) {
        // The action is a path resolved through RuntimeData.getURL, unlike getPayments, which
        // takes a full url.
        String url = RuntimeData.getInstance().getURL(action);
        HTTPCaller.Instance().get(PaymentsP.class, url, callback);
    }

    @Override
    public void closeRoomSeat(int id, DataCallback<LiveSeatP> callback) {
        // Closes a seat by its id, and the reply is parsed as a LiveSeatP.
        String url = RuntimeData.getInstance().getURL(
                "/api/room_seats/close");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id",id+""));
        HTTPCaller.Instance().post(LiveSeatP.class, url, params, callback);
    }

    @Override
    public void getRoomTypes(DataCallback<CommomsResultP> callback) {
        // Fetches the room types as a CommomsResultP. loadRoomsType parses the same path as a
        // RoomsTypeP.
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/types");
        HTTPCaller.Instance().get(CommomsResultP.class, url, callback);
    }

    @Override
    public void refuseGame(int id,String toId, String payload, DataCallback<GameP> callback) {
        // Refuses a game invitation. toId goes out as user_id and payload as message_id.
        String url = RuntimeData.getInstance().getURL(
                "/api/games/refuse");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id",String.valueOf(id)));
        params.add(new NameValuePair("user_id",toId));
        params.add(new NameValuePair("message_id",payload));
        HTTPCaller.Instance().post(GameP.class, url, params, callback);
    }

    @Override
    public void getTeacherUser(String teacherId,DataCallback<UserP> callback){
        // Fetches a user through /kapi/users/detail with the id as teacher_id, so "17" gives
        // "?teacher_id=17". It uses the tagged get overload with tag "teacher_id". getUser and
        // getUserProfile forward here.
        String baseUrl = RuntimeData.getInstance().getURL(
                "/kapi/users/detail");
        String param="?teacher_id=";
        String tParam="teacher_id";
        String url=baseUrl+param+teacherId;
        HTTPCaller.Instance().get(UserP.class, tParam, url,RuntimeData.getInstance().getHeaders(), callback);
    }
    @Override
    public void cancelRandomMatch(DataCallback<GeneralResultP> callback) {
        // Posts an empty form to cancel random matching.
        String url = RuntimeData.getInstance().getURL(
                "/api/games/cancel_random_match");
        List<NameValuePair> params = new ArrayList<>();
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void getRoomManagers(int rid, DataCallback<RManagerP> callback) {
        // The room id is added only when positive. Otherwise the bare managers URL is requested.
        String baseUrl = RuntimeData.getInstance().getURL("/api/rooms/managers");
        String url=baseUrl;
        if(rid>0)
            url=baseUrl+"?id="+rid;
        HTTPCaller.Instance().get(RManagerP.class, url, callback);
    }

    @Override
    public void deleteMusic(int musicId,DataCallback<GeneralResultP> callback) {
        // Deletes a music entry with an HTTP DELETE, with the id in the query string.
        String url = RuntimeData.getInstance().getURL(
                "/api/musics/delete");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new NameValuePair("id", musicId + ""));
        url=url+"?id="+musicId;
        HTTPCaller.Instance().delete(GeneralResultP.class, "", url,RuntimeData.getInstance().getHeaders(),
                callback);
    }

    @Override
    public void getSignalingKey(DataCallback<AgoraConfigP> callback) {
        // Fetches the signaling key, parsed as an AgoraConfigP.
        String url = RuntimeData.getInstance().getURL("/api/rooms/signaling_key");
        HTTPCaller.Instance().get(AgoraConfigP.class, url, callback);
    }

    @Override
    public void clickPush(String id, String idNew, DataCallback<GeneralResultP> callback) {
        // Reports a push click with a GET on the kapi path. app_push_id is added only when idNew
        // is non-empty, so ("4", "") gives "?id=4".
        String baseUrl = RuntimeData.getInstance().getURL("/kapi/push/click");
        String param="?id="+id;
        if(!TextUtils.isEmpty(idNew))
            param+="&app_push_id="+idNew;
        HTTPCaller.Instance().get(GeneralResultP.class,"click",baseUrl+param,
                RuntimeData.getInstance().getHeaders(), callback);
    }

    @Override
    public void openRoomUserChat(int roomId, int toId, DataCallback<GeneralResultP> callback) {
        // Opens chat for one user in a room. Both ints are sent as text.
        String url = RuntimeData.getInstance().getURL("/api/rooms/open_user_chat");
        List<NameValuePair> parames = new ArrayList<>();
        parames.add(new NameValuePair("id", roomId + ""));
        parames.add(new NameValuePair("user_id", toId + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, parames, callback);
    }

    @Override
    public void setClientStatus(String status, DataCallback<GeneralResultP> callback) {
        // The status text goes in the query string as client_status, and the request uses the
        // tagged get overload with tag "clientStatus". updateStatus forwards here.
        String url = RuntimeData.getInstance().getURL(
                "/api/users/client_status");
        url=url+"?client_status="+status;
        HTTPCaller.Instance().get(GeneralResultP.class,"clientStatus",url,
                RuntimeData.getInstance().getHeaders(), callback);
    }

	//获取勋章墙
	/** {@inheritDoc} */
	@Override
	public void getUserMedals(int userId, final MedalsInfoP p,final DataCallback<MedalsInfoP> callback) {
		// Pages a user's medals 30 entries at a time, with ASCII digits forced by Locale.CHINA.
		// user_id is appended only when positive, so 0 asks for the caller's own medals.
		String url = RuntimeData.getInstance().getURL("/api/users/medals");
		int next_page = 1;
		if (p != null) {
			if (p.getCurrent_page() < p.getTotal_page())
				next_page = p.getCurrent_page() + 1;
		}

		url += String.format(Locale.CHINA,"?page=%d&per_page=%d", next_page, 30);
		if(userId>0) {
			url += "&user_id=" + userId;
		}

		HTTPCaller.Instance().get(MedalsInfoP.class, url, callback);
	}


	//加入黑名单
	@Override
	public void addBlacklist(int userId, DataCallback<GeneralResultP> callback) {
		// Adds a user to the blacklist with a POST, the same request as addBlack.
		String url = RuntimeData.getInstance().getURL("/api/blacks");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("user_id","" + userId));
		HTTPCaller.Instance().post(GeneralResultP.class,url,valuePairs,callback);
	}


	//获取背包礼物列表
	@Override
	public void getBackpackGifts(final GiftInfoP p,DataCallback<GiftInfoP> callback) {
		// Pages the backpack 100 entries at a time. The page after the last one wraps to 1.
		String url = RuntimeData.getInstance().getURL("/api/backpacks");
		int page = 1;
		if (p != null && p.getCurrent_page() < p.getTotal_page()) {
			page = p.getCurrent_page() + 1;
		}
		url += String.format("?page=%d&per_page=%d", page, 100);
		HTTPCaller.Instance().get(GiftInfoP.class, url, callback);
	}


	//上线
	@Override
	public void raiseRoomSeat(int id, int user_id, int room_id, DataCallback<LiveSeatP> callback) {
		// Moves a user onto a seat. id and room_id are added only when positive, while user_id is
		// added for any non-zero value, negatives included.
		String url = RuntimeData.getInstance().getURL("/api/room_seats/up");
		List<NameValuePair> valuePairs = new ArrayList<>();

		if (id > 0) {
			valuePairs.add(new NameValuePair("id", "" + id));
		}
		if (room_id > 0) {
			valuePairs.add(new NameValuePair("room_id", "" + room_id));
		}
		if (user_id!=0) {
			valuePairs.add(new NameValuePair("user_id", "" + user_id));
		}
		HTTPCaller.Instance().post(LiveSeatP.class, url, valuePairs, callback, false);
	}

	@Override
	public void skipUpdateTags(DataCallback<UserTagsP> callback) {
		// Posts an empty form to skip tag selection, and the reply is parsed as a UserTagsP.
		String url = RuntimeData.getInstance().getURL("/api/users/skip_update_tags");
		List<NameValuePair> valuePairs = new ArrayList<>();
		HTTPCaller.Instance().post(UserTagsP.class,url,valuePairs,callback);
	}

	@Override
	public void getRecommendedRooms(String type, HotRoomListP p, DataCallback<HotRoomListP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/recommend");
		int page = 1;
		// The "search_recommend" type sends only the type, with no paging. Any other type is paged
		// 20 entries at a time with type appended after the paging.
		if ("search_recommend".equals(type)) {
			url += "?type=" + type;
		} else {
			if (p != null && p.getCurrent_page() < p.getTotal_page()) {
				page = p.getCurrent_page() + 1;
			}
			url += String.format("?page=%d&per_page=%d", page, 20);
			url += "&type=" + type;
		}
		HTTPCaller.Instance().get(HotRoomListP.class, url, callback);
	}

	@Override
	public void getRoomThemes(int id, DataCallback<ThemeP> callback) {
		// Fetches the themes available to one room. getThemes forwards here.
		String url = RuntimeData.getInstance().getURL("/api/room_themes");
		url += "?room_id=" + id;
		HTTPCaller.Instance().get(ThemeP.class, url, callback);
	}

	@Override
	public void getRoomMenuConfig(int roomId, DataCallback<MenuActonListP> callback) {
		// Fetches a room's menu configuration. The int overload of getMenuConfig forwards here.
		String url = RuntimeData.getInstance().getURL("/api/rooms/menu_config");
		url += "?room_id=" + roomId;
		HTTPCaller.Instance().get(MenuActonListP.class, url, callback);
	}


	@Override
	public void uploadVoiceAuth(String image0, String image1, String image2, String file, String tab, int duration, DataCallback<GeneralResultP> callback) {
		// Unlike uploadVoice, every field here is sent unconditionally, including the file part
		// and duration, even when 0, and there is no prev_upload_urls.
		String url = RuntimeData.getInstance().getURL("/api/talent_auth_histories/voice_upload");
		// 添加文件参数
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new NameValuePair("image0", image0, true));
		valuePairs.add(new NameValuePair("image1", image1, true));
		valuePairs.add(new NameValuePair("image2", image2, true));
		valuePairs.add(new NameValuePair("file", file, true));
		valuePairs.add(new NameValuePair("tab", tab));
		valuePairs.add(new NameValuePair("duration", String.valueOf(duration)));
		HTTPCaller.Instance().postFile(GeneralResultP.class, url,valuePairs, callback);
	}

	@Override
	public void getGames(int perPage, final GamesP p, DataCallback<GamesP> callback) {
		// The caller picks the page size. The page after the last one wraps to 1.
		String url = RuntimeData.getInstance().getURL("/api/games");
		int page = 1;
		if (p != null && p.getCurrent_page() < p.getTotal_page()) {
			page = p.getCurrent_page() + 1;
		}
		url += String.format("?page=%d&per_page=%d", page, perPage);
		HTTPCaller.Instance().get(GamesP.class, url, callback);
	}

	@Override
	public void getGifts(int gift_type, int user_id, final String call_duration, String src, final GiftInfoP p, DataCallback<GiftInfoP> callback) {
		// src defaults to "room" and is formatted in without encoding. Type 2 with src "room" and
		// current 1 of 2 gives "?page=2&per_page=30&gift_type=2&src=room"; user_id, call_duration
		// and the current room follow when present.
		String url = RuntimeData.getInstance().getURL("/api/gifts");
		int page = 1;
		if (p != null && p.getCurrent_page() < p.getTotal_page()) {
			page = p.getCurrent_page() + 1;
		}
		if(TextUtils.isEmpty(src))src="room";
		// 增加类型
		url += String.format("?page=%d&per_page=%d&gift_type=%d&src=%s", page, 30, gift_type, src);
		if (user_id > 0) {
			url += "&user_id=" + user_id;
		}
		if (!TextUtils.isEmpty(call_duration)) {
			url += "&call_duration=" + call_duration;
		}

		if(FRuntimeData.getInstance().getCurrentRoomId() > 0){
			url += "&room_id="+FRuntimeData.getInstance().getCurrentRoomId();
		}
		HTTPCaller.Instance().get(GiftInfoP.class, url, callback);
	}

	@Override
	public void thirdLogin(ThirdLogin thirdLogin, final DataCallback<UserP> callback) {
		// Logs in through a third-party account. Unlike the ThirdAuthB overload, app_id is sent
		// whenever it is non-empty, whatever the third-party name.
		String url = RuntimeData.getInstance().getURL("/api/users/third_login");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("third_name", thirdLogin.getThird_type_name()));
		if(!TextUtils.isEmpty(thirdLogin.getAccess_token())){
			valuePairs.add(new NameValuePair("access_token", thirdLogin.getAccess_token()));
		}
		if(!TextUtils.isEmpty(thirdLogin.getOpenid()))
		valuePairs.add(new NameValuePair("openid", thirdLogin.getOpenid()));

		if(!TextUtils.isEmpty(thirdLogin.getAppid()))
			valuePairs.add(new NameValuePair("app_id", thirdLogin.getAppid()));
		// the access token is masked so it never reaches the log
		Logger.debugTag("XX","access_token:" + (TextUtils.isEmpty(thirdLogin.getAccess_token()) ? "" : "***") + ",openid:" + thirdLogin.getOpenid()  +",app_id:" + thirdLogin.getAppid());
		// On error 0 only the sid is stored. No user is saved and the login flag is not set. A
		// null reply is logged, and the caller receives the reply in every case.
		DataCallback dataCallback = new DataCallback<UserP>() {
			@Override
			public void dataCallback(UserP userP) {
				if(userP == null ){
					Logger.errorTag("XX","三方登录返回内容为Null");
				}else {
					if (userP.getError() == 0) {
						RuntimeData.getInstance().setSid(userP.getSid());
					}
				}
				callback.dataCallback(userP);
			}
		};

		HTTPCaller.Instance().post(UserP.class, "thirdAuth", url, RuntimeData.getInstance().getHeaders(), valuePairs, dataCallback);
	}


	@Override
	public void getSignBox(DataCallback<SignBoxP> callback) {
		// Fetches the v2 sign-in box as a SignBoxP. loadSignBox forwards here.
		String url = RuntimeData.getInstance().getURL("/api/users/is_sign_in_v2");
		HTTPCaller.Instance().get(SignBoxP.class, url, callback);
	}

	@Override
	public void getGroupChatRecommend(GroupChatP p, DataCallback<GroupChatP> callback) {
		// Pages recommended groups with the capped rule, advancing only when group_chats is
		// present and current_page is non-zero. getRecommendGroupChats forwards here.
		String url = RuntimeData.getInstance().getURL("/api/group_chats/recommend");

		int page = 1;
		if (p != null && p.getGroup_chats() != null) {
			if (p.getCurrent_page() != 0) {
				page = p.getCurrent_page() + 1;
				if (page >= p.getTotal_page())
					page = p.getTotal_page();
			}
		}
		url += "?page=" + page;
		HTTPCaller.Instance().get(GroupChatP.class, url, callback);
	}

	@Override
	public void getVoiceTabs(DataCallback<TimbreP> callback) {
		// Fetches the voice tabs available for talent voice uploads.
		String url = RuntimeData.getInstance().getURL("/api/talent_auth_histories/voice_tab");

		HTTPCaller.Instance().get(TimbreP.class, url, callback);
	}

	@Override
	public void sendChatMessage(ChatMessageP p,DataCallback<SimpleResultP> callback) {
		// A null message still posts an empty form. Otherwise room_id is sent when positive,
		// content when non-empty, content_type falling back to "text", and hot_word_id when
		// positive.
		String url = RuntimeData.getInstance().getURL("/api/rooms/send_message");
		List<NameValuePair> valuePairs = new ArrayList<>();
		if (p != null) {
			if (p.getRoom_id() > 0) {
				valuePairs.add(new NameValuePair("room_id", "" + p.getRoom_id()));
			}
			if (!TextUtils.isEmpty(p.getContent())) {
				valuePairs.add(new NameValuePair("content", p.getContent()));
			}
			if (!TextUtils.isEmpty(p.getContent_type())) {
				valuePairs.add(new NameValuePair("content_type", p.getContent_type()));
			} else {
				valuePairs.add(new NameValuePair("content_type", "text"));
			}

			if(p.getHot_word_id() > 0){
				valuePairs.add(new NameValuePair("hot_word_id",String.valueOf(p.getHot_word_id())));
			}
		}
		HTTPCaller.Instance().post(SimpleResultP.class, url, valuePairs, callback);
	}

	@Override
	public void getHotRooms(DataCallback<HotRoomListP> callback) {
		// Asks the hot rooms endpoint for top, hot, gang_up, gang_up_category and recommend_users,
		// each set to 1.
		String url = RuntimeData.getInstance().getURL("/api/rooms/hot");
		url += String.format("?top=%d&hot=%d&gang_up=%d&gang_up_category=%d&recommend_users=%d", 1, 1, 1, 1, 1);
		HTTPCaller.Instance().get(HotRoomListP.class, url, callback);
	}

	@Override
	public void setLoveValueStatus(int roomId, DataCallback<SimpleResultP> callback) {
		// Posts the room id to set_love_value_status.
		String url = RuntimeData.getInstance().getURL("/api/rooms/set_love_value_status");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("room_id", String.valueOf(roomId)));
		HTTPCaller.Instance().post(SimpleResultP.class, url,valuePairs, callback);
	}

	@Override
	public void enterRoom(UserForm userForm, final DataCallback<LiveRoomInfoP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/entrance");
		List<NameValuePair> valuePairs = new ArrayList<>();

		// A null form returns before any request, and the callback is not called.
		if(userForm==null){
			return;
		}

		// A positive user_id wins over room_id, so a form with both sends only user_id, and a form
		// with neither sends no target.
		if (userForm.user_id>0) {
			int user_id = userForm.user_id;
			valuePairs.add(new NameValuePair("user_id", String.valueOf(user_id)));
		} else if (userForm.room_id>0){
			int id = userForm.room_id;
			valuePairs.add(new NameValuePair("id", String.valueOf(id)));
		}

		if (!TextUtils.isEmpty(userForm.passWord)) {
			valuePairs.add(new NameValuePair("password", userForm.passWord));
		}

		if (!TextUtils.isEmpty(userForm.click_from)) {
			valuePairs.add(new NameValuePair("click_from", userForm.click_from));
		}

		// The reply is handled by LiveRoomCallback, which receives this service, the form and the
		// caller's callback.
		LiveRoomCallback liveRoomCallback = new LiveRoomCallback(this, userForm, callback);
		HTTPCaller.Instance().post(LiveRoomInfoP.class, url,valuePairs,liveRoomCallback);
	}


	@Override
	public void signIn2(DataCallback<SignInResultP> callback) {
		// Fetches the sign-in endpoint with a GET. submitSignIn POSTs to the same path.
		String url = RuntimeData.getInstance().getURL("/api/users/sign_in");
		HTTPCaller.Instance().get(SignInResultP.class, url, callback);
	}

	@Override
	public void downloadMusic(int id, DataCallback<GeneralResultP> callback) {
		// Marks a music entry as downloaded by its id.
		String url = RuntimeData.getInstance().getURL("/api/musics/down");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", String.valueOf(id)));
		HTTPCaller.Instance().post(GeneralResultP.class, url,valuePairs, callback);
	}

	@Override
	public void getWealthRankList(String type, RankUserP p, DataCallback<RankUserP> callback) {
		// Pages the wealth ranking 20 entries at a time, with list_type appended as given.
		String url = RuntimeData.getInstance().getURL("/api/users/wealth_rank_list");
		int page = 1;
		if (p != null && p.getCurrent_page() < p.getTotal_page()) {
			page = p.getCurrent_page() + 1;
		}
		url += String.format("?page=%d&per_page=%d", page, 20);

		url += "&list_type=" + type;
		HTTPCaller.Instance().get(RankUserP.class, url, callback);
	}

	@Override
	public void wearOrnament(int userOrnamentId, int type, DataCallback<CurrentOrnamentInfoP> callback) {
		// Wears an owned ornament. Both ints are sent as text.
		String url = RuntimeData.getInstance().getURL("/api/ornaments/wear");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("user_ornament_id", "" + userOrnamentId));
		valuePairs.add(new NameValuePair("type", "" + type));
		HTTPCaller.Instance().post(CurrentOrnamentInfoP.class, url,valuePairs, callback);
	}

	@Override
	public void startLaunchExpression(int id, DataCallback<ParticleResultP> callback) {
		// Starts a gift animation by its launch_expression_id.
		String url = RuntimeData.getInstance().getURL("/api/rooms/launch_expression_start");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("launch_expression_id", "" + id));
		HTTPCaller.Instance().post(ParticleResultP.class, url,valuePairs, callback);
	}

	@Override
	public void checkLaunchExpressionValid(int id, DataCallback<ParticleResultP> callback) {
		// Checks a gift animation. Unlike start and end, the id here goes out under the name id.
		String url = RuntimeData.getInstance().getURL("/api/rooms/launch_expression_valid");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", "" + id));
		HTTPCaller.Instance().post(ParticleResultP.class, url,valuePairs, callback);
	}

	@Override
	public void openRoomSeat(int id, DataCallback<LiveSeatP> callback) {
		// Opens a closed seat by its id.
		String url = RuntimeData.getInstance().getURL("/api/room_seats/open");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", "" + id));
		HTTPCaller.Instance().post(LiveSeatP.class, url,valuePairs, callback);
	}

	/**
	 * Asks for page 1 of gifts only. src defaults to "room", and a non-empty from is sent as type.
	 * getGiftsByType forwards here.
	 */
	public void getFirstPageGifts(int gift_type, int user_id, String src, String from, DataCallback<GiftInfoP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/gifts");

		int page = 1;

		if(TextUtils.isEmpty(src))src="room";
		// 增加类型
		url += String.format("?page=%d&per_page=%d&gift_type=%d&src=%s", page, 30, gift_type, src);
		if (user_id > 0) {
			url += "&user_id=" + user_id;
		}

		if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
			url += "&room_id=" + FRuntimeData.getInstance().getCurrentRoomId();
		}

		if (!TextUtils.isEmpty(from)) {
			url += "&type=" + from;
		}
		HTTPCaller.Instance().get(GiftInfoP.class, url, callback);
	}

	@Override
	public void randomMatch(DataCallback<GeneralResultP> callback) {
		// Posts an empty form to start random matching.
		String url = RuntimeData.getInstance().getURL("/api/games/random_match");
		List<NameValuePair> valuePairs = new ArrayList<>();
		HTTPCaller.Instance().post(GeneralResultP.class, url,valuePairs, callback);
	}

	@Override
	public void sendGroupMessage(String id, String content, String content_type, String file, DataCallback<GroupChatP> callback) {
		// id, content and content_type pass through empty-string concatenation, so a null becomes
		// "null". A non-empty file is added as a file part, and every message goes through
		// postFile.
		String url = RuntimeData.getInstance().getURL("/api/group_chats/send_msg");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", "" + id));
		valuePairs.add(new NameValuePair("content", "" + content));
		valuePairs.add(new NameValuePair("content_type", "" + content_type));
		if (!TextUtils.isEmpty(file))
			valuePairs.add(new NameValuePair("file", file, true));
		HTTPCaller.Instance().postFile(GroupChatP.class, url,valuePairs, callback);
	}

	@Override
	public void searchFriends(String keyword, UserP p, DataCallback<UserP> callback) {
		// No per_page is sent here, only the keyword and the page.
		String url = RuntimeData.getInstance().getURL("/api/friends");
		int page = 1;
		if (p != null) {
			if (p.getCurrent_page() < p.getTotal_page())
				page = p.getCurrent_page() + 1;
		}
		// keyword (encoded) and page go into the query. The page follows the wrap-to-page-1 rule.
		url = url + "?keyword=" + Uri.encode(keyword);
		url = url + "&page=" + page;
		HTTPCaller.Instance().get(UserP.class, url, callback);
	}

	@Override
	public void addRoomManager(int room_id, int duration, int user_id, DataCallback<RManagerB> callback) {
		// Makes a user a room manager for a duration. All three ints are sent as text.
		String url = RuntimeData.getInstance().getURL("/api/rooms/add_manager");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", "" + room_id));
		valuePairs.add(new NameValuePair("duration", "" + duration));
		valuePairs.add(new NameValuePair("user_id", "" + user_id));
		HTTPCaller.Instance().post(RManagerB.class, url,valuePairs, callback);
	}

	@Override
	public void refuseCall(String id, DataCallback<GeneralResultP> callback) {
		// Refuses a call through call_histories/refuse. The id is posted as
		// talent_order_history_id, whereas the int overload posts id to call_refuse.
		String url = RuntimeData.getInstance().getURL("/api/call_histories/refuse");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("talent_order_history_id", "" + id));
		HTTPCaller.Instance().post(GeneralResultP.class, url,valuePairs, callback);
	}

	@Override
	public void getMatchRoomTypes(DataCallback<RoomsTypeP> callback) {
		// Fetches the room types offered for matching. loadMatchRoom forwards here.
		String url = RuntimeData.getInstance().getURL("/api/rooms/match");
		HTTPCaller.Instance().get(RoomsTypeP.class, url, callback);
	}

	/**
	 * Compares whole days counted since the epoch by dividing by 86,400,000 ms, so day boundaries
	 * fall at midnight UTC. Times 1,000 and 86,399,999 are both day 0, while 86,400,000 is day 1.
	 */
	public boolean isSameDay(long time) {
		return ((time / (1000 * 60 * 60 * 24)) == (System.currentTimeMillis() / (1000 * 60 * 60 * 24)));
	}


	@Override
	public void setLaunchExpressionUser(int id, int user_id, DataCallback<ParticleResultP> callback) {
		// Picks which user a gift animation targets. Both ints are sent as text.
		String url = RuntimeData.getInstance().getURL("/api/rooms/launch_expression_set_user");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", "" + id));
		valuePairs.add(new NameValuePair("user_id", "" + user_id));
		HTTPCaller.Instance().post(ParticleResultP.class, url,valuePairs, callback);
	}



	@Override
	public void buyOrnament(int ornamentId, int userId, int renew, DataCallback<OrnamentInfoP> callback) {
		// user_id is added for any non-zero value and renew only when positive, so (12, 0, 0)
		// posts just id=12.
		String url = RuntimeData.getInstance().getURL("/api/ornaments/buy");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", "" + ornamentId));
		if (userId != 0) {
			valuePairs.add(new NameValuePair("user_id", "" + userId));
		}
		if (renew > 0) {
			valuePairs.add(new NameValuePair("renew", "" + renew));
		}
		HTTPCaller.Instance().post(OrnamentInfoP.class, url,valuePairs, callback);
	}

	@Override
	public void hangUpCall(int id, DataCallback<VideoResultP> callback) {
		// Hangs up a call by its id, and the reply is parsed as a VideoResultP.
		String url = RuntimeData.getInstance().getURL("/api/call_histories/hang_up");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", "" + id));
		HTTPCaller.Instance().post(VideoResultP.class, url,valuePairs, callback);
	}


	@Override
	public void removeGroupManager(String id, String user_id, DataCallback<GroupChatP> callback) {
		// Removes a group manager. Both strings pass through empty-string concatenation.
		String url = RuntimeData.getInstance().getURL("/api/group_chats/delete_manager");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", "" + id));
		valuePairs.add(new NameValuePair("user_id", "" + user_id));
		HTTPCaller.Instance().post(GroupChatP.class, url,valuePairs, callback);
	}

	@Override
	public void followTeacher(String teacherId,DataCallback<ProductListP> callback) {
		// Follows a teacher through a GET, with the id as teacher_id.
		String url = RuntimeData.getInstance().getURL("/kapi/users/follow") + "?teacher_id=" + teacherId;
		HTTPCaller.Instance().get(ProductListP.class, url, callback);
	}

    @Override
    public void getEmchatAccount(DataCallback<LoginRegistP> dataCallback) {
        // Posts a null form to the emchat endpoint and parses a LoginRegistP. loginIm forwards
        // here.
        String url = RuntimeData.getInstance().getURL("/api/users/emchat");
        HTTPCaller.Instance().post(LoginRegistP.class, url, null, dataCallback);
    }

    @Override
    public void getUserInfo(final DataCallback<UserP> callback) {
        // Fetches the user detail from the kapi path through the tagged get overload, with tag
        // "detail".
        String url = RuntimeData.getInstance().getURL("/kapi/users/detail");
        HTTPCaller.Instance().get(UserP.class, "detail", url, RuntimeData.getInstance().getHeaders(), callback);
    }

    @Override
    public void getMatchPlayRooms(DataCallback<RoomsTypeP> callback) {
        // Fetches the play-with match room types. loadRoom forwards here.
        String url = RuntimeData.getInstance().getURL("/api/rooms/match_play_with");
        HTTPCaller.Instance().get(RoomsTypeP.class, url, callback);
    }

    @Override
    public void drawGiftKettle(int num, DataCallback<DrawV3HisoriesP> callback) {
        // Draws from the gift kettle. num is posted as draw_num.
        String url = RuntimeData.getInstance().getURL("/api/draw_v3_histories/gift_kettle");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("draw_num", num + ""));
        HTTPCaller.Instance().post(DrawV3HisoriesP.class, url, list, callback);
    }

    @Override
    public void getAgoraChannelKey(int room_id, DataCallback<AgoraConfigP> callback) {
        // The room id is appended to the channel key path as the id query parameter.
        String url = RuntimeData.getInstance().getURL("/api/rooms/channel_key") + "?id=" + room_id;
        HTTPCaller.Instance().get(AgoraConfigP.class, url, callback);
    }

    @Override
    public void getGroupMemberInfo(String groupId, String userId, DataCallback<GroupChatP> callback) {
        // Both ids are appended to the query as given, group first.
        String url = RuntimeData.getInstance().getURL("/api/group_chats/get_member_info") + "?id=" + groupId;
        url += "&user_id=" + userId;
        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }

    @Override
    public void cancelGame(int id, String userId, String messageId, DataCallback<GameP> callback) {
        // Cancels a game invitation. The game id becomes text and the other two values are sent as
        // given.
        String url = RuntimeData.getInstance().getURL("/api/games/cancel");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", String.valueOf(id)));
        list.add(new NameValuePair("user_id", userId));
        list.add(new NameValuePair("message_id", messageId));
        HTTPCaller.Instance().post(GameP.class, url, list, callback);
    }

    /**
     * Creates a payment for a product through a chosen channel. Both ids are sent as given.
     */
    public void createPayment(String payChannelId, String productId, DataCallback<PaymentsP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/payments");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("payment_channel_id", payChannelId));
        list.add(new NameValuePair("product_id", productId));
        HTTPCaller.Instance().post(PaymentsP.class, url, list, callback);
    }

    @Override
    public void removeBlacklistUser(int userId, DataCallback<GeneralResultP> callback) {
        // Deletes a user from the blacklist with an HTTP DELETE, with the id in the query string.
        // removeBlacklist forwards here.
        String url = RuntimeData.getInstance().getURL("/api/blacks") + "?user_id=" + userId;
        HTTPCaller.Instance().delete(GeneralResultP.class, "", url, RuntimeData.getInstance().getHeaders(), callback);
    }

    @Override
    public void sendGift(int giftId, int num, int userId, String src, String type, DataCallback<GiftBackP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts");
        List<NameValuePair> list = new ArrayList<>();
        // Here the backpack switch comes from the type argument equal to "back_pack", not from the
        // app controller's temp data. The "talent_video" parsing and the room_id rule match the
        // other sendGift variants. sendGiftWithType forwards here.
        if (type != null && type.equals("back_pack")) {
            url = RuntimeData.getInstance().getURL("api/backpacks/send_gift");
            list.add(new NameValuePair("id", "" + giftId));
        } else {
            list.add(new NameValuePair("gift_id", "" + giftId));
        }
        list.add(new NameValuePair("gift_num", "" + num));
        list.add(new NameValuePair("user_id", "" + userId));
        if (!TextUtils.isEmpty(src)) {
            if (src.contains("talent_video")) {
                src = src.replace("talent_video", "");
                try {
                    int history_id = Integer.parseInt(src);
                    list.add(new NameValuePair("call_history_id", "" + history_id));
                    Logger.infoTag("wzc","call_history_id:"+history_id);
                } catch (NumberFormatException e) {
                    Logger.errorTag("XX", "history_id错误:" + e.toString());
                }
            } else
                list.add(new NameValuePair("src", "" + src));
        } else
            list.add(new NameValuePair("src", "room"));
        if (FRuntimeData.getInstance().getCurrentRoomId() > 0)
            list.add(new NameValuePair("room_id", "" + FRuntimeData.getInstance().getCurrentRoomId()));
        HTTPCaller.Instance().post(GiftBackP.class, url, list, callback);

    }

    @Override
    public void getHiCoinRankList(String list_type, RankUserP hiCoinRankUserP, DataCallback<RankUserP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/hi_coin_rank_list");
        int per_page = 20;
        int current_page = 1;
        // The next page is built by adding the previous current_page to 1, so current 2 of 5 gives
        // page 3, and a finished or missing list stays at 1.
        if (null != hiCoinRankUserP && hiCoinRankUserP.getTotal_page() > hiCoinRankUserP.getCurrent_page()) {
            current_page += hiCoinRankUserP.getCurrent_page();
        }
        url += String.format("?page=%d&per_page=%d", current_page, per_page);
        url += "&list_type=" + list_type;
        HTTPCaller.Instance().get(RankUserP.class, url, callback);
    }

    @Override
    public void matchGame(DataCallback<MatchGameP> callback) {
        // Posts an empty list to start a game match, and the reply is parsed as a MatchGameP.
        String url = RuntimeData.getInstance().getURL("/api/games/match");
        HTTPCaller.Instance().post(MatchGameP.class, url, new ArrayList<NameValuePair>(), callback);
    }

    @Override
    public void leaveRoomSeat(int id, int user_id, DataCallback<LiveSeatP> callback) {
        // Takes a user off a seat. user_id is added only when positive.
        String url = RuntimeData.getInstance().getURL("/api/room_seats/down");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", "" + id));
        if (user_id > 0)
            list.add(new NameValuePair("user_id", "" + user_id));
        HTTPCaller.Instance().post(LiveSeatP.class, url, list, callback);
    }

    @Override
    public void closeGroupChat(String id, DataCallback<GroupChatP> callback) {
        // Closes chat in a group by its id.
        String url = RuntimeData.getInstance().getURL("/api/group_chats/close_chat");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", "" + id));
        HTTPCaller.Instance().post(GroupChatP.class, url, list, callback);
    }

    @Override
    public void drawV5(int num, DataCallback<DrawV3HisoriesP> callback) {
        // Draws through the v5 draw endpoint with num as text.
        String url = RuntimeData.getInstance().getURL("/api/draw_v3_histories/draw_v5");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("num", "" + num));
        HTTPCaller.Instance().post(DrawV3HisoriesP.class, url, list, callback);
    }

    @Override
    public void bindPushCid(final String cid, final String nickname) {
        Logger.debugTag("ljx", "bindPushCID");
        // The cid is stored in RuntimeData before the bind is attempted, so it stays available
        // even when bindPushCidRequest skips the request for a missing sid. onLoginSuccess reads
        // it back through getCid and getCidFrom to bind again. The result is only logged.
        RuntimeData.getInstance().setCid(cid, nickname);
        bindCid(cid, nickname, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (Logger.enabled)
                    Logger.errorTag("bindPush", "finish");
                if ((null != result) && (result.getError() == 0)) {
                    if (Logger.enabled)
                        Logger.errorTag("bindPush", "success");
                }
            }
        });
    }

    @Override
    public void getChatDetail(String userId, DataCallback<GroupChatP> callback) {
        // Fetches one conversation's detail, with the user id appended as given.
        String url = RuntimeData.getInstance().getURL("/api/chats/detail");
        url += "?user_id=" + userId;
        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }


    @Override
    public void closeRoomChat(int id, DataCallback<GeneralResultP> callback) {
        // Closes a room's chat with the id in the form only, unlike setRoomChatOpen, which also
        // puts it in the query string.
        String url = RuntimeData.getInstance().getURL("/api/rooms/close_chat");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", "" + id));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    @Override
    public void sendRoomGift(int giftId, int num, String userId, String type, DataCallback<GiftBackP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts");
        List<NameValuePair> list = new ArrayList<>();
        // "back_pack" switches to the backpack endpoint with id instead of gift_id. userId is sent
        // as given, so sendGiftToUsers can hand over its userIds text unchanged.
        if (!TextUtils.isEmpty(type) && type.equals("back_pack")) {
            url = RuntimeData.getInstance().getURL("api/backpacks/send_gift");
            list.add(new NameValuePair("id", "" + giftId));
        } else {
            list.add(new NameValuePair("gift_id", "" + giftId));
        }
        list.add(new NameValuePair("gift_num", "" + num));
        list.add(new NameValuePair("user_id", userId));
        list.add(new NameValuePair("src", "room"));
        if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
            list.add(new NameValuePair("room_id", FRuntimeData.getInstance().getCurrentRoomId() + ""));
        }
        HTTPCaller.Instance().post(GiftBackP.class, url, list, callback);
    }

    @Override
    public void postFollowers(String src, List<String> userIds, DataCallback<FollowersP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/followers");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("src", src));
        // For example, ids ["4", "9"] are posted as user_id "4,9". An empty list sends only src.
        if (userIds.size() > 0) {
            StringBuffer buffer = new StringBuffer(userIds.get(0));
            for (int i = 1; i < userIds.size(); i++) {
                buffer.append("," + userIds.get(i));
            }
            list.add(new NameValuePair("user_id", buffer.toString()));
        }
        HTTPCaller.Instance().post(FollowersP.class, url, list, callback);
    }

    @Override
    public void createRoom(String name, DataCallback<LiveSimpleP> dataCallback) {
        // Creates a room with only a name.
        String url = RuntimeData.getInstance().getURL("/api/rooms/create");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("name", name));
        HTTPCaller.Instance().post(LiveSimpleP.class, url, list, dataCallback);
    }


    @Override
    public void getGiftList(GiftInfoP giftListP, DataCallback<GiftInfoP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts");
        int current_page = 1;
        // The next page is 1 plus the previous current_page while pages remain. gift_type 2 and
        // src "profile" are fixed.
        if (null != giftListP && giftListP.getTotal_page() > giftListP.getCurrent_page()) {
            current_page += giftListP.getCurrent_page();
        }
        url += String.format("?page=%d&per_page=%d", current_page, 30);
        url += "&gift_type=2";
        url += "&src=profile";
        HTTPCaller.Instance().get(GiftInfoP.class, url, callback);
    }

    @Override
    public void updateUserDetail(UserDetailP detailP, final DataCallback<UserDetailP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/update");
        List<NameValuePair> list = new ArrayList<>();
        // Each profile field is sent only when set. Strings must be non-null, sizes and ages
        // positive, and sex fields above -1, so a sex of 0 is sent.
        if (detailP.getAvatar_file() != null) {
            NameValuePair name1 = new NameValuePair("avatar_file", detailP.getAvatar_file(), true);
            list.add(name1);
        }
        if (detailP.getNickname() != null)
            list.add(new NameValuePair("nickname", detailP.getNickname()));
        if (detailP.getCity_name() != null)
            list.add(new NameValuePair("city_name", detailP.getCity_name()));
        if (detailP.getProvince_name() != null)
            list.add(new NameValuePair("province_name", detailP.getProvince_name()));
        if (detailP.getHeight() > 0)
            list.add(new NameValuePair("height", "" + detailP.getHeight()));
        if (detailP.getAge() > 0)
            list.add(new NameValuePair("age", "" + detailP.getAge()));

        if (detailP.getMonologue() != null)
            list.add(new NameValuePair("monologue", detailP.getMonologue()));

        if (detailP.getBirthday() != null)
            list.add(new NameValuePair("birthday", detailP.getBirthday()));
        // The voice file and its duration are sent together, only when the URL passes
        // AppUtils.isNull and the duration is positive.
        if (!AppUtils.isNull(detailP.getVoice_file_url()) && detailP.getVoice_duration() > 0) {
            list.add(new NameValuePair("voice_file", detailP.getVoice_file_url(), true));
            list.add(new NameValuePair("voice_duration", "" + detailP.getVoice_duration()));
        }
        // hide_device_model is left out only when it is exactly "0". Any other value, null
        // included, passes this test.
        if (!"0".equals(detailP.getHide_device_model()))
            list.add(new NameValuePair("hide_device_model", detailP.getHide_device_model()));
        if (detailP.getSex() > -1)
            list.add(new NameValuePair("sex", "" + detailP.getSex()));
        if (detailP.getCp_match_sex() > -1)
            list.add(new NameValuePair("cp_match_sex", "" + detailP.getCp_match_sex()));
        if (detailP.getCp_match_min_age() > 0)
            list.add(new NameValuePair("cp_match_min_age", "" + detailP.getCp_match_min_age()));
        if (detailP.getIs_accept_greet() > 0) {
            list.add(new NameValuePair("is_accept_greet", "" + detailP.getIs_accept_greet()));
        }
        if (detailP.getCp_match_max_age() > 0)
            list.add(new NameValuePair("cp_match_max_age", "" + detailP.getCp_match_max_age()));
        if (detailP.getCp_match_distance() > 0)
            list.add(new NameValuePair("cp_match_distance", "" + detailP.getCp_match_distance()));
        if (detailP.getIs_auto_enlarge_distance() > 0)
            list.add(new NameValuePair("is_auto_enlarge_distance", "" + detailP.getIs_auto_enlarge_distance()));
        if (detailP.getNearby_sex() > -1)
            list.add(new NameValuePair("nearby_sex", "" + detailP.getNearby_sex()));
        if (detailP.getNearby_min_age() > 0)
            list.add(new NameValuePair("nearby_min_age", "" + detailP.getNearby_min_age()));
        if (detailP.getNearby_max_age() > 0)
            list.add(new NameValuePair("nearby_max_age", "" + detailP.getNearby_max_age()));
        if (detailP.getNearby_distance() > 0)
            list.add(new NameValuePair("nearby_distance", "" + detailP.getNearby_distance()));
        if (detailP.getNearby_is_auto_enlarge_distance() > 0)
            list.add(new NameValuePair("nearby_is_auto_enlarge_distance", "" + detailP.getNearby_is_auto_enlarge_distance()));
        if (detailP.getIs_accept_friend_voice() > 0)
            list.add(new NameValuePair("is_accept_friend_voice", "" + detailP.getIs_accept_friend_voice()));
        if (detailP.getIs_accept_friend_video() > 0)
            list.add(new NameValuePair("is_accept_friend_video", "" + detailP.getIs_accept_friend_video()));

        final DataCallback<UserDetailP> updatecall = callback;
        DataCallback<UserDetailP> innercall = new DataCallback<UserDetailP>() {

            @Override
            public void dataCallback(UserDetailP result) {
                // On success the returned user is saved, the app controller shows the
                // "editProflie" toast, and the caller gets the result. On failure only the caller
                // is told.
                if (null != result && result.isErrorNone()) {
                    saveCurrentUser(result);
                    BaseController.getAppController().showToast("editProflie");
                    updatecall.dataCallback(result);
                } else {
                    updatecall.dataCallback(result);

                }
            }
        };

        HTTPCaller.Instance().postFile(UserDetailP.class, url, list, innercall);
    }

    @Override
    public void openRoomChat(int id, DataCallback<GeneralResultP> callback) {
        // Opens a room's chat with the id in the form only.
        String url = RuntimeData.getInstance().getURL("/api/rooms/open_chat");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", "" + id));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    @Override
    public void setGroupRemindType(String id, int type, DataCallback<GroupChatP> callback) {
        // Sets a group's reminder type. The int is sent as remind_type text.
        String url = RuntimeData.getInstance().getURL("/api/group_chats/set_remind_type");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", "" + id));
        list.add(new NameValuePair("remind_type", "" + type));
        HTTPCaller.Instance().post(GroupChatP.class, url, list, callback);
    }

    @Override
    public void exitRoom(int id, DataCallback<GeneralResultP> callback) {
        // Exits a room by its id. leaveRoom, quitRoom and getMicOrder all send this same request.
        String url = RuntimeData.getInstance().getURL("/api/rooms/exit");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", "" + id));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    @Override
    public void getHotRooms(int type, int pageSize, HotRoomListP hotRoomListP, final DataCallback<HotRoomListP> callback) {
        // The type argument goes out as top and the page size comes from the caller. The next page
        // is 1 plus current_page while pages remain. getHotRoomList forwards here.
        String url = RuntimeData.getInstance().getURL("/api/rooms/hot_v2");
        int per_page = pageSize;
        int current_page = 1;
        if (null != hotRoomListP && hotRoomListP.getTotal_page() > hotRoomListP.getCurrent_page()) {
            current_page += hotRoomListP.getCurrent_page();
        }
        url += String.format("?top=%d&page=%d&per_page=%d", type, current_page, per_page);
        HTTPCaller.Instance().get(HotRoomListP.class, url, callback);
    }

    @Override
    public void closeUserGroupChat(final String id, final String userId, DataCallback<GroupChatP> callback) {
        // Closes chat for one user in a group. Both strings pass through empty-string
        // concatenation.
        String url = RuntimeData.getInstance().getURL("/api/group_chats/close_user_chat");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", "" + id));
        list.add(new NameValuePair("user_id", "" + userId));
        HTTPCaller.Instance().post(GroupChatP.class, url, list, callback);
    }

    @Override
    public void removeRoomManager(int id, int userId, DataCallback<GeneralResultP> callback) {
        // Removes a room manager. Both ints are sent as text.
        String url = RuntimeData.getInstance().getURL("/api/rooms/delete_manager");
        List<NameValuePair> requestParam = new ArrayList<>();
        requestParam.add(new NameValuePair("id", "" + id));
        requestParam.add(new NameValuePair("user_id", "" + userId));
        HTTPCaller.Instance().post(GeneralResultP.class, url, requestParam, callback);
    }


    @Override
    public void detectUserType(String type, DataCallback<GeneralResultP> callback) {
        // Posts the detection type as given.
        String url = RuntimeData.getInstance().getURL("/api/users/detection");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("type", type));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    /**
     * Uses the mobile_login endpoint, separate from the /api/users/login used by login,
     * loginByAuthCode and loginByPassword.
     */
    @Override
    public void loginByMobile(String mobil, String smsToken, String authCode, final DataCallback<UserDetailP> loginDataCallback) {
        final DataCallback<UserDetailP> callback = loginDataCallback;
        String url = RuntimeData.getInstance().getURL("/api/users/mobile_login");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("sms_token", smsToken));
        list.add(new NameValuePair("mobile", mobil));
        list.add(new NameValuePair("auth_code", authCode));
        // A null result is passed on as null. Error results are passed on unchanged, and only a
        // successful login is saved, with its sid, before the callback.
        DataCallback<UserDetailP> cb = new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP result) {
                if (result != null) {
                    if (!result.isErrorNone())
                        callback.dataCallback(result);
                    else {
                        saveCurrentUser(result);
                        RuntimeData.getInstance().setSid(result.getSid());
                        callback.dataCallback(result);
                    }
                } else
                    callback.dataCallback(null);
            }
        };
        HTTPCaller.Instance().post(UserDetailP.class, url, list, cb);
    }

    @Override
    public void getBarrages(final DataCallback<BarragesP> dataCallback) {
        // Fetches the barrage list. sendBarrage POSTs to the same path.
        String url = RuntimeData.getInstance().getURL("/api/barrages");
        HTTPCaller.Instance().get(BarragesP.class, url, dataCallback);
    }

    @Override
    public void deleteAlbum(int id, DataCallback<GeneralResultP> callback) {
        // Deletes an album photo with an HTTP DELETE, with the id in the query string.
        String url = RuntimeData.getInstance().getURL("/api/albums");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", "" + id));
        url += "?id=" + id;
        HTTPCaller.Instance().delete(GeneralResultP.class, "", url, RuntimeData.getInstance().getHeaders(), callback);
    }

    @Override
    public void getRoomDetail(int id, DataCallback<LiveRoomInfoP> callback) {
        // POSTs the room id to rooms/detail and parses a LiveRoomInfoP. getRoomSummary and
        // refreshRoomData send a GET to the same path and parse other types.
        String url = RuntimeData.getInstance().getURL("/api/rooms/detail");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", "" + id));
        HTTPCaller.Instance().post(LiveRoomInfoP.class, url, list, callback);
    }

    @Override
    public void disbandGroupChat(String id, DataCallback<GroupChatP> callback) {
        // Disbands a group by its id.
        String url = RuntimeData.getInstance().getURL("/api/group_chats/disband");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", "" + id));
        HTTPCaller.Instance().post(GroupChatP.class, url, list, callback);
    }

    @Override
    public void updateRoom(int roomId, String roomName, String topic, String room_tag_ids,
                           DataCallback<GeneralResultP> callback) {
        // All four room fields are sent as given, including null values.
        String url = RuntimeData.getInstance().getURL("/api/rooms/update");
        List data = new ArrayList();
        data.add(new NameValuePair("id", roomId + ""));
        data.add(new NameValuePair("name", roomName));
        data.add(new NameValuePair("topic", topic));
        data.add(new NameValuePair("room_tag_ids", room_tag_ids));
        HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback);
    }

    @Override
    public void checkSignIn(DataCallback<SignInResultP> callback) {
        // Fetches the older sign-in status as a SignInResultP.
        String url = RuntimeData.getInstance().getURL("/api/users/is_sign_in");
        HTTPCaller.Instance().get(SignInResultP.class, url, callback);
    }

    @Override
    public void searchRooms(SearchInfoP userP, String keyword, String type, DataCallback<SearchInfoP> callback) {
        // Pages room search results 20 entries at a time. The keyword is added encoded and the
        // type as given, each only when AppUtils reports it non-empty.
        int page = 1;
        if (userP != null && userP.getCurrent_page() < userP.getTotal_page()) {
            page = userP.getCurrent_page() + 1;
        }
        int page_size = 20;
        String url = RuntimeData.getInstance().getURL("/api/rooms/search")
                + String.format("?page=%d&per_page=%d", page, page_size);
        if (!AppUtils.isEmptyString(keyword)) {
            url += "&keyword=" + Uri.encode(keyword);
        }
        if (!AppUtils.isEmptyString(type)) {
            url += "&type=" + type;
        }
        HTTPCaller.Instance().get(SearchInfoP.class, url, callback);
    }

    @Override
    public void logout2(DataCallback<GeneralResultP> callback) {
        // Sends the logout GET without changing the sid or the login status.
        String url = RuntimeData.getInstance().getURL("/api/users/logout");
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    @Override
    public void getOssConfig(DataCallback<OssConfigP> callback) {
        // Fetches the upload storage configuration as an OssConfigP.
        String url = RuntimeData.getInstance().getURL("/api/product_channels/mobile_upload_file_oss_config");
        HTTPCaller.Instance().get(OssConfigP.class, url, callback);
    }

    @Override
    public void getBootConfig(DataCallback<CommomsResultP> callback) {
        // Fetches the boot configuration with product_menu=1 in the query. loadBootConfig forwards
        // here.
        String url = RuntimeData.getInstance().getURL("/api/product_channels/boot_config")+"?product_menu=1";
        HTTPCaller.Instance().get(CommomsResultP.class, url, callback);
    }

    @Override
    public void clearFriends(DataCallback<GeneralResultP> callback) {
        // Posts a null form to clear the friend list.
        final String url = RuntimeData.getInstance().getURL("/api/friends/clear");
        HTTPCaller.Instance().post(GeneralResultP.class, url, null, callback);
    }

    @Override
    public void getCreateRule(DataCallback<CreateRuleP> callback) {
        // Fetches the group creation rules as a CreateRuleP.
        String url = RuntimeData.getInstance().getURL("/api/group_chats/create_rule");
        HTTPCaller.Instance().get(CreateRuleP.class, url, callback);
    }

    @Override
    public void clearVoiceCalls(DataCallback<GeneralResultP> callback) {
        // Posts an empty form to clear the voice-call records.
        String url = RuntimeData.getInstance().getURL("/api/voice_calls/clear");
        List data = new ArrayList();
        HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback);
    }

    @Override
    public void getEmojiImages(String type, int room_id, DataCallback<EmojiP> callback) {
        // type is appended as given, and room_id only when positive, so ("room", 0) gives
        // "?type=room".
        String url = RuntimeData.getInstance().getURL("/api/emoticon_images") + "?type=" + type;
        if (room_id > 0) {
            url += "&room_id=" + room_id;
        }
        HTTPCaller.Instance().get(EmojiP.class, url, callback);
    }

    @Override
    public void lockRoom(int roomId, String pwd, DataCallback<GeneralResultP> callback) {
        // Locks a room with a password, sent as given. sendRoomNotice forwards here.
        String url = RuntimeData.getInstance().getURL("/api/rooms/lock");
        List data = new ArrayList();
        data.add(new NameValuePair("id", roomId + ""));
        data.add(new NameValuePair("password", pwd));
        HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback);
    }

    @Override
    public void getCourses(String teacher_id, String room_id, String per_page, DataCallback<ProductListP> callback) {
        // Page 1 is fixed. A non-empty teacher_id adds both teacher_id and room_id, the latter
        // under the name type, and a non-empty per_page is appended as given.
        String url = RuntimeData.getInstance().getURL("/kapi/users/courses") + "?page=1";

        if (!TextUtils.isEmpty(teacher_id)) {
            url += "&teacher_id=" + teacher_id + "&type=" + room_id;
        }
        if (!TextUtils.isEmpty(per_page)) {
            url += "&per_page=" + per_page;

        }
        HTTPCaller.Instance().get(ProductListP.class, url, callback);
    }

    @Override
    public void getRoomActivities(int roomId, DataCallback<RoomActivitiesP> callback) {
        // Fetches a room's activities, with the room id in the query string.
        String url = RuntimeData.getInstance().getURL("/api/rooms/activities") + "?id=" + roomId;
        HTTPCaller.Instance().get(RoomActivitiesP.class, url, callback);
    }

    @Override
    public void deleteFollower(int roomId, DataCallback<GeneralResultP> callback) {
        // Deletes a follow with an HTTP DELETE. The roomId argument is sent as user_id.
        String url = RuntimeData.getInstance().getURL("/api/followers")+"?user_id="+roomId;
        HTTPCaller.Instance().delete(GeneralResultP.class,"",url,RuntimeData.getInstance().getHeaders(),callback);
    }

    @Override
    public void getInit(DataCallback<InitP> callback) {
        // Fetches the software init data through the tagged get overload, with tag "init" and the
        // RuntimeData headers.
        String url = RuntimeData.getInstance().getURL("/kapi/software/init");
        HTTPCaller.Instance().get(InitP.class,"init", url, RuntimeData.getInstance().getHeaders(),callback);
    }

    @Override
    public void getIdCardAuths(DataCallback<IdCardsAuthP> callback) {
        // Reads the ID verification state with a GET on the path that submitIdCardAuth posts to.
        String url = RuntimeData.getInstance().getURL("/api/id_card_auths");
        HTTPCaller.Instance().get(IdCardsAuthP.class, url, callback);
    }

    @Override
    public void getProductChannelsDetail(DataCallback<ProductChannelsDetailP> callback) {
        // Parses the product-channel detail as a ProductChannelsDetailP. loadChannelDetail
        // forwards here.
        String url = RuntimeData.getInstance().getURL("/api/product_channels/detail");
        HTTPCaller.Instance().get(ProductChannelsDetailP.class, url, callback);
    }

    @Override
    public void agreeGame(int gameId, String userId, String messageId, DataCallback<GameP> callback) {
        // Accepts a game invitation. gameId becomes text and the other two values are sent as
        // given.
        String url = RuntimeData.getInstance().getURL("/api/games/agree");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(gameId)));
        params.add(new NameValuePair("user_id", userId));
        params.add(new NameValuePair("message_id", messageId));
        HTTPCaller.Instance().post(GameP.class, url, params, callback);
    }

    @Override
    public void getManagerList(String id, DataCallback<GroupChatP> callback) {
        // Fetches a group's managers, with the id in the query string.
        String url = RuntimeData.getInstance().getURL("/api/group_chats/manager_list") + "?id=" + id;
        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }

    @Override
    public void openMicrophone(int seatId, DataCallback<LiveSeatP> callback) {
        // Opens the microphone on a seat by its id.
        String url = RuntimeData.getInstance().getURL("/api/room_seats/open_microphone");
        List data = new ArrayList();
        data.add(new NameValuePair("id", seatId + ""));
        HTTPCaller.Instance().post(LiveSeatP.class, url, data, callback);
    }

    @Override
    public void connectEmchat(DataCallback<GeneralResultP> callback) {
        // Posts an empty form to the emchat endpoint and parses a GeneralResultP.
        String url = RuntimeData.getInstance().getURL("api/users/emchat");
        List data = new ArrayList();
        HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback);
    }

    @Override
    public void truncateGreet(DataCallback<GroupChatP> callback) {
        // Posts a null form to remove every greeting.
        final String url = RuntimeData.getInstance().getURL("/api/chats/truncate_greet");
        HTTPCaller.Instance().post(GroupChatP.class, url, null, callback);
    }

    @Override
    public void getTreasureHistory(String rank, TreasureHistoryP historyP, DataCallback<TreasureHistoryP> callback) {
        // Pages the treasure prize history 20 entries at a time. rank comes first, so rank "day"
        // at current 1 of 2 gives "?rank=day&page=2&per_page=20".
        int current_page = 1;
        if (historyP != null && historyP.getCurrent_page() < historyP.getTotal_page()) {
            current_page = historyP.getCurrent_page() + 1;
        }
        int page_size = 20;
        String url = RuntimeData.getInstance().getURL("/api/treasure_box_draws/treasure_box_prize_histories") + "?rank=" + rank
                + String.format("&page=%d&per_page=%d", current_page, page_size);
        HTTPCaller.Instance().get(TreasureHistoryP.class, url, callback);
    }

    @Override
    public void getChannelsAbout(DataCallback<Channels> callback) {
        // Fetches the channel's about information as a Channels object.
        String url = RuntimeData.getInstance().getURL("/kapi/product_channels/about");
        HTTPCaller.Instance().get(Channels.class, url, callback);
    }

    @Override
    public void addFriendNote(int userid, String name, DataCallback<GeneralResultP> callback) {
        // user_id is added only when positive. A non-null name gets one trailing space, so "Bob"
        // is sent as "Bob ".
        String url = RuntimeData.getInstance().getURL("/api/users/add_friend_note");
        List data = new ArrayList();
        if (userid > 0) {
            data.add(new NameValuePair("user_id", userid + ""));
        }
        if (name != null) {
            data.add(new NameValuePair("friend_note", name + " "));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback);
    }

    @Override
    public void getGameDetail(int roomId, int searchId, DataCallback<GameDetailsP> callback) {
        // Fetches a game's detail. roomId goes out as id and searchId as scene_type.
        String url = RuntimeData.getInstance().getURL("/api/games/detail") + String.format("?id=%d&scene_type=%d", roomId,searchId);
        HTTPCaller.Instance().get(GameDetailsP.class, url, callback);
    }

    @Override
    public void getCpMatchHistory(UserP userP, DataCallback<UserP> callback) {
        // Pages CP match history 10 entries at a time. The page after the last one wraps to 1.
        int page = 1;
        if (userP != null && userP.getCurrent_page() < userP.getTotal_page()) {
            page = userP.getCurrent_page() + 1;
        }
        int page_size = 10;
        String url = RuntimeData.getInstance().getURL("/api/cp_histories/match")
                + String.format("?page=%d&per_page=%d", page, page_size);
        HTTPCaller.Instance().get(UserP.class, url, callback);
    }

    @Override
    public void getUserGifts(GiftInfoP userP, String giftType, int roomId, DataCallback<GiftInfoP> callback) {
        int page = 1;
        if (userP != null && userP.getCurrent_page() < userP.getTotal_page()) {
            page = userP.getCurrent_page() + 1;
        }
        int page_size = 20;
        String url = RuntimeData.getInstance().getURL("/api/user_gifts");
        // A positive roomId is sent as user_id in the query. car_gift selects car gifts with
        // car_gift=1, and any other giftType selects common gifts with common_gift=1. giftType
        // must not be null.
        if (roomId > 0) {
            url += String.format("?page=%d&per_page=%d&user_id=%d", page, page_size, roomId);
        } else {
            url += String.format("?page=%d&per_page=%d", page, page_size);
        }
        if (giftType.equals("car_gift")) {
            url += "&car_gift=1";
        } else {
            url += "&common_gift=1";
        }
        HTTPCaller.Instance().get(GiftInfoP.class, url, callback);
    }

    @Override
    public void switchCarGift(boolean setGift, int roomId, DataCallback<CurrentUserCarGiftP> callback) {
        List data = new ArrayList();
        data.add(new NameValuePair("gift_id", roomId + ""));
        String url;
        // A true setGift posts to set_car_gift and a false one posts to cancel_car_gift. In both
        // cases the roomId argument is sent as gift_id.
        if (setGift) {
            url = RuntimeData.getInstance().getURL("/api/gifts/set_car_gift");
        }else {
            url = RuntimeData.getInstance().getURL("/api/gifts/cancel_car_gift");
        }

        HTTPCaller.Instance().post(CurrentUserCarGiftP.class, url, data, callback);
    }

    @Override
    public void getBlacks(UserP userP, DataCallback<UserP> callback) {
        // Pages the blacklist 30 entries at a time, parsed as a UserP.
        int page = 1;
        if (userP != null && userP.getCurrent_page() < userP.getTotal_page()) {
            page = userP.getCurrent_page() + 1;
        }
        int page_size = 30;
        String url = RuntimeData.getInstance().getURL("/api/blacks")
                + String.format("?page=%d&per_page=%d", page, page_size);
        HTTPCaller.Instance().get(UserP.class, url, callback);
    }

    @Override
    public void getRoomGiftList(int roomId, GiftRecordP recordP, DataCallback<GiftRecordP> callback) {
        // Pages a room's gift records 20 entries at a time, with ASCII digits forced by
        // Locale.CHINA.
        int page = 1;
        if (recordP != null && recordP.getCurrent_page() < recordP.getTotal_page()) {
            page = recordP.getCurrent_page() + 1;
        }
        int page_size = 20;
        String url = RuntimeData.getInstance().getURL("/api/gift_orders/room_gift_list")
                + String.format(Locale.CHINA, "?room_id=%d&page=%d&per_page=%d", roomId, page, page_size);
        HTTPCaller.Instance().get(GiftRecordP.class, url, callback);
    }

    @Override
    public void getVisitedHistory(SearchInfoP userP, DataCallback<SearchInfoP> callback) {
        // Pages the visited-room history 20 entries at a time. The page after the last one wraps
        // to 1.
        int page = 1;
        if (userP != null && userP.getCurrent_page() < userP.getTotal_page()) {
            page = userP.getCurrent_page() + 1;
        }
        int page_size = 20;
        String url = RuntimeData.getInstance().getURL("/api/rooms/visited_history")
                + String.format("?page=%d&per_page=%d", page, page_size);
        HTTPCaller.Instance().get(SearchInfoP.class, url, callback);
    }

    @Override
    public void setCarGift(int giftId, DataCallback<CurrentUserCarGiftP> callback) {
        // Sets a car gift by its id.
        String url = RuntimeData.getInstance().getURL("/api/gifts/set_car_gift");
        List data = new ArrayList();
        data.add(new NameValuePair("gift_id", giftId + ""));
        HTTPCaller.Instance().post(CurrentUserCarGiftP.class, url, data, callback);
    }

    @Override
    public void cancelMicrophoneUp(int seatId, DataCallback<LiveSeatP> callback) {
        // Cancels a pending seat request by seat id. cancelSeatOrder posts room_id as well.
        final String url = RuntimeData.getInstance().getURL("/api/room_seats/cancel_up");
        List data = new ArrayList();
        data.add(new NameValuePair("id", seatId + ""));
        HTTPCaller.Instance().post(LiveSeatP.class, url, data, callback);
    }

    @Override
    public void getUserTags(DataCallback<UserTagsP> callback) {
        // Fetches the user's tags as a UserTagsP.
        String url = RuntimeData.getInstance().getURL("/api/users/tags");
        HTTPCaller.Instance().get(UserTagsP.class, url, callback);
    }

    @Override
    public void addGroupChat(String id, DataCallback<GroupChatP> callback) {
        // Joins a group by its id.
        final String url = RuntimeData.getInstance().getURL("/api/group_chats/add_group_chat");
        List data = new ArrayList();
        data.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(GroupChatP.class, url, data, callback);
    }

    @Override
    public void hostInvite(String id, String[] userids, DataCallback<GroupChatP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/group_chats/host_invite");
        List data = new ArrayList();
        data.add(new NameValuePair("id", id + ""));
        // The ids are joined with commas, so ["3", "8"] becomes "3,8". A null or empty array sends
        // only the group id.
        if (userids != null && userids.length > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < userids.length; i++) {
                buffer.append(userids[i]);
                if (i < userids.length - 1) buffer.append(",");
            }
            Logger.debugTag("XX", "群主邀请入群:" + buffer.toString());
            data.add(new NameValuePair("user_ids", buffer.toString()));
        }
        HTTPCaller.Instance().post(GroupChatP.class, url, data, callback);
    }

    @Override
    public void confirmMicrophoneUp(int seatId, DataCallback<GeneralResultP> callback) {
        // Confirms taking a seat by its id.
        final String url = RuntimeData.getInstance().getURL("/api/room_seats/confirm_up");
        List data = new ArrayList();
        data.add(new NameValuePair("id", seatId + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback);
    }

    @Override
    public void getBasicInfo(final DataCallback<UserDetailP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/users/basic_info");
        DataCallback dataCallback = new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP userDetail) {
                // Only an error-free response reaches the caller. A null or failed response leaves
                // the callback uncalled. On success a positive stable version is stored, and the
                // user is saved before the callback.
                if (userDetail != null && userDetail.isErrorNone()) {
                    if (userDetail.getAndroid_stable_version() > 0) {
                        RuntimeData.getInstance().setAndroid_stable_version(userDetail.getAndroid_stable_version());
                    }
                    ApiServiceImpl.this.saveCurrentUser(userDetail);
                    callback.dataCallback(userDetail);
                }
            }
        };
        HTTPCaller.Instance().get(UserDetailP.class, url, dataCallback);
    }

    @Override
    public void getRemindTypes(DataCallback<GroupChatP> callback) {
        // Fetches the group reminder types.
        String url = RuntimeData.getInstance().getURL("/api/group_chats/remind_types");
        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }

    @Override
    public void getShareDetail(ShareParmes parmes, DataCallback<ShareDetailsP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/shares/detail");
        List data = new ArrayList();
        // parmes must not be null. share_source is sent in every case, room_id, internal_share and
        // game_id only when positive, and feed_id and book_id only when non-empty.
        if (parmes.room_id > 0) {
            data.add(new NameValuePair("room_id", parmes.room_id + ""));
        }
        if (!TextUtils.isEmpty(parmes.feed_id)) {
            data.add(new NameValuePair("feed_id", parmes.feed_id + ""));
        }
        if (!TextUtils.isEmpty(parmes.book_id)) {
            data.add(new NameValuePair("book_id", parmes.book_id + ""));
        }
        if (parmes.internal_share > 0) {
            data.add(new NameValuePair("internal_share", parmes.internal_share + ""));
        }
        data.add(new NameValuePair("share_source", parmes.share_source));
        if (parmes.game_id > 0) {
            data.add(new NameValuePair("game_id", parmes.game_id + ""));
        }
        HTTPCaller.Instance().post(ShareDetailsP.class, url, data, callback);
    }

    @Override
    public void initiateGame(String id, String userId, DataCallback<GeneralResultP> callback) {
        // Invites a user to a game. Both strings are sent as given.
        String url = RuntimeData.getInstance().getURL("/api/games/initiate");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", id));
        params.add(new NameValuePair("user_id", userId));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void getTalentVideoUpload(DataCallback<TalentVideoHistoryP> callback) {
        // Reads the talent video upload record with a GET on the path that uploadTalentVideo posts
        // to.
        String url = RuntimeData.getInstance().getURL("/api/talent_auth_histories/video_upload");
        HTTPCaller.Instance().get(TalentVideoHistoryP.class, url, callback);
    }

    @Override
    public void getHomePing(DataCallback<HomePingP> callback) {

    }

    @Override
    public void getProtocolUrls(DataCallback<ProtocolUrlListP> callback) {

    }

    @Override
    public int getUnreadCount() {
        return 0;
    }

    @Override
    public void submitFeedback(String type, String contactWay, String feedBackContent, DataCallback<GeneralResultP> callback) {

    }

    @Override
    public List<UserDetailP> getUserDetailList() {
        return null;
    }

    @Override
    public void reset() {

    }

	/**
	 * Agrees to the friend request through agreeFriend.
	 */
	@Override
	public void acceptFriendRequest(int userId, DataCallback<GeneralResultP> callback) {
		agreeFriend(userId, callback);
	}

	@Override
	public void addGroupChatMember(String id, String userIds, DataCallback<GroupChatP> callback) {
		// Unlike hostInvite, this takes user_ids already joined as one string and posts it as
		// given.
		String url = RuntimeData.getInstance().getURL("/api/group_chats/host_invite");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("id", id));
		params.add(new NameValuePair("user_ids", userIds));
		HTTPCaller.Instance().post(GroupChatP.class, url, params, callback);
	}

	/**
	 * Routes to the private request, which needs a sid and a non-empty cid before it sends
	 * anything.
	 */
	@Override
	public void bindCid(String cid, String cidFrom, DataCallback<GeneralResultP> callback) {
		bindPushCidRequest(cid, cidFrom, callback);
	}

	@Override
	public void cancelGroupAdmin(String userId, DataCallback<GroupChatP> callback) {
		// Only user_id is posted, with no group id.
		String url = RuntimeData.getInstance().getURL("/api/group_chats/delete_manager");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("user_id", userId));
		HTTPCaller.Instance().post(GroupChatP.class, url, params, callback);
	}

	@Override
	public void cancelSeatOrder(int roomId, int seatId, DataCallback<GeneralResultP> callback) {
		// Cancels a pending seat request with both room_id and the seat id.
		String url = RuntimeData.getInstance().getURL("/api/room_seats/cancel_up");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("room_id", "" + roomId));
		params.add(new NameValuePair("id", "" + seatId));
		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
	}

	@Override
	public void changeSeatStatus(int seatId, int userId, int status, DataCallback<LiveSeatP> callback) {
		// Posts to the seat up endpoint with a status field added next to the seat and user ids.
		String url = RuntimeData.getInstance().getURL("/api/room_seats/up");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("id", "" + seatId));
		params.add(new NameValuePair("user_id", "" + userId));
		params.add(new NameValuePair("status", "" + status));
		HTTPCaller.Instance().post(LiveSeatP.class, url, params, callback);
	}

	@Override
	public void checkPkSeat(int pkId, int status, int roomId, DataCallback<LiveSeatP> callback) {
		// Posts the PK id, status and room id to the PK microphone endpoint.
		String url = RuntimeData.getInstance().getURL("/api/room_pk_histories/set_microphone");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("id", "" + pkId));
		params.add(new NameValuePair("status", "" + status));
		params.add(new NameValuePair("room_id", "" + roomId));
		HTTPCaller.Instance().post(LiveSeatP.class, url, params, callback);
	}

	@Override
	public void closeRoom(int roomId, DataCallback<GeneralResultP> callback) {
		// The rooms call this from their "unlock room" button: it lifts the room's password.
		unlockRoom(roomId, callback);
	}

	@Override
	public void getAdminList(int roomId, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/managers") + "?id=" + roomId;
		HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
	}

	@Override
	public void getCommons(DataCallback<CommomsResultP> callback) {
		getProductChannels(callback);
	}

	/**
	 * Returns the cached current user, restored from CacheStore on first use.
	 */
	@Override
	public UserDetailP getCurrentUser() {
		return getUserDetail();
	}

	/**
	 * Same lazily restored current user as getUserDetail.
	 */
	@Override
	public UserDetailP getLoginUser() {
		return getUserDetail();
	}

	/**
	 * Same sid test as isLoggedIn.
	 */
	@Override
	public boolean isLogin() {
		return isLoggedIn();
	}

	/**
	 * Same lazily restored current user as getUserDetail.
	 */
	@Override
	public UserDetailP getCurrentUserDetail() {
		return getUserDetail();
	}

	@Override
	public void getGiftsByType(int giftType, int userId, String src, String from, DataCallback<GiftInfoP> callback) {
		getFirstPageGifts(giftType, userId, src, from, callback);
	}

	@Override
	public void getGroupChatUsers(GroupChatP current, DataCallback<GroupChatP> callback) {
		getBanedUserList("", current, callback);
	}

	@Override
	public void getGroupChats(GroupChatP current, DataCallback<GroupChatP> callback) {
		getMyGroupChats(current, callback);
	}

	@Override
	public void getGroupMembers(String id, GroupChatP current, DataCallback<GroupChatP> callback) {
		// the group's muted members (its mute screen's list)
		getBanedUserList(id, current, callback);
	}

	@Override
	public void getGuestList(int roomId, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/users") + "?id=" + roomId;
		HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
	}

	@Override
	public void getHotRoomList(int type, int pageSize, HotRoomListP current, DataCallback<HotRoomListP> callback) {
		getHotRooms(type, pageSize, current, callback);
	}

	@Override
	public void getJumpUrl(DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/users/sign_in_info_v4");
		HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
	}

	@Override
	public void getMicOrder(int roomId, DataCallback<GeneralResultP> callback) {
		// called as a room is left (not when leaving for another room or when kicked): the exit report
		exitRoom(roomId, callback);
	}

	@Override
	public void getRecommendGroupChats(GroupChatP current, DataCallback<GroupChatP> callback) {
		getGroupChatRecommend(current, callback);
	}

	@Override
	public void getRoomStatus(int userId, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/users/client_status") + "?user_id=" + userId;
		HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
	}

	@Override
	public void getRoomSummary(int roomId, DataCallback<SimpleResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/detail") + "?id=" + roomId;
		HTTPCaller.Instance().get(SimpleResultP.class, url, callback);
	}

	@Override
	public void getSearchKeywords(DataCallback<SearchInfoP> callback) {
		getHotSearch(callback);
	}

	@Override
	public void getSignDialogDetails(DataCallback<SignDetailsInfoP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/users/sign_in_info_v4");
		HTTPCaller.Instance().get(SignDetailsInfoP.class, url, callback);
	}

	@Override
	public void getThemes(int roomId, DataCallback<ThemeP> callback) {
		getRoomThemes(roomId, callback);
	}

	@Override
	public void getUnions(DataCallback<SearchInfoP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/unions/recommend");
		HTTPCaller.Instance().get(SearchInfoP.class, url, callback);
	}

	@Override
	public void getUpdate(DataCallback<UpdateP> callback) {
		checkUpdate(callback);
	}

	@Override
	public void getUser(String userId, DataCallback<UserP> callback) {
		getTeacherUser(userId, callback);
	}

	@Override
	public void getUserProfile(String userId, DataCallback<UserP> callback) {
		getTeacherUser(userId, callback);
	}

	@Override
	public void getUserById(String uid, DataCallback<UserDetailP> callback) {
		searchUserByUid(uid, callback);
	}

	@Override
	public void getUserDetailById(String userId, DataCallback<UserDetailP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/users/detail") + "?user_id=" + userId;
		HTTPCaller.Instance().get(UserDetailP.class, url, callback);
	}

	@Override
	public void getUserDetailById(int userId, DataCallback<UserDetailP> callback) {
		getUserDetailById("" + userId, callback);
	}

	@Override
	public void getUserDetail(String userId, DataCallback<UserDetailP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/users/detail") + "?user_id=" + userId;
		HTTPCaller.Instance().get(UserDetailP.class, url, callback);
	}

	@Override
	public void getVideoUserInfo(int id, DataCallback<VideoUserInfoP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/call_histories/user_info") + "?id=" + id;
		HTTPCaller.Instance().get(VideoUserInfoP.class, url, callback);
	}

	@Override
	public void loadBootConfig(DataCallback<CommomsResultP> callback) {
		getBootConfig(callback);
	}

	@Override
	public void loadGroupChat(String id, String userNumber, DataCallback<GroupChatP> callback) {
		getGroupChatDetail(id, userNumber, callback);
	}

	@Override
	public void loadLiveSimple(String type, String page, DataCallback<LiveSimpleP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/live") + "?type=" + type + "&page=" + page;
		HTTPCaller.Instance().get(LiveSimpleP.class, url, callback);
	}

	@Override
	public void loadMatchRoom(DataCallback<RoomsTypeP> callback) {
		getMatchRoomTypes(callback);
	}

	@Override
	public void loadRoom(DataCallback<RoomsTypeP> callback) {
		getMatchPlayRooms(callback);
	}

	@Override
	public void loadRoomsType(DataCallback<RoomsTypeP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/types");
		HTTPCaller.Instance().get(RoomsTypeP.class, url, callback);
	}

	@Override
	public void loadRoomTopic(String roomId, DataCallback<TopicDetailsP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/topic") + "?id=" + roomId;
		HTTPCaller.Instance().get(TopicDetailsP.class, url, callback);
	}

	@Override
	public void loginIm(DataCallback<LoginRegistP> callback) {
		getEmchatAccount(callback);
	}

	@Override
	public void modifyRoomInfo(int roomId, String name, String password, String roomTagIds, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/update");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("id", "" + roomId));
		params.add(new NameValuePair("name", name));
		params.add(new NameValuePair("password", password));
		params.add(new NameValuePair("room_tag_ids", roomTagIds));
		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
	}

	@Override
	public void openSeat(int seatId, int userId, DataCallback<LiveSeatP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/room_seats/open");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("id", "" + seatId));
		params.add(new NameValuePair("user_id", "" + userId));
		HTTPCaller.Instance().post(LiveSeatP.class, url, params, callback);
	}

	@Override
	public void queryRoomStatus(String type, int targetId, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/status") + "?type=" + type + "&target_id=" + targetId;
		HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
	}

	@Override
	public void quitRoom(int roomId, DataCallback<GeneralResultP> callback) {
		exitRoom(roomId, callback);
	}

	@Override
	public void rateBook(int bookId, int chapterId, int score, String content, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/kapi/comments");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("book_id", "" + bookId));
		params.add(new NameValuePair("chapter_id", "" + chapterId));
		params.add(new NameValuePair("score", "" + score));
		params.add(new NameValuePair("content", content));
		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
	}

	@Override
	public void refreshRoomData(int roomId, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/detail") + "?id=" + roomId;
		HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
	}

	@Override
	public void refreshSeatInfo(int seatId, DataCallback<LiveSeatP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/room_seats/detail") + "?id=" + seatId;
		HTTPCaller.Instance().get(LiveSeatP.class, url, callback);
	}

	@Override
	public void removeBlacklist(int userId, DataCallback<GeneralResultP> callback) {
		removeBlacklistUser(userId, callback);
	}

	@Override
	public void removeFromRoom(int roomId, int userId, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/kicking");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("id", "" + roomId));
		params.add(new NameValuePair("user_id", "" + userId));
		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
	}

	@Override
	public void reportGroupJoinFailure(int id, String reason, int userId, DataCallback<GeneralResultP> callback) {
		reportJoinException(id, reason, userId, callback);
	}

	@Override
	public void reportMenuAction(int roomId, int activityId, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/report/click");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("room_id", "" + roomId));
		params.add(new NameValuePair("id", "" + activityId));
		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
	}

	@Override
	public void reportReadingProgress(int bookId, int chapterId, int progress, String extra, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/kapi/chapters/play");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("book_id", "" + bookId));
		params.add(new NameValuePair("chapter_id", "" + chapterId));
		params.add(new NameValuePair("progress", "" + progress));
		params.add(new NameValuePair("extra", extra));
		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
	}

	@Override
	public void reportShare(int sourceId, int type, int resultType, Map<String, String> params, DataCallback<GeneralResultP> callback) {
		reportShareResult(sourceId, type, resultType, params, callback);
	}

	@Override
	public void reportUser(String userId, int type, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/reports");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("user_id", userId));
		params.add(new NameValuePair("type", "" + type));
		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
	}

	@Override
	public void requestCall(int orderId, int callType, int userId, DataCallback<VoiceCallP> callback) {
		startVoiceCall(orderId, callType, userId, callback);
	}

	@Override
	public void requestQrcode(String type, DataCallback<QrcodeP> callback) {
		getQrcode(type, callback);
	}

	@Override
	public void requestWebsocketAddress(DataCallback<SocketP> callback) {
		getWebsocketEndpoint(callback);
	}

	@Override
	public void saveUserTags(String src, List<String> tags, DataCallback<UserTagsP> callback) {
		updateTags(src, tags, callback);
	}

	@Override
	public void searchAll(String keyword, DataCallback<SearchInfoP> callback) {
		searchUsers(keyword, null, callback);
	}

	@Override
	public void searchById(String uid, DataCallback<SearchInfoP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/users/search_by_uid") + "?uid=" + uid;
		HTTPCaller.Instance().get(SearchInfoP.class, url, callback);
	}

	@Override
	public void selectFriend(int userId, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/friends/select");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("user_id", "" + userId));
		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
	}

	/**
	 * Turns the temp flag into the type string that sendRoomGift understands: "back_pack" for the
	 * backpack endpoint and "gift" otherwise.
	 */
	@Override
	public void sendBackpackGiftToUsers(int giftId, int num, String userIds, DataCallback<GiftBackP> callback) {
		// As in sendGift, a "gift_type" temp value marks a backpack gift; it is consumed here.
		sendRoomGift(giftId, num, userIds, BaseController.getAppController().getTempData("gift_type", true) != null ? "back_pack" : "gift", callback);
	}

	@Override
	public void sendCallRequest(String userId, int callType, DataCallback<GeneralResultP> callback) {
		inviteCallUser(userId, "" + callType, "", callback);
	}

	@Override
	public void startCall(String userId, int callType, DataCallback<GeneralResultP> callback) {
		inviteCallUser(userId, "" + callType, "", callback);
	}

	@Override
	public void sendGiftToUser(int userId, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/gifts");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("user_id", "" + userId));
		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
	}

	@Override
	public void sendGiftToUsers(int giftId, int num, String userIds, String type, DataCallback<GiftBackP> callback) {
		sendRoomGift(giftId, num, userIds, type, callback);
	}

	@Override
	public void sendGiftWithType(int giftId, int num, int userId, String src, String type, DataCallback<GiftBackP> callback) {
		sendGift(giftId, num, userId, src, type, callback);
	}

	@Override
	public void sendRoomNotice(int roomId, String notice, DataCallback<GeneralResultP> callback) {
		// The rooms call this from their "lock room" password dialog, with the password typed.
		lockRoom(roomId, notice, callback);
	}

	@Override
	public void setGroupAdmin(String userId, DataCallback<GroupChatP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/group_chats/add_manager");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("user_id", userId));
		HTTPCaller.Instance().post(GroupChatP.class, url, params, callback);
	}

	@Override
	public void setMicLock(boolean open, DataCallback<GeneralResultP> callback) {
		// the caller's own mic switch (the room's mic button passes its new state)
		setMicrophone(open, callback);
	}

	@Override
	public void setMusicPower(boolean open, int seatId, DataCallback<LiveSeatB> callback) {
		setMusicPermission(open, seatId, callback);
	}

	@Override
	public void setRoomMicMode(boolean open, int roomId, DataCallback<GeneralResultP> callback) {
		// the room's public screen (公屏), opened or closed (the callers pass the opposite of its state)
		setRoomChatOpen(open, roomId, callback);
	}

	/**
	 * Passes roomId as id and themeId as play_with_status to changePlayWithStatus.
	 */
	@Override
	public void setRoomMicStatus(int roomId, int themeId, DataCallback<GeneralResultP> callback) {
		// the room's play-with status (房间约玩状态), which the room's type switch sets
		changePlayWithStatus(roomId, themeId, callback);
	}

	@Override
	public void setSeatLock(boolean lock, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL(lock ? "/api/room_seats/close" : "/api/room_seats/open");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
	}

	@Override
	public void signInByType(int week, DataCallback<SignInResultP> callback) {
		supplementSignIn(week, callback);
	}

	@Override
	public void submitNote(String note, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/users/update");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("note", note));
		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
	}

	@Override
	public void submitSignIn(DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/users/sign_in");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
	}

	@Override
	public void switchRoomTheme(int roomId, int themeId, DataCallback<RoomThemeResultP> callback) {
		setRoomTheme(roomId, themeId, callback);
	}

	@Override
	public void unlockSeat(int seatId, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/room_seats/open");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("id", "" + seatId));
		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
	}

	@Override
	public void updateSeatState(int seatId, int status, int microphone, String extra, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/room_seats/update");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("id", "" + seatId));
		params.add(new NameValuePair("status", "" + status));
		params.add(new NameValuePair("microphone", "" + microphone));
		params.add(new NameValuePair("extra", extra));
		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
	}

	@Override
	public void uploadAlbumPhotos(List<String> imagePaths, DataCallback<AlbumP> callback) {
		uploadAlbum(imagePaths, callback);
	}

	@Override
	public void userSignIn(DataCallback<SignInResultP> callback) {
		signInV4(callback);
	}

	@Override
	public void getFirstRechargeDetails(String roomId, DataCallback<FIrstRechargeDerails> callback) {
		getFirstRecharge(roomId, callback);
	}

	@Override
	public void getRoomTheme(int roomId, DataCallback<RoomThemeResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/room_themes/detail") + "?room_id=" + roomId;
		HTTPCaller.Instance().get(RoomThemeResultP.class, url, callback);
	}

	@Override
	public void getTopicDetails(int topicId, DataCallback<TopicDetailsP> callback) {
		getRoomTopic(topicId, callback);
	}

	@Override
	public void loadSignBox(DataCallback<SignBoxP> callback) {
		getSignBox(callback);
	}

	@Override
	public void getPkActionInfo(PkInitiateInfo info, DataCallback<PkActionInfoP> callback) {
		initiatePk(info, callback);
	}

	@Override
	public void getPkActionInfo(int pkId, DataCallback<PkActionInfoP> callback) {
		getPkDetail(pkId, callback);
	}

	@Override
	public void getGiftInfo(String src, DataCallback<GiftInfoP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/gifts") + "?src=" + src;
		HTTPCaller.Instance().get(GiftInfoP.class, url, callback);
	}

	@Override
	public void getDeviceList(String type, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/devices/active") + "?type=" + type;
		HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
	}

	@Override
	public void leaveRoom(int roomId, DataCallback<GeneralResultP> callback) {
		exitRoom(roomId, callback);
	}

	@Override
	public void updateStatus(String status, DataCallback<GeneralResultP> callback) {
		setClientStatus(status, callback);
	}

	@Override
	public void loadCommons(DataCallback<CommomsResultP> callback) {
		getProductMenus(callback);
	}

	@Override
	public void getPayWebUrl(String url, DataCallback<PayWebB> callback) {
		getPayWeb(url, callback);
	}

	@Override
	public void getMenuConfig(int roomId, DataCallback<MenuActonListP> callback) {
		getRoomMenuConfig(roomId, callback);
	}

	@Override
	public void sendRoomGift(int roomId, int giftId, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/gifts");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("room_id", "" + roomId));
		params.add(new NameValuePair("gift_id", "" + giftId));
		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
	}

	@Override
	public void loadChannelDetail(DataCallback<ProductChannelsDetailP> callback) {
		getProductChannelsDetail(callback);
	}

	@Override
	public void saveCid(String cidFrom, String cid) {
		bindPushCid(cid, cidFrom);
	}

	@Override
	public void setClientId(String cidFrom, String cid) {
		bindPushCid(cid, cidFrom);
	}

	@Override
	public void stopDownload(String url) {
		pauseDownload(url);
	}

	@Override
	public void downloadFile(String url, String filePath, String range, ProgressListener listener) {
		downloadFile2(url, filePath, range, listener);
	}

	@Override
	public void downloadGiftRequest(String url, String filePath, String range, ProgressListener listener) {
		downloadFile2(url, filePath, range, listener);
	}

	@Override
	public void updateUserInfo(UserDetailP userDetail) {
		saveCurrentUser(userDetail);
	}

	@Override
	public void getRecommendRooms(DataCallback<HotRoomListP> callback) {
		getRecommendRooms(null, callback);
	}
}
