package com.app.controller.api;

import android.text.TextUtils;
import com.app.controller.ApiService;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.ShareParmes;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.CreateRuleP;
import com.app.model.protocol.CurrentUserCarGiftP;
import com.app.model.protocol.EmojiP;
import com.app.model.protocol.GameDetailsP;
import com.app.model.protocol.GameP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftRecordP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.HomePingP;
import com.app.model.protocol.IdCardsAuthP;
import com.app.model.protocol.InitP;
import com.app.model.protocol.LiveSeatP;
import com.app.model.protocol.OssConfigP;
import com.app.model.protocol.ProductChannelsDetailP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.RoomActivitiesP;
import com.app.model.protocol.SearchInfoP;
import com.app.model.protocol.SignInResultP;
import com.app.model.protocol.TalentVideoHistoryP;
import com.app.model.protocol.TreasureHistoryP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.UserTagsP;
import com.app.model.protocol.bean.Channels;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.util.Logger;
import com.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds each endpoint URL through RuntimeData.getURL and sends it with the shared HTTPCaller
 * instance. Results are delivered to the given DataCallback. GET parameters are appended to the
 * query string, and POST parameters go in a NameValuePair list.
 */
public class ApiServiceImpl implements ApiService {
    private UserDetailP userDetail = null;

    private String localUserKey = "localuser";

