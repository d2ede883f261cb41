/*
 * Relays server push notifications that reach the room as local broadcasts, and tears the room
 * down on exit. RoomBroadcastReceiver.onReceive drops pushes addressed to another room and then
 * branches on the intent action. For generic pushes it branches again on the form's action string.
 * Most branches wrap the WebSocketMsgForm fields into an AgroaMsg subtype, serialize it with Gson
 * and send it to the presenter's channel through AgoraHelper. Other branches queue gifts, feed the
 * combo GiftControl, or update the red-packet, PK and love-value views directly. exitRoom leaves
 * the channel, resets the global runtime state, stops the worker thread and calls releaseResources
 * before finish; abstract onLoveValueUpdated and showLightGift are supplied by the subclass.
 */
package com.app.chatRoom.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.ChatRoomActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.LiveSeatDispatcher;
import com.app.chatRoom.controllers.PkController;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.EmojiDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.PkInviteDialog;
import com.app.chatRoom.dialog.PkResultDialog;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.manage.AgoraMessageSender;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.EmojiPager;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.roomwidget.ThemeGridManager;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.api.GifLoader;
import com.app.form.UserForm;
import com.app.model.AgChannelMsgManager;
import com.app.model.BaseAppContext;
import com.app.model.FRuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.agora.GiftAgora;
import com.app.model.agora.PkAgora;
import com.app.model.agora.SeatAgora;
import com.app.model.agora.SimpleAgoraMsg;
import com.app.model.agora.SimpleLiveMsgAgora;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.RoomActivitiesP;
import com.app.model.protocol.RoomFansDetailsP;
import com.app.model.protocol.RoomThemeResultP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.TopicDetailsP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.Blasting_gift;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.LoveValueB;
import com.app.model.protocol.bean.MenuActionItemB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.PkUserB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.SimpleGiftAgoraInfoB;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;
import com.app.model.protocol.bean.ThemeB;
import com.app.util.Logger;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.ThirdManager;

import common.image.loader.ImageLoader;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

/**
 * Base of ChatRoomActivity: room UI fields and the local broadcast receiver.
 */
public abstract class BaseLiveActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {

    /**
     * 本地广播接收
     */
    class RoomBroadcastReceiver extends BroadcastReceiver {

