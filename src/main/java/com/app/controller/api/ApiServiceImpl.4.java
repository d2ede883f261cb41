package com.app.controller.api;

import android.text.TextUtils;
import com.app.controller.ApiService;
import com.app.controller.BaseController;
import com.app.controller.DataCallback;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.UserRequestParms;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.AnchorDetailP;
import com.app.model.protocol.AuthCodeP;
import com.app.model.protocol.CallRecordP;
import com.app.model.protocol.CpHistoriesP;
import com.app.model.protocol.FollowerP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.LiveSeatP;
import com.app.model.protocol.OrnamentInfoP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.RecommendFriendsP;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.TalentSettingP;
import com.app.model.protocol.ThemeP;
import com.app.model.protocol.TreasureDetailP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.BarragesP;
import com.app.model.protocol.bean.PkInitiateInfo;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.util.Logger;
import com.app.websocket.WSManager;
import net.file.download.listener.ProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the requests for each ApiService call and hands them to HTTPCaller. The login and
 * user-detail calls wrap the caller's callback so they can store the session first.
 */
public class ApiServiceImpl implements ApiService {
    private UserDetailP userDetail = null;

    @Override
    public void initiatePk(PkInitiateInfo pkInitiateInfo, DataCallback<PkActionInfoP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/rooms/initiate_pk");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        // Numeric ids are sent as decimal strings, while pk_type is passed through unchanged.
        data.add(new NameValuePair("id", pkInitiateInfo.getId() + ""));
        data.add(new NameValuePair("left_pk_user_id", String.valueOf(pkInitiateInfo.getLeft_pk_user_id())));
        data.add(new NameValuePair("right_pk_user_id", String.valueOf(pkInitiateInfo.getRight_pk_user_id())));
        data.add(new NameValuePair("pk_type", pkInitiateInfo.getPk_type()));
        data.add(new NameValuePair("pk_time", String.valueOf(pkInitiateInfo.getPk_time())));
        HTTPCaller.Instance().post(PkActionInfoP.class, URL, data, callback);
    }

    @Override
    public void clickBanner(String id, DataCallback<GeneralResultP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/banners/click");
        // The id is appended to the query as given.
        URL = URL + "?id=" + id;
        HTTPCaller.Instance().get(GeneralResultP.class, URL, callback);
    }

