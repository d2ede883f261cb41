package com.app.chatRoom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.adapter.HotwordsAdapter;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkController;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.FansTaskDialog;
import com.app.chatRoom.dialog.FirstRechargeDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.PkResultDialog;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.dialog.RoomRightMenuDialog;
import com.app.chatRoom.dialog.ThemeManagerDialog;
import com.app.chatRoom.manage.AgoraMessageSender;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.views.gift.BannerWidget;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.chatRoom.widget.SpreadView;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.AgChannelMsgManager;
import com.app.model.FRuntimeData;
import com.app.model.MKConst;
import com.app.model.RuntimeDataBase;
import com.app.model.agora.SimpleLiveMsgAgora;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.RoomFansDetailsP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.HotwordsB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.MenuActionItemB;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.SimpleLiveMsg;
import com.app.util.KeyValueStore;
import com.app.util.Logger;
import com.app.util.ToastUtil;
import com.app.utils.GifLoader;
import com.app.widget.DialogManager;
import com.app.views.CircleImageView;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGAImageView;

import ui.adapter.RecyclerListAdapter;
import app.ui.anim.AnimPoint;
import app.coursedb.CourseDataManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ChatRoomActivity extends YWBaseActivity
        implements View.OnClickListener,ChatRoomView,PlayerListener,PkUserView, RocketView.RocketListener
        ,RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {
    public static WeakReference<ChatRoomActivity> activityRef = null;
    private SpreadView spreadView;
    private TextView topicView;
    private RecyclerView hotWordRecycler;
    private View closeHotWordView;
    private TextView nameText;
    private TextView errorText;
    private TextView followHostView;
    private GridView gridView;
    private GifImageView gifView;
    private ImageView micButton, closeImage, bgImage, bgImage2;
    private ImageView chatButton;
    private CircleImageView avatarView2;
    private CircleImageView avatarView3;
    private View contributionListView;
    private View anchorView;
    private View chatInputView;
    private LiveRoomPresenter roomPresenter;   //聊天室Presenter
    private PkController giftPanelPresenter;

    private GiftDialog2 giftDialog;
    private View mainView;

    private SVGAImageView svgaImageView;
    private FansTaskDialog dialogHelper;

    private List<LiveSeatB> seatList;
    private List<int[]> seatPositions;
    private String[] roomTagIds;
    private long serviceStartTime;
    private long lastServiceTime;
    RoomHandler handler;
    RoomChatInputDialog chatInputDialog;
    private boolean effectShowing;
    private ObjectAnimator objectAnimator;
    private AnimatorSet animatorSet;
    private boolean animating;
    AnimationDrawable animationDrawable;

    private int currentRoomId;
    private AgoraMessageSender effectManager;

    private PkResultDialog actionDialog;
    private boolean chatEnabled;

    private BannerWidget activityBannerAdapter;
    private LinkedList<RoomNotice> noticeQueue;
    private RocketView rocketView;
    private LiveSeatB mySeat;
    private int playWithStatus;
    private FansWinnerView fansWinnerView;
    private ThemeManagerDialog themeDialog;
    private RoomRightMenuDialog dialogM;
    private LiveRoomInfoP roomInfo;


    private ShareDetailsP shareDetails = null;//分享room数据
    private Red_packet redPacket;
    private FirstRechargeDialog firstRechargeDialog;
    private CountDownTimer autoHideTimer;
    LiveSeatAdapter seatAdapter;

    private View continueButtonView;


    @Override
    public void showRoomInfo(LiveRoomInfoP liveRoomInfoP) {
        micButton.setSelected(false);
        effectManager = new AgoraMessageSender(this, liveRoomInfoP, roomPresenter);
        giftPanelPresenter.setLiveRoom(liveRoomInfoP);
        activityRef = new WeakReference<ChatRoomActivity>(this);
        roomInfo = liveRoomInfoP;
        roomPresenter.setRoomId(liveRoomInfoP.getId());
        currentRoomId=FRuntimeData.getInstance().getCurrentRoomId();
        serviceStartTime=liveRoomInfoP.getService_time();
        lastServiceTime=liveRoomInfoP.getService_time();
        roomPresenter.setTargetId(liveRoomInfoP.getUser_id());
        roomPresenter.getUser().setCurrent_room_id(liveRoomInfoP.getId());
        roomPresenter.setChannelName(liveRoomInfoP.getChannel_name());
        roomPresenter.setThemeId(liveRoomInfoP.getRoom_theme_id());
        rocketView.setChannelId(roomPresenter.getChannelName());
        FRuntimeData.getInstance().setCurrentRoomId(liveRoomInfoP.getId());
        if (liveRoomInfoP.getDiamond()>-1){
            if (giftDialog!=null){
                giftDialog.setGoldCount(liveRoomInfoP.getGold());
                giftDialog.setDiamondCount(liveRoomInfoP.getDiamond());
                giftDialog.setTabTitle(liveRoomInfoP.getTitle());
            }
        }

        if (!TextUtils.isEmpty(liveRoomInfoP.getTheme_image_url())) {
            showRoomEffect(liveRoomInfoP.getTheme_image_url(), liveRoomInfoP.getBg_code());
        }
        if (liveRoomInfoP.getAvatar_small_url() != null) {
            roomPresenter.setLastSessionKey(liveRoomInfoP.getAvatar_small_url());
        }
        if (liveRoomInfoP.getOnline_status()==1&& !TextUtils.isEmpty(liveRoomInfoP.getOrnament_dynamic_image_url())){
            gifView.setVisibility(View.VISIBLE);
            GifLoader.load(liveRoomInfoP.getOrnament_dynamic_image_url(), gifView,null);
        }else {
            gifView.setVisibility(View.INVISIBLE);
        }
        if (liveRoomInfoP.isShow_draw()){
            bgImage2.setVisibility(View.VISIBLE);
            bgImage2.setClickable(true);
        }else {
            bgImage2.setClickable(false);
        }
        if (currentRoomId!=FRuntimeData.getInstance().getCurrentRoomId()){
            AgChannelMsgManager.getInstance().clearTopicMsg();
            AgChannelMsgManager.getInstance().clearGiftMsg();
            if (AgoraHelper.getInstance().getRtcEngine()==null) {
                AgoraHelper.getInstance().initEngine(liveRoomInfoP.getApp_id());
            }
        }
        joinRtmChannel(liveRoomInfoP);
        AgoraHelper.getInstance().joinChannel(liveRoomInfoP.getChannel_key(), liveRoomInfoP.getChannel_name(), roomPresenter.getUser().getId(),liveRoomInfoP.getSound_quality());
        bindRoomInfo(liveRoomInfoP);
        List<LiveSeatB> seats = liveRoomInfoP.getRoom_seats();
        if (seats == null) {
            return;
        }
        updateLoveSeats(seats);
        AgoraHelper.getInstance().setClientRole(2);
        micButton.setEnabled(false);
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() == (roomPresenter.getUser().getId())) {
                closeImage.setVisibility(View.VISIBLE);
                AgoraHelper.getInstance().setClientRole(1);
                if (seats.get(i).isMicrophone()) {
                    if (FRuntimeData.getInstance().getMapMic().indexOfKey(liveRoomInfoP.getId())>=0){
                        setMicState2(FRuntimeData.getInstance().getMapMic().get(liveRoomInfoP.getId(),false),false);
                    }else {
                        setMicState2(true, false);
                    }
                    micButton.setEnabled(true);
                }else {
                    setMicState2(false, false);
                }
                roomPresenter.getUser().setSeatId(seats.get(i).getId());
                FRuntimeData.getInstance().setCurrentSeat(seats.get(i));
                seats.get(i).isCan_play_music();
                break;
            }
        }

        if(liveRoomInfoP.getUser_id() == roomPresenter.getUser().getId()){
            AgoraHelper.getInstance().setClientRole(1);
            if (FRuntimeData.getInstance().getMapMic().indexOfKey(liveRoomInfoP.getId())>=0){
                setMicState2(FRuntimeData.getInstance().getMapMic().get(liveRoomInfoP.getId(),false),false);
            }else {
                setMicState2(true, false);
            }
            micButton.setEnabled(true);
        }
        List<RManagerB> managersList = liveRoomInfoP.getManagers();
        if (managersList != null) {
            roomPresenter.setManagerList(managersList);
            for (int i = 0; i < managersList.size(); i++) {
                Logger.debugTag("",managersList.get(i).getUser_id()+""+roomPresenter.getUser().getId());
                if (managersList.get(i).getUser_id() == roomPresenter.getUser().getId()) {
                    roomPresenter.setAdminExpireTime(managersList.get(i).getDeadline());
                    roomPresenter.setAdmin(true);
                    break;
                }
            }
        }
        playWithStatus = liveRoomInfoP.getPlay_with_status();
        roomPresenter.setSortType(playWithStatus);
        fansWinnerView.setRankUsers(liveRoomInfoP.getRank_users());
        if (liveRoomInfoP.getUser_role() == 5 || liveRoomInfoP.getUser_role() == 15) {
            closeImage.setVisibility(View.VISIBLE);
        }
        if (playWithStatus == 1) {
            if (liveRoomInfoP.getUser_id() == roomPresenter.getUser().getId() || liveRoomInfoP.getUser_role() == 10) {
                findViewById(com.app.chatroomwidget.R.id.tv_sendOrder).setVisibility(View.VISIBLE);
            }
        }

        MusicPlayer.getInstance().addListener(this);

        chatEnabled = liveRoomInfoP.isChat();
        setChatEnabled(chatEnabled);

        initSystemTipSeat();
        if(liveRoomInfoP.getRoom_tag_ids()!=null&&liveRoomInfoP.getRoom_tag_ids().length>0){
            roomTagIds=new String[liveRoomInfoP.getRoom_tag_ids().length];
            for (int i=0;i<liveRoomInfoP.getRoom_tag_ids().length;i++){
                roomTagIds[i]=String.valueOf(liveRoomInfoP.getRoom_tag_ids()[i]);
            }
        }

        roomPresenter.loadRoomActivities();

        // 悬浮窗使用的房间信息
        UserForm userForm = new UserForm();
        userForm.room_id = roomPresenter.getRoomId();
        userForm.avatar_url = roomPresenter.getLastSessionKey();
        userForm.roomType = 1;
        userForm.nickName = liveRoomInfoP.getName();
        FRuntimeData.getInstance().setFloatUserForm(userForm);
        ControllerFacade.getAccountController().setFloatUserForm(userForm);
        CourseDataManager.getInstance().saveDraftCourse(roomPresenter.getRoomId() + "", roomPresenter.getLastSessionKey(), "liveroom");
        RuntimeDataBase.getInstance().setPlayImageUrl(liveRoomInfoP.getAvatar_small_url());

        if (liveRoomInfoP.isShow_topic()) {
            roomPresenter.loadTopicDetails(liveRoomInfoP.getId());
        }

        // 首充计时
        if (liveRoomInfoP.getFirst_recharge_time() > 0) {
            // 倒计时 N 秒
            autoHideTimer = new CountDownTimer(liveRoomInfoP.getFirst_recharge_time() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (!isFinishing() && firstRechargeDialog == null) {
                        roomPresenter.loadFirstRecharge("" + roomPresenter.getRoomId());
                    }
                }
            };
            autoHideTimer.start();
        }

        if (liveRoomInfoP.getHot_words() != null && liveRoomInfoP.getHot_words().size() > 0) {
            hotWordRecycler.setVisibility(View.VISIBLE);
            closeHotWordView.setVisibility(View.VISIBLE);
            RecyclerListAdapter<HotwordsB> hotwordsAdapter = new HotwordsAdapter(this, liveRoomInfoP.getHot_words(),
                    com.app.chatroomwidget.R.layout.item_room_hotwords);
            hotWordRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            hotWordRecycler.setAdapter(hotwordsAdapter);
            hotwordsAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener(){

                @Override
                public void onItemClick(View view, int position) {
                    SimpleLiveMsgAgora simpleLiveMsgAgora = new SimpleLiveMsgAgora();
                    simpleLiveMsgAgora.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                    simpleLiveMsgAgora.content = liveRoomInfoP.getHot_words().get(position).getContent();
                    SimpleLiveMsg simpleLiveMsg = new SimpleLiveMsg();
                    simpleLiveMsg.setUser_id(roomPresenter.getUser().getId());
                    simpleLiveMsg.setNickname(roomPresenter.getUser().getNickname());
                    if (roomPresenter.getUser().getMedal_image_urls() != null && roomPresenter.getUser().getMedal_image_urls().size() > 0) {
                        simpleLiveMsg.setMedal_image_urls(roomPresenter.getUser().getMedal_image_urls());
                    } else if (!TextUtils.isEmpty(roomPresenter.getUser().getMedal_image_url())) {
                        simpleLiveMsg.setMedal_image_url(roomPresenter.getUser().getMedal_image_url());
                    }

                    simpleLiveMsg.setLiveMsg(simpleLiveMsgAgora.content);
                    if (!TextUtils.isEmpty(roomPresenter.getUser().getSegment())) {
                        simpleLiveMsg.setSegment(roomPresenter.getUser().getSegment());
                    }
                    if (!TextUtils.isEmpty(roomPresenter.getUser().getSegment_image_small_url())) {
                        simpleLiveMsg.setSegment_image_small_url(roomPresenter.getUser().getSegment_image_small_url());
                    }

                    // 气泡色值
                    String colorValue = KeyValueStore.getString2(MKConst.ROOM_AIR_BUTTLE_COLOR + roomPresenter.getUser().getId() + liveRoomInfoP.getId());
                    if(!TextUtils.isEmpty(colorValue)){
                        simpleLiveMsg.setAir_bubble_color(colorValue);
                    }

                    // 粉丝团信息
                    String fansDetails = KeyValueStore.getString2(MKConst.ROOM_FANS_DETAILS + roomPresenter.getUser().getId() + liveRoomInfoP.getId());
                    if(!TextUtils.isEmpty(fansDetails)){
                        RoomFansDetailsP mFansDetails = null;
                        try {
                            mFansDetails = new Gson().fromJson(fansDetails, RoomFansDetailsP.class);
                        } catch (Exception toJson){
                        }
                        if(mFansDetails != null) {
                            simpleLiveMsg.setFans_level(mFansDetails.getLevel());
                            simpleLiveMsg.setCard_name(mFansDetails.getCard_name());
                        }
                    }

                    simpleLiveMsgAgora.seatInfo = simpleLiveMsg;
                    simpleLiveMsgAgora.room_id = roomPresenter.getRoomId();
                    simpleLiveMsgAgora.msg_id = (liveRoomInfoP.getHot_words().get(position).getId());
                    roomPresenter.sendChatMessage(simpleLiveMsgAgora, simpleLiveMsgAgora.content);
                }
            });
        }

    }
    @Override
    public UserForm getUserForm() {
        return (UserForm) getParam();
    }
    @Override
    public void showSeatUser(LiveSeatB liveSeatB) {
        AgroaMsg message = new AgroaMsg();
        message.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        message.seatInfo = liveSeatB;
        AgoraHelper.getInstance().sendChannelMessage(roomPresenter.getChannelName(), new Gson().toJson(message));
    }

    @Override
    public List<int[]> getSeatPositions() {
        return seatPositions;
    }

    private List<AnimPoint> menuItems;
    private AnimPoint[] menuItemArray ;
    private RoomActionMenuDialog giftDialogA;
    @Override
    public void showMenuItems(List<MenuActionItemB> items) {
        if (giftDialogA == null) {
            giftDialogA = new RoomActionMenuDialog();
            giftDialogA.setOnMenuActionListener(new RoomActionMenuDialog.OnMenuActionListener() {
                @Override
                public void onMenuActionSelected(MenuActionItemB item) {
                    showMenuItem(item);
                }
            });
        }
        List<MenuActionItemB> resolvedItems = items != null ? items : new ArrayList<>();
        giftDialogA.setMenuItems(resolvedItems);
        if (!giftDialogA.isAdded() && !giftDialogA.isVisible() && !isFinishing()) {
            giftDialogA.show(getSupportFragmentManager(), "roomMenuDialog");
        }
    }
    @Override
    public void showMenuItem(MenuActionItemB item) {
        if (item.getUrl().equals("app://rooms/share")) {
            if (shareDetails == null) {
                roomPresenter.loadRoomOnlineInfo();
            } else {
                showSharePopup();
            }

        } else if (item.getUrl().equals("app://rooms/more")) {
            if (roomPresenter.getUser().getId() == roomPresenter.getTargetId()) {
                if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getChannel_name())) {
                    showHostExitPopup();
                }
            } else {
                showExitPopup();
            }


        }
        // 主题
        if (item.getUrl().startsWith("app://room_themes")) {
            if (themeDialog == null) {
                roomPresenter.loadThemeEmoji(roomInfo.getId());
            } else {
                if (!isFinishing() && !themeDialog.isAdded()) {
                    themeDialog.show(getSupportFragmentManager(), "themeManageDialog");
                }
            }

        } else if (item.getUrl().startsWith("app://musics")) {
                if (roomPresenter.getUser().getId() != roomPresenter.getTargetId()) {
                    for (LiveSeatB liveSeatB : seatList) {
                        if (liveSeatB.getUser_id() == roomPresenter.getUser().getId() && !liveSeatB.isMicrophone()) {
                            ToastUtil.show(this, "当前麦位处于禁麦状态，不能播放音乐", 1);
                            return;
                        }
                    }
                }

            goTo(MusicLibraryActivity.class);

        }  else if (item.getUrl().startsWith("app://users/pk")) {
            showPkDialog();

        } else if (item.getUrl().startsWith("app://rooms/managers")) {
            // 房间管理
            UserForm userForm = new UserForm();
            userForm.room_id = roomPresenter.getRoomId();
            goTo(RoomManagerActivity.class, userForm);

        } else if (item.getUrl().startsWith("app://rooms/set_love_value_status")) {
            if (seatAdapter.getMode() == 1) {
                DialogManager.getInstance().showCommonDialog(this, "", "关闭后将清空所有用户的爱意值", "", "", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        roomPresenter.loadRoomSummary();
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object object) {

                    }
                });
            } else {
                roomPresenter.loadRoomSummary();
            }


        } else {
            ControllerFacade.getAccountController().openUrl(item.getUrl());
        }
    }



}
