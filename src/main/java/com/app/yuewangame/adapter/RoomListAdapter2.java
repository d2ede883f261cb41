/*
 * Shows rooms as square grid cells with avatar, name, topic, owner id, user count, a room label
 * image and a PK marker, and a tap on the avatar asks the presenter to enter the room. The room
 * list is shared with the caller and is grown or replaced through setData or updateRooms, whose
 * decision to clear depends on the presenter's loading state. Game type strings can be drawn as
 * coloured tags, and a password dialog can collect a password and hand it to the presenter.
 */
package com.app.yuewangame.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chat.R;
import com.app.model.protocol.bean.RoomListB;
import com.app.util.ScreenUtil;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;
import com.app.views.FlowLayout;
import com.app.widget.DialogManager;
import com.app.yuewangame.presenter.SearchRoomsPresenter;
import common.image.loader.ImageLoader;

import java.util.List;

public class RoomListAdapter2 extends RecyclerView.Adapter<RoomListAdapter2.RoomViewHolder> {

    public class RoomViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private CircleImageView ivUserAvatar;
        private TextView roomNameText;
        private TextView onlineNumText;
        private TextView topicText;
        private TextView idText;
        private ImageView pkImage;

        public RoomViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(com.ixbevan.app.oledu.R.id.txt_tag);
            pkImage = (ImageView) itemView.findViewById(com.ixbevan.app.oledu.R.id.img_room_pk);
            ivUserAvatar = (CircleImageView) itemView.findViewById(com.ixbevan.app.oledu.R.id.iv_user_avatar);
            ivUserAvatar.setRoundRadius(8, 8);
            roomNameText = (TextView) itemView.findViewById(com.ixbevan.app.oledu.R.id.txt_room_name);
            onlineNumText = (TextView) itemView.findViewById(com.ixbevan.app.oledu.R.id.txt_online_nums);
            topicText = (TextView) itemView.findViewById(com.ixbevan.app.oledu.R.id.txt_topic);
            idText = (TextView) itemView.findViewById(com.ixbevan.app.oledu.R.id.tv_ids);
            // The wave image's drawable must be an AnimationDrawable for this cast, and the
            // animation is started once per holder rather than on each bind.
            AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) itemView.findViewById(com.ixbevan.app.oledu.R.id.imgView_wave)).getDrawable();
            animationDrawable.start();
        }
    }

    private Context context;
    private SearchRoomsPresenter roomPresenter;
    private List<RoomListB> rooms;
    private ImageLoader imageLoader = null;
    /**
     * Text colours from a resource array, used together with dr: addTags picks one index for both,
     * so a tag's text colour and background shape come from the same slot.
     */
    private int colors[] = null;
    private int dr[] = new int[]{R.drawable.shape_game_1, R.drawable.shape_game_2, R.drawable.shape_game_3, R.drawable.shape_game_4, R.drawable.shape_game_5};

    public RoomListAdapter2(Context context, SearchRoomsPresenter roomPresenter, List<RoomListB> rooms) {
        this.context = context;
        this.roomPresenter = roomPresenter;
        this.rooms = rooms;
        imageLoader = new ImageLoader(com.ixbevan.app.oledu.R.drawable.img_load_default);
        colors = context.getResources().getIntArray(R.array.arrays_color_game);
    }

    /**
     * Rebuilds the flow layout from scratch by removing old tags first, so a null or empty array
     * leaves it empty. Each tag is a single-line, centred TextView 20 dp high with a 10 px right
     * margin, and its id is its array position. The index from ScreenUtil.randomInt(0, 4) must
     * stay within both the five shapes and the colour array.
     */
    private void addTags(FlowLayout flowLayout, String gametypes[]) {
        flowLayout.removeAllViews();
        if (gametypes != null && gametypes.length > 0) {
            for (int i = 0; i < gametypes.length; i++) {
                FlowLayout.MarginLayoutParams p = new FlowLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dp2px(context, 20.0F));
                p.setMargins(0, 0, 10, 0);
                TextView textView = new TextView(context);
                textView.setPadding(15, 0, 15, 0);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                textView.setText(gametypes[i]);
                textView.setId(i);
                textView.setGravity(Gravity.CENTER);
                textView.setLines(1);
                int index = ScreenUtil.randomInt(0, 4);
                textView.setTextColor(colors[index]);
                textView.setBackgroundResource(dr[index]);
                flowLayout.addView(textView, p);
            }
        }
    }

    /**
     * Shows an input dialog in which only the custom action carries the typed text. A null value
     * makes the presenter show an error instead of entering the room.
     */
    private void showPasswordDialog(int useId, int roomId, String roomName) {
        DialogManager.getInstance().showInputDialog(context, "房间已上锁", "密码", "请输入密码", 0, "取消", "进入房间", new DialogManager.DialogActionListener() {

            @Override
            public void sureListener() {

            }

            @Override
            public void cancleListener() {

            }

            @Override
            public void customListener(Object object) {
                if (object != null) {
                    roomPresenter.enterRoom(useId, roomId, (String) object, roomName);
                } else {
                    roomPresenter.showError("亲，密码不能为空哟!");
                }

            }
        });

    }

    public List<RoomListB> getRooms() {
        return rooms;
    }

    /**
     * A refresh (the presenter is loading the first page) or an empty page replaces the rooms; a
     * further page is appended.
     */
    public void setData(List<RoomListB> data) {
        if (roomPresenter.isLoading() || data.isEmpty()) {
            rooms.clear();
        }
        rooms.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RoomViewHolder holder, int position) {
        // The avatar is reset to the launcher icon before any load, so a recycled cell never shows
        // a previous room's avatar when this room has none.
        if (rooms != null) {
            final RoomListB room = rooms.get(position);
            holder.ivUserAvatar.setImageResource(R.mipmap.ic_launcher);
            holder.topicText.setText(room.getTopic() == null ? "" : String.valueOf(room.getTopic()));
            holder.idText.setText("ID:\t" + room.getUser_uid());
            if (!TextUtils.isEmpty(room.getAvatar_url())) {
                imageLoader.displayImageWithDefault(room.getAvatar_url(), holder.ivUserAvatar, com.ixbevan.app.oledu.R.drawable.img_load_default);
            }

            holder.roomNameText.setText(TextUtils.isEmpty(room.getName()) ? "" : room.getName());

            // The user count is made visible for the new and follow listing types, and getType()
            // must not return null.
            if (roomPresenter.getType().equals("new") || roomPresenter.getType().equals("follow")) {
                holder.onlineNumText.setVisibility(View.VISIBLE);
            }
            holder.onlineNumText.setText("" + room.getUser_num());
            holder.ivUserAvatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The avatar tap enters with an empty password, passing the room's id, user id
                    // and channel name.
                    roomPresenter.enterRoom(room.getId(), room.getUser_id(), "", room.getChannel_name());

                }
            });
            // The label image shows only when the room has a label URL, and otherwise it is hidden
            // so that a recycled cell drops the old label.
            if(!TextUtils.isEmpty(room.getRoom_label_url())){
                ImageHelper.createInstance(context).loadIfActive(room.getRoom_label_url(), holder.avatarImage);
                holder.avatarImage.setVisibility(View.VISIBLE);
            }else{
                holder.avatarImage.setVisibility(View.GONE);
            }

            holder.pkImage.setVisibility(room.getIs_room_pk() == 1 ? View.VISIBLE : View.GONE);

        }
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.ixbevan.app.oledu.R.layout.item_room_list_grid, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int w = ScreenUtil.getScreenWidth(context);
        // Cells are square, with each side half of the screen width less 60 px: on a 1080 px
        // screen, (1080 - 60) / 2 = 510 px per side.
        params.height = params.width = (w - 60) / 2;

        view.setLayoutParams(params);
        return new RoomViewHolder(view);
    }

    public void updateRooms(List<RoomListB> rooms) {
        // Unlike setData, this clears only while the presenter is loading and the list already
        // holds rooms, so an empty page adds nothing and keeps the old rooms.
        if (roomPresenter.isLoading() && this.rooms.size() > 0) {
            this.rooms.clear();

        }
        this.rooms.addAll(rooms);
        RoomListAdapter2.this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }
}
