/*
 * Fills room list rows from RoomListB items through the RecyclerListAdapter base, which supplies
 * the item, the views and the context. Each row shows an avatar, a label image, a name, a
 * nickname, a user count and an animated wave image.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.RoomListB;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;

import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;

import java.util.List;

public class RoomListAdapter extends RecyclerListAdapter<RoomListB> {

    public RoomListAdapter(Context context, List<RoomListB> datas, int layoutResId) {
        super(context, datas, layoutResId);
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, int position) {
        RoomListB listB = getItem(position);
        CircleImageView mImgAvatar = (CircleImageView) viewHolder.findView(R.id.img_avatar);
        ImageView mImgWave = (ImageView) viewHolder.findView(R.id.img_wawe);
        ImageView mImgTag = (ImageView) viewHolder.findView(R.id.img_tag);
        TextView mTvName = (TextView) viewHolder.findView(R.id.tv_name);
        TextView mTvNickname = (TextView) viewHolder.findView(R.id.tv_nickname);
        TextView mTvNum = (TextView) viewHolder.findView(R.id.tv_num);
        ImageHelper.loadUrl(context, listB.getAvatar_url(), mImgAvatar);
        // The wave image's drawable must be an AnimationDrawable or this cast throws. Starting it
        // only when it is not running keeps a rebind from restarting it.
        AnimationDrawable animation = (AnimationDrawable) (mImgWave.getDrawable());
        if (!animation.isRunning()) {
            animation.start();
        }
        ImageHelper.loadUrl(context, listB.getRoom_label_url(), mImgTag);
        mTvName.setText(listB.getName());
        mTvNickname.setText(listB.getNickname());
        // String.valueOf keeps the count from being read as a string resource id by setText(int).
        mTvNum.setText(String.valueOf(listB.getUser_num()));
    }
}
