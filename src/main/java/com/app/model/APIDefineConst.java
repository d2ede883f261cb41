package com.app.model;

/**
 * Every field is a static final String set from a literal, which makes it a compile-time constant.
 * The compiler copies its text into each class that reads it, so after a value changes, every
 * class that uses it must be recompiled. Any field here can also serve as a switch case label or
 * an annotation value.
 */
public class APIDefineConst {
    /**
     * The version is held as text, not as a number, so it compares as a string:
     * "1.0".equals("1.0") is true, but "1.0".equals("1.00") is false, even though both read as the
     * same version.
     */
    public static final String API_VERSION = "1.0";
    /**
     * 版本更新url
     */
    public final static String API_SOFT_VERSIONS = "/api/soft_versions/upgrade";

    /**
     * 上传日志
     */
    public final static String API_UPLOAD_RTC_LOGS = "/api/devices/upload_log";


    /**
     * 设置码率
     */
    public final static String API_ROOM_SET_SOUND_QUALITY = "/api/rooms/set_sound_quality";


    /**
     * 一键约玩设置
     */
    public final static String API_ORDER_STATE_SETTING = "/api/play_with_users/update_config";

    /**
     * Same text as API_SEND_CHAT_MESSAGE further down, so two names point at one path, and editing
     * either field leaves the other unchanged.
     */
    public final static String API_SYS_NOTIFY_CHATS = "/api/chats";
    public final static String API_BARRAGES = "/api/barrages";
    /**
     * The /api/ prefix is all that separates this path from API_USER_GIFT, which holds
     * /m/gift_orders, so the first segment must be kept when editing either one.
     */
    public final static String API_GIFT_ORDERS = "/api/gift_orders";
    public final static String API_EMOTICON_IMAGES = "/api/emoticon_images";

    // 注册登录
    public final static String API_USER_REGISTER = "/api/users/register";
    /**
     * API_USER_FOGOTEPASSWORD holds this same login text under a name that does not say login, so
     * searching by value rather than by name finds every user of this path.
     */
    public final static String API_USER_LOGIN = "/api/users/login";
    /**
     * APII_USER_SEND_AUTH_CODE and API_APP_GET_MOBILE_VERIFY_CODE both hold /api/users/send_auth;
     * they are separate fields with equal text.
     */
    public final static String APII_USER_SEND_AUTH_CODE = "/api/users/send_auth";
    public final static String API_APP_GET_MOBILE_VERIFY_CODE = "/api/users/send_auth";
    /**
     * API_APP_ACTIVES and API_USERS_ACTIVE are two names for the one /api/devices/active path.
     */
    public final static String API_APP_ACTIVES = "/api/devices/active";
    public final static String API_USERS_ACTIVE = "/api/devices/active";


    //AD
    public final static String API_AD_SHOW = "/api/report/show";
    /**
     * The three report fields share the /api/report/ prefix and differ only in their final
     * segment: show, finish or click.
     */
    public final static String API_AD_FINISH = "/api/report/finish";
    public final static String API_AD_CLICK = "/api/report/click";

    public final static String API_HX_REGISTER = "/api/users/emchat";


    /**
     * 匹配房间
     */
    public final static String API_ROOMS_MATCH = "/api/rooms/match";

    /**
     * app启动配置
     */
    public final static String API_BOOT_CONFIG = "/api/product_channels/boot_config";
    /**
     * Sign-in paths exist side by side in v2, v3 and v4 sets, and an unversioned pair comes later.
     * Each is its own constant, and in the v3 set the supplement path lacks the _v3 suffix that
     * its siblings carry.
     */
    public static final String API_IS_SIGN_IN_V2 = "/api/users/is_sign_in_v2";
    public static final String API_SIGN_IN_V2 = "/api/users/sign_in_v2";

    /**
     * 获取刷新签到信息(v4)
     */
    public static final String API_USER_IS_SIGN_V4 = "/api/users/is_sign_in_v4";
    /**
     * 获取签到明细的信息(v4)
     */
    public static final String API_USER_SIGN_DETAILS_INFO_V4 = "/api/users/sign_in_info_v4";
    /**
     * 签到(v4)
     */
    public static final String API_USER_SIGN_IN_V4 = "/api/users/sign_in_v4";

    /**
     * 补签(v4)
     */
    public static final String API_USER_SIGN_SUPPLEMENT_V4 = "/api/users/supplement_sign_in_v4";

    /**
     * 获取刷新签到信息
     */
    public static final String API_USER_IS_SIGN_V3 = "/api/users/is_sign_in_v3";
    /**
     * 获取签到明细的信息
     */
    public static final String API_USER_SIGN_DETAILS_INFO_V3 = "/api/users/sign_in_info_v3";
    /**
     * 签到
     */
    public static final String API_USER_SIGN_IN_V3 = "/api/users/sign_in_v3";

    /**
     * 补签
     */
    public static final String API_USER_SIGN_SUPPLEMENT_V3 = "/api/users/supplement_sign_in";


    public final static String API_UPDATE_SM_DEVICE_ID = "/api/devices/update_sm_device_id";

    public final static String API_HUAWEI_CHANNEL = "/api/devices/hw_sub_package_call_back";


    //--------------用户相关的接口

    public final static String API_MOBILE_LOGIN = "/api/users/mobile_login";
    /**
     * The voice_calls paths (base, update, clear) are a separate prefix from the call_histories
     * family that handles invite, agree, connect, refuse and hang-up.
     */
    public final static String API_CALLINFO_UPDATE = "/api/voice_calls/update";
    public final static String API_VOICE_CALL = "/api/voice_calls";
    public final static String API_VOICE_CALLS_CLEAR = "/api/voice_calls/clear";
    public final static String API_CALL_HISTORIES_INVITE = "/api/call_histories/invite";
    /**
     * Named for kicking from a live room, but the path sits under /api/rooms/ beside the other
     * room actions.
     */
    public final static String API_KICK_LIVEROOM = "/api/rooms/kicking";

    /**
     * Visited history and its clear action form a pair under /api/rooms/; the clear path adds
     * clear_ before the same resource name.
     */
    public final static String API_ROOM_HISTORY = "/api/rooms/visited_history";
    public final static String API_ROOM_CLEAR_HISTORY = "/api/rooms/clear_visited_history";

    public final static String API_LIVE = "/api/live";

    public final static String API_ROOM_USERS = "/api/rooms/users";

    /**
     * Of the three room paths here, the last is the v2 first-recharge path; its unversioned
     * sibling, API_FIRST_RECHARGE, is held further down as a separate constant.
     */
    public final static String API_ROOM_DETAILS = "/api/rooms/detail";
    public final static String API_ROOM_PLAYER_LIST_DETAILS = "/api/rooms/play_with_user_detail";
    public final static String API_FIRST_RECHARGE_V2 = "/api/rooms/first_recharge_v2";


    /**
     * API_ROOM_LIST is the bare /api/rooms path, and search and entrance each add one segment to
     * it. API_ROOM_CATEGORIES instead points at the separate /api/room_tags resource.
     */
    public final static String API_ROOM_RECOMEND_ROOMLIST = "/api/rooms/get_recommend_rooms";
    public final static String API_ROOM_LIST = "/api/rooms";
    public final static String API_ROOMS_SEARCH = "/api/rooms/search";
    public final static String API_ROOM_CATEGORIES = "/api/room_tags";
    public final static String API_ROOM_ENTRANCE = "/api/rooms/entrance";
    public final static String API_ROOM_HIDE_SEAT = "api/rooms/hide_room_seat";


    /**
     * Speaker and microphone settings (API_ROOM_MIC further down) both live under /api/users/,
     * despite ROOM in their names.
     */
    public final static String API_ROOM_SPEAKER = "/api/users/set_speaker";
    /**
     * 小房间列表
     */
    public final static String API_ROOMS_MINI_ROOM = "/api/rooms/mini_room";

