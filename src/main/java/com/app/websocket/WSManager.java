/*
 * Keeps one websocket connection alive for the app and turns incoming server messages into calls
 * on the main service. init must run first: it builds the main-thread handler, requests the
 * endpoint address when the sid counts as logged in, and starts a background thread. That thread
 * connects, then each second reconnects if the client is missing or closed, and sends a heartbeat
 * every ping_interval passes. A "create_token" message stores the online_token that later
 * heartbeats and reports carry, and other non-ping messages go to the handler. client, socketP and
 * online_token are shared by that thread, the socket callbacks and callers of the report methods.
 */
package com.app.websocket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.app.controller.ApiService;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.MsgP;
import com.app.service.YYServiceMain;
import com.app.util.Logger;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WSManager implements XYClient.XYSocketListener {

    public static final String ENTER_ROOM_REPORT = "enter_room_report";//进入房间上报
    public static final String EXIT_ROOM_REPORT = "exit_room_report";//退出房间上报
    public static final String UP_DEPORT = "up_report";
    public static final String DOWN_REPORT = "down_report";

    public static final String HANG_UP_REPORT = "hang_up_report";//挂断上报

    public static final String PK_REPORT = "pk_report";//PK上报
    public static final String BOOM_GIFT_REPORT = "BOOM_GIFT_REPORT";//礼物上报

    public static final String   GAME_NOTICE_REPORT= "game_notice_report";//房间游戏上报
    public static final String   ROOM_NOTICE_REPORT= "room_notice_report";//房间上报
    public static final String   ROOM_SIGNAL_STATUS_REPORT= "room_signal_status_report";
    public static final String  ROOM_CHANNEL_STATUS_REPORT = "room_channel_status_report";
    public static final String  SEND_GIFT_REPORT = "send_gift_report";//礼物上报
    public static final String  SEND_TOPIC_MSG_REPORT = "send_topic_msg_report";//主题消息上报
    public static final String  RED_PACKET_REPORT = "red_packet_report";
    public static final String  SINK_NOTICE_REPORT = "sink_notice_report";

    /**
     * 1000 ms is both the loop tick and the pause before each connect attempt, so the heartbeat
     * period is about ping_interval seconds.
     */
    private static final int Websocket_INTERVAL = 1000;//websocket循环间隔时间

    /**
     * Created on the first call to instance() and kept for the life of the process.
     */
    private static WSManager _instance = null;

    private boolean isInit = false;

    private ApiService userController = null;

    /**
     * Cleared by disConnect; the loop thread checks it on each pass, and once it is false the
     * thread ends and closes the client.
     */
    protected boolean runWebScoket = false;
    private WebscoketThread webscoketThread;
    /**
     * Empty until the server sends create_token, so anything sent before that carries an empty
     * token.
     */
    private String online_token = "";
    private XYClient client = null;
    /**
     * Replaced by the address callback; its endpoint then ends in "?sid=" so that connect(sid)
     * only has to append the sid.
     */
    private SocketP socketP = new SocketP();
    private Handler handler;

    public static WSManager instance() {
        if (_instance == null) _instance = new WSManager();
        return _instance;
    }

    private WSManager() {

    }

    /**
     * Without a sid there is nothing to append to the endpoint, so no attempt is made.
     */
    public void connect() {
        String sid = RuntimeData.getInstance().getSid();
        if (TextUtils.isEmpty(sid)) {
            Logger.warnTag("XX","WSManager:没sid");
            return;
        }
        connect(sid);
    }

    /**
     * runWebScoket is cleared before closing, so the loop sees it on its next pass and ends
     * instead of reconnecting the closed client.
     */
    public void disConnect(){
        runWebScoket = false;
        if (client!=null) {
            client.close();
        }
    }

    /**
     * 退出房间上报
     */
    public void exitRoomReport(int user_id) {
        if (client == null) {
            Logger.errorTag("XX:主服务", "发送Websocket(exitRoomReport)时，client==null");
        } else {
            // Passing an empty timestamp makes SendMsgB stamp the message with the current time.
            SendMsgB msgReport = new SendMsgB(online_token, "");
            msgReport.action = EXIT_ROOM_REPORT;
            msgReport.sid = RuntimeData.getInstance().getSid();
            msgReport.user_id = user_id;
            client.sendData(msgReport.getReportValue());
        }
    }

    /**
     * 各种上报
     */
    public void reportAction(int user_id,String action) {
        if (client == null) {
            Logger.errorTag("XX:主服务", "发送Websocket(各种上报)时，client==null,action:"+action);
        } else {
            SendMsgB msgReport = new SendMsgB(online_token, "");
            // A missing suffix is added, so "pk" becomes "pk_report" while "pk_report" stays
            // unchanged; the check is on "report" without the underscore, so "xreport" is also
            // kept as it is. A null or empty action leaves the default "ping".
            if (!TextUtils.isEmpty(action)){
                if (!action.endsWith("report")){
                    msgReport.action = action +"_report";
                }else{
                    msgReport.action = action;
                }

            }
            msgReport.sid = RuntimeData.getInstance().getSid();
            msgReport.user_id = user_id;
            client.sendData(msgReport.getReportValue());
        }
    }

    /**
     * 各种上报
     */
    public void reportAgoraAction(int user_id,String action,int status) {
        if (client == null) {
            Logger.errorTag("XX:主服务", "发送Websocket(各种上报)时，client==null,action:"+action);
        } else {
            SendMsgB msgReport = new SendMsgB(online_token, "");
            if (!TextUtils.isEmpty(action)){
                if (!action.endsWith("report")){
                    msgReport.action = action +"_report";
                }else{
                    msgReport.action = action;
                }

            }
            msgReport.sid = RuntimeData.getInstance().getSid();
            msgReport.user_id = user_id;
            msgReport.status = status;
            client.sendData(msgReport.getReportValue());
        }
    }

    /**
     * 各种上报，action 原样传
     */
    public void reportWebAction(int user_id,String action) {
        if (client == null) {
            Logger.errorTag("XX:主服务", "发送Websocket(exitRoomReport)时，client==null");
        } else {
            SendMsgB msgReport = new SendMsgB(online_token, "");
            msgReport.action = action;
            msgReport.sid = RuntimeData.getInstance().getSid();
            msgReport.user_id = user_id;
            client.sendData(msgReport.getReportValue());
        }
    }

    /**
     * 发送心跳包
     */
    public boolean sendHeartbeat(SendMsgB s) {
        if (client == null) {
            Logger.errorTag("XX:主服务", "发送Websocket时，client==null");
        } else {
            s.sid = RuntimeData.getInstance().getSid();
            client.sendHeartbeat(s);
            return true;
        }
        return false;
    }


    /**
     * 服务启动调用
     */
    public void init() {
        // Messages posted from the socket thread are delivered on the main thread, where the JSON
        // text is passed to the main service as bytes.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                String message = (String) msg.obj;

                YYServiceMain.instance().message(message.getBytes());
            }
        };

        userController = ControllerFacade.getFansController();

        // Without a login the endpoint stays empty, and the loop skips every pass until an address
        // has been stored.
        if (isLogin()) {
            getWebsocketAddress();
        }

        this.runWebScoket = true;
        this.isInit = true;
        // Only one loop thread exists at a time; a repeated init while it runs just sets the flags
        // again.
        if (webscoketThread == null) {
            webscoketThread = new WebscoketThread();
            webscoketThread.start();
        }

    }

    public boolean isLogin() {
        String sid = RuntimeData.getInstance().getSid();
        if (TextUtils.isEmpty(sid)) {
            return false;
        }

        // A sid beginning with digits followed by 'd' is treated as logged out: "123dabc" gives
        // false, "abc123" gives true.
        Pattern pattern = Pattern.compile("(^\\d+d).*");
        Matcher matcher = pattern.matcher(sid);

        if (matcher.matches()) {//以数字加d开头的sid不算登录
            return false;
        }
        return true;
    }

    @Override
    public void onClose() {
        if (Logger.enabled) Log.w("XX:WebSocket", "Websocket关闭!");
    }

    @Override
    public void onError(Exception e) {
        if (Logger.enabled) Log.v("XX:WebSocket", "Websocket错误! " + e.toString());
    }

    @Override
    public void onWSMessage(MsgP msg, byte[] data) {
        // Server pings are only logged; the client replies through its own timed heartbeats.
        if (msg.getAction().equals("ping")) {
            Logger.verboseTag("XX","收到Websocket心跳包");
        } else if (msg.getAction().equals("create_token")) {
            // An empty token in create_token keeps the token already held.
            if (!TextUtils.isEmpty(msg.getOnline_token())) {
                online_token = msg.getOnline_token();
            }
            Logger.debugTag("XX","online_token:" + online_token);
        } else {

            String text = new String(data);
            Logger.debugTag("XX", "websocket消息:" + text);

            // The text after the first '{' is kept and "isWebSocket":"true" is put in front, so
            // {"action":"x"} becomes {"isWebSocket":"true","action":"x"}; with no '{' at all,
            // indexOf gives -1 and the whole text follows the new prefix.
            int start = text.indexOf("{");
            text = "{\"isWebSocket\":\"true\"," + text.substring(start + 1);

            if (handler == null) {
                Logger.errorTag("XX","websocket:handler没有初始化");
                return;
            }
            // The handler ignores the what value 1 and only reads the text in obj.
            Message messageH = handler.obtainMessage(1, text);
            messageH.sendToTarget();
        }
    }


    /**
     * 获取websocket服务器地址
     */
    public void getWebsocketAddress() {
        // On success the result replaces socketP, and "?sid=" is appended so that connect("abc")
        // later opens E?sid=abc for an endpoint E; on failure the previous socketP is kept.
        DataCallback<SocketP> callBack = new DataCallback<SocketP>() {
            @Override
            public void dataCallback(SocketP d) {
                if (d != null && d.getError() == 0) {
                    Logger.infoTag("XX","Websocket地址:" + d.getEnd_point() + ",间隔时间:" + d.getPing_interval());
                    socketP = d;
                    socketP.setEnd_point(d.getEnd_point() + "?sid=");//客户端拼接sid
                } else if (d != null) {
                    Logger.errorTag("XX","获取Websocket地址错误:" + d.getError_reason());
                } else {
                    Logger.errorTag("XX","获取Websocket地址错误");
                }
            }
        };
        // Covers calls made before init has set the controller.
        if (userController == null) {
            userController = ControllerFacade.getFansController();
        }
        userController.requestWebsocketAddress(callBack);

    }

    /**
     * 重连 Websocket
     */
    public void connect(String sid) {
        Logger.verboseTag("XX:WebSocket", "重连Websocket");
        try {
            if (client != null) {
                client.closeBlocking();
                client = null;
            }

            Thread.sleep(Websocket_INTERVAL);

            if (this.socketP != null && !TextUtils.isEmpty(this.socketP.getEnd_point())) {
                Logger.debugTag("XX","重连Websocket服务器地址: " + this.socketP.getEnd_point() + sid);
                // Any endpoint not starting with "ws:" is opened over TLS, which covers "wss:".
                boolean isSecure = !this.socketP.getEnd_point().startsWith("ws:");//是否ssl
                client = new XYClient(new URI(this.socketP.getEnd_point() + sid), this, isSecure);//客户端拼接sid
                if (client != null) {
                    client.connectBlocking();
                }
            } else {
                Logger.warnTag("XX","未获取到Websocket服务器地址");
                Thread.sleep(Websocket_INTERVAL);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger.errorTag("XX:WebSocket", "Websocket重连:InterruptedException");
        } catch (URISyntaxException | IOException e) {
            e.printStackTrace();
            if (Logger.enabled) Logger.errorTag("XX:WebSocket", "重连Websocket又失败,继续重连...");

            client = null;
        } catch (Exception e) {
            Logger.errorTag("XX:WebSocket", "Websocket重连:" + e.toString());
        }
    }

    /**
     * 循环处理websocket线程
     */
    private class WebscoketThread extends Thread {

        @Override
        public void run() {
            super.run();
            int count = 0;

            // The first attempt happens before the login and address checks; with no endpoint it
            // only logs and sleeps.
            connect();
            while (runWebScoket) {

                try {
                    Thread.sleep(Websocket_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!isInit || !isLogin()) {
                    continue;
                }

                if (socketP == null) {
                    continue;
                }

                if (TextUtils.isEmpty(socketP.getEnd_point())) {
                    continue;
                }
                // 每秒检查一次连接，断开则重连；每 ping_interval 次循环发送一次心跳包
                //检查链接情况
                if (!RuntimeData.getInstance().isNetUsable) {
                    Logger.warnTag("XX","Websocket循环:网络不可用");
                } else {
                    if (client == null || client.isConnectClosed()) {
                        connect();
                    }
                }

                // With no positive server interval, 12 passes are used; count only grows on passes
                // that get this far. From 0, the first heartbeat goes out on the 13th such pass
                // and then every 12th pass.
                int intervalTimeCount = 12;

                if (socketP != null && socketP.getPing_interval() > 0) {
                    intervalTimeCount = socketP.getPing_interval();
                }
                if (count >= intervalTimeCount) {

                    // A null timestamp stamps the heartbeat with the current time, and the token
                    // is read at each send.
                    sendHeartbeat(new SendMsgB(online_token, null));
                    count = 0;
                }
                count++;
            }

            // Clearing the reference lets a later init start a new loop thread.
            webscoketThread = null;
            Logger.errorTag("XX:主服务", "销毁Websocket");

            if (client != null) {
                try {
                    client.closeBlocking();
                    client = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
