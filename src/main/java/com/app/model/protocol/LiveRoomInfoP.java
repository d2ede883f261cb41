/*
 * Holds one room's details as a plain data object with no logic. Nearly every value has a private
 * field plus a getter and setter that read or overwrite it unchanged, without validation and
 * without copying lists or arrays. The values span profile text, image URLs, channel and signaling
 * strings, seat, manager and ranking lists, PK and play-with data, and per-viewer flags. Nothing
 * here ties one field to another, so keeping related ids and counts consistent is up to whoever
 * fills the object. Fields never set read false, 0 or null, except sound_quality and
 * play_with_status, which start at 1 and -1.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.Blasting_gift;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.HotwordsB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.MenuActionItemB;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.RankUserB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomGame;
import com.app.model.protocol.bean.SkillsInfoB;

import java.util.List;

/**
 * Extends BaseListProtocol, as MedalsInfoP and OrnamentInfoP also do, rather than BaseProtocol,
 * which the other payloads in this package extend, so instances also carry whatever that base
 * class declares.
 */
public class LiveRoomInfoP extends BaseListProtocol {
    /**
     * Read only through isSpeaker, whose accessor pair sits near the end of the class rather than
     * beside this field; it stays false until setSpeaker runs.
     */
    private boolean speaker;

    private int user_id;
    private String nickname;
    private int sex;

    /**
     * Public, yet also wrapped by getAge and setAge, so code may reach it either way and both
     * paths share the same storage; distance and monologue follow the same pattern.
     */
    public int age;
    private String title;
    private String avatar_small_url;
    private String avatar_background_image_url;
    private String title_background_image_url;

    private String theme_image_url;
    private String seat_background_image_small_url;

    private String name;
    private String ornament_image_url;
    private String ornament_dynamic_image_url;

    /**
     * id, current_room_id and host_room_id are three independent ints: no code here derives one
     * from another or checks that they agree, so a caller comparing them sees exactly what was
     * stored.
     */
    private int id;
    /**
     * Unlike the numeric ids around it this is a String, so a value never set reads null rather
     * than 0, and comparisons need equals rather than ==.
     */
    private String history_id;
    private String bg_code; // 房间背景色
    private String channel_key;
    private boolean show_draw;
    /**
     * Stored apart from theme_type and theme_image_url; setting one of the three does not update
     * the others.
     */
    private int room_theme_id; // 房间主题皮肤
    private boolean is_follow;
    private int online_status;
    private int user_num;
    private boolean microphone;
    private int user_role; // 用户权限
    private int theme_type;
    private int audio_id;
    private int type;
    private String channel_name;
    private String signaling_key;
    /**
     * Initialised to 1 in its declaration, so a freshly constructed object reports 1 rather than 0
     * until setSound_quality replaces it; the setter accepts any int with no range check.
     */
    private int sound_quality = 1;
    private String agora_rtm_token;
    private String app_id;
    /**
     * created_at, last_at and first_recharge_time are plain ints, so each can hold at most
     * Integer.MAX_VALUE, and a larger number cannot be represented here.
     */
    private int created_at;

    // 红包
    private Red_packet red_packet;
    /**
     * Like red_packet above, this is null until set, and its getter returns the stored instance
     * itself, so edits made through it are visible to every holder of this object.
     */
    private Blasting_gift blasting_gift;
    private int current_room_id;
    private int host_room_id;
    /**
     * Every list field, starting with room_seats, is null until its setter runs or the object is
     * filled. Getters return the stored list itself, so adding or removing entries through a
     * getter changes this object, and callers must check for null before iterating.
     */
    private List<LiveSeatB> room_seats;
    private List<RManagerB> managers;
    private List<RankUserB> rank_users;
    // 房间公告（主题）
    private String topic;
    /**
     * Explicitly set to 0, the same value an int field gets anyway; because it is an int rather
     * than a boolean, it can carry values other than 0 and 1.
     */
    private int not_signalling_notify = 0;
    /**
     * chat and user_chat are separate booleans with separate accessors, and nothing here keeps
     * them in step.
     */
    private boolean chat;
    private int diamond; // 秀豆
    /**
     * gold and diamond are independent ints; nothing here converts between them or rejects
     * negative values.
     */
    private int gold;
    private int love_value_status;
    private int last_at;
    private boolean lock;
    /**
     * An int where neighbouring switches such as lock and chat are booleans, so any number, not
     * just 0 or 1, can be stored and read back.
     */
    private int can_send_self_gift;