    /**
     * Seat actions are spread across the class: open here; up, cancel_up, confirm_up, close and
     * down below; microphone and music permissions elsewhere. All of them share the
     * /api/room_seats/ prefix.
     */
    public final static String API_LIVE_SEAT_OPEN = "/api/room_seats/open";


    public final static String API_BIND_MOBILE = "/api/users/bind_mobile";
    public final static String API_BIND_MOBILE_V2 = "/api/users/bind_mobile_v2";

    /**
     * Within call_histories there are two distinct refuse paths: API_CALL_HISTORIES_REFUSE ends in
     * refuse, and API_CALLREFUSE ends in call_refuse.
     */
    public final static String API_CALL_HISTORIES_AGREE = "/api/call_histories/agree";

    public final static String API_RESET_PASSWORD = "/api/users/reset_password";
    /**
     * 更多音聊
     */
    public final static String API_INTEREST_ROOM = "/api/rooms/recommend";

    public final static String API_LOVEVALUE_CONTROL = "/api/rooms/set_love_value_status";


    /**
     * /gift_orders/room_gift_list，  房间礼物列表
     */
    public static final String API_ROOM_GIFT_RECORDS = "/api/gift_orders/room_gift_list";

    public static final String API_ROOM_FANS_DETAILS = "/api/room_fans/user_fan_detail";
    public static final String API_ROOM_FANS_RANK_LIST = "/api/room_fans/rank_list";
    public static final String API_ROOM_FANS_TASK_LIST = "/api/room_fans/user_tasks";


    public static final String API_ROOM_MIC = "/api/users/set_microphone";

    /**
     * Music permission is opened and closed through two separate paths, not through one toggle
     * path.
     */
    public final static String API_OPEN_MUSIC = "/api/room_seats/open_music_permission";
    public final static String API_CLOSE_MUSIC = "/api/room_seats/close_music_permission";
    /**
     * Theme paths are split between /api/room_themes/ (list, store, buy) and /api/rooms/
     * (set_theme, close_theme), so buying and setting use different prefixes.
     */
    public final static String API_ROOM_THEMES = "/api/room_themes";
    public final static String API_ROOM_THEMES_STORE = "/api/room_themes/store";
    /**
     * Same /api/gifts text as API_GIFT_STORE; two names for one path.
     */
    public final static String API_SEND_GIFT = "/api/gifts";
    public final static String API_MUSIC_DELETE = "/api/musics/delete";
    public final static String API_ROOM_THEMES_BUY = "/api/room_themes/buy";
    public final static String API_GANG_UP_ROOMS = "/api/rooms/gang_up_rooms";
    public final static String API_SET_ROOM_THEMES = "/api/rooms/set_theme";
    public final static String API_CLOSE_ROOM_THEMES = "/api/rooms/close_theme";
    // 图片上传地址
    public final static String API_OSS_CONFIG = "/api/product_channels/mobile_upload_file_oss_config";
    public static final String API_USER_GIFT = "/m/gift_orders";
    /**
     * Among the values that begin with a slash, this is the only one outside the /api/, /kapi/ and
     * /m/ families.
     */
    public final static String API_OSS_STSSERVICE = "/ali_yun/sts_oss_config";
    public final static String API_SEND_ROOM_MESSAGE = "/api/rooms/send_message";
    /**
     * Enter, exit, create, update, lock and unlock are each a distinct path under /api/rooms/,
     * rather than one path with a mode value.
     */
    public final static String API_ROOM_ENTER = "/api/rooms/enter";
    public final static String API_ROOM_EXIT = "/api/rooms/exit";
    public final static String API_ROOM_CREATE = "/api/rooms/create";
    public final static String API_ROOM_UPDATE = "/api/rooms/update";
    public final static String API_ROOM_LOCK = "/api/rooms/lock";
    public final static String API_ROOM_UNLOCK = "/api/rooms/unlock";
    public final static String API_ROOM_TOPIC_DETAILS = "/api/rooms/topic";
    public final static String API_AGORA_SIGNALING_KEY = "/api/rooms/signaling_key";
    /**
     * 操麦
     */
    public final static String API_LIVE_SEAT_UP = "/api/room_seats/up";
    /**
     * 取消操麦
     */
    public final static String API_CANCLE_SEAT_UP = "/api/room_seats/cancel_up";
    /**
     * 确认操麦
     */
    public final static String API_CONFIRM_SEAT_UP = "/api/room_seats/confirm_up";
    /**
     * 封麦
     */
    public final static String API_LIVE_SEAT_CLOSE = "/api/room_seats/close";
    /**
     * 下麦
     */
    public final static String API_LIVE_SEAT_DOWN = "/api/room_seats/down";
    public final static String API_LIVE_SEAT_SPEAKER_MUTE = "/api/room_seats/close_microphone";
    public final static String API_LIVE_SEAT_SPEAKER_OPEN = "/api/room_seats/open_microphone";
    public final static String API_ROOM_SEATS_DETAILS = "/api/room_seats/detail";

    /**
     * Unlike its room-oriented neighbours, this path sits under /api/users/.
     */
    public final static String API_NEARBY_ROOM = "/api/users/nearby";
    /**
     * Shares its /kapi/banners text with API_COURSE_BANNER. API_BANNERS, on the next line, is the
     * /api/ version, so the two banner fields differ only in their first segment.
     */
    public final static String API_BANNER = "/kapi/banners";
    public final static String API_BANNERS = "/api/banners";
    /**
     * The v2 field does not replace the original; both paths stay available as separate constants.
     */
    public final static String API_HOT = "/api/rooms/hot";
    public final static String API_HOT_V2 = "/api/rooms/hot_v2";
    public final static String API_PRODUCT_MENUS = "/api/product_menus"; // 新菜单更新
    public final static String API_HOME = "/api/rooms/home";

    public final static String APP_PRODUCT_CHANNELS_MY_MENU = "/api/product_channels/my_menu"; //新菜单
    /**
     * Room home lists come in three separate paths: API_HOME for /api/rooms/home, then home_v2
     * here and home_v3 two lines down.
     */
    public final static String API_HOME_ROOMLIST__V2 = "/api/rooms/home_v2"; //房间列表重写

    public final static String API_HOME_ROOMLIST__V3 = "/api/rooms/home_v3";
    public final static String API_USER_CURRENT_ROOMID= "/api/users/current_room_id";


    /**
     * Here home is the first segment after /api/, whereas API_HOME keeps home as the last segment
     * of /api/rooms/home.
     */
    public final static String API_HOME_PLAY_SELECT= "/api/home/play";

    public final static String API_FIRST_RECHARGE = "/api/rooms/first_recharge";

    /**
     * Assess and add_time join invite, agree, connect, hang_up, refuse and call_refuse in the
     * call_histories family.
     */
    public final static String API_CALL_ASSESS = "/api/call_histories/assess";
    public final static String API_CALL_ADD_TIMER = "/api/call_histories/add_time";
    /**
     * 开启聊天
     */
    public final static String API_ROOM_OPEN_CHAT = "/api/rooms/open_chat";
    /**
     * 关闭聊天
     */
    public final static String API_ROOM_CLOSE_CHAT = "/api/rooms/close_chat";


    /**
     * The bare base of the call_histories family. Each action path adds one segment to it; for
     * example, this text plus "/connect" equals API_CALL_CONNECT's value.
     */
    public final static String API_CALL_HISTORIES = "/api/call_histories";
    /**
     * 语音  视频 电话拒绝
     */
    public final static String API_CALLREFUSE = "/api/call_histories/call_refuse";
    /**
     * The bare /api/musics path. Delete and down each add one segment to it, while API_USER_MUSICS
     * lists music under /api/users/ instead.
     */
    public final static String API_MUSICS = "/api/musics";
    // 热搜词
    public static final String API_ROOMS_HOT_SEARCH = "/api/rooms/hot_search";
    /**
     * 语音  视频 电话接通
     */
    public final static String API_CALL_CONNECT = "/api/call_histories/connect";

