/*
 * Tracks which seat a user targets and the state of launching a particle expression in a live
 * room, and plays particle effects built from avatar bitmaps. Server replies passed to
 * onPrepareResult, onLaunchResult, onReleaseResult and onCancelResult toggle the shared ready and
 * launched flags, launchExpressionId and selectedSeat, and update the title and avatar views. A
 * successful launch reply opens the seat-picking dialog, whose callbacks write targetUserId and
 * selectedSeat. resetSeatState returns flags, views and the countdown timer to idle.
 */
package com.app.chatRoom.views.seat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chatRoom.adapter.SeatAdapter;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.leonids.ParticleSystem;
import com.app.leonids.modifiers.AlphaModifier;
import com.app.leonids.modifiers.ScaleModifier;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.ParticleResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.ParticleInfoB;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;
import com.app.views.MyGridLayoutManager;
import com.app.util.ScreenUtil;

import common.image.loader.ImageLoader;

public class ParticleSeatController implements View.OnTouchListener {

    private boolean pending = false;
    // 用户选中的麦位用户ID
    private int targetUserId = 0;
    // 用户选择的麦位
    private LiveSeatB selectedSeat = null;
    // 发射对应的表达式ID
    private int launchExpressionId = 0;

    private Activity activity;
    private LiveRoomPresenter presenter;

    /**
     * Package-private. resetSeatState acts on it only when it is non-null, and the play*Effect
     * methods build their own systems without storing them here.
     */
    ParticleSystem particleSystem;
    private ImageLoader avatarLoader;

    private ParticleInfoB particleInfo = null;
    private UserDetailP currentUser = null;
    private View container;
    private TextView titleView;
    private TextView priceView;
    private CircleImageView avatarView;
    private TextView actionView;
    private ImageView iconView;
    private Context context;
    private int countdownSeconds = 0;
    private long startTime = 0L;

    private boolean ready; // 准备就绪状态
    private boolean launched; // 发送状态
    private SeatCountdownTimer countdownTimer; // 倒计时

    public ParticleSeatController(Activity activity, LiveRoomPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        this.avatarLoader = new ImageLoader(R.drawable.avatar_default_round);
        // The current user is read once here; the host-click check in showSeatDialog compares
        // against this snapshot.
        this.currentUser = ControllerFacade.getFansController().getCurrentUser();
    }

