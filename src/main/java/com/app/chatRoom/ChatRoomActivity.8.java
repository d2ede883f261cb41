package com.app.chatRoom;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ChatRoomInputDialog;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkController;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.PlayerListDialog;
import com.app.chatRoom.dialog.RoomRightMenuDialog;
import com.app.chatRoom.dialog.SendOrderDialog;
import com.app.chatRoom.manage.AgoraMessageSender;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.views.seat.ParticleSeatController;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.chatRoom.widget.SpreadView;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.PlayWithApiImpl;
import com.app.form.UserForm;
import com.app.model.agora.SeatAgora;
import com.app.model.agora.SimpleLiveMsgAgora;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.RoomActivitiesP;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.RoomPlayerListDetailsP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.MenuActionItemB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.PkUserB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;
import com.app.utils.GifLoader;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.app.util.Logger;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import media.image.loader.ImageLoader;
import java.util.LinkedList;
import pl.droidsonroids.gif.GifImageView;

/**
 * Room screen. It acts as the room view, player listener, PK view, rocket listener, chat send
 * listener and countdown listener, so many callbacks into it come from presenters and helpers.
 */
public class ChatRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener
        , ChatRoomInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {


    final private int requestCode2;
    private boolean gifLoading;
    private boolean publicChatLocked;
    private ImageView backgroundImage;
    private TextView hostNameView;
    private TextView titleText;
    private TextView topicView;
    private TextView onlineCountText;
    private TextView followHostView;
    private ImageView avatarView;
    private ImageView micButton;
    private ImageView chatButton;
    private ImageView bgImage2;
    private ImageView bgImage;
    boolean emojiPending;
    private CircleImageView avatarView3;
    private ImageView callOrderButton;
    private ImageView closeImage;
    private ImageView gameIconView;
    private LinkedList<RoomNotice> noticeQueue;
    private View backgroundView;
    private View topicLayout2;
    private ImageView adminTag;
    private TextView followButtonView;
    private View contributionListView;
    private View redPacketView;
    private TextView redPacketCountText;
    private View closeHotWordView;
    private ImageView followIcon;
    private FansWinnerView fansWinnerView;

    private AgoraMessageSender effectManager;
    private SpreadView spreadView;
    private boolean speakerOn = true;
    PlayerListDialog playerListDialog;

    private int pendingSeatIndex;
    private LiveSeatB selectedSeat;
    private Red_packet redPacket;
    private boolean flagTwo;
    private ShareDetailsP shareDetails = null;
    private GiftDialog2 giftDialog;

    private RoomRightMenuDialog menuDialog;
    private LiveRoomInfoP roomInfo;
    private ParticleSeatController particleView;


    private PkActionInfoP pkActionInfo;
    private PkPanelView pkPresenter;


    private LiveRoomPresenter roomPresenter;

    private ImageLoader imageLoader;

    private PopupWindow anchorPopup;

    private RoomMusicView musicView;

    private PkController giftPanelPresenter;

    private RocketView rocketView;

    private TextView sendNumsText;

    private String channelName;

    ChatHandler handler;

    private SendOrderDialog dialog;

    private ViewGroup container;

    @Override
    protected void addViewAction() {
        hostNameView.setOnClickListener(this);
        topicView.setOnClickListener(this);
        followHostView.setOnClickListener(this);
        micButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        bgImage.setOnClickListener(this);
        bgImage2.setOnClickListener(this);
        avatarView3.setOnClickListener(this);
        callOrderButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        contributionListView.setOnClickListener(this);
        redPacketView.setOnClickListener(this);
        adminTag.setOnClickListener(this);
        followButtonView.setOnClickListener(this);
        onlineCountText.setOnClickListener(this);
        gameIconView.setOnClickListener(this);
        closeHotWordView.setOnClickListener(this);
        followIcon.setOnClickListener(this);
        findViewById(R.id.tv_sendOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once, and its skills come from roomInfo at that first
                // creation only.
                if (dialog == null) {
                    dialog = new SendOrderDialog();
                    dialog.addSkills(roomInfo.getPlay_with_types());
                    dialog.setSubmitListener(new SendOrderDialog.OnSubmitListener() {
                        @Override
                        public void onSubmit(int type, String mobile, int gender, String remark) {
                            roomPresenter.reportRoom(type, mobile, gender, remark);
                        }
                    });
                    // Checking isAdded and isFinishing avoids adding the same fragment twice or
                    // showing it after the activity is finishing.
                    if (!dialog.isAdded() && !isFinishing()) {
                        dialog.show(getSupportFragmentManager(), "sendOrderDialog");
                    }
                } else {
                    if (!dialog.isAdded() && !isFinishing())
                        dialog.show(getSupportFragmentManager(), "sendOrderDialog");
                }
            }
        });
        fansWinnerView.setFocusable(true);
        fansWinnerView.setFocusableInTouchMode(true);
        // Focusable so the view can take focus before its click opens the rank dialog.
        fansWinnerView.setOnClickListener(v -> showRoomRankDialog(v));
    }


    @Override
    public void setOnlineCount(final int onlineCount) {
        // Posted to the UI thread so micButton's state is read there. Local audio is muted
        // whenever the mic button is selected.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AgoraHelper.getInstance().muteLocalAudio(micButton.isSelected());
            }
        });
    }

    @Override
    public void showRoomList(RoomListP p) {
        // The menu dialog and its listener are created once and reused.
        if (menuDialog == null) {
            menuDialog = new RoomRightMenuDialog();
            menuDialog.setActionListener(new RoomRightMenuDialog.OnMenuActionListener() {
                @Override
                public void onAction(int action) {
                    if (action == RoomRightMenuDialog.ACTION_SHARE) {
                        // Without cached share details the online info is loaded first. showShare
                        // then caches the details and opens the popup.
                        if (shareDetails == null) {
                            roomPresenter.loadRoomOnlineInfo();
                        } else {
                            showSharePopup();
                        }
                    } else if (action == RoomRightMenuDialog.ACTION_REPORT) {
                        //举报
                        roomPresenter.getAppController().getRouter().openUrl("/m/complaints?room_id=" + roomPresenter.getRoomId(), true);
                    } else {
                        // Any action other than share or report leaves the room.
                        onBackPressed();
                    }
                    // The menu closes after every action.
                    menuDialog.dismiss();
                }
            });
        }
        // Rooms are refreshed only when the dialog is not already added, so a second call while it
        // is open changes nothing.
        if (!menuDialog.isAdded()) {
            menuDialog.updateRooms(p);
            menuDialog.show(getSupportFragmentManager(), "mRecomendListDialog");
        }
    }

    @Override
    public void togglePublicChatLock() {
        // Sends the negated current lock state to the channel. publicChatLocked itself is not
        // changed here.
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue();
        msg.publicChatLock = !publicChatLocked;
        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(msg));
    }


    @Override
    public void hideTopic() {
        if (!isFinishing()) {
            // Triggers the call-order button's click handling before asking for confirmation. Only
            // confirming loads the guest list.
            callOrderButton.performClick();

            DialogManager.getInstance().showFansCallupDialog(this, "每2小时可发起一次召集令，是否\n立即发起召集令", "取消", "召集", new DialogManager.DialogActionListener() {
                @Override
                public void sureListener() {
                    roomPresenter.loadGuestList();
                }

                @Override
                public void cancleListener() {

                }

                @Override
                public void customListener(Object data) {

                }
            });
        }
    }

    @Override
    public void showShare(ShareDetailsP shareDetails) {
        // Cached so later share actions open the popup without another load.
        this.shareDetails = shareDetails;
        showSharePopup();
    }

    @Override
    public void showGiftAnimation(GiftInfoP gift, boolean pk) {
        giftDialog.setGiftInfo(gift, pk);
    }

    @Override
    public void onLoveValueResult(SimpleResultP p) {
        effectManager.sendLoveValueStatus(p);
    }

    @Override
    public void clearChat() {
        callOrderButton.performClick();

    }

    /**
     * Synchronized so overlapping calls load seat effects one at a time. An empty GIF url only
     * sets emojiPending and loads nothing.
     */
    @Override
    public synchronized void playSeatEffect(int index, LiveSeatB seat, GifImageView effect) {
		if(TextUtils.isEmpty(seat.getGifPicUrl())){
			emojiPending = true;
			return ;
		}
        GifLoader.load(seat.getGifPicUrl(), effect, new SeatGifListener(this, seat, effect,index));
    }


    @Override
    public void onTrackChanged(Music music) {
        updateRoomMusic(music);
        Logger.infoTag("wzc","isplaying:"+ MusicPlayer.getInstance().isPlaying());

    }

    @Override
    public void handleMenuAction(int actionFirst, MenuActionItemB menuActionItemB) {
        // Only value 3 marks the item selected. The value is stored on roomInfo, the channel is
        // rejoined with it and it is broadcast to the channel, in that order.
        if (actionFirst == 3) {
            menuActionItemB.select = true;
        } else {
            menuActionItemB.select = false;
        }
        roomInfo.setSound_quality(actionFirst);
        joinAgoraChannel(actionFirst);
        AgroaMsg msg2 = new AgroaMsg();
        msg2.action = AgroaMsg.ActionType.SOUND_QUALITY.getVelue();
        msg2.sound_quality = actionFirst;
        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(msg2));
    }

    @Override
    public void appendMessage(SimpleLiveMsgAgora agora) {

        // With logging enabled every message is broadcast; otherwise only messages whose
        // not_signalling_notify is 0 are sent.
        if (Logger.enabled) {
            AgoraHelper.getInstance().sendMessage("" + roomPresenter.getChannelName(), new Gson().toJson(agora));
        } else {
            if (agora.not_signalling_notify == 0)
                AgoraHelper.getInstance().sendMessage("" + roomPresenter.getChannelName(), new Gson().toJson(agora));
        }
    }

    @Override
    public void updateSeatAt(int index, LiveSeatB seatB) {
        // Any seat with a user (user_id > 0) loads that user's detail and returns here, so
        // everything below runs only for seats with no user.
        if (seatB.getUser_id() > 0) {
            roomPresenter.loadUserDetail(seatB.getUser_id());
            return;
        }

        // selectedSeat is recorded only for seats that reach this point.
        selectedSeat = seatB;

        // The room target, or a user for whom checkAdminExpired() is true acting on a seat that is
        // not their own, gets the host popup regardless of seat status.
        if ((roomPresenter.getTargetId() == roomPresenter.getCurrentUser().getId()) || (roomPresenter.checkAdminExpired() && seatB.getUser_id() != roomPresenter.getCurrentUser().getId())) {
            showHostPopup(false, index, roomPresenter.checkAdminExpired());
            return;
        }
        // A seat with status 0 does nothing for other users.
        if (seatB.getStatus() == 0) {
            return;
        }
        if (seatB.getUser_id() > 0) {
            //如果该麦位有用户

            if (roomPresenter.getCurrentUser().getId() == seatB.getUser_id()) {
                //自己的麦位
                showAnchorSelfPopup();
            } else {
                //别人的麦位
                showNormalUserPopup(index);
            }
        } else {
            //如果该麦位无用户
            roomPresenter.changeSeatMusic(seatB.getId(), 0, false);
        }
    }

    @Override
    public void showPkUser(PkUserB pkUserB) {
        // Builds a seat from the PK user so the popups that read selectedSeat work for PK
        // participants too.
        selectedSeat = new LiveSeatB();
        selectedSeat.setUser_id(pkUserB.getId());
        selectedSeat.setNickname(pkUserB.getNickname());
        selectedSeat.setAvatar_small_url(pkUserB.getAvatar_small_url());
        // For the room target, the target sees their own detail page with room_src 1, and others
        // get the user popup with the fixed index 8.
        if (pkUserB.getId() == roomPresenter.getTargetId()) {
            if (roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId()) {
                UserForm form = new UserForm();
                form.room_src = 1;
                ControllerFacade.getAccountController().showUserDetail(form);
            } else {
                showNormalUserPopup(8);
            }
        } else {
            // Tapping yourself as a non-target PK user does nothing.
            if (roomPresenter.getCurrentUser().getId() == pkUserB.getId()) {
                return;
            }
            // Other PK users are shown through the seat index found by their id.
            showNormalUserPopup(findSeatIndex(pkUserB.getId()));
        }
    }

    @Override
    public void showActivities(RoomActivitiesP activitiesP) {
        showActivities2(activitiesP);
        if (activitiesP.getBoom_gift() != null) {
            rocketView.updateGift(activitiesP.getBoom_gift(), true);
        }
        if (activitiesP.getRoom_pk_history() != null) {
            giftPanelPresenter.handlePkUpdate(activitiesP.getRoom_pk_history(), activitiesP.getService_time());
        }
        if (activitiesP.getGame() != null && !TextUtils.isEmpty(activitiesP.getGame().getIcon())) {
            if (!TextUtils.isEmpty(activitiesP.getGame().getUrl())) {
                // channelName is replaced by the game url only when one is given. The icon shows
                // only when an icon url exists.
                channelName = activitiesP.getGame().getUrl();
            }
            gameIconView.setVisibility(View.VISIBLE);
            ImageHelper.loadUrlDefault(this, activitiesP.getGame().getIcon(), gameIconView);
        }
        PkActionInfoP pkInfo = activitiesP.getPk_history();
        if (pkInfo != null) {
            // PK history is marked actionType 1 before it is stored and passed to the PK panel.
            // With no history the PK views are hidden.
            pkInfo.actionType = 1;
            this.pkActionInfo = pkInfo;
            pkPresenter.updatePk(activitiesP.getPk_history());
        } else {
            pkPresenter.hideViews();
        }
        Red_packet redPacket = activitiesP.getRed_packet();
        // The red packet is shown only with a count above 0. Otherwise the view is hidden and the
        // previous stored packet is kept.
        if (redPacket != null && redPacket.num > 0) {
            this.redPacket = redPacket;
            showRedpackView();
            redPacketCountText.setText(redPacket.num + "");
        } else {
            redPacketView.setVisibility(View.GONE);
        }

        if (activitiesP.getParticle() != null) {
            particleView.showParticleInfo(activitiesP.getParticle());
        }
        // A rank notice needs both rank info and a non-empty url.
        if (activitiesP.getRank_list_notice() != null && activitiesP.getRank_list_notice().getRank_info() != null && !TextUtils.isEmpty(activitiesP.getRank_list_notice().getUrl())) {
            showRankNotice(activitiesP.getRank_list_notice().getRank_info(), activitiesP.getRank_list_notice().getUrl());
        }

        /**
         * 房间陪玩
         */
        if (activitiesP.getPlay_with_user() != null && !TextUtils.isEmpty(activitiesP.getPlay_with_user().getIcon())) {
            // The play-with entry shows only when the play-with user has an icon url.
            ImageView img_room_palyer_enter = findViewById(R.id.img_player_enter);
            findViewById(R.id.txt_room_palyer_exit).setVisibility(View.VISIBLE);
            imageLoader.load(activitiesP.getPlay_with_user().getIcon(), img_room_palyer_enter);
            // The click listener is set again on every call and replaces the previous one.
            findViewById(R.id.layout_play_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 显示当前房间所有陪玩
                     */
                    PlayWithApiImpl.getInstance().getRoomPlayerList(roomInfo.getId(), new DataCallback<RoomPlayerListDetailsP>() {
                        @Override
                        public void dataCallback(RoomPlayerListDetailsP PlayerListDetailsP) {
                            // A null result is ignored.
                            if (PlayerListDetailsP != null) {
                                // The list dialog is created once. Its list is replaced on every
                                // result.
                                if (playerListDialog == null) {
                                    playerListDialog = new PlayerListDialog();
                                    playerListDialog.setCallback(roomPresenter);
                                }
                                playerListDialog.setPlayerList(PlayerListDetailsP);
                                // It is shown only when neither visible nor added, so repeated
                                // taps do not stack dialogs.
                                if (!playerListDialog.isVisible()) {
                                    if (!playerListDialog.isAdded()) playerListDialog.show(getSupportFragmentManager(), "roomPlayerListDialog");
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void setSeatAgoraInfo(SimpleSeatAgoraInfoB simpleSeatAgoraInfoB) {
        // The seat change is broadcast as a MODIFYRSEAT message stamped with the seat's last
        // update time.
        SeatAgora agora = new SeatAgora();
        agora.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        agora.seatInfo = simpleSeatAgoraInfoB;
        agora.service_time = simpleSeatAgoraInfoB.getLastUpdateSeatTime();
        AgoraHelper.getInstance().sendMessage(roomPresenter.getChannelName(), new Gson().toJson(agora));
    }


}
