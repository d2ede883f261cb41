/*
 * Displays one room seat. bindSeat loads the occupant's avatar and ornament GIF or resets to the
 * free-seat look, and showEmoji plays either a game animation or a timed GIF on the emoji overlay.
 * The overlay's visibility acts as a busy flag, because showEmoji ignores requests while it is
 * VISIBLE. A game runs a frame animation under a 4.5 s CountDownTimer that swaps in the result
 * image partway and reports it to the SeatGameResultListener. On finish it clears the LiveSeatB's
 * code so the same seat data does not replay. Taps on the view are forwarded with the last bound
 * seat.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.app.controller.api.GifLoader;
import com.app.views.CircleImageView;

import common.image.loader.ImageLoader;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class SeatView extends RelativeLayout {

    private CircleImageView avatarView;
    private GifImageView emojiView;
    private GifImageView ornamentView;
    private SpreadView voiceAnimView;
    private ImageView hostStatusView;
    private Context context;

    /**
     * Bound to the looper of the constructing thread; the emoji hide callbacks run there.
     */
    private Handler handler;
    private ImageLoader imageLoader;

    private CountDownTimer countDownTimer;

    /**
     * Result images are read once from array resources. Each game indexes its array with the
     * seat's first random value, so dice with randomArrays {2} shows diceResIds[2], and that value
     * must lie within the array's bounds.
     */
    private int[] moraResIds;
    private int[] diceResIds;
    private int[] sequenceResIds;
    private int[] coinResIds;

    /**
     * Running game timers keyed by seat id; onFinish removes its own entry, and a new game for the
     * same id replaces the entry.
     */
    private SparseArray<CountDownTimer> countDownTimers = new SparseArray<>();
    private LiveSeatB seatInfo;
    /**
     * URL of the last loaded ornament; bindSeat compares against it to avoid reloading the same
     * GIF.
     */
    private String ornamentUrl;

    private SeatClickListener seatClickListener;
    private SeatGameResultListener gameResultListener;

    public SeatView(Context context) {
        super(context);
        initView(context);
    }

    public SeatView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public SeatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(R.drawable.img_load_default);
        LayoutInflater.from(context).inflate(R.layout.layout_live_seat_view, this);
        emojiView = findViewById(R.id.img_emoji);
        hostStatusView = findViewById(R.id.img_host_status);
        ornamentView = findViewById(R.id.img_ornament);
        avatarView = findViewById(R.id.img_avatar);
        voiceAnimView = findViewById(R.id.img_voice_anim);

        handler = new Handler(Looper.myLooper());

        moraResIds = AppUtils.getResourceIds(context, R.array.arrays_mora);
        diceResIds = AppUtils.getResourceIds(context, R.array.arrays_dice);
        sequenceResIds = AppUtils.getResourceIds(context, R.array.arrays_sequence);
        coinResIds = AppUtils.getResourceIds(context, R.array.arrays_conis);

        setOnClickListener((view) -> onSeatClicked(view));
    }

    private void onSeatClicked(View v) {
        if (seatClickListener != null) {
            seatClickListener.onSeatClicked(seatInfo);
        }
    }

    private void playGameAnimation(LiveSeatB liveSeatB, GifImageView emojiView) {
        final GifImageView view = emojiView;
        emojiView.setVisibility(VISIBLE);
        AnimationDrawable animationDrawable = null;
        int gameImageResId = -1;
        // getCode must be non-null here, and showEmoji calls this only with a non-empty code. A
        // code other than the four handled leaves animationDrawable null, so nothing is started.
        if (liveSeatB.getCode().equals("mora")) {
            animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_mora);
            gameImageResId = moraResIds[liveSeatB.getRandomArrays()[0]];
        } else if (liveSeatB.getCode().equals("dice")) {
            animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_dice);
            gameImageResId = diceResIds[liveSeatB.getRandomArrays()[0]];
        } else if (liveSeatB.getCode().equals("pumping_number")) {
            animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_sequence);
            gameImageResId = sequenceResIds[liveSeatB.getRandomArrays()[0]];
        } else if (liveSeatB.getCode().equals("flipcoin")) {
            animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_coins);
            gameImageResId = coinResIds[liveSeatB.getRandomArrays()[0]];
        }
        if (animationDrawable != null) {
            view.setVisibility(VISIBLE);
            view.setImageDrawable(animationDrawable);
            animationDrawable.start();

            AnimationDrawable finalAnimationDrawable = animationDrawable;
            int finalGameImageResId = gameImageResId;
            // Runs for 4500 ms with a tick every 500 ms. millisUntilFinished / 500 equals 6 only
            // with 3000 to 3499 ms remaining, so the swap happens about 1 to 1.5 s after the
            // start.
            countDownTimer = new CountDownTimer(4500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    //在最后一帧显示具体的图片
                    if ((millisUntilFinished / 500) == 6) {
                        finalAnimationDrawable.stop();
                        if (finalGameImageResId > -1) {
                            view.setImageResource(finalGameImageResId);
                        }

                        if (gameResultListener != null) {
                            Logger.debugTag("xyz", "showGameResultPic");
                            // The result is reported as a one-element array holding the image
                            // resource id.
                            gameResultListener.onGameResult(liveSeatB, new int[]{finalGameImageResId});
                        }
                    }
                }

                @Override
                public void onFinish() {
                    view.setImageDrawable(null);
                    // Emptying the code makes showEmoji's non-empty check skip this seat data
                    // until a new code arrives; the random values and the self flag are reset with
                    // it.
                    liveSeatB.setCode("");
                    liveSeatB.setBySelf(false);
                    liveSeatB.setRandomArrays(null);
                    countDownTimers.remove(liveSeatB.getId());
                    countDownTimer.cancel();
                    view.setVisibility(GONE);
                }
            }.start();

            countDownTimers.put(liveSeatB.getId(), countDownTimer);
        }

    }

    public void showHostLeave() {
        avatarView.setImageResource(R.drawable.icon_host_leave_room);
    }

    public void setHostStatusVisible(boolean visible) {
        hostStatusView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showEmoji(LiveSeatB liveSeatB) {
        // Nothing happens for an empty code or while the overlay is already showing something.
        if (!TextUtils.isEmpty(liveSeatB.getCode()) && emojiView.getVisibility() != VISIBLE) {
            if (liveSeatB.isGameEmoji()) {
                playGameAnimation(liveSeatB, emojiView);
            } else {
                GifLoader.loadGif(liveSeatB.getGifPicUrl(), emojiView, new GifLoader.GifLoadListener() {
                    @Override
                    public void onGifLoaded(GifDrawable gif) {
                        emojiView.setVisibility(VISIBLE);
                        // getGifDuration is in seconds, so 2.5 gives a 2500 ms delay. The overlay
                        // is then set INVISIBLE so the next showEmoji is accepted; if loading
                        // fails, the overlay is left as it was.
                        handler.postDelayed(() -> hideEmoji(), (long) (liveSeatB.getGifDuration() * 1000.0F));
                    }

                    @Override
                    public void onLoadFailed() {

                    }

                    private void hideEmoji() {
                        emojiView.setImageDrawable(null);
                        emojiView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    public void startSpeakAnimation() {
        if (voiceAnimView != null) {
            voiceAnimView.start();
        }
    }

    public void loadAvatar(String avatarUrl) {
        imageLoader.displayImage(avatarUrl, avatarView);
        // Loading an avatar this way also hides the host status icon.
        setHostStatusVisible(false);
    }

    public void bindSeat(LiveSeatB liveSeatB) {
        seatInfo = liveSeatB;
        // A null seat or user id 0 shows the free seat; any other id, including a negative one,
        // counts as occupied.
        if (liveSeatB != null && liveSeatB.getUser_id() != 0) {
            if (!TextUtils.isEmpty(liveSeatB.getAvatar_small_url())) {
                imageLoader.displayImage(liveSeatB.getAvatar_small_url(), avatarView);
                // When the 100x100 URL is empty, the small URL is copied into it, writing into the
                // shared seat object.
                if (TextUtils.isEmpty(liveSeatB.getAvatar_100x100_url())) {
                    liveSeatB.setAvatar_100x100_url(liveSeatB.getAvatar_small_url());
                }
            }

            if (TextUtils.isEmpty(liveSeatB.ornament_dynamic_image_url)) {
                ornamentView.setVisibility(View.INVISIBLE);
            } else {
                // Loads while the ornament is hidden or shows another image, so rebinding the same
                // ornament does not restart it.
                if (!TextUtils.isEmpty(liveSeatB.ornament_dynamic_image_url) &&
                        (ornamentView.getVisibility() != View.VISIBLE || !liveSeatB.ornament_dynamic_image_url.equals(ornamentUrl))) {
                    ornamentUrl = liveSeatB.ornament_dynamic_image_url;
                    GifLoader.displayGif(liveSeatB.ornament_dynamic_image_url, ornamentView);
                    ornamentView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Free seat: the emoji and ornament are cleared. ornamentUrl is kept, but the
            // INVISIBLE ornament makes the next occupied bind reload anyway.
            avatarView.setImageResource(R.drawable.icon_liveroom_seat_free);
            emojiView.setImageDrawable(null);
            ornamentView.setImageDrawable(null);
            ornamentView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnGameResultListener(SeatGameResultListener listener) {
        this.gameResultListener = listener;
    }

    public void setSeatClickListener(SeatClickListener listener) {
        this.seatClickListener = listener;
    }

    public interface SeatClickListener {
        void onSeatClicked(LiveSeatB liveSeatB);
    }

    public interface SeatGameResultListener {
        void onGameResult(LiveSeatB liveSeatB, int[] gameResultItems);
    }

}
