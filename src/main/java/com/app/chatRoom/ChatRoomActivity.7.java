package com.app.chatRoom;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.dialog.RoomRightMenuDialog;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.views.gift.BannerWidget;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.UserRoleForm;
import com.app.model.AgChannelMsgManager;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.LoveValueB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.app.util.Logger;
import com.app.views.CircleImageView;
import com.app.websocket.WSManager;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.PlayerListener;

import base.data.entity.ItemEntity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ChatRoomActivity extends YWBaseActivity
        implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView,
        RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {
    public static String MORA = "mora";
    public static String DICE = "dice";
    public static String SLOT_MACHINE = "slot_machine";
    public static String PUMPING_NUMBER = "pumping_number";
    public static String FLIP_COIN = "flipcoin";
    private GifImageView effectGifView;
    LiveSeatAdapter seatAdapter;
    private LiveRoomPresenter roomPresenter;
    private RoomRightMenuDialog rightMenuDialog;
    private PkActionInfoP pkActionInfo;
    private LiveRoomInfoP roomInfo;
    private View headerView;
    private boolean chatEnabled;
    private BannerWidget bannerWidget;
    private PkPanelView pkPresenter;
    private AudioManager audioManager;
    private RocketView rocketView;
    private boolean roomLocked;
    private FansWinnerView fansWinnerView;
    private Red_packet redPacket;
    private GridView gridView;
    private List<LiveSeatB> seatList;
    private ImageView micButton;
    private ImageView chatButton;
    private int pendingSeatIndex;
    private CircleImageView userAvatarCircle;
    private SparseArray<RoomCountDownTimer> countdownTasks;
    private TextView roomNameView;
    private TextView onlineCountText;
    private TextView topicView;
    private View topicLayout;
    private View redPacketView;
    private TextView redPacketCountText;

    private int userCount = 0;  //用户数量
    private SparseIntArray contributorMap = new SparseIntArray();
    private HashSet<Integer> enteredUserIds = new HashSet<>();
    private int lastPkHistoryId = 0;

    private long serviceStartTime;
    ChatHandler handler;
    private List<ItemEntity> itemEntities;
    private boolean statusFlag;
    private LinkedList<RoomNotice> noticeQueue;
    private int playWithStatus;

    /**
     * This handles room messages by their action string. A null message is dropped before anything
     * is posted to the UI thread.
     */
    @Override
    public void handleAgoraMessage(AgroaMsg agroaMsg) {
        if (agroaMsg == null) return;
        final String action = agroaMsg.action;
        runOnUiThread(new Runnable() {
            // This runs on the UI thread, so every field and view below is touched from one
            // thread. A room_id of 0 or a service_time of 0 passes both filters.
            @Override
            public void run() {
                //过滤房间之外的消息
                if (agroaMsg.room_id > 0 && agroaMsg.room_id != roomPresenter.getRoomId()) return;

                //过滤直播之前的消息
                if (agroaMsg.service_time > 0 && agroaMsg.service_time < serviceStartTime) return;

                // With MSG_FROM 1, pendingSeatIndex is reported to the websocket before the seat
                // update is applied.
                if (action.equals(AgroaMsg.ActionType.MODIFYRSEAT.getVelue())) {
                    if (agroaMsg.MSG_FROM == 1) {
                        WSManager.instance().exitRoomReport(pendingSeatIndex);
                    }

                    //麦位更新
                    handleSeatUpdate(agroaMsg);
                } else if (action.equals(AgroaMsg.ActionType.CHANGE_ROOM_TYPE.getVelue())) {
                    //设置抢单
                    playWithStatus = agroaMsg.play_with_status;
                    // The send-order button is shown only when play_with_status is 1 and the
                    // user's role is 10. Any other status hides it for everyone.
                    if (playWithStatus == 1) {
                        if (null != roomInfo && roomInfo.getUser_role() == 10) {
                            findViewById(R.id.tv_sendOrder).setVisibility(View.VISIBLE);
                        }

                    } else {
                        findViewById(R.id.tv_sendOrder).setVisibility(View.GONE);
                    }

                    // The sort type follows the play status, and the grid is redrawn so the seats
                    // reorder.
                    roomPresenter.setSortType(playWithStatus); //排序方式
                    seatAdapter.notifyDataSetChanged();

                } else if (action.equals(AgroaMsg.ActionType.ENTER_ROOM.getVelue())) {

                    //进入房间
                    userCount++;
                    if (null != onlineCountText) {
                        onlineCountText.setText(String.valueOf(userCount));
                    }

                } else if (action.equals(AgroaMsg.ActionType.SENDTOPICMSG.getVelue())) {

                    // This return leaves run() entirely, so while public chat is off the topic
                    // message is dropped and the report step at the end is also skipped.
                    if (!chatEnabled) return;
                    //房间消息
                    //生成红包消息
                    if (null != agroaMsg.seatInfo && !TextUtils.isEmpty(agroaMsg.seatInfo.content_type)
                            && agroaMsg.seatInfo.content_type.equals("red_packet"))
                        agroaMsg.seatInfo.setMsgType(5);

                    // A positive onlineNum replaces the local count and clears the set of tracked
                    // entrants, so the server figure wins. A value of 0 keeps the local count.
                    if (null != agroaMsg.seatInfo) {
                        int onlineNum = agroaMsg.seatInfo.onlineNum;
                        if (onlineNum > 0) {
                            userCount = onlineNum;

                            //先清理在新增
                            if (enteredUserIds != null) enteredUserIds.clear();
                            if (null != onlineCountText) {
                                onlineCountText.setText(String.valueOf(userCount));
                            }
                        }
                    }

                    Logger.infoTag("wzc", "size=" + AgChannelMsgManager.getInstance().getTopicMsgList().size());
                    updateSeatInfo2(agroaMsg.seatInfo);
                } else if (action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())) {


                    // The target is receive_uid when set (someone was removed by another user),
                    // otherwise the sender's user_id (the sender left). For example, receive_uid 0
                    // and user_id 42 gives 42.
                    int closeVoiceChatUserId = agroaMsg.receive_uid == 0 ? agroaMsg.user_id : agroaMsg.receive_uid;
                    //自已被踢出房间了
                    if (roomPresenter.getCurrentUser().getId() == agroaMsg.receive_uid || agroaMsg.user_id == roomPresenter.getCurrentUser().getId()) {

                        //恢复用户状态
                        setUserRoleState(UserRoleForm.STATE_LEAVE_ROOM);

                        FRuntimeData.getInstance().setFloatUserForm(null);
                        ControllerFacade.getAccountController().setCurrentRoom(null);
                        exitRoom(false); //退出房间

                        if (agroaMsg.use_role > 0 && TextUtils.isEmpty(agroaMsg.content))
                            Toast.makeText(ChatRoomActivity.this, "您被踢出房间", Toast.LENGTH_LONG).show();
                    } else {
                        //其它用户离开了
                        for (int i = 0; i < seatList.size(); i++) {
                            // The non-zero check keeps empty seats, whose user_id is 0, from
                            // matching. A freed seat is pushed through handleSeatUpdate as a
                            // message that holds only seatInfo.
                            if (closeVoiceChatUserId != 0 && seatList.get(i).getUser_id() == closeVoiceChatUserId) {
                                seatList.get(i).setUser_id(0);
                                AgroaMsg msg = new AgroaMsg();
                                msg.seatInfo = seatList.get(i);
                                handleSeatUpdate(msg);
                            }
                        }
                    }

                    if (userCount > 1) {
                        //用户离开
                        if (null != enteredUserIds && enteredUserIds.contains(closeVoiceChatUserId)) {
                            enteredUserIds.remove(closeVoiceChatUserId);
                            userCount += enteredUserIds.size();
                        } else {
                            if (null != contributorMap) {
                                int key = contributorMap.get(closeVoiceChatUserId);
                                if (key < 0) {
                                    contributorMap.put(closeVoiceChatUserId, closeVoiceChatUserId);
                                    userCount--;
                                } else {
                                    contributorMap.delete(closeVoiceChatUserId);
                                }
                            }

                        }
                    }

                    // The display is refreshed even when the count did not change.
                    if (null != onlineCountText) {
                        onlineCountText.setText(String.valueOf(userCount));
                    }

                    //清除离开用户麦位上的表情
                    for (int i = 0; i < seatList.size(); i++) {
                        // Only seats of receive_uid are cleared here, not of the sender. The
                        // seat's countdown, keyed by seat id, is cancelled and removed so it
                        // cannot act on the reset seat.
                        if (seatList.get(i).getUser_id() == agroaMsg.receive_uid
                                && !TextUtils.isEmpty(seatList.get(i).getCode())) {
                            seatList.get(i).setCode("");
                            if (null != countdownTasks && null != countdownTasks.get(seatList.get(i).getId())) {
                                countdownTasks.get(seatList.get(i).getId()).cancel();
                                countdownTasks.remove(seatList.get(i).getId());
                            }
                            seatAdapter.updateSeatGif(i, seatList.get(i));
                        }
                    }
                } else if (action.equals(AgroaMsg.ActionType.ROOMLOCK.getVelue())) {
                    //锁房
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_liveroom_lock);
                    roomNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    roomLocked = true;

                } else if (action.equals(AgroaMsg.ActionType.ROOMOPEN.getVelue())) {
                    //开房间
                    roomNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    roomLocked = false;

                } else if (action.equals(AgroaMsg.ActionType.MODIFYROOM.getVelue())) {
                    //修改房间名
                    if (!TextUtils.isEmpty(agroaMsg.content))
                        roomInfo.setName(agroaMsg.content);
                    // The label is set even when the content is empty, while roomInfo keeps its
                    // old name in that case.
                    roomNameView.setText(agroaMsg.content);
                    // Only non-owners get the toast, since the owner made the change.
                    if (!(roomPresenter.getCurrentUser().getId() == roomPresenter.getRoomOwnerId()))
                        Toast.makeText(ChatRoomActivity.this, "房主已修改房间名", Toast.LENGTH_LONG).show();

                } else if (action.equals(AgroaMsg.ActionType.ROOMDES.getVelue())) {
                    //话题
                    //不是房主

                    if (!(roomPresenter.getCurrentUser().getId() == roomPresenter.getRoomOwnerId()))
                        topicLayout.setVisibility(View.VISIBLE);

                    topicView.setText(agroaMsg.content);
                    if (!(roomPresenter.getCurrentUser().getId() == roomPresenter.getRoomOwnerId()))
                        Toast.makeText(ChatRoomActivity.this, "房主已修改聊天话题", Toast.LENGTH_LONG).show();
                } else if (action.equals(AgroaMsg.ActionType.GIFT.getVelue())) {

                    GiftNotifyB giftB = agroaMsg.gift;
                    giftB.setTimer(System.currentTimeMillis());
                    if (giftB.isAllSeat()) {
                        giftB.setUser_nickname("全麦主播");
                    }

                    // A room_id of 0 means a gift for every room, so it is stored like a gift in
                    // this room. A gift for another room is not stored but is flagged as not the
                    // same room; it still goes to the display queue below.
                    if (agroaMsg.room_id == 0)
                        AgChannelMsgManager.getInstance().addGiftMsg(giftB);
                    else if (agroaMsg.room_id > 0 && agroaMsg.room_id == roomPresenter.getRoomId())
                        AgChannelMsgManager.getInstance().addGiftMsg(giftB);
                    else if (agroaMsg.room_id > 0 && agroaMsg.room_id != roomPresenter.getRoomId())
                        giftB.setSame_room(false);

                    // The server sends expire_time as seconds from now; it is turned into an
                    // absolute time in milliseconds. For example, 30 becomes now + 30000. When it
                    // is 0 or missing, the gift lives for 2 minutes (now + 120000).
                    if (giftB.getExpire_time() > 0)
                        giftB.setExpire_time(System.currentTimeMillis() + (giftB.getExpire_time() * 1000l));
                    else
                        giftB.setExpire_time(System.currentTimeMillis() + 60 * 1000L * 2);
                    enqueueGift(giftB);
                    updateLoveValues(agroaMsg.love_value_data);
                    fansWinnerView.bindRankUsers(agroaMsg.rank_users);
                } else if (action.equals(AgroaMsg.ActionType.CAR.getVelue())) {
                    //播放豪车
                    GiftNotifyB gift2 = agroaMsg.gift;
                    gift2.setTimer(System.currentTimeMillis());
                    // Car effects go to the urgent queue and get no expiry time.
                    enqueueUrgentGift(gift2);
                } else if (action.equals(AgroaMsg.ActionType.GAMENOTICE.getVelue())) {
                    handleGameNotice(agroaMsg);

                    // A game notice is also echoed into the chat list as a message of type 3.
                    LiveSeatB noticeSeatInfo = new LiveSeatB();
                    noticeSeatInfo.setMsgType(3);
                    noticeSeatInfo.setLiveMsg(agroaMsg.content);
                    updateSeatInfo2(noticeSeatInfo);
                } else if (action.equals(AgroaMsg.ActionType.MUTEMSG.getVelue())) {
                    //禁言
                    if (null != agroaMsg.seatInfo && agroaMsg.seatInfo.getUser_id() == roomPresenter.getCurrentUser().getId()) {
                        // Mute applies only when the message targets the current user. The button
                        // and the chat state change together.
                        chatButton.setEnabled(false);
                        Toast.makeText(ChatRoomActivity.this, "您已被禁言", Toast.LENGTH_LONG).show();
                        setChatEnabled(false);
                    }
                } else if (action.equals(AgroaMsg.ActionType.ALLOWMSG.getVelue())) {
                    //解除禁言
                    if (null != agroaMsg.seatInfo && agroaMsg.seatInfo.getUser_id() == roomPresenter.getCurrentUser().getId()) {
                        chatButton.setEnabled(true);
                        Toast.makeText(ChatRoomActivity.this, "您已被解除禁言", Toast.LENGTH_LONG).show();
                        setChatEnabled(true);
                    }
                } else if (action.equals(AgroaMsg.ActionType.ROOMADMIN.getVelue())) {
                    //房管
                    int aimId = agroaMsg.user_id;
                    // The target comes from the admin object when present, otherwise from user_id.
                    if (null != agroaMsg.admin) {
                        aimId = agroaMsg.admin.getUser_id();
                    }
                    int adminActionType = agroaMsg.adminActionType;

                    //目标用户为本人
                    if (roomPresenter.getCurrentUser().getId() == aimId) {
                        // Type 0 grants or extends admin rights, and any other value removes them.
                        // The deadline is stored before checkAdminExpired is consulted. When that
                        // returns true only a toast is shown; otherwise the user becomes admin,
                        // joins the manager list and gets role 10.
                        if (adminActionType == 0) {
                            //增加时长
                            roomPresenter.setAdminExpireTime(agroaMsg.admin.getDeadline());
                            if (roomPresenter.checkAdminExpired()) {
                                //提示
                                roomPresenter.showToastIfForeground("您已被房主增加管理员时长");
                            } else {
                                //成为管理员
                                roomPresenter.setAdmin(true);
                                //提示
                                roomPresenter.showToastIfForeground("您已被房主设置为管理员");
                                //增加
                                roomPresenter.getManagerList().add(agroaMsg.admin);
                                if (playWithStatus == 1) {
                                    findViewById(R.id.tv_sendOrder).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.tv_sendOrder).setVisibility(View.GONE);
                                }
                                // Role 10 is the same value checked at 127 to show the send-order
                                // button.
                                roomInfo.setUser_role(10);
                            }

                        } else {
                            findViewById(R.id.tv_sendOrder).setVisibility(View.GONE);
                            //取消管理员
                            roomPresenter.showToastIfForeground("您已被房主取消管理员");
                            roomPresenter.setAdmin(false);

                            for (int j = 0; j < roomPresenter.getManagerList().size(); j++) {
                                if (aimId == roomPresenter.getManagerList().get(j).getUser_id()) {
                                    roomPresenter.getManagerList().remove(j);
                                }
                            }
                        }
                    } else {
                        if (roomPresenter.getManagerList().size() == 0) {
                            if (null != agroaMsg.admin) {
                                roomPresenter.getManagerList().add(agroaMsg.admin);
                            }
                        } else {
                            if (roomPresenter != null && roomPresenter.getManagerList() != null) {
                                boolean flag = false;
                                // An existing entry for the same user is removed and, for type 0,
                                // re-added, so the list holds at most one entry per user. Other
                                // types only remove it. The break stops after the first match.
                                for (int j = 0; j < roomPresenter.getManagerList().size(); j++) {
                                    if (roomPresenter.getManagerList().get(j) == null
                                            || roomPresenter.getManagerList().get(j).getUser_id() != aimId) {
                                        continue;
                                    }
                                    //如果id相同，删除之前的数据
                                    roomPresenter.getManagerList().remove(j);
                                    flag = true;
                                    if (adminActionType == 0) {
                                        roomPresenter.getManagerList().add(agroaMsg.admin);
                                    }
                                    break;
                                }

                                if (!flag) {
                                    if (adminActionType == 0 && null != agroaMsg.admin) {
                                        roomPresenter.getManagerList().add(agroaMsg.admin);
                                    }

                                }
                            }
                        }

                    }
                    Logger.debugTag("XX", "id:" + aimId + "被进行管理员操作:" + adminActionType);
                } else if (action.equals(AgroaMsg.ActionType.ROOMTHEME.getVelue())) {
                    //房间主题
                    showRoomEffect(agroaMsg.themeUrl, agroaMsg.bg_code);
                } else if (action.equals(AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue())) {
                    //公屏锁
                    AgChannelMsgManager.getInstance().clearTopicMsg();
                    // publicChatLock true means public chat is open. The topic list is cleared on
                    // either change.
                    chatEnabled = agroaMsg.publicChatLock;
                    String tips = "";
                    if (chatEnabled) {
                        Toast.makeText(ChatRoomActivity.this, "成功打开公屏", Toast.LENGTH_LONG).show();
                        tips = "房主打开公屏";
                    } else {
                        Toast.makeText(ChatRoomActivity.this, "成功关闭公屏", Toast.LENGTH_LONG).show();
                        tips = "房主关闭公屏";
                    }

                    // The system notice is posted before chat is switched, so it lands in the list
                    // that was just cleared.
                    sendSystemMessage(tips);
                    setChatEnabled(chatEnabled);

                } else if (action.equals(AgroaMsg.ActionType.MODIFY_ALL_SEAT.getVelue())) {
                    //开，关所有麦位
                    for (LiveSeatB seat : seatList) {
                        if (seat.getUser_id() == roomPresenter.getCurrentUser().getId()) {
                            setMicState2(false, false);
                            micButton.setEnabled(false);
                            AgoraHelper.getInstance().changeClientRole(2); //改变角色
                        }
                        // Status 0 closes the seat and 1 opens it. Closing all seats also sets the
                        // microphone flag on each one.
                        seat.setStatus(agroaMsg.close_All_seat ? 0 : 1);
                        seat.setUser_id(0);
                        if (agroaMsg.close_All_seat) {
                            seat.setMicrophone(true);
                        }
                    }
                    if (agroaMsg.close_All_seat)
                        showToast("房主已关闭麦位");
                    seatAdapter.notifyDataSetChanged();


                } else if (action.equals(AgroaMsg.ActionType.ROOMNOTICE.getVelue())) {
                    //房间大喇叭
                    RoomNotice roomNotice = new RoomNotice();
                    roomNotice.client_url = agroaMsg.client_url;
                    roomNotice.content = agroaMsg.content;
                    roomNotice.expire_time = agroaMsg.expire_time;
                    // Notices are queued here rather than shown at once.
                    noticeQueue.add(roomNotice);
                } else if (action.equals(AgroaMsg.ActionType.SENDGIF.getVelue())) {
                    if (null == agroaMsg.seatInfo) return;
                    int aimUserId = agroaMsg.seatInfo.getUser_id();
                    String code = agroaMsg.seatInfo.getCode();
                    final String GifPicUrl = agroaMsg.seatInfo.getGifPicUrl();
                    final float duration = agroaMsg.duration;
                    boolean isBySelf = agroaMsg.isBySelf;
                    List<Integer> colorRandomNumbers = new ArrayList<Integer>();

                    // An underscore-separated list such as "3_1_4" gives [3,1,4]. One non-numeric
                    // part empties the whole list, and the seats then keep their earlier colours.
                    if (null != agroaMsg.colorRandomNumber && !TextUtils.isEmpty(agroaMsg.colorRandomNumber)) {
                        String[] strings = agroaMsg.colorRandomNumber.split("_");
                        try {
                            if (strings.length > 0)
                                for (String string : strings) {
                                    colorRandomNumbers.add(Integer.valueOf(string));
                                }
                        } catch (NumberFormatException e) {
                            colorRandomNumbers.clear();
                        }

                    }


                    int[] arrays = null;
                    // An underscore-separated value always fills a fixed 3-slot array. Extra parts
                    // are ignored and missing ones stay 0, so "2_5" gives [2,5,0], while "7" gives
                    // [7]. On bad input the array stays null and the seats keep their earlier
                    // random values.
                    if (null != agroaMsg.randomNumber && !TextUtils.isEmpty(agroaMsg.randomNumber)) {
                        try {
                            if (agroaMsg.randomNumber.contains("_")) {
                                arrays = new int[3];
                                String[] strings = agroaMsg.randomNumber.split("_");
                                for (int i = 0; i < strings.length && i < arrays.length; i++) {
                                    arrays[i] = Integer.valueOf(strings[i]);
                                }

                            } else {
                                arrays = new int[]{Integer.valueOf(agroaMsg.randomNumber)};
                            }
                        } catch (NumberFormatException e) {
                            arrays = null;
                        }
                    }


                    // For anyone but the room owner, the emoji or game result is drawn on that
                    // user's seat, and only the first matching seat is updated. For the owner, it
                    // is played as a seat animation or full-screen gif instead.
                    if (aimUserId != roomPresenter.getRoomOwnerId()) {

                        //显示表情
                        for (int i = 0; i < seatList.size(); i++) {
                            if (aimUserId == seatList.get(i).getUser_id()) {
                                if (isBySelf) {
                                    seatList.get(i).setBySelf(true);
                                }
                                seatList.get(i).setCode(code);
                                seatList.get(i).setGifPicUrl(GifPicUrl);
                                if (null != arrays)
                                    seatList.get(i).setRandomArrays(arrays);
                                if (colorRandomNumbers.size() > 0)
                                    seatList.get(i).setColorRandomNumber(colorRandomNumbers);
                                seatList.get(i).setSegment(agroaMsg.seatInfo.getSegment());
                                seatList.get(i).setGifDuration(duration);
                                seatList.get(i).setMedal_image_urls(agroaMsg.seatInfo.getMedal_image_urls());
                                seatList.get(i).setSegment_image_small_url(agroaMsg.seatInfo.getSegment_image_small_url());
                                seatAdapter.updateSeatGif(i, seatList.get(i));
                                break;
                            }
                        }
                    } else {//显示动画
                        if (code.equals(DICE)) {
                            playSeatAnimation(agroaMsg.seatInfo, R.drawable.anim_dice, arrays, code, isBySelf, null);
                        } else if (code.equals(PUMPING_NUMBER)) {//选号动画
                            playSeatAnimation(agroaMsg.seatInfo, R.drawable.anim_sequence, arrays, code, isBySelf, null);

                        } else if (code.equals(SLOT_MACHINE)) {//老虎机
                            // Slot machine is the only animation that uses the colour list.
                            playSeatAnimation(agroaMsg.seatInfo, R.drawable.anim_laohuji, arrays, code, isBySelf, colorRandomNumbers);
                        } else if (code.equals(MORA)) { //猜拳
                            playSeatAnimation(agroaMsg.seatInfo, R.drawable.anim_mora, arrays, code, isBySelf, null);
                        } else if (code.equals(FLIP_COIN)) {//翻硬币
                            playSeatAnimation(agroaMsg.seatInfo, R.drawable.anim_coins, arrays, code, isBySelf, null);
                        } else {
                            effectGifView.setVisibility(View.VISIBLE);
                            playGifEffect(GifPicUrl, effectGifView, duration);
                        }
                    }
                } else if (action.equals(AgroaMsg.ActionType.INITIATE_PK.getVelue())) {

                    // actionType 1 starts a new PK: the held info is dropped and reloaded by id.
                    // Any other value is a sync for the running PK.
                    if (agroaMsg.pkInfo.actionType == 1) {
                        //发起PK
                        pkActionInfo = null;
                        roomPresenter.loadPkAction(agroaMsg.pkInfo.getId());

                        Logger.debugTag("INITIATE_PK", "ACTION_INITIATE");
                    } else {
                        //同步数据
                        if (pkActionInfo != null) { //先同步数值
                            // Scores are copied into the held PK info first. The panel is only
                            // updated when the ids match, and is_over clears the held info so
                            // later syncs for that PK are ignored.
                            pkActionInfo.getLeft_pk_user().setScore(agroaMsg.pkInfo.getLeft_pk_user().getScore());
                            pkActionInfo.getRight_pk_user().setScore(agroaMsg.pkInfo.getRight_pk_user().getScore());
                        }

                        if (pkActionInfo != null && agroaMsg.pkInfo != null
                                && pkActionInfo.getId() == agroaMsg.pkInfo.getId()) {   //是否同局
                            pkPresenter.updatePk(agroaMsg.pkInfo);

                            if (null != agroaMsg.pkInfo && agroaMsg.pkInfo.isIs_over()) {
                                pkActionInfo = null;
                            }
                        }

                    }
                } else if (action.equals(AgroaMsg.ActionType.BOOM_GIFT.getVelue())) {

                    if (rocketView != null) {
                        rocketView.updateGift(agroaMsg.boom_gift, false);
                    }

                } else if (action.equals(AgroaMsg.ActionType.RED_PACKET.getVelue())) {
                    Red_packet red_packet = agroaMsg.red_packet;
                    // A packet with num > 0 is shown with its count; null or 0 hides the view.
                    if (null != red_packet && red_packet.num > 0) {
                        redPacket = red_packet;
                        showRedpackView();
                        redPacketCountText.setText(String.valueOf(red_packet.num));
                    } else {
                        redPacketView.setVisibility(View.GONE);
                    }
                } else if (action.equals(AgroaMsg.ActionType.SOUND_QUALITY.getVelue())) {
                    //设置房间音质
                    int quality = agroaMsg.sound_quality;
                    // The owner sets the quality, so only the other users rejoin the channel with
                    // it.
                    if (roomPresenter.getCurrentUser().getId() != roomPresenter.getRoomOwnerId()) //房主不处理
                        joinAgoraChannel(quality);

                } else if (action.equals(AgroaMsg.ActionType.LOVE_VALUE_NOTICE.getVelue())) {
                    //亲密度礼物值
                    List<LoveValueB> data = agroaMsg.love_value_data;
                    updateLoveValues(data);
                } else if (action.equals(AgroaMsg.ActionType.LOVE_VALUE_NOTICE_STATUS.getVelue())) {
                    //亲密度模式变化
                    seatAdapter.setMode(agroaMsg.love_value_status);
                    // The new love-value mode takes effect only after the grid is redrawn.
                    seatAdapter.notifyDataSetChanged();

                } else if (action.equals(AgroaMsg.ActionType.ROOM_PK.getVelue())) {
                    //房间PK更新消息
                    RoomPkDetailsB roomPkDetailsB = agroaMsg.room_pk_history;
                    if (roomPkDetailsB != null) {
                        // PK history with an id lower than lastPkHistoryId is stale and dropped.
                        if (roomPkDetailsB.getId() < lastPkHistoryId) return;
                        handlePkEvent(roomPkDetailsB, agroaMsg.service_time);
                    }
                }

                // Only messages that came in with MSG_FROM 1, carry a reprotAction and are
                // addressed to the current user are acknowledged back over the websocket. Branches
                // that return early (public chat off, a missing seatInfo for SENDGIF, an older PK
                // history) skip this report as well.
                if (agroaMsg.MSG_FROM == 1
                        && !TextUtils.isEmpty(agroaMsg.reprotAction)
                        && agroaMsg.webform_receive_uid == roomPresenter.getCurrentUser().getId()) {
                    WSManager.instance().reportAction(agroaMsg.user_id, agroaMsg.reprotAction);
                }
            }
        });

    }

}
