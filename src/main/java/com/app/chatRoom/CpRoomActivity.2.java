package com.app.chatRoom;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.views.family.FamilyRankView;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.SpreadView;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.form.UserForm;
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
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Room screen for a seat-based voice chat room. It owns the seat grid, chat list and the per-seat
 * action popup, and relays seat and chat changes to other clients through AgoraHelper messages on
 * the room channel.
 */
public class CpRoomActivity extends YWBaseActivity implements OnClickListener, ChatRoomView, PlayerListener, PkUserView,
        RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {

    LiveSeatAdapter seatAdapter;
    private Banner banner;
    private LiveMessageAdapter messageAdapter;
    private FamilyRankView familyRankView;
    private LiveRoomPresenter roomController;
    private View headView;
    private View bodyView;
    private View footView;
    private PopupWindow popupWindow2;
    private View popupView;
    private TextView titleText;
    private SVGAImageView svgaImage;
    private Red_packet redPacket;
    private GridView gridView;
    private List<LiveSeatB> seatList;
    private boolean isLoading;
    private GiftControl giftControl;
    private ImageView avatarImage;
    private SparseArray<RoomCountDownTimer> countdownTimers;
    private ImageView badgeImage;
    private SpreadView spreadView;
    private CircleImageView leftAvatar;
    private CircleImageView rightAvatar;
    private TextView leftNameText;
    private TextView rightNameText;
    private ImageView lightImage;
    private TextView countText;
    private LiveSeatB selectedSeat;
    private View oneLightLayout;
    private List<Integer> mutedUserIds = new ArrayList<>();
    private boolean flag;

    private interface IndexCallback {

        void onResult(int seatPos);
    }

    /**
     * Shows the action menu for the selected seat.
     */
    private void showSeatMenu(final boolean isChatValid, final int seatPos, final boolean showArrow) {
        // Nothing is shown unless a seat was selected first. Every handler below dereferences
        // selectedSeat.
        if (selectedSeat == null) return;
        popupView = View.inflate(this, R.layout.pop_liveroom_host, null);
        popupWindow2 = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        configurePopup(popupWindow2);
        Button sendGiftBtn = (Button) popupView.findViewById(R.id.btn_send_gift);
        Button checkInfoBtn = (Button) popupView.findViewById(R.id.btn_checkuser_info);
        Button muteBtn = (Button) popupView.findViewById(R.id.btn_seat_mute);
        Button unmuteBtn = (Button) popupView.findViewById(R.id.btn_seat_unmute);
        Button leaveRoomBtn = (Button) popupView.findViewById(R.id.btn_seat_setuser_leave);
        Button kickBtn = (Button) popupView.findViewById(R.id.btn_seat_setuser_leaveroom);
        Button closeBtn = (Button) popupView.findViewById(R.id.btn_seat_close);
        Button openBtn = (Button) popupView.findViewById(R.id.btn_seat_open);
        Button cancelBtn = (Button) popupView.findViewById(R.id.btn_cancle);
        Button setupBtn = (Button) popupView.findViewById(R.id.btn_setuserup);
        Button muteChatBtn = (Button) popupView.findViewById(R.id.btn_seat_mutemsg);
        Button unmuteChatBtn = (Button) popupView.findViewById(R.id.btn_seat_unmutemsg);
        Button setUpBtn = (Button) popupView.findViewById(R.id.btn_setup);
        Button musicBtn = (Button) popupView.findViewById(R.id.btn_music_permissions);
        Button followBtn = (Button) popupView.findViewById(R.id.btn_follow_user);
        // The music-permission button appears only when seatPos is not 10 and the current user's
        // id equals getTargetId() or getPageNo(). seatPos then indexes seatList directly, so it
        // must be in range.
        if (seatPos != 10 && (roomController.getCurrentUser().getId() == roomController.getTargetId()
                || roomController.getCurrentUser().getId() == roomController.getPageNo())) {
            musicBtn.setVisibility(View.VISIBLE);
            // The flag is captured when the menu is built. The click sends and stores its inverse,
            // so a change made elsewhere while the menu is open is not re-read.
            final boolean canPlayMusic = seatList.get(seatPos).isCan_play_music();
            if (canPlayMusic) musicBtn.setText("关闭音乐权限");
            else musicBtn.setText("打开音乐权限");
            musicBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    roomController.setMusicPowerHost(!canPlayMusic, selectedSeat.getId());
                    selectedSeat.setCan_play_music(!canPlayMusic);
                    popupWindow2.dismiss();
                }
            });
        }
        if (showArrow) {
            // Walks the manager list, dropping null entries and entries for which isAdminExpired
            // returns false. It stops at the first remaining manager whose user is on the selected
            // seat; a manager's seat hides kick and setUp.
            if (roomController.getManagerList() != null) {
                for (int i = 0; i < roomController.getManagerList().size(); i++) {
                    RManagerB managerB = roomController.getManagerList().get(i);
                    if (managerB == null) {
                        roomController.getManagerList().remove(i);
                        Logger.warnTag("XX", "管理员不能踢管理员:managerB==null");
                    } else {
                        Logger.infoTag("XX", "判断管理员是否过期:" + managerB.getDeadline() + "," + System.currentTimeMillis() / 1000);
                        if (!roomController.isAdminExpired(managerB.getDeadline())) {
                            roomController.getManagerList().remove(i);
                            Logger.debugTag("XX", "干掉过期管理员:" + managerB.getUser_id() + "," + managerB.getNickname());
                        } else {
                            if (selectedSeat.getUser_id() == managerB.getUser_id()) {
                                Logger.debugTag("XX", "管理员不能踢管理员:" + managerB.getNickname());
                                kickBtn.setVisibility(View.GONE);
                                setUpBtn.setVisibility(View.GONE);
                                break;
                            }
                        }
                    }
                }
            }
            // With showArrow, an occupied seat never offers setUp.
            if (selectedSeat.getUser_id() > 0) setUpBtn.setVisibility(View.GONE);
        }
        //主播麦位点击隐藏按钮
        if (selectedSeat.getUser_id() == roomController.getTargetId()
                || selectedSeat.getUser_id() == roomController.getPageNo()) {
            setUpBtn.setVisibility(View.GONE);
            unmuteChatBtn.setVisibility(View.GONE);
            muteChatBtn.setVisibility(View.GONE);
            setupBtn.setVisibility(View.GONE);
            openBtn.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
            leaveRoomBtn.setVisibility(View.GONE);
            kickBtn.setVisibility(View.GONE);
            unmuteBtn.setVisibility(View.GONE);
            muteBtn.setVisibility(View.GONE);
        }
        // Rebinds selectedSeat to the live seatList entry that holds the same user, so later
        // checks see current seat state.
        boolean isUpdated = false;
        for (int i = 0; i < seatList.size(); i++) {
            if (selectedSeat.getUser_id() == seatList.get(i).getUser_id() && selectedSeat.getUser_id() > 0) {
                isUpdated = true;
                selectedSeat = seatList.get(i);
                break;
            }
        }
        // A user who is not found on any seat gets id 0 on the selected object. This makes the
        // `getId() <= 0` branch below hide every seat control for them.
        if (!isUpdated && selectedSeat.getUser_id() > 0) {
            selectedSeat.setId(0);
        }
        // Chat mute buttons appear only when isChatValid. Otherwise exactly one of mute or unmute
        // is kept, based on whether mutedUserIds already holds the user.
        if (!isChatValid) {
            muteChatBtn.setVisibility(View.GONE);
            unmuteChatBtn.setVisibility(View.GONE);
        } else {
            //判断是否禁言
            if (mutedUserIds.contains(selectedSeat.getUser_id())) {
                muteChatBtn.setVisibility(View.GONE);
            } else {
                unmuteChatBtn.setVisibility(View.GONE);
            }
        }
        // id <= 0 means there is no seat to act on, so only user-level actions remain (gift, info,
        // kick, chat mute, setup, follow).
        if (selectedSeat.getId() <= 0) {
            muteBtn.setVisibility(View.GONE);
            unmuteBtn.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
            openBtn.setVisibility(View.GONE);
            leaveRoomBtn.setVisibility(View.GONE);
            setUpBtn.setVisibility(View.GONE);
        } else {
            //已封麦
            if (selectedSeat.getStatus() == 0) {
                sendGiftBtn.setVisibility(View.GONE);
                checkInfoBtn.setVisibility(View.GONE);
                muteBtn.setVisibility(View.GONE);
                unmuteBtn.setVisibility(View.GONE);
                leaveRoomBtn.setVisibility(View.GONE);
                kickBtn.setVisibility(View.GONE);
                closeBtn.setVisibility(View.GONE);
                setUpBtn.setVisibility(View.GONE);
            } else {
                // On both mic branches, an occupied seat keeps gift, info, leave and kick. An
                // empty seat keeps only close and setup. Without a mic, unmute stays; with a mic,
                // mute stays.
                if (!selectedSeat.isMicrophone()) {//无麦
                    if (selectedSeat.getUser_id() > 0) {
                        openBtn.setVisibility(View.GONE);
                        setupBtn.setVisibility(View.GONE);
                    } else {
                        sendGiftBtn.setVisibility(View.GONE);
                        checkInfoBtn.setVisibility(View.GONE);
                        leaveRoomBtn.setVisibility(View.GONE);
                        kickBtn.setVisibility(View.GONE);
                        openBtn.setVisibility(View.GONE);
                    }
                    muteBtn.setVisibility(View.GONE);
                } else {//有麦
                    if (selectedSeat.getUser_id() > 0) {
                        unmuteBtn.setVisibility(View.GONE);
                        openBtn.setVisibility(View.GONE);
                        setupBtn.setVisibility(View.GONE);
                    } else {
                        unmuteBtn.setVisibility(View.GONE);
                        sendGiftBtn.setVisibility(View.GONE);
                        checkInfoBtn.setVisibility(View.GONE);
                        leaveRoomBtn.setVisibility(View.GONE);
                        kickBtn.setVisibility(View.GONE);
                        openBtn.setVisibility(View.GONE);
                    }
                }
            }
        }
        // setUp is never offered when showArrow is false or the selected seat is the current
        // user's own.
        if (!showArrow || roomController.getCurrentUser().getId() == selectedSeat.getUser_id()) {
            setUpBtn.setVisibility(View.GONE);
        } else {
            setUpBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> map = new HashMap<>();
                    map.put("src", "上麦");
                    MobclickAgent.onEvent(CpRoomActivity.this, "10011", map);
                    // Looks for the seat the current user sits on. If found, that user is moved
                    // onto the selected seat through updateSeatUser. If not, changeSeatMusic is
                    // called on the selected seat instead.
                    LiveSeatB hostSelf = null;
                    for (int i = 0; i < seatList.size(); i++) {
                        if (roomController.getCurrentUser().getId() == seatList.get(i).getUser_id()) {
                            hostSelf = seatList.get(i);
                            break;
                        }
                    }
                    if (hostSelf != null) {
                        roomController.updateSeatUser(selectedSeat.getId(), hostSelf, 0, new DataCallback<LiveSeatB>() {
                            @Override
                            public void dataCallback(LiveSeatB seatB) {
                                // user_id on the returned seat is cleared before it is broadcast
                                // as MODIFYRSEAT to the channel.
                                seatB.setUser_id(0);
                                AgroaMsg agroaMsg = new AgroaMsg();
                                agroaMsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
                                agroaMsg.seatInfo = seatB;
                                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
                            }
                        });
                    } else {
                        //麦位
                        roomController.changeSeatMusic(selectedSeat.getId(), 0, false);
                    }
                    popupWindow2.dismiss();
                }
            });
        }
        // Inviting a user onto a seat is only offered while the seat grid is on screen.
        if (gridView.getVisibility() != View.VISIBLE) {
            setupBtn.setVisibility(View.GONE);
        }
        muteChatBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: server call, dismiss, broadcast MUTEMSG, then local state. mutedUserIds
                // gets no duplicate, and the message list is redrawn so it reflects the new muted
                // set.
                roomController.cancelSeatOrder(selectedSeat.getUser_id());
                popupWindow2.dismiss();
                AgroaMsg nMsg = new AgroaMsg();
                nMsg.action = AgroaMsg.ActionType.MUTEMSG.getVelue();
                nMsg.seatInfo = selectedSeat;
                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(),
                        new Gson().toJson(nMsg));
                selectedSeat.setUser_chat(true);
                if (!mutedUserIds.contains(selectedSeat.getUser_id())) {
                    mutedUserIds.add(selectedSeat.getUser_id());
                }
                messageAdapter.notifyDataSetChanged();
            }
        });
        unmuteChatBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcasts ALLOWMSG and clears the user from mutedUserIds, which decides which
                // chat button the next popup shows.
                roomController.sendGiftFromRoom(selectedSeat.getUser_id());
                popupWindow2.dismiss();
                AgroaMsg nMsg = new AgroaMsg();
                nMsg.action = AgroaMsg.ActionType.ALLOWMSG.getVelue();
                nMsg.seatInfo = selectedSeat;
                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(),
                        new Gson().toJson(nMsg));
                selectedSeat.setUser_chat(false);
                if (mutedUserIds.contains(selectedSeat.getUser_id())) {
                    for (int i = 0; i < mutedUserIds.size(); i++) {
                        if (mutedUserIds.get(i) == selectedSeat.getUser_id()) {
                            mutedUserIds.remove(i);
                        }
                    }
                }
            }
        });
        setupBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases. With a seat id and a user, a toast says the user is already seated.
                // With no seat id, updateMusicPower(user, true) is called. An empty seat with an
                // id opens RoomUserListActivity to pick a user for that seat.
                if (selectedSeat.getId() <= 0 || selectedSeat.getUser_id() > 0) {
                    if (selectedSeat.getId() > 0) {
                        showToast("当前用户已经在麦位上");
                    } else {
                        roomController.updateMusicPower(selectedSeat.getUser_id(), true);
                    }
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("src", "抱用户上麦");
                    MobclickAgent.onEvent(CpRoomActivity.this, "10011", map);
                    UserForm login = new UserForm();
                    // room_src 1 and the current user's id, room and channel are passed so the
                    // picker can seat the chosen user on this seat id.
                    login.seat_id = selectedSeat.getId();
                    login.room_src = 1;
                    login.user_id = roomController.getCurrentUser().getId();
                    login.room_id = roomController.getRoomId();
                    login.channel_name = roomController.getChannelName();
                    goTo(RoomUserListActivity.class, login);
                }
                popupWindow2.dismiss();
            }
        });
        //打开礼物窗
        sendGiftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seat position 10 goes to the gift store for that seat. Every other position
                // opens the gift dialog with type 8 and the seat position.
                if (seatPos == 10) {
                    openGiftStore(selectedSeat);
                } else
                    showGiftDialog(8, seatPos, selectedSeat);
                popupWindow2.dismiss();
            }
        });
        followBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                roomController.checkRoomStatus(selectedSeat.getUser_id());
                popupWindow2.dismiss();
            }
        });
        checkInfoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("src", "房间");
                MobclickAgent.onEvent(CpRoomActivity.this, "10013", map);
                UserForm form = new UserForm();
                form.user_id = selectedSeat.getUser_id();
                form.room_id = roomController.getRoomId();
                form.room_src = 1;
                ControllerFacade.getAccountController().checkUserInfo(form);
                popupWindow2.dismiss();
            }
        });
        muteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("src", "禁麦");
                MobclickAgent.onEvent(CpRoomActivity.this, "10011", map);
                Toast.makeText(CpRoomActivity.this, "禁麦", Toast.LENGTH_LONG).show();
                roomController.refreshSeatNo(selectedSeat.getId());
                popupWindow2.dismiss();
            }
        });
        unmuteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("src", "解除禁麦");
                MobclickAgent.onEvent(CpRoomActivity.this, "10011", map);
                roomController.loadSeatInfo(selectedSeat.getId());
                Toast.makeText(CpRoomActivity.this, "解除禁麦", Toast.LENGTH_LONG).show();
                popupWindow2.dismiss();
            }
        });
        leaveRoomBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After openSeat, a seat with a non-empty code has it cleared. Its countdown
                // timer, keyed by seat id, is cancelled and removed so it cannot fire later, and
                // the seat's gif cell at seatPos is redrawn.
                roomController.openSeat(selectedSeat.getId(), selectedSeat.getUser_id());
                if (!TextUtils.isEmpty(selectedSeat.getCode())) {
                    selectedSeat.setCode("");
                    if (countdownTimers != null && countdownTimers.size() > 0 && countdownTimers.get(selectedSeat.getId()) != null) {
                        countdownTimers.get(selectedSeat.getId()).cancel();
                        countdownTimers.remove(selectedSeat.getId());
                    }
                    seatAdapter.updateSeatGif(seatPos, selectedSeat);
                }
                popupWindow2.dismiss();
            }
        });
        kickBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kicking needs confirmation. setRoomMode runs only from sureListener, and cancel
                // does nothing.
                DialogManager.getInstance().showCommonDialog(CpRoomActivity.this, "温馨提示", "是否将" + selectedSeat.getNickname() + "踢出房间", "取消", "确定", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        setRoomMode(selectedSeat.getUser_id());
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object ob) {

                    }
                });
                popupWindow2.dismiss();
            }
        });
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("src", "封闭麦位");
                MobclickAgent.onEvent(CpRoomActivity.this, "10011", map);
                roomController.loadSeatUpdate(selectedSeat.getId());
                popupWindow2.dismiss();
            }
        });
        openBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("src", "解封此麦位");
                MobclickAgent.onEvent(CpRoomActivity.this, "10011", map);
                roomController.requestRoomSeat(selectedSeat.getId());
                popupWindow2.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow2.dismiss();
            }
        });
        // Anchored at the bottom of the window, full width, with height wrapping the buttons left
        // visible.
        popupWindow2.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
    }

}
