/*
 * A GridLayoutManager whose vertical scrolling can be turned on and off at runtime with
 * setScrollEnabled; everything else is inherited.
 */
package com.app.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Defaults to true, so the grid scrolls normally until disabled.
     */
    boolean scrollEnabled = true;

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    /**
     * For a horizontal grid super already returns false, so the flag has no effect there.
     */
    @Override
    public boolean canScrollVertically() {
        // only allowed while scrolling is enabled
        return scrollEnabled && super.canScrollVertically();
    }
}