    @Override
    public void updateRoom(int roomId, String roomName, String topic, String room_tag_ids,
                           DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/update");
        List data = new ArrayList();
        // Integer ids are turned into strings by concatenating with "", because NameValuePair
        // values here are strings.
        data.add(new NameValuePair("id", roomId + ""));
        data.add(new NameValuePair("name", roomName));
        data.add(new NameValuePair("topic", topic));
        data.add(new NameValuePair("room_tag_ids", room_tag_ids));
        HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback);
    }

    @Override
    public void checkSignIn(DataCallback<SignInResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/is_sign_in");
        HTTPCaller.Instance().get(SignInResultP.class, url, callback);
    }

    @Override
    public void searchRooms(SearchInfoP userP, String keyword, String type, DataCallback<SearchInfoP> callback) {
        int page = 1;
        // Paging rule shared by the list calls: pass the previous response to get the next page,
        // or null to start over. If current_page is 3 and total_page is 5, page 4 is requested.
        // Once current_page reaches total_page, for example 5 of 5, the request goes back to page
        // 1.
        if (userP != null && userP.getCurrent_page() < userP.getTotal_page()) {
            page = userP.getCurrent_page() + 1;
        }
        int page_size = 20;
        String url = RuntimeData.getInstance().getURL("/api/rooms/search")
                + String.format("?page=%d&per_page=%d", page, page_size);
        // The base URL already ends in the paging query, so the optional filters are added with
        // "&". Each filter is only appended when AppUtils.isEmptyString rejects it as empty.
        if (!AppUtils.isEmptyString(keyword)) {
            url += "&keyword=" + keyword;
        }
        if (!AppUtils.isEmptyString(type)) {
            url += "&type=" + type;
        }
        HTTPCaller.Instance().get(SearchInfoP.class, url, callback);
    }

    @Override
    public void searchUnions(String keyword, DataCallback<SearchInfoP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/unions/search")
                + "?uid=" + keyword;
        HTTPCaller.Instance().get(SearchInfoP.class, url, callback);
    }

    @Override
    public void logout2(DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/logout");
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    @Override
    public void getOssConfig(DataCallback<OssConfigP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/product_channels/mobile_upload_file_oss_config");
        HTTPCaller.Instance().get(OssConfigP.class, url, callback);
    }

    @Override
    public void getBootConfig(DataCallback<CommomsResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/product_channels/boot_config")+"?product_menu=1";
        HTTPCaller.Instance().get(CommomsResultP.class, url, callback);
    }

    @Override
    public void clearFriends(DataCallback<GeneralResultP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/friends/clear");
        // Posts with a null parameter list, where clearVoiceCalls posts an empty list. Keep each
        // call's form as it is unless HTTPCaller is known to treat both the same way.
        HTTPCaller.Instance().post(GeneralResultP.class, url, null, callback);
    }

    @Override
    public void getCreateRule(DataCallback<CreateRuleP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/create_rule");
        HTTPCaller.Instance().get(CreateRuleP.class, url, callback);
    }

    @Override
    public void clearVoiceCalls(DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_calls/clear");
        List data = new ArrayList();
        HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback);
    }

    @Override
    public void getEmojiImages(String type, int room_id, DataCallback<EmojiP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/emoticon_images") + "?type=" + type;
        // type is always appended, even when it is null or empty. room_id is only added when
        // positive, so 0 requests the images without a room.
        if (room_id > 0) {
            url += "&room_id=" + room_id;
        }
        HTTPCaller.Instance().get(EmojiP.class, url, callback);
    }

    @Override
    public void lockRoom(int roomId, String pwd, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/lock");
        List data = new ArrayList();
        data.add(new NameValuePair("id", roomId + ""));
        data.add(new NameValuePair("password", pwd));
        HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback);
    }

    @Override
    public void getCourses(String teacher_id, String room_id, String per_page, DataCallback<ProductListP> callback) {
        String url = RuntimeData.getInstance().getURL("/kapi/users/courses") + "?page=1";

        // type is only appended together with teacher_id, and it carries the room_id argument.
        // Without a teacher_id neither value is sent. The page is always 1 here, so there is no
        // paging state.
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
        String url = RuntimeData.getInstance().getURL("/api/rooms/activities") + "?id=" + roomId;
        HTTPCaller.Instance().get(RoomActivitiesP.class, url, callback);
    }

    @Override
    public void deleteFollower(int roomId, DataCallback<GeneralResultP> callback) {
        // The roomId argument is sent as user_id in the query string. This call passes
        // RuntimeData's headers explicitly, together with an empty-string second argument.
        String url = RuntimeData.getInstance().getURL("/api/followers")+"?user_id="+roomId;
        HTTPCaller.Instance().delete(GeneralResultP.class,"",url,RuntimeData.getInstance().getHeaders(),callback);
    }

    @Override
    public void getInit(DataCallback<InitP> callback) {
        String url = RuntimeData.getInstance().getURL("/kapi/software/init");
        // Unlike most calls here, this one passes the "init" argument and RuntimeData's headers
        // explicitly to HTTPCaller.
        HTTPCaller.Instance().get(InitP.class,"init", url, RuntimeData.getInstance().getHeaders(),callback);
    }

    @Override
    public void getIdCardAuths(DataCallback<IdCardsAuthP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/id_card_auths");
        HTTPCaller.Instance().get(IdCardsAuthP.class, url, callback);
    }

    @Override
    public void getProductChannelsDetail(DataCallback<ProductChannelsDetailP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/product_channels/detail");
        HTTPCaller.Instance().get(ProductChannelsDetailP.class, url, callback);
    }

    @Override
    public void agreeGame(int gameId, String userId, String messageId, DataCallback<GameP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games/agree");
        // All three values are posted as given. gameId is converted with String.valueOf, and
        // userId and messageId are not checked for null.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", String.valueOf(gameId)));
        params.add(new NameValuePair("user_id", userId));
        params.add(new NameValuePair("message_id", messageId));
        HTTPCaller.Instance().post(GameP.class, url, params, callback);
    }

    @Override
    public void getManagerList(String id, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/manager_list") + "?id=" + id;
        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }

    @Override
    public void openMicrophone(int seatId, DataCallback<LiveSeatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/room_seats/open_microphone");
        List data = new ArrayList();
        data.add(new NameValuePair("id", seatId + ""));
        HTTPCaller.Instance().post(LiveSeatP.class, url, data, callback);
    }

    @Override
    public void connectEmchat(DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("api/users/emchat");
        List data = new ArrayList();
        HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback);
    }

    @Override
    public void truncateGreet(DataCallback<GroupChatP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/chats/truncate_greet");
        HTTPCaller.Instance().post(GroupChatP.class, url, null, callback);
    }

    @Override
    public void getTreasureHistory(String rank, TreasureHistoryP historyP, DataCallback<TreasureHistoryP> callback) {
        int current_page = 1;
        if (historyP != null && historyP.getCurrent_page() < historyP.getTotal_page()) {
            current_page = historyP.getCurrent_page() + 1;
        }
        int page_size = 20;
        // rank is appended first with "?", so the paging parameters follow with "&". Example: rank
        // "a" on page 2 gives "?rank=a&page=2&per_page=20".
        String url = RuntimeData.getInstance().getURL("/api/treasure_box_draws/treasure_box_prize_histories") + "?rank=" + rank
                + String.format("&page=%d&per_page=%d", current_page, page_size);
        HTTPCaller.Instance().get(TreasureHistoryP.class, url, callback);
    }

    @Override
    public void getChannelsAbout(DataCallback<Channels> callback) {
        String url = RuntimeData.getInstance().getURL("/kapi/product_channels/about");
        HTTPCaller.Instance().get(Channels.class, url, callback);
    }

    @Override
    public void addFriendNote(int userid, String name, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/add_friend_note");
        List data = new ArrayList();
        // user_id is only sent when positive. A null name leaves out friend_note entirely. A
        // non-null name is sent with one space appended, so "abc" becomes "abc ", and an empty
        // name becomes " ".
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
        // roomId is sent as id and searchId as scene_type, both formatted as decimal integers.
        String url = RuntimeData.getInstance().getURL("/api/games/detail") + String.format("?id=%d&scene_type=%d", roomId,searchId);
        HTTPCaller.Instance().get(GameDetailsP.class, url, callback);
    }

    @Override
    public void getCpMatchHistory(UserP userP, DataCallback<UserP> callback) {
        int page = 1;
        if (userP != null && userP.getCurrent_page() < userP.getTotal_page()) {
            page = userP.getCurrent_page() + 1;
        }
        // Page size here is 10. Other list calls use 20, and the black list uses 30, so the
        // numbers are per endpoint and not interchangeable.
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
        // A positive roomId is sent as the user_id filter. Zero or a negative value sends no user
        // filter, only paging.
        if (roomId > 0) {
            url += String.format("?page=%d&per_page=%d&user_id=%d", page, page_size, roomId);
        } else {
            url += String.format("?page=%d&per_page=%d", page, page_size);
        }
        // Exactly one gift flag is sent. Only the exact string "car_gift" selects car_gift=1, and
        // every other value selects common_gift=1. giftType is dereferenced here, so it must not
        // be null.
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
        // A true setGift posts to cancel_car_gift and a false one posts to set_car_gift. In both
        // cases the roomId argument is sent as gift_id.
        if (setGift) {
            url = RuntimeData.getInstance().getURL("/api/gifts/cancel_car_gift");
        }else {
            url = RuntimeData.getInstance().getURL("/api/gifts/set_car_gift");
        }

        HTTPCaller.Instance().post(CurrentUserCarGiftP.class, url, data, callback);
    }

    @Override
    public void getBlacks(UserP userP, DataCallback<UserP> callback) {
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
        int page = 1;
        if (recordP != null && recordP.getCurrent_page() < recordP.getTotal_page()) {
            page = recordP.getCurrent_page() + 1;
        }
        int page_size = 20;
        // A fixed locale makes the %d output independent of the device's default locale. Example:
        // room 12 on page 1 gives "?room_id=12&page=1&per_page=20".
        String url = RuntimeData.getInstance().getURL("/api/gift_orders/room_gift_list")
                + String.format(Locale.CHINA, "?room_id=%d&page=%d&per_page=%d", roomId, page, page_size);
        HTTPCaller.Instance().get(GiftRecordP.class, url, callback);
    }

    @Override
    public void getVisitedHistory(SearchInfoP userP, DataCallback<SearchInfoP> callback) {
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
        String url = RuntimeData.getInstance().getURL("/api/gifts/set_car_gift");
        List data = new ArrayList();
        data.add(new NameValuePair("gift_id", giftId + ""));
        HTTPCaller.Instance().post(CurrentUserCarGiftP.class, url, data, callback);
    }

    @Override
    public void cancelMicrophoneUp(int seatId, DataCallback<LiveSeatP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/room_seats/cancel_up");
        List data = new ArrayList();
        data.add(new NameValuePair("id", seatId + ""));
        HTTPCaller.Instance().post(LiveSeatP.class, url, data, callback);
    }

    @Override
    public void getUserTags(DataCallback<UserTagsP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/tags");
        HTTPCaller.Instance().get(UserTagsP.class, url, callback);
    }

    @Override
    public void addGroupChat(String id, DataCallback<GroupChatP> callback) {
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
        if (userids != null && userids.length > 0) {
            // Joins the ids with commas and no trailing separator, so {"3","7","9"} becomes
            // "3,7,9". A null or empty array leaves out user_ids entirely, and only id is posted.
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
        final String url = RuntimeData.getInstance().getURL("/api/room_seats/confirm_up");
        List data = new ArrayList();
        data.add(new NameValuePair("id", seatId + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, data, callback);
    }

    @Override
    public void getBasicInfo(final DataCallback<UserDetailP> callback) {
        final String url = RuntimeData.getInstance().getURL("/api/users/basic_info");
        // Wraps the caller's callback so it only hears about a non-null result that reports no
        // error; on any failure the caller's callback is never invoked. The wrapper also updates
        // RuntimeData and calls saveCurrentUser before forwarding, so both are already in place
        // when the caller's code runs.
        DataCallback dataCallback = new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP obj) {
                if (obj != null && obj.isErrorNone()) {
                    // A stable version of zero or below is ignored, so RuntimeData keeps whatever
                    // value it already held.
                    if (obj.getAndroid_stable_version() > 0) {
                        RuntimeData.getInstance().setAndroid_stable_version(obj.getAndroid_stable_version());
                    }
                    ApiServiceImpl.this.saveCurrentUser(obj);
                    callback.dataCallback(obj);
                }
            }
        };
        HTTPCaller.Instance().get(UserDetailP.class, url, dataCallback);
    }

    @Override
    public void getRemindTypes(DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/remind_types");
        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }

    @Override
    public void getShareDetail(ShareParmes parmes, DataCallback<ShareDetailsP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/shares/detail");
        List data = new ArrayList();
        // parmes is dereferenced directly and must not be null. Numeric fields are only sent when
        // positive, and string fields only when non-empty. share_source is the exception: it is
        // always added, whatever its value.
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
        String url = RuntimeData.getInstance().getURL("/api/games/initiate");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", id));
        params.add(new NameValuePair("user_id", userId));
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
    }

    @Override
    public void getTalentVideoUpload(DataCallback<TalentVideoHistoryP> callback) {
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
    public void submitFeedback(String s, String s2, String s3, DataCallback<GeneralResultP> callback) {

    }

    @Override
    public List<UserDetailP> getUserDetailList() {
        return null;
    }

    @Override
    public void reset() {

    }
}
