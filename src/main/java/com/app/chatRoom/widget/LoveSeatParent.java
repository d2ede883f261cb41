/*
 * Lays out a blind-date seat panel with one host seat, eight regular seat views and a VIP seat. It
 * binds server seat records to these views and turns taps into presenter calls or
 * DatingActionListener events. bindSeats must run before most other methods: it stores the host
 * and VIP records, fills the eight LoveSeatView children and builds the seat-id-to-view map used
 * by updateSeat, updateEmoji and refreshSeatSegment. bindController must also run before taps,
 * because the click handlers and the gift list read the presenter and room info it stores. The
 * current stage string, set by bindSeats or setStage, drives the step image, the stage labels and
 * each seat's heart or love-open state.
 */
package com.app.chatRoom.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.util.ToastUtil;
import com.app.controller.api.GifLoader;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the seat child-click callbacks, so heart and love-open taps inside any LoveSeatView
 * come back here and are turned into listener events.
 */
public class LoveSeatParent extends FrameLayout implements LoveSeatView.OnSeatChildViewClickListener {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 我的id
     */
    private int myUserId = 0;
    /**
     * 控制器
     */
    private LiveRoomPresenter datingController;
    /**
     * 主持位
     */
    private LiveSeatB presenterSeat;
    /**
     * Room info stored by bindController; its owner id and self-gift flag are read by
     * onPresenterClick and getGiftSenderList.
     */
    private LiveRoomInfoP roomInfo;
    /**
     * vip位
     */
    private LiveSeatB vipSeat;
    /**
     * Seat ids of the first and last records given to bindSeats; isPresenterSeat and isVipSeat
     * compare incoming seats against these ids.
     */
    private int presenterSeatId;
    private int vipSeatId;
    /**
     * The eight regular seat views in layout order seat1..seat8; every loop over ordinary seats
     * walks this list.
     */
    private List<LoveSeatView> seatViews;
    /**
     * Maps a seat id to its view. The host and VIP ids map to their avatar images, and the other
     * ids map to LoveSeatView instances, so callers cast or use instanceof before treating an
     * entry as a LoveSeatView.
     */
    private SparseArray<View> seatsById;
    /**
     * 当前用户信息
     */
    private UserDetailP userDetail;
    /**
     * 当前阶段
     */
    private String currentStage = "";
    /**
     * 相亲阶段监听器
     */
    private DatingActionListener datingListener;

    /**
     * Callbacks the panel raises toward its owner. Stage strings passed to onStageChanged are
     * "true_reveal", "heart_select", "sweet_hand" or "dating_end".
     */
    public interface DatingActionListener {
        /**
         * 座位变化后通知当前用户是否在座位上
         *
         * @param isOpen 当前用户是否在座位上
         */
        void onDatingStateChanged(boolean isOpen);

        /**
         * 阶段改变时
         *
         * @param stage 阶段
         */
        void onStageChanged(String stage);

        /**
         * 点击步骤时
         */
        void onStepClicked();

        /**
         * 座位心点击时
         *
         * @param seat    座位
         * @param isCance 是否取消
         */
        void onSeatMicChanged(LiveSeatB seat, boolean isCance);

        /**
         * 座位点击时
         *
         * @param seat 座位
         */
        void onSeatClicked(LiveSeatB seat);
    }

    //UI
    /**
     * 座位
     */
    private LoveSeatView seat1, seat2, seat3, seat4, seat5, seat6, seat7, seat8;
    /**
     * vip头像
     */
    private CircleImageView vipAvatar;
    /**
     * vip表情
     */
    private GifImageView vipEmoji;
    /**
     * vip名字
     */
    private TextView vipNameText;
    /**
     * vip爱心值
     */
    private TextView vipLoveValue;
    /**
     * vip 选择
     */
    private TextView vipSeatLoveOpen;
    /**
     * vip声音
     */
    private SpreadView vipVoiceView;
    /**
     * vip心
     */
    private ImageView vipHeartImage;

    /**
     * Center step area; tapping it forwards to onStepClicked when a listener is set.
     */
    private View centerStepLayout;
    /**
     * 主持头像
     */
    private CircleImageView presenterAvatar;
    /**
     * 主持表情
     */
    private GifImageView presenterEmoji;
    /**
     * 主持名字
     */
    private TextView presenterNameText;
    /**
     * 主持声音
     */
    private SpreadView presenterVoiceView;
    /**
     * 主持头饰
     */
    private GifImageView presenterOrnament;
    /**
     * 当前阶段状态
     */
    private TextView currentStageText;
    /**
     * 环节步骤
     */
    private ImageView stepImage;
    /**
     * 阶段控制
     */
    private TextView stageControlText;
    /**
     * vip头饰
     */
    private GifImageView vipOrnament;

