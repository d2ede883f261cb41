/*
 * Stand-in for the app's own HTTP API server (paths /api/..., /kapi/..., web pages /m/...), which can't be had here.
 * A plain in-memory server on 127.0.0.1, not the real server: it keeps what the app posts (users made at login or
 * sign-up with a sid, and a record for each create/send/add call) and answers each path with the JSON that the app's
 * protocol classes read: error 0 and error_reason "", the paging fields for lists, and the records it holds.
 * A path it doesn't know answers error 0 with no data. A write without a session, or with an empty required field,
 * answers an error with a reason.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** Last path segments that make a new record in the path's collection. */
    private static final Pattern WRITE = Pattern.compile(
            "create|add|send\\w*|publish|apply|comment\\w*|follow|reply|up|join|submit|report|upload\\w*|buy|invite|initiate");
    /** Paths that make or pick a user and so answer with a new session. */
    private static final Pattern LOGIN = Pattern.compile("/(k?api)/users/(\\w*login\\w*|register|regist)");
    /** Paths that need no session. */
    private static final Pattern PUBLIC = Pattern.compile(
            "/(k?api)/(product_channels|users/(\\w*login\\w*|register|regist|send_auth|\\w*sms\\w*|auth_code\\w*|forget\\w*)|devices|ad)(/.*)?");

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, List<Map<String, Object>>> collections = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> listKeys = new ConcurrentHashMap<>();
    private int nextId = 1000;

    private ApiServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the stand-in on 127.0.0.1 at the given port (0: any free port). */
    public static ApiServer start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer api = new ApiServer(s);
        s.createContext("/", api::handle);
        s.start();
        return api;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Names the key under which a list path's records are answered (the list field of the path's protocol class). */
    public void listKey(String path, String key) {
        listKeys.put(path, key);
    }

    /** The records kept for a collection (e.g. "feeds" for /api/feeds/create). */
    public List<Map<String, Object>> records(String collection) {
        return collections.computeIfAbsent(collection, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type, params);
        } else if (body.length > 0) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        String sid = params.get("sid");
        if (sid == null) sid = ex.getRequestHeaders().getFirst("sid");
        byte[] out;
        String contentType;
        if (path.startsWith("/m/") || path.equals("/m")) {
            out = ("<html><head><title>" + path + "</title></head><body><h1>" + path + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            contentType = "text/html; charset=utf-8";
        } else {
            out = gson.toJson(answer(ex.getRequestMethod(), path, params, sid)).getBytes(StandardCharsets.UTF_8);
            contentType = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized Map<String, Object> answer(String method, String path, Map<String, String> params, String sid) {
        Map<String, Object> user = sid == null ? null : sessions.get(sid);
        if (LOGIN.matcher(path).matches()) {
            return login(params);
        }
        String[] seg = path.replaceFirst("^/(k?api)/", "").split("/");
        String collection = seg[0];
        String last = seg[seg.length - 1];
        boolean write = !"GET".equals(method) && (seg.length == 1 || WRITE.matcher(last).matches());
        if (user == null && !"GET".equals(method) && !PUBLIC.matcher(path).matches()) {
            return error(-100, "请先登录");
        }
        if (write) {
            Map<String, Object> record = new LinkedHashMap<>(params);
            record.remove("sid");
            if (record.isEmpty()) {
                return error(-1, "参数不能为空");
            }
            record.put("id", nextId++);
            if (user != null) {
                record.put("user_id", user.get("id"));
                record.put("nickname", user.get("nickname"));
                record.put("avatar_small_url", user.get("avatar_small_url"));
            }
            record.put("created_at", System.currentTimeMillis() / 1000);
            records(collection).add(0, record);
            Map<String, Object> r = ok();
            r.putAll(record);
            return r;
        }
        if (!"GET".equals(method)) {
            return ok();
        }
        String id = last.matches("\\d+") ? last : params.get("id");
        if (id != null && !last.equals(collection) && (last.matches("\\d+") || last.equals("detail"))) {
            if ("users".equals(collection)) {
                for (Map<String, Object> u : sessions.values()) {
                    if (id.equals(String.valueOf(u.get("id")))) return merge(ok(), u);
                }
                return user != null && "detail".equals(last) && params.get("user_id") == null ? merge(ok(), user) : ok();
            }
            for (Map<String, Object> rec : records(collection)) {
                if (id.equals(String.valueOf(rec.get("id")))) return merge(ok(), rec);
            }
            return ok();
        }
        if ("users".equals(collection) && "detail".equals(last) && user != null) {
            return merge(ok(), user);
        }
        return list(path, collection, params);
    }

    private Map<String, Object> list(String path, String collection, Map<String, String> params) {
        List<Map<String, Object>> all = new ArrayList<>(records(collection));
        int perPage = intOf(params.get("per_page"), 20);
        int page = Math.max(1, intOf(params.get("page"), 1));
        int total = all.size();
        int totalPage = Math.max(1, (total + perPage - 1) / perPage);
        int from = Math.min(total, (page - 1) * perPage);
        Map<String, Object> r = ok();
        r.put("current_page", page);
        r.put("total_page", totalPage);
        r.put("total_entries", total);
        r.put("per_page", perPage);
        String key = listKeys.getOrDefault(path, collection);
        r.put(key, all.subList(from, Math.min(total, from + perPage)));
        return r;
    }

    private Map<String, Object> login(Map<String, String> params) {
        String mobile = params.getOrDefault("mobile", "");
        Map<String, Object> user = null;
        for (Map<String, Object> u : sessions.values()) {
            if (!mobile.isEmpty() && mobile.equals(u.get("mobile"))) user = u;
        }
        if (user == null) {
            user = new LinkedHashMap<>();
            int id = nextId++;
            user.put("id", id);
            user.put("uid", id);
            user.put("mobile", mobile);
            user.put("nickname", params.getOrDefault("nickname", "用户" + id));
            user.put("avatar_small_url", "");
            user.put("sex", intOf(params.get("sex"), 1));
        } else {
            sessions.values().remove(user);
        }
        String sid = user.get("id") + "s" + UUID.randomUUID().toString().replace("-", "");
        user.put("sid", sid);
        sessions.put(sid, user);
        return merge(ok(), user);
    }

    private static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> more) {
        base.putAll(more);
        return base;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("error", 0);
        r.put("error_reason", "");
        r.put("error_url", "");
        r.put("error_code", 0);
        r.put("service_time", System.currentTimeMillis() / 1000);
        return r;
    }

    private static Map<String, Object> error(int code, String reason) {
        Map<String, Object> r = ok();
        r.put("error", code);
        r.put("error_code", code);
        r.put("error_reason", reason);
        return r;
    }

    private static int intOf(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> into) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!m.find()) return;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(m.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, headEnd));
            if (!name.find()) continue;
            String value = part.substring(headEnd + 4).replaceFirst("\r\n$", "");
            boolean file = part.substring(0, headEnd).contains("filename=");
            into.put(name.group(1), file ? "file:" + value.length()
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }
}
