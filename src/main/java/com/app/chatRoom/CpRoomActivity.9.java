package com.app.chatRoom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkEffectPlayer;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.dialog.ThemeManagerDialog;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.views.family.FamilyRankView;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.AgChannelMsgManager;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.agora.SeatAgora;
import com.app.model.agora.SimpleLiveMsgAgora;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.RoomActivitiesP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.MenuActionItemB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.PkUserB;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;
import com.app.util.Logger;
import com.app.utils.GifDownloadTask;
import com.app.views.CircleImageView;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;

import common.image.ImageLoader;
import common.room.RoomRecordManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CpRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener,
        PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {


    private ImageLoader imageLoader;
    private FamilyRankView familyRankView;

    private ShareDetailsP shareDetails=null;

    public static WeakReference<CpRoomActivity> activityRef;

    private RoomActionMenuDialog roomMenuDialog;
    private ThemeManagerDialog themeDialog;
    private LiveSeatB selectedSeat;

    private int lastRoomId;

    private String[] roomTagIds;
    private View backgroundView;
    private View bottomLayout;

    private ImageView bottomIcon;

    private RocketView rocketView;

    private Red_packet redPacket;

    private View closeView;

    private PkPanelView pkController;
    private CircleImageView guestAvatar;
    private boolean isLoading;
    private AudioManager audioManager;
    private boolean flag;
    private PkEffectPlayer chatView;

    private CircleImageView avatarView2;
    private ImageView emojiIcon;
    private CircleImageView avatarView3;
    private TextView liveRoomNameText;
    private ImageView avatarImage;

    private TextView countText;
    private ImageView emojiIconView;
    private ImageView actionButton;
    private ImageView chatButton;
    private ImageView avatarView;
    private ImageView hostAvatarView;

    private View oneLightLayout;
    private TextView lightSenderNameText;
    private ImageView badgeImage;

    private ImageView badgeImage2;
    private TextView countView;
    private TextView inviteText;
    private ImageView clientBannerView;
    private TextView redPacketCountView;
    private View redPacketView2;
    private CircleImageView leftAvatar;
    private LiveRoomPresenter roomController;
    private LiveRoomInfoP roomInfo;
    private List<int[]> seatPositions;
    private GiftControl giftControl;

    private GiftDialog2 giftDialog;
    private LiveMessageAdapter messageAdapter;

    private ImageView giftIconView;
    private AnimatorSet animatorSet;
    private ObjectAnimator animator,bounceAnimator;

    private LinkedList<RoomNotice> noticeQueue;
    private SparseArray<RoomCountDownTimer> countdownTimers;
    private String clientUrl;

    private interface IndexCallback {
        void onResult(int index);
    }

    @Override
    protected void addViewAction() {
        avatarImage.setOnClickListener(this);
        bottomIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        badgeImage.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        hostAvatarView.setOnClickListener(this);
        countView.setOnClickListener(this);
        avatarView2.setOnClickListener(this);
        guestAvatar.setOnClickListener(this);
        giftIconView.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        redPacketView2.setOnClickListener(this);
        clientBannerView.setOnClickListener(this);
    }


    @Override
    public void showEmptyView() {
        AgroaMsg ag = new AgroaMsg();
        ag.action = AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue();
        ag.publicChatLock = !isLoading;
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(ag));
    }

    @Override
    public void clearChat() {
        giftIconView.performClick();
    }

    @Override
    public void showShare(ShareDetailsP share) {
        shareDetails = share;
        openSharePop();
    }

    @Override
    public void showGiftAnimation(GiftInfoP gift, boolean f) {
        giftDialog.setGiftInfo(gift, f);
    }

    @Override
    public synchronized void playSeatEffect(final int index, final LiveSeatB seat, final GifImageView imageView) {
        new GifDownloadTask(seat.getGifPicUrl(), new GifDownloadTask.GifDownloadCallback() {
            @Override
            public void onTaskSuccess(byte[] gifBytes) {
                if (imageView.getTag() instanceof GifDrawable) {
                    GifDrawable drawable = (GifDrawable) imageView.getTag();
                    drawable.stop();
                    drawable.recycle();
                    imageView.setImageDrawable(null);
                }
                try {
                    GifDrawable gif = new GifDrawable(gifBytes);
                    imageView.setImageDrawable(gif);
                    imageView.setTag(gif);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskError() {
                if (imageView.getTag() instanceof GifDrawable) {
                    GifDrawable drawable = (GifDrawable) imageView.getTag();
                    drawable.stop();
                    drawable.recycle();
                    imageView.setImageDrawable(null);
                }
            }

        }).execute(new String[]{""});

    }

    @Override
    public void showMenuItems(List<MenuActionItemB> items) {
        if (roomMenuDialog == null) {
            roomMenuDialog = new RoomActionMenuDialog();
            roomMenuDialog.setOnMenuActionListener(new RoomActionMenuDialog.OnMenuActionListener() {
                @Override
                public void onMenuActionSelected(MenuActionItemB item) {
                    showMenuItem(item);
                }
            });
        }
        if (null == items) {
            items = new ArrayList<>();
        }
        roomMenuDialog.setMenuItems(items);
        if (!roomMenuDialog.isAdded() && !isFinishing()) {
            roomMenuDialog.show(getSupportFragmentManager(), "roomMenuDialog");
        }
    }

    @Override
    public void showMenuItem(MenuActionItemB item) {
        if (item.getUrl().equals("app://rooms/share")) {
            if (shareDetails == null) {
                roomController.loadShareDetails();
            } else {
                openSharePop();
            }
        } else if (item.getUrl().equals("app://rooms/more")) {
            if (roomController.getCurrentUser().getId() == roomController.getTargetId()) {
                LiveRoomInfoP info = roomInfo;
                if (info != null && !TextUtils.isEmpty(info.getChannel_name())) {
                    showHostExitPopup();
                }
            } else {
                showExitPopup();
            }
        } else if (item.getUrl().startsWith("app://room_themes")) {
            if (themeDialog == null) {
                roomController.loadRoomThemes(roomInfo.getId());
            } else if (!isFinishing() && !themeDialog.isAdded()) {
                themeDialog.show(getSupportFragmentManager(), "themeManageDialog");
            }
        } else if (item.getUrl().startsWith("app://musics")) {
            goTo(MusicLibraryActivity.class);
        } else if (item.getUrl().startsWith("app://rooms/managers")) {
            UserForm form = new UserForm();
            form.room_id = roomController.getRoomId();
            goTo(RoomManagerActivity.class, form);
        } else if (item.getUrl().startsWith("app://users/pk")) {
            startPk();
        } else {
            ControllerFacade.getInstance().openUrl(item.getUrl());
        }
    }

    @Override
    public void appendMessage(SimpleLiveMsgAgora simpleLiveMsgP) {
        if (simpleLiveMsgP.not_signalling_notify==0)
            AgoraHelper.getInstance().sendMessage("" + roomController.getChannelName(), new Gson().toJson(simpleLiveMsgP));
    }

    public void showGiftParticle(GiftNotifyB giftNotifyB) {

        if (chatView == null)
            return;
        if (giftNotifyB.getIon_effects_position().equals("")) {
            chatView.playRain(liveRoomNameText, giftNotifyB.getImage_small_url(), giftNotifyB.getIon_effects_num());
        } else if (giftNotifyB.getIon_effects_position().equals("down")) {
            chatView.playFountain(findViewById(R.id.view_particle_bottom), giftNotifyB.getImage_small_url(), giftNotifyB.getIon_effects_num());
        } else {
            chatView.playSpin(findViewById(R.id.view_particle_center), giftNotifyB.getImage_small_url(), giftNotifyB.getIon_effects_num());
        }
    }

    @Override
    public void showActivities(RoomActivitiesP data) {
        updateActivityViews(data);
        if (data.getBoom_gift() != null)
            rocketView.updateGift(data.getBoom_gift(), true);

        if (data.getGame() != null&&!TextUtils.isEmpty(data.getGame().getIcon())) {
            if (!TextUtils.isEmpty(data.getGame().getUrl()))
            {
                clientUrl=data.getGame().getUrl();
            }
            clientBannerView.setVisibility(View.VISIBLE);
            imageLoader.loadImage(data.getGame().getIcon(),clientBannerView);
        }

        PkActionInfoP pk = data.getPk_history();
        if (null != pk) {
            pk.actionType = 1;
            pkController.updatePk(data.getPk_history());
        }

        Red_packet redPacket_data = data.getRed_packet();
        if (null != redPacket_data && redPacket_data.num > 0) {
            redPacket = redPacket_data;

            redPacketView2.setVisibility(View.VISIBLE);
            redPacketCountView.setText("" + redPacket_data.num);
        } else {
            redPacketView2.setVisibility(View.GONE);
        }
        if (data.getRank_list_notice()!=null&&data.getRank_list_notice().getRank_info()!=null&&!TextUtils.isEmpty(data.getRank_list_notice().getUrl())){
            familyRankView.setContent(data.getRank_list_notice().getRank_info(),data.getRank_list_notice().getUrl());
        }
    }

    @Override
    public void showSeatUser(LiveSeatB data) {
        AgroaMsg agoraMsg = new AgroaMsg();
        agoraMsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        agoraMsg.seatInfo = data;
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(agoraMsg));
    }

    public void showGiftDialog(LiveSeatB user) {
        List<LiveSeatB> seats = new ArrayList<>();
        user.setReceive_gift_uid(user.getUser_id());
        user.setSelect(true);
        seats.add(user);
        giftDialog.show(getSupportFragmentManager(), "giftdialog");
        giftDialog.setSeats(seats);
    }


    @Override
    public void setSeatAgoraInfo(SimpleSeatAgoraInfoB data) {
        SeatAgora seatAgora = new SeatAgora();
        seatAgora.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        seatAgora.seatInfo = data;
        seatAgora.service_time=data.getLastUpdateSeatTime();
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(seatAgora));
    }

    void showOneLightGift(GiftNotifyB giftNotifyB) {

        if (badgeImage2 == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.viewstub_layout_onelight);
            stub.inflate();
            avatarView3 = findViewById(R.id.img_light_accepter_avatar);
            leftAvatar = findViewById(R.id.img_light_sender_avatar);
            lightSenderNameText = findViewById(R.id.txt_light_sender_name);
            countText = findViewById(R.id.txt_light_accepter_name);
            emojiIconView = findViewById(R.id.img_send_gift);
            inviteText = findViewById(R.id.txt_send_nums);
            badgeImage2 = findViewById(R.id.view_one_light_bg);
            oneLightLayout = findViewById(R.id.layout_one_light);
        }
        if (null != giftNotifyB) {
            if (null != animatorSet && (animatorSet.isRunning())) {
                animatorSet.cancel();
                animatorSet = null;
                bounceAnimator = null;
                animator = null;
            }
            if (!TextUtils.isEmpty(giftNotifyB.getGift_effect_image_url()) && giftNotifyB.getGift_effect_image_url() != null)
                imageLoader.loadImage(giftNotifyB.getGift_effect_image_url(), badgeImage2);
            if (!TextUtils.isEmpty(giftNotifyB.getImage_small_url()))
                imageLoader.loadImage(giftNotifyB.getImage_small_url(), emojiIconView);
            if (!TextUtils.isEmpty(giftNotifyB.getUser_nickname()))
                countText.setText(giftNotifyB.getUser_nickname());
            if (!TextUtils.isEmpty(giftNotifyB.getReceiver_nickname()))
                countText.setText(giftNotifyB.getReceiver_nickname());
            if (!TextUtils.isEmpty(giftNotifyB.getSender_nickname()))
                lightSenderNameText.setText(giftNotifyB.getSender_nickname());
            if (!TextUtils.isEmpty(giftNotifyB.getSender_avatar_small_url()))
                imageLoader.loadImage(giftNotifyB.getSender_avatar_small_url(), leftAvatar);
            if (giftNotifyB.isAllSeat())
                avatarView3.setImageResource(R.drawable.icon_all_seat_light);
            else if (!TextUtils.isEmpty(giftNotifyB.getUser_avatar_small_url()))
                imageLoader.loadImage(giftNotifyB.getUser_avatar_small_url(), avatarView3);
            if (giftNotifyB.getNum()>0)
                inviteText.setText(""+giftNotifyB.getNum());

            if (null == animatorSet) {
                animatorSet = new AnimatorSet();
            }
            initSlideAnimators();
            animatorSet.play(bounceAnimator).before(animator);
            animatorSet.setInterpolator(new LinearInterpolator());

            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    oneLightLayout.setVisibility(View.GONE);
                    animatorSet = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

            });
            animatorSet.start();
            oneLightLayout.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void showPkUser(PkUserB data) {
        LiveSeatB u = new LiveSeatB();
        u.setUser_id(data.getId());
        u.setNickname(data.getNickname());
        u.setAvatar_small_url(data.getAvatar_small_url());
        selectedSeat = u;
        if (data.getId() == roomController.getTargetId()) {
            if (roomController.getCurrentUser().getId() == roomController.getTargetId()) {// 房主
                UserForm form = new UserForm();
                form.room_src = 1;
                ControllerFacade.getInstance().openUserDetail(form);
            } else {
                showNormalUserPopup(8);
            }
        } else {
            if (roomController.getCurrentUser().getId() != data.getId()) //点击是自己不显示
                showNormalUserPopup(findSeatIndex(data.getId()));
        }
    }

    @Override
    public void onTrackChanged(Music music) {
        updateMusic(music);
        Logger.infoTag( "", "isplaying:" + MusicPlayer.getInstance().isPlaying());
    }

    @Override
    public void handleMenuAction(int action, MenuActionItemB menuActionItemB) {
        if (action == 3)
            menuActionItemB.select = true;
        else menuActionItemB.select = false;
        roomInfo.setSound_quality(action);
    }

    @Override
    public void updateSeatAt(int index, LiveSeatB data) {
        if (data.getUser_id() > 0) {      //当用户id大于0的时候进入用户界面
            roomController.loadUserDetail(data.getUser_id());

            return;
        }
        selectedSeat = data;
        bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (roomController.getTargetId() == roomController.getCurrentUser().getId()
                || roomController.getOtherUserId() == roomController.getCurrentUser().getId() ||(roomController.checkAdminExpired()&&data!=null&&data.getUser_id()!=roomController.getCurrentUser().getId())) {
            showSeatMenu(false, index, roomController.checkAdminExpired());
        } else {

            if (0 == data.getStatus()) {
                return;
            }
            if (data.getUser_id() > 0) {

                if (roomController.getCurrentUser().getId() == data.getUser_id())//点击的是自己需要管理界面
                    showAnchorMenu();
                else {
                    showNormalUserPopup(index);
                }
            } else {
                roomController.changeSeatMusic(data.getId(), 0, false);
            }
        }

    }

    @Override
    public void showRoomInfo(LiveRoomInfoP info) {
        activityRef = new WeakReference<>(this);
        roomInfo = info;
        roomController.setRoomId(info.getId());
        lastRoomId = FRuntimeData.getInstance().getCurrentRoomId();
        roomController.setTargetId(info.getUser_id());
        LiveSeatB otherUser = info.getOther_user();
        if (otherUser != null) {
            roomController.setOtherUserId(info.getOther_user_id());
            AgoraHelper.getInstance().setRemoteAudioMuted(info.getOther_user_id(), false);
        }
        if (!TextUtils.isEmpty(info.getSeat_background_image_small_url())) {
            roomController.setSeatBackgroundUrl(info.getSeat_background_image_small_url());
        }
        roomController.getCurrentUser().setCurrent_room_id(info.getId());
        roomController.setChannelName(info.getChannel_name());
        roomController.setRoomThemeId(info.getRoom_theme_id());
        rocketView.setChannelId(roomController.getChannelName());
        FRuntimeData.getInstance().setCurrentRoomId(info.getId());
        if (!TextUtils.isEmpty(info.getTheme_image_url())) {
            setRoomBackground(info.getTheme_image_url());
        }
        updateSeatVisibility(info.getHide_room_seat());
        if (info.getAvatar_small_url() != null) {
            roomController.setRoomAvatarUrl(info.getAvatar_small_url());
        }
        // entering a different room: drop the messages kept for the previous one
        if (lastRoomId != FRuntimeData.getInstance().getCurrentRoomId()) {
            AgChannelMsgManager.getInstance().clearTopicMsg();
            AgChannelMsgManager.getInstance().clearGiftMsg();
            if (AgoraHelper.getInstance().getRtcEngine() == null) {
                AgoraHelper.getInstance().initRtcEngine(info.getApp_id());
            }
        }
        loginRtm(info);
        AgoraHelper.getInstance().joinChannel(info.getChannel_key(), info.getChannel_name(), roomController.getCurrentUser().getId(), info.getSound_quality());
        bindRoomInfo(info);
        List<LiveSeatB> roomSeats = info.getRoom_seats();
        if (roomSeats == null) {
            return;
        }
        if (roomSeats.size() > 0) {
            roomSeats.subList(0, 4);
        }
        updateSeatList(roomSeats);
        AgoraHelper.getInstance().setClientRole(2);
        avatarImage.setEnabled(false);
        // look for the seat taken by the current user
        boolean canPlayMusic = false;
        for (int i = 0; i < roomSeats.size(); i++) {
            if (roomSeats.get(i).getUser_id() != roomController.getCurrentUser().getId()) {
                continue;
            }
            emojiIcon.setVisibility(View.VISIBLE);
            AgoraHelper.getInstance().setClientRole(1);
            emojiIcon.setVisibility(View.VISIBLE);
            if (roomSeats.get(i).isMicrophone()) {
                if (FRuntimeData.getInstance().getMapMic().indexOfKey(info.getId()) >= 0) {
                    updateMicState((Boolean) FRuntimeData.getInstance().getMapMic().get(info.getId(), Boolean.FALSE), false);
                } else {
                    updateMicState(true, false);
                }
                avatarImage.setEnabled(true);
            } else {
                updateMicState(false, false);
            }
            roomController.getCurrentUser().setSeatId(roomSeats.get(i).getId());
            FRuntimeData.getInstance().setCurrentSeat(roomSeats.get(i));
            canPlayMusic = roomSeats.get(i).isCan_play_music();
            break;
        }
        if (roomController.getTargetId() != roomController.getCurrentUser().getId()
                && roomController.getOtherUserId() != roomController.getCurrentUser().getId() && !canPlayMusic) {
            setMusicEnabled(false);
        } else {
            setMusicEnabled(true);
        }
        List<RManagerB> managers = info.getManagers();
        if (managers != null) {
            roomController.setManagers(managers);
            for (int i = 0; i < managers.size(); i++) {
                Logger.debugTag("", "" + managers.get(i).getUser_id() + "" + roomController.getCurrentUser().getId());
                if (managers.get(i).getUser_id() == roomController.getCurrentUser().getId()) {
                    roomController.setManagerDeadline(managers.get(i).getDeadline());
                    roomController.setManager(true);
                    break;
                }
            }
        }
        if (info.getUser_id() == roomController.getCurrentUser().getId() || info.getOther_user_id() == roomController.getCurrentUser().getId()) {
            AgoraHelper.getInstance().setClientRole(1);
            if (FRuntimeData.getInstance().getMapMic().indexOfKey(info.getId()) >= 0) {
                updateMicState((Boolean) FRuntimeData.getInstance().getMapMic().get(info.getId(), Boolean.FALSE), false);
            } else {
                updateMicState(true, false);
            }
            avatarImage.setEnabled(true);
        }
        if (info.getUser_role() == 5 || info.getUser_role() == 15 || info.getOther_user_id() == roomController.getCurrentUser().getId()) {
            emojiIcon.setVisibility(View.VISIBLE);
        }
        MusicPlayer.getInstance().addPlayerListener(this);
        setChatEnabled(isLoading = info.isChat());
        initRoomExtras();
        if (info.getRoom_tag_ids() != null && info.getRoom_tag_ids().length > 0) {
            roomTagIds = new String[info.getRoom_tag_ids().length];
            for (int i = 0; i < info.getRoom_tag_ids().length; i++) {
                roomTagIds[i] = String.valueOf(info.getRoom_tag_ids()[i]);
            }
        }
        roomController.loadRoomData();
        UserForm form = new UserForm();
        form.room_id = roomController.getRoomId();
        form.avatar_url = roomController.getRoomAvatarUrl();
        form.roomType = 2;
        form.nickName = info.getName();
        FRuntimeData.getInstance().setFloatUserForm(form);
        ControllerFacade.getInstance().showRoomFloat(form);
        RoomRecordManager.getInstance().saveRoom("" + roomController.getRoomId(), roomController.getRoomAvatarUrl(), "liveroom");
        RuntimeDataBase.getInstance().setPlayImageUrl(info.getAvatar_small_url());
    }

    @Override
    public UserForm getUserForm() {
        return (UserForm) getParam();
    }

    @Override
    public List<int[]> getSeatPositions() {
        return seatPositions;
    }
}