    /**
     * Starts at -1 rather than 0, so a value never filled in can be told apart from an explicit 0;
     * setPlay_with_status can overwrite it with any int, including -1 again.
     */
    private int play_with_status = -1; // 一起玩

    /**
     * other_user_id and the other_user object are stored separately; nothing checks that
     * other_user carries this id or that other_user_online_status describes the same user.
     */
    private int other_user_id; // pk主播id
    private LiveSeatB other_user; // 一起玩主播
    private RoomGame game;
    private List<SkillsInfoB> play_with_types;

    /**
     * Public with no getter or setter, so it is read and replaced only by direct field access;
     * like the other lists, it is null until assigned.
     */
    public List<String> system_tips;
    private int first_recharge_time;
    private boolean show_topic;
    private boolean show_guide;
    private int launch_expression_price;
    private boolean show_launch_expression;
    private boolean show_lock_room;
    private boolean is_follow_user;
    private List<BannerB> activities; // 独白下面的活动入口
    /**
     * Holds MenuActionItemB entries, whereas MenuConfigP keeps a list of MenuConfigB under the
     * same field name; the two lists have different element types.
     */
    private List<MenuActionItemB> menu_config;
    private String pk_channel_key;
    private String user_pk_channel_key;

    private GiftNotifyB user_car_gift; // 座驾
    /**
     * The C-style int room_tag_ids[] declaration means the same as int[] in Java. The getter
     * returns this array itself and the setter stores the caller's array, so element writes on
     * either side affect this object.
     */
    private int room_tag_ids[]; // 直播间标签
    /**
     * PkActionInfoP is in this same package, so it needs no import; the field is null until set.
     */
    private PkActionInfoP pk_history; // PK

    private List<HotwordsB> hot_words;

    /**
     * Kept apart from online_status; each is a plain int with no range enforced here.
     */
    private int other_user_online_status;
    public String distance;
    private boolean user_chat;

    private int hide_room_seat;

    /**
     * Nothing here derives this count from room_seats, so it holds only the value last stored.
     */
    private int wait_up_seat_user_num; // 请求上麦人数

    /**
     * One storage location serves both direct access and the getMonologue and setMonologue pair
     * declared beside the bg_code accessors.
     */
    public String monologue; // 独白

    /**
     * The accessors below follow one pattern. Getters return the field as stored, setters
     * overwrite it with no validation, and boolean getters are named isX after the field.
     */
    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getAvatar_background_image_url() {
        return avatar_background_image_url;
    }

    public void setAvatar_background_image_url(String avatar_background_image_url) {
        this.avatar_background_image_url = avatar_background_image_url;
    }

    public String getTitle_background_image_url() {
        return title_background_image_url;
    }

    public void setTitle_background_image_url(String title_background_image_url) {
        this.title_background_image_url = title_background_image_url;
    }

    public String getTheme_image_url() {
        return theme_image_url;
    }

    public void setTheme_image_url(String theme_image_url) {
        this.theme_image_url = theme_image_url;
    }

    public String getSeat_background_image_small_url() {
        return seat_background_image_small_url;
    }

