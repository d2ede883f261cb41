/*
 * Holds one incoming message. The action string names its kind, and many optional fields carry
 * whatever payload that kind uses, exposed through public fields or getter and setter pairs. The
 * public string constants are the action values that isVirtualAction and isWebAction sort into two
 * groups, while isGameTypeMsg and isptpTypeMsg test notify-type strings. As a Parcelable,
 * writeToParcel and the Parcel constructor must handle the same scalar and string fields in the
 * same order. Nested bean objects and bean lists are not written, so they come back null after a
 * parcel round trip.
 */
package com.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.Blasting_gift;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LoveValueB;
import com.app.model.protocol.bean.MatchGameB;
import com.app.model.protocol.bean.OrderDetailsinfoB;
import com.app.model.protocol.bean.RankNoticeB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;

import java.util.List;

/**
 *
 * @描述：接收信息.
 */
public class WebSocketMsgForm implements Parcelable {

    /**
     * Action values compared against the action field; enter_room, send_topic_msg and send_gift
     * are among the values isVirtualAction accepts.
     */
    public static final String ACTION_ENTER_ROOM = "enter_room";
    public static final String ACTION_SEND_TOPIC_MSG = "send_topic_msg";
    public static final String ACTION_SEND_GIFT = "send_gift";

    /**
     * Also accepted by isVirtualAction, so "up" and "down" fall in the same group as entering a
     * room.
     */
    public static final String ACTION_UP = "up";
    public static final String ACTION_DOWN = "down";

    /**
     * These two, together with ACTION_PK, are the only values isWebAction accepts; none of them is
     * in the isVirtualAction set, so the two groups do not overlap.
     */
    public static final String ACTION_BOOM_GIFT = "boom_gift";
    public static final String ACTION_RED_PACKET = "red_packet";
    /**
     * Neither isVirtualAction nor isWebAction accepts this or the other notice constants below,
     * except room_notice and the room expression notice.
     */
    public static final String ACTION_MATCH_NOTICE = "match_notice";//跳聊 给客户端广播消息

    public static final String ACTION_BRODCAST_NOTICE = "brodcast_notice";//广播消息
    public static final String ACTION_SINK_NOTICE = "sink_notice";//沉底消息
    public static final String ACTION_UNREAD_MESSAGE_NOTICE = "unread_message_notice";//获取未读消息
    public static final String ACTION_MATCH_ROOM_CHAT_NOTICE = "match_room_chat_notice";//跳表 房间内消息
    public static final String ACTION_PK = "pk";

    /**
     * One of the seven values accepted by isVirtualAction.
     */
    public static final String ACTION_ROOM_NOTICE = "room_notice";
    public static final String ACTION_GAME_MATCH = "game_match";//匹配游戏
    public static final String ACTION_END_MATCH_ROOM_CHAT_NOTICE = "end_match_room_chat_notice";//跳表 结束匹配消息
    public static final String ACTION_MATCH_ROOM_CHAT_TIP = "match_room_chat_tip";//房间入场提示
    public static final String ACTION_GROUP_CHAT_SYSTEM_MESSAGE = "group_chat_system_message";//游戏分组房间提示
    public static final String ACTION_GAME_USER_MATCH = "game_user_match";//匹配游戏

    public static final String ACTION_ROOM_PK = "room_pk";//PK游戏🎮
    public static final String ACTION_HEART_SEAT_VALUE_NOTICE = "heart_seat_value_notice";//不讲话的情况下提示 给个在座的麦上用户，+心动值
    public static final String ACTION_LOVE_VALUE_NOTICE = "love_value_notice";//给发送人返回 +心动值
    /**
     * 房间表情，从websocket上面接收的消息
     */
    public static final String ACATION_ROOM_EXPRESSION_NOTICE="room_expression_notice";
    /**
     * 其他页面的排行榜发来的消息
     */
    public static final String ACATION_RANK_LIST_NOTICE="room_rank_list_notice";
    /**
     * 在轻减模式下弹出珍稀礼物的通知
     */
    public static final String ACATION_LIGHT_SEND_GIFT_NOTICE="light_send_gift_notice";




