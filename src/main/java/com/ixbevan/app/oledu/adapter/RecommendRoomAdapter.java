/*
 * Binds recommended RoomListB rooms to home-page cells with the same fields as the ranking cells:
 * uid, name, member count, optional label, wave animation, red-packet and PK markers, and avatar.
 * Only adapter position 0 gets the first-place marker. Cells are created by the base
 * RecyclerListAdapter from the layout id passed in.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RoomListB;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;

import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * @content 首页推荐的房间
 */
public class RecommendRoomAdapter extends RecyclerListAdapter<RoomListB> {

    public RecommendRoomAdapter(Context context, List<RoomListB> items, int layoutId) {
        super(context, items, layoutId);

    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        // Wraps the position by the list size, e.g. position 4 of 3 rooms binds room 1; an empty
        // list throws ArithmeticException.
        RoomListB room = getItems().get(position % getItems().size());
        CircleImageView imgView_avator = (CircleImageView) holder.findView(R.id.img_avatar);
        imgView_avator.setRoundRadius(4, 4);
        ImageView img_type = (ImageView) holder.findView(R.id.tv_tag);
        TextView tv_id = (TextView) holder.findView(R.id.txt_ID);
        TextView tv_count = (TextView) holder.findView(R.id.txt_count);
        TextView tv_name = (TextView) holder.findView(R.id.tv_name);
        ImageView img_rank1 = (ImageView) holder.findView(R.id.img_rank1); //第一名
        ImageView img_red_pack = (ImageView) holder.findView(R.id.img_red_pack);
        ImageView imgView_wave = (ImageView) holder.findView(R.id.imgView_wave);
        ImageView img_room_pk = (ImageView) holder.findView(R.id.img_room_pk);

        tv_id.setText("ID:" + "\t" + room.getUser_uid());
        tv_name.setText(room.getName());
        tv_count.setText(String.valueOf(room.getUser_num()));
        if (!TextUtils.isEmpty(room.getRoom_label_url())) {
            ImageHelper.createInstance(context).loadIfActive(room.getRoom_label_url(), img_type);
            img_type.setVisibility(View.VISIBLE);
        } else {
            img_type.setVisibility( View.GONE);
        }
        // The wave view must hold an AnimationDrawable, or the cast throws; it is restarted on
        // each bind.
        AnimationDrawable drawable_wave = (AnimationDrawable) imgView_wave.getDrawable();
        drawable_wave.start();
        img_red_pack.setVisibility(room.getHas_red_packet() == 1 ?  View.VISIBLE : View.GONE);
        img_room_pk.setVisibility(room.getIs_room_pk() == 1 ?  View.VISIBLE : View.GONE);

        ///////////// RANK 处理
        img_rank1.setVisibility(position == 0?View.VISIBLE:View.GONE);
        // The avatar path is passed through RuntimeData.getURL before Glide loads it.
        if (!TextUtils.isEmpty(room.getAvatar_url())) {
            com.bumptech.glide.Glide.with(context).load(RuntimeData.getInstance().getURL(room.getAvatar_url())).into(imgView_avator);
        } else {
            // Clearing the request and then the drawable leaves the avatar empty, so a recycled
            // cell does not keep the previous room's picture.
            com.bumptech.glide.Glide.with(context).clear(imgView_avator);
            imgView_avator.setImageDrawable(null);
        }
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return super.onCreateViewHolder(viewGroup, i);
    }
}
