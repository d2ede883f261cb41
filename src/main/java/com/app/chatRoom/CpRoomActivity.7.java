package com.app.chatRoom;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.LiveSeatDispatcher;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.ThemeManagerDialog;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.form.UserForm;
import com.app.form.UserRoleForm;
import com.app.model.FRuntimeData;
import com.app.model.agora.GiftAgora;
import com.app.model.agora.SimpleLiveMsgAgora;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.RoomFansDetailsP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.SimpleGiftAgoraInfoB;
import com.app.model.protocol.bean.SimpleLiveMsg;
import com.app.model.protocol.bean.ThemeB;
import com.app.util.ToastUtil;
import com.app.views.CircleImageView;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;

import image.ImageLoader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CpRoomActivity extends YWBaseActivity implements
        View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener,
        RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {

    LiveSeatAdapter seatAdapter;
    private ImageLoader imageLoader;
    private LiveRoomPresenter roomController;
    private ImageView emojiIcon;
    private ThemeManagerDialog seatDialog;
    private LinearLayout containerLayout;
    private int[] idArray;
    private LiveRoomInfoP roomInfo;
    private View extraView;
    private boolean roomLocked;
    private RoomMusicView musicView;
    private SVGAImageView svgaView;
    private Red_packet redPacket;
    private GridView gridView;
    private int seatCount;
    private List<LiveSeatB> seatList;
    private ImageView avatarImage;
    private SparseArray<RoomCountDownTimer> countdownTimers;
    private CircleImageView avatarView2;
    private CircleImageView guestAvatar;
    private TextView countView;
    private CircleImageView avatarView3;
    private View redPacketView2;
    private LiveSeatB selectedSeat;
    private View coverView;
    private boolean autoRefresh = true;
    private int onlineCount = 0;
    private HashSet<Integer> enteredUserIds = new HashSet<>();
    private int currentIndex;
    boolean emojiSendAllowed;

    @Override
    public void onSendMessage(String content, String flower_type, RoomFansDetailsP medalDetailsP) {

        // Empty or null text is rejected with a toast and nothing is sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "亲，不能发表空的信息哟！", Toast.LENGTH_LONG).show();
        } else {
            MobclickAgent.onEvent(getActivity(), "10008", new HashMap());
            SimpleLiveMsgAgora msgAgora = new SimpleLiveMsgAgora();
            msgAgora.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
            msgAgora.content = content;

            SimpleLiveMsg simpleLiveMsg = new SimpleLiveMsg();
            simpleLiveMsg.setUser_id(roomController.getUser().getId());
            simpleLiveMsg.setNickname(roomController.getUser().getNickname());
            // A medal URL list takes precedence. The single medal URL is used only when the list
            // is null or empty.
            if (roomController.getUser().getMedal_image_urls() != null && roomController.getUser().getMedal_image_urls().size() > 0) {
                simpleLiveMsg.setMedal_image_urls(roomController.getUser().getMedal_image_urls());
            } else if (!TextUtils.isEmpty(roomController.getUser().getMedal_image_url())) {
                simpleLiveMsg.setMedal_image_url(roomController.getUser().getMedal_image_url());
            }
            simpleLiveMsg.setLiveMsg(content);
            if (!TextUtils.isEmpty(roomController.getUser().getSegment())) {
                simpleLiveMsg.setSegment(roomController.getUser().getSegment());
            }
            if (!TextUtils.isEmpty(roomController.getUser().getSegment_image_small_url())) {
                simpleLiveMsg.setSegment_image_small_url(roomController.getUser().getSegment_image_small_url());
            }
            // Fan-card styling is attached only when the user has a medal level above 0 and a
            // bubble colour is given.
            if (medalDetailsP != null && medalDetailsP.getLevel() > 0 && !TextUtils.isEmpty(flower_type)) {
                simpleLiveMsg.setAir_bubble_color(flower_type);
                simpleLiveMsg.setFans_level(medalDetailsP.getLevel());
                simpleLiveMsg.setCard_name(medalDetailsP.getCard_name());
            }
            msgAgora.seatInfo = simpleLiveMsg;
            msgAgora.room_id = roomController.getRoomId();
            roomController.sendChatMessage(msgAgora, msgAgora.content);
        }
    }

    //主播和用户上座下座消息
    synchronized void onSeatMessage(AgroaMsg message) {
        // Nothing is applied until the seat list has loaded. Messages arriving earlier are
        // dropped, not queued.
        if (seatList.size() == 0) {
            return;
        }

        final LiveSeatB seat = message.seatInfo;
        if (seat == null) {
            return;
        }
        LiveSeatDispatcher.getInstance().notifySeatChanged(seat);

        int roleValue = 2;
        int index = -1;
        boolean flag = false;
        for (int i = 0; i < seatList.size(); i++) {
            // flag records whether the current user sat on this seat before the message is
            // applied. It is read later to tell "moved to listener by the host" apart from other
            // changes.
            if (seatList.get(i).getId() == seat.getId()) {
                if (seatList.get(i).getUser_id() == roomController.getUser().getId()) {
                    flag = true;
                }
                index = i;
            }
            // When the message's user_id is 0 (a seat being vacated), every already empty seat
            // also matches here, so all of them get their countdown cancelled and their code
            // reset, not just the seat named in the message.
            if (seat.getUser_id() == seatList.get(i).getUser_id()) {
                //清理座位上用户的信息
                seatList.get(i).setUser_id(0);
                seatList.get(i).setNickname("");
                if (countdownTimers != null && countdownTimers.get(seatList.get(i).getId()) != null) {
                    countdownTimers.get(seatList.get(i).getId()).cancel();
                    countdownTimers.remove(seatList.get(i).getId());
                }

                seatList.get(i).setCode("");
                seatAdapter.updateSeatGif(i, seatList.get(i));
                emojiSendAllowed = true;
            }
        }

        // break stops at the first seat with a matching id, so only one countdown is cancelled
        // even if ids were duplicated.
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getId() == seat.getId()) {
                //更新座位的状态
                seatList.get(i).setCode("");
                if (countdownTimers != null && countdownTimers.get(seatList.get(i).getId()) != null) {
                    countdownTimers.get(seat.getId()).cancel();
                    countdownTimers.remove(seat.getId());
                }
                seatAdapter.updateSeatGif(i, seatList.get(i));
                emojiSendAllowed = true;
                break;
            }
        }
        if (index != -1) {
            // The whole stored object is replaced by the incoming one, so the preMineSeat lookup
            // below sees the seat as this message leaves it.
            seatList.set(index, seat);
            seatAdapter.notifyDataSetChanged();
        }

        if (autoRefresh) {
            updateMicrophoneStates();
        }

        // roleValue is 1 for the target id or the page-no id and 2 for everyone else. It is only
        // used when the user ends up with no seat.
        if (roomController.getUser().getId() == roomController.getTargetId() || roomController.getUser().getId() == roomController.getPageNo()) {
            roleValue = 1;
        }

        // Found after the replacement above, this is the current user's seat after the change. It
        // is null when the user no longer holds any seat.
        LiveSeatB preMineSeat = null;
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getUser_id() == roomController.getUser().getId()) {
                preMineSeat = seatList.get(i);
                break;
            }
        }
        if (seat.getUser_id() == roomController.getUser().getId()) {
            if (seat.isByHost()) {
                if (isFinishing())
                    return;
                showMicInvite(seat);

            }
            if (seat.isMusicPowerByHost() && seat.getUser_id() == roomController.getUser().getId()) {// 主播开关播放音乐开关
                if (seat.isCan_play_music()) {
                    ToastUtil.show(this, "房主打开了该麦位音乐权限", 1);
                    sendRoleChange(UserRoleForm.STATE_OPEN_MUSIC_POWER);
                } else {
                    ToastUtil.show(this, "房主关闭了该麦位音乐权限", 1);
                    sendRoleChange(UserRoleForm.STATE_CLOSE_MUSIC_POWER);
                }
            }
            if (preMineSeat != null) {
                roomController.getUser().setSeatId(preMineSeat.getId());

                avatarImage.setEnabled(preMineSeat.isMicrophone());

                FRuntimeData.getInstance().setCurrentSeat(preMineSeat);
                // The client role is switched to 1 only for a seat the user took themself. A
                // host-assigned seat leaves the Agora role as it was.
                if (!preMineSeat.isByHost()) {
                    AgoraHelper.getInstance().changeClientRole(1);
                }
                if (preMineSeat.isMicrophone()) {
                    if (preMineSeat.isByHost()) {
                        setMicState(false, true);
                    } else {

                        // A seat the host put the user on always starts muted. Otherwise the mic
                        // state saved for this room id is restored, and it defaults to open when
                        // nothing is stored.
                        if (FRuntimeData.getInstance().getMapMic().indexOfKey(roomInfo.getId()) >= 0) {
                            setMicState((Boolean) FRuntimeData.getInstance().getMapMic().get(roomInfo.getId(), false), false);
                        } else {
                            setMicState(true, false);
                        }
                    }
                    avatarImage.setEnabled(true);
                } else {
                    setMicState(false, false);
                    avatarImage.setEnabled(false);
                }

                // A mic that is on but has no music right sends no role change at all.
                // STATE_OPEN_MIC is only sent together with the music right.
                if (!preMineSeat.isMicrophone()) {
                    sendRoleChange(UserRoleForm.STATE_MUTE_MIC);
                } else if (preMineSeat.isMicrophone() && preMineSeat.isCan_play_music()) {
                    sendRoleChange(UserRoleForm.STATE_OPEN_MIC);
                }
                emojiIcon.setVisibility(View.VISIBLE);
                setMusicEnabled(preMineSeat.isCan_play_music());
                refreshSeatControls();
            }

        } else {
            // 是旁听而且报文不是自己上下座报文
            if (preMineSeat == null && (roomController.getUser().getId() != roomController.getTargetId() && roomController.getUser().getId() != roomController.getPageNo())) {
                avatarImage.setEnabled(false);
                roomController.getUser().setSeatId(0);
                FRuntimeData.getInstance().setCurrentSeat(null);

                AgoraHelper.getInstance().changeClientRole(roleValue);

                setMicState(false, false);
                emojiIcon.setVisibility(View.INVISIBLE);
                setMusicEnabled(false);
                refreshSeatControls();

                // The "set as listener" notice needs all four: the seat is now empty, the host
                // made the change, the current user held it before, and status is 1. Any other
                // vacating sends STATE_SEAT_CLOSE instead.
                if (seat.getUser_id() == 0 && seat.isByHost() && flag && seat.getStatus() == 1) {
                    ToastUtil.show(this, "你被设为旁听", 1);
                    sendRoleChange(UserRoleForm.STATE_LEAVE_SEAT);
                } else {
                    sendRoleChange(UserRoleForm.STATE_SEAT_CLOSE);
                }

            }
        }
    }

    @Override
    public void updateSeatState(int uid, boolean enabled) {
        AgoraHelper.getInstance().muteRemoteAudioIfReady(uid, enabled);
    }

    void showOverlay() {
        // bringToFront comes first so the view draws above its siblings once it becomes visible.
        if (redPacketView2 != null) {
            redPacketView2.bringToFront();
            redPacketView2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRoomNotice(String titleMessage) {
        SimpleLiveMsgAgora msgAgora = new SimpleLiveMsgAgora();
        msgAgora.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
        msgAgora.user_id = roomController.getUser().getId();
        msgAgora.seatInfo = new SimpleLiveMsg();
        msgAgora.seatInfo.setMsgType(1);
        msgAgora.seatInfo.setLiveMsg("进入房间");
        msgAgora.seatInfo.setUser_id(roomController.getUser().getId());
        msgAgora.seatInfo.setNickname(roomController.getUser().getNickname());
        msgAgora.seatInfo.setSegment(roomController.getUser().getSegment());
        msgAgora.seatInfo.setSegment_image_small_url(roomController.getUser().getSegment_image_small_url());
        if (roomController.getUser().getMedal_image_urls() != null && roomController.getUser().getMedal_image_urls().size() > 0) {
            msgAgora.seatInfo.setMedal_image_urls(roomController.getUser().getMedal_image_urls());
        } else if (!TextUtils.isEmpty(roomController.getUser().getMedal_image_url())) {
            msgAgora.seatInfo.setMedal_image_url(roomController.getUser().getMedal_image_url());
        }
        // Both the entry notice and the car effect are broadcast only when room info has loaded
        // and not_signalling_notify is 0.
        if (roomInfo != null && 0 == roomInfo.getNot_signalling_notify()) {
            msgAgora.service_time = roomInfo.getService_time();
            msgAgora.seatInfo.onlineNum = roomInfo.getUser_num();
            msgAgora.room_id = roomInfo.getId();
            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msgAgora));

            if (roomInfo.getUser_car_gift() != null) {
                GiftNotifyB giftNotifyb = roomInfo.getUser_car_gift();
                // This sets the gift type on the object held by roomInfo itself, not on a copy.
                giftNotifyb.setGift_type(2);

                GiftAgora giftAgora = new GiftAgora();
                giftAgora.action = AgroaMsg.ActionType.CAR.getVelue();
                Gson gson = new Gson();
                // The Gson round trip copies the car gift into SimpleGiftAgoraInfoB by matching
                // JSON field names. Fields the target class lacks are dropped.
                giftAgora.gift = gson.fromJson(gson.toJson(giftNotifyb), SimpleGiftAgoraInfoB.class);
                AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(giftAgora));
            }
        }
    }

    @Override
    public void setRoomLevel(final int uid) {
        // Posted to the UI thread because it touches views and the unsynchronized id set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uid == roomController.getTargetId()) {
                    if (roomController.getLastSessionKey() != null) {
                        imageLoader.displayImage(roomController.getLastSessionKey(), avatarView2, com.app.chatroomwidget.R.drawable.img_load_default);
                    }
                }

                if (uid == roomController.getPageNo()) {
                    if (roomInfo.getOther_user() != null) {
                        if (!TextUtils.isEmpty(roomInfo.getOther_user().getAvatar_small_url())) {
                            imageLoader.displayImage(roomInfo.getOther_user().getAvatar_small_url(), guestAvatar, com.app.chatroomwidget.R.drawable.img_load_default);
                        }
                    }
                }

                // onlineCount counts distinct uids seen on this screen. A repeated uid does not
                // add to it, and nothing here ever lowers it.
                if (enteredUserIds == null)
                    return;
                if (!enteredUserIds.contains(uid)) {
                    enteredUserIds.add(uid);
                    onlineCount++;
                    countView.setText(onlineCount + "人同时在线");
                }
            }
        });
    }

    @Override
    public void showKickUser(KickUserInfoP request, int target) {
        AgroaMsg kickMsg = new AgroaMsg();
        kickMsg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
        kickMsg.service_time = request.getService_time();
        kickMsg.receive_uid = target;
        // use_role is 5 when the kicker is the room's target user and 10 otherwise.
        if (roomController.getTargetId() == roomController.getUser().getId()) {
            kickMsg.use_role = 5;
        } else {
            kickMsg.use_role = 10;
        }
        // The confirmation toast needs both the nickname and the message. The message alone still
        // becomes the kick content.
        if (!TextUtils.isEmpty(request.getUser_nickname()) && !TextUtils.isEmpty(request.getKick_user_message())) {
            showToast("您已成功将" + request.getUser_nickname() + "踢出房间" + request.getKick_user_message());
        }
        if (!TextUtils.isEmpty(request.getKick_user_message())) {
            kickMsg.content = request.getKick_user_message();
        }
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(kickMsg));
    }

    @Override
    public void hideLoading() {
        dismissDialogs();
        goTo(CreatPkActivity.class);
    }

    @Override
    public void showThemes(List<ThemeB> themeList) {
        // The dialog is created once and reused. Later calls only refresh the selected theme and
        // the list.
        if (seatDialog == null) {
            seatDialog = new ThemeManagerDialog();
            seatDialog.setBuyVisible(true);
            seatDialog.setThemeListener(new ThemeManagerDialog.ThemeSelectListener() {
                @Override
                public void onThemeSelected(int themeId, boolean selected) {
                    roomController.switchTheme(themeId, selected);
                }

                @Override
                public void onBuyClicked() {
                    UserForm form = new UserForm();
                    form.room_id = roomController.getRoomId();
                    form.channel_name = roomController.getChannelName();
                    // Request code 10010 identifies the result coming back from the theme store.
                    goToForResult(ThemeStoreActivity.class, form, 10010);
                }
            });
        }
        seatDialog.setSelectedThemeUrl(roomInfo.getTheme_image_url());
        seatDialog.setThemes(themeList);
        // Showing is skipped while finishing or if the fragment is already added, since adding the
        // same fragment twice throws.
        if (isFinishing() == false && seatDialog.isAdded() == false) {
            seatDialog.show(getSupportFragmentManager(), "themeManageDialog");
        }
    }

    @Override
    public void refreshSeats() {
        MobclickAgent.onEvent(getActivity(), "10017", new HashMap());
        AgroaMsg lockMsg = new AgroaMsg();
        lockMsg.action = AgroaMsg.ActionType.ROOMLOCK.getVelue();
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(lockMsg));
        ToastUtil.show(this, "房间已加密", 1);
        // roomLocked is set locally right after the lock message is sent, without waiting for any
        // reply.
        roomLocked = true;
    }
}