    public void setSeat_background_image_small_url(String seat_background_image_small_url) {
        this.seat_background_image_small_url = seat_background_image_small_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrnament_image_url() {
        return ornament_image_url;
    }

    public void setOrnament_image_url(String ornament_image_url) {
        this.ornament_image_url = ornament_image_url;
    }

    public String getOrnament_dynamic_image_url() {
        return ornament_dynamic_image_url;
    }

    public void setOrnament_dynamic_image_url(String ornament_dynamic_image_url) {
        this.ornament_dynamic_image_url = ornament_dynamic_image_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBg_code() {
        return bg_code;
    }

    public void setBg_code(String bg_code) {
        this.bg_code = bg_code;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public String getChannel_key() {
        return channel_key;
    }

    public void setChannel_key(String channel_key) {
        this.channel_key = channel_key;
    }

    public int getRoom_theme_id() {
        return room_theme_id;
    }

    public void setRoom_theme_id(int room_theme_id) {
        this.room_theme_id = room_theme_id;
    }

    /**
     * The is prefix added to the field name is_follow produces the doubled isIs_follow;
     * is_follow_user gets isIs_follow_user the same way, and the two flags never update each
     * other.
     */
    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public boolean isIs_follow_user() {
        return is_follow_user;
    }

    public void setIs_follow_user(boolean is_follow_user) {
        this.is_follow_user = is_follow_user;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public int getUser_role() {
        return user_role;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }

    public int getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(int audio_id) {
        this.audio_id = audio_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public Red_packet getRed_packet() {
        return red_packet;
    }

    public void setRed_packet(Red_packet red_packet) {
        this.red_packet = red_packet;
    }

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }

    public int getHost_room_id() {
        return host_room_id;
    }

    public void setHost_room_id(int host_room_id) {
        this.host_room_id = host_room_id;
    }

    public List<LiveSeatB> getRoom_seats() {
        return room_seats;
    }

    public void setRoom_seats(List<LiveSeatB> room_seats) {
        this.room_seats = room_seats;
    }

    public List<RManagerB> getManagers() {
        return managers;
    }

    public void setManagers(List<RManagerB> managers) {
        this.managers = managers;
    }

    public List<RankUserB> getRank_users() {
        return rank_users;
    }

    public void setRank_users(List<RankUserB> rank_users) {
        this.rank_users = rank_users;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public boolean isChat() {
        return chat;
    }

    public void setChat(boolean chat) {
        this.chat = chat;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getLove_value_status() {
        return love_value_status;
    }

    public void setLove_value_status(int love_value_status) {
        this.love_value_status = love_value_status;
    }

    public String getSignaling_key() {
        return signaling_key;
    }

    public void setSignaling_key(String signaling_key) {
        this.signaling_key = signaling_key;
    }

    public int getSound_quality() {
        return sound_quality;
    }

    public void setSound_quality(int sound_quality) {
        this.sound_quality = sound_quality;
    }

    public String getAgora_rtm_token() {
        return agora_rtm_token;
    }

    public void setAgora_rtm_token(String agora_rtm_token) {
        this.agora_rtm_token = agora_rtm_token;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public int getNot_signalling_notify() {
        return not_signalling_notify;
    }

    public void setNot_signalling_notify(int not_signalling_notify) {
        this.not_signalling_notify = not_signalling_notify;
    }

    public boolean isMicrophone() {
        return microphone;
    }

    public void setMicrophone(boolean microphone) {
        this.microphone = microphone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTheme_type() {
        return theme_type;
    }

    public void setTheme_type(int theme_type) {
        this.theme_type = theme_type;
    }

    public int getFirst_recharge_time() {
        return first_recharge_time;
    }

    public void setFirst_recharge_time(int first_recharge_time) {
        this.first_recharge_time = first_recharge_time;
    }

    public boolean isShow_draw() {
        return show_draw;
    }

    public void setShow_draw(boolean show_draw) {
        this.show_draw = show_draw;
    }

    public int getCan_send_self_gift() {
        return can_send_self_gift;
    }

    public void setCan_send_self_gift(int can_send_self_gift) {
        this.can_send_self_gift = can_send_self_gift;
    }

    public boolean isShow_topic() {
        return show_topic;
    }

    public void setShow_topic(boolean show_topic) {
        this.show_topic = show_topic;
    }

    public boolean isShow_guide() {
        return show_guide;
    }

    public void setShow_guide(boolean show_guide) {
        this.show_guide = show_guide;
    }

    public Blasting_gift getBlasting_gift() {
        return blasting_gift;
    }

    public void setBlasting_gift(Blasting_gift blasting_gift) {
        this.blasting_gift = blasting_gift;
    }

    public int getLaunch_expression_price() {
        return launch_expression_price;
    }

    public void setLaunch_expression_price(int launch_expression_price) {
        this.launch_expression_price = launch_expression_price;
    }

    public boolean isShow_launch_expression() {
        return show_launch_expression;
    }

    public void setShow_launch_expression(boolean show_launch_expression) {
        this.show_launch_expression = show_launch_expression;
    }

    public boolean isShow_lock_room() {
        return show_lock_room;
    }

    public void setShow_lock_room(boolean show_lock_room) {
        this.show_lock_room = show_lock_room;
    }

    public List<BannerB> getActivities() {
        return activities;
    }

    public void setActivities(List<BannerB> activities) {
        this.activities = activities;
    }

    public int getLast_at() {
        return last_at;
    }

    public void setLast_at(int last_at) {
        this.last_at = last_at;
    }

    public List<MenuActionItemB> getMenu_config() {
        return menu_config;
    }

    public void setMenu_config(List<MenuActionItemB> menu_config) {
        this.menu_config = menu_config;
    }

    public String getUser_pk_channel_key() {
        return user_pk_channel_key;
    }

    public void setUser_pk_channel_key(String user_pk_channel_key) {
        this.user_pk_channel_key = user_pk_channel_key;
    }

    public List<HotwordsB> getHot_words() {
        return hot_words;
    }

    public void setHot_words(List<HotwordsB> hot_words) {
        this.hot_words = hot_words;
    }

    public int getOther_user_online_status() {
        return other_user_online_status;
    }

    public void setOther_user_online_status(int other_user_online_status) {
        this.other_user_online_status = other_user_online_status;
    }

    public GiftNotifyB getUser_car_gift() {
        return user_car_gift;
    }

    public void setUser_car_gift(GiftNotifyB user_car_gift) {
        this.user_car_gift = user_car_gift;
    }

    public int[] getRoom_tag_ids() {
        return room_tag_ids;
    }

    public void setRoom_tag_ids(int[] room_tag_ids) {
        this.room_tag_ids = room_tag_ids;
    }

    public boolean isSpeaker() {
        return speaker;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public int getOther_user_id() {
        return other_user_id;
    }

    public void setOther_user_id(int other_user_id) {
        this.other_user_id = other_user_id;
    }

    public PkActionInfoP getPk_history() {
        return pk_history;
    }

    public void setPk_history(PkActionInfoP pk_history) {
        this.pk_history = pk_history;
    }

    public LiveSeatB getOther_user() {
        return other_user;
    }

    public void setOther_user(LiveSeatB other_user) {
        this.other_user = other_user;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getPlay_with_status() {
        return play_with_status;
    }

    /**
     * Accepts any int, so once called, the -1 starting value is lost unless -1 is passed back in.
     */
    public void setPlay_with_status(int play_with_status) {
        this.play_with_status = play_with_status;
    }

    public List<SkillsInfoB> getPlay_with_types() {
        return play_with_types;
    }

    public void setPlay_with_types(List<SkillsInfoB> play_with_types) {
        this.play_with_types = play_with_types;
    }

    public RoomGame getGame() {
        return game;
    }

    public void setGame(RoomGame game) {
        this.game = game;
    }

    public String getHistory_id() {
        return history_id;
    }

    public void setHistory_id(String history_id) {
        this.history_id = history_id;
    }

    public boolean isUser_chat() {
        return user_chat;
    }

    public void setUser_chat(boolean user_chat) {
        this.user_chat = user_chat;
    }

    public int getHide_room_seat() {
        return hide_room_seat;
    }

    public void setHide_room_seat(int hide_room_seat) {
        this.hide_room_seat = hide_room_seat;
    }

    public int getWait_up_seat_user_num() {
        return wait_up_seat_user_num;
    }

    public void setWait_up_seat_user_num(int wait_up_seat_user_num) {
        this.wait_up_seat_user_num = wait_up_seat_user_num;
    }


}
