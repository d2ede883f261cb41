package com.app.chatRoom;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.MatchRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.model.WebSocketMsgForm;
import com.app.model.agora.GiftAgora;
import com.app.model.agora.PkAgora;
import com.app.model.agora.SeatAgora;
import com.app.model.agora.SimpleAgoraMsg;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.app.model.protocol.bean.SimpleGiftAgoraInfoB;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;
import com.app.util.Logger;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.PlayerListener;

import org.greenrobot.eventbus.EventBus;

public class SingleLiveActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, MatchRoomView {

    private int exitUserId;
    private LiveRoomPresenter roomController;
    private PkPanelView giftDialog;
    private Thread workerThread;
    private GiftControl giftControl;
    private PkActionInfoP pkInfo;
    private int lastPkId;
    private PopupWindow popupWindow;
    private Red_packet redPacket;
    private View giftBarView;
    private TextView countdownText;
    private RoomActionMenuDialog userDialog;
    private TextView topicText, nameText2, countTextView;
    private ImageView closeImage, avatarImage, chatButton;
    private ListView chatListView;

    class RoomActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            GiftAgora giftAgora;
            switch (action) {
                case "editProflie":
                    break;
                case "enterchatroom from chatroom":
                    exitRoom(true);
                    break;
                case "action.finish.liveroom":
                    exitRoom(false);
                    break;
                case "websocket game_start_or_over":
                    WebSocketMsgForm fromGame = intent.getParcelableExtra("parcel");
                    if (fromGame == null) return;
                    AgroaMsg game = new AgroaMsg();
                    game.content = fromGame.content;
                    game.reprotAction = fromGame.action;
                    game.MSG_FROM = 1;
                    game.webform_receive_uid = roomController.getCurrentUser().getId();
                    game.type = fromGame.type;
                    game.image_url = fromGame.image_url;
                    game.client_url = fromGame.client_url;
                    game.action = AgroaMsg.ActionType.GAMENOTICE.getVelue();
                    AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(game));
                    break;

