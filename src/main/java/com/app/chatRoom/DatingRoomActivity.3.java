package com.app.chatRoom;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.dialog.RoomRankDialog;
import com.app.chatRoom.dialog.DatingQueueDialog;
import com.app.chatRoom.callback.RankInfoView;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.presenter.DatingPresenter;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.views.gift.BannerWidget;
import com.app.chatRoom.views.family.FamilyRankView;
import com.app.chatRoom.widget.LoveSeatParent;
import com.app.chatroomwidget.R;
import com.app.form.UserForm;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.Red_packet;
import com.app.util.Logger;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;

import image.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for a dating voice room. It shows seat popups for the host and for the user themself, and
 * handles invite-to-seat prompts, chat muting and the chat input dialog. It also serves as the
 * room's player, chat-send, countdown and rank callback.
 */
public class DatingRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener,RankInfoView {

    private CircleImageView avatarView;

    private TextView roomNameText;
    private TextView topicText;
    private TextView queueCountView;
    private ImageView drawButton;
    private LiveMessageAdapter seatAdapter;

    private FamilyRankView familyRankView;
    private ImageView giftButton;


    private GridView gridView;


    private ImageLoader imageLoader;

    /**
     * User ids muted from chat through the host menu. The mute handler never adds an id twice, so
     * the unmute handler only has to remove the first match.
     */
    private List<Integer> mutedUserIds = new ArrayList<>();
    private LiveRoomInfoP roomInfo;

    private LiveSeatB selectedSeat;//选中座位
    private LoveSeatParent loveSeatParent;

    private DatingPresenter queueController;
    private SVGAImageView svgaView;
    private ImageView micButton;

    private BannerWidget activityAdapter;
    private PopupWindow hostPopup, guestPopup, anchorPopup;//不同模式下的弹窗
    private View contentView, bannerPanel, anchorView2, anchorPopupView;

    private RoomRankDialog adminDialog;
    private DatingQueueDialog inviteDialog;

    private RoomChatInputDialog inputFragment;

    /**
     * Seat countdown timers keyed by seat id. Kicking a user from a seat cancels and removes that
     * seat's entry.
     */
    private SparseArray<RoomCountDownTimer> countdownTimers;
    private Runnable pendingTask;

    private Red_packet redPacket;
    private LoveResultDialog bottomSheet;
    private LiveRoomPresenter presenter;


