/*
 * Holds one room entry for room lists. It carries identity (id, name, type, channel_name), owner
 * profile fields, avatar URLs in several sizes, room flags and seats, banners and a tag. Almost
 * every member is a plain getter or setter; only getName, isHasRedPacket, equals and hashCode add
 * logic. Two instances count as equal when their id fields match, whatever else differs, so any
 * lookup or removal that relies on equals treats two copies of the same room as one.
 */
package com.app.model.protocol.bean;

import com.app.utils.AppUtils;

import java.util.List;

public class RoomListB {
    /**
     * Stored as a number; isHasRedPacket turns it into a boolean, while getHas_red_packet returns
     * the raw value.
     */
    private int has_red_packet;
    private int id;

    private String name;
    private String type;
    /**
     * Three separate int ids live on this class: uid, user_id and user_uid. Nothing here links
     * them or copies one into another.
     */
    private int uid;
    private int user_id;

    private String nickname;
    /**
     * monologue, age and distance are public, so code can read or write them directly as well as
     * through their accessors; both routes reach the same field.
     */
    public String monologue;
    public int age;
    private String channel_name;
    private boolean chat;
    /**
     * 上一次我访问过的房间
     */
    private int current_room_id;

    private boolean current_room_lock;
    public String distance;
    private int created_at;
    private int last_at;
    private int visited_at;
    private int sex;
    private boolean is_follow;
    private OtherUserB other_user;
    private String room_label_url;

    private String topic;

    private boolean microphone;
    private int is_room_pk;
    private boolean lock;
    private boolean speaker;
    private int user_uid;
    private String[] room_tag_names;


    /**
     * Package-private, unlike its neighbours, so classes in this package can read or set it
     * without going through the accessors.
     */
    boolean online_status;


    public boolean isCurrent_room_lock() {
        return current_room_lock;
    }

    public void setCurrent_room_lock(boolean current_room_lock) {
        this.current_room_lock = current_room_lock;
    }

    public int getIs_room_pk() {
        return is_room_pk;
    }

    public void setIs_room_pk(int is_room_pk) {
        this.is_room_pk = is_room_pk;
    }

    public String[] getRoom_tag_names() {
        return room_tag_names;
    }

    public void setRoom_tag_names(String[] room_tag_names) {
        this.room_tag_names = room_tag_names;
    }

    public boolean isChat() {
        return chat;
    }

    public void setChat(boolean chat) {
        this.chat = chat;
    }

    public int getUser_uid() {
        return user_uid;
    }

    public void setUser_uid(int user_uid) {
        this.user_uid = user_uid;
    }

    public String getRoom_label_url() {
        return room_label_url;
    }

    public void setRoom_label_url(String room_label_url) {
        this.room_label_url = room_label_url;
    }

    public boolean isSpeaker() {
        return speaker;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public boolean isMicrophone() {
        return microphone;
    }

    public void setMicrophone(boolean microphone) {
        this.microphone = microphone;
    }

    public int getId() {
        return id;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * True only when has_red_packet is exactly 1; values such as 0, 2 or -1 all give false.
     */
    public boolean isHasRedPacket() {
        return has_red_packet == 1;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public int getHas_red_packet() {
        return has_red_packet;
    }

    public void setHas_red_packet(int has_red_packet) {
        this.has_red_packet = has_red_packet;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLast_at() {
        return last_at;
    }

    public void setLast_at(int last_at) {
        this.last_at = last_at;
    }

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }

    public boolean isOnline_status() {
        return online_status;
    }

    public void setOnline_status(boolean online_status) {
        this.online_status = online_status;
    }

    /**
     * The backing field room_seats is declared further down; in Java, field order does not affect
     * these accessors.
     */
    public List<LiveSeatB> getRoom_seats() {
        return room_seats;
    }

    public void setRoom_seats(List<LiveSeatB> room_seats) {
        this.room_seats = room_seats;
    }

    private List<LiveSeatB> room_seats;

    /**
     * Equality rests on id alone: two rooms with id 178 are equal even if their names, seats or
     * flags differ. The this == o check only skips the comparison for the same object. Any
     * argument that is not a RoomListB, including null, fails the instanceof test and gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof RoomListB) {
            RoomListB t = (RoomListB) o;
            return t.id != id ? false : true;
        }
        return false;
    }


    /**
     * Returns the same value for every instance, which keeps hashCode consistent with the id-only
     * equals: rooms with equal ids always share a hash code. Hash-based sets and maps therefore
     * rely on equals, and so on id, to tell rooms apart.
     */
    @Override
    public int hashCode() {
        return 1;
    }

    private String avatar_url;
    private String avatar_small_url;
    private String avatar_100x100_url;
    private String image_small_url;
    private String avatar_big_url;

    /**
     * Reached through getBannerBS and setBannerBS, whose names drop the m prefix.
     */
    private List<BannerB> mBannerBS;
    private RoomsTypeB room_tag;


    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Returns an empty string in place of any stored name that AppUtils.isEmptyString reports as
     * empty; setName still stores whatever it is given, unchanged.
     */
    public String getName() {
        return AppUtils.isEmptyString(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public RoomsTypeB getRoom_tag() {
        return room_tag;
    }

    public void setRoom_tag(RoomsTypeB room_tag) {
        this.room_tag = room_tag;
    }

    public String getAvatar_100x100_url() {
        return avatar_100x100_url;
    }

    public void setAvatar_100x100_url(String avatar_100x100_url) {
        this.avatar_100x100_url = avatar_100x100_url;
    }

    public String getAvatar_big_url() {
        return avatar_big_url;
    }

    public void setAvatar_big_url(String avatar_big_url) {
        this.avatar_big_url = avatar_big_url;
    }

    public OtherUserB getOther_user() {
        return other_user;
    }

    public void setOther_user(OtherUserB other_user) {
        this.other_user = other_user;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getVisited_at() {
        return visited_at;
    }

    public void setVisited_at(int visited_at) {
        this.visited_at = visited_at;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public List<BannerB> getBannerBS() {
        return mBannerBS;
    }

    public void setBannerBS(List<BannerB> mBannerBS) {
        this.mBannerBS = mBannerBS;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    /**
     * Declared after its accessors; the count is stored and returned unchanged.
     */
    private int user_num;


}