        /**
         * Needs a non-null intent action and reads an optional "parcel" form; every branch below
         * uses chatRoomPresenter without a null check, so the presenter must exist before this
         * receiver is registered.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            WebSocketMsgForm form = intent.getParcelableExtra("parcel");

            // Room filter: a form with room_id 0 or less passes through, while a positive id must
            // match the presenter's room. For example, form room 12 in presenter room 15 returns
            // here, before any branch runs.
            if (form != null && form.room_id > 0 && form.room_id != chatRoomPresenter.getRoomId()) {
                return;
            }
            // Profile edit: takes the fans controller's cached user detail and stops if there is
            // none, then pushes it into both the presenter and the seat manager.
            if ("editProflie".equals(action)) {
                UserDetailP user = ControllerFacade.getFansController().getUserDetail();
                if (user == null) {
                    return;
                }
                chatRoomPresenter.setCurrentUser(user);
                seatManager.setCurrentUser(user);
                // The seat manager's user gets the full avatar url as its small avatar url, and
                // the presenter's user gets the same url as its avatar.
                seatManager.getCurrentUser().setAvatar_small_url(user.getAvatar_url());
                chatRoomPresenter.getCurrentUser().setAvatar_url(user.getAvatar_url());
                // Only when the edited user is the room's target does the header change: the
                // avatar url is stored as the last session key and reloaded into avatarView.
                if (user.getId() == chatRoomPresenter.getTargetId()) {
                    chatRoomPresenter.setLastSessionKey(user.getAvatar_url());
                    imageLoader.loadImage(user.getAvatar_url(), avatarView,
                            R.drawable.img_load_default);
                    // An empty ornament url leaves avatarGifView untouched; a url ending in ".gif"
                    // goes to GifLoader, and any other url goes to loadDynamicImage.
                    if (!TextUtils.isEmpty(user.getOrnament_dynamic_image_url())) {
                        if (user.getOrnament_dynamic_image_url().endsWith(".gif"))
                            GifLoader.displayGif(user.getOrnament_dynamic_image_url(),
                                    avatarGifView);
                        else {
                            imageLoader.loadDynamicImage(user.getOrnament_dynamic_image_url(), avatarGifView);
                        }
                    }
                }

            } else if ("enterchatroom from chatroom".equals(action)) {

            } else if ("action.finish.liveroom".equals(action)) {
                // Passing false makes exitRoom also call loadMicOrder after leaving the channel.
                exitRoom(false);

            } else if ("websocket game_start_or_over".equals(action)) {// 游戏推送消息
                // Game start/over push: forwarded to the whole channel as a GAMENOTICE carrying
                // content, type, image url and client url; a missing form stops here.
                form = intent.getParcelableExtra("parcel");
                if (form == null) {
                    return;
                }
                AgroaMsg msg = new AgroaMsg();
                msg.content = form.content;
                msg.reprotAction = form.action;
                // MSG_FROM is set to 1, webform_receive_uid to the current user's id, and
                // reprotAction keeps the push's own action string.
                msg.MSG_FROM = 1;
                msg.webform_receive_uid = chatRoomPresenter.getCurrentUser().getId();
                msg.type = form.type;
                msg.image_url = form.image_url;
                msg.client_url = form.client_url;
                msg.action = AgroaMsg.ActionType.GAMENOTICE.getVelue();
                AgoraHelper.getInstance().sendMessage(chatRoomPresenter.getChannelName(),
                        new Gson().toJson(msg));
            } else if ("websocket exit_room".equals(action)) {
                form = intent.getParcelableExtra("parcel");
                if (form == null) {
                    return;
                }
                // The leaving user's id is kept in the exitUserId field and sent as user_id, while
                // proxy_id is the current user's id; content is set to an empty string.
                exitUserId = form.user_id;

                AgroaMsg msg = new AgroaMsg();
                msg.reprotAction = form.action;
                msg.MSG_FROM = 1;
                msg.webform_receive_uid = chatRoomPresenter.getCurrentUser().getId();
                msg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
                msg.content = "";
                msg.user_id=exitUserId;//离开用户
                msg.proxy_id = chatRoomPresenter.getCurrentUser().getId();
                AgoraHelper.getInstance().sendMessage(chatRoomPresenter.getChannelName(),new Gson().toJson(msg));

            } else if ("continuous_send_gift_notice".equals(action)) {

                // Combo gift notice: the form's key and replace_key go onto the gift so
                // GiftControl can match it against earlier hits. For example, start 5 and end 9
                // set hitCombo 5 and jumpCombo 9; with start 1, hitCombo is left as the gift had
                // it.
                form = intent.getParcelableExtra("parcel");
                if (form != null) {
                    GiftNotifyB giftB = form.getGift();
                    // A form without a gift object still reaches giftControl, through a blank
                    // GiftNotifyB that carries only the key and combo fields.
                    if (giftB == null) giftB = new GiftNotifyB();
                    giftB.setKey(form.getKey());
                    giftB.setReplace_key(form.getReplace_key());
                    if (!TextUtils.isEmpty(form.getReplace_key())) {
                        Logger.debug("ljx..replace_key==" + form.getReplace_key());
                    }
                    giftB.setType(form.type);
                    if (form.getContinue_start_num() > 1) {
                        giftB.setHitCombo(form.getContinue_start_num());
                    }
                    giftB.setCurrentStart(true);
                    giftB.setJumpCombo(form.getContinue_end_num());
                    giftB.setContinue_end_num(form.getContinue_end_num());
                    giftB.setContinue_start_num(form.getContinue_start_num());
                    Logger.debug("ljx..gift double==" + new Gson().toJson(giftB));
                    giftControl.addGift(giftB);

                } else {
                    // A null form is only logged; nothing is added to the combo queue.
                    Logger.warnTag("XX", "连击动画:服务器数据有问题,form为null");
                }
            } else {


                // Generic pushes: both the form and form.action must be present, and the switch
                // below routes on form.action.
                form = intent.getParcelableExtra("parcel");
                if (form == null || form.action == null) {
                    return;
                }

                Logger.infoTag("XX", "" + form.toString());
                String noticeContent;
                switch (form.action) {

                    case "down":
                        // "down": the seat update reads the removed user's id into info.user_id
                        // first, then zeroes the seat's user_id. Receivers therefore get both who
                        // left and an empty seat; swapping the two steps would send user id 0.
                        SimpleSeatAgoraInfoB seat = form.room_seat;
                        if (seat != null) {
                            Logger.debugTag("", "" + seat.getId() + "" + seat.getNickname() + "");
                            SeatAgora info = new SeatAgora();

                            info.MSG_FROM = 1;
                            info.reprotAction = form.action;
                            info.webform_receive_uid = chatRoomPresenter.getCurrentUser().getId();
                            info.user_id = seat.getUser_id();//被下对象
                            info.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                            info.room_id = form.room_id;
                            seat.setUser_id(0);
                            info.seatInfo = seat;
                            AgoraHelper.getInstance().sendMessage(chatRoomPresenter.getChannelName(),
                                    new Gson().toJson(info));

                        }
                        break;


                    case "up":
                        // "up": same MODIFYRSEAT message as "down", but the seat keeps its user_id
                        // and no room_id is set on the outgoing message.
                        SimpleSeatAgoraInfoB upSeat = form.room_seat;
                        if (upSeat == null) {
                            break;
                        }

                        Logger.debugTag("", "" + upSeat.getId() + "" + upSeat.getNickname() + "");
                        SeatAgora info2 = new SeatAgora();

                        info2.MSG_FROM = 1;
                        info2.reprotAction = form.action;
                        info2.webform_receive_uid = chatRoomPresenter.getCurrentUser().getId();
                        info2.user_id =upSeat.getUser_id();
                        info2.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                        info2.seatInfo = upSeat;
                        AgoraHelper.getInstance().sendMessage(chatRoomPresenter.getChannelName(),
                                new Gson().toJson(info2));

                        break;

                    case "enter_room":
                        // Entering the room sends two messages. The first is a bare ENTER_ROOM to
                        // the channel. The second is an entry line of type SENDTOPICMSG whose seat
                        // info has msgType 1, an empty text, and the entering user's nickname, id
                        // and segment.
                        AgroaMsg msg = new AgroaMsg();
                        msg.action = AgroaMsg.ActionType.ENTER_ROOM.getVelue();
                        AgoraHelper.getInstance().sendMessage("" + chatRoomPresenter.getChannelName(), new Gson().toJson(msg));


                        AgroaMsg msg1 = new AgroaMsg();
                        msg1.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                        msg1.seatInfo = new LiveSeatB();
                        msg.MSG_FROM = 1;
                        msg.webform_receive_uid = chatRoomPresenter.getCurrentUser().getId();
                        msg.reprotAction = form.action;
                        msg1.user_id = form.user_id;

                        msg1.seatInfo.setMsgType(1);
                        msg1.seatInfo.setLiveMsg("");
                        msg1.seatInfo.setNickname(form.getNickname());
                        msg1.seatInfo.setUser_id(form.getUser_id());
                        msg1.seatInfo.setSegment(form.getSegment());

                        msg1.room_id = form.room_id;
                        // Point-to-point forms are only added to the local message list through
                        // sendSeatMessage; all others are broadcast to the whole channel.
                        if (!form.isptpTypeMsg()) {//公屏消息发全房间

                            AgoraHelper.getInstance().sendMessage(chatRoomPresenter.getChannelName(), new Gson().toJson(msg1));
                        } else {
                            sendSeatMessage(msg1.seatInfo);
                        }
                        // Entry vehicle animation: the car gift is tagged gift type 2. When
                        // notify_type is present but empty, it goes into pendingGifts; otherwise a
                        // CAR message is broadcast.
                        if (form.getUser_car_gift() != null) {//入场动画
                            GiftAgora enterAnimATionMsg = new GiftAgora();
                            GiftNotifyB userGamge = form.getUser_car_gift();
                            userGamge.setGift_type(2);

                            msg.MSG_FROM = 1;
                            enterAnimATionMsg.room_id = form.room_id;
                            msg.reprotAction = form.action;
                            msg.webform_receive_uid = chatRoomPresenter.getCurrentUser().getId();
                            enterAnimATionMsg.action = AgroaMsg.ActionType.CAR.getVelue();
                            Gson gson = new Gson();
                            // The Gson round trip converts GiftNotifyB into SimpleGiftAgoraInfoB,
                            // so only fields whose JSON names match in both classes carry over.
                            enterAnimATionMsg.gift = gson.fromJson(gson.toJson(userGamge), SimpleGiftAgoraInfoB.class);
                            if (form.getNotify_type() != null && form.getNotify_type().equals("")) {// 本地模式
                                enqueuePendingGift(userGamge);
                            } else {

                                AgoraHelper.getInstance().sendMessage(chatRoomPresenter.getChannelName(), new Gson().toJson(enterAnimATionMsg));
                            }
                        }
                        break;

                    case "red_packet":
                        // Red packet: when notify_type is present but empty, the packet is handled
                        // locally; otherwise a RED_PACKET message is broadcast.
                        SimpleAgoraMsg packetMsg = new SimpleAgoraMsg();
                        packetMsg.MSG_FROM = 1;
                        packetMsg.reprotAction = form.action;
                        packetMsg.webform_receive_uid = chatRoomPresenter.getCurrentUser().getId();
                        packetMsg.action = AgroaMsg.ActionType.RED_PACKET.getVelue();
                        packetMsg.red_packet = form.getRed_packet();
                        packetMsg.room_id = form.room_id;
                        if (form.getNotify_type() != null && form.getNotify_type().equals("")) {
                            Red_packet temp = packetMsg.red_packet;
                            // Locally, a packet with num 3 is stored in redPacket, shows the
                            // red-packet view and sets its count to "3". A null packet or num 0
                            // hides the view.
                            if (temp != null && temp.num > 0) {
                                redPacket = temp;
                                showRedPacketView();
                                redPacketCountText.setText(String.valueOf(redPacket.num));
                            } else {
                                redPacketView.setVisibility(View.GONE);
                            }
                        } else {

                            AgoraHelper.getInstance().sendMessage(
                                    chatRoomPresenter.getChannelName(),
                                    new Gson().toJson(packetMsg));
                        }
                        break;

                    case "send_topic_msg":
                        // Topic message: an empty content sends nothing. content_type "red_packet"
                        // maps to msgType 5, and any other non-empty content_type is copied as is.
                        String content = form.getContent();
                        if (!TextUtils.isEmpty(content)) {
                            msg = new AgroaMsg();
                            msg.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                            msg.MSG_FROM = 1;
                            msg.reprotAction = form.action;
                            msg.webform_receive_uid = chatRoomPresenter.getCurrentUser().getId();
                            msg.user_id=form.user_id;
                            msg.room_id = form.room_id;
                            LiveSeatB topicSeat = new LiveSeatB();
                            topicSeat.setUser_id(form.getUser_id());
                            topicSeat.setNickname(form.getNickname());
                            if (!TextUtils.isEmpty(form.content_type)) {

                                if (form.content_type.equals("red_packet")) {
                                    topicSeat.setMsgType(5);
                                } else {
                                    topicSeat.content_type = form.content_type;
                                }
                            }
                            topicSeat.setLiveMsg(content);
                            topicSeat.setSegment(form.getSegment());
                            msg.seatInfo = topicSeat;
                            // Point-to-point messages stay in the local list; others go to the
                            // whole channel.
                            if (form.isptpTypeMsg()) {
                                sendSeatMessage(topicSeat);
                            } else {
                                AgoraHelper.getInstance().sendMessage(
                                        "" + chatRoomPresenter.getChannelName(),
                                        new Gson().toJson(msg));
                            }
                        }
                        break;


                    case "room_rank_list_notice":
                        if (form.rank_info != null) {
                            String url = form.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                            }
                        }
                        break;

                    case "send_gift":
                        // Send gift: the push's GiftNotifyB is converted into SimpleGiftAgoraInfoB
                        // through JSON. A positive form room_id is copied onto both the message
                        // and the gift, and a conversion that yields null is logged and ends the
                        // case.
                        GiftAgora giftInfo = new GiftAgora();
                        giftInfo.action = AgroaMsg.ActionType.GIFT.getVelue();
                        Gson gson = new Gson();
                        String giftS = gson.toJson(form.getGift());
                        giftInfo.gift = gson.fromJson(giftS, SimpleGiftAgoraInfoB.class);
                        giftInfo.MSG_FROM = 1;
                        giftInfo.reprotAction = form.action;
                        giftInfo.webform_receive_uid = chatRoomPresenter.getCurrentUser().getId();
                        if (form.room_id > 0) {
                            giftInfo.room_id = form.room_id;
                            if (giftInfo.gift != null) {
                                giftInfo.gift.setRoom_id(form.room_id);//房间消息
                            }
                        }
                        if (giftInfo.gift == null) {
                            Logger.warnTag("XX", "虚拟用户::送礼物:gift为null");
                            break;
                        }
                        // Receive position: a receiver equal to the room target gets 8; otherwise
                        // it gets the index of the seat holding that user. The loop does not
                        // break, so if several seats match, the last index wins. With no match, or
                        // a receiver id below 0, the position is left as converted.
                        if (form.getGift().getReceiver_id() > -1) {
                            if (form.getGift().getReceiver_id() == chatRoomPresenter.getTargetId()) {
                                giftInfo.gift.setReceive_position(8);
                            } else
                                for (int i = 0; i < seats.size(); ++i) {
                                    if (form.getGift().getReceiver_id() == seats.get(i).getUser_id()) {
                                        giftInfo.gift.setReceive_position(i);
                                    }
                                }
                        }
                        // The outgoing gift's user id and nickname are overwritten with the
                        // receiver's, so user_* here always means the receiver.
                        giftInfo.gift.setUser_id(giftInfo.gift.getReceiver_id());
                        giftInfo.gift.setUser_nickname(giftInfo.gift.getReceiver_nickname());
                        // Point-to-point gifts skip the channel and use the original GiftNotifyB;
                        // it gets the same receiver-as-user rewrite before being queued in
                        // pendingGifts.
                        if (form.isptpTypeMsg()) {
                            GiftNotifyB giftN = form.getGift();
                            if (giftN == null) break;
                            giftN.setUser_id(giftN.getReceiver_id());
                            giftN.setUser_nickname(giftN.getReceiver_nickname());

                            if (form.room_id > 0) {
                                if (form.room_id != chatRoomPresenter.getRoomId()) {
                                    giftN.setSame_room(false);
                                }

                            }

                            // A positive expire_time is taken as seconds from now and turned into
                            // absolute milliseconds: 30 becomes now + 30000. Zero or a negative
                            // value gives now + 120000, which is two minutes.
                            long temp = giftN.getExpire_time();
                            if (temp > 0) {
                                temp = System.currentTimeMillis() + temp * 1000L;
                                giftN.setExpire_time(temp);
                            } else {
                                giftN.setExpire_time(System.currentTimeMillis() + 2 * 60 * 1000);
                            }
                            enqueuePendingGift(giftN);
                        } else {


                            AgoraHelper.getInstance().sendMessage(chatRoomPresenter.getChannelName(), new Gson().toJson(giftInfo));
                        }


                        break;
                    case "boom_gift":
                        // Boom gift: a boom gift whose own room_id differs from the current room
                        // is logged and dropped, even when the form itself passed the room filter.
                        if (form.getBoom_gift() != null && chatRoomPresenter != null && form.getBoom_gift().room_id != chatRoomPresenter.getRoomId()) {

                            Logger.warnTag("XX", "爆礼物不是本房间:" + form.getBoom_gift().room_id + "" + chatRoomPresenter.getRoomId());
                            break;
                        }

                        SimpleAgoraMsg boomMsg = new SimpleAgoraMsg();
                        boomMsg.MSG_FROM = 1;
                        boomMsg.reprotAction = form.action;
                        boomMsg.webform_receive_uid = chatRoomPresenter.getCurrentUser().getId();
                        boomMsg.action = AgroaMsg.ActionType.BOOM_GIFT.getVelue();
                        boomMsg.boom_gift = form.getBoom_gift();
                        boomMsg.room_id = form.room_id;

                        AgoraHelper.getInstance().sendMessage(chatRoomPresenter.getChannelName(), new Gson().toJson(boomMsg));
                        break;

                    // Light gift notices go straight to the subclass's showLightGift, and only
                    // when the form carries a gift.
                    case "light_send_gift_notice":
                        if (form.getGift() != null) {
                            showLightGift(form.getGift());

                        }
                        break;

                    case "pk":
                        // PK push: the local PkAgora is also named pkInfo and shadows the field,
                        // which is why the field is reached through BaseLiveActivity.this below.
                        // The PK history it carries is marked actionType 2.
                        PkAgora pkInfo = new PkAgora();
                        pkInfo.MSG_FROM = 1;
                        pkInfo.room_id = form.room_id;
                        pkInfo.reprotAction = form.action;
                        pkInfo.webform_receive_uid = chatRoomPresenter.getCurrentUser().getId();
                        pkInfo.action = AgroaMsg.ActionType.INITIATE_PK.getVelue();
                        pkInfo.pkInfo = form.getPk_history();
                        if (pkInfo.pkInfo != null) {
                            pkInfo.pkInfo.actionType = 2;
                        }

                        // In the local path, left and right scores are copied into the held PK
                        // whenever both objects exist. The panel refresh through updatePk runs
                        // only when both PK ids match.
                        if (form.getNotify_type() != null && form.getNotify_type().equals("")) {
                            if (BaseLiveActivity.this.pkInfo != null && pkInfo.pkInfo != null) {
                                BaseLiveActivity.this.pkInfo.getLeft_pk_user().setScore(pkInfo.pkInfo.getLeft_pk_user().getScore());
                                BaseLiveActivity.this.pkInfo.getRight_pk_user().setScore(pkInfo.pkInfo.getRight_pk_user().getScore());
                            }
                            if (BaseLiveActivity.this.pkInfo != null && pkInfo.pkInfo != null && BaseLiveActivity.this.pkInfo.getId() == pkInfo.pkInfo.getId()) {


                                pkController.updatePk(pkInfo.pkInfo);
                            }
                        } else {


                            AgoraHelper.getInstance().sendMessage(chatRoomPresenter.getChannelName(), new Gson().toJson(pkInfo));
                        }
                        break;
                    case "love_value_notice":
                        // Love value update: when notify_type is present but empty, the values go
                        // to the subclass's onLoveValueUpdated; otherwise a LOVE_VALUE_NOTICE
                        // message is broadcast with the room id.
                        msg = new AgroaMsg();
                        msg.action = AgroaMsg.ActionType.LOVE_VALUE_NOTICE.getVelue();
                        msg.room_id = form.room_id;
                        msg.love_value_data = form.getLove_value_data();
                        if (form.getNotify_type() != null && form.getNotify_type().equals("")) {
                            onLoveValueUpdated(msg.love_value_data);
                        } else {
                            AgoraHelper.getInstance().sendMessage(chatRoomPresenter.getChannelName(), new Gson().toJson(msg));
                        }
                        break;

                    case "room_notice":
                        // Room notice: broadcast only when the content is non-empty, together with
                        // its expire_time and client_url; an empty notice sends nothing.
                        SimpleAgoraMsg noticeMsg = new SimpleAgoraMsg();
                        noticeMsg.room_id = form.room_id;
                        noticeMsg.MSG_FROM = 1;
                        noticeMsg.reprotAction = form.action;
                        noticeMsg.webform_receive_uid = chatRoomPresenter.getCurrentUser().getId();
                        noticeContent = form.getContent();
                        if (!TextUtils.isEmpty(noticeContent)) {
                            noticeMsg.content = form.getContent();
                            noticeMsg.action = AgroaMsg.ActionType.ROOMNOTICE.getVelue();
                            noticeMsg.expire_time = form.expire_time;
                            noticeMsg.client_url = form.client_url;
                            AgoraHelper.getInstance().sendMessage(
                                    chatRoomPresenter.getChannelName(),
                                    new Gson().toJson(noticeMsg));
                            break;
                        }
                        break;

                    case "room_pk":
                        // Room PK for another room returns from onReceive. When notify_type is
                        // present but empty, the PK goes to handleRoomPk. Otherwise it is posted
                        // on the EventBus and broadcast as ROOM_PK with the server time.
                        if (form.room_id != chatRoomPresenter.getRoomId()) {
                            return;
                        }
                        RoomPkDetailsB roomPk = form.getRoom_pk_history();
                        if (form.getNotify_type() != null && form.getNotify_type().equals("")) {// 本地模式
                            handleRoomPk(roomPk, form.getService_time());
                            break;
                        }
                        EventBus.getDefault().post(roomPk);
                        msg = new AgroaMsg();
                        msg.service_time = form.getService_time();
                        msg.action = AgroaMsg.ActionType.ROOM_PK.getVelue();
                        msg.room_pk_history = form.getRoom_pk_history();
                        AgoraHelper.getInstance().sendMessage(chatRoomPresenter.getChannelName(), new Gson().toJson(msg));
                        break;
                }
            }

        }

    }

    /**
     * Static weak reference to the room activity; releaseResources sets it to null.
     */
    public static WeakReference<ChatRoomActivity> chatRoomRef;

