/*
 * Shows a draggable rocket progress badge. updateGift feeds in server gift state, picks one of 15
 * artwork sets and sets a wave water level from current/total progress. While the view is
 * attached, a one-second CountDownTimer polls progress and the gift's expiry. On reaching full it
 * reveals the claim image, notifies the RocketListener once per reveal unless suppressed, shows an
 * m:s countdown, and hides the whole view after expiry. Taps without movement open the gift's
 * client_url, and drags move the view under the finger. progress, gift, suppressFire and the claim
 * image's visibility are shared between updateGift, the timer and touch handling.
 */
package com.app.chatRoom.views.rocket;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.Blasting_gift;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.utils.ScreenSize;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;

public class RocketView extends RelativeLayout {
    /**
     * updateGift matches gift.image_color against these names. The index i becomes type i, i+5 or
     * i+10 depending on boom_type, and setType accepts only results below 15.
     */
    private final String[] imageColors = {"blue", "orange", "green", "purple", "mix", "blue1", "orange1", "green1", "purple1", "mix1", "blue2", "orange2", "green2", "purple2", "mix2"};

    /**
     * All four drawable arrays hold 15 entries indexed in parallel by type. This one is drawn into
     * getImage, the claim image.
     */
    private final int[] rocketImages = {
            R.drawable.rocket_get,
            R.drawable.rocket_get_1,
            R.drawable.rocket_get_2,
            R.drawable.rocket_get_3,
            R.drawable.rocket_get_4,
            R.drawable.rocket_get5,
            R.drawable.rocket_get6,
            R.drawable.rocket_get7,
            R.drawable.rocket_get8,
            R.drawable.rocket_get9,
            R.drawable.rocket_get15,
            R.drawable.rocket_get16,
            R.drawable.rocket_get17,
            R.drawable.rocket_get18,
            R.drawable.rocket_get19,
    };

    /**
     * The same five drawables repeat every five types, so types 0, 5 and 10 share a background.
     */
    private final int[] backgroundInsideImages = {
            R.drawable.rocket_background_inside,
            R.drawable.rocket_background_inside_1,
            R.drawable.rocket_background_inside_2,
            R.drawable.rocket_background_inside_3,
            R.drawable.rocket_background_inside_4,
            R.drawable.rocket_background_inside,
            R.drawable.rocket_background_inside_1,
            R.drawable.rocket_background_inside_2,
            R.drawable.rocket_background_inside_3,
            R.drawable.rocket_background_inside_4,
            R.drawable.rocket_background_inside,
            R.drawable.rocket_background_inside_1,
            R.drawable.rocket_background_inside_2,
            R.drawable.rocket_background_inside_3,
            R.drawable.rocket_background_inside_4,
    };

    /**
     * Drawn into rocketImage by setType.
     */
    private final int[] shellImages = {
            R.drawable.rocket_shell,
            R.drawable.rocket_shell_1,
            R.drawable.rocket_shell_2,
            R.drawable.rocket_shell_3,
            R.drawable.rocket_shell_4,
            R.drawable.rocket_shell5,
            R.drawable.rocket_shell6,
            R.drawable.rocket_shell7,
            R.drawable.rocket_shell8,
            R.drawable.rocket_shell9,
            R.drawable.rocket_shell10,
            R.drawable.rocket_shell11,
            R.drawable.rocket_shell12,
            R.drawable.rocket_shell13,
            R.drawable.rocket_shell14,
    };

    /**
     * Cycles five bottoms like the backgrounds; setType hides the bottom view for any entry that
     * is not positive.
     */
    private final int[] bottomImages = {
            R.drawable.rocket_bottom5,
            R.drawable.rocket_bottom6,
            R.drawable.rocket_bottom7,
            R.drawable.rocket_bottom8,
            R.drawable.rocket_bottom9,
            R.drawable.rocket_bottom5,
            R.drawable.rocket_bottom6,
            R.drawable.rocket_bottom7,
            R.drawable.rocket_bottom8,
            R.drawable.rocket_bottom9,
            R.drawable.rocket_bottom5,
            R.drawable.rocket_bottom6,
            R.drawable.rocket_bottom7,
            R.drawable.rocket_bottom8,
            R.drawable.rocket_bottom9,
    };

    private WaveView waveView;
    private ImageView rocketImage;
    private ImageView backgroundInsideImage;
    private ImageView bottomImage;
    private ImageView getImage;
    private TextView countDownText;
    private WaveAnimator waveAnimator;

