/*
 * Declares the operations the app calls on its service layer. Most of them are void methods that
 * hand their typed result to a DataCallback, so the caller carries on inside that callback rather
 * than after the call. A smaller set works synchronously. These include the boolean login checks,
 * the UserDetailP, int and List getters, the cache and client-id setters with no callback, and the
 * downloads, which report only to a ProgressListener. Many methods take an object of the same type
 * their callback delivers, such as GroupChatP in and GroupChatP out. Many overloads and unrelated
 * methods share identical parameter lists, so the method name and the argument order decide which
 * operation runs. Callers reach the implementation through the static getInstance.
 */
package com.app.controller;

import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.MatchCpP;
import com.app.model.ShareParmes;
import com.app.model.UserRequestParms;
import com.app.model.UserSimpleRoomInfoP;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.AccompanyTalentP;
import com.app.model.protocol.AgoraConfigP;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.AnchorDetailP;
import com.app.model.protocol.AudioP;
import com.app.model.protocol.AuthCodeP;
import com.app.model.protocol.BeforeEnterGameP;
import com.app.model.protocol.CallRecordP;
import com.app.model.protocol.ChatResultP;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.CoupleP;
import com.app.model.protocol.CpHistoriesP;
import com.app.model.protocol.CreateRuleP;
import com.app.model.protocol.CurrentOrnamentInfoP;
import com.app.model.protocol.CurrentUserCarGiftP;
import com.app.model.protocol.DrawV3HisoriesP;
import com.app.model.protocol.EmojiP;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.FollowerP;
import com.app.model.protocol.FollowersP;
import com.app.model.protocol.GameDetailsP;
import com.app.model.protocol.GameHallP;
import com.app.model.protocol.GameP;
import com.app.model.protocol.GamesP;
import com.app.model.protocol.GeneralOSSResultP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftRecordP;
import com.app.model.protocol.GiftResourcesP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.HomePingP;
import com.app.model.protocol.IdCardsAuthP;
import com.app.model.protocol.InitP;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.LiveP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.LiveSeatP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.MatchGameP;
import com.app.model.protocol.MedalsInfoP;
import com.app.model.protocol.MenuConfigP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.MusicP;
import com.app.model.protocol.MyGiftP;
import com.app.model.protocol.OrnamentInfoP;
import com.app.model.protocol.OssConfigP;
import com.app.model.protocol.ParticleResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.PkHistoryP;
import com.app.model.protocol.ProductChannelsDetailP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.QrcodeP;
import com.app.model.protocol.RManagerP;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.RecommendFriendsP;
import com.app.model.protocol.RoomActivitiesP;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.RoomPlayReportP;
import com.app.model.protocol.RoomThemeResultP;
import com.app.model.protocol.RoomsTypeP;
import com.app.model.protocol.SearchInfoP;
import com.app.model.protocol.SignBoxP;
import com.app.model.protocol.SignDetailsInfoP;
import com.app.model.protocol.SignInResultP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.TalentListP;
import com.app.model.protocol.TalentSettingP;
import com.app.model.protocol.TalentVideoHistoryP;
import com.app.model.protocol.ThemeP;
import com.app.model.protocol.TimbreP;
import com.app.model.protocol.TopicDetailsP;
import com.app.model.protocol.TreasureDetailP;
import com.app.model.protocol.TreasureHistoryP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.UserSearchP;
import com.app.model.protocol.UserTagsP;
import com.app.model.protocol.VideoResultP;
import com.app.model.protocol.VideoUserInfoP;
import com.app.model.protocol.VoiceCallP;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.BarragesP;
import com.app.model.protocol.bean.CallHistoriesP;
import com.app.model.protocol.bean.Channels;
import com.app.model.protocol.bean.ChatMessageP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.HotRoomListP;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.MenuActonListP;
import com.app.model.protocol.bean.PayWebB;
import com.app.model.protocol.bean.PkInitiateInfo;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.RegisterB;
import com.app.model.protocol.bean.RoomsTypeB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.websocket.SocketP;
import com.app.widget.ProgressListener;

import java.util.List;
import java.util.Map;

/**
 * 描述：网络服务接口
 */
