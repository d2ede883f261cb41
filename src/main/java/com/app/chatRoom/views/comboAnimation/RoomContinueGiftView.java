/*
 * Displays a combo-gift banner with a sender-to-receiver line, the gift name and count, its icon,
 * a background picked by total amount, and a counter drawn from digit images. startNewCombo fills
 * the banner, builds the enter animation and queues the gift, and the whole-view show animation
 * then plays it. Gifts in pendingGifts are shown one at a time, each through the 250 ms counter
 * zoom whose end polls the next. Each shown gift restarts the hide timer. When the timer fires or
 * an "over" gift arrives, the banner slides up and fades, and resetState clears it and makes it
 * invisible, which the dispatcher reads as idle.
 */
package com.app.chatRoom.views.comboAnimation;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatRoom.views.comboAnimation.easing.ElasticInterpolator;
import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.util.Logger;
import common.image.loader.ImageLoader;

import java.util.LinkedList;

public class RoomContinueGiftView extends CustomBaseViewRelative implements View.OnClickListener {
    private ImageView bgImage;
    private ImageView creatorIcon;
    private TextView giftDescText;
    private TextView giftInfoText;
    private View timesLayout;
    private ImageView[] digitViews;
    private ImageView giftIcon;
    private final int[] bgDrawables = {R.drawable.comboanimation_bg_blue, R.drawable.comboanimation_bg_red, R.drawable.comboanimation_bg_pink};

    private AnimationSet enterAnimation;
    private ScaleAnimation scaleAnimation;
    /**
     * Kept so enqueueGift can tell whether the slide-out is the animation currently running on
     * this view.
     */
    private AnimationSet exitAnimation = null;
    /**
     * True while the counter's scale-in runs; enqueueGift then leaves the new gift queued instead
     * of restarting the zoom.
     */
    private boolean animating = false;
    private ImageLoader imageLoader = new ImageLoader(-1);

    /**
     * Indexed by digit value, so element 3 is the image for the digit 3.
     */
    private static final int[] textDigitIcons = {R.drawable.comboanimation_text_0, R.drawable.comboanimation_text_1, R.drawable.comboanimation_text_2, R.drawable.comboanimation_text_3, R.drawable.comboanimation_text_4, R.drawable.comboanimation_text_5, R.drawable.comboanimation_text_6, R.drawable.comboanimation_text_7, R.drawable.comboanimation_text_8, R.drawable.comboanimation_text_9};
    private Handler handler = new Handler();
    /**
     * Posted by showGift, which removes and re-posts it for every shown gift, so it fires once
     * gifts stop arriving for the whole delay.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            startExitAnimation();
        }
    };
    private GiftNotifyB currentGift;
    /**
     * FIFO of gifts waiting for their counter update; the head is taken by whichever animation
     * ends next.
     */
    private LinkedList<GiftNotifyB> pendingGifts = new LinkedList<>();

    public RoomContinueGiftView(Context context) {
        this(context, null);
    }

    public RoomContinueGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Redraws name and count only when the incoming gift differs from the current one by getId();
     * with no current gift, nothing changes.
     */
    private void refreshGift(GiftNotifyB gift) {
        if (gift != null && currentGift != null && gift.getId() != currentGift.getId()) {
            this.currentGift = gift;
            setGiftModel(currentGift);
        }
    }

