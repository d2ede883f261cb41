package com.app.controller.api;

import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.DataCallback;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.CurrentOrnamentInfoP;
import com.app.model.protocol.GamesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.LiveSeatP;
import com.app.model.protocol.MedalsInfoP;
import com.app.model.protocol.OrnamentInfoP;
import com.app.model.protocol.ParticleResultP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.RoomsTypeP;
import com.app.model.protocol.SignBoxP;
import com.app.model.protocol.SignInResultP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.ThemeP;
import com.app.model.protocol.TimbreP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.UserTagsP;
import com.app.model.protocol.VideoResultP;
import com.app.model.protocol.bean.ChatMessageP;
import com.app.model.protocol.bean.HotRoomListP;
import com.app.model.protocol.bean.MenuActonListP;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds each request's URL and form fields from the arguments and hands them to HTTPCaller.
 * Results come back only through the supplied DataCallback.
 */
public class ApiServiceImpl implements ApiService {

	private UserDetailP userDetail = null;

	//获取勋章墙
	/** {@inheritDoc} */
	@Override
	public void getUserMedals(int userId, final MedalsInfoP p,final DataCallback<MedalsInfoP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/users/medals");
		int next_page = 1;
		// Pagination rule shared by most list calls here: ask for the page after the previous
		// result's current_page, but once current_page reaches total_page, fall back to page 1.
		// Example: 2 of 3 gives page 3, and 3 of 3 gives page 1.
		if (p != null) {
			if (p.getCurrent_page() < p.getTotal_page())
				next_page = p.getCurrent_page() + 1;
		}

		// A fixed locale keeps %d rendered as ASCII digits whatever the device locale is.
		url += String.format(Locale.CHINA,"?page=%d&per_page=%d", next_page, 30);
		if(userId>0) {
			url += "&user_id=" + userId;
		}

		HTTPCaller.Instance().get(MedalsInfoP.class, url, callback);
	}


	//加入黑名单
	@Override
	public void addBlacklist(int userId, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/blacks");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("user_id","" + userId));
		HTTPCaller.Instance().post(GeneralResultP.class,url,valuePairs,callback);
	}


	//获取背包礼物列表
	@Override
	public void getBackpackGifts(final GiftInfoP p,DataCallback<GiftInfoP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/backpacks");
		int page = 1;
		if (p != null && p.getCurrent_page() < p.getTotal_page()) {
			page = p.getCurrent_page() + 1;
		}
		// Backpack gifts page 100 at a time, using the same wrap-to-page-1 rule.
		url += String.format("?page=%d&per_page=%d", page, 100);
		HTTPCaller.Instance().get(GiftInfoP.class, url, callback);
	}


	//上线
	@Override
	public void raiseRoomSeat(int id, int user_id, int room_id, DataCallback<LiveSeatP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/room_seats/up");
		List<NameValuePair> valuePairs = new ArrayList<>();

		// id and room_id are sent only when positive, but user_id is sent whenever it is nonzero,
		// so a negative user_id still goes out.
		if (id > 0) {
			valuePairs.add(new NameValuePair("id", "" + id));
		}
		if (room_id > 0) {
			valuePairs.add(new NameValuePair("room_id", "" + room_id));
		}
		if (user_id!=0) {
			valuePairs.add(new NameValuePair("user_id", "" + user_id));
		}
		// Unlike the other posts here, this one passes an extra false flag to post.
		HTTPCaller.Instance().post(LiveSeatP.class, url, valuePairs, callback, false);
	}

	@Override
	public void skipUpdateTags(DataCallback<UserTagsP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/users/skip_update_tags");
		List<NameValuePair> valuePairs = new ArrayList<>();
		HTTPCaller.Instance().post(UserTagsP.class,url,valuePairs,callback);
	}

	@Override
	public void getRecommendedRooms(String s, HotRoomListP p, DataCallback<HotRoomListP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/recommend");
		int page = 1;
		// The search_recommend type sends no paging at all, so p is ignored on that path. Every
		// other type pages 20 at a time.
		if ("search_recommend".equals(s)) {
			url += "?type=" + s;
		} else {
			if (p != null && p.getCurrent_page() < p.getTotal_page()) {
				page = p.getCurrent_page() + 1;
			}
			url += String.format("?page=%d&per_page=%d", page, 20);
			url += "&type=" + s;
		}
		HTTPCaller.Instance().get(HotRoomListP.class, url, callback);
	}

	@Override
	public void getRoomThemes(int id, DataCallback<ThemeP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/room_themes");
		url += "?room_id=" + id;
		HTTPCaller.Instance().get(ThemeP.class, url, callback);
	}

	@Override
	public void getRoomMenuConfig(int roomId, DataCallback<MenuActonListP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/menu_config");
		url += "?room_id=" + roomId;
		HTTPCaller.Instance().get(MenuActonListP.class, url, callback);
	}


