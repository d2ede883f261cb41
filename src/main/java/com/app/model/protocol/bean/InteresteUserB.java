/*
 * Holds one user's profile as a BaseProtocol subclass: identity, location, room and seat, social
 * counts, level and experience, and audio flags. Each getter and setter reads or writes one field
 * directly, with no checks or derived values, so every field keeps whatever was last put there.
 * Fields without an initializer start at Java defaults, zero, false or null, and microphone is the
 * one field that starts true.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class InteresteUserB extends BaseProtocol {

    /**
     * Stored as given and not derived from birthday; setting one does not update the other.
     */
    private int age;

    /**
     * Public as well as having a getter and setter, so code may read or write it either way with
     * the same effect.
     */
    public String app_id;

    private String avatar_file;

    private String avatar_small_url;

    private String avatar_url;

    /**
     * Kept as a String with no parsing, so its format is whatever the caller supplied.
     */
    private String birthday;

    private String channel_name;

    /**
     * city_id and city_name are set independently, so nothing here keeps the name matching the id;
     * the same holds for province_id and province_name.
     */
    private int city_id;

    private String city_name;

    private String constellation;

    /**
     * Kept apart from room_id and set separately, so updating one leaves the other unchanged.
     */
    private int current_room_id;

    private boolean current_room_lock;

    /**
     * Separate from seatId; setCurrent_room_seat_id and setSeatId each write only their own field.
     */
    private int current_room_seat_id;

    private int diamond;

    /**
     * Stored as float while next_level_experience is an int, so comparing the two widens the int
     * to float, for example 120 becomes 120.0f.
     */
    private float experience;

    /**
     * follow_num and followed_num are plain counters with no link to is_follow; calling
     * setIs_follow changes neither count.
     */
    private int follow_num;

    private int followed_num;

    private String friend_note;

    private int friend_num;

    private int height;

    private int id;

    /**
     * Kept as an int rather than a boolean, so any integer value is held as given.
     */
    private int id_card_auth;

    private String im_password;

    private String interests;

    /**
     * Its getter is isIs_follow because the is prefix is added to the field name as written;
     * is_friend follows the same pattern.
     */
    private boolean is_follow;

    private boolean is_friend;

    private int level;

    private String mobile;

    private String monologue;

    private int next_level_experience;

    private String nickname;

    private int province_id;

    private String province_name;

    private int room_id;

    private String segment;

    private String segment_text;

    private int sex;

    /**
     * Public like app_id, so direct assignment and setSignaling_key have the same effect.
     */
    public String signaling_key;

    private boolean speaker;

    /**
     * Starts true, unlike speaker and current_room_lock which start false, so a freshly built
     * object reports the microphone as on until setMicrophone(false) is called.
     */
    private boolean microphone=true;

    private int uid;

    private String union_name;

    /**
     * The explicit 0 matches the int default, so it changes nothing at construction, and nothing
     * here copies current_room_seat_id into it.
     */
    private int seatId=0;
    public int getAge() {
        return age;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getAvatar_file() {
        return avatar_file;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getConstellation() {
        return constellation;
    }

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public int getCurrent_room_seat_id() {
        return current_room_seat_id;
    }

    public int getDiamond() {
        return diamond;
    }

    public float getExperience() {
        return experience;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public int getFollowed_num() {
        return followed_num;
    }

    public String getFriend_note() {
        return friend_note;
    }

    public int getFriend_num() {
        return friend_num;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getId_card_auth() {
        return id_card_auth;
    }

    public String getIm_password() {
        return im_password;
    }

    public String getInterests() {
        return interests;
    }

    public int getLevel() {
        return level;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMonologue() {
        return monologue;
    }

    /**
     * Returns an int, so a ratio against getExperience is computed in float, for example 50.0f /
     * 200 gives 0.25f.
     */
    public int getNext_level_experience() {
        return next_level_experience;
    }

    public String getNickname() {
        return nickname;
    }

    public int getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public int getRoom_id() {
        return room_id;
    }

    public int getSeatId() {
        return seatId;
    }

    public String getSegment() {
        return segment;
    }

    public String getSegment_text() {
        return segment_text;
    }

    public int getSex() {
        return sex;
    }

    public String getSignaling_key() {
        return signaling_key;
    }

    public int getUid() {
        return uid;
    }

    public String getUnion_name() {
        return union_name;
    }

    public boolean isCurrent_room_lock() {
        return current_room_lock;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public boolean isIs_friend() {
        return is_friend;
    }

    /**
     * Returns true on a new object because of the field initializer, whereas the other boolean
     * getters start out returning false.
     */
    public boolean isMicrophone() {
        return microphone;
    }

    public boolean isSpeaker() {
        return speaker;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setAvatar_file(String avatar_file) {
        this.avatar_file = avatar_file;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }

    public void setCurrent_room_lock(boolean current_room_lock) {
        this.current_room_lock = current_room_lock;
    }

    public void setCurrent_room_seat_id(int current_room_seat_id) {
        this.current_room_seat_id = current_room_seat_id;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setExperience(float experience) {
        this.experience = experience;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public void setFollowed_num(int followed_num) {
        this.followed_num = followed_num;
    }

    public void setFriend_note(String friend_note) {
        this.friend_note = friend_note;
    }

    public void setFriend_num(int friend_num) {
        this.friend_num = friend_num;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setId_card_auth(int id_card_auth) {
        this.id_card_auth = id_card_auth;
    }

    public void setIm_password(String im_password) {
        this.im_password = im_password;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_friend(boolean is_friend) {
        this.is_friend = is_friend;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Being private, microphone is changed only through this setter, which is the sole way to turn
     * its initial true off.
     */
    public void setMicrophone(boolean microphone) {
        this.microphone = microphone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public void setNext_level_experience(int next_level_experience) {
        this.next_level_experience = next_level_experience;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public void setSegment_text(String segment_text) {
        this.segment_text = segment_text;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignaling_key(String signaling_key) {
        this.signaling_key = signaling_key;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUnion_name(String union_name) {
        this.union_name = union_name;
    }
}
