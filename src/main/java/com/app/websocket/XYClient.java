/*
 * Wraps the Java-WebSocket client: it opens a plain or TLS connection, sends reports and
 * heartbeats, and passes each incoming text frame to one listener, both parsed by Gson into MsgP
 * and as raw bytes. connectClosed starts false, becomes true after any close or error and is never
 * reset, so the owner replaces the client instead of reusing it. Sends made through sendData
 * depend on the socket being open, while heartbeats are sent without that check.
 */
package com.app.websocket;

import android.util.Log;

import com.app.model.protocol.MsgP;
import com.app.util.Logger;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class XYClient extends WebSocketClient {
    private Gson gson = new Gson();
    /**
     * Counts logged heartbeats; -1 means the limit was reached and heartbeats are no longer
     * logged.
     */
    private int logCount = 0;

    private boolean connectClosed=false;

    public interface XYSocketListener {
        void onWSMessage(MsgP msg, byte[] data);

        void onClose();

        void onError(Exception e);
    }

    public boolean isConnectClosed() {
        return connectClosed;
    }

    private XYSocketListener listener;

    private boolean isOnline = false;

    /**
     * For TLS, the context is set up with null key and trust managers, so the platform defaults
     * check the server certificate, and its socket is set before connecting.
     */
    public XYClient(URI serverURI, XYSocketListener l, boolean isSecure) throws IOException {
        super(serverURI);
        listener = l;
        if(isSecure) {
            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("TLS");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            try {
                // 使用系统默认的证书校验
                sslContext.init(null, null, new SecureRandom());
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            setSocket(sslContext.getSocketFactory().createSocket());
        }
    }

    public boolean sendData(String data) {
        try {
            // Reports are dropped unless the socket is open; false tells the caller that nothing
            // was sent, whether because of the state or an exception.
            if (!getReadyState().equals(WebSocket.READYSTATE.OPEN)) return false;
            send(data);
        } catch (Exception e) {
            Logger.errorTag("XX","发送webscoket错误: " + e.toString());
            return false;
        }
        if (Logger.enabled) Logger.infoTag("XX","发送webscoket: " + data);
        return true;
    }

    /**
     * Send failures are logged and not raised, so the loop keeps running and the closed flag
     * drives the reconnect.
     */
    public void sendHeartbeat(SendMsgB s) {
        String data = s.getValue();
        try {
            send(data);
        } catch (Exception e) {
            Logger.warnTag("XX","发送心跳包: " + e.toString());
            return;
        }
        if (Logger.enabled) {
            // The first 12 heartbeats are logged, with logCount rising 0 to 12; the 13th logs one
            // notice and sets -1, after which nothing is logged.
            if (logCount >=0 && logCount < 12) {
                Log.v("XX","发送心跳包: " + data);
                logCount++;
            } else if (logCount >= 12) {
                Log.v("XX","防止日志太多刷屏，不发了");
                logCount = -1;
            }
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {

        Logger.verboseTag("XX", code + " Connection closed by " + ( remote ? "remote peer" : "us" ) + ",原因:" + reason);
        // Only a close from the server reaches the listener, but the closed flag is set in both
        // cases so the loop reconnects.
        if (remote){
            if (listener != null) listener.onClose();
        }

        connectClosed=true;

    }

    @Override
    public void onError(Exception ex) {
        if (listener != null) listener.onError(ex);
        ex.printStackTrace();

        connectClosed=true;

    }

    @Override
    public void onMessage(String data) {
        // The whole frame is parsed into MsgP for its action and token, and the same text is
        // passed as bytes so the listener can forward it unchanged.
        if (listener != null) listener.onWSMessage(gson.fromJson(data, MsgP.class), data.getBytes());
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Logger.debugTag("XX","opened connection:" + handshake.getHttpStatusMessage() + "," + handshake.getContent());
    }


}
