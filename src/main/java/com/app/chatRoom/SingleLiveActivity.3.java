package com.app.chatRoom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.MatchRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.EmojiDialog;
import com.app.chatRoom.dialog.PkResultDialog;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.presenter.MatchRoomPresenter;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.controller.AppController;
import com.app.form.UserForm;
import com.app.model.AgChannelMsgManager;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.util.LogUtil;
import com.app.views.MarqueeTextView;
import com.app.widget.DialogManager;
import com.app.widget.GiftManager;
import com.app.zxing.util.ScreenUtil;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.io.agoralib.RtmHelper;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.SharePopwindow;
import com.youth.banner.Banner;

import app.ui.anim.AnimPoint;
import app.ui.anim.GiftFlyAnimator;
import app.ui.anim.NoticeMarquee;
import app.ui.image.ImageLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SingleLiveActivity extends YWBaseActivity implements View.OnClickListener,
        ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener,
        RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, MatchRoomView {

    public static String GAME_MORA = "mora";//猜拳
    private View noticeView;
    private PopupWindow hostPopup;
    private MarqueeTextView marqueeText;
    private View hostPopupView;
    private LiveRoomInfoP roomInfo;
    private PopupWindow seatPopup;
    private TextView giftNoticeText;
    private LiveSeatB officialNotice;
    private PopupWindow exitPopup;
    private View exitPopupView;
    PopupWindow chatUserPopup;
    private View giftBanner;
    private boolean publicScreenOpen;
    private TextView giftMessageText;
    private TextView giftCountText;
    private ImageView bannerImage;
    private SVGAImageView svgaView;
    private NoticeMarquee noticeMarquee;
    private Red_packet redPacket;
    private TextView memberCountView;
    private ListView chatListView;
    private ImageView avatarImage;
    private Banner bannerView;
    private ImageView closeImage;
    private MatchRoomPresenter matchPresenter;
    private ImageView effectImage;
    private RoomMusicView musicView;
    private TextView nameText;
    private FansWinnerView fansWinnerView;
    private View contentRoot;
    private View exitView;
    private View anchorView;
    private ImageView giftImage;
    private ViewGroup effectContainer;
    private LiveSeatB currentSeat;
    private Thread giftThread;
    private RoomActionMenuDialog userDialog;
    private LiveMessageAdapter chatAdapter;
    private EmojiDialog emojiDialog;
    private ImageLoader imageLoader;
    private LiveRoomPresenter roomController;
    private MMKV kvStore;
    private PkResultDialog pkResultDialog;
    private LinkedList<GiftNotifyB> giftQueue = null;
    private LinkedList<GiftNotifyB> giftNotifyQueue = null;
    private List<Integer> silencedUserIds = new ArrayList<>();
    private ShareDetailsP shareDetails = null;
    private int maxSeatCount;
    private RoomChatInputDialog chatInputDialog;
    private int roomMode;
    private AnimPoint[] giftFrames;
    private boolean locationsReady;
    private boolean giftThreadRunning;
    private boolean svgaPlaying;
    private ObjectAnimator giftBannerAnimator;
    private SharePopwindow sharePopup;

    private void sendGameResultMessage(LiveSeatB seat, int[] results) {
        LiveSeatB message = new LiveSeatB();
        message.setUser_id(seat.getUser_id());
        message.setNickname(seat.getNickname());
        message.setGameResult(results);
        message.setCode(seat.getCode());
        message.setSegment(seat.getSegment());
        if (seat.getMedal_image_urls() != null && seat.getMedal_image_urls().size() > 0) {
            message.setMedal_image_urls(seat.getMedal_image_urls());
        } else if (!TextUtils.isEmpty(seat.getMedal_image_url())) {
            message.setMedal_image_url(seat.getMedal_image_url());
        }
        message.setMsgType(2);
        seat.setGameResult(results);
        seat.setMsgType(2);
        AgChannelMsgManager.getInstance().addTopicMsg(message);
        addChatMessage(message);
    }

    private void allowUserChat(LiveSeatB seatInfo, View view) {
        roomController.allowUserChat(seatInfo.getUser_id());
        chatUserPopup.dismiss();
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.ALLOWMSG.getVelue();
        msg.seatInfo = seatInfo;
        AgoraHelper.getInstance().sendChannelMessage(roomController.getChannelName(), new Gson().toJson(msg));
        int index = 0;
        seatInfo.setUser_chat(false);
        if (silencedUserIds.contains(seatInfo.getUser_id())) {
            for (; index < silencedUserIds.size(); index++) {
                if (silencedUserIds.get(index).intValue() == seatInfo.getUser_id()) {
                    silencedUserIds.remove(index);
                }
            }
        }
    }

    private void showGiftBanner(GiftNotifyB gift) {
        if (giftBanner.getVisibility() == View.VISIBLE) {
            float translationX = giftBanner.getTranslationX();
            if (giftBannerAnimator == null) {
                giftBannerAnimator = ObjectAnimator.ofFloat(giftBanner, "translationX",
                        new float[]{translationX, -500.0F, translationX});
            }
        } else {
            float translationX = giftBanner.getTranslationX();
            if (giftBannerAnimator == null) {
                giftBannerAnimator = ObjectAnimator.ofFloat(giftBanner, "translationX",
                        new float[]{-500.0F, translationX});
            }
        }
        giftBannerAnimator.setDuration(1800L);
        giftBannerAnimator.start();
        giftBanner.setVisibility(View.VISIBLE);
        giftBanner.setOnClickListener(this);
        StringBuffer buffer = new StringBuffer();
        String sender_nickname = gift.getSender_nickname();
        String user_nickname = gift.getUser_nickname();
        if (!TextUtils.isEmpty(sender_nickname) && !TextUtils.isEmpty(user_nickname)) {
            // nicknames longer than four characters are shortened
            String senderName = sender_nickname != null && sender_nickname.length() > 4
                    ? sender_nickname.substring(0, 4) + ".." : sender_nickname;
            String receiverName = user_nickname != null && user_nickname.length() > 4
                    ? user_nickname.substring(0, 4) + ".." : user_nickname;
            StringBuffer text = buffer.append("<font color='#FFEB38'>").append(senderName).append("</font>")
                    .append("").append("<font color='#FFEB38'>").append(receiverName).append("</font>")
                    .append(gift.getName());
            giftMessageText.setText(Html.fromHtml(text.toString()));
            if (gift.getNum() > 1) {
                giftCountText.setVisibility(View.VISIBLE);
                giftCountText.setText("" + gift.getNum());
            } else {
                giftCountText.setVisibility(View.GONE);
            }
        }
    }

    private void dismissChatUserPopup(View view) {
        chatUserPopup.dismiss();
    }

    private void updateMusicView(Music music) {
        musicView.setMusic(music);
        musicView.setPlaying(MusicPlayer.getInstance().isPlaying());
    }

    private void showNetworkTimeoutDialog() {
        Dialog dialog = new AlertDialog.Builder(this)
                .n("\u7f51\u7edc\u957f\u65f6\u95f4\u672a\u8fde\u63a5\uff0c\u5df2\u65ad\u5f00\u8fde\u63a5")
                .C("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                AgoraHelper.getInstance().leaveChannel();
                SingleLiveActivity.this.exitRoom(false);
            }
        }).d(false).a();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void togglePublicScreen(View view) {
        roomController.setPublicScreen(!publicScreenOpen);
        hostPopup.dismiss();
    }

    private void sendSequenceGameResult(LiveSeatB seat, int resultIndex) {
        String description = getResources().getStringArray(
                com.app.chatroomwidget.R.array.sequence_game_result_des)[resultIndex];
        LiveSeatB message = new LiveSeatB();
        message.setUser_id(seat.getUser_id());
        message.setNickname(seat.getNickname());
        message.setLiveMsg(description);
        message.setCode(seat.getCode());
        if (seat.getMedal_image_urls() != null && seat.getMedal_image_urls().size() > 0) {
            message.setMedal_image_urls(seat.getMedal_image_urls());
        } else {
            if (!TextUtils.isEmpty(seat.getMedal_image_url())) {
                message.setMedal_image_url(seat.getMedal_image_url());
            }
            if (!TextUtils.isEmpty(seat.getMedal_image_url())) {
                message.setMedal_image_url(seat.getMedal_image_url());
            }
        }
        message.setSegment(seat.getSegment());
        message.setMsgType(6);
        if (!TextUtils.isEmpty(seat.getSegment_image_small_url())) {
            message.setSegment_image_small_url(seat.getSegment_image_small_url());
        }
        AgChannelMsgManager.getInstance().addTopicMsg(message);
        addChatMessage(message);
    }

    private void changeRoomMode(View view) {
        roomController.changeRoomMode(roomMode);
        hostPopup.dismiss();
    }

    public void showRoomNotice(RoomNotice roomNoticeB) {
        if (!TextUtils.isEmpty(roomNoticeB.content)) {
            if (noticeMarquee == null) {
                noticeMarquee = new NoticeMarquee(this, noticeView, marqueeText);
            }
            noticeMarquee.show(roomNoticeB);
        }
    }

    private void showPkResultDialog(RoomPkDetailsB pkDetails) {
        if (pkResultDialog == null) {
            pkResultDialog = new PkResultDialog();
        }
        pkResultDialog.setData(pkDetails, roomInfo);
        if (!isFinishing() && !pkResultDialog.isVisible() && !pkResultDialog.isAdded()) {
            pkResultDialog.show(getSupportFragmentManager(), "RoomPkResultDialog");
        }
    }

    private void onSeatGiftClick(LiveSeatB seat, View view) {
        showGiftDialog(seat);
        seatPopup.dismiss();
    }

    private void playSvgaGift(GiftNotifyB gift) {
        if (!kvStore.getBoolean("svg_anim_status", true)) {
            return;
        }
        HashMap<String, String> imageMap = new HashMap<>();
        imageMap.put("sender_avatar", gift.getSender_avatar_small_url());
        HashMap textMap = new HashMap<>();
        if (gift.isAllSeat()) {
            textMap.put("receiver_nickname", "");
            imageMap.put("receiver_avatar", GiftManager.ALLSEAT);
        } else {
            textMap.put("receiver_nickname", gift.getUser_nickname());
            imageMap.put("receiver_avatar", gift.getUser_avatar_small_url());
        }
        textMap.put("sender_nickname", gift.getSender_nickname());
        textMap.put("sender_receiver",
                gift.getSender_nickname() + "" + gift.getUser_nickname() + "" + gift.getName());
        LogUtil.d("", "" + gift.getName() + "" + gift.getId());
        GiftManager.getIntance()
                .showLocalGift(svgaView, gift.getSvga_image_name(), gift.getSvga_image_url(), imageMap, textMap,
                        true, gift.getMusic_url());
    }

    private void showSharePopup() {
        SharePopwindow popwindow = sharePopup;
        if (popwindow == null) {
            sharePopup = new SharePopwindow(this, contentRoot, shareDetails, roomController.getRoomId()) {
                @Override
                protected void thirdShareReport(int platform, int shareType, int result) {
                    SingleLiveActivity.this.roomController.thirdShareReport(platform, shareType, result);
                }
            };
        } else {
            popwindow.showSharePop();
        }
    }

    private void openUserProfile(LiveSeatB seat, View view) {
        Map<String, String> map = new HashMap<>();
        map.put("src", "");
        MobclickAgent.onEvent(this, "10013", map);
        UserForm form = new UserForm();
        form.user_id = seat.getUser_id();
        form.room_src = 1;
        form.room_id = roomController.getRoomId();
        AppController.getInstance().openUserDetails(form);
        currentSeat = null;
        seatPopup.dismiss();
    }

    private void showSeatInviteDialog(LiveSeatB seat) {
        DialogManager.getInstance()
                .showCommonDialog(this, "", "\u4e3b\u64ad\u9080\u8bf7\u4f60\u4e0a\u9ea6", "",
                "", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
                SingleLiveActivity.this.roomController.acceptSeatInvite(seat.getId());
                AgoraHelper.getInstance().setClientRole(1);
            }

            @Override
            public void cancleListener() {}

            @Override
            public void customListener(Object result) {}
        });
    }

    private void showChatInputDialog() {
        if (chatInputDialog == null) {
            (chatInputDialog = new RoomChatInputDialog()).setSendListener(this);
        }
        if (!chatInputDialog.isVisible() && !isFinishing() && !chatInputDialog.isAdded()) {
            chatInputDialog.show(getSupportFragmentManager(), "");
        }
    }

    private void dismissSeatPopup(View view) {
        seatPopup.dismiss();
    }

    private void joinRtmChannel(LiveRoomInfoP room) {
        if (room == null) {
            return;
        }
        RtmHelper.getInstance().login(room.getAgora_rtm_token(), "" + roomController.getCurrentUser().getId(),
                room.getChannel_name());
    }

    private void playGiftAnimation(GiftNotifyB notify) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int senderIndex = SingleLiveActivity.this.getSeatIndex(notify.getSender_id());
                int receiverIndex = SingleLiveActivity.this.getSeatIndex(notify.getUser_id());
                if (notify.getRender_type() != null && notify.getRender_type().equals(GiftB.RENDER_TYPE_SVGA)) {
                    SingleLiveActivity.this.svgaPlaying = true;
                    SingleLiveActivity.this.playSvgaGift(notify);
                } else {
                    if (notify.isSame_room()) {
                        SingleLiveActivity.this.imageLoader.loadImage(notify.getImage_small_url(),
                                SingleLiveActivity.this.giftImage);
                    }
                    if (!SingleLiveActivity.this.locationsReady) {
                        SingleLiveActivity.this.initSeatLocations();
                    }
                    List<Integer> list = new ArrayList<>();
                    if (notify.isAllSeat() && notify.getList_receiver() != null) {
                        for (int i = 0; i < notify.getList_receiver().size(); i++) {
                            int receiverId = Integer.parseInt((String) notify.getList_receiver().get(i));
                            if (SingleLiveActivity.this.getSeatIndex(receiverId) <= 8) {
                                list.add(SingleLiveActivity.this.getSeatIndex(receiverId));
                            }
                        }
                        GiftFlyAnimator.playToSeats(list, SingleLiveActivity.this.effectContainer,
                                SingleLiveActivity.this.giftImage, senderIndex, receiverIndex,
                                SingleLiveActivity.this.giftFrames);
                    } else {
                        GiftFlyAnimator.playToSeat(SingleLiveActivity.this.giftImage, senderIndex, receiverIndex,
                                SingleLiveActivity.this.giftFrames);
                    }
                    if (notify.getShow_ion_effects() == 1 && !TextUtils.isEmpty(notify.getIon_effects_position())) {
                        SingleLiveActivity.this.showIonEffects(notify);
                    }
                }
                if (notify.getGift_type() != 2 && !TextUtils.isEmpty(notify.getPay_type())) {
                    if (!TextUtils.isEmpty(notify.getGift_effect_image_url())
                            && notify.getGift_effect_image_url() != null) {
                        SingleLiveActivity.this.showGiftEffect(notify);
                    }
                    if (notify.isSame_room()) {
                        SingleLiveActivity.this.showGiftBanner(notify);
                    }
                }
            }
        });
    }

    private void kickSeatUser(LiveSeatB seat, View view) {
        roomController.kickUser(seat.getUser_id());
        seatPopup.dismiss();
    }

    private void startGiftThread() {
        Thread thread = giftThread;
        if (thread != null && thread.isAlive()) {
            return;
        }
        (giftThread = new Thread() {
            @Override
            public void run() {
                outer: while (true) {
                    int waitCount = 0;
                    try {
                        while (SingleLiveActivity.this.giftThreadRunning) {
                            // wait for a running svga animation, at most 22 rounds
                            if (SingleLiveActivity.this.svgaPlaying) {
                                Thread.sleep(666L);
                                if (++waitCount > 22) {
                                    SingleLiveActivity.this.svgaPlaying = false;
                                    continue outer;
                                }
                                continue;
                            }
                            if (SingleLiveActivity.this.giftNotifyQueue != null
                                    && SingleLiveActivity.this.giftNotifyQueue.size() > 0) {
                                GiftNotifyB gift = SingleLiveActivity.this.giftNotifyQueue.removeFirst();
                                SingleLiveActivity.this.playSvgaGift(gift);
                                SingleLiveActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SingleLiveActivity.this.showGiftNotice(gift.getNotice_content());
                                    }
                                });
                                continue outer;
                            }
                            // drop expired gifts
                            for (int i = SingleLiveActivity.this.giftQueue.size() - 1; i >= 0; i--) {
                                if (SingleLiveActivity.this.giftQueue.get(i).getExpire_time()
                                        < System.currentTimeMillis()) {
                                    SingleLiveActivity.this.giftQueue.remove(i);
                                }
                            }
                            if (SingleLiveActivity.this.giftQueue != null
                                    && SingleLiveActivity.this.giftQueue.size() > 0) {
                                Collections.sort(SingleLiveActivity.this.giftQueue);
                                SingleLiveActivity activity = SingleLiveActivity.this;
                                activity.filterGiftQueue(activity.giftQueue);
                                GiftNotifyB gift = SingleLiveActivity.this.giftQueue.removeFirst();
                                SingleLiveActivity.this.playGiftAnimation(gift);
                                Thread.sleep(2000L);
                            }
                            continue outer;
                        }
                    } catch (Exception e) {
                        LogUtil.e("XX", "giftThread:" + e.toString());
                        SystemClock.sleep(250L);
                        run();
                    }
                    return;
                }
            }
        }).start();
    }

    private void stopGiftThread() {
        giftThreadRunning = false;
        Thread thread = giftThread;
        if (thread != null && thread.isAlive()) {
            giftThread.interrupt();
        }
    }

    private void dismissExitPopup(View view) {
        exitPopup.dismiss();
    }

    private void hideGiftNotice() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(giftNoticeText, "translationX",
                new float[]{0.0F, -ScreenUtil.getScreenWidth()});
        animator.setDuration(200L);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                SingleLiveActivity.this.giftNoticeText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        });
        animator.start();
    }

    private void showGiftNotice(String content) {
        if (content == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            giftNoticeText.setText(Html.fromHtml(content, 63));
        } else {
            giftNoticeText.setText(Html.fromHtml(content).toString());
        }
        giftNoticeText.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(giftNoticeText, "translationX",
                new float[]{ScreenUtil.getScreenWidth(), 0.0F});
        animator.setDuration(500L);
        animator.setInterpolator(new LinearInterpolator());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(giftNoticeText, "alpha", new float[]{1.0F, 0.5F, 1.0F});
        animator2.setDuration(2000L);
        AnimatorSet set = new AnimatorSet();
        set.play(animator2).after(animator);
        set.start();
    }

    private void toggleSvgAnimation(Button button, View view) {
        if (kvStore.getBoolean("svg_anim_status", true)) {
            kvStore.putBoolean("svg_anim_status", false);
            button.setText("");
        } else {
            kvStore.putBoolean("svg_anim_status", true);
            button.setText("");
        }
        exitPopup.dismiss();
    }

    private boolean isRoomManager(int userId) {
        return userId == roomController.getTargetId() || userId == roomController.getRoomOid() || userId == 0;
    }

    private void onExitClick(View view) {
        exitRoom(false);
        exitPopup.dismiss();
        roomController.quitRoom();
        finish();
    }

    private void clearChatMessages(String message) {
        chatAdapter.clear();
        List<LiveSeatB> list = new ArrayList<>();
        LiveSeatB seat = new LiveSeatB();
        seat.setLiveMsg(message);
        seat.setNickname("");
        list.add(seat);
        if (publicScreenOpen) {
            list.add(officialNotice);
        }
        chatAdapter.addMessages(list);
    }

    private void openComplaint(View view) {
        exitPopup.dismiss();
        MobclickAgent.onEvent(this, "10015", new HashMap<>());
        roomController.getController().getRouter().openUrl("/m/complaints?room_id=" + roomController.getRoomId(), true);
    }

    private void enqueueNotifyGift(GiftNotifyB gift) {
        LinkedList<GiftNotifyB> queue = giftNotifyQueue;
        if (queue != null) {
            queue.add(gift);
        }
    }

    private void enqueueGift(GiftNotifyB gift) {
        LinkedList<GiftNotifyB> list = giftQueue;
        if (list != null) {
            list.add(gift);
        }
    }

    private void showSendMessageDialog(View view) {
        DialogManager.getInstance()
                .showInputDialog(this, "", "", "", 0,
                "", "", new DialogManager.DialogActionListener() {
            @Override
            public void customListener(Object result) {
                String text = (String) result;
                if (!TextUtils.isEmpty(text)) {
                    SingleLiveActivity.this.roomController.updateRoomNotice(text);
                } else {
                    Toast.makeText(SingleLiveActivity.this,
                            "", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void cancleListener() {}

            @Override
            public void sureListener() {}
        });
        hostPopup.dismiss();
    }

    private void initOfficialNotice() {
        (officialNotice = new LiveSeatB())
                .setLiveMsg("\u5b98\u65b9\u7684\u5587\u53ed\u516c\u544a\uff0c\u8bf7\u9075\u5b88\u79e9\u5e8f");
        officialNotice.setNickname(getString(com.app.chatroomwidget.R.string.app_name));
    }
}
