/*
 * Holds the data of one gift sent from a sender to a receiver as a plain mutable record. Each
 * field is paired with a getter and a setter that only read or assign it, with no validation, no
 * derived values and no state shared between instances. Callers fill it through the setters, or
 * through the two public position fields, and read it back the same way; no call order is
 * required. The field initializers set the defaults: gift_type starts at 1 and same_room at true,
 * while other numbers start at 0, booleans at false and references at null until set.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * 礼物信息
 */
public class SimpleGiftAgoraInfoB {

    private int id;
    private String name;// 名称
    private int num;// 数量
    private int amount;// 金额
    /**
     * Stored as given and never derived from amount and num: with amount 10 and num 3 it stays 0
     * until set, and a value the caller sets may disagree with their product.
     */
    private int total_amount;// 总金额
    /**
     * This field and receive_position are public, unlike the other fields, so code can change them
     * directly as well as through their setters; both paths write the same field.
     */
    public int send_position;// 发送礼物的位置
    public int receive_position;// 接收礼物的位置
    private int receiver_id;// 接收礼物的用户id
    private String receiver_nickname;// 接收礼物的用户昵称
    private int sender_id;// 发送礼物的用户id
    private String sender_nickname;// 发送礼物的用户昵称
    private String sender_avatar_small_url;// 发送礼物的用户头像
    private String notice_content;// 公告
    private String image_small_url;// 礼物图片的url，小图
    private String image_url;// 礼物图片的url
    private String gift_effect_image_url;// 礼物特效的url
    private String music_url;// 礼物播放音乐的url
    private String svga_image_url;// 礼物svga的url
    private String svga_image_name;// 礼物svga的名称
    /**
     * Starts at 1 rather than 0, so an instance whose type is never set reports 1 from
     * getGift_type.
     */
    private int gift_type = 1;// 礼物类型
    /**
     * A long, unlike the int counters here, so values beyond the int range fit.
     */
    private long timer;// 计数
    private int room_id;// 房间id
    /**
     * This and the other list fields start null and hold whatever list the setter received, so
     * readers must handle null, and later edits to that list show through the getter.
     */
    private List<LoveValueB> love_value_data;// 爱心值数据
    private String render_type;// 全屏类型
    private String pay_type;// 支付方式
    private String ion_effects_position;// 离子特效位置
    private List<RankUserB> rank_users;// 排行用户
    private List<String> list_receiver;// 接收者
    /**
     * Starts true, so a record counts as same-room unless setSame_room(false) is called.
     */
    private boolean same_room = true;// 是否同一个房间
    private boolean allSeat;// 送全麦
    /**
     * An int rather than a boolean, so any value can be stored; the class gives no meaning to
     * particular values.
     */
    private int show_ion_effects;// 是否展示离子特效
    private int ion_effects_num;// 离子特效数量
    /**
     * These user fields are separate from the sender and receiver fields; no method here copies
     * one set into the other.
     */
    private String user_avatar_small_url;
    private String user_nickname;
    private int user_id;

    public int getAmount() {
        return amount;
    }

    public String getGift_effect_image_url() {
        return gift_effect_image_url;
    }

    public int getGift_type() {
        return gift_type;
    }

    public int getId() {
        return id;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getIon_effects_num() {
        return ion_effects_num;
    }

    public String getIon_effects_position() {
        return ion_effects_position;
    }

    public List<String> getList_receiver() {
        return list_receiver;
    }

    public List<LoveValueB> getLove_value_data() {
        return love_value_data;
    }

    public String getMusic_url() {
        return music_url;
    }

    public String getName() {
        return name;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public int getNum() {
        return num;
    }

    public String getPay_type() {
        return pay_type;
    }

    public List<RankUserB> getRank_users() {
        return rank_users;
    }

    public int getReceive_position() {
        return receive_position;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public String getReceiver_nickname() {
        return receiver_nickname;
    }

    public String getRender_type() {
        return render_type;
    }

    public int getRoom_id() {
        return room_id;
    }

    public int getSend_position() {
        return send_position;
    }

    public String getSender_avatar_small_url() {
        return sender_avatar_small_url;
    }

    public int getSender_id() {
        return sender_id;
    }

    public String getSender_nickname() {
        return sender_nickname;
    }

    public int getShow_ion_effects() {
        return show_ion_effects;
    }

    public String getSvga_image_name() {
        return svga_image_name;
    }

    public String getSvga_image_url() {
        return svga_image_url;
    }

    public long getTimer() {
        return timer;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public String getUser_avatar_small_url() {
        return user_avatar_small_url;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    /**
     * Boolean accessors use the is prefix, so allSeat is read through isAllSeat and written
     * through setAllSeat.
     */
    public boolean isAllSeat() {
        return allSeat;
    }

    public boolean isSame_room() {
        return same_room;
    }

    public void setAllSeat(boolean allSeat) {
        this.allSeat = allSeat;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setGift_effect_image_url(String gift_effect_image_url) {
        this.gift_effect_image_url = gift_effect_image_url;
    }

    public void setGift_type(int gift_type) {
        this.gift_type = gift_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setIon_effects_num(int ion_effects_num) {
        this.ion_effects_num = ion_effects_num;
    }

    public void setIon_effects_position(String ion_effects_position) {
        this.ion_effects_position = ion_effects_position;
    }

    /**
     * Assigns the reference without copying; passing null puts the receivers back to their initial
     * null state.
     */
    public void setList_receiver(List<String> list_receiver) {
        this.list_receiver = list_receiver;
    }

    public void setLove_value_data(List<LoveValueB> love_value_data) {
        this.love_value_data = love_value_data;
    }

    public void setMusic_url(String music_url) {
        this.music_url = music_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    /**
     * Accepts any int, including zero or negative counts; nothing checks it against amount or
     * total_amount.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setRank_users(List<RankUserB> rank_users) {
        this.rank_users = rank_users;
    }

    public void setReceive_position(int receive_position) {
        this.receive_position = receive_position;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public void setReceiver_nickname(String receiver_nickname) {
        this.receiver_nickname = receiver_nickname;
    }

    public void setRender_type(String render_type) {
        this.render_type = render_type;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setSame_room(boolean same_room) {
        this.same_room = same_room;
    }

    public void setSend_position(int send_position) {
        this.send_position = send_position;
    }

    public void setSender_avatar_small_url(String sender_avatar_small_url) {
        this.sender_avatar_small_url = sender_avatar_small_url;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public void setSender_nickname(String sender_nickname) {
        this.sender_nickname = sender_nickname;
    }

    public void setShow_ion_effects(int show_ion_effects) {
        this.show_ion_effects = show_ion_effects;
    }

    public void setSvga_image_name(String svga_image_name) {
        this.svga_image_name = svga_image_name;
    }

    public void setSvga_image_url(String svga_image_url) {
        this.svga_image_url = svga_image_url;
    }

    /**
     * Replaces the starting value of true; after setSame_room(false), isSame_room returns false
     * until it is set back.
     */
    public void setTimer(long timer) {
        this.timer = timer;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    public void setUser_avatar_small_url(String user_avatar_small_url) {
        this.user_avatar_small_url = user_avatar_small_url;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }
}
