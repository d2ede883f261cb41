/*
 * Binds search-room results to RecyclerView rows, each row inflating one layout that holds both a
 * single-owner room view and a two-user "cp" view. On every bind the presenter's type string picks
 * which of the two is visible, and for the single-owner view whether it shows online count and
 * last-active time ("new" and "follow") or room tags and user count (other types). Taps on avatars
 * log an analytics event and open DetailsActivity for the owner or, on the right cp avatar, the
 * other user, while the enter area asks the presenter to join the room. updateRooms replaces the
 * list when the presenter reports a load in progress and otherwise appends. Tag chips are rebuilt
 * per bind with a random matching color and background.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.form.UserForm;
import com.app.chat.R;
import com.app.model.protocol.bean.RoomListB;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.views.FlowLayout;
import com.app.widget.DialogManager;
import com.app.yuewangame.DetailsActivity;
import com.app.yuewangame.presenter.SearchRoomsPresenter;
import com.umeng.analytics.MobclickAgent;

import common.image.loader.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomListViewHolder> {

    private ImageLoader imageLoader = null;
    private Context context;
    /**
     * Held by reference and returned by getRooms, so changes made through either path are seen by
     * the other.
     */
    private List<RoomListB> rooms;
    private SearchRoomsPresenter presenter;

    /**
     * Text colors read from an array resource; addTags uses the same random index into this and
     * backgrounds, so each tag's text color is paired with its background shape.
     */
    private int colors[] = null;
    private int[] backgrounds = new int[] {
            R.drawable.shape_game_1,
            R.drawable.shape_game_2,
            R.drawable.shape_game_3,
            R.drawable.shape_game_4,
            R.drawable.shape_game_5
    };

    public RoomListAdapter(Context context, SearchRoomsPresenter presenter, List<RoomListB> rooms) {
        super();

        this.context = context;
        this.presenter = presenter;
        this.rooms = rooms;

        // Placeholder drawable for the loader; displayImage calls below also pass it per image.
        imageLoader = new ImageLoader(com.ixbevan.app.oledu.R.drawable.img_load_default);

        // Needs a context with resources at construction time, because the color array is read
        // here and not later.
        colors = context.getResources().getIntArray(R.array.arrays_color_game);
    }

    public class RoomListViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView nameView;
        TextView onlineNumsView;
        TextView createTimeView;
        TextView roomNumsView;
        ImageView lockIcon;
        ImageView redPacketIcon;
        View goRoomLayout;
        View roomsGameLayout;
        FlowLayout tagLayout;

        RelativeLayout onceLayout;
        RelativeLayout onceCpLayout;
        ImageView lockIconCp;
        ImageView redPacketIconCp;
        CircleImageView avatarRight;
        CircleImageView avatarLeft;
        TextView nameCpView;
        TextView roomNumsCpView;

        public RoomListViewHolder(View view) {
            super(view);
            avatar=(CircleImageView) view.findViewById(com.ixbevan.app.oledu.R.id.iv_user_avatar);
            nameView=(TextView) view.findViewById(com.ixbevan.app.oledu.R.id.txt_room_name);
            onlineNumsView=(TextView) view.findViewById(com.ixbevan.app.oledu.R.id.txt_online_nums);
            createTimeView=(TextView) view.findViewById(com.ixbevan.app.oledu.R.id.txt_create_room_timer);
            roomNumsView=(TextView) view.findViewById(com.ixbevan.app.oledu.R.id.txt_room_nums);
            lockIcon=(ImageView) view.findViewById(com.ixbevan.app.oledu.R.id.icon_room_lock);
            redPacketIcon=(ImageView) view.findViewById(com.ixbevan.app.oledu.R.id.icon_room_redpacket);
            goRoomLayout=view.findViewById(com.ixbevan.app.oledu.R.id.layout_go_room);
            roomsGameLayout=view.findViewById(com.ixbevan.app.oledu.R.id.ll_rooms_game);
            tagLayout=(FlowLayout) view.findViewById(com.ixbevan.app.oledu.R.id.flow_layout_type);

            onceLayout = view.findViewById(com.ixbevan.app.oledu.R.id.rl_item_room_once);
            onceCpLayout = view.findViewById(com.ixbevan.app.oledu.R.id.rl_item_room_once_cp);
            lockIconCp = view.findViewById(com.ixbevan.app.oledu.R.id.icon_room_lock_cp);
            redPacketIconCp = view.findViewById(com.ixbevan.app.oledu.R.id.icon_room_redpacket_cp);
            avatarRight = view.findViewById(com.ixbevan.app.oledu.R.id.iv_user_avatar_right);
            avatarLeft = view.findViewById(com.ixbevan.app.oledu.R.id.iv_user_avatar_left);
            nameCpView = view.findViewById(com.ixbevan.app.oledu.R.id.txt_room_name_cp);
            roomNumsCpView = view.findViewById(com.ixbevan.app.oledu.R.id.txt_room_nums_cp);

        }
    }

    public List<RoomListB> getRooms() {
        return this.rooms;
    }

    @Override
    public void onBindViewHolder(RoomListViewHolder holder, int position) {
        if (null != this.rooms) {
            // presenter.getType() must not be null, because equals is called on it for every row.
            // The holder is reused, so the owner and cp avatars are reset to the launcher icon
            // first. They stay that way when the room has no avatar URL.
            RoomListB room = this.rooms.get(position);
            // 设置默认头像
            holder.avatar.setImageResource(R.mipmap.ic_launcher);
            holder.avatarLeft.setImageResource(R.mipmap.ic_launcher);
            holder.avatarRight.setImageResource(R.mipmap.ic_launcher);

            // 设置不同布局欧1V1和CP
            if (presenter.getType().equals("cp")) {
                holder.onceLayout.setVisibility(View.GONE);
                holder.onceCpLayout.setVisibility(View.VISIBLE);

                // 1V1 用户头像
                if (!TextUtils.isEmpty(room.getAvatar_100x100_url())) {
                    imageLoader.displayImage(room.getAvatar_100x100_url(), holder.avatarLeft, com.ixbevan.app.oledu.R.drawable.img_load_default);
                }
                // other_user may be absent, in which case the right avatar keeps the launcher icon
                // set above.
                if (room.getOther_user() != null && !TextUtils.isEmpty(room.getOther_user().getAvatar_100x100_url())) {
                    imageLoader.displayImage(room.getOther_user().getAvatar_100x100_url(), holder.avatarRight, com.ixbevan.app.oledu.R.drawable.img_load_default);
                }
                // 房间名称
                holder.nameCpView.setText(TextUtils.isEmpty(room.getName()) ? "" : room.getName());
                // 是否显示锁图标
                if (room.isLock()) {
                    holder.lockIconCp.setVisibility(View.VISIBLE);
                } else {
                    holder.lockIconCp.setVisibility(View.GONE);
                }
                // 是否显示红包图标
                if (room.getHas_red_packet() == 1) {
                    holder.redPacketIconCp.setVisibility(View.VISIBLE);
                } else {
                    holder.redPacketIconCp.setVisibility(View.GONE);
                }
                // Concatenation with "" makes setText take the number as text rather than as a
                // string resource id.
                holder.roomNumsCpView.setText(room.getUser_num() + "");
            } else {
                holder.onceLayout.setVisibility(View.VISIBLE);
                holder.onceCpLayout.setVisibility(View.GONE);

                // 用户头像
                if (!TextUtils.isEmpty(room.getAvatar_100x100_url())) {
                    imageLoader.displayImage(room.getAvatar_100x100_url(), holder.avatar, com.ixbevan.app.oledu.R.drawable.img_load_default);
                }
                // 房间名称
                holder.nameView.setText(TextUtils.isEmpty(room.getName()) ? "" : room.getName());
                // 是否显示锁图标
                if (room.isLock()) {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.lockIcon.setVisibility(View.GONE);
                }
                // 是否显示红包图标
                if (room.getHas_red_packet() == 1) {
                    holder.redPacketIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.redPacketIcon.setVisibility(View.GONE);
                }
                // 判断显示的数据
                if (presenter.getType().equals("new") || presenter.getType().equals("follow")) {
                    holder.tagLayout.setVisibility(View.GONE);
                    holder.onlineNumsView.setVisibility(View.VISIBLE);
                    holder.createTimeView.setVisibility(View.VISIBLE);
                    holder.roomsGameLayout.setVisibility(View.GONE);

                    // With user_num 12 the highlight call gets the color, the full text "12人在线"
                    // and the part "12人"; with user_num 0 or less the text is empty.
                    holder.onlineNumsView.setText(room.getUser_num() > 0 ? AppUtils.highlightText(context.getResources().getColor(com.ixbevan.app.oledu.R.color.color_online_usersnums), String.valueOf(room.getUser_num()) + "人在线", String.valueOf(room.getUser_num()) + "人") : "");
                    // Last-active time is shown relative to now by AppUtils.getRelativeTime.
                    holder.createTimeView.setText(AppUtils.getRelativeTime(room.getLast_at()));
                } else {
                    holder.tagLayout.setVisibility(View.VISIBLE);
                    holder.onlineNumsView.setVisibility(View.GONE);
                    holder.createTimeView.setVisibility(View.GONE);
                    holder.roomsGameLayout.setVisibility(View.VISIBLE);

                    // Tags are rebuilt when the room has at least one, otherwise the layout is cleared.
                    if (room.getRoom_tag_names() != null && room.getRoom_tag_names().length > 0) {
                        // addTags clears the flow layout itself, so tags from a previous room on
                        // this holder are not kept.
                        addTags(holder.tagLayout, room.getRoom_tag_names());
                    } else {
                        holder.tagLayout.removeAllViews();
                    }
                    holder.roomNumsView.setText(room.getUser_num() + "");
                }
            }


            // All four listeners are reassigned on each bind and capture this row's room, so a
            // recycled holder acts on the room it now shows.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> mMap = new HashMap<>();
                    mMap.put("src", "房间列表");
                    // Logged before navigation with a fixed source label; the same event and map
                    // are sent from all three avatars.
                    MobclickAgent.onEvent(context, "10013", mMap);

                    UserForm form = new UserForm();
                    form.user_id = room.getUser_id();
                    presenter.getIView().goTo(DetailsActivity.class, form);
                }
            });

            holder.avatarLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> mMap = new HashMap<>();
                    mMap.put("src", "房间列表");
                    MobclickAgent.onEvent(context, "10013", mMap);

                    UserForm form = new UserForm();
                    form.user_id = room.getUser_id();
                    presenter.getIView().goTo(DetailsActivity.class, form);
                }
            });

            holder.avatarRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> mMap = new HashMap<>();
                    mMap.put("src", "房间列表");
                    MobclickAgent.onEvent(context, "10013", mMap);

                    UserForm form = new UserForm();
                    // The event is logged even when there is no other user, and then the tap ends
                    // here without navigating.
                    if (room.getOther_user() == null) {
                        return;
                    }
                    // Uses other_user's own id field, not the room's user_id used by the other two
                    // avatars.
                    form.user_id = room.getOther_user().getOther_user_id();
                    presenter.getIView().goTo(DetailsActivity.class, form);
                }
            });

            holder.goRoomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enters with an empty password string.
                    presenter.enterRoom(room.getId(), room.getUser_id(), "", room.getChannel_name());
                }
            });
        }
    }

    @Override
    public RoomListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only one layout exists; onBindViewHolder decides per row which of its two sub-layouts is
        // visible.
        return new RoomListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(com.ixbevan.app.oledu.R.layout.item_room_list, viewGroup, false));
    }

    public void updateRooms(List<RoomListB> roomListBS) {
        // A non-empty list is replaced only while the presenter reports loading; otherwise the new
        // rooms are appended, e.g. 10 shown plus 10 received gives 20 rows.
        if(presenter.isLoading() && rooms.size() > 0) {
            rooms.clear();
        }
        // addAll throws on a null argument, so callers must pass a list, possibly empty.
        rooms.addAll(roomListBS);
        notifyDataSetChanged();
    }

    /**
     * flowlayout 动态添加标签
     */
    private void addTags(final FlowLayout flowLayout, String[] tags){
        // Called on recycled holders, so old chips are dropped before new ones are added.
        flowLayout.removeAllViews();
        if (null != tags && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                // Chip height is 20dp converted to pixels, while the 10 margin and 15 padding
                // values are raw pixels.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(context, 20));
                params.setMargins(0, 0, 10, 0);
                TextView textView = new TextView(context);
                textView.setPadding(15, 0, 15, 0);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                textView.setText(tags[i]);
                // Ids run 0 to tags.length - 1 within this flow layout.
                textView.setId(i);
                textView.setGravity(Gravity.CENTER);
                textView.setLines(1);
                // One index drives both the text color and the background below, keeping the pair
                // consistent.
                int randomIndex = ScreenUtil.randomInt(0, 4);
                textView.setTextColor(colors[randomIndex]);
                textView.setBackgroundResource(backgrounds[randomIndex]);
                flowLayout.addView(textView, params);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Unlike onBindViewHolder this reads rooms without a null check, so the list passed to the
        // constructor must be non-null.
        return rooms.size();
    }

    /**
     * The dialog returns the typed text through customListener: a non-null value enters the room
     * with it as the password, and null shows the empty-password error; the cancel and confirm
     * callbacks do nothing.
     */
    private void showPasswordDialog(final int roomId, final int userId, final String channelName) {
        DialogManager.getInstance().showInputDialog(context,
                "房间已上锁",
                "密码",
                "请输入密码",
                0,
                "取消",
                "进入房间",
                new DialogManager.DialogActionListener() {
                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void sureListener() {

                    }

                    @Override
                    public void customListener(Object obj) {
                        if (null != obj) {
                            presenter.enterRoom(roomId, userId, (String)obj, channelName);
                        } else {
                            presenter.showError("亲，密码不能为空哟!");
                        }
                    }
                });
    }
}
