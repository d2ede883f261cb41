/*
 * Lets the user slide the main page sideways over a menu. ViewDragHelper captures only the second
 * child, clamps its left edge between 0 and range, and records that edge in mainLeft. onLayout
 * puts the page back at mainLeft after every layout pass, and computeScroll keeps the settle
 * animation running frame by frame; touch events reach the helper through onInterceptTouchEvent
 * and onTouchEvent.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Side menu layout: the first child is the menu, the second the main page (usually a
 * MyRelativeLayout). Dragging the main page to the right uncovers the menu, up to 60% of the
 * width; on release it snaps open or closed, whichever is nearer or flung towards.
 */
public class DragLayout extends FrameLayout {

    public enum Status {
        Drag, Open, Close
    }

    private final ViewDragHelper dragHelper;
    private View mainView;
    /**
     * Farthest the main page may go, set in onSizeChanged to 60% of the width: a 1000 px wide
     * layout gives 600.
     */
    private int range;
    /**
     * Current left edge of the main page, read by onLayout and getStatus.
     */
    private int mainLeft;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == mainView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range tells the helper the page can move horizontally, so a drag can
                // still be picked up when it starts on a clickable child.
                return range;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(0, Math.min(range, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                mainLeft = left;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A rightward fling opens and a leftward one closes; with no velocity the nearer
                // end wins, so with range 600 a page released at 350 opens and one released at 250
                // closes.
                boolean open = xvel > 0 || (xvel == 0 && mainLeft > range / 2);
                dragHelper.settleCapturedViewAt(open ? range : 0, 0);
                invalidate();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With fewer than two children mainView stays null and nothing can be dragged.
        if (getChildCount() >= 2) {
            mainView = getChildAt(1);
            if (mainView instanceof MyRelativeLayout) {
                ((MyRelativeLayout) mainView).setDragLayout(this);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        range = (int) (w * 0.6f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mainView != null) {
            // FrameLayout lays the page out at its normal left, so it is shifted back by the
            // difference to keep an open or dragged menu from snapping shut on relayout.
            mainView.offsetLeftAndRight(mainLeft - mainView.getLeft());
        }
    }

    public Status getStatus() {
        if (mainLeft == 0) {
            return Status.Close;
        }
        return mainLeft == range ? Status.Open : Status.Drag;
    }

    /** Slides the main page back, closing the menu. */
    public void settle() {
        if (mainView != null && dragHelper.smoothSlideViewTo(mainView, 0, mainView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
