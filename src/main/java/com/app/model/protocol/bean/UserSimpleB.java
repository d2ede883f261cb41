/*
 * Plain data holder for one user's profile, friend, group, room and chat-list state; it extends
 * Form, has no logic beyond initial values, and every getter and setter only reads or writes its
 * own field. Of the fields declared here, only five carry ORMLite @DatabaseField: id, login_name,
 * nickname, avatar_url and avatar_small_url. An ORMLite DAO over this class therefore stores and
 * reloads just those five from this class's own fields, and every other value exists only on the
 * in-memory object. The id field is the key that ties an instance to its stored row. No setter
 * validates, trims or derives anything, so related values stay consistent only if callers keep
 * them so.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;
import com.j256.ormlite.field.DatabaseField;

import java.util.List;

/**
 * UserSimpleB
 * <p>
 * 用户基础数据
 */
public class UserSimpleB extends Form {
    /**
     * Fields without an initializer start at 0, false or null, so an unset age, role or sex reads
     * exactly like a real 0 and cannot be told apart from it here.
     */
    private int age;
    /**
     * Not annotated, so unlike avatar_small_url and avatar_url this URL is lost when an object is
     * rebuilt from the database.
     */
    private String avatar_100x100_url;
    /**
     * Stored as an ORMLite column, so this avatar URL comes back when the row is read again.
     */
    @DatabaseField
    private String avatar_small_url;
    @DatabaseField
    private String avatar_url;
    private String city_name;
    private String created_at_text;
    private String current_channel_name;
    /**
     * The room id, seat id and lock flag are three independent fields; setting one never updates
     * the others, nor the separate room_id and lock fields below.
     */
    private int current_room_id;
    private boolean current_room_lock;
    private int current_room_seat_id;
    private String description;
    private String device_model_text;
    /**
     * Kept as text; no parsing or unit handling happens in this class.
     */
    private String distance;
    private int duration;
    private String friend_note;
    /**
     * The numeric status and friend_status_text are set separately and never derived from each
     * other, so a caller changing one must change the other too.
     */
    private int friend_status;
    private String friend_status_text;
    private String group_avatar_url;
    private int group_chat_id;
    private String group_id;
    private String group_name;
    private int has_red_packet;
    /**
     * ORMLite id column: id = true makes this the key for id-based queries, updates and deletes,
     * and unique = true adds a uniqueness constraint. Being an int it defaults to 0, so an
     * instance whose id was never set addresses the row with id 0.
     */
    @DatabaseField(id = true , unique = true)
    private int id;
    /**
     * Has no stored column. Its getter is isSeletor() and its setter setSeletor(), so bean-style
     * introspection sees a property named seletor, not isSeletor.
     */
    private boolean isSeletor;
    private boolean is_accept_greet;
    private boolean is_blacked;
    private boolean is_disturb_msg;
    private boolean is_greet_friend;
    private boolean is_member;
    private boolean is_shield_msg;
    private long last_message_time;
    private boolean lock;
    /**
     * Stored column; with nickname and the two annotated avatar URLs, it is the only profile text
     * this class's own fields keep in the database.
     */
    @DatabaseField
    private String login_name;
    private String medal_image_url;
    /**
     * Held by reference: the setter keeps the caller's list and the getter hands back that same
     * list, so changes through either side show in this object; it stays null until set.
     */
    private List<String> medal_image_urls;
    private String monologue;
    @DatabaseField
    private String nickname;
    private String province_name;
    private int role;
    private int room_id;
    private String segment;
    private String segment_image_big_url;
    private String segment_image_small_url;
    private String self_introduce;
    private int sex;
    private int talent_status;
    private String uid;
    private int unread;
    private String voice_file_url;

    /**
     * The only field with an explicit initial value: a new instance reports isUser_chat() as true
     * until setUser_chat(false) is called, while every other boolean starts false.
     */
    private boolean user_chat = true;


    public int getAge() {
        return age;
    }

