/*
 * Backs a paged ListView of rooms from the search presenter on top of the shared base list
 * adapter. Each row shows the owner's avatar, the room name, the time of the last activity, the
 * online count and a lock icon. Tapping the avatar logs an analytics event and opens the owner's
 * details. Tapping the go-room area asks the presenter to join with an empty password.
 * refreshRooms asks the presenter whether it is refreshing, and either replaces the rows or
 * appends to them.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.form.UserForm;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.RoomListB;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.widget.BaseListAdapter;
import com.app.yuewangame.DetailsActivity;
import com.app.yuewangame.presenter.SearchPresenter;
import com.ixbevan.app.oledu.R;
import com.umeng.analytics.MobclickAgent;

import common.image.loader.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomListAdapter3 extends BaseListAdapter<RoomListB> {

    private Context context;
    private ImageLoader imageLoader = null;
    private SearchPresenter callback;

    public RoomListAdapter3(Context context, SearchPresenter callback, ListView listView) {
        super(listView);
        this.context = context;
        this.callback = callback;
        // Uses the same placeholder image that getView passes for each avatar load.
        imageLoader = new ImageLoader(R.drawable.img_load_default);
    }

    @Override
    protected void onRefresh() {
        // Refresh goes to the presenter, which is expected to answer through refreshRooms.
        callback.refreshRooms();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RoomListB room = getItemAt(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_room_list, parent,false);
        }


        CircleImageView mIvUserAvatar = (CircleImageView) ViewHolder.get(convertView, R.id.iv_user_avatar);
        TextView mTxtRoomName = (TextView) ViewHolder.get(convertView, R.id.txt_room_name);
        TextView mTxtOnlineNums = (TextView) ViewHolder.get(convertView, R.id.txt_online_nums);
        ImageView mIconRoomLock = (ImageView) ViewHolder.get(convertView, R.id.icon_room_lock);
        final TextView mTxtCreateRoomTimer = (TextView) ViewHolder.get(convertView, R.id.txt_create_room_timer);
        View layout =  ViewHolder.get(convertView, R.id.layout_go_room);
        View view = ViewHolder.get(convertView, R.id.ll_rooms_game);
        // The game section is hidden on every row, every time a row is bound.
        view.setVisibility(View.GONE);
        // The avatar is reset to the launcher icon first, so a recycled row with an empty URL
        // doesn't keep the previous owner's picture.
        mIvUserAvatar.setImageResource(com.app.chat.R.mipmap.ic_launcher);
        if (!TextUtils.isEmpty(room.getAvatar_small_url()))
            imageLoader.displayImage(
                    room.getAvatar_small_url(), mIvUserAvatar,
                    R.drawable.img_load_default);
        mTxtRoomName.setText(!TextUtils.isEmpty(room.getName()) ? room
                .getName() : "");

        // Shows the room's last activity as a relative time.
        mTxtCreateRoomTimer.setText(AppUtils.getRelativeTime(room.getLast_at()));
        // A positive user_num shows "N人在线" (N online) with the "N人" part colored. For 12 users,
        // the row shows "12人在线" with "12人" highlighted; a count of zero or less shows an empty
        // string.
        mTxtOnlineNums.setText((room.getUser_num() > 0) ? (
                        AppUtils.highlightText(context.getResources().getColor(R.color.color_online_usersnums),
                                String.valueOf(room.getUser_num())+"人在线", String.valueOf(room.getUser_num())+"人")
                )
                : "");

        // The lock icon is set both ways because rows are recycled.
        if (room.isLock()) {
            mIconRoomLock.setVisibility(View.VISIBLE);
        } else {
            mIconRoomLock.setVisibility(View.GONE);
        }
        mIvUserAvatar.setOnClickListener(new View.OnClickListener() {//头像
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<>();
                // The analytics event is tagged with the source "房间列表" (room list).
                map.put("src", "房间列表");
                MobclickAgent.onEvent(context, "10013", map);//点击用户详情页面
                UserForm form = new UserForm();
                // The details screen is for the room's owner, taken from the room's user_id.
                form.user_id = room.getUser_id();
                callback.getIView().goTo(DetailsActivity.class, form);
            }
        });
        // Each bind attaches a new listener that captures this row's room.
        layout.setOnClickListener(new View.OnClickListener() {//进入房间
            @Override
            public void onClick(View view) {
                // Joins the room with an empty password.
                callback.joinRoom(room.getId(),room.getUser_id(),"");
            }
        });
        return convertView;
    }

    @Override
    protected void onLoadMore() {
        // Paging goes to the presenter.
        callback.loadNextPage();
    }

    /**
     * A non-empty list replaces the rows when the presenter is refreshing and is appended
     * otherwise. A null or empty list empties the adapter only when the presenter is refreshing.
     */
    public void refreshRooms(List<RoomListB> rooms) {
        // isRefresh is read from the presenter when this is called, so the presenter sets its
        // refresh state before handing over rooms. Both branches append the same way; the refresh
        // branch only clears the rows first.
        if(rooms!=null&&rooms.size()>0){
            if(callback.isRefresh()){
                clearItems();
                addItems(rooms,200);
            }else{
                addItems(rooms,200);
            }
        }else{
            // An empty result during load-more leaves the current rows as they are.
            if(callback.isRefresh()){
                clearItems();
                notifyDataSetChanged();
            }
        }
    }

}