    /**
     * Not written by writeToParcel, so it is null on any copy rebuilt from a Parcel.
     */
    public RankNoticeB.ContentInfo rank_info = null;
    /**
     * 轻减模式的消息
     */
    public String content_type;
    /**
     * 轻减模式房间内礼物
     */
    public String image_url;
    /**
     * 连接跳转
     */
    public String client_url;
    public String content;
    /**
     * The kind of message. Callers pass it as sid to isVirtualAction and isWebAction; it is also
     * the first value written to and read from a Parcel.
     */
    public String action;
    public int user_id;
    public String channel_name;
    /**
     * Not parceled, like every other nested bean field here.
     */
    public SimpleSeatAgoraInfoB room_seat;
    public int receiver_id;
    public int expire_time;
    public String type;
    /**
     * This field and pk_history, play_with_order, boom_gift, gift, user_car_gift, red_packet and
     * user_info are object fields left out of the parcel. A rebuilt copy holds null for each of
     * them.
     */
    private RoomPkDetailsB room_pk_history;
    public int room_id;
    private PkActionInfoP pk_history;
    private OrderDetailsinfoB play_with_order;
    private String notify_type;
    private String title;
    private int proxy_id;
    public String msg;//结束匹配消息
    /**
     * Bean lists (games, love_value_data, heart_seat_value_data) are not parceled either. Only the
     * plain string list brodcasts is.
     */
    private List<MatchGameB.GamesBean> games;//匹配游戏选项
    private Blasting_gift boom_gift;
    private GiftNotifyB gift;
    private GiftNotifyB user_car_gift;
    private Red_packet red_packet;
    public String message_id;
    public String message_ids;
    public int message_num;
    private String url;
    private String pay_url;
    private String nickname;
    private String segment;
    private String avatar_small_url;
    private String avatar_url;
    private int sex;
    private List<String> brodcasts;
    /**
     * Not written to the Parcel, so a rebuilt copy has 0 here.
     */
    private long service_time;
    private String group_id;//分组房间聊天
    private int group_chat_id;
    private int game_id;
    private String game_icon_small_url;
    private int treasure_box_key_num;
    private String game_name;
    private String des;
    private List<LoveValueB> love_value_data;
    private List<LoveValueB> heart_seat_value_data;
    private UserDetailP user_info;

    public UserDetailP getUser_info() {
        return user_info;
    }

    public void setUser_info(UserDetailP user_info) {
        this.user_info = user_info;
    }

    public String getGame_icon_small_url() {
        return game_icon_small_url;
    }

