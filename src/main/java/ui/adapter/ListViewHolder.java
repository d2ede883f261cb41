/*
 * Wraps one inflated ListView row and caches its child views so recycled rows skip repeated
 * lookups. The holder stores itself as the root view's tag, and get reads that tag back when
 * ListView hands over a convertView. findView resolves each child id once and keeps it in a
 * SparseArray. Every setter helper goes through findView and casts to the widget type it needs.
 */
package ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

public class ListViewHolder {

    private View rootView;

    private SparseArray<View> views;

    public ListViewHolder(Context context, ViewGroup parent, int layoutId) {
        views = new SparseArray<>();
        rootView = LayoutInflater.from(context)
                .inflate(layoutId, parent, false);
        // get() relies on this tag to recover the holder from a recycled row. A convertView
        // without it yields null or a ClassCastException there.
        rootView.setTag(this);
    }

    public static ListViewHolder get(Context context, View rootView,
                                     ViewGroup parent, int layoutId) {
        ListViewHolder holder;
        // layoutId and parent are used only on this branch, when a row is inflated for the first
        // time.
        if (rootView == null) {   // 首次创建条目视图
            holder = new ListViewHolder(context, parent, layoutId);
        } else {  // 复用条目视图
            holder = (ListViewHolder) rootView.getTag();
        }
        return holder;
    }

    /**
     * 获取根布局对象
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 通过子控件id获取子控件对象
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View child = views.get(id);
        if (child == null) {
            // An id not found stores null, so the next call for that id repeats findViewById.
            child = rootView.findViewById(id);
            views.put(id, child);
        }
        // The cast is unchecked. A mismatch surfaces as a ClassCastException at the caller's
        // assignment, for example in setImageResource3 if the id is not an ImageView.
        return (T) child;
    }

    public void setEnabled3(@IdRes int viewId, boolean enabled) {
        View view = findView(viewId);
        view.setEnabled(enabled);
    }

    public void setImageResource3(@IdRes int viewId, int resId) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(resId);
    }

    public void setOnClickListener3(@IdRes int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
    }

    public void setText5(@IdRes int viewId, @StringRes int textId) {
        TextView view = findView(viewId);
        view.setText(textId);
    }

    public void setText4(@IdRes int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
    }

    public void setVisibility3(int viewId, int visibility) {
        View view = findView(viewId);
        view.setVisibility(visibility);
    }
}
