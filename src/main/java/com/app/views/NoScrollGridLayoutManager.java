/*
 * A GridLayoutManager with a runtime switch that blocks vertical scrolling.
 */
package com.app.views;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class NoScrollGridLayoutManager extends GridLayoutManager {

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Only vertical scrolling reads this flag; horizontal scrolling is left as inherited.
     */
    private boolean scrollEnabled = true;

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // only allowed while scrolling is enabled
        return scrollEnabled && super.canScrollVertically();
    }
}
