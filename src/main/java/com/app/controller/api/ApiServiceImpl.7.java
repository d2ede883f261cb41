package com.app.controller.api;

import android.text.TextUtils;
import com.app.controller.ApiService;
import com.app.controller.BaseController;
import com.app.controller.DataCallback;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.AgoraConfigP;
import com.app.model.protocol.DrawV3HisoriesP;
import com.app.model.protocol.FollowersP;
import com.app.model.protocol.GameP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.LiveSeatP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.MatchGameP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.RoomsTypeP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.BarragesP;
import com.app.model.protocol.bean.HotRoomListP;
import com.app.util.Logger;
import com.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds each server request for the ApiService calls and hands it to HTTPCaller. Paths go through
 * RuntimeData.getURL, and each response comes back typed through the supplied DataCallback.
 */
public class ApiServiceImpl implements ApiService {

    private UserDetailP userDetail = null;

    @Override
    public void getEmchatAccount(DataCallback<LoginRegistP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/users/emchat");
        HTTPCaller.Instance().post(LoginRegistP.class, url, null, dataCallback);
    }

    @Override
    public void getUserInfo(final DataCallback<UserP> callback) {
        String url = RuntimeData.getInstance().getURL("/kapi/users/detail");
        HTTPCaller.Instance().get(UserP.class, "detail", url, RuntimeData.getInstance().getHeaders(), callback);
    }

    @Override
    public void getMatchPlayRooms(DataCallback<RoomsTypeP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/match_play_with");
        HTTPCaller.Instance().get(RoomsTypeP.class, url, callback);
    }

    @Override
    public void drawGiftKettle(int num, DataCallback<DrawV3HisoriesP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/draw_v3_histories/gift_kettle");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // The count is sent as "draw_num" here, while drawV5 names it "num".
        list.add(new NameValuePair("draw_num", num + ""));
        HTTPCaller.Instance().post(DrawV3HisoriesP.class, url, list, callback);
    }

    @Override
    public void getAgoraChannelKey(int room_id, DataCallback<AgoraConfigP> callback) {
        // The room id is sent as a query parameter on a GET request.
        String url = RuntimeData.getInstance().getURL("/api/rooms/channel_key") + "?id=" + room_id;
        HTTPCaller.Instance().get(AgoraConfigP.class, url, callback);
    }

    @Override
    public void getGroupMemberInfo(String groupId, String userId, DataCallback<GroupChatP> callback) {
        // groupId and userId are appended as-is, so they must already be safe to place in a URL.
        String url = RuntimeData.getInstance().getURL("/api/group_chats/get_member_info") + "?id=" + groupId;
        url += "&user_id=" + userId;
        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }

