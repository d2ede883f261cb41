/*
 * Plays a one-shot ripple of about a second over two stacked full-size images: one fades in and
 * dims, the other grows by a fifth around its center while fading. start and stop only send
 * messages to a handler on the main looper, so they can be called from any thread and all view
 * changes happen there. A start is ignored while a ripple is running, and each run hides the view
 * again after DURATION ms.
 */
package com.app.chatRoom.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.chatroomwidget.R;

/**
 * 类描述：擴撒View
 */
public class SpreadView extends FrameLayout {

    /**
     * fadeView plays the fade and pulseView the pulse. pulseView is added last and draws on top.
     */
    private View fadeView;
    private View pulseView;

    /**
     * Built once in init and reused for every run.
     */
    private AnimationSet showAnimation;
    private AnimationSet pulseAnimation;

    /**
     * True from an accepted start until reset; it is read and written only on the main looper
     * through AnimHandler.
     */
    private boolean running;

    private Context context;

    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;
    /**
     * Delay before reset; it is 50 ms longer than the 1000 ms animations, so they end before being
     * cleared.
     */
    private static final int DURATION = 1050;

    private AnimHandler animHandler;
    private StartAnimRunnable startRunnable;

    /**
     * Makes the view visible and starts both animations in the same frame.
     */
    private class StartAnimRunnable implements Runnable {
        @Override
        public void run() {
            setVisibility(VISIBLE);
            fadeView.startAnimation(showAnimation);
            pulseView.startAnimation(pulseAnimation);
        }
    }

    private class AnimHandler extends Handler {

        private AnimHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    // Starts that arrive while running are dropped, so rapid start() calls produce
                    // at most one ripple per DURATION.
                    if (!running) {
                        running = true;
                        // Both the start and the delayed reset go through this handler, so they
                        // keep their order relative to a later stop message.
                        animHandler.post(startRunnable);
                        animHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                               reset();
                            }
                        }, DURATION);
                    }
                    break;
                case MSG_STOP:
                    handleStop();
                    break;
                default:
                    break;
            }
        }

        /**
         * Clears the view and cancels a start that is queued but not yet run. The delayed reset
         * stays queued and later runs on a view that is already reset.
         */
        private void handleStop() {
            reset();
            animHandler.removeCallbacks(startRunnable);
        }

        /**
         * Clearing the animations removes their fillAfter end state, so the next run starts from
         * the beginning.
         */
        private void reset() {
            running = false;
            fadeView.clearAnimation();
            pulseView.clearAnimation();
            setVisibility(GONE);
        }

    }

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SpreadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Uses the main looper rather than the caller's, so messages sent from a background thread
        // still touch the views on the UI thread.
        animHandler = new AnimHandler(context.getMainLooper());
        startRunnable = new StartAnimRunnable();
        initViews();
        initShowAnimation();
        initPulseAnimation();
    }

    private void initShowAnimation() {
        showAnimation = new AnimationSet(true);

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(200);
        fadeIn.setInterpolator(new LinearInterpolator());

        AlphaAnimation fadeDim = new AlphaAnimation(1.0f, 0.2f);
        fadeDim.setDuration(700);
        fadeDim.setStartOffset(200);
        fadeDim.setInterpolator(new AccelerateDecelerateInterpolator());

        AlphaAnimation fadeOut = new AlphaAnimation(0.2f, 0.0f);
        fadeOut.setDuration(100);
        fadeOut.setStartOffset(900);
        fadeOut.setInterpolator(new LinearInterpolator());

        showAnimation.setDuration(1000);
        // fillAfter keeps the final alpha until reset clears the animation.
        showAnimation.setFillAfter(true);
        showAnimation.addAnimation(fadeIn);
        showAnimation.addAnimation(fadeDim);
        showAnimation.addAnimation(fadeOut);
    }

    private void initPulseAnimation() {
        pulseAnimation = new AnimationSet(true);

        // Scales from 1.0 to 1.2 with the pivot at half the width and height, so the image grows
        // from its center.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(125);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(875);
        // Starts as the 125 ms fade-in ends, so the two alpha steps cover 1000 ms, the same span
        // as the scale.
        fadeOut.setStartOffset(125);

        pulseAnimation.setFillAfter(true);
        pulseAnimation.addAnimation(scaleAnimation);
        pulseAnimation.addAnimation(fadeIn);
        pulseAnimation.addAnimation(fadeOut);
    }

    private void initViews() {
        // Hidden until the first run.
        setVisibility(GONE);
        // -1 is MATCH_PARENT, so both images fill the frame.
        LayoutParams params = new LayoutParams(-1, -1);
        fadeView = new ImageView(context);
        fadeView.setBackgroundResource(R.drawable.bg_seat_grid_item1);
        pulseView = new ImageView(context);
        pulseView.setBackgroundResource(R.drawable.bg_seat_grid_item);
        addView(fadeView, params);
        addView(pulseView, params);
    }


    /**
     * Can be called repeatedly; the handler drops extra starts while a run is active.
     */
    public void start() {
        //开启
        Message message = new Message();
        message.what = MSG_START;
        animHandler.sendMessage(message);
    }

    public void stop() {
        animHandler.sendEmptyMessage(MSG_STOP);
    }

}
