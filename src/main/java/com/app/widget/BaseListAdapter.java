package com.app.widget;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a (pull-to-refresh) list: keeps the rows' data. The screen calls onRefresh when the
 * list is pulled down and onLoadMore when it reaches the end; subclasses load data there and hand
 * it in with setItems (first page) or addItems (further pages).
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final AbsListView listView;
    private final List<T> items = new ArrayList<>();

    public BaseListAdapter(AbsListView listView) {
        this.listView = listView;
    }

    public AbsListView getListView() {
        return listView;
    }

    // ---- paging hooks --------------------------------------------------------------------

    /** Load the first page. */
    protected void onRefresh() {
        onRefreshData();
    }

    /** Load the next page. */
    protected void onLoadMore() {
        onLoadMoreData();
    }

    /** Called by the screen when the list is pulled down. */
    public void refresh() {
        onRefresh();
    }

    /** Called by the screen when the list reaches the end. */
    public void loadMore() {
        onLoadMore();
    }

    protected void onRefreshData() {
    }

    protected void onLoadMoreData() {
    }

    /** After rows were set or added. */
    protected void onDataChanged() {
    }

    /** After the rows were cleared. */
    protected void onDataCleared() {
    }

    // ---- rows ----------------------------------------------------------------------------

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public T getItemAt(int position) {
        return getItem(position);
    }

    public T getItemData(int position) {
        return getItem(position);
    }

    public T getDataItem(int position) {
        return getItem(position);
    }

    public T getListItem(int position) {
        return getItem(position);
    }

    public T getFeed(int position) {
        return getItem(position);
    }

    public List<T> getItems() {
        return items;
    }

    /** Replaces the rows. */
    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        changed();
    }

    public void setData(List<T> list) {
        setItems(list);
    }

    public void updateData(List<T> list) {
        setItems(list);
    }

    /** Replaces the rows, keeping at most maxCount of them. */
    public void setListData(List<T> list, int maxCount) {
        items.clear();
        addItems(list, maxCount);
    }

    /** Appends a page of rows. */
    public void addItems(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
        changed();
    }

    /** Appends rows while fewer than maxCount are shown. */
    public void addItems(List<T> list, int maxCount) {
        if (list != null) {
            for (T item : list) {
                if (items.size() >= maxCount) {
                    break;
                }
                items.add(item);
            }
        }
        changed();
    }

    public void appendItems(List<T> list) {
        addItems(list);
    }

    public void addData(List<T> list) {
        addItems(list);
    }

    public void addData(List<T> list, int maxCount) {
        addItems(list, maxCount);
    }

    public void clearItems() {
        items.clear();
        onDataCleared();
        notifyDataSetChanged();
    }

    public void clear() {
        clearItems();
    }

    public void clearData() {
        clearItems();
    }

    private void changed() {
        onDataChanged();
        notifyDataSetChanged();
    }
}
