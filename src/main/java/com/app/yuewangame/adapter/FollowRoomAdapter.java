/*
 * Feeds a list with followed rooms. getView reuses or creates a ViewHolder2 row, and bindView then
 * fills that row from the RoomListB at the position. The follow button and its spacer appear only
 * when the adapter was built with showFollow true. Taps on the follow button and on the avatar go
 * to the two listener interfaces given to the constructor. appendRooms adds a further page to the
 * list and refreshes. Each row starts its wave animation once, when its holder is inflated, and
 * not on later rebinds.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.RoomListB;
import com.app.utils.AppUtils;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FollowRoomAdapter extends BaseAdapter {

    private Context context;
    private boolean showFollow;
    /**
     * Backing list as received from the caller; appendRooms swaps in a new ArrayList whenever
     * AppUtils.isEmptyList reports it empty, and from then on the caller's list is no longer the
     * one shown.
     */
    private List<RoomListB> rooms;
    private OnFollowClickListener followListener;
    private OnRoomClickListener roomClickListener;

    private ImageLoader imageLoader;

    public FollowRoomAdapter(Context context, boolean showFollow, List<RoomListB> rooms,
                             OnFollowClickListener followListener,
                             OnRoomClickListener roomClickListener) {
        this.context = context;
        this.rooms = rooms;
        this.showFollow = showFollow;
        this.followListener = followListener;
        this.roomClickListener = roomClickListener;

        // One loader per adapter, reused by every row's avatar; each displayImage call below also
        // passes img_default_photo as its own default.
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
        // Ids are plain positions, so an id names a slot, not a room, and shifts when rooms are
        // inserted ahead of it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder2 holder;
        // A new holder inflates its own row; storing it as the view's tag lets a recycled
        // convertView hand the same holder back without fresh lookups.
        if (AppUtils.isNull(convertView)) {
            holder = new ViewHolder2();
            view = holder.itemView;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder2) view.getTag();
        }
        final RoomListB room = getItem(position);
        // Every field is rebound on each call because a recycled view still shows the previous
        // room.
        bindView(position, holder, room);
        return view;
    }

    /**
     * 绑定数据到view
     */
    private void bindView(final int position, final ViewHolder2 holder, final RoomListB room) {
        // Both branches set visibility explicitly, so a recycled row never keeps the follow state
        // of the room it showed before.
        if (showFollow) {
            holder.followButton.setVisibility(View.VISIBLE);
            holder.spaceView.setVisibility(View.VISIBLE);
            // is_follow true selects img_follow_add; false selects img_follow_add_normal.
            if (room.isIs_follow()) {
                holder.followButton.setBackgroundResource(R.drawable.img_follow_add);
            } else {
                holder.followButton.setBackgroundResource(R.drawable.img_follow_add_normal);
            }

            // A new listener per bind captures this row's position and room and replaces the one
            // from the row's earlier use; the row's itemView is handed to the callback too.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followListener.onFollowClick(position, room, holder.itemView);
                }
            });
        } else {
            holder.followButton.setVisibility(View.GONE);
            holder.spaceView.setVisibility(View.GONE);
        }
        // Without a URL the default photo is set directly and no load is started for this avatar.
        if (!AppUtils.isNull(room.getAvatar_small_url())) {
            imageLoader.displayImage(room.getAvatar_small_url(), holder.avatar, R.drawable.img_default_photo);
        } else {
            holder.avatar.setImageResource(R.drawable.img_default_photo);
        }
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomClickListener.onRoomClick(room);
            }
        });
        //有密码就显示锁
        if (room.isLock()) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        //有红包显示红包
        if (room.isHasRedPacket()) {
            holder.redPacketIcon.setVisibility(View.VISIBLE);
        } else {
            holder.redPacketIcon.setVisibility(View.GONE);
        }

        holder.onlineCount.setText(String.valueOf(room.getUser_num()));
        holder.roomName.setText(String.valueOf(room.getName()));


        // TextUtils.isEmpty is true for null as well as for a zero-length URL, so both of those
        // hide typeIcon.
        if (!TextUtils.isEmpty(room.getRoom_label_url())) {
            ImageHelper.createInstance(context)
                    .loadIfActive(room.getRoom_label_url(), holder.typeIcon);
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }

    }

    /**
     * 加载更多时追加数据
     */
    public void appendRooms(List<RoomListB> roomListBs) {
        // For example, with rooms null or empty, a fresh ArrayList is created and the page is
        // added to it; roomListBs itself must be non-null, because addAll throws on null.
        if (AppUtils.isEmptyList(rooms)) {
            this.rooms = new ArrayList<RoomListB>();
        }
        rooms.addAll(roomListBs);
        // Tells the list to call getCount and getView again so the appended rooms appear.
        notifyDataSetChanged();
    }

    public interface OnFollowClickListener {
        void onFollowClick(int position, RoomListB room, View view);
    }

    public interface OnRoomClickListener {
        void onRoomClick(RoomListB room);
    }

    /**
     * Inner class so its field initializer can reach the adapter's context; field initializers run
     * before the constructor body, so itemView already exists when the lookups below run.
     */
    class ViewHolder2 {
        /**
         * Inflated without a parent, so the layout's root layout_ attributes are not applied from
         * any container here.
         */
        final View itemView = LayoutInflater.from(context).inflate(R.layout.item_home_follow_list, null);
        final CircleImageView avatar;
        final TextView roomName;
        final TextView onlineCount;
        final View followButton;
        final View redPacketIcon;
        final View lockIcon;
        private ImageView typeIcon;
        private ImageView waveImage;
        final View spaceView;

        public ViewHolder2() {
            avatar = ((CircleImageView) itemView.findViewById(R.id.iv_back));
            avatar.setSpacing(5, 5);
            onlineCount = ((TextView) itemView.findViewById(R.id.tv_online_count));
            roomName = (TextView) itemView.findViewById(R.id.tv_room_name);
            followButton = itemView.findViewById(R.id.ll_follow_btn);
            typeIcon = (ImageView) itemView.findViewById(R.id.tv_type);
            waveImage = (ImageView) itemView.findViewById(R.id.imgView_wave);
            spaceView = itemView.findViewById(R.id.v_space);
            redPacketIcon = itemView.findViewById(R.id.icon_room_redpacket_1);
            lockIcon = itemView.findViewById(R.id.icon_room_lock);
            //播放光波动画
            AnimationDrawable waveAnim = (AnimationDrawable) waveImage.getDrawable();
            waveAnim.start();
        }
    }
}