    @Override
    public void sendGift(int id, int num, int user_id, String src, DataCallback<GiftBackP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/gifts");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        Object gift_type = BaseController.getAppController().getTempData("gift_type", true);
        // A non-null gift_type switches to the backpack endpoint, and the gift goes under "id"
        // instead of "gift_id". All other fields are the same for both endpoints.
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
            if (src.contains("talent_video")) {
                // A src of the form "talent_video" followed by digits is sent as call_history_id
                // instead of src. For example "talent_video42" becomes call_history_id=42.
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
            // An empty or null src is reported as "room".
            data.add(new NameValuePair("src", "room"));
        }
        // room_id is only sent while a room id above zero is current. Otherwise the field is left
        // out.
        if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
            data.add(new NameValuePair("room_id", FRuntimeData.getInstance().getCurrentRoomId() + ""));
        }
        HTTPCaller.Instance().post(GiftBackP.class, URL, data, callback);
    }

    @Override
    public void getBlacklist(FollowerP current,
                             DataCallback<FollowerP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/blacks");
        int per_page = 30;// 每页的条数
        int page = 1;
        // The next page is requested only while current_page < total_page. Otherwise this falls
        // back to page 1, so after page 3 of 3 the list starts over at page 1.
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
        String URL = RuntimeData.getInstance().getURL("/api/games/initiate_callback");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("id", id));
        data.add(new NameValuePair("user_id", user_id));
        data.add(new NameValuePair("message_id", message_id));
        HTTPCaller.Instance().post(GeneralResultP.class, URL, data, callback);
    }

    @Override
    public void thirdLogin(ThirdAuthB thirdAuthB, DataCallback<UserDetailP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/users/third_login");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("third_name", thirdAuthB.getThird_name()));
        if (!TextUtils.isEmpty(thirdAuthB.getAccess_token()))
            data.add(new NameValuePair("access_token", thirdAuthB.getAccess_token()));
        if (!TextUtils.isEmpty(thirdAuthB.getOpenid()))
            data.add(new NameValuePair("openid", thirdAuthB.getOpenid()));
        // app_id is only sent for the "qq" provider. Empty access_token, openid or app_id values
        // are left out instead of being sent blank.
        if (!TextUtils.isEmpty(thirdAuthB.getAppid()) && thirdAuthB.getThird_name().equals("qq"))
            data.add(new NameValuePair("app_id", thirdAuthB.getAppid()));
        // On success the user is saved, then sid and login status are set, then onLoginSuccess
        // runs, and only then is the websocket address fetched. The caller gets the response even
        // when it carries an error, and null only when there is no response.
        DataCallback callback2 = new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                UserDetailP userDetailP = object;
                if (userDetailP != null) {
                    if (userDetailP.isErrorNone()) {
                        saveCurrentUser(userDetailP);
                        RuntimeData.getInstance().setSid(userDetailP.getSid());
                        RuntimeData.getInstance().setLoginStatus(true);
                        BaseController.getAppController().getUserController().onLoginSuccess();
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
                    // handleLoginResult. The caller always receives the raw response, including
                    // null.
                    if (userDetailP.getError() == 0) {
                        handleLoginResult(userDetailP);
                    }
                }
                callback.dataCallback(object);
            }
        };
        // This overload also passes a "login" tag and the runtime headers with the request.
        HTTPCaller.Instance().post(UserDetailP.class, "login", URL, RuntimeData.getInstance().getHeaders(), data, callback2);
    }

    @Override
    public void getGreetList(GroupChatP current,
                             DataCallback<GroupChatP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/chats/greet_list");
        int page = 1;
        // Unlike the other list calls, this continues only when the previous page holds users and
        // has a nonzero current_page. The next page is capped at total_page, so the last page is
        // fetched again instead of wrapping. For example, page 3 of 3 requests page 3 again.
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
        String URL = RuntimeData.getInstance().getURL("/api/games/leave_chat");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("user_id", user_id));
        data.add(new NameValuePair("message_ids", message_ids));
        HTTPCaller.Instance().post(GeneralResultP.class, URL, data, callback);
    }

    @Override
    public void uploadLog(List<String> urls, DataCallback<GeneralResultP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/devices/upload_log");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                // Each entry is posted under its own key: file0, file1, and so on. A null or empty
                // list still posts the request, with no files.
                data.add(new NameValuePair("file" + i, urls.get(i), true));
            }
        }
        HTTPCaller.Instance().postFile(GeneralResultP.class, URL, data, callback);
    }

    @Override
    public void getCallRecords(CallRecordP current, DataCallback<CallRecordP> callback)
    {
        int page = 1;
        // This list uses 20 items per page and restarts at page 1 once current_page reaches
        // total_page.
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = current.getCurrent_page() + 1;
        }
        String url = RuntimeData.getInstance().getURL("/api/voice_calls");
        url = url + String.format("?page=%d&per_page=%d", page, 20);
        HTTPCaller.Instance().get(CallRecordP.class, url, callback);

    }


    @Override
    public void getPayments(String url, DataCallback<PaymentsP> callback) {
        // The url is used exactly as passed, without going through getURL.
        HTTPCaller.Instance().get(PaymentsP.class, url, callback);
    }

    @Override
    public void buyTreasureBoxKey(int num, DataCallback<TreasureDetailP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/treasure_box_draws/buy_treasure_box_key");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("num", num + ""));
        HTTPCaller.Instance().post(TreasureDetailP.class, url, data, callback);
    }

    @Override
    public void getOrnaments(int user_id, OrnamentInfoP current, DataCallback<OrnamentInfoP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/ornaments/mine");
        // A positive user_id switches to the "other" endpoint and appends user_id to the query.
        // Zero or a negative value lists the current user's own ornaments.
        if (user_id > 0) {
            url = RuntimeData.getInstance().getURL("/api/ornaments/other");
        }
        int per_page = 30;// 每页的条数
        int page = 1;
        if (current != null
                && current.getCurrent_page() < current.getTotal_page()) {
            page = current.getCurrent_page() + 1;
        }
        // A fixed locale keeps the %d page numbers formatted the same whatever the device locale
        // is.
        url = url + String.format(Locale.CHINA, "?page=%d&per_page=%d", page, per_page);
        if (user_id > 0) {
            url = url + "&user_id=" + user_id;
        }
        HTTPCaller.Instance().get(OrnamentInfoP.class, url, callback);
    }

    @Override
    public void getUserDetail(UserRequestParms userRequestParms, final DataCallback<UserDetailP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/detail");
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
        // car_num is always 1. need_user_gift_num is appended only when it equals exactly 1.
        url = url + "?feed_num=" + userRequestParms.feed_num
                + "&need_medals=" + userRequestParms.need_medals
                + "&need_ornaments=" + userRequestParms.need_ornaments + "&car_num=1";
        if (userRequestParms.need_user_gift_num == 1) {
            url = url + "&need_user_gift_num=" + userRequestParms.need_user_gift_num;
        }

        HTTPCaller.Instance().get(UserDetailP.class, url, callback2);
    }

    @Override
    public void sendBarrage(String content, DataCallback<BarragesP> callback) {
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
        // This overload passes a "sendAuthCode" tag and the runtime headers with the request.
        HTTPCaller.Instance().post(AuthCodeP.class, "sendAuthCode", URL, RuntimeData.getInstance().getHeaders(), data, callback);
    }

    @Override
    public void getWaitReviewList(GroupChatP current, DataCallback<GroupChatP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/group_chats/wait_review");
        int page = 1;
        // The same capped rule as the other group chat lists applies: at the last page, that page
        // is fetched again.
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
        String URL = RuntimeData.getInstance().getURL("/api/rooms/update_manager");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("id", id + ""));
        data.add(new NameValuePair("duration", duration + ""));
        data.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(RManagerB.class, URL, data, callback);
    }

    @Override
    public void downloadFile2(String url, String filePath, String downloadStart, ProgressListener callback) {
        // A non-empty downloadStart starts a range download from that point. Otherwise the whole
        // file is fetched.
        if (!TextUtils.isEmpty(downloadStart))
            HTTPCaller.Instance().downloadFileWithRange(url, filePath, downloadStart, callback);
        else
            HTTPCaller.Instance().downloadFile(url, filePath, callback);
    }

    @Override
    public void getRoomThemeStore(ThemeP current, int id, DataCallback<ThemeP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/room_themes/store");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        int page = 1;
        // Pagination follows the same rule as the other lists and restarts at page 1 after the
        // last page. Here the page goes in the POST body, not the query.
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = current.getCurrent_page() + 1;
        }
        data.add(new NameValuePair("room_id", id + ""));
        data.add(new NameValuePair("page", page + ""));
        HTTPCaller.Instance().post(ThemeP.class, URL, data, callback);
    }

    @Override
    public void getPkDetail(int id, DataCallback<PkActionInfoP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/pk_histories/detail");
        url = url + "?id=" + id;
        HTTPCaller.Instance().get(PkActionInfoP.class, url, callback);
    }

    @Override
    public void getBanedUserList(String chat_id, GroupChatP current, DataCallback<GroupChatP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/group_chats/baned_user_list");
        URL = URL + "?id=" + chat_id;
        int page = 1;
        // The page continues only when the previous result holds group chats and has a nonzero
        // current_page. The page is capped at total_page.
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
        int page = 1;
        // This list uses 20 items per page and the same restart-at-page-1 rule.
        if (sysnotifyChatP != null && sysnotifyChatP.getCurrent_page() < sysnotifyChatP.getTotal_page()) {
            page = sysnotifyChatP.getCurrent_page() + 1;
        }
        String url = RuntimeData.getInstance().getURL("/api/chats");
        url = url + String.format("?user_id=%d&page=%d&per_page=%d", user_id, page, 20);
        HTTPCaller.Instance().get(SysnotifyChatP.class, url, callback);
    }

    @Override
    public void getAnchorDetail(String user_id, DataCallback<AnchorDetailP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/talent_auth_histories/anchor_detail");
        url = url + "?user_id=" + user_id;

        HTTPCaller.Instance().get(AnchorDetailP.class, url, callback);
    }

    @Override
    public void updateUser(List<NameValuePair> data, DataCallback<UserP> callback) {
        String url = RuntimeData.getInstance().getURL("/kapi/users/update");
        HTTPCaller.Instance().post(UserP.class, url, data, callback);
    }

    @Override
    public void getMyCpList(CpHistoriesP current, DataCallback<CpHistoriesP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/cp_histories/my_cp_list");
        int page = 1;
        // The page continues only when the previous result holds cp_histories. The page is capped
        // at total_page.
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
        String URL = RuntimeData.getInstance().getURL("/api/group_chats/kick");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("id", id + ""));
        // The user_ids string is sent under the singular "user_id" key.
        data.add(new NameValuePair("user_id", user_ids + ""));
        HTTPCaller.Instance().post(GroupChatP.class, URL, data, callback);
    }

    @Override
    public void getRecommendFriends(RecommendFriendsP current, DataCallback<RecommendFriendsP> callback) {
        int page = 1;
        // This list uses 10 items per page and restarts at page 1 after the last page.
        if (current != null && current.getCurrent_page() < current.getTotal_page()) {
            page = current.getCurrent_page() + 1;
        }
        String url = RuntimeData.getInstance().getURL("/api/users/new_register_recommend");
        url = url + String.format("?page=%d&per_page=%d", page, 10);
        HTTPCaller.Instance().get(RecommendFriendsP.class, url, callback);
    }

    @Override
    public void getTalentSetting(DataCallback<TalentSettingP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/talent_auth_histories/setting");
        HTTPCaller.Instance().get(TalentSettingP.class, url, callback);
    }

    @Override
    public void closeMicrophone(int id, DataCallback<LiveSeatP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/room_seats/close_microphone");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(LiveSeatP.class, URL, data, callback);
    }

    @Override
    public void getSeatDetail(int id, int user_id, int room_id, DataCallback<LiveSeatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/room_seats/detail");
        // room_id is only sent together with a positive user_id. When both user_id and id are zero
        // or less, no query string is added.
        if (user_id > 0) {
            url = url + "?room_id=" + room_id + "&user_id=" + user_id;
        }
        if (id > 0) {
            // id is joined with "&" or "?" depending on whether the user_id query was already
            // added.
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
        String url = RuntimeData.getInstance().getURL("/api/treasure_box_draws/detail");
        HTTPCaller.Instance().get(TreasureDetailP.class, url, callback);
    }

    @Override
    public void loginByPassword(String mobile, String password, DataCallback<UserDetailP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/users/login");
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair("mobile", mobile));
        data.add(new NameValuePair("password", password));
        // On success the user is saved and the sid is set before onLoginSuccess runs and the
        // websocket address is fetched. The caller gets the response even when it carries an
        // error.
        DataCallback callback2 = new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                UserDetailP userDetailP = object;
                if (userDetailP != null) {
                    if (userDetailP.isErrorNone()) {
                        saveCurrentUser(userDetailP);
                        RuntimeData.getInstance().setSid(userDetailP.getSid());
                        BaseController.getAppController().getUserController()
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
        String url = RuntimeData.getInstance().getURL("/api/gifts");
        // gift_type is always 2. src is appended only when non-empty.
        url += "?gift_type=2";
        if (!TextUtils.isEmpty(src))
            url = url + "&src=" + src;
        HTTPCaller.Instance().get(GiftInfoP.class, url, callback);
    }

    @Override
    public void searchGroupChats(String key, GroupChatP current, DataCallback<GroupChatP> callback) {
        String URL = RuntimeData.getInstance().getURL("/api/group_chats/search");
        URL = URL + "?keyword=" + key;
        int page = 1;
        // The keyword goes into the query as given, followed by the capped page.
        if (current != null && current.getGroup_chats() != null && current.getCurrent_page() != 0) {
            page = current.getCurrent_page() + 1;
            if (page >= current.getTotal_page()) {
                page = current.getTotal_page();
            }
        }
        URL += "&page=" + page;
        HTTPCaller.Instance().get(GroupChatP.class, URL, callback);
    }
}
