/*
 * Seat record whose fields are all public with no accessors, so callers read and assign them
 * directly, and nothing validates or links them.
 */
package com.app.model.protocol;

import java.util.List;

public class LiveSeatP extends BaseProtocol {

    public boolean microphone;
    public int status; // 麦位状态
    public boolean isByHost;
    public int user_id;
    public String nickname;
    public int sex;
    public String avatar_small_url;
    public int rank;
    public int love_value;
    public boolean can_play_music;
    public String heartbeat_value;
    public int room_id;
    public int is_room_pk;
    public String avatar_100x100_url;
    public String medal_image_url;
    public String ornament_dynamic_image_url; // 坐驾
    public String blind_date_segment;
    public int select_rank;
    /**
     * Null until assigned; any holder of the object can replace or mutate this list directly.
     */
    public List<String> medal_image_urls;
    public int id;
    public int select_id; // 选中id
    public int publish_status;
}
