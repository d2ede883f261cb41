package com.app.controller.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.activity.WebActivity;
import com.app.activity.WebOldActivity;
import com.app.baseproduct.R;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.form.MessageChatForm;
import com.app.form.OrderStatusForm;
import com.app.form.UserForm;
import com.app.model.BaseAppContext;
import com.app.model.BaseConst;
import com.app.model.FRuntimeData;
import com.app.model.RouterForm;
import com.app.model.RuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.ShareB;
import com.app.model.WeexCallbackDataB;
import com.app.model.form.Form;
import com.app.model.form.NotificationForm;
import com.app.model.form.PayForm;
import com.app.model.form.WeexEventForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.PushP;
import com.app.model.protocol.RoomsTypeP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.JsB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.ui.ToastManager;
import com.app.util.FileUtils;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.utils.BaseLocationManager;
import com.app.utils.PermissionHelper;
import com.app.widget.DialogManager;
import com.app.wxpay.WXPayManager;
import app.callback.FileUploadCallback;
import app.view.GiftSendListener;
import app.base.BaseFragment;
import app.push.PushReceiver;
import lib.base.pay.PayManager2;
import lib.core.web.JsCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * The abstract methods are screens and actions a concrete subclass must supply; the many empty
 * methods are optional hooks, and handleAppUrl calls into both kinds.
 */
public abstract class JsBridgeController extends BaseUrlController {
    private JsCallback jsCallback = null;
    //最新一条未读消息的总数
    private int unreadCount = 0;
    private String lock = "";
    private boolean registered = false;
    /**
     * Created on the first loadLevels call and reused for every later location request.
     */
    private BaseLocationManager locationManager = null;
    /**
     * Looked up from the application context on the first vibrate call and kept for later calls.
     */
    private Vibrator vibrator;


    /**
     * 打开首页
     */
    public abstract void openHome();

    public abstract void openUsersNew();

    public abstract void openLogout();

    public abstract void openUpdateInfo();

    public abstract void onSettingsOpen();

    public abstract void openSettings();

    public abstract void openLiveFeed();

    public abstract void openUserDetail();

    public abstract void openUserDetail(UserForm form);

    protected abstract void openFeedTopic(String topic_id, String topic_name);

    protected abstract void openGroupEntrance(String id, String password, String type);

    public abstract void openSystemMessages();

    public abstract void startRandomMatch(int gameType, int matchType);

    public abstract void openVoiceAuthPage();

    public abstract void openGameMatch();

    public abstract void openGroupChat(String groupId);

    public abstract void openFeedDetail(String feed_id);

    public abstract void openShareDialog(ShareDetailsP url);

    public abstract void openMessageChat(MessageChatForm messageChatForm);

    public abstract void openShareChat(MessageChatForm form, ShareDetailsP p);

    public abstract void onShareResult(String plat, String id, int status, String error_code);