    /**
     * Inflation constructor; passes -1 as the default style attribute to the three-argument form,
     * which does all setup.
     */
    public LoveSeatParent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Inflates the layout and wires every click handler at construction, so the views exist before
     * any bind call.
     */
    public LoveSeatParent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void onCenterStepClick(View v) {
        if (datingListener != null) {
            datingListener.onStepClicked();
        }
    }

    /**
     * Reads the label to pick the event: when the label is "开始" this sends "true_reveal", and any
     * other label sends "dating_end". It runs only from the confirm dialog opened by
     * onStageControlClick, which checks the listener first.
     */
    private void sendStageControl() {
        datingListener.onStageChanged(stageControlText.getText().toString().equals("开始") ? "true_reveal" : "dating_end");
    }

    private void sendNextStage() {
        // Chooses the next stage from the label shown. "心动选择", shown during true_reveal, leads to
        // "heart_select"; any other text, including the heart_select labels, leads to
        // "sweet_hand".
        switch (currentStageText.getText().toString()) {
            case "心动选择":
                if (datingListener != null) {
                    datingListener.onStageChanged("heart_select");
                }
                break;
            default:
                if (datingListener != null) {
                    datingListener.onStageChanged("sweet_hand");
                }
                break;
        }
    }

    /**
     * vip和其他座位的表情
     */
    private void playEmoji(GifImageView emojiView, String code) {
        // Shows the emoji view, then loads the GIF; the URL is passed straight through as the code
        // argument.
        emojiView.setVisibility(View.VISIBLE);
        String url = code;
        GifLoader.load(url, emojiView, new GifLoader.GifLoadListener() {
            @Override
            public void onLoaded(GifDrawable drawable) {
                // Two seconds after a successful load, posted on the main looper, the image is
                // cleared and hidden and the GifDrawable is recycled to free its native memory. A
                // failed load leaves the view visible with no change.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojiView.setImageDrawable(null);
                        emojiView.setVisibility(View.GONE);
                        // 手动内存回收
                        if (drawable != null && !drawable.isRecycled()) {
                            drawable.recycle();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void showToast(String msg) {
        ToastUtil.show(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * 绑定主持
     */
    private void bindPresenter(LiveSeatB seat) {
        presenterSeat = seat;
        // A user id above 0 means the host seat is taken; 0 means empty and shows the placeholder
        // avatar and hides the stage controls.
        if (seat.getUser_id() > 0) {
            ImageHelper.loadUrlDefault(context, seat.getAvatar_100x100_url(), presenterAvatar);
            if (!TextUtils.isEmpty(seat.ornament_dynamic_image_url)) {
                presenterOrnament.setVisibility(View.VISIBLE);
                ImageHelper.loadUrlDefault(getContext(), seat.ornament_dynamic_image_url, presenterOrnament);
            } else {
                presenterOrnament.setVisibility(View.GONE);
            }
            presenterNameText.setText(seat.getNickname());
            // The stage labels become visible only when the local user is the host.
            if (seat.getUser_id() == myUserId) {
                currentStageText.setVisibility(View.VISIBLE);
                stageControlText.setVisibility(View.VISIBLE);
            }
        } else {
            presenterAvatar.setImageResource(R.mipmap.icon_presenter_empty);
            presenterNameText.setText("");
            currentStageText.setVisibility(View.GONE);
            stageControlText.setVisibility(View.GONE);
            presenterOrnament.setVisibility(View.GONE);
        }
        // Sets the host's stage labels from currentStage: true_reveal shows "心动选择", heart_select
        // shows "心动公布", and both set the control to "结束". In sweet_hand the step label is hidden
        // and unpublished seats show their love-open control. With no stage, the control reads
        // "开始".
        if (isPresenterSelf()) {
            if (!TextUtils.isEmpty(currentStage)) {
                switch (currentStage) {
                    case "true_reveal":
                        currentStageText.setText("心动选择");
                        stageControlText.setText("结束");
                        break;
                    case "heart_select":
                        currentStageText.setText("心动公布");
                        stageControlText.setText("结束");
                        break;
                    case "sweet_hand":
                        stageControlText.setText("结束");
                        currentStageText.setVisibility(View.GONE);
                        // Only seats whose publish_status is not 1 get their love-open control
                        // refreshed here.
                        for (LoveSeatView seatView : seatViews) {
                            if (seatView.getCurrentSeatInfo().getPublish_status() != 1) {
                                seatView.updateLoveOpenVisibility();
                            }
                        }
                        break;
                }
            } else {
                stageControlText.setText("开始");
                currentStageText.setVisibility(View.GONE);
            }
        } else {
            stageControlText.setVisibility(View.GONE);
            currentStageText.setVisibility(View.GONE);
            // Viewers who are not the host never see any love-open control.
            for (LoveSeatView seatView : seatViews) {
                seatView.hideLoveOpen();
            }
        }
        // The step image follows currentStage on its own, whatever the user's role; an unknown
        // stage leaves the image unchanged.
        if (TextUtils.isEmpty(currentStage)) {
            stepImage.setImageResource(R.mipmap.img_love_step_readay);
        } else {
            switch (currentStage) {
                case "true_reveal":
                    stepImage.setImageResource(R.mipmap.img_love_step_1);
                    break;
                case "heart_select":
                    stepImage.setImageResource(R.mipmap.img_love_step_2);
                    break;
                case "sweet_hand":
                    stepImage.setImageResource(R.mipmap.img_love_step_3);
                    break;
            }
        }
    }

    /**
     * 绑定vip
     */
    private void bindVip(LiveSeatB seat) {
        vipSeat = seat;
        // An occupied VIP seat loads its avatar, ornament and name; the emoji plays only when both
        // the code and the GIF URL are non-empty.
        if (seat.getUser_id() > 0) {
            //绑定vip
            ImageHelper.loadUrlDefault(context, seat.getAvatar_100x100_url(), vipAvatar);
            if (!TextUtils.isEmpty(seat.getCode()) && !TextUtils.isEmpty(seat.getGifPicUrl())) {
                playEmoji(vipEmoji, seat.gifPicUrl);
            }
            if (!TextUtils.isEmpty(seat.ornament_dynamic_image_url)) {
                vipOrnament.setVisibility(View.VISIBLE);
                ImageHelper.loadUrlDefault(getContext(), seat.ornament_dynamic_image_url, vipOrnament);
            } else {
                vipOrnament.setVisibility(View.GONE);
            }
            vipNameText.setText(seat.getNickname());
        } else {
            // An empty VIP seat shows the default avatar and the name "尊贵vip", and hides the love
            // value, the love-open control and the heart.
            vipAvatar.setImageResource(R.mipmap.icon_vip_seat_empey);
            vipLoveValue.setVisibility(View.GONE);
            vipNameText.setText("尊贵vip");
            vipOrnament.setVisibility(View.GONE);
            vipSeatLoveOpen.setVisibility(View.GONE);
            vipHeartImage.setVisibility(View.GONE);
        }
    }

    private void initView(Context context) {
        this.context = context;
        // The local user id is read once here and kept for the view's life; every "is this me"
        // check compares against it.
        userDetail = ControllerFacade.getFansController().getUserDetail();
        myUserId = userDetail.getId();
        seatViews = new ArrayList<>();
        seatsById = new SparseArray<>();
        // The layout is inflated into this FrameLayout, so the findViewById calls below resolve
        // its children.
        LayoutInflater.from(context).inflate(R.layout.view_love_seat_parent, this);
        seat1 = (LoveSeatView) findViewById(R.id.love_seat_view1);
        seat2 = (LoveSeatView) findViewById(R.id.love_seat_view2);
        seat3 = (LoveSeatView) findViewById(R.id.love_seat_view3);
        seat4 = (LoveSeatView) findViewById(R.id.love_seat_view4);
        seat5 = (LoveSeatView) findViewById(R.id.love_seat_view5);
        seat6 = (LoveSeatView) findViewById(R.id.love_seat_view6);
        seat7 = (LoveSeatView) findViewById(R.id.love_seat_view7);
        seat8 = (LoveSeatView) findViewById(R.id.love_seat_view8);
        vipAvatar = (CircleImageView) findViewById(R.id.img_vip_avatar);
        vipOrnament = (GifImageView) findViewById(R.id.img_vip_ornament);
        vipEmoji = (GifImageView) findViewById(R.id.img_vip_emoji);
        vipVoiceView = (SpreadView) findViewById(R.id.seat_vip_voice_view);
        vipNameText = (TextView) findViewById(R.id.tv_vip_name);
        vipLoveValue = (TextView) findViewById(R.id.tv_vip_love_value);
        vipSeatLoveOpen = (TextView) findViewById(R.id.tv_vip_seat_love_open);
        vipHeartImage = (ImageView) findViewById(R.id.img_vip_seat_love_heart);
        centerStepLayout = findViewById(R.id.layout_center_step);
        presenterAvatar = (CircleImageView) findViewById(R.id.img_presenter_avatar);
        presenterOrnament = (GifImageView) findViewById(R.id.img_presenter_ornament);
        presenterEmoji = (GifImageView) findViewById(R.id.img_presenter_emoji);
        presenterVoiceView = (SpreadView) findViewById(R.id.seat_presenter_voice_anim);
        presenterNameText = (TextView) findViewById(R.id.tv_presenter_name);
        stageControlText = (TextView) findViewById(R.id.tv_love_stage_control);
        currentStageText = (TextView) findViewById(R.id.tv_love_current_stage_txt);
        stepImage = (ImageView) findViewById(R.id.img_step);
        // The list order here fixes the mapping in bindSeats: seat record i (for 1 ≤ i ≤ size-2)
        // is bound to seatViews.get(i - 1).
        seatViews.clear();
        seatViews.add(seat1);
        seatViews.add(seat2);
        seatViews.add(seat3);
        seatViews.add(seat4);
        seatViews.add(seat5);
        seatViews.add(seat6);
        seatViews.add(seat7);
        seatViews.add(seat8);
        // A tap on a seat view goes to enterSeat with that view's current record, and child taps
        // (heart, love-open) come back through this class's listener methods.
        for (LoveSeatView seatView : seatViews) {
            seatView.setOnClickListener(v -> onSeatViewClick(seatView, v));
            seatView.setOnSeatChildViewClick(this);
        }
        vipAvatar.setOnClickListener(v -> onVipClick(v));
        presenterAvatar.setOnClickListener(v -> onPresenterClick(v));
        stageControlText.setOnClickListener(v -> onStageControlClick(v));
        currentStageText.setOnClickListener(v -> onStageNextClick(v));
        centerStepLayout.setOnClickListener(v -> onCenterStepClick(v));
    }

    /**
     * 判断主持是不是我自己
     */
    private boolean isPresenterSelf() {
        // Needs presenterSeat to be bound, so it is valid only after bindSeats.
        return myUserId == presenterSeat.getUser_id();
    }

    /**
     * 判断是不是主持位
     */
    private boolean isPresenterSeat(LiveSeatB seat) {
        if (seat == null) {
            return false;
        }
        // Compares by seat id, so a new record object from the server still matches the host slot.
        return presenterSeatId == seat.getId();
    }

    private boolean isVipSeat(LiveSeatB seat) {
        if (seat == null) {
            return false;
        }
        return vipSeatId == seat.getId();
    }

    /**
     * 点击座位click事件
     *
     * @param loveSeatView 座位view
     * @param view         点击的view
     */
    private void onSeatViewClick(LoveSeatView loveSeatView, View view) {
        // The tapped view itself is ignored; only the seat record bound to that view matters.
        enterSeat(loveSeatView.getCurrentSeatInfo());
    }

    private void onVipClick(View v) {
        showToast("点击vip");
    }

    private void onPresenterClick(View v) {
        // Tapping an occupied host seat loads that user's profile. Tapping an empty one calls
        // updateSeat only when checkAdminExpired() returns true or the local user owns the room;
        // otherwise it shows a toast.
        if (presenterSeat.getUser_id() > 0) {
            datingController.loadUserDetail(presenterSeat.getUser_id());
        } else {
            if (datingController.checkAdminExpired() || myUserId == roomInfo.getUser_id()) {
                datingController.updateSeat(0, presenterSeat);
            } else {
                showToast("这是主持位哦");
            }
        }
    }

    private void onStageControlClick(View v) {
        if (datingListener != null) {
            // The confirm text follows the current control label. The dialog opens only when a
            // listener is set, and on confirm sendStageControl sends the stage event.
            String msg = stageControlText.getText().toString().equals("开始") ? "确定现在开始本场相亲吗？" : "确定现在结束本场相亲吗？";
            DialogManager.getInstance().showConfirmDialog(getContext(), msg, () -> sendStageControl());
        }
    }

    private void onStageNextClick(View v) {
        DialogManager.getInstance().showConfirmDialog(getContext(), "确定进入下个环节吗？", () -> sendNextStage());
    }

    /**
     * 进入座位
     */
    public void enterSeat(LiveSeatB seat) {
        // For an occupied seat this loads the occupant's profile. For an empty seat it passes the
        // seat to the presenter's updateSeat with 0 as the first argument.
        if (seat.getUser_id() > 0) {
            datingController.loadUserDetail(seat.getUser_id());
        } else {
            datingController.updateSeat(0, seat);
        }
    }

    /**
     * 绑定数据
     *
     * @param controller 控制器
     */
    public void bindController(LiveRoomInfoP roomInfoP, LiveRoomPresenter controller) {
        // Stores the presenter and room info used by the click handlers and getGiftSenderList;
        // call it before the user can tap.
        datingController = controller;
        roomInfo = roomInfoP;
    }

    /**
     * 更新座位表情
     */
    public void updateEmoji(LiveSeatB seat) {
        // Routes the emoji by seat id: the host and VIP play in their own GIF views, and a regular
        // seat plays only if its id was registered by bindSeats.
        if (isPresenterSeat(seat)) {
            playEmoji(presenterEmoji, seat.getGifPicUrl());
        } else if (isVipSeat(seat)) {
            playEmoji(vipEmoji, seat.getGifPicUrl());
        } else {
            if (seatsById.get(seat.getId()) != null) {
                ((LoveSeatView) seatsById.get(seat.getId())).playGif(seat);
            }
        }
    }

    /**
     * 显示声音
     *
     * @param seatId 用户id，0表示自己
     */
    public void showSpread(int seatId) {
        // A seatId of 0 stands for the local user. For example, showSpread(0) with my id 42
        // sitting on seat3 starts seat3's voice animation; the host and VIP are checked first,
        // then the first matching regular seat.
        int userId = seatId == 0 ? myUserId : seatId;
        if (userId == presenterSeat.getUser_id()) {
            presenterVoiceView.start();
        } else if (userId == vipSeat.getUser_id()) {
            //vip收音状态
            vipVoiceView.start();
        } else {
            for (LoveSeatView seatView : seatViews) {
                if (seatView.getCurrentSeatInfo().getUser_id() == userId) {
                    seatView.startSpread();
                    break;
                }
            }
        }
    }

    /**
     * 座位气泡展示
     *
     * @param seatId  用户id
     * @param content 显示文
     */
    public void showSeatBubble(int seatId, String content) {
        // Matches by occupant user id despite the parameter name, and only the first regular seat
        // holding that user shows the text.
        for (LoveSeatView seatView : seatViews) {
            if (seatView.getCurrentSeatInfo().getUser_id() == seatId) {
                seatView.setHeartbeatValue(content);
                break;
            }
        }
    }

    /**
     * @param seat 更新的数据
     */
    public void updateSeat(LiveSeatB seat) {
        // When the incoming user already sits elsewhere, that old seat is emptied first, so a user
        // moving seats never shows in two places. For example, user 7 moving from seat2 to VIP
        // clears seat2, then binds the VIP record below.
        if (isOnSeat(seat.getUser_id())) {
            // The host and VIP records are changed in place (user id set to 0) and re-bound to
            // show them empty.
            if (seat.getUser_id() == vipSeat.getUser_id()) {
                vipSeat.setUser_id(0);
                bindVip(vipSeat);
            } else  if(seat.getUser_id() == presenterSeat.getUser_id()){
                presenterSeat.setUser_id(0);
                bindPresenter(presenterSeat);
            }else {
                for (LoveSeatView seatView : seatViews) {
                    if (seat.getUser_id() == seatView.getCurrentSeatInfo().getUser_id()) {
                        seatView.getCurrentSeatInfo().setUser_id(0);
                        seatView.clearSeat();
                        break;
                    }
                }
            }
        }
        // The new record is then bound to the slot its id names; ids not mapped by bindSeats are
        // ignored.
        if (isPresenterSeat(seat)) {
            bindPresenter(seat);
        } else if (isVipSeat(seat)) {
            bindVip(seat);
        } else {
            if (seatsById.get(seat.getId()) != null) {
                LoveSeatView seatV = (LoveSeatView) seatsById.get(seat.getId());
                // A record with no segment inherits currentStage, so refreshSeatSegment applies
                // the current stage's heart or love-open state to the new occupant.
                if (TextUtils.isEmpty(seat.getBlind_date_segment())) {
                    seat.setBlind_date_segment(currentStage);
                }
                seatV.bindSeat(seat);
                refreshSeatSegment(seatV, seat);
            }
        }
        // After every update the listener is told whether the local user is now seated; unlike
        // other calls, this one has no null check on datingListener.
        if (isInDating()) {
            datingListener.onDatingStateChanged(true);
        } else {
            datingListener.onDatingStateChanged(false);
        }
    }

    @Override
    public void onLoveOpenClick(LiveSeatB seat) {
        // Forwards a love-open tap with the seat it came from.
        datingListener.onSeatClicked(seat);
    }

    @Override
    public void onHeartClick(LiveSeatB seat, boolean isCancel) {
        // The pick is stored on the picker's own seat: its select_id names the seat whose heart was tapped.
        LiveSeatB mySeat = getMySeat();
        // getMySeat returns the live record held by the panel, so select_id is set on the local
        // user's own seat record before it is sent.
        mySeat.setSelect_id(seat.getId());
        datingListener.onSeatMicChanged(mySeat, isCancel);
    }

    /**
     * 按座位所在环节刷新座位状态
     */
    public void refreshSeatSegment(LoveSeatView seatView, LiveSeatB seat) {
        // Applies per-seat stage state; records with no segment are left untouched, and only
        // "heart_select" and "sweet_hand" change anything.
        String blind_date_segment = seat.getBlind_date_segment();
        if (TextUtils.isEmpty(blind_date_segment)) {
            return;
        }
        switch (blind_date_segment) {
            case "heart_select":
                // Viewers not seated and the host take this branch: an emptied seat hides all
                // hearts and resets any seat whose select_id pointed at it.
                if (!isInDating() || isPresenterSelf()) {
                    if (seat.getUser_id() == 0) {
                        for (LoveSeatView loveSeatView : seatViews) {
                            loveSeatView.hideHeart();
                            if (loveSeatView.getCurrentSeatInfo().getSelect_id() == seat.getId()) {
                                loveSeatView.resetSelectState();
                            }
                        }
                    }
                } else {
                    // When the record is the local user's own seat, the heart is set on the seat
                    // it selected. The instanceof check skips the host and VIP avatar entries, and
                    // a pick that is not a regular seat clears every heart.
                    if (seat.getUser_id() == myUserId) {
                        if (seatsById.get(seat.getSelect_id()) instanceof LoveSeatView) {
                            ((LoveSeatView) seatsById.get(seat.getSelect_id())).updateHeartState(true);
                        } else {
                            for (LoveSeatView view : seatViews) {
                                view.updateHeartState(false);
                            }
                        }
                    } else {
                        // Another occupied seat shows the heart only when the local user's
                        // select_id equals that seat's id.
                        if (seat.getUser_id() > 0) {
                            seatView.updateHeartState(getMySeat().getSelect_id() == seat.getId() ? true : false);
                        } else {
                            if (seat.getUser_id() == 0) {
                                // If the emptied seat was the local user's pick, the local user's
                                // own seat view resets its selection.
                                if (seat.getId() == getMySeat().getSelect_id()) {
                                    for (LoveSeatView loveSeatView : seatViews) {
                                        if (loveSeatView.getCurrentSeatInfo().getUser_id() == myUserId) {
                                            loveSeatView.resetSelectState();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case "sweet_hand":
                // Only the host sees love-open state, and only for occupied seats that have made a
                // pick (select_id > 0): publish_status 1 hides the control, and any other value
                // shows it.
                if (isPresenterSelf()) {
                    if (seat.getUser_id() > 0 && seat.getSelect_id() > 0) {
                        if (seat.getPublish_status() == 1) {
                            seatView.hideLoveOpen();
                        } else {
                            seatView.updateLoveOpenVisibility();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 有开启的座位时全部关闭，否则全部开启，并清空座位用户
     */
    public void toggleAllSeats() {
        // Acts as a toggle: if any seat has status 1, every seat is set to 0; otherwise every seat
        // is set to 1. Both ways every occupant is removed and each view is re-bound.
        if (hasOpenSeat()) {
            for (int i = 0; i < seatViews.size(); i++) {
                LoveSeatView seatView = seatViews.get(i);
                LiveSeatB seat = seatView.getCurrentSeatInfo();
                seat.setStatus(0);
                seat.setUser_id(0);
                seatView.bindSeat(seat);
            }
        } else {
            for (int i = 0; i < seatViews.size(); i++) {
                LoveSeatView seatView = seatViews.get(i);
                LiveSeatB seat = seatView.getCurrentSeatInfo();
                seat.setStatus(1);
                seat.setUser_id(0);
                seatView.bindSeat(seat);
            }
        }
    }

    /**
     * 更新环节
     */
    public void setStage(String blind_date_status) {
        // The stage is stored before the empty check, so an empty string clears currentStage
        // without touching any view.
        currentStage = blind_date_status;
        if (TextUtils.isEmpty(blind_date_status)) {
            return;
        }
        switch (blind_date_status) {
            case "true_reveal":
                stepImage.setImageResource(R.mipmap.img_love_step_1);
                stageControlText.setText("结束");
                currentStageText.setText("心动选择");
                if (isPresenterSelf()) {
                    currentStageText.setVisibility(View.VISIBLE);
                }
                break;
            case "heart_select":
                // In heart_select, a seated non-host user sees the VIP heart only if the VIP seat
                // is taken by someone else.
                if (isInDating()) {
                    if (myUserId != presenterSeat.getUser_id()) {
                        if (vipSeat.getUser_id() > 0 && myUserId != vipSeat.getUser_id()) {
                            vipHeartImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
                stepImage.setImageResource(R.mipmap.img_love_step_2);
                stageControlText.setText("结束");
                currentStageText.setText("公布心动");
                if (isPresenterSelf()) {
                    currentStageText.setVisibility(View.VISIBLE);
                }
                // Viewers not seated and the host get the stage state pushed to each seat; seated
                // participants instead start with every heart cleared.
                for (LoveSeatView seatView : seatViews) {
                    if (!isInDating() || isPresenterSelf()) {
                        seatView.updateBlindDateState(blind_date_status);
                    } else {
                        seatView.updateHeartState(false);
                    }
                }
                break;
            case "sweet_hand":
                stepImage.setImageResource(R.mipmap.img_love_step_3);
                stageControlText.setText("结束");
                currentStageText.setVisibility(View.INVISIBLE);
                // In sweet_hand only the host, and only with an occupied VIP seat, sees the VIP
                // love-open control.
                if (isPresenterSelf() && vipSeat.getUser_id() > 0) {
                    vipSeatLoveOpen.setVisibility(View.VISIBLE);
                }
                for (LoveSeatView seatView : seatViews) {
                    seatView.hideHeart();
                    seatView.updateBlindDateState(blind_date_status);
                    if (isPresenterSelf()) {
                        seatView.updateLoveOpenVisibility();
                    }
                }
                break;
            // Ending the date empties the VIP seat and every regular seat view but not the host
            // seat, sets the control back to "开始" and resets the step image.
            case "dating_end":
                vipSeat.setUser_id(0);
                bindVip(vipSeat);
                for (LoveSeatView seatView : seatViews) {
                    seatView.clearSeat();
                }
                stageControlText.setText("开始");
                currentStageText.setVisibility(View.INVISIBLE);
                // Resetting to "" after the switch makes later binds treat the room as not
                // started.
                currentStage = "";
                stepImage.setImageResource(R.mipmap.img_love_step_readay);
                break;
        }
    }


    public View getSeatViewById(int seatId) {
        // The host and VIP ids return their avatar images, a regular seat returns its
        // LoveSeatView, and an unknown id returns null.
        if (seatId == presenterSeat.getId()) {
            return presenterAvatar;
        } else if (seatId == vipSeat.getId()) {
            return vipAvatar;
        }
        // Regular seats are matched by the id of the record each view currently holds, not through
        // seatsById.
        for (LoveSeatView seatView : seatViews) {
            if (seatView.getCurrentSeatInfo().getId() == seatId) {
                return seatView;
            }
        }
        return null;
    }

    public View getSeatViewByUserId(int userId) {
        if (userId == presenterSeat.getUser_id()) {
            return presenterAvatar;
        } else if (userId == vipSeat.getUser_id()) {
            return vipAvatar;
        }
        for (LoveSeatView seatView : seatViews) {
            if (seatView.getCurrentSeatInfo().getUser_id() == userId) {
                return seatView;
            }
        }
        return null;
    }

    /**
     * 获取礼物发送座的集合
     */
    public List<LiveSeatB> getGiftSenderList() {
        // The list order is host, then the regular seats in layout order, then VIP; only occupied
        // seats (user id > 0) are added.
        ArrayList<LiveSeatB> list = new ArrayList<>();
        if (presenterSeat.getUser_id() > 0) {
            list.add(presenterSeat);
        }
        for (LoveSeatView seatView : seatViews) {
            if (seatView.getCurrentSeatInfo().getUser_id() > 0) {
                list.add(seatView.getCurrentSeatInfo());
            }
        }
        if (vipSeat.getUser_id() > 0) {
            list.add(vipSeat);
        }
        //主播是否能给自己送礼
        if (roomInfo.getCan_send_self_gift() != 1) {
            // When self-gifting is off (flag not 1), the first entry held by the local user is
            // removed, so the sender list never offers oneself.
            LiveSeatB mySeat = null;
            for (LiveSeatB seat : list) {
                if (seat.getUser_id() == myUserId) {
                    mySeat = seat;
                    break;
                }
            }
            if (mySeat != null) {
                list.remove(mySeat);
            }
        }
        return list;
    }

    /**
     * 获取我的座位
     */
    public LiveSeatB getMySeat() {
        // Checks host, then VIP, then regular seats in order, and returns the stored record
        // itself, so changes to it change the panel's state; it returns null when the local user
        // is not seated.
        if (myUserId == presenterSeat.getUser_id()) {
            return presenterSeat;
        }
        if (vipSeat.getUser_id() == myUserId) {
            return vipSeat;
        } else {
            for (LoveSeatView seatV : seatViews) {
                if (seatV.getCurrentSeatInfo().getUser_id() == myUserId) {
                    return seatV.getCurrentSeatInfo();
                }
            }
        }
        return null;
    }

    public LiveRoomInfoP getRoomInfoP() {
        return roomInfo;
    }

    /**
     * 获取指定座位
     */
    public LiveSeatB getSeatByUserId(int userId) {
        // Same lookup order as getMySeat but for any user; it returns the live stored record or
        // null.
        if (userId == presenterSeat.getUser_id()) {
            return presenterSeat;
        }
        if (userId == vipSeat.getUser_id()) {
            return vipSeat;
        } else {
            for (LoveSeatView seatV : seatViews) {
                if (seatV.getCurrentSeatInfo().getUser_id() == userId) {
                    return seatV.getCurrentSeatInfo();
                }
            }
        }
        return null;
    }

    /**
     * 判断是不是有开启状态的座位
     */
    public boolean hasOpenSeat() {
        // The loop variable reuses the list's name and refers to a single seat view; status 1
        // marks an open seat.
        for (LoveSeatView seatViews : seatViews) {
            if (seatViews.getCurrentSeatInfo().getStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 绑定座位
     */
    public void bindSeats(List<LiveSeatB> seats) {
        // The first record is always the host seat and the last the VIP seat; their ids are saved
        // for the id checks above.
        presenterSeatId = seats.get(0).getId();
        vipSeatId = seats.get(seats.size() - 1).getId();
        // For ten records: i=0 is the host, i=9 is the VIP, and i=1..8 bind to seatViews 0..7.
        // Each middle index must stay below nine, since only eight seat views exist.
        for (int i = 0; i < seats.size(); i++) {
            if (i == 0) {
                presenterSeat = seats.get(0);
                currentStage = presenterSeat.getBlind_date_segment();
                seatsById.put(seats.get(0).getId(), presenterAvatar);
            } else if (i == seats.size() - 1) {
                seatsById.put(seats.get(seats.size() - 1).getId(), vipAvatar);
                vipSeat = seats.get(seats.size() - 1);
            } else {
                // Registering the view under the seat id lets later updates by id find this view
                // directly.
                seatsById.put(seats.get(i).getId(), seatViews.get(i - 1));
                seatViews.get(i - 1).bindSeat(seats.get(i));
            }
        }
        // The host is bound after the loop so isPresenterSelf and the stage labels see the fully
        // filled seat views.
        bindPresenter(presenterSeat);
        bindVip(vipSeat);
        // Replays the current stage on each regular seat so hearts and love-open controls match
        // the loaded records.
        for (LoveSeatView seatView : seatViews) {
            refreshSeatSegment(seatView, seatView.getCurrentSeatInfo());
        }
    }

    /**
     * 判断我是不是在座位上
     */
    public boolean isInDating() {
        // presenterSeat is used without a null check, so this needs bindSeats to have run; vipSeat
        // and the seat records are checked for null.
        if (presenterSeat.getUser_id() == myUserId) {
            return true;
        }
        if (vipSeat != null && vipSeat.getUser_id() == myUserId) {
            return true;
        }
        for (LoveSeatView seatView : seatViews) {
            LiveSeatB seat = seatView.getCurrentSeatInfo();
            if (seat != null && seat.getUser_id() == myUserId) {
                return true;
            }
        }
        return false;
    }

    public boolean isOnSeat(int userId) {
        // Ids of 0 or below return false, so empty seats (user id 0) never count as "on seat".
        if (userId <= 0) {
            return false;
        }
        if (vipSeat.getUser_id() == userId) {
            return true;
        }
        if (presenterSeat.getUser_id() == userId) {
            return true;
        }
        for (LoveSeatView seatView : seatViews) {
            LiveSeatB seat = seatView.getCurrentSeatInfo();
            if (seat.getUser_id() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清空座位用户
     */
    public void clearSeatUser(int userId) {
        // Only regular seats are searched, and just the first match is cleared and re-bound.
        for (LoveSeatView seatView : seatViews) {
            LiveSeatB seat = seatView.getCurrentSeatInfo();
            if (seat.getUser_id() == userId) {
                seat.setUser_id(0);
                seatView.bindSeat(seat);
                break;
            }
        }
    }

    /**
     * Most stage and seat events need a listener; updateSeat and sendStageControl call it without
     * a null check.
     */
    public void setDatingActonListener(DatingActionListener listener) {
        datingListener = listener;
    }

}