    protected androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastHelper;

    /**
     * Countdown widgets keyed by int; releaseResources clears this map and then sets the field to
     * null.
     */
    protected SparseArray<RoomCountDownTimer> roomWidgets;
    protected RoomBroadcastReceiver receiver;
    protected MMKV cacheStore;
    /**
     * stopWorkerThread sets this flag to false and interrupts workerThread if it is still alive.
     */
    protected boolean threadRunning;
    protected Thread workerThread;
    /**
     * Combo counters keyed by int; releaseResources clears them.
     */
    protected SparseIntArray comboCounts = new SparseIntArray();
    protected HashSet<Integer> userIdSet = new HashSet<Integer>();
    /**
     * Both gift queues start as null, and the enqueue methods drop gifts until a queue has been
     * assigned.
     */
    protected LinkedList<GiftNotifyB> pendingGifts = null;
    protected LinkedList<GiftNotifyB> deferredGifts = null;
    protected ObjectAnimator scrollAnimatorIn = null;
    protected ObjectAnimator scrollAnimatorOut = null;
    protected AnimatorSet animatorSet = null;
    /**
     * Created on the first showGiftBanner call and reused on later ones; releaseResources cancels
     * it if the banner view exists.
     */
    protected ObjectAnimator bannerAnimator = null;
    protected RoomCountDownTimer countdownWidget = null;
    protected LiveRoomInfoP roomInfo;
    protected View giftBannerView;
    protected TextView giftMessageText;
    protected TextView giftCountText;
    protected View redPacketView;
    protected TextView redPacketCountText;
    protected int exitUserId;
    protected RocketView rocketView;
    protected FansWinnerView fansWinnerView;
    protected SVGAImageView svgaView;
    protected RoomActionMenuDialog userCardDialog;
    protected LiveMessageAdapter seatMessageHandler;
    protected EmojiDialog giftRankDialog;
    protected GifImageView avatarGifView;
    protected ImageView avatarView;
    /**
     * The PK currently shown in the room; local "pk" pushes overwrite its left and right scores.
     */
    protected PkActionInfoP pkInfo;
    protected ImageLoader imageLoader;
    /**
     * Seat list whose index becomes a gift's receive_position in the "send_gift" branch.
     */
    protected List<LiveSeatB> seats;
    protected List<LiveSeatB> seatsCopy;
    protected LiveSeatB currentSeat;
    protected View overlayView;
    protected RoomMusicView musicView;
    protected PopupWindow menuPopup;
    /**
     * Typed PkController; handleRoomPk passes every room PK update except "invite" and "refuse" to
     * it.
     */
    protected PkController liveEventHandler;
    protected AgoraMessageSender seatManager;
    protected Red_packet redPacket;
    /**
     * Supplies the room id, channel name, target id and current user that nearly every branch of
     * the receiver reads.
     */
    protected LiveRoomPresenter chatRoomPresenter;
    protected PkInviteDialog invitePkDialog;
    protected PkResultDialog pkResultDialog;
    protected GiftDialog2 giftPanelDialog;
    protected GiftControl giftControl;
    /**
     * Typed PkPanelView; local "pk" pushes refresh it through updatePk when the PK ids match.
     */
    protected PkPanelView pkController;

