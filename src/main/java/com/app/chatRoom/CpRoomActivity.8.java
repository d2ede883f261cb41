package com.app.chatRoom;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.controller.ControllerFacade;
import com.app.form.UserRoleForm;
import com.app.model.AgChannelMsgManager;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.PkUserB;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.util.Logger;
import com.app.views.CircleImageView;
import com.app.websocket.WSManager;
import com.io.agoralib.AgoraEventListener;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.loginshare.SharePopwindow;

import app.ui.anim.AnimPoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class CpRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, AgoraEventListener,
        PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {

    LiveSeatAdapter seatAdapter;

    /**
     * Game codes compared with seatInfo's code to pick the animation drawable. Any other code
     * plays the GIF from gifPicUrl.
     */
    public static String GAME_MORA = "mora";
    public static String DICE_CODE = "dice";
    public static String GAME_SLOT_MACHINE = "slot_machine";
    public static String GAME_PUMPING_NUMBER = "pumping_number";
    public static String FLIPCOIN_CODE = "flipcoin";
    private static final int ACTIVITY_REQUEST_CODE = 10086;
    private LiveSeatB mySeat;
    private int seatCount;
    private LiveRoomInfoP roomInfo;
    private boolean roomLocked;
    private boolean isLoading;
    private LinkedList<RoomNotice> noticeQueue;
    private int onlineCount = 0;
    private SVGAImageView svgaView;
    /**
     * Keyed by the uid as a string, used to toggle duplicate leave messages.
     */
    private HashMap<String, Integer> counterMap = new HashMap<>();
    private HashSet<Integer> enteredUserIds = new HashSet<>();
    private GridView gridView;
    private TextView liveRoomNameText;
    private CircleImageView avatarView3;
    private Red_packet redPacket;
    private TextView countView;
    private ImageView avatarImage;
    private ImageView badgeImage;
    private LiveRoomPresenter roomController;
    private View redPacketView2;
    private TextView redPacketCountView;
    private PkPanelView pkController;
    private ImageView chatButton;
    private GifImageView effectView;
    private GifImageView effectGifView;
    /**
     * Keyed by seat id, not by position in seatList.
     */
    private SparseArray<RoomCountDownTimer> countdownTimers;
    private SharePopwindow sharePopup;
    private AnimPoint[] effectArray;
    private List<LiveSeatB> seatList;
    private ObjectAnimator animator;
    private LiveSeatB selectedSeat;
    private RocketView rocketView;
    private PkActionInfoP pkInfo;
    private boolean flag;
    boolean emojiSendAllowed;
    private String clientUrl;

    //频道消息
    @Override
    public void onChannelMessage(final AgroaMsg message) {
        if (message == null) {
            return;
        }
        final String action = message.action;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //更新麦位信息
                if (action.equals(AgroaMsg.ActionType.MODIFYRSEAT.getVelue())) {
                    //上报房间退出
                    if (message.MSG_FROM == 1) {
                        WSManager.instance().exitRoomReport(seatCount);
                    }
                    onSeatMessage(message);
                }

                else if (action.equals(AgroaMsg.ActionType.ENTER_ROOM.getVelue())) {
                    // Every ENTER_ROOM adds one; repeated entries from the same user are not
                    // filtered out.
                    onlineCount++;
                    if (countView != null) {
                        countView.setText(onlineCount + "人同时在线");
                    }
                }
                //公屏消息
                else if (action.equals(AgroaMsg.ActionType.SENDTOPICMSG.getVelue())) {
                    // Red-packet content is tagged as msg type 5 before refreshSeat receives it.
                    if (message.seatInfo != null && !TextUtils.isEmpty(message.seatInfo.content_type) && message.seatInfo.content_type.equals("red_packet")) {
                        message.seatInfo.setMsgType(5);
                    }
                    // A positive server count replaces the local tally. enteredUserIds is cleared
                    // so that later leave messages are not adjusted against it.
                    if (message.seatInfo != null && message.seatInfo.onlineNum > 0) {
                        onlineCount = message.seatInfo.onlineNum;
                        if (enteredUserIds != null) {
                            enteredUserIds.clear();
                        }
                        if (countView != null) {
                            countView.setText(onlineCount + "人同时在线");
                        }
                    }
                    //刷新消息列表
                    Logger.infoTag("wzc", "size=" + AgChannelMsgManager.getInstance().getTopicMsgList().size());
                    refreshSeat(message.seatInfo);
                }
                //用户离开房间
                else if (action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())) {
                    // receive_uid wins when it is non-zero; otherwise user_id names the user who
                    // left.
                    int uid = message.receive_uid != 0 ? message.receive_uid : message.user_id;

                    // The current user counts as leaving when it matches either receive_uid or
                    // user_id. This path clears the stored room and marks the room as not joined.
                    // The kick toast appears only when use_role > 0.
                    if (roomController.getCurrentUser().getId() == message.receive_uid || message.user_id == roomController.getCurrentUser().getId()) {
                        //如果是自己被踢
                        sendRoleChange(UserRoleForm.STATE_LEAVE_ROOM);
                        ControllerFacade.getAccountController().setCurrentRoomInfo(null);
                        setRoomJoined(false);
                        if (message.use_role > 0) {
                            Toast.makeText(CpRoomActivity.this, "您被踢出房间", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // uid 0 never matches a seat. Each matching seat is passed to
                        // onSeatMessage wrapped in a new message that carries only seatInfo.
                        for (int i = 0; i < seatList.size(); i++) {
                            if (uid != 0 && seatList.get(i).getUser_id() == uid) {
                                AgroaMsg message = new AgroaMsg();
                                message.seatInfo = seatList.get(i);
                                onSeatMessage(message);
                            }
                        }
                    }

                    // The count only changes while it is above 1, so this path never takes it
                    // below 1. A uid in enteredUserIds is removed and the remaining set size is
                    // added. Otherwise counterMap toggles per uid: with count 5 and an empty map,
                    // a leave for uid 7 gives 4 and records "7"; a second leave for 7 drops the
                    // record and leaves the count at 4.
                    if (onlineCount > 1) {
                        if (enteredUserIds != null && enteredUserIds.contains(uid)) {
                            enteredUserIds.remove(uid);
                            onlineCount += enteredUserIds.size();
                        } else {
                            if (counterMap != null) {
                                if (!counterMap.containsKey("" + uid)) {
                                    counterMap.put("" + uid, uid);
                                    onlineCount--;
                                } else {
                                    counterMap.remove("" + uid);
                                }
                            }
                        }
                    }

                    if (countView != null) {
                        countView.setText(onlineCount + "人同时在线");
                    }

                    // A seat whose user is receive_uid loses its game code. Its countdown, keyed
                    // by seat id, is cancelled and removed so it cannot fire after the user is
                    // gone. Only that seat is redrawn.
                    for (int i = 0; i < seatList.size(); i++) {
                        if (seatList.get(i).getUser_id() == message.receive_uid && !TextUtils.isEmpty(seatList.get(i).getCode())) {
                            seatList.get(i).setCode("");
                            if (countdownTimers != null && countdownTimers.get(seatList.get(i).getId()) != null) {
                                countdownTimers.get(seatList.get(i).getId()).cancel();
                                countdownTimers.remove(seatList.get(i).getId());
                            }
                            seatAdapter.updateSeatGif(i, seatList.get(i));
                        }
                    }
                }
                //房间上锁
                else if (action.equals(AgroaMsg.ActionType.ROOMLOCK.getVelue())) {
                    Drawable lock = getResources().getDrawable(com.app.chatroomwidget.R.drawable.icon_liveroom_lock);
                    liveRoomNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, lock, null);
                    roomLocked = true;
                }
                //房间密码已解除
                else if (action.equals(AgroaMsg.ActionType.ROOMOPEN.getVelue())) {
                    liveRoomNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    roomLocked = false;
                }
                //房间信息修改
                else if (action.equals(AgroaMsg.ActionType.MODIFYROOM.getVelue())) {

                    // The stored name changes only for non-empty content, but the label is set
                    // even when content is empty.
                    if (!TextUtils.isEmpty(message.content)) {
                        roomInfo.setName(message.content);
                    }
                    liveRoomNameText.setText(message.content);

                    // The toast is shown only when the current user id differs from getTargetId().
                    if (roomController.getCurrentUser().getId() != roomController.getTargetId()) {
                        Toast.makeText(CpRoomActivity.this, "房主已修改房间名", Toast.LENGTH_LONG).show();
                    }
                }
                //修改房间聊天话题
                else if (action.equals(AgroaMsg.ActionType.ROOMDES.getVelue())) {

                    // Same check as the room-name change: the toast is shown only when the current
                    // user id differs from getTargetId().
                    if (roomController.getCurrentUser().getId() != roomController.getTargetId()) {
                        Toast.makeText(CpRoomActivity.this, "房主已修改聊天话题", Toast.LENGTH_LONG).show();
                    }
                }

                //发送礼物
                else if (action.equals(AgroaMsg.ActionType.GIFT.getVelue())) {
                    GiftNotifyB notifyB = message.gift;
                    //存储系统时间
                    notifyB.setTimer(System.currentTimeMillis());
                    if (notifyB.isAllSeat()) {
                        notifyB.setUser_nickname("全麦主播");
                    }
                    // Only gifts for this room, or with room_id 0, are stored in
                    // AgChannelMsgManager. Gifts from other rooms are flagged as not same-room,
                    // but they are still shown below.
                    if (message.room_id == 0 || message.room_id == roomController.getRoomId()) {
                        //如果不是本房间的礼物。则不存入数据库
                        AgChannelMsgManager.getInstance().addGiftMsg(notifyB);
                    } else {
                        //不是本房间礼物
                        notifyB.setSame_room(false);
                    }

                    // expire_time arrives as seconds relative to now and is turned into an
                    // absolute epoch-millis value. A value of 30 becomes now + 30000. A value of 0
                    // or less becomes now + 120000. The L suffix keeps the multiplication in long.
                    if (notifyB.getExpire_time() > 0) {
                        notifyB.setExpire_time(System.currentTimeMillis() + notifyB.getExpire_time() * 1000L);
                    } else {
                        notifyB.setExpire_time(System.currentTimeMillis() + 120 * 1000L);
                    }
                    showGift(notifyB);
                }

                //发送座驾飘屏
                else if (action.equals(AgroaMsg.ActionType.CAR.getVelue())) {
                    GiftNotifyB notifyB = message.gift;
                    //存储系统时间
                    notifyB.setTimer(System.currentTimeMillis());
                    showCarNotice(notifyB);
                }

                //游戏通知
                else if (action.equals(AgroaMsg.ActionType.GAMENOTICE.getVelue())) {
                    updateClientBanner(message);
                    // The game notice also goes into the message list as msg type 3.
                    LiveSeatB b = new LiveSeatB();
                    b.setMsgType(3);
                    b.setLiveMsg(message.content);
                    refreshSeat(b);
                }


                //用户被禁言
                else if (action.equals(AgroaMsg.ActionType.MUTEMSG.getVelue())) {
                    if (message.seatInfo != null) {
                        if (message.seatInfo.getUser_id() == roomController.getCurrentUser().getId()) {
                            //自己被禁言，关闭输入框
                            chatButton.setEnabled(false);
                            Toast.makeText(CpRoomActivity.this, "您已被禁言", Toast.LENGTH_LONG).show();
                            disableChat();
                        }
                    }
                }

                //解除禁言
                else if (action.equals(AgroaMsg.ActionType.ALLOWMSG.getVelue())) {
                    if (message.seatInfo != null) {
                        if (message.seatInfo.getUser_id() == roomController.getCurrentUser().getId()) {
                            chatButton.setEnabled(true);
                            Toast.makeText(CpRoomActivity.this, "您已被解除禁言", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                //设置房间管理员
                else if (action.equals(AgroaMsg.ActionType.ROOMADMIN.getVelue())) {
                    // The target defaults to user_id, and the admin bean's id overrides it when
                    // present.
                    int user_id = message.user_id;
                    if (message.admin != null) {
                        user_id = message.admin.getUser_id();
                    }
                    int actionType = message.adminActionType;
                    boolean isCancle = false;
                    //设置管理员
                    if (roomController.getCurrentUser().getId() == user_id) {
                        //赋值给自己
                        //判断状态，确定是设置管理还是取消
                        if (actionType == 0) {
                            roomController.setAdminExpireTime(message.admin.getDeadline());
                            if (roomController.checkAdminExpired()) {
                                roomController.showToastIfForeground("您已被房主增加管理员时长");
                            } else {
                                roomController.setAdmin(true);
                                roomController.showToastIfForeground("您已被房主设置为管理员");
                                roomController.getManagerList().add(message.admin);
                            }

                        } else {
                            roomController.showToastIfForeground("您已被房主取消管理员");
                            roomController.setAdmin(false);
                            for (int i = 0; i < roomController.getManagerList().size(); i++) {
                                if (user_id == roomController.getManagerList().get(i).getUser_id()) {
                                    roomController.getManagerList().remove(i);
                                }
                            }
                        }
                    } else {
                        //赋值给别人
                        //如果列表为空
                        if (roomController.getManagerList().size() == 0) {
                            if (message.admin != null) {
                                roomController.getManagerList().add(message.admin);
                            }
                        } else {
                            //否则，判断列表中是否包含ID
                            //不包含增加管理，包含根据状态确定是否增加或者删除
                            if (roomController != null && roomController.getManagerList() != null) {
                                // On a match the entry is removed and, for actionType 0, appended
                                // again from the message so its data is replaced. isCancle records
                                // that a match was found.
                                for (int i = 0; i < roomController.getManagerList().size(); i++) {
                                    if (roomController.getManagerList().get(i) != null && roomController.getManagerList().get(i).getUser_id() == user_id) {
                                        isCancle = true;
                                        roomController.getManagerList().remove(i);
                                        if (actionType == 0) {
                                            roomController.getManagerList().add(message.admin);
                                        }
                                        break;
                                    } else {
                                        if (message.admin != null) {
                                            roomController.getManagerList().add(message.admin);
                                        }
                                    }
                                }

                                // No entry matched, so a grant appends the new admin.
                                if (!isCancle) {
                                    if (actionType == 0) {
                                        if (message.admin != null) {
                                            roomController.getManagerList().add(message.admin);
                                        }
                                    }
                                }
                            }

                        }

                    }
                    Logger.debugTag("XX", "id:" + user_id + "被进行管理员操作:" + actionType);
                }

                //修改房间皮肤
                else if (action.equals(AgroaMsg.ActionType.ROOMTHEME.getVelue())) {

                    // An absent URL is stored as "" rather than left unchanged, so the skin
                    // resets.
                    if (!TextUtils.isEmpty(message.title_background_image_url)) {
                        roomInfo.setTitle_background_image_url(message.title_background_image_url);
                    } else {
                        roomInfo.setTitle_background_image_url("");
                    }
                    if (!TextUtils.isEmpty(message.avatar_background_image_url)) {
                        roomInfo.setAvatar_background_image_url(message.avatar_background_image_url);
                    } else {
                        roomInfo.setAvatar_background_image_url("");
                    }
                    // The adapter is refreshed in both branches so seats pick up the new value or
                    // its reset.
                    if (!TextUtils.isEmpty(message.seat_background_image_small_url)) {
                        roomController.setSelectedUserId(message.seat_background_image_small_url);
                        seatAdapter.notifyDataSetChanged();
                    } else {
                        roomController.setSelectedUserId("");
                        seatAdapter.notifyDataSetChanged();
                    }
                    setRoomBackground(message.themeUrl);
                }

                //关闭或者打开公屏
                else if (action.equals(AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue())) {
                    // The topic messages are cleared before the lock state changes. A true
                    // publicChatLock is reported as opening the public screen.
                    AgChannelMsgManager.getInstance().clearTopicMsg();
                    isLoading = message.publicChatLock;
                    String content = "";
                    if (isLoading) {
                        Toast.makeText(CpRoomActivity.this, "成功打开公屏", Toast.LENGTH_LONG).show();
                        content = "房主打开公屏";
                    } else {
                        Toast.makeText(CpRoomActivity.this, "成功关闭公屏", Toast.LENGTH_LONG).show();
                        content = "房主关闭公屏";
                    }
                    showPublicChatNotice(content);
                    setPublicChatLocked(isLoading);
                }

                //添加房间公告
                else if (action.equals(AgroaMsg.ActionType.ROOMNOTICE.getVelue())) {
                    // Notices are only queued here; expire_time and client_url are copied from the
                    // message.
                    RoomNotice notice = new RoomNotice();
                    notice.client_url = message.client_url;
                    notice.content = message.content;
                    notice.expire_time = message.expire_time;
                    noticeQueue.add(notice);
                }

                //表情及小游戏动画
                else if (action.equals(AgroaMsg.ActionType.SENDGIF.getVelue())) {
                    int user_id = message.seatInfo.getUser_id();
                    String code = message.seatInfo.getCode();
                    String gifPicUrl = message.seatInfo.getGifPicUrl();

                    float duration = message.duration;
                    boolean isBySelf = message.isBySelf;
                    // isBySelf only holds when the sender is the current user.
                    if (message.seatInfo.getUser_id() != roomController.getCurrentUser().getId()) {
                        isBySelf = false;
                    }
                    // colorRandomNumber is "_"-separated. "3_1_2" gives [3,1,2] and "3_x" gives
                    // [3,0]. It stays empty when the field is absent, and then the seat's previous
                    // colours are kept.
                    List<Integer> colorRandomNumber = new ArrayList<>();
                    if (message.colorRandomNumber != null && !TextUtils.isEmpty(message.colorRandomNumber)) {
                        String[] strings = message.colorRandomNumber.split("_");
                        if (strings.length > 0) {
                            for (String s : strings) {
                                colorRandomNumber.add(parseNumber(s));
                            }
                        }
                    }


                    // randomNumber stays null when empty. With "_" it fills a fixed 3-slot array:
                    // "4_5" gives [4,5,0] and "1_2_3_4" gives [1,2,3]. Without "_" it is one
                    // value: "6" gives [6]. Non-numeric parts become 0.
                    int[] randomNum = null;
                    if (!TextUtils.isEmpty(message.randomNumber)) {
                        if (message.randomNumber.contains("_")) {
                            randomNum = new int[3];
                            String[] strings = message.randomNumber.split("_");
                            int count = Math.min(strings.length, randomNum.length);
                            for (int i = 0; i < count; i++) {
                                randomNum[i] = parseNumber(strings[i]);
                            }
                        } else {
                            randomNum = new int[1];
                            randomNum[0] = parseNumber(message.randomNumber);
                        }
                    }
                    // Three targets. A sender equal to getTargetId() plays on effectView with the
                    // last argument true. A sender equal to getPageNo() plays on effectGifView
                    // with false. Anyone else has the data stored on the first seat holding that
                    // user, and only that seat is redrawn.
                    if (user_id == roomController.getTargetId()) {
                        if (code.equals(DICE_CODE)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_dice, randomNum, code, isBySelf, null, true);
                        } else if (code.equals(GAME_PUMPING_NUMBER)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_sequence, randomNum, code, isBySelf, null, true);
                        } else if (code.equals(GAME_SLOT_MACHINE)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_laohuji, randomNum, code, isBySelf, colorRandomNumber, true);
                        } else if (code.equals(GAME_MORA)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_mora, randomNum, code, isBySelf, null, true);
                        } else if (code.equals(FLIPCOIN_CODE)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_coins, randomNum, code, isBySelf, null, true);
                        } else {
                            effectView.setVisibility(View.VISIBLE);
                            playGifEffect(gifPicUrl, effectView, duration);
                        }
                    } else if (user_id == roomController.getPageNo()) {
                        if (code.equals(DICE_CODE)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_dice, randomNum, code, isBySelf, null, false);
                        } else if (code.equals(GAME_PUMPING_NUMBER)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_sequence, randomNum, code, isBySelf, null, false);
                        } else if (code.equals(GAME_SLOT_MACHINE)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_laohuji, randomNum, code, isBySelf, colorRandomNumber, false);
                        } else if (code.equals(GAME_MORA)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_mora, randomNum, code, isBySelf, null, false);
                        } else if (code.equals(FLIPCOIN_CODE)) {
                            playGiftAnimation(message.seatInfo, com.app.chatroomwidget.R.drawable.anim_coins, randomNum, code, isBySelf, null, false);
                        } else {
                            effectGifView.setVisibility(View.VISIBLE);
                            playGifEffect(gifPicUrl, effectGifView, duration);
                        }
                    } else {
                        for (int i = 0; i < seatList.size(); i++) {
                            if (user_id == seatList.get(i).getUser_id()) {
                                if (isBySelf) {
                                    seatList.get(i).setBySelf(true);
                                }
                                seatList.get(i).setCode(code);
                                seatList.get(i).setGifPicUrl(gifPicUrl);
                                // randomArrays and colours are overwritten only when the message
                                // carries them; otherwise the seat keeps its earlier values.
                                if (randomNum != null) {
                                    seatList.get(i).setRandomArrays(randomNum);
                                }
                                if (colorRandomNumber.size() > 0) {
                                    seatList.get(i).setColorRandomNumber(colorRandomNumber);
                                }
                                seatList.get(i).setSegment(message.seatInfo.getSegment());
                                seatList.get(i).setGifDuration(duration);

                                seatAdapter.updateSeatGif(i, seatList.get(i));
                                break;
                            }
                        }

                    }

                }
                //游戏消息(PK消息)
                else if (action.equals(AgroaMsg.ActionType.INITIATE_PK.getVelue())) {
                    // actionType 1 starts a PK. If the stored PK has not expired yet (expire_at is
                    // in seconds, compared with the current epoch seconds), its result is posted
                    // first. With left 120 and right 80 the line reads "left wins 120:80". Then
                    // the new PK line is posted and the stored PK is replaced.
                    if (message.pkInfo.actionType == 1) {
                        if (pkInfo != null && pkInfo.getExpire_at() > (int) (System.currentTimeMillis() / 1000)) {
                            PkUserB left_power = pkInfo.getLeft_pk_user();
                            PkUserB right_power = pkInfo.getRight_pk_user();

                            if (left_power != null && right_power != null && left_power.getNickname() != null) {
                                LiveSeatB b = new LiveSeatB();
                                String content = "";
                                if (left_power.getScore() > right_power.getScore()) {
                                    content = "本场PK结果:" + left_power.getNickname() + "胜利了! PK值 " + left_power.getScore() + ":" + right_power.getScore();
                                } else if (left_power.getScore() < right_power.getScore()) {
                                    content = "本场PK结果:" + right_power.getNickname() + "胜利了! PK值 " + right_power.getScore() + ":" + left_power.getScore();
                                } else {
                                    content = "本场PK结果:平局! PK值 " + left_power.getScore() + ":" + left_power.getScore();
                                }

                                b.setMsgType(4);
                                b.setLiveMsg(content);
                                refreshSeat(b);
                            }

                        }
                        LiveSeatB b = new LiveSeatB();
                        b.setMsgType(4);
                        if (message.pkInfo.getLeft_pk_user() != null && message.pkInfo.getRight_pk_user() != null) {
                            String pkInfo = "房主发起了" + message.pkInfo.getLeft_pk_user().getNickname() + "和" + message.pkInfo.getRight_pk_user().getNickname() + "的PK";
                            b.setLiveMsg(pkInfo);

                            refreshSeat(b);
                        }
                        CpRoomActivity.this.pkInfo = message.pkInfo;
                    }
                    if (roomController.getTargetId() == roomController.getCurrentUser().getId() && message.pkInfo.actionType == 1) {
                        message.pkInfo.ishost = true;
                        roomInfo.setPk_history(message.pkInfo);
                    }
                    // Copies the incoming scores into the stored PK. For actionType 1 the stored
                    // PK was just set to this same message object, so only other action types
                    // change anything here.
                    if (pkInfo != null) {
                        pkInfo.getLeft_pk_user().setScore(message.pkInfo.getLeft_pk_user().getScore());
                        pkInfo.getRight_pk_user().setScore(message.pkInfo.getRight_pk_user().getScore());
                    }
                    pkController.updatePk(message.pkInfo);

                }
                //火箭消息
                else if (action.equals(AgroaMsg.ActionType.BOOM_GIFT.getVelue())) {
                    if (rocketView != null) {
                        rocketView.updateGift(message.boom_gift, false);
                    }
                }
                //红包消息
                else if (action.equals(AgroaMsg.ActionType.RED_PACKET.getVelue())) {
                    // A packet with num 0 or less hides the view but leaves redPacket unchanged.
                    if (message.red_packet != null && message.red_packet.num > 0) {
                        Red_packet red_packet = message.red_packet;
                        redPacket = red_packet;
                        redPacketView2.setVisibility(View.VISIBLE);
                        redPacketCountView.setText(String.valueOf(red_packet.num));
                    } else {
                        redPacketView2.setVisibility(View.GONE);
                    }

                }
                //隐藏座位
                else if (action.equals(AgroaMsg.ActionType.HIDDENALLSEAT.getVelue())) {
                    setSeatsHidden(message.hide_room_seat);
                }

                // This runs after whichever action branch ran. It reports back only when
                // reprotAction is set and webform_receive_uid is the current user.
                if (message.MSG_FROM == 1) {
                    if (!TextUtils.isEmpty(message.reprotAction) && message.webform_receive_uid == roomController.getCurrentUser().getId()) {
                        WSManager.instance().reportAction(message.user_id, message.reprotAction);
                    }
                }

            }
        });
    }

    /**
     * Non-numeric, empty or null input yields 0 instead of throwing. "12" gives 12 and "a" gives
     * 0.
     */
    private static int parseNumber(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