    /**
     * Slides the banner up by its own height while fading it out, over the duration read from the
     * continue_gift_show_duration resource; resetState runs when the translate part ends.
     */
    private void startExitAnimation() {

        int delayTime = getResources().getInteger(R.integer.continue_gift_show_duration);

        exitAnimation = new AnimationSet(true);
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, 0 - getHeight());
        exitAnimation.addAnimation(translate);
        exitAnimation.addAnimation(new AlphaAnimation(1.0f, 0.0f));

        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resetState();
            }
        });
        exitAnimation.setDuration(delayTime);
        startAnimation(exitAnimation);
    }

    /**
     * Builds the counter's zoom-in, which scales from 3x down to 1x around the centre and fades
     * in, with elastic easing over 250 ms; fillAfter holds the end state.
     */
    private void prepareEnterAnimation() {
        enterAnimation = new AnimationSet(true);

        scaleAnimation = new ScaleAnimation(ComboAnimationConfig.DEFAULT_SCALE
                * 3, ComboAnimationConfig.DEFAULT_SCALE,
                ComboAnimationConfig.DEFAULT_SCALE * 3,
                ComboAnimationConfig.DEFAULT_SCALE,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        enterAnimation.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        enterAnimation.addAnimation(alphaAnimation);

        enterAnimation.setInterpolator(new ElasticInterpolator(ElasticInterpolator.EasingMode.OUT, 1.0f, 1f));
        enterAnimation.setDuration(250);
        enterAnimation.setFillAfter(true);

        // Listening on the scale part chains the queue: each end polls the next pending gift, so
        // three queued gifts play back to back in roughly 750 ms.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;

                if (!pendingGifts.isEmpty()) {
                    showGift(enterAnimation, pendingGifts.poll());
                }
            }
        });
    }

    /**
     * Queued gifts are discarded. INVISIBLE is what lets GiftComboDispatcher pick this view as
     * idle again.
     */
    private void resetState() {
        Logger.infoTag("XX", "动画结束");
        currentGift = null;
        if (pendingGifts != null) {
            pendingGifts.clear();
        }
        setVisibility(View.INVISIBLE);
    }

    /**
     * gift must be non-null. The counter jumps to the gift's end number, then the hide timer is
     * pushed to 3888 ms from now; for example, gifts 1 s apart keep the banner up until 3888 ms
     * after the last one.
     */
    private void showGift(Animation enterAnimation, GiftNotifyB gift) {
        refreshGift(gift);
        setContinueTime(gift.getContinue_end_num());
        if (timesLayout != null) {
            timesLayout.startAnimation(enterAnimation);
        }
        this.handler.removeCallbacks(this.hideRunnable);
        this.handler.postDelayed(this.hideRunnable, 3888L);
    }

    /**
     * Plays the show animation on the whole banner and, after the show-duration resource as a
     * start offset, on the gift icon; the listener decides what follows.
     */
    private void playShowAnimation(boolean isFirstShow) {


        int delayTime = getResources().getInteger(R.integer.continue_gift_show_duration);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.continue_gift_show);
        animation.setFillAfter(true);
        animation.setStartOffset(delayTime);
        giftIcon.startAnimation(animation);

        Animation bgAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.continue_gift_show);
        bgAnimation.setAnimationListener(new ContinueAnimationListener(isFirstShow));
        startAnimation(bgAnimation);
    }

    /**
     * With replayOnEnd true, the first queued gift is shown once the banner's show animation ends;
     * with false, the banner starts leaving 1 s later.
     */
    class ContinueAnimationListener implements Animation.AnimationListener {
        private boolean replayOnEnd;

        ContinueAnimationListener(boolean replayOnEnd) {
            this.replayOnEnd = replayOnEnd;
        }

        public void onAnimationEnd(Animation animation) {
            if (!(replayOnEnd)) {
                postDelayed(new Runnable(){
                    public void run() {
                        startExitAnimation();
                    }
                }, 1000);
            } else if (!(pendingGifts.isEmpty())) {
                showGift(enterAnimation, pendingGifts.poll());
            }
        }


        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * num must stay within 0 to 999, since each digit indexes textDigitIcons. For example, 105
     * gives hundreds 1, tens 0 and ones 5, and tens stays visible because hundreds is set; 7 shows
     * a single digit.
     */
    private void setContinueTime(int num) {
        // split the combo count into hundreds, tens and ones digits
        int hundreds = num / 100;
        int remainder = num - hundreds * 100;
        int tens = remainder / 10;
        int ones = remainder - tens * 10;
        if (hundreds <= 0) {
            digitViews[2].setVisibility(View.GONE);
        } else {
            digitViews[2].setImageResource(textDigitIcons[hundreds]);
            digitViews[2].setVisibility(View.VISIBLE);
        }
        if ((tens > 0) || (hundreds > 0)) {
            digitViews[1].setImageResource(textDigitIcons[tens]);
            digitViews[1].setVisibility(View.VISIBLE);
        } else {
            digitViews[1].setVisibility(View.GONE);
        }
        // This method never changes the ones view's visibility.
        digitViews[0].setImageResource(textDigitIcons[ones]);

        Logger.infoTag("XX", "连击动画:连击数" + hundreds + tens + ones + "(" + num + ")");
    }

    /**
     * Name and count are joined with no spaces, so "Rose" with count 3 reads "Rosex3"; the gift
     * icon is made visible.
     */
    private void setGiftModel(GiftNotifyB model) {
        giftDescText.setText(model.getName() + "x" + model.getNum());
        giftIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The background is pink above 5000, red above 1000 and blue otherwise, so 1000 is blue and
     * 5000 is red. An empty small-image URL leaves the previous icon in place.
     */
    private void setNewGiftModel(GiftNotifyB model) {
        if (!TextUtils.isEmpty(model.getImage_small_url()))
            imageLoader.displayImage(model.getImage_small_url(), giftIcon);
        if (model.getTotal_amount() > 5000) {
            setBg(R.drawable.comboanimation_bg_pink);
        } else if (model.getTotal_amount() > 1000) {
            setBg(R.drawable.comboanimation_bg_red);
        } else {
            setBg(R.drawable.comboanimation_bg_blue);
        }
    }

    /**
     * Sender names longer than four characters are cut to their first three plus "...", so a
     * nine-letter name shows three letters and "...", while a four-letter name stays whole.
     */
    private void setUserModel(GiftNotifyB model) {
        currentGift = model;
        String senderName = model.getSender_nickname();
        if (senderName.length() > 4) {
            senderName = senderName.substring(0, 3) + "...";
        }
        giftInfoText.setText(senderName + " 送 " + model.getReceiver_nickname());
        setGiftModel(model);
        setNewGiftModel(model);
    }

    /**
     * digitViews holds ones, tens and hundreds at indexes 0, 1 and 2, the order setContinueTime
     * relies on.
     */
    @Override
    protected void initViews() {
        bgImage = (ImageView) findViewById(R.id.imgView_bg);
        digitViews = new ImageView[3];
        digitViews[0] = (ImageView) findViewById(R.id.imgView_combo_text_ones);
        digitViews[1] = (ImageView) findViewById(R.id.imgView_combo_text_tens);
        digitViews[2] = (ImageView) findViewById(R.id.imgView_combo_text_hundreds);
        timesLayout = findViewById(R.id.layout_times);
        creatorIcon = (ImageView) findViewById(R.id.img_creator_icon);
        creatorIcon.setOnClickListener(this);
        giftInfoText = (TextView) findViewById(R.id.txt_gift_info);
        giftDescText = (TextView) findViewById(R.id.txt_gift_desc);

        giftIcon = (ImageView) findViewById(R.id.img_gift_icon);
        giftIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_continue_gift;
    }

    /**
     * startNewCombo must have run first, since it builds enterAnimation. An "over" type ends the
     * banner at once. Otherwise, only a gift arriving at an empty queue starts anything: it
     * cancels a running slide-out and, unless the zoom is running, is shown now. Later arrivals
     * wait for the zoom's end to poll them.
     */
    public void enqueueGift(GiftNotifyB gift) {
        if (gift.getType()!=null&&gift.getType().equals("over")){
            Logger.infoTag("XX", "服务器通知动画结束");
            startExitAnimation();
        }else {
            boolean isFirst = pendingGifts.isEmpty();
            pendingGifts.offer(gift);
            if (isFirst) {
                if (exitAnimation != null && exitAnimation == getAnimation()) {
                    exitAnimation.cancel();
                }
                if (!animating) {
                    showGift(enterAnimation, pendingGifts.poll());
                }
            }
        }

    }

    /**
     * The counter first shows the start number. The gift also goes into the queue, so the end of
     * the show animation replays it with its end number.
     */
    public void startNewCombo(GiftNotifyB gift) {
        setVisibility(View.VISIBLE);
        digitViews[2].setVisibility(View.GONE);
        digitViews[1].setVisibility(View.GONE);
        digitViews[0].setImageResource(textDigitIcons[1]);
        giftIcon.setVisibility(View.INVISIBLE);
        setUserModel(gift);
        setContinueTime(gift.getContinue_start_num());
        prepareEnterAnimation();
        pendingGifts.offer(gift);
        playShowAnimation(true);
    }

    /**
     * Takes over the banner when the new gift has a larger total amount (for example 800 over 500)
     * or its replace key equals the current key. Name, count, icon and background change but the
     * sender line does not, and the counter waits until the caller enqueues the gift.
     */
    public boolean tryReplaceGift(GiftNotifyB newGift) {
        if (newGift != null && currentGift != null && newGift.getTotal_amount() > this.currentGift.getTotal_amount()) {
            Logger.infoTag("XX", "连击动画:用价值高的:" + newGift.getTotal_amount() + "替换" + this.currentGift.getTotal_amount() + "(" + newGift.getName() + "替换" + currentGift.getName() + ")");
            currentGift = newGift;
            setGiftModel(currentGift);
            setNewGiftModel(currentGift);
            return true;
        } else if (newGift != null && !TextUtils.isEmpty(newGift.getReplace_key()) && this.currentGift != null && newGift.getReplace_key().equals(this.currentGift.getKey())) {
            Logger.infoTag("XX", "连击动画:用" + newGift.getKey() + "替换这个key:" + this.currentGift.getKey() + "(" + newGift.getName() + "替换" + currentGift.getName() + ")");
            currentGift = newGift;
            setGiftModel(currentGift);
            setNewGiftModel(currentGift);
            return true;
        }
        return false;
    }

    /**
     * A gift with the same key continues the combo: its replace key, start and end numbers and
     * type are copied into the current gift, which keeps its own display. A gift with an empty key
     * never matches.
     */
    public boolean tryUpdateContinue(GiftNotifyB model) {
        if (model == null || TextUtils.isEmpty(model.getKey())) {
            return false;
        }

        if (currentGift != null && model.getKey().equals(currentGift.getKey())) {
            currentGift.setReplace_key(model.getReplace_key());
            currentGift.setContinue_start_num(model.getContinue_start_num());
            currentGift.setContinue_end_num(model.getContinue_end_num());
            currentGift.setType(model.getType());
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
    }


    public void setBg(int resID) {
        bgImage.setImageResource(resID);
    }
}
