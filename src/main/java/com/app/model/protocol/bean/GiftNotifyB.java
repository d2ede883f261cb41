/*
 * Carries one gift notice: sender and receiver ids, nicknames and avatars, the gift's name,
 * images, animation files, counts and amounts, the room it came from, and display settings. Fields
 * are read and written through accessors, some only one way, and send_position and
 * receive_position are also public fields. Instances are Serializable, and their natural order
 * puts the notice with the largest total amount first.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, including rank_users and list_receiver, so
 * RankUserB and the list implementations stored there must also be serializable, or writing throws
 * NotSerializableException. No serialVersionUID is declared, so the JVM derives one from the class
 * shape, and a change to the fields can make data serialized earlier unreadable.
 */
public class GiftNotifyB implements Serializable, Comparable<GiftNotifyB> {
    private int charm_value;
    private int created_at;
    private int amount;
    private int gift_num;
    private int continue_start_num;
    private int continue_end_num;
    private int jumpCombo;
    private boolean currentStart;
    private int hitCombo;
    private String type;
    private String key;
    private String image_url;
    private int show_rank;
    private int room_id;
    /**
     * setRank_users stores the caller's list itself, not a copy, so later changes the caller makes
     * to that list show through here.
     */
    private List<RankUserB> rank_users;
    private String notice_content;
    private int show_ion_effects;
    private String music_url;
    /**
     * total_amount is the key compareTo sorts by. Changing it through setTotal_amount while the
     * notice sits in a sorted structure such as a PriorityQueue or TreeSet leaves that structure's
     * order stale.
     */
    private int total_amount;
    private String image_small_url;
    private String sender_nickname;
    private String user_nickname;
    private String name;
    private long expire_time;
    private String gift_effect_image_url;
    private int num;
    private int receiver_id;
    private boolean allSeat;
    private String receiver_nickname;
    private int sender_id;
    private String sender_avatar_small_url;
    private String user_avatar_small_url;
    private long timer;
    private String render_type;
    private int ion_effects_num;
    /**
     * The setter keeps the given list reference and the getter returns that same list, so any code
     * holding it can change the receivers this notice reports.
     */
    private List<String> list_receiver;
    private int user_id;
    private String ion_effects_position;
    private boolean same_room = true; // cleared for a gift sent in another room
    private int id;
    private String image_big_url;
    /**
     * send_position is public and also has a setter, so it can be written either way. It has no
     * getter, so reads go to the field directly.
     */
    public int send_position;
    private int gift_type;
    private String svga_image_url;
    private String svga_image_name;
    /**
     * receive_position likewise is public with a setter and no getter.
     */
    public int receive_position;
    private String pay_type;
    private String replace_key;

    public int getCharm_value() {
        return charm_value;
    }

    public int getCreated_at() {
        return created_at;
    }

    public int getAmount() {
        return amount;
    }

    public int getGift_num() {
        return gift_num;
    }

    public int getContinue_start_num() {
        return continue_start_num;
    }

    public void setContinue_start_num(int continue_start_num) {
        this.continue_start_num = continue_start_num;
    }

    public int getContinue_end_num() {
        return continue_end_num;
    }

    public void setContinue_end_num(int continue_end_num) {
        this.continue_end_num = continue_end_num;
    }

    public void setJumpCombo(int jumpCombo) {
        this.jumpCombo = jumpCombo;
    }

    public void setCurrentStart(boolean currentStart) {
        this.currentStart = currentStart;
    }

    public void setHitCombo(int hitCombo) {
        this.hitCombo = hitCombo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setShow_rank(int show_rank) {
        this.show_rank = show_rank;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setRank_users(List<RankUserB> rank_users) {
        this.rank_users = rank_users;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public int getShow_ion_effects() {
        return show_ion_effects;
    }

    public String getMusic_url() {
        return music_url;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public String getSender_nickname() {
        return sender_nickname;
    }

    public void setSender_nickname(String sender_nickname) {
        this.sender_nickname = sender_nickname;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public String getGift_effect_image_url() {
        return gift_effect_image_url;
    }

    public void setGift_effect_image_url(String gift_effect_image_url) {
        this.gift_effect_image_url = gift_effect_image_url;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public boolean isAllSeat() {
        return allSeat;
    }

    public void setAllSeat(boolean allSeat) {
        this.allSeat = allSeat;
    }

    public String getReceiver_nickname() {
        return receiver_nickname;
    }

    public void setReceiver_nickname(String receiver_nickname) {
        this.receiver_nickname = receiver_nickname;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_avatar_small_url() {
        return sender_avatar_small_url;
    }

    public void setSender_avatar_small_url(String sender_avatar_small_url) {
        this.sender_avatar_small_url = sender_avatar_small_url;
    }

    public String getUser_avatar_small_url() {
        return user_avatar_small_url;
    }

    public void setUser_avatar_small_url(String user_avatar_small_url) {
        this.user_avatar_small_url = user_avatar_small_url;
    }

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public String getRender_type() {
        return render_type;
    }

    public void setRender_type(String render_type) {
        this.render_type = render_type;
    }

    public int getIon_effects_num() {
        return ion_effects_num;
    }

    public List<String> getList_receiver() {
        return list_receiver;
    }

    public void setList_receiver(List<String> list_receiver) {
        this.list_receiver = list_receiver;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getIon_effects_position() {
        return ion_effects_position;
    }

    public boolean isSame_room() {
        return same_room;
    }

    public void setSame_room(boolean same_room) {
        this.same_room = same_room;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }

    public void setSend_position(int send_position) {
        this.send_position = send_position;
    }

    public int getGift_type() {
        return gift_type;
    }

    public void setGift_type(int gift_type) {
        this.gift_type = gift_type;
    }

    public String getSvga_image_url() {
        return svga_image_url;
    }

    public void setSvga_image_url(String svga_image_url) {
        this.svga_image_url = svga_image_url;
    }

    public String getSvga_image_name() {
        return svga_image_name;
    }

    public void setSvga_image_name(String svga_image_name) {
        this.svga_image_name = svga_image_name;
    }

    public void setReceive_position(int receive_position) {
        this.receive_position = receive_position;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getReplace_key() {
        return replace_key;
    }

    public void setReplace_key(String replace_key) {
        this.replace_key = replace_key;
    }

    /**
     * Queue order for gift notices: the notice with the larger total amount comes first.
     */
    @Override
    public int compareTo(GiftNotifyB other) {
        // Passing the arguments in swapped order gives descending order, and Integer.compare
        // avoids subtraction, so extreme values can't overflow. With this.total_amount 100 and
        // other.total_amount 50 it returns compare(50, 100) = -1, which puts this notice first.
        // Equal totals return 0: a TreeSet then keeps only one of the two, a stable sort keeps
        // their earlier order, and a PriorityQueue breaks the tie in no set order. A null other
        // throws NullPointerException.
        return Integer.compare(other.total_amount, total_amount);
    }
}
