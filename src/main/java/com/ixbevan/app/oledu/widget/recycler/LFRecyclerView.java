package com.ixbevan.app.oledu.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's list view for rows set in layouts (e.g. the gift row of a profile). Callers use it as a
 * plain RecyclerView: layout manager, adapter, focus and nested scrolling.
 */
public class LFRecyclerView extends RecyclerView {

    public LFRecyclerView(Context context) {
        super(context);
    }

    public LFRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LFRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
