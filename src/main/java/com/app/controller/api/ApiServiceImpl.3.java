package com.app.controller.api;

import android.text.TextUtils;
import com.app.controller.ApiService;
import com.app.controller.BaseController;
import com.app.controller.DataCallback;
import com.app.model.MatchCpP;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ChatResultP;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.DrawV3HisoriesP;
import com.app.model.protocol.FollowerP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.MusicP;
import com.app.model.protocol.MyGiftP;
import com.app.model.protocol.ParticleResultP;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.SearchInfoP;
import com.app.model.protocol.SignBoxP;
import com.app.model.protocol.SignInResultP;
import com.app.model.protocol.TalentSettingP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.ChatMessageP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.HotRoomListP;
import com.app.model.protocol.bean.RegisterB;
import com.app.utils.AppUtils;
import com.app.websocket.SocketP;
import com.app.websocket.WSManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds each request path through RuntimeData.getURL and sends it through the shared HTTPCaller
 * instance. Results are delivered to the caller's DataCallback. Query values are concatenated into
 * the URL as given. List calls take the previous page result, or null, to work out which page to
 * fetch next.
 */
public class ApiServiceImpl implements ApiService {

    private UserDetailP userDetail = null;


    @Override
    public void getProductMenus(final DataCallback<CommomsResultP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/product_menus");

        HTTPCaller.Instance().get(CommomsResultP.class, url, callback);
    }