	@Override
	public void uploadVoiceAuth(String image0, String image1, String image2, String file, String tab, int duration, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/talent_auth_histories/voice_upload");
		// 添加文件参数
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// The four media values are marked with true and sent through postFile. tab and duration
		// are plain fields.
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
		String url = RuntimeData.getInstance().getURL("/api/games");
		int page = 1;
		if (p != null && p.getCurrent_page() < p.getTotal_page()) {
			page = p.getCurrent_page() + 1;
		}
		// Page size comes from the caller, unlike the other pagers, which fix it.
		url += String.format("?page=%d&per_page=%d", page, perPage);
		HTTPCaller.Instance().get(GamesP.class, url, callback);
	}

	@Override
	public void getGifts(int gift_type, int user_id, final String call_duration, String src, final GiftInfoP p, DataCallback<GiftInfoP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/gifts");
		int page = 1;
		if (p != null && p.getCurrent_page() < p.getTotal_page()) {
			page = p.getCurrent_page() + 1;
		}
		// An empty or null src is sent as "room".
		if(TextUtils.isEmpty(src))src="room";
		// 增加类型
		url += String.format("?page=%d&per_page=%d&gift_type=%d&src=%s", page, 30, gift_type, src);
		// user_id and call_duration are appended only when present: a positive id and a non-empty
		// duration.
		if (user_id > 0) {
			url += "&user_id=" + user_id;
		}
		if (!TextUtils.isEmpty(call_duration)) {
			url += "&call_duration=" + call_duration;
		}

		// The current room is appended only when one is set, meaning an id greater than 0.
		if(FRuntimeData.getInstance().getCurrentRoomId() > 0){
			url += "&room_id="+FRuntimeData.getInstance().getCurrentRoomId();
		}
		HTTPCaller.Instance().get(GiftInfoP.class, url, callback);
	}

	@Override
	public void thirdLogin(ThirdLogin thirdLogin, final DataCallback<UserP> callback) {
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
		// Wraps the caller's callback so the session id is stored before the caller sees the
		// result, and only when error is 0. The caller is still called with a null or failed
		// result.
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
		String url = RuntimeData.getInstance().getURL("/api/users/is_sign_in_v2");
		HTTPCaller.Instance().get(SignBoxP.class, url, callback);
	}

	@Override
	public void getGroupChatRecommend(GroupChatP p, DataCallback<GroupChatP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/group_chats/recommend");

		// Unlike the other pagers this one clamps instead of wrapping: current 4 of 5 asks for
		// page 5, and current 5 of 5 asks for page 5 again. A previous result with no group list,
		// or with current_page 0, starts from page 1.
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
		String url = RuntimeData.getInstance().getURL("/api/talent_auth_histories/voice_tab");

		HTTPCaller.Instance().get(TimbreP.class, url, callback);
	}

