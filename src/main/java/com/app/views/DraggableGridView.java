/*
 * Adds drag-to-reorder to GridView. onInterceptTouchEvent and onTouchEvent record each event's
 * position, and the long-press listener uses the latest one to start a drag: it snapshots the item
 * into a bitmap, hides the item and stores where in it the finger grabbed. While dragPosition is
 * valid, onTouchEvent takes the gesture away from GridView and dispatchDraw draws the bitmap under
 * the finger. ACTION_UP or ACTION_CANCEL ends the drag through stopDrag.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid whose items can be reordered: while dragging is allowed, a long press lifts an item, a copy
 * follows the finger, and letting go over another item reports old and new position to the
 * OnItemChangeListener, which moves the data.
 */
public class DraggableGridView extends GridView {

    private boolean canDrag;
    private OnItemChangeListener itemChangeListener;
    /**
     * INVALID_POSITION while no drag is running; onTouchEvent uses it to decide who gets the
     * events.
     */
    private int dragPosition = INVALID_POSITION;
    private View dragItem;
    private Bitmap dragBitmap;
    /**
     * Latest touch point in grid coordinates.
     */
    private float touchX, touchY;
    /**
     * Finger offset inside the grabbed item, so the same spot of the copy stays under the finger.
     */
    private float grabOffsetX, grabOffsetY;
    private final Paint dragPaint = new Paint();

    public DraggableGridView(Context context) {
        this(context, null);
    }

    public DraggableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public DraggableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 200 of 255, so the dragged copy is partly see-through.
        dragPaint.setAlpha(200);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!canDrag || view == null) {
                    // Returning false leaves the long press unhandled when dragging is off.
                    return false;
                }
                startDrag(view, position);
                return true;
            }
        });
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
        // Turning dragging off ends a running drag and shows the hidden item again.
        if (!canDrag) {
            stopDrag();
        }
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.itemChangeListener = listener;
    }

    private void startDrag(View view, int position) {
        // A view with no size cannot be snapshotted, since Bitmap.createBitmap rejects zero
        // dimensions.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        // Example: a touch at (130, 250) on an item whose top left is (100, 200) gives an offset
        // of (30, 50).
        grabOffsetX = touchX - view.getLeft();
        grabOffsetY = touchY - view.getTop();
        dragItem = view;
        // The original is hidden so only the floating copy is seen; stopDrag makes it visible
        // again.
        dragItem.setVisibility(INVISIBLE);
        dragPosition = position;
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
    }

    private void stopDrag() {
        if (dragItem != null) {
            dragItem.setVisibility(VISIBLE);
        }
        dragItem = null;
        dragBitmap = null;
        dragPosition = INVALID_POSITION;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded here too because a child can take the events, so onTouchEvent may not see the
        // touch the long press came from.
        touchX = ev.getX();
        touchY = ev.getY();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only redraws; dispatchDraw places the copy at the new touch point.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                int from = dragPosition;
                // Item under the finger, or INVALID_POSITION over empty space, which reports
                // nothing.
                int to = pointToPosition((int) touchX, (int) touchY);
                // State is cleared before the listener runs, so the listener sees the item visible
                // and no drag running.
                stopDrag();
                // The grid never saw the moves, so it gets a cancel to drop its own pressed and
                // scroll state.
                cancelSuper(ev);
                if (to != INVALID_POSITION && to != from && itemChangeListener != null) {
                    itemChangeListener.onItemChange(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                cancelSuper(ev);
                break;
        }
        // Every event of a running drag is consumed here.
        return true;
    }

    /** Ends the grid's own press/scroll handling for this gesture. */
    private void cancelSuper(MotionEvent ev) {
        // A copy, so the caller's event is left unchanged; it is recycled right after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Drawn after the children so the copy sits on top; with a (30, 50) offset, a finger
            // at (400, 300) puts the copy's corner at (370, 250).
            canvas.drawBitmap(dragBitmap, touchX - grabOffsetX, touchY - grabOffsetY, dragPaint);
        }
    }

    public interface OnItemChangeListener {
        void onItemChange(int oldPosition, int newPosition);
    }
}