    @Override
    public void cancelGame(int id, String userId, String messageId, DataCallback<GameP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games/cancel");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", String.valueOf(id)));
        list.add(new NameValuePair("user_id", userId));
        list.add(new NameValuePair("message_id", messageId));
        HTTPCaller.Instance().post(GameP.class, url, list, callback);
    }

    public void createPayment(String payChannelId, String productId, DataCallback<PaymentsP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/payments");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("payment_channel_id", payChannelId));
        list.add(new NameValuePair("product_id", productId));
        HTTPCaller.Instance().post(PaymentsP.class, url, list, callback);
    }

    @Override
    public void removeBlacklistUser(int userId, DataCallback<GeneralResultP> callback) {
        // The blacklist entry is removed with a DELETE request. The user id goes in the query
        // string, and the request carries the RuntimeData headers.
        String url = RuntimeData.getInstance().getURL("/api/blacks") + "?user_id=" + userId;
        HTTPCaller.Instance().delete(GeneralResultP.class, "", url, RuntimeData.getInstance().getHeaders(), callback);
    }

    @Override
    public void sendGift(int giftId, int num, int userId, String src, String type, DataCallback<GiftBackP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts");
        List<NameValuePair> list = new ArrayList<>();
        // Backpack gifts go to a different endpoint and name the item "id" rather than "gift_id".
        // Every other type, null included, uses the plain gifts endpoint.
        if (type != null && type.equals("back_pack")) {
            url = RuntimeData.getInstance().getURL("api/backpacks/send_gift");
            list.add(new NameValuePair("id", "" + giftId));
        } else {
            list.add(new NameValuePair("gift_id", "" + giftId));
        }
        list.add(new NameValuePair("gift_num", "" + num));
        list.add(new NameValuePair("user_id", "" + userId));
        if (!TextUtils.isEmpty(src)) {
            // Every "talent_video" in src is stripped, and the rest must parse as an int. For
            // example, "talent_video42" sends call_history_id=42 and no src field.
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
        // room_id is added only while a current room is set, meaning an id greater than 0.
        if (FRuntimeData.getInstance().getCurrentRoomId() > 0)
            list.add(new NameValuePair("room_id", "" + FRuntimeData.getInstance().getCurrentRoomId()));
        HTTPCaller.Instance().post(GiftBackP.class, url, list, callback);

    }

    @Override
    public void getHiCoinRankList(String list_type, RankUserP hiCoinRankUserP, DataCallback<RankUserP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/hi_coin_rank_list");
        int per_page = 20;
        int current_page = 1;
        // Requests the page after the one last loaded while more pages remain, and otherwise
        // starts again at page 1. For example, page 2 of 5 asks for page 3, page 5 of 5 asks for
        // page 1, and a null result asks for page 1.
        if (null != hiCoinRankUserP && hiCoinRankUserP.getTotal_page() > hiCoinRankUserP.getCurrent_page()) {
            current_page += hiCoinRankUserP.getCurrent_page();
        }
        url += String.format("?page=%d&per_page=%d", current_page, per_page);
        // list_type is appended as given, so it must already be safe to place in a query string.
        url += "&list_type=" + list_type;
        HTTPCaller.Instance().get(RankUserP.class, url, callback);
    }

    @Override
    public void matchGame(DataCallback<MatchGameP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games/match");
        // An empty parameter list is passed rather than null.
        HTTPCaller.Instance().post(MatchGameP.class, url, new ArrayList<NameValuePair>(), callback);
    }

    @Override
    public void leaveRoomSeat(int id, int user_id, DataCallback<LiveSeatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/room_seats/down");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", "" + id));
        // user_id is sent only when it is greater than 0. Otherwise only the seat id goes to the
        // server.
        if (user_id > 0)
            list.add(new NameValuePair("user_id", "" + user_id));
        HTTPCaller.Instance().post(LiveSeatP.class, url, list, callback);
    }

    @Override
    public void closeGroupChat(String id, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/close_chat");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", "" + id));
        HTTPCaller.Instance().post(GroupChatP.class, url, list, callback);
    }

    @Override
    public void drawV5(int num, DataCallback<DrawV3HisoriesP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/draw_v3_histories/draw_v5");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("num", "" + num));
        HTTPCaller.Instance().post(DrawV3HisoriesP.class, url, list, callback);
    }

    @Override
    public void bindPushCid(final String cid, final String nickname) {
        Logger.debugTag("ljx", "bindPushCID");
        RuntimeData.getInstance().setCid(cid, nickname);
        bindCid(cid, nickname, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (Logger.enabled)
                    Logger.errorTag("bindPush", "finish");
                // Success means a non-null result whose error code is 0.
                if ((null != result) && (result.getError() == 0)) {
                    if (Logger.enabled)
                        Logger.errorTag("bindPush", "success");
                }
            }
        });
    }

    @Override
    public void getChatDetail(String userId, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/chats/detail");
        // userId is appended as-is to the query string.
        url += "?user_id=" + userId;
        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }


    @Override
    public void closeRoomChat(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/close_chat");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", "" + id));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    @Override
    public void sendRoomGift(int giftId, int num, String userId, String type, DataCallback<GiftBackP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts");
        List<NameValuePair> list = new ArrayList<>();
        // Unlike sendGift, src is always "room" here. userId is sent as the string given.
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
        // Ids are joined with commas into a single user_id value; for example, ["3","7","9"]
        // becomes "3,7,9". With an empty list no user_id is sent at all. userIds must not be null.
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
        String url = RuntimeData.getInstance().getURL("/api/rooms/create");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("name", name));
        HTTPCaller.Instance().post(LiveSimpleP.class, url, list, dataCallback);
    }


    @Override
    public void getGiftList(GiftInfoP giftListP, DataCallback<GiftInfoP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts");
        int current_page = 1;
        // Follows the same paging rule as the rank list: the next page while one remains,
        // otherwise page 1. Each page holds 30 gifts, and gift_type and src are fixed for this
        // call.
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
        // Only fields that carry a value are sent. Strings are skipped when null, and most numbers
        // are skipped unless above 0, so this call cannot set them to 0.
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
        // A voice file is sent only together with a positive duration. Either one alone sends
        // neither.
        if (!AppUtils.isNull(detailP.getVoice_file_url()) && detailP.getVoice_duration() > 0) {
            list.add(new NameValuePair("voice_file", detailP.getVoice_file_url(), true));
            list.add(new NameValuePair("voice_duration", "" + detailP.getVoice_duration()));
        }
        // Sent for every value other than exactly "0".
        if (!"0".equals(detailP.getHide_device_model()))
            list.add(new NameValuePair("hide_device_model", detailP.getHide_device_model()));
        // These fields use -1 as "not set" instead of 0, so 0 is a value that gets sent.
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
        // On success, the result is saved and the "editProflie" event is sent before the caller's
        // callback runs. This way the caller already sees the saved state when its callback fires.
        // Error results reach the caller without being saved.
        DataCallback<UserDetailP> innercall = new DataCallback<UserDetailP>() {

            @Override
            public void dataCallback(UserDetailP result) {
                if (null != result && result.isErrorNone()) {
                    saveCurrentUser(result);
                    BaseController.getAppController().sendEvent("editProflie");
                    updatecall.dataCallback(result);
                } else if (null != result && !result.isErrorNone()) {
                    updatecall.dataCallback(result);

                }
            }
        };

        // postFile is used because the list may carry avatar or voice file entries.
        HTTPCaller.Instance().postFile(UserDetailP.class, url, list, innercall);
    }

    @Override
    public void openRoomChat(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/open_chat");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", "" + id));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    @Override
    public void setGroupRemindType(String id, int type, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/set_remind_type");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", "" + id));
        list.add(new NameValuePair("remind_type", "" + type));
        HTTPCaller.Instance().post(GroupChatP.class, url, list, callback);
    }

    @Override
    public void exitRoom(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/exit");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", "" + id));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    @Override
    public void getHotRooms(int type, int pageSize, HotRoomListP hotRoomListP, final DataCallback<HotRoomListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/hot_v2");
        int per_page = pageSize;
        int current_page = 1;
        // Follows the same paging rule. pageSize is sent as-is, and type travels as the "top"
        // parameter.
        if (null != hotRoomListP && hotRoomListP.getTotal_page() > hotRoomListP.getCurrent_page()) {
            current_page += hotRoomListP.getCurrent_page();
        }
        url += String.format("?top=%d&page=%d&per_page=%d", type, current_page, per_page);
        HTTPCaller.Instance().get(HotRoomListP.class, url, callback);
    }

    @Override
    public void closeUserGroupChat(final String id, final String userId, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/close_user_chat");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", "" + id));
        list.add(new NameValuePair("user_id", "" + userId));
        HTTPCaller.Instance().post(GroupChatP.class, url, list, callback);
    }

    @Override
    public void removeRoomManager(int id, int userId, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/delete_manager");
        List<NameValuePair> requestParam = new ArrayList<>();
        requestParam.add(new NameValuePair("id", "" + id));
        requestParam.add(new NameValuePair("user_id", "" + userId));
        HTTPCaller.Instance().post(GeneralResultP.class, url, requestParam, callback);
    }


    @Override
    public void detectUserType(String type, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/detection");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("type", type));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    @Override
    public void loginByMobile(String mobil, String smsToken, String authCode, final DataCallback<UserDetailP> loginDataCallback) {
        final DataCallback<UserDetailP> callback = loginDataCallback;
        String url = RuntimeData.getInstance().getURL("/api/users/mobile_login");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("sms_token", smsToken));
        list.add(new NameValuePair("mobile", mobil));
        list.add(new NameValuePair("auth_code", authCode));
        // A null result is passed on as null. Error results are passed on unchanged, and only a
        // successful login is saved before the callback.
        DataCallback<UserDetailP> cb = new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP result) {
                if (result != null) {
                    if (!result.isErrorNone())
                        callback.dataCallback(result);
                    else {
                        saveCurrentUser(result);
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
        String url = RuntimeData.getInstance().getURL("/api/barrages");
        HTTPCaller.Instance().get(BarragesP.class, url, dataCallback);
    }

    @Override
    public void deleteAlbum(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/albums");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", "" + id));
        // The id is sent in the query string of the DELETE request.
        url += "?id=" + id;
        HTTPCaller.Instance().delete(GeneralResultP.class, "", url, RuntimeData.getInstance().getHeaders(), callback);
    }

    @Override
    public void getRoomDetail(int id, DataCallback<LiveRoomInfoP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/detail");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", "" + id));
        // Room detail is fetched with a POST that carries the room id as a form field.
        HTTPCaller.Instance().post(LiveRoomInfoP.class, url, list, callback);
    }

    @Override
    public void disbandGroupChat(String id, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/disband");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", "" + id));
        HTTPCaller.Instance().post(GroupChatP.class, url, list, callback);
    }

}
