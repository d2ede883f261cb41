/*
 * Custom seat view for a live room that shows one occupant's avatar, name and animated ornament, a
 * temporary emoji or game animation, and a SpreadView voice ripple. setSeat fills or clears the
 * seat from a LiveSeatB. showSeatEmoji either plays a GIF for a set time or runs a frame animation
 * that settles on a result image and reports it through OnGameResultListener. When a game
 * animation ends, the seat's code, self flag and random values are reset on the same LiveSeatB
 * instance. Taps on the whole view are forwarded with the current seat.
 */
package com.app.chatRoom.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.utils.AppUtils;
import com.app.controller.api.GifLoader;
import com.app.util.Logger;
import com.app.views.CircleImageView;

import common.image.loader.ImageLoader;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 类描述：直播间特殊位置自定义View
 */

public class SpecialSeatView extends RelativeLayout {

    private Context context;

    private ImageLoader imageLoader;

    private GifImageView emojiView;
    private RelativeLayout seatContainer;
    private GifImageView ornamentView;
    private CircleImageView avatarView;
    private TextView nameView;
    private SpreadView voiceAnimView;

    private int[] moraResIds;  // 石头剪刀布对应的图片序列ids
    private int[] diceResIds;  // 骰子对应的图片序列ids
    private int[] sequenceResIds;  // 数字序列对应的图片序列ids
    private int[] coinResIds;  // 硬币对应的图片序列ids

    /**
     * Running game timers keyed by seat id; each timer removes its own entry when it finishes.
     */
    private SparseArray<CountDownTimer> countDownTimers = new SparseArray<>();
    /**
     * Holds the most recently started game timer.
     */
    private CountDownTimer countDownTimer;
    private OnGameResultListener gameResultListener;
    private OnSeatClickListener seatClickListener;

    private LiveSeatB seat;
    private String ornamentUrl;
    /**
     * Bound to the looper of the thread that builds the view, and used to hide GIF emojis after
     * their duration.
     */
    private Handler handler;

    public SpecialSeatView(Context context) {
        super(context);
        init(context);
    }

    public SpecialSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpecialSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(R.drawable.img_load_default);
        LayoutInflater.from(context).inflate(R.layout.layout_special_live_seat_view, this);
        emojiView = findViewById(R.id.img_emoji);
        seatContainer = findViewById(R.id.view_seat);
        ornamentView = findViewById(R.id.img_ornament);
        avatarView = findViewById(R.id.img_avatar);
        nameView = findViewById(R.id.tv_user_name);
        voiceAnimView = findViewById(R.id.img_voice_anim);
        handler = new Handler(Looper.myLooper());

        // Result image ids for each game, indexed by the first value of seat.getRandomArrays().
        moraResIds = AppUtils.getResourceIds(context, R.array.arrays_mora);
        diceResIds = AppUtils.getResourceIds(context, R.array.arrays_dice);
        sequenceResIds = AppUtils.getResourceIds(context, R.array.arrays_sequence);
        coinResIds = AppUtils.getResourceIds(context, R.array.arrays_conis);

