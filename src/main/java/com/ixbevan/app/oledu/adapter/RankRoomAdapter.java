/*
 * Binds RoomListB rooms to ranking cells showing owner uid, name, member count, an optional label
 * image, a wave animation, red-packet and PK markers, and a medal for the top three rows. The room
 * lookup wraps the position by the list size. The medal logic uses the raw position, so only
 * adapter positions 0 to 2 get a medal.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RoomListB;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;

import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * @content 房间排行榜列表
 */
public class RankRoomAdapter extends RecyclerListAdapter<RoomListB> {
    private int layoutId;
    public RankRoomAdapter(Context context, List<RoomListB> items, int layoutId) {
        super(context, items, layoutId);
        this.layoutId = layoutId;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        // Modulo by the list size maps any position into range, e.g. position 4 of 3 rooms binds
        // room 1; an empty list throws ArithmeticException.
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
        // The label image is loaded through ImageHelper only when a label URL exists. Otherwise
        // the view is hidden, so a recycled cell stops showing the previous room's label.
        if (!TextUtils.isEmpty(room.getRoom_label_url())) {
            ImageHelper.createInstance(context).loadIfActive(room.getRoom_label_url(), img_type);
            img_type.setVisibility(View.VISIBLE);
        } else {
            img_type.setVisibility( View.GONE);
        }
        // The wave view must hold an AnimationDrawable, or the cast throws; it is started on each
        // bind.
        AnimationDrawable drawable_wave = (AnimationDrawable) imgView_wave.getDrawable();
        drawable_wave.start();
        // Both markers show only for flag value 1; any other value hides them.
        img_red_pack.setVisibility(room.getHas_red_packet() == 1 ?  View.VISIBLE : View.GONE);
        img_room_pk.setVisibility(room.getIs_room_pk() == 1 ?  View.VISIBLE : View.GONE);

        ///////////// RANK 处理
        img_rank1.setVisibility((position == 0||position == 1||position==2)?View.VISIBLE:View.GONE);
        // Positions 0, 1 and 2 get medal images hot1, hot2 and hot3; later positions were hidden
        // by the line above, so their image is left as it was.
        if (position == 0) {
            img_rank1.setImageResource(R.mipmap.icon_room_hot1);
        } else if (position == 1){
            img_rank1.setImageResource(R.mipmap.icon_room_hot2);
        } else if (position == 2){
            img_rank1.setImageResource(R.mipmap.icon_room_hot3);
        }
        if (!TextUtils.isEmpty(room.getAvatar_url())) {
            com.bumptech.glide.Glide.with(context).load(RuntimeData.getInstance().getURL(room.getAvatar_url())).into(imgView_avator);
        } else {
            // Loading a null model makes Glide replace whatever avatar the recycled cell showed
            // before.
            com.bumptech.glide.Glide.with(context).load((String) null).into(imgView_avator);
        }
    }
}
