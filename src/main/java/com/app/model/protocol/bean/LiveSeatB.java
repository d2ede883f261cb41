/*
 * Holds the state of one seat in a live room as a mutable bean, plus a few derived checks.
 * Identity rests on user_id alone: equals and hashCode both read only that field. So two instances
 * for the same user are interchangeable as keys in sets, maps or list lookups, whatever their
 * other fields hold. isClose derives a closed flag from status, and isGameEmoji checks the public
 * code field against a fixed set of game names. The class also carries message-type codes and
 * game-result data, so one instance can hold seat data together with message data.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import java.util.List;
import java.util.Objects;

public class LiveSeatB {
    /**
     * Starts null and stays null until setRandomArrays is called; the getter returns this same
     * array reference, so callers share and can change its contents.
     */
    private int[] randomArrays = null;
    /**
     * The only field equals and hashCode read; it defaults to 0, so instances from the no-arg
     * constructor all compare equal until a user id is set.
     */
    private int user_id = 0;
    /**
     * Independent of user_id and never read by equals or hashCode, so two seats with different id
     * values but the same user still compare equal.
     */
    private int id;

    private int room_id;
    private int receive_gift_uid;
    /**
     * Read by isClose: 1 means open, and any other value, including the default 0, counts as
     * closed.
     */
    private int status;
    private int publish_status;
    private String nickname;
    private int sex;
    private String avatar_100x100_url;
    private String avatar_small_url;
    private String heartbeat_value;

    private String liveMsg;

    /**
     * 表示该次操作的顺序值（抢麦/取消抢麦）
     */
    private long lastUpdateSeatTime;

    //魅力值
    private String love_value;
    /**
     * 决定是否显示 “在台上” 标记
     */
    private boolean isByHost;

    private int select_id;

    /**
     * 是否被选中
     */
    private boolean isSelect;

    /**
     * 排名
     */
    private int select_rank;

    /**
     * 是否被自己点赞
     */
    private boolean isBySelf = false;

    /**
     * 荣耀值/粉丝等级
     */
    private int fans_level;

    /**
     * 是否允许用户聊天
     */

    private boolean user_chat;

    /**
     * Kept apart from medal_image_url below; setting the list never updates the single URL or the
     * other way round.
     */
    private List<String> medal_image_urls;

    private String medal_image_url;

    private boolean microphone;// 是否静音

    /**
     * Public and also reachable through getCode/setCode; isGameEmoji reads it directly, so writes
     * made either way affect that check.
     */
    public String code;

    /**
     * These message-type codes are instance fields rather than static constants, so reading them
     * needs a LiveSeatB object; they run 1 to 6, unlike the 0-to-3 values on msgType.
     */
    public final int MSGTYPE_USERCOME = 1;
    public final int MSGTYPE_GAMERESULT = 2;
    public final int MSGTYPE_GAME_HOST_GAME_INFO = 3;
    public final int MSGTYPE_PKINFO = 4;
    public final int MSGTYPE_RED_PACKET = 5;
    public final int MSGTYPE_PUMPING_NUMBERRESULT = 6;

    /**
     * 0:初始化1和2;1:初始化3或者4；2：初始化5；3：初始化6；
     */
    private int msgType;

    //房间人数
    public int onlineNum;

    private String card_name;
    private String air_bubble_color;

    //-----游戏结果开始----
    private int[] gameResult;
    /**
     * Stored as given with no copy; a null list stays null until set.
     */
    private List<Integer> colorRandomNumber;

    /**
     * 是否开启可点歌权限
     */
    private boolean isMusicPowerByHost;
    /**
     * 是否可以点歌
     */
    private boolean can_play_music;

    /**
     * Separate from select_rank; the two are set and read on their own.
     */
    private int rank;

    /**
     * Public like code, so it can be changed directly as well as through setGifPicUrl.
     */
    public String gifPicUrl;
    public String ornament_dynamic_image_url;
    public String content_type;
    /**
     * Defaults to 0 until set; kept as a float so fractional durations are not cut off.
     */
    private float gifDuration = 0;

    public List<String> getMedal_image_urls() {
        return medal_image_urls;
    }

    public void setMedal_image_urls(List<String> medal_image_urls) {
        this.medal_image_urls = medal_image_urls;
    }

    public boolean isCan_play_music() {
        return can_play_music;
    }

    public void setCan_play_music(boolean can_play_music) {
        this.can_play_music = can_play_music;
    }

    public boolean isMusicPowerByHost() {
        return isMusicPowerByHost;
    }

    public void setMusicPowerByHost(boolean musicPowerByHost) {
        isMusicPowerByHost = musicPowerByHost;
    }

    public float getGifDuration() {
        return gifDuration;
    }

    public void setGifDuration(float gifDuration) {
        this.gifDuration = gifDuration;
    }

    public String getGifPicUrl() {
        return gifPicUrl;
    }

    public void setGifPicUrl(String gifPicUrl) {
        this.gifPicUrl = gifPicUrl;
    }

    public List<Integer> getColorRandomNumber() {
        return colorRandomNumber;
    }

    public void setColorRandomNumber(List<Integer> colorRandomNumber) {
        this.colorRandomNumber = colorRandomNumber;
    }

    public int[] getGameResult() {
        return gameResult;
    }

    /**
     * Stores the caller's array without copying, so later changes through either reference are
     * seen by both.
     */
    public void setGameResult(int[] gameResult) {
        this.gameResult = gameResult;
    }

    //-----游戏结果结束----

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getAir_bubble_color() {
        return air_bubble_color;
    }

    public void setAir_bubble_color(String air_bubble_color) {
        this.air_bubble_color = air_bubble_color;
    }

    public boolean isMicrophone() {
        return microphone;
    }

    public void setMicrophone(boolean microphone) {
        this.microphone = microphone;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    private String segment_image_small_url;

    public String getMedal_image_url() {
        return medal_image_url;
    }

    public void setMedal_image_url(String medal_image_url) {
        this.medal_image_url = medal_image_url;
    }

    public String getSegment_image_small_url() {
        return segment_image_small_url;
    }

    public void setSegment_image_small_url(String segment_image_small_url) {
        this.segment_image_small_url = segment_image_small_url;
    }

    public int getFans_level() {
        return fans_level;
    }

    public void setFans_level(int fans_level) {
        this.fans_level = fans_level;
    }

    public boolean isUser_chat() {
        return user_chat;
    }

    public void setUser_chat(boolean user_chat) {
        this.user_chat = user_chat;
    }

    /**
     * Builds a seat carrying only a user id, which is enough to serve as a lookup key because
     * equality reads nothing else; e.g. indexOf(new LiveSeatB(42)) on a list finds the seat whose
     * user_id is 42.
     */
    public LiveSeatB(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Leaves user_id at 0 and the other fields at their declared defaults; callers fill them
     * through setters.
     */
    public LiveSeatB() {
    }

    @Override
    public int hashCode() {
        // Hashes user_id only, so it stays consistent with equals; for user_id 5, Objects.hash
        // gives 31 * 1 + 5 = 36.
        return Objects.hash(this.user_id);
    }

    @Override
    public boolean equals(Object obj) {
        // Same reference returns true at once, before any field is read.
        if (this == obj) {
            return true;
        }

        // instanceof is also false for null, so equals(null) returns false without a separate null
        // check.
        if (!(obj instanceof LiveSeatB)) {
            return false;
        }

        LiveSeatB liveSeatB = (LiveSeatB) obj;
        // Only user_id is compared; seats with the same user but a different room_id, status or
        // nickname still count as equal.
        if (this.user_id != liveSeatB.user_id) {
            return false;
        }

        return true;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getSelect_rank() {
        return select_rank;
    }

    public void setSelect_rank(int select_rank) {
        this.select_rank = select_rank;
    }

    public boolean isByHost() {
        return isByHost;
    }

    public void setByHost(boolean byHost) {
        isByHost = byHost;
    }

    public boolean isBySelf() {
        return isBySelf;
    }

    public void setBySelf(boolean bySelf) {
        this.isBySelf = bySelf;
    }

    public int getSelect_id() {
        return select_id;
    }

    public void setSelect_id(int select_id) {
        this.select_id = select_id;
    }

    public String getLove_value() {
        return love_value;
    }

    public String getLiveMsg() {
        return liveMsg;
    }

    public void setLiveMsg(String liveMsg) {
        this.liveMsg = liveMsg;
    }

    public void setLove_value(String love_value) {
        this.love_value = love_value;
    }

    public long getLastUpdateSeatTime() {
        return lastUpdateSeatTime;
    }

    public void setLastUpdateSeatTime(long lastUpdateSeatTime) {
        this.lastUpdateSeatTime = lastUpdateSeatTime;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getHeartbeat_value() {
        return heartbeat_value;
    }

    public void setHeartbeat_value(String heartbeat_value) {
        this.heartbeat_value = heartbeat_value;
    }

    private String segment;
    private String segment_text;



    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getSegment_text() {
        return segment_text;
    }

    public void setSegment_text(String segment_text) {
        this.segment_text = segment_text;
    }



    /**
     * True only when code is non-empty and exactly matches one of five fixed names; the match is
     * case-sensitive, so "Dice" gives false, and a null or empty code stops at the isEmpty check.
     */
    public boolean isGameEmoji(){
        return !TextUtils.isEmpty(code) && (
                TextUtils.equals(code, "mora") ||
                        TextUtils.equals(code, "dice") ||
                        TextUtils.equals(code, "slot_machine")||
                        TextUtils.equals(code, "pumping_number")||
                        TextUtils.equals(code, "flipcoin")
        );
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * Changing user_id changes equals and hashCode, so avoid calling this while the instance is in
     * a HashSet or is a HashMap key, or lookups may no longer find it.
     */
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getReceive_gift_uid() {
        return user_id;
    }

    public void setReceive_gift_uid(int receive_gift_uid) {
        this.receive_gift_uid = receive_gift_uid;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 判断麦是否关闭，status 为 1 表示打开
     */
    public boolean isClose() {
        // status 1 gives false (open); 0, 2 or -1 all give true.
        return status != 1;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPublish_status() {
        return publish_status;
    }

    public void setPublish_status(int publish_status) {
        this.publish_status = publish_status;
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

    public String getAvatar_100x100_url() {
        return avatar_100x100_url;
    }

    public void setAvatar_100x100_url(String avatar_100x100_url) {
        this.avatar_100x100_url = avatar_100x100_url;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBlind_date_segment() {
        return blind_date_segment;
    }

    public void setBlind_date_segment(String blind_date_segment) {
        this.blind_date_segment = blind_date_segment;
    }

    private String blind_date_segment;

    public int[] getRandomArrays() {
        return randomArrays;
    }

    /**
     * Keeps the caller's array reference rather than a copy, and null is accepted and returned as
     * is.
     */
    public void setRandomArrays(int[] randomArrays) {
        this.randomArrays = randomArrays;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
