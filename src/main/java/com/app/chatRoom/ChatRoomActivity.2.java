package com.app.chatRoom;

import android.content.ClipboardManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.PkResultDialog;
import com.app.chatRoom.presenter.ChatRoomPresenter;
import com.app.chatRoom.roomwidget.SeatCountdownTimer;
import com.app.chatRoom.views.family.FamilyRankView;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.views.seat.ParticleSeatController;
import com.app.chatroomwidget.R;
import com.app.form.UserForm;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.app.util.Logger;
import com.app.widget.DialogManager;
import com.app.views.CircleImageView;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.PlayerListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener
        , PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {
    private LiveSeatB selectedSeat;
    LiveSeatAdapter seatAdapter;
    private LiveMessageAdapter audienceAdapter;
    private ChatRoomPresenter roomPresenter;
    private PkResultDialog actionDialog;
    private View anchorView;
    private View giftView;
    private LiveRoomInfoP roomInfo;
    private PopupWindow actionPopup;
    private View mainView;
    private ClipboardManager clipboardManager;
    private Red_packet redPacket;
    private GridView seatGridView;
    private List<LiveSeatB> seatList;
    private boolean isRoomReady;
    private CircleImageView avatarView;
    private ImageView bgImage;
    private CircleImageView ownerAvatarView;
    private SparseArray<SeatCountdownTimer> countdownTasks;
    private ParticleSeatController particleView;
    private GiftControl giftControl;
    private ImageView treasureBox;
    // 被禁言的用户id
    private List<Integer> mutedUserIds = new ArrayList<>();
    private long lastActionTime;
    ChatHandler handler;
    private FamilyRankView familyRankView;
    private int currentPosition;
    private Runnable delayedRunnable;
    private boolean isLeaving;

    /**
     * 显示麦位操作popwindow
     *
     * @param isHost2 是否显示禁言操作
     * @param seatPosition 麦位号
     * @param permission 是否允许显示操作信息
     */
    private void showHostPopup(boolean isHost2, final int seatPosition,
                               boolean permission) {
        // Builds a fresh popup on every call and stores it in actionPopup, so each listener
        // dismisses the popup it belongs to. Needs roomPresenter, roomInfo and seatList set; with
        // no selected seat nothing is shown. Every listener below reads the selectedSeat field
        // when clicked, not when the popup was built.
        if (selectedSeat == null)
            return;
        mainView = View.inflate(this, R.layout.pop_liveroom_host,
                null);
        actionPopup = new PopupWindow(mainView,
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        initPopupWindow(actionPopup);

        Button btnGift = (Button) mainView
                .findViewById(R.id.btn_send_gift);
        Button btnUserInfo = (Button) mainView
                .findViewById(R.id.btn_checkuser_info);
        Button btnCloseMicro = (Button) mainView
                .findViewById(R.id.btn_seat_mute);
        Button btnOpenMicro = (Button) mainView
                .findViewById(R.id.btn_seat_unmute);
        Button btnLeave = (Button) mainView
                .findViewById(R.id.btn_seat_setuser_leave);

        Button btnLock = (Button) mainView
                .findViewById(R.id.btn_seat_close);

        Button btnUnLock = (Button) mainView
                .findViewById(R.id.btn_seat_open);
        Button btnCancle = (Button) mainView.findViewById(R.id.btn_cancle);

        Button btnUp = (Button) mainView.findViewById(R.id.btn_setuserup);

        Button btnMute = (Button) mainView.findViewById(R.id.btn_seat_mutemsg);
        Button btnUnMute = (Button) mainView
                .findViewById(R.id.btn_seat_unmutemsg);

        Button mBtnUserleave =  mainView.findViewById(R.id.btn_seat_setuser_leaveroom);

        Button btnSetup=mainView.findViewById(R.id.btn_setup);

        Button btnMusicOper = mainView.findViewById(R.id.btn_music_permissions);


        Button btFollowUser  = mainView.findViewById(R.id.btn_follow_user);
        Button btnAllSeatOper = mainView.findViewById(R.id.btn_seat_all_control);
        // The button is only ever made visible here; for other users the layout's own visibility
        // applies.
        if(roomPresenter.getCurrentUser().getId()==roomInfo.getUser_id()){
            btnAllSeatOper.setVisibility(View.VISIBLE);
        }
        if (isAllSeatsOpen()) {
            btnAllSeatOper.setText("封闭全麦");
        } else {
            btnAllSeatOper.setText("解封全麦");
        }
        btnAllSeatOper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAllSeatsOpen() is read again at click time, so the request follows the seats'
                // current state even if it changed after the label was set.
                roomPresenter.setAllSeatLock(isAllSeatsOpen());
                actionPopup.dismiss();
            }
        });

        // An empty seat (user id 0) has no one to follow.
        if (selectedSeat.getUser_id()==0){
            btFollowUser.setVisibility(View.GONE);
        }
        if (roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId()) {
            // seatPosition indexes seatList directly and must be in range. Position 10 never gets
            // the music permission button.
            if (seatPosition != 10){
                btnMusicOper.setVisibility(View.VISIBLE);
                // canPlayMusic is fixed when the popup opens. The click sends its inverse to the
                // presenter and mirrors it on selectedSeat.
                boolean canPlayMusic = seatList.get(seatPosition).isCan_play_music();
                if (canPlayMusic) {
                    btnMusicOper.setText("关闭音乐权限");
                } else {
                    btnMusicOper.setText("打开音乐权限");
                }
                btnMusicOper.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roomPresenter.setMusicPowerHost(!canPlayMusic, selectedSeat.getId());
                        selectedSeat.setCan_play_music(!canPlayMusic);
                        actionPopup.dismiss();
                    }
                });
            }
        }
        //如果是管理员自己则不能踢自己
        if(permission) {
            if(roomPresenter.getManagerList()!=null) {
                // This prunes the presenter's shared manager list, not a copy. Null entries are
                // removed, and so are entries for which isAdminExpired returns false. A remaining
                // manager on the tapped seat cannot be kicked or set up.
                for (int i = 0; i < roomPresenter.getManagerList().size(); i++) {
                    RManagerB managerB = roomPresenter.getManagerList().get(i);

                    if(managerB==null){
                        roomPresenter.getManagerList().remove(i);
                        Logger.warnTag("XX", "管理员不能踢管理员:"+"managerB==null");
                    }else {
                        Logger.infoTag("XX", "判断管理员是否过期:" + managerB.getDeadline() + "," + System.currentTimeMillis() / 1000);
                        if (!roomPresenter.isAdminExpired(managerB.getDeadline())) {
                            roomPresenter.getManagerList().remove(i);
                            Logger.debugTag("XX", "干掉过期管理员:" + managerB.getUser_id() + "," + managerB.getNickname());
                        } else if (selectedSeat.getUser_id() == managerB.getUser_id()) {
                            Logger.debugTag("XX", "管理员不能踢管理员:" + managerB.getNickname());
                            mBtnUserleave.setVisibility(View.GONE);
                            btnSetup.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
            }

            if(selectedSeat.getUser_id()>0){
                btnSetup.setVisibility(View.GONE);
            }
        }
        // Nobody gets management buttons for the seat held by the target user.
        if(selectedSeat.getUser_id()==roomPresenter.getTargetId()){
            btnSetup.setVisibility(View.GONE);
            btnMute.setVisibility(View.GONE);//禁言
            btnUnMute.setVisibility(View.GONE);//解除禁言
            btnUp.setVisibility(View.GONE);//抱用户上麦
            btnUnLock.setVisibility(View.GONE);//解封麦位
            btnLock.setVisibility(View.GONE);//封麦
            btnLeave.setVisibility(View.GONE); //将用户踢下麦
            mBtnUserleave.setVisibility(View.GONE);//将用户踢出房间
            btnOpenMicro.setVisibility(View.GONE); //解除禁麦
            btnCloseMicro.setVisibility(View.GONE); //禁麦
        }

        // 用麦位列表中的最新数据替换当前麦位
        boolean isOk=false;
        for (int i = 0; i < seatList.size(); i++) {
            if (selectedSeat.getUser_id() == seatList.get(i).getUser_id()&& selectedSeat.getUser_id()>0) {//有的很多时候selectedSeat.getUser_id()==0
                selectedSeat = seatList.get(i);
                isOk=true;
                break;
            }
        }
        // 用户不在麦位上
        if(!isOk && selectedSeat.getUser_id()>0)
            selectedSeat.setId(0);
        // Without isHost2 both mute buttons are hidden. Otherwise exactly one is shown, chosen by
        // whether the user is in mutedUserIds.
        if(!isHost2){
            btnMute.setVisibility(View.GONE);//禁言
            btnUnMute.setVisibility(View.GONE);//解除禁言

        }else{
            if (mutedUserIds.contains(selectedSeat.getUser_id()))
                btnMute.setVisibility(View.GONE);
            else
                btnUnMute.setVisibility(View.GONE);
        }
        // With no seat id the user is not seated, so seat-level controls are hidden.
        if (selectedSeat.getId() <= 0) {
            btnCloseMicro.setVisibility(View.GONE);
            btnOpenMicro.setVisibility(View.GONE);
            btnLock.setVisibility(View.GONE);
            btnUnLock.setVisibility(View.GONE);
            btnLeave.setVisibility(View.GONE);
            btnSetup.setVisibility(View.GONE);
        }else {
            if (selectedSeat.getStatus() == 0) {// 麦位已封闭，隐藏封麦按钮
                btnGift.setVisibility(View.GONE);
                btnUserInfo.setVisibility(View.GONE);
                btnCloseMicro.setVisibility(View.GONE);
                btnOpenMicro.setVisibility(View.GONE);
                btnLeave.setVisibility(View.GONE);
                mBtnUserleave.setVisibility(View.GONE);
                btnLock.setVisibility(View.GONE);
                btnSetup.setVisibility(View.GONE);
            } else {
                // With the microphone disabled, only the enable-mic button of the mic pair
                // remains. An occupied seat also loses pulling a user up; an empty one loses the
                // user actions.
                if (!selectedSeat.isMicrophone()) {// 麦位上禁麦
                    if (selectedSeat.getUser_id() > 0)
                    {
                        btnUnLock.setVisibility(View.GONE);
                        btnUp.setVisibility(View.GONE);
                    } else {
                        btnGift.setVisibility(View.GONE);
                        btnUserInfo.setVisibility(View.GONE);
                        btnLeave.setVisibility(View.GONE);
                        mBtnUserleave.setVisibility(View.GONE);
                        btnUnLock.setVisibility(View.GONE);
                    }

                    btnCloseMicro.setVisibility(View.GONE);
                } else {
                    if (selectedSeat.getUser_id() > 0) {//麦位上有人 麦位未禁
                        btnOpenMicro.setVisibility(View.GONE);
                        btnUnLock.setVisibility(View.GONE);
                        btnUp.setVisibility(View.GONE);
                    } else {//麦位上无人
                        btnOpenMicro.setVisibility(View.GONE);
                        btnGift.setVisibility(View.GONE);
                        btnUserInfo.setVisibility(View.GONE);
                        btnLeave.setVisibility(View.GONE);
                        mBtnUserleave.setVisibility(View.GONE);
                        btnUnLock.setVisibility(View.GONE);
                    }
                }
            }
        }
        // This block has the final say on btnSetup. It is shown only to callers with permission,
        // on a seat with an id and no user, whatever the earlier checks hid or showed.
        if (permission && selectedSeat.getId() > 0 && selectedSeat.getUser_id() <= 0) {
            btnSetup.setVisibility(View.VISIBLE);
            btnSetup.setOnClickListener((view) -> {
                onSeatUserAction(view);
            });
        } else {
            btnSetup.setVisibility(View.GONE);
        }
        // 禁言
        btnMute.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                roomPresenter.cancelSeatOrder(selectedSeat
                        .getUser_id());
                actionPopup.dismiss();
                AgroaMsg msg=new AgroaMsg();
                msg.action = AgroaMsg.ActionType.MUTEMSG.getVelue();
                msg.seatInfo = selectedSeat;
                // The mute is broadcast over the room channel as AgroaMsg JSON carrying the seat,
                // then recorded locally. The id is added only if absent, so the list holds no
                // duplicates.
                String msgStr = new Gson().toJson(msg);
                AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), msgStr);
                selectedSeat.setUser_chat(true);
                if(!mutedUserIds.contains(selectedSeat.getUser_id()))
                    mutedUserIds.add(selectedSeat.getUser_id());
                audienceAdapter.notifyDataSetChanged();
            }
        });
        // 解除禁言
        btnUnMute.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                roomPresenter.sendGiftFromRoom(selectedSeat.getUser_id());
                actionPopup.dismiss();
                AgroaMsg msg=new AgroaMsg();
                msg.action = AgroaMsg.ActionType.ALLOWMSG.getVelue();
                msg.seatInfo = selectedSeat;
                String msgStr = new Gson().toJson(msg);
                AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), msgStr);
                selectedSeat.setUser_chat(false);
                if(mutedUserIds.contains(selectedSeat.getUser_id())) {
                    // remove(i) takes an index here. Passing the user id, an int, would also
                    // resolve to remove(int) and drop the entry at that index.
                    for(int i=0;i<mutedUserIds.size();i++){
                        if(mutedUserIds.get(i)==selectedSeat.getUser_id()){
                            mutedUserIds.remove(i);
                            return;
                        }
                    }
                }
            }
        });
       //抱用户上麦
        btnUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An open, empty seat opens the user picker for that seat, and an occupied seat
                // only shows a toast. With no seat id, updateMusicPower is called for the user.
                if (selectedSeat.getId() > 0 && selectedSeat.getUser_id() <= 0) {
                    //友盟事件
                    Map<String, String> map = new HashMap<>();
                    map.put("src", "抱用户上麦");
                    MobclickAgent.onEvent(ChatRoomActivity.this, "10011", map);

                    UserForm form = new UserForm();
                    form.room_src= 1;
                    form.user_id = roomPresenter.getCurrentUser().getId();
                    form.room_id = roomPresenter.getRoomId();
                    form.channel_name = roomPresenter.getChannelName();
                    form.seat_id = selectedSeat.getId();
                    goTo(RoomUserListActivity.class, form);
                } else if (selectedSeat.getId() > 0) {
                    showToast("当前用户已经在麦位上");
                } else {
                    roomPresenter.updateMusicPower(selectedSeat.getUser_id(),true);
                }
                actionPopup.dismiss();
            }
        });
        // 禁麦
        btnCloseMicro.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Map<String,String> map1 = new HashMap<>();
                map1.put("src","禁麦");
                MobclickAgent.onEvent(ChatRoomActivity.this,"10011",map1);
                Toast.makeText(ChatRoomActivity.this, "禁麦", Toast.LENGTH_LONG).show();
                roomPresenter.refreshSeatNo(selectedSeat.getId());
                actionPopup.dismiss();
            }
        });

        // 解除禁麦
        btnOpenMicro.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> map1 = new HashMap<>();
                map1.put("src","解除禁麦");
                MobclickAgent.onEvent(ChatRoomActivity.this,"10011",map1);
                roomPresenter.loadSeatInfo(selectedSeat
                        .getId());
                Toast.makeText(ChatRoomActivity.this, "解除禁麦", Toast.LENGTH_LONG).show();
                actionPopup.dismiss();
            }
        });


        //踢下麦
        btnLeave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                roomPresenter.openSeat(selectedSeat.getId(),selectedSeat.getUser_id());
                // When the seat carries a code, the code is cleared and any countdown timer for
                // that seat is cancelled and dropped before the seat is redrawn. Timers are keyed
                // by seat id, while the adapter is updated by position.
                if(!TextUtils.isEmpty(selectedSeat.getCode())){
                    //通道不为空时
                    selectedSeat.setCode("");
                    if(countdownTasks!=null&&countdownTasks.size()>0){
                        if(countdownTasks.get(selectedSeat.getId())!=null){
                            countdownTasks.get(selectedSeat.getId()).cancel();
                            countdownTasks.remove(selectedSeat.getId());
                        }
                    }
                    // 刷新一次该麦位
                    seatAdapter.updateSeatGif(seatPosition,selectedSeat);
                }
                actionPopup.dismiss();
            }
        });
        //踢出房间
        mBtnUserleave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The manager list is checked again at click time, since it may have changed while
                // the popup was open. A remaining manager on the seat stops the kick with a toast
                // before any dialog appears.
                if(permission&&roomPresenter.getManagerList()!=null) {
                    for (int i = 0; i < roomPresenter.getManagerList().size(); i++) {
                        RManagerB managerB = roomPresenter.getManagerList().get(i);
                        if(managerB==null){
                            roomPresenter.getManagerList().remove(i);
                            Logger.warnTag("XX", "管理员不能踢管理员:"+"managerB==null");
                        }else {
                            Logger.infoTag("XX", "判断管理员是否过期:" + managerB.getDeadline() + "," + System.currentTimeMillis() / 1000);
                            if (!roomPresenter.isAdminExpired(managerB.getDeadline())) {
                                roomPresenter.getManagerList().remove(i);
                                Logger.debugTag("XX", "干掉过期管理员:" + managerB.getUser_id() + "," + managerB.getNickname());
                            } else if (selectedSeat.getUser_id() == managerB.getUser_id()) {
                                showToast("您没有此权限,不能这样操作!");
                                actionPopup.dismiss();
                                return;
                            }
                        }
                    }
                }
                DialogManager.getInstance().showCommonDialog(ChatRoomActivity.this, "温馨提示", "是否将" + selectedSeat.getNickname() + "踢出房间", "取消", "确定", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        // This runs on confirm, so it uses whatever selectedSeat holds when the
                        // dialog is confirmed.
                        setRoomMode(selectedSeat.getUser_id());
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object object) {

                    }
                });
                // The popup closes at once; the confirmation dialog stays open on its own.
                actionPopup.dismiss();
            }
        });

        //封闭麦位
        btnLock.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Map<String,String> map1 = new HashMap<>();
                map1.put("src","封闭麦位");
                MobclickAgent.onEvent(ChatRoomActivity.this,"10011",map1);
                roomPresenter.loadSeatUpdate(selectedSeat.getId());
                actionPopup.dismiss();
            }
        });

         //解封此麦位
        btnUnLock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> map1 = new HashMap<>();
                map1.put("src","解封此麦位");
                MobclickAgent.onEvent(ChatRoomActivity.this,"10011",map1);
                roomPresenter
                        .requestRoomSeat(selectedSeat.getId());
                actionPopup.dismiss();
            }
        });


        btnCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actionPopup.dismiss();
            }
        });

        actionPopup.showAtLocation(getWindow()
                .getDecorView(), Gravity.BOTTOM, 0, 0);


    }

    private void showPkResultDialog(RoomPkDetailsB bean){
        // One dialog instance is reused. Its data is refreshed on every call, even while it is
        // already showing.
        if (actionDialog == null) {
            actionDialog = new PkResultDialog();
        }
        actionDialog.setPkData(bean, roomInfo);
        // DialogFragment.show adds the fragment, and adding one that is already added throws
        // IllegalStateException. So it is shown only while the activity is not finishing and the
        // dialog is neither added nor visible.
        if (!isFinishing() && !actionDialog.isAdded() && !actionDialog.isVisible()) {
            actionDialog.show(getSupportFragmentManager(), "RoomPkResultDialog");
        }
    }
}
