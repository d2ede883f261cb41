/*
 * Runs a barrage on a main-thread Handler: launcher calls launchNext, which inflates the next
 * adapter item, finds it a free row, animates it across and reposts itself after the interval.
 * rowTails holds the last view sent in each row and decides which rows are free; running holds the
 * animators in flight so stop can cancel them. nextIndex and rounds mark the place in the item
 * list, and stop or a change of items resets all of this.
 */
package com.app.widget.barrage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A barrage: the adapter's items fly from the right edge to the left one after another, in rows.
 * A new item starts every interval, in a row whose last item has fully come in. With repeat -1
 * the items loop for ever, with repeat n they run n times.
 */
public class BarrageView extends FrameLayout {

    public static final int GRAVITY_TOP = 1;
    public static final int GRAVITY_MIDDLE = 2;
    public static final int GRAVITY_BOTTOM = 4;
    public static final int MODEL_RANDOM = 1;
    public static final int MODEL_ORDER = 2;

    /**
     * How the barrage runs.
     */
    public static class Options {
        int gravity = GRAVITY_TOP;
        long interval = 500L;
        int speed = 200;
        int waveValue = 20;
        int model = MODEL_RANDOM;
        int repeat = 1;
        boolean click = true;

        /** Where the rows sit when they don't fill the view: GRAVITY_TOP, _MIDDLE or _BOTTOM. */
        public Options setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Milliseconds between two starts. */
        public Options setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        /** Pixels per second, give or take up to waveValue. */
        public Options setSpeed(int speed, int waveValue) {
            this.speed = speed;
            this.waveValue = waveValue;
            return this;
        }

        /** MODEL_RANDOM picks a free row at random, MODEL_ORDER the first free one. */
        public Options setModel(int model) {
            this.model = model;
            return this;
        }

        /** -1: loop for ever; n: run the items n times. */
        public Options setRepeat(int repeat) {
            this.repeat = repeat;
            return this;
        }

        /** Whether items can be tapped. */
        public Options setClick(boolean click) {
            this.click = click;
            return this;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final List<Animator> running = new ArrayList<>();
    private Options options = new Options();
    private BarrageAdapter<?> adapter;
    /**
     * One slot per row, rebuilt whenever the row count worked out from the item height changes.
     */
    private View[] rowTails = new View[0];
    private int nextIndex;
    private int rounds;

    private final Runnable launcher = new Runnable() {
        @Override
        public void run() {
            launchNext();
        }
    };

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOptions(Options options) {
        this.options = options == null ? new Options() : options;
    }

    public void setAdapter(BarrageAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        onItemsChanged();
    }

    /**
     * The adapter's items changed: start over with them.
     */
    void onItemsChanged() {
        // Clears what is flying before the new list starts, so items of both lists never mix and
        // the index starts at 0.
        stop();
        if (adapter != null && adapter.getCount() > 0) {
            handler.post(launcher);
        }
    }

    /**
     * Stops launching and clears the items in flight.
     */
    public void stop() {
        handler.removeCallbacks(launcher);
        // Iterates over a copy: cancelling an animator ends it, and its end listener removes it
        // from running.
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        removeAllViews();
        rowTails = new View[0];
        nextIndex = 0;
        rounds = 0;
    }

    private void launchNext() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Past the last item one round is done; with repeat 1 the first wrap makes rounds 1 and
        // stops, repeat 0 or below (other than -1) counts as 1, and -1 never stops.
        if (nextIndex >= adapter.getCount()) {
            rounds++;
            if (options.repeat != -1 && rounds >= Math.max(options.repeat, 1)) {
                return;
            }
            nextIndex = 0;
        }
        // Before the view has a size nothing is launched, but the launcher is still reposted so it
        // starts once layout happens.
        if (getWidth() > 0 && getHeight() > 0) {
            View view = adapter.createItemView(this, nextIndex, options.click);
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            int row = freeRow(view.getMeasuredHeight());
            // With every row busy the item is dropped and nextIndex stays, so the same item is
            // tried again on the next tick.
            if (row >= 0) {
                fly(view, row);
                nextIndex++;
            }
        }
        // At least 16 ms between ticks, so an interval of 0 or less does not flood the handler.
        handler.postDelayed(launcher, Math.max(options.interval, 16L));
    }

    /**
     * A row whose last item is fully inside the view, or -1.
     */
    private int freeRow(int itemHeight) {
        // Rows are the view height divided by the item height, at least one: 300 px tall with 60
        // px items gives 5.
        int rows = Math.max(1, getHeight() / Math.max(itemHeight, 1));
        if (rowTails.length != rows) {
            rowTails = new View[rows];
        }
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            View tail = rowTails[i];
            // A row is free when its last item was never set, has been removed, or its right edge
            // is already left of the view's right edge, so it has fully come in.
            if (tail == null || tail.getParent() == null
                    || tail.getTranslationX() + tail.getMeasuredWidth() < getWidth()) {
                free.add(i);
            }
        }
        if (free.isEmpty()) {
            return -1;
        }
        return options.model == MODEL_ORDER ? free.get(0) : free.get(random.nextInt(free.size()));
    }

    private void fly(final View view, int row) {
        int itemHeight = view.getMeasuredHeight();
        int itemWidth = view.getMeasuredWidth();
        // The space left under the rows places them: 5 rows of 60 px in a 320 px view start at 10
        // for middle and at 20 for bottom.
        int used = rowTails.length * itemHeight;
        int top;
        if (options.gravity == GRAVITY_BOTTOM) {
            top = getHeight() - used;
        } else if (options.gravity == GRAVITY_MIDDLE) {
            top = (getHeight() - used) / 2;
        } else {
            top = 0;
        }
        LayoutParams params = new LayoutParams(itemWidth, itemHeight);
        params.topMargin = top + row * itemHeight;
        view.setTranslationX(getWidth());
        addView(view, params);
        rowTails[row] = view;

        // Random offset in -waveValue..waveValue, so with the defaults the speed lies between 180
        // and 220 px/s; it is kept at least 1 so the duration never divides by zero.
        int wave = options.waveValue > 0 ? random.nextInt(options.waveValue * 2 + 1) - options.waveValue : 0;
        int speed = Math.max(options.speed + wave, 1);
        float distance = getWidth() + itemWidth;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", getWidth(), -itemWidth);
        animator.setInterpolator(new LinearInterpolator());
        // Time to go from the right edge until fully off the left: a 1000 px view and a 200 px
        // item at 200 px/s take 6000 ms.
        animator.setDuration((long) (distance * 1000 / speed));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs when the flight ends and also when stop cancels it, so the view is removed
                // either way.
                running.remove(animator);
                removeView(view);
            }
        });
        running.add(animator);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops launching new items while detached.
        handler.removeCallbacks(launcher);
        super.onDetachedFromWindow();
    }
}
