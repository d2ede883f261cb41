/*
 * Drives a live voice-chat room screen. Most requests go through the fans controller's ApiService;
 * PK, play-with, recommendation and all-seat calls go through their own singletons. Responses
 * usually pass checkCallbackData before reaching ChatRoomView. Shared state (roomId, channelName,
 * themeId, admin expiry, returnUrl, the backpack flag and audio paging) is filled by setters and
 * loadLiveRoomInfo, which later calls read. Changes other members must see are Gson-serialized
 * AgroaMsg objects sent on the channel; incoming channel messages are parsed with fastjson and
 * handed to the view. The constructor registers with AgoraEventBroadcaster, which only
 * unregisterAgoraHandler undoes; onDestroy only drops the audio listener.
 */
package com.app.chatRoom.presenter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.app.activity.CoreActivity;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.dialog.QuickRechargeDialog;
import com.app.chatroomwidget.R;
import com.app.controller.ApiService;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.PlayWithApiImpl;
import com.app.controller.api.RoomBlindDateApi;
import com.app.controller.api.RoomManager;
import com.app.controller.api.RoomPkController;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.agora.SimpleLiveMsgAgora;
import com.app.model.protocol.AgoraConfigP;
import com.app.model.protocol.AudioP;
import com.app.model.protocol.EmojiP;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.FollowerP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.LiveSeatP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.QualificationsP;
import com.app.model.protocol.RoomActivitiesP;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.RoomPkDetailsP;
import com.app.model.protocol.RoomPkResultP;
import com.app.model.protocol.RoomPlayReportP;
import com.app.model.protocol.RoomThemeResultP;
import com.app.model.protocol.RoomsTypeP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.ThemeP;
import com.app.model.protocol.TopicDetailsP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.AudioB;
import com.app.model.protocol.bean.ChatMessageP;
import com.app.model.protocol.bean.ContinueGiftB;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.MenuActionItemB;
import com.app.model.protocol.bean.MenuActonListP;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;
import com.app.service.AudioPlayManager;
import com.app.util.Logger;
import com.app.widget.DialogManager;
import com.google.gson.Gson;
import com.io.agoralib.AgoraEventBroadcaster;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.RtcEventListener;
import com.io.agoralib.RtmChatManager;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implementing RtcEventListener lets the broadcaster push channel messages, user events, volume
 * and first-frame events here; implementing AudioLinstener lets AudioPlayManager report track
 * completion, which drives the chapter paging in onCompletion.
 */
public class LiveRoomPresenter extends BasePresenter2 implements RtcEventListener, AudioPlayManager.AudioLinstener {

    private ChatRoomView view;
    /**
     * Rebuilt by initMusicPowerCallback on every updateMusicPower or changeSeatMusic call, so each
     * request carries the instance holding that call's seat index and flag.
     */
    private DataCallback<LiveSeatP> musicPowerCallback;
    /**
     * The fans controller from ControllerFacade; PK, play-with, blind-date and room-manager
     * requests bypass it through their own singletons.
     */
    private ApiService roomApi;
    private DataCallback<LiveRoomInfoP> liveRoomInfoCallback;
    /**
     * Created once by initOperationCallback and shared by sendRoomNotice.
     */
    private DataCallback<GeneralResultP> operationCallback;
    private DataCallback<GeneralResultP> exitCallback;
    /**
     * Created by initCloseRoomCallback and passed only to closeRoom.
     */
    private DataCallback<GeneralResultP> muteCallback;
    private DataCallback<GeneralResultP> setMicCallback;
    /**
     * Created once by initLockCallback and used for the admin list request.
     */
    private DataCallback<GeneralResultP> lockCallback;
    private DataCallback<GeneralResultP> seatLockCallback;
    /**
     * Created once by initMicLockCallback for loadMicOrder; it logs each accepted response as
     * JSON.
     */
    private DataCallback<GeneralResultP> micLockCallback;
    private DataCallback<GeneralResultP> giftCallback;
    private DataCallback<GeneralResultP> roomEnterCallback;
    private DataCallback<GeneralResultP> cancelCallback;
    /**
     * Replaced on every loadGuestList call by initErrorCallback.
     */
    private DataCallback<GeneralResultP> errorCallback;
    private DataCallback<LiveSeatP> seatCallback;
    private DataCallback<LiveSeatP> hostSeatCallback; //主持人开麦位回调
    private DataCallback<AgoraConfigP> agoraConfigCallback;
    private DataCallback<LiveSeatP> seatLeaveCallback;
    /**
     * Fetched once in the constructor; loadUserDetail compares ids against it, so it must be
     * non-null before that call.
     */
    private UserDetailP currentUser;
    private boolean isMuted;
    /*用户的请求管理权限时效*/
    private long adminExpireTime;
    /**
     * Set by loadLiveRoomInfo or setChannelName. While it is null, onChannelMessage drops every
     * incoming message, and the channel broadcasts are sent with a null channel.
     */
    private String channelName;
    private String lastSessionKey;
    private int pageNo;
    private int sortType;
    private int roomId;
    private List<RManagerB> managerList;
    /**
     * Audio album id taken from the room info when theme_type is 1. The two page fields track
     * chapter paging: totalAudioPages comes from the last non-empty load, while the page actually
     * requested lives in FRuntimeData.
     */
    private int audioId;
    private int currentAudioPage;
    private int totalAudioPages;
    /**
     * Set by setAdmin. checkAdminExpired may override it from adminExpireTime: cleared once a
     * positive expiry has passed, granted when the expiry is 0.
     */
    private boolean isAdmin;
    /**
     * refreshTheme only queries the server while this is above 0, so a reset to 0 stops later
     * refreshes until setThemeId stores a positive id.
     */
    private int themeId;
    private String selectedUserId;
    private DataCallback<FollowerP> followerCallback;
    private DataCallback<ThemeP> themeCallback;
    private DataCallback<EmojiP> emojiCallback;
    private DataCallback<GiftInfoP> giftInfoCallback;
    /**
     * Latest full gift list from loadGiftInfo. It stays null until the first successful response.
     */
    private GiftInfoP giftInfo;
    private DataCallback<LiveSeatP> seatSwitchCallback;
    private DataCallback<LiveSeatP> muteSeatCallback;
    private DataCallback<LiveSeatP> seatMicCallback;
    private ContinueGiftB continueGift; //连续送出的礼物
    private DataCallback<ShareDetailsP> shareCallback;
    private DataCallback<RoomPlayReportP> playReportCallback;
    private DataCallback<LiveSeatP> seatUpdateCallback;
    private DataCallback<LiveSeatP> seatRequestCallback;
    private DataCallback<KickUserInfoP> kickUserCallback;
    /**
     * Created once by initGiftInfoCallback; it shows the list without storing it, unlike
     * giftInfoCallback.
     */
    private DataCallback<GiftInfoP> giftInfoResultCallback=null;
    private String returnUrl; //礼物充值失败需要跳转到特定的页面标志
    private RoomPkDetailsB pkDetails; //pk详情对象
    /**
     * Created once and shared by sendGiftToUser, sendGiftToUserWithSource and sendPlayWithGift.
     */
    private DataCallback<GiftBackP> giftBackCallback=null;
    /**
     * Read by checkTargetRoomStatus and followHost.
     */
    private int targetId;

    /**
     * Field initializers and the instance initializer below run before this body, so
     * giftInfoCallback already exists here. sortType starts at 2 and adminExpireTime at -1, which
     * checkAdminExpired treats as no expiry.
     */
    public LiveRoomPresenter(ChatRoomView view) {
        this.view = view;
        this.roomApi = ControllerFacade.getFansController();
        this.currentUser = ControllerFacade.getFansController().getCurrentUserDetail();
        this.adminExpireTime = -1;
        this.managerList = new ArrayList<>();
        this.audioChapters = new ArrayList<>();
        this.returnUrl = "";
        this.sortType = 2;
        // Registration happens before roomId or channelName are known, so events can arrive early;
        // onChannelMessage ignores them until channelName matches.
        AgoraEventBroadcaster.getInstance().register(this);
    }

    private void initErrorCallback() {
        // A new instance on each call. Any accepted response with a non-empty error_reason is
        // shown through requestDataFail, whether or not isErrorNone holds.
        errorCallback = new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkCallbackData(object, false)) {
                    if(object!=null&&!TextUtils.isEmpty(object.getError_reason())){
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        };
    }