	@Override
	public void sendChatMessage(ChatMessageP p,DataCallback<SimpleResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/send_message");
		List<NameValuePair> valuePairs = new ArrayList<>();
		if (p != null) {
			if (p.getRoom_id() > 0) {
				valuePairs.add(new NameValuePair("room_id", "" + p.getRoom_id()));
			}
			if (!TextUtils.isEmpty(p.getContent())) {
				valuePairs.add(new NameValuePair("content", p.getContent()));
			}
			// content_type is always present and defaults to "text". If p is null, the post goes
			// out with an empty body.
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
		String url = RuntimeData.getInstance().getURL("/api/rooms/hot");
		// All five sections are requested in one call, each flag set to 1.
		url += String.format("?top=%d&hot=%d&gang_up=%d&gang_up_category=%d&recommend_users=%d", 1, 1, 1, 1, 1);
		HTTPCaller.Instance().get(HotRoomListP.class, url, callback);
	}

	@Override
	public void setLoveValueStatus(int roomId, DataCallback<SimpleResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/set_love_value_status");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("room_id", String.valueOf(roomId)));
		HTTPCaller.Instance().post(SimpleResultP.class, url,valuePairs, callback);
	}

	@Override
	public void enterRoom(UserForm userForm, final DataCallback<LiveRoomInfoP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/entrance");
		List<NameValuePair> valuePairs = new ArrayList<>();

		// A null form returns before any request is made, so the callback is never invoked.
		if(userForm==null){
			return;
		}

		// user_id takes precedence over room_id, so only one of them is sent. If neither is
		// positive, the request carries no target.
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

		LiveRoomCallback liveRoomCallback = new LiveRoomCallback(this, userForm, callback);
		HTTPCaller.Instance().post(LiveRoomInfoP.class, url,valuePairs,liveRoomCallback);
	}


	@Override
	public void signIn2(DataCallback<SignInResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/users/sign_in");
		HTTPCaller.Instance().get(SignInResultP.class, url, callback);
	}

	@Override
	public void downloadMusic(int id, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/musics/down");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", String.valueOf(id)));
		HTTPCaller.Instance().post(GeneralResultP.class, url,valuePairs, callback);
	}

	@Override
	public void getWealthRankList(String type, RankUserP p, DataCallback<RankUserP> callback) {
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
		String url = RuntimeData.getInstance().getURL("/api/ornaments/wear");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("user_ornament_id", "" + userOrnamentId));
		valuePairs.add(new NameValuePair("type", "" + type));
		HTTPCaller.Instance().post(CurrentOrnamentInfoP.class, url,valuePairs, callback);
	}

	@Override
	public void startLaunchExpression(int id, DataCallback<ParticleResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/launch_expression_start");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("launch_expression_id", "" + id));
		HTTPCaller.Instance().post(ParticleResultP.class, url,valuePairs, callback);
	}

	@Override
	public void checkLaunchExpressionValid(int id, DataCallback<ParticleResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/launch_expression_valid");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", "" + id));
		HTTPCaller.Instance().post(ParticleResultP.class, url,valuePairs, callback);
	}

	@Override
	public void openRoomSeat(int id, DataCallback<LiveSeatP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/room_seats/open");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", "" + id));
		HTTPCaller.Instance().post(LiveSeatP.class, url,valuePairs, callback);
	}

	/**
	 * Always requests page 1, 30 per page, with no previous-result paging. from is sent as the
	 * type parameter only when non-empty.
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
		String url = RuntimeData.getInstance().getURL("/api/games/random_match");
		List<NameValuePair> valuePairs = new ArrayList<>();
		HTTPCaller.Instance().post(GeneralResultP.class, url,valuePairs, callback);
	}

	@Override
	public void sendGroupMessage(String id, String content, String content_type, String file, DataCallback<GroupChatP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/group_chats/send_msg");
		List<NameValuePair> valuePairs = new ArrayList<>();
		// String concatenation turns a null id, content or content_type into the literal text
		// "null". Only file is optional and is omitted when empty.
		valuePairs.add(new NameValuePair("id", "" + id));
		valuePairs.add(new NameValuePair("content", "" + content));
		valuePairs.add(new NameValuePair("content_type", "" + content_type));
		if (!TextUtils.isEmpty(file))
			valuePairs.add(new NameValuePair("file", file, true));
		HTTPCaller.Instance().postFile(GroupChatP.class, url,valuePairs, callback);
	}

	@Override
	public void searchFriends(String keyword, UserP p, DataCallback<UserP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/friends");
		int page = 1;
		if (p != null) {
			if (p.getCurrent_page() < p.getTotal_page())
				page = p.getCurrent_page() + 1;
		}
		// keyword and page go into the query as given. The page follows the wrap-to-page-1 rule.
		url = url + "?keyword=" + keyword;
		url = url + "&page=" + page;
		HTTPCaller.Instance().get(UserP.class, url, callback);
	}

	@Override
	public void addRoomManager(int room_id, int duration, int user_id, DataCallback<RManagerB> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/add_manager");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", "" + room_id));
		valuePairs.add(new NameValuePair("duration", "" + duration));
		valuePairs.add(new NameValuePair("user_id", "" + user_id));
		HTTPCaller.Instance().post(RManagerB.class, url,valuePairs, callback);
	}

	@Override
	public void refuseCall(String id, DataCallback<GeneralResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/call_histories/refuse");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("talent_order_history_id", "" + id));
		HTTPCaller.Instance().post(GeneralResultP.class, url,valuePairs, callback);
	}

	@Override
	public void getMatchRoomTypes(DataCallback<RoomsTypeP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/match");
		HTTPCaller.Instance().get(RoomsTypeP.class, url, callback);
	}

	/**
	 * Divides both instants into whole days counted from the epoch, so the day boundary is UTC
	 * midnight, not local midnight. A day is 1000*60*60*24 = 86,400,000 ms, which still fits in an
	 * int before the long division.
	 */
	public boolean isSameDay(long time) {
		return ((time / (1000 * 60 * 60 * 24)) == (System.currentTimeMillis() / (1000 * 60 * 60 * 24)));
	}


	@Override
	public void setLaunchExpressionUser(int id, int user_id, DataCallback<ParticleResultP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/rooms/launch_expression_set_user");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", "" + id));
		valuePairs.add(new NameValuePair("user_id", "" + user_id));
		HTTPCaller.Instance().post(ParticleResultP.class, url,valuePairs, callback);
	}



	@Override
	public void buyOrnament(int ornamentId, int userId, int renew, DataCallback<OrnamentInfoP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/ornaments/buy");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", "" + ornamentId));
		// user_id is omitted when it is 0. renew is sent only when positive.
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
		String url = RuntimeData.getInstance().getURL("/api/call_histories/hang_up");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", "" + id));
		HTTPCaller.Instance().post(VideoResultP.class, url,valuePairs, callback);
	}


	@Override
	public void removeGroupManager(String id, String user_id, DataCallback<GroupChatP> callback) {
		String url = RuntimeData.getInstance().getURL("/api/group_chats/delete_manager");
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new NameValuePair("id", "" + id));
		valuePairs.add(new NameValuePair("user_id", "" + user_id));
		HTTPCaller.Instance().post(GroupChatP.class, url,valuePairs, callback);
	}

	@Override
	public void followTeacher(String teacherId,DataCallback<ProductListP> callback) {
		// The query string is appended after getURL, under the /kapi prefix rather than /api.
		String url = RuntimeData.getInstance().getURL("/kapi/users/follow") + "?teacher_id=" + teacherId;
		HTTPCaller.Instance().get(ProductListP.class, url, callback);
	}
}