    /**
     * Progress at or above 1.0 counts as full.
     */
    private final float fullRatio = 1.0f;
    /**
     * Set by updateGift from current_value / total_value and read on every timer tick.
     */
    private float progress = 0.0f;

    /**
     * Starts at 0, so setType(0) is ignored until another type has been set, and the layout's own
     * drawables stay in place.
     */
    private int type = 0;
    private String channelId;

    /**
     * Only updateGift (when expire_at > 0, stored in ms) or the debug placeholder sets this. While
     * null, the countdown and expiry checks are skipped.
     */
    private Blasting_gift gift = null;

    public RocketView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.rocket, this, true);

        waveView = this.findViewById(R.id.waveView);
        RelativeLayout.LayoutParams wavesViewParams = (LayoutParams) waveView.getLayoutParams();
        // Pushes the wave 30dp down from the top of this layout.
        wavesViewParams.setMargins(0, ScreenUtil.dipToPx(context, 30.0F), 0, 0);
        waveView.setLayoutParams(wavesViewParams);

        rocketImage = this.findViewById(R.id.imgView_rocket);
        backgroundInsideImage = this.findViewById(R.id.imgView_background_inside);
        bottomImage = this.findViewById(R.id.imgView_bottom);
        getImage = this.findViewById(R.id.imgView_get);
        countDownText = this.findViewById(R.id.txt_count_down);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRocketView);
        if (typedArray != null) {
            setType(typedArray.getInt(R.styleable.CustomRocketView_type, 0));

            typedArray.recycle();
        }

        waveView.setWaveColor(Color.parseColor("#28e7ce63"), Color.parseColor("#f1e7ce63"));
        waveView.setShapeType(WaveView.ShapeType.CIRCLE);
        waveAnimator = new WaveAnimator(waveView);

        // With logging enabled, a placeholder expiring 60 s after construction gives the countdown
        // something to show.
        if (Logger.enabled) {
            if (gift == null) {
                gift = new Blasting_gift();
                gift.expire_at = System.currentTimeMillis() + 60 * 1000;
            }
        }
    }

    public interface RocketListener {
        void onRocketFire(Blasting_gift gift);
    }

    private RocketListener rocketListener;

    public void setRocketListener(RocketListener l) {
        rocketListener = l;
    }

    /**
     * refreshWave posts this when called off the main thread, since the wave animation must start
     * on the UI thread.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            waveAnimator.startAnimation();
        }
    };

    /**
     * Used as a one-second polling loop rather than a real countdown. Its length of 2147483000 ms
     * is about 24.8 days, and onFinish does nothing.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(2147483000, 1000) {

        @Override
        public void onTick(long l) {
            if (progress >= fullRatio) {
                progress = fullRatio;
                // Reacts only on the tick where getImage goes from hidden to visible, so the
                // listener runs at most once per reveal. suppressFire swallows exactly that one
                // call and then clears.
                if (getImage.getVisibility() != VISIBLE) {
                    getImage.setVisibility(VISIBLE);
                    if (suppressFire) {
                        suppressFire = false;
                    } else {
                        if (getVisibility() == VISIBLE && rocketListener != null) {   //  直播间能点击的时候才抓着是否满载
                            rocketListener.onRocketFire(gift);
                            Logger.debugTag("XX", "火箭:爆礼物");
                        }
                    }
                }
                countDownText.setVisibility(VISIBLE);
            }else {
                // Below full, the claim image and countdown are hidden again on every tick.
                getImage.setVisibility(GONE);
                countDownText.setVisibility(GONE);
            }
            if (gift != null) {
                if (gift.expire_at > 0 && countDownText != null) {
                    // Example: 125000 ms left gives minute = 2 and second = 125 - 120 = 5, shown
                    // unpadded as "2:5".
                    long temp = gift.expire_at - System.currentTimeMillis();
                    long minute = temp / 60000;
                    long second = temp / 1000 - minute * 60;
                    if (temp <= 0) {
                        if (getImage.getVisibility() == VISIBLE) {
                            countDownText.setVisibility(GONE);
                        }
                    } else {
                        countDownText.setText(minute + ":" + second);
                    }
                }
                if (getImage.getVisibility() == VISIBLE) {
                    // Once expired while revealed, both the claim image and this view are hidden
                    // until a later updateGift shows them again.
                    if (gift.expire_at < System.currentTimeMillis()) {
                        getImage.setVisibility(GONE);
                        setVisibility(INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (waveView != null) {
            // The wave restarts near empty on attach, while progress keeps its old value until the
            // next updateGift.
            waveView.setWaterLevelRatio(0.01f);
        }
        // Each attach restarts the timer with its full duration.
        countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        waveAnimator.cancelAnimation();
        // Stops both the ticks and the animation so neither touches views after detach.
        countDownTimer.cancel();
    }


    /**
     * Set by every updateGift call, including one with a null gift, and consumed by the next
     * reveal in onTick.
     */
    private boolean suppressFire = false;

    // 发送爆礼物信令
    private void sendExplodeMessage() {
        // Needs a gift with an SVGA URL; the message goes to whatever channelId setChannelId last
        // stored.
        if (gift == null || TextUtils.isEmpty(gift.svga_image_url)) {
            return;
        }
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.GIFT.getVelue();
        msg.gift = new GiftNotifyB();
        msg.gift.setName("爆礼物喽");
        msg.gift.setRender_type("svga"); // 渲染类型
        msg.gift.setNum(1); // 礼物数量
        msg.gift.setImage_url(""); // 礼物图片url

        msg.gift.setSvga_image_url(gift.svga_image_url); // 动画svga地址
        // The name is the text after the last '/', so "a/b/c.svga" gives "c.svga"; with no '/', no
        // name is set.
        int start = gift.svga_image_url.lastIndexOf("/");
        if (start >= 0) {
            char[] chars = gift.svga_image_url.toCharArray();
            String temp = String.copyValueOf(chars, start + 1, chars.length - start - 1);
            msg.gift.setSvga_image_name(temp);
            Logger.debugTag("XX", "火箭:礼物爆炸！ " + temp);
        } else {
            Logger.debugTag("XX", "火箭:礼物爆炸！ " + gift.svga_image_url);
        }

        msg.gift.setImage_big_url(""); // 礼物大图的url
        msg.gift.setUser_id(-1);
        msg.gift.setUser_nickname("");
        msg.gift.setSender_id(-1);
        msg.gift.setSender_nickname("");

        // 这个礼物的气泡过期时间
        msg.gift.setExpire_time(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
        msg.gift.setReceiver_nickname("所有人");

        //爆炸礼物的发起时间
        msg.gift.setTimer(System.currentTimeMillis());
        msg.gift.setUser_nickname("");

        // Gson serializes the whole AgroaMsg, and AgoraHelper sends it as text on the channel.
        String message = new Gson().toJson(msg);
        AgoraHelper.getInstance().sendMessage(channelId, message);
        Logger.infoTag("XX", "火箭:发爆礼物信令");
    }

    public int getType() {
        return type;
    }

    /**
     * Applies a server gift state. Status 0 hides the badge; otherwise it shows the badge, updates
     * the artwork and, unless the claim image is already revealed, updates expiry and progress.
     */
    public void updateGift(Blasting_gift gift, boolean suppress) {
        suppressFire = suppress;
        if (gift == null) {
            return;
        }
        if (gift.status == 0) {
            setVisibility(INVISIBLE);   //  隐藏按钮
            return;
        }
        setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(gift.image_color)) {
            // Example: "orange" is i = 1, so boom_type 2 gives type 11. "mix1" (i = 9) with
            // boom_type 2 gives 19, which setType rejects, leaving the type unchanged.
            for (int i = 0; i < imageColors.length; i++) {
                if (gift.image_color.equals(imageColors[i])) {
                    if (gift.boom_type == 1) {
                        setType(i + 5);
                    } else if (gift.boom_type == 2) {
                        setType(i + 10);
                    } else {
                        setType(i);
                    }
                    break;
                }
            }
        }

        //  候场时间中，不用更新进度
        if (getImage.getVisibility() == VISIBLE) {
            // While revealed, the incoming expiry and progress are ignored, so a reveal can't be
            // undone until the timer hides it.
            Logger.debugTag("XX", "火箭:硬直时间");
        } else {
            if (gift.expire_at > 0) {
                // The conversion happens in place on the caller's object. If expire_at is not
                // positive, the previously stored gift is kept.
                gift.expire_at *= 1000;     //  s -> ms
                this.gift = gift;

                Logger.debugTag("XX", "火箭:到期时间:" + this.gift.expire_at);
            }

            // Example: 30 / 60 gives 0.5. A total_value of 0 gives Infinity (treated as full), or
            // NaN when current_value is also 0 (never full).
            progress = 1.0f * gift.current_value / gift.total_value;
            if (progress > 0) {
                setVisibility(VISIBLE);
            }
            if (waveView != null) {
                waveView.setWaterLevelRatio(progress);
            }
            Logger.debugTag("XX", "火箭:进度:" + progress);
            if (progress >= fullRatio) {   //  满了，火箭就成功了。
                if (countDownTimer != null) {
                    // Running a tick now applies the full state at once instead of up to a second
                    // later; the once-per-reveal guard still holds.
                    countDownTimer.onTick(-1);
                }
            }
        }
        refreshWave();
    }

    public void refreshWave() {
        if (waveView == null) {
            return;
        }

        // Starts the animation directly on the main thread and otherwise defers to
        // refreshRunnable.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            waveAnimator.startAnimation();
        } else {
            post(refreshRunnable);
        }
    }

    /**
     * Acts only while the claim image is shown. Before expiry, an empty client_url returns early
     * (after opening a fixed page when logging is enabled). After expiry, a non-empty URL is still
     * opened.
     */
    public void getGift() {
        if (getImage.getVisibility() != VISIBLE) {
            return;
        }

        if (gift != null) {
            if (gift.expire_at > System.currentTimeMillis()) {
                if (TextUtils.isEmpty(gift.client_url)) {
                    if (Logger.enabled) {
                        ControllerFacade.getAccountController().openUrl("http://music.163.com/#/song?id=784594");
                    }
                    return;
                }
                ControllerFacade.getAccountController().openUrl(gift.client_url);
            } else {
                if (!TextUtils.isEmpty(gift.client_url)) {
                    ControllerFacade.getAccountController().openUrl(gift.client_url);
                }
            }
        }
    }

    /**
     * lastTouch* follow the finger between moves; down* keep the press position to tell a tap from
     * a drag.
     */
    private int lastTouchX = 0, lastTouchY = 0;
    private float downX = 0, downY = 0;
    private int deltaX, deltaY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so secondary-pointer events reach the default branch.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                downX = lastTouchX;
                downY = lastTouchY;
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = (int) event.getRawX() - lastTouchX;
                deltaY = (int) event.getRawY() - lastTouchY;
                int l = getLeft() + deltaX;
                int t = getTop() + deltaY;
                int r = getRight() + deltaX;
                int b = getBottom() + deltaY;
                if ((l < 0 ? getWidth() : r) > ScreenSize.width) {
                    getWidth();
                }

                if ((t < 0 ? getHeight() : b) > ScreenSize.height) {
                    getHeight();
                }
                // event.getX is relative to this view and getLeft() + getTranslationX() is its
                // current x, so the sum is the finger's x in the parent. Subtracting half the
                // width centers the view there: left 100, translation 20, touch 30, width 80 gives
                // x = 150 - 40 = 110.
                setX(event.getX() + getLeft() + getTranslationX() - (getWidth() / 2));
                setY(event.getY() + getTop() + getTranslationY() - (getHeight() / 2));

                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Raw deltas are truncated to whole pixels, so movement under one pixel still
                // counts as a tap.
                int x = (int) (event.getRawX() - downX);
                int y = (int) (event.getRawY() - downY);
                if (x != 0 || y != 0) {   //  拼图运动了
                    return true;
                }
                // getFocus is true when the view can't take focus in touch mode, or already has
                // it. Otherwise the first tap only requests focus and skips getGift.
                boolean getFocus = !isFocusable() || !isFocusableInTouchMode() ? true : isFocused();
                if (!getFocus) {
                    if (requestFocus()) {
                        return super.onTouchEvent(event);
                    }
                }
                // getGift runs before super so the normal click handling still follows.
                getGift();

                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
        // Returning true for down and move keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Ignores out-of-range values and the current type, so the image views are only reset on a
     * real change.
     */
    public void setType(int data) {
        if (data < 0 || data >= rocketImages.length) {
            return;
        }
        if (this.type == data) {
            return;
        }
        this.type = data;

        rocketImage.setImageResource(shellImages[data]);
        backgroundInsideImage.setImageResource(backgroundInsideImages[data]);
        if (bottomImages[data] > 0) {
            bottomImage.setImageResource(bottomImages[data]);
            bottomImage.setVisibility(VISIBLE);
        } else {
            bottomImage.setVisibility(INVISIBLE);
        }
        getImage.setImageResource(rocketImages[data]);
    }
}
