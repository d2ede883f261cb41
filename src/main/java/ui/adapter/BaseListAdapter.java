/*
 * Abstract ListView adapter over a caller-supplied list that refreshes the list view after every
 * change. Each mutator checks the list for null, edits it in place, then calls
 * notifyDataSetChanged. getView gets a ListViewHolder, either freshly inflated or recovered from
 * the recycled convertView, passes it to the subclass's bindView, and returns the holder's root
 * view.
 */
package ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * 数据
     */
    private List<T> items;

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 列表项的布局文件id
     */
    private int layoutId;

    private Handler handler;

    /**
     * The list is kept by reference, so the caller and the adapter share one list. If it is null,
     * every mutator does nothing and getCount returns 0.
     */
    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    /**
     * 添加新的条目
     */
    public void add(@NonNull T item) {
        if (items != null) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加新的多个条目
     */
    public void addAll(@NonNull List<T> items) {
        // An empty argument skips the refresh. The argument itself must not be null, since isEmpty
        // is called on it.
        if (this.items != null && !items.isEmpty()) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    public String getString(int id) {
        return context.getResources().getString(id);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as its id, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public T getItem(int position) {
        // Valid only for 0 <= position < getCount(). There is no null or range check here.
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView makes the holder inflate layoutId. Otherwise the holder stored in the
        // recycled view's tag is reused.
        ListViewHolder holder = ListViewHolder.get(
                context, convertView, parent, layoutId);
        bindView(holder, position);
        return holder.getRootView();
    }

    /**
     * 绑定视图对象
     */
    protected abstract void bindView(ListViewHolder holder, int position);

    public void removeAll(List<T> items) {
        if (this.items != null) {
            this.items.removeAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes by index via List.remove(int), so an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void removeAt(int i) {
        if (items != null) {
            items.remove(i);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除条目
     */
    public void remove(T item) {
        if (items != null) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    /**
     * 替换指定位置的条目
     */
    public void set(int position, T item) {
        // size >= position + 1 means position < size. For example, with 3 items position 2 is
        // replaced and position 3 is ignored.
        if (items != null && items.size() >= position + 1) {
            items.remove(position);
            items.add(position, item);
            notifyDataSetChanged();
        }
    }

    /**
     * 打开指定的Activity
     */
    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }


    /**
     * 清空原有条目后添加新的
     */
    public void setItems(List<T> items) {
        // Refills the existing list object instead of swapping it, so the reference shared with
        // the caller stays the same.
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
}