    public abstract void onRouterEvent(final RouterForm form);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);

    public abstract void onActivityReady(Activity activity);

    public abstract Class<? extends Activity> getLoginActivityClass();

    public abstract void onFormAction(Form from);

    public abstract void onHomeClicked();

    public abstract void onUnknownUrl(String string);

    public abstract void openRecharge();

    /** The screen where the user gets gold. */
    public abstract Class<? extends Activity> getEarnGoldUrl();

    public abstract void openWallet();

    public abstract void openMyRooms();

    public abstract void openFollowList();

    public abstract void openFansList();

    public abstract void openRankList();

    public abstract void openSearch();

    public abstract void onOpenRoom(UserForm form);

    /** Plays a sound file (e.g. a gift's music once its animation shows) through the room's audio. */
    public abstract void onVoiceAuthRequest(String path);

    /**
     * Stores the form under the "param" key, the same key showPushNotification and sendRouterEvent
     * use; a null form leaves the intent without extras.
     */
    private void putFormExtra(Form form, Intent intent) {
        if (form != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", form);
            intent.putExtras(bundle);
        }
    }

    private String getCurrentSid() {
        return RuntimeData.getInstance().getSid();
    }

    /**
     * Builds a NotificationForm from the push, using its creation time as the notification id, and
     * broadcasts it with action "<package name>.action.notification", so the receiver must listen
     * for that exact string. FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach a package in
     * the stopped state.
     */
    public void showPushNotification(PushP msg) {
        Context context = BaseController.getAppController().getContext();
        NotificationForm form = new NotificationForm();
        form.setId(msg.getCreated_at());
        form.setClient_url(msg.getClient_url());//链接
        form.setPushId(msg.getId());
        form.setPushCode(msg.getPush_code());
        Intent intent = new Intent(context.getPackageName() + ".action.notification");
        Bundle bundle = new Bundle();
        bundle.putSerializable("param", form);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction(context.getPackageName() + ".action.notification");
        context.sendBroadcast(intent);
    }

    public void onEventReceived(FileUploadCallback callback) {

    }

    public void onMessageEvent(FileUploadCallback event) {
    }

    /**
     * 扬声器状态改变
     *
     * @param state
     */
    public void onHornStateChanged(int state) {

    }

    /**
     * 麦克风状态改变
     *
     * @param state
     */
    public void onMikeStateChanged(int state) {

    }

    public void onPageUpdate(String event) {
    }

    public void onLiveEntered(BaseFragment page, UserForm form) {

    }

    @Override
    public void saveUserPair(String key, String value) {
        super.saveUserPair(key, value);
    }

    public void onSignOut() {

    }


    public void onDeleteUser(UserForm form) {
    }

    public void onDeleteAllUsers() {
    }

    @Override
    public void onStart() {
        // The config can still be missing before startup loads it; when present, its api_version
        // is overwritten with the build constant on every start.
        if (RuntimeData.getInstance().getAppConfig() != null) {
            RuntimeData.getInstance().getAppConfig().api_version = BaseConst.API_VERSION;
        }
        PushReceiver.getInstance().register();
    }


    @Override
    public void onStop() {

    }

    @Override
    public void reset() {
        synchronized (lock) {
            if (registered)
                return;
            registered = false;
        }
        try {


            registered = true;
        } catch (Exception ex) {
            Logger.errorTag("XX", "registerComponent:" + ex.toString());
        }
    }

    @Override
    public void onResume() {
        Logger.debugTag("tqz", "bindCidToServer");
        // Sends the stored push client id and its source to the server on every resume, so the
        // server binding follows whatever id is current.
        ControllerFacade.getFansController().bindPushCid(RuntimeData.getInstance().getCid(), RuntimeData.getInstance().getCidFrom());
    }

    protected void onResumeCustom() {

    }

    protected void onSaveState() {

    }

    protected void onRefresh() {

    }

    protected void onSessionEnd() {

    }

    protected void onDestroyHook() {

    }

    /**
     * Whether the user is in a voice room (a room id is set) or on a chat screen (the activity in
     * front is one of the *Chat* pages), where message alerts stay silent.
     */
    public boolean isInChatOrRoom() {
        // A positive room id means a room is open; zero or less falls through to the activity
        // check.
        if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
            return true;
        }
        Activity current = RuntimeData.getInstance().getCurrentActivity();
        // The check uses the class's simple name, so a chat activity renamed without "Chat" stops
        // counting; a null current activity counts as not in chat.
        return current != null && current.getClass().getSimpleName().contains("Chat");
    }

    /** A feed list closes: the voice clip its rows were playing stops with it. */
    public void onFeedListDestroyed() {
        com.app.service.VoicePlayer.get().stop();
    }

    public abstract boolean handlePush(PushP push);

    @JavascriptInterface
    public void closeWebView() {
        // Only a WebActivity in front is closed; any other front activity stays open.
        Activity page = RuntimeData.getInstance().getCurrentActivity();
        if (page != null && page instanceof WebActivity) {
            page.finish();
        }
        // The web flow is finished only when the room id is exactly 0, so closing a page while
        // inside a room leaves the room's state alone.
        if (FRuntimeData.getInstance().getCurrentRoomId() == 0) {
            finishWebFlow();
        }
    }

    /**
     * Empty hook, called by closeWebView when no room is open and by leaveChannel unconditionally.
     */
    public void finishWebFlow() {

    }

    @Override
    public void openWebPage(String page, boolean needrefresh) {
        // X86 builds get the older web activity; both branches pass the same page and refresh
        // flag.
        if (BaseAppContext.X86) {
            openWebPage(WebOldActivity.class, page, needrefresh);
        } else {
            openWebPage(WebActivity.class, page, needrefresh);
        }
    }

    @Override
    public void setVisible(boolean state) {
        // The visibility flag is stored as the login status in RuntimeData.
        RuntimeData.getInstance().setLoginStatus(state);
    }

    @Override
    public void setAccount(String sign) {
        Logger.infoTag("brin", "context:" + getController().getContext() + " userId:" + sign);
    }

    @Override
    public void requestCode(final String url) {
        requestWith(url, null);
    }

    @Override
    public void requestWithCallback(String code, JsCallback jsCallback) {
        // The callback always receives an empty fastjson object under the given code, so
        // jsCallback must be non-null.
        com.alibaba.fastjson.JSONObject targe = new com.alibaba.fastjson.JSONObject();
        Logger.errorTag("wenda", "" + targe.toString());
        jsCallback.invoke(code, targe);
    }

    @Override
    public boolean isValid(String url) {
        Logger.debugTag("XX", "webView是否直接返回:" + url);
        return super.isValid(url);
    }

    @Override
    public void share(ShareB shareB) {
        Logger.debugTag("XX", "分享");
    }

    /** Asks the server to send an auth code by SMS to the given mobile number. */
    public void submitCode(String code) {
        ControllerFacade.getFansController().sendAuthCode(code, "", null);
    }

    @Override
    public void thirdPartyLogin(ThirdLogin login, final String callbackId, final JsCallback jsCallback) {
        // A response with error 0 hands the new sid to the page; a null response or any non-zero
        // error ends in the toast below.
        ControllerFacade.getFansController().thirdLogin(login, new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP userP) {
                if (userP != null) {
                    if (userP.getError() == 0) {
                        Logger.infoTag("brin", "第三方登录成功 sid:" + userP.getSid() + " callback:" + String.valueOf(jsCallback));
                        if (jsCallback != null) {
                            // WeexCallbackDataB is used as a fastjson JSONObject, so the page
                            // callback receives an object with a single "sid" key.
                            JSONObject result = new WeexCallbackDataB();
                            try {
                                result.put("sid", userP.getSid());
                                Logger.infoTag("brin", "设置sid");
                            } catch (com.alibaba.fastjson.JSONException e) {
                                e.printStackTrace();
                            }
                            Logger.infoTag("brin", "回掉。。。。");
                            jsCallback.invoke(callbackId, result);
                        }
                        // Returning here keeps the failure toast from showing after a successful
                        // login.
                        return;
                    }
                }
                // Failure path: the generic request-failed string is shown in the custom toast
                // layout over the current activity.
                Context currentActivity = RuntimeData.getInstance().getCurrentActivity();
                ToastManager.getInstance().showCustom(currentActivity, currentActivity.getResources().getString(R.string.error_request_fail), R.layout.toast_msg, R.id.txt_toast_message);
            }
        });
    }

    @Override
    public void loadUrlList(DataCallback<ProtocolUrlListP> dataCallback) {
        ControllerFacade.getFansController().getProtocolUrls(dataCallback);
    }

    @JavascriptInterface
    public void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) RuntimeData.getInstance().getContext().getApplicationContext().getSystemService(RuntimeData.getInstance().getContext().VIBRATOR_SERVICE);
        }
        // Android reads this array as alternating off and on times in milliseconds: wait 500,
        // vibrate 200, wait 500, vibrate 200.
        long[] pattern = {500, 200, 500, 200};
        // -1 表示不重复
        vibrator.vibrate(pattern, -1);
    }

    @JavascriptInterface
    public void hornSwitchController(String jsonString) {
        try {
            // Expects a payload such as {"state":1}. Malformed JSON or a missing or non-integer
            // state is caught and printed, and the hook does not run.
            org.json.JSONObject jsonObject = new org.json.JSONObject(jsonString);
            onHornStateChanged(jsonObject.getInt("state"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void mikeSwitchController(String jsonString) {
        try {
            // Same payload format as hornSwitchController, forwarded to the microphone hook
            // instead.
            org.json.JSONObject jsonObject = new org.json.JSONObject(jsonString);
            onMikeStateChanged(jsonObject.getInt("state"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getClientUrl(String jsonString) {
        Logger.debugTag("XX", "JavascriptInterface:" + jsonString);
    }

    @JavascriptInterface
    public void saveImageBase64(final String base64) {
        Logger.debugTag("XX", "JS调用saveImageBase64:" + base64);
        // Null input or strings shorter than 22 characters are ignored, because the first 22
        // characters are cut off before decoding below.
        if (base64 == null || base64.length() < 22) {
            return;
        }
        // Write permission is requested against the current activity; the file is written only
        // once it is granted, and a denial does nothing.
        PermissionHelper.with(RuntimeData.getInstance().getCurrentActivity())
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .setCallback(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The millisecond timestamp in the name keeps saves made at different
                        // moments from overwriting each other.
                        String picture = getPicturesDir() + File.separator + "img_" + System.currentTimeMillis() + ".jpg";
                        if (AppUtils.saveBase64Image(base64.substring(22), picture)) {
                            // The front activity is cast to CoreActivity; the success toast is
                            // skipped if it is null or finishing.
                            CoreActivity core = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                            if (core != null && !core.isFinishing()) {
                                core.showToast("保存成功");
                            }
                        }
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
    }

    @JavascriptInterface
    public void saveImage(String url) {
        Logger.debugTag("XX", "JS调用saveImage:" + url);
        // The argument is JSON, not a bare URL. It is parsed into JsB, whose file_type picks the
        // branch and whose data holds either the encoded image or the address to download.
        JsB jsB = JSON.parseObject(url, JsB.class);
        if (jsB != null) {
            final String path = getPicturesDir() + File.separator + "img_" + System.currentTimeMillis() + ".jpg";
            // "base64" data is decoded right here on the calling thread; any other file_type,
            // including none, is treated as a download address.
            if ("base64".equals(jsB.getFile_type())) {
                if (jsB.getData() == null || jsB.getData().length() < 22) {
                    return;
                }
                AppUtils.saveBase64Image(jsB.getData().substring(22), path);
                // The media scanner broadcast makes the new file show up in gallery apps.
                RuntimeData.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + path)));
            } else {
                // The download runs asynchronously, and the scan is requested only when the
                // listener reports completion.
                ControllerFacade.getFansController().downloadFile2(jsB.getData(), path, null, new com.app.widget.ProgressListener() {
                    @Override
                    public void onUIProgressFinish() {
                        RuntimeData.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + path)));
                    }

                    @Override
                    public void onUIProgressChanged(long numBytes, long totalBytes, float speed, float percent) {

                    }
                });
            }

            // Logged right after the save or download starts, so for downloads the file may not
            // exist yet.
            Logger.debugTag("XX", "JS调用saveImage:图片路径:" + path);
        }

    }

    @JavascriptInterface
    public void saveMusic(String url) {
        Logger.debugTag("XX", "JS调用saveMusic:" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Music goes to the app directory rather than the shared Pictures directory used for
        // images.
        final String path = FileUtils.getAppDir() + File.separator + "music_" + System.currentTimeMillis() + ".mp3";
        ControllerFacade.getFansController().downloadFile2(url, path, null, new com.app.widget.ProgressListener() {
            @Override
            public void onUIProgressChanged(long numBytes, long totalBytes, float speed, float percent) {

            }

            @Override
            public void onUIProgressFinish() {
                Logger.debugTag("XX", "JS调用saveMusic下完了:" + path);
            }
        });


    }

    @JavascriptInterface
    public void appCloseWebViewCall(String jsonString) {
        try {
            // A non-empty payload only sets the JS-control flag before parsing; an empty or null
            // payload closes the web page at once.
            if (!TextUtils.isEmpty(jsonString)) {
                FRuntimeData.getInstance().setJsControl(true);
                org.json.JSONObject jsonObject = new org.json.JSONObject(jsonString);
                int state = jsonObject.getInt("state");
            } else {
                closeWebView();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void joinLiveChannel(String jsonString) {
        try {
            // Both channel_key and channel_name must be present; if either is missing, the
            // JSONException is caught and joinLiveChannelAction is not called.
            org.json.JSONObject jsonObject = new org.json.JSONObject(jsonString);
            String channelKey = jsonObject.getString("channel_key");
            String channelName = jsonObject.getString("channel_name");
            joinLiveChannelAction(channelKey, channelName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void leaveChannel() {
        System.out.print("leaveChannel:");
        // Unlike closeWebView, this ends the web flow whether or not a room is open.
        finishWebFlow();
    }

    /**
     * Empty hook receiving the channel key and name parsed by joinLiveChannel.
     */
    public void joinLiveChannelAction(String channelKey, String channelName) {

    }

    @JavascriptInterface
    public void randomMatchGame(int gameType, int matchType) {
        // The page's two numbers are passed through unchanged to the subclass.
        startRandomMatch(gameType, matchType);
    }

    public void onGameMatch() {
    }

    public abstract void onGameMatchResult(int roomId, int gameType);

    @Override
    public void requestBind(String code) {
        // The base class handles the code first; then this one URL ends a web game by leaving the
        // channel before closing the page.
        super.requestBind(code);
        if (!TextUtils.isEmpty(code) && code.equals("app://close/web/game/local")) {
            leaveChannel();
            closeWebView();
        }
    }

    public void exitRoom(int roomId) {
        // The response is ignored; a bare DataCallback is passed.
        ControllerFacade.getFansController().exitRoom(roomId, new DataCallback<>());
    }


    /**
     * 截取url执行操作 app://
     */
    @Override
    public boolean handleAppUrl(String appUrl) {
        // The URL is parsed once, and every branch reads its query values from this Uri.
        Uri uri = Uri.parse(appUrl);
        int roomId = 0;
        if (!TextUtils.isEmpty(uri.getQueryParameter("id"))) {
            try {
                roomId = Integer.parseInt(uri.getQueryParameter("id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int userId = 0;
        if (!TextUtils.isEmpty(uri.getQueryParameter("user_id"))) {
            try {
                userId = Integer.parseInt(uri.getQueryParameter("user_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Built up front for the room and other-user branches; the other branches ignore it.
        final UserForm userForm = new UserForm();
        userForm.user_id = userId;
        userForm.room_id = roomId;

        if (appUrl.startsWith("app://home")) {//打开首页
            openHome();
        } else if (appUrl.startsWith("app://users/new")) {//注册页
            openUsersNew();
        } else if (appUrl.startsWith("app://users/logout")) {//登出
            openLogout();
        } else if (appUrl.startsWith("app://back")) {
            Activity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (appUrl.startsWith("app://users/update_info")) {//修改个人信息
            openUpdateInfo();
        } else if (appUrl.startsWith("app://rooms/detail?id")) {//进入某个房间

            enterChatRoom(userForm);
        } else if (appUrl.startsWith("app://users/other_detail?user_id")) {//他人详情

            // Likewise, user_id has to be the first query parameter here.
            openUserDetail(userForm);
        } else if (appUrl.startsWith("app://users/detail")) {//用户个人详情
            openUserDetail();
        } else if (appUrl.startsWith("app://messages/show?user_id")) {//聊天
            // Nickname and avatar are set only when present; the target id is the parsed user_id,
            // so a bad value sends "0".
            MessageChatForm chatForm = new MessageChatForm();
            if (!TextUtils.isEmpty(uri.getQueryParameter("nickname"))) {
                chatForm.toNickName = uri.getQueryParameter("nickname");
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("avatar_url"))) {
                chatForm.toUserAvatar = uri.getQueryParameter("avatar_url");
            }
            chatForm.toUserId = String.valueOf(userId);
            openMessageChat(chatForm);
        } else if (appUrl.startsWith("app://share?")) {//分享弹窗
            // Each share field is copied only when its parameter is non-empty; otherwise
            // ShareDetailsP keeps its own default.
            ShareDetailsP shareDetailsP = new ShareDetailsP();
            String shareTitle = uri.getQueryParameter("title");
            String shareContent = uri.getQueryParameter("description");
            String shareImageUrl = uri.getQueryParameter("image_url");
            String shareUrl = uri.getQueryParameter("share_url");
            String shareChannel = uri.getQueryParameter("platform");
            String historyId = uri.getQueryParameter("share_history_id");
            String type = uri.getQueryParameter("type");
            String xcx_id = uri.getQueryParameter("xcx_id");
            if (!TextUtils.isEmpty(shareTitle)) {
                shareDetailsP.setTitle(shareTitle);
            }
            if (!TextUtils.isEmpty(shareContent)) {
                shareDetailsP.setDescription(shareContent);
            }
            if (!TextUtils.isEmpty(shareImageUrl)) {
                shareDetailsP.setImage_url(shareImageUrl);
            }
            if (!TextUtils.isEmpty(shareUrl)) {
                shareDetailsP.setUrl(shareUrl);
            }
            if (!TextUtils.isEmpty(shareChannel)) {
                shareDetailsP.setShare_platform(shareChannel);
            }
            if (!TextUtils.isEmpty(historyId)) {
                try {
                    // A non-numeric share_history_id is printed and left unset, and the dialog
                    // still opens.
                    shareDetailsP.setShare_history_id(Integer.parseInt(historyId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(type)) {
                shareDetailsP.setType(type);
            }
            if (!TextUtils.isEmpty(xcx_id)) {
                shareDetailsP.setXcx_id(xcx_id);
            }
            openShareDialog(shareDetailsP);
        } else if (appUrl.startsWith("app://feeds/detail")) {//打开某个feed
            if (!TextUtils.isEmpty(uri.getQueryParameter("id"))) {
                // Without an id nothing opens, yet the URL still counts as handled.
                openFeedDetail(uri.getQueryParameter("id"));
            }
        } else if (appUrl.startsWith("app://system_messages")) {//系统消息列表
            openSystemMessages();
        } else if (appUrl.startsWith("app://group_chats/detail")) {//群组聊天
            if (!TextUtils.isEmpty(uri.getQueryParameter("id"))) {
                openGroupChat(uri.getQueryParameter("id"));
            }
        } else if (appUrl.startsWith("app://group_chats/entrance?")) {//群组入口
            MessageChatForm chatForm = new MessageChatForm();
            if (!TextUtils.isEmpty(uri.getQueryParameter("id"))) {
                // Only the id is passed on; password and type go to the hook as empty strings.
                openGroupEntrance(uri.getQueryParameter("id"), "", "");
            }
        } else if (appUrl.startsWith("app://feed_topics")) {//发布feed页面并选择话题
            // Both topic id and topic name are required; if either is empty nothing opens.
            if (!TextUtils.isEmpty(uri.getQueryParameter("feed_topic_id")) && !TextUtils.isEmpty(uri.getQueryParameter("feed_topic_name"))) {
                openFeedTopic(uri.getQueryParameter("feed_topic_id"), uri.getQueryParameter("feed_topic_name"));
            }
        } else if (appUrl.startsWith("app://video_auth")) {//视频认证
            openVideoAuthPage();
        } else if (appUrl.startsWith("app://voice_auth")) {//语音认证
            openVoiceAuthPage();
        } else if (appUrl.startsWith("app://talent_auth_histories/setting")) {//才艺认证设置
            openTalentSetting();
        } else if (appUrl.startsWith("app://talent_auth_histories/square")) {//才艺展示广场
            openTalentSquare();
        } else if (appUrl.startsWith("app://games/match")) {//匹配开始
            openGameMatch();
        } else if (appUrl.startsWith("app://users/sign_in")) {//签到
            openSignIn();
        } else {
            // Anything unmatched is handed to the subclass with the full URL.
            onUnknownUrl(appUrl);
        }
        return true;
    }

    public void openSignIn() {

    }

    public void openTalentSetting() {
    }

    public void openTalentSquare() {

    }


    @Override
    public void processAppUrl(String url, String callbackId, JsCallback jsCallback) {
        // The base class processes the URL first; it is then also dispatched here by prefix.
        super.processAppUrl(url, callbackId, jsCallback);
        handleAppUrl(url);
    }

    @Override
    public void openForm(Form form) {
    }

    public void startActivityForResult(Class<? extends Activity> activityClass, Form form, int requestCode) {
        getController().goToForResult(activityClass, form, false, requestCode);
    }

    protected void enterRoomOrCreate() {
        // Uses the cached user detail: a positive room id means the user already has a room, so it
        // is entered instead of creating another.
        UserDetailP userDetailP = ControllerFacade.getFansController().getUserDetail();
        if (userDetailP != null && userDetailP.getRoom_id() > 0) {
            UserForm userForm = new UserForm();
            userForm.room_id = userDetailP.getRoom_id();
            enterLiveRoom((CoreActivity) RuntimeData.getInstance().getCurrentActivity(), userForm);
        } else {
            createRoom();
        }
    }

    private void createRoom() {
        // Needs a live CoreActivity in front; a null or destroyed one makes this a no-op before
        // any progress shows.
        final CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
        if (activity == null || activity.isDestroyed())
            return;
        // This progress is hidden here on a failed tag load or an empty selection; after a real
        // choice, enterRoomByTags hides it once its create request returns.
        activity.showProgress("正在创建");
        ApiServiceImpl.getInstance().getRoomTags(new DataCallback<RoomsTypeP>() {
            @Override
            public void dataCallback(RoomsTypeP data) {
                if (data != null && data.isErrorNone()) {
                    // The tags are cached in FRuntimeData, and the dialog reads its list back from
                    // that cache.
                    FRuntimeData.getInstance().setRoomsTypeP(data);
                    DialogManager.getInstance().showRoomTypeDialog(RuntimeData.getInstance().getCurrentActivity(), FRuntimeData.getInstance().getRoomsTypeP().getRoom_tags(), null, "创建房间", "创建", "", new DialogManager.RoomTypeListener() {
                        @Override
                        public void onRoomTypeSelected(List<String> roomTypes) {
                            if (roomTypes != null && roomTypes.size() > 0) {
                                enterRoomByTags(roomTypes);
                            } else {
                                activity.hideProgress();
                            }
                        }
                    });
                } else {
                    activity.hideProgress();
                }
            }
        });
    }


    public void enterRoomByTags(List<String> tags) {
        final CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
        if (activity == null || activity.isDestroyed())
            return;
        // Precondition: tags is non-empty. The first tag is the main one and the second, if any,
        // the sub-tag. So ["music"] sends ("music", ""), and ["music","pop","x"] sends
        // ("music","pop") and drops the rest.
        ApiServiceImpl.getInstance().createRoom(tags.get(0), tags.size() > 1 ? tags.get(1) : "", new DataCallback<LiveSimpleP>() {
            @Override
            public void dataCallback(LiveSimpleP liveSimpleP) {
                if (liveSimpleP != null) {
                    if (liveSimpleP.isErrorNone()) {
                        UserDetailP userDetailP = ControllerFacade.getFansController().getUserDetail();
                        if (userDetailP != null) {
                            // Writing the new id into the cached user detail lets the next
                            // enterRoomOrCreate enter this room instead of creating another.
                            userDetailP.setRoom_id(liveSimpleP.getId());
                            UserForm userForm = new UserForm();
                            userForm.room_id = liveSimpleP.getId();
                            enterLiveRoom((CoreActivity) RuntimeData.getInstance().getCurrentActivity(), userForm);
                        }
                    } else {
                        // On a server error its reason text is shown as a toast, and no room is
                        // entered.
                        activity.showToast(liveSimpleP.getError_reason());
                    }
                }
                // Runs for success, error and null responses alike, ending the progress that
                // createRoom started.
                activity.hideProgress();
            }
        });
    }

    public void onOrderUpdate(OrderStatusForm orderStatusForm) {
    }

    public void onOrderCancel(OrderStatusForm orderStatusForm) {
    }

    public void onOrderStatus(OrderStatusForm orderStatusForm) {
    }

    public void onUserDetail(UserForm form) {
    }

    public abstract void onLoginSuccess();

    public void onRoomEntered(UserForm form) {
    }

    public abstract boolean isLoggedIn();

    public abstract void shareDetails(ShareDetailsP shareDetailsP);

    public void onLiveMessage(AgroaMsg agroaMsg, Context context) {
    }


    public void onShareDialogShown(final Activity activity, final int type, final ShareDetailsP shareDetailsP) {

    }

    public void exitCurrentRoom(final DataCallback<Boolean> dataCallback) {
        if (FRuntimeData.getInstance().getCurrentSeat() != null) {
            final AgroaMsg agoraMsg = new AgroaMsg();
            agoraMsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
            LiveSeatB p = FRuntimeData.getInstance().getCurrentSeat();
            p.setUser_id(0);
            agoraMsg.seatInfo = p;
            Context context = RuntimeData.getInstance().getContext();
        }
        // Only a positive room id triggers the server exit. The callback receives true in every
        // branch, and the stored room id is reset to 0 only when the server reports no error.
        if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
            ControllerFacade.getFansController().exitRoom(FRuntimeData.getInstance().getCurrentRoomId(), new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP generalResultP) {
                    if (generalResultP != null && generalResultP.isErrorNone()) {
                        FRuntimeData.getInstance().setCurrentRoomId(0);
                        dataCallback.dataCallback(true);
                    } else {
                        dataCallback.dataCallback(true);
                    }
                }
            });
        } else {
            dataCallback.dataCallback(true);
        }
    }

    @Override
    public String getToken() {
        return "YOUR_APP_KEY";
    }

    public abstract void sendGift(Context context, int userId, int roomId, GiftInfoP giftInfoP, GiftInfoP bagGiftInfoP, GiftSendListener listener);

    @Override
    public boolean checkPhone(String phone) {
        boolean handle = false;
        if (phone != null && phone.equals("weixin://")) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            try {
                RuntimeData.getInstance().getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(RuntimeData.getInstance().getContext(), "未检测到微信", Toast.LENGTH_SHORT).show();
            }
            handle = true;
        } else if (phone.startsWith("taobao://uland.taobao.com")) {//打开淘宝详情
            handle = true;
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri url = Uri.parse(phone);
            intent.setData(url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
            return true;
        }
        // Anything not handled above falls through to the base class.
        if (!handle) {
            return super.checkPhone(phone);
        } else {
            return handle;
        }

    }

    @Override
    public boolean payByForm(PayForm payForm) {
        // The payment is delegated to PayManager2, and its return value is the result.
        return PayManager2.getInstance().pay(payForm);
    }

    @Override
    public boolean checkPayForm(PayForm form) {
        // This check starts a payment through WXPayManager and returns that call's result.
        return WXPayManager.getInstance().pay(form);
    }

    @Override
    public boolean isPayable(PayForm payForm) {
        // Always false, whatever form is passed.
        return false;
    }

    public void openVideoAuthPage() {

    }

    @Override
    public void loadResult(DataCallback<GeneralResultP> dataCallback) {
        // Device activation is forwarded to the fans controller, and the result comes back through
        // the callback.
        ControllerFacade.getFansController().activateDevice(dataCallback);
    }

    @Override
    public void loadThemes(DataCallback<ClientThemesP> dataCallback) {

    }

    @Override
    public void loadUpdate(boolean manual, DataCallback<UpdateP> dataCallback) {
        Context context = RuntimeData.getInstance().getContext();
        // Upgrade-check parameters: version code and name, channel, platform and OS release,
        // client code, screen size as width x height (for example 1080x2340) and device model.
        // isWifi is always sent as "true", and the app config must be loaded because channel and
        // xCode are read from it.
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new NameValuePair("versionCode", "" + ScreenUtil.getVersionCode(context)));
        nameValuePairs.add(new NameValuePair("versionName", ScreenUtil.getVersionName(context)));
        nameValuePairs.add(new NameValuePair("fr", RuntimeData.getInstance().getAppConfig().channel));
        nameValuePairs.add(new NameValuePair("platform", "android"));
        nameValuePairs.add(new NameValuePair("platform_version", Build.VERSION.RELEASE));
        nameValuePairs.add(new NameValuePair("code", RuntimeData.getInstance().getAppConfig().xCode));
        nameValuePairs.add(new NameValuePair("resolution", ScreenUtil.getScreenWidth(context) + "x" + ScreenUtil.getScreenHeight(context)));
        nameValuePairs.add(new NameValuePair("ua", android.os.Build.MODEL));
        nameValuePairs.add(new NameValuePair("isWifi", "true"));
        String versionUrl = RuntimeData.getInstance().getURL("/api/soft_versions/upgrade");
        HTTPCaller.Instance().post(UpdateP.class, versionUrl, nameValuePairs, dataCallback);
    }

    @Override
    public void submitForm(String type, String contactWay, String feedBackContent, DataCallback<GeneralResultP> dataCallback) {
        ControllerFacade.getFansController().submitFeedback(type, contactWay, feedBackContent, dataCallback);
    }

    /**
     * 加载支付列表
     */
    @Override
    public void loadPayments(String coinType, DataCallback<PaymentsP> dataCallback) {
        ControllerFacade.getFansController().getPayments(coinType, dataCallback);
    }

    @Override
    public void loadLevels(DataCallback<double[]> dataCallback) {
        if (locationManager == null) {//获取定位
            // This delivers device coordinates, not levels: BaseLocationManager fills the double
            // array passed to dataCallback, and it is built with the application context so no
            // activity is held.
            locationManager = new BaseLocationManager(RuntimeData.getInstance().getContext().getApplicationContext());
        }
        locationManager.requestCoordinate(dataCallback);
    }

    /**
     * Empty here; the one-argument overload and the room flows call this, so a subclass override
     * decides how a room opens.
     */
    public void enterLiveRoom(CoreActivity activity, UserForm userForm) {

    }

    /**
     * Enters the room from whatever screen is current.
     */
    public void enterLiveRoom(UserForm userForm) {
        // The front activity is cast to CoreActivity, so a different activity type in front throws
        // ClassCastException.
        enterLiveRoom((CoreActivity) RuntimeData.getInstance().getCurrentActivity(), userForm);
    }

    /**
     * 存在有效的session
     */
    public boolean hasValidSid() {
        String sid = RuntimeDataBase.getInstance().getSid();
        // A null or empty sid never counts as valid.
        if (TextUtils.isEmpty(sid))
            return false;
        // Rejects a sid that starts with one or more digits followed by 'd': "12dabc" gives false,
        // while "abc12d" and "d12" give true.
        String regex = "(^\\d+d).*";
        return !Pattern.compile(regex).matcher(sid).matches();
    }

    public String getPicturesDir() {
        // The directory is created if missing, so callers can write files into it directly.
        String dir = FileUtils.getStorageRoot(0L) + "Pictures";
        FileUtils.ensureDir(dir);
        return dir;
    }


    public void enterChatRoom(UserForm form) {
        // Hands an intent with this fixed action string, plus the room form, to the app
        // controller's startIntent.
        Intent intent = new Intent("enterchatroom from chatroom");
        BaseController.getAppController().startIntent(intent, form);
    }

    public void sendRouterEvent(RouterForm form) {

        //andrid发送事件
        androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getController().getContext());
        //设置接收广播的类型
        Intent intent = new Intent();
        // Receivers must register for this action on the same LocalBroadcastManager; local
        // broadcasts stay inside the app process.
        intent.setAction("action.weex.global.event");
        WeexEventForm eventForm = new WeexEventForm();
        HashMap<String, Object> map = new HashMap<>();
        // params always carry uid and type, plus url only when it is non-empty and number only
        // when it is positive.
        eventForm.name = "messageRouter";
        map.put("uid", form.getUid());
        map.put("type", form.getType());
        if (!TextUtils.isEmpty(form.getUrl())) {
            map.put("url", form.getUrl());
        }
        // unreadCount changes only on a positive count: a form with 5 sets it to 5, and a later
        // form with 0 leaves it at 5 and sends no number.
        if (form.getMsgNumber() > 0) {
            unreadCount = form.getMsgNumber();
            map.put("number", form.getMsgNumber());
        }
        eventForm.params = map;
        // The event form travels under the "param" extra, the same key used for the other forms in
        // this class.
        intent.putExtra("param", eventForm);
        broadcastManager.sendBroadcast(intent);
    }


}
