package com.app.widget;

import android.widget.AbsListView;

import java.util.List;

/**
 * BaseListAdapter for a grid, which also tells whether a page is loading.
 */
public abstract class BaseGridAdapter<T> extends BaseListAdapter<T> {

    private boolean loading;

    public BaseGridAdapter(AbsListView gridView) {
        super(gridView);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Shows a page of rows: page 0 replaces the rows, later pages are appended; at most maxCount
     * rows are kept.
     */
    public void showData(List<T> list, int maxCount, int page) {
        if (page <= 0) {
            setListData(list, maxCount);
        } else {
            addItems(list, maxCount);
        }
        loading = false;
    }
}
