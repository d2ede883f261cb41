package com.app.chatRoom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.MatchRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkController;
import com.app.chatRoom.controllers.PkEffectPlayer;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.dialog.RoomRightMenuDialog;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.presenter.MatchRoomPresenter;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.agora.SeatAgora;
import com.app.model.agora.SimpleLiveMsgAgora;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.RoomActivitiesP;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.MenuActionItemB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.PkUserB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;
import com.app.util.Logger;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;

import base.image.loader.ImageLoader;
import java.util.HashMap;
import java.util.LinkedList;

import pl.droidsonroids.gif.GifImageView;

public class SingleLiveActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, MatchRoomView {
    private ImageLoader imageLoader;
    private LiveRoomPresenter roomController;
    private MatchRoomPresenter chatAdapter;
    private PkController pkPresenter;
    private GiftDialog2 giftDialog2;
    private LiveSeatB currentSeat;
    private ImageView avatarIcon;
    private ImageView chatIcon;
    private ImageView bannerImage;
    private ImageView closeImage;
    private ImageView micIcon;
    private ImageView handIcon;
    private ImageView avatarFrame;
    private ImageView shareIcon;
    private ImageView closeBtn;
    private TextView ownerText;
    private TextView nameText;
    private TextView nameText2;
    private TextView onlineCountView;
    private TextView senderName;
    private TextView memberCountView;
    private TextView sendNumsText;
    private TextView countdownText;
    private TextView countTextView;
    private TextView topicText;
    private FansWinnerView fansWinnerView;
    private LiveRoomInfoP roomInfo;
    private PkEffectPlayer messageAdapter;
    private CircleImageView leftIcon;
    private CircleImageView rightIcon;
    private HashMap<String, Integer> guestCountMap = new HashMap<>();
    private Red_packet redPacket;
    private ShareDetailsP shareDetails = null;
    private boolean micEnabled;
    private PkPanelView giftDialog;
    private ImageView muteIcon;
    private RoomActionMenuDialog userDialog;
    private View backgroundView;
    private View anchorView;
    private View giftBarView;
    private View fansPanel;
    private View giftBanner;
    private ImageView topicIcon;
    private RocketView rocketView;
    private RoomRightMenuDialog rightMenuDialog;
    private ImageView oneLightBg;
    private View oneLightLayout;
    private AnimatorSet animatorSet;
    private ObjectAnimator alphaAnimator, fadeAnimator;
    private PopupWindow audioPopup;
    private ImageView avatarImage;//送出礼物的图片
    private LinkedList<RoomNotice> noticeQueue;
    private ImageView chatButton;
    private String clientUrl;
    private static final int REQUEST_CODE_SPECIAL = 10086;

    @Override
    public void showRoomList(RoomListP mPopupCurRoomList) {
        // The dialog and its listener are built once and reused. Later calls only refresh the room
        // list.
        if (rightMenuDialog == null) {
            rightMenuDialog = new RoomRightMenuDialog();
            rightMenuDialog.setActionListener(new RoomRightMenuDialog.OnMenuActionListener() {
                @Override
                public void onAction(int action) {
                    if (action == RoomRightMenuDialog.ACTION_SHARE) {
                        // With no share details cached yet, a room-info load is requested instead
                        // of opening the popup. showShare stores the details, so later taps open
                        // the popup directly.
                        if (shareDetails == null) {
                            roomController.loadRoomOnlineInfo();
                        } else {
                            showSharePopup();
                        }
                    } else if (action == RoomRightMenuDialog.ACTION_REPORT) {
                        roomController.getRouter().getNavigator().open("/m/complaints?room_id=" + roomController.getRoomId(), true);
                    } else {
                        onBackPressed();
                    }
                    // The menu closes after every action, including the ones that navigate away.
                    rightMenuDialog.dismiss();
                }
            });
        }
        // isAdded stops the same fragment from being shown twice. isFinishing stops a show on an
        // activity that is closing.
        if (!rightMenuDialog.isAdded() && !isFinishing()) {
            rightMenuDialog.updateRooms(mPopupCurRoomList);
            rightMenuDialog.show(getSupportFragmentManager(), "mRecomendListDialog");
        }

    }

