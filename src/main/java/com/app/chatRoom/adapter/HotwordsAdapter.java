/*
 * Recycler adapter that binds each hot-word entry by writing its content into the tv_name view of
 * the layout whose id is passed in. The superclass holds the list and inflates that layout.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.HotwordsB;

import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;

import java.util.List;

public class HotwordsAdapter extends RecyclerListAdapter<HotwordsB> {

    public HotwordsAdapter(Context context, List<HotwordsB> data, int itemId) {
        super(context, data, itemId);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        TextView tvName = (TextView) holder.findView(R.id.tv_name);
        HotwordsB hotwordsB = getItem(position);
        tvName.setText(hotwordsB.getContent());
    }
}
