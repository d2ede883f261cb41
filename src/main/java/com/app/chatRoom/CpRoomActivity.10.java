package com.app.chatRoom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.PkPanelView;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.FansTaskDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.roomwidget.ThemeSelectListener;
import com.app.chatRoom.views.family.FamilyRankView;
import com.app.chatRoom.views.gifdoublehit.GiftControl;
import com.app.chatRoom.views.gifdoublehit.GiftHitCallback;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.widget.SpreadView;
import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.Blasting_gift;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.widget.AccountHelper;
import com.app.views.CircleImageView;
import com.app.views.MarqueeTextView;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.ThirdManager;
import com.youth.banner.Banner;

import image.loader.core.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class CpRoomActivity extends YWBaseActivity implements
        View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener,
        RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {
    private static final int ACTIVITY_REQUEST_CODE = 10086;
    public static String GAME_MORA = "mora";
    public static String DICE_CODE = "dice";
    public static String GAME_SLOT_MACHINE = "slot_machine";
    public static String GAME_PUMPING_NUMBER = "pumping_number";
    public static String FLIPCOIN_CODE = "flipcoin";

    // 老虎机游戏
    private int[] laohujiRedArray;
    private int[] laohujiGreenArray;
    private int[] laohujiGoldArray;
    // 石头剪刀布游戏
    private int[] micLocation;
    // 色子游戏
    private int[] diceArray;
    private int[] ownerLocation;
    private int[] coinImages;
    private ListView danmuListView;
    private ImageView giftImageView;
    private ImageView chatButton;
    private ImageView avatarView;
    private ImageView avatarImage;
    private ImageView hostAvatarView;
    private ImageView bottomIcon;
    private ImageView badgeImage;
    private TextView liveRoomNameText;
    // 在线人数
    private TextView countView;
    private CircleImageView avatarView2;
    private CircleImageView guestAvatar;
    private TextView hostNameLeft;
    private TextView coinText;
    private View floatingView;
    private TextView giftInfoText;
    private TextView giftNumText;
    private View closeView;
    // 火箭
    private RocketView rocketView;
    private ImageView backgroundImage;
    private GifImageView effectView;
    private GifImageView effectGifView2;
    private GifImageView effectGifView;
    private GifImageView giftGifView;
    private ImageView emojiIcon;
    private ImageView clientBannerView;
    private ImageView giftIconView;
    private View backgroundView;
    private ViewPager emojiPager;
    private LinearLayout bottomBar;
    // 音乐播放控制
    private RoomMusicView musicView;

    private List<int[]> seatPositions;
    private String[] labels;
    private SVGAImageView svgaView;
    // 聊天泡泡输入框的话题列表和关闭按钮
    private RecyclerView hotwordList;
    private View closeHotwordButton;
    private CountDownTimer countDownTimer;
    private LinkedList<GiftNotifyB> giftQueue = null;
    private LinkedList<GiftNotifyB> giftQueue2 = null;
    private SVGACallback svgaCallback;
    private SpreadView hostSpreadView;
    private SpreadView spreadView;
    private View bottomLayout;
    private ImageView actionButton;
    private View roomNotifyView;
    private MarqueeTextView marqueeText;
    private TextView carInfoText;
    private View redPacketView2;
    private TextView redPacketCountView;
    private FansTaskDialog fansTaskDialog;
    private ViewGroup rootLayout;
    private AudioManager audioManager;
    private LiveSeatB selectedSeat;
    private TextView lightSenderNameText;
    private CircleImageView leftAvatar;
    private TextView countText;
    private CircleImageView avatarView3;
    private ImageView giftImageView2;
    private TextView sendNumText;
    private ImageView badgeImage2;
    private View oneLightLayout;

    private Red_packet redPacket;
    private List<LiveSeatB> seatList;
    private GridView gridView;
    private List<LiveSeatB>  queueList;
    private int onlineCount = 0;
    private HashMap<String, Integer> counterMap = new HashMap<>();
    private HashSet<Integer> enteredUserIds = new HashSet<>();
    private FamilyRankView familyRankView;
    private ImageLoader imageLoader;
    private Banner banner;
    private GiftControl giftControl;
    private ThemeSelectListener roomMessageHelper;
    private PkPanelView pkController;
    private GiftDialog2 giftDialog;
    boolean emojiSendAllowed;
    RoomChatInputDialog chatDialog;
    private LiveRoomPresenter roomController;

    private boolean isGiftAnimating;
    private boolean flag;

    @SuppressLint("WrongViewCast")
    void initView() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        roomController=new LiveRoomPresenter(this);
        imageLoader=new ImageLoader(0);

        svgaView = (SVGAImageView) findViewById(R.id.imgView_SVGA);
        svgaView.setLoops(1);
        svgaCallback = new SVGACallback() {
            @Override
            public void onFinished() {
                Logger.debugTag("", "");
                isGiftAnimating = false;
                if(carInfoText.getVisibility() == View.VISIBLE){
                    hideTip();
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
        svgaView.setCallback(svgaCallback);
        hotwordList = (RecyclerView) findViewById(R.id.recycle_hotword);
        closeHotwordButton = findViewById(R.id.img_close_hotword);
        hotwordList.setVisibility(View.GONE);
        closeHotwordButton.setVisibility(View.GONE);
        musicView = findViewById(R.id.music_pop_view);

        ((View) findViewById(R.id.imgView_egg)).setVisibility(View.GONE);

        gridView = findViewById(R.id.mgridview);
        danmuListView = (ListView) findViewById(R.id.listview_danmu);
        giftImageView = (ImageView) findViewById(R.id.img_giftview);
        rootLayout = findViewById(R.id.giftgroupview);
        chatButton = (ImageView) findViewById(R.id.imgb_chat);
        avatarView = (ImageView) findViewById(R.id.imgb_speaker);
        avatarImage = (ImageView) findViewById(R.id.imgb_mic);
        hostAvatarView = (ImageView) findViewById(R.id.img_room_gift);
        bottomIcon = (ImageView) findViewById(R.id.img_live_top_left);
        badgeImage = (ImageView) findViewById(R.id.img_live_top_right);
        liveRoomNameText = (TextView) findViewById(R.id.tv_liveroom_name);
        countView = (TextView) findViewById(R.id.tv_liveroom_usernum);
        avatarView2 = findViewById(R.id.img_host_avatar);
        guestAvatar = findViewById(R.id.img_host_avatar_right);
        hostNameLeft = (TextView) findViewById(R.id.tv_host_name);
        coinText = (TextView) findViewById(R.id.tv_host_name_right);
        floatingView = findViewById(R.id.layout_gift_show);
        giftInfoText = (TextView) findViewById(R.id.tv_showgiftinfo);
        giftNumText = (TextView) findViewById(R.id.tv_giftnum);
        closeView = findViewById(R.id.view_contribution_list);

        AppUtils.initScreenSize(this);
        rocketView = findViewById(R.id.rocketView);
        rocketView.setRocketListener(this);

        List<View> views = new ArrayList<>();

        backgroundImage = (ImageView) findViewById(R.id.layout_cp_group_avatar);
        effectView = (GifImageView) findViewById(R.id.img_host_ornament);
        effectGifView2 = (GifImageView) findViewById(R.id.img_host_ornament_right);
        effectGifView = (GifImageView) findViewById(R.id.img_host_emoji);
        giftGifView = (GifImageView) findViewById(R.id.img_host_emoji_right);
        emojiIcon = (ImageView) findViewById(R.id.icon_emoji);
        clientBannerView = (ImageView) findViewById(R.id.img_game_launched);
        giftIconView = (ImageView) findViewById(R.id.icon_more);
        backgroundView = findViewById(R.id.layout_total_view);
        emojiPager = (ViewPager) findViewById(R.id.view_pager_emoji);
        bottomBar = (LinearLayout) findViewById(R.id.layout_small_zero);
        laohujiRedArray = AppUtils.getResourceIds(this, R.array.arrays_laohuji_red);
        laohujiGreenArray = AppUtils.getResourceIds(this, R.array.arrays_laohuji_green);
        laohujiGoldArray = AppUtils.getResourceIds(this, R.array.arrays_laohuji_glod);
        micLocation = AppUtils.getResourceIds(this, R.array.arrays_mora);
        diceArray = AppUtils.getResourceIds(this, R.array.arrays_dice);
        ownerLocation = AppUtils.getResourceIds(this, R.array.arrays_sequence);
        coinImages = AppUtils.getResourceIds(this, R.array.arrays_conis);
        seatPositions.add(laohujiRedArray);
        seatPositions.add(laohujiGreenArray);
        seatPositions.add(laohujiGoldArray);
        hostSpreadView = (SpreadView) findViewById(R.id.view_voice_border);
        spreadView = (SpreadView) findViewById(R.id.view_voice_border_right);

        bottomLayout = findViewById(R.id.layout_bottom);

        actionButton = (ImageView) findViewById(R.id.icon_share);
        roomNotifyView = findViewById(R.id.view_room_notify);
        marqueeText = (MarqueeTextView) findViewById(R.id.tv_room_notidy_content);
        carInfoText = (TextView) findViewById(R.id.tv_user_with_car_info);
        redPacketView2 = findViewById(R.id.layout_redpack_view);
        redPacketCountView = (TextView) findViewById(R.id.txt_redpack_num);

        pkController = new PkPanelView(this, this);
        familyRankView = (FamilyRankView) findViewById(R.id.familyRankView);

        seatList = new ArrayList<>();
        queueList = new ArrayList<>();

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_gift_parent);
        giftControl = new GiftControl(this);
        giftControl.setGiftLayout(linearLayout, 2).setHideMode(false).setHitCallback(new GiftHitCallback());
        addViewAction();
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        giftQueue = new LinkedList<GiftNotifyB>();
        giftQueue2 = new LinkedList<GiftNotifyB>();

        avatarView3 = (CircleImageView) findViewById(R.id.img_light_accepter_avatar);
        leftAvatar = (CircleImageView) findViewById(R.id.img_light_sender_avatar);
        lightSenderNameText = (TextView) findViewById(R.id.txt_light_sender_name);
        countText = (TextView) findViewById(R.id.txt_light_accepter_name);
        giftImageView2 = (ImageView) findViewById(R.id.img_send_gift);
        sendNumText = (TextView) findViewById(R.id.txt_send_nums);
        badgeImage2 = (ImageView)findViewById(R.id.view_one_light_bg);
        oneLightLayout = findViewById(R.id.layout_one_light);
        banner = findViewById(R.id.layout_room_banner);
    }

    @Override
    public void onRocketFire(Blasting_gift blated) {
        if(blated == null){
            return;
        }

        if (TextUtils.isEmpty(blated.svga_image_url)) return;
        GiftNotifyB gift = new GiftNotifyB();
        gift.setName("");
        gift.setRender_type("");
        gift.setRender_type(blated.render_type);
        gift.setNum(1);
        gift.setShow_rank(blated.show_rank);
        gift.setImage_url("");
        gift.setSvga_image_url(blated.svga_image_url);

        // 取 url 最后一个 "/" 之后的文件名
        int index = blated.svga_image_url.lastIndexOf("/");
        if (index >= 0) {
            char ss[] = blated.svga_image_url.toCharArray();
            String url = String.copyValueOf(ss, (index + 1), ss.length - index - 1);
            gift.setSvga_image_name(url );
            Logger.debugTag("", "" + url);
        } else {
            Logger.debugTag("", "" + blated.svga_image_url);

        }


        gift.setImage_big_url("");
        gift.setUser_id(-1);
        gift.setUser_nickname("");
        gift.setSender_id(-1);
        gift.setSender_nickname("");
        gift.setExpire_time(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        gift.setReceiver_nickname("");
        gift.setTimer(System.currentTimeMillis());
        gift.setUser_nickname("");
        rocketView.setVisibility(View.VISIBLE);

        playGiftAnimation(gift);
    }

    @Override
    public void onBubbleSelected(int position) {

        if(chatDialog!=null){
            chatDialog.dismiss();
        }
        if (position==1) {
                if(fansTaskDialog==null){
                    fansTaskDialog=new FansTaskDialog();
                    fansTaskDialog.setListener(new FansTaskDialog.TaskActionListener() {
                        @Override
                        public void onAction(String action) {
                            fansTaskDialog.dismiss();
                            switch (action){
                                case "gift":
                                    hostAvatarView.performClick();
                                    break;
                                case "share":
                                    openSharePop();
                                    break;
                                case "watch":

                                    break;
                                case "chat":
                                    chatButton.performClick();
                                    break;
                            }
                        }
                    });
                }
            if (!fansTaskDialog.isVisible()&&!fansTaskDialog.isAdded()) {fansTaskDialog.show(getSupportFragmentManager(), "mFansTaskFragment");}
        }else {
            if (giftDialog!=null&&!giftDialog.isVisible()){
                hostAvatarView.performClick();
            }

        }

    }

    @Override
    public void showEmojiMessage(final EmojiB data, String randomNumber) {
        if (data == null){
            showToast("请检查网络是否可用");
            return;
        }

        emojiSendAllowed = true;
        AgroaMsg msg = new AgroaMsg();

        msg.action = AgroaMsg.ActionType.SENDGIF.getVelue();
        msg.isBySelf = true;
        msg.seatInfo = new LiveSeatB();
        msg.seatInfo.setCode(data.getCode());
        msg.seatInfo.setUser_id(roomController.getCurrentUser().getId() );
        msg.seatInfo.setNickname(roomController.getCurrentUser().getNickname());
        msg.seatInfo.setGifPicUrl(data.getDynamic_image_url());
        msg.seatInfo.setSegment(roomController.getCurrentUser().getSegment());

        if (roomController.getCurrentUser().getMedal_image_urls() != null && roomController.getCurrentUser().getMedal_image_urls().size() > 0) {
            msg.seatInfo.setMedal_image_urls(roomController.getCurrentUser().getMedal_image_urls());
        } else if (!TextUtils.isEmpty(roomController.getCurrentUser().getMedal_image_url())) {
            msg.seatInfo.setMedal_image_url(roomController.getCurrentUser().getMedal_image_url());
        }

        msg.duration = data.getDuration();
        if(msg.seatInfo.getCode().equals(GAME_SLOT_MACHINE)){
            // 格式
            String first = ScreenUtil.randomInRange(0,8)+"_";
            String seconde = ScreenUtil.randomInRange(0,8)+"_";
            String three = String.valueOf(ScreenUtil.randomInRange(0,8));
            String slotNumber = first+seconde+three;

            String first2 =ScreenUtil.randomInRange(0,2)+"_";
            String seconde2 =ScreenUtil.randomInRange(0,2)+"_";
            String three2 =String.valueOf(ScreenUtil.randomInRange(0,2));
            String colorRandomNumber = first2+seconde2+three2;
            msg.randomNumber = randomNumber;
            msg.colorRandomNumber = colorRandomNumber;
        } else if (msg.seatInfo.getCode().equals(GAME_MORA)) {
            int random = ScreenUtil.randomInRange(0,2);
            msg.randomNumber = String.valueOf(random);

        }else if (msg.seatInfo.getCode().equals(GAME_PUMPING_NUMBER)) {
            int random = ScreenUtil.randomInRange(0,8);
            msg.randomNumber = String.valueOf(random);
        }else if(msg.seatInfo.getCode().equals(DICE_CODE)){
            int random = ScreenUtil.randomInRange(0,5);
            msg.randomNumber = String.valueOf(random);
        }else if(msg.seatInfo.getCode().equals(FLIPCOIN_CODE)){
            int random = ScreenUtil.randomInRange(0,1);
            msg.randomNumber = String.valueOf(random);
        }
        msg.randomNumber = randomNumber;
        Gson gson = new Gson();
        AgoraHelper.getInstance().sendMessage(roomController.getChannelName(),gson.toJson(msg));
        emojiSendAllowed = false;
        bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        HashMap<String,String >map=new HashMap<>();
        MobclickAgent.onEvent(getActivity(),"10009",map);

    }

    @Override
    public void setCurrentSeat2(int seat) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seat == roomController.getTargetId() && roomController.getTargetId()!= roomController.getCurrentUser().getId() ) {
                    avatarView2.setImageResource(R.drawable.icon_host_leave_room);
                }
                if (seat == roomController.getPageNo() && roomController.getPageNo()!= roomController.getCurrentUser().getId() ) {
                    guestAvatar.setImageResource(R.drawable.icon_host_leave_room);
                }
                if (enteredUserIds != null && enteredUserIds.contains(seat) && onlineCount > 1) {
                    enteredUserIds.remove(seat);
                    onlineCount += enteredUserIds.size();
                    countView.setText(onlineCount + "");
                } else if (onlineCount > 1 && counterMap != null) {
                    if (counterMap.containsKey("" + seat)) {
                        counterMap.remove("" + seat);
                    } else {
                        counterMap.put("" + seat, seat);
                        onlineCount--;
                    }
                    countView.setText(onlineCount + "");
                }
            }
        });

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_REQUEST_CODE:
                    GiftNotifyB gift = (GiftNotifyB) data.getSerializableExtra("data");
                    AgroaMsg msg = new AgroaMsg();
                    msg.action = AgroaMsg.ActionType.GIFT.getVelue();
                    int seatIndex = findSeatIndex(gift.getSender_id());
                    gift.setSend_position(seatIndex);
                    seatIndex = findSeatIndex(gift.getUser_id());
                    gift.setReceive_position(seatIndex);
                    msg.gift = gift;
                    Gson gson = new Gson();
                    AgoraHelper.getInstance().sendMessage(roomController.getChannelName(), gson.toJson(msg));
                    break;
            }
        }else if (requestCode==200){
            if (AccountHelper.getInstance().checkLogin(this)) {
                onBackPressed();
                roomController.unregisterAgoraHandler();
                finish();
            }
        }
        ThirdManager.getInstance().LoginResult(getApplicationContext(), requestCode,
                resultCode, data);

    }

    private interface IndexCallback {
        void onResult(int seatIndex);
    }

}