    public String getAvatar_100x100_url() {
        return avatar_100x100_url;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public String getCurrent_channel_name() {
        return current_channel_name;
    }

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public int getCurrent_room_seat_id() {
        return current_room_seat_id;
    }

    public String getDescription() {
        return description;
    }

    public String getDevice_model_text() {
        return device_model_text;
    }

    public String getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public String getFriend_note() {
        return friend_note;
    }

    public int getFriend_status() {
        return friend_status;
    }

    public String getFriend_status_text() {
        return friend_status_text;
    }

    public String getGroup_avatar_url() {
        return group_avatar_url;
    }

    public int getGroup_chat_id() {
        return group_chat_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getHas_red_packet() {
        return has_red_packet;
    }

    public int getId() {
        return id;
    }

    public long getLast_message_time() {
        return last_message_time;
    }

    public String getLogin_name() {
        return login_name;
    }

    public String getMedal_image_url() {
        return medal_image_url;
    }

    public List<String> getMedal_image_urls() {
        return medal_image_urls;
    }

    public String getMonologue() {
        return monologue;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProvince_name() {
        return province_name;
    }

    public int getRole() {
        return role;
    }

    public int getRoom_id() {
        return room_id;
    }

    public String getSegment() {
        return segment;
    }

    public String getSegment_image_big_url() {
        return segment_image_big_url;
    }

    public String getSegment_image_small_url() {
        return segment_image_small_url;
    }

    public String getSelf_introduce() {
        return self_introduce;
    }

    public int getSex() {
        return sex;
    }

    public int getTalent_status() {
        return talent_status;
    }

    public String getUid() {
        return uid;
    }

    public int getUnread() {
        return unread;
    }

    public String getVoice_file_url() {
        return voice_file_url;
    }

    public boolean isCurrent_room_lock() {
        return current_room_lock;
    }

    public boolean isIs_accept_greet() {
        return is_accept_greet;
    }

    public boolean isIs_blacked() {
        return is_blacked;
    }

    public boolean isIs_disturb_msg() {
        return is_disturb_msg;
    }

    public boolean isIs_greet_friend() {
        return is_greet_friend;
    }

    public boolean isIs_member() {
        return is_member;
    }

    public boolean isIs_shield_msg() {
        return is_shield_msg;
    }

    public boolean isLock() {
        return lock;
    }

    public boolean isSeletor() {
        return isSeletor;
    }

    public boolean isUser_chat() {
        return user_chat;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatar_100x100_url(String avatar_100x100_url) {
        this.avatar_100x100_url = avatar_100x100_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public void setCurrent_channel_name(String current_channel_name) {
        this.current_channel_name = current_channel_name;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevice_model_text(String device_model_text) {
        this.device_model_text = device_model_text;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFriend_note(String friend_note) {
        this.friend_note = friend_note;
    }

    public void setFriend_status(int friend_status) {
        this.friend_status = friend_status;
    }

    public void setFriend_status_text(String friend_status_text) {
        this.friend_status_text = friend_status_text;
    }

    public void setGroup_avatar_url(String group_avatar_url) {
        this.group_avatar_url = group_avatar_url;
    }

    public void setGroup_chat_id(int group_chat_id) {
        this.group_chat_id = group_chat_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setHas_red_packet(int has_red_packet) {
        this.has_red_packet = has_red_packet;
    }

    /**
     * Changing id points the object at a different stored row for any later ORMLite update or
     * delete; no check is made on the value.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setIs_accept_greet(boolean is_accept_greet) {
        this.is_accept_greet = is_accept_greet;
    }

    public void setIs_blacked(boolean is_blacked) {
        this.is_blacked = is_blacked;
    }

    public void setIs_disturb_msg(boolean is_disturb_msg) {
        this.is_disturb_msg = is_disturb_msg;
    }

    public void setIs_greet_friend(boolean is_greet_friend) {
        this.is_greet_friend = is_greet_friend;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    public void setIs_shield_msg(boolean is_shield_msg) {
        this.is_shield_msg = is_shield_msg;
    }

    public void setLast_message_time(long last_message_time) {
        this.last_message_time = last_message_time;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public void setMedal_image_url(String medal_image_url) {
        this.medal_image_url = medal_image_url;
    }

    public void setMedal_image_urls(List<String> medal_image_urls) {
        this.medal_image_urls = medal_image_urls;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public void setSegment_image_big_url(String segment_image_big_url) {
        this.segment_image_big_url = segment_image_big_url;
    }

    public void setSegment_image_small_url(String segment_image_small_url) {
        this.segment_image_small_url = segment_image_small_url;
    }

    public void setSeletor(boolean seletor) {
        isSeletor = seletor;
    }

    public void setSelf_introduce(String self_introduce) {
        this.self_introduce = self_introduce;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTalent_status(int talent_status) {
        this.talent_status = talent_status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void setUser_chat(boolean user_chat) {
        this.user_chat = user_chat;
    }

    public void setVoice_file_url(String voice_file_url) {
        this.voice_file_url = voice_file_url;
    }
}
