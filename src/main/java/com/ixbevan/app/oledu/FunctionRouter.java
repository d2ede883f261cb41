package com.ixbevan.app.oledu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.activity.WebActivity;
import com.app.chatRoom.ChatRoomActivity;
import com.app.chatRoom.CpRoomActivity;
import com.app.chatRoom.DatingRoomActivity;
import com.app.chatRoom.LIveRoomActivity;
import com.app.chatRoom.RoomHistoryActivity;
import com.app.chatRoom.RoomPKHomeActivity;
import com.app.chatRoom.SingleLiveActivity;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.AdApi;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.JsBridgeController;
import com.app.form.BaseForm;
import com.app.form.LoginForm;
import com.app.form.MessageChatForm;
import com.app.form.OrderStatusForm;
import com.app.form.UserForm;
import com.app.chat.listener.HyphenateManager;
import com.app.jokes.activity.FeedsDetailsActivity;
import com.app.jokes.activity.JokesMainActivity;
import com.app.jokes.activity.ShareInfoActivity;
import com.app.jokes.protocol.MessageForm;
import com.app.model.FRuntimeData;
import com.app.model.RouterForm;
import com.app.model.RuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.form.Form;
import com.app.model.protocol.AdReportP;
import com.app.model.protocol.BookChapterP;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.PushP;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.MessagesB;
import com.app.model.protocol.bean.PayWebB;
import com.app.model.protocol.bean.SearchB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.service.AudioPlayManager;
import com.app.service.VoicePlayer;
import com.app.ui.CameraWifiCheckActivity;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.utils.ScreenSize;
import com.app.widget.DialogManager;
import com.app.websocket.WSManager;
import com.app.yuewangame.ChatActivity;
import com.app.yuewangame.DetailsActivity;
import com.app.yuewangame.DistributionActivity;
import com.app.yuewangame.LoginRegistActivity;
import com.app.yuewangame.LoginbindMobileActivity;
import com.app.yuewangame.MultipleAccountLoginActivity;
import com.app.yuewangame.NewFriendActiviy;
import com.app.yuewangame.RankListActivity;
import com.app.yuewangame.RoomNearbyActivity;
import com.app.yuewangame.SettingActivity;
import com.app.yuewangame.widget.floatview.FloatWidgetManager;
import com.jalvirio.activity.CreateOrderActivity;
import com.jalvirio.activity.GameGodCenterActivity;
import com.jalvirio.activity.MyOrderListActivity;
import com.jalvirio.activity.OrderDetailsActivity;
import com.jalvirio.activity.ScoringEvaluationActivity;
import com.jalvirio.activity.SelectSkillsActivity;
import com.ixbevan.app.oledu.activity.BeckoningPairActivity;
import com.ixbevan.app.oledu.activity.BuyRecordsActivity;
import com.ixbevan.app.oledu.activity.ClassRoomActivity;
import com.ixbevan.app.oledu.activity.CourseActivity;
import com.ixbevan.app.oledu.activity.CoursePreviewActivity;
import com.ixbevan.app.oledu.activity.KoalaQueDetailsActivity;
import com.ixbevan.app.oledu.activity.ListenHistoryActivity;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.ixbevan.app.oledu.activity.MyFocusActivity;
import com.ixbevan.app.oledu.activity.MyPurseActivity;
import com.ixbevan.app.oledu.activity.MessageActivity;
import com.ixbevan.app.oledu.activity.RechargeActivity;
import com.ixbevan.app.oledu.activity.MyQuestionsActivity;
import com.ixbevan.app.oledu.activity.NovelChapterListActivity;
import com.ixbevan.app.oledu.activity.NovelPlayActivity;
import com.ixbevan.app.oledu.activity.PartitionActivity;
import com.ixbevan.app.oledu.activity.PerfectCustomerActivity;
import com.ixbevan.app.oledu.activity.PersonalProfileActivity;
import com.ixbevan.app.oledu.activity.SearchActivity;
import com.ixbevan.app.oledu.activity.SpellBuyCourseActivity;
import com.ixbevan.app.oledu.activity.StudentQuestionsActivity;
import com.ixbevan.app.oledu.activity.ThirdAuthActivity;
import com.ixbevan.app.oledu.decorationmall.MallActivity;
import com.ixbevan.app.oledu.receiver.ActivityStackTracker;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.tencent.mmkv.MMKV;
import com.umeng.loginshare.ShareListener;
import com.umeng.loginshare.ThirdManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.ad.sdk.RewardAdParams;
import app.ad.sdk.RewardVideoAdManager;
import app.view.GiftSendListener;
import common.image.loader.ImageLoader;
import app.feed.api.JokesNavigator;
import lib.core.web.JsCallback;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class FunctionRouter extends JsBridgeController {
    private View floatView;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Holds the last value passed to setLoading.
     */
    private boolean isBacked = false;
    private ImageLoader launcherIconHelper;
    private LinkedList<MsgP> pendingMessages;
    private boolean enterRoomPending;
    /**
     * Shared sink for share-report results; onShareDialogShown passes it so every report reuses
     * one callback that ignores its result.
     */
    private DataCallback<GeneralResultP> noopCallback;

    /**
     * Starts with an empty pending queue, no window manager and no offline dialog, so the first
     * requestCode call always builds a fresh dialog.
     */
    public FunctionRouter() {
        this.pendingMessages = new LinkedList<>();
        this.enterRoomPending = false;
        this.windowManager = null;
        this.offlineDialog = null;
        this.launcherIconHelper = new ImageLoader(R.mipmap.ic_launcher);
        this.noopCallback = new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
            }
        };
    }

    @Override
    public void openMessageChat(MessageChatForm messageChatForm) {
        // Mutates the caller's form by stamping it with ChatActivity.FROM_OTHER_TYPE before
        // ChatActivity receives it.
        messageChatForm.setWhereFrom(ChatActivity.FROM_OTHER_TYPE);
        openActivityWithForm(ChatActivity.class, messageChatForm);
    }

    /**
     * Switches to the moments tab. When MainActivity is already current, it changes the tab in
     * place without a new launch. Otherwise it stores tab index 1 in FRuntimeData and launches
     * MainActivity with fixed flags. The feed branches of onPageUpdate set default_jokes_index
     * just before calling this.
     */
    private void openMainTab() {
        Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity != null && (currentActivity instanceof MainActivity)) {
            ((MainActivity) currentActivity).selectMomentTab();
        } else {
            FRuntimeData.getInstance().setDefault_tab_index(1);
            openActivityWithFlags(MainActivity.class, null, false, 805306368);
        }
    }

    public void openNewFriend() {
        openActivity(NewFriendActiviy.class);
    }

    @Override
    public void openGroupChat(String groupId) {
    }

    /**
     * Asks the server to enter a room and opens the room screen that matches the reply. Progress
     * is shown until the callback runs. A null reply is treated as a network failure. A successful
     * reply is stored in FRuntimeData and applied to AgoraHelper before any screen opens, so the
     * room activity can read it.
     */
    private void enterRoom(final CoreActivity activity, final UserForm userForm) {
        activity.showProgress("进入房间中");
        final DataCallback<LiveRoomInfoP> roomCallback = new DataCallback<LiveRoomInfoP>() {
            @Override
            public void dataCallback(LiveRoomInfoP roomInfo) {
                if (roomInfo != null) {
                    activity.hideProgress();
                    if (roomInfo.isErrorNone()) {
                        FRuntimeData.getInstance().setLiveRoomInfoP(roomInfo);
                        AgoraHelper.getInstance().applyRoomInfo(roomInfo);
                        // Sets the channel name only when none is stored, so a name that is
                        // already present is kept.
                        if (TextUtils.isEmpty(FRuntimeData.getInstance().getCurrentChannelName())) {
                            FRuntimeData.getInstance().setCurrentChannelName(roomInfo.getChannel_name());
                        }
                        // The form is changed here, before it reaches whichever room activity the
                        // type selects.
                        userForm.aClass = MainActivity.class;
                        // The room type picks the activity: 1 ChatRoom, 2 CpRoom, 3 SingleLive, 4
                        // LIveRoom, 5 DatingRoom. For example, type 3 opens SingleLiveActivity.
                        // Any other type opens nothing, although the room info has already been
                        // stored.
                        switch (roomInfo.getType()) {
                            case 1:
                                FunctionRouter.this.openActivityWithForm(ChatRoomActivity.class, userForm);
                                break;
                            case 2:
                                FunctionRouter.this.openActivityWithForm(CpRoomActivity.class, userForm);
                                break;
                            case 3:
                                FunctionRouter.this.openActivityWithForm(SingleLiveActivity.class, userForm);
                                break;
                            case 4:
                                FunctionRouter.this.openActivityWithForm(LIveRoomActivity.class, userForm);
                                break;
                            case 5:
                                FunctionRouter.this.openActivityWithForm(DatingRoomActivity.class, userForm);
                                break;
                        }
                    } else if (roomInfo.getError() == -1) {
                        if (!TextUtils.isEmpty(roomInfo.getError_url())) {
                            ControllerFacade.getAccountController().openUrl(roomInfo.getError_url());
                        }
                        if (!TextUtils.isEmpty(roomInfo.getError_reason())) {
                            activity.showToast(roomInfo.getError_reason());
                        }
                    } else if (!TextUtils.isEmpty(roomInfo.getError_reason())) {
                        activity.showToast(roomInfo.getError_reason());
                    }
                } else {
                    activity.hideProgress();
                    activity.showToast("进入房间失败，请检查网络");
                }
                activity.hideProgress();
            }
        };
        // On x86 builds the request is posted 250 ms later through a Handler on the calling
        // thread's Looper. Elsewhere it is sent at once. In both cases the same callback handles
        // the reply.
        if (AppConstants.isX86) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApiServiceImpl.getInstance().enterRoom(userForm, roomCallback);
                }
            },250);
        }else {
            ApiServiceImpl.getInstance().enterRoom(userForm, roomCallback);
        }
    }

    @Override
    public void openLiveFeed() {
        openActivity(RoomNearbyActivity.class);
    }

    @Override
    public void openSystemMessages() {
        openActivity(MessageActivity.class);
    }

    @Override
    public void openRecharge() {
        openActivity(RechargeActivity.class);
    }

    @Override
    public Class<? extends Activity> getEarnGoldUrl() {
        return RechargeActivity.class;
    }

    @Override
    public void openWallet() {
        openActivity(MyPurseActivity.class);
    }

    @Override
    public void openSearch() {
        openActivity(SearchActivity.class);
    }

    @Override
    public void openMyRooms() {
    }

    @Override
    public void openFollowList() {
    }

    @Override
    public void openFansList() {
    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    protected void openGroupEntrance(String id, String password, String type) {
    }

    @Override
    public void onOrderStatus(OrderStatusForm orderStatusForm) {
        openActivityWithForm(CreateOrderActivity.class, orderStatusForm);
    }

    @Override
    public void onOrderUpdate(OrderStatusForm orderStatusForm) {
        openActivityWithForm(OrderDetailsActivity.class, orderStatusForm);
    }

    @Override
    public void onOrderCancel(OrderStatusForm orderStatusForm) {
        openActivityWithForm(ScoringEvaluationActivity.class, orderStatusForm);
    }

    @Override
    public void loadThemes(DataCallback<ClientThemesP> callback) {
    }

    @Override
    protected void onResumeCustom() {
        openActivity(MyOrderListActivity.class);
    }

    @Override
    protected void onSessionEnd() {
        openActivity(GameGodCenterActivity.class);
    }

    @Override
    protected void onRefresh() {
        openActivity(SettingActivity.class);
    }

    @Override
    protected void onSaveState() {
        openActivity(SelectSkillsActivity.class);
    }

    @Override
    public void sendGift(Context context, int userId, int roomId, GiftInfoP giftInfo, GiftInfoP bagGiftInfo, GiftSendListener giftSendListener) {
    }

    @Override
    public void onShareDialogShown(Activity activity, int type, ShareDetailsP shareDetails) {
        // Shares through ThirdManager. When the share listener reports back, the review type, the
        // review id and the platform are forwarded to reportShare, and the result goes to
        // noopCallback.
        ThirdManager.getInstance().shareFeedInfo(activity,type,shareDetails,new ShareListener() {
            @Override
            public void shareReport(int review_type, int user_review_id, int user_platform) {
                ApiServiceImpl.getInstance().reportShare(review_type, user_review_id, user_platform, null, FunctionRouter.this.noopCallback);
            }
        });
    }

    @Override
    public void shareDetails(ShareDetailsP shareDetails) {
        MessageForm messageForm = new MessageForm();
        messageForm.setShareDetailsP(shareDetails);
        // Opens ShareInfoActivity through the account controller rather than this router, with the
        // share details carried in a MessageForm.
        ControllerFacade.getAccountController().openActivityWithForm(ShareInfoActivity.class, messageForm);
    }

    @Override
    public void openFeedDetail(String feedId) {
        MessageForm messageForm = new MessageForm();
        messageForm.setFeedId(feedId);
        openActivityWithForm(FeedsDetailsActivity.class, messageForm);
    }

    @Override
    protected void openFeedTopic(String topicId, String topicName) {
        MessageForm messageForm = new MessageForm();
        messageForm.setTopicId(topicId);
        messageForm.setTopicName(topicName);
        // Topic pages are opened by JokesNavigator and not by this router's activity helpers.
        JokesNavigator.getInstance().openTopicMain(messageForm);
    }

    /**
     * Tears down every session the app holds: chat logout, leaving the voice channel, music, audio
     * playback, the voice player and the websocket. The third-party login is released only when it
     * is active and an activity exists to pass in. The room id is reset to 0, and the floating
     * widget's user cleared, only when a room id above 0 is recorded.
     */
    @Override
    public void clearAccount() {
        HyphenateManager.getInstance().logout3();
        AgoraHelper.getInstance().leaveAndDisconnect();
        if (ThirdManager.getInstance().isLoginThrid() && RuntimeData.getInstance().getCurrentActivity() != null) {
            ThirdManager.getInstance().releaseManager(RuntimeData.getInstance().getCurrentActivity());
        }
        MusicPlayer.getInstance().stop();
        MusicPlayer.getInstance().clearPlaylist();
        // AudioPlayManager.instance() can be null here, so stop and release run only when an
        // instance exists.
        if (AudioPlayManager.instance() != null) {
            AudioPlayManager.instance().stop();
            AudioPlayManager.instance().release();
        }
        VoicePlayer.get().stop();
        WSManager.instance().disConnect();
        if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
            FloatWidgetManager.getInstance().setUser(null);
            FRuntimeData.getInstance().setCurrentRoomId(0);
        }
    }

    /**
     * Enters the room named by the form, leaving any other room first. A user who is not logged in
     * is sent down the logout path. A null form does nothing. Example: the current room is 12 and
     * the form names 12 while ChatRoomActivity is on top, so nothing happens. If the form names
     * 15, room state is cleared, music stops, AgoraHelper is reset and entry starts.
     */
    @Override
    public void enterLiveRoom(CoreActivity coreActivity, UserForm userForm) {
        if (!ControllerFacade.getFansController().isLogin()) {
            saveUserPair("", "");
            return;
        }
        // Read before the back and finish calls below, so the check further down uses the activity
        // that was on top when this method was called.
        String topActivity = ScreenUtil.getTopActivityName(RuntimeData.getInstance().getContext());
        if (userForm != null) {
            Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
            // A room screen that is still open is backed out of, and a profile screen is finished,
            // before the new room opens.
            if ((currentActivity instanceof ChatRoomActivity) || (currentActivity instanceof SingleLiveActivity)) {
                RuntimeData.getInstance().getCurrentActivity().onBackPressed();
            }
            if (RuntimeData.getInstance().getCurrentActivity() instanceof DetailsActivity) {
                RuntimeData.getInstance().getCurrentActivity().finish();
            }
            // Already inside the requested room: nothing to do
            if (userForm.room_id <= 0 || userForm.room_id != FRuntimeData.getInstance().getCurrentRoomId() || !topActivity.contains("ChatRoomActivity")) {
                // Switching to a different room clears ChatRoomActivity's static state.
                // Re-entering the same room keeps it.
                if (userForm.room_id != FRuntimeData.getInstance().getCurrentRoomId()) {
                    ChatRoomActivity.clearRoomState();
                }
                if (FRuntimeData.getInstance().getCurrentRoomId() != userForm.room_id) {
                    if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
                        MusicPlayer.getInstance().stop();
                    }
                    AgoraHelper.getInstance().reset();
                }
                // From API 23, microphone permission is checked at runtime; a result other than 0
                // means it is not granted. The request uses code 200. Entry then runs only from
                // storageAccepted, and the early return stops a second entry before the user
                // answers. A refusal is only logged.
                if (Build.VERSION.SDK_INT > 22) {
                    if (coreActivity.checkSelfPermission("android.permission.RECORD_AUDIO") != 0) {
                        coreActivity.setOnRequestPermissionInterface(new CoreActivity.onRequestPermissionsResult() {
                            @Override
                            public void storageAccepted() {
                                Log.i("TAG", "storageAccepted: ");
                                FunctionRouter.this.enterRoom(coreActivity, userForm);
                            }

                            @Override
                            public void storageRefuse() {
                                Log.i("TAG", "storageRefuse: ");
                            }
                        });
                        coreActivity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 200);
                        return;
                    }
                    enterRoom(coreActivity, userForm);
                } else {
                    enterRoom(coreActivity, userForm);
                }
            }
        }
    }

    @Override
    public void openTalentSetting() {
    }

    @Override
    public void openRankList() {
        openActivity(RankListActivity.class);
    }

    @Override
    public void openVoiceAuthPage() {
    }

    public void openVideoAuth() {
        // Despite its name, this opens JokesMainActivity.
        openActivity(JokesMainActivity.class);
    }

    @Override
    public void openSettings() {
        // Opens no screen; it only releases ThirdManager for the current activity.
        ThirdManager.getInstance().releaseManager(RuntimeData.getInstance().getCurrentActivity());
    }

    @Override
    public void onOpenRoom(UserForm userForm) {
        // Records the room's form on the floating widget; clearAccount sets it back to null when a
        // room was active.
        FloatWidgetManager.getInstance().setUser(userForm);
    }

    @Override
    public void openUserDetail() {
        openActivity(DetailsActivity.class);
    }

    @Override
    public void onUserDetail(UserForm userForm) {
        openActivityWithForm(DetailsActivity.class, userForm);
    }

    @Override
    public void openUserDetail(UserForm userForm) {
        // When the form's user is the signed-in user, the profile opens without a form. Any other
        // user id passes the form so the profile screen knows whom to show.
        if (userForm.user_id == ControllerFacade.getFansController().getUserDetail().getId()) {
            openUserDetail();
            return;
        }

        openActivityWithForm(DetailsActivity.class, userForm);
    }

    @Override
    public void openHome() {
        openActivity(MainActivity.class);
    }

    @Override
    public void openForm(Form form) {
    }

    /**
     * Clears the local room record after the parent has handled the exit. It stops music that is
     * playing or paused and resets AgoraHelper, the same teardown enterLiveRoom performs when it
     * switches rooms.
     */
    @Override
    public void exitRoom(int roomId) {
        super.exitRoom(roomId);
        FRuntimeData.getInstance().setCurrentRoomId(0);
        if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
            MusicPlayer.getInstance().stop();
        }
        AgoraHelper.getInstance().reset();
    }

    public void onVoiceAuthRequest(String path) {
        // Plays the given file through the shared MusicPlayer, so it replaces whatever MusicPlayer
        // is playing.
        MusicPlayer.getInstance().playFile(path);
    }

    @Override
    public void onFormAction(Form form) {
    }

    @Override
    public void onDestroyHook() {
        // Despite its name, this opens LoginRegistActivity.
        openActivity(LoginRegistActivity.class);
    }

    @Override
    public void openGameMatch() {
    }

    /**
     * On every activity that reports ready, a user who is not logged in is sent to logout. For a
     * logged-in user, only MainActivity reacts, by opening its drawer if the layout contains one.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onActivityReady(Activity activity) {
        if (!ControllerFacade.getFansController().isLogin()) {
            saveUserPair("", "");
        } else if (activity instanceof MainActivity) {
            DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerlayout);
            if (drawerLayout != null) {
                drawerLayout.openDrawer(8388611);
            }
        }
    }

    @Override
    public void onShareResult(String plat, String id, int status, String error_code) {
    }

    @Override
    public void onSettingsOpen() {
    }

    @Override
    public void onHomeClicked() {
    }

    @Override
    public void finish2() {
    }

    @Override
    public Class<? extends Activity> getLoginActivityClass() {
        return null;
    }

    @Override
    public void release2() {
        // Clears all sessions through clearAccount, then destroys the ImmersionMode singleton.
        clearAccount();
        spa.lyh.cn.statusbarlightmode.ImmersionMode.getInstance().destory();
    }

    /**
     * Every call ends in logout, whatever key and value are stored. Callers in this class pass two
     * empty strings when the user is not logged in, to force the login screen.
     */
    @Override
    public void saveUserPair(String key, String value) {
        super.saveUserPair(key, value);
        openLogout();
    }

    /**
     * Clears sessions, then drops the sid only when it contains 's' after its first character. For
     * example, "as1" gives indexOf 1 and is cleared, while "s12" gives 0 and is kept. It then
     * opens ThirdAuthActivity with fixed launch flags.
     */
    @Override
    public void openLogout() {
        clearAccount();
        if (!TextUtils.isEmpty(RuntimeData.getInstance().getSid()) && RuntimeData.getInstance().getSid().indexOf('s') > 0) {
            RuntimeData.getInstance().setSid("");
        }
        openActivityWithFlags(ThirdAuthActivity.class, null, false, 268468224);
    }

    public void openUserNew() {
        openActivity(ThirdAuthActivity.class);
    }

    public void onPause2() {
        openActivity(BeckoningPairActivity.class);
    }

    @Override
    public void openUpdateInfo() {
        openActivity(PerfectCustomerActivity.class);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void resetState() {
    }

    @Override
    public void setLoading(boolean backed) {
        // Only stores the flag and logs.
        isBacked = backed;
        Logger.infoTag("XX", "FunctionRouter:setBacked");
    }

    @Override
    public void setData(Object obj) {
        Logger.verboseTag("jdoe", "FunctionRouter:showTips");
    }

    @Override
    public void setAccount(String sign) {
    }

    @Override
    public void onGameMatchResult(int roomId, int gameType) {
    }

    @Override
    public void startRandomMatch(int gameType, int matchType) {
    }

    public void playRewardVideo(String url){
        Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity == null)
            return;
        Toast.makeText(currentActivity, "即将播放视频", Toast.LENGTH_LONG).show();
        Log.i("TAG", "TTRewordAdManager showProgress "+currentActivity.getComponentName());

        Uri uri = Uri.parse(url);
        RewardAdParams params = new RewardAdParams();
        String currency = uri.getQueryParameter("currency");
        String ad_id = uri.getQueryParameter("ad_id");
        uri.getQueryParameter("sdk_type");
        Log.i("TAG", "showRewordAd: "+ad_id);
        params.extraInfo = currency;
        params.codeId = ad_id;
        if (currentActivity instanceof  CoreActivity) {
            Log.i("TAG", "TTRewordAdManager showProgress Dialog: ");
            ((CoreActivity) currentActivity).showProgress("正在加载");
        }
        // The activity is captured once, so the callbacks hide progress on the activity that
        // showed it, even if another activity is current by then.
        RewardVideoAdManager.RewardAdCallback callback = new RewardVideoAdManager.RewardAdCallback() {
            @Override
            public void onError3(String msg) {
                if (currentActivity instanceof CoreActivity) {
                    ((CoreActivity) currentActivity).hideProgress();
                }
            }

            @Override
            public void onAdClose() {
                Log.i("TAG", "TTRewordAdManager onAdClose: ");
                if (currentActivity instanceof CoreActivity) {
                    ((CoreActivity) currentActivity).hideProgress();
                }
                // The ad is reported only when it closes, not on error, with the currency from the
                // URL and the fixed kind "reward_video_ad".
                AdApi.getInstance().reportAd(currency,
                        "reward_video_ad",
                        new DataCallback<AdReportP>() {
                            @Override
                            public void dataCallback(AdReportP adReportP) {
                                Log.i("TAG", "TTRewordAdManager dataCallback: "+adReportP);
                                if (adReportP != null && adReportP.isErrorNone()) {
                                    // A "js" callback type goes to a web page as an EventBus event
                                    // when a WebActivity is current, or else opens callback_url.
                                    // Any other type posts the sign-in data if the report carries
                                    // it.
                                    if (!TextUtils.isEmpty(adReportP.getCallback_type()) && adReportP.getCallback_type().equals("js")) {
                                        if (RuntimeData.getInstance().getCurrentActivity() != null && RuntimeData.getInstance().getCurrentActivity() instanceof WebActivity) {
                                            EventBus.getDefault().post(adReportP);
                                        } else {
                                            FunctionRouter.this.openUrl(adReportP.getCallback_url());
                                        }
                                    } else if (adReportP.getSign_in_data() != null)
                                        EventBus.getDefault().post(adReportP.getSign_in_data());
                                }
                            }
                        });
            }
        };
        new RewardVideoAdManager(currentActivity,callback).loadAndShow(params);
    }

    @Override
    public void onRouterEvent(RouterForm routerForm) {
    }

    public void onFeedsList() {
    }

    /**
     * Sends share content as a chat text message and saves it locally. If either argument is null,
     * nothing is sent.
     */
    @Override
    public void openShareChat(MessageChatForm messageChatForm, ShareDetailsP shareDetails) {
        if (messageChatForm != null && shareDetails != null) {
            EMMessage createTxtSendMessage;
            // "user" chats address toUserId and carry both users' names and avatars. Any other
            // chat type is sent as a group message to the group id, with the group's name, avatar,
            // chat id, sender role and sender id attached.
            if (messageChatForm.getChatType().equals("user")) {
                createTxtSendMessage = EMMessage.createTxtSendMessage(shareDetails.getDescription(), messageChatForm.toUserId);
                createTxtSendMessage.setAttribute("shareContent_title", shareDetails.getTitle());
                createTxtSendMessage.setAttribute("shareContent_image", shareDetails.getImage_url());
                createTxtSendMessage.setAttribute("shareContent_ClickUrl", shareDetails.getUrl());
                createTxtSendMessage.setAttribute("chat_to_avatar", messageChatForm.toUserAvatar);
                createTxtSendMessage.setAttribute("chat_to_nick_name", messageChatForm.toNickName);
                createTxtSendMessage.setAttribute("chat_from_avatar", ControllerFacade.getFansController().getUserDetail().getAvatar_small_url());
                createTxtSendMessage.setAttribute("chat_from_nick_name", ControllerFacade.getFansController().getUserDetail().getNickname());
            } else {
                createTxtSendMessage = EMMessage.createTxtSendMessage("2131820592分享", messageChatForm.getGroupChat().getGroup_id());
                createTxtSendMessage.setChatType(EMMessage.ChatType.GroupChat);
                createTxtSendMessage.setAttribute("shareContent_title", shareDetails.getTitle());
                createTxtSendMessage.setAttribute("shareContent_image", shareDetails.getImage_url());
                createTxtSendMessage.setAttribute("shareContent_ClickUrl", shareDetails.getUrl());
                createTxtSendMessage.setAttribute("extra_group_from_user_id", ControllerFacade.getFansController().getUserDetail().getId());
                createTxtSendMessage.setAttribute("chat_from_avatar", ControllerFacade.getFansController().getUserDetail().getAvatar_small_url());
                createTxtSendMessage.setAttribute("chat_from_nick_name", ControllerFacade.getFansController().getUserDetail().getNickname());
                createTxtSendMessage.setAttribute("extra_group_name", messageChatForm.getGroupChat().getName());
                createTxtSendMessage.setAttribute("extra_group_avatar", messageChatForm.getGroupChat().getAvatar_file_small_url());
                createTxtSendMessage.setAttribute("extra_group_chat_id", messageChatForm.getGroupChat().getId());
                createTxtSendMessage.setAttribute("Reminder_role", messageChatForm.getGroupChat().getRole());
            }
            // Room shares are tagged "RoomshareContent"; every other platform is tagged
            // "JokeshareContent".
            if (shareDetails.getShare_platform().equals(ShareDetailsP.Platform.ROOMSHARECONTENT.getVelue())) {
                createTxtSendMessage.setAttribute("shareContent_type", "RoomshareContent");
            } else {
                createTxtSendMessage.setAttribute("shareContent_type", "JokeshareContent");
            }
            if (createTxtSendMessage != null) {
                createTxtSendMessage.setAttribute("Chat_SupportType", "ShareType");
                EMClient.getInstance().chatManager().sendMessage(createTxtSendMessage);
                EMClient.getInstance().chatManager().saveMessage(createTxtSendMessage);
            }
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isLoggedIn() {
        return ControllerFacade.getFansController().isLoggedIn();
    }

    /**
     * 处理消息
     */
    @Override
    public boolean handlePush(PushP push) {
        // Without a stored room chapter id no push can match, so it returns false before parsing
        // anything.
        if (TextUtils.isEmpty(RuntimeDataBase.getInstance().getRoomChapterId())) {
            return false;
        }
        Activity currentActivity = RuntimeDataBase.getInstance().getCurrentActivity();
        boolean hasNotice = false;
        // A push counts as handled only when ClassRoomActivity is current, the push has a JSON
        // body, and the body's chapter id equals the stored one. In every other case false is
        // returned.
        if (currentActivity instanceof ClassRoomActivity) {
            if(!TextUtils.isEmpty(push.getBody_json())) {
                MessagesB messagesB = push.getBody(MessagesB.class);
                if (messagesB.getChapter_id().equals(RuntimeDataBase.getInstance().getRoomChapterId())) {
                    hasNotice = true;
                }
            }
        }
        return hasNotice;
    }

    @Override
    public void openShareDialog(ShareDetailsP shareDetailsP) {
        // Each of the five Platform values maps to one SHARE_MEDIA constant. A platform outside
        // them leaves share_media null, and that null is passed to H5_ShareInfo. A null argument
        // does nothing.
        if (shareDetailsP != null) {
            SHARE_MEDIA share_media = null;
            if (shareDetailsP.getShare_platform().equals(ShareDetailsP.Platform.WX_FRIEND.getVelue())) {
                share_media = SHARE_MEDIA.WEIXIN;
            } else if (shareDetailsP.getShare_platform().equals(ShareDetailsP.Platform.WX_MOMENTS.getVelue())) {
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
            } else if (shareDetailsP.getShare_platform().equals(ShareDetailsP.Platform.SINAWEIBO.getVelue())) {
                share_media = SHARE_MEDIA.SINA;
            } else if (shareDetailsP.getShare_platform().equals(ShareDetailsP.Platform.QQ_FRIEND.getVelue())) {
                share_media = SHARE_MEDIA.QQ;
            } else if (shareDetailsP.getShare_platform().equals(ShareDetailsP.Platform.QQ_ZONE.getVelue())) {
                share_media = SHARE_MEDIA.QZONE;
            }
            ThirdManager.getInstance().H5_ShareInfo(RuntimeData.getInstance().getCurrentActivity(),share_media,shareDetailsP);
        }
    }

    @Override
    public void openWebPage(String path, boolean needRefresh) {
        MMKV mmkv = MMKV.defaultMMKV();
        // A page opens when the user is logged in, when the path is one of the two agreement
        // pages, or while the MMKV flag "first_start" is true (it defaults to true when never
        // stored). Example: logged out, the flag false, path "/m/x", so the logout route runs
        // instead.
        if (ControllerFacade.getFansController().isLogin() || "/m/product_channels/user_agreement".equals(path) || "/m/product_channels/privacy_agreement".equals(path) || mmkv.getBoolean("first_start",true)) {
            super.openWebPage(path, needRefresh);
        } else {
            saveUserPair("", "");
        }
    }

    @Override
    public void removeKey(String message){
        // Confirming opens the bind-mobile URL. Cancelling and the custom action do nothing.
        DialogManager.getInstance().showGroupDialog(RuntimeData.getInstance().getCurrentActivity(), "提示",
                message, "取消", "立即绑定", "#FFFF3D80", new DialogManager.DialogActionListener() {
                    @Override
                    public void cancleListener() {
                    }

                    @Override
                    public void sureListener() {
                        ControllerFacade.getAccountController().openUrl("url://m/users/bind_mobile");
                    }

                    @Override
                    public void customListener(Object object) {

                    }
                });
    }
    /**
     * One dialog is kept so that repeated offline notices do not stack dialogs.
     */
    private AlertDialog offlineDialog = null;//推送下线
    /**
     * Shows a non-cancellable offline dialog after the parent has handled the request. It is
     * skipped when no activity is current or the dialog is already showing. Confirming dismisses
     * the dialog, stores the given sid, marks the user logged out, returns MainActivity to its
     * home tab, and opens ThirdAuthActivity unless it is already current.
     */
    @Override
    public void requestCode(final String sid) {
        super.requestCode(sid);
        if (RuntimeData.getInstance().getCurrentActivity() != null) {
            if (this.offlineDialog == null || !this.offlineDialog.isShowing()) {

                WindowManager.LayoutParams attributes = (this.offlineDialog = new AlertDialog.Builder(RuntimeData.getInstance().getCurrentActivity()).setMessage(R.string.account_offline).setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        RuntimeData.getInstance().setSid(sid);
                        RuntimeData.getInstance().setLoginStatus(false);
                        if (RuntimeData.getInstance().getCurrentActivity() instanceof MainActivity) {
                            MainActivity.clickHomeTab();
                        }
                        if (!(RuntimeData.getInstance().getCurrentActivity() instanceof ThirdAuthActivity)) {
                            FunctionRouter.this.openActivity(ThirdAuthActivity.class);
                        }
                    }
                }).setCancelable(false).show()).getWindow().getAttributes();
                // Width is 73% of the screen, truncated. For example, 1080 × 0.73 = 788.4 gives
                // 788. The attributes are written back after show().
                attributes.width = (int) (((float) ScreenSize.screenWidth) * 0.73);
                this.offlineDialog.getWindow().setAttributes(attributes);
                // Restyle the dialog's message view, which AlertDialog does not expose
                try {
                    // Reads the private fields mAlert and mMessageView by reflection. If a
                    // platform build lacks them, the exception is caught and logged, and the
                    // message keeps its default style.
                    Field alertField = AlertDialog.class.getDeclaredField("mAlert");
                    alertField.setAccessible(true);
                    Object alertController = alertField.get(this.offlineDialog);
                    Field messageViewField = alertController.getClass().getDeclaredField("mMessageView");
                    messageViewField.setAccessible(true);
                    TextView textView = (TextView) messageViewField.get(alertController);
                    textView.setTextSize(16.0f);
                    textView.setTextColor(Color.parseColor("#121212"));
                    textView.setPadding(19, 19, 19, 0);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    Logger.errorTag("XX", "显示下线弹窗:" + e.toString());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    Logger.errorTag("XX", "显示下线弹窗:" + e.toString());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Logger.errorTag("XX", "显示下线弹窗:" + e.toString());
                } catch (Exception e) {
                    Logger.errorTag("XX", "显示下线弹窗:" + e.toString());
                }
                // The button exists only after show(), which is why it is styled here and not on
                // the builder.
                Button button = this.offlineDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button.setTextColor(RuntimeData.getInstance().getCurrentActivity().getResources().getColor(R.color.mainColor));
                button.setPadding(12, 5, 12, 5);
                button.setTextSize(18.0f);
            }
        }
    }

    @Override
    public void onPageUpdate(String url){
        super.onPageUpdate(url);
        Logger.debugTag("notifyClientUrl",url);
        Uri uri = Uri.parse(url);
        int room_id=0;
        if (!TextUtils.isEmpty(uri.getQueryParameter("id"))) {
            try{
                room_id=Integer.parseInt(uri.getQueryParameter("id"));}
            catch(Exception e){
                room_id=0;
            }
        }
        int user_id =0;
        if (!TextUtils.isEmpty(uri.getQueryParameter("user_id"))) {
            try {
                user_id =Integer.parseInt(uri.getQueryParameter("user_id"));
            } catch (NumberFormatException e) {
                user_id =0;
            }
        }
        UserForm userForm =new UserForm();
        userForm.user_id=user_id;
        userForm.room_id=room_id;
        userForm.client_url=url;
        if (url.startsWith("app://home")) {
            Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
            if (currentActivity != null) {
                if (currentActivity instanceof ChatRoomActivity) {
                    ((ChatRoomActivity) currentActivity).onBackPressed();
                } else {
                    // 返回首页
                    openActivityWithFlags(MainActivity.class, null, false, 805306368);
                }
            }
        } else if (url.startsWith("app://users/new")) {
            openActivityWithFlags(ThirdAuthActivity.class, null, false, 805306368);
        } else if (url.startsWith("app://users/logout")) {
            clearAccount();
            openActivityWithFlags(ThirdAuthActivity.class, null, false, 805306368);
        } else if (url.startsWith("app://users/update_info")) {
            openActivityWithFlags(PerfectCustomerActivity.class, null, false, 805306368);
        } else if (url.startsWith("app://rooms/detail?id")) {
            openActivityWithFlags(MainActivity.class, userForm, false, 805306368);
        } else if (url.startsWith("app://friends/new?new=1")) {
            openActivity(NewFriendActiviy.class, userForm, false);
        }else if (url.startsWith("app://friends")) {

        } else if (url.startsWith("app://messages/show?user_id")) {   //聊天页面
            MessageChatForm chatForm = new MessageChatForm();
            if (!TextUtils.isEmpty(uri.getQueryParameter("nickname")))
                chatForm.toNickName=uri.getQueryParameter("nickname");
            if (!TextUtils.isEmpty(uri.getQueryParameter("avatar_url")))
                chatForm.toUserAvatar=uri.getQueryParameter("avatar_url");
            chatForm.toUserId =String.valueOf(user_id);
            // Before the chat opens, every tracked activity except room screens is finished.
            // MainActivity is kept and told by EventBus to show its message tab. Without a tracked
            // stack, no chat opens.
            Stack<Activity> activities = ActivityStackTracker.getActivityStack();
            if (activities == null) { return;}
            for (int i = 0; i < activities.size(); i++) {
                if (!(activities.get(i) instanceof ChatRoomActivity)) {
                    if(activities.get(i) instanceof  MainActivity){
                        EventBus.getDefault().post("app://message/tab");
                    }else {
                        activities.get(i).finish();
                    }
                }
            }
            openMessageChat(chatForm);
        } else if (url.startsWith("app://messages")) {   //消息页
            // Unlike the chat branch, this finishes every tracked activity except MainActivity,
            // including room screens.
            Stack<Activity> activities = ActivityStackTracker.getActivityStack();
            if (activities == null) {
                return;
            }
            for (int i = 0; i < activities.size(); i++) {
                if(activities.get(i) instanceof  MainActivity){
                    EventBus.getDefault().post("app://message/tab");
                }else {
                    activities.get(i).finish();
                }
            }
        }else if (url.equals("app://main/home_hot_room")) {
            Stack<Activity> activities = ActivityStackTracker.getActivityStack();
            if (activities == null) {
                return;
            }
            for (int i = 0; i < activities.size(); i++) {
                if(activities.get(i) instanceof  MainActivity){
                    EventBus.getDefault().post("app://courses/hot");
                }else {
                    activities.get(i).finish();
                }
            }
        } else if (url.startsWith("app://users/other_detail?user_id")) {   //其他人的个人信息页面
            openActivityWithFlags(DetailsActivity.class, userForm, false, 805306368);
        } else if (url.startsWith("app://users/detail")) {   //自己的个人信息页面
            openActivityWithFlags(DetailsActivity.class, userForm, false, 805306368);
        } else if (url.startsWith("app://back")) {
            Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
            if (currentActivity != null) {
                if (currentActivity instanceof ChatRoomActivity) {
                    ((ChatRoomActivity) currentActivity).onBackPressed();
                } else {
                    // 返回上一页
                    currentActivity.finish();
                }
            }
        }else if (url.startsWith("app://video_auth")) {
            openVideoAuthPage();
        }else if (url.startsWith("app://voice_auth")) {
            openVoiceAuthPage();
        }else if (url.startsWith("app://talent_auth_histories/setting")) {    //达人设置
            openTalentSetting();
        }else if (url.startsWith("app://talent_auth_histories/square")) {    //达人广场
            openTalentSquare();
        }else if (url.startsWith("app://games/match")) {
            openGameMatch();
        }else if (url.startsWith("app://users/bind_mobile")) {
            // The temp value "action_type" is stored before the bind screen opens. src defaults to
            // "" when it is absent.
            BaseController.getAppController().putTempData("action_type", "bind_mobile");
            String src = "";
            if (!TextUtils.isEmpty(uri.getQueryParameter("src")))
                src = uri.getQueryParameter("src");
            LoginForm loginForm = new LoginForm(src);
            openActivityWithForm(LoginbindMobileActivity.class, loginForm);
        }else if (url.startsWith("app://users/select_login")) {    //多账号登录
            openActivity(MultipleAccountLoginActivity.class);
        }else if (url.startsWith("app://users/update_info")) {   //用户编辑个人信息
            openUpdateInfo();
        }else if (url.startsWith("app://users/update_tags")) {   //用户编辑喜好标签
            openActivityWithFlags(MainActivity.class, null, false, 805306368);
        }else if (url.startsWith("app://feeds/follow")) {
            FRuntimeData.getInstance().setDefault_jokes_index("follow");
            openMainTab();
        }else if (url.startsWith("app://feeds/essence")) {
            FRuntimeData.getInstance().setDefault_jokes_index("essence");
            openMainTab();
        }else if (url.startsWith("app://feeds")) {   //最新动态
            FRuntimeData.getInstance().setDefault_jokes_index("new");
            openMainTab();
        }else if (url.startsWith("app://users/detection")) {
            openActivity(CameraWifiCheckActivity.class);
        }else if (url.startsWith("app://rooms/visited_history")) {    //房间看过的列表
            openActivity(RoomHistoryActivity.class);
        }else if (url.startsWith("app://room_pk_histories")) {    //PK历史
            openActivity(RoomPKHomeActivity.class);
        }else if (url.equals("app://users/my_room")) {
            enterRoomOrCreate();
        }else if (url.equals("app://users/nearby")) {
            openLiveFeed();
        }
    }

    @Override
    public void onGameMatch() {

    }

    /**
     * Returns true when it has taken over the URL. For http(s) URLs whose payment_type matches the
     * value checked here, it fetches a pay page asynchronously and claims the URL at once. It
     * opens the returned URL, or shows the error reason. Other http(s) URLs, and any URL not
     * covered here, go to the parent.
     */
    @Override
    public boolean checkPhone(String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            String paymentType = Uri.parse(url).getQueryParameter("payment_type");
            if (!TextUtils.isEmpty(paymentType) && paymentType.equals("alipay_h5")) {
                ControllerFacade.getFansController().getPayWebUrl(url, new DataCallback<PayWebB>() {
                    @Override
                    public void dataCallback(final PayWebB payWeb) {
                        super.dataCallback(payWeb);
                        if (payWeb != null && payWeb.getError_code() == 0) {

                        if (!TextUtils.isEmpty(payWeb.getUrl())) {
                                FunctionRouter.this.openUrl(payWeb.getUrl());
                        }else{
                            ((SimpleCoreActivity) RuntimeDataBase.getInstance().getCurrentActivity()).showToast(payWeb.getError_reason());
                        }
                        }
                    }
                });
                return true;
            }
        }else if (url.startsWith("pinduoduo://") ||//去拼多多打开
                url.startsWith("openapp.jdmoble://") ||//去京东打开
                url.startsWith("tmall://")){  //去天猫打开
            if (url.startsWith("pinduoduo")) {
                if (!ScreenUtil.isAppInstalled(RuntimeData.getInstance().getCurrentActivity(), "com.xunmeng.pinduoduo")
                        && RuntimeData.getInstance().getCurrentActivity() != null) {
                    ((CoreActivity) RuntimeData.getInstance().getCurrentActivity()).showToast("您还没有安装拼多多，安装后再试");
                    return true;
                }
            }else if (url.startsWith("openapp.jdmoble://")) {
                if (!ScreenUtil.isAppInstalled(RuntimeData.getInstance().getCurrentActivity(), "com.jingdong.app.mall")
                        && RuntimeData.getInstance().getCurrentActivity() != null) {
                    ((CoreActivity) RuntimeData.getInstance().getCurrentActivity()).showToast("您还没有安装京东，安装后再试");
                    return true;
                }
            }else if (url.startsWith("tmall://")
                    && !ScreenUtil.isAppInstalled(RuntimeData.getInstance().getCurrentActivity(), "com.tmall.wireless")
                    && RuntimeData.getInstance().getCurrentActivity() != null) {
                ((CoreActivity) RuntimeData.getInstance().getCurrentActivity()).showToast("您还没有安装天猫，安装后再试");
                return true;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
            return true;
        }
        return super.checkPhone(url);
    }

    @Override
    public void onUnknownUrl(String url) {
        ClientUrl clientUrl = new ClientUrl(url);
        if (url.startsWith("app://home")) {
            openActivityWithForm(MainActivity.class, null);   //弹到首页
        } else if (url.startsWith("app://courses/hot")) {   //首页-课程列表
            EventBus.getDefault().post("app://courses/hot");
            openActivityWithForm(MainActivity.class, null);   //弹到首页
        } else if (url.startsWith("app://courses/search")) {    //检索-课程列表
            openActivityWithForm(SearchActivity.class, null);
        } else if (url.startsWith("app://courses/detail")) {   //课程-课程详情
            // The course id comes from "id", or from "course_id" when "id" is empty. Inside a
            // WebActivity, the three-argument openActivity is used with true; elsewhere the form
            // is opened normally. Without an id, nothing opens.
            if (clientUrl.hasParameters()) {
                BaseForm form = new BaseForm();
                String last_time_str = clientUrl.getQuery("id");
                if(TextUtils.isEmpty(last_time_str)){
                    last_time_str=clientUrl.getQuery("course_id");
                }
                if(!TextUtils.isEmpty(last_time_str)){
                    form.setId(Integer.parseInt(last_time_str));
                    if(RuntimeData.getInstance().getCurrentActivity()!=null&&RuntimeData.getInstance().getCurrentActivity() instanceof WebActivity){
                        openActivity(CourseActivity.class,form,true);
                    }else{
                        openActivityWithForm(CourseActivity.class, form);
                    }
                }
            }
        } else if (url.startsWith("app://users/profile")) {  //个人资料
            openActivityWithForm(PersonalProfileActivity.class, null);
        }else if (url.startsWith("app://users/new")) {   //去登录页面
            openActivityWithForm(ThirdAuthActivity.class, null);
        }else if (url.startsWith("app://users/logout")) {  //退出登录
            Logger.debugTag("XX","用户退出");
            openActivityWithForm(MainActivity.class, null);
            EventBus.getDefault().post("app://users/logout");
        } else if (url.startsWith("app://messages/course")) {
            if (clientUrl.hasParameters()) {
                BaseForm form = new BaseForm();
                String courseId = clientUrl.getQuery("course_id");
                if(!TextUtils.isEmpty(courseId)){
                    form.setCourse_id(courseId);
                    openActivityWithForm(StudentQuestionsActivity.class, form);
                }
            }
        } else if (url.startsWith("app://messages/user")) {   //我的提问
            if (clientUrl.hasParameters()) {
                BaseForm form = new BaseForm();
                String courseId = clientUrl.getQuery("course_id");
                if(!TextUtils.isEmpty(courseId)){
                    form.setCourse_id(courseId);
                    openActivityWithForm(MyQuestionsActivity.class, form);
                }
            }
        } else if (url.startsWith("app://courses/sale_zone")) {   //课程-分区课程
            if (clientUrl.hasParameters()) {
                SearchB searchB = new SearchB();
                String zoneCode = clientUrl.getQuery("sale_zone_code");
                String title = clientUrl.getQuery("title");
                // Zone code and title are copied only when present, but the partition screen opens
                // even with neither.
                if(!TextUtils.isEmpty(zoneCode)){
                    searchB.setSearch_String(zoneCode);
                }
                if(!TextUtils.isEmpty(title)){
                    searchB.setTitle(title);
                }
                openActivityWithForm(PartitionActivity.class, searchB);
            }
        } else if (url.startsWith("app://courses/distribution")) {   //课程-推广赚钱
            openActivity(DistributionActivity.class);
        } else if (url.startsWith("app://wallet")) {   //个人-我的钱包
            openActivity(MyPurseActivity.class);
        } else if (url.startsWith("app://chapters/detail")) {   //章节详情
            if (clientUrl.hasParameters()) {
                BaseForm form = new BaseForm();
                String chapterId = clientUrl.getQuery("id");
                form.setChapter_id(chapterId);
                openActivityWithForm(CourseActivity.class, form);
            }
        } else if (url.startsWith("app://teachers/course_detail")) {  //老师的某一个课程
            if (clientUrl.hasParameters()) {
                BaseForm form = new BaseForm();
                String courseId = clientUrl.getQuery("course_id");
                form.setId(Integer.parseInt(courseId));
                form.setType(1);
                openActivityWithForm(CoursePreviewActivity.class, form);
            }
        } else if (url.startsWith("app://teachers/chapter_detail")) {  //老师的某一个章节
            if (clientUrl.hasParameters()) {
                BaseForm form = new BaseForm();
                String chapterId = clientUrl.getQuery("chapter_id");
                form.setId(Integer.parseInt(chapterId));
                form.setType(1);
                openActivityWithForm(CoursePreviewActivity.class, form);
            }
        } else if (url.startsWith("app://shares/spell_course")) {  //拼单
            if (clientUrl.hasParameters()) {
                BaseForm form = new BaseForm();
                String courseId = clientUrl.getQuery("course_id");
                form.setCourse_id(courseId);
                openActivityWithForm(SpellBuyCourseActivity.class, form);
            }
        } else if (url.startsWith("app://questions/detail")) {  //问答详情
            if (clientUrl.hasParameters()) {
                BaseForm form = new BaseForm();
                String questionId = clientUrl.getQuery("id");
                form.setId(Integer.parseInt(questionId));
                openActivityWithForm(KoalaQueDetailsActivity.class, form);
            }
        } else if (url.startsWith("app://users/select_login")) {    //多账号登录
            openActivity(MultipleAccountLoginActivity.class, null, true);
        } else if (url.startsWith("app://users/update_info")) {   //用户编辑个人信息
            openUpdateInfo();
        }else if (url.startsWith("app://users/bind_mobile")) {    //绑定
            Uri uri = Uri.parse(url);
            BaseController.getAppController().putTempData("action_type", "bind_mobile");
            String src = "";
            if (!TextUtils.isEmpty(uri.getQueryParameter("src")))
                src = uri.getQueryParameter("src");
            LoginForm loginForm = new LoginForm(src);
            openActivityWithForm(LoginbindMobileActivity.class, loginForm);
        } else if (url.startsWith("app://users/rank")) {
            openActivity(RankListActivity.class);
        } else if (url.startsWith("app://users/shop")) {
            // The mall receives the full URL and the signed-in user's avatar URL.
            UserForm userForm =new UserForm();
            userForm.client_url=url;
            userForm.avatar_url=ApiServiceImpl.getInstance().getUserDetail().getAvatar_url();
            openActivityWithForm(MallActivity.class, userForm);

        } else if (url.startsWith("app://books/chapters")) {    //听书列表
            if (clientUrl.hasParameters()) {
                BaseForm form = new BaseForm();
                // Both numbers are parsed in one try, so a bad page keeps the id already set. For
                // example, "?id=7&page=x" sets id 7, leaves page unset, and the list still opens.
                try {
                    form.setId(Integer.parseInt(clientUrl.getQuery("id")));
                    form.setPage(Integer.parseInt(clientUrl.getQuery("page")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                openActivityWithForm(NovelChapterListActivity.class, form);
            }
        } else if (url.startsWith("app://book_chapters/detail")) {   //某一章节播放
            // Uses a chapter stored in temp data under the full URL when one exists. Otherwise it
            // loads page 1 of the chapter by id and opens the player only when the reply has error
            // 0.
            BookChapterP novelPlayListP = (BookChapterP) BaseController.getAppController().getTempData(url, true);
            if(novelPlayListP==null){
                if (clientUrl.hasParameters()) {
                    String chapterId =  clientUrl.getQuery("id");
                    ControllerFacade.getBookController().loadChapterPage(chapterId, 1, null, new DataCallback<BookChapterP>() {
                        @Override
                        public void dataCallback(final BookChapterP chapterP) {
                            if(chapterP!=null&&chapterP.getError()==0){
                                FunctionRouter.this.openActivityWithForm(NovelPlayActivity.class, chapterP);
                            }
                        }
                    });
                }
            }else {
                openActivityWithForm(NovelPlayActivity.class, novelPlayListP);
            }
        }else if (url.startsWith("app://live/home")) {    //去首页
            EventBus.getDefault().post("app://live/home");
            openActivity(MainActivity.class);
        }else if (url.startsWith("app://user/course_collections")) {    //我的关注
            openActivity(MyFocusActivity.class);
        }else if (url.startsWith("app://users/spell_courses")) {    //购买记录
            openActivity(BuyRecordsActivity.class);
        }else if (url.startsWith("app://users/play_histories")) {    //听书历史记录
            openActivity(ListenHistoryActivity.class);
        }else if (url.startsWith("app://reward_video")) {
            Log.i("TAG", "openAppFunction: "+url);
            playRewardVideo(url);
        }else if(url.startsWith("app://devices/upload_log")){
            // The current activity must be a CoreActivity, since it is cast to show progress and
            // toasts. Progress is hidden even when the upload result is null, which shows no
            // toast.
            CoreActivity activity = (CoreActivity)RuntimeData.getInstance().getCurrentActivity();
            activity.showProgress("上传中..");
            ApiServiceImpl.getInstance().uploadLog(AgoraHelper.getInstance().listLogFiles(), new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP result) {
                    super.dataCallback(result);
                    if(result!=null){
                        if(result.isErrorNone()){
                            activity.showToast("上报成功");
                        }else{
                            activity.showToast(result.getError_reason());
                        }
                    }
                    activity.hideProgress();
                }
            });
        }else if(url.equals("app://play_with_users")){//获取选择技能页面
            onSaveState();
        }else if(url.equals("app://play_with_users/user_type_list")){//获取游戏大厅页面
            onSessionEnd();
        }else if(url.equals("app://play_with_orders/my_order_histories")){//获取我的游戏记录
            onResumeCustom();
        }else if(url.equals("app://product_channels/set_config")){
            onRefresh();
        }else{
            onPageUpdate(url);
        }
    }

    @Override
    public void processAppUrl(String url, String callbackId, JsCallback callback) {
        super.processAppUrl(url, callbackId, callback);
    }

    @Override
    public void loadImage(String snapshot) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent in) {
        // Forwards every activity result to ThirdManager's login handling, with the current
        // activity.
        ThirdManager.getInstance().LoginResult(RuntimeData.getInstance().getCurrentActivity(),requestCode,resultCode, in);
    }

    @Override
    public void openUsersNew() {
        // Opens the works page through openUrl, not through a direct activity launch.
        openUrl("url://m/users/works");

    }

    public void openRegister() {
    }

    @Override
    public void reset(String name) {

    }
}
