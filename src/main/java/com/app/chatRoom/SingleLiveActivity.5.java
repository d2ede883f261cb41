package com.app.chatRoom;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.dialog.EmojiDialog;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.MatchRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.chatRoom.widget.SeatView;
import com.app.chatRoom.presenter.MatchRoomPresenter;
import com.app.chatRoom.presenter.LiveRoomPresenter;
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
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.app.websocket.WSManager;
import com.app.util.Logger;
import com.io.agoralib.PlayerListener;
import com.umeng.loginshare.SharePopwindow;

import lib.core.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件描述：单人直播UI界面
 */
public class SingleLiveActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, MatchRoomView {
    //UI
    private View giftBarView;//领取红包的礼物条
    private TextView countdownText;//红包个数
    private TextView nameText2;//房间名称
    private TextView onlineCountView;//人数
    private ImageView avatarImage;
    private SeatView seatView;//直播内容
    private ImageView chatButton;//弹出聊天框的ui
    private EmojiDialog emojiDialog;//小黄脸输入输入框dialog
    private RoomActionMenuDialog userDialog;
    //Presenter
    private LiveRoomPresenter roomController;

    private Red_packet redPacket;
    private MatchRoomPresenter matchPresenter;
    private FansWinnerView fansWinnerView;
    //Dialogs
    private PkPanelView giftDialog;

    //Modes
    private LiveRoomInfoP roomInfo;
    private PkActionInfoP pkInfo;

    //Status
    private boolean roomLocked;
    private boolean micEnabled;
    private boolean matching;
    private boolean giftPlaying;

    /**
     * Local online count, raised on enter and lowered on leave, and replaced whenever a chat
     * message carries a positive onlineNum.
     */
    private int onlineCount = 0;
    private int exitUserId;
    /**
     * ROOM_PK details with an id below this value are ignored.
     */
    private int lastPkId;

    /**
     * Keyed by the user id as a string; used to tell a repeated leave of the same user apart from
     * a first one.
     */
    private HashMap<String, Integer> guestCountMap = new HashMap<>();
    private HashSet<Integer> enteredUserIds = new HashSet<>();
    private PopupWindow popupWindow;
    private RocketView rocketView;

    private ImageLoader imageLoader;

    private ListView chatListView;
    private LinkedList<RoomNotice> noticeQueue;

    private SharePopwindow sharePopwindow;

    //缓存房间的Activity
    public static WeakReference<SingleLiveActivity> liveActivityRef;
    public static String GAME_MORA = "mora";

