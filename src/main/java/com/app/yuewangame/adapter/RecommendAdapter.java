/*
 * Binds each recommended room to a grid cell and makes a tap ask the search presenter to enter
 * that room, passing its id, owner id and lock flag. The list starts empty; rooms come in through
 * the base list adapter, which calls bindView per cell.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.RoomListB;
import com.app.yuewangame.presenter.SearchPresenter;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;
import ui.adapter.BaseListAdapter;
import ui.adapter.ListViewHolder;

import java.util.ArrayList;

/**
 * The "猜你喜欢" grid of the room search: recommended rooms, each entered on a tap.
 */
public class RecommendAdapter extends BaseListAdapter<RoomListB> {

    private final SearchPresenter presenter;
    private final ImageLoader imageLoader;

    public RecommendAdapter(Context context, SearchPresenter presenter) {
        super(context, new ArrayList<RoomListB>(), R.layout.item_recy_game);
        this.presenter = presenter;
        // The loader gets the default room icon, and bindView passes the same icon on every call
        // as well.
        imageLoader = new ImageLoader(com.app.chat.R.drawable.icon_hotroom_defalut);
    }

    @Override
    protected void bindView(ListViewHolder holder, int position) {
        final RoomListB room = getItem(position);
        ImageView avatar = holder.findView(R.id.icon_avatar);
        TextView name = holder.findView(R.id.txt_room_name);
        // Each view lookup is null-checked, so a cell lacking the image or the name view still
        // binds the rest and the tap.
        if (avatar != null) {
            if (!TextUtils.isEmpty(room.getImage_small_url())) {
                imageLoader.displayImage(room.getImage_small_url(), avatar, com.app.chat.R.drawable.icon_hotroom_defalut);
            } else {
                avatar.setImageResource(com.app.chat.R.drawable.icon_hotroom_defalut);
            }
        }
        if (name != null) {
            name.setText(room.getName() == null ? "" : room.getName());
        }
        // The listener is set again on every bind, which replaces the one for the room a recycled
        // cell showed before, so a tap enters the room bound now.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a presenter a tap does nothing.
                if (presenter != null) {
                    presenter.enterRoom(room.getId(), room.getUser_id(), room.isLock());
                }
            }
        });
    }
}
