/*
 * Builds room signalling messages from the current user and the room snapshot, turns each into
 * JSON with Gson, and sends it on the room's channel through the AgoraHelper singleton. Chat text
 * is the exception: sendChatMessage hands the built message to the LiveRoomPresenter instead of
 * sending it. The constructor caches the room id, channel name and current user, and every later
 * send reads these fields. setCurrentUser swaps the user that later messages carry. Several
 * senders change the objects passed to them in place before sending.
 */
package com.app.chatRoom.manage;

import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.agora.GiftAgora;
import com.app.model.agora.LoveValueMsg;
import com.app.model.agora.SimpleLiveMsgAgora;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.RoomFansDetailsP;
import com.app.model.protocol.RoomThemeResultP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.SimpleGiftAgoraInfoB;
import com.app.model.protocol.bean.SimpleLiveMsg;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AgoraMessageSender {

    /**
     * 猜拳类型mora
     */
    public static String MORA_CODE = "mora";
    /**
     * Game codes that sendEmojiWithRandom compares with the emoji code. They are public, static
     * and not final, so any code can reassign them.
     */
    public static String DICE_CODE = "dice";
    public static String SLOT_MACHINE_CODE = "slot_machine";
    public static String PUMPING_NUMBER_CODE = "pumping_number";
    public static String FLIPCOIN_CODE = "flipcoin";

    private CoreActivity activity;
    private LiveRoomPresenter roomPresenter;
    private LiveRoomInfoP roomInfo;
    /**
     * Taken from roomInfo once in the constructor; every send uses it except sendEnterRoomMessage,
     * whose parameter of the same name hides it.
     */
    private String channelName;
    private int roomId;

    /**
     * Read once at construction from ApiServiceImpl; it changes only through setCurrentUser.
     */
    private UserDetailP currentUser;


    /**
     * roomInfo must be non-null, since its id and channel name are read here at once.
     */
    public AgoraMessageSender(CoreActivity activity, LiveRoomInfoP roomInfo, LiveRoomPresenter roomPresenter) {
        this.roomInfo = roomInfo;
        roomId = roomInfo.getId();
        this.roomPresenter = roomPresenter;
        channelName = roomInfo.getChannel_name();
        this.activity = activity;
        currentUser = ApiServiceImpl.getInstance().getCurrentUser();
    }

    /**
     * Sends the same SENDGIF payload as sendEmoji plus game fields. Whatever a branch below puts
     * in randomNumber, the caller's rondom replaces it before sending. The slot machine branch
     * also sets colorRandomNumber to three randomInt(0, 2) results joined by underscores, in the
     * form "a_b_c". That value is the only branch result that reaches the message.
     */
    public void sendEmojiWithRandom(EmojiB emoji, String rondom) {

        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.SENDGIF.getVelue();
        agroaMsg.isBySelf = true;

        LiveSeatB seatB = new LiveSeatB();
        seatB.setCode(emoji.getCode());
        seatB.setUser_id(currentUser.getId());
        seatB.setNickname(currentUser.getNickname());
        seatB.setGifPicUrl(emoji.getDynamic_image_url());
        seatB.setSegment(currentUser.getSegment());
        seatB.setSegment_image_small_url(currentUser.getSegment_image_small_url());

        // A non-empty medal list wins; the single medal URL is used only when the list is null or
        // empty. If both are empty, the seat carries no medal.
        if (currentUser.getMedal_image_urls() != null && currentUser.getMedal_image_urls().size() > 0) {
            seatB.setMedal_image_urls(currentUser.getMedal_image_urls());
        } else if (!TextUtils.isEmpty(currentUser.getMedal_image_url())) {
            seatB.setMedal_image_url(currentUser.getMedal_image_url());
        }

        agroaMsg.seatInfo = seatB;
        agroaMsg.duration = emoji.getDuration();

        // The emoji code must be non-null, because equals is called on it. A code that matches
        // none of the five constants adds no game fields.
        if (agroaMsg.seatInfo.getCode().equals(SLOT_MACHINE_CODE)) {
            String randomNumber = ScreenUtil.randomInt(0, 8) + "_" + ScreenUtil.randomInt(0, 8) + "_" + ScreenUtil.randomInt(0, 8);
            String colorNumber = ScreenUtil.randomInt(0, 2) + "_" + ScreenUtil.randomInt(0, 2) + "_" + ScreenUtil.randomInt(0, 2);
            agroaMsg.randomNumber = rondom;
            agroaMsg.colorRandomNumber = colorNumber;// 0~2
        } else if (agroaMsg.seatInfo.getCode().equals(MORA_CODE)) {
            agroaMsg.randomNumber = String.valueOf(ScreenUtil.randomInt(0, 2));
        } else if (agroaMsg.seatInfo.getCode().equals(PUMPING_NUMBER_CODE)) {
            agroaMsg.randomNumber = String.valueOf(ScreenUtil.randomInt(0, 8));
        } else if (agroaMsg.seatInfo.getCode().equals(DICE_CODE)) {
            agroaMsg.randomNumber = String.valueOf(ScreenUtil.randomInt(0, 5));// 摇色子，假的
        } else if (agroaMsg.seatInfo.getCode().equals(FLIPCOIN_CODE)) {
            agroaMsg.randomNumber = String.valueOf(ScreenUtil.randomInt(0, 1));// 抛硬币
        }

        // 直接试用传回来的 randomNumber，其他的测试用，没用到
        agroaMsg.randomNumber = rondom;

        Gson gson = new Gson();
        AgoraHelper.getInstance().sendMessage(channelName, gson.toJson(agroaMsg));
    }

    /**
     * 发送表情
     */
    public void sendEmoji(EmojiB emoji) {

        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.SENDGIF.getVelue();
        agroaMsg.isBySelf = true;

        LiveSeatB seatB = new LiveSeatB();
        seatB.setCode(emoji.getCode());
        seatB.setUser_id(currentUser.getId());
        seatB.setNickname(currentUser.getNickname());
        seatB.setGifPicUrl(emoji.getDynamic_image_url());
        seatB.setSegment(currentUser.getSegment());
        seatB.setSegment_image_small_url(currentUser.getSegment_image_small_url());

        if (currentUser.getMedal_image_urls() != null && currentUser.getMedal_image_urls().size() > 0) {
            seatB.setMedal_image_urls(currentUser.getMedal_image_urls());
        } else if (!TextUtils.isEmpty(currentUser.getMedal_image_url())) {
            seatB.setMedal_image_url(currentUser.getMedal_image_url());
        }

        agroaMsg.seatInfo = seatB;
        agroaMsg.duration = emoji.getDuration();

        Gson gson = new Gson();
        AgoraHelper.getInstance().sendMessage(channelName, gson.toJson(agroaMsg));

    }


    /**
     * The seat object passed in is filled in place, so the caller's seat now holds the current
     * user's id, nickname, segment and medals. A null seat sends nothing.
     */
    public void sendEmojiForSeat(EmojiB emoji, LiveSeatB seatDetailP) {
        if (seatDetailP == null)
            return;

        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.SENDGIF.getVelue();
        agroaMsg.isBySelf = true;

        LiveSeatB seatB = seatDetailP;
        seatB.setCode(emoji.getCode());
        seatB.setUser_id(currentUser.getId());
        seatB.setNickname(currentUser.getNickname());
        seatB.setGifPicUrl(emoji.getDynamic_image_url());
        seatB.setSegment(currentUser.getSegment());
        seatB.setSegment_image_small_url(currentUser.getSegment_image_small_url());

        if (currentUser.getMedal_image_urls() != null && currentUser.getMedal_image_urls().size() > 0) {
            seatB.setMedal_image_urls(currentUser.getMedal_image_urls());
        } else if (!TextUtils.isEmpty(currentUser.getMedal_image_url())) {
            seatB.setMedal_image_url(currentUser.getMedal_image_url());
        }

        agroaMsg.seatInfo = seatB;
        agroaMsg.duration = emoji.getDuration();

        Gson gson = new Gson();
        AgoraHelper.getInstance().sendMessage(channelName, gson.toJson(agroaMsg));

    }

    public UserDetailP getCurrentUser() {
        return currentUser;
    }


    /**
     * use_role is 5 when the presenter's target id equals the current user's id and 10 otherwise.
     * The sender sees a toast only when both the nickname and the kick message are non-empty. The
     * message text is attached whenever it is non-empty.
     */
    public void sendKickMessage(KickUserInfoP p, int receive_uid) {

        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
        agroaMsg.service_time = p.getService_time();
        agroaMsg.receive_uid = receive_uid;

        if (roomPresenter.getTargetId() == getCurrentUser().getId()) {
            agroaMsg.use_role = 5;
        } else {
            agroaMsg.use_role = 10;
        }

        if (!TextUtils.isEmpty(p.getUser_nickname()) && !TextUtils.isEmpty(p.getKick_user_message())) {
            activity.showToast("您已成功将" + p.getUser_nickname() + "踢出房间" + p.getKick_user_message());
        }

        if (!TextUtils.isEmpty(p.getKick_user_message())) {
            agroaMsg.content = p.getKick_user_message();
        }

        Gson gson = new Gson();
        AgoraHelper.getInstance().sendMessage(channelName, gson.toJson(agroaMsg));
    }

    /**
     * Carries only the ROOMLOCK action, with no room id or time.
     */
    public void sendRoomLock() {
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.ROOMLOCK.getVelue();

        Gson gson = new Gson();
        AgoraHelper.getInstance().sendMessage(channelName, gson.toJson(agroaMsg));
    }

    /**
     * room_id comes from the id cached at construction, not from the presenter.
     */
    public void sendLoveValueStatus(SimpleResultP p) {
        LoveValueMsg agroaMsg = new LoveValueMsg();
        agroaMsg.action = AgroaMsg.ActionType.LOVE_VALUE_NOTICE_STATUS.getVelue();
        agroaMsg.service_time = p.getService_time();
        agroaMsg.room_id = roomId;
        agroaMsg.love_value_status = p.love_value_status;

        Gson gson = new Gson();
        AgoraHelper.getInstance().sendMessage(channelName, gson.toJson(agroaMsg));
    }


    /**
     * 从新进入房间的人发
     *
     * @param channelName
     */
    public void sendEnterRoomMessage(String channelName) {
        SimpleLiveMsgAgora simpleLiveMsgAgora = new SimpleLiveMsgAgora();
        simpleLiveMsgAgora.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
        simpleLiveMsgAgora.user_id = currentUser.getId();

        SimpleLiveMsg liveMsg = new SimpleLiveMsg();
        liveMsg.setMsgType(1);
        liveMsg.setLiveMsg("进入房间");
        liveMsg.setUser_id(currentUser.getId());
        liveMsg.setNickname(currentUser.getNickname());
        liveMsg.setSegment(currentUser.getSegment());
        liveMsg.setSegment_image_small_url(currentUser.getSegment_image_small_url());

        if (currentUser.getMedal_image_urls() != null && currentUser.getMedal_image_urls().size() > 0) {
            liveMsg.setMedal_image_urls(currentUser.getMedal_image_urls());
        } else if (!TextUtils.isEmpty(currentUser.getMedal_image_url())) {
            liveMsg.setMedal_image_url(currentUser.getMedal_image_url());
        }

        simpleLiveMsgAgora.seatInfo = liveMsg;// SimpleLiveMsg  当作全部聊天使用了


        if (roomInfo != null && roomInfo.getNot_signalling_notify() == 0) {
            simpleLiveMsgAgora.service_time = roomInfo.getService_time();
            simpleLiveMsgAgora.seatInfo.onlineNum = roomInfo.getUser_num();
            simpleLiveMsgAgora.room_id = roomInfo.getId();

            Gson gson = new Gson();
            AgoraHelper.getInstance().sendMessage(channelName, gson.toJson(simpleLiveMsgAgora));

            // The car gift is sent after the enter message on the same channel. setGift_type(2)
            // changes the object held by roomInfo itself.
            if (roomInfo.getUser_car_gift() != null) {
                GiftNotifyB orderB = roomInfo.getUser_car_gift();
                orderB.setGift_type(2);
                GiftAgora giftAgora = new GiftAgora();
                giftAgora.action = AgroaMsg.ActionType.CAR.getVelue();

                String giftGson = gson.toJson(orderB);
                // Gson turns the gift into JSON and reads it back as SimpleGiftAgoraInfoB, so only
                // fields with matching JSON names are carried over.
                giftAgora.gift = gson.fromJson(giftGson, SimpleGiftAgoraInfoB.class);

                AgoraHelper.getInstance().sendMessage(channelName, gson.toJson(giftAgora));
            }

        }

    }

    /**
     * Changes p's data object in place. A null data object sends nothing.
     */
    public void sendGiftMessage(GiftBackP p) {

        GiftNotifyB orderB = p.getData();

        if (orderB == null) return;

        orderB.setPay_type(p.getPay_type());
        orderB.setTotal_amount(p.getTotal_amount());

        if (!TextUtils.isEmpty(p.getGift_effect_image_url())) {
            orderB.setGift_effect_image_url(p.getGift_effect_image_url());
        }

        // The big image URL is always cleared. For a "gif" render type with no effect image, both
        // avatar URLs are cleared too. getRender_type must be non-null.
        orderB.setImage_big_url("");
        if (orderB.getRender_type().equals("gif") && TextUtils.isEmpty(orderB.getGift_effect_image_url())) {
            orderB.setSender_avatar_small_url("");
            orderB.setUser_avatar_small_url("");
        }

        // The room id comes from the presenter here, unlike sendLoveValueStatus, which uses the
        // cached roomId.
        orderB.setRoom_id(roomPresenter.getRoomId());

        GiftAgora giftAgora = new GiftAgora();
        giftAgora.action = AgroaMsg.ActionType.GIFT.getVelue();

        Gson gson = new Gson();
        String giftGson = gson.toJson(orderB);
        giftAgora.gift = gson.fromJson(giftGson, SimpleGiftAgoraInfoB.class);
        giftAgora.service_time = p.getService_time();
        giftAgora.love_value_data = p.getLove_value_data();
        giftAgora.heart_seat_value_data = p.getHeart_seat_value_data();
        giftAgora.rank_users = p.getRank_users();

        Logger.debugTag("sendGiftSuccess", "getNot_signalling_notify==" + p.getNot_signalling_notify());

        // The changes to orderB above happen even when this flag blocks the broadcast.
        if (p.getNot_signalling_notify() == 0) {
            AgoraHelper.getInstance().sendMessage(channelName, gson.toJson(giftAgora));
        }

    }

    public void sendRoomTheme(RoomThemeResultP p) {
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.ROOMTHEME.getVelue();
        agroaMsg.themeUrl = p.getTheme_image_url();
        agroaMsg.bg_code = p.getBg_code();
        agroaMsg.service_time = p.getService_time();

        Gson gson = new Gson();
        AgoraHelper.getInstance().sendMessage(channelName, gson.toJson(agroaMsg));

    }


    /**
     * Affects only messages built after this call. SeatManager keeps its own copy of the user.
     */
    public void setCurrentUser(UserDetailP currentUser) {
        this.currentUser = currentUser;
    }


    /**
     * Empty content shows a toast and returns before the analytics event is logged or anything is
     * built. Otherwise the message goes to roomPresenter.sendChatMessage rather than to
     * AgoraHelper.
     */
    public void sendChatMessage(String content, String color, RoomFansDetailsP p) {
        if (TextUtils.isEmpty(content)) {
            activity.showToast("亲，不能发表空的信息哟");
            return;
        }

        MobclickAgent.onEvent(activity, "10008", new HashMap());

        SimpleLiveMsgAgora simpleLiveMsgAgora = new SimpleLiveMsgAgora();
        simpleLiveMsgAgora.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
        simpleLiveMsgAgora.content = content;

        SimpleLiveMsg liveMsg = new SimpleLiveMsg();
        liveMsg.setUser_id(getCurrentUser().getId());
        liveMsg.setNickname(getCurrentUser().getNickname());

        if (currentUser.getMedal_image_urls() != null && getCurrentUser().getMedal_image_urls().size() > 0) {
            liveMsg.setMedal_image_urls(getCurrentUser().getMedal_image_urls());
        } else if (!TextUtils.isEmpty(getCurrentUser().getMedal_image_url())) {
            liveMsg.setMedal_image_url(getCurrentUser().getMedal_image_url());
        }

        liveMsg.setLiveMsg(content);
        // Segment, segment image and bubble color are set only when non-empty, so empty values are
        // left unset rather than sent as "".
        if (!TextUtils.isEmpty(getCurrentUser().getSegment())) {
            liveMsg.setSegment(getCurrentUser().getSegment());
        }

        if (!TextUtils.isEmpty(getCurrentUser().getSegment_image_small_url())) {
            liveMsg.setSegment_image_small_url(getCurrentUser().getSegment_image_small_url());
        }

        if (!TextUtils.isEmpty(color)) {
            liveMsg.setAir_bubble_color(color);
        }

        // Fan level and card name are attached only with a non-null fans record whose level is
        // above 0.
        if (p != null && p.getLevel()>0) {
            liveMsg.setFans_level(p.getLevel());
            liveMsg.setCard_name(p.getCard_name());
        }

        simpleLiveMsgAgora.seatInfo = liveMsg;//SimpleLiveMsg  当作全部聊天使用了

        simpleLiveMsgAgora.room_id = roomId;

        roomPresenter.sendChatMessage(simpleLiveMsgAgora, simpleLiveMsgAgora.content);

    }

}
