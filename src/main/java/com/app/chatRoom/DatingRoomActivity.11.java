package com.app.chatRoom;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.manage.AgoraMessageSender;
import com.app.chatRoom.popup.TopicPopupWindow;
import com.app.chatRoom.callback.RankInfoView;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.controller.ControllerFacade;
import com.app.model.WebSocketMsgForm;
import com.app.model.agora.GiftAgora;
import com.app.model.agora.SeatAgora;
import com.app.model.agora.SimpleAgoraMsg;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.SimpleGiftAgoraInfoB;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;
import com.app.util.Logger;
import com.app.views.CircleImageView;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.PlayerListener;

import base.image.loader.ImageLoader;
import java.util.List;

/**
 直播间（房间）
 */
public class DatingRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, RoomChatInputDialog.ChatSendListener,ContinueCountdown.ContinueListener,RankInfoView {

    private long enterTime;
    private GridView gridView;

    private TextView rankLabel;
    private View layoutRedPacket;
    private View bottomBar2;

    private TextView topicText;
    private CircleImageView avatarView;
    private ImageView micButton;
    private ImageView giftButton;
    private ImageView ivLove;
    private LiveMessageAdapter seatAdapter;

    private LoveResultDialog bottomSheet;
    private GiftControl giftControl;//连击礼物控制器
    private PopupWindow hostPopup;
    private TopicPopupWindow topicPopup;

    private RoomMusicView musicView;

    private ImageLoader imageLoader;//图片加载器

    private View anchorView2;

    private LiveRoomPresenter presenter;
    private AgoraMessageSender roomManager;
    private List<LiveSeatB> seatList;
    private int pendingGiftCount;//离开房间用户的用户id

    private Red_packet redPacket;
    private String gameUrl;
    private Runnable pendingTask;

