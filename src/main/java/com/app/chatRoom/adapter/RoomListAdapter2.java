/*
 * Lists chat rooms in a RecyclerView, one single-room row per RoomListB. updateRooms adds a page
 * of rooms to the shared list and empties the list first when the presenter reports a refresh.
 * onBindViewHolder fills each row with the avatar, name, lock and red-packet marks, online count
 * and last-visit time. Taps on the avatars log an analytics event and open a user's detail page
 * through the account controller. A tap on the row's enter area asks the presenter to open the
 * room with an empty password. showPasswordDialog collects a password and hands it to the same
 * presenter call, and fillTags builds colored tag labels for a FlowLayout.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chatRoom.presenter.UserSearchPresenter;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.bean.RoomListB;
import com.app.utils.AppUtils;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;
import com.app.views.FlowLayout;
import com.app.widget.DialogManager;
import com.umeng.analytics.MobclickAgent;

import common.image.loader.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomListAdapter2 extends RecyclerView.Adapter<RoomListAdapter2.RoomViewHolder> {


    private UserSearchPresenter callback;
    private Context context;
    private List<RoomListB> rooms;
    private ImageLoader imageLoader = null;
    /**
     * Text colors read from a resource array in the constructor. fillTags uses the same index for
     * this array as for backgrounds, so each color is paired with one background shape.
     */
    private int[] colors = null;
    /**
     * Five tag backgrounds. The index drawn in fillTags must stay inside both this array and
     * colors.
     */
    private int[] backgrounds={R.drawable.shape_game_1,R.drawable.shape_game_2,R.drawable.shape_game_3,R.drawable.shape_game_4,R.drawable.shape_game_5};


    public RoomListAdapter2(Context context, UserSearchPresenter callback, List<RoomListB> rooms) {
        this.context = context;
        this.callback = callback;
        // Kept as given, not copied, so updateRooms edits the caller's list and getRooms returns
        // that same object.
        this.rooms = rooms;
        imageLoader = new ImageLoader(R.drawable.img_load_default);
        colors = context.getResources().getIntArray(R.array.arrays_color_game);
    }




    public List<RoomListB> getRooms() {
        return rooms;
    }


    /**
     * Rebuilds the tags in layout from lists, one TextView per string. Existing children are
     * removed first so a reused layout does not pile up old tags. A null or empty array leaves the
     * layout empty.
     */
    private void fillTags(FlowLayout layout, String[] lists) {

        layout.removeAllViews();
        if (lists == null || lists.length <= 0) {
            return;
        }

        for (int i = 0; i < lists.length; i++) {

            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dp2px(context, 20f));

            lp.setMargins(0, 0, 10, 0);

            TextView tv = new TextView(context);
            tv.setPadding(15, 0, 15, 0);
            tv.setTextSize(11.0f);
            tv.setText(lists[i]);
            // Each tag's view id is its index in lists.
            tv.setId(i);
            tv.setGravity(Gravity.CENTER);
            tv.setLines(1);

            // One random index chooses both the text color and the background, which keeps each
            // color matched with its background.
            int index = ScreenUtil.randomInt(0, 4);
            //取对应颜色
            tv.setTextColor(colors[index]);

            tv.setBackgroundResource(backgrounds[index]);
            layout.addView(tv, lp);
        }

    }


    @Override
    public void onBindViewHolder(final RoomViewHolder itemViewHolder, int position) {


        // When there is no list, nothing is bound and the row keeps its earlier content.
        if (null != rooms) {

            final RoomListB fetchRoom = rooms.get(position);


            // 默认头像
            itemViewHolder.avatar.setImageResource(R.mipmap.ic_launcher);
            // Every row uses the single-room layout here. The two-user layout is hidden and none
            // of its views are filled.
            itemViewHolder.onceLayout.setVisibility(View.VISIBLE);
            itemViewHolder.onceCpLayout.setVisibility(View.GONE);

            // A type of "2" shows the type icon and any other type hides it. Both cases are set
            // because rows are recycled.
            if (fetchRoom.getType().equals("2")) {
                itemViewHolder.typeCpIcon.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.typeCpIcon.setVisibility(View.GONE);
            }



            // 真实头像
            if (!TextUtils.isEmpty(fetchRoom.getAvatar_100x100_url())) {
                // Loads the room avatar over the launcher icon set above. Without a URL the
                // launcher icon stays.
                imageLoader.displayImageWithDefault(fetchRoom.getAvatar_100x100_url(), itemViewHolder.avatar, R.drawable.img_load_default);
            }

            itemViewHolder.roomName.setText((!TextUtils.isEmpty(fetchRoom.getName()) ? fetchRoom.getName() : ""));

            // The lock and red-packet icons are shown or hidden on each bind, so a recycled row
            // does not carry the previous room's state.
            if (fetchRoom.isLock()){
                itemViewHolder.lockIcon.setVisibility(View.VISIBLE);
            }else{
                itemViewHolder.lockIcon.setVisibility(View.GONE);
            }

            if (fetchRoom.getHas_red_packet() == 1){
                itemViewHolder.redpacketIcon.setVisibility(View.VISIBLE);
            }else{
                itemViewHolder.redpacketIcon.setVisibility(View.GONE);
            }
            // In this list the tags and the game area stay hidden, and the online count and time
            // are forced visible.
            itemViewHolder.typeFlow.setVisibility(View.GONE);
            itemViewHolder.onlineNums.setVisibility(View.VISIBLE);
            itemViewHolder.createTime.setVisibility(View.VISIBLE);
            itemViewHolder.gameLayout.setVisibility(View.GONE);


            // A positive user_num of 12 gives "12人在线", passed to AppUtils.highlightText with "12人"
            // as the third argument and the online-count color. Zero or less shows an empty
            // string.
            itemViewHolder.onlineNums
                    .setText(fetchRoom.getUser_num() > 0 ?
                            AppUtils.highlightText(context.getResources().getColor(R.color.color_online_usersnums),
                                    String.valueOf(fetchRoom.getUser_num()) + "人在线",
                                    String.valueOf(fetchRoom.getUser_num()) + "人")
                            : "");


            // The last-visit time is shown as relative text.
            itemViewHolder.createTime.setText(AppUtils.getRelativeTime(fetchRoom.getVisited_at()));


            // Logs event "10013" with source "房间列表", then opens the detail page for the room's
            // user_id. avatarLeft below does the same.
            itemViewHolder.avatar.setOnClickListener((view -> {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "房间列表");
                MobclickAgent.onEvent(context, "10013", map);
                UserForm form = new UserForm();
                form.user_id = fetchRoom.getUser_id();
                ControllerFacade.getAccountController().openUserDetail(form);
            }));

            itemViewHolder.avatarLeft.setOnClickListener((view -> {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "房间列表");
                MobclickAgent.onEvent(context, "10013", map);
                UserForm form = new UserForm();
                form.user_id = fetchRoom.getUser_id();
                ControllerFacade.getAccountController().openUserDetail(form);
            }));

            // The event is logged before the null check, so a tap when there is no other user is
            // still counted but opens nothing.
            itemViewHolder.avatarRight.setOnClickListener((view -> {
                Map<String, String> map = new HashMap<String, String>();
                map.put("src", "房间列表");
                MobclickAgent.onEvent(context, "10013", map);
                UserForm form = new UserForm();
                if (fetchRoom.getOther_user() == null) {
                    return;
                }
                form.user_id = fetchRoom.getOther_user().getOther_user_id();
                ControllerFacade.getAccountController().openUserDetail(form);
            }));

            // Opens the room with an empty password string and the room's channel name.
            itemViewHolder.goRoomLayout.setOnClickListener((view) -> {
                    callback.openUserForm(fetchRoom.getId(), fetchRoom.getUser_id(), "",fetchRoom.getChannel_name());
            });
        }

    }

    /**
     * Asks for a password and opens the room with it. The entered text arrives through
     * customListener. A null result reports an error through the presenter instead. The cancel and
     * confirm callbacks do nothing.
     */
    private void showPasswordDialog(final int roomId, final int userId, final String channelName) {
        DialogManager.getInstance()
                .showInputDialog(this.context, "房间已上锁", "密码", "请输入密码", 0, "取消", "进入房间", new DialogManager.DialogActionListener() {
                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void sureListener() {

                    }

                    @Override
                    public void customListener(Object obj) {
                        if (obj != null) {
                            callback.openUserForm(roomId, userId, (String) obj,channelName);
                        } else {
                            callback.showSearchError("亲，密码不能为空哟!");
                        }
                    }
                });
    }


    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the parent's context, not the stored one.
        return new RoomViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_room_list, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Holds the views of both the single-room and the two-user layouts in item_room_list. Binding
     * fills only some of them.
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout onceLayout;
        ImageView lockIcon;
        TextView roomName;
        TextView roomNums;
        TextView onlineNums;
        CircleImageView avatar;
        ImageView redpacketIcon;
        TextView createTime;
        View goRoomLayout;
        View gameLayout;

        FlowLayout typeFlow;
        ImageView typeCpIcon;

        CircleImageView avatarLeft;
        CircleImageView avatarRight;

        TextView roomNumsCp;

        TextView roomNameCp;

        ImageView lockCpIcon;

        ImageView redpacketCpIcon;

        RelativeLayout onceCpLayout;


        public RoomViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.iv_user_avatar);
            roomName = (TextView) view.findViewById(R.id.txt_room_name);
            onlineNums = (TextView) view.findViewById(R.id.txt_online_nums);
            createTime = (TextView) view.findViewById(R.id.txt_create_room_timer);
            roomNums = (TextView) view.findViewById(R.id.txt_room_nums);
            lockIcon = (ImageView) view.findViewById(R.id.icon_room_lock);
            redpacketIcon = (ImageView) view.findViewById(R.id.icon_room_redpacket);
            goRoomLayout = view.findViewById(R.id.layout_go_room);
            gameLayout = view.findViewById(R.id.ll_rooms_game);
            typeFlow = (FlowLayout) view.findViewById(R.id.flow_layout_type);
            onceLayout = (RelativeLayout) view.findViewById(R.id.rl_item_room_once);
            onceCpLayout = (RelativeLayout) view.findViewById(R.id.rl_item_room_once_cp);


            lockCpIcon = (ImageView) view.findViewById(R.id.icon_room_lock_cp);

            redpacketCpIcon = (ImageView) view.findViewById(R.id.icon_room_redpacket_cp);


            avatarRight = (CircleImageView) view.findViewById(R.id.iv_user_avatar_right);
            avatarLeft = (CircleImageView) view.findViewById(R.id.iv_user_avatar_left);

            roomNameCp = (TextView) view.findViewById(R.id.txt_room_name_cp);
            roomNumsCp = (TextView) view.findViewById(R.id.txt_room_nums_cp);


            typeCpIcon = (ImageView) view.findViewById(R.id.img_type_cp);

        }
    }


    /**
     * When the presenter is refreshing, the list is emptied first so the new page replaces it.
     * Otherwise the rooms are appended as the next page. No sorting is done, so rooms keep the
     * order in which they arrive.
     */
    public void updateRooms(List<RoomListB> list) {
        if (callback.isRefreshing()){
            if (rooms.size() > 0) {
                rooms.clear();
            }
        }
        rooms.addAll(list);
        notifyDataSetChanged();
    }
}