        // The whole view is clickable and reports the seat held at tap time, which is null before
        // setSeat has been called.
        setOnClickListener(view -> onSeatClick(view));
    }

    private void onSeatClick(View v) {
        if (seatClickListener != null) {
            seatClickListener.onSeatClick(seat);
        }
    }

    /**
     * 播放猜拳、骰子、数字序列、硬币动画
     *
     * @param seat    位置
     * @param gifView 展示的视图
     */
    private void playGameAnimation(final LiveSeatB seat, final GifImageView gifView) {
        gifView.setVisibility(VISIBLE);
        int resId = -1;
        AnimationDrawable animation = null;

        // The seat code picks both the rolling frame animation and the final image; the first
        // random value must be a valid index into that game's id array.
        if (seat.getCode().equals("mora")) {
            animation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_mora);
            resId = moraResIds[seat.getRandomArrays()[0]];
        } else if (seat.getCode().equals("dice")) {
            animation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_dice);
            resId = diceResIds[seat.getRandomArrays()[0]];
        } else if (seat.getCode().equals("pumping_number")) {
            animation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_sequence);
            resId = sequenceResIds[seat.getRandomArrays()[0]];
        } else if (seat.getCode().equals("flipcoin")) {
            animation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_coins);
            resId = coinResIds[seat.getRandomArrays()[0]];
        }

        if (animation != null) {
            gifView.setVisibility(VISIBLE);
            gifView.setImageDrawable(animation);
            animation.start();
            final AnimationDrawable finalAnimation = animation;
            final int result = resId;
            // Runs for 5000 ms with a tick every 500 ms: the rolling frames play first, the result
            // replaces them partway through, and onFinish clears the view.
            countDownTimer = new CountDownTimer(5000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Counts the half-second units left. The count is 6 when 3000 to 3499 ms
                    // remain, for example 3480 / 500 = 6, so the result appears about two seconds
                    // in and stays for about three.
                    long remainTimeSeconds = millisUntilFinished / 500;
                    if (remainTimeSeconds == 6) {
                        finalAnimation.stop();
                        if (result > -1) {
                            gifView.setImageResource(result);
                        }
                        if (gameResultListener != null) {
                            Logger.debugTag("ljx", "showGameResultPic");
                            // The listener receives a one-element array holding the result image
                            // id.
                            gameResultListener.onGameResult(seat, new int[]{result});
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Clears the seat's game fields so a later showSeatEmoji with the same seat
                    // does not replay the game, then drops this seat's timer from the map.
                    gifView.setImageDrawable(null);
                    seat.setCode("");
                    seat.setBySelf(false);
                    seat.setRandomArrays(null);
                    countDownTimers.remove(seat.getId());
                    countDownTimer.cancel();
                    gifView.setVisibility(GONE);
                }
            };
            countDownTimer.start();
            // Stored under the seat id so the finishing timer can remove it.
            countDownTimers.put(seat.getId(), countDownTimer);
        }
    }

    public void showSeatEmoji(final LiveSeatB seat) {
        // A new emoji is ignored while one is still visible; hide sets INVISIBLE, which lets the
        // next one through.
        if (!TextUtils.isEmpty(seat.getCode()) && emojiView.getVisibility() != VISIBLE) {
            // Game emojis run the frame animation; any other code loads a GIF from its URL.
            if (seat.isGameEmoji()) {
                playGameAnimation(seat, emojiView);
            } else {
                GifLoader.load(seat.getGifPicUrl(), emojiView, new GifLoader.GifLoadListener() {
                    @Override
                    public void onLoaded(GifDrawable gifDrawable) {
                        emojiView.setVisibility(VISIBLE);
                        // getGifDuration is in seconds, so 1.5 becomes a 1500 ms delay before hide
                        // runs.
                        handler.postDelayed(() -> hide(), (long) (seat.getGifDuration() * 1000));
                    }

                    // On failure the view is left as it was, which is not visible.
                    @Override
                    public void onFailed() {
                    }

                    private void hide() {
                        emojiView.setImageDrawable(null);
                        emojiView.setVisibility(INVISIBLE);
                    }
                });
            }
        }
    }

    public void startVoiceAnim() {
        if (voiceAnimView != null) {
            voiceAnimView.start();
        }
    }

    /**
     * A seat counts as occupied only when it is non-null with a non-zero user id; otherwise the
     * free-seat icon is shown and the name, emoji and ornament are cleared.
     */
    public void setSeat(LiveSeatB seat) {
        this.seat = seat;
        if (seat != null && seat.getUser_id() != 0) {
            imageLoader.display(seat.getAvatar_small_url(), avatarView);
            nameView.setText(seat.getNickname());
            if (TextUtils.isEmpty(seat.ornament_dynamic_image_url)) {
                ornamentView.setVisibility(INVISIBLE);
            } else if (!seat.ornament_dynamic_image_url.equals(ornamentUrl) || ornamentView.getVisibility() != VISIBLE) {
                GifLoader.displayGif(seat.ornament_dynamic_image_url, ornamentView);
                ornamentUrl = seat.ornament_dynamic_image_url;
                ornamentView.setVisibility(VISIBLE);
            }
        } else {
            avatarView.setImageResource(R.drawable.icon_liveroom_seat_free);
            nameView.setText("");
            emojiView.setImageDrawable(null);
            ornamentView.setImageDrawable(null);
            ornamentView.setVisibility(INVISIBLE);
        }
    }

    public void setOnGameResultListener(OnGameResultListener gameResultListener) {
        this.gameResultListener = gameResultListener;
    }

    /**
     * Replaces the background of the inner seat container only, not of this whole view.
     */
    public void setSeatBg(int resId) {
        seatContainer.setBackgroundResource(resId);
    }

    public void setSeatClickListener(OnSeatClickListener seatClickListener) {
        this.seatClickListener = seatClickListener;
    }

    public interface OnSeatClickListener {
        void onSeatClick(LiveSeatB seat);
    }

    public interface OnGameResultListener {
        /**
         * resultResIds holds a single drawable id, the image shown as the game result.
         */
        void onGameResult(LiveSeatB liveSeatB, int[] resultResIds);
    }
}