    /**
     * Separate from API_PLAY_HISTORY (/api/books/play_histories) and from API_ROOM_HISTORY; each
     * history has its own prefix.
     */
    public final static String API_LISTEN_HISTORY = "/kapi/users/play_histories"; // 听课历史
    /**
     * 获取频道类型
     */
    public final static String API_ROOMS_TYPES = "/api/rooms/types";

    /**
     * PK history index and match are here; accept, cancel, list, initiate, refuse,
     * overtime_refuse, set_microphone, surrender and set_truce follow later under the same
     * /api/room_pk_histories/ prefix.
     */
    public final static String API_ROOM_PK_TIME_INDEX = "/api/room_pk_histories/index";

    public static final String API_ROOM_PK_RANDOM_MATCH = "/api/room_pk_histories/match";
    /**
     * @link{挂断接口}
     */
    public final static String API_CALL_HANGUP = "/api/call_histories/hang_up";

    /**
     * 发送聊天消息
     */
    public final static String API_SEND_CHAT_MESSAGE = "/api/chats";
    /**
     * These chat sub-paths extend /api/chats, the bare path that API_SEND_CHAT_MESSAGE and
     * API_SYS_NOTIFY_CHATS both hold.
     */
    public final static String API_CHATS_DEL_GREET = "/api/chats/del_greet";
    public final static String API_CHATS_DETAIL = "/api/chats/detail";
    public final static String API_CHATS_FRIEND_MESSAGE = "/api/chats/friend_message";
    public final static String API_CHATS_GREET_LIST = "/api/chats/greet_list";
    public final static String API_CHATS_TRUNCATE_GREET = "/api/chats/truncate_greet";
    public final static String API_CHATS_UNREAD_NUM = "/api/chats/unread_num";
    /**
     * Part of the play_with_orders family, whose other paths include receive_send_order,
     * receive_order, refused_order, evaluation, detail, complete_order and the service and cancel
     * steps.
     */
    public final static String API_SEND_ORDER = "/api/play_with_orders/send_order";
    /**
     * 上传声波认证视频
     */
    public final static String API_CALL_HISTORIES_TALENT_VIDEO = "/api/talent_auth_histories/video_upload";
    public final static String API_ROOM_ACTIVITIES = "/api/rooms/activities";
    /**
     * Same text as API_COURSE_COMMENTS, so the score and comment fields point at one path.
     */
    public final static String API_COURSE_SCORE = "/kapi/course_comments";


    // 点击广告事件
    public final static String API_POSTER_CLICK = "/api/posters/click";
    /**
     * The collection path under /kapi/users/ is distinct from course_collections, the path held by
     * API_USERS_COLLECTIONS_CREATE.
     */
    public final static String API_USERS_COLLECTION = "/kapi/users/collection";
    public final static String API_ROOM_PLAY_REPORT = "/api/rooms/play_report";

    /**
     * API_MENU_CONFIG further down holds /api/product_channels/menu_config, a different path that
     * ends in the same menu_config segment.
     */
    public final static String API_ROOM_MENU = "/api/rooms/menu_config";
    /**
     * The channel_key path here and the signaling_key path in API_AGORA_SIGNALING_KEY are two
     * different segments under /api/rooms/.
     */
    public final static String API_ROOM_JOIN_CHANNEL = "/api/rooms/channel_key";


    public final static String API_SEND_BACK_PACKS = "api/backpacks/send_gift";
    public final static String API_AGREE_RECEIVE_GAME_ORDER = "/api/play_with_orders/receive_order";
    public final static String API_REFUSE_RECEIVE_GAME_ORDER = "/api/play_with_orders/refused_order";
    public final static String API_EVALUATE_ORDER= "/api/play_with_orders/evaluation";
    public final static String API_GAME_ORDER_DETAILS = "/api/play_with_orders/detail";





    public final static String API_CUSTOM_CENTER = "/m/product_channels/service";

    /**
     * Random match and its cancel are their own pair under /api/games/, separate from the match,
     * match_enter and match_exit paths.
     */
    public final static String API_GAMES_RANDOM_MATCH = "/api/games/random_match";
    public static final String API_GAMES_CANCEL_RANDOM_MATCH = "/api/games/cancel_random_match";

    /**
     * Own-order histories end in my_order_histories; received orders use receive_order_histories,
     * held by API_ORDER_RECODER_LIST.
     */
    public static final String API_MY_ORDER_LIST = "/api/play_with_orders/my_order_histories";

    /**
     * The value ends in "?game_id=", so the id is appended as text: for game 7 the result is
     * m/games/rank?game_id=7. Like the other m/ fields in this group, it has no leading slash.
     */
    public final static String API_GAME_RANK = "m/games/rank?game_id=";
    public final static String API_GAME_HISTORIES = "m/games/histories";
    /**
     * Histories and histories_v2 exist side by side as two constants.
     */
    public final static String API_GAME_HISTORIES2 = "m/games/histories_v2";
    public final static String API_MEDALS = "m/medals";
    public final static String API_GAME_BILL = "m/games/bills";
    public final static String API_PARENT_MONITOR = "m/users/parent_monitor";





    public final static String API_SEND_ORDER_AGREE = "/api/play_with_orders/receive_send_order";
    /**
     * 退出房间或者删除房间
     */
    public final static String API_CHAPTERS_LEAVE_ROOM = "/kapi/chapters/leave_room";
    /**
     * 关闭自动抽奖
     */
    public final static String API_CLOSE_AUTO_DRAW = "/api/treasure_box_draws/close_auto_draw";

    public static final String API_ANTI_FLASHBACK_WEB = "/m/product_channels/anti_flashback";

    /**
     * 意见反馈web后台
     */
    public static final String API_REPORT_WEB = "/m/complaints";


    //____________________房间办理卡，大转盘（START）_________________

    /**
     * 抽1次
     * /api/draw_v3_histories/draw
     */
    public final static String API_DRAW_V3_HISORIES_DRAW = "/api/draw_v3_histories/draw";

    /**
     * 摇一摇禮盒送禮
     * /api/draw_v3_histories/gift_kettle
     */

    public final static String API_DRAW_V3_HISORIES_GIFT_KETTLE = "/api/draw_v3_histories/gift_kettle";

    /**
     * 礼物回馈列表
     */
    public final static String URL_DRAW_V3_HISORIES_DRAW_LIST = "url://m/draw_v3_histories/list";

    /**
     * 礼物回馈列表
     */
    public final static String URL_DRAW_V3_HISORIES_DRAW_LIST_WATER = "/m/draw_v5_histories/list";

    /**
     * 首页
     * /api/draw_v3_histories/index_v5
     */
    public final static String API_DRAW_V3_HISORIES_INDEX_V5 = "/api/draw_v3_histories/index_v5";
    /**
     * 抽奖
     * /api/draw_v3_histories/draw_v5
     */
    public final static String API_DRAW_V3_HISORIES_DRAW_V5 = "/api/draw_v3_histories/draw_v5";

    /**
     * 分享水波纹
     * url://m/activities/share_draw
     */
    public final static String URL_DRAW_V3_WATER_SHARE = "url://m/activities/share_draw";


    /**
     * The bare draw_v3_histories path; the draw, gift_kettle, index_v5 and draw_v5 paths above
     * each add one segment to it.
     */
    public final static String API_DRAW_V3_HISORIES = "/api/draw_v3_histories";

