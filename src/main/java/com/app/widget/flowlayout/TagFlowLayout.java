/*
 * Fills the flow layout from a TagAdapter: setAdapter registers bindTags as the adapter's change
 * callback and runs it once, and bindTags rebuilds every child, each with a click handler carrying
 * its position.
 */
package com.app.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.views.FlowLayout;

/**
 * FlowLayout whose children come from a TagAdapter; tells a listener which tag was clicked.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setOnDataChanged(new Runnable() {
            @Override
            public void run() {
                bindTags();
            }
        });
        bindTags();
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    private void bindTags() {
        // All children are dropped first, so a rebuild never keeps stale tags or positions.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tag = tagView(adapter, i);
            final int position = i;
            addView(tag);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set before or after
                    // setAdapter.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private <T> View tagView(TagAdapter<T> adapter, int position) {
        // The generic helper ties the adapter's item type to getView, which a wildcard
        // TagAdapter<?> cannot call directly.
        return adapter.getView(this, position, adapter.getItem(position));
    }
}