public interface ApiService {
	/**
	 * Each void method that takes a DataCallback returns its typed result only through that
	 * callback, since it returns nothing directly. setSpeaker and setMicrophone have the
	 * same parameter list, so the compiler accepts either one in place of the other.
	 */
	public void setSpeaker(boolean enabled, DataCallback<GeneralResultP> callback);
	/**
	 * Has the same parameter list as signInByType, an int and a SignInResultP callback, so either
	 * compiles in place of the other. Its result type, SignInResultP, also differs from the
	 * SignBoxP that signIn, getSignBox and loadSignBox deliver, so the sign-in handlers cannot
	 * share one callback.
	 */
	public void supplementSignIn(int id, DataCallback<SignInResultP> callback);
	/**
	 * Unlike most methods here, the callback comes first and the GameHallP object second.
	 * getGameScenes also passes a GameHallP but puts the callback last, so an argument list cannot
	 * be copied from one call to the other unchanged.
	 */
	public void getGameHall(DataCallback<GameHallP> callback, GameHallP hallP);
	/**
	 * getSignInStatus, loadSignBox, getSignBox and signIn all take only a DataCallback<SignBoxP>.
	 * Nothing in the types separates them, and the method name alone picks the operation.
	 */
	public void getSignInStatus(DataCallback<SignBoxP> callback);
	/**
	 * The Map carries extra string name-value pairs beside the three ints. reportShare has exactly
	 * this parameter list, so either compiles in place of the other. Because the three leading
	 * values are all ints, passing them in a different order also compiles.
	 */
	public void reportShareResult(int first, int second, int third, Map<String, String> params, DataCallback<GeneralResultP> callback);
	public void deleteFriend(int id, DataCallback<GeneralResultP> callback);
	/**
	 * One of three getUserDetail overloads. This one takes a String and the next takes a
	 * UserRequestParms, both at the same arity, and the third takes no argument and returns a
	 * UserDetailP directly. A literal null first argument matches both two-argument forms and does
	 * not compile without a cast.
	 */
	public void getUserDetail(String url, DataCallback<UserDetailP> callback);
	public void enterGame(int roomId, DataCallback<BeforeEnterGameP> callback);
	/**
	 * The first argument has the same type the callback delivers, CallHistoriesP, so a response
	 * object can be passed straight into the next call.
	 */
	public void getCallHistories(CallHistoriesP histories, DataCallback<CallHistoriesP> callback);
	public void getRoomTheme(int id, DataCallback<RoomThemeResultP> callback);
	public void enterGroupChat(String name, DataCallback<GroupChatP> callback);
	/**
	 * Shares its boolean-then-int list with setRoomMicMode, so either compiles for the other.
	 * setMusicPermission and setMusicPower have the same leading parameters but deliver a
	 * LiveSeatB instead.
	 */
	public void setRoomChatOpen(boolean flag, int id, DataCallback<GeneralResultP> callback);
	/**
	 * Takes no callback and returns nothing, so this method gives the caller no way to learn
	 * whether the download paused. stopDownload has the same single-String list.
	 */
	public void pauseDownload(String key);
	public void confirmMicrophoneUp(int id, DataCallback<GeneralResultP> callback);
	public void getVideoUserInfo(int id, DataCallback<VideoUserInfoP> callback);
	/**
	 * Reports through a CommomsResultP callback, while agreeFriend and acceptFriendRequest use
	 * GeneralResultP. Accept and refuse handlers therefore need different callback types.
	 */
	public void refuseFriend(int id, DataCallback<CommomsResultP> callback);
	public void getOtherUserDetail(UserRequestParms params, DataCallback<UserDetailP> callback);
	/**
	 * requestCall has the same three ints and VoiceCallP callback, so either compiles in place of
	 * the other. Since roomId, userId and id are all int, the compiler also accepts them swapped.
	 */
	public void startVoiceCall(int roomId, int userId, int id, DataCallback<VoiceCallP> callback);
	public void getManagerList(String name, DataCallback<GroupChatP> callback);
	public void getMyGroupChatApply(GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	public void agreeFriend(int id, DataCallback<GeneralResultP> callback);
	/**
	 * Three Strings and then two ints, width and height. Swapping two Strings, or width with
	 * height, still compiles. The result arrives as a GeneralOSSResultP rather than the
	 * GeneralResultP most uploads here use.
	 */
	public void uploadTalentVideo(String input, String imageName, String key, int width, int height, DataCallback<GeneralOSSResultP> callback);
	public void getAccompanyTalentSquare(AccompanyTalentP talentP, int id, DataCallback<AccompanyTalentP> callback);
	public void getTeacherUser(String key, DataCallback<UserP> callback);
	/**
	 * login, thirdLogin(ThirdAuthB, ...), loginByToken, loginByMobile, loginByPassword,
	 * loginByAuthCode, autoLoginByMobile and bindMobile2 all deliver a UserDetailP. register
	 * delivers a LoginRegistP and thirdLogin(ThirdLogin, ...) delivers a UserP, so a login handler
	 * cannot be reused for those two.
	 */
	public void login(RegisterB registerB, DataCallback<UserDetailP> callback);
	/**
	 * exitGameMatch, enterMatch, updateVoiceCall and queryRoomStatus all take a String, an int and
	 * a GeneralResultP callback. Any of them compiles in place of another.
	 */
	public void exitGameMatch(String value, int id, DataCallback<GeneralResultP> callback);
	public void deleteFollower(int id, DataCallback<GeneralResultP> callback);
	/**
	 * checkUpdate and getUpdate have identical signatures, each with only a DataCallback<UpdateP>.
	 */
	public void checkUpdate(DataCallback<UpdateP> callback);
	/**
	 * getFriends has two overloads. This form takes a UserP and a String, and the other takes an
	 * int and then a UserP. Because the first parameter types differ, the compiler always picks
	 * one unambiguously, and both deliver a UserP.
	 */
	public void getFriends(UserP userP, String key, DataCallback<UserP> callback);
	public void updateVoiceCall(String value, int id, DataCallback<GeneralResultP> callback);
	public void cancelBlack(int id, DataCallback<GeneralResultP> callback);
	/**
	 * uploadAlbum and uploadAlbumPhotos take the same List<String> and AlbumP callback, so only
	 * the name separates them. uploadLog takes the same list type but reports a GeneralResultP.
	 */
	public void uploadAlbum(List<String> items, DataCallback<AlbumP> callback);
	/**
	 * Six Strings come before the int sex. Any two of nickname, avatar, smallAvatar, longitude,
	 * latitude and location can be swapped without a compile error, and only sex is checked by its
	 * position and type.
	 */
	public void uploadVoice(String nickname, String avatar, String smallAvatar, String longitude, String latitude, String location, int sex, DataCallback<GeneralResultP> callback);
	/**
	 * saveCurrentUser and cacheUserDetail take the same single UserDetailP and no callback. Only the
	 * name picks between them, and neither reports a result.
	 */
	public void saveCurrentUser(UserDetailP userDetailP);
	public void getLive(DataCallback<LiveP> callback);
	public void setRoomTheme(int id, int mode, DataCallback<RoomThemeResultP> callback);
	/**
	 * Takes two inputs, a RoomsTypeB and a RoomListP. The callback delivers a RoomListP, the same
	 * type as the second argument.
	 */
	public void getRoomList(RoomsTypeB roomsTypeB, RoomListP roomListP, DataCallback<RoomListP> callback);
	public void createVoiceCall(int id, DataCallback<VoiceCallP> callback);
	public void agreeCall(String name, DataCallback<GeneralResultP> callback);
	/**
	 * searchMusics, searchFriends and searchRooms(String, boolean, ...) follow the same
	 * keyword-first pattern, each with its own result type.
	 */
	public void searchUsers(String keyword, SearchInfoP searchInfoP, DataCallback<SearchInfoP> callback);
	/**
	 * updateTags and saveUserTags have the same String, List<String>, UserTagsP list, so either
	 * compiles for the other.
	 */
	public void updateTags(String key, List<String> tags, DataCallback<UserTagsP> callback);
	public void getGameScenes(int id, GameHallP hallP, DataCallback<GameHallP> callback);
	public void getNearbyUsers(UserP userP, DataCallback<UserP> callback);
	public void reportRoomPlay(int id, String type, DataCallback<RoomPlayReportP> callback);
	public void updateGroupChat(GroupChatB groupChatB, DataCallback<GroupChatP> callback);
	/**
	 * gameInitiateCallback and submitFeedback take identical parameter lists, so either compiles in
	 * place of the other.
	 */
	public void gameInitiateCallback(String first, String second, String third, DataCallback<GeneralResultP> callback);
	/**
	 * kickGroupUser, getGroupChatDetail, openUserChat, removeGroupManager,
	 * addGroupManager, getGroupMemberInfo, setJoinType, reviewGroupJoin
	 * and closeUserGroupChat all take two Strings and a GroupChatP callback. A mistaken or
	 * swapped call still compiles.
	 */
	public void kickGroupUser(String first, String second, DataCallback<GroupChatP> callback);
	/**
	 * isLoggedIn and isLogin both take no arguments and return a boolean directly, with no
	 * callback.
	 */
	public boolean isLoggedIn();
	public void getHotSearch(DataCallback<SearchInfoP> callback);
	public void getSettingInfo(DataCallback<UserDetailP> callback);
	public void addCallTime(int id, int userId, DataCallback<VideoResultP> callback);
	/**
	 * The three parameters id, source and code are all int, so the compiler does not check their
	 * order.
	 */
	public void drawTreasureBox(int id, int source, int code, DataCallback<TreasureDetailP> callback);
	public void setClientStatus(String value, DataCallback<GeneralResultP> callback);
	/**
	 * Takes an int, two Strings and another int. getShareDetail delivers the same ShareDetailsP
	 * from a single ShareParmes object.
	 */
	public void getShareDetails(int id, String name, String code, int state, DataCallback<ShareDetailsP> callback);
	/**
	 * assessCall, openRoomUserChat, closeUserChat, changePlayWithStatus, hideRoomSeat, setSoundQuality and
	 * removeRoomManager all take two ints and a GeneralResultP callback. Any of them compiles in place of
	 * another, and so do the two ints in either order. Only the method name and the argument order
	 * guard the call.
	 */
	public void assessCall(int first, int second, DataCallback<GeneralResultP> callback);
	public void getGroupChatDetail(String first, String second, DataCallback<GroupChatP> callback);
	/**
	 * getRoomThemes has two overloads. This form takes only the callback and the other takes an
	 * int first. getThemes(int, ...) has exactly the same list as the int form.
	 */
	public void getRoomThemes(DataCallback<ThemeP> callback);
	public void submitIdCardAuth(IdCardsAuthP authP, DataCallback<IdCardsAuthP> callback);
	public void closeRoomChat(int id, DataCallback<GeneralResultP> callback);
	/**
	 * getHomeRooms, getGangUpRooms, getHotRooms(callback) and getRecommendRooms(callback) all take
	 * only a DataCallback<HotRoomListP>. Only the name picks among them.
	 */
	public void getHomeRooms(DataCallback<HotRoomListP> callback);
	public void openRoomUserChat(int first, int second, DataCallback<GeneralResultP> callback);
	public void getTopicDetails(int id, DataCallback<TopicDetailsP> callback);
	/**
	 * getMenuConfig has two overloads with different result types. This one delivers a
	 * MenuConfigP, while getMenuConfig(int) delivers a MenuActonListP, exactly as
	 * getRoomMenuConfig(int) does.
	 */
	public void getMenuConfig(DataCallback<MenuConfigP> callback);
	public void disbandGroupChat(String name, DataCallback<GroupChatP> callback);
	public void removeRoomManager(int first, int second, DataCallback<GeneralResultP> callback);
	/**
	 * searchGroupUsers and getFriendList take the same two Strings, a GroupChatP and a GroupChatP
	 * callback, so either compiles in place of the other.
	 */
	public void searchGroupUsers(String first, String second, GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	/**
	 * searchUserByUid has two overloads. The int form delivers a UserSearchP and the String form
	 * delivers a UserDetailP, so the result type depends on whether the caller passes a number or
	 * a String.
	 */
	public void searchUserByUid(int id, DataCallback<UserSearchP> callback);
	public void openRoomChat(int id, DataCallback<GeneralResultP> callback);
	/**
	 * logout and logout2 have identical signatures, each with only a GeneralResultP callback.
	 */
	public void logout2(DataCallback<GeneralResultP> callback);
	public void cacheUserDetail(UserDetailP userDetailP);
	/**
	 * Takes the same RegisterB object as login and register but reports only a GeneralResultP.
	 */
	public void resetPassword(RegisterB registerB, DataCallback<GeneralResultP> callback);
	public void getPkHistories(int id, PkHistoryP pkHistoryP, DataCallback<PkHistoryP> callback);
	public void getBanners(DataCallback<BannerP> callback);
	public void setMicrophone(boolean enabled, DataCallback<GeneralResultP> callback);
	/**
	 * getFirstRechargeDetails and getFirstRecharge both take one String and the same
	 * FIrstRechargeDerails callback.
	 */
	public void getFirstRechargeDetails(String key, DataCallback<FIrstRechargeDerails> callback);
	/**
	 * The first argument and the callback share the type LiveUserP. The String and the int follow
	 * it in that order.
	 */
	public void getRoomUsers(LiveUserP liveUserP, String key, int id, DataCallback<LiveUserP> callback);
	/**
	 * bindMobile and bindMobile2 take the same four Strings but differ in callback type. This one
	 * uses GeneralResultP and bindMobile2 uses UserDetailP. Any reordering of the four Strings
	 * compiles.
	 */
	public void bindMobile(String first, String second, String third, String fourth, DataCallback<GeneralResultP> callback);
	public void getOrnaments(OrnamentInfoP ornamentInfoP, DataCallback<OrnamentInfoP> callback);
	/**
	 * getPayWeb and getPayWebUrl have identical lists, a String and a PayWebB callback.
	 */
	public void getPayWeb(String productId, DataCallback<PayWebB> callback);
	public void openUserChat(String first, String second, DataCallback<GroupChatP> callback);
	public void setFriendMessage(int first, int second, int third, DataCallback<GeneralResultP> callback);
	public void getAudioChapters(int id, int pageSize, DataCallback<AudioP> callback);
	/**
	 * Delivers the unread figure asynchronously inside a CommomsResultP. getUnreadCount returns an
	 * int directly instead.
	 */
	public void getUnreadNum(DataCallback<CommomsResultP> callback);
	public void getWaitReviewList(GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	public void checkSignIn(DataCallback<SignInResultP> callback);
	public void sendChatMessage(ChatMessageP chatP, DataCallback<SimpleResultP> callback);
	/**
	 * followUser, reportUser, sendCallRequest and startCall all take a String, an int and a
	 * GeneralResultP callback, so the types do not tell them apart.
	 */
	public void followUser(String value, int type, DataCallback<GeneralResultP> callback);
	public void searchMusics(String keyword, MusicP musicP, DataCallback<MusicP> callback);
	public void getGiftOrders(MyGiftP myGiftP, String key, DataCallback<MyGiftP> callback);
	public void saveTalentSetting(TalentSettingP settingP, DataCallback<TalentSettingP> callback);
	/**
	 * sendGift has four overloads, told apart only by arity and the type of the last value
	 * argument. They are three ints, String, int (this one); three ints, String; two ints, String;
	 * and three ints, String, String. Dropping the final int here silently selects the
	 * four-argument form.
	 */
	public void sendGift(int first, int second, int third, String type, int id, DataCallback<GiftBackP> callback);
	public void getDrawHistories(DataCallback<DrawV3HisoriesP> callback);
	public void getBlacklist(FollowerP followerP, DataCallback<FollowerP> callback);
	/**
	 * searchRooms has two overloads. This one takes keyword, boolean, SearchInfoP, and the other
	 * takes SearchInfoP, String, String, so the position of the SearchInfoP decides which runs.
	 */
	public void searchRooms(String keyword, boolean flag, SearchInfoP searchInfoP, DataCallback<SearchInfoP> callback);
	public void loginByToken(String key, int type, DataCallback<UserDetailP> callback);
	public void createGroupChat(GroupChatB groupChatB, DataCallback<GroupChatP> callback);
	public void getHiCoinRankList(String type, RankUserP rankUserP, DataCallback<RankUserP> callback);
	public void detectUserType(String name, DataCallback<GeneralResultP> callback);
	/**
	 * getBootConfig, loadBootConfig, getCommons, loadCommons, getProductMenus, getRoomTypes,
	 * getProductChannels and getUnreadNum all take only a DataCallback<CommomsResultP>.
	 */
	public void getBootConfig(DataCallback<CommomsResultP> callback);
	/**
	 * leaveGameChat, addFriend, initiateGame and clickPush(String, String, ...) all take two
	 * Strings and a GeneralResultP callback.
	 */
	public void leaveGameChat(String first, String second, DataCallback<GeneralResultP> callback);
	public void register(RegisterB registerB, DataCallback<LoginRegistP> callback);
	public void clearFriends(DataCallback<GeneralResultP> callback);
	public void assembleRoom(int id, DataCallback<GeneralResultP> callback);
	/**
	 * updateRoom has two overloads, chosen by the number of Strings after the int: two here, three
	 * in the other. The three-String form matches modifyRoomInfo exactly.
	 */
	public void updateRoom(int id, String first, String second, DataCallback<GeneralResultP> callback);
	public void removeGroupManager(String first, String second, DataCallback<GroupChatP> callback);
	/**
	 * Second getFriends overload. Its int comes first, so a call with a UserP first still resolves
	 * to the other form.
	 */
	public void getFriends(int id, UserP userP, DataCallback<UserP> callback);
	/**
	 * Has the same list as getUserCard(int, ...). The String overload of getUserDetailById matches
	 * getUserById and searchUserByUid(String) exactly.
	 */
	public void getUserDetailById(int id, DataCallback<UserDetailP> callback);
	public void likeCp(boolean flag, int id, DataCallback<MatchCpP> callback);
	public void getGangUpRooms(DataCallback<HotRoomListP> callback);
	/**
	 * getWebsocketEndpoint and requestWebsocketAddress have identical signatures and deliver a
	 * SocketP.
	 */
	public void getWebsocketEndpoint(DataCallback<SocketP> callback);
	public void setLaunchExpressionUser(int id, int type, DataCallback<ParticleResultP> callback);
	public void bindMobile2(String first, String second, String third, String fourth, DataCallback<UserDetailP> callback);
	public void hideRoomSeat(int first, int second, DataCallback<GeneralResultP> callback);
	/**
	 * reportJoinException and reportGroupJoinFailure both take an int, a String and an int, so
	 * either compiles in place of the other.
	 */
	public void reportJoinException(int id, String key, int type, DataCallback<GeneralResultP> callback);
	public void deleteAlbum(int id, DataCallback<GeneralResultP> callback);
	public void loadSignBox(DataCallback<SignBoxP> callback);
	/**
	 * getPkActionInfo has two overloads, one taking a PkInitiateInfo and one taking an int. A
	 * literal null resolves to this form, because int cannot hold null. initiatePk has the same
	 * list as this form.
	 */
	public void getPkActionInfo(PkInitiateInfo initiateInfo, DataCallback<PkActionInfoP> callback);
	/**
	 * refuseCall has two overloads, one taking a String and one taking an int. A null argument
	 * resolves to the String form.
	 */
	public void refuseCall(String code, DataCallback<GeneralResultP> callback);
	public void sendGift(int first, int second, int third, String type, DataCallback<GiftBackP> callback);
	public void getFollowers2(FollowerP followerP, DataCallback<FollowerP> callback);
	public void submitFeedback(String first, String second, String third, DataCallback<GeneralResultP> callback);
	/**
	 * thirdLogin has two overloads that differ in both the parameter object (ThirdAuthB or
	 * ThirdLogin) and the callback type (UserDetailP or UserP). A literal null first argument is
	 * ambiguous and does not compile.
	 */
	public void thirdLogin(ThirdAuthB authB, DataCallback<UserDetailP> callback);
	/**
	 * loginByMobile and loginByAuthCode take three Strings and a UserDetailP callback, so either
	 * compiles in place of the other.
	 */
	public void loginByMobile(String first, String second, String third, DataCallback<UserDetailP> callback);
	/**
	 * getGroupChatRecommend, getRecommendGroupChats, getGroupChats, getGroupChatUsers,
	 * getMyGroupChats, getMyGroupChatApply, getWaitReviewList and getGreetList all take a
	 * GroupChatP and a GroupChatP callback.
	 */
	public void getGroupChatRecommend(GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	public void initiateGame(String key, String value, DataCallback<GeneralResultP> callback);
	public void uploadLog(List<String> items, DataCallback<GeneralResultP> callback);
	public void getCallRecords(CallRecordP callRecordP, DataCallback<CallRecordP> callback);
	/**
	 * getPayments and getPayments2 have identical signatures. createPayment takes two Strings and
	 * delivers the same PaymentsP.
	 */
	public void getPayments(String value, DataCallback<PaymentsP> callback);
	public void buyTreasureBoxKey(int id, DataCallback<TreasureDetailP> callback);
	public void getOrnaments(int id, OrnamentInfoP ornamentInfoP, DataCallback<OrnamentInfoP> callback);
	public void getUserDetail(UserRequestParms params, DataCallback<UserDetailP> callback);
	public void sendBarrage(String type, DataCallback<BarragesP> callback);
	/**
	 * sendAuthCode has two overloads with different result types. One String delivers an
	 * AuthCodeP, and two Strings deliver a MobileVerifyCodeP.
	 */
	public void sendAuthCode(String params, DataCallback<AuthCodeP> callback);
	public void getMyGroupChats(GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	/**
	 * updateManager and addRoomManager both take three ints and an RManagerB callback.
	 */
	public void updateManager(int first, int second, int third, DataCallback<RManagerB> callback);
	/**
	 * downloadFile2, downloadFile and downloadGiftRequest each take three Strings and a
	 * ProgressListener, which is their only feedback parameter. Any reordering of the three
	 * Strings compiles.
	 */
	public void downloadFile2(String url, String directory, String fileName, ProgressListener listener);
	public void getRoomThemeStore(ThemeP themeP, int themeId, DataCallback<ThemeP> callback);
	public void getPkDetail(int id, DataCallback<PkActionInfoP> callback);
	/**
	 * searchGroupChats, getGroupMembers and getBanedUserList share a String, a GroupChatP and a
	 * GroupChatP callback.
	 */
	public void searchGroupChats(String id, GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	public void getChats(SysnotifyChatP chatP, int id, DataCallback<SysnotifyChatP> callback);
	public void getAnchorDetail(String id, DataCallback<AnchorDetailP> callback);
	/**
	 * Passes the fields to change as a List<NameValuePair> rather than a typed object, and
	 * delivers a UserP.
	 */
	public void updateUser(List<NameValuePair> params, DataCallback<UserP> callback);
	public void getMyCpList(CpHistoriesP historiesP, DataCallback<CpHistoriesP> callback);
	public void reviewGroupJoin(String name, String key, DataCallback<GroupChatP> callback);
	public void getRecommendFriends(RecommendFriendsP friendsP, DataCallback<RecommendFriendsP> callback);
	public void getTalentSetting(DataCallback<TalentSettingP> callback);
	public void openRoomSeat(int id, DataCallback<LiveSeatP> callback);
	/**
	 * getSeatDetail, raiseRoomSeat, changeSeatStatus and checkPkSeat all take three ints and a
	 * LiveSeatP callback.
	 */
	public void getSeatDetail(int first, int second, int third, DataCallback<LiveSeatP> callback);
	public void getTreasureDetail(DataCallback<TreasureDetailP> callback);
	public void getHomePing(DataCallback<HomePingP> callback);
	public void loginByPassword(String first, String second, DataCallback<UserDetailP> callback);
	public void getGiftInfo(String type, DataCallback<GiftInfoP> callback);
	public void getBanedUserList(String key, GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	public void addGroupManager(String first, String second, DataCallback<GroupChatP> callback);
	public void getProtocolUrls(DataCallback<ProtocolUrlListP> callback);
	public void closeUserChat(int first, int second, DataCallback<GeneralResultP> callback);
	/**
	 * getCurrentUserDetail, getCurrentUser, getLoginUser and the no-argument getUserDetail all
	 * return a UserDetailP directly with no parameters.
	 */
	public UserDetailP getCurrentUserDetail();
	public void getFriendList(String first, String second, GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	public void getCoupleRankList(String key, CoupleP coupleP, DataCallback<CoupleP> callback);
	/**
	 * Returns the unread figure directly as an int, where getUnreadNum delivers it through a
	 * callback.
	 */
	public int getUnreadCount();
	/**
	 * Takes no callback and returns nothing. truncateGreet, by contrast, reports through a
	 * GroupChatP callback.
	 */
	public void deleteGreet(int id);
	public void clearVoiceCalls(DataCallback<GeneralResultP> callback);
	public void connectEmchat(DataCallback<GeneralResultP> callback);
	/**
	 * getSignInInfo and getSignDialogDetails have identical signatures, each delivering a
	 * SignDetailsInfoP.
	 */
	public void getSignInInfo(DataCallback<SignDetailsInfoP> callback);
	public void addBlack(int id, DataCallback<GeneralResultP> callback);
	/**
	 * Three-argument sendGift, two ints and a String. sendBackpackGiftToUsers has exactly the same
	 * list.
	 */
	public void sendGift(int first, int second, String type, DataCallback<GiftBackP> callback);
	/**
	 * Takes the same roomId and userId ints as removeFromRoom, but delivers a KickUserInfoP
	 * instead of a GeneralResultP.
	 */
	public void kickUser(int roomId, int userId, DataCallback<KickUserInfoP> callback);
	public void getRecommendUnions(DataCallback<SearchInfoP> callback);
	/**
	 * Also shares the three-String, GeneralResultP list with gameInitiateCallback and
	 * submitFeedback.
	 */
	public void inviteCallUser(String first, String second, String third, DataCallback<GeneralResultP> callback);
	/**
	 * createRoom has two overloads, chosen by arity: two Strings here, one in the other.
	 */
	public void createRoom(String first, String second, DataCallback<LiveSimpleP> callback);
	public void getRoomEmojis(int id, DataCallback<EmojiP> callback);
	public void getCurrentRoomId2(int id, DataCallback<UserSimpleRoomInfoP> callback);
	public void skipRecommendFollower(DataCallback<FollowersP> callback);
	/**
	 * Takes no parameters, returns nothing and has no callback, so no outcome reaches the caller.
	 */
	public void reset();
	public void continueLaunchExpression(int id, DataCallback<GeneralResultP> callback);
	public void getMusics(MusicP musicP, DataCallback<MusicP> callback);
	public void buyRoomTheme(int first, int second, DataCallback<ThemeP> callback);
	/**
	 * sendGift and sendGiftWithSource have identical parameter lists: three ints, two Strings and a
	 * GiftBackP callback. The compiler cannot tell a call to one from a call to the other.
	 */
	public void sendGift(int first, int second, int third, String key, String value, DataCallback<GiftBackP> callback);
	/**
	 * getFollowers, getFollowers2 and getBlacklist all take a FollowerP and a FollowerP callback.
	 */
	public void getFollowers(FollowerP followerP, DataCallback<FollowerP> callback);
	public void getRecommendRooms(HotRoomListP hotRoomListP, DataCallback<HotRoomListP> callback);
	public void sendAuthCode(String mobile, String type, DataCallback<MobileVerifyCodeP> callback);
	/**
	 * getQrcode and requestQrcode have identical signatures.
	 */
	public void getQrcode(String key, DataCallback<QrcodeP> callback);
	/**
	 * getMatchRoomTypes, getRoomTags, getMatchPlayRooms, loadMatchRoom, loadRoom and loadRoomsType
	 * all take only a DataCallback<RoomsTypeP>.
	 */
	public void getMatchRoomTypes(DataCallback<RoomsTypeP> callback);
	public void getGiftResources(DataCallback<GiftResourcesP> callback);
	/**
	 * setMusicPermission and setMusicPower have identical signatures, delivering a LiveSeatB.
	 */
	public void setMusicPermission(boolean flag, int id, DataCallback<LiveSeatB> callback);
	public void getTalentDescriptions(DataCallback<TalentListP> callback);
	public void searchUserByUid(String key, DataCallback<UserDetailP> callback);
	public void enterMatch(String value, int id, DataCallback<GeneralResultP> callback);
	public void getPayments2(String type, DataCallback<PaymentsP> callback);
	public void openMicrophone(int id, DataCallback<LiveSeatP> callback);
	public void getProductMenus(DataCallback<CommomsResultP> callback);
	/**
	 * agreeGame, refuseGame and cancelGame all take an int, two Strings and a GameP callback.
	 */
	public void agreeGame(int id, String first, String second, DataCallback<GameP> callback);
	public void updateAvatar(String name, DataCallback<UserP> callback);
	public void activateDevice(DataCallback<GeneralResultP> callback);
	public void getRoomManagers(int id, DataCallback<RManagerP> callback);
	public void downloadMusic(int id, DataCallback<GeneralResultP> callback);
	/**
	 * Takes no argument. getAgoraChannelKey takes an int and delivers the same AgoraConfigP.
	 */
	public void getSignalingKey(DataCallback<AgoraConfigP> callback);
	public void addFriend(String first, String second, DataCallback<GeneralResultP> callback);
	public void changePlayWithStatus(int first, int second, DataCallback<GeneralResultP> callback);
	public void clickPush(String key, DataCallback<GeneralResultP> callback);
	public void getUserMedals(int userId, MedalsInfoP medalsInfoP, DataCallback<MedalsInfoP> callback);
	public void unlockRoom(int id, DataCallback<GeneralResultP> callback);
	/**
	 * getGiftList has two overloads, one taking a GiftInfoP and one taking a String. A literal
	 * null is ambiguous between them. getBackpackGifts has the same list as this form.
	 */
	public void getGiftList(GiftInfoP giftInfoP, DataCallback<GiftInfoP> callback);
	public void raiseRoomSeat(int first, int second, int third, DataCallback<LiveSeatP> callback);
	public void skipUpdateTags(DataCallback<UserTagsP> callback);
	public void getRecommendedRooms(String type, HotRoomListP hotRoomListP, DataCallback<HotRoomListP> callback);
	public void getRoomThemes(int id, DataCallback<ThemeP> callback);
	public void getRoomMenuConfig(int menuId, DataCallback<MenuActonListP> callback);
	/**
	 * Five Strings and then an int, so any reordering of the Strings compiles.
	 */
	public void uploadVoiceAuth(String first, String second, String third, String fourth, String fifth, int type, DataCallback<GeneralResultP> callback);
	public void getGames(int type, GamesP gamesP, DataCallback<GamesP> callback);
	public void getGifts(int first, int second, String key, String name, GiftInfoP giftInfoP, DataCallback<GiftInfoP> callback);
	public void thirdLogin(ThirdLogin thirdLogin, DataCallback<UserP> callback);
	public void getSignBox(DataCallback<SignBoxP> callback);
	public void getGreetList(GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	public void getVoiceTabs(DataCallback<TimbreP> callback);
	/**
	 * getHotRooms has two overloads. This form takes only a callback, and the other takes two ints
	 * and a HotRoomListP first.
	 */
	public void getHotRooms(DataCallback<HotRoomListP> callback);
	public void setLoveValueStatus(int id, DataCallback<SimpleResultP> callback);
	public void enterRoom(UserForm userForm, DataCallback<LiveRoomInfoP> callback);
	public void signIn(DataCallback<SignBoxP> callback);
	public void clickPoster(int id, DataCallback<GeneralResultP> callback);
	public void getCharmRank(String type, RankUserP rankUserP, DataCallback<RankUserP> callback);
	public void wearOrnament(int first, int second, DataCallback<CurrentOrnamentInfoP> callback);
	/**
	 * startLaunchExpression, checkLaunchExpressionValid, setLaunchExpressionUser and
	 * finishLaunchExpression deliver a ParticleResultP. continueLaunchExpression delivers a
	 * GeneralResultP instead.
	 */
	public void startLaunchExpression(int type, DataCallback<ParticleResultP> callback);
	public void checkLaunchExpressionValid(int id, DataCallback<ParticleResultP> callback);
	public void cancelMicrophoneUp(int id, DataCallback<LiveSeatP> callback);
	public void logout(DataCallback<GeneralResultP> callback);
	/**
	 * Four Strings in a row, so their order is not checked by the compiler.
	 */
	public void sendGroupMessage(String first, String second, String third, String fourth, DataCallback<GroupChatP> callback);
	public void searchFriends(String name, UserP userP, DataCallback<UserP> callback);
	public void addRoomManager(int first, int second, int third, DataCallback<RManagerB> callback);
	public void clickBanner(String key, DataCallback<GeneralResultP> callback);
	public void getRoomTags(DataCallback<RoomsTypeP> callback);
	public void finishLaunchExpression(int first, int second, DataCallback<ParticleResultP> callback);
	public void buyOrnament(int first, int second, int third, DataCallback<OrnamentInfoP> callback);
	public void hangUpCall(int id, DataCallback<VideoResultP> callback);
	public void getGroupMemberInfo(String first, String second, DataCallback<GroupChatP> callback);
	public void followTeacher(String channel, DataCallback<ProductListP> callback);
	/**
	 * getEmchatAccount and loginIm have identical signatures, delivering a LoginRegistP.
	 */
	public void getEmchatAccount(DataCallback<LoginRegistP> callback);
	public void getUserInfo(DataCallback<UserP> callback);
	public void getMatchPlayRooms(DataCallback<RoomsTypeP> callback);
	/**
	 * drawV5 and drawGiftKettle both take an int and a DrawV3HisoriesP callback. getDrawHistories
	 * delivers the same type with no argument.
	 */
	public void drawV5(int id, DataCallback<DrawV3HisoriesP> callback);
	public void getAgoraChannelKey(int id, DataCallback<AgoraConfigP> callback);
	public void closeUserGroupChat(String first, String second, DataCallback<GroupChatP> callback);
	public void refuseGame(int type, String first, String second, DataCallback<GameP> callback);
	public void updateTreasureBox(int id, DataCallback<GeneralResultP> callback);
	public void sendGiftWithSource(int first, int second, int third, String key, String value, DataCallback<GiftBackP> callback);
	public void getWealthRankList(String type, RankUserP rankUserP, DataCallback<RankUserP> callback);
	public void matchGame(DataCallback<MatchGameP> callback);
	public void leaveRoomSeat(int first, int second, DataCallback<LiveSeatP> callback);
	public void getChatDetail(String value, DataCallback<GroupChatP> callback);
	public void drawGiftKettle(int page, DataCallback<DrawV3HisoriesP> callback);
	/**
	 * Shares the key and value parameters of initiateGame and clickPush, but takes no
	 * callback and returns nothing. The caller therefore gets no success or failure signal.
	 */
	public void bindPushCid(String key, String value);
	/**
	 * closeGroupChat, openGroupChat, addGroupChat, quitGroupChat, disbandGroupChat,
	 * enterGroupChat, getManagerList, getChatDetail, setGroupAdmin and cancelGroupAdmin all take
	 * one String and a GroupChatP callback.
	 */
	public void closeGroupChat(String key, DataCallback<GroupChatP> callback);
	public void exitRoom(int id, DataCallback<GeneralResultP> callback);
	/**
	 * sendRoomGift has two overloads. This one matches sendGiftToUsers exactly, and
	 * sendRoomGift(int, int, ...) reports a GeneralResultP rather than a GiftBackP.
	 */
	public void sendRoomGift(int first, int second, String key, String value, DataCallback<GiftBackP> callback);
	public void postFollowers(String key, List<String> items, DataCallback<FollowersP> callback);
	public void createRoom(String key, DataCallback<LiveSimpleP> callback);
	public void getBackpackGifts(GiftInfoP giftInfoP, DataCallback<GiftInfoP> callback);
	public void updateUserDetail(UserDetailP userDetailP, DataCallback<UserDetailP> callback);
	/**
	 * removeBlacklistUser, removeBlacklist, cancelBlack, addBlack and addBlacklist all take one
	 * int and a GeneralResultP callback.
	 */
	public void removeBlacklistUser(int id, DataCallback<GeneralResultP> callback);
	public void setGroupRemindType(String name, int id, DataCallback<GroupChatP> callback);
	public void addBlacklist(int id, DataCallback<GeneralResultP> callback);
	/**
	 * Has the same list as getHotRoomList, two ints, a HotRoomListP and a HotRoomListP callback.
	 */
	public void getHotRooms(int first, int second, HotRoomListP hotRoomListP, DataCallback<HotRoomListP> callback);
	public void setJoinType(String first, String second, DataCallback<GroupChatP> callback);
	public void setSoundQuality(int first, int second, DataCallback<GeneralResultP> callback);
	public void joinMiniRoom(String name, DataCallback<GeneralResultP> callback);
	public void loginByAuthCode(String first, String second, String third, DataCallback<UserDetailP> callback);
	public void getBarrages(DataCallback<BarragesP> callback);
	public void deleteMusic(int id, DataCallback<GeneralResultP> callback);
	public void getRoomDetail(int id, DataCallback<LiveRoomInfoP> callback);
	public void openGroupChat(String key, DataCallback<GroupChatP> callback);
	/**
	 * Matches modifyRoomInfo exactly, an int, three Strings and a GeneralResultP.
	 */
	public void updateRoom(int id, String first, String second, String third, DataCallback<GeneralResultP> callback);
	public void signIn2(DataCallback<SignInResultP> callback);
	public void searchRooms(SearchInfoP searchInfoP, String first, String second, DataCallback<SearchInfoP> callback);
	/**
	 * searchUnions, searchAll and searchById share one String and a SearchInfoP callback.
	 */
	public void searchUnions(String keyword, DataCallback<SearchInfoP> callback);
	public void randomMatch(DataCallback<GeneralResultP> callback);
	public void getOssConfig(DataCallback<OssConfigP> callback);
	public void getRoomTypes(DataCallback<CommomsResultP> callback);
	public void getHomePlay(DataCallback<GeneralResultP> callback);
	public void getCreateRule(DataCallback<CreateRuleP> callback);
	public void cancelRandomMatch(DataCallback<GeneralResultP> callback);
	/**
	 * Takes a String and an int. getRoomEmojis takes only an int, and both deliver an EmojiP.
	 */
	public void getEmojiImages(String key, int id, DataCallback<EmojiP> callback);
	public void lockRoom(int id, String key, DataCallback<GeneralResultP> callback);
	public void getCourses(String first, String second, String third, DataCallback<ProductListP> callback);
	public void getRoomActivities(int id, DataCallback<RoomActivitiesP> callback);
	public void clearVisitedHistory(int id, DataCallback<GeneralResultP> callback);
	public void getInit(DataCallback<InitP> callback);
	public void getIdCardAuths(DataCallback<IdCardsAuthP> callback);
	public void getProductChannels(DataCallback<CommomsResultP> callback);
	/**
	 * Returns the list directly, with no callback.
	 */
	public List<UserDetailP> getUserDetailList();
	public void cancelGame(int id, String first, String second, DataCallback<GameP> callback);
	public void addGroupChat(String key, DataCallback<GroupChatP> callback);
	/**
	 * closeMicrophone, openMicrophone and cancelMicrophoneUp take an int and a LiveSeatP callback.
	 * confirmMicrophoneUp takes an int but reports a GeneralResultP.
	 */
	public void closeMicrophone(int roomId, DataCallback<LiveSeatP> callback);
	public void closeAutoDraw(DataCallback<GeneralResultP> callback);
	public void getRemindTypes(DataCallback<GroupChatP> callback);
	public void getTreasureHistory(String key, TreasureHistoryP historyP, DataCallback<TreasureHistoryP> callback);
	public void getChannelsAbout(DataCallback<Channels> callback);
	public void addFriendNote(int id, String key, DataCallback<GeneralResultP> callback);
	public void getGameDetail(int id, int roomId, DataCallback<GameDetailsP> callback);
	public void getBlacks(UserP userP, DataCallback<UserP> callback);
	public void getUserGifts(GiftInfoP giftInfoP, String type, int id, DataCallback<GiftInfoP> callback);
	/**
	 * Takes a boolean flag and an id, matching setCarGift except for the flag.
	 */
	public void switchCarGift(boolean flag, int id, DataCallback<CurrentUserCarGiftP> callback);
	public void getCpMatchHistory(UserP userP, DataCallback<UserP> callback);
	public void getRoomGiftList(int id, GiftRecordP recordP, DataCallback<GiftRecordP> callback);
	public void getVisitedHistory(SearchInfoP searchInfoP, DataCallback<SearchInfoP> callback);
	public void setCarGift(int id, DataCallback<CurrentUserCarGiftP> callback);
	public void closeRoomSeat(int id, DataCallback<LiveSeatP> callback);
	public void getUserTags(DataCallback<UserTagsP> callback);
	public void quitGroupChat(String key, DataCallback<GroupChatP> callback);
	/**
	 * Passes its values as a String array, which lets a call supply any number of them.
	 */
	public void hostInvite(String type, String[] params, DataCallback<GroupChatP> callback);
	public void refuseCall(int id, DataCallback<GeneralResultP> callback);
	public void getBasicInfo(DataCallback<UserDetailP> callback);
	public void truncateGreet(DataCallback<GroupChatP> callback);
	public void getShareDetail(ShareParmes shareP, DataCallback<ShareDetailsP> callback);
	public void clickPush(String key, String value, DataCallback<GeneralResultP> callback);
	public void getTalentVideoUpload(DataCallback<TalentVideoHistoryP> callback);
	public void signInV4(DataCallback<SignInResultP> signInPCallback);
	public void closeRoomTheme(int id, DataCallback<RoomThemeResultP> objectCallback);
	public void connectCallHistory(int id, DataCallback<VideoUserInfoP> dataCallback);
	public void getRoomTopic(int id, DataCallback<TopicDetailsP> callback);
	/**
	 * Takes roomId as a String, while most room methods here take it as an int.
	 */
	public void getFirstRecharge(String roomId,DataCallback<FIrstRechargeDerails> callback);
	public void getGoldWorks(DataCallback<SignInResultP> callback);
	public void sendChat(ChatMessageP chatMessage, DataCallback<ChatResultP> callback);
	public void getUserCard(int user_id, DataCallback<UserDetailP> callback);
	public void initiatePk(PkInitiateInfo pkInitiateInfo, DataCallback<PkActionInfoP> callback);
	public void getGiftList(String src, DataCallback<GiftInfoP> callback);
	/**
	 * No-argument getUserDetail, which returns the UserDetailP directly rather than through a
	 * callback.
	 */
	public UserDetailP getUserDetail();
	public void autoLoginByMobile(String token, DataCallback<UserDetailP> callback);
	/**
	 * getFirstPageGifts and getGiftsByType have identical signatures.
	 */
	public void getFirstPageGifts(int gift_type, int user_id, String src, String from, DataCallback<GiftInfoP> callback);
	/**
	 * Returns its boolean directly. The signature does not fix the unit of the long.
	 */
	public boolean isSameDay(long time);
	public void createPayment(String payChannelId, String productId, DataCallback<PaymentsP> callback);
	public void getProductChannelsDetail(DataCallback<ProductChannelsDetailP> callback);
	public void acceptFriendRequest(int userId, DataCallback<GeneralResultP> callback);
	/**
	 * The user ids travel as one String, as they do in sendGiftToUsers and
	 * sendBackpackGiftToUsers.
	 */
	public void addGroupChatMember(String id, String userIds, DataCallback<GroupChatP> callback);
	/**
	 * Takes cid before cidFrom. saveCid and setClientId take the same two Strings in the reverse
	 * order, cidFrom first, so arguments copied from one to the other compile swapped.
	 */
	public void bindCid(String cid, String cidFrom, DataCallback<GeneralResultP> callback);
	public void cancelGroupAdmin(String userId, DataCallback<GroupChatP> callback);
	/**
	 * cancelSeatOrder, removeFromRoom, reportMenuAction and setRoomMicStatus share the two-int,
	 * GeneralResultP list with assessCall.
	 */
	public void cancelSeatOrder(int roomId, int seatId, DataCallback<GeneralResultP> callback);
	public void changeSeatStatus(int seatId, int userId, int status, DataCallback<LiveSeatP> callback);
	public void checkPkSeat(int pkId, int status, int roomId, DataCallback<LiveSeatP> callback);
	public void closeRoom(int roomId, DataCallback<GeneralResultP> callback);
	/**
	 * getAdminList, getGuestList, getMicOrder and getRoomStatus deliver a GeneralResultP, while
	 * getRoomManagers delivers an RManagerP.
	 */
	public void getAdminList(int roomId, DataCallback<GeneralResultP> callback);
	public void getCommons(DataCallback<CommomsResultP> callback);
	public UserDetailP getCurrentUser();
	public UserDetailP getLoginUser();
	public boolean isLogin();
	public void getGiftsByType(int giftType, int userId, String src, String from, DataCallback<GiftInfoP> callback);
	public void getGroupChatUsers(GroupChatP current, DataCallback<GroupChatP> callback);
	public void getGroupChats(GroupChatP current, DataCallback<GroupChatP> callback);
	public void getGroupMembers(String id, GroupChatP current, DataCallback<GroupChatP> callback);
	public void getGuestList(int roomId, DataCallback<GeneralResultP> callback);
	/**
	 * Has the same list as the four-argument getHotRooms.
	 */
	public void getHotRoomList(int type, int pageSize, HotRoomListP current, DataCallback<HotRoomListP> callback);
	public void getJumpUrl(DataCallback<GeneralResultP> callback);
	public void getMicOrder(int roomId, DataCallback<GeneralResultP> callback);
	public void getRecommendGroupChats(GroupChatP current, DataCallback<GroupChatP> callback);
	public void getRoomStatus(int userId, DataCallback<GeneralResultP> callback);
	public void getRoomSummary(int roomId, DataCallback<SimpleResultP> callback);
	public void getSearchKeywords(DataCallback<SearchInfoP> callback);
	public void getSignDialogDetails(DataCallback<SignDetailsInfoP> callback);
	public void getThemes(int roomId, DataCallback<ThemeP> callback);
	public void getUnions(DataCallback<SearchInfoP> callback);
	public void getUpdate(DataCallback<UpdateP> callback);
	/**
	 * getUser and getUserProfile have identical signatures.
	 */
	public void getUser(String userId, DataCallback<UserP> callback);
	public void getUserProfile(String userId, DataCallback<UserP> callback);
	public void getUserById(String uid, DataCallback<UserDetailP> callback);
	public void getUserDetailById(String userId, DataCallback<UserDetailP> callback);
	public void loadBootConfig(DataCallback<CommomsResultP> callback);
	public void loadGroupChat(String id, String userNumber, DataCallback<GroupChatP> callback);
	/**
	 * The page is passed as a String, not an int.
	 */
	public void loadLiveSimple(String type, String page, DataCallback<LiveSimpleP> callback);
	public void loadMatchRoom(DataCallback<RoomsTypeP> callback);
	public void loadRoom(DataCallback<RoomsTypeP> callback);
	public void loadRoomsType(DataCallback<RoomsTypeP> callback);
	/**
	 * Takes roomId as a String. getRoomTopic and getTopicDetails take an int and deliver the same
	 * TopicDetailsP.
	 */
	public void loadRoomTopic(String roomId, DataCallback<TopicDetailsP> callback);
	public void loginIm(DataCallback<LoginRegistP> callback);
	public void modifyRoomInfo(int roomId, String name, String password, String roomTagIds, DataCallback<GeneralResultP> callback);
	public void openSeat(int seatId, int userId, DataCallback<LiveSeatP> callback);
	public void queryRoomStatus(String type, int targetId, DataCallback<GeneralResultP> callback);
	public void quitRoom(int roomId, DataCallback<GeneralResultP> callback);
	/**
	 * rateBook, reportReadingProgress and updateSeatState all take three ints, a String and a
	 * GeneralResultP callback.
	 */
	public void rateBook(int bookId, int chapterId, int score, String content, DataCallback<GeneralResultP> callback);
	public void refreshRoomData(int roomId, DataCallback<GeneralResultP> callback);
	public void refreshSeatInfo(int seatId, DataCallback<LiveSeatP> callback);
	public void removeBlacklist(int userId, DataCallback<GeneralResultP> callback);
	public void removeFromRoom(int roomId, int userId, DataCallback<GeneralResultP> callback);
	public void reportGroupJoinFailure(int id, String reason, int userId, DataCallback<GeneralResultP> callback);
	public void reportMenuAction(int roomId, int activityId, DataCallback<GeneralResultP> callback);
	public void reportReadingProgress(int bookId, int chapterId, int progress, String extra, DataCallback<GeneralResultP> callback);
	public void reportShare(int sourceId, int type, int resultType, Map<String, String> params, DataCallback<GeneralResultP> callback);
	public void reportUser(String userId, int type, DataCallback<GeneralResultP> callback);
	public void requestCall(int orderId, int callType, int userId, DataCallback<VoiceCallP> callback);
	public void requestQrcode(String type, DataCallback<QrcodeP> callback);
	public void requestWebsocketAddress(DataCallback<SocketP> callback);
	public void saveUserTags(String src, List<String> tags, DataCallback<UserTagsP> callback);
	public void searchAll(String keyword, DataCallback<SearchInfoP> callback);
	public void searchById(String uid, DataCallback<SearchInfoP> callback);
	public void selectFriend(int userId, DataCallback<GeneralResultP> callback);
	/**
	 * Has exactly the same list as sendGift(int, int, String, ...).
	 */
	public void sendBackpackGiftToUsers(int giftId, int num, String userIds, DataCallback<GiftBackP> callback);
	public void sendCallRequest(String userId, int callType, DataCallback<GeneralResultP> callback);
	public void startCall(String userId, int callType, DataCallback<GeneralResultP> callback);
	public void sendGiftToUser(int userId, DataCallback<GeneralResultP> callback);
	public void sendGiftToUsers(int giftId, int num, String userIds, String type, DataCallback<GiftBackP> callback);
	/**
	 * Has exactly the same list as sendGift(int, int, int, String, String, ...) and
	 * sendGiftWithSource.
	 */
	public void sendGiftWithType(int giftId, int num, int userId, String src, String type, DataCallback<GiftBackP> callback);
	public void sendRoomNotice(int roomId, String notice, DataCallback<GeneralResultP> callback);
	public void setGroupAdmin(String userId, DataCallback<GroupChatP> callback);
	/**
	 * setMicLock and setSeatLock take the same boolean and GeneralResultP callback as setSpeaker
	 * and setMicrophone.
	 */
	public void setMicLock(boolean lock, DataCallback<GeneralResultP> callback);
	public void setMusicPower(boolean open, int seatId, DataCallback<LiveSeatB> callback);
	public void setRoomMicMode(boolean open, int roomId, DataCallback<GeneralResultP> callback);
	public void setRoomMicStatus(int roomId, int themeId, DataCallback<GeneralResultP> callback);
	public void setSeatLock(boolean lock, DataCallback<GeneralResultP> callback);
	public void signInByType(int week, DataCallback<SignInResultP> callback);
	public void submitNote(String note, DataCallback<GeneralResultP> callback);
	public void submitSignIn(DataCallback<GeneralResultP> callback);
	public void switchRoomTheme(int roomId, int themeId, DataCallback<RoomThemeResultP> callback);
	public void unlockSeat(int seatId, DataCallback<GeneralResultP> callback);
	public void updateSeatState(int seatId, int status, int microphone, String extra, DataCallback<GeneralResultP> callback);
	public void uploadAlbumPhotos(List<String> imagePaths, DataCallback<AlbumP> callback);
	/**
	 * userSignIn, checkSignIn, signIn2, signInV4 and getGoldWorks all take only a
	 * DataCallback<SignInResultP>.
	 */
	public void userSignIn(DataCallback<SignInResultP> callback);
	public void getPkActionInfo(int pkId, DataCallback<PkActionInfoP> callback);
	public void getDeviceList(String type, DataCallback<GeneralResultP> callback);
	public void leaveRoom(int roomId, DataCallback<GeneralResultP> callback);
	public void updateStatus(String status, DataCallback<GeneralResultP> callback);
	public void loadCommons(DataCallback<CommomsResultP> callback);
	public void getPayWebUrl(String url, DataCallback<PayWebB> callback);
	/**
	 * Has the same list as getRoomMenuConfig.
	 */
	public void getMenuConfig(int roomId, DataCallback<MenuActonListP> callback);
	public void sendRoomGift(int roomId, int giftId, DataCallback<GeneralResultP> callback);
	public void loadChannelDetail(DataCallback<ProductChannelsDetailP> callback);
	/**
	 * saveCid and setClientId have identical signatures and no callback.
	 */
	public void saveCid(String cidFrom, String cid);
	public void setClientId(String cidFrom, String cid);
	public void stopDownload(String url);
	/**
	 * range is a String, as are url and filePath, so the compiler does not check their order.
	 */
	public void downloadFile(String url, String filePath, String range, ProgressListener listener);
	public void downloadGiftRequest(String url, String filePath, String range, ProgressListener listener);
	/**
	 * Has the same single-UserDetailP, no-callback list as saveCurrentUser and cacheUserDetail.
	 */
	public void updateUserInfo(UserDetailP userDetail);
	/**
	 * Second getRecommendRooms overload. The other one takes a HotRoomListP first.
	 */
	public void getRecommendRooms(DataCallback<HotRoomListP> callback);
	/**
	 * The shared service instance, the same one ControllerFacade.getFansController() returns.
	 */
	static ApiService getInstance() {
		// Returns whatever ApiServiceImpl.getInstance() returns, unchanged. This interface keeps
		// no instance of its own.
		return ApiServiceImpl.getInstance();
	}
}
