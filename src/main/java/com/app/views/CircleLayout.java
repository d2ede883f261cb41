/*
 * Places children around a circle and tracks a single selection. onViewAdded gives each child a
 * click listener that passes the child's current index to select, which clears the old child's
 * selected state, marks the new one and calls the listener. onMeasure sizes each visible child
 * unconstrained and makes the layout square by default. onLayout then reads those measured sizes
 * to pick a radius that keeps the largest child inside the padding, and centres each child on its
 * point of the circle.
 */
package com.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays its children out evenly on a circle, the first at the top, going clockwise. Tapping a child
 * selects it and reports it to the OnItemSelectedListener, with the child's text (or content
 * description) as the item name.
 */
public class CircleLayout extends ViewGroup {

    private OnItemSelectedListener itemSelectedListener;
    /**
     * Index of the selected child, or -1 while nothing has been tapped.
     */
    private int selectedPosition = -1;

    public CircleLayout(Context context) {
        this(context, null);
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        // Replaces any click listener the child already had; the index is looked up at tap time,
        // so it stays right after children are added or removed.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(indexOfChild(v));
            }
        });
    }

    private void select(int position) {
        // indexOfChild gives -1 for a view that is no longer a child, so such a tap is ignored.
        if (position < 0) {
            return;
        }
        // The range check guards against a stored index that points past the end after children
        // were removed.
        if (selectedPosition >= 0 && selectedPosition < getChildCount()) {
            getChildAt(selectedPosition).setSelected(false);
        }
        selectedPosition = position;
        View child = getChildAt(position);
        child.setSelected(true);
        if (itemSelectedListener != null) {
            // Tapping the already selected child reports it again.
            itemSelectedListener.onItemSelected(child, position, child.getId(), nameOf(child));
        }
    }

    private static String nameOf(View child) {
        // A TextView's text wins over its content description; other views give null when they
        // have no description.
        if (child instanceof TextView) {
            return ((TextView) child).getText().toString();
        }
        CharSequence description = child.getContentDescription();
        return description == null ? null : description.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childMax = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // UNSPECIFIED lets each child take its natural size, ignoring this layout's own
            // limits.
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            childMax = Math.max(childMax, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width given, the side is four times the largest child plus padding; children
            // of at most 48 px give 192 px plus padding.
            width = childMax * 4 + getPaddingLeft() + getPaddingRight();
        }
        // Square by default: as tall as it is wide unless the height is fixed.
        int height = resolveSize(width, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Centre of the area inside the padding.
        float centerX = getPaddingLeft() + innerWidth / 2f;
        float centerY = getPaddingTop() + innerHeight / 2f;
        int childMax = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            childMax = Math.max(childMax, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // Radius for the child centres, shortened by half the largest child so children stay
        // inside; a 300 px inner square with a 60 px largest child gives 150 - 30 = 120. It is
        // clamped at zero when children are larger than the space.
        float radius = Math.max(0, Math.min(innerWidth, innerHeight) / 2f - childMax / 2f);
        // Angle between neighbours; with four children the step is 90 degrees.
        double step = 2 * Math.PI / count;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Starting at -90 degrees puts child 0 at the top, and since screen y grows downward,
            // growing angles go clockwise, so child 1 of four sits on the right.
            double angle = -Math.PI / 2 + i * step;
            int cx = (int) (centerX + radius * Math.cos(angle));
            int cy = (int) (centerY + radius * Math.sin(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Each child is centred on its point, using its measured size.
            child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
        }
    }

    public interface OnItemSelectedListener {
        /**
         * id is the child's view id; name comes from nameOf and can be null.
         */
        void onItemSelected(View view, int position, long id, String name);
    }
}