    /**
     * 宝箱基础信息
     */
    public final static String API_TREASURE_BOX_DRAWS_DETAIL = "/api/treasure_box_draws/detail";
    public final static String API_TREASURE_BOX_DRAWS_BUY_TREASURE_BOX_KEY = "/api/treasure_box_draws/buy_treasure_box_key";

    //获取历史记录信息
    public static final String API_TREASURE_BOX_PRIZE_HISTORIES = "/api/treasure_box_draws/treasure_box_prize_histories";
    //宝箱开始记录
    public static final String API_TREASURE_BOX_DRAWS_UPDATE = "/api/treasure_box_draws/update";
    public static final String API_TREASURE_BOX_DRAWS = "/api/treasure_box_draws";

    /**
     * 关闭聊天
     */
    public final static String API_LIVE_CLOSE_USER_CHAT = "/api/rooms/close_user_chat";
    /**
     * 打开聊天
     */
    public final static String API_LIVE_OPEN_USER_CHAT = "/api/rooms/open_user_chat";


    /**
     * The launch_expression paths are start, valid, set_user, continue and end: five distinct
     * segments under /api/rooms/.
     */
    public static final String API_PARTICLE_REPORT_CONTINUE = "/api/rooms/launch_expression_continue";

    public static final String API_PARTICLE_SEND_USER = "/api/rooms/launch_expression_set_user";
    public static final String API_PARTICLE_LAUNCH_VALID = "/api/rooms/launch_expression_valid";
    public static final String API_PARTICLE_LAUNCH_START = "/api/rooms/launch_expression_start";
    public static final String API_PARTICLE_END = "/api/rooms/launch_expression_end";

    /**
     * Accept and cancel are separate PK paths, as are refuse and overtime_refuse below.
     */
    public static final String API_ROOM_PK_AGREE = "/api/room_pk_histories/accept";
    public static final String API_ROOM_PK_CANCLE = "/api/room_pk_histories/cancel";

    /**
     * API_ROOM_PK_DETAILS and API_ROOM_PK_HISTORY_LIST_RECORDER hold the same list path.
     */
    public static final String API_ROOM_PK_DETAILS = "/api/room_pk_histories/list";
    public static final String API_ROOM_PK_INITIATE = "/api/room_pk_histories/initiate";
    public static final String API_ROOM_PK_REFUSE = "/api/room_pk_histories/refuse";
    public static final String API_ROOM_PK_REFUSE_TIMEOVER = "/api/room_pk_histories/overtime_refuse";
    /**
     * Sits under /api/rooms/, not /api/room_pk_histories/ like its PK neighbours;
     * API_ROOM_PK_INITIATE holds the other initiate path.
     */
    public static final String API_PK_INITIATE = "/api/rooms/initiate_pk";
    public static final String API_ROOM_PK_MIC_CHANGE = "/api/room_pk_histories/set_microphone";
    public final static String API_ROOM_PK_HISTORY_LIST_RECORDER = "/api/room_pk_histories/list";
    /**
     * These two use /api/shares/, while API_SHARES_RESULT and API_SHARES_DETAIL further down use
     * /kapi/shares/, so names that differ by one letter point at different prefixes.
     */
    public final static String API_SHATES_RESULT = "/api/shares/result";
    public final static String API_SHATES_DETAIL = "/api/shares/detail";

    /**
     * Friend agree and refuse sit beside the bare /api/friends path in API_USER_FRIENDS and the
     * clear path in API_FRIENDS_CLEAR.
     */
    public final static String API_FRIENDS_AGREE = "/api/friends/agree";
    public final static String API_FRIENDS_REFUSE = "/api/friends/refuse";


    /**
     * 游戏接口
     **/
    public final static String API_GAMES = "/api/games";
    /**
     * Game paths after the bare /api/games are initiate, agree, cancel, refuse, enter and
     * leave_chat, with initiate_callback and the match paths below.
     */
    public final static String API_GAMES_DETAIL = "/api/games/detail";
    public final static String API_GAMES_INITIATE = "/api/games/initiate";
    public final static String API_GAMES_AGREE = "/api/games/agree";
    public final static String API_GAMES_CANCEL = "/api/games/cancel";
    public final static String API_GAMES_REFUSE = "/api/games/refuse";
    public final static String API_GAMES_ENTER = "/api/games/enter";
    public final static String API_GAMES_LEAVE_CHAT = "/api/games/leave_chat";
    /**
     * 请求游戏大厅场景
     */
    public final static String API_GAMES_SCENES = "/api/games/scenes";
    public final static String API_GAMES_HALL = "/api/games/hall";
    public final static String API_GAMES_MATCH = "/api/games/match";
    public final static String API_GAMES_MATCH_ENTER = "/api/games/match_enter";
    public final static String API_GAMES_MATCH_EXIT = "/api/games/match_exit";
    public final static String API_GAMES_INITIATE_CALLBACK = "/api/games/initiate_callback";
    /**
     * Same text as API_ROOM_CLOSE_CHAT, and the next line matches API_ROOM_OPEN_CHAT. The per-user
     * close_user_chat and open_user_chat paths are separate constants.
     */
    public final static String API_CLOSE_CHAT = "/api/rooms/close_chat";
    public final static String API_OPEN_CHAT = "/api/rooms/open_chat";

    public final static String API_GIFT_RESOURCES = "/api/gift_resources";
    public final static String API_BACK_PACKS = "/api/backpacks";
    public final static String API_MUSIC_DOWN = "/api/musics/down";
    /**
     * Named for PK details, but the path ends in get_pk_token under /api/rooms/.
     */
    public final static String API_CHANNLE_PK_DETAILS = "/api/rooms/get_pk_token";

    /**
     * This /kapi/users/detail text is shared with API_TEACHER_HOME_INFO, while API_USER_DETAILS
     * holds /api/users/detail; only the first segment tells them apart.
     */
    public final static String API_USER_DETAIL = "/kapi/users/detail";
    /**
     * The /api/ update path; the next line holds the /kapi/ counterpart under a similar name.
     */
    public final static String API_USER_UPDATE_INFO = "/api/users/update";
    public final static String API_USERS_UPDATE = "/kapi/users/update";
    public final static String API_USERS_COLLECTIONS_CREATE = "/kapi/users/course_collections";


    /**
     * Ornament paths are wear, the bare list, buy, mine and other, all under /api/ornaments/.
     */
    public final static String API_ORNAMENTS_WEAR = "/api/ornaments/wear";

    /**
     * 获取皮肤列表
     */
    public final static String API_ORNAMENTS_STOR = "/api/ornaments";

    /**
     * 购买房间皮肤
     */
    public final static String API_ORNAMENTS_BUY = "/api/ornaments/buy";

    /**
     * 查询已拥有的皮肤列表
     */
    public final static String API_ORNAMENTS_MINE = "/api/ornaments/mine";

    /**
     * Blind-date paths include clear, join, quit and detail here, plus vip_seat_click,
     * select_segment, end, result, cancel and select further down.
     */
    public static final String API_DATING_CLEAR_QUEUE = "/api/room_blind_dates/clear";
    public static final String API_DATING_JOIN_QUEUE = "/api/room_blind_dates/join";
    public static final String API_DATING_QUIT_QUEUE = "/api/room_blind_dates/quit";
    public static final String API_DATING_QUEUE_DETALS = "/api/room_blind_dates/detail";

    /**
     * 相亲角查看vip座位
     */
    public static final String API_DATING_VIP_SEAT_CLICK = "/api/room_blind_dates/vip_seat_click";

    /**
     * 查看他人的皮肤列表
     */
    public final static String API_ORNAMENTS_OTHER = "/api/ornaments/other";

