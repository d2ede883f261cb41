/*
 * Binds RoomListB rooms to hot-list cells showing owner uid, name, member count, an optional tag
 * label with a background image, a running wave animation, a red-packet marker, a first-place
 * marker and the avatar. Tag backgrounds load asynchronously. Each tag view therefore carries its
 * expected URL as a view tag, and a finished load is applied only if that tag still matches.
 * Tapping a cell enters that room's live room with click source "hot".
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RoomListB;
import com.app.model.protocol.bean.RoomsTypeB;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;

import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * @content 热门榜房间列表
 */
public class HotRoomAdapter extends RecyclerListAdapter<RoomListB> {
    public HotRoomAdapter(Context context, List<RoomListB> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        // The position is reduced modulo the list size, so position 5 in a 3-room list binds room
        // 2; an empty list makes this throw ArithmeticException.
        RoomListB room = getItems().get(position % getItems().size());
        CircleImageView imgView_avator = (CircleImageView) holder.findView(R.id.img_avatar);
        imgView_avator.setRoundRadius(4, 4);
        TextView img_type = (TextView) holder.findView(R.id.tv_tag);
        TextView tv_id = (TextView) holder.findView(R.id.txt_ID);
        TextView tv_count = (TextView) holder.findView(R.id.txt_count);
        TextView tv_name = (TextView) holder.findView(R.id.tv_name);
        ImageView img_rank1 = (ImageView) holder.findView(R.id.img_rank1); //第一名
        ImageView img_red_pack = (ImageView) holder.findView(R.id.img_red_pack);
        ImageView imgView_wave = (ImageView) holder.findView(R.id.imgView_wave);

        tv_id.setText("ID:" + "\t" + room.getUser_uid());
        tv_name.setText(room.getName());
        tv_count.setText(String.valueOf(room.getUser_num()));
        RoomsTypeB roomsTypeB = room.getRoom_tag();
        if (roomsTypeB != null) {
            img_type.setText(room.getRoom_tag().getName());
            // Stamping the view with the URL before the load starts lets the callback below detect
            // that a recycled cell has since been bound to another room.
            String url = RuntimeData.getInstance().getURL(room.getRoom_tag().getImage_small_url());
            img_type.setVisibility(View.VISIBLE);
            img_type.setTag(R.id.tv_tag, url);
            com.bumptech.glide.Glide.with(context).asDrawable().load(url).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    // A load that finishes after the cell was rebound to a different tag URL, or
                    // to no tag, is dropped instead of painting the wrong background.
                    if (url != null && url.equals(img_type.getTag(R.id.tv_tag))) {
                        img_type.setBackground(resource);
                    }
                }
            });
        } else {
            // Clearing the tag makes any still-pending load for this view fail the URL check.
            img_type.setTag(R.id.tv_tag, null);
            img_type.setVisibility( View.GONE);
        }

        // The wave view's drawable must be an AnimationDrawable, or the cast throws; it is started
        // on every bind.
        AnimationDrawable drawable_wave = (AnimationDrawable) imgView_wave.getDrawable();
        drawable_wave.start();
        // The red-packet marker shows only for flag value 1. The first-place marker after it shows
        // only at wrapped position 0, for example positions 0 and 3 of a 3-room list.
        img_red_pack.setVisibility(room.getHas_red_packet() == 1 ?  View.VISIBLE : View.GONE);

        ///////////// RANK 处理
        img_rank1.setVisibility((position%getItems().size() == 0)?View.VISIBLE:View.GONE);
        // Without an avatar URL, Glide's clear drops any request and image left over from the
        // cell's previous room.
        if (!TextUtils.isEmpty(room.getAvatar_url())) {
            com.bumptech.glide.Glide.with(context).load(RuntimeData.getInstance().getURL(room.getAvatar_url())).into(imgView_avator);
        } else {
            com.bumptech.glide.Glide.with(context).clear(imgView_avator);
        }

        // The listener is set again on every bind so it captures this room's id; the current
        // activity must be a CoreActivity.
        holder.getRootView().setOnClickListener(v->{
            UserForm form = new UserForm();
            form.click_from = "hot";
            form.room_id = room.getId();
            ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) RuntimeData.getInstance().getCurrentActivity(), form);

        });
    }
}