    /**
     * 处理频道消息，在UI线程中按action分发
     */
    @Override
    public void handleAgoraMessage(final AgroaMsg msg) {
        // A null message is dropped before anything is posted to the UI thread.
        if (msg == null) {
            return;
        }
        final String action = msg.action;
        // Channel messages can arrive off the main thread, and every branch below touches views.
        // msg is final so the Runnable can read it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (action.equals(AgroaMsg.ActionType.MODIFYRSEAT.getVelue())) {
                    // For messages with MSG_FROM 1, the exit is reported with exitUserId before
                    // the seat change is handled.
                    if (msg.MSG_FROM == 1) {
                        //退房接口
                        WSManager.instance().exitRoomReport(exitUserId);
                    }
                    handleAgoraMsg(msg);
                    // 进入房间
                } else if (action.equals(AgroaMsg.ActionType.ENTER_ROOM.getVelue())) {
                    onlineCount++;
                    // 修改在线人数
                    if (onlineCountView != null) {
                        onlineCountView.setText(onlineCount + "");
                    }

                } else if (action.equals("matching")) {
                    matching = true;
                    // 公屏消息
                }else if (action.equals(AgroaMsg.ActionType.SENDTOPICMSG.getVelue())) {
                    LiveSeatB liveSeat = msg.seatInfo;
                    if (liveSeat != null && !TextUtils.isEmpty(liveSeat.content_type)) {
                        // Red-packet chat lines are switched to message type 5 so the chat list
                        // shows them as red packets.
                        if (msg.seatInfo.content_type.equals("red_packet")) {
                            msg.seatInfo.setMsgType(5);
                        }
                    }

                    // A positive onlineNum from the server overrides the local count and resets
                    // the entered-user set. A value of 0 or below leaves the local count as it is.
                    if (msg != null && msg.seatInfo != null && msg.seatInfo.onlineNum > 0) {
                        onlineCount = msg.seatInfo.onlineNum;
                        if (enteredUserIds != null) enteredUserIds.clear();
                        if (onlineCountView != null) {
                            onlineCountView.setText(onlineCount + "");
                        }
                    }
                    Logger.infoTag("dev", "size=" + AgChannelMsgManager.getInstance().getTopicMsgList().size());
                    appendChatSeat(msg.seatInfo);

                } else if (action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())) {

                    int user_id = msg.receive_uid;
                    // receive_uid is 0 when the leave has no target, so the sender's id is used
                    // instead.
                    if (user_id == 0) {
                        user_id = msg.user_id;
                    }

                    // 踢人或房间关闭
                    if (roomController.getCurrentUser().getId() == msg.receive_uid || msg.user_id == roomController.getCurrentUser().getId()) {
                        //发送离开语音房的通知
                        sendRoleChange(UserRoleForm.STATE_LEAVE_ROOM);
                        //清除房间信息
                        com.app.controller.ControllerFacade.getAccountController().setCurrentRoom(null);
                        exitRoom(false);
                        // The kick toast is shown only when the message carries a positive
                        // use_role.
                        if (msg.use_role > 0) {
                            Toast.makeText(SingleLiveActivity.this, "您被踢出房间", Toast.LENGTH_LONG).show();
                        }
                    }
                    // The count is adjusted only while it is above 1, so a leave never takes it
                    // below 1.
                    if (onlineCount > 1) {
                        if (enteredUserIds != null && enteredUserIds.contains(user_id)) {
                            enteredUserIds.remove(user_id);
                            onlineCount = onlineCount + enteredUserIds.size();
                        } else {
                            if (guestCountMap != null) {
                                // The first leave seen for a uid lowers the count and records the
                                // uid. A second leave for the same uid only clears the record and
                                // leaves the count unchanged.
                                if (!guestCountMap.containsKey(user_id + "")) {
                                    guestCountMap.put(user_id + "", user_id);
                                    onlineCount--;
                                } else {
                                    guestCountMap.remove(user_id + "");
                                }
                            }

                        }
                    }
                    if (onlineCountView != null)
                        onlineCountView.setText(onlineCount + "");
                    // 锁房、开房
                } else if (action.equals(AgroaMsg.ActionType.ROOMLOCK.getVelue())) {
                    Drawable drawable =
                            getResources().getDrawable(com.app.chatroomwidget.R.drawable.icon_liveroom_lock);
                    nameText2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    roomLocked = true;
                } else if (action.equals(AgroaMsg.ActionType.ROOMOPEN.getVelue())) {
                    nameText2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    roomLocked = false;
                    // 修改房间名
                } else if (action.equals(AgroaMsg.ActionType.MODIFYROOM.getVelue())) {
                    // The stored room name changes only for non-empty content, but the label below
                    // is set either way.
                    if (!TextUtils.isEmpty(msg.content)) {
                        roomInfo.setName(msg.content);
                    }
                    nameText2.setText(msg.content);
                    // Only users other than the owner are told that the name changed.
                    if (roomController.getCurrentUser().getId() != roomController.getRoomOwnerId()) {
                        Toast.makeText(SingleLiveActivity.this, "房主已修改房间名", Toast.LENGTH_LONG).show();
                    }
                    // 修改聊天话题
                } else if (action.equals(AgroaMsg.ActionType.ROOMDES.getVelue())) {
                    if (roomController.getCurrentUser().getId() != roomController.getRoomOwnerId()) {
                        Toast.makeText(SingleLiveActivity.this, "房主已修改聊天话题", Toast.LENGTH_LONG).show();
                    }
                } else if (action.equals(AgroaMsg.ActionType.GIFT.getVelue())) { //礼物消息

                    GiftNotifyB giftNotify = msg.gift;
                    giftNotify.setTimer(System.currentTimeMillis());
                    // Gifts sent to every seat show a fixed nickname instead of a single receiver.
                    if (giftNotify.isAllSeat()) {
                        giftNotify.setUser_nickname("全麦主播");
                    }
                    // A room_id of 0 counts as the current room. Only those gifts are cached, and
                    // gifts from other rooms are still queued but marked as not from this room.
                    if (msg.room_id == 0 || msg.room_id == roomController.getRoomId()) {
                        //cache
                        AgChannelMsgManager.getInstance().addGiftMsg(giftNotify);
                    } else {
                        giftNotify.setSame_room(false);
                    }

                    if (giftNotify.getExpire_time() > 0) {
                        // expire_time arrives in seconds and is turned into an absolute time in
                        // milliseconds. For example, 30 becomes now + 30000.
                        giftNotify.setExpire_time(System.currentTimeMillis() + giftNotify.getExpire_time() * 1000);
                    } else {
                        // Without a positive expiry the gift stays for two minutes: 2 * 60 * 1000
                        // = 120000 ms from now.
                        giftNotify.setExpire_time(System.currentTimeMillis() + 2 * 60 * 1000);
                    }

                    enqueueGift(giftNotify);
                    // 礼物排行榜展示
                    fansWinnerView.bindRankUsers(msg.rank_users);

                } else if (action.equals(AgroaMsg.ActionType.CAR.getVelue())) { //靓号或进房通知
                    GiftNotifyB notify = msg.gift;
                    notify.setTimer(System.currentTimeMillis());
                    enqueueNotice(notify);
                } else if (action.equals(AgroaMsg.ActionType.GAMENOTICE.getVelue())) {
                    updateClientUrl(msg);
                    LiveSeatB liveSeat = new LiveSeatB();
                    liveSeat.setMsgType(3);
                    liveSeat.setLiveMsg(msg.content);
                    appendChatSeat(liveSeat);

                } else if (action.equals(AgroaMsg.ActionType.MUTEMSG.getVelue())) {
                    LiveSeatB liveSeat = msg.seatInfo;
                    if (liveSeat != null) {

                        // Only the muted user loses the chat button. Other users' mute notices are
                        // ignored here.
                        if (liveSeat.getUser_id() == roomController.getCurrentUser().getId()) {
                            chatButton.setEnabled(false);
                            Toast.makeText(SingleLiveActivity.this, "您已被禁言", Toast.LENGTH_LONG).show();
                            hideMusicView();
                        }
                    }
                } else if (action.equals(AgroaMsg.ActionType.ALLOWMSG.getVelue())) {
                    LiveSeatB liveSeat = msg.seatInfo;
                    if (liveSeat != null) {
                        if (liveSeat.getUser_id() == roomController.getCurrentUser().getId()) {
                            chatButton.setEnabled(true);
                            Toast.makeText(SingleLiveActivity.this, "您已被解除禁言", Toast.LENGTH_LONG).show();
                        }
                    }
                    //房间管理员添加和移除
                } else if (action.equals(AgroaMsg.ActionType.ROOMADMIN.getVelue())) {
                    // 被操作的用户ID
                    int uid = msg.user_id;
                    RManagerB admin = msg.admin;
                    if (admin != null) {
                        uid = admin.getUser_id();
                    }
                    int actionType = msg.adminActionType;
                    //若操作的是自己，则判断是取消还是增加
                    if (roomController.getCurrentUser().getId() == uid) {
                        // actionType 0 adds or extends an admin, and any other value removes one.
                        if (actionType == 0) {
                            // The deadline is stored before checkAdminExpired runs, so the check
                            // sees the new value. A true result is reported as an extension of the
                            // existing role, not as a new appointment.
                            roomController.setAdminExpireTime(msg.admin.getDeadline());
                            if (roomController.checkAdminExpired()) {
                                roomController.showToastIfForeground("您已被房主增加管理员时长");
                            } else {
                                roomController.setAdmin(true);
                                roomController.showToastIfForeground("您已被房主设置为管理员");
                                roomController.getManagerList().add(msg.admin);
                                // Role 10 is what the room info holds for an admin after
                                // appointment.
                                roomInfo.setUser_role(10);
                            }
                        } else {
                            roomController.showToastIfForeground("您已被房主取消管理员");
                            roomController.setAdmin(false);
                            for (int i = 0; i < roomController.getManagerList().size(); i++) {
                                if (uid == ((RManagerB) roomController.getManagerList().get(i)).getUser_id()) {
                                    roomController.getManagerList().remove(i);
                                }
                            }
                        }
                    } else {
                        // 不是自己的，若当前房间管理员列表为空，直接添加
                        if (roomController.getManagerList().size() == 0) {
                            if (msg.admin != null) {
                                roomController.getManagerList().add(msg.admin);
                            }
                        } else if (roomController != null && roomController.getManagerList() != null) {
                            boolean managerIsNull = true;
                            for (int i = 0; i < roomController.getManagerList().size(); i++) {
                                if (roomController.getManagerList().get(i) != null && ((RManagerB) roomController.getManagerList().get(i)).getUser_id() == uid) {
                                    managerIsNull = false;
                                    roomController.getManagerList().remove(i);
                                    if (actionType == 0) {
                                        roomController.getManagerList().add(msg.admin);
                                    }
                                    break;
                                } else {
                                    if (msg.admin != null) {
                                        roomController.getManagerList().add(msg.admin);
                                    }
                                }
                            }
                            if (managerIsNull && actionType == 0) {
                                if (msg.admin != null) {
                                    roomController.getManagerList().add(msg.admin);
                                }
                            }
                        }
                    }
                    Logger.debugTag("XX", "id:" + uid + "被进行管理员操作:" + actionType);

                } else if (action.equals(AgroaMsg.ActionType.ROOMTHEME.getVelue())) {
                    setRoomBackground(msg.themeUrl, msg.bg_code);
                    //公屏开关
                } else if (action.equals(AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue())) {
                    AgChannelMsgManager.getInstance().clearTopicMsg();//清空聊天数据
                    String str = "";
                    // The public-chat flag is held in micEnabled. Cached chat messages are cleared
                    // before the open or closed notice is posted.
                    micEnabled = msg.publicChatLock;
                    if (micEnabled) {
                        Toast.makeText(SingleLiveActivity.this, "成功打开公屏", Toast.LENGTH_LONG).show();
                        str = "房主打开公屏";
                    } else {
                        Toast.makeText(SingleLiveActivity.this, "成功关闭公屏", Toast.LENGTH_LONG).show();
                        str = "房主关闭公屏";
                    }
                    sendSystemMessage(str);
                    applyChatState(micEnabled);
                    //房间公告
                } else if (action.equals(AgroaMsg.ActionType.ROOMNOTICE.getVelue())) {
                    RoomNotice roomNotice = new RoomNotice();
                    roomNotice.client_url = msg.client_url;
                    roomNotice.content = msg.content;
                    roomNotice.expire_time = msg.expire_time;
                    noticeQueue.add(roomNotice);
                } else if (action.equals(AgroaMsg.ActionType.SENDGIF.getVelue())) {
                    int userId = msg.seatInfo.getUser_id();
                    String gifCode = msg.seatInfo.getCode();
                    String gifPath = msg.seatInfo.getGifPicUrl();
                    float time = msg.duration;
                    boolean isBySelf = msg.isBySelf;
                    boolean mySelfSend = msg.seatInfo.getUser_id() == roomController.getCurrentUser().getId() ? true : false;
                    List<Integer> colors = new ArrayList<>();
                    // Colors are parsed from "a_b_c". One bad token empties the whole list.
                    if (msg.colorRandomNumber != null && !TextUtils.isEmpty(msg.colorRandomNumber)) {
                        String[] list = msg.colorRandomNumber.split("_");
                        if (list.length > 0) {
                            try {
                                for (String str : list) {
                                    colors.add(Integer.valueOf(str.trim()));
                                }
                            } catch (NumberFormatException e) {
                                colors.clear();
                            }
                        }
                    }
                    int[] randomNumbers = null;
                    if (!TextUtils.isEmpty(msg.randomNumber)) {
                        try {
                            if (msg.randomNumber.contains("_")) {
                                randomNumbers = new int[3];
                                String[] listStr = msg.randomNumber.split("_");
                                // With an underscore the array always has three slots: extra
                                // tokens are ignored and missing ones stay 0. For example, "4_2"
                                // gives [4, 2, 0], and "1_2_3_9" gives [1, 2, 3].
                                for (int i = 0; i < listStr.length && i < randomNumbers.length; i++) {
                                    randomNumbers[i] = Integer.valueOf(listStr[i].trim());
                                }
                            } else {
                                randomNumbers = new int[1];
                                randomNumbers[0] = Integer.valueOf(msg.randomNumber.trim());
                            }
                        } catch (NumberFormatException e) {
                            randomNumbers = null;
                        }
                    }

                    LiveSeatB liveSeat = msg.seatInfo;
                    liveSeat.setGifDuration(msg.duration);
                    liveSeat.setRandomArrays(randomNumbers);

                    // The emoji is shown only when the sender is the user in the room info.
                    if (liveSeat.getUser_id() == roomInfo.getUser_id()) {
                        seatView.showEmoji(liveSeat);
                    }

                } else if (action.equals(AgroaMsg.ActionType.INITIATE_PK.getVelue())) {
                    if (msg.pkInfo.actionType == 1) {
                        // expire_at is in seconds, so it is compared with the current time divided
                        // by 1000. The result of the previous PK is posted only if it has not
                        // expired and both sides are present.
                        if (pkInfo != null && pkInfo.getExpire_at() > (int) (System.currentTimeMillis() / 1000)) {
                            PkUserB left = pkInfo.getLeft_pk_user();
                            PkUserB right = pkInfo.getRight_pk_user();
                            if (left != null && right != null) {
                                if (left.getNickname() != null) {
                                    String liveText = null;
                                    LiveSeatB liveSeat = new LiveSeatB();
                                    // The winner's score is always written first. For example,
                                    // left 8 and right 12 gives "12:8" with the right user named.
                                    if (left.getScore() > right.getScore()) {
                                        liveText = "本场PK结果:" + left.getNickname() + "胜利了! PK值 " + left.getScore() + ":" + right.getScore();
                                    } else if (left.getScore() < right.getScore()) {
                                        liveText = "本场PK结果:" + right.getNickname() + "胜利了! PK值 " + right.getScore() + ":" + left.getScore();
                                    } else {
                                        liveText = "本场PK结果:平局! PK值 " + left.getScore() + ":" + left.getScore();
                                    }
                                    liveSeat.setMsgType(4);
                                    liveSeat.setLiveMsg(liveText);
                                    appendChatSeat(liveSeat);
                                }
                            }
                        }
                        LiveSeatB liveSeat = new LiveSeatB();
                        liveSeat.setMsgType(4);
                        if (msg.pkInfo.getLeft_pk_user() != null && msg.pkInfo.getRight_pk_user() != null) {
                            liveSeat.setLiveMsg("房主发起了" + msg.pkInfo.getLeft_pk_user().getNickname() + "和" + msg.pkInfo.getRight_pk_user().getNickname() + "的PK");
                            appendChatSeat(liveSeat);
                        }
                        // The summary above reads the old pkInfo, so the new one must be assigned
                        // only after it.
                        pkInfo = msg.pkInfo;
                    }
                    // Only the owner's copy of a started PK is flagged as host and saved as the
                    // room's PK history.
                    if (roomController.getRoomOwnerId() == (roomController.getCurrentUser().getId())) {
                        if (msg.pkInfo.actionType == 1) {
                            //开启
                            msg.pkInfo.ishost = true;
                            roomInfo.setPk_history(msg.pkInfo);
                        }
                    }
                    // Every INITIATE_PK message, not just a start, copies both scores into the
                    // kept pkInfo.
                    if (pkInfo != null) {
                        pkInfo.getLeft_pk_user().setScore(msg.pkInfo.getLeft_pk_user().getScore());
                        pkInfo.getRight_pk_user().setScore(msg.pkInfo.getRight_pk_user().getScore());
                    }
                    //PK
                    giftDialog.updatePk(msg.pkInfo);

                } else if (action.equals(AgroaMsg.ActionType.BOOM_GIFT.getVelue())) {
                    if (rocketView != null) {
                        rocketView.updateGift(msg.boom_gift, false);
                    }
                } else if (action.equals(AgroaMsg.ActionType.RED_PACKET.getVelue())) {
                    Red_packet packet = msg.red_packet;
                    // A packet with a positive num shows the bar with its count. Otherwise the bar
                    // is hidden and redPacket keeps the last valid packet.
                    if (packet != null && packet.num > 0) {
                        redPacket = packet;
                        giftBarView.setVisibility(View.VISIBLE);
                        countdownText.setText(String.valueOf(packet.num));
                    } else {
                        giftBarView.setVisibility(View.GONE);
                    }
                } else if (action.equals(AgroaMsg.ActionType.ROOM_PK.getVelue())) {
                    RoomPkDetailsB details = msg.room_pk_history;
                    if (details != null) {
                        if (details.getId() < lastPkId) {
                            // Returning here exits the whole Runnable, so a stale ROOM_PK also
                            // skips the report step at the end. Only details whose id is at least
                            // lastPkId reach handlePkDetails.
                            return;
                        }
                        handlePkDetails(details, msg.service_time);

                    }

                }
                // This runs after every action. Only messages with MSG_FROM 1 that carry a report
                // action are reported, and only by the user they were addressed to.
                if (msg.MSG_FROM == 1 && !TextUtils.isEmpty(msg.reprotAction)) {
                    if (msg.webform_receive_uid == roomController.getCurrentUser().getId()) {
                        WSManager.instance().reportAction(msg.user_id, msg.reprotAction);
                    }
                }
            }
        });

    }

}
