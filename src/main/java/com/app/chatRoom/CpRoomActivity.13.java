package com.app.chatRoom;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.controllers.ChatSendPanel;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.views.family.FamilyRankView;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.SpreadView;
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
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.SimpleGiftAgoraInfoB;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;
import com.app.views.CircleImageView;
import com.app.controller.ControllerFacade;
import com.app.controller.api.GifLoader;
import com.app.util.Logger;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.PlayerListener;
import com.app.chatRoom.presenter.LiveRoomPresenter;

import app.ui.image.ImageLoader;
import app.ui.anim.AnimPoint;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 聊天室
 *
 */
public class CpRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener, ChatSendPanel.ChatSendListener, ContinueCountdown.ContinueListener {

    private CircleImageView avatarView2;
    private TextView coinText;
    private GridView gridView;
    private LiveMessageAdapter messageAdapter;
    private CircleImageView leftAvatar;
    private ImageView avatarImage;
    private ImageView hostAvatarView;
    private ImageView badgeImage;
    private CircleImageView avatarView3;
    private ImageView badgeImage2;

    private LiveRoomPresenter roomController;
    private ImageView bottomIcon;
    private View contentView;

    private View bottomView;
    private View redPacketView2;
    private TextView redPacketCountView;

    private boolean flag;

    private List<LiveSeatB> seatList;

    private int seatCount;
    private boolean isLiveStarted;
    private PkPanelView pkController;

    private List<AnimPoint> effectList;

    private ContinueCountdown chatHelper;

    private Red_packet redPacket;

    private GiftControl giftControl;

    boolean emojiSendAllowed;

    private GifImageView giftGifView;

    private ImageLoader imageLoader;

    private SpreadView spreadView;

    private FamilyRankView familyRankView;

    private LinkedList<RoomNotice> noticeQueue;

    private PkActionInfoP pkInfo;
    private LiveSeatB selectedSeat;

    class ChatRoomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();

