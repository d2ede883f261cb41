/*
 * Lists at most eight recommended rooms from the HomePresenter in item_hot_user cells.
 * loadInterestUsers copies presenter.getRecommendRooms() into the adapter's list and refreshes.
 * getView sizes each avatar from the screen width and fills the name, lock, red-packet and
 * online-count views. Taps call presenter.enterRoom with a UserForm marked "interest".
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.form.UserForm;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.RoomListB;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;
import com.app.yuewangame.presenter.HomePresenter;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InterestUserAdapter extends BaseAdapter {

    private List<RoomListB> interestUsers = new ArrayList<RoomListB>();

    private Context context;
    private HomePresenter presenter;
    private ImageLoader imageLoader;

    public InterestUserAdapter(Context context, HomePresenter presenter) {
        this.presenter = presenter;
        this.context = context;

        imageLoader = new ImageLoader(0);
    }

    @Override
    public int getCount() {
        // Caps the grid at eight cells; with 12 rooms loaded only positions 0 to 7 are shown, and
        // the rest stay in the list.
        if (interestUsers.size() > 8) {
            return 8;
        }
        return interestUsers.size();
    }

    @Override
    public Object getItem(int position) {
        // Rooms are read from interestUsers inside getView; this returns null for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_user, parent, false);
        }
        CircleImageView userImgView = ViewHolder.get(convertView, R.id.icon_avatar);
        TextView userTxtView = ViewHolder.get(convertView, R.id.txt_user_name);
        ImageView roomLockIcon = ViewHolder.get(convertView, R.id.icon_room_lock);
        ImageView roomRedpacketIcon = ViewHolder.get(convertView, R.id.icon_room_redpacket_1);
        TextView onlineCount = ViewHolder.get(convertView, R.id.txt_count);
        userImgView.setSpacing(5, 5);

        // Each side is the screen width times a factor, truncated and then halved: 720 px gives
        // (int)356.4 / 2 = 178 wide and (int)320.4 / 2 = 160 high.
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(
                (int)(ScreenUtil.getScreenWidth(context) * 0.495)/2,(int)(ScreenUtil.getScreenWidth(context) * 0.445)/2);

        userImgView.setLayoutParams(layoutparams);
        final RoomListB room = interestUsers.get(position);
        if (!TextUtils.isEmpty(room.getAvatar_small_url())) {
            imageLoader.displayImage(room.getAvatar_small_url(), userImgView, com.app.chat.R.drawable.icon_hotroom_defalut);
        } else {
            userImgView.setImageResource(com.app.chat.R.drawable.icon_hotroom_defalut);
        }
        // An empty or null name sets empty text, so a reused cell does not keep the previous
        // room's name.
        if (!TextUtils.isEmpty(room.getName())) {
            userTxtView.setText(room.getName());
        } else {
            userTxtView.setText("");
        }
        if (room.isLock()){
            roomLockIcon.setVisibility(View.VISIBLE);
        }else {
            roomLockIcon.setVisibility(View.GONE);
        }
        // Only a has_red_packet value of exactly 1 shows the icon.
        if (room.getHas_red_packet() == 1){
            roomRedpacketIcon.setVisibility(View.VISIBLE);
        }else {
            roomRedpacketIcon.setVisibility(View.GONE);
        }
        onlineCount.setText(room.getUser_num() + "");
        //为每行绑定点击回调
        userImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm form = new UserForm();
                form.room_id = room.getId();
                // Unlike the star list, this form carries the room owner's user_id as well as
                // room_id.
                form.user_id = room.getUser_id();
                form.click_from = "interest";
                presenter.enterRoom(form);
            }
        });

        return convertView;
    }


    public void loadInterestUsers() {
        // Same list instance is refilled; getRecommendRooms() must return a non-null collection,
        // as addAll throws on null.
        interestUsers.clear();
        interestUsers.addAll(presenter.getRecommendRooms());
        notifyDataSetChanged();
    }

}
