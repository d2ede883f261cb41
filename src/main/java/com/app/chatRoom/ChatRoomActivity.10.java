package com.app.chatRoom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.LiveSeatAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.LiveSeatDispatcher;
import com.app.chatRoom.controllers.PkController;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.views.family.FamilyRankView;
import com.app.chatRoom.views.gifdoublehit.GiftAnimation;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.chatRoom.widget.SpreadView;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.form.UserForm;
import com.app.form.UserRoleForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.Blasting_gift;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.util.Logger;
import com.app.util.ToastUtil;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.youth.banner.Banner;

import common.image.loader.ImageLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ChatRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView,
        RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {
    ChatHandler handler;
    LiveSeatAdapter seatAdapter;
    private View giftBannerView;
    private FamilyRankView familyRankView;

    private List<LiveSeatB> seatList;
    private List<LiveSeatB> audienceSeatList;
    private TextView errorText;
    private TextView giftCountText;
    private View redPacketView;
    private TextView redPacketCountText;

    private TextView roomNameView;
    private TextView onlineCountText;
    private TextView topicView;
    private TextView followButtonView;
    private ImageView adminTag;
    private CircleImageView avatarView3;
    private TextView hostNameView;
    private ImageView backgroundImage;

    private PkPanelView pkPresenter;
    private LiveRoomInfoP roomInfo;

    private View giftLayout;
    private PkController giftPanelPresenter;
    private int who;

    private ViewGroup container;
    private GiftControl giftControl;

    private GifImageView gifView;

    private TextView carInfoView;

    boolean emojiPending;
    private SpreadView spreadView;
    private Banner bannerView;
    private Red_packet redPacket;
    private SVGACallback svgaCallback;
    private ImageLoader imageLoader;
    private boolean gifWaiting;
    private LottieAnimationView bgLottieView;

    private long serviceStartTime;

    private AudioManager audioManager;

    private RecyclerView hotWordRecycler;
    private ImageView gameIconView;
    private boolean speakerOn = true;
    private int[] moraIds, diceIds, pumpingResIds, coinIds;

    private RoomMusicView musicView;

    private View backgroundView;
    private FansWinnerView fansWinnerView;
    private GifImageView effectGifView;
    private GridView gridView;
    private ListView audienceListView;
    private View closeHotWordView;

    private View topicLayout2;
    private LinkedList<GiftNotifyB> giftQueue = null;
    private LinkedList<GiftNotifyB> pendingGiftQueue = null;
    private TextView followHostView;
    private LinkedList<RoomNotice> noticeQueue;

    private boolean flagTwo;
    private ImageView playVideoButton;
    private SparseArray<RoomCountDownTimer> countdownTasks;
    private int pendingSeatIndex;
    private ImageView bgImage;
    private String channelName;
    private RocketView rocketView;
    private ImageView bottomRightIcon;
    private ImageView anchorImage;

    private ImageView followIcon;

    private SVGAImageView svgaImageView;
    private ImageView bgImage2;
    private ImageView callOrderButton;
    private ImageView chatButton;
    private ImageView avatarView;
    private ImageView micButton;
    private View contributionListView;
    private TextView countText;
    AnimationDrawable frameAnimation;
    private ImageView closeImage;
    private LiveRoomPresenter roomPresenter;

    synchronized void handleSeatUpdate(AgroaMsg msg) {
        LiveSeatB changedSeat = msg.seatInfo;
        if (seatList.size() == 0)
            return;
        if (changedSeat == null)
            return;
        Iterator<LiveSeatB> seatIterator = seatList.iterator();
        while (seatIterator.hasNext()) {
            LiveSeatB seatB = seatIterator.next();
            if (seatB.getId() == changedSeat.getId()) {
                if (changedSeat.getLastUpdateSeatTime() != 0 && changedSeat.getLastUpdateSeatTime() < seatB.getLastUpdateSeatTime()) {
                    return;
                }
            }
        }

        LiveSeatDispatcher.getInstance().notifySeatChanged(changedSeat);

        boolean myFlag = false;
        int targetIndex = -1;
        int targetSeatIndex = 0;
        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getId() == changedSeat.getId()) {
                targetIndex = i;
                targetSeatIndex = seatList.get(i).getUser_id();
                if (targetSeatIndex == roomPresenter.getCurrentUser().getId()) {
                    myFlag = true;

                }
            }
        }
        for (int i = 0; i < seatList.size(); i++) {
            if (changedSeat.getUser_id() == seatList.get(i).getUser_id()) {
                seatList.get(i).setUser_id(0);
                seatList.get(i).setNickname("");

                if (countdownTasks != null && countdownTasks.get(seatList.get(i).getId()) != null) {
                    //取消计时
                    countdownTasks.get(seatList.get(i).getId()).cancel();
                    countdownTasks.remove(seatList.get(i).getId());
                }
                seatList.get(i).setCode("");

                seatAdapter.updateSeatGif(i, seatList.get(i));
                emojiPending = true;
            }
        }

        for (int i = 0; i < seatList.size(); i++) {
            if (seatList.get(i).getId() == changedSeat.getId()) {
                seatList.get(i).setCode("");
                if (countdownTasks != null && countdownTasks.get(changedSeat.getId()) != null) {
                    //取消计时
                    countdownTasks.get(changedSeat.getId()).cancel();
                    countdownTasks.remove(changedSeat.getId());
                }
                seatAdapter.updateSeatGif(i, seatList.get(i));
                emojiPending = true;
                break;
            }
        }

        if (targetIndex != -1) {
            seatList.set(targetIndex, changedSeat);
            seatAdapter.notifyDataSetChanged();
        }

        if (!speakerOn) {
            refreshSpeakerState();
        }

        int seatIndex = 2;
        if (roomPresenter.getCurrentUser().getId() == roomPresenter.getTargetId()) {
            seatIndex = 1;
        }
        LiveSeatB userSeat = null;
        for (int j = 0; j < seatList.size(); j++) {
            if (seatList.get(j).getUser_id() == roomPresenter.getCurrentUser().getId()) {
                userSeat = seatList.get(j);
                closeImage.setVisibility(View.VISIBLE);
                break;
            }
        }
        if (changedSeat.getUser_id() == roomPresenter.getCurrentUser().getId()) {
            if (changedSeat.isByHost()) {
                if (isFinishing()) {
                    return;
                }
                LiveSeatB s = new LiveSeatB();
                s.setByHost(false);
                s.setUser_id(changedSeat.getUser_id());
                s.setId(changedSeat.getId());
                showInviteOnSeatDialog(changedSeat);
            }
            if (changedSeat.isMusicPowerByHost() && changedSeat.getUser_id() == roomPresenter.getCurrentUser().getId()) {
                if (changedSeat.isCan_play_music()) {
                    ToastUtil.showToast(ChatRoomActivity.this, "房主打开了该麦位音乐权限", Toast.LENGTH_LONG);
                    onRoleStateChanged(UserRoleForm.STATE_OPEN_MUSIC_POWER);
                } else {
                    ToastUtil.showToast(ChatRoomActivity.this, "房主关闭了该麦位音乐权限", Toast.LENGTH_LONG);
                    onRoleStateChanged(UserRoleForm.STATE_CLOSE_MUSIC_POWER);
                }
            }
            if (userSeat != null) {
                //上麦
                roomPresenter.getCurrentUser().setSeatId(userSeat.getId());
                micButton.setEnabled(userSeat.isMicrophone());
                FRuntimeData.getInstance().setCurrentSeat(userSeat);
                if (!userSeat.isByHost()) {
                    AgoraHelper.getInstance().changeClientRole(1);
                }
                if (userSeat.isMicrophone()) {
                    if (userSeat.isByHost()) {
                        setMicState2(false, true);
                    } else {
                        if (FRuntimeData.getInstance().getMapMic().indexOfKey(roomInfo.getId()) >= 0) {
                            Boolean isOpenMic = FRuntimeData.getInstance().getMapMic().get(roomInfo.getId(), false);
                            setMicState2(isOpenMic, false);
                        } else {
                            setMicState2(true, false);
                        }
                    }
                    micButton.setEnabled(true);
                } else {
                    setMicState2(false, false);
                    micButton.setEnabled(false);
                }

                if (!userSeat.isMicrophone()) {
                    onRoleStateChanged(UserRoleForm.STATE_MUTE_MIC);
                } else if (userSeat.isMicrophone() && userSeat.isCan_play_music()) {
                    onRoleStateChanged(UserRoleForm.STATE_OPEN_MIC);
                }

                closeImage.setVisibility(View.VISIBLE);
                refreshBottomBar();
            }
        } else {
            if (userSeat == null && roomPresenter.getCurrentUser().getId() != roomPresenter.getTargetId()) {
                //下麦
                micButton.setEnabled(false);
                roomPresenter.getCurrentUser().setSeatId(0);
                FRuntimeData.getInstance().setCurrentSeat(null);
                AgoraHelper.getInstance().changeClientRole(seatIndex);
                setMicState2(false, false);
                closeImage.setVisibility(View.INVISIBLE);
                refreshBottomBar();

                if (changedSeat.getUser_id() == 0 && changedSeat.isByHost() && myFlag && changedSeat.getStatus() == 1) {
                    ToastUtil.showToast(ChatRoomActivity.this, "你被设为旁听", Toast.LENGTH_LONG);
                    onRoleStateChanged(UserRoleForm.STATE_LEAVE_SEAT);
                } else {
                    onRoleStateChanged(UserRoleForm.STATE_SEAT_CLOSE);

                }
            }
        }
        long service_time = msg.service_time;
        if (service_time > 0) {
            this.serviceStartTime = service_time;
        }

    }

    void initView() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        roomPresenter = new LiveRoomPresenter(this);
        imageLoader = new ImageLoader(0);
        svgaImageView = findViewById(R.id.imgView_SVGA);
        svgaImageView.setLoops(1);
        svgaCallback = new SVGACallback() {
            @Override
            public void onFinished() {
                Logger.debugTag("", "");
                gifWaiting = false;
                if (carInfoView.getVisibility() == View.VISIBLE) {
                    hideNoticeBanner();
                }
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        };
        svgaImageView.setCallback(svgaCallback);
        bgLottieView = findViewById(R.id.mlottiebg);
        hotWordRecycler = findViewById(R.id.recycle_hotword);
        closeHotWordView = findViewById(R.id.img_close_hotword);
        musicView = findViewById(R.id.music_pop_view);
        gridView = findViewById(R.id.mgridview);
        audienceListView = findViewById(R.id.listview_danmu);
        anchorImage = findViewById(R.id.img_giftview);
        container = (ViewGroup) findViewById(R.id.giftgroupview);
        chatButton = findViewById(R.id.imgb_chat);
        avatarView = findViewById(R.id.imgb_speaker);
        micButton = findViewById(R.id.imgb_mic);
        bgImage = findViewById(R.id.img_room_gift);
        bgImage2 = findViewById(R.id.imgView_egg);
        backgroundImage = findViewById(R.id.img_live_top_right);

        roomNameView = findViewById(R.id.tv_liveroom_name);
        onlineCountText = findViewById(R.id.tv_liveroom_usernum);
        avatarView3 = findViewById(R.id.img_host_avatar);
        hostNameView = findViewById(R.id.tv_host_name);
        giftBannerView = findViewById(R.id.layout_gift_show);
        errorText = (TextView) findViewById(R.id.tv_showgiftinfo);
        giftCountText = (TextView) findViewById(R.id.tv_giftnum);
        topicView = findViewById(R.id.tv_topic);
        topicLayout2 = findViewById(R.id.layout_topic);
        followButtonView = findViewById(R.id.tv_topic_content);
        adminTag = findViewById(R.id.img_copy_topic);
        followHostView = findViewById(R.id.tv_follow_host);
        countText = findViewById(R.id.tv_edit_room);
        followIcon = findViewById(R.id.img_room_followed);
        contributionListView = findViewById(R.id.view_contribution_list);
        contributionListView.setVisibility(View.INVISIBLE);
        AppUtils.initScreenSize(this);
        rocketView = (RocketView) findViewById(R.id.rocketView);
        rocketView.setRocketListener(this);
        new ArrayList<>();

        effectGifView = findViewById(R.id.img_host_emoji);

        closeImage = findViewById(R.id.icon_emoji);
        gameIconView = findViewById(R.id.img_game_launched);
        callOrderButton = findViewById(R.id.icon_more);

        backgroundView = findViewById(R.id.layout_total_view);

        moraIds = AppUtils.getResourceIds(this, R.array.arrays_mora);
        diceIds = AppUtils.getResourceIds(this, R.array.arrays_dice);
        pumpingResIds = AppUtils.getResourceIds(this, R.array.arrays_sequence);
        coinIds = AppUtils.getResourceIds(this, R.array.arrays_conis);

        spreadView = (SpreadView) findViewById(R.id.view_voice_border);
        gifView = (GifImageView) findViewById(R.id.img_host_ornament);

        carInfoView = findViewById(R.id.tv_user_with_car_info);

        redPacketView = findViewById(R.id.layout_redpack_view);
        redPacketCountText = findViewById(R.id.txt_redpack_num);
        pkPresenter = new PkPanelView(this, this);
        giftPanelPresenter = new PkController(this, new PkController.PkCallback() {
            @Override
            public void onRefresh() {
                roomPresenter.loadPkInfo(null);

            }

            @Override
            public void onRoomClick(int room_id) {
                if (roomInfo.getUser_role() != 5) {
                    UserForm form = new UserForm();
                    form.room_id = room_id;
                    ControllerFacade.getAccountController().openChatRoom(ChatRoomActivity.this, form);
                }
            }

            @Override
            public void onSurrender(int room_id) {
                if (roomInfo.getUser_role() == 5
                        || roomInfo.getUser_role() == 10) {
                    DialogManager.getInstance().showConfirmDialog(ChatRoomActivity.this, "", "主动投降后的30分钟内,不可以再参与PK,请谨慎选择！", "", "", new DialogManager.DialogActionListener() {
                        @Override
                        public void sureListener() {
                            roomPresenter.surrenderPk(room_id);

                        }

                        @Override
                        public void cancleListener() {

                        }

                        @Override
                        public void customListener(Object t) {

                        }
                    });
                }
            }

            @Override
            public void onPkAction(int room_id, int type, DataCallback<Boolean> callback) {
                if (roomInfo.getUser_role() == 5
                        || roomInfo.getUser_role() == 10) {
                    roomPresenter.requestPkAction(room_id, type, callback);
                }

            }

        });
        seatList = new ArrayList<>();
        audienceSeatList = new ArrayList<>();
        giftQueue = new LinkedList<>();
        pendingGiftQueue = new LinkedList<>();

        bannerView = findViewById(R.id.layout_room_banner);
        familyRankView = findViewById(R.id.familyRankView);
        fansWinnerView = findViewById(R.id.fans_winner_view);
        LinearLayout ll_gift = findViewById(R.id.ll_gift_parent);
        giftControl = new GiftControl(ChatRoomActivity.this);
        giftControl.setGiftLayout(ll_gift, 2).setHideMode(false).setCustomAnim(new GiftAnimation());
        addViewAction();

    }

    void showRedpackView() {
        if (redPacketView != null) {
            redPacketView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRocketFire(Blasting_gift blastingGift) {
        if (blastingGift == null)
            return;
        if (TextUtils.isEmpty(blastingGift.svga_image_url)) {
            return;
        }
        GiftNotifyB gift = new GiftNotifyB();
        gift.setName("");
        gift.setRender_type("");
        gift.setRender_type(blastingGift.render_type);
        gift.setNum(1);
        gift.setShow_rank(blastingGift.show_rank);
        gift.setImage_url("");
        gift.setSvga_image_url(blastingGift.svga_image_url);
        int slashIndex = blastingGift.svga_image_url.lastIndexOf("/");
        if (slashIndex < 0) {
            Logger.debugTag("", "" + blastingGift.svga_image_url);
        } else {
            char[] chars = blastingGift.svga_image_url.toCharArray();
            String path = String.copyValueOf(chars, slashIndex + 1, chars.length - slashIndex - 1);
            gift.setSvga_image_name(path);
            Logger.debugTag("", "" + path);
        }
        gift.setImage_big_url("");
        gift.setUser_id(-1);
        gift.setUser_nickname("");
        gift.setSender_id(-1);
        gift.setSender_nickname("");
        gift.setExpire_time(System.currentTimeMillis() + 86400000);
        gift.setReceiver_nickname("");
        gift.setTimer(System.currentTimeMillis());
        gift.setUser_nickname("");
        rocketView.setVisibility(View.VISIBLE);
        enqueueGift(gift);
    }

}
