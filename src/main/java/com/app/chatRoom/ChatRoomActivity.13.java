package com.app.chatRoom;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.manage.AgoraMessageSender;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.views.family.FamilyRankView;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.controller.ControllerFacade;
import com.app.controller.api.GifLoader;
import com.app.model.WebSocketMsgForm;
import com.app.model.agora.GiftAgora;
import com.app.model.agora.PkAgora;
import com.app.model.agora.SeatAgora;
import com.app.model.agora.SimpleAgoraMsg;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.app.model.protocol.bean.SimpleGiftAgoraInfoB;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;
import com.app.util.Logger;
import com.app.views.CircleImageView;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.PlayerListener;

import core.common.image.ImageLoader;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

/**
 * This is the live room screen. Server pushes arrive through ChatRoomReceiver and are filtered to
 * the current room.
 */
public class ChatRoomActivity extends YWBaseActivity implements View.OnClickListener,
        ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener,
        RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {

    private LiveRoomPresenter roomPresenter;

    private GiftControl giftControl;
    private View mainView;
    private View anchorView;
    private ViewGroup container;

    private AgoraMessageSender effectManager;
    private GridView gridView;
    private View redPacketView;
    private TextView redPacketCountText;
    private ImageView iconImageView;
    private ImageView coverImageView;
    private ImageView badgeImageView;
    private TextView titleTextView;
    private List<int[]> seatPositions;

    /**
     * This is the lower bound for "ptp" room_pk history ids. Lower ids are treated as stale.
     */
    private int lastPkHistoryId = 0;
    private FamilyRankView familyRankView;
    private Red_packet redPacket;
    private ImageLoader imageLoader;

    /**
     * This maps server push broadcasts to room updates. Most actions are re-sent to the room
     * channel as Gson JSON through AgoraHelper. Actions flagged "ptp" are applied only on this
     * device.
     */
    class ChatRoomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without an action is ignored before the parcel is read.
            String action = intent.getAction();
            if (null == action) {
                return;
            }
            WebSocketMsgForm form = intent
                    .getParcelableExtra("parcel");
            // This drops only messages that carry a positive room_id belonging to another room. A
            // missing parcel, or a room_id of 0 or below, still goes on to the action checks.
            if (form != null && form.room_id > 0 && form.room_id != roomPresenter.getRoomId()) {//是本房间才通知显示
                return;
            }
            if ("editProflie".equals(action)) {//修改个人资料;
                UserDetailP currentUser = ControllerFacade.getFansController().getCurrentUser();
                if (null == currentUser) {
                    return;
                }
                roomPresenter.setCurrentUser(currentUser);
                effectManager.setCurrentUser(currentUser);
                // The avatar change is copied into the small-avatar slot of effectManager's user
                // as well.
                effectManager.getCurrentUser().setAvatar_small_url(currentUser.getAvatar_url());
                roomPresenter.getSelfUser().setAvatar_url(currentUser.getAvatar_url());
                // The header avatar and ornament are only refreshed when the edited profile
                // belongs to the room's target id.
                if (currentUser.getId() == roomPresenter.getTargetId()) {
                    roomPresenter.setLastSessionKey(currentUser.getAvatar_url());
                    imageLoader.displayImage(currentUser.getAvatar_url(), avatarView3,
                            com.app.chatroomwidget.R.drawable.img_load_default);
                    if (!TextUtils.isEmpty(currentUser.getOrnament_dynamic_image_url())) {
                        // The check is case-sensitive, so only a lowercase ".gif" suffix goes to
                        // GifLoader. Anything else, including ".GIF", is shown as a still picture.
                        if (currentUser.getOrnament_dynamic_image_url().endsWith(".gif")) {
                            GifLoader.displayGif(currentUser.getOrnament_dynamic_image_url(), gifView);
                        } else {
                            imageLoader.displayPicture(currentUser.getOrnament_dynamic_image_url(), gifView);
                        }
                    }
                }
            } else if ("enterchatroom from chatroom".equals(action)) {
                // 已在房间内,不做处理;
            } else if ("action.finish.liveroom".equals(action)) {
                exitRoom2(false);
            } else if ("websocket game_start_or_over".equals(action)) {
                WebSocketMsgForm webForm = intent
                        .getParcelableExtra("parcel");
                if (null == webForm) {
                    return;
                }
                AgroaMsg agoraMsg = new AgroaMsg();
                agoraMsg.content = webForm.content;
                agoraMsg.reprotAction = webForm.action;
                agoraMsg.MSG_FROM = 1;//来自哪儿
                agoraMsg.webform_receive_uid = roomPresenter.getSelfUser().getId();//接口收到人
                agoraMsg.type = webForm.type;
                agoraMsg.image_url = webForm.image_url;
                agoraMsg.client_url = webForm.client_url;
                agoraMsg.action = AgroaMsg.ActionType.GAMENOTICE.getVelue();
                // Game start and over notices are always broadcast on the channel, with no "ptp"
                // path.
                AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(agoraMsg));

            } else if ("websocket exit_room".equals(action)) {
                WebSocketMsgForm webForm = intent
                        .getParcelableExtra("parcel");
                if (null == webForm) {
                    return;
                }
                // pendingSeatIndex holds the user id of the user who left, not a seat index, and
                // is then reused as the message's user_id.
                pendingSeatIndex = webForm.user_id;
                AgroaMsg agoraMsg = new AgroaMsg();
                agoraMsg.reprotAction = webForm.action;
                agoraMsg.MSG_FROM = 1;//来自哪儿
                agoraMsg.webform_receive_uid = roomPresenter.getSelfUser().getId();//接口收到人
                agoraMsg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
                agoraMsg.content = "异常退出";
                agoraMsg.user_id = pendingSeatIndex;
                // proxy_id marks this client as the one relaying the leave on behalf of user_id.
                agoraMsg.proxy_id = roomPresenter.getSelfUser().getId();
                AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(agoraMsg));

            } else if ("continuous_send_gift_notice".equals(action)) {
                WebSocketMsgForm webForm = intent
                        .getParcelableExtra("parcel");
                if (webForm != null) {
                    GiftNotifyB simpleGiftAgoraInfoB = webForm.getGift();
                    if (simpleGiftAgoraInfoB == null) {
                        simpleGiftAgoraInfoB = new GiftNotifyB();
                    }
                    // The key identifies this single send, while replace_key is passed through so
                    // GiftControl can match it against an earlier entry.
                    simpleGiftAgoraInfoB.setKey(webForm.getKey());// 设置单次送礼的key
                    simpleGiftAgoraInfoB.setReplace_key(webForm.getReplace_key());
                    if (!TextUtils.isEmpty(webForm.getReplace_key()))
                        Logger.debug("dev..replace_key==" + webForm.getReplace_key());

                    simpleGiftAgoraInfoB.setType(webForm.type);
                    // The combo counter is only preset when the run starts above 1, so a start of
                    // 0 or 1 leaves GiftNotifyB's own default in place.
                    if (webForm.getContinue_start_num() > 1) {
                        simpleGiftAgoraInfoB.setHitCombo(webForm.getContinue_start_num());
                    }
                    simpleGiftAgoraInfoB.setCurrentStart(true);
                    // The jump target and the end number are both the server's continue_end_num.
                    simpleGiftAgoraInfoB.setJumpCombo(webForm.getContinue_end_num());
                    simpleGiftAgoraInfoB.setContinue_end_num(webForm.getContinue_end_num());
                    simpleGiftAgoraInfoB.setContinue_start_num(webForm.getContinue_start_num());
                    Logger.debug("dev..gift double==" + new Gson().toJson(simpleGiftAgoraInfoB));
                    giftControl.addGift(simpleGiftAgoraInfoB);
                } else {
                    Logger.warnTag("XX", "连击动画:服务器数据有问题,form为null");
                }
            } else {
                WebSocketMsgForm webForm = intent
                        .getParcelableExtra("parcel");
                // Any other action needs both a parcel and an action. Action strings not listed
                // below are ignored.
                if (null == webForm || null == webForm.action) {
                    return;
                }
                Logger.infoTag("XX", "" + webForm.toString());
                switch (webForm.action) {
                    case "red_packet":
                        SimpleAgoraMsg agoraMsg2 = new SimpleAgoraMsg();
                        agoraMsg2.MSG_FROM = 1;//来自哪儿
                        agoraMsg2.reprotAction = webForm.action;
                        agoraMsg2.webform_receive_uid = roomPresenter.getSelfUser().getId();//接口收到人
                        agoraMsg2.action = AgroaMsg.ActionType.RED_PACKET.getVelue();
                        agoraMsg2.red_packet = webForm.getRed_packet();
                        agoraMsg2.room_id = webForm.room_id;
                        //点对点的红包，不要发广播
                        if (webForm.getNotify_type() != null && webForm.getNotify_type().equals("ptp")) {
                            Red_packet redPacket2 = agoraMsg2.red_packet;
                            if (redPacket2 != null && redPacket2.num > 0) {
                                // The packet is kept in the field so that showRedpackView and
                                // later taps can use it.
                                redPacket = redPacket2;
                                showRedpackView();
                                redPacketCountText.setText(String.valueOf(redPacket2.num));
                            } else {
                                redPacketView.setVisibility(View.GONE);
                            }
                            return;
                        }
                        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(agoraMsg2));
                        break;
                    case "boom_gift":
                        // This checks the room id nested inside boom_gift, not the outer room_id
                        // tested at the top. If boom_gift is absent the message is still relayed.
                        if (null != webForm.getBoom_gift() && null != roomPresenter && webForm.getBoom_gift().room_id != roomPresenter.getRoomId()) {//是本房间才通知显示;
                            Logger.warnTag("XX", "爆礼物不是本房间:" + webForm.getBoom_gift().room_id + ",本房间:" + roomPresenter.getRoomId());
                            return;
                        }

                        SimpleAgoraMsg agoraMsg8 = new SimpleAgoraMsg();
                        agoraMsg8.MSG_FROM = 1;//来自哪儿
                        agoraMsg8.reprotAction = webForm.action;
                        agoraMsg8.webform_receive_uid = roomPresenter.getSelfUser().getId();//接口收到人
                        agoraMsg8.action = AgroaMsg.ActionType.BOOM_GIFT.getVelue();
                        agoraMsg8.boom_gift = webForm.getBoom_gift();
                        agoraMsg8.room_id = webForm.room_id;
                        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(agoraMsg8));
                        break;
                    case "room_pk":
                        // This needs an exact match, so unlike the filter at the top of onReceive,
                        // a room_id of 0 is not let through unless the current room id is also 0.
                        if (webForm.room_id != roomPresenter.getRoomId()) {
                            return;
                        }

                        RoomPkDetailsB pkDetailsB = webForm.getRoom_pk_history();
                        if (null != pkDetailsB) {
                            Logger.debugTag("showRoomPkResult", "pkDetailsB action  web:" + pkDetailsB.getAction_type());
                        }
                        if (webForm.getNotify_type() != null && webForm.getNotify_type().equals("ptp")) {
                            if (null != pkDetailsB) {
                                // Events with an id below lastPkHistoryId are dropped as stale,
                                // while an equal id still passes. Since the field starts at 0, any
                                // non-negative id passes until it is raised.
                                if (pkDetailsB.getId() < lastPkHistoryId) {
                                    return;
                                }
                                handlePkEvent(pkDetailsB, webForm.getService_time());
                            }
                            return;
                        }
                        // This notifies EventBus subscribers before relaying the PK event to the
                        // channel with the server time.
                        EventBus.getDefault().post(pkDetailsB);
                        AgroaMsg gameNoticeMsg = new AgroaMsg();
                        gameNoticeMsg.service_time = webForm.getService_time();
                        gameNoticeMsg.action = AgroaMsg.ActionType.ROOM_PK.getVelue();
                        gameNoticeMsg.room_pk_history = webForm.getRoom_pk_history();
                        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(gameNoticeMsg));

                        break;
                    case "light_send_gift_notice":
                        if (null != webForm.getGift()) {
                            showOneLight(webForm.getGift());
                        }
                        break;
                    case "room_notice":

                        SimpleAgoraMsg msg = new SimpleAgoraMsg();
                        msg.room_id = webForm.room_id;
                        msg.MSG_FROM = 1;//来自哪儿
                        msg.reprotAction = webForm.action;
                        msg.webform_receive_uid = roomPresenter.getSelfUser().getId();//接口收到人
                        if (!TextUtils.isEmpty(webForm.getContent())) {
                            msg.content = webForm.getContent();
                            msg.action = AgroaMsg.ActionType.ROOMNOTICE.getVelue();
                            msg.expire_time = webForm.expire_time;
                            msg.client_url = webForm.client_url;
                            AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(msg));
                        }
                        break;

                    case "send_gift":
                        GiftAgora giftAgroaMsg = new GiftAgora();
                        Gson giftGson = new Gson();
                        // The Gson round trip turns a GiftNotifyB into a SimpleGiftAgoraInfoB by
                        // matching field names, so fields with no counterpart are dropped. A
                        // missing gift serializes to "null" and comes back as null, which the
                        // check below catches.
                        SimpleGiftAgoraInfoB gift = giftGson.fromJson(giftGson.toJson(webForm.getGift()), SimpleGiftAgoraInfoB.class);
                        giftAgroaMsg.gift = gift;
                        giftAgroaMsg.action = AgroaMsg.ActionType.GIFT.getVelue();
                        if (null == gift) {
                            Logger.warnTag("XX", "虚拟用户::送礼物:gift为null");
                            return;
                        }
                        giftAgroaMsg.MSG_FROM = 1;//来自哪儿
                        giftAgroaMsg.reprotAction = webForm.action;
                        giftAgroaMsg.webform_receive_uid = roomPresenter.getSelfUser().getId();//接口收到人
                        if (webForm.room_id > 0) {
                            giftAgroaMsg.room_id = webForm.room_id;//是本房间才通知显示
                            gift.setRoom_id(webForm.room_id);
                        }
                        // A receiver id of -1 or less leaves receive_position unset. The target
                        // user gets position 8, and any other receiver gets its index in seatList.
                        // The loop does not break, so if a user sits in two seats the last index
                        // wins.
                        if (webForm.getGift().getReceiver_id() > -1) {
                            if (webForm.getGift().getReceiver_id() == roomPresenter.getTargetId()) {
                                gift.setReceive_position(8);
                            } else {
                                for (int i = 0; i < seatList.size(); i++) {
                                    LiveSeatB seat = seatList.get(i);
                                    if (webForm.getGift().getReceiver_id() == seat.getUser_id()) {
                                        gift.setReceive_position(i);
                                    }
                                }
                            }
                        }
                        // The sender fields are overwritten with the receiver's id and nickname.
                        // This happens after receive_position is worked out, which reads the
                        // receiver id directly.
                        gift.setUser_id(gift.getReceiver_id());
                        gift.setUser_nickname(gift.getReceiver_nickname());
                        // A "ptp" gift never reaches the channel. It is queued locally with an
                        // absolute expiry instead.
                        if (webForm.isptpTypeMsg()) {
                            GiftNotifyB giftB = webForm.getGift();
                            if (giftB == null) return;
                            giftB.setUser_id(giftB.getReceiver_id());
                            giftB.setUser_nickname(giftB.getReceiver_nickname());
                            if (webForm.room_id > 0 && webForm.room_id != roomPresenter.getRoomId()) {//是本房间才通知显示
                                giftB.setSame_room(false);
                            }
                            // The server sends expiry as a relative number of seconds, and this
                            // turns it into an absolute epoch time in milliseconds. For example,
                            // 30 becomes now + 30000. Zero or negative falls back to now + 120000,
                            // which is two minutes.
                            if (giftB.getExpire_time() > 0) {//过期是相对时间
                                giftB.setExpire_time(System.currentTimeMillis() + giftB.getExpire_time() * 1000);
                            } else {
                                giftB.setExpire_time(System.currentTimeMillis() + 2 * 60 * 1000);
                            }
                            enqueueGift(giftB);
                            return;
                        }
                        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(giftAgroaMsg));
                        break;
                    case "up":
                        // A null room_seat ends handling here. Otherwise the seat info is relayed
                        // as given, and user_id is taken from it.
                        SimpleSeatAgoraInfoB vitualUser = webForm.room_seat;
                        if (null != vitualUser) {
                            Logger.debugTag("XX", "虚拟用户:" + vitualUser.getId() + "," + vitualUser.getNickname() + ":上麦");
                        } else {
                            return;
                        }
                        SeatAgora modifySeat = new SeatAgora();
                        modifySeat.MSG_FROM = 1;//来自哪儿
                        modifySeat.reprotAction = webForm.action;
                        modifySeat.webform_receive_uid = roomPresenter.getSelfUser().getId();//接口收到人
                        modifySeat.user_id = vitualUser.getUser_id();
                        modifySeat.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                        //修改麦上用户信息;
                        modifySeat.seatInfo = vitualUser;
                        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(modifySeat));
                        break;
                    case "down":
                        SimpleSeatAgoraInfoB downStart = webForm.room_seat;
                        if (null != downStart) {
                            Logger.debugTag("XX", "虚拟用户:" + downStart.getId() + "," + downStart.getNickname() + ":下麦");
                        } else {
                            return;
                        }
                        SeatAgora modifySeat2 = new SeatAgora();
                        modifySeat2.MSG_FROM = 1;//来自哪儿
                        modifySeat2.reprotAction = webForm.action;
                        modifySeat2.webform_receive_uid = roomPresenter.getSelfUser().getId();//接口收到人
                        modifySeat2.user_id = downStart.getUser_id();
                        modifySeat2.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                        modifySeat2.room_id = webForm.room_id;
                        //修改麦上用户信息;
                        downStart.setUser_id(0);
                        modifySeat2.seatInfo = downStart;
                        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(modifySeat2));
                        break;
                    case "enter_room":
                        //进入房间;
                        AgroaMsg enterRoomMsg = new AgroaMsg();
                        enterRoomMsg.action = AgroaMsg.ActionType.ENTER_ROOM.getVelue();
                        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(enterRoomMsg));

                        // The join text uses msgType 1, the same seat-message form that
                        // send_topic_msg builds.
                        AgroaMsg joinMsg = new AgroaMsg();
                        joinMsg.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                        joinMsg.seatInfo = new LiveSeatB();
                        enterRoomMsg.MSG_FROM = 1;//来自哪儿
                        enterRoomMsg.webform_receive_uid = roomPresenter.getSelfUser().getId();//接口收到人
                        enterRoomMsg.reprotAction = webForm.action;
                        joinMsg.user_id = webForm.user_id;
                        joinMsg.seatInfo.setMsgType(1);
                        joinMsg.seatInfo.setLiveMsg("加入房间");
                        joinMsg.seatInfo.setNickname(webForm.getNickname());
                        joinMsg.seatInfo.setUser_id(webForm.getUser_id());
                        joinMsg.seatInfo.setSegment(webForm.getSegment());
                        joinMsg.room_id = webForm.room_id;
                        // A "ptp" join notice goes straight into the local seat and message list,
                        // while any other join notice is broadcast on the channel.
                        if (webForm.isptpTypeMsg()) {
                            updateSeatInfo2(joinMsg.seatInfo);
                        } else {
                            AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(joinMsg));
                        }
                        if (null != webForm.getUser_car_gift()) {
                            GiftAgora giftAgora = new GiftAgora();
                            GiftNotifyB gift2 = webForm.getUser_car_gift();
                            // Gift type 2 marks the entry vehicle gift.
                            gift2.setGift_type(2);
                            enterRoomMsg.MSG_FROM = 1;//来自哪儿
                            giftAgora.room_id = webForm.room_id;
                            enterRoomMsg.reprotAction = webForm.action;
                            enterRoomMsg.webform_receive_uid = roomPresenter.getSelfUser().getId();//接口收到人
                            giftAgora.action = AgroaMsg.ActionType.CAR.getVelue();
                            Gson gson = new Gson();
                            giftAgora.gift = gson.fromJson(gson.toJson(gift2), SimpleGiftAgoraInfoB.class);
                            // A "ptp" vehicle gift is queued locally as the GiftNotifyB, while the
                            // broadcast sends the converted SimpleGiftAgoraInfoB copy.
                            if (webForm.getNotify_type() != null && webForm.getNotify_type().equals("ptp")) {
                                enqueueGift(gift2);
                            } else {
                                AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(giftAgora));
                            }

                        }
                        break;
                    case "send_topic_msg":
                        //自定义消息;
                        String content = webForm.getContent();
                        if (!TextUtils.isEmpty(content)) {
                            AgroaMsg agoraMsg4 = new AgroaMsg();
                            agoraMsg4.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                            agoraMsg4.MSG_FROM = 1;//来自哪儿
                            agoraMsg4.reprotAction = webForm.action;
                            agoraMsg4.webform_receive_uid = roomPresenter.getSelfUser().getId();//接口收到人
                            agoraMsg4.user_id = webForm.user_id;
                            agoraMsg4.room_id = webForm.room_id;
                            LiveSeatB seatB = new LiveSeatB();
                            seatB.setUser_id(webForm.getUser_id());
                            seatB.setNickname(webForm.getNickname());
                            // The content type "red_packet" becomes msgType 5. Any other non-empty
                            // type is copied as is, and an empty one leaves both untouched.
                            if (!TextUtils.isEmpty(webForm.content_type)) {
                                if (webForm.content_type.equals("red_packet"))
                                    seatB.setMsgType(5);
                                else
                                    seatB.content_type = webForm.content_type;
                            }
                            seatB.setLiveMsg(content);
                            seatB.setSegment(webForm.getSegment());
                            agoraMsg4.seatInfo = seatB;
                            //点对点消息只在本地显示;
                            if (webForm.isptpTypeMsg()) {
                                updateSeatInfo2(seatB);
                            } else {
                                AgoraHelper.getInstance().sendMessage("" + roomPresenter.getChannelName(), new Gson().toJson(agoraMsg4));
                            }
                        }
                        break;
                    case "pk":
                        //发起PK
                        PkAgora pkAgora = new PkAgora();
                        pkAgora.MSG_FROM = 1;//来自哪儿
                        pkAgora.room_id = webForm.room_id;
                        pkAgora.reprotAction = webForm.action;
                        pkAgora.webform_receive_uid = roomPresenter.getSelfUser().getId();//接口收到人
                        pkAgora.action = AgroaMsg.ActionType.INITIATE_PK.getVelue();
                        PkActionInfoP pkInfo = webForm.getPk_history();
                        pkAgora.pkInfo = pkInfo;
                        if (pkAgora.pkInfo != null) {
                            // actionType 2 is set before either branch, so both the local update
                            // and the relayed message carry it.
                            pkAgora.pkInfo.actionType = 2;
                        }
                        if (webForm.getNotify_type() != null && webForm.getNotify_type().equals("ptp")) {
                            // The scores are written into the held PK info in place.
                            if (pkActionInfo != null && pkAgora.pkInfo != null) {//更新pk分数
                                pkActionInfo.getLeft_pk_user().setScore(pkAgora.pkInfo.getLeft_pk_user().getScore());
                                pkActionInfo.getRight_pk_user().setScore(pkAgora.pkInfo.getRight_pk_user().getScore());
                            }
                            // The PK panel is refreshed only when the pushed PK has the same id as
                            // the one being shown.
                            if (pkActionInfo != null && pkAgora.pkInfo != null && pkActionInfo.getId() == pkAgora.pkInfo.getId())//更新pk分值
                                pkPresenter.updatePk(pkAgora.pkInfo);
                        } else {
                            AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(pkAgora));

                        }
                        break;
                    case "love_value_notice":
                        AgroaMsg loveMsg = new AgroaMsg();
                        loveMsg.action = AgroaMsg.ActionType.LOVE_VALUE_NOTICE.getVelue();
                        loveMsg.room_id = webForm.room_id;
                        loveMsg.love_value_data = webForm.getLove_value_data();
                        // "ptp" love values are applied only on this device.
                        if (webForm.getNotify_type() != null && webForm.getNotify_type().equals("ptp")) {
                            updateLoveValues(loveMsg.love_value_data);
                        } else {
                            AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(loveMsg));
                        }


                        break;
                    case "room_rank_list_notice":
                        // The rank notice needs both rank_info and a non-empty url, otherwise
                        // nothing is shown.
                        if (webForm.rank_info != null && !TextUtils.isEmpty(webForm.getUrl()))
                            showRankNotice(webForm.rank_info, webForm.getUrl());
                        break;
                }
            }
        }
    }

    AnimationDrawable frameAnimation;

    private boolean isOnline;
    private int currentRoomId;

    ChatHandler handler;
    private CircleImageView avatarView3;
    private GifImageView gifView;
    private PkPanelView pkPresenter;

    /**
     * The PK currently shown. Its id decides whether a pushed PK refreshes the panel.
     */
    private PkActionInfoP pkActionInfo;

    private LiveSeatB mySeat;

    /**
     * The index in this list is used as a gift receive_position, and the target user takes
     * position 8 instead.
     */
    private List<LiveSeatB> seatList;


    /**
     * This is written from exit_room with a user id, not a seat index.
     */
    private int pendingSeatIndex;

}