    /**
     * Called from the "love_value_notice" branch when notify_type is present but empty.
     */
    protected abstract void onLoveValueUpdated(List<LoveValueB> values);

    /**
     * Called from the receiver for "light_send_gift_notice" forms that carry a gift.
     */
    protected abstract void showLightGift(GiftNotifyB gift);

    /**
     * Branches on the PK's action type, so pk and its action type must be non-null. "invite" shows
     * the invite dialog, "refuse" only posts to the EventBus, "start" posts and then updates,
     * "end" shows the result and then updates, and any other type only updates.
     */
    private void handleRoomPk(RoomPkDetailsB pk, long serviceTime) {

        if (pk.getAction_type().equals("invite")) {
            // The invite dialog is created once and reused. Its listener is replaced on every
            // invite so the callbacks act on the latest PK id.
            if (invitePkDialog == null) {
                invitePkDialog = new PkInviteDialog();
            }
            invitePkDialog.setPkDetails(pk);
            invitePkDialog.setListener(new PkInviteDialog.PkInviteListener() {
                @Override
                public void onResult(boolean type) {
                    // Accept or decline is sent to the presenter together with the PK id.
                    chatRoomPresenter.handlePkRequest(pk.getId(), type);
                }

                @Override
                public void onTimeout() {
                    // On timeout the PK details are reloaded instead of an answer being sent.
                    chatRoomPresenter.loadPkDetails(pk.getId());
                }
            });
            // The dialog is shown only when it is neither visible nor already added and the
            // activity is not finishing, so repeated invites reuse one dialog.
            if (!invitePkDialog.isVisible() && !invitePkDialog.isAdded() && !isFinishing())
                invitePkDialog.show(getSupportFragmentManager(), "invateDialog");


        } else if (pk.getAction_type().equals("refuse")) {//拒绝
            EventBus.getDefault().post(pk);
        } else {
            if (pk.getAction_type().equals("start")) {//开始
                EventBus.getDefault().post(pk);
            } else if (pk.getAction_type().equals("end")) {
                showPkResult(pk);
            }
            liveEventHandler.handlePkUpdate(pk, serviceTime);


        }


    }

