// Stand-in for SwipeDelMenuLayout (com.mcxtzhang.swipemenulib), which is not served; see stubs/README.
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content and whose other children are menu buttons lying
 * to its right; swiping left opens the menu, swiping right or quickClose shuts it.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Each row opens on its own here, whereas the library shuts any other open row when one is
     * swiped. The library's setSwipeEnable, setIos and setLeftSwipe switches have no counterpart.
     */
    private final int touchSlop;
    private int menuWidth;
    private float downX;
    private float lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        menuWidth = 0;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            height = content.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = content.getMeasuredWidth();
            }
        }
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            measureChild(menu, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuHeightSpec);
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(x, 0, x + w, getMeasuredHeight());
            x += w;
        }
    }

    /** Shuts the menu at once. */
    public void quickClose() {
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int target = (int) (getScrollX() + (lastX - ev.getX()));
                scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the row jumps straight to open or shut, depending on whether more
                // than half the menu shows. The library animates this and also weighs fling speed.
                scrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