    private void initGiftInfoCallback(){
        if(giftInfoResultCallback==null){
            // On success, shows the list with the second argument false and does not touch
            // giftInfo; on failure, shows the reason. A null response is ignored.
            giftInfoResultCallback=new DataCallback<GiftInfoP>() {
                @Override
                public void dataCallback(GiftInfoP object) {
                    if(object!=null){
                        if(object.isErrorNone()){
                           view.showGiftAnimation(object,false);
                        }else {
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                }
            };
        }
    }



    private void initKickCallback(final int kickSeatIndex) {
        // Rebuilt per kick so the seat index handed to showKickUser is the one passed to
        // kickSeatUser. Failures are not shown.
        kickUserCallback = new DataCallback<KickUserInfoP>() {
            @Override
            public void dataCallback(KickUserInfoP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.showKickUser(object, kickSeatIndex);
                    }
                }
            }
        };
    }

    private void openAccountPage(){
        // Opens the no-power dialog on the current activity with the account page path and the
        // returnUrl stored by the last gift send.
        Activity currentActivity= RuntimeData.getInstance().getCurrentActivity();
        String tags="/m/users/account";
        DialogManager.getInstance().showNoPowerDialog(currentActivity,returnUrl,tags);
    }

    /****************处理麦位更新信息**********************/
    private void applySeatInfo(LiveSeatP liveSeatP) {
        // The common sink for seat responses. Many callbacks route here, so changes to this
        // mapping affect opening, closing, switching, music-power and PK seat updates alike.
        if (checkCallbackData(liveSeatP, false)) {
            if (liveSeatP.isErrorNone()) {
                // The response is copied field by field into a new SimpleSeatAgoraInfoB. Nickname,
                // medals, ornament and blind-date segment are copied only when present, so a
                // missing value leaves the bean's default instead of null or an empty string.
                SimpleSeatAgoraInfoB liveSeatBean = new SimpleSeatAgoraInfoB();
                liveSeatBean.setId(liveSeatP.id);
                liveSeatBean.setMicrophone(liveSeatP.microphone);
                if (liveSeatP.nickname != null)
                    liveSeatBean.setNickname(liveSeatP.nickname);
                liveSeatBean.setRank(liveSeatP.rank);
                liveSeatBean.setUser_id(liveSeatP.user_id);
                liveSeatBean.setRoom_id(liveSeatP.room_id);
                liveSeatBean.setStatus(liveSeatP.status);
                List<String> medalImageUrl = liveSeatP.medal_image_urls;
                if (medalImageUrl != null && medalImageUrl.size() > 0) {
                    liveSeatBean.setMedal_image_urls(liveSeatP.medal_image_urls);
                }
                if (!TextUtils.isEmpty(liveSeatP.ornament_dynamic_image_url)) {
                    liveSeatBean.setOrnament_dynamic_image_url(liveSeatP.ornament_dynamic_image_url);
                }
                liveSeatBean.setByHost(liveSeatP.isByHost);
                liveSeatBean.setLastUpdateSeatTime(liveSeatP.getService_time());
                liveSeatBean.setCan_play_music(liveSeatP.can_play_music);
                liveSeatBean.setAvatar_100x100_url(liveSeatP.avatar_100x100_url);
                liveSeatBean.setAvatar_small_url(liveSeatP.avatar_small_url);
                liveSeatBean.setLastUpdateSeatTime(liveSeatP.getService_time());
                liveSeatBean.setLove_value(liveSeatP.love_value);
                liveSeatBean.setSex(liveSeatP.sex);
                if (!TextUtils.isEmpty(liveSeatP.blind_date_segment)) {
                    liveSeatBean.setBlind_date_segment(liveSeatP.blind_date_segment);
                }
                liveSeatBean.setSelect_id(liveSeatP.select_id);
                liveSeatBean.setSelect_rank(liveSeatP.select_rank);
                liveSeatBean.setPublish_status(liveSeatP.publish_status);
                liveSeatBean.setHeartbeat_value(liveSeatP.heartbeat_value);
                view.setSeatAgoraInfo(liveSeatBean);
            } else {
                // Failures with a blank reason are dropped without any view call.
                if (!TextUtils.isEmpty(liveSeatP.getError_reason())) {
                    view.requestDataFail(liveSeatP.getError_reason());
                }
            }
        }
    }

    /**********************end*******************************************************/

    /*************PK*************************************************************/
    /*pk对战，同步对战详情*/
    private void broadcastPkDetails(RoomPkDetailsP pkDetails) {
        // Sends a ROOM_PK message carrying the server time and PK history to the channel through
        // AgoraHelper, so the other clients can sync the PK state.
        AgroaMsg umsg = new AgroaMsg();
        umsg.service_time = pkDetails.getService_time();
        umsg.action = AgroaMsg.ActionType.ROOM_PK.getVelue();
        umsg.room_pk_history = pkDetails.getRoom_pk_history();
        Gson gson = new Gson();
        String msgJosn = gson.toJson(umsg);
        AgoraHelper.getInstance().sendMessage(getChannelName(), msgJosn);
    }

