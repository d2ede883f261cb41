package com.app.chatRoom;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.EmojiDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.UserCardDialog2;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.views.gift.GiftPopupWindow;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.SpreadView;
import com.app.chatroomwidget.R;
import com.app.controller.BaseController;
import com.app.controller.DataCallback;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.RoomThemeResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.ContinueGiftB;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;

import lib.image.loader.ImageLoader;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CpRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {

    public static String GAME_MORA = "mora", DICE_CODE = "dice", GAME_SLOT_MACHINE = "slot_machine", GAME_PUMPING_NUMBER = "pumping_number", FLIPCOIN_CODE = "flipcoin";
    private EmojiDialog emojiDialog;
    private ObjectAnimator animator, bounceAnimator;
    private View oneLightLayout;
    private ImageLoader imageLoader;
    private boolean autoRefresh = true;
    private int onlineCount = 0;
    private LinkedList<RoomNotice> noticeQueue;
    private Runnable hideTask;
    Handler handler;
    private boolean isGiftShowing = false;
    private ShareDetailsP shareDetails = null;
    private CountDownTimer countDownTimer2;
    private List<LiveSeatB> seatList;
    private GiftDialog2 giftDialog;
    private int currentSeatIndex;
    private LiveSeatB selectedSeat; //正在操作的座位

    private AnimatorSet animatorSet;

    private SpreadView hostSpreadView, spreadView;
    private LiveRoomPresenter roomController;
    private UserCardDialog2 userCardDialog;
    private View contentView;
    private View overlayView;
    private View coverView;
    private CircleImageView avatarView2, avatarView3, guestAvatar;
    private Red_packet redPacket;
    private boolean flag;
    private String clientUrl;
    private ImageView badgeImage2;
    private ImageView iconImageView;
    private GiftPopupWindow diamondView;
    private View bottomLayout;
    private LiveRoomInfoP roomInfo;
    private ImageView giftImageView;
    private View floatingView;
    private ViewGroup rootLayout;
    private RoomMusicView musicView;
    private HashMap<String, Integer> counterMap = new HashMap<>();
    private SVGAImageView svgaView;
    private GridView gridView;
    boolean emojiSendAllowed;
    private Dialog roomDialog;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        startGiftThread();// 开启礼物播放线程

        // 检查并申请麦克风权限
        boolean hasMicPermissiion = androidx.core.content.c_2.a(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        // Runtime permission requests exist only from API 23 (above LOLLIPOP_MR1), so older
        // devices skip the request. The result comes back with request code 10000.
        if (!hasMicPermissiion && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 10000);
        }
        // This task re-posts itself on every run, so one notice is shown per tick for as long as
        // the handler runs.
        hideTask = new Runnable() {
            @Override
            public void run() {
                RoomNotice roomNotice = null;
                if (noticeQueue != null && noticeQueue.size() > 0) {
                    roomNotice = noticeQueue.removeFirst();
                    showRoomNotice(roomNotice);
                }
                // The delay is the notice's expire_time in seconds times 1000, e.g. 5 gives 5000
                // ms. With no notice, or expire_time 0, the queue is polled again after 8000 ms.
                handler.postDelayed(this, roomNotice != null && roomNotice.expire_time != 0 ? roomNotice.expire_time * 1000 : 8000);
            }
        };
        // The first run is immediate, so a notice queued before this point shows without waiting.
        handler.post(hideTask);
    }

    @Override
    public void onAudioVolumeIndication(final List<IRtcEngineEventHandler.AudioVolumeInfo> volumeInfos) {
        // This touches views and starts animations, so the whole batch is handled on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < volumeInfos.size(); i++) {
                    // In Agora volume reports, uid 0 is the local user. The ring to animate is
                    // chosen by whether the local user is the target, the pageNo user or on a
                    // seat. Only volume above 20 counts as speaking.
                    if (volumeInfos.get(i).uid == 0) {
                        if (roomController.getTargetId() == roomController.getCurrentUser().getId() && volumeInfos.get(i).volume > 20) {
                            hostSpreadView.start();
                        } else if (roomController.getPageNo() == roomController.getCurrentUser().getId() && volumeInfos.get(i).volume > 20) {
                            spreadView.start();
                        } else {
                            for (int j = 0; j < seatList.size(); j++) {
                                if (roomController.getCurrentUser().getId() == seatList.get(j).getUser_id() && volumeInfos.get(i).volume > 20 && seatList.get(j).isMicrophone()) {
                                    // This return leaves the whole run, so the remaining entries
                                    // of this batch are not processed.
                                    if (gridView == null)
                                        return;
                                    // This relies on grid child j showing seatList entry j.
                                    // getChildAt gives null when that child is not laid out.
                                    View view = gridView.getChildAt(j);
                                    if (view != null) {
                                        ((SpreadView) view.findViewById(R.id.view_voice_border)).start();
                                    }
                                }
                            }
                        }
                    } else if (volumeInfos.get(i).uid == roomController.getTargetId()) {
                        if (volumeInfos.get(i).volume > 20) {
                            hostSpreadView.start();
                        }
                    } else if (volumeInfos.get(i).uid == roomController.getPageNo()) {
                        if (volumeInfos.get(i).volume > 20) {
                            spreadView.start();
                        } else {
                            spreadView.start();
                        }
                    } else {
                        for (int j = 0; j < seatList.size(); j++) {
                            if (volumeInfos.get(i).uid == seatList.get(j).getUser_id() && volumeInfos.get(i).volume > 20 && seatList.get(j).isMicrophone()) {
                                View view = gridView.getChildAt(j);
                                if (view != null) {
                                    ((SpreadView) view.findViewById(R.id.view_voice_border)).start();
                                }
                            }
                        }
                    }
                    // A speaking remote uid that is on no seat is passed to checkPkRequest with 0.
                    if (volumeInfos.get(i).uid != 0) {
                        if (!isUserOnSeat(volumeInfos.get(i).uid)) {
                            roomController.checkPkRequest(volumeInfos.get(i).uid, 0);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // confirmLeave must run before super.onBackPressed, which finishes the activity.
        confirmLeave();
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The top-left button goes through onBackPressed so it follows the same leave path as the
        // back key.
        if (id == R.id.img_live_top_left) {
            onBackPressed();
        } else if (id == R.id.img_live_top_right) {// 离开
            // Users who are neither the target nor the pageNo user get the normal exit popup.
            // Hosts get the host popup only when the room has a channel name; otherwise the tap
            // does nothing.
            if (roomController.getCurrentUser().getId() != roomController.getTargetId() && roomController.getCurrentUser().getId() != roomController.getPageNo()) {
                showExitPopup();
            } else {
                if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getChannel_name()))
                    showHostExitPopup();
            }
        } else if (id == R.id.img_room_gift) { // 礼物
            // Showing a DialogFragment that is already added, or showing one while finishing,
            // fails, so both cases are skipped. The seat list is set after show.
            if (!giftDialog.isAdded() && !isFinishing()) {
                giftDialog.show(getSupportFragmentManager(), "giftdialog");
                giftDialog.setSeatList(buildSeatList());
            }
        } else if (id == R.id.imgb_speaker) { // 喇叭
            switchSpeaker(autoRefresh);
        } else if (id == R.id.imgb_mic) { // 麦克风
            switchMicrophone(isGiftShowing, true);
        } else if (id == R.id.imgb_chat) {
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            showChatDialog();
        } else if (id == R.id.img_host_avatar) {//查看用户信息
            roomController.loadUserDetail(roomInfo.getUser_id());
        } else if (id == R.id.img_host_avatar_right) {//查看用户信息
            roomController.loadUserDetail(roomInfo.getOther_user_id());
        } else if (id == R.id.icon_more) {//更多
            roomController.loadMenuConfig();
        } else if (id == R.id.icon_emoji) { //表情
            // The first tap only requests the emoji list. showEmojis creates and shows the dialog
            // when the list arrives.
            if (emojiDialog == null) {
                roomController.refreshEmoji();
            } else if (!emojiDialog.isAdded() && !emojiDialog.isVisible()) {
                emojiDialog.show(getSupportFragmentManager(), "emojiDialog");
            }
        } else if (id == R.id.tv_liveroom_usernum) {
            UserForm form = new UserForm();
            form.user_id = roomController.getCurrentUser().getId();
            form.room_src = 0;
            form.room_id = roomController.getRoomId();
            goTo(RoomUserListActivity.class, form);
        } else if (id == R.id.layout_total_view) {
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else if (id == R.id.icon_share) {//分享
            // Share details are loaded on first use; later taps open the share popup directly.
            if (shareDetails == null) {
                roomController.loadRoomOnlineInfo();
            } else {
                openSharePop();
            }
        } else if (v == floatingView) {// 送礼
            UserForm userForm = new UserForm();
            userForm.room_id = roomController.getRoomId();
            goTo(RoomGiftActivity.class, userForm);
        } else if (id == R.id.view_contribution_list) {//财富排行榜
            roomController.openWealthRank();
        } else if (id == R.id.img_game_launched) {
            if (!TextUtils.isEmpty(clientUrl)) {
                roomController.getController().getRouter().openUrl(clientUrl);
            }
        } else if (id == R.id.layout_redpack_view) {
            if (redPacket != null && !TextUtils.isEmpty(redPacket.client_url)) {
                roomController.getController().getRouter().openUrl(redPacket.client_url);
            }
        } else if (id == R.id.tv_follow_host) {
            // 关注主持人
            roomController.requestRoomMembers();
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {

        // Keep-screen-on is set before the content is created so it holds for the whole room
        // session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_cproom);
        ImmersionBar.Y2(this).U2()
                .P0();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to onBackPressed. Returning true stops the default
        // handling from running it a second time.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    public void onPlayerPause() {
        Logger.infoTag("dev", "onPlayerPause:");
        if (musicView != null) {
            musicView.setPlaySelected(false);
        }
    }

    @Override
    public void onPlayerStart() {
        Logger.infoTag("dev", "onPlayerStart:");
        musicView.setPlaySelected(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The diamond balance is reloaded when the user returns, so the popup and gift dialog show
        // the current value. A null result leaves both unchanged.
        roomController.loadSelfDetail(new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                if (object != null) {
                    if (diamondView != null) {
                        diamondView.setDiamond(object.getDiamond());
                    }
                    if (giftDialog != null) {
                        giftDialog.setDiamond(object.getDiamond());
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayingMusic();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Once the window has focus, layout is done, so on-screen positions used for the gift
        // target are valid.
        if (hasFocus) {
            if (giftImageView != null) {
                int[] location = new int[2];
                giftImageView.getLocationOnScreen(location);
                updateGiftTargetLocation();
            }
        }
    }

    @Override
    public void setPkScore(final String channelName, final int score) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only scores for this room's channel apply. If the current user is the target,
                // the last session image is shown and the Agora role switches to broadcaster.
                if (channelName.equals(roomController.getChannelName())) {
                    if (roomController.getCurrentUser().getId() == roomController.getTargetId()) {
                        if (roomController.getLastSessionKey() != null) {
                            imageLoader.displayImage(roomController.getLastSessionKey(), avatarView2, R.drawable.img_load_default);
                        }
                        AgoraHelper.getInstance().changeClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                    }

                }
                if (currentSeatIndex == FRuntimeData.getInstance().getCurrentRoomId()) {

                } else {
                    // Seated users with an id above 0 and their microphone on have their remote
                    // audio unmuted.
                    if (seatList != null) {
                        for (LiveSeatB seatB : seatList) {
                            if (seatB.getUser_id() > 0 && seatB.isMicrophone()) {
                                AgoraHelper.getInstance().muteRemoteAudioIfReady(seatB.getUser_id(), false);
                            }
                        }

                    }
                }
            }
        });

    }

    @Override
    public void onSeatUserClick(LiveSeatB seat) {
        // Clicks on the user's own seat or on an empty seat (user id 0) are ignored. The seat is
        // kept in selectedSeat for a later manage action from the user card.
        if (seat.getUser_id() != roomController.getCurrentUser().getId() && seat.getUser_id() != 0) {
            selectedSeat = seat;
            roomController.loadUserDetail(seat.getUser_id());
        }
    }

    void initSlideAnimators() {
        // The slide-in moves from x=1100 to 0 in 200 ms. The slide-out waits 1600 ms and then
        // moves to -1100 in 200 ms, so it ends 1800 ms after it is started.
        bounceAnimator = ObjectAnimator.ofFloat(oneLightLayout, "translationX", 1100f, 0f);
        bounceAnimator.setDuration(200);

        animator = ObjectAnimator.ofFloat(oneLightLayout, "translationX", 0f, -1100f);
        animator.setDuration(200);
        animator.setStartDelay(1600);
    }

    @Override
    public void onPlaylistCleared() {
        if (musicView != null) {
            musicView.setVisibility(View.GONE);
        }
    }


    @Override
    public void showBlackList(List<String> users) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    public void requestDataFail(String error) {
        if (error != null) {
            showToast(error);
        }
    }

    @Override
    public void onContinue(String type) {
        if (roomController.getContinueGift() != null) {
            ContinueGiftB continueGiftB = roomController.getContinueGift();
            // A type ending in "backpack" stores gift_type as backpack before the gift is re-sent.
            if (type != null && type.endsWith("backpack")) {
                BaseController.getAppController().putString("gift_type", "backpack");
            }
            // Exactly one uid goes to the single-user send, and that uid must be a decimal int or
            // parseInt throws. Any other count, including an empty list, goes to the send-to-all
            // call.
            if (continueGiftB.getUids().size() == 1) {
                roomController.sendGiftToUser(continueGiftB.getGift_id(), continueGiftB.getNums(),
                        Integer.parseInt(continueGiftB.getUids().get(0)), continueGiftB.getPay_type());
            } else {
                roomController.sendBackpackGiftToAll(continueGiftB.getGift_id(),
                        continueGiftB.getNums(),
                        continueGiftB.getPay_type(), continueGiftB.getUids());
            }
        }
    }


    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    @Override
    public void showError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void setGiftCount(int count) {
        // The count is broadcast to the channel as hide_room_seat in a HIDDENALLSEAT message,
        // serialized with Gson.
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.HIDDENALLSEAT.getVelue();
        agroaMsg.hide_room_seat = count;
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
    }

    @Override
    public void showUserDetail(final UserDetailP detailP) {
        // The dialog and its listener are built once and reused. Role and detail are set again on
        // every call.
        if (userCardDialog == null) {
            userCardDialog = new UserCardDialog2();
            userCardDialog.setPresenter(roomController);
            userCardDialog.setOnUserCardListener(new UserCardDialog2.UserCardListener() {

                @Override
                public void onGift(LiveSeatB seat) {
                    showGiftDialog(seat);
                }

                @Override
                public void onManage(LiveSeatB seat) {
                    selectedSeat = seat;
                    // A seat id above 0 means a real seat, and its index is bounds-checked against
                    // seatList. Otherwise the menu opens with the fixed arguments below.
                    if (seat.getId() > 0) {
                        int index = findSeatIndex(seat.getUser_id());
                        if (index >= 0 && index < seatList.size()) {
                            showSeatMenu(false, index, true);
                        }
                    } else {
                        showSeatMenu(true, 10, true);
                    }
                }
            });
        }
        userCardDialog.setUserRole(roomInfo.getUser_role());

        userCardDialog.setUserDetail(detailP);
        if (!userCardDialog.isAdded() && !userCardDialog.isVisible() && !isFinishing()) {
            userCardDialog.show(getSupportFragmentManager(), "user_card");
        }
    }

    @Override
    public void setRoomMode(int mode) {
        MobclickAgent.onEvent(this, "10014", new HashMap());
        roomController.changeRoomMode(mode);
    }


    @Override
    public void showEmojis(List<EmojiB> list) {
        // The dialog is reused across calls, but its list and listener are replaced each time.
        if (emojiDialog == null) {
            emojiDialog = new EmojiDialog();
        }
        emojiDialog.setEmojiList(list);
        emojiDialog.setOnEmojiSelectedListener(new EmojiDialog.OnEmojiSelectedListener() {
            @Override
            public void onEmojiSelected(EmojiB item) {
                // Entries with id 0 or less are ignored. Game codes go through the presenter.
                // Other emojis are broadcast directly, and emojiSendAllowed is then cleared, so no
                // further one is sent until the flag is set true again.
                if (emojiSendAllowed) {
                    if (item.getId() > 0) {
                        if (item.getCode().equals(GAME_SLOT_MACHINE) || item.getCode().equals(GAME_MORA) || item.getCode().equals(DICE_CODE) ||
                                item.getCode().equals(FLIPCOIN_CODE) || item.getCode().equals(GAME_PUMPING_NUMBER)) { // 抽奖游戏，是游戏
                            roomController.sendEmoji(item);
                        } else {
                            AgroaMsg tempMsg = new AgroaMsg();
                            tempMsg.action = AgroaMsg.ActionType.SENDGIF.getVelue();
                            tempMsg.isBySelf = true;
                            tempMsg.seatInfo = new LiveSeatB();
                            tempMsg.seatInfo.setCode(item.getCode());
                            tempMsg.seatInfo.setUser_id(roomController.getCurrentUser().getId());
                            tempMsg.seatInfo.setNickname(roomController.getCurrentUser().getNickname());
                            tempMsg.seatInfo.setGifPicUrl(item.getDynamic_image_url());
                            tempMsg.seatInfo.setSegment(roomController.getCurrentUser().getSegment());
                            tempMsg.seatInfo.setSegment_image_small_url(roomController.getCurrentUser().getSegment_image_small_url());
                            // A non-empty medal list takes precedence over the single medal url.
                            if (roomController.getCurrentUser().getMedal_image_urls() != null && roomController.getCurrentUser().getMedal_image_urls().size() > 0) {
                                tempMsg.seatInfo.setMedal_image_urls(roomController.getCurrentUser().getMedal_image_urls());
                            } else if (!TextUtils.isEmpty(roomController.getCurrentUser().getMedal_image_url())) {
                                tempMsg.seatInfo.setMedal_image_url(roomController.getCurrentUser().getMedal_image_url());
                            }
                            tempMsg.duration = item.getDuration();
                            AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(tempMsg));
                            emojiSendAllowed = false;
                            MobclickAgent.onEvent(getActivity(), "10009", new HashMap());
                        }
                    }
                }
            }
        });
        if (!emojiDialog.isAdded() && !emojiDialog.isVisible()) {
            emojiDialog.show(getSupportFragmentManager(), "emojiDialog");
        }
    }

    @Override
    public void animateSeat(int position, LiveSeatB liveSeatB, ImageView imageView, ImageView[] animerImages, int[] drawables) {
        // Animations only start while this activity is on top. Codes other than the four games
        // fall back to anim_sequence.
        if (AppUtils.isTopActivity(this, this.getClass().getName())) {
            int resId;
            if (liveSeatB.getCode().equals(GAME_SLOT_MACHINE)) {
                resId = R.drawable.anim_laohuji;
            } else if (liveSeatB.getCode().equals(DICE_CODE)) {
                resId = R.drawable.anim_dice;
            } else if (liveSeatB.getCode().equals(GAME_MORA)) {
                resId = R.drawable.anim_mora;
            } else if (liveSeatB.getCode().equals(FLIPCOIN_CODE)) {
                resId = R.drawable.anim_coins;
            } else {
                resId = R.drawable.anim_sequence;
            }
            startGiftAnimation(position, resId, imageView, liveSeatB, animerImages, drawables);
        }
    }


    /**
     * 显示房间主题
     */

    @Override
    public void showThemeResult(RoomThemeResultP roomThemeResultP) {
        // A null result is ignored. Optional image urls are only copied when non-empty, so empty
        // ones stay unset in the message.
        if (roomThemeResultP == null) {
            return;
        }
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.ROOMTHEME.getVelue();
        agroaMsg.themeUrl = roomThemeResultP.getTheme_image_url();
        if (!TextUtils.isEmpty(roomThemeResultP.getAvatar_background_image_url()))
            agroaMsg.avatar_background_image_url = roomThemeResultP.getAvatar_background_image_url();
        if (!TextUtils.isEmpty(roomThemeResultP.getTitle_background_image_url()))
            agroaMsg.title_background_image_url = roomThemeResultP.getTitle_background_image_url();
        if (!TextUtils.isEmpty(roomThemeResultP.getSeat_background_image_small_url()))
            agroaMsg.seat_background_image_small_url = roomThemeResultP.getSeat_background_image_small_url();
        // The local room info is updated before broadcasting, so it matches what is sent.
        roomInfo.setTheme_image_url(roomThemeResultP.getTheme_image_url());
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agroaMsg));
    }
}
