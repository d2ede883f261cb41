/*
 * Seat widget for a room. bindSeat shows either a free-seat image or the occupant's avatar and
 * animated ornament, and it stores the seat for click callbacks. showEmoji plays the seat's
 * current code on an overlay. A game code runs a frame animation that a CountDownTimer stops on a
 * result image chosen from resource arrays; the timer reports that image to the
 * GameResultListener, then clears the code from the seat. Any other code loads a GIF and hides it
 * after its duration.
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

import com.app.chatroomwidget.R;
import com.app.controller.api.GifLoader;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;

import common.image.loader.ImageLoader;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChatSeatView extends RelativeLayout {

    private CircleImageView avatarView;
    private SpreadView voiceAnimView;
    private GifImageView emojiView;
    private GifImageView ornamentView;

    private Handler handler;
    private ImageLoader imageLoader;
    private LiveSeatB seat;
    /**
     * Drawable resource ids read from the resource arrays, indexed by the first value of a seat's
     * random arrays to pick the result image for each game.
     */
    private int[] moraResults;
    private int[] diceResults;
    private int[] sequenceResults;
    private int[] coinResults;

    private GameResultListener gameResultListener;
    private SeatClickListener seatClickListener;
    private Context context;
    /**
     * Most recently created result timer; onFinish cancels whichever timer this holds.
     */
    private CountDownTimer resultTimer;
    /**
     * Running result timers keyed by seat id; an entry is removed when its timer finishes.
     */
    private SparseArray<CountDownTimer> countDownTimers=new SparseArray<>();
    /**
     * Ornament URL last loaded, so a rebind with the same visible URL skips reloading the GIF.
     */
    private String ornamentUrl;

    public ChatSeatView(Context context) {
        super(context);
        initView(context);
    }


    public ChatSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        this.context=context;
        this.imageLoader = new ImageLoader(R.drawable.img_load_default);
        LayoutInflater.from(context).inflate(R.layout.layout_live_seat_view, this);
        this.emojiView = (GifImageView) findViewById(R.id.img_emoji);
        this.ornamentView = (GifImageView) findViewById(R.id.img_ornament);
        this.avatarView = (CircleImageView) findViewById(R.id.img_avatar);
        this.voiceAnimView = (SpreadView) findViewById(R.id.img_voice_anim);
        // The Handler uses the looper of the thread that builds the view, and it runs the delayed
        // emoji hide.
        this.handler = new Handler(Looper.myLooper());
        this.moraResults = AppUtils.getResourceIds(context, R.array.arrays_mora);
        this.diceResults = AppUtils.getResourceIds(context, R.array.arrays_dice);
        this.sequenceResults = AppUtils.getResourceIds(context, R.array.arrays_sequence);
        this.coinResults=AppUtils.getResourceIds(context,R.array.arrays_conis);
        setOnClickListener(view -> onViewClick(view));
    }

    private void onViewClick(View v) {
        if(seatClickListener!=null){
            seatClickListener.onSeatClick(seat);
        }
    }

    /**
     * The code string selects the animation and the result image. An unknown code leaves the
     * drawable null, so nothing starts, though the view has already been made visible.
     */
    private void showGameAnimation(LiveSeatB seatb, GifImageView imageView) {
        AnimationDrawable animationDrawable = null;
        int targetIndex=-1;
        imageView.setVisibility(VISIBLE);
        if (seatb.getCode().equals("mora")) {
            animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_mora);
            targetIndex = moraResults[seatb.getRandomArrays()[0]];
        } else if (seatb.getCode().equals("dice")) {
            animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_dice);
            targetIndex = diceResults[seatb.getRandomArrays()[0]];
        } else if (seatb.getCode().equals("pumping_number")) {
            animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_sequence);
            targetIndex = sequenceResults[seatb.getRandomArrays()[0]];
        } else if (seatb.getCode().equals("flipcoin")) {
            animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_coins);
            targetIndex=coinResults[seatb.getRandomArrays()[0]];
        }
        if(animationDrawable!=null){
            imageView.setVisibility(VISIBLE);
            imageView.setImageDrawable(animationDrawable);
            animationDrawable.start();
            AnimationDrawable finalAnimationDrawable = animationDrawable;
            int finalTargetIndex = targetIndex;
            // Runs for 4500 ms with a tick every 500 ms. The tick whose remaining time lies in
            // 3000–3499 ms (quotient 6) arrives about a second in; it freezes the animation on the
            // result image and reports the result.
            resultTimer=new CountDownTimer(4500,500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished / 500 == 6) {
                        finalAnimationDrawable.stop();
                        if (finalTargetIndex > -1) {
                            imageView.setImageResource(finalTargetIndex);
                        }
                        if (gameResultListener != null) {
                            Logger.debugTag("ljx","showGameResultPic");
                            gameResultListener.onGameResult(seatb, new int[]{finalTargetIndex});
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // When the timer ends, it clears the seat's code, self flag and random values,
                    // so a later showEmoji with this seat does not replay the game.
                    imageView.setImageDrawable(null);
                    seatb.setCode("");
                    seatb.setBySelf(false);
                    seatb.setRandomArrays(null);
                    countDownTimers.remove(seatb.getId());
                    resultTimer.cancel();
                    imageView.setVisibility(GONE);
                }
            }.start();
            // Registered under the seat id so the running timer can be found per seat.
            countDownTimers.put(seatb.getId(),resultTimer);
        }


    }


    private void hideEmoji() {
        emojiView.setImageDrawable(null);
        emojiView.setVisibility(INVISIBLE);
    }

    public void showEmoji(final LiveSeatB seatb) {
        // Acts only when there is a code and the overlay is not visible, so an animation in
        // progress is never restarted. Both the INVISIBLE of hideEmoji and the GONE of a finished
        // game pass this check.
        if (!TextUtils.isEmpty(seatb.getCode())&&emojiView.getVisibility()!=VISIBLE) {
            if (seatb.isGameEmoji()) {
                showGameAnimation(seatb, emojiView);
            } else {
                com.app.controller.api.GifLoader.loadGif(seatb.getGifPicUrl(), emojiView, new com.app.controller.api.GifLoader.GifLoadListener() {
                    @Override
                    public void onGifLoaded(GifDrawable gifDrawable) {
                        emojiView.setVisibility(VISIBLE);
                        // The hide delay is the GIF duration in seconds; for example, 2.5 gives
                        // 2500 ms. A failed load leaves the overlay unchanged.
                        handler.postDelayed(() -> {
                            hideEmoji(); // 自动隐藏
                        }, (long) (seatb.getGifDuration() * 1000f));
                    }

                    @Override
                    public void onGifLoadFailed() {
                    }
                });
            }
        }
    }


    public void stopVoiceAnim() {
        if (voiceAnimView != null) {
            voiceAnimView.stop();
        }
    }

    public void bindSeat(LiveSeatB seat) {
        this.seat = seat;
        // A null seat, or a user id of 0, is shown as a free seat, and its emoji and ornament are
        // cleared.
        if(seat==null||seat.getUser_id()==0){
            avatarView.setImageResource(R.drawable.icon_liveroom_seat_free);
            emojiView.setImageDrawable(null);
            ornamentView.setImageDrawable(null);
            ornamentView.setVisibility(View.INVISIBLE);
        }else {
            if (!TextUtils.isEmpty(seat.getAvatar_small_url())) {
                imageLoader.displayImage(seat.getAvatar_small_url(), this.avatarView);
                // Writes the small avatar into the seat bean as its 100x100 URL when that field is
                // empty, so later readers of this bean get an avatar.
                if (TextUtils.isEmpty(seat.getAvatar_100x100_url())) {
                    seat.setAvatar_100x100_url(seat.getAvatar_small_url());
                }
            }
            if (TextUtils.isEmpty(seat.ornament_dynamic_image_url)) {
                ornamentView.setVisibility(View.INVISIBLE);
            } else if (!TextUtils.isEmpty(seat.ornament_dynamic_image_url) && (ornamentView.getVisibility() != View.VISIBLE || !seat.ornament_dynamic_image_url.equals(ornamentUrl))) {
                ornamentUrl = seat.ornament_dynamic_image_url;
                GifLoader.displayGif(seat.ornament_dynamic_image_url, ornamentView);
                ornamentView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnGameResultListener(GameResultListener gameResultListener){
        this.gameResultListener=gameResultListener;
    }

    public void setSeatClickListener(SeatClickListener seatClickListener){
        this.seatClickListener=seatClickListener;
    }
    public interface SeatClickListener{
        void onSeatClick(LiveSeatB seat);
    }
    public interface GameResultListener{
        /**
         * results holds one drawable resource id, or -1 if no game matched.
         */
        void onGameResult(LiveSeatB seat, int[] results);
    }

}
