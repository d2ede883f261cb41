/*
 * Gift message payload with public fields: the gift sent, the charm values to refresh on every
 * seat, ranked users, and a second per-seat value list.
 */
package com.app.model.agora;

import com.app.model.protocol.bean.LoveValueB;
import com.app.model.protocol.bean.RankUserB;
import com.app.model.protocol.bean.SimpleGiftAgoraInfoB;

import java.util.List;

public class GiftAgora extends BaseAgoraActionMsg {
    public SimpleGiftAgoraInfoB gift;
    public List<LoveValueB> love_value_data;//所有座位需要更新的魅力值
    public List<RankUserB> rank_users;

    public List<LoveValueB> heart_seat_value_data;
}