    @Override
    public void showEmptyView() {
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue();
        // The chat lock flag is always the inverse of micEnabled.
        msg.publicChatLock = !micEnabled;
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(msg));

    }


    @Override
    public void showShare(ShareDetailsP share) {
        shareDetails = share;
        showSharePopup();
    }


    public void playGiftEffect(GiftNotifyB giftNotifyB) {
        // Gift effects are dropped until the effect player exists.
        if (messageAdapter == null) {
            return;
        }
        // The effect position must not be null. "up" plays rain over nameText2, "down" plays a
        // fountain at the bottom particle view, and any other value plays a spin at the centre.
        if (giftNotifyB.getIon_effects_position().equals("up")) {
            messageAdapter.playRain(nameText2, giftNotifyB.getImage_small_url(), giftNotifyB.getIon_effects_num());
        } else if (giftNotifyB.getIon_effects_position().equals("down")) {
            messageAdapter.playFountain(findViewById(com.app.chatroomwidget.R.id.view_particle_bottom), giftNotifyB.getImage_small_url(), giftNotifyB.getIon_effects_num());
        } else {
            messageAdapter.playSpin(findViewById(com.app.chatroomwidget.R.id.view_particle_center), giftNotifyB.getImage_small_url(), giftNotifyB.getIon_effects_num());
        }
    }

    @Override
    public void setOnlineCount(int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Local audio mute follows the selected state of avatarIcon. This runs on the UI
                // thread because it reads view state.
                AgoraHelper.getInstance().muteLocalAudio(avatarIcon.isSelected());
            }
        });
    }

    void showOneLight(GiftNotifyB giftNotifyB) {
        // The stub is inflated only once. oneLightBg marks that this has happened, so the view
        // lookups below run on the first call only, even when giftNotifyB is null.
        if (oneLightBg == null) {
            ViewStub light = findViewById(com.app.chatroomwidget.R.id.viewstub_layout_onelight);
            light.inflate();
            rightIcon = findViewById(com.app.chatroomwidget.R.id.img_light_accepter_avatar);
            leftIcon = findViewById(com.app.chatroomwidget.R.id.img_light_sender_avatar);
            senderName = findViewById(com.app.chatroomwidget.R.id.txt_light_sender_name);
            memberCountView = findViewById(com.app.chatroomwidget.R.id.txt_light_accepter_name);
            avatarImage = findViewById(com.app.chatroomwidget.R.id.img_send_gift);
            sendNumsText = findViewById(com.app.chatroomwidget.R.id.txt_send_nums);
            oneLightBg = findViewById(com.app.chatroomwidget.R.id.view_one_light_bg);
            oneLightLayout = findViewById(com.app.chatroomwidget.R.id.layout_one_light);
        }
        if (giftNotifyB == null)
            return;
        // Cancelling calls the old listener's onAnimationEnd, which hides oneLightLayout and nulls
        // animatorSet. The fields are nulled here too, so the set and animators below are always
        // rebuilt, and the layout is shown again at the end of this method.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
            alphaAnimator = null;
            fadeAnimator = null;
        }
        if (!TextUtils.isEmpty(giftNotifyB.getGift_effect_image_url()) && giftNotifyB.getGift_effect_image_url() != null) {
            imageLoader.load(giftNotifyB.getGift_effect_image_url(), oneLightBg);
        }
        // Each field is updated only when the notice has a value. Views whose field is empty keep
        // the text or image of the previous gift.
        if (!TextUtils.isEmpty(giftNotifyB.getImage_small_url())) {
            imageLoader.load(giftNotifyB.getImage_small_url(), avatarImage);
        }
        if (!TextUtils.isEmpty(giftNotifyB.getUser_nickname())) {
            memberCountView.setText(giftNotifyB.getUser_nickname());
        }
        // Both nicknames go to the same view, so the receiver name wins when both are present.
        if (!TextUtils.isEmpty(giftNotifyB.getReceiver_nickname())) {
            memberCountView.setText(giftNotifyB.getReceiver_nickname());
        }
        if (!TextUtils.isEmpty(giftNotifyB.getSender_nickname())) {
            senderName.setText(giftNotifyB.getSender_nickname());
        }
        if (!TextUtils.isEmpty(giftNotifyB.getSender_avatar_small_url())) {
            imageLoader.load(giftNotifyB.getSender_avatar_small_url(), leftIcon);
        }
        // An all-seat gift always shows the fixed all-seat drawable, whatever accepter avatar the
        // notice carries.
        if (giftNotifyB.isAllSeat()) {
            rightIcon.setImageResource(com.app.chatroomwidget.R.drawable.icon_all_seat_light);
        } else {
            if (!TextUtils.isEmpty(giftNotifyB.getUser_avatar_small_url())) {
                imageLoader.load(giftNotifyB.getUser_avatar_small_url(), rightIcon);
            }
        }
        // A zero or negative count leaves the previous "xN" text in place.
        if (giftNotifyB.getNum() > 0) {
            sendNumsText.setText("x" + giftNotifyB.getNum());
        }

        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        // This must run before play(), because alphaAnimator and fadeAnimator may have just been
        // nulled above.
        initSlideAnimators();
        // The alpha animator runs first and the fade starts only after it finishes.
        animatorSet.play(alphaAnimator).before(fadeAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                oneLightLayout.setVisibility(View.GONE);
                animatorSet = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
        oneLightLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void showGiftAnimation(GiftInfoP giftInfo2, boolean combo) {
        giftDialog2.setGiftInfo(giftInfo2, combo);
    }

    @Override
    protected void addViewAction() {
        bannerImage.setOnClickListener(this);
        avatarIcon.setOnClickListener(this);
        ownerText.setOnClickListener(this);
        muteIcon.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        micIcon.setOnClickListener(this);
        handIcon.setOnClickListener(this);
        onlineCountView.setOnClickListener(this);
        avatarFrame.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        anchorView.setOnClickListener(this);
        giftBarView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        chatIcon.setOnClickListener(this);
        topicText.setOnClickListener(this);
        countTextView.setOnClickListener(this);
        nameText.setOnClickListener(this);
        topicIcon.setOnClickListener(this);
        fansPanel.setOnClickListener(this);
        // The fans winner view opens the rank dialog directly instead of going through onClick.
        fansWinnerView.setOnClickListener(v -> showRoomRankDialog(v));
    }

    @Override
    public void clearChat() {
        // This reuses the avatarFrame click handling by simulating a tap.
        avatarFrame.performClick();
    }

    @Override
    public synchronized void playSeatEffect(int index, LiveSeatB seat, GifImageView view) {
    }

    @Override
    public void onTrackChanged(Music music) {
        playMusic(music);
        Logger.infoTag("wzc", "isplaying:" + MusicPlayer.getInstance().isPlaying());
    }

    @Override
    public void handleMenuAction(int action, MenuActionItemB menuAction) {
        // Only action 3 marks the menu item selected. Every action, including 3, is stored as the
        // room's sound quality.
        if (action == 3) {
            menuAction.select = true;
        } else {
            menuAction.select = false;
        }
        roomInfo.setSound_quality(action);
    }

    @Override
    public void appendMessage(SimpleLiveMsgAgora msgStruct) {
        // Messages with a non-zero not_signalling_notify go out only while Logger.enabled.
        // Messages with zero always go out. Either way, the whole struct is sent to the room
        // channel as Gson JSON.
        if (Logger.enabled && msgStruct.not_signalling_notify != 0) {
            AgoraHelper.getInstance().sendMessage("" + roomController.getChannelName(), new Gson().toJson(msgStruct));
        }
        if (msgStruct.not_signalling_notify == 0) {
            AgoraHelper.getInstance().sendMessage("" + roomController.getChannelName(), new Gson().toJson(msgStruct));
        }

    }

    @Override
    public void showPkUser(PkUserB pkTarget) {
        currentSeat = new LiveSeatB();
        currentSeat.setUser_id(pkTarget.getId());
        currentSeat.setNickname(pkTarget.getNickname());
        currentSeat.setAvatar_small_url(pkTarget.getAvatar_small_url());
        // Tapping the room target opens your own details with room_src 1 when you are the target,
        // and the user menu otherwise. Tapping any other user opens the menu. Tapping yourself
        // when you are not the target does nothing.
        if (pkTarget.getId() == roomController.getTargetId()) {
            if (roomController.getCurrentUser().getId() == roomController.getTargetId()) {
                UserForm userForm = new UserForm();
                userForm.room_src = 1;
                ControllerFacade.getAccountController().showUserDetails(userForm);
            } else {
                showNormalUserMenu(currentSeat);
            }

        } else if (roomController.getCurrentUser().getId() != pkTarget.getId()) {
            showNormalUserMenu(currentSeat);
        }
    }

    @Override
    public void showActivities(RoomActivitiesP roomActivitiesP) {
        //更新活动信息
        showActivities5(roomActivitiesP);
        if (roomActivitiesP.getBoom_gift() != null) {
            rocketView.updateGift(roomActivitiesP.getBoom_gift(), true);
        }
        if (roomActivitiesP.getRoom_pk_history() != null) {
            pkPresenter.handlePkUpdate(roomActivitiesP.getRoom_pk_history(), roomActivitiesP.getService_time());

        }
        // The game entry appears only when an icon is given. The URL is replaced only when
        // non-empty, so an earlier clientUrl is kept otherwise.
        if (roomActivitiesP.getGame() != null && !TextUtils.isEmpty(roomActivitiesP.getGame().getIcon())) {
            if (!TextUtils.isEmpty(roomActivitiesP.getGame().getUrl())) {
                clientUrl = roomActivitiesP.getGame().getUrl();
            }
            closeBtn.setVisibility(View.VISIBLE);
            ImageHelper.loadUrlDefault(this, roomActivitiesP.getGame().getIcon(), closeBtn);
        }
        PkActionInfoP actionInfoP = roomActivitiesP.getPk_history();
        if (actionInfoP != null) {
            // The PK history is tagged with actionType 1 before it reaches the panel.
            actionInfoP.actionType = 1;
            giftDialog.updatePk(roomActivitiesP.getPk_history());
        }
        Red_packet red_packet = roomActivitiesP.getRed_packet();
        // The red packet bar shows only for a packet with num above zero. redPacket keeps the last
        // such packet even after the bar is hidden.
        if (red_packet != null && red_packet.num > 0) {
            this.redPacket = red_packet;
            giftBarView.setVisibility(View.VISIBLE);
            countdownText.setText("" + red_packet.num);
        } else {
            giftBarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSeatAgoraInfo(SimpleSeatAgoraInfoB agoraInfoB) {
        SeatAgora seatAgora = new SeatAgora();
        seatAgora.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        seatAgora.seatInfo = agoraInfoB;
        // The message timestamp is the seat info's last update time, not the current time.
        seatAgora.service_time = agoraInfoB.getLastUpdateSeatTime();
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(seatAgora));
    }

}