    /**
     * Popup shown for the user's own seat. selectedSeat must already be set, because the
     * leave-seat handler reads its id when clicked.
     */
    private void showAnchorSelfPopup() {
        anchorPopupView = View.inflate(this, R.layout.pop_liveroom_anchorself, null);
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT.
        anchorPopup = new PopupWindow(anchorPopupView, -1, -2);
        Button goChat = (Button) anchorPopupView.findViewById(R.id.btn_seat_leave);
        Button goHome = (Button) anchorPopupView.findViewById(R.id.btn_checkuser_info);
        Button cancel = (Button) anchorPopupView.findViewById(R.id.btn_cancle);
        // On older platform versions a PopupWindow only dismisses on an outside touch when it has
        // a background drawable, hence the transparent one.
        anchorPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        anchorPopup.setOutsideTouchable(true);
        //设置弹窗监听事件



        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                anchorPopup.dismiss();
            }
        });


        goChat.setOnClickListener(new OnClickListener() { //下麦
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "下麦");
                MobclickAgent.onEvent(DatingRoomActivity.this, "10011", map);
                // User id 0 asks the presenter to clear this seat, so the user leaves it.
                presenter.openSeat(selectedSeat.getId(), 0);
                anchorPopup.dismiss();
            }
        });


        goHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "房间");
                MobclickAgent.onEvent(DatingRoomActivity.this, "10013", map);
                UserForm f = new UserForm();
                f.room_src = 1;
                com.app.controller.ControllerFacade.getAccountController().openUserDetail(f);
                anchorPopup.dismiss();
            }
        });

        anchorPopup.showAtLocation(anchorPopupView, Gravity.BOTTOM, 0, 0);
    }

    private void showInviteToSeatDialog(final LiveSeatB seat) {
        // Prompt shown when the anchor invites this user onto a seat.
        DialogManager.getInstance().showCommonDialog(this, "温馨提示", "主播邀请你上麦", "拒绝", "开始聊天", new DialogManager.DialogActionListener() {


            @Override
            public void cancleListener() {
                // On refusal, only a user who already holds a seat triggers a refresh of that
                // seat.
                if (getMySeat() != null) {
                    LiveSeatB mySeat = getMySeat();

                    presenter.refreshSeat(mySeat.getId());
                }

            }

            @Override
            public void sureListener() {
                // On acceptance the seat is unlocked and the Agora client role is switched to 1
                // before the mic and gift buttons are enabled.
                presenter.unlockSeat(seat.getId());
                AgoraHelper.getInstance().changeClientRole(1);
                setMicState(false,true);
                micButton.setEnabled(true);
                giftButton.setEnabled(true);
            }

            @Override
            public void customListener(Object data) {

            }
        });
    }


    //主播给用户点击的pop
    private void showHostMenu(boolean isMuted, int selfpostion, boolean isSuper) {
        // Every handler below reads selectedSeat, so the menu is not built without one.
        if (selectedSeat == null) {
            return;
        }

        bannerPanel = View.inflate(this, R.layout.pop_liveroom_host, null);
        // Full width, wrap-content height, anchored to the bottom of the window below.
        hostPopup = new PopupWindow(bannerPanel, -1, -2);
        setupPopupWindow(hostPopup);
        final Button chatMsg = (Button) bannerPanel.findViewById(R.id.btn_send_gift);
        Button userinfo = (Button) bannerPanel.findViewById(R.id.btn_checkuser_info);
        Button mute = (Button) bannerPanel.findViewById(R.id.btn_seat_mute);
        Button unMute = (Button) bannerPanel.findViewById(R.id.btn_seat_unmute);
        Button kick = (Button) bannerPanel.findViewById(R.id.btn_seat_setuser_leave);
        Button kickRoom = (Button) bannerPanel.findViewById(R.id.btn_seat_setuser_leaveroom);
        Button closeSeat = (Button) bannerPanel.findViewById(R.id.btn_seat_close);
        Button openSeat = (Button) bannerPanel.findViewById(R.id.btn_seat_open);
        Button cancel = (Button) bannerPanel.findViewById(R.id.btn_cancle);//取消
        Button setupUp = (Button) bannerPanel.findViewById(R.id.btn_setuserup);//上麦 抱用户
        Button muteChat = (Button) bannerPanel.findViewById(R.id.btn_seat_mutemsg);
        Button unmuteChat = (Button) bannerPanel.findViewById(R.id.btn_seat_unmutemsg); //取消禁言
        Button setup = (Button) bannerPanel.findViewById(R.id.btn_setup);//上麦
        Button goVoiceChat = (Button) bannerPanel.findViewById(R.id.btn_music_permissions);
        Button attation = (Button) bannerPanel.findViewById(R.id.btn_follow_user);//添加关注
        Button goTheHost = (Button) bannerPanel.findViewById(R.id.btn_seat_all_control);//封麦
        // The lock-all-seats button is visible only when the current user owns the room.
        goTheHost.setVisibility(View.GONE);
        if (presenter.getCurrentUser().getId()==this.roomInfo.getUser_id()){
            goTheHost.setVisibility(View.VISIBLE);
        }
        mute.setVisibility(View.GONE); //去掉禁麦功能

        //为封麦按钮赋值
        if (isOnSeat()) {
            goTheHost.setText("封闭全麦");
        } else {
            goTheHost.setText("解封全麦");
        }

        goTheHost.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setAllSeatLock(isOnSeat());
                hostPopup.dismiss();
            }
        });

        if (selectedSeat.getUser_id() == 0) {
            attation.setVisibility(View.GONE); //隐藏关注按钮
        }


        // Sit-down is offered for an existing empty seat. The seat-state branch below may hide it
        // again.
        if (selectedSeat.getId() > 0 && selectedSeat.getUser_id() <= 0) {
            setup.setVisibility(View.VISIBLE);
            setup.setOnClickListener((View v)->{
                removeSeatUser(v);

            });
        }

        // When the selected seat holds the target user, every moderation action is hidden.
        if (selectedSeat.getUser_id() == presenter.getTargetId()) { //排除主播自己
            unmuteChat.setVisibility(View.GONE);
            muteChat.setVisibility(View.GONE);
            setupUp.setVisibility(View.GONE);
            openSeat.setVisibility(View.GONE);
            closeSeat.setVisibility(View.GONE);
            kickRoom.setVisibility(View.GONE);
            kick.setVisibility(View.GONE);
            unMute.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
        }


        // A user with an id who is not actually seated is treated as off-seat. This resets the
        // shared selectedSeat id to 0, which steers both the visibility branch below and the
        // sit-down handler's third case. It must run before those checks.
        if (!loveSeatParent.isOnSeat(selectedSeat.getUser_id()) && selectedSeat.getUser_id() > 0) { //把不在麦上的用户重新归为空麦
            selectedSeat.setId(0);
        }


        // Without the mute permission both chat-mute buttons are hidden. Otherwise an already
        // muted user sees only unmute, and anyone else sees only mute.
        if (!isMuted) {
            muteChat.setVisibility(View.GONE);
            unmuteChat.setVisibility(View.GONE);
        } else if (mutedUserIds.contains(selectedSeat.getUser_id())) {
            muteChat.setVisibility(View.GONE);
        } else {
            unmuteChat.setVisibility(View.GONE);
        }


        // The seat-state cases run in order: the user is not on a seat, the seat is closed (status
        // 0), the seat is occupied, or the seat is open and empty.
        if (selectedSeat.getId() <= 0) { //用户没在麦上
            mute.setVisibility(View.GONE);
            unMute.setVisibility(View.GONE);
            closeSeat.setVisibility(View.GONE);
            openSeat.setVisibility(View.GONE);
            kick.setVisibility(View.GONE);
            setup.setVisibility(View.GONE);
        } else if (selectedSeat.getStatus() == 0) { //如果座次是闭麦
            chatMsg.setVisibility(View.GONE);
            userinfo.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            unMute.setVisibility(View.GONE);
            kick.setVisibility(View.GONE);
            kickRoom.setVisibility(View.GONE);
            closeSeat.setVisibility(View.GONE);
        } else {
            //用户在麦上
            if (selectedSeat.getUser_id() > 0) { //有同学在麦上
                unMute.setVisibility(View.GONE);
                openSeat.setVisibility(View.GONE);
                setupUp.setVisibility(View.GONE);
            } else { //麦上无同学
                unMute.setVisibility(View.GONE);
                chatMsg.setVisibility(View.GONE);
                userinfo.setVisibility(View.GONE);
                kick.setVisibility(View.GONE);
                kickRoom.setVisibility(View.GONE);
                openSeat.setVisibility(View.GONE);

            }
        }

        //禁言 取消禁言
        muteChat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The user's seat order is cancelled first. The MUTEMSG action with the seat info
                // is then sent as JSON on the room channel so other clients learn of the mute, and
                // the local seat flag and list follow.
                presenter.cancelSeatOrder(selectedSeat.getUser_id());
                hostPopup.dismiss();
                AgroaMsg msg = new AgroaMsg();
                msg.action = AgroaMsg.ActionType.MUTEMSG.getVelue();
                msg.seatInfo = selectedSeat;
                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(msg));
                selectedSeat.setUser_chat(true);
                if (!mutedUserIds.contains(selectedSeat.getUser_id())) {
                    mutedUserIds.add(selectedSeat.getUser_id());
                }
                // Refreshes the list so the muted state shows at once.
                seatAdapter.notifyDataSetChanged();

            }
        });


        //取消禁聊
        unmuteChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消禁言
                presenter.allowUserMessage(selectedSeat.getUser_id());
                // Mirrors the mute handler: the ALLOWMSG action is broadcast on the channel, then
                // the local flag and list are cleared.
                hostPopup.dismiss();
                AgroaMsg msg = new AgroaMsg();
                msg.action = AgroaMsg.ActionType.ALLOWMSG.getVelue();
                msg.seatInfo = selectedSeat;
                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(msg));
                selectedSeat.setUser_chat(false);
                if (mutedUserIds.contains(selectedSeat.getUser_id())) {
                    for (int i = 0; i < mutedUserIds.size(); i++) {
                        if (mutedUserIds.get(i) == selectedSeat.getUser_id()) {
                            mutedUserIds.remove(i);
                            return;
                        }
                    }
                }
            }
        });


        setupUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {  //上麦 抱用户
                // Three cases. An existing empty seat opens the user list to pick someone for it.
                // An occupied seat only shows a toast. An off-seat user, including one reset to id
                // 0 above, is given music power instead.
                if (selectedSeat.getId() > 0 && selectedSeat.getUser_id() <= 0) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("src", "抱用户上麦");
                    MobclickAgent.onEvent(DatingRoomActivity.this, "10011", map);
                    UserForm f = new UserForm();
                    f.room_src = 1;
                    f.user_id = presenter.getCurrentUser().getId();
                    f.room_id = presenter.getRoomId();
                    f.channel_name = presenter.getChannelName();
                    f.seat_id = selectedSeat.getId();
                    goTo(RoomUserListActivity.class, f);
                } else if (selectedSeat.getId() > 0) {
                    showToast("当前用户已经在麦位上");
                } else {
                    presenter.updateMusicPower(selectedSeat.getUser_id(), true);
                }
                hostPopup.dismiss();
            }
        });


        mute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "禁麦");
                MobclickAgent.onEvent(DatingRoomActivity.this, "10011", map);
                Toast.makeText(DatingRoomActivity.this, "禁麦", Toast.LENGTH_LONG).show();
                presenter.refreshSeatNo(selectedSeat.getId());
                hostPopup.dismiss();
            }
        });

        unMute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "解除禁麦");
                MobclickAgent.onEvent(DatingRoomActivity.this, "10011", map);
                presenter.loadSeatInfo(selectedSeat.getId());
                Toast.makeText(DatingRoomActivity.this, "解除禁麦", Toast.LENGTH_LONG).show();
                hostPopup.dismiss();
            }
        });


        kick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kicks the user from the seat by passing both the seat id and the user id.
                presenter.openSeat(selectedSeat.getId(), selectedSeat.getUser_id());

                // A seat holding a code may have a running countdown, so that timer is cancelled
                // and removed; otherwise it would keep ticking for the empty seat. The null and
                // size checks cover the case where no timer map has been built yet.
                if (!TextUtils.isEmpty(selectedSeat.getCode())) {
                    selectedSeat.setCode("");
                    if (countdownTimers != null && countdownTimers.size() > 0 && countdownTimers.get(selectedSeat.getId()) != null) {
                        countdownTimers.get(selectedSeat.getId()).cancel();
                        countdownTimers.remove(selectedSeat.getId());
                    }
                }

                hostPopup.dismiss();
            }
        });


        kickRoom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {  //踢出房间
                // The manager list is only checked when isSuper is true. Null entries, and entries
                // for which isAdminExpired returns false, are dropped from the presenter's list. A
                // remaining entry whose user matches the target blocks the kick.
                if (isSuper && null != presenter.getManagerList()) {
                    RManagerB managerB;
                    for (int i = 0; i < presenter.getManagerList().size(); i++) {
                        managerB = presenter.getManagerList().get(i);
                        if (managerB == null) {
                            presenter.getManagerList().remove(i);
                            Logger.warnTag("XX", "管理员不能踢管理员:managerB==null");
                        } else {
                            Logger.infoTag("XX", "判断管理员是否过期:" + managerB.getDeadline() + "," + System.currentTimeMillis() / 1000);
                            if (!presenter.isAdminExpired(managerB.getDeadline())) { //已经过期
                                presenter.getManagerList().remove(i);

                                Logger.debugTag("XX", "干掉过期管理员:" + managerB.getUser_id() + "," + managerB.getNickname());
                            } else {
                                //被踢的用户是管理员时不允许操作
                                if (selectedSeat.getUser_id() == managerB.getUser_id()) {
                                    showToast("您没有此权限,不能这样操作!");
                                    hostPopup.dismiss();
                                    return;
                                }
                            }
                        }
                    }
                }
                // The kick only happens when the confirmation is accepted. The menu is dismissed
                // right away, and the confirm callback reads selectedSeat then.
                DialogManager.getInstance().showCommonDialog(DatingRoomActivity.this, "温馨提示", "是否将" + selectedSeat.getNickname() + "踢出房间", "取消", "确定", new DialogManager.DialogActionListener() {
                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void sureListener() {
                        setRoomMode(selectedSeat.getUser_id());
                    }

                    @Override
                    public void customListener(Object data) {

                    }
                });

                hostPopup.dismiss();
            }
        });

        closeSeat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "封闭麦位");
                MobclickAgent.onEvent(DatingRoomActivity.this, "10011", map);
                presenter.loadSeatUpdate(selectedSeat.getId());
                hostPopup.dismiss();
            }
        });


        openSeat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "解封此麦位");
                MobclickAgent.onEvent(DatingRoomActivity.this, "10011", map);
                presenter.requestRoomSeat(selectedSeat.getId());
                hostPopup.dismiss();

            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hostPopup.dismiss();
            }
        });


        // Anchored to the decor view, so it does not depend on which seat view was tapped.
        hostPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);


    }

    /**
     * The chat input dialog is created once and reused, with this activity as its send listener.
     */
    private void showInputFragment() {
        if (inputFragment == null) {
            inputFragment = new RoomChatInputDialog();
            inputFragment.setSendListener(this);
        }
        // Showing a DialogFragment that is already added throws IllegalStateException, and showing
        // one while the activity finishes can fail on state loss. Both cases are skipped.
        if (!inputFragment.isAdded() && !inputFragment.isVisible() && !inputFragment.isRemoving()) {
            if (!isFinishing())
                inputFragment.show(getSupportFragmentManager(), "inputfragment");
        }

    }
}
