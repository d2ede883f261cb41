package com.app.controller.api;

import android.text.TextUtils;
import com.app.controller.ApiService;
import com.app.controller.BaseController;
import com.app.controller.DataCallback;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.UserSimpleRoomInfoP;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.AgoraConfigP;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.CoupleP;
import com.app.model.protocol.EmojiP;
import com.app.model.protocol.FollowerP;
import com.app.model.protocol.FollowersP;
import com.app.model.protocol.GameP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftResourcesP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.LiveSeatP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.MusicP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.QrcodeP;
import com.app.model.protocol.RManagerP;
import com.app.model.protocol.RoomsTypeP;
import com.app.model.protocol.SearchInfoP;
import com.app.model.protocol.SignBoxP;
import com.app.model.protocol.SignDetailsInfoP;
import com.app.model.protocol.TalentListP;
import com.app.model.protocol.ThemeP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.HotRoomListP;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.util.CacheStore;
import com.app.util.ScreenUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ApiServiceImpl implements ApiService {

    private static ApiServiceImpl instance;

    private UserDetailP userDetail=null;

    private Set<String> cacheIds=null;

    /**
     * Cache key read by getUserDetail. The stored value must be JSON that Gson can map onto
     * UserDetailP.
     */
    private String localUserKey="localuser";


    @Override
    public void openUserChat(String id, String userId, final DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/open_user_chat");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new NameValuePair("id", id + ""));
        parames.add(new NameValuePair("user_id", userId + ""));
        HTTPCaller.Instance().post(GroupChatP.class, url, parames, callback);
    }

    @Override
    public void setSoundQuality(int id,int soundQuality, final DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/set_sound_quality");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new NameValuePair("id", id + ""));
        parames.add(new NameValuePair("sound_quality", soundQuality + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, parames, callback);
    }

    @Override
    public UserDetailP getUserDetail() {
        // Lazy load. The cached JSON is parsed once, and the result is kept for later calls. Later
        // writes to the cache under localUserKey are not re-read while this field is non-null.
        // Returns null when nothing is cached.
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
        int page = 1;
        // Only a previous page that already loaded users counts as "load more". Otherwise the
        // request starts at page 1. The next page is clamped to total_page, e.g. current 3 of 3
        // gives 4, which becomes 3, so the last page is fetched again rather than past the end.
        if (bean != null && bean.getUsers() != null && bean.getCurrent_page() != 0) {//加载更多
            page = bean.getCurrent_page() + 1;
            if (page >= bean.getTotal_page()) {
                page = bean.getTotal_page();
            }
        }
        // keyword and type are appended to the query exactly as given; type goes out under the
        // name "id". Either is left out when empty.
        String p = "?page=" + page;
        if (!TextUtils.isEmpty(keyword)) {
            p = p + "&keyword=" + keyword;
        }
        if (!TextUtils.isEmpty(type)) {
            p = p + "&id=" + type;
        }
        url += p;
        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }

    @Override
    public void getCoupleRankList(String typeId, CoupleP baseP, final DataCallback<CoupleP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/couple_rank_list");
        int page = 1;
        // Advances only while current_page < total_page. After the last page, or with a null
        // baseP, it starts over at 1, e.g. current 5 of 5 requests page 1 again. Page size is
        // fixed at 20.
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
        // Activation runs at most once while the runtime flag stays set. The flag is only set
        // inside the success branch below, so a failed attempt can be retried.
        if(!RuntimeData.getInstance().isAct()) {
            String url = RuntimeData.getInstance().getURL("/api/devices/active");
            List<NameValuePair> parames = new ArrayList<>();
            parames.add(new NameValuePair("imei", ScreenUtil.getImei(
                    RuntimeData.getInstance().getContext())));
            String imsi=ScreenUtil.getImsi(0,RuntimeData.getInstance().getContext());
            // imsi is sent only when it can be read. An empty value leaves the field out entirely
            // instead of posting an empty string.
            if(!TextUtils.isEmpty(imsi)) {
                parames.add(new NameValuePair("imsi",
                        imsi));
            }
            // Runs on every activation response, success or not. Sid, stable version and the
            // activated flag are stored only when error is 0, and the caller's callback is always
            // invoked afterwards, even with a null result. Callback must therefore be non-null.
            DataCallback<GeneralResultP> innerCallback=new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP obj) {
                    if(obj!=null&&obj.getError()==0){
                        BaseController.getAppController().getSidStore().saveSid(obj.getSid(), null);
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
            // Already activated: no request is sent. The caller gets a fresh result with error 0
            // and no sid, so callers must not read the sid from it.
            GeneralResultP obj=new GeneralResultP();
            obj.setError(0);
            callback.dataCallback(obj);
        }
    }

    @Override
    public void getHomePlay(DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/home/play");
        List<NameValuePair> params = new ArrayList<>();
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void getSignInInfo(DataCallback<SignDetailsInfoP> callback) {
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
        String url = RuntimeData.getInstance().getURL("/api/rooms/assemble");
        List<NameValuePair> parames = new ArrayList<>();
        // The room id is included only when positive. Otherwise the request posts with no
        // parameters.
        if (rid > 0) {
            parames.add(new NameValuePair("id", String.valueOf(rid)));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, url, parames, callback);
    }

    @Override
    public void sendGift(int giftId, int giftNum, String userId, final DataCallback<GiftBackP> callback) {// 发礼物
        String url = RuntimeData.getInstance().getURL(
                "/api/gifts");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        // A non-null "gift_type" temp value switches to the backpack endpoint. That endpoint
        // expects the gift under "id" instead of "gift_id".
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
        // room_id is sent only when a current room is set, meaning the id is greater than 0.
        if( FRuntimeData.getInstance().getCurrentRoomId()>0){
            parames.add(new NameValuePair("room_id", FRuntimeData.getInstance().getCurrentRoomId() + ""));
        }
        HTTPCaller.Instance().post(GiftBackP.class, url, parames, callback);
    }


    @Override
    public void kickUser(int roomId, int userId, final DataCallback<KickUserInfoP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/kicking");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new NameValuePair("id", roomId + ""));
        parames.add(new NameValuePair("user_id", userId + ""));
        HTTPCaller.Instance().post(KickUserInfoP.class, url, parames, callback);
    }

    @Override
    public void getRecommendUnions(DataCallback<SearchInfoP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/unions/recommend");
        HTTPCaller.Instance().get(SearchInfoP.class,url,  callback);
    }


    @Override
    public void createRoom(String name, String roomTypeId, DataCallback<LiveSimpleP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/create");
        List<NameValuePair> parames = new ArrayList<>();
        parames.add(new NameValuePair("name", name));
        parames.add(new NameValuePair("room_tag_ids", roomTypeId));
        HTTPCaller.Instance().post(LiveSimpleP.class, url, parames, callback);
    }
    @Override
    public void getRoomEmojis(int roomId, DataCallback<EmojiP> callback) {
        getEmojiImages("room", roomId, callback);
    }

    @Override
    public void getCurrentRoomId2(int userId, DataCallback<UserSimpleRoomInfoP> callback) {// 取得当前房间id
        String url = RuntimeData.getInstance().getURL("/api/users/current_room_id");
        // userId is passed as a query parameter on a GET rather than posted.
        url += "?user_id=" + userId;
        HTTPCaller.Instance().get(UserSimpleRoomInfoP.class, url, callback);
    }

    @Override
    public void skipRecommendFollower(DataCallback<FollowersP> callback) {
        String url = RuntimeData
                .getInstance()
                .getURL(
                        "/api/followers/skip_recommend_follower");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        HTTPCaller.Instance().post(FollowersP.class, url, parames, callback);
    }


    @Override
    public void unlockRoom(int roomId, final DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/unlock");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new NameValuePair("id", roomId + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, parames, callback);
    }

    @Override
    public void signIn(DataCallback<SignBoxP> callback) {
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
        int page = 1;
        // mf is dereferenced without a null check, so callers must always pass a MusicP. The page
        // advances only when the previous result held a musics list.
        if (mf.getMusics()!=null&&mf.getCurrent_page()<mf.getTotal_page())
            page = mf.getCurrent_page() + 1;
        String rawParames = "?page=%d&per_page=%d";
        String p = String.format(rawParames, page, 20);
        url = url + p;
        HTTPCaller.Instance().get(MusicP.class, url, callback);
    }

    @Override
    public void buyRoomTheme(int themeId, int roomId, DataCallback<ThemeP> callback) {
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
        // Same backpack switch as sendGift; the gift id parameter name depends on it.
        if(BaseController.getAppController().getTempData("gift_type",true)!=null){
            url = RuntimeData.getInstance().getURL(
                    "api/backpacks/send_gift");
            parames.add(new NameValuePair("id", giftId + ""));
        }else{
            parames.add(new NameValuePair("gift_id", giftId + ""));
        }
        parames.add(new NameValuePair("gift_num", giftNum + ""));
        parames.add(new NameValuePair("user_id", userId + ""));
        // A non-empty src also sends scid as call_history_id. Without a src the gift is tagged as
        // sent from a room, and no call_history_id is posted.
        if (!TextUtils.isEmpty(src)) {
            parames.add(new NameValuePair("src", src));
            parames.add(new NameValuePair("call_history_id", scid));
        }else
            parames.add(new NameValuePair("src", "room"));
        // room_id comes from the current room, not from any argument, and is only included when
        // that id is greater than 0.
        if( FRuntimeData.getInstance().getCurrentRoomId()>0){
            parames.add(new NameValuePair("room_id", FRuntimeData.getInstance().getCurrentRoomId() + ""));
        }
        HTTPCaller.Instance().post(GiftBackP.class, url, parames, callback);
    }

    @Override
    public void getFollowers2(FollowerP f, DataCallback<FollowerP> callback) {
        String url = RuntimeData
                .getInstance()
                .getURL("/api/followers");
        int page = 1;
        // Same paging rule as the rank list: the next page while current < total, otherwise page
        // 1. Page size is 30 here.
        if (f != null&&f.getCurrent_page()<f.getTotal_page())
            page = f.getCurrent_page() + 1;

        String rawParames = "?page=%d&per_page=%d";
        String p = String.format(rawParames, page, 30);
        url = url + p;
        HTTPCaller.Instance().get(FollowerP.class, url, callback);
    }

    @Override
    public void getRecommendRooms(HotRoomListP f, DataCallback<HotRoomListP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/recommend");
        int page = 1;
        // Recommended rooms use a page size of 12. A null f or a finished list restarts at page 1.
        if (f != null&&f.getCurrent_page()<f.getTotal_page())
            page = f.getCurrent_page() + 1;

        String rawParames = "?page=%d&per_page=%d";
        String p = String.format(rawParames, page, 12);
        url = url + p;
        HTTPCaller.Instance().get(HotRoomListP.class, url, callback);
    }

    @Override
    public void sendAuthCode(String mobile,String code, DataCallback<MobileVerifyCodeP> callback) {// get auth code
        String url = RuntimeData.getInstance().getURL(
                "/api/users/send_auth");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("mobile",mobile));
        params.add(new NameValuePair("sms_type",code));
        HTTPCaller.Instance().post(MobileVerifyCodeP.class, url, params, callback);
    }

    @Override
    public void getQrcode(String type,DataCallback<QrcodeP> callback) {// 取得二维码
        // type is used as the request path itself, so callers pass an endpoint path here, not a
        // type value.
        String url = RuntimeData.getInstance().getURL(type);
        HTTPCaller.Instance().get(QrcodeP.class, url, callback);
    }

    @Override
    public void getRoomTags(DataCallback<RoomsTypeP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/room_tags");
        HTTPCaller.Instance().get(RoomsTypeP.class, url, callback);
    }

    @Override
    public void getGiftResources(DataCallback<GiftResourcesP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gift_resources");
        HTTPCaller.Instance().get(GiftResourcesP.class, url, callback);
    }

    @Override
    public void setMusicPermission(boolean isOpen,int id, final DataCallback<LiveSeatB> callback) {//开启/关闭背景音乐权限
        // isOpen picks between two separate endpoints rather than sending a flag.
        String url = RuntimeData.getInstance().getURL(isOpen ? "/api/room_seats/open_music_permission" : "/api/room_seats/close_music_permission");
        List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
        httpParams.add(new NameValuePair("id", "" + id));
        // The seat id is sent twice, once in the query string and once in the form body.
        url=url+"?id="+id;
        HTTPCaller.Instance().post(LiveSeatB.class, url, httpParams, callback);
    }
    @Override
    public void getTalentDescriptions(DataCallback<TalentListP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/talent_auth_histories/description_list");
        HTTPCaller.Instance().get(TalentListP.class,url,  callback);
    }

    @Override
    public void autoLoginByMobile(String token, final DataCallback<UserDetailP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/mobile_auto_login");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new NameValuePair("access_token", token));
        // A successful login stores the user and the sid before the caller is notified, so the
        // caller can already rely on both. Error results and null are forwarded unchanged.
        DataCallback<UserDetailP> customCallback = new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP obj) {
                if(obj!=null){
                    if(obj.isErrorNone()) {
                        saveCurrentUser(obj);
                        RuntimeData.getInstance().setSid(obj.getSid());
                        callback.dataCallback(obj);
                    }else{
                        callback.dataCallback(obj);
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
        String url = RuntimeData.getInstance().getURL(
                "/api/games/match_exit");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id",id));
        params.add(new NameValuePair("scene_type",String.valueOf(scene_type)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void getPayments2(String action,DataCallback<PaymentsP> callback) {
        // action is the request path, resolved through getURL like the fixed paths elsewhere.
        String url = RuntimeData.getInstance().getURL(action);
        HTTPCaller.Instance().get(PaymentsP.class, url, callback);
    }

    @Override
    public void closeRoomSeat(int id, DataCallback<LiveSeatP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/room_seats/close");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id",id+""));
        HTTPCaller.Instance().post(LiveSeatP.class, url, params, callback);
    }

    @Override
    public void getRoomTypes(DataCallback<CommomsResultP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/types");
        HTTPCaller.Instance().get(CommomsResultP.class, url, callback);
    }

    @Override
    public void refuseGame(int id,String toId, String payload, DataCallback<GameP> callback) {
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
        String baseUrl = RuntimeData.getInstance().getURL(
                "/kapi/users/detail");
        String param="?teacher_id=";
        String tParam="teacher_id";
        String url=baseUrl+param+teacherId;
        HTTPCaller.Instance().get(UserP.class, tParam, url,RuntimeData.getInstance().getHeaders(), callback);
    }
    @Override
    public void cancelRandomMatch(DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/games/cancel_random_match");
        List<NameValuePair> params = new ArrayList<>();
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void getRoomManagers(int rid, DataCallback<RManagerP> callback) {
        String baseUrl = RuntimeData.getInstance().getURL("/api/rooms/managers");
        String url=baseUrl;
        // Without a positive room id the request goes out with no id query parameter.
        if(rid>0)
            url=baseUrl+"?id="+rid;
        HTTPCaller.Instance().get(RManagerP.class, url, callback);
    }

    @Override
    public void deleteMusic(int musicId,DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/musics/delete");
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new NameValuePair("id", musicId + ""));
        // Sent as a DELETE with the id in the query string. The parameter list above is not passed
        // to the call.
        url=url+"?id="+musicId;
        HTTPCaller.Instance().delete(GeneralResultP.class, "", url,RuntimeData.getInstance().getHeaders(),
                callback);
    }

    @Override
    public void getSignalingKey(DataCallback<AgoraConfigP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/signaling_key");
        HTTPCaller.Instance().get(AgoraConfigP.class, url, callback);
    }

    @Override
    public void clickPush(String id, String idNew, DataCallback<GeneralResultP> callback) {
        String baseUrl = RuntimeData.getInstance().getURL("/kapi/push/click");
        String param="?id="+id;
        // app_push_id is appended only when idNew is non-empty. id is always sent, even when
        // empty.
        if(!TextUtils.isEmpty(idNew))
            param+="&app_push_id="+idNew;
        HTTPCaller.Instance().get(GeneralResultP.class,"click",baseUrl+param,
                RuntimeData.getInstance().getHeaders(), callback);
    }

    @Override
    public void openRoomUserChat(int roomId, int toId, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/open_user_chat");
        List<NameValuePair> parames = new ArrayList<>();
        parames.add(new NameValuePair("id", roomId + ""));
        parames.add(new NameValuePair("user_id", toId + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, parames, callback);
    }

    @Override
    public void setClientStatus(String status, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/client_status");
        // The status is placed in the query string of a GET exactly as given.
        url=url+"?client_status="+status;
        HTTPCaller.Instance().get(GeneralResultP.class,"clientStatus",url,
                RuntimeData.getInstance().getHeaders(), callback);
    }
}