    public void showParticleInfo(ParticleInfoB info) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed, so the view's own handling still
        // receives it.
        return false;
    }

    private void initViews() {
    }

    /**
     * Held in countdownTimer, which resetSeatState cancels and clears. The two-argument
     * constructor leaves particleInfo null.
     */
    class SeatCountdownTimer extends CountDownTimer {

        private ParticleInfoB particleInfo;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         * @param particleInfo      发送道具
         */
        public SeatCountdownTimer(long millisInFuture, long countDownInterval, ParticleInfoB particleInfo) {
            super(millisInFuture, countDownInterval);
            this.particleInfo = particleInfo;
        }

        public SeatCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * 设置选中麦位（不执行发射操作）
     */
    public void setSelectedSeat(LiveSeatB seatB) {
        this.selectedSeat = seatB;
    }

    public LiveSeatB getSelectedSeat() {
        return selectedSeat;
    }

    /**
     * 处理服务器返回的发射准备结果
     */
    public void onPrepareResult(ParticleResultP result) {
        // On success the chosen seat's avatar is shown, so selectedSeat must already be set,
        // through setSelectedSeat or the dialog, before this reply arrives.
        if (result.isErrorNone()) {
            avatarLoader.displayImage(selectedSeat.getAvatar_small_url(), avatarView);
            // 发送准就绪状态
            ready = true;
            // The id is cleared to 0 again on a cancel reply or a failed release.
            launchExpressionId = result.getLaunch_expression_id();
            titleView.setText("长按发射");
        } else if (result.getError_code() == -2) {
            if (result.getUser_info() != null && !TextUtils.isEmpty(result.getUser_info().getAvatar_small_url())) {
                avatarLoader.displayImage(result.getUser_info().getAvatar_small_url(), avatarView);
            }
            ready = false;
        }
    }

    /**
     * 处理服务端返回的表达式发送结果
     */
    public void onLaunchResult(ParticleResultP result) {
        // A null or failed reply clears ready and opens no dialog. Only a success sets ready and
        // shows the seat picker.
        if (result == null || !result.isErrorNone()) {
            ready = false;
            return;
        }
        ready = true;
        showSeatDialog();
    }

    /**
     * 显示麦位选择弹窗
     */
    private void showSeatDialog() {
        Logger.debugTag("showSelectDialog", System.currentTimeMillis() + "");
        final LiveRoomInfoP liveRoomInfoP = FRuntimeData.getInstance().getLiveRoomInfoP();
        // Without room info the dialog is skipped, so no seat can be chosen this time.
        if (liveRoomInfoP == null) {
            return;
        }
        // The host is wrapped in a fresh LiveSeatB so that selectedSeat can hold either the host
        // or a seat.
        LiveSeatB host = new LiveSeatB();
        host.setNickname(liveRoomInfoP.getNickname());
        host.setUser_id(liveRoomInfoP.getUser_id());
        host.setAvatar_small_url(liveRoomInfoP.getAvatar_small_url());
        // 当前主持人
        final LiveSeatB finalHost = host;
        View infoView = View.inflate(activity, R.layout.adapter_roomallseat, null);
        final Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
        // Back presses and outside touches do not dismiss the dialog; closeView is the way out.
        dialog.setCancelable(false);
        dialog.setContentView(infoView);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(activity, 80);
        dialogWindow.setAttributes(lp);

        RecyclerView pkSeatListView = infoView.findViewById(R.id.gridview_pk_seat);
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(activity, 4);
        layoutManager.setScrollEnabled(false);
        pkSeatListView.setLayoutManager(layoutManager);
        CircleImageView hostAvatarView = infoView.findViewById(R.id.img_host_avatar);
        TextView hostName = infoView.findViewById(R.id.tv_host_name);
        CheckBox checkBox = infoView.findViewById(R.id.cb_host_check_status);
        ImageView closeView = infoView.findViewById(R.id.img_close);
        hostName.setText(finalHost.getNickname());
        avatarLoader.displayImage(liveRoomInfoP.getAvatar_small_url(), hostAvatarView);
        // 重置麦位选中状态
        for (LiveSeatB s : liveRoomInfoP.getRoom_seats()) {
            s.setSelect(false);
        }
        final SeatAdapter seatAdapter = new SeatAdapter(liveRoomInfoP.getRoom_seats(), new SeatPickListener() {
            @Override
            public void onSeatPicked(LiveSeatB seatB) {
                // Picking a seat replaces any host selection and unchecks the host box, so only
                // one target is held at a time.
                targetUserId = seatB.getUser_id();
                selectedSeat = seatB;
                checkBox.setChecked(false);
            }

            @Override
            public void onSelfPicked() {
                presenter.showError("不能选择自己");
            }
        });
        pkSeatListView.setAdapter(seatAdapter);

        hostAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares against the user captured in the constructor. Choosing oneself as host
                // shows an error and leaves the checkbox unchanged.
                if (finalHost.getUser_id() == currentUser.getId()) {
                    presenter.showError("不能选择自己");
                    return;
                }
                // When checked, the host id goes to the adapter's updateSelection and the host
                // becomes the target. When unchecked, the target is cleared to 0 and null.
                checkBox.setChecked(!checkBox.isChecked());
                if (checkBox.isChecked()) {
                    seatAdapter.updateSelection(finalHost.getUser_id());
                    targetUserId = finalHost.getUser_id();
                    selectedSeat = finalHost;
                } else {
                    targetUserId = 0;
                    selectedSeat = null;
                }
            }
        });

        Button btnSubmit = infoView.findViewById(R.id.btn_submit);
        // The label shows the per-second price taken from room info.
        btnSubmit.setText("确定(" + liveRoomInfoP.getLaunch_expression_price() + "钻/S)");

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() still closes the dialog even though the user cannot cancel it by back
                // press.
                dialog.cancel();
            }
        });

        dialog.show();
        Logger.debugTag("showSelectDialog", System.currentTimeMillis() + "");
    }

    /**
     * 处理服务端返回的取消表达式返回结果
     */
    public void onCancelResult(ParticleResultP result) {
        // The reply's content is ignored. Every cancel reply resets both flags, the expression id
        // and selectedSeat, and restores the default shot icon; targetUserId is left as it is.
        ready = false;
        launched = false;
        avatarView.setImageResource(R.drawable.icon_room_shot);
        launchExpressionId = 0;
        selectedSeat = null;
    }

    /**
     * 处理服务端返回的松手发射结果
     */
    public void onReleaseResult(ParticleResultP result) {
        // On success both flags go true and the title switches to the release-to-cancel prompt. On
        // failure the title, expression id, seat and both flags are cleared.
        if (result.isErrorNone()) {
            launched = true;
            ready = true;
            titleView.setText("松手取消");
        } else {
            titleView.setText("");
            launchExpressionId = 0;
            selectedSeat = null;

            launched = false;
            ready = false;
            avatarView.setImageResource(R.drawable.icon_room_shot);
        }
    }

    public void setLaunched(boolean launched) {
        this.launched = launched;
    }

    /**
     * Loads the avatar bitmap asynchronously. When a non-null bitmap arrives, it builds a new
     * ParticleSystem on it with an AlphaModifier and a ScaleModifier added, then hands it view and
     * windowHeight.
     */
    public void playBurstEffect(final View view, String avatarUrl, final int windowHeight) {
        avatarLoader.loadBitmap(avatarUrl, new DataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                if (bitmap == null) return;
                new ParticleSystem(activity, 100, bitmap, 3000)
                        .I(-0.125f, 0.125f, -0.29999998f, -0.39999998f)
                        .y(0.00001f, 30)
                        .D(0, 360)
                        .h(new AlphaModifier(255, 0,
                                1000L, 3000L))
                        .h(new ScaleModifier(0.5f, 2f,
                                0L, 1000L))
                        .w(view, windowHeight);
            }
        });
    }

    /**
     * Uses the same bitmap loading as playBurstEffect, but with 2000 as the last constructor
     * argument and no alpha or scale modifiers.
     */
    public void playRotateEffect(final View view, String avatarUrl, final int windowHeight) {
        avatarLoader.loadBitmap(avatarUrl, new DataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                if (bitmap == null) return;
                new ParticleSystem(activity, 100, bitmap, 2000)
                        .K(0.1f, 0.3f)
                        .G(90, 180)
                        .D(0, 360)
                        .w(view, windowHeight);
            }
        });
    }

    /**
     * Matches playBurstEffect except for the 2000 constructor argument and the last two values
     * passed to I, which are positive here and negative there.
     */
    public void playSpreadEffect(final View view, String avatarUrl, final int windowHeight) {
        avatarLoader.loadBitmap(avatarUrl, new DataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                if (bitmap == null) return;
                new ParticleSystem(activity, 100, bitmap, 2000)
                        .I(-0.125f, 0.125f, 0.14999999f, 0.29999998f)
                        .y(0.00001f, 30)
                        .D(0, 360)
                        .h(new AlphaModifier(255, 0,
                                1000L, 3000L))
                        .h(new ScaleModifier(0.5f, 2f,
                                0L, 1000L))
                        .w(view, windowHeight);
            }
        });
    }

    /**
     * selectedSeat and launchExpressionId are not touched here; only onCancelResult and a failed
     * onReleaseResult clear them.
     */
    public void resetSeatState() {
        container.setVisibility(View.INVISIBLE);
        titleView.setText("");
        iconView.setVisibility(View.INVISIBLE);
        countdownSeconds = 0;
        ready = launched = false;
        particleInfo = null;
        targetUserId = 0;
        if (countdownTimer != null) {
            // Cancelling stops further ticks, and nulling the field lets a later reset skip this
            // block.
            countdownTimer.cancel();
            countdownTimer = null;
        }
        avatarView.setImageResource(R.drawable.icon_room_shot);
        if (particleSystem != null)
            particleSystem.i();
    }

    /**
     * SeatAdapter reports picks through this interface. In showSeatDialog, onSeatPicked sets the
     * target and onSelfPicked shows the self-choice error.
     */
    public interface SeatPickListener {

        void onSeatPicked(LiveSeatB seatB);

        void onSelfPicked();
    }
}
