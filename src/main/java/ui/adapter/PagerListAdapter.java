/*
 * ViewPager adapter over a list that creates each page view once per position and reuses it after
 * that. instantiateItem takes the page from a position-keyed cache or from the subclass's
 * createView. It rebinds data through bindView on every instantiation, adds the page to the
 * container, and attaches any registered click and long-click listeners. destroyItem only detaches
 * the page, so the cached view is reused later. Because the page view itself is returned as the
 * key object, isViewFromObject is a plain identity check.
 */
package ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class PagerListAdapter<T> extends BasePagerAdapter {

    /**
     * Keyed by position and never cleared here, so each page's view lives as long as the adapter.
     * After data changes, only bindView refreshes it.
     */
    private SparseArray<View> views = new SparseArray<>();

    private List<T> items;
    /**
     * 点击事件
     */
    private OnItemClickListener clickListener;
    /**
     * 长按事件
     */
    private OnItemLongClickListener longClickListener;

    public PagerListAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * 创建视图对象
     */
    @NonNull
    public abstract View createView(@NonNull ViewGroup parent, int position);

    /**
     * 绑定数据至视图
     */
    public abstract void bindView(@NonNull View view, int position);

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public T getItem(int i) {
        // A negative or out-of-range index returns null instead of throwing. For example, with 3
        // items, getItem(3) is null.
        if (items != null && items.size() > i && i >= 0) {
            return items.get(i);
        }
        return null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container,
                            int position, @NonNull Object object) {
        // Detaching is required because obtainView adds the same cached view again, and addView
        // fails on a view that still has a parent.
        container.removeView((View) object);
    }

    /**
     * 从缓存获取或创建视图对象，并绑定数据
     */
    private View obtainView(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        if (view == null) {
            view = createView(container, position);
            views.put(position, view);
        }
        bindView(view, position);
        container.addView(view);
        return view;
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = obtainView(container, position);
        // Listeners are read at instantiation, so one registered later only reaches pages
        // instantiated afterwards.
        if (clickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(view, position);
                }
            });
        }
        if (longClickListener != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The listener's return value decides whether the long press is consumed.
                    return longClickListener.onItemLongClick(view, position);
                }
            });
        }
        return view;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }
}
