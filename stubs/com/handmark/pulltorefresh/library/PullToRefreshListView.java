// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which is not served; see stubs/README.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        list.setId(android.R.id.list);
        // The list's first row is the (empty, unselectable) refresh header, so data row 0 sits at
        // list position 1, as the callers' item-click listeners expect.
        list.addHeaderView(new FrameLayout(context), null, false);
        return list;
    }
}
