/*
 * Binds room summaries to list rows and opens the chosen room when a row is tapped. Callers feed
 * data through appendRooms, and setRefreshing decides whether the next batch replaces the current
 * list or is added to its end. Each bind fills the name, avatar, online count, first tag,
 * red-packet and lock markers, and a relative time for the "new" list type. Tag colours and
 * backgrounds cycle by row position.
 */
package com.app.mainTab;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.foundwidget.R;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RoomListB;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.views.FlowLayout;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomViewHolder> {

    public static final String TYPE_HOT = "hot";
    public static final String TYPE_NEW = "new";

    private Context context;
    private String roomType;
    private boolean refreshing = false;

    private List<RoomListB> rooms = new ArrayList<>();

    private ImageLoader imageLoader = new ImageLoader(0);

    /**
     * Loaded from a resource array in the constructor. Like tagBackgrounds, it is indexed by
     * position modulo its length, so at position 7 the row gets background index 2.
     */
    private int[] tagColors = null;
    private int[] tagBackgrounds = new int[] { R.drawable.shape_game_1, R.drawable.shape_game_2,
            R.drawable.shape_game_3, R.drawable.shape_game_4, R.drawable.shape_game_5 };

    public RoomListAdapter(Context _c, String _rt) {
        this.context = _c;
        this.roomType = _rt;

        tagColors = context.getResources().getIntArray(R.array.arrays_color_game);
    }

    /**
     * Only tags[0] is shown, so the caller must pass a non-empty array. The container is cleared
     * first because a recycled row may still hold the previous room's tag. The height is converted
     * from 18dp, while the margin and padding are raw pixels.
     */
    private void addTags(FlowLayout container, String[] tags, int position) {
        container.removeAllViews();
        ViewGroup.MarginLayoutParams tagParams = new ViewGroup.MarginLayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtil.dip2px(context, 18f));
        tagParams.setMargins(0, 0, 10, 0);
        TextView textTag = new TextView(context);
        textTag.setPadding(15, 0, 15, 0);
        textTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textTag.setText(tags[0]);
        textTag.setGravity(Gravity.CENTER);
        textTag.setLines(1);
        textTag.setTextColor(tagColors[position % tagColors.length]);

        textTag.setBackgroundResource(tagBackgrounds[position % tagBackgrounds.length]);
        container.addView(textTag, tagParams);
    }

    @Override
    public void onBindViewHolder(RoomViewHolder holder, int position) {
        if (rooms != null && rooms.size() > 0) {
            final RoomListB room = rooms.get(position);

            // Rows are recycled, so each field is reset when data is missing. Without that, a
            // previous room's name, avatar or count would stay visible.
            if (!TextUtils.isEmpty(room.getName())) {
                holder.name.setText(room.getName());
            } else {
                holder.name.setText("");
            }

            if (!TextUtils.isEmpty(room.getAvatar_100x100_url())) {
                holder.avatar.setRadius(5, 5);
                imageLoader.displayImage(room.getAvatar_100x100_url(), holder.avatar);
            } else {
                holder.avatar.setImageDrawable(null);
            }

            // For example, 23 users shows "23人在线", and zero or less leaves the text blank.
            if (room.getUser_num() > 0) {
                holder.userNum.setText(room.getUser_num() + "人在线");
            } else {
                holder.userNum.setText("");
            }

            if (room.getRoom_tag_names() == null || room.getRoom_tag_names().length <= 0) {
                holder.tagLayout.setVisibility(View.GONE);
            } else {
                holder.tagLayout.setVisibility(View.VISIBLE);
                addTags(holder.tagLayout, room.getRoom_tag_names(), position);
            }
            //是否有红包
            if (room.getHas_red_packet() > 0) {
                holder.redPacketIcon.setVisibility(View.VISIBLE);
            } else {
                holder.redPacketIcon.setVisibility(View.GONE);
            }
            //是否为上锁房间
            if (room.isLock()) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.INVISIBLE);
            }
            // For a room type other than TYPE_HOT or TYPE_NEW, the timer view is not touched.
            if (this.roomType.equals(TYPE_HOT)) {
                holder.timer.setVisibility(View.GONE);
            } else if(this.roomType.equals(TYPE_NEW)){
                holder.timer.setVisibility(View.VISIBLE);
                holder.timer.setText(AppUtils.getRelativeTime(room.getLast_at()));
            }

            // The listener captures this row's room. Tapping builds a UserForm with the room and
            // owner ids and enters the room through the account controller, using the activity
            // RuntimeData reports as current, cast to CoreActivity.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserForm userForm = new UserForm();
                    userForm.room_id = room.getId();
                    userForm.user_id = room.getUser_id();
                    ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) RuntimeData.getInstance().getCurrentActivity(), userForm);
                }
            });

        }
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        return new RoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false));
    }

    class RoomViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView name;
        private TextView userNum;
        private FlowLayout tagLayout;
        private View lockIcon;
        private ImageView redPacketIcon;
        private TextView timer;

        public RoomViewHolder(View itemView) {
            super(itemView);

            avatar = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            name = (TextView) itemView.findViewById(R.id.txt_name);
            userNum = (TextView) itemView.findViewById(R.id.txt_nums);
            tagLayout = (FlowLayout) itemView.findViewById(R.id.flow_layout_type);
            lockIcon = itemView.findViewById(R.id.layout_lock);//上锁房间提示
            redPacketIcon = (ImageView) itemView.findViewById(R.id.img_red_pack);
            timer = (TextView) itemView.findViewById(R.id.tv_create_room_timer);
        }
    }

    /**
     * The flag stays set until changed, so every appendRooms call replaces the list while it is
     * true.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * While refreshing, an existing list is cleared before the new items are added. For example,
     * 20 rooms plus 10 new ones gives 10 rooms when refreshing and 30 otherwise. Every row is then
     * rebound.
     */
    public void appendRooms(List<RoomListB> list) {
        if (this.refreshing && rooms.size() > 0) {
            rooms.clear();
        }
        rooms.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return rooms.size();
    }
}