    /**
     * The select_segment path is distinct from the plain select path in
     * API_DATING_FAVORITE_SELECT.
     */
    public static final String API_DATING_STAGE_SELECT = "/api/room_blind_dates/select_segment";
    public final static String API_DATING_STAGE_END = "/api/room_blind_dates/end";
    public static final String API_DATING_FAVORITE_PUBLISH = "/api/room_blind_dates/result";
    public static final String API_DATING_FAVORITE_CANCLE = "/api/room_blind_dates/cancel";
    public static final String API_DATING_FAVORITE_SELECT = "/api/room_blind_dates/select";



    public final static String API_CALL_HISTORIES_REFUSE = "/api/call_histories/refuse";
    public final static String API_CHAPTERS = "/kapi/chapters";


    public final static String API_CHAPTERS_DETAIL = "/kapi/chapters/detail";
    public final static String API_QUESTIONS = "/kapi/questions";
    /**
     * 获取我听过的课
     */
    public final static String API_CHAPTERS_MYCOURSES = "/kapi/users/courses";

    /**
     * Messages come in three paths under /kapi/messages/ (user, course and reply), with mail and
     * room further down.
     */
    public final static String API_QUESTIONS_STU = "/kapi/messages/user";
    public final static String API_QUESTIONS_TEACHER = "/kapi/messages/course";
    public final static String API_QUESTIONS_TEACHER_REPLY = "/kapi/messages/reply";

    public final static String API_SKILL_DETAILS = "/api/play_with_users/detail";

    /**
     * The service request starts a group of play_with_orders paths: apply_service, agree_service
     * and refused_service, then the apply_cancel and agree_cancel paths.
     */
    public final static String API_REQUEST_START_ORDER = "/api/play_with_orders/apply_service";
    /**
     * 同意开始一键约玩
     */
    public final static String API_AGREE_START_ORDER_SERVICE = "/api/play_with_orders/agree_service";
    /**
     * 拒绝开始一键约玩
     */
    public final static String API_REFUSE_START_ORDER_SERVICE = "/api/play_with_orders/refused_service";
    /**
     * 点击取消一键约玩
     */
    public final static String API_REQUEST_CANCLE_ORDER = "/api/play_with_orders/apply_cancel";
    /**
     * 同意取消一键约玩
     */
    public final static String API_AGREE_CANCLE_ORDER = "/api/play_with_orders/agree_cancel";
    /**
     * 拒绝取消一键约玩
     */
    public final static String API_REFUSE_CANCLE_ORDER = "/api/play_with_orders/agree_cancel";
    public final static String API_ORDER_RECODER_LIST = "/api/play_with_orders/receive_order_histories";
    public final static String API_COMPLETE_GAME_ORDER = "/api/play_with_orders/complete_order";


    public final static String API_QUESTIONS_ASK = "/kapi/questions/ask";
    public final static String API_QUESTIONS_MY_QUESTIONS = "/kapi/questions/my_questions";
    /**
     * API_SKILL_AUTH and API_QUALIFICATIONSLIST both hold the bare /api/play_with_users path.
     */
    public final static String API_SKILL_AUTH = "/api/play_with_users";
    public final static String API_QUALIFICATIONSLIST = "/api/play_with_users";
    public final static String API_USER_SKILL_LIST = "/api/play_with_users/user_type_list";
    public final static String API_USER_EVALUATION_DETAILS = "/api/play_with_orders/evaluation_detail";
    public final static String API_USER_SIMPLE_SKILL_INFO = "/api/play_with_users/basic_info";

    /**
     * Send-order messages have a list path and a delete path; the delete path adds del_ to the
     * same segment.
     */
    public final static String API_SEND_ORDER_RECORDER_LIST = "/api/play_with_orders/send_order_messages";
    public final static String API_SEND_ORDER_RECORDER_DELETE = "/api/play_with_orders/del_send_order_messages";
    public final static String API_MAKE_RECEIVE_GAME_ORDER = "/api/play_with_orders";

    public final static String API_OTHERUSER_SKILL_DETAILS = "/api/play_with_users/other_user_type_list";
    public final static String API_USER_SKILL_EVALUATION_LIST = "/api/play_with_users/evaluations";


    /**
     * Course search, hot and categories live under /kapi/; the first-level categories come in an
     * original path and a first_v2 path held further down.
     */
    public final static String API_COURSE_SEARCH = "/kapi/courses/search";
    public final static String API_COURSE_HOT_RECOMMEND = "/kapi/courses/hot";
    public final static String API_COURSE_CATEGORIES = "/kapi/categories";

    public final static String API_COURSE_CATEGORIES_FIRST = "/kapi/categories/first";

    /**
     * Own detail and other-user detail are two paths; API_USER_DETAILS_CARD further down holds a
     * third, detail_card.
     */
    public final static String API_USER_DETAILS = "/api/users/detail";
    public final static String API_USER_DETAILS_OTHER = "/api/users/other_detail";

    public final static String API_USER_UPDATE_AVATAR = "/api/users/update_avatar";
    public final static String API_USER_GIFTS = "/api/user_gifts";
    public final static String API_USER_BASIC = "/api/users/basic_info";
    public final static String API_GIFT_STORE = "/api/gifts";
    /**
     * Uses /api/rooms/pk_histories, while API_PK_HISTORIES_DETAILS uses /api/pk_histories/detail,
     * so the two fields have different prefixes.
     */
    public final static String API_PK_HISTORIES = "/api/rooms/pk_histories";

    public final static String API_USER_MEDALS = "/api/users/medals";
    public final static String API_USER_CLIENT_STATUS = "/api/users/client_status";
    public final static String API_DETECTION_REPOST = "/api/users/detection";
    public final static String API_SETTING_INFO = "/api/users/setting_info";
    public final static String API_USER_SEARCH = "/api/users/search";
    public final static String API_ADD_FRIEND_NOTE = "/api/users/add_friend_note";

    public final static String API_USER_MUSICS = "/api/users/musics";

    public final static String API_PK_HISTORIES_DETAILS = "/api/pk_histories/detail";


    /**
     * The book paths span /api/books/, /api/book_chapters/ and /api/audio_chapters; the chapter
     * detail path is under book_chapters, not books.
     */
    public static final String API_BOOKS_CHAPTERS = "/api/books/chapters";
    public static final String API_BOOKS_HOME = "/api/books/home";
    public static final String API_AUDIO_CHAPTERS = "/api/audio_chapters";
    public static final String API_BOOKS_CHAPTERS_DETAILS = "/api/book_chapters/detail";
    public static final String API_CHAPTERS_PLAY = "/kapi/chapters/play";
    public static final String API_CHAPTERS_ROOM = "/kapi/chapters/room";
    /***********************搜索模块**********************/
    //热门搜索关键词列表
    public static final String API_SEARCH_HOT_KEYWORDS = "/kapi/keywords/hot_keywords";
    public static final String API_COURSE_CATEGORIES_FIRST_V2 = "/kapi/categories/first_v2";
    //我搜索的关键词列表
    public static final String API_SEARCH_HISTORY = "/kapi/keywords/search_histories";
    //删除搜索记录
    public static final String API_SEARCH_DELETE_HISTORY = "kapi/keywords/delete_histories";
    /***********************用户关注模块**********************/
    //注册推荐接口
    public static final String API_REGISTER_RECOMMEND = "/api/users/new_register_recommend";

    //关注
    public static final String API_USERS_FOLLOW = "/kapi/users/follow";
    //找老师列表
    public static final String API_USERS_FOLLOW_TEACHERS = "/kapi/users/follow_teachers";
    /***********************创建课程**********************/
    //开始创建或获取正在创建的课程
    public static final String API_TEACHER_COURSE_CREATE = "/kapi/teachers/course_create";
    //编辑课程
    public static final String API_TEACHER_COURSE_UPDATE = "/kapi/teachers/course_update";

