/*
 * Moves the view with setTranslationX/Y rather than by changing its layout, clamped so it stays
 * within the parent. onTouchEvent remembers the raw touch point and the translation at
 * ACTION_DOWN. Each move adds the finger's offset to that start, but only once the total movement
 * passes the touch slop. An ACTION_UP that never became a drag is delivered as a click.
 */
package com.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Floating image the user can drag around inside its parent. A touch that does not move past the
 * touch slop counts as a click and goes to the OnDragClickListener.
 */
public class DragView extends AppCompatImageView {

    private final int touchSlop;
    /**
     * Raw screen coordinates, so the offsets do not change as the view itself moves under the
     * finger.
     */
    private float downRawX, downRawY;
    /**
     * Translation at the start of the gesture; moves are relative to it.
     */
    private float startX, startY;
    private boolean dragging;
    private OnDragClickListener dragClickListener;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * An overload taking OnDragClickListener; while it is null, a View.OnClickListener set the
     * usual way is still reached through performClick.
     */
    public void setOnClickListener(OnDragClickListener listener) {
        this.dragClickListener = listener;
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                dragging = false;
                // Keeps a scrolling parent from taking over the gesture once the finger starts to
                // move.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once past the slop the flag stays set until the next ACTION_DOWN, so moving back
                // near the start still drags.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(startX + dx, startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Only a gesture that never passed the slop counts as a tap.
                if (!dragging) {
                    if (dragClickListener != null) {
                        dragClickListener.onClick();
                    } else {
                        performClick();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        // Other actions, such as extra pointers, get the default handling.
        return super.onTouchEvent(event);
    }

    /** Moves by translation, kept inside the parent's bounds. */
    private void moveTo(float tx, float ty) {
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            // Keeps left + tx at 0 or more and right + tx at most the parent width; left 100 and
            // right 200 in a 500 px parent allow tx from -100 to 300.
            tx = Math.max(-getLeft(), Math.min(parent.getWidth() - getRight(), tx));
            ty = Math.max(-getTop(), Math.min(parent.getHeight() - getBottom(), ty));
        }
        setTranslationX(tx);
        setTranslationY(ty);
    }

    /** A tap on the view that was not a drag. */
    public interface OnDragClickListener {
        void onClick();
    }
}