            if (actionName == null) {
                return;
            }
            switch (actionName) {
                case "editProflie":
                    UserDetailP user = ControllerFacade.getFansController().getUserDetail();
                    if (user == null) {
                        return;
                    }
                    roomController.setCurrentUser(user);

                    roomController.getLoginUser().setAvatar_url(user.getAvatar_url());
                    if (user.getId() == roomController.getTargetId()) {
                        roomController.setLastSessionKey(user.getAvatar_url());
                        imageLoader.displayImage(user.getAvatar_url(), avatarView2, com.app.chatroomwidget.R.drawable.img_load_default);

                        if (!TextUtils.isEmpty(user.getOrnament_dynamic_image_url())) {

                            if (user.getOrnament_dynamic_image_url().endsWith(".gif")) {//gif头像框
                                GifLoader.displayGif(user.getOrnament_dynamic_image_url(), giftGifView);
                            } else {
                                imageLoader.displayDynamicImage(user.getOrnament_dynamic_image_url(), giftGifView);
                            }
                        }
                    }
                    break;
                case "enterchatroom from chatroom":
                    exitRoom(true);
                    break;
                case "action.finish.liveroom":
                    exitRoom(false);
                    break;
                case "websocket game_start_or_over": {
                    WebSocketMsgForm form = intent.getParcelableExtra("parcel");
                    if (form == null) {
                        return;
                    }

                    AgroaMsg msg = new AgroaMsg();
                    msg.content = form.content;
                    msg.reprotAction = form.action;
                    msg.MSG_FROM = 1;
                    msg.webform_receive_uid = roomController.getLoginUser().getId();
                    msg.type = form.type;
                    msg.image_url = form.image_url;
                    msg.client_url = form.client_url;
                    msg.action = AgroaMsg.ActionType.GAMENOTICE.getVelue();
                    AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));
                }
                break;
                case "websocket exit_room": {
                    WebSocketMsgForm form = intent.getParcelableExtra("parcel");
                    if (form == null) {
                        return;
                    }
                    seatCount = form.user_id;

                    AgroaMsg msg = new AgroaMsg();
                    msg.reprotAction = form.action;
                    msg.MSG_FROM = 1;
                    msg.webform_receive_uid = roomController.getLoginUser().getId();
                    msg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
                    msg.user_id = seatCount;
                    msg.proxy_id = roomController.getLoginUser().getId();
                    AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));

                }
                break;
                case "continuous_send_gift_notice": {
                    WebSocketMsgForm form = intent.getParcelableExtra("parcel");

                    if (form != null) {
                        GiftNotifyB b = form.getGift();
                        if (b == null) {
                            b = new GiftNotifyB();
                        }
                        b.setKey(form.getKey());
                        b.setReplace_key(form.getReplace_key());
                        if (!TextUtils.isEmpty(form.getReplace_key())) {

                            Logger.debug("ljx..replace_key==" + form.getReplace_key());
                        }
                        b.setType(form.type);
                        if (form.getContinue_start_num() > 1) {
                            b.setHitCombo(form.getContinue_start_num());
                        }
                        b.setCurrentStart(true);
                        b.setJumpCombo(form.getContinue_end_num());
                        b.setContinue_end_num(form.getContinue_end_num());
                        b.setContinue_start_num(form.getContinue_start_num());

                        Logger.debug("ljx..gift double==" + new Gson().toJson(b));
                        giftControl.addGift(b);
                    } else {
                        Logger.warnTag("XX", "连击动画:服务器数据有问题,form为null");

                    }

                }
                break;
                default:

                    final WebSocketMsgForm form = intent.getParcelableExtra("parcel");

                    if (form != null) {
                        if (form.action != null) {

                            Logger.infoTag("XX", "" + form.toString());
                            switch (form.action) {
                                case "enter_room":

                                    AgroaMsg msgEnter = new AgroaMsg();
                                    msgEnter.action = AgroaMsg.ActionType.ENTER_ROOM.getVelue();
                                    AgoraHelper.getInstance().sendMessage(roomController.getChannelName() + "", new Gson().toJson(msgEnter));

                                    AgroaMsg msg = new AgroaMsg();
                                    msg.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                                    msg.seatInfo = new LiveSeatB();
                                    msgEnter.MSG_FROM = 1;
                                    msgEnter.webform_receive_uid = roomController.getLoginUser().getId();
                                    msgEnter.reprotAction = form.action;
                                    msg.user_id = form.user_id;
                                    msg.seatInfo.setMsgType(1);
                                    msg.seatInfo.setLiveMsg("");
                                    msg.seatInfo.setNickname(form.getNickname());
                                    msg.seatInfo.setUser_id(form.getUser_id());
                                    msg.seatInfo.setSegment(form.getSegment());
                                    msg.room_id = form.room_id;
                                    if (form.isptpTypeMsg()) {
                                        refreshSeat(msg.seatInfo);
                                    } else {
                                        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));
                                    }


                                    if (form.getUser_car_gift() != null) {
                                        GiftAgora agora = new GiftAgora();
                                        GiftNotifyB b = form.getUser_car_gift();
                                        b.setGift_type(2);
                                        msgEnter.MSG_FROM = 1;
                                        agora.room_id = form.room_id;
                                        msgEnter.reprotAction = form.action;
                                        msgEnter.webform_receive_uid = roomController.getLoginUser().getId();
                                        agora.action = AgroaMsg.ActionType.CAR.getVelue();
                                        Gson gson = new Gson();
                                        String giftJson = gson.toJson(b);
                                        agora.gift = gson.fromJson(giftJson, SimpleGiftAgoraInfoB.class);
                                        if (form.getNotify_type() != null && form.getNotify_type().equals("")) {
                                            showGiftNotify(b);
                                        } else {
                                            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agora));
                                        }
                                    }
                                    break;
                                case "up":
                                    //上麦
                                    SimpleSeatAgoraInfoB info = form.room_seat;
                                    if (info != null) {
                                        Logger.debugTag("", "" + info.getId() + "" + info.getNickname() + "");

                                        SeatAgora agroaMsg = new SeatAgora();
                                        agroaMsg.MSG_FROM = 1;
                                        agroaMsg.reprotAction = form.action;
                                        agroaMsg.webform_receive_uid = roomController.getLoginUser().getId();
                                        agroaMsg.user_id = info.getUser_id();
                                        agroaMsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                                        agroaMsg.seatInfo = info;

                                        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
                                    } else {
                                        Logger.debugTag("", "" + info);
                                    }

                                    break;
                                case "down":

                                    SimpleSeatAgoraInfoB dInfo = form.room_seat;
                                    if (dInfo != null) {
                                        Logger.debugTag("", "" + dInfo.getId() + "" + dInfo.getNickname() + "");
                                        SeatAgora dAgroamsg = new SeatAgora();
                                        dAgroamsg.MSG_FROM = 1;
                                        dAgroamsg.reprotAction = form.action;
                                        dAgroamsg.webform_receive_uid = roomController.getLoginUser().getId();
                                        dAgroamsg.user_id = dInfo.getUser_id();
                                        dAgroamsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                                        dAgroamsg.room_id = form.room_id;
                                        dInfo.setUser_id(0);
                                        dAgroamsg.seatInfo = dInfo;
                                        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(dAgroamsg));
                                    }
                                    break;
                                case "send_topic_msg":

                                    String sendMsg = form.getContent();
                                    if (!TextUtils.isEmpty(sendMsg)) {
                                        AgroaMsg sendMsgAgora = new AgroaMsg();
                                        sendMsgAgora.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                                        sendMsgAgora.MSG_FROM = 1;
                                        sendMsgAgora.reprotAction = form.action;
                                        sendMsgAgora.webform_receive_uid = roomController.getLoginUser().getId();
                                        sendMsgAgora.user_id = form.user_id;
                                        sendMsgAgora.room_id = form.room_id;
                                        LiveSeatB seatB = new LiveSeatB();
                                        seatB.setUser_id(form.getUser_id());
                                        seatB.setNickname(form.getNickname());
                                        if (!TextUtils.isEmpty(form.content_type)) {//红包
                                            if (form.content_type.equals("red_packet")) {
                                                seatB.setMsgType(5);
                                            } else {
                                                seatB.content_type = form.content_type;
                                            }

                                        }
                                        seatB.setLiveMsg(sendMsg);
                                        seatB.setSegment(form.getSegment());
                                        sendMsgAgora.seatInfo = seatB;

                                        if (form.isptpTypeMsg()) {
                                            refreshSeat(sendMsgAgora.seatInfo);
                                        } else {
                                            AgoraHelper.getInstance().sendMessage("" + roomController.getChannelName(), new Gson().toJson(sendMsgAgora));
                                        }
                                    }
                                    break;
                                case "pk"://PK

                                    PkAgora agora = new PkAgora();
                                    agora.MSG_FROM = 1;
                                    agora.room_id = form.room_id;
                                    agora.reprotAction = form.action;
                                    agora.webform_receive_uid = roomController.getLoginUser().getId();
                                    agora.action = AgroaMsg.ActionType.INITIATE_PK.getVelue();
                                    PkActionInfoP actionInfoP = form.getPk_history();
                                    agora.pkInfo = actionInfoP;
                                    if (actionInfoP != null) {
                                        actionInfoP.actionType = 2;
                                    }
                                    if (form.getNotify_type() != null && form.getNotify_type().equals("")) {

                                        if (pkInfo != null && agora.pkInfo != null) {
                                            pkInfo.getLeft_pk_user().setScore(agora.pkInfo.getLeft_pk_user().getScore());
                                            pkInfo.getRight_pk_user().setScore(agora.pkInfo.getRight_pk_user().getScore());
                                        }

                                        if (pkInfo == null || agora.pkInfo == null || pkInfo.getId() != agora.pkInfo.getId()) {
                                            return;
                                        }
                                        pkController.updatePk(agora.pkInfo);
                                    } else {
                                        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agora));
                                    }

                                    break;
                                case "light_send_gift_notice"://点亮发送礼物
                                    if (form.getGift() != null) {
                                        showOneLightGift(form.getGift());
                                    }
                                    break;
                                case "send_gift":
                                    GiftAgora agoraGift = new GiftAgora();
                                    agoraGift.action = AgroaMsg.ActionType.GIFT.getVelue();
                                    Gson typeadapter = new Gson();
                                    agoraGift.gift = typeadapter.fromJson(typeadapter.toJson(form.getGift()), SimpleGiftAgoraInfoB.class);
                                    agoraGift.MSG_FROM = 1;
                                    agoraGift.reprotAction = form.action;
                                    agoraGift.webform_receive_uid = roomController.getLoginUser().getId();
                                    if (form.room_id > 0) {
                                        agoraGift.room_id = form.room_id;
                                        if (agoraGift.gift != null) {
                                            agoraGift.gift.setRoom_id(form.room_id);
                                        }
                                    }
                                    if (agoraGift.gift == null) {
                                        Logger.warnTag("XX", "虚拟用户::送礼物:gift为null");
                                    } else {

                                        if (form.getGift().getReceiver_id() > -1) {//-1没有
                                            if (form.getGift().getReceiver_id() == roomController.getTargetId()) {

                                                agoraGift.gift.setReceive_position(8);
                                            } else {
                                                for (int i = 0; i < seatList.size(); i++) {

                                                    if (form.getGift().getReceiver_id() == seatList.get(i).getUser_id()) {
                                                        agoraGift.gift.setReceive_position(i);
                                                    }
                                                }


                                            }
                                        }
                                        //isptp  不在房间或者在别的房间
                                        agoraGift.gift.setUser_id(agoraGift.gift.getReceiver_id());
                                        agoraGift.gift.setUser_nickname(agoraGift.gift.getReceiver_nickname());
                                        if (form.isptpTypeMsg()) {
                                            GiftNotifyB notify_gift = form.getGift();

                                            if (notify_gift == null) {
                                                return;
                                            }
                                            notify_gift.setUser_id(notify_gift.getReceiver_id());
                                            notify_gift.setUser_nickname(notify_gift.getReceiver_nickname());

                                            if (form.room_id > 0 && form.room_id != roomController.getRoomId()) {//房间id
                                                notify_gift.setSame_room(false);
                                            }

                                            if (notify_gift.getExpire_time() > 0) {

                                                notify_gift.setExpire_time(System.currentTimeMillis() + notify_gift.getExpire_time() * 1000);
                                            } else {
                                                notify_gift.setExpire_time(System.currentTimeMillis() + 120 * 1000);
                                            }

                                            showGiftNotify(notify_gift);
                                        } else {
                                            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agoraGift));
                                        }
                                    }
                                    break;
                                case "red_packet":
                                    //红包
                                    SimpleAgoraMsg redPacketAgoraMsg = new SimpleAgoraMsg();
                                    redPacketAgoraMsg.MSG_FROM = 1;
                                    redPacketAgoraMsg.reprotAction = form.action;
                                    redPacketAgoraMsg.webform_receive_uid = roomController.getLoginUser().getId();
                                    redPacketAgoraMsg.action = AgroaMsg.ActionType.RED_PACKET.getVelue();
                                    redPacketAgoraMsg.red_packet = form.getRed_packet();
                                    redPacketAgoraMsg.room_id = form.room_id;
                                    if (form.getNotify_type() != null && form.getNotify_type().equals("")) {
                                        Red_packet red_packet = redPacketAgoraMsg.red_packet;
                                        if (red_packet != null && red_packet.num > 0) {
                                            redPacket = red_packet;
                                            showOverlay();
                                            redPacketCountView.setText(String.valueOf(red_packet.num));
                                        } else {
                                            redPacketView2.setVisibility(View.GONE);
                                        }
                                    } else {
                                        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(redPacketAgoraMsg));
                                    }
                                    break;
                                case "room_rank_list_notice":
                                    //人气榜切换
                                    if (form.rank_info != null && !TextUtils.isEmpty(form.getUrl())) {
                                        if (familyRankView != null) {
                                            familyRankView.setRankInfo(form.rank_info, form.getUrl());
                                        }
                                    }
                                    break;
                                case "boom_gift":
                                    //爆礼物
                                    if (form.getBoom_gift() != null && roomController != null
                                            && form.getBoom_gift().room_id != roomController.getRoomId()) {
                                        Logger.warnTag("XX", "爆礼物不是本房间:" + form.getBoom_gift().room_id + "" + roomController.getRoomId());
                                        break;
                                    }
                                    SimpleAgoraMsg boomAgoraMsg = new SimpleAgoraMsg();
                                    boomAgoraMsg.MSG_FROM = 1;
                                    boomAgoraMsg.reprotAction = form.action;
                                    boomAgoraMsg.webform_receive_uid = roomController.getLoginUser().getId();
                                    boomAgoraMsg.action = AgroaMsg.ActionType.BOOM_GIFT.getVelue();
                                    boomAgoraMsg.boom_gift = form.getBoom_gift();
                                    boomAgoraMsg.room_id = form.room_id;
                                    AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(boomAgoraMsg));
                                    break;
                                case "room_notice":
                                    //房间公告
                                    SimpleAgoraMsg noticeAgoramsg = new SimpleAgoraMsg();
                                    noticeAgoramsg.room_id = form.room_id;
                                    noticeAgoramsg.MSG_FROM = 1;
                                    noticeAgoramsg.reprotAction = form.action;
                                    noticeAgoramsg.webform_receive_uid = roomController.getLoginUser().getId();
                                    if (!TextUtils.isEmpty(form.getContent())) {
                                        noticeAgoramsg.content = form.getContent();
                                        noticeAgoramsg.action = AgroaMsg.ActionType.ROOMNOTICE.getVelue();
                                        noticeAgoramsg.expire_time = form.expire_time;
                                        noticeAgoramsg.client_url = form.client_url;
                                        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(noticeAgoramsg));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
            }
        }

    }

    private interface PositionCallback {
        void onPosition(int position);
    }

}