    public static final String API_TEACHER_COURSE_DETAIL = "/kapi/teachers/course_detail";
    //删除课程图片
    public static final String API_TEACHER_CURSE_IMAGE_DELETE = "/kapi/teachers/course_image_delete";
    //创建或编辑课程章节
    public static final String API_TEACHER_COURSE_ADD_CHAPTER = "/kapi/teachers/course_add_chapter";
    //章节排序
    public static final String API_CHAPTER_COURSE_SORT = "/kapi/teachers/chapter_sort";
    //章节删除
    public static final String API_CHAPTER_COURSE_DELETE = "/kapi/teachers/course_remove_chapter";
    //获取课程的章节列表
    public static final String API_TEACHER_CHAPTERS = "/kapi/teachers/chapters";
    //创建课程章节
    public static final String API_TEACHER_CHAPTER_CREATE = "/kapi/teachers/chapter_create";
    //编辑章节
    public static final String API_TEACHER_CHAPTER_UPDATE = "/kapi/teachers/chapter_update";

    //获取章节详情
    public static final String API_TEACHER_CHAPTER_DETAIL = "/kapi/teachers/chapter_detail";
    /******************评论模块************************/
    //获取课程详情评论列表
    public static final String API_COURSE_COMMENTS = "/kapi/course_comments";
    //获取课程详情
    public static final String API_COURSE_DETAIL = "/kapi/courses/detail";
    /******************老师主页模块************************/
    //老师主页
    public static final String API_TEACHER_HOME_INFO = "/kapi/users/detail";
    //老师课程列表
    public static final String API_TEACHER_HOME_COURSE = "/kapi/users/courses";
    //关注老师
    public static final String API_TEACHER_HOME_ATTENTION = "/kapi/users/follow";
    /***********************购买课程**********************/
    //拼接卡列表
    public static final String API_USERS_SPELL_COURSES = "/kapi/users/spell_courses";
    //立即购买
    public static final String API_COURSES_APPLY = "/kapi/courses/apply";
    public static final String API_USERS_UNLINK_PLAY_HISTORY = "/kapi/users/unlink_play_history";
    /***********************购买记录**********************/
    public static final String API_USERS_BUY_HISTORIES = "/kapi/users/buy_histories";
    //资金明细列表
    public static final String API_MONEY_HISTORIES_REVENUE_EXPENSE = "/kapi/money_histories/revenue_expense";

    /**********课程问答**********/
    //获取回答详情
    public static final String API_COURSE_ASK_DETAIL = "/kapi/answers";
    //获取通过课程ID获取关联回答列表
    public static final String API_COURSE_RECOMMEND_DETAIL = "/kapi/answers/courses";

    //赞回答
    public static final String API_COURSE_LIKE_DETAIL = "/kapi/answers/like";
    //问题详情
    public static final String API_COURSE_QUESTION_DETAIL = "/kapi/questions/detail";
    //socket服务器地址
    public static final String API_SOFTS_SOCKET_SERVER = "/api/websocket/end_point";

    //支出明细列表
    public static final String API_MONEY_HISTORIES_EXPENSE = "/kapi/money_histories/expense";
    //课程轮播图
    public static final String API_COURSE_BANNER = "/kapi/banners";
    //充值列表接口
    public static final String API_PAYMENTS = "/api/payments";
    //提交充值订单
    public static final String API_MONEY_HISTORIES_RECHARGE = "/kapi/money_histories/recharge";
    public static final String API_MONEY_HISTORIES_RECHARGE_WITHDRAWS = "/kapi/money_histories/recharge_withdraws";
    public static final String API_COURSE_WARES_CREATE = "/kapi/course_wares/create";
    //课程作品列表
    public static final String API_COURSE_WARES = "/kapi/course_wares";
    //创作者课程作品删除
    public static final String API_COURSE_WARES_DELETE = "/kapi/course_wares/delete";
    //任务中心
    public static final String API_SHARES_GOLDWORKS = "/api/shares/gold_works";
    //获取分享详情
    public static final String API_SHARES_DETAIL = "/kapi/shares/detail";
    //获取分享结果
    public static final String API_SHARES_RESULT = "/kapi/shares/result";

    /*************创作者页面******************/
    //课程作品更新
    public static final String API_COURSE_WARES_UPDATE = "/kapi/course_wares/update";
    //课程作品详情详情
    public static final String API_COURSE_WARES_DETAIL = "/kapi/course_wares/detail";
    //课程作品排序
    public static final String API_COURSE_WARES_SORT = "/kapi/course_wares/sort";
    /*************微课******************/
    //微课课程列表
    public static final String API_MICRO_TRAININGS_COURSES = "/kapi/micro_trainings/courses";
    //微课列表
    public static final String API_MICRO_TRAININGS = "/kapi/micro_trainings";
    /*************签到******************/
    //获取签到明细信息
    public static final String API_SIGN_IN_SHOW = "/api/users/is_sign_in";
    //客户端签到上报
    public static final String API_SIGN_IN_REPORT = "/api/users/sign_in";
    public static final String API_USER_CREATE_AVATAR = "kapi/users/update_avatar";
    //消息——问答
    public static final String API_MESSAGES_MAIL = "/kapi/messages/mail";
    public static final String API_SOFTWARE_INIT = "/kapi/software/init";
    public static final String API_SHARES_SPELL_COURSE = "/kapi/shares/spell_course";
    //获取产品渠道配置信息
    public static final String API_PRODUCT_CHANNELS_DETAIL = "/api/product_channels/detail";
    /**
     * The /kapi/ about path; API_ABOUT_US holds /m/product_channels/about, a different path.
     */
    public static final String API_PRODUCT_CHANNELS_ABOUT = "/kapi/product_channels/about";
    /**
     * Same text as API_COURSE_BANNER_CLICK; API_BANNERS_CLICK is the /api/ version.
     */
    public static final String API_BANNER_CLICK = "/kapi/banners/click";
    public static final String API_BOOKS_RECOMMEND = "/api/books/recommend";
    public static final String API_BOOKS_UNCOLLECTION = "/api/books/un_collection";
    public static final String API_BOOKS_COLLECTION = "/api/books/collection";
    public static final String API_BOOKS_COLLECTION_LIST = "/api/books/collection_list";
    public static final String API_BOOKS_CATEGORY_CLICK = "/api/books/category_click";
    public static final String API_BANNERS_CLICK = "/api/banners/click";
    public static final String API_PLAY_HISTORY = "/api/books/play_histories";
    public static final String API_BOOKS_PLAY_REPORT = "/api/book_chapters/play_time_report";
    public static final String API_COURSE_BANNER_CLICK = "/kapi/banners/click";
    public static final String API_User_rocommend = "/m/users/recommend";

    public static final String API_PRODUCT_CHANNELS = "/m/product_channels/strategies";
    //约玩显示
    public static final String API_PLAYER_WITH_USER_ROOMS_LIST = "/api/play_with_users/rooms";
    public static final String API_PLAYER_WITH_USER_ROOM_HOME = "/api/play_with_users/home";
    public static final String API_PLAY_WITH_USERS_GREET = "/api/play_with_users/greet";

    /**
     * A room status change that sits under /api/rooms/, unlike the other play-with paths under
     * /api/play_with_users/.
     */
    public final static String API_SWITCH_ROOM_TYPE = "/api/rooms/change_play_with_status";// 房间约玩状态
    public final static String API_USER_FRIENDS = "/api/friends";    // 好友列表
    /**
     * The bare followers path, with list and skip_recommend_follower as separate paths.
     */
    public final static String API_USER_FOLLOWER = "/api/followers";
    public final static String API_FOLLOWER_LIST = "/api/followers/list";
    public final static String API_FOLLOWERS_SKIP_RECOMMEND_FOLLOWER = "/api/followers/skip_recommend_follower";