    public void setGame_icon_small_url(String game_icon_small_url) {
        this.game_icon_small_url = game_icon_small_url;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public int getGroup_chat_id() {
        return group_chat_id;
    }

    public void setGroup_chat_id(int group_chat_id) {
        this.group_chat_id = group_chat_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    /**
     * Parceled after room_id and before replace_key.
     */
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<String> getBrodcasts() {
        return brodcasts;
    }

    public void setBrodcasts(List<String> brodcasts) {
        this.brodcasts = brodcasts;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProxy_id() {
        return proxy_id;
    }

    public void setProxy_id(int proxy_id) {
        this.proxy_id = proxy_id;
    }

    public String getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    public PkActionInfoP getPk_history() {
        return pk_history;
    }

    public void setPk_history(PkActionInfoP pk_history) {
        this.pk_history = pk_history;
    }

    public RoomPkDetailsB getRoom_pk_history() {
        return room_pk_history;
    }

    public void setRoom_pk_history(RoomPkDetailsB room_pk_history) {
        this.room_pk_history = room_pk_history;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getService_time() {
        return service_time;
    }

    public void setService_time(long service_time) {
        this.service_time = service_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public SimpleSeatAgoraInfoB getRoom_seat() {
        return room_seat;
    }

    public void setRoom_seat(SimpleSeatAgoraInfoB room_seat) {
        this.room_seat = room_seat;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public Blasting_gift getBoom_gift() {
        return boom_gift;
    }

    public void setBoom_gift(Blasting_gift boom_gift) {
        this.boom_gift = boom_gift;
    }

    public Red_packet getRed_packet() {
        return red_packet;
    }

    public void setRed_packet(Red_packet red_packet) {
        this.red_packet = red_packet;
    }

    public List<MatchGameB.GamesBean> getGames() {
        return games;
    }

    public void setGames(List<MatchGameB.GamesBean> games) {
        this.games = games;
    }

    /**
     * Returns the same field as isIs_send_recommend_game. Both names read one flag, and only
     * setIs_send_recommend_game writes it.
     */
    public boolean is_send_recommend_game() {
        return is_send_recommend_game;
    }

    public int getTreasure_box_key_num() {
        return treasure_box_key_num;
    }

    public void setTreasure_box_key_num(int treasure_box_key_num) {
        this.treasure_box_key_num = treasure_box_key_num;
    }

    public GiftNotifyB getUser_car_gift() {
        return user_car_gift;
    }

    public void setUser_car_gift(GiftNotifyB user_car_gift) {
        this.user_car_gift = user_car_gift;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public boolean isIs_send_recommend_game() {
        return is_send_recommend_game;
    }

    public void setIs_send_recommend_game(boolean is_send_recommend_game) {
        this.is_send_recommend_game = is_send_recommend_game;
    }

    /**
     * Starts as true for objects built with the no-argument constructor, unlike the other booleans
     * and ints, which default to false or 0.
     */
    private boolean is_send_recommend_game = true;

    public GiftNotifyB getGift() {
        return gift;
    }

    public void setGift(GiftNotifyB gift) {
        this.gift = gift;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public OrderDetailsinfoB getPlay_with_order() {
        return play_with_order;
    }

    public void setPlay_with_order(OrderDetailsinfoB play_with_order) {
        this.play_with_order = play_with_order;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * Tests the argument, not the notify_type field. Callers must pass the value themselves, for
     * example isGameTypeMsg(getNotify_type()). Null or "" gives false. Matching is exact and
     * case-sensitive, so "game_cancel" gives true and "Game_cancel" gives false.
     */
    public boolean isGameTypeMsg(String notify_type) {
        if (TextUtils.isEmpty(notify_type)) {
            return false;
        }
        return notify_type.equals("game_agree")//同意
                || notify_type.equals("game_refuse")//拒绝
                || notify_type.equals("game_cancel")//取消
                || notify_type.equals("game_leave_chat")
                || notify_type.equals("game_refuse");
    }

    /**
     * 判断是否是点对点的消息类型
     *
     * @return true:点对点的消息类型，false:不是点对点的消息类型
     */
    public boolean isptpTypeMsg() {
        // A null notify_type returns false here instead of throwing from equals. An empty string
        // also gives false, because it is not equal to "ptp".
        if (getNotify_type() == null) {
            return false;
        }
        return getNotify_type().equals("ptp");
    }

    /**
     * 课控房间模拟出来的数据
     */
    public boolean isVirtualAction(String sid) {
        // sid must be non-null, because equals is called on it. For example, "up" gives true, "pk"
        // gives false (that one belongs to isWebAction), and "match_notice" gives false.
        return sid.equals(ACTION_ENTER_ROOM) ||
                sid.equals(ACTION_SEND_TOPIC_MSG) ||
                sid.equals(ACTION_SEND_GIFT) ||
                sid.equals(ACTION_UP) ||
                sid.equals(ACTION_DOWN) ||
                sid.equals(ACTION_ROOM_NOTICE) ||
                sid.equals(ACATION_ROOM_EXPRESSION_NOTICE);
    }

    /**
     * 房间内javascript事件
     */
    public boolean isWebAction(String sid) {
        // Same precondition as isVirtualAction: a null sid throws NullPointerException.
        // "red_packet" gives true here and false in isVirtualAction.
        return sid.equals(ACTION_BOOM_GIFT) ||
                sid.equals(ACTION_RED_PACKET) ||
                sid.equals(ACTION_PK)
                ;
    }

    public int getContinue_end_num() {
        return continue_end_num;
    }

    public void setContinue_end_num(int continue_end_num) {
        this.continue_end_num = continue_end_num;
    }

    public int getContinue_start_num() {
        return continue_start_num;
    }

    public void setContinue_start_num(int continue_start_num) {
        this.continue_start_num = continue_start_num;
    }

    public int getContinue_num() {
        return continue_num;
    }

    public void setContinue_num(int continue_num) {
        this.continue_num = continue_num;
    }

    public String getReplace_key() {
        return replace_key;
    }

    public void setReplace_key(String replace_key) {
        this.replace_key = replace_key;
    }

    /**
     * These four fields are parceled: replace_key as a string, then the three counters as ints in
     * the order continue_num, start, end.
     */
    private String replace_key;
    private int continue_num;
    private int continue_start_num;
    private int continue_end_num;



    /**
     * Lists only a subset of fields for logging. room_seat is printed through its own toString,
     * and fields such as title, type or room_id do not appear.
     */
    @Override
    public String toString() {
        return "WebSocketMsgForm{" +
                "action='" + action + '\'' +
                ", user_id=" + user_id +
                ", channel_name='" + channel_name + '\'' +
                ", room_seat=" + room_seat +
                ", receiver_id=" + receiver_id +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", avatar_url='" + avatar_url + '\'' +
                ", avatar_small_url='" + avatar_small_url + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a contract with the Parcel constructor. Every field added, removed or
     * reordered here must change at the same position there, or later reads shift and pick up the
     * wrong values.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        dest.writeInt(this.user_id);
        dest.writeString(this.channel_name);
        dest.writeInt(this.receiver_id);
        dest.writeString(this.nickname);
        dest.writeInt(this.sex);
        dest.writeString(this.avatar_url);
        dest.writeString(this.avatar_small_url);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.content_type);
        // A null list is written as a null marker, and createStringArrayList on the read side
        // turns it back into null, not an empty list.
        dest.writeStringList(this.brodcasts);
        dest.writeString(this.notify_type);
        dest.writeInt(this.proxy_id);
        dest.writeString(this.segment);
        // expire_time and room_id are public fields with no accessors, but they still go through
        // the Parcel like the others.
        dest.writeInt(this.expire_time);
        dest.writeString(this.client_url);
        dest.writeString(this.image_url);
        dest.writeString(this.type);
        dest.writeString(this.msg);
        dest.writeString(this.message_id);
        dest.writeString(this.message_ids);
        dest.writeInt(this.message_num);
        dest.writeString(this.url);
        dest.writeString(this.group_id);
        dest.writeInt(this.group_chat_id);
        dest.writeInt(this.game_id);
        dest.writeString(this.game_icon_small_url);
        dest.writeString(this.game_name);
        dest.writeInt(this.treasure_box_key_num);
        dest.writeInt(this.is_send_recommend_game ? 1 : 0);
        dest.writeInt(this.room_id);
        dest.writeString(this.key);
        dest.writeString(this.replace_key);
        dest.writeInt(this.continue_num);
        dest.writeInt(this.continue_start_num);
        dest.writeInt(this.continue_end_num);
        dest.writeString(this.pay_url);
        dest.writeString(this.des);
    }

    /**
     * Leaves every field at its Java default except is_send_recommend_game, which its initializer
     * sets to true. Callers fill the fields afterwards through setters or public fields.
     */
    public WebSocketMsgForm() {
    }

    /**
     * Reads the values back in exactly the sequence writeToParcel wrote them. Any field not in
     * that sequence, such as rank_info, room_seat or the bean lists, stays at its default.
     */
    protected WebSocketMsgForm(Parcel in) {
        this.action = in.readString();
        this.user_id = in.readInt();
        this.channel_name = in.readString();
        this.receiver_id = in.readInt();
        this.nickname = in.readString();
        this.sex = in.readInt();
        this.avatar_url = in.readString();
        this.avatar_small_url = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.content_type = in.readString();
        // Builds a new ArrayList from the Parcel, so the rebuilt object does not share the list
        // instance held by the object that was written.
        this.brodcasts = in.createStringArrayList();
        this.notify_type = in.readString();
        this.proxy_id = in.readInt();
        this.segment = in.readString();
        this.expire_time = in.readInt();
        this.client_url = in.readString();
        this.image_url = in.readString();
        this.type = in.readString();
        this.msg = in.readString();
        this.message_id = in.readString();
        this.message_ids = in.readString();
        this.message_num = in.readInt();
        // url is restored, but pay_url is read only near the end, matching its late position in
        // writeToParcel.
        this.url = in.readString();
        this.group_id = in.readString();
        this.group_chat_id = in.readInt();
        this.game_id = in.readInt();
        this.game_icon_small_url = in.readString();
        this.game_name = in.readString();
        this.treasure_box_key_num = in.readInt();
        this.is_send_recommend_game = in.readByte() != 0;
        this.room_id = in.readInt();
        this.key = in.readString();
        this.replace_key = in.readString();
        this.continue_num = in.readInt();
        this.continue_start_num = in.readInt();
        this.continue_end_num = in.readInt();
        this.pay_url = in.readString();
        this.des = in.readString();
    }

    public List<LoveValueB> getLove_value_data() {
        return love_value_data;
    }

    public void setLove_value_data(List<LoveValueB> love_value_data) {
        this.love_value_data = love_value_data;
    }

    public List<LoveValueB> getHeart_seat_value_data() {
        return heart_seat_value_data;
    }

    public void setHeart_seat_value_data(List<LoveValueB> heart_seat_value_data) {
        this.heart_seat_value_data = heart_seat_value_data;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild objects from a Parcel, for example
     * when one is passed in an Intent or Bundle.
     */
    public static final Parcelable.Creator<WebSocketMsgForm> CREATOR = new Parcelable.Creator<WebSocketMsgForm>() {
        public WebSocketMsgForm createFromParcel(Parcel source) {
            return new WebSocketMsgForm(source);
        }

        // Returns an array of the requested length whose slots are all null. Android fills it when
        // it unpacks typed arrays.
        public WebSocketMsgForm[] newArray(int size) {
            return new WebSocketMsgForm[size];
        }
    };
}
