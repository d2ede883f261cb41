package com.app.chatRoom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.RankInfoView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.RoomRankDialog;
import com.app.chatRoom.popup.TopicPopupWindow;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.widget.LoveSeatParent;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.app.zxing.util.ScreenUtil;
import com.io.agoralib.PlayerListener;
import com.io.agoralib.RtmChatManager;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DatingRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, RankInfoView {

    /**
     * Weak, so this static reference does not keep a finished activity in memory.
     */
    public static WeakReference<DatingRoomActivity> activityRef = null;

    private TextView btnMenu;
    private int roomType;
    private TextView carInfoText;
    private ObjectAnimator glowAnimatorB;

    private CircleImageView avatarView;
    private View anchorView;
    private PopupWindow guestPopup;
    private View bottomBar2;

    private LiveRoomPresenter presenter;
    private PopupWindow hostPopup;
    private View exitMenuView;
    private PopupWindow exitPopup;
    private LoveResultDialog bottomSheet;
    private View headerView;
    private PopupWindow infoPopup;
    private MMKV kvStore;
    private ImageView drawButton, giftButton;
    private ImageView micButton;
    private List<LiveSeatB> seatList;
    private LinkedList<GiftNotifyB> giftQueue = null;
    private GridView gridView;
    private boolean chatEnabled;
    private boolean chatEnabled2;

    private boolean isManager;
    private Red_packet redPacket;

    private Thread refreshThread;
    private Runnable delayedTask;
    private RoomRankDialog adminDialog;
    private boolean micPanelVisible;
    private LoveSeatParent loveSeatParent;
    private LiveSeatB selectedSeat;
    private View bannerPanel;
    private LinkedList<GiftNotifyB> giftQueue2 = null;
    private LiveRoomInfoP roomInfo;
    private TopicPopupWindow topicPopup;

    /**
     * The host sheet is rebuilt on every call, and guestPopup always refers to the sheet shown
     * last.
     */
    private void showHostMenu() {
        anchorView = View.inflate(this, R.layout.pop_liveroom_host_exit, null);
        guestPopup = new PopupWindow(anchorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setupPopupWindow(guestPopup);
        Button btnModifyRoomName = anchorView.findViewById(R.id.btn_modify_roomname);
        Button btnPauseSendMsg = anchorView.findViewById(R.id.btn_lock_room);
        Button btnStartSendMsg = anchorView.findViewById(R.id.btn_unlock_room);
        Button btnCancle = anchorView.findViewById(R.id.btn_cancle);
        Button btnSwitchTopic = anchorView.findViewById(R.id.btn_switch_toptic);
        btnSwitchTopic.setText(getString(chatEnabled ? R.string.txt_liveroom_closetopic : R.string.txt_liveroom_opentopic));
        Button btnExitRoom = anchorView.findViewById(R.id.btn_exit_room);
        Button bt_switch_room_type = anchorView.findViewById(R.id.btn_switch_room_type);
        // The room-type button stays hidden but keeps its listener. Any roomType other than 0
        // switches to 0.
        bt_switch_room_type.setVisibility(View.GONE);
        bt_switch_room_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.updateRoomTheme(roomType == 0 ? 1 : 0);
                guestPopup.dismiss();
            }
        });

        Button btnChangeSvgStatus = anchorView.findViewById(R.id.btn_change_svg_status);
        // Effects default to on when the key has never been written. The label names the action a
        // tap will take, not the current state.
        boolean status = kvStore.getBoolean("svg_anim_status", true);
        btnChangeSvgStatus.setVisibility(View.VISIBLE);
        if (status) {
            btnChangeSvgStatus.setText("关闭特效");
        } else {
            btnChangeSvgStatus.setText("开启特效");
        }
        btnChangeSvgStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (kvStore.getBoolean("svg_anim_status", true)) {
                    kvStore.putBoolean("svg_anim_status", false);
                    btnChangeSvgStatus.setText("开启特效");
                } else {
                    kvStore.putBoolean("svg_anim_status", true);
                    btnChangeSvgStatus.setText("关闭特效");
                }
                guestPopup.dismiss();

            }
        });

        // micPanelVisible picks which one of lock and unlock is offered, so exactly one of them is
        // visible.
        if (micPanelVisible) {
            btnPauseSendMsg.setVisibility(View.GONE);
            btnStartSendMsg.setVisibility(View.VISIBLE);
        } else {
            btnPauseSendMsg.setVisibility(View.VISIBLE);
            btnStartSendMsg.setVisibility(View.GONE);
        }

        btnSwitchTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the opposite of chatEnabled, which matches the open/close label chosen
                // above.
                presenter.setRoomMicLock(!chatEnabled);
                guestPopup.dismiss();
            }
        });
        btnModifyRoomName.setOnClickListener(this::onEditRoomClick);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guestPopup.dismiss();
            }
        });
        btnExitRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guestPopup.dismiss();
                DialogManager.getInstance().showCommonDialog(DatingRoomActivity.this, "温馨提示", "退出房间将从房间列表里消失,\n请问确定退出吗?", "取消", "退出", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        guestPopup.dismiss();
                        exitRoom3(false);
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object o) {

                    }
                });
            }
        });
        btnPauseSendMsg.setOnClickListener(this::showLockDialog);
        btnStartSendMsg.setOnClickListener(this::showUnlockDialog2);

        guestPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The RTM user id is the current user's numeric id in string form.
     */
    private void joinRtmChannel(LiveRoomInfoP roomInfo) {
        if (roomInfo == null) return;
        RtmChatManager.getInstance().joinChannelAfterLogin(roomInfo.getAgora_rtm_token(), "" + presenter.getCurrentUser().getId(), roomInfo.getChannel_name());
    }

    /**
     * Needs a selected seat. With none it returns without showing anything.
     */
    private void showUserMenu(final int type) {
        if (selectedSeat == null)
            return;
        headerView = View.inflate(this, R.layout.pop_liveroom_normal_user, null);
        infoPopup = new PopupWindow(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setupPopupWindow(infoPopup);
        Button btnGift = headerView.findViewById(R.id.btn_send_gift);
        Button btnInfo = headerView.findViewById(R.id.btn_checkuser_info);
        Button btnCancle = headerView.findViewById(R.id.btn_cancle);
        Button btnFollow = headerView.findViewById(R.id.btn_follow_user);

        // user_id 0 marks a seat without a user, so there is no one to follow.
        if (selectedSeat.getUser_id() == 0) {
            btnFollow.setVisibility(View.GONE);
        }

        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 10 opens the gift store directly. Any other type opens the gift dialog from
                // the caller's own seat index.
                if (type == 10) {
                    openGiftStore(selectedSeat);
                } else {
                    showGiftDialog(findSeatIndex(presenter.getCurrentUser().getId()), type, selectedSeat);
                }
                infoPopup.dismiss();
            }
        });
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The analytics event is recorded before the null check, so it is sent even when
                // no detail page opens.
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("src", "房间");
                MobclickAgent.onEvent(DatingRoomActivity.this, "10013", maps);

                UserForm userForm = new UserForm();
                if (selectedSeat == null) {
                    return;
                }
                userForm.user_id = selectedSeat.getUser_id();
                userForm.room_src = 1;
                userForm.room_id = presenter.getRoomId();
                ControllerFacade.getAccountController().openUserDetail(userForm);
                // Clears the selection once the detail page is opened, so a later menu needs a new
                // selection.
                selectedSeat = null;
                infoPopup.dismiss();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoPopup.dismiss();
            }
        });
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.checkRoomStatus(selectedSeat.getUser_id());
                infoPopup.dismiss();
            }
        });
        infoPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Called from the gift loop thread, so all view work is posted to the UI thread.
     */
    private void showGift(final GiftNotifyB gift) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (gift.getRender_type() != null && gift.getRender_type().equals(GiftB.RENDER_TYPE_SVGA)) {
                    // SVGA gifts are shown only when AppUtils.initPreferences() returns true. Only
                    // then is isManager set, which pauses the gift loop while the effect plays.
                    if (AppUtils.initPreferences()) {
                        isManager = true;
                        showSvgaGift(gift);
                    }
                } else {
                    if (gift.isSame_room()) {
                        View remoteSrcView = null;
                        // A sender who is not on a seat is animated from btnMenu instead.
                        if (loveSeatParent.getSeatViewByUserId(gift.getSender_id()) == null) {
                            remoteSrcView = btnMenu;
                        } else {
                            remoteSrcView = loveSeatParent.getSeatViewByUserId(gift.getSender_id());
                        }
                        // For gifts to every seat, each receiver id is parsed from its string
                        // form. Receivers without a seat view are skipped rather than redirected.
                        if (gift.isAllSeat()) {
                            for (int j = 0; j < gift.getList_receiver().size(); j++) {
                                int receiverId = Integer.parseInt(gift.getList_receiver().get(j));
                                View remoteSinkView = null;
                                remoteSinkView = loveSeatParent.getSeatViewByUserId(receiverId);
                                if (remoteSinkView == null) {
                                    continue;
                                }
                                showGiftAnim(remoteSrcView, remoteSinkView, gift.getImage_url());
                            }
                        } else {
                            View remoteSinkView = null;
                            remoteSinkView = loveSeatParent.getSeatViewByUserId(gift.getUser_id());

                            // A single receiver without a seat falls back to btnMenu as the
                            // target.
                            if (remoteSinkView == null) {
                                remoteSinkView = btnMenu;
                            }
                            showGiftAnim(remoteSrcView, remoteSinkView, gift.getImage_url());
                        }

                    }
                    if (gift.getShow_ion_effects() == 1 && !TextUtils.isEmpty(gift.getIon_effects_position())) {
                        showIonEffect(gift);
                    }
                }
                // The light effect and the banner are only shown when gift_type is not 2 and a pay
                // type is present. The banner is also limited to gifts from this room.
                if (gift.getGift_type() != 2 && !TextUtils.isEmpty(gift.getPay_type())) {
                    if (!TextUtils.isEmpty(gift.getGift_effect_image_url()) && gift.getGift_effect_image_url() != null) {
                        showOneLight(gift);
                    }
                    if (gift.isSame_room())
                        showGiftBanner(gift);
                }
            }
        });

    }


    /**
     * Needs roomInfo to be loaded, because the caller's role is read from it at once.
     */
    private void showExitMenu() {
        exitMenuView = View.inflate(this, R.layout.pop_liveroom_exit, null);
        exitPopup = new PopupWindow(exitMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setupPopupWindow(exitPopup);

        Button btnExitRoom = exitMenuView.findViewById(R.id.btn_exit_room);
        Button btnReport = exitMenuView.findViewById(R.id.btn_report_room);
        Button btnMicLock = exitMenuView.findViewById(R.id.btn_lock_room);
        Button mBtnMicUnlock = exitMenuView.findViewById(R.id.btn_unlock_room);
        Button btnCancle = exitMenuView.findViewById(R.id.btn_cancle);
        Button btnChangeVoice = exitMenuView.findViewById(R.id.btn_change_voice);
        Button btnChangeSvgStatus = exitMenuView.findViewById(R.id.btn_change_svg_status);

        // Only role 10 in rooms with show_lock_room gets the lock/unlock choice. Otherwise both
        // buttons keep their layout visibility.
        if (roomInfo.getUser_role() == 10) {
            if (roomInfo.isShow_lock_room()) {
                mBtnMicUnlock.setVisibility(micPanelVisible ? View.VISIBLE : View.GONE);
                btnMicLock.setVisibility(!micPanelVisible ? View.VISIBLE : View.GONE);
            }
        }

        boolean status = kvStore.getBoolean("svg_anim_status", true);
        btnChangeSvgStatus.setVisibility(View.VISIBLE);
        if (status) {
            btnChangeSvgStatus.setText("关闭特效");
        } else {
            btnChangeSvgStatus.setText("开启特效");
        }

        btnChangeSvgStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kvStore.getBoolean("svg_anim_status", true)) {
                    kvStore.putBoolean("svg_anim_status", false);
                    btnChangeSvgStatus.setText("开启特效");
                } else {
                    kvStore.putBoolean("svg_anim_status", true);
                    btnChangeSvgStatus.setText("关闭特效");
                }
                exitPopup.dismiss();

            }
        });

        btnExitRoom.setOnClickListener(this::exitRoomAndFinish);
        btnReport.setOnClickListener(this::reportRoom);
        btnCancle.setOnClickListener(this::dismissMoreMenu);
        btnMicLock.setOnClickListener(this::showLockDialogFromMenu);
        mBtnMicUnlock.setOnClickListener(this::showUnlockDialog);
        exitPopup.showAtLocation(exitMenuView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Starts the single background loop that paces gift display. It does nothing while an earlier
     * loop is still alive, so repeated calls never run two loops over the same queues. The loop
     * runs only while chatEnabled2 is true, so that flag must be set before calling, or the thread
     * ends at once.
     */
    private void startGiftThread() {
        if (refreshThread != null && refreshThread.isAlive()) {
            return;
        }
        refreshThread = new Thread() {
            @Override
            public void run() {

                try {
                    // counts the waits while an SVGA effect is playing; reset once the queues are served again
                    int count = 0;
                    while (chatEnabled2) {
                        // isManager is set on the UI thread when an SVGA gift starts. While it is
                        // set, the queues are not served. After 23 waits of 666 ms (about 15.3 s)
                        // the flag is cleared anyway, so one effect can block the loop for that
                        // long at most.
                        if (isManager) {
                            sleep(666);
                            if (++count > 22) {
                                isManager = false;
                                count = 0;
                            }
                            continue;
                        }
                        count = 0;
                        // SVGA gifts in giftQueue2 come before anything in giftQueue, and they are
                        // served without the 2 s pause that ordinary gifts get.
                        if (giftQueue2 != null && giftQueue2.size() > 0) {
                            GiftNotifyB gift = giftQueue2.removeFirst();
                            showSvgaGift(gift);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showNoticeText(gift.getNotice_content());
                                }
                            });
                            continue;
                        }

                        // Walks backwards so that removing an expired entry does not shift the
                        // indexes still to be checked.
                        for (int i = giftQueue.size() - 1; i >= 0; i--) {
                            if (giftQueue.get(i).getExpire_time() < System.currentTimeMillis()) {
                                giftQueue.remove(i);
                            }
                        }

                        // Expired entries are dropped first, then the rest are sorted and the
                        // caller's own gifts are moved ahead, so the head is the one to show now.
                        if (giftQueue != null && giftQueue.size() > 0) {
                            Collections.sort(giftQueue);
                            moveSelfGiftToFront(giftQueue);
                            GiftNotifyB gift = giftQueue.removeFirst();
                            showGift(gift);
                            // Leaves 2 s between ordinary gifts so their animations do not
                            // overlap. An empty queue is polled again after about 1 s.
                            sleep(2000);
                        } else {
                            sleep(1001);
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        refreshThread.start();
    }

    /**
     * Clears the loop flag first, then interrupts. A loop that is asleep wakes with an
     * InterruptedException, which the outer catch turns into the end of the thread.
     */
    private void stopGiftThread() {
        chatEnabled2 = false;
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
        }
    }

    /**
     * The dialog is reused across calls, but its listener is replaced each time.
     */
    private void showRankDialog(View view) {
        if (adminDialog == null) {
            adminDialog = new RoomRankDialog();
        }
        adminDialog.setListener(new RoomRankDialog.OnRankListener() {
            @Override
            public void onTabSelected(int position) {
                adminDialog.dismiss();
                presenter.loadUserDetail(position);
            }

            @Override
            public void onDismissRequested() {
                adminDialog.dismiss();
                // Closes the rank dialog and then simulates a tap on the gift button.
                giftButton.performClick();
            }
        });
        // Shows the dialog only when it is neither added nor visible, so a second tap does not add
        // the same fragment twice.
        if (!adminDialog.isAdded() && !adminDialog.isVisible()) {
            adminDialog.show(getSupportFragmentManager(), "mRoomRankFragmentDialog");
        }
    }

    /**
     * Slides the notice off to the left over 200 ms, then hides it so it takes no space.
     */
    private void hideNoticeView() {
        ObjectAnimator animatorOut = ObjectAnimator.ofFloat(carInfoText, "translationX", 0, -ScreenUtil.getScreenWidth());

        animatorOut.setDuration(200);
        animatorOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                carInfoText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorOut.start();
    }

    /**
     * From API 24 the HTML keeps its spans. On older versions toString() leaves plain text only.
     */
    private void showNoticeText(String content) {
        if (content == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            carInfoText.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY | Html.FROM_HTML_MODE_COMPACT));
        } else {
            carInfoText.setText(Html.fromHtml(content).toString());
        }
        // The text is made visible only when AppUtils.initPreferences() returns true. The
        // animation runs either way.
        if (AppUtils.initPreferences()) {
            carInfoText.setVisibility(View.VISIBLE);
        }
        ObjectAnimator animatorIn = ObjectAnimator.ofFloat(carInfoText, "translationX", ScreenUtil.getScreenWidth(), 0);
        animatorIn.setDuration(500); // 动画持续时间
        animatorIn.setInterpolator(new LinearInterpolator()); // 缓动

        ObjectAnimator animatorFlash = ObjectAnimator.ofFloat(carInfoText, "alpha", 1f, 0.5f, 1f);
        animatorFlash.setDuration(2000);

        ObjectAnimator animatorOut = ObjectAnimator.ofFloat(carInfoText, "translationX", 0, -ScreenUtil.getScreenWidth());
        animatorOut.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        // after(animatorOut) runs the slide-out first, then the slide-in, then the flash. That is
        // 200 + 500 + 2000 = 2700 ms before the end listener hides the view.
        animatorSet.play(animatorIn).before(animatorFlash).after(animatorOut);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                carInfoText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Needs both selectedSeat and hostPopup to be set, which the host seat menu provides.
     */
    private void removeSeatUser(View view) {
        int position = selectedSeat.getId();
        presenter.changeSeatMusic(position, selectedSeat.getUser_id(), false);
        hostPopup.dismiss();
    }

    /**
     * The target user and id 0 count as present without a seat search. For example, with targetId
     * 5, ids 5 and 0 both return true. Any other id is present only when a seat holds it.
     */
    private boolean isUserInRoom(int userId) {
        if (userId != presenter.getTargetId() && userId != 0) {
            for (int i = 0; i < seatList.size(); i++) {
                if (seatList.get(i).getUser_id() != 0 && seatList.get(i).getUser_id() == userId)
                    return true;
            }
            return false;
        }
        return true;
    }

    private void onEditRoomClick(View view) {
        showRoomNameDialog();
        guestPopup.dismiss();
    }
}
