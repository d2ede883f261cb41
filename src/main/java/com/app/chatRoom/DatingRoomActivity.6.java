package com.app.chatRoom;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.RankInfoView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.AdminDialog;
import com.app.chatRoom.dialog.InviteDialog;
import com.app.chatRoom.popup.TopicPopupWindow;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.chatRoom.widget.LoveSeatParent;
import com.app.controller.ControllerFacade;
import com.app.form.UserRoleForm;
import com.app.model.AgChannelMsgManager;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.DatingResultMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.LoveValueB;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.util.Logger;
import com.app.websocket.WSManager;
import com.io.agoralib.PlayerListener;
import com.umeng.loginshare.SharePopwindow;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Dating room screen. Channel messages drive the seats, online count, admin list, gifts, notices
 * and dating stage shown here.
 */
public class DatingRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener,
    RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, RankInfoView {

    private boolean isManager;
    private LoveSeatParent loveSeatParent;

    private TextView roomNameText;
    private TextView topicText;

    private LiveRoomPresenter presenter;
    private boolean chatEnabled;

    private FansWinnerView fansWinnerView;
    private boolean micPanelVisible;
    private SharePopwindow sharePopup;
    private InviteDialog inviteDialog;
    private View roomDescContainer;
    private LinkedList<RoomNotice> noticeQueue;
    private AdminDialog adminDialog;
    private TextView btnMenu;
    private TextView followText;
    private ImageView speakerButton;

    private LiveRoomInfoP roomInfo;
    private GridView gridView;
    /**
     * Messages with a service_time earlier than this value are ignored.
     */
    private long enterTime;

    private int pendingGiftCount;
    private TextView queueCountView;
    private LoveResultDialog bottomSheet;

    /**
     * Keyed by user id and consulted when a user leaves, to decide whether userCount is
     * decremented.
     */
    private SparseIntArray kickedUsers = new SparseIntArray();
    /**
     * Users counted since the last server onlineNum; cleared whenever that count arrives.
     */
    private HashSet<Integer> enteredUserIds = new HashSet<>();
    private int managerDeadline;

    private Runnable pendingTask;

    private TopicPopupWindow topicPopup;
    private ImageView micButton;
    private ImageView chatButton;
    private View headerView;

    private TextView countdownView;
    private TextView titleView;

    private View layoutRedPacket;
    private TextView rankLabel;
    /**
     * Local online count shown on btnMenu, kept in step by enter and leave messages and reset by
     * server onlineNum.
     */
    private int userCount = 0;

    private Red_packet redPacket;

    @Override
    public void handleAgoraMessage(final AgroaMsg message) {
        if (message == null) {
            return;
        }
        final String action = message.action;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Messages for another room are discarded. A room_id of 0 or less passes and is
                // treated as room-wide.
                if (message.room_id > 0 && message.room_id != presenter.getRoomId()) {
                    return;
                }
                // Drops messages stamped before this screen's enterTime so replayed history is not
                // applied again. A service_time of 0 or less always passes.
                if (message.service_time > 0 && message.service_time < enterTime) {
                    return;
                }
                if (action.equals(AgroaMsg.ActionType.MODIFYRSEAT.getVelue())) {
                    // With MSG_FROM 1, the exit report goes out before the seat change is
                    // processed.
                    if (message.MSG_FROM == 1) {
                        WSManager.instance().exitRoomReport(pendingGiftCount);
                    }
                    LiveSeatB seatB = message.seatInfo;
                    sendRoomMessage(message);
                    // A seated user whose own seat is emptied (user_id 0) gets mic off and the mic
                    // button disabled. An unseated user newly placed on a seat gets an invite
                    // dialog if the host placed them, otherwise mic off with the button enabled.
                    if (loveSeatParent.getMySeat() != null) {
                        if (seatB.getId() == loveSeatParent.getMySeat().getId() && seatB.getUser_id() == 0) {
                            setMicState3(false, false);
                            micButton.setEnabled(false);
                        }
                    } else if (seatB.getUser_id() == presenter.getCurrentUser().getId()) {
                        if (seatB.isByHost()) {
                            showInviteToSeatDialog(seatB);
                        } else {
                            setMicState3(false, false);
                            micButton.setEnabled(true);
                        }
                    }
                    // The seat view is updated last, so the getMySeat() checks above compare
                    // against the seat state from before this change.
                    loveSeatParent.updateSeat(seatB);
                } else if (action.equals(AgroaMsg.ActionType.CHANGE_ROOM_TYPE.getVelue())) {
                    //房间类型发生变化
                } else if (action.equals(AgroaMsg.ActionType.ENTER_ROOM.getVelue())) {
                    userCount++;
                    if (btnMenu != null) {
                        btnMenu.setText(String.valueOf(userCount));
                    }
                } else if (action.equals(AgroaMsg.ActionType.SENDTOPICMSG.getVelue())) {
                    //非公屏不显示过滤消息
                    if (!chatEnabled) {
                        return;
                    }
                    // Red packet topic messages are marked as msg type 5 before being posted to
                    // the list.
                    if (message.seatInfo != null && !TextUtils.isEmpty(message.seatInfo.content_type)
                        && message.seatInfo.content_type.equals("red_packet")) {
                        message.seatInfo.setMsgType(5);
                    }
                    // A positive onlineNum from the server replaces the local count, and the
                    // tracked entrants are cleared so they are not counted again.
                    if (message.seatInfo != null && message.seatInfo.onlineNum > 0) {
                        userCount = message.seatInfo.onlineNum;
                        if (enteredUserIds != null) {
                            enteredUserIds.clear();
                        }
                        if (btnMenu != null) {
                            btnMenu.setText(String.valueOf(userCount));
                        }
                    }
                    Logger.infoTag("wzc", "size=" + AgChannelMsgManager.getInstance().getTopicMsgList().size());
                    notifySeatChanged(message.seatInfo);
                } else if (action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())) {
                    int LeaveUid;
                    // A non-zero receive_uid names the user being removed; otherwise the sender is
                    // the one leaving.
                    if (message.receive_uid != 0) {
                        LeaveUid = message.receive_uid;
                    } else {
                        LeaveUid = message.user_id;
                    }
                    // When the leaving user is the current user, the role change is reported, the
                    // float user form is cleared in both places, and the room is exited. The kick
                    // toast appears only for a role-bearing message with no content.
                    if (presenter.getCurrentUser().getId() == LeaveUid) {
                        sendRoleChange(UserRoleForm.STATE_LEAVE_ROOM);
                        FRuntimeData.getInstance().setFloatUserForm(null);
                        ControllerFacade.getAccountController().setFloatUserForm(null);
                        exitRoom3(false);
                        if (message.use_role > 0 && TextUtils.isEmpty(message.content)) {
                            Toast.makeText(DatingRoomActivity.this, "您被踢出房间", Toast.LENGTH_LONG).show();
                        }
                    }
                    loveSeatParent.clearSeatUser(LeaveUid);
                    // The count only changes while it is above 1, so the decrement below never
                    // takes it under 1.
                    if (userCount > 1) {
                        if (enteredUserIds != null && enteredUserIds.contains(LeaveUid)) {
                            enteredUserIds.remove(LeaveUid);
                            userCount += enteredUserIds.size();
                        } else {
                            if (kickedUsers != null) {
                                if (kickedUsers.get(LeaveUid) < 0) {
                                    kickedUsers.put(LeaveUid, LeaveUid);
                                    userCount--;
                                } else {
                                    kickedUsers.delete(LeaveUid);
                                }
                            }
                        }
                    }
                    if (btnMenu != null) {
                        btnMenu.setText(String.valueOf(userCount));
                    }
                } else if (action.equals(AgroaMsg.ActionType.ROOMLOCK.getVelue())) {
                    // The lock icon sits to the right of the room name, and ROOMOPEN removes it.
                    Drawable drawable = getResources().getDrawable(com.app.chatroomwidget.R.drawable.icon_liveroom_lock);
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    micPanelVisible = true;
                } else if (action.equals(AgroaMsg.ActionType.ROOMOPEN.getVelue())) {
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    micPanelVisible = false;
                } else if (action.equals(AgroaMsg.ActionType.MODIFYROOM.getVelue())) {
                    // The stored name keeps its old value when content is empty, although the
                    // label still shows the empty text.
                    if (!TextUtils.isEmpty(message.content)) {
                        roomInfo.setName(message.content);
                    }
                    roomNameText.setText(message.content);
                    // Only users other than the target id are told of the change.
                    if (presenter.getCurrentUser().getId() != presenter.getTargetId()) {
                        Toast.makeText(DatingRoomActivity.this, "房主已修改房间名", Toast.LENGTH_LONG).show();
                    }
                } else if (action.equals(AgroaMsg.ActionType.ROOMDES.getVelue())) {
                    if (presenter.getCurrentUser().getId() != presenter.getTargetId()) {
                        roomDescContainer.setVisibility(View.VISIBLE);
                    }
                    topicText.setText(message.content);
                    if (presenter.getCurrentUser().getId() != presenter.getTargetId()) {
                        Toast.makeText(DatingRoomActivity.this, "房主已修改聊天话题", Toast.LENGTH_LONG).show();
                    }
                } else if (action.equals(AgroaMsg.ActionType.GIFT.getVelue())) {
                    GiftNotifyB giftnotifyB = message.gift;
                    giftnotifyB.setTimer(System.currentTimeMillis());
                    // All-seat gifts show a fixed nickname instead of a single receiver.
                    if (giftnotifyB.isAllSeat()) {
                        giftnotifyB.setUser_nickname("全麦主播");
                    }
                    // Room-wide (0) and same-room gifts go to the message list. Either way the
                    // gift is queued for display below.
                    if (message.room_id == 0) {
                        AgChannelMsgManager.getInstance().addGiftMsg(giftnotifyB);
                    } else if (message.room_id > 0 && message.room_id == presenter.getRoomId()) {
                        AgChannelMsgManager.getInstance().addGiftMsg(giftnotifyB);
                    } else if (message.room_id > 0 && message.room_id != presenter.getRoomId()) {
                        giftnotifyB.setSame_room(false);
                    }
                    // A positive expire_time is read as seconds and turned into an absolute time,
                    // e.g. 30 becomes now + 30000 ms. Without one, the gift expires 2 minutes
                    // (120000 ms) from now.
                    if (giftnotifyB.getExpire_time() > 0) {
                        giftnotifyB.setExpire_time(System.currentTimeMillis() + (1000 * giftnotifyB.getExpire_time()));
                    } else {
                        giftnotifyB.setExpire_time(System.currentTimeMillis() + 2 * 60 * 1000);
                    }

                    queueGiftW(giftnotifyB);

                    updateLoveValues(message.heart_seat_value_data);
                    fansWinnerView.bindRankUsers(message.rank_users);
                } else if (action.equals(AgroaMsg.ActionType.CAR.getVelue())) {
                    GiftNotifyB giftnotifyB = message.gift;
                    giftnotifyB.setTimer(System.currentTimeMillis());

                    queueGiftX(giftnotifyB);
                } else if (action.equals(AgroaMsg.ActionType.GAMENOTICE.getVelue())) {
                    //游戏公告
                    updateStartBanner(message);
                    // Game notices are posted to the list as msg type 3.
                    LiveSeatB notice = new LiveSeatB();
                    notice.setMsgType(3);
                    notice.setLiveMsg(message.content);
                    notifySeatChanged(notice);
                } else if (action.equals(AgroaMsg.ActionType.MUTEMSG.getVelue())) {
                    if (message.seatInfo != null && message.seatInfo.getUser_id() == presenter.getCurrentUser().getId()) {
                        chatButton.setEnabled(false);
                        Toast.makeText(DatingRoomActivity.this, "您已被禁言", Toast.LENGTH_LONG).show();
                        setChatEnabled(false);
                    }
                } else if (action.equals(AgroaMsg.ActionType.ALLOWMSG.getVelue())) {
                    if (message.seatInfo != null && message.seatInfo.getUser_id() == presenter.getCurrentUser().getId()) {
                        chatButton.setEnabled(true);
                        Toast.makeText(DatingRoomActivity.this, "您已被解除禁言", Toast.LENGTH_LONG).show();
                        setChatEnabled(true);
                    }
                } else if (action.equals(AgroaMsg.ActionType.ROOMADMIN.getVelue())) {
                    // The affected user is taken from the admin record when one is present,
                    // otherwise from user_id.
                    int UserId = message.user_id;
                    RManagerB admin = message.admin;
                    if (admin != null) {
                        UserId = message.admin.getUser_id();
                    }
                    int adminActionType = message.adminActionType;
                    if (presenter.getCurrentUser().getId() == UserId) {
                        // adminActionType 0 grants or extends; any other value revokes. If the
                        // admin is still unexpired after the new deadline is set, only a toast is
                        // shown. Otherwise the admin flag, the manager entry and role 10 are
                        // applied.
                        if (adminActionType == 0) {
                            presenter.setAdminExpireTime(message.admin.getDeadline());
                            if (presenter.checkAdminExpired()) {
                                presenter.showToastIfForeground("您已被房主增加管理员时长");
                            } else {
                                presenter.setAdmin(true);
                                presenter.showToastIfForeground("您已被房主设置为管理员");
                                presenter.getManagerList().add(message.admin);
                                roomInfo.setUser_role(10);
                            }
                        } else {
                            presenter.showToastIfForeground("您已被房主取消管理员");
                            presenter.setAdmin(false);
                            for (int i = 0; i < presenter.getManagerList().size(); i++) {
                                if (UserId == presenter.getManagerList().get(i).getUser_id()) {
                                    presenter.getManagerList().remove(i);
                                }
                            }
                        }
                    } else {
                        boolean exists = false;
                        // With an empty manager list, the admin record is appended whatever the
                        // action type.
                        if (presenter.getManagerList().size() == 0) {
                            if (message.admin != null) {
                                presenter.getManagerList().add(message.admin);
                            }
                        } else {
                            if (presenter != null && presenter.getManagerList() != null) {
                                for (int i = 0; i < presenter.getManagerList().size(); i++) {
                                    RManagerB managerObj = presenter.getManagerList().get(i);
                                    if (managerObj == null || managerObj.getUser_id() != UserId) {
                                        if (message.admin != null) {
                                            presenter.getManagerList().add(message.admin);
                                        }
                                    } else {
                                        // A matching entry is removed, then re-added only on a
                                        // grant, so a grant refreshes it and a revoke drops it.
                                        exists = true;
                                        presenter.getManagerList().remove(i);
                                        if (adminActionType == 0) {
                                            presenter.getManagerList().add(message.admin);
                                        }
                                        break;
                                    }
                                }
                                // A user not found in the list is added only on a grant.
                                if (!exists) {
                                    if (adminActionType == 0 && message.admin != null) {
                                        presenter.getManagerList().add(message.admin);
                                    }
                                }
                            }
                        }
                    }

                    Logger.debugTag("XX", "id:" + UserId + "被进行管理员操作:" + adminActionType);
                } else if (action.equals(AgroaMsg.ActionType.ROOMTHEME.getVelue())) {
                    showRoomBackground(message.themeUrl, message.bg_code);
                } else if (action.equals(AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue())) {
                    //公屏开关
                    AgChannelMsgManager.getInstance().clearTopicMsg();
                    chatEnabled = message.publicChatLock;
                    if (chatEnabled) {
                        Toast.makeText(DatingRoomActivity.this, "成功打开公屏", Toast.LENGTH_LONG).show();
                        sendSystemMessage("房主打开公屏");
                    } else {
                        Toast.makeText(DatingRoomActivity.this, "成功关闭公屏", Toast.LENGTH_LONG).show();
                        sendSystemMessage("房主关闭公屏");
                    }
                    setChatEnabled(chatEnabled);
                } else if (action.equals(AgroaMsg.ActionType.MODIFY_ALL_SEAT.getVelue())) {
                    loveSeatParent.toggleAllSeats();
                } else if (action.equals(AgroaMsg.ActionType.ROOMNOTICE.getVelue())) {
                    RoomNotice roomNotice = new RoomNotice();
                    roomNotice.client_url = message.client_url;
                    roomNotice.content = message.content;
                    roomNotice.expire_time = message.expire_time;
                    // Notices are only queued here; displaying them happens elsewhere.
                    noticeQueue.add(roomNotice);
                } else if (action.equals(AgroaMsg.ActionType.SENDGIF.getVelue())) {
                    LiveSeatB seatB = message.seatInfo;
                    loveSeatParent.updateEmoji(seatB);
                } else if (action.equals(AgroaMsg.ActionType.INITIATE_PK.getVelue())) {

                } else if (action.equals(AgroaMsg.ActionType.BOOM_GIFT.getVelue())) {

                } else if (action.equals(AgroaMsg.ActionType.RED_PACKET.getVelue())) {
                    Red_packet redPacket = message.red_packet;
                    // The packet is kept and shown only while num is positive; otherwise the red
                    // packet layout is hidden.
                    if (redPacket != null && redPacket.num > 0) {
                        DatingRoomActivity.this.redPacket = redPacket;
                        showLoadingView();
                        rankLabel.setText(String.valueOf(redPacket.num));
                    } else {
                        layoutRedPacket.setVisibility(View.GONE);
                    }
                } else if (action.equals(AgroaMsg.ActionType.SOUND_QUALITY.getVelue())) {
                    // The new sound quality is applied only by users other than the target id.
                    if (presenter.getCurrentUser().getId() != presenter.getTargetId()) {
                        joinChannel(message.sound_quality);
                    }
                } else if (action.equals(AgroaMsg.ActionType.HEART_SEAT_VALUE_NOTICE.getVelue())) {
                    //公告爱心座位互动值
                    List<LoveValueB> loveValueBList = message.heart_seat_value_data;
                    updateLoveValues(loveValueBList);
                } else if (action.equals(AgroaMsg.ActionType.LOVE_VALUE_NOTICE_STATUS.getVelue())) {

                } else if (action.equals(AgroaMsg.ActionType.ROOM_PK.getVelue())) {

                } else if (action.equals(AgroaMsg.ActionType.DATING_STAGE_CHANGE.getVelue())) {
                    // 心动一刻阶段信息更新
                    loveSeatParent.setStage(message.dating_stage);
                } else if (action.equals(AgroaMsg.ActionType.DATING_PUBLISH_RESULT.getVelue())) {
                    //心动一刻结果
                    DatingResultMsg resultMsg = message.dating_publish_msg;
                    // The result dialog shows only when a background svga url is given. One dialog
                    // instance is reused across results.
                    if (!TextUtils.isEmpty(resultMsg.getBg_svga_url())) {
                        if (bottomSheet == null) {
                            bottomSheet = new LoveResultDialog();
                        }
                        bottomSheet.setResultMsg(resultMsg);
                        bottomSheet.show(getSupportFragmentManager(), "DatingResultMsg");
                    }
                    LiveSeatB seat = message.seatInfo;
                    // The heart animation runs from the chooser's seat to the selected seat and is
                    // skipped if either view is not found.
                    final View actionView = loveSeatParent.getSeatViewByUserId(seat.getUser_id());
                    final View seatView = loveSeatParent.getSeatViewById(seat.getSelect_id());
                    if (actionView != null && seatView != null) {
                        showGiftAnim(actionView, seatView, resultMsg.getHeart_image_url());
                    }
                } else if (action.equals(AgroaMsg.ActionType.DATING_QUEUE_CHANGE.getVelue())) {
                    //心动一刻匹配人数变化事件
                    int count = message.dating_queue_num_change;
                    // The count is hidden at zero or below, but its text is always updated.
                    queueCountView.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
                    queueCountView.setText(String.valueOf(count));
                }
                // Runs after any branch, but not when an earlier return fired, e.g. a topic
                // message while chat is disabled. The report is sent only if all three conditions
                // hold.
                if (message.MSG_FROM == 1 && !TextUtils.isEmpty(message.reprotAction)
                    && message.webform_receive_uid == presenter.getCurrentUser().getId()) {
                    WSManager.instance().reportAction(message.user_id, message.reprotAction);
                }
            }
        });
    }
}
