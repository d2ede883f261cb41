/*
 * Holds one user's profile from a BaseProtocol response: identity, avatar and media URLs,
 * location, level and experience, relationship flags, room and seat state, and filters for CP
 * matching and nearby search. Each setter overwrites exactly one field with no checks, and each
 * getter returns its field as stored, so no call order is needed. Identity rests on id alone,
 * since equals and hashCode both read getId. A few boolean getters turn integer codes into flags,
 * such as 3 for a pending video or voice check, 2 for a hidden device model and 1 for accepting
 * greetings.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AlbumB;
import com.app.jokes.protocol.model.FeedsB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.MedalsInfoB;
import com.app.model.protocol.bean.OrnamentInfoB;
import com.app.model.protocol.bean.UserSearchB;
import com.app.utils.AppUtils;

import java.util.List;

public class UserDetailP extends BaseProtocol {

    /**
     * 用户总CP匹配筛选参数字段
     */
    // 匹配性别
    private int cp_match_sex = -1;
    // 匹配距离范围
    private int cp_match_distance;
    // 匹配最小年龄
    private int cp_match_min_age;
    // 匹配最大年龄
    private int cp_match_max_age;
    /**
     * List form of the medal images, kept apart from the single medal_image_url and from
     * user_medals; no code here keeps the three in step, so each must be set on its own.
     */
    private List<String> medal_image_urls;
    private int car_num;

    // 是否接受打招呼，1-接受
    private int is_accept_greet;
    /**
     * Read by both isNeedRecommend and isNeed_recommend, which return the same value;
     * setNeed_recommend is the only setter for it.
     */
    private boolean need_recommend;//是否需要推荐

    /**
     * Starts at -1, like sex and cp_match_sex, so an unassigned value reads differently from 0;
     * the other nearby filters start at Java's default 0.
     */
    private int nearby_sex = -1;
    private int nearby_distance;
    private int nearby_min_age;
    private int nearby_max_age;
    /**
     * Separate from is_auto_enlarge_distance below, whose comment gives 1 as on and 0 as off; each
     * has its own accessors, and setting one leaves the other unchanged.
     */
    private int nearby_is_auto_enlarge_distance;
    /**
     * 声网appid
     */
    public String app_id;
    /**
     * 用于登录声网呼叫系统的签名token
     */
    public String signaling_key;
    /**
     * Private with accessors, while app_id and signaling_key above are public fields that callers
     * can read or overwrite without going through their setters.
     */
    private String agora_rtm_token;
    /**
     * 2-隐藏设备型号
     */
    private int hide_device_model;
    private boolean need_update_tag;
    /**
     * 勋章图片
     */
    private String medal_image_url;
    /**
     * 用户等级百分比，例如70%
     */
    private String level_beat_percent;

    /**
     * 视频认证状态，3-等待中
     */
    private int video_auth_status;
    /**
     * 语音认证状态，3-等待中
     */
    private int voice_auth_status;
    /**
     * 0-无才艺
     */
    private int talent_status;
    /**
     * Like the other list fields, this is null until set, and its getter returns the stored list
     * itself, so a caller that edits the list changes this object.
     */
    private List<GiftB> user_gifts;
    /**
     * 相册
     */
    private List<AlbumB> albums;
    private List<MedalsInfoB> user_medals;
    private String nickname;
    private String avatar_file;
    private int id;
    /**
     * A second int identifier next to id; equals and hashCode ignore it, so two objects with the
     * same id but different uid still compare equal.
     */
    private int uid;
    private String avatar_url;
    private String voice_file_url;
    /**
     * Defaults to -1 rather than 0, so code that tests sex can tell an unassigned value apart from
     * 0.
     */
    private int sex = -1;

    /**
     * setSex and getSex sit among the field declarations but behave like every other accessor
     * here: a plain write and read of sex.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }

    private int age;
    private int height;
    private String avatar_small_url;
    private String avatar_big_url;
    private String mobile;
    private String login_token;
    private String channel_name;
    private String broadcaster_image_url;
    private int current_room_id;
    private int register_room_id;
    private String interests;
    private String segment;
    private String segment_image_small_url;
    private String segment_image_big_url;
    private int room_id;
    private String union_name;
    private String chat_room_id;
    private String monologue;
    private List<OrnamentInfoB> user_ornaments;
    private int diamond;
    /**
     * experience is a float while next_level_experience is an int, so comparing them promotes the
     * int to float; nothing in this class relates the two.
     */
    private float experience;
    /**
     * Feeds isCertificationId, which treats only the value 1 as certified.
     */
    private int id_card_auth;
    private int province_id;
    private String province_name;
    private int city_id;
    private String city_name;
    private int feed_num;
    private int voice_duration;
    private String im_password;
    private String birthday;
    private String ornament_dynamic_image_url;
    private int follow_num;
    private int friend_num;
    private int is_good_no;
    private int is_recharge;
    private String background_image_url;
    private int xt_callback;
    private int is_accept_friend_voice;
    private int is_accept_friend_video;

    private int followed_num;
    private List<UserSearchB> users;
    private int receive_gift_num;
    private List<FeedsB> feeds;
    /**
     * is_friend and is_follow are independent flags; setting one changes neither the other nor
     * friend_num or follow_num.
     */
    private boolean is_friend;
    private boolean is_follow;
    private String friend_note;
    private String constellation;
    /**
     * 1 自动渐进式扩大范围，0 关闭
     */
    private int is_auto_enlarge_distance;
    private String segment_text;
    private int user_role;
    /**
     * 用户标签,字符串数组
     */
    private String[] tags_text;
    /**
     * 拥有饰品数量
     */
    private int user_ornament_num;
    /**
     * 拥有勋章数量
     */
    private int medal_num;
    private boolean is_blacked;
    //房间用户
    private int current_room_seat_id;
    private boolean speaker;
    /**
     * Starts true, unlike the other booleans here, which hold false until set.
     */
    private boolean microphone = true;
    /**
     * seatId and current_room_seat_id are two separate ints for the seat; no code here copies one
     * into the other.
     */
    private int seatId = 0;//如果用户在麦上，麦号，否者值位0
    private boolean current_room_lock;//房间锁
    /**
     * 一起玩步骤状态
     */
    private int play_with_status;
    // 等级
    private int level;
    //升到下个等级的经验
    private int next_level_experience;

    @Override
    public boolean equals(Object obj) {
        // The cast runs before the null check; a null argument casts without error and reaches the
        // check below.
        UserDetailP input = (UserDetailP) obj;

        // null never equals this object, as the Object.equals contract requires.
        if (null == input) return false;

        // Only id is compared, so a copy of the same user with other details changed still
        // matches. Example: id 1001 on both sides gives true even if one has level 3 and the other
        // level 7.
        return this.getId() == input.getId();
    }

    @Override
    public int hashCode() {
        // Returns id directly, which keeps hashing consistent with equals: equal ids always give
        // equal hash codes.
        return getId();
    }

    public int getAge() {
        return age;
    }

    public String getAgora_rtm_token() {
        return agora_rtm_token;
    }

    public List<AlbumB> getAlbums() {
        return albums;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getAvatar_big_url() {
        return avatar_big_url;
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

    public String getBackground_image_url() {
        return background_image_url;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBroadcaster_image_url() {
        return broadcaster_image_url;
    }

    public int getCar_num() {
        return car_num;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getChat_room_id() {
        return chat_room_id;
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

    public int getCp_match_distance() {
        return cp_match_distance;
    }

    public int getCp_match_max_age() {
        return cp_match_max_age;
    }

    public int getCp_match_min_age() {
        return cp_match_min_age;
    }

    public int getCp_match_sex() {
        return cp_match_sex;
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

    public int getFeed_num() {
        return feed_num;
    }

    public List<FeedsB> getFeeds() {
        return feeds;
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

    public String getHide_device_model() {
        // String.valueOf gives the decimal text of the int, so an unset field gives "0" and a
        // hidden model gives "2".
        String hideDeviceModel = String.valueOf(hide_device_model);

        // The text becomes null only when AppUtils.isEmptyString reports it empty; otherwise the
        // digit string is returned as is.
        if (AppUtils.isEmptyString(hideDeviceModel)) {
            hideDeviceModel = null;
        }
        return hideDeviceModel;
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

    public int getIs_accept_friend_video() {
        return is_accept_friend_video;
    }

    public int getIs_accept_friend_voice() {
        return is_accept_friend_voice;
    }

    /**
     * 获取是否接受打招呼的开关
     */
    public boolean isAcceptGreet() {
        // Only the exact value 1 counts as accepting; 0, 2 or any other code gives false.
        // getIs_accept_greet below returns the raw code.
        return is_accept_greet == 1;
    }


    public int getIs_accept_greet() {
        return is_accept_greet;
    }

    public int getIs_auto_enlarge_distance() {
        return is_auto_enlarge_distance;
    }

    public int getIs_good_no() {
        return is_good_no;
    }

    public int getIs_recharge() {
        return is_recharge;
    }

    /**
     * 是否显示为认证id的标识符
     */
    public boolean isCertificationId() {
        // Only id_card_auth == 1 gives true; any other value, including the default 0, gives
        // false.
        return id_card_auth == 1;
    }

    public boolean isCurrent_room_lock() {
        return current_room_lock;
    }

    public int getLevel() {
        return level;
    }

    public String getLevel_beat_percent() {
        return level_beat_percent;
    }

    public String getLogin_token() {
        return login_token;
    }

    public String getMedal_image_url() {
        return medal_image_url;
    }

    public List<String> getMedal_image_urls() {
        return medal_image_urls;
    }

    public int getMedal_num() {
        return medal_num;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMonologue() {
        return monologue;
    }

    public int getNearby_distance() {
        return nearby_distance;
    }

    public int getNearby_is_auto_enlarge_distance() {
        return nearby_is_auto_enlarge_distance;
    }

    public int getNearby_max_age() {
        return nearby_max_age;
    }

    public int getNearby_min_age() {
        return nearby_min_age;
    }

    public int getNearby_sex() {
        return nearby_sex;
    }

    public int getNext_level_experience() {
        return next_level_experience;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrnament_dynamic_image_url() {
        return ornament_dynamic_image_url;
    }

    public int getPlay_with_status() {
        return play_with_status;
    }

    public int getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public int getReceive_gift_num() {
        return receive_gift_num;
    }

    public int getRegister_room_id() {
        return register_room_id;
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

    public String getSegment_image_big_url() {
        return segment_image_big_url;
    }

    public String getSegment_image_small_url() {
        return segment_image_small_url;
    }

    public String getSegment_text() {
        return segment_text;
    }

    public String getSignaling_key() {
        return signaling_key;
    }

    public String[] getTags_text() {
        // Returns the stored array itself, so writing into its elements changes this object's
        // tags.
        return tags_text;
    }

    public int getTalent_status() {
        return talent_status;
    }

    public int getUid() {
        return uid;
    }

    public String getUnion_name() {
        return union_name;
    }

    public List<GiftB> getUser_gifts() {
        return user_gifts;
    }

    public List<MedalsInfoB> getUser_medals() {
        return user_medals;
    }

    public int getUser_ornament_num() {
        return user_ornament_num;
    }

    public List<OrnamentInfoB> getUser_ornaments() {
        return user_ornaments;
    }

    public int getUser_role() {
        return user_role;
    }

    public List<UserSearchB> getUsers() {
        return users;
    }

    public int getVideo_auth_status() {
        return video_auth_status;
    }

    public int getVoice_auth_status() {
        return voice_auth_status;
    }

    public int getVoice_duration() {
        return voice_duration;
    }

    public String getVoice_file_url() {
        return voice_file_url;
    }

    public int getXt_callback() {
        return xt_callback;
    }

    public boolean isHasTalent() {
        // Any nonzero code counts as having a talent: 0 gives false, while 1, 2 or even -1 give
        // true.
        return talent_status != 0;
    }

    public boolean isHaveVoiceUrl() {
        // Depends only on voice_file_url through AppUtils.isEmptyString; voice_duration is not
        // consulted, so a URL with zero duration still returns true.
        return !AppUtils.isEmptyString(voice_file_url);
    }

    public boolean isHidePhone() {
        // Reads the same hide_device_model that getHide_device_model turns into text: 2 gives true
        // here and "2" there, while 0 gives false and "0".
        return hide_device_model == 2;
    }

    public boolean isIs_blacked() {
        return is_blacked;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public boolean isIs_friend() {
        return is_friend;
    }

    public boolean isMicrophone() {
        return microphone;
    }

    public boolean isNeedRecommend() {
        // This and isNeed_recommend below both return need_recommend, so either name gives the
        // same answer.
        return need_recommend;
    }

    public boolean isNeed_recommend() {
        return need_recommend;
    }

    public boolean isNeed_update_tag() {
        return need_update_tag;
    }

    public boolean isSpeaker() {
        return speaker;
    }

    public boolean isWaitingVideo() {
        // Only status 3, the waiting state named in the field comment, gives true; every other
        // video status gives false.
        return video_auth_status == 3;
    }

    public boolean isWaitingVoice() {
        // Same rule as isWaitingVideo, applied to voice_auth_status.
        return voice_auth_status == 3;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAgora_rtm_token(String agora_rtm_token) {
        this.agora_rtm_token = agora_rtm_token;
    }

    public void setAlbums(List<AlbumB> albums) {
        this.albums = albums;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setAvatar_big_url(String avatar_big_url) {
        this.avatar_big_url = avatar_big_url;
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

    public void setBackground_image_url(String background_image_url) {
        this.background_image_url = background_image_url;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBroadcaster_image_url(String broadcaster_image_url) {
        this.broadcaster_image_url = broadcaster_image_url;
    }

    public void setCar_num(int car_num) {
        this.car_num = car_num;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setChat_room_id(String chat_room_id) {
        this.chat_room_id = chat_room_id;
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

    public void setCp_match_distance(int cp_match_distance) {
        this.cp_match_distance = cp_match_distance;
    }

    public void setCp_match_max_age(int cp_match_max_age) {
        this.cp_match_max_age = cp_match_max_age;
    }

    public void setCp_match_min_age(int cp_match_min_age) {
        this.cp_match_min_age = cp_match_min_age;
    }

    public void setCp_match_sex(int cp_match_sex) {
        this.cp_match_sex = cp_match_sex;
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

    public void setFeed_num(int feed_num) {
        this.feed_num = feed_num;
    }

    public void setFeeds(List<FeedsB> feeds) {
        this.feeds = feeds;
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

    public void setHide_device_model(int hide_device_model) {
        // Stores the raw int; isHidePhone and getHide_device_model both read it on each call, so
        // no derived value needs refreshing.
        this.hide_device_model = hide_device_model;
    }

    public void setId(int id) {
        // Changing id changes the results of equals and hashCode, so an instance held in a HashSet
        // or as a HashMap key may no longer be found after this call; remove it first and add it
        // back after.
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

    public void setIs_accept_friend_video(int is_accept_friend_video) {
        this.is_accept_friend_video = is_accept_friend_video;
    }

    public void setIs_accept_friend_voice(int is_accept_friend_voice) {
        this.is_accept_friend_voice = is_accept_friend_voice;
    }

    public void setIs_accept_greet(int is_accept_greet) {
        this.is_accept_greet = is_accept_greet;
    }

    public void setIs_auto_enlarge_distance(int is_auto_enlarge_distance) {
        this.is_auto_enlarge_distance = is_auto_enlarge_distance;
    }

    public void setIs_blacked(boolean is_blacked) {
        this.is_blacked = is_blacked;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_friend(boolean is_friend) {
        this.is_friend = is_friend;
    }

    public void setIs_good_no(int is_good_no) {
        this.is_good_no = is_good_no;
    }

    public void setIs_recharge(int is_recharge) {
        this.is_recharge = is_recharge;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevel_beat_percent(String level_beat_percent) {
        this.level_beat_percent = level_beat_percent;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public void setMedal_image_url(String medal_image_url) {
        this.medal_image_url = medal_image_url;
    }

    public void setMedal_image_urls(List<String> medal_image_urls) {
        // Stores the given list reference; medal_image_url and user_medals are left untouched.
        this.medal_image_urls = medal_image_urls;
    }

    public void setMedal_num(int medal_num) {
        this.medal_num = medal_num;
    }

    public void setMicrophone(boolean microphone) {
        this.microphone = microphone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public void setNearby_distance(int nearby_distance) {
        this.nearby_distance = nearby_distance;
    }

    public void setNearby_is_auto_enlarge_distance(int nearby_is_auto_enlarge_distance) {
        this.nearby_is_auto_enlarge_distance = nearby_is_auto_enlarge_distance;
    }

    public void setNearby_max_age(int nearby_max_age) {
        this.nearby_max_age = nearby_max_age;
    }

    public void setNearby_min_age(int nearby_min_age) {
        this.nearby_min_age = nearby_min_age;
    }

    public void setNearby_sex(int nearby_sex) {
        // Overwrites the -1 default; passing -1 again restores the unassigned state the field
        // starts in.
        this.nearby_sex = nearby_sex;
    }

    public void setNeed_recommend(boolean need_recommend) {
        this.need_recommend = need_recommend;
    }

    public void setNeed_update_tag(boolean need_update_tag) {
        this.need_update_tag = need_update_tag;
    }

    public void setNext_level_experience(int next_level_experience) {
        this.next_level_experience = next_level_experience;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrnament_dynamic_image_url(String ornament_dynamic_image_url) {
        this.ornament_dynamic_image_url = ornament_dynamic_image_url;
    }

    public void setPlay_with_status(int play_with_status) {
        this.play_with_status = play_with_status;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setReceive_gift_num(int receive_gift_num) {
        this.receive_gift_num = receive_gift_num;
    }

    public void setRegister_room_id(int register_room_id) {
        this.register_room_id = register_room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setSeatId(int seatId) {
        // Writes seatId only; current_room_seat_id keeps its old value unless
        // setCurrent_room_seat_id is also called.
        this.seatId = seatId;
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

    public void setSegment_text(String segment_text) {
        this.segment_text = segment_text;
    }

    public void setSignaling_key(String signaling_key) {
        this.signaling_key = signaling_key;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public void setTags_text(String[] tags_text) {
        // Keeps the caller's array itself, so later changes to that array show through
        // getTags_text.
        this.tags_text = tags_text;
    }

    public void setTalent_status(int talent_status) {
        this.talent_status = talent_status;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUnion_name(String union_name) {
        this.union_name = union_name;
    }

    public void setUser_gifts(List<GiftB> user_gifts) {
        this.user_gifts = user_gifts;
    }

    public void setUser_medals(List<MedalsInfoB> user_medals) {
        this.user_medals = user_medals;
    }

    public void setUser_ornament_num(int user_ornament_num) {
        this.user_ornament_num = user_ornament_num;
    }

    public void setUser_ornaments(List<OrnamentInfoB> user_ornaments) {
        this.user_ornaments = user_ornaments;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }

    public void setUsers(List<UserSearchB> users) {
        this.users = users;
    }

    public void setVideo_auth_status(int video_auth_status) {
        this.video_auth_status = video_auth_status;
    }

    public void setVoice_auth_status(int voice_auth_status) {
        this.voice_auth_status = voice_auth_status;
    }

    public void setVoice_duration(int voice_duration) {
        this.voice_duration = voice_duration;
    }

    public void setVoice_file_url(String voice_file_url) {
        this.voice_file_url = voice_file_url;
    }

    public void setXt_callback(int xt_callback) {
        this.xt_callback = xt_callback;
    }
}
