package com.app.controller;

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
import net.download.core.listener.ProgressListener;

import java.util.List;
import java.util.Map;

/**
 * 描述：网络服务接口
 */
public interface ApiService {
	/**
	 * Each void method that takes a DataCallback returns its typed result only through that
	 * callback, since it returns nothing directly. updateSwitchState and setSwitchResult have the
	 * same parameter list, so the compiler accepts either one in place of the other.
	 */
	public void updateSwitchState(boolean enabled, DataCallback<GeneralResultP> callback);
	public void getSignIn(int id, DataCallback<SignInResultP> callback);
	/**
	 * The callback comes before the GameHallP here, the reverse of the usual order in this
	 * interface. Because the two types differ, swapping them fails to compile rather than
	 * misbehaving, so keep this order when calling.
	 */
	public void loadGameHall(DataCallback<GameHallP> callback, GameHallP hallP);
	public void getSignInStatus(DataCallback<SignInResultP> callback);
	/**
	 * Three positional ints plus a Map<String, String>. Every extra parameter value must already
	 * be a String, and the Map allows only one value per key.
	 */
	public void submitWithParams(int first, int second, int third, Map<String, String> params, DataCallback<GeneralResultP> callback);
	public void deleteById(int id, DataCallback<GeneralResultP> callback);
	public void getUserDetail(String url, DataCallback<UserDetailP> callback);
	public void checkBeforeEnterGame(int roomId, DataCallback<BeforeEnterGameP> callback);
	/**
	 * The same model type goes in and comes back through the callback. This signature does not say
	 * whether the passed instance itself is filled, so read the result from the callback.
	 */
	public void getCallHistories(CallHistoriesP histories, DataCallback<CallHistoriesP> callback);
	public void getRoomTheme(int id, DataCallback<RoomThemeResultP> callback);
	public void getGroupChat(String name, DataCallback<GroupChatP> callback);
	public void setFlagById(boolean flag, int id, DataCallback<GeneralResultP> callback);
	/**
	 * No callback and no return value, so the caller cannot learn the outcome.
	 */
	public void clearCache(String key);
	public void confirmById(int id, DataCallback<GeneralResultP> callback);
	public void getVideoUserInfo(int id, DataCallback<VideoUserInfoP> callback);
	public void getCommoms(int id, DataCallback<CommomsResultP> callback);
	public void getUserDetailByParams(UserRequestParms params, DataCallback<UserDetailP> callback);
	/**
	 * roomId, userId and id are all ints. Passing a user id where the room id belongs still
	 * compiles.
	 */
	public void requestVoiceCall(int roomId, int userId, int id, DataCallback<VoiceCallP> callback);
	public void getSearchByName(String name, DataCallback<SearchInfoP> callback);
	public void getRoomSeatByName(String name, DataCallback<GroupChatP> callback);
	public void saveGroupChatChat(GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	public void resetById(int id, DataCallback<GeneralResultP> callback);
	/**
	 * Three Strings, then width and height as adjacent ints. A swapped width and height compiles.
	 */
	public void uploadImage(String input, String imageName, String key, int width, int height, DataCallback<GeneralOSSResultP> callback);
	public void getAccompanyTalents(AccompanyTalentP talentP, int id, DataCallback<AccompanyTalentP> callback);
	public void getUserByKey(String key, DataCallback<UserP> callback);
	public void registerUserDetail(RegisterB registerB, DataCallback<UserDetailP> callback);
	public void submitStringWithId(String value, int id, DataCallback<GeneralResultP> callback);
	public void getItemById(int id, DataCallback<GeneralResultP> callback);
	public void checkUpdate(DataCallback<UpdateP> callback);
	public void updateUser(UserP userP, String key, DataCallback<UserP> callback);
	public void updateStringById(String value, int id, DataCallback<GeneralResultP> callback);
	public void checkById(int id, DataCallback<GeneralResultP> callback);
	/**
	 * Items are passed as a List of String, so any ordering or duplicate handling is up to the
	 * implementation.
	 */
	public void getAlbum(List<String> items, DataCallback<AlbumP> callback);
	/**
	 * Longitude and latitude are passed as adjacent Strings. Their order is unchecked, and number
	 * formatting is left to the caller. sex is an unconstrained int.
	 */
	public void submitProfile(String nickname, String avatar, String smallAvatar, String longitude, String latitude, String location, int sex, DataCallback<GeneralResultP> callback);
	/**
	 * saveDetail and saveUserDetail take the same single UserDetailP and no callback. Only the
	 * name picks between them, and neither reports a result.
	 */
	public void saveDetail(UserDetailP userDetailP);
	public void getCommomsDetails(DataCallback<CommomsResultP> callback);
	public void getLive(DataCallback<LiveP> callback);
	public void getRoomThemeByIds(int id, int mode, DataCallback<RoomThemeResultP> callback);
	/**
	 * Both a RoomsTypeB and a RoomListP are passed in, and the callback yields a RoomListP. Read
	 * the result from the callback, not from the passed instance.
	 */
	public void getRoomList(RoomsTypeB roomsTypeB, RoomListP roomListP, DataCallback<RoomListP> callback);
	public void getVoiceCall(int id, DataCallback<VoiceCallP> callback);
	public void cancelByName(String name, DataCallback<GeneralResultP> callback);
	public void searchWithInfo(String keyword, SearchInfoP searchInfoP, DataCallback<SearchInfoP> callback);
	public void getUserTags(String key, List<String> tags, DataCallback<UserTagsP> callback);
	public void updateGameHall(int id, GameHallP hallP, DataCallback<GameHallP> callback);
	public void getUserInfo(UserP userP, DataCallback<UserP> callback);
	public void getRoomPlayReport(int id, String type, DataCallback<RoomPlayReportP> callback);
	public void updateGroupChatB(GroupChatB groupChatB, DataCallback<GroupChatP> callback);
	/**
	 * updateTriple and updateTripleInfo take identical parameter lists, so either compiles in
	 * place of the other.
	 */
	public void updateTriple(String first, String second, String third, DataCallback<GeneralResultP> callback);
	/**
	 * getGroupChatSimpleById, getGroupChatPair, getGroupChatByKeys, getGroupChatByNames,
	 * getGroupChatByPair, getGroupChatByStrings, getGroupChatByPairKeys, getGroupChatByNameAndKey
	 * and updateGroupChatByKeys all take two Strings and a GroupChatP callback. A mistaken or
	 * swapped call still compiles.
	 */
	public void getGroupChatSimpleById(String first, String second, DataCallback<GroupChatP> callback);
	/**
	 * Answers through its return value, not a callback. A boolean result leaves no way to report a
	 * failure except by throwing.
	 */
	public boolean isLoggedIn();
	public void getSearchInfo(DataCallback<SearchInfoP> callback);
	public void getUserDetailInfo(DataCallback<UserDetailP> callback);
	public void getVideoResult(int id, int userId, DataCallback<VideoResultP> callback);
	public void getTreasureDetail(int id, int source, int code, DataCallback<TreasureDetailP> callback);
	public void submitString(String value, DataCallback<GeneralResultP> callback);
	public void getShareDetails(int id, String name, String code, int state, DataCallback<ShareDetailsP> callback);
	/**
	 * setIntResult, setIntPairResult, updateIntPair, updateIntResult, saveByIds, updateById and
	 * loadPage all take two ints and a GeneralResultP callback. Any of them compiles in place of
	 * another, and so do the two ints in either order. Only the method name and the argument order
	 * guard the call.
	 */
	public void setIntResult(int first, int second, DataCallback<GeneralResultP> callback);
	public void getGroupChatPair(String first, String second, DataCallback<GroupChatP> callback);
	public void getTheme(DataCallback<ThemeP> callback);
	public void submitIdCardsAuth(IdCardsAuthP authP, DataCallback<IdCardsAuthP> callback);
	public void stopById(int id, DataCallback<GeneralResultP> callback);
	public void getHotRoomList(DataCallback<HotRoomListP> callback);
	public void setIntPairResult(int first, int second, DataCallback<GeneralResultP> callback);
	public void getTopicDetails(int id, DataCallback<TopicDetailsP> callback);
	public void getMenuConfig(DataCallback<MenuConfigP> callback);
	public void getGroupChatNamed(String name, DataCallback<GroupChatP> callback);
	public void loadPage(int first, int second, DataCallback<GeneralResultP> callback);
	public void saveGroupChatByKeys(String first, String second, GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	public void searchUsers(int id, DataCallback<UserSearchP> callback);
	public void openById(int id, DataCallback<GeneralResultP> callback);
	public void verifyResult(DataCallback<GeneralResultP> callback);
	public void saveUserDetail(UserDetailP userDetailP);
	public void registerWithB(RegisterB registerB, DataCallback<GeneralResultP> callback);
	public void getPkHistory(int id, PkHistoryP pkHistoryP, DataCallback<PkHistoryP> callback);
	public void getBanners(DataCallback<BannerP> callback);
	public void setSwitchResult(boolean enabled, DataCallback<GeneralResultP> callback);
	public void getFirstRechargeDetails(String key, DataCallback<FIrstRechargeDerails> callback);
	/**
	 * The key and id follow the LiveUserP, and the callback yields the same LiveUserP type. Read
	 * the result from the callback.
	 */
	public void updateLiveUser(LiveUserP liveUserP, String key, int id, DataCallback<LiveUserP> callback);
	/**
	 * Four positional Strings with a GeneralResultP result. The order is unchecked by the
	 * compiler.
	 */
	public void submitInfo(String first, String second, String third, String fourth, DataCallback<GeneralResultP> callback);
	public void saveOrnament(OrnamentInfoP ornamentInfoP, DataCallback<OrnamentInfoP> callback);
	public void getPayWeb(String productId, DataCallback<PayWebB> callback);
	public void getGroupChatByKeys(String first, String second, DataCallback<GroupChatP> callback);
	public void getUrlList(int first, int second, int third, DataCallback<GeneralResultP> callback);
	public void getAudio(int id, int pageSize, DataCallback<AudioP> callback);
	public void getCommomsSummary(DataCallback<CommomsResultP> callback);
	public void updateGroupChatInfo(GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	public void fetchSignIn(DataCallback<SignInResultP> callback);
	public void sendChatMessage(ChatMessageP chatP, DataCallback<ChatResultP> callback);
	public void submitStringWithType(String value, int type, DataCallback<GeneralResultP> callback);
	public void searchMusic(String keyword, MusicP musicP, DataCallback<MusicP> callback);
	public void updateMyGift(MyGiftP myGiftP, String key, DataCallback<MyGiftP> callback);
	public void saveTalentSetting(TalentSettingP settingP, DataCallback<TalentSettingP> callback);
	/**
	 * Five positional values, three ints, then a String, then another int. Of these only the
	 * String is type-checked against its position.
	 */
	public void getGiftBack(int first, int second, int third, String type, int id, DataCallback<GiftBackP> callback);
	public void getDrawHistories(DataCallback<DrawV3HisoriesP> callback);
	public void saveFollowerInfo(FollowerP followerP, DataCallback<FollowerP> callback);
	public void searchWithFlag(String keyword, boolean flag, SearchInfoP searchInfoP, DataCallback<SearchInfoP> callback);
	public void getUserDetailByType(String key, int type, DataCallback<UserDetailP> callback);
	public void createGroupChat(GroupChatB groupChatB, DataCallback<GroupChatP> callback);
	public void getRankUserList(String type, RankUserP rankUserP, DataCallback<RankUserP> callback);
	public void deleteByName(String name, DataCallback<GeneralResultP> callback);
	public void getCommomsList(DataCallback<CommomsResultP> callback);
	public void submitPair(String first, String second, DataCallback<GeneralResultP> callback);
	public void register(RegisterB registerB, DataCallback<LoginRegistP> callback);
	public void clearResult(DataCallback<GeneralResultP> callback);
	public void saveById(int id, DataCallback<GeneralResultP> callback);
	public void submitWithKeys(int id, String first, String second, DataCallback<GeneralResultP> callback);
	public void getGroupChatByNames(String first, String second, DataCallback<GroupChatP> callback);
	public void getUserInfoById(int id, UserP userP, DataCallback<UserP> callback);
	public void getUserDetailById(int id, DataCallback<UserDetailP> callback);
	/**
	 * A boolean flag and an int id are the only inputs. The MatchCpP result arrives only through
	 * the callback.
	 */
	public void matchCp(boolean flag, int id, DataCallback<MatchCpP> callback);
	public void loadHotRooms(DataCallback<HotRoomListP> callback);
	public void getSocket(DataCallback<SocketP> callback);
	public void getParticleResult(int id, int type, DataCallback<ParticleResultP> callback);
	/**
	 * Four positional Strings with a UserDetailP result. Swapping any two still compiles.
	 */
	public void updateUserDetail(String first, String second, String third, String fourth, DataCallback<UserDetailP> callback);
	public void saveByIds(int first, int second, DataCallback<GeneralResultP> callback);
	public void submitWithIdAndType(int id, String key, int type, DataCallback<GeneralResultP> callback);
	public void enterById(int id, DataCallback<GeneralResultP> callback);
	public void loadSignBox(DataCallback<SignBoxP> callback);
	public void getPkActionInfo(PkInitiateInfo initiateInfo, DataCallback<PkActionInfoP> callback);
	public void submitCode(String code, DataCallback<GeneralResultP> callback);
	public void sendGiftBack(int first, int second, int third, String type, DataCallback<GiftBackP> callback);
	public void saveFollower(FollowerP followerP, DataCallback<FollowerP> callback);
	public void updateTripleInfo(String first, String second, String third, DataCallback<GeneralResultP> callback);
	public void thirdAuth(ThirdAuthB authB, DataCallback<UserDetailP> callback);
	public void getUserDetailByKeys(String first, String second, String third, DataCallback<UserDetailP> callback);
	public void saveGroupChatInfo(GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	public void submitKeyValue(String key, String value, DataCallback<GeneralResultP> callback);
	/**
	 * Takes only a List of String and a callback. An empty list is not excluded by the type.
	 */
	public void setListResult(List<String> items, DataCallback<GeneralResultP> callback);
	public void saveCallRecord(CallRecordP callRecordP, DataCallback<CallRecordP> callback);
	public void getPayments(String value, DataCallback<PaymentsP> callback);
	public void getTreasureDetailById(int id, DataCallback<TreasureDetailP> callback);
	public void saveOrnamentById(int id, OrnamentInfoP ornamentInfoP, DataCallback<OrnamentInfoP> callback);
	public void requestUserDetail(UserRequestParms params, DataCallback<UserDetailP> callback);
	public void getBarragesByType(String type, DataCallback<BarragesP> callback);
	public void getAuthCode(String params, DataCallback<AuthCodeP> callback);
	public void syncGroupChat(GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	public void getRManagerList(int first, int second, int third, DataCallback<RManagerB> callback);
	/**
	 * Progress and completion are reported through a ProgressListener, not a DataCallback. url,
	 * directory and fileName are all plain strings, so the compiler does not check their order.
	 */
	public void download(String url, String directory, String fileName, ProgressListener listener);
	public void saveTheme(ThemeP themeP, int themeId, DataCallback<ThemeP> callback);
	public void getPkActionById(int id, DataCallback<PkActionInfoP> callback);
	public void getGroupChatById(String id, GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	/**
	 * An int id follows the SysnotifyChatP, and the callback yields the same SysnotifyChatP type.
	 */
	public void updateSysnotify(SysnotifyChatP chatP, int id, DataCallback<SysnotifyChatP> callback);
	public void getAnchorDetail(String id, DataCallback<AnchorDetailP> callback);
	/**
	 * The parameters are passed as a List of NameValuePair, so duplicate names and their order are
	 * kept as given. A Map would collapse duplicate keys instead.
	 */
	public void getUserListByParams(List<NameValuePair> params, DataCallback<UserP> callback);
	public void saveCpHistories(CpHistoriesP historiesP, DataCallback<CpHistoriesP> callback);
	public void getGroupChatByNameAndKey(String name, String key, DataCallback<GroupChatP> callback);
	public void saveRecommendFriends(RecommendFriendsP friendsP, DataCallback<RecommendFriendsP> callback);
	public void getTalentSetting(DataCallback<TalentSettingP> callback);
	public void getLiveSeat(int id, DataCallback<LiveSeatP> callback);
	public void getLiveSeatByType(int first, int second, int third, DataCallback<LiveSeatP> callback);
	public void getTreasureDetailAll(DataCallback<TreasureDetailP> callback);
	public void getHomePing(DataCallback<HomePingP> callback);
	public void reloadUserDetail(String first, String second, DataCallback<UserDetailP> callback);
	public void getGiftInfo(String type, DataCallback<GiftInfoP> callback);
	public void updateGroupChatByKey(String key, GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	public void getGroupChatByPair(String first, String second, DataCallback<GroupChatP> callback);
	public void getProtocolUrlList(DataCallback<ProtocolUrlListP> callback);
	public void updateIntPair(int first, int second, DataCallback<GeneralResultP> callback);
	/**
	 * Returns the detail directly, with no callback. This signature does not rule out a null
	 * result, so callers should allow for it.
	 */
	public UserDetailP getCurrentUserDetail();
	public void saveGroupChatByName(String first, String second, GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	public void saveCouple(String key, CoupleP coupleP, DataCallback<CoupleP> callback);
	/**
	 * Returns a plain int directly. The type does not exclude zero or negative values.
	 */
	public int getCurrentUserId();
	/**
	 * Takes no callback, so the caller is never told whether the id was accepted.
	 */
	public void setCurrentUserId(int id);
	public void clearAll(DataCallback<GeneralResultP> callback);
	public void fetchGeneralResult(DataCallback<GeneralResultP> callback);
	public void getSignDetails(DataCallback<SignDetailsInfoP> callback);
	public void visitById(int id, DataCallback<GeneralResultP> callback);
	public void getGiftBackByAll(int first, int second, String type, DataCallback<GiftBackP> callback);
	/**
	 * roomId and userId are both ints, so swapping them compiles.
	 */
	public void getKickUserInfo(int roomId, int userId, DataCallback<KickUserInfoP> callback);
	public void getSearchInfoList(DataCallback<SearchInfoP> callback);
	public void reportInfo(String first, String second, String third, DataCallback<GeneralResultP> callback);
	public void getRoomLiveSimple(String first, String second, DataCallback<LiveSimpleP> callback);
	public void getEmojiById(int id, DataCallback<EmojiP> callback);
	public void getUserSimpleRoomInfo(int id, DataCallback<UserSimpleRoomInfoP> callback);
	public void getFollowers(DataCallback<FollowersP> callback);
	/**
	 * Takes nothing and reports nothing, so any failure is invisible to the caller.
	 */
	public void clear();
	public void queryStatusById(int id, DataCallback<GeneralResultP> callback);
	public void getSignBoxItems(DataCallback<SignBoxP> callback);
	public void getMusic(MusicP musicP, DataCallback<MusicP> callback);
	public void getThemeByIds(int first, int second, DataCallback<ThemeP> callback);
	/**
	 * sendGift and sendGiftWithKeys have identical parameter lists: three ints, two Strings and a
	 * GiftBackP callback. The compiler cannot tell a call to one from a call to the other.
	 */
	public void sendGift(int first, int second, int third, String key, String value, DataCallback<GiftBackP> callback);
	public void getFollowerList(FollowerP followerP, DataCallback<FollowerP> callback);
	public void getHotRoomListPage(HotRoomListP hotRoomListP, DataCallback<HotRoomListP> callback);
	public void getMobileVerifyCode(String mobile, String type, DataCallback<MobileVerifyCodeP> callback);
	public void getQrcode(String key, DataCallback<QrcodeP> callback);
	public void getRoomsType(DataCallback<RoomsTypeP> callback);
	public void getGiftResources(DataCallback<GiftResourcesP> callback);
	/**
	 * Takes a boolean flag and an id, and the callback yields a LiveSeatB rather than a LiveSeatP.
	 */
	public void updateLiveSeat(boolean flag, int id, DataCallback<LiveSeatB> callback);
	public void getTalentList(DataCallback<TalentListP> callback);
	public void updateUserByKey(String key, DataCallback<UserDetailP> callback);
	public void reportById(String value, int id, DataCallback<GeneralResultP> callback);
	public void getPaymentsByType(String type, DataCallback<PaymentsP> callback);
	public void getLiveSeatById(int id, DataCallback<LiveSeatP> callback);
	public void getCommomsItems(DataCallback<CommomsResultP> callback);
	public void getGameByIds(int id, String first, String second, DataCallback<GameP> callback);
	public void getUserByName(String name, DataCallback<UserP> callback);
	public void checkResult(DataCallback<GeneralResultP> callback);
	public void getRManager(int id, DataCallback<RManagerP> callback);
	public void quitById(int id, DataCallback<GeneralResultP> callback);
	public void getAgoraConfig(DataCallback<AgoraConfigP> callback);
	public void submitStringPair(String first, String second, DataCallback<GeneralResultP> callback);
	public void updateIntResult(int first, int second, DataCallback<GeneralResultP> callback);
	public void submitByKey(String key, DataCallback<GeneralResultP> callback);
	public void getMedalsInfo(int userId, MedalsInfoP medalsInfoP, DataCallback<MedalsInfoP> callback);
	public void finishById(int id, DataCallback<GeneralResultP> callback);
	public void saveGiftInfo(GiftInfoP giftInfoP, DataCallback<GiftInfoP> callback);
	public void getLiveSeatByParams(int first, int second, int third, DataCallback<LiveSeatP> callback);
	public void getUserTagsByList(DataCallback<UserTagsP> callback);
	public void getHotRoomListByType(String type, HotRoomListP hotRoomListP, DataCallback<HotRoomListP> callback);
	public void getThemeById(int id, DataCallback<ThemeP> callback);
	public void getMenuActionList(int menuId, DataCallback<MenuActonListP> callback);
	/**
	 * Five positional Strings and then an int type. None of the Strings is distinguished by type,
	 * so their order is unchecked.
	 */
	public void submitDetails(String first, String second, String third, String fourth, String fifth, int type, DataCallback<GeneralResultP> callback);
	public void getGamesByType(int type, GamesP gamesP, DataCallback<GamesP> callback);
	/**
	 * Two ints, two Strings and a GiftInfoP before the callback. The int pair and the String pair
	 * can each be swapped without a compile error.
	 */
	public void getGiftInfoByIds(int first, int second, String key, String name, GiftInfoP giftInfoP, DataCallback<GiftInfoP> callback);
	public void thirdLogin(ThirdLogin thirdLogin, DataCallback<UserP> callback);
	public void getSignBoxList(DataCallback<SignBoxP> callback);
	public void refreshGroupChat(GroupChatP groupChatP, DataCallback<GroupChatP> callback);
	public void getTimbre(DataCallback<TimbreP> callback);
	public void sendSimpleResult(ChatMessageP message, DataCallback<SimpleResultP> callback);
	public void getHotRooms(DataCallback<HotRoomListP> callback);
	public void getSimpleResult(int id, DataCallback<SimpleResultP> callback);
	public void saveUserForm(UserForm userForm, DataCallback<LiveRoomInfoP> callback);
	public void signIn(DataCallback<SignInResultP> callback);
	public void startById(int id, DataCallback<GeneralResultP> callback);
	public void getRankUser(String type, RankUserP rankUserP, DataCallback<RankUserP> callback);
	public void getCurrentOrnamentInfo(int first, int second, DataCallback<CurrentOrnamentInfoP> callback);
	public void getParticleByType(int type, DataCallback<ParticleResultP> callback);
	public void getParticleById(int id, DataCallback<ParticleResultP> callback);
	public void getLiveSeatSimple(int id, DataCallback<LiveSeatP> callback);
	public void loadResult(DataCallback<GeneralResultP> callback);
	/**
	 * Four positional Strings with a GroupChatP result. Swapping any two still compiles.
	 */
	public void getGroupChatSimple(String first, String second, String third, String fourth, DataCallback<GroupChatP> callback);
	public void updateUserByName(String name, UserP userP, DataCallback<UserP> callback);
	public void getRManagerRecord(int first, int second, int third, DataCallback<RManagerB> callback);
	public void cancelByKey(String key, DataCallback<GeneralResultP> callback);
	public void getRoomsTypeAll(DataCallback<RoomsTypeP> callback);
	public void getParticleByIds(int first, int second, DataCallback<ParticleResultP> callback);
	public void getOrnamentById(int first, int second, int third, DataCallback<OrnamentInfoP> callback);
	public void getVideoResultById(int id, DataCallback<VideoResultP> callback);
	public void getGroupChatByStrings(String first, String second, DataCallback<GroupChatP> callback);
	public void getProductList(String channel, DataCallback<ProductListP> callback);
	public void getLoginRegist(DataCallback<LoginRegistP> callback);
	public void getUser(DataCallback<UserP> callback);
	public void getRoomsTypeSimple(DataCallback<RoomsTypeP> callback);
	public void getDrawHistoriesById(int id, DataCallback<DrawV3HisoriesP> callback);
	public void getAgoraConfigById(int id, DataCallback<AgoraConfigP> callback);
	public void updateGroupChatByKeys(String first, String second, DataCallback<GroupChatP> callback);
	public void getGameByType(int type, String first, String second, DataCallback<GameP> callback);
	public void destroyById(int id, DataCallback<GeneralResultP> callback);
	public void sendGiftWithKeys(int first, int second, int third, String key, String value, DataCallback<GiftBackP> callback);
	public void getRankUserByType(String type, RankUserP rankUserP, DataCallback<RankUserP> callback);
	public void getMatchGame(DataCallback<MatchGameP> callback);
	public void getLiveSeatByIds(int first, int second, DataCallback<LiveSeatP> callback);
	public void getGroupChatByString(String value, DataCallback<GroupChatP> callback);
	public void getDrawHistoriesPage(int page, DataCallback<DrawV3HisoriesP> callback);
	/**
	 * Shares the key and value parameters of submitKeyValue and updateKeyValue, but takes no
	 * callback and returns nothing. The caller therefore gets no success or failure signal.
	 */
	public void saveKeyValue(String key, String value);
	public void saveGroupChatByKey(String key, DataCallback<GroupChatP> callback);
	public void exitById(int id, DataCallback<GeneralResultP> callback);
	public void sendGiftByKeys(int first, int second, String key, String value, DataCallback<GiftBackP> callback);
	/**
	 * A key plus a List of String. An empty or duplicate-filled list is not excluded by the type.
	 */
	public void getFollowersByList(String key, List<String> items, DataCallback<FollowersP> callback);
	public void getLiveSimple(String key, DataCallback<LiveSimpleP> callback);
	public void updateGiftInfo(GiftInfoP giftInfoP, DataCallback<GiftInfoP> callback);
	public void updateUserDetailInfo(UserDetailP userDetailP, DataCallback<UserDetailP> callback);
	public void removeById(int id, DataCallback<GeneralResultP> callback);
	public void getGroupChatNamedById(String name, int id, DataCallback<GroupChatP> callback);
	public void sendById(int id, DataCallback<GeneralResultP> callback);
	public void getHotRoomListByIds(int first, int second, HotRoomListP hotRoomListP, DataCallback<HotRoomListP> callback);
	public void getGroupChatByPairKeys(String first, String second, DataCallback<GroupChatP> callback);
	public void updateById(int first, int second, DataCallback<GeneralResultP> callback);
	public void submitByName(String name, DataCallback<GeneralResultP> callback);
	public void requestUserDetailByKeys(String first, String second, String third, DataCallback<UserDetailP> callback);
	public void getBarragesList(DataCallback<BarragesP> callback);
	public void deleteGroupById(int id, DataCallback<GeneralResultP> callback);
	public void getLiveRoomInfo(int id, DataCallback<LiveRoomInfoP> callback);
	public void getGroupChatInfo(String key, DataCallback<GroupChatP> callback);
	/**
	 * An id followed by three positional Strings. Their order is unchecked by the compiler.
	 */
	public void submitWithId(int id, String first, String second, String third, DataCallback<GeneralResultP> callback);
	public void getSignInResult(DataCallback<SignInResultP> callback);
	public void searchWithKeys(SearchInfoP searchInfoP, String first, String second, DataCallback<SearchInfoP> callback);
	public void searchByKeyword(String keyword, DataCallback<SearchInfoP> callback);
	public void requestResult(DataCallback<GeneralResultP> callback);
	public void getOssConfig(DataCallback<OssConfigP> callback);
	public void getCommomsResult(DataCallback<CommomsResultP> callback);
	public void refreshResult(DataCallback<GeneralResultP> callback);
	public void getCreateRule(DataCallback<CreateRuleP> callback);
	public void cancelResult(DataCallback<GeneralResultP> callback);
	public void getEmoji(String key, int id, DataCallback<EmojiP> callback);
	public void submitIdWithKey(int id, String key, DataCallback<GeneralResultP> callback);
	public void getProductListByKeys(String first, String second, String third, DataCallback<ProductListP> callback);
	public void getRoomActivities(int id, DataCallback<RoomActivitiesP> callback);
	public void leaveById(int id, DataCallback<GeneralResultP> callback);
	public void getInit(DataCallback<InitP> callback);
	public void getIdCardsAuth(DataCallback<IdCardsAuthP> callback);
	public void getProductChannels(DataCallback<ProductChannelsDetailP> callback);
	/**
	 * Returns a List directly rather than through a callback. The signature does not say whether
	 * the list may be empty or null, so callers should handle both.
	 */
	public List<UserDetailP> getUserDetails();
	public void getGameByKeys(int id, String first, String second, DataCallback<GameP> callback);
	public void getGroupChatByKey(String key, DataCallback<GroupChatP> callback);
	public void getLiveSeatByRoom(int roomId, DataCallback<LiveSeatP> callback);
	public void submitResult(DataCallback<GeneralResultP> callback);
	public void getGroupChats(DataCallback<GroupChatP> callback);
	public void getTreasureHistory(String key, TreasureHistoryP historyP, DataCallback<TreasureHistoryP> callback);
	public void getChannels(DataCallback<Channels> callback);
	public void updateIdWithKey(int id, String key, DataCallback<GeneralResultP> callback);
	public void getGameDetails(int id, int roomId, DataCallback<GameDetailsP> callback);
	public void saveUser(UserP userP, DataCallback<UserP> callback);
	public void getGiftInfoByType(GiftInfoP giftInfoP, String type, int id, DataCallback<GiftInfoP> callback);
	/**
	 * Takes a boolean flag and an id, matching getCurrentUserCarGiftById except for the flag.
	 */
	public void getCurrentUserCarGift(boolean flag, int id, DataCallback<CurrentUserCarGiftP> callback);
	public void updateUserInfo(UserP userP, DataCallback<UserP> callback);
	public void getGiftRecord(int id, GiftRecordP recordP, DataCallback<GiftRecordP> callback);
	public void getSearchInfoById(SearchInfoP searchInfoP, DataCallback<SearchInfoP> callback);
	public void getCurrentUserCarGiftById(int id, DataCallback<CurrentUserCarGiftP> callback);
	public void getLiveSeatAll(int id, DataCallback<LiveSeatP> callback);
	public void getUserTagsAll(DataCallback<UserTagsP> callback);
	public void getRoomGroupChat(String key, DataCallback<GroupChatP> callback);
	/**
	 * The parameters come as an array, so a caller may pass null or an empty array. The signature
	 * sets no required length.
	 */
	public void getGroupChatByArray(String type, String[] params, DataCallback<GroupChatP> callback);
	public void requestById(int id, DataCallback<GeneralResultP> callback);
	public void refreshUserDetail(DataCallback<UserDetailP> callback);
	public void getGroupChatList(DataCallback<GroupChatP> callback);
	public void saveShareDetails(ShareParmes shareP, DataCallback<ShareDetailsP> callback);
	public void updateKeyValue(String key, String value, DataCallback<GeneralResultP> callback);
	public void getTalentVideo(DataCallback<TalentVideoHistoryP> callback);
}
