/*
 * Binds live-room microphone seats. Each seat shows an avatar or a free/closed placeholder, a
 * nickname, a mic-off icon and an ornament image or GIF. When the seat carries a code, it also
 * shows a GIF emoji or a game animation. A game animation for mora, dice, pumping_number or
 * flipcoin picks a result image from the matching resource array and reports it to the
 * GameResultListener. The game animation then hides after five seconds, and a plain emoji hides
 * after the seat's GIF duration. Both paths clear the seat's code, so later binds don't replay
 * them. A bind with payloads also starts the voice ripple view.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.chatRoom.manage.ChanneManager;
import com.app.chatRoom.widget.SpreadView;
import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.utils.AppUtils;
import com.app.controller.api.GifLoader;
import com.app.util.Logger;
import com.app.views.CircleImageView;

import common.image.loader.ImageLoader;
import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class SeatAdapter2 extends RecyclerListAdapter<LiveSeatB> {
    private Context context2;

    /**
     * Holds only the game timer started last; the per-seat timers are kept in emojiTimers, keyed
     * by seat id.
     */
    private CountDownTimer emojiTimer;
    private SparseArray<CountDownTimer> emojiTimers = new SparseArray<>();
    /**
     * Bound to the looper of the thread that builds the adapter; it posts the delayed hiding of
     * plain GIF emojis.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private final int[] moraArrays, diceArrays, sequenceArrays, coinArrays;
    private ImageLoader imageLoader = new ImageLoader(R.drawable.img_load_default);

    private GameResultListener gameResultListener;

    public SeatAdapter2(Context context, List<LiveSeatB> items, int resId) {
        super(context, items, resId);
        this.context2 = context;
        // showGameEmoji indexes each of these arrays with seat.getRandomArrays()[0] to pick that
        // game's result image.
        moraArrays = AppUtils.getResourceIds(context, R.array.arrays_mora);
        diceArrays = AppUtils.getResourceIds(context, R.array.arrays_dice);
        sequenceArrays = AppUtils.getResourceIds(context, R.array.arrays_sequence);
        coinArrays = AppUtils.getResourceIds(context, R.array.arrays_conis);
        channelManager = ChanneManager.getInstance(context);
    }

    private ChanneManager channelManager;

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        LiveSeatB seat = getItem(position);

        final GifImageView imageView = (GifImageView) holder.findView(R.id.img_ornament);
        final GifImageView emoji = (GifImageView) holder.findView(R.id.img_emoji);
        final CircleImageView avatar = (CircleImageView) holder.findView(R.id.img_avatar);
        final ImageView status = (ImageView) holder.findView(R.id.img_status);
        final TextView name = (TextView) holder.findView(R.id.tv_name);

        // The status icon is visible only while the seat's microphone is off.
        if (seat.isMicrophone()) {
            status.setVisibility(View.GONE);
        } else {
            status.setVisibility(View.VISIBLE);
        }

        // A user id of 0 marks an empty seat. Closed seats show the close icon with no status;
        // open ones show the free icon. In both cases the ornament and emoji are hidden and the
        // name is blanked.
        if (seat.getUser_id() == 0) {
            if (seat.isClose()) {
                avatar.setImageResource(R.drawable.icon_liveroom_seat_close);
                status.setVisibility(View.GONE);
            } else {
                avatar.setImageResource(R.drawable.icon_liveroom_seat_free);
            }

            imageView.setVisibility(View.GONE);
            emoji.setVisibility(View.GONE);

            name.setText("");
        } else {
            name.setText(seat.getNickname());

            // The 100x100 avatar is preferred, with the small one as fallback. If both are empty,
            // the default image is shown.
            if (!TextUtils.isEmpty(seat.getAvatar_100x100_url())) {
                imageLoader.loadImage(seat.getAvatar_100x100_url(), avatar);
            } else if (!TextUtils.isEmpty(seat.getAvatar_small_url())) {
                imageLoader.loadImage(seat.getAvatar_small_url(), avatar);
            } else {
                avatar.setImageResource(R.drawable.img_load_default);
            }
            // Loading only when the view is not already visible with the same URL keeps a rebind
            // from restarting an ornament that is showing.
            if (!TextUtils.isEmpty(seat.ornament_dynamic_image_url)
                    && (imageView.getVisibility() != View.VISIBLE
                    || !seat.ornament_dynamic_image_url.equals(imageView.getTag(R.id.img_ornament)))) {
                imageView.setTag(R.id.img_ornament, seat.ornament_dynamic_image_url);
                // A URL ending in .gif goes through GifLoader so it animates; any other URL is
                // loaded as a still image.
                if (seat.ornament_dynamic_image_url.endsWith(".gif")) {

                    imageView.setVisibility(View.VISIBLE);
                    GifLoader.loadGif(seat.ornament_dynamic_image_url, imageView, null);

                } else {
                    imageView.setVisibility(View.VISIBLE);
                    imageLoader.loadImage(seat.ornament_dynamic_image_url, imageView);
                }
            } else {
                imageView.setImageDrawable(null);
                imageView.setVisibility(View.INVISIBLE);
            }
            // A non-empty code means an emoji is pending. It starts only while the emoji view is
            // hidden, so a rebind during playback doesn't restart it.
            if (!TextUtils.isEmpty(seat.getCode())) {
                if (emoji.getVisibility() != View.VISIBLE) {
                    if (seat.isGameEmoji()) {
                        showGameEmoji(emoji, seat);
                    } else {
                        // The view appears only once the GIF has loaded. It hides after
                        // getGifDuration seconds: 2.5 gives a 2500 ms delay. If loading fails, the
                        // code stays set and the view stays hidden, so the next bind tries again.
                        GifLoader.loadGif(seat.gifPicUrl, emoji, new GifLoader.GifLoadListener() {
                            @Override
                            public void onGifLoaded(pl.droidsonroids.gif.GifDrawable gif) {
                                emoji.setVisibility(View.VISIBLE);
                                handler.postDelayed(() -> {
                                    emoji.setImageDrawable(null);
                                    emoji.setVisibility(View.GONE);
                                    seat.setCode("");
                                }, (long) (seat.getGifDuration() * 1000.0F));
                            }

                            @Override
                            public void onLoadFailed() {

                            }
                        });
                    }


                }
            } else {
                emoji.setImageDrawable(null);
                emoji.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position, @NonNull List<Object> payloads) {


        super.onBindViewHolder(holder, position, payloads);
        // Any payload, whatever its content, starts the SpreadView ripple after the parent's bind.
        if (payloads.size() > 0) {
            SpreadView spreadView = (SpreadView) holder.findView(R.id.img_voice_amin);
            spreadView.start();
        }
    }

    public void setVoiceStatus(String name, boolean isSound) {
    }

    /**
     * An unrecognised code leaves animationDrawable null, so nothing is shown and the code is not
     * cleared here.
     */
    private void showGameEmoji(GifImageView view, LiveSeatB seat) {
        int[] arrays;
        Logger.debugTag("seatlog", "showEmoji");
        AnimationDrawable animationDrawable = null;
        int imgResId = -1;
        if (seat.getCode().equals("mora")) {
            animationDrawable = (AnimationDrawable) context2.getResources().getDrawable(R.drawable.anim_mora);
            arrays = moraArrays;
            // The seat's random array must be non-null, and its first value must be a valid index:
            // {2} picks moraArrays[2].
            imgResId = arrays[seat.getRandomArrays()[0]];
        } else if (seat.getCode().equals("dice")) {
            animationDrawable = (AnimationDrawable) context2.getResources().getDrawable(R.drawable.anim_dice);
            arrays = diceArrays;
            imgResId = arrays[seat.getRandomArrays()[0]];
        } else if (seat.getCode().equals("pumping_number")) {
            animationDrawable = (AnimationDrawable) context2.getResources().getDrawable(R.drawable.anim_sequence);
            arrays = sequenceArrays;
            imgResId = arrays[seat.getRandomArrays()[0]];
        } else if (seat.getCode().equals("flipcoin")) {
            animationDrawable = (AnimationDrawable) context2.getResources().getDrawable(R.drawable.anim_coins);
            arrays = coinArrays;
            imgResId = arrays[seat.getRandomArrays()[0]];
        }
        if (animationDrawable != null) {
            view.setVisibility(View.VISIBLE);
            view.setImageDrawable(animationDrawable);
            animationDrawable.start();
            AnimationDrawable finalAnimationDrawable = animationDrawable;
            int finalImgResId = imgResId;
            // Runs 5000 ms with 500 ms ticks. The check below matches any remaining time from 3000
            // to 3499 ms, so the result image appears about two seconds in and stays for the rest.
            emojiTimer = new CountDownTimer(5000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // stop the animation and show the result once about 3 seconds remain
                    if (millisUntilFinished / 500 == 6) {
                        finalAnimationDrawable.stop();
                        if (finalImgResId > -1) {
                            view.setImageResource(finalImgResId);
                        }
                        if (gameResultListener != null) {
                            Logger.debugTag("seatlog", "showGameResultPic");
                            // The listener receives a one-element array holding the result image
                            // id, or -1 if none was chosen.
                            gameResultListener.onGameResult(seat, new int[]{finalImgResId});
                        }

                    }
                }

                @Override
                public void onFinish() {
                    // Clears the seat's code, bySelf flag and random values, so later binds don't
                    // replay the game, and drops its timer entry.
                    view.setImageDrawable(null);
                    seat.setCode("");
                    seat.setBySelf(false);
                    seat.setRandomArrays(null);
                    emojiTimers.remove(seat.getId());
                    cancel();
                    view.setVisibility(View.GONE);
                }
            }.start();
            // Keyed by seat id, so a second game on the same seat replaces the map entry.
            emojiTimers.put(seat.getId(), emojiTimer);
        }

    }



    /**
     * Called once per game, when the result image replaces the animation.
     */
    public interface GameResultListener {
        void onGameResult(LiveSeatB seat, int[] arrays);
    }

    public void setGameResultListener(GameResultListener listener) {
        this.gameResultListener = listener;
    }

    private int remainSeconds;

    /**
     * Keeps the room countdown the channel reported (seconds left) and rebinds the seats.
     */
    public void updateCountdown(int remainSeconds) {
        this.remainSeconds = remainSeconds;
        notifyDataSetChanged();
    }
}
