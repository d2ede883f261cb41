/*
 * A ScrollView holds a vertical LinearLayout of fixed-height text rows, padded with offset blank
 * rows at each end so the first and last texts can reach the middle window between two lines.
 * setItems rebuilds the rows, sizes the view to 2 * offset + 1 rows and restores a selection
 * through setSeletion, which scrolls there on a posted runnable. Lifting a finger starts a watcher
 * that polls the scroll position every 50 ms until it stops changing, then snaps to the nearest
 * row and reports it through select. Row colours are recomputed from the scroll position on every
 * scroll change.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of texts: offset rows above and below the chosen one stay visible, the list
 * snaps to a row when scrolling stops and the listener gets the chosen row. Indexes given to the
 * listener count the offset rows in front, so with the default offset 1 the first text is 1;
 * setSeletion takes a plain position in the list.
 */
public class WheelView extends ScrollView {

    /**
     * Told the chosen index (offset rows counted) and text.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private static final int SELECTED_COLOR = 0xFF0288CE;
    private static final int NORMAL_COLOR = 0xFFBBBBBB;

    private final LinearLayout container;
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex = 1;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable scrollWatcher = new Runnable() {
        // Starting from -1, the first run always sees a change and polls again, so the wheel
        // counts as stopped only after two equal readings 50 ms apart. The reset to -1 after
        // snapping makes the next fling start the same way.
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            // Rounds to the nearest row: with 120px rows, y = 190 gives 1.58, so row 2, which is
            // scrolled to 240. Row 2 plus offset is the index of the item then in the middle
            // window.
            int row = Math.round(y / (float) itemHeight);
            smoothScrollTo(0, row * itemHeight);
            select(row + offset);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
        linePaint.setColor(Color.parseColor("#83CDE6"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    /**
     * Only later setItems calls use the new offset, as the blank rows and the view height are
     * built there.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        // The list is copied into a fresh one with offset empty strings before and after: with
        // offset 1 and texts A and B, items is "", A, B, "" and A has index 1.
        items = new ArrayList<>();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        if (list != null) {
            items.addAll(list);
        }
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        container.removeAllViews();
        for (String item : items) {
            TextView text = new TextView(getContext());
            text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            text.setText(item);
            container.addView(text);
        }
        // Layout params exist only once the view has a parent; before that the height is left as
        // it was.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = itemHeight * (offset * 2 + 1);
            setLayoutParams(params);
        }
        // max is the index of the last real text, and a selection past it falls back to that text.
        // For an empty list, with offset 1, items has size 2 and max is 0, so the selection
        // becomes offset, 1.
        int max = items.size() - offset - 1;
        if (selectedIndex > max) {
            selectedIndex = Math.max(offset, max);
        }
        setSeletion(selectedIndex - offset);
    }

    /**
     * Shows the text at position (0 = first text) as chosen.
     */
    public void setSeletion(int position) {
        selectedIndex = position + offset;
        // Position p needs p rows of scroll, because the leading blank rows put text 0 in the
        // window at scroll 0. The scroll is posted so it runs after the new rows are laid out, and
        // onScrollChanged recolours the rows once it does.
        final int y = position * itemHeight;
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, y);
            }
        });
        refreshColors();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void select(int index) {
        // Indices in the blank padding rows are ignored, leaving both the selection and the
        // listener untouched.
        if (index < offset || index >= items.size() - offset) {
            return;
        }
        selectedIndex = index;
        refreshColors();
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void refreshColors() {
        // The row in the middle window is the top visible row plus offset, and only it gets the
        // selected colour.
        int center = Math.round(getScrollY() / (float) itemHeight) + offset;
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == center ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshColors();
    }

    @Override
    public void fling(int velocityY) {
        // Flings start at a third of their speed, so a swipe turns the wheel over fewer rows.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Removing a pending watcher first keeps only one polling chain alive when the finger
            // lifts again before the last one finished.
            removeCallbacks(scrollWatcher);
            postDelayed(scrollWatcher, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The two lines bound the middle window, offset rows below the top of the visible area.
        // getScrollY is added because this canvas uses scrolled content coordinates.
        float top = getScrollY() + itemHeight * offset;
        float bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }
}