    /**
     * Adds a line to the local message list only; nothing is sent to the channel, and the line is
     * dropped when no adapter is set.
     */
    private void sendSeatMessage(LiveSeatB infoB) {
        if (seatMessageHandler != null)
            seatMessageHandler.addMessage(infoB);
    }

    /**
     * Exit order: clear the floating user form and the opened room, leave the channel, optionally
     * reload the mic order, reset global room state, stop the worker thread and music, detach the
     * presenter's audio handler, release resources, then finish.
     */
    private void exitRoom(boolean overMenuFinish) {

        Logger.infoTag("", "exitRoom()");
        FRuntimeData.getInstance().setFloatUserForm(null);
        ControllerFacade.getAccountController().onOpenRoom(null);


        AgoraHelper.getInstance().leaveChannel();
        if (!overMenuFinish) {
            chatRoomPresenter.loadMicOrder();
        }
        // The global runtime seat and room id, and the channel message manager's room id, are
        // reset to null or 0. Cached topic and gift messages are cleared so the next room starts
        // empty.
        FRuntimeData.getInstance().setCurrentSeat(null);
        FRuntimeData.getInstance().setCurrentRoomId(0);
        AgChannelMsgManager.getInstance().setRoomId(0);
        AgChannelMsgManager.getInstance().clearTopicMsg();
        AgChannelMsgManager.getInstance().clearGiftMsg();
        // releaseResources calls stopWorkerThread again; the second call sets the flag to false
        // once more and interrupts only a thread that is still alive.
        stopWorkerThread();
        MusicPlayer.getInstance().stop();
        chatRoomPresenter.stopAudioPlay();
        chatRoomPresenter.unregisterAgoraHandler();
        releaseResources();
        // With the X86 flag, finish is delayed 1000 ms. The post comes after releaseResources has
        // emptied the handler's queue, so that cleanup does not cancel it.
        if (BaseAppContext.X86) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000L);
            return;
        }
        finish();

    }

    /**
     * Undoes the room setup: static reference, SVGA playback, presenter, receiver, worker thread,
     * animators, countdowns, widget singletons, music listener, seat dispatcher listeners, queued
     * handler callbacks and combo counters.
     */
    private void releaseResources() {
        chatRoomRef = null;
        if (svgaView != null) {
            svgaView.stopAnimation();
        }



        chatRoomPresenter.release();
        /**************释放广播**************/
        if (receiver != null) {
            // The receiver is unregistered and set to null in the same step, so a second release
            // skips it; broadcastHelper must be set whenever receiver is.
            broadcastHelper.unregisterReceiver(receiver);
            receiver = null;
        }

        stopWorkerThread();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
            scrollAnimatorIn = null;
            scrollAnimatorOut = null;
        }
        if (countdownWidget != null) {
            countdownWidget.cancel();
            countdownWidget = null;
        }
        if (roomWidgets != null) {
            roomWidgets.clear();
        }
        roomWidgets = null;

        EmojiPager.getInstance().release();
        ThemeGridManager.getInstance().release();
        ThirdManager.getInstance().releaseManager(this);
        MusicPlayer.getInstance().removeListener(this);

        // An analytics event named "chatroom" is logged on every release.
        MobclickAgent.onEvent(this, "chatroom");

        LiveSeatDispatcher.getInstance().clearListener();
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
        if (comboCounts != null) {
            comboCounts.clear();
        }

        if (giftBannerView != null) {
            if (bannerAnimator != null) bannerAnimator.cancel();
            giftBannerView.clearAnimation();
        }

    }

    /**
     * Focusable and outside-touchable with a transparent background, so a tap outside the popup
     * can dismiss it; the menu animation style is applied last.
     */
    private void setupPopupWindow(PopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
    }

    /**
     * The banner animator is built once, with the translation read on the first call, and every
     * later call replays that same animator. A banner that was already visible slides to -500 and
     * back; a hidden one slides in from -500. Each run lasts 1800 ms.
     */
    private void showGiftBanner(GiftNotifyB giftInfo) {

        if (giftBannerView.getVisibility() == View.VISIBLE) {
            float one = giftBannerView.getTranslationX();
            if (bannerAnimator == null)
                bannerAnimator = ObjectAnimator
                        .ofFloat(giftBannerView, "translationX", one, -500, one);
        } else {
            float one = giftBannerView.getTranslationX();
            if (bannerAnimator == null)
                bannerAnimator = ObjectAnimator.ofFloat(giftBannerView, "translationX", -500, one);
        }
        bannerAnimator.setDuration(1800);
        bannerAnimator.start();
        giftBannerView.setVisibility(View.VISIBLE);
        giftBannerView.setOnClickListener(this);
        StringBuffer buffer = new StringBuffer();
        String senderName = giftInfo.getSender_nickname();
        String receiverName = giftInfo.getUser_nickname();
        // Empty sender or receiver names return after the animation has started, leaving the
        // previous text on screen.
        if (TextUtils.isEmpty(senderName) || TextUtils.isEmpty(receiverName))
            return;
        // Names longer than four characters are cut and marked: "Alexander" becomes "Alex..".
        if (senderName.length() > 4) senderName = senderName.substring(0, 4) + "..";
        if (receiverName.length() > 4) receiverName = receiverName.substring(0, 4) + "..";
        buffer.append("<font color='#FFEB38'>").append(senderName).append("</font>")
                .append("")
                .append("<font color='#FFEB38'>").append(receiverName).append("</font>")
                .append(giftInfo.getName());
        giftMessageText.setText(Html.fromHtml(buffer.toString()));
        // The count is shown only for more than one gift; a single gift hides it.
        if (giftInfo.getNum() > 1) {
            giftCountText.setVisibility(View.VISIBLE);
            giftCountText.setText(giftInfo.getNum() + "");
        } else giftCountText.setVisibility(View.GONE);


    }

    /**
     * One result dialog is reused and refreshed with the PK and room info. It is shown only while
     * the activity is not finishing and the dialog is not already visible.
     */
    private void showPkResult(RoomPkDetailsB pk) {
        if (pkResultDialog == null) {
            pkResultDialog = new PkResultDialog();
        }
        pkResultDialog.setPkResult(pk, roomInfo);
        if (!isFinishing() && !pkResultDialog.isVisible())
            pkResultDialog
                    .show(getSupportFragmentManager(), "RoomPkResultDialog");

    }

    /**
     * Setting the flag before interrupting lets a worker that wakes from the interrupt see that it
     * should stop.
     */
    private void stopWorkerThread() {
        this.threadRunning = false;
        if (workerThread != null && workerThread.isAlive()) {
            workerThread.interrupt();
        }

    }

    @Override
    public void showPkError(String message) {
        // PK errors become a type-4 line in the local message list and are also stored in the
        // channel message manager's topic cache.
        LiveSeatB msg3 = new LiveSeatB();
        msg3.setMsgType(4);
        msg3.setLiveMsg(message);

        sendSeatMessage(msg3);

        AgChannelMsgManager.getInstance().addTopicMsg(msg3);
    }

    /***
     * enqueue pending gift
     *
     * @param gift
     */
    private void enqueuePendingGift(GiftNotifyB gift) {
        // Silently drops the gift while the pending queue is still null.
        if (pendingGifts != null) pendingGifts.add(gift);
    }

    /***
     * enqueue deferred gift
     *
     * @param gift
     */
    private void enqueueDeferredGift(GiftNotifyB gift) {
        // Silently drops the gift while the deferred queue is still null.
        if (deferredGifts != null) deferredGifts.add(gift);
    }

    /***
     * show red packet view
     */
    void showRedPacketView() {
        // Does nothing while the red-packet view has not been set.
        if (redPacketView != null) redPacketView.setVisibility(View.VISIBLE);

    }

    @Override
    public void showGiftAnimation(GiftInfoP giftInfoP, boolean animated) {
        // Forwards gift data to the gift panel dialog, which must already exist.
        giftPanelDialog.setGiftInfo(giftInfoP, animated);
    }

    @Override
    public void setMicStatus(int status) {

    }

    @Override
    public void showGiftBack(GiftBackP giftBack) {

    }

    @Override
    public void showTopic(TopicDetailsP topic) {

    }

    public void showFansDetails(String title, String url, RoomFansDetailsP details) {

    }

    @Override
    public void updateSeatState(int position, boolean muted) {

    }

    @Override
    public void showFirstRecharge(FIrstRechargeDerails details) {

    }

    public void showNotice(String message) {

    }

    @Override
    public void setCurrentSeat2(int status) {

    }

    public void onKickUser(KickUserInfoP info, int position) {

    }

    public void onFollowSuccess() {

    }

    @Override
    public void showThemes(List<ThemeB> themes) {

    }

    public void onSeatClick(LiveSeatB seat) {

    }

    public void onRoomClosed() {

    }

    public void onChannelMessage(AgroaMsg msg) {

    }

    @Override
    public void showResult(SimpleResultP result) {

    }

    public void onUnfollowSuccess() {

    }

    @Override
    public void showShare(ShareDetailsP details) {

    }

    public void onMicApplied() {

    }

    public void onRoomInfoRefreshed() {

    }

    @Override
    public void playSeatEffect(int position, LiveSeatB seat, GifImageView view) {

    }

    public void onMusicChanged(Music music) {

    }

    @Override
    public void handleMenuAction(int position, MenuActionItemB item) {

    }

    @Override
    public void appendMessage(SimpleLiveMsgAgora msg) {

    }

    @Override
    public void updateSeatAt(int position, LiveSeatB seat) {

    }

    @Override
    public void showPkUser(PkUserB user) {

    }

    @Override
    public void showActivities(RoomActivitiesP activities) {

    }

    @Override
    public void setSeatAgoraInfo(SimpleSeatAgoraInfoB seat) {

    }

    @Override
    public void showRoomInfo(LiveRoomInfoP info) {

    }

    @Override
    public UserForm getUserForm() {
        return null;
    }

    public void onSeatLongClick(LiveSeatB seat) {

    }

    @Override
    public List<int[]> getSeatPositions() {
        return null;
    }

    public void showMenuActions(List<MenuActionItemB> items) {

    }

    @Override
    public void showMenuItem(MenuActionItemB item) {

    }

    public void onBlastingGift(Blasting_gift gift) {

    }

    @Override
    public void handlePkAction(PkActionInfoP info) {

    }

    public void onOnlineCountChanged(int count) {

    }

    @Override
    public void showEmojiMessage(EmojiB emoji, String text) {

    }

    public void onRoleChanged(int role) {

    }

    public void onRocketFinished() {

    }

    @Override
    public void onAudioVolumeIndication(List<IRtcEngineEventHandler.AudioVolumeInfo> speakers) {

    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public void onPlayerStart() {

    }

    @Override
    public void onPublish(int state) {

    }

    @Override
    public void setPkScore(String display, int side) {

    }

    public void onSeatAvatarClick(LiveSeatB seat) {

    }

    public void onLoginExpired() {

    }

    public void showHotWords(List<String> words) {

    }

    public void onSendMessage(String message) {

    }

    public void showErrorMessage(String message) {

    }

    public void onContinueCount(int count) {

    }

    @Override
    public void showUserDetail(UserDetailP user) {

    }

    public void onFollowStatusChanged(int status) {

    }

    @Override
    public void showEmojis(List<EmojiB> emojis) {

    }

    public void playSeatAnimation(int position, LiveSeatB seat, ImageView view, ImageView[] views, int[] location) {

    }

    @Override
    public void showThemeResult(RoomThemeResultP result) {

    }

    public void onLocalMessage(AgroaMsg msg) {

    }


}
