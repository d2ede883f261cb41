/*
 * Binds a caller-supplied list of rooms into item_more_room_list rows held by ViewHolder2 and
 * forwards a tap anywhere on a row to the OnMoreRoomClickListener. appendRooms adds the next page
 * into that same list and refreshes. Each row's wave animation starts once, when its holder is
 * inflated. The room-tag background is loaded by Glide and applied only if the row still expects
 * that URL.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RoomListB;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.List;

public class MoreRoomAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller; appendRooms writes into it directly, so it must be non-null and
     * modifiable before any append.
     */
    private List<RoomListB> rooms;
    private MoreRoomAdapter.OnMoreRoomClickListener listener;

    private ImageLoader imageLoader;

    public MoreRoomAdapter(Context context, List<RoomListB> rooms, OnMoreRoomClickListener listener) {
        this.context = context;
        this.rooms = rooms;

        this.listener = listener;

        imageLoader = new ImageLoader(com.app.chat.R.drawable.avatar_default_round);
    }

    @Override
    public int getCount() {
        // Returns 0 whenever AppUtils.isEmptyList reports the list empty, so size() is only read
        // from a list that passed that check.
        if (AppUtils.isEmptyList(rooms)) return 0;
        return rooms.size();
    }

    @Override
    public RoomListB getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder2 holder;
        // First use creates a holder and keeps it in the view's tag; a recycled convertView
        // returns that holder.
        if (AppUtils.isNull(convertView)) {
            holder = new ViewHolder2();
            view = holder.itemView;
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder2) view.getTag();
        }
        final RoomListB room = getItem(position);
        // Without a URL, Glide.clear cancels any Glide request on the avatar instead of starting a
        // load.
        if (!AppUtils.isEmptyString(room.getAvatar_small_url())) {
            imageLoader.displayImage(room.getAvatar_small_url(), holder.avatar, R.drawable.img_default_photo);
        } else {
            Glide.with(context).clear(holder.avatar);
        }
        holder.onlineCount.setText(String.valueOf(room.getUser_num()));
        holder.roomName.setText(room.getName());
        //有密码就显示锁
        if (room.isLock()) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }
//       有红包显示红包
        if (room.isHasRedPacket()) {
            holder.redPacketIcon.setVisibility(View.VISIBLE);
        } else {
            holder.redPacketIcon.setVisibility(View.GONE);
        }
        // The whole row is clickable, and the listener captures this bind's room, replacing the
        // one from the row's earlier use.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRoomClick(room);
            }
        });
        // The label shows only when room_tag exists and has a small image URL; the URL is first
        // passed through RuntimeData.getURL.
        if (room.getRoom_tag() != null && !TextUtils.isEmpty(room.getRoom_tag().getImage_small_url())){
            holder.typeLabel.setVisibility(View.VISIBLE);
            String image_url = RuntimeData.getInstance().getURL(room.getRoom_tag().getImage_small_url());
            holder.typeLabel.setText(room.getRoom_tag().getName());
            // The row records the URL it now expects under key R.id.tv_type before loading, so the
            // callback can tell whether the row still wants this image.
            holder.typeLabel.setTag(R.id.tv_type, image_url);
            Glide.with(context)
                    .asDrawable()
                    .load(image_url)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // Compares by equals, so a result arrives only if the row's current
                            // tag holds the same URL; after the row is rebound to another URL or
                            // cleared, the result is dropped.
                            if (image_url.equals(holder.typeLabel.getTag(R.id.tv_type))) {
                                holder.typeLabel.setBackground(resource);
                            }
                        }
                    });
        }else {
            // A null tag makes any pending load from this row's earlier room fail the equals
            // check.
            holder.typeLabel.setTag(R.id.tv_type, null);
            holder.typeLabel.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * 加载更多时追加数据
     */
    public void appendRooms(List<RoomListB> roomListBs) {
        // Appends into the shared list; a null or unmodifiable list, or a null page, makes addAll
        // throw.
        rooms.addAll(roomListBs);
        notifyDataSetChanged();
    }

    public interface OnMoreRoomClickListener {
        void onRoomClick(RoomListB room);
    }

    /**
     * Inner class so the field initializer can use the adapter's context; itemView is inflated
     * before the constructor body runs, so the lookups that follow find their views.
     */
    class ViewHolder2 {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.item_more_room_list, null);
        final CircleImageView avatar;
        final TextView roomName;
        final TextView onlineCount;
        final View redPacketIcon;
        final View lockIcon;
        final ImageView waveImage;
        final TextView typeLabel;


        public ViewHolder2() {
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_back);
            avatar.setSpacing(5, 5);
            onlineCount = (TextView) itemView.findViewById(R.id.tv_online_count);
            roomName = (TextView) itemView.findViewById(R.id.tv_room_name);
            redPacketIcon = itemView.findViewById(R.id.icon_room_redpacket_1);
            lockIcon = itemView.findViewById(R.id.icon_room_lock);
            // img_wawe's drawable must be an AnimationDrawable for the cast below to succeed.
            waveImage = (ImageView) itemView.findViewById(R.id.img_wawe);
            typeLabel = (TextView) itemView.findViewById(R.id.tv_type);
            //播放光波动画
            AnimationDrawable waveAnim = (AnimationDrawable) waveImage.getDrawable();
            waveAnim.start();
        }
    }
}