    /**
     * API_USER_BLIACK and API_USER_BLACKS hold the same /api/blacks text.
     */
    public final static String API_USER_BLIACK = "/api/blacks";// 黑名单列表
    public final static String API_USER_BLACKS = "/api/blacks";
    /**
     * API_USER_LOGOUT and API_USER_LOGINOUT hold the same logout path.
     */
    public final static String API_USER_LOGOUT = "/api/users/logout"; //  退出登录
    public final static String API_USER_LOGINOUT = "/api/users/logout";
    public final static String API_USER_ALBUM = "/api/albums"; //  相册
    public final static String API_MESSAGES_ROOM = "/kapi/messages/room";  // 消息
    /**
     * Its value is the login path, the same text as API_USER_LOGIN.
     */
    public final static String API_USER_FOGOTEPASSWORD = "/api/users/login";  // 登陆
    /**
     * Search by uid is a separate path from the general search in API_USER_SEARCH.
     */
    public final static String API_USER_FIND = "/api/users/search_by_uid"; //  查找好友
    public final static String API_FRIENDS_CLEAR = "/api/friends/clear";


    public final static String API_USER_ACCOUNT_WEB = "/m/users/account";
    /**
     * The name resembles API_BOOT_CONFIG, but the value is /m/unions, not the boot config path.
     */
    public final static String API_BOOT_CONFING = "/m/unions";
    /**
     * Chat room paths are the bare base plus send_top, leave, send_message and top_detail.
     */
    public final static String API_CHAT_ROOM_INFO = "/api/chat_rooms";
    public final static String API_CHAT_ROOM_SEND_TOP = "/api/chat_rooms/send_top";
    public final static String API_CHAT_ROOM_LEAVE = "/api/chat_rooms/leave";
    public final static String API_CHAT_ROOM_SEND_MESSAGE = "/api/chat_rooms/send_message";
    public final static String API_CHAT_ROOM_TOP_DETAILS = "/api/chat_rooms/top_detail";
    public final static String API_ABOUT_US = "/m/product_channels/about";
    public final static String API_AGREEMENT = "/m/product_channels/user_agreement";
    public final static String API_REG_AGREEMENT = "url://m/product_channels/reg_agreement";
    public final static String API_USER_LEVEL_INTRODUCE = "/m/users/level_introduce";
    /**
     * Level info and level introduce are two distinct /m/users/ paths.
     */
    public final static String API_USER_LEVEL_INTRODUCE_NEW = "/m/users/level_info";

    public final static String API_USER_BIND_PUSH_CID = "/api/users/push_token";
    public final static String API_M_ACTIVITIES_TREASURE_BOX = "url://m/activities/treasure_box";
    public final static String API_HI_TAST_SYSTEM = "url://m/users/works";
    /**
     * One of several rank lists under /api/users/, alongside wealth_rank_list, charm_rank_list and
     * couple_rank_list.
     */
    public final static String API_HI_COINS_BANG = "/api/users/hi_coin_rank_list";


    public final static String API_PRIVACY = "/m/product_channels/privacy_agreement";
    /**
     * The room id is appended as text: for room 42 the result is
     * /m/rooms/wealth_rank_list?room_id=42. API_WEALTH_RANK_LIST on the next line takes no query
     * key.
     */
    public final static String API_ROOM_WEALTH_RANK_LIST = "/m/rooms/wealth_rank_list?room_id=";
    public final static String API_WEALTH_RANK_LIST = "/api/users/wealth_rank_list";
    public static final String API_UNIONS_SEARCH = "/api/unions/search";
    public static final String API_UNIONS_RECOMMEND = "/api/unions/recommend";


    public final static String API_USER_EMCHAT = "api/users/emchat";
    /**
     * Tags are read, updated or skipped through three separate paths under /api/users/.
     */
    public static final String API_USERS_TAGS = "/api/users/tags";
    public static final String API_USERS_UPDATE_TAGS = "/api/users/update_tags";
    public static final String API_USERS_SKIP_UPDATE_TAGS = "/api/users/skip_update_tags";
    public final static String API_PRIVACY_CONFIG = "url://m/users/privacy_config";
    /**
     * Push click exists as both an /api/ path and a /kapi/ path, held by two constants.
     */
    public static final String API_PUSH_NOTIFY_CLICK = "/api/push/click";
    public static final String API_PUSH_CLICK = "/kapi/push/click";
    public final static String API_LABELS_GET_LABELS = "/kapi/labels/get_labels";
    public final static String API_COURSE_INTEREST = "/kapi/labels";
    public final static String API_COURSE_UPLOAD_INTEREST = "/kapi/labels/add_user_labels";

    public final static String API_COURSE_SALE_ZONE = "/kapi/sale_zones";
    public final static String API_COURSE_REPORTS_REPORT = "/kapi/course_reports/report";
    public final static String API_COURSE_REPORTS_REPORT_TYPE = "/kapi/course_reports/report_type";

    public static final String API_TALENT_SETTING = "/api/talent_auth_histories/setting";
    public static final String API_TALENT_DESCRIPTION_LIST= "/api/talent_auth_histories/description_list";

    /**
     * These m/ paths, and M_ID_CARD_AUTHS, have no leading slash, while API_ID_CARD_AUTHS holds
     * the /api/ form of the id card path.
     */
    public static final String API_TALENT = "m/talent_auth_histories";
    public static final String API_TALENT_BIND = "m/talent_auth_histories/bind";
    public static final String API_TALENT_PROTOCOL = "m/talent_auth_histories/protocol";
    public static final String M_ID_CARD_AUTHS = "m/id_card_auths";
    /**
     * API_ID_CARD_AUTHS and API_ID_CARDS_UPLOAD hold the same path.
     */
    public static final String API_ID_CARD_AUTHS = "/api/id_card_auths";
    public static final String API_ID_CARDS_UPLOAD = "/api/id_card_auths";

    public static final String API_WITHDRAW_HISTORIES = "/m/withdraw_histories/index";
    public static final String API_TALENT_VOICE_UPLOAD = "/api/talent_auth_histories/voice_upload";
    public static final String API_TALENT_AUTH_HISTORIES_VOICE_TAB = "/api/talent_auth_histories/voice_tab";
    /**
     * Same text as API_CALL_HISTORIES_TALENT_VIDEO, despite call histories appearing in that
     * field's name.
     */
    public static final String API_TALENT_VIDEO_UPLOAD = "/api/talent_auth_histories/video_upload";

