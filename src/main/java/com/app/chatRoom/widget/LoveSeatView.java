/*
 * Renders one seat of a love-room layout from a LiveSeatB. bindSeat turns the seat's status,
 * occupant and segment into the avatar, the name label and its background, the love value and the
 * mute icon. The other public methods then patch those same views and the same seatInfo object.
 * resetSelectState, updateHeartState, clearSeat and updateBlindDateState dereference seatInfo
 * without a null check, so bindSeat has to run before any of them. Taps on the love-open and heart
 * icons go to the registered listener with the bound seat, and playGif shows a short-lived GIF
 * whose clearing is guarded by a token counter.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.chatroomwidget.R;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.controller.api.GifLoader;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;

import common.image.loader.ImageLoader;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class LoveSeatView extends FrameLayout {

    private CircleImageView avatarView;
    private GifImageView emojiView;
    private TextView nameView;
    private TextView rankView;
    private TextView loveValueView;
    private ImageView muteView;
    private SpreadView voiceView;
    private GifImageView ornamentView;

    private ImageLoader imageLoader;

    private SparseArray<GifDrawable> gifDrawables = null;

    private View nameBgView;
    private ImageView loveOpenView;
    private ImageView heartView;

    /**
     * Null until bindSeat runs, then holds the caller's LiveSeatB itself, so clearSeat,
     * resetSelectState and setHeartbeatValue write their changes into that shared object.
     */
    private LiveSeatB seatInfo = null;
    private OnSeatChildViewClickListener listener;
    /**
     * Read once at construction; updateHeartState compares against it so no heart icon appears on
     * the viewer's own seat.
     */
    private int currentUserId;
    /**
     * Incremented by every playGif call that has a URL; a pending clear runs only if its captured
     * token still equals this value.
     */
    private int gifToken;

    public LoveSeatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoveSeatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        // Needs getCurrentUser() to return a user when the view is inflated; a later account
        // change is not picked up because the id is read only here.
        currentUserId = ApiServiceImpl.getInstance().getCurrentUser().getId();

        imageLoader = new ImageLoader(0);
        gifDrawables = new SparseArray<>();
        LayoutInflater.from(context).inflate(R.layout.view_love_seat_normal, this);
        voiceView = (SpreadView) findViewById(R.id.seat_voice_view);
        avatarView = (CircleImageView) findViewById(R.id.img_avatar);
        ornamentView = (GifImageView) findViewById(R.id.img_ornament);
        emojiView = (GifImageView) findViewById(R.id.img_emoji);
        nameBgView = findViewById(R.id.view_name);
        nameView = (TextView) findViewById(R.id.tv_name);
        rankView = (TextView) findViewById(R.id.tv_rank);
        loveValueView = (TextView) findViewById(R.id.tv_love_value);
        muteView = (ImageView) findViewById(R.id.img_seat_mute);
        loveOpenView = (ImageView) findViewById(R.id.tv_seat_love_open);
        heartView = (ImageView) findViewById(R.id.img_seat_love_heart);

        loveOpenView.setOnClickListener(this::onLoveOpenClicked);
        heartView.setOnClickListener(this::onHeartClicked);
    }

    private void onLoveOpenClicked(View v) {
        if (listener != null) {
            listener.onLoveOpenClick(seatInfo);
        }
    }

    private void onHeartClicked(View v) {
        if (listener != null) {
            // Sends the opposite of the heart's current selection, i.e. the state being requested,
            // so an unselected heart reports true. The icon itself changes only through
            // updateHeartState, bindSeat or clearSeat.
            listener.onHeartClick(seatInfo, !heartView.isSelected());
        }
    }

    public void bindSeat(LiveSeatB seat) {
        seatInfo = seat;
        // Provisional background chosen by seat rank: rank 5 or above takes the woman background
        // and rank 4 the men one. An occupied seat replaces it by the occupant's sex further down.
        if (seat.getRank() >= 5) {//女生
            nameBgView.setBackgroundResource(R.mipmap.icon_seat_name_woman_bg);
        } else {
            nameBgView.setBackgroundResource(R.mipmap.icon_seat_name_men_bg);
        }
        rankView.setText(String.valueOf(seat.getRank()));

        // A status of 0 takes the closed-seat branch at the end; any other status is treated as
        // open.
        if (seat.getStatus() != 0) {
            nameBgView.setVisibility(VISIBLE);
            ornamentView.setVisibility(VISIBLE);
            nameView.setText("未上座");
            // The mute icon is shown whenever the microphone is off, for occupied and empty seats
            // alike.
            muteView.setVisibility(seat.isMicrophone() ? GONE : VISIBLE);

            if (seat.getUser_id() > 0) {
                //现在这个座位上面有人
                if (!TextUtils.isEmpty(seat.getAvatar_100x100_url())) {
                    ImageHelper.loadUrlDefault(getContext(), seat.getAvatar_100x100_url(), avatarView);
                }
                nameView.setText(seat.getNickname());

                if (!TextUtils.isEmpty(seat.ornament_dynamic_image_url)) {
                    ImageHelper.loadUrlDefault(getContext(), seat.ornament_dynamic_image_url, ornamentView);
                } else {
                    // Clears the ornament so a previous occupant's image does not stay on the
                    // seat.
                    ornamentView.setImageDrawable(null);
                }

                loveValueView.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(seat.getHeartbeat_value())) {
                    loveValueView.setText(seat.getHeartbeat_value());
                } else {
                    loveValueView.setText("0");
                }

                // Sex 1 picks the men background; any other value picks the woman background.
                nameBgView.setBackgroundResource(seat.getSex() == 1 ?
                        R.mipmap.icon_seat_name_men_bg : R.mipmap.icon_seat_name_woman_bg);

                // Segments other than the two handled keep the nickname as the label. The
                // love-open and heart icons are not touched for occupied seats;
                // updateLoveOpenVisibility and updateHeartState set them.
                if (!TextUtils.isEmpty(seat.getBlind_date_segment())) {
                    switch (seat.getBlind_date_segment()) {
                        case "heart_select":
                            nameView.setText(seat.getSelect_id() > 0 ? "已选择" : "选择中");
                            break;
                        case "sweet_hand":
                            if (seat.getSelect_id() > 0) {
                                // With a published selection the label shows the chosen rank, so
                                // select_rank 3 gives "选择3"; otherwise it shows only "已选择".
                                nameView.setText(seat.getPublish_status() == 1 ? "选择" + seat.getSelect_rank() : "已选择");
                            } else {
                                //未选择
                                nameView.setText("未选择");
                                nameBgView.setBackgroundResource(R.mipmap.icon_seat_name_unselect_bg);
                            }
                            break;
                    }
                }
            } else {
                //座位上面没有人
                avatarView.setImageResource(R.drawable.icon_liveroom_seat_free);
                ornamentView.setImageDrawable(null);
                //没有开麦的时候显示
                if (!seat.isMicrophone()) {
                    muteView.setVisibility(VISIBLE);
                }
                loveOpenView.setVisibility(GONE);
                loveValueView.setVisibility(INVISIBLE);
                heartView.setVisibility(GONE);
                loveValueView.setVisibility(INVISIBLE);
            }

        } else {
            //座位已关闭
            avatarView.setImageResource(R.drawable.icon_liveroom_seat_close);
            // Closed seat: everything except the closed avatar is hidden, and the heart is
            // deselected so a reopened seat starts unselected.
            muteView.setVisibility(GONE);
            nameBgView.setVisibility(INVISIBLE);
            ornamentView.setVisibility(INVISIBLE);
            loveValueView.setVisibility(INVISIBLE);
            loveOpenView.setVisibility(GONE);
            heartView.setSelected(false);
            heartView.setVisibility(GONE);
        }
    }

    /**
     * Zeroes the selection in the shared seat object as well as resetting the label.
     */
    public void resetSelectState() {
        seatInfo.setSelect_id(0);
        nameView.setText("选择中");
    }

    /**
     * Empty seats are ignored. The heart is shown and set only on other users' seats, and the
     * label is recomputed from select_id, so 0 gives "选择中".
     */
    public void updateHeartState(boolean isSelected) {
        if (seatInfo.getUser_id() > 0) {
            if (seatInfo.getUser_id() != currentUserId) {
                heartView.setVisibility(VISIBLE);
                heartView.setSelected(isSelected);
            }
            nameView.setText(seatInfo.getSelect_id() > 0 ? "已选择" : "选择中");
        }
    }

    public void hideLoveOpen() {
        loveOpenView.setVisibility(GONE);
    }

    public void hideHeart() {
        heartView.setVisibility(GONE);
    }

    /**
     * 获取当前座位信息
     *
     * @return 座位信息
     */
    public LiveSeatB getCurrentSeatInfo() {
        return seatInfo;
    }

    /**
     * Zeroes the user id in the shared seat object for any status, but resets the views only when
     * status is 1. For other statuses the view keeps showing the old occupant.
     */
    public void clearSeat() {
        seatInfo.setUser_id(0);
        if (seatInfo.getStatus() == 1) {
            avatarView.setImageResource(R.drawable.icon_liveroom_seat_free);
            nameView.setText("未上座");
            ornamentView.setImageDrawable(null);
            emojiView.setImageDrawable(null);
            // Uses INVISIBLE, unlike the GONE used in bindSeat, so the icon keeps its layout
            // space.
            loveOpenView.setVisibility(INVISIBLE);
            heartView.setSelected(false);
            heartView.setVisibility(GONE);
            loveValueView.setVisibility(INVISIBLE);
            if (seatInfo.getRank() >= 5) {//女生
                nameBgView.setBackgroundResource(R.mipmap.icon_seat_name_woman_bg);
            } else {
                nameBgView.setBackgroundResource(R.mipmap.icon_seat_name_men_bg);
            }
        }
    }

    /**
     * stateCode must be non-null because a String switch on null throws; empty seats and unknown
     * codes leave the view unchanged.
     */
    public void updateBlindDateState(String stateCode) {
        if (seatInfo.getUser_id() <= 0) {
            return;
        }

        switch (stateCode) {
            case "heart_select":
                nameView.setText("选择中");
                break;
            case "sweet_hand":
                if (seatInfo.getSelect_id() <= 0) {
                    nameView.setText("未选择");
                    nameBgView.setBackgroundResource(R.mipmap.icon_seat_name_unselect_bg);
                } else {
                    nameView.setText("已选择");
                }
                break;
        }
    }

    public void playGif(LiveSeatB liveSeatB) {
        if (!TextUtils.isEmpty(liveSeatB.getGifPicUrl())) {
            // Example: a first call takes token 1 and a second call within two seconds takes token
            // 2. The first delayed clear then sees 1 ≠ 2 and returns, leaving the second GIF up.
            final int token = ++gifToken;
            emojiView.setVisibility(VISIBLE);
            GifLoader.loadGif(liveSeatB.getGifPicUrl(), emojiView, new GifLoader.GifLoadListener() {
                @Override
                public void onGifLoaded(GifDrawable gif) {
                    // Posted on the main looper 2000 ms after loading; it empties the view and
                    // recycles the GIF but leaves emojiView VISIBLE.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (token != gifToken) {
                                return;
                            }
                            emojiView.setImageDrawable(null);
                            if (gif != null && !gif.isRecycled()) {
                                gif.recycle();
                            }
                        }
                    }, 2000l);
                }

                @Override
                public void onLoadFailed() {

                }
            });
        }
    }

    public void updateLoveOpenVisibility() {
        // Null-safe. The love-open icon shows only for an occupied seat with a selection, such as
        // user_id 7 with select_id 3, and is GONE otherwise.
        if (seatInfo != null && seatInfo.getUser_id() > 0 && seatInfo.getSelect_id() > 0) {
            loveOpenView.setVisibility(VISIBLE);
        } else {
            loveOpenView.setVisibility(GONE);
        }
    }

    public void startSpread() {
        voiceView.start();
    }

    public void stopSpread() {
        voiceView.stop();
    }

    /**
     * The label is updated even when no seat is bound; the model is updated only when one is.
     */
    public void setHeartbeatValue(String value) {
        if (seatInfo != null) {
            seatInfo.setHeartbeat_value(value);
        }
        loveValueView.setText(value);
    }

    public void setOnSeatChildViewClick(OnSeatChildViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnSeatChildViewClickListener {
        void onLoveOpenClick(LiveSeatB seatB);
        void onHeartClick(LiveSeatB seatB, boolean selectState);
    }


}
