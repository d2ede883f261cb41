/*
 * Holds room cache state in five private fields: two gift-notice LinkedLists, two seat lists and a
 * list of pending ids. Only pendingIds starts non-null, as an empty list.
 */
package com.app.chatRoom.manage;

import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 存放房间的缓存数据
 */
public class RoomDataCache {

    private LinkedList<GiftNotifyB> gifts = null;//优先展示的坐骑礼物对象
    private LinkedList<GiftNotifyB> giftQueue = null;//缓存列表

    private List<LiveSeatB> seats;//基本座位信息
    private List<LiveSeatB> pendingSeats;//要上座位的数据
    private List<Integer> pendingIds = new ArrayList<>();//要上座id
}
