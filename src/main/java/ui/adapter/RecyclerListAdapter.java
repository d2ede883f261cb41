/*
 * RecyclerView adapter over a caller-supplied list that uses a single item layout.
 * onCreateViewHolder inflates layoutId through RecyclerViewHolder.create. onBindViewHolder lets
 * the subclass fill the holder through bindItem, then attaches click handlers that report the
 * holder's current adapter position. Mutators edit the shared list in place and notify the
 * RecyclerView, either for one item or with a full refresh.
 */
package ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.ToastUtil;

import java.util.List;

public abstract class RecyclerListAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    /**
     * 上下文对象
     */
    protected Context context;
    /**
     * 列表条目数据
     */
    private List<T> items;
    /**
     * 条目布局id
     */
    private int layoutId;
    /**
     * 短按事件
     */
    private OnItemClickListener clickListener;
    /**
     * 长按事件
     */
    private OnItemLongClickListener longClickListener;

    /**
     * context is used both for inflating rows and for showToast2. The list is kept by reference,
     * so it is shared with the caller.
     */
    public RecyclerListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    /**
     * 向列表末尾一次性添加多个条目
     */
    public void addAll(List<T> items) {
        // A null or empty argument is ignored, with no refresh.
        if (this.items != null && items != null && !items.isEmpty()) {
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 添加条目，immediate2Last 为 true 时只通知末尾插入的条目
     */
    public void add(T item, boolean immediate2Last) {
        if (items != null) {
            items.add(item);
            if (immediate2Last ) {
                // After adding to a 4-item list the size is 5, so only position 4 is announced and
                // animated. Passing false rebinds every row instead.
                notifyItemInserted(items.size() - 1);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void clear2() {
        // An already empty list skips the refresh.
        if (items != null && !items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 获取全部条目数据
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * 获取指定条目数据
     */
    public T getItem(int position) {
        // There is no null or range check. Positions must lie in 0 to getItemCount() - 1.
        return items.get(position);
    }

    /**
     * 绑定条目数据
     */
    public abstract void bindItem(RecyclerViewHolder holder, int position);

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        bindItem(holder, position);
        // The listener is checked at bind time, so one registered later only reaches holders bound
        // afterwards.
        if (clickListener != null) {
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it reflects changes made since
                    // binding. It can be RecyclerView.NO_POSITION (-1) while the holder is being
                    // removed.
                    clickListener.onItemClick(view, holder.getAdapterPosition());
                }
            });
        }
        if (longClickListener != null) {
            holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onItemLongClick(view, holder.getAdapterPosition());
                    // Always consumes the long press, whatever the listener does.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RecyclerViewHolder.create(context, parent, layoutId);
    }

    /**
     * 删除指定条目
     */
    public void remove(T item, boolean immediate2Prev) {
        // Stays -1 unless immediate2Prev is true. In that case it holds the item's index before
        // removal, which indexOf computes.
        int position = -1;
        if (immediate2Prev) {
            position = items.indexOf(item);
        }
        if (items.remove(item)) {
            // Only an index above 0 gets a targeted notification. For example, removing index 2
            // calls notifyItemRemoved(2), while index 0, or immediate2Prev false, rebinds
            // everything. An item not in the list triggers no notification.
            if (position > 0) {
                notifyItemRemoved(position);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 替换指定位置的条目数据
     */
    public void set(int position, T item) {
        // A null replacement is ignored. The position must be below the size, so with 3 items
        // positions 0 to 2 are accepted.
        if (items != null && items.size() >= position + 1 && item != null) {
            items.remove(position);
            items.add(position, item);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    void showToast2(String text) {
        ToastUtil.show(context, text, Toast.LENGTH_LONG);
    }

    /**
     * 清除列表后，装载新的多个条目
     */
    public void setItems(List<T> items) {
        // Refills the existing list in place, keeping the reference shared with the caller.
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
