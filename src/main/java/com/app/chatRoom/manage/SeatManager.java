/*
 * Holds one room's seat, applicant, gift and user-id lists, and builds the list of people who can
 * receive a gift. The current user is captured at construction. The room info arrives later
 * through setRoomInfo, which ChanneManager.enterRoom calls after login succeeds. getGiftTargets
 * and isOnSeat read roomInfo directly, so they need it to be set first.
 */
package com.app.chatRoom.manage;

import android.text.TextUtils;
import android.util.SparseArray;

import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SeatManager {

    private List<LiveSeatB> seats = new ArrayList<LiveSeatB>();
    private List<LiveSeatB> applicants = new ArrayList<LiveSeatB>();
    private LiveRoomInfoP roomInfo;
    private UserDetailP currentUser;
    private LinkedList<GiftNotifyB> sentGifts = new LinkedList<>();
    private LinkedList<GiftNotifyB> receivedGifts = new LinkedList<>();
    private List<Integer> userIds = new ArrayList<>();

    /**
     * Timers kept in a SparseArray keyed by int.
     */
    private SparseArray<RoomCountDownTimer> seatWidgets = new SparseArray<>();

    public SeatManager() {
        currentUser = ControllerFacade.getFansController().getCurrentUser();
    }


    /**
     * False while either the room info or the current user is null.
     */
    private boolean isHost() {
        return roomInfo != null && currentUser != null && roomInfo.getUser_id() == currentUser.getId();
    }

    /**
     * 是否在坐位上
     *
     * @param user_id
     * @return
     */
    private boolean isOnSeat(int user_id) {
        if (user_id == roomInfo.getUser_id() || user_id == 0) {
            return true;
        }
        for (int i = 0; i < seats.size(); i++) {
            //坐位中是否存在该用户信息
            if (seats.get(i).getUser_id() != 0 && seats.get(i).getUser_id() == user_id) {
                return true;
            }
        }
        return false;
    }

    public LinkedList<GiftNotifyB> getSentGifts() {
        return sentGifts;
    }

    public LinkedList<GiftNotifyB> getReceivedGifts() {
        return receivedGifts;
    }

    public List<LiveSeatB> getSeats() {
        return seats;
    }

    public List<LiveSeatB> getApplicants() {
        return applicants;
    }

    public List<Integer> getUserIds() {
        return userIds;
    }

    public LiveRoomInfoP getRoomInfo() {
        return roomInfo;
    }

    /**
     * A non-host gets the owner first, labelled "房主". A host gets their own entry only when
     * can_send_self_gift is 1. Each occupied seat follows, labelled by its 1-based position, so
     * index 2 becomes "3麦". None of the entries is selected. With roomInfo still null, isHost is
     * false and the first branch dereferences roomInfo.
     */
    public List<LiveSeatB> getGiftTargets() {
        List<LiveSeatB> giftTargets = new ArrayList();
        if (!isHost()) {
            boolean selected = false;

            LiveSeatB seatB = new LiveSeatB();
            if (!TextUtils.isEmpty(roomInfo.getAvatar_small_url())) {
                seatB.setAvatar_small_url(roomInfo.getAvatar_small_url());
                seatB.setAvatar_100x100_url(roomInfo.getAvatar_small_url());
            }

            seatB.setUser_id(roomInfo.getUser_id());
            seatB.setNickname("房主");
            seatB.setSelect(selected);
            seatB.setReceive_gift_uid(roomInfo.getUser_id());
            giftTargets.add(seatB);

        } else if (roomInfo != null && roomInfo.getCan_send_self_gift() == 1) {
            // 如果自己是房主，要显示自己

            boolean selected = false;

            LiveSeatB seatB = new LiveSeatB();
            if (!TextUtils.isEmpty(roomInfo.getAvatar_small_url())) {
                seatB.setAvatar_small_url(roomInfo.getAvatar_small_url());
                seatB.setAvatar_100x100_url(roomInfo.getAvatar_small_url());
            }
            seatB.setUser_id(roomInfo.getUser_id());
            seatB.setNickname("房主");
            seatB.setSelect(selected);
            seatB.setReceive_gift_uid(roomInfo.getUser_id());
            giftTargets.add(seatB);
        }

        for (int i = 0; i < seats.size(); i++) {
            // 跳过自己
            if (seats.get(i).getUser_id() > 0) {
                // The current user's own seat is skipped unless the room allows gifts to oneself.
                if ((seats.get(i).getUser_id() != currentUser.getId()) || (roomInfo.getCan_send_self_gift() == 1)) {
                    boolean selected = false;

                    LiveSeatB seatB = new LiveSeatB();
                    seatB.setSelect(selected);
                    seatB.setNickname((i + 1) + "麦");
                    seatB.setAvatar_100x100_url(seats.get(i).getAvatar_100x100_url());
                    seatB.setUser_id(seats.get(i).getUser_id());
                    seatB.setReceive_gift_uid(seats.get(i).getUser_id());
                    giftTargets.add(seatB);
                }
            }

        }

        return giftTargets;
    }

    public UserDetailP getCurrentUser() {
        return currentUser;
    }

    /**
     * Called by ChanneManager after login; until then the host checks and gift targets have no
     * room to read.
     */
    public void setRoomInfo(LiveRoomInfoP roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setCurrentUser(UserDetailP currentUser) {
        this.currentUser = currentUser;
    }
}