                case "websocket exit_room":
                    WebSocketMsgForm exit = intent.getParcelableExtra("parcel");
                    if (exit == null) return;
                    exitUserId = exit.user_id;
                    AgroaMsg agroaMsg = new AgroaMsg();
                    agroaMsg.reprotAction = exit.action;
                    agroaMsg.MSG_FROM = 1;
                    agroaMsg.webform_receive_uid = roomController.getCurrentUser().getId();
                    agroaMsg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
                    agroaMsg.user_id = exitUserId;
                    agroaMsg.proxy_id = roomController.getCurrentUser().getId();
                    AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
                    break;
                case "continuous_send_gift_notice":
                    WebSocketMsgForm fromNotice = intent.getParcelableExtra("parcel");
                    if (fromNotice != null) {
                        GiftNotifyB notifyB1 = fromNotice.getGift();
                        if(notifyB1 == null){
                            notifyB1 = new GiftNotifyB();
                        }
                        notifyB1.setKey( fromNotice.getKey() );
                        notifyB1.setReplace_key( fromNotice.getReplace_key() );
                        if (!TextUtils.isEmpty( fromNotice.getReplace_key() )) {
                            Logger.debug("dev..replace_key=="+fromNotice.getReplace_key() );
                        }
                        notifyB1.setType(fromNotice.type);
                        if(fromNotice.getContinue_start_num() > 1){
                            notifyB1.setHitCombo(fromNotice.getContinue_start_num());
                        }
                        notifyB1.setCurrentStart( true );
                        notifyB1.setJumpCombo( fromNotice.getContinue_end_num() );
                        notifyB1.setContinue_end_num( fromNotice.getContinue_end_num() );
                        notifyB1.setContinue_start_num( fromNotice.getContinue_start_num() );
                        giftControl.addGift( notifyB1 );
                    }else{
                        Logger.warnTag("XX","连击动画:服务器数据有问题,form为null");
                    }
                    break;
                default:
                    WebSocketMsgForm form = intent.getParcelableExtra("parcel");
                    if (form == null || form.action == null) return;
                    Logger.infoTag("XX", "" + form.toString());
                    switch (form.action) {
                        case "enter_room":
                            AgroaMsg msg = new AgroaMsg();
                            msg.action = AgroaMsg.ActionType.ENTER_ROOM.getVelue();
                            AgoraHelper.getInstance().sendMessage("" + roomController.getChannelName(), new Gson().toJson(msg));

                            AgroaMsg agroaMsg_ = new AgroaMsg();
                            agroaMsg_.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                            agroaMsg_.seatInfo = new LiveSeatB();
                            msg.MSG_FROM = 1;
                            msg.webform_receive_uid = roomController.getCurrentUser().getId();
                            msg.reprotAction = form.action;

                            agroaMsg_.user_id = form.user_id;
                            agroaMsg_.seatInfo.setMsgType(1);
                            agroaMsg_.seatInfo.setLiveMsg("");
                            agroaMsg_.seatInfo.setNickname(form.getNickname());
                            agroaMsg_.seatInfo.setUser_id(form.getUser_id());
                            agroaMsg_.seatInfo.setSegment(form.getSegment());
                            agroaMsg_.room_id = form.room_id;
                            if (form.isptpTypeMsg()) {
                                appendChatSeat(agroaMsg_.seatInfo);
                            } else {
                                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg_));
                            }

                            if (form.getUser_car_gift() != null) {
                                GiftAgora gift = new GiftAgora();
                                GiftNotifyB notifyGift = form.getUser_car_gift();
                                notifyGift.setGift_type(2);// 座驾 类型为2
                                msg.MSG_FROM = 1;
                                gift.room_id = form.room_id;
                                msg.reprotAction = form.action;
                                msg.webform_receive_uid = roomController.getCurrentUser().getId();
                                gift.action = AgroaMsg.ActionType.CAR.getVelue();
                                Gson g = new Gson();
                                String to = g.toJson(notifyGift);
                                gift.gift = g.fromJson(to, SimpleGiftAgoraInfoB.class);
                                if (form.getNotify_type() != null && form.getNotify_type().equals("")) {
                                    enqueueGift(notifyGift);
                                } else {
                                    AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(gift));
                                }
                            }
                            break;
                        case "send_gift":
                            giftAgora = new GiftAgora();
                            giftAgora.action = AgroaMsg.ActionType.GIFT.getVelue();
                            Gson gg = new Gson();
                            String g_ = gg.toJson(form.getGift());
                            giftAgora.gift = gg.fromJson(g_, SimpleGiftAgoraInfoB.class);
                            giftAgora.MSG_FROM = 1;
                            giftAgora.reprotAction = form.action;
                            giftAgora.webform_receive_uid = roomController.getCurrentUser().getId();
                            if (form.room_id > 0) {
                                giftAgora.room_id = form.room_id;
                                giftAgora.gift.setRoom_id(form.room_id);
                            }
                            if (giftAgora.gift == null) {
                                Logger.warnTag("XX", "虚拟用户::送礼物:gift为null");
                                break;
                            }
                            if (form.getGift().getReceiver_id() > -1 && form.getGift().getReceiver_id() == roomController.getCrowdUserId()) {
                                giftAgora.gift.setReceive_position(8);
                            }
                            giftAgora.gift.setUser_id(giftAgora.gift.getReceiver_id());
                            giftAgora.gift.setUser_nickname(giftAgora.gift.getReceiver_nickname());
                            if (form.isptpTypeMsg()) {
                                GiftNotifyB object = form.getGift();
                                if (object == null) return;
                                object.setUser_id(object.getReceiver_id());
                                object.setUser_nickname(object.getReceiver_nickname());
                                if (form.room_id > 0 && form.room_id != roomController.getRoomId()) {
                                    object.setSame_room(false);  // 不是本房间的礼物
                                }
                                if (object.getExpire_time() > 0) {
                                    object.setExpire_time(System.currentTimeMillis() + object.getExpire_time() * 1000);
                                } else {
                                    object.setExpire_time(System.currentTimeMillis() + 120 * 1000);
                                }
                                enqueueGift(object);
                            } else {
                                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(giftAgora));
                            }
                            break;
                        case "send_topic_msg":
                            String content = form.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                AgroaMsg msg_t = new AgroaMsg();
                                msg_t.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                                msg_t.MSG_FROM = 1;
                                msg_t.reprotAction = form.action;
                                msg_t.webform_receive_uid = roomController.getCurrentUser().getId();
                                msg_t.user_id = form.user_id;
                                msg_t.room_id = form.room_id;
                                LiveSeatB liveSeatB = new LiveSeatB();
                                liveSeatB.setUser_id(form.getUser_id());
                                liveSeatB.setNickname(form.getNickname());
                                if (!TextUtils.isEmpty(form.content_type)) {
                                    if (form.content_type.equals("red_packet")) {
                                        liveSeatB.setMsgType(5);
                                    } else {
                                        liveSeatB.content_type = form.content_type;
                                    }
                                }
                                liveSeatB.setLiveMsg(content);
                                liveSeatB.setSegment(form.getSegment());
                                msg_t.seatInfo = liveSeatB;
                                if (form.isptpTypeMsg()) {
                                    appendChatSeat(liveSeatB);
                                } else {
                                    AgoraHelper.getInstance().sendMessage("" + roomController.getChannelName(), new Gson().toJson(msg_t));
                                }
                            }
                            break;
                        case "up":
                            SimpleSeatAgoraInfoB info = form.room_seat;
                            if (info == null) {
                                return;
                            } else {
                                Logger.debugTag("", "" + info.getId() + "" + info.getNickname() + "");
                            }
                            SeatAgora seatAgora = new SeatAgora();
                            seatAgora.MSG_FROM = 1;
                            seatAgora.reprotAction = form.action;
                            seatAgora.webform_receive_uid = roomController.getCurrentUser().getId();
                            seatAgora.user_id = info.getUser_id();
                            seatAgora.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                            seatAgora.seatInfo = info;
                            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(seatAgora));
                            break;
                        case "down":
                            SimpleSeatAgoraInfoB seatInfo = form.room_seat;
                            if (seatInfo != null) {
                                Logger.debugTag("", "" + seatInfo.getId() + "" + seatInfo.getNickname() + "");
                                SeatAgora seat = new SeatAgora();
                                seat.MSG_FROM = 1;
                                seat.reprotAction = form.action;
                                seat.webform_receive_uid = roomController.getCurrentUser().getId();
                                seat.user_id = seatInfo.getUser_id();
                                seat.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                                seat.room_id = form.room_id;
                                seatInfo.setUser_id(0);
                                seat.seatInfo = seatInfo;
                                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(seat));
                            }
                            break;
                        case "pk":
                            PkAgora pkAgora = new PkAgora();
                            pkAgora.MSG_FROM = 1;
                            pkAgora.room_id = form.room_id;
                            pkAgora.reprotAction = form.action;
                            pkAgora.webform_receive_uid = roomController.getCurrentUser().getId();
                            pkAgora.action = AgroaMsg.ActionType.INITIATE_PK.getVelue();
                            pkAgora.pkInfo = form.getPk_history();
                            if (pkAgora.pkInfo != null) pkAgora.pkInfo.actionType = 2;
                            if (form.getNotify_type() != null && form.getNotify_type().equals("")) {
                                if (pkInfo != null && pkAgora.pkInfo != null) {
                                    pkInfo.getLeft_pk_user().setScore(pkAgora.pkInfo.getLeft_pk_user().getScore());
                                    pkInfo.getRight_pk_user().setScore(pkAgora.pkInfo.getRight_pk_user().getScore());
                                }
                                if (pkInfo != null && pkAgora.pkInfo != null && pkInfo.getId() == pkAgora.pkInfo.getId()) {
                                    giftDialog.updatePk(pkAgora.pkInfo);
                                }
                            } else {
                                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(pkAgora));
                            }
                            break;
                        case "red_packet":
                            SimpleAgoraMsg redAgora = new SimpleAgoraMsg();
                            redAgora.MSG_FROM = 1;
                            redAgora.reprotAction = form.action;
                            redAgora.webform_receive_uid = roomController.getCurrentUser().getId();
                            redAgora.action = AgroaMsg.ActionType.RED_PACKET.getVelue();
                            redAgora.red_packet = form.getRed_packet();
                            redAgora.room_id = form.room_id;
                            if (form.getNotify_type() != null && form.getNotify_type().equals("")) {
                                Red_packet red_packet = redAgora.red_packet;
                                if (red_packet == null || red_packet.num <= 0) {
                                    giftBarView.setVisibility(View.GONE);
                                    return;
                                }
                                redPacket = red_packet;
                                showOverlay();
                                countdownText.setText(String.valueOf(red_packet.num));
                            } else {
                                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(redAgora));
                            }
                            break;
                        case "room_notice":
                            SimpleAgoraMsg roomNotice = new SimpleAgoraMsg();
                            roomNotice.room_id = form.room_id;
                            roomNotice.MSG_FROM = 1;
                            roomNotice.reprotAction = form.action;
                            roomNotice.webform_receive_uid = roomController.getCurrentUser().getId();
                            if (TextUtils.isEmpty(form.getContent())) {
                                return;
                            }
                            roomNotice.content = form.getContent();
                            roomNotice.action = AgroaMsg.ActionType.ROOMNOTICE.getVelue();
                            roomNotice.expire_time = form.expire_time;
                            roomNotice.client_url = form.client_url;
                            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(roomNotice));
                            break;
                        case "light_send_gift_notice":
                        case "room_rank_list_notice":
                            if (form.getGift() != null) {
                                showGiftNotice(form.getGift());
                            }
                            break;
                        case "room_pk":// 房间pk状态改变
                            if (form.room_id != roomController.getRoomId()) {
                                return;
                            }
                            RoomPkDetailsB detailsB = form.getRoom_pk_history();
                            if (form.getNotify_type().equals("")) {
                                if (detailsB != null) {
                                    if (detailsB.getId() < lastPkId) return;
                                    handlePkDetails(detailsB, form.getService_time());
                                }
                            } else {
                                EventBus.getDefault().post(detailsB);
                                AgroaMsg agroaMsg_pk = new AgroaMsg();
                                agroaMsg_pk.service_time = form.getService_time();
                                agroaMsg_pk.action = AgroaMsg.ActionType.ROOM_PK.getVelue();
                                agroaMsg_pk.room_pk_history = form.getRoom_pk_history();
                                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg_pk));
                            }
                            break;
                        case "boom_gift":
                            if (form.getBoom_gift() != null && roomController != null) {
                                if (form.getBoom_gift().room_id != roomController.getRoomId()) {
                                    Logger.warnTag("XX", "爆礼物不是本房间:" + form.getBoom_gift().room_id + "" + roomController.getRoomId());
                                    return;
                                }
                            }
                            SimpleAgoraMsg giftNotice = new SimpleAgoraMsg();
                            giftNotice.MSG_FROM = 1;
                            giftNotice.reprotAction = form.action;
                            giftNotice.webform_receive_uid = roomController.getCurrentUser().getId();
                            giftNotice.action = AgroaMsg.ActionType.BOOM_GIFT.getVelue();
                            giftNotice.boom_gift = form.getBoom_gift();
                            giftNotice.room_id = form.room_id;
                            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(giftNotice));
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    private interface ResultCallback2 {
        void onResult(int result);
    }
}
