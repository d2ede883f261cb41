/*
 * Shows a RecyclerView list of GiftNumInfo choices, each row a description and a number, and hands
 * the tapped choice to the GiftNumCallback given at construction. Rows read the list passed in by
 * reference, so changes to it show only after a notify call.
 */
package com.app.chatRoom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chatRoom.callback.GiftNumCallback;
import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.GiftNumInfo;

import java.util.List;

public class GiftNumAdapter extends RecyclerView.Adapter<GiftNumAdapter.GiftNumViewHolder> {

    List<GiftNumInfo> gifts;
    private GiftNumCallback listener;
    private int mode = 0;

    public GiftNumAdapter(List<GiftNumInfo> gifts, GiftNumCallback listener) {
        this.gifts = gifts;
        this.listener = listener;
    }

    public GiftNumAdapter(List<GiftNumInfo> gifts, GiftNumCallback listener, int mode) {
        this.gifts = gifts;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public GiftNumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the item the parent's layout params without
        // attaching it, which RecyclerView requires.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_gift_num, parent, false);
        return new GiftNumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GiftNumViewHolder holder, int position) {
        final GiftNumInfo info = gifts.get(position);
        holder.descText.setText(info.des);
        // Concatenating with an empty string turns num into text, so setText takes it as
        // characters.
        holder.numText.setText("" + info.num);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // info is captured at each bind, so the callback gets the item at the row's
                // current position.
                listener.showGiftNum(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    class GiftNumViewHolder extends RecyclerView.ViewHolder {

        private TextView descText;
        private TextView numText;
        private View itemBackground;

        public GiftNumViewHolder(View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.tv_num_des);
            numText = (TextView) itemView.findViewById(R.id.tv_gift_num);
            itemBackground = itemView.findViewById(R.id.pop_item_bg);
        }
    }
}
