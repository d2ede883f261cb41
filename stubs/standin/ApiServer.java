/*
 * Stand-in for the app's own HTTP API server (paths /api/..., /kapi/..., web pages /m/...), which can't be had here.
 * A plain in-memory server on 127.0.0.1, not the real server: it keeps what the app posts (users made at login or
 * sign-up with a sid, and a record for each create/send/add call) and answers each path with the JSON that the app's
 * protocol classes read: error 0 and error_reason "", the paging fields for lists, and the records it holds.
 * A path it doesn't know answers error 0 with no data. A write without a session, or with an empty required field,
 * answers an error with a reason. Before anything is posted it holds a small catalogue of its own (defaults.json beside it).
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
    /** The files uploaded in multipart requests, by the path they are served at. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** For each list path the app calls, the list field of the protocol class it parses the answer into. */
    private static final String[] LIST_KEYS = {
            "/api/audio_chapters=audio_chapters",
            "/api/backpacks=backpacks",
            "/api/banners=feed_banners",
            "/api/blacks=users",
            "/api/book_chapters/detail=books",
            "/api/books/chapters=book_chapters",
            "/api/books/collection_list=books",
            "/api/books/home=data",
            "/api/books/play_histories=book_chapters",
            "/api/call_histories=call_histories",
            "/api/chat_rooms=histories",
            "/api/chat_rooms/top_detail=histories",
            "/api/chats=chats",
            "/api/chats/detail=group_chats",
            "/api/chats/greet_list=group_chats",
            "/api/chats/truncate_greet=group_chats",
            "/api/cp_histories/match=users",
            "/api/cp_histories/my_cp_list=cp_histories",
            "/api/draw_v3_histories/draw_v5=draw_v5_histories",
            "/api/draw_v3_histories/gift_kettle=draw_v5_histories",
            "/api/draw_v3_histories/index_v5=draw_v5_histories",
            "/api/emoticon_images=emoticon_images",
            "/api/feed_comments=feed_comments",
            "/api/feed_topics/follow_list=feed_topics",
            "/api/feeds=feeds",
            "/api/feeds/detail=feed_images",
            "/api/feeds/follow=feed_topics",
            "/api/followers=users",
            "/api/followers/list=users",
            "/api/friends=users",
            "/api/games=games",
            "/api/games/hall=games",
            "/api/games/scenes=scenes",
            "/api/gift_orders=gift_orders",
            "/api/gift_orders/room_gift_list=gift_orders",
            "/api/gift_resources=medal_image_urls",
            "/api/gifts=gifts",
            "/api/group_chats=group_chats",
            "/api/group_chats/add_group_chat=group_chats",
            "/api/group_chats/add_manager=group_chats",
            "/api/group_chats/baned_user_list=group_chats",
            "/api/group_chats/close_chat=group_chats",
            "/api/group_chats/close_user_chat=group_chats",
            "/api/group_chats/delete_manager=group_chats",
            "/api/group_chats/detail=group_chats",
            "/api/group_chats/disband=group_chats",
            "/api/group_chats/entrance=group_chats",
            "/api/group_chats/friend_list=users",
            "/api/group_chats/get_member_info=group_chats",
            "/api/group_chats/host_invite=group_chats",
            "/api/group_chats/kick=group_chats",
            "/api/group_chats/manager_list=group_chats",
            "/api/group_chats/my_apply=group_chats",
            "/api/group_chats/my_group_chats=group_chats",
            "/api/group_chats/open_chat=group_chats",
            "/api/group_chats/open_user_chat=group_chats",
            "/api/group_chats/quit_group_chat=group_chats",
            "/api/group_chats/recommend=group_chats",
            "/api/group_chats/remind_types=group_chats",
            "/api/group_chats/review_join=group_chats",
            "/api/group_chats/search=group_chats",
            "/api/group_chats/search_users=group_chats",
            "/api/group_chats/send_msg=group_chats",
            "/api/group_chats/set_join_type=group_chats",
            "/api/group_chats/set_remind_type=group_chats",
            "/api/group_chats/update=group_chats",
            "/api/group_chats/users=group_chats",
            "/api/group_chats/wait_review=group_chats",
            "/api/live=banners",
            "/api/musics=musics",
            "/api/ornaments=ornaments",
            "/api/ornaments/buy=ornaments",
            "/api/ornaments/other=user_ornaments",
            "/api/play_with_orders/my_order_histories=play_with_orders",
            "/api/play_with_orders/receive_order_histories=play_with_orders",
            "/api/play_with_orders/send_order_messages=play_with_send_orders",
            "/api/play_with_users=play_type_list",
            "/api/play_with_users/evaluations=play_with_evaluations",
            "/api/play_with_users/home=play_with_types",
            "/api/play_with_users/other_user_type_list=play_with_users",
            "/api/play_with_users/rooms=rooms",
            "/api/play_with_users/user_type_list=play_with_users",
            "/api/play_with_users/users=users",
            "/api/product_channels/menu_config=menu_config",
            "/api/product_channels/my_menu=my_menu",
            "/api/room_fans/rank_list=users",
            "/api/room_fans/user_fan_detail=air_bubble",
            "/api/room_fans/user_tasks=tasks",
            "/api/room_pk_histories/index=pk_time_list",
            "/api/room_pk_histories/list=room_pk_histories",
            "/api/room_pk_histories/set_truce=pk_time_list",
            "/api/room_tags=room_tags",
            "/api/room_themes=room_themes",
            "/api/room_themes/buy=room_themes",
            "/api/room_themes/store=room_themes",
            "/api/rooms=rooms",
            "/api/rooms/activities=activities",
            "/api/rooms/detail=room_seats",
            "/api/rooms/end_match_room_chat=payment_channels",
            "/api/rooms/entrance=room_seats",
            "/api/rooms/first_recharge_v2=recharge_list",
            "/api/rooms/gang_up_rooms=rooms",
            "/api/rooms/home=rooms",
            "/api/rooms/home_v3=hot_rooms",
            "/api/rooms/hot=rooms",
            "/api/rooms/hot_search=hot_search_categories",
            "/api/rooms/hot_v2=rooms",
            "/api/rooms/managers=managers",
            "/api/rooms/match=room_tags",
            "/api/rooms/match_play_with=room_tags",
            "/api/rooms/match_room_chat_detail=payment_channels",
            "/api/rooms/menu_config=menu_config",
            "/api/rooms/pk_histories=pk_histories",
            "/api/rooms/play_with_user_detail=play_with_user_list",
            "/api/rooms/recommend=rooms",
            "/api/rooms/search=unions",
            "/api/rooms/start_match_room_chat=payment_channels",
            "/api/rooms/start_match_room_chat_detail=payment_channels",
            "/api/rooms/types=room_tags",
            "/api/rooms/visited_history=unions",
            "/api/talent_auth_histories/anchor_detail=voice_image_urls",
            "/api/talent_auth_histories/setting=call_duration",
            "/api/talent_auth_histories/square=users",
            "/api/talent_auth_histories/voice_tab=voice_image_urls",
            "/api/treasure_box_draws/treasure_box_prize_histories=treasure_box_prize_histories",
            "/api/unions/recommend=unions",
            "/api/unions/search=unions",
            "/api/user_gifts=user_gifts",
            "/api/user_interact_messages=user_interact_messages",
            "/api/users/basic_info=user_gifts",
            "/api/users/bind_mobile_v2=user_gifts",
            "/api/users/charm_rank_list=users",
            "/api/users/couple_rank_list=users",
            "/api/users/detail=user_gifts",
            "/api/users/detail_card=user_gifts",
            "/api/users/hi_coin_rank_list=users",
            "/api/users/login=user_gifts",
            "/api/users/medals=user_medals",
            "/api/users/mobile_auto_login=user_gifts",
            "/api/users/mobile_login=user_gifts",
            "/api/users/musics=musics",
            "/api/users/nearby=users",
            "/api/users/new_register_recommend=users",
            "/api/users/other_detail=user_gifts",
            "/api/users/search=unions",
            "/api/users/search_by_uid=unions",
            "/api/users/select_login=user_gifts",
            "/api/users/setting_info=user_gifts",
            "/api/users/sign_in_info_v4=sign_in_description",
            "/api/users/third_login=users",
            "/api/users/wealth_rank_list=users",
            "/kapi/answers=answers",
            "/kapi/answers/courses=courses",
            "/kapi/answers/like=answers",
            "/kapi/banners=banners",
            "/kapi/categories/first_v2=categories",
            "/kapi/chapters=chapters",
            "/kapi/chapters/detail=description_images",
            "/kapi/chapters/room=course_wares",
            "/kapi/course_comments=courses",
            "/kapi/course_reports/report_type=courses",
            "/kapi/course_wares=course_wares",
            "/kapi/courses/detail=description_images",
            "/kapi/courses/hot=courses",
            "/kapi/courses/search=courses",
            "/kapi/keywords/hot_keywords=keywords",
            "/kapi/keywords/search_histories=keywords",
            "/kapi/labels=labels",
            "/kapi/labels/add_user_labels=labels",
            "/kapi/labels/get_labels=labels",
            "/kapi/messages/course=messages",
            "/kapi/messages/mail=reply_messages",
            "/kapi/messages/reply=reply_messages",
            "/kapi/messages/room=messages",
            "/kapi/messages/user=messages",
            "/kapi/micro_trainings=micro_trainings",
            "/kapi/micro_trainings/courses=courses",
            "/kapi/money_histories/expense=money_histories",
            "/kapi/money_histories/recharge=money_histories",
            "/kapi/money_histories/recharge_withdraws=money_histories",
            "/kapi/money_histories/revenue_expense=money_histories",
            "/kapi/questions=questions",
            "/kapi/questions/ask=questions",
            "/kapi/questions/detail=questions",
            "/kapi/questions/my_questions=questions",
            "/kapi/sale_zones=sale_zones",
            "/kapi/shares/result=courses",
            "/kapi/shares/spell_course=spell_courses",
            "/kapi/teachers/chapter_create=chapters",
            "/kapi/teachers/chapters=chapters",
            "/kapi/teachers/course_create=spell_courses",
            "/kapi/users/buy_histories=buy_histories",
            "/kapi/users/course_collections=courses",
            "/kapi/users/courses=courses",
            "/kapi/users/detail=users",
            "/kapi/users/follow=follow_teachers",
            "/kapi/users/follow_teachers=follow_teachers",
            "/kapi/users/play_histories=play_histories",
            "/kapi/users/spell_courses=spell_courses",
            "/kapi/users/update=users"
    };
    private int nextId = 10000;
    /** The websocket server that pushes events to the app (its address: /api/websocket/end_point). */
    private PushServer push;

    private ApiServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the stand-in on 127.0.0.1 at the given port (0: any free port). */
    public static ApiServer start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer api = new ApiServer(s);
        for (String entry : LIST_KEYS) {
            int eq = entry.indexOf('=');
            api.listKey(entry.substring(0, eq), entry.substring(eq + 1));
        }
        api.loadDefaults();
        s.createContext("/", api::handle);
        s.start();
        api.push = PushServer.start(sid -> {
            Map<String, Object> u = sid == null ? null : api.sessions.get(sid);
            return u == null ? null : u.get("id");
        });
        return api;
    }

    /**
     * The stand-in's own catalogue, defaults.json beside this file: the records each collection holds before anything is
     * posted (gifts, the mall's cars and ornaments, emoticons, room tags and themes, banners, course categories, sale
     * zones, micro-trainings and their courses with a chapter and courseware each, the classroom's words, the courses'
     * teachers, who are served as users, feed topics, medals). A whole number is kept as an int; a /uploads/ path becomes
     * the address of a plain placeholder picture (.wav: a tone) served there; a course's opens_in_days becomes its
     * publish_at, that many days after the start (before it when negative).
     */
    private void loadDefaults() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("defaults.json")) {
            Map<String, List<Map<String, Object>>> all = gson.fromJson(new java.io.InputStreamReader(in, StandardCharsets.UTF_8),
                    new com.google.gson.reflect.TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
            for (Map.Entry<String, List<Map<String, Object>>> e : all.entrySet()) {
                for (Map<String, Object> rec : e.getValue()) {
                    rec.replaceAll((k, v) -> v instanceof Double && (Double) v == Math.rint((Double) v) ? (Object) ((Double) v).intValue()
                            : v instanceof String && ((String) v).startsWith("/uploads/") ? baseUrl() + placeholder((String) v) : v);
                    Object days = rec.remove("opens_in_days");
                    if (days != null) rec.put("publish_at", String.valueOf(System.currentTimeMillis() / 1000 + 86400L * (Integer) days));
                    if (e.getKey().equals("teachers")) sessions.put("served-" + UUID.randomUUID(), rec); // a user no one signs in as
                    records(e.getKey()).add(rec);
                }
            }
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        try {
            push.stop();
        } catch (IOException | InterruptedException e) {
            // stopping anyway
        }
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
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseMultipart(body, type, params, files);
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                // An uploaded file is kept and served back at <part>_url (unless the request names that itself).
                int slash = f.getKey().indexOf('/');
                String served = "/uploads/" + UUID.randomUUID() + "/" + f.getKey().substring(slash + 1).replaceAll("[^\\w.-]", "_");
                uploads.put(served, f.getValue());
                params.putIfAbsent(f.getKey().substring(0, slash) + "_url", baseUrl() + served);
            }
        } else if (body.length > 0) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        String sid = params.get("sid");
        if (sid == null || sid.isEmpty()) sid = ex.getRequestHeaders().getFirst("x-sid");
        byte[] out;
        String contentType;
        if (path.equals("/sms")) {
            // The phone's inbox: the last code sent to ?mobile= (what the person reads to type it in).
            String code = lastAuthCode(params.getOrDefault("mobile", ""));
            out = (code == null ? "" : code).getBytes(StandardCharsets.UTF_8);
            contentType = "text/plain; charset=utf-8";
        } else if (path.startsWith("/downloads/")) {
            // The released install packages (the newest one, which an update check offers).
            out = path.equals(RELEASE_PATH) ? releaseApk() : new byte[0];
            contentType = "application/vnd.android.package-archive";
        } else if (path.equals("/api/soft_versions/upgrade")) {
            // The app's version code comes as a parameter or in the x-version-code header.
            String code = params.getOrDefault("versionCode", ex.getRequestHeaders().getFirst("x-version-code"));
            out = gson.toJson(upgrade(code)).getBytes(StandardCharsets.UTF_8);
            contentType = "application/json; charset=utf-8";
        } else if (uploads.containsKey(path)) {
            out = uploads.get(path);
            contentType = "application/octet-stream";
        } else if (path.equals("/km/money_histories/pay")) {
            out = payPage(params).getBytes(StandardCharsets.UTF_8);
            contentType = "text/html; charset=utf-8";
        } else if (path.equals("/m/users/account") || path.equals("/km/money_histories/recharge")) {
            out = rechargePage().getBytes(StandardCharsets.UTF_8);
            contentType = "text/html; charset=utf-8";
        } else if (path.equals("/m/id_card_auths")) {
            out = idCardPage(params, sid).getBytes(StandardCharsets.UTF_8);
            contentType = "text/html; charset=utf-8";
        } else if (path.equals("/m/play_with_users/cancel")) {
            out = cancelPage(params, sid).getBytes(StandardCharsets.UTF_8);
            contentType = "text/html; charset=utf-8";
        } else if (path.equals("/m/medals")) {
            out = medalsPage(sid).getBytes(StandardCharsets.UTF_8);
            contentType = "text/html; charset=utf-8";
        } else if (path.startsWith("/m/complaints") || path.equals("/km/money_histories/withdraw") || path.equals("/m/courses/detail")
                || path.matches("/m/play_with_users/(apply_cancel|refused_cancel|complaint_order|receive_complaint_order)")) {
            out = actionPage(path, params, sid).getBytes(StandardCharsets.UTF_8);
            contentType = "text/html; charset=utf-8";
        } else if (path.equals("/m/shares/feed")) {
            out = sharedFeedPage(params).getBytes(StandardCharsets.UTF_8);
            contentType = "text/html; charset=utf-8";
        } else if (path.startsWith("/m/") || path.equals("/m") || path.startsWith("/km/")) {
            out = ("<html><head><title>" + path + "</title></head><body><h1>" + path + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            contentType = "text/html; charset=utf-8";
        } else {
            out = gson.toJson(answer(ex.getRequestMethod(), path, params, sid)).getBytes(StandardCharsets.UTF_8);
            contentType = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean missing = out.length == 0 && path.startsWith("/downloads/");
        ex.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized Map<String, Object> answer(String method, String path, Map<String, String> params, String sid) {
        Map<String, Object> user = sid == null ? null : sessions.get(sid);
        for (Map<String, Object> u : sessions.values()) {
            // a real-name application under review (kept only well-formed, see /api/id_card_auths) passes when next read
            if (Integer.valueOf(3).equals(u.get("id_card_auth"))) u.put("id_card_auth", 1);
        }
        if (path.matches("/(k?api)/users/(send_auth|logout|update|set_microphone|reset_password|mobile_login|register|login|bind_mobile(_v2)?|select_login)")) {
            return users(path, params, user, sid);
        }
        if (LOGIN.matcher(path).matches()) {
            return login(params);
        }
        if (path.endsWith("/product_channels/boot_config")) {
            // The product's start-up settings: the agreement the app shows on first run, with its two pages.
            Map<String, Object> r = ok();
            r.put("agreement_title", "用户协议与隐私政策");
            r.put("agreement_content", "请阅读<a href=\"" + baseUrl() + "/m/product_channels/user_agreement\">《用户协议》</a>和<a href=\""
                    + baseUrl() + "/m/product_channels/privacy_agreement\">《隐私政策》</a>，同意后开始使用。");
            return r;
        }
        String[] seg = path.replaceFirst("^/(k?api)/", "").split("/");
        String collection = seg[0];
        String last = seg[seg.length - 1];
        boolean write = !"GET".equals(method) && (seg.length == 1 || WRITE.matcher(last).matches());
        if (path.equals("/api/payments/notify")) {
            // The pay provider's notice that a recharge (prepayid) was paid; no app screen sends it, only a test's own
            // call: the payment is paid and its product's diamonds go to the payer.
            for (Map<String, Object> p : records("payments")) {
                if (!"wait".equals(p.get("pay_status")) || !String.valueOf(p.get("prepayid")).equals(params.get("prepayid"))) continue;
                p.put("pay_status", "paid");
                shareCommission(p);
                for (Map<String, Object> u : sessions.values()) {
                    if (!u.get("id").equals(p.get("user_id"))) continue;
                    for (String[] product : PRODUCTS) {
                        if (!product[0].equals(p.get("product_id"))) continue;
                        u.put("diamond", intOf(String.valueOf(u.get("diamond")), 0) + intOf(product[2], 0));
                        // the payer's recharge record (充值提现明细)
                        Map<String, Object> h = new LinkedHashMap<>();
                        h.put("user_id", u.get("id"));
                        boolean alipay = "2".equals(p.get("payment_channel_id")) || String.valueOf(p.get("payment_type")).startsWith("alipay");
                        h.put("payment_channel_name", alipay ? "支付宝" : "微信支付");
                        h.put("type_text", "充值");
                        h.put("title", "充值" + product[2] + "钻石");
                        h.put("amount", "¥" + product[1]);
                        h.put("payment_no", p.get("id"));
                        h.put("created_at", System.currentTimeMillis() / 1000);
                        records("recharge_histories").add(0, h);
                    }
                }
                return ok();
            }
            return error(-1, "支付单不存在");
        }
        if (user == null && !"GET".equals(method) && !PUBLIC.matcher(path).matches()) {
            return error(-100, "请先登录");
        }
        if (path.startsWith("/api/payments") && user != null && ("POST".equals(method) || params.containsKey("payment_type"))) {
            return payment(params, user);
        }
        if (path.equals("/api/rooms/first_recharge_v2") && user != null) {
            return firstRecharge();
        }
        for (Map<String, Object> room : records("rooms")) {
            // a room as any answer carries it: no topic ("") until one is set, and the count of the users in it now
            room.putIfAbsent("topic", "");
            room.put("user_num", usersIn(room.get("id")));
        }
        Map<String, Object> played = roomPlay(method, path, params, user);
        if (played != null) {
            return played;
        }
        Map<String, Object> egg = eggTree(method, path, params, user);
        if (egg != null) {
            return egg;
        }
        Map<String, Object> seatPk = seatPk(method, path, params, user);
        if (seatPk != null) {
            return seatPk;
        }
        if (path.equals("/api/websocket/end_point")) {
            Map<String, Object> r = ok();
            r.put("end_point", push.endPoint());
            r.put("ping_interval", 12);
            return r;
        }
        if (path.startsWith("/api/room_pk_histories/") && user != null) {
            Map<String, Object> r = roomPk(method, path, params, user);
            if (r != null) return r;
        }
        Map<String, Object> home = home(method, path, params, user);
        if (home != null) {
            return home;
        }
        Map<String, Object> found = discover(method, path, params, user);
        if (found != null) {
            return found;
        }
        if (("/api/user_gifts".equals(path) && "1".equals(params.get("common_gift")) || "/api/users/hi_coin_rank_list".equals(path))
                && "GET".equals(method) && user != null) {
            return receivedGifts(path, params, user);
        }
        if (path.matches("/api/(gifts(/set_car_gift|/cancel_car_gift)?|user_gifts)") && user != null) {
            Map<String, Object> r = mall(method, path, params, user);
            if (r != null) return r;
        }
        if ((path.matches("/api/ornaments/(buy|mine|other)") || path.equals("/api/ornaments") && "GET".equals(method)) && user != null) {
            return ornaments(method, path, params, user);
        }
        if (path.matches("/api/room_themes/(store|buy|detail)|/api/rooms/(set|close)_theme") && user != null
                || path.equals("/api/room_themes") && "GET".equals(method) && user != null) {
            Map<String, Object> r = themes(method, path, params, user);
            if (r != null) return r;
        }
        Map<String, Object> inRoom = room(method, path, params, user);
        if (inRoom != null) {
            return inRoom;
        }
        Map<String, Object> inGroup = groupChats(method, path, params, user);
        if (inGroup != null) {
            return inGroup;
        }
        Map<String, Object> mine = social(method, path, params, user);
        if (mine != null) {
            return mine;
        }
        if (path.matches("/kapi/(questions|labels|answers)(/.*)?")) {
            Map<String, Object> r = questions(method, path, params, user);
            if (r != null) return r;
        }
        if (path.matches("/api/book(s|_chapters)/.*") || path.equals("/api/shares/detail") && params.containsKey("book_id") && user != null) {
            Map<String, Object> r = books(method, path, params, user);
            if (r != null) return r;
        }
        if (path.matches("/kapi/messages/(mail|reply|course|user|room)")) {
            Map<String, Object> r = courseMessages(method, path, params, user);
            if (r != null) return r;
        }
        if (path.equals("/kapi/money_histories/revenue_expense") && "GET".equals(method) && user != null) {
            return revenueExpense(params, user);
        }
        if (path.equals("/kapi/money_histories/recharge_withdraws") && "GET".equals(method) && user != null) {
            List<Map<String, Object>> recharges = new ArrayList<>(records("recharge_histories"));
            recharges.removeIf(h -> !user.get("id").equals(h.get("user_id")));
            return page(recharges, params, "money_histories");
        }
        if (path.startsWith("/kapi/")) {
            Map<String, Object> r = courses(method, path, params, user);
            if (r != null) return r;
        }
        if (path.startsWith("/api/play_with_")) {
            Map<String, Object> r = playWith(method, seg, params, user);
            if (r != null) return r;
        }
        if (path.matches("/api/(musics(/down|/delete)?|users/musics)")) {
            Map<String, Object> r = musics(method, path, params, user);
            if (r != null) return r;
        }
        if (path.equals("/api/id_card_auths") && !"GET".equals(method)) {
            // A real-name application: with a name and an id number it is kept and the user's status is under review (3),
            // passed (1) at the next request (see the top of answer), as skills are when next read.
            if (params.getOrDefault("id_name", "").trim().isEmpty() || params.getOrDefault("id_no", "").trim().isEmpty()) {
                return error(-1, "请填写姓名和身份证号");
            }
            if (!params.get("id_no").trim().matches("\\d{17}[\\dXx]")) return error(-1, "身份证号格式不正确");
            user.put("id_card_auth", 3);
        }
        if (path.matches("/api/(feeds/(like|un_like|step)|feed_comments)") && !"GET".equals(method)) {
            Map<String, Object> r = feedCount(path, params);
            if (r != null) return r;
        }
        if (path.matches("/api/friends(/agree|/select|/refuse)?") && user != null) {
            Map<String, Object> r = friends(method, path, params, user);
            if (r != null) return r;
        }
        if (path.equals("/api/users/add_friend_note") && user != null) {
            // A remark on another user, the caller's own: it replaces the caller's earlier one and shows on their profile.
            records("friend_notes").removeIf(rec -> user.get("id").equals(rec.get("user_id")) && String.valueOf(rec.get("to_user_id")).equals(params.get("user_id")));
            Map<String, Object> note = new LinkedHashMap<>();
            note.put("user_id", user.get("id"));
            note.put("to_user_id", params.get("user_id"));
            note.put("friend_note", params.getOrDefault("friend_note", ""));
            records("friend_notes").add(note);
            return ok();
        }
        if (path.equals("/api/albums") && "POST".equals(method) && user != null) {
            // Profile photos: each picture uploaded (image_file0, image_file1...) joins the caller's albums, shown on their profile.
            List<Map<String, Object>> albums = (List<Map<String, Object>>) user.computeIfAbsent("albums", k -> new ArrayList<>());
            for (int i = 0; params.containsKey("image_file" + i + "_url"); i++) {
                Map<String, Object> album = new LinkedHashMap<>();
                album.put("id", nextId++);
                album.put("image_url", params.get("image_file" + i + "_url"));
                album.put("image_small_url", params.get("image_file" + i + "_url"));
                albums.add(album);
            }
            return ok();
        }
        if (path.matches("/api/(friends|shares/detail)") && user != null) {
            Map<String, Object> r = shares(method, path, params, user);
            if (r != null) return r;
        }
        if (path.matches("/api/(feed_messages(/clear)?|feed_comments)") && user != null) {
            Map<String, Object> r = feedMessages(method, path, params, user);
            if (r != null) return r;
        }
        if (path.matches("/api/(user_interact_messages(/detail)?|feed_topics/(follow|un_follow|follow_list))") && user != null
                || path.equals("/api/feeds") && "GET".equals(method) && params.containsKey("feed_topic_id")) {
            Map<String, Object> r = feedFollows(path, params, user);
            if (r != null) return r;
        }
        if ("DELETE".equals(method) && seg.length == 1 && user != null) {
            // Undoing a follow, block, friend...: the caller's records in the collection that name the given user go.
            String target = params.get("user_id");
            records(collection).removeIf(rec -> user.get("id").equals(rec.get("user_id"))
                    && (target == null || target.equals(String.valueOf(rec.get("to_user_id")))));
            return ok();
        }
        if (write) {
            Map<String, Object> record = new LinkedHashMap<>(params);
            record.remove("sid");
            if (record.isEmpty()) {
                return error(-1, "参数不能为空");
            }
            record.put("id", nextId++);
            if (user != null) {
                if (params.containsKey("user_id")) record.put("to_user_id", params.get("user_id"));
                record.put("user_id", user.get("id"));
                record.put("user_uid", user.get("uid"));
                record.put("nickname", user.get("nickname"));
                record.put("avatar_small_url", user.get("avatar_small_url"));
            }
            record.put("created_at", System.currentTimeMillis() / 1000);
            if ("feed_comments".equals(collection)) {
                record.put("has", true); // a comment row holds a comment (the list's placeholder row has none)
            }
            if ("feeds".equals(collection)) {
                record.put("feed_images", feedImages(params));
                for (Map<String, Object> topic : records("feed_topics")) {
                    if (String.valueOf(topic.get("id")).equals(params.get("feed_topic_id"))) record.put("feed_topic_name", topic.get("name"));
                }
            }
            records(collection).add(0, record);
            // the owner's room, kept on the user: their login and detail answers carry it (我的房间 enters it)
            if ("rooms".equals(collection) && "create".equals(last) && user != null) user.put("room_id", record.get("id"));
            Map<String, Object> r = ok();
            r.putAll(record);
            return r;
        }
        if (!"GET".equals(method)) {
            return ok();
        }
        if ("users".equals(collection) && "detail_card".equals(last) && params.get("user_id") == null && user != null) {
            // One's own card in a room: the record, and the seat held in the current room (0: none)
            Map<String, Object> r = merge(ok(), user);
            r.remove("sid");
            r.put("current_room_seat_id", 0);
            for (Map<String, Object> seat : records("room_seats")) {
                if (user.get("id").equals(seat.get("user_id")) && seat.get("room_id").equals(user.get("current_room_id"))) r.put("current_room_seat_id", seat.get("id"));
            }
            return r;
        }
        if ("users".equals(collection) && params.get("user_id") != null && last.matches("other_detail|detail_card|basic_info|detail")) {
            // Another user's profile: their record, and whether the caller follows or blocks them.
            for (Map<String, Object> u : sessions.values()) {
                if (params.get("user_id").equals(String.valueOf(u.get("id")))) {
                    Map<String, Object> r = merge(ok(), u);
                    r.remove("sid");
                    r.put("is_follow", user != null && records("followers").stream().anyMatch(rec ->
                            user.get("id").equals(rec.get("user_id")) && params.get("user_id").equals(String.valueOf(rec.get("to_user_id")))));
                    r.put("is_blacked", user != null && records("blacks").stream().anyMatch(rec ->
                            user.get("id").equals(rec.get("user_id")) && params.get("user_id").equals(String.valueOf(rec.get("to_user_id")))));
                    // friends: a friend record between the two, either way (as the friend list counts them)
                    r.put("is_friend", user != null && records("friends").stream().anyMatch(rec -> Boolean.TRUE.equals(rec.get("accepted")) && (
                            String.valueOf(user.get("id")).equals(String.valueOf(rec.get("user_id"))) && params.get("user_id").equals(String.valueOf(rec.get("to_user_id")))
                                    || params.get("user_id").equals(String.valueOf(rec.get("user_id"))) && String.valueOf(user.get("id")).equals(String.valueOf(rec.get("to_user_id"))))));
                    for (Map<String, Object> note : records("friend_notes")) {
                        if (user != null && user.get("id").equals(note.get("user_id")) && params.get("user_id").equals(String.valueOf(note.get("to_user_id")))) r.put("friend_note", note.get("friend_note"));
                    }
                    return counts(r, u.get("id"), params);
                }
            }
            return error(-1, "用户不存在");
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
        if ("users".equals(collection) && last.matches("detail|basic_info") && user != null) {
            return counts(merge(ok(), user), user.get("id"), params); // one's own profile, with the same counts
        }
        return list(path, collection, params);
    }

    /**
     * A profile's counts of the user's cars and decorations, as their lists (user_gifts car_gift=1, ornaments/other)
     * hold them, their medals, and their feeds (the latest feed_num of them, as asked) with their number.
     */
    private Map<String, Object> counts(Map<String, Object> r, Object userId, Map<String, String> params) {
        r.put("car_num", records("user_cars").stream().filter(c -> userId.equals(c.get("user_id"))).count());
        r.put("user_ornament_num", ornamentsOf(userId).size());
        r.put("user_medals", medalsOf(userId));
        r.put("medal_num", ((List<?>) r.get("user_medals")).size());
        List<Map<String, Object>> feeds = new ArrayList<>();
        for (Map<String, Object> feed : records("feeds")) {
            if (userId.equals(feed.get("user_id"))) feeds.add(feed);
        }
        r.put("feed_num", feeds.size());
        r.put("feeds", feeds.subList(0, Math.min(feeds.size(), intOf(params.get("feed_num"), 3))));
        return r;
    }

    /**
     * The music library: a search keeps the songs whose name or singer holds search_name (none given: all of them); a
     * download (musics/down) puts the song on the caller's own list (users/musics), a delete takes it off. Other: null.
     */
    private Map<String, Object> musics(String method, String path, Map<String, String> params, Map<String, Object> user) {
        if (path.equals("/api/musics")) {
            if (!"GET".equals(method)) return null;
            String name = params.getOrDefault("search_name", "").trim();
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> rec : records("musics")) {
                if (String.valueOf(rec.get("name")).contains(name) || String.valueOf(rec.get("singer_name")).contains(name)) kept.add(rec);
            }
            return page(kept, params, "musics");
        }
        if (user == null) return error(-100, "请先登录");
        String id = params.getOrDefault("id", "");
        List<Map<String, Object>> mine = records("user_musics");
        java.util.function.Predicate<Map<String, Object>> owned = rec -> user.get("id").equals(rec.get("owner_id"));
        if (path.equals("/api/musics/down")) {
            for (Map<String, Object> rec : records("musics")) {
                if (id.equals(String.valueOf(rec.get("id")))) {
                    mine.removeIf(m -> owned.test(m) && id.equals(String.valueOf(m.get("id"))));
                    Map<String, Object> copy = new LinkedHashMap<>(rec);
                    copy.put("owner_id", user.get("id"));
                    mine.add(0, copy);
                    return ok();
                }
            }
            return error(-1, "歌曲不存在");
        }
        if (path.equals("/api/musics/delete")) {
            return mine.removeIf(m -> owned.test(m) && id.equals(String.valueOf(m.get("id")))) ? ok() : error(-1, "歌曲不存在");
        }
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> rec : mine) {
            if (owned.test(rec)) kept.add(rec);
        }
        return page(kept, params, "musics");
    }

    /** How often each keyword was searched. */
    private final Map<String, Integer> searched = new ConcurrentHashMap<>();
    /** The day keys (yyyy-MM-dd) each user (by id) signed in on. */
    private final Map<Object, java.util.Set<String>> signIns = new ConcurrentHashMap<>();
    /** The day (yyyy-MM-dd) each user (by id) last had the teenager-mode tip with their sign box. */
    private final Map<Object, String> teenagerTips = new ConcurrentHashMap<>();
    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * Search, leaderboards and the daily sign-in: a room search keeps the rooms whose name holds the keyword (or whose
     * id / owner uid is it); a user search the users whose nickname holds it (or whose uid is it), and the families
     * likewise (unions); the charm and wealth lists rank the users by the gift amounts they received / sent; the sign-in
     * paths keep the days each user signed in on, a week at a time (Monday first), and a user's first sign box of a day
     * carries the teenager-mode tip. Other paths: null.
     */
    private Map<String, Object> discover(String method, String path, Map<String, String> params, Map<String, Object> user) {
        String keyword = params.getOrDefault("keyword", "").trim();
        if (path.matches("/api/(rooms|users)/search") && !keyword.isEmpty()) {
            searched.merge(keyword, 1, Integer::sum);
        }
        if (path.equals("/api/rooms/hot_search")) {
            // The hot keywords: the ten searched most often.
            List<String> hot = new ArrayList<>(searched.keySet());
            hot.sort((x, y) -> Integer.compare(searched.get(y), searched.get(x)));
            Map<String, Object> r = ok();
            r.put("keywords", hot.subList(0, Math.min(10, hot.size())));
            r.put("hot_search_categories", new ArrayList<>());
            return r;
        }
        if (path.equals("/api/rooms/search") && !keyword.isEmpty()) {
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> rec : records("rooms")) {
                if (rec.containsKey("name") && (String.valueOf(rec.get("name")).contains(keyword)
                        || keyword.equals(String.valueOf(rec.get("id"))) || keyword.equals(String.valueOf(rec.get("user_uid"))))) {
                    kept.add(rec);
                }
            }
            return page(kept, params, "rooms");
        }
        if (path.equals("/api/users/search_by_uid")) {
            // A user by their uid, as another user sees them.
            for (Map<String, Object> u : sessions.values()) {
                if (String.valueOf(u.get("uid")).equals(params.get("uid"))) return merge(ok(), publicUser(u.get("id")));
            }
            return error(-1, "用户不存在");
        }
        if (path.equals("/api/users/search")) {
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> u : sessions.values()) {
                if (!keyword.isEmpty() && (String.valueOf(u.get("nickname")).contains(keyword) || keyword.equals(String.valueOf(u.get("uid"))))) {
                    Map<String, Object> found = new LinkedHashMap<>(u);
                    found.remove("sid");
                    kept.add(found);
                }
            }
            Map<String, Object> r = page(kept, params, "users");
            // the 家族 search's chips (a family's name, or a searched family's uid) search here too
            List<Map<String, Object>> unions = new ArrayList<>();
            for (String[] f : FAMILIES) {
                if (!keyword.isEmpty() && (f[0].contains(keyword) || f[1].equals(keyword))) {
                    Map<String, Object> family = new LinkedHashMap<>();
                    family.put("name", f[0]);
                    family.put("uid", Integer.parseInt(f[1]));
                    family.put("url", baseUrl() + "/m/unions/detail?uid=" + f[1]);
                    unions.add(family);
                }
            }
            r.put("unions", unions);
            return r;
        }
        if (path.equals("/api/users/charm_rank_list") || path.equals("/api/users/wealth_rank_list")) {
            boolean charm = path.contains("charm");
            Map<Object, Integer> value = new LinkedHashMap<>();
            for (Map<String, Object> order : records("gift_orders")) {
                Object who = order.get(charm ? "receiver_id" : "sender_id");
                value.merge(who, intOf(String.valueOf(order.get("amount")), 0), Integer::sum);
            }
            List<Map<String, Object>> ranked = new ArrayList<>();
            for (Map<String, Object> u : sessions.values()) {
                Map<String, Object> row = new LinkedHashMap<>(u);
                row.remove("sid");
                int v = value.getOrDefault(u.get("id"), 0);
                row.put(charm ? "charm_value" : "wealth_value", String.valueOf(v));
                row.put(charm ? "charm_value_text" : "wealth_value_text", String.valueOf(v));
                ranked.add(row);
            }
            // Higher value first; among equal values the newer user first.
            ranked.sort((a, b) -> {
                int byValue = Integer.compare(intOf(String.valueOf(b.get(charm ? "charm_value" : "wealth_value")), 0),
                        intOf(String.valueOf(a.get(charm ? "charm_value" : "wealth_value")), 0));
                return byValue != 0 ? byValue : Integer.compare((Integer) b.get("id"), (Integer) a.get("id"));
            });
            int mine = 0;
            for (int i = 0; i < ranked.size(); i++) {
                ranked.get(i).put("rank", i + 1);
                if (user != null && user.get("id").equals(ranked.get(i).get("id"))) mine = i + 1;
            }
            Map<String, Object> r = page(ranked, params, "users");
            r.put("current_rank", mine);
            r.put("current_rank_text", mine > 0 ? "我的排名：" + mine : "未上榜");
            return r;
        }
        if (!path.matches("/api/users/(is_sign_in_v2|sign_in_info_v4|sign_in_v4|supplement_sign_in_v4)") || user == null) {
            return null;
        }
        java.time.LocalDate today = java.time.LocalDate.now();
        int todayWeekDay = today.getDayOfWeek().getValue();
        java.util.Set<String> signed = signIns.computeIfAbsent(user.get("id"), k -> Collections.synchronizedSet(new java.util.HashSet<>()));
        if (path.endsWith("sign_in_v4") && !"GET".equals(method)) {
            // Signing in today, or (supplement) making up an earlier day of this week that was missed.
            boolean supplement = path.endsWith("supplement_sign_in_v4");
            int day = supplement ? intOf(params.get("sign_week_day"), 0) : todayWeekDay;
            if (day < 1 || day > (supplement ? todayWeekDay - 1 : 7)) return error(-1, "该日不能补签");
            String key = today.minusDays(todayWeekDay - day).toString();
            if (signed.contains(key)) return error(-1, supplement ? "该日已签到" : "今日已签到");
            signed.add(key);
            user.put("gold", intOf(String.valueOf(user.get("gold")), 0) + 10 * day); // the day's prize goes to the user's gold
            Map<String, Object> r = ok();
            r.put("sign_in_status", 1);
            r.put("title", "签到成功");
            r.put("gold", 10 * day);
            Map<String, Object> prize = new LinkedHashMap<>();
            prize.put("text", "金币x" + (10 * day));
            prize.put("image_small_url", "");
            r.put("sign_result_data", Collections.singletonList(prize));
            return r;
        }
        if (!"GET".equals(method)) {
            return null;
        }
        int status = signed.contains(today.toString()) ? 1 : 2;
        Map<String, Object> r = ok();
        r.put("sign_in_status", status);
        if (path.endsWith("is_sign_in_v2")) {
            // The home's advert: the first-recharge offer, with its placeholder icon.
            Map<String, Object> advert = new LinkedHashMap<>();
            advert.put("id", 1);
            advert.put("icon", firstRechargeImage());
            advert.put("url", "app://rooms/first_recharge");
            r.put("advert_config", advert);
            if (!today.toString().equals(teenagerTips.put(user.get("id"), today.toString()))) {
                // the day's first sign box: the teenager-mode tip, whose button opens the 家长监护 page
                r.put("parent_monitor_content", "为呵护未成年人健康成长，我们推出了青少年模式。开启后部分功能将受限，请监护人主动开启并设置密码。");
                r.put("parent_monitor_url", "/m/users/parent_monitor");
            }
            return r;
        }
        r.put("title", "每日签到");
        r.put("button_content", status == 1 ? "今日已签到" : "签到");
        r.put("today_week_day", todayWeekDay);
        List<Map<String, Object>> days = new ArrayList<>();
        int count = 0;
        for (int day = 1; day <= 7; day++) {
            String key = today.minusDays(todayWeekDay - day).toString();
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("day", day);
            d.put("date", key);
            d.put("week_day_text", WEEK_DAYS[day - 1]);
            // 1 signed, 3 missed (can be made up), 2 today not yet signed, 0 to come.
            d.put("sign_in_status", signed.contains(key) ? 1 : day < todayWeekDay ? 3 : day == todayWeekDay ? 2 : 0);
            if (signed.contains(key)) count++;
            Map<String, Object> prize = new LinkedHashMap<>();
            prize.put("name", "金币");
            prize.put("desc", "金币x" + (10 * day));
            prize.put("image_small_url", "");
            d.put("prizes", Collections.singletonList(prize));
            days.add(d);
        }
        r.put("cumulative_sign_in_day", count);
        r.put("sign_in_date_info", days);
        return r;
    }

    /** The home tabs' default categories (name, type, code) by the src the tab asks with: party rooms, live rooms. */
    private static final String[][] PARTY_CATEGORIES = {{"推荐", "live", "recommend"}, {"陪玩", "live", "play_order"}, {"附近", "live", "nearby"}};
    private static final String[][] HOT_CATEGORIES = {{"直播", "live", "live"}, {"推荐", "live", "recommend"}};
    /** The Discover tab's entries: title and the app route each opens. */
    private static final String[][] DISCOVER_MENU = {{"附近的人", "app://users/nearby"}, {"看过的房间", "app://rooms/visited_history"},
            {"排行榜", "app://users/rank"}, {"PK记录", "app://room_pk_histories"}};
    /** The families the stand-in serves (name, uid): nothing in the app creates one. */
    private static final String[][] FAMILIES = {{"星光家族", "9001"}, {"夜猫子家族", "9002"}};
    /** Seconds a world-chat headline is kept from being replaced, and its price in gold. */
    private static final int TOP_SECONDS = 60;
    private static final int TOP_PRICE = 10;

    /**
     * Home and discovery: quick match (an open room: not locked, not the caller's own, not one the caller was kicked
     * from); the heart-beat pairing (the first caller waits, the next one of another user is paired with them in a new
     * room); nearby users (every user but the caller, newest first: no one's location is sent); the caller's visited rooms (kept at
     * each room entrance) and their clearing; the Discover menu, the home tabs' categories and their room lists; the
     * families; the world chat (messages, and a headline bought with gold that stays TOP_SECONDS). Other paths: null.
     */
    private Map<String, Object> home(String method, String path, Map<String, String> params, Map<String, Object> user) {
        if (path.equals("/api/rooms/match") && user != null) {
            for (Map<String, Object> room : records("rooms")) {
                if (room.containsKey("name") && !Boolean.TRUE.equals(room.get("lock")) && !user.get("id").equals(room.get("user_id"))
                        && records("room_kicks").stream().noneMatch(k -> room.get("id").equals(k.get("room_id")) && user.get("id").equals(k.get("user_id")))) {
                    Map<String, Object> r = ok();
                    r.put("id", room.get("id"));
                    return r;
                }
            }
            return error(-1, "暂无可匹配的房间");
        }
        if (path.matches("/api/rooms/(match_room_chat|cancel_match_room_chat)") && user != null) {
            List<Map<String, Object>> waiting = records("match_chat_orders");
            if (path.endsWith("/cancel_match_room_chat")) {
                waiting.removeIf(o -> String.valueOf(o.get("order_no")).equals(params.get("order_no")) && user.get("id").equals(o.get("user_id")));
                return ok();
            }
            waiting.removeIf(o -> user.get("id").equals(o.get("user_id")));
            Map<String, Object> order = new LinkedHashMap<>();
            for (Map<String, Object> other : waiting) {
                if (!user.get("id").equals(other.get("user_id"))) order = other;
            }
            if (order.isEmpty()) {
                order.put("order_no", UUID.randomUUID().toString().replace("-", ""));
                order.put("user_id", user.get("id"));
                waiting.add(order);
                Map<String, Object> r = error(-1002, "正在匹配中");
                r.put("match_chat_order", order);
                r.put("wait_time", 30);
                return r;
            }
            waiting.remove(order);
            Map<String, Object> room = new LinkedHashMap<>();
            room.put("id", nextId++);
            room.put("name", user.get("nickname") + "的心动房间");
            room.put("user_id", order.get("user_id"));
            room.put("type", 2);
            records("rooms").add(0, room);
            Map<String, Object> paired = new LinkedHashMap<>(order);
            paired.put("room_id", room.get("id"));
            Map<String, Object> r = ok();
            r.put("match_chat_order", paired);
            return r;
        }
        if (path.equals("/api/rooms/match_room_chat_detail")) {
            Map<String, Object> r = ok();
            r.put("title", "心动速配");
            r.put("des", "随机匹配一位异性，开启一对一语音聊天");
            r.put("rules", java.util.Arrays.asList("匹配成功后进入双人房间", "等待超时可重新匹配"));
            r.put("payment_channels", new ArrayList<>());
            return r;
        }
        if (path.equals("/api/users/nearby") && user != null) {
            List<Map<String, Object>> others = new ArrayList<>();
            for (Map<String, Object> u : sessions.values()) {
                if (!user.get("id").equals(u.get("id"))) others.add(publicUser(u.get("id")));
            }
            others.sort((a, b) -> Integer.compare((Integer) b.get("id"), (Integer) a.get("id"))); // the newest users first
            return page(others, params, "users");
        }
        if (path.matches("/api/rooms/(visited_history|clear_visited_history)") && user != null) {
            List<Map<String, Object>> visits = records("room_visits");
            if (path.endsWith("/clear_visited_history")) {
                visits.removeIf(v -> user.get("id").equals(v.get("user_id")) && (!params.containsKey("id") || params.get("id").equals(String.valueOf(v.get("room_id")))));
                return ok();
            }
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Map<String, Object> v : visits) {
                for (Map<String, Object> room : records("rooms")) {
                    if (!user.get("id").equals(v.get("user_id")) || !room.get("id").equals(v.get("room_id"))) continue;
                    Map<String, Object> row = new LinkedHashMap<>(room);
                    row.put("visited_at", v.get("visited_at")); // the caller's own visit
                    rooms.add(row);
                }
            }
            return page(rooms, params, "rooms");
        }
        if (path.equals("/api/product_channels/menu_config")) {
            Map<String, Object> r = ok();
            r.put("menu_config", menu(DISCOVER_MENU));
            return r;
        }
        if (path.equals("/kapi/categories/first_v2")) {
            // the tab's room categories; the party tab (and a caller naming no tab) then has the course categories
            List<Map<String, Object>> categories = new ArrayList<>();
            for (String[] c : "hot".equals(params.get("src")) ? HOT_CATEGORIES : PARTY_CATEGORIES) {
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("name", c[0]);
                category.put("type", c[1]);
                category.put("code", c[2]);
                categories.add(category);
            }
            if (!"hot".equals(params.get("src"))) categories.addAll(records("categories"));
            Map<String, Object> r = ok();
            r.put("categories", categories);
            return r;
        }
        if (path.equals("/api/rooms/home_v3")) {
            // the hot rooms, with the banners shown among them
            Map<String, Object> r = list(path, "rooms", params);
            r.put("hot_banners", records("banners"));
            return r;
        }
        if (path.equals("/api/rooms/search") && params.getOrDefault("keyword", "").trim().isEmpty() && params.containsKey("type")) {
            // a category's rooms: live rooms (types 3 and 4) for "live", the rooms of the users the caller follows for
            // "follow" (the home 关注 tab), every room for the others
            boolean follow = "follow".equals(params.get("type"));
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Map<String, Object> room : records("rooms")) {
                if (follow && (user == null || records("followers").stream().noneMatch(f -> user.get("id").equals(f.get("user_id"))
                        && String.valueOf(room.get("user_id")).equals(String.valueOf(f.get("to_user_id")))))) continue;
                if (room.containsKey("name") && (!"live".equals(params.get("type")) || String.valueOf(room.get("type")).matches("[34]"))) rooms.add(room);
            }
            Map<String, Object> r = page(rooms, params, "rooms");
            if (follow && user != null && "1".equals(params.get("recommend_room")) && intOf(params.get("page"), 1) <= 1) {
                // the 关注 tab's recommendations (with the first page: later pages append): rooms the caller neither owns nor follows
                List<Map<String, Object>> others = new ArrayList<>();
                for (Map<String, Object> room : records("rooms")) {
                    if (room.containsKey("name") && !rooms.contains(room) && !String.valueOf(user.get("id")).equals(String.valueOf(room.get("user_id")))) others.add(room);
                }
                r.put("recommend_rooms", others);
            }
            return r;
        }
        if (path.matches("/api/unions/(recommend|search)") || path.equals("/api/users/search_by_uid")) {
            List<Map<String, Object>> families = new ArrayList<>();
            for (String[] f : FAMILIES) {
                if (path.endsWith("/recommend") || f[1].equals(params.get("uid")) || path.endsWith("/search") && f[0].contains(params.getOrDefault("name", ""))) {
                    Map<String, Object> family = new LinkedHashMap<>();
                    family.put("name", f[0]);
                    family.put("uid", Integer.parseInt(f[1]));
                    family.put("url", baseUrl() + "/m/unions/detail?uid=" + f[1]);
                    families.add(family);
                }
            }
            // a uid no family holds is a user's (the find-a-friend search)
            return families.isEmpty() && path.equals("/api/users/search_by_uid") ? null : page(families, params, "unions");
        }
        if (!path.startsWith("/api/chat_rooms") || user == null) {
            return null;
        }
        List<Map<String, Object>> chat = records("world_chat");
        Map<String, Object> top = records("world_chat_tops").isEmpty() ? null : records("world_chat_tops").get(0);
        long now = System.currentTimeMillis() / 1000;
        int balance = top == null ? 0 : (int) Math.max(0, TOP_SECONDS - (now - ((Number) top.get("created_at")).longValue()));
        if (path.equals("/api/chat_rooms/send_message") || path.equals("/api/chat_rooms/send_top")) {
            boolean headline = path.endsWith("/send_top");
            String content = params.getOrDefault("content", "").trim();
            if (content.isEmpty() && !params.containsKey("emoticon_image_id")) return error(-1, "消息不能为空");
            if (headline && balance > 0) return error(-1, "当前头条消息处在保护时间");
            if (headline && intOf(String.valueOf(user.get("gold")), 0) < TOP_PRICE) return error(-2, "金币不足");
            Map<String, Object> info = publicUser(user.get("id"));
            info.put("user_id", user.get("id"));
            info.put("user_uid", user.get("uid"));
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("user_info", info);
            message.put("content", content);
            // the list's messages carry their kind as a number (0 text, 1 emoticon); the send answer as sent
            message.put("content_type", params.containsKey("emoticon_image_id") ? 1 : 0);
            message.put("created_at", now);
            Map<String, Object> r = merge(ok(), message);
            r.put("content_type", params.getOrDefault("content_type", "text/plain"));
            if (headline) {
                user.put("gold", intOf(String.valueOf(user.get("gold")), 0) - TOP_PRICE);
                records("world_chat_tops").add(0, message);
                r.put("amount", TOP_PRICE);
                r.put("balance_time", TOP_SECONDS);
            }
            chat.add(0, message);
            return r;
        }
        Map<String, Object> r = ok();
        r.put("amount", TOP_PRICE);
        r.put("amount_unit_text", "金币");
        if (path.equals("/api/chat_rooms")) {
            r.put("rule_url", baseUrl() + "/m/chat_rooms/rule");
            r.put("histories", chat.subList(0, Math.min(50, chat.size())));
            r.put("top", top);
            r.put("balance_time", balance);
        }
        return path.matches("/api/chat_rooms(/top_detail)?") ? r : ok();
    }

    /** How many users are in the room now (entered and not left, as /api/rooms/users lists them). */
    private int usersIn(Object roomId) {
        return (int) sessions.values().stream().filter(u -> roomId.equals(u.get("current_room_id"))).map(u -> u.get("id")).distinct().count();
    }

    /**
     * The voice-room paths whose answers join several records: entering a room (or its detail) answers the room with
     * its seats and the caller's role in it (10 for its owner); a seat up/down puts the caller (or the user_id the
     * owner picks) on the seat (not a locked one) or clears it; a room message and a gift sent in a room are kept apart from the rooms
     * and gifts they name. Other paths: null.
     */
    private Map<String, Object> room(String method, String path, Map<String, String> params, Map<String, Object> user) {
        if (path.equals("/api/rooms/entrance") || path.equals("/api/rooms/detail")) {
            Map<String, Object> room = null;
            for (Map<String, Object> rec : records("rooms")) {
                if (rec.containsKey("name") && (String.valueOf(rec.get("id")).equals(params.get("id"))
                        || String.valueOf(rec.get("user_id")).equals(params.get("user_id")))) {
                    room = rec;
                }
            }
            if (room == null) {
                return error(-1, "房间不存在");
            }
            // the owner and the managers always come in; a user kicked out doesn't, and a locked room asks for its password
            boolean staff = user != null && (user.get("id").equals(room.get("user_id")) || isManager(room, user));
            Object roomId = room.get("id");
            if (!staff && user != null && records("room_kicks").stream().anyMatch(k -> roomId.equals(k.get("room_id"))
                    && user.get("id").equals(k.get("user_id")))) {
                return error(-1, "你已被踢出该房间");
            }
            if (!staff && path.endsWith("/entrance") && Boolean.TRUE.equals(room.get("lock"))
                    && !String.valueOf(room.get("password")).equals(params.get("password"))) {
                return error(-400, params.containsKey("password") ? "房间密码错误" : "该房间已加锁，请输入密码");
            }
            room.putIfAbsent("type", 1);
            room.putIfAbsent("channel_name", "room" + room.get("id"));
            room.putIfAbsent("chat", true); // the public screen is open until the owner closes it
            room.putIfAbsent("play_with_status", 0); // 1: the room takes play-with orders (its owner switches it)
            Map<String, Object> r = merge(ok(), room);
            r.put("play_with_types", playTypes()); // the skills an order dispatched in the room can ask for
            r.put("show_draw", true); // the egg tree (lucky draws) is open in every room
            List<Integer> tags = new ArrayList<>();
            for (String tag : String.valueOf(room.getOrDefault("room_tag_ids", "")).split(",")) {
                if (tag.trim().matches("\\d+")) tags.add(Integer.parseInt(tag.trim()));
            }
            r.put("room_tag_ids", tags);
            List<Map<String, Object>> seats = new ArrayList<>();
            for (Map<String, Object> seat : records("room_seats")) {
                if (room.get("id").equals(seat.get("room_id"))) seats.add(0, seat);
            }
            // a blind-date room (type 5) has the presenter's seat, eight guest seats and the VIP seat
            int seatCount = "5".equals(String.valueOf(room.get("type"))) ? 10 : 8;
            for (int i = seats.size(); i < seatCount; i++) {
                Map<String, Object> seat = new LinkedHashMap<>();
                seat.put("id", nextId++);
                seat.put("room_id", room.get("id"));
                seat.put("rank", i + 1);
                seat.put("status", 1);
                seat.put("user_id", 0);
                seat.put("microphone", true);
                records("room_seats").add(0, seat);
                seats.add(seat);
            }
            r.put("room_seats", seats);
            if (user != null) {
                r.put("user_role", user.get("id").equals(room.get("user_id")) ? 10 : staff ? 5 : 0); // 5: a manager
                user.put("current_room_id", room.get("id"));
                if (path.endsWith("/entrance")) {
                    // a visit: the room moves to the top of the caller's visited rooms; its time is the room's last entrance
                    records("room_visits").removeIf(v -> user.get("id").equals(v.get("user_id")) && roomId.equals(v.get("room_id")));
                    Map<String, Object> visit = new LinkedHashMap<>();
                    visit.put("user_id", user.get("id"));
                    visit.put("room_id", roomId);
                    visit.put("visited_at", System.currentTimeMillis() / 1000);
                    room.put("last_at", visit.get("visited_at"));
                    records("room_visits").add(0, visit);
                }
            }
            r.put("user_num", usersIn(roomId)); // the caller now counted in
            return r;
        }
        if (path.equals("/api/rooms/exit") && user != null) {
            // the caller left the room: no longer in it, nor put back into it at the app's next start
            if (String.valueOf(user.get("current_room_id")).equals(params.get("id"))) user.remove("current_room_id");
            return ok();
        }
        if (path.equals("/api/rooms/users")) {
            // the users in the room now (entered and not left), the owner first; keyword: a part of the nickname or the
            // uid. Their user_role as this list's screen reads it: 5 the owner (房主), 10 a manager (管理员), 15 seated
            // (上麦), 0 a guest.
            Map<String, Object> room = roomOf(params);
            String keyword = params.getOrDefault("keyword", "").trim();
            List<Map<String, Object>> present = new ArrayList<>();
            for (Map<String, Object> u : sessions.values()) {
                if (room == null || !room.get("id").equals(u.get("current_room_id"))) continue;
                if (!String.valueOf(u.get("nickname")).contains(keyword) && !keyword.equals(String.valueOf(u.get("uid")))) continue;
                boolean owner = u.get("id").equals(room.get("user_id"));
                boolean seated = records("room_seats").stream().anyMatch(seat -> room.get("id").equals(seat.get("room_id")) && u.get("id").equals(seat.get("user_id")));
                Map<String, Object> row = publicUser(u.get("id"));
                row.put("user_role", owner ? 5 : isManager(room, u) ? 10 : seated ? 15 : 0);
                present.add(owner ? 0 : present.size(), row);
            }
            return page(present, params, "users");
        }
        if (path.equals("/api/rooms/types")) {
            return page(records("room_tags"), params, "room_tags"); // the tags a room may carry (the rename dialog's)
        }
        if (path.equals("/api/rooms/menu_config") || path.matches("/api/rooms/(managers|add_manager|update_manager|delete_manager)")) {
            Map<String, Object> manage = roomManage(method, path, params, user);
            if (manage != null) return manage;
        }
        if (path.matches("/api/rooms/(topic|update|lock|unlock|kicking|open_chat|close_chat)|/api/room_seats/(open|close)(_microphone)?")) {
            Map<String, Object> set = roomSettings(method, path, params, user);
            if (set != null) return set;
        }
        if (path.equals("/api/room_seats/up") || path.equals("/api/room_seats/down")) {
            Map<String, Object> seat = null;
            for (Map<String, Object> rec : records("room_seats")) {
                if (String.valueOf(rec.get("id")).equals(params.get("id"))) seat = rec;
            }
            if (seat == null) {
                return error(-1, "麦位不存在");
            }
            if (path.endsWith("/down")) {
                seat.put("user_id", 0);
                seat.remove("nickname");
                seat.remove("avatar_small_url");
                return merge(ok(), seat);
            }
            Map<String, Object> who = user;
            for (Map<String, Object> u : sessions.values()) {
                if (intOf(params.get("user_id"), 0) > 0 && params.get("user_id").equals(String.valueOf(u.get("id")))) who = u;
            }
            if (intOf(String.valueOf(seat.get("user_id")), 0) > 0 && !seat.get("user_id").equals(who.get("id"))) {
                return error(-1, "该麦位已有人");
            }
            if ("0".equals(String.valueOf(seat.get("status")))) {
                return error(-1, "该麦位已封闭");
            }
            for (Map<String, Object> other : records("room_seats")) {
                if (other.get("room_id").equals(seat.get("room_id")) && who.get("id").equals(other.get("user_id"))) {
                    other.put("user_id", 0);
                }
            }
            seat.put("user_id", who.get("id"));
            seat.put("nickname", who.get("nickname"));
            seat.put("avatar_small_url", who.get("avatar_small_url"));
            return merge(ok(), seat);
        }
        if (path.equals("/api/rooms/send_message")) {
            String content = params.getOrDefault("content", "").trim();
            if (content.isEmpty()) {
                return error(-1, "消息不能为空");
            }
            Map<String, Object> message = new LinkedHashMap<>(params);
            message.remove("sid");
            message.put("id", nextId++);
            message.put("user_id", user.get("id"));
            records("room_messages").add(0, message);
            Map<String, Object> r = ok();
            r.put("content", content);
            return r;
        }
        if (path.equals("/api/room_fans/rank_list") && params.get("type") != null && params.get("type").matches("[12]")) {
            // A room's leaderboard: its gift senders (type 1, contribution) or receivers (type 2, charm) by the
            // amounts of the gifts sent in the room today (list_type day) or in the last seven days (week).
            boolean charm = "2".equals(params.get("type"));
            long since = System.currentTimeMillis() / 1000 - ("week".equals(params.get("list_type")) ? 7 : 1) * 86400L;
            Map<Object, Integer> value = new LinkedHashMap<>();
            for (Map<String, Object> order : records("gift_orders")) {
                if (String.valueOf(order.get("room_id")).equals(params.get("room_id")) && ((Number) order.get("created_at")).longValue() >= since) {
                    value.merge(order.get(charm ? "receiver_id" : "sender_id"), intOf(String.valueOf(order.get("amount")), 0), Integer::sum);
                }
            }
            List<Map<String, Object>> ranked = new ArrayList<>();
            for (Map<String, Object> u : sessions.values()) {
                if (!value.containsKey(u.get("id"))) continue;
                Map<String, Object> row = new LinkedHashMap<>(u);
                row.remove("sid");
                row.put(charm ? "charm_value" : "wealth_value", String.valueOf(value.get(u.get("id"))));
                row.putIfAbsent("medal_image_urls", new ArrayList<>()); // the medals a user wears (none here)
                ranked.add(row);
            }
            ranked.sort((a, b) -> Integer.compare(value.get(b.get("id")), value.get(a.get("id"))));
            for (int i = 0; i < ranked.size(); i++) ranked.get(i).put("rank", i + 1);
            return page(ranked, params, "users");
        }
        if (path.matches("/api/room_fans/(rank_list|user_fan_detail|user_tasks)") && user != null) {
            return roomFans(path, params, user);
        }
        if ((path.equals("/api/gifts") || path.equals("/api/backpacks")) && "GET".equals(method) && user != null) {
            // The gift panel: the gifts on offer, the caller's backpack and the caller's gold and diamonds;
            // the backpack list (the gift store's backpack tab): the caller's own items that are left.
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> rec : records("backpacks")) {
                if (user.get("id").equals(rec.get("user_id")) && intOf(String.valueOf(rec.get("number")), 0) > 0) mine.add(rec);
            }
            if (path.equals("/api/backpacks")) return page(mine, params, "backpacks");
            List<Map<String, Object>> gifts = new ArrayList<>(records("gifts"));
            gifts.removeIf(g -> "2".equals(String.valueOf(g.get("gift_type")))); // cars are the mall's (src profile), not the panel's
            Map<String, Object> r = page(gifts, params, "gifts");
            r.put("backpacks", mine);
            r.put("gold", intOf(String.valueOf(user.get("gold")), 0));
            r.put("diamond", intOf(String.valueOf(user.get("diamond")), 0));
            return r;
        }
        boolean fromBackpack = path.equals("/api/backpacks/send_gift");
        if ((fromBackpack || path.equals("/api/gifts") && params.containsKey("gift_id")) && !"GET".equals(method)) {
            // A gift to one user or to several (user_id "3,7,9"): paid from the caller's gold/diamonds (pay_type),
            // or taken from the caller's backpack item (id); refused with -2 when the balance or the items fall short.
            Map<String, Object> gift = null;
            for (Map<String, Object> rec : records(fromBackpack ? "backpacks" : "gifts")) {
                if (String.valueOf(rec.get("id")).equals(params.get(fromBackpack ? "id" : "gift_id"))
                        && (!fromBackpack || user.get("id").equals(rec.get("user_id")))) gift = rec;
            }
            if (gift == null) {
                return error(-1, "礼物不存在");
            }
            List<Map<String, Object>> receivers = new ArrayList<>();
            for (String to : params.getOrDefault("user_id", "").split(",")) {
                for (Map<String, Object> u : sessions.values()) {
                    if (String.valueOf(u.get("id")).equals(to.trim())) receivers.add(u);
                }
            }
            if (receivers.isEmpty()) {
                return error(-1, "请选择赠送用户");
            }
            int count = Math.max(1, intOf(params.get("gift_num"), 1)) * receivers.size();
            String payType = String.valueOf(gift.getOrDefault("pay_type", "gold"));
            int cost = intOf(String.valueOf(gift.get("amount")), 0) * count;
            if (fromBackpack ? intOf(String.valueOf(gift.get("number")), 0) < count
                    : intOf(String.valueOf(user.get(payType)), 0) < cost) {
                if (fromBackpack) return error(-2, "背包礼物数量不足");
                return rechargeOffer(error(-2, "diamond".equals(payType) ? "钻石不足" : "金币不足"), cost - intOf(String.valueOf(user.get(payType)), 0));
            }
            if (fromBackpack) {
                gift.put("number", intOf(String.valueOf(gift.get("number")), 0) - count);
            } else {
                user.put(payType, intOf(String.valueOf(user.get(payType)), 0) - cost);
            }
            Map<String, Object> r = null;
            for (Map<String, Object> receiver : receivers) {
                r = giftOrder(gift, receiver, user, Math.max(1, intOf(params.get("gift_num"), 1)), fromBackpack ? null : payType);
            }
            if (user.get("current_room_id") != null) pkGift(user.get("current_room_id"));
            r.put("pay_type", payType);
            ((Map<String, Object>) r.get("data")).put("pay_type", payType); // the chat reads it on the gift, the store on the answer
            r.put("total_amount", cost);
            r.put("gold", intOf(String.valueOf(user.get("gold")), 0));
            r.put("diamond", intOf(String.valueOf(user.get("diamond")), 0));
            return r;
        }
        return null;
    }

    /**
     * The caller's income and spending, newest first: each day's sign-in prize (gold, dated that day) and each gift the
     * caller paid for with gold or diamonds (gifts from the backpack cost nothing); the play-with orders the caller paid, and
     * their refunds.
     */
    private Map<String, Object> revenueExpense(Map<String, String> params, Map<String, Object> user) {
        List<Map<String, Object>> kept = new ArrayList<>();
        for (String day : new ArrayList<>(signIns.getOrDefault(user.get("id"), Collections.emptySet()))) {
            java.time.LocalDate date = java.time.LocalDate.parse(day);
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("type_text", "收入");
            h.put("title", "每日签到奖励");
            h.put("amount", "+" + 10 * date.getDayOfWeek().getValue() + "金币");
            h.put("created_at", date.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond());
            kept.add(h);
        }
        for (Map<String, Object> order : records("gift_orders")) {
            if (!user.get("id").equals(order.get("sender_id")) || order.get("pay_type") == null) continue;
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("type_text", "支出");
            h.put("title", "送给" + order.get("receiver_nickname") + " " + order.get("name") + "x" + order.get("num"));
            h.put("amount", "-" + order.get("amount") + ("diamond".equals(order.get("pay_type")) ? "钻石" : "金币"));
            h.put("created_at", order.get("created_at"));
            kept.add(h);
        }
        for (Map<String, Object> order : records("play_with_orders")) {
            // a play-with order the caller paid, and its refund
            if (!user.get("id").equals(order.get("user_id"))) continue;
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("type_text", "支出");
            h.put("title", "陪玩订单 " + order.get("name") + "x" + order.get("number"));
            h.put("amount", "-" + order.get("total_price") + "钻石");
            h.put("created_at", order.getOrDefault("created_at", 0L));
            if (order.containsKey("refunded_at")) {
                Map<String, Object> back = new LinkedHashMap<>(h);
                back.put("type_text", "收入");
                back.put("title", "陪玩订单退款 " + order.get("name") + "x" + order.get("number"));
                back.put("amount", "+" + order.get("refund_amount") + "钻石");
                back.put("created_at", order.get("refunded_at"));
                kept.add(back); // before its payment, which it follows (within the same second too)
            }
            kept.add(h);
        }
        kept.sort((a, b) -> Long.compare(((Number) b.get("created_at")).longValue(), ((Number) a.get("created_at")).longValue()));
        return page(kept, params, "money_histories");
    }

    /** What a user's gifts in a room must reach in one day to join the room's fans club. */
    private static final int FANS_CLUB_DIAMOND = 10;

    /**
     * A room's fans club: a sender whose gifts in the room reach FANS_CLUB_DIAMOND in one day joins it (and stays);
     * a fan's score is the amount of all their gifts in the room, a level for each 100 (up to 30); the card shows the
     * room's name. The fans list (rank_list type 3) ranks the room's fans by score, with the caller's own place; the
     * detail is the caller's own membership; the tasks are the day's tasks, a task done once the caller did it today.
     */
    private Map<String, Object> roomFans(String path, Map<String, String> params, Map<String, Object> user) {
        Map<String, Object> room = roomOf(params);
        if (room == null) return error(-1, "房间不存在");
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        Map<Object, Integer> score = new LinkedHashMap<>();
        Map<Object, Integer> todays = new LinkedHashMap<>();
        for (Map<String, Object> order : records("gift_orders")) {
            if (!String.valueOf(room.get("id")).equals(String.valueOf(order.get("room_id")))) continue;
            int amount = intOf(String.valueOf(order.get("amount")), 0);
            score.merge(order.get("sender_id"), amount, Integer::sum);
            if (((Number) order.get("created_at")).longValue() >= today) todays.merge(order.get("sender_id"), amount, Integer::sum);
        }
        List<Map<String, Object>> members = records("room_fans");
        for (Map.Entry<Object, Integer> e : todays.entrySet()) {
            if (e.getValue() >= FANS_CLUB_DIAMOND && members.stream().noneMatch(m -> room.get("id").equals(m.get("room_id")) && e.getKey().equals(m.get("user_id")))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("room_id", room.get("id"));
                m.put("user_id", e.getKey());
                members.add(m);
            }
        }
        List<Map<String, Object>> fans = new ArrayList<>();
        for (Map<String, Object> u : sessions.values()) {
            if (members.stream().noneMatch(m -> room.get("id").equals(m.get("room_id")) && u.get("id").equals(m.get("user_id")))) continue;
            Map<String, Object> row = new LinkedHashMap<>(u);
            row.remove("sid");
            int s = score.getOrDefault(u.get("id"), 0);
            row.put("score", s);
            row.put("fans_level", Math.min(30, 1 + s / 100));
            row.put("card_name", room.get("name"));
            fans.add(row);
        }
        fans.sort((a, b) -> Integer.compare((Integer) b.get("score"), (Integer) a.get("score")));
        Map<String, Object> mine = null;
        for (int i = 0; i < fans.size(); i++) {
            fans.get(i).put("rank", i + 1);
            if (user.get("id").equals(fans.get(i).get("id"))) mine = fans.get(i);
        }
        if (path.endsWith("/rank_list")) {
            Map<String, Object> r = page(fans, params, "users");
            r.put("is_fans", mine != null ? 1 : 0);
            r.put("current_rank", mine != null ? mine.get("rank") : 0);
            return r;
        }
        Map<String, Object> r = ok();
        if (path.endsWith("/user_fan_detail")) {
            int level = mine != null ? (Integer) mine.get("fans_level") : 0;
            r.put("is_fans", mine != null ? 1 : 0);
            r.put("diamond", FANS_CLUB_DIAMOND);
            r.put("card_name", room.get("name"));
            r.put("level", level);
            r.put("next_level", Math.min(30, level + 1));
            r.put("score", mine != null ? mine.get("score") : 0);
            r.put("next_level_score", level * 100);
            r.put("air_bubble", new ArrayList<>());
            return r;
        }
        boolean gave = todays.containsKey(user.get("id"));
        boolean spoke = records("room_messages").stream().anyMatch(m -> user.get("id").equals(m.get("user_id"))
                && String.valueOf(room.get("id")).equals(String.valueOf(m.get("room_id"))));
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (Object[] t : new Object[][]{{"chat", "房间发言", "在房间发送一条消息", spoke}, {"gift", "赠送礼物", "在房间送出任意礼物", gave}}) {
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("type", t[0]);
            task.put("title", t[1]);
            task.put("info", t[2]);
            task.put("finished", (Boolean) t[3] ? 1 : 0);
            task.put("button_info", (Boolean) t[3] ? "已完成" : "去完成");
            tasks.add(task);
        }
        r.put("tasks", tasks);
        return r;
    }

    /**
     * Keeps the order of one gift sent to one receiver (with what it was paid with: gold / diamond, null from the
     * backpack); the send answer (action gift, data the gift shown in the room).
     */
    private Map<String, Object> giftOrder(Map<String, Object> gift, Map<String, Object> receiver, Map<String, Object> user, int num, String paidWith) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", gift.get("id"));
        data.put("name", gift.get("name"));
        data.put("image_url", gift.get("image_url"));
        data.put("image_small_url", gift.get("image_small_url"));
        data.put("render_type", gift.getOrDefault("render_type", "gif")); // how the room plays it
        data.put("num", num);
        data.put("gift_num", num);
        data.put("amount", intOf(String.valueOf(gift.get("amount")), 0) * num);
        data.put("sender_id", user.get("id"));
        data.put("sender_nickname", user.get("nickname"));
        data.put("receiver_id", receiver.get("id"));
        data.put("receiver_nickname", receiver.get("nickname"));
        data.put("user_nickname", receiver.get("nickname"));
        data.put("room_id", user.get("current_room_id"));
        data.put("created_at", System.currentTimeMillis() / 1000);
        Map<String, Object> order = new LinkedHashMap<>(data);
        if (paidWith != null) order.put("pay_type", paidWith);
        records("gift_orders").add(0, order);
        Map<String, Object> r = ok();
        r.put("action", "gift");
        r.put("data", data);
        return r;
    }

    /**
     * Room themes: the store (the themes on sale, posted to /api/room_themes, and the caller's diamonds), buying one for
     * a room (paid from the caller's gold/diamonds by the theme's pay_type; -2 with the pay page when short; put on at
     * once), the themes a room owns (bought for it, or free), and the room's owner or a manager putting one of them on
     * (set_theme) or taking it off (close_theme); the room then answers its theme on entrance and in detail. Other: null.
     */
    private Map<String, Object> themes(String method, String path, Map<String, String> params, Map<String, Object> user) {
        Map<String, Object> room = roomOf(params);
        if (path.endsWith("/store")) {
            Map<String, Object> r = page(records("room_themes"), params, "room_themes");
            r.put("diamond", String.valueOf(intOf(String.valueOf(user.get("diamond")), 0)));
            return r;
        }
        if (room == null) return error(-1, "房间不存在");
        List<Map<String, Object>> owned = new ArrayList<>();
        for (Map<String, Object> theme : records("room_themes")) {
            boolean bought = records("room_theme_orders").stream().anyMatch(o -> room.get("id").equals(o.get("room_id"))
                    && theme.get("id").equals(o.get("theme_id")));
            if (bought || intOf(String.valueOf(theme.get("amount")), 0) == 0) owned.add(theme);
        }
        Map<String, Object> theme = null;
        for (Map<String, Object> rec : records("room_themes")) {
            if (String.valueOf(rec.get("id")).equals(params.getOrDefault("theme_id", params.get("room_theme_id")))) theme = rec;
        }
        if (path.equals("/api/room_themes")) {
            return page(owned, params, "room_themes");
        }
        boolean staff = user.get("id").equals(room.get("user_id")) || isManager(room, user);
        if (!path.endsWith("/detail") && !staff) return error(-1, "只有房主和管理员可以设置主题");
        if (path.endsWith("/buy")) {
            if (theme == null) return error(-1, "主题不存在");
            Map<String, Object> refused = pay(user, theme);
            if (refused != null) return refused;
            int cost = intOf(String.valueOf(theme.get("amount")), 0);
            if (!owned.contains(theme)) {
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("room_id", room.get("id"));
                order.put("theme_id", theme.get("id"));
                order.put("user_id", user.get("id"));
                order.put("amount", cost);
                order.put("created_at", System.currentTimeMillis() / 1000);
                records("room_theme_orders").add(0, order);
                owned.add(theme);
            }
        }
        if (!path.endsWith("/detail")) {
            // a theme bought is put on at once (the store then tells the room), as is one set
            if (path.endsWith("/set_theme") && !owned.contains(theme)) return error(-1, "请先购买该主题");
            Map<String, Object> on = path.endsWith("/close_theme") ? new LinkedHashMap<>() : theme;
            room.put("room_theme_id", on.getOrDefault("id", 0));
            for (String key : new String[]{"theme_image_url", "bg_code", "title_background_image_url",
                    "avatar_background_image_url", "seat_background_image_small_url"}) {
                room.put(key, on.getOrDefault(key, ""));
            }
        }
        Map<String, Object> r = ok();
        r.put("id", room.getOrDefault("room_theme_id", 0));
        for (String key : new String[]{"theme_image_url", "bg_code", "title_background_image_url",
                "avatar_background_image_url", "seat_background_image_small_url"}) {
            r.put(key, room.getOrDefault(key, ""));
        }
        if (path.endsWith("/buy")) {
            r.put("room_theme", theme);
            r.put("diamond", String.valueOf(intOf(String.valueOf(user.get("diamond")), 0)));
        }
        return r;
    }

    /** Whether the user is a manager of the room now (permanent, or before the deadline). */
    private boolean isManager(Map<String, Object> room, Map<String, Object> user) {
        long now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> m : records("room_managers")) {
            if (room.get("id").equals(m.get("room_id")) && user.get("id").equals(m.get("user_id"))
                    && (Boolean.TRUE.equals(m.get("is_permanent")) || ((Number) m.get("deadline")).longValue() > now)) return true;
        }
        return false;
    }

    /**
     * A room's settings, which only its owner and managers change: the name, topic and notice (update; the topic is
     * read by anyone), the password lock, the public screen (open/close_chat), a seat's lock (room_seats open/close)
     * and its microphone, and kicking a user out (who then can't enter again; not the owner). Opening a seat empties it,
     * so its own occupant may open it to leave (下麦). Other paths: null.
     */
    private Map<String, Object> roomSettings(String method, String path, Map<String, String> params, Map<String, Object> user) {
        Map<String, Object> seat = null;
        Map<String, Object> room = roomOf(params);
        if (path.startsWith("/api/room_seats/")) {
            for (Map<String, Object> rec : records("room_seats")) {
                if (String.valueOf(rec.get("id")).equals(params.get("id"))) seat = rec;
            }
            if (seat == null) return error(-1, "麦位不存在");
            room = null;
            for (Map<String, Object> rec : records("rooms")) {
                if (rec.containsKey("name") && rec.get("id").equals(seat.get("room_id"))) room = rec;
            }
        }
        if (room == null) return error(-1, "房间不存在");
        String last = path.substring(path.lastIndexOf('/') + 1);
        if ("topic".equals(last)) {
            if (!"GET".equals(method)) return null;
            Map<String, Object> r = ok();
            r.put("topic", room.getOrDefault("topic", ""));
            r.put("topic_content", room.getOrDefault("topic_content", ""));
            return r;
        }
        boolean ownSeat = seat != null && user != null && "open".equals(last) && user.get("id").equals(seat.get("user_id"));
        if (!ownSeat && (user == null || !user.get("id").equals(room.get("user_id")) && !isManager(room, user))) {
            return error(-1, "只有房主和管理员可以操作");
        }
        switch (last) {
            case "update":
                if (params.containsKey("name") && params.get("name").trim().isEmpty()) return error(-1, "房间名称不能为空");
                for (String k : new String[]{"name", "topic", "topic_content", "notice"}) {
                    if (params.containsKey(k)) room.put(k, params.get(k));
                }
                if (!params.getOrDefault("room_tag_ids", "").trim().isEmpty()) room.put("room_tag_ids", params.get("room_tag_ids"));
                if (!params.getOrDefault("password", "").isEmpty()) {
                    room.put("lock", true);
                    room.put("password", params.get("password"));
                }
                return ok();
            case "lock":
                if (params.getOrDefault("password", "").trim().isEmpty()) return error(-1, "请输入房间密码");
                room.put("lock", true);
                room.put("password", params.get("password"));
                return ok();
            case "unlock":
                room.put("lock", false);
                room.remove("password");
                return ok();
            case "open_chat":
            case "close_chat":
                room.put("chat", "open_chat".equals(last));
                return ok();
            case "kicking": {
                Map<String, Object> who = publicUser(params.get("user_id"));
                if (who == null) return error(-1, "用户不存在");
                if (who.get("id").equals(room.get("user_id")) || who.get("id").equals(user.get("id"))) return error(-1, "不能踢出该用户");
                Map<String, Object> kick = new LinkedHashMap<>();
                kick.put("room_id", room.get("id"));
                kick.put("user_id", who.get("id"));
                records("room_kicks").add(kick);
                for (Map<String, Object> s : records("room_seats")) {
                    if (room.get("id").equals(s.get("room_id")) && who.get("id").equals(s.get("user_id"))) s.put("user_id", 0);
                }
                Map<String, Object> r = ok();
                r.put("user_nickname", who.get("nickname"));
                r.put("kick_user_message", who.get("nickname") + "被踢出了房间");
                r.put("channel_name", room.getOrDefault("channel_name", "room" + room.get("id")));
                return r;
            }
            default:
                // a seat: locked (status 0, emptied) or opened, its microphone off or on
                if (last.endsWith("_microphone")) {
                    seat.put("microphone", last.startsWith("open"));
                } else {
                    seat.put("status", "open".equals(last) ? 1 : 0);
                    seat.put("user_id", 0); // opening takes whoever sits there off (the app's leave and 抱下麦)
                    seat.remove("nickname");
                    seat.remove("avatar_small_url");
                }
                return merge(ok(), seat);
        }
    }

    /** The room (id, or room_id) a request names, or null. */
    private Map<String, Object> roomOf(Map<String, String> params) {
        String id = params.containsKey("room_id") ? params.get("room_id") : params.get("id");
        for (Map<String, Object> rec : records("rooms")) {
            if (rec.containsKey("name") && String.valueOf(rec.get("id")).equals(id)) return rec;
        }
        return null;
    }

    /**
     * Managing a room: the room's menu (the owner's holds the managers and the room settings; everyone's the share,
     * music and leave actions), its managers, and the owner adding (for duration hours; -1 for good), changing and
     * removing one. Other paths: null.
     */
    private Map<String, Object> roomManage(String method, String path, Map<String, String> params, Map<String, Object> user) {
        Map<String, Object> room = roomOf(params);
        if (room == null) return error(-1, "房间不存在");
        boolean owner = user != null && user.get("id").equals(room.get("user_id"));
        if (path.endsWith("/menu_config")) {
            List<Map<String, Object>> menu = new ArrayList<>();
            String[][] items = owner
                    ? new String[][]{{"分享", "app://rooms/share"}, {"音乐", "app://musics"}, {"房间管理", "app://rooms/managers"},
                    {"主题", "app://room_themes"}, {"PK", "app://users/pk"}, {"跨房PK", "app://room_pk_histories"}, {"更多", "app://rooms/more"}}
                    : new String[][]{{"分享", "app://rooms/share"}, {"音乐", "app://musics"}, {"更多", "app://rooms/more"}};
            for (String[] item : items) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("title", item[0]);
                m.put("url", item[1]);
                m.put("icon", "");
                menu.add(m);
            }
            Map<String, Object> r = ok();
            r.put("menu_config", menu);
            return r;
        }
        List<Map<String, Object>> managers = new ArrayList<>();
        for (Map<String, Object> rec : records("room_managers")) {
            if (room.get("id").equals(rec.get("room_id"))) managers.add(rec);
        }
        if (path.endsWith("/managers")) {
            long now = System.currentTimeMillis() / 1000;
            managers.removeIf(m -> !Boolean.TRUE.equals(m.get("is_permanent")) && ((Number) m.get("deadline")).longValue() <= now);
            return page(managers, params, "managers");
        }
        if (!owner) return error(-1, "只有房主可以设置管理员");
        String target = params.getOrDefault("user_id", "");
        Map<String, Object> manager = null;
        for (Map<String, Object> m : managers) {
            if (target.equals(String.valueOf(m.get("user_id")))) manager = m;
        }
        if (path.endsWith("/delete_manager")) {
            if (manager == null) return error(-1, "该用户不是管理员");
            records("room_managers").remove(manager);
            return ok();
        }
        Map<String, Object> who = null;
        for (Map<String, Object> u : sessions.values()) {
            if (target.equals(String.valueOf(u.get("id")))) who = u;
        }
        if (who == null) return error(-1, "用户不存在");
        if (who == user) return error(-1, "不能设置自己为管理员");
        if (manager == null) {
            if (path.endsWith("/update_manager")) return error(-1, "该用户不是管理员");
            manager = new LinkedHashMap<>();
            manager.put("room_id", room.get("id"));
            manager.put("user_id", who.get("id"));
            records("room_managers").add(manager);
        }
        int hours = intOf(params.get("duration"), 1);
        manager.put("nickname", who.get("nickname"));
        manager.put("avatar_small_url", who.get("avatar_small_url"));
        manager.put("sex", who.get("sex"));
        manager.put("is_permanent", hours < 0);
        manager.put("deadline", hours < 0 ? 0L : System.currentTimeMillis() / 1000 + hours * 3600L);
        return merge(ok(), manager);
    }

    /** The signed-in user (by id) as another user sees them: no session or mobile. */
    private Map<String, Object> publicUser(Object id) {
        for (Map<String, Object> u : sessions.values()) {
            if (String.valueOf(u.get("id")).equals(String.valueOf(id))) {
                Map<String, Object> v = new LinkedHashMap<>(u);
                v.remove("sid");
                v.remove("mobile");
                return v;
            }
        }
        return null;
    }

    /** The medals a user holds: those of the catalogue whose earned_by (collection.field) names a record holding the user's id. */
    private List<Map<String, Object>> medalsOf(Object userId) {
        List<Map<String, Object>> held = new ArrayList<>();
        for (Map<String, Object> medal : records("medals")) {
            String[] by = String.valueOf(medal.get("earned_by")).split("\\.");
            if (records(by[0]).stream().anyMatch(rec -> String.valueOf(userId).equals(String.valueOf(rec.get(by[1]))))) held.add(medal);
        }
        return held;
    }

    private static final String[] CALL_STATUS = {"呼叫中", "通话中", "通话结束", "已拒绝", "已取消"};

    /**
     * 1:1 voice calls: a call to a user (not oneself, nor one who blocked the caller) opens a channel for the two; the
     * callee fetching the pair's info answers it (talking); a hang-up before that cancels it (caller) or refuses it
     * (callee), after it ends it with its length; a refusal and the rating are kept. The list is the caller's calls,
     * each with the other party. Only the two parties reach a call.
     */
    private Map<String, Object> calls(String method, String path, Map<String, String> params, Map<String, Object> user) {
        long now = System.currentTimeMillis() / 1000;
        if (path.equals("/api/call_histories") && "GET".equals(method)) {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> c : records("call_histories")) {
                boolean sent = user.get("id").equals(c.get("sender_id"));
                if (!sent && !user.get("id").equals(c.get("receiver_id"))) continue;
                Map<String, Object> other = publicUser(c.get(sent ? "receiver_id" : "sender_id"));
                Map<String, Object> row = new LinkedHashMap<>(c);
                row.put("user_id", c.get(sent ? "receiver_id" : "sender_id"));
                row.put("nickname", other == null ? "" : other.get("nickname"));
                row.put("avatar_url", other == null ? "" : other.get("avatar_small_url"));
                row.put("status_text", CALL_STATUS[(Integer) c.get("status")]);
                mine.add(row);
            }
            return page(mine, params, "call_histories");
        }
        if (path.equals("/api/call_histories/call")) {
            Map<String, Object> to = publicUser(params.get("user_id"));
            if (to == null) return error(-1, "用户不存在");
            if (to.get("id").equals(user.get("id"))) return error(-1, "不能呼叫自己");
            for (Map<String, Object> rec : records("blacks")) {
                if (to.get("id").equals(rec.get("user_id")) && String.valueOf(user.get("id")).equals(String.valueOf(rec.get("to_user_id")))) {
                    return error(-1, "对方拒绝了你的通话");
                }
            }
            Map<String, Object> c = new LinkedHashMap<>();
            int id = nextId++;
            c.put("id", id);
            c.put("call_type", intOf(params.get("call_type"), 2));
            c.put("sender_id", user.get("id"));
            c.put("receiver_id", to.get("id"));
            c.put("status", 0);
            c.put("duration", 0);
            c.put("remain_time", 0);
            c.put("gift_num", 0);
            c.put("created_at", now);
            c.put("channel_name", "call_" + id);
            c.put("call_no", UUID.randomUUID().toString().replace("-", ""));
            c.put("sender_channel_key", "rtc-" + user.get("id") + "-" + id);
            c.put("receiver_channel_key", "rtc-" + to.get("id") + "-" + id);
            records("call_histories").add(0, c);
            Map<String, Object> r = merge(ok(), c);
            r.put("need_pay", 0);
            return r;
        }
        Map<String, Object> call = null;
        for (Map<String, Object> c : records("call_histories")) {
            if (String.valueOf(c.get("id")).equals(params.get("id"))
                    && (user.get("id").equals(c.get("sender_id")) || user.get("id").equals(c.get("receiver_id")))) call = c;
        }
        if (call == null) return error(-1, "通话不存在");
        boolean callee = user.get("id").equals(call.get("receiver_id"));
        int status = (Integer) call.get("status");
        if (path.endsWith("/user_info")) {
            if (callee && status == 0) {
                call.put("status", 1);
                call.put("answered_at", now);
            }
            Map<String, Object> r = ok();
            Object[][] sides = {{"sender_info", call.get("sender_id"), call.get("receiver_id")},
                    {"receiver_info", call.get("receiver_id"), call.get("sender_id")}};
            for (Object[] side : sides) {
                Map<String, Object> info = publicUser(side[1]);
                if (info == null) continue;
                info.put("avatar_100x100_url", info.get("avatar_small_url"));
                info.put("is_follow", records("followers").stream().anyMatch(rec -> side[1].equals(rec.get("user_id"))
                        && String.valueOf(side[2]).equals(String.valueOf(rec.get("to_user_id")))));
                r.put((String) side[0], info);
            }
            r.put("remain_time", call.get("remain_time"));
            return r;
        }
        if (path.endsWith("/hang_up")) {
            if (status == 0) {
                call.put("status", callee ? 3 : 4);
            } else if (status == 1) {
                call.put("status", 2);
                call.put("duration", (int) (now - ((Number) call.get("answered_at")).longValue()));
            }
            Map<String, Object> r = ok();
            r.put("duration", call.get("duration"));
            r.put("gift_num", call.get("gift_num"));
            r.put("remain_time", call.get("remain_time"));
            return r;
        }
        if (path.matches(".*/(call_refuse|refuse)")) {
            if (status != 0 || !callee) return error(-1, "通话已结束");
            call.put("status", 3);
            return ok();
        }
        if (path.endsWith("/assess")) {
            if (status != 2) return error(-1, "通话未结束");
            call.put(callee ? "receiver_assess" : "sender_assess", intOf(params.get("is_satisfied"), 0));
            return ok();
        }
        return null;
    }

    /** Menu entries of the Mine tab: title and the app route each opens (top grid, then the list below it). */
    private static final String[][] TOP_MENU = {{"钱包", "app://wallet"}, {"商城", "app://users/shop"},
            {"排行榜", "app://users/rank"}, {"看过的房间", "app://rooms/visited_history"}};
    private static final String[][] MY_MENU = {{"我的订单", "app://play_with_orders/my_order_histories"},
            {"附近的人", "app://users/nearby"}, {"编辑资料", "app://users/update_info"}, {"我的房间", "app://users/my_room"},
            {"我的收藏", "app://user/course_collections"}, {"我的历史", "app://users/play_histories"},
            {"推广赚钱", "app://courses/distribution"}, {"设备检测", "app://users/detection"}, {"设置", "app://product_channels/set_config"}};

    private static List<Map<String, Object>> menu(String[][] items) {
        List<Map<String, Object>> menu = new ArrayList<>();
        for (String[] item : items) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", item[0]);
            m.put("url", item[1]);
            m.put("icon", "");
            m.put("show", true);
            menu.add(m);
        }
        return menu;
    }

    /**
     * The block list: the users the caller blocked (once each, latest first); the Mine tab's menus; the caller's basic
     * info with their follow / fan counts from the follows kept; the interest tags and the caller's picks. Other
     * paths: null.
     */
    private Map<String, Object> social(String method, String path, Map<String, String> params, Map<String, Object> user) {
        if (path.startsWith("/api/call_histories") && user != null) {
            return calls(method, path, params, user);
        }
        if (path.equals("/api/product_channels/my_menu")) {
            Map<String, Object> r = ok();
            r.put("top_menu", menu(TOP_MENU));
            List<Map<String, Object>> my = menu(MY_MENU);
            // the side menu's row after 我的订单: 申请大神, or 我的点单 once the user is a player (play_with_status 1)
            boolean player = user != null && intOf(String.valueOf(user.get("play_with_status")), 0) == 1;
            my.add(1, menu(new String[][]{player ? new String[]{"我的点单", "app://play_with_users/user_type_list"} : new String[]{"申请大神", "app://play_with_users"}}).get(0));
            r.put("my_menu", my);
            return r;
        }
        if (path.equals("/api/users/basic_info") && user != null && !params.containsKey("user_id")) {
            Map<String, Object> r = merge(ok(), user);
            r.remove("sid");
            java.util.Set<String> follows = new java.util.HashSet<>();
            java.util.Set<String> fans = new java.util.HashSet<>();
            for (Map<String, Object> rec : records("followers")) {
                if (user.get("id").equals(rec.get("user_id"))) follows.add(String.valueOf(rec.get("to_user_id")));
                if (String.valueOf(user.get("id")).equals(String.valueOf(rec.get("to_user_id")))) fans.add(String.valueOf(rec.get("user_id")));
            }
            r.put("follow_num", follows.size());
            r.put("followed_num", fans.size());
            return r;
        }
        if (path.equals("/api/users/medals") && user != null) {
            return page(medalsOf(intOf(params.get("user_id"), 0) > 0 ? params.get("user_id") : user.get("id")), params, "user_medals");
        }
        if (path.equals("/api/blacks") && "GET".equals(method) && user != null) {
            List<Map<String, Object>> blocked = new ArrayList<>();
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (Map<String, Object> rec : records("blacks")) {
                Map<String, Object> who = user.get("id").equals(rec.get("user_id")) ? publicUser(rec.get("to_user_id")) : null;
                if (who != null && seen.add(String.valueOf(who.get("id")))) blocked.add(who);
            }
            return page(blocked, params, "users");
        }
        if (path.matches("/api/users/(tags|update_tags)") && user != null) {
            // the interest tags (id -> name, defaults.json) and the caller's picks, kept by update_tags (tags "3,7,12")
            if (path.endsWith("/update_tags")) userTags.put(user.get("id"), java.util.Arrays.asList(params.getOrDefault("tags", "").split(",")));
            List<String> mine = userTags.getOrDefault(user.get("id"), Collections.emptyList());
            Map<String, Object> tags = new LinkedHashMap<>();
            Map<String, Object> picked = new LinkedHashMap<>();
            for (Map<String, Object> tag : records("tags")) {
                String id = String.valueOf(tag.get("id"));
                tags.put(id, tag.get("name"));
                if (mine.contains(id)) picked.put(id, tag.get("name"));
            }
            Map<String, Object> r = ok();
            r.put("tags", tags);
            r.put("user_tags", picked);
            return r;
        }
        return null;
    }

    /** The interest tags each user (by id) picked: the tags' ids. */
    private final Map<Object, List<String>> userTags = new ConcurrentHashMap<>();

    /** The play types as skills: {type, name, segment_list [{name, segment}]}. */
    private static List<Map<String, Object>> playTypes() {
        List<Map<String, Object>> skills = new ArrayList<>();
        for (String[] t : PLAY_TYPES) {
            Map<String, Object> skill = new LinkedHashMap<>();
            skill.put("type", Integer.parseInt(t[1]));
            skill.put("name", t[2]);
            List<Map<String, Object>> segments = new ArrayList<>();
            for (int i = 3; i < t.length; i++) {
                Map<String, Object> segment = new LinkedHashMap<>();
                segment.put("name", t[i]);
                segment.put("segment", i - 2);
                segments.add(segment);
            }
            skill.put("segment_list", segments);
            skills.add(skill);
        }
        return skills;
    }

    /** The room the caller owns with the given id, or null. */
    private Map<String, Object> ownRoom(String id, Map<String, Object> user) {
        for (Map<String, Object> rec : records("rooms")) {
            if (rec.containsKey("name") && String.valueOf(rec.get("id")).equals(id) && user != null
                    && user.get("id").equals(rec.get("user_id"))) return rec;
        }
        return null;
    }

    /**
     * A PK between two people of a room (the owner or someone on its seats), started by the owner or a manager: it
     * counts the gift senders (send_gift_user) or the diamonds sent (send_gift_amount) for each side and is over once
     * pk_time seconds have passed; a new PK ends the one running in the room. A PK's detail answers the seconds left
     * (expire_time); a room's PK list is its PKs, newest first. Other paths: null.
     */
    private Map<String, Object> seatPk(String method, String path, Map<String, String> params, Map<String, Object> user) {
        long now = System.currentTimeMillis() / 1000;
        if (path.equals("/api/rooms/initiate_pk") && !"GET".equals(method)) {
            Map<String, Object> room = null;
            for (Map<String, Object> rec : records("rooms")) {
                if (rec.containsKey("name") && String.valueOf(rec.get("id")).equals(params.get("id"))) room = rec;
            }
            if (room == null) return error(-1, "房间不存在");
            if (!user.get("id").equals(room.get("user_id")) && !isManager(room, user)) return error(-1, "只有房主和管理员可以发起PK");
            String type = params.getOrDefault("pk_type", "");
            if (!type.equals("send_gift_user") && !type.equals("send_gift_amount")) return error(-1, "请先设置选择投票类型");
            int time = intOf(params.get("pk_time"), 0);
            if (time < 10) return error(-1, "时间不能小于10秒");
            List<Map<String, Object>> sides = new ArrayList<>();
            for (String side : new String[]{"left_pk_user_id", "right_pk_user_id"}) {
                String id = params.getOrDefault(side, "");
                boolean inRoom = id.equals(String.valueOf(room.get("user_id")));
                for (Map<String, Object> seat : records("room_seats")) {
                    if (room.get("id").equals(seat.get("room_id")) && id.equals(String.valueOf(seat.get("user_id")))) inRoom = true;
                }
                if (!inRoom || intOf(id, 0) <= 0) return error(-1, "请选择要进行pk的主播");
                Map<String, Object> pkUser = new LinkedHashMap<>();
                pkUser.put("id", intOf(id, 0));
                pkUser.put("nickname", nicknameOf(id));
                for (Map<String, Object> u : sessions.values()) {
                    if (id.equals(String.valueOf(u.get("id")))) pkUser.put("avatar_small_url", u.get("avatar_small_url"));
                }
                pkUser.put("score", 0);
                sides.add(pkUser);
            }
            if (sides.get(0).get("id").equals(sides.get(1).get("id"))) return error(-1, "PK双方不能是同一人");
            for (Map<String, Object> running : records("pk_histories")) {
                if (room.get("id").equals(running.get("room_id")) && ((Number) running.get("expire_at")).longValue() > now) {
                    running.put("expire_at", now); // the new PK ends the running one
                }
            }
            Map<String, Object> pk = new LinkedHashMap<>();
            pk.put("id", nextId++);
            pk.put("room_id", room.get("id"));
            pk.put("user_id", user.get("id"));
            pk.put("user_nickname", user.get("nickname"));
            pk.put("pk_type", type);
            pk.put("pk_time", time);
            pk.put("created_at", now);
            pk.put("created_at_text", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(now * 1000)));
            pk.put("expire_at", now + time);
            pk.put("left_pk_user", sides.get(0));
            pk.put("right_pk_user", sides.get(1));
            records("pk_histories").add(0, pk);
            Thread end = new Thread(() -> {
                try {
                    Thread.sleep(time * 1000L);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (ApiServer.this) {
                    if (((Number) pk.get("expire_at")).longValue() == now + time) endSeatPk(pk); // not ended by a newer PK
                }
            });
            end.setDaemon(true);
            end.start();
            return pkState(pk, now);
        }
        if (path.equals("/api/pk_histories/detail")) {
            for (Map<String, Object> pk : records("pk_histories")) {
                if (String.valueOf(pk.get("id")).equals(params.get("id"))) return pkState(pk, now);
            }
            return error(-1, "PK不存在");
        }
        if (path.equals("/api/rooms/pk_histories")) {
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> pk : records("pk_histories")) {
                if (String.valueOf(pk.get("room_id")).equals(params.get("id"))) kept.add(pk);
            }
            return page(kept, params, "pk_histories");
        }
        return null;
    }

    /**
     * Ends a seat PK when its time is up: each side's score from the gifts it got in the room meanwhile (its senders or
     * their amount), the result, and the PK over (is_over) pushed as action pk to one user in the room (its starter if
     * there), whose app hands it on to the room's channel.
     */
    private void endSeatPk(Map<String, Object> pk) {
        String[] sides = {"left_pk_user", "right_pk_user"};
        scoreSeatPk(pk);
        Map<String, Object> left = (Map<String, Object>) pk.get(sides[0]);
        Map<String, Object> right = (Map<String, Object>) pk.get(sides[1]);
        int diff = ((Number) left.get("score")).intValue() - ((Number) right.get("score")).intValue();
        pk.put("result", diff == 0 ? "PK结束，平局" : "PK结束，" + (diff > 0 ? left : right).get("nickname") + "获胜");
        Object to = null;
        for (Map<String, Object> u : sessions.values()) {
            if (pk.get("room_id").equals(u.get("current_room_id")) && (to == null || u.get("id").equals(pk.get("user_id")))) to = u.get("id");
        }
        if (to == null) return;
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("action", "pk");
        event.put("room_id", pk.get("room_id"));
        event.put("pk_history", pkState(pk, System.currentTimeMillis() / 1000));
        event.put("service_time", System.currentTimeMillis());
        push.push(to, event);
    }

    /** Each side's score of a seat PK: the gifts it got in the room meanwhile (its senders or their amount). */
    private void scoreSeatPk(Map<String, Object> pk) {
        for (String k : new String[]{"left_pk_user", "right_pk_user"}) {
            Map<String, Object> side = (Map<String, Object>) pk.get(k);
            side.put("score", giftScore(pk.get("room_id"), side.get("id"), ((Number) pk.get("created_at")).longValue(),
                    ((Number) pk.get("expire_at")).longValue(), "send_gift_user".equals(pk.get("pk_type"))));
        }
    }

    /** The gifts sent in a room between from and to (to this receiver; null: to anyone): their senders or their amount. */
    private int giftScore(Object roomId, Object receiverId, long from, long to, boolean bySenders) {
        java.util.Set<Object> senders = new java.util.HashSet<>();
        int amount = 0;
        for (Map<String, Object> order : records("gift_orders")) {
            long at = ((Number) order.get("created_at")).longValue();
            if (!roomId.equals(order.get("room_id")) || receiverId != null && !receiverId.equals(order.get("receiver_id"))
                    || at < from || at > to) continue;
            senders.add(order.get("sender_id"));
            amount += intOf(String.valueOf(order.get("amount")), 0);
        }
        return bySenders ? senders.size() : amount;
    }

    /**
     * A gift sent in a room while a PK of it runs: a seat PK's new scores go to each user in the room (action pk,
     * notify_type ptp); a room PK's to both owners (action_type progress).
     */
    private void pkGift(Object roomId) {
        long now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> pk : records("pk_histories")) {
            if (!pk.get("room_id").equals(roomId) || ((Number) pk.get("expire_at")).longValue() <= now) continue;
            scoreSeatPk(pk);
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("action", "pk");
            event.put("notify_type", "ptp");
            event.put("room_id", roomId);
            event.put("pk_history", pkState(pk, now));
            event.put("service_time", System.currentTimeMillis());
            for (Map<String, Object> u : sessions.values()) {
                if (roomId.equals(u.get("current_room_id"))) push.push(u.get("id"), event);
            }
        }
        for (Map<String, Object> pk : records("room_pk_histories")) {
            if (!"start".equals(pk.get("action_type")) || ((Number) pk.get("expire_at")).longValue() <= now) continue;
            Map<String, Object> side = pkOf(pk, Collections.singletonMap("id", roomId));
            if (side == null) continue;
            scoreRoomPk(pk);
            Map<String, Object> progress = new LinkedHashMap<>(pk);
            progress.put("action_type", "progress");
            pushPk(progress, (Map<String, Object>) pk.get("user"));
            pushPk(progress, (Map<String, Object>) pk.get("accept_user"));
        }
    }

    /**
     * PK between two rooms: a room's owner challenges the owner of another room, found by uid (initiate, for pk_time
     * minutes; the challenge waits 30 s, the invite dialog's countdown, and one left unanswered then reads as refused); the challenged owner accepts or refuses, the challenger may cancel a waiting challenge; an owner switches his
     * room's truce (no challenges taken) with set_truce. Each change is pushed over the websocket to the owners concerned
     * as action room_pk, notify_type ptp, with the PK (room_pk_history) and the time in ms; when the time is up the end is
     * pushed with the winner (the higher score; equal: 0), and when a side's owner or manager surrenders (surrender,
     * room_id) it ends with the other side's owner as winner. The records (list, room_id) name the other side in each row, its
     * owner's user id as the row's id. Other paths: null.
     */
    private Map<String, Object> roomPk(String method, String path, Map<String, String> params, Map<String, Object> user) {
        long now = System.currentTimeMillis() / 1000;
        String last = path.substring(path.lastIndexOf('/') + 1);
        List<Map<String, Object>> all = records("room_pk_histories");
        if (last.equals("index") || last.equals("set_truce")) {
            Map<String, Object> room = roomOf(params);
            if (room == null) return error(-1, "房间不存在");
            if (last.equals("set_truce")) {
                if (!user.get("id").equals(room.get("user_id"))) return error(-1, "只有房主可以设置");
                room.put("pk_status", intOf(String.valueOf(room.get("pk_status")), 0) == 0 ? 1 : 0);
            }
            Map<String, Object> r = ok();
            r.put("pk_status", intOf(String.valueOf(room.get("pk_status")), 0));
            r.put("pk_time_list", java.util.Arrays.asList(5, 10, 15));
            return r;
        }
        if (last.equals("initiate")) {
            Map<String, Object> room = roomOf(params);
            if (room == null || !user.get("id").equals(room.get("user_id"))) return error(-1, "只有房主可以发起PK");
            int minutes = intOf(params.get("pk_time"), 0);
            if (minutes <= 0) return error(-1, "请选择PK时长");
            Map<String, Object> other = null;
            for (Map<String, Object> u : sessions.values()) {
                if (String.valueOf(u.get("uid")).equals(params.get("user_uid"))) other = u;
            }
            if (other == null) return error(-1, "用户不存在");
            if (other.get("id").equals(user.get("id"))) return error(-1, "不能和自己PK");
            Map<String, Object> otherRoom = null;
            for (Map<String, Object> rec : records("rooms")) {
                if (rec.containsKey("name") && other.get("id").equals(rec.get("user_id"))) otherRoom = rec;
            }
            if (otherRoom == null) return error(-1, "对方还没有房间");
            if (intOf(String.valueOf(otherRoom.get("pk_status")), 0) != 0) return error(-1, "对方开启了免战");
            for (Map<String, Object> pk : all) {
                boolean busy = "invite".equals(pk.get("action_type")) || "start".equals(pk.get("action_type"));
                if (busy && ((Number) pk.get("expire_at")).longValue() > now && (pkOf(pk, room) != null || pkOf(pk, otherRoom) != null)) {
                    return error(-1, pkOf(pk, room) != null ? "房间正在PK中" : "对方正在PK中");
                }
            }
            Map<String, Object> pk = new LinkedHashMap<>();
            pk.put("id", nextId++);
            pk.put("room_id", room.get("id"));
            pk.put("pk_time", minutes);
            pk.put("action_type", "invite");
            pk.put("created_at", now);
            pk.put("expire_at", now + 30);
            pk.put("win_id", -1);
            pk.put("user", pkSide(user, room, otherRoom));
            pk.put("accept_user", pkSide(other, otherRoom, room));
            all.add(0, pk);
            pushPk(pk, (Map<String, Object>) pk.get("accept_user"));
            Map<String, Object> r = ok();
            r.put("id", pk.get("id"));
            return r;
        }
        Map<String, Object> pk = null;
        for (Map<String, Object> p : all) {
            if (String.valueOf(p.get("id")).equals(params.get("id"))) pk = p;
        }
        if (last.equals("list") && pk == null) {
            // the records of a room: each row names the other side
            Map<String, Object> room = roomOf(params);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : all) {
                Map<String, Object> mine = room == null ? null : pkOf(p, room);
                if (mine == null) continue;
                Map<String, Object> them = (Map<String, Object>) p.get(mine == p.get("user") ? "accept_user" : "user");
                Map<String, Object> row = new LinkedHashMap<>(them);
                row.put("win_id", p.get("win_id"));
                rows.add(row);
            }
            return page(rows, params, "room_pk_histories");
        }
        if (pk == null) return error(-1, "PK不存在");
        Map<String, Object> challenger = (Map<String, Object>) pk.get("user");
        Map<String, Object> challenged = (Map<String, Object>) pk.get("accept_user");
        boolean waiting = "invite".equals(pk.get("action_type")) && ((Number) pk.get("expire_at")).longValue() >= now;
        if (last.equals("accept") || last.equals("refuse") || last.equals("overtime_refuse") || last.equals("cancel")) {
            boolean mine = user.get("id").equals((last.equals("cancel") ? challenger : challenged).get("id"));
            if (!mine) return error(-1, "无权操作");
            if (!waiting) return error(-1, "邀请已失效");
            if (last.equals("accept")) {
                pk.put("action_type", "start");
                pk.put("expire_at", now + 60L * (Integer) pk.get("pk_time"));
                pushPk(pk, challenger);
                pushPk(pk, challenged);
                Map<String, Object> ended = pk;
                Thread end = new Thread(() -> {
                    try {
                        Thread.sleep(((Number) ended.get("expire_at")).longValue() * 1000 - System.currentTimeMillis());
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (ApiServer.this) {
                        if ("start".equals(ended.get("action_type"))) endPk(ended, null);
                    }
                });
                end.setDaemon(true);
                end.start();
            } else {
                pk.put("action_type", last.equals("cancel") ? "cancel" : "refuse");
                pushPk(pk, last.equals("cancel") ? challenged : challenger);
            }
            Map<String, Object> r = ok();
            r.put("room_pk_history", pk);
            return r;
        }
        if (last.equals("list")) {
            if ("start".equals(pk.get("action_type")) && ((Number) pk.get("expire_at")).longValue() <= now) endPk(pk, null);
            if ("invite".equals(pk.get("action_type")) && ((Number) pk.get("expire_at")).longValue() <= now) pk.put("action_type", "refuse");
            Map<String, Object> r = ok();
            r.put("room_pk_history", pk);
            return r;
        }
        if (last.equals("surrender")) {
            Map<String, Object> room = roomOf(params);
            Map<String, Object> side = room == null ? null : pkOf(pk, room);
            if (side == null || !user.get("id").equals(room.get("user_id")) && !isManager(room, user)) return error(-1, "无权操作");
            if (!"start".equals(pk.get("action_type"))) return error(-1, "PK已结束");
            endPk(pk, side == challenger ? challenged : challenger);
            Map<String, Object> r = ok();
            r.put("room_pk_history", pk);
            return r;
        }
        return null;
    }

    /** One side of a room PK: the owner, his room and the voice relay between the two rooms' channels. */
    private static Map<String, Object> pkSide(Map<String, Object> owner, Map<String, Object> room, Map<String, Object> otherRoom) {
        Map<String, Object> side = new LinkedHashMap<>();
        for (String k : new String[]{"id", "uid", "nickname", "avatar_small_url"}) side.put(k, owner.get(k));
        side.put("room_id", room.get("id"));
        side.put("score", 0);
        side.put("room_microphone", 1);
        side.put("source_channel_name", room.getOrDefault("channel_name", "room" + room.get("id")));
        side.put("dest_channel_name", otherRoom.getOrDefault("channel_name", "room" + otherRoom.get("id")));
        side.put("source_token", "");
        side.put("dest_token", "");
        return side;
    }

    /** The side of a room PK that this room is (null: neither). */
    private static Map<String, Object> pkOf(Map<String, Object> pk, Map<String, Object> room) {
        for (String k : new String[]{"user", "accept_user"}) {
            Map<String, Object> side = (Map<String, Object>) pk.get(k);
            if (room.get("id").equals(side.get("room_id"))) return side;
        }
        return null;
    }

    /** Pushes the PK's state to one side's owner, addressed to his room. */
    private void pushPk(Map<String, Object> pk, Map<String, Object> side) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("action", "room_pk");
        event.put("notify_type", "ptp");
        event.put("room_id", side.get("room_id"));
        event.put("room_pk_history", pk);
        event.put("service_time", System.currentTimeMillis());
        push.push(side.get("id"), event);
    }

    /** Each side's score of a room PK: the amount of the gifts sent in its owner's room while the PK ran. */
    private void scoreRoomPk(Map<String, Object> pk) {
        long end = ((Number) pk.get("expire_at")).longValue();
        for (String k : new String[]{"user", "accept_user"}) {
            Map<String, Object> side = (Map<String, Object>) pk.get(k);
            side.put("score", giftScore(side.get("room_id"), null, end - 60L * (Integer) pk.get("pk_time"), end, false));
        }
    }

    /**
     * Ends a running room PK: the side with the higher score wins (equal: 0) and both owners are told; or the winner given
     * (the other side surrendered), who alone is told: the surrendering room learns it from the answer its app shares.
     */
    private void endPk(Map<String, Object> pk, Map<String, Object> winner) {
        scoreRoomPk(pk);
        Map<String, Object> a = (Map<String, Object>) pk.get("user");
        Map<String, Object> b = (Map<String, Object>) pk.get("accept_user");
        int sa = ((Number) a.get("score")).intValue();
        int sb = ((Number) b.get("score")).intValue();
        pk.put("action_type", "end");
        pk.put("win_id", winner != null ? winner.get("id") : sa == sb ? 0 : sa > sb ? a.get("id") : b.get("id"));
        if (winner != b) pushPk(pk, a);
        if (winner != a) pushPk(pk, b);
    }

    /** A PK as its detail answers it: the seconds left and whether it is over. */
    private static Map<String, Object> pkState(Map<String, Object> pk, long now) {
        Map<String, Object> r = merge(ok(), pk);
        long left = ((Number) pk.get("expire_at")).longValue() - now;
        r.put("expire_time", Math.max(0, left));
        r.put("is_over", left <= 0);
        return r;
    }

    /**
     * Play in a room: its owner switches play-with orders on or off (play_with_status) and dispatches an order for a
     * skill to the players (kept as a send order); the blind-date queue of a room (join, quit, the queue, and the
     * owner's clear); the treasure box, whose keys are bought with the caller's diamonds (20 each; too few answer
     * error -2, the app's cue to recharge). Other paths: null.
     */
    private Map<String, Object> roomPlay(String method, String path, Map<String, String> params, Map<String, Object> user) {
        if (path.equals("/api/rooms/change_play_with_status") && !"GET".equals(method)) {
            Map<String, Object> room = ownRoom(params.get("id"), user);
            if (room == null) return error(-1, "只有房主可以切换房间模式");
            room.put("play_with_status", intOf(params.get("play_with_status"), 0));
            return ok();
        }
        if (path.equals("/api/play_with_orders/send_order") && !"GET".equals(method)) {
            Map<String, Object> room = ownRoom(params.get("room_id"), user);
            if (room == null || intOf(String.valueOf(room.get("play_with_status")), 0) != 1) return error(-1, "只有接单模式的房主可以派单");
            String[] type = null;
            for (String[] t : PLAY_TYPES) {
                if (t[1].equals(params.get("type"))) type = t;
            }
            if (type == null) return error(-1, "请选择技能");
            Map<String, Object> order = new LinkedHashMap<>();
            int id = nextId++;
            order.put("id", id);
            order.put("send_order_no", "SO" + id);
            order.put("room_id", room.get("id"));
            order.put("room_name", room.get("name"));
            order.put("user_id", user.get("id"));
            order.put("nickname", user.get("nickname"));
            order.put("type", Integer.parseInt(type[1]));
            order.put("name", type[2]);
            order.put("segment", params.getOrDefault("segment", ""));
            order.put("sex", intOf(params.get("sex"), 0));
            order.put("remark", params.getOrDefault("remark", ""));
            order.put("created_at", System.currentTimeMillis() / 1000);
            order.put("created_at_text", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            order.put("image_small_url", user.get("avatar_small_url"));
            order.put("status", 2); // open: 2; taken by a player: 3
            order.put("dismissed_by", new ArrayList<Object>());
            records("play_with_send_orders").add(0, order);
            Map<String, Object> r = ok();
            r.put("error_reason", "派单成功，等待大神接单");
            return r;
        }
        if (path.matches("/api/play_with_orders/(send_order_messages|receive_send_order|del_send_order_messages)")) {
            // A player's dispatched orders: those of a type the caller has a skill of (with the caller's price), less the
            // ones the caller dismissed; 接单 takes an open one for the caller, which closes it to the other players.
            if (user == null) return error(-100, "请先登录");
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> order : records("play_with_send_orders")) {
                if (((List<Object>) order.get("dismissed_by")).contains(user.get("id"))) continue;
                for (Map<String, Object> skill : records("play_with_users")) {
                    if (!user.get("id").equals(skill.get("user_id")) || !String.valueOf(skill.get("type")).equals(String.valueOf(order.get("type")))) continue;
                    Map<String, Object> row = new LinkedHashMap<>(order);
                    row.remove("dismissed_by");
                    row.put("unitPrice", intOf(String.valueOf(skill.get("price")), 0));
                    row.put("number", 1);
                    mine.add(row);
                    break;
                }
            }
            if (path.endsWith("/send_order_messages")) return page(mine, params, "play_with_send_orders");
            Map<String, Object> order = null;
            for (Map<String, Object> rec : records("play_with_send_orders")) {
                if (rec.get("send_order_no").equals(params.get("send_order_no"))) order = rec;
            }
            if (order == null || mine.stream().noneMatch(row -> row.get("send_order_no").equals(params.get("send_order_no")))) return error(-1, "派单不存在");
            if (path.endsWith("del_send_order_messages")) {
                ((List<Object>) order.get("dismissed_by")).add(user.get("id"));
                return ok();
            }
            if (!Integer.valueOf(2).equals(order.get("status"))) return error(-1, "该派单已被接");
            order.put("status", 3);
            order.put("receiver_id", user.get("id"));
            return ok();
        }
        if (path.startsWith("/api/room_blind_dates/")) {
            String roomId = params.getOrDefault("room_id", "");
            List<Map<String, Object>> queue = records("room_blind_dates");
            Map<String, Object> mine = null;
            for (Map<String, Object> rec : queue) {
                if (roomId.equals(String.valueOf(rec.get("room_id"))) && user != null && user.get("id").equals(rec.get("id"))) mine = rec;
            }
            switch (path.substring("/api/room_blind_dates/".length())) {
                case "join":
                    if (mine != null) return error(-1, "您已在排麦队列中");
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("room_id", roomId);
                    for (String k : new String[]{"id", "nickname", "avatar_small_url", "sex"}) entry.put(k, user.get(k));
                    queue.add(entry);
                    return merge(ok(), Collections.singletonMap("error_reason", (Object) "排麦成功"));
                case "quit":
                    if (mine == null) return error(-1, "您不在排麦队列中");
                    queue.remove(mine);
                    return merge(ok(), Collections.singletonMap("error_reason", (Object) "已退出排麦"));
                case "clear":
                    if (ownRoom(roomId, user) == null) return error(-1, "只有房主可以清空排麦");
                    queue.removeIf(rec -> roomId.equals(String.valueOf(rec.get("room_id"))));
                    return merge(ok(), Collections.singletonMap("error_reason", (Object) "已清空排麦"));
                case "detail": {
                    List<Map<String, Object>> users = new ArrayList<>();
                    for (Map<String, Object> rec : queue) {
                        if (roomId.equals(String.valueOf(rec.get("room_id")))) users.add(rec);
                    }
                    return page(users, params, "users");
                }
                case "select_segment":
                case "end": {
                    // the host moves the round to a stage (kept on every seat of the room); the end clears the picks
                    if (ownRoom(roomId, user) == null) return error(-1, "只有房主可以主持相亲");
                    for (Map<String, Object> seat : records("room_seats")) {
                        if (!roomId.equals(String.valueOf(seat.get("room_id")))) continue;
                        seat.put("blind_date_segment", path.endsWith("/end") ? "" : params.getOrDefault("segment", ""));
                        if (path.endsWith("/end")) {
                            seat.put("select_id", 0);
                            seat.put("publish_status", 0);
                        }
                    }
                    Map<String, Object> r = ok();
                    r.put("service_time", System.currentTimeMillis() / 1000);
                    return r;
                }
                case "select":
                case "cancel":
                case "result": {
                    // a guest picks (or un-picks) a seat from their own seat; the host publishes a seat's pick
                    Map<String, Object> seat = null;
                    for (Map<String, Object> rec : records("room_seats")) {
                        if (String.valueOf(rec.get("id")).equals(params.get("room_seat_id")) && roomId.equals(String.valueOf(rec.get("room_id")))) seat = rec;
                    }
                    if (seat == null) return error(-1, "麦位不存在");
                    boolean publish = path.endsWith("/result");
                    if (publish ? ownRoom(roomId, user) == null : !user.get("id").equals(seat.get("user_id"))) {
                        return error(-1, publish ? "只有主持人可以公布心动" : "请先上麦");
                    }
                    Map<String, Object> r = ok();
                    r.put("service_time", System.currentTimeMillis() / 1000);
                    if (!publish) {
                        seat.put("select_id", path.endsWith("/cancel") ? 0 : intOf(params.get("select_id"), 0));
                        r.put("room_seat", seat);
                        return r;
                    }
                    Map<String, Object> picked = null;
                    for (Map<String, Object> rec : records("room_seats")) {
                        if (String.valueOf(rec.get("id")).equals(String.valueOf(seat.get("select_id")))) picked = rec;
                    }
                    if (picked == null || intOf(String.valueOf(picked.get("user_id")), 0) == 0) return error(-1, "该嘉宾还没有心动对象");
                    seat.put("publish_status", 1);
                    seat.put("select_rank", picked.get("rank")); // the seat shows "选择<rank>"
                    boolean both = String.valueOf(seat.get("id")).equals(String.valueOf(picked.get("select_id")));
                    r.put("room_seat", seat);
                    r.put("left_nickname", seat.get("nickname"));
                    r.put("left_avatar_small_url", seat.get("avatar_small_url"));
                    r.put("right_nickname", picked.get("nickname"));
                    r.put("right_avatar_small_url", picked.get("avatar_small_url"));
                    r.put("content", both ? "牵手成功" : "心动未回应");
                    // a pair who picked each other get the hand-in-hand animation
                    r.put("bg_svga_url", both ? "/uploads/blind_date/hand_in_hand.svga" : "");
                    r.put("show_time", 5);
                    return r;
                }
                default:
                    return null;
            }
        }
        if (path.startsWith("/api/treasure_box_draws") && user != null) {
            if (path.endsWith("/buy_treasure_box_key") && !"GET".equals(method)) {
                int num = Math.max(1, intOf(params.get("num"), 1));
                int diamond = intOf(String.valueOf(user.getOrDefault("diamond", 0)), 0);
                if (diamond < num * 20) return error(-2, "钻石不足，请先充值");
                user.put("diamond", diamond - num * 20);
                user.put("treasure_box_key_num", intOf(String.valueOf(user.getOrDefault("treasure_box_key_num", 0)), 0) + num);
            }
            if (path.endsWith("/buy_treasure_box_key") || path.endsWith("/detail")) {
                Map<String, Object> r = ok();
                r.put("diamond", user.getOrDefault("diamond", 0));
                r.put("treasure_box_key_num", user.getOrDefault("treasure_box_key_num", 0));
                return r;
            }
        }
        if (path.equals("/api/rooms/play_report") && !"GET".equals(method)) {
            // A room game played from the emoji sheet (play_code): the server's throw, a face index (dice 0-5, mora 0-2,
            // coin 0-1, number 0-9), a slot machine's three reels "a_b_c".
            String code = params.getOrDefault("play_code", "");
            int faces = "dice".equals(code) ? 6 : "mora".equals(code) ? 3 : "flipcoin".equals(code) ? 2 : 10;
            Map<String, Object> r = ok();
            r.put("random", "slot_machine".equals(code) ? random.nextInt(9) + "_" + random.nextInt(9) + "_" + random.nextInt(9)
                    : String.valueOf(random.nextInt(faces)));
            return r;
        }
        if (path.equals("/api/emoticon_images") && "GET".equals(method) && !"room".equals(params.get("type"))) {
            // the chats' emoticons (type group_chat): those games are played in rooms only
            List<Map<String, Object>> faces = new ArrayList<>(records("emoticon_images"));
            faces.removeIf(e -> String.valueOf(e.get("code")).matches("mora|dice|slot_machine|pumping_number|flipcoin"));
            return page(faces, params, "emoticon_images");
        }
        if (path.equals("/api/rooms/activities")) {
            // The activity banners the operators set up (kept by /api/activities/create; the treasure box served from the
            // start) under the room's activities; a room taking play-with orders also carries its players' entry (play_with_user).
            Map<String, Object> r = page(records("activities"), params, "activities");
            Map<String, Object> room = roomOf(params);
            if (room != null && intOf(String.valueOf(room.get("play_with_status")), 0) == 1) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("icon", "/uploads/play_with_user.png");
                entry.put("url", "");
                r.put("play_with_user", entry);
            }
            for (Map<String, Object> pk : records("room_pk_histories")) {
                // the room PK this room is a side of while it runs, with its scores now (one entering meanwhile sees its
                // panel); then the time in ms, as the PK pushes give it
                if (room == null || !"start".equals(pk.get("action_type")) || ((Number) pk.get("expire_at")).longValue() <= System.currentTimeMillis() / 1000
                        || pkOf(pk, room) == null) continue;
                scoreRoomPk(pk);
                r.put("room_pk_history", pk);
                r.put("service_time", System.currentTimeMillis());
            }
            return r;
        }
        if (path.equals("/api/rooms/play_with_user_detail")) {
            // The room's players: its seated users who have a play-with skill (their skills' names, the lowest price).
            List<Map<String, Object>> players = new ArrayList<>();
            for (Map<String, Object> seat : records("room_seats")) {
                if (!String.valueOf(seat.get("room_id")).equals(params.get("room_id")) || intOf(String.valueOf(seat.get("user_id")), 0) == 0) continue;
                Map<String, Object> who = publicUser(seat.get("user_id"));
                List<String> types = new ArrayList<>();
                int price = Integer.MAX_VALUE;
                for (Map<String, Object> skill : records("play_with_users")) {
                    if (!String.valueOf(skill.get("user_id")).equals(String.valueOf(seat.get("user_id"))) || !approved(skill)) continue;
                    types.add(String.valueOf(skill.get("name")));
                    price = Math.min(price, intOf(String.valueOf(skill.get("price")), 0));
                }
                if (who == null || types.isEmpty()) continue;
                Map<String, Object> player = new LinkedHashMap<>();
                for (String k : new String[]{"nickname", "avatar_small_url"}) player.put(k, who.getOrDefault(k, ""));
                player.put("user_id", who.get("id"));
                player.put("rank", seat.getOrDefault("rank", 0));
                player.put("play_with_types", types);
                player.put("price", price);
                players.add(player);
            }
            Map<String, Object> r = ok();
            r.put("rules", java.util.Arrays.asList("房主派单后，麦上的陪玩接单", "下单后在我的订单中查看"));
            r.put("play_with_user_list", players);
            return r;
        }
        return null;
    }

    /** What one watering of the egg tree costs in diamonds (a kettle bought ahead is one watering). */
    private static final int EGG_DRAW_DIAMOND = 10;

    /**
     * The egg tree (砸金蛋) of the rooms, paid in diamonds as its screens say: its page (the prizes, which are the gifts
     * on offer, the rules, the caller's gold, diamonds, kettles and free waterings, the latest wins); a draw of num
     * waterings, each taking the day's free watering (one a day), else a kettle of the caller's, else EGG_DRAW_DIAMOND
     * diamonds (-2 when the diamonds are short), and winning a gift at random, which goes to the caller's backpack and
     * to the wins; draw_num kettles bought with diamonds (gift_kettle). Other paths: null.
     */
    private Map<String, Object> eggTree(String method, String path, Map<String, String> params, Map<String, Object> user) {
        if (!path.matches("/api/draw_v3_histories/(index_v5|draw_v5|gift_kettle)") || user == null) {
            return null;
        }
        List<Map<String, Object>> pool = new ArrayList<>(records("gifts"));
        pool.removeIf(g -> "2".equals(String.valueOf(g.get("gift_type")))); // no cars among the prizes
        String today = java.time.LocalDate.now().toString();
        int free = today.equals(user.get("egg_free_day")) ? 0 : 1;
        int kettles = intOf(String.valueOf(user.get("kettle_num")), 0);
        int diamond = intOf(String.valueOf(user.get("diamond")), 0);
        List<Map<String, Object>> won = new ArrayList<>();
        if (path.endsWith("/draw_v5") && !"GET".equals(method)) {
            int num = Math.max(1, intOf(params.get("num"), 1));
            int cost = Math.max(0, num - free - kettles) * EGG_DRAW_DIAMOND;
            if (pool.isEmpty()) return error(-1, "奖池暂无奖品");
            if (diamond < cost) return error(-2, "钻石不足，浇树" + num + "次需要" + cost + "钻石");
            if (free > 0) user.put("egg_free_day", today);
            kettles -= Math.min(num - free, kettles);
            free = 0;
            diamond -= cost;
            int[] hits = new int[pool.size()];
            for (int i = 0; i < num; i++) hits[random.nextInt(pool.size())]++;
            for (int g = 0; g < hits.length; g++) {
                if (hits[g] == 0) continue;
                Map<String, Object> gift = pool.get(g);
                int n = hits[g];
                Map<String, Object> item = null;
                for (Map<String, Object> rec : records("backpacks")) {
                    if (user.get("id").equals(rec.get("user_id")) && gift.get("id").equals(rec.get("gift_id"))) item = rec;
                }
                if (item == null) {
                    item = new LinkedHashMap<>(gift);
                    item.put("id", nextId++);
                    item.put("gift_id", gift.get("id"));
                    item.put("user_id", user.get("id"));
                    records("backpacks").add(item);
                }
                item.put("number", intOf(String.valueOf(item.get("number")), 0) + n);
                Map<String, Object> win = new LinkedHashMap<>();
                win.put("id", String.valueOf(nextId++));
                win.put("gift_name", gift.get("name"));
                win.put("gift_image_small_url", gift.get("image_small_url"));
                win.put("gift_num", n);
                win.put("user_nickname", user.get("nickname"));
                win.put("user_masked_uid", String.valueOf(user.get("uid")).replaceAll("(?<=.).(?=.)", "*"));
                win.put("created_at_text", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                records("draw_v5_histories").add(0, win);
                won.add(win);
            }
        } else if (path.endsWith("/gift_kettle") && !"GET".equals(method)) {
            int num = Math.max(1, intOf(params.get("draw_num"), 1));
            if (diamond < num * EGG_DRAW_DIAMOND) return error(-2, "钻石不足，" + num + "个水壶需要" + num * EGG_DRAW_DIAMOND + "钻石");
            diamond -= num * EGG_DRAW_DIAMOND;
            kettles += num;
        } else if (path.endsWith("/index_v5")) {
            List<Map<String, Object>> wins = records("draw_v5_histories");
            won.addAll(wins.subList(0, Math.min(10, wins.size())));
        }
        user.put("diamond", diamond);
        user.put("kettle_num", kettles);
        Map<String, Object> r = ok();
        List<Map<String, Object>> prizes = new ArrayList<>();
        for (Map<String, Object> gift : pool) {
            Map<String, Object> prize = new LinkedHashMap<>();
            prize.put("name", gift.get("name"));
            prize.put("icon", gift.get("image_small_url"));
            prize.put("value", intOf(String.valueOf(gift.get("amount")), 0));
            prizes.add(prize);
        }
        r.put("prize_list", prizes);
        r.put("rules", new String[]{"每天可免费浇树一次", "之后每次浇树消耗一个水壶，没有水壶时消耗" + EGG_DRAW_DIAMOND + "钻石", "每次浇树随机获得奖池中的一件礼物，放入背包"});
        r.put("draw_v5_histories", won);
        r.put("gold", intOf(String.valueOf(user.get("gold")), 0));
        r.put("diamond", diamond);
        r.put("kettle_num", kettles);
        r.put("free_draw_num", free);
        r.put("buy_kettle_status", 1); // waterings are paid as they go, no kettle needs buying first
        return r;
    }

    /** The account whose messages are the system notices (the app asks for its chats with user_id 1). */
    private static final int SYSTEM_USER = 1;

    /**
     * Group chats and the chats between two users. A new group gets its IM group id and its creator as owner (role 5)
     * and only member, and the creator a system notice of it; my groups, a group's detail and a message sent in a group
     * answer the group as the caller sees it (under group_chat / group_chats). Recommend and search list the groups (search
     * by name or uid); joining an open ("all") group makes a member, another group keeps the caller as an applicant; the
     * member list gives each member's role and whether it may speak, the manager list the managers, the mute list the muted members; the owner edits the name, introduction and join type; the owner makes managers, the owner and managers mute
     * and unmute members, and a muted member's group message is refused. The chats with a user are the messages
     * between the caller and that user, the system notices for the system account. Other paths: null.
     */
    private Map<String, Object> groupChats(String method, String path, Map<String, String> params, Map<String, Object> user) {
        if (user == null) {
            return null;
        }
        if (path.equals("/api/chats") && "GET".equals(method) && params.containsKey("user_id")) {
            String other = params.get("user_id");
            String me = String.valueOf(user.get("id"));
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> rec : records("chats")) {
                String from = String.valueOf(rec.get("user_id"));
                String to = String.valueOf(rec.get("to_user_id"));
                if ((from.equals(me) && to.equals(other)) || (from.equals(other) && to.equals(me))) kept.add(rec);
            }
            Map<String, Object> r = page(kept, params, "chats");
            r.put("nickname", intOf(other, 0) == SYSTEM_USER ? "系统通知" : nicknameOf(other));
            return r;
        }
        if (path.equals("/api/group_chats") && "POST".equals(method)) {
            String name = params.getOrDefault("name", "").trim();
            if (name.isEmpty() || name.equals("null")) {
                return error(-1, "请输入群名称");
            }
            Map<String, Object> group = new LinkedHashMap<>();
            int id = nextId++;
            group.put("id", id);
            group.put("group_id", "group" + id);
            group.put("name", name);
            group.put("introduce", params.getOrDefault("introduce", ""));
            String joinType = params.getOrDefault("join_type", "").trim();
            // The create screen sends no join type of its own (null): such a group is open to all.
            group.put("join_type", joinType.isEmpty() || joinType.equals("null") ? "all" : joinType);
            group.put("avatar_file_small_url", "");
            group.put("user_id", user.get("id"));
            group.put("uid", id);
            group.put("members", new ArrayList<>(Collections.singletonList(user.get("id"))));
            group.put("chat", true); // its chat open to all (no group-wide mute is kept: 全员禁言 starts off)
            group.put("created_at", System.currentTimeMillis() / 1000);
            records("group_chats").add(0, group);
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("id", nextId++);
            notice.put("user_id", SYSTEM_USER);
            notice.put("to_user_id", user.get("id"));
            notice.put("title", "群聊创建成功");
            notice.put("body", "你创建的群聊「" + name + "」已创建成功");
            notice.put("created_at", System.currentTimeMillis() / 1000);
            records("chats").add(0, notice);
            Map<String, Object> r = ok();
            r.put("group_chat", groupView(group, user));
            return r;
        }
        if (path.equals("/api/group_chats/my_group_chats")) {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> g : records("group_chats")) {
                if (g.containsKey("members") && ((List<?>) g.get("members")).contains(user.get("id"))) mine.add(groupView(g, user));
            }
            return page(mine, params, "group_chats");
        }
        if (path.equals("/api/group_chats/recommend") || path.equals("/api/group_chats/search")) {
            String keyword = params.getOrDefault("keyword", "").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> g : records("group_chats")) {
                if (g.containsKey("members") && (String.valueOf(g.get("name")).contains(keyword)
                        || String.valueOf(g.get("uid")).equals(keyword))) found.add(groupView(g, user));
            }
            return page(found, params, "group_chats");
        }
        if (path.equals("/api/group_chats/friend_list") || path.equals("/api/group_chats/host_invite")) {
            // The invite list: the caller's friends not yet in the group (id), by nickname; a member's invite (user_ids) makes them members.
            Map<String, Object> group = null;
            for (Map<String, Object> g : records("group_chats")) {
                if (g.containsKey("members") && String.valueOf(g.get("id")).equals(params.get("id"))) group = g;
            }
            if (group == null) return error(-1, "群聊不存在");
            List<Object> members = (List<Object>) group.get("members");
            if (path.endsWith("/host_invite")) {
                if (!members.contains(user.get("id"))) return error(-1, "你不是该群成员");
                for (String id : params.getOrDefault("user_ids", "").split(",")) {
                    Map<String, Object> who = publicUser(id.trim());
                    if (who != null && !members.contains(who.get("id"))) members.add(who.get("id"));
                }
                Map<String, Object> r = ok();
                r.put("group_chat", groupView(group, user));
                return r;
            }
            String me = String.valueOf(user.get("id"));
            List<Map<String, Object>> friends = new ArrayList<>();
            for (Map<String, Object> rec : records("friends")) {
                if (!Boolean.TRUE.equals(rec.get("accepted"))) continue;
                String other = me.equals(String.valueOf(rec.get("user_id"))) ? String.valueOf(rec.get("to_user_id"))
                        : me.equals(String.valueOf(rec.get("to_user_id"))) ? String.valueOf(rec.get("user_id")) : null;
                Map<String, Object> who = other == null ? null : publicUser(other);
                if (who != null && !members.contains(who.get("id")) && String.valueOf(who.get("nickname")).contains(params.getOrDefault("keyword", ""))) friends.add(who);
            }
            return page(friends, params, "users");
        }
        if (path.matches("/api/group_chats/(add_group_chat|search_users|users|manager_list|baned_user_list|close_user_chat|open_user_chat|add_manager|update)")) {
            Map<String, Object> group = null;
            for (Map<String, Object> g : records("group_chats")) {
                if (g.containsKey("members") && String.valueOf(g.get("id")).equals(params.get("id"))) group = g;
            }
            if (group == null) {
                return error(-1, "群聊不存在");
            }
            List<Object> members = (List<Object>) group.get("members");
            if (path.endsWith("/add_group_chat")) {
                if (members.contains(user.get("id"))) {
                    return error(-1, "你已是该群成员");
                }
                Map<String, Object> r = ok();
                if ("all".equals(group.get("join_type"))) {
                    members.add(user.get("id"));
                    r.put("error_reason", "加入群聊成功");
                } else {
                    List<Object> applicants = (List<Object>) group.computeIfAbsent("applicants", k -> new ArrayList<>());
                    if (!applicants.contains(user.get("id"))) applicants.add(user.get("id"));
                }
                r.put("group_chat", groupView(group, user));
                return r;
            }
            if (path.endsWith("/update")) {
                if (!user.get("id").equals(group.get("user_id"))) {
                    return error(-1, "只有群主可以编辑群资料");
                }
                for (String k : new String[]{"name", "introduce", "join_type"}) {
                    String v = params.getOrDefault(k, "").trim();
                    if (!v.isEmpty() && !v.equals("null")) group.put(k, v);
                }
                Map<String, Object> r = ok();
                r.put("group_chat", groupView(group, user));
                return r;
            }
            List<Object> managers = (List<Object>) group.computeIfAbsent("managers", k -> new ArrayList<>());
            List<Object> muted = (List<Object>) group.computeIfAbsent("muted", k -> new ArrayList<>());
            if (path.endsWith("/search_users") || path.endsWith("/users") || path.endsWith("/manager_list") || path.endsWith("/baned_user_list")) {
                String keyword = params.getOrDefault("keyword", "");
                List<Map<String, Object>> users = new ArrayList<>();
                for (Object id : path.endsWith("/manager_list") ? managers : path.endsWith("/baned_user_list") ? muted : members) {
                    Map<String, Object> who = null;
                    for (Map<String, Object> u : sessions.values()) {
                        if (id.equals(u.get("id"))) who = u;
                    }
                    if (who == null || !String.valueOf(who.get("nickname")).contains(keyword)) continue;
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String k : new String[]{"id", "uid", "nickname", "avatar_small_url"}) row.put(k, who.get(k));
                    row.put("role", id.equals(group.get("user_id")) ? 5 : managers.contains(id) ? 10 : 0);
                    row.put("user_chat", !muted.contains(id));
                    users.add(row);
                }
                return page(users, params, "users");
            }
            // Muting and unmuting are for the owner and managers, making a manager for the owner; never of the owner.
            Object target = null;
            for (Object id : members) {
                if (String.valueOf(id).equals(params.get("user_id"))) target = id;
            }
            boolean owner = user.get("id").equals(group.get("user_id"));
            if (!owner && !(managers.contains(user.get("id")) && !path.endsWith("/add_manager"))) {
                return error(-1, "没有权限");
            }
            if (target == null || target.equals(group.get("user_id"))) {
                return error(-1, "该用户不能被设置");
            }
            List<Object> into = path.endsWith("/add_manager") ? managers : muted;
            into.remove(target);
            if (!path.endsWith("/open_user_chat")) into.add(target);
            Map<String, Object> r = ok();
            r.put("group_chat", groupView(group, user));
            return r;
        }
        if (path.equals("/api/group_chats/detail") || path.equals("/api/group_chats/send_msg")) {
            Map<String, Object> group = null;
            for (Map<String, Object> g : records("group_chats")) {
                if (g.containsKey("members") && String.valueOf(g.get("id")).equals(params.get("id"))) group = g;
            }
            if (group == null) {
                return error(-1, "群聊不存在");
            }
            if (path.endsWith("/send_msg")) {
                if (!((List<?>) group.get("members")).contains(user.get("id"))) {
                    return error(-1, "你不是该群成员");
                }
                if (((List<?>) group.getOrDefault("muted", Collections.emptyList())).contains(user.get("id"))) {
                    return error(-1, "你已被禁言");
                }
                String content = params.getOrDefault("content", "").trim();
                if ((content.isEmpty() || content.equals("null")) && !params.containsKey("file")) {
                    return error(-1, "消息不能为空");
                }
                Map<String, Object> message = new LinkedHashMap<>(params);
                message.remove("sid");
                message.put("id", nextId++);
                message.put("user_id", user.get("id"));
                message.put("created_at", System.currentTimeMillis() / 1000);
                records("group_messages").add(0, message);
            }
            Map<String, Object> r = ok();
            r.put("group_chat", groupView(group, user));
            return r;
        }
        return null;
    }

    /** A group as the given user sees it: 5 as its owner, 10 as a manager, 0 as another member; its member and manager counts. */
    private Map<String, Object> groupView(Map<String, Object> group, Map<String, Object> user) {
        Map<String, Object> v = new LinkedHashMap<>(group);
        List<?> members = (List<?>) v.remove("members");
        v.remove("applicants");
        List<?> managers = (List<?>) v.remove("managers");
        v.remove("muted");
        v.put("role", user.get("id").equals(group.get("user_id")) ? 5 : managers != null && managers.contains(user.get("id")) ? 10 : 0);
        v.put("manager_num", managers == null ? 0 : managers.size());
        v.put("is_member", members.contains(user.get("id")));
        v.put("user_number", members.size());
        return v;
    }

    private String nicknameOf(String userId) {
        for (Map<String, Object> u : sessions.values()) {
            if (userId.equals(String.valueOf(u.get("id")))) return String.valueOf(u.get("nickname"));
        }
        return "";
    }

    /**
     * A list's records; a query field naming a record's owner or parent (x_id=n) keeps the records that hold n there (and
     * those without the field, but for a topic's feeds: only the feeds in it).
     */
    private Map<String, Object> list(String path, String collection, Map<String, String> params) {
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> rec : records(collection)) {
            boolean match = true;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().endsWith("_id") && (rec.containsKey(e.getKey()) || e.getKey().equals("feed_topic_id")) && intOf(e.getValue(), 0) != 0
                        && !e.getValue().equals(String.valueOf(rec.get(e.getKey())))) {
                    match = false;
                }
                if ("feed_topics".equals(collection) && e.getKey().equals("name") && !String.valueOf(rec.get("name")).contains(e.getValue())) {
                    match = false; // the topic search: the topics whose name holds the word
                }
            }
            if (match) kept.add("feed_topics".equals(collection) ? topicView(rec) : rec); // topics with their counts, as all topic rows
        }
        return page(kept, params, listKeys.getOrDefault(path, collection));
    }

    /** One page (params page, per_page) of the given records under the given list key, with the paging fields. */
    private Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> params, String key) {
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
        r.put(key, all.subList(from, Math.min(total, from + perPage)));
        return r;
    }

    /** Codes sent by SMS, by mobile: {code, sms_token}. */
    private final Map<String, String[]> authCodes = new ConcurrentHashMap<>();
    /** Passwords set at sign-up or reset, by mobile (kept apart from the user record that answers carry). */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final java.util.Random random = new java.util.Random();

    /** The last code the stand-in sent by SMS to this mobile (what the person reads on the phone), or null. */
    public synchronized String lastAuthCode(String mobile) {
        String[] sent = authCodes.get(mobile);
        return sent == null ? null : sent[0];
    }

    /** Accounts: SMS codes, the code and password checks at sign-in and reset, profile updates, one's own mic switch, log-out. */
    private Map<String, Object> users(String path, Map<String, String> params, Map<String, Object> user, String sid) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        String mobile = params.getOrDefault("mobile", "").trim();
        boolean byCode = "mobile_login".equals(last) || "reset_password".equals(last) || last.startsWith("bind_mobile")
                || params.containsKey("auth_code");
        switch (last) {
            case "send_auth": {
                if (mobile.isEmpty()) return error(-1, "请输入手机号");
                String token = UUID.randomUUID().toString().replace("-", "");
                authCodes.put(mobile, new String[]{String.valueOf(1000 + random.nextInt(9000)), token});
                Map<String, Object> r = ok();
                r.put("sms_token", token);
                return r;
            }
            case "logout":
                // the session ends; the account stays, under a key no one holds, for its next login
                if (sid != null && sessions.containsKey(sid)) sessions.put("signed-out-" + sid, sessions.remove(sid));
                return ok();
            case "select_login": {
                // one of the accounts of a phone, picked with the token its phone login answered
                String phone = loginTokens.get(params.getOrDefault("login_token", ""));
                for (Map<String, Object> u : accountsOf(phone)) {
                    if (String.valueOf(u.get("id")).equals(params.get("id"))) return signIn(u);
                }
                return error(-1, "账号不存在");
            }
            case "update": {
                if (user == null) return error(-100, "请先登录");
                if (params.containsKey("nickname") && params.get("nickname").trim().isEmpty()) return error(-1, "昵称不能为空");
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if ("sid".equals(e.getKey())) continue;
                    if ("avatar_file".equals(e.getKey())) {
                        user.put("avatar_url", baseUrl() + "/uploads/avatar_" + user.get("id") + ".jpg");
                        user.put("avatar_small_url", user.get("avatar_url"));
                    } else {
                        user.put(e.getKey(), e.getKey().equals("sex") ? (Object) intOf(e.getValue(), 1) : e.getValue());
                    }
                }
                return merge(ok(), user);
            }
            case "set_microphone":
                // one's own microphone switched on or off in a room (its mic button), kept on the user's record
                if (user == null) return error(-100, "请先登录");
                user.put("microphone", Boolean.parseBoolean(params.get("microphone")));
                return ok();
            default:
                break;
        }
        if (byCode) {
            if (mobile.isEmpty()) return error(-1, "请输入手机号");
            String code = params.getOrDefault("auth_code", "").trim();
            if (code.isEmpty()) return error(-1, "请输入验证码");
            String[] sent = authCodes.get(mobile);
            if (sent == null || !sent[0].equals(code)) return error(-1, "验证码错误");
            authCodes.remove(mobile);
        }
        String password = params.get("password");
        if (last.startsWith("bind_mobile")) {
            // the phone is bound to the signed-in account (a phone may hold several accounts)
            if (user == null) return error(-100, "请先登录");
            user.put("mobile", mobile);
            if (password != null && !password.isEmpty()) passwords.put(mobile, password);
            return last.endsWith("_v2") ? merge(ok(), user) : ok();
        }
        if ("reset_password".equals(last)) {
            if (password == null || password.isEmpty()) return error(-1, "请输入新密码");
            passwords.put(mobile, password);
            Map<String, Object> r = ok();
            r.put("error_reason", "密码重置成功");
            return r;
        }
        if (byCode && password != null && !password.isEmpty()) {
            passwords.put(mobile, password);
        } else if (password != null && passwords.containsKey(mobile) && !passwords.get(mobile).equals(password)) {
            return error(-1, "手机号或密码错误");
        }
        return login(params);
    }

    /** The login tokens answered to a phone holding several accounts, and that phone. */
    private final Map<String, String> loginTokens = new ConcurrentHashMap<>();

    /** The accounts whose phone is this mobile, oldest first. */
    private List<Map<String, Object>> accountsOf(String mobile) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> u : sessions.values()) {
            if (mobile != null && !mobile.isEmpty() && mobile.equals(u.get("mobile"))) found.add(u);
        }
        found.sort((a, b) -> Integer.compare((Integer) a.get("id"), (Integer) b.get("id")));
        return found;
    }

    private Map<String, Object> login(Map<String, String> params) {
        String mobile = params.getOrDefault("mobile", "");
        List<Map<String, Object>> accounts = accountsOf(mobile);
        if (accounts.size() > 1) {
            // a phone with several accounts: the list to pick from, with a token for the pick and the page that picks
            Map<String, Object> r = ok();
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> u : accounts) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String k : new String[]{"id", "uid", "nickname", "avatar_small_url"}) row.put(k, u.get(k));
                users.add(row);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            loginTokens.put(token, mobile);
            r.put("users", users);
            r.put("login_token", token);
            r.put("error_url", "app://users/select_login");
            return r;
        }
        Map<String, Object> user = accounts.isEmpty() ? null : accounts.get(0);
        if (user == null) {
            user = new LinkedHashMap<>();
            int id = nextId++;
            user.put("id", id);
            user.put("uid", id);
            user.put("mobile", mobile);
            user.put("nickname", params.getOrDefault("nickname", "用户" + id));
            user.put("avatar_small_url", "");
            user.put("monologue", ""); // the signature, set by a profile update
            user.put("sex", intOf(params.get("sex"), 1));
            user.put("balance", "0.00");
            user.put("lock_balance", "0.00");
            // The product's voice/messaging app id that the user detail carries (the app sets up its clients with it).
            user.put("app_id", "standin-app");
            // what the app's voice/IM clients start with after login: the RTC/RTM app id, an RTM token, the IM password
            user.put("app_id", "standin-agora-app");
            user.put("agora_rtm_token", "rtm-" + id);
            user.put("im_password", "im-" + id);
            user.put("chat_room_id", "world"); // the world (hot) chat room every user joins
        }
        return signIn(user);
    }

    /** A new session for the account (its earlier one ends). */
    private Map<String, Object> signIn(Map<String, Object> user) {
        sessions.values().remove(user);
        String sid = user.get("id") + "s" + UUID.randomUUID().toString().replace("-", "");
        user.put("sid", sid);
        sessions.put(sid, user);
        return merge(ok(), user);
    }

    /** The recharge products on offer: {id, price in yuan, diamonds}. */
    private static final String[][] PRODUCTS = {{"1", "6", "60"}, {"2", "30", "300"}, {"3", "98", "980"}};

    /** The pay channels a recharge is offered through. */
    private static List<Map<String, Object>> payChannels() {
        List<Map<String, Object>> channels = new ArrayList<>();
        String[][] all = {{"1", "weixin", "微信支付"}, {"2", "alipay", "支付宝"}};
        for (String[] c : all) {
            Map<String, Object> channel = new LinkedHashMap<>();
            channel.put("id", c[0]);
            channel.put("payment_type", c[1]);
            channel.put("name", c[2]);
            channels.add(channel);
        }
        return channels;
    }

    /** A "not enough" answer's recharge offer (the quick-recharge dialog): the least product covering the shortfall. */
    private static Map<String, Object> rechargeOffer(Map<String, Object> r, int shortfall) {
        String[] pick = PRODUCTS[PRODUCTS.length - 1];
        for (int i = PRODUCTS.length - 1; i >= 0; i--) {
            if (intOf(PRODUCTS[i][2], 0) >= shortfall) pick = PRODUCTS[i];
        }
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("id", pick[0]);
        product.put("amount", intOf(pick[1], 0));
        product.put("diamond", pick[2]);
        r.put("product", product);
        r.put("payment_channels", payChannels());
        return r;
    }

    /** The first-recharge offer: each product as a package with its diamonds as the prize, the rule page, the pay channels. */
    private Map<String, Object> firstRecharge() {
        List<Map<String, Object>> packages = new ArrayList<>();
        for (String[] p : PRODUCTS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("product_id", p[0]);
            item.put("amount", intOf(p[1], 0));
            item.put("status", true); // open: no payment here is ever completed
            item.put("desc", "首充" + p[1] + "元，得" + p[2] + "钻石");
            item.put("title_url", firstRechargeImage());
            Map<String, Object> prize = new LinkedHashMap<>();
            prize.put("name", "钻石");
            prize.put("desc", "x" + p[2]);
            prize.put("icon_url", "");
            item.put("prize", Collections.singletonList(prize));
            packages.add(item);
        }
        Map<String, Object> r = ok();
        r.put("recharge_list", packages);
        r.put("rule_url", "/m/rooms/first_recharge_rule");
        r.put("payment_channels", payChannels());
        return r;
    }

    /** The first-recharge offer's picture: a plain orange placeholder GIF, served under /uploads. */
    private String firstRechargeImage() {
        String path = "/uploads/first_recharge.gif";
        uploads.computeIfAbsent(path, k -> {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(0xFF8A00));
            g.fillRect(0, 0, 96, 32);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(img, "gif", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
        return path;
    }

    /**
     * A plain placeholder picture (PNG, or GIF for a .gif path) served at the given /uploads/ path, its colour by the path;
     * for a .wav or .mp3 path, a placeholder audio: five seconds of a soft 440 Hz tone (a WAV file, whose header players read).
     */
    private String placeholder(String path) {
        uploads.computeIfAbsent(path, k -> {
            if (path.endsWith(".wav") || path.endsWith(".mp3")) return tone();
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(path.hashCode() & 0xFFFFFF));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(img, path.endsWith(".gif") ? "gif" : "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
        return path;
    }

    /** Five seconds of a soft 440 Hz tone as a WAV file (8 kHz, 16-bit mono). */
    private static byte[] tone() {
        byte[] pcm = new byte[2 * 8000 * 5];
        for (int i = 0; i < pcm.length; i += 2) {
            short v = (short) (2000 * Math.sin(2 * Math.PI * 440 * (i / 2) / 8000.0));
            pcm[i] = (byte) v;
            pcm[i + 1] = (byte) (v >> 8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(new java.io.ByteArrayInputStream(pcm),
                    new javax.sound.sampled.AudioFormat(8000, 16, 1, true, false), pcm.length / 2), javax.sound.sampled.AudioFileFormat.Type.WAVE, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * A recharge order (a product bought through a pay channel, or a pay link of the wallet page), or a course's or
     * chapter's order from the pay page (a group-buy order, activity_type 2, holds a place in a group): answers the
     * prepay fields the WeChat SDK's request needs, and the page telling the outcome. It stays unpaid: nothing here takes money, so no balance changes.
     */
    private Map<String, Object> payment(Map<String, String> params, Map<String, Object> user) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", nextId++);
        p.put("user_id", user.get("id"));
        for (String k : new String[]{"product_id", "payment_channel_id", "payment_type", "order_id", "course_id", "chapter_id", "activity_type", "spell_course_id", "share_history_id"}) {
            if (params.containsKey(k)) p.put(k, params.get(k));
        }
        if ("2".equals(params.get("activity_type"))) spellJoin(params, user);
        p.put("pay_status", "wait");
        p.put("result_url", "/m/payments/result?id=" + p.get("id"));
        p.put("appid", "wx0standin0000000");
        p.put("partnerid", "1900000109");
        p.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        p.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        p.put("package_value", "Sign=WXPay");
        p.put("sign", Integer.toHexString((p.get("prepayid") + "&" + p.get("noncestr") + "&" + p.get("timestamp")).hashCode()));
        records("payments").add(0, p);
        return merge(ok(), p);
    }

    /**
     * The pay page of a course (course_id; a group-buy at its group price: activity_type 2, joining spell_course_id's
     * group) or of a chapter (chapter_id): what is bought, its price and a pay link for each channel the app handles.
     */
    private String payPage(Map<String, String> params) {
        Map<String, Object> item = null;
        String key = params.containsKey("chapter_id") ? "chapter_id" : "course_id";
        for (Map<String, Object> rec : records(key.equals("chapter_id") ? "chapters" : "courses")) {
            if (String.valueOf(rec.get("id")).equals(params.get(key))) item = rec;
        }
        if (item == null) return "<html><head><title>支付</title></head><body><h1>课程不存在</h1></body></html>";
        boolean group = "2".equals(params.get("activity_type"));
        StringBuilder query = new StringBuilder();
        for (String k : new String[]{key, "activity_type", "spell_course_id", "share_history_id"}) {
            if (params.containsKey(k)) query.append('&').append(k).append('=').append(java.net.URLEncoder.encode(params.get(k), StandardCharsets.UTF_8));
        }
        StringBuilder page = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>支付</title></head><body>");
        page.append("<h1>").append(String.valueOf(item.get("title")).replace("&", "&amp;").replace("<", "&lt;")).append("</h1><p>")
                .append(group ? "拼课价" : "价格").append(" ¥").append(item.getOrDefault(group ? "spell_course_price" : "price", "0")).append("</p>");
        String[][] links = {{"weixin", "微信支付"}, {"alipay_sdk", "支付宝"}};
        for (String[] l : links) {
            page.append("<p><a href=\"").append(baseUrl()).append("/api/payments/pay?payment_type=").append(l[0]).append(query).append("\">").append(l[1]).append("</a></p>");
        }
        return page.append("</body></html>").toString();
    }

    /** The recharge page (the wallet's 充值, 余额不足's 去充值): each product with a WeChat and an Alipay pay link. */
    private String rechargePage() {
        StringBuilder page = pageHead("充值");
        for (String[] p : PRODUCTS) {
            page.append("<p>").append(p[2]).append("钻石 ¥").append(p[1]);
            for (String[] l : new String[][]{{"weixin", "微信支付"}, {"alipay_sdk", "支付宝"}}) {
                page.append(" <a href=\"").append(baseUrl()).append("/api/payments/pay?payment_type=").append(l[0]).append("&product_id=").append(p[0])
                        .append("\">").append(l[1]).append("</a>");
            }
            page.append("</p>");
        }
        return page.append("</body></html>").toString();
    }

    /**
     * The real-name page (实名认证): a form of name and id number, sent back to this page with the sid's session, which
     * posts them to /api/id_card_auths and tells its answer (a refusal above the form again).
     */
    private synchronized String idCardPage(Map<String, String> params, String sid) {
        StringBuilder page = pageHead("实名认证");
        if (params.containsKey("id_no")) {
            Map<String, Object> r = answer("POST", "/api/id_card_auths", params, sid);
            if (Integer.valueOf(0).equals(r.get("error"))) return page.append("<p>已提交，实名认证审核中</p></body></html>").toString();
            page.append("<p>").append(r.get("error_reason")).append("</p>");
        }
        Map<String, String> hidden = new LinkedHashMap<>();
        hidden.put("sid", sid == null ? "" : sid);
        hidden.put("auth_type", "id_card");
        return page.append(form("/m/id_card_auths", hidden, new String[0], "姓名 <input name=\"id_name\"></p><p>身份证号 <input name=\"id_no\">", "提交"))
                .append("</body></html>").toString();
    }

    /**
     * The buyer's cancel page of an order not yet accepted (order_no, the sid's user): the order and a cancel link, which
     * (confirm=1) cancels it, its diamonds going back as when the player refuses it.
     */
    private synchronized String cancelPage(Map<String, String> params, String sid) {
        Map<String, Object> user = sid == null ? null : sessions.get(sid);
        Map<String, Object> order = null;
        for (Map<String, Object> rec : records("play_with_orders")) {
            if (user != null && user.get("id").equals(rec.get("user_id")) && String.valueOf(rec.get("order_no")).equals(params.get("order_no"))) order = rec;
        }
        StringBuilder page = pageHead("取消订单");
        if (order == null) return page.append("<p>订单不存在</p></body></html>").toString();
        if ("1".equals(params.get("confirm")) && Integer.valueOf(5).equals(order.get("order_status"))) {
            playWith("POST", new String[]{"play_with_orders", "refused_order"}, params, user); // refunds as a refusal does
        }
        page.append("<p>").append(esc(order.get("name"))).append(" x").append(order.get("number"))
                .append("，").append(order.get("total_price")).append("钻</p>");
        if (Integer.valueOf(5).equals(order.get("order_status"))) {
            page.append("<p><a href=\"").append(baseUrl()).append("/m/play_with_users/cancel?order_no=").append(order.get("order_no"))
                    .append("&confirm=1&sid=").append(sid).append("\">确认取消订单</a></p>");
        } else if (Integer.valueOf(10).equals(order.get("order_status"))) {
            page.append("<p>订单已取消，已退回").append(order.get("refund_amount")).append("钻</p>");
        } else {
            page.append("<p>大神已接单，不能在此取消</p>");
        }
        return page.append("</body></html>").toString();
    }

    /**
     * The pages that carry a job's step: a report (/m/complaints), the wallet's withdrawal, a shared course's page (its pay
     * page, the share going with the payment) and the order talks after acceptance. Each shows a form that the page sends
     * back to itself (GET, as the app's web view follows it) with what the user entered.
     */
    private synchronized String actionPage(String path, Map<String, String> params, String sid) {
        Map<String, Object> user = sid == null ? null : sessions.get(sid);
        if (path.equals("/m/courses/detail")) {
            params.putIfAbsent("course_id", params.get("id"));
            return payPage(params);
        }
        if (user == null) return pageHead("请先登录").append("</body></html>").toString();
        if (path.equals("/km/money_histories/withdraw")) return withdrawPage(params, user, sid);
        if (path.startsWith("/m/complaints")) return complaintsPage(path, params, user, sid);
        return orderTalkPage(path.substring(path.lastIndexOf('/') + 1), params, user, sid);
    }

    private static StringBuilder pageHead(String title) {
        return new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>").append(title)
                .append("</title></head><body><h1>").append(title).append("</h1>");
    }

    private static String esc(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** A form sent back to this page: its hidden fields (the session, what the page is about), a reason to pick when there are reasons, the entry. */
    private String form(String path, Map<String, String> hidden, String[] reasons, String entry, String button) {
        StringBuilder f = new StringBuilder("<form action=\"").append(baseUrl()).append(path).append("\" method=\"get\">");
        for (Map.Entry<String, String> e : hidden.entrySet()) {
            f.append("<input type=\"hidden\" name=\"").append(e.getKey()).append("\" value=\"").append(esc(e.getValue())).append("\">");
        }
        if (reasons.length > 0) {
            f.append("<p><select name=\"reason\"><option value=\"\">请选择原因</option>");
            for (String r : reasons) f.append("<option>").append(r).append("</option>");
            f.append("</select></p>");
        }
        return f.append("<p>").append(entry).append("</p><p><input type=\"submit\" value=\"").append(button).append("\"></p></form>").toString();
    }

    private static final String[] REPORT_REASONS = {"色情低俗", "政治敏感", "广告骚扰", "辱骂攻击", "诈骗", "其他"};

    /**
     * The report page (举报) of a user (user_id), a room (room_id), a song, a group chat or a call: a reason to pick and
     * what happened; sent with both, the report is kept (the caller's earlier reports of it show on the page) and the page
     * answers 举报成功. An unknown user or room is refused.
     */
    private String complaintsPage(String path, Map<String, String> params, Map<String, Object> user, String sid) {
        StringBuilder page = pageHead("举报");
        String key = null, name = null;
        String[][] kinds = {{"user_id", "用户"}, {"room_id", "房间"}, {"music_id", "歌曲"}, {"group_chat_id", "群聊"}, {"call_history_id", "通话"}};
        for (String[] k : kinds) {
            if (params.containsKey(k[0])) {
                key = k[0];
                name = k[1] + " " + params.get(key);
            }
        }
        if ("user_id".equals(key)) {
            Map<String, Object> u = publicUser(params.get(key));
            name = u == null ? null : "用户 " + u.get("nickname");
        } else if ("room_id".equals(key)) {
            name = null;
            for (Map<String, Object> rec : records("rooms")) {
                if (String.valueOf(rec.get("id")).equals(params.get(key))) name = "房间 " + rec.get("name");
            }
        }
        if (name == null) return page.append("<p>举报对象不存在</p></body></html>").toString();
        page.append("<p>举报").append(esc(name)).append("</p>");
        if (params.containsKey("content")) {
            String reason = params.getOrDefault("reason", ""), content = params.get("content").trim();
            if (!java.util.Arrays.asList(REPORT_REASONS).contains(reason)) {
                page.append("<p>请选择举报原因</p>");
            } else if (content.isEmpty()) {
                page.append("<p>请填写举报说明</p>");
            } else {
                Map<String, Object> report = new LinkedHashMap<>();
                report.put("id", nextId++);
                report.put("reporter_id", user.get("id"));
                report.put(key, params.get(key));
                report.put("reason", reason);
                report.put("content", content);
                report.put("created_at", System.currentTimeMillis() / 1000);
                records("complaints").add(0, report);
                return page.append("<p>举报成功</p></body></html>").toString();
            }
        }
        for (Map<String, Object> rec : records("complaints")) {
            if (user.get("id").equals(rec.get("reporter_id")) && params.get(key).equals(rec.get(key))) {
                page.append("<p>已举报：").append(esc(rec.get("reason"))).append("，").append(esc(rec.get("content"))).append("</p>");
            }
        }
        Map<String, String> hidden = new LinkedHashMap<>();
        hidden.put("sid", sid);
        hidden.put(key, params.get(key));
        return page.append(form(path, hidden, REPORT_REASONS, "<textarea name=\"content\" placeholder=\"请描述举报内容\"></textarea>", "提交举报"))
                .append("</body></html>").toString();
    }

    /**
     * The wallet's 提现 page: the caller's 余额 and an amount to take. An empty amount, one not above 0 or over the balance
     * is refused; one within it moves from balance to lock_balance (冻结 until paid out) and is listed as a 提现 row of
     * 充值提现明细.
     */
    private String withdrawPage(Map<String, String> params, Map<String, Object> user, String sid) {
        StringBuilder page = pageHead("提现");
        if (params.containsKey("amount")) {
            String entered = params.get("amount").trim();
            java.math.BigDecimal amount = entered.matches("\\d+(\\.\\d{1,2})?") ? new java.math.BigDecimal(entered).setScale(2) : null;
            if (entered.isEmpty()) {
                page.append("<p>请输入提现金额</p>");
            } else if (amount == null || amount.signum() <= 0) {
                page.append("<p>提现金额有误</p>");
            } else if (amount.compareTo(amountOf(user.get("balance"))) > 0) {
                page.append("<p>余额不足</p>");
            } else {
                user.put("balance", amountOf(user.get("balance")).subtract(amount).setScale(2).toPlainString());
                user.put("lock_balance", amountOf(user.get("lock_balance")).add(amount).setScale(2).toPlainString());
                Map<String, Object> h = new LinkedHashMap<>();
                h.put("user_id", user.get("id"));
                h.put("payment_channel_name", "提现");
                h.put("type_text", "提现");
                h.put("title", "提现" + amount + "元");
                h.put("amount", "¥" + amount);
                h.put("payment_no", nextId++);
                h.put("created_at", System.currentTimeMillis() / 1000);
                records("recharge_histories").add(0, h);
                page.append("<p>提现申请已提交：¥").append(amount).append("，审核后到账</p>");
            }
        }
        page.append("<p>余额 ¥").append(user.get("balance")).append("</p>");
        Map<String, String> hidden = new LinkedHashMap<>();
        hidden.put("sid", sid);
        return page.append(form("/km/money_histories/withdraw", hidden, new String[0],
                "<input name=\"amount\" type=\"number\" step=\"0.01\" placeholder=\"提现金额\">", "提现")).append("</body></html>").toString();
    }

    /** A course bought through a user's share (share_history_id) is paid: the sharer gains the commission its share showed. */
    private void shareCommission(Map<String, Object> payment) {
        for (Map<String, Object> share : records("share_histories")) {
            if (!String.valueOf(share.get("id")).equals(String.valueOf(payment.get("share_history_id")))
                    || !String.valueOf(share.get("course_id")).equals(String.valueOf(payment.get("course_id"))) || share.get("user_id").equals(payment.get("user_id"))) continue;
            for (Map<String, Object> course : records("courses")) {
                if (!String.valueOf(course.get("id")).equals(String.valueOf(payment.get("course_id")))) continue;
                java.math.BigDecimal commission = amountOf(course.get("price")).multiply(amountOf(course.get("commission_rate"))).movePointLeft(2);
                for (Map<String, Object> u : sessions.values()) {
                    if (u.get("id").equals(share.get("user_id"))) {
                        u.put("balance", amountOf(u.get("balance")).add(commission).setScale(2, java.math.RoundingMode.DOWN).toPlainString());
                    }
                }
            }
        }
    }

    /**
     * The order talks after a player accepted, opened from the order's detail screens (order_no): {page, title, whose page
     * it is (user_id the buyer, receiver_id the player), the reasons to pick (none: a text only)}.
     */
    private static final String[][] ORDER_TALKS = {
            {"apply_cancel", "申请取消订单", "user_id", "临时有事,下错订单,对方未按时服务,其他"},
            {"refused_cancel", "拒绝取消订单", "receiver_id", "已在服务中,已协商继续服务,其他"},
            {"complaint_order", "申诉", "user_id", "对方未提供服务,服务与描述不符,其他"},
            {"receive_complaint_order", "上传凭证", "receiver_id", ""}};

    /**
     * An order talk, sent with a reason (where there are reasons) and a text, moves the order as those screens' branches
     * read next: the buyer's cancel request 35 (36 once in service; once more after a refusal), the player's refusal
     * 40 / 42, the buyer's complaint of it 50 / 51, the player's evidence for it (receiver_complaint_status 1). The
     * player's 同意 (agree_cancel) then cancels the order and refunds the buyer.
     */
    private String orderTalkPage(String step, Map<String, String> params, Map<String, Object> user, String sid) {
        String[] talk = null;
        for (String[] t : ORDER_TALKS) {
            if (t[0].equals(step)) talk = t;
        }
        StringBuilder page = pageHead(talk[1]);
        Map<String, Object> order = null;
        for (Map<String, Object> rec : records("play_with_orders")) {
            if (String.valueOf(rec.get("order_no")).equals(params.get("order_no")) && user.get("id").equals(rec.get(talk[2]))) order = rec;
        }
        if (order == null) return page.append("<p>订单不存在</p></body></html>").toString();
        int status = (Integer) order.get("order_status"), tries = intOf(String.valueOf(order.get("cancel_num")), 0), next;
        if (step.equals("apply_cancel")) {
            next = status >= 15 && status < 30 || status == 40 && tries < 2 ? 35 : status == 30 || status == 42 && tries < 2 ? 36 : -1;
        } else if (step.equals("refused_cancel")) {
            next = status == 35 ? 40 : status == 36 ? 42 : -1;
        } else if (step.equals("complaint_order")) {
            next = status == 40 ? 50 : status == 42 ? 51 : -1;
        } else {
            next = (status == 50 || status == 51) && !Integer.valueOf(1).equals(order.get("receiver_complaint_status")) ? status : -1;
        }
        page.append("<p>").append(esc(order.get("name"))).append(" x").append(order.get("number")).append("，").append(order.get("total_price")).append("钻</p>");
        if (next < 0) return page.append("<p>订单当前不能").append(talk[1]).append("</p></body></html>").toString();
        String[] reasons = talk[3].isEmpty() ? new String[0] : talk[3].split(",");
        if (params.containsKey("remark")) {
            String reason = params.getOrDefault("reason", ""), remark = params.get("remark").trim();
            if (reasons.length > 0 && !java.util.Arrays.asList(reasons).contains(reason)) {
                page.append("<p>请选择原因</p>");
            } else if (remark.isEmpty()) {
                page.append("<p>请填写说明</p>");
            } else {
                order.put("order_status", next);
                if (step.equals("apply_cancel")) {
                    order.put("cancel_reason", reason);
                    order.put("cancel_remark", remark);
                    order.put("cancel_num", tries + 1);
                } else if (step.equals("refused_cancel")) {
                    order.put("refused_cancel_reason", reason);
                    order.put("refused_cancel_remark", remark);
                } else if (step.equals("complaint_order")) {
                    order.put("complaint_reason", reason);
                    order.put("second_receiver_remark", "用户申诉：" + remark);
                } else {
                    order.put("receiver_complaint_status", 1);
                    order.put("second_user_remark", "对方凭证：" + remark);
                }
                return page.append("<p>已提交，等待对方处理</p></body></html>").toString();
            }
        }
        Map<String, String> hidden = new LinkedHashMap<>();
        hidden.put("sid", sid);
        hidden.put("order_no", params.get("order_no"));
        return page.append(form("/m/play_with_users/" + step, hidden, reasons, "<textarea name=\"remark\" placeholder=\"请填写说明\"></textarea>", "提交"))
                .append("</body></html>").toString();
    }

    /** The medals page (one's own profile's 勋章): the medals the sid's user holds, each with its picture, name and what earned it. */
    private synchronized String medalsPage(String sid) {
        Map<String, Object> user = sid == null ? null : sessions.get(sid);
        List<Map<String, Object>> held = user == null ? new ArrayList<>() : medalsOf(user.get("id"));
        StringBuilder page = pageHead("我的勋章");
        page.append("<p>已获得").append(held.size()).append("枚</p>");
        for (Map<String, Object> medal : held) {
            page.append("<p><img src=\"").append(medal.get("big_image_url")).append("\" width=\"48\"> ").append(medal.get("name"))
                    .append(" ").append(medal.get("segment_text")).append("：").append(medal.get("remark")).append("</p>");
        }
        return page.append("</body></html>").toString();
    }

    /** A feed's pictures: each uploaded feed_image0, feed_image1 ... (served back at its _url) with its "WxH" _size. */
    private static List<Map<String, Object>> feedImages(Map<String, String> params) {
        List<Map<String, Object>> images = new ArrayList<>();
        for (int i = 0; i < 9; i++) { // the app sends at most nine
            String url = params.get("feed_image" + i + "_url");
            if (url == null) continue;
            String[] size = params.getOrDefault("feed_image" + i + "_size", "0x0").split("x");
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("image_url", url);
            image.put("image_big_url", url);
            image.put("width", intOf(size[0], 0));
            image.put("height", intOf(size.length > 1 ? size[1] : "0", 0));
            images.add(image);
        }
        return images;
    }

    /**
     * Feed counters: a like / un_like / step on a feed (id) changes its like_users_num / step_users_num; a new comment
     * (feed_id) raises its feed's comment_users_num and is then kept by the generic handling (null).
     */
    private Map<String, Object> feedCount(String path, Map<String, String> params) {
        boolean comment = path.endsWith("feed_comments");
        String id = params.get(comment ? "feed_id" : "id");
        Map<String, Object> feed = null;
        for (Map<String, Object> rec : records("feeds")) {
            if (String.valueOf(rec.get("id")).equals(id)) feed = rec;
        }
        if (feed == null) {
            return error(-1, "动态不存在");
        }
        String field = comment ? "comment_users_num" : path.endsWith("step") ? "step_users_num" : "like_users_num";
        int n = intOf(String.valueOf(feed.get(field)), 0) + (path.endsWith("un_like") ? -1 : 1);
        feed.put(field, Math.max(0, n));
        return comment ? null : ok();
    }

    /**
     * Friend requests: a request (POST /api/friends) is held until the other user accepts it (agree, or select on the
     * new-friends screen) or refuses it; asking a user who already asked the caller accepts theirs; DELETE ends the
     * friendship either way. The new-friends list (new=1) is each request the caller sent or got, newest first, as the
     * other user with the request's greeting and its friend_status: 1 friends, 2 waiting for them, 3 waiting for the
     * caller. Other requests: null.
     */
    private Map<String, Object> friends(String method, String path, Map<String, String> params, Map<String, Object> user) {
        String me = String.valueOf(user.get("id"));
        String other = params.getOrDefault("user_id", "");
        if ("GET".equals(method)) {
            if (!path.equals("/api/friends") || !"1".equals(params.get("new"))) return null;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> rec : records("friends")) {
                boolean sent = me.equals(String.valueOf(rec.get("user_id")));
                Map<String, Object> row = sent || me.equals(String.valueOf(rec.get("to_user_id")))
                        ? publicUser(rec.get(sent ? "to_user_id" : "user_id")) : null;
                if (row == null) continue;
                row.put("self_introduce", rec.get("self_introduce"));
                row.put("friend_status", Boolean.TRUE.equals(rec.get("accepted")) ? 1 : sent ? 2 : 3);
                rows.add(row);
            }
            return page(rows, params, "users");
        }
        if ("DELETE".equals(method)) {
            records("friends").removeIf(rec -> me.equals(String.valueOf(rec.get("user_id"))) && other.equals(String.valueOf(rec.get("to_user_id")))
                    || other.equals(String.valueOf(rec.get("user_id"))) && me.equals(String.valueOf(rec.get("to_user_id"))));
            return ok();
        }
        Map<String, Object> asked = null;
        Map<String, Object> mine = null;
        for (Map<String, Object> rec : records("friends")) {
            if (other.equals(String.valueOf(rec.get("user_id"))) && me.equals(String.valueOf(rec.get("to_user_id")))) asked = rec;
            if (me.equals(String.valueOf(rec.get("user_id"))) && other.equals(String.valueOf(rec.get("to_user_id")))) mine = rec;
        }
        if (path.endsWith("/refuse")) {
            records("friends").remove(asked);
            return ok();
        }
        if (!path.equals("/api/friends") || asked != null) {
            if (asked == null) return error(-1, "好友申请不存在");
            asked.put("accepted", true);
            return ok();
        }
        if (publicUser(other) == null || other.equals(me)) return error(-1, "不能添加该用户为好友");
        if (mine == null) {
            mine = new LinkedHashMap<>();
            mine.put("id", nextId++);
            mine.put("user_id", user.get("id"));
            mine.put("to_user_id", other);
            mine.put("accepted", false);
            mine.put("created_at", System.currentTimeMillis() / 1000);
            records("friends").add(0, mine);
        }
        mine.put("self_introduce", params.getOrDefault("self_introduce", ""));
        return ok();
    }

    /**
     * In-app sharing: the caller's friends (the users on the other side of the friend records naming the caller; new=1
     * asks for the requests instead: null, the generic list), and a share's detail, made from the feed (feed_id) or room
     * (room_id) shared and kept as a share history. Null: other requests.
     */
    private Map<String, Object> shares(String method, String path, Map<String, String> params, Map<String, Object> user) {
        if (path.endsWith("/friends")) {
            if (!"GET".equals(method) || "1".equals(params.get("new"))) return null;
            List<Map<String, Object>> kept = new ArrayList<>();
            String me = String.valueOf(user.get("id"));
            String keyword = params.getOrDefault("keyword", "").trim(); // a search: the friends whose nickname holds it (or whose uid it is)
            for (Map<String, Object> rec : records("friends")) {
                if (!Boolean.TRUE.equals(rec.get("accepted"))) continue; // a request not yet accepted
                String other = me.equals(String.valueOf(rec.get("user_id"))) ? String.valueOf(rec.get("to_user_id"))
                        : me.equals(String.valueOf(rec.get("to_user_id"))) ? String.valueOf(rec.get("user_id")) : null;
                for (Map<String, Object> u : sessions.values()) {
                    if (!String.valueOf(u.get("nickname")).contains(keyword) && !keyword.equals(String.valueOf(u.get("uid")))) continue;
                    if (String.valueOf(u.get("id")).equals(other) && kept.stream().noneMatch(k -> k.get("id").equals(u.get("id")))) {
                        Map<String, Object> friend = new LinkedHashMap<>(u);
                        friend.remove("sid");
                        kept.add(friend);
                    }
                }
            }
            return page(kept, params, "users");
        }
        Map<String, Object> share = new LinkedHashMap<>();
        boolean room = intOf(params.get("room_id"), 0) > 0;
        String id = room ? params.get("room_id") : params.get("feed_id");
        for (Map<String, Object> rec : records(room ? "rooms" : "feeds")) {
            if (String.valueOf(rec.get("id")).equals(id)) {
                share.put("title", room ? rec.get("name") : rec.get("nickname") + "的动态");
                share.put("description", room ? "快来房间「" + rec.get("name") + "」一起玩" : rec.get("content"));
                share.put("image_url", rec.getOrDefault("avatar_small_url", ""));
            }
        }
        if (share.isEmpty()) return error(-1, room ? "房间不存在" : "动态不存在");
        share.put("url", baseUrl() + "/m/shares/" + (room ? "room" : "feed") + "?id=" + id);
        share.put("share_platform", room ? "room_share_content" : params.getOrDefault("share_source", ""));
        share.put("share_history_id", nextId++);
        share.put("user_id", user.get("id"));
        records("share_histories").add(0, new LinkedHashMap<>(share));
        return merge(ok(), share);
    }

    /** A shared feed's page (/m/shares/feed?id=, the url of its share): its author and text. */
    private synchronized String sharedFeedPage(Map<String, String> params) {
        for (Map<String, Object> feed : records("feeds")) {
            if (String.valueOf(feed.get("id")).equals(params.get("id"))) {
                return pageHead(esc(feed.get("nickname")) + "的动态").append("<p>").append(esc(feed.getOrDefault("content", "")))
                        .append("</p></body></html>").toString();
            }
        }
        return pageHead("动态不存在").append("</body></html>").toString();
    }

    /**
     * Feed interaction messages: a comment on another user's feed leaves its owner a message (the comment itself is then
     * kept by the generic handling: null); the caller's messages are those left for them, and clear drops them.
     */
    private Map<String, Object> feedMessages(String method, String path, Map<String, String> params, Map<String, Object> user) {
        if (path.endsWith("/feed_comments")) {
            if ("GET".equals(method)) return null;
            for (Map<String, Object> feed : records("feeds")) {
                if (String.valueOf(feed.get("id")).equals(params.get("feed_id")) && !user.get("id").equals(feed.get("user_id"))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", String.valueOf(nextId++));
                    m.put("to_user_id", feed.get("user_id"));
                    m.put("created_at", System.currentTimeMillis() / 1000);
                    m.put("title", "评论了你的动态");
                    m.put("content", params.getOrDefault("content", ""));
                    m.put("commenter_nickname", user.get("nickname"));
                    m.put("commenter_avatar_small_url", user.get("avatar_small_url"));
                    m.put("feed_id", String.valueOf(feed.get("id")));
                    m.put("feed_content", feed.getOrDefault("content", ""));
                    m.put("skip_url", "app://feeds/detail?id=" + feed.get("id"));
                    records("feed_messages").add(0, m);
                }
            }
            return null;
        }
        if (path.endsWith("/clear")) {
            records("feed_messages").removeIf(m -> user.get("id").equals(m.get("to_user_id")));
            return ok();
        }
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> m : records("feed_messages")) {
            if (user.get("id").equals(m.get("to_user_id"))) mine.add(m);
        }
        return page(mine, params, "feed_messages");
    }

    /**
     * Follows in 动态. A topic's follow / un_follow (id) keeps the caller's follow; follow_list answers the topics the
     * caller follows (latest first) as feed_topics and, with need_recommend on the first page, the others as
     * recommend_feed_topics. A topic's page (feeds?feed_topic_id=) carries its header: its feed and browse counts (each
     * first page is a browse), introduction, picture and whether the caller follows it. The 关注 tab
     * (user_interact_messages): for each user the caller follows, a row of their feeds ("feed"), of the topics they
     * follow ("feed_topic") and of the users they follow ("user"), each with its latest three, newest row first; its
     * detail (the row's id) pages all of that row's feeds, feed_topics or users. Other: null.
     */
    private Map<String, Object> feedFollows(String path, Map<String, String> params, Map<String, Object> user) {
        List<Map<String, Object>> topicFollows = records("feed_topic_follows");
        if (path.equals("/api/feeds")) {
            Map<String, Object> topic = topic(params.get("feed_topic_id"));
            if (topic == null) return null;
            if (intOf(params.get("page"), 1) <= 1) topic.put("browse_num", intOf(String.valueOf(topic.get("browse_num")), 0) + 1);
            List<Map<String, Object>> browses = records("feed_topic_browses");
            if (user != null && browses.stream().noneMatch(b -> b.get("user_id").equals(user.get("id")) && b.get("feed_topic_id").equals(topic.get("id"))))
                browses.add(Map.of("user_id", user.get("id"), "feed_topic_id", topic.get("id")));
            Map<String, Object> r = list(path, "feeds", params);
            r.put("feed_num", topicView(topic).get("feed_num"));
            r.put("browse_num", topic.get("browse_num"));
            r.put("introduction", topic.getOrDefault("introduction", ""));
            r.put("feed_topic_image_url", topic.get("image_url"));
            r.put("is_follow", user != null && followedTopics(user.get("id")).contains(topic));
            return r;
        }
        String me = String.valueOf(user.get("id"));
        if (path.startsWith("/api/feed_topics/")) {
            if (path.endsWith("/follow_list")) {
                List<Map<String, Object>> mine = new ArrayList<>();
                List<Map<String, Object>> others = new ArrayList<>();
                List<Map<String, Object>> followed = followedTopics(me);
                for (Map<String, Object> t : followed) mine.add(topicView(t));
                for (Map<String, Object> t : records("feed_topics")) if (!followed.contains(t)) others.add(topicView(t));
                Map<String, Object> r = page(mine, params, "feed_topics");
                if ("1".equals(params.get("need_recommend")) && intOf(params.get("page"), 1) <= 1) r.put("recommend_feed_topics", others);
                return r;
            }
            Map<String, Object> topic = topic(params.get("id"));
            if (topic == null) return error(-1, "话题不存在");
            topicFollows.removeIf(f -> me.equals(String.valueOf(f.get("user_id"))) && topic.get("id").equals(f.get("feed_topic_id")));
            if (path.endsWith("/follow")) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("user_id", user.get("id"));
                f.put("feed_topic_id", topic.get("id"));
                f.put("created_at", System.currentTimeMillis() / 1000);
                topicFollows.add(0, f);
            }
            return ok();
        }
        String[] types = {"feed", "feed_topic", "user"};
        if (path.endsWith("/detail")) {
            String id = params.getOrDefault("id", "");
            int dash = id.lastIndexOf('-');
            String type = dash < 0 ? "" : id.substring(0, dash);
            if (!java.util.Arrays.asList(types).contains(type)) return error(-1, "消息不存在");
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> rec : interacted(type, id.substring(dash + 1))) {
                items.add(type.equals("feed") ? rec : type.equals("user") ? publicUser(rec.get("to_user_id")) : topicView(topic(String.valueOf(rec.get("feed_topic_id")))));
            }
            return page(items, params, type.equals("feed") ? "feeds" : type.equals("user") ? "users" : "feed_topics");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (Map<String, Object> f : records("followers")) {
            Map<String, Object> who = me.equals(String.valueOf(f.get("user_id"))) ? publicUser(f.get("to_user_id")) : null;
            if (who == null || !seen.add(String.valueOf(who.get("id")))) continue;
            for (String type : types) {
                List<Map<String, Object>> recs = interacted(type, String.valueOf(who.get("id")));
                if (recs.isEmpty()) continue;
                String unit = type.equals("feed") ? "条动态" : type.equals("user") ? "位用户" : "个话题";
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", type + "-" + who.get("id"));
                row.put("interact_type", type);
                row.put("user_id", who.get("id"));
                row.put("nickname", who.get("nickname"));
                row.put("avatar_small_url", who.get("avatar_small_url"));
                row.put("tip_text", (type.equals("feed") ? "发布了" : "关注了") + recs.size() + unit);
                row.put("more_dsc_text", "查看全部" + recs.size() + unit);
                row.put("created_at", recs.get(0).get("created_at"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> rec : recs.subList(0, Math.min(3, recs.size()))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    Map<String, Object> of = type.equals("feed") ? rec : type.equals("user") ? publicUser(rec.get("to_user_id"))
                            : topicView(topic(String.valueOf(rec.get("feed_topic_id"))));
                    item.put("title", of.get(type.equals("feed_topic") ? "name" : "nickname"));
                    item.put("avatar_small_url", of.get("avatar_small_url"));
                    item.put("desc", of.get(type.equals("feed") ? "content" : "monologue"));
                    item.put("feed_num", of.get("feed_num"));
                    item.put("browse_num", of.get("browse_num"));
                    item.put(type + "_id", of.get("id"));
                    list.add(item);
                }
                row.put("list", list);
                rows.add(row);
            }
        }
        rows.sort((x, y) -> Long.compare(((Number) y.get("created_at")).longValue(), ((Number) x.get("created_at")).longValue()));
        return page(rows, params, "user_interact_messages");
    }

    /** A user's feeds, topic follows ("feed_topic") or user follows ("user"), newest first. */
    private List<Map<String, Object>> interacted(String type, String userId) {
        List<Map<String, Object>> recs = new ArrayList<>();
        for (Map<String, Object> rec : records(type.equals("feed") ? "feeds" : type.equals("user") ? "followers" : "feed_topic_follows")) {
            if (userId.equals(String.valueOf(rec.get("user_id")))
                    && (!type.equals("user") || publicUser(rec.get("to_user_id")) != null)) recs.add(rec);
        }
        return recs;
    }

    /** The topics a user follows, latest first. */
    private List<Map<String, Object>> followedTopics(Object userId) {
        List<Map<String, Object>> topics = new ArrayList<>();
        for (Map<String, Object> f : records("feed_topic_follows")) {
            if (String.valueOf(userId).equals(String.valueOf(f.get("user_id")))) topics.add(topic(String.valueOf(f.get("feed_topic_id"))));
        }
        return topics;
    }

    /** The topic with this id, or null. */
    private Map<String, Object> topic(String id) {
        for (Map<String, Object> t : records("feed_topics")) {
            if (String.valueOf(t.get("id")).equals(id)) return t;
        }
        return null;
    }

    /**
     * A topic as lists show it: its picture as its avatar, the number of feeds in it, of its browses and of its browsing
     * users (the signed-in callers who opened its page).
     */
    private Map<String, Object> topicView(Map<String, Object> topic) {
        Map<String, Object> v = new LinkedHashMap<>(topic);
        v.put("avatar_small_url", topic.get("image_url"));
        v.put("feed_num", records("feeds").stream().filter(f -> String.valueOf(topic.get("id")).equals(String.valueOf(f.get("feed_topic_id")))).count());
        v.put("browse_num", intOf(String.valueOf(topic.get("browse_num")), 0));
        v.put("browse_users_num", records("feed_topic_browses").stream().filter(b -> b.get("feed_topic_id").equals(topic.get("id"))).count());
        return v;
    }

    /**
     * The decoration mall's cars (gifts of gift_type 2): the cars on offer (src profile) with whether the caller owns each
     * (buy_status); a car bought for the caller, or given to user_id, paid from the caller's gold or diamonds as its
     * pay_type says (-2 when short, nothing granted) and owned for its expire_day days (a renewal adds them); the caller's
     * own cars (car_gift=1) and the one in use (set_car_gift / cancel_car_gift). Null: other requests.
     */
    private Map<String, Object> mall(String method, String path, Map<String, String> params, Map<String, Object> user) {
        long now = System.currentTimeMillis() / 1000;
        if (path.equals("/api/user_gifts")) {
            if (!"GET".equals(method) || !"1".equals(params.get("car_gift"))) return null;
            String owner = intOf(params.get("user_id"), 0) > 0 ? params.get("user_id") : String.valueOf(user.get("id")); // another user's, or mine
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> car : records("user_cars")) {
                if (owner.equals(String.valueOf(car.get("user_id")))) {
                    car.put("expire_day", Math.max(0, ((Long) car.get("expire_at") - now + 86399) / 86400));
                    mine.add(car);
                }
            }
            return page(mine, params, "user_car_gifts");
        }
        if (path.equals("/api/gifts")) {
            if ("GET".equals(method)) {
                if (!"profile".equals(params.get("src")) || !"2".equals(params.get("gift_type"))) return null; // cars only
                List<Map<String, Object>> cars = new ArrayList<>();
                for (Map<String, Object> gift : records("gifts")) {
                    if (!"2".equals(String.valueOf(gift.get("gift_type")))) continue;
                    Map<String, Object> car = new LinkedHashMap<>(gift);
                    car.put("buy_status", ownedCar(user, gift.get("id")) != null);
                    cars.add(car);
                }
                Map<String, Object> r = page(cars, params, "gifts");
                r.put("gold", intOf(String.valueOf(user.get("gold")), 0));
                r.put("diamond", intOf(String.valueOf(user.get("diamond")), 0));
                return r;
            }
            Map<String, Object> gift = null;
            for (Map<String, Object> rec : records("gifts")) {
                if (String.valueOf(rec.get("id")).equals(params.get("gift_id"))) gift = rec;
            }
            if (gift == null || !"2".equals(String.valueOf(gift.get("gift_type")))) return null; // not a car: a gift sent in a room or chat
            Map<String, Object> receiver = params.containsKey("user_id") ? null : user;
            for (Map<String, Object> u : sessions.values()) {
                if (String.valueOf(u.get("id")).equals(params.get("user_id"))) receiver = u;
            }
            if (receiver == null) return error(-1, "用户不存在");
            Map<String, Object> refused = pay(user, gift);
            if (refused != null) return refused;
            Map<String, Object> car = ownedCar(receiver, gift.get("id"));
            if (car == null) {
                car = new LinkedHashMap<>(gift);
                car.put("id", nextId++);
                car.put("gift_id", gift.get("id"));
                car.put("user_id", receiver.get("id"));
                car.put("status", 0);
                car.put("expire_at", now);
                records("user_cars").add(0, car);
            }
            car.put("expire_at", Math.max(now, (Long) car.get("expire_at")) + 86400L * intOf(String.valueOf(gift.get("expire_day")), 0));
            Map<String, Object> r = ok();
            r.put("error_reason", receiver == user ? "购买成功" : "赠送成功");
            r.put("gold", intOf(String.valueOf(user.get("gold")), 0));
            r.put("diamond", intOf(String.valueOf(user.get("diamond")), 0));
            return r;
        }
        Map<String, Object> car = ownedCar(user, params.get("gift_id"));
        if (car == null) return error(-1, "你还没有这个座驾");
        // set_car_gift on the car in use takes it off: the decorations screen sends it for both (wear and take off)
        boolean use = path.endsWith("/set_car_gift") && intOf(String.valueOf(car.get("status")), 0) != 1;
        for (Map<String, Object> other : records("user_cars")) {
            if (user.get("id").equals(other.get("user_id"))) other.put("status", 0);
        }
        car.put("status", use ? 1 : 0);
        Map<String, Object> r = merge(ok(), car);
        r.put("error_reason", use ? "已使用该座驾" : "已取消使用该座驾");
        return r;
    }

    /**
     * From the gift orders: the gifts a user (user_id, else the caller) has received, one row per gift with the number
     * received (user_gifts, total_gift_num); and the caller's contribution rank (hi_coin_rank_list): the users who sent
     * the caller gifts, by the amount sent today (list_type day), in the last seven days (week) or ever (total).
     */
    private Map<String, Object> receivedGifts(String path, Map<String, String> params, Map<String, Object> user) {
        String to = intOf(params.get("user_id"), 0) > 0 ? params.get("user_id") : String.valueOf(user.get("id"));
        String period = params.getOrDefault("list_type", "total");
        long since = "total".equals(period) ? 0 : System.currentTimeMillis() / 1000 - ("week".equals(period) ? 7 : 1) * 86400L;
        Map<String, Map<String, Object>> gifts = new LinkedHashMap<>();
        Map<Object, Integer> sent = new LinkedHashMap<>();
        int total = 0;
        for (Map<String, Object> order : records("gift_orders")) {
            if (!to.equals(String.valueOf(order.get("receiver_id")))) continue;
            int num = intOf(String.valueOf(order.get("num")), 1);
            total += num;
            Map<String, Object> row = gifts.computeIfAbsent(String.valueOf(order.get("id")), k -> {
                Map<String, Object> g = new LinkedHashMap<>(order);
                g.put("gift_id", order.get("id")); // what 给Ta送礼物 sends
                g.put("num", 0);
                g.put("amount", intOf(String.valueOf(order.get("amount")), 0) / Math.max(1, num)); // one gift's price
                return g;
            });
            row.put("num", (Integer) row.get("num") + num);
            if (((Number) order.get("created_at")).longValue() >= since) {
                sent.merge(order.get("sender_id"), intOf(String.valueOf(order.get("amount")), 0), Integer::sum);
            }
        }
        if (path.endsWith("/user_gifts")) {
            Map<String, Object> r = page(new ArrayList<>(gifts.values()), params, "user_gifts");
            r.put("total_gift_num", total);
            return r;
        }
        List<Map<String, Object>> ranked = new ArrayList<>();
        for (Object sender : sent.keySet()) {
            Map<String, Object> row = publicUser(sender);
            if (row == null) continue;
            row.put("hi_coin", String.valueOf(sent.get(sender)));
            ranked.add(row);
        }
        ranked.sort((a, b) -> Integer.compare(sent.get(b.get("id")), sent.get(a.get("id"))));
        for (int i = 0; i < ranked.size(); i++) ranked.get(i).put("rank", i + 1);
        return page(ranked, params, "users");
    }

    /**
     * The decoration mall's ornaments (the catalogue, ornaments): one bought (buy, id) for the caller or for user_id, paid
     * from the caller's gold or diamonds as its pay_type says (-2 when short, nothing granted), is owned by the one it was
     * bought for, for its expire_day days (a renewal adds them); mine and other (user_id) list a user's own; the catalogue
     * as the car list answers it: whether the caller owns each (buy_status 1) and the caller's gold and diamonds.
     */
    private Map<String, Object> ornaments(String method, String path, Map<String, String> params, Map<String, Object> user) {
        Map<String, Object> owner = intOf(params.get("user_id"), 0) > 0 ? publicUser(params.get("user_id")) : user;
        if (owner == null) return error(-1, "用户不存在");
        if (path.equals("/api/ornaments")) {
            List<Map<String, Object>> offered = new ArrayList<>();
            for (Map<String, Object> rec : records("ornaments")) {
                Map<String, Object> ornament = new LinkedHashMap<>(rec);
                ornament.put("buy_status", ornamentsOf(user.get("id")).stream().anyMatch(o -> rec.get("id").equals(o.get("ornament_id"))
                        && ((Number) o.get("expire_day")).longValue() > 0) ? 1 : 0);
                offered.add(ornament);
            }
            Map<String, Object> r = page(offered, params, "ornaments");
            r.put("gold", intOf(String.valueOf(user.get("gold")), 0));
            r.put("diamond", intOf(String.valueOf(user.get("diamond")), 0));
            return r;
        }
        if (!path.endsWith("/buy")) return "GET".equals(method) ? page(ornamentsOf(owner.get("id")), params, "user_ornaments") : ok();
        Map<String, Object> ornament = null;
        for (Map<String, Object> rec : records("ornaments")) {
            if (String.valueOf(rec.get("id")).equals(params.get("id"))) ornament = rec;
        }
        if (ornament == null) return error(-1, "装扮不存在");
        Map<String, Object> refused = pay(user, ornament);
        if (refused != null) return refused;
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> held = null;
        for (Map<String, Object> rec : ornamentsOf(owner.get("id"))) {
            if (ornament.get("id").equals(rec.get("ornament_id"))) held = rec;
        }
        if (held == null) {
            held = new LinkedHashMap<>(ornament);
            held.put("id", nextId++);
            held.put("ornament_id", ornament.get("id"));
            held.put("user_id", owner.get("id"));
            held.put("expire_at", now);
            records("user_ornaments").add(0, held);
        }
        held.put("expire_at", Math.max(now, (Long) held.get("expire_at")) + 86400L * intOf(String.valueOf(ornament.get("expire_day")), 0));
        Map<String, Object> r = ok();
        r.put("error_reason", params.containsKey("user_id") ? "赠送成功" : "购买成功");
        return r;
    }

    /** Pays for a car, ornament or room theme from the user's gold or diamonds, as its pay_type says: null, or -2 when short. */
    private Map<String, Object> pay(Map<String, Object> user, Map<String, Object> item) {
        String payType = String.valueOf(item.getOrDefault("pay_type", "diamond"));
        int cost = intOf(String.valueOf(item.get("amount")), 0);
        int balance = intOf(String.valueOf(user.get(payType)), 0);
        if (balance < cost) {
            Map<String, Object> r = error(-2, "diamond".equals(payType) ? "钻石不足" : "金币不足");
            r.put("pay_url", "/m/users/account");
            return r;
        }
        user.put(payType, balance - cost);
        return null;
    }

    /** The ornaments a user (by id) owns, each with its days left. */
    private List<Map<String, Object>> ornamentsOf(Object userId) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> rec : records("user_ornaments")) {
            if (String.valueOf(userId).equals(String.valueOf(rec.get("user_id")))) {
                rec.put("expire_day", Math.max(0, ((Long) rec.get("expire_at") - System.currentTimeMillis() / 1000 + 86399) / 86400));
                mine.add(rec);
            }
        }
        return mine;
    }

    /** The caller's unexpired car of this gift, or null. */
    private Map<String, Object> ownedCar(Map<String, Object> user, Object giftId) {
        for (Map<String, Object> car : records("user_cars")) {
            if (user.get("id").equals(car.get("user_id")) && String.valueOf(giftId).equals(String.valueOf(car.get("gift_id")))
                    && (Long) car.get("expire_at") > System.currentTimeMillis() / 1000) return car;
        }
        return null;
    }

    /** Order statuses the play-with order actions set (the app's adapters read the same codes). */
    private static final Map<String, Integer> ORDER_ACTIONS = new LinkedHashMap<>();

    static {
        ORDER_ACTIONS.put("receive_order", 15);
        ORDER_ACTIONS.put("refused_order", 10);
        ORDER_ACTIONS.put("apply_service", 30); // the player's 立即服务: the order is in service (进行中)
        ORDER_ACTIONS.put("refused_service", 25);
        ORDER_ACTIONS.put("agree_service", 30);
        ORDER_ACTIONS.put("agree_cancel", 45);
        ORDER_ACTIONS.put("complete_order", 55);
        ORDER_ACTIONS.put("evaluation", 60);
    }

    /**
     * Play-with skills and orders: a user's skills are the play_with_users records that user posted; an order is made
     * from the receiver's skill of the chosen type, paid from the buyer's diamonds (-2 when short), and moves through the
     * statuses above; refused or cancelled before service, its diamonds go back (refund_amount). Null: the generic handling.
     */
    private Map<String, Object> playWith(String method, String[] seg, Map<String, String> params, Map<String, Object> user) {
        String last = seg[seg.length - 1];
        if ("play_with_users".equals(seg[0])) {
            Map<String, Object> auth = skillAuth(method, seg, params, user);
            if (auth != null) return auth;
            if ("GET".equals(method) && last.equals("detail")) {
                // A player's skill of one type (user_id, type): the skill with its owner and the orders taken for it.
                for (Map<String, Object> rec : records("play_with_users")) {
                    if (!String.valueOf(rec.get("user_id")).equals(params.get("user_id"))
                            || !String.valueOf(rec.get("type")).equals(params.get("type"))) continue;
                    Map<String, Object> detail = new LinkedHashMap<>(rec);
                    for (Map<String, Object> u : sessions.values()) {
                        if (u.get("id").equals(rec.get("user_id"))) detail.put("sex", u.get("sex"));
                    }
                    detail.put("unitPrice", rec.get("price") + "钻");
                    detail.put("order_num", records("play_with_orders").stream().filter(o -> rec.get("user_id").equals(o.get("receiver_id"))
                            && String.valueOf(o.get("type")).equals(params.get("type"))).count());
                    // The ratings buyers gave this skill: their number, the rounded mean score, the newest first.
                    List<Map<String, Object>> rated = new ArrayList<>();
                    for (Map<String, Object> e : records("play_with_evaluations")) {
                        if (rec.get("user_id").equals(e.get("user_id")) && String.valueOf(e.get("type")).equals(params.get("type"))) rated.add(e);
                    }
                    detail.put("evaluation_num", rated.size());
                    detail.put("score", Math.round(rated.stream().mapToInt(e -> (Integer) e.get("score")).average().orElse(0)));
                    detail.put("play_with_evaluations", rated);
                    Map<String, Object> r = ok();
                    r.put("detail", detail);
                    return r;
                }
                return error(-1, "对方没有这个技能");
            }
            if ("GET".equals(method) && last.equals("evaluations")) {
                // The ratings a player (id) was given, the newest first.
                List<Map<String, Object>> rated = new ArrayList<>();
                for (Map<String, Object> e : records("play_with_evaluations")) {
                    if (String.valueOf(e.get("user_id")).equals(params.get("id"))) rated.add(e);
                }
                return page(rated, params, "play_with_evaluations");
            }
            if (!"GET".equals(method) && last.equals("update_config") && user != null) {
                // The caller's order settings (days, hours, taking orders, dispatched orders), kept on each of their skills.
                for (Map<String, Object> rec : records("play_with_users")) {
                    if (!user.get("id").equals(rec.get("user_id"))) continue;
                    for (String k : new String[]{"cycle", "receive_start_time", "receive_end_time", "receive_status", "send_status"}) {
                        if (params.containsKey(k)) rec.put(k, params.get(k));
                    }
                }
                return ok();
            }
            if ("GET".equals(method) && last.equals("home")) {
                // The play-with hall: the skill types it has a page for.
                Map<String, Object> r = ok();
                r.put("play_with_types", playTypes());
                return r;
            }
            if ("GET".equals(method) && last.equals("rooms")) {
                // The rooms taking play-with orders (their owner switched play_with_status on).
                List<Map<String, Object>> taking = new ArrayList<>();
                for (Map<String, Object> rec : records("rooms")) {
                    if (rec.containsKey("name") && intOf(String.valueOf(rec.get("play_with_status")), 0) == 1) taking.add(rec);
                }
                return page(taking, params, "rooms");
            }
            if ("GET".equals(method) && last.equals("users")) {
                // The hall's page of one skill type (type): its players, of one sex when sex is 1 or 2, with their price.
                int sex = intOf(params.get("sex"), 0);
                List<Map<String, Object>> players = new ArrayList<>();
                for (Map<String, Object> rec : records("play_with_users")) {
                    if (!String.valueOf(rec.get("type")).equals(params.get("type")) || !approved(rec)) continue;
                    Map<String, Object> player = new LinkedHashMap<>(rec);
                    for (Map<String, Object> u : sessions.values()) {
                        if (u.get("id").equals(rec.get("user_id"))) {
                            for (String k : new String[]{"nickname", "sex", "age", "city_name"}) {
                                if (u.containsKey(k)) player.put(k, u.get(k));
                            }
                        }
                    }
                    if (sex != 0 && sex != intOf(String.valueOf(player.get("sex")), 0)) continue;
                    player.put("unitPrice", rec.get("price") + "钻");
                    players.add(player);
                }
                return page(players, params, "users");
            }
            if (!"GET".equals(method) || !(last.equals("other_user_type_list") || last.equals("user_type_list"))) return null;
            Object owner = last.equals("user_type_list") ? (user == null ? null : user.get("id")) : params.get("user_id");
            List<Map<String, Object>> skills = new ArrayList<>();
            for (Map<String, Object> rec : records("play_with_users")) {
                if (!String.valueOf(rec.get("user_id")).equals(String.valueOf(owner)) || !approved(rec)) continue;
                Map<String, Object> skill = new LinkedHashMap<>(rec);
                skill.put("prices", PLAY_PRICES); // the prices a player may ask (the centre's price picker)
                skill.putIfAbsent("price_unit_text", "钻");
                skills.add(skill);
            }
            Map<String, Object> r = ok();
            if (!skills.isEmpty()) {
                Map<String, Object> first = skills.get(skills.size() - 1);
                for (String k : new String[]{"cycle", "receive_start_time", "receive_end_time", "send_status"}) {
                    if (first.containsKey(k)) r.put(k, first.get(k));
                }
            }
            r.put("play_with_users", skills);
            return r;
        }
        if (!"play_with_orders".equals(seg[0])) return null;
        if (seg.length == 1 && "POST".equals(method)) {
            Map<String, Object> skill = null;
            for (Map<String, Object> rec : records("play_with_users")) {
                if (String.valueOf(rec.get("user_id")).equals(params.get("receiver_id"))
                        && String.valueOf(rec.get("type")).equals(params.get("type")) && approved(rec)) skill = rec;
            }
            if (skill == null) return error(-1, "对方无接单资质或已关闭接单");
            Map<String, Object> receiver = null;
            for (Map<String, Object> u : sessions.values()) {
                if (String.valueOf(u.get("id")).equals(params.get("receiver_id"))) receiver = u;
            }
            int price = intOf(String.valueOf(skill.get("price")), 0);
            int number = Math.max(1, intOf(params.get("number"), 1));
            int diamond = intOf(String.valueOf(user.get("diamond")), 0); // the order is paid in diamonds when placed
            if (diamond < price * number) return error(-2, "钻石余额不足");
            user.put("diamond", diamond - price * number);
            Map<String, Object> order = new LinkedHashMap<>();
            int id = nextId++;
            order.put("id", id);
            order.put("order_no", "PW" + id);
            order.put("user_id", user.get("id"));
            order.put("sender_nickname", user.get("nickname"));
            order.put("receiver_id", intOf(params.get("receiver_id"), 0));
            order.put("receiver_nickname", receiver == null ? skill.get("nickname") : receiver.get("nickname"));
            order.put("receiver_avatar_small_url", skill.get("avatar_small_url"));
            order.put("type", intOf(params.get("type"), 0));
            order.put("name", skill.get("name"));
            order.put("price", price);
            order.put("price_unit_text", "钻");
            order.put("number", number);
            order.put("total_price", price * number);
            order.put("refund_amount", 0);
            order.put("remark", params.get("remark"));
            order.put("start_at_text", params.get("start_time"));
            order.put("created_at_text", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            order.put("created_at", System.currentTimeMillis() / 1000);
            order.put("order_status", 5);
            records("play_with_orders").add(0, order);
            return orderAnswer(order);
        }
        String orderNo = params.get("order_no");
        Map<String, Object> order = null;
        for (Map<String, Object> rec : records("play_with_orders")) {
            if (String.valueOf(rec.get("order_no")).equals(orderNo)) order = rec;
        }
        if ("GET".equals(method) && (last.equals("my_order_histories") || last.equals("receive_order_histories"))) {
            // order_status 55 asks for the finished orders (completed, rated, cancelled); another value for the open ones.
            String mine = last.equals("my_order_histories") ? "user_id" : "receiver_id";
            boolean finished = intOf(params.get("order_status"), 0) >= 55;
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> rec : records("play_with_orders")) {
                int status = (Integer) rec.get("order_status");
                boolean done = status >= 55 || status == 10 || status == 45;
                if (String.valueOf(rec.get(mine)).equals(String.valueOf(user == null ? null : user.get("id")))
                        && (params.get("order_status") == null || done == finished)) kept.add(rec);
            }
            return page(kept, params, "play_with_orders");
        }
        if ("GET".equals(method) && last.equals("evaluation_detail")) {
            // The rating given to one order; none yet answers an error, and the app offers to write one.
            for (Map<String, Object> e : records("play_with_evaluations")) {
                if (String.valueOf(e.get("order_no")).equals(orderNo)) {
                    Map<String, Object> r = ok();
                    r.put("play_with_evaluation", e);
                    return r;
                }
            }
            return error(-1, "尚未评价");
        }
        if (last.equals("detail") || ORDER_ACTIONS.containsKey(last) || last.equals("apply_cancel")) {
            if (order == null) return error(-1, "订单不存在");
            if (last.equals("evaluation") && !"GET".equals(method)) {
                // Only the buyer rates, once, a completed order, with 1 to 5 stars.
                int score = intOf(params.get("score"), 0);
                if (user == null || !order.get("user_id").equals(user.get("id")) || (Integer) order.get("order_status") != 55) return error(-1, "订单不可评价");
                if (score < 1 || score > 5) return error(-1, "请选择评分");
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("id", nextId++);
                e.put("order_no", orderNo);
                e.put("user_id", order.get("receiver_id"));
                e.put("type", order.get("type"));
                e.put("name", order.get("name"));
                e.put("nickname", user.get("nickname"));
                e.put("score", score);
                e.put("content", params.getOrDefault("content", ""));
                e.put("created_at_text", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                records("play_with_evaluations").add(0, e);
            }
            if (!"GET".equals(method)) {
                int status = (Integer) order.get("order_status");
                order.put("order_status", last.equals("apply_cancel") ? (status < 30 ? 35 : 36) : ORDER_ACTIONS.get(last));
                int now = (Integer) order.get("order_status");
                if (now == 55) order.put("end_at_text", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                if ((now == 10 || now == 45) && (status < 30 || last.equals("agree_cancel")) && Integer.valueOf(0).equals(order.get("refund_amount"))) {
                    // refused, cancelled before service, or a cancel the player agreed to: the buyer gets the diamonds back
                    order.put("refund_amount", order.get("total_price"));
                    order.put("refunded_at", System.currentTimeMillis() / 1000);
                    for (Map<String, Object> u : sessions.values()) {
                        if (u.get("id").equals(order.get("user_id"))) u.put("diamond", intOf(String.valueOf(u.get("diamond")), 0) + (Integer) order.get("total_price"));
                    }
                }
                for (String k : new String[]{"cancel_reason", "cancel_remark", "score", "content"}) {
                    if (params.containsKey(k)) order.put(k, params.get(k));
                }
            }
            return orderAnswer(order);
        }
        return null;
    }

    /** The prices per order unit (diamonds) a player may ask for a skill. */
    private static final List<String> PLAY_PRICES = java.util.Arrays.asList("10", "20", "30", "50", "100", "200");

    /** The play types the product offers, by category: {category, type, name, segment names...}. */
    private static final String[][] PLAY_TYPES = {
            {"手游", "1", "王者荣耀", "青铜", "白银", "黄金", "铂金", "钻石", "星耀", "王者"},
            {"手游", "3", "和平精英", "青铜", "白银", "黄金", "铂金", "钻石", "皇冠", "王牌"},
            {"端游", "5", "英雄联盟", "黑铁", "青铜", "白银", "黄金", "铂金", "钻石", "大师"},
            {"娱乐", "7", "声优聊天"},
            {"娱乐", "9", "唱歌"}
    };

    /**
     * Becoming a player: the play types with the caller's status in each (0 none, 1 passed, 2 failed, 3 under review),
     * the caller's entry for one type (basic_info), and an application (POST), which is kept under review, or changes
     * the caller's entry of that type if there is one (a failed one goes under review again). Applications under review
     * are reviewed when skills are next read (see reviewSkills). Null: other paths.
     */
    private Map<String, Object> skillAuth(String method, String[] seg, Map<String, String> params, Map<String, Object> user) {
        if ("GET".equals(method)) reviewSkills();
        boolean basic = seg.length == 2 && seg[1].equals("basic_info");
        if (seg.length != 1 && !basic) return null;
        String type = params.get("type");
        Map<String, Object> mine = null;
        for (Map<String, Object> rec : records("play_with_users")) {
            if (user != null && user.get("id").equals(rec.get("user_id")) && String.valueOf(rec.get("type")).equals(type)) mine = rec;
        }
        String[] playType = null;
        for (String[] t : PLAY_TYPES) {
            if (t[1].equals(type)) playType = t;
        }
        if (seg.length == 1 && !"GET".equals(method)) {
            if (mine != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (!"sid".equals(e.getKey())) mine.put(e.getKey(), e.getValue());
                }
                if (intOf(String.valueOf(mine.get("auth_status")), 0) == 2) mine.put("auth_status", 3);
                return ok();
            }
            if (playType != null) params.put("name", playType[2]);
            params.put("auth_status", "3");
            return null; // kept as a new record by the generic handling
        }
        if (basic) {
            if (playType == null) return error(-1, "没有这个技能");
            Map<String, Object> info = new LinkedHashMap<>();
            if (mine != null) info.putAll(mine);
            info.put("auth_status", mine == null ? 0 : intOf(String.valueOf(mine.get("auth_status")), 0));
            info.put("segment", mine == null ? 0 : intOf(String.valueOf(mine.get("segment")), 0));
            List<Map<String, Object>> segments = new ArrayList<>();
            for (int i = 3; i < playType.length; i++) {
                Map<String, Object> segment = new LinkedHashMap<>();
                segment.put("name", playType[i]);
                segment.put("segment", i - 2);
                segments.add(segment);
            }
            info.put("segment_list", segments);
            Map<String, Object> r = ok();
            r.put("basic_info", info);
            return r;
        }
        if (!"GET".equals(method)) return null;
        List<Map<String, Object>> categories = new ArrayList<>();
        for (String[] t : PLAY_TYPES) {
            Map<String, Object> category = null;
            for (Map<String, Object> c : categories) {
                if (c.get("name").equals(t[0])) category = c;
            }
            if (category == null) {
                category = new LinkedHashMap<>();
                category.put("name", t[0]);
                category.put("types", new ArrayList<Map<String, Object>>());
                categories.add(category);
            }
            int status = 0;
            for (Map<String, Object> rec : records("play_with_users")) {
                if (user != null && user.get("id").equals(rec.get("user_id")) && t[1].equals(String.valueOf(rec.get("type")))) {
                    status = intOf(String.valueOf(rec.get("auth_status")), 0);
                }
            }
            Map<String, Object> skill = new LinkedHashMap<>();
            skill.put("type", Integer.parseInt(t[1]));
            skill.put("name", t[2]);
            skill.put("auth_status", status);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> types = (List<Map<String, Object>>) category.get("types");
            types.add(skill);
        }
        Map<String, Object> r = ok();
        r.put("play_type_list", categories);
        return r;
    }

    /**
     * Reviews each application under review (3): it passes (1) when it holds what the skill form asks, an introduction
     * and, for a type with segments, one of its segments; its owner is then a player (play_with_status 1 on the user, so
     * every answer of their details carries it) and the skill asks the lowest price until its owner sets one. Otherwise
     * it fails (2) with its reason (auth_reason).
     */
    private void reviewSkills() {
        for (Map<String, Object> rec : records("play_with_users")) {
            if (intOf(String.valueOf(rec.get("auth_status")), 0) != 3) continue;
            int segments = 0;
            for (String[] t : PLAY_TYPES) {
                if (t[1].equals(String.valueOf(rec.get("type")))) segments = t.length - 3;
            }
            int segment = intOf(String.valueOf(rec.get("segment")), 0);
            String reason = String.valueOf(rec.getOrDefault("introduce", "")).trim().isEmpty() ? "请填写技能介绍"
                    : segments > 0 && (segment < 1 || segment > segments) ? "请选择段位" : null;
            rec.put("auth_status", reason == null ? 1 : 2);
            rec.put("auth_reason", reason == null ? "" : reason);
            if (reason != null) continue;
            rec.putIfAbsent("price", PLAY_PRICES.get(0));
            for (Map<String, Object> u : sessions.values()) {
                if (u.get("id").equals(rec.get("user_id"))) u.put("play_with_status", 1);
            }
        }
    }

    /** Whether a skill passed review (auth_status 1), once the applications under review are reviewed: only those are listed (to their owner too) and ordered. */
    private boolean approved(Map<String, Object> skill) {
        reviewSkills();
        return intOf(String.valueOf(skill.get("auth_status")), 0) == 1;
    }

    /** Courses a teacher made; for each user, the ids of the courses that user collected. */
    private final Map<Object, List<String>> collected = new ConcurrentHashMap<>();

    /**
     * Courses: a teacher's course_create makes a course (a series when it plans a chapter count), its chapters are the
     * chapters records naming it, and a user's collection toggles on /kapi/users/collection. Null: the generic handling.
     */
    private Map<String, Object> courses(String method, String path, Map<String, String> params, Map<String, Object> user) {
        String sub = path.substring("/kapi/".length());
        if (sub.equals("teachers/course_create") && !"GET".equals(method)) {
            if (params.getOrDefault("title", "").trim().isEmpty()) return error(-1, "请输入课程标题");
            Map<String, Object> course = new LinkedHashMap<>(params);
            course.remove("sid");
            course.put("id", String.valueOf(nextId++));
            course.put("type", params.containsKey("chapter_num") ? "2" : "1");
            course.putIfAbsent("price", "0");
            course.putIfAbsent("spell_course_price", "0");
            course.putIfAbsent("spell_course_num", "3"); // a group-buy's places (the invite screen shows three)
            course.putIfAbsent("spell_course_duration", "86400"); // and the seconds it stays open (a day)
            course.putIfAbsent("chapter_num", "0");
            course.put("has_chapter_num", "0");
            course.put("score", "0");
            course.put("view_num", "0");
            course.put("buy_num", "0");
            course.put("status", "1"); // shown ("0" covers it in the course lists)
            course.put("teacher_id", String.valueOf(user.get("id")));
            course.put("teacher_nickname", user.get("nickname"));
            course.put("teacher_avatar_url", user.get("avatar_small_url"));
            course.put("copywritings", new LinkedHashMap<>());
            course.put("description_images", new ArrayList<>());
            records("courses").add(0, course);
            return merge(ok(), course);
        }
        Map<String, Object> course = null;
        String courseId = params.containsKey("course_id") ? params.get("course_id") : params.get("id");
        for (Map<String, Object> rec : records("courses")) {
            if (String.valueOf(rec.get("id")).equals(courseId)) course = rec;
        }
        List<String> mine = user == null ? new ArrayList<>() : collected.computeIfAbsent(user.get("id"), k -> new ArrayList<>());
        List<Map<String, Object>> follows = records("follow_teachers");
        String teacherId = params.get("teacher_id");
        if (sub.matches("users/(detail|follow)") && teacherId != null && "GET".equals(method)) {
            // A teacher's page: the teacher with their fan count (follow_num) and whether the caller follows them;
            // users/follow toggles the caller's follow of the teacher and answers the new fan count.
            Map<String, Object> teacher = publicUser(teacherId);
            if (teacher == null) return error(-1, "用户不存在");
            java.util.function.Predicate<Map<String, Object>> byCaller = rec -> user != null
                    && user.get("id").equals(rec.get("user_id")) && teacherId.equals(rec.get("teacher_id"));
            Map<String, Object> r = ok();
            if (sub.endsWith("follow")) {
                if (user == null) return error(-100, "请先登录");
                boolean had = follows.removeIf(byCaller);
                if (!had) {
                    Map<String, Object> rec = new LinkedHashMap<>();
                    rec.put("user_id", user.get("id"));
                    rec.put("teacher_id", teacherId);
                    follows.add(0, rec);
                }
                r.put("error_reason", had ? "已取消关注" : "关注成功");
            } else {
                merge(r, teacher);
                r.put("is_follow", follows.stream().anyMatch(byCaller));
            }
            r.put("follow_num", follows.stream().filter(rec -> teacherId.equals(rec.get("teacher_id"))).count());
            return r;
        }
        if (sub.equals("users/follow_teachers") && "GET".equals(method) && user != null) {
            // The teachers the caller follows, latest first.
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> rec : follows) {
                Map<String, Object> teacher = user.get("id").equals(rec.get("user_id")) ? publicUser(rec.get("teacher_id")) : null;
                if (teacher != null) kept.add(teacher);
            }
            return page(kept, params, "follow_teachers");
        }
        if (sub.equals("users/courses") && teacherId != null && "GET".equals(method)) {
            // A teacher's courses, of the asked type (1 single, 2 series; none: all).
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> rec : records("courses")) {
                if (teacherId.equals(rec.get("teacher_id"))
                        && (!params.containsKey("type") || params.get("type").equals(String.valueOf(rec.get("type"))))) kept.add(rec);
            }
            return page(kept, params, "courses");
        }
        if ((sub.equals("courses/detail") || sub.equals("teachers/course_detail")) && "GET".equals(method)) {
            if (course == null) return error(-1, "课程不存在");
            // The course and each chapter as their pages show them (see lesson); a course's wares are its chapters'.
            List<Map<String, Object>> chapters = new ArrayList<>();
            List<String> lessons = new ArrayList<>(Collections.singletonList(courseId));
            for (Map<String, Object> rec : records("chapters")) {
                if (!String.valueOf(rec.get("course_id")).equals(courseId)) continue;
                chapters.add(lesson(rec, Collections.singletonList(String.valueOf(rec.get("id")))));
                lessons.add(String.valueOf(rec.get("id")));
            }
            Map<String, Object> r = merge(ok(), lesson(course, lessons));
            r.put("chapters", chapters);
            if ("1".equals(course.get("type")) && !chapters.isEmpty()) r.put("chapter_id", chapters.get(0).get("id")); // a single course's lesson, for its classroom
            r.put("is_apply", records("course_applies").stream().anyMatch(rec -> user != null && user.get("id").equals(rec.get("user_id")) && courseId.equals(rec.get("course_id"))));
            r.put("is_collection", mine.contains(courseId));
            // Its students may write one evaluation each (the teacher none).
            boolean evaluated = false;
            for (Map<String, Object> rec : records("course_comments")) {
                if (courseId.equals(rec.get("course_id")) && user != null && String.valueOf(user.get("id")).equals(String.valueOf(rec.get("user_id")))) evaluated = true;
            }
            r.put("is_commented", user != null && !evaluated && !String.valueOf(user.get("id")).equals(String.valueOf(course.get("teacher_id"))));
            // A priced course is to be paid by all but its teacher (payments here stay unpaid, so no one has bought
            // it); the caller's group-buy of it: 0 open, 1 full, 2 none (or one that ran out of time unfilled).
            r.put("need_pay", amountOf(course.get("price")).signum() > 0 && user != null
                    && !String.valueOf(user.get("id")).equals(String.valueOf(course.get("teacher_id"))));
            Map<String, Object> group = spellGroup(course, user);
            r.put("spell_course_status", group == null ? 2 : spellLess(group) > 0 ? 0 : 1);
            if (sub.startsWith("teachers/")) teacherView(r, courseId); // the teacher's preview of it
            return r;
        }
        if (sub.equals("chapters/detail") && "GET".equals(method)) {
            for (Map<String, Object> rec : records("chapters")) {
                if (String.valueOf(rec.get("id")).equals(params.get("id"))) return merge(ok(), lesson(rec, Collections.singletonList(params.get("id"))));
            }
            return error(-1, "章节不存在");
        }
        if (sub.equals("courses/apply") && !"GET".equals(method)) {
            // The caller applies for a course not yet open (course_id); its page then answers is_apply.
            if (user == null) return error(-100, "请先登录");
            if (course == null) return error(-1, "课程不存在");
            Map<String, Object> apply = new LinkedHashMap<>();
            apply.put("user_id", user.get("id"));
            apply.put("course_id", courseId);
            records("course_applies").add(apply);
            return ok();
        }
        if (sub.equals("course_comments")) {
            // A course's evaluations (course_id; a chapter's: chapter_id), newest first; writing one (a score 1..5 and
            // a text) makes the course's score the mean of its evaluations' scores.
            String key = params.containsKey("course_id") ? "course_id" : "chapter_id";
            String of = params.getOrDefault(key, "");
            if (!"GET".equals(method)) {
                if (user == null) return error(-100, "请先登录");
                if (key.equals("course_id") && course == null) return error(-1, "课程不存在");
                int score = intOf(params.get("score"), 0);
                if (score < 1 || score > 5 || params.getOrDefault("content", "").trim().isEmpty()) return error(-1, "请评分并填写评价内容");
                Map<String, Object> comment = new LinkedHashMap<>();
                comment.put("id", nextId++);
                comment.put(key, of);
                comment.put("user_id", user.get("id"));
                comment.put("nickname", user.get("nickname"));
                comment.put("avatar_small_url", user.get("avatar_small_url"));
                comment.put("score", String.valueOf(score));
                comment.put("content", params.get("content").trim());
                records("course_comments").add(0, comment);
                if (course != null) {
                    int sum = 0, n = 0;
                    for (Map<String, Object> rec : records("course_comments")) {
                        if (of.equals(rec.get("course_id"))) { sum += intOf(String.valueOf(rec.get("score")), 0); n++; }
                    }
                    course.put("score", new java.math.BigDecimal(sum).divide(new java.math.BigDecimal(n), 1, java.math.RoundingMode.HALF_UP).toPlainString());
                }
                Map<String, Object> r = ok();
                r.put("nickname", comment.get("nickname"));
                r.put("avatar_small_url", comment.get("avatar_small_url"));
                r.put("error_reason", "评价成功");
                return r;
            }
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> rec : records("course_comments")) {
                if (of.equals(rec.get(key))) kept.add(rec);
            }
            return page(kept, params, "course_comments");
        }
        if (sub.equals("micro_trainings/courses") && "GET".equals(method)) {
            // A micro-training's courses: those naming it (micro_training_id).
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> rec : records("courses")) {
                if (String.valueOf(rec.get("micro_training_id")).equals(params.get("micro_training_id"))) kept.add(rec);
            }
            return page(kept, params, "courses");
        }
        if (sub.equals("course_reports/report_type") && "GET".equals(method)) {
            Map<String, Object> r = ok();
            List<Map<String, Object>> types = new ArrayList<>();
            String[] names = {"内容违规", "虚假宣传", "侵犯版权", "其他"};
            for (int i = 0; i < names.length; i++) {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("type", i + 1);
                t.put("type_text", names[i]);
                types.add(t);
            }
            r.put("course_report_types", types);
            return r;
        }
        if (sub.equals("course_reports/report") && !"GET".equals(method)) {
            // A report of a course (course_id) or chapter (chapter_id): its type and text are kept for review.
            if (user == null) return error(-100, "请先登录");
            if (params.getOrDefault("content", "").trim().isEmpty() || intOf(params.get("type"), 0) < 1) return error(-1, "请选择举报类型并填写内容");
            Map<String, Object> report = new LinkedHashMap<>(params);
            report.remove("sid");
            report.put("id", nextId++);
            report.put("user_id", user.get("id"));
            records("course_reports").add(0, report);
            Map<String, Object> r = ok();
            r.put("error_reason", "举报成功");
            return r;
        }
        if (sub.equals("shares/spell_course") && "GET".equals(method)) {
            // A course's group-buy (course_id): the course with its group price and the caller's group (id 0: none
            // yet): its members (those who placed its group-buy order, the host first), the places left and the
            // seconds left; with no group, all the course's places and its whole time.
            if (course == null) return error(-1, "课程不存在");
            Map<String, Object> r = merge(ok(), course);
            Map<String, Object> group = spellGroup(course, user);
            List<Map<String, Object>> members = new ArrayList<>();
            for (Object id : group == null ? new ArrayList<>() : (List<?>) group.get("user_ids")) {
                Map<String, Object> member = new LinkedHashMap<>();
                Map<String, Object> u = publicUser(id);
                member.put("avatar_url", u == null ? "" : u.get("avatar_small_url"));
                member.put("host", members.isEmpty() ? "1" : "0");
                members.add(member);
            }
            r.put("id", group == null ? "0" : group.get("id"));
            r.put("spell_courses", members);
            r.put("less_num", String.valueOf(group == null ? intOf(String.valueOf(course.get("spell_course_num")), 3) : spellLess(group)));
            r.put("remaining_time", String.valueOf(group == null ? intOf(String.valueOf(course.get("spell_course_duration")), 86400)
                    : Math.max(0, (long) group.get("created_at") + (int) group.get("duration") - System.currentTimeMillis() / 1000)));
            return r;
        }
        if (sub.equals("shares/detail") && !"GET".equals(method)) {
            // Sharing a course: a share history entry, with the course's title and link (a group-buy's, spell_course_id:
            // its pay page, where a friend joins it) and that link's QR image, and the commission the sharer earns a
            // sale (price x commission_rate %).
            if (course == null) return error(-1, "课程不存在");
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("id", nextId++);
            share.put("course_id", courseId);
            share.put("user_id", user.get("id"));
            share.put("share_source", params.get("share_source"));
            records("share_histories").add(0, share);
            Map<String, Object> r = merge(ok(), share);
            r.put("type", course.get("type"));
            r.put("title", course.get("title"));
            r.put("description", course.get("teacher_nickname") + "的课程：" + course.get("title"));
            r.put("url", baseUrl() + (params.containsKey("spell_course_id") ? "/km/money_histories/pay?activity_type=2&course_id="
                    + courseId + "&spell_course_id=" + params.get("spell_course_id") : "/m/courses/detail?id=" + courseId)
                    + "&share_history_id=" + share.get("id"));
            r.put("qrcode", qrCode((String) r.get("url")));
            if (course.get("surface_image_url") != null) r.put("image_url", course.get("surface_image_url"));
            r.put("commission", amountOf(course.get("price")).multiply(amountOf(course.get("commission_rate")))
                    .movePointLeft(2).stripTrailingZeros().toPlainString());
            return r;
        }
        if (sub.matches("teachers/chapter_(detail|update)")) {
            // A teacher's lesson (chapter_id): a chapter, or a single course (its own one lesson); an update sets
            // the fields sent (uploaded files aside).
            Map<String, Object> lesson = null;
            for (Map<String, Object> rec : records("chapters")) {
                if (String.valueOf(rec.get("id")).equals(params.get("chapter_id"))) lesson = rec;
            }
            for (Map<String, Object> rec : records("courses")) {
                if (lesson == null && "1".equals(rec.get("type")) && String.valueOf(rec.get("id")).equals(params.get("chapter_id"))) lesson = rec;
            }
            if (lesson == null) return error(-1, "课程不存在");
            if ("GET".equals(method)) return teacherView(merge(ok(), lesson(lesson, Collections.singletonList(params.get("chapter_id")))),
                    String.valueOf(lesson.getOrDefault("course_id", lesson.get("id"))));
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!e.getKey().matches("sid|chapter_id") && !e.getValue().startsWith("file:")) lesson.put(e.getKey(), e.getValue());
            }
            // a publish time sent as a day (the preview's 更改开课时间: "2026-12-19") is kept in seconds, from that day's start
            if (params.getOrDefault("publish_at", "").matches("\\d{4}-\\d{2}-\\d{2}")) lesson.put("publish_at",
                    String.valueOf(java.time.LocalDate.parse(params.get("publish_at")).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond()));
            Map<String, Object> r = ok();
            r.put("error_reason", "保存成功");
            return r;
        }
        if (sub.equals("users/collection") && !"GET".equals(method)) {
            if (course == null) return error(-1, "课程不存在");
            boolean had = mine.remove(courseId);
            if (!had) mine.add(0, courseId);
            Map<String, Object> r = ok();
            r.put("error_reason", had ? "已取消收藏" : "收藏成功");
            return r;
        }
        if (sub.equals("users/course_collections") && "GET".equals(method)) {
            List<Map<String, Object>> kept = new ArrayList<>();
            for (String id : mine) {
                for (Map<String, Object> rec : records("courses")) {
                    if (!String.valueOf(rec.get("id")).equals(id)) continue;
                    Map<String, Object> item = new LinkedHashMap<>(rec);
                    item.put("course_id", id);
                    kept.add(item);
                }
            }
            return page(kept, params, "course_collections");
        }
        if (sub.equals("courses/search") && "GET".equals(method)) {
            // The courses whose title holds the keyword and whose fields hold each other value asked: the type (1 single,
            // 2 series), a category (category_id), a sale zone's flag (<sale_zone_code>=1). The curation flags
            // (excellent, hot, distribution) hold for every course here. Each with the commission a sale earns its
            // sharer (price x commission_rate %), as a share counts it.
            String keyword = params.getOrDefault("keyword", "").trim();
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> rec : records("courses")) {
                boolean match = String.valueOf(rec.get("title")).contains(keyword);
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (!e.getKey().matches("keyword|page|per_page|sid|excellent|hot|distribution") && !e.getValue().equals(String.valueOf(rec.get(e.getKey())))) match = false;
                }
                if (!match) continue;
                Map<String, Object> item = new LinkedHashMap<>(rec);
                item.put("commission", amountOf(rec.get("price")).multiply(amountOf(rec.get("commission_rate")))
                        .movePointLeft(2).stripTrailingZeros().toPlainString());
                kept.add(item);
            }
            return page(kept, params, "courses");
        }
        if (sub.equals("teachers/chapter_create") && !"GET".equals(method)) {
            if (course == null) return error(-1, "课程不存在");
            if (params.getOrDefault("title", "").trim().isEmpty()) return error(-1, "请输入章节标题");
            Map<String, Object> chapter = new LinkedHashMap<>(params);
            chapter.remove("sid");
            chapter.put("id", String.valueOf(nextId++));
            chapter.put("course_id", courseId);
            chapter.putIfAbsent("price", "0"); // and the rest its page reads, as a course's
            chapter.put("copywritings", new LinkedHashMap<>());
            chapter.put("description_images", new ArrayList<>());
            // open ("1") once its publish time has come, "0" before (the course page covers it)
            chapter.put("status", intOf(params.get("publish_at"), 0) <= System.currentTimeMillis() / 1000 ? "1" : "0");
            records("chapters").add(chapter);
            return merge(ok(), chapter);
        }
        if (sub.equals("course_wares/create") && !"GET".equals(method)) {
            // A ware of a chapter; its uploaded image and audio are served under /uploads (image_url, audio_url).
            Map<String, Object> ware = new LinkedHashMap<>(params);
            ware.remove("sid");
            ware.remove("audio");
            ware.remove("image");
            String id = String.valueOf(nextId++);
            ware.put("id", id);
            ware.put("audio_time", intOf(params.get("audio_time"), 0));
            records("course_wares").add(ware);
            return merge(ok(), ware);
        }
        if (sub.matches("course_wares/(update|delete)") && !"GET".equals(method)) {
            // A ware by its id: an update takes the fields sent (an uploaded audio or image is served at audio_url /
            // image_url), a delete removes it.
            Map<String, Object> ware = null;
            for (Map<String, Object> rec : records("course_wares")) {
                if (String.valueOf(rec.get("id")).equals(params.get("id"))) ware = rec;
            }
            if (ware == null) return error(-1, "课件不存在");
            if (sub.endsWith("delete")) {
                records("course_wares").remove(ware);
                return ok();
            }
            ware.putAll(params);
            ware.remove("sid");
            ware.remove("audio");
            ware.remove("image");
            if (params.containsKey("audio_time")) ware.put("audio_time", intOf(params.get("audio_time"), 0));
            return merge(ok(), ware);
        }
        if (sub.matches("chapters/play|users/(unlink_)?play_histor(y|ies)") && "GET".equals(method) && user != null) {
            // The caller's listen history: a ware played (chapters/play, course_ware_id) puts its chapter (a single
            // course is its own chapter) first, once; unlink_play_history takes an entry (play_history_id) off.
            List<Map<String, Object>> history = records("play_histories");
            if (sub.startsWith("users/unlink")) {
                history.removeIf(rec -> user.get("id").equals(rec.get("user_id")) && String.valueOf(rec.get("id")).equals(params.get("play_history_id")));
                return ok();
            }
            if (sub.equals("chapters/play")) {
                Map<String, Object> chapter = null;
                for (Map<String, Object> ware : records("course_wares")) {
                    if (!String.valueOf(ware.get("id")).equals(params.get("course_ware_id"))) continue;
                    for (Map<String, Object> rec : records("chapters")) {
                        if (String.valueOf(rec.get("id")).equals(String.valueOf(ware.get("chapter_id")))) chapter = rec;
                    }
                    for (Map<String, Object> rec : records("courses")) {
                        if (chapter == null && String.valueOf(rec.get("id")).equals(String.valueOf(ware.get("chapter_id")))) chapter = rec;
                    }
                }
                if (chapter == null) return error(-1, "课件不存在");
                for (Map<String, Object> rec : records("courses")) {
                    if (String.valueOf(rec.get("id")).equals(String.valueOf(chapter.getOrDefault("course_id", chapter.get("id"))))) course = rec;
                }
                String chapterId = String.valueOf(chapter.get("id"));
                history.removeIf(rec -> user.get("id").equals(rec.get("user_id")) && chapterId.equals(rec.get("chapter_id")));
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("id", String.valueOf(nextId++));
                entry.put("user_id", user.get("id"));
                entry.put("chapter_id", chapterId);
                entry.put("title", chapter.get("title"));
                entry.put("surface_image_url", course == null ? null : course.get("surface_image_url"));
                entry.put("status", "1");
                entry.put("room_type", intOf(String.valueOf(chapter.get("room_type")), 1));
                entry.put("view_num", String.valueOf(1 + history.stream().filter(rec -> chapterId.equals(rec.get("chapter_id"))).count()));
                history.add(0, entry);
                return ok();
            }
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> rec : history) {
                if (user.get("id").equals(rec.get("user_id"))) kept.add(rec);
            }
            return page(kept, params, "play_histories");
        }
        if (sub.equals("chapters/room") && "GET".equals(method)) {
            // A chapter's classroom (chapter_id; for a single course, course_id: its first chapter) with its
            // course's teacher, the chapter's wares in order and the classroom's served words (its list's header).
            Map<String, Object> chapter = null;
            for (Map<String, Object> rec : records("chapters")) {
                if (params.containsKey("chapter_id") ? String.valueOf(rec.get("id")).equals(params.get("chapter_id"))
                        : chapter == null && String.valueOf(rec.get("course_id")).equals(courseId)) chapter = rec;
            }
            if (chapter == null) return error(-1, "章节不存在");
            for (Map<String, Object> rec : records("courses")) {
                if (String.valueOf(rec.get("id")).equals(String.valueOf(chapter.get("course_id")))) course = rec;
            }
            Map<String, Object> r = ok();
            if (course != null) {
                for (String k : new String[]{"teacher_id", "teacher_nickname", "teacher_avatar_url", "surface_image_url"}) {
                    if (course.containsKey(k)) r.put(k, course.get(k));
                }
                r.put("is_collection", mine.contains(String.valueOf(course.get("id"))));
            }
            merge(r, chapter);
            r.put("copywritings", records("classroom_copywritings").get(0));
            r.putIfAbsent("room_type", 1);
            List<Map<String, Object>> wares = new ArrayList<>();
            for (Map<String, Object> rec : records("course_wares")) {
                if (String.valueOf(rec.get("chapter_id")).equals(String.valueOf(chapter.get("id")))) wares.add(rec);
            }
            r.put("course_wares", wares);
            return r;
        }
        return null;
    }

    /** A lesson answered to its teacher's preview: its course's id and whether its publish time may still change (before it opens). */
    private static Map<String, Object> teacherView(Map<String, Object> r, String courseId) {
        r.put("course_id", courseId);
        r.put("can_update_publish_time", !Boolean.TRUE.equals(r.get("is_open")));
        return r;
    }

    /** A course or chapter with is_open (its publish time has come) and course_wares_count (the wares of the lessons given). */
    private Map<String, Object> lesson(Map<String, Object> rec, List<String> lessons) {
        Map<String, Object> r = new LinkedHashMap<>(rec);
        r.put("is_open", intOf(String.valueOf(rec.get("publish_at")), 0) <= System.currentTimeMillis() / 1000);
        r.put("course_wares_count", records("course_wares").stream().filter(w -> lessons.contains(String.valueOf(w.get("chapter_id")))).count());
        return r;
    }

    /** The caller's group-buy of a course: the latest group they joined that is full or still open; null if none. */
    private Map<String, Object> spellGroup(Map<String, Object> course, Map<String, Object> user) {
        for (Map<String, Object> group : records("spell_courses")) {
            if (user != null && group.get("course_id").equals(course.get("id")) && ((List<?>) group.get("user_ids")).contains(user.get("id"))
                    && (spellLess(group) == 0 || (long) group.get("created_at") + (int) group.get("duration") > System.currentTimeMillis() / 1000)) return group;
        }
        return null;
    }

    /** A group-buy's places left. */
    private static int spellLess(Map<String, Object> group) {
        return (int) group.get("size") - ((List<?>) group.get("user_ids")).size();
    }

    /**
     * A group-buy order of a course (course_id) holds the caller's place: in the open group asked (spell_course_id),
     * else in a new group of the course's size and time with the caller as its host; nothing if they have one.
     */
    private void spellJoin(Map<String, String> params, Map<String, Object> user) {
        Map<String, Object> course = null;
        for (Map<String, Object> rec : records("courses")) {
            if (String.valueOf(rec.get("id")).equals(params.get("course_id"))) course = rec;
        }
        if (course == null || spellGroup(course, user) != null) return;
        for (Map<String, Object> group : records("spell_courses")) {
            if (String.valueOf(group.get("id")).equals(params.get("spell_course_id")) && group.get("course_id").equals(course.get("id"))
                    && spellLess(group) > 0 && (long) group.get("created_at") + (int) group.get("duration") > System.currentTimeMillis() / 1000) {
                @SuppressWarnings("unchecked")
                List<Object> members = (List<Object>) group.get("user_ids");
                members.add(user.get("id"));
                return;
            }
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("id", nextId++);
        group.put("course_id", course.get("id"));
        group.put("user_ids", new ArrayList<>(Collections.singletonList(user.get("id"))));
        group.put("size", intOf(String.valueOf(course.get("spell_course_num")), 3));
        group.put("duration", intOf(String.valueOf(course.get("spell_course_duration")), 86400));
        group.put("created_at", System.currentTimeMillis() / 1000);
        records("spell_courses").add(0, group);
    }

    /** A QR code of the text, as the data:image/png;base64, URL the app's QR dialog decodes. */
    private static String qrCode(String text) {
        try {
            com.google.zxing.common.BitMatrix bits = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(bits.getWidth(), bits.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < bits.getWidth(); x++) {
                for (int y = 0; y < bits.getHeight(); y++) img.setRGB(x, y, bits.get(x, y) ? 0 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (com.google.zxing.WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A student's questions to a course's teacher: mail leaves a first message on a chapter (chapter_id; a single
     * course is its own lesson), reply (by the course's teacher) answers one (first_message_id) and is listed under it
     * in reply_messages (absent while unanswered); course lists the first messages the caller's students left on a
     * chapter or course (chapter_id, course_id), user the caller's own, room (the classroom's list) all those left on the
     * chapter (chapter_id), each with its reply_messages (an empty list while unanswered). Null: the generic handling.
     */
    private Map<String, Object> courseMessages(String method, String path, Map<String, String> params, Map<String, Object> user) {
        if (user == null) return error(-100, "请先登录");
        String sub = path.substring("/kapi/messages/".length());
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        String content = params.getOrDefault("content", "").trim();
        if (sub.equals("mail") && !"GET".equals(method)) {
            if (content.isEmpty()) return error(-1, "请输入你的问题");
            Map<String, Object> chapter = null;
            for (Map<String, Object> rec : records("chapters")) {
                if (String.valueOf(rec.get("id")).equals(params.get("chapter_id"))) chapter = rec;
            }
            for (Map<String, Object> rec : records("courses")) {
                if (chapter == null && "1".equals(rec.get("type")) && String.valueOf(rec.get("id")).equals(params.get("chapter_id"))) chapter = rec;
            }
            if (chapter == null) return error(-1, "章节不存在");
            String courseId = String.valueOf(chapter.containsKey("course_id") ? chapter.get("course_id") : chapter.get("id"));
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("id", String.valueOf(nextId++));
            message.put("content", content);
            message.put("chapter_id", String.valueOf(chapter.get("id")));
            message.put("course_id", courseId);
            message.put("title", chapter.get("title"));
            for (Map<String, Object> rec : records("courses")) {
                if (String.valueOf(rec.get("id")).equals(courseId)) message.put("teacher_id", rec.get("teacher_id"));
            }
            message.put("sender_id", String.valueOf(user.get("id")));
            message.put("sender_nickname", user.get("nickname"));
            message.put("created_at_date", now);
            records("course_messages").add(0, message);
            return merge(ok(), message);
        }
        Map<String, Object> first = null;
        for (Map<String, Object> rec : records("course_messages")) {
            if (rec.get("id").equals(params.get("first_message_id"))) first = rec;
        }
        if (sub.equals("reply") && !"GET".equals(method)) {
            if (first == null) return error(-1, "消息不存在");
            if (!String.valueOf(user.get("id")).equals(first.get("teacher_id"))) return error(-1, "只有课程老师可以回复");
            if (content.isEmpty()) return error(-1, "请输入你的回答");
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("content", content);
            reply.put("sender_nickname", user.get("nickname"));
            reply.put("created_at_date", now);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> replies = (List<Map<String, Object>>) first.computeIfAbsent("reply_messages", k -> new ArrayList<>());
            replies.add(reply);
            Map<String, Object> r = ok();
            r.put("error_reason", "回复成功");
            r.put("message", reply);
            return r;
        }
        if (sub.equals("room")) {
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> rec : records("course_messages")) {
                if (!String.valueOf(rec.get("chapter_id")).equals(params.get("chapter_id"))) continue;
                Map<String, Object> row = new LinkedHashMap<>(rec);
                row.putIfAbsent("reply_messages", new ArrayList<>());
                kept.add(row);
            }
            return page(kept, params, "messages");
        }
        if (!"GET".equals(method)) return null;
        String chapterId = params.get("chapter_id");
        String courseId = params.get("course_id");
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> rec : records("course_messages")) {
            String owner = String.valueOf(rec.get(sub.equals("user") ? "sender_id" : "teacher_id"));
            if (!owner.equals(String.valueOf(user.get("id")))) continue;
            if (chapterId != null && !chapterId.equals(rec.get("chapter_id")) && !chapterId.equals(rec.get("course_id"))) continue;
            if (courseId != null && !courseId.equals(rec.get("course_id"))) continue;
            kept.add(rec);
        }
        return page(kept, params, "messages");
    }

    /** The question topics, each {id, name, then its sub-topics as id, name pairs}. */
    private static final String[][] LABELS = {
            {"1", "职场技能", "11", "办公软件", "12", "沟通表达"},
            {"2", "亲子教育", "21", "学前启蒙", "22", "青春期"},
            {"3", "健康生活", "31", "饮食营养", "32", "运动健身"}};

    /**
     * Q&A: the topics (labels) with their sub-topics (get_labels with a label_id: that topic's sub-topics), a question
     * asked under a topic and sub-topic, and the questions newest first (my_questions: the caller's), each with its
     * first answer as a JSON object ("{}" while it has none). Null: the generic handling.
     */
    private Map<String, Object> questions(String method, String path, Map<String, String> params, Map<String, Object> user) {
        String sub = path.substring("/kapi/".length());
        if (sub.matches("labels(/get_labels)?") && "GET".equals(method)) {
            String parent = params.get("label_id");
            List<Map<String, Object>> labels = new ArrayList<>();
            for (String[] topic : LABELS) {
                if (parent != null && !parent.equals(topic[0])) continue;
                List<Map<String, Object>> seconds = new ArrayList<>();
                for (int i = 2; i + 1 < topic.length; i += 2) {
                    Map<String, Object> second = new LinkedHashMap<>();
                    second.put("id", topic[i]);
                    second.put("label_name", topic[i + 1]);
                    seconds.add(second);
                }
                if (parent != null) {
                    labels.addAll(seconds);
                    continue;
                }
                Map<String, Object> label = new LinkedHashMap<>();
                label.put("id", topic[0]);
                label.put("label_name", topic[1]);
                label.put("second_labels", seconds);
                labels.add(label);
            }
            Map<String, Object> r = ok();
            r.put("labels", labels);
            return r;
        }
        if (sub.equals("questions/ask") && !"GET".equals(method)) {
            String[] topic = null;
            String second = null;
            for (String[] t : LABELS) {
                if (t[0].equals(params.get("label_id"))) topic = t;
            }
            for (int i = 2; topic != null && i + 1 < topic.length; i += 2) {
                if (topic[i].equals(params.get("second_label_id"))) second = topic[i + 1];
            }
            if (second == null) return error(-1, "请选择话题");
            if (params.getOrDefault("title", "").trim().isEmpty()) return error(-1, "请填写问题！");
            Map<String, Object> question = new LinkedHashMap<>();
            question.put("id", String.valueOf(nextId++));
            question.put("title", params.get("title").trim());
            question.put("label_id", topic[0]);
            question.put("label_name", topic[1]);
            question.put("second_label_id", params.get("second_label_id"));
            question.put("second_label_name", second);
            question.put("user_id", user.get("id"));
            question.put("created_at", System.currentTimeMillis() / 1000);
            records("questions").add(0, question);
            Map<String, Object> r = merge(ok(), question);
            r.put("error_reason", "提问成功");
            return r;
        }
        if (sub.matches("questions(/my_questions)?") && "GET".equals(method)) {
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> question : records("questions")) {
                if (sub.endsWith("my_questions") && (user == null || !user.get("id").equals(question.get("user_id")))) continue;
                Map<String, Object> item = new LinkedHashMap<>(question);
                Map<String, Object> answer = null;
                for (Map<String, Object> rec : records("answers")) {
                    if (answer == null && question.get("id").equals(String.valueOf(rec.get("question_id")))) answer = rec;
                }
                item.put("is_answered", answer != null);
                item.put("answer", gson.toJson(answer == null ? new LinkedHashMap<>() : answer));
                item.put("like_nums", answer == null ? "0" : String.valueOf(answer.get("like_num")));
                kept.add(item);
            }
            return page(kept, params, "questions");
        }
        if (sub.equals("answers") && "GET".equals(method)) {
            // A question's answers (question_id), each with the question's title, its likes and whether the caller likes it.
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> rec : records("answers")) {
                if (!String.valueOf(rec.get("question_id")).equals(params.get("question_id"))) continue;
                Map<String, Object> item = new LinkedHashMap<>(rec);
                List<Object> likers = answerLikes.getOrDefault(String.valueOf(rec.get("id")), new ArrayList<>());
                item.put("like_num", String.valueOf(likers.size()));
                item.put("is_like", user != null && likers.contains(user.get("id")));
                for (Map<String, Object> question : records("questions")) {
                    if (question.get("id").equals(String.valueOf(rec.get("question_id")))) item.put("title", question.get("title"));
                }
                kept.add(item);
            }
            return page(kept, params, "answers");
        }
        Map<String, Object> answer = null;
        for (Map<String, Object> rec : records("answers")) {
            if (String.valueOf(rec.get("id")).equals(params.get("answer_id"))) answer = rec;
        }
        if (sub.equals("answers/like") && "GET".equals(method)) {
            // Liking an answer (answer_id) again takes the like back; answers the like count.
            if (user == null) return error(-100, "请先登录");
            if (answer == null) return error(-1, "回答不存在");
            List<Object> likers = answerLikes.computeIfAbsent(String.valueOf(answer.get("id")), k -> new ArrayList<>());
            boolean had = likers.remove(user.get("id"));
            if (!had) likers.add(user.get("id"));
            answer.put("like_num", String.valueOf(likers.size()));
            Map<String, Object> r = ok();
            r.put("like_num", String.valueOf(likers.size()));
            r.put("error_reason", had ? "已取消点赞" : "点赞成功");
            return r;
        }
        if (sub.equals("answers/courses") && "GET".equals(method)) {
            // The course an answer (answer_id) recommends: the course_id it was given.
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> rec : records("courses")) {
                if (answer == null || !String.valueOf(rec.get("id")).equals(String.valueOf(answer.get("course_id")))) continue;
                Map<String, Object> item = new LinkedHashMap<>(rec);
                item.put("course_id", rec.get("id"));
                kept.add(item);
            }
            return page(kept, params, "courses");
        }
        return null;
    }

    /** For each answer, the ids of the users who like it. */
    private final Map<String, List<Object>> answerLikes = new ConcurrentHashMap<>();

    /** The audio books, each {id, name, author, description, chapter count}. */
    private static final String[][] BOOKS = {
            {"1", "西游记", "吴承恩", "唐僧师徒四人西天取经，一路降妖除魔。", "5"},
            {"2", "三国演义", "罗贯中", "东汉末年群雄并起，魏蜀吴三分天下。", "3"}};
    /** For each user, the ids of the books that user collected; for each book, how often its chapters were played. */
    private final Map<Object, List<String>> bookCollections = new ConcurrentHashMap<>();
    private final Map<String, Integer> bookPlays = new ConcurrentHashMap<>();
    /** For each user, the ids of the books whose chapters that user played, latest first. */
    private final Map<Object, List<String>> bookHistories = new ConcurrentHashMap<>();

    /**
     * Audio books: a book's chapter page (id; sort desc: last chapter first; a chapter's id or rank: its book's page, that
     * chapter's rank as current_rank) with the book's details and whether the caller collected it, the caller's
     * collected books and the books whose chapters the caller played, collecting and un-collecting a book (id), and a
     * chapter's play report counting a play of its book at its start (type start) and putting the book first in the caller's played ones. A
     * chapter's id is its book id and its rank (book 1, chapter 2: "102"). Null: the generic handling.
     */
    private Map<String, Object> books(String method, String path, Map<String, String> params, Map<String, Object> user) {
        String id = params.getOrDefault(path.startsWith("/api/shares/") ? "book_id" : "id", "");
        String[] book = null;
        for (String[] b : BOOKS) {
            if (b[0].equals(id) || path.matches("/api/(book_chapters/.*|books/chapters)") && id.length() > 2 && b[0].equals(id.substring(0, id.length() - 2))) book = b;
        }
        List<String> mine = user == null ? new ArrayList<>() : bookCollections.computeIfAbsent(user.get("id"), k -> new ArrayList<>());
        if (path.matches("/api/books/(home|recommend)") && "GET".equals(method)) {
            // The 有声书 tab: the books held, each opening its chapter list; the home has them in one row (recommend_book).
            List<Map<String, Object>> all = new ArrayList<>();
            for (String[] b : BOOKS) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", Integer.parseInt(b[0]));
                item.put("book_id", Integer.parseInt(b[0]));
                item.put("name", b[1]);
                item.put("description", b[3]);
                item.put("chapter_number", Integer.parseInt(b[4]));
                item.put("play_num", bookPlays.getOrDefault(b[0], 0));
                item.put("surface_image_url", baseUrl() + placeholder("/uploads/defaults/book_" + b[0] + ".png"));
                item.put("url", "app://books/chapters?id=" + b[0] + "&page=1");
                all.add(item);
            }
            if (path.endsWith("/recommend")) return page(all, params, "books");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", "recommend_book");
            row.put("title", "猜你喜欢");
            row.put("detail", Collections.singletonMap("book_info", all));
            return page(Collections.singletonList(row), params, "data");
        }
        if (path.matches("/api/books/(un_)?collection") && !"GET".equals(method)) {
            if (book == null) return error(-1, "书籍不存在");
            boolean un = path.endsWith("un_collection");
            mine.remove(book[0]);
            if (!un) mine.add(0, book[0]);
            Map<String, Object> r = ok();
            r.put("error_reason", un ? "已取消收藏" : "收藏成功");
            return r;
        }
        if (path.matches("/api/books/(collection_list|play_histories)") && "GET".equals(method) && user != null) {
            // The books the caller collected (play_histories: played a chapter of), latest first.
            List<Map<String, Object>> kept = new ArrayList<>();
            for (String bookId : path.endsWith("play_histories") ? bookHistories.getOrDefault(user.get("id"), new ArrayList<>()) : mine) {
                for (String[] b : BOOKS) {
                    if (!b[0].equals(bookId)) continue;
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", Integer.parseInt(b[0]));
                    item.put("name", b[1]);
                    item.put("description", b[3]);
                    item.put("chapter_number", Integer.parseInt(b[4]));
                    item.put("play_num", bookPlays.getOrDefault(b[0], 0));
                    kept.add(item);
                }
            }
            return page(kept, params, "books");
        }
        if (path.equals("/api/books/chapters") && "GET".equals(method)) {
            if (book == null) return error(-1, "书籍不存在");
            int count = Integer.parseInt(book[4]);
            List<Map<String, Object>> chapters = new ArrayList<>();
            for (int rank = 1; rank <= count; rank++) {
                Map<String, Object> chapter = new LinkedHashMap<>();
                String chapterId = book[0] + String.format("%02d", rank);
                chapter.put("id", chapterId);
                chapter.put("rank", rank);
                chapter.put("name", book[1] + " 第" + rank + "回");
                chapter.put("type", "book");
                chapter.put("audio_url", baseUrl() + placeholder("/uploads/book_chapter_" + chapterId + ".mp3"));
                chapter.put("audio_time", 600000);
                chapters.add("desc".equals(params.get("sort")) ? 0 : chapters.size(), chapter);
            }
            Map<String, Object> r = page(chapters, params, "book_chapters");
            r.put("id", book[0]);
            r.put("name", book[1]);
            r.put("supplier_name", book[2]);
            r.put("description", book[3]);
            r.put("chapter_number", count);
            r.put("sort", "desc".equals(params.get("sort")) ? "desc" : "asc");
            r.put("play_num", String.valueOf(bookPlays.getOrDefault(book[0], 0)));
            r.put("is_collection", mine.contains(book[0]));
            if (!book[0].equals(id)) r.put("current_rank", intOf(id.substring(id.length() - 2), 1)); // asked by a chapter's id
            else if (params.containsKey("rank")) r.put("current_rank", intOf(params.get("rank"), 1)); // the playing chapter's rank
            return r;
        }
        if (path.equals("/api/shares/detail")) {
            // Sharing a book (book_id): a share history entry with the book's title, summary and page.
            if (book == null) return error(-1, "书籍不存在");
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("title", book[1]);
            share.put("description", book[2] + "：" + book[3]);
            share.put("url", baseUrl() + "/m/shares/book?id=" + book[0]);
            share.put("share_platform", params.getOrDefault("share_source", ""));
            share.put("share_history_id", nextId++);
            share.put("user_id", user.get("id"));
            records("share_histories").add(0, new LinkedHashMap<>(share));
            return merge(ok(), share);
        }
        if (path.equals("/api/book_chapters/play_time_report") && !"GET".equals(method)) {
            if (book == null) return error(-1, "章节不存在");
            if ("start".equals(params.get("type"))) bookPlays.merge(book[0], 1, Integer::sum);
            List<String> played = bookHistories.computeIfAbsent(user.get("id"), k -> new ArrayList<>());
            played.remove(book[0]);
            played.add(0, book[0]);
            return ok();
        }
        return null;
    }

    private static Map<String, Object> orderAnswer(Map<String, Object> order) {
        Map<String, Object> r = ok();
        r.put("play_with_order", order);
        return r;
    }

    private static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> more) {
        base.putAll(more);
        return base;
    }

    /** The newest release: its version and where its install package is served. */
    static final int RELEASE_VERSION_CODE = 8;
    static final String RELEASE_VERSION_NAME = "1.0.6";
    static final String RELEASE_PATH = "/downloads/oledu-" + RELEASE_VERSION_NAME + ".apk";

    /** The newest release's install package (a stand-in body of 300 KB). */
    static byte[] releaseApk() {
        byte[] apk = new byte[300 * 1024];
        byte[] head = ("PK release " + RELEASE_VERSION_NAME + " " + RELEASE_VERSION_CODE).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < apk.length; i++) {
            apk[i] = i < head.length ? head[i] : (byte) (i * 31 + 7);
        }
        return apk;
    }

    /** An update check: a version older than the newest release is offered it; otherwise there is nothing newer. */
    private Map<String, Object> upgrade(String versionCode) {
        int code;
        try {
            code = Integer.parseInt(versionCode == null ? "" : versionCode.trim());
        } catch (NumberFormatException e) {
            return error(-1, "版本号错误");
        }
        Map<String, Object> r = ok();
        boolean newer = code < RELEASE_VERSION_CODE;
        r.put("has_new_version", newer);
        r.put("file_url", newer ? baseUrl() + RELEASE_PATH : "");
        r.put("error_reason", newer ? "新版本 " + RELEASE_VERSION_NAME + " 已发布，是否立即更新？" : "已是最新版本");
        return r;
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

    /** A money amount as sent ("30", "19.9"); anything else is 0. */
    private static java.math.BigDecimal amountOf(Object s) {
        try {
            return new java.math.BigDecimal(String.valueOf(s).trim());
        } catch (NumberFormatException e) {
            return java.math.BigDecimal.ZERO;
        }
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

    /** Fields of a multipart body go to into (a file as "file:" + its length); each file's bytes to files, by "part/filename". */
    private static void parseMultipart(byte[] body, String type, Map<String, String> into, Map<String, byte[]> files) {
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
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headEnd));
            if (file && fileName.find()) files.put(name.group(1) + "/" + fileName.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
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
