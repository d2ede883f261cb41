package com.app.chatRoom;

import android.animation.AnimatorSet;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.RankInfoView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.DatingQueueDialog;
import com.app.chatRoom.dialog.EmojiDialog;
import com.app.chatRoom.dialog.FirstRechargeDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.PlayerListDialog;
import com.app.chatRoom.dialog.ThemeManagerDialog;
import com.app.chatRoom.dialog.UserCardDialog2;
import com.app.chatRoom.manage.AgoraMessageSender;
import com.app.chatRoom.popup.TopicPopupWindow;
import com.app.chatRoom.presenter.DatingPresenter;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.views.gift.BannerWidget;
import com.app.chatroomwidget.R;
import com.app.model.AgChannelMsgManager;
import com.app.model.BaseAppContext;
import com.app.model.FRuntimeData;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.RoomFansDetailsP;
import com.app.model.protocol.TopicDetailsP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.ThemeB;
import com.app.controller.ControllerFacade;
import com.app.utils.AppUtils;
import com.app.util.Logger;
import com.app.widget.DialogManager;
import com.app.views.CircleImageView;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.SharePopwindow;

import common.image.loader.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DatingRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, RankInfoView {
    private ImageLoader imageLoader;
    private DatingPresenter presenter;
    private BannerWidget bannerWidget;
    private PlayerListDialog playerListDialog;
    private boolean micPanelVisible;
    private PopupWindow guestPopup;
    private View continueButtonView;
    private PopupWindow morePopup;
    private PopupWindow exitPopup;
    private GiftDialog2 giftDialog;
    private PopupWindow managePopup;
    private View anchorView;
    private TextView titleView;
    private TextView countdownView;
    private Thread refreshThread;
    private Red_packet redPacket;
    private GridView gridView;
    private ListView listView;
    UserCardDialog2 userCardDialog;
    private ThemeManagerDialog themeDialog;
    private ImageView backgroundImage;
    private ImageView micButton;
    private RecyclerView giftRecycler;
    private CircleImageView avatarView;
    private MMKV mmkv;
    private TextView btnMenu;
    private TextView topicText;
    private EmojiDialog emojiDialog;
    private ImageView chatButton;
    private DatingQueueDialog inviteDialog;
    private RoomHelper roomHelper;
    private View layoutRedPacket;
    private AgoraMessageSender roomManager;
    private LiveRoomPresenter queueController;
    private LiveSeatB selectedSeat;
    private TextView queueCountView;
    private LiveMessageAdapter messageAdapter;
    private LiveRoomInfoP roomInfo;
    /**
     * Speaker output starts enabled; chat input starts disabled.
     */
    private boolean speakerEnabled = true;
    private boolean chatEnabled = false;
    private int userCount = 0;
    /**
     * Ids of users already counted in userCount, used to avoid counting the same user twice.
     */
    private HashSet<Integer> enteredUserIds = new HashSet<>();
    private final int requestCode;
    private final int permissionRequestCode;
    private long enterTime;
    private RoomHandler handler;
    private ContinueCountdown continueGiftButton;
    private boolean isFollowing;
    private AnimatorSet animator;
    private SharePopwindow sharePopwindow;
    private CountDownTimer autoExitTimer;
    private FirstRechargeDialog firstRechargeDialog;
    private TopicPopupWindow topicPopup;

    private void showLockDialog(View view) {
        DialogManager.getInstance().showInputDialog(this, "房间加锁", "", "请输入房间密码", 0, "取消", "确定", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
            }

            @Override
            public void cancleListener() {

            }

            @Override
            public void customListener(Object object) {
                // Empty input is rejected with a toast and nothing is sent.
                String pwd = (String) object;
                if (!TextUtils.isEmpty(pwd)) {
                    presenter.sendRoomNotice(pwd);
                } else {
                    Toast.makeText(DatingRoomActivity.this, "您未输入正确的房间密码", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The popup closes as soon as the dialog opens, before any input is given.
        guestPopup.dismiss();
    }

    // 关闭加密房
    private void showUnlockDialog3(View view) {
        // The unlock is first sent to the channel as a ROOMOPEN message, then applied through
        // presenter.closeRoom.
        DialogManager.getInstance().showCommonDialog(this, "温馨提示", "你确定要解锁房间吗？", "取消", "解锁", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
                AgroaMsg agroaMsg = new AgroaMsg();
                agroaMsg.action = AgroaMsg.ActionType.ROOMOPEN.getVelue();
                AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(agroaMsg));
                guestPopup.dismiss();
                presenter.closeRoom();
                Toast.makeText(DatingRoomActivity.this, "房间已解锁", Toast.LENGTH_LONG).show();
            }

            @Override
            public void cancleListener() {

            }

            @Override
            public void customListener(Object object) {

            }
        });
    }

    private void exitRoomAndFinish(View view) {
        exitRoom3(false);
        exitPopup.dismiss();
        presenter.unregisterAgoraHandler();
        finish();
    }

    private void reportRoom(View view) {
        exitPopup.dismiss();
        // The report is logged as an analytics event before the complaints page opens with this
        // room's id.
        MobclickAgent.onEvent(this, "10015", new HashMap<String, String>());
        presenter.getAppController().getFunctionRouter().openWebUrl("/m/complaints?room_id=" + presenter.getRoomId(), true);
    }

    private void clearRoom(View view) {
        exitPopup.dismiss();
    }

    private void showLockDialog2(View view) {
        DialogManager.getInstance().showInputDialog(this, "房间加锁", "", "请输入房间密码", 0, "取消", "确定", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
            }

            @Override
            public void cancleListener() {

            }

            @Override
            public void customListener(Object object) {
                // Empty input is rejected with a toast and nothing is sent.
                String pwd = (String) object;
                if (!TextUtils.isEmpty(pwd)) {
                    presenter.sendRoomNotice(pwd);
                } else {
                    Toast.makeText(DatingRoomActivity.this, "您未输入正确的房间密码", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The exit popup closes as soon as the dialog opens, before any input is given.
        exitPopup.dismiss();
    }

    @Override
    public void showGiftBack(GiftBackP giftBack) {
        if (giftBack == null) {
            return;
        }
        if (giftBack.getContinue_num() > 0) {
            // A ViewStub can inflate only once, so the inflated view is cached and reused for
            // every later combo.
            if (continueButtonView == null) {
                ViewStub viewStub = findViewById(R.id.view_continue_button);
                continueButtonView = viewStub.inflate();
            }
            // The countdown is created once per activity and keeps this activity as its listener.
            if (continueGiftButton == null) {
                continueGiftButton = new ContinueCountdown(continueButtonView);
                continueGiftButton.setListener(this);
            }
            if (continueButtonView.getVisibility() != View.VISIBLE) {
                continueButtonView.setVisibility(View.VISIBLE);
            }
            continueGiftButton.setContent(giftBack.getSend_src());
            continueGiftButton.showCount(giftBack.getContinue_num());
        }
        // The dialog and the room message are updated for every non-null result, even when
        // continue_num is 0.
        giftDialog.onGiftBack(giftBack);

        roomManager.sendGiftMessage(giftBack); // 发送礼物消息
    }

    @Override
    public void showTopic(TopicDetailsP topicDetails) {
        if (topicPopup == null) {
            topicPopup = new TopicPopupWindow(this);
        }
        topicPopup.bindTopic(topicDetails);
        // The popup is bound even when finishing, but a window shown on a finishing activity
        // cannot attach, so it is shown only while the activity is alive.
        if (!isFinishing()) {
            topicPopup.showAt(topicText);
        }
    }

    @Override
    public void onSendMessage(String msg, String sendTo, RoomFansDetailsP roomFansDetailsP) {
        roomManager.sendChatMessage(msg, sendTo, roomFansDetailsP); // 发送消息
    }

    synchronized void sendRoomMessage(AgroaMsg msg) {
    }

    @Override
    public void updateSeatState(int uid, boolean open) {
        // Audio for the target user is never changed here; only other users' remote audio is muted
        // or unmuted.
        if (uid != presenter.getTargetId()) {
            AgoraHelper.getInstance().muteRemoteAudioIfReady(uid, open);
        }
    }

    void showLoadingView() {
        if (layoutRedPacket != null) {
            layoutRedPacket.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFirstRecharge(FIrstRechargeDerails details) {
        if (firstRechargeDialog == null) {
            firstRechargeDialog = new com.app.chatRoom.dialog.FirstRechargeDialog();
        }
        // Opening the first-recharge dialog stops the auto-exit countdown, so the user is not
        // removed while it is open.
        if (autoExitTimer != null ){
            autoExitTimer.cancel();
        }
        // isAdded also covers a show that is still pending, which keeps two calls in a row from
        // adding the fragment twice.
        if (!firstRechargeDialog.isAdded()  && !isFinishing() && !firstRechargeDialog.isVisible()) {
            try {
                firstRechargeDialog.setRechargeDetails(details);
                firstRechargeDialog.show(getSupportFragmentManager(), "FirstRechargeDialog");
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void showRoomNotice(String msg) {
        roomManager.sendEnterRoomMessage(msg);
    }

    @Override
    public void setRoomLevel(final int targetId) {
        // Views are touched here, so the work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The avatar is refreshed only for the target user, and only when a session key
                // exists.
                if (targetId == presenter.getTargetId()) {
                    // 更新头像
                    if (presenter.getLastSessionKey() != null) {
                        imageLoader.displayImage(
                                presenter.getLastSessionKey(),
                                avatarView, R.drawable.img_load_default);
                    }
                }
                // Each user id is counted once, so ids 5, 7, 5 give a count of 2; this method
                // never lowers the count.
                if (enteredUserIds == null) {
                    return;
                }
                // 更新数量
                if (!enteredUserIds.contains(targetId)) {
                    enteredUserIds.add(targetId);
                    userCount++;
                    btnMenu.setText(String.valueOf(userCount));
                }
            }
        });
    }

    @Override
    public void showKickUser(KickUserInfoP kiu, int kickSeatId) {
        roomManager.sendKickMessage(kiu, kickSeatId);
    }

    @Override
    public void showRankError(String msg) {
        showToast(msg);
    }

    @Override
    public void hideLoading() {
        saveRoomInfo();
        goTo(CreatPkActivity.class);
    }

    @Override
    public void showThemes(final List<ThemeB> themeBList) {
        if (themeDialog == null) {
            // The dialog and its listener are created once and reused on later calls.
            themeDialog = new ThemeManagerDialog();
            themeDialog.setThemeListener(new ThemeManagerDialog.ThemeSelectListener() {
                @Override
                public void onThemeSelected(int id, boolean isVip) {
                    presenter.switchTheme(id, isVip);
                }

                @Override
                public void onBuyClicked() {
                }
            });
        }
        // roomInfo must be set before this runs; the current theme image marks the selected entry.
        themeDialog.setSelectedThemeUrl(roomInfo.getTheme_image_url());
        themeDialog.setThemes(themeBList);
        if (!isFinishing() && !themeDialog.isAdded()) {
            themeDialog.show(getSupportFragmentManager(), "themeManageDialog");
        }
    }

    @Override
    public void updateSeat(LiveSeatB seat) {
        AgroaMsg agoraMsg = new AgroaMsg();
        agoraMsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        agoraMsg.seatInfo = seat;
        // The seat's last update time is carried as service_time with the message.
        agoraMsg.service_time = seat.getLastUpdateSeatTime();
        sendRoomMessage(agoraMsg);
    }

    /**
     * Pass true when the user was kicked; that skips loadMicOrder, while all other teardown runs
     * either way.
     */
    public void exitRoom3(boolean onlyOnKickSelf) {
        // The floating-room state and the channel are cleared before the current seat and room id
        // are reset to null and 0.
        Logger.infoTag("wzc", "exitRoom()");
        FRuntimeData.getInstance().setFloatUserForm(null);
        ControllerFacade.getAccountController().setFloatRoomInfo(null);
        AgoraHelper.getInstance().leaveChannel();
        if (!onlyOnKickSelf) {
            presenter.loadMicOrder();
        }
        FRuntimeData.getInstance().setCurrentSeat(null);
        FRuntimeData.getInstance().setCurrentRoomId(0);
        com.app.model.AgChannelMsgManager.getInstance().setRoomId(0);
        AgChannelMsgManager.getInstance().clearTopicMsg();
        AgChannelMsgManager.getInstance().clearGiftMsg();
        stopGiftThread();
        MusicPlayer.getInstance().stop();
        presenter.stopAudioPlay();
        presenter.unregisterAgoraHandler();
        releaseResources();
        // On X86 the finish is posted 1000 ms later through handler; otherwise the activity
        // finishes at once.
        if (BaseAppContext.X86) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                   finish();
                }
            }, 1000);
        } else {
            finish();
        }
    }

    @Override
    public void refreshSeats() {
        MobclickAgent.onEvent(getActivity(), "10017", new HashMap<String, String>());
        roomManager.sendRoomLock();
        micPanelVisible = true;
    }

    public void sendGiftToSeat(LiveSeatB seat) {
        List<LiveSeatB> seats = new ArrayList<>();
        // Only one recipient is set: the seat's own user receives the gift and is marked selected.
        seat.setReceive_gift_uid(seat.getUser_id());
        seat.setSelect(true);
        seats.add(seat);// 一个人送礼
        // The seats are handed over after show is requested.
        giftDialog.show(getSupportFragmentManager(), "giftdialog");
        giftDialog.setSeats(seats);
    }

    /**
     * The listener is built only on the first call, so its onJoin and onQuit counts come from the
     * rankUser passed then, not from later calls.
     */
    @Override
    public void showRankUser(RankUserP rankUser) {
        if (inviteDialog == null) {
            inviteDialog = new DatingQueueDialog();
            inviteDialog.setListener(new DatingQueueDialog.QueueActionListener() {
                @Override
                public void onJoin(int micType) {
                    // The count is the number of queued users, or 0 when the list is empty.
                    int count = 0;
                    if (!AppUtils.isEmptyList(rankUser.getUsers())) {
                        count = rankUser.getUsers().size();
                    }
                    queueController.joinQueue(count);
                    inviteDialog.dismiss();
                }

                @Override
                public void onKick(int targetUserId) {
                    presenter.updateMusicPower(targetUserId,  true);
                    inviteDialog.dismiss();
                }

                @Override
                public void onQuit(int micPosition) {
                    int count = 0;
                    if (!AppUtils.isEmptyList(rankUser.getUsers())) {
                        count = rankUser.getUsers().size();
                    }
                    queueController.leaveQueue(count);
                    inviteDialog.dismiss();
                }

                @Override
                public void clear() {
                    queueController.startDating();
                    inviteDialog.dismiss();
                    queueCountView.setVisibility(View.GONE);
                }
            });
        }
        // The queue controls count as owner-level when the admin check passes or the current user
        // owns the room.
        boolean isOwner = presenter.checkAdminExpired() || (roomInfo.getUser_id() == presenter.getCurrentUser().getId());
        inviteDialog.setData(rankUser.getUsers(), isOwner);
        // The badge shows the queue size and is hidden when nobody is queued.
        if (!AppUtils.isEmptyList(rankUser.getUsers())) {
            queueCountView.setVisibility(View.VISIBLE);
            queueCountView.setText(String.valueOf(rankUser.getUsers().size()));
        } else {
            queueCountView.setVisibility(View.GONE);
        }
        // The dialog is reused, so it is shown only when it is not already added or visible.
        if (!inviteDialog.isVisible() && !inviteDialog.isAdded()) {
            inviteDialog.show(getSupportFragmentManager(), "datingQueueDialog");
        }
    }

}
