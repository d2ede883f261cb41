package com.app.controller.api;

import android.text.TextUtils;
import com.app.controller.ApiService;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.AudioP;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.GameHallP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.IdCardsAuthP;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.MenuConfigP;
import com.app.model.protocol.OrnamentInfoP;
import com.app.model.protocol.PkHistoryP;
import com.app.model.protocol.RoomPlayReportP;
import com.app.model.protocol.SearchInfoP;
import com.app.model.protocol.ThemeP;
import com.app.model.protocol.TopicDetailsP;
import com.app.model.protocol.TreasureDetailP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.UserSearchP;
import com.app.model.protocol.UserTagsP;
import com.app.model.protocol.VideoResultP;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.HotRoomListP;
import com.app.model.protocol.bean.PayWebB;
import com.app.model.protocol.bean.RegisterB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.util.CacheStore;
import com.app.util.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ApiService backed by HTTP calls. Most methods build an address with RuntimeData.getURL, add
 * query or form fields, and hand the request to HTTPCaller. The result arrives through the given
 * callback as the named response class. Only isLoggedIn and saveCurrentUser work locally.
 */
public class ApiServiceImpl implements ApiService {

	/**
	 * In-memory copy of the user last passed to saveCurrentUser; null until that is called.
	 */
	private UserDetailP userDetail = null;
	/**
	 * Cache key under which saveCurrentUser stores the current user as JSON.
	 */
	private String localUserKey = "localuser";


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
		final String url = RuntimeData.getInstance().getURL("/api/users/update_tags");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// Appending "" turns a null src into the text "null".
		data.add(new NameValuePair("src", src + ""));
		// An empty list sends only src, with no tags field at all.
		if (tags.size() > 0) {
			// The buffer starts with the first id so that commas go only between items. For
			// example, ["3","7","12"] becomes "3,7,12".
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
		// Paging rule: ask for the page after p's current one while one is left. With a null p, or
		// once the current page reaches total_page, start again at page 1. Current 2 of 5 requests
		// page 3; current 5 of 5 requests page 1.
		int page = 1;
		if (null != p && p.getCurrent_page() < p.getTotal_page()) {
			page = p.getCurrent_page() + 1;
		}
		// This list is fetched 20 per page; the other paged lists here use 30.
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
		// Same paging rule as getGameScenes: page 1 for a null p or at the last page, otherwise
		// the next one.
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
		final String url = RuntimeData.getInstance().getURL("/api/rooms/play_report");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// Numeric ids and flags are sent as their decimal text, as in the other posts here.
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
	public void updateGroupChat(GroupChatB b, DataCallback<GroupChatP> callback) {
		final String url = RuntimeData.getInstance().getURL("/api/group_chats/update");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// With a null bean the request is still posted, with no fields.
		if (b != null) {
			// id is always sent. Every other field is sent only when it is non-empty, so empty
			// values are not part of the request.
			data.add(new NameValuePair("id", b.getId() + ""));
			if (!TextUtils.isEmpty(b.getGroup_id())) {
				data.add(new NameValuePair("group_id", b.getGroup_id() + ""));
			}
			if (!TextUtils.isEmpty(b.getName())) {
				data.add(new NameValuePair("name", b.getName() + ""));
			}
			if (!TextUtils.isEmpty(b.getIntroduce())) {
				data.add(new NameValuePair("introduce", b.getIntroduce()));
			}
			if (!TextUtils.isEmpty(b.getJoin_type())) {
				data.add(new NameValuePair("join_type", b.getJoin_type()));
			}
			if (!TextUtils.isEmpty(b.getAvatar_file_small_url())) {
				// The avatar is the only pair built with the extra true argument; it goes out with
				// the text fields in the same postFile call.
				data.add(new NameValuePair("avatar_file", b.getAvatar_file_small_url() + "", true));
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
		// A null or empty sid always means not logged in; the pattern is checked only for a
		// non-empty one.
		String sid = RuntimeData.getInstance().getSid();
		if (TextUtils.isEmpty(sid))
			return false;
		else {
			// The pattern has to match the whole sid: one or more digits, then a lowercase "d",
			// then anything. So "42dabc" counts as not logged in, while "abc42d" or "d42" count as
			// logged in.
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
		final String url = RuntimeData.getInstance().getURL("/api/shares/detail");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// room_id is sent only when positive, feed_id only when non-empty and internal_share only
		// when positive. share_source is always added.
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
	public void submitIdCardAuth(IdCardsAuthP b, DataCallback<IdCardsAuthP> callback) {
		final String url = RuntimeData.getInstance().getURL("/api/id_card_auths");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// A null bean adds no fields here and falls through to the code below.
		if(null == b){
			
		}else if(TextUtils.isEmpty(b.getAuth_type())){
			return;
		}else{
			data.add(new NameValuePair("auth_type", b.getAuth_type() + ""));
			if (!TextUtils.isEmpty(b.getId_name())) {
				data.add(new NameValuePair("id_name", b.getId_name() + ""));
			}
			if (!TextUtils.isEmpty(b.getId_no())) {
				data.add(new NameValuePair("id_no", b.getId_no() + ""));
			}
			// Zero is sent as a real value; only a negative use_ormosia leaves the field out.
			if(b.getUse_ormosia()>-1){
				data.add(new NameValuePair("use_ormosia", String.valueOf(b.getUse_ormosia())));
			}
		}
		// use_diamond is always sent as "0", whatever the bean holds.
		data.add(new NameValuePair("use_diamond", "0"));
		// Only the "live" auth type adds meglive_data, as the bytes of that string under a part of
		// the same name. Every other type goes through the plain file post with the fields above.
		if("live".equals(b.getAuth_type())){
			HTTPCaller.Instance().postFile(IdCardsAuthP.class, url, data, "meglive_data", b.getMeglive_data().getBytes(), callback, true);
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
		final String url = RuntimeData.getInstance().getURL("/api/friends");
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new NameValuePair("user_id", friend_id + ""));
		// The friend's id goes only into the query string of a DELETE request. The request also
		// passes RuntimeData's headers explicitly.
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
		// The group id and keyword are joined into the query string as they are.
		String queryString = url + "?id=" + room_id;
		if (!TextUtils.isEmpty(keyword)) {
			queryString += "&keyword=" + keyword;
		}
		int page = 1;
		// p must not be null here, since getUsers and the page getters are called on it without a
		// check.
		List<UserSimpleB> users = p.getUsers();
		// The first page is asked for when the previous result has no user list or its current
		// page is 0.
		if (null != users && p.getCurrent_page() != 0) {
			page = p.getCurrent_page() + 1;
			// The next page is capped at total_page, so past the end the last page is fetched
			// again. For example, current 3 of 3 gives 4, which is clamped to 3.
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
		final String url = RuntimeData.getInstance().getURL("/api/treasure_box_draws/close_auto_draw");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// Posts an empty field list; the endpoint alone identifies the action.
		HTTPCaller.Instance().post(GeneralResultP.class, url, data,callback);
	}

	/**
	 * 设置当前账号
	 *
	 * @param broUser
	 */
	@Override
	public void saveCurrentUser(UserDetailP broUser) {
		// The user is written as JSON under localUserKey first. After that the login status is set
		// and the in-memory copy is replaced.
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
	public void resetPassword(RegisterB b, DataCallback<GeneralResultP> dataCallback) {
		final String url = RuntimeData.getInstance().getURL("/api/users/reset_password");
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new NameValuePair("sms_token", b.getSms_token()));
		pairs.add(new NameValuePair("auth_code", b.getAuth_code()));
		pairs.add(new NameValuePair("mobile", b.getMobile()));
		pairs.add(new NameValuePair("password", b.getPassword()));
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
		// Same paging rule as getGameScenes, here with the room id added to the query.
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
		// Only banners of type 2 are requested.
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
		final String url = RuntimeData.getInstance().getURL("/api/users/set_microphone");
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// String.valueOf sends the flag as the text "true" or "false".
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
		// Same paging rule as getGameScenes: page 1 for a null p or at the last page, otherwise
		// the next one.
		int page = 1;
		if (null != p && p.getCurrent_page() < p.getTotal_page()) {
			page = p.getCurrent_page() + 1;
		}
		int per_page = 30;

		final String url = RuntimeData.getInstance().getURL("/api/rooms/users");
		// keyword is added only when it is non-empty, and it is put into the query as given.
		String queryString = url + (TextUtils.isEmpty(keyword) ?
				String.format("?id=%d&page=%d&per_page=%d",roomId,page,per_page) :
				String.format("?id=%d&page=%d&per_page=%d&keyword=%s",roomId,page,per_page,keyword));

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
		final String url = RuntimeData.getInstance().getURL("/api/users/bind_mobile");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// Each of these fields is added only when non-empty; an empty one is left out of the
		// request.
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
		// Same paging rule as getGameScenes: page 1 for a null p or at the last page, otherwise
		// the next one.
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
		// The url is used as passed, without RuntimeData.getURL, so the caller supplies the whole
		// address.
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
		final String url = RuntimeData.getInstance().getURL("/api/chats/friend_message");
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new NameValuePair("user_id", user_id + ""));
		// Zero or negative values for shield and disturb are left out, so only positive values
		// reach the request.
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

		final String url = RuntimeData.getInstance().getURL("/api/audio_chapters");
		// The caller chooses the page here; per_page is fixed at 30.
		String queryString = url + String.format("?audio_id=%d&page=%d&per_page=%d",audio_id,page,30);
		HTTPCaller.Instance().get(AudioP.class, queryString, callback);
	}

}
