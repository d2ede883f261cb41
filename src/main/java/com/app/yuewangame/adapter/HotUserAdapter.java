/*
 * Shows the presenter's star rooms in item_hot_user cells. loadHotUsers copies
 * presenter.getStarRooms() into the adapter's own list and refreshes, and getView binds one room
 * per cell, reusing cells through convertView. Tapping an avatar builds a UserForm marked "star"
 * and asks the HomePresenter to enter that room. Glide fills in the room-tag background later, so
 * each cell records its latest target, and only that target may apply its result.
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

import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.RoomListB;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;
import com.app.yuewangame.presenter.HomePresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotUserAdapter extends BaseAdapter {

    /**
     * Adapter-owned copy, created empty so getCount returns 0 before loadHotUsers runs.
     */
    private List<RoomListB> hotUsers = new ArrayList<RoomListB>();

    private Context context;
    private HomePresenter presenter;
    private ImageLoader imageLoader;

    public HotUserAdapter(Context context, HomePresenter presenter) {
        this.presenter = presenter;
        this.context = context;
        imageLoader = new ImageLoader(0);
    }

    @Override
    public int getCount() {
        return hotUsers.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads hotUsers directly rather than through this method, which returns null for
        // every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent and false applies the parent's layout params without attaching
        // the view; the ListView attaches it.
        if (convertView == null) {
            // 获得convertView
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_hot_user, parent, false);
        }
        CircleImageView userImgView = ViewHolder
                .get(convertView, R.id.icon_avatar);
        TextView userTxtView = ViewHolder.get(convertView,
                R.id.txt_user_name);
        TextView onlineCount = ViewHolder.get(convertView,
                R.id.txt_count);
        final TextView tvRoomType = ViewHolder.get(convertView,
                R.id.tv_type);
        ImageView imgViewWaver = ViewHolder.get(convertView,
                R.id.imgView_wave);
        ImageView roomLockIcon = ViewHolder.get(convertView,
                R.id.icon_room_lock);
        ImageView roomRedpacketIcon = ViewHolder.get(convertView, R.id.icon_room_redpacket_1);
        userImgView.setSpacing(5, 5);
        // Cell size comes from screen width, truncated and then halved: on a 1080 px screen, width
        // = (int)534.6 / 2 = 267 and height = (int)480.6 / 2 = 240.
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(
                (int) (ScreenUtil.getScreenWidth(context) * 0.495) / 2, (int) (ScreenUtil.getScreenWidth(context) * 0.445) / 2);
        //为userImgView设置新的大小
        userImgView.setLayoutParams(layoutparams);
        //播放光波动画
        AnimationDrawable rocketAnimation = (AnimationDrawable) imgViewWaver.getDrawable();
        rocketAnimation.start();
        final RoomListB room = hotUsers.get(position);
        if (!TextUtils.isEmpty(room.getAvatar_small_url())) {
            Glide.with(context).load(room.getAvatar_small_url()).into(userImgView);

        } else {
            // Clearing first cancels any Glide request still running for this view, so a late
            // avatar from the cell's previous room cannot land after the blanking.
            Glide.with(context).clear(userImgView);
            userImgView.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(room.getName())) {
            userTxtView.setText(room.getName());
        }
        if (room.isLock()) {
            roomLockIcon.setVisibility(View.VISIBLE);
        }else {
            roomLockIcon.setVisibility(View.GONE);
        }
        // The red packet flag is an int here; only the value 1 shows the icon.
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
                // Marks the source of the room entry as this star list.
                form.click_from = "star";
                presenter.enterRoom(form);
            }
        });
        // The label shows only when room_tag exists and has a small image URL; RuntimeData.getURL
        // turns that value into the URL Glide loads.
        if (room.getRoom_tag() != null && !TextUtils.isEmpty(room.getRoom_tag().getImage_small_url())){
            tvRoomType.setVisibility(View.VISIBLE);
            tvRoomType.setText(room.getRoom_tag().getName());
            String image_url = RuntimeData.getInstance().getURL(room.getRoom_tag().getImage_small_url());
            SimpleTarget<Drawable> tagTarget = new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // A null resource, or a row since rebound, leaves the current background in place.
                            if (resource != null && tvRoomType.getTag(R.id.tv_type) == this) {
                                tvRoomType.setBackground(resource);
                            }
                        }
                    };
            // The tag is set before the request starts, so even a result Glide delivers at once,
            // such as from its memory cache, passes the identity check in onResourceReady.
            tvRoomType.setTag(R.id.tv_type, tagTarget);
            Glide.with(parent.getContext())
                    .asDrawable()
                    .load(image_url)
                    .into(tagTarget);
        }else {
            // Clearing the tag makes any target still pending from the cell's earlier room fail
            // that check, so the hidden label keeps its background.
            tvRoomType.setTag(R.id.tv_type, null);
            tvRoomType.setVisibility(View.GONE);
        }
        return convertView;
    }


    public void loadHotUsers() {
        // clear then addAll keeps the same list instance; presenter.getStarRooms() must return a
        // non-null collection, as addAll throws on null.
        hotUsers.clear();
        hotUsers.addAll(presenter.getStarRooms());
        notifyDataSetChanged();
    }

}
