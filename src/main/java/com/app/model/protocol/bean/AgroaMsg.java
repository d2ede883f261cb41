/*
 * Holds one room message as a flat set of public fields that callers read and assign directly,
 * with no getters, setters or checks. The fields cover chat text, seat and microphone state,
 * gifts, PK data, dating stages and room settings. Most fields start at the Java default, but
 * use_role and love_value_status start at -1 and hide_room_seat at 2. The nested ActionType enum
 * pairs each constant with a string code and tests raw strings against those codes.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.PkActionInfoP;

import java.util.List;

public class AgroaMsg {
    public String action;
    public int room_id;
    public int receive_uid;// 对象用户id
    public int user_id;//用户id
    public String nickname;
    public String type;
    public String bg_code;
    public String content;
    public boolean microphone;
    public RManagerB admin;
    public int adminActionType;
    public String client_url;
    public String image_url;
    public int remain_time;
    public String randomNumber;
    public LiveSeatB seatInfo;
    public String colorRandomNumber;
    public boolean isBySelf;//是否是自己发的错误消息列表
    public int TypeFrom = 0;//0强制上麦 ，1坑位恢复，2管理开关麦。
    /**
     * Starts at -1 instead of the int default 0, so code reading this field sees -1 until
     * something assigns a role.
     */
    public int use_role = -1;
    public String reprotAction;
    public boolean close_All_seat;//全麦TRUE是开，false关
    public List<RankUserB> rank_users;
    public RoomPkDetailsB room_pk_history;//主播PK数据
    public PkActionInfoP pkInfo;//PK数据
    public GiftNotifyB gift;//礼物通知
    /**
     * The explicit null matches the field default, so readers must null-check before using it.
     */
    public Blasting_gift boom_gift = null;
    public String gift_url;
    public float duration;
    public int expire_time;
    public String avatar;//用户头像
    public String channel_name;
    public int sound_quality;// 0正常；1低音质 2纯语音
    public String avatar_background_image_url;
    public String title_background_image_url;
    public String seat_background_image_small_url;
    public String themeUrl;
    /**
     * Starts at -1 rather than 0, so a message that never assigns this status still holds -1 when
     * read.
     */
    public int love_value_status = -1;
    public int proxy_id;//公会id
    public String dating_stage;
    public int dating_queue_num_change;
    public DatingResultMsg dating_publish_msg;
    public long service_time;//开始匹配时间
    public boolean publicChatLock;
    public int play_with_status;//主播开始匹配允许加入

    public List<LoveValueB> love_value_data;
    public List<LoveValueB> heart_seat_value_data;
    public Red_packet red_packet;
    public int MSG_FROM = 0;//0:后台 ，1：本地
    /**
     * Defaults to 2, so a message that never sets this field falls into the no-reaction case given
     * in the note.
     */
    public int hide_room_seat = 2;// 0:关闭隐藏，1: 开启隐藏 2：无反应
    public ParticleInfoB particle;//自己的HUAN特效
    public int webform_receive_uid;
    /**
     * Each constant stores its string code in type, and the codes keep their exact case, e.g.
     * ROOMADMIN holds "roomAdmin", not "roomadmin".
     */
    public enum ActionType {
        TEXT("txt"),//文本
        ENTER_ROOM("enter_room"), //进入直播间
        LEAVEROOM("leaveroom"),//离开房间
        ROOMLOCK("roomlock"),//Lock Audience
        ROOMOPEN("roomopen"),//openlock Audience
        FOLLOWE("follow"),//Follow host
        FRIEND("friend"),//Add to friend list
        MODIFYROOM("modifyroom"),//Modify room description 修改直播间描述
        ROOMDES("roomdes"),
        MODIFYRSEAT("modifyseat"),//Turn over microphone 切换麦上线下
        SENDTOPICMSG("sendtopicmsg"),
        ROOMADMIN("roomAdmin"),
        ROOMNOTICE("room_notice"),//房间公告
        MUTEMSG("mutemsg"),//muteWords
        GAMENOTICE("game_notice"),//game_notice
        ALLOWMSG("allowmsg"),//disableWords
        SENDGIF("sendgif"),// send gift
        INITIATE_PK("initiate_pk"),//发起PK
        GIFT("gift"),//发送礼物 完整的数据
        CAR("car"),//送座驾
        BOOM_GIFT("boom_gift"),//发送礼物
        RED_PACKET("red_packet"),//发红包
        ROOMTHEME("roomTheme"),
        HIDDENALLSEAT("hidden_allseat"),
        PARTICLE("particle"),//送幻光
        SOUND_QUALITY("sound_quality"),//设置直播间音质
        CHANGE_ROOM_TYPE("change_room_type"),//修改直播间为私密直播间
        LOVE_VALUE_NOTICE("love_value_notice"),//魅力值礼物横幅
        HEART_SEAT_VALUE_NOTICE("heart_seat_value_notice"),//魅力值失去魅力座横幅
        LOVE_VALUE_NOTICE_STATUS("love_value_notice_status"),//是否发送魅力值送魅力机会横幅
        MODIFY_ALL_SEAT("modify_all_seats"),
        MATCHING("mathing"),//匹配
        ROOM_PK("room_pk"),//PK
        DATING_STAGE_CHANGE("dating_stage_change"),
        DATING_PUBLISH_RESULT("dating_publish_result"),
        DATING_QUEUE_CHANGE("dating_queue_change"),
        PUBLICCHATLOCK("public_chatLock");
        /**
         * Public and not final, so a caller can reassign a constant's code, and because each enum
         * constant is a single shared instance, every user of that constant sees the change.
         */
        public String type;

        ActionType(String type) {
            this.type = type;
        }

        /**
         * Exact, case-sensitive match through String.equals: TEXT.equeal("txt") is true,
         * TEXT.equeal("TXT") is false, and a null argument gives false instead of throwing.
         */
        public boolean equeal(String newType) {
            return this.type.equals(newType);
        }

        /**
         * Returns the same string as the public type field, so the getter and the field give the
         * same result.
         */
        public String getVelue() {
            return type;
        }
    }
}