    /**
     广播接收器
     */
    class RoomEventReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //--- 判断房间号，ID等
            //--- 获取form
            String chatAction = intent.getAction();
            if (chatAction == null) {
                return;
            }
            WebSocketMsgForm form = intent.getParcelableExtra("parcel");
            if (form != null && form.room_id > 0 && form.room_id != presenter.getRoomId()) {
                return;
            }
            if ("editProflie".equals(chatAction)) {
                UserDetailP profile = ControllerFacade.getFansController().getUserDetail();
                if (profile == null) {
                    return;
                }
                presenter.setCurrentUser(profile);
                roomManager.setCurrentUser(profile);
                roomManager.getCurrentUser().setAvatar_small_url(profile.getAvatar_url());
                presenter.getUserInfo().setAvatar_url(profile.getAvatar_url());
                if (profile.getId() == presenter.getTargetId()) {
                    presenter.setLastSessionKey(profile.getAvatar_url());
                    imageLoader.displayImage(profile.getAvatar_url(), avatarView, com.app.chatroomwidget.R.drawable.img_load_default);
                }
            }else if ("enterchatroom from chatroom".equals(chatAction)) {
            } else if ("action.finish.liveroom".equals(chatAction)) {
                exitRoom3(false);
            } else if ("websocket game_start_or_over".equals(chatAction)) {//--- 游戏开始或者结束
                WebSocketMsgForm form2 = intent.getParcelableExtra("parcel");
                if (form2 == null) {
                    return;
                }
                AgroaMsg gameMsg = new AgroaMsg();
                gameMsg.content = form2.content;
                gameMsg.reprotAction=form2.action;
                gameMsg.MSG_FROM=1;
                gameMsg.webform_receive_uid=presenter.getUserInfo().getId();
                gameMsg.type=form2.type;
                gameMsg.image_url=form2.image_url;
                gameMsg.client_url=form2.client_url;
                gameMsg.action = AgroaMsg.ActionType.GAMENOTICE.getVelue();
                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(gameMsg));
            } else if ("websocket exit_room".equals(chatAction)) {
                WebSocketMsgForm form2 = intent.getParcelableExtra("parcel");
                if (form2==null)
                    return;
                pendingGiftCount =form2.user_id;
                AgroaMsg msg = new AgroaMsg();
                msg.reprotAction=form2.action;
                msg.MSG_FROM=1;
                msg.webform_receive_uid=presenter.getUserInfo().getId();
                msg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
                msg.content = "";
                msg.user_id= pendingGiftCount;
                msg.receive_uid= pendingGiftCount;
                msg.proxy_id=presenter.getUserInfo().getId();
                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(msg));
            }else if ("continuous_send_gift_notice".equals(chatAction)) {
                WebSocketMsgForm form2 = intent.getParcelableExtra("parcel");
                if (form2!=null) {
                    GiftNotifyB gift = form2.getGift();
                    if (gift == null) {
                        gift = new GiftNotifyB();
                    }
                    gift.setKey(form2.getKey());
                    gift.setReplace_key(form2.getReplace_key());
                    if (!TextUtils.isEmpty(form2.getReplace_key())){
                        Logger.debug("ljx..replace_key=="+form2.getReplace_key());
                    }
                    gift.setType(form2.type);
                    if (form2.getContinue_start_num()>1){
                        gift.setHitCombo(form2.getContinue_start_num());
                    }
                    gift.setCurrentStart(true);
                    gift.setJumpCombo(form2.getContinue_end_num());
                    gift.setContinue_end_num(form2.getContinue_end_num());
                    gift.setContinue_start_num(form2.getContinue_start_num());
                    Logger.debug("ljx..gift double=="+new Gson().toJson(gift));
                    giftControl.addGift(gift);
                }else {
                    Logger.warnTag("XX","连击动画:服务器数据有问题,form为null");
                }
            }else{
                WebSocketMsgForm websocketMsgForm = intent.getParcelableExtra("parcel");

                if (websocketMsgForm != null && websocketMsgForm.action != null) {
                    Logger.infoTag("XX", "" + websocketMsgForm.toString());
                    switch (websocketMsgForm.action) {
                        case "room_rank_list_notice":
                            if (websocketMsgForm.rank_info != null && !TextUtils.isEmpty(websocketMsgForm.getUrl())) {
                                showRankNotice(websocketMsgForm.rank_info, websocketMsgForm.getUrl());
                            }
                            break;
                        case "enter_room":
                            AgroaMsg msg1 = new AgroaMsg();
                            msg1.action = AgroaMsg.ActionType.ENTER_ROOM.getVelue();
                            AgoraHelper.getInstance().sendMessage(""+presenter.getChannelName(), new Gson().toJson(msg1));

                            AgroaMsg msg2 = new AgroaMsg();
                            msg2.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                            msg2.seatInfo = new LiveSeatB();
                            msg1.MSG_FROM=1;
                            msg1.webform_receive_uid=presenter.getUserInfo().getId();
                            msg1.reprotAction=websocketMsgForm.action;
                            msg2.user_id=websocketMsgForm.user_id;
                            msg2.seatInfo.setMsgType(1);
                            msg2.seatInfo.setLiveMsg("");
                            msg2.seatInfo.setNickname(websocketMsgForm.getNickname());
                            msg2.seatInfo.setUser_id(websocketMsgForm.getUser_id());
                            msg2.seatInfo.setSegment(websocketMsgForm.getSegment());
                            msg2.room_id=websocketMsgForm.room_id;
                            if (websocketMsgForm.isptpTypeMsg()) {
                                notifySeatChanged(msg2.seatInfo);
                            }else{
                                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(msg2));
                            }
                            //进房间动画
                            if (websocketMsgForm.getUser_car_gift()!=null) {
                                GiftAgora tmpGift = new GiftAgora();
                                GiftNotifyB gf = websocketMsgForm.getUser_car_gift();
                                gf.setGift_type(2);
                                msg1.MSG_FROM=1;
                                tmpGift.room_id = websocketMsgForm.room_id;
                                msg1.reprotAction=websocketMsgForm.action;
                                msg1.webform_receive_uid=presenter.getUserInfo().getId();
                                tmpGift.action = AgroaMsg.ActionType.CAR.getVelue();
                                Gson gson = new Gson();
                                tmpGift.gift = gson.fromJson(gson.toJson(gf), SimpleGiftAgoraInfoB.class);
                                // 通知类型为空串时在本地直接处理，否则经声网转发
                                if (websocketMsgForm.getNotify_type()!=null && websocketMsgForm.getNotify_type().equals("")){
                                    queueGiftW(gf);
                                }else {
                                    AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(tmpGift));
                                }
                            }

                            break;
                        case "up":
                            SimpleSeatAgoraInfoB newSeat = websocketMsgForm.room_seat;
                            if (newSeat!=null) {
                                Logger.debugTag("", "" + newSeat.getId() + "" + newSeat.getNickname() + "");
                                SeatAgora seatAgora = new SeatAgora();
                                seatAgora.MSG_FROM=1;
                                seatAgora.reprotAction=websocketMsgForm.action;
                                seatAgora.webform_receive_uid=presenter.getUserInfo().getId();
                                seatAgora.user_id = newSeat.getUser_id();
                                seatAgora.action=AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                                seatAgora.seatInfo=newSeat;
                                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(seatAgora));
                            }else{
                                SimpleSeatAgoraInfoB leftSeat = websocketMsgForm.room_seat;
                                Logger.debugTag("", "" + leftSeat);
                            }
                            break;
                        case "down":
                            SimpleSeatAgoraInfoB leftSeat = websocketMsgForm.room_seat;
                            if (leftSeat!=null) {
                                Logger.debugTag("", "" + leftSeat.getId() + "" + leftSeat.getNickname() + "");
                                SeatAgora seatAgora = new SeatAgora();
                                seatAgora.MSG_FROM=1;
                                seatAgora.reprotAction=websocketMsgForm.action;
                                seatAgora.webform_receive_uid=presenter.getUserInfo().getId();
                                seatAgora.user_id = leftSeat.getUser_id();
                                seatAgora.action=AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                                seatAgora.room_id = websocketMsgForm.room_id;
                                leftSeat.setUser_id(0);
                                seatAgora.seatInfo=leftSeat;
                                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(seatAgora));
                            }
                            break;
                        case "send_gift":
                            GiftAgora agoralGift = new GiftAgora();
                            agoralGift.action = AgroaMsg.ActionType.GIFT.getVelue();
                            Gson gson = new Gson();
                            agoralGift.gift = gson.fromJson(gson.toJson(websocketMsgForm.getGift()), SimpleGiftAgoraInfoB.class);
                            agoralGift.MSG_FROM=1;
                            agoralGift.reprotAction=websocketMsgForm.action;
                            agoralGift.webform_receive_uid=presenter.getUserInfo().getId();
                            if (websocketMsgForm.room_id > 0) {
                                agoralGift.room_id = websocketMsgForm.room_id;
                                if (agoralGift.gift != null) {
                                    agoralGift.gift.setRoom_id(websocketMsgForm.room_id);
                                }
                            }
                            if (agoralGift.gift ==null){
                                Logger.warnTag("XX","虚拟用户::送礼物:gift为null");
                                break;
                            }
                            if (websocketMsgForm.getGift().getReceiver_id()>-1){
                                if (websocketMsgForm.getGift().getReceiver_id()==presenter.getTargetId()){
                                    agoralGift.gift.setReceive_position(8);
                                }else {
                                    for (int i=0;i<seatList.size();i++){
                                        if (websocketMsgForm.getGift().getReceiver_id()==seatList.get(i).getUser_id()) {
                                            agoralGift.gift.setReceive_position(i);
                                        }
                                    }
                                }
                            }
                            agoralGift.gift.setUser_id(agoralGift.gift.getReceiver_id());
                            agoralGift.gift.setUser_nickname(agoralGift.gift.getReceiver_nickname());
                            if (websocketMsgForm.isptpTypeMsg()) {
                                GiftNotifyB gift=websocketMsgForm.getGift();
                                if (gift == null){
                                    return;
                                }
                                gift.setUser_id(gift.getReceiver_id());
                                gift.setUser_nickname(gift.getReceiver_nickname());
                                if (websocketMsgForm.room_id >0 && websocketMsgForm.room_id!=presenter.getRoomId()){
                                    gift.setSame_room(false);
                                }
                                if (gift.getExpire_time()>0) {
                                    gift.setExpire_time(System.currentTimeMillis() +gift.getExpire_time()*1000);
                                }else {
                                    gift.setExpire_time(System.currentTimeMillis() + 120 * 1000);
                                }
                                queueGiftW(gift);
                            }else{
                                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(agoralGift));
                            }
                            break;
                        case "send_topic_msg":
                            String msgContent = websocketMsgForm.getContent();
                            if (!TextUtils.isEmpty(msgContent)) {
                                AgroaMsg seatMessage = new AgroaMsg();
                                seatMessage.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                                seatMessage.MSG_FROM=1;
                                seatMessage.reprotAction=websocketMsgForm.action;
                                seatMessage.webform_receive_uid=presenter.getUserInfo().getId();
                                seatMessage.user_id=websocketMsgForm.user_id;
                                seatMessage.room_id = websocketMsgForm.room_id;
                                LiveSeatB newMsg = new LiveSeatB();

                                newMsg.setUser_id(websocketMsgForm.getUser_id());
                                newMsg.setNickname(websocketMsgForm.getNickname());
                                if (!TextUtils.isEmpty(websocketMsgForm.content_type)){
                                    if (websocketMsgForm.content_type.equals("red_packet")){
                                        newMsg.setMsgType(5);
                                    }else {
                                        newMsg.content_type = websocketMsgForm.content_type ;
                                    }
                                }
                                newMsg.setLiveMsg(msgContent);
                                newMsg.setSegment(websocketMsgForm.getSegment());
                                seatMessage.seatInfo = newMsg;
                                if (websocketMsgForm.isptpTypeMsg()) {
                                    notifySeatChanged(newMsg);
                                }else{
                                    AgoraHelper.getInstance().sendMessage(""+presenter.getChannelName(), new Gson().toJson(seatMessage));
                                }
                            }
                            break;
                        case "room_notice":
                            SimpleAgoraMsg msg_notice =new SimpleAgoraMsg();
                            msg_notice.room_id =websocketMsgForm.room_id;
                            msg_notice.MSG_FROM=1;
                            msg_notice.reprotAction=websocketMsgForm.action;
                            msg_notice.webform_receive_uid=presenter.getUserInfo().getId();
                            if (!TextUtils.isEmpty(websocketMsgForm.getContent())) {
                                msg_notice.content = websocketMsgForm.getContent();
                                msg_notice.action = AgroaMsg.ActionType.ROOMNOTICE.getVelue();
                                msg_notice.expire_time=websocketMsgForm.expire_time;
                                msg_notice.client_url=websocketMsgForm.client_url;
                                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(msg_notice));
                            }
                            break;
                        case "boom_gift":
                            if (websocketMsgForm.getBoom_gift() != null && presenter!=null && websocketMsgForm.getBoom_gift().room_id!=presenter.getRoomId()) {
                                Logger.warnTag("XX", "爆礼物不是本房间:" + websocketMsgForm.getBoom_gift().room_id+"" + presenter.getRoomId());
                                break;
                            }
                            SimpleAgoraMsg boomMsg = new SimpleAgoraMsg();
                            boomMsg.MSG_FROM=1;
                            boomMsg.reprotAction=websocketMsgForm.action;
                            boomMsg.webform_receive_uid=presenter.getUserInfo().getId();
                            boomMsg.action = AgroaMsg.ActionType.BOOM_GIFT.getVelue();
                            boomMsg.boom_gift = websocketMsgForm.getBoom_gift();
                            boomMsg.room_id=websocketMsgForm.room_id;
                            AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(boomMsg));
                            break;
                        case "room_pk":
                            break;
                        case "pk":
                            break;
                        case "room_expression_notice":
                            break;
                        case "light_send_gift_notice":
                            GiftNotifyB giftNotifyB = websocketMsgForm.getGift();
                            if (null != giftNotifyB){
                                showOneLight(giftNotifyB);
                            }
                            break;
                        case "red_packet":
                            SimpleAgoraMsg msg_empty =new SimpleAgoraMsg();
                            msg_empty.MSG_FROM=1;
                            msg_empty.reprotAction=websocketMsgForm.action;
                            msg_empty.webform_receive_uid=presenter.getUserInfo().getId();
                            msg_empty.action = AgroaMsg.ActionType.RED_PACKET.getVelue();
                            msg_empty.red_packet = websocketMsgForm.getRed_packet();
                            msg_empty.room_id=websocketMsgForm.room_id;
                            if (websocketMsgForm.getNotify_type()!=null && websocketMsgForm.getNotify_type().equals("")){
                                if (msg_empty.red_packet !=null && msg_empty.red_packet.num >0){
                                    redPacket = msg_empty.red_packet;
                                    showLoadingView();
                                    rankLabel.setText(String.valueOf(redPacket.num));
                                }else{
                                    layoutRedPacket.setVisibility(View.GONE);
                                }
                                return;
                            }else {
                                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(msg_empty));
                            }
                            break;
                        case "heart_seat_value_notice":
                            AgroaMsg lovemsg = new AgroaMsg();
                            lovemsg.action = AgroaMsg.ActionType.HEART_SEAT_VALUE_NOTICE.getVelue();
                            lovemsg.room_id = websocketMsgForm.room_id;
                            lovemsg.heart_seat_value_data = websocketMsgForm.getHeart_seat_value_data();
                            if (websocketMsgForm.getNotify_type()!=null && websocketMsgForm.getNotify_type().equals("")){
                                updateLoveValues(lovemsg.heart_seat_value_data);
                            }else {
                                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(lovemsg));
                            }
                            break;
                    }
                }
            }
        }
    }
}