    public static final String API_CALL_REPORT = "url://m/complaints/call_history?call_history_id=";
    /**
     * Built the same way as the call report route, with the share history id appended after
     * "share_history_id=".
     */
    public static final String API_INVITATION_CARD = "url://m/shares/invitation_card?share_history_id=";
    /**
     * Group chat paths all share /api/group_chats/; search and recommend come first, then the bare
     * base and the member, manager, chat-mute and review paths.
     */
    public static final String API_GROUP_CHATS_SEARCH= "/api/group_chats/search";
    public static final String API_GROUP_BANED_RECOMMEND = "/api/group_chats/recommend";
    public static final String API_GROUP_BANED_USER_LIST = "/api/group_chats/baned_user_list";
    public static final String API_GROUP_CHATS = "/api/group_chats";
    public static final String API_GROUP_CHATS_ADD_GROUP_CHAT = "/api/group_chats/add_group_chat";
    public static final String API_GROUP_CHATS_ADD_MANAGER = "/api/group_chats/add_manager";
    public static final String API_GROUP_CHATS_CLOSE_CHAT = "/api/group_chats/close_chat";
    public static final String API_GROUP_CHATS_CLOSE_USER_CHAT = "/api/group_chats/close_user_chat";
    public static final String API_GROUP_CHATS_CREATE_RULE = "/api/group_chats/create_rule";
    public static final String API_GROUP_CHATS_DELETE_MANAGER = "/api/group_chats/delete_manager";
    public static final String API_GROUP_CHATS_DETAIL = "/api/group_chats/detail";
    public static final String API_GROUP_CHATS_DISBAND = "/api/group_chats/disband";
    public static final String API_GROUP_CHATS_ENTRANCE = "/api/group_chats/entrance";
    public static final String API_GROUP_CHATS_FRIEND_LIST = "/api/group_chats/friend_list";
    public static final String API_GROUP_CHATS_GET_MEMBER_INFO = "/api/group_chats/get_member_info";
    public static final String API_GROUP_CHATS_HOST_INVITE = "/api/group_chats/host_invite";
    public static final String API_GROUP_CHATS_JOIN_EXCE_REPORT = "/api/group_chats/join_exce_report";
    public static final String API_GROUP_CHATS_KICK = "/api/group_chats/kick";
    public static final String API_GROUP_CHATS_MANAGER_LIST = "/api/group_chats/manager_list";
    public static final String API_GROUP_CHATS_MEMBERS_INFO = "/api/group_chats/members_info";
    public static final String API_GROUP_CHATS_MY_APPLY = "/api/group_chats/my_apply";
    public static final String API_GROUP_CHATS_MY_GROUP_CHATS = "/api/group_chats/my_group_chats";
    public static final String API_GROUP_CHATS_OPEN_CHAT = "/api/group_chats/open_chat";
    public static final String API_GROUP_CHATS_OPEN_USER_CHAT = "/api/group_chats/open_user_chat";
    public static final String API_GROUP_CHATS_QUIT_GROUP_CHAT = "/api/group_chats/quit_group_chat";
    public static final String API_GROUP_CHATS_REMIND_TYPES = "/api/group_chats/remind_types";
    public static final String API_GROUP_CHATS_REVIEW_JOIN = "/api/group_chats/review_join";
    public static final String API_GROUP_CHATS_SEARCH_USERS = "/api/group_chats/search_users";
    public static final String API_GROUP_CHATS_SEND_MSG = "/api/group_chats/send_msg";
    public static final String API_GROUP_CHATS_SET_JOIN_TYPE = "/api/group_chats/set_join_type";
    public static final String API_GROUP_CHATS_SET_REMIND_TYPE = "/api/group_chats/set_remind_type";
    public static final String API_GROUP_CHATS_UPDATE = "/api/group_chats/update";
    public static final String API_GROUP_CHATS_WAIT_REVIEW = "/api/group_chats/wait_review";
    public static final String API_ROOM_MATCH_PALY_WITH_ORDER = "/api/rooms/match_play_with";
    /**
     * Matched room chat paths cover request, receive, cancel, detail, end, refused, report, start
     * and start detail, each a separate segment under /api/rooms/.
     */
    public static final String API_MATCH_ROOM_CHAT = "/api/rooms/match_room_chat";
    public static final String API_MATCH_ROOM_CHAT_AGREE = "/api/rooms/receive_match_room_chat";
    public static final String API_MATCH_ROOM_CHAT_CANCEL = "/api/rooms/cancel_match_room_chat";
    public static final String API_MATCH_ROOM_CHAT_DETAIL = "/api/rooms/match_room_chat_detail";
    public static final String API_MATCH_ROOM_CHAT_END = "/api/rooms/end_match_room_chat";
    public static final String API_MATCH_ROOM_CHAT_REFUSE = "/api/rooms/refused_match_room_chat";
    public static final String API_MATCH_ROOM_CHAT_REPORT = "/api/rooms/match_room_chat_report";
    public static final String API_MATCH_ROOM_CHAT_START = "/api/rooms/start_match_room_chat";
    public static final String API_MATCH_ROOM_CHAT_START_DETAILS = "/api/rooms/start_match_room_chat_detail";

    public static final String API_SKILL_USER_LIST = "/api/play_with_users/users";
    /**
     * CP paths are like, dislike, my_cp_list and match under /api/cp_histories/, with the guide
     * page under /m/cp_histories/.
     */
    public final static String API_CP_LIKE = "/api/cp_histories/like";
    public final static String API_CP_DISLIKE = "/api/cp_histories/dislike";
    public final static String API_MA_CP_LIST = "/api/cp_histories/my_cp_list";
    /**
     * Named for calling up fans, but the value is /api/rooms/assemble.
     */
    public final static String API_FANS_CALL_UP = "/api/rooms/assemble";

    /**
     * API_USER_THIRD_LOGIN and API_THIRD_LOGIN hold the same third_login path.
     */
    public final static String API_USER_THIRD_LOGIN = "/api/users/third_login";
    public final static String API_MENU_CONFIG = "/api/product_channels/menu_config";
    public final static String API_ACCOMPANY_SQUARE = "/api/talent_auth_histories/square";
    public final static String API_ACCOMPANY_ANCHOR_DETAIL = "/api/talent_auth_histories/anchor_detail";
    public final static String API_THIRD_LOGIN = "/api/users/third_login";
    public final static String APP_BIND_MOBILE = "url://m/users/bind_mobile";
    public final static String API_USERS_MOBILE_AUTO_LOGIN = "/api/users/mobile_auto_login";
    public final static String API_SELECT_USER_LOGIN = "/api/users/select_login";
    public final static String API_CHARM_RANK_LIST= "/api/users/charm_rank_list";
    public final static String API_COUPLE_RANK_LIST= "/api/users/couple_rank_list";
    public final static String API_USER_DETAILS_CARD= "/api/users/detail_card";
    public final static String API_CP_GUIDE = "/m/cp_histories/guide";
    public final static String API_CP_MATCH = "/api/cp_histories/match";
    /**
     * Named as a video chat report, but the value is the call path under /api/call_histories/.
     */
    public final static String API_VIDEO_CHAT_REPORT = "/api/call_histories/call";
    /**
     * The value lives under /api/ad/, not /api/users/ like the other sign-in paths.
     */
    public final static String API_SIGN_BOX = "/api/ad/receive";





    /**
     * Surrender and set_truce are the last two PK history actions, both under
     * /api/room_pk_histories/.
     */
    public final static String API_ROOM_PK_SURRENDER = "/api/room_pk_histories/surrender"; // 认输
    public final static String API_ROOM_PK_SET_TRUCE = "/api/room_pk_histories/set_truce";


    /**
     * The car gift is set and cancelled through two paths under /api/gifts/.
     */
    public final static String API_CAR_GIFT = "/api/gifts/set_car_gift";
    public final static String API_GIFTS_CANCEL_CARGIFT = "/api/gifts/cancel_car_gift";
    /**
     * Manager add, delete and update are separate paths, and the managers list is a fourth path
     * under /api/rooms/.
     */
    public final static String API_ADD_ROOMS_MONAGERS = "/api/rooms/add_manager";           // 添加房间管理员
    public final static String API_DELETE_ROOMS_MONAGERS = "/api/rooms/delete_manager";     // 删除房间管理员
    public final static String API_UPDATA_ROOMS_MONAGERS = "/api/rooms/update_manager";     // 更新房间管理员
    public final static String API_ROOMS_MONAGERS = "/api/rooms/managers";

    /**
     * These seven values are dot-separated names rather than URL paths, all beginning with
     * "action."; both the code that sends a name and the code that matches it must use the same
     * constant for the text to agree.
     */
    public final static String BROADCAST_ACTION_MUSIC_CLOSE = "action.music.close";
    public final static String BROADCAST_ACTION_MUSIC_COLLECTION = "action.music.collection";
    public final static String BROADCAST_ACTION_MUSIC_NEXT = "action.music.next";
    public final static String BROADCAST_ACTION_MUSIC_NOTIFICATION = "action.music.notification";
    public final static String BROADCAST_ACTION_MUSIC_PLAY = "action.music.play";
    public final static String BROADCAST_ACTION_MUSIC_PREVIOUS = "action.music.previous";
    public final static String BROADCAST_ACTION_NOTIFICATION = "action.notification";

}