    @Override
    public void getMyGroupChats(GroupChatP groupChatP, final DataCallback<GroupChatP> callback) {
        final String baseURL = RuntimeData.getInstance().getURL("/api/group_chats/my_group_chats");

        int page = 1;
        // Unlike the other list calls, this advances only when the previous result had a group
        // list and a non-zero current page; otherwise page 1 is fetched.
        if (groupChatP != null && groupChatP.getGroup_chats() != null) {

            if (groupChatP.getCurrent_page() != 0) {
                page = groupChatP.getCurrent_page() + 1;
                // The next page is clamped to the last page rather than wrapping to page 1. For
                // example, current 3 of 5 gives page 4, while current 5 of 5 gives 6, clamped to
                // 5, so the last page is fetched again.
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
        final String url = RuntimeData.getInstance().getURL("/api/shares/gold_works");

        HTTPCaller.Instance().get(SignInResultP.class, url, callback);
    }

    @Override
    public void sendChat(final ChatMessageP chatMessage, final DataCallback<ChatResultP> callback) {
        // A null message sends nothing, and the callback is never invoked.
        if (chatMessage != null) {
            final String url = RuntimeData.getInstance().getURL("/api/chats");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new NameValuePair("user_id", "" + chatMessage.getUser_id()));
            if (!TextUtils.isEmpty(chatMessage.getContent())) {
                params.add(new NameValuePair("content", chatMessage.getContent()));
            }

            // is_greet is sent only when positive, so zero or negative values leave the field out
            // of the request.
            if (chatMessage.getIs_greet() > 0) {
                params.add(new NameValuePair("is_greet", "" + chatMessage.getIs_greet()));
            }


            if (!TextUtils.isEmpty(chatMessage.getContent_type())) {
                params.add(new NameValuePair("content_type", chatMessage.getContent_type()));
            }

            // With no file the message goes as a plain post. With a file, the path is added as an
            // extra pair built with the third argument set, and the request switches to postFile.
            if (TextUtils.isEmpty(chatMessage.getFile())) {
                HTTPCaller.Instance().post(ChatResultP.class, url, params, callback, false);
            } else {
                params.add(new NameValuePair("file", chatMessage.getFile(), true));
                HTTPCaller.Instance().postFile(ChatResultP.class, url, params, callback);
            }
        }
    }

    @Override
    public void updateVoiceCall(final String call_no, final int call_status, final DataCallback<GeneralResultP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/voice_calls/update");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // call_no is passed as is, and the numeric status is sent as text.
        params.add(new NameValuePair("call_no", call_no));
        params.add(new NameValuePair("call_status", "" + call_status));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void searchMusics(String search_name, MusicP musicp, DataCallback<MusicP> callback) {
        final String baseURL = RuntimeData.getInstance().getURL("/api/musics");

        int page = 1;

        if (musicp != null) {
            // Paging rule shared by most list calls here: ask for the next page while the previous
            // result is not on its last page, else start again at page 1. For example, current 2
            // of 3 gives page 3, and current 3 of 3 gives page 1. A null previous result also
            // gives page 1.
            if (musicp.getCurrent_page() < musicp.getTotal_page()) {
                page = musicp.getCurrent_page() + 1;
            }
        }

        // An empty or null search term lists hot music (hot=1). Otherwise the term is appended to
        // the query. Both branches use 20 per page.
        if (TextUtils.isEmpty(search_name)) {
            String url = baseURL + String.format("?page=%d&per_page=%d", page, 20) + "&hot=1";
            HTTPCaller.Instance().get(MusicP.class, url, callback);
        } else {
            String url = baseURL + String.format("?page=%d&per_page=%d", page, 20) + "&search_name=" + search_name;
            HTTPCaller.Instance().get(MusicP.class, url, callback);
        }

    }

    @Override
    public void getGiftOrders(final MyGiftP myGiftP, final String type, final DataCallback<MyGiftP> callback) {
        final String baseURL = RuntimeData.getInstance().getURL("/api/gift_orders");
        int page = 1;

        if (myGiftP != null) {
            if (myGiftP.getCurrent_page() < myGiftP.getTotal_page()) {
                page = myGiftP.getCurrent_page() + 1;
            }
        }

        // The type parameter is appended unconditionally after the paging parameters. Pages hold
        // 20 entries.
        String url = baseURL + String.format("?page=%d&per_page=%d", page, 20);

        url += "&type=" + type;

        HTTPCaller.Instance().get(MyGiftP.class, url, callback);

    }

    @Override
    public void saveTalentSetting(TalentSettingP talentSettingP, final DataCallback<TalentSettingP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/talent_auth_histories/setting");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // talentSettingP must not be null, because its getters are called directly. Each field is
        // sent only when non-empty, so blank fields are left out of the request.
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

    @Override
    public void sendGift(final int gift_id, final int gift_num, final int user_id, final String src, final int renew, final DataCallback<GiftBackP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/gifts");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("gift_id", "" + gift_id));
        params.add(new NameValuePair("gift_num", "" + gift_num));

        // user_id and renew are sent only when positive. With zero, the fields are simply left
        // out.
        if (user_id > 0) {
            params.add(new NameValuePair("user_id", "" + user_id));
        }

        // An empty or null src falls back to "room", so src is always present in the request.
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
        final String url = RuntimeData.getInstance().getURL("/api/draw_v3_histories/index_v5");

        HTTPCaller.Instance().get(DrawV3HisoriesP.class, url, callback);

    }

    @Override
    public void getFollowers(final FollowerP followerP, final DataCallback<FollowerP> callback) {
        final String baseURL = RuntimeData.getInstance().getURL("/api/followers/list");

        int page = 1;

        if (followerP != null) {
            if (followerP.getCurrent_page() < followerP.getTotal_page()) {
                page = followerP.getCurrent_page() + 1;
            }
        }

        // Followers are fetched 30 per page. Most other lists here use 20.
        String url = baseURL + String.format("?page=%d&per_page=%d", page, 30);

        HTTPCaller.Instance().get(FollowerP.class, url, callback);
    }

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

        // recommend_room is always sent, as 1 or 0. type is added only when roomType is non-empty.
        if (is_recommend_room) {
            url += ("&recommend_room=" + 1);
        } else {
            url += ("&recommend_room=" + 0);
        }

        HTTPCaller.Instance().get(SearchInfoP.class, url, callback);

    }

    @Override
    public void loginByToken(String login_token, int user_id, final DataCallback<UserDetailP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/users/select_login");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("login_token", login_token));
        params.add(new NameValuePair("id", "" + user_id));

        // Wraps the caller's callback so a successful login updates local state first. The user is
        // saved and the session id stored before the caller sees the result. Error results and
        // null are passed through unchanged.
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
        // A null groupChatB still posts, with no parameters. The "" + prefix turns a null name or
        // avatar URL into the text "null". The avatar is sent from the small URL as a file part.
        if (groupChatB != null) {
            params.add(new NameValuePair("name", "" + groupChatB.getName()));
            params.add(new NameValuePair("introduce", groupChatB.getIntroduce()));
            params.add(new NameValuePair("join_type", groupChatB.getJoin_type()));
            params.add(new NameValuePair("avatar_file", "" + groupChatB.getAvatar_file_small_url(), true));
        }

        HTTPCaller.Instance().postFile(GroupChatP.class, url, params, callback);
    }

    @Override
    public void getCharmRank(String list_type, RankUserP rankUserP, final DataCallback<RankUserP> callback) {
        final String baseURL = RuntimeData.getInstance().getURL("/api/users/charm_rank_list");
        int page = 1;

        if (rankUserP != null) {
            if (rankUserP.getCurrent_page() < rankUserP.getTotal_page()) {
                page = rankUserP.getCurrent_page() + 1;
            }
        }

        // list_type is appended unconditionally. Pages hold 20 entries.
        String url = baseURL + String.format("?page=%d&per_page=%d", page, 20);
        url += "&list_type=" + list_type;
        HTTPCaller.Instance().get(RankUserP.class, url, callback);
    }

    @Override
    public void agreeCall(final String talent_order_history_id, final DataCallback<GeneralResultP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/call_histories/agree");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The id is passed as text; the "" + prefix turns null into "null".
        params.add(new NameValuePair("talent_order_history_id", "" + talent_order_history_id));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void getProductChannels(final DataCallback<CommomsResultP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/product_channels/detail");

        HTTPCaller.Instance().get(CommomsResultP.class, url, callback);
    }

    @Override
    public void addFriend(final String user_id, final String self_introduce, final DataCallback<GeneralResultP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/friends");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // self_introduce is sent as given. The "" + prefix turns a null user_id into the text
        // "null".
        params.add(new NameValuePair("user_id", "" + user_id));
        params.add(new NameValuePair("self_introduce", self_introduce));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void register(final RegisterB registerB, final DataCallback<LoginRegistP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/users/register");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // registerB must not be null, because its getters are called directly. All four fields are
        // always sent.
        params.add(new NameValuePair("sms_token", registerB.getSms_token()));
        params.add(new NameValuePair("mobile", registerB.getMobile()));
        params.add(new NameValuePair("password", registerB.getPassword()));
        params.add(new NameValuePair("auth_code", registerB.getAuth_code()));

        DataCallback<LoginRegistP> dataCallback = new DataCallback<LoginRegistP>() {

            @Override
            public void dataCallback(LoginRegistP object) {


                // The caller's callback is always invoked, with the response or with null. The
                // local session steps run only when error_code is 0.
                if (object != null) {
                    if (object.getError_code() == 0) {
                        // The session id is stored before the login-success hook and the websocket
                        // address lookup run.
                        RuntimeData.getInstance().setSid(object.getSid());
                        BaseController.getAppController().getUserController().onLoginSuccess();
                        WSManager.instance().getWebsocketAddress();
                    }
                    callback.dataCallback(object);
                } else {
                    callback.dataCallback(null);
                }

            }
        };

        // Registration goes through postFile, while the other plain form posts here use post.
        HTTPCaller.Instance().postFile(LoginRegistP.class, url, params, dataCallback);
    }

    @Override
    public void logout(final DataCallback<GeneralResultP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/users/logout");

        // The session id from the response is stored and the login flag cleared only when
        // getError() is 0. The caller's callback runs in every case, including with null.
        DataCallback<GeneralResultP> dataCallback = new DataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP object) {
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
        final String url = RuntimeData.getInstance().getURL("/api/treasure_box_draws/update");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The int flag is sent as its decimal text.
        params.add(new NameValuePair("no_prize_notice", "" + no_prize_notice));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void updateRoom(final int id, final String topic, final String topic_content, final DataCallback<GeneralResultP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/rooms/update");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id", "" + id));
        params.add(new NameValuePair("topic", topic));
        // topic is always sent. topic_content is sent only when non-empty.
        if (!TextUtils.isEmpty(topic_content)) {
            params.add(new NameValuePair("topic_content", topic_content));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void getGroupChatDetail(final String id, final String user_number, final DataCallback<GroupChatP> callback) {
        final String baseURL = RuntimeData.getInstance().getURL("/api/group_chats/detail");

        String url = baseURL + "?id=" + id;

        // user_number is added only when non-empty. The id is always appended, even if null.
        if (!TextUtils.isEmpty(user_number)) {
            url += "&user_number=" + user_number;
        }

        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }

    @Override
    public void getFriends(final int newFollower, final UserP userP, final DataCallback<UserP> callback) {
        final String baseURL = RuntimeData.getInstance().getURL("/api/friends");

        int page = 1;
        if (userP != null) {
            if (userP.getCurrent_page() < userP.getTotal_page()) {
                page = userP.getCurrent_page() + 1;
            }
        }

        // new is always sent as given. click_from and keyword are read only when userP is non-null
        // and the value is non-empty.
        String url = baseURL + String.format("?new=%d&page=%d&per_page=%d", newFollower, page, 30);
        if (userP != null && !TextUtils.isEmpty(userP.getClick_from())) {
            url += ("&click_from=" + userP.getClick_from());
        }
        if (userP != null && !TextUtils.isEmpty(userP.getKeyword())) {
            url += ("&keyword=" + userP.getKeyword());
        }

        HTTPCaller.Instance().get(UserP.class, url, callback);

    }

    @Override
    public void getUserCard(final int user_id, final DataCallback<UserDetailP> callback) {
        final String baseURL = RuntimeData.getInstance().getURL("/api/users/detail_card");

        String url = baseURL;
        // A user_id of 0 or less calls the endpoint with no query string.
        if (user_id > 0) {
            url += "?user_id=" + user_id;
        }

        HTTPCaller.Instance().get(UserDetailP.class, url, callback);
    }

    @Override
    public void likeCp(boolean isLike, final int id, final DataCallback<MatchCpP> callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String url = null;
        // The flag chooses between the like and dislike endpoints, and both take the same
        // parameters. The user_id is omitted when id is 0 or less, and the post is still made.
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
        final String baseURL = RuntimeData.getInstance().getURL("/api/rooms/home");

        // The home rooms request always asks for the star, recommend and hot_search_category
        // sections, each set to 1.
        String url = baseURL + String.format("?star=%d&recommend=%d&hot_search_category=%d", 1, 1, 1);

        HTTPCaller.Instance().get(HotRoomListP.class, url, callback);
    }

    @Override
    public void getWebsocketEndpoint(final DataCallback<SocketP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/websocket/end_point");
        HTTPCaller.Instance().get(SocketP.class, url, callback);
    }

    @Override
    public void finishLaunchExpression(int id, int spend_seconds, final DataCallback<ParticleResultP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/rooms/launch_expression_end");

        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The id goes out under the name launch_expression_id, together with the elapsed seconds
        // as given.
        params.add(new NameValuePair("launch_expression_id", "" + id));
        params.add(new NameValuePair("spend_seconds", "" + spend_seconds));

        HTTPCaller.Instance().post(ParticleResultP.class, url, params, callback);
    }

    @Override
    public void bindMobile2(final String phoneNumber, final String sms_token, final String authCode, final String src, final DataCallback<UserDetailP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/users/bind_mobile_v2");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("sms_token", sms_token));
        params.add(new NameValuePair("mobile", phoneNumber));
        params.add(new NameValuePair("auth_code", authCode));
        // src is optional and is omitted when empty.
        if (!TextUtils.isEmpty(src)) {
            params.add(new NameValuePair("src", src));
        }

        // Same success path as loginByToken: the user is saved before the caller is notified.
        // Unlike loginByToken, no session id is stored here.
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
        final String url = RuntimeData.getInstance().getURL("/api/rooms/change_play_with_status");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Both values are converted with String.valueOf. This has the same effect as the "" +
        // prefix used elsewhere.
        params.add(new NameValuePair("id", String.valueOf(play_id)));
        params.add(new NameValuePair("play_with_status", String.valueOf(status)));


        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void reportJoinException(int id, String reason, final int user_id, final DataCallback<GeneralResultP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/group_chats/join_exce_report");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id", "" + id));
        // The "" + prefix turns a null reason into the text "null". id and user_id are always
        // sent.
        params.add(new NameValuePair("reason", "" + reason));
        params.add(new NameValuePair("user_id", "" + user_id));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void addBlack(final int user_id, final DataCallback<GeneralResultP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/blacks");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id", "" + user_id));

        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void getSignInStatus(DataCallback<SignBoxP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/users/is_sign_in_v4");

        HTTPCaller.Instance().get(SignBoxP.class, url, callback);
    }

}
