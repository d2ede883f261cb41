/*
 * Starts the EMClient chat SDK once, in the app's main process only, and wires the global
 * connection, contact and message listeners to the app's notifications. init2 stores the context,
 * sets up chat routes, checks the process name, then initializes the SDK, message router, notifier
 * and message filter before setupListeners registers the listeners. Incoming chat and command
 * messages are handed to MessageNotifier unless the router is paused, and the notifier's provider
 * builds the tap intent and the text shown. Logout clears the contact-listener flag so a later
 * registerContactListener can install a fresh one.
 */
package com.app.chat.listener;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ControllerFacade;
import com.app.form.MessageChatForm;
import com.app.chat.notify.MessageNotifier;
import com.app.hx.router.ChatRoutes;
import com.app.hx.router.MessageRouter;
import com.app.hx.util.ChatHelper;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GroupChatB;
import com.app.util.Logger;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.util.EMLog;

import java.util.HashMap;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class HyphenateManager {

    /**
     * Only logs contact events; it is installed at most once per login through
     * registerContactListener.
     */
    public class ContactListener implements EMContactListener {

        @Override
        public void onContactAdded(String username) {
            Logger.infoTag(TAG, "环杏:增加了联系人时回调此方法: " + username);
        }

        @Override
        public void onContactDeleted(String username) {
            Logger.infoTag(TAG, "环杏:被删除时回调此方法: " + username);

        }


        @Override
        public void onContactInvited(String username, String reason) {
            Logger.infoTag(TAG, "环杏:收到好友邀请: " + username + ",reason:" + reason);
        }


        @Override
        public void onFriendRequestAccepted(String username) {
            Logger.infoTag(TAG, "环杏:好友请求被同意: " + username);
        }

        @Override
        public void onFriendRequestDeclined(String username) {
            Logger.infoTag(TAG, "" + username);
        }
    }

    protected static final String TAG = "XX";
    private static HyphenateManager instance;
    /**
     * Static and set only by the first init2 call; later calls with another context keep the first
     * one.
     */
    private static Context appContext;
    /**
     * Guards against initializing the SDK twice in the main process.
     */
    private boolean initialized = false;
    protected EMMessageListener messageListener = null;
    private MessageRouter messageRouter;
    private MessageNotifier notificationHelper = null;
    private LocalBroadcastManager prefs;
    EMConnectionListener connectionListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance.
     */
    protected Handler handler = new Handler();
    /**
     * Stops registerContactListener from installing a second contact listener; cleared by both
     * outcomes of logoutWithCallback.
     */
    private boolean contactListenerAdded = false;

    private HyphenateManager() {
    }

    /**
     * Scans the running app processes for the given pid and returns its name. It returns null when
     * the system gives no list or no entry matches, and init2 treats null as "not the main
     * process".
     */
    private String getProcessName(int pid) {
        ActivityManager mActivityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = mActivityManager.getRunningAppProcesses();
        if (null == l) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : l) {
            try {
                if (info.pid == pid) {
                    return info.processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 单例的静态工厂方法
     */
    public static synchronized HyphenateManager getInstance() {
        if (instance == null) {
            instance = new HyphenateManager();
        }
        return instance;
    }

    /**
     * Creates the notifier only once and needs appContext to be set already, since the notifier is
     * initialized with it.
     */
    private void initNotifier() {
        if (notificationHelper == null) {
            notificationHelper = new MessageNotifier();
            notificationHelper.init(appContext);
            notificationHelper.setProvider(new MessageNotifier.NotificationProvider() {
                @Override
                public Intent getLaunchIntent(EMMessage emMessage) {

                    Intent intent;
                    MessageChatForm chatForm = new MessageChatForm();
                    if (ChatHelper.isSystemMessage(emMessage)) {
                        intent = new Intent(appContext, ChatRoutes.SYSTEM_CHAT_ACTIVITY);
                    } else if (emMessage.getIntAttribute("extra_group_chat_id", -1) > 0) {
                        intent = new Intent(appContext, ChatRoutes.GROUP_CHAT_ACTIVITY);
                        GroupChatB group = new GroupChatB();
                        // This read gives the same positive id that passed the branch test; the
                        // default 0 is never used here.
                        group.setId(emMessage.getIntAttribute("extra_group_chat_id", 0));
                        group.setGroup_id(emMessage.conversationId());
                        group.setName(emMessage.getStringAttribute("extra_group_name", ""));
                        chatForm.setGroupChat(group);
                    } else {
                        intent = new Intent(appContext, ChatRoutes.CHAT_ACTIVITY);
                    }

                    String avatar = "";
                    String nickName = "";
                    emMessage.getChatType();

                    // If the avatar lookup throws, both values stay empty. If only the nickname
                    // lookup throws, the avatar is kept and the nickname stays empty.
                    try {
                        avatar = emMessage.getStringAttribute("chat_from_avatar");
                        nickName = emMessage.getStringAttribute("chat_from_nick_name");
                    } catch (Exception e) {
                        Logger.infoTag("", e.toString());
                    }

                    // Even for group messages this holds the sender, not the group.
                    chatForm.toUserId = emMessage.getFrom() + "";
                    chatForm.toUserAvatar = avatar;
                    chatForm.toNickName = nickName;
                    Bundle b = new Bundle();
                    // The whole form travels as one serializable extra under "param".
                    b.putSerializable("param", chatForm);
                    intent.putExtras(b);
                    return intent;
                }

                @Override
                public String getTitle(EMMessage message) {
                    return null;
                }

                @Override
                public String getContent(EMMessage message) {
                    // Builds "sender: text", using the nickname attribute when it is present and
                    // the sender id otherwise. For example, nickname "Ann" and text "hi" give
                    // "Ann: hi", and with no nickname from user u1 the result is "u1: hi". Because
                    // the avatar is read first, a missing avatar attribute also skips the nickname
                    // and falls back to the id.
                    String string = ChatHelper.getMessageText(message, appContext);
                    if (message.getType() == EMMessage.Type.TXT) {
                        string = string.replaceAll("", "");
                    }
                    String nickName = "";
                    try {
                        String avatar = message.getStringAttribute("chat_from_avatar");
                        nickName = message.getStringAttribute("chat_from_nick_name");
                    } catch (Exception e) {
                        Logger.infoTag("", e.toString());
                    }
                    if (!TextUtils.isEmpty(nickName)) {
                        return nickName + ": " + string;
                    }
                    return message.getFrom() + ": " + string;
                }

                @Override
                public String formatSummary(EMMessage message, int fromUsersNum, int messageNum) {
                    return null;
                }


                @Override
                public int getIconResId(EMMessage message) {
                    return 0;
                }
            });
        }
    }

    /**
     * These options are read once, by EMClient.init in init2.
     */
    private EMOptions createOptions() {
        EMOptions options = new EMOptions();
        // 默认添加好友时是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);
        //设置消息已读回执
        options.setRequireAck(true);
        //设置已送达回执
        options.setRequireDeliveryAck(false);
        //自动登录
        options.setAutoLogin(true);
        return options;
    }

    /**
     * Reads MessageRouter.getInstance() on every call instead of returning the messageRouter
     * field.
     */
    public MessageRouter getMessageRouter() {
        return MessageRouter.getInstance();
    }

    /**
     * 获取消息提示的帮助类
     */
    public MessageNotifier getNotificationHelper() {
        initNotifier();
        return notificationHelper;
    }

    /**
     * 初始化数据
     */
    public void init2(Context context, HashMap<String, Object> param) {
        if (appContext == null) {
            appContext = context;
        }
        //初始化相关路由跳转
        ChatRoutes.getInstance().init(param);
        int pid = android.os.Process.myPid();
        String processAppName = getProcessName(pid);
        // Only the process whose name equals the package name, ignoring case, goes on; a null name
        // or any other process returns here.
        if (processAppName == null || !processAppName.equalsIgnoreCase(appContext.getPackageName())) {
            Logger.errorTag("ECApplication", "error........");
            // 非主进程，直接返回
            return;
        }

        if (initialized) {
            Logger.errorTag("ECApplication", "isInit...error........");
            return;
        }

        // The SDK must be initialized before the listeners below use its chat, contact and
        // connection managers.
        EMClient.getInstance().init(appContext, createOptions());

        //消息路由
        messageRouter = MessageRouter.getInstance();

        //通知
        initNotifier();

        //消息过滤
        registerMessageFilter();

        EMClient.getInstance().setDebugMode(false);//关闭debug模式

        // Set before setupListeners, so the flag is already true while the listeners are
        // registered.
        initialized = true;

        setupListeners();

        prefs = LocalBroadcastManager.getInstance(appContext);

    }


    /**
     * 登录
     */
    public void login2(String username, String password, EMCallBack eMCallBack) {
        // Passes straight through to the SDK; success or failure arrives only through the given
        // callback.
        EMClient.getInstance().login(username, password, eMCallBack);
    }

    /**
     * 登出
     */
    public void logout3() {
        // Logs out with the device token unbound and ignores the result.
        logoutWithCallback(true, new EMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * logout
     *
     * @param unbindDeviceToken whether you need unbind your device token
     * @param callback          callback
     */
    public void logoutWithCallback(boolean unbindDeviceToken, final EMCallBack callback) {
        // The contact-listener flag is reset on both success and error, so the next
        // registerContactListener call installs a listener either way. Progress is forwarded, and
        // a null callback is allowed for every event.
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

            @Override
            public void onSuccess() {
                resetContactListenerFlag();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String message) {
                resetContactListenerFlag();
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * Does nothing when a contact listener is already installed.
     */
    public void registerContactListener() {
        if (!contactListenerAdded) {
            EMClient.getInstance().contactManager().setContactListener(new ContactListener());
            contactListenerAdded = true;
        }
    }

    /**
     * 注册消息事件监听
     */
    protected void registerMessageListener() {
        // Each call builds and adds another listener; in this class it is called only from
        // setupListeners, after messageRouter has been assigned.
        messageListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // While the router is paused, no message in the batch is passed to the notifier.
                for (EMMessage message : messages) {
                    if (!messageRouter.isPaused()) {
                        getNotificationHelper().notifyNewMessage(message);
                    }
                }

            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                Logger.infoTag(TAG, "环杏:receive command message");
                // Command messages go to the notifier under the same paused check as ordinary
                // messages.
                for (EMMessage message : messages) {
                    if (!messageRouter.isPaused()) {
                        getNotificationHelper().notifyNewMessage(message);
                    }
                }
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                Logger.infoTag(TAG, "change:");
                Logger.infoTag(TAG, "change:" + change);
            }

            @Override
            public void onMessageRecalled(List<EMMessage> list) {}
        };
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    synchronized void resetContactListenerFlag() {
        contactListenerAdded = false;
    }

    /**
     * 消息过滤：聊天室消息不通知
     */
    protected void registerMessageFilter() {
        // isNotifyAllowed returns false only for ChatRoom messages. Chat, group chat and messages
        // with a null chat type all return true, while sound, vibration and speaker are always
        // allowed.
        MessageRouter.getInstance().setMessageFilter(new MessageRouter.MessageFilter() {
            @Override
            public boolean isNotifyAllowed(EMMessage message) {
                return message.getChatType() == null || !message.getChatType().equals(EMMessage.ChatType.ChatRoom);
            }

            @Override
            public boolean isSoundAllowed(EMMessage message) {
                return true;
            }

            @Override
            public boolean isVibrateAllowed(EMMessage message) {
                return true;
            }

            @Override
            public boolean isSpeakerOn() {
                return true;
            }
        });
    }

    /**
     * set global listener
     */
    protected void setupListeners() {

        // Disconnect handling needs a current activity to reach the UI thread; with none, the
        // event is only logged.
        connectionListener = new EMConnectionListener() {
            @Override
            public void onDisconnected(final int error) {

                EMLog.d(TAG, "onDisconnect" + error);

                if (RuntimeData.getInstance().getCurrentActivity() == null) {
                    return;
                }
                RuntimeData.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Of the error codes, only login on another device triggers an action;
                        // USER_REMOVED and all other codes do nothing.
                        if (error == EMError.USER_REMOVED) {
                            // 帐号已经被移除

                        } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                            // 帐号在其他设备登录
                            ControllerFacade.getAccountController().requestCode("");
                        }
                    }
                });
            }

            @Override
            public void onConnected() {
                EMLog.d(TAG, "onConnected");
            }
        };

        //注册一个监听连接状态的listener
        EMClient.getInstance().addConnectionListener(connectionListener);
        // Runs after the connection listener is added; the contact and message listeners follow in
        // that order.
        registerContactListener();
        //注册消息事件监听
        registerMessageListener();
    }


    /**
     * The context argument is not used; only the message is logged.
     */
    void logDebug(String message, Context context) {
        Logger.debugTag("", "" + message);
    }


    public void onStateChanged(boolean isConnected, Object data) {
    }

}
