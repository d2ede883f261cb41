package com.app.chatRoom;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.HotwordsAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.MatchRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkController;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.FirstRechargeDialog;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.dialog.EmojiDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.ThemeManagerDialog;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.chatRoom.widget.SeatView;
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
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.umeng.loginshare.SharePopwindow;

import ui.adapter.RecyclerListAdapter;
import app.coursedb.CourseDataManager;
import lib.base.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class SingleLiveActivity extends YWBaseActivity implements View.OnClickListener,
        ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener,
        RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, MatchRoomView {
    private ImageView handIcon;
    private View giftBarView;
    private ImageView micIcon;
    private LiveRoomPresenter roomController;
    private ImageLoader imageLoader;
    private SeatView seatView;
    private boolean hasPkRunning;
    private boolean matching;


    private static final int REQUEST_CODE_SPECIAL = 10086;
    private List<LiveSeatB> seatList;
    private RoomActionMenuDialog userDialog;

    public static WeakReference<SingleLiveActivity> liveActivityRef;

    private ImageView effectImage;
    private TextView nameText;
    /**
     * 关注
     */
    private ImageView bannerImage;
    /**
     * 主持人
     */
    private TextView ownerText;
    private TextView nicknameText;
    private TextView onlineCountView;
    private boolean micEnabled;
    private TextView topicText;
    private SeatView.SeatClickListener seatLongClickListener;
    private ImageView avatarIcon;
    private boolean micMuted = false;
    public static String GAME_MORA = "";
    private RocketView rocketView;

    private List<int[]> giftPositions;
    private GiftDialog2 giftDialog2;
    private FirstRechargeDialog firstRechargeDialog;
    private Red_packet redPacket;
    private int exitUserId;
    private EmojiDialog emojiDialog;
    private ImageView chatIcon;
    private HashSet<Integer> enteredUserIds = new HashSet<>();
    private int lastPkScore;
    private LinkedList<RoomNotice> noticeQueue;
    private ThemeManagerDialog rankDialog;

    private FansWinnerView fansWinnerView;
    private RecyclerView hotwordList; //热词
    private View fansPanel;
    private ListView messageListView;
    private ImageView moreIcon;
    private ImageView shareIcon;
    private ShareDetailsP shareDetails = null;
    private SharePopwindow sharePopup;
    private boolean locationsReady;
    private boolean giftPlaying;
    private Handler mainHandler;
    private CountDownTimer countDownTimer2;
    /**
     * 房间信息
     */
    private LiveRoomInfoP roomInfo;
    private Dialog loadingDialog;
    private PkController pkPresenter;
    private int pkState;
    private String clientUrl;
    private String[] emojiList;
    private TextView titleView;
    private RoomCountDownTimer countDownTimer;

    // Callback carrying an int value.
    private interface IntCallback {
        void call(int value);
    }

    @Override
    public void showRoomInfo(final LiveRoomInfoP roomInfo) {
        avatarIcon.setSelected(false);
        liveActivityRef = new WeakReference<SingleLiveActivity>(this);
        this.roomInfo = roomInfo;
        this.pkPresenter.setLiveRoom(roomInfo);
        this.roomController.setRoomId(roomInfo.getId());
        this.pkState = FRuntimeData.getInstance().getCurrentRoomId();
        this.rocketView.setChannelId(roomController.getChannelName());
        roomController.setTargetId(roomInfo.getUser_id());
        if (!TextUtils.isEmpty(roomInfo.getSeat_background_image_small_url()))
            roomController.setSelectedUserId(roomInfo.getSeat_background_image_small_url());
        this.roomController.getCurrentUser().setCurrent_room_id(roomInfo.getId());
        this.roomController.setChannelName(roomInfo.getChannel_name());
        this.roomController.setThemeId(roomInfo.getRoom_theme_id());
        FRuntimeData.getInstance().setCurrentRoomId(roomInfo.getId());
        if (!TextUtils.isEmpty(roomInfo.getTheme_image_url()))
            setRoomBackground(roomInfo.getTheme_image_url(), roomInfo.getBg_code());
        if (giftDialog2 != null)
            giftDialog2.setTabTitle(roomInfo.getTitle());
        if (roomInfo.getAvatar_small_url() != null)
            roomController.setLastSessionKey(roomInfo.getAvatar_small_url());

        if (roomInfo.isShow_draw()) {
            handIcon.setVisibility(View.VISIBLE);
            handIcon.setClickable(true);
        } else {
            handIcon.setClickable(false);
        }
        //离开其他直播间加入新的直播间
        if (pkState != FRuntimeData.getInstance().getCurrentRoomId()) {
            AgChannelMsgManager.getInstance().clearTopicMsg();
            AgChannelMsgManager.getInstance().clearGiftMsg();
            if (AgoraHelper.getInstance().getRtcEngine() == null) {
                AgoraHelper.getInstance().initEngine(roomInfo.getApp_id());
            }
        }
        joinRtmChannel(roomInfo);
        AgoraHelper.getInstance().joinChannelWithRole(roomInfo.getChannel_key(),
                roomInfo.getChannel_name(), roomController.getCurrentUser().getId(), roomInfo.getSound_quality());
        applyRoomInfo(roomInfo);
        AgoraHelper.getInstance().changeClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
        avatarIcon.setEnabled(false);

        if (roomInfo.isShow_topic()) {
            roomController.loadTopicDetails(roomInfo.getId());
        }
        List<RManagerB> managerBList = roomInfo.getManagers();
        if(managerBList!=null){
            roomController.setManagerList(managerBList);
            for (int i = 0; i <managerBList.size() ; i++) {
                Logger.debugTag("",managerBList.get(i).getUser_id() + "" + roomController.getCurrentUser().getId());
                if(managerBList.get(i).getUser_id() == roomController.getCurrentUser().getId()){
                    roomController.setAdminExpireTime(managerBList.get(i).getDeadline());
                    roomController.setAdmin(true);
                    break;
                }
            }
        }

        if (roomInfo.getUser_id() == roomController.getCurrentUser()
                .getId() || roomInfo.getOther_user_id() == roomController.getCurrentUser().getId()) {
            AgoraHelper.getInstance().changeClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
            if (FRuntimeData.getInstance().getMapMic().indexOfKey(roomInfo.getId()) >= 0) {
                applyMicState(FRuntimeData.getInstance().getMapMic().get(roomInfo.getId(), false), false);
            } else {
                applyMicState(true, false);
            }
            avatarIcon.setEnabled(true);
            chatIcon.setVisibility(View.GONE);
        }
        if (roomInfo.getUser_role() == 5 || roomInfo.getUser_role() == 15 || roomInfo.getOther_user_id() == roomController.getCurrentUser().getId()) {
            shareIcon.setVisibility(View.VISIBLE);
        }
        MusicPlayer.getInstance().addListener(this);
        micEnabled = roomInfo.isChat();
        applyChatState(micEnabled);
        createSystemSeat();
        if (roomController.getTargetId() == roomController.getCurrentUser().getId()) {
            nameText.setVisibility(View.GONE);
            ownerText.setVisibility(View.VISIBLE);
        } else {
            if (roomInfo.isIs_follow()) {
                nameText.setVisibility(View.GONE);
                bannerImage.setVisibility(View.VISIBLE);
            }
        }
        if(roomInfo.getRoom_tag_ids()!=null&&roomInfo.getRoom_tag_ids().length>0){
            emojiList=new String[roomInfo.getRoom_tag_ids().length];
            for (int i = 0; i < roomInfo.getRoom_tag_ids().length ; i++) {
                emojiList[i]=String.valueOf(roomInfo.getRoom_tag_ids()[i]);
            }
        }
        fansWinnerView.bindRankUsers(roomInfo.getRank_users());
        roomController.loadRoomActivities();
        UserForm roomForm = new UserForm();
        roomForm.room_id = roomController.getRoomId();
        roomForm.avatar_url = roomController.getLastSessionKey();
        roomForm.roomType = 2;
        roomForm.nickName = roomInfo.getName();
        FRuntimeData.getInstance().setFloatUserForm(roomForm);
        ControllerFacade.getAccountController().updateUserForm(roomForm);
        CourseDataManager.getInstance().saveDraftCourse(roomController.getRoomId() + "", roomController.getLastSessionKey(), "liveroom");
        RuntimeDataBase.getInstance().setPlayImageUrl(roomInfo.getAvatar_small_url());
        if (roomInfo.getFirst_recharge_time() > 0) {
            countDownTimer2 = new CountDownTimer(roomInfo.getFirst_recharge_time() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // 定时过后显示优惠领取窗口
                    if (!isFinishing() && firstRechargeDialog == null) {
                        roomController.loadFirstRecharge(roomController.getRoomId() + "");
                    }
                }
            };
            countDownTimer2.start();
        }
        //热词以及背景
        if (roomInfo.getHot_words() != null && roomInfo.getHot_words().size() > 0) {
            hotwordList.setVisibility(View.VISIBLE);
            fansPanel.setVisibility(View.VISIBLE);
            RecyclerListAdapter<HotwordsB> adapter = new HotwordsAdapter(this, roomInfo.getHot_words(),
                    com.app.chatroomwidget.R.layout.item_room_hotwords);
            hotwordList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            hotwordList.setAdapter(adapter);
            adapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    SimpleLiveMsgAgora simpleLiveMsgAgora = new SimpleLiveMsgAgora();
                    // 热词
                    simpleLiveMsgAgora.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
                    simpleLiveMsgAgora.content = roomInfo.getHot_words().get(position).getContent();
                    SimpleLiveMsg simpleLiveMsg = new SimpleLiveMsg();
                    simpleLiveMsg.setUser_id(roomController.getCurrentUser().getId());
                    simpleLiveMsg.setNickname(roomController.getCurrentUser().getNickname());
                    if (roomController.getCurrentUser().getMedal_image_urls() != null && roomController.getCurrentUser().getMedal_image_urls().size() > 0) {
                        simpleLiveMsg.setMedal_image_urls(roomController.getCurrentUser().getMedal_image_urls());
                    } else if (!TextUtils.isEmpty(roomController.getCurrentUser().getMedal_image_url())) {
                        simpleLiveMsg.setMedal_image_url(roomController.getCurrentUser().getMedal_image_url());
                    }
                    simpleLiveMsg.setLiveMsg(simpleLiveMsgAgora.content);
                    if (!TextUtils.isEmpty(roomController.getCurrentUser().getSegment())) {
                        simpleLiveMsg.setSegment(roomController.getCurrentUser().getSegment());
                    }
                    if (!TextUtils.isEmpty(roomController.getCurrentUser().getSegment_image_small_url())) {
                        simpleLiveMsg.setSegment_image_small_url(roomController.getCurrentUser().getSegment_image_small_url());
                    }
                    String color = KeyValueStore.getString2(MKConst.ROOM_AIR_BUTTLE_COLOR + roomController.getCurrentUser().getId() + roomInfo.getId());
                    if (!TextUtils.isEmpty(color)) {
                        simpleLiveMsg.setAir_bubble_color(color);
                    }
                    String json = KeyValueStore.getString2(MKConst.ROOM_FANS_DETAILS + roomController.getCurrentUser().getId() + roomInfo.getId());
                    if (!TextUtils.isEmpty(json)) {
                        RoomFansDetailsP room_fansDetails = null;
                        try {
                            room_fansDetails = new Gson().fromJson(json, RoomFansDetailsP.class);
                        } catch (Exception e) {
                        }
                        if (room_fansDetails != null) {
                            simpleLiveMsg.setFans_level(room_fansDetails.getLevel());
                            simpleLiveMsg.setCard_name(room_fansDetails.getCard_name());
                        }
                    }
                    simpleLiveMsgAgora.seatInfo = simpleLiveMsg;
                    simpleLiveMsgAgora.room_id = roomController.getRoomId();
                    simpleLiveMsgAgora.msg_id = roomInfo.getHot_words().get(position).getId();
                    roomController.sendChatMessage(simpleLiveMsgAgora, simpleLiveMsgAgora.content);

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
        AgroaMsg simpleLiveMsg = new AgroaMsg();
        simpleLiveMsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        simpleLiveMsg.seatInfo = liveSeatB;
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), new Gson().toJson(simpleLiveMsg));
    }

    @Override
    public List<int[]> getSeatPositions() {
        return giftPositions;
    }

    @Override
    public void showMenuItems(List<MenuActionItemB> menuActionItemBList) {

        if (userDialog == null) {
            userDialog = new RoomActionMenuDialog();
            userDialog.setOnMenuActionListener(new RoomActionMenuDialog.OnMenuActionListener() {
                @Override
                public void onMenuActionSelected(MenuActionItemB menuActionItemB) {
                    showMenuItem(menuActionItemB);
                }
            });
        }
        if (menuActionItemBList == null) {
            menuActionItemBList = new ArrayList<MenuActionItemB>();
        }
        userDialog.setMenuItems(menuActionItemBList);
        if (!userDialog.isAdded() && !isFinishing()) {
            userDialog.show(getSupportFragmentManager(), "roomMenuDialog");
        }

    }

    @Override
    public void showMenuItem(MenuActionItemB menuActionItemB) {
        // 分享
        if (menuActionItemB.getUrl().equals("app://rooms/share")) {
            if (shareDetails == null) {
                roomController.loadRoomOnlineInfo();
            } else {
                showSharePopup();
            }
        }
        // 退出房间或关闭直播间
        else if (menuActionItemB.getUrl().equals("app://rooms/more")) {
            // 如果自己是主持人
            if (roomController.getCurrentUser().getId() == roomController.getTargetId()) {
                // 渠道不为空
                if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getChannel_name()))
                    showHostExitMenu();
            } else {
                showExitMenu();
            }
        }
        // 房间主题
        else if (menuActionItemB.getUrl().startsWith("app://room_themes")) {
            //获取主题
            if (rankDialog == null) {
                roomController.loadThemeEmoji(roomInfo.getId());
            } else if (!isFinishing() && !rankDialog.isAdded()) {
                rankDialog.show(getSupportFragmentManager(), "themeManageDialog");
            }
        }
        else if (menuActionItemB.getUrl().startsWith("app://musics")) {
            // 判断麦状态
            if (roomController.getCurrentUser().getId() != roomController.getTargetId()) {
                for (LiveSeatB liveSeatB : seatList) {
                    if (liveSeatB.getUser_id() == roomController.getCurrentUser().getId()) {
                        if (!liveSeatB.isMicrophone()) {
                            ToastUtil.show(this, "当前麦位处于禁麦状态，不能播放音乐", 1);
                            return;
                        }
                    }
                }
            }
            goTo(MusicLibraryActivity.class);
        } else if (menuActionItemB.getUrl().startsWith("app://users/pk")) {
            hideLoading();
        } else if (menuActionItemB.getUrl().startsWith("app://rooms/managers")) {
            UserForm userForm = new UserForm();
            userForm.room_id = roomController.getRoomId();
            goTo(RoomManagerActivity.class, userForm);
        } else {
            ControllerFacade.getAccountController().openUrl(menuActionItemB.getUrl());
        }
    }

}