    /****************分享回调***************************************/
    private void initShareCallback() {
        // Rebuilt on each loadRoomOnlineInfo. Only successful responses reach showShare.
        shareCallback = new DataCallback<ShareDetailsP>() {
            @Override
            public void dataCallback(ShareDetailsP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.showShare(object);
                    }
                }
            }
        };
    }

    /************系统消息处理************/
    private void sendTopicMessage(String topicString) {
        // Wraps the text as a chat line from a fixed user id 1 with the assistant nickname in the
        // string below, tagged SENDTOPICMSG. Unlike the PK and seat broadcasts, it is sent through
        // RtmChatManager.
        AgroaMsg umsg = new AgroaMsg();
        LiveSeatB seatInfo = new LiveSeatB();
        seatInfo.setUser_id(1);
        seatInfo.setLiveMsg(topicString);
        seatInfo.setNickname("系统小助手");
        umsg.seatInfo = seatInfo;
        umsg.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
        Gson gson = new Gson();
        String msgJosn = gson.toJson(umsg);
        RtmChatManager.getInstance().sendChannelMessage(channelName, msgJosn);
    }

    private void initThemeCallback() {
        // A new instance on each loadThemeEmoji call; only successful responses reach showThemes.
        themeCallback = new DataCallback<ThemeP>() {
            @Override
            public void dataCallback(ThemeP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.showThemes(object.getRoom_themes());
                    }
                }
            }
        };
    }

    private void initGiftBackCallback() {
        if (giftBackCallback == null) {
            // On failure, error code -2 may open the recharge dialog. Any non-empty reason is
            // shown as well, and hideMenu always runs, so a -2 response can show both the dialog
            // and the error text.
            giftBackCallback = new DataCallback<GiftBackP>() {
                @Override
                public void dataCallback(GiftBackP object) {
                    if (checkCallbackData(object, false)) {
                        if (object.isErrorNone()) {
                            view.showGiftBack(object);
                            if(isBackpackGift){
                            }
                        } else {
                            if (object.getError_code() == -2) {
                                showRechargeDialog(object);
                            }
                            if (!TextUtils.isEmpty(object.getError_reason())) {
                                view.requestDataFail(object.getError_reason());
                            }
                            view.hideMenu();
                        }
                    }
                }
            };
        }
    }

    /**
     * Set on each gift send. sendGiftToAll and sendGiftToUserWithSource compare their argument
     * with "back_pack". sendBackpackGiftToAll and sendGiftToUser compare the app controller's
     * "gift_type" temp value with "backpack". sendPlayWithGift leaves the previous value.
     */
    private boolean isBackpackGift;

    /*余额不足时弹出充值框*/
    private void showRechargeDialog(GiftBackP result) {
        // The dialog opens only when both payment channels and a product are present; otherwise
        // nothing happens. The current activity is cast to CoreActivity to get its fragment
        // manager, and the dialog is shown under the "powerDialog" tag.
        if (result.getPayment_channels() != null && result.getProduct() != null) {
            QuickRechargeDialog dialog = new QuickRechargeDialog();
            FragmentActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
            dialog.setGiftBack(result);
            if (!dialog.isAdded()) {
                dialog.show(activity.getSupportFragmentManager(), "powerDialog");
            }
        }
    }

    /**
     * Holds only the latest loaded page of chapters; each non-empty load replaces it.
     */
    private List<AudioB> audioChapters;
    private String sessionId;

    private void loadAudioChapters() {
        // Registers as the player listener on every load, so onCompletion can trigger the next
        // page.
        AudioPlayManager.instance().regLinstener(this);
        // The page number lives in FRuntimeData rather than in this presenter; onCompletion and
        // stopAudioPlay advance or reset it there.
        currentAudioPage = FRuntimeData.getInstance().getCurrentAudioPage();
        roomApi.getAudioChapters(audioId, currentAudioPage, new DataCallback<AudioP>() {
            @Override
            public void dataCallback(AudioP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        // A non-empty page replaces the list and records the server's current page
                        // and total page count. An empty page stops playback through
                        // stopAudioPlay, which also resets the page to 1. Error responses change
                        // nothing.
                        if (object.getAudio_chapters().size() > 0) {
                            totalAudioPages = object.getTotal_page();
                            FRuntimeData.getInstance().setCurrentAudioPage(object.getCurrent_page());

                            if (audioChapters.size() > 0) audioChapters.clear();
                            audioChapters.addAll(object.getAudio_chapters());
                            onAudioChaptersReady();
                        } else {
                            stopAudioPlay();
                        }
                    }
                }
            }
        });
    }

    private void onAudioChaptersReady() {
    }

    private void initEmojiCallback(){
        if(emojiCallback==null){
            // Created once. The view only hears about a successful, non-empty emoji list; an empty
            // list leaves the current emojis untouched.
            emojiCallback=new DataCallback<EmojiP>() {
                @Override
                public void dataCallback(EmojiP object) {
                    if(checkCallbackData(object,false)){
                        if(object.isErrorNone()){
                            if(object.getEmoticon_images().size()>0){
                                view.showEmojis(object.getEmoticon_images());
                            }
                        }
                    }
                }
            };
        }
    }



    public void refreshSeat(int seatIndex) {
        /*刷新麦位管理接口*/
        roomApi.refreshSeatInfo(seatIndex, new DataCallback<LiveSeatP>() {
            @Override
            public void dataCallback(LiveSeatP object) {
                if (checkCallbackData(object, false)) {
                    applySeatInfo(object);
                }
            }
        });
    }

    /*开麦位*/
    public synchronized void occupySeat(final int seatIndex, final LiveSeatB seat, final int toggle, final DataCallback<LiveSeatB> callback) {
        // Asks changeSeatStatus with the seat index first, 0 second and toggle third. On success
        // the caller's callback gets the seat it passed in, not the server data, and the server
        // seat is applied afterwards.
        roomApi.changeSeatStatus(seatIndex, 0, toggle, new DataCallback<LiveSeatP>() {
            @Override
            public void dataCallback(LiveSeatP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        callback.dataCallback(seat);
                        applySeatInfo(object);
                    } else {
                        // Error code -10 carrying an occupant (user_id > 0) rebuilds a LiveSeatB
                        // from the response and hands it to updateSeat. Error -10 without an
                        // occupant does nothing. Every other error shows its reason.
                        if (object.getError_code() == -10) {
                            if (object.user_id > 0) {
                                LiveSeatB liveSeatBean = new LiveSeatB();
                                liveSeatBean.setId(object.id);
                                if (object.avatar_small_url != null) {
                                    liveSeatBean.setAvatar_small_url(object.avatar_small_url);
                                }
                                liveSeatBean.setMicrophone(object.microphone);
                                if (object.nickname != null) {
                                    liveSeatBean.setNickname(object.nickname);
                                }
                                liveSeatBean.setRank(object.rank);
                                liveSeatBean.setUser_id(object.user_id);
                                liveSeatBean.setRoom_id(object.room_id);
                                liveSeatBean.setStatus(object.status);
                                if (!TextUtils.isEmpty(object.medal_image_url)) {
                                    liveSeatBean.setMedal_image_url(object.medal_image_url);
                                }
                                if (!TextUtils.isEmpty(object.ornament_dynamic_image_url)) {
                                    liveSeatBean.ornament_dynamic_image_url = object.ornament_dynamic_image_url;
                                }
                                liveSeatBean.setByHost(object.isByHost);
                                liveSeatBean.setLastUpdateSeatTime(object.getService_time());
                                liveSeatBean.setCan_play_music(object.can_play_music);
                                liveSeatBean.setAvatar_100x100_url(object.avatar_100x100_url);
                                liveSeatBean.setLastUpdateSeatTime(object.getService_time());
                                view.updateSeat(liveSeatBean);
                            }
                        } else {
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                }
            }
        });
    }

    /*活动入口*/
    public void sendMenuAction(final int activityId, final MenuActionItemB item) {
        // The view acts on the menu item only after the server accepts the report. On failure it
        // gets the error reason instead.
        roomApi.reportMenuAction(roomId, activityId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.handleMenuAction(activityId, item);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    /*调节音乐权限*/
    public synchronized void updateMusicPower(final int targetSeatIndex, final boolean permission) {
        // Example: updateMusicPower(3, false) sends changeSeatStatus(0, 3, 0, …). Unlike
        // occupySeat, the seat index goes in the second position. The rebuilt callback leaves
        // isByHost false.
        initMusicPowerCallback(targetSeatIndex,permission);
        roomApi.changeSeatStatus(0, targetSeatIndex, permission ? 1 : 0, musicPowerCallback);
    }

    /*处理特殊的type*/
    public void handleMenuItem(MenuActionItemB item) {
        // The checks run in order and the first match wins. A blank type only opens the url, if
        // any. A type of "pk", or a url starting with the PK scheme, only hides loading, so a
        // "red_packet" item with such a url never opens it. "game" needs a url; "assemble" hides
        // the topic; anything else opens a non-empty url.
        if (item != null) {
            if (TextUtils.isEmpty(item.type)) {
                if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                    ControllerFacade.getAccountController().openUrl(item.getUrl());
                }
                return;
            }
            if (item.type.equals("pk")) {
                view.hideLoading();
            } else if (!TextUtils.isEmpty(item.getUrl()) && item.getUrl().startsWith("app://users/pk")) {
                view.hideLoading();
            } else if (item.type.equals("red_packet")) {
                if (item.getUrl() != null)
                    ControllerFacade.getAccountController().openUrl(item.getUrl());
                view.clearChat();
            } else if (!TextUtils.isEmpty(item.getUrl()) && item.type.equals("game")) {
                ControllerFacade.getAccountController().openUrl(item.getUrl());
                view.clearChat();
            } else if (item.type.equals("assemble")) {
                view.hideTopic();
            } else {
                if (!TextUtils.isEmpty(item.getUrl())) {
                    ControllerFacade.getAccountController().openUrl(item.getUrl());
                }
            }
        }
    }

    /*全麦赠送礼物*/
    public void sendGiftToAll(final int giftId, final int count, String url, String giftType, final List<String> receivers) {
        // Receiver ids are joined with commas, e.g. ["12","34"] gives "12,34". An empty list gives
        // "". The joining runs before the count check, which rejects zero or negative counts with
        // the selection prompt.
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < receivers.size(); i++) {
            if (i == 0) {
                ids.append(receivers.get(i));
            } else {
                ids.append("," + receivers.get(i));
            }
        }
        if (count <= 0) {
            view.requestDataFail("您还未选择礼物数量");
            return;
        }
        returnUrl = url;
        if(!TextUtils.isEmpty(giftType)&&giftType.equals("back_pack")){
            isBackpackGift=true;
        }else {
            isBackpackGift=false;
        }
        // On success the result is reshaped as an all-seat send: the receiver list, the all-seat
        // flag, a caption from resources, and the top-level pay type and total. Error -2 goes to
        // the recharge dialog without showing the reason.
        roomApi.sendGiftToUsers(giftId, count, ids.toString(), giftType, new DataCallback<GiftBackP>() {
            @Override
            public void dataCallback(GiftBackP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        object.getData().setList_receiver(receivers);
                        object.getData().setAllSeat(true);
                        object.getData().setUser_nickname(RuntimeData.getInstance().getContext().getString(R.string.txt_allseat_brod));
                        object.getData().setPay_type(object.getPay_type());
                        object.getData().setTotal_amount(object.getTotal_amount());
                        if(isBackpackGift){
                        }
                        view.showGiftBack(object);
                    } else if (object.getError_code() == -2) {
                        showRechargeDialog(object);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    public void openMenuItem(MenuActionItemB item) {
        view.showMenuItem(item);
    }

    void initOperationCallback() {
        if (operationCallback == null) {
            // Created once. Success asks the view to refresh seats. Only error code -1 with a
            // non-empty reason is shown; other errors stay silent.
            operationCallback = new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP object) {
                    if (checkCallbackData(object, false)) {
                        if (object.isErrorNone()) {
                            view.refreshSeats();
                        } else {
                            if (object.getError_code() == -1) {
                                if (!TextUtils.isEmpty(object.getError_reason()))
                                    view.requestDataFail(object.getError_reason());
                            }

                        }
                    }
                }
            };
        }
    }

    /*赠送背包礼物*/
    public void sendBackpackGiftToAll(final int giftId, final int count, String url, final List<String> receivers) {
        // Builds the same comma-joined receivers and count check as sendGiftToAll. The API call
        // takes no gift type here; the backpack flag comes from the app controller's temp data
        // instead.
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < receivers.size(); i++) {
            if (i == 0) {
                ids.append(receivers.get(i));
            } else {
                ids.append("," + receivers.get(i));
            }
        }
        if (count <= 0) {
            view.requestDataFail("您还未选择礼物数量");
            return;
        }
        returnUrl = url;
        String giftType=(String)BaseController.getAppController().getTempData("gift_type",false);
        if(!TextUtils.isEmpty(giftType)&&giftType.equals("backpack")){
            isBackpackGift=true;
        }else {
            isBackpackGift=false;
        }
        roomApi.sendBackpackGiftToUsers(giftId, count, ids.toString(), new DataCallback<GiftBackP>() {
            @Override
            public void dataCallback(GiftBackP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        object.getData().setList_receiver(receivers);
                        object.getData().setAllSeat(true);
                        object.getData().setUser_nickname(RuntimeData.getInstance().getContext().getString(R.string.txt_allseat_brod));
                        object.getData().setPay_type(object.getPay_type());
                        object.getData().setTotal_amount(object.getTotal_amount());
                        if(isBackpackGift){
                        }

                        view.showGiftBack(object);
                    } else if (object.getError_code() == -2) {
                        showRechargeDialog(object);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    public void refreshRoomData() {
        initExitCallback();
        // The response goes to exitCallback, which only runs checkCallbackData and shows nothing.
        roomApi.refreshRoomData(roomId, exitCallback);
    }

    void initSetMicCallback() {
        if (setMicCallback == null) {
            setMicCallback = new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP object) {
                    if (checkCallbackData(object, false)) {
                        if (object.isErrorNone()) {
                        } else {
                        }
                    }
                }
            };
        }
    }

    /*显示表情*/
    public void showEmoji(int toggle, EmojiB emojiB) {
    }

    /*更新主题背景*/
    public void refreshTheme() {
        if (themeId > 0) {
            // The request runs only while themeId is above 0. A response id of 0 or less resets
            // themeId to 0 and blanks the image url before showThemeResult, so later refreshTheme
            // calls do nothing.
            roomApi.getRoomTheme(getRoomId(), new DataCallback<RoomThemeResultP>() {
                @Override
                public void dataCallback(RoomThemeResultP object) {
                    if (checkCallbackData(object, false)) {
                        if (object.isErrorNone()) {
                            if (object.getId() > 0) {
                                themeId = object.getId();
                            } else {
                                themeId = 0;
                                object.setTheme_image_url("");
                            }
                            view.showThemeResult(object);

                        }
                    }
                }
            });
        }
    }

    public void sendGiftToUser(final int giftId, final int count, final int toUser, String url) {
        // Checks run count first, then recipient, so a call with both invalid shows only the
        // quantity prompt.
        if (count <= 0) {
            view.requestDataFail("您还未选择礼物数量");
            return;
        } else if (toUser <= 0) {
            view.requestDataFail("请选择赠送用户");
            return;
        }
        returnUrl = url;
        String giftType=(String)BaseController.getAppController().getTempData("gift_type",false);
        if(!TextUtils.isEmpty(giftType)&&giftType.equals("backpack")){
            isBackpackGift=true;
        }else {
            isBackpackGift=false;
        }
        initGiftBackCallback();
        // The gift source is "room". The shared giftBackCallback handles both the display and the
        // recharge path.
        roomApi.sendGift(giftId, count, toUser, "room", giftBackCallback);
    }

    /*设置麦位解锁*/
    public void unlockSeat(int seatIndex) {
        roomApi.unlockSeat(seatIndex, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                // The result of the check is not used, so failures produce only whatever
                // checkCallbackData itself does.
                checkCallbackData(object, false);
            }
        });
    }

    void initLockCallback() {
        if (lockCallback == null) {
            lockCallback = new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP object) {
                    if (checkCallbackData(object, false)) {
                        if (object.isErrorNone()) {
                        } else {
                        }
                    }
                }
            };
        }
    }

    public void sendGiftToUserWithSource(final int giftId, final int count, final int toUser, String url,String gift_type) {
        if (count <= 0) {
            view.requestDataFail("您还未选择礼物数量");
            return;
        } else if (toUser <= 0) {
            view.requestDataFail("请选择赠送用户");
            return;
        }
        returnUrl = url;
        // Unlike sendGiftToUser, the gift type comes from the caller and is also passed through to
        // the API.
        if(!TextUtils.isEmpty(gift_type)&&gift_type.equals("back_pack")){
            isBackpackGift=true;
        }else {
            isBackpackGift=false;
        }
        initGiftBackCallback();
        roomApi.sendGiftWithType(giftId, count, toUser, "room", gift_type, giftBackCallback);
    }

    void initSeatUpdateCallback() {
        if (seatUpdateCallback == null) {
            // Created once and used by loadSeatUpdate; every response goes straight to
            // applySeatInfo.
            seatUpdateCallback = new DataCallback<LiveSeatP>() {
                @Override
                public void dataCallback(LiveSeatP object) {
                    applySeatInfo(object);
                }
            };
        }
    }

    public void reportRoom(int reportType, String content, int target_id, String qualificationId) {
        // Sends the report through PlayWithApiImpl's submitSkillSetting with roomId appended. The
        // error_reason text is shown in both branches, so the success message also comes from that
        // field.
        PlayWithApiImpl.getInstance().submitSkillSetting(reportType, content, target_id, qualificationId, roomId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.requestDataFail(object.getError_reason());
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    /*房间表情*/
    public void sendEmoji(final EmojiB emoji) {
        // Rebuilt per call so the result is paired with this emoji. Success passes the server's
        // random value along with it. A response rejected by checkCallbackData still reaches the
        // view as a null emoji with an empty string.
        playReportCallback = new DataCallback<RoomPlayReportP>() {
            @Override
            public void dataCallback(RoomPlayReportP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.showEmojiMessage(emoji, object.getRandom());
                    } else {
                        if (!TextUtils.isEmpty(object.getError_reason())) {
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                } else {
                    view.showEmojiMessage(null, "");
                }

            }
        };
        roomApi.reportRoomPlay(roomId, emoji.getCode(), playReportCallback);
    }

    @Override
    public void onError2(String msg) {
        view.showRoomNotice(msg);
    }

    public void checkTargetRoomStatus() {
        // Uses the stored targetId. Only a successful response is shown, and its error_reason text
        // goes through showError.
        roomApi.queryRoomStatus("room", getTargetId(), new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.showError(object.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public void onStateChanged(int status) {
        view.setRoomLevel(status);
    }

    /*陪玩送礼*/
    public void sendPlayWithGift(int toUser) {
        // The play-with send uses gift id 0, count 1 and the "play_with_user" source. returnUrl is
        // fixed to "diamond", and isBackpackGift keeps its previous value.
        returnUrl = "diamond";
        initGiftBackCallback();
        roomApi.sendGift(0, 1, toUser, "play_with_user", giftBackCallback);
    }

    public void checkRoomStatus(int targetId) {
        // Same query as checkTargetRoomStatus, but with the id passed in. A successful response's
        // reason goes through requestDataFail rather than showError.
        roomApi.queryRoomStatus("room", targetId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkCallbackData(object, false)) {
                    if (object != null) {
                        if (object.isErrorNone()) {
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                }
            }
        });
    }

    public void loadMenuConfig() {
        roomApi.getMenuConfig(roomId, new DataCallback<MenuActonListP>() {
            @Override
            public void dataCallback(MenuActonListP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.showMenuItems(object.getMenu_config());
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    public void sendChatMessage(final SimpleLiveMsgAgora msgAgora, String message) {
        // The hot word id is set only when msg_id is positive, so ordinary messages with id 0 are
        // sent without one.
        final ChatMessageP messageP = new ChatMessageP();
        messageP.setRoom_id(roomId);
        messageP.setContent(message);
        if (msgAgora.msg_id > 0) {
            messageP.setHot_word_id(msgAgora.msg_id);
        }
        roomApi.sendChatMessage(messageP, new DataCallback<SimpleResultP>() {
            @Override
            public void dataCallback(SimpleResultP object) {
                // No checkCallbackData here: a null response is ignored silently. On success
                // msgAgora is changed in place before appendMessage: it takes the server time, the
                // no-signalling flag (set only, never cleared), and the server's content when a
                // seat is attached.
                if (object != null) {
                    if (object.isErrorNone()) {
                        msgAgora.service_time = object.getService_time();
                        if (object.not_signalling_notify == 1) {
                            msgAgora.not_signalling_notify = 1;
                        }
                        if (!TextUtils.isEmpty(object.content)) {
                            if (msgAgora.seatInfo != null) {
                                msgAgora.content = object.content;
                                msgAgora.seatInfo.setLiveMsg(msgAgora.content);
                            }
                        }
                        view.appendMessage(msgAgora);
                    } else {
                        if (!TextUtils.isEmpty(object.getError_reason())) {
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                }
            }
        });
    }

    /*最新活动接口*/
    public void loadRoomActivities() {
        roomApi.getRoomActivities(getRoomId(), new DataCallback<RoomActivitiesP>() {
            @Override
            public void dataCallback(RoomActivitiesP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.showActivities(object);
                    }
                }
            }
        });

    }



    void initCloseRoomCallback() {
        if (muteCallback == null) {
            muteCallback = new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP object) {
                    if (checkCallbackData(object, false)) {
                        if (object.isErrorNone()) {
                        } else {
                        }
                    }
                }
            };
        }
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void loadUserDetail(int targetUserId) {
        // Asking for your own card sends id 0 instead of your id. Example: current user 1001
        // opening card 1001 requests getUserCard(0).
        if (targetUserId == currentUser.getId()) {
            targetUserId = 0;
        }
        roomApi.getUserCard(targetUserId, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.showUserDetail(object);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });


    }


    /*初始化错误请求回调*/
    void initRequestErrorCallback() {
        // A new instance on each call. Any accepted response, success included, shows its
        // error_reason through requestDataFail.
        roomEnterCallback = new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkCallbackData(object, false)) {
                    view.requestDataFail(object.getError_reason());
                }
            }
        };
    }

    public void setMuted(boolean isMuted) {
        this.isMuted = isMuted;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public List<int[]> getSeatPositions() {
        return view.getSeatPositions();
    }

    void initHostSeatCallback(final int toggle) {
        // Rebuilt per openSeat call. A toggle above 0 marks the seat as set by the host before
        // applySeatInfo. A null response still reaches applySeatInfo, which rejects it through
        // checkCallbackData.
        hostSeatCallback = new DataCallback<LiveSeatP>() {
            @Override
            public void dataCallback(LiveSeatP object) {
                if (toggle > 0 && object != null) {
                    object.isByHost = true;
                }
                applySeatInfo(object);
            }
        };
    }

    public void setContinueGift(ContinueGiftB continueGift) {
        this.continueGift = continueGift;
    }

    public ContinueGiftB getContinueGift() {
        return continueGift;
    }

    void initSeatRequestCallback() {
        if (seatRequestCallback == null) {
            // The request, switch and leave seat callbacks are each created once and forward every
            // response to applySeatInfo.
            seatRequestCallback = new DataCallback<LiveSeatP>() {
                @Override
                public void dataCallback(LiveSeatP object) {
                    applySeatInfo(object);

                }


            };
        }
    }

    public void setPkDetails(RoomPkDetailsB pkDetails) {
        this.pkDetails = pkDetails;
    }

    public UserDetailP getCurrentUser() {
        return currentUser;
    }

    void initSeatSwitchCallback() {
        if (seatSwitchCallback == null) {
            seatSwitchCallback = new DataCallback<LiveSeatP>() {
                @Override
                public void dataCallback(LiveSeatP object) {
                    applySeatInfo(object);
                }
            };
        }
    }

    public void setCurrentUser(UserDetailP currentUser) {
        this.currentUser = currentUser;
    }

    public long getAdminExpireTime() {
        return adminExpireTime;
    }

    void initSeatLeaveCallback() {
        if (seatLeaveCallback == null) {
            seatLeaveCallback = new DataCallback<LiveSeatP>() {
                @Override
                public void dataCallback(LiveSeatP object) {
                    applySeatInfo(object);
                }
            };
        }
    }

    public void setAdminExpireTime(long adminExpireTime) {
        this.adminExpireTime = adminExpireTime;
    }

    /*刷新表情*/
    public void refreshEmoji() {
        initEmojiCallback();
        roomApi.getRoomEmojis(roomId, emojiCallback);
    }

    void initMusicPowerCallback(int fromIndex,boolean toggle) {
        // Success is tested with getError() == 0 rather than isErrorNone. isByHost ends equal to
        // toggle before applySeatInfo. Error -10 with an occupant rebuilds the seat as in
        // occupySeat; any other error is toasted; a null response is ignored.
        musicPowerCallback = new DataCallback<LiveSeatP>() {
            @Override
            public void dataCallback(LiveSeatP object) {
                if (object != null) {
                    if(object.getError()==0) {
                        if (fromIndex > 0) {
                            object.isByHost = true;
                        }
                        object.isByHost = toggle;
                        applySeatInfo(object);
                    }else if(object.getError_code()==-10){
                        if (object.user_id > 0) {
                            LiveSeatB liveSeatBean = new LiveSeatB();
                            liveSeatBean.setId(object.id);
                            if (object.avatar_small_url != null) {
                                liveSeatBean.setAvatar_small_url(object.avatar_small_url);
                            }
                            liveSeatBean.setMicrophone(object.microphone);
                            if (object.nickname != null) {
                                liveSeatBean.setNickname(object.nickname);
                            }
                            liveSeatBean.setRank(object.rank);
                            liveSeatBean.setUser_id(object.user_id);
                            liveSeatBean.setRoom_id(object.room_id);
                            liveSeatBean.setStatus(object.status);
                            if (!TextUtils.isEmpty(object.medal_image_url)) {
                                liveSeatBean.setMedal_image_url(object.medal_image_url);
                            }
                            if (!TextUtils.isEmpty(object.ornament_dynamic_image_url)) {
                                liveSeatBean.ornament_dynamic_image_url = object.ornament_dynamic_image_url;
                            }
                            liveSeatBean.setByHost(object.isByHost);
                            liveSeatBean.setLastUpdateSeatTime(object.getService_time());
                            liveSeatBean.setCan_play_music(object.can_play_music);
                            liveSeatBean.setAvatar_100x100_url(object.avatar_100x100_url);
                            liveSeatBean.setLastUpdateSeatTime(object.getService_time());
                            view.updateSeat(liveSeatBean);
                        }
                    }else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        };
    }

    public void setLastSessionKey(String lastSessionKey) {
        this.lastSessionKey = lastSessionKey;
    }

    public void loadFirstRecharge(String appId) {
        // Only successful responses reach the view; failures are silent.
        roomApi.getFirstRechargeDetails(appId, new DataCallback<FIrstRechargeDerails>() {
            @Override
            public void dataCallback(FIrstRechargeDerails object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.showFirstRecharge(object);
                    }
                }

            }
        });
    }

    /****************
     * 麦位上锁与解锁*
     *****************
     */
    void initSeatLockCallback() {
        if (seatLockCallback == null) {
            seatLockCallback = new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP object) {
                    if (checkCallbackData(object, false)) {
                        if (object.isErrorNone()) {
                        } else {
                        }

                    }
                }
            };
        }
    }


    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public void onAudioVolumeIndication(List<IRtcEngineEventHandler.AudioVolumeInfo> uidList) {
        // The volume list is forwarded unchanged to the view.
        view.onAudioVolumeIndication(uidList);
    }

    /**
     * 获取礼物信息
     */
    public void loadGiftInfo() {
        // Uses giftInfoCallback, built in the instance initializer, with a null first argument.
        roomApi.getGiftInfo(null, giftInfoCallback);
    }

    public boolean checkAdminExpired() {
        // The expiry is in epoch seconds. Example: expiry 100 at time 200 resets it to -1, clears
        // isAdmin and toasts once; later calls see -1 and return false without a toast. An expiry
        // of 0 grants admin. A future expiry or -1 leaves isAdmin as set by setAdmin.
        if (adminExpireTime > 0 && adminExpireTime < (System.currentTimeMillis() / 1000)) {
            adminExpireTime = -1;
            isAdmin = false;
            view.showToast("您的管理员权限已过期");
        } else if (adminExpireTime == 0) {
            isAdmin = true;
        }
        return isAdmin;
    }

    {
        // Runs before the constructor body, so loadGiftInfo works right after construction.
        // Success stores the list as giftInfo before showing it with true. getBackpacks must be
        // non-null, since its size is read without a check.
        giftInfoCallback = new DataCallback<GiftInfoP>() {

            @Override
            public void dataCallback(GiftInfoP object) {
                if (checkCallbackData(object, false)) {
                    if (object != null && object.isErrorNone()) {
                        giftInfo = object;
                        // 背包礼物的小图使用原图

                        if (giftInfo.getBackpacks().size() > 0) {
                            for (GiftB item : giftInfo.getBackpacks()) {
                                item.setImage_small_url(item.getImage_url());
                            }
                        }
                        view.showGiftAnimation(object, true);
                    }
                }
            }
        };
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void loadBackpackGifts() {
        initGiftInfoCallback();
        // Same request shape as loadStarGifts, with an empty string in place of "room" and "room"
        // in the last position.
        roomApi.getGiftsByType(1, 0, "", "room", giftInfoResultCallback);
    }

    /**
     * 判断其它管理员是否过期
     */
    public boolean isAdminExpired(long targetExpireTime) {
        // Returns false only when a positive expiry has already passed (e.g. 100 at time 200), and
        // true otherwise, including for 0 or -1. Resetting the parameter to -1 only changes the
        // logged text.
        boolean result=true;
        if (targetExpireTime > 0 && targetExpireTime < (System.currentTimeMillis() / 1000)) {
            targetExpireTime=-1;
            result=false;
        }
        String info="判断其它管理员是否过期:"+targetExpireTime+","+(System.currentTimeMillis()/1000)+",结果:"+result;
        Logger.verboseTag("XX",info);
        return result;
    }

    public void onSeatChanged(int seatIndex){

    }

    // 获取礼物信息
    public GiftInfoP getGiftInfo() {
        // Null until loadGiftInfo has succeeded once.
        return giftInfo;
    }

    public boolean isMuted() {
        return isMuted;
    }

    /*设置管理员列表*/
    public void setManagerList(List<RManagerB> managerList) {
        this.managerList = managerList;
    }

    public String getLastSessionKey() {
        return lastSessionKey;
    }

    public void setMicLock(boolean isChecked) {
        initSetMicCallback();
        roomApi.setMicLock(isChecked, setMicCallback);
    }

    public int getPageNo() {
        return pageNo;
    }

    /*抱用户下麦*/
    public void kickSeatUser(final int seatIndex) {
        // The callback is rebuilt first so the response is tied to this seat index.
        initKickCallback(seatIndex);
        roomApi.kickUser(roomId, seatIndex, kickUserCallback);
    }

    public void setSortType(int type) {
        this.sortType = type;
    }

    @Override
    public void onChannelMessage(String channelId, String userId, String message) {
        // 只处理当前频道的消息
        if (!channelId.equals(channelName)) {
            return;
        }
        // Only fastjson's JSONException and IllegalStateException are swallowed, so malformed
        // messages are dropped silently. Any other exception thrown by the view's handler
        // propagates to the broadcaster.
        try {
            AgroaMsg msg = JSON.parseObject(message, AgroaMsg.class);
            view.handleAgoraMessage(msg);
        } catch (IllegalStateException | JSONException e) {
        }
    }

    public int getTargetId() {
        return targetId;
    }

    /*房间公告*/
    public void sendRoomNotice(String roomNotice) {
        initOperationCallback();
        roomApi.sendRoomNotice(roomId, roomNotice, operationCallback);
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public void onUserEvent(String userId, int event) {
        // A member joining is handed to the view as its user id; leaving needs no view update.
        if (event == AgoraEventBroadcaster.USER_JOINED) {
            // userId must be a decimal integer string, or Integer.parseInt throws.
            view.setRoomLevel(Integer.parseInt(userId));
        }
    }

    @Override
    public void onJoinChannel(String channelId, String accountId, String uid) {

    }

    @Override
    public void onUserOffline(String accountId, int reason) {

    }

    public void loadLiveRoomInfo() {
        /*获取房间配置信息*/
        if (FRuntimeData.getInstance().getLiveRoomInfoP() != null) {
            // Reads the room info cached in FRuntimeData and does nothing if it is absent.
            // theme_type 0 stops audio and 1 starts chapter loading; other values leave audio as
            // it is. channelName is set before showRoomInfo, so the view already sees it there.
            LiveRoomInfoP liveRoomInfoP = FRuntimeData.getInstance().getLiveRoomInfoP();
            setRoomId(liveRoomInfoP.getId());
            if (liveRoomInfoP.getTheme_type() == 0) {
                stopAudioPlay();
            } else if (liveRoomInfoP.getTheme_type() == 1) {
                audioId = liveRoomInfoP.getAudio_id();
                loadAudioChapters();
            }
            channelName = liveRoomInfoP.getChannel_name();
            view.showRoomInfo(liveRoomInfoP);
        }
    }



    /*获取房简*/
    public void loadRoomSummary() {
        roomApi.getRoomSummary(roomId, new DataCallback<SimpleResultP>() {
            @Override
            public void dataCallback(SimpleResultP object) {
                if (checkCallbackData(object, false)) {
                    // A successful summary with non-empty content is also broadcast to the room as
                    // a system topic line.
                    if (object.isErrorNone()) {
                        view.showResult(object);
                        if (!TextUtils.isEmpty(object.content)) {
                            sendTopicMessage(object.content);
                        }
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    public void setSelectedUserId(String selectedUserId) {
        this.selectedUserId = selectedUserId;
    }

    @Override
    public void onFirstFrame(int uid) {
        // The uid from the first-frame event is passed on as the online count.
        view.setOnlineCount(uid);
    }

    public List<RManagerB> getManagerList() {
        return managerList;
    }

    public void loadRoomTopic() {
        // The room id goes as a string, and no callback is given, so no result reaches this
        // presenter.
        roomApi.loadRoomTopic("" + roomId, null);
    }

    public void switchTheme(final int themeId, final boolean bgLocal) {
        // Taking the theme in use off (bgLocal) closes it at the server, then stores the id and refreshes from the
        // server, which tells the room. Otherwise the id is stored only after the server accepts the switch.
        if (bgLocal) {
            roomApi.closeRoomTheme(getRoomId(), new DataCallback<RoomThemeResultP>() {
                @Override
                public void dataCallback(RoomThemeResultP object) {
                    // The close result is ignored. refreshTheme then runs only if the stored
                    // themeId is above 0, so closing with themeId 0 ends without a refresh.
                    setThemeId(themeId);
                    refreshTheme();
                }
            });
        } else {
            roomApi.switchRoomTheme(getRoomId(), themeId, new DataCallback<RoomThemeResultP>() {
                @Override
                public void dataCallback(RoomThemeResultP object) {
                    if (checkCallbackData(object, false)) {
                        if (object.isErrorNone()) {
                            setThemeId(themeId);
                            view.showThemeResult(object);
                        } else {
                            view.showToast("" + object.getError_reason());
                        }
                    }
                }
            });

        }
    }

    public void loadPkAction(int pkAction) {
        roomApi.getPkActionInfo(pkAction, new DataCallback<PkActionInfoP>() {
            @Override
            public void dataCallback(PkActionInfoP object) {
                if (checkCallbackData(object, false)) {
                    // Only successful responses reach handlePkAction; failures are silent.
                    if (object.isErrorNone()) {
                        view.handlePkAction(object);
                    }
                }
            }
        });
    }

    /*取消麦位索取*/
    public void cancelSeatOrder(int seatIndex) {
        // Created once and reused for every cancel; results are not shown.
        if (cancelCallback == null) {
            cancelCallback = new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP object) {
                    if (checkCallbackData(object, false)) {
                        if (object.isErrorNone()) {
                        } else {
                        }
                    }
                }
            };
        }
        roomApi.cancelSeatOrder(roomId, seatIndex, cancelCallback);
    }

    public void switchThemeAndNotify(final int themeId, final boolean bgLocal,final DataCallback<RoomThemeResultP> callback) {
       // bgLocal skips the server entirely: the id is stored and refreshTheme runs, and the
       // caller's callback is never invoked.
       if(bgLocal){
            setThemeId(themeId);
           refreshTheme();
       }else {
           roomApi.switchRoomTheme(getRoomId(), themeId, new DataCallback<RoomThemeResultP>() {
               @Override
               public void dataCallback(RoomThemeResultP object) {
                   // requestDataFinish runs before any check, so the loading state ends even on a
                   // null or failed response.
                   view.requestDataFinish();
                   if (checkCallbackData(object, true)) {
                       // On success the caller's callback runs before the id is stored and the
                       // view is updated.
                       if (object.getError()==0) {
                           callback.dataCallback(object);
                           setThemeId(themeId);
                           view.showThemeResult(object);
                       } else {
                           view.showToast(object.getError_reason());
                       }
                   }
               }
           });
       }
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    /*房间管理员列表接口*/
    public void loadAdminList() {
        initLockCallback();
        roomApi.getAdminList(roomId, lockCallback);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public int getSortType() {
        return sortType;
    }

    /*房间礼物接口*/
    public void sendGiftFromRoom(int giftId) {
        // Created once and reused for every room gift.
        if (giftCallback == null) {
            giftCallback = new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP object) {
                    if (checkCallbackData(object, false)) {
                        if (object.isErrorNone()) {
                        } else {
                        }
                    }
                }
            };
        }
        roomApi.sendRoomGift(roomId, giftId, giftCallback);
    }

    /*设置麦位锁定*/
    public void setSeatLock(boolean isChecked) {
        initSeatLockCallback();
        roomApi.setSeatLock(isChecked, seatLockCallback);
    }

    /*房间列表*/
    public void loadRoomList() {
        // Recommended rooms come from RoomBlindDateApi keyed by the current roomId.
        RoomBlindDateApi.getInstance().getRecommendRooms(roomId, new DataCallback<RoomListP>() {
            @Override
            public void dataCallback(RoomListP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.showRoomList(object);
                    }
                }
            }
        });
    }

    /*当前房间信息*/
    public LiveRoomInfoP getRoomInfo() {
        // Read from FRuntimeData on each call, so it can be null before the room info is cached.
        return FRuntimeData.getInstance().getLiveRoomInfoP();
    }

    /*关注用户，结果交给界面提示*/
    public void followUser(int userId) {
        // On success the error_reason text goes through showError; on failure it goes through
        // requestDataFail.
        roomApi.followUser("room", userId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.showError(object.getError_reason());
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    /*关注主持人*/
    public void followHost() {
        followUser(getTargetId());
    }

    /*取消禁言：允许该用户在房间发言*/
    public void allowUserChat(int userId) {
        // Only failures reach the view; success is silent.
        roomApi.openRoomUserChat(roomId, userId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkCallbackData(object, false) && !object.isErrorNone()) {
                    view.requestDataFail(object.getError_reason());
                }
            }
        });
    }

    private String roomName;

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * Reports the outcome of a third-party share: platform 1 WeChat, 2 Moments, 3 QQ, 4 QQ Zone,
     * 5 Weibo; result 1 shared, 0 not.
     */
    public void reportThirdShare(int platform, int shareId, int result) {
        // The API takes shareId before platform, the reverse of this method's parameters, plus a
        // null argument. Failures produce only what checkCallbackData itself does.
        roomApi.reportShare(shareId, platform, result, null, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                checkCallbackData(object, false);
            }
        });
    }

    public void openWealthRank() {
        // A relative path carrying the room id, opened through the account controller with false
        // as the second argument.
        String url = "/m/rooms/wealth_rank_list?room_id=" + roomId;
        ControllerFacade.getAccountController().openWebPage(url, false);
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void showError(String message) {
        view.requestDataFail(message);
    }

    public void loadRoomOnlineInfo() {
        String userId = "";
        initShareCallback();
        // Requests share details for the room with an empty user id, the "room" source and 0. The
        // result goes to showShare through shareCallback.
        roomApi.getShareDetails(getRoomId(), userId, "room", 0, shareCallback);

    }

    @Override
    public void onDestroy() {
        // Only the audio listener is removed here; unregisterAgoraHandler must also be called to
        // stop Agora events.
        AudioPlayManager.instance().unRegLinstener(this);
    }

    public String getSelectedUserId() {
        return selectedUserId;
    }

    /*处理Pk请求*/
    public void handlePkRequest(int requestId, boolean toggle) {
        // true loads PK details through loadPkDetailsK and false loads the PK result through
        // loadPkResultH. Either way, every non-null response, success included, shows its
        // error_reason through requestDataFail.
        if (toggle) {
            RoomPkController.getInstance().loadPkDetailsK(requestId, new DataCallback<RoomPkDetailsP>() {
                @Override
                public void dataCallback(RoomPkDetailsP object) {
                    if (object != null) {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            });
        } else {
            RoomPkController.getInstance().loadPkResultH(requestId, new DataCallback<RoomPkResultP>() {
                @Override
                public void dataCallback(RoomPkResultP object) {
                    if (object != null) {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            });
        }
    }


    public void updateSeatState(int seatId, int status, int mic) {
        // Passes null as the fourth argument. The outcome is checked but not shown.
        roomApi.updateSeatState(seatId, status, mic, null, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkCallbackData(object, false)) {
                    object.isErrorNone();
                }
            }
        });
    }

    /*根据id加载主题*/
    public void loadThemeEmoji(int themeId) {
        initThemeCallback();
        roomApi.getThemes(themeId, themeCallback);
    }

    public void unregisterAgoraHandler() {
        AgoraEventBroadcaster.getInstance().unregister(this);
    }

    public void loadRoomTypes(DataCallback<RoomsTypeP> callback) {
        roomApi.loadRoomsType(callback);
    }



    public void loadGuestList() {
        initErrorCallback();
        // The guest list response only surfaces its error_reason, through errorCallback.
        roomApi.getGuestList(roomId, errorCallback);
    }

    public void showSeatAvatar(int seatIndex, LiveSeatB liveSeatB, ImageView ivSeat, ImageView[] ivList) {
        // Delegates to showSeatInfo with no coordinates.
        showSeatInfo(seatIndex, liveSeatB, ivSeat, ivList, null);
    }

    public String getSessionId() {
        return sessionId;
    }


    /*房间麦位模式设置*/
    public void setRoomMicLock(boolean toggle) {
        roomApi.setRoomMicMode(toggle, getRoomId(), new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkCallbackData(object, false)) {
                    // A successful mic-mode change asks the view to show its empty view; failures
                    // are silent.
                    if (object.isErrorNone()) {
                        view.showEmptyView();
                    }
                }
            }
        });
    }

    public void showSeatInfo(int seatIndex, LiveSeatB liveSeatB, ImageView ivSeat, ImageView[] iList, int[] coords) {
        view.animateSeat(seatIndex, liveSeatB, ivSeat, iList, coords);
    }

    public void loadPkDetails(int requestId) {
        // A successful detail load is broadcast to the channel through broadcastPkDetails rather
        // than shown directly.
        RoomPkController.getInstance().loadPkDetails(requestId, new DataCallback<RoomPkDetailsP>() {
            @Override
            public void dataCallback(RoomPkDetailsP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        broadcastPkDetails(object);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    /*获取资格认证信息*/
    public void loadQualifications(DataCallback<QualificationsP> object) {
        PlayWithApiImpl.getInstance().loadQualifications(object);
    }

    /*******设置麦位预约接口*/
    public void loadMicOrder() {
        initMicLockCallback();
        roomApi.getMicOrder(roomId, micLockCallback);
    }

    public void showSeatEffect(int toggle, LiveSeatB liveSeatB, GifImageView ivEffectFrom) {
        view.playSeatEffect(toggle, liveSeatB, ivEffectFrom);
    }

    /*获取star礼物*/
    public void loadStarGifts() {
        initGiftInfoCallback();
        // Uses its own callback, which tags the list with the "star" source before showing it with
        // false.
        ApiServiceImpl.getInstance().getGiftsByType(1,0, "room","star", new DataCallback<GiftInfoP>() {
            @Override
            public void dataCallback(GiftInfoP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        object.setGift_source_type("star");
                        view.showGiftAnimation(object, false);
                    }
                }
            }
        });
    }

    public void confirmPkRequest(int requestId, int choose, DataCallback<Boolean> callback) {
        // The caller's callback runs only on success, always with true. On failure only the reason
        // is shown, and the callback is never invoked.
        RoomPkController.getInstance().loadPkDetailsD(requestId, choose, new DataCallback<RoomPkDetailsP>() {
            @Override
            public void dataCallback(RoomPkDetailsP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        callback.dataCallback(true);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    public void showToastIfForeground(String message) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // Reference comparison: the toast shows only when the view object is itself the current
        // activity.
        if (activity == view) {
            view.showToast(message);
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        // The volume is passed on as the current seat through setCurrentSeat2.
        view.setCurrentSeat2(volume);
    }

    public void loadPkResult(int requestId) {
        RoomPkController.getInstance().loadPkDetailsB(requestId, new DataCallback<RoomPkDetailsP>() {
            @Override
            public void dataCallback(RoomPkDetailsP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        // A successful result is broadcast only when it carries PK history;
                        // otherwise nothing is sent.
                        if (object.getRoom_pk_history() != null)
                            broadcastPkDetails(object);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    public void stopAudioPlay() {
        // Resetting the shared page to 1 makes the next loadAudioChapters start from the first
        // page.
        AudioPlayManager.instance().stop();
        AudioPlayManager.instance().unRegLinstener(this);
        FRuntimeData.getInstance().setCurrentAudioPage(1);
    }

    @Override
    public void onCompletion() {
        // Acts only once the player's URL queue is empty. Example with 3 pages: page 2 advances to
        // 3, and page 3 wraps to 1. If no page count was ever loaded, totalAudioPages is 0 and it
        // wraps to 1. The reload also re-registers this listener.
        if (AudioPlayManager.instance().getUrls().size() == 0) {
            if (FRuntimeData.getInstance().getCurrentAudioPage() < totalAudioPages) {
                int nextAudioPage = FRuntimeData.getInstance().getCurrentAudioPage();
                nextAudioPage += 1;
                FRuntimeData.getInstance().setCurrentAudioPage(nextAudioPage);
            } else {
                currentAudioPage = 1;
                FRuntimeData.getInstance().setCurrentAudioPage(1);
            }
            audioChapters.clear();
            loadAudioChapters();
        }
    }

    public int getThemeId() {
        return themeId;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onError(int status) {

    }

    @Override
    public void onPublish(int status) {

    }

    @Override
    public void onStartPlay(CourseWaresB course) {

    }

    @Override
    public void onPausePlayer() {

    }

    public void sendSystemMessage(int appId) {
        // A successful greeting with non-empty content is broadcast as a system topic line, like
        // loadRoomSummary.
        PlayWithApiImpl.getInstance().greetUser(roomId, appId, new DataCallback<SimpleResultP>() {
            @Override
            public void dataCallback(SimpleResultP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        if (!TextUtils.isEmpty(object.content)) {
                            sendTopicMessage(object.content);
                        }
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    public void updateRoomTheme(final int theme) {
        // Despite the method name, this calls setRoomMicStatus, and on success passes the same
        // value to setMicStatus.
        roomApi.setRoomMicStatus(roomId, theme, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.setMicStatus(theme);
                    }
                }
            }
        });
    }

    public void loadTopicDetails(int topicId) {
        roomApi.getTopicDetails(topicId, new DataCallback<TopicDetailsP>() {
            @Override
            public void dataCallback(TopicDetailsP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.showTopic(object);
                    }
                }
            }
        });
    }

    public void setAllSeatLock(boolean targetAllSeatStatus) {
        // After the server accepts, the target state is broadcast as MODIFY_ALL_SEAT so other
        // members update. targetAllSeatStatus is only read inside the callback, so it stays
        // effectively final.
        RoomManager.getInstance().setAllSeatsOpen(targetAllSeatStatus, roomId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        AgroaMsg modifyAllSeatMsg = new AgroaMsg();
                        modifyAllSeatMsg.action = AgroaMsg.ActionType.MODIFY_ALL_SEAT.getVelue();
                        modifyAllSeatMsg.close_All_seat = targetAllSeatStatus;
                        AgoraHelper.getInstance().sendMessage(channelName, new Gson().toJson(modifyAllSeatMsg));
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    public void closeRoom() {
        initCloseRoomCallback();
        roomApi.closeRoom(roomId, muteCallback);

    }

    public void loadUserInfo(DataCallback<UserDetailP> targetCallback) {
        roomApi.getBasicInfo(targetCallback);
    }

    /*更新座位信息*/
    public synchronized void updateSeat(int seatIndex, LiveSeatB seat) {
        // synchronized serializes calls into the view's updateSeatAt through this presenter.
        view.updateSeatAt(seatIndex, seat);
    }

    public void modifyRoomName(final String roomName, final String newPassword) {
        // Sends an empty string as the fourth argument. requestDataFinish always runs first. On
        // success the new name is broadcast as MODIFYROOM. The reason text is toasted in both
        // branches.
        roomApi.modifyRoomInfo(roomId, roomName, newPassword, "", new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                view.requestDataFinish();
                if (checkCallbackData(object, true)) {
                    if (object.getError()==0) {
                        AgroaMsg modifyRoomMsg = new AgroaMsg();
                        modifyRoomMsg.action = AgroaMsg.ActionType.MODIFYROOM.getVelue();
                        modifyRoomMsg.content = roomName;
                        AgoraHelper.getInstance().sendMessage(getChannelName(), new Gson().toJson(modifyRoomMsg));
                    }
                    view.showToast(object.getError_reason());
                }
            }
        });
    }

    public void checkPkRequest(final int status, int pkId) {
        // Returns early when PK details with a user exist and either there is no accepting user,
        // or status equals either side's id. Example: user 7 vs accepter 9 with status 9 returns;
        // status 5 sends the check. No details at all also sends it.
        if (pkDetails != null && pkDetails.getUser() != null) {
            if (pkDetails.getAccept_user() == null || pkDetails.getUser().getId() == status || pkDetails.getAccept_user().getId() == status) {
                return;
            }
        }
        roomApi.checkPkSeat(pkId, status, roomId, new DataCallback<LiveSeatP>() {
            @Override
            public void dataCallback(LiveSeatP object) {
                // Only non-PK successes matter. A seat id above 0 is applied; otherwise an empty
                // seat (user_id <= 0) marks status's seat through updateSeatState.
                if (object != null) {
                    if (object.isErrorNone()) {
                        if (object.is_room_pk != 1) {
                            if (object.id > 0) {
                                applySeatInfo(object);
                            } else {
                                if (object.user_id <= 0) {
                                    view.updateSeatState(status, true);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public void loadSeatUpdate(int targetSeatIndex) {
        initSeatUpdateCallback();
        // The response from closeRoomSeat goes through seatUpdateCallback to applySeatInfo.
        roomApi.closeRoomSeat(targetSeatIndex, seatUpdateCallback);
    }

    public void modifyRoomNoticeList(final List<String> roomNoticeList) {
        // The list must hold at least two entries: index 0 fills the name argument and is
        // broadcast, and index 1 fills the fourth argument. The password is an empty string.
        roomApi.modifyRoomInfo(roomId, roomNoticeList.get(0), "", roomNoticeList.get(1), new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                view.requestDataFinish();
                if (checkCallbackData(object, true)) {
                    if (object.getError()==0) {
                        AgroaMsg modifyRoomMsg = new AgroaMsg();
                        modifyRoomMsg.action = AgroaMsg.ActionType.MODIFYROOM.getVelue();
                        modifyRoomMsg.content = roomNoticeList.get(0);
                        AgoraHelper.getInstance().sendMessage(getChannelName(), new Gson().toJson(modifyRoomMsg));
                    }
                    view.showToast(object.getError_reason());
                }
            }
        });
    }

    public void refreshRoomView() {
        view.getUserForm();
    }

    /**
     * The target index doubles as the toggle, so any target above 0 marks the resulting seat as
     * set by the host.
     */
    public synchronized void openSeat(int openIndex, final int targetSeatIndex) {
        initHostSeatCallback(targetSeatIndex);
        roomApi.openSeat(openIndex, targetSeatIndex, hostSeatCallback);
    }

    public void removeFromRoom(int removeIndex) {
        // On success the removed index is passed to setGiftCount. Only error code -1 with a
        // non-empty reason is shown.
        roomApi.removeFromRoom(roomId, removeIndex, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.setGiftCount(removeIndex);
                    } else {
                        if (object.getError_code() == -1) {
                            if (!TextUtils.isEmpty(object.getError_reason()))
                                view.requestDataFail(object.getError_reason());
                        }
                    }
                }
            }
        });
    }

    public synchronized void closeSeat(int closeIndex, final DataCallback<Boolean> callback) {
        // Closing is openSeat with target 0 through a separate callback. On success the caller's
        // callback gets true before the seat is applied. Failures are silent and the callback is
        // never called.
        roomApi.openSeat(closeIndex, 0, new DataCallback<LiveSeatP>() {
            @Override
            public void dataCallback(LiveSeatP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        callback.dataCallback(true);
                        applySeatInfo(object);
                    }
                }
            }
        });
    }

    public void removeUserFromRoom(int roomId, int removeUserIndex, DataCallback<GeneralResultP> callback) {
        // Unlike removeFromRoom, the room id and callback come from the caller.
        roomApi.removeFromRoom(roomId, removeUserIndex, callback);
    }

    public void setMusicPowerHost(boolean toggle, int targetSeatIndex) {
        // No error check: any non-null response is marked as music power set by the host and
        // shown.
        roomApi.setMusicPower(toggle, targetSeatIndex, new DataCallback<LiveSeatB>() {
            @Override
            public void dataCallback(LiveSeatB object) {
                if (object != null) {
                    object.setMusicPowerByHost(true);
                    view.showSeatUser(object);
                }
            }
        });
    }

    public void refreshSeatNo(int seatNo) {
        initSeatSwitchCallback();
        // closeMicrophone's result goes to applySeatInfo through the shared switch callback.
        roomApi.closeMicrophone(seatNo, seatSwitchCallback);
    }

    void initExitCallback() {
        if (exitCallback == null) {
            exitCallback = new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP object) {
                    if (checkCallbackData(object, false)) {
                        if (object.isErrorNone()) {
                        } else {
                        }
                    }
                }
            };
        }
    }

    public void requestRoomSeat(int seatNo) {
        initSeatRequestCallback();
        // openRoomSeat's result goes to applySeatInfo through the shared request callback.
        roomApi.openRoomSeat(seatNo, seatRequestCallback);
    }

    public void loadSeatInfo(int seatNo) {
        initSeatLeaveCallback();
        // openMicrophone's result goes to applySeatInfo through the shared leave callback.
        roomApi.openMicrophone(seatNo, seatLeaveCallback);
    }

    void initMicLockCallback() {
        if (micLockCallback == null) {
            micLockCallback = new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP object) {
                    if (checkCallbackData(object, false)) {
                        Gson gson = new Gson();
                        String result = gson.toJson(object);
                        Logger.infoTag("devlog", result);

                        if (object.isErrorNone()) {

                        } else {

                        }
                    }
                }
            };
        }
    }

    public synchronized void changeSeatMusic(int targetUserId, int seatIndex, boolean status) {
        // The user id goes first and the seat index second, with 0 as the third argument. The
        // rebuilt callback leaves isByHost equal to status.
        initMusicPowerCallback(seatIndex,status);
        roomApi.changeSeatStatus(targetUserId, seatIndex, 0, musicPowerCallback);
    }
}
