/*
 * Stand-in for the app's websocket push server (the address /api/websocket/end_point answers), which can't be had here.
 * A plain Java-WebSocket server on 127.0.0.1: the app connects with ?sid=<its session>; the server greets it with an
 * online token (action create_token), answers its heartbeats (action ping) and sends it the events the API stand-in
 * pushes to its user. Events for a user with no open connection wait until the user connects.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class PushServer extends WebSocketServer {

    private final Function<String, Object> userOfSid;
    private final CountDownLatch started = new CountDownLatch(1);
    /** The open connections of each user (by user id). */
    private final Map<Object, List<WebSocket>> open = new ConcurrentHashMap<>();
    /** Events for users who are not connected, sent when they connect. */
    private final Map<Object, List<String>> waiting = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    private PushServer(Function<String, Object> userOfSid) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.userOfSid = userOfSid;
    }

    /** Starts the push server on a free port of 127.0.0.1; userOfSid names the user id of a session (null: none). */
    public static PushServer start(Function<String, Object> userOfSid) {
        PushServer s = new PushServer(userOfSid);
        s.setReuseAddr(true);
        s.start();
        try {
            s.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    /** The address the app connects to (it adds ?sid=). */
    public String endPoint() {
        return "ws://127.0.0.1:" + getPort() + "/socket";
    }

    /** Sends an event (a JSON object) to every connection of the user, or keeps it until the user connects. */
    public synchronized void push(Object userId, Object event) {
        String text = gson.toJson(event);
        List<WebSocket> conns = open.get(String.valueOf(userId));
        boolean sent = false;
        if (conns != null) {
            for (WebSocket c : conns) {
                if (c.isOpen()) {
                    c.send(text);
                    sent = true;
                }
            }
        }
        if (!sent) waiting.computeIfAbsent(String.valueOf(userId), k -> new ArrayList<>()).add(text);
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        String descriptor = handshake.getResourceDescriptor();
        int at = descriptor.indexOf("sid=");
        String sid = at < 0 ? "" : descriptor.substring(at + 4).replaceAll("&.*", "");
        Object userId = userOfSid.apply(sid);
        if (userId == null) {
            conn.close(4001, "请先登录");
            return;
        }
        String key = String.valueOf(userId);
        conn.setAttachment(key);
        open.computeIfAbsent(key, k -> new ArrayList<>()).add(conn);
        JsonObject token = new JsonObject();
        token.addProperty("action", "create_token");
        token.addProperty("online_token", UUID.randomUUID().toString().replace("-", ""));
        conn.send(token.toString());
        List<String> held = waiting.remove(key);
        if (held != null) {
            for (String text : held) conn.send(text);
        }
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Object key = conn.getAttachment();
        if (key != null && open.containsKey(key)) open.get(key).remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // heartbeats are answered; reports (enter/exit room, gifts...) need no answer here
        JsonObject msg = JsonParser.parseString(message).getAsJsonObject();
        if (msg.has("action") && "ping".equals(msg.get("action").getAsString())) {
            JsonObject pong = new JsonObject();
            pong.addProperty("action", "ping");
            conn.send(pong.toString());
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) started.countDown(); // the server itself failed; don't keep start() waiting
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
