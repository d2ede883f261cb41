package com.app.widget.barrage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the item views a BarrageView sends across the screen: one layout per item
 * (getItemLayoutId) bound through a ViewHolder. setItems hands the new items to the view.
 */
public abstract class BarrageAdapter<T> {

    /**
     * Told when an item is tapped (only when the view's options allow clicks).
     */
    public interface AdapterListener<T> {
        void onItemClick(ViewHolder<T> holder, T item);
    }

    /**
     * Holds the views of one item and fills them from the item.
     */
    public abstract static class ViewHolder<T> {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        protected abstract void bind(T data);
    }

    private final AdapterListener<T> listener;
    protected final Context context;
    private final List<T> items = new ArrayList<>();
    private BarrageView barrageView;

    public BarrageAdapter(AdapterListener<T> listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public abstract int getItemLayoutId(T data);

    protected abstract ViewHolder<T> onCreateViewHolder(View view, int type);

    /**
     * Replaces the items and restarts the barrage with them.
     */
    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (barrageView != null) {
            barrageView.onItemsChanged();
        }
    }

    public int getCount() {
        return items.size();
    }

    void attach(BarrageView view) {
        barrageView = view;
    }

    /**
     * A bound view for the item at position.
     */
    View createItemView(ViewGroup parent, int position, boolean clickable) {
        final T item = items.get(position);
        int layoutId = getItemLayoutId(item);
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final ViewHolder<T> holder = onCreateViewHolder(view, layoutId);
        holder.bind(item);
        if (clickable && listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder, item);
                }
            });
        }
        return view;
    }
}
